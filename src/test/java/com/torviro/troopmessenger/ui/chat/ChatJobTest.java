/*
 * Drives a signed-in user's chats end to end against the example servers. Screens are built with
 * Robolectric, and the other side is reached through plain HTTP posts (post) or a socket.io client
 * (aliceOnline). Most checks poll with waitFor: post and aliceChatWithBob read the server's copy
 * of a conversation, and row finds a list row by the text of its TextViews. openAliceChat opens
 * the chat from the home list as a user does. It waits until the seeded welcome text is bound, so
 * later row lookups start from a loaded list. Several helpers are public static and are used by
 * ChatCallsJobTest too.
 */
package com.torviro.troopmessenger.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Constants.TimeHelper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.SignedIn;
import com.torviro.troopmessenger.dataBase.Messenger;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * bob opens his chat with alice from the home list, reads it, sends and replies (the texts reach
 * alice through the stub server), mentions carol in the group, edits, recalls and deletes; alice's texts and edits pushed
 * by the server show in the open chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    /**
     * Posts a JSON body to the example API host plus path and parses the whole response as JSON.
     * HttpURLConnection throws on an error status, so a failed request surfaces as an IOException.
     */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.messenger.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** alice's workspace in Acme (company 1), from a login as the app does it. */
    public static String aliceWorkspace() throws Exception {
        // Logs in as alice through the same endpoint the app uses and picks the workspace whose
        // company_id is 1; it throws AssertionError if none matches.
        JSONObject user = post("/api/messenger/login", new JSONObject().put("username", "alice@acme.example").put("password", "Alice#2024"))
                .getJSONObject("user");
        JSONArray ws = user.getJSONArray("workspaces");
        for (int i = 0; i < ws.length(); i++) {
            if (ws.getJSONObject(i).getInt("company_id") == 1) return ws.getJSONObject(i).getString("workspace_id");
        }
        throw new AssertionError("alice has no Acme workspace");
    }

    /** alice's side of her chat with bob (user 2), as the server keeps it. */
    public static String aliceChatWithBob(String aliceWs) throws Exception {
        // Returns the messages array as text, so callers can test with contains; entity_id 2 is
        // bob's user id in this conversation.
        return post("/api/get-conversation", new JSONObject().put("workspace_id", aliceWs).put("entity_id", 2).put("conversation_entity", 1))
                .getJSONArray("messages").toString();
    }

    /**
     * Concatenates the text of every TextView in a view tree, depth first, each followed by a
     * newline. For example, TextViews "" and "Alice Archer" give "\nAlice Archer\n", so a search
     * wrapped in newlines matches only a TextView whose whole text is the name and which is not
     * the first text in the row. Other leaf views add nothing.
     */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Settles 200 ms before each check, so it always checks at least once, even for a zero
     * timeout. It returns false at timeout instead of throwing; an exception from the check
     * propagates.
     */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            SignedIn.settle(200);
            if (check.call()) return true;
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Signs bob in, and opens his chat with alice from the home list as a user does. */
    public static ChatActivity openAliceChatAsBob() throws Exception {
        return openAliceChat(SignedIn.as("bob@acme.example", "Bob#2024"));
    }

    /** Opens bob's chat with alice from the home screen that his sign-in opened. */
    public static ChatActivity openAliceChat(Intent home) throws Exception {
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        RecyclerView recent = homeActivity.findViewById(R.id.recentChatList);
        // her own row (a group's row may tell of her, "Alice Archer created the group")
        assertTrue("recent list shows alice", waitFor(() -> row(recent, "\nAlice Archer\n") != null, 15_000));
        row(recent, "\nAlice Archer\n").findViewById(R.id.item).performClick();
        // The first activity started after the click must be the chat; a null or other start fails
        // here.
        Intent open = SignedIn.nextStarted(5_000);
        assertNotNull("no chat opened", open);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Each poll scrolls to every item whose text is the welcome (the last match wins), so that
        // row gets bound before it is searched for.
        assertTrue("the chat shows alice's welcome", waitFor(() -> {
            RecyclerView list = chat.findViewById(R.id.chat_list);
            List<Messenger> items = chat.chatAdapter.snapshot().getItems();
            for (int i = 0; i < items.size(); i++) if ("Welcome to Acme, Bob!".equals(items.get(i).message)) list.scrollToPosition(i);
            return row(list, "Welcome to Acme, Bob!") != null;
        }, 20_000));
        return chat;
    }

    /** The row of a list whose text holds the words; the list scrolls through its rows, with a layout pass each. */
    public static View row(RecyclerView list, String words) {
        // Runs count + 1 passes. Each pass measures and lays the list out at its current size,
        // searches the bound children, then scrolls to the next position. With 3 items the checks
        // see: the current state, then after scrolling to 0, to 1 and to 2. It returns null if
        // none matches.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        // The extra pass at position == count only checks, after the scroll to the last item.
        for (int position = 0; position <= count; position++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(words)) return list.getChildAt(i);
            }
            if (position < count) list.scrollToPosition(position);
        }
        return null;
    }

    public static void send(ChatActivity chat, String words) {
        ((EditText) chat.findViewById(R.id.newMesg)).setText(words);
        chat.findViewById(R.id.sendMessage).performClick();
    }

    /** bob's row of a text he sent, once the server's message id has reached it. */
    public static Messenger sentRow(ChatActivity chat, String words) throws Exception {
        // A one-element array lets the lambda store its match, since a captured local must be
        // effectively final.
        Messenger[] sent = new Messenger[1];
        assertTrue("the server's id reaches bob's row", waitFor(() -> {
            // A matching row counts only once message_id is positive. If several rows match, the
            // last one in the snapshot wins.
            for (Messenger m : chat.chatAdapter.snapshot().getItems()) if (words.equals(m.message) && m.message_id > 0) sent[0] = m;
            return sent[0] != null;
        }, 10_000));
        return sent[0];
    }

    /** alice on her chat socket (online to the others), connected. */
    public static Socket aliceOnline() throws Exception {
        // The socket's query carries the login's api_key and uuid, and its auth map carries the
        // access token from the same login.
        JSONObject login = post("/api/messenger/login", new JSONObject().put("username", "alice@acme.example").put("password", "Alice#2024"));
        IO.Options options = new IO.Options();
        options.transports = new String[] {"websocket"};
        options.query = "token=" + login.getJSONObject("user").getString("api_key") + "&user_id=" + login.getJSONObject("user").get("uuid");
        options.auth = Collections.singletonMap("access_token", login.getJSONObject("tokens").getString("access_token"));
        // Only the websocket transport is allowed, and connect starts the handshake; the caller
        // must disconnect the returned socket.
        Socket alice = IO.socket("https://api.messaging-service.example", options).connect();
        // Up to 10 seconds for the handshake, failing the test otherwise.
        assertTrue(waitFor(alice::connected, 10_000));
        return alice;
    }

    /** alice sends bob a text through the server's REST fallback; returns its message id. */
    public static long aliceSendsBob(String words) throws Exception {
        // The REST send takes alice as sender 1 and bob as receiver 2 with message_type 0. On
        // failure the assertion shows the whole response.
        JSONObject sent = post("/app/send-message", new JSONObject().put("workspace_id", aliceWorkspace()).put("sender_id", 1)
                .put("receiver_id", 2).put("entity", 1).put("message", words).put("message_type", 0));
        assertTrue(sent.toString(), sent.getBoolean("success"));
        return sent.getLong("message_id");
    }

    @Test
    public void bobOpensHisChatWithAliceAndSendsHerAText() throws Exception {
        ChatActivity chat = openAliceChatAsBob();
        assertEquals("Alice Archer", ((TextView) chat.findViewById(R.id.user_name)).getText().toString());
        // A text of only spaces is sent, and the box must still hold it afterwards.
        send(chat, "   ");
        SignedIn.settle(1_000);
        assertEquals("a blank text stays in the box", "   ", ((EditText) chat.findViewById(R.id.newMesg)).getText().toString());
        // No own row of message_type 0 may hold a blank text; rows of other types or by others
        // pass.
        for (Messenger m : chat.chatAdapter.snapshot().getItems()) assertTrue("and is not sent", m.message_type != 0 || m.isMine != 1 || !m.message.trim().isEmpty());

        // The nanoTime suffix keeps the text unique across runs, so contains checks cannot match
        // an old message; later tests do the same.
        String words = "Lunch at noon? " + System.nanoTime();
        send(chat, words);
        // The box clears on a real send; the server check then proves delivery.
        assertEquals("", ((EditText) chat.findViewById(R.id.newMesg)).getText().toString());
        String aliceWs = aliceWorkspace();
        assertTrue("alice got the message", waitFor(() -> aliceChatWithBob(aliceWs).contains(words), 15_000));
        assertTrue("the message shows in bob's chat", waitFor(() -> row(chat.findViewById(R.id.chat_list), words) != null, 10_000));
    }

    @Test
    public void aTextAliceSendsShowsInTheOpenChatAndBobRepliesToIt() throws Exception {
        ChatActivity chat = openAliceChatAsBob();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        String question = "Did you get the file? " + System.nanoTime();
        long questionId = aliceSendsBob(question);
        assertTrue("alice's text arrives in the open chat", waitFor(() -> row(list, question) != null, 15_000));
        SignedIn.settle(1_000); // the rows re-load as its marks come in, which drops a selection made before

        // A long click on the row opens the action bar for that message.
        row(list, question).findViewById(R.id.view_item).performLongClick();
        SignedIn.settle(300);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.actionsHolder).getVisibility());
        chat.findViewById(R.id.actionReply).performClick();
        SignedIn.settle(300);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.replayMessageHolder).getVisibility());
        String answer = "Yes, thanks " + System.nanoTime();
        send(chat, answer);

        String aliceWs = aliceWorkspace();
        assertTrue("alice got the reply", waitFor(() -> aliceChatWithBob(aliceWs).contains(answer), 15_000));
        // Reads alice's conversation once more, finds the reply by its exact text, and checks that
        // it points back to the question's id.
        JSONArray messages = new JSONArray(aliceChatWithBob(aliceWs));
        JSONObject reply = null;
        for (int i = 0; i < messages.length(); i++) if (answer.equals(messages.getJSONObject(i).getString("message"))) reply = messages.getJSONObject(i);
        assertEquals(1, reply.getInt("is_reply"));
        assertEquals(questionId, reply.getLong("original_message_id"));
    }

    @Test
    public void bobMentionsCarolInTheGroupAndAliceGetsIt() throws Exception {
        // The home screen is set up only for its sign-in side effects; the group chat is then
        // opened directly from an intent.
        Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup();
        SignedIn.settle(1500);
        // The extras name group 1 with entity_type 2, the same conversation type the server query
        // below uses.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("entity_id", "1").putExtra("entity_type", 2)
                .putExtra("workspace_id", MessengerApplication.Companion.getWORKSPACE_ID()).putExtra("workspace_userid", "2");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        EditText box = chat.findViewById(R.id.newMesg);
        ListView people = chat.findViewById(R.id.listView);
        // Each poll clears the box and inserts "@Car" again, so the mention lookup runs on a fresh
        // edit. It passes once the list is visible and its first suggestion reads "Carol Chen".
        assertTrue("typing @Car offers carol", waitFor(() -> {
            box.setText("");
            box.getText().insert(0, "@Car");
            return people.getVisibility() == View.VISIBLE && people.getAdapter() != null && people.getAdapter().getCount() > 0
                    && "Carol Chen".equals(((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.txtUsername)).getText().toString());
        }, 10_000));
        // Picking the first suggestion replaces the typed part with the full name and a trailing
        // space.
        people.performItemClick(null, 0, 0);
        assertEquals("@Carol Chen ", box.getText().toString());
        String words = "see the plan " + System.nanoTime();
        box.getText().append(words);
        chat.findViewById(R.id.sendMessage).performClick();
        // The check reads the group from alice's side and expects the mention and the text joined
        // by that space.
        JSONObject group = new JSONObject().put("workspace_id", aliceWorkspace()).put("entity_id", 1).put("conversation_entity", 2);
        assertTrue("alice got the mention", waitFor(() -> post("/api/get-conversation", group).getJSONArray("messages").toString()
                .contains("@Carol Chen " + words), 15_000));
    }

    @Test
    public void bobRecallsHisTextAndDeletesAlicesForHimself() throws Exception {
        ChatActivity chat = openAliceChatAsBob();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        String mine = "Wrong chat, sorry " + System.nanoTime();
        send(chat, mine);
        String aliceWs = aliceWorkspace();
        assertTrue(waitFor(() -> aliceChatWithBob(aliceWs).contains(mine), 15_000));
        // Waits for the server id to reach the row; recall acts through that id, so recalling
        // earlier could act on an unsent row.
        sentRow(chat, mine);
        assertTrue(waitFor(() -> row(list, mine) != null, 10_000));

        row(list, mine).findViewById(R.id.view_item).performLongClick();
        chat.findViewById(R.id.actionRecall).performClick();
        // Polls until alice's copy of the text has status 2 on the server.
        assertTrue("the server marks it recalled for alice", waitFor(() -> {
            JSONArray all = new JSONArray(aliceChatWithBob(aliceWs));
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("message").equals(mine)) return all.getJSONObject(i).getInt("status") == 2;
            }
            return false;
        }, 15_000));
        assertTrue("bob's chat no longer shows the text", waitFor(() -> row(list, mine) == null, 10_000));
        // The trailing newline requires a TextView whose text ends exactly with the recall notice.
        assertTrue("but says he recalled it", waitFor(() -> row(list, "You recalled this message\n") != null, 10_000));

        String hers = "Old news " + System.nanoTime();
        aliceSendsBob(hers);
        assertTrue(waitFor(() -> row(list, hers) != null, 15_000));
        row(list, hers).findViewById(R.id.view_item).performLongClick();
        chat.findViewById(R.id.actionDelete).performClick();
        // Bob's side is read with the chat's own workspace id and entity 1, alice's id, without
        // conversation_entity. Delete must remove the text there only.
        assertTrue("gone from bob's side of the chat on the server", waitFor(() -> !post("/api/get-conversation",
                new JSONObject().put("workspace_id", ChatActivity.WORKSPACEID).put("entity_id", 1)).getJSONArray("messages").toString().contains(hers), 10_000));
        assertTrue("alice still has it", aliceChatWithBob(aliceWs).contains(hers));
        assertTrue("and bob's chat no longer shows it", waitFor(() -> row(list, hers) == null, 10_000));
    }

    @Test
    public void bobEditsHisTextAndAliceGetsTheEditButHersStaysHers() throws Exception {
        ChatActivity chat = openAliceChatAsBob();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        EditText box = chat.findViewById(R.id.newMesg);
        // A long click on alice's welcome followed by Edit must toast "Not applicable" and leave
        // the box empty.
        row(list, "Welcome to Acme, Bob!").findViewById(R.id.view_item).performLongClick();
        chat.findViewById(R.id.actionEdit).performClick();
        assertEquals("alice's text is not bob's to edit", "Not applicable", SignedIn.toast());
        assertEquals("", box.getText().toString());

        String draft = "Agenda v1 " + System.nanoTime();
        send(chat, draft);
        sentRow(chat, draft);
        assertTrue(waitFor(() -> row(list, draft) != null, 10_000));
        row(list, draft).findViewById(R.id.view_item).performLongClick();
        chat.findViewById(R.id.actionEdit).performClick();
        // Editing one's own text loads it into the box. Sending from there replaces the text
        // instead of adding one.
        assertEquals("the text comes back to the box", draft, box.getText().toString());
        String edited = "Agenda v2 " + System.nanoTime();
        send(chat, edited);
        String aliceWs = aliceWorkspace();
        // The edit must appear in alice's copy of the chat and the old text must be gone from it,
        // not kept as a second message.
        assertTrue("alice's side holds the edit in place of the text", waitFor(() -> {
            String hers = aliceChatWithBob(aliceWs);
            return hers.contains(edited) && !hers.contains(draft);
        }, 15_000));
        assertTrue("and bob's chat shows it", waitFor(() -> row(list, edited) != null && row(list, draft) == null, 10_000));
    }

    @Test
    public void aliceEditsHerTextAndBobsOpenChatShowsTheEdit() throws Exception {
        ChatActivity chat = openAliceChatAsBob();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        String draft = "Meet at 3 " + System.nanoTime();
        long id = aliceSendsBob(draft);
        assertTrue(waitFor(() -> row(list, draft) != null, 15_000));

        // Alice's socket opens only after her text is shown, and the finally block disconnects it
        // even if the edit check fails.
        Socket alice = aliceOnline();
        try {
            String edited = "Meet at 4 " + System.nanoTime();
            alice.emit("edit_message", new JSONObject().put("workspace_id", aliceWorkspace()).put("message_id", id).put("message", edited));
            assertTrue("bob's chat shows the edit", waitFor(() -> row(list, edited) != null && row(list, draft) == null, 15_000));
        } finally {
            alice.disconnect();
        }
    }

    @Test
    public void theHeaderFollowsAliceTypingAndLeavingAndTheGroupsNewName() throws Exception {
        // Alice connects before bob opens the chat, so the header can show her as available. Her
        // listener records every typing event bob sends.
        Socket alice = aliceOnline();
        List<String> heard = Collections.synchronizedList(new java.util.ArrayList<>());
        alice.on("typing", a -> heard.add(a[0].toString()));
        String aliceWs = aliceWorkspace(), name = "Header crew " + System.nanoTime();
        // The group is made before bob signs in, so it is already in his recent list when the home
        // screen loads.
        String groupId = post("/app/create-group-new", new JSONObject().put("workspace_id", aliceWs).put("created_by", 1).put("group_name", name)
                .put("group_members", "[{\"user_id\":2}]")).getJSONObject("group_data").getString("group_id");
        Intent home = SignedIn.as("bob@acme.example", "Bob#2024");
        ChatActivity chat = openAliceChat(home);
        TextView status = chat.findViewById(R.id.typingStatus);
        assertTrue("alice shows available", waitFor(() -> "Available".equals(status.getText().toString()), 10_000));
        alice.emit("typing", new JSONObject().put("workspace_id", aliceWs).put("user_id", 1).put("receiver_id", 2).put("is_group", 0).put("typing", 1));
        assertTrue("and typing", waitFor(() -> "typing...".equals(status.getText().toString()), 10_000));
        ((EditText) chat.findViewById(R.id.newMesg)).setText("Hi");
        // Typing in bob's box must send typing 1 and later typing 0. The first recorded event must
        // be the 1, which fixes the order.
        assertTrue("bob's typing reaches alice, and its end", waitFor(() -> heard.toString().contains("\"typing\":0"), 10_000));
        assertTrue(heard.get(0).contains("\"typing\":1"));
        // Disconnecting alice must turn the header into her last-seen time.
        alice.disconnect();
        assertTrue("alice gone shows her last seen", waitFor(() -> status.getText().toString().startsWith("Last seen "), 10_000));

        // A second home screen is built from the same sign-in intent to reach the new group's row.
        RecyclerView recent = Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.recentChatList);
        assertTrue(waitFor(() -> row(recent, name) != null, 15_000));
        row(recent, name).findViewById(R.id.item).performClick();
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, SignedIn.nextStarted(5_000)).setup().get();
        // The update sends payload 1 with a new group_name to the open group chat.
        post("/app/update-group-data", new JSONObject().put("workspace_id", aliceWs).put("group_id", groupId).put("payload", 1).put("group_name", name + " renamed"));
        assertTrue("the open group chat takes the new name", waitFor(() -> (name + " renamed").equals(((TextView) group.findViewById(R.id.user_name)).getText().toString()), 10_000));
    }

    /** alice removes bob from the group he has open, whose row the app then deletes; the composer hides, the header keeps the name. */
    @Test
    public void aRemovedMembersHeaderKeepsTheGroupsName() throws Exception {
        String aliceWs = aliceWorkspace(), name = "Quay crew " + System.nanoTime();
        String groupId = post("/app/create-group-new", new JSONObject().put("workspace_id", aliceWs).put("created_by", 1).put("group_name", name)
                .put("group_members", "[{\"user_id\":2}]")).getJSONObject("group_data").getString("group_id");
        RecyclerView recent = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get()
                .findViewById(R.id.recentChatList);
        assertTrue(waitFor(() -> row(recent, name) != null, 15_000));
        row(recent, name).findViewById(R.id.item).performClick();
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, SignedIn.nextStarted(5_000)).setup().get();
        TextView header = group.findViewById(R.id.user_name);
        assertTrue(waitFor(() -> name.equals(header.getText().toString()), 10_000));
        // The update sends payload 7 with group_members 2, bob's id, to the group he has open.
        post("/app/update-group-data", new JSONObject().put("workspace_id", aliceWs).put("group_id", groupId).put("payload", 7).put("group_members", 2));
        assertTrue("bob's composer hides", waitFor(() -> group.findViewById(R.id.newMesgHolder).getVisibility() == View.GONE, 10_000));
        // Settles a little longer, so a late header change would still be seen before the name is
        // checked.
        SignedIn.settle(500);
        assertEquals(name, header.getText().toString());
    }

    /**
     * The oldest row (bob's thanks) heads its day with its label, the device's date of the row's India
     * time (on a device in a zone where that is another day); the selection bar counts the rows; info is for one's own.
     */
    @Test
    public void theDayLabelHeadsItsFirstRowAndTheSelectionBarCounts() throws Exception {
        // The snapshot's last item is the oldest row; its created_at is taken before any zone
        // change.
        List<Messenger> first = openAliceChatAsBob().chatAdapter.snapshot().getItems();
        String india = first.get(first.size() - 1).created_at;
        TimeZone zone = TimeZone.getDefault();
        // Characters 11 to 12 of created_at are read as the India hour. Before 17 the zone becomes
        // UTC−12 (Etc/GMT+12 uses the inverted sign), otherwise UTC+14. For example, 10:00 India
        // is 04:30 UTC, which is 16:30 of the day before at UTC−12. 20:00 India is 14:30 UTC,
        // which is 04:30 of the next day at UTC+14.
        TimeZone.setDefault(TimeZone.getTimeZone(Integer.parseInt(india.substring(11, 13)) < 17 ? "Etc/GMT+12" : "Etc/GMT-14"));
        ChatActivity chat;
        try {
            chat = openAliceChatAsBob();
            // The expected label comes from the app's own conversion of India time to local time
            // and its own date formatting.
            String day = TimeHelper.getInstance().getMessagesDatesWith(Helper.Companion.indiaTimeTolocalTime1(india));
            TextView label = row(chat.findViewById(R.id.chat_list), "Thanks Alice").findViewById(R.id.chatNotificationLable);
            assertTrue(label.isShown());
            assertEquals(day, label.getText().toString());
            // Proves the zone change moved the date, so the label test is not passing on India's
            // own day.
            assertNotEquals("India's day", TimeHelper.getInstance().getMessagesDatesWith(india), day);
        } finally {
            // The default zone is restored even on failure, because it is shared by every later
            // test in the JVM.
            TimeZone.setDefault(zone);
        }
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // The welcome row is not first in its day, so its label stays hidden.
        assertFalse(row(list, "Welcome to Acme, Bob!").findViewById(R.id.chatNotificationLable).isShown());

        row(list, "Welcome to Acme, Bob!").findViewById(R.id.view_item).performLongClick();
        row(list, "Thanks Alice").findViewById(R.id.view_item).performClick();
        SignedIn.settle(500);
        assertEquals("2", ((TextView) chat.findViewById(R.id.select_message_count)).getText().toString());
        // A second click deselects the thanks row, leaving only alice's welcome selected; info
        // must then start nothing within a second.
        row(list, "Thanks Alice").findViewById(R.id.view_item).performClick();
        SignedIn.settle(500);
        chat.findViewById(R.id.groupMessageInfo).performClick();
        assertNull("no info for alice's message", SignedIn.nextStarted(1_000));
    }

    /** Texts alice sends while bob is on the home list raise the count on her row, the count the chat's unread divider tells. */
    @Test
    public void alicesUnreadTextsCountOnHerHomeRow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignedIn.as("bob@acme.example", "Bob#2024")).setup().get();
        RecyclerView recent = home.findViewById(R.id.recentChatList);
        assertTrue("recent list shows alice", waitFor(() -> row(recent, "\nAlice Archer\n") != null, 15_000));
        SignedIn.settle(2_000);
        // The count is read after the row has settled; an empty badge counts as zero.
        String before = ((TextView) row(recent, "\nAlice Archer\n").findViewById(R.id.unreadMesgCount)).getText().toString();
        aliceSendsBob("Crane slot booked " + System.nanoTime());
        String last = "Gate closes at six " + System.nanoTime();
        aliceSendsBob(last);
        // The expected badge is the earlier count plus the two texts just sent, for example "3"
        // becomes "5".
        String count = String.valueOf((before.isEmpty() ? 0 : Integer.parseInt(before)) + 2);
        // The row is looked up by the last text, so the check waits until the row shows her newest
        // message and the raised count together.
        assertTrue("alice's row counts her two more unread texts (" + before + " before)", waitFor(() -> row(recent, last) != null
                && count.equals(((TextView) row(recent, last).findViewById(R.id.unreadMesgCount)).getText().toString()), 15_000));
    }
}
