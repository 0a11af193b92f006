package com.torviro.troopmessenger.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** Job 51: notices, as the home screen's notice card opens them; only whom the workspace names may create one. */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobTest {

    private static String call(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://www.messenger.example" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Signs up a new company's first user on the server (verified with the mailed code); the password is Fresh#2024. */
    private static String freshUser() throws Exception {
        String email = "s" + System.nanoTime() + "@fresh.example";
        org.json.JSONObject signup = new org.json.JSONObject(call("/api/company/sign-up",
                "user_email=" + email + "&company_name=Fresh&user_name=Sam+Fresh&password=Fresh%232024"));
        String code = new org.json.JSONObject(call("/mail?to=" + email, null)).getJSONArray("mails").getJSONObject(0).getString("code");
        call("/api/company/verify-otp", "token=" + signup.getString("verification_token") + "&code=" + code);
        return email;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** Signs in and opens the notices as the home list's notice card does (its message 1211). */
    private static NotifyActivity notices(String email, String password) throws Exception {
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as(email, password)).setup();
        SignedIn.settle(2000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)
                .putExtra("workspace_id", MessengerApplication.Companion.getWORKSPACE_ID())
                .putExtra("workspace_userid", MessengerApplication.Companion.getWORKSPACE_USERID());
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
        SignedIn.settle(1500);
        return screen;
    }

    @Test
    public void whomTheWorkspaceDoesNotNameMayNotCreateANotice() throws Exception {
        NotifyActivity screen = notices(freshUser(), "Fresh#2024");
        screen.findViewById(R.id.ivAddNotify).performClick();
        SignedIn.settle(200);
        assertEquals("You dont have permission to create notify", toast());
    }
}
