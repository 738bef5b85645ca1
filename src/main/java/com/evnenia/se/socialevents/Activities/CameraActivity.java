package com.evnenia.se.socialevents.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.evnenia.se.socialevents.Adapters.ViewPagerAdapter_CameraActivity;
import com.evnenia.se.socialevents.R;

/**
 * Camera screen: a pager whose only page is PhotoFragment (preview + CameraControls). Opened with
 * the int extra "position" (the page to show). A capture opens PostsActivity_Edition in place of
 * this screen, and the editor's result goes to the screen that opened the camera.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int CAMERA_PERMISSION_REQUEST = 46;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        ViewPager viewPager = findViewById(R.id.viewPagerCamera);
        viewPager.setAdapter(new ViewPagerAdapter_CameraActivity(getSupportFragmentManager()));
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));

        // PhotoFragment starts and stops the camera itself; it needs the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the camera there is nothing to do here.
        if (requestCode == CAMERA_PERMISSION_REQUEST
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            finish();
        }
    }
}
