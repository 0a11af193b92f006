/*
 * Stands in for com.google.android.gms.analytics.Tracker (Google Analytics for Android: only
 * play-services-analytics 8.4.0 has it, which can't sit beside play-services 18.x; an analytics
 * host that does not run here): a plain stand-in that logs the screen views the app sends.
 * Written from the app's callers: setScreenName, send(HitBuilders.ScreenViewBuilder().build()).
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        if (screenName != null) sent.put("&cd", screenName);
        Log.d("Tracker", "hit " + sent);
    }
}
