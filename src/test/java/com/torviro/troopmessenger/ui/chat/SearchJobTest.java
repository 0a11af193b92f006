/*
 * Searches bob's chat with alice through the search bar and the filter screen.
 * chatWithWordFromBoth posts a nanoTime-stamped word once from each side, so a search for it
 * should match exactly those two messages. search opens the filter screen, lets each test adjust
 * it, and hands its result back to the chat. The tests then read the chat adapter's loaded items
 * through found.
 */
package com.torviro.troopmessenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Consumer;

/**
 * bob opens the search bar of his chat with alice, types a word, applies the filter screen, and the chat
 * lists the messages of that chat that the stub server finds (search-text); closing the bar brings the chat back. The
 * members and the dates chosen on the filter screen narrow the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void bobSearchesHisChatWithAliceOnTheServer() throws Exception {
        String word = "kumquat" + System.nanoTime();
        ChatActivity chat = chatWithWordFromBoth(word);
        // An empty chooser applies the filter screen unchanged.
        search(chat, word, filters -> { });

        // Expects exactly two rows, one message from each side, because the word's nanoTime suffix
        // is new in every run.
        assertTrue("the chat lists what the server found", ChatJobTest.waitFor(() -> found(chat).size() == 2, 15_000));
        for (Messenger m : found(chat)) assertTrue(m.message, m.message.contains(word));
        // The match count label shows the same total as the listed rows.
        assertEquals("2", ((TextView) chat.findViewById(R.id.message_macth_count)).getText().toString());

        chat.findViewById(R.id.ivSeachClose).performClick();
        assertTrue("closing the search shows the whole chat again",
                ChatJobTest.waitFor(() -> found(chat).stream().anyMatch(m -> "Welcome to Acme, Bob!".equals(m.message)), 15_000));
    }

    @Test
    public void onlyTheMembersChosenOnTheFilterScreenAreListed() throws Exception {
        String word = "quince" + System.nanoTime();
        ChatActivity chat = chatWithWordFromBoth(word);
        search(chat, word, filters -> {
            RecyclerView members = filters.findViewById(R.id.contactsList);
            // Tapping alice's row on the filter screen restricts the results to her message.
            ChatJobTest.row(members, "Alice Archer").findViewById(R.id.item).performClick();
        });
        assertTrue("only alice's message is listed", ChatJobTest.waitFor(() -> found(chat).size() == 1
                && found(chat).get(0).message.equals("Bring the " + word + " crate"), 15_000));
    }

    @Test
    public void aDateRangeEndingYesterdayListsNoneOfTodaysMessages() throws Exception {
        String word = "medlar" + System.nanoTime();
        ChatActivity chat = chatWithWordFromBoth(word);
        search(chat, word, filters -> {
            filters.findViewById(R.id.ll_alldates_view).performClick();
            ListView dates = ShadowDialog.getLatestDialog().findViewById(R.id.domain_list);
            // Picks the dates list entry at position 1, the second one, by sending an item click
            // with a view from its adapter.
            dates.performItemClick(dates.getAdapter().getView(1, null, dates), 1, 1);
        });
        // Waits for the count label to read "0" before checking that the list is empty as well.
        assertTrue("nothing is listed", ChatJobTest.waitFor(() -> "0".equals(((TextView) chat.findViewById(R.id.message_macth_count)).getText().toString()), 15_000));
        assertEquals(0, found(chat).size());
    }

    /** bob's chat with alice, where each of them has written the word. */
    private static ChatActivity chatWithWordFromBoth(String word) throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        ChatJobTest.aliceSendsBob("Bring the " + word + " crate");
        ChatJobTest.send(chat, "No " + word + " left here");
        // Called only after bob's send, so the helper returns after ChatJobTest.sentRow has looked
        // up his own message.
        ChatJobTest.sentRow(chat, "No " + word + " left here");
        return chat;
    }

    /** Opens the search bar from the more menu, types the word, and applies the filter screen after choose. */
    private static void search(ChatActivity chat, String word, Consumer<AdvancedSearchActivity> choose) throws Exception {
        chat.findViewById(R.id.ibMore).performClick();
        // The search action sits in the popup opened by the more button, so it is looked up in the
        // latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actionSearch).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.message_search_view).getVisibility());
        ((EditText) chat.findViewById(R.id.et_searchMessage)).setText(word);
        chat.findViewById(R.id.ll_advanced_search).performClick();
        Intent filters = SignedIn.nextStarted(5_000);
        assertNotNull("no filter screen opened", filters);
        assertEquals(AdvancedSearchActivity.class.getName(), filters.getComponent().getClassName());

        // Built manually from the started intent; Robolectric does not pass results between
        // activities built this way, so receiveResult below forwards the result.
        AdvancedSearchActivity search = Robolectric.buildActivity(AdvancedSearchActivity.class, filters).setup().get();
        SignedIn.settle(1_000);
        choose.accept(search);
        search.findViewById(R.id.actionApply).performClick();
        // Applying must set RESULT_OK before that result is handed to the chat.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(chat).receiveResult(filters, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    private static List<Messenger> found(ChatActivity chat) {
        // Reads the items currently loaded in the chat's paging adapter.
        return chat.chatAdapter.snapshot().getItems();
    }
}
