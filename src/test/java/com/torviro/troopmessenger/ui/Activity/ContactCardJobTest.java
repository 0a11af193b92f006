/*
 * Swaps the contacts provider for a one-contact address book, then walks the attach-menu contact
 * flow. The contact picker lists the book, and the confirm screen's result is handed to the
 * picker, whose own result goes to the chat. The chat then sends a contact card, which the test
 * finds in alice's view of the conversation on the server. Last, it waits for bob's chat list to
 * hold the card with a server id and opens it in the viewer. Waiting and row lookup come from
 * ChatJobTest helpers, and the static name links the provider's rows to the assertions.
 */
package com.torviro.troopmessenger.ui.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.ui.chat.ChatActivity;
import com.torviro.troopmessenger.ui.chat.ChatJobTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * bob picks a phone contact from the chat's attach menu (MobileContactActivity, ContactSelectActivity), the
 * card reaches alice through the stub server, and tapping the card in the chat shows it in ContactViewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCardJobTest {
    /**
     * This is static because Robolectric creates the provider itself. The test sets a fresh value
     * before registering the provider, so query returns this run's name.
     */
    static String name;

    /** The device's address book: one contact with a mobile number and an e-mail address. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Rows are chosen by how the URI path ends: "phones" and "emails" give one data row each,
         * and any other path gives the contact row with id 7. data1 and data2 are
         * ContactsContract's raw number/address and type columns; phone type 2 is TYPE_MOBILE.
         * Selection and args are ignored, so each kind of query returns the same single row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            MatrixCursor rows;
            if (path.endsWith("phones")) {
                rows = new MatrixCursor(new String[] {"data1", "data2", "photo_thumb_uri"});
                rows.addRow(new Object[] {"+1 (555) 010-7788", "2", null});
            } else if (path.endsWith("emails")) {
                rows = new MatrixCursor(new String[] {"data1", "data2"});
                rows.addRow(new Object[] {"carl@contact.example", 1});
            } else {
                rows = new MatrixCursor(new String[] {"_id", "display_name", "photo_uri", "has_phone_number"});
                rows.addRow(new Object[] {7, name, null, "1"});
            }
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void bobSendsAliceAContactCardFromTheAttachMenu() throws Exception {
        name = "Carl Card" + System.nanoTime();
        // Registering under ContactsContract.AUTHORITY sends this process's contacts queries to
        // AddressBook. It must happen before the picker opens and queries the book.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();

        chat.findViewById(R.id.attachments).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickContact).performClick();
        Intent pick = SignedIn.nextStarted(5_000);
        assertNotNull("no contact picker opened", pick);
        assertEquals(MobileContactActivity.class.getName(), pick.getComponent().getClassName());
        MobileContactActivity picker = Robolectric.buildActivity(MobileContactActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.list);
        assertTrue("the address book is listed", ChatJobTest.waitFor(() -> ChatJobTest.row(list, name) != null, 5_000));
        ChatJobTest.row(list, name).performClick();
        picker.findViewById(R.id.actionNext).performClick();
        Intent confirm = SignedIn.nextStarted(5_000);
        assertNotNull("the chosen contact is not shown to confirm", confirm);
        ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, confirm).setup().get();
        select.findViewById(R.id.actionNext).performClick();
        // The confirm screen's result goes to the picker first, and the picker must then set
        // RESULT_OK itself. The picker's result, not the confirm screen's, is what the chat
        // receives for the pick intent.
        shadowOf(picker).receiveResult(confirm, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        String aliceWs = ChatJobTest.aliceWorkspace();
        // Waits up to 15 s. Of the messages holding the name, the last one is taken; its message
        // field is itself JSON that carries contact_number, and its type must be 2.
        assertTrue("alice got the card", ChatJobTest.waitFor(() -> ChatJobTest.aliceChatWithBob(aliceWs).contains(name), 15_000));
        JSONArray messages = new JSONArray(ChatJobTest.aliceChatWithBob(aliceWs));
        JSONObject card = null;
        for (int i = 0; i < messages.length(); i++) if (messages.getJSONObject(i).getString("message").contains(name)) card = messages.getJSONObject(i);
        assertEquals(2, card.getInt("message_type"));
        assertEquals("+1 (555) 010-7788", new JSONObject(card.getString("message")).getString("contact_number"));

        RecyclerView rows = chat.findViewById(R.id.chat_list);
        // A message_id above zero means the server's id has reached bob's own copy. The test waits
        // for that, then settles a second so the row is bound before it is tapped.
        assertTrue("bob's card has the server's id", ChatJobTest.waitFor(() -> chat.chatAdapter.snapshot().getItems().stream()
                .anyMatch(m -> m != null && m.message_type == 2 && m.message_id > 0 && m.message.contains(name)), 15_000));
        SignedIn.settle(1_000);
        ChatJobTest.row(rows, name).findViewById(R.id.contactDataHolder).performClick();
        Intent view = SignedIn.nextStarted(5_000);
        assertNotNull("the card does not open", view);
        assertEquals(ContactViewActivity.class.getName(), view.getComponent().getClassName());
        ContactViewActivity viewer = Robolectric.buildActivity(ContactViewActivity.class, view).setup().get();
        assertEquals(name, ((TextView) viewer.findViewById(R.id.tvContactName)).getText().toString());
        // The viewer should list two rows: the provider's one phone number and one e-mail address.
        assertEquals("its number and e-mail are listed", 2, ((RecyclerView) viewer.findViewById(R.id.rcvContactDetailsView)).getAdapter().getItemCount());
    }
}
