package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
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
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * One row per event. Binding also writes each event's response and participant count into
 * MainController.
 */
public class RecyclerViewAdapter_Events extends RecyclerView.Adapter<RecyclerViewAdapter_Events.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewEvent;
        private TextView mTextViewEventDateDay;
        private TextView mTextViewEventDateMonth;
        private TextView mTextViewEventName;
        private TextView mTextViewEventStartTime;
        private TextView mTextViewEventParticipantsNumber;
        private ImageView mImageViewEventParticipation;

        // View holder constructor.
        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewEvent                 = itemView.findViewById(R.id.imageViewEvent);
            mTextViewEventDateDay           = itemView.findViewById(R.id.textViewEventDateDay);
            mTextViewEventDateMonth         = itemView.findViewById(R.id.textViewEventDateMonth);
            mTextViewEventName              = itemView.findViewById(R.id.textViewEventName);
            mTextViewEventStartTime         = itemView.findViewById(R.id.textViewEventStartTime);
            mTextViewEventParticipantsNumber= itemView.findViewById(R.id.textViewEventParticipantsNumber);
            mImageViewEventParticipation    = itemView.findViewById(R.id.imageViewEventParticipation);
        }
    }

    // Cet interface permet de notifier la sélection d'un item.
    public interface ItemSelected {
        void onItemSelected(Evenement evenement);
    }

    // On rajoute ce petit truc pour l'évènement du clic sur l'icône de participation.
    public interface ItemEventParticipationSelected {
        void onItemEventParticipationSelected(int position);
    }

    private Context mContext;
    private List<Evenement> mEventsList;
    private ItemSelected mItemSelectedListener = null;
    private ItemEventParticipationSelected mItemEventParticipationSelected = null;

    // Constructeur.
    public RecyclerViewAdapter_Events(Context context, List<Evenement> eventsList) {
        mContext = context;
        mEventsList = eventsList;
    }

    @Override
    public int getItemCount() {
        return mEventsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // On récupère les informations sur l'événement.
        final Evenement event = mEventsList.get(position);

        // The same drawable is shown while the image loads and when it fails to load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.se_visuel_haut_2x)
                .error(R.drawable.se_visuel_haut_2x);

        Glide.with(mContext).load(event.getImageUrl()).apply(requestOptions).into(viewHolder.mImageViewEvent);
        viewHolder.mTextViewEventName.setText(event.getTitre());
        viewHolder.mTextViewEventDateDay.setText(Utils.timestampGetDay(event.getDateDebut()));
        viewHolder.mTextViewEventDateMonth.setText(Utils.timestampGetMonth(event.getDateDebut()));
        // Day, month and start hour all come from the same start timestamp.
        viewHolder.mTextViewEventStartTime.setText(mContext.getString(R.string.event_start_time_text, Utils.timestampGetHours(event.getDateDebut())));

        // Récupération des informations sur les participations à l'événement.
        MainController mainController = MainController.getInstance();
        int participateStatus;

        // Si la réponse n'est pas null, alors on place cette réponse dans le controleur.
        if(event.getReponse() != null) {
            // Storing first and reading after lets a response sent with the event replace the
            // stored one. An event without a response shows the last value stored for its id.
            // The event's copy is then dropped, so a later bind shows an answer given since.
            mainController.setEventResponse(mContext, event.getIdEvenement(), event.getReponse());
            event.setReponse(null);
        }

        // Puis on récupère la réponse, soit la nouvelle réponse, soit une réponse précédente.
        participateStatus = mainController.getEventResponse(mContext, event);

        // Switch in order to display the correct image about the participation status to the event.
        switch (participateStatus){
            // Statuses 0 to 2 show an icon tinted with the primary colour, and 3 shows the click
            // hint untinted. Any other value leaves the image and tint from this holder's previous
            // bind.
            case 0:
                viewHolder.mImageViewEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_interested_3x));
                viewHolder.mImageViewEventParticipation.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
            case 1:
                viewHolder.mImageViewEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pictosse_21_3x));
                viewHolder.mImageViewEventParticipation.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                viewHolder.mImageViewEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pictosse_18_3x));
                viewHolder.mImageViewEventParticipation.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;
            case 3:
                viewHolder.mImageViewEventParticipation.setImageDrawable(mContext.getResources().getDrawable(R.drawable.one_finger_click));
                viewHolder.mImageViewEventParticipation.clearColorFilter();
                break;
            default:
                break;
        }

        // Ici la valeur 1 correspond à "A participé".
        int participantsOkCount = 0;

        // Récupération des informations sur les participants à l'événement.
        if(event.getParticipants() != null) {
            // Only participants whose response is 1 are counted. For example, responses 1, 0, 1
            // give 2.
            for(int i = 0; i < event.getParticipants().size(); i++){
                if(event.getParticipants().get(i).getReponse() == 1){
                    participantsOkCount++;
                }
            }
            // The count is stored by event id, so a later copy of the event with a null
            // participants list still shows it (as this event does from now on, with the
            // count a participation dialog changes).
            mainController.setEventParticipantsOk(mContext, event.getIdEvenement(), participantsOkCount);
            event.setParticipants(null);
        } else
        {
            // Récupération du nombre de participateurs à l'événement.
            participantsOkCount = mainController.getEventParticipantsOk(mContext, event.getIdEvenement());
        }

        viewHolder.mTextViewEventParticipantsNumber.setText(mContext.getString(R.string.event_participant_number_text, String.valueOf(participantsOkCount)));

        // On rend la vue de l'item clickable (d'où le onClickListener).
        viewHolder.itemView.setOnClickListener(view -> {
             // Read at click time. Row clicks do nothing until setItemSelectedListener is called.
             if(mItemSelectedListener != null) {
                 // La réponse au listener se fera sur l'activité ou le fragment instanciant l'adapter.
                 mItemSelectedListener.onItemSelected(event);
            }
        });

        // Clic sur l'icône de participation.
        viewHolder.mImageViewEventParticipation.setOnClickListener(view -> {
            if(mItemEventParticipationSelected != null) {
                // position is the one captured at bind time, not the holder's current adapter
                // position, so it refers to the list as it was when bound.
                mItemEventParticipationSelected.onItemEventParticipationSelected(position);
            }
        });
    }

    // Cette méthode est appelée pour créer et initialiser le ViewHolder ainsi que la vue associée,
    // càd l'item_recycler_view_events.xml.
    @Override
    @NonNull
    public RecyclerViewAdapter_Events.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // ViewGroup is the parent of the view that will be inflated.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_events, viewGroup, false);
        // Constructeur de la classe ViewHolder.
        return new ViewHolder(view);
    }

    @SuppressWarnings("SameParameterValue")
    public void setItemEventParticipationSelectedListener(ItemEventParticipationSelected selectedListener)
    {
        // A click on the participation icon is handled by the icon's own listener, so it reaches
        // only this callback and not onItemSelected.
        mItemEventParticipationSelected = selectedListener;
    }

    @SuppressWarnings("SameParameterValue")
    public void setItemSelectedListener(ItemSelected selectedListener)
    {
        mItemSelectedListener = selectedListener;
    }
}
