/*
 * Holds typed references to the nineteen views of the group_setting_layout resource: eight radio
 * buttons, two radio groups, four relative layouts, text views and a linear layout. Instances come
 * from either inflate overload or from bind on an existing view. Both routes go through bind,
 * which looks each child up by id in a fixed order and constructs the binding only if all are
 * found. Unlike the other bindings, the root is kept as a plain View, so bind accepts any root
 * view type and performs no cast.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

public final class GroupSettingLayoutBinding implements ViewBinding {
  /**
   * Typed as View, not as a specific layout class, so getRoot returns View and bind works whatever
   * the root element is.
   */
  @NonNull
  private final View rootView;

  /**
   * RadioButton under R.id.rbAll. Its pairing with rbAllSelf follows the id names. Which
   * RadioGroup each button sits in is set by the layout, not by this class.
   */
  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbAllSelf;

  @NonNull
  public final RadioButton rbExitGroup;

  @NonNull
  public final RadioButton rbFiles;

  @NonNull
  public final RadioButton rbFilesSelf;

  @NonNull
  public final RadioButton rbGroup;

  @NonNull
  public final RadioButton rbMessages;

  @NonNull
  public final RadioButton rbMessagesSelf;

  /**
   * One of two RadioGroups found here. getCheckedRadioButtonId on it can be compared with the R.id
   * values used in bind to tell which button is selected.
   */
  @NonNull
  public final RadioGroup rgDeleteGroup;

  @NonNull
  public final RadioGroup rgDeleteUser;

  @NonNull
  public final RelativeLayout rlEveryOne;

  @NonNull
  public final RelativeLayout rlGroupDelete;

  @NonNull
  public final RelativeLayout rlGroupExit;

  @NonNull
  public final RelativeLayout rlSelf;

  @NonNull
  public final PoppinsRegularTextView tvDeleteGroup;

  @NonNull
  public final PoppinsMediumTextView tvEveryOne;

  @NonNull
  public final PoppinsRegularTextView tvExitGroupSubmit;

  @NonNull
  public final PoppinsMediumTextView tvSelf;

  /**
   * Despite the tv prefix, this is a LinearLayout, because the field type follows the view's class
   * in the layout and the name follows its id.
   */
  @NonNull
  public final LinearLayout tvTabOptions;

  /**
   * Private so the only source of instances is bind, after every view has been confirmed non-null.
   */
  private GroupSettingLayoutBinding(@NonNull View rootView, @NonNull RadioButton rbAll,
      @NonNull RadioButton rbAllSelf, @NonNull RadioButton rbExitGroup,
      @NonNull RadioButton rbFiles, @NonNull RadioButton rbFilesSelf, @NonNull RadioButton rbGroup,
      @NonNull RadioButton rbMessages, @NonNull RadioButton rbMessagesSelf,
      @NonNull RadioGroup rgDeleteGroup, @NonNull RadioGroup rgDeleteUser,
      @NonNull RelativeLayout rlEveryOne, @NonNull RelativeLayout rlGroupDelete,
      @NonNull RelativeLayout rlGroupExit, @NonNull RelativeLayout rlSelf,
      @NonNull PoppinsRegularTextView tvDeleteGroup, @NonNull PoppinsMediumTextView tvEveryOne,
      @NonNull PoppinsRegularTextView tvExitGroupSubmit, @NonNull PoppinsMediumTextView tvSelf,
      @NonNull LinearLayout tvTabOptions) {
    // The root is stored as given, with no cast, matching the View-typed field.
    this.rootView = rootView;
    this.rbAll = rbAll;
    this.rbAllSelf = rbAllSelf;
    this.rbExitGroup = rbExitGroup;
    this.rbFiles = rbFiles;
    this.rbFilesSelf = rbFilesSelf;
    this.rbGroup = rbGroup;
    this.rbMessages = rbMessages;
    this.rbMessagesSelf = rbMessagesSelf;
    this.rgDeleteGroup = rgDeleteGroup;
    this.rgDeleteUser = rgDeleteUser;
    this.rlEveryOne = rlEveryOne;
    this.rlGroupDelete = rlGroupDelete;
    this.rlGroupExit = rlGroupExit;
    this.rlSelf = rlSelf;
    this.tvDeleteGroup = tvDeleteGroup;
    this.tvEveryOne = tvEveryOne;
    this.tvExitGroupSubmit = tvExitGroupSubmit;
    this.tvSelf = tvSelf;
    this.tvTabOptions = tvTabOptions;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the exact view passed to bind, for setContentView or adding to a parent.
    return rootView;
  }

  @NonNull
  public static GroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no LayoutParams are built from the root's layout_* attributes until the
    // caller adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create LayoutParams for the root. attachToRoot is false so
    // the inflated root itself is returned, and attaching happens separately below.
    View root = inflater.inflate(R.layout.group_setting_layout, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because both overloads end here, a missing id fails at inflation time.
    return bind(root);
  }

  @NonNull
  public static GroupSettingLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The first null lookup exits this block and skips the constructor. If both rbFiles and tvSelf
    // were absent, only rbFiles would be named, because it is checked first.
    missingId: {
      id = R.id.rbAll;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rbAllSelf;
      RadioButton rbAllSelf = ViewBindings.findChildViewById(rootView, id);
      if (rbAllSelf == null) {
        break missingId;
      }

      id = R.id.rbExitGroup;
      RadioButton rbExitGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbExitGroup == null) {
        break missingId;
      }

      id = R.id.rbFiles;
      RadioButton rbFiles = ViewBindings.findChildViewById(rootView, id);
      if (rbFiles == null) {
        break missingId;
      }

      id = R.id.rbFilesSelf;
      RadioButton rbFilesSelf = ViewBindings.findChildViewById(rootView, id);
      if (rbFilesSelf == null) {
        break missingId;
      }

      id = R.id.rbGroup;
      RadioButton rbGroup = ViewBindings.findChildViewById(rootView, id);
      if (rbGroup == null) {
        break missingId;
      }

      id = R.id.rbMessages;
      RadioButton rbMessages = ViewBindings.findChildViewById(rootView, id);
      if (rbMessages == null) {
        break missingId;
      }

      id = R.id.rbMessagesSelf;
      RadioButton rbMessagesSelf = ViewBindings.findChildViewById(rootView, id);
      if (rbMessagesSelf == null) {
        break missingId;
      }

      // The RadioGroups are looked up like any other view. Their child buttons above were found
      // directly by id, not through the group.
      id = R.id.rgDeleteGroup;
      RadioGroup rgDeleteGroup = ViewBindings.findChildViewById(rootView, id);
      if (rgDeleteGroup == null) {
        break missingId;
      }

      id = R.id.rgDeleteUser;
      RadioGroup rgDeleteUser = ViewBindings.findChildViewById(rootView, id);
      if (rgDeleteUser == null) {
        break missingId;
      }

      id = R.id.rlEveryOne;
      RelativeLayout rlEveryOne = ViewBindings.findChildViewById(rootView, id);
      if (rlEveryOne == null) {
        break missingId;
      }

      id = R.id.rlGroupDelete;
      RelativeLayout rlGroupDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupDelete == null) {
        break missingId;
      }

      id = R.id.rlGroupExit;
      RelativeLayout rlGroupExit = ViewBindings.findChildViewById(rootView, id);
      if (rlGroupExit == null) {
        break missingId;
      }

      id = R.id.rlSelf;
      RelativeLayout rlSelf = ViewBindings.findChildViewById(rootView, id);
      if (rlSelf == null) {
        break missingId;
      }

      id = R.id.tvDeleteGroup;
      PoppinsRegularTextView tvDeleteGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteGroup == null) {
        break missingId;
      }

      id = R.id.tvEveryOne;
      PoppinsMediumTextView tvEveryOne = ViewBindings.findChildViewById(rootView, id);
      if (tvEveryOne == null) {
        break missingId;
      }

      id = R.id.tvExitGroupSubmit;
      PoppinsRegularTextView tvExitGroupSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvExitGroupSubmit == null) {
        break missingId;
      }

      id = R.id.tvSelf;
      PoppinsMediumTextView tvSelf = ViewBindings.findChildViewById(rootView, id);
      if (tvSelf == null) {
        break missingId;
      }

      // The last lookup. Past this point every local is non-null.
      id = R.id.tvTabOptions;
      LinearLayout tvTabOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvTabOptions == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. rootView is passed unchanged, so any View
      // type is accepted as the root.
      return new GroupSettingLayoutBinding(rootView, rbAll, rbAllSelf, rbExitGroup, rbFiles,
          rbFilesSelf, rbGroup, rbMessages, rbMessagesSelf, rgDeleteGroup, rgDeleteUser, rlEveryOne,
          rlGroupDelete, rlGroupExit, rlSelf, tvDeleteGroup, tvEveryOne, tvExitGroupSubmit, tvSelf,
          tvTabOptions);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns it
    // into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws here rather than returning null, so a partly filled GroupSettingLayoutBinding is
    // never created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
