/*
 * Binds the activity_edit_contact_detail layout, whose root is a CoordinatorLayout, exposing
 * twenty-six child views as typed final fields. Both inflate overloads inflate the layout and pass
 * the root to bind. bind resolves each id in a fixed order and builds the binding only when all
 * twenty-six are found. The first missing id stops the search and is reported by resource name in
 * a NullPointerException. The root stays private and is reachable only through getRoot.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.FloatingActionImageView;
import com.torviro.troopmessenger.CustomView.PoppinsBoldTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class ActivityEditContactDetailBinding implements ViewBinding {
  /**
   * Root view of the layout. bind casts the received view to CoordinatorLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound from R.id.address_icon. Snake_case ids lose their underscores and gain capitals, while
   * camelCase ids such as addressTitle keep their names unchanged.
   */
  @NonNull
  public final ImageView addressIcon;

  @NonNull
  public final LinearLayout addressLay;

  @NonNull
  public final PoppinsMediumTextView addressTitle;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final PoppinsMediumTextView companyTitle;

  /**
   * Plain TextView, unlike the custom Poppins text views around it. Its declared type must match
   * the view found at contact_name_txt.
   */
  @NonNull
  public final TextView contactNameTxt;

  @NonNull
  public final PoppinsRegularEditText designationEditTxt;

  @NonNull
  public final LinearLayout emailLay;

  @NonNull
  public final PoppinsRegularEditText etCompanyName;

  @NonNull
  public final PoppinsRegularEditText etInfo;

  @NonNull
  public final PoppinsRegularEditText fullNameEditTxt;

  @NonNull
  public final ImageView imageName;

  @NonNull
  public final ImageView noteIcon;

  @NonNull
  public final PoppinsMediumTextView noteTitle;

  @NonNull
  public final LinearLayout numberLay;

  @NonNull
  public final PoppinsMediumTextView personalinfoTitle;

  /**
   * Bound from R.id.profile_pic and declared as FloatingActionImageView, the type the cast in bind
   * expects at that id.
   */
  @NonNull
  public final FloatingActionImageView profilePic;

  @NonNull
  public final PoppinsRegularTextView profileTxtIcon;

  /**
   * Material FloatingActionButton bound from R.id.save_contact.
   */
  @NonNull
  public final FloatingActionButton saveContact;

  /**
   * Declared as a LinearLayout, so the view at R.id.scan_icon must be a LinearLayout for the cast
   * in bind to succeed.
   */
  @NonNull
  public final LinearLayout scanIcon;

  /**
   * NestedScrollView from R.id.scroll_view. It is held like any other child and gets no extra
   * setup here.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PoppinsBoldTextView titleTxt;

  /**
   * MaterialToolbar from R.id.toolbar. Installing it as an action bar is not done here.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final PoppinsRegularEditText urlEditTxt;

  @NonNull
  public final ImageView userIcon;

  /**
   * Private, so the only way to obtain an instance is bind, which passes twenty-six non-null views
   * in field order.
   */
  private ActivityEditContactDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView addressIcon, @NonNull LinearLayout addressLay,
      @NonNull PoppinsMediumTextView addressTitle, @NonNull AppBarLayout appBar,
      @NonNull ImageView companyIcon, @NonNull PoppinsMediumTextView companyTitle,
      @NonNull TextView contactNameTxt, @NonNull PoppinsRegularEditText designationEditTxt,
      @NonNull LinearLayout emailLay, @NonNull PoppinsRegularEditText etCompanyName,
      @NonNull PoppinsRegularEditText etInfo, @NonNull PoppinsRegularEditText fullNameEditTxt,
      @NonNull ImageView imageName, @NonNull ImageView noteIcon,
      @NonNull PoppinsMediumTextView noteTitle, @NonNull LinearLayout numberLay,
      @NonNull PoppinsMediumTextView personalinfoTitle, @NonNull FloatingActionImageView profilePic,
      @NonNull PoppinsRegularTextView profileTxtIcon, @NonNull FloatingActionButton saveContact,
      @NonNull LinearLayout scanIcon, @NonNull NestedScrollView scrollView,
      @NonNull PoppinsBoldTextView titleTxt, @NonNull MaterialToolbar toolbar,
      @NonNull PoppinsRegularEditText urlEditTxt, @NonNull ImageView userIcon) {
    this.rootView = rootView;
    this.addressIcon = addressIcon;
    this.addressLay = addressLay;
    this.addressTitle = addressTitle;
    this.appBar = appBar;
    this.companyIcon = companyIcon;
    this.companyTitle = companyTitle;
    this.contactNameTxt = contactNameTxt;
    this.designationEditTxt = designationEditTxt;
    this.emailLay = emailLay;
    this.etCompanyName = etCompanyName;
    this.etInfo = etInfo;
    this.fullNameEditTxt = fullNameEditTxt;
    this.imageName = imageName;
    this.noteIcon = noteIcon;
    this.noteTitle = noteTitle;
    this.numberLay = numberLay;
    this.personalinfoTitle = personalinfoTitle;
    this.profilePic = profilePic;
    this.profileTxtIcon = profileTxtIcon;
    this.saveContact = saveContact;
    this.scanIcon = scanIcon;
    this.scrollView = scrollView;
    this.titleTxt = titleTxt;
    this.toolbar = toolbar;
    this.urlEditTxt = urlEditTxt;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityEditContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it. The
   * parent is passed to the inflater with attach set to false so layout params are built against
   * it, and bind then receives the layout root rather than the parent.
   */
  @NonNull
  public static ActivityEditContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_contact_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each of the twenty-six lookups writes its id into id before searching. A null result jumps
   * past the constructor call, so id names exactly the first view that was not found.
   */
  @NonNull
  public static ActivityEditContactDetailBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block is the only way to reach the throw. A completed run
    // always returns from inside the block.
    missingId: {
      // The first lookup. If address_icon is missing, none of the other twenty-five ids are
      // searched.
      id = R.id.address_icon;
      ImageView addressIcon = ViewBindings.findChildViewById(rootView, id);
      if (addressIcon == null) {
        break missingId;
      }

      id = R.id.address_lay;
      LinearLayout addressLay = ViewBindings.findChildViewById(rootView, id);
      if (addressLay == null) {
        break missingId;
      }

      id = R.id.addressTitle;
      PoppinsMediumTextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.app_bar;
      // findChildViewById is generic, so the AppBarLayout type is applied at this assignment. A
      // view of another class at app_bar raises a ClassCastException instead of producing null.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.company_icon;
      ImageView companyIcon = ViewBindings.findChildViewById(rootView, id);
      if (companyIcon == null) {
        break missingId;
      }

      id = R.id.companyTitle;
      PoppinsMediumTextView companyTitle = ViewBindings.findChildViewById(rootView, id);
      if (companyTitle == null) {
        break missingId;
      }

      id = R.id.contact_name_txt;
      TextView contactNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (contactNameTxt == null) {
        break missingId;
      }

      id = R.id.designation_edit_txt;
      PoppinsRegularEditText designationEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (designationEditTxt == null) {
        break missingId;
      }

      id = R.id.email_lay;
      LinearLayout emailLay = ViewBindings.findChildViewById(rootView, id);
      if (emailLay == null) {
        break missingId;
      }

      id = R.id.etCompanyName;
      PoppinsRegularEditText etCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyName == null) {
        break missingId;
      }

      id = R.id.etInfo;
      PoppinsRegularEditText etInfo = ViewBindings.findChildViewById(rootView, id);
      if (etInfo == null) {
        break missingId;
      }

      id = R.id.full_name_edit_txt;
      PoppinsRegularEditText fullNameEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (fullNameEditTxt == null) {
        break missingId;
      }

      id = R.id.imageName;
      ImageView imageName = ViewBindings.findChildViewById(rootView, id);
      if (imageName == null) {
        break missingId;
      }

      id = R.id.note_icon;
      ImageView noteIcon = ViewBindings.findChildViewById(rootView, id);
      if (noteIcon == null) {
        break missingId;
      }

      id = R.id.noteTitle;
      PoppinsMediumTextView noteTitle = ViewBindings.findChildViewById(rootView, id);
      if (noteTitle == null) {
        break missingId;
      }

      id = R.id.number_lay;
      LinearLayout numberLay = ViewBindings.findChildViewById(rootView, id);
      if (numberLay == null) {
        break missingId;
      }

      id = R.id.personalinfoTitle;
      PoppinsMediumTextView personalinfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (personalinfoTitle == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      // A missing profile_pic stops the search here, with id set to R.id.profile_pic, so the
      // exception names profile_pic even if later views are also absent.
      FloatingActionImageView profilePic = ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.profile_txt_icon;
      PoppinsRegularTextView profileTxtIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileTxtIcon == null) {
        break missingId;
      }

      id = R.id.save_contact;
      FloatingActionButton saveContact = ViewBindings.findChildViewById(rootView, id);
      if (saveContact == null) {
        break missingId;
      }

      id = R.id.scan_icon;
      LinearLayout scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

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

      id = R.id.url_edit_txt;
      PoppinsRegularEditText urlEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (urlEditTxt == null) {
        break missingId;
      }

      // The last lookup. Passing it means every field has a view.
      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups succeeded. The root is cast to CoordinatorLayout
      // only at this point.
      return new ActivityEditContactDetailBinding((CoordinatorLayout) rootView, addressIcon,
          addressLay, addressTitle, appBar, companyIcon, companyTitle, contactNameTxt,
          designationEditTxt, emailLay, etCompanyName, etInfo, fullNameEditTxt, imageName, noteIcon,
          noteTitle, numberLay, personalinfoTitle, profilePic, profileTxtIcon, saveContact,
          scanIcon, scrollView, titleTxt, toolbar, urlEditTxt, userIcon);
    }
    // Turns the numeric id of the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
