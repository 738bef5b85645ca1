/*
 * Provides the camera screen's pager with a single page titled "Photo", backed by a new
 * PhotoFragment. Because the base is FragmentStatePagerAdapter, the fragment is created through
 * getItem when the pager needs it.
 */
package com.evnenia.se.socialevents.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evnenia.se.socialevents.Fragments.CameraActivity.PhotoFragment;

public class ViewPagerAdapter_CameraActivity extends FragmentStatePagerAdapter {

    public ViewPagerAdapter_CameraActivity(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 is mapped; getCount is 1, so the pager never asks for any other
        // position.
        switch (position) {
            case 0:
                return new PhotoFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any unmapped position gives a null title.
        switch (position) {
            case 0:
                return "Photo";
        }
        return null;
    }
}
