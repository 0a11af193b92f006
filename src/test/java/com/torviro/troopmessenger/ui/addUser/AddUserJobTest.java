package com.torviro.troopmessenger.ui.addUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient;
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Login.LoginActivity;
import com.torviro.troopmessenger.ui.Login.RestoreActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.socket.client.Socket;

/** Job 5: an unverified company admin adds a colleague, then verifies the account from the mail. */
@RunWith(RobolectricTestRunner.class)
public class AddUserJobTest {

    /** Types into a row of the add-user form. */
    private static void fillRow(AddUserActivity screen, int row, String name, String email) {
        RecyclerView rows = screen.findViewById(R.id.dynamic_views_recyclerview);
        ShadowLooper.idleMainLooper();
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        ((EditText) item.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) item.findViewById(R.id.et_email)).setText(email);
    }

    private static void waitGone(AddUserActivity screen, int id) throws InterruptedException {
        for (int i = 0; i < 200 && screen.findViewById(id).getVisibility() != View.GONE; i++) SignedIn.settle(50);
        assertEquals(View.GONE, screen.findViewById(id).getVisibility());
    }

    @Before
    public void dropTheSocketOfAnEarlierTest() {
        Socket left = MessengerApplication.Companion.getMSocket();
        if (left != null) left.disconnect();
        MessengerApplication.Companion.setMSocket(null);
    }

    @Test
    public void unverifiedAdminAddsAColleagueAndTheVerificationMailLeadsToRestore() throws Exception {
        long n = System.nanoTime();
        String admin = "ada" + n + "@addco.example", colleague = "colin" + n + "@addco.example";
        // The company was registered elsewhere (the web sign-up, which sets a password) and is not verified yet.
        JSONObject signUp = new JSONObject(BaseRetrofitClient.INSTANCE.getInstance().createNewSignup("", "Ada", admin, "5550001",
                "AddCo " + n, "Start#2024", "15550001", 1, 0, 3).execute().body());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(admin);
        ((EditText) login.findViewById(R.id.password)).setText("Start#2024");
        login.findViewById(R.id.login).performClick();
        Intent next = SignedIn.nextStarted(20_000);
        assertNotNull("login opened no screen", next);
        assertEquals(AddUserActivity.class.getName(), next.getComponent().getClassName());
        SignedIn.settle(1_000);
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class, next).setup().get();
        SignedIn.settle(500);

        fillRow(screen, 0, "Colin", colleague);
        screen.findViewById(R.id.tv_add_button).performClick();
        waitGone(screen, R.id.adduser_pageView); // the email-resend page shows instead of the form
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailresend_pageView).getVisibility());
        assertEquals("1 user(s) added", SignedIn.toast());
        String workspace = RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP",
                Context.MODE_PRIVATE).getString("workspace_ids", "");
        String contacts = SocketPathApiRetroftCient.INSTANCE.getInstance().getTheMessengerContact(workspace, 0, 3).execute().body();
        assertTrue("the colleague is in the company on the server", contacts.contains(colleague));

        screen.findViewById(R.id.tv_resend_email).performClick();
        SignedIn.settle(3_000);
        assertEquals("Verification mail sent to " + admin, SignedIn.toast());
        // The admin follows the mailed code; the server tells the app over the chat socket.
        BaseRetrofitClient.INSTANCE.getInstance().accountVerification(signUp.getString("verification_token"),
                SignedIn.mailedCode(admin), "", 0, 3).execute();
        Intent restore = SignedIn.nextStarted(15_000);
        assertNotNull("verification opened no screen", restore);
        assertEquals(RestoreActivity.class.getName(), restore.getComponent().getClassName());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP",
                Context.MODE_PRIVATE).getInt("isaccount_verified", 0));
    }

    @Test
    public void eachRowNeedsANameAndAValidEmail() throws Exception {
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class).putExtra("isverify", true)).setup().get();
        String[][] rows = {
                {"", "", "Please enter name and email"},
                {"", "x@addco.example", "Please enter user name"},
                {"Xena", "", "Email should not be empty"},
                {"Xena", "xena-at-addco", "Please provide valid email"},
        };
        for (String[] row : rows) {
            fillRow(screen, 0, row[0], row[1]);
            screen.findViewById(R.id.tv_add_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(row[2], SignedIn.toast());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adduser_pageView).getVisibility());
        }
    }
}
