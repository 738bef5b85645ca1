/*
 * Shows a contacts list split into sections. onCreate reads the signed-in user and the viewed
 * profile from MainController. When both have the same id, it builds up to three sections, for
 * received requests, pending requests and contacts, each added only when its list is not empty.
 * Otherwise it shows only the viewed user's friends. Tapping a contact loads that user's details
 * and opens ProfileActivity. Tapping a contact's button sends an add-or-remove request, and its
 * status code updates the three lists, writes them back to the controller and refreshes the
 * adapter.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_ContactsSections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_Participants;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.evnenia.se.socialevents.WebService.PostUser_ManageContact;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity_List extends AppCompatActivity {

    /**
     * Tag used for the Log.d lines written for error status codes.
     */
    private String TAG = Utils.getTAG(this);

    private MainController mMainController;
    private Context mContext;
    private String mToken;

    private RecyclerViewAdapter_ContactsSections mRecyclerViewAdapterContactsSections;
    /**
     * The adapter gets this same list object. It is filled once in onCreate and never cleared.
     */
    private ArrayList<RecyclerViewSection_Participants> mRecyclerViewSectionArrayList = new ArrayList<>();

    /**
     * These empty lists are replaced in onCreate by the controller's lists, and the sections are
     * built from those same references.
     */
    private List<Utilisateur> mAttentesList = new ArrayList<>();
    private List<Utilisateur> mAmisList = new ArrayList<>();
    private List<Utilisateur> mDemandesList = new ArrayList<>();

    //WS GET USER DETAILS
    private void wsRequestForUserDetails(Context context, String token, int idUser) {
        // The callback stores the returned Utilisateur as the selected profile user before
        // ProfileActivity starts, so the new screen can read it from the controller.
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, idUser, response -> {

            PostUser postUser = response.body();
            Utilisateur user = postUser.getUtilisateur();

            mMainController.setSelectedProfileUser(user);
            startActivity(new Intent(mContext, ProfileActivity.class));
        });
    }

    //WS ADD USER & REMOVE USER
    private void wsRequestToAddOrRemoveUser(Context context, String token, Utilisateur selectedUser) {
        WebServiceController.getInstance().sendPostRequestToAddOrRemoveUser(context, token, selectedUser.getIdUtilisateur(), response -> {

            PostUser_ManageContact postUserManageContact = response.body();
            int serverResponse = postUserManageContact.getServerResponse();

            // Code 200 means a request was sent, and the user joins the pending list. Code 201
            // means the contact was added: the user joins the friends list and every received
            // request with the same id is dropped.
            switch (serverResponse) {
                case 200:
                    mAttentesList.add(selectedUser);
                    Toast.makeText(context, R.string.demand_sent_toast, Toast.LENGTH_SHORT).show();
                    break;
                case 201:
                    mAmisList.add(selectedUser);
                    for (int i = 0; i < mDemandesList.size(); i++) {
                        if (mDemandesList.get(i).getIdUtilisateur().equals(selectedUser.getIdUtilisateur())) {
                            // i-- cancels the loop's i++ after a removal, so the element that slid
                            // into index i is also checked. For ids [7, 7, 3], removing 7 at index
                            // 0 gives [7, 3], and index 0 is checked again.
                            mDemandesList.remove(i--);
                        }
                    }
                    Toast.makeText(context, R.string.contact_added, Toast.LENGTH_SHORT).show();
                    break;
                // Code 202 removes every friend entry whose id matches the selected user.
                case 202:
                    Toast.makeText(context, R.string.contact_removed, Toast.LENGTH_SHORT).show();
                    if (mAmisList != null) {
                        for (int i = 0; i < mAmisList.size(); i++) {
                            if (mAmisList.get(i).getIdUtilisateur().equals(selectedUser.getIdUtilisateur())) {
                                mAmisList.remove(i--);
                            }
                        }
                    }
                    break;
                case 203:
                    Toast.makeText(context, R.string.demande_already_sent, Toast.LENGTH_SHORT).show();
                    break;
                // Codes 403, 404, 500 and 666 are only logged and leave the lists unchanged. Any
                // other code is ignored.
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

            // All three lists are written back and the adapter refreshed after every response,
            // including error codes.
            mMainController.setUserFriendsList(context, mAmisList);
            mMainController.setUserAttentesList(context, mAttentesList);
            mMainController.setUserDemandesList(context, mDemandesList);
            mRecyclerViewAdapterContactsSections.notifyDataSetChanged();
        });
    }

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);

        mContext = this;
        mMainController = MainController.getInstance();

        //Mes roles
        Utilisateur selectedUser = mMainController.getSelectedUser();
        Utilisateur selectedProfileUser = mMainController.getSelectedProfileUser();

        //ID & Token
        int idSelectedUser = selectedUser.getIdUtilisateur();
        // The int ids are compared by value below, while the callback compares boxed ids with
        // equals.
        int idSelectedProfileUser = selectedProfileUser.getIdUtilisateur();
        mToken = mMainController.getToken(mContext);

        //Config mon toolbar avec mon icone
        Toolbar myToolbar = findViewById(R.id.toolbarContactsActivity);
        // The back arrow is tinted with the primary colour.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        setTitle(getString(R.string.contacts));

        //Initialiser mon Adapter et affiche la liste d'utilisateurs.
        mRecyclerViewAdapterContactsSections = new RecyclerViewAdapter_ContactsSections(this, mRecyclerViewSectionArrayList);
        RecyclerView recyclerViewContacts = findViewById(R.id.recyclerViewMyContacts);
        recyclerViewContacts.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size means item changes do not force the RecyclerView to measure its own size
        // again.
        recyclerViewContacts.setHasFixedSize(true);
        recyclerViewContacts.setItemAnimator(new DefaultItemAnimator());
        recyclerViewContacts.setAdapter(mRecyclerViewAdapterContactsSections);

        // Must run before the sections are built so that they hold the controller's lists, which
        // the callback then changes.
        mAmisList = mMainController.getUserFriendsList(mContext);
        mAttentesList = mMainController.getUserAttentesList(mContext);
        mDemandesList = mMainController.getUserDemandesList(mContext);

        //SI JE SUIS LE USER: POPULATE LISTES D'AMIS ..................................................................................................
        if (idSelectedUser == idSelectedProfileUser) {

            // SECTIONS ..........................................................................................
            //MES DEMANDES INVITATIONS
            if (!mDemandesList.isEmpty()) {
                Utils.filterUsersListByName(mDemandesList);
                // Section titles are literal French strings, not resources.
                mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Demandes reçues", mDemandesList));
            }

            //MES ATTENTES
            if (!mAttentesList.isEmpty()) {
                Utils.filterUsersListByName(mAttentesList);
                mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Demandes en attente", mAttentesList));
            }

            //MES CONTACTS
            if (!mAmisList.isEmpty()) {
                Utils.filterUsersListByName(mAmisList);
                mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Contacts", mAmisList));
            }

            //SI JE REGARDE QUELQU'UN D'AUTRE .............................................................................................................
        } else {
            // For another user's profile, only that user's friends are listed. Button actions
            // still update the signed-in user's own lists.
            List<Utilisateur> listeAmis = selectedProfileUser.getAmis();

            if (!listeAmis.isEmpty()) {
                Utils.filterUsersListByName(listeAmis);
                mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Contacts", listeAmis));
            }
        }

        //INTERFACE DE L'APPEL À L'API
        mRecyclerViewAdapterContactsSections.setContactSelectedListener(contact -> wsRequestForUserDetails(mContext, mToken, contact.getIdUtilisateur()));

        //INTERFACE DE L'APPEL À L'API
        mRecyclerViewAdapterContactsSections.setButtonContactSelectedListener(user -> wsRequestToAddOrRemoveUser(mContext, mToken, user));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The plus item uses an action view, whose clicks do not reach onOptionsItemSelected by
        // themselves, so a click listener on that view forwards them there.
        getMenuInflater().inflate(R.menu.menu_plus_activity, menu);

        //CONFIG LE PLUS ICON
        MenuItem menuItem = menu.findItem(R.id.menu_plus_activity_plus);

        //Quand je clic sur l'icone avec le menu<plus>
        menuItem.getActionView().setOnClickListener(v -> onOptionsItemSelected(menuItem));

        return true;
    }

    //SEARCH & BACK ICONS FONCTIONS
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The plus item opens the contact search screen, and the toolbar's up arrow acts as back.
        switch (item.getItemId()) {
            case R.id.menu_plus_activity_plus:
                startActivity(new Intent(mContext, ContactsActivity_Search.class));
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
