// Stand-in for the Google Maps library (only an AndroidX-based version is served here): a marker
// added to the map. showInfoWindow() builds the window through the map's InfoWindowAdapter.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final MarkerOptions options;
    private final GoogleMap.InfoWindowAdapter adapter;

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

    public void showInfoWindow() {
        if (adapter != null) {
            if (adapter.getInfoWindow(this) == null) {
                adapter.getInfoContents(this);
            }
        }
    }
}
