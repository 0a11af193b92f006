/*
 * Finishes a multipart upload on a background thread. The caller builds a MultipartUtility and
 * passes it in. The task then adds auth and platform fields taken from the app's shared
 * preferences, completes the request and returns the server's reply text.
 */
package com.torviro.troopmessenger.apiHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torviro.troopmessenger.Helper.Constants;

/**
 *  This is AsyncTask Api handler Class which completes a multipart file upload request to the Server
 */
public class FileUploadApiHandler extends AsyncTask<String, Void, String> {

    SharedPreferences sp;
    MultipartUtility multipart;

    public FileUploadApiHandler(Context context, MultipartUtility multipart){
        sp = context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);
        this.multipart = multipart;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String response = null;
        try {
            // Logged-in users send their stored user id and session token; otherwise the shared
            // API key goes as the token and no user_id field is added.
            if (sp!=null && sp.getBoolean("loginStatus",false)) {
                multipart.addFormField("user_id", sp.getString("uuid_number", null));
                multipart.addFormField("token", sp.getString("multidency_token", ""));
            }else{
                multipart.addFormField("token", Constants.API_SECURITY_KEY);
            }
            multipart.addFormField("platform", String.valueOf(3));
            multipart.addFormField("end",null);
            // The text from finish() becomes the task's result; any exception is printed and the
            // result stays null.
            response = multipart.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
