package com.torviro.troopmessenger.activity.chat.singleChat.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A location shared in a chat message: its point on the map, its address and its place name.
 */
public class SharedLocationObject {
    public LatLng points;
    private String location;
    private String locationName;

    public LatLng getPoints() {
        return points;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationName() {
        return locationName;
    }
}
