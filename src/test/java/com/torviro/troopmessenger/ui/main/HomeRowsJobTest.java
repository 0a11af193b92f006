/*
 * Checks two live behaviours of bob's home row for alice. First, a second socket signed in as her
 * makes the row show her online dot and then switch its last message to the typing text and back.
 * Second, two taps on the row's favourite control pin the row and then unpin it. Each check polls
 * the list through waitFor, because the socket events and server replies arrive asynchronously.
 */
package com.torviro.troopmessenger.ui.main;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceOnline;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceWorkspace;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.socket.client.Socket;

/**
 * bob's home row of alice shows her online and typing (her socket's typing event), and its swipe's
 * favourite marks her favourite through the profile's request, so the row is pinned.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsJobTest {

    @Test
    public void alicesRowShowsHerPresenceAndTypingAndItsSwipeMarksHerFavourite() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        // Alice comes online only after the row exists and bob's socket is connected, so her
        // presence and typing events reach a listening socket.
        assertTrue(waitFor(() -> row(recent, "\nAlice Archer\n") != null && MessengerApplication.Companion.getMSocket() != null
                && MessengerApplication.Companion.getMSocket().connected(), 15_000));
        SignedIn.settle(1_000);

        // The finally block below disconnects her socket even when an assertion fails, so it is
        // not left open for later tests.
        Socket alice = aliceOnline();
        try {
            assertTrue("alice's dot shows her online", waitFor(() -> row(recent, "\nAlice Archer\n").findViewById(R.id.userStatus).getVisibility() == View.VISIBLE, 10_000));
            // One payload is reused for both events. Each put("typing", …) overwrites the key, so
            // the first emit carries 1 and the second carries 0.
            JSONObject typing = new JSONObject().put("workspace_id", aliceWorkspace()).put("user_id", 1).put("receiver_id", 2)
                    .put("is_group", 0).put("typing_user_name", "Alice Archer");
            alice.emit("typing", typing.put("typing", 1));
            assertTrue("her row reads typing", waitFor(() -> lastMessage(recent).equals(home.getString(R.string.typing)), 10_000));
            alice.emit("typing", typing.put("typing", 0));
            // Passes once the row shows anything other than the typing text.
            assertTrue("until she stops", waitFor(() -> !lastMessage(recent).equals(home.getString(R.string.typing)), 10_000));
        } finally {
            alice.disconnect();
        }

        // the list re-binds the row as it moves: it is read anew each time, once it is there
        row(recent, "\nAlice Archer\n").findViewById(R.id.clFav).performClick();
        // The row is looked up again in every part of the condition, so each check reads the row
        // currently bound to alice, not an old view.
        assertTrue("the swipe's favourite pins her row", waitFor(() -> row(recent, "\nAlice Archer\n") != null
                && row(recent, "\nAlice Archer\n").findViewById(R.id.pined).getVisibility() == View.VISIBLE
                && ((TextView) row(recent, "\nAlice Archer\n").findViewById(R.id.favText)).getText().toString().equals(home.getString(R.string.Unfavourite)), 10_000));
        // A second tap on the same control toggles the favourite back off.
        row(recent, "\nAlice Archer\n").findViewById(R.id.clFav).performClick();
        assertTrue("and unpins it", waitFor(() -> row(recent, "\nAlice Archer\n") != null
                && row(recent, "\nAlice Archer\n").findViewById(R.id.pined).getVisibility() != View.VISIBLE, 10_000));
    }

    /**
     * Looks up alice's row anew on each call, so polling never reads a view the list has rebound
     * to another chat.
     */
    private static String lastMessage(RecyclerView recent) {
        return ((TextView) row(recent, "\nAlice Archer\n").findViewById(R.id.lastMessage)).getText().toString();
    }
}
