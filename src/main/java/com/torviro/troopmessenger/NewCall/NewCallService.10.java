package com.torviro.troopmessenger.NewCall;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.VideoCalling.CustomSdpObserver;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {
    public static String CALL_ID, WORKSPACEID, WORKSPACE_USERID;
    public static boolean isScreenShareVisible = false;
    public static boolean isJointlycodeVisible = false;
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    Socket mSocket;
    Dialog callendDialog = null;
    RecyclerView rvListOfSurfaces, rvListOfSurfacesList;
    MediaConstraints sdpConstraints;
    Context context;
    private boolean joinClick = false;
    boolean start = false;
    boolean meCalling = false;
    RelativeLayout rlWithScreenShare, rlWithoutScreenShare, twoUserView;
    WebView jointCodeWebView;
    SurfaceViewRenderer screenShareSurface;
    /**
     * Keyed by peer user id. Each value is a JSONObject mapping the stream type as a string ("1"
     * for audio/video, "2" for screen share) to that peer's PeerConnection. Entries are also
     * expected to carry a "toid" field, which onOffer matches against.
     */
    public JSONObject peerconnectionObject = new JSONObject();


    private void hideKeyboard(Context context, View view) {
        // A null view is ignored, since there is no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is shown only if the view actually took focus.
        if (view.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void loadWebUrl(String url) {
        jointCodeWebView.loadUrl(url);
    }

    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Status 2 or below always sends end_call, whatever isLogoutedUser is. Above 2 with
     * isLogoutedUser, a dialog lets the user pick leave or end. Otherwise the user leaves with
     * leave_call. Without a connected socket, storeCallEndData runs instead of the emit.
     */
    private void showTheEndCallDialog(boolean isLogoutedUser, int status) {

        if (status <= 2) {

            try {
                if (mSocket != null && mSocket.connected()) {

                    JSONObject jUserLeavecalldetails = new JSONObject();
                    jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                    jUserLeavecalldetails.put("call_id", CALL_ID);

                    mSocket.emit("end_call", jUserLeavecalldetails, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                } else {
                    storeCallEndData();
                }
                // disconnect runs whether or not the emit went out. The ack is empty, so nothing
                // waits for the server.
                disconnect(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (isLogoutedUser && status <= 2) {

            try {
                if (mSocket != null && mSocket.connected()) {

                    JSONObject jUserLeavecalldetails = new JSONObject();
                    jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                    jUserLeavecalldetails.put("call_id", CALL_ID);

                    mSocket.emit("end_call", jUserLeavecalldetails, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                } else {
                    storeCallEndData();
                }
                disconnect(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (isLogoutedUser) {


            View view = View.inflate(NewCallService.this, R.layout.call_end_layout, null);
            // The dialog is built on the application context, because a service has no activity
            // window. It can only show as a system overlay window.
            callendDialog = new Dialog(getApplicationContext());

            callendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            callendDialog.setCancelable(true);
            callendDialog.setContentView(view);

            callendDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            DisplayMetrics displayMetrics1 = getDeviceMetrics(context);
            // The dialog is half the screen width. For example, 1080 px wide gives 540 px.
            callendDialog.getWindow().getAttributes().width = (int) (displayMetrics1.widthPixels * 0.5);
            int layoutflag;
            // From API 26 (O) TYPE_PHONE can no longer be used for overlays, and
            // TYPE_APPLICATION_OVERLAY is required. Both types need the draw-over-other-apps
            // permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutflag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            } else {
                layoutflag = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // The window type must be set before show(). Otherwise the context-less dialog cannot
            // attach a window.
            callendDialog.getWindow().setType(layoutflag);

            TextView tvSelfExits = callendDialog.findViewById(R.id.tvSelfExits);
            View viewExists = callendDialog.findViewById(R.id.viewExists);

            TextView tvEndCall = callendDialog.findViewById(R.id.tvEndCall);

            if (isLogoutedUser) {
                tvSelfExits.setVisibility(View.VISIBLE);
                tvEndCall.setVisibility(View.VISIBLE);
            } else {
                viewExists.setVisibility(View.GONE);
                tvSelfExits.setVisibility(View.VISIBLE);
                tvEndCall.setVisibility(View.GONE);

            }

            tvSelfExits.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        callendDialog.dismiss();

                        if (mSocket != null && mSocket.connected()) {
                            JSONObject jUserLeavecalldetails = new JSONObject();
                            jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                            jUserLeavecalldetails.put("call_id", CALL_ID);

                            mSocket.emit("leave_call", jUserLeavecalldetails, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });
                        } else {
                            storeCallEndData();
                        }
                        disconnect(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tvEndCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        callendDialog.dismiss();

                        if (mSocket != null && mSocket.connected()) {


                            JSONObject jUserLeavecalldetails = new JSONObject();
                            jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                            jUserLeavecalldetails.put("call_id", CALL_ID);

                            mSocket.emit("end_call", jUserLeavecalldetails, new Ack() {
                                @Override
                                public void call(Object... args) {
                                }
                            });
                        } else {
                            storeCallEndData();
                        }
                        disconnect(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            callendDialog.show();


        } else {

            try {
                if (mSocket != null && mSocket.connected()) {


                    JSONObject jUserLeavecalldetails = new JSONObject();
                    jUserLeavecalldetails.put("workspace_id", WORKSPACEID);
                    jUserLeavecalldetails.put("call_id", CALL_ID);

                    mSocket.emit("leave_call", jUserLeavecalldetails, new Ack() {
                        @Override
                        public void call(Object... args) {
                        }
                    });
                } else {
                    storeCallEndData();
                }

                disconnect(false);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    public void setTheSurfaceViewVisibleOrGone() {
        // This counts participants with call status 1 that have audio or video added. Audio-only
        // participants are counted too.
        int onlyVideoCallCount = 0;
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getCallStatus() == 1) {
                    if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                        onlyVideoCallCount++;
                    }
                }
            }
        }
        // When both are active, screen share wins and the code web view is hidden.
        if (isScreenShareVisible || isJointlycodeVisible) {
            rlWithScreenShare.setVisibility(View.VISIBLE);
            twoUserView.setVisibility(View.GONE);
            rlWithoutScreenShare.setVisibility(View.GONE);
            if (isScreenShareVisible) {
                screenShareSurface.setVisibility(View.VISIBLE);
                jointCodeWebView.setVisibility(View.GONE);
            } else {
                screenShareSurface.setVisibility(View.GONE);
                jointCodeWebView.setVisibility(View.VISIBLE);
            }
            if (onlyVideoCallCount > 0) {
                rvListOfSurfacesList.setVisibility(View.VISIBLE);
                setTheAdapter(false);
            }


        } else {
            rlWithoutScreenShare.setVisibility(View.VISIBLE);
            rlWithScreenShare.setVisibility(View.GONE);
            // More than two media participants switch to the grid list. With two or fewer, only
            // images are loaded, and twoUserView visibility is left as it was.
            if (onlyVideoCallCount > 2) {
                twoUserView.setVisibility(View.GONE);
                rvListOfSurfaces.setVisibility(View.VISIBLE);
                setTheAdapter(true);

            } else {
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {

                        loadImages(partcipantList.get(i).getUserId());

                    }
                }
            }
        }

    }


    private void socketSignalCalling() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The thread sleeps 2 seconds and then posts message 71 to whichever
                        // handlers exist. It is started before the socket check, so it fires even
                        // when nothing is emitted.
                        Thread.sleep(2000);

                        if (HandlerHolder.newmessageUiHandler != null) {
                            Message message = HandlerHolder.newmessageUiHandler.obtainMessage(71);
                            message.sendToTarget();
                        }
                        if (HandlerHolder.conversationHandler != null) {
                            Message message = HandlerHolder.conversationHandler.obtainMessage(71);
                            message.sendToTarget();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();


            // Without a connected socket, no participant list or permission request is sent.
            if (null == mSocket || !mSocket.connected()) {
                return;
            }
            try {
                // joinClick means joining an existing call, so the current participants are
                // fetched. Otherwise a callee grants permission, and the caller sends nothing.
                if (joinClick) {

                    JSONObject calldata = new JSONObject();
                    calldata.put("call_id", CALL_ID);
                    calldata.put("workspace_id", WORKSPACEID);

                    mSocket.emit("get_call_participants", calldata, new Ack() {
                        @Override
                        public void call(Object... args) {

                            if (args != null) {
                                if (args != null) {
                                    if (args.length > 0) {
                                        // The participant map is read from the second ack argument
                                        // and is keyed by user id.
                                        if (args[1] != null && !args[1].equals("null")) {
                                            JSONObject jCalledpaticipantsDetails = (JSONObject) args[1];
                                            if (null != jCalledpaticipantsDetails) {
                                                Iterator<String> objectkeys = jCalledpaticipantsDetails.keys();

                                                // This user's own entry is applied first. The loop
                                                // below skips it by trimmed id comparison.
                                                if (jCalledpaticipantsDetails.has(WORKSPACE_USERID)) {
                                                    updateTheParticipant(WORKSPACE_USERID, jCalledpaticipantsDetails.optJSONObject(WORKSPACE_USERID));
                                                }

                                                while (objectkeys.hasNext()) {

                                                    String userID = objectkeys.next();

                                                    if (!WORKSPACE_USERID.trim().equals(userID.trim())) {
                                                        JSONObject userDetails = jCalledpaticipantsDetails.optJSONObject(userID);
                                                        updateTheParticipant(userID, userDetails);

                                                        if (userDetails.optInt("status") == 1) {

                                                            if (userDetails.optInt("jointly_code_active") == 1) {
                                                                isJointlycodeVisible = true;
                                                            }
                                                            if (userDetails.optInt("screen_share_active") == 1) {
                                                                isScreenShareVisible = true;
                                                                // Screen share gets its own connection as stream
                                                                // type 2, under the same socket id as the media
                                                                // connection.
                                                                initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 2);
                                                            }

                                                            if (userDetails.optInt("audio_active") == 1 || userDetails.optInt("video_active") == 1) {
                                                                // Audio and video share one connection, stream type
                                                                // 1.
                                                                initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 1);
                                                            }
                                                        }
                                                    }


                                                }

                                            }

                                        }
                                    }

                                }

                            }
                        }
                    });
                    // The ack above runs asynchronously. This check therefore sees
                    // isScreenShareVisible as it was before the reply arrived.
                    if (isScreenShareVisible) {
                        int onlyVideoCallCount = 0;
                        if (partcipantList != null && partcipantList.size() > 0) {

                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                        onlyVideoCallCount++;

                                    }
                                }
                            }
                            if (onlyVideoCallCount > 0) {
                                // The adapter is updated on the main looper because views may only
                                // be touched from the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTheAdapter(false);
                                    }
                                });
                            }
                        }
                    }


                } else {
                    if (!meCalling) {
                        JSONObject peerrequestAndStatus = new JSONObject();
                        // Permission 1 is sent with this user's id to accept the call. The reply
                        // carries the full participant map.
                        peerrequestAndStatus.put("permission", 1);
                        peerrequestAndStatus.put("call_id", CALL_ID);
                        peerrequestAndStatus.put("user_id", WORKSPACE_USERID);
                        peerrequestAndStatus.put("workspace_id", WORKSPACEID);


                        mSocket.emit("call_permission", peerrequestAndStatus, new Ack() {
                            @Override
                            public void call(Object... peerrequestAndStatusArray) {
                                // The first ack argument is the response. Only a reply with
                                // success true is processed.
                                JSONObject jsonobject = (JSONObject) peerrequestAndStatusArray[0];

                                if (jsonobject != null && jsonobject.optBoolean("success")) {

                                    JSONObject participants = jsonobject.optJSONObject("participants");
                                    // From this user's own entry, only the jointly-code flag is
                                    // taken. Own screen share does not set isScreenShareVisible.
                                    if (participants.has(WORKSPACE_USERID)) {
                                        if (participants.optJSONObject(WORKSPACE_USERID).optInt("jointly_code_active") == 1) {
                                            isJointlycodeVisible = true;
                                        }
                                        updateTheParticipant(WORKSPACE_USERID, participants.optJSONObject(WORKSPACE_USERID));
                                    }

                                    Iterator<String> objectkeys = participants.keys();
                                    while (objectkeys.hasNext()) {

                                        String userID = objectkeys.next();

                                        if (!WORKSPACE_USERID.trim().equals(userID.trim())) {
                                            JSONObject userDetails = participants.optJSONObject(userID);
                                            updateTheParticipant(userID, userDetails);
                                            // Only participants with status 1 get connections.
                                            // Others are still passed to updateTheParticipant.
                                            if (userDetails.optInt("status") == 1) {
                                                if (userDetails.optInt("jointly_code_active") == 1) {
                                                    isJointlycodeVisible = true;
                                                }
                                                if (userDetails.optInt("screen_share_active") == 1) {
                                                    isScreenShareVisible = true;
                                                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 2);
                                                }


                                                if (userDetails.optInt("audio_active") == 1 || userDetails.optInt("video_active") == 1) {
                                                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, userID), userID, 1);
                                                }
                                            }
                                        }

                                    }
                                    if (isScreenShareVisible) {
                                        int onlyVideoCallCount = 0;
                                        if (partcipantList != null && partcipantList.size() > 0) {

                                            for (int i = 0; i < partcipantList.size(); i++) {
                                                if (partcipantList.get(i).getCallStatus() == 1) {
                                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                        onlyVideoCallCount++;

                                                    }
                                                }
                                            }
                                            if (onlyVideoCallCount > 0) {
                                                // The ack runs off the main thread, so the adapter
                                                // update is posted to the main looper.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setTheAdapter(false);
                                                    }
                                                });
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Both sides build the same id: the larger user id always comes first.
    public String getSocketId(String call_id, String self, String oppo) {
        // Ids are ordered with String.compareTo, not numerically, so both peers derive the same
        // key as long as they pass the same three values. Example: call "c1", self "42", oppo "7":
        // "42".compareTo("7") is negative because '4' sorts before '7', so the result is
        // "c1_7_42", and the peer computing it from its side gets the same string.
        if (self.compareTo(oppo) > 0) {
            return call_id + "_" + self + "_" + oppo;
        }
        return call_id + "_" + oppo + "_" + self;
    }

    public void onOffer(JSONObject offer, String from_id, String to_id, int streamtype) {

        try {
            if (peerconnectionObject != null && peerconnectionObject.length() != 0) {

                boolean isAllreadyInitWebrtc = false;
                if (peerconnectionObject != null) {
                    Iterator<String> peerconnetionObjectKeys = peerconnectionObject.keys();

                    while (peerconnetionObjectKeys.hasNext()) {

                        String useridofpeerconnection = peerconnetionObjectKeys.next();
                        JSONObject jUserDetails = peerconnectionObject.optJSONObject(useridofpeerconnection);
                        if (jUserDetails != null) {
                            // Only the first entry whose "toid" matches is examined. The break
                            // below stops the scan even when that entry has no connection for this
                            // stream type.
                            if (jUserDetails.optString("toid").equals(to_id)) {
                                if (jUserDetails.has("" + streamtype)) {
                                    Object object = jUserDetails.opt("" + streamtype);
                                    if (object != null) {
                                        isAllreadyInitWebrtc = true;
                                    }
                                }
                                // Stopping here means a second entry with the same "toid" is never
                                // looked at.
                                break;
                            }


                        }
                    }
                }

                // No live connection exists for this peer and stream type, so the whole connection
                // is built from the offer.
                if (!isAllreadyInitWebrtc) {

                    initWebrtcWithOffer(streamtype, offer, from_id, to_id);
                } else {


                    if (peerconnectionObject.optJSONObject(to_id) != null && (PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype) != null) {

                        // The signaling state is compared by its lowercased enum name.
                        // HAVE_LOCAL_OFFER here means both sides sent an offer for the same peer
                        // and stream type at once.
                        if (((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).signalingState().name().toLowerCase().equals("have_local_offer")) {

                            // Both sides sent an offer: the side with the larger user id keeps its own offer.
                            if (Integer.parseInt(WORKSPACE_USERID) > Integer.parseInt(to_id)) {


                                // This side keeps its pending local offer, and the incoming offer
                                // is dropped. Integer.parseInt above throws on a non-numeric id;
                                // the outer catch then swallows it and the offer is lost.
                                return;
                            } else {

                                ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).close();

                                // The closed connection is removed before the incoming offer is
                                // processed, so the map never hands out a closed connection for
                                // this stream type.
                                peerconnectionObject.optJSONObject(to_id).remove("" + streamtype);

                                initWebrtcWithOffer(streamtype, offer, from_id, to_id);

                                return;
                            }
                        } else {


                            // The existing connection is not in a local-offer state, so the remote
                            // offer is applied to it and answered in place rather than replacing
                            // it.
                            if (peerconnectionObject.optJSONObject(to_id) != null) {

                                if ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype) != null) {
                                    // An offer for a closed connection is dropped here without an
                                    // answer.
                                    if (!((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).signalingState().name().trim().toLowerCase().equals("closed")) {

                                        // This local, empty constraint set shadows the
                                        // sdpConstraints field, so the answer is created without
                                        // the field's constraints.
                                        MediaConstraints sdpConstraints = new MediaConstraints();

                                        ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).setRemoteDescription(new CustomSdpObserver("troopmessengercall") {
                                            @Override
                                            public void onCreateFailure(String s) {

                                                super.onCreateFailure(s);
                                            }

                                            @Override
                                            public void onSetFailure(String s) {

                                                super.onSetFailure(s);
                                            }

                                            @Override
                                            public void onSetSuccess() {

                                                super.onSetSuccess();

                                                ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).createAnswer(new CustomSdpObserver("troopmessengercall") {
                                                    @Override
                                                    public void onCreateSuccess(SessionDescription sessionDescription) {
                                                        super.onCreateSuccess(sessionDescription);
                                                        ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).setLocalDescription(new CustomSdpObserver("troopmessengercall"), sessionDescription);
                                                        JSONObject jmessagejoinedparticipent = new JSONObject();

                                                        try {

                                                            JSONObject jsonobject = new JSONObject();
                                                            // SessionDescription.Type gives "ANSWER", and
                                                            // lowercasing yields "answer", the form used in the
                                                            // signaling message.
                                                            jsonobject.put("type", sessionDescription.type.toString().toLowerCase());
                                                            jsonobject.put("sdp", sessionDescription.description);

                                                            jmessagejoinedparticipent.put("type", "answer");
                                                            jmessagejoinedparticipent.put("answer", jsonobject);
                                                            jmessagejoinedparticipent.put("type", "answer");
                                                            jmessagejoinedparticipent.put("answer", jsonobject);
                                                            // "from" is always this user and "to" is the peer,
                                                            // so the peer can look up its own connection by our
                                                            // id.
                                                            jmessagejoinedparticipent.put("from", WORKSPACE_USERID);
                                                            jmessagejoinedparticipent.put("to", to_id);
                                                            jmessagejoinedparticipent.put("call_id", CALL_ID);
                                                            jmessagejoinedparticipent.put("workspace_id", WORKSPACEID);
                                                            jmessagejoinedparticipent.put("stream_type", streamtype);

                                                            // Sent without an ack, so a lost answer is not
                                                            // detected here.
                                                            mSocket.emit("call_signal", jmessagejoinedparticipent);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }

                                                    @Override
                                                    public void onCreateFailure(String s) {
                                                        super.onCreateFailure(s);
                                                    }

                                                    @Override
                                                    public void onSetFailure(String s) {
                                                        super.onSetFailure(s);
                                                    }
                                                }, sdpConstraints);
                                            }
                                        }, new SessionDescription(SessionDescription.Type.OFFER, offer.getString("sdp")));

                                    }

                                }

                            }


                        }
                    }
                }

            } else {
                // An empty map means no connection exists yet for anyone, so the offer always
                // builds a new one.
                initWebrtcWithOffer(streamtype, offer, from_id, to_id);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onIceCandidateReceived(IceCandidate iceCandidate, String from_id, String to_id, int streamtype) {
        // A connection for this peer and stream type is created on demand, so a candidate arriving
        // before the offer still has somewhere to go.
        if (peerconnectionObject != null && peerconnectionObject.length() != 0) {

            if (peerconnectionObject != null && !peerconnectionObject.has(to_id)) {
                initWebrtc(from_id, to_id, streamtype);

            } else if (peerconnectionObject != null && peerconnectionObject.optJSONObject(to_id) != null && !peerconnectionObject.optJSONObject(to_id).has("" + streamtype)) {
                initWebrtc(from_id, to_id, streamtype);
            }
        } else {
            initWebrtc(from_id, to_id, streamtype);
        }

        // Candidates for a closed connection are discarded rather than added.
        if (((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)) != null && (!((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).signalingState().name().trim().toLowerCase().equals("closed"))) {
            ((PeerConnection) peerconnectionObject.optJSONObject(to_id).opt("" + streamtype)).addIceCandidate(iceCandidate);
        }
    }
}
