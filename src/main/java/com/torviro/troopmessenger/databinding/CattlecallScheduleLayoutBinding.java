/*
 * Binds the views of R.layout.cattlecall_schedule_layout to typed, final fields so callers can
 * reach them without repeated id lookups. A caller either inflates the layout through one of the
 * two inflate overloads, which both end in bind, or passes an already inflated root straight to
 * bind. bind looks up each required child by id in a fixed order. It stops at the first one it
 * cannot find and throws with that id's resource name; otherwise it hands every found view to the
 * private constructor. An instance holds nothing but these references, and getRoot returns the
 * top-level RelativeLayout under which all the other fields were found.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.PoppinsLightItalicTextView;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Instances come only from bind, because the constructor is private, so every instance that exists
 * has had each of its child references checked as present.
 */
public final class CattlecallScheduleLayoutBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, kept private and exposed only through getRoot, whose narrowed
   * return type spares callers a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the view found under the R.id constant of the same name. bind refuses
   * to build an instance when any one is absent, so these NonNull marks hold for the object's
   * whole life.
   */
  @NonNull
  public final AutoCompleteTextView acsTimezone;

  @NonNull
  public final PoppinsRegularEd etDescription;

  @NonNull
  public final PoppinsRegularEd etPassword;

  @NonNull
  public final PoppinsRegularEd etTitle;

  @NonNull
  public final ImageView ivAddCcMember;

  @NonNull
  public final ImageView ivAttachmentPic;

  @NonNull
  public final ImageButton ivCheckAudio;

  @NonNull
  public final ImageButton ivCheckVideo;

  @NonNull
  public final ImageView ivClearPassword;

  /**
   * The declared type here is RelativeLayout. If the layout resource puts a different view class
   * under this id, the implicit cast in bind throws ClassCastException rather than reporting a
   * missing view.
   */
  @NonNull
  public final RelativeLayout llButtonsView;

  @NonNull
  public final LinearLayout llCCDate;

  @NonNull
  public final RelativeLayout llInviteStatusView;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final RecyclerView rcvAttachmentList;

  @NonNull
  public final RecyclerView rcvMemberList;

  @NonNull
  public final RelativeLayout rlAddMembersView;

  @NonNull
  public final RelativeLayout rlAddtoGoogleCalendar;

  @NonNull
  public final RelativeLayout rlAditionalSettings;

  @NonNull
  public final RelativeLayout rlAdvanceSetting;

  @NonNull
  public final RelativeLayout rlAudio;

  @NonNull
  public final RelativeLayout rlBottomView;

  @NonNull
  public final RelativeLayout rlEnableJoinBefore;

  @NonNull
  public final RelativeLayout rlEnableMeetingRoom;

  @NonNull
  public final RelativeLayout rlMultipleParicipants;

  @NonNull
  public final RelativeLayout rlSecTime;

  /**
   * Declared as LinearLayout, unlike most rl fields, and bind assigns the found view to a
   * LinearLayout local. Changing the view class in the layout means changing this type as well.
   */
  @NonNull
  public final LinearLayout rlTimeZone;

  @NonNull
  public final RelativeLayout rlUserInterest;

  @NonNull
  public final RelativeLayout rlUserRecordMeeting;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final SwitchCompat switchEnableJoin;

  @NonNull
  public final SwitchCompat switchEnableMeetRoom;

  @NonNull
  public final SwitchCompat switchGoogleCalendar;

  @NonNull
  public final SwitchCompat switchInterest;

  @NonNull
  public final SwitchCompat switchMultipleParticipants;

  @NonNull
  public final SwitchCompat switchRecordMeeting;

  /**
   * The spelling of this field and of swithcInvite matches the R.id constants used in bind.
   * Renaming the view id in the layout resource needs the same change there, or bind stops
   * compiling.
   */
  @NonNull
  public final SwitchCompat swithcButtonActive;

  @NonNull
  public final SwitchCompat swithcInvite;

  @NonNull
  public final PoppinsRegularTextView tvAddGoogleCalendar;

  @NonNull
  public final PoppinsLightItalicTextView tvAddMember;

  /**
   * A plain TextView, while the neighbouring text fields use the Poppins view types. The field
   * type must stay compatible with the class the layout declares for this id.
   */
  @NonNull
  public final TextView tvAdditionalSettings;

  @NonNull
  public final TextView tvAdvacnceSettings;

  @NonNull
  public final PoppinsRegularTextView tvCCMonth;

  @NonNull
  public final PoppinsRegularTextView tvCancel;

  @NonNull
  public final PoppinsMediumTextView tvDatePicker;

  @NonNull
  public final PoppinsRegularTextView tvEnableJoin;

  @NonNull
  public final PoppinsRegularTextView tvEnableMeetingRoom;

  @NonNull
  public final PoppinsLightItalicTextView tvFrom;

  @NonNull
  public final PoppinsRegularTextView tvFromTime;

  @NonNull
  public final PoppinsRegularTextView tvInterest;

  @NonNull
  public final PoppinsRegularTextView tvMultipleParticipants;

  @NonNull
  public final PoppinsLightItalicTextView tvPasswordText;

  @NonNull
  public final PoppinsRegularTextView tvSubmit;

  @NonNull
  public final PoppinsRegularTextView tvTimezoneAbbr;

  @NonNull
  public final PoppinsLightItalicTextView tvTitle;

  @NonNull
  public final PoppinsLightItalicTextView tvTo;

  @NonNull
  public final PoppinsRegularTextView tvToTime;

  @NonNull
  public final PoppinsRegularTextView tvUserRecordMeeting;

  /**
   * Typed only as View, so any view class under this id passes bind without a cast failure.
   */
  @NonNull
  public final View viewPssword;

  @NonNull
  public final View viewUnderLineView;

  /**
   * Only stores references. It makes no null checks of its own and relies on bind having verified
   * every argument. The argument order in bind's call must match this parameter list exactly,
   * because many parameters share a type, and a swap would still compile but wire the wrong view
   * to a field.
   */
  private CattlecallScheduleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView acsTimezone, @NonNull PoppinsRegularEd etDescription,
      @NonNull PoppinsRegularEd etPassword, @NonNull PoppinsRegularEd etTitle,
      @NonNull ImageView ivAddCcMember, @NonNull ImageView ivAttachmentPic,
      @NonNull ImageButton ivCheckAudio, @NonNull ImageButton ivCheckVideo,
      @NonNull ImageView ivClearPassword, @NonNull RelativeLayout llButtonsView,
      @NonNull LinearLayout llCCDate, @NonNull RelativeLayout llInviteStatusView,
      @NonNull LinearLayout llTime, @NonNull RecyclerView rcvAttachmentList,
      @NonNull RecyclerView rcvMemberList, @NonNull RelativeLayout rlAddMembersView,
      @NonNull RelativeLayout rlAddtoGoogleCalendar, @NonNull RelativeLayout rlAditionalSettings,
      @NonNull RelativeLayout rlAdvanceSetting, @NonNull RelativeLayout rlAudio,
      @NonNull RelativeLayout rlBottomView, @NonNull RelativeLayout rlEnableJoinBefore,
      @NonNull RelativeLayout rlEnableMeetingRoom, @NonNull RelativeLayout rlMultipleParicipants,
      @NonNull RelativeLayout rlSecTime, @NonNull LinearLayout rlTimeZone,
      @NonNull RelativeLayout rlUserInterest, @NonNull RelativeLayout rlUserRecordMeeting,
      @NonNull RelativeLayout rlVideo, @NonNull SwitchCompat switchEnableJoin,
      @NonNull SwitchCompat switchEnableMeetRoom, @NonNull SwitchCompat switchGoogleCalendar,
      @NonNull SwitchCompat switchInterest, @NonNull SwitchCompat switchMultipleParticipants,
      @NonNull SwitchCompat switchRecordMeeting, @NonNull SwitchCompat swithcButtonActive,
      @NonNull SwitchCompat swithcInvite,
      @NonNull PoppinsRegularTextView tvAddGoogleCalendar,
      @NonNull PoppinsLightItalicTextView tvAddMember, @NonNull TextView tvAdditionalSettings,
      @NonNull TextView tvAdvacnceSettings, @NonNull PoppinsRegularTextView tvCCMonth,
      @NonNull PoppinsRegularTextView tvCancel, @NonNull PoppinsMediumTextView tvDatePicker,
      @NonNull PoppinsRegularTextView tvEnableJoin,
      @NonNull PoppinsRegularTextView tvEnableMeetingRoom,
      @NonNull PoppinsLightItalicTextView tvFrom, @NonNull PoppinsRegularTextView tvFromTime,
      @NonNull PoppinsRegularTextView tvInterest,
      @NonNull PoppinsRegularTextView tvMultipleParticipants,
      @NonNull PoppinsLightItalicTextView tvPasswordText, @NonNull PoppinsRegularTextView tvSubmit,
      @NonNull PoppinsRegularTextView tvTimezoneAbbr, @NonNull PoppinsLightItalicTextView tvTitle,
      @NonNull PoppinsLightItalicTextView tvTo, @NonNull PoppinsRegularTextView tvToTime,
      @NonNull PoppinsRegularTextView tvUserRecordMeeting, @NonNull View viewPssword,
      @NonNull View viewUnderLineView) {
    this.rootView = rootView;
    this.acsTimezone = acsTimezone;
    this.etDescription = etDescription;
    this.etPassword = etPassword;
    this.etTitle = etTitle;
    this.ivAddCcMember = ivAddCcMember;
    this.ivAttachmentPic = ivAttachmentPic;
    this.ivCheckAudio = ivCheckAudio;
    this.ivCheckVideo = ivCheckVideo;
    this.ivClearPassword = ivClearPassword;
    this.llButtonsView = llButtonsView;
    this.llCCDate = llCCDate;
    this.llInviteStatusView = llInviteStatusView;
    this.llTime = llTime;
    this.rcvAttachmentList = rcvAttachmentList;
    this.rcvMemberList = rcvMemberList;
    this.rlAddMembersView = rlAddMembersView;
    this.rlAddtoGoogleCalendar = rlAddtoGoogleCalendar;
    this.rlAditionalSettings = rlAditionalSettings;
    this.rlAdvanceSetting = rlAdvanceSetting;
    this.rlAudio = rlAudio;
    this.rlBottomView = rlBottomView;
    this.rlEnableJoinBefore = rlEnableJoinBefore;
    this.rlEnableMeetingRoom = rlEnableMeetingRoom;
    this.rlMultipleParicipants = rlMultipleParicipants;
    this.rlSecTime = rlSecTime;
    this.rlTimeZone = rlTimeZone;
    this.rlUserInterest = rlUserInterest;
    this.rlUserRecordMeeting = rlUserRecordMeeting;
    this.rlVideo = rlVideo;
    this.switchEnableJoin = switchEnableJoin;
    this.switchEnableMeetRoom = switchEnableMeetRoom;
    this.switchGoogleCalendar = switchGoogleCalendar;
    this.switchInterest = switchInterest;
    this.switchMultipleParticipants = switchMultipleParticipants;
    this.switchRecordMeeting = switchRecordMeeting;
    this.swithcButtonActive = swithcButtonActive;
    this.swithcInvite = swithcInvite;
    this.tvAddGoogleCalendar = tvAddGoogleCalendar;
    this.tvAddMember = tvAddMember;
    this.tvAdditionalSettings = tvAdditionalSettings;
    this.tvAdvacnceSettings = tvAdvacnceSettings;
    this.tvCCMonth = tvCCMonth;
    this.tvCancel = tvCancel;
    this.tvDatePicker = tvDatePicker;
    this.tvEnableJoin = tvEnableJoin;
    this.tvEnableMeetingRoom = tvEnableMeetingRoom;
    this.tvFrom = tvFrom;
    this.tvFromTime = tvFromTime;
    this.tvInterest = tvInterest;
    this.tvMultipleParticipants = tvMultipleParticipants;
    this.tvPasswordText = tvPasswordText;
    this.tvSubmit = tvSubmit;
    this.tvTimezoneAbbr = tvTimezoneAbbr;
    this.tvTitle = tvTitle;
    this.tvTo = tvTo;
    this.tvToTime = tvToTime;
    this.tvUserRecordMeeting = tvUserRecordMeeting;
    this.viewPssword = viewPssword;
    this.viewUnderLineView = viewUnderLineView;
  }

  /**
   * Covariant override of ViewBinding.getRoot; it returns the same root instance on every call for
   * the life of this object.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the resource have no parent to
   * be resolved against. The caller attaches the returned root itself.
   */
  @NonNull
  public static CattlecallScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is then added through
   * parent.addView.
   */
  @NonNull
  public static CattlecallScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent while
    // leaving attachment to the next step. With true, the inflater would return parent rather than
    // the layout's root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.cattlecall_schedule_layout, parent, false);
    if (attachToParent) {
      // Attaches using the layout params prepared above; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // If a required child is missing, bind throws after the root may already have been added to
    // parent, so a failed inflate can still leave the view attached.
    return bind(root);
  }

  /**
   * Works on any view hierarchy built from this layout. The root must be a RelativeLayout, or the
   * cast at construction throws ClassCastException.
   */
  @NonNull
  public static CattlecallScheduleLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the failure path after the labeled block can
    // report exactly which view was absent.
    int id;
    // Labeled block used as a single exit for failures. Every break skips the return and lands on
    // the error code below, and the only normal way out is that return at the end of the block.
    missingId: {
      id = R.id.acsTimezone;
      // findChildViewById searches the views below rootView and returns null when none carries the
      // id. The result is cast to the local's declared type, so a view of another class under this
      // id throws ClassCastException instead of breaking out.
      AutoCompleteTextView acsTimezone = ViewBindings.findChildViewById(rootView, id);
      if (acsTimezone == null) {
        // Breaks with id still set to R.id.acsTimezone, which the code after the block turns into
        // a readable name.
        break missingId;
      }

      id = R.id.etDescription;
      PoppinsRegularEd etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      // Lookups run in a fixed order, and when several ids are missing only the first is reported.
      // For example, if both etPassword and tvTitle are absent, this check breaks first and the
      // message names etPassword's resource, not tvTitle's.
      id = R.id.etPassword;
      PoppinsRegularEd etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etTitle;
      PoppinsRegularEd etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivAddCcMember;
      ImageView ivAddCcMember = ViewBindings.findChildViewById(rootView, id);
      if (ivAddCcMember == null) {
        break missingId;
      }

      id = R.id.ivAttachmentPic;
      ImageView ivAttachmentPic = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachmentPic == null) {
        break missingId;
      }

      id = R.id.ivCheckAudio;
      ImageButton ivCheckAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckAudio == null) {
        break missingId;
      }

      id = R.id.ivCheckVideo;
      ImageButton ivCheckVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckVideo == null) {
        break missingId;
      }

      id = R.id.ivClearPassword;
      ImageView ivClearPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPassword == null) {
        break missingId;
      }

      // Found as a RelativeLayout to match the field type, whatever its name prefix suggests.
      id = R.id.llButtonsView;
      RelativeLayout llButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (llButtonsView == null) {
        break missingId;
      }

      id = R.id.llCCDate;
      LinearLayout llCCDate = ViewBindings.findChildViewById(rootView, id);
      if (llCCDate == null) {
        break missingId;
      }

      id = R.id.llInviteStatusView;
      RelativeLayout llInviteStatusView = ViewBindings.findChildViewById(rootView, id);
      if (llInviteStatusView == null) {
        break missingId;
      }

      id = R.id.llTime;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      // Both RecyclerView lookups only confirm that the views are present; no adapter or layout
      // manager is attached anywhere in this class.
      id = R.id.rcvAttachmentList;
      RecyclerView rcvAttachmentList = ViewBindings.findChildViewById(rootView, id);
      if (rcvAttachmentList == null) {
        break missingId;
      }

      id = R.id.rcvMemberList;
      RecyclerView rcvMemberList = ViewBindings.findChildViewById(rootView, id);
      if (rcvMemberList == null) {
        break missingId;
      }

      id = R.id.rlAddMembersView;
      RelativeLayout rlAddMembersView = ViewBindings.findChildViewById(rootView, id);
      if (rlAddMembersView == null) {
        break missingId;
      }

      id = R.id.rlAddtoGoogleCalendar;
      RelativeLayout rlAddtoGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (rlAddtoGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.rlAditionalSettings;
      RelativeLayout rlAditionalSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlAditionalSettings == null) {
        break missingId;
      }

      id = R.id.rlAdvanceSetting;
      RelativeLayout rlAdvanceSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlAdvanceSetting == null) {
        break missingId;
      }

      id = R.id.rlAudio;
      RelativeLayout rlAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlAudio == null) {
        break missingId;
      }

      id = R.id.rlBottomView;
      RelativeLayout rlBottomView = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomView == null) {
        break missingId;
      }

      id = R.id.rlEnableJoinBefore;
      RelativeLayout rlEnableJoinBefore = ViewBindings.findChildViewById(rootView, id);
      if (rlEnableJoinBefore == null) {
        break missingId;
      }

      id = R.id.rlEnableMeetingRoom;
      RelativeLayout rlEnableMeetingRoom = ViewBindings.findChildViewById(rootView, id);
      if (rlEnableMeetingRoom == null) {
        break missingId;
      }

      id = R.id.rlMultipleParicipants;
      RelativeLayout rlMultipleParicipants = ViewBindings.findChildViewById(rootView, id);
      if (rlMultipleParicipants == null) {
        break missingId;
      }

      id = R.id.rlSecTime;
      RelativeLayout rlSecTime = ViewBindings.findChildViewById(rootView, id);
      if (rlSecTime == null) {
        break missingId;
      }

      // Assigned to a LinearLayout local. A RelativeLayout under this id would throw
      // ClassCastException here, not report a missing id.
      id = R.id.rlTimeZone;
      LinearLayout rlTimeZone = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeZone == null) {
        break missingId;
      }

      id = R.id.rlUserInterest;
      RelativeLayout rlUserInterest = ViewBindings.findChildViewById(rootView, id);
      if (rlUserInterest == null) {
        break missingId;
      }

      id = R.id.rlUserRecordMeeting;
      RelativeLayout rlUserRecordMeeting = ViewBindings.findChildViewById(rootView, id);
      if (rlUserRecordMeeting == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      // The switch lookups only locate the views. Their checked state comes from the layout
      // resource and is neither read nor changed here.
      id = R.id.switchEnableJoin;
      SwitchCompat switchEnableJoin = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableJoin == null) {
        break missingId;
      }

      id = R.id.switchEnableMeetRoom;
      SwitchCompat switchEnableMeetRoom = ViewBindings.findChildViewById(rootView, id);
      if (switchEnableMeetRoom == null) {
        break missingId;
      }

      id = R.id.switchGoogleCalendar;
      SwitchCompat switchGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (switchGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.switchInterest;
      SwitchCompat switchInterest = ViewBindings.findChildViewById(rootView, id);
      if (switchInterest == null) {
        break missingId;
      }

      id = R.id.switchMultipleParticipants;
      SwitchCompat switchMultipleParticipants = ViewBindings.findChildViewById(rootView, id);
      if (switchMultipleParticipants == null) {
        break missingId;
      }

      id = R.id.switchRecordMeeting;
      SwitchCompat switchRecordMeeting = ViewBindings.findChildViewById(rootView, id);
      if (switchRecordMeeting == null) {
        break missingId;
      }

      // Spelled exactly as the field and R.id constant; a rename has to be applied to the field,
      // this lookup and the layout resource together.
      id = R.id.swithcButtonActive;
      SwitchCompat swithcButtonActive = ViewBindings.findChildViewById(rootView, id);
      if (swithcButtonActive == null) {
        break missingId;
      }

      id = R.id.swithcInvite;
      SwitchCompat swithcInvite = ViewBindings.findChildViewById(rootView, id);
      if (swithcInvite == null) {
        break missingId;
      }

      id = R.id.tvAddGoogleCalendar;
      PoppinsRegularTextView tvAddGoogleCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvAddGoogleCalendar == null) {
        break missingId;
      }

      id = R.id.tvAddMember;
      PoppinsLightItalicTextView tvAddMember = ViewBindings.findChildViewById(rootView, id);
      if (tvAddMember == null) {
        break missingId;
      }

      // Looked up as a plain TextView; any TextView subclass the layout places under this id
      // satisfies the cast.
      id = R.id.tvAdditionalSettings;
      TextView tvAdditionalSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalSettings == null) {
        break missingId;
      }

      id = R.id.tvAdvacnceSettings;
      TextView tvAdvacnceSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvacnceSettings == null) {
        break missingId;
      }

      id = R.id.tvCCMonth;
      PoppinsRegularTextView tvCCMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCCMonth == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      PoppinsRegularTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDatePicker;
      PoppinsMediumTextView tvDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePicker == null) {
        break missingId;
      }

      id = R.id.tvEnableJoin;
      PoppinsRegularTextView tvEnableJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvEnableJoin == null) {
        break missingId;
      }

      id = R.id.tvEnableMeetingRoom;
      PoppinsRegularTextView tvEnableMeetingRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvEnableMeetingRoom == null) {
        break missingId;
      }

      id = R.id.tvFrom;
      PoppinsLightItalicTextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tvFromTime;
      PoppinsRegularTextView tvFromTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFromTime == null) {
        break missingId;
      }

      id = R.id.tvInterest;
      PoppinsRegularTextView tvInterest = ViewBindings.findChildViewById(rootView, id);
      if (tvInterest == null) {
        break missingId;
      }

      id = R.id.tvMultipleParticipants;
      PoppinsRegularTextView tvMultipleParticipants = ViewBindings.findChildViewById(rootView, id);
      if (tvMultipleParticipants == null) {
        break missingId;
      }

      id = R.id.tvPasswordText;
      PoppinsLightItalicTextView tvPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordText == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      PoppinsRegularTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvTimezoneAbbr;
      PoppinsRegularTextView tvTimezoneAbbr = ViewBindings.findChildViewById(rootView, id);
      if (tvTimezoneAbbr == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      PoppinsLightItalicTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTo;
      PoppinsLightItalicTextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      id = R.id.tvToTime;
      PoppinsRegularTextView tvToTime = ViewBindings.findChildViewById(rootView, id);
      if (tvToTime == null) {
        break missingId;
      }

      id = R.id.tvUserRecordMeeting;
      PoppinsRegularTextView tvUserRecordMeeting = ViewBindings.findChildViewById(rootView, id);
      if (tvUserRecordMeeting == null) {
        break missingId;
      }

      // Typed as View, so this lookup can only fail because the id is absent, never because of a
      // cast.
      id = R.id.viewPssword;
      View viewPssword = ViewBindings.findChildViewById(rootView, id);
      if (viewPssword == null) {
        break missingId;
      }

      // Last required lookup. Getting past this check means all 59 children were found and the
      // constructor can be called.
      id = R.id.viewUnderLineView;
      View viewUnderLineView = ViewBindings.findChildViewById(rootView, id);
      if (viewUnderLineView == null) {
        break missingId;
      }

      // The cast of rootView is first checked here, so a root that is not a RelativeLayout fails
      // only after every lookup has succeeded. The arguments follow the constructor's parameter
      // order one for one.
      return new CattlecallScheduleLayoutBinding((RelativeLayout) rootView, acsTimezone,
          etDescription, etPassword, etTitle, ivAddCcMember, ivAttachmentPic, ivCheckAudio,
          ivCheckVideo, ivClearPassword, llButtonsView, llCCDate, llInviteStatusView, llTime,
          rcvAttachmentList, rcvMemberList, rlAddMembersView, rlAddtoGoogleCalendar,
          rlAditionalSettings, rlAdvanceSetting, rlAudio, rlBottomView, rlEnableJoinBefore,
          rlEnableMeetingRoom, rlMultipleParicipants, rlSecTime, rlTimeZone, rlUserInterest,
          rlUserRecordMeeting, rlVideo, switchEnableJoin, switchEnableMeetRoom,
          switchGoogleCalendar, switchInterest, switchMultipleParticipants, switchRecordMeeting,
          swithcButtonActive, swithcInvite, tvAddGoogleCalendar, tvAddMember, tvAdditionalSettings,
          tvAdvacnceSettings, tvCCMonth, tvCancel, tvDatePicker, tvEnableJoin,
          tvEnableMeetingRoom, tvFrom, tvFromTime, tvInterest, tvMultipleParticipants,
          tvPasswordText, tvSubmit, tvTimezoneAbbr, tvTitle, tvTo, tvToTime, tvUserRecordMeeting,
          viewPssword, viewUnderLineView);
    }
    // Reached only through a break, so id holds the constant of the first absent view.
    // getResourceName turns it into the package:type/entry form for the message, and itself throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly bound object. Nothing
    // here catches the exception; it propagates to whoever called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
