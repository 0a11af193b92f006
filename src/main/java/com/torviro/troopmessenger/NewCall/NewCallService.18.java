package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Call service holding the local tracks, the peer connections and the render surfaces of a call.
 * It also receives the peer connection, touch and click callbacks.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    private MediaStream localMediaStream;
    boolean start = false;
    boolean isFullscreen = true;
    boolean isaudioEnabled = false;
    Socket mSocket;
    /**
     * These identifiers and the participant list are static, so every instance of the service
     * shares them.
     */
    public static String WORKSPACE_USERID;
    public static String CALL_ID;
    public static String WORKSPACEID;
    /**
     * Call status 1 together with audio or video added is what counts a participant as active in
     * the layouts below.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static boolean isJointlycodeVisible = false;
    public static boolean isScreenShareVisible = false;
    JSONObject streamingObject = new JSONObject();
    /**
     * Maps a user key to an object whose "1" entry holds a PeerConnection and whose "id" entry
     * holds the joined user ids.
     */
    public JSONObject peerconnectionObject = new JSONObject();
    AudioManager audioManager;
    List<Contact> usersList = new ArrayList<>();
    int updateCount = 0;
    JSONObject initObject = new JSONObject();
    MyStreamAdapter adapter;
    ImageView ivCamSwith;
    SurfaceViewRenderer remoteUserSurface;
    SurfaceViewRenderer selfUserSurface;
    RelativeLayout rlRemoteImageLoader;
    RelativeLayout rlSelfImageLoader;
    RelativeLayout rlSelfView;
    RecyclerView rvListOfSurfacesList;
    /**
     * Keyed by user id. The own id is mapped to whichever main surface shows the local video.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    /**
     * Keyed by user id and matched against the keys of streamingObject, whose "1" entry holds that
     * user's MediaStream.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    /**
     * Set to 2 once local video is added. The audio routing below keys on this value.
     */
    int CALL_TYPE = 3;
    /**
     * Turns on local video. With a single participant only local state changes. Otherwise it tells
     * the server, rebuilds the peer connections and re-lays out the surfaces. Any exception is
     * printed and stops the remaining steps.
     */
    private void emitToAddVideo() {
        try {
            // Exactly one participant: only local tracks, audio and the own entry are updated.
            // Nothing is emitted and no peer connection is touched.
            if (partcipantList != null && partcipantList.size() == 1) {
                // Tracks are added only when the stream holds none of that kind, so repeated calls
                // do not add them twice.
                if(localMediaStream != null){
                    if(localMediaStream.audioTracks.size()==0){
                        localMediaStream.addTrack(localAudioTrack);
                    }
                    if(localMediaStream.videoTracks.size()==0){
                        localMediaStream.addTrack(localVideoTrack);
                    }
                }
                if(localVideoTrack!=null && !localVideoTrack.enabled()) {
                    localVideoTrack.setEnabled(true);
                }
                if(ivCamSwith!=null) {
                    ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
                }
                if(localAudioTrack!=null) {
                    // Audio follows the stored mute flag rather than being switched on together
                    // with video.
                    localAudioTrack.setEnabled(isaudioEnabled);
                }
                if(audioManager!=null) {
                    // Bluetooth wins when connected and on. Otherwise types 3 and 1 use the
                    // earpiece in communication mode. Any other type uses the speaker unless a
                    // wired headset is plugged in.
                    if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setMicrophoneMute(false);
                        audioManager.setSpeakerphoneOn(false);
                        // give the headset time to connect before routing audio over SCO
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    audioManager.startBluetoothSco();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        if (CALL_TYPE == 3 || CALL_TYPE == 1) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                        } else {
                            if (!audioManager.isWiredHeadsetOn()) {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);
                            } else {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audioManager.setSpeakerphoneOn(false);
                            }
                        }
                        audioManager.setMicrophoneMute(false);
                        audioManager.stopBluetoothSco();
                    }
                }
                // Counted before the own entry is flagged below, so the local user adds to the
                // count only if already flagged.
                int count = 0;
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1) {
                            if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                                count++;
                            }

                        }
                    }
                }

                for(int i=0;i<partcipantList.size();i++){
                    if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                        partcipantList.get(i).setVideoAdded(true);
                        partcipantList.get(i).setVideoisMuted(false);
                        partcipantList.get(i).setAudioAdded(true);
                        break;
                    }
                }
                // At most two active participants means the two-surface layout, which shows images
                // instead of the list.
                if(count<=2){
                    loadImages(WORKSPACE_USERID);
                }


                return;
            }


            JSONObject jsonObject = new JSONObject();
            // With screen sharing shown and a local stream holding no tracks, a new stream is
            // requested instead of reporting a video status change.
            if (isScreenShareVisible && localMediaStream!=null && localMediaStream.audioTracks.size() == 0 && localMediaStream.videoTracks.size()==0) {
                jsonObject.put("call_id", CALL_ID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("call_type", 2);
                mSocket.emit("call_stream_request", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            } else  {
                jsonObject.put("call_id", CALL_ID);
                jsonObject.put("workspace_id", WORKSPACEID);
                jsonObject.put("user_id", WORKSPACE_USERID);
                jsonObject.put("video_active", 1);
                mSocket.emit("call_user_video_status_updated", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {

                    }
                });
            }
            // Must be set before the audio routing below. Without Bluetooth, type 2 takes the
            // speaker branch unless a wired headset is plugged in.
            CALL_TYPE = 2;
            // Every peer connection stored under "1" is closed. One whose signaling state already
            // reads closed is skipped, so close is never called on it twice.
            Iterator<String> stringIterator = peerconnectionObject.keys();
            while (stringIterator.hasNext()) {
                String user_key = stringIterator.next();
                if (peerconnectionObject.optJSONObject(user_key).has(String.valueOf(1))) {
                    if (peerconnectionObject.optJSONObject(user_key).opt(String.valueOf(1)) != null) {
                        PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(user_key).opt(String.valueOf(1));

                        if (peerConnection != null) {
                            if (!peerConnection.signalingState().name().trim().toLowerCase().equals("closed")) {
                                peerConnection.close();
                            }
                        }
                    }
                }
            }
            // The "1" entries are removed only after a stream request. After a status update they
            // are rebuilt through initWebrtc below.
            if (!jsonObject.has("video_active")) {
                stringIterator = peerconnectionObject.keys();
                while (stringIterator.hasNext()) {
                    String user_key = stringIterator.next();
                    if (peerconnectionObject.optJSONObject(user_key).has(String.valueOf(1))) {
                        peerconnectionObject.optJSONObject(user_key).remove(String.valueOf(1));
                    }
                }
            }
            if(audioManager!=null) {
                if (Helper.bluetoothDeviceConnected && Helper.blueToothOn) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setMicrophoneMute(false);
                    audioManager.setSpeakerphoneOn(false);
                    // give the headset time to connect before routing audio over SCO
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                audioManager.startBluetoothSco();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    if (CALL_TYPE == 3 || CALL_TYPE == 1) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                    } else {
                        if (!audioManager.isWiredHeadsetOn()) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        } else {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                        }
                    }
                    audioManager.setMicrophoneMute(false);
                    audioManager.stopBluetoothSco();
                }
            }

            // The local user is flagged with audio and unmuted video so the layout code below
            // treats it as active.
            for(int i=0;i<partcipantList.size();i++){
                if(partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                    partcipantList.get(i).setVideoAdded(true);
                    partcipantList.get(i).setVideoisMuted(false);
                    partcipantList.get(i).setAudioAdded(true);
                    break;
                }
            }



            // Connections are renegotiated only when a video status update was emitted.
            if (CALL_TYPE!=1 && jsonObject.has("video_active")) {
                stringIterator = peerconnectionObject.keys();
                while (stringIterator.hasNext()) {
                    String user_key = stringIterator.next();
                    if (peerconnectionObject.optJSONObject(user_key).optString("id") != null && !peerconnectionObject.optJSONObject(user_key).optString("id").trim().isEmpty()) {
                        // The call id is stripped and the rest is split on "_". For example, call
                        // id "c9" and id "c9_u1_u2" give "", "u1" and "u2". The empty piece is
                        // skipped.
                        String users_list = peerconnectionObject.optJSONObject(user_key).optString("id").replace(CALL_ID, "");
                        if (users_list.contains("_")) {
                            String[] userIdList = users_list.split("_");
                            if (userIdList.length > 0) {
                                for (int i = 0; i < userIdList.length; i++) {
                                    // The own id is skipped, so no connection is opened to the
                                    // local user.
                                    if (!(userIdList[i].trim().equals(WORKSPACE_USERID))) {
                                        // Pieces that are empty or the literal text "null" are
                                        // skipped.
                                        if (userIdList[i] != null && !userIdList[i].equals("null") && !userIdList[i].trim().isEmpty()) {

                                            String users_id = userIdList[i];

                                            // The user key with all spaces removed is passed as
                                            // the name for the new connection.
                                            String user_name = user_key.trim().replace(" ", "");
                                            initWebrtc(user_name, users_id, 1);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

            // Tracks are restored here as well, since the stream may have had none after screen
            // sharing.
            if(localMediaStream!=null){
                if(localMediaStream.audioTracks.size()==0){
                    localMediaStream.addTrack(localAudioTrack);
                }
                if(localMediaStream.videoTracks.size()==0){
                    localMediaStream.addTrack(localVideoTrack);
                }
            }
            if(localVideoTrack!=null && !localVideoTrack.enabled()) {
                localVideoTrack.setEnabled(true);
            }
            if(ivCamSwith!=null) {
                ivCamSwith.setImageResource(R.drawable.ic_camera_switch);
            }
            if(localAudioTrack!=null) {
                localAudioTrack.setEnabled(isaudioEnabled);
            }
            if (localVideoTrack != null && !isScreenShareVisible) {
                partcipantList.size();
            }

            // The surfaces are re-laid out only in fullscreen mode. Otherwise the method ends
            // after the tracks are set.
            if (isFullscreen) {
                updateTheBottomViews();

                // Recounted here because the own entry was flagged above and may now count as
                // active.
                int count = 0;
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1) {
                            if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                                count++;
                            }

                        }
                    }
                }
                // The two-surface layout is used only without screen sharing or jointly code.
                // Otherwise the list layout is used.
                if (!isScreenShareVisible && !isJointlycodeVisible) {
                    if (count <= 2) {
                        // Copied into a final local so the anonymous Runnable can read it.
                        int finalCount = count;
                        // The view changes are posted to the main looper because Android views may
                        // only be touched on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // With two active participants the local video goes to the small
                                // self surface. With one it takes the main surface.
                                if (finalCount == 2) {
                                    localVideoTrack.addSink(selfUserSurface);
                                    rlSelfView.setVisibility(View.VISIBLE);
                                    selfUserSurface.setVisibility(View.VISIBLE);
                                    rlSelfImageLoader.setVisibility(View.GONE);
                                    videoRender.put(WORKSPACE_USERID, selfUserSurface);
                                } else if (finalCount == 1) {
                                    localVideoTrack.addSink(remoteUserSurface);
                                    rlSelfView.setVisibility(View.VISIBLE);
                                    selfUserSurface.setVisibility(View.GONE);
                                    rlSelfImageLoader.setVisibility(View.GONE);
                                    remoteUserSurface.setVisibility(View.VISIBLE);
                                    rlRemoteImageLoader.setVisibility(View.VISIBLE);
                                    videoRender.put(WORKSPACE_USERID, remoteUserSurface);
                                }
                            }
                        });

                        loadImages(WORKSPACE_USERID);
                    } else if (adapter != null) {
                        boolean isRemoved = false;
                        // In this branch count is above two, so the check always passes. The own
                        // row is looked up in the list.
                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                            if (usersList != null && usersList.size() > 0) {
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                        if (adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                            if (streamingObject.has(WORKSPACE_USERID)) {
                                                MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                    if (adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                                        // The sink is removed from the first video track
                                                        // before the renderer is released, so the track
                                                        // stops pushing frames to a released surface.
                                                        outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                        adapterVideoRender.get(WORKSPACE_USERID).release();
                                                    }
                                                }
                                            }
                                        }
                                        if (initObject != null && initObject.has(WORKSPACE_USERID)) {
                                            // Dropping the own entry from initObject lets that row
                                            // be set up again when the adapter rebinds it.
                                            initObject.remove(WORKSPACE_USERID);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(i, usersList.get(i));
                                        }
                                        isRemoved = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // If the own row was found, only that row is refreshed and the method
                        // returns. Otherwise the whole list is rebuilt.
                        if (isRemoved) {
                            return;
                        } else {
                            if (usersList != null && usersList.size() > 0) {
                                // Full rebuild: the list is cleared, the init state is reset, and
                                // every renderer is released before the list is refilled.
                                usersList.clear();
                            }
                            updateCount = 0;
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }

                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : videoRender.entrySet()) {
                                    if (videoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        videoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                    }
                                }
                            }

                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        if (streamingObject.has(stringSurfaceViewRendererEntry.getKey())) {
                                            MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(stringSurfaceViewRendererEntry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                                    outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()));
                                                    adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The adapter is told once after the renderers are released, and again
                            // after the list is refilled.
                            adapter.notifyDataSetChanged();
                            // The list is refilled with the same rule as the count: call status 1
                            // and audio or video added.
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded()
                                            || partcipantList.get(i).getAudioAdded()) {
                                        usersList.add(partcipantList.get(i));
                                    }

                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (count > 0) {
                    // A hidden list is shown and set up fresh instead of having its rows updated.
                    if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                        rvListOfSurfacesList.setVisibility(View.VISIBLE);
                        setTheAdapter(false);
                    } else if (adapter != null) {
                        boolean isRemoved = false;
                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                            if (usersList != null && usersList.size() > 0) {
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                        if (adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                            if (streamingObject.has(WORKSPACE_USERID)) {
                                                MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                    if (adapterVideoRender.get(WORKSPACE_USERID) != null) {
                                                        outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                        adapterVideoRender.get(WORKSPACE_USERID).release();
                                                    }
                                                }
                                            }
                                        }
                                        if (initObject != null && initObject.has(WORKSPACE_USERID)) {
                                            initObject.remove(WORKSPACE_USERID);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(i, usersList.get(i));
                                        }
                                        isRemoved = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isRemoved) {
                            return;
                        } else {
                            if (usersList != null && usersList.size() > 0) {
                                usersList.clear();
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }

                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : videoRender.entrySet()) {
                                    if (videoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        videoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                    }
                                }
                            }


                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> stringSurfaceViewRendererEntry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                        if (streamingObject.has(stringSurfaceViewRendererEntry.getKey())) {
                                            MediaStream outSideStream = (MediaStream) streamingObject.optJSONObject(stringSurfaceViewRendererEntry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()) != null) {
                                                    outSideStream.videoTracks.get(0).removeSink(adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()));
                                                    adapterVideoRender.get(stringSurfaceViewRendererEntry.getKey()).release();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getCallStatus() == 1) {
                                    if (partcipantList.get(i).getVideoAdded()
                                            || partcipantList.get(i).getAudioAdded()) {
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the list entry at the given position. Returns null when the list is empty or the
     * position is out of range, because the index error is caught.
     */
    public Contact getContactItem(int position) {
        try {


            if (usersList != null && usersList.size() > 0) {
                return usersList.get(position);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
