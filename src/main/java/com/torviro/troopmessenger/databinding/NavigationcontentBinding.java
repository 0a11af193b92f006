/*
 * Binds the navigationcontent layout into final fields: a ConstraintLayout root with six
 * PoppinsMediumTextView entries and four plain View children. The inflate overloads create the
 * tree and pass it to bind. bind uses the root itself as the contstraintLayout value, then finds
 * each remaining child by id in order. It returns a complete instance or throws
 * NullPointerException naming the first absent id.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.R;

public final class NavigationcontentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView; bind passes the one cast root for both.
   */
  @NonNull
  public final ConstraintLayout contstraintLayout;

  /**
   * fifthView, firstView, fouthView and thirdView are typed as plain View, so any view class at
   * those ids passes the lookup.
   */
  @NonNull
  public final View fifthView;

  @NonNull
  public final View firstView;

  @NonNull
  public final View fouthView;

  @NonNull
  public final PoppinsMediumTextView navAddNewUser;

  @NonNull
  public final PoppinsMediumTextView navContactSupport;

  @NonNull
  public final PoppinsMediumTextView navContacts;

  @NonNull
  public final PoppinsMediumTextView navCreateNewGroup;

  @NonNull
  public final PoppinsMediumTextView navSettingPage;

  @NonNull
  public final PoppinsMediumTextView navSettings;

  @NonNull
  public final View thirdView;

  private NavigationcontentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contstraintLayout, @NonNull View fifthView,
      @NonNull View firstView, @NonNull View fouthView, @NonNull PoppinsMediumTextView navAddNewUser,
      @NonNull PoppinsMediumTextView navContactSupport,
      @NonNull PoppinsMediumTextView navContacts,
      @NonNull PoppinsMediumTextView navCreateNewGroup,
      @NonNull PoppinsMediumTextView navSettingPage, @NonNull PoppinsMediumTextView navSettings,
      @NonNull View thirdView) {
    this.rootView = rootView;
    this.contstraintLayout = contstraintLayout;
    this.fifthView = fifthView;
    this.firstView = firstView;
    this.fouthView = fouthView;
    this.navAddNewUser = navAddNewUser;
    this.navContactSupport = navContactSupport;
    this.navContacts = navContacts;
    this.navCreateNewGroup = navCreateNewGroup;
    this.navSettingPage = navSettingPage;
    this.navSettings = navSettings;
    this.thirdView = thirdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationcontentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationcontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching through addView below keeps the new root, not parent,
    // as bind's argument.
    View root = inflater.inflate(R.layout.navigationcontent, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationcontentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root is not looked up but cast; a root that is not a ConstraintLayout throws
      // ClassCastException here, before any child is checked.
      ConstraintLayout contstraintLayout = (ConstraintLayout) rootView;

      // The ids fifth_view, fouth_view and third_view are snake_case, while firstView and the nav
      // ids are camelCase, so each field must be paired with its exact id.
      id = R.id.fifth_view;
      View fifthView = ViewBindings.findChildViewById(rootView, id);
      if (fifthView == null) {
        break missingId;
      }

      id = R.id.firstView;
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = R.id.fouth_view;
      View fouthView = ViewBindings.findChildViewById(rootView, id);
      if (fouthView == null) {
        break missingId;
      }

      id = R.id.navAddNewUser;
      // A view at this id that is not a PoppinsMediumTextView makes the implicit cast on
      // assignment throw ClassCastException.
      PoppinsMediumTextView navAddNewUser = ViewBindings.findChildViewById(rootView, id);
      if (navAddNewUser == null) {
        break missingId;
      }

      id = R.id.navContactSupport;
      PoppinsMediumTextView navContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (navContactSupport == null) {
        break missingId;
      }

      id = R.id.navContacts;
      PoppinsMediumTextView navContacts = ViewBindings.findChildViewById(rootView, id);
      if (navContacts == null) {
        break missingId;
      }

      id = R.id.navCreateNewGroup;
      PoppinsMediumTextView navCreateNewGroup = ViewBindings.findChildViewById(rootView, id);
      if (navCreateNewGroup == null) {
        break missingId;
      }

      id = R.id.navSettingPage;
      PoppinsMediumTextView navSettingPage = ViewBindings.findChildViewById(rootView, id);
      if (navSettingPage == null) {
        break missingId;
      }

      id = R.id.navSettings;
      PoppinsMediumTextView navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      id = R.id.third_view;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      // Reached only after all ten child lookups succeed. The root cast here repeats the one that
      // already succeeded above, so it cannot fail.
      return new NavigationcontentBinding((ConstraintLayout) rootView, contstraintLayout, fifthView,
          firstView, fouthView, navAddNewUser, navContactSupport, navContacts, navCreateNewGroup,
          navSettingPage, navSettings, thirdView);
    }
    // On a break, id is the value of the failing lookup. For example, a layout lacking navContacts
    // but with every earlier id present yields a message ending in id/navContacts.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
