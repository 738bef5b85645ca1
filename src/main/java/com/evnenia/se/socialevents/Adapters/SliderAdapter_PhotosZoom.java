/*
 * Pages through Media photos in a zoomable layout, loading each photo by its reference with Glide
 * into an ImageViewTouch. There is no click handling here, so touches are left to the image view.
 * As in the other sliders, the page view itself serves as the pager's key object.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnenia.se.socialevents.Models.Media;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.List;

public class SliderAdapter_PhotosZoom extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Media> mPhotos;

    public SliderAdapter_PhotosZoom(List<Media> photos, Context context) {
        this.mPhotos = photos;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mPhotos.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Uses the zoom slide layout, whose image is an ImageViewTouch rather than a plain
        // ImageView.
        View view = mInflater.inflate(R.layout.item_slide_zoom, container, false);

        ImageViewTouch touchImageView = view.findViewById(R.id.imageViewTouch);

        Glide.with(mContext)
                .load("https://www.media-host.example/medias/original/" + mPhotos.get(position).getReference())
                .into(touchImageView);

        // The inflated view is both added to the pager and returned as the key for this page.
        container.addView(view, 0);
        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem returned.
        container.removeView((View) object);
    }
}
