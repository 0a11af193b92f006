/*
 * Binds the pin-message options panel to final public fields. The panel has a RelativeLayout root
 * with a cancel button, four image views, four RelativeLayout rows, a text view, a LinearLayout
 * panel and three divider children. The inflate overloads load R.layout.pin_message_options and
 * delegate to bind. bind finds each required child by id and throws NullPointerException naming
 * the first one it cannot find. The three divider fields hold DividerHorizontalBinding objects
 * built from the found views, not the views themselves, so callers reach divider contents through
 * those nested bindings.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Every field is final and is set once by the private constructor, and bind is the only caller of
 * that constructor. As a result, a binding obtained from this class never holds a null view
 * reference.
 */
public final class PinMessageOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsMediumButton cancel;

  @NonNull
  public final ImageView downloadView;

  @NonNull
  public final ImageView ivUnpin;

  @NonNull
  public final ImageView messgeView;

  @NonNull
  public final LinearLayout optionsPannel;

  /**
   * This field is a nested binding rather than a view. Its input is the child found under
   * R.id.popoutLineView, and callers reach that child through this object.
   */
  @NonNull
  public final DividerHorizontalBinding popoutLineView;

  @NonNull
  public final ImageView popoutView;

  @NonNull
  public final RelativeLayout rlDownloadView;

  @NonNull
  public final RelativeLayout rlMessageView;

  @NonNull
  public final RelativeLayout rlPopOut;

  @NonNull
  public final RelativeLayout rlUnpin;

  @NonNull
  public final PoppinsRegularTextView tvDeleteLocal;

  /**
   * This is a nested binding like popoutLineView, built from the child under R.id.viewDownload.
   */
  @NonNull
  public final DividerHorizontalBinding viewDownload;

  /**
   * This is the last of the three nested divider bindings, built from the child under
   * R.id.viewView.
   */
  @NonNull
  public final DividerHorizontalBinding viewView;

  /**
   * Parameters come in the same order bind finds the views. Four are ImageView, four are
   * RelativeLayout besides the root, and three are DividerHorizontalBinding. Swapping two
   * arguments of the same type would still compile but would attach the wrong views to the fields.
   */
  private PinMessageOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton cancel, @NonNull ImageView downloadView,
      @NonNull ImageView ivUnpin, @NonNull ImageView messgeView,
      @NonNull LinearLayout optionsPannel, @NonNull DividerHorizontalBinding popoutLineView,
      @NonNull ImageView popoutView, @NonNull RelativeLayout rlDownloadView,
      @NonNull RelativeLayout rlMessageView, @NonNull RelativeLayout rlPopOut,
      @NonNull RelativeLayout rlUnpin, @NonNull PoppinsRegularTextView tvDeleteLocal,
      @NonNull DividerHorizontalBinding viewDownload, @NonNull DividerHorizontalBinding viewView) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.downloadView = downloadView;
    this.ivUnpin = ivUnpin;
    this.messgeView = messgeView;
    this.optionsPannel = optionsPannel;
    this.popoutLineView = popoutLineView;
    this.popoutView = popoutView;
    this.rlDownloadView = rlDownloadView;
    this.rlMessageView = rlMessageView;
    this.rlPopOut = rlPopOut;
    this.rlUnpin = rlUnpin;
    this.tvDeleteLocal = tvDeleteLocal;
    this.viewDownload = viewDownload;
    this.viewView = viewView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinMessageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root is inflated without layout params from any
    // container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PinMessageOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. The addView below attaches it only when
    // attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.pin_message_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinMessageOptionsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id set.
    int id;
    // Fourteen lookups run in field order, and the first null skips all later ones. For example, a
    // layout missing both ivUnpin and rlUnpin reports only ivUnpin, because its lookup comes
    // first.
    missingId: {
      id = R.id.cancel;
      PoppinsMediumButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.downloadView;
      ImageView downloadView = ViewBindings.findChildViewById(rootView, id);
      if (downloadView == null) {
        break missingId;
      }

      id = R.id.ivUnpin;
      ImageView ivUnpin = ViewBindings.findChildViewById(rootView, id);
      if (ivUnpin == null) {
        break missingId;
      }

      id = R.id.messgeView;
      ImageView messgeView = ViewBindings.findChildViewById(rootView, id);
      if (messgeView == null) {
        break missingId;
      }

      id = R.id.optionsPannel;
      LinearLayout optionsPannel = ViewBindings.findChildViewById(rootView, id);
      if (optionsPannel == null) {
        break missingId;
      }

      id = R.id.popoutLineView;
      // Divider children are fetched as plain View because this step only checks that they exist.
      // The nested binding created next receives the view.
      View popoutLineView = ViewBindings.findChildViewById(rootView, id);
      if (popoutLineView == null) {
        break missingId;
      }
      // The nested bind runs right after its null check and before the later lookups. If it
      // throws, the remaining ids are never checked.
      DividerHorizontalBinding binding_popoutLineView = DividerHorizontalBinding.bind(popoutLineView);

      id = R.id.popoutView;
      ImageView popoutView = ViewBindings.findChildViewById(rootView, id);
      if (popoutView == null) {
        break missingId;
      }

      id = R.id.rlDownloadView;
      RelativeLayout rlDownloadView = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadView == null) {
        break missingId;
      }

      id = R.id.rlMessageView;
      RelativeLayout rlMessageView = ViewBindings.findChildViewById(rootView, id);
      if (rlMessageView == null) {
        break missingId;
      }

      id = R.id.rlPopOut;
      RelativeLayout rlPopOut = ViewBindings.findChildViewById(rootView, id);
      if (rlPopOut == null) {
        break missingId;
      }

      id = R.id.rlUnpin;
      RelativeLayout rlUnpin = ViewBindings.findChildViewById(rootView, id);
      if (rlUnpin == null) {
        break missingId;
      }

      id = R.id.tvDeleteLocal;
      PoppinsRegularTextView tvDeleteLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteLocal == null) {
        break missingId;
      }

      id = R.id.viewDownload;
      View viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
        break missingId;
      }
      // This wraps the viewDownload child the same way popoutLineView was wrapped above.
      DividerHorizontalBinding binding_viewDownload = DividerHorizontalBinding.bind(viewDownload);

      id = R.id.viewView;
      View viewView = ViewBindings.findChildViewById(rootView, id);
      if (viewView == null) {
        break missingId;
      }
      // This is the third and last nested binding. Once this line is reached, all fourteen
      // children have been found.
      DividerHorizontalBinding binding_viewView = DividerHorizontalBinding.bind(viewView);

      // rootView must be a RelativeLayout or the cast throws ClassCastException. The three divider
      // arguments are the nested bindings, not the raw views.
      return new PinMessageOptionsBinding((RelativeLayout) rootView, cancel, downloadView, ivUnpin,
          messgeView, optionsPannel, binding_popoutLineView, popoutView, rlDownloadView,
          rlMessageView, rlPopOut, rlUnpin, tvDeleteLocal, binding_viewDownload, binding_viewView);
    }
    // This line is reached only through a break, with id naming the first view that was not found.
    // getResourceName turns that id into package:type/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
