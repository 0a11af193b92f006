/*
 * Binds the mydecksearch layout into final typed fields: a LinearLayout root plus three TextViews,
 * tvBoth, tvFiles and tvFolders. The inflate overloads build the tree and pass it to bind. bind
 * checks each child by id and returns a filled instance, or throws NullPointerException naming the
 * first id it could not find.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class MydecksearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, since bind assigns the one cast root to both, so changes made through
   * either reference act on a single view.
   */
  @NonNull
  public final LinearLayout myDeckFilter;

  @NonNull
  public final TextView tvBoth;

  @NonNull
  public final TextView tvFiles;

  @NonNull
  public final TextView tvFolders;

  private MydecksearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout myDeckFilter,
      @NonNull TextView tvBoth, @NonNull TextView tvFiles, @NonNull TextView tvFolders) {
    this.rootView = rootView;
    this.myDeckFilter = myDeckFilter;
    this.tvBoth = tvBoth;
    this.tvFiles = tvFiles;
    this.tvFolders = tvFolders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MydecksearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MydecksearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true, so bind gets the new root rather than the
    // parent. addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mydecksearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MydecksearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root itself fills the myDeckFilter role, so it is not searched for. A root that is not
      // a LinearLayout fails this cast with ClassCastException before any child lookup.
      LinearLayout myDeckFilter = (LinearLayout) rootView;

      id = R.id.tvBoth;
      // A view found under this id that is not a TextView makes the implicit cast on assignment
      // throw ClassCastException.
      TextView tvBoth = ViewBindings.findChildViewById(rootView, id);
      if (tvBoth == null) {
        break missingId;
      }

      id = R.id.tvFiles;
      TextView tvFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvFiles == null) {
        break missingId;
      }

      id = R.id.tvFolders;
      TextView tvFolders = ViewBindings.findChildViewById(rootView, id);
      if (tvFolders == null) {
        break missingId;
      }

      return new MydecksearchBinding((LinearLayout) rootView, myDeckFilter, tvBoth, tvFiles,
          tvFolders);
    }
    // Reached only through a break, with id still holding the last id tried, the one whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
