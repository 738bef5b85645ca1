/*
 * Binds a list of Lieu objects to RecyclerView rows that show each place's avatar and title, plus
 * a distance rounded to one decimal when MainController holds a non-empty distance for the place's
 * id. onCreateViewHolder inflates the row layout, and ViewHolder looks up its three views once.
 * onBindViewHolder fills those views for a position and sets a row click that hands the Lieu to
 * the listener given to setItemSelectedListener. The adapter reads the list it was given at
 * construction on every count and bind.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewPlacesAdapter_List extends RecyclerView.Adapter<RecyclerViewPlacesAdapter_List.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, so the adapter reads the caller's own list on each count and bind.
     */
    private List<Lieu> mPlacesList;
    /**
     * Null until setItemSelectedListener is called; row clicks do nothing while it is null.
     */
    private ItemSelected mItemSelectedListener = null;

    public RecyclerViewPlacesAdapter_List(Context context, List<Lieu> placesList){
        mContext = context;
        mPlacesList = placesList;
    }

    @Override
    public int getItemCount() {
        return mPlacesList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final Lieu lieu = mPlacesList.get(position);

        // Place avatar
        Glide.with(mContext)
                .load("https://www.media-server.example/medias/original/" + lieu.getImageAvatar().getReference())
                .into(viewHolder.mCircleImageViewMyPlaceAvatar);

        // Place name
        viewHolder.mTextViewMyPlaceName.setText(lieu.getTitre());

        // Place distance
        if(MainController.getInstance().getPlaceDistance(mContext, lieu.getIdLieu()) != null && MainController.getInstance().getPlaceDistance(mContext, lieu.getIdLieu()).length() > 0){
            // The stored distance text is parsed with Double.parseDouble, which throws
            // NumberFormatException if the text is not a number, and then rounded by Utils.roundAt
            // with 1 as its second argument.
            String distance = String.valueOf(Utils.roundAt(Double.parseDouble(MainController.getInstance().getPlaceDistance(mContext, lieu.getIdLieu())), 1));
            viewHolder.mTextViewMyPlaceDistance.setText(mContext.getString(R.string.new_distance, distance));
        }else{
            // Setting null clears a distance left over from the place this recycled holder showed
            // before, so a place without a distance shows nothing.
            viewHolder.mTextViewMyPlaceDistance.setText(null);
        }

        // The lambda captures this bind's Lieu, so a click reports the place shown after the row's
        // latest bind.
        viewHolder.itemView.setOnClickListener(v -> {
            // The field is read at click time, so a listener set after binding still receives
            // clicks.
            if(mItemSelectedListener != null){
                mItemSelectedListener.onItemSelected(lieu);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_places_list, viewGroup,false);

        return new ViewHolder(v);
    }

    /**
     * Caches the avatar, name and distance views, so each bind avoids searching the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private CircleImageView mCircleImageViewMyPlaceAvatar;
        private TextView mTextViewMyPlaceName;
        private TextView mTextViewMyPlaceDistance;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCircleImageViewMyPlaceAvatar = itemView.findViewById(R.id.circleImageViewMyPlaceAvatar);
            mTextViewMyPlaceName = itemView.findViewById(R.id.textViewMyPlaceName);
            mTextViewMyPlaceDistance = itemView.findViewById(R.id.textViewMyPlaceDistance);
        }
    }

    /**
     * -------------------------------------------------------
     * ITEM SELECTED
     * -------------------------------------------------------
     */

    public interface ItemSelected {
        void onItemSelected(Lieu lieu);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setItemSelectedListener(ItemSelected itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }
}
