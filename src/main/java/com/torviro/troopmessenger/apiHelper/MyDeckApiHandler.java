/*
 * Sends one POST on a background thread and returns the response body as text, or null on failure.
 * The first argument is the URL and the second is the request body, which is also parsed as JSON
 * to fill a set of custom upload headers. doInBackground picks the HTTPS or plain HTTP path by the
 * URL. Both paths then set the same headers and timeouts, write the body and read the reply.
 */
package com.torviro.troopmessenger.apiHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torviro.troopmessenger.Constants.Helper;
import com.torviro.troopmessenger.Api.KeyPinStore;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class MyDeckApiHandler extends AsyncTask<String, Void, String> {

    Context context;

    public MyDeckApiHandler(Context context){
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            String response, reqUrl, reqBodyContent;

            // Index 0 is the URL and index 1 is the body; fewer than two arguments throws inside
            // the try and the task returns null.
            reqBodyContent = strings[1];
            reqUrl = strings[0];

            URL url = new URL(reqUrl);
            if (url.toString().contains("https://")) {
                HttpsURLConnection httpsURLConnection;
                // Older devices use the pinned socket factory
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and below, the socket factory comes from KeyPinStore's SSL
                    // context; newer versions keep the connection's default factory.
                    SSLSocketFactory sslFactory = KeyPinStore.getInstance().getContext().getSocketFactory();
                    httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setSSLSocketFactory(sslFactory);
                } else {
                    httpsURLConnection = (HttpsURLConnection) url.openConnection();
                }
                response = apiConnections(reqUrl, httpsURLConnection, reqBodyContent);
            } else {
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                response = apiConnection(reqUrl, httpURLConnection, reqBodyContent);
            }
            return response;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as apiConnections but over plain HTTP: headers come from the body's JSON, the
     * body is written as UTF-8, and any exception, including an error status raised by
     * getInputStream, yields null.
     */
    private String apiConnection(String url, HttpURLConnection httpURLConnection, String bodyReqParams){
        try{
            String response;
            JSONObject headers = Helper.stringToJsonObject(bodyReqParams);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Each header takes the same-named key from the body JSON; optString gives an empty
            // string when the key is absent, so a missing key still sends the header, with an
            // empty value.
            httpURLConnection.setRequestProperty("X-Content-Length", headers.optString("X-Content-Length"));
            httpURLConnection.setRequestProperty("X-Content-Name", headers.optString("X-Content-Name"));
            httpURLConnection.setRequestProperty("X-Chunks-Quantity", headers.optString("X-Chunks-Quantity"));
            httpURLConnection.setRequestProperty("X-Folder-Id", headers.optString("X-Folder-Id"));
            httpURLConnection.setRequestProperty("X-Relative-Path", headers.optString("X-Relative-Path"));
            httpURLConnection.setRequestProperty("X-User-Id", headers.optString("X-User-Id"));
            httpURLConnection.setRequestProperty("X-Workspace-Id", headers.optString("X-Workspace-Id"));
            // The ping call gets 60000 ms (60 s) for both connect and read; every other call gets
            // a 6000000 ms (100 min) connect timeout, and no read timeout is set here.
            if(url.contains("company/ping")){
                int timeOut = 60000;
                httpURLConnection.setConnectTimeout(timeOut);
                httpURLConnection.setReadTimeout(timeOut);
            }else {
                int timeOut = 6000000;
                httpURLConnection.setConnectTimeout(timeOut);
            }
            // All properties must be set before getOutputStream, which opens the connection;
            // setting them afterwards throws IllegalStateException.
            OutputStream dataOS = httpURLConnection.getOutputStream();
            BufferedWriter reqWriter = new BufferedWriter(new OutputStreamWriter(dataOS, StandardCharsets.UTF_8));
            reqWriter.write(bodyReqParams);
            reqWriter.flush();
            reqWriter.close();
            dataOS.close();
            // Reading the input stream waits for the server's reply; its lines come back joined
            // into one string.
            StringBuilder buildStringApiResponse = InputStreamToStringBuilder.inputStreamToString(httpURLConnection.getInputStream());
            response = buildStringApiResponse.toString();
            return response;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * HTTPS variant of apiConnection, taking the connection whose socket factory doInBackground
     * already chose.
     */
    private String apiConnections(String url, HttpsURLConnection httpsURLConnection, String bodyReqParams){
        try{
            String response;
            JSONObject headers = Helper.stringToJsonObject(bodyReqParams);
            httpsURLConnection.setRequestMethod("POST");
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setRequestProperty("X-Content-Length", headers.optString("X-Content-Length"));
            httpsURLConnection.setRequestProperty("X-Content-Name", headers.optString("X-Content-Name"));
            httpsURLConnection.setRequestProperty("X-Chunks-Quantity", headers.optString("X-Chunks-Quantity"));
            httpsURLConnection.setRequestProperty("X-Folder-Id", headers.optString("X-Folder-Id"));
            httpsURLConnection.setRequestProperty("X-Relative-Path", headers.optString("X-Relative-Path"));
            httpsURLConnection.setRequestProperty("X-User-Id", headers.optString("X-User-Id"));
            httpsURLConnection.setRequestProperty("X-Workspace-Id", headers.optString("X-Workspace-Id"));
            // Same timeout split as the HTTP path: 60 s connect and read for ping, and a 100 min
            // connect timeout only for the rest.
            if (url.contains("company/ping")){
                int timeOut = 60000;
                httpsURLConnection.setConnectTimeout(timeOut);
                httpsURLConnection.setReadTimeout(timeOut);
            }else {
                int timeOut = 6000000;
                httpsURLConnection.setConnectTimeout(timeOut);
            }
            OutputStream dataOS = httpsURLConnection.getOutputStream();
            BufferedWriter reqWriter = new BufferedWriter(new OutputStreamWriter(dataOS, StandardCharsets.UTF_8));
            reqWriter.write(bodyReqParams);
            reqWriter.flush();
            reqWriter.close();
            dataOS.close();
            StringBuilder buildStringApiResponse = InputStreamToStringBuilder.inputStreamToString(httpsURLConnection.getInputStream());
            response = buildStringApiResponse.toString();
            return response;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String str) {
        super.onPostExecute(str);
    }
}
