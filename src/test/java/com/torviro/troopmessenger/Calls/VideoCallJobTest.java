/*
 * Signs bob in, gives him a front camera, and has carol's peer ring him with a video call. The
 * ring is answered through the notification's answer intent, after which CallService runs and
 * bob's client must publish exactly one audio and one video producer in the call's media room.
 * carol's peer then publishes a video track, and the test waits for it to reach the app's stream
 * table with a sink attached. The call is ended from carol's side in a finally block.
 */
package com.torviro.troopmessenger.Calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.Receiver.CallAnswerReceiver;
import com.torviro.troopmessenger.Service.CallNotificationService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;
import org.webrtc.VideoTrack;
import org.webrtc.WebRtcShadows;

/**
 * A coworker's video call rings, is answered from the call notification, publishes camera and microphone and
 * receives the coworker's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallJobTest {

    @Test
    public void incomingVideoCallIsAnsweredAndPublishesCameraAndMicrophone() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            Application app = RuntimeEnvironment.getApplication();
            // Peer.signIn clears call state left by earlier tests before bob signs in.
            Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup();
            shadowOf(app).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
            ShadowSettings.setCanDrawOverlays(true);
            // The camera manager's shadow lists only the cameras added to it, so a front lens at
            // the FULL hardware level is registered under id "1".
            CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", front);
            // Polls up to 200 times with settle(50) until the call socket is connected, so carol's
            // ring can reach bob.
            for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                    || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
            String bob = MessengerApplication.Companion.getWORKSPACE_USERID();
            // Both participants start with audio and video active.
            JSONObject participants = new JSONObject()
                    .put(carol.userId, new JSONObject().put("user_id", carol.userId).put("audio_active", 1).put("video_active", 1))
                    .put(bob, new JSONObject().put("user_id", bob).put("audio_active", 1).put("video_active", 1));
            Object[] ack = carol.emit("initiate_call", new JSONObject().put("call_type", 2).put("participants", participants));
            // The first ack argument must be the string "null", and the second carries the call id
            // used below.
            assertEquals("null", ack[0]);
            String callId = ((JSONObject) ack[1]).getString("call_id");
            try {
                Intent ringing = AudioCallJobTest.nextService(CallNotificationService.class);
                // Robolectric only records service starts, so each service is built from its
                // queued intent and started by hand.
                Robolectric.buildService(CallNotificationService.class, ringing).create().startCommand(0, 1);
                // FLAG_NO_CREATE returns null unless the notification has registered this answer
                // intent under request code 1235.
                PendingIntent answer = PendingIntent.getBroadcast(app, 1235, new Intent(app, CallAnswerReceiver.class),
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
                assertNotNull("the notification has no answer button", answer);
                answer.send();
                Intent call = AudioCallJobTest.nextService(CallService.class);
                // The answer must start CallService for the same call that carol started.
                assertEquals(callId, call.getStringExtra("call_id"));
                Robolectric.buildService(CallService.class, call).create().startCommand(0, 1);
                assertEquals(1, carol.await("call_permission").getInt("permission"));
                JSONArray producers = null;
                // Bob's producers appear asynchronously, so the test polls up to 100 times with
                // settle(100) until at least two are listed.
                for (int i = 0; i < 100 && (producers == null || producers.length() < 2); i++) {
                    SignedIn.settle(100);
                    producers = new JSONArray(String.valueOf(carol.emit("getProducers", new JSONObject().put("room_id", callId).put("user_id", carol.userId))[0]));
                }
                assertEquals(2, producers.length());
                java.util.Set<String> kinds = new java.util.HashSet<>();
                // Each producer must belong to bob. The kinds are collected in a set, and with
                // exactly two producers, a set equal to {audio, video} means one of each. For
                // example, [audio, video] gives that set, while [video, video] gives {video} and
                // fails.
                for (int i = 0; i < producers.length(); i++) {
                    assertEquals(bob, producers.getJSONObject(i).getString("user_id"));
                    kinds.add(producers.getJSONObject(i).getString("kind"));
                }
                assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("audio", "video")), kinds);
                // carol's camera reaches bob's call as a received video track
                JSONObject room = new JSONObject().put("room_id", callId).put("user_id", carol.userId);
                JSONObject caps = (JSONObject) carol.emit("getRouterRtpCapabilities", new JSONObject(room.toString()))[0];
                JSONObject transport = ((JSONObject) carol.emit("createWebRtcTransport", new JSONObject(room.toString())
                        .put("rtpCapabilities", caps))[0]).getJSONObject("params");
                carol.emit("produce", new JSONObject(room.toString()).put("producerTransportId", transport.getString("id"))
                        .put("kind", "video").put("rtpParameters", new JSONObject()).put("appData", new JSONObject().put("type", "video")));
                WebRtcShadows.ShadowVideoTrack received = null;
                // Polls until carol's video track is in the app's stream table under her user id
                // and has at least one sink attached.
                for (int i = 0; i < 100 && (received == null || received.sinks.isEmpty()); i++) {
                    SignedIn.settle(100);
                    JSONObject streams = MediaRoom.streamObject.optJSONObject(carol.userId);
                    if (streams != null && streams.opt("video") instanceof VideoTrack) received = Shadow.extract(streams.opt("video"));
                }
                assertFalse("carol's camera is not drawn in the call", received.sinks.isEmpty());
            } finally {
                // Runs even after a failed assertion, so the call does not outlive the test.
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
