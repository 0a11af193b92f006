/*
 * Offers one shared entry point that runs MyDeckApiHandler and turns its text reply into a
 * JSONObject.
 */
package com.torviro.troopmessenger.apiHelper;

import android.content.Context;

import com.torviro.troopmessenger.Constants.Helper;

import org.json.JSONObject;

public class MyDeckApiHelper {

    private static MyDeckApiHelper ourInstance = new MyDeckApiHelper();

    public static MyDeckApiHelper getInstance() {
        if(ourInstance == null){
            ourInstance = new MyDeckApiHelper();
        }
        return ourInstance;
    }

    private MyDeckApiHelper(){}

    /**
     * Blocks the calling thread on get() until the task finishes; filePath is sent as the request
     * URL and reqBody's text as the body. A null reqBody, an interrupted wait or a task error ends
     * with null.
     */
    public JSONObject requestServer(Context context, JSONObject reqBody, String filePath) {
        JSONObject jsonObject = null;
        String response;

        try {
            MyDeckApiHandler bgProcess = new MyDeckApiHandler(context);
            response = bgProcess.execute(filePath,reqBody.toString()).get();
            jsonObject = Helper.stringToJsonObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
