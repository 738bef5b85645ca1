/*
 * The photo list of the place held by PlacesController is read once and given to
 * SliderAdapter_PhotosZoom, which fills an ImageViewTouchViewPager. The extra "position" only
 * picks the first page shown. The toolbar draws a tinted back arrow and no title, and that arrow
 * leaves through the default back behaviour.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evnenia.se.socialevents.Adapters.SliderAdapter_PhotosZoom;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.ImageViewTouchViewPager;

/**
 * Full-screen, zoomable photos of the place selected in PlacesController, opened on the page given
 * by the extra "position" (the page tapped in PlacesActivity's slider, same list and order).
 */
public class PlacesActivity_ZoomPhotos extends AppCompatActivity {

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_zoom_photos);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbarPlacesZoomPhotosActivity);
        // The private AppCompat back arrow is tinted with the primary colour before it becomes the
        // up indicator. That private resource is why the lint check is suppressed.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            // The title is hidden, so only the arrow shows over the photos.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Images viewPager
        ImageViewTouchViewPager imageViewTouchViewPager = findViewById(R.id.imageViewTouchViewPagerPlacesZoom);
        // There is no null check: a place must already be selected, and its photo list is read
        // once, when the screen is created.
        imageViewTouchViewPager.setAdapter(new SliderAdapter_PhotosZoom(PlacesController.getInstance().getSelectedPlace().getPhotos(), this));
        // Passing false jumps straight to the page without a scroll animation. A missing extra
        // gives 0, the first photo.
        imageViewTouchViewPager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The default onBackPressed finishes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
