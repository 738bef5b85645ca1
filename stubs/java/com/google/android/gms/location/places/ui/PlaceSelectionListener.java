// Stand-in for the Google Places library (a service, absent here): told which place was picked in
// the autocomplete field, or why none could be.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
