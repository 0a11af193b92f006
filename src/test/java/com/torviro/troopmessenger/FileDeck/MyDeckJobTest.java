/*
 * Exercises the My Files tab of the File Deck screen, its folder screen and its file and folder
 * info screens against the test server, using a new account per test so the server's lists start
 * empty. call does raw HTTP, freshUser signs up and verifies a new account through the server's
 * mail endpoint, serverFolders and folderNamed read the server's deck data, openDeck signs in and
 * switches the pager to page 1, createFolder drives the add dialog, and folderWithNotes opens a
 * new folder's screen and uploads a file by running the upload service. Tests check folder create
 * and delete, upload listing and size, local file delete, refusals for a blank name and an expired
 * plan, renames, a rename answered after its screen is gone, and rebuilding after recreate.
 * ChatActivity.isPlanExpired is static state that one test sets and clears in a finally block.
 */
package com.torviro.troopmessenger.FileDeck;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.FileDeck.Fragment.MyDeckFragment;
import com.torviro.troopmessenger.FileDeck.Model.FileModel;
import com.torviro.troopmessenger.FileDeck.Model.FolderModel;
import com.torviro.troopmessenger.Helpers.Navigation;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.Service.MyDeckFileUploadsService;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** My Deck, from the File Deck screen against the stub server; and the rules that gate it. */
@RunWith(RobolectricTestRunner.class)
public class MyDeckJobTest {

    /**
     * Sends a POST when form is non-null, since setDoOutput makes HttpURLConnection post the body,
     * and a GET otherwise; the body goes out as given, so callers URL-encode values, and an error
     * status makes getInputStream throw.
     */
    static String call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /** A new verified user of a new company (on the server's free plan), with an empty deck. */
    static String freshUser() throws Exception {
        // nanoTime makes the address, and so the company and deck, new on every call.
        String email = "deck" + System.nanoTime() + "@deck.example";
        // Sign-up answers with a verification_token that the verify step needs.
        JSONObject signup = new JSONObject(call("https://www.messenger.example/api/company/sign-up",
                "user_email=" + email + "&company_name=Deck&password=" + URLEncoder.encode("Deck#2024", "UTF-8")));
        // The server's mail endpoint lists mails sent to the address; the code is taken from the
        // first one.
        String code = new JSONObject(call("https://www.messenger.example/mail?to=" + email, null))
                .getJSONArray("mails").getJSONObject(0).getString("code");
        // Verifying with token and code activates the account; the reply is not read.
        call("https://www.messenger.example/api/company/verify-otp", "token=" + signup.getString("verification_token") + "&code=" + code);
        return email;
    }

    /** The folders the server holds for the signed-in workspace. */
    static JSONArray serverFolders() throws Exception {
        // Reads the workspace id from the app's signed-in state, so it is only meaningful after
        // signIn.
        return new JSONObject(call("https://api.chatapp.example/api/get-mydeck-sync-data",
                "workspace_id=" + MessengerApplication.Companion.getWORKSPACE_ID()))
                .getJSONObject("data").getJSONArray("folders");
    }

    /** Signs in and opens the File Deck screen (Navigation.openFileMyDeck), on its My Files tab. */
    static FileDeckActivity openDeck(String email, String password) throws Exception {
        // Signs in and opens the deck in one step for tests that need nothing in between.
        return openDeck(signIn(email, password));
    }

    static HomeActivity signIn(String email, String password) throws Exception {
        // Builds the home screen from the sign-in intent and settles 1000 ms so its startup
        // requests finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as(email, password)).setup().get();
        SignedIn.settle(1000);
        return home;
    }

    static FileDeckActivity openDeck(HomeActivity home) throws Exception {
        // Opens the deck as the app does, with the workspace ids and a true flag, then builds the
        // started screen.
        Navigation.Companion.openFileMyDeck(home,
                MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID(), true);
        FileDeckActivity deck = Robolectric.buildActivity(FileDeckActivity.class, SignedIn.nextStarted(5000)).setup().get();
        ((androidx.viewpager.widget.ViewPager) deck.findViewById(R.id.vpFilesPager)).setCurrentItem(1);
        SignedIn.settle(500);
        return deck;
    }

    static MyDeckFragment myDeck(FileDeckActivity deck) {
        // Returns the first MyDeckFragment among the screen's fragments and fails the test when
        // the pager has not created it.
        for (Fragment f : deck.getSupportFragmentManager().getFragments()) if (f instanceof MyDeckFragment) return (MyDeckFragment) f;
        throw new AssertionError("no My Files tab");
    }

    static void createFolder(MyDeckFragment tab, String name) {
        // The add button opens the dialog, which is taken as the latest dialog; no waiting
        // follows, so callers poll for the result.
        tab.requireView().findViewById(R.id.fabAddButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newGroupName)).setText(name);
        dialog.findViewById(R.id.tvDone).performClick();
    }

    /**
     * Waits up to millis in 100 ms steps for any toast and fails if none appears; callers reset
     * ShadowToast first so an older toast is not read.
     */
    static String toast(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) SignedIn.settle(100);
        assertNotNull("no message shown", ShadowToast.getLatestToast());
        // Reads the text from the R.id.text view inside the toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static JSONObject folderNamed(String name) throws Exception {
        // Linear search by exact name; returns null when the server holds no such folder.
        JSONArray folders = serverFolders();
        for (int i = 0; i < folders.length(); i++) if (name.equals(folders.getJSONObject(i).getString("folder_name"))) return folders.getJSONObject(i);
        return null;
    }

    @Test
    public void createAFolderSeeItListedThenDeleteIt() throws Exception {
        // A new account, so its deck starts empty and the new folder is the row at position 0.
        MyDeckFragment tab = myDeck(openDeck(freshUser(), "Deck#2024"));
        String name = "Plans " + System.nanoTime();
        createFolder(tab, name);
        RecyclerView list = tab.requireView().findViewById(R.id.rvFilesList);
        // Up to 100 rounds of 100 ms until the list has an item and the row at position 0 is
        // bound.
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0 || list.findViewHolderForAdapterPosition(0) == null); i++) SignedIn.settle(100);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull("the new folder is not listed", row);
        assertEquals(name, ((TextView) row.itemView.findViewById(R.id.tvFolderName)).getText().toString());
        // Straight after creation the server's record has status 1.
        assertEquals(1, folderNamed(name).getInt("status"));

        // Delete opens a confirmation AlertDialog, confirmed with its positive button.
        row.itemView.findViewById(R.id.rlDelete).performClick();
        SignedIn.settle(200);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the status leaves 1; folderNamed must still find the record, which the final
        // check expects to stay with status 0.
        for (int i = 0; i < 100 && folderNamed(name).getInt("status") == 1; i++) SignedIn.settle(100);
        assertEquals("the server still holds the folder", 0, folderNamed(name).getInt("status"));
    }

    /** A new user's folder {@code name} on its own screen, with notes.txt (32 bytes) uploaded into it. */
    static MyDeckFolderFiles folderWithNotes(String name) throws Exception {
        // Uses a new account for callers that need nothing else from it.
        return folderWithNotes(freshUser(), name);
    }

    /**
     * Takes the email so a caller can sign the same account in again elsewhere.
     */
    static MyDeckFolderFiles folderWithNotes(String email, String name) throws Exception {
        MyDeckFragment tab = myDeck(openDeck(email, "Deck#2024"));
        createFolder(tab, name);
        RecyclerView folders = tab.requireView().findViewById(R.id.rvFilesList);
        for (int i = 0; i < 100 && folders.findViewHolderForAdapterPosition(0) == null; i++) SignedIn.settle(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens opened before
        // Tapping the folder row's top area opens the folder's own screen.
        folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_views).performClick();
        MyDeckFolderFiles folder = Robolectric.buildActivity(MyDeckFolderFiles.class, SignedIn.nextStarted(5000)).setup().get();
        SignedIn.settle(500);
        // Media read permissions are granted so the upload is not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);

        // Upload shows a popup whose upload-file entry starts a file picker for a result.
        folder.findViewById(R.id.actionUpload).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actionUploadFile).performClick();
        File notes = new File(folder.getCacheDir(), "notes.txt");
        // The text is exactly 32 bytes in UTF-8, which the size check expects.
        Files.write(notes.toPath(), "thirty-two bytes of budget notes".getBytes(UTF_8));
        Intent picker = shadowOf(folder).getNextStartedActivityForResult().intent;
        // The picker's result is handed back as a file Uri to the cached file.
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        Intent upload = null;
        // Up to 50 rounds of 100 ms for the upload service's start to be recorded.
        for (int i = 0; i < 50 && upload == null; i++) {
            SignedIn.settle(100);
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("no upload started", upload);
        // Robolectric only records the start, so the upload service is built from that intent and
        // run by hand.
        Robolectric.buildService(MyDeckFileUploadsService.class, upload).create().startCommand(0, 1);
        return folder;
    }

    @Test
    public void aFileUploadedIntoAFolderIsListedWithItsSize() throws Exception {
        String name = "Receipts " + System.nanoTime();
        MyDeckFolderFiles folder = folderWithNotes(name);
        // TmFilesJobTest.rowShowing returns the folder screen's row showing notes.txt.
        RecyclerView.ViewHolder row = TmFilesJobTest.rowShowing(folder.findViewById(R.id.rvFilesList), R.id.tvFileName, "notes.txt");
        assertNotNull("the uploaded file is not listed", row);
        // The 32-byte file shows its size as 32 B.
        assertEquals("32 B", ((TextView) row.itemView.findViewById(R.id.tvFileSize)).getText().toString());
        JSONArray files = new JSONObject(call("https://api.chatapp.example/api/get-mydeck-sync-data",
                "workspace_id=" + MessengerApplication.Companion.getWORKSPACE_ID())).getJSONObject("data").getJSONArray("files");
        // The new account has exactly this one file, and it belongs to the new folder.
        assertEquals(1, files.length());
        assertEquals(folderNamed(name).getInt("folder_id"), files.getJSONObject(0).getInt("folder_id"));
    }

    @Test
    public void aSelectedFileDeletedFromThisDeviceLeavesTheFolderList() throws Exception {
        MyDeckFolderFiles folder = folderWithNotes("Drafts " + System.nanoTime());
        RecyclerView list = folder.findViewById(R.id.rvFilesList);
        // A long press selects the file, after which the delete action applies to it.
        TmFilesJobTest.rowShowing(list, R.id.tvFileName, "notes.txt").itemView.findViewById(R.id.top_views).performLongClick();
        SignedIn.settle(200);
        folder.findViewById(R.id.actionDelete).performClick();
        SignedIn.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to 50 rounds of 100 ms for the list to empty.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() > 0; i++) SignedIn.settle(100);
        assertEquals("the deleted file is still listed", 0, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderNameGivesTheCodesMessageAndCreatesNothing() throws Exception {
        MyDeckFragment tab = myDeck(openDeck(freshUser(), "Deck#2024"));
        // Cleared so toast returns the message from this attempt and not an older one.
        ShadowToast.reset();
        // A name of only spaces must be refused with the Enter_Folder_Name message.
        createFolder(tab, "   ");
        assertEquals(tab.getString(R.string.Enter_Folder_Name), toast(3000));
        // Settles before reading the server so a request, had one been sent, would have arrived.
        SignedIn.settle(500);
        assertEquals(0, serverFolders().length());
    }

    @Test
    public void anExpiredPlanRefusesANewFolder() throws Exception {
        // Signs in first so the flag is set before the deck screen is built.
        HomeActivity home = signIn(freshUser(), "Deck#2024");
        // The server's free plan never expires: the test alone lapses the app's mirror of the plan.
        ChatActivity.isPlanExpired = true;
        // The finally block clears the static flag so later tests in the same run see the plan as
        // current.
        try {
            FileDeckActivity deck = openDeck(home);
            ShadowToast.reset();
            createFolder(myDeck(deck), "Lapsed " + System.nanoTime());
            // The refusal shows the expired-plan message and the server still holds no folder.
            assertEquals(deck.getString(R.string.Your_plan_has_been_expired_Please_upgrade), toast(3000));
            SignedIn.settle(500);
            assertEquals(0, serverFolders().length());
        } finally {
            ChatActivity.isPlanExpired = false;
        }
    }

    @Test
    public void renamingAFileWithADotInItsNameKeepsItsExtension() throws Exception {
        // Repeats the folder-and-upload steps of folderWithNotes, but with a file name holding two
        // dots.
        MyDeckFragment tab = myDeck(openDeck(freshUser(), "Deck#2024"));
        createFolder(tab, "Minutes " + System.nanoTime());
        RecyclerView folders = tab.requireView().findViewById(R.id.rvFilesList);
        for (int i = 0; i < 100 && folders.findViewHolderForAdapterPosition(0) == null; i++) SignedIn.settle(100);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens opened before
        folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_views).performClick();
        MyDeckFolderFiles folder = Robolectric.buildActivity(MyDeckFolderFiles.class, SignedIn.nextStarted(5000)).setup().get();
        SignedIn.settle(500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        folder.findViewById(R.id.actionUpload).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.actionUploadFile).performClick();
        // minutes.v2.txt: the rename below must keep only the last extension, .txt.
        File notes = new File(folder.getCacheDir(), "minutes.v2.txt");
        Files.write(notes.toPath(), "minutes of the second meeting".getBytes(UTF_8));
        Intent picker = shadowOf(folder).getNextStartedActivityForResult().intent;
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        Intent upload = null;
        for (int i = 0; i < 50 && upload == null; i++) {
            SignedIn.settle(100);
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The upload service is run by hand from its recorded start, as in folderWithNotes.
        Robolectric.buildService(MyDeckFileUploadsService.class, upload).create().startCommand(0, 1);
        RecyclerView.ViewHolder row = TmFilesJobTest.rowShowing(folder.findViewById(R.id.rvFilesList), R.id.tvFileName, "minutes.v2.txt");
        assertNotNull("the uploaded file is not listed", row);

        // The file's info button opens its preview; the preview's Info opens the info screen.
        row.itemView.findViewById(R.id.rlInfo).performClick();
        // The preview screen is built from the intent its info button started.
        FileViewerActivity viewer = Robolectric.buildActivity(FileViewerActivity.class, SignedIn.nextStarted(5000)).setup().get();
        viewer.findViewById(R.id.rlInfo).performClick();
        FileInfoActivity info = Robolectric.buildActivity(FileInfoActivity.class, SignedIn.nextStarted(5000)).setup().get();
        SignedIn.settle(500);
        Fragment infoTab = null;
        // The last FileInfoFragment of the info screen is taken; the click below needs one to be
        // found.
        for (Fragment f : info.getSupportFragmentManager().getFragments()) if (f instanceof com.torviro.troopmessenger.FileDeck.Fragment.FileInfoFragment) infoTab = f;
        // The edit icon opens the same name dialog used for folders.
        infoTab.requireView().findViewById(R.id.ivfilename_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newGroupName)).setText("agenda");
        dialog.findViewById(R.id.tvDone).performClick();
        String stored = null;
        // Up to 100 rounds of 100 ms, reading the first and only file's name from the server.
        for (int i = 0; i < 100 && !"agenda.txt".equals(stored); i++) {
            SignedIn.settle(100);
            stored = new JSONObject(call("https://api.chatapp.example/api/get-mydeck-sync-data", "workspace_id="
                    + MessengerApplication.Companion.getWORKSPACE_ID())).getJSONObject("data").getJSONArray("files").getJSONObject(0).getString("filename");
        }
        assertEquals("agenda.txt", stored);
    }

    /** A sub-folder renamed from its info screen, left before the server answers: the answer finds no screen and is let be. */
    @Test
    public void leavingAFolderInfoScreenBeforeTheRenameIsAnsweredKeepsTheAppRunning() throws Exception {
        // The email is kept because the second login below needs the same account.
        String email = freshUser(), name = "Projects " + System.nanoTime();
        MyDeckFolderFiles folder = folderWithNotes(email, name);
        TmFilesJobTest.rowShowing(folder.findViewById(R.id.rvFilesList), R.id.tvFileName, "notes.txt");
        // the user's other device makes a sub-folder in it
        JSONObject login = new JSONObject(call("https://www.chatapp.example/api/messenger/login",
                "username=" + email + "&password=" + URLEncoder.encode("Deck#2024", "UTF-8")));
        // Options for a socket.io client using only the WebSocket transport, with the login's api
        // key, uuid and platform 1 in the query and its access token in auth.
        IO.Options options = new IO.Options();
        options.transports = new String[] {WebSocket.NAME};
        options.query = "token=" + login.getJSONObject("user").getString("api_key") + "&user_id=" + login.getJSONObject("user").getString("uuid") + "&platform=1";
        options.auth = Collections.singletonMap("access_token", login.getJSONObject("tokens").getString("access_token"));
        // A separate connection stands in for the account's other device.
        Socket other = IO.socket("https://api.messaging-service.example", options).connect();
        CompletableFuture<Object[]> made = new CompletableFuture<>();
        // Creates sub-folder Specs under the new folder, and the acknowledgement completes the
        // future.
        other.emit("mydeck_create_sub_folder", new Object[] {new JSONObject().put("folder_name", "Specs")
                .put("parent_folder_id", folderNamed(name).getInt("folder_id"))
                .put("workspace_id", login.getJSONObject("user").getJSONArray("workspaces").getJSONObject(0).getString("workspace_id"))}, (Ack) made::complete);
        // Waits up to 10 seconds for the acknowledgement; get throws when none arrives in time.
        made.get(10, TimeUnit.SECONDS);
        other.disconnect();
        // Settles so the app receives the change and lists Specs in the open folder screen.
        SignedIn.settle(1000);
        TmFilesJobTest.rowShowing(folder.findViewById(R.id.rvFilesList), R.id.tvFileName, "Specs").itemView.findViewById(R.id.rlInfo).performClick();
        // The controller is kept so the info screen's lifecycle can be driven to destroy.
        ActivityController<FolderInfoActivity> info = Robolectric.buildActivity(FolderInfoActivity.class, SignedIn.nextStarted(5000)).setup();
        SignedIn.settle(500);
        Fragment infoTab = null;
        for (Fragment f : info.get().getSupportFragmentManager().getFragments()) if (f instanceof com.torviro.troopmessenger.FileDeck.Fragment.FolderInfoFragment) infoTab = f;
        // The edit icon opens the rename dialog, where the new name Specs v2 is typed and
        // confirmed.
        infoTab.requireView().findViewById(R.id.ivfilename_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.newGroupName)).setText("Specs v2");
        rename.findViewById(R.id.tvDone).performClick();
        // Back press and then pause, stop and destroy, before the rename's answer is handled.
        info.get().onBackPressed();
        info.pause().stop().destroy();
        // Up to 50 rounds of 100 ms for the server to hold the new name.
        for (int i = 0; i < 50 && folderNamed("Specs v2") == null; i++) SignedIn.settle(100);
        // An extra settle gives the late answer time to arrive with its screen gone; the test
        // fails if that throws.
        SignedIn.settle(500);
        assertNotNull("the server does not hold the new name", folderNamed("Specs v2"));
    }

    /** A folder's info screen is rebuilt after a rotation, with its info page showing the folder. */
    @Test
    public void aFolderInfoScreenSurvivesARotation() throws Exception {
        HomeActivity home = signIn(freshUser(), "Deck#2024");
        // A model with only folder_name set is enough for the info page's title.
        FolderModel folder = new FolderModel();
        folder.folder_name = "Specs";
        Navigation.Companion.openFolderInfo(home, folder, MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        // Set up and then recreated at once, as a rotation does.
        FolderInfoActivity info = Robolectric.buildActivity(FolderInfoActivity.class, SignedIn.nextStarted(5000)).setup().recreate().get();
        SignedIn.settle(500);
        // The rebuilt screen still shows the folder name from the intent.
        assertEquals("Specs", ((TextView) info.findViewById(R.id.tvFilename)).getText().toString());
    }

    /** A file's info screen is rebuilt after a rotation, with its info page showing the file. */
    @Test
    public void aFileInfoScreenSurvivesARotation() throws Exception {
        HomeActivity home = signIn(freshUser(), "Deck#2024");
        // Name, path and extension are set; the info screen shows the name without its extension.
        FileModel file = new FileModel();
        file.file_name = "notes.txt";
        file.file_path = "notes.txt";
        file.fileExtension = "txt";
        // The second argument is null here.
        Navigation.Companion.openFileInfo(home, null, file, MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID());
        FileInfoActivity info = Robolectric.buildActivity(FileInfoActivity.class, SignedIn.nextStarted(5000)).setup().recreate().get();
        SignedIn.settle(500);
        // notes.txt is shown as notes, without .txt.
        assertEquals("notes", ((TextView) info.findViewById(R.id.tvFilename)).getText().toString());
    }

    /** The File Deck screen is rebuilt after a rotation, with its My Files tab and folder list. */
    @Test
    public void theMyFilesTabSurvivesARotation() throws Exception {
        HomeActivity home = signIn(freshUser(), "Deck#2024");
        Navigation.Companion.openFileMyDeck(home, MessengerApplication.Companion.getWORKSPACE_ID(), MessengerApplication.Companion.getWORKSPACE_USERID(), true);
        ActivityController<FileDeckActivity> deck = Robolectric.buildActivity(FileDeckActivity.class, SignedIn.nextStarted(5000)).setup();
        ((androidx.viewpager.widget.ViewPager) deck.get().findViewById(R.id.vpFilesPager)).setCurrentItem(1);
        SignedIn.settle(500);
        // myDeck searches the recreated screen, so the tab found is the rebuilt one.
        MyDeckFragment tab = myDeck(deck.recreate().get());
        SignedIn.settle(500);
        // The rebuilt tab's folder list has its adapter set.
        assertNotNull(((RecyclerView) tab.requireView().findViewById(R.id.rvFilesList)).getAdapter());
    }
}
