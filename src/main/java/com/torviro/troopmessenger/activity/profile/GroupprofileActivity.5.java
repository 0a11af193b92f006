package com.torviro.troopmessenger.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.Helper.NotificationHelper;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.NewCall.NewCallerPreview;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.activity.chat.VideoCalling.VideoCallPreviewService;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This file holds one section of the group profile activity class. The section handles incoming
// call and video conference notifications, call permission replies, and user status and location
// updates. Members used here that are declared in other sections:
//   public void finish()
//   public void requestAppPermissions(String[] ss, int i)
//   private void addMessageInRecent(JSONObject object, int i, boolean z, String s)
//   public void showToast(String s)
//   public void openAlertDialog(int reuesttype)
public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener , PermissionDialog.DialgActionsListener {


    /**
     * Settings store that holds the location tracking list. It must be set before location updates
     * arrive.
     */
    SharedPreferences sharedPreferences;
    UsersTable usersTable;
    /**
     * Each *_Detect flag marks that the *_object beside it holds a request that is still pending.
     * emitRejectPermissionAudioVideoScreenShare clears both.
     */
    boolean is_audioCall_Detect = false,is_videoCall_Detect = false,is_screenShare_Detect = false;
    JSONObject get_videoCall_object = new JSONObject(),get_audioCall_object = new JSONObject(),get_screenShare_object = new JSONObject(),get_videoConf_object = null;
    boolean is_already_trigger = false,is_videoConf_Detect = false;
    JSONObject getCallObject = null;
    boolean isCallDetect = false;
    /**
     * Every emit and every preview launch here requires this socket to be non-null and connected.
     */
    private Socket mSocket;

    @Override
    protected void socketOnInitiateCall(JSONObject getCallObject) {
        // callOBject and getCallObject name the same JSONObject, so the "name" filled in below is
        // also seen through callOBject and through this.getCallObject.
        final JSONObject callOBject = getCallObject;
        if (getCallObject != null){
            String work_id = Helper.getInstance()
                    .getTheWorkspaceid(this, getCallObject.optString("workspace_id"));
            // The initiator's name is looked up in the local users table when the payload has no
            // name or only whitespace.
            if (getCallObject.optString("name") == null || getCallObject.optString("name").trim().isEmpty()){
                if (usersTable == null)
                    usersTable = UsersTable.getInstance(this);
                String ini_id = getCallObject.optString("initiator_id");
                String name = usersTable.gettheUserName(work_id,ini_id);
                try {
                    getCallObject.put("name",name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // The call is stored as pending before the phone-state check, so it stays stored when
            // the device is busy with a phone call and nothing else happens.
            this.getCallObject = callOBject;
            // Incoming app calls are handled only while the phone is idle; during a cellular call
            // this handler neither shows nor rejects anything.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                if (!Helper.getInstance().isAppForground(this)) {
                    // From API 26 a background call is posted as a notification. On older versions
                    // this screen closes and the main activity opens for the call.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationHelper.getInstance().sendCallNotification(getCallObject, this, 5);
                    } else
                    {
                        finish();
                        openMainActivityforCall(getCallObject);

                    }
                } else {
                    isCallDetect = true;
                    is_videoCall_Detect = false;
                    is_audioCall_Detect = false;
                    is_screenShare_Detect = false;
                    this.getCallObject = callOBject;
                    String itsworkspace_id = AppSocket.WORKSPACE_ID;
                    String user_id = AppSocket.WORKSPACE_USERID;
                    // For a call from a workspace other than the socket's current one, the local
                    // workspace id and the user id in that workspace are resolved instead.
                    if (!getCallObject.optString("workspace_id").equals(AppSocket.WORKSPACE_ID)){
                        itsworkspace_id = Helper.getInstance().getTheWorkspaceid(this, getCallObject.optString("workspace_id"));
                        user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(itsworkspace_id);
                    }

                    // An active call with a different call_id is sent message 101 before the new
                    // call is previewed.
                    if (Helper.isInCall && HandlerHolder.callerView != null && !Helper.callUserID.equals(callOBject.optString("call_id"))) {
                        HandlerHolder.callerView.obtainMessage(101).sendToTarget();

                    }if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {

                        HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();
                    }
                    if (!Helper.iscallPreview){
                        try {
                            // Settings.canDrawOverlays exists only from API 23, so older devices
                            // skip the overlay and permission checks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (Settings.canDrawOverlays(this)) {
                                    if (Helper.getInstance().checkVideoCallPermission(this)) {
                                        if (Helper.getConnectivityStatus(this)) {
                                            // If the socket is not connected, the method ends
                                            // silently and the call stays pending with
                                            // isCallDetect set to true.
                                            if (mSocket != null && mSocket.connected()) {
                                                if (Helper.getInstance().isMyServiceRunning(NewCallerPreview.class, this)) {
                                                    stopService(new Intent(this, NewCallerPreview.class));
                                                }
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("user_id", user_id);
                                                jsonObject.put("initiator_id", getCallObject.optString("initiator_id"));
                                                jsonObject.put("call_id", getCallObject.optString("call_id"));
                                                jsonObject.put("call_type", getCallObject.optInt("call_type"));
                                                jsonObject.put("workspace_id", itsworkspace_id);
                                                jsonObject.put("group_id",getCallObject.optString("group_id"));
                                                jsonObject.put("participants",getCallObject.optJSONObject("participants"));
                                                jsonObject.put("join_call",getCallObject.optInt("join_call"));
                                                jsonObject.put("meeting_id","");
                                                jsonObject.put("id","");
                                                jsonObject.put("waitformore",false);
                                                jsonObject.put("conf",false);
                                                Helper.isAlive = true;
                                                // The pending call is cleared only here, after every
                                                // check has passed, so a later retry can still find
                                                // it while a permission, overlay or network check is
                                                // failing.
                                                this.getCallObject = null;
                                                isCallDetect = false;
                                                is_already_trigger = false;
                                                Navigation.getInstance().callPreviewPage(this, jsonObject, false,0);
                                            }

                                        }else {
                                            showToast(getString(R.string.Check_network_connection));
                                        }

                                    } else {
                                        // Request code 127 is shared with the conference path's
                                        // video permission request.
                                        requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST,127);
                                    }
                                } else {
                                    // Without overlay permission an alert dialog of type 1 opens
                                    // and the call stays pending.
                                    openAlertDialog(1);
                                }
                            } else {
                                if (Helper.getConnectivityStatus(this)){
                                    if (mSocket != null && mSocket.connected()) {
                                        if (Helper.getInstance().isMyServiceRunning(NewCallerPreview.class, this)) {
                                            stopService(new Intent(this, NewCallerPreview.class));
                                        }
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("user_id", user_id);
                                        jsonObject.put("initiator_id", getCallObject.optString("initiator_id"));
                                        jsonObject.put("call_id", getCallObject.optString("call_id"));
                                        jsonObject.put("call_type", getCallObject.optInt("call_type"));
                                        jsonObject.put("workspace_id", itsworkspace_id);
                                        jsonObject.put("group_id",getCallObject.optString("group_id"));
                                        jsonObject.put("participants",getCallObject.optJSONObject("participants"));
                                        jsonObject.put("join_call",getCallObject.optInt("join_call"));
                                        jsonObject.put("conf",false);
                                        jsonObject.put("meeting_id","");
                                        jsonObject.put("id","");
                                        jsonObject.put("waitformore",false);
                                        Helper.isAlive = true;
                                        this.getCallObject = null;
                                        isCallDetect = false;
                                        is_already_trigger = false;
                                        Navigation.getInstance().callPreviewPage(this, jsonObject, false,0);
                                    }

                                }else {
                                    showToast(getString(R.string.Check_network_connection));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // A repeat event for the call already being previewed is ignored; any
                        // other call is rejected with permission 2 while a preview is open.
                        if (!Helper.callUserID.equals(callOBject.optString("call_id"))) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("user_id", user_id);
                                object.put("call_id", callOBject.optString("call_id"));
                                object.put("workspace_id", itsworkspace_id);
                                object.put("permission", 2);
                                // Type 5 sends the reply on "call_permission" and clears the
                                // pending call fields.
                                emitRejectPermissionAudioVideoScreenShare(object, 5);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

    }
    @Override
    protected void videoConferencingStop(JSONObject getStopViideoConf) {
        // When no video preview is showing, listeners are notified at once and the conference
        // globals stay unchanged. While a preview is showing, the globals are cleared after a 1000
        // ms delay and then the same notifications are sent.
        is_videoCall_Detect = false;
        if (!Helper.isInVideoPreview){
            if (HandlerHolder.dummyViewerActivity != null)
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            if (HandlerHolder.videoConferenceHandler != null){
                HandlerHolder.videoConferenceHandler.obtainMessage(127).sendToTarget();
            }
        }else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Helper.isConf = false;
                    Helper.confshareUserId = "";
                    Helper.confUserIdworkspaceId = "";
                    if (HandlerHolder.dummyViewerActivity != null)
                        HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                    if (HandlerHolder.videoConferenceHandler != null){
                        HandlerHolder.videoConferenceHandler.obtainMessage(127).sendToTarget();
                    }

                }
            },1000);
        }
    }

    @Override
    protected void videoConferencinginit(JSONObject getStartVideConf) {
        moveToVideoConfActivity(getStartVideConf);
    }

    /**
     * Shows an incoming video conference, or rejects it when a phone call, a one-to-one call or an
     * open video preview is in the way.
     */
    protected void moveToVideoConfActivity(JSONObject object) {
        if (object != null){
            JSONObject callObject = object;
            try {
                // The conference is stored before the foreground check, so the notification path
                // below also leaves it pending.
                get_videoConf_object = callObject;
                if (!Helper.getInstance().isAppForground(this)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        NotificationHelper.getInstance().sendCallNotification(callObject,this, 3);
                    }else {
                        finish();
                        openMainActivityforVideoConf(callObject);
                    }
                    return;
                }
                is_videoCall_Detect = false;
                is_screenShare_Detect = false;
                is_videoConf_Detect = true;
                String itsworkspace_id = Helper.getInstance().getTheWorkspaceid(this, callObject.optString("workspace_id"));
                String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(itsworkspace_id);
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                // During a cellular call the conference is rejected with permission 2 and the
                // method returns, but only when the socket is connected.
                if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    if (mSocket != null && mSocket.connected()){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("permission",2);
                        jsonObject.put("user_id", object.optString("user_id"));
                        jsonObject.put("logged_user", user_id);
                        jsonObject.put("workspace_id", itsworkspace_id);
                        jsonObject.put("call_id", object.optString("call_id"));
                        emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                    }
                    return;
                }else {
                    if (!Helper.getInstance().isAppForground(this))
                        return;
                    get_videoConf_object = object;
                    is_already_trigger = true;
                    if (object == null)
                        return;
                    // Any running screen share, audio call or conference is sent message 101
                    // before the new conference is taken up.
                    if (Helper.isScreenShare && HandlerHolder.screenShareViewer != null){
                        HandlerHolder.screenShareViewer.obtainMessage(101).sendToTarget();
                    }
                    if (Helper.isInAudioCall && HandlerHolder.audioCallViewer != null) {
                        HandlerHolder.audioCallViewer.obtainMessage(101).sendToTarget();
                    }
                    if (Helper.isConf && HandlerHolder.videoConferenceHandler != null) {
                        HandlerHolder.videoConferenceHandler.obtainMessage(101).sendToTarget();

                    }
                    // While a one-to-one call is active, the conference is rejected and never
                    // previewed.
                    if (Helper.isInCall) {
                        if (HandlerHolder.videoCallViewer != null)
                            HandlerHolder.videoCallViewer.obtainMessage(101).sendToTarget();
                        if (mSocket != null && mSocket.connected()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("permission",2);
                            jsonObject.put("user_id", object.optString("user_id"));
                            jsonObject.put("logged_user", user_id);
                            jsonObject.put("workspace_id", itsworkspace_id);
                            emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                        }
                        return;
                    }
                }
                is_videoConf_Detect = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        if (Helper.getInstance().checkVideoCallPermission(this)) {
                            if (Helper.getInstance().checkCallStatePermission(this)) {
                                if (Helper.getConnectivityStatus(this)) {
                                    // Only one video preview can exist at a time. A conference
                                    // that arrives while one is showing is rejected with
                                    // permission 2 instead of replacing it.
                                    if (!Helper.isInVideoPreview) {

                                        if (mSocket != null && mSocket.connected()) {
                                            if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                                                stopService(new Intent(this, VideoCallPreviewService.class));
                                            }
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("user_id", user_id);
                                            jsonObject.put("share_user_id", object.optString("user_id"));
                                            jsonObject.put("workspace_id", itsworkspace_id);
                                            jsonObject.put("conf", true);
                                            // The full incoming payload travels as a string under
                                            // "caller_object".
                                            jsonObject.put("caller_object", object.toString());
                                            Helper.isAlive = true;
                                            this.get_videoConf_object = null;
                                            is_videoConf_Detect = false;
                                            is_already_trigger = false;
                                            Navigation.getInstance().videoPreviewPage(this, jsonObject, false, 0);
                                        }
                                    }else {
                                        if (mSocket != null && mSocket.connected()) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("permission",2);
                                            jsonObject.put("user_id", object.optString("user_id"));
                                            jsonObject.put("logged_user", user_id);
                                            jsonObject.put("workspace_id", itsworkspace_id);
                                            jsonObject.put("call_id", object.optString("call_id"));
                                            emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                                        }
                                    }
                                } else {
                                    showToast(getString(R.string.Check_network_connection));
                                }
                            } else {
                                // Request code 129 asks for phone-state access, which the
                                // telephony check above depends on.
                                requestAppPermissions(Values.Permissions.READ_PHONE_STATE_PERMISSION_LIST,129);
                            }
                        } else {
                            requestAppPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST,127);
                        }
                    } else {
                        // Without overlay permission the system overlay settings screen opens with
                        // request code 130, and the conference stays pending.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 130);
                    }
                } else {
                    if (Helper.getConnectivityStatus(this)) {
                        if (!Helper.isInVideoPreview) {
                            if (mSocket != null && mSocket.connected()) {
                                if (Helper.getInstance().isMyServiceRunning(VideoCallPreviewService.class, this)) {
                                    stopService(new Intent(this, VideoCallPreviewService.class));
                                }
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("user_id", user_id);
                                jsonObject.put("share_user_id", object.optString("user_id"));
                                jsonObject.put("workspace_id", itsworkspace_id);
                                jsonObject.put("conf", true);
                                jsonObject.put("caller_object",object.toString());
                                Helper.isAlive = true;
                                this.get_videoConf_object = null;
                                is_videoConf_Detect = false;
                                // Unlike the API 23+ branch, is_already_trigger stays true after
                                // this preview opens.
                                Navigation.getInstance().videoPreviewPage(this,jsonObject,false,0);
                            }

                        }else {
                            if (mSocket != null && mSocket.connected()){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("permission",2);
                                jsonObject.put("user_id",object.optString("user_id"));
                                jsonObject.put("logged_user",user_id);
                                jsonObject.put("workspace_id",itsworkspace_id);
                                jsonObject.put("call_id",object.optString("call_id"));
                                emitRejectPermissionAudioVideoScreenShare(jsonObject,3);
                            }
                        }
                    } else {
                        showToast(getString(R.string.Check_network_connection));
                    }
                }
            }catch (Exception e){
                try {
                    e.printStackTrace();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a permission reply over the socket. The notification_type picks the event: 0 audio, 1
     * video, 2 screen share, 3 conference, 5 call. Any other value sends nothing. The matching
     * pending object and flag are cleared just before the emit. When the socket is disconnected,
     * nothing is cleared, so the request stays pending.
     */
    private void emitRejectPermissionAudioVideoScreenShare(JSONObject jsonObject, int notification_type) {
        try {
            if (mSocket != null && mSocket.connected()) {
                switch (notification_type){
                    case 0://AudioCALL
                        get_audioCall_object = null;
                        is_audioCall_Detect = false;
                        mSocket.emit("audio_call_permission",jsonObject);
                        break;
                    case 1://VideoCALL
                        get_videoCall_object = null;
                        is_videoCall_Detect = false;
                        mSocket.emit("video_call_permission",jsonObject);
                        break;
                    case 2://ScreenShare
                        get_screenShare_object = null;
                        is_screenShare_Detect = false;
                        mSocket.emit("screen_share_permission",jsonObject);
                        break;
                    case 3://VideoConference
                        get_videoConf_object = null;
                        is_videoConf_Detect = false;
                        mSocket.emit("video_conference_permission",jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                        break;
                    case 5://CALL
                        getCallObject = null;
                        isCallDetect = false;
                        mSocket.emit("call_permission",jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {

                            }
                        });
                        break;

                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void updateStatusOneUserList(JSONObject getStatusOne) {
        try {
            final JSONObject statusOneObject = getStatusOne;
            // This marks the caller's object in place. It is then recorded as recent type 52 and
            // the available list is updated with status 2. The two sibling handlers use 53/3 and
            // 54/4.
            getStatusOne.put("updated",true);
            addMessageInRecent(getStatusOne,52,false,"");
            final String work_id = Helper.getInstance().getTheWorkspaceid(this,statusOneObject.optString("workspace_id"));
            // The worker thread shares the same JSONObject that was just passed to
            // addMessageInRecent, so the object should not be changed after this point.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(statusOneObject,work_id,2);

                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateStatusTwoUserList(JSONObject getStatusTwo) {
        try {
            final JSONObject statusTwoObject = getStatusTwo;
            getStatusTwo.put("updated",true);
            addMessageInRecent(getStatusTwo,53,false,"");
            final String work_id = Helper.getInstance().getTheWorkspaceid(this,statusTwoObject.optString("workspace_id"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(statusTwoObject,work_id,3);

                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateStatusThreeUserList(JSONObject getStatusThree) {
        try {
            final JSONObject statusThreeObject = getStatusThree;
            getStatusThree.put("updated",true);
            addMessageInRecent(getStatusThree,54,false,"");
            final String work_id = Helper.getInstance().getTheWorkspaceid(this,statusThreeObject.optString("workspace_id"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheAvailableList(statusThreeObject,work_id,4);
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUserLastKnownLocation(JSONObject getLocation) {
        if (getLocation != null) {
            if (HandlerHolder.mapUiHandler != null) {
                // Map screens get the raw update as message 109 before the stored list is updated.
                HandlerHolder.mapUiHandler.obtainMessage(109, getLocation).sendToTarget();
            }
            JSONObject object = getLocation;
            String user_id = object.optString("entity_id");
            String lati = object.optString("latitude");
            String longi = object.optString("longitude");
            JSONObject jsonObject = new JSONObject();
            JSONArray hdf = new JSONArray();
            // The stored list is read only when it is non-empty and not the literal text "null".
            // Otherwise hdf stays an empty array.
            if (sharedPreferences.getString("location_tracking_users_array", "") != null && !sharedPreferences.getString("location_tracking_users_array", "").trim().isEmpty() && !sharedPreferences.getString("location_tracking_users_array", "").equals("null")) {
                String json = sharedPreferences.getString("location_tracking_users_array", "");
                 try {
                     hdf = new JSONArray(json);
                     if (hdf.length() > 0) {
                         for (int i = 0; i < hdf.length(); i++) {
                             // Every entry whose user_id matches is changed in place inside hdf,
                             // with latitude and longitude stored as strings. A missing coordinate
                             // is stored as "".
                             if (hdf.optJSONObject(i).optString("user_id").equals(user_id)) {
                                 jsonObject = hdf.optJSONObject(i);
                                 jsonObject.put("latitude",String.valueOf(lati));
                                 jsonObject.put("longitude",String.valueOf(longi));
                             }
                         }

                     }
                 }catch (JSONException e){
                     e.printStackTrace();
                 }
            }
            // This always writes back, so a missing, empty or unparseable stored value is replaced
            // by "[]". For example, a stored "null" becomes "[]".
            sharedPreferences.edit().putString("location_tracking_users_array", hdf.toString()).apply();
        }
    }
}
