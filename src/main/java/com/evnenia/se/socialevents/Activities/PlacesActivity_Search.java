package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_SearchPlacesSections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_SearchPlaces;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search screen that groups matching places into one section per city, ordered by section label,
 * with places inside each section kept in distance order.
 */
public class PlacesActivity_Search extends AppCompatActivity {
    private Context mContext;
    private MainController mMainController;
    private String mToken;
    private List<Lieu> mPlacesList = new ArrayList<>();
    private ArrayList<RecyclerViewSection_SearchPlaces> recyclerViewSectionSearchPlacesArrayList = new ArrayList<>();
    private RecyclerView mRecyclerViewSearchPlaces;
    private RecyclerViewAdapter_SearchPlacesSections mRecyclerViewAdapter_SearchPlacesSections;

    /**
     * Builds a new adapter on every call. Click listeners are attached before the sections are
     * filled, so they exist even when the list is empty.
     */
    private void updateView(Context context, List<Lieu> pLieuList) {
        // set recyclerview sections
        mRecyclerViewAdapter_SearchPlacesSections = new RecyclerViewAdapter_SearchPlacesSections(context, recyclerViewSectionSearchPlacesArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerViewSearchPlaces.setLayoutManager(linearLayoutManager);
        mRecyclerViewSearchPlaces.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewSearchPlaces.setAdapter(mRecyclerViewAdapter_SearchPlacesSections);
        // gestion des listeners
        mRecyclerViewAdapter_SearchPlacesSections.setPlaceSelectedListener((pLieu) -> wsRequestForPlaceDetails(context, mToken, pLieu.getIdLieu()));
        // The row is redrawn from the place itself once the server answers, so its follow state is flipped first.
        mRecyclerViewAdapter_SearchPlacesSections.setButtonFollowPlaceSelectedListener((pLieu) -> {
            pLieu.setFavoris(!pLieu.getFavoris());
            pLieu.setNbAbonnes(pLieu.getNbAbonnes() + (pLieu.getFavoris() ? 1 : -1));
            wsRequestForPlaceLikeChange(context, mToken, pLieu.getIdLieu());
        });
        // set filtered data into list of filtered sections
        if (pLieuList != null) {
            // iterate all places and save their city to filter list
            List<String> filter = new ArrayList<>();
            recyclerViewSectionSearchPlacesArrayList.clear();
            for (int i = 0; i < pLieuList.size(); i++) {
                Lieu iterationPlace = pLieuList.get(i);
                // One filter entry per distinct city, in order of first appearance. The match is
                // case-sensitive, so "Paris" and "paris" give two sections.
                if (!filter.contains(iterationPlace.getAdresse().getVille())) {
                    filter.add(iterationPlace.getAdresse().getVille());
                }
            }
            // iterate and create section with sectionLabel label
            for (int i = 0; i < filter.size(); i++) {
                // loop data and add place to section depending on its city
                ArrayList<Lieu> placeArrayList = new ArrayList<>();
                for (int j = 0; j < pLieuList.size(); j++) {
                    Lieu iterationPlace = pLieuList.get(j);
                    // Places are taken in list order, so each section keeps the distance order set
                    // by the caller.
                    if (iterationPlace.getAdresse().getVille().equals(filter.get(i))) {
                        placeArrayList.add(iterationPlace);
                    }
                }
                // add all places of one city in to new section
                recyclerViewSectionSearchPlacesArrayList.add(new RecyclerViewSection_SearchPlaces(filter.get(i), placeArrayList));
            }
            // sort sections by label
            Collections.sort(recyclerViewSectionSearchPlacesArrayList, (recyclerViewSection_searchPlaces, t1) -> recyclerViewSection_searchPlaces.getSectionLabel()
                    .compareToIgnoreCase(t1.getSectionLabel()));
        }
    }

    private void wsRequestForPlaceDetails(Context pContext, String pToken, Integer pIdLieu) {
        WebServiceController.getInstance().sendPostRequestForPlaceDetails(pContext, pToken, pIdLieu, (response) -> {
            Lieu lieu = response.body().getLieu();
            // on stocke le lieu sélectionné dans le singleton
            PlacesController.getInstance().setSelectedPlace(lieu);
            // redirection de page vers l'activité du lieu
            Intent mIntent = new Intent(pContext, PlacesActivity.class);
            startActivity(mIntent);
        });

    }

    private void wsRequestForPlaceLikeChange(Context pContext, String pToken, Integer pPlaceId) {
        WebServiceController.getInstance().sendPostRequestForLikeSituation(pContext, pToken, pPlaceId, (response) -> {
            // notify adapter that data changed
            mRecyclerViewAdapter_SearchPlacesSections.notifyDataSetChanged();
        });

    }

    private void wsRequestToSearchPlaces(Context pContext, String pToken, String pString) {
        WebServiceController.getInstance().sendPostRequestForPlacesSearch(pContext, pToken, pString, (response) -> {
            mPlacesList = response.body().getLieux();
            // An empty result only clears the sections of the previous search.
            if (mPlacesList.isEmpty()) {
                updateView(pContext, mPlacesList);
            } else {
                // recuperation et affichage des distances si besoin
                for (int i = 0; i < mPlacesList.size(); i++) {
                    double distanceToPlace = 0;
                    if ((mMainController.getPlaceDistance(pContext, mPlacesList.get(i).getIdLieu())) != null
                            && (mMainController.getPlaceDistance(pContext, mPlacesList.get(i).getIdLieu())).length() > 0) {
                        distanceToPlace = Double.parseDouble((mMainController.getPlaceDistance(pContext, mPlacesList.get(i).getIdLieu())));
                        String distanceToPlaceRound = String.valueOf(Utils.roundAt(distanceToPlace, 1));
                        mPlacesList.get(i).setDistance(distanceToPlaceRound);
                    }
                    // si distance == 0 alors c'est qu'il n'y a pas de distance en cache sur ce lieu et il faut la calculer :
                    if (distanceToPlace == 0) {
                        String latitude = mPlacesList.get(i).getLatitude();
                        String longitude = mPlacesList.get(i).getLongitude();

                        Location startPoint = new Location("");
                        startPoint.setLatitude(Double.parseDouble(latitude));
                        startPoint.setLongitude(Double.parseDouble(longitude));

                        Location endPoint = new Location("");
                        endPoint.setLatitude(Double.parseDouble(mMainController.getLatitude(pContext)));
                        endPoint.setLongitude(Double.parseDouble(mMainController.getLongitude(pContext)));

                        // distanceTo gives meters; dividing by 1000 gives kilometers, e.g. 2345 m
                        // becomes 2.345 before rounding to one decimal.
                        float distanceBetweenPoints = startPoint.distanceTo(endPoint) / 1000;
                        String distanceToPlaceRound = String.valueOf(Utils.roundAt(distanceBetweenPoints, 1));
                        mPlacesList.get(i).setDistance(distanceToPlaceRound);
                    }
                }
                // trier la liste selon la distance (valeur numérique)
                Collections.sort(mPlacesList, (pLieu, t1) -> Double.compare(Double.parseDouble(pLieu.getDistance()),
                        Double.parseDouble(t1.getDistance())));
                // notify adapter that data changed
                mRecyclerViewAdapter_SearchPlacesSections.notifyDataSetChanged();
                // on affiche les données reçues
                updateView(pContext, mPlacesList);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_search);
        // définition du contexte
        mContext = this;
        //Définition du contrôleur métier
        mMainController = MainController.getInstance();
        // Récupération du token de l'utilisateur pour les requêtes au serveur
        mToken = mMainController.getToken(mContext);
        // Gestion de la toolbar
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarSearchPlacesActivity);
        Drawable backArrow = getResources().getDrawable(R.drawable.delete_post_3x);
        backArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // on définit le titre de l'activité
        setTitle(getString(R.string.places_search));
        // déclaration des zones graphiques
        final TextView textViewSearchPlaces = (TextView) findViewById(R.id.textViewSearchPlaces);
        final TextView textViewClearSearch = (TextView) findViewById(R.id.textViewClearSearch);
        mRecyclerViewSearchPlaces = (RecyclerView) findViewById(R.id.recyclerViewSearchPlaces);
        // initialisation de l'affichage
        updateView(mContext, mPlacesList);
        // gestion de l'auto complétion des lieux
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence pCharSequence, int i, int i1, int i2) {
                // Every non-empty edit sends a new search request. Clearing the field hides the
                // list and shows the placeholder text.
                if (pCharSequence.length() == 0) {
                    textViewSearchPlaces.setVisibility(View.VISIBLE);
                    mRecyclerViewSearchPlaces.setVisibility(View.GONE);
                } else {
                    textViewSearchPlaces.setVisibility(View.GONE);
                    mRecyclerViewSearchPlaces.setVisibility(View.VISIBLE);
                    // interrogation du serveur sur le lieu saisi partiellement
                    wsRequestToSearchPlaces(mContext, mToken, pCharSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable pEditable) {
            }
        });

        textViewClearSearch.setOnClickListener((view) -> {
            textViewSearchPlaces.setVisibility(View.VISIBLE);
            mRecyclerViewSearchPlaces.setVisibility(View.GONE);
            // Passing false turns off the dropdown filtering. The TextWatcher still sees an empty
            // text and hides the list again.
            autoCompleteTextView.setText("", false);
            mPlacesList.clear();
            Utils.hideSoftKeyboard(this, view);
        });

        // permet de cacher le clavier quand on appuie sur la touche de validation du clavier
        autoCompleteTextView.setOnEditorActionListener((view, i, keyEvent) -> {
            Utils.hideSoftKeyboard(this, view);
            // Returning false leaves the key event unconsumed, so the default editor action still
            // runs.
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // fonction permettant de gérer le click sur un bouton
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
