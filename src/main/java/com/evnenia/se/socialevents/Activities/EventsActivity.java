/*
 * Shows the event selected in PlacesController with its place, dates, description and
 * participation counts, and lets the user set their own answer. Answers are ints: 0, 1 and 2 are
 * counted in the No, Ok and Maybe totals, and 3 is counted in none. Counts and the user's answer
 * are kept in MainController per event id. onResume overwrites them from the event details
 * request, while the dialog moves one unit between counts locally before sending the new answer to
 * the server. updateView redraws from the event's fields plus those stored values, and it also
 * refreshes mResponse, which the dialog reads.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostPlace_Event;
import com.evnenia.se.socialevents.WebService.PostPlace_Participation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class EventsActivity extends AppCompatActivity {

    private String TAG = Utils.getTAG(this);
    private Context mContext;
    private MainController mMainController;
    private String mToken;

    /**
     * mEvent is the selected event read in onCreate. mIdEvent is its id and the key for every
     * count and answer stored in MainController.
     */
    private Evenement mEvent;
    private int mIdEvent;
    private Lieu mPlace;
    private Utilisateur mUser;
    /**
     * The user's answer as last read by updateView (0 to 3). The dialog uses it to tint the
     * current choice and to pick which count to move from.
     */
    private int mResponse;
    /**
     * Assigned in updateView, so onCreate must call updateView before it attaches the click
     * listener to this view.
     */
    private ImageView mImageViewEventParticipation;

    /**
     * Opens the three-choice dialog. Each choice moves one unit from the count of mResponse to the
     * count of the chosen answer, sends the answer, stores it in MainController, redraws and
     * closes the dialog.
     */
    private void getAlertDialogEventParticipation(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.item_alert_dialog_event_participation, null);
        alertDialogBuilder.setView(view);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorTransparent)));
        }

        TextView textViewOk = view.findViewById(R.id.textViewOk);
        ImageView imageViewOk = view.findViewById(R.id.imageViewOk);
        TextView textViewMaybe = view.findViewById(R.id.textViewMaybe);
        ImageView imageViewMaybe = view.findViewById(R.id.imageViewMaybe);
        TextView textViewNo = view.findViewById(R.id.textViewNo);
        ImageView imageViewNo = view.findViewById(R.id.imageViewNo);

        // Tints only the option that matches the current answer; answer 3 clears the tint on all
        // three.
        switch (mResponse) {
            case 0:
                imageViewNo.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                imageViewOk.clearColorFilter();
                imageViewMaybe.clearColorFilter();
                break;
            case 1:
                imageViewOk.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                imageViewMaybe.clearColorFilter();
                imageViewNo.clearColorFilter();
                break;
            case 2:
                imageViewMaybe.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                imageViewOk.clearColorFilter();
                imageViewNo.clearColorFilter();
                break;
            case 3:
                imageViewOk.clearColorFilter();
                imageViewMaybe.clearColorFilter();
                imageViewNo.clearColorFilter();
                break;
        }

        textViewOk.setOnClickListener(v -> {
            // Example: mResponse 2 with Ok 4 and Maybe 3 stores Ok 5 and Maybe 2. Choosing the
            // answer already held (1 here) matches no case, so the counts stay as they are while
            // the request is still sent.
            switch (mResponse) {
                case 0:
                    mMainController.setEventParticipantsOk(mContext, mIdEvent, mMainController.getEventParticipantsOk(mContext, mIdEvent) + 1);
                    mMainController.setEventParticipantsNo(mContext, mIdEvent, mMainController.getEventParticipantsNo(mContext, mIdEvent) - 1);
                    break;
                case 2:
                    mMainController.setEventParticipantsOk(mContext, mIdEvent, mMainController.getEventParticipantsOk(mContext, mIdEvent) + 1);
                    mMainController.setEventParticipantsMaybe(mContext, mIdEvent, mMainController.getEventParticipantsMaybe(mContext, mIdEvent) - 1);
                    break;
                case 3:
                    mMainController.setEventParticipantsOk(mContext, mIdEvent, mMainController.getEventParticipantsOk(mContext, mIdEvent) + 1);
                    break;
            }

            // The request goes out before the answer is stored locally; its reply triggers a
            // second redraw.
            wsRequestForEventParticipation(mContext, mToken, mIdEvent, 1);
            // The answer must be stored before updateView, which reloads mResponse and the icon
            // from MainController.
            mMainController.setEventResponse(mContext, mIdEvent, 1);
            updateView(mEvent);
            alertDialog.dismiss();
        });

        textViewMaybe.setOnClickListener(v -> {
            // Same scheme for answer 2: the old answer's count drops by one and Maybe rises by
            // one, with no change when 2 was already held.
            switch (mResponse) {
                case 0:
                    mMainController.setEventParticipantsMaybe(mContext, mIdEvent, mMainController.getEventParticipantsMaybe(mContext, mIdEvent) + 1);
                    mMainController.setEventParticipantsNo(mContext, mIdEvent, mMainController.getEventParticipantsNo(mContext, mIdEvent) - 1);
                    break;
                case 1:
                    mMainController.setEventParticipantsOk(mContext, mIdEvent, mMainController.getEventParticipantsOk(mContext, mIdEvent) - 1);
                    mMainController.setEventParticipantsMaybe(mContext, mIdEvent, mMainController.getEventParticipantsMaybe(mContext, mIdEvent) + 1);
                    break;
                case 3:
                    mMainController.setEventParticipantsMaybe(mContext, mIdEvent, mMainController.getEventParticipantsMaybe(mContext, mIdEvent) + 1);
                    break;
            }

            wsRequestForEventParticipation(mContext, mToken, mIdEvent, 2);
            mMainController.setEventResponse(mContext, mIdEvent, 2);
            updateView(mEvent);
            alertDialog.dismiss();
        });

        textViewNo.setOnClickListener(v -> {
            // Same scheme for answer 0, which is counted in the No total.
            switch (mResponse) {
                case 1:
                    mMainController.setEventParticipantsOk(mContext, mIdEvent, mMainController.getEventParticipantsOk(mContext, mIdEvent) - 1);
                    mMainController.setEventParticipantsNo(mContext, mIdEvent, mMainController.getEventParticipantsNo(mContext, mIdEvent) + 1);
                    break;
                case 2:
                    mMainController.setEventParticipantsMaybe(mContext, mIdEvent, mMainController.getEventParticipantsMaybe(mContext, mIdEvent) - 1);
                    mMainController.setEventParticipantsNo(mContext, mIdEvent, mMainController.getEventParticipantsNo(mContext, mIdEvent) + 1);
                    break;
                case 3:
                    mMainController.setEventParticipantsNo(mContext, mIdEvent, mMainController.getEventParticipantsNo(mContext, mIdEvent) + 1);
                    break;
            }

            wsRequestForEventParticipation(mContext, mToken, mIdEvent, 0);
            mMainController.setEventResponse(mContext, mIdEvent, 0);
            updateView(mEvent);
            alertDialog.dismiss();
        });
    }

    /**
     * Texts, image and dates come from event, but all three counts are read from MainController
     * under mEvent's id, and the answer under event. A redraw therefore shows the counts last
     * stored, whether by the dialog or by the details reply.
     */
    private void updateView(Evenement event) {
        ImageView imageViewEvent = findViewById(R.id.imageViewEvent);
        // Glide loads only when Utils.isValidContextForGlide accepts the context. The same
        // drawable serves as the placeholder while loading and as the image on a load error.
        if (Utils.isValidContextForGlide(mContext)) {
            Glide.with(mContext)
                    .load(event.getImageUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.se_visuel_haut_2x).error(R.drawable.se_visuel_haut_2x))
                    .into(imageViewEvent);
        }

        TextView textViewEventName = findViewById(R.id.textViewEventName);
        TextView textViewEventDateDay = findViewById(R.id.textViewEventDateDay);
        TextView textViewEventDateMonth = findViewById(R.id.textViewEventDateMonth);
        TextView textViewEventStartTimeAndDate = findViewById(R.id.textViewEventStartTimeAndDate);
        TextView textViewEventEndTimeAndDate = findViewById(R.id.textViewEventEndTimeAndDate);
        TextView textViewEventPlace = findViewById(R.id.textViewEventPlace);
        TextView textViewEventDescription = findViewById(R.id.textViewEventDescription);

        textViewEventName.setText(event.getTitre());
        textViewEventDateDay.setText(Utils.timestampGetDay(event.getDateDebut()));
        textViewEventDateMonth.setText(Utils.timestampGetMonth(event.getDateDebut()));
        // The start and end lines share one pattern: Utils takes the day, lowercased month and
        // hours from the timestamp, and these fill the string resource's placeholders.
        textViewEventStartTimeAndDate.setText(getString(R.string.event_start_time_and_date, Utils.timestampGetDay(event.getDateDebut()), Utils.timestampGetMonth(event.getDateDebut()).toLowerCase(), Utils.timestampGetHours(event.getDateDebut())));
        textViewEventEndTimeAndDate.setText(getString(R.string.event_end_time_and_date, Utils.timestampGetDay(event.getDateFin()), Utils.timestampGetMonth(event.getDateFin()).toLowerCase(), Utils.timestampGetHours(event.getDateFin())));
        // The place name comes from mPlace, the place selected in PlacesController, not from the
        // event.
        textViewEventPlace.setText(getString(R.string.event_place_name, mPlace.getTitre()));
        textViewEventDescription.setText(event.getDescriptif());

        TextView textViewEventParticipantsOk = findViewById(R.id.textViewEventParticipantsOk);
        TextView textViewEventParticipantsMaybe = findViewById(R.id.textViewEventParticipantsMaybe);
        TextView textViewEventParticipantsNo = findViewById(R.id.textViewEventParticipantsNo);
        textViewEventParticipantsOk.setText(String.valueOf(mMainController.getEventParticipantsOk(mContext, mEvent.getIdEvenement())));
        textViewEventParticipantsMaybe.setText(String.valueOf(mMainController.getEventParticipantsMaybe(mContext, mEvent.getIdEvenement())));
        textViewEventParticipantsNo.setText(String.valueOf(mMainController.getEventParticipantsNo(mContext, mEvent.getIdEvenement())));

        mImageViewEventParticipation = findViewById(R.id.imageViewEventParticipation);
        // Reloaded on every redraw, so each time the dialog opens it starts from the last stored
        // answer.
        mResponse = mMainController.getEventResponse(mContext, event);

        // Answers 0 to 2 get their drawable tinted with colorPrimary, and 3 gets its drawable with
        // the tint cleared. Any other value keeps the previous icon.
        switch (mResponse) {
            case 0:
                mImageViewEventParticipation.setImageDrawable(getResources().getDrawable(R.drawable.not_interested_3x));
                mImageViewEventParticipation.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;

            case 1:
                mImageViewEventParticipation.setImageDrawable(getResources().getDrawable(R.drawable.pictosse_21_3x));
                mImageViewEventParticipation.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;

            case 2:
                mImageViewEventParticipation.setImageDrawable(getResources().getDrawable(R.drawable.pictosse_18_3x));
                mImageViewEventParticipation.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                break;

            case 3:
                mImageViewEventParticipation.setImageDrawable(getResources().getDrawable(R.drawable.one_finger_click));
                mImageViewEventParticipation.clearColorFilter();
                break;
        }
    }

    /**
     * The user's answer is read from the participants by matching user id. If several entries
     * match, the last one wins. The counts of answers 0, 1 and 2 are stored as the places list
     * stores them. mEvent itself is not replaced by the fetched event.
     */
    private void wsRequestForEventDetails(Context context, String token, int idEvent) {
        WebServiceController.getInstance().sendPostRequestForEventDetails(context, token, idEvent, response -> {
            PostPlace_Event postPlace_event = response.body();
            Evenement evenement = postPlace_event.getEvenement();
            // Slots 0, 1 and 2 count each answer, and answers outside that range are skipped.
            // Example: answers [1, 1, 0, 2, 3] give counts {1, 2, 1}.
            int[] counts = new int[3];

            if (!evenement.getParticipants().isEmpty()) {
                for (int i = 0; i < evenement.getParticipants().size(); i++) {
                    int reponse = evenement.getParticipants().get(i).getReponse();
                    if (reponse >= 0 && reponse <= 2) counts[reponse]++;
                    if (evenement.getParticipants().get(i).getUtilisateur().getIdUtilisateur().equals(mUser.getIdUtilisateur())) {
                        // Stores the raw answer of the matching entry, so any value, 3 or one out
                        // of range included, becomes the user's answer.
                        mMainController.setEventResponse(mContext, mIdEvent, evenement.getParticipants().get(i).getReponse());
                    }
                }
            }
            // The totals are overwritten, not added to, so local changes made by the dialog are
            // replaced by the server's figures on each fetch.
            mMainController.setEventParticipantsNo(mContext, mIdEvent, counts[0]);
            mMainController.setEventParticipantsOk(mContext, mIdEvent, counts[1]);
            mMainController.setEventParticipantsMaybe(mContext, mIdEvent, counts[2]);

            updateView(evenement);
        });
    }

    /**
     * The reply only logs the server code and redraws. The answer and counts were already stored
     * before sending and stay as stored, whatever code comes back.
     */
    private void wsRequestForEventParticipation(Context context, String token, int idEvent, int response) {
        WebServiceController.getInstance().sendPostRequestForEventParticipation(context, token, idEvent, response, res -> {
            PostPlace_Participation postPlace_participation = res.body();
            Log.d(TAG, "Participation Evenement response : " + postPlace_participation.getServerResponse());

            updateView(mEvent);
        });
    }

    /**
     * abc_ic_ab_back_material is an AppCompat internal drawable, which the PrivateResource lint
     * check flags; the suppression covers that use.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        mContext = this;
        mMainController = MainController.getInstance();
        // The selected place and event must be set in PlacesController before this activity
        // starts. mEvent's id is read at once, and mPlace is read in every updateView.
        mPlace = PlacesController.getInstance().getSelectedPlace();
        mEvent = PlacesController.getInstance().getSelectedEvent();
        mIdEvent = mEvent.getIdEvenement();
        // The selected user is used to find this user's own entry among the event's participants.
        mUser = mMainController.getSelectedUser();
        mToken = mMainController.getToken(mContext);

        Log.d(TAG, "Id Evenement : " + mIdEvent);

        Toolbar toolbar = findViewById(R.id.toolbarEventsActivity);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        setTitle(getString(R.string.event));

        // Runs before the listener below is attached, because it is what assigns
        // mImageViewEventParticipation. The counts shown here are whatever MainController held
        // before onResume's fetch.
        updateView(mEvent);

        RelativeLayout relativeLayoutPlaceDetails = findViewById(R.id.relativeLayoutPlaceDetails);
        // Tapping the place block opens PlacesActivity; nothing is passed in the Intent.
        relativeLayoutPlaceDetails.setOnClickListener(view -> startActivity(new Intent(mContext, PlacesActivity.class)));

        mImageViewEventParticipation.setOnClickListener(view -> getAlertDialogEventParticipation(mContext));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched on every resume, not only on creation, so the counts and answer are refreshed
        // when the user comes back, for example from PlacesActivity.
        wsRequestForEventDetails(mContext, mToken, mIdEvent);
    }
}
