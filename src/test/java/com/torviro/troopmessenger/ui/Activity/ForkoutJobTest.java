/*
 * Covers forking out, which sends one document or typed text to several chats at once. The
 * attachment preview or the attach menu opens the fork-out list for a result, and forkOutToCarol
 * adds carol there and returns the list's result. The chat then starts SendForkoutAttachments for
 * documents, or sends the text itself. Results are handed back by hand through Robolectric
 * shadows, and the server conversations for user 1 (alice) and user 3 (carol) are polled until
 * both hold the item. Two further tests check that one service instance handles two queued uploads
 * before stopping, and that a sticky restart with no intent still starts.
 */
package com.torviro.troopmessenger.ui.Activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.SendForkoutAttachments;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.chat.ChatActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

/** bob forks a document out from the attachment preview, and a typed text from the attach menu, to alice's chat and to carol. */
@RunWith(RobolectricTestRunner.class)
public class ForkoutJobTest {

    /**
     * optString gives "" for a missing field, so a message without the field never matches a
     * non-empty value.
     */
    private static boolean has(String workspaceId, String userId, String field, String value) throws Exception {
        JSONArray all = AttachmentJobTest.conversation(workspaceId, userId);
        for (int j = 0; j < all.length(); j++) if (value.equals(all.getJSONObject(j).optString(field))) return true;
        return false;
    }

    /** Opens the fork-out list started for a result, adds carol from its user tab and taps Next; its result. */
    private static Intent forkOutToCarol(Activity caller, ShadowActivity.IntentForResult toForkout) throws Exception {
        ForkoutActivity forkout = Robolectric.buildActivity(ForkoutActivity.class, toForkout.intent).setup().get();
        // Setting the calling activity makes getCallingActivity non-null inside ForkoutActivity,
        // as it would be when the activity is really started for a result.
        shadowOf(forkout).setCallingActivity(new ComponentName(caller, caller.getClass()));
        SignedIn.settle(500);
        forkout.findViewById(R.id.rl_userTab).performClick();
        RecyclerView list = forkout.findViewById(R.id.contactsList);
        RecyclerView.ViewHolder carol = null;
        StringBuilder seen = new StringBuilder();
        // The loop polls up to 60 × 50 ms. Only rows that have a bound view holder are checked,
        // and the names seen in the last pass are kept for the failure message.
        for (int i = 0; i < 60 && carol == null; i++) {
            SignedIn.settle(50);
            seen.setLength(0);
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
                if (row != null) seen.append(((TextView) row.itemView.findViewById(R.id.userName)).getText()).append(';');
                if (row != null && "Carol Chen".equals(((TextView) row.itemView.findViewById(R.id.userName)).getText().toString())) carol = row;
            }
        }
        assertNotNull("carol is not on the fork-out list: " + seen, carol);
        carol.itemView.findViewById(R.id.item).performClick();
        SignedIn.settle(200);
        forkout.findViewById(R.id.actionNext).performClick();
        // Returns the result intent that Next set, which is null if Next set none.
        return shadowOf(forkout).getResultIntent();
    }

    @Test
    public void aDocumentIsForkedOutToEveryChosenChat() throws Exception {
        ChatActivity chat = AttachmentJobTest.bobsChatWithAlice();
        String caption = "agenda " + System.nanoTime();
        File doc = new File(chat.getCacheDir(), "agenda.txt");
        Files.write(doc.toPath(), caption.getBytes(UTF_8));
        ArrayList<String> files = new ArrayList<>();
        files.add(doc.getAbsolutePath());
        Navigation.Companion.openAttachmentPreview(chat, ChatActivity.WORKSPACEID, "2", "1", 1, files, false);
        ShadowActivity.IntentForResult toPreview = shadowOf(chat).getNextStartedActivityForResult();
        AttachmentPreviewActivity preview = Robolectric.buildActivity(AttachmentPreviewActivity.class, toPreview.intent).setup().get();
        ((EditText) preview.findViewById(R.id.newMessage)).setText(caption);
        preview.findViewById(R.id.actionForkout).performClick();
        ShadowActivity.IntentForResult toForkout = null;
        for (int i = 0; i < 60 && toForkout == null; i++) {
            SignedIn.settle(50);
            toForkout = shadowOf(preview).getNextStartedActivityForResult();
        }
        assertNotNull("the fork-out list did not open", toForkout);
        // Request code 111 is what the preview uses for the fork-out list.
        assertEquals(111, toForkout.requestCode);

        // The preview must finish with RESULT_OK once it has the fork-out result. Handing its
        // result to the chat makes the chat start SendForkoutAttachments rather than the plain
        // upload service.
        shadowOf(preview).receiveResult(toForkout.intent, Activity.RESULT_OK, forkOutToCarol(preview, toForkout));
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(chat).receiveResult(toPreview.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        Intent upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            SignedIn.settle(50);
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no fork-out upload started", upload);
        assertEquals(SendForkoutAttachments.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(SendForkoutAttachments.class, upload).create().startCommand(0, 1);
        boolean both = false;
        for (int i = 0; i < 300 && !both; i++) {
            SignedIn.settle(100);
            // The loop allows up to 300 polls of 100 ms, and both conversations must hold the
            // caption.
            both = has(ChatActivity.WORKSPACEID, "1", "caption", caption) && has(ChatActivity.WORKSPACEID, "3", "caption", caption);
        }
        assertEquals("the document did not reach both chats", true, both);
        JSONArray toCarol = AttachmentJobTest.conversation(ChatActivity.WORKSPACEID, "3");
        // Every message in carol's conversation that carries the caption must point to an object
        // with the private ACL.
        for (int j = 0; j < toCarol.length(); j++) if (caption.equals(toCarol.getJSONObject(j).optString("caption"))) assertEquals("private", AttachmentJobTest.acl(toCarol.getJSONObject(j).getString("attachment")));
    }

    /** Forks a document out from the chat's attachment preview to alice's chat and carol; the upload it starts. */
    private static Intent forkOutADocument(ChatActivity chat, File doc, String caption) throws Exception {
        // Follows the same steps as the first test without its checks. It returns the first
        // fork-out service start seen within about 5 s and skips any other service starts.
        ArrayList<String> files = new ArrayList<>();
        files.add(doc.getAbsolutePath());
        Navigation.Companion.openAttachmentPreview(chat, ChatActivity.WORKSPACEID, "2", "1", 1, files, false);
        ShadowActivity.IntentForResult toPreview = shadowOf(chat).getNextStartedActivityForResult();
        AttachmentPreviewActivity preview = Robolectric.buildActivity(AttachmentPreviewActivity.class, toPreview.intent).setup().get();
        ((EditText) preview.findViewById(R.id.newMessage)).setText(caption);
        preview.findViewById(R.id.actionForkout).performClick();
        ShadowActivity.IntentForResult toForkout = null;
        for (int i = 0; i < 60 && toForkout == null; i++) {
            SignedIn.settle(50);
            toForkout = shadowOf(preview).getNextStartedActivityForResult();
        }
        shadowOf(preview).receiveResult(toForkout.intent, Activity.RESULT_OK, forkOutToCarol(preview, toForkout));
        shadowOf(chat).receiveResult(toPreview.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        for (int i = 0; i < 100; i++) {
            SignedIn.settle(50);
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (upload != null && SendForkoutAttachments.class.getName().equals(upload.getComponent().getClassName())) return upload;
        }
        throw new AssertionError("no fork-out upload started");
    }

    @Test
    public void aSecondForkoutKeepsTheUploadServiceUntilItIsSent() throws Exception {
        ChatActivity chat = AttachmentJobTest.bobsChatWithAlice();
        String big = "site survey " + System.nanoTime(), small = "minutes " + System.nanoTime();
        File survey = new File(chat.getCacheDir(), "survey.txt");
        try (RandomAccessFile f = new RandomAccessFile(survey, "rw")) {
            // 48L << 20 is 48 × 1,048,576 = 50,331,648 bytes of zeros. The assertions below rely
            // on this file still uploading after the small one has been sent.
            f.setLength(48L << 20);
        }
        File minutes = new File(chat.getCacheDir(), "minutes.txt");
        Files.write(minutes.toPath(), small.getBytes(UTF_8));
        Intent first = forkOutADocument(chat, survey, big);
        Intent second = forkOutADocument(chat, minutes, small);
        // Both intents go to one service instance with startIds 1 and 2, the way the system hands
        // a second start to a service that is already running.
        ServiceController<SendForkoutAttachments> service = Robolectric.buildService(SendForkoutAttachments.class, first).create().startCommand(0, 1);
        service.withIntent(second).startCommand(0, 2);
        boolean smallSent = false;
        for (int i = 0; i < 300 && !smallSent; i++) {
            SignedIn.settle(100);
            smallSent = has(ChatActivity.WORKSPACEID, "3", "caption", small);
        }
        assertEquals("the second document was not sent", true, smallSent);
        // While the big file is still outstanding, carol must not have it yet, and the service
        // must not have stopped itself.
        assertFalse("the large document was sent first", has(ChatActivity.WORKSPACEID, "3", "caption", big));
        assertFalse("the service stopped while the first document still uploads", shadowOf(service.get()).isStoppedBySelf());
        boolean bigSent = false;
        // The big file gets up to 600 polls of 100 ms. After both files are sent, the service must
        // stop itself.
        for (int i = 0; i < 600 && !bigSent; i++) {
            SignedIn.settle(100);
            bigSent = has(ChatActivity.WORKSPACEID, "1", "caption", big) && has(ChatActivity.WORKSPACEID, "3", "caption", big);
        }
        assertEquals("the first document did not reach both chats", true, bigSent);
        SignedIn.settle(500);
        assertEquals("the service did not stop after both", true, shadowOf(service.get()).isStoppedBySelf());
    }

    /** The system restarts the sticky upload service after killing the process, and hands it no intent. */
    @Test
    public void theUploadServiceRestartedWithoutAnIntentStartsUp() {
        SendForkoutAttachments restarted = Robolectric.buildService(SendForkoutAttachments.class).create().get();
        // A null intent must still return START_STICKY and must not throw.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
    }

    @Test
    public void theTypedTextIsForkedOutFromTheAttachMenu() throws Exception {
        ChatActivity chat = AttachmentJobTest.bobsChatWithAlice();
        String words = "standup at 10:30 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.newMesg)).setText(words);
        chat.findViewById(R.id.attachments).performClick();
        // picForkout takes the text from the input box and opens the fork-out list directly for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picForkout).performClick();
        ShadowActivity.IntentForResult toForkout = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ForkoutActivity.class.getName(), toForkout.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(toForkout.intent, Activity.RESULT_OK, forkOutToCarol(chat, toForkout));
        // The input box must be cleared once the fork-out result arrives. The text is then
        // searched for in the message field, not in caption.
        assertEquals("", ((EditText) chat.findViewById(R.id.newMesg)).getText().toString());
        boolean both = false;
        for (int i = 0; i < 100 && !both; i++) {
            SignedIn.settle(100);
            both = has(ChatActivity.WORKSPACEID, "1", "message", words) && has(ChatActivity.WORKSPACEID, "3", "message", words);
        }
        assertEquals("the text did not reach both chats", true, both);
    }
}
