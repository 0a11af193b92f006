/*
 * Walks the company sign-up form opened from the login screen's link. The first tab takes company,
 * name, mobile and email plus the policy checkbox, and a valid submit switches to the second tab.
 * That tab takes a four-digit code split over four boxes, plus a password. openFromLogin checks
 * the started intent, signUp fills the first tab and polls until the code tab shows, and enterCode
 * fills the second tab. Validation errors are read from the latest toast after the main looper is
 * idled, and the success path also checks the account through the login API.
 */
package com.torviro.troopmessenger.ui.Signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Login.LoginActivity;
import com.torviro.troopmessenger.ui.Login.RestoreActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Register a company from the login screen's sign-up link, verify it with the mailed code. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    private static void type(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private SignUpActivity openFromLogin() throws InterruptedException {
        // Login is built without an intent. The sign-up link only starts an intent, which is
        // checked for its target before SignUpActivity is built from it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signUp).performClick();
        Intent signUp = SignedIn.nextStarted(5_000);
        assertNotNull(signUp);
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        return Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
    }

    /** Fills and submits the first tab; returns when the code tab shows. */
    private SignUpActivity signUp(String email) throws InterruptedException {
        SignUpActivity screen = openFromLogin();
        // The company name carries the email, so each run registers a distinct company as well as
        // a distinct address.
        type(screen, R.id.companyName, "Co " + email);
        type(screen, R.id.userName, "Founder");
        type(screen, R.id.userMobile, "(555) 123-4567");
        type(screen, R.id.userEmail, email);
        ((CheckBox) screen.findViewById(R.id.agreeCheckBox)).setChecked(true);
        screen.findViewById(R.id.submitForm).performClick();
        // The wait is bounded at 200 rounds of settle(50). If the answer never comes, the
        // assertion that follows fails on visibility.
        for (int i = 0; i < 200 && screen.findViewById(R.id.tab_password).getVisibility() != View.VISIBLE; i++) SignedIn.settle(50);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_password).getVisibility());
        return screen;
    }

    private static void enterCode(SignUpActivity screen, String code, String password) {
        int[] boxes = {R.id.etFirstDigit, R.id.etSecondDigit, R.id.etThirdDigit, R.id.etFourthDigit};
        // Each box gets one character of the code, so "4821" fills the boxes with "4", "8", "2",
        // "1". An empty code clears all four boxes. Any other code needs at least four characters,
        // or substring throws.
        for (int i = 0; i < boxes.length; i++) type(screen, boxes[i], code.isEmpty() ? "" : code.substring(i, i + 1));
        type(screen, R.id.etPassword, password);
        screen.findViewById(R.id.submitForm).performClick();
    }

    @Test
    public void newCompanyIsVerifiedWithTheMailedCodeAndGoesOnToRestore() throws Exception {
        // The nanoTime suffix keeps repeated runs from reusing an address.
        String email = "founder" + System.nanoTime() + "@newco.example";
        SignUpActivity screen = signUp(email);
        assertEquals(email, ((TextView) screen.findViewById(R.id.tvEmail)).getText().toString());
        // mailedCode returns the code sent to this address. The password typed here is used again
        // below for the direct login.
        enterCode(screen, SignedIn.mailedCode(email), "Secret#1");
        Intent next = SignedIn.nextStarted(20_000);
        assertNotNull("verification opened no screen", next);
        assertEquals(RestoreActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("loginStatus", false));
        assertEquals(email, prefs.getString("user_email", ""));
        // isaccount_verified is an int flag that holds 1 once verification succeeded.
        assertEquals(1, prefs.getInt("isaccount_verified", 0));
        // The server took the password chosen on the second tab.
        JSONObject login = new JSONObject(BaseRetrofitClient.INSTANCE.getInstance()
                .userLogin(email, "Secret#1", "", "", 0, 3).execute().body());
        assertEquals(1, login.getJSONObject("user").getInt("is_account_verified"));
    }

    @Test
    public void firstTabChecksEachFieldInTurn() throws Exception {
        SignUpActivity screen = openFromLogin();
        // Each step holds "fieldId:value" to type before submitting, or an empty string to submit
        // as is, plus the toast expected. Fields accumulate, so each step clears the previous
        // error and exposes the next check. For example, "( ) -" is still rejected as an empty
        // mobile number, so formatting characters alone do not count.
        String[][] steps = {
                {"", "Please enter your company name"},
                {"companyName:Acme Two", "Please enter your name"},
                {"userName:Ann", "Please enter mobile number"},
                {"userMobile:( ) -", "Please enter mobile number"},
                {"userMobile:5551234", "Email is required"},
                {"userEmail:ann-at-acme", "Please enter a valid email"},
                {"userEmail:ann@two.example", "Please agree legal policy terms to continue"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // The split limit of 2 keeps any later colon inside the value. The id name is
                // turned into a resource id at run time.
                String[] field = step[0].split(":", 2);
                type(screen, screen.getResources().getIdentifier(field[0], "id", screen.getPackageName()), field[1]);
            }
            screen.findViewById(R.id.submitForm).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(step[1], SignedIn.toast());
            // After every rejected submit, the first tab must still be the one showing.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_info).getVisibility());
        }
    }

    @Test
    public void secondTabNeedsTheCodeAPasswordOfSixAndTheRightCode() throws Exception {
        String email = "founder" + System.nanoTime() + "@newco.example";
        SignUpActivity screen = signUp(email);
        // Each call clears one error in turn: an empty code, then the short password "abc", then a
        // wrong code.
        enterCode(screen, "", "Secret#1");
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter the verification code", SignedIn.toast());
        enterCode(screen, "1234", "abc");
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.Password_should_be_minimum_6_characters_long), SignedIn.toast());
        String code = SignedIn.mailedCode(email);
        // 1000 is sent unless it is the mailed code, in which case 1001 is sent, so the sent code
        // never matches.
        enterCode(screen, code.equals("1000") ? "1001" : "1000", "Secret#1");
        SignedIn.settle(3_000);
        assertEquals("Invalid verification code", SignedIn.toast());
        // A rejected code keeps the user on the code tab.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_password).getVisibility());
    }
}
