package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.PermissionTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    boolean start = false;
    Socket mSocket;
    /**
     * The current user's id inside the workspace. It is used as "from" in signals and to find the
     * user's own participant entry.
     */
    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    public static String CALL_ID;
    /**
     * Shared by every instance of the service and changed from socket callbacks. Entries are
     * matched by user id.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    /**
     * Chooses which wildcard flag applies in checkUserPermissions and whether checkThePermissions
     * inspects the receiver's record.
     */
    boolean isReceiverIsOrangeMember = false;
    /**
     * Keyed by remote user id. Entries are removed when that user leaves the participant list.
     */
    JSONObject streamingObject = new JSONObject();
    /**
     * Set during a participant sync when the current user's status is 4, and passed on to
     * createOffer after the delay.
     */
    boolean endStatus = false;
    /**
     * Maps each remote user id to an object holding that user's connections under the stream-type
     * keys "1" and "2", along with "toid".
     */
    public JSONObject peerconnectionObject = new JSONObject();

    /**
     * Re-registers this device's socket for the call, then syncs the participant list with the
     * server. This only happens while the socket is connected. When the socket is null or
     * disconnected, nothing is sent.
     */
    private void joinVideoCall() {
        try {
            if (mSocket != null) {
                if (mSocket.connected()) {
                    JSONObject json = new JSONObject();
                    json.put("workspace_id", WORKSPACEID);
                    json.put("user_id", WORKSPACE_USERID);
                    json.put("call_id", CALL_ID);
                    // Each acknowledgement argument whose text is "true" starts a participant
                    // fetch, and one whose trimmed text is "false" disconnects. Null, "null" and
                    // any other value are ignored.
                    mSocket.emit("update_call_socket", json, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (args != null) {
                                for (int i = 0; i < args.length; i++) {
                                    if (args[i] != null && !args[i].equals("null")) {
                                        if (args[i].toString().equals("true")) {
                                            // The participant request is sent from a new thread
                                            // rather than from inside the socket acknowledgement
                                            // callback.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        JSONObject object = new JSONObject();
                                                        object.put("call_id", CALL_ID);
                                                        object.put("workspace_id", WORKSPACEID);
                                                        mSocket.emit("get_call_participants", object, new Ack() {
                                                            @Override
                                                            public void call(Object... args) {
                                                                if (args != null) {
                                                                    if (args != null && args.length > 0) {

                                                                    // The participant acknowledgement follows [error,
                                                                    // participants]. A non-null error that is not the
                                                                    // text "null" is shown and the call is disconnected
                                                                    // before the participant map is read.
                                                                    if (args[0] != null && !args[0].equals("null")) {
                                                                        showToast(args[0].toString());
                                                                        disconnect(false);
                                                                        return;
                                                                    }
                                                                    if (args[1] != null && !args[1].equals("null")) {
                                                                        // The participant map is keyed by user id. Each
                                                                        // value carries integer flags, where 1 means on.
                                                                        final JSONObject respones = (JSONObject) args[1];
                                                                        // The flag is cleared on every sync, so only a
                                                                        // status-4 entry for the current user in this
                                                                        // response triggers a rebuild of the connections.
                                                                        endStatus = false;
                                                                        if (respones != null) {
                                                                            JSONObject newUsers = new JSONObject();
                                                                            Iterator<String> iterator = respones.keys();
                                                                            while (iterator.hasNext()) {
                                                                                String key = iterator.next();
                                                                                boolean haskeuyAvailable = false;
                                                                                // Users already in partcipantList are updated in
                                                                                // place with the server's status, host and media
                                                                                // flags. Keys not found in the list are collected
                                                                                // into newUsers and handled after pruning.
                                                                                if (partcipantList != null && partcipantList.size() > 0) {
                                                                                    for (int i = 0; i < partcipantList.size(); i++) {
                                                                                        if (partcipantList.get(i).getUserId().equals(key)) {
                                                                                            partcipantList.get(i).setCallStatus(respones.optJSONObject(key).optInt("status"));
                                                                                            partcipantList.get(i).setIsHost(respones.optJSONObject(key).optInt("is_host") == 1);
                                                                                            partcipantList.get(i).setHost(respones.optJSONObject(key).optInt("is_host"));
                                                                                            partcipantList.get(i).setAudioisMuted(respones.optJSONObject(key).optInt("audio_muted") == 1);
                                                                                            partcipantList.get(i).setVideoisMuted(respones.optJSONObject(key).optInt("video_muted") == 1);
                                                                                            partcipantList.get(i).setVideoAdded(respones.optJSONObject(key).optInt("video_active") == 1);
                                                                                            partcipantList.get(i).setAudioAdded(respones.optJSONObject(key).optInt("audio_active") == 1);
                                                                                            partcipantList.get(i).setScreenShareActive(respones.optJSONObject(key).optInt("screen_share_active") == 1);
                                                                                            partcipantList.get(i).setJointlyCodeActive(respones.optJSONObject(key).optInt("jointly_code_active") == 1);
                                                                                            partcipantList.get(i).setScreenControlActive(respones.optJSONObject(key).optInt("control_screen") == 1);
                                                                                            // Only the entry for the current user is checked
                                                                                            // here. Status 1 needs nothing more. Status 4
                                                                                            // reports status 1 back to the server and sets
                                                                                            // endStatus so that every connection is rebuilt
                                                                                            // later. Any other status ends the call.
                                                                                            if (key.equals(WORKSPACE_USERID) && respones.optJSONObject(key).optInt("status") != 1) {
                                                                                                if (respones.optJSONObject(key).optInt("status") == 4) {
                                                                                                    try {
                                                                                                        endStatus = true;
                                                                                                        JSONObject object1 = new JSONObject();
                                                                                                        object1.put("status", 1);
                                                                                                        object1.put("call_id", CALL_ID);
                                                                                                        object1.put("workspace_id", WORKSPACEID);
                                                                                                        // This reports status 1 for the current user. The
                                                                                                        // acknowledgement's first argument is an error
                                                                                                        // message, and an empty one means the local entry
                                                                                                        // can be marked status 1 as well.
                                                                                                        mSocket.emit("call_participant_status_updated", object1, new Ack() {
                                                                                                            @Override
                                                                                                            public void call(Object... args1) {
                                                                                                                if (args1 != null && args1.length > 0) {
                                                                                                                    if (args1[0] != null && !args1[0].equals("null")) {
                                                                                                                        showToast(args1[0].toString());
                                                                                                                    } else {
                                                                                                                        for (int j = 0; j < partcipantList.size(); j++) {
                                                                                                                            endStatus = true;
                                                                                                                            if (partcipantList.get(j).getUserId().equals(WORKSPACE_USERID)) {
                                                                                                                                partcipantList.get(j).setCallStatus(1);
                                                                                                                                break;
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }

                                                                                                        });
                                                                                                    } catch (Exception e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                } else {
                                                                                                    showToast(getString(R.string.you_are_already_disconnected));
                                                                                                    disconnect(false);
                                                                                                    // Returning from the acknowledgement skips the rest
                                                                                                    // of the sync: pruning, stream binding, adding new
                                                                                                    // users and the delayed offer step.
                                                                                                    return;
                                                                                                }

                                                                                            }
                                                                                            haskeuyAvailable = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    // Only keys with no matching participant are queued
                                                                                    // as new users, so existing users are never added
                                                                                    // twice.
                                                                                    if (!haskeuyAvailable) {
                                                                                        try {
                                                                                            newUsers.put(key, respones.optJSONObject(key));
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                }

                                                                            }
                                                                            // Participants missing from the server response are
                                                                            // dropped. Their streaming and peer connection
                                                                            // entries are removed as well, so later rebinding
                                                                            // and offers skip them.
                                                                            if (partcipantList != null && partcipantList.size() > 0) {
                                                                                for (int i = 0; i < partcipantList.size(); i++) {
                                                                                    String userid = partcipantList.get(i).getUserId();
                                                                                    boolean hasUser = false;
                                                                                    Iterator<String> iterat = respones.keys();
                                                                                    while (iterat.hasNext()) {
                                                                                        String key1 = iterat.next();
                                                                                        if (key1.equals(userid)) {
                                                                                            hasUser = true;
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                    if (!hasUser) {
                                                                                        if (streamingObject != null && streamingObject.length() > 0) {
                                                                                            if (streamingObject.has(userid)) {
                                                                                                streamingObject.remove(userid);
                                                                                            }
                                                                                        }
                                                                                        if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
                                                                                            if (peerconnectionObject.has(userid)) {
                                                                                                peerconnectionObject.remove(userid);
                                                                                            }

                                                                                        }


                                                                                        // Removing at index i shifts the next participant
                                                                                        // into slot i, so i is stepped back to recheck that
                                                                                        // slot. With [A, B, C] and B gone from the response,
                                                                                        // C moves to index 1, i drops to 0 and the loop's
                                                                                        // increment lands on C again.
                                                                                        partcipantList.remove(i);
                                                                                        i--;
                                                                                    }
                                                                                }
                                                                            }

                                                                            // Views are rebound only when some stream is still
                                                                            // tracked after pruning.
                                                                            boolean canCheckStreaming = streamingObject != null && streamingObject.length() > 0;
                                                                            if (canCheckStreaming) {
                                                                                setTheStreamingToViews();
                                                                            }
                                                                            if (newUsers.length() > 0) {
                                                                                // New users are added to partcipantList before any
                                                                                // connection is started for them.
                                                                                addPartcipantList(newUsers, false);
                                                                                Iterator<String> newUserIter = newUsers.keys();
                                                                                while (newUserIter.hasNext()) {
                                                                                    String key = newUserIter.next();
                                                                                    if (newUsers.optInt("status") == 1) {
                                                                                        initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, key), key, 1);
                                                                                    }
                                                                                }
                                                                            }
                                                                            // The wait and the follow-up call run on a separate
                                                                            // thread, so the socket acknowledgement callback
                                                                            // returns without blocking for two seconds.
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    try {
                                                                                        Thread.sleep(2000);
                                                                                        checkAndCreateOffer(endStatus);

                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }).start();

                                                                        }
                                                                    }
                                                                }}
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        } else if (args[i].toString().trim().equals("false")) {
                                            disconnect(false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the call is still active before touching any connection. The
     * acknowledgement is read as [error message, active flag]. A "false" flag disconnects, and a
     * "true" flag runs createOffer with ICE restart and stream type 1.
     */
    private void checkAndCreateOffer(final boolean endStatus) {
        if (mSocket != null && mSocket.connected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("workspace_id", WORKSPACEID);
                object.put("call_id", CALL_ID);
                mSocket.emit("is_call_active", object, new Ack() {
                    @Override
                    public void call(final Object... objects) {
                        try {
                            if (objects != null) {
                                if (objects != null && objects.length > 0) {
                                    if (objects[0] != null && !objects[0].equals("null")) {
                                        // The error toast and disconnect are posted to the main
                                        // thread because socket acknowledgements arrive off the UI
                                        // thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast((String) objects[0]);
                                                disconnect(false);
                                            }
                                        });
                                    }
                                    // The flag is compared as trimmed lowercase text, so a boolean
                                    // true and the string "true" are treated the same.
                                    if (objects[1].toString().trim().toLowerCase().equals("false")) {
                                        disconnect(false);
                                    } else if (objects[1].toString().trim().toLowerCase().equals("true")) {
                                        createOffer(true, 1, "", "", endStatus);
                                    }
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
     * Rebuilds or re-offers every entry in peerconnectionObject. Each entry is keyed by remote
     * user id and holds PeerConnection objects under "1" and "2", plus the remote id under "toid".
     * With endstatus true, each matching connection is closed and recreated through initWebrtc.
     * Otherwise an offer is sent for each slot, and stream_type carries the slot number. apicall
     * and fromid are not read here.
     */
    private void createOffer(boolean iceRestart, int stype, String apicall, String fromid, boolean endstatus) {
        if (endstatus) {
            if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
                Iterator<String> keys = peerconnectionObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (peerconnectionObject.optJSONObject(key).has(String.valueOf(stype))) {
                        JSONObject data = peerconnectionObject.optJSONObject(key);
                        if (data.has("1") && data.opt("1") != null) {
                            PeerConnection peerConnection = (PeerConnection) data.opt("1");
                            // The slot is removed from the entry before the connection is closed
                            // and replaced, so the map never keeps a reference to a closed
                            // connection under that slot.
                            peerconnectionObject.optJSONObject(key).remove(String.valueOf(stype));
                            peerConnection.close();
                            // The socket id comes from the call id, the current user id and the
                            // remote user id, so the new connection addresses the same peer as the
                            // one just closed.
                            initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("toid")),
                                    data.optString("toid"), 1);
                        } else if (data.has("2") && data.opt("2") != null) {
                            PeerConnection peerConnection = (PeerConnection) data.opt("2");
                            peerconnectionObject.optJSONObject(key).remove(String.valueOf(stype));
                            peerConnection.close();
                            initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("toid")),
                                    data.optString("toid"), 2);

                        }


                    }
                }
            }
        } else {
            if (peerconnectionObject != null && peerconnectionObject.length() > 0) {
                Iterator<String> keys = peerconnectionObject.keys();
                // Both audio and video are requested from the remote side for every offer in this
                // pass.
                final MediaConstraints sdpConstraints = new MediaConstraints();
                sdpConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                sdpConstraints.mandatory.add(
                        new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                while (keys.hasNext()) {
                    final String key = keys.next();
                    JSONObject data = peerconnectionObject.optJSONObject(key);
                    if (data != null) {
                        if (data.has("1") && data.opt("1") != null) {
                            final PeerConnection peerConnection = (PeerConnection) data.opt("1");
                            // A connection already in have-local-offer has an offer waiting for an
                            // answer, so no second offer is created for it.
                            if (peerConnection != null && peerConnection.signalingState().name().trim().toLowerCase().equals("have_local_offer")) {
                            } else {
                                if (peerConnection != null && peerConnection.signalingState().name().toLowerCase().equals("stable") &&
                                        iceRestart) {
                                    // sdpConstraints is one object shared by the whole loop. Once
                                    // the IceRestart pair is added for a stable connection, it
                                    // stays in every later offer made in this call, including
                                    // those for other users and for slot "2".
                                    sdpConstraints.mandatory.add(
                                            new MediaConstraints.KeyValuePair("IceRestart", "true"));
                                }
                                peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                                    @Override
                                    public void onCreateSuccess(final SessionDescription sdp) {
                                        super.onCreateSuccess(sdp);
                                        // The local description is set before the offer is
                                        // emitted, so a fast answer finds the connection already
                                        // in have-local-offer.
                                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sdp);
                                        JSONObject offerObject = new JSONObject();
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", sdp.type.toString().toLowerCase());
                                            jsonObject.put("sdp", sdp.description);
                                            offerObject.put("type", "offer");
                                            offerObject.put("offer", jsonObject);
                                            offerObject.put("from", WORKSPACE_USERID);
                                            offerObject.put("to", key);
                                            offerObject.put("call_id", CALL_ID);
                                            offerObject.put("workspace_id", WORKSPACEID);
                                            // stream_type 1 tells the peer this offer belongs to
                                            // the first connection slot.
                                            offerObject.put("stream_type", 1);
                                            // The offer is dropped if the socket has disconnected
                                            // by the time SDP creation finishes.
                                            if (mSocket != null && mSocket.connected()) {
                                                mSocket.emit("call_signal", offerObject);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSetFailure(String s) {
                                        super.onSetFailure(s);

                                    }

                                    @Override
                                    public void onSetSuccess() {
                                        super.onSetSuccess();

                                    }

                                    @Override
                                    public void onCreateFailure(String s) {
                                        super.onCreateFailure(s);
                                    }
                                }, sdpConstraints);
                            }

                        }
                        if (data.has("2") && data.opt("2") != null) {
                            final PeerConnection peerConnection = (PeerConnection) data.opt("2");
                            // Slot "2" follows the same rules as slot "1": no new offer while one
                            // is pending, and it may get an ICE restart when stable.
                            if (peerConnection != null && peerConnection.signalingState().name().trim().toLowerCase().equals("have_local_offer")) {

                            } else {
                                if (peerConnection.signalingState().name().toLowerCase().equals("stable") &&
                                        iceRestart) {
                                    sdpConstraints.mandatory.add(
                                            new MediaConstraints.KeyValuePair("IceRestart", "true"));
                                }
                                peerConnection.createOffer(new CustomSdpObserver("localCreateOffer") {
                                    @Override
                                    public void onCreateSuccess(final SessionDescription sdp) {
                                        super.onCreateSuccess(sdp);
                                        peerConnection.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sdp);
                                        JSONObject offerObject = new JSONObject();
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("type", sdp.type.toString().toLowerCase());
                                            jsonObject.put("sdp", sdp.description);
                                            offerObject.put("type", "offer");
                                            offerObject.put("offer", jsonObject);
                                            offerObject.put("from", WORKSPACE_USERID);
                                            offerObject.put("to", key);
                                            offerObject.put("call_id", CALL_ID);
                                            offerObject.put("workspace_id", WORKSPACEID);
                                            // stream_type 2 tells the peer this offer belongs to
                                            // the second connection slot.
                                            offerObject.put("stream_type", 2);
                                            if (mSocket != null && mSocket.connected()) {
                                                mSocket.emit("call_signal", offerObject);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSetFailure(String s) {
                                        super.onSetFailure(s);
                                    }

                                    @Override
                                    public void onSetSuccess() {
                                        super.onSetSuccess();

                                    }


                                    @Override
                                    public void onCreateFailure(String s) {
                                        super.onCreateFailure(s);
                                    }
                                }, sdpConstraints);
                            }

                        }


                    }

                }
            }
        }
    }

    /**
     * The check depends on who is an orange member. If the sender is one, the sender's own record
     * is checked. If only the receiver is one, the receiver's record is checked. If neither is, no
     * check runs. A failed check only shows a toast.
     */
    private void checkThePermissions(String receiverUserId) {
        try {
            //check sender is orange member
            if (WorkspaceTable.getInstance(this).getIsOrnageMember(WORKSPACEID)) {
                if (!checkUserPermissions(receiverUserId)) {
                    showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                }
            } else {
                if (isReceiverIsOrangeMember) {
                    if (!checkTheReciverandSenderPermission(receiverUserId)) {
                        showToast(getString(R.string.you_dont_have_permission_to_call_this_user));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toasts are always posted to the main looper, because callers include socket acknowledgements
     * and background threads.
     */
    public void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(NewCallService.this, message);
            }
        });
    }

    /**
     * Returns true if the receiver's own permission record lets them talk to the current user. No
     * record, no "4" section or no communication_with object means allowed. all_users 1 means
     * allowed. all_users 0 allows the call only when the users list contains the current user. Any
     * exception leaves the result false.
     */
    private boolean checkTheReciverandSenderPermission(String friendUserId) {
        // Returns true if the receiver's permissions allow communication with the current user
        PermissionTable table = PermissionTable.getInstance(this);
        boolean communcateWithReceiver = false;
        try {
            // Stream type 2 is requested from the permission table for the receiver's record.
            JSONObject permObject = table.getThePermissionInfo(WORKSPACEID, friendUserId, 2);
            if (permObject == null) {
                communcateWithReceiver = true;
            } else {
                if (friendUserId != null) {
                    if (permObject.has("4")) {
                        if (permObject.optJSONObject("4").optJSONObject("communication_with") != null) {
                            JSONObject commnetObject = permObject.optJSONObject("4").optJSONObject("communication_with");
                            if (commnetObject != null) {
                                if (commnetObject.optInt("all_users") == 1) {
                                    communcateWithReceiver = true;
                                } else {
                                    // If all_users is 0 but users is absent, optJSONArray returns
                                    // null and length() throws. The catch below then returns
                                    // false.
                                    if (commnetObject.optInt("all_users") == 0 && commnetObject.optJSONArray("users").length() > 0) {
                                        for (int i = 0; i < commnetObject.optJSONArray("users").length(); i++) {
                                            // Entries may arrive wrapped in quotes, and the regex
                                            // strips one leading and one trailing quote. "\"u7\""
                                            // becomes u7, which can then equal WORKSPACE_USERID.
                                            String receiverId = commnetObject.optJSONArray("users").get(i).toString().replaceAll(
                                                    "^\"|\"$", "");
                                            if (receiverId.equals(WORKSPACE_USERID)) {
                                                communcateWithReceiver = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            communcateWithReceiver = true;
                        }
                    } else {
                        communcateWithReceiver = true;
                    }
                } else {
                    communcateWithReceiver = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If user hasn't permission, do not allow, else allow
        return communcateWithReceiver;
    }

    /**
     * Returns true if the current user's own permission record allows contacting friendUserId. The
     * checks run in this order: the explicit orange_users list, then the explicit users list, then
     * one wildcard flag chosen by the receiver's membership. Example: all_users 1,
     * all_orange_users 0, receiver is an orange member and appears in neither list, so the result
     * is false.
     */
    private boolean checkUserPermissions(String friendUserId) {
        // Returns true if the current user's permissions allow communication with the given user
        PermissionTable table = PermissionTable.getInstance(this);
        boolean communcateWithReceiver = false;
        boolean orangeCommuncate = false;
        try {
            // The same table lookup as in checkTheReciverandSenderPermission, but for the current
            // user's own record.
            JSONObject permObject = table.getThePermissionInfo(WORKSPACEID, WORKSPACE_USERID, 2);
            // With no permission record for the current user, or no "4" or communication_with
            // section, the call is allowed.
            if (permObject == null) {
                communcateWithReceiver = true;
            } else {
                if (friendUserId != null) {
                    if (permObject.has("4")) {
                        JSONObject commnetObject = permObject.optJSONObject("4").optJSONObject("communication_with");
                        if (commnetObject != null) {
                            // If all_orange_users is 0 and orange_users is absent, length()
                            // throws. The catch then returns false.
                            if (commnetObject.optInt("all_orange_users") == 0 && commnetObject.optJSONArray("orange_users").length() > 0) {
                                for (int i = 0; i < commnetObject.optJSONArray("orange_users").length(); i++) {
                                    String receiverId = commnetObject.optJSONArray("orange_users").get(i).toString().replaceAll(
                                            "^\"|\"$", "");
                                    if (receiverId.equals(friendUserId)) {
                                        orangeCommuncate = true;
                                        break;
                                    }
                                }
                            }
                            // The result is reset to the orange-list outcome before the users list
                            // is checked, so a match in either list grants access.
                            communcateWithReceiver = orangeCommuncate;
                            if (!orangeCommuncate && commnetObject.optInt("all_users") == 0 && commnetObject.optJSONArray("users").length() > 0) {
                                for (int i = 0; i < commnetObject.optJSONArray("users").length(); i++) {
                                    String receiverId = commnetObject.optJSONArray("users").get(i).toString().replaceAll(
                                            "^\"|\"$", "");
                                    if (receiverId.equals(friendUserId)) {
                                        communcateWithReceiver = true;
                                        break;
                                    }
                                }
                            }

                            // The all_users wildcard applies only to receivers who are not orange
                            // members, and all_orange_users applies only to those who are. At most
                            // one of these two blocks can change the result.
                            if (!communcateWithReceiver && !isReceiverIsOrangeMember) {
                                if (commnetObject.optInt("all_users") == 1) {
                                    communcateWithReceiver = true;
                                }
                            }
                            if (!communcateWithReceiver && isReceiverIsOrangeMember) {
                                if (commnetObject.optInt("all_orange_users") == 1) {
                                    communcateWithReceiver = true;
                                }
                            }
                        } else {
                            communcateWithReceiver = true;
                        }
                    } else {
                        communcateWithReceiver = true;
                    }
                } else {
                    // A null friendUserId is allowed without inspecting the record.
                    communcateWithReceiver = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If user hasn't permission, do not allow, else allow
        return communcateWithReceiver;
    }

}
