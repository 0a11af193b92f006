/*
 * Stands in for com.google.android.gms.analytics.HitBuilders (Google Analytics for Android, not
 * usable beside play-services 18.x; an analytics host that does not run here): builds the screen
 * view hit that Tracker.send takes.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
