/*
 * Tests notices against the live server through NotifyActivity. notices() signs a user in through
 * HomeActivity and settles before opening the notice screen, because the intent takes the
 * workspace id and workspace user id from the application after sign-in. onServer() reads the
 * notice list straight from the server for cross-checks. The tests cover keeping a stored notify
 * sync time across syncNotify, the permission toast for a fresh user, and a full create, receive
 * and recall flow across two accounts.
 */
package com.torviro.troopmessenger.notify;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notices, as the home screen's notice card opens them; only whom the workspace names may create one. */
@RunWith(RobolectricTestRunner.class)
public class NotifyJobTest {

    /** Signs in and opens the notices as the home list's notice card does (its message 1211). */
    private static NotifyActivity notices(String email, String password) throws Exception {
        // The settle lets sign-in finish, so the workspace values read below belong to this user.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as(email, password)).setup();
        SignedIn.settle(2000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)
                .putExtra("workspace_id", MessengerApplication.Companion.getWORKSPACE_ID())
                .putExtra("workspace_userid", MessengerApplication.Companion.getWORKSPACE_USERID());
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class, open).setup().get();
        SignedIn.settle(1500);
        return screen;
    }

    /** The notice with the words, as the server lists it for the signed-in user (get-all-notifiers), or null. */
    private static JSONObject onServer(String words) throws Exception {
        String ws = MessengerApplication.Companion.getWORKSPACE_ID();
        // The data object keys notice arrays by workspace id, so the current workspace's array is
        // taken; the first notice whose message equals the words is returned.
        JSONArray all = new JSONObject(SignedIn.call("/api/messenger/get-all-notifiers", "workspace_id=" + ws))
                .getJSONObject("data").getJSONArray(ws);
        for (int i = 0; i < all.length(); i++) if (words.equals(all.getJSONObject(i).optString("message"))) return all.getJSONObject(i);
        return null;
    }

    @Test
    public void aStoredNotifySyncTimeIsKeptForTheSyncAfterReconnect() throws Exception {
        notices("bob@acme.example", "Bob#2024");
        // apply() updates the in-memory preferences at once, so syncNotify already sees the stored
        // time.
        MessengerApplication.Companion.getSharedPreferences().edit().putString("NOTIFY_SYNC_TIME", "2024-01-02 03:04:05").apply();
        ((MessengerApplication) RuntimeEnvironment.getApplication()).syncNotify();
        // The stored sync time must come out of the sync call unchanged.
        assertEquals("2024-01-02 03:04:05", MessengerApplication.Companion.getSharedPreferences().getString("NOTIFY_SYNC_TIME", ""));
    }

    @Test
    public void whomTheWorkspaceDoesNotNameMayNotCreateANotice() throws Exception {
        // A newly created user is not named by the workspace, so tapping add must only show the
        // permission toast.
        NotifyActivity screen = notices(SignedIn.freshUser(), "Fresh#2024");
        screen.findViewById(R.id.ivAddNotify).performClick();
        SignedIn.settle(200);
        assertEquals("You dont have permission to create notify", SignedIn.toast());
    }

    @Test
    public void aliceSendsBobANoticeThatHeSeesAndSheRecallsIt() throws Exception {
        NotifyActivity screen = notices("alice@acme.example", "Alice#2024");
        screen.findViewById(R.id.ivAddNotify).performClick();
        // Each screen of the create flow is built from the intent its predecessor started, which
        // must arrive within 3 s.
        CreateNewNotify create = Robolectric.buildActivity(CreateNewNotify.class, SignedIn.nextStarted(3000)).setup().get();
        String words = "Drill at noon " + System.nanoTime();
        ((EditText) create.findViewById(R.id.etNotifyMessage)).setText(words);
        create.findViewById(R.id.ivNextMove).performClick();
        NotifySelectContactList select = Robolectric.buildActivity(NotifySelectContactList.class, SignedIn.nextStarted(3000)).setup().get();
        RecyclerView contacts = select.findViewById(R.id.rcvContactList);
        // waitFor polls the condition for up to 10 s, since the contact list loads in the
        // background.
        assertTrue("bob is among the contacts", waitFor(() -> row(contacts, "Bob Baker") != null, 10_000));
        row(contacts, "Bob Baker").findViewById(R.id.item).performClick();
        select.findViewById(R.id.actionSend).performClick();
        assertTrue("the server has the notice", waitFor(() -> onServer(words) != null, 10_000));
        // The server must store exactly one receiver id for the notice.
        assertEquals("[2]", onServer(words).getJSONObject("receiver_id").getJSONArray("users").toString());
        RecyclerView list = screen.findViewById(R.id.rcvNotifyList);
        assertTrue("alice's list shows it once", waitFor(() -> row(list, words) != null, 10_000));
        // Counting in the adapter's snapshot checks that the new notice appears exactly once in
        // alice's list.
        assertEquals(1, screen.getAdapter().snapshot().getItems().stream().filter(n -> words.equals(n.message)).count());

        // Signing in as bob rebuilds the app's state for him, and his list must show the same
        // notice.
        RecyclerView bobs = notices("bob@acme.example", "Bob#2024").findViewById(R.id.rcvNotifyList);
        assertTrue("bob's list shows it", waitFor(() -> row(bobs, words) != null, 10_000));

        // Alice signs in again and recalls the notice from a fresh notice screen.
        screen = notices("alice@acme.example", "Alice#2024");
        RecyclerView mine = screen.findViewById(R.id.rcvNotifyList);
        assertTrue(waitFor(() -> row(mine, words) != null, 10_000));
        // The long press on her row comes before the recall action is clicked.
        row(mine, words).findViewById(R.id.view_item).performLongClick();
        SignedIn.settle(300);
        screen.findViewById(R.id.notifyActionRecall).performClick();
        // After the recall, the notice's status on the server must become 0.
        assertTrue("the server marks it recalled", waitFor(() -> onServer(words).getInt("status") == 0, 10_000));
        // Locally the row is not just removed: its text is replaced by the recall notice.
        assertTrue("alice's row tells she recalled it", waitFor(() -> row(mine, words) == null && row(mine, "You recalled this message") != null, 10_000));
    }
}
