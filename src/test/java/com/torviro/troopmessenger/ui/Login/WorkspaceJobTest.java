/*
 * Covers workspaces of users who belong to more than one company. freshAdmin registers a new
 * company admin through the app's Retrofit client, reads the code from the stub mail endpoint,
 * verifies it and returns the user object of that answer. Before each test any socket left in the
 * application companion is disconnected and cleared, so the connect-wait loop sees only the socket
 * this test's login opens. The second test signs one fresh admin in, waits for the socket, has a
 * second fresh admin add her through the API, and then polls the local database until the added
 * company's workspace and people appear.
 */
package com.torviro.troopmessenger.ui.Login;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Api.BasePathApi.BaseRetrofitClient;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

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

/**
 * A user of two companies finds her chats on the home screen; a signed-in user who is added to another company
 * gets that workspace, with its people, at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobTest {

    /** A new verified company admin; returns the login answer's user. */
    private static JSONObject freshAdmin(String name, String password) throws Exception {
        // System.nanoTime makes each address unique, so repeated runs never collide with an
        // earlier sign-up.
        String email = name + System.nanoTime() + "@" + name + "co.example";
        JSONObject signUp = new JSONObject(BaseRetrofitClient.INSTANCE.getInstance().createNewSignup("", name, email, "5550003",
                name + "Co " + email, password, "15550003", 1, 0, 3).execute().body());
        try (InputStream in = new URL("https://www.chatapp.example/mail?to=" + URLEncoder.encode(email, "UTF-8")).openStream()) {
            // The \A delimiter makes Scanner return the whole response as one token; the last
            // entry of mails supplies the verification code.
            JSONArray mails = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("mails");
            return new JSONObject(BaseRetrofitClient.INSTANCE.getInstance().accountVerification(signUp.getString("verification_token"),
                    mails.getJSONObject(mails.length() - 1).getString("code"), "", 0, 3).execute().body()).getJSONObject("user");
        }
    }

    private static String one(String sql, Object... args) {
        try (Cursor c = MessengerApplication.Companion.getDataBase().getOpenHelper().getReadableDatabase().query(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The socket is held in the static application companion; disconnecting and nulling it keeps a
     * connection from an earlier test from satisfying the wait in this one.
     */
    @Before
    public void dropTheSocketOfAnEarlierTest() {
        Socket left = MessengerApplication.Companion.getMSocket();
        if (left != null) left.disconnect();
        MessengerApplication.Companion.setMSocket(null);
    }

    /** Alice belongs to Acme and Globex: her home list shows her Acme chats right after her first login. */
    @Test
    public void aUserOfTwoCompaniesSeesHerChatsAfterHerFirstLogin() throws Exception {
        // SignedIn.as returns the intent that HomeActivity is built from, so the home screen
        // starts already signed in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("alice@acme.example", "Alice#2024")).setup().get();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        // waitFor polls for up to 15 000 ms until both chat titles have a row in the recent list.
        assertTrue("bob and the Acme group are listed",
                waitFor(() -> row(recent, "Bob Baker") != null && row(recent, "Acme General") != null, 15_000));
    }

    @Test
    public void beingAddedToAnotherCompanyAddsItsWorkspaceAndPeople() throws Exception {
        JSONObject me = freshAdmin("mia", "Mia#2024"), boss = freshAdmin("ned", "Ned#2024");
        SignedIn.as(me.getString("email"), "Mia#2024");
        // Up to 200 rounds of 50 ms, about 10 s, until a socket exists and is connected; on
        // timeout the loop ends quietly and the count assertion runs anyway.
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getMSocket() == null
                || !MessengerApplication.Companion.getMSocket().connected()); i++) SignedIn.settle(50);
        // A new admin starts with exactly one workspace, her own company's.
        assertEquals("1", one("SELECT count(*) FROM workspace"));

        // Ned, on his own device, adds Mia to his company as an orange member.
        JSONArray users = new JSONArray().put(new JSONObject().put("name", "Mia").put("email", me.getString("email")));
        // The add runs with the second admin's api key, user id and workspace id, so the change
        // reaches the signed-in user only from the server side.
        BaseRetrofitClient.INSTANCE.getInstance().addNewUser(boss.getString("api_key"), users, boss.getString("user_id"),
                boss.getJSONObject("company").getString("workspace_id"), 1, 0, 3).execute();
        // Polls until the adding admin shows up in the local user table, about 10 s at most; a
        // count query always returns one row, so one never yields null here.
        for (int i = 0; i < 200 && one("SELECT count(*) FROM user WHERE email = ?", boss.getString("email")) .equals("0"); i++) {
            SignedIn.settle(50);
        }
        assertEquals("2", one("SELECT count(*) FROM workspace"));
        // The flag is read back as the string "1", since one returns column values as text.
        assertEquals("1", one("SELECT is_orange_member FROM workspace WHERE workspace_name = ?", boss.getJSONObject("company").getString("company_name")));
        assertEquals("ned", one("SELECT name FROM user WHERE email = ?", boss.getString("email")));
        // The workspace id preference must now list two ids, the user's own and the one she was
        // added to.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP",
                Context.MODE_PRIVATE).getString("workspace_ids", "").split(",").length);
    }
}
