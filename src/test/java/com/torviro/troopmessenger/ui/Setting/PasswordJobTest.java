/*
 * Changes a password from the settings hub and checks both the messages the app shows and the
 * state on the stub server. call makes raw HTTP requests, and freshUser uses it to sign up a new
 * user, read the mailed code and verify the account. openPassword signs that user in, opens the
 * settings hub through Navigation, checks and taps the Password tile and builds PasswordActivity
 * from the intent that tap started. type fills the three fields, clears earlier toasts and taps
 * save; answer then waits for the next toast and returns its text. Each test makes its own user,
 * so a changed password never affects another test.
 */
package com.torviro.troopmessenger.ui.Setting;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Change the password from the settings hub, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    /**
     * With a form, setDoOutput makes the connection send a POST with the form bytes as its body;
     * without one it is a plain GET. getInputStream throws on an HTTP error status, so a failed
     * request fails the test instead of returning an error body.
     */
    private static String call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.messenger.example" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** A new verified user of a new company (the server's sign-up and its mailed code), signed in. */
    private static String freshUser(String password) throws Exception {
        String email = "pw" + System.nanoTime() + "@pw.example";
        // The password is URL-encoded so characters such as # and + reach the server unchanged
        // inside the form.
        JSONObject signup = new JSONObject(call("/api/company/sign-up", "user_email=" + email + "&company_name=Pw"
                + "&password=" + URLEncoder.encode(password, "UTF-8")));
        // The address is new, so its mail list holds only the sign-up mail and the first entry
        // carries the code.
        String code = new JSONObject(call("/mail?to=" + email, null)).getJSONArray("mails").getJSONObject(0).getString("code");
        call("/api/company/verify-otp", "token=" + signup.getString("verification_token") + "&code=" + code);
        return email;
    }

    /** Signs in, opens the settings hub and taps its Password tile. */
    static PasswordActivity openPassword(String email, String password) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as(email, password)).setup().get();
        // Waits for the sign-in sync so the companion's workspace id and workspace user id are set
        // before they are passed to the settings page.
        SignedIn.settle(1000);
        Navigation.Companion.openSettingPage(home,
                MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        // Builds the settings hub from the intent openSettingPage started, waiting up to 5 000 ms
        // for it.
        NewSettingActivity hub = Robolectric.buildActivity(NewSettingActivity.class, SignedIn.nextStarted(5000)).setup().get();
        SignedIn.settle(300);
        RecyclerView grid = hub.findViewById(R.id.gridView);
        // Adapter position 2 must be the Password tile; checking its label first makes a reordered
        // grid fail here rather than open some other screen.
        assertEquals(hub.getString(R.string.Password),
                ((TextView) grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvItemText)).getText().toString());
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = SignedIn.nextStarted(3000);
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PasswordActivity.class, next).setup().get();
    }

    private static void type(PasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        // Resetting forgets earlier toasts, so answer waits for a message from this save and does
        // not return the previous one.
        ShadowToast.reset();
        screen.findViewById(R.id.password_save).performClick();
    }

    /**
     * Settles in 100 ms steps until a toast exists or the time runs out, asserts that one was
     * shown and returns SignedIn.toast's text.
     */
    private static String answer(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) SignedIn.settle(100);
        assertNotNull("no message shown", ShadowToast.getLatestToast());
        return SignedIn.toast();
    }

    @Test
    public void newPasswordIsSavedOnTheServer() throws Exception {
        String email = freshUser("Old#2024");
        PasswordActivity screen = openPassword(email, "Old#2024");
        type(screen, "Old#2024", "New#2025", "New#2025");
        assertEquals("Password changed successfully", answer(10_000));
        // Logs in directly on the server with the new password, written already URL-encoded in the
        // form; success proves the change was stored there.
        assertEquals("the server takes the new password", true,
                new JSONObject(call("/api/user/login", "username=" + email + "&password=New%232025")).getBoolean("success"));
    }

    @Test
    public void wrongOldPasswordGivesTheServersMessageAndEmptyOrShortFieldsTheCodesOwn() throws Exception {
        PasswordActivity screen = openPassword(freshUser("Old#2024"), "Old#2024");
        // The empty, short and mismatched cases are given 2 000 ms each, and the wrong old
        // password, whose message comes from the server, is given 10 000 ms.
        type(screen, "", "Abc#12345", "Abc#12345");
        assertEquals("Please enter current password", answer(2000));
        type(screen, "Old#2024", "abc", "abc");
        assertEquals("Password should be minimum 6 characters long", answer(2000));
        type(screen, "Old#2024", "Abc#12345", "Abc#1234");
        assertEquals("Passwords doesnt match", answer(2000));
        type(screen, "Wrong#2024", "Abc#12345", "Abc#12345");
        assertEquals("Old password is incorrect", answer(10_000));
    }
}
