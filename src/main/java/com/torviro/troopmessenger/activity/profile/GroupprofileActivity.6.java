package com.torviro.troopmessenger.activity.profile;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.Notifcationmanager;
import com.torviro.troopmessenger.Helper.NotificationHelper;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.model.LocationSharingModel;
import com.torviro.troopmessenger.receiver.AlarmReceiver;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles socket events for location tracking, private chat, permissions and workspace membership
 * while this screen is open. GROUP_TYPE, WORKSPACEID, WORKSPACEUSERID and SELF_ROLE are static, so
 * every instance and other classes share one value.
 */
public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {
    SharedPreferences sharedPreferences;
    /**
     * This stays -1 until the first location-tracking permission event stores its "type", and it
     * is then passed with the tracked user's data.
     */
    int locationTrackingRequestType = -1;
    public static int GROUP_TYPE;
    public static String WORKSPACEID;
    public static String WORKSPACEUSERID;
    public static int SELF_ROLE;
    TextView count_members;
    boolean showmembercount = true;
    private Socket mSocket;

    UsersTable usersTable;
    String alaram_id = "";
    public static boolean showMemberList=true;


    @Override
    protected void locationTrackingPermission(JSONObject locationTrackingPermissionJsonObject) {
        try {
            alaram_id = WORKSPACEUSERID;
            String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, locationTrackingPermissionJsonObject.optString("workspace_id"));
            String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

            // The other party is picked in this order: entity_id unless it is our own id,
            // otherwise user_id unless it is our own id. If both match, alaram_id keeps
            // WORKSPACEUSERID from the line above.
            if (locationTrackingPermissionJsonObject != null && !locationTrackingPermissionJsonObject.optString("entity_id").equals(WORKSPACEUSERID)) {

                alaram_id = locationTrackingPermissionJsonObject.optString("entity_id");

            } else if (!locationTrackingPermissionJsonObject.optString("user_id").equals(WORKSPACEUSERID)) {

                alaram_id = locationTrackingPermissionJsonObject.optString("user_id");

            }

            locationTrackingRequestType = locationTrackingPermissionJsonObject.optInt("type");

            // Any existing alarm for this user is cancelled before a new one may be set. This
            // keeps repeated permission events from stacking alarms.
            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, alaram_id, 1, workspaceId, userId, true);


            if (locationTrackingPermissionJsonObject.optInt("permission") == 1) {
                setTheLocationTrackingAlaramManager(locationTrackingPermissionJsonObject.optString("start_time"), locationTrackingPermissionJsonObject.optString("time"), alaram_id, workspaceId, userId, locationTrackingPermissionJsonObject);// set the recurring alaram
            }

            Helper.getInstance().clearTheBurnoutNotification(String.valueOf(alaram_id), GroupprofileActivity.this, true, workspaceId);// clear the burn list notification

            // Any non-zero permission keeps the user active with that status, and 0 removes the
            // entry.
            if (locationTrackingPermissionJsonObject.optInt("permission") != 0) {
                updateTheLocationTrackingListModel(alaram_id, true, locationTrackingPermissionJsonObject.optInt("permission"), workspaceId, userId);
            } else {
                updateTheLocationTrackingListModel(alaram_id, false, locationTrackingPermissionJsonObject.optInt("permission"), workspaceId, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void stopLocationTracking(JSONObject stopLocationTrackingObject) {
        if (stopLocationTrackingObject != null) {
            try {
                // Stop handling runs on a worker thread. UI updates inside it go through handler
                // messages, not direct view access.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateTheLocationTrackingStatus(stopLocationTrackingObject);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void socketEmitStopLocationTracking(Alarm alarm) {
        try {
            if (alarm != null) {
                JSONObject locationTrackingObject = new JSONObject();
                locationTrackingObject.put("entity_id", alarm.getId());
                locationTrackingObject.put("workspace_id", alarm.getWorkspaceId());


                // The map screen is told to stop before the socket emit, so it updates even if the
                // emit fails.
                if (HandlerHolder.mapUiHandler != null) {
                    HandlerHolder.mapUiHandler.obtainMessage(1119, alarm).sendToTarget();
                }


                // The ack's content is not acted on. Local list, alarm and burnout-alarm cleanup
                // below runs right away without waiting for the server.
                mSocket.emit("stop_location_tracking", locationTrackingObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        try {
                            JSONObject responseObject = (JSONObject) args[0];

                            if (responseObject != null) {
                                responseObject.optBoolean("success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            updateTheLocationTrackingListModel(String.valueOf(alarm.getId()), false, 0, alarm.getWorkspaceId(), alarm.getWorkspaceUserid());
            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, String.valueOf(alarm.getId()), 1, alarm.getWorkspaceId(), alarm.getWorkspaceUserid(), true);
            Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, String.valueOf(alarm.getId()), 1, alarm.getWorkspaceId(), alarm.getWorkspaceUserid(), true);
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    private void updateTheLocationTrackingStatus(JSONObject stopLocationTrackingObject) {
        if (stopLocationTrackingObject != null) {
            try {


                if (HandlerHolder.mapUiHandler != null) {
                    // The map screen receives the raw event first, before any id resolution that
                    // might throw.
                    HandlerHolder.mapUiHandler.obtainMessage(107, stopLocationTrackingObject).sendToTarget();
                }


                String workspaceUserId = "";

                String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, stopLocationTrackingObject.optString("workspace_id"));

                String usreId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                // Here the ids are compared with the id resolved from the workspace, not with
                // WORKSPACEUSERID. If both match, workspaceUserId stays "" and the list update
                // below ignores it.
                if (!stopLocationTrackingObject.optString("entity_id").equals(usreId)) {
                    workspaceUserId = stopLocationTrackingObject.optString("entity_id");

                } else if (!stopLocationTrackingObject.optString("user_id").equals(usreId)) {

                    workspaceUserId = stopLocationTrackingObject.optString("user_id");
                }

                int permission = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and above the notification is found by its tag
                    // "<workspaceId>_<userId>_1". For example, workspace 5 and user 42 give
                    // "5_42_1".
                    String addTAG = workspaceId + "_" + workspaceUserId + "_1";
                    Helper.getInstance().checkAndUpdateTheNotifications(GroupprofileActivity.this, workspaceUserId, addTAG);
                } else {
                    // Below Android M the notification is cancelled by a numeric id, which is the
                    // user id plus 99999. For example, user 42 maps to id 100041. A non-numeric id
                    // throws here, and the catch then skips every cleanup step below.
                    Notifcationmanager.getNotifcationManager(GroupprofileActivity.this).cancel(Integer.parseInt(workspaceUserId) + 99999);
                }

                Helper.getInstance().removeTheObjectFromLocationTrackingUserArray(GroupprofileActivity.this, workspaceUserId);

                updateTheLocationTrackingListModel(workspaceUserId, false, permission, workspaceId, usreId);

                Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, workspaceUserId, 1, workspaceId, usreId, true);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, workspaceUserId, 1, workspaceId, usreId, true);


                // Message 42 is posted only after the tracking list and both alarms for this user
                // have been cleared.
                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(42).sendToTarget();
                }


                Helper.getInstance().clearTheBurnoutNotification(workspaceUserId, GroupprofileActivity.this, true, workspaceId);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initLocationTracking(JSONObject initLocationTrackingObject) {
        if (initLocationTrackingObject != null) {

            try {

                String workspaceId = initLocationTrackingObject.optString("workspace_id");

                workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, workspaceId);
                String recevierId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                String workspaceUserId = "";

                // This handler checks user_id before entity_id, the reverse order of the
                // permission handlers. A missing key reads as "" and is never null, so it can be
                // selected when it differs from WORKSPACEUSERID.
                if (initLocationTrackingObject.optString("user_id") != null && !initLocationTrackingObject.optString("user_id").equals(WORKSPACEUSERID)) {
                    workspaceUserId = initLocationTrackingObject.optString("user_id");
                } else if (initLocationTrackingObject.optString("entity_id") != null && !initLocationTrackingObject.optString("entity_id").equals(WORKSPACEUSERID)) {
                    workspaceUserId = initLocationTrackingObject.optString("entity_id");
                }


                int type = initLocationTrackingObject.optInt("type");
                // Status 2 is recorded on init, here and in initPrivateChat. The last argument of
                // startTheCountDownTimer is true for location tracking and false for private chat.
                updateTheLocationTrackingListModel(workspaceUserId, true, 2, workspaceId, recevierId);
                NotificationHelper.getInstance().pushLocationTrackingNotification(GroupprofileActivity.this, workspaceUserId, 1, 0, workspaceId, type);
                startTheCountDownTimer("", workspaceUserId, workspaceId, recevierId, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTheLocationTrackingAlaramManager(String startTime, String time, String alaramId, String workspaceId, String wsUerId, JSONObject locationTrackingObject) {

        try {

            // A missing, blank or literal "null" start time falls back to now. It is formatted
            // with the same pattern so the parse below round-trips.
            if (startTime == null || startTime.trim().isEmpty() || startTime.trim().equals("null")) {
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = simpleDateFormat1.format(Calendar.getInstance().getTime());
                startTime = currentDate;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(startTime);


            JSONObject observerObject = new JSONObject();
            JSONArray locationTrackingdataArray = new JSONArray();

            // Request type 2 attaches this device's stored device_id. Any other type sends an
            // empty string.
            String requestType = locationTrackingObject.optInt("request_type") == 2 ? sharedPreferences.getString("device_id", "") : "";
            addTheTrackingUserData(startTime, time, workspaceId, wsUerId, alaramId, locationTrackingRequestType, requestType);

            Alarm alarm = new Alarm();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The "time" field is a duration in minutes from the start time, and it must parse as
            // an integer. For example, a start of 10:00:00 with time "30" fires the alarm at
            // 10:30:00.
            calendar.add(Calendar.MINUTE, Integer.parseInt(time));
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setId(alaramId);
            alarm.setWorkspaceUserid(wsUerId);
            alarm.setWorkspaceId(workspaceId);
            alarm.setUserID(alaramId);
            alarm.setEntityType(1);
            alarm.setAlarmActive(true);
            alarm.setRemainderTime(false);
            alarm.setLocationTracking(true);
            AlarmReceiver.setReminderAlarm(GroupprofileActivity.this, alarm);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps AppSocket.activeLocationTrackingUsersList in step with a tracking event. An existing
     * entry matched by entity id is removed when inactive, or has its status updated when active.
     * Otherwise a new entry is appended. A blank or "null" id does nothing. Message 41 is posted
     * after every accepted id.
     */
    private void updateTheLocationTrackingListModel(String workSpaceUserID, boolean active, int permission, String workspaceID, String user_id) {
        if (workSpaceUserID != null && !workSpaceUserID.trim().isEmpty() && !workSpaceUserID.trim().equals("null")) {
            boolean isAlreadyExist = false;

            if (AppSocket.activeLocationTrackingUsersList != null && AppSocket.activeLocationTrackingUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeLocationTrackingUsersList.size(); i++) {
                    if (AppSocket.activeLocationTrackingUsersList.get(i).getEntityId().equals(workSpaceUserID)) {
                        if (!active) {
                            // Removing by index inside the loop is only valid because the break
                            // right after it stops iteration before the shifted indices are used.
                            AppSocket.activeLocationTrackingUsersList.remove(i);
                        } else if (active) {
                            AppSocket.activeLocationTrackingUsersList.get(i).setStatus(permission);
                        }

                        isAlreadyExist = true;
                        break;
                    }
                }
            }

            // A new entry is added even when active is false, with userActive set to false. So an
            // inactive event for an unknown user still creates a list entry.
            if (!isAlreadyExist) {
                LocationSharingModel locationSharingModel = new LocationSharingModel();
                locationSharingModel.setEntityId(workSpaceUserID);
                locationSharingModel.setEntityType(1);
                locationSharingModel.setStatus(permission);
                locationSharingModel.setUserId(user_id);
                locationSharingModel.setUserActive(active);
                locationSharingModel.setWorkspaceId(workspaceID);
                locationSharingModel.setWorkspaceUserid(user_id);
                AppSocket.activeLocationTrackingUsersList.add(locationSharingModel);

            }

            try {
                JSONObject userObject = new JSONObject();
                userObject.put("entity_id", workSpaceUserID);
                userObject.put("entity_type", 1);
                userObject.put("active", active);
                userObject.put("status", permission);
                userObject.put("workspace_id", workspaceID);
                userObject.put("workspace_userid", user_id);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(41, userObject).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onSocketUserUpdate(JSONObject userUpdateJsonObject) {

        if (userUpdateJsonObject != null) {
            try {
                if (usersTable == null) {
                    usersTable = UsersTable.getInstance(GroupprofileActivity.this);
                }
                JSONObject userObject = userUpdateJsonObject.optJSONObject("user");
                if (userObject != null) {
                    usersTable.updateTheUser(userObject);
                }

                if (HandlerHolder.newmessageUiHandler != null) {
                    // Message 44 is posted even when the event has no "user" object, so the
                    // receiver gets a null obj.
                    HandlerHolder.newmessageUiHandler.obtainMessage(44, userObject).sendToTarget();

                }
                checkWhichActivityOpenToUpdateUSerdata(userObject);
                checkandStopTheVideoAudioScreenShare(userObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkandStopTheVideoAudioScreenShare(JSONObject userObject) {
        if (userObject != null)
            try {
                String workspaceId = userObject.optString("workspace_id");
                workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, workspaceId);
                if (workspaceId != null && !workspaceId.trim().isEmpty() && !workspaceId.trim().equals("null")) {
                    checkTheAudioandVideoCall(workspaceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    @Override
    protected void onSocketPermissionUpdated(JSONObject socketPermissionUpdated) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(46, socketPermissionUpdated).sendToTarget();
            }
            permissionUpdate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void permissionUpdate() {
        String permissionTag = "";
        // GROUP_TYPE 0 selects permission tag "2", and every other type selects "24".
        if (GROUP_TYPE == 0) {
            permissionTag = "2";
        }else {
            permissionTag = "24";
        }
        // The permissions for this workspace come from AppSocket.permissionObject keyed by
        // WORKSPACEID. showMemberList is static, so other classes read the value set here.
        showmembercount = Helper.getInstance().groupMemberControlls(AppSocket.permissionObject.optJSONObject(WORKSPACEID), String.valueOf(SELF_ROLE), GROUP_TYPE,
                permissionTag,"members_count");
        showMemberList = Helper.getInstance().groupMemberControlls(AppSocket.permissionObject.optJSONObject(WORKSPACEID), String.valueOf(SELF_ROLE), GROUP_TYPE,
                permissionTag,"members_list");
        // count_members is null until the view is bound. The visibility change is posted to the UI
        // thread because socket callbacks can arrive on other threads.
        if (count_members != null)
            runOnUiThread(new Runnable() {

                public void run() {
                    count_members.setVisibility(showmembercount ? View.VISIBLE : View.GONE);

                }
            });

    }

    @Override
    protected void onSocketGlobalPermissionUpdated(JSONObject socketGlobalPermissionUpdated) {
        try {
            if (HandlerHolder.newmessageUiHandler != null) {
                HandlerHolder.newmessageUiHandler.obtainMessage(46, socketGlobalPermissionUpdated).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    protected void onSocketIsorangeMemberremoved(JSONObject socketIsorangeMemberremovedJsonObject) {
        if (socketIsorangeMemberremovedJsonObject != null) {
            try {
                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(GroupprofileActivity.this);
                }

                workspaceTable.removeTheorangeMember(socketIsorangeMemberremovedJsonObject);

                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(32).sendToTarget();
                }

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(48).sendToTarget();
                }

                String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, socketIsorangeMemberremovedJsonObject.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

                // The inner try keeps a failure while notifying call screens from skipping the
                // alarm and workspace data cleanup that follows.
                try {
                    JSONObject removeForwardContactObject = new JSONObject();
                    removeForwardContactObject.put("workspace_id", workspaceId);
                    removeForwardContactObject.put("share_user_id", userId);

                    if (Helper.isConf) {
                        if (HandlerHolder.videoConferenceHandler != null) {
                            HandlerHolder.videoConferenceHandler.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                    if (Helper.isInVideoPreview || Helper.isInCall) {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }
                    if (Helper.isInAudioPreview || Helper.isInAudioCall) {
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                    if (Helper.isInScreenPreview || Helper.isScreenShare) {
                        if (HandlerHolder.screenShareViewer != null) {
                            HandlerHolder.screenShareViewer.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                    if (Helper.iscallPreview || Helper.isInCall) {
                        // This adds remote_user_id to the same object already handed to the
                        // conference, video, audio and screen-share handlers, so any of them that
                        // reads it later also sees the key. Only the call preview and caller view
                        // are meant to receive it.
                        removeForwardContactObject.put("remote_user_id", userId);

                        if (HandlerHolder.callPreview != null) {
                            HandlerHolder.callPreview.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                        if (HandlerHolder.callerView != null) {
                            HandlerHolder.callerView.obtainMessage(126, removeForwardContactObject).sendToTarget();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Alarms are removed before the workspace data is cleared, while the workspace id
                // and user id are still resolvable.
                removeTheBurnoutAndLocationUserAlarams(workspaceId, userId);
                removeAllTheDataRelatedWorkspaceid(workspaceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    @Override
    protected void onSocketIsorangeMemberAdded(JSONObject socketIsorangeMemberAddedJsonObject) {
        if (socketIsorangeMemberAddedJsonObject != null) {

            try {
                if (workspaceTable == null) {
                    workspaceTable = WorkspaceTable.getInstance(GroupprofileActivity.this);
                }

                workspaceTable.addTheorangeMember(socketIsorangeMemberAddedJsonObject);
                // This passes the raw workspace_id from the event, not the id resolved through
                // getTheWorkspaceid.
                getTheAllDataFromWorkspaceID(socketIsorangeMemberAddedJsonObject.optString("workspace_id"));
                if (HandlerHolder.applicationHandler != null) {
                    HandlerHolder.applicationHandler.obtainMessage(32).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void initPrivateChat(JSONObject initLocationTrackingObject) {
        if (initLocationTrackingObject != null) {

            try {

                String workspaceId = initLocationTrackingObject.optString("workspace_id");

                workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, workspaceId);
                String recevierId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                String workspaceUserId = "";

                if (initLocationTrackingObject.optString("user_id") != null && !initLocationTrackingObject.optString("user_id").equals(recevierId)) {
                    workspaceUserId = initLocationTrackingObject.optString("user_id");
                } else if (initLocationTrackingObject.optString("entity_id") != null && !initLocationTrackingObject.optString("entity_id").equals(recevierId)) {
                    workspaceUserId = initLocationTrackingObject.optString("entity_id");
                }

                updateTheBURNlistModel(workspaceUserId, true, 2, workspaceId, recevierId);
                NotificationHelper.getInstance().pushPrivateChatNotification(GroupprofileActivity.this, workspaceUserId, 1, 0, workspaceId);
                startTheCountDownTimer("", workspaceUserId, workspaceId, recevierId, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void privateChatPermission(JSONObject PrivateChatPermissionJsonObject) {
        try {
            alaram_id = WORKSPACEUSERID;

            String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, PrivateChatPermissionJsonObject.optString("workspace_id"));
            String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);

            // Private chat compares against the resolved workspace user id, whereas the location
            // handler compares against the static WORKSPACEUSERID.
            if (PrivateChatPermissionJsonObject != null && !PrivateChatPermissionJsonObject.optString("entity_id").equals(userId)) {
                alaram_id = PrivateChatPermissionJsonObject.optString("entity_id");

            } else if (!PrivateChatPermissionJsonObject.optString("user_id").equals(userId)) {
                alaram_id = PrivateChatPermissionJsonObject.optString("user_id");
            }

            // The last argument is false here and true in the location-tracking path, which keeps
            // the two alarm kinds apart for the same user. Cancelling and clearing come before any
            // new alarm is set.
            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, alaram_id, 1, workspaceId, userId, false);

            Helper.getInstance().clearTheBurnoutNotification(alaram_id, GroupprofileActivity.this, false, workspaceId);

            if (PrivateChatPermissionJsonObject.optInt("permission") == 1) {
                setTheAlaramManager(PrivateChatPermissionJsonObject.optString("start_time"), PrivateChatPermissionJsonObject.optString("time"), alaram_id, workspaceId, userId);
            }

            if (PrivateChatPermissionJsonObject.optInt("permission") != 0) {
                updateTheBURNlistModel(alaram_id, true, PrivateChatPermissionJsonObject.optInt("permission"), workspaceId, userId);
            } else {
                updateTheBURNlistModel(alaram_id, false, PrivateChatPermissionJsonObject.optInt("permission"), workspaceId, userId);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void endPrivateChat(JSONObject endprivateChatObject) {
        if (endprivateChatObject != null) {
            try {
                // Burnout cleanup runs on a worker thread, so this socket callback returns
                // immediately.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateTheBurnoutMessages(endprivateChatObject);
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void allBurnoutUserList(final JSONObject burnouUserListJSONObject) {
        try {
            if (burnouUserListJSONObject != null) {
                if (burnouUserListJSONObject.optBoolean("success")) {
                    if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {
                        // The list is cleared in place rather than replaced, so holders of the
                        // same list instance see the refresh. A response with success false leaves
                        // the list untouched.
                        AppSocket.activeBurnOutUsersList.clear();
                    }
                    JSONArray burnoutListUsersArray = burnouUserListJSONObject.optJSONArray("data");
                    if (burnoutListUsersArray != null && burnoutListUsersArray.length() > 0) {
                        for (int i = 0; i < burnoutListUsersArray.length(); i++) {
                            BurnListModel burnListModel = new BurnListModel();
                            burnListModel.setStatus(burnoutListUsersArray.optJSONObject(i).optInt("status"));


                            String workspaceId = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, burnoutListUsersArray.optJSONObject(i).optString("workspace_id"));
                            String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceId);
                            // The raw workspace_id from the event is stored, while userId comes
                            // from the resolved workspace id.
                            burnListModel.setWorkspaceId(burnoutListUsersArray.optJSONObject(i).optString("workspace_id"));
                            burnListModel.setUserId(userId);

                            // The entity is user_id unless that is our own id, in which case
                            // entity_id is used.
                            if (burnoutListUsersArray.optJSONObject(i).optString("user_id") != null && !burnoutListUsersArray.optJSONObject(i).optString("user_id").equals(userId)) {
                                burnListModel.setEntityId(burnoutListUsersArray.optJSONObject(i).optString("user_id"));
                            } else {
                                burnListModel.setEntityId(burnoutListUsersArray.optJSONObject(i).optString("entity_id"));
                            }

                            burnListModel.setEntityType(1);
                            AppSocket.activeBurnOutUsersList.add(burnListModel);

                        }
                    }

                    // Message 35 is sent after any successful response, even when data is empty
                    // and the list was just cleared.
                    if (HandlerHolder.newmessageUiHandler != null) {
                        HandlerHolder.newmessageUiHandler.obtainMessage(35).sendToTarget();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
