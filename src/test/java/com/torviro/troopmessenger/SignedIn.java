package com.torviro.troopmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torviro.troopmessenger.ui.Login.LoginActivity;
import com.torviro.troopmessenger.ui.Login.RestoreActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import io.socket.client.Socket;

import java.time.Duration;

/**
 * Test helper: signs a seed user in as a user does (login screen, then "Start Restore"), against the stub server, and
 * waits for the next screens the app opens.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** Logs in and restores; returns the intent of the home screen the restore opens. */
    public static Intent as(String email, String password) throws InterruptedException {
        // the chat socket is a static that outlives a test: the new user connects a socket of his own
        Socket left = MessengerApplication.Companion.getMSocket();
        if (left != null) {
            left.disconnect();
            MessengerApplication.Companion.setMSocket(null);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        Intent restore = nextStarted(20_000);
        assertNotNull("login opened no screen", restore);
        assertEquals(RestoreActivity.class.getName(), restore.getComponent().getClassName());
        Activity restoring = Robolectric.buildActivity(RestoreActivity.class, restore).setup().get();
        restoring.findViewById(R.id.startRestore).performClick();
        Intent home = nextStarted(30_000);
        assertNotNull("restore opened no screen", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Runs the main looper and its clock (letting the stub server's answers arrive) until the app starts an activity. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the clock follows the wait
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next; // not the permission prompt
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper for a while, so that socket and REST answers are handled. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the clock follows the wait
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }
}
