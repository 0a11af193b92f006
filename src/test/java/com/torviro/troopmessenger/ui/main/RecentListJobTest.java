package com.torviro.troopmessenger.ui.main;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceSendsBob;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceWorkspace;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.post;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.text;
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

/**
 * The home screen lists bob's recent chats, and a message pushed to him moves into the list; a contact card and
 * a call are worded there as the chat words them, not shown as their JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentListJobTest {

    @Test
    public void homeListsBobsChatsAndTakesInAPushedMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        assertTrue("alice and the Acme group are listed",
                waitFor(() -> row(recent, "\nAlice Archer\n") != null && row(recent, "Acme General") != null, 15_000));
        // the list may show before bob's chat socket is up: alice writes once it is connected and has named his workspaces
        assertTrue("bob's chat socket connects", waitFor(() -> MessengerApplication.Companion.getMSocket() != null
                && MessengerApplication.Companion.getMSocket().connected(), 15_000));
        SignedIn.settle(1_000);

        String words = "Standup moved to ten " + System.nanoTime();
        aliceSendsBob(words);
        assertTrue("alice's new text is her row's last message", waitFor(() -> text(row(recent, "\nAlice Archer\n")).contains(words), 15_000));

        String card = "Ravi Menon " + System.nanoTime();
        aliceSends(2, new JSONObject().put("contact_name", card).put("contact_number", "+91 98450 22222"));
        boolean worded = waitFor(() -> lastMessage(recent).equals(card), 15_000);
        assertTrue("a contact card reads as its contact: " + lastMessage(recent), worded);
        // a call is logged in the chat as the stub logs an answered audio call when it ends
        aliceSends(20, new JSONObject().put("call_id", "c" + System.nanoTime()).put("call_type", 3).put("start_time", "2026-01-05 16:16:00")
                .put("call_time", "2026-01-05 16:16:00").put("duration", "00:00:07").put("receiver_name", "Bob Baker"));
        boolean called = waitFor(() -> lastMessage(recent).startsWith(home.getString(R.string.Audio_Call) + " @"), 15_000);
        assertTrue("a call reads as the chat's call row: " + lastMessage(recent), called);
    }

    /** The last message on alice's own row (a group's row may name her as its last sender). */
    private static String lastMessage(RecyclerView recent) {
        View alice = row(recent, "\nAlice Archer\n");
        return alice == null ? "" : ((TextView) alice.findViewById(R.id.lastMessage)).getText().toString();
    }

    private static void aliceSends(int type, JSONObject message) throws Exception {
        assertTrue(post("/app/send-message", new JSONObject().put("workspace_id", aliceWorkspace()).put("sender_id", 1).put("receiver_id", 2)
                .put("entity", 1).put("message", message.toString()).put("message_type", type)).getBoolean("success"));
    }
}
