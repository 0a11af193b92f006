/*
 * Binds the chat screen layout R.layout.activity_chat to one object that holds a typed, non-null
 * reference for each view it looks up, with the CoordinatorLayout root returned by getRoot().
 * Control runs one way: either inflate overload inflates the layout and passes the root to bind.
 * bind finds each child by resource id in a fixed order and hands all of them to the private
 * constructor. bind either returns a fully filled instance or throws on the first view it cannot
 * find, so a caller never receives a binding with some fields unset. An instance holds only these
 * final references and does no work after it is built.
 */
package com.torviro.troopmessenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torviro.troopmessenger.CustomView.MyEditText;
import com.torviro.troopmessenger.CustomView.PoppinsMediumTextView;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEd;
import com.torviro.troopmessenger.CustomView.PoppinsRegularEditText;
import com.torviro.troopmessenger.CustomView.PoppinsRegularTextView;
import com.torviro.troopmessenger.R;

/**
 * Implements ViewBinding so code that knows only that interface can still reach the root through
 * getRoot(). New instances come only from bind, called directly or through inflate, because the
 * constructor is private.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(); bind passes the same object into the public
   * mainContent field, so both name one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found under R.id.actionBack, the first id bind checks, so a root with no matching children
   * reports this id as the missing one.
   */
  @NonNull
  public final ImageButton actionBack;

  /**
   * R.id.actionBar is a LinearLayout, while the two fields below are RelativeLayouts found under
   * ids spelled actionBar_content and actionBar_normal, with an underscore the field names drop.
   */
  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final RelativeLayout actionBarContent;

  @NonNull
  public final RelativeLayout actionBarNormal;

  /**
   * Typed as ImageButton; if the layout gives this id a view of another class, bind fails with a
   * ClassCastException at the assignment instead of the missing-view exception.
   */
  @NonNull
  public final ImageButton actionClose;

  /**
   * actionCopy through actionReply are all LinearLayouts, not buttons, each found under an id
   * spelled exactly like its field.
   */
  @NonNull
  public final LinearLayout actionCopy;

  @NonNull
  public final LinearLayout actionDelete;

  @NonNull
  public final LinearLayout actionEdit;

  @NonNull
  public final LinearLayout actionForward;

  @NonNull
  public final LinearLayout actionRecall;

  @NonNull
  public final LinearLayout actionReply;

  @NonNull
  public final RelativeLayout actionsHolder;

  /**
   * Found under R.id.actionvBar_search; when searching the layout, use that spelling, which has an
   * underscore.
   */
  @NonNull
  public final RelativeLayout actionvBarSearch;

  /**
   * Found under R.id.advance_search_image, which is not spelled like the field, so search the
   * layout for the id rather than for this name.
   */
  @NonNull
  public final ImageView advancedSearchImage;

  @NonNull
  public final ImageView attachments;

  @NonNull
  public final LinearLayout background;

  /**
   * bridgeCallTitle and bridgeCallUsers are plain TextViews rather than the Poppins text classes
   * used elsewhere, found under bridge_call_title and bridge_call_users.
   */
  @NonNull
  public final TextView bridgeCallTitle;

  @NonNull
  public final TextView bridgeCallUsers;

  /**
   * Found under R.id.burnout_stop.
   */
  @NonNull
  public final ImageButton burnoutStop;

  /**
   * The RecyclerView in this binding, found under R.id.chat_list.
   */
  @NonNull
  public final RecyclerView chatList;

  /**
   * Found under R.id.chat_list_recycler and typed as a LinearLayout; the RecyclerView is the
   * separate chatList field.
   */
  @NonNull
  public final LinearLayout chatListRecycler;

  @NonNull
  public final Chronometer chronometer;

  /**
   * Both ConstraintLayouts: this one uses the id clBridgeCallView, and clChatHistoryBanner uses
   * cl_chat_history_banner.
   */
  @NonNull
  public final ConstraintLayout clBridgeCallView;

  @NonNull
  public final ConstraintLayout clChatHistoryBanner;

  @NonNull
  public final ImageView closerRecordView;

  /**
   * Found under R.id.delete_option; it is a separate view from actionDelete, which has its own id.
   */
  @NonNull
  public final LinearLayout deleteOption;

  /**
   * Found under R.id.down_message_search; upMessageSearch below uses up_message_search, and both
   * are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout downMessageSearch;

  @NonNull
  public final ImageView emptyData;

  /**
   * Found under R.id.et_searchMessage and typed as PoppinsRegularEd, a different class from the
   * PoppinsRegularEditText held in searchEt.
   */
  @NonNull
  public final PoppinsRegularEd etSearchMessage;

  /**
   * Found under R.id.filter_view.
   */
  @NonNull
  public final LinearLayout filterView;

  @NonNull
  public final ImageView forkoutView;

  /**
   * The only FrameLayout in this binding, found under an id spelled like the field.
   */
  @NonNull
  public final FrameLayout frameviews;

  /**
   * Found under R.id.group_icon.
   */
  @NonNull
  public final ImageView groupIcon;

  @NonNull
  public final LinearLayout groupMessageInfo;

  /**
   * ibAudioCall and ibVideoCall use underscored ids (ib_audio_call, ib_video_call), while ibMore
   * uses the camel-case id ibMore.
   */
  @NonNull
  public final ImageButton ibAudioCall;

  @NonNull
  public final ImageButton ibMore;

  @NonNull
  public final ImageButton ibVideoCall;

  @NonNull
  public final RelativeLayout imageHolder;

  /**
   * Found under R.id.internet_views; despite the plural it is one PoppinsMediumTextView.
   */
  @NonNull
  public final PoppinsMediumTextView internetViews;

  /**
   * ivAndroid, ivDesktop and ivIos use the ids iv_android, iv_desktop and iv_ios; ivbrowser uses
   * ivbrowser, with a lower-case b.
   */
  @NonNull
  public final ImageView ivAndroid;

  @NonNull
  public final ImageView ivBridgeCallIcon;

  @NonNull
  public final ImageView ivBurnoutAccept;

  @NonNull
  public final ImageView ivBurnoutCancel;

  @NonNull
  public final ImageView ivChatBackground;

  @NonNull
  public final ImageView ivCloseChatHistory;

  @NonNull
  public final ImageView ivDesktop;

  /**
   * Found under R.id.iv_filter_close.
   */
  @NonNull
  public final ImageView ivFilterClose;

  @NonNull
  public final ImageView ivIos;

  @NonNull
  public final ImageView ivLocationView;

  @NonNull
  public final ImageView ivOrangeMemberView;

  /**
   * Found under R.id.iv_read_receipt.
   */
  @NonNull
  public final ImageView ivReadReceipt;

  /**
   * Found under R.id.ivSeachClose, which is spelled like the field.
   */
  @NonNull
  public final ImageView ivSeachClose;

  @NonNull
  public final ImageView ivShareLocationAccept;

  @NonNull
  public final ImageView ivShareLocationCancel;

  /**
   * Found under R.id.iv_view_location_cancel.
   */
  @NonNull
  public final ImageView ivViewLocationCancel;

  @NonNull
  public final ImageView ivbrowser;

  /**
   * A ListView under R.id.listView, kept separate from the RecyclerView in chatList.
   */
  @NonNull
  public final ListView listView;

  /**
   * Found under R.id.ll_accept_and_reject.
   */
  @NonNull
  public final LinearLayout llAcceptAndReject;

  /**
   * Found under R.id.ll_advanced_search.
   */
  @NonNull
  public final LinearLayout llAdvancedSearch;

  @NonNull
  public final LinearLayout llBurnoutView;

  /**
   * A RelativeLayout under R.id.llBurnoutView1, while llBurnoutView above is a LinearLayout under
   * its own id; the two fields never refer to the same view.
   */
  @NonNull
  public final RelativeLayout llBurnoutView1;

  @NonNull
  public final LinearLayout llMetaAndReplyView;

  /**
   * Found under R.id.ll_platform_indicators; the capital F appears only in the field name.
   */
  @NonNull
  public final LinearLayout llPlatFormIndicators;

  /**
   * Found under R.id.ll_share_location_accept_and_reject.
   */
  @NonNull
  public final LinearLayout llShareLocationAcceptAndReject;

  /**
   * A RelativeLayout under R.id.ll_share_location_view, even though the name starts with ll.
   */
  @NonNull
  public final RelativeLayout llShareLocationView;

  /**
   * Found under R.id.ll_view_location_view_and_reject.
   */
  @NonNull
  public final LinearLayout llViewLocationViewAndReject;

  /**
   * A LinearLayout under R.id.loading_spinner, so only LinearLayout and View methods are available
   * without a cast.
   */
  @NonNull
  public final LinearLayout loadingSpinner;

  /**
   * Never looked up by id: bind casts the root itself into this field, so it is the same object
   * getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final RelativeLayout messageHolder;

  /**
   * Found under R.id.message_macth_count, which is spelled like the field.
   */
  @NonNull
  public final PoppinsMediumTextView messageMacthCount;

  /**
   * Found under R.id.message_search_view.
   */
  @NonNull
  public final RelativeLayout messageSearchView;

  @NonNull
  public final LinearLayout moreOptions;

  @NonNull
  public final LinearLayout moreOptionsView;

  /**
   * Typed as MyEditText and found under R.id.newMesg.
   */
  @NonNull
  public final MyEditText newMesg;

  @NonNull
  public final RelativeLayout newMesgHolder;

  /**
   * Found under R.id.new_options.
   */
  @NonNull
  public final LinearLayout newOptions;

  @NonNull
  public final RelativeLayout newVoiceMessageHolder;

  /**
   * noData and noUserPic are both PoppinsMediumTextViews, under no_data and no_user_pic, so
   * noUserPic shows text, not an image.
   */
  @NonNull
  public final PoppinsMediumTextView noData;

  @NonNull
  public final PoppinsMediumTextView noUserPic;

  @NonNull
  public final ImageButton recordVoice;

  /**
   * A PoppinsMediumTextView under R.id.recordingtime, separate from the Chronometer held in
   * chronometer.
   */
  @NonNull
  public final PoppinsMediumTextView recordingtime;

  /**
   * Found under R.id.replayMessageHolder, which is spelled like the field.
   */
  @NonNull
  public final RelativeLayout replayMessageHolder;

  /**
   * resetFilter is a LinearLayout under reset_filter, and resetImage below is an ImageView under
   * reset_image.
   */
  @NonNull
  public final LinearLayout resetFilter;

  @NonNull
  public final ImageView resetImage;

  @NonNull
  public final LinearLayout rightViews;

  @NonNull
  public final RelativeLayout rlActionBarViews;

  @NonNull
  public final RelativeLayout rlAttachment;

  @NonNull
  public final RelativeLayout rlSearchView;

  /**
   * Found under R.id.rl_view_location.
   */
  @NonNull
  public final RelativeLayout rlViewLocation;

  /**
   * A SeekBar under R.id.sbaudioProgress.
   */
  @NonNull
  public final SeekBar sbaudioProgress;

  /**
   * An ImageView under R.id.scroll_down; scrolldownViewer below is a separate RelativeLayout under
   * the id scrolldownViewer.
   */
  @NonNull
  public final ImageView scrollDown;

  @NonNull
  public final RelativeLayout scrolldownViewer;

  /**
   * Found under R.id.search_et and typed as PoppinsRegularEditText.
   */
  @NonNull
  public final PoppinsRegularEditText searchEt;

  /**
   * Found under R.id.select_message_count; selectedCountView below uses its own camel-case id.
   */
  @NonNull
  public final PoppinsRegularTextView selectMessageCount;

  @NonNull
  public final LinearLayout selectedCountView;

  /**
   * sendMessage and sendVoiceMessage are separate ImageButtons, each under an id spelled like its
   * field.
   */
  @NonNull
  public final ImageButton sendMessage;

  @NonNull
  public final ImageButton sendVoiceMessage;

  @NonNull
  public final PoppinsRegularTextView stickyHeader;

  /**
   * Typed as an ImageView, so ProgressBar methods are not available on it.
   */
  @NonNull
  public final ImageView topviewProgressbar;

  @NonNull
  public final ImageView trumpetView;

  /**
   * Found under R.id.tv_burnout_name as a medium-weight text view; tvBurnoutTime below is a
   * regular-weight one under tv_burnout_time.
   */
  @NonNull
  public final PoppinsMediumTextView tvBurnoutName;

  @NonNull
  public final PoppinsRegularTextView tvBurnoutTime;

  /**
   * Found under R.id.tv_butnout_whom, which is spelled like the field.
   */
  @NonNull
  public final PoppinsRegularTextView tvButnoutWhom;

  /**
   * A plain TextView under R.id.tvJoinBridgeCall.
   */
  @NonNull
  public final TextView tvJoinBridgeCall;

  @NonNull
  public final PoppinsMediumTextView tvReconnectionText;

  @NonNull
  public final PoppinsMediumTextView tvShareLocationName;

  /**
   * Found under R.id.tv_share_location_whom; tvViewLocationTitle below uses
   * tv_view_location_title.
   */
  @NonNull
  public final PoppinsRegularTextView tvShareLocationWhom;

  @NonNull
  public final PoppinsRegularTextView tvViewLocationTitle;

  @NonNull
  public final PoppinsRegularTextView typingStatus;

  /**
   * Found under R.id.unread_mesg_count.
   */
  @NonNull
  public final PoppinsMediumTextView unreadMesgCount;

  @NonNull
  public final RelativeLayout upMessageSearch;

  /**
   * Found under R.id.user_name; userPic below uses the camel-case id userPic.
   */
  @NonNull
  public final PoppinsMediumTextView userName;

  @NonNull
  public final ImageView userPic;

  @NonNull
  public final RelativeLayout viewHolder;

  /**
   * Typed only as View, like voiceTrumpetView, so any view class under that id binds, and only
   * View methods are available without a cast.
   */
  @NonNull
  public final View voiceForkoutView;

  @NonNull
  public final ImageView voiceRecordPausePlay;

  @NonNull
  public final View voiceTrumpetView;

  /**
   * Only stores its arguments and checks nothing, so the non-null guarantee comes from bind alone.
   * Many neighbouring parameters share a type, such as runs of ImageViews and LinearLayouts.
   * Swapping two of them in bind's call still compiles, but it silently puts the wrong view in a
   * field, so the order of arguments and parameters must stay matched.
   */
  private ActivityChatBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton actionBack,
      @NonNull LinearLayout actionBar, @NonNull RelativeLayout actionBarContent,
      @NonNull RelativeLayout actionBarNormal, @NonNull ImageButton actionClose,
      @NonNull LinearLayout actionCopy, @NonNull LinearLayout actionDelete,
      @NonNull LinearLayout actionEdit, @NonNull LinearLayout actionForward,
      @NonNull LinearLayout actionRecall, @NonNull LinearLayout actionReply,
      @NonNull RelativeLayout actionsHolder, @NonNull RelativeLayout actionvBarSearch,
      @NonNull ImageView advancedSearchImage, @NonNull ImageView attachments,
      @NonNull LinearLayout background, @NonNull TextView bridgeCallTitle,
      @NonNull TextView bridgeCallUsers, @NonNull ImageButton burnoutStop,
      @NonNull RecyclerView chatList, @NonNull LinearLayout chatListRecycler,
      @NonNull Chronometer chronometer, @NonNull ConstraintLayout clBridgeCallView,
      @NonNull ConstraintLayout clChatHistoryBanner, @NonNull ImageView closerRecordView,
      @NonNull LinearLayout deleteOption, @NonNull RelativeLayout downMessageSearch,
      @NonNull ImageView emptyData, @NonNull PoppinsRegularEd etSearchMessage,
      @NonNull LinearLayout filterView, @NonNull ImageView forkoutView,
      @NonNull FrameLayout frameviews, @NonNull ImageView groupIcon,
      @NonNull LinearLayout groupMessageInfo, @NonNull ImageButton ibAudioCall,
      @NonNull ImageButton ibMore, @NonNull ImageButton ibVideoCall,
      @NonNull RelativeLayout imageHolder, @NonNull PoppinsMediumTextView internetViews,
      @NonNull ImageView ivAndroid, @NonNull ImageView ivBridgeCallIcon,
      @NonNull ImageView ivBurnoutAccept, @NonNull ImageView ivBurnoutCancel,
      @NonNull ImageView ivChatBackground, @NonNull ImageView ivCloseChatHistory,
      @NonNull ImageView ivDesktop, @NonNull ImageView ivFilterClose, @NonNull ImageView ivIos,
      @NonNull ImageView ivLocationView, @NonNull ImageView ivOrangeMemberView,
      @NonNull ImageView ivReadReceipt, @NonNull ImageView ivSeachClose,
      @NonNull ImageView ivShareLocationAccept, @NonNull ImageView ivShareLocationCancel,
      @NonNull ImageView ivViewLocationCancel, @NonNull ImageView ivbrowser,
      @NonNull ListView listView, @NonNull LinearLayout llAcceptAndReject,
      @NonNull LinearLayout llAdvancedSearch, @NonNull LinearLayout llBurnoutView,
      @NonNull RelativeLayout llBurnoutView1, @NonNull LinearLayout llMetaAndReplyView,
      @NonNull LinearLayout llPlatFormIndicators,
      @NonNull LinearLayout llShareLocationAcceptAndReject,
      @NonNull RelativeLayout llShareLocationView,
      @NonNull LinearLayout llViewLocationViewAndReject, @NonNull LinearLayout loadingSpinner,
      @NonNull CoordinatorLayout mainContent, @NonNull RelativeLayout messageHolder,
      @NonNull PoppinsMediumTextView messageMacthCount,
      @NonNull RelativeLayout messageSearchView, @NonNull LinearLayout moreOptions,
      @NonNull LinearLayout moreOptionsView, @NonNull MyEditText newMesg,
      @NonNull RelativeLayout newMesgHolder, @NonNull LinearLayout newOptions,
      @NonNull RelativeLayout newVoiceMessageHolder, @NonNull PoppinsMediumTextView noData,
      @NonNull PoppinsMediumTextView noUserPic, @NonNull ImageButton recordVoice,
      @NonNull PoppinsMediumTextView recordingtime, @NonNull RelativeLayout replayMessageHolder,
      @NonNull LinearLayout resetFilter, @NonNull ImageView resetImage,
      @NonNull LinearLayout rightViews, @NonNull RelativeLayout rlActionBarViews,
      @NonNull RelativeLayout rlAttachment, @NonNull RelativeLayout rlSearchView,
      @NonNull RelativeLayout rlViewLocation, @NonNull SeekBar sbaudioProgress,
      @NonNull ImageView scrollDown, @NonNull RelativeLayout scrolldownViewer,
      @NonNull PoppinsRegularEditText searchEt, @NonNull PoppinsRegularTextView selectMessageCount,
      @NonNull LinearLayout selectedCountView, @NonNull ImageButton sendMessage,
      @NonNull ImageButton sendVoiceMessage, @NonNull PoppinsRegularTextView stickyHeader,
      @NonNull ImageView topviewProgressbar, @NonNull ImageView trumpetView,
      @NonNull PoppinsMediumTextView tvBurnoutName, @NonNull PoppinsRegularTextView tvBurnoutTime,
      @NonNull PoppinsRegularTextView tvButnoutWhom, @NonNull TextView tvJoinBridgeCall,
      @NonNull PoppinsMediumTextView tvReconnectionText,
      @NonNull PoppinsMediumTextView tvShareLocationName,
      @NonNull PoppinsRegularTextView tvShareLocationWhom,
      @NonNull PoppinsRegularTextView tvViewLocationTitle,
      @NonNull PoppinsRegularTextView typingStatus,
      @NonNull PoppinsMediumTextView unreadMesgCount, @NonNull RelativeLayout upMessageSearch,
      @NonNull PoppinsMediumTextView userName, @NonNull ImageView userPic,
      @NonNull RelativeLayout viewHolder, @NonNull View voiceForkoutView,
      @NonNull ImageView voiceRecordPausePlay, @NonNull View voiceTrumpetView) {
    // bind passes the same object as both rootView and mainContent.
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionBar = actionBar;
    this.actionBarContent = actionBarContent;
    this.actionBarNormal = actionBarNormal;
    this.actionClose = actionClose;
    this.actionCopy = actionCopy;
    this.actionDelete = actionDelete;
    this.actionEdit = actionEdit;
    this.actionForward = actionForward;
    this.actionRecall = actionRecall;
    this.actionReply = actionReply;
    this.actionsHolder = actionsHolder;
    this.actionvBarSearch = actionvBarSearch;
    this.advancedSearchImage = advancedSearchImage;
    this.attachments = attachments;
    this.background = background;
    this.bridgeCallTitle = bridgeCallTitle;
    this.bridgeCallUsers = bridgeCallUsers;
    this.burnoutStop = burnoutStop;
    this.chatList = chatList;
    this.chatListRecycler = chatListRecycler;
    this.chronometer = chronometer;
    this.clBridgeCallView = clBridgeCallView;
    this.clChatHistoryBanner = clChatHistoryBanner;
    this.closerRecordView = closerRecordView;
    this.deleteOption = deleteOption;
    this.downMessageSearch = downMessageSearch;
    this.emptyData = emptyData;
    this.etSearchMessage = etSearchMessage;
    this.filterView = filterView;
    this.forkoutView = forkoutView;
    this.frameviews = frameviews;
    this.groupIcon = groupIcon;
    this.groupMessageInfo = groupMessageInfo;
    this.ibAudioCall = ibAudioCall;
    this.ibMore = ibMore;
    this.ibVideoCall = ibVideoCall;
    this.imageHolder = imageHolder;
    this.internetViews = internetViews;
    this.ivAndroid = ivAndroid;
    this.ivBridgeCallIcon = ivBridgeCallIcon;
    this.ivBurnoutAccept = ivBurnoutAccept;
    this.ivBurnoutCancel = ivBurnoutCancel;
    this.ivChatBackground = ivChatBackground;
    this.ivCloseChatHistory = ivCloseChatHistory;
    this.ivDesktop = ivDesktop;
    this.ivFilterClose = ivFilterClose;
    this.ivIos = ivIos;
    this.ivLocationView = ivLocationView;
    this.ivOrangeMemberView = ivOrangeMemberView;
    this.ivReadReceipt = ivReadReceipt;
    this.ivSeachClose = ivSeachClose;
    this.ivShareLocationAccept = ivShareLocationAccept;
    this.ivShareLocationCancel = ivShareLocationCancel;
    this.ivViewLocationCancel = ivViewLocationCancel;
    this.ivbrowser = ivbrowser;
    this.listView = listView;
    this.llAcceptAndReject = llAcceptAndReject;
    this.llAdvancedSearch = llAdvancedSearch;
    this.llBurnoutView = llBurnoutView;
    this.llBurnoutView1 = llBurnoutView1;
    this.llMetaAndReplyView = llMetaAndReplyView;
    this.llPlatFormIndicators = llPlatFormIndicators;
    this.llShareLocationAcceptAndReject = llShareLocationAcceptAndReject;
    this.llShareLocationView = llShareLocationView;
    this.llViewLocationViewAndReject = llViewLocationViewAndReject;
    this.loadingSpinner = loadingSpinner;
    this.mainContent = mainContent;
    this.messageHolder = messageHolder;
    this.messageMacthCount = messageMacthCount;
    this.messageSearchView = messageSearchView;
    this.moreOptions = moreOptions;
    this.moreOptionsView = moreOptionsView;
    this.newMesg = newMesg;
    this.newMesgHolder = newMesgHolder;
    this.newOptions = newOptions;
    this.newVoiceMessageHolder = newVoiceMessageHolder;
    this.noData = noData;
    this.noUserPic = noUserPic;
    this.recordVoice = recordVoice;
    this.recordingtime = recordingtime;
    this.replayMessageHolder = replayMessageHolder;
    this.resetFilter = resetFilter;
    this.resetImage = resetImage;
    this.rightViews = rightViews;
    this.rlActionBarViews = rlActionBarViews;
    this.rlAttachment = rlAttachment;
    this.rlSearchView = rlSearchView;
    this.rlViewLocation = rlViewLocation;
    this.sbaudioProgress = sbaudioProgress;
    this.scrollDown = scrollDown;
    this.scrolldownViewer = scrolldownViewer;
    this.searchEt = searchEt;
    this.selectMessageCount = selectMessageCount;
    this.selectedCountView = selectedCountView;
    this.sendMessage = sendMessage;
    this.sendVoiceMessage = sendVoiceMessage;
    this.stickyHeader = stickyHeader;
    this.topviewProgressbar = topviewProgressbar;
    this.trumpetView = trumpetView;
    this.tvBurnoutName = tvBurnoutName;
    this.tvBurnoutTime = tvBurnoutTime;
    this.tvButnoutWhom = tvButnoutWhom;
    this.tvJoinBridgeCall = tvJoinBridgeCall;
    this.tvReconnectionText = tvReconnectionText;
    this.tvShareLocationName = tvShareLocationName;
    this.tvShareLocationWhom = tvShareLocationWhom;
    this.tvViewLocationTitle = tvViewLocationTitle;
    this.typingStatus = typingStatus;
    this.unreadMesgCount = unreadMesgCount;
    this.upMessageSearch = upMessageSearch;
    this.userName = userName;
    this.userPic = userPic;
    this.viewHolder = viewHolder;
    this.voiceForkoutView = voiceForkoutView;
    this.voiceRecordPausePlay = voiceRecordPausePlay;
    this.voiceTrumpetView = voiceTrumpetView;
  }

  /**
   * Returns the root the binding was built from, the same object held in mainContent;
   * inflate(LayoutInflater, ViewGroup, boolean) can already have added it to a parent.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The root's layout attributes then have no
   * parent LayoutParams to be resolved against until some container adds the view.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only to build LayoutParams for the root unless attachToParent is
   * true. A null parent is allowed only when attachToParent is false.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater never attaches the view itself. With true,
    // LayoutInflater returns the parent instead of the inflated view, and bind would then receive
    // the wrong root.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // Attaching here instead of in the inflater keeps root pointing at the inflated view, so bind
    // still sees the layout's own root.
    if (attachToParent) {
      // Adds the root as the parent's last child. A null parent with attachToParent set to true
      // fails here with a NullPointerException before any lookup runs.
      parent.addView(root);
    }
    // The root is attached before bind runs, so if bind throws for a missing view, the root stays
    // added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree that holds these ids, whether fresh from inflate or already on screen.
   * It returns a complete binding or throws, and it never returns null.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break and names the view
    // that was not found.
    int id;
    // Any null lookup breaks out of this block to the throw at its end; only the return at the
    // bottom avoids that. Lookups run in a fixed order, so when several views are missing, only
    // the first one is reported.
    missingId: {
      // The library search looks inside rootView's children only. If rootView is not a ViewGroup
      // it finds nothing, so bind fails on this first id.
      id = R.id.actionBack;
      // findChildViewById calls findViewById on each child of rootView in turn and returns the
      // first match. A duplicated id therefore binds to the copy under the earliest child. The
      // generic result is cast to ImageButton at this assignment.
      ImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // Each step sets id before its lookup, so at a break id always holds the id of the view that
      // came back null.
      id = R.id.actionBar;
      LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.actionBar_content;
      RelativeLayout actionBarContent = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContent == null) {
        break missingId;
      }

      id = R.id.actionBar_normal;
      RelativeLayout actionBarNormal = ViewBindings.findChildViewById(rootView, id);
      if (actionBarNormal == null) {
        break missingId;
      }

      id = R.id.actionClose;
      ImageButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.actionCopy;
      LinearLayout actionCopy = ViewBindings.findChildViewById(rootView, id);
      if (actionCopy == null) {
        break missingId;
      }

      id = R.id.actionDelete;
      LinearLayout actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.actionEdit;
      LinearLayout actionEdit = ViewBindings.findChildViewById(rootView, id);
      if (actionEdit == null) {
        break missingId;
      }

      id = R.id.actionForward;
      LinearLayout actionForward = ViewBindings.findChildViewById(rootView, id);
      if (actionForward == null) {
        break missingId;
      }

      id = R.id.actionRecall;
      LinearLayout actionRecall = ViewBindings.findChildViewById(rootView, id);
      if (actionRecall == null) {
        break missingId;
      }

      id = R.id.actionReply;
      LinearLayout actionReply = ViewBindings.findChildViewById(rootView, id);
      if (actionReply == null) {
        break missingId;
      }

      id = R.id.actionsHolder;
      RelativeLayout actionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (actionsHolder == null) {
        break missingId;
      }

      id = R.id.actionvBar_search;
      RelativeLayout actionvBarSearch = ViewBindings.findChildViewById(rootView, id);
      if (actionvBarSearch == null) {
        break missingId;
      }

      id = R.id.advance_search_image;
      ImageView advancedSearchImage = ViewBindings.findChildViewById(rootView, id);
      if (advancedSearchImage == null) {
        break missingId;
      }

      id = R.id.attachments;
      ImageView attachments = ViewBindings.findChildViewById(rootView, id);
      if (attachments == null) {
        break missingId;
      }

      id = R.id.background;
      LinearLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bridge_call_title;
      TextView bridgeCallTitle = ViewBindings.findChildViewById(rootView, id);
      if (bridgeCallTitle == null) {
        break missingId;
      }

      id = R.id.bridge_call_users;
      TextView bridgeCallUsers = ViewBindings.findChildViewById(rootView, id);
      if (bridgeCallUsers == null) {
        break missingId;
      }

      id = R.id.burnout_stop;
      ImageButton burnoutStop = ViewBindings.findChildViewById(rootView, id);
      if (burnoutStop == null) {
        break missingId;
      }

      // The RecyclerView cast happens here, so a different list class under chat_list throws a
      // ClassCastException from this line.
      id = R.id.chat_list;
      RecyclerView chatList = ViewBindings.findChildViewById(rootView, id);
      if (chatList == null) {
        break missingId;
      }

      id = R.id.chat_list_recycler;
      LinearLayout chatListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (chatListRecycler == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.clBridgeCallView;
      ConstraintLayout clBridgeCallView = ViewBindings.findChildViewById(rootView, id);
      if (clBridgeCallView == null) {
        break missingId;
      }

      id = R.id.cl_chat_history_banner;
      ConstraintLayout clChatHistoryBanner = ViewBindings.findChildViewById(rootView, id);
      if (clChatHistoryBanner == null) {
        break missingId;
      }

      id = R.id.closerRecordView;
      ImageView closerRecordView = ViewBindings.findChildViewById(rootView, id);
      if (closerRecordView == null) {
        break missingId;
      }

      id = R.id.delete_option;
      LinearLayout deleteOption = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption == null) {
        break missingId;
      }

      id = R.id.down_message_search;
      RelativeLayout downMessageSearch = ViewBindings.findChildViewById(rootView, id);
      if (downMessageSearch == null) {
        break missingId;
      }

      id = R.id.empty_data;
      ImageView emptyData = ViewBindings.findChildViewById(rootView, id);
      if (emptyData == null) {
        break missingId;
      }

      id = R.id.et_searchMessage;
      // Cast to PoppinsRegularEd at this assignment; a different class under et_searchMessage
      // fails here with a ClassCastException, not with the missing-view exception.
      PoppinsRegularEd etSearchMessage = ViewBindings.findChildViewById(rootView, id);
      if (etSearchMessage == null) {
        break missingId;
      }

      id = R.id.filter_view;
      LinearLayout filterView = ViewBindings.findChildViewById(rootView, id);
      if (filterView == null) {
        break missingId;
      }

      id = R.id.forkoutView;
      ImageView forkoutView = ViewBindings.findChildViewById(rootView, id);
      if (forkoutView == null) {
        break missingId;
      }

      id = R.id.frameviews;
      FrameLayout frameviews = ViewBindings.findChildViewById(rootView, id);
      if (frameviews == null) {
        break missingId;
      }

      id = R.id.group_icon;
      ImageView groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupMessageInfo;
      LinearLayout groupMessageInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupMessageInfo == null) {
        break missingId;
      }

      id = R.id.ib_audio_call;
      ImageButton ibAudioCall = ViewBindings.findChildViewById(rootView, id);
      if (ibAudioCall == null) {
        break missingId;
      }

      id = R.id.ibMore;
      ImageButton ibMore = ViewBindings.findChildViewById(rootView, id);
      if (ibMore == null) {
        break missingId;
      }

      id = R.id.ib_video_call;
      ImageButton ibVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (ibVideoCall == null) {
        break missingId;
      }

      id = R.id.image_holder;
      RelativeLayout imageHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageHolder == null) {
        break missingId;
      }

      id = R.id.internet_views;
      PoppinsMediumTextView internetViews = ViewBindings.findChildViewById(rootView, id);
      if (internetViews == null) {
        break missingId;
      }

      id = R.id.iv_android;
      ImageView ivAndroid = ViewBindings.findChildViewById(rootView, id);
      if (ivAndroid == null) {
        break missingId;
      }

      id = R.id.ivBridgeCallIcon;
      ImageView ivBridgeCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBridgeCallIcon == null) {
        break missingId;
      }

      id = R.id.ivBurnoutAccept;
      ImageView ivBurnoutAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivBurnoutAccept == null) {
        break missingId;
      }

      id = R.id.ivBurnoutCancel;
      ImageView ivBurnoutCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBurnoutCancel == null) {
        break missingId;
      }

      id = R.id.ivChatBackground;
      ImageView ivChatBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivChatBackground == null) {
        break missingId;
      }

      id = R.id.ivCloseChatHistory;
      ImageView ivCloseChatHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseChatHistory == null) {
        break missingId;
      }

      id = R.id.iv_desktop;
      ImageView ivDesktop = ViewBindings.findChildViewById(rootView, id);
      if (ivDesktop == null) {
        break missingId;
      }

      id = R.id.iv_filter_close;
      ImageView ivFilterClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterClose == null) {
        break missingId;
      }

      id = R.id.iv_ios;
      ImageView ivIos = ViewBindings.findChildViewById(rootView, id);
      if (ivIos == null) {
        break missingId;
      }

      id = R.id.ivLocationView;
      ImageView ivLocationView = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationView == null) {
        break missingId;
      }

      id = R.id.ivOrangeMemberView;
      ImageView ivOrangeMemberView = ViewBindings.findChildViewById(rootView, id);
      if (ivOrangeMemberView == null) {
        break missingId;
      }

      id = R.id.iv_read_receipt;
      ImageView ivReadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (ivReadReceipt == null) {
        break missingId;
      }

      id = R.id.ivSeachClose;
      ImageView ivSeachClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSeachClose == null) {
        break missingId;
      }

      id = R.id.ivShareLocationAccept;
      ImageView ivShareLocationAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivShareLocationAccept == null) {
        break missingId;
      }

      id = R.id.ivShareLocationCancel;
      ImageView ivShareLocationCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivShareLocationCancel == null) {
        break missingId;
      }

      id = R.id.iv_view_location_cancel;
      ImageView ivViewLocationCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivViewLocationCancel == null) {
        break missingId;
      }

      id = R.id.ivbrowser;
      ImageView ivbrowser = ViewBindings.findChildViewById(rootView, id);
      if (ivbrowser == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.ll_accept_and_reject;
      LinearLayout llAcceptAndReject = ViewBindings.findChildViewById(rootView, id);
      if (llAcceptAndReject == null) {
        break missingId;
      }

      id = R.id.ll_advanced_search;
      LinearLayout llAdvancedSearch = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedSearch == null) {
        break missingId;
      }

      id = R.id.llBurnoutView;
      LinearLayout llBurnoutView = ViewBindings.findChildViewById(rootView, id);
      if (llBurnoutView == null) {
        break missingId;
      }

      // Looked up separately from llBurnoutView under a different id and bound as a
      // RelativeLayout.
      id = R.id.llBurnoutView1;
      RelativeLayout llBurnoutView1 = ViewBindings.findChildViewById(rootView, id);
      if (llBurnoutView1 == null) {
        break missingId;
      }

      id = R.id.llMetaAndReplyView;
      LinearLayout llMetaAndReplyView = ViewBindings.findChildViewById(rootView, id);
      if (llMetaAndReplyView == null) {
        break missingId;
      }

      id = R.id.ll_platform_indicators;
      LinearLayout llPlatFormIndicators = ViewBindings.findChildViewById(rootView, id);
      if (llPlatFormIndicators == null) {
        break missingId;
      }

      id = R.id.ll_share_location_accept_and_reject;
      LinearLayout llShareLocationAcceptAndReject = ViewBindings.findChildViewById(rootView, id);
      if (llShareLocationAcceptAndReject == null) {
        break missingId;
      }

      id = R.id.ll_share_location_view;
      RelativeLayout llShareLocationView = ViewBindings.findChildViewById(rootView, id);
      if (llShareLocationView == null) {
        break missingId;
      }

      id = R.id.ll_view_location_view_and_reject;
      LinearLayout llViewLocationViewAndReject = ViewBindings.findChildViewById(rootView, id);
      if (llViewLocationViewAndReject == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      LinearLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // Taken from the root itself, because the child search never examines rootView. The cast
      // throws a ClassCastException if the layout root is not a CoordinatorLayout. id is not
      // changed here and still holds R.id.loading_spinner, but this step cannot break out of the
      // block.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.messageHolder;
      RelativeLayout messageHolder = ViewBindings.findChildViewById(rootView, id);
      if (messageHolder == null) {
        break missingId;
      }

      id = R.id.message_macth_count;
      PoppinsMediumTextView messageMacthCount = ViewBindings.findChildViewById(rootView, id);
      if (messageMacthCount == null) {
        break missingId;
      }

      id = R.id.message_search_view;
      RelativeLayout messageSearchView = ViewBindings.findChildViewById(rootView, id);
      if (messageSearchView == null) {
        break missingId;
      }

      id = R.id.moreOptions;
      LinearLayout moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.moreOptionsView;
      LinearLayout moreOptionsView = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsView == null) {
        break missingId;
      }

      id = R.id.newMesg;
      // Cast to MyEditText, so a plain EditText under newMesg would fail here with a
      // ClassCastException.
      MyEditText newMesg = ViewBindings.findChildViewById(rootView, id);
      if (newMesg == null) {
        break missingId;
      }

      id = R.id.newMesgHolder;
      RelativeLayout newMesgHolder = ViewBindings.findChildViewById(rootView, id);
      if (newMesgHolder == null) {
        break missingId;
      }

      id = R.id.new_options;
      LinearLayout newOptions = ViewBindings.findChildViewById(rootView, id);
      if (newOptions == null) {
        break missingId;
      }

      id = R.id.newVoiceMessageHolder;
      RelativeLayout newVoiceMessageHolder = ViewBindings.findChildViewById(rootView, id);
      if (newVoiceMessageHolder == null) {
        break missingId;
      }

      id = R.id.no_data;
      PoppinsMediumTextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.no_user_pic;
      PoppinsMediumTextView noUserPic = ViewBindings.findChildViewById(rootView, id);
      if (noUserPic == null) {
        break missingId;
      }

      id = R.id.recordVoice;
      ImageButton recordVoice = ViewBindings.findChildViewById(rootView, id);
      if (recordVoice == null) {
        break missingId;
      }

      id = R.id.recordingtime;
      PoppinsMediumTextView recordingtime = ViewBindings.findChildViewById(rootView, id);
      if (recordingtime == null) {
        break missingId;
      }

      id = R.id.replayMessageHolder;
      RelativeLayout replayMessageHolder = ViewBindings.findChildViewById(rootView, id);
      if (replayMessageHolder == null) {
        break missingId;
      }

      id = R.id.reset_filter;
      LinearLayout resetFilter = ViewBindings.findChildViewById(rootView, id);
      if (resetFilter == null) {
        break missingId;
      }

      id = R.id.reset_image;
      ImageView resetImage = ViewBindings.findChildViewById(rootView, id);
      if (resetImage == null) {
        break missingId;
      }

      id = R.id.rightViews;
      LinearLayout rightViews = ViewBindings.findChildViewById(rootView, id);
      if (rightViews == null) {
        break missingId;
      }

      id = R.id.rlActionBarViews;
      RelativeLayout rlActionBarViews = ViewBindings.findChildViewById(rootView, id);
      if (rlActionBarViews == null) {
        break missingId;
      }

      id = R.id.rlAttachment;
      RelativeLayout rlAttachment = ViewBindings.findChildViewById(rootView, id);
      if (rlAttachment == null) {
        break missingId;
      }

      id = R.id.rlSearchView;
      RelativeLayout rlSearchView = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchView == null) {
        break missingId;
      }

      id = R.id.rl_view_location;
      RelativeLayout rlViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (rlViewLocation == null) {
        break missingId;
      }

      id = R.id.sbaudioProgress;
      SeekBar sbaudioProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbaudioProgress == null) {
        break missingId;
      }

      id = R.id.scroll_down;
      ImageView scrollDown = ViewBindings.findChildViewById(rootView, id);
      if (scrollDown == null) {
        break missingId;
      }

      id = R.id.scrolldownViewer;
      RelativeLayout scrolldownViewer = ViewBindings.findChildViewById(rootView, id);
      if (scrolldownViewer == null) {
        break missingId;
      }

      id = R.id.search_et;
      PoppinsRegularEditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.select_message_count;
      PoppinsRegularTextView selectMessageCount = ViewBindings.findChildViewById(rootView, id);
      if (selectMessageCount == null) {
        break missingId;
      }

      id = R.id.selectedCountView;
      LinearLayout selectedCountView = ViewBindings.findChildViewById(rootView, id);
      if (selectedCountView == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      ImageButton sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.sendVoiceMessage;
      ImageButton sendVoiceMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendVoiceMessage == null) {
        break missingId;
      }

      id = R.id.stickyHeader;
      PoppinsRegularTextView stickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.topviewProgressbar;
      ImageView topviewProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (topviewProgressbar == null) {
        break missingId;
      }

      id = R.id.trumpetView;
      ImageView trumpetView = ViewBindings.findChildViewById(rootView, id);
      if (trumpetView == null) {
        break missingId;
      }

      id = R.id.tv_burnout_name;
      PoppinsMediumTextView tvBurnoutName = ViewBindings.findChildViewById(rootView, id);
      if (tvBurnoutName == null) {
        break missingId;
      }

      id = R.id.tv_burnout_time;
      PoppinsRegularTextView tvBurnoutTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBurnoutTime == null) {
        break missingId;
      }

      id = R.id.tv_butnout_whom;
      PoppinsRegularTextView tvButnoutWhom = ViewBindings.findChildViewById(rootView, id);
      if (tvButnoutWhom == null) {
        break missingId;
      }

      id = R.id.tvJoinBridgeCall;
      TextView tvJoinBridgeCall = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinBridgeCall == null) {
        break missingId;
      }

      id = R.id.tvReconnectionText;
      PoppinsMediumTextView tvReconnectionText = ViewBindings.findChildViewById(rootView, id);
      if (tvReconnectionText == null) {
        break missingId;
      }

      id = R.id.tvShareLocationName;
      PoppinsMediumTextView tvShareLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLocationName == null) {
        break missingId;
      }

      id = R.id.tv_share_location_whom;
      PoppinsRegularTextView tvShareLocationWhom = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLocationWhom == null) {
        break missingId;
      }

      id = R.id.tv_view_location_title;
      PoppinsRegularTextView tvViewLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvViewLocationTitle == null) {
        break missingId;
      }

      id = R.id.typingStatus;
      PoppinsRegularTextView typingStatus = ViewBindings.findChildViewById(rootView, id);
      if (typingStatus == null) {
        break missingId;
      }

      id = R.id.unread_mesg_count;
      PoppinsMediumTextView unreadMesgCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadMesgCount == null) {
        break missingId;
      }

      id = R.id.up_message_search;
      RelativeLayout upMessageSearch = ViewBindings.findChildViewById(rootView, id);
      if (upMessageSearch == null) {
        break missingId;
      }

      id = R.id.user_name;
      PoppinsMediumTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPic;
      ImageView userPic = ViewBindings.findChildViewById(rootView, id);
      if (userPic == null) {
        break missingId;
      }

      id = R.id.viewHolder;
      RelativeLayout viewHolder = ViewBindings.findChildViewById(rootView, id);
      if (viewHolder == null) {
        break missingId;
      }

      id = R.id.voiceForkoutView;
      // Typed as View, so any view class found under this id is accepted; only a null result stops
      // bind here. voiceTrumpetView below works the same way.
      View voiceForkoutView = ViewBindings.findChildViewById(rootView, id);
      if (voiceForkoutView == null) {
        break missingId;
      }

      id = R.id.voiceRecordPausePlay;
      ImageView voiceRecordPausePlay = ViewBindings.findChildViewById(rootView, id);
      if (voiceRecordPausePlay == null) {
        break missingId;
      }

      id = R.id.voiceTrumpetView;
      View voiceTrumpetView = ViewBindings.findChildViewById(rootView, id);
      if (voiceTrumpetView == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so every constructor argument is
      // non-null. The root is cast again for the rootView parameter and is the same object as
      // mainContent.
      return new ActivityChatBinding((CoordinatorLayout) rootView, actionBack, actionBar,
          actionBarContent, actionBarNormal, actionClose, actionCopy, actionDelete, actionEdit,
          actionForward, actionRecall, actionReply, actionsHolder, actionvBarSearch,
          advancedSearchImage, attachments, background, bridgeCallTitle, bridgeCallUsers,
          burnoutStop, chatList, chatListRecycler, chronometer, clBridgeCallView,
          clChatHistoryBanner, closerRecordView, deleteOption, downMessageSearch, emptyData,
          etSearchMessage, filterView, forkoutView, frameviews, groupIcon, groupMessageInfo,
          ibAudioCall, ibMore, ibVideoCall, imageHolder, internetViews, ivAndroid, ivBridgeCallIcon,
          ivBurnoutAccept, ivBurnoutCancel, ivChatBackground, ivCloseChatHistory, ivDesktop,
          ivFilterClose, ivIos, ivLocationView, ivOrangeMemberView, ivReadReceipt, ivSeachClose,
          ivShareLocationAccept, ivShareLocationCancel, ivViewLocationCancel, ivbrowser, listView,
          llAcceptAndReject, llAdvancedSearch, llBurnoutView, llBurnoutView1, llMetaAndReplyView,
          llPlatFormIndicators, llShareLocationAcceptAndReject, llShareLocationView,
          llViewLocationViewAndReject, loadingSpinner, mainContent, messageHolder,
          messageMacthCount, messageSearchView, moreOptions, moreOptionsView, newMesg,
          newMesgHolder, newOptions, newVoiceMessageHolder, noData, noUserPic, recordVoice,
          recordingtime, replayMessageHolder, resetFilter, resetImage, rightViews,
          rlActionBarViews, rlAttachment, rlSearchView, rlViewLocation, sbaudioProgress, scrollDown,
          scrolldownViewer, searchEt, selectMessageCount, selectedCountView, sendMessage,
          sendVoiceMessage, stickyHeader, topviewProgressbar, trumpetView, tvBurnoutName,
          tvBurnoutTime, tvButnoutWhom, tvJoinBridgeCall, tvReconnectionText, tvShareLocationName,
          tvShareLocationWhom, tvViewLocationTitle, typingStatus, unreadMesgCount, upMessageSearch,
          userName, userPic, viewHolder, voiceForkoutView, voiceRecordPausePlay, voiceTrumpetView);
    }
    // Reached only through a break, with id holding the first missing view. getResourceName gives
    // the package:type/entry form. For example, if actionBack is found but actionBar is not, the
    // message ends with the app's package followed by :id/actionBar.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown to the caller in place of a partly filled binding. No instance is created on this
    // path, and nothing bind looked up is kept.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
