/*
 * Which user is shown is decided in onResume from MainController's selected profile user, and that
 * choice is stored again so that screens opened from here see it. loadProfile then rebuilds every
 * view, visibility and listener on each resume. Tapping a contact or a place asks
 * WebServiceController for fresh details; its callback stores the result as the new selection and
 * stacks a new screen. The add or remove button sends a request whose callback edits the friends,
 * pending and request lists kept by MainController, then writes all three back.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_ContactsList;
import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_Events;
import com.evnenia.se.socialevents.Adapters.RecyclerViewProfileAdapter_Favorites;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Profile of the user selected in MainController (getSelectedProfileUser). On one's own profile it
 * leads to the edition, the contacts, the favourite places and the events; on someone else's
 * profile it leads to that user's contacts and adds or removes them as a contact.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * The tag is used for the log lines written for server codes that show no toast.
     */
    private String TAG = Utils.getTAG(this);

    private Context mContext;
    private MainController mMainController;
    /**
     * The token is read once in onCreate and passed to every web service request sent from this
     * screen.
     */
    private String mToken;
    /**
     * This is the user shown by this instance. It stays null until the first onResume and is kept
     * when coming back from another profile.
     */
    private Utilisateur mProfile;

    /**
     * Récupère les informations de l'utilisateur et ouvre son profil
     */
    private void wsRequestForUserDetails(Context context, String token, int idUser) {
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, idUser, response -> {
            Utilisateur user = response.body().getUtilisateur();

            // The selection must be set before the start: the new ProfileActivity reads it in its
            // onResume. When it closes, this screen's onResume selects its own user again.
            mMainController.setSelectedProfileUser(user);
            startActivity(new Intent(mContext, ProfileActivity.class));
        });
    }

    /**
     * Récupère les informations du lieu et ouvre sa page
     */
    private void wsRequestForPlaceDetails(Context context, String token, Integer idLieu) {
        WebServiceController.getInstance().sendPostRequestForPlaceDetails(context, token, idLieu, response -> {
            Lieu place = response.body().getLieu();

            // The place is stored as the selection before PlacesActivity opens.
            PlacesController.getInstance().setSelectedPlace(place);
            startActivity(new Intent(context, PlacesActivity.class));
        });
    }

    /**
     * Ajoute ou retire l'utilisateur des contacts. Server codes: 200 request sent (added to pending),
     * 201 contact added, 202 contact removed, 203 request already sent; the others are only logged.
     */
    private void wsRequestToAddOrRemoveUser(Context context, String token, Utilisateur selectedUser) {
        WebServiceController.getInstance().sendPostRequestToAddOrRemoveUser(context, token, selectedUser.getIdUtilisateur(), response -> {

            // The three lists are read before the switch, changed in place by the matching case,
            // and saved back after it.
            List<Utilisateur> amisList = mMainController.getUserFriendsList(context);
            List<Utilisateur> attentesList = mMainController.getUserAttentesList(context);
            List<Utilisateur> demandesList = mMainController.getUserDemandesList(context);

            switch (response.body().getServerResponse()) {
                case 200:
                    attentesList.add(selectedUser);
                    Toast.makeText(context, R.string.demand_sent_toast, Toast.LENGTH_SHORT).show();
                    break;
                case 201:
                    // On 201 the user joins the friends list and leaves the requests list.
                    amisList.add(selectedUser);
                    // Every entry with the same id is removed. The i-- rechecks the slot that the
                    // next element shifts into. For [X, X, Y] and user X: index 0 is removed, i
                    // goes back to 0, the second X is removed, and Y stays.
                    for (int i = 0; i < demandesList.size(); i++) {
                        if (demandesList.get(i).getIdUtilisateur().equals(selectedUser.getIdUtilisateur())) {
                            demandesList.remove(i--);
                        }
                    }
                    Toast.makeText(context, R.string.contact_added, Toast.LENGTH_SHORT).show();
                    break;
                case 202:
                    Toast.makeText(context, R.string.contact_removed, Toast.LENGTH_SHORT).show();
                    // This is the same matching removal as above, applied to the friends list.
                    for (int i = 0; i < amisList.size(); i++) {
                        if (amisList.get(i).getIdUtilisateur().equals(selectedUser.getIdUtilisateur())) {
                            amisList.remove(i--);
                        }
                    }
                    break;
                case 203:
                    Toast.makeText(context, R.string.demande_already_sent, Toast.LENGTH_SHORT).show();
                    break;
                case 403:
                    Log.d(TAG, getString(R.string.id_contact_missing));
                    break;
                case 404:
                    Log.d(TAG, getString(R.string.user_not_found));
                    break;
                case 500:
                    Log.d(TAG, getString(R.string.method_post_necessary));
                    break;
                case 666:
                    Log.d(TAG, getString(R.string.token_error));
                    break;
                default:
            }

            // All three lists are written back for every code, even when nothing changed.
            mMainController.setUserFriendsList(context, amisList);
            mMainController.setUserAttentesList(context, attentesList);
            mMainController.setUserDemandesList(context, demandesList);
        });
    }

    /**
     * Remplit l'écran avec l'utilisateur sélectionné. Called from onResume, so a profile changed by
     * ProfileActivity_Edit is shown when coming back.
     */
    private void loadProfile(Utilisateur profile) {

        // A profile counts as one's own when its id equals the signed-in user's id.
        boolean isMyProfile = mMainController.getSelectedUser().getIdUtilisateur().equals(profile.getIdUtilisateur());
        // The screens opened from one's own profile (edition, favourites, contacts) read the
        // signed-in user: it is replaced by this fresher copy.
        if (isMyProfile)
            mMainController.setSelectedUser(profile);

        // Avatar
        CircleImageView circleImageViewAvatar = findViewById(R.id.circleImageViewProfileAvatar);
        // Glide loads the avatar asynchronously from the media address and the image reference.
        // With no avatar, the view keeps its layout image.
        if (profile.getImageAvatar() != null) {
            Glide.with(mContext)
                    .load("https://media.example/medias/original/" + profile.getImageAvatar().getReference())
                    .into(circleImageViewAvatar);
        }

        // Nom
        ((TextView) findViewById(R.id.textViewProfileUserName)).setText(profile.getUserSelectedName());

        // Age et situation, comme dans le header du drawer de MainActivity
        Long yearDiff = Utils.getDateDiff(Utils.timestampGetDate(profile.getDateNaissance()), new Date(), TimeUnit.MINUTES) / 525600;
        // yearDiff holds whole 365-day years: the minutes between birth and now divided by 525600
        // (365 × 24 × 60), truncated by the long division. For example, 10,000,000 minutes gives
        // 19.
        int age = yearDiff.intValue();
        String relationShip;
        // True shows the not_single text and false the single text, both filled into the same
        // format string as the drawer header.
        if (profile.getIsInRelationShip().equals(true))
            relationShip = getResources().getString(R.string.not_single);
        else
            relationShip = getResources().getString(R.string.single);
        ((TextView) findViewById(R.id.textViewProfileUserInfo)).setText(getString(R.string.drawer_header_user_info, String.valueOf(age), relationShip));

        // Humeur
        ((TextView) findViewById(R.id.textViewProfileMood)).setText(profile.getMood());

        // Lists omitted by the server are null
        List<Utilisateur> contacts = profile.getAmis() != null ? profile.getAmis() : new ArrayList<>();
        // Favourites and events get the same empty-list fallback, so the adapters never receive
        // null.
        List<Lieu> favorites = profile.getFavoris() != null ? profile.getFavoris() : new ArrayList<>();
        List<Evenement> events = profile.getEvenements() != null ? profile.getEvenements() : new ArrayList<>();

        // Contacts
        RecyclerView recyclerViewContacts = findViewById(R.id.recyclerViewProfileContacts);
        RecyclerViewAdapter_ContactsList contactsAdapter = new RecyclerViewAdapter_ContactsList(mContext, contacts);
        contactsAdapter.setDisplaySize(6);
        recyclerViewContacts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewContacts.setAdapter(contactsAdapter);
        // A tap does not reuse the list entry. It fetches the contact's full details and opens a
        // new profile screen on top of this one.
        contactsAdapter.setItemSelectedListener(user -> wsRequestForUserDetails(mContext, mToken, user.getIdUtilisateur()));
        // The contacts button stays visible on both kinds of profile.
        findViewById(R.id.buttonProfileContacts).setOnClickListener(v -> startActivity(new Intent(mContext, ContactsActivity_List.class)));

        // Lieux favoris
        RecyclerView recyclerViewFavorites = findViewById(R.id.recyclerViewProfileFavorites);
        RecyclerViewProfileAdapter_Favorites favoritesAdapter = new RecyclerViewProfileAdapter_Favorites(mContext, favorites);
        favoritesAdapter.setDisplaySize(6);
        recyclerViewFavorites.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewFavorites.setAdapter(favoritesAdapter);
        // A tap on a favourite fetches that place's details before opening PlacesActivity.
        favoritesAdapter.setItemSelectedListener(place -> wsRequestForPlaceDetails(mContext, mToken, place.getIdLieu()));

        // Evénements
        RecyclerView recyclerViewEvents = findViewById(R.id.recyclerViewProfileEvents);
        recyclerViewEvents.setNestedScrollingEnabled(false);
        recyclerViewEvents.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewEvents.setAdapter(new RecyclerViewAdapter_Events(mContext, events));

        // Own profile: edition and full lists. Someone else's: add or remove as a contact.
        Button buttonEdit = findViewById(R.id.buttonProfileEdit);
        Button buttonFavorites = findViewById(R.id.buttonProfileFavorites);
        Button buttonEvents = findViewById(R.id.buttonProfileEvents);
        Button buttonAddOrRemoveContact = findViewById(R.id.buttonProfileAddOrRemoveContact);
        // Every visibility is set both ways on each call, because loadProfile runs again on each
        // resume.
        buttonEdit.setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
        buttonFavorites.setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
        buttonEvents.setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
        buttonAddOrRemoveContact.setVisibility(isMyProfile ? View.GONE : View.VISIBLE);

        buttonEdit.setOnClickListener(v -> startActivity(new Intent(mContext, ProfileActivity_Edit.class)));
        buttonFavorites.setOnClickListener(v -> startActivity(new Intent(mContext, PlacesActivity_List.class)));
        buttonEvents.setOnClickListener(v -> {
            // EventsActivity_List reads the list stored here.
            mMainController.setEventsList(mContext, events);
            startActivity(new Intent(mContext, EventsActivity_List.class));
        });
        // The profile is captured by the listener. The server's code alone decides whether the
        // user was added, removed or only asked.
        buttonAddOrRemoveContact.setOnClickListener(v -> wsRequestToAddOrRemoveUser(mContext, mToken, profile));
    }

    /**
     * The lint check is suppressed because the back arrow is taken from the AppCompat library's
     * private resources.
     */
    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // The activity itself is the context that callbacks use to start screens and show toasts.
        mContext = this;
        mMainController = MainController.getInstance();
        mToken = mMainController.getToken(mContext);

        Toolbar toolbar = findViewById(R.id.toolbarProfileActivity);
        // The back arrow is tinted with the primary colour; SRC_ATOP keeps the arrow's shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            // The toolbar title is hidden; the user's name is shown in its own text view.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected user is replaced by the profiles opened from this one. Coming back, this
        // screen keeps its own user (refreshed if ProfileActivity_Edit stored a new copy of it) and
        // selects it again for the screens opened from here.
        Utilisateur selected = mMainController.getSelectedProfileUser();
        // For example, A's profile opens B's. Back on A, the selection is B and the ids differ, so
        // A is kept. If ProfileActivity_Edit stored a new copy of A, the ids match and that copy
        // replaces it.
        if (mProfile == null || mProfile.getIdUtilisateur().equals(selected.getIdUtilisateur()))
            mProfile = selected;
        // The kept user is selected again, so screens opened from here read this profile and not
        // the one last visited.
        mMainController.setSelectedProfileUser(mProfile);
        loadProfile(mProfile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the default onBackPressed, which finishes this profile screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
