/*
 * Binds the views of the settings layout resource to typed fields, so callers reach each child
 * without their own ID lookups. Both inflate overloads build the view tree from
 * R.layout.setting_layout and pass its root to bind. bind searches that tree for every required
 * child by ID. It either returns a binding with every field set or throws, naming the first view
 * it could not find. All fields are final and set once, so one binding always refers to the views
 * of the single tree it was built from.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.R;

/**
 * The constructor is private, so instances come only from inflate or bind. Each instance holds 34
 * public child references plus the private root.
 */
public final class SettingLayoutBinding implements ViewBinding {
  /**
   * This is the exact View object handed to bind, cast to LinearLayout. bind must therefore
   * receive a LinearLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iVLanguage;

  @NonNull
  public final ImageView iVTheme;

  @NonNull
  public final ImageView ivAcivity;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final ImageView ivPassword;

  @NonNull
  public final ImageView ivPreference;

  @NonNull
  public final ImageView ivSecurity;

  @NonNull
  public final ImageView ivWallPaper;

  @NonNull
  public final LinearLayout llBottomView;

  @NonNull
  public final LinearLayout nameView;

  /**
   * Unlike the other fields, this name does not match its resource ID: it is looked up as
   * R.id.next_button. Renaming the ID in the layout requires changing the lookup in bind, not this
   * field.
   */
  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final LinearLayout rlActivity;

  @NonNull
  public final LinearLayout rlFiles;

  @NonNull
  public final LinearLayout rlLanguage;

  @NonNull
  public final LinearLayout rlNotification;

  @NonNull
  public final LinearLayout rlPassword;

  @NonNull
  public final LinearLayout rlPreference;

  @NonNull
  public final LinearLayout rlSecurity;

  @NonNull
  public final LinearLayout rlTheme;

  @NonNull
  public final LinearLayout rlWallPaper;

  @NonNull
  public final RelativeLayout topView;

  @NonNull
  public final TextView tvActivity;

  @NonNull
  public final TextView tvDesignation;

  @NonNull
  public final TextView tvFiles;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvNotifiction;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPreference;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvSecurity;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvWallPaper;

  @NonNull
  public final ImageView userPic;

  /**
   * Only bind calls this, passing arguments in exactly this parameter order. Many neighbouring
   * parameters share a type, so swapping two of them still compiles but silently binds the wrong
   * views. Keep this list, the field list and the call in bind in step.
   */
  private SettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView iVLanguage,
      @NonNull ImageView iVTheme, @NonNull ImageView ivAcivity, @NonNull ImageView ivFile,
      @NonNull ImageView ivNotification, @NonNull ImageView ivPassword,
      @NonNull ImageView ivPreference, @NonNull ImageView ivSecurity,
      @NonNull ImageView ivWallPaper, @NonNull LinearLayout llBottomView,
      @NonNull LinearLayout nameView, @NonNull ImageView nextButton,
      @NonNull LinearLayout rlActivity, @NonNull LinearLayout rlFiles,
      @NonNull LinearLayout rlLanguage, @NonNull LinearLayout rlNotification,
      @NonNull LinearLayout rlPassword, @NonNull LinearLayout rlPreference,
      @NonNull LinearLayout rlSecurity, @NonNull LinearLayout rlTheme,
      @NonNull LinearLayout rlWallPaper, @NonNull RelativeLayout topView,
      @NonNull TextView tvActivity, @NonNull TextView tvDesignation, @NonNull TextView tvFiles,
      @NonNull TextView tvLanguage, @NonNull TextView tvNotifiction, @NonNull TextView tvPassword,
      @NonNull TextView tvPreference, @NonNull TextView tvProfileName, @NonNull TextView tvSecurity,
      @NonNull TextView tvTheme, @NonNull TextView tvWallPaper, @NonNull ImageView userPic) {
    this.rootView = rootView;
    this.iVLanguage = iVLanguage;
    this.iVTheme = iVTheme;
    this.ivAcivity = ivAcivity;
    this.ivFile = ivFile;
    this.ivNotification = ivNotification;
    this.ivPassword = ivPassword;
    this.ivPreference = ivPreference;
    this.ivSecurity = ivSecurity;
    this.ivWallPaper = ivWallPaper;
    this.llBottomView = llBottomView;
    this.nameView = nameView;
    this.nextButton = nextButton;
    this.rlActivity = rlActivity;
    this.rlFiles = rlFiles;
    this.rlLanguage = rlLanguage;
    this.rlNotification = rlNotification;
    this.rlPassword = rlPassword;
    this.rlPreference = rlPreference;
    this.rlSecurity = rlSecurity;
    this.rlTheme = rlTheme;
    this.rlWallPaper = rlWallPaper;
    this.topView = topView;
    this.tvActivity = tvActivity;
    this.tvDesignation = tvDesignation;
    this.tvFiles = tvFiles;
    this.tvLanguage = tvLanguage;
    this.tvNotifiction = tvNotifiction;
    this.tvPassword = tvPassword;
    this.tvPreference = tvPreference;
    this.tvProfileName = tvProfileName;
    this.tvSecurity = tvSecurity;
    this.tvTheme = tvTheme;
    this.tvWallPaper = tvWallPaper;
    this.userPic = userPic;
  }

  /**
   * Returns the outermost view of the layout. This is what a caller attaches to a window or
   * parent, for example as an activity's content view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment. The inflater then has no parent from which to
   * build the root's LayoutParams, and the returned root is detached until the caller adds it
   * somewhere.
   */
  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater create LayoutParams for the root that suit that parent's
   * type. When attachToParent is true, parent must be non-null, because it is dereferenced
   * directly.
   */
  @NonNull
  public static SettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attachment it would return the parent rather
    // than the layout's own root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.setting_layout, parent, false);
    // Attaching by hand after inflation has the same visible effect as inflating with attachment,
    // while root still refers to the layout's top LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every one of the 34 lookups must succeed. There is no optional view, so a layout variant
   * lacking any of these IDs cannot be bound and throws instead.
   */
  @NonNull
  public static SettingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the return at its end and jumps straight to the throw
    // below. The block has no other exit, so the throw runs only after some lookup returned null.
    missingId: {
      // The ID is stored in the shared variable before each search. At a break, that variable
      // therefore still holds the ID that was not found, which the throw turns into a name.
      id = R.id.iVLanguage;
      // ViewBindings.findChildViewById searches among rootView's descendants and returns null when
      // no view carries the ID. The result is assigned to the declared widget type, so a view of
      // another type under this ID fails with ClassCastException rather than null.
      ImageView iVLanguage = ViewBindings.findChildViewById(rootView, id);
      if (iVLanguage == null) {
        break missingId;
      }

      id = R.id.iVTheme;
      ImageView iVTheme = ViewBindings.findChildViewById(rootView, id);
      if (iVTheme == null) {
        break missingId;
      }

      id = R.id.ivAcivity;
      ImageView ivAcivity = ViewBindings.findChildViewById(rootView, id);
      if (ivAcivity == null) {
        break missingId;
      }

      id = R.id.ivFile;
      ImageView ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.ivNotification;
      ImageView ivNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivNotification == null) {
        break missingId;
      }

      id = R.id.ivPassword;
      ImageView ivPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.ivPreference;
      ImageView ivPreference = ViewBindings.findChildViewById(rootView, id);
      if (ivPreference == null) {
        break missingId;
      }

      id = R.id.ivSecurity;
      ImageView ivSecurity = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurity == null) {
        break missingId;
      }

      id = R.id.ivWallPaper;
      ImageView ivWallPaper = ViewBindings.findChildViewById(rootView, id);
      if (ivWallPaper == null) {
        break missingId;
      }

      // The containers are checked only for presence, like every other child. Their position in
      // the tree is not checked, so moving a view between containers in the layout still binds
      // correctly.
      id = R.id.llBottomView;
      LinearLayout llBottomView = ViewBindings.findChildViewById(rootView, id);
      if (llBottomView == null) {
        break missingId;
      }

      id = R.id.nameView;
      LinearLayout nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.rlActivity;
      LinearLayout rlActivity = ViewBindings.findChildViewById(rootView, id);
      if (rlActivity == null) {
        break missingId;
      }

      id = R.id.rlFiles;
      LinearLayout rlFiles = ViewBindings.findChildViewById(rootView, id);
      if (rlFiles == null) {
        break missingId;
      }

      id = R.id.rlLanguage;
      LinearLayout rlLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlLanguage == null) {
        break missingId;
      }

      id = R.id.rlNotification;
      LinearLayout rlNotification = ViewBindings.findChildViewById(rootView, id);
      if (rlNotification == null) {
        break missingId;
      }

      id = R.id.rlPassword;
      LinearLayout rlPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rlPreference;
      LinearLayout rlPreference = ViewBindings.findChildViewById(rootView, id);
      if (rlPreference == null) {
        break missingId;
      }

      id = R.id.rlSecurity;
      LinearLayout rlSecurity = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurity == null) {
        break missingId;
      }

      id = R.id.rlTheme;
      LinearLayout rlTheme = ViewBindings.findChildViewById(rootView, id);
      if (rlTheme == null) {
        break missingId;
      }

      id = R.id.rlWallPaper;
      LinearLayout rlWallPaper = ViewBindings.findChildViewById(rootView, id);
      if (rlWallPaper == null) {
        break missingId;
      }

      // topView is the only RelativeLayout here. If the layout gives this ID to a different widget
      // type, the assignment fails with ClassCastException rather than taking the missing-view
      // path.
      id = R.id.topView;
      RelativeLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvActivity;
      TextView tvActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvActivity == null) {
        break missingId;
      }

      id = R.id.tvDesignation;
      TextView tvDesignation = ViewBindings.findChildViewById(rootView, id);
      if (tvDesignation == null) {
        break missingId;
      }

      id = R.id.tvFiles;
      TextView tvFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvFiles == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvNotifiction;
      TextView tvNotifiction = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifiction == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tvPreference;
      TextView tvPreference = ViewBindings.findChildViewById(rootView, id);
      if (tvPreference == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvSecurity;
      TextView tvSecurity = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurity == null) {
        break missingId;
      }

      id = R.id.tvTheme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tvWallPaper;
      TextView tvWallPaper = ViewBindings.findChildViewById(rootView, id);
      if (tvWallPaper == null) {
        break missingId;
      }

      // Lookups run in declaration order, so that order decides which absence gets reported. If
      // both tvTheme and userPic were missing, the break happens at tvTheme, and only that ID
      // reaches the message.
      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      // Reached only when all 34 lookups returned non-null, so the @NonNull annotations on the
      // fields hold for every binding.
      return new SettingLayoutBinding((LinearLayout) rootView, iVLanguage, iVTheme, ivAcivity,
          ivFile, ivNotification, ivPassword, ivPreference, ivSecurity, ivWallPaper, llBottomView,
          nameView, nextButton, rlActivity, rlFiles, rlLanguage, rlNotification, rlPassword,
          rlPreference, rlSecurity, rlTheme, rlWallPaper, topView, tvActivity, tvDesignation,
          tvFiles, tvLanguage, tvNotifiction, tvPassword, tvPreference, tvProfileName, tvSecurity,
          tvTheme, tvWallPaper, userPic);
    }
    // getResourceName turns the numeric ID into its package, type and entry form, so the message
    // names the view instead of showing a number. It would itself throw
    // Resources.NotFoundException if the ID were unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is raised, never returned as null. A caller therefore never receives a partly filled
    // binding and needs no null checks on the fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
