/*
 * Hosts the main screen: a navigation drawer whose items swap fragments in R.id.frameLayout, and a
 * drawer header that shows the signed-in user. onCreate takes the user, token and stored roles
 * from the MainController singleton, then opens the drawer entry whose index comes from the
 * "navigationItem" extra. It hides the pro area unless at least one role is stored. Each onResume
 * asks the web service for fresh details of the user and redraws the header. mCurrentFragmentId
 * lets onNavigationItemSelected and onBackPressed skip reloading the fragment already shown.
 */
package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Fragments.AgendaFragment;
import com.evnenia.se.socialevents.Fragments.ChatFragment;
import com.evnenia.se.socialevents.Fragments.CouponsFragment;
import com.evnenia.se.socialevents.Fragments.MainFragment;
import com.evnenia.se.socialevents.Fragments.PrivateEventsFragment;
import com.evnenia.se.socialevents.Fragments.ProAreaFragment;
import com.evnenia.se.socialevents.Fragments.SettingsFragment;
import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

/**
 * The activity is its own drawer listener, so onNavigationItemSelected handles both user taps and
 * the call made from onCreate.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private Context mContext;
    private MainController mMainController;
    private Utilisateur mUser;
    private String mToken;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private FragmentManager mFragmentManager;
    /**
     * Holds the menu item id of the fragment shown; -1 matches no item, so the first selection
     * always loads a fragment.
     */
    private int mCurrentFragmentId = -1;
    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last avatar click that was acted on,
     * used to drop fast repeat taps.
     */
    private long mLastClickTime = 0;

    /**
     * Charge le header de la naviguationView
     * @param user Objet utilisateur
     */
    private void loadDrawerHeader(Utilisateur user)
    {
        // The header is the first (index 0) header view of the NavigationView, so the layout must
        // declare exactly that header.
        View drawerHeader = mNavigationView.getHeaderView(0);
        CircleImageView circleImageViewUserAvatar = drawerHeader.findViewById(R.id.circleImageViewHeaderUserAvatar);
        ImageView imageViewHeaderBackground = drawerHeader.findViewById(R.id.imageViewHeaderBackGround);
        TextView textViewUserName = drawerHeader.findViewById(R.id.textViewHeaderUserName);
        TextView textViewBirthDateAndRelationship = drawerHeader.findViewById(R.id.textViewHeaderUserBirthDateAndRelationship);
        // The header background gets the colour filter and then the blur; the round avatar below
        // is loaded without any transformation.
        MultiTransformation multiTransformation = new MultiTransformation<>(new ColorFilterTransformation(getResources().getColor(R.color.drawerAvatarBackgroundFilter)),
                new BlurTransformation(Constants.BLUR_RADIUS));

        // With no avatar image, neither view is loaded and both keep whatever the layout shows.
        if(user.getImageAvatar() != null)
        {
            //Chargement du background
            Glide.with(mContext)
                    .load("https://media.example/medias/original/" + user.getImageAvatar().getReference())
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .into(imageViewHeaderBackground);

            //Chargement de l'avatar
            Glide.with(mContext)
                    .load("https://media.example/medias/original/" + user.getImageAvatar().getReference())
                    .into(circleImageViewUserAvatar);
        }

        //Si on clique sur l'image de l'utilisateur dans le header du drawer, ouvre l'activité rattachée au profile
        circleImageViewUserAvatar.setOnClickListener((v ->
        {
            // Clicks within one second of the last accepted one are ignored: accepted at 5000 ms,
            // a tap at 5600 ms returns here, a tap at 6100 ms (1100 ms later) goes through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
            {
                return;
            }

            // The time is stored before the request is sent, so taps during a slow response are
            // also dropped.
            mLastClickTime = SystemClock.elapsedRealtime();
            // Opens the profile of the user shown in this header, through the same lookup used for
            // any user.
            wsRequestForUserDetails(mContext, mToken, user.getIdUtilisateur());
        }));

        textViewUserName.setText(user.getUserSelectedName());

        Date date = new Date();
        // Age is whole minutes since the birth date divided by 525600, the minutes in a 365-day
        // year, with integer division; 16,000,000 minutes gives 30.44 and so 30.
        Long yearDiff = Utils.getDateDiff(Utils.timestampGetDate(user.getDateNaissance()), date, TimeUnit.MINUTES) / 525600;
        int age = yearDiff.intValue();

        String relationShip = "";

        // Boolean.equals(true) gives the "not single" text only for a true value; false picks the
        // "single" text.
        if(user.getIsInRelationShip().equals(true))
            relationShip = getResources().getString(R.string.not_single);

        else
            relationShip = getResources().getString(R.string.single);

        // The format string R.string.drawer_header_user_info takes the age as text first and the
        // relationship word second.
        String dateAndRelationship = getString(R.string.drawer_header_user_info, String.valueOf(age), relationShip);
        textViewBirthDateAndRelationship.setText(dateAndRelationship);
    }

    /**
     * Mets à jour les informations de l'utilisateur qui a conencté
     * @param context Contexte de l'application
     * @param token Chaìne
     * @param id Entier
     */
    private void wsRequestForMainUserDetails(Context context, String token, int id)
    {
        // The header is redrawn only when the returned user has the same id as mUser; mUser itself
        // is left unchanged by the response.
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, id, response ->
        {
            PostUser postUser = response.body();
            Utilisateur user = postUser.getUtilisateur();

            if(user.getIdUtilisateur().equals(mUser.getIdUtilisateur()))
                loadDrawerHeader(user);
        });
    }

    /**
     * Récupère les informations de l'utilisateur et ouvre son profil
     * @param context Contexte de l'application
     * @param token Chaìne
     * @param id Entier
     */
    private void wsRequestForUserDetails(Context context, String token, int id)
    {
        // The fetched user is stored in MainController as the selected profile before
        // ProfileActivity starts, so it is already set when the new screen is launched.
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, id, response ->
        {
            PostUser postUser = response.body();
            Utilisateur user = postUser.getUtilisateur();

            mMainController.setSelectedProfileUser(user);
            startActivity(new Intent(mContext, ProfileActivity.class));
        });
    }

    /**
     * Retourne true si le drawer est actuellement ouvert
     * @return true si le drawer est ouvert
     */
    public boolean checkIfDrawerIsOpen()
    {
        // Unlike closeDrawerIfOpen, this does not check for null, so it needs onCreate to have
        // run.
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Ferme le drawer s'il est ouvert
     */
    public void closeDrawerIfOpen()
    {
        // The null check lets this be called before onCreate has found the drawer.
        if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed()
    {
        // Back works in three steps: close an open drawer first, otherwise go back to the main
        // fragment, and only from the main fragment leave the activity.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.frameLayout);

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);

        else if (!(fragment instanceof MainFragment))
        {
            mFragmentManager.beginTransaction().replace(R.id.frameLayout, new MainFragment()).commit();
            // The first menu item is checked and mCurrentFragmentId is set to the find-places id,
            // so picking that item afterwards does not reload the fragment.
            mNavigationView.getMenu().getItem(0).setChecked(true);
            mCurrentFragmentId = R.id.drawer_find_places;

            // The toolbar is shown again because a fragment may have hidden it.
            if(getSupportActionBar() != null && !getSupportActionBar().isShowing())
                getSupportActionBar().show();
        }

        else
        {
            // Leaving from the main fragment also clears the saved login email and password and
            // logs out of Facebook.
            super.onBackPressed();

            mMainController.setUserConnexionEmail(mContext, "");
            mMainController.setUserConnexionPassword(mContext, "");

            LoginManager.getInstance().logOut();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mContext = MainActivity.this;
        // The user and token come from the MainController singleton, which must already hold them
        // when this activity starts.
        mMainController = MainController.getInstance();
        mUser = mMainController.getSelectedUser();
        mToken = mMainController.getToken(mContext);
        Toolbar toolbar = findViewById(R.id.toolbarMainActivity);
        setSupportActionBar(toolbar);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's hamburger icon to the drawer, and syncState draws the icon
        // for the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        mNavigationView = findViewById(R.id.navigationView);
        mNavigationView.setNavigationItemSelectedListener(this);
        // A null tint list shows the menu icons in their own colours.
        mNavigationView.setItemIconTintList(null);

        //Obtention du position dans le navigation drawer
        int navigationItem = getIntent().getIntExtra("navigationItem", 0);

        mFragmentManager = getSupportFragmentManager();
        // The listener is called directly here, which loads the fragment but does not check the
        // item, so the next statement checks it.
        onNavigationItemSelected(mNavigationView.getMenu().getItem(navigationItem));

        //Sélectionner le navigation item receuilli précèdemment
        mNavigationView.getMenu().getItem(navigationItem).setChecked(true);

        //On charge l'image utilisateur dans le header du navigation drawer
        if (mUser != null)
            loadDrawerHeader(mUser);

        //Contrôle des autorisations des menus du drawer
        List<Role> roleList = new ArrayList<>();
        Gson gson = new Gson();
        String strObj = "";

        // The stored roles are a JSON list; a null or empty string leaves the list empty, and the
        // pro-area entry is shown only when at least one role is parsed.
        if(mMainController.getUserRoles(mContext) != null)
            strObj = mMainController.getUserRoles(mContext);

        Type type = new TypeToken<List<Role>>(){}.getType();

        if(!strObj.equals(""))
            roleList = gson.fromJson(strObj, type);

        if(roleList.isEmpty())
            mNavigationView.getMenu().findItem(R.id.drawer_pro_area).setVisible(false);

        else
            mNavigationView.getMenu().findItem(R.id.drawer_pro_area).setVisible(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        Class fragmentClass = null;
        Fragment fragment = null;
        int id = item.getItemId();

        if(id != mCurrentFragmentId)
        {
            if(getSupportActionBar() != null && !getSupportActionBar().isShowing())
                getSupportActionBar().show();

            mCurrentFragmentId = id;
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

            switch (item.getItemId())
            {
                case R.id.drawer_find_places:
                    fragmentClass = MainFragment.class;
                    break;

                case R.id.drawer_private_events:
                    fragmentClass = PrivateEventsFragment.class;
                    break;

                case R.id.drawer_agenda:
                    fragmentClass = AgendaFragment.class;
                    break;

                case R.id.drawer_coupons:
                    fragmentClass = CouponsFragment.class;
                    break;

                case R.id.drawer_settings:
                    fragmentClass = SettingsFragment.class;
                    break;

                case R.id.drawer_pro_area:
                    fragmentClass = ProAreaFragment.class;
                    break;

                case R.id.drawer_chat:
                    fragmentClass = ChatFragment.class;
                    break;
            }

            if (fragmentClass != null)
            {
                try
                {
                    fragment = (Fragment) fragmentClass.newInstance();
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }

                if (fragment != null)
                {
                    //Chargement du fragment pour la navigation dans le drawer
                    fragmentTransaction.replace(R.id.frameLayout, fragment, fragment.getClass().getSimpleName()).commit();
                }
            }
        }

        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        Gson gson = new Gson();
        // mUser is saved as JSON under the key "userJson" in onSaveInstanceState. This runs after
        // onCreate, so a restored copy replaces the one read from the controller.
        String userJson = savedInstanceState.getString("userJson");
        Type type = new TypeToken<Utilisateur>(){}.getType();

        if(userJson != null && !userJson.equals(""))
            mUser = gson.fromJson(userJson, type);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each time the screen comes back, the header is refreshed from the server using the id of
        // mUser.
        wsRequestForMainUserDetails(mContext, mToken, mUser.getIdUtilisateur());
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        Gson gson = new Gson();
        String userJson = gson.toJson(mUser);

        outState.putString("userJson", userJson);
    }
}
