/*
 * Handles alarms fired by AlarmManager for reminders, burnout chats and location tracking, and
 * schedules or cancels those same alarms. onReceive unwraps the Alarm from a nested Bundle. It
 * then either forwards a reminder to whichever HandlerHolder handlers are set, or ends the chat or
 * tracking: it removes the matching entry from a JSON array kept in shared preferences, notifies
 * handlers and talks to the socket server. After handling, the alarm is marked inactive and passed
 * to setReminderAlarm. setReminderAlarm and cancelReminderAlarm build the PendingIntent with the
 * same request code, so a later cancel matches the scheduled alarm.
 */
package com.torviro.troopmessenger.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.Model.LocationSharingData;
import com.torviro.troopmessenger.ui.chat.Model.Alarm;
import com.torviro.troopmessenger.ui.chat.Model.AlarmUtils;

import io.socket.client.Ack;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Keys of the two-level extras: the Alarm parcelable sits under ALARM_EXTRA inside a Bundle
     * stored under BUNDLE_EXTRA; setReminderAlarm writes this shape and onReceive reads it back.
     */
    private static final String ALARM_EXTRA = "alarm_extra";
    private static final String BUNDLE_EXTRA = "bundle_extra";

    SharedPreferences sharedPreferences;
    /**
     * Both arrays start empty, so when the stored string is blank, absent or the text "null", an
     * empty array "[]" is what gets written back to preferences.
     */
    JSONArray privateChatArray = new JSONArray();
    JSONArray locationTrackingArray = new JSONArray();

    @Override
    public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // A missing bundle or alarm extra throws here or below and lands in the outer
                    // catch, which only logs it.
                    Bundle bundle = intent.getBundleExtra(BUNDLE_EXTRA);
                    Alarm currentAlarm = bundle.getParcelable(ALARM_EXTRA);

                    // Alarms with id 0 are ignored entirely, neither handled nor rescheduled;
                    // cancelReminderAlarm applies the same id rule.
                    if (currentAlarm != null && currentAlarm.getId() != 0 ) {
                         //reminder alarms
                        if (currentAlarm.isRemainderTime() || currentAlarm.getId() == 0L) {
                            // Meeting reminders only notify the upcoming-meeting and meeting-page
                            // handlers with code 1179; no preferences or notifications are
                            // touched.
                            if (currentAlarm.isCCMeetigRemainder()) {
                                //upcoming meeting events
                                if (HandlerHolder.upcomingMeetingHanlder != null) {
                                    HandlerHolder.upcomingMeetingHanlder.obtainMessage(1179, currentAlarm).sendToTarget();
                                }

                                if (HandlerHolder.meetingPage != null) {

                                    HandlerHolder.meetingPage.obtainMessage(1179, currentAlarm).sendToTarget();

                                }

                            }else {
                                //other types
                                if (!currentAlarm.isLocationTracking()) {
                                    //burnout reminder expire.
                                    if (HandlerHolder.applicationHandler != null) {
                                        // Reminder for a burnout chat: both handlers get code
                                        // 1115, then the notification for this id is cleared with
                                        // the location flag false.
                                        HandlerHolder.applicationHandler.obtainMessage(1115, currentAlarm).sendToTarget();
                                    }
                                    if (HandlerHolder.conversationHandler != null) {
                                        HandlerHolder.conversationHandler.obtainMessage(1115, currentAlarm).sendToTarget();
                                    }
                                    Helper.Companion.clearTheBurnoutNotification(String.valueOf(currentAlarm.getId()), context, false, currentAlarm.getWorkspaceId());
                                } else {
                                    // Same flow for a location tracking reminder, with code 1135
                                    // and the location flag true passed to
                                    // clearTheBurnoutNotification.
                                    if (HandlerHolder.applicationHandler != null) {
                                        HandlerHolder.applicationHandler.obtainMessage(1135, currentAlarm).sendToTarget();
                                    }
                                    if (HandlerHolder.conversationHandler != null) {
                                        HandlerHolder.conversationHandler.obtainMessage(1135, currentAlarm).sendToTarget();
                                    }
                                    Helper.Companion.clearTheBurnoutNotification(String.valueOf(currentAlarm.getId()), context, true, currentAlarm.getWorkspaceId());
                                }
                            }

                        } else {

                            // cancelReminderAlarm reads the same preferences file, so both paths
                            // edit the same stored user arrays.
                            sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", context.MODE_PRIVATE);

                            if (!currentAlarm.isLocationTracking()) {

                                // ----------------------------Burnout Chat------------------------------------------------

                                //get burnout users array list.delete theuser from arrayList and end the chat for receiver.
                                String tempBurnoutArrayString = sharedPreferences.getString("burnout_users_array", "");
                                // Blank, absent and literal "null" strings leave the array as it
                                // was; any other text must parse as a JSON array, or the
                                // constructor throws and the rest of onReceive, including
                                // rescheduling, is skipped.
                                if (tempBurnoutArrayString != null && !tempBurnoutArrayString.trim().isEmpty() && !tempBurnoutArrayString.trim().equals("null")) {
                                    privateChatArray = new JSONArray(tempBurnoutArrayString);
                                }

                                if (privateChatArray != null && privateChatArray.length() > 0) {
                                    for (int i = 0; i < privateChatArray.length(); i++) {
                                        JSONObject jsonObject = privateChatArray.optJSONObject(i);
                                        // Ids are compared as strings: an alarm with id 57 removes
                                        // the first entry whose "user_id" is "57"; later
                                        // duplicates stay in the array.
                                        if (jsonObject.optString("user_id").equals(String.valueOf(currentAlarm.getId()))) {
                                            // Breaking right after remove keeps the loop from
                                            // reading the shifted indices; JSONArray.remove needs
                                            // API level 19 or later.
                                            privateChatArray.remove(i);
                                            break;
                                        }
                                    }
                                }

                                // Written back even when nothing matched, so a stored "null" is
                                // replaced by "[]".
                                sharedPreferences.edit().putString("burnout_users_array", privateChatArray.toString()).apply();

                                if (HandlerHolder.applicationHandler != null) {
                                    // Both handlers get code 1114 first; endBurnoutChat then
                                    // reports the end to the server and updates the local burnout
                                    // list.
                                    HandlerHolder.applicationHandler.obtainMessage(1114, currentAlarm).sendToTarget();
                                }
                                if (HandlerHolder.conversationHandler != null) {
                                    HandlerHolder.conversationHandler.obtainMessage(1114, currentAlarm).sendToTarget();
                                }

                                //end this chat
                                endBurnoutChat(currentAlarm);

                            } else {

                                //user Locaiton Tracking

                                //get locationTracking users array list.delete theuser from arrayList and stop the tracking
                                String tempLocationTrackingArrayString = sharedPreferences.getString("location_tracking_users_array", "");
                                // Same parse, remove-first-match and write-back as the burnout
                                // branch, applied to "location_tracking_users_array".
                                if (tempLocationTrackingArrayString != null && !tempLocationTrackingArrayString.trim().isEmpty() && !tempLocationTrackingArrayString.trim().equals("null")) {
                                    locationTrackingArray = new JSONArray(tempLocationTrackingArrayString);
                                }

                                if (locationTrackingArray != null && locationTrackingArray.length() > 0) {
                                    for (int i = 0; i < locationTrackingArray.length(); i++) {
                                        JSONObject jsonObject = locationTrackingArray.optJSONObject(i);
                                        if (jsonObject.optString("user_id").equals(String.valueOf(currentAlarm.getId()))) {
                                            locationTrackingArray.remove(i);
                                            break;
                                        }
                                    }
                                }

                                sharedPreferences.edit().putString("location_tracking_users_array", locationTrackingArray.toString()).apply();

                                //stop location tracking
                                emitToStopLocationTrack(currentAlarm);

                                // Here the stop request and local cleanup in
                                // emitToStopLocationTrack run before the handlers get code 1134,
                                // the reverse of the burnout order.
                                if (HandlerHolder.applicationHandler != null) {
                                    HandlerHolder.applicationHandler.obtainMessage(1134, currentAlarm).sendToTarget();
                                }
                                if (HandlerHolder.conversationHandler != null) {
                                    HandlerHolder.conversationHandler.obtainMessage(1134, currentAlarm).sendToTarget();
                                }
                            }

                        }

                        // Marking the alarm inactive sends setReminderAlarm down its cancel path
                        // when AlarmUtils.isAlarmActive reads this flag, which removes the pending
                        // alarm and repeats the list cleanup of cancelReminderAlarm.
                        currentAlarm.setAlarmActive(false);
                        setReminderAlarm(context, currentAlarm);
                    }

                } catch (Exception ex) {
                    // Any failure above is logged and not retried; the broadcast still ends
                    // normally.
                    Helper.Companion.printExceptions(ex);
                }
            }

    }

    /**
     * Tells the server to end the private chat for this alarm's entity, and marks it inactive in
     * the burnout list model through Helper.updateTheBURNlistModel with active false and status 0.
     */
    private void endBurnoutChat(Alarm alrm){

        try {

            JSONObject jsEndPrvtChatData = new JSONObject();
            try {
                jsEndPrvtChatData.put("entity_id",alrm.getId());
                jsEndPrvtChatData.put("workspace_id",alrm.getWorkspaceId());

                // With a connected socket the local list update waits for the server's ack on
                // "end_private_chat"; with no socket or a disconnected one it runs at once, so
                // offline the chat is still ended locally.
                if (MessengerApplication.Companion.getMSocket() != null && MessengerApplication.Companion.getMSocket().connected() ){
                    MessengerApplication.Companion.getMSocket().emit("end_private_chat", jsEndPrvtChatData, new Ack() {
                        @Override
                        public void call(Object... args) {

                            Helper.Companion.updateTheBURNlistModel( String.valueOf(alrm.getId()), false,0  ,alrm.getWorkspaceId() ,alrm.getWorkspaceUserid());

                        }
                    });
                }else {
                    Helper.Companion.updateTheBURNlistModel( String.valueOf(alrm.getId()), false,0  ,alrm.getWorkspaceId() ,alrm.getWorkspaceUserid());
                }

            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }

        }catch (Exception ex){
            Helper.Companion.printExceptions(ex);
        }
    }

    /**
     * The stop request is emitted only when a socket exists. The list update and both alarm
     * cancels run either way. The local updates run right after the emit and
     * do not wait for the ack.
     */
    private void emitToStopLocationTrack(Alarm alrm){

        try {

            JSONObject data = new JSONObject();

            try {
                data.put("entity_id",alrm.getId());
                data.put("workspace_id",alrm.getWorkspaceId());

                if (MessengerApplication.Companion.getMSocket() != null) {
                MessengerApplication.Companion.getMSocket().emit("stop_location_tracking", data, new Ack() {
                    @Override
                    public void call(Object... response) {
                        try{
                            // The first ack argument is cast to JSONObject; another type or an
                            // empty argument array throws, and the catch only logs it.
                            JSONObject data = (JSONObject)response[0];
                            if(data != null) {
                                data.optBoolean("success");
                            }
                        }catch (Exception e){
                            Helper.Companion.printExceptions(e);
                        }
                    }
                });
                }

                // Local cleanup drops the entity from the active tracking list, then asks Helper
                // to cancel both the reminder alarm and the burnout-time alarm for the same id and
                // workspace.
                updateTheLocationTrackingListModel(String.valueOf(alrm.getId()), false,0 ,alrm.getWorkspaceId() ,alrm.getWorkspaceUserid());
                Helper.Companion.cancelTheRemainderAlarm(MessengerApplication.context, String.valueOf(alrm.getId()), 1,alrm.getWorkspaceId() ,alrm.getWorkspaceUserid(),true);
                Helper.Companion.cancleTheBurnoutOutTimeAlarm(MessengerApplication.context,String.valueOf(alrm.getId()),1,alrm.getWorkspaceId() ,alrm.getWorkspaceUserid(),true);

            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        }catch (Exception ex){
            Helper.Companion.printExceptions(ex);
        }
    }

    /**
     * Mirrors a tracking state change in MessengerApplication's active list and tells the
     * new-message UI handler; a null, blank or "null" entity_id does nothing.
     */
    private void updateTheLocationTrackingListModel(String entity_id ,boolean active, int status ,String workspace_id,String workspace_userid){

        if (entity_id != null && !entity_id.trim().isEmpty() && !entity_id.trim().equals("null")){

            boolean isTheEntryAvilable = false;

            // Finds the first entry with this entity_id: inactive removes it, active only updates
            // its status. Example: entity "42", active false, list [40, 42] ends as [40].
            if (MessengerApplication.Companion.getActiveLocationTrackUserList() != null &&  MessengerApplication.Companion.getActiveLocationTrackUserList().size() > 0){

                for (int i=0 ; i < MessengerApplication.Companion.getActiveLocationTrackUserList().size();i++){

                    if ((MessengerApplication.Companion.getActiveLocationTrackUserList().get(i)).getEntity_id().equals(entity_id)){

                        //the user id is matched and is avilable, update the status and break loop
                        if (!active){
                            //Remover the user from the list
                            MessengerApplication.Companion.getActiveLocationTrackUserList().remove(i);
                        }else {
                            //update the status
                            MessengerApplication.Companion.getActiveLocationTrackUserList().get(i).setStatus(status);
                        }
                        isTheEntryAvilable = true;
                        // Stops after the first match; going on after a remove would skip the
                        // element that shifted into index i.
                        break;

                    }
                }

            }

            // No match adds a new entry with entity type 1 and user_active 1 or 0 from the flag.
            // Example: entity "43" not listed, active false, gives a new entry with status 0 and
            // user_active 0.
            if (!isTheEntryAvilable){
                LocationSharingData locationdata = new LocationSharingData();
                locationdata.setEntity_id(entity_id);
                locationdata.setEntity_type(1);
                locationdata.setStatus(status);
                locationdata.setUser_id(workspace_userid);
                locationdata.setUser_active(active? 1 : 0 );//if active is true then user is active 1 or not active 0
                locationdata.setWorkspace_id(workspace_id);
                locationdata.setWorkspace_userid(workspace_userid);
                MessengerApplication.Companion.getActiveLocationTrackUserList().add(locationdata);
            }

            try {

                // The UI gets the same fields as JSON under code 41 whether the list entry was
                // updated, removed or added; entity_id goes out as the string given, not a number.
                JSONObject tracklocationData = new JSONObject();
                tracklocationData.put("entity_id",entity_id);
                tracklocationData.put("entity_type",1);
                tracklocationData.put("active",active);
                tracklocationData.put("status",status);
                tracklocationData.put("workspace_id",workspace_id);
                tracklocationData.put("workspace_userid",workspace_userid);

                if (HandlerHolder.newmessageUiHandler != null) {
                    HandlerHolder.newmessageUiHandler.obtainMessage(41,tracklocationData).sendToTarget();
                }

            } catch (Exception e) {
                Helper.Companion.printExceptions(e);
            }
        }


    }


    /**
     * Schedules a one-shot exact wake-up at the alarm's getTime(), in wall-clock milliseconds, or
     * cancels it when AlarmUtils reports the alarm inactive; a null alarm does nothing.
     */
    public static void setReminderAlarm(Context context, Alarm currentAlarm) {
        if (currentAlarm != null) {
            if (!AlarmUtils.isAlarmActive(currentAlarm)) {
                cancelReminderAlarm(context, currentAlarm);
            } else {
                AlarmManager alarmManager = null;
                Intent alarmReceiverIntent = null;
                alarmReceiverIntent = new Intent(context, AlarmReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ALARM_EXTRA, currentAlarm);
                // The Alarm is wrapped in its own Bundle to match what onReceive reads with
                // getBundleExtra.
                alarmReceiverIntent.putExtra(BUNDLE_EXTRA, bundle);

                // The request code from AlarmUtils.getNotificationId identifies this alarm; with
                // FLAG_UPDATE_CURRENT a second schedule for the same code replaces the stored
                // extras, and setExact replaces the earlier time. Android 12 (API 31, S) and later
                // require an explicit mutability flag, hence FLAG_MUTABLE there.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, AlarmUtils.getNotificationId(currentAlarm), alarmReceiverIntent,android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

                // With no AlarmManager service nothing is scheduled and no error is reported.
                if (alarmManager != null)
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, currentAlarm.getTime(), pendingIntent);

            }
        }
    }

    /**
     * Cancels the pending alarm for this id, then does the same follow-up as a fired alarm of that
     * kind, except that messages go to mainActivityUiHandler or, only when it is null, to
     * backgroundservice. Non-reminder alarms only get their preferences entry removed here; no
     * server call or handler message is sent.
     */
    public static void cancelReminderAlarm(Context context, Alarm currentAlarm) {
        try {
            if (currentAlarm != null &&  currentAlarm.getId() != 0 ) {

                PendingIntent pendingIntent = null;
                AlarmManager alarmManager = null;
                Intent alarmReceiverIntent = null;
                alarmReceiverIntent = new Intent(context, AlarmReceiver.class);
                // Alarm matching ignores extras, so this plain intent with the same component and
                // request code finds the one setReminderAlarm scheduled; FLAG_UPDATE_CURRENT
                // creates the PendingIntent if none exists, so cancel always gets one.
                pendingIntent = PendingIntent.getBroadcast(
                        context, AlarmUtils.getNotificationId(currentAlarm), alarmReceiverIntent,
                        android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);

                // For reminders the pending alarm is gone, and listeners are told with the same
                // codes as in onReceive: 1179 for meetings, 1115 for burnout, 1135 for tracking.
                if (currentAlarm.isRemainderTime()) {

                    if (currentAlarm.isCCMeetigRemainder()) {
                        if (HandlerHolder.upcomingMeetingHanlder != null) {
                            HandlerHolder.upcomingMeetingHanlder.obtainMessage(1179, currentAlarm).sendToTarget();
                        }

                        if (HandlerHolder.meetingPage != null) {
                            HandlerHolder.meetingPage.obtainMessage(1179, currentAlarm).sendToTarget();
                        }
                    }else {
                        if (!currentAlarm.isLocationTracking()) {
                            //burnout reminder expire.
                            if (HandlerHolder.mainActivityUiHandler != null) {
                                HandlerHolder.mainActivityUiHandler.obtainMessage(1115, currentAlarm).sendToTarget();
                            } else if (HandlerHolder.backgroundservice != null) {
                                HandlerHolder.backgroundservice.obtainMessage(1115, currentAlarm).sendToTarget();
                            }

                            Helper.Companion.clearTheBurnoutNotification(String.valueOf(currentAlarm.getId()), context, false, currentAlarm.getWorkspaceId());
                        } else {
                            if (HandlerHolder.mainActivityUiHandler != null) {
                                HandlerHolder.mainActivityUiHandler.obtainMessage(1135, currentAlarm).sendToTarget();
                            } else if (HandlerHolder.backgroundservice != null) {
                                HandlerHolder.backgroundservice.obtainMessage(1135, currentAlarm).sendToTarget();
                            }
                            Helper.Companion.clearTheBurnoutNotification(String.valueOf(currentAlarm.getId()), context, true, currentAlarm.getWorkspaceId());

                        }

                    }


                } else {

                    // Ending before time removes this id's first entry from the stored burnout or
                    // tracking array.
                    SharedPreferences sp = context.getSharedPreferences("com.torviro.troopmessenger_SP", context.MODE_PRIVATE);
                    if (sp != null) {

                        //Message Burnout Chat
                        if (!currentAlarm.isLocationTracking()) {
                            String tempBurnoutArrayString = sp.getString("burnout_users_array", "");

                            // Here blank or "null" stored text skips the write entirely, unlike
                            // onReceive, which writes "[]" back; a parse error is logged and
                            // leaves the stored string unchanged.
                            if (tempBurnoutArrayString != null && !tempBurnoutArrayString.trim().isEmpty() && !tempBurnoutArrayString.trim().equals("null")) {

                                try {
                                    JSONArray array = new JSONArray(tempBurnoutArrayString);

                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.optJSONObject(i);
                                            if (jsonObject.optString("user_id").equals(String.valueOf(currentAlarm.getId()))) {

                                                array.remove(i);
                                                break;
                                            }
                                        }
                                    }

                                    sp.edit().putString("burnout_users_array", array.toString()).apply();

                                } catch (Exception ex) {
                                    Helper.Companion.printExceptions(ex);
                                }
                            }
                        } else {

                            //locationTracking

                            String tempArrayString = sp.getString("location_tracking_users_array", "");

                            if (tempArrayString != null && !tempArrayString.trim().isEmpty() && !tempArrayString.trim().equals("null")) {

                                try {
                                    JSONArray array = new JSONArray(tempArrayString);

                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObject = array.optJSONObject(i);
                                            if (jsonObject.optString("user_id").equals(String.valueOf(currentAlarm.getId()))) {

                                                array.remove(i);
                                                break;
                                            }
                                        }
                                    }

                                    sp.edit().putString("location_tracking_users_array", array.toString()).apply();

                                } catch (Exception ex) {
                                    Helper.Companion.printExceptions(ex);
                                }
                            }

                        }


                    }

                    currentAlarm.isLocationTracking();

                }
            }
        }catch (Exception ex){
            Helper.Companion.printExceptions(ex);
        }
    }


    /**
     * Steps the alarm's date forward a day at a time until it lands on an active weekday and lies
     * in the future, checking at most 7 days. Example: alarm Wednesday 09:00, now Wednesday 10:00,
     * only Monday and Friday active: index 2 inactive, Thursday index 3 inactive, Friday index 4
     * active and in the future, so Friday 09:00 is returned.
     */
    private static Calendar getTimeForNextAlarm(Alarm alarm) {

        Calendar calendarForNextAlarm = Calendar.getInstance();
        calendarForNextAlarm.setTimeInMillis(alarm.getTime());

        long currentTime = System.currentTimeMillis();

        int startIndex = getStartIndexFromTime(calendarForNextAlarm);
        boolean needsToBeScheduledForNext;
        int timesChecked = 0;
        // Read by position with valueAt, positions 0 to 6, which line up with the Monday-first
        // indices from getStartIndexFromTime.
        SparseBooleanArray daysArray = alarm.getDays();

        do {
            boolean isDayActive = daysArray.valueAt((startIndex + timesChecked) % 7);
            // A day is skipped when it is inactive or when that day's time is not after now, so an
            // alarm already past today moves to a later day.
            needsToBeScheduledForNext = !isDayActive || calendarForNextAlarm.getTimeInMillis() <= currentTime;

            if (needsToBeScheduledForNext) {
                calendarForNextAlarm.add(Calendar.DAY_OF_MONTH, 1);
                timesChecked++;
            }

        } while (needsToBeScheduledForNext && timesChecked < 7);
        // If no day qualifies within 7 checks, the calendar comes back 7 days after the alarm's
        // time, even if that day is inactive.
        return calendarForNextAlarm;
    }

    /**
     * Maps Calendar's Sunday-first DAY_OF_WEEK to a Monday-first index, Monday 0 through Sunday 6;
     * the default falls back to 0.
     */
    private static int getStartIndexFromTime(Calendar calendar) {
        int startIndex;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                startIndex = 6;
                break;
            case Calendar.MONDAY:
                startIndex = 0;
                break;
            case Calendar.TUESDAY:
                startIndex = 1;
                break;
            case Calendar.WEDNESDAY:
                startIndex = 2;
                break;
            case Calendar.THURSDAY:
                startIndex = 3;
                break;
            case Calendar.FRIDAY:
                startIndex = 4;
                break;
            case Calendar.SATURDAY:
                startIndex = 5;
                break;
            default:
                startIndex = 0;
        }
        return startIndex;
    }
}
