/*
 * Binds copy_message_layout, a ConstraintLayout holding an ImageView icClose and two TextViews,
 * tvCopyText and tvTextData. bind resolves the three by id in that order and returns a binding
 * whose fields are all non-null, or throws naming the first missing one; both inflate overloads
 * end in bind.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

public final class CopyMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final TextView tvCopyText;

  @NonNull
  public final TextView tvTextData;

  /**
   * The two TextView parameters have the same type, so their order must match the call in bind.
   */
  private CopyMessageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icClose,
      @NonNull TextView tvCopyText, @NonNull TextView tvTextData) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.tvCopyText = tvCopyText;
    this.tvTextData = tvTextData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopyMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopyMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is given; attaching, if requested, happens in the
    // next step.
    View root = inflater.inflate(R.layout.copy_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopyMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup stores its id before breaking, so id is always assigned when control
    // reaches the code after the block.
    missingId: {
      ImageView icClose = ViewBindings.findChildViewById(rootView, R.id.icClose);
      if (icClose == null) {
        id = R.id.icClose;
        break missingId;
      }

      TextView tvCopyText = ViewBindings.findChildViewById(rootView, R.id.tvCopyText);
      if (tvCopyText == null) {
        id = R.id.tvCopyText;
        break missingId;
      }

      TextView tvTextData = ViewBindings.findChildViewById(rootView, R.id.tvTextData);
      if (tvTextData == null) {
        id = R.id.tvTextData;
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new CopyMessageLayoutBinding((ConstraintLayout) rootView, icClose, tvCopyText,
          tvTextData);
    }
    // Example: if tvTextData is absent, the message ends with id/tvTextData.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
