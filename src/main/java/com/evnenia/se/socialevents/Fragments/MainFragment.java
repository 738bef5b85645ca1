package com.evnenia.se.socialevents.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity_Search;
import com.evnenia.se.socialevents.Activities.StoryActivity;
import com.evnenia.se.socialevents.Adapters.RecyclerViewPlacesAdapter;
import com.evnenia.se.socialevents.Controllers.LocationBluetoothController;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostCoupon;
import com.evnenia.se.socialevents.WebService.PostPlace;
import com.evnenia.se.socialevents.WebService.PostPlace_Comment;
import com.evnenia.se.socialevents.WebService.PostUser_ManageContact;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen listing nearby places, filtered by the selected category ids (1 to 9), the saved distance
 * and the saved sort method and order, and shown ten at a time as the user scrolls.
 */
public class MainFragment extends Fragment {

    // TAG
    private String TAG = Utils.getTAG(this);

    // Utilisateur
    private Utilisateur mUser;
    /**
     * The session token sent with every request from this screen.
     */
    private String mToken;

    // Locations & Distance
    private String mLatitude;
    private String mLongitude;
    private String mDistance;

    // Filter methods & order
    private String mFilterMethod;
    /**
     * Sort order, either "croissant" or "décroissant". It is read again from preferences before
     * each sort.
     */
    private String mFilterOrder;

    // Controllers
    private MainController mMainController;
    private LocationBluetoothController mLocationBluetoothController;

    // Widgets
    private SuperRecyclerView mRecyclerViewPlaces;

    // Adapters
    private RecyclerViewPlacesAdapter mRecyclerViewPlacesAdapter;

    // Alert dialogs widgets
    private AlertDialog mAlertDialogLocation;
    private AlertDialog mAlertDialogPlacesType;

    // Locations Places autocomplete
    private PlaceAutocompleteFragment mAutocompleteFragment;

    // Arrays & lists
    private List<Lieu> mPlacesList = new ArrayList<>();
    /**
     * Selected category ids, from 1 to 9. Once the user has chosen, it is kept non-empty.
     */
    private List<Integer> mCategoriesPlaces = new ArrayList<>();

    // List size
    private int mListSize;

    // Is location enabled ??
    private boolean mLocationEnabled;

    // Alert Dialog
    private View mDialogView;

    private int mNewNote = 0;

    /**
     * Id of the place the rating dialog writes to, set by the tapped row.
     */
    private int mIdLieu;

    /**
     * Local copies of the contact lists. They are changed by the add/remove response and then
     * saved back to the controller.
     */
    private List<Utilisateur> mAttentesList = new ArrayList<>();
    private List<Utilisateur> mAmisList = new ArrayList<>();
    private List<Utilisateur> mDemandesList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialisation de la vue
        View view = inflater.inflate(R.layout.fragment_main, container , false);

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        // Titre
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.find_place));
        }

        mMainController = MainController.getInstance();
        mUser = mMainController.getSelectedUser();
        mLocationBluetoothController = LocationBluetoothController.getInstance(getActivity());
        mLatitude = mMainController.getLatitude(getActivity());
        mLongitude = mMainController.getLongitude(getActivity());
        mDistance = mMainController.getDistance(getActivity());
        mToken = mMainController.getToken(getActivity());
        mLocationEnabled = mMainController.getLocationStatus(getActivity());

        mFilterMethod = mMainController.getFilterMethod(getActivity());
        mFilterOrder = mMainController.getFilterOrder(getActivity());

        mAmisList = mMainController.getUserFriendsList(getActivity());
        mAttentesList = mMainController.getUserAttentesList(getActivity());
        mDemandesList = mMainController.getUserDemandesList(getActivity());

        Log.d(TAG, "Latitude : " + mLatitude);
        Log.d(TAG, "Longitude : " + mLongitude);

        Gson gson = new Gson();

        // Récupération des catégories de lieux sélectionnées
        String json = mMainController.getCategoriesPlaces(getActivity());

        // Définition du type de la liste
        Type listType = new TypeToken<List<Integer>>(){}.getType();

        // An empty string means no categories were saved. The list then stays empty, and the first
        // request fills it with all nine ids and opens the category dialog.
        if (!json.equals("")) {
            mCategoriesPlaces = gson.fromJson(json, listType);
        }

        // Récupération de la RecyclerView
        mRecyclerViewPlaces = view.findViewById(R.id.recyclerViewPlaces);

        // Adaptateur de la liste des reçus (Places)
        mRecyclerViewPlacesAdapter = new RecyclerViewPlacesAdapter(getActivity(), mPlacesList);

        // Gestionnaire de disposition de la RecyclerView en une liste linéaire verticale
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());

        // Application du gestionnaire de disposition à la RecyclerView
        mRecyclerViewPlaces.setLayoutManager(linearLayoutManager);

        // Application de l'adaptateur à la RecyclerView
        mRecyclerViewPlaces.setAdapter(mRecyclerViewPlacesAdapter);

        // Application de la taille de la liste des reçus (Places)
        mListSize = mPlacesList.size();
        // Uses the size of mPlacesList at view creation, which is 0 while the list is still empty.
        mRecyclerViewPlaces.setNumberBeforeMoreIsCalled(mListSize);

        // Tap sur un lieu (Accès à la fiche lieu)
        mRecyclerViewPlacesAdapter.setItemSelectedListener(lieu -> {
            // On stocke le lieu sélectionné dans un controller accessible par toute l'application afin d'y avoir accès plus facilement
            PlacesController.getInstance().setSelectedPlace(lieu);
            Log.d(TAG, "ID Lieu : " + lieu.getIdLieu());
            // On démarre l'activité de la fiche lieu
            startActivity(new Intent(getActivity(), PlacesActivity.class));
        });

        // Positions index mPlacesList, the list the adapter draws, already sorted by filterList,
        // so a position always names the row that was tapped.
        mRecyclerViewPlacesAdapter.setItemPlaceFollowSelectedListener(position -> {
            wsRequestForPlaceLikeChange(getActivity(), mToken, mPlacesList.get(position).getIdLieu());
        });

        mRecyclerViewPlacesAdapter.setItemPlaceNoteSelectedListener(position -> {
            // Kept in a field because the rating dialog's save button reads it later.
            mIdLieu = mPlacesList.get(position).getIdLieu();
            getAlertDialogWriteComment(getActivity());
        });

        mRecyclerViewPlacesAdapter.setItemPlaceStorySelectedListener(position -> {
            PlacesController.getInstance().setSelectedPlace(mPlacesList.get(position));
            startActivity(new Intent(getActivity(), StoryActivity.class));
        });

        mRecyclerViewPlacesAdapter.setItemPlaceShareSelectedListener(position -> {
            Lieu lieu = mPlacesList.get(position);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Appli Sorties te recommande le lieu : " + lieu.getTitre() + ". Viens te socialiser !!! https://www.appli-sorties.example/");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });

        TextView textViewPlacesType = view.findViewById(R.id.textViewPlacesType);
        textViewPlacesType.setOnClickListener(view1 -> getAlertDialogPlacesTypes(getActivity()));

        TextView textViewLocation = view.findViewById(R.id.textViewLocation);
        textViewLocation.setOnClickListener(view1 -> getAlertDialogLocation(getActivity()));

        Button buttonMoreFilters = view.findViewById(R.id.buttonMoreFilters);
        buttonMoreFilters.setOnClickListener(view1 -> getAlertDialogMoreFilters(getActivity()));

        FloatingActionButton floatingActionButton = view.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(view1 -> {
            // On fait remonter la liste en haut de la page quand on appuie sur le bouton d'action flottant
            mRecyclerViewPlaces.getRecyclerView().smoothScrollToPosition(0);
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_find_events, menu);

        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem myActionMenuItem = menu.findItem(R.id.menu_find_events_search);
        View v = myActionMenuItem.getActionView();
        // An item with an action view does not deliver its clicks to onOptionsItemSelected by
        // itself, so the click is forwarded here.
        v.setOnClickListener(view -> onOptionsItemSelected(myActionMenuItem));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Prise en compte du clic sur les éléments de la barre de l'action
        switch (item.getItemId()) {


            case R.id.menu_find_events_search :

                // Assumes the host is MainActivity; any other host throws ClassCastException.
                if (getActivity() != null) {

                    // On vérifie si le drawer est ouvert ...
                    if (((MainActivity) getActivity()).checkIfDrawerIsOpen()) {
                        // ... pour pouvoir le fermer
                        ((MainActivity) getActivity()).closeDrawerIfOpen();
                    }

                    // On lance l'activité de recherche de lieu
                    startActivity(new Intent(getActivity(), PlacesActivity_Search.class));
                    return true;
                }
                // With no activity attached, nothing is launched and the event goes to the default
                // handling.
                return super.onOptionsItemSelected(item);

            default: return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Category picker: ids 1 to 9 each map to one circle. A circle drawn in its category color is
     * selected; black with a white border is not.
     */
    private void getAlertDialogPlacesTypes(Context context) {

        // Nouvelle AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Récupération de la vue dans une variable
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_places_type, null);

        // Récupération des widgets depuis la vue
        CircleImageView barCircleImageView = dialogView.findViewById(R.id.circleImageViewBars);
        CircleImageView clubCircleImageView = dialogView.findViewById(R.id.circleImageViewClubs);
        CircleImageView restaurantCircleImageView = dialogView.findViewById(R.id.circleImageViewRestaurants);
        CircleImageView stadeCircleImageView = dialogView.findViewById(R.id.circleImageViewStades);
        CircleImageView museeCircleImageView = dialogView.findViewById(R.id.circleImageViewMusées);
        CircleImageView concertCircleImageView = dialogView.findViewById(R.id.circleImageViewConcerts);
        CircleImageView expoCircleImageView = dialogView.findViewById(R.id.circleImageViewExpos);
        CircleImageView ephemereCircleImageView = dialogView.findViewById(R.id.circleImageViewEphémères);
        CircleImageView autreCircleImageView = dialogView.findViewById(R.id.circleImageViewAutres);
        Button button = dialogView.findViewById(R.id.buttonSavePlacesCategories);

        // Couleurs de départ : couleur de la catégorie si elle est activée, fond noir et bordure blanche sinon
        if (mCategoriesPlaces.contains(1)) {
            barCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBars));
            barCircleImageView.setBorderColor(getResources().getColor(R.color.colorBars));
        } else {
            barCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            barCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(2)) {
            clubCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorClubs));
            clubCircleImageView.setBorderColor(getResources().getColor(R.color.colorClubs));
        } else {
            clubCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            clubCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(3)) {
            restaurantCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorRestaurants));
            restaurantCircleImageView.setBorderColor(getResources().getColor(R.color.colorRestaurants));
        } else {
            restaurantCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            restaurantCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(4)) {
            stadeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorStades));
            stadeCircleImageView.setBorderColor(getResources().getColor(R.color.colorStades));
        } else {
            stadeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            stadeCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(5)) {
            museeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorMuseums));
            museeCircleImageView.setBorderColor(getResources().getColor(R.color.colorMuseums));
        } else {
            museeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            museeCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(6)) {
            concertCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorConcerts));
            concertCircleImageView.setBorderColor(getResources().getColor(R.color.colorConcerts));
        } else {
            concertCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            concertCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(7)) {
            expoCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorExpos));
            expoCircleImageView.setBorderColor(getResources().getColor(R.color.colorExpos));
        } else {
            expoCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            expoCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(8)) {
            ephemereCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorEphémères));
            ephemereCircleImageView.setBorderColor(getResources().getColor(R.color.colorEphémères));
        } else {
            ephemereCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            ephemereCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        if (mCategoriesPlaces.contains(9)) {
            autreCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorAutres));
            autreCircleImageView.setBorderColor(getResources().getColor(R.color.colorAutres));
        } else {
            autreCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
            autreCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
        }

        // On applique la vue à la création de l'AlertDialog
        builder.setView(dialogView);

        mAlertDialogPlacesType = builder.create();

        // The click handlers are attached only once the dialog is shown. They capture these view
        // instances, which are newly inflated at each opening.
        mAlertDialogPlacesType.setOnShowListener(dialog -> {


            // Every toggle changes mCategoriesPlaces at once, so closing the dialog without saving
            // still leaves the change in memory for the next request. Only the save button writes
            // the list to preferences.
            barCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(1)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(1)) {
                    barCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    barCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    // The cast makes this List.remove(Object), which removes the value 1. A plain
                    // int would call remove(index) and drop whatever sits at position 1.
                    mCategoriesPlaces.remove((Integer) 1);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    barCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBars));
                    barCircleImageView.setBorderColor(getResources().getColor(R.color.colorBars));
                    mCategoriesPlaces.add(1);
                }
            });

            clubCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(2)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée et il y a au moins une autre catégorie dans la liste, on peut donc la retirer
                else if ((mCategoriesPlaces.contains(2)) && (mCategoriesPlaces.size() != 1)) {
                    clubCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    clubCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 2);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    clubCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorClubs));
                    clubCircleImageView.setBorderColor(getResources().getColor(R.color.colorClubs));
                    mCategoriesPlaces.add(2);
                }
            });

            restaurantCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(3)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée et il y a au moins une autre catégorie dans la liste, on peut donc la retirer
                else if ((mCategoriesPlaces.contains(3)) && (mCategoriesPlaces.size() != 1)) {
                    restaurantCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    restaurantCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 3);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    restaurantCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorRestaurants));
                    restaurantCircleImageView.setBorderColor(getResources().getColor(R.color.colorRestaurants));
                    mCategoriesPlaces.add(3);
                }
            });

            stadeCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(4)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(4)) {
                    stadeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    stadeCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 4);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    stadeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorStades));
                    stadeCircleImageView.setBorderColor(getResources().getColor(R.color.colorStades));
                    mCategoriesPlaces.add(4);
                }
            });

            museeCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(5)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(5)) {
                    museeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    museeCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 5);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    museeCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorMuseums));
                    museeCircleImageView.setBorderColor(getResources().getColor(R.color.colorMuseums));
                    mCategoriesPlaces.add(5);
                }
            });

            concertCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(6)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(6)) {
                    concertCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    concertCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 6);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    concertCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorConcerts));
                    concertCircleImageView.setBorderColor(getResources().getColor(R.color.colorConcerts));
                    mCategoriesPlaces.add(6);
                }
            });

            expoCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(7)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(7)) {
                    expoCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    expoCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 7);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    expoCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorExpos));
                    expoCircleImageView.setBorderColor(getResources().getColor(R.color.colorExpos));
                    mCategoriesPlaces.add(7);
                }
            });

            ephemereCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(8)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(8)) {
                    ephemereCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    ephemereCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 8);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    ephemereCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorEphémères));
                    ephemereCircleImageView.setBorderColor(getResources().getColor(R.color.colorEphémères));
                    mCategoriesPlaces.add(8);
                }
            });

            autreCircleImageView.setOnClickListener(image -> {
                // Si la catégorie est activée et qu'elle est la seule de la liste, on ne fait rien car il faut au moins une catégorie dans la liste
                if ((mCategoriesPlaces.contains(9)) && (mCategoriesPlaces.size() == 1)) {
                    return;
                }
                // La catégorie est activée donc on peut la retirer de la liste
                else if (mCategoriesPlaces.contains(9)) {
                    autreCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorBlack));
                    autreCircleImageView.setBorderColor(getResources().getColor(R.color.colorWhite));
                    mCategoriesPlaces.remove((Integer) 9);
                }
                // La catégorie est désactivée donc on peut l'ajouter à la liste
                else {
                    autreCircleImageView.setCircleBackgroundColor(getResources().getColor(R.color.colorAutres));
                    autreCircleImageView.setBorderColor(getResources().getColor(R.color.colorAutres));
                    mCategoriesPlaces.add(9);
                }
            });

            button.setOnClickListener(buttonTap -> {
                // Sauvegarde des catégories puis fermeture de la boîte de dialogue
                mMainController.setCategoriesPlaces(getActivity(), mCategoriesPlaces);
                mAlertDialogPlacesType.dismiss();
                // updateRequest sends the request with a progress bar, and it may also open the
                // pending-demand dialogs.
                updateRequest();
            });

        });

        mAlertDialogPlacesType.show();
    }

    private void getAlertDialogLocation(Context context) {

        // Nouvelle AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // mDialogView is reused between openings. It is taken out of its old parent here so that,
        // if the inflate below throws, the previous view can still be attached to the new dialog
        // without an existing-parent error.
        if (mDialogView != null) {
            ViewGroup parent = (ViewGroup) mDialogView.getParent();
            if (parent != null)
                parent.removeView(mDialogView);
        }

        // On InflateException, mDialogView keeps the view from the previous opening, or stays null
        // on the first one, in which case no dialog is shown.
        try {
            mDialogView = View.inflate(context, R.layout.item_alert_dialog_location, null);
        }

        catch (InflateException e) {
            Log.d(TAG, e.toString());
        }

        if (mDialogView != null) {

            SeekBar seekBar = mDialogView.findViewById(R.id.seekBarLocation);
            TextView textViewDistance = mDialogView.findViewById(R.id.textViewLocationDistance);
            RelativeLayout relativeLayout = mDialogView.findViewById(R.id.relativeLayoutLocation);
            Button button = mDialogView.findViewById(R.id.buttonSaveLocation);
            ToggleButton toggleButton = mDialogView.findViewById(R.id.toggleButton);


            builder.setView(mDialogView);
            mAlertDialogLocation = builder.create();
            mAlertDialogLocation.setOnShowListener(dialog -> {

                // Click pour changer le mode de localisation dans l'alertDialog
                toggleButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                    if(isChecked) {

                        // Si oui :

                        // On cache la vue avec le champ de recherche du lieu
                        relativeLayout.setVisibility(View.GONE);

                        // On récupère la dernière localisation connue de l'utilisateur
                        mLocationBluetoothController.getLastKnownLocation();

                        // Mise à jour du statut de géolocalisation
                        mLocationEnabled = true;
                    }

                    else {

                        // Si non :

                        // On active la vue avec le champ de recherche du lieu
                        relativeLayout.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            // PlaceAutocompleteFragment is a framework android.app.Fragment, so it
                            // is looked up through the activity's getFragmentManager() and not
                            // through the support manager.
                            mAutocompleteFragment = (PlaceAutocompleteFragment) getActivity().getFragmentManager()
                                    .findFragmentById(R.id.place_autocomplete_fragment);
                            mAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                                @Override
                                public void onPlaceSelected(Place place) {

                                    mAutocompleteFragment.setText(place.getName());

                                    // A place picked by hand replaces the device position as the
                                    // search origin, and mLocationEnabled becomes false.
                                    mLocationBluetoothController.updatePosition(place.getLatLng().latitude, place.getLatLng().longitude);

                                }

                                @Override
                                public void onError(Status status) {
                                    Log.i(TAG, getString(R.string.error_occured) + status);
                                }
                            });
                        }

                        // Mise à jour du statut de géolocalisation
                        mLocationEnabled = false;
                    }
                });

                if (mLocationEnabled) {
                    toggleButton.setChecked(true);
                } else {
                    toggleButton.setChecked(false);
                }

                // Valeur maximale du SeekBar
                seekBar.setMax(30);

                // Si la distance est vide (le seekbar n'a jamais été touché)
                if (mDistance.equals("")) {
                    // Alors on défini par défaut la distance à 15 et on met à jour la variable globale
                    seekBar.setProgress(15);
                    // The default is kept only in memory until the save button runs; if the dialog
                    // is dismissed another way, the preference stays empty.
                    mDistance = String.valueOf(Utils.getConvertedValue(15));
                    // Et on l'affiche dans le texte correspondant
                    textViewDistance.setText(getString(R.string.alert_dialog_location_distance, mDistance));
                }
                // La distance n'est pas vide donc on récupère les préférences de l'utilisateur
                else {
                    // The seek bar position is taken as twice the stored distance, with a max of
                    // 30. "7.5" gives 15; "3.2" gives 6 because the cast truncates 6.4. A stored
                    // text that is not a number makes parseDouble throw.
                    seekBar.setProgress((int)(Double.parseDouble(mDistance) * 2));
                    textViewDistance.setText(getString(R.string.alert_dialog_location_distance, mDistance));
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                        int progress = i;

                        // Une distance de 0 n'est pas possible, donc si progress est égal à 0, alors progress est égal à 1
                        if (progress < 1) {
                            // The bar can still be dragged to 0, but the distance shown and saved
                            // never goes below the value for 1.
                            progress = 1;
                        }

                        // Mise à jour de la distance sur l'écoute du SeekBar
                        mDistance = String.valueOf(Utils.getConvertedValue(progress));

                        textViewDistance.setText(getString(R.string.alert_dialog_location_distance, mDistance));
                    }

                    // Lorsque l'utilisateur touche le SeekBar
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Inutilisé
                    }

                    // Lorsque l'utilisateur relache le SeekBar
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Inutilisé
                    }
                });

                button.setOnClickListener(view -> {
                    // Sauvegarde de la distance et du statut de géolocalisation dans les préférences
                    mMainController.setDistance(getActivity(), mDistance);
                    // Distance and location mode are saved together, and only through this button.
                    mMainController.setLocationStatus(getActivity(), mLocationEnabled);

                    // Fermeture de la boîte de dialogue
                    mAlertDialogLocation.dismiss();

                    updateRequest();

                });

            });

            mAlertDialogLocation.show();

        }

    }

    /**
     * Each row writes its choice to preferences as soon as it is tapped. Save only refreshes the
     * list, so dismissing the dialog any other way still keeps the new filter. Picking distance
     * sets the order to ascending; picking followers or notes sets it to descending.
     */
    private void getAlertDialogMoreFilters(Context context) {

        AlertDialog.Builder alertDialogBuilderMoreFilters;

        // Nouvelle AlertDialog
        alertDialogBuilderMoreFilters = new AlertDialog.Builder(context);

        // Récupération de la vue dans une variable
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_more_filters, null);

        // Utilisation de la vue comme base de l'alert dialog
        alertDialogBuilderMoreFilters.setView(dialogView);

        // On défini l'AlertDialog à partir de l'AlertDialog.Builder créé
        AlertDialog alertDialogMoreFilter = alertDialogBuilderMoreFilters.create();

        // On affiche l'AlertDialog
        alertDialogMoreFilter.show();

        // On change le fond pour qu'il soit totalement transparent
        if (alertDialogMoreFilter.getWindow() != null) {
            // The background is changed after show(), once the window exists.
            alertDialogMoreFilter.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

        // On récupère tous les widgets
        LinearLayout linearLayoutFilterByDistance = dialogView.findViewById(R.id.linearLayoutFilterByDistance);
        ImageView imageViewFilterByDistance = dialogView.findViewById(R.id.imageViewFilterByDistance);
        TextView textViewFilterByDistance = dialogView.findViewById(R.id.textViewFilterByDistance);

        LinearLayout linearLayoutFilterByFollowers = dialogView.findViewById(R.id.linearLayoutFilterByFollowers);
        ImageView imageViewFilterByFollowers = dialogView.findViewById(R.id.imageViewFilterByFollowers);
        TextView textViewFilterByFollowers = dialogView.findViewById(R.id.textViewFilterByFollowers);

        LinearLayout linearLayoutFilterByNotes = dialogView.findViewById(R.id.linearLayoutFilterByNotes);
        ImageView imageViewFilterByNotes = dialogView.findViewById(R.id.imageViewFilterByNotes);
        TextView textViewFilterByNotes = dialogView.findViewById(R.id.textViewFilterByNotes);

        LinearLayout linearLayoutFilterTop = dialogView.findViewById(R.id.linearLayoutFilterTop);
        ImageView imageViewFilterTop = dialogView.findViewById(R.id.imageViewFilterTop);
        TextView textViewFilterTop = dialogView.findViewById(R.id.textViewFilterTop);

        LinearLayout linearLayoutFilterDown = dialogView.findViewById(R.id.linearLayoutFilterDown);
        ImageView imageViewFilterDown = dialogView.findViewById(R.id.imageViewFilterDown);
        TextView textViewFilterDown = dialogView.findViewById(R.id.textViewFilterDown);

        // On vérifie la méthode de filtre sélectionnée afin d'afficher en couleur le filtre correspondant
        switch (mFilterMethod) {
            // Any value other than the three methods, an empty string for instance, leaves every
            // row in its layout color.
            case "distance":
                imageViewFilterByDistance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                textViewFilterByDistance.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageViewFilterByFollowers.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterByFollowers.setTextColor(getResources().getColor(R.color.colorLightGrey));
                imageViewFilterByNotes.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterByNotes.setTextColor(getResources().getColor(R.color.colorLightGrey));
                break;
            case "abonnés":
                imageViewFilterByFollowers.setColorFilter(getResources().getColor(R.color.colorPrimary));
                textViewFilterByFollowers.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageViewFilterByDistance.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterByDistance.setTextColor(getResources().getColor(R.color.colorLightGrey));
                imageViewFilterByNotes.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterByNotes.setTextColor(getResources().getColor(R.color.colorLightGrey));
                break;
            case "notes":
                imageViewFilterByNotes.setColorFilter(getResources().getColor(R.color.colorPrimary));
                textViewFilterByNotes.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageViewFilterByDistance.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterByDistance.setTextColor(getResources().getColor(R.color.colorLightGrey));
                imageViewFilterByFollowers.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterByFollowers.setTextColor(getResources().getColor(R.color.colorLightGrey));
                break;
            default:
                break;
        }

        // On vérifie l'ordre du filtre sélectionné afin d'afficher en couleur le filtre correspondant
        switch (mFilterOrder) {
            case "croissant":
                imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorPrimary));
                textViewFilterTop.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterDown.setTextColor(getResources().getColor(R.color.colorLightGrey));
                break;
            case "décroissant":
                imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorPrimary));
                textViewFilterDown.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                textViewFilterTop.setTextColor(getResources().getColor(R.color.colorLightGrey));
                break;
            default:
                break;
        }

        // On définit le clic
        linearLayoutFilterByDistance.setOnClickListener(view -> applyDistanceFilter(context, imageViewFilterByDistance, textViewFilterByDistance, imageViewFilterByFollowers, textViewFilterByFollowers, imageViewFilterByNotes, textViewFilterByNotes, imageViewFilterTop, textViewFilterTop, imageViewFilterDown, textViewFilterDown, view));

        // On définit le clic
        linearLayoutFilterByFollowers.setOnClickListener(view -> {

            // On défini la valeur du filtre sur "abonnés"
            mMainController.setFilterMethod(context, "abonnés");

            // On défini les couleurs des widgets
            imageViewFilterByFollowers.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textViewFilterByFollowers.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageViewFilterByDistance.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterByDistance.setTextColor(getResources().getColor(R.color.colorLightGrey));
            imageViewFilterByNotes.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterByNotes.setTextColor(getResources().getColor(R.color.colorLightGrey));

            // On défini l'ordre du filtre sur "décroissant"
            mMainController.setFilterOrder(context, "décroissant");

            // On défini les couleurs des widgets
            imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textViewFilterDown.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterTop.setTextColor(getResources().getColor(R.color.colorLightGrey));

        });

        // On définit le clic
        linearLayoutFilterByNotes.setOnClickListener(view -> {

            // On défini la valeur du filtre sur "notes"
            mMainController.setFilterMethod(context, "notes");

            // On défini les couleurs des widgets
            imageViewFilterByNotes.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textViewFilterByNotes.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageViewFilterByDistance.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterByDistance.setTextColor(getResources().getColor(R.color.colorLightGrey));
            imageViewFilterByFollowers.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterByFollowers.setTextColor(getResources().getColor(R.color.colorLightGrey));

            // On défini l'ordre du filtre sur "décroissant"
            mMainController.setFilterOrder(context, "décroissant");

            // On défini les couleurs des widgets
            imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textViewFilterDown.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterTop.setTextColor(getResources().getColor(R.color.colorLightGrey));

        });

        // On définit le clic
        linearLayoutFilterTop.setOnClickListener(view -> {

            // On défini l'ordre du filtre sur "croissant"
            mMainController.setFilterOrder(context, "croissant");

            // On défini les couleurs des widgets
            imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textViewFilterTop.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterDown.setTextColor(getResources().getColor(R.color.colorLightGrey));

        });

        // On définit le clic
        linearLayoutFilterDown.setOnClickListener(view -> {

            // On défini l'ordre du filtre sur "décroissant"
            mMainController.setFilterOrder(context, "décroissant");

            // On défini les couleurs des widgets
            imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorPrimary));
            textViewFilterDown.setTextColor(getResources().getColor(R.color.colorPrimary));
            imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            textViewFilterTop.setTextColor(getResources().getColor(R.color.colorLightGrey));

        });

        Button buttonSaveFilters = dialogView.findViewById(R.id.buttonSaveFilters);

        // refreshRequest re-sorts the list through filterList, which reads the preferences just
        // written.
        buttonSaveFilters.setOnClickListener(view -> {

            // On refresh la liste des lieux avec le nouveau filtre
            refreshRequest();

            // Dismiss l'alert dialog
            alertDialogMoreFilter.dismiss();
        });

    }

    /**
     * Sets the distance method with ascending order in preferences and highlights both choices.
     */
    final void applyDistanceFilter(Context context, ImageView imageViewFilterByDistance, TextView textViewFilterByDistance, ImageView imageViewFilterByFollowers, TextView textViewFilterByFollowers, ImageView imageViewFilterByNotes, TextView textViewFilterByNotes, ImageView imageViewFilterTop, TextView textViewFilterTop, ImageView imageViewFilterDown, TextView textViewFilterDown, View view) {

        // On défini la valeur du filtre sur "distance"
        mMainController.setFilterMethod(context, "distance");

        // On défini les couleurs des widgets
        imageViewFilterByDistance.setColorFilter(getResources().getColor(R.color.colorPrimary));
        textViewFilterByDistance.setTextColor(getResources().getColor(R.color.colorPrimary));
        imageViewFilterByFollowers.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        textViewFilterByFollowers.setTextColor(getResources().getColor(R.color.colorLightGrey));
        imageViewFilterByNotes.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        textViewFilterByNotes.setTextColor(getResources().getColor(R.color.colorLightGrey));

        // On défini l'ordre du filtre sur "croissant"
        mMainController.setFilterOrder(context, "croissant");

        // On défini les couleurs des widgets
        imageViewFilterTop.setColorFilter(getResources().getColor(R.color.colorPrimary));
        textViewFilterTop.setTextColor(getResources().getColor(R.color.colorPrimary));
        imageViewFilterDown.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        textViewFilterDown.setTextColor(getResources().getColor(R.color.colorLightGrey));

    }

    /**
     * On the first launch the flag is cleared before anything else and the list loads through
     * updateRequest. Later resumes use refreshRequest. When location is off, the control dialog is
     * opened, but not a second time over one already showing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // True only when the controller reports both GPS and network location as on.
        boolean gps_enabled = mLocationBluetoothController.checkForGpsAndNetworkLocation();

        // Si ce n'est pas la première fois qu'on lance l'application
        if (!mMainController.isFirstTime(getActivity())) {

            // Le GPS et la localisation Réseau sont activés
            if (gps_enabled) {

                // On envoie le callback pour dismiss l'AlertDialog
                mLocationBluetoothController.dismissAlertDialogAppControl();

                // Si ce n'est pas la première fois qu'on lance l'application
                if (!mMainController.isFirstTime(getActivity())) {

                    // On met à jour la liste des lieux
                    refreshRequest();
                }

            }

            // Le GPS et la localisation Réseau ne sont pas activés
            else {

                // On envoie le callback pour afficher l'AlertDialog
                if (mLocationBluetoothController.isAlertDialogShowing()) {
                    // Stops here so a second control dialog is not stacked over the open one.
                    return;
                } else {
                    mLocationBluetoothController.getAlertDialogAppControl(getActivity());
                }

            }

        }

        // C'est la première fois qu'on lance l'application
        else {

            // On passe à false les flags qui vérifient si c'est la première fois qu'on lance l'application
            mMainController.setFirstTime(getActivity(), false);

            // Le GPS et la localisation Réseau sont activés
            if (gps_enabled) {

                // On envoie le callback pour dismiss l'AlertDialog
                mLocationBluetoothController.dismissAlertDialogAppControl();

                // On met à jour la liste des lieux
                updateRequest();
            }

            // Le GPS et la localisation Réseau ne sont pas activés
            else {

                // On envoie le callback pour afficher l'AlertDialog
                mLocationBluetoothController.getAlertDialogAppControl(getActivity());
            }
        }

    }

    /**
     * Replaces the displayed places. A null list leaves the screen empty but still notifies the
     * adapter. The same list instance backs the adapter, so sorting it here reorders the rows.
     */
    private void updatePlacesList(List<Lieu> placeList) {

        // Ajout des lieux à la liste
        mPlacesList.clear();
        if(placeList != null) {
            mPlacesList.addAll(placeList);
            mListSize = mPlacesList.size();
            filterList(getActivity(), mPlacesList);
        }

        // On met à jour l'adaptateur des lieux
        mRecyclerViewPlacesAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts in place, using the filter preferences read fresh at each call. Any pair of values not
     * handled here leaves the server order unchanged.
     */
    private void filterList(Context context, List<Lieu> list) {

        // On stocke les préférences dans les variables globales
        mFilterMethod = mMainController.getFilterMethod(context);
        mFilterOrder = mMainController.getFilterOrder(context);

        // On applique les nouveaux filtres préférés à la liste

        if (mFilterOrder.equals("décroissant") && mFilterMethod.equals("distance")) {
            Collections.sort(list, (p1, p2) -> p2.getDistance().compareTo(p1.getDistance()));
        }

        if (mFilterOrder.equals("décroissant") && mFilterMethod.equals("abonnés")) {
            Collections.sort(list, (p1, p2) -> p2.getNbAbonnes().compareTo(p1.getNbAbonnes()));
        }

        if (mFilterOrder.equals("décroissant") && mFilterMethod.equals("notes")) {
            // Averages are compared as text after rounding to one decimal. Text order follows
            // number order only while every value has a single digit before the point: "4.5" sorts
            // before "5.0".
            Collections.sort(list, (p1, p2) -> String.valueOf(Utils.roundAt(p2.getMoyenne(), 1)).compareTo(String.valueOf(Utils.roundAt(p1.getMoyenne(), 1))));
        }

        if (mFilterOrder.equals("croissant") && mFilterMethod.equals("distance")) {
            Collections.sort(list, (p1, p2) -> p1.getDistance().compareTo(p2.getDistance()));
        }

        if (mFilterOrder.equals("croissant") && mFilterMethod.equals("abonnés")) {
            Collections.sort(list, (p1, p2) -> p1.getNbAbonnes().compareTo(p2.getNbAbonnes()));
        }

        if (mFilterOrder.equals("croissant") && mFilterMethod.equals("notes")) {
            Collections.sort(list, (p1, p2) -> String.valueOf(Utils.roundAt(p1.getMoyenne(), 1)).compareTo(String.valueOf(Utils.roundAt(p2.getMoyenne(), 1))));
        }

    }

    /**
     * Refreshes the list without a progress bar, and never shows pending demands. If no category
     * is selected, it adds all nine and opens the category dialog instead of sending. If the
     * distance is empty, it opens the distance dialog. Both dialogs send the request from their
     * save button through updateRequest.
     */
    private void refreshRequest() {

        // Pull-to-refresh clears the list first, so the response is handled as a first page of 10.
        mRecyclerViewPlaces.setRefreshListener(() -> {
            mPlacesList.clear();
            refreshRequest();
        });

        // Set again on every call because reaching the end of the list removes this listener. With
        // a threshold of 1, the next page loads once the last item comes near. The request is the
        // same for every page; only the slice kept from the results changes.
        mRecyclerViewPlaces.setupMoreListener((overallItemsCount, itemsBeforeMore, maxLastPosition) -> refreshRequest(), 1);

        // Si la liste des catégories est vide
        if ((mCategoriesPlaces.isEmpty()) || (mCategoriesPlaces == null)) {

            // On ajoute tous les types de catégories
            mCategoriesPlaces.add(1);
            mCategoriesPlaces.add(2);
            mCategoriesPlaces.add(3);
            mCategoriesPlaces.add(4);
            mCategoriesPlaces.add(5);
            mCategoriesPlaces.add(6);
            mCategoriesPlaces.add(7);
            mCategoriesPlaces.add(8);
            mCategoriesPlaces.add(9);

            // On ouvre l'AlertDialog pour laisser l'utilisateur selectionner les categories de lieu qu'il préfère
            getAlertDialogPlacesTypes(getActivity());
        }

        // Si la distance est vide (l'utilisateur n'a pas fait son réglage de distance)
        else if (mDistance.equals("")) {

            // On ouvre l'AlertDialog pour laisser l'utilisateur régler la distance dans les préférences
            getAlertDialogLocation(getActivity());
        }

        // La liste des catégories et la distance ne sont pas vides donc on peut envoyer la requête
        else if ((!mCategoriesPlaces.isEmpty()) && (!mDistance.equals(""))) {

            // On stocke les préférences dans les variables globales
            mLatitude = mMainController.getLatitude(getActivity());
            // Coordinates are read again from the controller, so a position changed in the
            // location dialog is used.
            mLongitude = mMainController.getLongitude(getActivity());

            // Envoie de la requête pour récupérer les lieux en fonction de la position de l'utilisateur, des catégories de lieu préférées et de la distance préférée
            wsRequestForPlacesWithoutPB(getActivity(), mCategoriesPlaces, mLatitude, mLongitude, mDistance, mToken);
        }

    }

    /**
     * Same checks and listeners as refreshRequest, but it uses the request with a progress bar and
     * then offers pending demands.
     */
    private void updateRequest() {

        mRecyclerViewPlaces.setRefreshListener(() -> {
            mPlacesList.clear();
            refreshRequest();
        });

        mRecyclerViewPlaces.setupMoreListener((overallItemsCount, itemsBeforeMore, maxLastPosition) -> refreshRequest(), 1);

        // Si la liste des catégories est vide
        if ((mCategoriesPlaces.isEmpty()) || (mCategoriesPlaces == null)) {

            // On ajoute tous les types de catégories
            mCategoriesPlaces.add(1);
            mCategoriesPlaces.add(2);
            mCategoriesPlaces.add(3);
            mCategoriesPlaces.add(4);
            mCategoriesPlaces.add(5);
            mCategoriesPlaces.add(6);
            mCategoriesPlaces.add(7);
            mCategoriesPlaces.add(8);
            mCategoriesPlaces.add(9);

            // On ouvre l'AlertDialog pour laisser l'utilisateur selectionner les categories de lieu qu'il préfère
            getAlertDialogPlacesTypes(getActivity());
        }

        // Si la distance est vide (l'utilisateur n'a pas fait son réglage de distance)
        else if (mDistance.equals("")) {

            // On ouvre l'AlertDialog pour laisser l'utilisateur régler la distance dans les préférences
            getAlertDialogLocation(getActivity());
        }

        // La liste des catégories et la distance ne sont pas vides donc on peut envoyer la requête
        else if ((!mCategoriesPlaces.isEmpty()) && (!mDistance.equals(""))) {

            // On stocke les préférences dans les variables globales
            mLatitude = mMainController.getLatitude(getActivity());
            mLongitude = mMainController.getLongitude(getActivity());

            // Envoie de la requête pour récupérer les lieux en fonction de la position de l'utilisateur, des catégories de lieu préférées et de la distance préférée
            wsRequestForPlaces(getActivity(), mCategoriesPlaces, mLatitude, mLongitude, mDistance, mToken);

            // Si c'est la première fois que les demandes sont montrées ET si l'utilisateur a des demandes en attentes (Si pas de demande, le alertdialog ne s'affichera pas)
            if (mMainController.isFirstTimeDemandsAreShown(getActivity()) && userHasPendingDemands()) {
                // Opens one dialog per friend demand and per unverified role, all at the same
                // time.
                showPendingDemands();
            }

        }

    }

    /**
     * Counts every role, verified or not. showPendingDemands skips verified roles, so this can
     * return true while no dialog opens.
     */
    private boolean userHasPendingDemands() {
        return (!mUser.getDemandes().isEmpty()) || !mUser.getRoles().isEmpty();
    }

    private void showPendingDemands() {

        if (!mUser.getDemandes().isEmpty()) {
            for (int i = 0; i < mUser.getDemandes().size(); i ++) {
                getAlertDialogFriendDemand(getActivity(), mUser.getDemandes().get(i));
            }
        }

        if (!mUser.getRoles().isEmpty()) {
            for (int i = 0; i < mUser.getRoles().size(); i ++) {
                // Seules les invitations non encore vérifiées sont proposées
                if (!mUser.getRoles().get(i).getIsVerified()) {
                    getAlertDialogConfirmInvitation(getActivity(), mUser.getRoles().get(i));
                }

            }
        }
    }

    /**
     * A score from 1 to 5 stars is required; the title and comment may be empty. The place rated
     * is mIdLieu, set by the tapped row.
     */
    private void getAlertDialogWriteComment(Context context) {

        // NOTE LE CRITERE DE REMARQUE EST OBLIGATOIRE MAIS PAS LE TITRE OU LE COMMENTAIRE

        // Each dialog starts with no star
        mNewNote = 0;

        // Nouvelle AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Récupération de la vue dans une variable
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_write_comment, null);

        builder.setView(dialogView);

        AlertDialog alertDialogNote = builder.create();

        alertDialogNote.show();

        ImageView imageViewStarOne = dialogView.findViewById(R.id.imageViewStarOne);
        ImageView imageViewStarTwo = dialogView.findViewById(R.id.imageViewStarTwo);
        ImageView imageViewStarThree = dialogView.findViewById(R.id.imageViewStarThree);
        ImageView imageViewStarFour = dialogView.findViewById(R.id.imageViewStarFour);
        ImageView imageViewStarFive = dialogView.findViewById(R.id.imageViewStarFive);

        imageViewStarOne.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        imageViewStarTwo.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        imageViewStarThree.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        imageViewStarFour.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        imageViewStarFive.setColorFilter(getResources().getColor(R.color.colorLightGrey));


        imageViewStarOne.setOnClickListener(imageView -> {

            imageViewStarOne.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarTwo.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            imageViewStarThree.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            imageViewStarFour.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            imageViewStarFive.setColorFilter(getResources().getColor(R.color.colorLightGrey));

            // mNewNote holds the score of the last star tapped, from 1 to 5. 0 means no star was
            // tapped.
            mNewNote = 1;

        });

        imageViewStarTwo.setOnClickListener(imageView -> {

            imageViewStarOne.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarTwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarThree.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            imageViewStarFour.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            imageViewStarFive.setColorFilter(getResources().getColor(R.color.colorLightGrey));

            mNewNote = 2;

        });

        imageViewStarThree.setOnClickListener(imageView -> {

            imageViewStarOne.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarTwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarThree.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarFour.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            imageViewStarFive.setColorFilter(getResources().getColor(R.color.colorLightGrey));

            mNewNote = 3;

        });

        imageViewStarFour.setOnClickListener(imageView -> {

            imageViewStarOne.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarTwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarThree.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarFour.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarFive.setColorFilter(getResources().getColor(R.color.colorLightGrey));

            mNewNote = 4;

        });

        imageViewStarFive.setOnClickListener(imageView -> {

            imageViewStarOne.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarTwo.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarThree.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarFour.setColorFilter(getResources().getColor(R.color.colorPrimary));
            imageViewStarFive.setColorFilter(getResources().getColor(R.color.colorPrimary));

            mNewNote = 5;

        });

        Button buttonSave = dialogView.findViewById(R.id.buttonSave);

        buttonSave.setOnClickListener(button -> {

            // Nothing is sent while no star is picked; the dialog stays open.
            if (mNewNote == 0) {
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.please_add_note, Toast.LENGTH_SHORT).show();
            } else {

                EditText editTextCommentTitle = dialogView.findViewById(R.id.editTextCommentTitle);
                EditText editTextCommentContent = dialogView.findViewById(R.id.editTextCommentContent);

                // Envoie de la requête
                wsRequestForPlaceRating(getActivity(), mToken, mIdLieu, mNewNote, editTextCommentTitle.getText().toString(), editTextCommentContent.getText().toString());

                alertDialogNote.dismiss();
            }


        });

        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);

        buttonCancel.setOnClickListener(button -> alertDialogNote.dismiss());

    }

    /**
     * Callers pass a place id as like. The response is not read; the list is reloaded instead.
     */
    private void wsRequestForPlaceLikeChange(Context context, String token, Integer like) {

        // On ne lit pas la réponse, on fait un refresh de la liste des lieux
        WebServiceController.getInstance().sendPostRequestForLikeSituation(context, token, like, response -> {
            // The screen may have been left before the reply.
            if (getActivity() != null) {
                refreshRequest();
            }
        });

    }

    /**
     * Sends the rating, logs the server code, then reloads the list so the new average is shown.
     */
    private void wsRequestForPlaceRating(Context context, String token, Integer idLieu, Integer note, String titre, String commentaire) {

        WebServiceController.getInstance().sendPostRequestToNotePlace(context, token, idLieu, note, titre, commentaire, response -> {

            PostPlace_Comment rep = response.body();

            Log.d(TAG, "Server response Note : " + rep.getServerResponse());

            // On fait un refresh de la liste des lieux
            refreshRequest();
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the autocomplete fragment from the activity's framework fragment manager, so it
        // does not outlive this view.
        if (getActivity() != null) {
            PlaceAutocompleteFragment f = (PlaceAutocompleteFragment) (getActivity().getFragmentManager()
                    .findFragmentById(R.id.place_autocomplete_fragment));
            if (f != null) {
                getActivity().getFragmentManager().beginTransaction()
                        .remove(f).commit();
            }
        }

    }

    /**
     * Each response holds the whole result list, and each page keeps a prefix of it. Before
     * paging, this stores every place's distance and the yes/no/maybe counts of each of its events
     * in the controller. Pages grow by 10: with 10 shown, 35 results show 20, 25 results show all
     * 25, 15 results show all 15. If the number of results equals the number shown, paging stops.
     */
    private void wsRequestForPlaces(Context context, List<Integer> categoriesPlaces , String latitude, String longitude, String distance, String token) {

        WebServiceController.getInstance().sendPostRequestForPlaces(context, categoriesPlaces, latitude, longitude, distance, token, response -> {

            PostPlace postPlace = response.body();
            List<Lieu> lieux = postPlace.getLieux();

            if (lieux != null) {

                if (!lieux.isEmpty()) {
                    // On sauvegarde la distance (entre l'user et le lieu) dans les prefs
                    // On sauvegarde le nombre de participants selon leur réponse
                    // YES / NO / MAYBE
                    for (int i = 0; i < lieux.size(); i++) {
                        // Stores each place's distance by place id, before any slicing, so places
                        // not shown yet also have theirs.
                        mMainController.setPlaceDistance(getActivity(), lieux.get(i).getIdLieu(), lieux.get(i).getDistance());

                        if (lieux.get(i).getEvenements() != null) {
                            for (int j = 0; j < lieux.get(i).getEvenements().size(); j++) {

                                // Counts are reset for every event. Replies other than 0, 1 and 2
                                // are counted in none of them.
                                int no = 0, ok = 0, maybe = 0;

                                for (int k = 0; k < lieux.get(i).getEvenements().get(j).getParticipants().size(); k ++) {


                                    // PARTICIPATION
                                    /*
                                        0 = NO
                                        1 = OK
                                        2 = PEUT-ÊTRE
                                    */

                                    if (lieux.get(i).getEvenements().get(j).getParticipants().get(k).getReponse() == 0) {
                                        no += 1;
                                    }

                                    if (lieux.get(i).getEvenements().get(j).getParticipants().get(k).getReponse() == 1) {
                                        ok += 1;
                                    }

                                    if (lieux.get(i).getEvenements().get(j).getParticipants().get(k).getReponse() == 2) {
                                        maybe += 1;
                                    }


                                }

                                // The three counts are stored by event id and overwrite those from
                                // the previous response.
                                mMainController.setEventParticipantsNo(getActivity(), lieux.get(i).getEvenements().get(j).getIdEvenement(), no);
                                mMainController.setEventParticipantsOk(getActivity(), lieux.get(i).getEvenements().get(j).getIdEvenement(), ok);
                                mMainController.setEventParticipantsMaybe(getActivity(), lieux.get(i).getEvenements().get(j).getIdEvenement(), maybe);

                            }
                        }
                    }

                    // Si la liste de lieux est vide, c'est que c'est la première initialisation de la liste
                    if (mPlacesList.isEmpty()) {

                        // La taille de la liste de lieux est supérieure à 10 donc il faut créer une nouvelle liste avec les 10 premiers lieux
                        if (lieux.size() > 10) {

                            // First page: a list with more than 10 results is cut down to its
                            // first 10.
                            List<Lieu> listeTemp = new ArrayList<>();

                            for (int i = 0; i < 10; i++) {
                                listeTemp.add(lieux.get(i));
                            }

                            updatePlacesList(listeTemp);
                            return;

                        }

                    }

                    // Sinon, c'est qu'on a déjà des Lieux dans la liste
                    else {

                        // On a atteint la fin de la liste on peut cacher la progressBar
                        if (lieux.size() == mPlacesList.size()) {
                            // Suppression du Listener de pagination
                            mRecyclerViewPlaces.removeMoreListener();

                            // On cache la progressBar
                            mRecyclerViewPlaces.hideMoreProgress();
                        }


                        // On a pas encore atteint la fin de la liste et il reste plus de 10 lieux
                        // à afficher, donc on créé une nouvelle liste de plus 10
                        else if (lieux.size() > mPlacesList.size() + 10) {

                            // More than 10 results remain beyond the ones shown: the page grows by
                            // 10, or shows everything if 20 or fewer remain.
                            List<Lieu> listeTemp = new ArrayList<>();

                            // Il reste plus de 20 lieux à afficher, on n'en ajoute que 10
                            if (lieux.size() > (mPlacesList.size() + 20)) {
                                // The current size must be read before the clear on the next line,
                                // or the page would restart at 10 places instead of growing by 10.
                                int size = mPlacesList.size();
                                mPlacesList.clear();
                                // Copies the first size + 10 results. For example, with 20 shown
                                // and 45 returned, this takes indexes 0 to 29.
                                for (int i = 0; i < (size + 10); i++) {
                                    listeTemp.add(lieux.get(i));
                                }
                            }

                            // Sinon on affiche tous les lieux
                            else {
                                // updatePlacesList clears the list again and refills it, sorting
                                // the new slice as a whole.
                                mPlacesList.clear();
                                listeTemp.addAll(lieux);
                            }

                            updatePlacesList(listeTemp);
                            return;

                        }

                        // On a pas encore atteint la fin de la liste et il reste pas plus de 10 lieux
                        // à afficher, donc on créé une nouvelle liste ou l'on ajoute que le nombre
                        // de lieux correspondants
                        else {

                            // Covers 10 or fewer results remaining, and also fewer results than
                            // are already shown: all of them are displayed.
                            mPlacesList.clear();

                            List<Lieu> listeTemp = new ArrayList<>(lieux);

                            updatePlacesList(listeTemp);
                            return;

                        }

                    }

                }

                else {

                    // Suppression du Listener de pagination
                    mRecyclerViewPlaces.removeMoreListener();

                    // On cache la progressBar
                    mRecyclerViewPlaces.hideMoreProgress();
                }

                // Reached when the first page holds 10 results or fewer, when results are empty,
                // or at the end of the list. The whole result is shown and paging has already been
                // removed in the last two cases.
                updatePlacesList(lieux);

            }

        });

    }

    /**
     * Same page slicing as wsRequestForPlaces, sent without a progress bar. It does not update the
     * stored distances or participant counts.
     */
    private void wsRequestForPlacesWithoutPB(Context context, List<Integer> categoriesPlaces , String latitude, String longitude, String distance, String token) {

        WebServiceController.getInstance().sendPostRequestForPlacesWithoutProgressBar(context, categoriesPlaces, latitude, longitude, distance, token, response -> {

            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }

            PostPlace postPlace = response.body();
            List<Lieu> lieux = postPlace.getLieux();

            // A null list changes nothing on screen.
            if (lieux != null) {
                if (!lieux.isEmpty()) {
                    // Si la liste de lieux est vide, c'est que c'est la première initialisation
                    // de la liste
                    if (mPlacesList.isEmpty()) {

                        // La taille de la liste de lieux est supérieure à 10 donc il
                        // faut créer une nouvelle liste avec les 10 premiers lieux
                        if (lieux.size() > 10) {

                            List<Lieu> listeTemp = new ArrayList<>();

                            for (int i = 0; i < 10; i++) {
                                listeTemp.add(lieux.get(i));
                            }

                            updatePlacesList(listeTemp);
                            return;

                        }

                    }

                    // Sinon, c'est qu'on a déjà des Lieux dans la liste
                    else {

                        // On a atteint la fin de la liste on peut cacher la progressBar
                        if (lieux.size() == mPlacesList.size()) {
                            // Suppression du Listener de pagination
                            mRecyclerViewPlaces.removeMoreListener();

                            // On cache la progressBar
                            mRecyclerViewPlaces.hideMoreProgress();
                        }


                        // On a pas encore atteint la fin de la liste et il reste plus de 10 lieux
                        // à afficher, donc on créé une nouvelle liste de plus 10
                        else if (lieux.size() > mPlacesList.size() + 10) {

                            List<Lieu> listeTemp = new ArrayList<>();

                            // Il reste plus de 20 lieux à afficher, on n'en ajoute que 10
                            if (lieux.size() > (mPlacesList.size() + 20)) {
                                // Same order rule as in wsRequestForPlaces: read the size before
                                // clearing the list.
                                int size = mPlacesList.size();
                                mPlacesList.clear();
                                for (int i = 0; i < (size + 10); i++) {
                                    listeTemp.add(lieux.get(i));
                                }
                            }

                            // Sinon on affiche tous les lieux
                            else {
                                mPlacesList.clear();
                                listeTemp.addAll(lieux);
                            }

                            updatePlacesList(listeTemp);
                            return;

                        }

                        // On a pas encore atteint la fin de la liste et il reste pas plus de 10 lieux
                        // à afficher, donc on créé une nouvelle liste ou l'on ajoute que le nombre
                        // de lieux correspondants
                        else {

                            mPlacesList.clear();

                            List<Lieu> listeTemp = new ArrayList<>(lieux);

                            updatePlacesList(listeTemp);
                            return;

                        }

                    }
                }
                else {
                    // Suppression du Listener de pagination
                    mRecyclerViewPlaces.removeMoreListener();

                    // On cache la progressBar
                    mRecyclerViewPlaces.hideMoreProgress();
                }

                // Reached on a first page of 10 results or fewer, on empty results and at the end
                // of the list.
                updatePlacesList(lieux);
            }
        });

    }

    /**
     * Server codes 200 and 201 mean the role was accepted or already accepted, 404 means the
     * validation failed, and 403 means the place does not belong to the user. Any other code does
     * nothing.
     */
    private void wsRequestForInvitationValidation(Context context, String token, String verificationCode, int idLieu) {

        WebServiceController.getInstance().sendPostRequestForRoleInvitationValidation(context, token, verificationCode, idLieu, response -> {

            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }

            PostCoupon postInvitation = response.body();
            switch (postInvitation.getServerResponse()) {

                // Demande de rôle validée
                case 200:
                    Toast.makeText(getActivity(), R.string.invitation_done, Toast.LENGTH_SHORT).show();
                    break;
                // Demande de rôle déjà validée
                case 201:
                    Toast.makeText(getActivity(), R.string.invitation_already_validated, Toast.LENGTH_SHORT).show();
                    break;
                // Erreur à la validation (host ou staff)
                case 404:
                    Toast.makeText(getActivity(), R.string.invitation_error, Toast.LENGTH_SHORT).show();
                    break;
                // Le lieu n'appartient pas à l'utilisateur
                case 403:
                    Toast.makeText(getActivity(), R.string.invitation_not_owner, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }

        });

    }

    /**
     * Accepting sends the role's verification code with its place id. Ignoring only closes the
     * dialog, and nothing is sent.
     */
    private void getAlertDialogConfirmInvitation(Context context, Role role) {

        // Nouvelle AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Récupération de la vue dans une variable
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_pro_area_invitation, null);

        TextView textViewAcceptInvitation = dialogView.findViewById(R.id.textViewAcceptInvitation);
        TextView textViewIgnoreInvitation = dialogView.findViewById(R.id.textViewIgnoreInvitation);
        TextView textViewRolePlace = dialogView.findViewById(R.id.textViewRolePlaceInvitation);
        CircleImageView circleImageViewRolePlace = dialogView.findViewById(R.id.circleImageViewRolePlaceInvitation);

        // Application de la vue à la création de l'AlertDialog
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(dialogInterface -> {

            // On fixe les valeurs des TextView et de l'ImageView
            textViewRolePlace.setText(role.getLieu().getTitre());
            // The image address is the media path with the avatar reference of the role's place
            // appended.
            Glide.with(context).load("https://www.appli-sorties.example/medias/original/" + role.getLieu().getImageAvatar().getReference()).into(circleImageViewRolePlace);

            textViewIgnoreInvitation.setOnClickListener(view -> alertDialog.dismiss());

            textViewAcceptInvitation.setOnClickListener(view -> {

                wsRequestForInvitationValidation(getActivity(), mToken, role.getVerificationCode(), role.getLieu().getIdLieu());

                // Fermeture de la boîte de dialogue
                alertDialog.dismiss();

            });

        });

        // Affichage de la boîte de dialogue
        alertDialog.show();

        // On change le fond pour qu'il soit totalement transparent
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

    }

    /**
     * Server codes 200 to 203 mean request sent, friend added, friend removed, and request already
     * pending. The other codes are only logged. The three lists are saved after every response,
     * changed or not.
     */
    private void wsRequestToAddOrRemoveUser(Context context, String token, Utilisateur utilisateur) {

        WebServiceController.getInstance().sendPostRequestToAddOrRemoveUser(context, token, utilisateur.getIdUtilisateur(), response -> {

            PostUser_ManageContact postUserManageContact = response.body();

            switch (postUserManageContact.getServerResponse()) {
                case 200 :

                    // Ajout de l'utilisateur à la liste d'attentes
                    mAttentesList.add(utilisateur);

                    // Envoi du toast informant l'utilisateur que sa demande a bien était envoyée
                    Toast.makeText(context, R.string.demand_sent_toast, Toast.LENGTH_SHORT).show();

                    break;
                case 201 :

                    // Ajout de l'utilisateur à la liste d'amis
                    mAmisList.add(utilisateur);

                    // Si l'ami est dans la liste des demandes, on le retire de la liste des demandes
                    if (mDemandesList != null) {

                        for (int i = 0; i < mDemandesList.size(); i ++) {
                            // Users are matched by id here, so any instance with the same id is
                            // taken out of the demands.
                            if (mDemandesList.get(i).getIdUtilisateur().equals(utilisateur.getIdUtilisateur())) {
                                mDemandesList.remove(i);
                            }

                        }

                    }
                    // Envoi du toast informant l'utilisateur que l'utilisateur a bien était ajouté dans son carnet d'adresse
                    Toast.makeText(context, R.string.contact_added, Toast.LENGTH_SHORT).show();

                    break;
                // List.remove(Object) relies on Utilisateur.equals, unlike the match by id above.
                case 202 :

                    // Suppression de l'utilisateur de la liste d'amis
                    mAmisList.remove(utilisateur);

                    // Envoi du toast informant l'utilisateur que l'utilisateur a bien était supprimé de son carnet d'adresse
                    Toast.makeText(context, R.string.contact_removed, Toast.LENGTH_SHORT).show();

                    break;
                case 203 :

                    // Envoi du toast informant l'utilisateur que sa demande était déjà en cours
                    Toast.makeText(context, R.string.demande_already_sent, Toast.LENGTH_SHORT).show();

                    break;
                case 666 :
                    Log.d(TAG, getString(R.string.token_error));
                    break;
                case 403 :
                    Log.d(TAG, getString(R.string.id_contact_missing));
                    break;
                case 404 :
                    Log.d(TAG, getString(R.string.user_not_found));
                    break;
                case 500 :
                    Log.d(TAG, getString(R.string.method_post_necessary));
                    break;

            }

            // Writes the three lists back to the controller so other screens read the new state.
            mMainController.setUserFriendsList(context, mAmisList);
            mMainController.setUserAttentesList(context, mAttentesList);
            mMainController.setUserDemandesList(context, mDemandesList);

        });

    }

    /**
     * Validating sends the add/remove request for this user, and the server decides whether that
     * adds or removes them. Ignoring only closes the dialog.
     */
    private void getAlertDialogFriendDemand(Context context, Utilisateur utilisateur) {

        // Nouvelle AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Récupération de la vue dans une variable
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_friend_demand, null);

        // Application de la vue à la création de l'AlertDialog
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();

        // Views are filled once the dialog is shown, from the user passed in for this dialog.
        alertDialog.setOnShowListener(dialogInterface -> {

            // Récupération de l'imageView et des textViews depuis la vue
            CircleImageView circleImageView = dialogView.findViewById(R.id.circleImageViewFriendDemand);

            // Affectation des valeurs de l'utilisateur aux widgets
            Glide.with(context).load("https://www.appli-sorties.example/medias/original/" + utilisateur.getImageAvatar().getReference()).into(circleImageView);

            TextView textViewName = dialogView.findViewById(R.id.textViewFriendDemandName);

            textViewName.setText(utilisateur.getUserSelectedName());

            TextView textViewValidate = dialogView.findViewById(R.id.textViewValidateFriendDemand);
            TextView textViewIgnore = dialogView.findViewById(R.id.textViewIgnoreFriendDemand);

            textViewValidate.setOnClickListener(view -> {

                wsRequestToAddOrRemoveUser(getActivity(), mToken, utilisateur);

                // Fermeture de la boîte de dialogue
                alertDialog.dismiss();

            });

            textViewIgnore.setOnClickListener(view -> alertDialog.dismiss());

        });

        // Affichage de la boîte de dialogue
        alertDialog.show();

        // On change le fond pour qu'il soit totalement transparent
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

    }

}
