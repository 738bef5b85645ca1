// Stand-in for the Google Places library (a service, absent here): a place picked in the
// autocomplete field.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
