/*
 * Takes the result of a location lookup for ChatActivity and copies the latitude, the longitude
 * and a LatLng built from them into the activity's fields. When the static tracking flag is on, it
 * then asks the activity to emit a location tracking signal.
 */
package com.torviro.troopmessenger.activity.chat.singleChat;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

class LocationSuccessListener implements OnSuccessListener<Location> {
    final ChatActivity chatActivity;

    LocationSuccessListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onSuccess(Location location) {
        // Got last known location. In some rare situations this can be null.
        if (location != null) {
            // Any exception from storing the values or from emitting the signal is swallowed
            // without logging.
            try {
                chatActivity.latitude = location.getLatitude();
                chatActivity.longitude= location.getLongitude();
                chatActivity.UserLocation = new LatLng(location.getLatitude(), location.getLongitude());

                if (ChatActivity.is_location_tracking_active == true) {
                    chatActivity.emitLocationTrackingSignal();
                }
            } catch (Exception e) {
            }
        }
    }
}
