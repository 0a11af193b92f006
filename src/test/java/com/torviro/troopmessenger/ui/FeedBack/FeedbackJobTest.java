package com.torviro.troopmessenger.ui.FeedBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 50: send feedback to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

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

    private static String send(FeedbackActivity screen, String feedback, long millis) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.feedback)).setText(feedback);
        ShadowToast.reset();
        screen.findViewById(R.id.submit).performClick();
        long end = System.currentTimeMillis() + millis;
        do SignedIn.settle(100); while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void feedbackIsSavedAndTheScreenCloses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as(freshUser(), "Fresh#2024")).setup().get();
        SignedIn.settle(1000);
        Navigation.Companion.feedback(home);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, SignedIn.nextStarted(3000)).setup().get();
        assertEquals("Please enter Feedback", send(screen, "  ", 1000));
        assertEquals("Feedback should be at least 3 characters long", send(screen, "ok", 1000));
        assertFalse(screen.isFinishing());
        assertEquals("Thank you for your feedback", send(screen, "The notice list could show its filters", 10_000));
        assertTrue(screen.isFinishing());
    }
}
