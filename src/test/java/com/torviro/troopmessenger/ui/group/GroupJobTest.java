/*
 * Drives group creation and group profile management through the real screens, backed by the stub
 * server. Robolectric only records the activities that the app starts, so each step takes the
 * started intent, checks its target and builds that activity from it by hand. Rows are found by
 * rendering list text after forced layouts. Server state is read back through the app's own API
 * client. Every test signs in as bob in signIn and reads the first stored workspace, whose ids the
 * other calls then use. Each group name ends in System.nanoTime(), so the checks find this run's
 * group.
 */
package com.torviro.troopmessenger.ui.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import com.google.android.material.tabs.TabLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient;
import com.torviro.troopmessenger.Calls.Peer;
import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.PlanAndPriceConstants;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Workspace;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Create a group from the member picker, then manage it from its profile. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobTest {
    /**
     * Taken from the first workspace stored after sign-in. It is sent with the profile intents and
     * the server query.
     */
    private String workspaceId;
    private String userId;
    /**
     * The signed-in home screen, used as the context that opens the member picker.
     */
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        // Assumes sign-in stored at least one workspace, because get(0) throws on an empty list.
        Workspace ws = MessengerApplication.Companion.dataBaseOf().getWorkspaceDAO().getTheWorkspaceData().get(0);
        workspaceId = ws.getWorkspace_id();
        userId = ws.getUser_id();
    }

    /**
     * Robolectric draws no frames, so a RecyclerView would make no child rows. This measures the
     * view at an exact 1080 width with up to 4000 height, then lays it out.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // The height is at least 1, so a view that measures to zero still gets laid out.
        view.layout(0, 0, 1080, Math.max(view.getMeasuredHeight(), 1));
    }

    /** The row of a list whose text holds the name. */
    static View row(RecyclerView list, String name) throws InterruptedException {
        // Up to 100 passes with 100 between them, about ten seconds in all, so rows that load from
        // the server have time to appear.
        for (int tries = 0; tries < 100; tries++) {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches on a substring of the whole row's text, so "Carol" also matches a longer
                // name that contains it. The first matching child wins.
                if (text(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
            }
            SignedIn.settle(100);
        }
        // Failing with an AssertionError lets callers use the result without a null check, and
        // makes a missing row fail the test.
        throw new AssertionError("no row " + name);
    }

    /**
     * Flattens a view's visible text. A TextView gives its own text, and a ViewGroup joins its
     * children's text, each followed by '|'. Any other view gives "". For example, a group holding
     * "Carol" and "Admin" gives "Carol|Admin|". This is why toast checks strip the '|'.
     */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return all.toString();
    }

    /** Picks Carol in the member picker and opens the naming screen. */
    private CreateGroupActivity pickCarol() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens opened before this one
        Navigation.Companion.openGroupUserPicPage(home, workspaceId, userId);
        // The intent started by the call above. It is built into an activity by hand, because
        // Robolectric does not launch it.
        Intent picker = SignedIn.nextStarted(5_000);
        GroupUserPicActivity pic = Robolectric.buildActivity(GroupUserPicActivity.class, picker).setup().get();
        // row waits until Carol's row is loaded before the tap selects her.
        row(pic.findViewById(R.id.contactsList), "Carol").performClick();
        pic.findViewById(R.id.actionNext).performClick();
        Intent create = SignedIn.nextStarted(5_000);
        // Next must lead to the naming screen. A second picker or an error screen fails here.
        assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
        // The result is ignored. Carol must show among the chosen members, and row throws if she
        // never does.
        row(activity.findViewById(R.id.groupMembers), "Carol");
        return activity;
    }

    /** Creates a group named name with Carol; returns its id. */
    private String createGroup(String name) throws Exception {
        CreateGroupActivity activity = pickCarol();
        ((EditText) activity.findViewById(R.id.groupName)).setText(name);
        // Submits the name. Creating the group goes through the server, so the wait for the chat
        // intent is 20_000 rather than 5_000.
        activity.findViewById(R.id.actionNext).performClick();
        Intent chat = SignedIn.nextStarted(20_000);
        assertNotNull("creating opened no chat", chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("entity_type", 0));
        // The chat intent's entity_id is used as the new group's id. serverGroup parses it as an
        // int.
        return chat.getStringExtra("entity_id");
    }

    private JSONObject serverGroup(String groupId) throws Exception {
        // A synchronous execute() on the test thread. Integer.parseInt throws if the id is not
        // numeric, and a null body would make the JSONObject constructor throw.
        String body = SocketPathApiRetroftCient.INSTANCE.getInstance()
                .getTheGroupData(userId, Integer.parseInt(groupId), workspaceId, 0, 3).execute().body();
        return new JSONObject(body).getJSONObject("group_data");
    }

    @Test
    public void createGroupWithCarolOpensItsChat() throws Exception {
        String name = "Launch " + System.nanoTime();
        String groupId = createGroup(name);
        JSONObject group = serverGroup(groupId);
        assertEquals(name, group.getString("group_name"));
        // Two members, after picking only Carol in the picker.
        assertEquals(2, group.getJSONArray("members").length());
        assertEquals(name, MessengerApplication.Companion.dataBaseOf().getGroupDAO()
                .getTheGroupName(groupId, workspaceId));
    }

    @Test
    public void aGroupNeedsAName() throws Exception {
        CreateGroupActivity activity = pickCarol();
        // Next is tapped with the name field left empty.
        activity.findViewById(R.id.actionNext).performClick();
        SignedIn.settle(200);
        // The toast's view is flattened with text(), and the '|' separators are removed before
        // comparing.
        assertEquals("Please enter group name", text(ShadowToast.getLatestToast().getView()).replace("|", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionNext).getVisibility());
    }

    @Test
    public void theMemberPickerAsksForAMemberBeforeNext() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Navigation.Companion.openGroupUserPicPage(home, workspaceId, userId);
        GroupUserPicActivity pic = Robolectric.buildActivity(GroupUserPicActivity.class, SignedIn.nextStarted(5_000)).setup().get();
        // Waits until the list has loaded, but Carol is not tapped, so nothing is picked.
        row(pic.findViewById(R.id.contactsList), "Carol");
        pic.findViewById(R.id.actionNext).performClick();
        // A null here means no activity was started within 1_000 of the tap.
        assertNull("the naming screen opened with nobody picked", SignedIn.nextStarted(1_000));
        assertEquals(pic.getString(R.string.Select_at_least_one_user), SignedIn.toast());
    }

    private GroupProfileActvity openProfile(String groupId) throws Exception {
        return profileOf(groupId).get();
    }

    /**
     * Returns the controller rather than the activity, so tests can recreate or destroy the
     * screen. setup() takes it through create, start and resume.
     */
    private ActivityController<GroupProfileActvity> profileOf(String groupId) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActvity.class)
                .putExtra("workspace_id", workspaceId).putExtra("workspace_userid", userId).putExtra("entity_id", groupId);
        ActivityController<GroupProfileActvity> profile = Robolectric.buildActivity(GroupProfileActvity.class, open).setup();
        // Gives the profile's loads 1_500 to land before any test reads the screen.
        SignedIn.settle(1_500);
        return profile;
    }

    @Test
    public void aGroupProfileComesBackAfterARotation() throws Exception {
        // recreate() rebuilds the activity as a configuration change would. The rebuilt instance
        // must show Carol again from its restored or reloaded state.
        GroupProfileActvity profile = profileOf(createGroup("Turn " + System.nanoTime())).recreate().get();
        row(profile.findViewById(R.id.groupMemebers), "Carol");
    }

    /** Its pin, settings and files pages come back too, and the files page's docs and links. */
    @Test
    public void aGroupProfileComesBackAfterARotationOnItsSettingsTab() throws Exception {
        ActivityController<GroupProfileActvity> profile = profileOf(createGroup("Turn " + System.nanoTime()));
        TabLayout tabs = profile.get().findViewById(R.id.tabs);
        // Tab 4 is the Files tab, per the comment further down. doc_view and link_view are tapped
        // there, before switching to tab 3.
        tabs.getTabAt(4).select();
        SignedIn.settle(1_000);
        profile.get().findViewById(R.id.doc_view).performClick();
        profile.get().findViewById(R.id.link_view).performClick();
        tabs.getTabAt(3).select();
        SignedIn.settle(1_000);
        // The rebuilt profile, last on tab 3, must still contain rbAll in its hierarchy.
        assertNotNull(profile.recreate().get().findViewById(R.id.rbAll));
    }

    /** A new window size restarts the profile: the old screen goes after the new one is up, which still hears of a rename. */
    @Test
    public void aRestartedGroupProfileStillShowsARenameMadeElsewhere() throws Exception {
        String groupId = createGroup("Fold " + System.nanoTime());
        // Two profiles of the same group are opened, and the older one is destroyed only after the
        // newer is resumed. This order checks that the old screen's teardown leaves the new one
        // still receiving updates.
        ActivityController<GroupProfileActvity> old = profileOf(groupId);
        GroupProfileActvity profile = openProfile(groupId);
        old.pause().stop().destroy();
        String renamed = "Unfolded " + System.nanoTime();
        // A second login of the same user makes the rename from outside this app.
        // try-with-resources closes that session when the block ends.
        try (Peer bob = Peer.login("bob@acme.example", "Bob#2024")) { // bob's other device
            bob.post("https://api.chatapp.example/app/update-group-data", new JSONObject().put("group_id", groupId).put("payload", 1).put("group_name", renamed));
        }
        TextView shownName = profile.findViewById(R.id.groupName);
        // Polls up to 100 times, 100 apart, and stops as soon as the new name shows.
        for (int i = 0; i < 100 && !renamed.equals(shownName.getText().toString()); i++) SignedIn.settle(100);
        assertEquals(renamed, shownName.getText().toString());
    }

    @Test
    public void adminRenamesTheGroupFromItsProfile() throws Exception {
        String groupId = createGroup("Team " + System.nanoTime());
        GroupProfileActvity profile = openProfile(groupId);
        TextView shownName = profile.findViewById(R.id.groupName);
        shownName.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.newGroupName);

        // A name of only spaces must be refused, so blank names are checked after trimming, not
        // just for length.
        field.setText("   ");
        dialog.findViewById(R.id.done).performClick();
        SignedIn.settle(100);
        assertEquals("Group name is required", text(ShadowToast.getLatestToast().getView()).replace("|", ""));

        String renamed = "Renamed " + System.nanoTime();
        // The name is tapped again and the latest dialog is fetched anew, because the first one
        // may no longer be the current dialog.
        shownName.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newGroupName)).setText(renamed);
        dialog.findViewById(R.id.done).performClick();
        for (int i = 0; i < 100 && !renamed.equals(shownName.getText().toString()); i++) SignedIn.settle(100);
        assertEquals(renamed, shownName.getText().toString());
        // Checks that the rename reached the server, not just the label.
        assertEquals(renamed, serverGroup(groupId).getString("group_name"));
    }

    @Test
    public void aGroupWithNoAvatarStoredShowsItsInfo() throws Exception {
        String name = "Bare " + System.nanoTime();
        String groupId = createGroup(name);
        // Clears the group's stored avatar in the local database before the profile opens, so the
        // profile builds from a row with a null avatar.
        MessengerApplication.Companion.dataBaseOf().getGroupDAO().updateGroupAvatar(null, workspaceId, groupId, "2024-01-01 00:00:00");
        // text() on the TextView returns its text directly, with no '|' added.
        assertEquals(name, text(openProfile(groupId).findViewById(R.id.groupName)));
    }

    /** The plan type changes while the profile is open (set by the test alone), then the app's refresh reaches it. */
    @Test
    public void anOpenGroupProfileKeepsItsTabsWhenThePlanChanges() throws Exception {
        String groupId = createGroup("Plan " + System.nanoTime());
        // The plan is set before the profile opens, so its tabs are built under this plan. It is
        // then switched while the profile stays open.
        MessengerApplication.Companion.setPLAN_TYPE(PlanAndPriceConstants.ENTERPRICES);
        GroupProfileActvity profile = openProfile(groupId);
        MessengerApplication.Companion.setPLAN_TYPE(PlanAndPriceConstants.FREE_PLAN);
        // Sends message 1125 to the profile's UI handler as the refresh. The settle lets the
        // handler run.
        HandlerHolder.groupproileUiHandle.obtainMessage(1125).sendToTarget();
        SignedIn.settle(1_000);
        TabLayout tabs = profile.findViewById(R.id.tabs);
        tabs.getTabAt(5).select();
        SignedIn.settle(1_000);
        // Tab 5 must still be selectable and stay selected, so the refresh must not have cut the
        // tabs down to five or fewer.
        assertEquals(5, tabs.getSelectedTabPosition());
    }

    @Test
    public void adminMutesAddsAMemberAndLeavesOnceAnotherAdminRemains() throws Exception {
        String groupId = createGroup("Crew " + System.nanoTime());
        GroupProfileActvity profile = openProfile(groupId);
        SwitchCompat mute = profile.findViewById(R.id.pinMuteStatus);
        profile.findViewById(R.id.group_change_muted).performClick();
        // Polls up to about five seconds for the switch to turn on. The extra 500 that follows
        // means the assertion sees the switch after any later update.
        for (int i = 0; i < 50 && !mute.isChecked(); i++) SignedIn.settle(100);
        SignedIn.settle(500);
        assertTrue("the switch does not show the mute", mute.isChecked());

        TabLayout tabs = profile.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        SignedIn.settle(1_000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Tapped on tab 1, which was selected above. The leftover started intents were drained
        // first, so the next one must be the add-member picker.
        profile.findViewById(R.id.iv_addMember).performClick();
        Intent add = SignedIn.nextStarted(5_000);
        assertEquals(AddGroupMemberActivity.class.getName(), add.getComponent().getClassName());
        AddGroupMemberActivity picker = Robolectric.buildActivity(AddGroupMemberActivity.class, add).setup().get();
        row(picker.findViewById(R.id.contactsList), "Alice").performClick();
        picker.findViewById(R.id.actionNext).performClick();
        // The picker finishing is taken as the sign that the add is done, polled up to about ten
        // seconds.
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) SignedIn.settle(100);
        assertEquals("1 member(s) added", SignedIn.toast());
        // The group now has three members on the server, after Carol and then Alice.
        assertEquals(3, serverGroup(groupId).getJSONArray("members").length());

        // the header's exit is refused while Bob is the only admin; Carol is made admin from her row
        profile.findViewById(R.id.exit_from_group).performClick();
        SignedIn.settle(300);
        assertEquals(profile.getString(R.string.Please_ensure_group_has_other_admin), SignedIn.toast());
        row(profile.findViewById(R.id.groupMemebers), "Carol").performClick();
        SignedIn.settle(500);
        // Tapping Carol's row opens a dialog, and makeAsAdmin there promotes her. The 2_000 settle
        // lets the server call finish before the exit is tried again.
        ShadowDialog.getLatestDialog().findViewById(R.id.makeAsAdmin).performClick();
        SignedIn.settle(2_000);
        // on the Files tab, the header's exit
        tabs.getTabAt(4).select();
        SignedIn.settle(1_000);
        profile.findViewById(R.id.exit_from_group).performClick();
        SignedIn.settle(300);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving the group finishes the profile, and the loop waits up to about ten seconds for
        // that.
        for (int i = 0; i < 100 && !profile.isFinishing(); i++) SignedIn.settle(100);
        assertTrue("the profile stays open", profile.isFinishing());
        assertEquals("You left the group", SignedIn.toast());

        try (Peer alice = Peer.login("alice@acme.example", "Alice#2024")) {
            // alice, whom bob added, reads the group's notices as her chat renders them
            JSONArray history = alice.post("https://api.chatapp.example/api/messenger/group-chat-history",
                    new JSONObject().put("entity_id", groupId)).getJSONArray("messages");
            List<String> read = new ArrayList<>();
            for (int i = 0; i < history.length(); i++) {
                JSONObject m = history.getJSONObject(i);
                // Keeps only group-update message types, rendered as alice's chat would show them.
                // Her own userId is passed, so a notice that names her reads "You".
                if (Helper.Companion.isgroupUpdateMessage(m.getInt("message_type"))) read.add(Helper.Companion.getGroupNotification(m.getInt("message_type"),
                        m.getString("sender_name"), m.getString("message"), false, alice.userId, m.getString("sender_id")));
            }
            // The notices must come in history order: create, add, make admin, then leave.
            assertEquals(Arrays.asList("Bob Baker created the group", "Bob Baker added You", "Bob Baker made Carol Chen as admin", "Bob Baker left"), read);
        }
    }
}
