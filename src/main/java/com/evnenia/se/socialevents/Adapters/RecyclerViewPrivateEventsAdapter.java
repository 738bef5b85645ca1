/*
 * Renders EvenementPrive objects as rows showing a filtered, blurred event image, the title, the
 * start day and a shortened month, and the start and end hours. Each bind builds a Glide
 * MultiTransformation from a colorBlackTransparentLight color filter followed by a blur of
 * Constants.BLUR_RADIUS_LIGHT, and uses it only when the event has an image. The date fields come
 * from the Utils timestamp helpers applied to getDateDebut and getDateFin and are formatted
 * through string resources. Row clicks hand the bound event to the listener set by
 * setItemSelectedListener. RecyclerViewPrivateEventsAdapter_Sections creates one of these adapters
 * for each section.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class RecyclerViewPrivateEventsAdapter extends RecyclerView.Adapter<RecyclerViewPrivateEventsAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Held by reference; for a sectioned list this is the section's own item list.
     */
    private List<EvenementPrive> mPrivateEventsList;
    /**
     * Null until setItemSelectedListener is called; clicks do nothing while it is null.
     */
    private ItemSelected mItemSelectedListener = null;

    public RecyclerViewPrivateEventsAdapter(Context context, List<EvenementPrive> listEvenementPrive){
        mContext = context;
        mPrivateEventsList = listEvenementPrive;
    }

    @Override
    public int getItemCount() {
        return mPrivateEventsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        final EvenementPrive evenementPrive = mPrivateEventsList.get(position);

        //region AVATAR - COLOR FILTER - BLUR
        MultiTransformation multiTransformation = new MultiTransformation<>(
                new ColorFilterTransformation(mContext.getResources().getColor(R.color.colorBlackTransparentLight)),
                new BlurTransformation(Constants.BLUR_RADIUS_LIGHT));

        if(evenementPrive.getImage() != null){
            // bitmapTransform makes the color filter and then the blur, in the order given to
            // MultiTransformation, the transformation of the loaded bitmap.
            Glide.with(mContext)
                    .load("https://www.media-server.example/medias/original/" + evenementPrive.getImage().getReference())
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .into(viewHolder.mImageViewPrivateEventAvatar);
        }else{
            // Events without an image get the default drawable on a colorClubs background, with no
            // filter or blur. A load still pending for the event the row showed before is cancelled.
            Glide.with(mContext).clear(viewHolder.mImageViewPrivateEventAvatar);
            viewHolder.mImageViewPrivateEventAvatar.setImageResource(R.drawable.evenement_prive_defaut_3x);
            viewHolder.mImageViewPrivateEventAvatar.setBackgroundColor(mContext.getResources().getColor(R.color.colorClubs));
        }
        //endregion

        // PRIVATE EVENT COMMON INFO
        viewHolder.mTextViewPrivateEventName.setText(evenementPrive.getTitre());
        // The day text is whatever Utils.timestampGetDay returns for the start timestamp, set
        // without further formatting.
        viewHolder.mTextViewPrivateEventDateDay.setText(Utils.timestampGetDay(evenementPrive.getDateDebut()));
        // The formatted month is cut to its first three characters, so a formatted "September"
        // shows as "Sep". substring(0, 3) throws StringIndexOutOfBoundsException if the formatted
        // text is shorter than three characters.
        viewHolder.mTextViewPrivateEventDateMonth.setText(mContext.getString(R.string.private_event_month, Utils.timestampGetMonth(evenementPrive.getDateDebut())).substring(0, 3));
        // Start and end hours both come from Utils.timestampGetHours, applied to getDateDebut and
        // getDateFin, and each is wrapped in its own string resource.
        viewHolder.mTextViewPrivateEventStartTime.setText(mContext.getString(R.string.private_event_start_time, Utils.timestampGetHours(evenementPrive.getDateDebut())));
        viewHolder.mTextViewPrivateEventEndTime.setText(mContext.getString(R.string.private_event_end_time, Utils.timestampGetHours(evenementPrive.getDateFin())));

        // ITEM CLICK LISTENER
        viewHolder.itemView.setOnClickListener(v -> {
            // Read at click time, so a listener set after binding still receives clicks, including
            // one forwarded by a section adapter.
            if(mItemSelectedListener != null){
                // Passes the event captured at this bind, which is the one the row shows after its
                // latest bind.
                mItemSelectedListener.onItemSelected(evenementPrive);
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_private_events, viewGroup,false);

        return new ItemViewHolder(v);
    }

    /**
     * Caches the six views that every bind fills.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageViewPrivateEventAvatar;
        private TextView mTextViewPrivateEventName;
        private TextView mTextViewPrivateEventStartTime;
        private TextView mTextViewPrivateEventEndTime;
        private TextView mTextViewPrivateEventDateDay;
        private TextView mTextViewPrivateEventDateMonth;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageViewPrivateEventAvatar = itemView.findViewById(R.id.imageViewPrivateEventAvatar);
            mTextViewPrivateEventName = itemView.findViewById(R.id.textViewPrivateEventName);
            mTextViewPrivateEventStartTime = itemView.findViewById(R.id.textViewPrivateEventStartTime);
            mTextViewPrivateEventEndTime = itemView.findViewById(R.id.textViewPrivateEventEndTime);
            mTextViewPrivateEventDateDay = itemView.findViewById(R.id.textViewPrivateEventDateDay);
            mTextViewPrivateEventDateMonth = itemView.findViewById(R.id.textViewPrivateEventDateMonth);
        }
    }

    /**
     * -------------------------------------------------------
     * ITEM SELECTED
     * -------------------------------------------------------
     */

    public interface ItemSelected {
        /**
         * Receives the EvenementPrive bound to the clicked row.
         */
        void onItemSelected(EvenementPrive privateEventSelected);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off.
     */
    public void setItemSelectedListener(ItemSelected itemSelectedListener) {
        this.mItemSelectedListener = itemSelectedListener;
    }
}
