/*
 * Signs bob in, waits for the app's call socket and empties the activity starts queued by sign-in,
 * then checks group calls three ways. The first opens the group call screen directly, clears and
 * restores the member selection, and reads the ring that carol's peer receives. The second goes
 * from the recent chat list into the group chat and through the group profile, once on the plan
 * the sign-in leaves and once on a plan the test sets. The third starts with bob already in
 * carol's call on another device and expects the group call to be refused. Calls placed through a
 * peer are ended from carol's side in a finally block.
 */
package com.torviro.troopmessenger.Calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Constants.PlanAndPriceConstants;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.chat.ChatJobTest;
import com.torviro.troopmessenger.ui.group.GroupProfileActvity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * A call to a group rings its members; an empty selection is refused with the code's message. The group chat's
 * header buttons place it through the group profile's plan check: refused on the free plan, the call screen on a paid one.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCallJobTest {
    /**
     * The same id is expected back as the ring's group_id and as the entity_id extra of the intent
     * that starts the call screen.
     */
    private static final String GROUP = "1"; // "Acme General" in stubs/seed.json: alice, bob and carol

    /**
     * Shared setup. Peer.signIn drops call state left by earlier tests before the home screen is
     * built. The video call permissions and the overlay grant are given before the wait. The wait
     * polls up to 200 times with settle(50) until the call socket exists and is connected. It does
     * not fail on timeout, so a later step fails instead.
     */
    private static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Peer.signIn("bob@acme.example", "Bob#2024")).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        ShadowSettings.setCanDrawOverlays(true);
        for (int i = 0; i < 200 && (MessengerApplication.Companion.getCallSocket() == null
                || !MessengerApplication.Companion.getCallSocket().connected()); i++) SignedIn.settle(50);
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue.
        // SignedIn.nextStarted then sees only the starts each test causes, not those queued by
        // sign-in.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return home;
    }

    /**
     * Reads the latest toast's text by taking the first child at each level of its view until a
     * non-group view is reached, which is cast to TextView; any other innermost view fails the
     * cast.
     */
    private static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        while (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void groupCallRingsTheMembersOnceSomeoneIsSelected() throws Exception {
        HomeActivity home = home();
        // me is bob's workspace user id, read after sign-in and later expected as the ring's
        // initiator_id.
        String ws = MessengerApplication.Companion.getWORKSPACE_ID(), me = MessengerApplication.Companion.getWORKSPACE_USERID();
        // The group call screen as the group profile opens it on a plan that has group calls.
        Navigation.Companion.openGroupCall(home, ws, me, 3, GROUP);
        // Under Robolectric the navigation only queues the start, so the intent is taken from the
        // queue and the screen is built by hand.
        GroupCallActivity screen = Robolectric.buildActivity(GroupCallActivity.class, SignedIn.nextStarted(5000)).setup().get();
        RecyclerView list = screen.findViewById(R.id.contactsList);
        // The member list fills asynchronously, so the loop polls up to 100 times until at least
        // two rows are shown; bob himself is not among them.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) SignedIn.settle(50);
        assertEquals("alice and carol are listed", 2, list.getAdapter().getItemCount());
        // As the refusal asserted next shows, the first tap on select-all leaves nobody selected,
        // and the second tap selects both rows again.
        screen.findViewById(R.id.rlselectAll).performClick();
        screen.findViewById(R.id.actionNext).performClick();
        SignedIn.settle(100);
        assertEquals("Select at least one user", toast());
        screen.findViewById(R.id.rlselectAll).performClick();
        // carol's peer logs in only now, and its event list starts empty, so await finds this
        // call's ring rather than an older one.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024")) {
            screen.findViewById(R.id.actionNext).performClick();
            JSONObject ring = carol.await("call_request");
            try {
                assertEquals(GROUP, ring.getString("group_id"));
                assertEquals(me, ring.getString("initiator_id"));
                // There are three participants: the two selected rows plus bob as the initiator.
                assertEquals(3, ring.getJSONObject("participants").length());
                // The caller's side starts a CallPreview service for the same call, and its
                // call_id extra must equal the one carol was rung with.
                assertEquals(ring.getString("call_id"), AudioCallJobTest.nextService(CallPreview.class).getStringExtra("call_id"));
            } finally {
                // This runs even when an assertion fails, so the next test does not start inside
                // this call.
                carol.emit("end_call", new JSONObject().put("call_id", ring.getString("call_id")));
            }
        }
    }

    /**
     * Neither header button opens a call directly; each opens the group profile, which the test
     * expects to decide from the plan type.
     */
    @Test
    public void theGroupChatsHeaderCallsGoThroughTheGroupProfilesPlanCheck() throws Exception {
        HomeActivity home = home();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        // The recent list loads asynchronously, so waitFor polls for up to 15 seconds for the
        // group's row.
        assertTrue(ChatJobTest.waitFor(() -> ChatJobTest.row(recent, "Acme General") != null, 15_000));
        ChatJobTest.row(recent, "Acme General").findViewById(R.id.item).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, SignedIn.nextStarted(5000)).setup().get();
        chat.findViewById(R.id.ib_audio_call).performClick();
        // The header tap only queued the profile start; building it with setup() lets its plan
        // check run.
        ActivityController<GroupProfileActvity> profile = Robolectric.buildActivity(GroupProfileActvity.class, SignedIn.nextStarted(5000)).setup();
        String refused = home.getString(R.string.Please_upgrade_your_plan_to_use_this_feature);
        // The plan left by sign-in is expected to lack group calls, so the toast must carry the
        // upgrade message.
        assertTrue("the free plan is refused", ChatJobTest.waitFor(() -> refused.equals(SignedIn.toast()), 5_000));
        profile.pause().stop().destroy(); // back to the chat

        MessengerApplication.Companion.setPLAN_TYPE(PlanAndPriceConstants.ENTERPRICES); // a paid plan, set by the test alone
        // This half uses the video button, so the two halves between them cover both header
        // buttons.
        chat.findViewById(R.id.ib_video_call).performClick();
        profile = Robolectric.buildActivity(GroupProfileActvity.class, SignedIn.nextStarted(5000)).setup();
        // The next started intent is the one the profile launched itself. It is taken before the
        // profile is torn down.
        Intent call = SignedIn.nextStarted(5000);
        profile.pause().stop().destroy();
        assertEquals(GroupCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(GROUP, call.getStringExtra("entity_id"));
    }

    /** bob is in carol's call on his phone: a group call from the group chat's header is refused and not opened. */
    @Test
    public void aGroupCallIsRefusedWhileBobIsInACallOnHisPhone() throws Exception {
        // phone is bob signed in on another device. carol rings it and it accepts before the app
        // signs in, so the app first sees bob already in a call.
        try (Peer carol = Peer.login("carol@acme.example", "Carol#2024"); Peer phone = Peer.login("bob@acme.example", "Bob#2024")) {
            String callId = AudioCallJobTest.audioCall(carol, phone.userId);
            try {
                phone.emit("call_permission", new JSONObject().put("call_id", callId).put("permission", 1));
                HomeActivity home = home();
                View banner = home.findViewById(R.id.cl_call_taker_view);
                // Polls up to 200 times with settle(50) for the home screen's in-call banner.
                for (int i = 0; i < 200 && banner.getVisibility() != View.VISIBLE; i++) SignedIn.settle(50);
                assertEquals("the home shows the call on bob's phone", View.VISIBLE, banner.getVisibility());
                MessengerApplication.Companion.setPLAN_TYPE(PlanAndPriceConstants.ENTERPRICES); // a paid plan, set by the test alone
                RecyclerView recent = home.findViewById(R.id.recentChatList);
                assertTrue(ChatJobTest.waitFor(() -> ChatJobTest.row(recent, "Acme General") != null, 15_000));
                ChatJobTest.row(recent, "Acme General").findViewById(R.id.item).performClick();
                ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, SignedIn.nextStarted(5000)).setup().get();
                chat.findViewById(R.id.ib_audio_call).performClick();
                ActivityController<GroupProfileActvity> profile = Robolectric.buildActivity(GroupProfileActvity.class, SignedIn.nextStarted(5000)).setup();
                // Waits two seconds for any start after the profile. None is expected, and the
                // toast asserted next gives the reason.
                assertNull("no group call opens", SignedIn.nextStarted(2000));
                assertEquals(home.getString(R.string.you_are_already_in_call), SignedIn.toast());
                profile.pause().stop().destroy();
            } finally {
                carol.emit("end_call", new JSONObject().put("call_id", callId));
            }
        }
    }
}
