/*
 * Shows the private event selected in PlacesController: its image, start and end day, month and
 * hour, its owner, its description and a grid of its participants. onCreate reads the selected
 * event and the session token through the controllers, sets up the toolbar, and then calls
 * updateView, which binds every view. Tapping a participant or the owner block calls
 * wsRequestForUserDetails. That method stores the returned user in MainController as the selected
 * profile user and opens ProfileActivity. The participant grid starts with a display size of 6,
 * and the See all block raises it to the full participant count.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_ContactsList;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.Participant;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivateEventsActivity extends AppCompatActivity {

    // Declare
    private Context mContext;
    private MainController mMainController;
    /**
     * Read in onCreate before updateView runs, so the click listeners set up there always have the
     * token when they fire.
     */
    private String mToken;

    // Models
    private EvenementPrive mPrivateEvent;

    /**
     * Image, dates, owner and description come from the privateEvent parameter, but the
     * participants come from the mPrivateEvent field. That field must therefore be set first, as
     * onCreate does.
     */
    private void updateView(Context context, EvenementPrive privateEvent) {

        // Binding
        ImageView imageViewPrivateEvent = (ImageView)findViewById(R.id.imageViewPrivateEvent);
        /*
         * Glide functions
         */
        if (Utils.isValidContextForGlide(context)) {
            // Without an image, a default drawable is shown on a colorClubs background. If the
            // context is not valid for Glide, neither the image nor the default is set.
            if (privateEvent.getImage() != null) {
                Glide
                        .with(context)
                        .load("https://www.media-server.example/medias/original/" + privateEvent.getImage().getReference())
                        .into(imageViewPrivateEvent);
            } else {
                imageViewPrivateEvent.setImageResource(R.drawable.evenement_prive_defaut_3x);
                imageViewPrivateEvent.setBackgroundColor(context.getResources().getColor(R.color.colorClubs));
            }
        }

        TextView textViewPrivateEventsDateTimeDay;
        textViewPrivateEventsDateTimeDay = (TextView)findViewById(R.id.textViewPrivateEventDateDay);
        // Day and month are both taken from the start timestamp and formatted by Utils.
        textViewPrivateEventsDateTimeDay.setText(Utils.timestampGetDay(privateEvent.getDateDebut()));
        TextView textViewPrivateEventsDateTimeMonth;
        textViewPrivateEventsDateTimeMonth = (TextView)findViewById(R.id.textViewPrivateEventDateMonth);
        textViewPrivateEventsDateTimeMonth.setText(Utils.timestampGetMonth(privateEvent.getDateDebut()));
        TextView textViewPrivateEventsName = (TextView)findViewById(R.id.textViewPrivateEventName);
        textViewPrivateEventsName.setText(privateEvent.getTitre());

        // Start date and time of the event
        TextView textViewPrivateEventsStartTimeAndDate;
        textViewPrivateEventsStartTimeAndDate = (TextView)findViewById(R.id.textViewPrivateEventStartTimeAndDate);
        // The format string receives three arguments: the day, the month in lower case and the
        // hours, all from the start timestamp. The end line below follows the same pattern with
        // the end timestamp.
        String eventStartTimeAndDate = getString(R.string.event_start_time_and_date,
                Utils.timestampGetDay(privateEvent.getDateDebut()),
                Utils.timestampGetMonth(privateEvent.getDateDebut()).toLowerCase(),
                Utils.timestampGetHours(privateEvent.getDateDebut()));
        textViewPrivateEventsStartTimeAndDate.setText(eventStartTimeAndDate);

        // End date and time of the event
        TextView textViewPrivateEventsEndTimeAndDate;
        textViewPrivateEventsEndTimeAndDate = (TextView)findViewById(R.id.textViewPrivateEventEndTimeAndDate);
        String eventEndTimeAndDate = getString(R.string.event_end_time_and_date,
                Utils.timestampGetDay(privateEvent.getDateFin()),
                Utils.timestampGetMonth(privateEvent.getDateFin()).toLowerCase(),
                Utils.timestampGetHours(privateEvent.getDateFin()));
        textViewPrivateEventsEndTimeAndDate.setText(eventEndTimeAndDate);

        // Creator of the private event
        CircleImageView circleImageViewPrivateEventsCreator;
        circleImageViewPrivateEventsCreator = (CircleImageView)findViewById(R.id.circleImageViewPrivateEventCreator);
        if (Utils.isValidContextForGlide(context)) {
            // The avatar is loaded only when an owner with an avatar image exists.
            if (privateEvent.getOwner() != null && privateEvent.getOwner().getImageAvatar() != null) {
                Glide
                        .with(context)
                        .load("https://www.media-server.example/medias/original/" + privateEvent.getOwner().getImageAvatar().getReference())
                        .into(circleImageViewPrivateEventsCreator);
            }
        }
        TextView textViewPrivateEventsCreatorName;
        textViewPrivateEventsCreatorName = (TextView)findViewById(R.id.textViewPrivateEventCreator);
        RelativeLayout relativeLayout;
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayoutPrivateEventCreator);
        // Without an owner, the block is hidden. A hidden view gets no clicks, so the owner
        // listener in onCreate runs only when an owner exists.
        if (privateEvent.getOwner() != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            textViewPrivateEventsCreatorName.setText(context.getString(R.string.organised_by_owner,
                    privateEvent.getOwner().getUserSelectedName()));
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        // Description of the event
        TextView textViewPrivateEventDescription = (TextView)findViewById(R.id.textViewPrivateEventDescription);
        textViewPrivateEventDescription.setText(privateEvent.getDescriptif());

        // GridView of contacts
        List<Participant> participants;
        ArrayList<Utilisateur> utilisateurs;
        participants = mPrivateEvent.getParticipants();
        utilisateurs = new ArrayList<>();
        // Maps each participant to its user in list order. The participant list must not be null.
        for (int i = 0; i < participants.size(); i++) {
            utilisateurs.add(participants.get(i).getUtilisateur());
        }
        RecyclerView recyclerViewPrivateEventParticipantsGrid;
        recyclerViewPrivateEventParticipantsGrid = (RecyclerView)findViewById(R.id.recyclerViewPrivateEventParticipantsGrid);
        // Nested scrolling is turned off so the grid does not handle scrolling on its own.
        recyclerViewPrivateEventParticipantsGrid.setNestedScrollingEnabled(false);
        final RecyclerViewAdapter_ContactsList recyclerViewAdapterContactsList;
        // The adapter gets the application context, while the layout manager below uses the
        // activity context passed in.
        recyclerViewAdapterContactsList = new RecyclerViewAdapter_ContactsList(getApplicationContext(), utilisateurs);
        // Starts the display size at 6. The See all handler raises it to the full user count, and
        // nothing lowers it again.
        recyclerViewAdapterContactsList.setDisplaySize(6);
        recyclerViewPrivateEventParticipantsGrid.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerViewPrivateEventParticipantsGrid.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPrivateEventParticipantsGrid.setAdapter(recyclerViewAdapterContactsList);
        // Tapping a participant fetches that user's details and opens their profile.
        recyclerViewAdapterContactsList.setItemSelectedListener(item -> {
            wsRequestForUserDetails(context, mToken, item.getIdUtilisateur());
        });

        // See all
        LinearLayout linearLayoutSeeAll = (LinearLayout) findViewById(R.id.linearLayoutSeeAll);
        linearLayoutSeeAll.setOnClickListener(view -> {
            // After the size grows to the full list, notifyDataSetChanged makes the grid rebind
            // with the new size.
            recyclerViewAdapterContactsList.setDisplaySize(utilisateurs.size());
            recyclerViewAdapterContactsList.notifyDataSetChanged();
        });
    }

    /**
     * Request for selected user details
     * @param context, the context
     * @param token, given at the connexion
     * @param userId, the ID of the selected user
     */
    private void wsRequestForUserDetails(final Context context, String token, int userId) {
        // Call the webservice controller to get the user details
        WebServiceController.getInstance()
                .sendPostRequestForUserDetails(context, token, userId, response -> {
                    // The returned user is stored as the selected profile user before
                    // ProfileActivity starts, so it is already set when that screen opens.
                    Utilisateur searchedUser = response.body().getUtilisateur();
                    mMainController.setSelectedProfileUser(searchedUser);
                    startActivity(new Intent(context, ProfileActivity.class));
                });
    }

    /**
     * The back arrow used below is one of the AppCompat library's private abc_ resources, which
     * this annotation keeps lint from flagging.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_events);

        // Binding
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarPrivateEventsActivity);
        Drawable homeIndicator = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints the arrow with colorPrimary while keeping its shape.
        homeIndicator.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Setup
        mContext = this;

        // Controller
        mMainController = MainController.getInstance();

        // Models
        mPrivateEvent = PlacesController.getInstance().getSelectedPrivateEvent();

        // Informations
        mToken = mMainController.getToken(mContext);

        // Toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(homeIndicator);
        }

        // Title
        setTitle(getString(R.string.private_event));

        // Update the view
        updateView(mContext, mPrivateEvent);

        // Request for user details
        RelativeLayout relativeLayoutPrivateEventCreator;
        relativeLayoutPrivateEventCreator = (RelativeLayout)findViewById(R.id.relativeLayoutPrivateEventCreator);
        relativeLayoutPrivateEventCreator.setOnClickListener(view -> {
            // Reached only when the owner block is visible, which updateView allows only when an
            // owner exists.
            wsRequestForUserDetails(mContext, mToken, mPrivateEvent.getOwner().getIdUtilisateur());
        });
    }

    // Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up button behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
