package com.torviro.troopmessenger.ui.main;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceSendsBob;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.text;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the home screen lists bob's recent chats, and a message pushed to him moves into the list. */
@RunWith(RobolectricTestRunner.class)
public class RecentListJobTest {

    @Test
    public void homeListsBobsChatsAndTakesInAPushedMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        assertTrue("alice and the Acme group are listed",
                waitFor(() -> row(recent, "Alice Archer") != null && row(recent, "Acme General") != null, 15_000));
        // the list may show before bob's chat socket is up: alice writes once it is connected and has named his workspaces
        assertTrue("bob's chat socket connects", waitFor(() -> MessengerApplication.Companion.getMSocket() != null
                && MessengerApplication.Companion.getMSocket().connected(), 15_000));
        SignedIn.settle(1_000);

        String words = "Standup moved to ten " + System.nanoTime();
        aliceSendsBob(words);
        assertTrue("alice's new text is her row's last message", waitFor(() -> text(row(recent, "Alice Archer")).contains(words), 15_000));
    }
}
