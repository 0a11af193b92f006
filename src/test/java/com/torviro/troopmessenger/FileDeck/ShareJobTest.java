/*
 * Robolectric tests that a chat file reached from the file deck can be sent into another chat
 * through the share screen, and that the share screen refuses two cases. Each sharing test first
 * puts a message carrying a uniquely named file on the stub server, then signs a user in, opens
 * that chat's files and drives the share screen through sharesAFile. The file's options dialog
 * starts the share screen, and the test builds it from the started intent. After the send is
 * clicked, serverCopies polls the server's message list until the expected copy appears, so
 * success is judged on the server rather than in the UI. The refusal tests check the toast the
 * share screen shows instead.
 */
package com.torviro.troopmessenger.FileDeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

/** Share a file from TM Files to another chat (FileShareActivity, forward_message_new); the plan's rule on it. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    /** The messages of the signed-in workspace on the server that carry the file, sent by {@code sender} to {@code receiver}. */
    static int serverCopies(String name, int sender, int receiver) throws Exception {
        // Reads at most 500 messages of the workspace id the app currently holds, so the count
        // only covers the signed-in user's workspace.
        JSONObject answer = new JSONObject(MyDeckJobTest.call("https://api.chatapp.example/api/get-messages",
                "limit=500&workspace_id=" + MessengerApplication.Companion.getWORKSPACE_ID()));
        JSONArray messages = answer.getJSONArray("messages");
        int n = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            // The stored attachment carries a path prefix before the file name, so the match is on
            // the end of the string. A message without an attachment gives an empty string and
            // never matches a non-empty name. A copy sent in the other direction is not counted.
            if (m.optString("attachment").endsWith(name) && m.optInt("sender_id") == sender && m.optInt("receiver_id") == receiver) n++;
        }
        return n;
    }

    /** Bob's share screen for a file Alice sent him, opened from TM Files through the file's options. */
    static FileShareActivity bobSharesAFile(String name) throws Exception {
        return sharesAFile(TmFilesJobTest.bobOpensTheChatsFiles(name), name);
    }

    /**
     * The file must already be listed on the given screen. Its row is found by the name without
     * ".pdf", because the list shows names without their extension.
     */
    static FileShareActivity sharesAFile(FileDectAllUsersFilesActivity files, String name) throws Exception {
        RecyclerView.ViewHolder row = TmFilesJobTest.rowShowing(files.findViewById(R.id.rvFilesList), R.id.tvFileName, name.replace(".pdf", ""));
        row.itemView.findViewById(R.id.ivListMore).performClick();
        // Lets the options dialog appear before getLatestDialog reads it.
        SignedIn.settle(200);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.rlShareToTMView).performClick();
        // Robolectric does not launch started activities by itself, so the intent is taken here
        // and the share screen is built from it. This keeps whatever extras the options dialog put
        // in the intent.
        Intent next = SignedIn.nextStarted(5000);
        assertEquals(FileShareActivity.class.getName(), next.getComponent().getClassName());
        FileShareActivity share = Robolectric.buildActivity(FileShareActivity.class, next).setup().get();
        SignedIn.settle(500);
        return share;
    }

    @Test
    public void aChatFileIsSharedToAnotherChat() throws Exception {
        String name = TmFilesJobTest.aliceSendsBobAFile();
        FileShareActivity share = bobSharesAFile(name);
        RecyclerView.ViewHolder general = TmFilesJobTest.rowShowing(share.findViewById(R.id.contactsList), R.id.userName, "Acme General");
        assertNotNull("the team's group is not offered", general);
        general.itemView.findViewById(R.id.item).performClick();
        SignedIn.settle(500);
        share.findViewById(R.id.actionSend).performClick();
        // Polls for up to 100 rounds of 100 ms. The sender is user 2 and the receiver is group id
        // 1.
        for (int i = 0; i < 100 && serverCopies(name, 2, 1) == 0; i++) SignedIn.settle(100);
        // Exactly one copy is expected, so a doubled send would fail the test.
        assertEquals("the file did not reach the group (id 1) from Bob", 1, serverCopies(name, 2, 1));
    }

    @Test
    public void aUserInNoGroupSharesAChatFileToAPersonFromTheUsersTab() throws Exception {
        // Company 2, sender 11 and receiver 12, as seeded on the stub server.
        String name = TmFilesJobTest.aliceSendsAFile(2, 11, 12); // Alice to Dave in Globex (stubs/seed.json)
        FileShareActivity share = sharesAFile(TmFilesJobTest.opensTheChatsFiles("dave@globex.example", "Dave#2024", name), name);
        // The receiving user belongs to no group, so the contact is picked from the users tab.
        share.findViewById(R.id.rl_userTab).performClick();
        RecyclerView.ViewHolder alice = TmFilesJobTest.rowShowing(share.findViewById(R.id.contactsList), R.id.userName, "Alice Archer");
        assertNotNull("the users tab does not offer Alice", alice);
        alice.itemView.findViewById(R.id.item).performClick();
        SignedIn.settle(500);
        share.findViewById(R.id.actionSend).performClick();
        // The direction is reversed from the seeding message: user 12 sends to user 11.
        for (int i = 0; i < 100 && serverCopies(name, 12, 11) == 0; i++) SignedIn.settle(100);
        assertEquals("the file did not reach Alice (id 11) from Dave", 1, serverCopies(name, 12, 11));
    }

    @Test
    public void theFreePlanRefusesSharingIntoAnAirtimeGroup() throws Exception {
        String name = TmFilesJobTest.aliceSendsBobAFile();
        // The nanoTime suffix keeps the group name unique, so a group left by an earlier run
        // cannot match the row.
        String group = "Airtime " + System.nanoTime();
        JSONObject alice = new JSONObject(MyDeckJobTest.call("https://www.messenger.example/api/messenger/login",
                "username=alice@acme.example&password=Alice%232024")).getJSONObject("user");
        // The group is created before the share screen opens so that it is in the contact list
        // when the list loads. The spaces in its name are turned into '+' for the form body.
        MyDeckJobTest.call("https://api.chatapp.example/app/create-group-new", "workspace_id=" + alice.getJSONObject("company").getString("workspace_id")
                + "&created_by=1&group_type=2&group_name=" + group.replace(' ', '+') + "&group_members=" + URLEncoder.encode("[{\"user_id\":2,\"role\":1}]", "UTF-8"));
        FileShareActivity share = bobSharesAFile(name);
        // Clears earlier toasts, so the toast read below comes from picking this group.
        ShadowToast.reset();
        RecyclerView.ViewHolder airtime = TmFilesJobTest.rowShowing(share.findViewById(R.id.contactsList), R.id.userName, group);
        assertNotNull("the group is not offered", airtime);
        airtime.itemView.findViewById(R.id.item).performClick();
        // The refusal comes from picking the row alone; send is never clicked.
        assertEquals(share.getString(R.string.You_cannot_forward_in_this_group), MyDeckJobTest.toast(5000));
    }

    /** A file of the app's own private storage, handed to the share screen as a file uri, is refused, not shared. */
    @Test
    public void aFileOfTheAppsPrivateStorageIsNotShared() throws Exception {
        HomeActivity home = MyDeckJobTest.signIn("bob@acme.example", "Bob#2024");
        // getFilesDir is the app's private storage. The nanoTime suffix keeps the file name unique
        // between runs.
        File own = new File(home.getFilesDir(), "own" + System.nanoTime() + ".pdf");
        Files.write(own.toPath(), "not for sharing".getBytes());
        ShadowToast.reset();
        // The intent looks like an ACTION_SEND share coming from outside the app, carrying a file
        // uri in EXTRA_STREAM.
        FileShareActivity share = Robolectric.buildActivity(FileShareActivity.class, new Intent(home, FileShareActivity.class)
                .setAction(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)).putExtra("isMyDeck", true)
                .putExtra("workspace_id", MessengerApplication.Companion.getWORKSPACE_ID())
                .putExtra("workspace_userid", MessengerApplication.Companion.getWORKSPACE_USERID())).setup().get();
        assertEquals(share.getString(R.string.File_not_existed_in_device), MyDeckJobTest.toast(3000));
        // Besides the toast, the refused uri must not be kept in the share screen's list.
        assertEquals(0, share.getImageUris().size());
    }
}
