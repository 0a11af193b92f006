package com.torviro.troopmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torviro.troopmessenger.ui.Login.LoginActivity;
import com.torviro.troopmessenger.ui.Login.RestoreActivity;
import com.torviro.troopmessenger.ui.main.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import io.socket.client.Socket;

import java.time.Duration;

/**
 * Test helper: signs a seed user in as a user does (login screen, then the restore screen, which restores by itself),
 * against the stub server, and waits for the next screens the app opens; calls the stub server and reads toasts for
 * the job tests.
 */
public final class SignedIn {
    private SignedIn() {
    }

    /** Logs in and waits for the restore; returns the intent of the home screen the restore opens. */
    public static Intent as(String email, String password) throws InterruptedException {
        endEarlierTests();
        // the chat socket is a static that outlives a test: the new user connects a socket of his own
        Socket left = MessengerApplication.Companion.getMSocket();
        if (left != null) {
            left.disconnect();
            MessengerApplication.Companion.setMSocket(null);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        Intent restore = nextStarted(20_000);
        assertNotNull("login opened no screen", restore);
        assertEquals(RestoreActivity.class.getName(), restore.getComponent().getClassName());
        Robolectric.buildActivity(RestoreActivity.class, restore).setup(); // the restore starts in onCreate
        Intent home = nextStarted(30_000);
        assertNotNull("restore opened no screen", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** The activities built since a sign-in, until they are destroyed. */
    private static final java.util.Set<android.app.Activity> RUNNING = new java.util.LinkedHashSet<>();
    private static android.app.Application watched;

    /**
     * Destroys the activities an earlier test built and left running, as the end of its process would: they held the
     * app's static handlers and windows, and took this test's messages and layouts.
     */
    private static void endEarlierTests() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        java.util.Set<Class<?>> ended = new java.util.HashSet<>();
        for (android.app.Activity left : new java.util.ArrayList<>(RUNNING)) {
            if (left.getApplication() == app) continue;
            RUNNING.remove(left);
            ended.add(left.getClass());
            android.app.Instrumentation end = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            boolean resumed = !(left instanceof androidx.lifecycle.LifecycleOwner) || ((androidx.lifecycle.LifecycleOwner) left)
                    .getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
            Runnable[] steps = {() -> { if (resumed) end.callActivityOnPause(left); },
                    () -> left.getWindowManager().removeViewImmediate(left.getWindow().getDecorView()),
                    () -> end.callActivityOnDestroy(left)};
            for (Runnable step : steps) {
                try {
                    step.run();
                } catch (RuntimeException gone) {
                    // never shown, or it reached what its test's process had
                }
            }
        }
        // a new process starts with the app's static handler registry empty: the ended screens' handlers leave it
        for (java.lang.reflect.Field holder : com.torviro.troopmessenger.Constants.HandlerHolder.class.getFields()) {
            try {
                Object handler = holder.get(null);
                if (handler != null && ended.contains(handler.getClass().getEnclosingClass())) holder.set(null, null);
            } catch (IllegalAccessException unreadable) {
                throw new AssertionError(unreadable);
            }
        }
        if (watched == app) return;
        watched = app;
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(android.app.Activity a, android.os.Bundle state) { RUNNING.add(a); }
            @Override public void onActivityDestroyed(android.app.Activity a) { RUNNING.remove(a); }
            @Override public void onActivityStarted(android.app.Activity a) { }
            @Override public void onActivityResumed(android.app.Activity a) { }
            @Override public void onActivityPaused(android.app.Activity a) { }
            @Override public void onActivityStopped(android.app.Activity a) { }
            @Override public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle state) { }
        });
    }

    /** Runs the main looper and its clock (letting the stub server's answers arrive) until the app starts an activity. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the clock follows the wait
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next; // not the permission prompt
            Thread.sleep(50);
        }
        return null;
    }

    /** Runs the main looper for a while, so that socket and REST answers are handled. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the clock follows the wait
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Calls the stub server's REST path (a POST when a form is given) and returns its answer. */
    public static String call(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://www.messenger.example" + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Signs up a new company's first user on the server (verified with the mailed code); the password is Fresh#2024. */
    public static String freshUser() throws Exception {
        String email = "s" + System.nanoTime() + "@fresh.example";
        org.json.JSONObject signup = new org.json.JSONObject(call("/api/company/sign-up",
                "user_email=" + email + "&company_name=Fresh&user_name=Sam+Fresh&password=Fresh%232024"));
        String code = new org.json.JSONObject(call("/mail?to=" + email, null)).getJSONArray("mails").getJSONObject(0).getString("code");
        call("/api/company/verify-otp", "token=" + signup.getString("verification_token") + "&code=" + code);
        return email;
    }

    /** The text of the last toast shown, or null. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getLatestToast() == null ? null : text(org.robolectric.shadows.ShadowToast.getLatestToast().getView());
    }

    /** All the text a view shows, its children's included. */
    public static String text(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(text(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The last code the stub server mailed to this address (its outbox, GET /mail). */
    public static String mailedCode(String email) throws Exception {
        try (java.io.InputStream in = new java.net.URL("https://www.chatapp.example/mail?to=" + java.net.URLEncoder.encode(email, "UTF-8")).openStream()) {
            org.json.JSONArray mails = new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("mails");
            return mails.getJSONObject(mails.length() - 1).getString("code");
        }
    }
}
