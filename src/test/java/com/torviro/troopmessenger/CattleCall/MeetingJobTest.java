/*
 * Drives the meeting scheduling and joining flows under Robolectric, with the app signed in as one
 * account and a second account acting through Peer as the remote coworker. signInBob builds the
 * home screen, grants call permissions, allows overlays, waits for the call socket and drains
 * queued activity starts. scheduleScreen and listedMeeting build on it to reach the schedule
 * screen or to find a meeting's row in the meetings list. The tests check that a meeting scheduled
 * through the UI reaches the peer with its picked day and start, that a meeting the peer started
 * can be joined (also after an overlay prompt), and that meeting screens survive recreate. The
 * static home field is shared state that each test replaces by signing in again.
 */
package com.torviro.troopmessenger.CattleCall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.Calls.AudioCallJobTest;
import com.torviro.troopmessenger.Calls.CallService;
import com.torviro.troopmessenger.Calls.Peer;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** A meeting is scheduled with a coworker from the schedule screen (its title is required first; a zone picked from the list, kept on its own day), listed and started; a coworker's started meeting is joined. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobTest {

    /**
     * Home screen of the signed-in account, set by signInBob and used by the Navigation calls as
     * the context that starts the next screen; being static, it holds whatever the latest sign-in
     * built.
     */
    private static HomeActivity home;

    private static void signInBob() throws Exception {
        // Peer.signIn supplies the intent the home screen is built from; setup runs it through
        // create, start and resume.
        home = Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup().get();
        // Granting the video call permission list up front keeps the later start and join steps
        // from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        // Overlays start allowed; joinGoesOnOnceTheOverlayIsAllowed turns this off to force the
        // overlay prompt.
        ShadowSettings.setCanDrawOverlays(true);
        // Polls up to 200 times with 50 ms of settling, about 10 seconds, until the call socket
        // exists and is connected; if it never connects the loop just ends and a later step fails
        // instead.
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
        // Empties the queue of started activities so that the next SignedIn.nextStarted returns
        // the screen the next navigation opens, not one queued during sign-in.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /**
     * Returns a fully set-up schedule screen for a freshly signed-in account, opened the way the
     * app opens it.
     */
    private static CattleCallScheduleActivity scheduleScreen() throws Exception {
        signInBob();
        Navigation.Companion.addNewCCMeeting(home, MessengerApplication.Companion.getWORKSPACE_ID(),
                MessengerApplication.Companion.getWORKSPACE_USERID(), false, new JSONObject());
        // The schedule screen is built from the intent that addNewCCMeeting started, so it
        // receives the same extras the app passes.
        return Robolectric.buildActivity(CattleCallScheduleActivity.class, SignedIn.nextStarted(5000)).setup().get();
    }

    /** The meetings screen as the home menu opens it (upcoming and past tabs); the upcoming row of this title. */
    private static View listedMeeting(String title) throws Exception {
        // Drained again because steps earlier in a test may have queued screens, and nextStarted
        // must see the meetings screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Navigation.Companion.openCattleCall(home, MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        // The meetings screen is built from the started intent, like the screen opened from the
        // home menu.
        CattleCallMeetingActivity meetings = Robolectric.buildActivity(CattleCallMeetingActivity.class, SignedIn.nextStarted(5000)).setup().get();
        RecyclerView list = meetings.findViewById(R.id.rcvmetingList);
        // Up to 100 rounds of 50 ms settling, about 5 seconds, for the list to load and show the
        // row.
        for (int i = 0; i < 100; i++) {
            SignedIn.settle(50);
            // Each round walks every adapter position; the null check covers rounds before the
            // adapter is set.
            for (int n = 0; list.getAdapter() != null && n < list.getAdapter().getItemCount(); n++) {
                list.scrollToPosition(n); // a row fills the list's height
                // Measuring and laying out at a fixed 1080 by 1920 size after the scroll binds the
                // row at position n, so the lookup below can return its holder; without this pass
                // no holder is bound for it.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(n);
                // Matches the exact title text and returns the whole row view, whose Start or Join
                // button callers then click.
                if (row != null && title.equals(((TextView) row.itemView.findViewById(R.id.tvMeetingTitle)).getText().toString())) return row.itemView;
            }
        }
        // Reached only when no round found the row.
        throw new AssertionError(title + " is not listed");
    }

    @Test
    public void meetingWithACoworkerIsScheduledAndTheyAreTold() throws Exception {
        // Peer.login opens the peer's session; try-with-resources closes it even when an assertion
        // fails.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            CattleCallScheduleActivity screen = scheduleScreen();
            // Submitting before a title is typed must show the title message and leave the screen
            // open.
            screen.findViewById(R.id.tvSubmit).performClick();
            SignedIn.settle(100);
            assertEquals("Please enter meeting title", SignedIn.toast());
            assertEquals(false, screen.isFinishing());
            // nanoTime makes the title unique, so the listed row and the server text match only
            // this run's meeting.
            String title = "Design review " + System.nanoTime();
            ((EditText) screen.findViewById(R.id.etTitle)).setText(title);
            screen.findViewById(R.id.tvTimezoneAbbr).performClick(); // the zone list: India, for 01:00 AM tomorrow (the previous day in UTC)
            // The same intent both builds the zone list and identifies the request when its result
            // is handed back below.
            Intent zones = shadowOf(screen).getNextStartedActivityForResult().intent;
            TimezoneActivity zoneList = Robolectric.buildActivity(TimezoneActivity.class, zones).setup().get();
            ((EditText) zoneList.findViewById(R.id.etSearch)).setText("India");
            SignedIn.settle(100);
            ((RecyclerView) zoneList.findViewById(R.id.rcvTimeZoneList)).findViewHolderForAdapterPosition(0).itemView.performClick();
            // Settles after the row click so the zone list finishes and stores its result intent.
            SignedIn.settle(100);
            // Hands the zone list's result to the schedule screen as RESULT_OK, the way the system
            // would after the zone list finishes.
            shadowOf(screen).receiveResult(zones, Activity.RESULT_OK, shadowOf(zoneList).getResultIntent());
            // The chosen India zone shows as IST.
            assertEquals("IST", ((TextView) screen.findViewById(R.id.tvTimezoneAbbr)).getText().toString());
            // Tomorrow in the local calendar; with IST at UTC+5:30, 01:00 AM IST on that day is
            // 19:30 UTC of the day before, so the check at the end fails if the stored date
            // follows UTC.
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, 1);
            screen.findViewById(R.id.tvDatePicker).performClick();
            // The date field's tap opens a DatePickerDialog; setting its date and pressing its
            // positive button stands in for a user's pick.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SignedIn.settle(100);
            ((TextView) screen.findViewById(R.id.tvFromTime)).setText("01:00 AM");
            ((TextView) screen.findViewById(R.id.tvToTime)).setText("01:30 AM");
            // Add member starts CattleCallAddMemberActivity for a result; the test checks its
            // class but never builds it and instead returns a chosen list itself.
            screen.findViewById(R.id.tvAddMember).performClick();
            Intent addMembers = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(CattleCallAddMemberActivity.class.getName(), addMembers.getComponent().getClassName());
            // The returned participant carries the peer's user id, so the scheduled meeting
            // includes the peer.
            ParticipantUsers user = new ParticipantUsers();
            user.setUser_id(carol.userId);
            user.setName("Carol Chen");
            ArrayList<ParticipantUsers> chosen = new ArrayList<>();
            chosen.add(user);
            // The list goes back under the key com_torviro_troopmessengercontacts as a
            // Serializable ArrayList extra, with RESULT_OK.
            shadowOf(screen).receiveResult(addMembers, Activity.RESULT_OK,
                    new Intent().putExtra("com_torviro_troopmessengercontacts", chosen));
            screen.findViewById(R.id.tvSubmit).performClick();
            // the reply's toast is posted from the request's thread, which also closes the screen
            for (int i = 0; i < 100 && !(screen.isFinishing() && "Meeting scheduled".equals(SignedIn.toast())); i++) SignedIn.settle(50);
            // Both checks follow the polling loop above, which waits for the screen to finish and
            // the toast to appear, about 5 seconds at most.
            assertEquals(true, screen.isFinishing());
            assertEquals("Meeting scheduled", SignedIn.toast());
            // The peer reads its meetings from the server with an empty body; the JSON is checked
            // as plain text.
            String meetings = carol.post("https://www.chatapp.example/api/messenger/get-cattle-call-meetings", new JSONObject()).toString();
            // Passes only if title and meeting_date sit next to each other in the server's JSON
            // and the date equals the picked local day in yyyy-MM-dd form, not the UTC day.
            assertEquals(true, meetings.contains("\"title\":\"" + title + "\",\"meeting_date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())));

            listedMeeting(title).findViewById(R.id.tvMeetingJoin).performClick(); // Start
            SignedIn.settle(500); // the row's button reaches the list through its handler
            // The peer must receive cattle_call_meeting_started carrying this meeting's title.
            JSONObject started = carol.await("cattle_call_meeting_started");
            assertEquals(title, started.getString("title"));
            // Starting the meeting starts CallService; its call_id is used to end the call from
            // the peer's side, so no call stays open.
            String callId = AudioCallJobTest.nextService(CallService.class).getStringExtra("call_id");
            carol.emit("end_call", new JSONObject().put("call_id", callId));
        }
    }

    @Test
    public void meetingThatACoworkerStartedIsJoinedFromTheList() throws Exception {
        // The peer schedules and starts the meeting itself, and the signed-in account only joins
        // it from the list.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            signInBob();
            // Unique title, plus this account's workspace user id, which the peer lists as the
            // only participant and later expects in call_permission.
            String title = "Sync " + System.nanoTime(), me = MessengerApplication.Companion.getWORKSPACE_USERID();
            // Scheduled by direct request with zone UTC and an end time of 23:59:00, the last
            // minute of the UTC day.
            JSONObject meeting = carol.post("https://www.chatapp.example/api/messenger/schedule-cattle-call", new JSONObject()
                    .put("title", title).put("participants", new JSONArray().put(me)).put("timezone", "UTC").put("to_time", "23:59:00"));
            // start_schedule_call returns the acknowledgement's arguments; its second element is
            // the JSONObject holding call_id.
            String callId = ((JSONObject) carol.emit("start_schedule_call", new JSONObject().put("meeting_id", meeting.getString("meeting_id")))[1]).getString("call_id");
            // The finally block ends the call from the peer's side even when an assertion fails.
            try {
                listedMeeting(title).findViewById(R.id.tvMeetingJoin).performClick(); // Join
                // Robolectric only records a started service; the test builds CallService from
                // that intent and runs onStartCommand with flags 0 and start id 1.
                Robolectric.buildService(CallService.class, AudioCallJobTest.nextService(CallService.class)).create().startCommand(0, 1);
                // The peer must receive call_permission naming this account with permission 1.
                JSONObject joined = carol.await("call_permission");
                assertEquals(me, joined.getString("user_id"));
                assertEquals(1, joined.getInt("permission"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void joinGoesOnOnceTheOverlayIsAllowed() throws Exception {
        // Same setup as the join test, but the overlay permission is withheld until after the Join
        // tap.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            signInBob();
            String title = "Stand-up " + System.nanoTime(), me = MessengerApplication.Companion.getWORKSPACE_USERID();
            JSONObject meeting = carol.post("https://www.chatapp.example/api/messenger/schedule-cattle-call", new JSONObject()
                    .put("title", title).put("participants", new JSONArray().put(me)).put("timezone", "UTC").put("to_time", "23:59:00"));
            String callId = ((JSONObject) carol.emit("start_schedule_call", new JSONObject().put("meeting_id", meeting.getString("meeting_id")))[1]).getString("call_id");
            try {
                // With overlays refused, the Join tap must request the overlay permission instead
                // of going straight on.
                ShadowSettings.setCanDrawOverlays(false);
                View join = listedMeeting(title).findViewById(R.id.tvMeetingJoin);
                join.performClick();
                SignedIn.settle(500);
                // The button's context is the meetings screen, which started the overlay request
                // for a result.
                Activity meetings = (Activity) join.getContext();
                Intent overlay = shadowOf(meetings).getNextStartedActivityForResult().intent;
                // The permission is granted before the result is delivered as RESULT_OK with no
                // data, so the screen's check after the result sees it allowed.
                ShadowSettings.setCanDrawOverlays(true);
                shadowOf(meetings).receiveResult(overlay, Activity.RESULT_OK, null);
                // The join then goes on and starts CallService, which is run by hand as in the
                // join test.
                Robolectric.buildService(CallService.class, AudioCallJobTest.nextService(CallService.class)).create().startCommand(0, 1);
                assertEquals(me, carol.await("call_permission").getString("user_id"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void meetingScreensComeBackAfterARotation() throws Exception {
        // Only screen rebuilding is checked here, so no peer is needed.
        signInBob();
        String ws = MessengerApplication.Companion.getWORKSPACE_ID(), me = MessengerApplication.Companion.getWORKSPACE_USERID();
        Navigation.Companion.openCattleCall(home, ws, me);
        // Recreating the meetings screen must not throw; nothing else is checked on it.
        Robolectric.buildActivity(CattleCallMeetingActivity.class, SignedIn.nextStarted(5000)).setup().recreate();
        // The add-member screen is built straight from an intent carrying workspace_id and
        // workspace_userid.
        ActivityController<CattleCallAddMemberActivity> add = Robolectric.buildActivity(CattleCallAddMemberActivity.class,
                new Intent(home, CattleCallAddMemberActivity.class).putExtra("workspace_id", ws).putExtra("workspace_userid", me)).setup();
        SignedIn.settle(200);
        // The list is taken from the recreated instance; the old instance's views are no longer
        // the ones shown.
        RecyclerView contacts = add.recreate().get().findViewById(R.id.list);
        // Up to 100 rounds of 50 ms for the rebuilt screen to load its contacts; at least one must
        // appear.
        for (int i = 0; i < 100 && contacts.getAdapter().getItemCount() == 0; i++) SignedIn.settle(50);
        assertEquals(true, contacts.getAdapter().getItemCount() > 0);
    }
}
