/*
 * Binds the filecomment_layout screen: a RelativeLayout root with a comment input, a send icon, a
 * comment list, a tag entry field and tag button, a flow layout, a scroll view, empty-state views
 * and two plain View references. Callers either inflate the layout or bind an existing view, and
 * every path runs through bind. bind checks thirteen child ids in a fixed order and takes the root
 * itself as a fourteenth view. It returns a fully populated binding or throws naming the first id
 * it did not find. All fields are final and set once in the private constructor, so a binding
 * always refers to the same views.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.FlowLayout;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

public final class FilecommentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsRegularEditText etCommentText;

  @NonNull
  public final FlowLayout flowlayout;

  @NonNull
  public final ImageView ivNodata;

  @NonNull
  public final ImageView ivSendMessage;

  @NonNull
  public final RecyclerView rcvCommentList;

  @NonNull
  public final RelativeLayout rlBottomView;

  /**
   * rlParentView is the root itself rather than a separate child, so it and getRoot() return the
   * same object.
   */
  @NonNull
  public final RelativeLayout rlParentView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final PoppinsRegularEditText tvAddTag;

  @NonNull
  public final PoppinsMediumTextView tvAddTagButton;

  @NonNull
  public final PoppinsMediumTextView tvCommentText;

  @NonNull
  public final PoppinsMediumTextView tvNoNotes;

  /**
   * viewGroup and viewGrouptwo are typed as plain View, so callers get only View methods on them
   * unless they cast.
   */
  @NonNull
  public final View viewGroup;

  @NonNull
  public final View viewGrouptwo;

  private FilecommentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsRegularEditText etCommentText, @NonNull FlowLayout flowlayout,
      @NonNull ImageView ivNodata, @NonNull ImageView ivSendMessage,
      @NonNull RecyclerView rcvCommentList, @NonNull RelativeLayout rlBottomView,
      @NonNull RelativeLayout rlParentView, @NonNull ScrollView scrollView,
      @NonNull PoppinsRegularEditText tvAddTag, @NonNull PoppinsMediumTextView tvAddTagButton,
      @NonNull PoppinsMediumTextView tvCommentText, @NonNull PoppinsMediumTextView tvNoNotes,
      @NonNull View viewGroup, @NonNull View viewGrouptwo) {
    this.rootView = rootView;
    this.etCommentText = etCommentText;
    this.flowlayout = flowlayout;
    this.ivNodata = ivNodata;
    this.ivSendMessage = ivSendMessage;
    this.rcvCommentList = rcvCommentList;
    this.rlBottomView = rlBottomView;
    this.rlParentView = rlParentView;
    this.scrollView = scrollView;
    this.tvAddTag = tvAddTag;
    this.tvAddTagButton = tvAddTagButton;
    this.tvCommentText = tvCommentText;
    this.tvNoNotes = tvNoNotes;
    this.viewGroup = viewGroup;
    this.viewGrouptwo = viewGrouptwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilecommentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the root comes back detached and the caller must add getRoot()
    // to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilecommentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; it is attached separately below, and only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.filecomment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilecommentLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, and the first null breaks out with id still holding that
    // lookup's id. As a result, a single failure reports only one missing view, even if several
    // are absent.
    missingId: {
      id = R.id.etCommentText;
      PoppinsRegularEditText etCommentText = ViewBindings.findChildViewById(rootView, id);
      if (etCommentText == null) {
        break missingId;
      }

      id = R.id.flowlayout;
      FlowLayout flowlayout = ViewBindings.findChildViewById(rootView, id);
      if (flowlayout == null) {
        break missingId;
      }

      id = R.id.ivNodata;
      ImageView ivNodata = ViewBindings.findChildViewById(rootView, id);
      if (ivNodata == null) {
        break missingId;
      }

      id = R.id.ivSendMessage;
      ImageView ivSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMessage == null) {
        break missingId;
      }

      id = R.id.rcvCommentList;
      RecyclerView rcvCommentList = ViewBindings.findChildViewById(rootView, id);
      if (rcvCommentList == null) {
        break missingId;
      }

      id = R.id.rlBottomView;
      RelativeLayout rlBottomView = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomView == null) {
        break missingId;
      }

      // rlParentView needs no lookup, and id is not updated for it, so it can never be the one
      // reported missing. If the root is not a RelativeLayout, this cast throws ClassCastException
      // after the six earlier lookups have already run.
      RelativeLayout rlParentView = (RelativeLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvAddTag;
      PoppinsRegularEditText tvAddTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTag == null) {
        break missingId;
      }

      id = R.id.tvAddTagButton;
      PoppinsMediumTextView tvAddTagButton = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTagButton == null) {
        break missingId;
      }

      id = R.id.tvCommentText;
      PoppinsMediumTextView tvCommentText = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentText == null) {
        break missingId;
      }

      id = R.id.tvNoNotes;
      PoppinsMediumTextView tvNoNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNoNotes == null) {
        break missingId;
      }

      id = R.id.viewGroup;
      View viewGroup = ViewBindings.findChildViewById(rootView, id);
      if (viewGroup == null) {
        break missingId;
      }

      id = R.id.viewGrouptwo;
      View viewGrouptwo = ViewBindings.findChildViewById(rootView, id);
      if (viewGrouptwo == null) {
        break missingId;
      }

      // Reaching this line means all thirteen lookups succeeded, so every field of the new binding
      // is non-null.
      return new FilecommentLayoutBinding((RelativeLayout) rootView, etCommentText, flowlayout,
          ivNodata, ivSendMessage, rcvCommentList, rlBottomView, rlParentView, scrollView, tvAddTag,
          tvAddTagButton, tvCommentText, tvNoNotes, viewGroup, viewGrouptwo);
    }
    // getResourceName returns the qualified form, for example
    // "com.torviro.troopmessenger:id/tvNoNotes", which makes the message point at the exact id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as an exception rather than a null return, so no caller ever receives a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
