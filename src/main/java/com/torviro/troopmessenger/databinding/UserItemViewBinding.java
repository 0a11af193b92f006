/*
 * Exposes the eleven views of the user_item_view layout inside a RelativeLayout root: two custom
 * edit texts, close and dropdown images, two medium-weight text views and several container
 * layouts. inflate creates the hierarchy and calls bind. bind looks up ten children by id in a
 * fixed order and treats the root itself as swipingView. The first absent child stops binding with
 * a NullPointerException naming its id, so a caller gets either every field non-null or no binding
 * at all.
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

import com.torviro.troopmessenger.CustomView.CustomEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class UserItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final ImageView dropdownImage;

  @NonNull
  public final CustomEditText etEmail;

  @NonNull
  public final CustomEditText etUserName;

  @NonNull
  public final LinearLayout rlEmailView;

  @NonNull
  public final PoppinsMediumTextView spDomainView;

  @NonNull
  public final RelativeLayout swipingView;

  @NonNull
  public final PoppinsMediumTextView tvCount;

  @NonNull
  public final RelativeLayout tvDomainSpinner;

  @NonNull
  public final LinearLayout viewLinear;

  @NonNull
  public final LinearLayout viewsLayout;

  private UserItemViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeView,
      @NonNull ImageView dropdownImage, @NonNull CustomEditText etEmail,
      @NonNull CustomEditText etUserName, @NonNull LinearLayout rlEmailView,
      @NonNull PoppinsMediumTextView spDomainView, @NonNull RelativeLayout swipingView,
      @NonNull PoppinsMediumTextView tvCount, @NonNull RelativeLayout tvDomainSpinner,
      @NonNull LinearLayout viewLinear, @NonNull LinearLayout viewsLayout) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.dropdownImage = dropdownImage;
    this.etEmail = etEmail;
    this.etUserName = etUserName;
    this.rlEmailView = rlEmailView;
    this.spDomainView = spDomainView;
    this.swipingView = swipingView;
    this.tvCount = tvCount;
    this.tvDomainSpinner = tvDomainSpinner;
    this.viewLinear = viewLinear;
    this.viewsLayout = viewsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so nothing is attached and no container layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation; when attachToParent is true it must
    // be non-null, since addView is called on it afterwards.
    View root = inflater.inflate(R.layout.user_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break out of this block always leaves id naming the view
    // that could not be found.
    missingId: {
      id = R.id.close_view;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.dropdown_image;
      ImageView dropdownImage = ViewBindings.findChildViewById(rootView, id);
      if (dropdownImage == null) {
        break missingId;
      }

      id = R.id.et_email;
      // findChildViewById returns through an unchecked generic cast, so if the layout declares
      // et_email on a class other than CustomEditText, the ClassCastException surfaces at this
      // assignment.
      CustomEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_user_name;
      CustomEditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.rl_email_view;
      LinearLayout rlEmailView = ViewBindings.findChildViewById(rootView, id);
      if (rlEmailView == null) {
        break missingId;
      }

      id = R.id.sp_domainView;
      PoppinsMediumTextView spDomainView = ViewBindings.findChildViewById(rootView, id);
      if (spDomainView == null) {
        break missingId;
      }

      // swipingView is the root itself. The cast leaves id unchanged, and a root that is not a
      // RelativeLayout throws ClassCastException here, before tv_count is checked.
      RelativeLayout swipingView = (RelativeLayout) rootView;

      id = R.id.tv_count;
      PoppinsMediumTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_domain_spinner;
      RelativeLayout tvDomainSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainSpinner == null) {
        break missingId;
      }

      id = R.id.view_linear;
      LinearLayout viewLinear = ViewBindings.findChildViewById(rootView, id);
      if (viewLinear == null) {
        break missingId;
      }

      id = R.id.views_layout;
      LinearLayout viewsLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewsLayout == null) {
        break missingId;
      }

      // Several arguments share a type, such as etEmail and etUserName or viewLinear and
      // viewsLayout. Swapping them would still compile but bind fields to the wrong views, so the
      // order must match the constructor's parameters exactly.
      return new UserItemViewBinding((RelativeLayout) rootView, closeView, dropdownImage, etEmail,
          etUserName, rlEmailView, spDomainView, swipingView, tvCount, tvDomainSpinner, viewLinear,
          viewsLayout);
    }
    // Reached only through a break; the resource name of id identifies the missing child in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
