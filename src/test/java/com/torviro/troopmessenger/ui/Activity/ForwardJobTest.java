/*
 * Runs two forward flows against the server and checks that a copy marked as forwarded appears
 * there. Each flow starts the forward screen from a different caller. One caller is the chat's
 * selection bar and the other is the picture viewer's options popup. pickAndSend then drives that
 * screen and hands its result back to the caller, which is the step a real device would do on its
 * own. The picture flow first downloads the seed picture through DownloadService, so the viewer
 * has a local file to open. It counts forwarded copies before and after, so copies left by earlier
 * runs do not affect the result.
 */
package com.torviro.troopmessenger.ui.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.DownloadService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Messenger;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.chat.ChatJobTest;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * bob forwards his text from the chat's selection bar to carol; dave forwards alice's picture (seed message 4)
 * from the viewer back to alice. The server holds the copies.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardJobTest {

    /**
     * Counts messages in the conversation with entity 11 of workspace ws that have is_forward
     * equal to 1 and the seeded whiteboard attachment. optInt gives 0 for a missing field, so
     * messages without is_forward are not counted.
     */
    private static int forwardedCopies(String ws) throws Exception {
        JSONArray all = AttachmentJobTest.conversation(ws, "11");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optInt("is_forward") == 1 && "android/seed/whiteboard.png".equals(m.optString("attachment"))) n++;
        }
        return n;
    }

    /** On the forward screen opened by the caller: the user tab, the person, send; the choice goes back to the caller. */
    private static void pickAndSend(Activity caller, Intent pick, String name) throws Exception {
        // Robolectric records started activities but does not launch them, so the screen is built
        // here from the captured intent, and setCallingActivity makes getCallingActivity on it
        // report the caller.
        SelectContactToShareActivity screen = Robolectric.buildActivity(SelectContactToShareActivity.class, pick).setup().get();
        shadowOf(screen).setCallingActivity(new ComponentName(caller, caller.getClass()));
        SignedIn.settle(500);
        screen.findViewById(R.id.rl_userTab).performClick();
        RecyclerView list = screen.findViewById(R.id.contactsList);
        RecyclerView.ViewHolder person = null;
        // The list fills asynchronously, so this polls up to 60 times at 50 ms (about 3 s) and
        // stops as soon as the named person is found.
        for (int i = 0; i < 60 && person == null; i++) {
            SignedIn.settle(50);
            // Rows that are not bound yet give a null holder and are skipped; the adapter is
            // checked again on each pass because it may still be null.
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
                if (row == null) continue;
                if (name.equals(((TextView) row.itemView.findViewById(R.id.userName)).getText().toString())) person = row;
            }
        }
        assertNotNull(name + " is not on the forward screen", person);
        // Settling after the click lets the selection take effect before send reads it.
        person.itemView.findViewById(R.id.item).performClick();
        SignedIn.settle(300);
        screen.findViewById(R.id.actionSend).performClick();
        SignedIn.settle(100);
        // The screen must finish with RESULT_OK. Its result intent is then passed to the caller's
        // onActivityResult through receiveResult, using the same intent the caller started.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    @Test
    public void aTextIsForwardedFromTheChatsSelection() throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        // nanoTime makes the text unique, so the later search on the server matches only this
        // run's message.
        String words = "Slides are in the deck " + System.nanoTime();
        ChatJobTest.send(chat, words);
        ChatJobTest.sentRow(chat, words);
        RecyclerView list = chat.findViewById(R.id.chat_list);
        assertTrue(ChatJobTest.waitFor(() -> ChatJobTest.row(list, words) != null, 10_000));
        // A long click on the row starts the selection bar, and that bar holds actionForward.
        ChatJobTest.row(list, words).findViewById(R.id.view_item).performLongClick();
        chat.findViewById(R.id.actionForward).performClick();
        Intent pick = SignedIn.nextStarted(3000);
        assertNotNull("forward opened no screen", pick);
        pickAndSend(chat, pick, "Carol Chen");
        assertTrue("carol gets the text, marked forwarded", ChatJobTest.waitFor(() -> {
            JSONArray withCarol = AttachmentJobTest.conversation(ChatActivity.WORKSPACEID, "3");
            for (int i = 0; i < withCarol.length(); i++) {
                // The first row with the words decides this poll. If that row is not marked
                // forwarded, the check returns false and waitFor keeps polling until the 15 s
                // limit.
                if (words.equals(withCarol.getJSONObject(i).optString("message"))) return withCarol.getJSONObject(i).optInt("is_forward") == 1;
            }
            return false;
        }, 15_000));
    }

    @Test
    public void aPictureIsForwardedToAnotherChat() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("dave@globex.example", "Dave#2024")).setup().get();
        SignedIn.settle(1500);
        // Media permissions are granted before the download and the viewer run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        String ws = MessengerApplication.Companion.getWORKSPACE_ID();
        int before = forwardedCopies(ws);
        // Looks the picture up by server message id 4 in this workspace. The ID read from the
        // result is the local row id, which DownloadService takes in its "ids" list.
        Messenger picture = MessengerApplication.Companion.getDataBase().getMessengerDAO().getMessageDataByMessageID(4, ws);
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(picture.ID);
        // create and startCommand run the service's lifecycle directly with flags 0 and start id
        // 1, because Robolectric does not run services from intents.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("ids", ids)).create().startCommand(0, 1);
        // The fetched Messenger is a snapshot, so the row is read again by local ID every 50 ms,
        // up to 100 times (5 s), until is_downloaded is 1.
        for (int i = 0; i < 100 && picture.is_downloaded != 1; i++) {
            SignedIn.settle(50);
            picture = MessengerApplication.Companion.getDataBase().getMessengerDAO().getMessageDataByMessageLocalID(picture.ID);
        }
        Robolectric.buildActivity(ChatActivity.class, new Intent(home, ChatActivity.class).putExtra("entity_id", "11")
                .putExtra("entity_type", 1).putExtra("workspace_id", ws).putExtra("workspace_userid", "12")).setup();
        SignedIn.settle(500);
        // Passes the local file path and the local row id, as a string, to the viewer. The intent
        // this starts is captured and built into the viewer on the next line.
        Navigation.Companion.openImageViewerPage(home,
                new JSONObject().put("path", picture.file_path).put("rowid", String.valueOf(picture.ID)), ws, "12", "11", 1, true, false);
        AttachmentViewActivity viewer = Robolectric.buildActivity(AttachmentViewActivity.class, SignedIn.nextStarted(3000)).setup().get();
        SignedIn.settle(500);

        // moreOptions is called directly with the decor view as its argument. The popup it shows
        // is then taken from the application shadow.
        viewer.moreOptions(viewer.getWindow().getDecorView());
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The forward entry in this popup has the id actionPin, and the assertions below check
        // that it opens SelectContactToShareActivity.
        options.getContentView().findViewById(R.id.actionPin).performClick();
        Intent pick = SignedIn.nextStarted(3000);
        assertNotNull("forward opened no screen", pick);
        assertEquals(SelectContactToShareActivity.class.getName(), pick.getComponent().getClassName());
        pickAndSend(viewer, pick, "Alice Archer");

        int after = before;
        // Polls the server every 100 ms, up to 100 times (10 s), until the count changes. The
        // assertion after the loop requires exactly one new copy.
        for (int i = 0; i < 100 && after == before; i++) {
            SignedIn.settle(100);
            after = forwardedCopies(ws);
        }
        assertEquals(before + 1, after);
    }
}
