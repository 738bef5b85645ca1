package com.evnenia.se.socialevents.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnenia.se.socialevents.Activities.PostsActivity_Edition;
import com.evnenia.se.socialevents.R;
import com.wonderkiln.camerakit.CameraView;

import butterknife.ButterKnife;

/**
 * Buttons under the camera preview: facing (front/back), flash (off, on, auto) and capture. They
 * drive the CameraView R.id.camera of the same layout. A capture fills ResultHolder and opens
 * PostsActivity_Edition in place of the camera screen, so that the editor's result goes to the
 * screen that opened the camera.
 */
public class CameraControls extends LinearLayout {

    ImageView facingButton;
    ImageView flashButton;
    ImageView captureButton;

    public CameraControls(Context context) {
        super(context);
    }

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds CameraControls_ViewBinding, which fills the three fields and routes their touches.
        ButterKnife.bind(this);
    }

    // The camera is in the same layout, but not inside this view: it is looked up from the root.
    private CameraView getCamera() {
        View root = this;
        while (root.getParent() instanceof View) {
            root = (View) root.getParent();
        }
        return root.findViewById(R.id.camera);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    boolean onTouchFacing(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // level 0 = back camera, 1 = front camera
            facingButton.setImageLevel(getCamera().toggleFacing());
        }
        return true;
    }

    boolean onTouchFlash(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // level 0 = off, 1 = on, 2 = auto
            flashButton.setImageLevel(getCamera().toggleFlash());
        }
        return true;
    }

    boolean onTouchCapture(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            final long startTime = System.currentTimeMillis();
            getCamera().captureImage((jpeg, size) -> {
                ResultHolder.dispose();
                ResultHolder.setImage(jpeg);
                ResultHolder.setNativeCaptureSize(size);
                ResultHolder.setTimeToCallback(System.currentTimeMillis() - startTime);
                // The editor replaces the camera screen and answers its caller directly.
                Activity activity = getActivity();
                Intent intent = new Intent(activity, PostsActivity_Edition.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                activity.startActivity(intent);
                activity.finish();
            });
        }
        return true;
    }
}
