/*
 * Binds the message_info_item layout, a LinearLayout row, to typed fields covering a delivered
 * section, a read section, a picture holder and name views. Either inflate method builds the row
 * and calls bind. bind checks thirteen children by id in field order and takes item directly from
 * the root. It then either builds the binding or throws NullPointerException with the name of the
 * first id not found.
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

/**
 * Every field is final and set once in the private constructor, so a returned binding always has
 * all fourteen view references and a root.
 */
public final class MessageInfoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout deliverView;

  @NonNull
  public final PoppinsRegularTextView deliverdTime;

  @NonNull
  public final PoppinsRegularTextView deliveredLable;

  @NonNull
  public final RelativeLayout imageHolder;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final PoppinsRegularTextView readLable;

  @NonNull
  public final PoppinsRegularTextView readTime;

  @NonNull
  public final RelativeLayout readView;

  @NonNull
  public final RelativeLayout rlReadReceiptViewMarkear;

  @NonNull
  public final RelativeLayout rlReadReceiveView;

  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  private MessageInfoItemBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout deliverView, @NonNull PoppinsRegularTextView deliverdTime,
      @NonNull PoppinsRegularTextView deliveredLable, @NonNull RelativeLayout imageHolder,
      @NonNull LinearLayout item, @NonNull LinearLayout llData,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull PoppinsRegularTextView readLable,
      @NonNull PoppinsRegularTextView readTime, @NonNull RelativeLayout readView,
      @NonNull RelativeLayout rlReadReceiptViewMarkear,
      @NonNull RelativeLayout rlReadReceiveView, @NonNull PoppinsMediumTextView userName,
      @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.deliverView = deliverView;
    this.deliverdTime = deliverdTime;
    this.deliveredLable = deliveredLable;
    this.imageHolder = imageHolder;
    this.item = item;
    this.llData = llData;
    this.noUserPic = noUserPic;
    this.readLable = readLable;
    this.readTime = readTime;
    this.readView = readView;
    this.rlReadReceiptViewMarkear = rlReadReceiptViewMarkear;
    this.rlReadReceiveView = rlReadReceiveView;
    this.userName = userName;
    this.userPic = userPic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root keeps default layout params until
    // something adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the root take layout params for that parent
    // without being added; addView then attaches it only on request, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.message_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageInfoItemBinding bind(@NonNull View rootView) {
    // When a child view is missing, id holds the id that failed the lookup.
    int id;
    // Several ids use underscores, such as deliver_view and read_time, while their fields are
    // camel case; the ids here must match the layout's ids, not the field names.
    missingId: {
      id = R.id.deliver_view;
      RelativeLayout deliverView = ViewBindings.findChildViewById(rootView, id);
      if (deliverView == null) {
        break missingId;
      }

      id = R.id.deliverd_time;
      PoppinsRegularTextView deliverdTime = ViewBindings.findChildViewById(rootView, id);
      if (deliverdTime == null) {
        break missingId;
      }

      // With deliver_view and deliverd_time present but delivered_lable absent, id becomes
      // R.id.delivered_lable and the break runs, so the message reads the full resource name of
      // delivered_lable.
      id = R.id.delivered_lable;
      PoppinsRegularTextView deliveredLable = ViewBindings.findChildViewById(rootView, id);
      if (deliveredLable == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      // item is the root itself, taken by cast because findChildViewById only searches the root's
      // descendants; a root that is not a LinearLayout throws ClassCastException here, after four
      // lookups have already run.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.llData;
      LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.noUserPic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.read_lable;
      PoppinsRegularTextView readLable = ViewBindings.findChildViewById(rootView, id);
      if (readLable == null) {
        break missingId;
      }

      id = R.id.read_time;
      PoppinsRegularTextView readTime = ViewBindings.findChildViewById(rootView, id);
      if (readTime == null) {
        break missingId;
      }

      id = R.id.read_view;
      RelativeLayout readView = ViewBindings.findChildViewById(rootView, id);
      if (readView == null) {
        break missingId;
      }

      id = R.id.rlReadReceiptViewMarkear;
      RelativeLayout rlReadReceiptViewMarkear = ViewBindings.findChildViewById(rootView, id);
      if (rlReadReceiptViewMarkear == null) {
        break missingId;
      }

      id = R.id.rlReadReceiveView;
      RelativeLayout rlReadReceiveView = ViewBindings.findChildViewById(rootView, id);
      if (rlReadReceiveView == null) {
        break missingId;
      }

      id = R.id.userName;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; root and item are the same object passed
      // twice.
      return new MessageInfoItemBinding((LinearLayout) rootView, deliverView, deliverdTime,
          deliveredLable, imageHolder, item, llData, noUserPic, readLable, readTime, readView,
          rlReadReceiptViewMarkear, rlReadReceiveView, userName, userPic);
    }
    // getResourceName maps the id back to its package:id/name text; this step runs only after a
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
