package com.torviro.troopmessenger.apiHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.torviro.troopmessenger.Helper.Constants;
import com.torviro.troopmessenger.Helper.Helper;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 *  This class handles the data set up works for the intended API hit
 *  It puts the Authorisation KEY and the identity token of the workspace in the API request
 *  It also makes the JSONObject to String Query parameters format for a POST API request
 */
public class SetApiDataFormat {

    /**
     * This function accepts the parameters needed for the specific API call
     * Sets up API SECURITY KEY
     * Replaces the WorkSpace ID with its identity token from shared Preference of the App
     * Returns the output in a String Query Parameters format for the given API call
     */
    public static String getApiData(JSONObject apiBody, Context context, String apiHit){
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.torviro.troopmessenger_SP", 0);

        try{
            // A non-null apiBody passed in by the caller is modified in place.
            if(apiBody == null){
                apiBody = new JSONObject();
            }
            // A missing TOKENS entry is read as an empty string. Both uses below check the parsed
            // result for null.
            JSONObject tokensJsonObject = Helper.stringToJsonObject(sharedPreferences.getString("TOKENS",""));
            // Except for the endpoints listed, workspace_id is replaced by that workspace's
            // identity token under "_it". A workspace with no stored token gets an empty "_it".
            if(tokensJsonObject!=null && !apiHit.equals("https://api.chatapp.example/api/get-permissions") &&
                    !apiHit.equals("https://www.chatapp.example/api/messenger/store-device-id") && !apiHit.equals("https://api.chatapp.example/api/get-plan-data")
                    && !apiHit.equals("https://api.chatapp.example/api/get-messages") &&
                    !apiHit.equals("https://api.chatapp.example/api/get-role-data") && !apiHit.equals("https://api.chatapp.example/api/get-messenger-contacts") &&
                    !apiHit.equals("https://api.chatapp.example/api/get-updated-messenger-contacts") &&
                    apiBody.has("workspace_id") && tokensJsonObject.has("identity_tokens")){
                apiBody.put("_it",tokensJsonObject.optJSONObject("identity_tokens").optString(apiBody.optString("workspace_id")));
                apiBody.remove("workspace_id");
            }
            // Logged-out requests carry the shared security key. Logged-in ones carry the stored
            // access token as "Authorization" instead.
            if(!sharedPreferences.getBoolean("loginStatus",false)){
                apiBody.put("token",Constants.API_SECURITY_KEY);
            }else if(tokensJsonObject!=null){
                apiBody.put("Authorization",tokensJsonObject.optString("access_token"));
            }
            // These are put last, so they overwrite any caller values under the same keys.
            apiBody.put("platform",3);
            apiBody.put("device_type", 0);

            // Builds an application/x-www-form-urlencoded body. Key order follows the JSONObject's
            // iteration order, and every value is sent as its string form.
            Iterator<String> itr = apiBody.keys();
            String postBodyString = "";
            while (itr.hasNext()) {
                String key = itr.next();
                postBodyString += URLEncoder.encode(key,"UTF-8")
                        + "=" + URLEncoder.encode(apiBody.getString(key),"UTF-8");
                if (itr.hasNext()) {
                    postBodyString += "&";
                }
            }

            // platform and device_type are always present, so the string is never empty here. Null
            // is returned only after an exception.
            if(!postBodyString.equals(""))
                return postBodyString;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
}
