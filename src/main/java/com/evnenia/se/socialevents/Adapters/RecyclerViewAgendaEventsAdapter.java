/*
 * Binds a list of Evenement items to agenda rows showing a darkened, lightly blurred background
 * image, the day, a three-letter month, the start time, an optional place name and an icon for the
 * user's answer to the event. The answer code comes from MainController.getEventResponse on each
 * bind and selects the icon and its tint. Tapping the row reports the event through ItemSelected,
 * and tapping the answer icon reports it through ItemOptionsSelected. Both listeners are optional
 * and read at tap time. The event list is held by reference, so whoever changes it must notify the
 * adapter.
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

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class RecyclerViewAgendaEventsAdapter extends RecyclerView.Adapter<RecyclerViewAgendaEventsAdapter.ViewHolder>
{
    private Context mContext;
    private List<Evenement> mEventsList;
    /**
     * Both listeners stay null until their setters are called, and taps are ignored meanwhile.
     */
    private ItemSelected mItemSelectedListener = null;
    private ItemOptionsSelected mItemOptionsSelectedListener = null;

    public RecyclerViewAgendaEventsAdapter(Context p_Context, List<Evenement> p_EventsList)
    {
        mContext = p_Context;
        mEventsList = p_EventsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_agenda_events, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        final Evenement agendaEventItem = mEventsList.get(position);

        // Rebuilt on each bind: MultiTransformation applies its parts in the order given, so the
        // translucent colorBlackTransparentLight overlay is laid over the image before the blur of
        // Constants.BLUR_RADIUS_VERY_LIGHT is applied.
        MultiTransformation multiTransformation = new MultiTransformation(new ColorFilterTransformation(mContext.getResources().getColor(R.color.colorBlackTransparentLight)),
                                                                          new BlurTransformation(Constants.BLUR_RADIUS_VERY_LIGHT));

        // Placeholder and error drawable are the same icon, so the background is filled while
        // loading and also when the image address is missing or fails; chained apply calls merge
        // the transform with these options.
        Glide.with(mContext)
             .load(agendaEventItem.getImageUrl())
             .apply(RequestOptions.bitmapTransform(multiTransformation))
             .apply(new RequestOptions().placeholder(R.drawable.se_icon_02_1024)
             .error(R.drawable.se_icon_02_1024))
             .into(holder.mImageViewAgendaEventAvatar);

        holder.mTextViewAgendaEventName.setText(agendaEventItem.getTitre());

        // The day text is produced by Utils.timestampGetDay from the event's start timestamp.
        holder.mTextViewAgendaEventDateDay.setText(Utils.timestampGetDay(agendaEventItem.getDateDebut()));

        // The month from Utils.timestampGetMonth is inserted into private_event_month and the
        // whole formatted text is cut to its first three characters, so that text must be at least
        // three characters long or substring throws; a formatted "September" would show as "Sep".
        holder.mTextViewAgendaEventDateMonth.setText(mContext.getString(R.string.private_event_month,
                                                                        Utils.timestampGetMonth(agendaEventItem.getDateDebut())).substring(0, 3));

        // The start time comes from Utils.timestampGetHours on the same start timestamp, inserted
        // into private_event_start_time.
        holder.mTextViewAgendaEventStartTime.setText(mContext.getString(R.string.private_event_start_time,
                                                                        Utils.timestampGetHours(agendaEventItem.getDateDebut())));

        // Visibility is set in both branches so that a recycled row which showed a place hides it
        // when this event has none.
        if (agendaEventItem.getLieu() != null)
        {
            holder.mTextViewAgendaEventPlace.setVisibility(View.VISIBLE);
            holder.mTextViewAgendaEventPlace.setText(mContext.getString(R.string.event_place_name, agendaEventItem.getLieu().getTitre()));
        }
        else
        {
            holder.mTextViewAgendaEventPlace.setVisibility(View.GONE);
        }

        // Icône selon la réponse de l'utilisateur à l'évenement
        switch (MainController.getInstance().getEventResponse(mContext, agendaEventItem))
        {
            // Codes 0 to 2 each pick their own drawable and tint it colorPrimary with SRC_ATOP,
            // which repaints only the icon's drawn pixels; codes outside 0 to 3 change nothing
            // here.
            case 0:
                holder.mImageViewAgendaEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_interested_3x));
                holder.mImageViewAgendaEventParticipation.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case 1:
                holder.mImageViewAgendaEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pictosse_21_3x));
                holder.mImageViewAgendaEventParticipation.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case 2:
                holder.mImageViewAgendaEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pictosse_18_3x));
                holder.mImageViewAgendaEventParticipation.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                break;

            case 3:
                holder.mImageViewAgendaEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.one_finger_click));
                // Code 3 clears the filter because the holder may still carry the tint set by an
                // earlier binding of codes 0 to 2.
                holder.mImageViewAgendaEventParticipation.clearColorFilter();
                break;
        }

        // Tapping the answer icon goes to the options listener; the row listener below does not
        // receive this tap.
        holder.mImageViewAgendaEventParticipation.setOnClickListener(v ->
        {
            if (mItemOptionsSelectedListener != null)
            {
                mItemOptionsSelectedListener.onItemOptionsSelected(agendaEventItem);
            }
        });

        // A tap anywhere else on the row goes to the item listener, checked for null at tap time.
        holder.itemView.setOnClickListener(v ->
        {
            if (mItemSelectedListener != null)
            {
                mItemSelectedListener.onItemSelected(agendaEventItem);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // One row per event in the shared list.
        return mEventsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mImageViewAgendaEventAvatar;
        private ImageView mImageViewAgendaEventParticipation;
        private TextView mTextViewAgendaEventDateDay;
        private TextView mTextViewAgendaEventDateMonth;
        private TextView mTextViewAgendaEventName;
        private TextView mTextViewAgendaEventStartTime;
        private TextView mTextViewAgendaEventPlace;

        /**
         * Each view is looked up once here so binding reuses the same references for every event
         * shown in this holder.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            mImageViewAgendaEventAvatar = itemView.findViewById(R.id.imageViewAgendaEventAvatar);
            mImageViewAgendaEventParticipation = itemView.findViewById(R.id.imageViewAgendaEventParticipation);
            mTextViewAgendaEventDateDay = itemView.findViewById(R.id.textViewAgendaEventDateDay);
            mTextViewAgendaEventDateMonth = itemView.findViewById(R.id.textViewAgendaEventDateMonth);
            mTextViewAgendaEventName = itemView.findViewById(R.id.textViewAgendaEventName);
            mTextViewAgendaEventStartTime = itemView.findViewById(R.id.textViewAgendaEventStartTime);
            mTextViewAgendaEventPlace = itemView.findViewById(R.id.textViewAgendaEventPlace);
        }
    }

    /**
     * Item Options Selected Listener for the RecyclerView Agenda Items
     */
    public interface ItemOptionsSelected
    {
        void onItemOptionsSelected(Evenement eventAgenda);
    }// End of public interface ItemOptionsSelected {}

    /**
     * Setter for the OnItemOptionsSelectedListener
     *
     * @param p_ItemOptionsSelectedListener The listener to set
     */
    public void setItemOptionsSelectedListener(ItemOptionsSelected p_ItemOptionsSelectedListener)
    {
        mItemOptionsSelectedListener = p_ItemOptionsSelectedListener;
    }// End of Setter for the OnItemOptionsSelectedListener

    /**
     * Item Selected Listener for the RecyclerView Agenda Items
     */
    public interface ItemSelected
    {
        void onItemSelected(Evenement eventAgenda);
    }// End of public interface ItemSelected {}

    /**
     * Setter for the OnItemSelectedListener
     *
     * @param p_ItemSelectedListener The listener to set
     */
    public void setItemSelectedListener(ItemSelected p_ItemSelectedListener)
    {
        mItemSelectedListener = p_ItemSelectedListener;
    }// End of Setter for the OnItemSelectedListener
}// End of RecyclerViewAgendaEventsAdapter class {}
