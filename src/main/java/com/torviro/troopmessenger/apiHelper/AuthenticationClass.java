/*
 * Refreshes the stored access token, one refresh at a time, and reports the outcome to a Handler.
 * CallAuthentication sets the shared Helper.calledTokenApi flag under a class lock. If the flag
 * was clear, it starts a thread that runs callApi. callApi sends the stored refresh token through
 * the nested ApiCallAuth task and waits for the reply. getTheResponce then stores any new access
 * token, clears the flag, and posts message 1 on success or 0 on failure. While the flag is set,
 * ApiHelper.requestServer answers with a synthetic 403 instead of calling the network.
 */
package com.torviro.troopmessenger.apiHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.torviro.troopmessenger.Helper.Helper;
import com.torviro.troopmessenger.Api.KeyPinStore;
import com.torviro.troopmessenger.Helper.ToastUtil;
import com.torviro.troopmessenger.socket.AppSocket;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class AuthenticationClass {
    /**
     * Set on every CallAuthentication call, even when no refresh starts; a refresh run by this
     * instance reads whichever handler and context were stored last.
     */
    Handler handler;
    Context context;
    public void CallAuthentication(Handler handler,Context context){
        this.handler =handler;
        this.context = context;
        boolean startRefresh;
        // The test and the set happen under one lock, so only one of several concurrent callers
        // sees the flag clear and starts a refresh.
        synchronized (AuthenticationClass.class) {
            startRefresh = !Helper.calledTokenApi;
            if (startRefresh)
                Helper.calledTokenApi = true;
        }
        // A caller that finds a refresh already running returns without starting one, and its
        // handler gets no message from this call.
        if(startRefresh) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    callApi();
                }
            });
            thread.start();

        }

    }

    private void callApi(){
        try {
            JSONObject postInput = new JSONObject();
            // Reads the JSON kept under the TOKENS preference key, defaulting to an empty string,
            // and sends only its refresh_token.
            JSONObject currentTokens = Helper.stringToJsonObject(AppSocket.sharedPreferences.getString("TOKENS",""));
            postInput.put("refresh_token",currentTokens.optString("refresh_token"));
            ApiCallAuth apiCall = new ApiCallAuth();
            // execute followed by get blocks this worker thread until the request finishes; the
            // text is then parsed into a JSONObject.
            JSONObject responce =  Helper.stringToJsonObject(apiCall.execute(Api.API_REFRESH_TOKEN, SetApiDataFormat.getApiData(postInput,context,Api.API_REFRESH_TOKEN)).get(),Api.API_REFRESH_TOKEN);
            getTheResponce(responce,currentTokens);
        }catch (Exception ex){
            ex.printStackTrace();
            // Any exception takes the failure path, so the flag is still cleared and message 0 is
            // sent.
            getTheResponce(null,null);
        }
    }
    /**
     * Success requires a non-null reply with success true; optBoolean gives false when the field
     * is missing.
     */
    private void getTheResponce(JSONObject object,JSONObject currentTokens) {
        if (object != null && object.optBoolean("success")) {
            try {
                // Only access_token is replaced, so refresh_token and any other stored keys are
                // kept when TOKENS is written back.
                currentTokens.put("access_token", object.optString("access_token"));
                AppSocket.sharedPreferences.edit().putString("TOKENS",currentTokens.toString()).apply();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // The flag is cleared only after the new tokens are saved, so requests made in between
            // still get the synthetic 403. It is cleared even if saving threw.
            Helper.calledTokenApi = false;
            // Message 1 means success and 0 means failure; with a null handler, the result is not
            // reported.
            if(handler!=null)
                handler.obtainMessage(1).sendToTarget();
        } else {
            Helper.calledTokenApi = false;
            if(handler!=null)
                handler.obtainMessage(0).sendToTarget();
        }

    }
    /**
     * Runs the refresh POST off the calling thread with the same steps as ApiHandler, but uses
     * this class's connection methods and the outer context.
     */
    public class ApiCallAuth extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... strings) {
            try {
                String dataString = strings[1];
                String url_call = strings[0];
                URL url = new URL(url_call);

                HttpURLConnection httpURLConnection;
                HttpsURLConnection httpsURLConnection;

                if(url.toString().contains("https://")){
                    SSLSocketFactory sslSocketFactory = null;
                    if (Build.VERSION.SDK_INT <= 21) {
                        sslSocketFactory = KeyPinStore.getInstance().getContext().getSocketFactory();
                        httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
                    } else {
                        httpsURLConnection = ((HttpsURLConnection)url.openConnection());
                    }
                    return apiConnections( url_call , httpsURLConnection , dataString);
                }else{
                    httpURLConnection = (HttpURLConnection) url.openConnection();
       return apiConnection( url_call, httpURLConnection, dataString);
                }
            } catch (Exception ex) {
                // Uses the outer instance's context for the toast, after which null is returned.
                ToastUtil.getInstance().showToast(context,ex.getMessage());
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Plain HTTP path: a POST with a bearer token taken from the body's first Authorization
     * segment and a UTF-8 body, then the reply is read.
     */
    private String apiConnection(String url_call,HttpURLConnection httpURLConnection,String data){
        try {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            String arr[]=data.split("&");
            for(int i=0;i<arr.length;i++){
                if(arr[i].contains("Authorization")){
                    String[] strings=arr[i].split("=");
                    // The part between the first and second = is used, so "Authorization=null"
                    // would send "Bearer null". "Authorization=" alone has no second part and adds
                    // no header.
                    if(strings.length>1){
                        httpURLConnection.setRequestProperty("Authorization", "Bearer " +strings[1]);
                    }
                    break;
                }
            }

            // 6,000,000 ms is 100 minutes; no read timeout is set.
            httpURLConnection.setConnectTimeout(6000000);

            OutputStream os = httpURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

            writer.write(data);
            writer.flush();
            writer.close();
            os.close();
            InputStream input = null;
            try {
                input = httpURLConnection.getInputStream();
            } catch (Exception e) {
                // A 403 becomes {"errorCode":403,"success":false}, which getTheResponce treats as
                // failure because success is false.
                if(httpURLConnection.getResponseCode()==403){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("errorCode",403);
                    jsonObject.put("success",false);
                    return jsonObject.toString();
                }
                e.printStackTrace();
            }
            // Statuses other than 200 and 403 fall through to return null.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                return InputStreamToStringBuilder.inputStreamToString(input).toString();
            } else if (responseCode == 403) {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("errorCode",403);
                jsonObject.put("success",false);
                return jsonObject.toString();
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        return null;
    }


    /**
     * HTTPS path; unlike ApiHandler's version, it does not skip blank or "null" tokens.
     */
    private String apiConnections(String url_call,HttpsURLConnection httpsURLConnection,String data){
        try {
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);

            String arr[]=data.split("&");
            for(int i=0;i<arr.length;i++){
                if(arr[i].contains("Authorization")){
                    String[] strings=arr[i].split("=");
                    if(strings.length>1){
                        httpsURLConnection.setRequestProperty("Authorization", "Bearer " +strings[1]);
                    }
                    break;

                }
            }

            httpsURLConnection.setConnectTimeout(6000000);

            OutputStream os = httpsURLConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

            writer.write(data);
            writer.flush();
            writer.close();
            os.close();
            InputStream input = null;
            try {
                input = httpsURLConnection.getInputStream();
            } catch (Exception e) {
                if(httpsURLConnection.getResponseCode()==403){
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("errorCode",403);
                    jsonObject.put("success",false);
                    return jsonObject.toString();
                }
                e.printStackTrace();
            }
            int responseCode = httpsURLConnection.getResponseCode();
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                return InputStreamToStringBuilder.inputStreamToString(input).toString();
            }else if (responseCode == 403) {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("errorCode",403);
                jsonObject.put("success",false);
                return jsonObject.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


}
