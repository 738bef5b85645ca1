/*
 * Inflates the fragment_loop layout as this fragment's whole view; it keeps no state and wires no
 * listeners.
 */
package com.evnenia.se.socialevents.Fragments.CameraActivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnenia.se.socialevents.R;

public class LoopFragment extends Fragment{

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to container to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_loop, container, false);


        return view;
    }

}
