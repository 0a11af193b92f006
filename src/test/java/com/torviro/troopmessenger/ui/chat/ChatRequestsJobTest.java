/*
 * Drives alice's side of chat requests against bob's open chat with her. chat() opens the chat and
 * connects alice's own socket. Every incoming event on that socket is queued, and aliceAwaits
 * drains the queue until it finds a named event. aliceAsks emits a request stamped with alice's
 * workspace, which it reads from aliceWs[0], so chat() must run before it. Each test answers or
 * sends a request through bob's views, then checks what alice's socket receives.
 */
package com.torviro.troopmessenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.torviro.troopmessenger.Calls.AudioCallJobTest;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Receiver.ReminderJobTest;
import com.torviro.troopmessenger.Service.LocationService;
import com.torviro.troopmessenger.SignedIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;

/**
 * alice's private chat and live tracking requests are answered in bob's open chat, and
 * bob asks alice for a private chat from the attach menu (refused on the free plan). Alice's device is her own socket
 * of the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRequestsJobTest {

    /**
     * One-slot holder passed to ReminderJobTest.aliceSocket; aliceAsks later reads "workspace_id"
     * from its first element.
     */
    private final JSONObject[] aliceWs = new JSONObject[1];
    /**
     * Each element holds one incoming event's arguments: the event name at index 0 and its payload
     * at index 1, as aliceAwaits reads them.
     */
    private final BlockingQueue<Object[]> aliceGot = new LinkedBlockingQueue<>();
    private Socket alice;

    private ChatActivity chat() throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        alice = ReminderJobTest.aliceSocket(aliceWs);
        // Registered before connect(), so no event that arrives during connection is missed.
        alice.onAnyIncoming(aliceGot::add);
        alice.connect();
        // Polls at most 100 times, 50 ms apart, so it gives up after about 5 seconds; there is no
        // assertion here if alice is still not connected.
        for (int i = 0; i < 100 && !alice.connected(); i++) Thread.sleep(50);
        return chat;
    }

    @After
    public void aliceLeaves() {
        // Null when a test failed before chat() assigned the socket.
        if (alice != null) alice.close();
    }

    /** The next event of this name that alice's device gets. */
    private JSONObject aliceAwaits(String event) throws Exception {
        // Up to 200 rounds, each settling the app and then polling the queue for at most 10 ms.
        // Events with other names are taken off the queue and dropped, so a later call cannot see
        // them.
        for (int i = 0; i < 200; i++) {
            SignedIn.settle(50);
            Object[] got = aliceGot.poll(10, TimeUnit.MILLISECONDS);
            if (got != null && event.equals(got[0])) return (JSONObject) got[1];
        }
        throw new AssertionError("alice got no " + event);
    }

    private void aliceAsks(String event, JSONObject request) throws Exception {
        // Mutates the passed object, adding alice's workspace id, entity_id 2 and user_id 1 before
        // emitting it.
        alice.emit(event, request.put("workspace_id", aliceWs[0].getString("workspace_id")).put("entity_id", 2).put("user_id", 1));
    }

    @Test
    public void aliceAsksBobForAPrivateChatAndBobAcceptsItInTheChat() throws Exception {
        ChatActivity chat = chat();
        aliceAsks("init_private_chat", new JSONObject().put("time", 1));
        assertTrue("the request shows", ChatJobTest.waitFor(() -> chat.binding.llBurnoutView1.getVisibility() == View.VISIBLE, 10_000));
        assertTrue(ChatJobTest.text(chat.binding.llBurnoutView1).contains("Private chat request"));
        // The local lookup for user "1" in bob's workspace must stay false until bob accepts the
        // request.
        assertFalse("a request is no private chat yet", Helper.Companion.getTheBurnoutUserAvailable("1", 1, ChatActivity.WORKSPACEID));

        // Accepting sends a private_chat_permission reply, which alice's queue receives.
        chat.binding.ivBurnoutAccept.performClick();
        JSONObject answer = aliceAwaits("private_chat_permission");
        assertEquals(1, answer.getInt("permission"));
        assertEquals(1, answer.getInt("time"));
        assertTrue("the server starts it", answer.has("start_time"));
        // With time 1, a running countdown reads something like "00:59", which the "00:5" prefix
        // matches.
        assertTrue("bob's countdown runs", ChatJobTest.waitFor(() -> chat.binding.llBurnoutView.getVisibility() == View.VISIBLE
                && chat.binding.tvBurnoutTime.getText().toString().startsWith("00:5"), 10_000));
        assertTrue(ChatActivity.isBurnoutActive);
    }

    @Test
    public void bobAsksAliceForAPrivateChatWhereThePlanHasBurnout() throws Exception {
        ChatActivity chat = chat();
        // The first try runs with whatever plan ChatActivity.PLANTYPE holds at this point, and the
        // toast shows it is refused.
        chat.binding.attachments.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picBurnout).performClick();
        assertEquals("Please upgrade your plan", SignedIn.toast());

        ChatActivity.PLANTYPE = 2; // enterprise
        chat.binding.attachments.performClick();
        // Choosing the item opens a second popup, so the start control is looked up in the latest
        // popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picBurnout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_burnout_start).performClick();
        JSONObject request = aliceAwaits("init_private_chat");
        assertEquals("the first of the workspace's minutes", 1, request.getInt("time"));
        // The requested user id arrives as the string "2", so it is compared as a string.
        assertEquals("2", request.getString("user_id"));
    }

    @Test
    public void aliceAsksForBobsPositionAndBobsDeviceSendsIt() throws Exception {
        ChatActivity chat = chat();
        // Permission and a last known network fix are set before the request, so the location
        // service has a position to read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(device).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        aliceAsks("init_location_tracking", new JSONObject().put("type", 1).put("time", 5));
        assertTrue("the request shows", ChatJobTest.waitFor(() -> chat.binding.llShareLocationView.getVisibility() == View.VISIBLE, 10_000));
        chat.binding.ivShareLocationAccept.performClick();
        assertEquals(1, aliceAwaits("location_tracking_permission").getInt("permission"));

        // Accepting queues a LocationService start; the test builds that service from the queued
        // intent and runs one start command (flags 0, startId 1).
        Intent sending = AudioCallJobTest.nextService(LocationService.class);
        Robolectric.buildService(LocationService.class, sending).create().startCommand(0, 1);
        JSONObject position = aliceAwaits("location_tracking_signal");
        assertEquals(2, position.getInt("entity_id"));
        // The latitude set above (18.5204) must come back unchanged, within 1e-9.
        assertEquals(18.5204, position.getDouble("latitude"), 1e-9);
        assertEquals(View.VISIBLE, chat.binding.rlViewLocation.getVisibility());

        // Cancelling must both notify alice and hide the location view.
        chat.binding.ivViewLocationCancel.performClick();
        assertNotNull(aliceAwaits("stop_location_tracking"));
        assertEquals(View.GONE, chat.binding.rlViewLocation.getVisibility());
    }
}
