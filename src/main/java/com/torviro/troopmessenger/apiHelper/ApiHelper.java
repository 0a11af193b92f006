/*
 * Provides one shared instance whose requestServer posts a JSON request through ApiHandler and
 * parses the reply, blocking the calling thread until the task finishes.
 */
package com.torviro.troopmessenger.apiHelper;

import android.content.Context;
import android.os.AsyncTask;

import com.torviro.troopmessenger.Helper.Helper;

import org.json.JSONObject;

public class ApiHelper {
    private static ApiHelper ourInstance = new ApiHelper();

    public static ApiHelper getInstance() {
        if (ourInstance == null)
            ourInstance = new ApiHelper();

        return ourInstance;
    }

    private ApiHelper() {
    }

    public JSONObject requestServer(Context context,JSONObject json, String api) {
        JSONObject object = null;
        try {
            // While a token refresh is running, returns a synthetic 403 failure without any
            // network call.
            if(!Helper.calledTokenApi){

                ApiHandler rapiHandler = new ApiHandler(context);
                String res =rapiHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, api, SetApiDataFormat.getApiData(json, context, api)).get();
                object = Helper.stringToJsonObject(res, api);
            }else{
                object = new JSONObject();
                object.put("errorCode",403);
                object.put("success",false);
            }

        } catch (Exception e) {
            // On any exception, including an interrupted or failed get, null is returned.
            e.printStackTrace();
        }

        return object;

    }
}
