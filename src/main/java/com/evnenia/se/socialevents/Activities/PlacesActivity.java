/*
 * Shows the detail screen for one place, taken from PlacesController in onCreate. onCreate fills
 * the toolbar, photo slider, main info, team, ratings, contact icons and up to five events, then
 * onResume asks the web service for fresh details and redraws everything that updateView covers.
 * User actions go through WebServiceController requests, and their callbacks either redraw the
 * view or start another activity. These actions are following the place, rating it, reading
 * comments, answering an event and opening a profile. The follow state lives in mIsFavorite and
 * mFollowersNb, which the follow button, the toolbar heart and the scroll listener all read or
 * change. The map is set up asynchronously and, once ready, shows a fixed camera with a marker
 * built from the place avatar and the stored distance.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_Events;
import com.evnenia.se.socialevents.Adapters.RecyclerViewPlacesAdapter_Comments;
import com.evnenia.se.socialevents.Adapters.RecyclerViewPlacesAdapter_Team;
import com.evnenia.se.socialevents.Adapters.SliderAdapter_Photos;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Media;
import com.evnenia.se.socialevents.Models.Note;
import com.evnenia.se.socialevents.Models.Staff;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostPlace_Comment;
import com.evnenia.se.socialevents.WebService.PostPlace_Details;
import com.evnenia.se.socialevents.WebService.PostPlace_Participation;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Implements OnMapReadyCallback so onCreate can pass this activity to getMapAsync. onMapReady then
 * runs later, once the map exists, and by that time mPlace has already been set.
 */
public class PlacesActivity
        extends AppCompatActivity
        implements OnMapReadyCallback {

    /**
     * Log tag from Utils.getTAG, used when the rating and participation callbacks log the server
     * reply text.
     */
    private String TAG = Utils.getTAG(this);

    //  ---------------------------------------
    //  Member variables and controllers
    //  ---------------------------------------

    private Context mContext;
    /**
     * Both controllers come from getInstance and carry data between screens: the selected place,
     * event and profile user. MainController also holds the token and the local event answers and
     * counts.
     */
    private MainController mMainController;
    private PlacesController mPlacesController;
    /**
     * Place read from PlacesController in onCreate. The toolbar, slider, events, map and story
     * button use this object. Refreshed details from the server are passed only to updateView and
     * are never stored back here.
     */
    private Lieu mPlace;
    /**
     * Place id cached from mPlace. It is sent with every place request: details, rating, comments
     * and like.
     */
    private int mIdLieu;
    /**
     * Session token read once from MainController in onCreate and passed to every web service
     * request made here.
     */
    private String mToken;
    /**
     * Current follow state. updateView sets it from the server, and the follow button and the menu
     * heart flip it locally before sending the like request. updateLikeSituation and the scroll
     * listener read it to choose the heart icon.
     */
    private boolean mIsFavorite;
    /**
     * Stays null until onCreateOptionsMenu runs. Every heart repaint checks this field first,
     * because mImageViewHeart is assigned in that same method.
     */
    private MenuItem mMenuItem;
    private ImageView mImageViewHeart;
    /**
     * Events shown by the events adapter; filled once in getPlaceEvents. The participation
     * listener reads items from it by adapter position.
     */
    private List<Evenement> mEventsList = new ArrayList<>();
    /**
     * Created in getPlaceEvents. The participation dialog calls notifyDataSetChanged on it after
     * changing local counts, so the event cards redraw.
     */
    private RecyclerViewAdapter_Events mRecyclerViewPlacesAdapterEvents;
    /**
     * Replaced as a whole by each comments reply before the read dialog is built. The profile
     * listener in that dialog indexes into it by position.
     */
    private List<Note> mCommentsList = new ArrayList<>();
    /**
     * Assigned in getPlaceMainInfo. The follow handlers write the new follower count into it
     * later, so getPlaceMainInfo must have run before any follow click.
     */
    private TextView mTextViewPlaceUserNumber;
    /**
     * Local follower count. updateView resets it from the server value, and each follow toggle
     * moves it by one straight away, without waiting for the reply.
     */
    private int mFollowersNb;
    /**
     * Star count picked in the write-comment dialog, where 0 means no star picked yet. It is reset
     * to 0 each time the dialog opens and sent as the note on save.
     */
    private int mNewNote = 0;

    //  ---------------------------------------
    //  Communication with web service
    //  ---------------------------------------

    //  request for like situation
    private void wsRequestForPlaceLikeChange(Context context,
                                             String token, Integer idLieu) {
        // Only the token and place id are passed, not the new follow state. The callback ignores
        // the reply body and calls updateLikeSituation, which redraws from mIsFavorite as the
        // caller already flipped it.
        WebServiceController.getInstance().sendPostRequestForLikeSituation(context, token, idLieu, response -> updateLikeSituation());
    }

    //  request for detailled place info
    private void wsRequestForPlaceDetails(Context context,
                                          String token, Integer idLieu) {
        // Redraws through updateView with the place from the reply. This runs on every onResume
        // and after each rating, so every section filled by updateView is filled again each time.
        // mPlace is not replaced.
        WebServiceController.getInstance().sendPostRequestForPlaceDetails(context, token, idLieu, response -> {
            // The body is used directly, so this callback expects a reply that carries a place.
            PostPlace_Details placeDetails = response.body();
            Lieu place = placeDetails.getLieu();
            updateView(context, place);
        });
    }

    //  request for posting a note
    private void wsRequestForPlaceRating(Context context,
                                         String token, Integer idLieu, Integer note, String title, String content) {
        // Once the server answers, the place details are fetched again, so the average, star bars,
        // counts and last comment include the new note. The reply text itself is only logged.
        WebServiceController.getInstance().sendPostRequestToNotePlace(context, token, idLieu, note, title, content, response -> {
            PostPlace_Comment postComment = response.body();
            String mResponse = postComment.getServerResponse();
            Log.d(TAG, "Server response Note : " + mResponse);
            wsRequestForPlaceDetails(mContext, mToken, mIdLieu);
        });
    }

    //  request for user details
    private void wsRequestForUserDetails(Context context, String token, int idUtilisateur) {
        // Fetches the full user and stores it in MainController as the selected profile user, then
        // opens ProfileActivity. The intent carries no extras, so the user is handed over only
        // through the controller.
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, idUtilisateur, response -> {
            //  request for user profile
            PostUser mUser = response.body();
            Utilisateur user = mUser.getUtilisateur();
            mMainController.setSelectedProfileUser(user);
            Intent intent = new Intent(mContext, ProfileActivity.class);
            startActivity(intent);
        });
    }

    //  request for comments
    private void wsRequestForPlaceComments(Context context, String token, Integer idLieu, Integer start, Integer count) {
        // start and count are passed through unchanged; the read button sends 0 and 1 for a single
        // comment, or 0 and 10 otherwise. The reply replaces mCommentsList before the read dialog
        // is built, so the dialog lists exactly what this reply returned.
        WebServiceController.getInstance().sendPostRequestForCommentsList(context, token, idLieu, start, count,
                response -> {
                    PostPlace_Comment postComment = response.body();
                    mCommentsList = postComment.getNotes();
                    getAlertDialogReadComments(context);
                });
    }

    //  request for event participation
    private void wsRequestForEventParticipation(Context context, String token, int idEvenement, int idReponse) {
        // idReponse uses the same codes as the dialog's answer switch: 0 is no, 1 is ok and 2 is
        // maybe. The reply is only logged; the local counts and answer are changed by the dialog
        // itself, whatever the server answers.
        WebServiceController.getInstance().sendPostRequestForEventParticipation(context, token, idEvenement, idReponse,
                response -> {
                    PostPlace_Participation participation = response.body();
                    String mResponse = participation.getServerResponse();
                    Log.d(TAG, "Participation Evenement response : " + mResponse);
                });
    }

    //  ===============================
    //  Get alert dialog phone
    //  ===============================

    private void getAlertDialogPhone(Context context, Lieu lieu) {

        //  initialization of dialog builder and view

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because the builder takes it as the whole dialog content; the
        // buttons are then looked up in this view, not in the activity.
        View view = View.inflate(context, R.layout.item_alert_dialog_phone, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        //  transparent dialog window background
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent)));

        //  ------------------------
        //  Initialisation of views
        //  ------------------------

        //  IHM views
        Button buttonCall = view.findViewById(R.id.buttonCall);
        Button buttonCancel = view.findViewById(R.id.buttonCancel);


        //  ------------------------
        //  Set views listeners
        //  ------------------------

        //  Call button
        buttonCall.setOnClickListener(v -> {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + lieu.getTelephone()));
            startActivity(callIntent);
        });

        //  Cancel button
        //  Only close dialog window
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
    }

    //  ===============================
    //  Get alert dialog mail
    //  ===============================

    private void getAlertDialogMail(Context context, Lieu lieu) {

        //  initialization of dialog builder and view

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Same layout pattern as the phone dialog, with a mail button in place of the call button.
        View view = View.inflate(context, R.layout.item_alert_dialog_mail, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        //  transparent dialog window background
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent)));

        //  ------------------------
        //  Initialisation of views
        //  ------------------------

        //  IHM views
        Button buttonMail = view.findViewById(R.id.buttonMail);
        Button buttonCancel = view.findViewById(R.id.buttonCancel);


        //  ------------------------
        //  Set views listeners
        //  ------------------------

        //  Mail button
        buttonMail.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: address limits the choice to apps that handle mail, and
            // the stored email is put after the scheme as it is.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:" + lieu.getEmail()));
            startActivity(mailIntent);
        });

        //  Cancel button
        //  Only close dialog window
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
    }

    //  ===============================
    //  Get alert dialog website
    //  ===============================

    private void getAlertDialogWebsite(Context context, Lieu lieu) {

        //  initialization of dialog builder and view

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Same layout pattern as the phone dialog, with a website button that opens the stored
        // address in a viewer app.
        View view = View.inflate(context, R.layout.item_alert_dialog_website, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        //  transparent dialog window background
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent)));

        //  ------------------------
        //  Initialisation of views
        //  ------------------------

        //  IHM views
        Button buttonWebsite = view.findViewById(R.id.buttonWebsite);
        Button buttonCancel = view.findViewById(R.id.buttonCancel);


        //  ------------------------
        //  Set views listeners
        //  ------------------------

        //  Website button
        buttonWebsite.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A site stored without a scheme ("www.example.com") gets http://, as no app opens it
            // otherwise.
            Uri url = Uri.parse(lieu.getSiteInternet());
            if (url.getScheme() == null)
                url = Uri.parse("http://" + lieu.getSiteInternet());
            intent.setData(url);
            startActivity(intent);
        });

        //  Cancel button
        //  Only close dialog window
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
    }

    //  ===============================
    //  Get alert dialog read comments
    //  ===============================

    private void getAlertDialogReadComments(Context context) {

        //  initialization of dialog builder and view

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Built only from the comments reply callback, so mCommentsList already holds the fetched
        // comments when this runs.
        View view = View.inflate(context, R.layout.item_alert_dialog_read_comments, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        //  ------------------------
        //  Initialisation of views
        //  ------------------------

        //  IHM views
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewPlaceComments);
        Button buttonClose = view.findViewById(R.id.buttonClose);


        //  ------------------------
        //  Recycler view
        //  ------------------------

        //  Set layout manager and adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The adapter gets mCommentsList as it stands when the dialog opens. A later comments
        // reply assigns a new list to the field and opens a new dialog instead of updating this
        // one.
        RecyclerViewPlacesAdapter_Comments placesAdapterComments = new RecyclerViewPlacesAdapter_Comments(mContext, mCommentsList);
        recyclerView.setAdapter(placesAdapterComments);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //  Listener for open user profile
        placesAdapterComments.setOnCommentUserProfileSelectedListener(position -> {
            // position indexes mCommentsList, the same list this adapter was built with. The
            // commenter's id is sent to fetch the full profile before ProfileActivity opens.
            wsRequestForUserDetails(mContext, mToken, mCommentsList.get(position).getUtilisateur().getIdUtilisateur());
        });


        //  ------------------------
        //  Set views listeners
        //  ------------------------

        //  close button
        buttonClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

    }

    //  ===============================
    //  Get alert dialog write comment
    //  ===============================

    private void getAlertDialogWriteComment(Context context) {

        //  initialization of dialog builder and view

        mNewNote = 0;
        // mNewNote was reset just above, so a note chosen in an earlier dialog is not carried into
        // this one. Every star starts grey below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.item_alert_dialog_write_comment, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        //  ------------------------
        //  Initialisation of views
        //  ------------------------

        //  IHM stars
        ImageView star1 = view.findViewById(R.id.imageViewStarOne);
        ImageView star2 = view.findViewById(R.id.imageViewStarTwo);
        ImageView star3 = view.findViewById(R.id.imageViewStarThree);
        ImageView star4 = view.findViewById(R.id.imageViewStarFour);
        ImageView star5 = view.findViewById(R.id.imageViewStarFive);

        Button buttonSave = view.findViewById(R.id.buttonSave);
        Button buttonCancel = view.findViewById(R.id.buttonCancel);


        //  -------------------------------------------------
        //  Set listeners for the choice of nb stars
        //  -------------------------------------------------

        //  Set stars to grey
        star1.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        // All five stars start grey, matching mNewNote at 0 until a star is tapped.
        star2.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        star3.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        star4.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        star5.setColorFilter(getResources().getColor(R.color.colorLightGrey));

        //  Set color up to first star and store nb stars
        star1.setOnClickListener(v -> {
            // Each star listener sets mNewNote to its rank and colours stars 1 to that rank
            // primary and the rest grey. Tapping star 3 after star 5 gives a note of 3, with stars
            // 4 and 5 back to grey.
            mNewNote = 1;
            star1.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star2.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            star3.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            star4.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            star5.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        });

        //  Set color up to second star and store nb stars
        star2.setOnClickListener(v -> {
            mNewNote = 2;
            star1.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star2.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star3.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            star4.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            star5.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        });

        //  Set color up to third star and store nb stars
        star3.setOnClickListener(v -> {
            mNewNote = 3;
            star1.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star2.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star3.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star4.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            star5.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        });

        //  Set color up to fourth star and store nb stars
        star4.setOnClickListener(v -> {
            mNewNote = 4;
            star1.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star2.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star3.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star4.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star5.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        });

        //  Set color to all stars and store nb stars
        star5.setOnClickListener(v -> {
            mNewNote = 5;
            star1.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star2.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star3.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star4.setColorFilter(getResources().getColor(R.color.colorPrimary));
            star5.setColorFilter(getResources().getColor(R.color.colorPrimary));
        });


        //  ------------------------
        //  Set views listeners
        //  ------------------------

        //  save button
        buttonSave.setOnClickListener(v -> {
            // Save is refused while mNewNote is 0, so the note sent is always between 1 and 5. The
            // title and content may still be empty strings.
            if (mNewNote == 0) {
                Toast.makeText(mContext, R.string.please_add_note, Toast.LENGTH_SHORT).show();
                return;
            }

            // The text fields are read when save is pressed, not when the dialog opens, so the
            // text sent is whatever was typed by then.
            EditText tempTitle = view.findViewById(R.id.editTextCommentTitle);
            EditText tempDescription = view.findViewById(R.id.editTextCommentContent);

            wsRequestForPlaceRating(mContext, mToken, mIdLieu, mNewNote, tempTitle.getText().toString(),
                    tempDescription.getText().toString());
            // The dialog closes at once without waiting for the server. The place details refresh
            // only when the rating reply arrives.
            dialog.dismiss();
        });

        //  cancel button
        buttonCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    //  ===============================
    //  Get alert dialog event participation
    //  ===============================

    private void getAlertDialogParticipation(Context context, Evenement evenement) {

        //  initialization of dialog builder and view

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reached from an event card's participation listener, so mRecyclerViewPlacesAdapterEvents
        // already exists when the buttons below refresh it.
        View view = View.inflate(context, R.layout.item_alert_dialog_event_participation, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        //  ------------------------
        //  Initialisation of views
        //  ------------------------

        //  transparent dialog window background
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));

        //  IHM text views
        TextView textViewOk = view.findViewById(R.id.textViewOk);
        ImageView imageViewOk = view.findViewById(R.id.imageViewOk);
        TextView textViewMaybe = view.findViewById(R.id.textViewMaybe);
        ImageView imageViewMaybe = view.findViewById(R.id.imageViewMaybe);
        TextView textViewNo = view.findViewById(R.id.textViewNo);
        ImageView imageViewNo = view.findViewById(R.id.imageViewNo);

        //  response situation
        int responseSituation = mMainController.getEventResponse(mContext, evenement);
        // The answer is read once, when the dialog opens: 0 is no, 1 is ok, 2 is maybe and 3 is no
        // answer. Only the current answer's icon is tinted; any other value leaves all three icons
        // as inflated.
        switch (responseSituation) {
            case 0:
                //  if no
                imageViewMaybe.clearColorFilter();
                imageViewNo.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                imageViewOk.clearColorFilter();
                break;
            case 1:
                //  if ok
                imageViewOk.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                imageViewMaybe.clearColorFilter();
                imageViewNo.clearColorFilter();
                break;
            case 2:
                //  if maybe
                imageViewMaybe.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);
                imageViewOk.clearColorFilter();
                imageViewNo.clearColorFilter();
                break;
            case 3:
                //  if no answer
                imageViewMaybe.clearColorFilter();
                imageViewNo.clearColorFilter();
                imageViewOk.clearColorFilter();
                break;
            default:
                break;
        }


        //  ------------------------
        //  Set views listeners
        //  ------------------------

        textViewOk.setOnClickListener(v -> {
            // Moves one person from the old answer's counter to the ok counter in MainController's
            // local counts. With 4 ok and 2 maybe and an old answer of maybe, the result is 5 ok
            // and 1 maybe. Choosing ok again changes nothing.
            switch (responseSituation) {
                case 0:
                    //  if no
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) + 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) - 1);
                    break;
                case 1:
                    //  if ok
                    break;
                case 2:
                    //  if maybe
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) + 1);
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) - 1);
                    break;
                case 3:
                    //  if no answer
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) + 1);
                    break;
                default:
                    break;
            }

            // The new answer is sent to the server and also stored locally as 1. The adapter is
            // then notified so the event cards redraw after the local counts change, and the
            // dialog closes.
            wsRequestForEventParticipation(mContext, mToken, evenement.getIdEvenement(), 1);
            mMainController.setEventResponse(mContext, evenement.getIdEvenement(), 1);

            mRecyclerViewPlacesAdapterEvents.notifyDataSetChanged();
            dialog.dismiss();
        });

        // Same bookkeeping for maybe. An old answer of ok with 3 ok and 0 maybe gives 2 ok and 1
        // maybe. From no answer, only the maybe counter rises by one.
        textViewMaybe.setOnClickListener(v -> {
            switch (responseSituation) {
                case 0:
                    //  if no
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) + 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) - 1);
                    break;
                case 1:
                    //  if ok
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) - 1);
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) + 1);

                    break;
                case 2:
                    //  if maybe
                    break;
                case 3:
                    //  if no answer
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) + 1);
                    break;
                default:
                    break;
            }

            // Sent and stored as 2, the maybe code, matching the switch that reads answers when
            // the dialog opens.
            wsRequestForEventParticipation(mContext, mToken, evenement.getIdEvenement(), 2);
            mMainController.setEventResponse(mContext, evenement.getIdEvenement(), 2);

            mRecyclerViewPlacesAdapterEvents.notifyDataSetChanged();
            dialog.dismiss();
        });

        // Same bookkeeping for no. From ok or maybe, one moves to the no counter. From no answer,
        // only the no counter rises, and from no nothing changes.
        textViewNo.setOnClickListener(v -> {
            switch (responseSituation) {
                case 0:
                    //  if no
                    break;
                case 1:
                    //  if ok
                    mMainController.setEventParticipantsOk(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsOk(mContext, evenement.getIdEvenement()) - 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) + 1);
                    break;
                case 2:
                    //  if maybe
                    mMainController.setEventParticipantsMaybe(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsMaybe(mContext, evenement.getIdEvenement()) - 1);
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) + 1);
                    break;
                case 3:
                    //  if no answer
                    mMainController.setEventParticipantsNo(mContext, evenement.getIdEvenement(),
                            mMainController.getEventParticipantsNo(mContext, evenement.getIdEvenement()) + 1);
                    break;
                default:
                    break;
            }

            // Sent and stored as 0, the no code. The adapter is then refreshed as in the other two
            // buttons.
            wsRequestForEventParticipation(mContext, mToken, evenement.getIdEvenement(), 0);
            mMainController.setEventResponse(mContext, evenement.getIdEvenement(), 0);

            mRecyclerViewPlacesAdapterEvents.notifyDataSetChanged();
            dialog.dismiss();
        });
    }

    //  ===============================
    //  Get Place Contact info
    //  ===============================

    private void getPlaceContactInfo(Context context, Lieu lieu) {

        //  IHM icons
        ImageView phoneIcon = findViewById(R.id.imageViewPlacePhone);
        // Contact icons are looked up in the activity layout and set again on every refresh
        // through updateView.
        ImageView websiteIcon = findViewById(R.id.imageViewPlaceWebsite);
        ImageView mailIcon = findViewById(R.id.imageViewPlaceMail);


        //  ------------------------
        //  Set call listeners
        //  ------------------------

        //  call - website - mail icon
        if (lieu.getTelephone() == null) {
            // Only null counts as missing. A null phone greys the icon and attaches no listener,
            // while any non-null value tints it primary and opens the phone dialog on tap.
            phoneIcon.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        } else {
            phoneIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            phoneIcon.setOnClickListener(v -> {
                getAlertDialogPhone(context, lieu);
            });
        }
        // Same rule for the website: null greys the icon, and anything else tints it and opens the
        // website dialog.
        if (lieu.getSiteInternet() == null) {
            websiteIcon.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        } else {
            websiteIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            websiteIcon.setOnClickListener(v -> {
                getAlertDialogWebsite(context, lieu);
            });
        }
        // Same rule for the email: null greys the icon, and anything else tints it and opens the
        // mail dialog.
        if (lieu.getEmail() == null) {
            mailIcon.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        } else {
            mailIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mailIcon.setOnClickListener(v -> {
                getAlertDialogMail(context, lieu);
            });
        }
    }

    //  ===============================
    //  Fill place main info
    //  ===============================

    private void getPlaceMainInfo(Context context, Lieu lieu) {

        //  Layouts and IHM icons
        TextView textViewName = findViewById(R.id.textViewPlaceName);
        // Kept in a field because the follow handlers update this count later, outside this
        // method.
        mTextViewPlaceUserNumber = findViewById(R.id.textViewPlaceUserNumber);
        TextView textViewSlogan = findViewById(R.id.textViewPlaceSlogan);
        TextView textViewDescription = findViewById(R.id.textViewPlaceDescription);
        TextView textViewAddress = findViewById(R.id.textViewPlaceAddress);
        CircleImageView circleImageViewAvatar = findViewById(R.id.circleImageViewPlaceAvatar);
        ImageView imageViewCover = findViewById(R.id.imageViewPlaceCover);

        // One row per category id, from bars through other; the category checks below show or hide
        // each row.
        LinearLayout linearLayoutBars = findViewById(R.id.linearLayoutBars);
        LinearLayout linearLayoutClubs = findViewById(R.id.linearLayoutClubs);
        LinearLayout linearLayoutRestaurants = findViewById(R.id.linearLayoutRestaurants);
        LinearLayout linearLayoutStades = findViewById(R.id.linearLayoutStades);
        LinearLayout linearLayoutMusées = findViewById(R.id.linearLayoutMusées);
        LinearLayout linearLayoutConcerts = findViewById(R.id.linearLayoutConcerts);
        LinearLayout linearLayoutExpos = findViewById(R.id.linearLayoutExpos);
        LinearLayout linearLayoutEphémères = findViewById(R.id.linearLayoutEphémères);
        LinearLayout linearLayoutAutres = findViewById(R.id.linearLayoutAutres);


        //  ------------------------
        //  Update view information
        //  ------------------------

        if (lieu != null) {

            //  Images
            Glide.with(context).load("https://media.example/medias/original/"
                    + lieu.getImageCouverture().getReference()).into(imageViewCover);
            // Both images are loaded by appending the media reference to the fixed media base, so
            // the place must carry a cover and an avatar object.
            Glide.with(context).load("https://media.example/medias/original/"
                    + lieu.getImageAvatar().getReference()).into(circleImageViewAvatar);

            //  Texts
            textViewName.setText(lieu.getTitre());
            // Uses mFollowersNb, which updateView sets from the place just before calling this
            // method.
            mTextViewPlaceUserNumber.setText(getString(R.string.place_followers_number, mFollowersNb));
            textViewSlogan.setText(lieu.getSlogan());
            textViewDescription.setText(lieu.getDescriptif());
            // The address line is formatted from four parts, street, postcode, city and country,
            // with the country upper-cased.
            textViewAddress.setText(getString(R.string.place_address, lieu.getAdresse().getAdr1(),
                    lieu.getAdresse().getCodePostal(), lieu.getAdresse().getVille(),
                    lieu.getAdresse().getPays().toUpperCase()));

            //  set all not visible
            linearLayoutBars.setVisibility(View.GONE);
            // Every row is hidden before the category checks below, so a refresh with a shorter
            // category list leaves no earlier row visible.
            linearLayoutClubs.setVisibility(View.GONE);
            linearLayoutRestaurants.setVisibility(View.GONE);
            linearLayoutStades.setVisibility(View.GONE);
            linearLayoutMusées.setVisibility(View.GONE);
            linearLayoutConcerts.setVisibility(View.GONE);
            linearLayoutExpos.setVisibility(View.GONE);
            linearLayoutEphémères.setVisibility(View.GONE);
            linearLayoutAutres.setVisibility(View.GONE);

            //  depending on category, set visible

            if (lieu.getCategories().contains(1))
                linearLayoutBars.setVisibility(View.VISIBLE);
            // Category ids 1 to 9 each map to one row, and a place can show several rows.
            // Categories [1, 3] show the bar and restaurant rows; an id outside 1 to 9 shows none.
            if (lieu.getCategories().contains(2))
                linearLayoutClubs.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(3))
                linearLayoutRestaurants.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(4))
                linearLayoutStades.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(5))
                linearLayoutMusées.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(6))
                linearLayoutConcerts.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(7))
                linearLayoutExpos.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(8))
                linearLayoutEphémères.setVisibility(View.VISIBLE);
            if (lieu.getCategories().contains(9))
                linearLayoutAutres.setVisibility(View.VISIBLE);
        }
    }

    //  ===============================
    //  Initialize notes view
    //  ===============================

    private void getPlaceNotes(Context context, Lieu lieu) {

        //  Layouts and IHM icons
        LinearLayout linearLayoutNotes = findViewById(R.id.linearLayoutNotes);
        // Two layouts share this area: one for a place with notes and one without. Each has its
        // own write-comment button, and the listener is attached to whichever one is shown.
        LinearLayout linearLayoutNoNotes = findViewById(R.id.linearLayoutNoNotes);
        ImageView star1 =  findViewById(R.id.imageViewFirstStar);
        ImageView star2 =  findViewById(R.id.imageViewSecondStar);
        ImageView star3 =  findViewById(R.id.imageViewThirdStar);
        ImageView star4 =  findViewById(R.id.imageViewFourthStar);
        ImageView star5 =  findViewById(R.id.imageViewFifthStar);
        Button buttonWriteComment = findViewById(R.id.buttonWriteComment);
        Button buttonWriteNewComment = findViewById(R.id.buttonWriteNewComment);
        Button buttonReadComment = findViewById(R.id.buttonReadComment);


        //  ------------------------
        //  Update view information
        //  ------------------------

        if (lieu.getNotes() != null && lieu.getNotes().getNbNotes() != 0) {

            //  SHOW LAYOUT
            linearLayoutNotes.setVisibility(View.VISIBLE);
            // The ratings block shows only when a notes object exists and its total note count is
            // non-zero; otherwise the empty-state layout is used.
            linearLayoutNoNotes.setVisibility(View.GONE);

            //  Set listener for comment
            buttonWriteComment.setOnClickListener(v -> getAlertDialogWriteComment(context));


            //  NOTES

            //  set stars
            if (lieu.getMoyenne() < 2) {
                // Stars follow the average by truncation. 3.7 lights three stars, 4.99 lights
                // four, and only exactly 5 lights all five. Anything below 2, including 0, lights
                // one star. An average above 5 matches no branch and leaves the stars as they
                // were.
                star1.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star2.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
                star3.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
                star4.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
                star5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            } else if (lieu.getMoyenne() >= 2 && lieu.getMoyenne() < 3) {
                star1.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star2.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star3.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
                star4.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
                star5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            } else if (lieu.getMoyenne() >= 3 && lieu.getMoyenne() < 4) {
                star1.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star2.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star3.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star4.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
                star5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            } else if (lieu.getMoyenne() >= 4 && lieu.getMoyenne() < 5) {
                star1.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star2.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star3.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star4.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star5.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey));
            } else if (lieu.getMoyenne() == 5) {
                star1.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star2.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star3.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star4.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
                star5.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
            }

            //  button read comment
            if (lieu.getNotes().getNbAvis() == 0) {
                // The read button depends on getNbAvis, not getNbNotes. At 0 it is hidden. At 1 it
                // shows the singular text and fetches one comment. Otherwise it shows the count
                // and fetches the first ten, so with 25 the dialog still lists 10.
                buttonReadComment.setVisibility(View.GONE);
            } else {
                buttonReadComment.setVisibility(View.VISIBLE);
                if (lieu.getNotes().getNbAvis() == 1) {
                    buttonReadComment.setText(getString(R.string.read_the_comment));
                    buttonReadComment.setOnClickListener(v -> wsRequestForPlaceComments(mContext, mToken, mIdLieu, 0, 1));
                } else {
                    buttonReadComment.setText(getString(R.string.read_all_comments, lieu.getNotes().getNbAvis()));
                    buttonReadComment.setOnClickListener(v -> wsRequestForPlaceComments(mContext, mToken, mIdLieu, 0, 10));
                }
            }

            //  notes number
            TextView textViewNotesNumber = findViewById(R.id.textViewNotesNumber);
            // Chooses the singular or plural string by the count; the else branch covers every
            // count above 1.
            if (lieu.getNotes().getNbNotes() == 1) {
                textViewNotesNumber.setText(getString(R.string.note_number, lieu.getNotes().getNbNotes()));
            } else {
                textViewNotesNumber.setText(getString(R.string.notes_number, lieu.getNotes().getNbNotes()));
            }

            //  note sticks
            ProgressBar progressBarFiveStars =  findViewById(R.id.progressBarFiveStars);
            // Each bar's max is the total note count, so the fill shows that star level's share: 3
            // five-star notes out of 12 fill a quarter of the bar. The total is non-zero here
            // because of the branch test above.
            progressBarFiveStars.setMax(lieu.getNotes().getNbNotes());
            progressBarFiveStars.setProgress(lieu.getNotes().getNbNotes5());
            progressBarFiveStars.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            ProgressBar progressBarFourStars =  findViewById(R.id.progressBarFourStars);
            progressBarFourStars.setMax(lieu.getNotes().getNbNotes());
            progressBarFourStars.setProgress(lieu.getNotes().getNbNotes4());
            progressBarFourStars.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            ProgressBar progressBarThreeStars =  findViewById(R.id.progressBarThreeStars);
            progressBarThreeStars.setMax(lieu.getNotes().getNbNotes());
            progressBarThreeStars.setProgress(lieu.getNotes().getNbNotes3());
            progressBarThreeStars.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            ProgressBar progressBarTwoStars =  findViewById(R.id.progressBarTwoStars);
            progressBarTwoStars.setMax(lieu.getNotes().getNbNotes());
            progressBarTwoStars.setProgress(lieu.getNotes().getNbNotes2());
            progressBarTwoStars.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            ProgressBar progressBarOneStar =  findViewById(R.id.progressBarOneStar);
            progressBarOneStar.setMax(lieu.getNotes().getNbNotes());
            progressBarOneStar.setProgress(lieu.getNotes().getNbNotes1());
            progressBarOneStar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    android.graphics.PorterDuff.Mode.SRC_IN);


            //  -------------------------
            //  Last Comment
            //  -------------------------

            //  Layout
            LinearLayout linearLayoutLastComment = findViewById(R.id.linearLayoutLastComment);

            //  Hide layout when there is no last comment
            if (lieu.getDernierAvis() == null) {
                // The early return skips everything below, which all expects a last comment to be
                // present.
                linearLayoutLastComment.setVisibility(View.GONE);
                return;
            }
            linearLayoutLastComment.setVisibility(View.VISIBLE);

            //  IHM views
            CircleImageView circleImageViewLastCommentUserAvatar = findViewById(R.id.circleImageViewLastCommentUserAvatar);
            TextView textViewLastCommentUserName = findViewById(R.id.textViewLastCommentUserName);
            TextView textViewLastCommentDate = findViewById(R.id.textViewLastCommentDate);
            TextView textViewLastCommentTitre = findViewById(R.id.textViewLastCommentTitre);
            TextView textViewLastCommentDescriptif = findViewById(R.id.textViewLastCommentDescriptif);

            //  User avatar
            Glide.with(mContext).load("https://media.example/medias/original/" + lieu.getDernierAvis().getUtilisateur().getImageAvatar().getReference())
                    .into(circleImageViewLastCommentUserAvatar);
            // Tapping the avatar sends the commenter's id to fetch the full user and open their
            // profile.
            circleImageViewLastCommentUserAvatar.setOnClickListener(v -> {
                wsRequestForUserDetails(mContext, mToken, lieu.getDernierAvis().getUtilisateur().getIdUtilisateur());
            });

            //  User name
            textViewLastCommentUserName.setText(lieu.getDernierAvis().getUtilisateur().getUserSelectedName());

            //  Comment date
            textViewLastCommentDate.setText(getString(R.string.last_comment_date_write,
                    Utils.timestampGetDateToString(lieu.getDernierAvis().getDateCreation())));

            //  Comment title
            textViewLastCommentTitre.setVisibility(View.GONE);
            // Title and description are hidden first and shown only when non-null. A refresh whose
            // last comment lacks a title therefore does not keep an earlier comment's title.
            if (lieu.getDernierAvis().getTitre() != null) {
                textViewLastCommentTitre.setVisibility(View.VISIBLE);
                textViewLastCommentTitre.setText(lieu.getDernierAvis().getTitre());
            }

            //  Comment description
            textViewLastCommentDescriptif.setVisibility(View.GONE);
            if (lieu.getDernierAvis().getDescriptif() != null) {
                textViewLastCommentDescriptif.setVisibility(View.VISIBLE);
                textViewLastCommentDescriptif.setText(lieu.getDernierAvis().getDescriptif());
            }

        } else {

            //  SHOW LAYOUT
            linearLayoutNoNotes.setVisibility(View.VISIBLE);
            // No notes yet: only the empty-state layout shows, and its button opens the same
            // write-comment dialog.
            linearLayoutNotes.setVisibility(View.GONE);

            //  Set listener for comment
            buttonWriteNewComment.setOnClickListener(v -> getAlertDialogWriteComment(context));
        }
    }

    //  ===============================
    //  Fill place team
    //  ===============================

    private void getPlaceTeam(Lieu lieu) {

        //  put all visible staff users in a temporary list

        List<Staff> staffList = new ArrayList<>();
        // A null staff list is treated as empty. Only staff whose visibility flag is true are
        // kept. The adapter and the profile listener share this filtered list, so position i is
        // the i-th visible member, not the i-th staff entry.
        if (lieu.getStaff() != null)
            staffList = lieu.getStaff();
        List<Utilisateur> utilisateursList = new ArrayList<>();
        for (int i = 0; i < staffList.size(); i++)
            if (staffList.get(i).getIsVisible().equals(true))
                utilisateursList.add(staffList.get(i).getUtilisateur());

        //  ------------------------
        //  Recycler view
        //  ------------------------

        //  Set layout manager and adapter
        RecyclerView recyclerView = findViewById(R.id.recyclerViewPlaceTeam);
        // Horizontal list of visible team members; tapping one opens that member's profile.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        RecyclerViewPlacesAdapter_Team placesAdapterMembres = new RecyclerViewPlacesAdapter_Team(mContext, utilisateursList);
        recyclerView.setAdapter(placesAdapterMembres);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //  Listener for open user profile
        placesAdapterMembres.setOnTeamMemberProfileSelectedListener(position -> {
            wsRequestForUserDetails(mContext, mToken, utilisateursList.get(position).getIdUtilisateur());
        });

        //  ------------------------
        //  ID views
        //  ------------------------

        LinearLayout linearLayoutMembres = findViewById(R.id.linearLayoutPlaceTeam);
        LinearLayout linearLayoutAgenda = findViewById(R.id.linearLayoutPlaceAgenda);
        LinearLayout linearLayoutNotes = findViewById(R.id.linearLayoutPlaceNotes);
        LinearLayout linearLayoutVosInfos = findViewById(R.id.linearLayoutPlaceMoreInfo);

        // With no visible member, the team section is hidden and the three following sections get
        // fixed white, grey and white backgrounds. With members, the backgrounds stay as the
        // layout defines them.
        if (!utilisateursList.isEmpty())
            linearLayoutMembres.setVisibility(View.VISIBLE);
        else {
            linearLayoutMembres.setVisibility(View.GONE);
            linearLayoutAgenda.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            linearLayoutNotes.setBackgroundColor(getResources().getColor(R.color.colorGrey));
            linearLayoutVosInfos.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    //  ===============================
    //  Fill place events
    //  ===============================

    private void getPlaceEvents(Lieu lieu) {

        //  ------------------------
        //  Recycler view
        //  ------------------------

        //  Set layout manager and adapter
        RecyclerViewPager myRecyclerViewPager = findViewById(R.id.recyclerViewAgendaEvents);
        // Horizontal pager over the event cards; its layout manager is set before the adapter is
        // attached.
        myRecyclerViewPager.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        // The adapter is bound to mEventsList itself, so the events added below show up without a
        // new adapter. The participation dialog later refreshes this same adapter.
        mRecyclerViewPlacesAdapterEvents = new RecyclerViewAdapter_Events(mContext, mEventsList);
        myRecyclerViewPager.setAdapter(mRecyclerViewPlacesAdapterEvents);
        myRecyclerViewPager.setItemAnimator(new DefaultItemAnimator());

        //  ------------------------
        //  ID views
        //  ------------------------

        TextView textViewPlaceNoEvents = findViewById(R.id.textViewPlaceNoEvents);

        // Takes at most the first five events. With 3 events all three are added; with 8, only
        // indexes 0 to 4 are added.
        if (!lieu.getEvenements().isEmpty()) {

            // hide textview
            textViewPlaceNoEvents.setVisibility(View.GONE);

            //  Recycler view initialization

            if (lieu.getEvenements().size() < 5) {
                mEventsList.addAll(lieu.getEvenements());
            }

            if (lieu.getEvenements().size() >= 5)
                for (int i = 0; i < 5; i++) mEventsList.add(lieu.getEvenements().get(i));

        } else {
            //  No events
            textViewPlaceNoEvents.setVisibility(View.VISIBLE);
            // With no events, the empty text shows and the pager is hidden, so no blank strip is
            // left.
            myRecyclerViewPager.setVisibility(View.GONE);
        }

        //  ------------------------
        //  Listeners for buttons
        //  ------------------------

        //  select item event and open event activity
        mRecyclerViewPlacesAdapterEvents.setItemSelectedListener(evenement -> {
            // The chosen event is handed to EventsActivity through PlacesController; the intent
            // carries no extras.
            mPlacesController.setSelectedEvent(evenement);
            Intent intent = new Intent(mContext, EventsActivity.class);
            startActivity(intent);
        });

        //  event participation
        mRecyclerViewPlacesAdapterEvents.setItemEventParticipationSelectedListener(position -> {
            // position indexes mEventsList, the list the adapter was built on, so the dialog gets
            // the event on the tapped card.
            getAlertDialogParticipation(mContext, mEventsList.get(position));
        });
    }

    //  ===============================
    //  Slider
    //  ===============================

    private void initSlider(Lieu lieu) {

        //  check if layout should be visible
        RelativeLayout relativeLayoutAdditionalPhotos = findViewById(R.id.relativeLayoutAdditionalPhotos);
        // Only a null photo list hides the extra photos block. An empty but non-null list still
        // shows the block with a pager over no pages.
        if (lieu.getPhotos() == null) {
            relativeLayoutAdditionalPhotos.setVisibility(View.GONE);
            return;
        }
        relativeLayoutAdditionalPhotos.setVisibility(View.VISIBLE);

        //  instantiation

        List<Media> list = lieu.getPhotos();

        ViewPager viewPager = findViewById(R.id.viewPagerPlacesActivity);
        // The slider pages over the place's photo list. The indicator draws one dot per page of
        // the pager it is given, so it is attached after the adapter is set.
        SliderAdapter_Photos sliderAdapter = new SliderAdapter_Photos(list, mContext);
        viewPager.setAdapter(sliderAdapter);

        //  set circle indicator
        CircleIndicator indicator = findViewById(R.id.circleIndicator);
        indicator.setViewPager(viewPager);


    }

    //  ===============================
    //  Toolbar
    //  ===============================

    @SuppressLint("PrivateResource")
    private void initToolbar(Lieu lieu) {

        //  initialization
        final Toolbar toolbar = findViewById(R.id.toolbarPlacesActivity);
        //  IHM arrow back icon
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tinted white for the expanded toolbar. The scroll listener retints this same drawable
        // object, so the arrow colour changes without setting the icon again.
        upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_ATOP);
        // The toolbar must become the support action bar before getSupportActionBar can return it
        // and show the tinted up arrow.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            //  add back arrow to toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        //  initialize collapsing toolbar with logo handle
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsingToolbarLayout);

        //  initialize app bar layout and listener
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // The listener keeps its own isShow and scrollRange state. scrollRange is read on the
        // first offset callback, once the layout is measured, and -1 marks it as not read yet.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                //  ---------------------------------------
                //  Listener to decide which icon to show
                //  ---------------------------------------

                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();
                // The heart is repainted on every offset change: red and filled when followed,
                // white outline otherwise. A follow toggle therefore shows up on the next scroll,
                // even if updateLikeSituation ran before the menu existed.
                if (mIsFavorite) {
                    if (mMenuItem != null) {
                        mImageViewHeart.setImageResource(R.drawable.like_fill_3x);
                        mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    if (mMenuItem != null) {
                        mImageViewHeart.setImageResource(R.drawable.like_3x);
                        mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                    }
                }
                // Offset plus total range is 0 only when the bar is fully collapsed; with a range
                // of 400, an offset of -400 counts as collapsed. The title then appears, and the
                // arrow and an unfollowed heart switch to the primary colour.
                if (scrollRange + verticalOffset == 0) {

                    //  title is show when screen is scrolled up
                    collapsingToolbar.setTitle(lieu.getTitre());
                    isShow = true;
                    //  set back arrow icon
                    upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

                    //  change toolbar menu icons
                    if (mIsFavorite) {
                        if (mMenuItem != null) {
                            mImageViewHeart.setImageResource(R.drawable.like_fill_3x);
                            mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_ATOP);
                        }
                    } else {
                        if (mMenuItem != null) {
                            mImageViewHeart.setImageResource(R.drawable.like_3x);
                            mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                } else if (isShow) {

                    //  title is hide when screen is scrolled down
                    collapsingToolbar.setTitle(" ");
                    // Clearing isShow makes the expanded branch run once after leaving the
                    // collapsed state, until a full collapse sets it again. It blanks the title
                    // and turns the arrow and an unfollowed heart back to white.
                    isShow = false;
                    //  set back arrow icon
                    upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

                    //  change toolbar menu icons
                    if (mIsFavorite) {
                        if (mMenuItem != null) {
                            mImageViewHeart.setImageResource(R.drawable.like_fill_3x);
                            mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_ATOP);
                        }
                    } else {
                        if (mMenuItem != null) {
                            mImageViewHeart.setImageResource(R.drawable.like_3x);
                            mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            }
        });
    }

    //  ===============================
    //  Update like view
    //  ===============================

    private void updateLikeSituation() {

        //  IHM buttons
        Button buttonFollow = findViewById(R.id.buttonFollowPlace);

        //  update like situation and server data
        if (mIsFavorite) {
            if (mMenuItem != null) {
                mImageViewHeart.setImageResource(R.drawable.like_fill_3x);
                mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_ATOP);
            }
            // The button text and listener are rebuilt on every call. A click flips mIsFavorite
            // and the count locally, and the like request's callback then calls this method again
            // to bind the opposite action. Unfollowing at 120 shows 119, and the button switches
            // to follow once the reply arrives.
            buttonFollow.setText(R.string.unfollow);
            buttonFollow.setOnClickListener(v -> {
                mIsFavorite = false;
                mFollowersNb--;
                mTextViewPlaceUserNumber.setText(getString(R.string.place_followers_number, mFollowersNb));
                wsRequestForPlaceLikeChange(mContext, mToken, mIdLieu);
            });

        } else {
            if (mMenuItem != null) {
                mImageViewHeart.setImageResource(R.drawable.like_3x);
                mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
            }
            buttonFollow.setText(R.string.follow_place);
            // Follow branch: the count goes up by one and the state flips to followed before the
            // request is sent.
            buttonFollow.setOnClickListener(v -> {
                mIsFavorite = true;
                mFollowersNb++;
                mTextViewPlaceUserNumber.setText(getString(R.string.place_followers_number, mFollowersNb));
                wsRequestForPlaceLikeChange(mContext, mToken, mIdLieu);
            });
        }
    }

    //  ===============================
    //  Update view
    //  ===============================

    private void updateView(Context context, Lieu lieu) {

        // Each refresh resets the follower count and, below, the follow state to the server
        // values, replacing any local toggle made since the last refresh.
        if (lieu != null)
            mFollowersNb = lieu.getNbAbonnes();

        //  Initialize main info
        getPlaceMainInfo(context, lieu);

        //  Initialize team
        getPlaceTeam(lieu);

        //  Initialize notes
        getPlaceNotes(context, lieu);

        //  Initialize contact info
        getPlaceContactInfo(context, lieu);

        //  Initialize like situation
        mIsFavorite = lieu.getFavoris();
        // Runs after getPlaceMainInfo, so the follower text view that the button listeners write
        // to is already assigned.
        updateLikeSituation();
    }

    //  ===============================
    //  On create override
    //  ===============================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        // Asks for the options menu to be rebuilt, and with it the heart action view that
        // mMenuItem and mImageViewHeart point to.
        invalidateOptionsMenu();

        //  controllers init
        mContext = this;
        mPlacesController = PlacesController.getInstance();
        mMainController = MainController.getInstance();
        // A place must already be selected in PlacesController when this activity starts. Its id
        // and the token are cached here for all later requests.
        mPlace = mPlacesController.getSelectedPlace();
        mIdLieu = mPlace.getIdLieu();
        mToken = mMainController.getToken(mContext);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentGoogleMaps);
        // getMapAsync returns at once, and onMapReady runs later. It reads mPlace, which is set
        // above.
        mapFragment.getMapAsync(this);

        //  Initialization and fill function
        initToolbar(mPlace);

        //  initSlider
        initSlider(mPlace);

        //  Initialize main info
        updateView(mContext, mPlace);

        //  Initialize events
        getPlaceEvents(mPlace);


        //  ------------------------
        //  Listener for story
        //  ------------------------

        Button buttonPlaceStory = findViewById(R.id.buttonPlaceStory);
        buttonPlaceStory.setOnClickListener(v -> {
            // The place is written back as the controller's selection right before StoryActivity
            // starts, so the story screen gets this screen's place.
            mPlacesController.setSelectedPlace(mPlace);
            Intent intent = new Intent(mContext, StoryActivity.class);
            startActivity(intent);
        });
    }

    //  ===============================
    //  On create Options Menu override
    //  ===============================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_places_activity, menu);
        // mMenuItem and mImageViewHeart are both set here. Until then, every heart update is
        // skipped by its null check on mMenuItem.
        mMenuItem = menu.findItem(R.id.menu_places_activity_follow_place);

        //  custom toolbar icon and listener
        View actionView = mMenuItem.getActionView();
        // The item uses a custom action view, which takes the tap itself. The click is forwarded
        // to onOptionsItemSelected so it reuses the follow toggle there.
        actionView.setOnClickListener(v -> onOptionsItemSelected(mMenuItem));
        mImageViewHeart = actionView.findViewById(R.id.imageViewHeart);
        // Starts white. The actual follow state is painted on the next updateLikeSituation call or
        // scroll offset change.
        mImageViewHeart.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        return true;
    }

    //  ===============================
    //  On map ready override
    //  ===============================
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //  ------------------------
        //  Set Google Maps view
        //  ------------------------

        //  set marker initial position and zoom
        LatLng placeLatLng = new LatLng(Double.parseDouble(mPlace.getLatitude()), Double.parseDouble(mPlace.getLongitude()));
        // Latitude and longitude are stored as strings and parsed here. A blank or malformed value
        // makes parseDouble throw before the map is set up.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(Double.parseDouble(mPlace.getLatitude()),
                        Double.parseDouble(mPlace.getLongitude())), Constants.ZOOM));

        //  fixes screen
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        // Disabling all gestures also covers scrolling, so the map stays a fixed preview centred
        // on the place at Constants.ZOOM.
        googleMap.getUiSettings().setAllGesturesEnabled(false);

        //  set marker title depending on distance from actual position
        Double distance = mMainController.getPlaceDistance(mContext, mPlace.getIdLieu()) != null &&
                mMainController.getPlaceDistance(mContext, mPlace.getIdLieu()).length() > 0 ?
                Double.parseDouble(mMainController.getPlaceDistance(mContext, mPlace.getIdLieu())) : 0.0;
        // The distance falls back to 0.0 when MainController holds no distance for this place or
        // holds an empty one. The resulting text becomes the marker title with " km" appended.
        String distanceText = String.valueOf(Utils.roundAt(distance, 1));

        //  Create layout for markers
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The marker layout is inflated with no parent and never shown directly. Once the avatar
        // has loaded, it is turned into a bitmap for the marker icon.
        final View markerView = inflater.inflate(R.layout.item_marker, null);
        CircleImageView circleImageViewMarkerAvatar = markerView.findViewById(R.id.circleImageViewMarkerAvatar);

        //  custom info window showing only the marker title
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(final Marker arg0) {
                // getInfoWindow below always returns a full view, and the map uses that before it
                // would ever ask for contents.
                return null;
            }

            @Override
            public View getInfoWindow(Marker arg0) {
                // The info window is a custom layout holding only the marker title, which is the
                // distance text.
                View v = getLayoutInflater().inflate(R.layout.item_marker_info_window, null);
                //  Update content view for the marker
                TextView textViewMarkerTitle = v.findViewById(R.id.textViewTitle);
                textViewMarkerTitle.setText(arg0.getTitle());
                return v;
            }
        });


        //  ------------------------
        //  Set Marker
        //  ------------------------

        //  Gets avatar then builds marker with title and avatar
        Glide.with(mContext).asDrawable().load("https://media.example/medias/original/" + mPlace.getImageAvatar().getReference())
                .into(new SimpleTarget<Drawable>() {
                    // Called only after the avatar image has loaded. If the load fails, this
                    // method never runs and no marker is added.
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        //  sets marker
                        circleImageViewMarkerAvatar.setImageDrawable(resource);
                        // The marker icon is the marker layout drawn with the loaded avatar.
                        // showInfoWindow opens the distance bubble straight away.
                        googleMap.addMarker(new MarkerOptions()
                                .position(placeLatLng)
                                .title(distanceText + " km")
                                .icon(BitmapDescriptorFactory.fromBitmap(Utils.createDrawableFromView(mContext, markerView))))
                                .showInfoWindow();
                    }
                });
    }

    //  ===============================
    //  Options item selected
    //  ===============================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the toolbar behaves like the back button and returns to the previous
            // screen.
            case android.R.id.home:
                //  back button chosen
                onBackPressed();
                return true;
            case R.id.menu_places_activity_follow_place:

                // Flips the follow state and count locally before the request, as the follow
                // button does: 120 followers while not followed becomes 121 and followed. The
                // callback then redraws the heart and button.
                if (mIsFavorite) {
                    mIsFavorite = false;
                    mFollowersNb--;
                    mTextViewPlaceUserNumber.setText(getString(R.string.place_followers_number, mFollowersNb));
                } else {
                    mIsFavorite = true;
                    mFollowersNb++;
                    mTextViewPlaceUserNumber.setText(getString(R.string.place_followers_number, mFollowersNb));
                }
                wsRequestForPlaceLikeChange(mContext, mToken, mIdLieu);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //  ===============================
    //  On resume override
    //  ===============================

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first fill from the cached place is followed by a
        // refresh with server details. Returning from a profile, event or story screen refreshes
        // again.
        wsRequestForPlaceDetails(mContext, mToken, mIdLieu);
    }

}
