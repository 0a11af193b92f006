/*
 * Eagerly created singleton that runs one ApiHandler request and parses its reply into a
 * JSONObject.
 */
package com.torviro.troopmessenger.Api;

import android.content.Context;
import android.os.AsyncTask;

import com.torviro.troopmessenger.Constants.Helper;

import org.json.JSONObject;

public class ApiHelper {
private static ApiHelper ourInstance = new ApiHelper();
public static ApiHelper getInstance() {
	if (ourInstance==null)
		ourInstance= new ApiHelper();
	return ourInstance;
}

private ApiHelper() {
}
public JSONObject requestServer(Context context, JSONObject req_data, final String url) {
	JSONObject data=null;
	try{
		// When this flag is true no request is sent and the caller gets the same 403 object
		// ApiHandler builds.
		if(!Helper.Companion.getCalledTokenApi()) {
			ApiHandler apiHandler = new ApiHandler(context);
			// get() blocks the calling thread until the background POST finishes; any exception
			// leaves data null.
			data = Helper.Companion.stringToJsonObject(apiHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url,SetApiDataFormat.getApiData(req_data, context, url)).get());
		}else {
			data=new JSONObject();
			data.put("errorCode",403);
			data.put("success",false);
		}
	}catch(Exception e){
		Helper.Companion.printExceptions(e);
	}
	return data;
}
}
