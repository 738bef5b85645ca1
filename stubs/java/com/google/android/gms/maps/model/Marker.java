// Stand-in for the Google Maps library (only an AndroidX-based version is served here): a marker
// added to the map. showInfoWindow() builds the window through the map's InfoWindowAdapter.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final MarkerOptions options;
    private final GoogleMap.InfoWindowAdapter adapter;
    private View infoWindow;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, GoogleMap.InfoWindowAdapter adapter) {
        this.options = options;
        this.adapter = adapter;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        if (adapter != null) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null) {
                infoWindow = adapter.getInfoContents(this);
            }
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view the adapter built for the info window, or null (default window or not shown). */
    public View getInfoWindowView() {
        return infoWindow;
    }
}
