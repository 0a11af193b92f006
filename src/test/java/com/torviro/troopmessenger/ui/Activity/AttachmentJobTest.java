/*
 * Exercises sending attachments from the chat screen against a stub server and a stub S3. Helpers
 * sign bob in, open his chat with alice, and read back the server's conversation and the stored
 * objects. The tests drive the attach menu, the picker or camera, the attachment preview and the
 * upload service, then poll the server until the message appears. Robolectric only records
 * activities started for a result, so each result is passed back by hand in the order the app
 * needs: picker, preview, chat result, then the upload service. Uploads and sends run off the test
 * thread, which is why the waits are bounded polling loops with settle pauses.
 */
package com.torviro.troopmessenger.ui.Activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.opensooq.supernova.gligar.GligarPickerActivity;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.AttachmentUploadingService;
import com.torviro.troopmessenger.SignedIn;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;

/** Send a file picked in the chat's attach menu through the attachment preview, S3 and send_message. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentJobTest {

    /**
     * With a null form this is a plain GET. Writing a body makes HttpURLConnection send a POST.
     * The whole response comes back as one UTF-8 string, and an error status throws from
     * getInputStream, which fails the caller.
     */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** The conversation with a user as the server keeps it, seen from a workspace. */
    public static JSONArray conversation(String workspaceId, String userId) throws Exception {
        // Only the workspace id is encoded. entity_type 1 is the same value bobsChatWithAlice puts
        // into the chat intent. getJSONArray throws if the reply has no messages array.
        return new JSONObject(post("https://api.chatapp.example/api/get-conversation", "workspace_id="
                + URLEncoder.encode(workspaceId, "UTF-8") + "&entity_id=" + userId + "&entity_type=1")).getJSONArray("messages");
    }

    /** The ACL that the stub S3 keeps for an uploaded object. */
    public static String acl(String key) throws Exception {
        // The object's URL is the stored aws_media_url, then "/", then the key. The ACL is read
        // from the x-amz-acl response header, and the result is null when the stub sends no such
        // header.
        return new URL(RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP", 0)
                .getString("aws_media_url", "") + "/" + key).openConnection().getHeaderField("x-amz-acl");
    }

    /** Signs bob in and opens his chat with alice (user 1). */
    public static ChatActivity bobsChatWithAlice() throws Exception {
        // The settle gives home time to finish sign-in and store the workspace id, which the chat
        // intent then reads from MessengerApplication.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup();
        SignedIn.settle(1500);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("entity_id", "1").putExtra("entity_type", 1)
                .putExtra("workspace_id", MessengerApplication.Companion.getWORKSPACE_ID()).putExtra("workspace_userid", "2");
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    @Test
    public void aDocumentWithItsCaptionIsUploadedAndSent() throws Exception {
        ChatActivity chat = bobsChatWithAlice();
        // The nanoTime suffix makes the caption unique, so the server poll matches this run's
        // message and not one left by an earlier test.
        String caption = "minutes " + System.nanoTime();
        File doc = new File(chat.getCacheDir(), "minutes.txt");
        Files.write(doc.toPath(), caption.getBytes(UTF_8));
        chat.findViewById(R.id.attachments).performClick();
        // The attach button opens a popup window, which the shadow application reports as its
        // latest one; its pickImage entry starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(GligarPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The fake picker result lists file paths under "images". The chat must then start the
        // preview for request code 7.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("images", new String[] {doc.getAbsolutePath()}));
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);

        AttachmentPreviewActivity preview = Robolectric.buildActivity(AttachmentPreviewActivity.class, started.intent).setup().get();
        ((EditText) preview.findViewById(R.id.newMessage)).setText(caption);
        preview.findViewById(R.id.sendMessage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The preview's own result intent goes back to the chat as the answer to request 7, and
        // that makes the chat start the upload service polled for next.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        Intent upload = null;
        // The loop allows up to 100 polls of 50 ms, about 5 s. Robolectric records started
        // services without running them, so the service is built and started by hand with startId
        // 1.
        for (int i = 0; i < 100 && upload == null; i++) {
            SignedIn.settle(50);
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no upload started", upload);
        assertEquals(AttachmentUploadingService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(AttachmentUploadingService.class, upload).create().startCommand(0, 1);

        JSONObject sent = null;
        // The loop allows up to 300 polls of 100 ms, plus request time. If several messages carry
        // the caption, the last one wins.
        for (int i = 0; i < 300 && sent == null; i++) {
            SignedIn.settle(100);
            JSONArray all = conversation(ChatActivity.WORKSPACEID, "1");
            for (int j = 0; j < all.length(); j++) if (caption.equals(all.getJSONObject(j).optString("caption"))) sent = all.getJSONObject(j);
        }
        assertNotNull("the attachment message did not reach the server", sent);
        assertEquals(1, sent.getInt("message_type"));
        String key = sent.getString("attachment");
        assertTrue(key, key.endsWith("/minutes.txt"));
        // The file's content is the caption, so fetching the stored object by its key and
        // comparing it with the caption proves the uploaded bytes match the file.
        assertEquals(caption, post(RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP", 0)
                .getString("aws_media_url", "") + "/" + key, null));
        assertEquals("private", acl(key));
    }

    /** The upload service, started as the chat starts it, and the message of the chat with alice that holds the file. */
    private static JSONObject uploaded(String fileName) throws Exception {
        // Uses the same service start-up wait as the first test, then matches on the file name
        // instead of a caption, because the voice-note test sets no caption.
        Intent upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            SignedIn.settle(50);
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no upload started", upload);
        Robolectric.buildService(AttachmentUploadingService.class, upload).create().startCommand(0, 1);
        for (int i = 0; i < 300; i++) {
            SignedIn.settle(100);
            JSONArray all = conversation(ChatActivity.WORKSPACEID, "1");
            for (int j = 0; j < all.length(); j++) if (all.getJSONObject(j).getString("attachment").endsWith("/" + fileName)) return all.getJSONObject(j);
        }
        // A timeout of about 30 s ends in an AssertionError that names the file.
        throw new AssertionError(fileName + " did not reach the server");
    }

    /** The end of an upload closes the chat socket only when the app has no task; the chat is open, so a next file goes out. */
    @Test
    public void theEndOfAnUploadKeepsTheSocketOfTheOpenChat() throws Exception {
        bobsChatWithAlice();
        io.socket.client.Socket socket = MessengerApplication.Companion.getMSocket();
        assertNotNull(socket);
        // The service starts with no intent. The comment above describes message 1 on its handler
        // as the end of an upload; after 500 ms the application must still hold the very same
        // socket object.
        Robolectric.buildService(AttachmentUploadingService.class).create().startCommand(0, 1);
        HandlerHolder.attachmnetUploadService.obtainMessage(1).sendToTarget();
        SignedIn.settle(500);
        assertSame(socket, MessengerApplication.Companion.getMSocket());
    }

    @Test
    public void aPhotoFromTheCameraGoesToThePreview() throws Exception {
        ChatActivity chat = bobsChatWithAlice();
        File photo = new File(chat.getCacheDir(), "whiteboard.png");
        Files.write(photo.toPath(), "a photo".getBytes(UTF_8));
        // Granting CAMERA lets the camera entry skip the permission request and start the picker
        // right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chat.findViewById(R.id.attachments).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.openCamera).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is built as a real activity so that it launches the system capture intent.
        // Its result is a file URI to the photo the test wrote.
        GligarPickerActivity camera = Robolectric.buildActivity(GligarPickerActivity.class, picker.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The loop waits up to 50 × 50 ms for the picker to finish on its own. Its result code and
        // intent are then forwarded to the chat unchanged.
        for (int i = 0; i < 50 && !camera.isFinishing(); i++) SignedIn.settle(50);
        shadowOf(chat).receiveResult(picker.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(7, preview.requestCode);
        // The preview must receive the captured file's path as the first entry of the string-list
        // extra.
        assertEquals(photo.getAbsolutePath(), preview.intent.getStringArrayListExtra("com_torviro_troopmessenger_action_data_list").get(0));
    }

    /** A closed note is dropped; a sent one goes the attachment way as an audio message (type 23). */
    @Test
    public void aVoiceNoteIsSentAsAnAudioMessage() throws Exception {
        ChatActivity chat = bobsChatWithAlice();
        // The extra second lets the chat finish loading before recording starts.
        SignedIn.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.recordVoice).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.newVoiceMessageHolder).getVisibility());
        // The path is taken from the shadow recorder, so the test can check that closing the
        // recording deletes the file.
        File dropped = new File(shadowOf(chat.getVoiceNote().getRecorder()).getOutputPath());
        chat.findViewById(R.id.closerRecordView).performClick();
        assertNull(chat.getVoiceNote());
        assertFalse(dropped.exists());

        chat.findViewById(R.id.recordVoice).performClick();
        assertTrue(ChatActivity.isRecording());
        File note = new File(shadowOf(chat.getVoiceNote().getRecorder()).getOutputPath());
        Files.write(note.toPath(), "what the microphone heard".getBytes(UTF_8)); // the shadow recorder writes nothing
        // Sending must hide the recording bar and send the note through the upload service;
        // uploaded finds the note by its file name.
        chat.findViewById(R.id.sendVoiceMessage).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.newVoiceMessageHolder).getVisibility());
        assertEquals(23, uploaded(note.getName()).getInt("message_type"));
    }

    @Test
    public void aTrumpetAttachmentNeedsTheConnection() throws Exception {
        ChatActivity chat = bobsChatWithAlice();
        File doc = new File(chat.getCacheDir(), "notice.txt");
        Files.write(doc.toPath(), "all hands".getBytes(UTF_8));
        ArrayList<String> files = new ArrayList<>();
        files.add(doc.getAbsolutePath());
        // Opens the preview directly, skipping the attach menu, with the same extras the chat
        // would use.
        Navigation.Companion.openAttachmentPreview(chat, ChatActivity.WORKSPACEID, "2", "1", 1, files, false);
        AttachmentPreviewActivity preview = Robolectric.buildActivity(AttachmentPreviewActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        io.socket.client.Socket socket = MessengerApplication.Companion.getMSocket();
        // The socket is disconnected before the send, and the wait loop allows up to 100 × 20 ms
        // for it to report closed.
        if (socket != null) socket.disconnect();
        for (int i = 0; i < 100 && socket != null && socket.connected(); i++) Thread.sleep(20); // closes on its own thread
        ChatActivity.isTrumpet = true;
        // isTrumpet is static, so it is reset, and the socket reconnected, in finally; later tests
        // in the same process then start from the normal state.
        try {
            preview.findViewById(R.id.sendMessage).performClick();
        } finally {
            ChatActivity.isTrumpet = false;
            if (socket != null) socket.connect();
        }
        SignedIn.settle(100);
        assertEquals(preview.getString(R.string.You_cannot_send_trumpet_messge_without_connection),
                ((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // The toast must show the no-connection string, and the preview keeps RESULT_CANCELED, so
        // it reported no send to the chat.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
    }
}
