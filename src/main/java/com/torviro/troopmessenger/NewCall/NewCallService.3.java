package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

/**
 * Call service holding per-peer WebRTC connections and streams, keyed by user id, and driving the
 * call views. The static fields are shared by every instance and outlive a single service.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    int CALL_TYPE = 3;
    JSONObject streamingObject = new JSONObject();
    /**
     * Participants with callStatus 1 are counted as present in the call. Status 4 is set when a
     * user leaves without the protocol flag.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static boolean isScreenShareVisible = false;
    SurfaceViewRenderer screenShareSurface;
    TextView screenShareUserName;
    ImageView ivExpandView;
    View vFlotingView;
    boolean isFullscreen = true;

    //Jointly fields
    public static boolean isJointlycodeVisible = false;
    WebView jointCodeWebView;
    public static String joinCodeUserId = "";

    /**
     * Each entry holds a "toid" user id plus PeerConnections under "1" and "2". A user is matched
     * by "toid", not by the entry key.
     */
    public JSONObject peerconnectionObject = new JSONObject();



    public static String CALL_ID, WORKSPACE_USERID;
    public static boolean codeAvailable = false;

    List<Contact> usersList = new ArrayList<>();
    /**
     * Renderers are keyed by user id and must be released before being dropped, since each holds a
     * native surface.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();

    JSONObject initObject = new JSONObject();

    int updateCount = 0;


    MyStreamAdapter adapter;

    /**
     * Re-evaluates the layout after a user leaves. Call it only after partcipantList has been
     * updated, so humanCount reflects the departure.
     */
    public void userRemoved(String userid) {


        // Example: three entries with statuses 1, 1 and 4 give humanCount 2, which takes the
        // callTheView path rather than the grid rebuild.
        int humanCount = 0;
        if (NewCallService.partcipantList != null && NewCallService.partcipantList.size() > 0) {
            for (int i = 0; i < NewCallService.partcipantList.size(); i++) {
                if (NewCallService.partcipantList.get(i).getCallStatus() == 1) {
                    humanCount += 1;
                }
            }
        }

        if ((NewCallService.partcipantList != null) && (NewCallService.partcipantList.size() > 0)) {
            // Fewer than two present users, or exactly two, both re-render the fullscreen view,
            // and only while the floating view is attached to a window.
            if (humanCount < 2) {
                if (isFullscreen) {
                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        callTheView();
                    }
                }
            } else if (humanCount == 2) {
                if (isFullscreen) {
                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                        callTheView();
                    }
                }
            } else {
                if (isFullscreen) {

                    // Adapter and renderer work touches views, so it is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            if (adapter != null) {

                                // The size is captured before usersList is cleared, because the
                                // rebuild below depends on whether the list held entries.
                                int length = 0;
                                if (usersList != null && usersList.size() > 0) {
                                    length = usersList.size();
                                    usersList.clear();
                                    if (initObject == null) {
                                        initObject = new JSONObject();
                                    } else {
                                        initObject = new JSONObject();
                                    }
                                    // Resetting initObject and updateCount makes every renderer
                                    // count as not yet initialised when the grid is rebuilt.
                                    updateCount = 0;
                                    if (videoRender != null && videoRender.size() > 0) {
                                        Set<Map.Entry<String, SurfaceViewRenderer>> entrySet = videoRender.entrySet();
                                        for (Map.Entry<String, SurfaceViewRenderer> map : entrySet) {
                                            if (videoRender.get(map.getKey()) != null) {
                                                videoRender.get(map.getKey()).release();
                                            }
                                        }
                                    }

                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                        Set<Map.Entry<String, SurfaceViewRenderer>> entrySet = adapterVideoRender.entrySet();
                                        for (Map.Entry<String, SurfaceViewRenderer> map : entrySet) {
                                            // A sink is detached only when a stream for that user
                                            // exists under "1". Renderers for other users are not
                                            // released here.
                                            if (adapterVideoRender.get(map.getKey()) != null && streamingObject.has(map.getKey())) {
                                                MediaStream mS = (MediaStream) streamingObject.optJSONObject(map.getKey()).opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(map.getKey()) != null) {
                                                    mS.videoTracks.get(0).removeSink(adapterVideoRender.get(map.getKey()));
                                                    adapterVideoRender.get(map.getKey()).release();
                                                }
                                            }
                                        }
                                    }

                                    adapter.notifyDataSetChanged();

                                }


                                if (length > 0) {
                                    // The list is rebuilt from present participants that have
                                    // video or audio added. Users without media get no tile.
                                    for (int i = 0; i < partcipantList.size(); i++) {

                                        if (partcipantList.get(i).getCallStatus() == 1) {
                                            if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                usersList.add(partcipantList.get(i));
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (length != 0) {
                                    for (int i = 0; i < usersList.size(); i++) {
                                        if (usersList.get(i).getUserId().equals(userid)) {
                                            usersList.remove(i);
                                            adapter.notifyItemRemoved(i);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }
        }


    }

    /**
     * When the removed user is the local user, the whole service closes. Otherwise that peer's
     * connections, streams and renderers are torn down, and the participant list is notified.
     */
    private void removeTheUser(JSONObject jsonObject, boolean isProtocalPresent) {
        if ((jsonObject != null) && (jsonObject.optString("user_id").equals(WORKSPACE_USERID))) {
            closeTheService();
        } else if (jsonObject != null) {

            // The jointly code view is cleared only if the leaving user is the one who opened it.
            if (joinCodeUserId != null && (!joinCodeUserId.trim().isEmpty()) && (joinCodeUserId.equals(jsonObject.optString("user_id")))) {
                isJointlycodeVisible = false;
                joinCodeUserId = "";
            }

            Iterator<String> iterator = peerconnectionObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                if (peerconnectionObject.optJSONObject(key).optString("toid").equals(jsonObject.optString("user_id"))) {
                    // connection "2" carries the screen share, "1" the call media
                    if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(2)) != null) {
                        isScreenShareVisible = false;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (screenShareUserName != null) {
                                    screenShareUserName.setText("");
                                }

                            }
                        });
                        PeerConnection pC = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(2));
                        if (pC != null) {
                            // A connection is closed only when its signaling state is not already
                            // closed, so close is not repeated.
                            if (!pC.signalingState().name().trim().toLowerCase().equals("closed")) {
                                pC.close();
                            }
                        }
                    }

                    if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) {
                        PeerConnection pC = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                        if (pC != null) {
                            if (!pC.signalingState().name().trim().toLowerCase().equals("closed")) {
                                pC.close();
                            }
                        }
                    }
                    // Only the first entry whose "toid" matches is closed.
                    break;

                }
            }

            // The matching entry is removed in a second pass, after its connections are closed.
            // Again only the first match is removed.
            Iterator<String> keys = peerconnectionObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (peerconnectionObject.optJSONObject(key).optString("toid").equals(jsonObject.optString("user_id"))) {
                    peerconnectionObject.remove(key);
                    break;
                }
            }

            if ((partcipantList != null) && (partcipantList.size() > 0)) {
                for (int j = 0; j < partcipantList.size(); j++) {
                    if (partcipantList.get(j).getUserId().equals(jsonObject.optString("user_id"))) {
                        // With the protocol flag the participant is dropped from the list. Without
                        // it the participant is kept, marked as not host and set to status 4.
                        if (isProtocalPresent) {
                            partcipantList.remove(j);
                        } else {
                            partcipantList.get(j).setIsHost(false);
                            partcipantList.get(j).setCallStatus(4);
                        }

                        break;
                    }
                }
            }


            // Stream "1" renderers are detached, released and removed from both maps and
            // initObject. Stream "2" renderers are detached and released, then the user's whole
            // stream entry is dropped.
            if ((streamingObject != null) && (streamingObject.has(jsonObject.optString("user_id")))) {
                if (streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("1") != null) {
                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("1");
                    if (mediaStream != null) {
                        if (mediaStream.videoTracks.size() > 0) {

                            if ((videoRender.get(jsonObject.optString("user_id")) != null) && (mediaStream.videoTracks.get(0) != null)) {
                                mediaStream.videoTracks.get(0).removeSink(videoRender.get(jsonObject.optString("user_id")));
                                videoRender.get(jsonObject.optString("user_id")).release();
                                videoRender.remove(jsonObject.optString("user_id"));

                            }
                            if (adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(jsonObject.optString("user_id")));
                                adapterVideoRender.get(jsonObject.optString("user_id")).release();
                                adapterVideoRender.remove(jsonObject.optString("user_id"));


                                if ((initObject != null) && (initObject.has(jsonObject.optString("user_id")))) {
                                    initObject.remove(jsonObject.optString("user_id"));
                                }
                            }

                        }
                    }

                }
                if (streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("2") != null) {
                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("2");
                    if (mediaStream != null) {
                        if (mediaStream.videoTracks.size() > 0) {
                            if ((videoRender.get(jsonObject.optString("user_id")) != null) && (mediaStream.videoTracks.get(0) != null)) {
                                mediaStream.videoTracks.get(0).removeSink(videoRender.get(jsonObject.optString("user_id")));
                                videoRender.get(jsonObject.optString("user_id")).release();
                            }
                            if (adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(jsonObject.optString("user_id")));
                                adapterVideoRender.get(jsonObject.optString("user_id")).release();
                            }
                            if ((initObject != null) && (initObject.has(jsonObject.optString("user_id")))) {
                                initObject.remove(jsonObject.optString("user_id"));
                            }
                        }
                    }
                }
                streamingObject.remove(jsonObject.optString("user_id"));
            }

            // The layout runs after the list change above, so the departed user is no longer
            // counted.
            userRemoved(jsonObject.optString("user_id"));
            // Message 139 signals a removal and 148 a status change. They match the two branches
            // on isProtocalPresent.
            if (HandlerHolder.callpartcipantlist != null) {
                if (isProtocalPresent) {
                    HandlerHolder.callpartcipantlist.obtainMessage(139, jsonObject).sendToTarget();
                } else {
                    HandlerHolder.callpartcipantlist.obtainMessage(148, jsonObject).sendToTarget();
                }
            }

        }
    }

    /**
     * Only the "participants" object is added, and that same object is forwarded with message 137.
     */
    private void addNewParticipantAndUpdateTheView(JSONObject data) {
        JSONObject jsonObject = data.optJSONObject("participants");
        addPartcipantList(jsonObject, true);
        if(HandlerHolder.callpartcipantlist!=null){
            HandlerHolder.callpartcipantlist.obtainMessage(137,jsonObject).sendToTarget();
        }

    }

    /**
     * CALL_TYPE is stored before branching, so it is updated even for values no branch handles.
     */
    private void updateTheCallTypeAndStream(JSONObject data) {
        CALL_TYPE = data.optInt("call_type");

        // Behaviour depends on whether a screen share is already showing. While one is, types 3
        // and 2 open connection "1" beside it, and type 4 switches to the code view.
        if (isScreenShareVisible) {
            if ((data.optInt("call_type") == 3)) {

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(data.optString("user_id"))) {
                            partcipantList.get(i).setAudioAdded(true);
                            partcipantList.get(i).setAudioisMuted(false);
                            break;
                        }
                    }
                }

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        // A local user without audio is marked as added but muted, so the bottom
                        // controls reflect the new media.
                        if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID) && !partcipantList.get(i).getAudioAdded()) {
                            partcipantList.get(i).setAudioisMuted(true);
                            partcipantList.get(i).setAudioAdded(true);
                            updateTheBottomViews();
                            break;
                        }
                    }
                }

                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("user_id")), data.optString("user_id"), 1);


            } else if ((data.optInt("call_type") == 2)) {

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(data.optString("user_id"))) {
                            partcipantList.get(i).setVideoAdded(true);
                            partcipantList.get(i).setAudioisMuted(false);
                            partcipantList.get(i).setVideoisMuted(false);
                            break;
                        }
                    }
                }

                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID) && !partcipantList.get(i).getAudioAdded()) {
                            partcipantList.get(i).setAudioisMuted(true);
                            partcipantList.get(i).setAudioAdded(true);
                            updateTheBottomViews();
                            break;
                        }
                    }
                }


                    // Connection "1" to the sender is closed and removed before a new one is
                    // created, so two "1" connections never exist for the same peer.
                    Iterator<String> iterator = peerconnectionObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(1))) {
                            if ((peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) && (peerconnectionObject.optJSONObject(key).optString("toid").equals(data.optString("user_id")))) {
                                PeerConnection pC = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                                if (pC != null) {
                                    if (!pC.signalingState().name().trim().toLowerCase().equals("closed")) {
                                        pC.close();
                                    }
                                }
                                peerconnectionObject.optJSONObject(key).remove(String.valueOf(1));
                                break;
                            }
                        }
                    }

                    initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("user_id")), data.optString("user_id"), 1);

            } else if (data.optInt("call_type") == 4) {
                isJointlycodeVisible = true;
                isScreenShareVisible = false;
                joinCodeUserId = data.optString("user_id");
                // The expand control is shown only in landscape.
                if(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    if(ivExpandView!=null){
                        ivExpandView.setVisibility(View.VISIBLE);
                    }
                }
                removeTheScrennShareView();

            }
        } else {
            // Without a visible screen share, type 4 opens the code view, and type 1 starts a
            // screen share on connection "2".
            if (data.optInt("call_type") == 4) {
                isJointlycodeVisible = true;
                isScreenShareVisible = false;
                joinCodeUserId = data.optString("user_id");
                callTheView();
            } else if (data.optInt("call_type") == 1) {
                codeAvailable = false;
                isJointlycodeVisible = false;
                isScreenShareVisible = true;
                if(AppSocket.screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    if(ivExpandView!=null){
                        ivExpandView.setVisibility(View.VISIBLE);
                    }
                }
                // Index 2 makes initWebrtc build the screen share connection, the one
                // removeTheUser later reads under "2".
                initWebrtc(getSocketId(CALL_ID, WORKSPACE_USERID, data.optString("user_id")), data.optString("user_id"), 2);

                if (isJointlycodeVisible) {
                    if (jointCodeWebView != null && jointCodeWebView.getVisibility() == View.VISIBLE) {
                        jointCodeWebView.setVisibility(View.GONE);
                    }
                }
                setTheScreenShareView(data.optString("user_id"));

            }
        }
    }

    /**
     * Views are touched, so the work is posted to the main looper.
     */
    private void hideTheScreenShareView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // The surface is released and cleared only while visible, then hidden. The code
                // web view is shown in its place.
                if (screenShareSurface != null && screenShareSurface.getVisibility() == View.VISIBLE) {
                    screenShareSurface.release();
                    screenShareSurface.clearImage();
                    screenShareSurface.setVisibility(View.GONE);
                }

                if (jointCodeWebView != null && (jointCodeWebView.getVisibility() != View.VISIBLE)) {
                    jointCodeWebView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}
