package com.torviro.troopmessenger.NewCall;

import android.app.Dialog;
import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;
import com.torviro.troopmessenger.socket.AppSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

/**
 * Call service that draws the call UI as a floating view through WindowManager. videoRender and
 * adapterVideoRender are keyed by the same user keys as streamingObject. The static flags and
 * partcipantList are shared by every instance.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {
    WindowManager windowManager = null;
    View vFlotingView;
    boolean isFullscreen = true;
    VideoCapturer videoCapturer;
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    public static boolean isScreenShareVisible = false, isJointlycodeVisible = false, codeAvailable = false;
    public static boolean LANDSCAPE = false;
    RecyclerView rvListOfSurfaces;
    TextView screenShareUserName;
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    JSONObject streamingObject = new JSONObject();

    Dialog callendDialog = null;
    RecyclerView rvListOfSurfacesList;
    public long mLastClickTimecallview = 0;
    public JSONObject peerconnectionObject = new JSONObject();
    RelativeLayout llCallOptions;
    /**
     * The static flags change at once on the calling thread. Renderer teardown and the view
     * rebuild are posted to the main looper, and they run only when partcipantList has at least
     * one entry. isJointlycodeVisible is only ever set to true here, and only when codeAvailable
     * is set.
     */
    public void removeTheScrennShareView(){
        isScreenShareVisible = false;
        if (codeAvailable) {
            isJointlycodeVisible = true;

        }
        // With screenOrientation 2, the animation starts in two cases. The first is when the
        // options bar is missing or visible and the surface list is not already visible. The
        // second is when the options bar exists but is hidden.
        if (AppSocket.screenOrientation == 2) {
            if (llCallOptions == null || llCallOptions.getVisibility() == View.VISIBLE) {
                if (rvListOfSurfacesList != null && rvListOfSurfacesList.getVisibility() != View.VISIBLE) {
                    startVisibleAnimation(0);
                }
            } else {
                startVisibleAnimation(0);
            }

        }
        if (partcipantList != null && partcipantList.size() > 0) {
            // Views and renderers are touched below, so the work runs on the main thread, not on
            // the caller's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (screenShareUserName != null) {
                        screenShareUserName.setText("");
                    }
                    // Only the first peer-connection entry that holds key "2" is handled. The
                    // break at the end of this branch stops the scan whether or not that
                    // connection was closed.
                    Iterator<String> peerconnectionKey = peerconnectionObject.keys();
                    while (peerconnectionKey.hasNext()) {
                        String key = peerconnectionKey.next();
                        if (peerconnectionObject.optJSONObject(key).has(String.valueOf(2))) {
                            if (peerconnectionObject.optJSONObject(key).opt(String.valueOf(2)) != null) {
                                PeerConnection pc = (PeerConnection) peerconnectionObject.optJSONObject(key).opt(String.valueOf(2));
                                // The signalling state name is lower-cased and compared to
                                // "closed", so close() is never called on a connection that is
                                // already closed. A connection that is already closed keeps its
                                // entry in the map. An open one has its entry removed first and is
                                // then closed.
                                if (pc != null && !pc.signalingState().name().trim().toLowerCase().equals("closed")) {
                                    peerconnectionObject.optJSONObject(key).remove(String.valueOf(2));
                                    pc.close();
                                }
                            }

                            break;
                        }
                    }
                    // For each user, the sink is detached from the first video track before the
                    // renderer is released, so the track stops delivering frames to a released
                    // surface. The entry is then removed from the map, so a later loop over
                    // videoRender or adapterVideoRender does not release it again.
                    Iterator<String> keys = streamingObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject userObject = streamingObject.optJSONObject(key);
                        if (userObject != null && userObject.has("1") && userObject.opt("1") != null) {
                            MediaStream mediaStream = (MediaStream) userObject.opt("1");
                            if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                if (videoRender != null && videoRender.size() > 0) {
                                    if (videoRender.get(key) != null) {
                                        mediaStream.videoTracks.get(0).removeSink(videoRender.get(key));
                                        videoRender.get(key).release();
                                        videoRender.remove(key);
                                    }
                                }


                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                    if (adapterVideoRender.get(key) != null) {
                                        mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                                        adapterVideoRender.get(key).release();
                                        adapterVideoRender.remove(key);
                                    }
                                }
                                if (initObject == null) {
                                    initObject = new JSONObject();
                                } else {
                                    initObject = new JSONObject();
                                }

                            }
                        }
                        // A stream under key "2" is detached only from videoRender, not from
                        // adapterVideoRender. Key "2" is removed from the user object whenever it
                        // is present, even when that stream has no video track.
                        if (userObject != null && userObject.has("2") && userObject.opt("2") != null) {
                            MediaStream mediaStream = (MediaStream) userObject.opt("2");
                            if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                                if (videoRender != null && videoRender.size() > 0) {
                                    if (videoRender.get(key) != null) {
                                        mediaStream.videoTracks.get(0).removeSink(videoRender.get(key));
                                        videoRender.get(key).release();
                                        videoRender.remove(key);
                                    }
                                }
                            }
                            userObject.remove("2");
                        }
                    }
                    // The floating view is rebuilt only in fullscreen mode. callTheView may still
                    // skip it if it ran within the last 800 ms.
                    if (isFullscreen) {
                        callTheView();
                    }
                }
            });

        }
    }

    /**
     * Sinks are detached here but the renderers are neither released nor removed from their maps.
     * callTheView releases them afterwards while the entries stay in place. Nothing happens when
     * partcipantList is empty.
     */
    private void setTheScreenShareView(String userId) {
        if (partcipantList != null && partcipantList.size() > 0) {
            Iterator<String> keys = streamingObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject userObject = streamingObject.optJSONObject(key);
                if (userObject != null && userObject.has("1") && userObject.opt("1") != null) {
                    MediaStream mediaStream = (MediaStream) userObject.opt("1");
                    if (mediaStream != null && mediaStream.videoTracks.size() > 0) {
                        if (videoRender != null && videoRender.size() > 0) {
                            if (videoRender.get(key) != null) {
                                mediaStream.videoTracks.get(0).removeSink(videoRender.get(key));
                            }
                        }
                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                            if (adapterVideoRender.get(key) != null) {
                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(key));
                            }
                        }
                    }
                }
            }
            callTheView();

        }
    }

    MyStreamAdapter adapter;
    SurfaceViewRenderer selfUserSurface;
    SurfaceViewRenderer remoteUserSurface;
    SurfaceViewRenderer screenShareSurface;

    /**
     * Tears down the current floating view and inflates a new one on the main thread. The work
     * happens only in fullscreen mode, and the time check below throttles it. Renderers are
     * released here but stay in their maps.
     */
    private void callTheView() {
        // ignore calls that come within 800 ms of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTimecallview < 800) {
            return;
        }
        mLastClickTimecallview = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isFullscreen) {

                    // The adapter is dropped only when usersList was non-empty, and usersList is
                    // cleared first. A dropped adapter leaves setTheAdapter to build a fresh one
                    // against the new view.
                    if (usersList != null && usersList.size() > 0) {
                        usersList.clear();
                        if (initObject == null) {
                            initObject = new JSONObject();
                        } else {
                            initObject = new JSONObject();
                        }
                        if (videoRender != null && videoRender.size() > 0) {
                            for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                if (videoRender.get(entry.getKey()) != null) {
                                    videoRender.get(entry.getKey()).release();
                                }

                            }
                        }
                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                            for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                if (adapterVideoRender.get(entry.getKey()) != null) {
                                    // Only renderers whose key is also present in streamingObject
                                    // are detached. The stream is always read from that user's key
                                    // "1".
                                    if (streamingObject.has(entry.getKey())) {
                                        MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                                mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                adapterVideoRender.get(entry.getKey()).release();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (adapter != null) {
                            // updateCount goes back to 0 every time the adapter is dropped or the
                            // view is re-inflated.
                            updateCount = 0;

                            adapter.notifyDataSetChanged();
                            adapter = null;
                        }
                    }
                    // The inner catch handles OutOfMemoryError, which is an Error and not an
                    // Exception, so the outer catch would not receive it. The outer catch handles
                    // the remaining exceptions, and both log only.
                    try {
                        try {
                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                                    if (videoRender.get(entry.getKey()) != null) {
                                        videoRender.get(entry.getKey()).release();
                                    }

                                }
                            }
                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                                    if (adapterVideoRender.get(entry.getKey()) != null) {
                                        if (streamingObject.has(entry.getKey())) {
                                            MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (adapterVideoRender.get(entry.getKey()) != null) {
                                                    mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                                    adapterVideoRender.get(entry.getKey()).release();
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }
                            // The end-call dialog is dismissed before the floating view is
                            // removed.
                            if (callendDialog != null && callendDialog.isShowing()) {
                                callendDialog.dismiss();
                            }


                            if (vFlotingView != null) {
                                try {
                                    // removeView is only called on an attached view, because
                                    // WindowManager throws for a view it does not hold. The catch
                                    // block retries only when the view still reports itself as
                                    // attached.
                                    if (windowManager != null && vFlotingView.isAttachedToWindow()) {
                                        windowManager.removeView(vFlotingView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (vFlotingView != null && vFlotingView.isAttachedToWindow()) {
                                        windowManager.removeView(vFlotingView);
                                    }
                                }
                                // These three surfaces are released and set to null only when a
                                // floating view existed. With no floating view they are left as
                                // they are.
                                if (selfUserSurface != null) {
                                    selfUserSurface.release();
                                    selfUserSurface = null;
                                }
                                if (remoteUserSurface != null) {
                                    remoteUserSurface.release();
                                    remoteUserSurface = null;
                                }
                                if (screenShareSurface != null) {
                                    screenShareSurface.release();
                                    screenShareSurface = null;
                                }
                            }
                            if (initObject == null) {
                                initObject = new JSONObject();
                            } else {
                                initObject = new JSONObject();
                            }
                            updateCount = 0;
                            // LANDSCAPE selects which layout variant inflateView builds. The
                            // result replaces vFlotingView.
                            if (LANDSCAPE) {
                                vFlotingView = inflateView(3);
                            } else {
                                vFlotingView = inflateView(1);
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * usersList is rebuilt from partcipantList on every adapter setup. initObject is replaced by a
     * fresh object on each rebuild or teardown.
     */
    List<Contact> usersList = new ArrayList<>();
    int updateCount = 0;
    JSONObject initObject = new JSONObject();

    /**
     * Does nothing outside fullscreen mode. Otherwise a new MyStreamAdapter always replaces the
     * old one. isVidoOn decides which RecyclerView receives it, and the other RecyclerView is
     * cleared.
     */
    private void setTheAdapter(boolean isVidoOn) {
        if (!isFullscreen) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter = null;
                }
                if (adapter == null) {
                    adapter = new MyStreamAdapter();
                }

                if (isVidoOn) {
                    adapter.setheights(true);
                    if (usersList != null && usersList.size() > 0) {
                        usersList.clear();
                    }
                    if (initObject == null) {
                        initObject = new JSONObject();
                    } else {
                        initObject = new JSONObject();
                    }
                    if (videoRender != null && videoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                            if (videoRender.get(entry.getKey()) != null) {
                                videoRender.get(entry.getKey()).release();
                            }

                        }
                    }
                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                if (streamingObject.has(entry.getKey())) {
                                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                        if (adapterVideoRender.get(entry.getKey()) != null) {
                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                            adapterVideoRender.get(entry.getKey()).release();
                                        }
                                    }

                                }
                            }

                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // A participant is listed only with call status 1 and with video or audio
                    // added. List order follows partcipantList, and duplicates in partcipantList
                    // appear twice.
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded())) {
                            usersList.add(partcipantList.get(i));
                        }
                    }
                    // The other RecyclerView is cleared before this one gets the adapter, so one
                    // adapter is never bound to two lists at once.
                    if (rvListOfSurfacesList != null) {
                        rvListOfSurfacesList.setAdapter(null);
                    }

                    rvListOfSurfaces.setAdapter(adapter);
                } else {
                    adapter.setheights(false);
                    if (usersList != null && usersList.size() > 0) {
                        usersList.clear();
                    }
                    if (initObject == null) {
                        initObject = new JSONObject();
                    } else {
                        initObject = new JSONObject();
                    }
                    if (videoRender != null && videoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : videoRender.entrySet()) {
                            if (videoRender.get(entry.getKey()) != null) {
                                videoRender.get(entry.getKey()).release();
                            }

                        }
                    }
                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                        for (Map.Entry<String, SurfaceViewRenderer> entry : adapterVideoRender.entrySet()) {
                            if (adapterVideoRender.get(entry.getKey()) != null) {
                                if (streamingObject.has(entry.getKey())) {
                                    MediaStream mediaStream = (MediaStream) streamingObject.optJSONObject(entry.getKey()).opt("1");
                                    if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                        if (adapterVideoRender.get(entry.getKey()) != null) {
                                            mediaStream.videoTracks.get(0).removeSink(adapterVideoRender.get(entry.getKey()));
                                            adapterVideoRender.get(entry.getKey()).release();
                                        }
                                    }

                                }
                            }

                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < partcipantList.size(); i++) {
                        if (partcipantList.get(i).getCallStatus() == 1 && (partcipantList.get(i).getVideoAdded() || partcipantList.get(i).getAudioAdded())) {
                            usersList.add(partcipantList.get(i));
                        }
                    }
                    if (rvListOfSurfaces != null) {
                        rvListOfSurfaces.setAdapter(null);
                    }
                    rvListOfSurfacesList.setAdapter(adapter);
                }

            }
        });

    }

    /**
     * Camera1Enumerator(false) captures into byte buffers rather than textures. The method returns
     * the first camera facing the requested way that yields a capturer, or null when none does.
     * The field videoCapturer is overwritten on each matching device, even with null, and is left
     * untouched when no device matches.
     */
    private VideoCapturer createCameraCapturer(boolean isFront) {
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        // take the first front (or back) camera that gives a capturer
        for (String deviceName : deviceNames) {
            if (isFront ? enumerator.isFrontFacing(deviceName) : enumerator.isBackFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }
}
