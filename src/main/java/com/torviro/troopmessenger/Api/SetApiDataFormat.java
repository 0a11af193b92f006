/*
 * Turns a JSON request object into a key=value&key=value body for ApiHandler, adding fixed
 * platform and device_type fields. Any exception is logged and gives null.
 */
package com.torviro.troopmessenger.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.torviro.troopmessenger.BuildConfig;
import com.torviro.troopmessenger.Constants.Helper;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class SetApiDataFormat {
public static String getApiData(JSONObject obj, Context context, String url) {

    SharedPreferences sharedPreferences = context.getSharedPreferences(BuildConfig.APPLICATION_ID + "_SP", Context.MODE_PRIVATE);
    String api_data = "";
    try {

        // A null object becomes empty, so the body then carries just the two added fields.
        if (obj == null)
            obj = new JSONObject();
        Helper.Companion.stringToJsonObject(sharedPreferences.getString("TOKENS", ""));
        // put overwrites any caller value under these two keys.
        obj.put("platform", 3);
        obj.put("device_type",0);
        Iterator iterator = obj.keys();
        String separator = "";
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // getString turns non-string values into text and URLEncoder encodes spaces as "+":
            // key "q" with value "a b&c" becomes "q=a+b%26c"; the separator becomes "&" after the
            // first pair.
            api_data = api_data + separator + URLEncoder.encode(key, "UTF-8") + "=" + (URLEncoder.encode(obj.getString(key), "UTF-8"));
            if (iterator.hasNext()) {
                separator = "&";
            }
        }

        if (!api_data.equals("")) {
            return api_data;
        } else {
            return null;
        }
    } catch (Exception ex) {
        Helper.Companion.printExceptions(ex);
    }
    return null;
}
}
