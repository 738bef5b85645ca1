/*
 * Pages through a list of drawable resource ids, inflating one image slide per page. Each page's
 * view doubles as the key object ViewPager tracks, which is how isViewFromObject and destroyItem
 * find it.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnenia.se.socialevents.R;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Resource ids, passed straight to setImageResource.
     */
    private ArrayList<Integer> mImages;

    public SliderAdapter(Context context, ArrayList<Integer> images) {
        this.mContext = context;
        this.mImages = images;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mImages.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // True only for the very view returned from instantiateItem, because that view is the page
        // key.
        return view.equals(o);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_slide, container, false);

        ImageView imageView = view.findViewById(R.id.image);
        imageView.setImageResource(mImages.get(position));

        // Adds the slide to the pager at index 0; the pager itself does the positioning.
        container.addView(view, 0);
        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view object that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
