/*
 * Checks message info and the full-text dialog in bob's chat with alice. The info helper builds a
 * MessageInfoActivity from a sent Messenger row, and tapMore opens a long row's full-message
 * dialog through its "....more" span. The tests send unique texts, then read state back through
 * the stub server's HTTP calls or through the started intents. The read-receipt test first routes
 * the picker's result into the chat by hand, so the next text carries the receipt flag.
 */
package com.torviro.troopmessenger.ui.chat;

import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceChatWithBob;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.aliceWorkspace;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.post;
import static com.torviro.troopmessenger.ui.chat.ChatJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;

import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Messenger;
import com.torviro.troopmessenger.ui.Activity.ReadReceiptUserSelectActvity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * bob asks alice for a read receipt on a text; its info shows when she got and read it, as the server tells. A
 * long text's row ends in "....more", which opens it whole, with its info and delete; the selection bar's info opens
 * the info of the one message selected.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageInfoJobTest {

    private static MessageInfoActivity info(ChatActivity chat, Messenger sent) throws Exception {
        // Builds the same intent the chat would send: the message row, entity_type 1, and bob's
        // workspace user and workspace ids taken from ChatActivity's static fields.
        Intent intent = new Intent(chat, MessageInfoActivity.class)
                .putExtra("message", sent).putExtra("entity_type", 1)
                .putExtra("workspace_userid", ChatActivity.WORKSPACEUSERID).putExtra("workspace_id", ChatActivity.WORKSPACEID);
        MessageInfoActivity activity = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
        // Gives the activity 2 seconds to load the receipt times before the caller reads its
        // views.
        SignedIn.settle(2_000);
        return activity;
    }

    /** Taps the "....more" that ends a long text's row; the full-message dialog opens. */
    private static Dialog tapMore(RecyclerView list, String words) throws Exception {
        // Finds the row by a text prefix; the caller passes the first 30 characters, which include
        // the nanoTime stamp.
        TextView shown = ChatJobTest.row(list, words).findViewById(R.id.txtMsg);
        Spanned text = (Spanned) shown.getText();
        ClickableSpan more = null;
        // URL spans are skipped; if several other clickable spans exist, the last one found is
        // kept.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) if (!(span instanceof URLSpan)) more = span;
        // Checks that the chosen span covers exactly the "....more" text before clicking it.
        assertEquals("....more", text.subSequence(text.getSpanStart(more), text.getSpanEnd(more)).toString());
        more.onClick(shown);
        SignedIn.settle(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLongTextOpensWholeWithItsInfoAndIsDeletedFromThere() throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // A nanoTime stamp plus 45 repeats of a 23-character phrase gives more than 1,000
        // characters, long enough to be cut short with "....more". The stamp also keeps texts from
        // earlier runs from matching.
        String words = "Minutes " + System.nanoTime() + " " + "item agreed and noted; ".repeat(45);
        // The trailing space left by the last repeat is trimmed before sending, so every later
        // comparison uses words.trim().
        ChatJobTest.send(chat, words.trim());
        Messenger sent = ChatJobTest.sentRow(chat, words.trim());
        assertTrue(waitFor(() -> ChatJobTest.row(list, words.substring(0, 30)) != null, 10_000));

        Dialog full = tapMore(list, words.substring(0, 30));
        // The dialog shows the whole text, not the shortened row.
        assertEquals(words.trim(), ((TextView) full.findViewById(R.id.message)).getText().toString());
        full.findViewById(R.id.messageInfo).performClick();
        Intent info = SignedIn.nextStarted(3_000);
        assertEquals(MessageInfoActivity.class.getName(), info.getComponent().getClassName());
        // Matched by message_id, which shows that the info screen receives the same message that
        // was sent.
        assertEquals(sent.message_id, ((Messenger) info.getSerializableExtra("message")).message_id);
        // Dismissed so the long press below reaches the chat list, not the dialog.
        full.dismiss();

        // The same info from the selection bar, with the row selected by a long press.
        ChatJobTest.row(list, words.substring(0, 30)).findViewById(R.id.view_item).performLongClick();
        chat.findViewById(R.id.groupMessageInfo).performClick();
        assertEquals(sent.message_id, ((Messenger) SignedIn.nextStarted(3_000).getSerializableExtra("message")).message_id);

        // The dialog is opened again because the earlier one was dismissed.
        tapMore(list, words.substring(0, 30)).findViewById(R.id.messageDelete).performClick();
        // Polls the server's conversation (entity_id 1) until the text's prefix no longer appears,
        // waiting up to 10 seconds.
        assertTrue("gone from bob's side on the server", waitFor(() -> !post("/api/get-conversation", new JSONObject()
                .put("workspace_id", ChatActivity.WORKSPACEID).put("entity_id", 1)).toString().contains(words.substring(0, 30)), 10_000));
    }

    @Test
    public void infoOfASentTextShowsAlicesReadTimeOnceSheReadsIt() throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        // bob asks alice to confirm reading his next text.
        chat.findViewById(R.id.iv_read_receipt).performClick();
        Intent pick = SignedIn.nextStarted(5_000);
        assertEquals(ReadReceiptUserSelectActvity.class.getName(), pick.getComponent().getClassName());
        // The picker is built by hand from the started intent; its result is passed back into the
        // chat with receiveResult.
        ReadReceiptUserSelectActvity picker = Robolectric.buildActivity(ReadReceiptUserSelectActvity.class, pick).setup().get();
        RecyclerView people = picker.findViewById(R.id.contactsList);
        assertTrue(waitFor(() -> ChatJobTest.row(people, "Alice Archer") != null, 10_000));
        ChatJobTest.row(people, "Alice Archer").findViewById(R.id.item).performClick();
        picker.findViewById(R.id.actionNext).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String words = "Read me " + System.nanoTime();
        ChatJobTest.send(chat, words);
        String aliceWs = aliceWorkspace();
        // Waits up to 15 seconds for alice's copy on the server before bob's local row is read.
        assertTrue(waitFor(() -> aliceChatWithBob(aliceWs).contains(words), 15_000));
        Messenger sent = ChatJobTest.sentRow(chat, words);

        JSONArray all = new JSONArray(aliceChatWithBob(aliceWs));
        JSONObject onServer = null;
        // Keeps the server row whose message equals the text exactly.
        for (int i = 0; i < all.length(); i++) if (words.equals(all.getJSONObject(i).getString("message"))) onServer = all.getJSONObject(i);
        assertEquals("alice is asked for a receipt", 1, onServer.getInt("is_read_receipt"));
        assertEquals(1, sent.is_read_receipt);
        // "..." is shown while no read time is known yet.
        assertEquals("not read yet", "...", info(chat, sent).binding.userReadTime.getText().toString());

        // Marks the text as read on alice's side, with sender_id 2 as the sender.
        post("/app/message-read", new JSONObject().put("workspace_id", aliceWs).put("is_group", 0).put("sender_id", 2)
                .put("message_id", sent.message_id));
        // A new info activity is built, because the first one loaded its times before the read was
        // posted.
        MessageInfoActivity read = info(chat, sent);
        assertNotEquals("...", read.binding.userReadTime.getText().toString());
        assertNotEquals("...", read.binding.userDeliverdTime.getText().toString());
    }

    /** alice is an orange member, and the workspace lets orange members be picked: bob can ask her for a receipt. */
    @Test
    public void anOrangeMemberCanBeAskedForAReadReceipt() throws Exception {
        ChatActivity chat = ChatJobTest.openAliceChatAsBob();
        // Changes bob's local user table for user_id 1 before the picker opens, so the picker
        // reads the new flag.
        MessengerApplication.Companion.getDataBase().getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE user SET is_orange_member = 1 WHERE workspace_id = ? AND user_id = 1", new Object[]{ChatActivity.WORKSPACEID});
        chat.findViewById(R.id.iv_read_receipt).performClick();
        ReadReceiptUserSelectActvity picker = Robolectric.buildActivity(ReadReceiptUserSelectActvity.class, SignedIn.nextStarted(5_000)).setup().get();
        RecyclerView people = picker.findViewById(R.id.contactsList);
        assertTrue(waitFor(() -> ChatJobTest.row(people, "Alice Archer") != null, 10_000));
    }
}
