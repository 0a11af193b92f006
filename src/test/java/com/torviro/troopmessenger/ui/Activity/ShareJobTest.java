/*
 * Tests the share screen entered in two ways. The first is an ACTION_SEND text intent like one
 * another app would send. There the test answers the screen's runtime permission request itself,
 * because Robolectric shows no dialog. It then picks a person on the user tab and builds the chat
 * that the pick starts. Finally it polls the server until the shared text appears with the
 * expected sender. The second is the app's own forward action with nobody selected, where send
 * must show a toast and leave the screen open.
 */
package com.torviro.troopmessenger.ui.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.Utils.Utils;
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
import org.robolectric.shadows.ShadowToast;

/** Text shared from another app goes to the chat picked on the share screen, once the user allows the files permission it asks for. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void sharedTextIsSentToThePickedUser() throws Exception {
        // Building the home screen signs carol in. The settle gives the sign-in time to finish
        // before the share arrives.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as("carol@acme.example", "Carol#2024")).setup();
        SignedIn.settle(1500);
        String text = "from the browser " + System.nanoTime();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setClass(RuntimeEnvironment.getApplication(), SelectContactToShareActivity.class);
        SelectContactToShareActivity screen = Robolectric.buildActivity(SelectContactToShareActivity.class, share).setup().get();
        // the screen asks for the files permission; the user allows it there
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("the share screen asks for no permission", asked);
        // Grants exactly the permissions the screen asked for, then checks that the app's own
        // checker counts them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        assertTrue("what it asks for is what it checks", Utils.Companion.checkStoragePermissions(screen));
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as allowed.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        SignedIn.settle(500);
        screen.findViewById(R.id.rl_userTab).performClick();
        RecyclerView list = screen.findViewById(R.id.contactsList);
        RecyclerView.ViewHolder alice = null;
        // seen is cleared on each poll, so the failure message lists only the names from the last
        // pass.
        StringBuilder seen = new StringBuilder();
        // Polls up to 60 times at 50 ms while the contact list loads; rows not yet bound are null
        // and skipped.
        for (int i = 0; i < 60 && alice == null; i++) {
            SignedIn.settle(50);
            seen.setLength(0);
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(p);
                if (row != null) seen.append(((TextView) row.itemView.findViewById(R.id.userName)).getText()).append(';');
                if (row != null && "Alice Archer".equals(((TextView) row.itemView.findViewById(R.id.userName)).getText().toString())) alice = row;
            }
        }
        assertNotNull("alice is not on the share screen: " + seen, alice);
        alice.itemView.findViewById(R.id.item).performClick();

        // Picking a person from a shared intent starts a chat instead of returning a result.
        // Robolectric does not launch it, so it is built from the captured intent.
        Intent chat = SignedIn.nextStarted(5000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        JSONObject sent = null;
        // Polls the conversation every 100 ms, up to 100 times (10 s), and keeps the last message
        // whose text matches.
        for (int i = 0; i < 100 && sent == null; i++) {
            SignedIn.settle(100);
            JSONArray all = AttachmentJobTest.conversation(MessengerApplication.Companion.getWORKSPACE_ID(), "1");
            for (int j = 0; j < all.length(); j++) if (text.equals(all.getJSONObject(j).optString("message"))) sent = all.getJSONObject(j);
        }
        assertNotNull("the shared text did not reach the server", sent);
        assertEquals(3, sent.getInt("sender_id"));
    }

    @Test
    public void forwardingToNobodyAsksToSelectUsers() throws Exception {
        SignedIn.as("carol@acme.example", "Carol#2024");
        // The action data's message_id is a string that holds a bracketed list, not a JSON array.
        Intent forward = new Intent("com_torviro_troopmessenger_forward_message")
                .setClass(RuntimeEnvironment.getApplication(), SelectContactToShareActivity.class)
                .putExtra("com_torviro_troopmessenger_action_data", "{\"message_id\":\"[3]\"}");
        SelectContactToShareActivity screen = Robolectric.buildActivity(SelectContactToShareActivity.class, forward).setup().get();
        SignedIn.settle(300);
        screen.findViewById(R.id.actionSend).performClick();
        SignedIn.settle(100);
        // The toast uses a custom view, so its text is read from R.id.text inside that view.
        assertEquals("Please select users", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(false, screen.isFinishing());
    }
}
