/*
 * Covers the account activity screen, which lists signed-in devices and can end sessions.
 * freshUser registers and verifies a new company admin through the Retrofit client and the stub
 * mail endpoint, so logging out everywhere touches only that account. openWithDevices signs the
 * user in, waits for the socket to connect, builds ProfileActivityInfo with workspace extras taken
 * from preferences and waits until its device list has loaded. assertLoggedOut expects the login
 * screen to open and the login flag to be cleared. A last test builds the screen without signing
 * in and checks the message shown when a logout is tapped.
 */
package com.torviro.troopmessenger.ui.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.socket.client.Socket;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** The account activity screen lists this device and logs out of all devices. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityInfoJobTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    /** A new verified company admin (so that logging out of all devices touches nobody else's session). */
    private static String freshUser(String password) throws Exception {
        // System.nanoTime makes every address unique, so a repeated run never meets an account
        // from an earlier one.
        String email = "lee" + System.nanoTime() + "@outco.example";
        JSONObject signUp = new JSONObject(BaseRetrofitClient.INSTANCE.getInstance().createNewSignup("", "Lee", email, "5550002",
                "OutCo " + email, password, "15550002", 1, 0, 3).execute().body());
        try (InputStream in = new URL("https://www.chatapp.example/mail?to=" + URLEncoder.encode(email, "UTF-8")).openStream()) {
            // The \A delimiter makes Scanner read the whole response as one token; the code is
            // taken from the last entry of mails.
            JSONArray mails = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("mails");
            // The verification answer is not read; only its effect, a verified account that can
            // sign in, is needed.
            BaseRetrofitClient.INSTANCE.getInstance().accountVerification(signUp.getString("verification_token"),
                    mails.getJSONObject(mails.length() - 1).getString("code"), "", 0, 3).execute();
        }
        return email;
    }

    /**
     * Disconnecting and clearing the static socket makes the wait in openWithDevices depend on the
     * connection this test's login opens.
     */
    @Before
    public void dropTheSocketOfAnEarlierTest() {
        Socket left = MessengerApplication.Companion.getMSocket();
        if (left != null) left.disconnect();
        MessengerApplication.Companion.setMSocket(null);
    }

    /** Signs a fresh user in and opens the account activity screen once it lists the devices. */
    private static ProfileActivityInfo openWithDevices() throws Exception {
        SignedIn.as(freshUser("Out#2024"), "Out#2024");
        // Up to 200 rounds of 50 ms, about 10 s, until a socket exists and is connected; a timeout
        // just ends the loop.
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getMSocket() == null
                || !MessengerApplication.Companion.getMSocket().connected()); i++) SignedIn.settle(50);
        ProfileActivityInfo screen = Robolectric.buildActivity(ProfileActivityInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivityInfo.class)
                        .putExtra("workspace_id", prefs().getString("workspace_ids", ""))
                        .putExtra("workspace_userid", prefs().getString("user_id", ""))).setup().get();
        RecyclerView devices = screen.findViewById(R.id.device_recyclerView);
        // Polls up to about 10 s for the list to load, then requires exactly one device, the one
        // this test signed in on.
        for (int i = 0; i < 200 && devices.getAdapter().getItemCount() == 0; i++) SignedIn.settle(50);
        assertEquals("this device", 1, devices.getAdapter().getItemCount());
        return screen;
    }

    private static void assertLoggedOut() throws Exception {
        // Waits up to 10 000 ms for the screen the logout starts; a null result fails with the
        // message below.
        Intent next = SignedIn.nextStarted(10_000);
        assertNotNull("logout opened no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag defaults to false, so the check passes whether logout removed the key or stored
        // false.
        assertFalse(prefs().getBoolean("loginStatus", false));
    }

    @Test
    public void activeDevicesAreListedAndLogoutOfAllDevicesEndsTheSession() throws Exception {
        ProfileActivityInfo screen = openWithDevices();
        // The refresh token is read before logging out so the server can be asked afterwards
        // whether the session still exists; a missing TOKENS value parses as an empty object and
        // getString then throws.
        String refresh = new JSONObject(prefs().getString("TOKENS", "{}")).getString("refresh_token");
        // A new account has stored nothing yet, so total usage reads "0 B".
        assertEquals("0 B", ((TextView) screen.findViewById(R.id.total_usage)).getText().toString());
        screen.findViewById(R.id.logout_all_device).performClick();
        assertLoggedOut();
        // Once every device is logged out, a refresh with the old token must come back with
        // success false.
        String answer = BaseRetrofitClient.INSTANCE.getInstance().refreshToken(refresh, 0, 3).execute().body();
        assertFalse("the server ended the session", new JSONObject(answer).getBoolean("success"));
    }

    @Test
    public void loggingOutThisDevicesRowEndsThisSession() throws Exception {
        ProfileActivityInfo screen = openWithDevices();
        RecyclerView devices = screen.findViewById(R.id.device_recyclerView);
        SignedIn.settle(100);
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.platform_logout).performClick();
        // The row must be gone as soon as the click returns, before anything is settled or
        // awaited.
        assertEquals(0, devices.getAdapter().getItemCount());
        assertLoggedOut();
    }

    @Test
    public void withoutAConnectionNothingIsSentAndTheNetworkMessageShows() throws Exception {
        // The screen is built straight from an intent with literal extras and no sign-in, so the
        // logout tap meets the screen's network check.
        ProfileActivityInfo screen = Robolectric.buildActivity(ProfileActivityInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivityInfo.class)
                        .putExtra("workspace_id", "w").putExtra("workspace_userid", "1")).setup().get();
        screen.findViewById(R.id.logout_all_device).performClick();
        SignedIn.settle(200);
        // The toast uses a custom layout, so its message is read from the view with id text rather
        // than from the toast itself.
        assertEquals("Check network connection", ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text)).getText().toString());
    }
}
