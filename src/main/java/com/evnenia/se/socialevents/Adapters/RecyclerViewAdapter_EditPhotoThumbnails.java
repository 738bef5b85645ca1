/*
 * Shows a row of filter thumbnails, each with a preview bitmap and a name. onCreateViewHolder
 * inflates each row as a ThumbnailsViewHolder, and onBindViewHolder fills it from the item at that
 * position. Only a tap on the image, not the whole row, reaches the listener, which receives the
 * item together with its filter.
 */
package com.evnenia.se.socialevents.Adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.ThumbnailItem;
import com.evnenia.se.socialevents.R;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.List;

/**
 * The adapter is typed with the generic ViewHolder, so binding casts to ThumbnailsViewHolder. The
 * cast holds because onCreateViewHolder creates no other type.
 */
public class RecyclerViewAdapter_EditPhotoThumbnails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageViewThumbnail;
        private TextView mTextViewThumbnail;

        public ThumbnailsViewHolder(View itemView) {
            super(itemView);
            mImageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            mTextViewThumbnail = itemView.findViewById(R.id.textViewThumbnail);
        }
    }

    public interface ThumbnailSelected {
        // On passe le filter complet en second argument.
        void onThumbnailSelected(ThumbnailItem thumbnailItem, Filter filter);
    }

    /**
     * The caller's list is kept as passed, and both the count and the binding read from it.
     */
    private List<ThumbnailItem> dataSet;
    private ThumbnailSelected mThumbnailSelectedListener = null;

    // Constructeur.
    public RecyclerViewAdapter_EditPhotoThumbnails(List<ThumbnailItem> data) {
        dataSet = data;
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // On récupère la vignette.
        final ThumbnailItem thumbnailItem = dataSet.get(position);

        ((ThumbnailsViewHolder) viewHolder).mImageViewThumbnail.setImageBitmap(thumbnailItem.image);
        ((ThumbnailsViewHolder) viewHolder).mTextViewThumbnail.setText(thumbnailItem.name);

        // On rend la vue de l'item clickable (d'où le onClickListener).
        ((ThumbnailsViewHolder) viewHolder).mImageViewThumbnail.setOnClickListener(view -> {
            // Until setThumbnailSelectedListener is called, taps on thumbnails do nothing.
            if(mThumbnailSelectedListener != null) {
                // La réponse au listener se fera sur l'activité ou le fragment instanciant l'adapter.
                mThumbnailSelectedListener.onThumbnailSelected(thumbnailItem, thumbnailItem.filter);
            }
        });
    }

    // Cette méthode est appelée pour créer et initialiser le ViewHolder ainsi que la vue associée,
    // càd l'item_recycler_view.
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so the parent's layout parameters apply, but it
        // is not attached, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_private_events_thumbnails, parent, false);
        return new ThumbnailsViewHolder(view);
    }

    @SuppressWarnings("SameParameterValue")
    public void setThumbnailSelectedListener(ThumbnailSelected selectedListener)
    {
        // A later call replaces the earlier listener, and null turns forwarding off.
        mThumbnailSelectedListener = selectedListener;
    }
}
