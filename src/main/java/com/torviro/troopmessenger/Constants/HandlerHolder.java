/*
 * A process-wide registry of Android Handler references, kept in public static fields so that one
 * component can post messages to another without holding a reference to it. Every field starts as
 * null. A component stores its own Handler in its field, and a sender reads the field and checks
 * for null before posting. RtcActivity, for example, posts message 124 to callerView only when
 * that field is set. Nothing here clears a field, so a stored Handler stays reachable and keeps
 * receiving posts until its owner overwrites the field.
 */
package com.torviro.troopmessenger.Constants;

import android.os.Handler;

public class HandlerHolder {
    /**
     * Each field holds at most one Handler. Assigning a new one replaces the old one for every
     * sender, so when two objects use the same field, the later assignment wins.
     */
    public static Handler fileViewrHandler;
    /**
     * RtcActivity posts message 124 here after a screen-share track is added, and only when this
     * field is not null.
     */
    public static Handler callerView;
    public static Handler chatadapterdata;
    public static Handler baseAppHandler;
    public static Handler conversationHandler;
    public static Handler tmCHanlder;
    public static Handler filedeckHanlder;
    public static Handler notificationHandler;
    public static Handler homeHandler;
    public static Handler bridgeCallHandler;
    public static Handler calllogsHandler;
    public static Handler bridgeCallListHandler;
    public static Handler callPreview;
    public static Handler currentViewpager ;
    public static Handler screenShareViewer;
    public static Handler shareuiHandler;
    public static Handler newchatUiHandler;
    public static Handler groupproileUiHandle;
    public static Handler newmessageUiHandler;
    public static Handler groupinfoUiHandle;
    public static Handler userinfouiHandler;
    public static Handler selectContactShareUiHandler;
    public static Handler createNotifyListener;
    public static Handler creategroupuiHandler;
    public static Handler restoreactivityUiHandler;
    public static Handler advancedSearchUiHandler;
    public static Handler dummyViewerActivity;
    public static Handler forkoutuiHandler;
    public static Handler userProfieHandler;
    public static Handler forkoutAttachmentHandler;
    public static Handler locationServiceUiHandler;
    public static Handler getcurrentViewpager;
    public static Handler filedeckInfoHanlder;
    public static Handler sensorService;
    public static Handler settingHanlder;
    public static Handler bridgeCallInitiateHandler;
    public static Handler docksframentHandler;
    public static Handler audioCallViewer;
    public static Handler videoCallViewer;
    public static Handler notifyHandler;
    public static Handler applicationHandler;
    public static Handler serviceSendAttachment;
    public static Handler activtyHandler;
    public static Handler attachmentPreview;
    public static Handler attachmnetUploadService;
    public static Handler downloadService;

    /**
     * Like all the other fields, this starts as null, and any code that reads it has to handle the
     * case where no Handler was stored.
     */
    public static Handler serverMaintananceHandler;
    public static Handler commomnGroupshandler;
    public static Handler groupLogsHandler;
    public static Handler pinMessageHandler;
    public static Handler fullmessageHandler;
    public static Handler groupSettingHandler;
    public static Handler imageviewHandler;

    public static Handler cattleCallConvesationhandelr;
    public static Handler ccaddmemberHandler;
    public static Handler backgroundservice;
    public static Handler fileuserHandler;
    public static Handler fileinfoHandler;
    public static Handler meetingPage;
    public static Handler meetingHandler;
    public static Handler mapUiHandler;
    public static Handler upcomingMeetingHanlder;
    public static Handler pastMeetingHandler;
    public static Handler folderdeckInfoHanlder;
    public static Handler folderinfoHandler;
    public static Handler fileDeckCommentHandler;
    public static Handler folderDeckCommentHandler;
    public static Handler groupmemembersHandler;
    public static Handler addGroupMemberHandler;
    public static Handler floatinservice;
    public static Handler mydeckFolderFiles;
    public static Handler previewpage;
    public static Handler trumpetService;
    public static Handler contactsHandler;
    public static Handler unsentAttachmentService;
    public static Handler youtubeVideoService;
    public static Handler notificationReceiverService;
    public static Handler ringtoneService;
    public static Handler qiuckreplydialogHandler;
    public static Handler otherProfileHanlder;
    public static Handler forgroundService;
    public static Handler switchDialogHandler;
    public static Handler tmFileFragment;
    public static Handler tmDeckFragment;
    public static Handler groupUserPicHandler;
    public static Handler devicePicHanlder;
    public static Handler videoConferenceHandler;
    public static Handler profilepicUploadService;
    public static Handler tmcontacsHandler;
    public static Handler callpartcipantlist;
    public static Handler callpartcipantAddlist;
    public static Handler videoConferencePartcipantHandler;
    public static Handler videoConferencePartcipantaddHandler;
    public static Handler waitingScreenHandler;
    public static Handler meetingDialogHandler;
    public static Handler gallaryService;

    /**
     * A Handler delivers a message on the Looper it was created with, so a post through any of
     * these fields runs on its owner's thread, not the sender's.
     */
    public static Handler mainActivityUiHandler;
    public static Handler splashActivityUiHandler;
    public static Handler signupVerify;
    public static Handler imagefragmentHandler  ;
    public static Handler penFragmentHandler;
    public static Handler linksfragmentHandler  ;
    public static Handler mydeckFileUploadService;
    public static Handler mfaHandler;
    public static Handler feedbackUiHandler;
    public static Handler mentions;
}
