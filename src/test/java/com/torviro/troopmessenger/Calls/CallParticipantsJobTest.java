/*
 * Drives a whole call from the caller's side under Robolectric. It taps the audio-call button on a
 * call-log row, starts the preview service and activity by hand from the intents the app queued,
 * and lets the callee's peer socket accept, after which the call service is started. It then drags
 * the call window, opens the participants screen and adds a second peer through the add screen. It
 * removes her again through the row's dialog and ends the call. Each started activity is taken
 * from SignedIn's queue and built from that exact intent, so every step depends on the intent the
 * previous click produced.
 */
package com.torviro.troopmessenger.Calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.calllogs.CallLogsActivity;
import com.torviro.troopmessenger.ui.calllogs.CallLogsJobTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** In a call: bob drags the call window; from its participants button he adds a coworker, removes her, and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class CallParticipantsJobTest {

    /** The next activity of this type started (others, such as the call's lock-screen helper, are passed over). */
    private static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        // Up to 20 polls through SignedIn.nextStarted(500); intents for other activity classes are
        // consumed and dropped here, so a later lookup cannot find them.
        for (int i = 0; i < 20; i++) {
            Intent next = SignedIn.nextStarted(500);
            // Building the activity from the very intent the app started passes its extras on, and
            // setup() runs it through create, start and resume.
            if (next != null && type.getName().equals(next.getComponent().getClassName())) return Robolectric.buildActivity(type, next).setup().get();
        }
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /** The row of a list that shows this name. */
    private static View row(RecyclerView list, String name) throws InterruptedException {
        // Up to 100 rounds, each settling 50 ms and then measuring and laying the list out again,
        // so that adapter items bound since the last round become child views that can be
        // searched.
        for (int i = 0; i < 100; i++) {
            SignedIn.settle(50);
            list.measure(0, 0);
            // A 1080 by 4000 box gives room for many rows; a row that would fall below that height
            // is never bound as a child and so is never found.
            list.layout(0, 0, 1080, 4000);
            for (int r = 0; r < list.getChildCount(); r++) {
                // Each row must hold a TextView with id userName, and the whole text must equal
                // the name.
                if (name.equals(((TextView) list.getChildAt(r).findViewById(R.id.userName)).getText().toString())) return list.getChildAt(r);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Bob's call lists this user as on the call. */
    private static boolean onCall(String userId) {
        // Reads the call service's shared participant list; a user counts only when listed with
        // call status 1, so an entry that remains with any other status reads as off the call.
        for (com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers p : CallService.Companion.getParticipantList())
            if (userId.equals(String.valueOf(p.getUser_id())) && p.getCallStatus() == 1) return true;
        return false;
    }

    @Test
    public void participantsButtonAddsAndRemovesACoworkerAndTheEndButtonHangsUp() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            CallLogsActivity logs = CallLogsJobTest.openCallLogs("bob@acme.example", "Bob#2024");
            View carolsRow = CallLogsJobTest.row(logs, "Carol Chen");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the screen's 800 ms double-tap guard
            carolsRow.findViewById(R.id.ivAudioCall).performClick();
            SignedIn.settle(500); // the row's click reaches the screen through its handler
            // The ring reaches the callee's peer socket, and its call_id ties every later emit and
            // assertion to this call.
            String callId = carol.await("call_request").getString("call_id");
            try {
                Robolectric.buildService(CallPreview.class, AudioCallJobTest.nextService(CallPreview.class)).create().startCommand(0, 1);
                // The keyguard is reported locked before the preview activity is awaited.
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
                started(CallPreviewActivity.class);
                // The callee answers with permission 1 through the event the app itself uses; only
                // after this is the call service's intent taken from the queue.
                carol.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));
                Robolectric.buildService(CallService.class, AudioCallJobTest.nextService(CallService.class)).create().startCommand(0, 1);

                SignedIn.settle(500);
                View window = ScreenShareJobTest.callView().findViewById(R.id.marco);
                // With DOWN = 0, MOVE = 2 and UP = 1, the touches land at (40,60), (42,62) and
                // (41,61), so the move covers a real distance.
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) // a drag on the window
                    window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40 + action, 60 + action, 0));
                ScreenShareJobTest.callView().findViewById(R.id.rlParticipants).performClick();
                CallParticipantActivity participants = started(CallParticipantActivity.class);
                participants.findViewById(R.id.actionNext).performClick(); // Add users
                CallParticipantsAddActivity add = started(CallParticipantsAddActivity.class);
                row(add.findViewById(R.id.contactsList), "Alice Archer").performClick();
                add.findViewById(R.id.actionNext).performClick(); // Done
                // The added user is rung with the same call_id, so the add extended this call
                // instead of starting another.
                assertEquals(callId, alice.await("call_request").getString("call_id"));
                alice.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));

                row(participants.findViewById(R.id.rvParticipantList), "Alice Archer").performClick();
                SignedIn.settle(300); // the row's options open through the screen's handler
                ShadowDialog.getLatestDialog().findViewById(R.id.tvRemoveUser).performClick();
                // The removed peer is told through call_remove_user, carrying her own user id.
                assertEquals(alice.userId, alice.await("call_remove_user").getString("user_id"));

                // Waits up to about ten seconds for her entry to stop counting as on the call
                // before the end button is tapped.
                for (int i = 0; i < 100 && onCall(alice.userId); i++) SignedIn.settle(100);
                SignedIn.settle(1000); // two on the call again: the end button ends it without asking
                ScreenShareJobTest.callView().findViewById(R.id.ivEndCall).performClick();
                assertEquals("ended", carol.await("end_call").getString("reason"));
            } finally {
                // Ending from the callee's side runs even when an assertion fails, so no open call
                // is left on the server for the next test.
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
