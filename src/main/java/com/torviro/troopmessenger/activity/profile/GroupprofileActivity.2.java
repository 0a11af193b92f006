package com.torviro.troopmessenger.activity.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.socket.AppSocket;
import io.socket.client.Socket;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group profile screen. It registers socketconnectHandler as AppSocket's event handler and marks
 * itself as socket screen 6.
 */
public class GroupprofileActivity extends BaseActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener , View.OnTouchListener, PermissionDialog.DialgActionsListener{

    SharedPreferences sharedPreferences;
    String AWS_ACCESS_KEY, AWS_SECRET_KEY, AWS_ANDROID_FILE_PATH, AWS_BUCKET_NAME, AWS_END_POINT, AWS_REGION, AWS_RESIZE_BUCKET_NAME;
    boolean updating_group = false;

    private Socket mSocket;

    boolean is_audioCall_Detect = false;

    boolean is_videoCall_Detect = false;
    boolean is_screenShare_Detect = false;
    JSONObject get_videoCall_object = new JSONObject();
    JSONObject get_audioCall_object = new JSONObject();

    ConversationTable conversationTable;
    PermissionTable permissionTable;

    /**
     * Nothing in this class assigns these. While WORKSPACEID is null, planExpiredAndType always
     * reads the plan table and the own-user check in updateofflineUserList never matches.
     */
    public static String WORKSPACEID, WORKSPACEUSERID;
    public static Context context;
    public boolean isplanExpired = false;
    public int plaType = -1;

    boolean is_videoConf_Detect =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mode 0 is MODE_PRIVATE. The field is filled only if no earlier path has set it.
        if(sharedPreferences==null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP",0);
        // Screen code 6 is checked in socketconnectHandler before some events are forwarded.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;
        context = this;
        // Both static fields keep a reference to this activity instance.
        groupContext = this;
    }

    @Override
    public void handleIntent() {
        if(sharedPreferences==null)
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP",0);
        // The data is fetched before this screen's handlers are registered as the socket and UI
        // handlers.
        fetchData();
        AppSocket.eventHandler = socketconnectHandler;
        HandlerHolder.mainActivityUiHandler = uiHandler;

        // This local variable shadows the field but reads the same preferences file. Missing keys
        // give empty strings.
        SharedPreferences sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        AWS_ACCESS_KEY = sharedPreferences.getString("aws_access_key", "");
        AWS_SECRET_KEY = sharedPreferences.getString("aws_security_key", "");
        AWS_ANDROID_FILE_PATH = sharedPreferences.getString("aws_androidfile_path", "");
        AWS_BUCKET_NAME = sharedPreferences.getString("aws_buckt_name", "");
        AWS_RESIZE_BUCKET_NAME = sharedPreferences.getString("aws_resize_buckt_name", "");
        AWS_END_POINT = sharedPreferences.getString("aws_end_point", "");
        AWS_REGION = sharedPreferences.getString("aws_region", "");

        mSocket = ((AppSocket) getApplication()).getSocketOn();


        if (conversationTable == null) {
            conversationTable = ConversationTable.getInstance(this);
        }

        // Set again here so the code is 6 each time handleIntent runs, not only in onCreate.
        AppSocket.SOCKET_OPENED_ACTIVITY = 6;

    }


    public static Handler eventHandler;
    public static GroupprofileActivity groupContext;

    /**
     * Uses the cached AppSocket plan values only when WORKSPACEID matches AppSocket.WORKSPACE_ID.
     * Otherwise it reads the plan row. plan_type 0, which includes a missing field, counts as
     * never expired. If no plan row exists, isplanExpired and plaType keep their previous values,
     * false and -1 at first.
     */
    private void planExpiredAndType() {

        if((WORKSPACEID==null) || AppSocket.WORKSPACE_ID==null || !AppSocket.WORKSPACE_ID.equals(WORKSPACEID)){
            JSONObject planData = planTable.getThePlanData(AppSocket.WORKSPACE_ID);
            if(planData!=null){
                String expiredDate = planData.optString("valid_to");
                plaType = planData.optInt("plan_type");
                if(plaType==0){
                    isplanExpired = false;
                }else {
                    isplanExpired = Helper.getInstance().checkThePlanExpired(expiredDate);
                }
            }
        }else {
            isplanExpired = AppSocket.isPlanExpired;
            plaType = AppSocket.PLAN_TYPE;
        }
        if(permissionTable==null)
            permissionTable = PermissionTable.getInstance(getApplicationContext());
    }

    /**
     * Registers uiHandler only when the slot is empty, so a handler already set by another screen
     * is not overwritten.
     */
    @Override
    protected void hanlderInitialize() {
        if(HandlerHolder.mainActivityUiHandler==null)
            HandlerHolder.mainActivityUiHandler = uiHandler;
    }

    /**
     * Dispatches socket events by msg.what. The if-chain and all three switches are checked for
     * every message, but each code appears in only one of them. A wrong msg.obj type throws
     * ClassCastException, which the outer catch logs, so one bad message cannot stop the handler
     * on the main thread.
     */
    public Handler socketconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                int type = msg.what;
                // callingEvents runs only when AppSocket.version_is_ok is true after the version
                // check has been emitted.
                if (type == 1) {
                    emitVersionMamangement();
                    if(AppSocket.version_is_ok){
                        callingEvents();
                    }
                } else if (type == 2) {
                    // The shared availability object is replaced with an empty one before
                    // disconnect handling, so stale presence is not reused.
                    AppSocket.useravailableObject = new JSONObject();
                    socketOnDisconnect();
                } else if (type == 3) {
                    socketFail();
                } else if (type == 12) {
                    socketOnMessageSendingError((JSONObject) msg.obj);
                } else if (type == 16) {
                    JSONObject newUserData = (JSONObject) msg.obj;
                    onAddNewUser(newUserData);
                    // Forwarding happens only while SOCKET_OPENED_ACTIVITY still holds this
                    // screen's code 6. Cases 27 and 10004 use the same check.
                    if (AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                        checkWhichActivityOpenForNewUserAdd(newUserData);
                } else if (type == 19) {
                    clearDataFromApp();
                } else if (type == 28) {
                    updateAccountVerify((JSONObject) msg.obj);
                    if (HandlerHolder.signupVerify != null)
                        HandlerHolder.signupVerify.obtainMessage(1).sendToTarget();
                }
                switch (type) {
                    case 5:
                        JSONObject typingObj = (JSONObject) msg.obj;
                        usertyping(typingObj);
                        break;

                    case 8:
                        JSONArray messageObject = (JSONArray) msg.obj;
                        onMessageReceive(messageObject);
                        break;

                    case 9:
                        JSONArray array = (JSONArray) msg.obj;
                        onMessageSent(array);
                        break;

                    case 10:
                        JSONObject deliverObj = (JSONObject) msg.obj;
                        onMessageDelivered(deliverObj);
                        break;

                    case 11:
                        JSONObject readObj = (JSONObject) msg.obj;
                        onMessageRead(readObj);
                        break;

                    case 13:
                        JSONObject groupCreateRes = (JSONObject) msg.obj;
                        onNewGroupCreated(groupCreateRes);
                        break;

                    case 14:
                        // The flag is set before groupupdateData runs, so that call already sees
                        // it as true.
                        updating_group = true;
                        JSONObject groupUpdateRes = (JSONObject) msg.obj;
                        groupupdateData(groupUpdateRes);
                        break;
                    case 22:
                        JSONArray dataArray = (JSONArray) msg.obj;
                        updateRecentPageUnreadCount(dataArray);
                        break;

                    case 600001:
                        socketOnInitiateCall((JSONObject) msg.obj);
                        break;

                    case 600003:
                        socketOnCallEnd();
                        break;
                }

                switch (type) {
                    case 26:
                        JSONObject updateMemberData = (JSONObject) msg.obj;
                        updateUserPic(updateMemberData);
                        break;

                    case 27:
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                            checkProfilePageOpen(msg.obj);
                        break;

                    case 18:
                        updateMessageIfAlreadySent((JSONObject) msg.obj);
                        break;

                    case 25:
                        JSONArray missingMessageData = (JSONArray) msg.obj;
                        getmissingMessagesFromServer(missingMessageData);
                        break;

                    case 300001:
                        JSONObject memberData = (JSONObject) msg.obj;
                        onSocketIsorangeMemberAdded(memberData);
                        break;

                    case 300002:
                        JSONObject removeMemberData = (JSONObject) msg.obj;
                        onSocketIsorangeMemberremoved(removeMemberData);
                        break;

                    case 400001:
                        JSONObject permissionData = (JSONObject) msg.obj;
                        onSocketPermissionUpdated(permissionData);
                        checkWhichActivityOpenForPermissionUpdate(permissionData);
                        break;

                    case 400002:
                        JSONObject permissionDataG = (JSONObject) msg.obj;
                        onSocketGlobalPermissionUpdated(permissionDataG);
                        checkWhichActivityOpenForPermissionUpdate(permissionDataG);
                        break;

                    case 500001:
                        JSONObject updatedUserData = (JSONObject) msg.obj;
                        onSocketUserUpdate(updatedUserData);
                        break;

                    case 92:
                        is_screenShare_Detect = true;
                        moveToScreensharePreviewActivity((JSONObject) msg.obj);
                        break;

                    case 94:
                        stopScreenSharing((JSONObject) msg.obj);
                        break;

                    // The video flag is set and the audio and conference flags are cleared before
                    // the cast. If the cast fails, the inner catch leaves the flags changed and
                    // the object unchanged.
                    case 96:
                        is_videoCall_Detect = true;
                        is_audioCall_Detect = false;
                        is_videoConf_Detect = false;
                        try {
                            get_videoCall_object = ((JSONObject) msg.obj);
                            moveToVideoCallActivity(get_videoCall_object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // There is no inner try here, so a failed cast falls to the outer catch. Only
                    // is_audioCall_Detect changes; the video and conference flags keep their
                    // values.
                    case 101:
                        is_audioCall_Detect = true;
                        get_audioCall_object = ((JSONObject) msg.obj);
                        moveToAudioCallActivity(get_audioCall_object);
                        break;

                    // Video-call permission reply. 1 forwards the object to the viewer as message
                    // 2. 0 sends message 1 to the dummy viewer and the video viewer. 2 sends
                    // message 3 with the object and shows the busy toast. Each target is skipped
                    // when its handler is null.
                    case 97:
                        try {
                            // optInt returns 0 when "permission" is missing, so a missing value
                            // takes the same path as an explicit 0. Values other than 0, 1 and 2
                            // do nothing.
                            if (((JSONObject) msg.obj).optInt("permission") == 1) {
                                if (HandlerHolder.videoCallViewer != null)
                                    HandlerHolder.videoCallViewer.obtainMessage(2, ((JSONObject) msg.obj)).sendToTarget();
                            } else if (((JSONObject) msg.obj).optInt("permission") == 0) {
                                if (HandlerHolder.dummyViewerActivity != null) {
                                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                }
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                                }
                            } else if (((JSONObject) msg.obj).optInt("permission") == 2) {
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(3, ((JSONObject) msg.obj)).sendToTarget();
                                }
                                ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(com.torviro.troopmessenger.R.string.User_is_busy));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Same permission handling as case 97, sent to the audio viewer.
                    case 102:
                        try {
                            if (((JSONObject) msg.obj).optInt("permission") == 1) {
                                if (HandlerHolder.audioCallViewer != null)
                                    HandlerHolder.audioCallViewer.obtainMessage(2, ((JSONObject) msg.obj)).sendToTarget();
                            } else if (((JSONObject) msg.obj).optInt("permission") == 0) {
                                if (HandlerHolder.dummyViewerActivity != null) {
                                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                                }
                                if (HandlerHolder.audioCallViewer != null) {
                                    HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                                }
                            } else if (((JSONObject) msg.obj).optInt("permission") == 2) {
                                if (HandlerHolder.audioCallViewer != null)
                                    HandlerHolder.audioCallViewer.obtainMessage(3, ((JSONObject) msg.obj)).sendToTarget();
                                ToastUtil.getInstance().showToast(GroupprofileActivity.this, getString(com.torviro.troopmessenger.R.string.User_is_busy));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 100:
                        stopIfAlreadyEngage((JSONObject) msg.obj);
                        break;

                    case 98:
                        videoCallStop((JSONObject) msg.obj);
                        break;

                    case 103:
                        audioCallStop((JSONObject) msg.obj);
                        break;

                    case 105:
                        JSONObject initObj = (JSONObject) msg.obj;
                        initLocationTracking(initObj);
                        break;
                    case 106:
                        JSONObject permissionObj = (JSONObject) msg.obj;
                        locationTrackingPermission(permissionObj);
                        break;
                    case 107:
                        JSONObject stopObj = (JSONObject) msg.obj;
                        stopLocationTracking(stopObj);
                        break;
                    case 108:
                        JSONObject alreadyObj = (JSONObject) msg.obj;
                        checkLocationTracking(alreadyObj);
                        break;
                    case 109:
                        JSONObject userUpdateObj = (JSONObject) msg.obj;
                        updateUserLastKnownLocation(userUpdateObj);
                        break;
                    case 110:
                        JSONObject allUsers = (JSONObject) msg.obj;
                        allLiveTrackingList(allUsers);
                        break;

                    case 200001:
                        JSONObject initPrivate = (JSONObject) msg.obj;
                        initPrivateChat(initPrivate);
                        break;
                    case 200002:
                        JSONObject permissionPrivate = (JSONObject) msg.obj;
                        privateChatPermission(permissionPrivate);
                        break;
                    case 200003:
                        JSONObject stopPrivate = (JSONObject) msg.obj;
                        endPrivateChat(stopPrivate);
                        break;
                    case 200004:
                        JSONObject alreadyPrivate = (JSONObject) msg.obj;
                        checkPrivateChat(alreadyPrivate);
                        break;
                    //mark as favourite for user
                    case 111:
                        JSONObject favourite = (JSONObject) msg.obj;
                        onSocketUpdateFavourite(favourite);
                        break;
                    //mute notification
                    case 112:
                        JSONObject mute = (JSONObject) msg.obj;
                        onSocketUpdateMuteConversation(mute);
                        break;
                    case 200005:
                        JSONObject allUser = (JSONObject) msg.obj;
                        allBurnoutUserList(allUser);
                        break;

                    case 700:
                        videoConferencinginit((JSONObject) msg.obj);
                        break;
                    case 701:
                        videoConferencingPermission((JSONObject) msg.obj);
                        break;
                    case 702:
                        videoConferencingStop((JSONObject) msg.obj);
                        break;
                    case 703:
                        videoConferencingLeaveVideo((JSONObject) msg.obj);
                        break;
                    case 704:
                        videoConferencingPaticipentAcessUpdate((JSONObject) msg.obj);
                        break;
                    case 705:
                        videoConferencingVideoMuted((JSONObject) msg.obj);
                        break;
                    case 706:
                        videoConferencingAudioMuted((JSONObject) msg.obj);
                        break;
                    case 707:
                        videoConferencingLeadUpdate((JSONObject) msg.obj);
                        break;
                    case 708:
                        videoConferencingAddUsers((JSONObject) msg.obj);
                        break;
                    case 709:
                        videoConferencingRemoveUsers((JSONObject) msg.obj);
                        break;
                }

                switch (type) {
                    case 10001:
                        JSONObject onlineObject = (JSONObject) msg.obj;
                        updateOnlineUserList(onlineObject);
                        break;

                    case 10002:
                        JSONObject offlineObject = (JSONObject) msg.obj;
                        updateofflineUserList(offlineObject);
                        break;

                    case 10003:
                        JSONObject dndObject = (JSONObject) msg.obj;
                        updateDndUserList(dndObject);
                        break;

                    case 10004:
                        // This case reads AppSocket.useravailableObject, not msg.obj.
                        socketUserAvailableStatus(AppSocket.useravailableObject);
                        if (AppSocket.SOCKET_OPENED_ACTIVITY == 6)
                            checkWhichActivityOpen(AppSocket.useravailableObject);
                        break;
                    case 100005:
                        JSONObject updadteDndObject = (JSONObject) msg.obj;
                        updateTheUserStatus(updadteDndObject);
                        checkWhichActivityOpenForUserStatusUpdate(updadteDndObject);
                        break;

                    case 100006:
                        JSONObject deleteObject = (JSONObject) msg.obj;
                        deleteMessageIdsFromDB(deleteObject,0);
                        break;
                    case 100009:
                        JSONObject deleteEveryone = (JSONObject) msg.obj;
                        deleteMessageIdsFromDB(deleteEveryone,2);
                        break;
                    case 100010:
                        JSONObject statusOneObject = (JSONObject) msg.obj;
                        updateStatusOneUserList(statusOneObject);
                        break;
                    case 100011:
                        JSONObject statusTwoObject = (JSONObject) msg.obj;
                        updateStatusTwoUserList(statusTwoObject);
                        break;
                    case 100012:
                        JSONObject statusThreeObject = (JSONObject) msg.obj;
                        updateStatusThreeUserList(statusThreeObject);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears this class's static eventHandler and the shared UI handler. AppSocket.eventHandler is
     * not touched here and still points at socketconnectHandler.
     */
    @Override
    public void onPause() {
        eventHandler = null;
        HandlerHolder.mainActivityUiHandler = null;

        super.onPause();
    }
    /**
     * Repeats the onPause clearing; clearing twice has no extra effect.
     */
    @Override
    public void onStop() {
        eventHandler = null;
        HandlerHolder.mainActivityUiHandler = null;

        super.onStop();
    }

    int favourite_status = 0;

    boolean iscalling = false;
    MediaPlayer mp = null;
    AudioManager audioManager = null;
    Timer vibrateTimer = null;
    Vibrator vibrator = null;


    /**
     * Handles a user going offline: records it in the recent list, then refreshes the
     * available-user list.
     */
    @Override
    protected void updateofflineUserList(JSONObject object) {
        try {
            // put changes the caller's object itself, so the "updated" flag is also seen by
            // addMessageInRecent and by the background thread.
            object.put("updated",true);
            addMessageInRecent(object, 18,false,"");

            final String workspace_id = Helper.getInstance().getTheWorkspaceid(this, object.optString("workspace_id"));

            // the own user in the current workspace is skipped while the socket is connected
            if(!(workspace_id.equals(WORKSPACEID) && object.optString("user_id").equals(WORKSPACEUSERID))||(mSocket==null||!mSocket.connected())){
                // updateTheAvailableList runs on a new thread, off the main thread; the thread
                // holds the same object and the resolved workspace_id.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateTheAvailableList(object,workspace_id,6);
                    }
                }).start();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
