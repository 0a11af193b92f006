/*
 * Wraps the signup_viewalreadyexist_layout view tree in an object holding typed references to
 * seventeen of its descendant views plus its RelativeLayout root. Either inflate overload creates
 * the tree and hands it to bind. bind looks up each view by id in a fixed order and calls the
 * private constructor only after every lookup succeeds, so every public field is set once and is
 * non-null. If a lookup fails, bind stops at that id and throws a NullPointerException naming it,
 * so callers get either a complete binding or an exception.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class SignupViewalreadyexistLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind fills it by casting the passed view, so a layout whose top
   * element is not a RelativeLayout fails with a ClassCastException at construction time.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton actionBack;

  @NonNull
  public final PoppinsMediumTextView actionLable;

  @NonNull
  public final RelativeLayout commonActionBar;

  @NonNull
  public final RelativeLayout orView;

  @NonNull
  public final Spinner spdomainView;

  @NonNull
  public final RelativeLayout spinnerview;

  @NonNull
  public final PoppinsRegularTextView textOne;

  @NonNull
  public final PoppinsRegularTextView textOneBelow;

  @NonNull
  public final PoppinsRegularTextView textTwo;

  @NonNull
  public final PoppinsRegularTextView textTwoBelow;

  /**
   * topView and topview are two separate views with ids top_view and topview. Both must exist for
   * bind to succeed, and renaming either field means changing its own lookup in bind.
   */
  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final RelativeLayout topview;

  @NonNull
  public final PoppinsMediumTextView tvCreate;

  @NonNull
  public final PoppinsRegularTextView tvDomainText;

  @NonNull
  public final PoppinsRegularTextView tvDomainname;

  @NonNull
  public final PoppinsMediumTextView tvOr;

  @NonNull
  public final PoppinsMediumTextView tvReqest;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private SignupViewalreadyexistLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton actionBack, @NonNull PoppinsMediumTextView actionLable,
      @NonNull RelativeLayout commonActionBar, @NonNull RelativeLayout orView,
      @NonNull Spinner spdomainView, @NonNull RelativeLayout spinnerview,
      @NonNull PoppinsRegularTextView textOne, @NonNull PoppinsRegularTextView textOneBelow,
      @NonNull PoppinsRegularTextView textTwo, @NonNull PoppinsRegularTextView textTwoBelow,
      @NonNull RelativeLayout topView, @NonNull RelativeLayout topview,
      @NonNull PoppinsMediumTextView tvCreate, @NonNull PoppinsRegularTextView tvDomainText,
      @NonNull PoppinsRegularTextView tvDomainname, @NonNull PoppinsMediumTextView tvOr,
      @NonNull PoppinsMediumTextView tvReqest) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionLable = actionLable;
    this.commonActionBar = commonActionBar;
    this.orView = orView;
    this.spdomainView = spdomainView;
    this.spinnerview = spinnerview;
    this.textOne = textOne;
    this.textOneBelow = textOneBelow;
    this.textTwo = textTwo;
    this.textTwoBelow = textTwoBelow;
    this.topView = topView;
    this.topview = topview;
    this.tvCreate = tvCreate;
    this.tvDomainText = tvDomainText;
    this.tvDomainname = tvDomainname;
    this.tvOr = tvOr;
    this.tvReqest = tvReqest;
  }

  /**
   * Returns the view that was passed to bind, not a fresh lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater builds no LayoutParams for the root and attaches nothing, so the
   * caller must add getRoot() to a container to show it.
   */
  @NonNull
  public static SignupViewalreadyexistLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignupViewalreadyexistLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build matching LayoutParams. Attaching is done
    // separately below so that bind receives the inflated root itself rather than the parent,
    // which inflate returns when asked to attach.
    View root = inflater.inflate(R.layout.signup_viewalreadyexist_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignupViewalreadyexistLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id. That skips the constructor and falls through to the throw below.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported.
      // For example, if both action_back and tv_or are absent, the message names action_back.
      id = R.id.action_back;
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_lable;
      PoppinsMediumTextView actionLable = ViewBindings.findChildViewById(rootView, id);
      if (actionLable == null) {
        break missingId;
      }

      id = R.id.common_action_bar;
      RelativeLayout commonActionBar = ViewBindings.findChildViewById(rootView, id);
      if (commonActionBar == null) {
        break missingId;
      }

      id = R.id.or_view;
      RelativeLayout orView = ViewBindings.findChildViewById(rootView, id);
      if (orView == null) {
        break missingId;
      }

      id = R.id.spdomain_view;
      Spinner spdomainView = ViewBindings.findChildViewById(rootView, id);
      if (spdomainView == null) {
        break missingId;
      }

      id = R.id.spinnerview;
      RelativeLayout spinnerview = ViewBindings.findChildViewById(rootView, id);
      if (spinnerview == null) {
        break missingId;
      }

      id = R.id.text_one;
      PoppinsRegularTextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.text_one_below;
      PoppinsRegularTextView textOneBelow = ViewBindings.findChildViewById(rootView, id);
      if (textOneBelow == null) {
        break missingId;
      }

      id = R.id.text_two;
      PoppinsRegularTextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.text_two_below;
      PoppinsRegularTextView textTwoBelow = ViewBindings.findChildViewById(rootView, id);
      if (textTwoBelow == null) {
        break missingId;
      }

      id = R.id.top_view;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.topview;
      RelativeLayout topview = ViewBindings.findChildViewById(rootView, id);
      if (topview == null) {
        break missingId;
      }

      id = R.id.tv_create;
      PoppinsMediumTextView tvCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreate == null) {
        break missingId;
      }

      id = R.id.tv_domain_text;
      PoppinsRegularTextView tvDomainText = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainText == null) {
        break missingId;
      }

      id = R.id.tv_domainname;
      PoppinsRegularTextView tvDomainname = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainname == null) {
        break missingId;
      }

      id = R.id.tv_or;
      PoppinsMediumTextView tvOr = ViewBindings.findChildViewById(rootView, id);
      if (tvOr == null) {
        break missingId;
      }

      id = R.id.tv_reqest;
      PoppinsMediumTextView tvReqest = ViewBindings.findChildViewById(rootView, id);
      if (tvReqest == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null. The cast assumes the root is a
      // RelativeLayout.
      return new SignupViewalreadyexistLayoutBinding((RelativeLayout) rootView, actionBack,
          actionLable, commonActionBar, orView, spdomainView, spinnerview, textOne, textOneBelow,
          textTwo, textTwoBelow, topView, topview, tvCreate, tvDomainText, tvDomainname, tvOr,
          tvReqest);
    }
    // Converts the numeric id into its resource name in the form package:id/name, so the message
    // names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised from bind and therefore from both inflate overloads. When attachToParent was true,
    // the root has already been added to parent before this throw and stays there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
