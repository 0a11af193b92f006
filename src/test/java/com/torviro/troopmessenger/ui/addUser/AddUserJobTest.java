/*
 * Exercises the add-user screen of a company admin. Companies are created through the sign-up API,
 * and the admin logs in through the login screen, which opens AddUserActivity. From there the
 * form, the email-resend page, the options menu and the suggested-users tab are driven. Server
 * state is checked with the Retrofit clients and SignedIn.call, and verification is completed by
 * calling the verification API with the mailed code. A @Before step disconnects and clears the
 * app-wide socket before each test, and tapMenuItem finds the popup menu through
 * WindowManagerGlobal by reflection, because a popup window is not in the activity's view tree.
 */
package com.torviro.troopmessenger.ui.addUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient;
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Login.LoginActivity;
import com.torviro.troopmessenger.ui.Login.RestoreActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

/**
 * An unverified company admin adds a colleague, then verifies the account from the mail; an admin approves a
 * suggested colleague. The options menu logs out of this device.
 */
@RunWith(RobolectricTestRunner.class)
public class AddUserJobTest {

    /** Types into a row of the add-user form. */
    private static void fillRow(AddUserActivity screen, int row, String name, String email) {
        // Idling the main looper lets the list lay out its rows. findViewHolderForAdapterPosition
        // returns null for a row that is not laid out, so the asked row must be on screen.
        RecyclerView rows = screen.findViewById(R.id.dynamic_views_recyclerview);
        ShadowLooper.idleMainLooper();
        View item = rows.findViewHolderForAdapterPosition(row).itemView;
        ((EditText) item.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) item.findViewById(R.id.et_email)).setText(email);
    }

    private static void waitGone(AddUserActivity screen, int id) throws InterruptedException {
        // The wait is bounded at 200 rounds of settle(50), after which the assertion reports the
        // final visibility.
        for (int i = 0; i < 200 && screen.findViewById(id).getVisibility() != View.GONE; i++) SignedIn.settle(50);
        assertEquals(View.GONE, screen.findViewById(id).getVisibility());
    }

    /** A company registered elsewhere (the web sign-up, which sets a password) and not verified yet; the answer. */
    public static JSONObject unverifiedCompany(String admin) throws Exception {
        // Registers with the password "Start#2024", which logInUnverified later types. The JSON
        // answer holds the verification_token used to verify the account.
        return new JSONObject(BaseRetrofitClient.INSTANCE.getInstance().createNewSignup("", "Ada", admin, "5550001",
                "AddCo " + admin, "Start#2024", "15550001", 1, 0, 3).execute().body());
    }

    /** Its admin logs in: the add-user page opens (with the sign-up menu). */
    public static AddUserActivity logInUnverified(String admin) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(admin);
        ((EditText) login.findViewById(R.id.password)).setText("Start#2024");
        login.findViewById(R.id.login).performClick();
        Intent next = SignedIn.nextStarted(20_000);
        assertNotNull("login opened no screen", next);
        // For this unverified admin, login is expected to open AddUserActivity.
        assertEquals(AddUserActivity.class.getName(), next.getComponent().getClassName());
        SignedIn.settle(1_000);
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class, next).setup().get();
        SignedIn.settle(500);
        return screen;
    }

    /** Taps the item titled title of the popup menu that is showing (the list of the newest window). */
    @SuppressWarnings("unchecked")
    public static void tapMenuItem(String title) throws Exception {
        // WindowManagerGlobal's private mViews list holds the root view of every added window. The
        // last entry is taken as the newest window, the popup just shown.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> windows = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        // The newest window is searched depth-first for its first ListView.
        ListView menu = list(windows.get(windows.size() - 1));
        assertNotNull("no popup menu", menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // getTitle returns a CharSequence, so titles are compared as strings. performItemClick
            // with a null view still passes the position and id to the list's click listener.
            if (title.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static int index(AddUserActivity screen, String email) {
        // Returns the position of the first suggestion with this email, or -1 if there is none.
        // The approval test polls on it both to see the row appear and to see it go.
        for (int i = 0; i < screen.getSuggesteduserModels().size(); i++) {
            if (email.equals(screen.getSuggesteduserModels().get(i).getSuggestedUserEmail())) return i;
        }
        return -1;
    }

    private static ListView list(View view) {
        // Depth-first search in which a view that is not a ViewGroup ends the loop at once.
        // Returns null when no ListView is found.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Before
    public void dropTheSocketOfAnEarlierTest() {
        Socket left = MessengerApplication.Companion.getMSocket();
        // A socket left connected by an earlier test is disconnected, and the companion field is
        // cleared before each test.
        if (left != null) left.disconnect();
        MessengerApplication.Companion.setMSocket(null);
    }

    @Test
    public void unverifiedAdminAddsAColleagueAndTheVerificationMailLeadsToRestore() throws Exception {
        long n = System.nanoTime();
        // One nanoTime suffix makes both addresses new on every run.
        String admin = "ada" + n + "@addco.example", colleague = "colin" + n + "@addco.example";
        JSONObject signUp = unverifiedCompany(admin);
        AddUserActivity screen = logInUnverified(admin);

        fillRow(screen, 0, "Colin", colleague);
        screen.findViewById(R.id.tv_add_button).performClick();
        waitGone(screen, R.id.adduser_pageView); // the email-resend page shows instead of the form
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emailresend_pageView).getVisibility());
        assertEquals("1 user(s) added", SignedIn.toast());
        // The workspace id is read from the preference key "workspace_ids".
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
    public void logOutOfThisDeviceFromTheOptionsMenu() throws Exception {
        String admin = "ada" + System.nanoTime() + "@addco.example";
        unverifiedCompany(admin);
        AddUserActivity screen = logInUnverified(admin);
        // The options button shows a popup that lies outside the activity's views, so the item is
        // tapped through tapMenuItem.
        screen.findViewById(R.id.options).performClick();
        tapMenuItem("Log out");
        Intent next = SignedIn.nextStarted(5_000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The login screen is built from the started intent before loginStatus is read, so the
        // flag is checked after both the logout and the login screen's start have run.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP",
                Context.MODE_PRIVATE).getBoolean("loginStatus", false));
    }

    /** Alice (Acme's admin) finds the colleague that another member suggested on the Suggested tab, and approves him. */
    @Test
    public void theAdminApprovesASuggestedUser() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("alice@acme.example", "Alice#2024")).setup().get();
        SignedIn.settle(1_000);
        String workspace = MessengerApplication.Companion.getWORKSPACE_ID(), email = "sam" + System.nanoTime() + "@acme.example";
        // The suggestion is saved straight through the company API, with an email that is new on
        // each run.
        SignedIn.call("/api/company/save-suggested-users", "workspace_id=" + URLEncoder.encode(workspace, "UTF-8")
                + "&users=" + URLEncoder.encode(new JSONArray().put(new JSONObject().put("name", "Sam Suggested").put("email", email)).toString(), "UTF-8"));
        // Drains the intents started so far, so nextStarted returns the intent opened by the
        // add-users button.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        home.findViewById(R.id.addUsers).performClick();
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class, SignedIn.nextStarted(5_000)).setup().get();
        screen.findViewById(R.id.suggest_user_tab).performClick();
        assertEquals("the suggestions show on their tab", View.VISIBLE, screen.findViewById(R.id.suggesteduser_view).getVisibility());
        RecyclerView suggested = screen.findViewById(R.id.suggested_list);
        for (int i = 0; i < 200 && index(screen, email) < 0; i++) SignedIn.settle(50);
        // The row count is read once the suggestion is listed, and approving it must lower the
        // count by exactly one.
        int at = index(screen, email), rows = suggested.getAdapter().getItemCount();
        assertTrue("the suggestion is listed", at >= 0);
        // The tab label ends with the row count in parentheses, so 4 rows give "(4)".
        assertTrue("the tab tells the count", SignedIn.text(screen.findViewById(R.id.suggest_user_tab)).endsWith("(" + rows + ")"));

        // The list scrolls to the row and settles, since findViewHolderForAdapterPosition finds
        // only laid-out rows.
        suggested.scrollToPosition(at);
        SignedIn.settle(200);
        suggested.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.accept_user).performClick();
        for (int i = 0; i < 200 && index(screen, email) >= 0; i++) SignedIn.settle(50);
        assertEquals("the approved row leaves the list", rows - 1, suggested.getAdapter().getItemCount());
        assertFalse("the server holds it no more", SignedIn.call("/api/company/get-suggested-users",
                "workspace_id=" + URLEncoder.encode(workspace, "UTF-8")).contains(email));
    }

    @Test
    public void eachRowNeedsANameAndAValidEmail() throws Exception {
        // Built directly with isverify set to true and no login, so only the form's own checks
        // run.
        AddUserActivity screen = Robolectric.buildActivity(AddUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddUserActivity.class).putExtra("isverify", true)).setup().get();
        // Each case overwrites row 0 with a name and an email and names the toast expected. The
        // cases run in the order the checks apply: both fields empty, name missing, email missing,
        // malformed email.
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
            // A rejected submit must leave the form page showing.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.adduser_pageView).getVisibility());
        }
    }
}
