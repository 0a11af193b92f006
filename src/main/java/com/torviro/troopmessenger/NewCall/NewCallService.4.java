package com.torviro.troopmessenger.NewCall;
import android.app.Service;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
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

public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners,  View.OnClickListener {

    SurfaceViewRenderer remoteUserSurface;

    public static ArrayList<Contact> partcipantList = new ArrayList<>();

    JSONObject initObject = new JSONObject();

    public static String CALL_ID;
    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    boolean isFullscreen = true,isaudioEnabled = false;
    RelativeLayout  rlRemoteImageLoader;
    ImageView ivAudioMute,ivSpeaker;
    NewCallService.MyStreamAdapter adapter;
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    int CALL_TYPE = 3;
    public static boolean isJointlycodeVisible, isScreenShareVisible;
    Socket mSocket;
    AudioTrack localAudioTrack;
    JSONObject streamingObject = new JSONObject();
    int count = 0;
    public JSONObject peerconnectionObject = new JSONObject();
    List<Contact> usersList = new ArrayList<>();
    int updateCount = 0;

    AudioManager audioManager;

    /**
     * Applies a peer's video on/off event; jsonObject carries user_id and video_active. Any
     * exception is only printed. Message 135 goes to the participant-list handler even when the
     * participant list is empty.
     */
    private void updateTheUserVideoStatus(JSONObject jsonObject) {
        try {
            if (partcipantList != null && partcipantList.size()>0 ) {


                // Any CALL_TYPE other than 3 makes setAudioManager route to the loudspeaker in
                // MODE_NORMAL when no headset or Bluetooth route applies.
                CALL_TYPE = 2;
                /*
            ****************Clearing peereconnection**************
             */
                String key = "";
                // Each peerconnectionObject entry holds the remote id under "toid" and its
                // PeerConnection under "1". Only the first entry matching the user is handled,
                // because of the break below.
                Iterator<String> iterator = peerconnectionObject.keys();
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (peerconnectionObject.optJSONObject(key).optString("toid").equals(jsonObject.optString("user_id"))) {
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(1))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null) {
                                PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                                if (peerConnection != null) {
                                    // close() is skipped for a connection whose signaling state is
                                    // already closed, and such an entry is left in the map.
                                    if (!peerConnection.signalingState().name().trim().toLowerCase().equals("closed")) {
                                        // The entry is removed before close(), so later lookups by
                                        // this key no longer find a connection that is shutting
                                        // down.
                                        peerconnectionObject.optJSONObject(key).remove(String.valueOf(1));
                                        peerConnection.close();

                                    }
                                }

                            }
                        }

                        break;
                    }
                }
                // With more than two participants the adapter grid is updated; otherwise the
                // single remote surface is switched directly.
                if (partcipantList.size() > 2) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(jsonObject.optString("user_id"))) {
                            // Only video_active == 1 counts as on; any other value, or a missing
                            // key (optInt gives 0), turns video off.
                            partcipantList.get(i).setVideoAdded(jsonObject.optInt("video_active") == 1);
                            partcipantList.get(i).setVideoisMuted(false);
                            break;
                        }
                    }


                    if (isFullscreen) {
                        // Adapter and renderer work is posted to the main thread, so it runs after
                        // this method returns and after the participant flags above are set.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    boolean isUserFound = false;
                                    // The per-row update applies only while the grid is shown,
                                    // that is during screen share, jointly code, or when count is
                                    // over 2. Otherwise the list is rebuilt below.
                                    if ((isScreenShareVisible || isJointlycodeVisible || count > 2) && usersList != null && usersList.size() > 0) {
                                        for (int i = 0; i < usersList.size(); i++) {
                                            if (usersList.get(i).getUserId().equals(jsonObject.optString("userid"))) {

                                                if (adapterVideoRender != null && adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                                    if (streamingObject.has(jsonObject.optString("user_id"))) {
                                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(jsonObject.optString("user_id")).opt("1");

                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(jsonObject.optString("user_id")) != null) {
                                                            // The sink is detached before the renderer is
                                                            // released, so the track stops sending frames to a
                                                            // released surface. The stream under "1" must have
                                                            // at least one video track here.
                                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(jsonObject.optString("user_id")));
                                                            adapterVideoRender.get(jsonObject.optString("user_id")).release();


                                                        }
                                                    }
                                                }
                                                // The user's initObject entry is dropped before the
                                                // row is rebound by notifyItemChanged.
                                                if (initObject != null && initObject.has(jsonObject.optString("user_id"))) {
                                                    initObject.remove(jsonObject.optString("user_id"));
                                                }
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(i, usersList.get(i));
                                                }
                                                isUserFound = true;
                                                break;
                                            }
                                        }
                                    }
                                        // Full rebuild: the user list is emptied, initObject is
                                        // reset, renderers are released, and the list is refilled
                                        // from partcipantList.
                                        if (!isUserFound) {
                                            if (usersList != null && usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                            if (initObject != null) {
                                                initObject = new JSONObject();
                                            } else initObject = new JSONObject();
                                            if (videoRender != null && videoRender.size() > 0) {
                                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    if (videoRender.get(entry.getKey()) != null) {
                                                        videoRender.get(entry.getKey()).release();
                                                    }
                                                }
                                            }
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())) {
                                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");


                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(entry.getKey()) != null) {
                                                            // Like the single-user path, each sink is removed
                                                            // from its track before that renderer is released.
                                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                            adapterVideoRender.get(entry.getKey()).release();

                                                        }
                                                    }
                                                }
                                            }
                                            updateCount = 0;
                                            // The first notify shows the emptied list, so rows
                                            // bound to the released renderers are dropped before
                                            // the list is refilled.
                                            adapter.notifyDataSetChanged();
                                            for (int i = 0; i < partcipantList.size(); i++) {
                                                // Only participants with call status 1 and either
                                                // audio or video added get a row.
                                                if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()))
                                                    usersList.add(partcipantList.get(i));
                                            }
                                            updateCount = 0;
                                            adapter.notifyDataSetChanged();
                                        }
                                }
                            }
                        });

                    }


                } else {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getUserId().equals(jsonObject.optString("user_id"))) {
                            partcipantList.get(i).setVideoAdded(jsonObject.optInt("video_active") == 1);
                            // The muted flag is cleared only when video turns on. Turning video
                            // off leaves it as it was.
                            if (jsonObject.optInt("video_active") == 1)
                                partcipantList.get(i).setVideoisMuted(false);

                            // The placeholder loader and the remote surface are always opposite:
                            // one is GONE whenever the other is VISIBLE.
                            rlRemoteImageLoader.setVisibility(jsonObject.optInt("video_active") == 1 ? View.GONE : View.VISIBLE);
                            remoteUserSurface.setVisibility(jsonObject.optInt("video_active") == 1 ? View.VISIBLE : View.GONE);


                            if (streamingObject != null) {
                                Iterator<String> keyiterator = streamingObject.keys();
                                while (keyiterator.hasNext()) {
                                    key = keyiterator.next();
                                    if (key.equals(jsonObject.optString("user_id"))) {
                                        JSONObject jsonObject2 = streamingObject.optJSONObject(key);
                                        if (jsonObject2.has("1")) {
                                            if (jsonObject2.opt("1") != null) {
                                                MediaStream mediaStream = (MediaStream) jsonObject2.opt("1");
                                                if (mediaStream != null) {
                                                    if (mediaStream.videoTracks.size() > 0) {
                                                        // The remote track is re-enabled and re-attached
                                                        // through gotRemoteStream with type 1 for this
                                                        // user's stream.
                                                        mediaStream.videoTracks.get(0).setEnabled(true);
                                                        gotRemoteStream(mediaStream, 1, jsonObject.optString("user_id"));


                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            if (HandlerHolder.callpartcipantlist != null) {
                HandlerHolder.callpartcipantlist.obtainMessage(135, jsonObject).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Status 2 first sets the local track to match isaudioEnabled. In fullscreen the track is then
     * always flipped, and the icon and isaudioEnabled follow the new state. Outside fullscreen
     * nothing else changes.
     */
    private void audioEnableOrDisable(int status) {
        try {
            if (status == 2) {
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(!isaudioEnabled ? false : true);

                }
            }
            if (isFullscreen) {
                if (localAudioTrack != null && localAudioTrack.enabled()) {
                    // Peers are told about the mute before the local track changes. If the socket
                    // is down, only the local state changes.
                    emitToAudioMuteOrUnMute(true);

                    localAudioTrack.setEnabled(false);

                    // Before Lollipop, vector drawables have to be loaded through
                    // VectorDrawableCompat rather than setImageResource.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute.setImageResource(R.drawable.ic_audio_off);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_off, null);
                        ivAudioMute.setImageDrawable(vectorDrawableCompat);
                    }

                    isaudioEnabled = false;

                } else if (localAudioTrack != null && !localAudioTrack.enabled()) {
                    emitToAudioMuteOrUnMute(false);

                    localAudioTrack.setEnabled(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivAudioMute.setImageResource(R.drawable.ic_audiocall_active);
                    } else {
                        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_audiocall_active, null);
                        ivAudioMute.setImageDrawable(vectorDrawableCompat);
                    }
                    isaudioEnabled = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event is sent only over a connected socket. It is not queued or retried, and the empty
     * Ack ignores the server reply.
     */
    private void emitToAudioMuteOrUnMute(boolean isMuted) {
        if (mSocket != null && mSocket.connected()) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id",WORKSPACE_USERID);
                jsonObject.put("workspace_id",WORKSPACEID);
                jsonObject.put("call_id",CALL_ID);
                // audio_muted is 1 for muted and 0 for unmuted. The video event below uses the
                // same encoding.
                jsonObject.put("audio_muted",isMuted ? 1:0);
                mSocket.emit("mute_call_audio", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void emitToVideoMuteOrUnMute(boolean isMuted) {
        if (mSocket != null && mSocket.connected()) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id",WORKSPACE_USERID);
                jsonObject.put("workspace_id",WORKSPACEID);
                jsonObject.put("call_id",CALL_ID);
                jsonObject.put("video_muted",isMuted ? 1:0);
                mSocket.emit("mute_call_video", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Routes call audio. Nothing happens while the phone's own call state is not idle, such as a
     * ringing or active cellular call.
     */
    private void setAudioManager(boolean whatsappAlso, boolean headsettoSpeaker) {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {

            if (audioManager == null) {
                audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            if (audioManager != null) {
                // The wired headset flag is forced only when whatsappAlso is false. In that case
                // headsettoSpeaker sets it directly.
                if (!whatsappAlso) {
                    audioManager.setWiredHeadsetOn(headsettoSpeaker);
                }
                // The system microphone is always unmuted here. Muting the call is done through
                // the local audio track instead.
                audioManager.setMicrophoneMute(false);
                if (Helper.bluetoothDeviceConnected) {
                    // Bluetooth SCO is used only when a Bluetooth device is connected and switched
                    // on, whatsappAlso is true, and headsettoSpeaker is false. Every other route
                    // stops SCO.
                    if (Helper.blueToothOn && whatsappAlso && !headsettoSpeaker) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.startBluetoothSco();
                    } else {
                        // Route priority: a wired headset gets communication mode with the speaker
                        // off. Without one, CALL_TYPE 3 keeps the earpiece, and any other type
                        // uses the loudspeaker.
                        if (audioManager.isWiredHeadsetOn()) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);
                        } else {
                            if (CALL_TYPE == 3) {
                                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                audioManager.setSpeakerphoneOn(false);
                            } else {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                                audioManager.setSpeakerphoneOn(true);

                            }

                        }
                        audioManager.stopBluetoothSco();
                    }
                } else {
                    if (audioManager.isWiredHeadsetOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManager.setSpeakerphoneOn(false);
                    } else {
                        if (CALL_TYPE == 3) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setSpeakerphoneOn(false);

                        } else {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            audioManager.setSpeakerphoneOn(true);
                        }

                    }

                    audioManager.stopBluetoothSco();
                }
            }
            // The speaker icon is refreshed only for CALL_TYPE 3 in fullscreen. It shows the
            // actual speakerphone state after the routing above.
            if (CALL_TYPE == 3) {
                if (audioManager != null) {
                    boolean isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
                    if (isFullscreen) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivSpeaker.setImageResource(!isSpeakerPhoneOn ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker);
                        } else {
                            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), !isSpeakerPhoneOn ? R.drawable.ic_call_speaker : R.drawable.ic_callloud_speaker, null);
                            ivSpeaker.setImageDrawable(vectorDrawableCompat);
                        }
                    }
                }
            }
        }
    }
}
