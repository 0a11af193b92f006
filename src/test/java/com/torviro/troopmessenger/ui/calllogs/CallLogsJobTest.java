/*
 * Signs a user in, opens the call log screen from the home screen, and checks that the audio call
 * button on a coworker's row rings that coworker. The coworker is a Peer on the call socket, and
 * the test then checks that the call preview service starts with matching extras and that a
 * decline from the peer shows a rejection toast. openCallLogs grants call permissions, allows
 * overlays and waits for a connected call socket before it navigates. row then polls the list
 * until the named row is bound. The test runs them in that order.
 */
package com.torviro.troopmessenger.ui.calllogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Calls.CallPreview;
import com.torviro.troopmessenger.Calls.CallPreviewActivity;
import com.torviro.troopmessenger.Calls.Peer;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The call log screen lists the coworkers; its call button rings one through initiate_call, and a refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsJobTest {

    /**
     * Returns the call log screen built from the intent that Navigation starts. The caller must
     * have a peer-free sign-in for the given account; Peer.signIn supplies the home intent.
     */
    public static CallLogsActivity openCallLogs(String email, String password) throws Exception {
        Intent home = Peer.signIn(email, password);
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the overlay setting are granted before any call is attempted, so the
        // call path does not stop to ask for them.
        shadowOf(app).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        ShadowSettings.setCanDrawOverlays(true);
        // Polls up to 200 times at 50 ms, about 10 seconds, until the call socket exists and is
        // connected; it continues silently if it never connects.
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
        // Drains every activity start queued so far, so the nextStarted call below sees only the
        // start made by openCallLogs.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Navigation.Companion.openCallLogs(homeScreen, MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        // Waits up to 5 seconds for the started intent; the log screen is built from it as the app
        // would receive it.
        Intent logs = SignedIn.nextStarted(5000);
        return Robolectric.buildActivity(CallLogsActivity.class, logs).setup().get();
    }

    /**
     * Each of up to 100 rounds settles 50 ms, then measures and lays the list out at 1080 by 4000
     * so its rows are bound, and compares each bound row's userName text exactly; it throws after
     * about 5 seconds.
     */
    public static View row(CallLogsActivity screen, String name) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.callRecyclerview);
        for (int i = 0; i < 100; i++) {
            SignedIn.settle(50);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int r = 0; r < list.getChildCount(); r++) {
                View v = list.getChildAt(r);
                // Every bound row is expected to hold a userName TextView; the match is on the
                // whole name, not a part of it.
                if (name.equals(((TextView) v.findViewById(R.id.userName)).getText().toString())) return v;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void contactsTabListsCoworkersAndTheCallButtonRingsOneWhoDeclines() throws Exception {
        // try-with-resources closes the peer's socket when the test ends, pass or fail.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            CallLogsActivity screen = openCallLogs("bob@acme.example", "Bob#2024");
            View carolsRow = row(screen, "Carol Chen");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the screen's 800 ms double-tap guard
            carolsRow.findViewById(R.id.ivAudioCall).performClick();
            SignedIn.settle(500); // the row's click reaches the screen through its handler
            // Blocks until the peer receives the call_request event that the click produced, and
            // returns its payload.
            JSONObject ring = carol.await("call_request");
            try {
                assertEquals(3, ring.getInt("call_type"));
                // The initiator is the signed-in user's workspace user id, the same value
                // openCallLogs passed to Navigation.
                assertEquals(MessengerApplication.Companion.getWORKSPACE_USERID(), ring.getString("initiator_id"));
                Intent preview = null;
                // Pops started services for up to 100 rounds of 50 ms, discarding any whose
                // component is not CallPreview, so an unrelated service start cannot satisfy the
                // check.
                for (int i = 0; i < 100 && preview == null; i++) {
                    SignedIn.settle(50);
                    preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                    if (preview != null && !CallPreview.class.getName().equals(preview.getComponent().getClassName())) preview = null;
                }
                assertNotNull("no call preview", preview);
                // The preview belongs to the very call the peer was rung for and names the peer as
                // initiator.
                assertEquals(ring.getString("call_id"), preview.getStringExtra("call_id"));
                assertEquals(carol.userId, preview.getStringExtra("initiator_id"));
                // The ringing screen the preview service opens; carol declines and the caller is told.
                Robolectric.buildService(CallPreview.class, preview).create().startCommand(0, 1);
                // (a locked keyguard: Robolectric's keyguard calls back an error on a null callback when unlocked)
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
                // Builds the ringing activity from the intent the preview service started; without
                // it the decline below has no screen to report to.
                Robolectric.buildActivity(CallPreviewActivity.class, SignedIn.nextStarted(5000)).setup();
                // The peer declines by answering the call id with permission 0.
                carol.emit("call_permission", new JSONObject().put("call_id", ring.getString("call_id")).put("permission", 0));
                // Polls the latest toast for up to about 5 seconds, then asserts it so a timeout
                // fails with both texts shown.
                for (int i = 0; i < 100 && !"User Rejected Call".equals(ShadowToast.getTextOfLatestToast()); i++) SignedIn.settle(50);
                assertEquals("User Rejected Call", ShadowToast.getTextOfLatestToast());
            } finally {
                // Ends the call on the server whether or not the asserts above passed, so the call
                // does not stay open after the test.
                carol.emit("end_call", new JSONObject().put("call_id", ring.getString("call_id")));
            }
        }
    }
}
