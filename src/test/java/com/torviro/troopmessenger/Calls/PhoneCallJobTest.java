/*
 * Sends the app the phone-state broadcast that telephony sends. One test records a voice note in
 * bob's chat with alice and then rings the phone. The other answers carol's audio call, then rings
 * the phone and returns it to idle, checking the mute in both directions. Each test sends an idle
 * broadcast in a finally block, so the next test does not begin with the phone still ringing.
 */
package com.torviro.troopmessenger.Calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.chat.ChatJobTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's own calls (its PHONE_STATE broadcasts) drop a voice note being recorded and mute the app's call. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallJobTest {

    /** The phone's call state goes to STATE (ringing, off-hook, idle), as the phone tells the apps that may read it. */
    static void phone(String state) throws InterruptedException {
        // The broadcast goes to the application, so any receiver registered for the action gets
        // it. settle(500) then gives the app's handlers time to react before the caller asserts.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        SignedIn.settle(500);
    }

    @Test
    public void aPhoneCallRingingDropsTheVoiceNoteBeingRecorded() throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        // RECORD_AUDIO is granted after the chat opens and before the record tap, which needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.recordVoice).performClick();
        assertTrue(ChatActivity.isRecording());
        try {
            phone(TelephonyManager.EXTRA_STATE_RINGING);
            assertFalse("the ringing phone drops the note", ChatActivity.isRecording());
            assertEquals(View.GONE, chat.findViewById(R.id.newVoiceMessageHolder).getVisibility());
        } finally {
            // This runs even after a failed assert, so later tests do not inherit a ringing phone.
            phone(TelephonyManager.EXTRA_STATE_IDLE);
        }
    }

    @Test
    public void aPhoneCallDuringAnAppCallMutesAndMinimisesItUntilItEnds() throws Exception {
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            // answeredCall leaves bob in carol's audio call, with the call window shown over other
            // apps.
            String callId = ScreenShareJobTest.answeredCall(carol);
            try {
                assertEquals(1, carol.await("call_permission").getInt("permission"));
                // The local microphone track is created asynchronously, so waitFor polls for up to
                // ten seconds until it exists and is enabled.
                assertTrue(ChatJobTest.waitFor(() -> MediaRoom.localAudioTrack != null && MediaRoom.localAudioTrack.enabled(), 10_000));
                assertTrue(Helper.Companion.isFullScreen());
                phone(TelephonyManager.EXTRA_STATE_RINGING);
                // When bob's side mutes, carol's peer receives mute_call_audio with audio_muted
                // set to 1.
                JSONObject muted = carol.await("mute_call_audio");
                assertEquals("carol is told bob is muted", 1, muted.getInt("audio_muted"));
                assertFalse(MediaRoom.localAudioTrack.enabled());
                assertFalse("the call window is minimised", Helper.Companion.isFullScreen());
                phone(TelephonyManager.EXTRA_STATE_IDLE);
                assertTrue("the ended phone call gives bob his voice back", MediaRoom.localAudioTrack.enabled());
            } finally {
                // A second idle is sent in case an assert failed while the phone was ringing; when
                // the test passed, it only repeats the idle state before the call ends.
                phone(TelephonyManager.EXTRA_STATE_IDLE);
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
