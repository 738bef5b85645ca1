// Stand-in for the Google Places autocomplete (a service, absent here): a framework Fragment holding
// a text field. On the keyboard's action (or Enter), text of the form "latitude,longitude",
// optionally preceded by a name and a comma or colon ("Gare, 48.84,2.37"), is reported as the
// selected place; anything else is reported to onError.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceAutocompleteFragment extends Fragment {

    private static final Pattern PLACE = Pattern.compile(
            "^\\s*(?:(.*?)\\s*[,:]\\s*)?([-+]?\\d+(?:\\.\\d+)?)\\s*,\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*$");

    private EditText editText;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        editText = new EditText(inflater.getContext());
        editText.setSingleLine(true);
        editText.setHint("Rechercher un lieu");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Enter on a hardware keyboard comes twice (down and up): only the first counts.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                select(v.getText().toString());
            }
            return true;
        });
        return editText;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    private void select(String text) {
        if (listener == null) {
            return;
        }
        Matcher m = PLACE.matcher(text);
        if (m.matches()) {
            final double latitude = Double.parseDouble(m.group(2));
            final double longitude = Double.parseDouble(m.group(3));
            if (Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
                final String name = m.group(1) != null && !m.group(1).isEmpty() ? m.group(1) : text.trim();
                listener.onPlaceSelected(new Place() {
                    @Override
                    public CharSequence getName() {
                        return name;
                    }

                    @Override
                    public LatLng getLatLng() {
                        return new LatLng(latitude, longitude);
                    }
                });
                return;
            }
        }
        listener.onError(new Status(CommonStatusCodes.ERROR, "Lieu introuvable : " + text));
    }
}
