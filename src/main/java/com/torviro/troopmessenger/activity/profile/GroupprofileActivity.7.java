package com.torviro.troopmessenger.activity.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helper.NotificationHelper;
import com.torviro.troopmessenger.activity.chat.BaseActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.dialog.PermissionDialog;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.model.BurnListModel;
import com.torviro.troopmessenger.receiver.AlarmReceiver;
import com.torviro.troopmessenger.service.AudioCallingService;
import com.torviro.troopmessenger.service.CallService;
import com.torviro.troopmessenger.service.VideoCallingService;
import com.torviro.troopmessenger.socket.AppSocket;

import io.socket.client.Ack;
import io.socket.client.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupprofileActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnTouchListener, PermissionDialog.DialgActionsListener {
    public static String WORKSPACEID;
    SimpleFragmentPagerAdapter adapter;
    ConversationTable conversationTable;
    private Socket mSocket;
    SharedPreferences sharedPreferences;
    TabLayout tabLayout;
    ViewPager viewPager;
    private boolean is_burnout_active = false;
    int reconnected_time_count = 0;
    Timer calculateTimerfor30 = null;

    /**
     * Blank, null or "null" send_time is treated as now. A positive result from the helper
     * schedules the 30-second reminder; zero or negative cancels it. Any exception is only logged.
     */
    private void startTheCountDownTimer(String send_time, String entity_id, String workspace_id, String workspace_userId, boolean is_private) {
        try {
            reconnected_time_count = 0;
            calculateTimerfor30 = new Timer();
            if (send_time == null || send_time.trim().isEmpty() || send_time.trim().equals("null") || send_time.trim().equals("")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                send_time = dateFormat.format(cal.getTime());
            }

            long seconds = Helper.getInstance().returnThesocnds(send_time, 30L);

            if (seconds > 0) {
                setRemaindercountDownTimer(entity_id, 1, workspace_id, workspace_userId, is_private);

            } else {
                try {
                    Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, entity_id, 1, workspace_id, workspace_userId, is_private);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current time is formatted and parsed back to drop milliseconds. At 10:15:42.730 the
     * alarm is set for 10:16:12.000.
     */
    private void setRemaindercountDownTimer(String userId, int entity_type, String workspace_id, String workspace_userId, boolean is_private) {
        try {
            Alarm alarm = new Alarm();
            alarm.setId(userId);
            alarm.setUserID(userId);
            alarm.setEntityType(entity_type);


            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date current_Date = dateFormat.parse(currentDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(current_Date);

            alarm.setWorkspaceId(workspace_id);
            alarm.setWorkspaceUserid(workspace_userId);

            // reminder fires 30 seconds from now
            calendar.add(Calendar.SECOND, 30);
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setAlarmActive(true);
            // The reminder flag is true here and false for the alarm built in setTheAlaramManager,
            // which keeps this 30-second reminder apart from that one.
            alarm.setRemainderTime(true);
            AlarmReceiver.setReminderAlarm(GroupprofileActivity.this, alarm);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Local cleanup runs before the emit: alarms cancelled and burn list entry removed. It
     * therefore happens even when the socket is missing or disconnected. finishTheBurnout runs
     * only on a successful ack.
     */
    private void emitBurnoutEvnetToStopPrivateChat(String userId, String workspaceId, String recieverWorkspaceId) {

        try {
            JSONObject object = new JSONObject();
            object.put("entity_id", userId);
            object.put("workspace_id", workspaceId);

            Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, WORKSPACEID, 1, workspaceId, recieverWorkspaceId, false);
            Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, WORKSPACEID, 1, workspaceId, recieverWorkspaceId, false);
            updateTheBURNlistModel(userId, false, 0, workspaceId, recieverWorkspaceId);

            if (mSocket != null) {
                if (mSocket.connected()) {

                    mSocket.emit("end_private_chat", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                // A first ack argument that is not a JSONObject throws here and is
                                // caught below, so finishTheBurnout is skipped.
                                JSONObject obj = (JSONObject) args[0];
                                if (obj != null) {
                                    if (obj.optBoolean("success")) {
                                        finishTheBurnout();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the flag and drops the timer reference after cancelling, so a second call does
     * nothing to the timer.
     */
    private void finishTheBurnout() {
        try {
            is_burnout_active = false;
            if (calculateTimerfor30 != null) {
                calculateTimerfor30.cancel();
                calculateTimerfor30 = null;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries are matched by entity id, and only the first match is touched. With is_plus false
     * the match is removed; with is_plus true only its status changes. With no match a new entry
     * is appended even when is_plus is false, and its status is 1 or 0 from is_plus, ignoring the
     * status argument. A blank or "null" entity_id changes nothing and posts no message.
     */
    private void updateTheBURNlistModel(String entity_id, boolean is_plus, int status, String workspace_id, String workspace_userid) {
        if (entity_id != null && !entity_id.trim().isEmpty() && !entity_id.trim().equals("null")) {
            boolean is_exit = false;
            if (AppSocket.activeBurnOutUsersList != null && AppSocket.activeBurnOutUsersList.size() > 0) {
                for (int i = 0; i < AppSocket.activeBurnOutUsersList.size(); i++) {
                    if (AppSocket.activeBurnOutUsersList.get(i).getEntityId().equals(entity_id)) {
                        is_exit = true;
                        if (!is_plus) {
                            // Removing at i is safe only because the loop breaks right after.
                            AppSocket.activeBurnOutUsersList.remove(i);
                        } else {
                            AppSocket.activeBurnOutUsersList.get(i).setStatus(status);
                        }

                        break;
                    }
                }
            }

            if (!is_exit) {
                BurnListModel burnListModel = new BurnListModel();
                burnListModel.setEntityId(entity_id);
                burnListModel.setEntityType(1);
                if (is_plus) {
                    burnListModel.setStatus(1);
                } else {
                    burnListModel.setStatus(0);
                }
                burnListModel.setUserId(workspace_userid);
                burnListModel.setUserActive(is_plus);
                burnListModel.setWorkspaceId(workspace_id);
                burnListModel.setWorkspaceUserid(workspace_userid);
                AppSocket.activeBurnOutUsersList.add(burnListModel);
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("entity_id", entity_id);
                jsonObject.put("entity_type", 1);
                jsonObject.put("active", is_plus);
                jsonObject.put("status", status);
                jsonObject.put("workspace_id", workspace_id);
                jsonObject.put("workspace_userid", workspace_userid);
                if (HandlerHolder.newmessageUiHandler != null) {
                    // This is posted whether the entry was added, updated or removed, so the UI
                    // always sees the final active and status values.
                    HandlerHolder.newmessageUiHandler.obtainMessage(36, jsonObject).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every stored entry whose user_id matches is updated, not only the first. A new entry is
     * added only when none match. The alarm fires Reminder_time minutes after start_time: start
     * "10:00:00" with Reminder_time "15" gives 10:15:00 on that day. A blank or "null" start_time
     * means now.
     */
    private void setTheAlaramManager(String start_time, String Reminder_time, String user_id, String workspace_id, String workspace_userId) {
        try {

            if (start_time == null || start_time.trim().isEmpty() || start_time.trim().equals("null")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                start_time = dateFormat.format(cal.getTime());
            }

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(start_time);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            boolean is_exist = false;
            // A missing, blank or literal "null" stored value starts a fresh array instead of
            // parsing it.
            if (sharedPreferences != null && sharedPreferences.getString("burnout_users_array", "") != null && !sharedPreferences.getString("burnout_users_array", "").trim().isEmpty() && !sharedPreferences.getString("burnout_users_array", "").equals("null")) {
                String array = sharedPreferences.getString("burnout_users_array", "");
                jsonArray = new JSONArray(array);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i).optString("user_id").equals(user_id)) {
                            is_exist = true;
                            jsonObject = jsonArray.optJSONObject(i);
                            jsonObject.put("start_time", start_time);
                            jsonObject.put("time", Reminder_time);
                        }
                    }
                }
            }

            if (!is_exist) {
                jsonObject.put("user_id", user_id);
                jsonObject.put("entity_type", 1);
                jsonObject.put("start_time", start_time);
                jsonObject.put("time", Reminder_time);
                jsonObject.put("workspace_id", workspace_id);
                jsonObject.put("workspace_id", workspace_userId);
                jsonObject.put("privateChart", true);

                jsonArray.put(jsonObject);
            }
            // The array is saved before Reminder_time is parsed. A non-numeric Reminder_time
            // throws below after this write, so the entry is stored but no alarm is set.
            sharedPreferences.edit().putString("burnout_users_array", jsonArray.toString()).apply();

            Alarm alarm = new Alarm();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // Reminder_time is given in minutes
            calendar.add(Calendar.MINUTE, Integer.parseInt(Reminder_time));
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setId(user_id);
            alarm.setUserID(user_id);
            alarm.setWorkspaceId(workspace_id);
            alarm.setWorkspaceUserid(workspace_userId);
            alarm.setEntityType(1);
            alarm.setAlarmActive(true);
            alarm.setLocationTracking(false);
            alarm.setRemainderTime(false);
            AlarmReceiver.setReminderAlarm(GroupprofileActivity.this, alarm);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the other party. If entity_id differs from our own user id it is used, else user_id if
     * that differs, else it stays empty. The stored array, burn list, database and both alarms are
     * then cleared for that id before message 34 is posted.
     */
    private void updateTheBurnoutMessages(JSONObject jsonObject) {
        if (jsonObject != null) {

            try {
                String entity_id = "";
                String workspace_id = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, jsonObject.optString("workspace_id"));
                String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workspace_id);

                // If both ids equal our own user id, entity_id stays empty and the cleanup below
                // runs with an empty id.
                if (!jsonObject.optString("entity_id").equals(user_id)) {
                    entity_id = jsonObject.optString("entity_id");
                } else if (!jsonObject.optString("user_id").equals(user_id)) {
                    entity_id = jsonObject.optString("user_id");
                }

                Helper.getInstance().clearTheBurnoutNotification(entity_id, GroupprofileActivity.this, false, workspace_id);
                Helper.getInstance().removeTheObjectFromBurnoutUserArray(GroupprofileActivity.this, entity_id);
                updateTheBURNlistModel(entity_id, false, 0, workspace_id,user_id);
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
                }

                conversationTable.updateTheBurnoutMessages(entity_id, 1, workspace_id,user_id);

                Helper.getInstance().cancelTheRemainderAlarm(GroupprofileActivity.this, entity_id, 1, workspace_id, user_id, false);
                Helper.getInstance().cancleTheBurnoutOutTimeAlarm(GroupprofileActivity.this, entity_id, 1, workspace_id, user_id, false);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(34, workspace_id).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void deleteMessageIdsFromDB(JSONObject jsonObject, int which_type) {
        if (jsonObject != null) {
            if (conversationTable == null) {
                conversationTable = ConversationTable.getInstance(GroupprofileActivity.this);
            }

            JSONArray jsonArray = jsonObject.optJSONArray("message_id");
            String workSpaceID = Helper.getInstance().getTheWorkspaceid(GroupprofileActivity.this, jsonObject.optString("workspace_id"));
            String user_id = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceID);
            JSONObject object = new JSONObject();
            try {
                if (which_type == 2) {
                    object.put("name", jsonObject.optString("member_name"));
                    object.put("user_id", jsonObject.optString("user_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversationTable.updateTheMessageStatus(jsonArray, which_type, workSpaceID, user_id, object);

            if (HandlerHolder.newmessageUiHandler != null) {
                if (which_type == 0) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(77, jsonObject).sendToTarget();
                } else if (which_type == 2) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(78, jsonObject).sendToTarget();

                }
            }

            if (HandlerHolder.conversationHandler != null) {
                if (which_type == 0) {
                    HandlerHolder.conversationHandler.obtainMessage(77, jsonObject).sendToTarget();

                } else if (which_type == 2) {
                    HandlerHolder.conversationHandler.obtainMessage(78, jsonObject).sendToTarget();

                }
            }
            if (HandlerHolder.imageviewHandler != null) {
                if (which_type == 2) {
                    HandlerHolder.imageviewHandler.obtainMessage(77, jsonObject).sendToTarget();
                }
                if (which_type == 0) {
                    HandlerHolder.imageviewHandler.obtainMessage(77, jsonObject).sendToTarget();
                }
            }
            // Reply objects are updated per message id off the UI thread, after the handlers have
            // already been told.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateTheDELETEandRECALLmessages(jsonArray, which_type, workSpaceID, object);
                }
            }).start();


            if (which_type == 2) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The 2-second wait runs on its own thread so the UI thread is not
                            // blocked before notifications are rebuilt.
                            Thread.sleep(2000);
                            NotificationHelper.getInstance().sendNotifications(GroupprofileActivity.this, false, true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


        }


    }

    private void updateTheDELETEandRECALLmessages(JSONArray jsonArray, int which_type, String workspaceId, JSONObject jsonObject) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    conversationTable.updateTheReplyObject(jsonArray.get(i).toString(), which_type, workspaceId, jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A failed package lookup leaves version null, and org.json put drops a null value, so
     * app_version is then absent. Nothing is sent unless the socket is connected.
     */
    private void emitVersionMamangement() {

        try {

            if (mSocket != null) {
                if (mSocket.connected()) {
                    String version = null;
                    try {
                        PackageInfo pInfo = GroupprofileActivity.this.getPackageManager().getPackageInfo(GroupprofileActivity.this.getPackageName(), 0);
                        version = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    JSONObject object = new JSONObject();
                    object.put("app_version", version);
                    object.put("workspace_id", WORKSPACEID);
                    mSocket.emit("version_management", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject jsonObject = (JSONObject) args[0];
                            // The raw reply is kept before branching. A non-success reply marks
                            // the version as acceptable and carries on with callingEvents instead
                            // of checking for an update.
                            AppSocket.appversionObject = jsonObject;
                            if (jsonObject.optBoolean("success")) {
                                checkTheServerUpdate(jsonObject);

                            } else {
                                AppSocket.version_is_ok = true;
                                callingEvents();
                            }

                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void stopScreenSharing(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!Helper.isInScreenPreview) {
                    if (HandlerHolder.screenShareViewer != null) {
                        HandlerHolder.screenShareViewer.obtainMessage(1).sendToTarget();
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (HandlerHolder.screenShareViewer != null) {
                                HandlerHolder.screenShareViewer.obtainMessage(1).sendToTarget();
                            }
                        }
                    }, 2000);
                }
                if (Helper.getInstance().isMyServiceRunning(CallService.class, GroupprofileActivity.this)) {
                    stopService(new Intent(GroupprofileActivity.this, CallService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void verifiedAccount(JSONObject jsonObject) {
        if (HandlerHolder.newmessageUiHandler != null) {
            HandlerHolder.newmessageUiHandler.obtainMessage(49, jsonObject).sendToTarget();
        }
    }

    @Override
    protected void stopIfAlreadyEngage(JSONObject obj) {
        if (obj != null) {
            try {
                if (obj.optInt("payload") == 1) {
                    if (!obj.optBoolean("status")) {
                        // new Handler() binds to the calling thread's Looper, so this branch needs
                        // to run on a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }

                } else if (obj.optInt("payload") == 2) {
                    if (!obj.optBoolean("status")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.screenShareViewer != null) {
                                    HandlerHolder.screenShareViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.screenShareViewer != null) {
                            HandlerHolder.screenShareViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }
                } else if (obj.optInt("payload") == 3) {
                    if (!obj.optBoolean("status")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.audioCallViewer != null) {
                                    HandlerHolder.audioCallViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }
                } else if (obj.optInt("payload") == 4) {
                    if (!obj.optBoolean("status")) {
                        // Unlike the other branches this posts on the main looper, so it works
                        // even when called from a thread without one.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (HandlerHolder.videoCallViewer != null) {
                                    HandlerHolder.videoCallViewer.obtainMessage(6, obj).sendToTarget();
                                }
                            }
                        }, 1000);
                    } else {
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(7, obj).sendToTarget();
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void videoCallStop(JSONObject obj) {
        if (obj != null) {
            if (!Helper.isInVideoPreview) {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                if (HandlerHolder.videoCallViewer != null) {
                    HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        if (HandlerHolder.videoCallViewer != null) {
                            HandlerHolder.videoCallViewer.obtainMessage(1).sendToTarget();
                        }
                    }
                }, 1000);
            }
            if (Helper.getInstance().isMyServiceRunning(VideoCallingService.class, GroupprofileActivity.this)) {
                stopService(new Intent(GroupprofileActivity.this, VideoCallingService.class));
            }
        }

    }

    @Override
    protected void audioCallStop(JSONObject obj) {
        if (obj != null) {
            if (!Helper.isInAudioPreview) {
                if (HandlerHolder.dummyViewerActivity != null) {
                    HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                }
                if (HandlerHolder.audioCallViewer != null) {
                    HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (HandlerHolder.dummyViewerActivity != null) {
                            HandlerHolder.dummyViewerActivity.sendEmptyMessage(1);
                        }
                        if (HandlerHolder.audioCallViewer != null) {
                            HandlerHolder.audioCallViewer.obtainMessage(1).sendToTarget();
                        }
                    }
                }, 1000);
            }
            if (Helper.getInstance().isMyServiceRunning(AudioCallingService.class, GroupprofileActivity.this)) {
                stopService(new Intent(GroupprofileActivity.this, AudioCallingService.class));
            }
        }

    }

    private void setViewpagerAdapter() {

        adapter = new SimpleFragmentPagerAdapter(GroupprofileActivity.this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);
        // setupWithViewPager rebuilds the tabs from the adapter, so icons have to be applied after
        // it or they would be lost.
        createTabIcons();

        tabLayout.setOnTabSelectedListener(GroupprofileActivity.this);

        viewPager.addOnPageChangeListener(GroupprofileActivity.this);

    }




    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sharedPreferences == null) {
            // The field may still be null when a configuration change arrives, so it is loaded on
            // demand.
            sharedPreferences = GroupprofileActivity.this.getSharedPreferences("com.torviro.troopmessenger_SP", MODE_PRIVATE);
        }
        // Below Android 10 nothing happens here. From 10 on, the screen is recreated on a
        // day/night change unless the user chose an explicit non-default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // follow the system theme unless the user picked a non-default theme
            if (sharedPreferences.getBoolean("theme_selected", false)
                    && !sharedPreferences.getBoolean("theme_default", false)) {
            } else {
                // uiMode is compared as a whole, so only the normal UI type matches. Other type
                // bits or an undefined night mode skip recreate.
                switch (newConfig.uiMode) {
                    case Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL:
                        //Day Mode
                        recreate();
                        break;
                    case Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL:
                        //Night Mode
                        recreate();
                        break;
                }
            }

        }

    }
}
