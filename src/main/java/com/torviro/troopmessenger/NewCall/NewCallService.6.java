package com.torviro.troopmessenger.NewCall;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.PlanTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static String WORKSPACEID = null;
    public static String MEETING_ID = null;
    public static String CALL_ID = null;
    public static String ID = null;
    public static String WORKSPACE_USERID = null;
    Socket mSocket;

    PlanTable planTable = null;
    public String jointCodeUrl = "";
    JSONObject streamingObject = new JSONObject();
    JSONObject participentsObject = new JSONObject();
    public JSONObject peerconnectionObject = new JSONObject();
    boolean meCalling = false
    ;
    boolean isHost;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;

    ImageView ivAudioMute;
    ImageView ivVideoMute;

    public static boolean waitformore = false;

    public static boolean isScreenShareVisible = false;
    public static boolean isJointlycodeVisible = false;

    /**
     * Applies a mute forced by the host to one user: type 1 mutes audio, and any other type mutes
     * video in the participant list. Only 0 and 1 touch the stream tracks.
     */
    private void hostMuteAudioOrVideo(JSONObject objectdata, int type) {

        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(objectdata.optString("user_id"))) {
                    if (type == 1) {
                        partcipantList.get(i).setAudioisMuted(true);
                    } else {
                        partcipantList.get(i).setVideoisMuted(true);
                    }
                    break;
                }
            }
        }

        // Each entry in streamingObject keeps its MediaStream under the key "1". Only the first
        // audio or video track is disabled.
        if (streamingObject != null && streamingObject.length() > 0) {
            Iterator<?> keys = streamingObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject object = streamingObject.optJSONObject(key);
                if (object != null) {
                    if (object.optString("user_id").equals(objectdata.optString("user_id"))) {
                        if (object.has("1")) {
                            MediaStream stream = (MediaStream) object.opt("1");
                            if (stream != null) {
                                if (type == 0) {
                                    if (stream.videoTracks.size() > 0) {
                                        stream.videoTracks.get(0).setEnabled(false);
                                    }
                                } else if (type == 1) {
                                    if (stream.audioTracks.size() > 0) {
                                        stream.audioTracks.get(0).setEnabled(false);
                                    }
                                }
                                // The loop breaks right after this put, so the key iterator is
                                // never advanced once the map may have gained a user_id key.
                                try {
                                    object.put("1", stream);
                                    streamingObject.put(objectdata.optString("user_id"), object);
                                    // Only a video change passes the stream back through
                                    // gotRemoteStream. Audio needs no re-render.
                                    if (type == 0) {
                                        gotRemoteStream(stream, 1, objectdata.optString("user_id"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }

            }
        }

        // The views and local tracks are touched only through a main-looper Handler, whatever
        // thread this method is called on.
        if (objectdata.optString("user_id").equals(WORKSPACE_USERID)) {

            android.os.Handler handler;
            final int finalType = type;
            final JSONObject finalObjectdata = objectdata;

            handler = new android.os.Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The local track is disabled only while the matching mute icon exists. With a
                    // null ivAudioMute or ivVideoMute, the track stays enabled.
                    if (finalType == 1 && ivAudioMute != null) {
                        if (localAudioTrack != null)
                            localAudioTrack.setEnabled(false);
                        // This flag is written when the runnable runs. The message sent below may
                        // be handled before that, without the flag.
                        try {
                            finalObjectdata.put("audio_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Below Lollipop, vector resources cannot be set directly, so
                        // VectorDrawableCompat inflates them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivAudioMute.setImageResource(R.drawable.ic_audio_off);
                        } else {

                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_off, null);
                            ivAudioMute.setImageDrawable(drawable2);
                        }

                    } else if (finalType == 0 && ivVideoMute != null) {

                        if (localVideoTrack != null)
                            localVideoTrack.setEnabled(false);

                        try {
                            finalObjectdata.put("video_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivVideoMute.setImageResource(R.drawable.ic_video_off);
                        } else {
                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_off, null);
                            ivVideoMute.setImageDrawable(drawable2);
                        }

                    }
                }
            };
            handler.post(runnable);


        }

        // Video (type 0) is sent as message 146 and audio as 147, and only if the participant-list
        // handler is registered.
        if (type == 0) {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(146, objectdata).sendToTarget();
        } else {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(147, objectdata).sendToTarget();
        }
    }

    /**
     * Syncs a participant's mute state from an update. A missing or 0 audio_muted/video_muted
     * means unmuted, and any other number means muted.
     */
    private void visibleInvisibleMutedIcons(JSONObject object, int type) {
        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {
                if (partcipantList.get(i).getUserId().equals(object.optString("user_id"))) {
                    if (type == 1)
                        partcipantList.get(i).setAudioisMuted(object.optInt("audio_muted") == 0 ? false : true);
                    else
                        partcipantList.get(i).setVideoisMuted(object.optInt("video_muted") == 0 ? false : true);
                    break;
                }
            }
        }
        if (streamingObject != null && streamingObject.length() > 0) {
            Iterator<?> keys = streamingObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject objectData = streamingObject.optJSONObject(key);
                if (objectData != null) {
                    if (objectData.optString("user_id").equals(object.optString("user_id"))) {
                        if (objectData.has("1")) {
                            MediaStream stream = (MediaStream) objectData.opt("1");
                            if (stream != null) {
                                if (type == 0) {
                                    if (stream.videoTracks.size() > 0) {
                                        // A remote track is enabled exactly when its flag is 0.
                                        // For example, video_muted 2 disables it and a missing
                                        // flag enables it.
                                        stream.videoTracks.get(0).setEnabled((object.optInt("video_muted") == 0 ? true : false));
                                    }
                                } else if (type == 1) {
                                    if (stream.audioTracks.size() > 0) {
                                        stream.audioTracks.get(0).setEnabled((object.optInt("audio_muted") == 0 ? true : false));
                                    }
                                }
                                try {
                                    objectData.put("1", stream);
                                    streamingObject.put(object.optString("user_id"), objectData);
                                    if (type == 0) {
                                        gotRemoteStream(stream, 1, object.optString("user_id"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
        // The posted block for the local user is the same as in hostMuteAudioOrVideo. It reads the
        // captured parameter object when it runs.
        if (object.optString("user_id").equals(WORKSPACE_USERID)) {
            android.os.Handler handler;
            final int finalType = type;
            handler = new android.os.Handler(Looper.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {


                    if (finalType == 1 && ivAudioMute != null) {

                        if (localAudioTrack != null)
                            localAudioTrack.setEnabled(false);
                        try {
                            object.put("audio_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivAudioMute.setImageResource(R.drawable.ic_audio_off);
                        } else {

                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_audio_off, null);
                            ivAudioMute.setImageDrawable(drawable2);
                        }

                    } else if (finalType == 0 && ivVideoMute != null) {
                        if (localVideoTrack != null)
                            localVideoTrack.setEnabled(false);
                        try {
                            object.put("video_muted", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ivVideoMute.setImageResource(R.drawable.ic_video_off);
                        } else {
                            VectorDrawableCompat drawable2 = VectorDrawableCompat.create(getResources(), R.drawable.ic_video_off, null);
                            ivVideoMute.setImageDrawable(drawable2);
                        }

                    }
                }
            };
            handler.post(runnable);

        }

        // Video (type 0) uses message 125 and audio uses 122.
        if (type == 0) {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(125, object).sendToTarget();
        } else {
            if (HandlerHolder.callpartcipantlist != null)
                HandlerHolder.callpartcipantlist.obtainMessage(122, object).sendToTarget();
        }
    }

    /**
     * Overwritten from the "call_type" extra, which defaults to 0 when absent. 1 shows screen
     * share and 4 shows jointly code.
     */
    int CALL_TYPE = 3;
    private boolean joinClick = false;
    int planType = 0;

    /**
     * Reads the call details from the intent.
     * <p>
     * Sets all the values to the respective variables.
     */
    private void getBundleData(Intent intent) {
        // Does nothing without an intent carrying extras, so the static call fields keep their
        // previous values.
        if (intent != null) {
            if (intent.getExtras() != null) {


                if (planTable == null)
                    planTable = PlanTable.getInstance(this);

                // partcipantList is static and shared across instances. It is emptied in place
                // rather than replaced, so holders of the list see the new call.
                if (partcipantList != null && partcipantList.size() > 0)
                    partcipantList.clear();

                if (partcipantList == null)
                    partcipantList = new ArrayList<>();
                peerconnectionObject = new JSONObject();
                streamingObject = new JSONObject();
                WORKSPACEID = intent.getStringExtra("workspace_id");
                MEETING_ID = intent.getStringExtra("meeting_id");
                ID = intent.getStringExtra("id");

                waitformore = intent.getBooleanExtra("waitformore", false);
                WORKSPACE_USERID = intent.getStringExtra("workspace_userid");

                // An absent or blank extra falls back to the user id linked to the workspace.
                if (WORKSPACE_USERID == null || WORKSPACE_USERID.trim().isEmpty() || WORKSPACE_USERID.trim().equals(""))
                    WORKSPACE_USERID = Helper.getInstance().getTheuserIdFromWorkspaceId(WORKSPACEID);

                CALL_ID = intent.getStringExtra("call_id");
                CALL_TYPE = intent.getIntExtra("call_type", 0);
                joinClick = intent.getBooleanExtra("joincall", false);


                // The live socket's plan type is used only when it is on the same workspace.
                // Otherwise the stored plan row is used, and planType stays at its old value if
                // there is none.
                if (WORKSPACEID != null && AppSocket.WORKSPACE_ID != null && AppSocket.WORKSPACE_ID.equals(WORKSPACEID)) {
                    planType = AppSocket.PLAN_TYPE;
                } else {
                    JSONObject localObject = planTable.getThePlanData(WORKSPACEID);
                    if (localObject != null) {
                        localObject.optString("valid_to");
                        planType = localObject.optInt("plan_type");
                    }
                }

                // Nulls are concatenated as text. For example, workspace "w1" and call "c9" give
                // "...?workspace_id=w1&call_id=c9", while a missing call id gives "call_id=null".
                jointCodeUrl = "https://www.chat-service.example/api/mobile/jointly-code?workspace_id=" + WORKSPACEID + "&call_id=" + CALL_ID;
                JSONObject particeptsObject = Helper.stringToJsonObject(intent.getStringExtra("participants"));
                this.participentsObject = particeptsObject;
                if (particeptsObject != null) {
                    addPartcipantList(particeptsObject, false);

                }
                // The caller is treated as host. isHost is set from this value at the end.
                meCalling = intent.getBooleanExtra("isAmCalling", false);
                Helper.callUserID = CALL_ID;
                Helper.callUserWorkspaceID = WORKSPACEID;

                // Null, blank or the literal text "null" count as no workspace, which stops the
                // service and disconnects. The method still runs on after that.
                if (!(WORKSPACEID != null && !WORKSPACEID.trim().isEmpty() && !WORKSPACEID.trim().equals("null"))) {
                    stopServices();
                    disconnect(false);
                }

                // These static flags are only ever set to true here. Other call types leave
                // earlier values as they were.
                if (CALL_TYPE == 1) {
                    isScreenShareVisible = true;
                } else if (CALL_TYPE == 4) {
                    isJointlycodeVisible = true;
                }

                isHost = meCalling;

            }
        }
    }


    /**
     * Sends the workspace id, user id and call id to the socket
     * as an "update_call_socket" event.
     */
    private void updateTheSocket() {
        // JSONObject.put with a null value removes the key, so a null id is left out of the
        // payload rather than sent as null. A null mSocket throws inside the try and is only
        // logged.
        try {
            JSONObject objectAdd = new JSONObject();
            objectAdd.put("workspace_id", WORKSPACEID);
            objectAdd.put("user_id", WORKSPACE_USERID);
            objectAdd.put("call_id", CALL_ID);
            // The empty Ack means the server's reply is ignored.
            mSocket.emit("update_call_socket", objectAdd, new Ack() {
                @Override
                public void call(Object... args) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
