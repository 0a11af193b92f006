/*
 * Holds typed references to the views of the group_profile_info_layout resource: a RelativeLayout
 * root containing a RecyclerView, an edit field, image views, an image button and text views.
 * Callers get an instance either from an inflate overload or by passing an already inflated view
 * to bind. Both paths end in bind, which looks up all thirteen required children by id and builds
 * the binding only when every one is found. After that the object does not change, because each
 * reference is final and set once in the private constructor.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class GroupProfileInfoLayoutBinding implements ViewBinding {
  /**
   * The inflated layout's top view. It stays private and is reached only through getRoot, as the
   * ViewBinding interface expects.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clChatHistory;

  @NonNull
  public final ImageView closearch;

  @NonNull
  public final PoppinsRegularEd etSearch;

  /**
   * The RecyclerView found under R.id.groupMemebers. Like every public field here, it cannot be
   * null once the binding exists.
   */
  @NonNull
  public final RecyclerView groupMemebers;

  @NonNull
  public final ImageView ivAddMember;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final RelativeLayout rlCounthistory;

  @NonNull
  public final ImageButton scrollUp;

  @NonNull
  public final RelativeLayout searchView;

  @NonNull
  public final ImageView searchimage;

  @NonNull
  public final PoppinsRegularTextView tvChatHistory;

  @NonNull
  public final PoppinsRegularTextView tvMembersCount;

  @NonNull
  public final PoppinsRegularTextView tvNodataText;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private GroupProfileInfoLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clChatHistory, @NonNull ImageView closearch,
      @NonNull PoppinsRegularEd etSearch, @NonNull RecyclerView groupMemebers,
      @NonNull ImageView ivAddMember, @NonNull ImageView noData,
      @NonNull RelativeLayout rlCounthistory, @NonNull ImageButton scrollUp,
      @NonNull RelativeLayout searchView, @NonNull ImageView searchimage,
      @NonNull PoppinsRegularTextView tvChatHistory, @NonNull PoppinsRegularTextView tvMembersCount,
      @NonNull PoppinsRegularTextView tvNodataText) {
    this.rootView = rootView;
    this.clChatHistory = clChatHistory;
    this.closearch = closearch;
    this.etSearch = etSearch;
    this.groupMemebers = groupMemebers;
    this.ivAddMember = ivAddMember;
    this.noData = noData;
    this.rlCounthistory = rlCounthistory;
    this.scrollUp = scrollUp;
    this.searchView = searchView;
    this.searchimage = searchimage;
    this.tvChatHistory = tvChatHistory;
    this.tvMembersCount = tvMembersCount;
    this.tvNodataText = tvNodataText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that was handed to bind, so callers can pass it to
    // setContentView or add it to a container.
    return rootView;
  }

  @NonNull
  public static GroupProfileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes from XML produce no LayoutParams
    // until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupProfileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can create LayoutParams for the root.
    // attachToRoot is false so the call returns the layout's own root instead of the parent, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.group_profile_info_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths finish here, so a layout that lacks any required id fails at inflation
    // rather than on first use.
    return bind(root);
  }

  @NonNull
  public static GroupProfileInfoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The first null result breaks out of this block and skips the constructor. Lookups run in a
    // fixed order, so if etSearch and noData were both absent, only etSearch would be reported.
    missingId: {
      id = R.id.clChatHistory;
      ConstraintLayout clChatHistory = ViewBindings.findChildViewById(rootView, id);
      if (clChatHistory == null) {
        break missingId;
      }

      id = R.id.closearch;
      ImageView closearch = ViewBindings.findChildViewById(rootView, id);
      if (closearch == null) {
        break missingId;
      }

      id = R.id.etSearch;
      PoppinsRegularEd etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.groupMemebers;
      RecyclerView groupMemebers = ViewBindings.findChildViewById(rootView, id);
      if (groupMemebers == null) {
        break missingId;
      }

      // Snake_case ids map to camelCase fields, so R.id.iv_add_member is stored as ivAddMember.
      id = R.id.iv_add_member;
      ImageView ivAddMember = ViewBindings.findChildViewById(rootView, id);
      if (ivAddMember == null) {
        break missingId;
      }

      id = R.id.no_data;
      ImageView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rlCounthistory;
      RelativeLayout rlCounthistory = ViewBindings.findChildViewById(rootView, id);
      if (rlCounthistory == null) {
        break missingId;
      }

      id = R.id.scroll_up;
      ImageButton scrollUp = ViewBindings.findChildViewById(rootView, id);
      if (scrollUp == null) {
        break missingId;
      }

      id = R.id.search_view;
      RelativeLayout searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.searchimage;
      ImageView searchimage = ViewBindings.findChildViewById(rootView, id);
      if (searchimage == null) {
        break missingId;
      }

      id = R.id.tvChatHistory;
      PoppinsRegularTextView tvChatHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvChatHistory == null) {
        break missingId;
      }

      id = R.id.tv_members_count;
      PoppinsRegularTextView tvMembersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMembersCount == null) {
        break missingId;
      }

      id = R.id.tv_nodata_text;
      PoppinsRegularTextView tvNodataText = ViewBindings.findChildViewById(rootView, id);
      if (tvNodataText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast throws ClassCastException if the
      // view given to bind is not a RelativeLayout.
      return new GroupProfileInfoLayoutBinding((RelativeLayout) rootView, clChatHistory, closearch,
          etSearch, groupMemebers, ivAddMember, noData, rlCounthistory, scrollUp, searchView,
          searchimage, tvChatHistory, tvMembersCount, tvNodataText);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws here instead of returning null, so it never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
