package com.torviro.troopmessenger.FileDeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.FileDeck.Fragment.TmFilesFragment;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TM Files, the files shared in chats, browsed from the File Deck screen. */
@RunWith(RobolectricTestRunner.class)
public class TmFilesJobTest {

    /** Alice sends Bob a file in their chat (on the server, before Bob signs in); returns its file name. */
    static String aliceSendsBobAFile() throws Exception {
        return aliceSendsAFile(1, 1, 2);
    }

    /** Alice, as user {@code sender} of company {@code company}, sends user {@code receiver} a file; returns its name. */
    static String aliceSendsAFile(int company, int sender, int receiver) throws Exception {
        return aliceSendsAFile(company, sender, receiver, "report" + System.nanoTime() + ".pdf");
    }

    /** The same, for a file named {@code name}. */
    static String aliceSendsAFile(int company, int sender, int receiver, String name) throws Exception {
        org.json.JSONArray workspaces = new JSONObject(MyDeckJobTest.call("https://www.messenger.example/api/user/login",
                "username=alice@acme.example&password=Alice%232024")).getJSONObject("user").getJSONArray("workspaces");
        String workspace = null;
        for (int i = 0; i < workspaces.length(); i++) {
            if (workspaces.getJSONObject(i).getInt("company_id") == company) workspace = workspaces.getJSONObject(i).getString("workspace_id");
        }
        MyDeckJobTest.call("https://api.chatapp.example/app/send-message", "workspace_id=" + workspace + "&sender_id=" + sender
                + "&receiver_id=" + receiver + "&is_group=0&message_type=1&message=&attachment=android/chat/" + name);
        return name;
    }

    /** The row of the list whose text view {@code id} shows {@code text}, waiting for it to appear. */
    static RecyclerView.ViewHolder rowShowing(RecyclerView list, int id, String text) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row == null) { // further down the list: scroll to it
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    row = list.findViewHolderForAdapterPosition(i);
                }
                if (row != null && text.equals(((TextView) row.itemView.findViewById(id)).getText().toString())) return row;
            }
            SignedIn.settle(100);
        }
        return null;
    }

    /** Bob opens TM Files, finds Alice's chat by the file and opens its files; returns that screen. */
    static FileDectAllUsersFilesActivity bobOpensTheChatsFiles(String name) throws Exception {
        return opensTheChatsFiles("bob@acme.example", "Bob#2024", name);
    }

    /** The user opens TM Files, finds Alice's chat by the file and opens its files; returns that screen. */
    static FileDectAllUsersFilesActivity opensTheChatsFiles(String email, String password, String name) throws Exception {
        FileDeckActivity deck = MyDeckJobTest.openDeck(email, password);
        ((androidx.viewpager.widget.ViewPager) deck.findViewById(R.id.vpFilesPager)).setCurrentItem(0);
        TmFilesFragment tab = null;
        for (Fragment f : deck.getSupportFragmentManager().getFragments()) if (f instanceof TmFilesFragment) tab = (TmFilesFragment) f;
        RecyclerView.ViewHolder chat = rowShowing(tab.requireView().findViewById(R.id.rvFilesList), R.id.lastMessage, name);
        assertNotNull("the chat with the file is not listed", chat);
        assertEquals("Alice Archer", ((TextView) chat.itemView.findViewById(R.id.userName)).getText().toString());
        chat.itemView.performClick();
        Intent next = SignedIn.nextStarted(5000);
        assertEquals(FileDectAllUsersFilesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FileDectAllUsersFilesActivity.class, next).setup().get();
    }

    @Test
    public void aFileSentInAChatIsListedUnderThatChat() throws Exception {
        String name = aliceSendsBobAFile();
        FileDectAllUsersFilesActivity files = bobOpensTheChatsFiles(name);
        // The list names a file without its extension.
        assertNotNull("the chat's files do not show the file",
                rowShowing(files.findViewById(R.id.rvFilesList), R.id.tvFileName, name.replace(".pdf", "")));
    }

    @Test
    public void aFileWithoutAnExtensionIsListedUnderThatChat() throws Exception {
        String name = aliceSendsAFile(1, 1, 2, "notes" + System.nanoTime());
        FileDectAllUsersFilesActivity files = bobOpensTheChatsFiles(name);
        assertNotNull("the chat's files do not show the file",
                rowShowing(files.findViewById(R.id.rvFilesList), R.id.tvFileName, name));
    }
}
