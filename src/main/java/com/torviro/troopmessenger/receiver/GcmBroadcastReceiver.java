/*
 * Handles push messages for a user who is logged in and whose data has been restored. It copies
 * the intent extras into one JSONObject and then dispatches on message_type and payload. Control
 * messages (message_type -1) cover recall, workspace removal, reminder and location alarms, and
 * the audio, video, screen-share, conference and join-call screens; any other message_type is
 * stored in ConversationTable and its attachments are downloaded. Before most control branches
 * run, the object is forwarded as what 17 to whichever HandlerHolder handler exists, or a socket
 * start is requested, and processing stops there when Helper.socket_conneted is set. The fields
 * conversationTable, sharedPreferences, usersTable and context are filled lazily and shared by the
 * helper methods, so onReceive must set context before any helper that reads that field runs.
 */
package com.torviro.troopmessenger.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.Helper.NotificationHelper;
import com.torviro.troopmessenger.activity.chat.recent.MainActivity;
import com.torviro.troopmessenger.database.ConversationTable;
import com.torviro.troopmessenger.database.GroupsTable;
import com.torviro.troopmessenger.database.UsersTable;
import com.torviro.troopmessenger.database.WorkspaceTable;
import com.torviro.troopmessenger.model.Alarm;
import com.torviro.troopmessenger.service.BackgroundServiceForOreo;
import com.torviro.troopmessenger.service.SocketService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Obtained from ConversationTable.getInstance on first use and kept for later calls on this
     * receiver instance.
     */
    ConversationTable conversationTable;
    /**
     * Set in onReceive and read by checkIfLoginEmployeeisExits, which has no context parameter of
     * its own.
     */
    Context context;
    /**
     * The app's private preference file; each helper reopens it if it is still null, so a helper
     * can run before onReceive has loaded it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Filled on first use in moveToCallActivity, which uses it to resolve the caller's display
     * name.
     */
    UsersTable usersTable;
    JobScheduler jobScheduler;
    JobInfo job=null;

    /**
     * Every early return below leaves the push unhandled: a logged-out user, unrestored data, a
     * null intent or action, or any action other than the C2DM receive action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The outer try wraps the whole dispatch, so an exception anywhere, even from a missing
        // extras bundle, ends processing quietly.
        try {
            sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);

            boolean status = sharedPreferences.getBoolean("loginStatus", false);
            if (!status) return;


            // Pushes are ignored until restoreStatus is true, in addition to the login check
            // above.
            boolean restore_status = sharedPreferences.getBoolean("restoreStatus", false);
            if (!restore_status) return;

            if (intent == null) return;

            if (intent.getAction() == null) return;

            if (!intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) return;

            // While the socket flag is false, the sync markers are written into preferences before
            // the push is handled (see storeTheLastSyncMessages).
            if (!Helper.socket_conneted) {
                storeTheLastSyncMessages(context);
            }

            // When the intent has no extras, getExtras returns null and the keySet call below
            // throws, which the outer catch absorbs.
            Bundle data = intent.getExtras();

            JSONObject object = new JSONObject();
            Set<String> stringList = data.keySet();
            // Each extra is converted with JSONObject.wrap and stored under the same key. On
            // devices below KitKat nothing is copied, so every later optInt reads 0 and every
            // optString reads an empty string.
            for (String key : stringList) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // your code using KitKAt API
                        object.put(key, JSONObject.wrap(data.get(key)));
                    }
                } catch (JSONException e) {
                    // A key that fails to convert is skipped; the other keys are still copied.
                    e.printStackTrace();
                }

            }

            // This must happen before checkAndDeleteTheWorkspaces, because
            // checkIfLoginEmployeeisExits reads the context field.
            this.context = context;
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(context);
            // optString returns an empty string for a missing key, so msg_type is renamed only
            // when it holds something other than blank or the text "null". For example,
            // {"msg_type":"3"} becomes {"message_type":"3"}, and optInt later reads it as 3.
            if (object.optString("msg_type") != null && !object.optString("msg_type").trim().isEmpty() && !object.optString("msg_type").equals("null")) {
                object.put("message_type", object.remove("msg_type"));
            }

            // The last push's sender_id and is_group are always overwritten, with an empty string
            // and 0 when they are absent.
            sharedPreferences.edit().putString("fcm_sender_id", object.optString("sender_id")).apply();
            sharedPreferences.edit().putInt("fcm_is_group", object.optInt("is_group")).apply();
            // Payload 6 recalls messages. The workspace_id is first mapped through
            // getTheWorkspaceid, and the branch returns before any handler forwarding or socket
            // logic.
            if (object.optInt("message_type") == -1 && object.optInt("payload") == 6) {
                //RECALL THE MESSSAGES
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(context);
                String workspaceName = Helper.getInstance().getTheWorkspaceid(context, object.optString("workspace_id"));
                conversationTable.updateTheRecallMessage(context, object, workspaceName);
                return;
            } else if (object.optInt("message_type") == -1 && object.optInt("payload") == 1) {
                try {
                    checkAndDeleteTheWorkspaces(object, context);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // From here the decision depends on whether the app is in the foreground and which
            // HandlerHolder handlers are registered.
            if (!Helper.getInstance().isAppForground(context)) {
                // With neither the UI handler nor the background-service handler present, a socket
                // service is started (a job on Oreo and later, a plain service before it), and
                // this push itself is not forwarded.
                if (HandlerHolder.mainActivityUiHandler == null) {
                    if (HandlerHolder.backgroundservice == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                BackgroundServiceForOreo.startJob();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent1 = new Intent(context, SocketService.class);
                            context.startService(intent1);
                        }
                    } else {
                        // Only messages that are not control messages (message_type is not -1) and
                        // whose payload is not 5 are forwarded to the background service as what
                        // 17.
                        if ((object.optInt("message_type") != -1) && object.optInt("payload") != 5) {
                            if (HandlerHolder.backgroundservice != null) {
                                Message message = HandlerHolder.backgroundservice.obtainMessage(17);
                                message.obj = object;
                                message.sendToTarget();
                            }
                        }
                    }

                } else {
                    try {
                        // The same filter applies when the app is in the background but the main
                        // activity's handler still exists.
                        if ((object.optInt("message_type") != -1) && object.optInt("payload") != 5) {
                            if (HandlerHolder.mainActivityUiHandler != null) {
                                Message message = HandlerHolder.mainActivityUiHandler.obtainMessage(17);
                                message.obj = object;
                                message.sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {

                    // In the foreground, a connected socket means the object is forwarded to the
                    // UI handler. Otherwise a socket start is requested with what 1131 on the UI
                    // handler, or with what 1021 on the background service if the UI handler is
                    // absent.
                    if (Helper.socket_conneted) {
                        if ((object.optInt("message_type") != -1) && object.optInt("payload") != 5) {
                            if (HandlerHolder.mainActivityUiHandler != null) {
                                Message message = HandlerHolder.mainActivityUiHandler.obtainMessage(17);
                                message.obj = object;
                                message.sendToTarget();
                            }
                        }
                    } else {
                        //StartSocket
                        if (HandlerHolder.mainActivityUiHandler != null)
                            HandlerHolder.mainActivityUiHandler.obtainMessage(1131).sendToTarget();
                        else if (HandlerHolder.backgroundservice != null)
                            HandlerHolder.backgroundservice.obtainMessage(1021).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // With the socket flag set, nothing below runs: no alarm, call screen, database insert
            // or attachment download happens for this push.
            if (Helper.socket_conneted)
                return;

            // Payload 7 is a reminder request. It is acted on only while getDifferenceBet between
            // request_time and the current time converted by localDateToIndiaDate is below 25.
            if (object.optInt("message_type") == -1 && object.optInt("payload") == 7) {
                String requestTime = object.optString("request_time");
                String workSpaceId=Helper.getInstance().getTheWorkspaceid(context,object.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceId);
                String indianTime = Helper.getInstance().localDateToIndiaDate(Helper.getInstance().getDate(System.currentTimeMillis()));
                long difference = Helper.getInstance().getDifferenceBet(requestTime, indianTime);
                if (difference < 25L) {
                    String senderId = "";
                    // The sender is whichever of user_id or entity_id differs from this
                    // workspace's own user id. If both match it, senderId stays empty.
                    if (!object.optString("user_id").equals(userId)) {
                        senderId = object.optString("user_id");
                    } else if (!object.optString("entity_id").equals(userId)) {
                        senderId = object.optString("entity_id");
                    }

                    try {
                        // The alarm fires 30 seconds from now. Formatting and reparsing with a
                        // seconds-only pattern drops the milliseconds, so a current time of
                        // 12:00:00.750 gives an alarm at 12:00:30.000.
                        Alarm alarm = new Alarm();
                        alarm.setId(senderId);
                        alarm.setUserID(senderId);
                        alarm.setEntityType(1);
                        alarm.setWorkspaceId(workSpaceId);
                        alarm.setWorkspaceUserid(userId);
                        //Alarm time is 30 seconds after the current system date time
                        String date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date convertedDate = dateFormat.parse(date_time);
                        Calendar c = Calendar.getInstance();
                        c.setTime(convertedDate);
                        c.add(Calendar.SECOND, 30);

                        /*Alarm model setting*/
                        alarm.setTime(c.getTimeInMillis());
                        alarm.setAlarmActive(true);
                        alarm.setRemainderTime(true);
                        alarm.setLocationTracking(false);
                        // Location tracking is off for this alarm, which is the one difference
                        // from the payload 8 alarm.
                        AlarmReceiver.setReminderAlarm(context, alarm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the alarm's try, so the notification is posted even when
                    // setting up the alarm fails.
                    NotificationHelper.getInstance().pushPrivateChatNotification(context, senderId, 1, 0,workSpaceId);
                }
                return;
            } else if (object.optInt("message_type") == -1 && object.optInt("payload") == 8) {
                String requestTime = object.optString("request_time");
                String workSpaceId=Helper.getInstance().getTheWorkspaceid(context,object.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workSpaceId);
                String indianTime = Helper.getInstance().localDateToIndiaDate(Helper.getInstance().getDate(System.currentTimeMillis()));
                long difference = Helper.getInstance().getDifferenceBet(requestTime, indianTime);
                if (difference < 25L) {
                    String senderId = "";
                    if (!object.optString("user_id").equals(userId)) {
                        senderId = object.optString("user_id");
                    } else if (!object.optString("entity_id").equals(userId)) {
                        senderId = object.optString("entity_id");
                    }
                    // optInt gives 0 when "type" is absent.
                    int value = object.optInt("type");
                    try {
                        Alarm alarm = new Alarm();
                        alarm.setId(senderId);
                        alarm.setUserID(senderId);
                        alarm.setEntityType(1);
                        alarm.setWorkspaceId(workSpaceId);
                        alarm.setWorkspaceUserid(userId);
                        //Alarm time is 30 seconds after the current system date time
                        String date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date convertedDate = dateFormat.parse(date_time);
                        Calendar c = Calendar.getInstance();
                        c.setTime(convertedDate);
                        c.add(Calendar.SECOND, 30);

                        /*Alarm model setting*/
                        alarm.setTime(c.getTimeInMillis());
                        alarm.setAlarmActive(true);
                        alarm.setRemainderTime(true);
                        alarm.setLocationTracking(true);
                        AlarmReceiver.setReminderAlarm(context, alarm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NotificationHelper.getInstance().pushLocationTrackingNotification(context, senderId, 1, 0, workSpaceId, value);
                }
                return;
            } else if (object.optInt("message_type") == -1 && object.optInt("payload") == 10) {
                //NOTIFICATION FOR AUDOI CALL
                String requestTime = object.optString("time");
                // Call payloads read "time" instead of "request_time" and use
                // localDateToIndiaDateTime for the current time.
                String indianTime = Helper.getInstance().localDateToIndiaDateTime(Helper.getInstance().getDate(System.currentTimeMillis()));
                long difference = Helper.getInstance().getDifferenceBet(requestTime, indianTime);
                // An audio call push whose difference is 25 or more is dropped without a screen or
                // notification.
                if (difference < 25L) {
                    moveToAudioCallActivity(context, object);
                }
                return;
            } else if (object.optInt("message_type") == -1 && object.optInt("payload") == 2) {
                //VIDEO CALL
                String requestTime = object.optString("time");
                String indianTime = Helper.getInstance().localDateToIndiaDateTime(Helper.getInstance().getDate(System.currentTimeMillis()));
                long difference = Helper.getInstance().getDifferenceBet(requestTime, indianTime);
                // The same age limit applies to video call pushes.
                if (difference < 25L) {
                    moveToVideoCallActivity(context, object);
                }
                return;
            } else if (object.optInt("message_type") == -1 && object.optInt("payload") == 4) {
                //SCREEN SHARE
                String requestTime = object.optString("time");
                String indianTime = Helper.getInstance().localDateToIndiaDateTime(Helper.getInstance().getDate(System.currentTimeMillis()));
                long difference = Helper.getInstance().getDifferenceBet(requestTime, indianTime);
                // The same age limit applies to screen-share pushes.
                if (difference < 25L) {
                    moveToScreenShareActivity(context, object);
                }
                return;
            } else if (object.optInt("message_type") == -1 && object.optInt("payload") == 12) {
                //VIDEOCONF
                String requestTime = object.optString("time");
                String indianTime = Helper.getInstance().localDateToIndiaDateTime(Helper.getInstance().getDate(System.currentTimeMillis()));
                Helper.getInstance().getDifferenceBet(requestTime, indianTime);
                // Unlike payloads 10, 2 and 4, this branch opens the conference path without
                // checking the difference against 25.
                moveToVideoConfActivity(context, object);
                return;
            } else if (object.optInt("message_type") == -1 && (object.optInt("payload") == 15 || object.optInt("payload") == 16)) {
                showCcNotification(object);
                return;
            } else if (object.optInt("message_type") != -1) {
                if (object.optInt("message_type") != -1) {
                    conversationTable.addOrUpdateMessage(object, true, false, false, true, true, true, true);
                    // downloadAttachments takes an array, so the single message is wrapped in a
                    // one-element JSONArray.
                    JSONArray array = new JSONArray();
                    array.put(object);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Helper.getInstance().downloadAttachments(array);
                        }
                    });
                    thread.start();
                }
                return;
            } else {
                // This covers the remaining control payloads. A push is treated as a call if it
                // carries call_data or has a positive call_type.
                boolean caller = false;
                try {
                    JSONObject call_obj;
                    if (object.has("call_data")) {
                        caller = true;
                        // call_data arrives as a JSON string and is flattened onto the top level.
                        // For example, call_data
                        // {"call_type":2,"call_id":"c1","initiator_workspace_id":"w"} yields
                        // call_type 2, call_id "c1", workspace_id "w" and join_call 1.
                        call_obj = new JSONObject(object.optString("call_data"));
                        object.put("initiator_id", call_obj.optString("initiator_id"));
                        // participants_data is copied as a JSONObject, and moveToCallActivity
                        // later reads it back as text with optString.
                        object.put("participants", call_obj.optJSONObject("participants_data"));
                        object.put("time", call_obj.optString("time"));
                        object.put("call_type", call_obj.optInt("call_type"));
                        object.put("call_id", call_obj.optString("call_id"));
                        object.put("join_call", 1);
                        object.put("workspace_id", call_obj.optString("initiator_workspace_id"));
                        object.remove("call_data");
                    }


                    if (object.optInt("call_type") > 0) {
                        caller = true;
                    }

                    // Without call_data and with call_type 0 or missing, the push is dropped.
                    if (caller)
                        moveToCallActivity(context, object);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }




    /**
     * Acts when the app is in the background or the main activity's handler is gone. On Oreo and
     * later it posts a call notification (kind 5) with the caller's name added. Below Oreo it
     * opens MainActivity directly with the call extras.
     */
    private void moveToCallActivity(Context context, JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(context) || HandlerHolder.mainActivityUiHandler == null) {
                // The pushed workspace_id is mapped through getTheWorkspaceid before it is used to
                // look up the local user id and the caller's name.
                String workspaceName = Helper.getInstance().getTheWorkspaceid(context, object.optString("workspace_id"));
                String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceName);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (usersTable == null)
                        usersTable = UsersTable.getInstance(context);
                    String senderId = object.optString("initiator_id");
                    object.put("name", usersTable.gettheUserName(workspaceName, senderId));
                    NotificationHelper.getInstance().sendCallNotification(object, context, 5);

                } else {
                    // Of the screen flags, only "call" is true, so MainActivity takes the
                    // join-call path and not the single-purpose audio, video, conference or
                    // screen-share paths.
                    Intent intent = new Intent(context, MainActivity.class);

                    intent.putExtra("user_id", userId);
                    intent.putExtra("initiator_id", object.optString("initiator_id"));
                    intent.putExtra("call_type", object.optInt("call_type"));
                    intent.putExtra("participants", object.optString("participants"));
                    intent.putExtra("call_id", object.optString("call_id"));
                    intent.putExtra("join_call", object.optInt("join_call"));
                    intent.putExtra("call", true);
                    intent.putExtra("workspace_id", workspaceName);
                    intent.putExtra("notification", true);
                    intent.putExtra("screen_share", false);
                    intent.putExtra("videoconf", false);
                    intent.putExtra("audiocall", false);
                    intent.putExtra("videocall", false);

                    intent.putExtra("fcmnotification", false);
                    intent.putExtra("single_notification", false);
                    intent.putExtra("share", false);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                    // non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every local record tied to one workspace, then decides whether the app can stay
     * logged in. It falls back to the raw workspace_id when getTheWorkspaceid gives blank or
     * "null".
     */
    private void checkAndDeleteTheWorkspaces(JSONObject object, Context context) {
        try {
            String workspaceNAme = Helper.getInstance().getTheWorkspaceid(context, object.optString("workspace_id"));
            if (workspaceNAme == null || workspaceNAme.trim().isEmpty() || workspaceNAme.trim().equals("null")) {
                workspaceNAme = object.optString("workspace_id");
            }
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(context);
            WorkspaceTable workspaceTable = WorkspaceTable.getInstance(context);
            UsersTable usersTable = UsersTable.getInstance(context);
            GroupsTable groupsTable = GroupsTable.getInstance(context);
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            if (!(workspaceNAme == null)) {
                // Messages, the workspace row, users, groups and group members are removed for the
                // same workspace key.
                conversationTable.removeTheMessagesTableData(workspaceNAme);
                workspaceTable.removeTheWOrkspaceId(workspaceNAme);
                usersTable.removeTheWorkspaceIdUsers(workspaceNAme);
                groupsTable.removeTheGroupDataWorkspaceId(workspaceNAme);
                groupsTable.removeTheGroupMembersDataWorkspaceId(workspaceNAme);
            }
            // workspace_ids must be rewritten from the table before the login check below, because
            // that check reads this preference.
            sharedPreferences.edit().putString("workspace_ids", workspaceTable.getWorkspaceIds()).apply();
            // If no remaining workspace has an active user, preferences are reset and the login
            // screen is opened. Otherwise the main activity's handler is told to refresh with what
            // 1137.
            boolean login = checkIfLoginEmployeeisExits();
            if (!login) {
                clearDataFromApp(context);
                Navigation.getInstance().login(context);
            } else {
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.obtainMessage(1137).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the comma-separated workspace_ids preference and asks ConversationTable whether that
     * workspace's user is active, stopping at the first active one. It returns false when the list
     * is empty of active users or when any step throws.
     */
    private boolean checkIfLoginEmployeeisExits() {
        boolean exists = false;
        try {
            if (conversationTable == null)
                conversationTable = ConversationTable.getInstance(context);
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            String workspaceString = sharedPreferences.getString("workspace_ids", "");
            // A value without a comma, including an empty string, is checked as a single
            // workspace.
            if (!workspaceString.contains(",")) {
                String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(workspaceString);
                exists = conversationTable.getUserActive(userid, workspaceString);
            } else {
                // For "a,b", workspace a is checked first and b only if a is inactive, so the
                // result is true as soon as either is active.
                String[] string = workspaceString.split(",");
                for (int i = 0; i < string.length; i++) {
                    String userid = Helper.getInstance().getTheuserIdFromWorkspaceId(string[i]);
                    exists = conversationTable.getUserActive(userid, string[i]);
                    if (exists) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;
    }

    /**
     * A public entry point that delegates to clearData.
     */
    public void clearDataFromApp(Context context) {
        clearData(context);
    }


    /**
     * Wipes the preference file but keeps nine settings: the tokens, the email, the update flag
     * and the download, compression and notification options. They are read before the clear and
     * written back afterwards, with "" or 0 for any that were missing.
     */
    private void clearData(Context context) {
        try {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            String fcm = sharedPreferences.getString("fcm_token", "");
            String multiDencyToken = sharedPreferences.getString("multidency_token", "");
            String email = sharedPreferences.getString("user_email", "");
            int newUpdate = sharedPreferences.getInt("new_update", 0);
            int imageDownloadStatus = sharedPreferences.getInt("image_download_network_status", 0);
            int videoDOwnloadStatus = sharedPreferences.getInt("video_download_network_status", 0);
            int docDOwnloadStatus = sharedPreferences.getInt("docs_download_network_status", 0);
            int imageCompression = sharedPreferences.getInt("image_compression_status", 0);
            int notification_status = sharedPreferences.getInt("notification_status", 0);
            // apply updates the in-memory preferences at once, so the second editor's puts land
            // after this clear.
            sharedPreferences.edit().clear().apply();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_email", email);
            editor.putString("fcm_token", fcm);
            editor.putString("multidency_token", multiDencyToken);
            editor.putInt("image_compression_status", imageCompression);
            editor.putInt("video_download_network_status", videoDOwnloadStatus);
            editor.putInt("image_download_network_status", imageDownloadStatus);
            editor.putInt("docs_download_network_status", docDOwnloadStatus);
            editor.putInt("notification_status", notification_status);
            editor.putInt("new_update", newUpdate);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When logged in, it writes the two sync-time keys from the database only if each is blank or
     * "null". It builds db_last_message_id only if that key is blank or "null", so existing
     * markers are never overwritten here.
     */
    private void storeTheLastSyncMessages(Context context) {
        try {
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean("loginStatus", false)) {
                if (conversationTable == null)
                    conversationTable = ConversationTable.getInstance(context);
                String messagesSyncBytime = sharedPreferences.getString("sync_messages_by_time", "");
                String conatctsSYncBytime = sharedPreferences.getString("sync_contacts_by_time", "");
                messagesSyncBytime = sharedPreferences.getString("sync_messages_by_time", "");
                conatctsSYncBytime = sharedPreferences.getString("sync_contacts_by_time", "");
                String dbLastMessageid = sharedPreferences.getString("db_last_message_id", "");
                /*
                 * if messagesSyncBytime or conatctsSYncBytime  is empty put them in shared preferences
                 * */
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A blank or "null" message sync time is replaced with the newest update time
                // stored in ConversationTable.
                if (messagesSyncBytime == null || messagesSyncBytime.trim().isEmpty() || messagesSyncBytime.trim().equals("null") || messagesSyncBytime.trim().length() == 0)
                    editor.putString("sync_messages_by_time", conversationTable.getTheLastUpdateTimeFromDB());
                if (conatctsSYncBytime == null || conatctsSYncBytime.trim().isEmpty() || conatctsSYncBytime.trim().equals("null") || conatctsSYncBytime.trim().length() == 0)
                    editor.putString("sync_contacts_by_time", UsersTable.getInstance(context).getTheLastupdatedTime());

                // For workspace_ids "w1,w2", where w1's last id is "0" and w2's is "88", the key
                // becomes a one-element array holding user_id, last_message_id "88" and
                // workspace_id "w2". If no workspace qualifies, the key is left unset.
                if (dbLastMessageid == null || dbLastMessageid.trim().isEmpty() || dbLastMessageid.trim().equals("null")) {
                    String workspaces = sharedPreferences.getString("workspace_ids", "");
                    String[] array = workspaces.split(",");
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < array.length; i++) {
                        String time = conversationTable.getTheLastMessageId(array[i]);
                        String userId = Helper.getInstance().getTheuserIdFromWorkspaceId(array[i]);
                        if (time == null || time.trim().isEmpty() || time.trim().equals("null") || time.equals("0"))
                            continue;
                        JSONObject object = new JSONObject();
                        object.put("user_id", userId);
                        object.put("last_message_id", time);
                        object.put("workspace_id", array[i]);
                        jsonArray.put(object);
                        // The array is re-put after each addition. The editor keeps the last put,
                        // so the stored value is the full array.
                        if (jsonArray.length() > 0)
                            editor.putString("db_last_message_id", jsonArray.toString());
                    }
                }
                // One apply commits all three keys together. It is reached even when nothing was
                // put.
                editor.apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens MainActivity on the audio-call path only when the app is in the background and the
     * main activity's handler is gone. Unlike the video and screen-share methods, it passes the
     * pushed workspace_id without mapping it.
     */
    private void moveToAudioCallActivity(Context context, JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(context)) {
                if (HandlerHolder.mainActivityUiHandler == null) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("user_id", object.optString("user_id"));
                    intent.putExtra("share_user_id", object.optString("share_user_id"));
                    intent.putExtra("workspace_id", object.optString("workspace_id"));
                    intent.putExtra("notification", true);
                    intent.putExtra("screen_share", false);
                    intent.putExtra("videocall", false);
                    intent.putExtra("videoconf", false);
                    intent.putExtra("audiocall", true);
                    intent.putExtra("call", false);
                    // call_type -1 together with call false keeps MainActivity off the join-call
                    // path used by moveToCallActivity.
                    intent.putExtra("call_type", -1);
                    intent.putExtra("fcmnotification", false);
                    intent.putExtra("single_notification", false);
                    intent.putExtra("share", false);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCcNotification(JSONObject object) {
    }

    /**
     * Opens MainActivity on the video-call path when the app is in the background and no UI
     * handler exists, with workspace_id mapped through getTheWorkspaceid.
     */
    private void moveToVideoCallActivity(Context context, JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(context)) {
                if (HandlerHolder.mainActivityUiHandler == null) {
                    String workspace = object.optString("workspace_id");
                    String workspaceNAme = Helper.getInstance().getTheWorkspaceid(context, workspace);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("user_id", object.optString("user_id"));
                    intent.putExtra("share_user_id", object.optString("share_user_id"));
                    intent.putExtra("workspace_id", workspaceNAme);
                    intent.putExtra("notification", true);
                    intent.putExtra("screen_share", false);
                    intent.putExtra("audiocall", false);
                    intent.putExtra("videocall", true);
                    intent.putExtra("videoconf", false);
                    intent.putExtra("call", false);
                    intent.putExtra("call_type", -1);
                    intent.putExtra("fcmnotification", false);
                    intent.putExtra("single_notification", false);
                    intent.putExtra("share", false);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Oreo and later it posts a call notification (kind 3) instead of opening a screen. Below
     * Oreo it opens MainActivity with videoconf set and the whole push attached as callObject.
     */
    private void moveToVideoConfActivity(Context context, JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(context)) {
                if (HandlerHolder.mainActivityUiHandler == null) {
                    String workspace = object.optString("workspace_id");
                    String workspaceNAme = Helper.getInstance().getTheWorkspaceid(context, workspace);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationHelper.getInstance().sendCallNotification(object, context, 3);
                    }else {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("user_id", object.optString("user_id"));
                        intent.putExtra("share_user_id", object.optString("share_user_id"));
                        intent.putExtra("workspace_id", workspaceNAme);
                        intent.putExtra("notification", true);
                        intent.putExtra("screen_share", false);
                        intent.putExtra("audiocall", false);
                        intent.putExtra("videocall", false);
                        intent.putExtra("videoconf", true);
                        intent.putExtra("call", false);
                        intent.putExtra("call_type", -1);
                        intent.putExtra("fcmnotification", false);
                        intent.putExtra("single_notification", false);
                        intent.putExtra("share", false);
                        // workspace_id in the push is replaced with the mapped value before the
                        // push is serialized, so the callObject extra carries the local workspace
                        // key.
                        object.put("workspace_id", workspaceNAme);
                        intent.putExtra("callObject", object.toString());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MainActivity on the screen-share path when the app is in the background and no UI
     * handler exists, with the mapped workspace_id.
     */
    private void moveToScreenShareActivity(Context context, JSONObject object) {
        try {
            if (!Helper.getInstance().isAppForground(context)) {
                if (HandlerHolder.mainActivityUiHandler == null) {
                    String workspace = object.optString("workspace_id");
                    String workspaceNAme = Helper.getInstance().getTheWorkspaceid(context, workspace);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("user_id", object.optString("user_id"));
                    intent.putExtra("share_user_id", object.optString("share_user_id"));
                    intent.putExtra("workspace_id", workspaceNAme);
                    intent.putExtra("notification", true);
                    intent.putExtra("screen_share", true);
                    intent.putExtra("audiocall", false);
                    intent.putExtra("videocall", false);
                    intent.putExtra("videoconf", false);
                    intent.putExtra("call", false);
                    intent.putExtra("call_type", -1);
                    intent.putExtra("fcmnotification", false);
                    intent.putExtra("single_notification", false);
                    intent.putExtra("share", false);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
