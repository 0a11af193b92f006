package com.torviro.troopmessenger.Api;

import com.torviro.troopmessenger.apiHelper.InputStreamToStringBuilder;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torviro.troopmessenger.Constants.Helper;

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
    Context context;

    public ApiHandler(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected String doInBackground(String... strings) {
        try {
            String projectApi = "", serverApi = "";

            // Argument 0 is the endpoint URL and argument 1 the already-encoded body; fewer than
            // two arguments throw inside the try and the task yields null.
            serverApi = strings[1];
            projectApi = strings[0];
            URL url = new URL(projectApi);
            if (url.toString().contains("https://")) {
                HttpsURLConnection urlConnection;
                // Only API level 22 and below get the KeyPinStore socket factory; newer levels
                // keep the connection's default one.
                if (Build.VERSION.SDK_INT <= 22) {
                    SSLSocketFactory factory = KeyPinStore.getInstance().getContext().getSocketFactory();
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setSSLSocketFactory(factory);
                } else {
                    urlConnection = (HttpsURLConnection) url.openConnection();
                }


                return apiConnections(projectApi, urlConnection, serverApi);
            } else {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                return apiConnection(projectApi, urlConnection, serverApi);
            }

        } catch (Exception e) {
            Helper.Companion.printExceptions(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    private String apiConnection(String server_api, HttpURLConnection urlConnection, String data) {

        try {

            String api = null;
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // The first &-separated pair containing "Authorization" supplies the token after its
            // "=": for "a=1&Authorization=xyz&b=2" the header is "Bearer xyz", and the pair is
            // still sent in the body. A null data string throws here, so the method logs and
            // returns null.
            String[] keyValues = data.split("&");
            for (int i = 0; i < keyValues.length; i++) {
                String keyValue = keyValues[i];
                if (keyValue.contains("Authorization")) {
                    String[] arr = keyValue.split("=");
                    if (arr.length > 1) {
                        urlConnection.setRequestProperty("Authorization", "Bearer " + arr[1]);
                    }

                    break;
                }
            }
            // 6,000,000 ms is 100 minutes; it is set before getOutputStream, which opens the
            // connection.
            urlConnection.setConnectTimeout(6000000);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(data);

            writer.flush();
            writer.close();

            os.close();

            InputStream responseStream = null;
            // getInputStream throws for error statuses, so a 403 becomes
            // {"errorCode":403,"success":false} here; other failures are logged and the checks
            // below run with a null stream.
            try {
                responseStream = urlConnection.getInputStream();
            } catch (Exception e) {
                if (urlConnection.getResponseCode() == 403) {
                    JSONObject obj = new JSONObject();
                    obj.put("errorCode", 403);
                    obj.put("success", false);
                    api = obj.toString();
                    return api;
                } else {
                    Helper.Companion.printExceptions(e);
                }
            }
            // Only 200 returns the body and 403 the same synthetic error; any other code,
            // including other 2xx codes, leaves api null.
            if (urlConnection.getResponseCode() == 200) {
                api = InputStreamToStringBuilder.inputStreamToString(responseStream).toString();

            } else if (urlConnection.getResponseCode() == 403) {
                JSONObject obj = new JSONObject();
                obj.put("errorCode", 403);
                obj.put("success", false);
                api = obj.toString();
            }


            return api;
        } catch (Exception ex) {
            Helper.Companion.printExceptions(ex);
        }

        return null;
    }

    private String apiConnections(String server_api, HttpsURLConnection urlConnection, String data) {

        try {

            String api = null;
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            String[] keyValues = data.split("&");
            for (int i = 0; i < keyValues.length; i++) {
                String keyValue = keyValues[i];
                if (keyValue.contains("Authorization")) {
                    String[] arr = keyValue.split("=");
                    if (arr.length > 1) {
                        // Unlike apiConnection, this path leaves the header off when the token is
                        // blank or the text "null".
                        if(!(arr[1]==null||arr[1].trim().isEmpty()||arr[1].trim().equals("null")))
                            urlConnection.setRequestProperty("Authorization", "Bearer " + arr[1]);
                    }

                    break;
                }
            }
            urlConnection.setConnectTimeout(6000000);

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(data);

            writer.flush();
            writer.close();

            os.close();

            InputStream responseStream = null;
            try {
                responseStream = urlConnection.getInputStream();
            } catch (Exception e) {
                if (urlConnection.getResponseCode() == 403) {
                    JSONObject obj = new JSONObject();
                    obj.put("errorCode", 403);
                    obj.put("success", false);
                    api = obj.toString();
                    return api;
                } else {
                    Helper.Companion.printExceptions(e);
                }
            }
            if (urlConnection.getResponseCode() == 200) {
                api = InputStreamToStringBuilder.inputStreamToString(responseStream).toString();

            } else if (urlConnection.getResponseCode() == 403) {
                JSONObject obj = new JSONObject();
                obj.put("errorCode", 403);
                obj.put("success", false);
                api = obj.toString();
            }


            return api;
        } catch (Exception ex) {
            Helper.Companion.printExceptions(ex);
        }

        return null;
    }
}
