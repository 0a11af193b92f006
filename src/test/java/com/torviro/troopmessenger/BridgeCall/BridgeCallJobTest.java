/*
 * Exercises bridge calls under Robolectric against the live call server. The device signs in
 * through HomeActivity and waits for its call socket, while other accounts log in as Peer sessions
 * whose socket events are emitted and awaited directly. Helpers open the bridge call list with the
 * workspace extras, poll a RecyclerView until a row shows a given text, and pick the CallService
 * intent out of the started services. The tests build each screen or service themselves from the
 * intent the previous step started. Every call title gets System.nanoTime, so rows from other runs
 * never match. Calls are ended from a peer socket in a finally block, except in the test that ends
 * its call itself to check the ended case.
 */
package com.torviro.troopmessenger.BridgeCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Calls.AudioCallJobTest;
import com.torviro.troopmessenger.Calls.CallParticipantActivity;
import com.torviro.troopmessenger.Calls.CallPreview;
import com.torviro.troopmessenger.Calls.CallPreviewActivity;
import com.torviro.troopmessenger.Calls.CallService;
import com.torviro.troopmessenger.Calls.Peer;
import com.torviro.troopmessenger.Calls.ScreenShareJobTest;
import com.torviro.troopmessenger.Helper.Values;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/** A bridge call started for chosen coworkers runs on the server and is listed, and its host admits a waiting invitee; an invitee joins it; a listed call is joined from its row, and once ended is dropped. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCallJobTest {

    /**
     * Signs the device user in and grants the video-call permissions and overlay right the call
     * screens need. It then waits at most 200 rounds for the call socket to exist and connect. The
     * final loop drains every activity started so far, so a later nextStarted reads only what the
     * test itself opens.
     */
    private static void signInBob() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        ShadowSettings.setCanDrawOverlays(true);
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    /** The list of the workspace's bridge calls, as the home menu opens it. */
    private static BridgeCallListActivity bridgeCalls() {
        // The workspace ids come from MessengerApplication, so this must run after signInBob. A
        // fresh activity is built on each call, which loads the list again.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BridgeCallListActivity.class)
                .putExtra("workspace_id", MessengerApplication.Companion.getWORKSPACE_ID())
                .putExtra("workspace_userid", MessengerApplication.Companion.getWORKSPACE_USERID());
        return Robolectric.buildActivity(BridgeCallListActivity.class, intent).setup().get();
    }

    /** The row of a list whose view (by id) shows this text. */
    private static View row(RecyclerView list, int id, String text) throws InterruptedException {
        // Runs up to 100 rounds of settling and layout. measure(0, 0) passes unspecified specs,
        // and the fixed 1080 by 4000 layout makes the RecyclerView bind its rows. Each row's view
        // with the given id is then cast to TextView and compared, and an AssertionError ends the
        // search.
        for (int i = 0; i < 100; i++) {
            SignedIn.settle(50);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int r = 0; r < list.getChildCount(); r++) {
                View v = list.getChildAt(r);
                if (text.equals(((TextView) v.findViewById(id)).getText().toString())) return v;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /**
     * Polls started services for at most 200 rounds. Intents of other services are taken off the
     * queue and dropped while looking, so no caller can read them afterwards.
     */
    private static Intent callService() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            SignedIn.settle(50);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (CallService.class.getName().equals(next.getComponent().getClassName())) return next;
            }
        }
        throw new AssertionError("the call service was not started");
    }

    @Test
    public void bobStartsABridgeCallForCarolThatTheServerRunsAndTheListShows() throws Exception {
        signInBob();
        String me = MessengerApplication.Companion.getWORKSPACE_USERID(), title = "Bridge " + System.nanoTime();
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            bridgeCalls().findViewById(R.id.actionNext).performClick(); // NEW
            // Each screen is built by hand from the intent the previous click started, with a 5000
            // limit on waiting for it.
            BridgeCallInitiateActivity pick = Robolectric.buildActivity(BridgeCallInitiateActivity.class, SignedIn.nextStarted(5000)).setup().get();
            View carolsRow = row(pick.findViewById(R.id.rcvUserLists), R.id.userName, "Carol Chen");
            pick.findViewById(R.id.actionNext).performClick();
            // Clicking next with nobody picked must be refused with a toast. The same button moves
            // on once the row has been clicked.
            assertEquals("Please select at least one user", SignedIn.toast());
            carolsRow.performClick();
            pick.findViewById(R.id.actionNext).performClick();
            BridgeCallSettingActivity settings = Robolectric.buildActivity(BridgeCallSettingActivity.class, SignedIn.nextStarted(5000)).setup().get();
            settings.findViewById(R.id.actionSubmit).performClick();
            assertEquals("Title cannot be empty", SignedIn.toast());
            ((EditText) settings.findViewById(R.id.etBridgeCallTitle)).setText(title);
            settings.findViewById(R.id.actionSubmit).performClick();

            // The invited peer receives bridge_call_initiated. Its call_id is what the finally
            // block ends, whatever the assertions do.
            JSONObject invite = carol.await("bridge_call_initiated");
            String callId = invite.getString("call_id");
            try {
                JSONObject call = invite.getJSONObject("call_data");
                assertEquals(title, call.getJSONObject("options").getString("title"));
                assertEquals(me, call.getString("initiator_id"));
                assertEquals(6, call.getJSONObject("participants_data").getJSONObject(carol.userId).getInt("status")); // the waiting room is on
                // The call service intent must carry the same call id and the bridge flag.
                Intent service = callService();
                assertEquals(callId, service.getStringExtra("call_id"));
                assertTrue(service.getBooleanExtra("isBridgeCall", false));
                // the server lists it to the whole company, alice included
                JSONArray running = ((JSONObject) alice.emit("get_all_bridge_calls", new JSONObject())[0]).getJSONArray("calls");
                // A peer that was not invited asks the server for all bridge calls. The first ack
                // element holds the calls array, and its text must contain the id.
                assertTrue(running.toString().contains(callId));
                // and bob's bridge call list shows it
                View listed = row(bridgeCalls().findViewById(R.id.rcvBridgeCallList), R.id.tvTitle, title);
                // The row's user count reads 2 here, with one user picked besides the initiator.
                assertEquals("2", ((TextView) listed.findViewById(R.id.tvUserCount)).getText().toString());
                // carol asks to join and waits; bob admits her from the waiting room of the call's participant list
                Robolectric.buildService(CallService.class, service).create().startCommand(0, 1);
                // Robolectric does not run started services, so the service was created from the
                // captured intent. The join request then lands in the waiting room, and settling
                // lets the device receive it.
                carol.emit("request_join_call", new JSONObject().put("call_id", callId));
                SignedIn.settle(500);
                // The participants control on the call screen opens the participant list. The loop
                // skips other started activities until that one appears or none is left.
                ScreenShareJobTest.callView().findViewById(R.id.rlParticipants).performClick();
                Intent list;
                do list = SignedIn.nextStarted(5000);
                while (list != null && !CallParticipantActivity.class.getName().equals(list.getComponent().getClassName()));
                assertNotNull("the participant list did not open", list);
                CallParticipantActivity participants = Robolectric.buildActivity(CallParticipantActivity.class, list).setup().get();
                // Accepting from the waiting list's row must reach the peer as
                // join_call_permission, with permission 1 and the call's data.
                row(participants.findViewById(R.id.rvWaitingList), R.id.userName, "Carol Chen").findViewById(R.id.ivAcceptJoin).performClick();
                SignedIn.settle(300); // the row's button reaches the screen through its handler
                JSONObject admitted = carol.await("join_call_permission");
                assertEquals(1, admitted.getInt("permission"));
                assertEquals(callId, admitted.getJSONObject("call_data").getString("call_id")); // the call, as the invitee's app reads it
            } finally {
                // The call is ended from the peer's socket even when an assertion fails, so it
                // does not keep running on the server.
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void aBridgeCallRingsBobWhoJoinsIt() throws Exception {
        signInBob();
        String me = MessengerApplication.Companion.getWORKSPACE_USERID(), title = "Bridge " + System.nanoTime();
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            // The participants object is keyed by user id. With waiting_room 0 and invite 1 the
            // device is rung, and the call id is read from the second ack element.
            JSONObject participants = new JSONObject().put(me, new JSONObject().put("user_id", me));
            Object[] ack = carol.emit("start_bridge_call", new JSONObject().put("participants", participants)
                    .put("options", new JSONObject().put("title", title).put("waiting_room", 0).put("invite", 1)));
            String callId = ((JSONObject) ack[1]).getString("call_id");
            try {
                // the phone lies locked and rings: the join screen shows over the lock screen
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
                // ShadowMediaPlayer needs media info for any source it is given. A 1000 ms
                // duration lets the ringtone prepare and start.
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
                // The ringing screen must show the call's title and the host's name.
                BridgeCallJoinView ringing = Robolectric.buildActivity(BridgeCallJoinView.class, SignedIn.nextStarted(10_000)).setup().get();
                assertEquals(title, ((TextView) ringing.findViewById(R.id.tvBridgeCallTitle)).getText().toString());
                assertEquals("Carol Chen", ((TextView) ringing.findViewById(R.id.tvHostUserName)).getText().toString());
                // Joining must reach the host as call_permission with the device user's id and
                // permission 1. It must then start the call service for the same bridge call.
                ringing.findViewById(R.id.tvJoinBridgCall).performClick();
                JSONObject joined = carol.await("call_permission");
                assertEquals(me, joined.getString("user_id"));
                assertEquals(1, joined.getInt("permission"));
                Intent service = callService();
                assertEquals(callId, service.getStringExtra("call_id"));
                assertTrue(service.getBooleanExtra("isBridgeCall", false));
                // the call service joins the media room: carol hears bob
                Robolectric.buildService(CallService.class, service).create().startCommand(0, 1);
                // Polls the media room's producers through the host's socket for at most 100
                // rounds. The first ack element is JSON text, and its first producer must be the
                // device user's audio.
                JSONArray producers = null;
                for (int i = 0; i < 100 && (producers == null || producers.length() == 0); i++) {
                    SignedIn.settle(100);
                    producers = new JSONArray(String.valueOf(carol.emit("getProducers", new JSONObject().put("room_id", callId).put("user_id", carol.userId))[0]));
                }
                assertEquals(me, producers.getJSONObject(0).getString("user_id"));
                assertEquals("audio", producers.getJSONObject(0).getString("kind"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void aListedCallIsJoinedFromItsRowAndOnceEndedJoiningItSaysSoAndDropsIt() throws Exception {
        // A peer starts the call with only the other peer invited and no waiting room, before the
        // device signs in.
        try (Peer alice = Peer.login("alice@acme.example", "Alice#2024"); Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String title = "Bridge " + System.nanoTime();
            Object[] ack = alice.emit("start_bridge_call", new JSONObject().put("participants", new JSONObject().put(carol.userId, new JSONObject()))
                    .put("options", new JSONObject().put("title", title).put("waiting_room", 0)));
            String callId = ((JSONObject) ack[1]).getString("call_id");
            signInBob(); // the running bridge calls are fetched as the call socket connects
            View listed = row(bridgeCalls().findViewById(R.id.rcvBridgeCallList), R.id.tvTitle, title);
            // bob, not invited, joins from the row: he waits in the call preview until the call (no waiting room) lets him in
            listed.findViewById(R.id.tvJoinBridgeCall).performClick();
            // Clicking join starts the CallPreview service, which is run by hand. The keyguard is
            // locked before the preview activity is built from the next started intent.
            Robolectric.buildService(CallPreview.class, AudioCallJobTest.nextService(CallPreview.class)).create().startCommand(0, 1);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
            Robolectric.buildActivity(CallPreviewActivity.class, SignedIn.nextStarted(5000)).setup();
            // Once the device is let in, the call service starts for the same call id, and the
            // host is told of the new participant by user id.
            assertEquals(callId, callService().getStringExtra("call_id"));
            assertEquals(MessengerApplication.Companion.getWORKSPACE_USERID(), alice.await("call_new_participants").getString("user_id"));
            // After the host ends the call, the same row view is clicked again. The loop waits at
            // most 100 rounds for the toast.
            alice.emit("end_call", new JSONObject().put("call_id", callId));
            listed.findViewById(R.id.tvJoinBridgeCall).performClick();
            for (int i = 0; i < 100 && !"Call ended".equals(SignedIn.toast()); i++) SignedIn.settle(50);
            assertEquals("Call ended", SignedIn.toast());
            // A fresh list is built, and every row laid out must show a different title.
            RecyclerView again = bridgeCalls().findViewById(R.id.rcvBridgeCallList);
            SignedIn.settle(200);
            again.measure(0, 0);
            again.layout(0, 0, 1080, 4000);
            for (int r = 0; r < again.getChildCount(); r++) {
                assertNotEquals(title, ((TextView) again.getChildAt(r).findViewById(R.id.tvTitle)).getText().toString());
            }
        }
    }

    @Test
    public void leavingTheRingingScreenStopsTheRinging() throws Exception {
        signInBob();
        String me = MessengerApplication.Companion.getWORKSPACE_USERID();
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            Object[] ack = carol.emit("start_bridge_call", new JSONObject().put("participants", new JSONObject().put(me, new JSONObject().put("user_id", me)))
                    .put("options", new JSONObject().put("title", "Bridge " + System.nanoTime()).put("waiting_room", 0).put("invite", 1)));
            String callId = ((JSONObject) ack[1]).getString("call_id");
            try {
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
                // The ActivityController is kept so the lifecycle can be driven after the back
                // press.
                ActivityController<BridgeCallJoinView> ringing = Robolectric.buildActivity(BridgeCallJoinView.class, SignedIn.nextStarted(10_000)).setup();
                // The screen's player must be STARTED while ringing. After the back press and the
                // pause, stop and destroy steps, it must be in any other state.
                MediaPlayer tone = ringing.get().getMediaPlayer();
                assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tone).getState());
                ringing.get().onBackPressed();
                ringing.pause().stop().destroy();
                assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tone).getState());
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void aCoworkerTheHostTurnsAwayIsNotListedAsAParticipant() throws Exception {
        signInBob();
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            bridgeCalls().findViewById(R.id.actionNext).performClick(); // NEW
            BridgeCallInitiateActivity pick = Robolectric.buildActivity(BridgeCallInitiateActivity.class, SignedIn.nextStarted(5000)).setup().get();
            row(pick.findViewById(R.id.rcvUserLists), R.id.userName, "Carol Chen").performClick();
            pick.findViewById(R.id.actionNext).performClick();
            BridgeCallSettingActivity settings = Robolectric.buildActivity(BridgeCallSettingActivity.class, SignedIn.nextStarted(5000)).setup().get();
            ((EditText) settings.findViewById(R.id.etBridgeCallTitle)).setText("Bridge " + System.nanoTime());
            settings.findViewById(R.id.actionSubmit).performClick();
            String callId = carol.await("bridge_call_initiated").getString("call_id");
            try {
                // The call service is found and run directly from its intent. Then a peer that was
                // not invited asks to join and waits.
                Robolectric.buildService(CallService.class, callService()).create().startCommand(0, 1);
                alice.emit("request_join_call", new JSONObject().put("call_id", callId)); // alice, not invited, waits
                SignedIn.settle(500);
                ScreenShareJobTest.callView().findViewById(R.id.rlParticipants).performClick();
                Intent list;
                do list = SignedIn.nextStarted(5000);
                while (list != null && !CallParticipantActivity.class.getName().equals(list.getComponent().getClassName()));
                CallParticipantActivity participants = Robolectric.buildActivity(CallParticipantActivity.class, list).setup().get();
                // Rejecting from the waiting list must reach that peer as join_call_permission
                // with permission 0. After settling, no row of the participant list may show its
                // name.
                row(participants.findViewById(R.id.rvWaitingList), R.id.userName, "Alice Archer").findViewById(R.id.ivRejectJoin).performClick();
                assertEquals(0, alice.await("join_call_permission").getInt("permission"));
                SignedIn.settle(300);
                RecyclerView listed = participants.findViewById(R.id.rvParticipantList);
                listed.measure(0, 0);
                listed.layout(0, 0, 1080, 4000);
                for (int r = 0; r < listed.getChildCount(); r++) {
                    assertNotEquals("Alice Archer", ((TextView) listed.getChildAt(r).findViewById(R.id.userName)).getText().toString());
                }
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
