/*
 * Binds the user_staus_dialog_view layout to typed fields. inflate turns the layout into a view
 * tree, optionally adds it to a parent, and hands the root to bind. bind resolves seven child
 * views by ID and wraps them in a holder whose fields are all final. Callers can read the public
 * fields and getRoot instead of searching the tree themselves. The root must be a RelativeLayout
 * and every listed child must exist, or bind throws before any instance is made.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class UserStausDialogViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final LinearLayout llBg;

  @NonNull
  public final RecyclerView rvStatuslist;

  @NonNull
  public final RelativeLayout statusDialogCancel;

  @NonNull
  public final RelativeLayout statusDialogSet;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the fields are final and never reassigned.
   */
  private UserStausDialogViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAccept,
      @NonNull ImageView ivCancel, @NonNull LinearLayout llBg, @NonNull RecyclerView rvStatuslist,
      @NonNull RelativeLayout statusDialogCancel, @NonNull RelativeLayout statusDialogSet,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivAccept = ivAccept;
    this.ivCancel = ivCancel;
    this.llBg = llBg;
    this.rvStatuslist = rvStatuslist;
    this.statusDialogCancel = statusDialogCancel;
    this.statusDialogSet = statusDialogSet;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserStausDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserStausDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent without adding the view, so adding happens below only when asked. If attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.user_staus_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserStausDialogViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break out of this labeled block
    // leaves id naming the first missing view in the order below; later lookups are skipped.
    missingId: {
      id = R.id.ivAccept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ll_bg;
      LinearLayout llBg = ViewBindings.findChildViewById(rootView, id);
      if (llBg == null) {
        break missingId;
      }

      id = R.id.rv_statuslist;
      RecyclerView rvStatuslist = ViewBindings.findChildViewById(rootView, id);
      if (rvStatuslist == null) {
        break missingId;
      }

      id = R.id.statusDialogCancel;
      RelativeLayout statusDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (statusDialogCancel == null) {
        break missingId;
      }

      id = R.id.statusDialogSet;
      RelativeLayout statusDialogSet = ViewBindings.findChildViewById(rootView, id);
      if (statusDialogSet == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only after all seven children were found; the cast throws ClassCastException if
      // the root given to bind is not a RelativeLayout.
      return new UserStausDialogViewBinding((RelativeLayout) rootView, ivAccept, ivCancel, llBg,
          rvStatuslist, statusDialogCancel, statusDialogSet, tvStatus);
    }
    // Example: if ivAccept, ivCancel and ll_bg are found but rv_statuslist is not, id still holds
    // R.id.rv_statuslist here, and the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
