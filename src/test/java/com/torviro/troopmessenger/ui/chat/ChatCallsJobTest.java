/*
 * Exercises call and viewer features inside an open chat. Other test users act through Peer
 * sockets and the REST helpers of ChatJobTest. openChatAsBob brings the signed-in user to a chat
 * with call permissions granted and the call socket connected, because the Join, banner and
 * call-preview paths need it. started is the activity counterpart of AudioCallJobTest.nextService:
 * the test clicks a button and then catches the activity that click started. Each test then builds
 * that intent as a Robolectric activity and checks either the resulting extras and views or the
 * server-side state reached through the peers.
 */
package com.torviro.troopmessenger.ui.chat;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.row;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.BridgeCall.BridgeCallListActivity;
import com.torviro.troopmessenger.Calls.AudioCallJobTest;
import com.torviro.troopmessenger.Calls.CallPreview;
import com.torviro.troopmessenger.Calls.Peer;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Activity.CodeSnippetViewActivity;
import com.torviro.troopmessenger.ui.Activity.SelectContactToShareActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The chat's calls and viewers: Join on a running group call's row, the running bridge call banner, the
 * wallpaper from Settings, and Reply / Forward from the code viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCallsJobTest {

    /** bob signs in with his call socket up and call permissions given, and opens a chat from the home list. */
    private static ChatActivity openChatAsBob(String name) throws Exception {
        // Peer.signIn returns the home intent after signing in; building HomeActivity from it
        // loads the recent list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        ShadowSettings.setCanDrawOverlays(true);
        // Waits up to 10 seconds for the call socket; the call tests would otherwise send nothing.
        assertTrue("the call socket is up", waitFor(() -> MessengerApplication.Companion.getCallSocket() != null
                && MessengerApplication.Companion.getCallSocket().connected(), 10_000));
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        assertTrue(waitFor(() -> row(recent, name) != null, 15_000));
        row(recent, name).findViewById(R.id.item).performClick();
        // Skips started activities until one is ChatActivity; nextStarted returns null after 5
        // seconds with nothing started, which ends the loop and fails the assertion below.
        Intent open;
        do open = SignedIn.nextStarted(5_000);
        while (open != null && !ChatActivity.class.getName().equals(open.getComponent().getClassName()));
        assertNotNull("no chat opened", open);
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /** The next started activity of this type (the activities' twin of AudioCallJobTest.nextService). */
    private static Intent started(Class<?> type) throws InterruptedException {
        // Each of up to 200 rounds, about 10 seconds, settles 50 ms and then drains all queued
        // activity starts, returning the first of the wanted type; starts of other types are
        // consumed and lost.
        for (int i = 0; i < 200; i++) {
            SignedIn.settle(50);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    @Test
    public void aMemberDeclinesAGroupCallBobJoinsItFromItsRowAndItsEndTakesJoinAway() throws Exception {
        ChatActivity chat = openChatAsBob("Acme General");
        RecyclerView list = chat.findViewById(R.id.chat_list);
        try (Peer alice = Peer.login("alice@acme.example", "Alice#2024"); Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            // Index 1 of what emit returns is read as the server's JSON reply to initiate_call,
            // which holds the new call id.
            String callId = ((JSONObject) alice.emit("initiate_call", new JSONObject().put("group_id", "1").put("call_type", 3))[1]).getString("call_id");
            // A second member declines, so the call stays live while a missed-call row appears in
            // the chat.
            carol.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 0));
            // The row is found by its text, and Join counts as offered only while its llLiveText
            // part is visible.
            assertTrue("the live missed-call row shows Join", waitFor(() -> row(list, "tried calling you") != null
                    && row(list, "tried calling you").findViewById(R.id.llLiveText).getVisibility() == View.VISIBLE, 15_000));
            row(list, "tried calling you").findViewById(R.id.tvJoinButton).performClick();
            Intent preview = AudioCallJobTest.nextService(CallPreview.class);
            assertEquals(callId, preview.getStringExtra("call_id"));
            // The defaults are the opposite of the expected values, so a missing extra fails
            // instead of passing.
            assertTrue(preview.getBooleanExtra("join_click", false));
            assertEquals(false, preview.getBooleanExtra("isBridgeCall", true));

            alice.emit("end_call", new JSONObject().put("call_id", callId));
            // After the end, no row shows the missed-call text with Join. The adapter's stored
            // message for this call then carries "call_ended":1 in its JSON text.
            assertTrue("the ended call's row offers no Join", waitFor(() -> row(list, "tried calling you") == null
                    && chat.chatAdapter.snapshot().getItems().stream().anyMatch(m -> m.message.contains(callId) && m.message.contains("\"call_ended\":1")), 15_000));
        }
    }

    @Test
    public void anInvitedBridgeCallShowsItsBannerThatJoinsItAndGoesWhenItEnds() throws Exception {
        ChatActivity chat = openChatAsBob("Alice Archer");
        // The banner starts hidden, so its later visibility comes from the bridge call started
        // below.
        View banner = chat.findViewById(R.id.clBridgeCallView);
        assertEquals(View.GONE, banner.getVisibility());
        try (Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            // The title is unique per run through nanoTime, so an earlier run's banner cannot
            // match it.
            String me = MessengerApplication.Companion.getWORKSPACE_USERID(), title = "Bridge " + System.nanoTime();
            // The participants object is keyed by the signed-in user's workspace user id, which
            // invites that user.
            JSONObject call = (JSONObject) alice.emit("start_bridge_call", new JSONObject().put("participants", new JSONObject().put(me, new JSONObject()))
                    .put("options", new JSONObject().put("title", title)))[1];
            assertTrue("the banner shows the call", waitFor(() -> banner.getVisibility() == View.VISIBLE, 10_000));
            assertEquals(title, ((TextView) chat.findViewById(R.id.bridge_call_title)).getText().toString());
            // The users line shows the starter's name and a count of one more participant.
            assertEquals("Alice Archer, +1", ((TextView) chat.findViewById(R.id.bridge_call_users)).getText().toString());

            chat.findViewById(R.id.tvJoinBridgeCall).performClick();
            // Building the started list activity runs its setup, which is what joins the call.
            Robolectric.buildActivity(BridgeCallListActivity.class, started(BridgeCallListActivity.class)).setup();
            // Polls the server's participant list until the invited user's status reads 1.
            assertTrue("bob is on the call", waitFor(() -> ((JSONObject) alice.emit("get_call_participants", new JSONObject().put("call_id", call.getString("call_id")))[1])
                    .getJSONObject(me).getInt("status") == 1, 10_000));

            alice.emit("end_call", new JSONObject().put("call_id", call.getString("call_id")));
            assertTrue("the banner goes", waitFor(() -> banner.getVisibility() == View.GONE, 10_000));
        }
    }

    @Test
    public void theChatShowsTheWallpaperFromSettingsAndDefaultShowsNone() throws Exception {
        // Writes an 8 by 8 PNG into the cache directory so there is a real file for the stored
        // path to point at.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wallpaper.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatActivity chat = openChatAsBob("Alice Archer");
        ImageView wallpaper = chat.findViewById(R.id.ivChatBackground);
        assertEquals(View.GONE, wallpaper.getVisibility());
        // what WallpaperActivity saves for a chosen picture, and for Default
        MessengerApplication.sharedPreferences.edit().putString("background_image_path", picture.getPath()).apply();
        // onResume is called directly so the chat re-reads the preference without a full
        // lifecycle.
        chat.onResume();
        assertTrue("the picture shows", waitFor(() -> wallpaper.getVisibility() == View.VISIBLE && wallpaper.getDrawable() != null, 10_000));
        // An empty path is the Default choice, and the wallpaper view must go back to GONE.
        MessengerApplication.sharedPreferences.edit().putString("background_image_path", "").apply();
        chat.onResume();
        assertEquals(View.GONE, wallpaper.getVisibility());
    }

    /** The row could not fetch alice's snippet file; bob opens it, and the viewer downloads it and shows its code. */
    @Test
    public void aSnippetNotOnTheDeviceShowsItsCodeInTheViewer() throws Exception {
        ChatActivity chat = openChatAsBob("Alice Archer");
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // The nanoTime suffix makes the file name unique, so the row search cannot match an older
        // snippet.
        String name = "plan" + System.nanoTime(), key = "android/code/" + name + ".kt";
        // The message names an attachment key and carries no text. The upload below happens only
        // after the row is shown, so the row's own fetch has nothing to load.
        ChatJobTest.post("/app/send-message", new JSONObject().put("workspace_id", ChatJobTest.aliceWorkspace()).put("sender_id", 1)
                .put("receiver_id", 2).put("entity", 1).put("message_type", 26).put("attachment", key).put("message", ""));
        assertTrue(waitFor(() -> row(list, name) != null, 15_000));
        View shown = row(list, name);
        // Uploads the snippet text to the attachment store with a PUT to the download URL plus the
        // key. The header follows the "AWS key:signature" format.
        HttpURLConnection put = (HttpURLConnection) new URL(MessengerApplication.Companion.getATTACHMENT_DOWNLOAD_URL() + key).openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Authorization", "AWS " + MessengerApplication.Companion.getAWS_ACCESS_KEY() + ":stub");
        put.setDoOutput(true);
        put.getOutputStream().write("val total = 42".getBytes());
        assertEquals(200, put.getResponseCode());
        // Tapping "more" on the row opens the code viewer, which must download the file itself.
        shown.findViewById(R.id.tvTapMore).performClick();
        CodeSnippetViewActivity viewer = Robolectric.buildActivity(CodeSnippetViewActivity.class, started(CodeSnippetViewActivity.class)).setup().get();
        assertTrue("the code shows", waitFor(() -> ((TextView) viewer.findViewById(R.id.cvCodeView)).getText().toString().contains("val total = 42"), 10_000));
    }

    @Test
    public void theCodeViewersReplyAndForwardActOnItsSnippet() throws Exception {
        ChatActivity chat = openChatAsBob("Alice Archer");
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // Here the code travels inside the message JSON as codedata, and the reply id checked
        // later is the server's message_id.
        JSONObject sent = ChatJobTest.post("/app/send-message", new JSONObject().put("workspace_id", ChatJobTest.aliceWorkspace()).put("sender_id", 1)
                .put("receiver_id", 2).put("entity", 1).put("message_type", 26).put("attachment", "android/code/answer.kt")
                .put("message", new JSONObject().put("codedata", "fun main() = println(42)").toString()));
        long id = sent.getLong("message_id");
        assertTrue(waitFor(() -> row(list, "answer") != null, 15_000));
        row(list, "answer").findViewById(R.id.tvTapMore).performClick();
        Intent viewer = started(CodeSnippetViewActivity.class);
        // The chat activity stays alive under the viewer, so the reply bar and reply message are
        // read from the same chat instance.
        Robolectric.buildActivity(CodeSnippetViewActivity.class, viewer).setup().get().findViewById(R.id.messageRply).performClick();
        SignedIn.settle(500);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.replayMessageHolder).getVisibility());
        assertEquals(id, chat.getReplyMessage().message_id);

        // A fresh viewer is built from the same intent for the Forward action.
        Robolectric.buildActivity(CodeSnippetViewActivity.class, viewer).setup().get().findViewById(R.id.messageFrwd).performClick();
        assertNotNull("the forward picker opens", started(SelectContactToShareActivity.class));
    }
}
