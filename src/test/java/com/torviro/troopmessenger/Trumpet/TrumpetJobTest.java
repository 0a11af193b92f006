/*
 * Checks trumpet alerts end to end against the live chat service. In one test a second account
 * emits a trumpet over the socket, and the signed-in device must start TrumpetActivity showing the
 * text. In the other, the chat's trumpet switch is turned on and the message sent next must arrive
 * flagged. Both rely on alice(), which logs in over REST, stores a workspace id in a static field
 * and returns a connected socket that the caller must disconnect. Message texts carry
 * System.nanoTime() so that leftovers from earlier runs are not taken for this run's message.
 */
package com.torviro.troopmessenger.Trumpet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.chat.ChatJobTest;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import io.socket.client.IO;
import io.socket.client.Socket;

/** A trumpet message from alice raises the full-screen alert on carol's device; bob sends one from his chat. */
@RunWith(RobolectricTestRunner.class)
public class TrumpetJobTest {

    /**
     * Flattens a view tree into text for contains() checks: each TextView, buttons and edit fields
     * included, adds its text and a newline, and groups recurse into their children in order. Any
     * other view adds nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /**
     * Workspace id taken from the login reply by alice(). The first test reads it while building
     * the emitted message, so alice() must run before that.
     */
    private static String aliceWorkspace;

    /** Alice's own device: signed in over REST, connected to the chat socket as the app connects. */
    private static Socket alice() throws Exception {
        // setDoOutput makes the connection a POST with the form-encoded credentials, and reading
        // the input stream sends the request and returns the JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.messenger.example/api/user/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("username=alice@acme.example&password=Alice%232024".getBytes(UTF_8));
        JSONObject login = new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
        org.json.JSONArray workspaces = login.getJSONObject("user").getJSONArray("workspaces");
        // Scans every workspace in the reply. If several have company_id 1 the last one wins, and
        // if none has it the field keeps its previous value.
        for (int i = 0; i < workspaces.length(); i++) {
            if (workspaces.getJSONObject(i).getInt("company_id") == 1) aliceWorkspace = workspaces.getJSONObject(i).getString("workspace_id");
        }
        IO.Options options = new IO.Options();
        options.transports = new String[] {"websocket"};
        // The socket handshake carries the API key and user uuid from the login reply in the query
        // string, and the access token in the auth map.
        options.query = "token=" + login.getJSONObject("user").getString("api_key") + "&user_id=" + login.getJSONObject("user").getString("uuid") + "&platform=3";
        options.auth = Collections.singletonMap("access_token", login.getJSONObject("tokens").getString("access_token"));
        Socket socket = IO.socket("https://api.messaging-service.example", options).connect();
        // Waits up to 100 × 50 ms = 5 s for the connection, then fails the test instead of
        // emitting into a socket that never connected.
        for (int i = 0; i < 100 && !socket.connected(); i++) Thread.sleep(50);
        assertTrue("alice is not connected", socket.connected());
        return socket;
    }

    @Test
    public void trumpetFromAliceOpensTheAlertOnCarolsScreen() throws Exception {
        // The receiving account must be signed in and connected before anything is emitted, hence
        // the settle that follows.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as("carol@acme.example", "Carol#2024")).setup();
        SignedIn.settle(3000);
        String alert = "Server room flooding " + System.nanoTime();
        Socket alice = alice();
        try {
            // Emits the message as the app would, with is_trumpet 1 marking it as a trumpet; the
            // receiving app is expected to react by starting an activity.
            alice.emit("send_message", new JSONObject().put("workspace_id", aliceWorkspace).put("sender_id", 1).put("receiver_id", 3)
                    .put("is_group", 0).put("message_type", 0).put("message", alert).put("is_trumpet", 1));
            // Waits up to 10 s for the next activity the app starts; it must be the trumpet
            // screen.
            Intent raised = SignedIn.nextStarted(10_000);
            assertNotNull("no alert raised", raised);
            assertEquals(TrumpetActivity.class.getName(), raised.getComponent().getClassName());
            // Robolectric's MediaPlayer shadow needs media info for a data source. This reports a
            // 1000 ms clip for any source so the alert's player can be prepared.
            org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            // the phone is unlocked: the alert asks to dismiss the keyguard with no callback, as a device allows
            TrumpetActivity screen = Robolectric.buildActivity(TrumpetActivity.class, raised).setup().get();
            // The alert screen is built from the intent the app raised, so its visible text must
            // include the unique message.
            SignedIn.settle(500);
            assertTrue(text(screen.getWindow().getDecorView()).contains(alert));
        } finally {
            // Disconnecting in finally keeps the socket from outliving a failed assertion.
            alice.disconnect();
        }
    }

    @Test
    public void theChatsTrumpetSwitchSendsBobsNextTextAsATrumpet() throws Exception {
        // Bob's chat with alice comes from the chat test's helper. Alice's listener then queues
        // the first message object of each receive_message event.
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        Socket alice = alice();
        java.util.concurrent.BlockingQueue<JSONObject> got = new java.util.concurrent.LinkedBlockingQueue<>();
        alice.on("receive_message", args -> got.add(((org.json.JSONArray) args[0]).optJSONObject(0)));
        try {
            // The attachments button opens a popup window. The trumpet entry lives inside that
            // popup, so it is found through the latest popup, and clicking it must show the
            // trumpet banner.
            chat.findViewById(R.id.attachments).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picTrumpet).performClick();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.trumpetView).getVisibility());
            String alert = "Fire drill " + System.nanoTime();
            ChatJobTest.send(chat, alert);
            JSONObject message = null;
            // Polls for up to 200 × 50 ms = 10 s and drops queued messages that are not this one.
            // A null from poll simply lets the loop go on.
            for (int i = 0; i < 200 && (message == null || !alert.equals(message.optString("message"))); i++) {
                SignedIn.settle(50);
                message = got.poll();
            }
            assertNotNull("alice got no message", message);
            assertEquals(alert, message.getString("message"));
            assertEquals(1, message.getInt("is_trumpet"));
        } finally {
            // isTrumpet is static, so it is reset here; otherwise the switch would stay on for
            // later tests in the same JVM.
            ChatActivity.isTrumpet = false;
            alice.disconnect();
        }
    }
}
