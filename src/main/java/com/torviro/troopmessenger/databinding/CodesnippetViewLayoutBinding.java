/*
 * Binds a code snippet message layout whose root is a RelativeLayout, holding the code view,
 * action icons, containers and text views as public final fields. Both inflate overloads end in
 * bind, as does handing in an existing view. bind looks up twelve required children in a fixed
 * order and either builds the binding with all of them or throws, naming the first id that was not
 * found. Several fields use the app's own view classes, so the layout must declare those exact
 * classes under these ids.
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

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.syntax.CodingView;

public final class CodesnippetViewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionInfo;

  @NonNull
  public final CodingView cvCodeView;

  @NonNull
  public final ImageView messageFrwd;

  @NonNull
  public final ImageView messageRply;

  @NonNull
  public final RelativeLayout messageViewHolder;

  @NonNull
  public final ImageView msgSentStatus;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final RelativeLayout rlBottomViews;

  @NonNull
  public final RelativeLayout rlCodeView;

  @NonNull
  public final PoppinsRegularTextView timeStamp;

  @NonNull
  public final PoppinsRegularTextView tvCodeExtention;

  @NonNull
  public final PoppinsMediumTextView tvTitleOfCode;

  /**
   * Private so that bind is the only way to build an instance, which keeps every field non-null;
   * argument order must match the call in bind.
   */
  private CodesnippetViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionInfo, @NonNull CodingView cvCodeView, @NonNull ImageView messageFrwd,
      @NonNull ImageView messageRply, @NonNull RelativeLayout messageViewHolder,
      @NonNull ImageView msgSentStatus, @NonNull LinearLayout options,
      @NonNull RelativeLayout rlBottomViews, @NonNull RelativeLayout rlCodeView,
      @NonNull PoppinsRegularTextView timeStamp, @NonNull PoppinsRegularTextView tvCodeExtention,
      @NonNull PoppinsMediumTextView tvTitleOfCode) {
    this.rootView = rootView;
    this.actionInfo = actionInfo;
    this.cvCodeView = cvCodeView;
    this.messageFrwd = messageFrwd;
    this.messageRply = messageRply;
    this.messageViewHolder = messageViewHolder;
    this.msgSentStatus = msgSentStatus;
    this.options = options;
    this.rlBottomViews = rlBottomViews;
    this.rlCodeView = rlCodeView;
    this.timeStamp = timeStamp;
    this.tvCodeExtention = tvCodeExtention;
    this.tvTitleOfCode = tvTitleOfCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CodesnippetViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CodesnippetViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself for bind; when
    // attachToParent is true the root is added by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.codesnippet_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CodesnippetViewLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its id.
    int id;
    // A null lookup breaks out of this block, skipping the constructor call and reaching the throw
    // with id holding the failed lookup's id.
    missingId: {
      id = R.id.actionInfo;
      ImageView actionInfo = ViewBindings.findChildViewById(rootView, id);
      if (actionInfo == null) {
        break missingId;
      }

      id = R.id.cvCodeView;
      // The generic lookup is cast to CodingView on assignment, so a view with this id of another
      // class throws ClassCastException here instead of being reported as missing.
      CodingView cvCodeView = ViewBindings.findChildViewById(rootView, id);
      if (cvCodeView == null) {
        break missingId;
      }

      id = R.id.messageFrwd;
      ImageView messageFrwd = ViewBindings.findChildViewById(rootView, id);
      if (messageFrwd == null) {
        break missingId;
      }

      id = R.id.messageRply;
      ImageView messageRply = ViewBindings.findChildViewById(rootView, id);
      if (messageRply == null) {
        break missingId;
      }

      id = R.id.messageViewHolder;
      RelativeLayout messageViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (messageViewHolder == null) {
        break missingId;
      }

      id = R.id.msgSentStatus;
      ImageView msgSentStatus = ViewBindings.findChildViewById(rootView, id);
      if (msgSentStatus == null) {
        break missingId;
      }

      // Lookups run in this order, so if options and timeStamp were both absent only options would
      // be named in the exception.
      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.rlBottomViews;
      RelativeLayout rlBottomViews = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomViews == null) {
        break missingId;
      }

      id = R.id.rlCodeView;
      RelativeLayout rlCodeView = ViewBindings.findChildViewById(rootView, id);
      if (rlCodeView == null) {
        break missingId;
      }

      id = R.id.timeStamp;
      // The custom text view types mean a plain TextView under this id would fail with
      // ClassCastException on assignment.
      PoppinsRegularTextView timeStamp = ViewBindings.findChildViewById(rootView, id);
      if (timeStamp == null) {
        break missingId;
      }

      id = R.id.tvCodeExtention;
      PoppinsRegularTextView tvCodeExtention = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeExtention == null) {
        break missingId;
      }

      id = R.id.tvTitleOfCode;
      PoppinsMediumTextView tvTitleOfCode = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOfCode == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new CodesnippetViewLayoutBinding((RelativeLayout) rootView, actionInfo, cvCodeView,
          messageFrwd, messageRply, messageViewHolder, msgSentStatus, options, rlBottomViews,
          rlCodeView, timeStamp, tvCodeExtention, tvTitleOfCode);
    }
    // The message carries the full resource name, e.g. a missing tvTitleOfCode gives the package,
    // then ":id/tvTitleOfCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
