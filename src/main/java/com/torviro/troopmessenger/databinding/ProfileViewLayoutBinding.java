/*
 * Binds the profile view layout, whose root is a PullDismissLayout and whose children include an
 * action bar RelativeLayout, back and search images, a ZoomImageView, another RelativeLayout and
 * title and subtitle text views. Both inflate forms end in bind, which fetches seven child views
 * by ID in a fixed order and throws on the first one that is missing. It also reuses the root
 * itself as dragViewID.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PullDismissLayout;
import com.torviro.troopmessenger.CustomView.ZoomImageView;
import com.torviro.troopmessenger.R;

public final class ProfileViewLayoutBinding implements ViewBinding {
  @NonNull
  private final PullDismissLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final AppCompatImageView backImageID;

  /**
   * Filled with the root view rather than a looked-up child, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final PullDismissLayout dragViewID;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final ZoomImageView ivprofileAttachmentView;

  @NonNull
  public final RelativeLayout mainDataRLID;

  @NonNull
  public final AppCompatTextView subTitleTVID;

  @NonNull
  public final AppCompatTextView titleTVID;

  private ProfileViewLayoutBinding(@NonNull PullDismissLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull AppCompatImageView backImageID,
      @NonNull PullDismissLayout dragViewID, @NonNull AppCompatImageView ivSearch,
      @NonNull ZoomImageView ivprofileAttachmentView, @NonNull RelativeLayout mainDataRLID,
      @NonNull AppCompatTextView subTitleTVID, @NonNull AppCompatTextView titleTVID) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.backImageID = backImageID;
    this.dragViewID = dragViewID;
    this.ivSearch = ivSearch;
    this.ivprofileAttachmentView = ivprofileAttachmentView;
    this.mainDataRLID = mainDataRLID;
    this.subTitleTVID = subTitleTVID;
    this.titleTVID = titleTVID;
  }

  @Override
  @NonNull
  public PullDismissLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only to get layout parameters; when attachToParent is true the view
    // is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so a break leaves the ID of the first view that was
    // not found. For example, a missing subTitleTVID ends the block there with id set to
    // R.id.subTitleTVID, before titleTVID is checked.
    missingId: {
      id = R.id.actionBar;
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, R.id.actionBar);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.backImageID;
      AppCompatImageView backImageID = ViewBindings.findChildViewById(rootView, R.id.backImageID);
      if (backImageID == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only below
      // rootView. A root of another type throws ClassCastException, not the missing-view error.
      PullDismissLayout dragViewID = (PullDismissLayout) rootView;

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, R.id.ivSearch);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.ivprofileAttachmentView;
      ZoomImageView ivprofileAttachmentView = ViewBindings.findChildViewById(rootView, R.id.ivprofileAttachmentView);
      if (ivprofileAttachmentView == null) {
        break missingId;
      }

      id = R.id.mainDataRLID;
      RelativeLayout mainDataRLID = ViewBindings.findChildViewById(rootView, R.id.mainDataRLID);
      if (mainDataRLID == null) {
        break missingId;
      }

      id = R.id.subTitleTVID;
      AppCompatTextView subTitleTVID = ViewBindings.findChildViewById(rootView, R.id.subTitleTVID);
      if (subTitleTVID == null) {
        break missingId;
      }

      id = R.id.titleTVID;
      AppCompatTextView titleTVID = ViewBindings.findChildViewById(rootView, R.id.titleTVID);
      if (titleTVID == null) {
        break missingId;
      }

      // Passes the root twice: once as the view that getRoot returns and once as dragViewID.
      return new ProfileViewLayoutBinding((PullDismissLayout) rootView, actionBar, backImageID,
          dragViewID, ivSearch, ivprofileAttachmentView, mainDataRLID, subTitleTVID, titleTVID);
    }
    // Converts the recorded numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
