/*
 * Binds the navigation_view layout: a RelativeLayout root whose thirteen descendants become final
 * typed fields. These include the logged-in user's image and name views and three nav text items.
 * inflate builds the tree and delegates to bind. bind looks each child up by id in a fixed order
 * and either constructs an instance with every field non-null or throws NullPointerException
 * naming the first id not found. bind also works on a tree inflated elsewhere, as long as its root
 * is a RelativeLayout.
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

public final class NavigationViewBinding implements ViewBinding {
  /**
   * No public field aliases this root; it is reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsRegularTextView appVersionText;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final ImageView changeProfilePic;

  @NonNull
  public final PoppinsRegularTextView designationName;

  @NonNull
  public final LinearLayout llProfileNameDesignation;

  @NonNull
  public final ImageView loggedUserProfileImage;

  @NonNull
  public final PoppinsMediumTextView loggeduserName;

  @NonNull
  public final PoppinsRegularTextView navLogout;

  @NonNull
  public final PoppinsRegularTextView navOffGrid;

  @NonNull
  public final PoppinsRegularTextView navWriteFeedback;

  @NonNull
  public final RelativeLayout rlWithoutProfile;

  /**
   * Typed as plain View, so whatever view class carries the thirdView id satisfies the lookup with
   * no chance of a ClassCastException.
   */
  @NonNull
  public final View thirdView;

  @NonNull
  public final RelativeLayout topView;

  /**
   * Private, so instances come only from bind, after all thirteen lookups have returned non-null
   * views.
   */
  private NavigationViewBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsRegularTextView appVersionText, @NonNull LinearLayout bottomView,
      @NonNull ImageView changeProfilePic, @NonNull PoppinsRegularTextView designationName,
      @NonNull LinearLayout llProfileNameDesignation, @NonNull ImageView loggedUserProfileImage,
      @NonNull PoppinsMediumTextView loggeduserName, @NonNull PoppinsRegularTextView navLogout,
      @NonNull PoppinsRegularTextView navOffGrid, @NonNull PoppinsRegularTextView navWriteFeedback,
      @NonNull RelativeLayout rlWithoutProfile, @NonNull View thirdView,
      @NonNull RelativeLayout topView) {
    this.rootView = rootView;
    this.appVersionText = appVersionText;
    this.bottomView = bottomView;
    this.changeProfilePic = changeProfilePic;
    this.designationName = designationName;
    this.llProfileNameDesignation = llProfileNameDesignation;
    this.loggedUserProfileImage = loggedUserProfileImage;
    this.loggeduserName = loggeduserName;
    this.navLogout = navLogout;
    this.navOffGrid = navOffGrid;
    this.navWriteFeedback = navWriteFeedback;
    this.rlWithoutProfile = rlWithoutProfile;
    this.thirdView = thirdView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so layout_ attributes on the root are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the new root, not parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.navigation_view, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // If both navLogout and topView are absent, the thrown message names navLogout. Its lookup
    // comes first and breaks out before topView is tried.
    missingId: {
      // Layout ids such as app_version_text use underscores while the fields are camelCase, so
      // each field must be paired with its exact id rather than derived from it.
      id = R.id.app_version_text;
      // If the view under an id is not of the declared class, the implicit cast on assignment
      // throws ClassCastException rather than the missing-view error.
      PoppinsRegularTextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.changeProfilePic;
      ImageView changeProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (changeProfilePic == null) {
        break missingId;
      }

      id = R.id.designation_name;
      PoppinsRegularTextView designationName = ViewBindings.findChildViewById(rootView, id);
      if (designationName == null) {
        break missingId;
      }

      id = R.id.ll_profile_name_designation;
      LinearLayout llProfileNameDesignation = ViewBindings.findChildViewById(rootView, id);
      if (llProfileNameDesignation == null) {
        break missingId;
      }

      id = R.id.loggedUserProfileImage;
      ImageView loggedUserProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (loggedUserProfileImage == null) {
        break missingId;
      }

      id = R.id.loggeduserName;
      PoppinsMediumTextView loggeduserName = ViewBindings.findChildViewById(rootView, id);
      if (loggeduserName == null) {
        break missingId;
      }

      id = R.id.navLogout;
      PoppinsRegularTextView navLogout = ViewBindings.findChildViewById(rootView, id);
      if (navLogout == null) {
        break missingId;
      }

      id = R.id.navOffGrid;
      PoppinsRegularTextView navOffGrid = ViewBindings.findChildViewById(rootView, id);
      if (navOffGrid == null) {
        break missingId;
      }

      id = R.id.navWriteFeedback;
      PoppinsRegularTextView navWriteFeedback = ViewBindings.findChildViewById(rootView, id);
      if (navWriteFeedback == null) {
        break missingId;
      }

      id = R.id.rlWithoutProfile;
      RelativeLayout rlWithoutProfile = ViewBindings.findChildViewById(rootView, id);
      if (rlWithoutProfile == null) {
        break missingId;
      }

      id = R.id.thirdView;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      id = R.id.topView;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given a tree whose root is not a
      // RelativeLayout.
      return new NavigationViewBinding((RelativeLayout) rootView, appVersionText, bottomView,
          changeProfilePic, designationName, llProfileNameDesignation, loggedUserProfileImage,
          loggeduserName, navLogout, navOffGrid, navWriteFeedback, rlWithoutProfile, thirdView,
          topView);
    }
    // id still holds the value set just before the failing lookup, so the message names that view.
    // getResourceName supplies the package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
