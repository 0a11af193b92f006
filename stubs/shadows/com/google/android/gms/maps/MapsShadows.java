/*
 * Stand-in for the Google Maps renderer of Play services, which does not run here: Robolectric shadows, registered
 * for every test and the start in src/test/resources/robolectric.properties. A MapView draws nothing and asks nothing
 * of Play services; getMapAsync hands its callback (on the main looper) a GoogleMap that keeps what the app puts on
 * it, so that a test can check it: the markers, the camera position, the map-click listener (a test taps the map by
 * calling it) and the toolbar setting.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public final class MapsShadows {

    @Implements(MapView.class)
    public static class ShadowMapView extends ShadowViewGroup {
        /** The map that getMapAsync hands out, made on its first call. */
        public GoogleMap map;

        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onLowMemory() {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) map = new GoogleMap(null);
            GoogleMap ready = map;
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(ready));
        }
    }

    @Implements(MapsInitializer.class)
    public static class ShadowMapsInitializer {
        @Implementation
        protected static int initialize(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return new CameraUpdate(ObjectWrapper.wrap(CameraPosition.fromLatLngZoom(latLng, zoom)));
        }
    }

    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        public final List<MarkerOptions> markers = new ArrayList<>();
        public CameraPosition camera;
        public GoogleMap.OnMapClickListener clickListener;
        private UiSettings uiSettings;

        @Implementation
        protected void __constructor__(IGoogleMapDelegate delegate) {
        }

        @Implementation
        protected void clear() {
            markers.clear();
        }

        /** Keeps the marker's options; there is no drawn marker to return. */
        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            markers.add(options);
            return null;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            camera = (CameraPosition) ObjectWrapper.unwrap(update.zza());
        }

        @Implementation
        protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) {
            clickListener = listener;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (uiSettings == null) uiSettings = new UiSettings(null);
            return uiSettings;
        }
    }

    @Implements(UiSettings.class)
    public static class ShadowUiSettings {
        public boolean mapToolbarEnabled = true;

        @Implementation
        protected void setMapToolbarEnabled(boolean enabled) {
            mapToolbarEnabled = enabled;
        }
    }
}
