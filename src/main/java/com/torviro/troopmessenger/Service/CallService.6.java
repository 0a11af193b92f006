package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import com.torviro.troopmessenger.CustomView.CallPeerConnectionClass;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Navigation;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class CallService extends Service implements View.OnClickListener, TouchLisiners, PeerconnectionListeners {


    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    public Socket mSocket;
    public String remoteUserID;
    public boolean meCalling = false;
    private View mFloatingView;
    SurfaceViewRenderer renderer;
    private WindowManager mWindowManager;
    private MediaStream localMediaStream;
    String turn_array_string, stun_array_string;
    public boolean isReceiverIsOrangeMember = false;
    boolean isFullscreen = true;
    SharedPreferences sharedPreferences;
    HashMap<Integer, PeerConnection> rtcPeerConn = new HashMap<>();
    int count_of_call_disconnect = 0;
    int initcount = 0;
    boolean is_emitted = false;
    public static boolean isScreenShareVisible = false;
    public static boolean LANDSCAPE = false;
    public static JSONObject localStream = new JSONObject();
    public static int CALL_TYPE = 1;


    MediaConstraints sdpConstraints;
    PeerConnectionFactory peerConnectionFactory;

    SurfaceViewRenderer selfVideoSurfaceView;
    SurfaceViewRenderer remoteVideoSurfaceView;
    SurfaceViewRenderer selfView;
    SurfaceViewRenderer convestionUserView;
    SurfaceViewRenderer screenShareRemoteView;
    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;

    boolean isaudioEnabled = true;

    boolean start = false;

    // WebRTC

    Context context;


    /**
     * Checks whether the remote user may take a call from the current user, using the remote
     * user's permission record of type 2 under key "4". A missing record, a missing "4" or a
     * missing "communication_with" counts as no restriction and returns true. Otherwise it returns
     * true only if the current user is listed in "users" or "all_users" is 1. An exception returns
     * whatever was decided before it, so usually false.
     */
    private boolean checkTheReciverandSenderPermission(String remoteUserID) {
        boolean isReceiverHasTheAnswerYesPermission = false;
        PermissionTable permissionTable = PermissionTable.getInstance(CallService.this);
        try {

            JSONObject workspaceObj = permissionTable.getThePermissionInfo(WORKSPACEID, remoteUserID, 2);
            if (workspaceObj != null && remoteUserID != null) {
                if (workspaceObj.has("4")) {
                    if (workspaceObj.optJSONObject("4").optJSONObject("communication_with") != null) {
                        JSONObject users_array = workspaceObj.optJSONObject("4").optJSONObject("communication_with");

                        //receiver permission
                        //the person who recives the call
                        if (users_array != null) {
                            if (users_array.optInt("all_users") == 0 && users_array.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < users_array.optJSONArray("users").length(); i++) {
                                    // Strips one leading and one trailing double quote so quoted
                                    // ids still match, e.g. "\"15\"" compares as "15".
                                    if (users_array.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(CallService.WORKSPACE_USERID)) {
                                        isReceiverHasTheAnswerYesPermission = true;
                                        break;
                                    }
                                }
                            }

                            // "all_users" == 1 grants access whatever the list holds; the list is
                            // only consulted when the flag is 0.
                            if (!isReceiverHasTheAnswerYesPermission) {
                                if (users_array.optInt("all_users") == 1) {
                                    isReceiverHasTheAnswerYesPermission = true;
                                }
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }

            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReceiverHasTheAnswerYesPermission;
    }

    /**
     * Checks whether the current user may call the remote user, using the current user's own
     * record. Explicit listing in "orange_users" or "users" grants access whatever kind the
     * receiver is. Only after that does a blanket flag apply, and only the one matching the
     * receiver: "all_users" for a non-orange receiver, "all_orange_users" for an orange one. A
     * missing record, key or "communication_with" returns true.
     */
    private boolean checkUserPermissions(String remoteUserID) {
        boolean isSenderHavePermission = false;
        PermissionTable permissionTable = PermissionTable.getInstance(CallService.this);
        try {

            JSONObject workspaceObj = permissionTable.getThePermissionInfo(WORKSPACEID, CallService.WORKSPACE_USERID, 2);
            if (workspaceObj != null && remoteUserID != null) {
                if (workspaceObj.has("4")) {
                    JSONObject users_array = workspaceObj.optJSONObject("4").optJSONObject("communication_with");

                    //sender permission
                    //the person who sends the call

                    if (users_array != null) {

                        if (users_array.optInt("all_orange_users") == 0 && users_array.optJSONArray("orange_users").length() > 0) {
                            for (int i = 0; i < users_array.optJSONArray("orange_users").length(); i++) {
                                if (users_array.optJSONArray("orange_users").get(i).toString().replaceAll("^\"|\"$", "").equals(remoteUserID)) {
                                    isSenderHavePermission = true;
                                    break;
                                }
                            }
                        }

                        if (!isSenderHavePermission) {
                            if (users_array.optInt("all_users") == 0 && users_array.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < users_array.optJSONArray("users").length(); i++) {
                                    if (users_array.optJSONArray("users").get(i).toString().replaceAll("^\"|\"$", "").equals(remoteUserID)) {
                                        isSenderHavePermission = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // isReceiverIsOrangeMember must be set before this runs, because it picks
                        // which blanket flag is checked.
                        if (!isSenderHavePermission && !isReceiverIsOrangeMember) {
                            if (users_array.optInt("all_users") == 1) {
                                isSenderHavePermission = true;
                            }
                        }

                        if (!isSenderHavePermission && isReceiverIsOrangeMember) {
                            if (users_array.optInt("all_orange_users") == 1) {
                                isSenderHavePermission = true;
                            }
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSenderHavePermission;
    }


    /**
     * Emits join_call, then waits 3 s on a background thread before asking the server whether the
     * call is active. The wait stays off the main thread. Nothing happens when the socket is not
     * connected.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null && mSocket.connected()) {
                JSONObject prsnezInp = new JSONObject();
                prsnezInp.put("workspace_id", WORKSPACEID);
                prsnezInp.put("user_id", WORKSPACE_USERID);
                prsnezInp.put("remote_user_id", remoteUserID);
                mSocket.emit("join_call", prsnezInp);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            checkAndCreateOffer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAndCreateOffer() {

        if (mSocket != null && mSocket.connected()) {
            try {

                JSONObject prsnezInp = new JSONObject();
                prsnezInp.put("workspace_id", WORKSPACEID);
                prsnezInp.put("remote_user_id", remoteUserID);
                // The ack carries an optional message in slot 0, shown as a toast on the main
                // looper, and the call state in slot 1. "false" ends the call without emitting
                // end_call. "true" makes an offer only on the calling side; the receiving side
                // waits. Any other value does nothing. The comparison is trimmed and
                // case-insensitive, so a Boolean true or the text "TRUE" both match.
                mSocket.emit("is_call_active", prsnezInp, new Ack() {
                    @Override
                    public void call(Object... objects) {
                        try {
                            if (objects == null || objects == null || objects.length <= 0) {
                                return;
                            }
                            if (objects[0] != null && !objects[0].equals("null")) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast((String) objects[0]);
                                    }
                                });
                            }
                            if (objects[1].toString().trim().toLowerCase().equals("false")) {
                                disconnect(false);
                            } else if (objects[1].toString().trim().toLowerCase().equals("true")) {
                                if (meCalling) {
                                    // Offer for peer connection id 1.
                                    createOffer(true, 1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes the current overlay and releases every renderer before getfloatingLayout(2) inflates
     * fresh ones, so old surfaces are not left holding rendering resources. Renderers are released
     * only when an overlay view exists.
     */
    private void minimize() {

        try {
            try {
                if (HandlerHolder.mainActivityUiHandler != null) {
                    HandlerHolder.mainActivityUiHandler.obtainMessage(441).sendToTarget();
                }

                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }

                if (mFloatingView != null) {
                    try {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    }

                    if (selfVideoSurfaceView != null) {
                        selfVideoSurfaceView.release();
                        selfVideoSurfaceView = null;
                    }

                    if (remoteVideoSurfaceView != null) {
                        remoteVideoSurfaceView.release();
                        remoteVideoSurfaceView = null;
                    }

                    if (selfView != null) {
                        selfView.release();
                        selfView = null;
                    }

                    if (convestionUserView != null) {
                        convestionUserView.release();
                        convestionUserView = null;
                    }

                    if (screenShareRemoteView != null) {
                        screenShareRemoteView.release();
                        screenShareRemoteView = null;
                    }
                }

                // 2 = minimised floating view
                mFloatingView = getfloatingLayout(2);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the dummy activity first if it is not running. The renderers are released even when
     * there is no overlay, and `renderer` is released only here. The layout is then picked by
     * LANDSCAPE.
     */
    public void maximize() {
        try {
            try {
                if (!isActivityRunning(DummyActivity.class)) {
                    Navigation.getInstance().openDummyActivity(context);
                }
                if (mFloatingView != null) {

                    try {
                        if (mWindowManager != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mFloatingView != null && mFloatingView.isAttachedToWindow()) {
                            mWindowManager.removeView(mFloatingView);
                        }
                    }

                    if (renderer != null) {
                        renderer.release();
                        renderer = null;
                    }

                }
                // Must be set before getfloatingLayout so the new layout is built as full screen.
                isFullscreen = true;
                if (selfVideoSurfaceView != null) {
                    selfVideoSurfaceView.release();
                    selfVideoSurfaceView = null;
                }

                if (remoteVideoSurfaceView != null) {
                    remoteVideoSurfaceView.release();
                    remoteVideoSurfaceView = null;
                }

                if (selfView != null) {
                    selfView.release();
                    selfView = null;
                }

                if (convestionUserView != null) {
                    convestionUserView.release();
                    convestionUserView = null;
                }

                if (screenShareRemoteView != null) {
                    screenShareRemoteView.release();
                    screenShareRemoteView = null;
                }

                // 3 = full screen landscape, 1 = full screen portrait
                if (LANDSCAPE) {
                    mFloatingView = getfloatingLayout(3);
                } else {
                    mFloatingView = getfloatingLayout(1);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tears down the call in this order: notify the floating service, clear the global call state
     * in Helper, notify the main UI with 19, close the dummy viewer, tell the server or queue the
     * end for later, then stop the services and this service. informTheServer is false when the
     * server has already reported the call as inactive.
     */
    private void disconnect(boolean informTheServer) {

        try {

            try {
                if (HandlerHolder.floatinservice != null) {
                    HandlerHolder.floatinservice.obtainMessage(1).sendToTarget();
                }

                // Set before anything else so the rest of the service can see that the end has
                // been handled.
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

                if (informTheServer) {
                    if (mSocket != null && mSocket.connected()) {
                        JSONObject prsnezInp = new JSONObject();
                        prsnezInp.put("user_id", WORKSPACE_USERID);
                        prsnezInp.put("workspace_id", WORKSPACEID);
                        prsnezInp.put("remote_user_id", remoteUserID);
                        mSocket.emit("end_call", prsnezInp, new Ack() {
                            @Override
                            public void call(Object... objects) {
                            }
                        });

                    } else {
                        // With no connected socket, the end is saved in preferences so it can be
                        // sent later.
                        storeCallEndData();
                    }

                }

                stopAllinServices();
                stopSelf();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Even after a failure the service stops and the viewer is closed, so no call screen
            // is left behind.
            e.printStackTrace();
            stopSelf();
            if (HandlerHolder.dummyViewerActivity != null) {
                HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
            }
        }


    }

    /**
     * Queues an offline call end under "offline_video_audio_screen_share" as a JSON array. An
     * entry with is_call true and the same remote_user_id and workspace_id counts as a duplicate,
     * and then nothing is written. Otherwise the stored value becomes a new array holding only
     * this entry.
     */
    public void storeCallEndData() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
            }
            JSONArray callEndHistory = null;
            String call_history_data = sharedPreferences.getString("offline_video_audio_screen_share", "");
            boolean isDataAlreadyAvailable = false;
            // An empty value or the text "null" is treated as having no stored history.
            if (call_history_data != null && !call_history_data.trim().isEmpty() && !call_history_data.trim().equals("null")) {
                callEndHistory = new JSONArray(call_history_data);
                if (callEndHistory.length() > 0) {
                    for (int k = 0; k < callEndHistory.length(); k++) {
                        if (callEndHistory.optJSONObject(k).optBoolean("is_call") && callEndHistory.optJSONObject(k).optString("remote_user_id").equals(remoteUserID) && callEndHistory.optJSONObject(k).optString("workspace_id").equals(WORKSPACEID)) {
                            isDataAlreadyAvailable = true;
                            break;
                        }
                    }

                }
            }

            if (!isDataAlreadyAvailable) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                callEndHistory = new JSONArray();
                JSONObject callEndDataObj = new JSONObject();
                callEndDataObj.put("workspace_id", WORKSPACEID);
                callEndDataObj.put("user_id", WORKSPACE_USERID);
                callEndDataObj.put("remote_user_id", remoteUserID);
                callEndDataObj.put("is_call", true);
                callEndDataObj.put("call_type", CALL_TYPE);
                callEndHistory.put(callEndDataObj);
                editor.putString("offline_video_audio_screen_share", callEndHistory.toString()).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one peer connection with the given id, attaches the shared local stream and registers
     * the connection. If the STUN or TURN string fails to parse, it returns before anything is
     * created. A bad entry inside either list stops adding servers, but the connection is still
     * built with the servers collected so far.
     */
    private void initWebrtc(int peerConnectionID) {
        List<PeerConnection.IceServer> localIceServers;
        try {
            localIceServers = new ArrayList<>();
            JSONArray stun_array = null, turn_array = null;

            try {
                if (stun_array_string != null && !stun_array_string.trim().isEmpty() && !stun_array_string.trim().equals("null")) {
                    stun_array = Helper.stringToJsonArray(stun_array_string);
                }

                if (turn_array_string != null && !turn_array_string.trim().isEmpty() && !turn_array_string.trim().equals("null")) {
                    turn_array = Helper.stringToJsonArray(turn_array_string);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (stun_array != null && stun_array.length() > 0) {
                    for (int i = 0; i < stun_array.length(); i++) {
                        // STUN entries use only "url"; TURN entries also pass "username" and
                        // "credential".
                        localIceServers.add(new PeerConnection.IceServer(stun_array.getJSONObject(i).optString("url")));
                    }
                }
                if (turn_array != null && turn_array.length() > 0) {
                    for (int i = 0; i < turn_array.length(); i++) {
                        localIceServers.add(new PeerConnection.IceServer(turn_array.getJSONObject(i).optString("url"), turn_array.getJSONObject(i).optString("username"), turn_array.getJSONObject(i).optString("credential")));
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            sdpConstraints = new MediaConstraints();
            // Both directions are requested even for CALL_TYPE 3, so the offer always asks for
            // remote audio and video.
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            // The current initcount is passed before it is incremented, so the first connection
            // gets 0.
            PeerConnection localPeerConnection = (new CallPeerConnectionClass(peerConnectionFactory, localIceServers,
                    sdpConstraints, peerConnectionID, remoteUserID, WORKSPACEID, WORKSPACE_USERID, mSocket,
                    CallService.this, initcount, "", false)).callCandidates();
            initcount++;

            // One local stream is created once and shared by every peer connection.
            if (localMediaStream == null) {
                localMediaStream = peerConnectionFactory.createLocalMediaStream("TroopMessenger");
            }


            // CALL_TYPE 3 adds audio only. CALL_TYPE 2 adds audio and video and forces video on.
            // Any other type adds no tracks. Tracks are added only when none of that kind is
            // present, so repeated calls do not add duplicates. Audio follows the mute state in
            // isaudioEnabled. Both branches of isScreenShareVisible currently act alike.
            if (isScreenShareVisible) {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    localAudioTrack.setEnabled(isaudioEnabled);
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (!localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }

                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            } else {
                if (CALL_TYPE == 3) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    localAudioTrack.setEnabled(isaudioEnabled);
                } else if (CALL_TYPE == 2) {
                    if (localMediaStream.audioTracks.size() == 0) {
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if (localMediaStream.videoTracks.size() == 0) {
                        localMediaStream.addTrack(localVideoTrack);
                    }
                    if (!localVideoTrack.enabled()) {
                        localVideoTrack.setEnabled(true);
                    }
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
            }

            // If no connection was created, nothing is registered.
            if (localPeerConnection != null) {
                localPeerConnection.addStream(localMediaStream);
                if (rtcPeerConn == null) {
                    rtcPeerConn = new HashMap<>();
                }


                rtcPeerConn.put(peerConnectionID, localPeerConnection);
                // Keyed by call type, so a later connection of the same type replaces the earlier
                // one in this map.
                rtcPeerConnCallType.put(CALL_TYPE, localPeerConnection);
                // The static localStream maps peer connection id to call type and is shared across
                // service instances.
                localStream.put(String.valueOf(peerConnectionID), CALL_TYPE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    HashMap<Integer, PeerConnection> rtcPeerConnCallType = new HashMap<>();


}
