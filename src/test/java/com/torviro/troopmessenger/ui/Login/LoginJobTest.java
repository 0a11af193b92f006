/*
 * Drives the login screen through Robolectric against the stub server and checks where each
 * attempt ends. typeAndLogin builds a new LoginActivity, fills the email and password fields and
 * taps login. The success test then polls the shadow application for a started activity that names
 * a component, and also checks the saved login flag. The validation test reads the text of the
 * latest toast instead. Started intents without a component are treated as the notification
 * permission prompt, so only a real change of screen counts as leaving login.
 */
package com.torviro.troopmessenger.ui.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torviro.troopmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in from the login screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Each call sets up a fresh activity, so a second attempt in the same test never reuses the
     * first screen's field contents.
     */
    private LoginActivity typeAndLogin(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userId)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    /**
     * Polls at most 200 rounds, idling the main looper and sleeping 50 ms each time, which is
     * about 10 s before it gives up and returns null.
     */
    private Intent waitForStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so an intent without a
            // component is dropped here and the loop goes on looking.
            if (next != null && next.getComponent() != null) return next; // not the permission prompt
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Flattens a view tree into one string: a TextView gives its own text, a ViewGroup gives its
     * children's text joined in child order, and any other view gives an empty string. This lets
     * the test read a custom toast layout whose message sits in a nested TextView.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void seedUserLogsInAndGoesOnToRestore() throws Exception {
        typeAndLogin("bob@acme.example", "Bob#2024");
        Intent next = waitForStartedActivity();
        assertNotNull("login opened no screen", next);
        assertEquals(RestoreActivity.class.getName(), next.getComponent().getClassName());
        // The key defaults to false, so the assertion fails both when the flag is missing and when
        // login stored false.
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE)
                .getBoolean("loginStatus", false));
    }

    @Test
    public void emptyEmailOrPasswordShowsTheCodesMessageAndStays() {
        typeAndLogin("", "secret");
        // The toast is posted through the main looper, so the looper must be idled before
        // getLatestToast can see it.
        ShadowLooper.idleMainLooper();
        assertEquals("Email should not be empty", text(ShadowToast.getLatestToast().getView()));
        typeAndLogin("bob@acme.example", "");
        ShadowLooper.idleMainLooper();
        assertEquals("Password Required", text(ShadowToast.getLatestToast().getView()));
        Intent next;
        // Drains every queued started intent; any intent that names a component would mean the
        // screen moved on despite the invalid input.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertEquals("only the notification permission prompt opens", null, next.getComponent());
        }
    }
}
