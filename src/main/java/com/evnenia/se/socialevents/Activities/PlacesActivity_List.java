/*
 * Lists the signed-in user's favourite places, nearest first by the distance MainController has
 * stored for each place. Tapping a row fetches that place's details from the web service, stores
 * the place in PlacesController and opens PlacesActivity. The toolbar's up arrow goes back, and
 * its plus action opens PlacesActivity_Search.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evnenia.se.socialevents.Adapters.RecyclerViewPlacesAdapter_List;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.SimpleDividerItemDecoration;
import com.evnenia.se.socialevents.WebService.PostPlace_Details;

import java.util.Collections;
import java.util.List;

public class PlacesActivity_List extends AppCompatActivity
{
    private Context mContext;
    private String mToken;

    /**
     * Mets à jour les informations du lieu sélectionné
     * @param context Contexte de l'application
     * @param token Jeton de l'utilisateur
     * @param id Identifiant du lieu
     */
    private void wsRequestForPlaceDetails(Context context, String token, Integer id)
    {
        // The place from the response is set as the selected place in the PlacesController
        // singleton before PlacesActivity is started.
        WebServiceController.getInstance().sendPostRequestForPlaceDetails(context, token, id, response ->
        {
            PostPlace_Details post = response.body();
            Lieu place = post.getLieu();

            PlacesController.getInstance().setSelectedPlace(place);
            startActivity(new Intent(context, PlacesActivity.class));
        });
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);
        mContext = PlacesActivity_List.this;
        MainController mainController = MainController.getInstance();
        mToken = mainController.getToken(mContext);
        // The list comes from the user held by MainController and is sorted right away, so the
        // adapter receives it already in order.
        List<Lieu> my_places = mainController.getSelectedUser().getFavoris();

        // Favourites are sorted in place by their distances, as numbers ("2.3" before "10.5").
        // Places with no stored distance ("") come first.
        Collections.sort(my_places, (place1, place2) -> {
            // Distances are looked up again on every comparison and must be empty or numeric text;
            // any other text makes Double.parseDouble throw a NumberFormatException during the
            // sort.
            String distance1 = MainController.getInstance().getPlaceDistance(mContext, place1.getIdLieu());
            String distance2 = MainController.getInstance().getPlaceDistance(mContext, place2.getIdLieu());
            return distance1.isEmpty() || distance2.isEmpty() ? distance1.compareTo(distance2)
                    : Double.compare(Double.parseDouble(distance1), Double.parseDouble(distance2));
        });

        //Mise en place de la toolbar
        Toolbar toolbar = findViewById(R.id.toolbarPlacesActivityList);
        // The AppCompat back arrow, which the PrivateResource suppression is for, is tinted with
        // the primary colour and used as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        //Titre de l'activité
        setTitle(getString(R.string.favorites_places));

        RecyclerView recyclerViewMyPlaces = findViewById(R.id.recyclerViewMyPlaces);
        RecyclerViewPlacesAdapter_List recyclerViewPlacesAdapter_list = new RecyclerViewPlacesAdapter_List(mContext, my_places);

        recyclerViewMyPlaces.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewMyPlaces.setItemAnimator(new DefaultItemAnimator());
        recyclerViewMyPlaces.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        recyclerViewMyPlaces.setAdapter(recyclerViewPlacesAdapter_list);
        // A tap gives the row's place, and only its id is sent to the details request.
        recyclerViewPlacesAdapter_list.setItemSelectedListener(place -> wsRequestForPlaceDetails(mContext, mToken, place.getIdLieu()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_plus_activity, menu);
        MenuItem item = menu.findItem(R.id.menu_plus_activity_plus);
        // A menu item with an action view does not pass its clicks to onOptionsItemSelected, so
        // this listener forwards them there itself.
        item.getActionView().setOnClickListener(v -> onOptionsItemSelected(item));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the system back button.
                onBackPressed();
                return true;

            case R.id.menu_plus_activity_plus:
                Intent intent = new Intent(mContext, PlacesActivity_Search.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
