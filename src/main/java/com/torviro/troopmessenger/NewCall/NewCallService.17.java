package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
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

public class NewCallService extends Service implements PeerconnectionListeners , TouchLisiners , View.OnClickListener    {

    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    public static String CALL_ID;
    boolean isaudioEnabled = false;
    /**
     * This list is static, so it is shared by every instance of the service.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static boolean isScreenShareVisible = false;
    public static boolean isJointlycodeVisible = false;
    MyStreamAdapter adapter;
    AudioTrack localAudioTrack;
    VideoTrack localVideoTrack;
    Socket mSocket;
    RecyclerView rvListOfSurfacesList;
    boolean isFullscreen = true;
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    int CALL_TYPE = 3;
    JSONObject streamingObject = new JSONObject();
    public JSONObject peerconnectionObject = new JSONObject();
    List<Contact> usersList = new ArrayList<>();
    int updateCount = 0;
    JSONObject initObject = new JSONObject();

    /**
     * Toggles the own video mute when video is already added, mirrors the change on the own
     * stream, tells the server, and then picks the one-to-one or grid layout.
     */
    private void muteTheVideo(boolean isUserclick){

        if(localVideoTrack != null)
        {
            if(partcipantList != null && partcipantList.size()>0)
            {
                if(mSocket!=null && mSocket.connected()){
                    int videoCount = 0;
                    for (int i = 0; i<partcipantList.size(); i++){
                        // The own entry is matched on trimmed ids. The loop stops once that entry
                        // is handled.
                        if(partcipantList.get(i).getUserId().trim().equals(WORKSPACE_USERID.trim())){
                           if(partcipantList.get(i).getVideoAdded()){
                               // The local track's enabled flag is the mute state: an enabled
                               // track gets muted and a disabled one gets unmuted.
                               if(localVideoTrack.enabled()){
                                   partcipantList.get(i).setVideoisMuted(true);
                                   localVideoTrack.setEnabled(false);
                                   // On mute the track is disabled before the emit. On unmute the
                                   // emit comes last, after both tracks are enabled.
                                   emitToVideoMuteOrUnMute(true);
                                   if(streamingObject != null && streamingObject.has(WORKSPACE_USERID)){
                                       // The own stream sits under slot "1" of this user's entry
                                       // in streamingObject. Its first video track is set to match
                                       // the local track.
                                       MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                       if(mediaStream.videoTracks.size() > 0){
                                           mediaStream.videoTracks.get(0).setEnabled(false);
                                       }
                                   }
                               }else{
                                   partcipantList.get(i).setVideoisMuted(false);
                                   localVideoTrack.setEnabled(true);
                                   if(streamingObject != null && streamingObject.has(WORKSPACE_USERID)){
                                       MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                       if(mediaStream.videoTracks.size() > 0){
                                           mediaStream.videoTracks.get(0).setEnabled(true);
                                       }
                                   }
                                   emitToVideoMuteOrUnMute(false);
                               }
                               // Count connected participants that have audio or video added
                               if (partcipantList != null && partcipantList.size() > 0){
                                   for (int j = 0; j<partcipantList.size(); j++){
                                       if (partcipantList.get(j).getCallStatus() == 1){
                                           if (partcipantList.get(j).getAudioAdded() || partcipantList.get(j).getVideoAdded()){
                                               // A member with both audio and video still adds one,
                                               // and only call status 1 counts.
                                               videoCount = videoCount + 1;
                                           }
                                       }
                                   }
                               }
                               // Two counted members keep the one-to-one layout through
                               // loadImages. Three or more, or an open screen share or
                               // jointly-code view, switch to the grid. For example, A, B and C
                               // all connected with media give videoCount 3, which selects the
                               // grid.
                               if (videoCount > 2 || isScreenShareVisible || isJointlycodeVisible){

                                   // Renderer release and adapter updates are posted to the main
                                   // looper because they touch views. The mute, the emit and the
                                   // count above run on the calling thread.
                                   new Handler(Looper.getMainLooper()).post(new Runnable() {
                                       @Override
                                       public void run() {

                                           if(adapter != null){
                                               boolean isRemove = false;
                                               if(usersList != null && usersList.size()>0){
                                                   for (int i = 0; i<usersList.size(); i++){
                                                       if(usersList.get(i).getUserId().equals(WORKSPACE_USERID)){
                                                           isRemove = true;
                                                           if(adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                               if(streamingObject.has(WORKSPACE_USERID)){
                                                                   MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                                   if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                                       // The own renderer is detached from the stream
                                                                       // before it is released, so the track no longer
                                                                       // draws to it.
                                                                       mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                                       adapterVideoRender.get(WORKSPACE_USERID).release();
                                                                   }
                                                               }
                                                           }
                                                           if(initObject != null){
                                                               if(initObject.has(WORKSPACE_USERID)){
                                                                   initObject.remove(WORKSPACE_USERID);
                                                               }
                                                           }
                                                           if (adapter != null) {
                                                               // The user row is passed as a payload, so only this
                                                               // item is rebound.
                                                               adapter.notifyItemChanged(i , usersList.get(i));
                                                           }
                                                           break;
                                                       }
                                                   }

                                               }
                                               // When the own tile is already in the grid, only
                                               // that tile is detached and rebound in place, and
                                               // the method returns. The full rebuild below runs
                                               // only when the own tile is absent.
                                               if(isRemove){ return;}
                                               if(usersList != null && usersList.size()>0){
                                                   // For the full rebuild, the list is cleared, all
                                                   // renderers are released, and the list is refilled
                                                   // with connected members that have audio or video.
                                                   usersList.clear();
                                               }
                                               if(initObject == null){
                                                   initObject = new JSONObject();
                                               }else{
                                                   // Both branches leave a fresh, empty initObject,
                                                   // which drops every user's entry before the refill.
                                                   initObject = new JSONObject();
                                               }
                                               if(videoRender != null && videoRender.size()>0){
                                                   for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                       if (videoRender.get(entry.getKey()) != null){
                                                           videoRender.get(entry.getKey()).release();
                                                       }
                                                   }
                                               }
                                               if(adapterVideoRender != null && adapterVideoRender.size()>0){
                                                   for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                       // A renderer is detached and released only when its
                                                       // user still has an entry in streamingObject.
                                                       // Otherwise it is neither detached nor released.
                                                       if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())){
                                                           MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                                           if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null){
                                                             mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                             adapterVideoRender.get(entry.getKey()).release();
                                                           }
                                                       }
                                                   }
                                               }
                                               // The first notify shows the emptied list once the
                                               // renderers are released. The second, after the
                                               // refill, shows the current members.
                                               adapter.notifyDataSetChanged();
                                               for (int i = 0; i<partcipantList.size(); i++){
                                                   if (partcipantList.get(i).getCallStatus() == 1){
                                                       if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()){
                                                           usersList.add(partcipantList.get(i));
                                                       }
                                                   }
                                               }
                                               // updateCount restarts at zero only after a full
                                               // rebuild.
                                               updateCount = 0;
                                               adapter.notifyDataSetChanged();
                                           }
                                       }
                                   });

                               }else{
                                   loadImages(WORKSPACE_USERID);
                               }
                               // The bottom views are refreshed after either layout path, but not
                               // on the add-video path.
                               updateTheBottomViews();
                           }
                           else{
                               // Without video added, a user click asks to add video instead of
                               // toggling. Calls not from a click do nothing here.
                               if(isUserclick){
                                   emitToAddVideo();
                               }
                           }
                           break;
                        }
                    }
                }else{
                    // Only a disconnected socket is reported. A missing local track or an empty
                    // participant list returns silently.
                    showToast(getString(R.string.Check_network_connection));
                }
            }
        }
    }

    /**
     * Switches the own call to an audio stream. It asks the server, closes and drops every slot
     * "1" peer connection, restores the audio state, and marks the own entry as audio added. When
     * full screen, it then updates the layout. Any exception is printed and the remaining steps
     * are skipped.
     */
    private void emitAudioAddStream(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call_id",CALL_ID);
            jsonObject.put("workspace_id",WORKSPACEID);
            jsonObject.put("call_type",3);
            // The ack is ignored, so the local changes below do not wait for the server's reply.
            mSocket.emit("call_stream_request", jsonObject , new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
            // CALL_TYPE is kept equal to the call_type sent in the request.
            CALL_TYPE = 3;
            Iterator<String> keysItr = peerconnectionObject.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                // Only slot "1" of each user's entry is closed, and a connection whose signaling
                // state is already closed is left alone.
                if(peerconnectionObject.optJSONObject(key).has(String.valueOf(1)) && peerconnectionObject.optJSONObject(key).opt(String.valueOf(1)) != null){
                    PeerConnection peerConnection = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(1));
                    if(peerConnection != null && !peerConnection.signalingState().name().trim().toLowerCase().equals("closed")){
                        peerConnection.close();
                    }
                }
            }
            // Slot "1" entries are removed in a second pass, after every such connection has been
            // closed.
            Iterator<String> keysItr2 = peerconnectionObject.keys();
            while (keysItr2.hasNext()) {
                String key = keysItr2.next();
                if(peerconnectionObject.optJSONObject(key).has(String.valueOf(1))){
                    peerconnectionObject.optJSONObject(key).remove(String.valueOf(1));
                }
            }
            if(localAudioTrack != null){
                // Reapplies the stored audio enable state to the local track.
                localAudioTrack.setEnabled(isaudioEnabled);
            }
            for (int i = 0; i<partcipantList.size(); i++){
                if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)){
                    // Only the own entry is updated, and the loop stops at the first match.
                    partcipantList.get(i).setAudioAdded(true);
                    partcipantList.get(i).setAudioisMuted(false);
                    break;
                }
            }
            // These branches touch views directly, with no post to the main looper, so this method
            // must be called on the main thread.
            if (isFullscreen){
                updateTheBottomViews();
                int videoCount = 0;
                if (partcipantList != null && partcipantList.size()>0){
                    for (int j = 0; j<partcipantList.size(); j++){
                        if (partcipantList.get(j).getCallStatus() == 1){
                            if (partcipantList.get(j).getAudioAdded() || partcipantList.get(j).getVideoAdded()){
                                videoCount = videoCount + 1;
                            }
                        }
                    }
                }
                if(!isScreenShareVisible && !isJointlycodeVisible){
                    // Exactly two counted members keep the one-to-one view.
                    if(videoCount == 2){
                        loadImages(WORKSPACE_USERID);
                    } else{
                        if(adapter != null){
                            boolean isRemove = false;
                            if(isScreenShareVisible || isJointlycodeVisible || videoCount > 2){
                                if(usersList != null && usersList.size()>0){
                                    for (int i = 0; i<usersList.size(); i++){
                                        if(usersList.get(i).getUserId().equals(WORKSPACE_USERID)){
                                            isRemove = true;
                                            if(adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                if(streamingObject.has(WORKSPACE_USERID)){
                                                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                    if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                        mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                        adapterVideoRender.get(WORKSPACE_USERID).release();
                                                    }
                                                }
                                            }

                                            if(initObject != null){
                                                if(initObject.has(WORKSPACE_USERID)){
                                                    initObject.remove(WORKSPACE_USERID);
                                                }
                                            }

                                            if (adapter != null) {
                                                adapter.notifyItemChanged(i , usersList.get(i));
                                            }
                                            break;
                                        }
                                    }

                                }
                            }
                            // This is the same in-place shortcut, and returning here also skips
                            // the updateCount reset. With fewer than two counted members this
                            // check never sets isRemove, so the grid is always rebuilt in full.
                            if(isRemove){ return;}
                            if(usersList != null && usersList.size()>0){
                                usersList.clear();
                            }
                            if(initObject == null){
                                initObject = new JSONObject();
                            }else{
                                initObject = new JSONObject();
                            }
                            if(videoRender != null && videoRender.size()>0){
                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                    if (videoRender.get(entry.getKey()) != null){
                                        videoRender.get(entry.getKey()).release();
                                    }
                                }
                            }
                            if(adapterVideoRender != null && adapterVideoRender.size()>0){
                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())){
                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                        if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null){
                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                            adapterVideoRender.get(entry.getKey()).release();
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i<partcipantList.size(); i++){
                                if (partcipantList.get(i).getCallStatus() == 1){
                                    if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()){
                                        usersList.add(partcipantList.get(i));
                                    }
                                }
                            }
                            updateCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                else{
                    // With a share view open, the strip is shown and its adapter is set on first
                    // use. Once it is visible, the grid is rebuilt instead. Nothing happens when
                    // no member is counted.
                    if(videoCount > 0){
                        if(rvListOfSurfacesList.getVisibility() != View.VISIBLE){
                            rvListOfSurfacesList.setVisibility(View.VISIBLE);
                            setTheAdapter(false);
                        } else{
                            if(adapter != null){
                                boolean isRemove = false;
                                // In this branch the condition always holds, because a share view
                                // is open.
                                if(isScreenShareVisible || isJointlycodeVisible || videoCount > 2){
                                    if(usersList != null && usersList.size()>0){
                                        for (int i = 0; i<usersList.size(); i++){
                                            if(usersList.get(i).getUserId().equals(WORKSPACE_USERID)){
                                                isRemove = true;
                                                if(adapterVideoRender != null && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                    if(streamingObject.has(WORKSPACE_USERID)){
                                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(WORKSPACE_USERID).opt("1");
                                                        if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(WORKSPACE_USERID) != null){
                                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(WORKSPACE_USERID));
                                                            adapterVideoRender.get(WORKSPACE_USERID).release();
                                                        }
                                                    }
                                                }

                                                if(initObject != null){
                                                    if(initObject.has(WORKSPACE_USERID)){
                                                        initObject.remove(WORKSPACE_USERID);
                                                    }
                                                }

                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(i , usersList.get(i));
                                                }
                                                break;
                                            }
                                        }

                                    }
                                }
                                if(isRemove){ return;}
                                if(usersList != null && usersList.size()>0){
                                    usersList.clear();
                                }
                                if(initObject == null){
                                    initObject = new JSONObject();
                                }else{
                                    initObject = new JSONObject();
                                }
                                if(videoRender != null && videoRender.size()>0){
                                    for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                        if (videoRender.get(entry.getKey()) != null){
                                            videoRender.get(entry.getKey()).release();
                                        }
                                    }
                                }
                                if(adapterVideoRender != null && adapterVideoRender.size()>0){
                                    for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                        if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())){
                                            MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                            if(adapterVideoRender != null && adapterVideoRender.size()>0 && adapterVideoRender.get(entry.getKey()) != null){
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i<partcipantList.size(); i++){
                                    if (partcipantList.get(i).getCallStatus() == 1){
                                        if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()){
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
        }catch (Exception e){e.printStackTrace();}
    }
}
