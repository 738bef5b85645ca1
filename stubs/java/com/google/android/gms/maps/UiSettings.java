// Stand-in for the Google Maps library (only an AndroidX-based version is served here): gesture
// settings, which change nothing as nothing is rendered.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
