/*
 * Holder for a shared-location row that embeds a MapView and draws one marker for the bound
 * location. Binding (setMapLocation) and map readiness (onMapReady) can finish in either order.
 * Each one stores its half, and whichever comes second calls updateMapContents, so the marker
 * appears once both the map and the location are present. A tap on the drawn map posts the current
 * location object to the conversation handler.
 */
package com.torviro.troopmessenger.activity.chat.singleChat.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torviro.troopmessenger.HandlerHolder;
import com.torviro.troopmessenger.R;
import com.torviro.troopmessenger.activity.chat.singleChat.adapter.MessageClickListner;
import com.torviro.troopmessenger.activity.chat.singleChat.model.SharedLocationObject;

public class LocationMessage extends BaseHolder implements OnMapReadyCallback {
    public TextView locationName, locationAddress;
    public MapView sharedLocationMap;
    public LinearLayout locationHolder;

    protected GoogleMap mGoogleMap;
    protected SharedLocationObject mSharedLocationObject;


    public LocationMessage(View itemView, MessageClickListner mListener) {
        super(itemView, mListener);

        locationHolder = itemView.findViewById(R.id.locationHolder);
        locationName = itemView.findViewById(R.id.locationName);
        locationAddress = itemView.findViewById(R.id.locationAddress);
        sharedLocationMap = itemView.findViewById(R.id.sharedLocationMap);

        // The map's lifecycle is driven by hand here because no fragment owns this view.
        // getMapAsync delivers the map later through onMapReady, not during this constructor.
        sharedLocationMap.onCreate(null);
        sharedLocationMap.onResume();
        sharedLocationMap.onLowMemory();
        sharedLocationMap.getMapAsync(this);

        // There is no null check here, so the layout must contain locationHolder and
        // sharedLocationMap.
        locationHolder.setOnClickListener(this);
        sharedLocationMap.setOnClickListener(this);
        sharedLocationMap.setOnLongClickListener(this);
    }

    /**
     * This only stores the location when the map has not arrived yet. onMapReady then draws it.
     */
    public void setMapLocation(SharedLocationObject location) {
        this.mSharedLocationObject = location;
        if (this.mGoogleMap != null) {
            updateMapContents();
        }
    }


    /**
     * Callers guarantee that mGoogleMap and mSharedLocationObject are both non-null. When points
     * is null, nothing is cleared or drawn.
     */
    protected void updateMapContents() {
        if (mSharedLocationObject.points != null) {
            // Since the mapView is re-used, need to remove pre-existing mapView features.
            this.mGoogleMap.clear();
            // Update the mapView feature data and camera position.
            this.mGoogleMap.addMarker(new MarkerOptions().position(mSharedLocationObject.points));
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(this.mSharedLocationObject.points, 15f);
            this.mGoogleMap.moveCamera(update);
            // The anonymous listener reads the mSharedLocationObject field at tap time, so after a
            // rebind a tap sends the latest location. Each update also replaces the previous map
            // click listener.
            this.mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if(HandlerHolder.conversationHandler != null) {
                        // Hands the tapped location to the conversation screen
                        HandlerHolder.conversationHandler.obtainMessage(33, mSharedLocationObject).sendToTarget();
                    }

                }
            });
        }
    }

    /**
     * The map arrives on the main thread. Drawing happens here only if setMapLocation has already
     * stored a location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        MapsInitializer.initialize(this.sharedLocationMap.getContext());
        this.mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        if (this.mSharedLocationObject != null) {
            updateMapContents();
        }
    }
}
