/*
 * Drives the contact library's business-card flow end to end under Robolectric, against the
 * address book server. Before every test the user logs in through the login dialog of
 * MainActivity. The main test then opens the add-contact screen, follows its scan icon to the
 * capture screen and captures a card read from a temporary text file. It saves the labelled lines
 * and hands each activity result back by hand, until the filled form is saved and the contact can
 * be read back from the server. The other tests check refusals: a checked line without a label, an
 * empty name, a refused save's progress dialog, and an unknown email at login.
 */
package com.torviro.contactlibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.utils.AppUtils;
import com.torviro.contactlibrary.utils.ContactsApi;
import com.torviro.contactlibrary.utils.LocalPreferances;
import com.torviro.troopmessenger.BuildConfig;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.contactsApp.activity.AddContactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Scan a business card into a new contact of the contact library's address book. */
@RunWith(RobolectricTestRunner.class)
public class ScanCardJobTest {

    /**
     * Depth-first search of a view tree for the first EditText whose hint equals the given text,
     * with children visited in index order. It returns null when nothing matches, so a missing
     * field shows up as a NullPointerException at the caller's setText.
     */
    private static EditText withHint(View view, String hint) {
        if (view instanceof EditText && hint.contentEquals(((EditText) view).getHint())) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Bob logs in to the contact library as the host app has it do, with the app's client id. */
    @Before
    public void logInToTheAddressBook() throws Exception {
        SignedIn.as("bob@acme.example", "Bob#2024");
        LocalPreferances.INSTANCE.putAccessToken("");
        ContactsApi.INSTANCE.setCLIENT_ID(BuildConfig.CONTACT_L_CLIENT_ID);
        ContactsApi.INSTANCE.setClIENT_SECRECT(BuildConfig.CONTACT_L_CLIENT_SECRATE);
        // The login screen starts with the app's client credentials already set on ContactsApi,
        // and its dialog is filled through the field hints rather than view ids.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedIn.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        withHint(form, "Name").setText("Bob Baker");
        withHint(form, "Email").setText("bob@acme.example");
        withHint(form, "Mobile").setText("9000000002");
        // button1 is the dialog's positive button. The loop then waits at most 200 rounds for the
        // login activity to finish, which the next two assertions require together with a
        // RESULT_OK code.
        dialog.findViewById(android.R.id.button1).performClick();
        for (int i = 0; i < 200 && !login.isFinishing(); i++) SignedIn.settle(50);
        assertTrue("logged in", login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * ScanProcessActivity as the capture screen starts it, once it lists the lines it was handed.
     * Each row's spinner tells its listener of the row's label before it has a selected view (Robolectric's spinners do).
     */
    private static ScanProcessActivity process(Intent intent) throws Exception {
        // The number of text lines in the intent is the target: the loop waits at most 100 rounds
        // until the activity holds that many scanned blocks.
        int lines = intent.getStringArrayListExtra(ScanProcessActivity.TEXTBLOCKS).size();
        ScanProcessActivity process = Robolectric.buildActivity(ScanProcessActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && process.getScannedBlocks().size() < lines; i++) SignedIn.settle(50);
        View list = process.findViewById(R.id.scan_recyclerview);
        // The list is measured at an exact width of 1080 and at most 4000 high, then laid out.
        // Without this layout pass Robolectric leaves the RecyclerView without row views, so its
        // rows would not be created and bound before the caller clicks save.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        SignedIn.settle(300);
        return process;
    }

    /** The camera sees a card (the device stand-in reads it from the file that camera.card names). */
    @Test
    public void aScannedCardBecomesAContactOnTheServer() throws Exception {
        // The card text has six lines, one of them blank. It is written as UTF-8 to a temporary
        // file whose path goes into the camera.card property before the capture screen starts.
        Path card = Files.createTempFile("card", ".txt");
        Files.write(card, "Dana Scully\nSenior Manager\nAcme Corp\n\n+91 98765 43210\ndana.scully@fbi.test\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("camera.card", card.toString());
        // Camera permission is granted first, so the capture screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        while (shadowOf(add).getNextStartedActivityForResult() != null) ; // the screens opened before this one
        // Earlier started activities have been drained, so the next started-for-result intent read
        // after this click is the one the scan icon sends.
        add.findViewById(R.id.scan_icon).performClick();
        SignedIn.settle(100);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(OcrCaptureActivity.class.getName(), scan.getComponent().getClassName());

        OcrCaptureActivity camera = Robolectric.buildActivity(OcrCaptureActivity.class, scan).setup().get();
        // The capture button is found by position: the third child of the first view inside the
        // content frame. A change in that layout's child order breaks this lookup, and the text
        // check guards against it.
        Button capture = (Button) ((ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        assertEquals("Capture", capture.getText().toString());
        capture.performClick();
        Intent lines = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(ScanProcessActivity.class.getName(), lines.getComponent().getClassName());
        ScanProcessActivity process = process(lines);
        process.findViewById(R.id.saveBtn).performClick();
        assertTrue(process.isFinishing());
        // Robolectric does not pass results between activities it built separately, so each result
        // is handed on with receiveResult. The process screen's result goes to the capture screen
        // first, then the capture screen's result goes to the add screen.
        shadowOf(camera).receiveResult(lines, Activity.RESULT_OK, shadowOf(process).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(add).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The expected name and company end with a space. The comparisons are exact, so that space
        // is part of what the form receives.
        assertEquals("Dana Scully ", ((EditText) add.findViewById(R.id.full_name_edit_txt)).getText().toString());
        assertEquals("Acme Corp ", ((EditText) add.findViewById(R.id.etCompanyName)).getText().toString());

        add.findViewById(R.id.done_btn).performClick();
        for (int i = 0; i < 200 && !add.isFinishing(); i++) SignedIn.settle(50);
        assertTrue("saved", add.isFinishing());
        // The check reads the server, not the form. The address book is listed with the stored
        // access token as a bearer header, and the loop keeps the last contact with exactly this
        // name.
        List<ContactData> book = AppUtils.INSTANCE.getApiService()
                .listContacts("Bearer " + LocalPreferances.INSTANCE.getAccessToken(), "").execute().body().getContacts();
        ContactData saved = null;
        for (ContactData c : book) if ("Dana Scully ".equals(c.getName())) saved = c;
        assertNotNull("the contact is in the address book", saved);
        assertEquals("Manager ", saved.getDesignation());
        // The card's "+91 98765 43210" comes back as "91-9876543210": the country code, a hyphen,
        // then the remaining ten digits.
        assertEquals("91-9876543210", saved.getMobile().get(0).getMobile());
        assertEquals("dana.scully@fbi.test", saved.getEmail().get(0).getEmail());
    }

    @Test
    public void aCheckedLineWithoutALabelStopsTheSave() throws Exception {
        // "42" fits no field: its row offers "Select"
        ScanProcessActivity process = process(new Intent().putStringArrayListExtra(ScanProcessActivity.TEXTBLOCKS, new ArrayList<>(Arrays.asList("Dana Scully", "42"))));
        // The row of "42" is checked but keeps its Select label, so the save is refused with a
        // toast and the screen stays open.
        process.findViewById(R.id.saveBtn).performClick();
        assertEquals("Please select label for checked fileds", ShadowToast.getTextOfLatestToast());
        assertTrue(!process.isFinishing());
    }

    @Test
    public void aContactNeedsAName() throws Exception {
        // The form is saved with its name field untouched. The toast and the still-open activity
        // show that the save was refused.
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        add.findViewById(R.id.done_btn).performClick();
        SignedIn.settle(100);
        assertEquals("Name field cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aRefusedSaveLeavesTheFormUsable() throws Exception {
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        add.findViewById(R.id.done_btn).performClick();
        SignedIn.settle(100);
        // The last dialog shown is the progress of the refused save. It must be closed again so
        // the form stays usable.
        assertTrue("the progress is closed", !ShadowDialog.getLatestDialog().isShowing());
    }

    /** An email the address book does not know is refused: the login says so and stays open. */
    @Test
    public void anUnknownEmailIsToldAtLogin() throws Exception {
        LocalPreferances.INSTANCE.putAccessToken("");
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignedIn.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the email field of the login dialog is filled, with an address the address book
        // does not know. The loop waits at most 100 rounds for a toast, and both the dialog and
        // the login screen must still be open.
        withHint(dialog.getWindow().getDecorView(), "Email").setText("nobody@acme.example");
        dialog.findViewById(android.R.id.button1).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) SignedIn.settle(50);
        assertNotNull("the refusal is told", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && !login.isFinishing());
    }
}
