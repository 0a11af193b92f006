package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Call service that keeps the call views in step with incoming media streams. The participant list
 * and the screen-share and joint-code flags are static. Every instance and every other class that
 * touches them share one state, and updateTheStreams reads that state on the main thread.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {

    /**
     * Shared roster of the call. A participant counts as active when getCallStatus() is 1 and
     * audio or video has been added. That one rule drives count, count22 and the contents of
     * usersList in updateTheStreams.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    /**
     * Id of the local user. Comparing a participant or stream id with it separates the self tile
     * from a remote one.
     */
    public static String WORKSPACE_USERID;

    //Variables
    SurfaceViewRenderer selfUserSurface, remoteUserSurface, screenShareSurface;
    TextView screenShareUserName, selfName, remoteName;
    VideoTrack localVideoTrack;
    RecyclerView rvListOfSurfaces, rvListOfSurfacesList;
    WebView jointCodeWebView;
    RelativeLayout rlRemoteImageLoader, rlSelfImageLoader, rlSelfView, rlWithScreenShare, rlWithoutScreenShare, twoUserView;
    private MediaStream localMediaStream;
    /**
     * Maps a user id to the renderer its track was sunk into in the two-user layout. Every
     * renderer held here is released before the tile list is rebuilt.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    /**
     * Maps a user id to the renderer used by that user's row in the tile adapter. Each renderer is
     * detached from the track stored under the same id in streamingObject before it is released.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    /**
     * For each user id, holds a JSONObject whose key "1" contains that user's MediaStream. The
     * casts in the renderer cleanup depend on this shape. Any other value stored under "1" raises
     * a ClassCastException there.
     */
    JSONObject streamingObject = new JSONObject();
    MyStreamAdapter adapter;
    List<Contact> usersList = new ArrayList<>();
    /**
     * Reset to 0 at the start of every stream update and again after each rebuild of the tile
     * list.
     */
    int updateCount = 0;
    /**
     * Both flags are read inside the posted runnable. Their value when the runnable runs, not when
     * updateTheStreams was called, decides the layout.
     */
    public static boolean isScreenShareVisible = false;
    public static boolean isJointlycodeVisible = false;
    /**
     * Keyed by user id. An entry is dropped when that user's row is refreshed in place. The whole
     * object is replaced with an empty one on each rebuild, so any other reference to the old
     * object stops seeing changes.
     */
    JSONObject initObject = new JSONObject();

    // Attaches an incoming stream to the matching surfaces and refreshes the layout on the main thread
    private void updateTheStreams(MediaStream stream, String userid, int screenshareUI) {
        // Cleared on the calling thread before anything is posted. All view work below runs later
        // on the main thread, so this method returns before the layout has changed.
        updateCount = 0;
        // View and renderer calls have to run on the main thread, hence the post. stream, userid
        // and screenshareUI are captured as passed. The static flags and the participant list are
        // read only when the runnable runs.
        Handler handlerMain = new Handler(Looper.getMainLooper());
        handlerMain.post(new Runnable() {
            @Override
            public void run() {
                // Stays empty when no participant matches userid. It is shown only as the remote
                // name in the two-user layout.
                String remoteUserNameAttach = "";
                for (int j = 0; j < partcipantList.size(); j++) {
                    if (partcipantList.get(j).getUserId().equals(userid)) {
                        remoteUserNameAttach = partcipantList.get(j).getName();
                        break;
                    }
                }
                // 2 means this device is viewing another user's shared screen. Every other value,
                // for example 0 or 1, takes the branch where the local user shares or nobody does.
                if (screenshareUI == 2) {
                    //your are in other's screen share
                    if (isJointlycodeVisible) {
                        //jointly code is present
                        if (screenShareSurface != null) {
                            // The surface is released, blanked and hidden only while it is
                            // visible. Repeated updates while joint code is open therefore do not
                            // release it a second time.
                            if (screenShareSurface.getVisibility() == View.VISIBLE) {
                                screenShareSurface.release();
                                screenShareSurface.clearImage();
                                screenShareSurface.setVisibility(View.GONE);
                            }
                        }

                        // Joint code takes precedence over the remote screen. The incoming stream
                        // is not attached anywhere on this path.
                        if (jointCodeWebView != null) {
                            if (jointCodeWebView.getVisibility() != View.VISIBLE) {
                                jointCodeWebView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        //jointly code is not present
                        if (stream.videoTracks.size() > 0) {
                            //showing the screen on the screanshare surface
                            int count22 = 0;
                            // Counts active participants by the same rule as count further down.
                            // Example: four participants with status 1 and video, status 1 and
                            // audio only, status 0 and video, and status 1 with neither give
                            // count22 = 2.
                            if (partcipantList != null && partcipantList.size() > 0) {
                                for (int i = 0; i < partcipantList.size(); i++) {
                                    if (partcipantList.get(i).getCallStatus() == 1) {
                                        if (partcipantList.get(i).getAudioAdded() || partcipantList.get(i).getVideoAdded()) {
                                            count22++;
                                        }
                                    }
                                }
                            }
                            // With at least one active participant, the side list is reset and
                            // shown. With none, the list is hidden.
                            if (count22 > 0) {
                                if (rvListOfSurfacesList != null) {
                                    if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                        // setTheAdapter(false) runs only when the list was hidden,
                                        // so it fires once per switch and not on every stream
                                        // update.
                                        setTheAdapter(false);
                                        rvListOfSurfacesList.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                if (rvListOfSurfacesList != null) {
                                    if (rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                                        rvListOfSurfacesList.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The surface is made visible before the track is sunk into it below.
                            if (screenShareSurface != null) {
                                if (screenShareSurface.getVisibility() != View.VISIBLE) {
                                    screenShareSurface.setVisibility(View.VISIBLE);
                                }
                            }
                            if (jointCodeWebView != null) {
                                if (jointCodeWebView.getVisibility() == View.VISIBLE) {
                                    jointCodeWebView.setVisibility(View.GONE);
                                }
                            }
                            // Only the first video track of the incoming stream goes to the
                            // screen-share surface. Any further tracks are not shown.
                            if (screenShareSurface != null) {
                                stream.videoTracks.get(0).addSink(screenShareSurface);
                            }
                            // The banner uses the first participant whose id matches. With no
                            // match, the label keeps its previous text.
                            for (int i = 0; i < partcipantList.size(); i++) {
                                if (partcipantList.get(i).getUserId().equals(userid)) {
                                    // Built as the resource text, a space, the name and "'s
                                    // screen". For a participant named Sam this reads as the
                                    // resource text followed by " Sam's screen".
                                    screenShareUserName.setText(getString(R.string.you_are_viewing) + " " + partcipantList.get(i).getName() + "'s screen");
                                    break;
                                }
                            }
                        }

                    }
                } else {
                    //your sharing the screen or some one is sharing to you
                    int count = 0;
                    // Active participants have call status 1 and audio or video added. Above 2 the
                    // tile grid replaces the two-user view. Example: three active users give count
                    // 3 and the grid. Two active users give count 2 and the two-user view.
                    for (int j = 0; j < partcipantList.size(); j++) {
                        if (partcipantList.get(j).getCallStatus() == 1) {
                            if (partcipantList.get(j).getVideoAdded() || partcipantList.get(j).getAudioAdded()) {
                                count++;
                            }
                        }
                    }
                    // Joint code is open, so the tile list sits beside the web view and the
                    // screen-share surface is released and hidden.
                    if (isJointlycodeVisible) {
                        // Check whether the jointly codeView is present or not If present
                        if (rvListOfSurfacesList != null) {
                            if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                rvListOfSurfacesList.setVisibility(View.VISIBLE);
                            }
                        }
                        if (rlWithoutScreenShare != null) {
                            if (rlWithoutScreenShare.getVisibility() == View.VISIBLE) {
                                rlWithoutScreenShare.setVisibility(View.GONE);
                            }
                        }
                        if (rlWithScreenShare != null) {
                            if (rlWithScreenShare.getVisibility() != View.VISIBLE) {
                                rlWithScreenShare.setVisibility(View.VISIBLE);
                            }

                        }
                        if (jointCodeWebView != null) {
                            if (jointCodeWebView.getVisibility() != View.VISIBLE) {
                                jointCodeWebView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Same release-then-hide step as in the viewing branch. It runs only while
                        // the surface is still visible.
                        if (screenShareSurface != null) {
                            if (screenShareSurface.getVisibility() == View.VISIBLE) {
                                screenShareSurface.release();
                                screenShareSurface.clearImage();
                                screenShareSurface.setVisibility(View.GONE);
                            }
                        }
                        // Rosters of at most two participants take this path, and larger rosters
                        // go straight to the rebuild further down. The branches differ only in
                        // when setTheAdapter(false) replaces the rebuild.
                        if (partcipantList != null && partcipantList.size() <= 2) {
                            // An update for a remote user needs both local track lists to be
                            // non-empty before the tile list is rebuilt. An update for the local
                            // user's own id skips that check.
                            if (!userid.equals(WORKSPACE_USERID)) {
                                // If either the local video or the local audio track list is
                                // empty, the adapter is reset through setTheAdapter(false)
                                // instead.
                                if (localMediaStream.videoTracks.size() != 0 && localMediaStream.audioTracks.size() != 0) {
                                    if (adapter != null) {
                                        boolean found = false;
                                        //checking user is present in which position
                                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                            // isJointlycodeVisible was true when this branch was
                                            // entered, so this scan runs whenever usersList has
                                            // entries.
                                            if (usersList != null && usersList.size() > 0) {
                                                for (int f = 0; f < usersList.size(); f++) {
                                                    if (usersList.get(f).getUserId().equals(userid)) {
                                                        found = true;
                                                        // removing the stream to show the user is out of the call
                                                        if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                            // Teardown happens only when the id has both an
                                                            // adapter renderer and a stored stream. removeSink
                                                            // comes before release so the track stops feeding
                                                            // the renderer before it is freed.
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                                adapterVideoRender.get(userid).release();
                                                            }

                                                        }
                                                        // The user's entry in initObject is dropped together
                                                        // with the renderer.
                                                        if (initObject != null) {
                                                            if (initObject.has(userid)) {
                                                                initObject.remove(userid);
                                                            }
                                                        }
                                                        if (adapter != null) {
                                                            // Passing the Contact as a payload rebinds only that
                                                            // row, not the whole list.
                                                            adapter.notifyItemChanged(f, usersList.get(f));
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // A user who is already in the list only has their row
                                        // refreshed. The method ends here, and the full rebuild
                                        // below is skipped.
                                        if (found) {
                                            return;
                                        }
                                        // Rebuild order: empty usersList, reset initObject, free
                                        // every renderer in both maps, then refill from the
                                        // roster.
                                        if (usersList != null) {
                                            if (usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                        }
                                        if (initObject != null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                        //remove the all video render
                                        if (videoRender != null) {
                                            if (videoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (videoRender.get(key) != null) {
                                                        // Releases every renderer in the two-user layout,
                                                        // including the self surface when it was recorded.
                                                        videoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                        //remove the adapter video render
                                        if (adapterVideoRender != null) {
                                            if (adapterVideoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (adapterVideoRender.get(key) != null) {
                                                        // Teardown needs the stream stored in
                                                        // streamingObject. A renderer whose id has no stored
                                                        // stream is left untouched.
                                                        if (streamingObject.has(key)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                adapterVideoRender.get(key).release();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Published while usersList is empty and the renderers are
                                        // gone, so the adapter stops binding rows to freed
                                        // surfaces before the list is refilled.
                                        adapter.notifyDataSetChanged();
                                        // Refills with the same rule as count, so usersList.size()
                                        // equals count afterwards, in roster order. Example:
                                        // roster A active, B inactive, C active gives usersList
                                        // [A, C].
                                        for (int i = 0; i < partcipantList.size(); i++) {
                                            if (partcipantList.get(i).getCallStatus() == 1) {
                                                if (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded()) {
                                                    usersList.add(partcipantList.get(i));
                                                }
                                            }
                                        }
                                        updateCount = 0;
                                        // Second notification, after the refill, so the adapter
                                        // binds the new rows.
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // One of the local track lists is empty, so the adapter is
                                    // reset rather than rebuilt.
                                    setTheAdapter(false);
                                }
                            } else {
                                // The update is for the local user, so the tile list is rebuilt
                                // without the local-track check.
                                if (adapter != null) {
                                    boolean found = false;
                                    //checking user is present in which position
                                    if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                        // As above, the open joint code means this scan runs
                                        // whenever usersList has entries.
                                        if (usersList != null && usersList.size() > 0) {
                                            for (int f = 0; f < usersList.size(); f++) {
                                                if (usersList.get(f).getUserId().equals(userid)) {
                                                    found = true;
                                                    // removing the stream to show the user is out of the call
                                                    if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                            adapterVideoRender.get(userid).release();
                                                        }

                                                    }
                                                    if (initObject != null) {
                                                        if (initObject.has(userid)) {
                                                            initObject.remove(userid);
                                                        }
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyItemChanged(f, usersList.get(f));
                                                    }
                                                    break;

                                                }
                                            }
                                        }
                                    }
                                    // A known user ends the update after the in-place row refresh.
                                    if (found) {
                                        return;
                                    }
                                    if (usersList != null) {
                                        if (usersList.size() > 0) {
                                            usersList.clear();
                                        }
                                    }
                                    if (initObject != null) {
                                        initObject = new JSONObject();
                                    } else {
                                        initObject = new JSONObject();
                                    }
                                    //remove the all video render
                                    if (videoRender != null) {
                                        if (videoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (videoRender.get(key) != null) {
                                                    videoRender.get(key).release();
                                                }
                                            }
                                        }
                                    }
                                    //remove the adapter video render
                                    if (adapterVideoRender != null) {
                                        if (adapterVideoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (adapterVideoRender.get(key) != null) {
                                                    if (streamingObject.has(key)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                            adapterVideoRender.get(key).release();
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
                        } else {
                            // More than two participants in the roster, so this is the plain
                            // rebuild with no local-track check.
                            if (adapter != null) {
                                boolean found = false;
                                //checking user is present in which position
                                if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                    // The scan runs whenever usersList has entries, because joint
                                    // code was open on entry.
                                    if (usersList != null && usersList.size() > 0) {
                                        for (int f = 0; f < usersList.size(); f++) {
                                            if (usersList.get(f).getUserId().equals(userid)) {
                                                found = true;
                                                // removing the stream to show the user is out of the call
                                                if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                        adapterVideoRender.get(userid).release();
                                                    }

                                                }
                                                if (initObject != null) {
                                                    if (initObject.has(userid)) {
                                                        initObject.remove(userid);
                                                    }
                                                }
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(f, usersList.get(f));
                                                }
                                                break;

                                            }
                                        }
                                    }
                                }
                                if (found) {
                                    return;
                                }
                                if (usersList != null) {
                                    if (usersList.size() > 0) {
                                        usersList.clear();
                                    }
                                }
                                if (initObject != null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }
                                //remove the all video render
                                if (videoRender != null) {
                                    if (videoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (videoRender.get(key) != null) {
                                                videoRender.get(key).release();
                                            }
                                        }
                                    }
                                }
                                //remove the adapter video render
                                if (adapterVideoRender != null) {
                                    if (adapterVideoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (adapterVideoRender.get(key) != null) {
                                                if (streamingObject.has(key)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                        adapterVideoRender.get(key).release();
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
                    } else {
                        // Screen share without joint code. The shared screen takes the web view's
                        // place, and the tiles are shown beside it.
                        if (isScreenShareVisible) {
                            //jointly code is not present
                            if (jointCodeWebView != null) {
                                if (jointCodeWebView.getVisibility() == View.VISIBLE) {
                                    jointCodeWebView.setVisibility(View.GONE);
                                }
                            }
                            // check whether the screen share surface is visible or not
                            if (screenShareSurface != null) {
                                if (screenShareSurface.getVisibility() != View.VISIBLE) {
                                    screenShareSurface.setVisibility(View.VISIBLE);
                                }
                            }
                            //check whether the liisSurface is visible or not
                            if (rvListOfSurfacesList != null) {
                                // The side list is shown only when hidden, so repeated updates
                                // leave its state alone.
                                if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                    rvListOfSurfacesList.setVisibility(View.VISIBLE);
                                }
                            }
                            if (rlWithoutScreenShare != null) {
                                if (rlWithoutScreenShare.getVisibility() == View.VISIBLE) {
                                    rlWithoutScreenShare.setVisibility(View.GONE);
                                }
                            }
                            if (rlWithScreenShare != null) {
                                if (rlWithScreenShare.getVisibility() != View.VISIBLE) {
                                    rlWithScreenShare.setVisibility(View.VISIBLE);
                                }
                            }
                            // Same small-roster split as in the joint-code branch above.
                            if (partcipantList != null && partcipantList.size() <= 2) {

                                // An update for a remote user needs both local track lists to be
                                // non-empty. The local user's own id skips the check.
                                if (!userid.equals(WORKSPACE_USERID)) {
                                    if (localMediaStream.videoTracks.size() != 0 && localMediaStream.audioTracks.size() != 0) {
                                        if (adapter != null) {
                                            boolean found = false;
                                            //checking user is present in which position
                                            if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                                // isScreenShareVisible was true when this branch was
                                                // entered, so the scan runs whenever usersList has
                                                // entries.
                                                if (usersList != null && usersList.size() > 0) {
                                                    for (int f = 0; f < usersList.size(); f++) {
                                                        if (usersList.get(f).getUserId().equals(userid)) {
                                                            found = true;
                                                            // removing the stream to show the user is out of the call
                                                            if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                                MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                                    stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                                    adapterVideoRender.get(userid).release();
                                                                }

                                                            }
                                                            if (initObject != null) {
                                                                if (initObject.has(userid)) {
                                                                    initObject.remove(userid);
                                                                }
                                                            }
                                                            if (adapter != null) {
                                                                adapter.notifyItemChanged(f, usersList.get(f));
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (found) {
                                                return;
                                            }
                                            if (usersList != null) {
                                                if (usersList.size() > 0) {
                                                    usersList.clear();
                                                }
                                            }
                                            if (initObject != null) {
                                                initObject = new JSONObject();
                                            } else {
                                                initObject = new JSONObject();
                                            }
                                            //remove the all video render
                                            if (videoRender != null) {
                                                if (videoRender.size() > 0) {
                                                    for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                        String key = entry.getKey();
                                                        if (videoRender.get(key) != null) {
                                                            videoRender.get(key).release();
                                                        }
                                                    }
                                                }
                                            }
                                            //remove the adapter video render
                                            if (adapterVideoRender != null) {
                                                if (adapterVideoRender.size() > 0) {
                                                    for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                        String key = entry.getKey();
                                                        if (adapterVideoRender.get(key) != null) {
                                                            if (streamingObject.has(key)) {
                                                                MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                    stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                    adapterVideoRender.get(key).release();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Published while the list is empty, and published
                                            // again after the refill below.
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
                                        setTheAdapter(false);
                                    }
                                } else {
                                    // The update is for the local user, so the tile list is
                                    // rebuilt without checking local tracks.
                                    if (adapter != null) {
                                        boolean found = false;
                                        //checking user is present in which position
                                        if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                            // The scan runs whenever usersList has entries,
                                            // because screen share was on at entry.
                                            if (usersList != null && usersList.size() > 0) {
                                                for (int f = 0; f < usersList.size(); f++) {
                                                    if (usersList.get(f).getUserId().equals(userid)) {
                                                        found = true;
                                                        // removing the stream to show the user is out of the call
                                                        if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                                adapterVideoRender.get(userid).release();
                                                            }

                                                        }
                                                        if (initObject != null) {
                                                            if (initObject.has(userid)) {
                                                                initObject.remove(userid);
                                                            }
                                                        }
                                                        if (adapter != null) {
                                                            adapter.notifyItemChanged(f, usersList.get(f));
                                                        }
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (found) {
                                            return;
                                        }
                                        if (usersList != null) {
                                            if (usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                        }
                                        if (initObject != null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                        //remove the all video render
                                        if (videoRender != null) {
                                            if (videoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (videoRender.get(key) != null) {
                                                        videoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                        //remove the adapter video render
                                        if (adapterVideoRender != null) {
                                            if (adapterVideoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (adapterVideoRender.get(key) != null) {
                                                        if (streamingObject.has(key)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                adapterVideoRender.get(key).release();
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
                            } else {
                                // The roster has more than two participants, so this is the plain
                                // rebuild.
                                if (adapter != null) {
                                    boolean found = false;
                                    //checking user is present in which position
                                    if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                        // Same in-place refresh as above for a user already in the
                                        // list.
                                        if (usersList != null && usersList.size() > 0) {
                                            for (int f = 0; f < usersList.size(); f++) {
                                                if (usersList.get(f).getUserId().equals(userid)) {
                                                    found = true;
                                                    // removing the stream to show the user is out of the call
                                                    if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                            adapterVideoRender.get(userid).release();
                                                        }

                                                    }
                                                    if (initObject != null) {
                                                        if (initObject.has(userid)) {
                                                            initObject.remove(userid);
                                                        }
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyItemChanged(f, usersList.get(f));
                                                    }
                                                    break;

                                                }
                                            }
                                        }
                                    }
                                    if (found) {
                                        return;
                                    }
                                    if (usersList != null) {
                                        if (usersList.size() > 0) {
                                            usersList.clear();
                                        }
                                    }
                                    if (initObject != null) {
                                        initObject = new JSONObject();
                                    } else {
                                        initObject = new JSONObject();
                                    }
                                    //remove the all video render
                                    if (videoRender != null) {
                                        if (videoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (videoRender.get(key) != null) {
                                                    videoRender.get(key).release();
                                                }
                                            }
                                        }
                                    }
                                    //remove the adapter video render
                                    if (adapterVideoRender != null) {
                                        if (adapterVideoRender.size() > 0) {
                                            for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                String key = entry.getKey();
                                                if (adapterVideoRender.get(key) != null) {
                                                    if (streamingObject.has(key)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                            adapterVideoRender.get(key).release();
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
                        } else {
                            //jointly code is not present
                            if (jointCodeWebView != null) {
                                // Neither screen share nor joint code is on. The web view and side
                                // list are hidden, and the plain layout is shown.
                                if (jointCodeWebView.getVisibility() == View.VISIBLE) {
                                    jointCodeWebView.setVisibility(View.GONE);
                                }
                            }
                            //Check whether the liisSurface is visible or not if visible  then hide the surface
                            if (rvListOfSurfacesList.getVisibility() == View.VISIBLE) {
                                rvListOfSurfacesList.setVisibility(View.GONE);
                            }
                            //check whether the rlWithoutScreenShare is visible or not if not then show it
                            if (rlWithoutScreenShare != null) {
                                if (rlWithoutScreenShare.getVisibility() != View.VISIBLE) {
                                    rlWithoutScreenShare.setVisibility(View.VISIBLE);
                                }
                            }
                            // check whether the rl with screen share is visible or not if visible then hide it
                            if (rlWithScreenShare != null) {
                                if (rlWithScreenShare.getVisibility() == View.VISIBLE) {
                                    rlWithScreenShare.setVisibility(View.GONE);
                                }
                            }
                            // More than two active participants use the tile grid. Two or fewer
                            // use the two-user view.
                            if (count > 2) {
                                //checking the list > 2
                                //check whether two user view is visible or not
                                if (twoUserView != null) {
                                    // Both surfaces are released and hidden only while the
                                    // two-user view was showing, so switching to the grid frees
                                    // them once.
                                    if (twoUserView.getVisibility() == View.VISIBLE) {
                                        twoUserView.setVisibility(View.GONE);
                                        selfUserSurface.release();
                                        remoteUserSurface.release();
                                        selfUserSurface.setVisibility(View.GONE);
                                        rlSelfView.setVisibility(View.GONE);
                                        remoteUserSurface.setVisibility(View.GONE);
                                    }
                                }
                                //check whether the lis surfcae is visible or not if not then show it
                                if (rvListOfSurfacesList != null) {
                                    // rvListOfSurfacesList was hidden just above, so this makes
                                    // rvListOfSurfaces visible whenever rvListOfSurfacesList is
                                    // non-null.
                                    if (rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                                        rvListOfSurfaces.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // Two or fewer active participants: the two-user view is shown and
                                // the grid is hidden.
                                twoUserView.setVisibility(View.VISIBLE);
                                rvListOfSurfaces.setVisibility(View.GONE);
                            }
                            /// Check whether the twoUserView is visible or not
                            if (twoUserView != null && twoUserView.getVisibility() == View.VISIBLE) {
                                if (partcipantList != null && (count > 2)) {
                                    //showing the streams in the recycler view list
                                    boolean found = false;
                                    //checking user is present in which position
                                    if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                        // Same in-place refresh for a user already in the list.
                                        if (usersList != null && usersList.size() > 0) {
                                            for (int f = 0; f < usersList.size(); f++) {
                                                if (usersList.get(f).getUserId().equals(userid)) {
                                                    found = true;
                                                    // removing the stream to show the user is out of the call
                                                    if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                        MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                            stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                            adapterVideoRender.get(userid).release();
                                                        }

                                                    }
                                                    if (initObject != null) {
                                                        if (initObject.has(userid)) {
                                                            initObject.remove(userid);
                                                        }
                                                    }
                                                    if (adapter != null) {
                                                        adapter.notifyItemChanged(f, usersList.get(f));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A known user ends the update here, as in the other layouts.
                                    if (found) {
                                        return;
                                    }
                                    if (adapter != null) {
                                        if (usersList != null) {
                                            if (usersList.size() > 0) {
                                                usersList.clear();
                                            }
                                        }
                                        if (initObject != null) {
                                            initObject = new JSONObject();
                                        } else {
                                            initObject = new JSONObject();
                                        }
                                        //remove the all video render
                                        if (videoRender != null) {
                                            if (videoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (videoRender.get(key) != null) {
                                                        videoRender.get(key).release();
                                                    }
                                                }
                                            }
                                        }
                                        //remove the adapter video render
                                        if (adapterVideoRender != null) {
                                            if (adapterVideoRender.size() > 0) {
                                                for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                                    String key = entry.getKey();
                                                    if (adapterVideoRender.get(key) != null) {
                                                        if (streamingObject.has(key)) {
                                                            MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                                stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                                adapterVideoRender.get(key).release();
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
                                } else {
                                    //able to do 2 user call or 1 user call
                                    //checking the audio stream is there or not
                                    for (int i = 0; i < partcipantList.size(); i++) {
                                        // Only the first participant matching userid is handled.
                                        // The loop breaks after one attach.
                                        if (partcipantList.get(i).getUserId().equals(userid)) {
                                            //check the audio stream is not null
                                            if (stream.audioTracks.size() > 0) {
                                                //check the audiotrack is enable or not if the audio is on then the audio is enable  if off the audio is disable
                                                AudioTrack audioTrack = stream.audioTracks.get(0);
                                                // Audio mirrors the participant's mute flag. Muted
                                                // disables the track, and unmuted enables it.
                                                if (audioTrack != null) {
                                                    if (!partcipantList.get(i).isAudioisMuted()) {
                                                        audioTrack.setEnabled(true);
                                                    } else {
                                                        audioTrack.setEnabled(false);
                                                    }
                                                }
                                            }
                                            //check the video stream is there or not
                                            if (stream.videoTracks.size() > 0 && partcipantList.get(i).getVideoAdded()) {
                                                //check whether the video stream is enable or not
                                                VideoTrack videoTrack = stream.videoTracks.get(0);
                                                // Video is attached only when the stream has a video
                                                // track, the participant has video added and the
                                                // track is enabled. Otherwise loadImages(userid) is
                                                // used for this user.
                                                if (videoTrack != null && videoTrack.enabled()) {
                                                    if (videoRender == null) {
                                                        videoRender = new HashMap<>();
                                                    }
                                                    //only one participant: show the stream in the remote view
                                                    if (partcipantList.size() < 2) {
                                                        //hide the self user view
                                                        localVideoTrack.removeSink(selfUserSurface);
                                                        // With a single participant, their video fills the
                                                        // remote surface. localVideoTrack was detached from
                                                        // the self surface just above, before the self view
                                                        // is hidden.
                                                        rlSelfView.setVisibility(View.GONE);
                                                        // The label is set and then hidden, so no name shows
                                                        // over a lone stream.
                                                        remoteName.setText(getString(R.string.Myself));
                                                        remoteName.setVisibility(View.GONE);
                                                        videoTrack.addSink(remoteUserSurface);
                                                        remoteUserSurface.setVisibility(View.VISIBLE);
                                                        rlRemoteImageLoader.setVisibility(View.GONE);
                                                        // Recorded so the next rebuild releases this
                                                        // surface.
                                                        videoRender.put(userid, remoteUserSurface);
                                                    } else {
                                                        //checking the list is myself or not
                                                        if (partcipantList.get(i).getUserId().equals(WORKSPACE_USERID)) {
                                                            //hide the local user name in the list
                                                            selfName.setText(getString(R.string.Myself));
                                                            // The local user's tile is fed from localVideoTrack,
                                                            // not from the incoming stream's track.
                                                            selfName.setVisibility(View.GONE);
                                                            rlSelfView.setVisibility(View.VISIBLE);
                                                            rlSelfImageLoader.setVisibility(View.GONE);
                                                            if (localVideoTrack != null) {
                                                                if (selfUserSurface != null) {
                                                                    localVideoTrack.addSink(selfUserSurface);
                                                                    selfUserSurface.setVisibility(View.VISIBLE);
                                                                    // The self surface is recorded under the local id,
                                                                    // so a rebuild releases it too.
                                                                    videoRender.put(userid, selfUserSurface);
                                                                }
                                                            }
                                                        } else {
                                                            //show the remote user's stream with the name
                                                            remoteName.setText(remoteUserNameAttach);
                                                            // The name comes from the lookup at the top and is
                                                            // empty when the roster had no match.
                                                            if (remoteUserSurface != null) {
                                                                videoTrack.addSink(remoteUserSurface);
                                                                remoteUserSurface.setVisibility(View.VISIBLE);
                                                                rlRemoteImageLoader.setVisibility(View.GONE);
                                                                // Recorded so the next rebuild releases the remote
                                                                // surface.
                                                                videoRender.put(userid, remoteUserSurface);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // The track exists but is disabled, so this user
                                                    // gets loadImages(userid).
                                                    loadImages(userid);
                                                }
                                            } else {
                                                // There is no video track, or the participant has
                                                // not added video, so loadImages(userid) is used.
                                                loadImages(userid);
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else if (adapter != null) {
                                boolean found = false;
                                //checking user is present in which position
                                if (isScreenShareVisible || isJointlycodeVisible || count > 2) {
                                    // count is above 2 on this path, so the scan runs whenever
                                    // usersList has entries.
                                    if (usersList != null && usersList.size() > 0) {
                                        for (int f = 0; f < usersList.size(); f++) {
                                            if (usersList.get(f).getUserId().equals(userid)) {
                                                found = true;
                                                // removing the stream to show the user is out of the call
                                                if (adapterVideoRender != null && adapterVideoRender.get(userid) != null && streamingObject.has(userid)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(userid).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(userid) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(userid));
                                                        adapterVideoRender.get(userid).release();
                                                    }

                                                }
                                                if (initObject != null) {
                                                    if (initObject.has(userid)) {
                                                        initObject.remove(userid);
                                                    }
                                                }
                                                if (adapter != null) {
                                                    adapter.notifyItemChanged(f, usersList.get(f));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (found) {
                                    return;
                                }
                                if (usersList != null) {
                                    if (usersList.size() > 0) {
                                        usersList.clear();
                                    }
                                }
                                if (initObject != null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }
                                //remove the all video render
                                if (videoRender != null) {
                                    if (videoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (videoRender.get(key) != null) {
                                                videoRender.get(key).release();
                                            }
                                        }
                                    }
                                }
                                //remove the adapter video render
                                if (adapterVideoRender != null) {
                                    if (adapterVideoRender.size() > 0) {
                                        for (HashMap.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                            String key = entry.getKey();
                                            if (adapterVideoRender.get(key) != null) {
                                                if (streamingObject.has(key)) {
                                                    MediaStream stream22 = (MediaStream) streamingObject.optJSONObject(key).opt("1");
                                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0 && adapterVideoRender.get(key) != null) {
                                                        stream22.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                                        adapterVideoRender.get(key).release();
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
        });
    }
}
