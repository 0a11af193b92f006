/*
 * Stands in for com.google.firebase.appindexing.FirebaseAppIndex (Firebase App Indexing, a Google
 * service that is not served and does not run here): a plain stand-in that keeps the app's
 * entries in memory, by URL, instead of the device's on-device index.
 */
package com.google.firebase.appindexing;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {

    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();
    private final Map<String, Indexable> entries = new LinkedHashMap<>();

    public static FirebaseAppIndex getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) entries.put(indexable.getUrl(), indexable);
    }

    public synchronized void removeAll() {
        entries.clear();
    }
}
