/*
 * Sets app locks from the Security screen and checks that they are stored and enforced. security
 * creates a fresh user, signs in through HomeActivity, opens the Security page through Navigation
 * and builds SecurityActivity from the intent that started. The PIN tests save a PIN through the
 * dialog, clear Helper's unlocked flag as if the app had just started, and then find the
 * LockScreenFragment on a new home screen and enter PINs into its dialog. The image tests feed a
 * picked image through the shadow content resolver, tap cells on the image and read the saved
 * setting row. Rotation is simulated with ActivityController.recreate, and the lock or sheet must
 * be found again on the new instance.
 */
package com.torviro.troopmessenger.ui.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.Setting.Fragment.LockScreenFragment;
import com.torviro.troopmessenger.ui.Setting.Fragment.SetImageLockFragment;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A PIN app lock set in Security, then asked for by the home screen on the next start; an image lock set from a picked image. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobTest {

    /**
     * Set by every call to security to the fresh user's email, so each test overwrites the
     * previous value.
     */
    private static String user;

    private static SecurityActivity security() throws Exception {
        user = SignedIn.freshUser();
        // The intent from SignedIn.as starts the home screen already signed in as the fresh user.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as(user, "Fresh#2024")).setup().get();
        // Waits 1 000 ms so the companion's workspace id and workspace user id are set before they
        // are passed to openSecurityPage.
        SignedIn.settle(1000);
        Navigation.Companion.openSecurityPage(home,
                MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        // Builds the Security screen from the intent openSecurityPage started, waiting up to 5 000
        // ms for it.
        SecurityActivity screen = Robolectric.buildActivity(SecurityActivity.class, SignedIn.nextStarted(5000)).setup().get();
        SignedIn.settle(500);
        return screen;
    }

    /**
     * Fills both PIN fields, clears older toasts, taps confirm, waits 500 ms and returns the toast
     * text, so each call reports only its own outcome.
     */
    private static String pin(Dialog dialog, String pin, String confirm) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.pin)).setText(pin);
        ((EditText) dialog.findViewById(R.id.confirmPin)).setText(confirm);
        // Without the reset, a call whose attempt shows no toast would return the message of the
        // attempt before it.
        ShadowToast.reset();
        dialog.findViewById(R.id.pinConfirm).performClick();
        SignedIn.settle(500);
        return SignedIn.toast();
    }

    @Test
    public void pinLockIsSetAndTheHomeScreenAsksForIt() throws Exception {
        SecurityActivity screen = security();
        screen.findViewById(R.id.pinSecurityStatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.torviro.troopmessenger.ui.Setting.Fragment.SetSecurityPinDialog);
        assertEquals("Updated", pin(dialog, "4321", "4321"));
        // Settings row 1 holds the lock, and its value is the PIN as entered.
        assertEquals("4321", MessengerApplication.Companion.getDataBase().getSettingDAO().getSettings(1).getValue());

        // Clearing the flag makes the next HomeActivity treat the app as locked, so it must put up
        // the lock screen.
        Helper.Companion.setUnLocked(false); // as on the next start of the app
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SignedIn.settle(1000);
        LockScreenFragment lock = null;
        // Scans every fragment of the home screen; lock stays null if none is a
        // LockScreenFragment.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof LockScreenFragment) lock = (LockScreenFragment) f;
        assertNotNull("no lock screen", lock);
        Dialog sheet = lock.getDialog();
        ((EditText) sheet.findViewById(R.id.pin)).setText("1111");
        // A wrong PIN gives the Invalid message and keeps the app locked.
        sheet.findViewById(R.id.confirm).performClick();
        SignedIn.settle(300);
        assertEquals("Invalid", SignedIn.toast());
        assertFalse(Helper.Companion.isUnLocked());
        ((EditText) sheet.findViewById(R.id.pin)).setText("4321");
        // The stored PIN sets the unlocked flag and dismisses the lock dialog.
        sheet.findViewById(R.id.confirm).performClick();
        SignedIn.settle(300);
        assertTrue(Helper.Companion.isUnLocked());
        assertFalse(sheet.isShowing());
    }

    /** The home screen asking for the PIN is rotated: it asks again, and the PIN still unlocks. */
    @Test
    public void theHomeScreenAsksForThePinAgainAfterARotation() throws Exception {
        SecurityActivity screen = security();
        screen.findViewById(R.id.pinSecurityStatus).performClick();
        assertEquals("Updated", pin(ShadowDialog.getLatestDialog(), "4321", "4321"));
        Helper.Companion.setUnLocked(false); // as on the next start of the app
        ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
        SignedIn.settle(1000);
        // recreate destroys the activity and builds a new one as a rotation would; the lock is
        // then looked up on that new instance.
        HomeActivity home = started.recreate().get();
        SignedIn.settle(1000);
        LockScreenFragment lock = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof LockScreenFragment) lock = (LockScreenFragment) f;
        assertNotNull("no lock screen", lock);
        Dialog sheet = lock.getDialog();
        ((EditText) sheet.findViewById(R.id.pin)).setText("4321");
        sheet.findViewById(R.id.confirm).performClick();
        SignedIn.settle(300);
        assertTrue(Helper.Companion.isUnLocked());
        assertFalse(sheet.isShowing());
    }

    /**
     * Taps each id in the given order, then settles once for 500 ms, so a whole tap sequence
     * reaches the sheet before anything is checked.
     */
    private static void tap(View sheet, int... ids) throws InterruptedException {
        for (int id : ids) sheet.findViewById(id).performClick();
        SignedIn.settle(500);
    }

    @Test
    public void imageLockIsSetFromAPickedImage() throws Exception {
        SecurityActivity screen = security();
        // The media permissions are granted up front so the upload tap does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        screen.findViewById(R.id.imgSecurityStatus).performClick();
        SignedIn.settle(500);
        View sheet = ((SetImageLockFragment) screen.getSetImageLockFragment()).getContentView();
        tap(sheet, R.id.uploadPic);
        // The gallery hands back a content Uri; its _data column names the file, as a media store does.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 4 × 4 PNG is written to the cache; the content Uri's _data column names this file.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        java.io.File image = new java.io.File(screen.getCacheDir(), "lock.png");
        java.nio.file.Files.write(image.toPath(), png.toByteArray());
        Uri picked = Uri.parse("content://gallery.example/images/7");
        // Both ways of reading the Uri are served: the supplier answers openInputStream with the
        // PNG bytes, and the cursor below answers queries with the file path.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Collections.singletonList("_data"));
        row.setResults(new Object[][]{{image.getPath()}});
        shadowOf(screen.getContentResolver()).setCursor(picked, row);
        // Returns the picked Uri with RESULT_OK to the activity the upload tap started, as a
        // gallery would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imageContainer).getVisibility());
        // Cells 3 and 7 are tapped in that order, so the stored value below is "37", the cell
        // numbers joined in tap order.
        tap(sheet, R.id.cell3, R.id.cell7, R.id.confirm);
        SignedIn.settle(1000);
        com.torviro.troopmessenger.dataBase.Setting lock = MessengerApplication.Companion.getDataBase().getSettingDAO().getSettings(1);
        assertEquals("2", lock.getType());
        assertEquals("37", lock.getValue());
        // The row's attached file must point to a file on disk that is not empty.
        assertTrue(new java.io.File(lock.getAttached_file()).length() > 0);
    }

    /** The image lock sheet is set up again after a rotation; its cancel still reaches the screen, which closes it. */
    @Test
    public void anImageLockSheetSurvivesARotation() throws Exception {
        // The screen is rebuilt under an ActivityController from the same intent so that it can be
        // recreated later.
        ActivityController<SecurityActivity> security = Robolectric.buildActivity(SecurityActivity.class, security().getIntent()).setup();
        security.get().findViewById(R.id.imgSecurityStatus).performClick();
        SignedIn.settle(500);
        // After recreate the sheet is fetched from the new activity, and its dialog must be
        // showing again.
        SecurityActivity screen = security.recreate().get();
        SignedIn.settle(500);
        SetImageLockFragment sheet = (SetImageLockFragment) screen.getSetImageLockFragment();
        assertTrue(sheet.getDialog().isShowing());
        tap(sheet.getContentView(), R.id.cancel);
        // Cancel is expected to reach the recreated screen, which removes the sheet so it is no
        // longer added.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void aPinMustBeFourDigitsAndConfirmed() throws Exception {
        SecurityActivity screen = security();
        screen.findViewById(R.id.pinSecurityStatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each call feeds one invalid pair: empty, too short, confirmation missing, not numeric
        // and not matching; the dialog must still be open after all five.
        assertEquals("Please enter your PIN", pin(dialog, "", ""));
        assertEquals("PIN must be 4 characters long", pin(dialog, "12", "12"));
        assertEquals("Please confirm your PIN", pin(dialog, "1234", ""));
        assertEquals("Pin should be numeric", pin(dialog, "12a4", "12a4"));
        assertEquals("PIN doesnt match", pin(dialog, "1234", "1243"));
        assertTrue(dialog.isShowing());
    }
}
