package com.torviro.troopmessenger.apiHelper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torviro.troopmessenger.Api.KeyPinStore;
import com.torviro.troopmessenger.Helper.ToastUtil;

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

public class ApiHandler extends AsyncTask<String, Void, String> {

        /**
         * Used only to show a toast when the request throws.
         */
        Context context;
        public ApiHandler(Context context){
                super();
                this.context=context;
        }

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
                try {
                        // Expects at least two arguments; with fewer, this index throws, and the
                        // catch turns that into a toast and null.
                        String dataString = strings[1];
                        String url_call = strings[0];
                        URL url = new URL(url_call);

                        HttpURLConnection httpURLConnection;
                        HttpsURLConnection httpsURLConnection;

                        // A substring test on the whole URL rather than a check of its scheme.
                        if(url.toString().contains("https://")){
                                SSLSocketFactory sslSocketFactory = null;
                                // On API level 21 and below, the connection gets the socket
                                // factory from KeyPinStore's context; newer levels keep the
                                // default.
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
                                return apiConnection(url_call,httpURLConnection, dataString);
                        }
                } catch (Exception ex) {
                        // Hands the exception message to ToastUtil, after which null is returned.
                        ToastUtil.getInstance().showToast(context,ex.getMessage());
                        ex.printStackTrace();
                }
                return null;
        }

        @Override
        protected void onPostExecute(String s) {
                super.onPostExecute(s);
        }

        /**
         * Plain HTTP path. It takes the same steps as apiConnections, but any text after the first
         * = in the Authorization segment becomes the token, with no empty or "null" filter.
         */
        private String apiConnection(String url_call,HttpURLConnection httpURLConnection,String data){
                try {
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setDoInput(true);

                        // Finds the first &-separated segment containing "Authorization" and uses
                        // the part between its first and second = as the token. For
                        // "a=1&Authorization=xyz&b=2" the header is "Bearer xyz". The segment is
                        // not URL-decoded and is still sent in the body.
                        String arr[]=data.split("&");
                        for(int i=0;i<arr.length;i++){
                                if(arr[i].contains("Authorization")){
                                        String[] strings=arr[i].split("=");
                                        if(strings.length>1){
                                                httpURLConnection.setRequestProperty("Authorization", "Bearer " +strings[1]);
                                        }
                                        break;
                                }
                        }

                        // 6,000,000 ms is 6,000 seconds, or 100 minutes; no read timeout is set.
                        httpURLConnection.setConnectTimeout(6000000);

                        OutputStream os = httpURLConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));

                        // The body is written as UTF-8 text exactly as given; no Content-Type
                        // header is set.
                        writer.write(data);
                        writer.flush();
                        writer.close();
                        os.close();
                        InputStream input = null;
                        // getInputStream throws for error statuses. A 403 then returns the
                        // synthetic failure JSON, while other errors are logged and leave input
                        // null.
                        try {
                                input = httpURLConnection.getInputStream();
                        } catch (Exception e) {
                                if(httpURLConnection.getResponseCode()==403){
                                        JSONObject jsonObject=new JSONObject();
                                        jsonObject.put("errorCode",403);
                                        jsonObject.put("success",false);
                                        return jsonObject.toString();
                                }
                                e.printStackTrace();
                        }
                        // A status other than 200 or 403 falls through to the final return null.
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
         * HTTPS path, called with the connection prepared in doInBackground.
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
                                        // The token is sent only if it is non-blank and not the
                                        // literal text "null", so "Authorization=null" adds no
                                        // header.
                                        if(strings.length>1 && strings[1]!=null && !strings[1].trim().isEmpty() && !strings[1].trim().equals("null")){
                                                httpsURLConnection.setRequestProperty("Authorization", "Bearer " +strings[1]);
                                        }
                                        break;

                                }
                        }

                        // Same 100-minute connect timeout as the plain HTTP path.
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
                        // Only 200 returns the body and only 403 the synthetic failure JSON; any
                        // other status returns null.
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
