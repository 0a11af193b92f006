/*
 * Gives typed, direct access to the views of the activity_contact_details layout, so callers use
 * fields instead of repeated id lookups. inflate turns that layout into a view tree, optionally
 * adds it to a parent, and passes its top view to bind. bind looks up 29 child views by id in a
 * fixed order. It then either builds an instance around them or throws a NullPointerException
 * naming the first id it could not find. The private constructor is reached only from bind, so
 * every public field of an instance is non-null and the root is a CoordinatorLayout.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.FloatingActionImageView;
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsLightItalicTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Every field is final, so each reference is fixed for the life of the instance and keeps pointing
 * at the same view object whatever later happens to the tree.
 */
public final class ActivityContactDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose covariant return type hands callers the
   * CoordinatorLayout without a cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as plain View, so the lookup in bind accepts whatever widget class the layout puts at
   * this id; companyDividerLine and personalDividerLine work the same way.
   */
  @NonNull
  public final View addressDividerLine;

  @NonNull
  public final PoppinsRegularTextView addressHint;

  @NonNull
  public final ImageView addressIcon;

  @NonNull
  public final ConstraintLayout addressLay;

  @NonNull
  public final LinearLayout addressTextLay;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View companyDividerLine;

  @NonNull
  public final PoppinsRegularTextView companyHint;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final ConstraintLayout companyLay;

  @NonNull
  public final PoppinsBoldTextView companyNameTxt;

  /**
   * Bound to compny_icon, a different id from the company_icon behind companyIcon, so the two
   * fields refer to separate views.
   */
  @NonNull
  public final ImageView compnyIcon;

  @NonNull
  public final PoppinsLightItalicTextView designationTxt;

  @NonNull
  public final FloatingActionButton editBtn;

  @NonNull
  public final LinearLayout emailLay;

  @NonNull
  public final PoppinsRegularTextView notesHint;

  @NonNull
  public final PoppinsRegularTextView notesTxt;

  @NonNull
  public final ImageView notesicon;

  @NonNull
  public final LinearLayout numberLay;

  @NonNull
  public final PoppinsRegularTextView parsonalHint;

  @NonNull
  public final PoppinsBoldTextView personNameTxt;

  @NonNull
  public final View personalDividerLine;

  @NonNull
  public final ImageView personalIcon;

  @NonNull
  public final FloatingActionImageView profilePic;

  @NonNull
  public final PoppinsRegularTextView profileTxtIcon;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PoppinsBoldTextView titleTxt;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final PoppinsRegularTextView websiteTxt;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance; arguments
   * come in field order and are stored unchanged.
   */
  private ActivityContactDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View addressDividerLine, @NonNull PoppinsRegularTextView addressHint,
      @NonNull ImageView addressIcon, @NonNull ConstraintLayout addressLay,
      @NonNull LinearLayout addressTextLay, @NonNull AppBarLayout appBar,
      @NonNull View companyDividerLine, @NonNull PoppinsRegularTextView companyHint,
      @NonNull ImageView companyIcon, @NonNull ConstraintLayout companyLay,
      @NonNull PoppinsBoldTextView companyNameTxt, @NonNull ImageView compnyIcon,
      @NonNull PoppinsLightItalicTextView designationTxt, @NonNull FloatingActionButton editBtn,
      @NonNull LinearLayout emailLay, @NonNull PoppinsRegularTextView notesHint,
      @NonNull PoppinsRegularTextView notesTxt, @NonNull ImageView notesicon,
      @NonNull LinearLayout numberLay, @NonNull PoppinsRegularTextView parsonalHint,
      @NonNull PoppinsBoldTextView personNameTxt, @NonNull View personalDividerLine,
      @NonNull ImageView personalIcon, @NonNull FloatingActionImageView profilePic,
      @NonNull PoppinsRegularTextView profileTxtIcon, @NonNull NestedScrollView scrollView,
      @NonNull PoppinsBoldTextView titleTxt, @NonNull MaterialToolbar toolbar,
      @NonNull PoppinsRegularTextView websiteTxt) {
    this.rootView = rootView;
    this.addressDividerLine = addressDividerLine;
    this.addressHint = addressHint;
    this.addressIcon = addressIcon;
    this.addressLay = addressLay;
    this.addressTextLay = addressTextLay;
    this.appBar = appBar;
    this.companyDividerLine = companyDividerLine;
    this.companyHint = companyHint;
    this.companyIcon = companyIcon;
    this.companyLay = companyLay;
    this.companyNameTxt = companyNameTxt;
    this.compnyIcon = compnyIcon;
    this.designationTxt = designationTxt;
    this.editBtn = editBtn;
    this.emailLay = emailLay;
    this.notesHint = notesHint;
    this.notesTxt = notesTxt;
    this.notesicon = notesicon;
    this.numberLay = numberLay;
    this.parsonalHint = parsonalHint;
    this.personNameTxt = personNameTxt;
    this.personalDividerLine = personalDividerLine;
    this.personalIcon = personalIcon;
    this.profilePic = profilePic;
    this.profileTxtIcon = profileTxtIcon;
    this.scrollView = scrollView;
    this.titleTxt = titleTxt;
    this.toolbar = toolbar;
    this.websiteTxt = websiteTxt;
  }

  /**
   * Returns the layout's own top view, the one bind received, not any parent it was added to.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root's layout_
   * attributes get no parent LayoutParams to apply to.
   */
  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must not be null when attachToParent is true, because it is then used
   * directly for addView.
   */
  @NonNull
  public static ActivityContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater returns parent
    // instead of the layout's top view, and bind needs the latter. Passing parent still lets its
    // LayoutParams type be built from the root's layout attributes.
    View root = inflater.inflate(R.layout.activity_contact_details, parent, false);
    if (attachToParent) {
      // Adding after inflation yields the same tree as attaching during inflation, while root
      // keeps pointing at the layout's top view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated; it only looks views up and never adds or removes
   * any.
   */
  @NonNull
  public static ActivityContactDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labeled block: a failed lookup leaves it with break, which skips the return and lands on the
    // throw below with id still holding the id that failed.
    missingId: {
      id = R.id.address_divider_line;
      // Lookups run in field order and stop at the first null, so when several views are absent
      // only the first one is reported.
      View addressDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (addressDividerLine == null) {
        break missingId;
      }

      id = R.id.address_hint;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; a view of another class at this id raises ClassCastException instead of
      // counting as missing.
      PoppinsRegularTextView addressHint = ViewBindings.findChildViewById(rootView, id);
      if (addressHint == null) {
        break missingId;
      }

      id = R.id.address_icon;
      ImageView addressIcon = ViewBindings.findChildViewById(rootView, id);
      if (addressIcon == null) {
        break missingId;
      }

      id = R.id.address_lay;
      ConstraintLayout addressLay = ViewBindings.findChildViewById(rootView, id);
      if (addressLay == null) {
        break missingId;
      }

      id = R.id.address_text_lay;
      LinearLayout addressTextLay = ViewBindings.findChildViewById(rootView, id);
      if (addressTextLay == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.company_divider_line;
      View companyDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (companyDividerLine == null) {
        break missingId;
      }

      id = R.id.company_hint;
      PoppinsRegularTextView companyHint = ViewBindings.findChildViewById(rootView, id);
      if (companyHint == null) {
        break missingId;
      }

      id = R.id.company_icon;
      ImageView companyIcon = ViewBindings.findChildViewById(rootView, id);
      if (companyIcon == null) {
        break missingId;
      }

      id = R.id.company_lay;
      ConstraintLayout companyLay = ViewBindings.findChildViewById(rootView, id);
      if (companyLay == null) {
        break missingId;
      }

      id = R.id.company_name_txt;
      PoppinsBoldTextView companyNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTxt == null) {
        break missingId;
      }

      id = R.id.compny_icon;
      ImageView compnyIcon = ViewBindings.findChildViewById(rootView, id);
      if (compnyIcon == null) {
        break missingId;
      }

      id = R.id.designation_txt;
      PoppinsLightItalicTextView designationTxt = ViewBindings.findChildViewById(rootView, id);
      if (designationTxt == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      FloatingActionButton editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.email_lay;
      LinearLayout emailLay = ViewBindings.findChildViewById(rootView, id);
      if (emailLay == null) {
        break missingId;
      }

      id = R.id.notes_hint;
      PoppinsRegularTextView notesHint = ViewBindings.findChildViewById(rootView, id);
      if (notesHint == null) {
        break missingId;
      }

      id = R.id.notes_txt;
      PoppinsRegularTextView notesTxt = ViewBindings.findChildViewById(rootView, id);
      if (notesTxt == null) {
        break missingId;
      }

      id = R.id.notesicon;
      ImageView notesicon = ViewBindings.findChildViewById(rootView, id);
      if (notesicon == null) {
        break missingId;
      }

      id = R.id.number_lay;
      LinearLayout numberLay = ViewBindings.findChildViewById(rootView, id);
      if (numberLay == null) {
        break missingId;
      }

      id = R.id.parsonal_hint;
      PoppinsRegularTextView parsonalHint = ViewBindings.findChildViewById(rootView, id);
      if (parsonalHint == null) {
        break missingId;
      }

      id = R.id.person_name_txt;
      PoppinsBoldTextView personNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (personNameTxt == null) {
        break missingId;
      }

      id = R.id.personal_divider_line;
      View personalDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (personalDividerLine == null) {
        break missingId;
      }

      id = R.id.personal_icon;
      ImageView personalIcon = ViewBindings.findChildViewById(rootView, id);
      if (personalIcon == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      FloatingActionImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.profile_txt_icon;
      PoppinsRegularTextView profileTxtIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileTxtIcon == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The title_txt and toolbar ids are also used by ActivityContactsListBinding; each lookup is
      // confined to the rootView passed in, so the same id in another layout does not interfere.
      id = R.id.title_txt;
      PoppinsBoldTextView titleTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 29 ids were found.
      id = R.id.website_txt;
      PoppinsRegularTextView websiteTxt = ViewBindings.findChildViewById(rootView, id);
      if (websiteTxt == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a CoordinatorLayout; a root of another class
      // throws ClassCastException here, after every child lookup has already succeeded.
      return new ActivityContactDetailsBinding((CoordinatorLayout) rootView, addressDividerLine,
          addressHint, addressIcon, addressLay, addressTextLay, appBar, companyDividerLine,
          companyHint, companyIcon, companyLay, companyNameTxt, compnyIcon, designationTxt, editBtn,
          emailLay, notesHint, notesTxt, notesicon, numberLay, parsonalHint, personNameTxt,
          personalDividerLine, personalIcon, profilePic, profileTxtIcon, scrollView, titleTxt,
          toolbar, websiteTxt);
    }
    // Example: if address_divider_line and address_hint are found but address_icon is not, id
    // equals R.id.address_icon here, and getResourceName gives its full name in the form
    // package:id/address_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // Appending that name means a missing view fails at bind time with a clear message, instead of
    // later as a null field at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
