/*
 * Drives the settings hub of a signed-in user through Robolectric. Each test builds the home
 * activity, asks Navigation to open the settings page, and builds the settings activity from the
 * captured intent. It then clicks tiles of the hub's grid and asserts on the next started intent,
 * on dialogs, and on values written to the app's shared preferences file. The row and tile helpers
 * bind list rows straight through the adapter, so any position can be clicked without layout.
 * Tests that change global state, the present theme and the default locale, put it back before
 * they end.
 */
package com.torviro.troopmessenger.ui.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Constants.Theme;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.Utils.LocaleHelper;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The settings hub, theme, language, notifications and chat preferences, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Opens the same private preferences file the screens write to, so the assertions read exactly
     * what was saved.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
    }

    /** Signs a new user in and opens the settings hub as the app's Navigation does. */
    private static NewSettingActivity hub() throws Exception {
        // Navigation is later passed the workspace id and user id read from MessengerApplication's
        // companion, so sign-in has to have filled those before the settings page is opened.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as(SignedIn.freshUser(), "Fresh#2024")).setup().get();
        SignedIn.settle(1000);
        Navigation.Companion.openSettingPage(home,
                MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        // Navigation only starts an intent. The hub is built here from the captured intent, so it
        // receives the same extras the app sends.
        NewSettingActivity hub = Robolectric.buildActivity(NewSettingActivity.class, SignedIn.nextStarted(5000)).setup().get();
        SignedIn.settle(500);
        return hub;
    }

    /** The row at a position, as the list's own adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // getAdapter returns a wildcard type, hence the unchecked cast. createViewHolder followed
        // by bindViewHolder yields a bound row with its listeners without any layout pass, so
        // off-screen positions can be clicked too. Each call makes a new holder rather than the
        // one on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static RecyclerView.ViewHolder tile(NewSettingActivity hub, int position) {
        // The tile order fixes the meaning of each position: tiles 0 to 6 and 8 open screens, and
        // tile 7 opens the theme dialog.
        return row(hub.findViewById(R.id.gridView), position);
    }

    @Test
    public void hubShowsTheUserAndOpensEachSettingsScreen() throws Exception {
        NewSettingActivity hub = hub();
        assertEquals("Sam Fresh", ((TextView) hub.findViewById(R.id.tvProfileName)).getText().toString());
        // Screen i is expected after clicking tile i, so adding or reordering a tile shifts every
        // later expectation. Tile 7 is left out because it opens a dialog, and tile 8 is checked
        // on its own without the workspace extra.
        Class<?>[] screens = {FilesActvity.class, ProfileActivityInfo.class, PasswordActivity.class, SecurityActivity.class,
                NotificationSettingActvity.class, PreferenceActivity.class, WallpaperActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tile(hub, i).itemView.performClick();
            Intent next = SignedIn.nextStarted(2000);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen opened from tiles 0 to 6 must carry the current workspace id under the
            // extra "workspace_id".
            assertEquals(MessengerApplication.Companion.getWORKSPACE_ID(), next.getStringExtra("workspace_id"));
        }
        tile(hub, 8).itemView.performClick();
        assertEquals(LanguageActivity.class.getName(), SignedIn.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void darkThemeIsSavedAndMadeTheCurrentTheme() throws Exception {
        NewSettingActivity hub = hub();
        tile(hub, 7).itemView.performClick();
        // getLatestDialog returns the last dialog shown, which here is the theme chooser opened by
        // tile 7.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("system default is the first choice", ((android.widget.RadioButton) dialog.findViewById(R.id.rbSystemDefault)).isChecked());
        dialog.findViewById(R.id.rbDark).performClick();
        dialog.findViewById(R.id.tvOk).performClick();
        // The choice is stored as an int under "theme", together with the boolean flag
        // "theme_selected".
        assertEquals(Theme.THEME_DARK, prefs().getInt("theme", 0));
        assertTrue(prefs().getBoolean("theme_selected", false));
        assertEquals(Theme.THEME_DARK, Theme.PRESENT_THEME);
        // PRESENT_THEME is a static that outlives this test, so it is set back to light for later
        // tests in the same run.
        Theme.PRESENT_THEME = Theme.THEME_LIGHT;
    }

    @Test
    public void chosenLanguageIsKeptAndTheHomeScreenReopens() throws Exception {
        NewSettingActivity hub = hub();
        tile(hub, 8).itemView.performClick();
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class, SignedIn.nextStarted(2000)).setup().get();
        SignedIn.settle(300);
        RecyclerView list = screen.findViewById(R.id.languageList);
        // Position 2 is expected to be French. The label is checked before clicking, so a
        // reordered list fails here rather than saving the wrong language.
        RecyclerView.ViewHolder french = row(list, 2);
        assertEquals("Français", ((TextView) french.itemView.findViewById(R.id.tvLanguageName)).getText().toString());
        // The finally block resets LocaleHelper's language and the JVM default locale even when an
        // assertion fails, since both are shared with later tests.
        try {
            french.itemView.performClick();
            screen.findViewById(R.id.ivSaveSelect).performClick();
            assertEquals("fr", LocaleHelper.getLanguage(screen));
            Intent home = SignedIn.nextStarted(2000);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            HomeActivity reopened = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
            // The reopened home activity is built from the intent the language screen started. Its
            // configuration therefore shows whether the saved language is applied when the next
            // activity is created.
            assertEquals("fr", reopened.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertTrue(screen.isFinishing());
        } finally {
            LocaleHelper.setLocale(screen, "en");
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void notificationsTurnedOffStayOff() throws Exception {
        NewSettingActivity hub = hub();
        tile(hub, 4).itemView.performClick();
        Intent open = SignedIn.nextStarted(2000);
        NotificationSettingActvity screen = Robolectric.buildActivity(NotificationSettingActvity.class, open).setup().get();
        SwitchCompat all = screen.findViewById(R.id.swNotificationEnableDisable);
        assertTrue(all.isChecked());
        // Toggling the master switch writes the status straight to preferences, with no save step.
        all.performClick();
        assertEquals("notification_status 2 is off", 2, prefs().getInt("notification_status", 0));
        // A second activity built from the same intent shows that the switch is read back from the
        // stored status when the screen is created.
        screen = Robolectric.buildActivity(NotificationSettingActvity.class, open).setup().get();
        assertFalse(((SwitchCompat) screen.findViewById(R.id.swNotificationEnableDisable)).isChecked());
    }

    @Test
    public void aPickedUserChatSoundIsTheAppsOwnAndLeavesTheDevicesDefault() throws Exception {
        NewSettingActivity hub = hub();
        tile(hub, 4).itemView.performClick();
        NotificationSettingActvity screen = Robolectric.buildActivity(NotificationSettingActvity.class, SignedIn.nextStarted(2000)).setup().get();
        // The device-wide sound is read before picking. The last assertion can then show that the
        // pick writes only the app's own key and leaves Settings.System as it was.
        String deviceDefault = Settings.System.getString(screen.getContentResolver(), Settings.System.NOTIFICATION_SOUND);
        screen.findViewById(R.id.rlUserSound).performClick();
        // The click starts a ringtone picker for result. The test answers it itself, handing back
        // an android.resource URI to the app's raw alert as the picked URI.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri chime = Uri.parse("android.resource://" + screen.getPackageName() + "/" + R.raw.single_alert_raw);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        assertEquals(chime.toString(), prefs().getString("user_notification_uri", ""));
        assertEquals(deviceDefault, Settings.System.getString(screen.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }

    @Test
    public void photosAutoDownloadOnWifiOnly() throws Exception {
        // Media read permissions are granted on the application shadow before any screen is
        // created, so permission checks in the screens find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        NewSettingActivity hub = hub();
        tile(hub, 5).itemView.performClick();
        PreferenceActivity screen = Robolectric.buildActivity(PreferenceActivity.class, SignedIn.nextStarted(2000)).setup().get();
        screen.findViewById(R.id.linear_photos_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wifi_enabled).performClick();
        // The value 2 under image_download_network_status is paired with the "Wifi" label. The
        // dialog is expected to close itself once a choice is made.
        assertEquals(2, prefs().getInt("image_download_network_status", 0));
        assertEquals("Wifi", ((TextView) screen.findViewById(R.id.tv_photo_preference)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedPictureBecomesTheChatWallpaperAndDefaultClearsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        NewSettingActivity hub = hub();
        tile(hub, 6).itemView.performClick();
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class, SignedIn.nextStarted(2000)).setup().get();
        java.io.File picture = new java.io.File(screen.getCacheDir(), "beach.gif"); // a GIF is kept as it is, without cropping
        // The file holds only the six header bytes, not a complete image.
        java.nio.file.Files.write(picture.toPath(), new byte[] {'G', 'I', 'F', '8', '9', 'a'});
        screen.findViewById(R.id.rlGallary).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        SignedIn.settle(200);
        // The stored path equals the picked file's own path, so the picture is kept where it is.
        assertEquals(picture.getPath(), prefs().getString("background_image_path", ""));
        screen.findViewById(R.id.rlDefault).performClick();
        // Reading with the default "x" tells a stored empty string apart from a removed key.
        // "Default" must leave the key present but empty.
        assertEquals("", prefs().getString("background_image_path", "x"));
    }
}
