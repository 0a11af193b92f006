/*
 * Starts the forgot-password screen from the login screen's link and submits addresses against the
 * stub server. A registered address must lead back to login with a confirmation toast, and the
 * screen must finish. Empty and badly formed addresses are rejected without the server, so idling
 * the main looper is enough to see their toasts. An unknown address needs the server's reply, so
 * the test waits for that toast.
 */
package com.torviro.troopmessenger.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Forgot password, from the login screen's link, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

    private ForgotPasswordActivity openFromLogin() throws InterruptedException {
        // The login screen is built without an intent, so no user is signed in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        Intent forgot = SignedIn.nextStarted(5_000);
        assertNotNull(forgot);
        return Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().get();
    }

    private static void send(ForgotPasswordActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.userId)).setText(email);
        screen.findViewById(R.id.send).performClick();
    }

    @Test
    public void registeredEmailGetsTheResetMailAndReturnsToLogin() throws Exception {
        ForgotPasswordActivity screen = openFromLogin();
        send(screen, "carol@acme.example");
        // The server call can take a while, so the wait for the login screen allows up to 20 s.
        Intent next = SignedIn.nextStarted(20_000);
        assertNotNull("no screen after the reset request", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("A password reset link has been sent to carol@acme.example", SignedIn.toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyInvalidOrUnknownEmailShowsTheMessageAndStays() throws Exception {
        ForgotPasswordActivity screen = openFromLogin();
        send(screen, "");
        // Running the pending main-thread work is enough for this toast, since this check does not
        // wait on the server.
        ShadowLooper.idleMainLooper();
        assertEquals("Email should not be empty", SignedIn.toast());
        send(screen, "carol-at-acme");
        ShadowLooper.idleMainLooper();
        assertEquals("Please provide valid email", SignedIn.toast());
        send(screen, "nobody-" + System.nanoTime() + "@acme.example");
        // An unknown address is rejected only after the server replies, so this waits up to 3 s.
        SignedIn.settle(3_000);
        assertEquals("No account is registered with this email", SignedIn.toast());
        Intent next;
        // Drains every other started intent, and each must have no component, which the assertion
        // names as the notification permission prompt.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull("only the notification permission prompt opens", next.getComponent());
        }
    }
}
