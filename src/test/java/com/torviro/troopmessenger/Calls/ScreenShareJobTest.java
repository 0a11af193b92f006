/*
 * Covers screen sharing in an audio call that bob answered: bob shares his own screen, sees
 * carol's shared screen, opens the jointly-code page when another participant starts it, and lists
 * a joiner heard after his call socket reconnects. answeredCall sets up every test. It signs in
 * through AudioCallJobTest.bobsHome, has carol's peer ring bob and any extra peers, and runs by
 * hand the notification and call services that Robolectric only records as started. carol's peer
 * publishes tracks through the media room's socket events in publish. callView finds the window
 * the call service added to the window manager, which is where the assertions look. Every test
 * ends the call from carol's side in a finally block.
 */
package com.torviro.troopmessenger.Calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.torviro.troopmessenger.CattleCall.Model.ParticipantUsers;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Receiver.CallAnswerReceiver;
import com.torviro.troopmessenger.Service.CallNotificationService;
import com.torviro.troopmessenger.SignedIn;

import io.socket.client.Socket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.webrtc.VideoTrack;
import org.webrtc.WebRtcShadows;

/**
 * A screen, or the jointly-code page, shared during a call that bob answered. carol's side plays
 * the other participant's client (the jointly-code session is started on the web, which tells the call with
 * call_stream_request type 4).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareJobTest {

    /** carol rings bob (and the others) with an audio call; bob answers from the notification, then the others. Returns the call id. */
    static String answeredCall(Peer carol, Peer... others) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioCallJobTest.bobsHome();
        shadowOf(app).grantPermissions(RtcActivity.MANDATORY_PERMISSIONS);
        String bob = MessengerApplication.Companion.getWORKSPACE_USERID();
        // Participants are keyed by user id, each with audio active. Any extra peers are added to
        // the same map before the call is started.
        JSONObject participants = new JSONObject()
                .put(carol.userId, new JSONObject().put("user_id", carol.userId).put("audio_active", 1))
                .put(bob, new JSONObject().put("user_id", bob).put("audio_active", 1));
        for (Peer other : others) participants.put(other.userId, new JSONObject().put("user_id", other.userId).put("audio_active", 1));
        // The ack's first argument is expected to be the string "null", and its second carries the
        // new call's id.
        Object[] ack = carol.emit("initiate_call", new JSONObject().put("call_type", 3).put("participants", participants));
        assertEquals("null", ack[0]);
        String callId = ((JSONObject) ack[1]).getString("call_id");
        // Robolectric records service starts without running them, so the ringing notification
        // service is built from the queued intent and started by hand.
        Robolectric.buildService(CallNotificationService.class, AudioCallJobTest.nextService(CallNotificationService.class)).create().startCommand(0, 1);
        // FLAG_NO_CREATE returns the answer intent that the notification registered under request
        // code 1235, or null if there is none, in which case send() throws. Sending it answers the
        // call.
        PendingIntent.getBroadcast(app, 1235, new Intent(app, CallAnswerReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        // The answer queued a start of CallService, which is run here in the same way.
        Robolectric.buildService(CallService.class, AudioCallJobTest.nextService(CallService.class)).create().startCommand(0, 1);
        // Returns only after bob's acceptance has reached carol, so the call is live for the
        // caller.
        carol.await("call_permission");
        // Extra peers accept only after bob has joined.
        for (Peer other : others) other.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));
        return callId;
    }

    /** The call window that the call service shows over other apps (the newest: it is rebuilt as the call changes). */
    public static View callView() {
        // The window manager's shadow lists every added view. The loop keeps the last one holding
        // the screen-share control and fails if none does.
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        View call = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.rlScreenshare) != null) call = v;
        }
        assertNotNull("no call window", call);
        return call;
    }

    private static JSONArray producersFor(Peer carol, String callId) throws Exception {
        // The ack's first argument is turned into text and parsed, which works whether it arrives
        // as a JSONArray or as its JSON string.
        return new JSONArray(String.valueOf(carol.emit("getProducers", new JSONObject().put("room_id", callId).put("user_id", carol.userId))[0]));
    }

    private static boolean hasScreen(JSONArray producers) throws Exception {
        for (int i = 0; i < producers.length(); i++) if ("screen".equals(producers.getJSONObject(i).getString("type"))) return true;
        return false;
    }

    /** carol's client sends a track of this kind and type into the call's media room. */
    private static void publish(Peer carol, String callId, String kind, String type) throws Exception {
        // room is copied for each emit because Peer.emit adds workspace_id to the object it is
        // given. The steps are: router capabilities, then a send transport, then a producer on
        // that transport with empty RTP parameters and the type in appData.
        JSONObject room = new JSONObject().put("room_id", callId).put("user_id", carol.userId);
        JSONObject caps = (JSONObject) carol.emit("getRouterRtpCapabilities", new JSONObject(room.toString()))[0];
        JSONObject transport = ((JSONObject) carol.emit("createWebRtcTransport", new JSONObject(room.toString())
                .put("rtpCapabilities", caps))[0]).getJSONObject("params");
        carol.emit("produce", new JSONObject(room.toString()).put("producerTransportId", transport.getString("id"))
                .put("kind", kind).put("rtpParameters", new JSONObject()).put("appData", new JSONObject().put("type", type)));
    }

    /** The call's screen-share control, and the grant that the system's capture dialog hands back. */
    private static void shareMyScreen() throws InterruptedException {
        // Settles first, so the call window has been built before its control is looked up.
        SignedIn.settle(500);
        callView().findViewById(R.id.rlScreenshare).performClick();
        // Skips other queued starts until the RtcActivity intent is found; if none is queued, next
        // ends as null.
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !RtcActivity.class.getName().equals(next.getComponent().getClassName()));
        RtcActivity rtc = Robolectric.buildActivity(RtcActivity.class, next).setup().get();
        // RtcActivity asks for screen capture by starting an activity for a result. Answering with
        // RESULT_OK and an empty intent grants the capture.
        ShadowActivity.IntentForResult ask = shadowOf(rtc).getNextStartedActivityForResult();
        shadowOf(rtc).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void myScreenIsSharedFromTheCallControlAndStopped() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = answeredCall(carol);
            try {
                shareMyScreen();
                // carol's peer sees call_type 1 for a shared screen, and the producer list must
                // then hold one of type screen.
                assertEquals(1, carol.await("call_stream_request").getInt("call_type"));
                assertTrue(hasScreen(producersFor(carol, callId)));

                SignedIn.settle(500);
                // Tapping the control again while sharing opens a confirmation dialog, and its
                // accept button stops the share.
                callView().findViewById(R.id.rlScreenshare).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tvAcceptPermission).performClick();
                carol.await("end_screen_share");
                // Polls up to 100 times until Helper no longer reports the shared view as added.
                for (int i = 0; i < 100 && Helper.Companion.isAdded(); i++) SignedIn.settle(100);
                assertFalse(Helper.Companion.isAdded());
                assertFalse(hasScreen(producersFor(carol, callId)));

                shareMyScreen(); // a second share in the same call is sent again
                // The new screen producer appears asynchronously, so the test polls for it.
                for (int i = 0; i < 100 && !hasScreen(producersFor(carol, callId)); i++) SignedIn.settle(100);
                assertTrue(hasScreen(producersFor(carol, callId)));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void anotherParticipantsScreenIsShown() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = answeredCall(carol);
            try {
                publish(carol, callId, "video", "screen");
                WebRtcShadows.ShadowVideoTrack screen = null;
                // Polls until carol's screen track has arrived in the app's stream table under her
                // user id and has at least one sink attached.
                for (int i = 0; i < 100 && (screen == null || screen.sinks.isEmpty()); i++) {
                    SignedIn.settle(100);
                    JSONObject streams = MediaRoom.streamObject.optJSONObject(carol.userId);
                    if (streams != null && streams.opt("screen") instanceof VideoTrack) screen = Shadow.extract(streams.opt("screen"));
                }
                // The sink must be the call window's screen surface, which proves the track is
                // drawn there.
                assertTrue(screen.sinks.contains(callView().findViewById(R.id.screenShareSurface)));
                assertEquals(View.VISIBLE, callView().findViewById(R.id.rlWithScreenShare).getVisibility());
                SignedIn.settle(1000); // past the call view's 800 ms guard against rebuilding it again
                carol.emit("end_screen_share", new JSONObject().put("call_id", callId));
                // The panel is hidden asynchronously, so the test polls up to 100 times.
                for (int i = 0; i < 100 && callView().findViewById(R.id.rlWithScreenShare).getVisibility() == View.VISIBLE; i++) SignedIn.settle(100);
                assertEquals(View.GONE, callView().findViewById(R.id.rlWithScreenShare).getVisibility());
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void jointlyCodeStartedByAnotherParticipantOpensItsPageInAGroupCall() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            String callId = answeredCall(carol, alice); // three on the call: the streams are shown as a list
            try {
                // carol publishes audio first, so bob has a stream from her before the
                // jointly-code request.
                publish(carol, callId, "audio", "audio");
                SignedIn.settle(1000); // bob hears carol
                carol.emit("call_stream_request", new JSONObject().put("call_id", callId).put("call_type", 4));
                // The expected page is the jointly-code address with the workspace id held by
                // CallService and this call's id as query values.
                String page = "https://www.callapp.example/api/mobile/jointly-code?workspace_id=" + CallService.Companion.getWORKSPACEID() + "&call_id=" + callId;
                WebView web = null;
                // Re-reads the call view on each pass, because the window is rebuilt, until its
                // web view has loaded that address.
                for (int i = 0; i < 100 && (web == null || !page.equals(shadowOf(web).getLastLoadedUrl())); i++) {
                    SignedIn.settle(100);
                    web = callView().findViewById(R.id.jointCodeWebView);
                }
                assertEquals(page, shadowOf(web).getLastLoadedUrl());
                assertEquals(View.VISIBLE, web.getVisibility());
                assertEquals(View.VISIBLE, callView().findViewById(R.id.rlWithScreenShare).getVisibility());
                SignedIn.settle(1000); // past the call view's 800 ms guard against rebuilding it again
                carol.emit("end_jointly_code", new JSONObject().put("call_id", callId));
                for (int i = 0; i < 100 && callView().findViewById(R.id.rlWithScreenShare).getVisibility() == View.VISIBLE; i++) SignedIn.settle(100);
                assertEquals(View.GONE, callView().findViewById(R.id.rlWithScreenShare).getVisibility());
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void aJoinerWithJointlyCodeHeardAfterMyCallSocketReconnectsIsListedWhileIShare() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer alice = Peer.login("alice@acme.example", "Alice#2024");
             Peer bobsOtherDevice = Peer.login("bob@acme.example", "Bob#2024")) { // keeps bob in the call while the app's socket is down
            String callId = answeredCall(carol);
            try {
                shareMyScreen();
                carol.await("call_stream_request");
                // The app's own call socket is dropped here; bob's other device keeps bob in the
                // call meanwhile.
                Socket socket = MessengerApplication.Companion.getCallSocket();
                socket.disconnect();
                SignedIn.settle(500);
                // While the app is offline, carol adds alice, and alice accepts and starts
                // jointly-code, so the app can learn of her only from the sync after reconnecting.
                carol.emit("add_call_users", new JSONObject().put("call_id", callId).put("participants", new JSONObject().put(alice.userId, new JSONObject())));
                alice.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));
                alice.emit("call_stream_request", new JSONObject().put("call_id", callId).put("call_type", 4));
                socket.connect(); // the participants are synced again, alice among them, with her jointly code on
                boolean listed = false;
                for (int i = 0; i < 100 && !listed; i++) {
                    SignedIn.settle(100);
                    // Each pass scans a copy of the service's participant list instead of the live
                    // list.
                    for (ParticipantUsers u : new ArrayList<>(CallService.Companion.getParticipantList())) listed |= alice.userId.equals(u.user_id);
                }
                assertTrue(listed);
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
