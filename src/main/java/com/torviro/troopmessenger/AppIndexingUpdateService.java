/*
 * Adds one fixed note entry to Firebase App Indexing, but only while the saved "loginStatus" flag
 * is true. enqueueWork stores the caller's context and the preferences in static fields and queues
 * the job only when logged in. onHandleWork then reads those static fields again, checks the flag
 * a second time, builds the entry and passes it to update. Because the context is held statically,
 * onHandleWork relies on enqueueWork having run earlier in the same process.
 */
package com.torviro.troopmessenger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;

import java.util.ArrayList;

public class AppIndexingUpdateService extends JobIntentService {

    /**
     * JobIntentService expects the same job id every time work for this service class is queued.
     */
    private static final int UNIQUE_JOB_ID = 12011;
    private static Context context;
    private static SharedPreferences sharedPreferences;
    public static void enqueueWork(Context context) {
        AppIndexingUpdateService.context = context;
        sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger"+"_SP",0);
        if (sharedPreferences.getBoolean("loginStatus",false))
        {
            enqueueWork(context,AppIndexingUpdateService.class, UNIQUE_JOB_ID, new Intent());
        }
    }


    @Override
    protected void onHandleWork(Intent intent) {

        // If the process was restarted, the static context is null and this refresh is skipped, so
        // the check below decides using whatever preferences object is still held.
        if (AppIndexingUpdateService.context != null) {
            sharedPreferences = AppIndexingUpdateService.context.getSharedPreferences("com.torviro.troopmessenger" + "_SP", 0);
        }

        // A null preferences object or a logged-out flag means nothing is indexed.
        if (sharedPreferences != null && sharedPreferences.getBoolean("loginStatus", false)) {


            ArrayList<Indexable> pMessageIndexables = new ArrayList<>();


            Indexable pMessage1 = Indexables.noteDigitalDocumentBuilder()
                    .setUrl("https://www.chatapp.example/messenger")
                    .setName("TroopMessenger")
                    .setText("troopmessenger")
                    .setImage("https://www.chatapp.example/img/home-images/logo.svg")
                    .build();

            pMessageIndexables.add(pMessage1);

            if (pMessageIndexables.size() > 0) {
                Indexable[] pMessageIndexableArrays = new Indexable[pMessageIndexables.size()];

                pMessageIndexableArrays = pMessageIndexables.toArray(pMessageIndexableArrays);

                // The static context is passed here, not the service itself.
                FirebaseAppIndex.getInstance(AppIndexingUpdateService.context).update(pMessageIndexableArrays);
            }
        }
    }
}
