/*
 * Drives the server-maintenance flow against a stub server and watches how the app reacts. Posting
 * a form with a message switches the server into maintenance, and posting an empty message ends
 * it. Each test then reads which activity the app starts next and the maintenance flag it keeps in
 * shared preferences. The first test signs in so the notice arrives while home is already running;
 * the second turns maintenance on before home starts, so only home's own start-up check can find
 * it. Both end maintenance in a finally block, so a failed assertion still leaves the server out
 * of maintenance.
 */
package com.torviro.troopmessenger.syntax;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The server goes under maintenance and the app shows its notice until it ends. */
@RunWith(RobolectricTestRunner.class)
public class ServerUpdateJobTest {

    /**
     * Only the message is URL-encoded, so the workspace value must already be safe in a form.
     * Asserting 200 makes a rejected switch fail right here, not later as a missing notice.
     */
    private static void maintenance(String message, String workspace) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.chatapp.example/maintenance").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("message=" + URLEncoder.encode(message, "UTF-8") + "&workspace_id=" + workspace).getBytes(UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    /**
     * The default of false means a key that was never written counts as not under maintenance.
     */
    private static boolean underMaintenance() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
                .getBoolean("server_under_maintenance", false);
    }

    @Test
    public void maintenanceNoticeIsShownWithTheServersMessageAndGoesHomeWhenItEnds() throws Exception {
        // Settling after sign-in lets start-up traffic finish, so the next started intent is the
        // one caused by the maintenance post.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as(SignedIn.freshUser(), "Fresh#2024")).setup();
        SignedIn.settle(3000);
        // The real workspace id aims the post at this signed-in session; the second test posts
        // with "none" instead.
        String workspace = MessengerApplication.Companion.getWORKSPACE_ID();
        Intent notice, home;
        ServerUpdateActivity screen;
        try {
            maintenance("Upgrading, back at 10:00", workspace);
            notice = SignedIn.nextStarted(5000);
            assertNotNull("no notice opened", notice);
            assertEquals(ServerUpdateActivity.class.getName(), notice.getComponent().getClassName());
            // Building the notice intent into a real activity checks that the message extra
            // reaches the text view and that the store-update button stays hidden for maintenance.
            screen = Robolectric.buildActivity(ServerUpdateActivity.class, notice).setup().get();
            assertEquals("Upgrading, back at 10:00", ((TextView) screen.findViewById(R.id.update_text)).getText().toString());
            assertEquals("no store button for maintenance", View.GONE, screen.findViewById(R.id.playstoreupdateButton).getVisibility());
            assertTrue(underMaintenance());
        } finally {
            maintenance("", workspace);
        }
        // After the empty message, the app must start home again, finish the notice screen and
        // clear the stored flag.
        home = SignedIn.nextStarted(5000);
        assertNotNull("the notice stayed", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(underMaintenance());
    }

    /** The home screen asks the maintenance host when it starts: a server under maintenance shows the notice. */
    @Test
    public void theHomeScreenChecksTheServersStatus() throws Exception {
        Intent home = SignedIn.as(SignedIn.freshUser(), "Fresh#2024");
        Intent notice;
        try {
            maintenance("Database upgrade", "none"); // no chat socket is told
            // Maintenance is already on when home is built, so the notice can only come from
            // home's start-up status check.
            Robolectric.buildActivity(HomeActivity.class, home).setup();
            notice = SignedIn.nextStarted(5000);
        } finally {
            maintenance("", "none");
        }
        while (notice != null && !ServerUpdateActivity.class.getName().equals(notice.getComponent().getClassName())) notice = SignedIn.nextStarted(5000);
        assertNotNull("no notice opened", notice);
        assertEquals("Database upgrade", notice.getStringExtra("message"));
        // The flag is still expected to be set after the finally block, because that end was
        // posted for workspace "none", which the comment at the first post says reaches no chat
        // socket.
        assertTrue(underMaintenance());
    }
}
