// Stand-in for the Google Maps library (only an AndroidX-based version is served here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
