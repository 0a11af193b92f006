/*
 * Restores recent message history from the server into the local database as a queued
 * IntentService job. onHandleIntent needs the login flag, a non-null intent and connectivity, and
 * stops the service if any is missing. It then sends what 1 to the main activity UI and runs
 * SyncrThred, whose reply updateUI stores. Failures send what 4.
 */
package com.torviro.troopmessenger.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.apiHelper.ApiHelper;
import com.torviro.troopmessenger.database.ConversationTable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceRestoreMesssages extends IntentService {

    ConversationTable conversationTable;
    SharedPreferences sharedPreferences;

    public ServiceRestoreMesssages() {
        super("ServiceRestoreMesssages");

    }

    @Override
    protected void onHandleIntent(final Intent intentData) {

        try {
            // SyncrThred reads IDENTITY_KEYS from this field, so it must be set before run is
            // called.
            sharedPreferences = getSharedPreferences("com.torviro.troopmessenger_SP", Context.MODE_PRIVATE);
            if(sharedPreferences.getBoolean("loginStatus",false)) {
                if (conversationTable == null) {
                    conversationTable = ConversationTable.getInstance(ServiceRestoreMesssages.this);
                }
                if (intentData != null) {
                    // Without connectivity the service stops and the UI receives neither what 1
                    // nor what 4.
                    boolean isconnected = Helper.getConnectivityStatus(this);
                    if (isconnected) {
                        if (HandlerHolder.mainActivityUiHandler != null)
                            HandlerHolder.mainActivityUiHandler.sendEmptyMessage(1);
                        // The fetch runs on this worker thread, so the messages are stored before
                        // onHandleIntent returns.
                        new ServiceRestoreMesssages.SyncrThred().run();
                    } else {
                        stopSelf();

                    }
                } else {
                    stopSelf();
                }
            }
            else {
                stopSelf();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public class SyncrThred implements Runnable {

        @Override
        public void run() {


            try {

                // The body has a fixed limit of 50 and the stored IDENTITY_KEYS value as _it,
                // which is an empty string when none is saved.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("limit", 50);
                jsonObject.put("_it",sharedPreferences.getString("IDENTITY_KEYS", ""));
                JSONObject json = ApiHelper.getInstance().requestServer(getBaseContext(), jsonObject, "https://api.chatservice.example/api/get-messages");
                updateUI(json);
            }
            catch (Exception e) {
                if (HandlerHolder.mainActivityUiHandler != null)
                    HandlerHolder.mainActivityUiHandler.sendEmptyMessage(4);
                e.printStackTrace();
            }


        }
    }


    /**
     * Stores a successful, non-empty messages array with isMatched passed as false. A null reply,
     * a false success flag or an empty array stores nothing and sends nothing.
     */
    public void updateUI(JSONObject json) {

        try {
            if (json != null && json.getBoolean("success")) {
                JSONArray messageArray = json.getJSONArray("messages");
                if (messageArray.length() > 0) {
                    if (conversationTable == null) {
                        conversationTable = ConversationTable.getInstance(this);
                    }

                    conversationTable.restoreOfflineMessages(messageArray,false,0,false,true);

                }
            }

        } catch (Exception e) {
            // A missing success or messages key throws from getBoolean or getJSONArray and ends
            // here, sending what 4.
            if (HandlerHolder.mainActivityUiHandler != null)
                HandlerHolder.mainActivityUiHandler.sendEmptyMessage(4);
            e.printStackTrace();
        }

    }

}
