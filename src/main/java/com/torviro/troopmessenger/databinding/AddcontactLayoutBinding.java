/*
 * Inflates or wraps the addcontact_layout view tree and exposes its 23 required child views as
 * typed final fields, alongside the ConstraintLayout root. Callers either go through inflate,
 * which builds the tree from the layout resource and hands it to bind, or call bind directly on a
 * tree they already hold. bind resolves every field before the constructor runs, so a finished
 * instance never holds a null view. If any id is absent, the whole bind fails with a
 * NullPointerException naming that id. The instance only keeps references and adds no state or
 * listeners of its own.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.R;

/**
 * Holds one reference per required view, so callers reach them without repeated findViewById
 * calls; the root must be a ConstraintLayout because bind casts it to one.
 */
public final class AddcontactLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated tree; it is private, so callers reach it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PoppinsRegularEditText Info;

  @NonNull
  public final ImageView actionBack;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final ImageView addressIcon;

  @NonNull
  public final LinearLayout addressLay;

  @NonNull
  public final PoppinsMediumTextView addressTitle;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final PoppinsMediumTextView companyTitle;

  @NonNull
  public final PoppinsRegularEditText designationEditTxt;

  @NonNull
  public final FloatingActionButton doneBtn;

  @NonNull
  public final LinearLayout emailLay;

  @NonNull
  public final PoppinsRegularEditText etCompanyName;

  @NonNull
  public final PoppinsRegularEditText etInfo;

  @NonNull
  public final PoppinsRegularEditText fullNameEditTxt;

  @NonNull
  public final ImageView noteIcon;

  @NonNull
  public final PoppinsMediumTextView noteTitle;

  @NonNull
  public final LinearLayout numberLay;

  @NonNull
  public final PoppinsMediumTextView personalinfoTitle;

  @NonNull
  public final RelativeLayout rlView;

  @NonNull
  public final CardView scanIcon;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PoppinsRegularEditText urlEditTxt;

  @NonNull
  public final ImageView userIcon;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private AddcontactLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull PoppinsRegularEditText Info, @NonNull ImageView actionBack,
      @NonNull PoppinsMediumTextView actionLable, @NonNull ImageView addressIcon,
      @NonNull LinearLayout addressLay, @NonNull PoppinsMediumTextView addressTitle,
      @NonNull ImageView companyIcon, @NonNull PoppinsMediumTextView companyTitle,
      @NonNull PoppinsRegularEditText designationEditTxt, @NonNull FloatingActionButton doneBtn,
      @NonNull LinearLayout emailLay, @NonNull PoppinsRegularEditText etCompanyName,
      @NonNull PoppinsRegularEditText etInfo, @NonNull PoppinsRegularEditText fullNameEditTxt,
      @NonNull ImageView noteIcon, @NonNull PoppinsMediumTextView noteTitle,
      @NonNull LinearLayout numberLay, @NonNull PoppinsMediumTextView personalinfoTitle,
      @NonNull RelativeLayout rlView, @NonNull CardView scanIcon,
      @NonNull NestedScrollView scrollView, @NonNull PoppinsRegularEditText urlEditTxt,
      @NonNull ImageView userIcon) {
    this.rootView = rootView;
    this.Info = Info;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.addressIcon = addressIcon;
    this.addressLay = addressLay;
    this.addressTitle = addressTitle;
    this.companyIcon = companyIcon;
    this.companyTitle = companyTitle;
    this.designationEditTxt = designationEditTxt;
    this.doneBtn = doneBtn;
    this.emailLay = emailLay;
    this.etCompanyName = etCompanyName;
    this.etInfo = etInfo;
    this.fullNameEditTxt = fullNameEditTxt;
    this.noteIcon = noteIcon;
    this.noteTitle = noteTitle;
    this.numberLay = numberLay;
    this.personalinfoTitle = personalinfoTitle;
    this.rlView = rlView;
    this.scanIcon = scanIcon;
    this.scrollView = scrollView;
    this.urlEditTxt = urlEditTxt;
    this.userIcon = userIcon;
  }

  /**
   * Narrows the ViewBinding return type, so callers can use the root as a ConstraintLayout without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have no container to turn them into
   * LayoutParams, and the view is returned detached.
   */
  @NonNull
  public static AddcontactLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddcontactLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns this layout's own root rather than
    // the parent; the parent is still passed so the root's layout attributes are applied, and
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.addcontact_layout, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the 23 views in a fixed order and stops at the first missing one; rootView must be a
   * complete addcontact_layout tree whose root is a ConstraintLayout, or a lookup fails or the
   * cast in the constructor call throws ClassCastException.
   */
  @NonNull
  public static AddcontactLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block stands in for 23 separate throw statements: each failed lookup breaks out
    // with id still set to the id just tried, so the single throw after the block reports exactly
    // that view.
    missingId: {
      id = R.id.Info;
      // findChildViewById searches the views below rootView and returns null instead of throwing
      // when the id is absent, which is why every lookup is followed by a null check.
      PoppinsRegularEditText Info = ViewBindings.findChildViewById(rootView, id);
      if (Info == null) {
        break missingId;
      }

      id = R.id.action_back;
      ImageView actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_lable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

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

      id = R.id.designation_edit_txt;
      PoppinsRegularEditText designationEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (designationEditTxt == null) {
        break missingId;
      }

      id = R.id.done_btn;
      FloatingActionButton doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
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

      id = R.id.rlView;
      RelativeLayout rlView = ViewBindings.findChildViewById(rootView, id);
      if (rlView == null) {
        break missingId;
      }

      id = R.id.scan_icon;
      CardView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.url_edit_txt;
      PoppinsRegularEditText urlEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (urlEditTxt == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded; the root cast happens here, so a wrong root
      // type shows up as a ClassCastException only after every child id was found.
      return new AddcontactLayoutBinding((ConstraintLayout) rootView, Info, actionBack, actionLable,
          addressIcon, addressLay, addressTitle, companyIcon, companyTitle, designationEditTxt,
          doneBtn, emailLay, etCompanyName, etInfo, fullNameEditTxt, noteIcon, noteTitle,
          numberLay, personalinfoTitle, rlView, scanIcon, scrollView, urlEditTxt, userIcon);
    }
    // For example, if only action_back is absent, id still holds R.id.action_back, getResourceName
    // returns a name of the form package:id/action_back, and the message is "Missing required view
    // with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partial binding; any missing view ends it here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
