/*
 * Declares the abstract data-binding holder for profile_info_layout: forty-nine final, typed view
 * references, all assigned once through one protected constructor. The static inflate and bind
 * methods never construct the object themselves; they pass the layout resource id and a binding
 * component to ViewDataBinding, which returns a concrete subclass such as
 * ProfileInfoLayoutBindingImpl in this package, and that subclass extracts the views and calls the
 * constructor. The non-deprecated overloads supply DataBindingUtil's default component, while the
 * deprecated ones take the component from the caller.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torviro.troopmessenger.R;

/**
 * Abstract, so view references and factory methods live here while dirty-flag tracking and binding
 * execution are left to the subclass.
 */
public abstract class ProfileInfoLayoutBinding extends ViewDataBinding {
  /**
   * Each field's type is fixed by the matching constructor parameter, and the subclass casts its
   * mapped view to exactly that type, so changing a view's class in the layout must be mirrored in
   * both places or construction fails with ClassCastException.
   */
  @NonNull
  public final TextView businessCompany;

  @NonNull
  public final TextView businessDesignation;

  @NonNull
  public final TextView businessEmail;

  @NonNull
  public final TextView businessLocation;

  @NonNull
  public final ConstraintLayout clCallView;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final ImageView favImage;

  @NonNull
  public final TextView favcaht;

  @NonNull
  public final ImageView ivAudioCall;

  @NonNull
  public final ImageView ivCopyEmail;

  @NonNull
  public final ImageView ivCopyMobile;

  @NonNull
  public final ImageView ivEmaiIcon;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivProfieImage;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final ImageView ivmobileIcon;

  @NonNull
  public final LinearLayout llCompany;

  @NonNull
  public final LinearLayout llDesignation;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llFav;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llMobile;

  @NonNull
  public final ImageView mobileIcon;

  @NonNull
  public final TextView mutecaht;

  @NonNull
  public final ImageView mutedImage;

  @NonNull
  public final SwitchCompat pinMuteStatus;

  @NonNull
  public final ImageView profilePic;

  @NonNull
  public final LinearLayout rlPinMuteStatus;

  @NonNull
  public final RelativeLayout rlProfile;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView tvBusinessDetails;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvDesignation;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPersonalDetails;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final LinearLayout userChangeFav;

  @NonNull
  public final LinearLayout userChangeMuted;

  @NonNull
  public final ImageView userChangeProfilePic;

  @NonNull
  public final LinearLayout userChangeStatus;

  @NonNull
  public final TextView userCompany;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userLocation;

  @NonNull
  public final TextView userMobile;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userStatus;

  /**
   * Parameters follow field order rather than the layout's view order, so a subclass must pass
   * each view in exactly this position; swapping two arguments of the same type, such as two
   * TextViews, still compiles but points the fields at the wrong views. _localFieldCount tells the
   * base class how many observable fields it tracks.
   */
  protected ProfileInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView businessCompany, TextView businessDesignation, TextView businessEmail,
      TextView businessLocation, ConstraintLayout clCallView, ImageView companyIcon,
      ImageView favImage, TextView favcaht, ImageView ivAudioCall, ImageView ivCopyEmail,
      ImageView ivCopyMobile, ImageView ivEmaiIcon, ImageView ivMessage, ImageView ivProfieImage,
      ImageView ivVideoCall, ImageView ivmobileIcon, LinearLayout llCompany,
      LinearLayout llDesignation, LinearLayout llEmail, LinearLayout llFav,
      LinearLayout llLocation, LinearLayout llMobile, ImageView mobileIcon, TextView mutecaht,
      ImageView mutedImage, SwitchCompat pinMuteStatus, ImageView profilePic,
      LinearLayout rlPinMuteStatus, RelativeLayout rlProfile, ImageView statusImage,
      TextView tvBusinessDetails, TextView tvCompany, TextView tvDesignation, TextView tvEmail,
      TextView tvLocation, TextView tvMobile, TextView tvName, TextView tvPersonalDetails,
      TextView tvUserName, LinearLayout userChangeFav, LinearLayout userChangeMuted,
      ImageView userChangeProfilePic, LinearLayout userChangeStatus, TextView userCompany,
      TextView userEmail, TextView userLocation, TextView userMobile, TextView userName,
      TextView userStatus) {
    // The base class is initialised with the component, root and observable-field count before any
    // view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.businessCompany = businessCompany;
    this.businessDesignation = businessDesignation;
    this.businessEmail = businessEmail;
    this.businessLocation = businessLocation;
    this.clCallView = clCallView;
    this.companyIcon = companyIcon;
    this.favImage = favImage;
    this.favcaht = favcaht;
    this.ivAudioCall = ivAudioCall;
    this.ivCopyEmail = ivCopyEmail;
    this.ivCopyMobile = ivCopyMobile;
    this.ivEmaiIcon = ivEmaiIcon;
    this.ivMessage = ivMessage;
    this.ivProfieImage = ivProfieImage;
    this.ivVideoCall = ivVideoCall;
    this.ivmobileIcon = ivmobileIcon;
    this.llCompany = llCompany;
    this.llDesignation = llDesignation;
    this.llEmail = llEmail;
    this.llFav = llFav;
    this.llLocation = llLocation;
    this.llMobile = llMobile;
    this.mobileIcon = mobileIcon;
    this.mutecaht = mutecaht;
    this.mutedImage = mutedImage;
    this.pinMuteStatus = pinMuteStatus;
    this.profilePic = profilePic;
    this.rlPinMuteStatus = rlPinMuteStatus;
    this.rlProfile = rlProfile;
    this.statusImage = statusImage;
    this.tvBusinessDetails = tvBusinessDetails;
    this.tvCompany = tvCompany;
    this.tvDesignation = tvDesignation;
    this.tvEmail = tvEmail;
    this.tvLocation = tvLocation;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvPersonalDetails = tvPersonalDetails;
    this.tvUserName = tvUserName;
    this.userChangeFav = userChangeFav;
    this.userChangeMuted = userChangeMuted;
    this.userChangeProfilePic = userChangeProfilePic;
    this.userChangeStatus = userChangeStatus;
    this.userCompany = userCompany;
    this.userEmail = userEmail;
    this.userLocation = userLocation;
    this.userMobile = userMobile;
    this.userName = userName;
    this.userStatus = userStatus;
  }

  @NonNull
  public static ProfileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and defers to the four-argument overload, so
    // both paths inflate the same way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates profile_info_layout under root, attaching it when attachToRoot is
    // true, and returns the binding for the inflated tree typed as this class.
    return ViewDataBinding.<ProfileInfoLayoutBinding>inflateInternal(inflater, R.layout.profile_info_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent layout params and stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and no attach, but with a caller-chosen
    // component.
    return ViewDataBinding.<ProfileInfoLayoutBinding>inflateInternal(inflater, R.layout.profile_info_layout, null, false, component);
  }

  public static ProfileInfoLayoutBinding bind(@NonNull View view) {
    // Binds an already inflated tree using the default component instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileInfoLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding from the view and the layout id; the cast narrows its
    // ViewDataBinding result to this type.
    return (ProfileInfoLayoutBinding)bind(component, view, R.layout.profile_info_layout);
  }
}
