/*
 * Saves a list of History entries to an app-private file with Java serialization and reads it back
 * as an untyped object. Both methods share one fixed file name, so a read returns what the last
 * write stored.
 */
package com.torviro.troopmessenger.cache;

import android.content.Context;

import com.torviro.troopmessenger.activity.chat.recent.History;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class HistoryCache {

    public static final String HISTORY_CACHE_KEY = "com_torviro_troopmessenger_history";

    private static final HistoryCache ourInstance = new HistoryCache();

    public static HistoryCache getInstance() {
        return ourInstance;
    }

    private HistoryCache() {
    }

    /**
     * Callers must cast the result; a missing file throws from openFileInput, and nested finally
     * blocks close both streams even when deserializing fails.
     */
    public static Object readCachedFile(Context context) throws IOException, ClassNotFoundException {
        FileInputStream fis = context.openFileInput(HISTORY_CACHE_KEY);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            try {
                Object object = ois.readObject();
                return object;
            } finally {
                ois.close();
            }
        } finally {
            fis.close();
        }
    }

    public static void createCachedFile(Context context,List<History> list) throws IOException {
        // An empty list writes nothing, leaving any earlier file in place.
        for (History history : list){
            FileOutputStream fos = context.openFileOutput(HISTORY_CACHE_KEY, Context.MODE_PRIVATE);
            ObjectOutputStream ois = new ObjectOutputStream(fos);
            ois.writeObject(list);
            ois.close();
            fos.close();
        }
    }
}
