/*
 * A Robolectric test that signs the receiving user into the app and opens a second chat socket as
 * the granting user. That socket emits a private-chat permission starting now in India time. The
 * test then waits for the app to schedule an alarm about a minute ahead, fires it, and expects the
 * granting socket to receive an end_private_chat event sent by user 2. aliceSocket logs in over
 * REST and returns an unconnected socket, passing the first workspace back through a one-element
 * array.
 */
package com.torviro.troopmessenger.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Activity.AttachmentJobTest;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

/** alice grants bob a one-minute private (burnout) chat; its reminder alarm ends it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    /** Server times are India time. */
    private static final java.time.format.DateTimeFormatter INDIA = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Alice's own chat socket, as her other device would hold it. */
    public static Socket aliceSocket(JSONObject[] workspace) throws Exception {
        // '#' in the password has to be URL-encoded inside the form body.
        JSONObject login = new JSONObject(AttachmentJobTest.post("https://www.chatapp.example/api/messenger/login",
                "username=alice@acme.example&password=" + URLEncoder.encode("Alice#2024", "UTF-8")));
        JSONObject user = login.getJSONObject("user");
        // The one-element array works as an out-parameter, so the caller gets the workspace along
        // with the socket.
        workspace[0] = user.getJSONArray("workspaces").getJSONObject(0);
        IO.Options options = new IO.Options();
        options.transports = new String[] {WebSocket.NAME};
        options.query = "token=" + user.getString("api_key") + "&user_id=" + user.getString("uuid") + "&platform=1";
        options.auth = Collections.singletonMap("access_token", login.getJSONObject("tokens").getString("access_token"));
        // The socket is returned unconnected, so callers can register listeners before connect.
        return IO.socket("https://api.messaging-service.example", options);
    }

    @Test
    public void theReminderOfAGrantedPrivateChatEndsItWhenItsTimeComes() throws Exception {
        // The receiver signs in first, so the app's own socket is connected before the grant is
        // emitted.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup();
        SignedIn.settle(1500);
        JSONObject[] alice = new JSONObject[1];
        Socket socket = aliceSocket(alice);
        BlockingQueue<JSONObject> ended = new LinkedBlockingQueue<>();
        // The listener is added before connect so no event is missed; the queue hands events from
        // the socket thread to the test thread.
        socket.on("end_private_chat", args -> ended.add((JSONObject) args[0]));
        socket.connect();
        // Waits up to 100 × 50 ms; a socket that fails to connect shows up later as a missing
        // alarm or event.
        for (int i = 0; i < 100 && !socket.connected(); i++) Thread.sleep(50);
        try {
            // Time "1" with the start set to now should yield an alarm due within the next minute,
            // which the assertion below bounds.
            socket.emit("private_chat_permission", new JSONObject().put("workspace_id", alice[0].getString("workspace_id"))
                    .put("entity_id", 2).put("receiver_id", 2).put("user_id", 1).put("permission", 1).put("time", "1")
                    .put("start_time", INDIA.format(java.time.ZonedDateTime.now(java.time.ZoneId.of("Asia/Kolkata")))));
            AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm reminder = null;
            for (int i = 0; i < 100 && reminder == null; i++) {
                SignedIn.settle(50);
                reminder = shadowOf(alarms).peekNextScheduledAlarm();
            }
            assertNotNull("no reminder was set", reminder);
            // For example, with the trigger set at start + 60 000 ms and a few seconds spent
            // settling, inMs is about 57 000 and passes. A start time read in the wrong zone would
            // be hours off and fail.
            long inMs = reminder.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue("due in " + inMs + " ms", inMs > 50_000 && inMs <= 60_000);

            // Delivers the alarm now instead of waiting for its time.
            shadowOf(alarms).fireAlarm(reminder);
            JSONObject end = null;
            for (int i = 0; i < 100 && end == null; i++) {
                SignedIn.settle(50);
                end = ended.poll(10, TimeUnit.MILLISECONDS);
            }
            assertNotNull("the private chat was not ended on the server", end);
            // Sender 2 is the signed-in receiver, so the end was sent by the app.
            assertEquals(2, end.getInt("sender_id"));
        } finally {
            // Closing in finally keeps a failed assertion from leaving this connection open for
            // later tests.
            socket.close();
        }
    }
}
