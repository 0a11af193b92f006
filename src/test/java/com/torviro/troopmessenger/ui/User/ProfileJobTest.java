/*
 * Covers the signed-in user's own profile picture and another user's profile page. A @Before
 * method builds the home activity with a sign-in intent and reads the workspace and user ids from
 * the first stored workspace row. The helpers compare server data, fetched with
 * getTheMessengerContact, against what the screens show or store. The picture test follows a
 * gallery pick through cropping, the upload service, the server avatar and the local user row, and
 * then removes it. Other tests open the profile of entity "3", recreate it, switch tabs, toggle
 * favourite and tap the audio call button, with waitFor polling while asynchronous work finishes.
 */
package com.torviro.troopmessenger.ui.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.torviro.troopmessenger.Api.SocketPathNewApi.SocketPathApiRetroftCient;
import com.torviro.troopmessenger.Helper.Values;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.ProfilePicUploadService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Workspace;
import com.torviro.troopmessenger.ui.Setting.CropingActivty;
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
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

/** My own profile picture, and another user's profile (favourite). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    /**
     * Set by signIn before every test. The server helpers and the profile intents use these
     * values.
     */
    private String workspaceId;
    private String userId;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        // Uses the first workspace row, so sign-in must have stored at least one.
        Workspace ws = MessengerApplication.Companion.dataBaseOf().getWorkspaceDAO().getTheWorkspaceData().get(0);
        workspaceId = ws.getWorkspace_id();
        userId = ws.getUser_id();
    }

    /**
     * Polls up to 200 times with settle(100) between tries, then checks once more so a condition
     * that never holds fails with "timed out". An exception from the condition fails the test at
     * once.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) SignedIn.settle(100);
        assertTrue("timed out", done.call());
    }

    private String myAvatarOnServer() throws Exception {
        // Returns the avatar of the contact entry whose entity_id is this user's. optString gives
        // an empty string when the avatar is absent, which is what the removal step waits for.
        String body = SocketPathApiRetroftCient.INSTANCE.getInstance().getTheMessengerContact(workspaceId, 0, 3).execute().body();
        JSONArray data = new JSONObject(body).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).optString("entity_id").equals(userId)) return data.getJSONObject(i).optString("entity_avatar");
        }
        throw new AssertionError("not on the server");
    }

    private int carolFavouriteOnServer() throws Exception {
        String body = SocketPathApiRetroftCient.INSTANCE.getInstance().getTheMessengerContact(workspaceId, 0, 3).execute().body();
        JSONArray data = new JSONObject(body).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject entry = data.getJSONObject(i);
            // Only an entry with entity_type 1 and entity_id "3" counts, so another kind of entity
            // with the same id is skipped. A missing is_favourite reads as 0.
            if (entry.optInt("entity_type") == 1 && entry.optString("entity_id").equals("3")) return entry.optInt("is_favourite");
        }
        throw new AssertionError("Carol not on the server");
    }

    @Test
    public void myNewPictureIsUploadedAndStoredThenRemoved() throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens opened before this one
        // With older intents drained, the next started intent is the one openSelfProfle starts.
        Navigation.Companion.openSelfProfle(home, workspaceId, userId);
        UserprofileActivity profile = Robolectric.buildActivity(UserprofileActivity.class, SignedIn.nextStarted(5_000)).setup().get();
        TextView name = profile.findViewById(R.id.tvUserName);
        waitFor(() -> name.getText().toString().equals("Bob Baker"));
        // Keeps the avatar from before the upload, so the wait below can tell a new upload from a
        // value already on the server.
        String before = myAvatarOnServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);

        profile.findViewById(R.id.user_change_profile_pic).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        while (shadowOf(profile).getNextStartedActivityForResult() != null) ; // the screens opened before this one
        // The gallery option starts an activity for result. Results queued earlier were drained
        // just above, so the next one read is this chooser.
        sheet.findViewById(R.id.pic_gallary).performClick();
        File picture = new File(profile.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 40x40 PNG is written before the chooser result is delivered, so the file
            // exists when the profile reads the returned URI.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Handling the chooser result starts the crop screen for result. The test builds it,
        // presses done, and hands its result intent back to the profile.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropingActivty cropping = Robolectric.buildActivity(CropingActivty.class, crop).setup().get();
        cropping.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropping).getResultIntent());
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ProfilePicUploadService.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and given one start command.
        Robolectric.buildService(ProfilePicUploadService.class, upload).create().startCommand(0, 1);

        // Waits until the server avatar holds a user_avatar path that differs from the earlier
        // value. The local user row must then come to hold the same string.
        waitFor(() -> myAvatarOnServer().contains("user_avatar/") && !myAvatarOnServer().equals(before));
        String avatar = myAvatarOnServer();
        waitFor(() -> avatar.equals(MessengerApplication.Companion.dataBaseOf().getUserDAO().getTheUser(workspaceId, userId).getUser_avatar()));
        SignedIn.settle(300);

        profile.findViewById(R.id.user_change_profile_pic).performClick();
        sheet = ShadowDialog.getLatestDialog();
        // With an avatar set, the sheet offers removal. After the server avatar is empty,
        // reopening the sheet must hide that option.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.remove__photo).getVisibility());
        sheet.findViewById(R.id.remove__photo).performClick();
        waitFor(() -> myAvatarOnServer().isEmpty());
        SignedIn.settle(300);
        profile.findViewById(R.id.user_change_profile_pic).performClick();
        assertEquals("nothing left to remove", View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.remove__photo).getVisibility());
    }

    private OtherProfileActivity openCarol() throws Exception {
        return carol().get();
    }

    /**
     * Builds the other profile with workspace, own user id and entity id extras, then waits in
     * shown until the name appears. The controller is returned so tests can recreate the activity.
     */
    private ActivityController<OtherProfileActivity> carol() throws Exception {
        String carol = "3"; // Carol Chen in stubs/seed.json
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherProfileActivity.class)
                .putExtra("workspace_id", workspaceId).putExtra("workspace_userid", userId).putExtra("entity_id", carol);
        return shown(Robolectric.buildActivity(OtherProfileActivity.class, open).setup());
    }

    private ActivityController<OtherProfileActivity> shown(ActivityController<OtherProfileActivity> profile) throws Exception {
        // After a recreate, findViewById can return null until the layout is set, so null is
        // checked before the text is read.
        waitFor(() -> profile.get().findViewById(R.id.tvUserName) != null
                && ((TextView) profile.get().findViewById(R.id.tvUserName)).getText().toString().equals("Carol Chen"));
        return profile;
    }

    @Test
    public void anotherUsersProfileComesBackAfterARotation() throws Exception {
        // recreate runs the lifecycle of a configuration change, and the rebuilt activity must
        // show the name again.
        shown(carol().recreate());
    }

    @Test
    public void anotherUsersProfileComesBackAfterARotationOnItsCommonGroupsTab() throws Exception {
        ActivityController<OtherProfileActivity> profile = carol();
        TabLayout tabs = profile.get().findViewById(R.id.tabs);
        // Tabs are chosen by index. The doc and link views are clicked while tab 2 is selected,
        // and after recreating on tab 3 the common groups list must exist.
        tabs.getTabAt(2).select();
        SignedIn.settle(1_000);
        profile.get().findViewById(R.id.doc_view).performClick();
        profile.get().findViewById(R.id.link_view).performClick();
        tabs.getTabAt(3).select();
        SignedIn.settle(1_000);
        assertNotNull(shown(profile.recreate()).get().findViewById(R.id.rcvCommongGroupList));
    }

    @Test
    public void markingAnotherUserFavouriteReachesTheServer() throws Exception {
        // The socket must be connected before toggling favourite.
        waitFor(() -> MessengerApplication.Companion.getMSocket() != null && MessengerApplication.Companion.getMSocket().connected());
        OtherProfileActivity profile = openCarol();
        int before = carolFavouriteOnServer();
        profile.findViewById(R.id.user_change_fav).performClick();
        // 1 - before turns 0 into 1 and 1 into 0, so the test holds whatever state an earlier run
        // left. The second click must bring back the starting value.
        waitFor(() -> carolFavouriteOnServer() == 1 - before);
        SignedIn.settle(300);
        profile.findViewById(R.id.user_change_fav).performClick();
        waitFor(() -> carolFavouriteOnServer() == before);
    }

    @Test
    public void favouriteAfterGoingBackFromAnotherProfileMarksThisOne() throws Exception {
        waitFor(() -> MessengerApplication.Companion.getMSocket() != null && MessengerApplication.Companion.getMSocket().connected());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OtherProfileActivity.class)
                .putExtra("workspace_id", workspaceId).putExtra("workspace_userid", userId).putExtra("entity_id", "3");
        ActivityController<OtherProfileActivity> carol = Robolectric.buildActivity(OtherProfileActivity.class, open).setup();
        waitFor(() -> carol.get().findViewById(R.id.tvUserName) != null
                && ((TextView) carol.get().findViewById(R.id.tvUserName)).getText().toString().equals("Carol Chen"));
        int before = carolFavouriteOnServer();
        // The first profile is paused and stopped but not destroyed, as an activity covered by
        // another would be. A profile for entity "1" is opened on top and then destroyed, and the
        // first one is restarted and resumed.
        carol.pause().stop();
        ActivityController<OtherProfileActivity> alice = Robolectric.buildActivity(OtherProfileActivity.class,
                new Intent(open).putExtra("entity_id", "1")).setup(); // Alice Archer, opened on top
        waitFor(() -> alice.get().findViewById(R.id.tvUserName) != null
                && ((TextView) alice.get().findViewById(R.id.tvUserName)).getText().toString().equals("Alice Archer"));
        alice.pause().stop().destroy();
        carol.restart().resume();
        // After coming back, the favourite toggle must change entity "3", not the profile opened
        // last.
        carol.get().findViewById(R.id.user_change_fav).performClick();
        waitFor(() -> carolFavouriteOnServer() == 1 - before);
        SignedIn.settle(300);
        carol.get().findViewById(R.id.user_change_fav).performClick();
        waitFor(() -> carolFavouriteOnServer() == before);
    }

    @Test
    public void callingFromAProfileWithTheAskedPermissionsReachesThePlanCheck() throws Exception {
        OtherProfileActivity profile = openCarol();
        // the user allows what the call buttons ask for (Android 13+: with the media permissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Values.Permissions.VIDEO_CALL_PERMISSION_LIST);
        // All listed permissions are granted and overlays are allowed, so no permission request is
        // expected. The toast shows the click got as far as the plan check.
        ShadowSettings.setCanDrawOverlays(true);
        profile.findViewById(R.id.ivAudioCall).performClick();
        assertEquals(null, shadowOf(profile).getLastRequestedPermission());
        assertEquals("Please upgrade your plan", SignedIn.toast()); // the stub keeps the free plan
    }
}
