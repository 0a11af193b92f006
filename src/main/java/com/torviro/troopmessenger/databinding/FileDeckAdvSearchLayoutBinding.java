/*
 * Binds the file_deck_adv_search_layout resource, a RelativeLayout root, to one final field per
 * child view: 22 in all, including an apply button, two spinners, dropdown and check images, rows
 * and date text views. The inflate overloads build the view tree and pass it to bind. bind
 * searches for each child in field order, and it reaches the private constructor only when every
 * search has returned a view. The first ID that is not found becomes a resource name in a
 * NullPointerException, so a partly filled binding is never returned.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumButton;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class FileDeckAdvSearchLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final, is set once by the constructor, and refers to a view found
   * inside the rootView tree.
   */
  @NonNull
  public final PoppinsMediumButton actionApply;

  @NonNull
  public final ImageView ivDateDropDown;

  @NonNull
  public final ImageView ivDropDown;

  @NonNull
  public final ImageView ivReceiveCheck;

  @NonNull
  public final ImageView ivSentCheck;

  @NonNull
  public final ImageView ivTagDropDown;

  @NonNull
  public final LinearLayout llCustomDates;

  @NonNull
  public final LinearLayout llsent;

  @NonNull
  public final RelativeLayout rlDateFrom;

  @NonNull
  public final RelativeLayout rlDateTo;

  @NonNull
  public final RelativeLayout rlDateType;

  @NonNull
  public final RelativeLayout rlFileType;

  @NonNull
  public final RelativeLayout rlReceive;

  @NonNull
  public final RelativeLayout rlSent;

  @NonNull
  public final RelativeLayout rlTagType;

  /**
   * bind sets no adapter or listener on either spinner; callers must supply them.
   */
  @NonNull
  public final Spinner spFileTag;

  @NonNull
  public final Spinner spFileType;

  @NonNull
  public final PoppinsMediumTextView tvCustomDateText;

  @NonNull
  public final PoppinsRegularTextView tvDate;

  @NonNull
  public final PoppinsRegularTextView tvDateFrom;

  @NonNull
  public final PoppinsMediumTextView tvDateText;

  @NonNull
  public final PoppinsRegularTextView tvDateTo;

  /**
   * Many parameters share a type, such as seven RelativeLayouts and five ImageViews, so a swapped
   * argument in bind's call would still compile. The parameter order and the call order must be
   * kept identical.
   */
  private FileDeckAdvSearchLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsMediumButton actionApply, @NonNull ImageView ivDateDropDown,
      @NonNull ImageView ivDropDown, @NonNull ImageView ivReceiveCheck,
      @NonNull ImageView ivSentCheck, @NonNull ImageView ivTagDropDown,
      @NonNull LinearLayout llCustomDates, @NonNull LinearLayout llsent,
      @NonNull RelativeLayout rlDateFrom, @NonNull RelativeLayout rlDateTo,
      @NonNull RelativeLayout rlDateType, @NonNull RelativeLayout rlFileType,
      @NonNull RelativeLayout rlReceive, @NonNull RelativeLayout rlSent,
      @NonNull RelativeLayout rlTagType, @NonNull Spinner spFileTag, @NonNull Spinner spFileType,
      @NonNull PoppinsMediumTextView tvCustomDateText, @NonNull PoppinsRegularTextView tvDate,
      @NonNull PoppinsRegularTextView tvDateFrom, @NonNull PoppinsMediumTextView tvDateText,
      @NonNull PoppinsRegularTextView tvDateTo) {
    this.rootView = rootView;
    this.actionApply = actionApply;
    this.ivDateDropDown = ivDateDropDown;
    this.ivDropDown = ivDropDown;
    this.ivReceiveCheck = ivReceiveCheck;
    this.ivSentCheck = ivSentCheck;
    this.ivTagDropDown = ivTagDropDown;
    this.llCustomDates = llCustomDates;
    this.llsent = llsent;
    this.rlDateFrom = rlDateFrom;
    this.rlDateTo = rlDateTo;
    this.rlDateType = rlDateType;
    this.rlFileType = rlFileType;
    this.rlReceive = rlReceive;
    this.rlSent = rlSent;
    this.rlTagType = rlTagType;
    this.spFileTag = spFileTag;
    this.spFileType = spFileType;
    this.tvCustomDateText = tvCustomDateText;
    this.tvDate = tvDate;
    this.tvDateFrom = tvDateFrom;
    this.tvDateText = tvDateText;
    this.tvDateTo = tvDateTo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows the ViewBinding return type from View to RelativeLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FileDeckAdvSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileDeckAdvSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that LayoutInflater returns the inflated view itself
    // rather than the parent. The parent, when given, still supplies layout parameters.
    View root = inflater.inflate(R.layout.file_deck_adv_search_layout, parent, false);
    // Attaching here keeps the inflated view as the value that is bound. The parent must be
    // non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileDeckAdvSearchLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that the error path after it can read which lookup
    // failed last.
    int id;
    missingId: {
      // Lookups run in field order, and the first null stops the search. For example, if
      // ivSentCheck and tvDate are both absent, only ivSentCheck, the earlier one, is reported.
      id = R.id.actionApply;
      PoppinsMediumButton actionApply = ViewBindings.findChildViewById(rootView, id);
      if (actionApply == null) {
        break missingId;
      }

      id = R.id.ivDateDropDown;
      ImageView ivDateDropDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDateDropDown == null) {
        break missingId;
      }

      id = R.id.ivDropDown;
      ImageView ivDropDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDropDown == null) {
        break missingId;
      }

      id = R.id.ivReceiveCheck;
      ImageView ivReceiveCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivReceiveCheck == null) {
        break missingId;
      }

      id = R.id.ivSentCheck;
      ImageView ivSentCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSentCheck == null) {
        break missingId;
      }

      id = R.id.ivTagDropDown;
      ImageView ivTagDropDown = ViewBindings.findChildViewById(rootView, id);
      if (ivTagDropDown == null) {
        break missingId;
      }

      id = R.id.llCustomDates;
      LinearLayout llCustomDates = ViewBindings.findChildViewById(rootView, id);
      if (llCustomDates == null) {
        break missingId;
      }

      id = R.id.llsent;
      LinearLayout llsent = ViewBindings.findChildViewById(rootView, id);
      if (llsent == null) {
        break missingId;
      }

      id = R.id.rlDateFrom;
      RelativeLayout rlDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (rlDateFrom == null) {
        break missingId;
      }

      id = R.id.rlDateTo;
      RelativeLayout rlDateTo = ViewBindings.findChildViewById(rootView, id);
      if (rlDateTo == null) {
        break missingId;
      }

      id = R.id.rlDateType;
      RelativeLayout rlDateType = ViewBindings.findChildViewById(rootView, id);
      if (rlDateType == null) {
        break missingId;
      }

      id = R.id.rlFileType;
      RelativeLayout rlFileType = ViewBindings.findChildViewById(rootView, id);
      if (rlFileType == null) {
        break missingId;
      }

      id = R.id.rlReceive;
      RelativeLayout rlReceive = ViewBindings.findChildViewById(rootView, id);
      if (rlReceive == null) {
        break missingId;
      }

      id = R.id.rlSent;
      RelativeLayout rlSent = ViewBindings.findChildViewById(rootView, id);
      if (rlSent == null) {
        break missingId;
      }

      id = R.id.rlTagType;
      RelativeLayout rlTagType = ViewBindings.findChildViewById(rootView, id);
      if (rlTagType == null) {
        break missingId;
      }

      id = R.id.spFileTag;
      Spinner spFileTag = ViewBindings.findChildViewById(rootView, id);
      if (spFileTag == null) {
        break missingId;
      }

      id = R.id.spFileType;
      Spinner spFileType = ViewBindings.findChildViewById(rootView, id);
      if (spFileType == null) {
        break missingId;
      }

      id = R.id.tvCustomDateText;
      PoppinsMediumTextView tvCustomDateText = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomDateText == null) {
        break missingId;
      }

      id = R.id.tvDate;
      PoppinsRegularTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateFrom;
      PoppinsRegularTextView tvDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvDateFrom == null) {
        break missingId;
      }

      id = R.id.tvDateText;
      PoppinsMediumTextView tvDateText = ViewBindings.findChildViewById(rootView, id);
      if (tvDateText == null) {
        break missingId;
      }

      id = R.id.tvDateTo;
      PoppinsRegularTextView tvDateTo = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTo == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. The root cast succeeds
      // only when the layout's top element is a RelativeLayout; otherwise ClassCastException is
      // thrown even though every lookup passed.
      return new FileDeckAdvSearchLayoutBinding((RelativeLayout) rootView, actionApply,
          ivDateDropDown, ivDropDown, ivReceiveCheck, ivSentCheck, ivTagDropDown, llCustomDates,
          llsent, rlDateFrom, rlDateTo, rlDateType, rlFileType, rlReceive, rlSent, rlTagType,
          spFileTag, spFileType, tvCustomDateText, tvDate, tvDateFrom, tvDateText, tvDateTo);
    }
    // This is reached only through a break, so id is the first ID whose lookup returned null.
    // getResourceName throws Resources.NotFoundException if that ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException whose message ends with the resource
    // name built above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
