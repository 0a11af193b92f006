/*
 * Inflates the dialog_change_groupname layout and holds typed references to its LinearLayout root,
 * two PoppinsMediumButton views named cancel and done, and an EditText. The inflate overloads end
 * in bind, which finds cancel, done and newGroupName by id in that order and throws on the first
 * missing one, naming its id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.R;

/**
 * Class for inflating and binding to the layout file "dialog_change_groupname".
 */
public final class DialogChangeGroupnameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancel;

  @NonNull
  public final PoppinsMediumButton done;

  @NonNull
  public final EditText newGroupName;

  private DialogChangeGroupnameBinding(@NonNull LinearLayout rootView,
      @NonNull PoppinsMediumButton cancel, @NonNull PoppinsMediumButton done,
      @NonNull EditText newGroupName) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.done = done;
    this.newGroupName = newGroupName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeGroupnameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeGroupnameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_change_groupname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeGroupnameBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cancel;
      // The result is cast to PoppinsMediumButton at assignment, so a view of another class under
      // this id throws ClassCastException.
      PoppinsMediumButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.done;
      PoppinsMediumButton done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // id tracks the lookup in progress; if done and newGroupName are both missing, the message
      // names done.
      id = R.id.newGroupName;
      EditText newGroupName = ViewBindings.findChildViewById(rootView, id);
      if (newGroupName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new DialogChangeGroupnameBinding((LinearLayout) rootView, cancel, done, newGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
