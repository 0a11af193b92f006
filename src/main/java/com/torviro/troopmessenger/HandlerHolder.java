/*
 * Global static slots that hold Handler references for activities, fragments, services and
 * dialogs. Any part of the app can read a slot and post messages to the thread that owns that
 * handler. Nothing is assigned here, so each slot stays null until its owner stores a Handler.
 * Callers must check for null before posting.
 */
package com.torviro.troopmessenger;

import android.os.Handler;

/**
 * The fields are static, so a stored Handler keeps its owner reachable until the slot is
 * overwritten or cleared. Owners should reset their slot when they are destroyed.
 */
public class HandlerHolder {

    /* shared ui and service handlers */
    public static Handler mainActivityUiHandler,callpartcipantlist,callerView,currentViewpager,dummyViewerActivity,getcurrentViewpager,chatadapterdata,splashActivityUiHandler,mentions,
            restoreactivityUiHandler,advancedSearchUiHandler,activtyHandler,filedeckHanlder,applicationHandler,cattleCallConvesationhandelr,callpartcipantAddlist,audioCallViewer,videoCallViewer,
    folderDeckCommentHandler,folderdeckInfoHanlder,forkoutuiHandler,fullmessageHandler,imageviewHandler,newmessageUiHandler,filedeckInfoHanlder,floatinservice,penFragmentHandler,previewpage,
            newchatUiHandler,fileinfoHandler,folderinfoHandler,conversationHandler,devicePicHanlder,callPreview,creategroupuiHandler,settingHanlder,contactsHandler,attachmentPreview,mfaHandler,
    groupproileUiHandle,fileDeckCommentHandler,groupinfoUiHandle,qiuckreplydialogHandler,mapUiHandler,locationServiceUiHandler,userinfouiHandler,signupVerify,groupLogsHandler,groupSettingHandler,
            imagefragmentHandler,linksfragmentHandler,fileuserHandler,fileViewrHandler,pastMeetingHandler,upcomingMeetingHanlder,shareuiHandler,tmDeckFragment,mydeckFileUploadService,mydeckFolderFiles,
            tmFileFragment,tmcontacsHandler,attachmnetUploadService,serviceSendAttachment,tmCHanlder,gallaryService,sensorService,forgroundService,docksframentHandler,
            backgroundservice,notificationHandler,notificationReceiverService,ringtoneService,youtubeVideoService,meetingHandler,serverMaintananceHandler,ccaddmemberHandler,
    meetingPage,meetingDialogHandler,videoConferenceHandler,videoConferencePartcipantHandler,videoConferencePartcipantaddHandler,screenShareViewer,waitingScreenHandler;
}
