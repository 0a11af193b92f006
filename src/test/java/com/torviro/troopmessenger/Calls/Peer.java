package com.torviro.troopmessenger.Calls;

import android.content.Intent;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.SignedIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Test helper: the other party of a call, a seed user signed in on another device. It logs in over REST and opens its
 * own call socket to the stub server, keeps every event it receives, and answers through the same events the app uses.
 */
public final class Peer implements AutoCloseable {
    public final String workspaceId;
    public final String userId;
    private final Socket socket;
    private final List<Object[]> events = new ArrayList<>();

    private Peer(JSONObject user, JSONObject tokens) throws Exception {
        JSONObject ws = user.getJSONArray("workspaces").getJSONObject(0);
        workspaceId = ws.getString("workspace_id");
        userId = ws.getString("user_id");
        IO.Options opts = new IO.Options();
        opts.transports = new String[]{"websocket"};
        opts.query = "token=" + user.getString("api_key") + "&user_id=" + user.getString("uuid") + "&platform=3";
        opts.auth = java.util.Collections.singletonMap("access_token", tokens.getString("access_token"));
        socket = IO.socket("https://media.messaging-service.example", opts);
        socket.onAnyIncoming(args -> { synchronized (events) { events.add(args); } });
        CompletableFuture<Boolean> up = new CompletableFuture<>();
        socket.once(Socket.EVENT_CONNECT, a -> up.complete(true));
        socket.connect();
        up.get(10, TimeUnit.SECONDS);
    }

    public static Peer login(String email, String password) throws Exception {
        String body = new JSONObject().put("username", email).put("password", password).toString();
        Request req = new Request.Builder().url("https://api.messaging-service.example/api/messenger/login")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            JSONObject answer = new JSONObject(r.body().string());
            return new Peer(answer.getJSONObject("user"), answer.getJSONObject("tokens"));
        }
    }

    /** The first event of this name received (waiting up to ten seconds, while the device's main looper runs on), its first argument. */
    public JSONObject await(String event) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (events) {
                for (Object[] e : events) if (event.equals(e[0]) && e.length > 1) return (JSONObject) e[1];
            }
            SignedIn.settle(100); // what the device posts from its threads is handled, as a phone's main thread would
        }
        throw new AssertionError("no " + event + " reached " + userId);
    }

    /** Posts a REST request of this user's workspace and returns the answer. */
    public JSONObject post(String url, JSONObject data) throws Exception {
        data.put("workspace_id", workspaceId);
        Request req = new Request.Builder().url(url).post(RequestBody.create(data.toString(), MediaType.get("application/json"))).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** Emits an event of this user's workspace and returns the arguments of its ack. */
    public Object[] emit(String event, JSONObject data) throws Exception {
        data.put("workspace_id", workspaceId);
        CompletableFuture<Object[]> ack = new CompletableFuture<>();
        socket.emit(event, new Object[]{data}, (Ack) ack::complete);
        return ack.get(10, TimeUnit.SECONDS);
    }

    /**
     * Signs the app's own user in through SignedIn.as. The call socket, the media room and the call flags are statics
     * that outlive a test (SignedIn.as renews the chat socket only), so they are dropped first.
     */
    public static Intent signIn(String email, String password) throws InterruptedException {
        Socket old = MessengerApplication.Companion.getCallSocket();
        if (old != null) {
            old.off();
            old.disconnect();
            MessengerApplication.Companion.setCallSocket(null);
        }
        if (MediaRoom.isAlreadyStarted) MediaRoom.getInstance().release(false);
        Helper.isInCall = false;
        Helper.iscallPreview = false;
        CallService.Companion.setBridgeCall(false); // a new process has had no bridge call
        return SignedIn.as(email, password);
    }

    @Override
    public void close() {
        socket.disconnect();
    }
}
