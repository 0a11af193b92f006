package com.torviro.troopmessenger.NewCall;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Utils.HomeWatcher;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.ui.Activity.BaseAppCompactActivity;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Call identifiers and visibility flags are static, so they outlive a single instance;
 * getBundleData resets or overwrites them on each launch before the new call's data is read.
 */
public class NewCallActivity extends BaseAppCompactActivity {
    /**
     * Shared participant list for the whole call; it is cleared in place on each launch, never
     * replaced unless null, and the local user's own entry is inserted at index 0 when found
     * through UsersTable.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    PowerManager.WakeLock mWakeupLock, mProximityLock;
    PowerManager mPowerManager;
    /**
     * CALL_ID is also mirrored into Helper.callUserID; closeTheService sets it to an empty string,
     * so anything that needs it (the socket emit, the offline queue) must run before that.
     */
    public static String MEETING_ID, WORKSPACEID, WORKSPACE_USERID, ID, CALL_ID;
    public static boolean waitformore;
    public static boolean isScreenShareVisible = false, isJointlycodeVisible = false;
    public static JSONObject isOfferExist = new JSONObject();
    AudioManager audioManager;
    boolean isFullscreen = true;
    boolean isAlreadyRegistered = false;
    public EglBase rootEglBase;
    HomeWatcher mHomeWatcher;

    /**
     * isHost is copied from meCalling in getBundleData and decides in disconnect whether the
     * socket gets end_call or leave_call.
     */
    boolean isaudioEnabled = false, isHost, is_emitted = false;
    boolean start = false, is_permission_accept = false;
    public static boolean isMeeting;

    /**
     * Only inflates the layout and loads the intent data; no media or socket setup happens here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_call_layout);
        getBundleData();
    }

    /**
     * Does nothing when the intent has no extras, leaving the static fields as the previous call
     * left them.
     */
    private void getBundleData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The plan table is fetched lazily so it is available for the plan-type lookup below.
            if (planTable == null) {
                planTable = PlanTable.getInstance(getApplicationContext());
            }
            // The list is static, so entries from an earlier call would otherwise remain and make
            // checkTheList skip participants of the new call.
            if (partcipantList != null && partcipantList.size() > 0) {
                partcipantList.clear();
            }
            if (partcipantList == null) {
                partcipantList = new ArrayList<>();
            }
            isScreenShareVisible = false;
            isJointlycodeVisible = false;
            // Fresh maps so peer connections and streams from a previous call are not reused for
            // this one.
            peerconnectionObject = new JSONObject();
            streamingObject = new JSONObject();

            WORKSPACEID = getIntent().getStringExtra("workspace_id");
            MEETING_ID = getIntent().getStringExtra("meeting_id");
            ID = getIntent().getStringExtra("id");
            waitformore = getIntent().getBooleanExtra("waitformore", false);
            WORKSPACE_USERID = getIntent().getStringExtra("workspace_userid");
            // A missing, empty or whitespace-only user id falls back to the id Helper derives from
            // the workspace id.
            if (WORKSPACE_USERID == null || WORKSPACE_USERID.trim().isEmpty() || WORKSPACE_USERID.trim().equals("")) {
                WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);
            }
            CALL_ID = getIntent().getStringExtra("call_id");
            // Missing extra gives 0, overwriting the field's initial 3; values 1 and 4 are mapped
            // to the screen-share and jointly-code flags further down.
            CALL_TYPE = getIntent().getIntExtra("call_type", 0);
            joinClick = getIntent().getBooleanExtra("joincall", false);
            // When the socket is already attached to this workspace its plan type is used;
            // otherwise the stored plan row is read, and when no row exists planType keeps its
            // current value (0 on a fresh instance).
            if (WORKSPACEID != null && AppSocket.WORKSPACE_ID != null && AppSocket.WORKSPACE_ID.equals(WORKSPACEID)) {
                planType = AppSocket.PLAN_TYPE;
            } else {
                JSONObject jsonObject = planTable.getThePlanData(WORKSPACEID);
                if (jsonObject != null) {
                    String validTo = jsonObject.optString("valid_to");
                    planType = jsonObject.optInt("plan_type");
                }
            }
            // The jointly-code page address carries this call's workspace id and call id as query
            // parameters.
            jointCodeUrl = "https://www.chat.example/api/mobile/jointly-code?workspace_id=" + WORKSPACEID + "&call_id=" + CALL_ID;
            // The participants extra is a JSON object whose values are per-user objects; isRefresh
            // false means the list is only filled and no adapter work is done yet.
            JSONObject partcipantsObject = Helper.stringToJsonObject(getIntent().getStringExtra("participants"));
            participentsObject = partcipantsObject;
            if (participentsObject != null) {
                addPartcipantList(partcipantsObject, false);
            }

            meCalling = getIntent().getBooleanExtra("isAmCalling", false);
            Helper.callUserID = CALL_ID;
            Helper.callUserWorkspaceID = WORKSPACEID;
            // The literal string "null" is treated like a missing id; disconnect(false) skips both
            // the socket emit and the offline queue, and execution still continues through the
            // lines below afterwards.
            if (WORKSPACEID == null || WORKSPACEID.trim().isEmpty() || WORKSPACEID.trim().equals("null")) {
                stopServices();
                disconnect(false);
            }
            // Type 1 opens with the screen-share area shown and type 4 with the jointly-code area;
            // other types leave both flags as reset above or as set by participant data.
            if (CALL_TYPE == 1) {
                isScreenShareVisible = true;
            } else if (CALL_TYPE == 4) {
                isJointlycodeVisible = true;
            }
            // The device that placed the call is treated as host, which later makes disconnect end
            // the call for everyone instead of just leaving it.
            isHost = meCalling;
        }


    }
    /**
     * Sends message 1 to the preview page handler, when one is registered, so that screen can
     * react to the call stopping.
     */
    private void stopServices() {
        if (HandlerHolder.previewpage != null) {
            HandlerHolder.previewpage.sendEmptyMessage(1);
        }
    }

    /**
     * Teardown order: notify the floating service, reset Helper call state, notify the main screen
     * and the viewer activity, report the end of the call, then release resources; an
     * OutOfMemoryError anywhere is only logged and the steps after it do not run, while any other
     * exception still finishes the activity and notifies the viewer.
     */
    private void disconnect(boolean socketEmit) {
        try {
            try {
                if (HandlerHolder.floatinservice != null) {
                    HandlerHolder.floatinservice.obtainMessage(1).sendToTarget();
                }
                is_emitted = true;
                count_of_call_disconnect++;
                Helper.isFullScreen = false;
                Helper.isInCall = false;
                Helper.callUserID = "";
                Helper.callUserWorkspaceID = "";
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(19).sendToTarget();
                }

                HandlerHolder.callerView = null;
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                // With socketEmit false neither the emit nor the offline queue happens, so the
                // server is not told about the end of the call from here.
                if (socketEmit) {
                    // Both events carry workspace_id and call_id; the acknowledgements are empty,
                    // so the result of the emit is not checked.
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject Object = new JSONObject();
                        Object.put("workspace_id", WORKSPACEID);
                        Object.put("call_id", CALL_ID);
                        if (isHost) {
                            mSocket.emit("end_call", Object, new Ack() {
                                @Override
                                public void call(Object... args) {

                                }
                            });
                        } else {
                            mSocket.emit("leave_call", Object, new Ack() {
                                @Override
                                public void call(Object... args) {

                                }
                            });
                        }
                    } else {
                        // When the socket is not connected the call is queued in shared
                        // preferences instead, for sending later by whatever reads that key.
                        storeCallEndData();
                    }
                }

                // Must come after the emit or the queue, because closeTheService clears CALL_ID;
                // closeTheService also calls finish itself, so this second finish has no further
                // effect.
                closeTheService();
                finish();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Keeps a JSON array of ended calls under one preference key and appends this call only if no
     * entry already has is_call true with the same call_id and workspace_id; e.g. stored
     * [{is_call:true, call_id:"c1", workspace_id:"w1"}] with CALL_ID "c1" and WORKSPACEID "w1"
     * writes nothing, while CALL_ID "c2" makes the array two entries long.
     */
    public void storeCallEndData() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            }
            String videoRemovalData = sharedPreferences.getString("offline_video_audio_screen_share", "");
            boolean is_matched = false;
            // An empty value or the literal "null" means no queued calls, so the duplicate scan is
            // skipped and a new array is started below.
            if (videoRemovalData != null && !videoRemovalData.trim().isEmpty() && !videoRemovalData.trim().equals("null")) {
                JSONArray array = new JSONArray(videoRemovalData);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        if (array.optJSONObject(i).optBoolean("is_call") && array.optJSONObject(i).optString("call_id").equals(CALL_ID) &&
                                array.optJSONObject(i).optString("workspace_id").equals(WORKSPACEID)) {
                            is_matched = true;
                            break;
                        } else {
                            is_matched = false;
                        }
                    }
                }
            }
            // When there is no match, this call is appended to the stored array.
            if (!is_matched) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The stored string is parsed again because the array from the scan only exists
                // inside that block; any parse failure lands in the catch and nothing is written.
                JSONArray array = (videoRemovalData != null && !videoRemovalData.trim().isEmpty() && !videoRemovalData.trim().equals("null"))
                        ? new JSONArray(videoRemovalData) : new JSONArray();
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("user_id", WORKSPACE_USERID);
                object.put("call_id", CALL_ID);
                object.put("is_call", true);
                object.put("call_type", CALL_TYPE);
                array.put(object);
                // apply() writes the preferences in the background, so the method returns before
                // the value is persisted to disk.
                edit.putString("offline_video_audio_screen_share", array.toString()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases everything the call holds, in order: dialogs, other call screens, timers, the home
     * watcher, peer connections, renderers, audio mode, wake locks, the camera capturer, local
     * tracks and finally the shared EGL context, which goes last because every renderer was
     * initialized with its context.
     */
    public void closeTheService() {
        isCalled = true;
        // Cleared here so later code sees no active call id; callers that need the id must use it
        // before this method runs.
        CALL_ID = "";
        if (videoRequestdialog != null && videoRequestdialog.isShowing()) {
            videoRequestdialog.dismiss();
        }
        if (audioRequestdialog != null && audioRequestdialog.isShowing()) {
            audioRequestdialog.dismiss();
        }
        if (callendDialog != null && callendDialog.isShowing()) {
            callendDialog.dismiss();
        }
        int currentapiVersion = Build.VERSION.SDK_INT;

        endActvities();
        Helper.isInCall = false;
        // Both timers are cancelled and nulled so no scheduled task runs against a closed call;
        // the reconnect counter is reset together with its timer.
        if (_Request_Trip_Timer != null) {
            _Request_Trip_Timer.cancel();
            _Request_Trip_Timer = null;
        }
        if (connect_timer != null) {
            connect_timer.cancel();
            reconnected_time_count = 0;
            connect_timer = null;
        }

        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
            mHomeWatcher = null;
        }

        if (initObject != null) {
            initObject = new JSONObject();
        }
        // Each entry of peerconnectionObject is keyed by user and holds up to two PeerConnection
        // objects under slots "1" and "2", e.g. {"u7":{"1":pc1,"2":pc2}}; each one is closed
        // unless its signaling state is already CLOSED.
        if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
            Iterator<?> keys = peerconnectionObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (peerconnectionObject.has(key) && peerconnectionObject.optJSONObject(key) != null) {
                    if (peerconnectionObject.optJSONObject(key).has("1") && peerconnectionObject.optJSONObject(key).opt("1") != null) {
                        PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(key).opt("1");
                        if (peerConnection != null && !peerConnection.signalingState().name().trim().toLowerCase().equals("closed")) {
                            peerConnection.close();
                        }
                    }
                    if (peerconnectionObject.optJSONObject(key).has("2") && peerconnectionObject.optJSONObject(key).opt("2") != null) {
                        PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(key).opt("2");
                        if (peerConnection != null && !peerConnection.signalingState().name().trim().toLowerCase().equals("closed")) {
                            peerConnection.close();
                        }
                    }
                }
            }
        }
        // Renderers in both maps are released and then cleared before the maps are dropped;
        // MyViewHolder and onBindViewHolder recreate adapterVideoRender on demand if the grid
        // binds again.
        if (videoRender != null && videoRender.size() > 0) {
            for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                if (videoRender.get(entry.getKey()) != null) {
                    videoRender.get(entry.getKey()).release();
                    videoRender.get(entry.getKey()).clearImage();
                }
            }
        }

        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
            for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                if (adapterVideoRender.get(entry.getKey()) != null) {
                    adapterVideoRender.get(entry.getKey()).release();
                    adapterVideoRender.get(entry.getKey()).clearImage();
                }
            }
        }

        if (videoRender != null) {
            videoRender.clear();
            videoRender = null;
        }

        if (adapterVideoRender != null) {
            adapterVideoRender.clear();
            adapterVideoRender = null;
        }

        if (initObject != null) {
            initObject = new JSONObject();
        }

        if (peerconnectionObject != null) {
            peerconnectionObject = new JSONObject();
        }


        // Restores the normal audio mode before the manager reference is dropped.
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager = null;
        }

        // Held wake locks are released before the references are dropped; mPowerManager is only
        // nulled.
        if (mWakeupLock != null) {
            mWakeupLock.release();
            mWakeupLock = null;
        }
        if (mProximityLock != null) {
            mProximityLock.release();
            mProximityLock = null;
        }
        if (mPowerManager != null) {
            mPowerManager = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        start = false;
        // stopCapture can be interrupted; that is only logged, and the capturer is disposed later
        // inside the EGL block.
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (localVideoTrack != null) {
            localVideoTrack = null;
        }
        if (localAudioTrack != null) {
            localAudioTrack = null;
        }

        if (localMediaStream != null) {
            localMediaStream = null;
        }

        // The surface is released and the GL color buffer cleared to transparent black before the
        // EGL context itself is released; capturer disposal happens only in this branch, when
        // rootEglBase is non-null.
        if (rootEglBase != null) {
            try {
                rootEglBase.releaseSurface();
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                rootEglBase.release();
                try {
                    videoCapturer.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rootEglBase = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();

    }

    /**
     * Sends message 1 to the participant add-list screen, the participant list screen and the
     * viewer activity, for whichever of them is registered.
     */
    private void endActvities() {
        if (HandlerHolder.callpartcipantAddlist != null) {
            HandlerHolder.callpartcipantAddlist.obtainMessage(1).sendToTarget();
        }
        if (HandlerHolder.callpartcipantlist != null) {
            HandlerHolder.callpartcipantlist.obtainMessage(1).sendToTarget();
        }

        if (HandlerHolder.dummyViewerActivity != null) {
            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
        }
    }

    /**
     * Adds each participant whose user_id is not listed yet: external users are built from their
     * embedded user_profile_data, others come from the UsersTable profile and are skipped when no
     * profile exists; 0/1 fields become booleans, with missing fields read as 0 and so false.
     */
    private void addPartcipantList(JSONObject result, boolean isRefresh) {
        if (usersTable == null) {
            usersTable = UsersTable.getInstance(NewCallActivity.this);
        }
        if (result != null) {
            Iterator<String> iteratr = result.keys();
            while (iteratr.hasNext()) {
                JSONObject object = result.optJSONObject(iteratr.next());
                if (object != null) {
                    if (!checkTheList(object.optString("user_id"))) {
                        String userId = object.optString("user_id");
                        // Either is_external_user or is_external equal to 1 marks an external
                        // user.
                        if (object.optInt("is_external_user") == 1 || object.optInt("is_external") == 1) {
                            JSONObject object1 = object.optJSONObject("user_profile_data");
                            Contact contact = new Contact();
                            contact.setUserId(object.optString("user_id"));
                            contact.setUserPic(object1.optString("avatar"));
                            contact.setName(object1.optString("name"));
                            contact.setIsExternalUser(1);
                            contact.setCallStatus(object.optInt("status"));
                            contact.setVideoAdded(object.optInt("video_active") == 1);
                            contact.setAudioAdded(object.optInt("audio_active") == 1);
                            contact.setAudioisMuted(object.optInt("audio_muted") == 1);
                            contact.setVideoisMuted(object.optInt("video_muted") == 1);
                            contact.setScreenShareActive(object.optInt("screen_share_active") == 1);
                            contact.setJointlyCodeActive(object.optInt("jointly_code_active") == 1);
                            contact.setScreenControlActive(object.optInt("control_screen") == 1);
                            contact.setIsHost(object.optInt("is_host") == 1);
                            contact.setHost(object.optInt("is_host"));
                            partcipantList.add(contact);
                            // A visibility flag is only turned on by a participant who is both in
                            // the call (status 1) and sharing; nothing here turns the flags off
                            // again.
                            if (object.optInt("status") == 1 && object.optInt("jointly_code_active") == 1) {
                                isJointlycodeVisible = true;
                            }
                            if (object.optInt("status") == 1 && object.optInt("screen_share_active") == 1) {
                                isScreenShareVisible = true;
                            }
                        } else {
                            Contact contact = usersTable.getProfile(userId, WORKSPACEID);
                            if (contact != null) {
                                contact.setVideoAdded(object.optInt("video_active") == 1);
                                contact.setAudioAdded(object.optInt("audio_active") == 1);
                                contact.setIsHost(object.optInt("is_host") == 1);
                                contact.setHost(object.optInt("is_host"));
                                contact.setVideoisMuted(object.optInt("video_muted") == 1);
                                contact.setAudioisMuted(object.optInt("audio_muted") == 1);
                                contact.setCallStatus(object.optInt("status"));
                                contact.setScreenShareActive(object.optInt("screen_share_active") == 1);
                                contact.setJointlyCodeActive(object.optInt("jointly_code_active") == 1);
                                contact.setScreenControlActive(object.optInt("control_screen") == 1);
                                if (object.optInt("status") == 1 && object.optInt("jointly_code_active") == 1) {
                                    isJointlycodeVisible = true;
                                }
                                if (object.optInt("status") == 1 && object.optInt("screen_share_active") == 1) {
                                    isScreenShareVisible = true;
                                }
                                // The local user is put first so the grid always starts with their
                                // own tile.
                                if (contact.getUserId().equals(WORKSPACE_USERID)) {
                                    partcipantList.add(0, contact);
                                } else {
                                    partcipantList.add(contact);
                                }

                            }
                        }

                    }

                }
            }
        }

        // The grid is rebuilt only in full-screen mode, and then either while screen share is
        // visible or, without it, when more than two participants have status 1; e.g. statuses
        // [1,1,0] give Acount 2 and no rebuild, while [1,1,1] give 3 and a rebuild.
        if (isRefresh) {
            if (Helper.isFullScreen) {
                if (isScreenShareVisible) {
                    if (adapter != null) {
                        if (usersList != null && usersList.size() > 0) {
                            usersList.clear();
                        }
                        // Both branches produce an empty object, so every participant counts as
                        // uninitialized and onBindViewHolder initializes its renderer again.
                        if (initObject == null) {
                            initObject = new JSONObject();
                        } else {
                            initObject = new JSONObject();
                        }
                        if (videoRender != null && videoRender.size() > 0) {
                            for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                if (videoRender.get(entry.getKey()) != null) {
                                    videoRender.get(entry.getKey()).release();
                                }
                            }
                        }
                        // Each track is detached from its adapter renderer before that renderer is
                        // released, so the track no longer pushes frames into a released view.
                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                            for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                if (adapterVideoRender.get(entry.getKey()) != null) {

                                    if (streamingObject.has(entry.getKey())) {
                                        MediaStream message = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                                message.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Notified once with the emptied list so old tiles are dropped, then
                        // refilled with participants in the call who have video or audio added,
                        // then notified again.
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < partcipantList.size(); i++) {
                            if (partcipantList.get(i).getCallStatus() == 1) {
                                if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                    usersList.add(partcipantList.get(i));
                                }
                            }
                        }
                        updateCount = 0;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Counts participants with call status 1; only that count decides whether the
                    // grid without screen share is rebuilt.
                    int Acount = 0;
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1) {
                            Acount++;
                        }
                    }
                    if (partcipantList != null && Acount > 2) {
                        if (adapter != null) {
                            if (usersList != null && usersList.size() > 0) {
                                usersList.clear();
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }
                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                    if (videoRender.get(entry.getKey()) != null) {
                                        videoRender.get(entry.getKey()).release();
                                    }
                                }
                            }
                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(entry.getKey()) != null) {

                                        if (streamingObject.has(entry.getKey())) {
                                            MediaStream message = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(entry.getKey()) != null) {
                                                    message.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                    adapterVideoRender.get(entry.getKey()).release();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                        usersList.add(partcipantList.get(i));
                                    }
                                }
                            }
                            updateCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every adapter binding that either uses the target view or belongs to userId,
     * detaching the stream's first video track, releasing the renderer and dropping the user from
     * initObject; e.g. with {u1:viewA, u2:viewB}, unbinding viewA for u2 removes both entries and
     * releases both views.
     */
    private void unbindAdapterRenderer(SurfaceViewRenderer target, String userId) {
        if (adapterVideoRender == null) {
            return;
        }
        // Iterates over a copy of the keys because entries are removed inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        for (String key : new ArrayList<>(adapterVideoRender.keySet())) {
            SurfaceViewRenderer renderer = adapterVideoRender.get(key);
            if (renderer != null && (renderer == target || key.equals(userId))) {
                JSONObject stream = streamingObject.optJSONObject(key);
                MediaStream ms = stream != null ? (MediaStream) stream.opt("1") : null;
                // A user without a stream, or whose stream has no video track, still has the
                // renderer released and unmapped.
                if (ms != null && ms.videoTracks.size() > 0) {
                    ms.videoTracks.get(0).removeSink(renderer);
                }
                renderer.release();
                adapterVideoRender.remove(key);
                if (initObject != null) {
                    initObject.remove(key);
                }
            }
        }
    }

    /**
     * Compares trimmed user ids against every participant; an empty list always yields false.
     */
    private boolean checkTheList(String id) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().trim().equals(id.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does not call super: back sends the user to the launcher instead of finishing, so the call
     * keeps running in the background.
     */
    @Override
    public void onBackPressed() {
        Intent mainActivitycallIntetnt = new Intent(Intent.ACTION_MAIN);
        mainActivitycallIntetnt.addCategory(Intent.CATEGORY_HOME);
        mainActivitycallIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivitycallIntetnt);
    }

    /**
     * Called when the user leaves through home or recents, which is when picture-in-picture is
     * attempted.
     */
    @Override
    protected void onUserLeaveHint() {
        enterPipModeIfPossible();
    }

    /**
     * The window ratio comes from the stored device size, e.g. 1080 by 2340 gives a
     * width-to-height Rational of 1080/2340.
     */
    private void enterPipModeIfPossible() {
        if (isSystemPipEnabledAndAvailable()) {
            int mAspectRatioWidth = AppSocket.deviceWidth;
            int mAspectRatioHeight = AppSocket.deviceHeight;

            Rational mPipRatio = new Rational(mAspectRatioWidth, mAspectRatioHeight);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams.Builder pip_Builder = new PictureInPictureParams.Builder();
                pip_Builder.setAspectRatio(mPipRatio).build();
                enterPictureInPictureMode(pip_Builder.build());
            }
        }
    }


    /**
     * Picture-in-picture is treated as available only on API 26 and above and when the device
     * declares the picture-in-picture feature.
     */
    private boolean isSystemPipEnabledAndAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        }
        return false;
    }


    private static final String AUDIO_ECHO_CANCELLATION_CONSTRAINT = "googEchoCancellation";
    private static final String AUDIO_NOISE_SUPPRESSION_CONSTRAINT = "googNoiseSuppression";

    private static final String LOCAL_STREAM_ID = "TroopMessenger";
    public static final String VIDEO_TRACK_ID = "TroopMessengerv1";
    public static final String AUDIO_TRACK_ID = "TroopMessengera1";
    public static boolean isinDisconnected;
    public static boolean isvideostreaming = false, LANDSCAPE;
    private MediaStream localMediaStream, remoteMediaStream;
    PeerConnectionFactory peerConnectionFactory;
    MediaConstraints sdpConstraints;
    MediaConstraints videoConstraints;
    MediaConstraints audioConstraints;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    boolean isReceiverIsOrangeMember = false;
    boolean meCalling = false;
    int device_width, device_height, videoFps, small_video_window_height;
    boolean isCalled = false;
    Timer timer, connect_timer;
    PlanTable planTable;
    Dialog videoRequestdialog = null, audioRequestdialog = null, callendDialog = null;
    VideoCapturer videoCapturer;
    boolean isVideoAdded = false, isAudioAdded = false, isVideoEnabled = false, isAudioEnabled = false;
    /**
     * viewHeight starts at 0, and the bind-time cell heights are fractions of it, so they stay 0
     * until it is set.
     */
    int click_count = 1, viewHeight = 0;
    long mLastClickTimes = 0L;
    int planType = 0;
    SharedPreferences sharedPreferences;
    /**
     * Renderers keyed by string id; closeTheService releases, clears and then drops them.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    UsersTable usersTable;
    int CALL_TYPE = 3;
    ConversationTable conversationTable;
    MyStreamAdapter adapter;
    Socket mSocket;
    int reconnected_time_count = 0, count_of_call_disconnect = 0;
    Timer _Request_Trip_Timer = null;
    String stun_array_string, turn_array_string;
    private long mLastClickTime = 0L, mLastClickTimesss = 0L;
    private int closeclick_count = 0;
    Context context;
    /**
     * Per-user peer connections kept under slots "1" and "2", read by closeTheService.
     */
    public JSONObject peerconnectionObject = new JSONObject();
    /**
     * Per-user objects whose slot "1" holds the remote MediaStream; the adapter and the refresh
     * path read the first video track from it.
     */
    JSONObject streamingObject = new JSONObject();
    private boolean joinClick = false;
    public String jointCodeUrl = "";
    JSONObject participentsObject = new JSONObject();

    /**
     * The adapter's backing list: the subset of partcipantList currently shown as tiles.
     */
    List<Contact> usersList = new ArrayList<>();
    /**
     * User id to the renderer that user's video track currently feeds; unbindAdapterRenderer and
     * onBindViewHolder keep at most one renderer per user.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    int updateCount = 0;
    /**
     * User id to the adapter position at which that user's renderer was initialized; presence of a
     * key means the renderer is set up and needs no new init.
     */
    JSONObject initObject = new JSONObject();

    /**
     * Constructor makes sure the renderer map, initObject and the shared EglBase exist, because
     * binding initializes renderers with that EGL context.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private SurfaceViewRenderer surfaceView;
        TextView tvConnectingText, participantShortName, participantName;
        RelativeLayout rlImageLoader;
        ImageView particpantProfilePic, ivUserPin;

        public MyViewHolder(View view, int viewType) {
            super(view);
            if (adapterVideoRender == null) {
                adapterVideoRender = new HashMap<>();
            }
            if (initObject == null) {
                initObject = new JSONObject();
            }
            surfaceView = view.findViewById(R.id.surfaceView);
            if (rootEglBase == null) {
                rootEglBase = EglBase.create();
            }
            rlImageLoader = view.findViewById(R.id.rlImageLoader);
            participantShortName = view.findViewById(R.id.participantShortName);
            participantName = view.findViewById(R.id.participantName);
            particpantProfilePic = view.findViewById(R.id.particpantProfilePic);
            tvConnectingText = view.findViewById(R.id.tvConnectingText);
            ivUserPin = view.findViewById(R.id.ivUserPin);
        }

        /**
         * Returns the user id at that index of partcipantList, or null when the list is empty.
         */
        public String getItem(int id) {
            if (partcipantList != null && partcipantList.size() > 0) {
                if (partcipantList.get(id) != null) {
                    return partcipantList.get(id).getUserId();
                }
            }
            return null;
        }

    }



    /**
     * Grid of participant tiles; height is the height given to new cells and setHeight decides
     * whether cell heights are forced at creation and during binding.
     */
    private class MyStreamAdapter extends RecyclerView.Adapter<MyViewHolder> {

        int height = 0;

        public void setHeight(int height) {
            this.height = height;
        }

        boolean setHeight = true;


        public void setheights(boolean set) {
            setHeight = set;
        }


        /**
         * New cells take half the screen width minus their horizontal margins, e.g. device_width
         * 1080 with margins of 8 and 8 gives 524; the background color is read through the
         * activity's context field.
         */
        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemview, parent, false);
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) itemView
                    .getLayoutParams();
            margins.width = (device_width / 2 - margins.leftMargin - margins.rightMargin);
            if (setHeight) {
                margins.height = height;
            }
            itemView.setLayoutParams(margins);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.video_background_color));
            return new MyViewHolder(itemView, viewType);
        }

        /**
         * Sizes the cell by orientation, share state and tile count, then shows either the user's
         * live video or their avatar or initials, plus the name, host icon, connecting label and
         * pin.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {


            if (usersList.get(position).getCallStatus() == 1) {
                // Portrait: while sharing, cells are half width and height -1 (match parent);
                // otherwise 3 tiles put the first at full width and the rest at half, all
                // viewHeight/2 high, 4 tiles are half by half, and any other count is half width
                // and viewHeight/3, e.g. viewHeight 1800 gives 900 or 600.
                if (!LANDSCAPE) {
                    if (isScreenShareVisible || isJointlycodeVisible) {
                        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                .getLayoutParams();
                        margins.width = device_width / 2;
                        margins.height = -1;
                    } else {
                        if (usersList.size() == 3) {
                            if (position == 0) {
                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                        .getLayoutParams();
                                margins.width = device_width - margins.leftMargin - margins.rightMargin;
                                if (setHeight) {
                                    margins.height = viewHeight / 2;
                                }
                                holder.itemView.setLayoutParams(margins);
                            } else {
                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                        .getLayoutParams();
                                margins.width = (device_width / 2 - margins.leftMargin - margins.rightMargin);
                                if (setHeight) {
                                    margins.height = viewHeight / 2;
                                }
                                holder.itemView.setLayoutParams(margins);
                            }
                        } else {
                            if (usersList.size() == 4) {
                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                        .getLayoutParams();
                                margins.width = (device_width / 2 - margins.leftMargin - margins.rightMargin);
                                if (setHeight) {
                                    margins.height = viewHeight / 2;
                                }
                                holder.itemView.setLayoutParams(margins);
                            } else {
                                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                        .getLayoutParams();
                                margins.width = (device_width / 2 - margins.leftMargin - margins.rightMargin);
                                if (setHeight) {
                                    margins.height = viewHeight / 3;
                                }
                                holder.itemView.setLayoutParams(margins);

                            }
                        }
                    }
                } else {
                    // Landscape: while sharing, cells are full width and half height; otherwise up
                    // to 3 tiles are a third wide and viewHeight/2 + viewHeight/3 high (1000 gives
                    // 500 + 333 = 833), 4 tiles are half by half, and more are a third wide and
                    // half high.
                    if (isScreenShareVisible || isJointlycodeVisible) {
                        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                .getLayoutParams();
                        margins.width = -1;
                        margins.height = viewHeight / 2;
                        holder.itemView.setLayoutParams(margins);

                    } else {
                        if (usersList.size() <= 3) {
                            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                    .getLayoutParams();
                            margins.width = (device_width / 3 - margins.leftMargin - margins.rightMargin);
                            if (setHeight) {
                                margins.height = viewHeight / 2 + viewHeight / 3;
                            }
                            holder.itemView.setLayoutParams(margins);

                        } else if (usersList.size() == 4) {
                            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                    .getLayoutParams();
                            margins.width = (device_width / 2 - margins.leftMargin - margins.rightMargin);
                            if (setHeight) {
                                margins.height = viewHeight / 2;
                            }
                            holder.itemView.setLayoutParams(margins);

                        } else {
                            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView
                                    .getLayoutParams();
                            margins.width = (device_width / 3 - margins.leftMargin - margins.rightMargin);
                            if (setHeight) {
                                margins.height = viewHeight / 2;
                            }
                            holder.itemView.setLayoutParams(margins);

                        }
                    }

                }

                // Live video is shown only when the participant has video added and not muted;
                // otherwise the avatar area is shown.
                if (usersList.get(position).getVideoAdded() && !usersList.get(position).isVideoisMuted()) {
                    if (streamingObject.optJSONObject(usersList.get(position).getUserId()) != null) {
                        if (streamingObject.has(usersList.get(position).getUserId())) {
                            if (streamingObject.optJSONObject(usersList.get(position).getUserId()).has("1")) {

                                if (streamingObject.optJSONObject(usersList.get(position).getUserId()) != null) {
                                    MediaStream message = (MediaStream) streamingObject.optJSONObject(usersList.get(position).getUserId()).opt("1");
                                    if (message.videoTracks.size() > 0) {
                                        if (initObject == null) {
                                            initObject = new JSONObject();
                                        }
                                        if (rootEglBase == null) {
                                            rootEglBase = EglBase.create();
                                        }
                                        if (rootEglBase != null && rootEglBase.getEglBaseContext() != null) {
                                            // Initializes only when the user has no record in
                                            // initObject, the map is missing, or the user's
                                            // renderer is another view, so rebinding the same user
                                            // to the same view keeps the existing sink.
                                            if (!initObject.has(usersList.get(position).getUserId()) || adapterVideoRender == null
                                                    || adapterVideoRender.get(usersList.get(position).getUserId()) != holder.surfaceView) {
                                                // Clears whatever this view or this user was bound
                                                // to before, so a recycled view is released before
                                                // init and a track never feeds two renderers.
                                                unbindAdapterRenderer(holder.surfaceView, usersList.get(position).getUserId());
                                                holder.surfaceView.init(rootEglBase.getEglBaseContext(), null);
                                                holder.surfaceView.setEnableHardwareScaler(true);
                                                // Landscape fits the whole frame inside the cell;
                                                // portrait fills the cell and crops the overflow.
                                                if (LANDSCAPE) {
                                                    holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                                                } else {
                                                    holder.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                                                }
                                                try {
                                                    initObject.put(usersList.get(position).getUserId(), position);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                message.videoTracks.get(0).addSink(holder.surfaceView);

                                                if (adapterVideoRender == null) {
                                                    adapterVideoRender = new HashMap<>();
                                                }
                                                adapterVideoRender.put(usersList.get(position).getUserId(), holder.surfaceView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The surface is shown whenever video is flagged on, even if no stream has
                    // arrived yet for that user.
                    holder.rlImageLoader.setVisibility(View.GONE);
                    holder.surfaceView.setVisibility(View.VISIBLE);
                } else {
                    holder.rlImageLoader.setVisibility(View.VISIBLE);
                    holder.surfaceView.setVisibility(View.GONE);
                    // An empty picture path or the literal "null" falls back to initials taken
                    // from each word of the name.
                    if (usersList.get(position).getUserPic() != null && !usersList.get(position).getUserPic().trim().isEmpty() && !usersList.get(position).getUserPic().equals("null")) {
                        holder.particpantProfilePic.setVisibility(View.VISIBLE);
                        holder.participantShortName.setVisibility(View.GONE);
                        String path = Helper.getInstance().getAttachmentPath(context, usersList.get(position).getUserPic());
                        Glide.with(context).load(path)
                                .error(ContextCompat.getDrawable(context, R.drawable.ic_user))
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_user))
                                .transform(new GlideRoundImageTransform(context))
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.particpantProfilePic);
                    } else {
                        holder.particpantProfilePic.setVisibility(View.GONE);
                        holder.participantShortName.setVisibility(View.VISIBLE);
                        holder.participantShortName.setVisibility(View.VISIBLE);
                        holder.participantShortName.setText(Helper.getInstance().getTheFirstCharFromEachWord(usersList.get(position).getName()));
                    }
                }
                // The local user's tile is labelled with the Myself string instead of their name.
                if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {

                    holder.participantName.setText(getString(R.string.Myself));
                } else {
                    holder.participantName.setText(usersList.get(position).getName());
                }
                Drawable rightDrawable = null;
                if (usersList.get(position).getIsHost()) {
                    rightDrawable = context.getResources().getDrawable(R.drawable.ic_host_icon);
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightDrawable, null);
                } else {
                    holder.participantName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // The connecting label appears only for stream type 1 while the connection status
                // is neither connected nor completed, and never on the local user's own tile.
                if (usersList.get(position).getStreamType() == 1) {
                    if (usersList.get(position).getCallConnectionStatus() != null && (usersList.get(position).getCallConnectionStatus().trim().toLowerCase().equals("connected")
                            || usersList.get(position).getCallConnectionStatus().toLowerCase().trim().equals("completed"))) {
                        holder.tvConnectingText.setVisibility(View.GONE);
                    } else {
                        if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {
                            holder.tvConnectingText.setVisibility(View.GONE);
                        } else {
                            holder.tvConnectingText.setText(getString(R.string.Connecting));
                            holder.tvConnectingText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    holder.tvConnectingText.setVisibility(View.GONE);
                }
                // The pin icon is never shown on the local user's tile.
                if (usersList.get(position).getUserId().equals(WORKSPACE_USERID)) {
                    holder.ivUserPin.setVisibility(View.GONE);
                } else {
                    holder.ivUserPin.setVisibility(usersList.get(position).isPin() ? View.VISIBLE : View.GONE);
                }
            } else {
                // Participants not in the call keep their position but their cell is hidden.
                holder.itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Counts usersList, so hidden tiles of participants not in the call are still part of
            // the count.
            return usersList.size();
        }
    }

}
