/*
 * Hosts a drawer-driven screen for either a selected private event or a selected place, both read
 * at creation from the shared PlacesController singleton. onCreate builds the toolbar and drawer,
 * opens the fragment whose menu position arrives in the "navigationItem" extra, shows the drawer
 * items that fit the selection and fills the drawer header. onNavigationItemSelected either swaps
 * fragments in the frame or leaves for MainActivity, and tracks the shown item in
 * mCurrentFragmentId. onBackPressed also updates that id when it falls back to the diary. The
 * selected models are kept across recreation as Gson JSON in the saved-state bundle.
 */
package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Fragments.AgendaFragment;
import com.evnenia.se.socialevents.Fragments.CouponsFragment;
import com.evnenia.se.socialevents.Fragments.DiaryFragment;
import com.evnenia.se.socialevents.Fragments.ParticipantsFragment;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class PostsActivity_Main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private String TAG = Utils.getTAG(this);

    //Global variables
    private FragmentManager mFragmentManager;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    /**
     * Both models come from PlacesController in onCreate and may then be replaced by their saved
     * JSON in onRestoreInstanceState.
     */
    private EvenementPrive mPrivateEvent;
    private Lieu mPlace;
    /**
     * Starting at -1 means the first call to onNavigationItemSelected never matches the current
     * id, so it always loads a fragment.
     */
    private int mCurrentFragmentId = -1; // -1 for no fragment loaded
    /**
     * Set only in onCreate. Both can be true when the controller holds a private event and a
     * place, and then both the header branches and the save/restore branches run.
     */
    private boolean mPrivateEventSelected;
    private boolean mPlaceSelected;
    /**
     * Session token from MainController, sent with the detail requests started by tapping the
     * header avatar.
     */
    private String mToken;

    /**
     * Method filling the drawer header with the private event or place chosen by user
     */
    private void loadDrawerHeader(Context context) {
        //Get elements from ui
        View mDrawerHeaderView = mNavigationView.getHeaderView(0);
        // All four views are looked up in the navigation view's first header, so that header
        // layout has to contain these ids.
        ImageView imageViewBackground = mDrawerHeaderView.findViewById(R.id.imageItemBackground);
        CircleImageView circleImageViewAvatar = mDrawerHeaderView.findViewById(R.id.circleImageViewItemAvatar);
        TextView textViewName = mDrawerHeaderView.findViewById(R.id.textViewItemName);
        TextView textViewNumber = mDrawerHeaderView.findViewById(R.id.textViewItemGroupNumber);

        //Setting effects on imageView
        MultiTransformation multiTransformation = new MultiTransformation<>(
                new ColorFilterTransformation(
                        getResources().getColor(R.color.colorBlackTransparent)),
                new BlurTransformation(Constants.BLUR_RADIUS));

        //Setting data if it is a private event
        if (mPrivateEventSelected) {
            //Set images
            if (mPrivateEvent.getImage() != null) {
                // Only the background goes through multiTransformation: Glide tints it and then
                // blurs it, in the order the parts were given. The next load puts the same image
                // untouched into the avatar. Both URLs are the media base path plus the image
                // reference.
                Glide.with(context)
                        .load("https://www.media-server.example/medias/original/" + mPrivateEvent.getImage().getReference())
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .into(imageViewBackground);
                Glide.with(context)
                        .load("https://www.media-server.example/medias/original/" + mPrivateEvent.getImage().getReference())
                        .into(circleImageViewAvatar);
            } else {
                // Without an image, both views show the default private-event drawable and the
                // avatar gets a coloured circle behind it. Unlike the place branch, the avatar
                // click listener below is set whether or not an image exists.
                imageViewBackground.setImageResource(R.drawable.evenement_prive_defaut_3x);
                circleImageViewAvatar.setImageResource(R.drawable.evenement_prive_defaut_3x);
                circleImageViewAvatar.setCircleBackgroundColor(context.getResources().getColor(R.color.colorClubs));
            }
            //Set onClickListener for avatar
            circleImageViewAvatar.setOnClickListener(v ->
                    wsRequestForPrivateEventDetails(
                            context,
                            mToken,
                            mPrivateEvent.getIdEvenementPrive()));

            //Set name
            textViewName.setText(mPrivateEvent.getTitre());
            //Set group number
            if (mPrivateEvent.getParticipants() != null)
                textViewNumber.setText(getString(R.string.participants_number, mPrivateEvent.getParticipants().size()));
        }
        //Setting data if it is a place
        if (mPlaceSelected) {
            //Set images
            if (mPlace.getImageCouverture() != null) {
                // Both images and the avatar click are set only when a cover image exists, the
                // avatar image only when the place has one too. Otherwise the views keep whatever
                // they already show and the avatar gets no listener.
                Glide.with(context)
                        .load("https://www.media-server.example/medias/original/" + mPlace.getImageCouverture().getReference())
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .into(imageViewBackground);
                if (mPlace.getImageAvatar() != null)
                    Glide.with(context)
                            .load("https://www.media-server.example/medias/original/" + mPlace.getImageAvatar().getReference())
                            .into(circleImageViewAvatar);
                //Set onClickListener for avatar
                circleImageViewAvatar.setOnClickListener(v ->
                        wsRequestForPlaceDetails(
                                context,
                                mToken,
                                mPlace.getIdLieu()));
            }
            //Set name
            textViewName.setText(mPlace.getTitre());
            //Set group number
            if (mPlace.getNbAbonnes() != null)
                textViewNumber.setText(getString(R.string.place_followers_number, mPlace.getNbAbonnes()));
        }

    }

    /**
     * Method getting the place details from ws
     */
    private void wsRequestForPlaceDetails(Context context, String token, Integer idLieu) {
        // The callback reads the place from the response body and stores it as PlacesController's
        // selected place. Only then does it open PlacesActivity, so the place is handed over
        // through the controller rather than the intent.
        WebServiceController.getInstance()
                .sendPostRequestForPlaceDetails(context, token, idLieu, response -> {
                    Lieu place = response.body().getLieu();
                    PlacesController.getInstance().setSelectedPlace(place);
                    Intent intent = new Intent(context, PlacesActivity.class);
                    startActivity(intent);
                });
    }

    /**
     * Method getting the private event details from ws
     */
    private void wsRequestForPrivateEventDetails(Context context, String token, Integer idEvenementPrive) {
        // Same pattern as the place request: the returned private event becomes PlacesController's
        // selected private event before PrivateEventsActivity opens.
        WebServiceController.getInstance()
                .sendPostRequestForPrivateEventDetails(context, token, idEvenementPrive, response -> {
                    EvenementPrive evenementPrive = response.body().getEvenementPrive();
                    PlacesController.getInstance().setSelectedPrivateEvent(evenementPrive);
                    Intent intent = new Intent(context, PrivateEventsActivity.class);
                    startActivity(intent);
                });
    }

    /**
     * Method checking if drawer is open
     */
    public boolean checkIfDrawerIsOpen() {
        // Needs onCreate to have run first, because mDrawerLayout is used here without a null
        // check.
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Method closing drawer
     **/
    public void closeDrawerIfOpen() {
        // The null check lets this be called before onCreate sets the drawer. In that case, or
        // when the drawer is already closed, nothing happens.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Method closing drawer OR replacing current fragment by diary fragment OR finishing activity
     */
    @Override
    public void onBackPressed() {
        // Looked up before the drawer check. Only its type matters, so an empty frame (null) also
        // counts as not the diary and gets a diary loaded.
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.frameLayoutPostsActivity);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout .closeDrawer(GravityCompat.START);
        } else {
            if(!(currentFragment instanceof DiaryFragment)) {
                mFragmentManager
                        .beginTransaction()
                        .replace(R.id.frameLayoutPostsActivity,
                                new DiaryFragment()).commit();
                //Set checked drawer item
                mNavigationView.getMenu().getItem(0).setChecked(true);
                // Recording the diary id stops a later drawer tap on the diary from reloading it.
                // The check mark goes on menu item 0, which this code treats as the diary entry.
                mCurrentFragmentId = R.id.drawer_diary;
                //Show toolbar if not shown
                if (getSupportActionBar() != null) {
                    if (!getSupportActionBar().isShowing()) {
                        getSupportActionBar().show();
                    }
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Setup order matters. The drawer must exist before onNavigationItemSelected closes it, and
     * mFragmentManager must exist before it runs a transaction. The fragment is opened before the
     * selection is read, so the menu visibility and header set afterwards don't change which
     * fragment opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_main);


        //Getting instances of controllers
        PlacesController placesController = PlacesController.getInstance();
        MainController mainController = MainController.getInstance();

        //Setting attribute values
        mToken = mainController.getToken(this);
        // Both flags start false and turn true only for the models PlacesController holds at this
        // moment.
        mPrivateEventSelected = false;
        mPlaceSelected = false;

        //Setting toolbar
        Toolbar toolbar = findViewById(R.id.toolbarPostsActivity);
        setSupportActionBar(toolbar);

        //setting drawer
        mDrawerLayout = findViewById(R.id.drawerLayoutPostsActivity);

        //Setting ActionBar
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        //Setting navigation view
        mNavigationView = findViewById(R.id.navigationViewPostsActivity);
        mNavigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the drawer show each icon in its own colours instead of one
        // shared tint.
        mNavigationView.setItemIconTintList(null);

        //Setting navigation item index and opening the corresponding fragment
        int navigationItemIndex = getIntent().getIntExtra(
                "navigationItem",
                0);
        // Assigned before the next call, because that call begins a transaction on it.
        mFragmentManager = getSupportFragmentManager();
        // navigationItem defaults to 0, the first menu item. The value is a position in the menu,
        // not an item id. Opening the item here also sets mCurrentFragmentId.
        onNavigationItemSelected(mNavigationView.getMenu().getItem(navigationItemIndex));
        mNavigationView.getMenu().getItem(navigationItemIndex).setChecked(true);

        //Setting data if it is a private event
        if (placesController.getSelectedPrivateEvent() != null) {
            // Shows the event's diary, participants and quit items and hides the place-only ones.
            mPrivateEventSelected = true;
            mPrivateEvent = placesController.getSelectedPrivateEvent();
            Log.d(TAG, "ID Evenement : " + mPrivateEvent.getIdEvenementPrive());
            Menu navigationMenu = mNavigationView.getMenu();
            navigationMenu.findItem(R.id.drawer_diary).setVisible(true);
            navigationMenu.findItem(R.id.drawer_participants).setVisible(true);
            navigationMenu.findItem(R.id.drawer_quit_event).setVisible(true);
            navigationMenu.findItem(R.id.drawer_place_agenda).setVisible(false);
            navigationMenu.findItem(R.id.drawer_place_coupons).setVisible(false);
            navigationMenu.findItem(R.id.drawer_place_quit).setVisible(false);
        }

        //Setting data if it is a place
        if (placesController.getSelectedPlace() != null) {
            // Runs after the private-event block, so if both are selected the place's visibility
            // settings win. loadDrawerHeader also runs both of its branches then, so the place's
            // name is the one left showing.
            mPlaceSelected = true;
            mPlace = placesController.getSelectedPlace();
            Menu navigationMenu = mNavigationView.getMenu();
            navigationMenu.findItem(R.id.drawer_diary).setVisible(true);
            navigationMenu.findItem(R.id.drawer_participants).setVisible(false);
            navigationMenu.findItem(R.id.drawer_quit_event).setVisible(false);
            navigationMenu.findItem(R.id.drawer_place_agenda).setVisible(true);
            navigationMenu.findItem(R.id.drawer_place_coupons).setVisible(true);
            navigationMenu.findItem(R.id.drawer_place_quit).setVisible(true);
        }

        //Setting header drawer with private event or place data
        loadDrawerHeader(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_toolbar, menu);
        // Returning true makes the inflated toolbar menu display.
        return true;
    }

    /**
     * Reselecting the item already shown does nothing but close the drawer. Any other item
     * restores a hidden action bar, becomes mCurrentFragmentId and is mapped to a fragment class.
     * The two quit items instead open MainActivity with a section index and finish this activity,
     * leaving fragmentClass null so no transaction runs.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        //Get id drawer item clicked
        int id = item.getItemId();
        //If another drawer item clicked than the current:
        if (id != mCurrentFragmentId) {
            //Show toolbar if not shown
            if (getSupportActionBar() != null) {
                if (!getSupportActionBar().isShowing()) {
                    getSupportActionBar().show();
                }
            }
            //Set id clicked as current item
            mCurrentFragmentId = id;
            //Init fragment transaction
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            //Fragment variables declaration
            Class fragmentClass = null;
            Fragment fragment = null;

            switch (id) {
                case R.id.drawer_diary:
                    fragmentClass = DiaryFragment.class;
                    break;
                case R.id.drawer_participants:
                    fragmentClass = ParticipantsFragment.class;
                    break;
                case R.id.drawer_quit_event:
                    //Creating intent with data to send in the next activity
                    Intent intentPrivateEvent = new Intent(this, MainActivity.class);
                    // Sends MainActivity to its private-events section, under the same
                    // "navigationItem" key this activity reads at creation.
                    intentPrivateEvent.putExtra("navigationItem",
                            Constants.PRIVATE_EVENTS_INDEX);
                    startActivity(intentPrivateEvent);
                    finish();
                    break;
                case R.id.drawer_place_agenda:
                    fragmentClass = AgendaFragment.class;
                    break;
                case R.id.drawer_place_coupons:
                    fragmentClass = CouponsFragment.class;
                    break;
                case R.id.drawer_place_quit:
                    //Creating intent with data to send in the next activity
                    Intent intentPlace = new Intent(this, MainActivity.class);
                    // Same as the event quit, but sending MainActivity to its pro-area section.
                    intentPlace.putExtra("navigationItem",
                            Constants.PRO_AREA_INDEX);
                    startActivity(intentPlace);
                    finish();
                    break;
            }
            //Replacing fragment
            if (fragmentClass != null) {
                // Reflection needs each fragment class to have a public no-argument constructor.
                // If creation throws, the trace is printed, fragment stays null and the frame
                // keeps its old fragment.
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment != null) {
                    // The simple class name is used as the tag, e.g. "AgendaFragment", so the
                    // fragment can later be found with findFragmentByTag.
                    fragmentTransaction.replace(R.id.frameLayoutPostsActivity,
                            fragment,
                            fragment.getClass().getSimpleName())
                            .commit();
                }
            }
        }
        //Closing drawer
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }


    /**
     * Runs after onCreate, so the flags already reflect PlacesController, and each stored JSON
     * string then replaces the matching model. A missing or empty string keeps the model taken
     * from the controller. Only the fields change here: the drawer header filled in onCreate is
     * not redrawn.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        Gson gson = new Gson();
        String storedJsonObject;

        //Get stored private event data
        if (mPrivateEventSelected) {
            storedJsonObject = savedInstanceState.getString("privateEventJson");
            // The anonymous TypeToken subclass captures the target type for Gson.
            Type type = new TypeToken<EvenementPrive>() {}.getType();
            if (storedJsonObject != null && !storedJsonObject.equals(""))
                mPrivateEvent = gson.fromJson(storedJsonObject, type);
        }
        //Get stored place data
        if (mPlaceSelected) {
            storedJsonObject = savedInstanceState.getString("placeJson");
            Type type = new TypeToken<Lieu>(){}.getType();
            if (storedJsonObject != null && !storedJsonObject.equals(""))
                mPlace = gson.fromJson(storedJsonObject, type);
        }
    }

    /**
     * Each selected model is stored as a Gson JSON string under the key that
     * onRestoreInstanceState reads back. Nothing is saved for a model that is not selected.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();

        //Save private event data
        if (mPrivateEventSelected) {
            String jsonObjectToStore = gson.toJson(mPrivateEvent);
            outState.putString("privateEventJson", jsonObjectToStore);
        }
        //Save place data
        if (mPlaceSelected) {
            String jsonObjectToStore = gson.toJson(mPlace);
            outState.putString("placeJson", jsonObjectToStore);
        }
    }


}
