/*
 * Runs the contacts sync from the home screen through to the synced list against the live contact
 * library. Setup opens the sync screen through the home icon and installs a fake device contacts
 * provider. The test then waits for the workspace's users to be listed, taps sync, and checks both
 * the phone tab and the address book stored on the server. DeviceContacts answers with the same
 * single row whatever is asked, so the app sees exactly one phone contact.
 */
package com.torviro.troopmessenger.contactsApp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.contactlibrary.api.modals.ContactData;
import com.torviro.contactlibrary.utils.AppUtils;
import com.torviro.contactlibrary.utils.LocalPreferances;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.contactsApp.activity.SyncContactsActivity;
import com.torviro.troopmessenger.contactsApp.activity.TMContactListActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Sync the phone's contacts into the contact library's address book. */
@RunWith(RobolectricTestRunner.class)
public class SyncContactsJobTest {

    /** The phone's address book: one contact, with a number. */
    public static class DeviceContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection, arguments and order, and returns the same row for any query.
         * The row holds seven values, so the caller's projection must name exactly seven columns
         * in this order, or MatrixCursor.addRow throws IllegalArgumentException.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            rows.addRow(new Object[] {7L, "lookup-joe", "Joe Plumber", Phone.CONTENT_ITEM_TYPE, "555 000 1111", Phone.TYPE_MOBILE, null});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Intent started by the home icon. It is kept from setup so the test can build the sync screen
     * from it.
     */
    private Intent syncScreen;

    /** Carol taps the contacts app on her home screen: the contact library registers her and the sync screen opens. */
    @Before
    public void openTheContactsFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("carol@acme.example", "Carol#2024")).setup().get();
        SignedIn.settle(1000);
        // Drains the activities the home screen started while settling, so the next started
        // activity read is the one the icon click opens.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        LocalPreferances.INSTANCE.putAccessToken(""); // not registered on this device yet
        home.findViewById(R.id.contacts_app_icon).performClick();
        // Waits up to 10 s for the screen the icon starts.
        syncScreen = SignedIn.nextStarted(10_000);
        assertNotNull("the contacts app opened no screen", syncScreen);
        assertEquals(SyncContactsActivity.class.getName(), syncScreen.getComponent().getClassName());
        // The default passed is true, so this passes only when the extra is present and false.
        assertFalse(syncScreen.getBooleanExtra("isHome", true));
        // The fake provider is registered under the contacts authority before the sync activity is
        // built, so the app's contact reads reach DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void phoneContactsGoToTheAddressBookAndTheListOpens() throws Exception {
        // Granting the permission up front keeps the sync screen from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SyncContactsActivity sync = Robolectric.buildActivity(SyncContactsActivity.class, syncScreen).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the screens opened before this one
        RecyclerView workspace = sync.findViewById(R.id.contatcs_recylerview);
        String rows = "";
        // The first pass checks an empty string, so the loop settles at least once. The rows are
        // read again after each 50 ms settle, for up to 10 s.
        for (int i = 0; i < 200 && !rows.contains("Bob Baker"); i++, rows = SignedIn.text(workspace)) SignedIn.settle(50);
        assertTrue("the sync screen lists the workspace's users: " + rows, rows.contains("Alice Archer") && rows.contains("Bob Baker"));

        sync.findViewById(R.id.sync_btn).performClick(); // the phone's job scheduler runs the sync job
        // The sync job gets 20 s to start the list screen, twice the wait used for ordinary screen
        // changes.
        Intent next = SignedIn.nextStarted(20_000);
        assertNotNull("the synced list opens", next);
        assertEquals(TMContactListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sync.isFinishing());
        TMContactListActivity list = Robolectric.buildActivity(TMContactListActivity.class, next).setup().get();
        RecyclerView phone = list.findViewById(R.id.contatcs_recylerview);
        // Waits up to 10 s for the adapter to fill. Its count must then equal the static list the
        // activity built.
        for (int i = 0; i < 200 && phone.getAdapter().getItemCount() == 0; i++) SignedIn.settle(50);
        assertEquals("the phone tab shows the address book", TMContactListActivity.phoneContactList.size(), phone.getAdapter().getItemCount());
        assertTrue(TMContactListActivity.phoneContactList.stream().anyMatch(c -> "Joe Plumber".equals(c.getName())));

        // Reads the address book straight from the contact library's API, using the access token
        // saved during registration, without going through the UI.
        List<ContactData> book = AppUtils.INSTANCE.getApiService()
                .listContacts("Bearer " + LocalPreferances.INSTANCE.getAccessToken(), "").execute().body().getContacts();
        // Counting rather than checking for presence also catches a contact stored twice.
        int joes = 0;
        for (ContactData c : book) if ("Joe Plumber".equals(c.getName())) joes++;
        assertEquals("the phone contact is stored once", 1, joes);
        for (String user : new String[] {"Alice Archer", "Bob Baker"}) { // the workspace's users, the app tab's
            // Each workspace user must appear exactly once with an app contact whose ref_id is
            // non-empty.
            assertEquals(user + " is an app contact once", 1, book.stream().filter(c -> user.equals(c.getName())
                    && c.getAppContact() != null && !c.getAppContact().getRef_id().isEmpty()).count());
        }
    }
}
