package com.torviro.troopmessenger.socket;

import android.content.Context;
import android.content.SharedPreferences;

import com.torviro.troopmessenger.MessengerApplication;
import com.torviro.troopmessenger.activity.gallery.model.DeviceImageItem;

import java.util.ArrayList;

import io.socket.client.Socket;

/**
 * The older screens' process-wide state. Their Application was AppSocket; the program's Application
 * is MessengerApplication, so the context, the preferences and the chat socket here are
 * MessengerApplication's (read once this class is first used, after the Application has started).
 * The device media lists are what the gallery services last scanned; the MFA fields are the older
 * MFA screen's: whether the PIN was asked in this process, and the offline mode (2 checks the PIN
 * saved on the device).
 */
public class AppSocket {
    public static Context context = MessengerApplication.context;
    public static SharedPreferences sharedPreferences = MessengerApplication.sharedPreferences;
    public static ArrayList<DeviceImageItem> deviceImageList = new ArrayList<>();
    public static ArrayList<DeviceImageItem> deviceVideoList = new ArrayList<>();
    public static ArrayList<DeviceImageItem> deviceDocumentList = new ArrayList<>();
    public static boolean isAskedPin = false;
    public static int USER_MFA_OFFLINE_MODE = 0;

    public static Context getAppContext() {
        return context;
    }

    /** The application's chat socket, opened first if there is none (and the user is logged in). */
    public static Socket getSocketOn() {
        ((MessengerApplication) context).createSocketConnection();
        return MessengerApplication.Companion.getMSocket();
    }

    /** Drops the application's chat socket (disconnected, listeners off); the next getSocketOn opens a new one. */
    public static void socketDestroy() {
        ((MessengerApplication) context).socketOffFunction();
    }
}
