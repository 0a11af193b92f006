/*
 * LocationMessage is a view holder for a shared-location row that shows a name, an address and an
 * embedded map. The constructor starts the MapView and asks for the map asynchronously, while
 * setMapLocation stores the location object; whichever of the two arrives last calls
 * updateMapContents, so drawing waits until both the map and the location exist. updateMapContents
 * is an empty protected hook that subclasses fill in to draw the location.
 */
package com.torviro.troopmessenger.ui.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.listner.MessageClickListner;

import org.json.JSONObject;

/**
 * @Des Holder to hold location messages
 */
public class LocationMessage extends BaseHolder implements OnMapReadyCallback {

    public LinearLayout locationHolder;
    public TextView locationName, locationAddress;
    /**
     * Stays null until onMapReady runs, which is how setMapLocation knows whether it can draw yet.
     */
    protected GoogleMap mGoogleMap;
    /**
     * Holds the last location passed to setMapLocation, so onMapReady can draw it if the map
     * finishes loading later.
     */
    protected JSONObject mSharedLocationObject;
    public MapView sharedLocationMap;

    public LocationMessage(final View itemView, MessageClickListner messageClickListner) {
        super(itemView, messageClickListner);
        locationHolder = (LinearLayout)itemView.findViewById(R.id.shared_location_holder);
        locationName = (TextView)itemView.findViewById(R.id.location_name);
        locationAddress = (TextView)itemView.findViewById(R.id.location_address);
        sharedLocationMap = (MapView)itemView.findViewById(R.id.shared_location_map);

        // Drive the map view lifecycle from the holder itself
        sharedLocationMap.onCreate(null);
        // onCreate gets null because there is no saved instance state to restore.
        sharedLocationMap.onResume();
        sharedLocationMap.onLowMemory();

        // The map arrives later through onMapReady, not during this call, so the map is not ready
        // when the constructor returns.
        sharedLocationMap.getMapAsync(this);

        // The container and the map send clicks to the holder itself, and the map also sends long
        // clicks.
        locationHolder.setOnClickListener(this);
        sharedLocationMap.setOnClickListener(this);
        sharedLocationMap.setOnLongClickListener(this);
    }

    /**
     * If the map is not ready yet, this only stores the object, and drawing happens later from
     * onMapReady.
     */
    public void setMapLocation(JSONObject sharedLocationObject) {
        this.mSharedLocationObject = sharedLocationObject;

        if(mGoogleMap != null) {
            updateMapContents();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // Initializes the Maps SDK with the map view's context before the map is used.
        MapsInitializer.initialize(sharedLocationMap.getContext());

        // Turning off the map toolbar hides the built-in buttons that open an external maps app
        // when a marker is tapped.
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        if(mSharedLocationObject != null) {
            updateMapContents();
        }
    }

    /**
     * Does nothing here; it runs only when both the map and the location are set, so an override
     * can use both without null checks.
     */
    protected void updateMapContents() {}
}
