/*
 * Covers one-to-one audio calls between the app and Peer clients on a live server. The helpers
 * sign the app user in with the call socket up, have a peer place the call, and start the ringing
 * notification service. They also open the ringing screen from its notification, poll the media
 * room's producers and drive the home screen's Take over banner. Robolectric only records started
 * services and activities, so each step pops the next intent and builds the component from it, in
 * the order the app would run them. Every test that creates a call ends it in a finally block, and
 * nextService is also used by the bridge call tests.
 */
package com.torviro.troopmessenger.Calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Receiver.CallAnswerReceiver;
import com.torviro.troopmessenger.Receiver.CallRejectReceiver;
import com.torviro.troopmessenger.Service.CallNotificationService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.User.OtherProfileActivity;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.chat.ChatJobTest;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/**
 * A coworker's audio call rings, is answered from the call notification and joins the call's media room, or is
 * declined there; the chat header's call button places one through the user's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallJobTest {

    /**
     * Works for any service class: up to 200 rounds, each popping every queued started service and
     * returning the first whose component matches. Services of other classes popped on the way are
     * lost.
     */
    public static Intent nextService(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            SignedIn.settle(50);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (type.getName().equals(next.getComponent().getClassName())) return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** bob signs in to the home screen, call permissions allowed, and his call socket is up. */
    static HomeActivity bobsHome() throws Exception {
        // The started-activity queue is not emptied here, and the home activity is returned so
        // callers can check its banner.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        ShadowSettings.setCanDrawOverlays(true);
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
        return home;
    }

    /** carol places an audio call to a user; returns the call id. */
    static String audioCall(Peer carol, String to) throws Exception {
        // The caller and the callee are both listed with audio on and video off; call_type 3 is
        // the value the chat header's audio button is later asserted to send.
        JSONObject participants = new JSONObject()
                .put(carol.userId, new JSONObject().put("user_id", carol.userId).put("audio_active", 1).put("video_active", 0))
                .put(to, new JSONObject().put("user_id", to).put("audio_active", 1).put("video_active", 0));
        Object[] ack = carol.emit("initiate_call", new JSONObject().put("call_type", 3).put("participants", participants));
        // The first acknowledgement argument must be the string "null" before the call id is taken
        // from the second.
        assertEquals("null", ack[0]);
        return ((JSONObject) ack[1]).getString("call_id");
    }

    /** Bob taps the ringing call's notification: the home screen opens the call preview and its screen. */
    static CallPreviewActivity openTheRingingCall() throws Exception {
        // Sends the content intent of the first posted notification, so the ringing call's
        // notification must come first. The home it starts is built, then the CallPreview service
        // runs by hand and starts the preview activity returned here.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        Robolectric.buildActivity(HomeActivity.class, SignedIn.nextStarted(5_000)).setup();
        Robolectric.buildService(CallPreview.class, nextService(CallPreview.class)).create().startCommand(0, 1);
        return Robolectric.buildActivity(CallPreviewActivity.class, SignedIn.nextStarted(5_000)).setup().get();
    }

    /** carol rings bob (signed in, call permissions allowed); the call's notification is up. Returns the call id. */
    static String ringBob(Peer carol) throws Exception {
        bobsHome();
        // The callee is the app user's own workspace user id, read after sign-in.
        String callId = audioCall(carol, MessengerApplication.Companion.getWORKSPACE_USERID());
        // The ringing notification is posted once the recorded CallNotificationService is created
        // and started by hand.
        Robolectric.buildService(CallNotificationService.class, nextService(CallNotificationService.class)).create().startCommand(0, 1);
        return callId;
    }

    /** The producers carol is offered in the call's media room, once bob's are there (10 s at most). */
    static JSONArray producersFor(Peer carol, String callId) throws Exception {
        JSONArray producers = null;
        // At most 100 polls with a settle(100) each. An empty array is returned if no producer
        // appears, and the callers assert the count.
        for (int i = 0; i < 100 && (producers == null || producers.length() == 0); i++) {
            SignedIn.settle(100);
            producers = new JSONArray(String.valueOf(carol.emit("getProducers", new JSONObject().put("room_id", callId).put("user_id", carol.userId))[0]));
        }
        return producers;
    }

    /** bob's home shows carol's call on his phone; Take over opens the call window joined to it, and the phone is told. */
    static Intent takeOver(HomeActivity home, Peer phone, String callId) throws Exception {
        View banner = home.findViewById(R.id.cl_call_taker_view);
        // Waits up to 200 rounds for the take-over banner to become visible before reading the
        // caller's name.
        for (int i = 0; i < 200 && banner.getVisibility() != View.VISIBLE; i++) SignedIn.settle(50);
        assertEquals("the home shows the call on bob's phone", "Carol Chen", SignedIn.text(home.findViewById(R.id.tv_caller_name)));
        home.findViewById(R.id.tv_take_over).performClick();
        // The service intent must carry the running call's id with joincall set to true, and the
        // phone peer must then receive take_over for that id.
        Intent call = nextService(CallService.class);
        assertEquals(callId, call.getStringExtra("call_id"));
        assertTrue("the call window joins the running call", call.getBooleanExtra("joincall", false));
        assertEquals("the phone is told its call moved", callId, phone.await("take_over").getString("call_id"));
        return call;
    }

    /** The broadcast that a button of the call notification sends. */
    static PendingIntent button(Class<?> receiver) {
        Application app = RuntimeEnvironment.getApplication();
        // With FLAG_NO_CREATE this returns the existing PendingIntent for this receiver and
        // request code 1235, or null if none exists. The code must equal the one the notification
        // used.
        return PendingIntent.getBroadcast(app, 1235, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void incomingAudioCallIsAnsweredAndPublishesTheMicrophone() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = ringBob(carol);
            String bob = MessengerApplication.Companion.getWORKSPACE_USERID();
            try {
                // A non-null answer PendingIntent means the notification was built with that
                // button.
                PendingIntent answer = button(CallAnswerReceiver.class);
                assertNotNull("the notification has no answer button", answer);
                answer.send();
                Intent call = nextService(CallService.class);
                assertEquals(callId, call.getStringExtra("call_id"));
                // Once the call service runs, the caller is told permission 1, and the room then
                // holds exactly one producer: the app user's audio.
                Robolectric.buildService(CallService.class, call).create().startCommand(0, 1);
                assertEquals(1, carol.await("call_permission").getInt("permission"));
                JSONArray producers = producersFor(carol, callId);
                assertEquals(1, producers.length());
                assertEquals(bob, producers.getJSONObject(0).getString("user_id"));
                assertEquals("audio", producers.getJSONObject(0).getString("kind"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    /** bob is in carol's call on his phone; his home shows it, and Take over moves it to the app. */
    @Test
    public void aCallOnBobsPhoneIsTakenOverFromTheHomeScreen() throws Exception {
        // The second peer is a second login of the app's own user, named phone.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer phone = Peer.login("bob@acme.example", "Bob#2024")) {
            String callId = audioCall(carol, phone.userId);
            try {
                // The phone accepts before the home opens, so the home has to learn of a call
                // already running when it starts.
                phone.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));
                takeOver(bobsHome(), phone, callId);
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    /**
     * bob's home is open when he answers carol's call on his phone (the app rang too); the banner
     * shows it from the call socket's active_call, and Take over moves the call here, the microphone with it.
     */
    @Test
    public void aCallBobAnswersOnHisPhoneWhileTheAppIsOpenIsTakenOver() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer phone = Peer.login("bob@acme.example", "Bob#2024")) {
            // Here the home is open before the call starts, and the phone waits for call_request
            // before accepting.
            HomeActivity home = bobsHome();
            String callId = audioCall(carol, phone.userId);
            try {
                phone.await("call_request");
                phone.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));
                // The take-over intent runs as the call service; the caller must then see one
                // producer whose user id is the phone's, the same user as the app's.
                Robolectric.buildService(CallService.class, takeOver(home, phone, callId)).create().startCommand(0, 1);
                JSONArray producers = producersFor(carol, callId);
                assertEquals("carol hears bob from the app", 1, producers.length());
                assertEquals(phone.userId, producers.getJSONObject(0).getString("user_id"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    /** bob turns the call window's speaker on and plugs in a headset, which takes the call off the speaker. */
    @Test
    public void aHeadsetPluggedInDuringACallTakesItOffTheSpeaker() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = ScreenShareJobTest.answeredCall(carol);
            try {
                // The speaker button on the call screen must turn the audio manager's speakerphone
                // on.
                ScreenShareJobTest.callView().findViewById(R.id.ivSpeaker).performClick();
                SignedIn.settle(300);
                Application app = RuntimeEnvironment.getApplication();
                AudioManager audio = app.getSystemService(AudioManager.class);
                assertTrue("the call window's speaker button turns the speaker on", audio.isSpeakerphoneOn());
                audio.setWiredHeadsetOn(true); // the phone: the headset is in, and it says so
                // The plug broadcast with state 1 comes after the audio manager's headset flag, so
                // whatever reacts to it sees a headset; the speaker must then be off.
                app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
                SignedIn.settle(300);
                assertFalse("the call leaves the speaker for the headset", audio.isSpeakerphoneOn());
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    /** bob opens carol's ringing call; the ringer switch re-routes the ringing and the power key pauses it. */
    @Test
    public void theRingerSwitchAndThePowerKeyActOnARingingCall() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = ringBob(carol);
            try {
                Application app = RuntimeEnvironment.getApplication();
                // The locked keyguard and the media info are set before the ringing screen opens,
                // so its ringtone player can start.
                shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
                CallPreviewActivity ringing = openTheRingingCall();
                assertTrue(ringing.getMediaPlayer().isPlaying());
                AudioManager audio = app.getSystemService(AudioManager.class);
                // Each ringer change sets the audio manager's mode and then sends the change
                // broadcast itself, with the mode as extra. Vibrate must stop the ringtone, and
                // normal must start it again.
                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
                SignedIn.settle(300);
                assertFalse("vibrate mode silences the ringtone", ringing.getMediaPlayer().isPlaying());
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL));
                SignedIn.settle(300);
                assertTrue("the normal ringer rings again", ringing.getMediaPlayer().isPlaying());
                // A screen-off broadcast is how the power key reaches the ringing screen here; the
                // ringtone must stop playing.
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                SignedIn.settle(300);
                assertFalse("the power key pauses the ringing", ringing.getMediaPlayer().isPlaying());
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    /** bob opens carol's ringing call and declines it with Reject and "I'm busy" from its screen. */
    @Test
    public void aRingingCallIsDeclinedFromItsScreen() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = ringBob(carol);
            try {
                CallPreviewActivity ringing = openTheRingingCall();
                // Reject opens a dialog; picking the busy choice in the latest dialog sends the
                // refusal, which the caller receives as permission 0 for the app user.
                ringing.findViewById(R.id.ivReject).performClick();
                SignedIn.settle(300);
                ShadowDialog.getLatestDialog().findViewById(R.id.tvIamBusy).performClick();
                JSONObject told = carol.await("call_permission");
                assertEquals(MessengerApplication.Companion.getWORKSPACE_USERID(), told.getString("user_id"));
                assertEquals(0, told.getInt("permission"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }

    @Test
    public void theChatHeadersCallButtonRingsAliceFromHerProfileOnAPaidPlanAndHerAnswerDropsTheVoiceNote() throws Exception {
        try (Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            Application app = RuntimeEnvironment.getApplication();
            ChatActivity chat = ChatJobTest.openAliceChat(Peer.signIn("bob@acme.example", "Bob#2024"));
            // Permissions, overlays and the call socket are readied as in bobsHome, after the chat
            // has opened.
            shadowOf(app).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
            ShadowSettings.setCanDrawOverlays(true);
            for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                    || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
            MessengerApplication.Companion.setPLAN_TYPE(1); // premium has calls
            // Voice recording starts before the call so the test can check that the answer stops
            // it.
            chat.findViewById(R.id.recordVoice).performClick();
            // The header's call button opens the callee's profile, and building that profile
            // places the call, which the callee peer receives as call_request.
            chat.findViewById(R.id.ib_audio_call).performClick();
            Intent profile = SignedIn.nextStarted(5_000);
            assertEquals(OtherProfileActivity.class.getName(), profile.getComponent().getClassName());
            Robolectric.buildActivity(OtherProfileActivity.class, profile).setup();
            JSONObject ring = alice.await("call_request");
            try {
                assertEquals(3, ring.getInt("call_type"));
                assertEquals(MessengerApplication.Companion.getWORKSPACE_USERID(), ring.getString("initiator_id"));
                // The outgoing preview runs by hand, and recording must still be on until the
                // callee answers.
                Robolectric.buildService(CallPreview.class, nextService(CallPreview.class)).create().startCommand(0, 1);
                Robolectric.buildActivity(CallPreviewActivity.class, SignedIn.nextStarted(5_000)).setup();
                assertTrue(ChatActivity.isRecording());
                alice.emit("call_permission", new JSONObject().put("call_id", ring.getString("call_id")).put("permission", 1));
                // After the answer, recording must stop within the 10_000 limit given to waitFor,
                // and the voice-note holder must be hidden.
                assertTrue("the call drops bob's voice note", ChatJobTest.waitFor(() -> !ChatActivity.isRecording(), 10_000));
                assertEquals(View.GONE, chat.findViewById(R.id.newVoiceMessageHolder).getVisibility());
            } finally {
                alice.emit("end_call", new JSONObject().put("call_id", ring.getString("call_id")));
            }
        }
    }

    /** The system restarts the ringing service without its call (the app was killed while it rang): it stops, no crash. */
    @Test
    public void theRingingServiceRestartedWithoutItsCallStops() throws Exception {
        // Built with no intent; after one start command, the shadow must report that the service
        // stopped itself.
        ServiceController<CallNotificationService> ringing = Robolectric.buildService(CallNotificationService.class).create();
        ringing.startCommand(0, 1);
        assertTrue(shadowOf(ringing.get()).isStoppedBySelf());
    }

    @Test
    public void callDeclinedFromTheNotificationStopsTheCallersRinging() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            String callId = ringBob(carol);
            try {
                // The reject button's broadcast must reach the caller as permission 0 for the app
                // user, followed by end_call with reason rejected.
                button(CallRejectReceiver.class).send();
                SignedIn.settle(500); // the broadcast is handled on the main looper
                JSONObject told = carol.await("call_permission");
                assertEquals(MessengerApplication.Companion.getWORKSPACE_USERID(), told.getString("user_id"));
                assertEquals(0, told.getInt("permission"));
                assertEquals("rejected", carol.await("end_call").getString("reason"));
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
