/*
 * Wraps the inflated message_info_view_layout tree, whose root is a RelativeLayout, and exposes
 * its named children as typed final fields. Both inflate methods funnel into bind, which looks up
 * each required child in a fixed order and builds the object only when all are found. Otherwise it
 * throws with the resource name of the first absent id. The root itself is held twice, as the
 * private root and as messageLayoutView.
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
import com.torviro.troopmessenger.syntax.CodeView;

/**
 * Built only through bind via the private constructor, so every field refers to a view that
 * existed when bind ran.
 */
public final class MessageInfoViewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PoppinsRegularTextView attachmentName;

  @NonNull
  public final LinearLayout attachmentView;

  /**
   * A separate view from attachmentView: the ids attachment_view and attachmentview differ, and
   * bind looks up and checks each one on its own.
   */
  @NonNull
  public final LinearLayout attachmentview;

  @NonNull
  public final ImageView attchment;

  @NonNull
  public final LinearLayout cattlecallView;

  @NonNull
  public final LinearLayout codesnippetview;

  @NonNull
  public final PoppinsRegularTextView contactName;

  @NonNull
  public final LinearLayout contactView;

  /**
   * Typed as CodeView, so the view with id cvCodeView must be of that class or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final CodeView cvCodeView;

  @NonNull
  public final LinearLayout llCCDate;

  @NonNull
  public final PoppinsRegularTextView locationName;

  @NonNull
  public final LinearLayout locationView;

  /**
   * Set from the root cast to RelativeLayout, not from an id lookup, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout messageLayoutView;

  @NonNull
  public final LinearLayout messageView;

  @NonNull
  public final PoppinsMediumTextView tvCCDate;

  @NonNull
  public final PoppinsRegularTextView tvCCMonth;

  @NonNull
  public final PoppinsRegularTextView tvCCTitle;

  @NonNull
  public final PoppinsRegularTextView tvCcTime;

  @NonNull
  public final PoppinsRegularTextView txtMsg;

  @NonNull
  public final ImageView videobutton;

  /**
   * Stores its arguments unchecked; the not-null guarantee comes from the lookups in bind.
   */
  private MessageInfoViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PoppinsRegularTextView attachmentName, @NonNull LinearLayout attachmentView,
      @NonNull LinearLayout attachmentview, @NonNull ImageView attchment,
      @NonNull LinearLayout cattlecallView, @NonNull LinearLayout codesnippetview,
      @NonNull PoppinsRegularTextView contactName, @NonNull LinearLayout contactView,
      @NonNull CodeView cvCodeView, @NonNull LinearLayout llCCDate,
      @NonNull PoppinsRegularTextView locationName, @NonNull LinearLayout locationView,
      @NonNull RelativeLayout messageLayoutView, @NonNull LinearLayout messageView,
      @NonNull PoppinsMediumTextView tvCCDate, @NonNull PoppinsRegularTextView tvCCMonth,
      @NonNull PoppinsRegularTextView tvCCTitle, @NonNull PoppinsRegularTextView tvCcTime,
      @NonNull PoppinsRegularTextView txtMsg, @NonNull ImageView videobutton) {
    this.rootView = rootView;
    this.attachmentName = attachmentName;
    this.attachmentView = attachmentView;
    this.attachmentview = attachmentview;
    this.attchment = attchment;
    this.cattlecallView = cattlecallView;
    this.codesnippetview = codesnippetview;
    this.contactName = contactName;
    this.contactView = contactView;
    this.cvCodeView = cvCodeView;
    this.llCCDate = llCCDate;
    this.locationName = locationName;
    this.locationView = locationView;
    this.messageLayoutView = messageLayoutView;
    this.messageView = messageView;
    this.tvCCDate = tvCCDate;
    this.tvCCMonth = tvCCMonth;
    this.tvCCTitle = tvCCTitle;
    this.tvCcTime = tvCcTime;
    this.txtMsg = txtMsg;
    this.videobutton = videobutton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the new root itself; when
    // attachToParent is true it is added by hand below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.message_info_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageInfoViewLayoutBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found ends the lookup and its id is reported.
    int id;
    // Each failed lookup breaks out with id still holding the missing id, so the first absent view
    // in this order is the one reported; for example, if attachment_name is present but
    // attachment_view is not, id ends as R.id.attachment_view.
    missingId: {
      id = R.id.attachment_name;
      PoppinsRegularTextView attachmentName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentName == null) {
        break missingId;
      }

      id = R.id.attachment_view;
      LinearLayout attachmentView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentView == null) {
        break missingId;
      }

      id = R.id.attachmentview;
      LinearLayout attachmentview = ViewBindings.findChildViewById(rootView, id);
      if (attachmentview == null) {
        break missingId;
      }

      id = R.id.attchment;
      ImageView attchment = ViewBindings.findChildViewById(rootView, id);
      if (attchment == null) {
        break missingId;
      }

      id = R.id.cattlecall_view;
      LinearLayout cattlecallView = ViewBindings.findChildViewById(rootView, id);
      if (cattlecallView == null) {
        break missingId;
      }

      id = R.id.codesnippetview;
      LinearLayout codesnippetview = ViewBindings.findChildViewById(rootView, id);
      if (codesnippetview == null) {
        break missingId;
      }

      id = R.id.contact_name;
      PoppinsRegularTextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_view;
      LinearLayout contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.cvCodeView;
      CodeView cvCodeView = ViewBindings.findChildViewById(rootView, id);
      if (cvCodeView == null) {
        break missingId;
      }

      id = R.id.llCCDate;
      LinearLayout llCCDate = ViewBindings.findChildViewById(rootView, id);
      if (llCCDate == null) {
        break missingId;
      }

      id = R.id.location_name;
      PoppinsRegularTextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.location_view;
      LinearLayout locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      // The root is this field's view, cast directly; a root of another class throws
      // ClassCastException instead of the missing-view error.
      RelativeLayout messageLayoutView = (RelativeLayout) rootView;

      id = R.id.message_view;
      LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.tvCCDate;
      PoppinsMediumTextView tvCCDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCCDate == null) {
        break missingId;
      }

      id = R.id.tvCCMonth;
      PoppinsRegularTextView tvCCMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCCMonth == null) {
        break missingId;
      }

      id = R.id.tvCCTitle;
      PoppinsRegularTextView tvCCTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCCTitle == null) {
        break missingId;
      }

      id = R.id.tvCcTime;
      PoppinsRegularTextView tvCcTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCcTime == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      PoppinsRegularTextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      id = R.id.videobutton;
      ImageView videobutton = ViewBindings.findChildViewById(rootView, id);
      if (videobutton == null) {
        break missingId;
      }

      // The root is cast again here, so the first constructor argument and messageLayoutView are
      // the same object.
      return new MessageInfoViewLayoutBinding((RelativeLayout) rootView, attachmentName,
          attachmentView, attachmentview, attchment, cattlecallView, codesnippetview, contactName,
          contactView, cvCodeView, llCCDate, locationName, locationView, messageLayoutView,
          messageView, tvCCDate, tvCCMonth, tvCCTitle, tvCcTime, txtMsg, videobutton);
    }
    // Only a break reaches this line; getResourceName gives the full resource name of that id for
    // the message, and a NullPointerException is thrown rather than returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
