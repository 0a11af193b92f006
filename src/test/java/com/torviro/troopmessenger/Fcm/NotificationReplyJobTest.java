/*
 * Checks that a pushed message becomes a notification whose Reply action sends an answer and marks
 * the message read, with no screen open and the app's socket disconnected so the notification path
 * does the work. The sender's message is posted over HTTP through AttachmentJobTest, read back
 * from the recipient's conversation, and its fields are fed to MyFirebaseMessagingService as a
 * RemoteMessage. The test then finds the notification, fills in the Reply action's remote input
 * and fires its PendingIntent, and polls the conversation for the answer and the read flag. last
 * picks the newest message with a given text, for both the pushed message and the reply.
 */
package com.torviro.troopmessenger.Fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.google.firebase.messaging.RemoteMessage;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Activity.AttachmentJobTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A push of alice's message shows a notification; carol replies to it and marks it read from there. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReplyJobTest {

    /**
     * Scans from the end so the newest match wins when texts repeat; returns null when none
     * matches, and records without a message field give an empty string, which never matches the
     * non-empty texts used here.
     */
    private static JSONObject last(JSONArray messages, String text) throws Exception {
        for (int i = messages.length() - 1; i >= 0; i--) if (text.equals(messages.getJSONObject(i).optString("message"))) return messages.getJSONObject(i);
        return null;
    }

    @Test
    public void aPushedMessageIsAnsweredAndReadFromItsNotification() throws Exception {
        // Signs the recipient in, and settles so startup work is done before the socket is cut.
        SignedIn.as("carol@acme.example", "Carol#2024");
        SignedIn.settle(1000);
        // The signed-in account's workspace id, used as the first argument of every conversation
        // lookup below.
        String carol = MessengerApplication.Companion.getWORKSPACE_ID();
        // The push wakes the app with no screen open and no socket connected.
        MessengerApplication.Companion.setSOCKET_OPENED_ACTIVITY(0);
        // Disconnected so only the push and notification can deliver the reply and the read mark;
        // it is reconnected before the assertions.
        if (MessengerApplication.Companion.getMSocket() != null) MessengerApplication.Companion.getMSocket().disconnect();

        // The sender signs in by direct HTTP, and its first workspace id is used to send the
        // message.
        String alice = new JSONObject(AttachmentJobTest.post("https://www.chatapp.example/api/messenger/login",
                "username=alice@acme.example&password=" + URLEncoder.encode("Alice#2024", "UTF-8")))
                .getJSONObject("user").getJSONArray("workspaces").getJSONObject(0).getString("workspace_id");
        // nanoTime makes the text unique, so last finds this run's message and reply only.
        String text = "lunch? " + System.nanoTime();
        // Sent by direct form-encoded HTTP with the text URL-encoded, not through the app.
        AttachmentJobTest.post("https://api.chatapp.example/app/send-message", "workspace_id=" + URLEncoder.encode(alice, "UTF-8")
                + "&sender_id=1&receiver_id=3&entity=1&message_type=0&message=" + URLEncoder.encode(text, "UTF-8"));
        // The stored message record is read back and its fields become the push's data.
        JSONObject pushed = last(AttachmentJobTest.conversation(carol, "1"), text);
        Map<String, String> data = new HashMap<>();
        // Each field is copied as a string, since RemoteMessage data is a map of strings.
        for (Iterator<String> keys = pushed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, pushed.getString(key));
        }
        // The messaging service is created and handed the message directly, as a push delivery
        // would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").setData(data).build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Up to 100 rounds of 50 ms; among all posted notifications the one titled with the
        // sender's display name is taken, the last match winning.
        for (int i = 0; i < 100 && shown == null; i++) {
            SignedIn.settle(50);
            for (Notification n : shadowOf(manager).getAllNotifications())
                if ("Alice Archer".equals(n.extras.getString(Notification.EXTRA_TITLE))) shown = n;
        }
        assertNotNull("no notification for alice's message", shown);
        assertEquals(text, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The first action of the notification must be Reply.
        NotificationCompat.Action reply = NotificationCompat.getAction(shown, 0);
        assertEquals("Reply", reply.getTitle().toString());
        Intent typed = new Intent();
        Bundle answer = new Bundle();
        // The bundle key must equal the remote input's result key, here Reply, or the app would
        // find no typed text.
        answer.putCharSequence("Reply", "on my way " + text);
        // Puts the typed answer into an empty intent the way the system does when a user types
        // into the notification.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, answer);
        // Firing the action's PendingIntent with that intent fills in the typed answer, as a tap
        // on send would.
        reply.getActionIntent().send(RuntimeEnvironment.getApplication(), 0, typed);

        JSONObject answered = null;
        // Up to 100 rounds of 100 ms until the reply is stored and the original message's is_read
        // is no longer 0.
        for (int i = 0; i < 100 && (answered == null || last(AttachmentJobTest.conversation(carol, "1"), text).getInt("is_read") == 0); i++) {
            SignedIn.settle(100);
            answered = last(AttachmentJobTest.conversation(carol, "1"), "on my way " + text);
        }
        // Reconnected before the assertions, so a failing check still leaves the socket
        // reconnected.
        if (MessengerApplication.Companion.getMSocket() != null) MessengerApplication.Companion.getMSocket().connect();
        assertNotNull("the reply did not reach the server", answered);
        // The original message went to receiver_id 3, so the reply must come from sender_id 3.
        assertEquals(3, answered.getInt("sender_id"));
        assertEquals(1, last(AttachmentJobTest.conversation(carol, "1"), text).getInt("is_read"));
    }
}
