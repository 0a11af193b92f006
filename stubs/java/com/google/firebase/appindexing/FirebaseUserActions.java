/*
 * Stands in for com.google.firebase.appindexing.FirebaseUserActions (Firebase App Indexing, a
 * Google service that is not served and does not run here): a plain stand-in that logs the
 * actions the app starts and ends and sends them nowhere.
 */
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

public class FirebaseUserActions {

    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance(Context context) {
        return INSTANCE;
    }

    public void start(Action action) {
        Log.d("FirebaseUserActions", "start " + action);
    }

    public void end(Action action) {
        Log.d("FirebaseUserActions", "end " + action);
    }
}
