package com.torviro.troopmessenger.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

/**
 * The meeting (cattle call) session of the older screens. Its callers check whether it is running
 * and share the meeting's state through these fields: the workspace and user of the session, the
 * meeting's group, call id and agenda, and the participants keyed by user id.
 */
public class CattleCallService extends Service {
    public static String WORKSPACE_ID = "", WORKSPACE_USERID = "";
    public static String group_id = "", callerid = "", agenda = "";
    public static JSONObject participentObject = new JSONObject();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
