/*
 * Pages through Media photos, loading each one by its reference with Glide into a slide. Tapping a
 * slide starts PlacesActivity_ZoomPhotos with the tapped index as the "position" extra. As in the
 * other sliders, the page view itself is the key object the pager tracks.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnenia.se.socialevents.Activities.PlacesActivity_ZoomPhotos;
import com.evnenia.se.socialevents.Models.Media;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class SliderAdapter_Photos extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Indexed by pager position; getCount reports its size.
     */
    private List<Media> mPhotos;

    public SliderAdapter_Photos(List<Media> photos, Context context) {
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

        View view = mInflater.inflate(R.layout.item_slide, container, false);

        ImageView imageView = view.findViewById(R.id.image);

        Glide.with(mContext)
                .load("https://www.media-host.example/medias/original/" + mPhotos.get(position).getReference())
                .into(imageView);

        // The lambda keeps this page's position, so each slide opens the zoom screen at its own
        // index.
        view.setOnClickListener(view1 -> {
            Intent intent = new Intent(mContext, PlacesActivity_ZoomPhotos.class);
            // The only extra sent is the index; the list of photos is not put into the intent.
            intent.putExtra("position", position);
            mContext.startActivity(intent);
        });

        // The returned view is the page key that isViewFromObject and destroyItem compare against.
        container.addView(view, 0);
        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem created for this position.
        container.removeView((View) object);
    }
}
