/*
 * Shows the user's stored events in a list and lets them open one or set their participation.
 * onCreate reads the events as JSON from MainController, builds the RecyclerView and wires two
 * adapter callbacks. A row tap starts a chain: the event-details reply stores the event in
 * PlacesController and requests its place, and the place reply stores the place and opens
 * EventsActivity. The options tap opens the participation dialog, which adjusts the stored
 * per-event counts and response, sends the choice to the server and redraws the list.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAgendaEventsAdapter;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EventsActivity_List extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the web service callbacks use this field and mToken rather
     * than their own parameters.
     */
    private Context mContext;
    /**
     * Read once in onCreate and passed to every web service request made from this screen.
     */
    private String mToken;

    /**
     * Created in onCreate; the dialog's click handlers call notifyDataSetChanged on it after
     * changing stored counts.
     */
    private RecyclerViewAgendaEventsAdapter mRecyclerViewMyEventsAdapter;

    private MainController mMainController;

    private String TAG = Utils.getTAG(this);

    /**
     * Inflates the participation dialog for one event, highlights the stored choice and wires the
     * Ok, Maybe and No handlers.
     */
    private void getAlertDialogParticipation(Context context, Evenement evenement) {

        final AlertDialog.Builder mAlertDialogBuilderParticipation = new AlertDialog.Builder(context);

        View mViewAlertDialog = View.inflate(context, R.layout.item_alert_dialog_event_participation, null);

        mAlertDialogBuilderParticipation.setView(mViewAlertDialog);

        final AlertDialog mAlertDialogEventParticipation = mAlertDialogBuilderParticipation.create();

        mAlertDialogEventParticipation.show();

        // The window can be null, so it is checked before a transparent background is set, leaving
        // only the inflated layout's own background visible.
        if (mAlertDialogEventParticipation.getWindow() != null)
            mAlertDialogEventParticipation.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));

        TextView mTextViewOk = (TextView) mViewAlertDialog.findViewById(R.id.textViewOk);
        ImageView mImageViewOk = (ImageView) mViewAlertDialog.findViewById(R.id.imageViewOk);

        TextView mTextViewMaybe = (TextView) mViewAlertDialog.findViewById(R.id.textViewMaybe);
        ImageView mImageViewMaybe = (ImageView) mViewAlertDialog.findViewById(R.id.imageViewMaybe);

        TextView mTextViewNo = (TextView) mViewAlertDialog.findViewById(R.id.textViewNo);
        ImageView mImageViewNo = (ImageView) mViewAlertDialog.findViewById(R.id.imageViewNo);

        // Read once when the dialog opens, and every click handler compares against this captured
        // value. The handlers send 0 for No, 1 for Ok and 2 for Maybe, while 3 leaves every icon
        // plain.
        final int mEventParticipationResponse = mMainController.getEventResponse(mContext, evenement);

        // Tints the icon of the stored choice with the primary colour and clears the other two; a
        // code outside 0 to 3 changes no icon.
        switch (mEventParticipationResponse) {
            case 0:
                mImageViewNo.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                mImageViewOk.clearColorFilter();
                mImageViewMaybe.clearColorFilter();
                break;
            case 1:
                mImageViewOk.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                mImageViewMaybe.clearColorFilter();
                mImageViewNo.clearColorFilter();
                break;
            case 2:
                mImageViewMaybe.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                mImageViewOk.clearColorFilter();
                mImageViewNo.clearColorFilter();
                break;
            case 3:
                mImageViewOk.clearColorFilter();
                mImageViewMaybe.clearColorFilter();
                mImageViewNo.clearColorFilter();
                break;
        }

        // Moves one count from the old choice to Ok. For example, with a stored 2 (Maybe), Ok goes
        // up by one and Maybe down by one. A stored 1 changes nothing, and a stored 3 only adds to
        // Ok.
        mTextViewOk.setOnClickListener(clickedView -> {

            switch (mEventParticipationResponse) {
                case 0:
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) + 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) - 1);
                    break;
                case 1:
                    break;
                case 2:
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) + 1);
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) - 1);
                    break;
                case 3:
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) + 1);
                    break;
            }
            // The reply handler of this request only logs the server's answer, so the stored
            // response and counts below are written without looking at it.
            wsRequestForEventParticipation(mContext, mToken, evenement.getIdEvenement(), 1);
            mMainController.setEventResponse(mContext, evenement.getIdEvenement(), 1);
            // Redraws the list after the stored counts and response have changed, then closes the
            // dialog.
            mRecyclerViewMyEventsAdapter.notifyDataSetChanged();
            mAlertDialogEventParticipation.dismiss();

        });

        // Same pattern toward Maybe: from 1 it moves one from Ok to Maybe, from 0 one from No to
        // Maybe, from 3 it only adds to Maybe, and from 2 it changes nothing.
        mTextViewMaybe.setOnClickListener(view -> {

            switch (mEventParticipationResponse) {
                case 0:
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) + 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) - 1);
                    break;
                case 1:
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) - 1);
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) + 1);
                    break;
                case 2:
                    break;
                case 3:
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) + 1);
                    break;
            }
            wsRequestForEventParticipation(mContext, mToken, evenement.getIdEvenement(), 2);
            mMainController.setEventResponse(mContext, evenement.getIdEvenement(), 2);
            mRecyclerViewMyEventsAdapter.notifyDataSetChanged();
            mAlertDialogEventParticipation.dismiss();

        });

        // Same pattern toward No: from 1 or 2 the old count drops by one and No rises by one, from
        // 3 No only rises, and from 0 nothing changes.
        mTextViewNo.setOnClickListener(view -> {

            switch (mEventParticipationResponse) {
                case 0:
                    break;
                case 1:
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) - 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) + 1);
                    break;
                case 2:
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) - 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) + 1);
                    break;
                case 3:
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(), mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) + 1);
                    break;
            }
            wsRequestForEventParticipation(mContext, mToken, evenement.getIdEvenement(), 0);
            mMainController.setEventResponse(mContext, evenement.getIdEvenement(), 0);
            mRecyclerViewMyEventsAdapter.notifyDataSetChanged();
            mAlertDialogEventParticipation.dismiss();

        });

    }

    /**
     * First step of the open-event chain; its reply hands the event's idLieu to
     * wsRequestForPlaceDetails.
     */
    private void wsRequestForEventDetails(Context context, String token, int idEvenement) {

        WebServiceController.getInstance().sendPostRequestForEventDetails(context, token, idEvenement, response -> {

            Evenement mEvenement = response.body().getEvenement();

            // The event is stored before the place request goes out, so both selections are set by
            // the time EventsActivity starts.
            PlacesController.getInstance().setSelectedEvent(mEvenement);

            wsRequestForPlaceDetails(mContext, mToken, mEvenement.getIdLieu());

        });

    }

    /**
     * Sends the chosen participation code (0, 1 or 2) for the event; the reply is only written to
     * the debug log.
     */
    private void wsRequestForEventParticipation(Context context, String token, int idEvenement, int typeParticipation) {

        WebServiceController.getInstance().sendPostRequestForEventParticipation(context, token, idEvenement, typeParticipation, response -> {

            Log.d(TAG, "Participation Evenement response : " + response.body().getServerResponse());

        });

    }

    /**
     * Last step of the open-event chain; EventsActivity is started only from this reply, after the
     * selected place is stored.
     */
    private void wsRequestForPlaceDetails(Context context, String token, Integer idLieu) {

        WebServiceController.getInstance().sendPostRequestForPlaceDetails(context, token, idLieu, response -> {

            Lieu mLieu = response.body().getLieu();

            PlacesController.getInstance().setSelectedPlace(mLieu);

            startActivity(new Intent(mContext,EventsActivity.class));

        });

    }

    /**
     * PrivateResource is suppressed because the back arrow drawable belongs to the support
     * library.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_list);

        mContext = this;

        mMainController = MainController.getInstance();

        mToken = mMainController.getToken(mContext);

        List<Evenement> mListEvents = new ArrayList<>();

        Gson mGsonEvenementsList = new Gson();
        // An empty string leaves the list empty. Otherwise the JSON is parsed as List<Evenement>,
        // which needs the TypeToken because a plain class literal cannot carry the element type.
        String mJsonEvenementsList = mMainController.getEventsList(mContext);
        Type mTypeEvenementsList = new TypeToken<List<Evenement>>() {}.getType();
        if (!mJsonEvenementsList.equals(""))
            mListEvents = mGsonEvenementsList.fromJson(mJsonEvenementsList, mTypeEvenementsList);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarEventsActivityList);

        // Tints the support library back arrow with the primary colour before it is set as the up
        // indicator.
        final Drawable mBackArrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        mBackArrowDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(mBackArrowDrawable);
        }

        setTitle(getString(R.string.events));

        RecyclerView mRecyclerViewMyEvents = (RecyclerView) findViewById(R.id.recyclerViewMyEvents);

        mRecyclerViewMyEventsAdapter = new RecyclerViewAgendaEventsAdapter(mContext, mListEvents);

        mRecyclerViewMyEvents.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerViewMyEvents.setItemAnimator(new DefaultItemAnimator());

        mRecyclerViewMyEvents.setAdapter(mRecyclerViewMyEventsAdapter);

        // A row tap fetches full event details by id, while the options control opens the
        // participation dialog for that row's event.
        mRecyclerViewMyEventsAdapter.setItemSelectedListener(evenement -> wsRequestForEventDetails(mContext,mToken,evenement.getIdEvenement()));

        mRecyclerViewMyEventsAdapter.setItemOptionsSelectedListener(evenement -> getAlertDialogParticipation(mContext, evenement));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;

        } else {

            return super.onOptionsItemSelected(menuItem);

        }

    }

}
