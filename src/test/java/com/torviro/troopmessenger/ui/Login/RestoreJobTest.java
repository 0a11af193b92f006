/*
 * Checks the first sync after logging in by reading its results straight from shared preferences
 * and the app's database. SignedIn.as logs a seeded user in, and SignedIn.settle gives the restore
 * time to run before anything is read. prefs and one are read-only helpers, so the test only
 * observes what the restore stored. A second test opens the restore screen with no login and
 * expects it to close itself and start the login screen.
 */
package com.torviro.troopmessenger.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first sync after logging in stores the user's workspaces, contacts, chats and settings. */
@RunWith(RobolectricTestRunner.class)
public class RestoreJobTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    /**
     * Runs a raw query on the app's database and returns the first column of the first row as a
     * string, or null when no row matches; try-with-resources closes the cursor. Counts therefore
     * come back as strings such as "2".
     */
    private static String one(String sql, Object... args) {
        try (Cursor c = MessengerApplication.Companion.getDataBase().getOpenHelper().getReadableDatabase().query(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void aliceGetsBothWorkspacesWithTheirPeopleGroupsMessagesAndPlans() throws Exception {
        SignedIn.as("alice@acme.example", "Alice#2024");
        // Waits 1 000 ms for the restore to finish; every assertion below reads state that the
        // restore was expected to have stored by then.
        SignedIn.settle(1_000);
        assertTrue(prefs().getBoolean("restoreStatus", false));
        assertTrue(prefs().getBoolean("PERMISSION_INSERTED", false));
        assertTrue(prefs().getString("aws_media_url", "").startsWith("https://s3.storage.example/"));
        // workspace_ids is a comma-separated list; two ids split into two parts, while a missing
        // value splits into one empty part and fails.
        assertEquals(2, prefs().getString("workspace_ids", "").split(",").length);
        assertEquals("2", one("SELECT count(*) FROM workspace"));
        assertEquals("Bob Baker", one("SELECT name FROM user WHERE email = ?", "bob@acme.example"));
        assertEquals("Globex Ltd", one("SELECT company FROM user WHERE email = ?", "dave@globex.example"));
        assertEquals("Acme General", one("SELECT group_name FROM messenger_group WHERE group_id = ?", 1));
        // Counts membership rows linking group 1 to user 2; exactly one is expected, so a missing
        // row or a duplicate insert both fail.
        assertEquals("1", one("SELECT count(*) FROM group_members WHERE group_id = ? AND user_id = ?", 1, 2));
        assertEquals("1", one("SELECT count(*) FROM messenger WHERE message = ?", "Welcome to Acme, Bob!"));
        assertEquals("2", one("SELECT count(*) FROM plan"));
        assertEquals("1", one("SELECT count(*) FROM notify WHERE message = ?", "Office closed on Friday"));
    }

    @Test
    public void withoutALoginTheRestoreScreenSendsToLogin() throws Exception {
        // Without a login the activity finishes itself during setup, which isFinishing reports
        // right after setup returns.
        assertTrue(Robolectric.buildActivity(RestoreActivity.class).setup().get().isFinishing());
        // Waits up to 2 000 ms for the next started activity.
        Intent next = SignedIn.nextStarted(2_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
