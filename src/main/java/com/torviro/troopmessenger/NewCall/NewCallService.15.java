package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torviro.troopmessenger.CustomView.Flexbox.FlexboxLayoutManager;
import com.torviro.troopmessenger.Helper.GlideRoundImageTransform;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;

public class NewCallService extends Service implements View.OnClickListener
      , PeerconnectionListeners, TouchLisiners
{
    /**
     * Static, so every instance of this service shares the call id; the renegotiation in
     * connectionChanges passes it to getSocketId.
     */
    public static String CALL_ID;
    /**
     * Static and shared; loadImages compares against it to decide whether a user goes into the
     * self tile or the remote tile.
     */
    public static String WORKSPACE_USERID;

    Socket mSocket;

    SurfaceViewRenderer remoteUserSurface;
    SurfaceViewRenderer selfUserSurface;
    RelativeLayout rlRemoteImageLoader;
    RelativeLayout rlSelfImageLoader;
    RelativeLayout rlSelfView;
    ImageView remoteProfilePic;
    ImageView selfProfilePic;
    TextView tvConnectingText;
    TextView tvScreenShareConnect;
    TextView selfName;
    TextView remoteName;
    TextView selfShortName;
    TextView remoteShortName;

    Context context;

    /**
     * Static list shared by both methods. Its size and each entry's call status, audio and video
     * flags decide which layout is drawn.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    public static boolean isJointlycodeVisible = false;
    public static boolean isScreenShareVisible = false;

    boolean isFullscreen = true;

    FrameLayout frameview;

    /**
     * Keyed by peer id. Entries are released during a grid rebuild but stay in the map.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    /**
     * Keyed by peer id, as the socketId lookups show. Each renderer is removed as a sink from the
     * peer's stream before it is released.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    /**
     * Maps a peer id to a JSONObject whose "1" entry is read as that peer's MediaStream.
     */
    JSONObject streamingObject = new JSONObject();
    FlexboxLayoutManager manager = null;
    MyStreamAdapter adapter;
    boolean isVideoAddeds = false;
    boolean isVideoEnableds = false;
    String userpic = "";
    String username = "";
    List<Contact> usersList = new ArrayList<>();
    int updateCount = 0;
    JSONObject initObject = new JSONObject();

        /**
         * Shows the given user's video or avatar in either the single remote view or the self
         * tile. Does nothing while not fullscreen.
         */
        private void loadImages(final String userid) {
        if(!isFullscreen){
        return;
        }
        // Posted to the main looper because views may only be changed on the UI thread, so callers
        // can be on any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String calllingstatus = "";
                int callingtype = 1;

                // These are instance fields and are not reset, so an id that is not in the list
                // reuses the previous call's values.
                if (partcipantList != null && partcipantList.size() > 0) {
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (userid.equals(partcipantList.get(i).getUserId())) {
                            isVideoAddeds = partcipantList.get(i).getVideoAdded();
                            // This flag comes from isVideoisMuted(), so a surface is shown only
                            // when video is added and this flag is false.
                            isVideoEnableds = partcipantList.get(i).isVideoisMuted();
                            userpic = partcipantList.get(i).getUserPic();
                            username = partcipantList.get(i).getName();
                            calllingstatus = partcipantList.get(i).getCallConnectionStatus();
                            callingtype = partcipantList.get(i).getStreamType();
                            break;
                        }
                    }
                }



                // With fewer than two participants there is only one view. The user goes into the
                // remote surface and the self tile is hidden.
                if (partcipantList.size() < 2) {
                    if (remoteUserSurface != null) {
                        rlSelfView.setVisibility(View.GONE);
                        remoteUserSurface.setVisibility(isVideoAddeds && !isVideoEnableds ? View.VISIBLE : View.GONE);
                        rlRemoteImageLoader.setVisibility(isVideoAddeds && !isVideoEnableds ? View.GONE : View.VISIBLE);
                        // A null, blank or literal "null" picture counts as no picture, and the
                        // capitalised name is shown as initials instead.
                        if (userpic != null && !userpic.trim().isEmpty() && !(userpic.trim().equals("null"))) {
                            remoteProfilePic.setVisibility(View.VISIBLE);
                            remoteShortName.setVisibility(View.GONE);
                            Glide.with(NewCallService.this).load(Helper.getInstance().getAttachmentPath(NewCallService.this, userpic)).
                                    placeholder(R.drawable.default_pic)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideRoundImageTransform(context)).into(remoteProfilePic);
                        } else {
                            remoteShortName.setVisibility(View.VISIBLE);
                            remoteProfilePic.setVisibility(View.GONE);
                            remoteShortName.setText(Helper.getInstance().captilizeText(username));
                        }

                        remoteName.setText(getString(R.string.Myself));
                        remoteName.setVisibility(View.GONE);
                    }
                } else {
                    // With two or more participants, the workspace user's own id fills the self
                    // tile and every other id fills the remote view.
                    if (userid.equals(WORKSPACE_USERID)) {
                        if (selfUserSurface != null) {
                            selfUserSurface.setVisibility(isVideoAddeds && !isVideoEnableds ? View.VISIBLE : View.GONE);
                            rlSelfImageLoader.setVisibility(isVideoAddeds && !isVideoEnableds ? View.GONE : View.VISIBLE);
                            rlSelfView.setVisibility(View.VISIBLE);
                            if (userpic != null && !userpic.trim().isEmpty() && !(userpic.trim().equals("null"))) {
                                selfProfilePic.setVisibility(View.VISIBLE);
                                selfShortName.setVisibility(View.GONE);
                                Glide.with(NewCallService.this).
                                        load(Helper.getInstance().getAttachmentPath(NewCallService.this, userpic)).
                                        placeholder(R.drawable.default_pic).
                                        diskCacheStrategy(DiskCacheStrategy.ALL).
                                        transform(new GlideRoundImageTransform(context)).
                                        into(selfProfilePic);
                            } else {
                                selfShortName.setVisibility(View.VISIBLE);
                                selfProfilePic.setVisibility(View.GONE);
                                selfShortName.setText(Helper.getInstance().captilizeText(username));
                            }
                            selfName.setVisibility(View.GONE);
                            selfName.setText(getString(R.string.Myself));
                        }
                    } else {
                        if (remoteUserSurface != null) {
                            // callingtype stays 1 when no participant matches. Type 1 drives the
                            // call "Connecting" label and any other type drives the screen-share
                            // label. "connected" or "completed", in any case, hides the label.
                            if (callingtype == 1) {
                                if (calllingstatus != null && (calllingstatus.trim().toLowerCase().equals("connected") || calllingstatus.toLowerCase().trim().equals("completed"))) {
                                    tvConnectingText.setVisibility(View.GONE);
                                } else {
                                    tvConnectingText.setText(getString(R.string.Connecting));
                                    tvConnectingText.setVisibility(View.VISIBLE);
                                }
                                tvScreenShareConnect.setVisibility(View.GONE);
                            } else {
                                if (calllingstatus != null && (calllingstatus.trim().toLowerCase().equals("connected") || calllingstatus.toLowerCase().trim().equals("completed"))) {
                                    tvScreenShareConnect.setVisibility(View.GONE);
                                } else {
                                    tvScreenShareConnect.setText(getString(R.string.Connecting));
                                    tvScreenShareConnect.setVisibility(View.VISIBLE);
                                }
                                tvConnectingText.setVisibility(View.GONE);
                            }
                            remoteUserSurface.setVisibility(isVideoAddeds && !isVideoEnableds ? View.VISIBLE : View.GONE);
                            rlRemoteImageLoader.setVisibility(isVideoAddeds && !isVideoEnableds ? View.GONE : View.VISIBLE);

                            if (userpic != null && !userpic.trim().isEmpty() && !(userpic.trim().equals("null"))) {
                                remoteProfilePic.setVisibility(View.VISIBLE);
                                remoteShortName.setVisibility(View.GONE);
                                Glide.with(NewCallService.this).load(Helper.getInstance().getAttachmentPath(NewCallService.this, userpic)).
                                        placeholder(R.drawable.default_pic)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(new GlideRoundImageTransform(context)).into(remoteProfilePic);
                            } else {
                                remoteShortName.setVisibility(View.VISIBLE);
                                remoteProfilePic.setVisibility(View.GONE);
                                remoteShortName.setText(Helper.getInstance().captilizeText(username));
                            }

                            remoteName.setText(username);
                        }
                    }
                }
            }
        });

    }

        /**
         * Records a peer's ICE-like state and stream type, refreshes the matching view, and
         * re-offers on failure. Only OutOfMemoryError is caught here. A null state, socketId or
         * user id throws to the caller. Errors inside the posted runnable surface later on the
         * main thread.
         */
        public void connectionChanges (final int callingStatus, String state, String socketId) {
        try {

            // "checking" only records the state, no view update
            if (state.trim().toLowerCase().equals("checking")) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    // Ids are compared after trimming and lower-casing.
                    if (partcipantList.get(i).getUserId().trim().toLowerCase().equals(socketId.trim().toLowerCase())) {
                        partcipantList.get(i).setCallConnectionStatus(state);
                        partcipantList.get(i).setStreamType(callingStatus);
                        break;
                    }

                }

                for (int i = 0; i < usersList.size(); i++) {
                    if (usersList.get(i).getUserId().trim().toLowerCase().equals(socketId.trim().toLowerCase())) {
                        usersList.get(i).setCallConnectionStatus(state);
                        usersList.get(i).setStreamType(callingStatus);

                        break;
                    }
                }


                return;
            }
            boolean isAdded = false;
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {
                    if (partcipantList.get(i).getUserId().trim().toLowerCase().equals(socketId.trim().toLowerCase())) {
                        partcipantList.get(i).setStreamType(callingStatus);
                        partcipantList.get(i).setCallConnectionStatus(state);
                        isAdded = true;
                        break;
                    }
                }
            }
            // The view update runs only in fullscreen and only for a peer found in partcipantList.
            // The failure re-offer below runs either way.
            if (isFullscreen && isAdded) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        // Counts participants with call status 1 and audio or video added. For
                        // example, three such participants gives 3, which is above 2 and switches
                        // to the adapter grid.
                        int videoViewerCount = 0;

                        for (int j = 0; j < partcipantList.size(); j++) {
                            if (partcipantList.get(j).getCallStatus() == 1 && (partcipantList.get(j).getVideoAdded() || partcipantList.get(j).getAudioAdded()))
                            {
                                videoViewerCount = videoViewerCount + 1;
                            }
                        }

                        boolean isPeerUpdated = false;
                        // The grid is used while screen share or jointly code is visible, or when
                        // more than two media participants are present.
                        if (isScreenShareVisible || isJointlycodeVisible || videoViewerCount > 2) {
                            if (usersList != null && usersList.size() > 0) {
                                for (int j = 0; j < usersList.size(); j++) {
                                    if (usersList.get(j).getUserId().equals(socketId)) {
                                        usersList.get(j).setCallConnectionStatus(state);
                                        usersList.get(j).setStreamType(callingStatus);
                                        isPeerUpdated = true;
                                        // If the peer is already a grid row, only that row is
                                        // refreshed.
                                        if (adapterVideoRender != null && adapterVideoRender.get(socketId) != null)
                                        {
                                            if (streamingObject.has(socketId)) {
                                                JSONObject streamingInfo = (JSONObject) streamingObject.optJSONObject(socketId);
                                                MediaStream mediaStream = (MediaStream) streamingInfo.opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(socketId) != null) {
                                                    // The renderer is detached from the first video
                                                    // track before release, so the track no longer feeds
                                                    // a released renderer.
                                                    mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(socketId));
                                                    adapterVideoRender.get(socketId).release();
                                                }
                                            }

                                        }
                                        if (initObject != null && initObject.has(socketId))
                                        {
                                            initObject.remove(socketId);
                                        }
                                        if (adapter != null) {
                                            adapter.notifyItemChanged(j, usersList.get(j));
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // A matched row was refreshed in place, so the full rebuild below is
                        // skipped.
                        if (isPeerUpdated) {

                            return;
                        }

                        // Otherwise the grid is rebuilt from scratch: clear the rows, release all
                        // renderers, then refill from partcipantList.
                        if (isScreenShareVisible || isJointlycodeVisible || videoViewerCount > 2) {
                            if (tvConnectingText != null) {
                                tvConnectingText.setVisibility(View.GONE);
                            }
                            if (adapter != null) {
                                updateCount = 0;
                                if (usersList != null && usersList.size() > 0) {
                                    usersList.clear();
                                }
                                // Both branches assign a new object, so initObject is always
                                // replaced.
                                if (initObject == null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }
                                if (videoRender != null && videoRender.size() > 0) {
                                    Iterator<Map.Entry<String, SurfaceViewRenderer>> iterator = videoRender.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, SurfaceViewRenderer> entry = iterator.next();
                                        if (videoRender.get(entry.getKey()) != null) {
                                            videoRender.get(entry.getKey()).release();
                                        }
                                    }
                                }
                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                    Iterator<Map.Entry<String, SurfaceViewRenderer>> iterator = adapterVideoRender.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, SurfaceViewRenderer> entry = iterator.next();
                                        if (adapterVideoRender.get(entry.getKey()) != null && streamingObject.has(entry.getKey())) {
                                            JSONObject streamingInfo = (JSONObject) streamingObject.optJSONObject(entry.getKey());
                                            MediaStream mediaStream = (MediaStream) streamingInfo.opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(entry.getKey()) != null)
                                            {
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }

                                        }
                                    }
                                }
                                // Notifies once with the emptied list before refilling it.
                                adapter.notifyDataSetChanged();
                                for (int i = 0; i < partcipantList.size(); i++) {
                                    // Uses the same filter as videoViewerCount, so the grid lists
                                    // exactly the counted participants.
                                    if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded())) {
                                        usersList.add(partcipantList.get(i));
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // Single-view mode. callingStatus 1 drives the call label and 2 drives
                            // the screen-share label. Other values leave both labels unchanged.
                            if (callingStatus == 1) {
                                if (state.trim().toLowerCase().equals("connected") || state.trim().toLowerCase().equals("completed")) {
                                    tvConnectingText.setVisibility(View.GONE);
                                } else {
                                    tvConnectingText.setVisibility(View.VISIBLE);
                                    tvConnectingText.setText(getString(R.string.Connecting));
                                }
                                tvScreenShareConnect.setVisibility(View.GONE);
                            } else if (callingStatus == 2) {
                                if (state.trim().toLowerCase().equals("connected") || state.trim().toLowerCase().equals("completed")) {
                                    tvScreenShareConnect.setVisibility(View.GONE);
                                } else {
                                    tvScreenShareConnect.setVisibility(View.VISIBLE);
                                    tvScreenShareConnect.setText(getString(R.string.Connecting));
                                }
                                tvConnectingText.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            // a failed connection is renegotiated with a new offer
            if (state.trim().toLowerCase().equals("failed") && mSocket != null && mSocket.connected() && Helper.getConnectivityStatus(context)) {
                // The renegotiation is attempted only when the state is "failed", the socket is
                // connected and the network is reachable.
                createOffer(true, callingStatus, socketId, getSocketId(CALL_ID, WORKSPACE_USERID, socketId), false);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 hides frameview and 1 shows it. Any other value changes nothing, and the visibility checks
     * skip redundant updates.
     */
    private void setTheConntedTimer(final int isActive) {

        try{
            try
            {
                // Posted so the view change runs on the main thread. Exceptions thrown inside
                // run() are not caught by these handlers.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (isActive == 0) {
                            if (frameview != null && frameview.getVisibility() == View.VISIBLE) {
                                frameview.setVisibility(View.GONE);
                            }
                        } else if (isActive == 1) {
                            if (frameview != null && frameview.getVisibility() != View.VISIBLE) {
                                frameview.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
