/*
 * Tests how attachments are opened from dave's chat with alice. The picture test taps the seed
 * picture and answers the files permission request. It then taps again, runs the DownloadService
 * the tap started, and compares the saved file with PICTURE before opening the captured viewer
 * intent. The document test first posts a message with a PDF attachment straight to the server. It
 * then checks which activity or service each of the document row's three controls starts.
 */
package com.torviro.troopmessenger.ui.Activity;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.post;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.DownloadService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Messenger;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * dave taps the picture alice sent him (seed message 4) in their chat; it is downloaded and shown. A document's
 * row opens it, its pop-out shows it, its download button fetches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobTest {

    /**
     * Bytes the downloaded file must match exactly; the picture test compares them byte for byte
     * with the file at the row's file_path.
     */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** Signs dave in and opens his chat with alice from the home list. */
    private static ChatActivity davesChatWithAlice() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("dave@globex.example", "Dave#2024")).setup().get();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        assertTrue(waitFor(() -> row(recent, "\nAlice Archer\n") != null, 15_000));
        row(recent, "\nAlice Archer\n").findViewById(R.id.item).performClick();
        return Robolectric.buildActivity(ChatActivity.class, SignedIn.nextStarted(5_000)).setup().get();
    }

    /** Taps the picture of alice's message 4 in the chat (forwarded copies show the same caption). */
    private static void tapPicture(ChatActivity chat) throws Exception {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // Finds the adapter position of the first item with message_id 4. The scan has no bound,
        // so if that message is not loaded, get throws IndexOutOfBoundsException.
        List<Messenger> items = chat.chatAdapter.snapshot().getItems();
        int at = 0;
        while (items.get(at).message_id != 4) at++;
        list.scrollToPosition(at);
        // The RecyclerView is measured and laid out by hand at 1080×1920 after scrolling, so the
        // holder at that position is bound and not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.attachment).performClick();
    }

    private static String next(Intent started) {
        // Gives null for a missing intent or one without a component, so the assertions report a
        // mismatch instead of throwing.
        return started == null || started.getComponent() == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void aReceivedPictureTappedInTheChatIsDownloadedAndShown() throws Exception {
        ChatActivity chat = davesChatWithAlice();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        assertTrue(waitFor(() -> row(list, "whiteboard") != null, 15_000));
        tapPicture(chat);
        SignedIn.settle(1_000);
        // not on the device yet: the files permission is asked first; the user allows it and taps again
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        assertNotNull("no permission asked", asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The permission is now granted, so the second tap must start both the viewer and the
        // download.
        tapPicture(chat);
        Intent viewer = SignedIn.nextStarted(3_000);
        assertEquals(AttachmentViewActivity.class.getName(), next(viewer));
        // The service start is only recorded, so the service is built and its onStartCommand is
        // run here by hand.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), next(download));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The first id in the "ids" extra is the local row id of the tapped message.
        long tapped = ((ArrayList<Long>) download.getSerializableExtra("ids")).get(0);
        // A one-element array lets the lambda store the row it last read.
        Messenger[] picture = new Messenger[1];
        assertTrue("the picture is downloaded", waitFor(() -> {
            picture[0] = MessengerApplication.Companion.getDataBase().getMessengerDAO().getMessageDataByMessageLocalID(tapped);
            return picture[0].is_downloaded == 1;
        }, 10_000));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(picture[0].file_path).toPath()));

        AttachmentViewActivity shown = Robolectric.buildActivity(AttachmentViewActivity.class, viewer).setup().get();
        SignedIn.settle(500);
        // The viewer shows exactly one page for the single picture.
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.image_flippers)).getAdapter().getCount());
        assertEquals("Alice Archer", ((TextView) shown.findViewById(R.id.action_lable)).getText().toString());
    }

    @Test
    public void aDocumentsRowOpensItsPopOutShowsItAndItsButtonDownloadsIt() throws Exception {
        JSONArray workspaces = post("/api/messenger/login", new JSONObject().put("username", "alice@acme.example").put("password", "Alice#2024"))
                .getJSONObject("user").getJSONArray("workspaces");
        String alicesGlobex = null;
        // If no workspace has company_id 2, alicesGlobex stays null. JSONObject.put with a null
        // value then leaves workspace_id out of the request.
        for (int i = 0; i < workspaces.length(); i++) if (workspaces.getJSONObject(i).getInt("company_id") == 2) alicesGlobex = workspaces.getJSONObject(i).getString("workspace_id");
        String caption = "Plan " + System.nanoTime();
        // Posts the document message straight to the server without the UI. nanoTime makes both
        // the caption and the attachment path unique on each run.
        post("/app/send-message", new JSONObject().put("workspace_id", alicesGlobex).put("sender_id", 11).put("receiver_id", 12).put("entity", 1)
                .put("message", "").put("caption", caption).put("attachment", "android/more/plan" + System.nanoTime() + ".pdf").put("message_type", 1));
        RecyclerView list = davesChatWithAlice().findViewById(R.id.chat_list);
        // Storage permissions are granted before any tap, so each control acts at once instead of
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Values.Permissions.STORAGE_PERMISSIONS_LIST);
        assertTrue(waitFor(() -> row(list, caption) != null, 15_000));

        row(list, caption).findViewById(R.id.doc_attachment_layout).performClick();
        assertEquals(DocumentViewerActivity.class.getName(), next(SignedIn.nextStarted(3_000)));
        row(list, caption).findViewById(R.id.ivDocPopout).performClick();
        assertEquals(ChatGalleryViewerActivty.class.getName(), next(SignedIn.nextStarted(3_000)));
        // The download button starts DownloadService, which is only recorded here and not run.
        row(list, caption).findViewById(R.id.download_doc_attachment).performClick();
        SignedIn.settle(1_000);
        assertEquals(DownloadService.class.getName(), next(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
    }
}
