/*
 * Maps the views of the signup_activity layout onto typed fields, so callers reach each view
 * without their own lookups. Callers get an instance from one of the inflate methods or from bind.
 * inflate builds the view tree and hands its root to bind, which finds each child by id and passes
 * the results to the private constructor. Every field is final and set once, so a binding stays
 * tied to the tree it was built from. A missing required view makes bind throw
 * NullPointerException naming that id, while the three fields marked Nullable may be absent.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Holds one reference per view in signup_activity. Fields marked Nullable may be null; bind
 * guarantees every other field is non-null. After the layout is inflated again, an old binding
 * still refers to the old views.
 */
public final class SignupActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object as scrollviewTouch, since bind
   * casts the root itself into both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final PoppinsMediumTextView actionLogin;

  @NonNull
  public final AppCompatCheckBox agreeCheckBox;

  @NonNull
  public final LinearLayout companyDetails;

  @NonNull
  public final PoppinsRegularEditText companyName;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  /**
   * etFirstDigit, etFourthDigit, etSecondDigit and etThirdDigit are four separate views of type
   * PoppinsRegularEd. That is a different type from the PoppinsRegularEditText used for etPassword
   * and the user fields, so code that handles them together must not assume they share that class.
   */
  @NonNull
  public final PoppinsRegularEd etFirstDigit;

  @NonNull
  public final PoppinsRegularEd etFourthDigit;

  @NonNull
  public final PoppinsRegularEditText etPassword;

  @NonNull
  public final PoppinsRegularEd etSecondDigit;

  @NonNull
  public final PoppinsRegularEd etThirdDigit;

  @NonNull
  public final PoppinsRegularTextView firstTab;

  @NonNull
  public final PoppinsRegularTextView firstTabText;

  @NonNull
  public final RelativeLayout forgotPassword;

  @NonNull
  public final LinearLayout formHolder;

  @NonNull
  public final ImageView iconForgotPassword;

  @NonNull
  public final ImageView iconPassword;

  @NonNull
  public final ImageView iconUserId;

  @NonNull
  public final ImageView iconWhyNoSignUp;

  @NonNull
  public final ImageView ivLockView;

  @NonNull
  public final ImageView ivPasswordVisibleHide;

  @NonNull
  public final ImageView ivSignUp;

  @NonNull
  public final RelativeLayout legalPolicy;

  @NonNull
  public final PoppinsMediumTextView legalPolicyText;

  @NonNull
  public final View lineView;

  /**
   * May be null: bind looks it up without recording its id, so a layout that lacks it still binds.
   * Dereference it only after a null check. The same holds for llBottomViews and topViews.
   */
  @Nullable
  public final LinearLayout llBottom;

  @Nullable
  public final LinearLayout llBottomViews;

  @NonNull
  public final LinearLayout llOtpView;

  @NonNull
  public final LinearLayout llnewPasswordView;

  @NonNull
  public final RelativeLayout login;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView mobileImage;

  @NonNull
  public final ImageView nameImage;

  @NonNull
  public final ImageView passwordVisible;

  /**
   * Not found by a child lookup. bind casts the root view to ScrollView, so this is the same
   * instance as the private rootView and the one getRoot returns.
   */
  @NonNull
  public final ScrollView scrollviewTouch;

  @NonNull
  public final PoppinsRegularTextView secondTab;

  @NonNull
  public final PoppinsRegularTextView secondTabText;

  @NonNull
  public final RelativeLayout signUp;

  @NonNull
  public final ImageView submitForm;

  @NonNull
  public final LinearLayout tabInfo;

  @NonNull
  public final LinearLayout tabPassword;

  @NonNull
  public final LinearLayout tabsView;

  @Nullable
  public final RelativeLayout topViews;

  @NonNull
  public final PoppinsMediumTextView tvEmail;

  @NonNull
  public final PoppinsMediumTextView tvResendCode;

  @NonNull
  public final PoppinsRegularTextView tvSampleText;

  @NonNull
  public final PoppinsRegularEditText userEmail;

  @NonNull
  public final PoppinsRegularEditText userMobile;

  @NonNull
  public final PoppinsRegularEditText userName;

  @NonNull
  public final RelativeLayout viewHolder;

  /**
   * Private, so bind is the only way to create a binding. By the time the constructor runs, every
   * argument not marked Nullable has passed a null check, which is what backs the NonNull
   * annotations on the fields.
   */
  private SignupActivityBinding(@NonNull ScrollView rootView,
      @NonNull PoppinsMediumTextView actionLogin, @NonNull AppCompatCheckBox agreeCheckBox,
      @NonNull LinearLayout companyDetails, @NonNull PoppinsRegularEditText companyName,
      @NonNull CountryCodePicker countryCodePicker, @NonNull PoppinsRegularEd etFirstDigit,
      @NonNull PoppinsRegularEd etFourthDigit, @NonNull PoppinsRegularEditText etPassword,
      @NonNull PoppinsRegularEd etSecondDigit, @NonNull PoppinsRegularEd etThirdDigit,
      @NonNull PoppinsRegularTextView firstTab, @NonNull PoppinsRegularTextView firstTabText,
      @NonNull RelativeLayout forgotPassword, @NonNull LinearLayout formHolder,
      @NonNull ImageView iconForgotPassword, @NonNull ImageView iconPassword,
      @NonNull ImageView iconUserId, @NonNull ImageView iconWhyNoSignUp,
      @NonNull ImageView ivLockView, @NonNull ImageView ivPasswordVisibleHide,
      @NonNull ImageView ivSignUp, @NonNull RelativeLayout legalPolicy,
      @NonNull PoppinsMediumTextView legalPolicyText, @NonNull View lineView,
      @Nullable LinearLayout llBottom, @Nullable LinearLayout llBottomViews,
      @NonNull LinearLayout llOtpView, @NonNull LinearLayout llnewPasswordView,
      @NonNull RelativeLayout login, @NonNull ImageView logo, @NonNull ImageView mobileImage,
      @NonNull ImageView nameImage, @NonNull ImageView passwordVisible,
      @NonNull ScrollView scrollviewTouch, @NonNull PoppinsRegularTextView secondTab,
      @NonNull PoppinsRegularTextView secondTabText, @NonNull RelativeLayout signUp,
      @NonNull ImageView submitForm, @NonNull LinearLayout tabInfo,
      @NonNull LinearLayout tabPassword, @NonNull LinearLayout tabsView,
      @Nullable RelativeLayout topViews, @NonNull PoppinsMediumTextView tvEmail,
      @NonNull PoppinsMediumTextView tvResendCode, @NonNull PoppinsRegularTextView tvSampleText,
      @NonNull PoppinsRegularEditText userEmail, @NonNull PoppinsRegularEditText userMobile,
      @NonNull PoppinsRegularEditText userName, @NonNull RelativeLayout viewHolder) {
    // Plain copies in parameter order. When a view is added to the layout, its parameter, this
    // assignment, the field and the argument in bind's constructor call must all be added in
    // matching position. Many parameters share a type, such as ImageView, so a swap would still
    // compile but bind the wrong view.
    this.rootView = rootView;
    this.actionLogin = actionLogin;
    this.agreeCheckBox = agreeCheckBox;
    this.companyDetails = companyDetails;
    this.companyName = companyName;
    this.countryCodePicker = countryCodePicker;
    this.etFirstDigit = etFirstDigit;
    this.etFourthDigit = etFourthDigit;
    this.etPassword = etPassword;
    this.etSecondDigit = etSecondDigit;
    this.etThirdDigit = etThirdDigit;
    this.firstTab = firstTab;
    this.firstTabText = firstTabText;
    this.forgotPassword = forgotPassword;
    this.formHolder = formHolder;
    this.iconForgotPassword = iconForgotPassword;
    this.iconPassword = iconPassword;
    this.iconUserId = iconUserId;
    this.iconWhyNoSignUp = iconWhyNoSignUp;
    this.ivLockView = ivLockView;
    this.ivPasswordVisibleHide = ivPasswordVisibleHide;
    this.ivSignUp = ivSignUp;
    this.legalPolicy = legalPolicy;
    this.legalPolicyText = legalPolicyText;
    this.lineView = lineView;
    this.llBottom = llBottom;
    this.llBottomViews = llBottomViews;
    this.llOtpView = llOtpView;
    this.llnewPasswordView = llnewPasswordView;
    this.login = login;
    this.logo = logo;
    this.mobileImage = mobileImage;
    this.nameImage = nameImage;
    this.passwordVisible = passwordVisible;
    this.scrollviewTouch = scrollviewTouch;
    this.secondTab = secondTab;
    this.secondTabText = secondTabText;
    this.signUp = signUp;
    this.submitForm = submitForm;
    this.tabInfo = tabInfo;
    this.tabPassword = tabPassword;
    this.tabsView = tabsView;
    this.topViews = topViews;
    this.tvEmail = tvEmail;
    this.tvResendCode = tvResendCode;
    this.tvSampleText = tvSampleText;
    this.userEmail = userEmail;
    this.userMobile = userMobile;
    this.userName = userName;
    this.viewHolder = viewHolder;
  }

  /**
   * Returns the ScrollView at the top of the inflated tree, which is what an activity passes to
   * setContentView to show the layout.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the root gets no layout params from a parent
   * until it is added somewhere.
   */
  @NonNull
  public static SignupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates signup_activity and binds it in one step. If attachToParent is true, parent must be
   * non-null, because the root is then added to it with addView.
   */
  @NonNull
  public static SignupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested, so the call
    // returns the layout's own root rather than the parent. Passing a non-null parent still lets
    // the inflater build layout params suited to that parent.
    View root = inflater.inflate(R.layout.signup_activity, parent, false);
    // Attaching here, after inflation, keeps root pointing at the ScrollView that bind expects.
    // Letting inflate attach would return the parent instead, and the cast to ScrollView in bind
    // would fail.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing required view makes bind throw, so the parent may already hold the new root when
    // this call fails.
    return bind(root);
  }

  /**
   * Finds each view below rootView by id and builds the binding. rootView must be a ScrollView at
   * the top of a signup_activity tree, or the casts to ScrollView throw ClassCastException. It
   * also works on a view inflated elsewhere, for example by setContentView with the layout id.
   */
  @NonNull
  public static SignupActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Each required lookup assigns it before searching, so
    // after a break it names exactly the view that was missing.
    int id;
    // The labeled block gives one shared failure path. Any missing view breaks out to the error
    // code after the block, and the only normal exit is the return of the finished binding inside
    // it.
    missingId: {
      // Lookups run in alphabetical order of field names, not screen order, and stop at the first
      // miss. If both etPassword and userName were absent, the error would name etPassword only.
      id = R.id.actionLogin;
      // ViewBindings.findChildViewById searches the descendants of rootView but not rootView
      // itself, and returns null when no view has the id. The result is typed by assignment, so a
      // view of another class under this id throws ClassCastException here rather than breaking
      // out.
      PoppinsMediumTextView actionLogin = ViewBindings.findChildViewById(rootView, id);
      if (actionLogin == null) {
        break missingId;
      }

      id = R.id.agreeCheckBox;
      AppCompatCheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.companyDetails;
      LinearLayout companyDetails = ViewBindings.findChildViewById(rootView, id);
      if (companyDetails == null) {
        break missingId;
      }

      id = R.id.companyName;
      PoppinsRegularEditText companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      // The id name can differ from the field name. Here country_code_picker fills
      // countryCodePicker, and legal_policy, line_view, mobile_image and tab_info do the same
      // further down, so search the layout for the snake-case form.
      id = R.id.country_code_picker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.etFirstDigit;
      PoppinsRegularEd etFirstDigit = ViewBindings.findChildViewById(rootView, id);
      if (etFirstDigit == null) {
        break missingId;
      }

      id = R.id.etFourthDigit;
      PoppinsRegularEd etFourthDigit = ViewBindings.findChildViewById(rootView, id);
      if (etFourthDigit == null) {
        break missingId;
      }

      id = R.id.etPassword;
      PoppinsRegularEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etSecondDigit;
      PoppinsRegularEd etSecondDigit = ViewBindings.findChildViewById(rootView, id);
      if (etSecondDigit == null) {
        break missingId;
      }

      id = R.id.etThirdDigit;
      PoppinsRegularEd etThirdDigit = ViewBindings.findChildViewById(rootView, id);
      if (etThirdDigit == null) {
        break missingId;
      }

      id = R.id.firstTab;
      PoppinsRegularTextView firstTab = ViewBindings.findChildViewById(rootView, id);
      if (firstTab == null) {
        break missingId;
      }

      id = R.id.firstTabText;
      PoppinsRegularTextView firstTabText = ViewBindings.findChildViewById(rootView, id);
      if (firstTabText == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      RelativeLayout forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.formHolder;
      LinearLayout formHolder = ViewBindings.findChildViewById(rootView, id);
      if (formHolder == null) {
        break missingId;
      }

      id = R.id.iconForgotPassword;
      ImageView iconForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (iconForgotPassword == null) {
        break missingId;
      }

      id = R.id.iconPassword;
      ImageView iconPassword = ViewBindings.findChildViewById(rootView, id);
      if (iconPassword == null) {
        break missingId;
      }

      id = R.id.iconUserId;
      ImageView iconUserId = ViewBindings.findChildViewById(rootView, id);
      if (iconUserId == null) {
        break missingId;
      }

      id = R.id.iconWhyNoSignUp;
      ImageView iconWhyNoSignUp = ViewBindings.findChildViewById(rootView, id);
      if (iconWhyNoSignUp == null) {
        break missingId;
      }

      id = R.id.ivLockView;
      ImageView ivLockView = ViewBindings.findChildViewById(rootView, id);
      if (ivLockView == null) {
        break missingId;
      }

      id = R.id.ivPasswordVisibleHide;
      ImageView ivPasswordVisibleHide = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordVisibleHide == null) {
        break missingId;
      }

      id = R.id.ivSignUp;
      ImageView ivSignUp = ViewBindings.findChildViewById(rootView, id);
      if (ivSignUp == null) {
        break missingId;
      }

      id = R.id.legal_policy;
      RelativeLayout legalPolicy = ViewBindings.findChildViewById(rootView, id);
      if (legalPolicy == null) {
        break missingId;
      }

      id = R.id.legal_policy_text;
      PoppinsMediumTextView legalPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (legalPolicyText == null) {
        break missingId;
      }

      // Typed as plain View, so only View methods are available on lineView without a cast.
      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // Present only in some layout variants, so these may be null
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, R.id.llBottom);

      LinearLayout llBottomViews = ViewBindings.findChildViewById(rootView, R.id.llBottomViews);

      id = R.id.llOtpView;
      LinearLayout llOtpView = ViewBindings.findChildViewById(rootView, id);
      if (llOtpView == null) {
        break missingId;
      }

      id = R.id.llnewPasswordView;
      LinearLayout llnewPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (llnewPasswordView == null) {
        break missingId;
      }

      id = R.id.login;
      RelativeLayout login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.mobile_image;
      ImageView mobileImage = ViewBindings.findChildViewById(rootView, id);
      if (mobileImage == null) {
        break missingId;
      }

      id = R.id.name_image;
      ImageView nameImage = ViewBindings.findChildViewById(rootView, id);
      if (nameImage == null) {
        break missingId;
      }

      id = R.id.passwordVisible;
      ImageView passwordVisible = ViewBindings.findChildViewById(rootView, id);
      if (passwordVisible == null) {
        break missingId;
      }

      // The root itself, cast rather than searched for, since the child lookup skips rootView. A
      // root of another type throws ClassCastException here.
      ScrollView scrollviewTouch = (ScrollView) rootView;

      id = R.id.secondTab;
      PoppinsRegularTextView secondTab = ViewBindings.findChildViewById(rootView, id);
      if (secondTab == null) {
        break missingId;
      }

      id = R.id.secondTabText;
      PoppinsRegularTextView secondTabText = ViewBindings.findChildViewById(rootView, id);
      if (secondTabText == null) {
        break missingId;
      }

      id = R.id.signUp;
      RelativeLayout signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.submitForm;
      ImageView submitForm = ViewBindings.findChildViewById(rootView, id);
      if (submitForm == null) {
        break missingId;
      }

      id = R.id.tab_info;
      LinearLayout tabInfo = ViewBindings.findChildViewById(rootView, id);
      if (tabInfo == null) {
        break missingId;
      }

      id = R.id.tab_password;
      LinearLayout tabPassword = ViewBindings.findChildViewById(rootView, id);
      if (tabPassword == null) {
        break missingId;
      }

      id = R.id.tabs_view;
      LinearLayout tabsView = ViewBindings.findChildViewById(rootView, id);
      if (tabsView == null) {
        break missingId;
      }

      // With no id assignment, a missing topViews never reaches the error path; the stored field
      // is simply null.
      RelativeLayout topViews = ViewBindings.findChildViewById(rootView, R.id.topViews);

      id = R.id.tvEmail;
      PoppinsMediumTextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvResendCode;
      PoppinsMediumTextView tvResendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCode == null) {
        break missingId;
      }

      id = R.id.tvSampleText;
      PoppinsRegularTextView tvSampleText = ViewBindings.findChildViewById(rootView, id);
      if (tvSampleText == null) {
        break missingId;
      }

      id = R.id.userEmail;
      PoppinsRegularEditText userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.userMobile;
      PoppinsRegularEditText userMobile = ViewBindings.findChildViewById(rootView, id);
      if (userMobile == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsRegularEditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.viewHolder;
      RelativeLayout viewHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewHolder == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. Argument order must match the
      // constructor's parameter list exactly.
      return new SignupActivityBinding((ScrollView) rootView, actionLogin, agreeCheckBox,
          companyDetails, companyName, countryCodePicker, etFirstDigit, etFourthDigit, etPassword,
          etSecondDigit, etThirdDigit, firstTab, firstTabText, forgotPassword, formHolder,
          iconForgotPassword, iconPassword, iconUserId, iconWhyNoSignUp, ivLockView,
          ivPasswordVisibleHide, ivSignUp, legalPolicy, legalPolicyText, lineView, llBottom,
          llBottomViews, llOtpView, llnewPasswordView, login, logo, mobileImage, nameImage,
          passwordVisible, scrollviewTouch, secondTab, secondTabText, signUp, submitForm, tabInfo,
          tabPassword, tabsView, topViews, tvEmail, tvResendCode, tvSampleText, userEmail,
          userMobile, userName, viewHolder);
    }
    // getResourceName returns the full name in package:type/entry form. For example, if
    // etThirdDigit is missing, it returns com.torviro.troopmessenger:id/etThirdDigit, which points
    // the message straight at the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly filled binding. Nothing
    // here catches it, so the exception reaches whatever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
