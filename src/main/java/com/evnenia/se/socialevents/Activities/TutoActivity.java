/*
 * Shows a five-image tutorial in a swipeable pager with dot indicators and a close button that
 * appears on the last page. onCreate sets a tinted close icon as the toolbar's up indicator, then
 * initSlider copies the drawable ids into a list for SliderAdapter, links CircleIndicator to the
 * pager and watches scrolling to show or hide the button. Both the button and the toolbar's home
 * item close the screen through onBackPressed.
 */
package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.evnenia.se.socialevents.Adapters.SliderAdapter;
import com.evnenia.se.socialevents.R;

import java.util.ArrayList;
import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class TutoActivity extends AppCompatActivity {

    private Context mContext;

    /**
     * Pages in display order; index 4 is the last page, which the scroll listener checks for.
     */
    private Integer[] mDrawableImages = {
            R.drawable.se_tuto1_2,
            R.drawable.se_tuto2_2,
            R.drawable.se_tuto3_2,
            R.drawable.se_tuto4_2,
            R.drawable.se_tuto5_2
    };

    /**
     * Appended to in initSlider and never cleared, so it holds the ids once per initSlider call.
     */
    private ArrayList<Integer> mImagesArray = new ArrayList<Integer>();

    // SLIDER
    private void initSlider()
    {

        mImagesArray.addAll(Arrays.asList(mDrawableImages));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        SliderAdapter sliderAdapter = new SliderAdapter(mContext, mImagesArray);
        viewPager.setAdapter(sliderAdapter);

        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        // Dots follow the pager's current page.
        circleIndicator.setViewPager(viewPager);

        // FAB FRAME ********************************************************************************************

        final FrameLayout frameLayoutFab = (FrameLayout) findViewById(R.id.frameLayoutFAB);

        // Close button is hidden until the last page comes into view.
        frameLayoutFab.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost visible page: on the last page it is 4, but dragging
                // back toward page 3 reports 3 and hides the button again.
                if (position == 4) {
                    frameLayoutFab.setVisibility(View.VISIBLE);

                    // Same listener is set again on each scroll callback while the last page is
                    // shown.
                    frameLayoutFab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TutoActivity.this.onBackPressed();
                        }
                    });

                } else {
                    frameLayoutFab.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tuto);

        mContext = this;

        // Toolbar ----------------------------------------------------------------------------------------------
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarTutoActivity);
        // A delete icon, tinted with the primary colour, replaces the usual back arrow.
        final Drawable upArrow = getResources().getDrawable(R.drawable.delete_post_3x);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setHomeAsUpIndicator(upArrow); }
        setTitle(getString(R.string.tutorial));

        // FINAL SLIDER
        initSlider();

    }

    // Back UP
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home item behaves like the back button and closes the tutorial.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
