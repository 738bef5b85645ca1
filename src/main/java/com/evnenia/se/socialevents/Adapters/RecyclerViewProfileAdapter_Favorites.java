/*
 * Shows the avatar images of a list of Lieu objects, capped at a display size that the caller
 * sets. Clicking an image passes its Lieu to an optional ItemSelected listener.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecyclerViewProfileAdapter_Favorites extends RecyclerView.Adapter<RecyclerViewProfileAdapter_Favorites.ViewHolder> {

    private Context mContext;
    private List<Lieu> mFavoritesList;
    /**
     * Starts at 0, so the adapter reports no rows until setDisplaySize is called with a positive
     * value.
     */
    private int mDisplaySize;

    private RecyclerViewProfileAdapter_Favorites.ItemSelected mItemSelectedListener = null;
    public interface ItemSelected {
        void onItemSelected(Lieu selectedFavorite);
    }
    public void setItemSelectedListener(RecyclerViewProfileAdapter_Favorites.ItemSelected mListener) {
        this.mItemSelectedListener = mListener;
    }


    /**
     * Does not set a display size, which leaves it at 0.
     */
    public RecyclerViewProfileAdapter_Favorites(Context context, List<Lieu> favoritesList) {
        this.mContext = context;
        this.mFavoritesList = favoritesList;
    }


    @Override
    public int getItemCount() {

        // Returns the smaller of the cap and the list size: a cap of 6 with 4 favorites gives 4,
        // and a cap of 3 with 4 favorites gives 3.
        if (mDisplaySize > mFavoritesList.size()) {
            return mFavoritesList.size();
        } else {
            return mDisplaySize;
        }
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Reuses the contacts row layout, which is why the image is found under the
        // imageViewUserContact id.
        View view = inflater.inflate(R.layout.item_recycler_view_profile_contacts, viewGroup, false);
        return new RecyclerViewProfileAdapter_Favorites.ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewUserFavoritePlace;


        public ViewHolder(View itemView) {
            super(itemView);

            mImageViewUserFavoritePlace = itemView.findViewById(R.id.imageViewUserContact);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Positions passed here are below getItemCount, which never exceeds the list size, so the
        // get stays within bounds.
        final Lieu favoritePlace = mFavoritesList.get(i);

        Glide.with(mContext)
                .load("https://www.media-host.example/medias/original/" + favoritePlace.getImageAvatar().getReference())
                .into(viewHolder.mImageViewUserFavoritePlace);

        // Set On Item Selected Listener
        viewHolder.itemView.setOnClickListener(view -> {
            // The listener is read when the click happens, so a null listener just means the click
            // is ignored.
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(favoritePlace);
            }
        });
    }

    /**
     * Read on every getItemCount call, so the new cap applies from the next time the list asks for
     * its item count.
     */
    public void setDisplaySize(int displaySize) {
        this.mDisplaySize = displaySize;
    }
}
