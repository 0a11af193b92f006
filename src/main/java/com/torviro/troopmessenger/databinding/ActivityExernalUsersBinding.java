/*
 * Binds the activity_exernal_users layout, exposing six child views as typed fields on a
 * RelativeLayout root. The inflate overloads inflate the layout and pass the root to bind. bind
 * looks up each id in order and builds the binding only if all six are present. Otherwise it
 * throws a NullPointerException that names the first id it could not find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class ActivityExernalUsersBinding implements ViewBinding {
  /**
   * Root view passed to bind. It is cast to RelativeLayout there, so a root of any other type
   * fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.et_email, where the underscore is dropped and the next letter capitalised.
   * noData comes from R.id.no_data the same way.
   */
  @NonNull
  public final PoppinsMediumEditText etEmail;

  @NonNull
  public final ImageView ivAddMail;

  @NonNull
  public final ImageView ivReset;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final RelativeLayout searchPannel;

  /**
   * Private, so instances exist only through bind, with every view already found.
   */
  private ActivityExernalUsersBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumEditText etEmail, @NonNull ImageView ivAddMail,
      @NonNull ImageView ivReset, @NonNull RecyclerView list, @NonNull PoppinsMediumTextView noData,
      @NonNull RelativeLayout searchPannel) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.ivAddMail = ivAddMail;
    this.ivReset = ivReset;
    this.list = list;
    this.noData = noData;
    this.searchPannel = searchPannel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExernalUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since addView is called on it. Inflating
   * with attach set to false keeps the returned root as the layout itself, which is what bind
   * expects.
   */
  @NonNull
  public static ActivityExernalUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_exernal_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The search stops at the first missing view. If et_email and ivAddMail are found but ivReset is
   * not, id is left at R.id.ivReset and the exception names that resource.
   */
  @NonNull
  public static ActivityExernalUsersBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Any break leaves this block and skips the return, so control reaches the throw only after a
    // failed lookup.
    missingId: {
      id = R.id.et_email;
      PoppinsMediumEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ivAddMail;
      ImageView ivAddMail = ViewBindings.findChildViewById(rootView, id);
      if (ivAddMail == null) {
        break missingId;
      }

      id = R.id.ivReset;
      ImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_data;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.searchPannel;
      RelativeLayout searchPannel = ViewBindings.findChildViewById(rootView, id);
      if (searchPannel == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new ActivityExernalUsersBinding((RelativeLayout) rootView, etEmail, ivAddMail, ivReset,
          list, noData, searchPannel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
