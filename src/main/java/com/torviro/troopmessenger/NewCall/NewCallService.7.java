package com.torviro.troopmessenger.NewCall;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.activity.contacts.model.Contact;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.listner.PeerconnectionListeners;
import com.torviro.troopmessenger.listner.TouchLisiners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;

/**
 * Call service that keeps the participant list and the video renderers in step with the grid and
 * the two-user view.
 */
public class NewCallService extends Service implements PeerconnectionListeners, TouchLisiners, View.OnClickListener {
    public static String WORKSPACE_USERID;
    public static String WORKSPACEID;
    /**
     * Together with isvideostreaming, this keeps the call from ending at the 30-tick check.
     */
    public static boolean waitformore = false;
    /**
     * This list is static and shared across service instances. It keeps its entries until
     * something clears it.
     */
    public static ArrayList<Contact> partcipantList = new ArrayList<>();
    /**
     * Main renderers. All of them are released on every grid rebuild.
     */
    HashMap<String, SurfaceViewRenderer> videoRender = new HashMap<>();
    /**
     * Grid renderers, keyed the same way as streamingObject, so each can be detached from its
     * stream's video track.
     */
    HashMap<String, SurfaceViewRenderer> adapterVideoRender = new HashMap<>();
    MyStreamAdapter adapter;
    Timer timer;
    TextView tvCallTime;
    /**
     * Ticks elapsed since setTimer started. It feeds the call-time label.
     */
    int count = 0;
    JSONObject initObject = new JSONObject();
    /**
     * Each value holds the participant's MediaStream under the key "1".
     */
    JSONObject streamingObject = new JSONObject();
    RecyclerView rvListOfSurfaces;
    UsersTable usersTable;
    public static boolean isvideostreaming = false;
    /**
     * The subset of partcipantList the adapter shows. It is cleared and refilled on each rebuild.
     */
    List<Contact> usersList = new ArrayList<>();
    RelativeLayout twoUserView;
    /**
     * Reset to 0 every time the grid is rebuilt.
     */
    int updateCount = 0;
    public static boolean isJointlycodeVisible = false;
    public static boolean isScreenShareVisible = false;

    /**
     * Adds participants from an object whose values each describe one user, then rebuilds the grid
     * if asked. A null object skips straight to the refresh step.
     */
    private void addPartcipantList(JSONObject userObject, boolean isRefresh) {
        if (usersTable == null)
            usersTable = UsersTable.getInstance(NewCallService.this);
        if (userObject != null) {


            Iterator<String> iterator = userObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject iteratorObj = userObject.optJSONObject(key);
                if (iteratorObj != null) {
                    // Only new user ids are added, and entries already in the list are left as
                    // they are. Changes to existing participants go through updateTheParticipant.
                    if (!checkTheList(iteratorObj.optString("user_id"))) {
                        String userID = iteratorObj.optString("user_id");
                        if (iteratorObj.optInt("is_external_user") == 1 || iteratorObj.optInt("is_external") == 1) {
                            // External entries take their avatar and name only from
                            // user_profile_data, so that object has to be present.
                            JSONObject profile = iteratorObj.optJSONObject("user_profile_data");
                            Contact contact = new Contact();
                            contact.setUserId(iteratorObj.optString("user_id"));
                            contact.setUserPic(profile.optString("avatar"));
                            contact.setName(profile.optString("name"));
                            contact.setIsExternalUser(1);

                            contact.setCallStatus(iteratorObj.optInt("status"));
                            contact.setVideoAdded(iteratorObj.optInt("video_active") == 1);
                            contact.setAudioAdded(iteratorObj.optInt("audio_active") == 1);
                            contact.setAudioisMuted((iteratorObj.optInt("audio_muted") == 1));
                            contact.setVideoisMuted((iteratorObj.optInt("video_muted") == 1));
                            contact.setScreenShareActive((iteratorObj.optInt("screen_share_active") == 1));
                            contact.setJointlyCodeActive((iteratorObj.optInt("jointly_code_active") == 1));
                            contact.setScreenControlActive((iteratorObj.optInt("control_screen") == 1));
                            contact.setIsHost((iteratorObj.optInt("is_host") == 1));
                            contact.setHost((iteratorObj.optInt("is_host")));
                            partcipantList.add(contact);
                            // These flags are only ever raised in this method, never cleared. Only
                            // joined participants (status 1) count.
                            if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("jointly_code_active") == 1) {
                                isJointlycodeVisible = true;

                            }
                            if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("screen_share_active") == 1) {
                                isScreenShareVisible = true;

                            }

                        } else {


                            // Internal users are resolved from the local table for this workspace.
                            // If there is no row, the user is skipped, and a later call with the
                            // same id tries again.
                            Contact contact = usersTable.getProfile(userID, WORKSPACEID);
                            if (contact != null) {
                                contact.setVideoAdded(iteratorObj.optInt("video_active") == 1);
                                contact.setAudioAdded(iteratorObj.optInt("audio_active") == 1);
                                contact.setIsHost((iteratorObj.optInt("is_host") == 1));
                                contact.setHost(iteratorObj.optInt("is_host"));
                                contact.setVideoisMuted((iteratorObj.optInt("video_muted") == 1));
                                contact.setAudioisMuted((iteratorObj.optInt("audio_muted") == 1));
                                contact.setCallStatus(iteratorObj.optInt("status"));
                                contact.setScreenShareActive((iteratorObj.optInt("screen_share_active") == 1));
                                contact.setJointlyCodeActive((iteratorObj.optInt("jointly_code_active") == 1));
                                contact.setScreenControlActive((iteratorObj.optInt("control_screen") == 1));

                                if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("jointly_code_active") == 1) {
                                    isJointlycodeVisible = true;

                                }
                                if (iteratorObj.optInt("status") == 1 && iteratorObj.optInt("screen_share_active") == 1) {
                                    isScreenShareVisible = true;

                                }

                                // The workspace's own user is inserted at index 0 so it stays
                                // first. Everyone else, including every external user, is
                                // appended.
                                if (contact.getUserId().equals(WORKSPACE_USERID))
                                    partcipantList.add(0, contact);
                                else
                                    partcipantList.add(contact);

                            }
                        }

                    }

                }
            }
        }


        // The display is rebuilt only in full-screen mode. Otherwise only partcipantList changes.
        if (isRefresh) {
            if (Helper.isFullScreen) {

                // While a screen share is visible, the grid is rebuilt regardless of the two-user
                // view.
                if (isScreenShareVisible) {
                    if (adapter != null) {
                        if (usersList != null && usersList.size() > 0)
                            usersList.clear();

                        // Both branches start a fresh object, so initObject is always empty after
                        // this.
                        if(initObject == null) {
                            initObject = new JSONObject();
                        }else {
                            initObject = new JSONObject();
                        }
                        // The renderers are released, but the map entries stay, so both maps still
                        // hold released renderers after this block.
                        if (videoRender != null && videoRender.size() > 0) {
                            for (Map.Entry me : videoRender.entrySet()) {
                                if (videoRender.get((String) me.getKey()) != null)
                                    videoRender.get((String) me.getKey()).release();
                            }
                        }

                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {

                            for (Map.Entry me : adapterVideoRender.entrySet()) {

                                if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                    // streamingObject shares its keys with adapterVideoRender.
                                    // Renderers whose key has no streaming entry are left
                                    // unreleased here.
                                    if (streamingObject.has((String) me.getKey())) {
                                        JSONObject object = streamingObject.optJSONObject((String) me.getKey());
                                        // opt returns whatever was stored under "1", so the
                                        // MediaStream is read back as a raw object and cast.
                                        MediaStream stream = (MediaStream) object.opt("1");
                                        if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                            if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                                // The sink is removed from the first video track
                                                // before the renderer is released, so the track no
                                                // longer draws into a released surface. The stream
                                                // must have at least one video track.
                                                stream.videoTracks.get(0).removeSink(adapterVideoRender.get((String) me.getKey()));
                                                adapterVideoRender.get((String) me.getKey()).release();
                                            }

                                        }
                                    }

                                }
                            }
                        }
                        // The adapter is notified once with the emptied list, then again after
                        // refilling, so old views are dropped before the new set binds.
                        adapter.notifyDataSetChanged();
                        for (int k = 0; k < partcipantList.size(); k++) {
                            // The grid shows only joined participants (status 1) that have audio
                            // or video added. For example, three joined users with one having
                            // neither still show two tiles.
                            if (partcipantList.get(k).getCallStatus() == 1 && (partcipantList.get(k).getVideoAdded() || partcipantList.get(k).getAudioAdded())) {
                                usersList.add(partcipantList.get(k));
                            }
                        }
                        updateCount = 0;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (twoUserView != null && twoUserView.getVisibility() == View.VISIBLE) {

                        // This local count shadows the timer field of the same name. It only
                        // counts participants with call status 1, and the timer's tick count is
                        // untouched.
                        int count = 0;
                        for (int i = 0; i < partcipantList.size(); i++) {
                            if (partcipantList.get(i).getCallStatus() == 1)
                                count++;
                        }
                        // With more than two joined participants, the two-user view gives way to
                        // the grid.
                        if (partcipantList != null && count > 2) {
                            twoUserView.setVisibility(View.GONE);
                            rvListOfSurfaces.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                if (usersList != null && usersList.size() > 0)
                                    usersList.clear();

                                if(initObject == null) {
                                    initObject = new JSONObject();
                                }else {
                                    initObject = new JSONObject();
                                }
                                if (videoRender != null && videoRender.size() > 0) {
                                    for (Map.Entry me : videoRender.entrySet()) {
                                        if (videoRender.get((String) me.getKey()) != null)
                                            videoRender.get((String) me.getKey()).release();
                                    }
                                }

                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {

                                    for (Map.Entry me : adapterVideoRender.entrySet()) {

                                        if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                            if (streamingObject.has((String) me.getKey())) {
                                                JSONObject object = streamingObject.optJSONObject((String) me.getKey());
                                                MediaStream stream = (MediaStream) object.opt("1");
                                                if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                    if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                                        stream.videoTracks.get(0).removeSink(adapterVideoRender.get((String) me.getKey()));
                                                        adapterVideoRender.get((String) me.getKey()).release();
                                                    }

                                                }
                                            }

                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                for (int k = 0; k < partcipantList.size(); k++) {
                                    if (partcipantList.get(k).getCallStatus() == 1 && (partcipantList.get(k).getVideoAdded() || partcipantList.get(k).getAudioAdded())) {
                                        usersList.add(partcipantList.get(k));
                                    }
                                }
                                updateCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {

                        // The two-user view is absent or hidden, so the grid is rebuilt directly.
                        if (adapter != null) {
                            if (usersList != null && usersList.size() > 0)
                                usersList.clear();

                            if(initObject == null) {
                                initObject = new JSONObject();
                            }else {
                                initObject = new JSONObject();
                            }
                            if (videoRender != null && videoRender.size() > 0) {
                                for (Map.Entry me : videoRender.entrySet()) {
                                    if (videoRender.get((String) me.getKey()) != null)
                                        videoRender.get((String) me.getKey()).release();
                                }
                            }

                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {

                                for (Map.Entry me : adapterVideoRender.entrySet()) {

                                    if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                        if (streamingObject.has((String) me.getKey())) {
                                            JSONObject object = streamingObject.optJSONObject((String) me.getKey());
                                            MediaStream stream = (MediaStream) object.opt("1");
                                            if (adapterVideoRender != null && adapterVideoRender.size() > 0) {
                                                if (!(adapterVideoRender.get((String) me.getKey()) == null)) {
                                                    stream.videoTracks.get(0).removeSink(adapterVideoRender.get((String) me.getKey()));
                                                    adapterVideoRender.get((String) me.getKey()).release();
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            for (int k = 0; k < partcipantList.size(); k++) {
                                if (partcipantList.get(k).getCallStatus() == 1 && (partcipantList.get(k).getVideoAdded() || partcipantList.get(k).getAudioAdded())) {
                                    usersList.add(partcipantList.get(k));
                                }
                            }
                            updateCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear scan over trimmed ids, so " 12" matches "12". userID and every stored id must be
     * non-null.
     */
    private boolean checkTheList(String userID) {
        boolean isAvailable = false;

        if (partcipantList != null && partcipantList.size() > 0) {
            for (int i = 0; i < partcipantList.size(); i++) {

                if (partcipantList.get(i).getUserId().trim().equals(userID.trim())) {
                    isAvailable = true;
                    break;
                }
            }
        }

        return isAvailable;
    }

    /**
     * Updates the participant matching userId, or appends one if none matches. With no usable id,
     * it updates every entry. An empty list is left unchanged in both cases.
     */
    public void updateTheParticipant(String userId, JSONObject userObject) {

        // The text "null" is treated like a missing id, because a JSON null reads back as that
        // string through optString.
        if (userId != null && !userId.trim().isEmpty() && !userId.trim().equals("null")) {
            if (partcipantList != null && partcipantList.size() > 0) {
                boolean isContained = false;
                for (int i = 0; i < partcipantList.size(); i++) {
                    // This match is exact. checkTheList trims both ids, so an id with surrounding
                    // spaces is found there but not here.
                    if (partcipantList.get(i).getUserId().equals(userId)) {

                        if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                            JSONObject profile = userObject.optJSONObject("user_profile_data");
                            partcipantList.get(i).setUserId(userObject.optString("user_id"));
                            partcipantList.get(i).setUserPic(profile.optString("avatar"));
                            partcipantList.get(i).setName(profile.optString("name"));
                            partcipantList.get(i).setIsExternalUser(1);
                            partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                            partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                            partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                            partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                            partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                            partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                            partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                            partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                            partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                            partcipantList.get(i).setHost(userObject.optInt("is_host"));
                        } else {
                            // If the profile is missing from the table, the entry keeps its old
                            // state and still counts as contained, so nothing is appended.
                            Contact contact = usersTable.getProfile(userId, WORKSPACEID);
                            if (contact != null) {
                                partcipantList.get(i).setUserPic(contact.getUserPic());
                                partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                                partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                                partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                                partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                                partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                                partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                                partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                                partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                                partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                                partcipantList.get(i).setHost(userObject.optInt("is_host"));
                                partcipantList.get(i).setisOrangeMember(contact.isOrangeMember());
                            }
                        }

                        isContained = true;
                        break;
                    }
                }
                if (!isContained) {
                    if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                        JSONObject profile = userObject.optJSONObject("user_profile_data");
                        Contact contactNew = new Contact();
                        contactNew.setUserPic(profile.optString("avatar"));
                        contactNew.setUserId(userObject.optString("user_id"));
                        contactNew.setName(profile.optString("name"));
                        contactNew.setIsExternalUser(1);

                        contactNew.setCallStatus(userObject.optInt("status"));
                        contactNew.setVideoAdded(userObject.optInt("video_active") == 1);
                        contactNew.setAudioAdded(userObject.optInt("audio_active") == 1);
                        contactNew.setAudioisMuted((userObject.optInt("audio_muted") == 1));
                        contactNew.setVideoisMuted((userObject.optInt("video_muted") == 1));
                        contactNew.setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                        contactNew.setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                        contactNew.setScreenControlActive((userObject.optInt("control_screen") == 1));
                        contactNew.setIsHost((userObject.optInt("is_host") == 1));
                        contactNew.setHost(userObject.optInt("is_host"));
                        partcipantList.add(contactNew);
                    } else {
                        // The lookup uses user_id from the object, not the userId argument, so the
                        // two should agree.
                        Contact contact = usersTable.getProfile(userObject.optString("user_id"), WORKSPACEID);

                        if (contact != null) {
                            contact.setCallStatus(userObject.optInt("status"));
                            contact.setVideoAdded(userObject.optInt("video_active") == 1);
                            contact.setAudioAdded(userObject.optInt("audio_active") == 1);
                            contact.setAudioisMuted((userObject.optInt("audio_muted") == 1));
                            contact.setVideoisMuted((userObject.optInt("video_muted") == 1));
                            contact.setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                            contact.setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                            contact.setScreenControlActive((userObject.optInt("control_screen") == 1));
                            contact.setIsHost((userObject.optInt("is_host") == 1));
                            contact.setHost(userObject.optInt("is_host"));

                            if (contact.getUserId().equals(WORKSPACE_USERID))
                                partcipantList.add(0, contact);
                            else
                                partcipantList.add(contact);
                        }
                    }
                }
            }
        } else {
            // Without a usable id, the same object is applied to every participant. In the
            // external branch, every entry ends up with the same userId, name and avatar.
            if (partcipantList != null && partcipantList.size() > 0) {
                for (int i = 0; i < partcipantList.size(); i++) {

                    if (userObject.optInt("is_external_user") == 1 || userObject.optInt("is_external") == 1) {
                        JSONObject profile = userObject.optJSONObject("user_profile_data");
                        partcipantList.get(i).setUserId(userObject.optString("user_id"));
                        partcipantList.get(i).setUserPic(profile.optString("avatar"));
                        partcipantList.get(i).setName(profile.optString("name"));
                        partcipantList.get(i).setIsExternalUser(1);
                        partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                        partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                        partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                        partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                        partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                        partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                        partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                        partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                        partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                        partcipantList.get(i).setHost(userObject.optInt("is_host"));
                    } else {

                        Contact contact = usersTable.getProfile(partcipantList.get(i).getUserId(), WORKSPACEID);
                        if (contact != null) {
                            partcipantList.get(i).setCallStatus(userObject.optInt("status"));
                            partcipantList.get(i).setVideoAdded(userObject.optInt("video_active") == 1);
                            partcipantList.get(i).setAudioAdded(userObject.optInt("audio_active") == 1);
                            partcipantList.get(i).setAudioisMuted((userObject.optInt("audio_muted") == 1));
                            partcipantList.get(i).setVideoisMuted((userObject.optInt("video_muted") == 1));
                            partcipantList.get(i).setScreenShareActive((userObject.optInt("screen_share_active") == 1));
                            partcipantList.get(i).setJointlyCodeActive((userObject.optInt("jointly_code_active") == 1));
                            partcipantList.get(i).setScreenControlActive((userObject.optInt("control_screen") == 1));
                            partcipantList.get(i).setIsHost((userObject.optInt("is_host") == 1));
                            partcipantList.get(i).setHost(userObject.optInt("is_host"));
                            partcipantList.get(i).setUserPic(contact.getUserPic());
                            partcipantList.get(i).setisOrangeMember(contact.isOrangeMember());

                        }
                    }
                }
            }
        }
    }

    /**
     * Sends message 1 to the preview page handler. Nothing happens when no handler is registered.
     */
    private void stopServices() {
        if (HandlerHolder.previewpage != null)
            HandlerHolder.previewpage.sendEmptyMessage(1);
    }




    /**
     * Starts the once-a-second call clock that also ends an idle call at tick 30.
     */
    private void setTimer() {
        try {
            try {
                if (timer == null)
                    timer = new Timer();

                // Each call schedules another task on the same Timer. Calling it twice makes count
                // advance twice per second. The first tick comes after one second, then one per
                // second.
                timer.scheduleAtFixedRate(new TimerTask() {
                    public void run() {
                        // Ticks run on the Timer thread. The TextView update and disconnect are
                        // posted to the main looper because views must be touched on the UI
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {


                                // count++ passes the old value, so the first tick shows
                                // calculateTime(0) and leaves count at 1. After 30 ticks, about 30
                                // seconds, count is 30.
                                String timeSpend = Helper.getInstance().calculateTime(count++);
                                if (tvCallTime != null) {
                                    tvCallTime.setText(timeSpend);
                                }
                                // Ends the call after 30 ticks unless waiting for more or streaming video
                                if (count == 30) {
                                    if (!waitformore && !isvideostreaming)
                                        disconnect(true);
                                }

                            }
                        });
                    }
                }, 1000, 1000);
            } catch (OutOfMemoryError o) {
                o.printStackTrace();
            }
        } catch (Exception e) {
            // A Timer that has been cancelled rejects new tasks with IllegalStateException. That
            // lands here, is printed, and the call runs without a clock.
            e.printStackTrace();
        }
    }


}
