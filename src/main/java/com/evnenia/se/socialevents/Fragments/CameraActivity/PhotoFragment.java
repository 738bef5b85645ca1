package com.evnenia.se.socialevents.Fragments.CameraActivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnenia.se.socialevents.R;
import com.wonderkiln.camerakit.CameraView;

public class PhotoFragment extends Fragment{

    private CameraView camera;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);

        // C A M E R A   V I E W   C O M P O N E N T I N S T A N C I A T E - C O N F I G U R E
        camera = view.findViewById(R.id.camera);
        camera.setMethod(0);
        camera.setCropOutput(false);
        camera.setZoom(0);

        return view;
    }

    // C A L L E D   W H E N   T H E   A C T I V I T Y   I S   P A U S E D
    @Override
    public void onPause() {
        // C A M E R A   S T O P
        super.onPause();
        camera.stop();
    }

    // C A L L E D   W H E N   W E   R E S U M E   A C T I V I T Y
    @Override
    public void onResume(){
        super.onResume();
        // C A M E R A   S T A R T
        camera.start();
    }

}
