/*
 * Lets the user search for other users by text and change their contact status from the results.
 * Each non-empty text change sends a search request; an accepted reply replaces mUsersList, and
 * updateView builds a new adapter on it. Tapping a row fetches that user's details into
 * MainController and opens ProfileActivity. Tapping a row's button sends an add-or-remove request,
 * and the numeric code in its reply decides how mAmisList, mAttentesList and mDemandesList change.
 * Those three lists are loaded from MainController in onCreate and written back to it after every
 * add-or-remove reply.
 */
package com.evnenia.se.socialevents.Activities;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_SearchContacts;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.SimpleDividerItemDecoration;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.evnenia.se.socialevents.WebService.PostUser_ManageContact;
import com.evnenia.se.socialevents.WebService.PostUser_SearchContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity_Search extends AppCompatActivity {

    private String TAG = Utils.getTAG(this);
    private Context mContext;
    private MainController mMainController;
    private String mToken;

    /**
     * Holds the current search results. It starts empty for the first updateView and is then
     * replaced, not filled in place, by the list from each accepted search reply.
     */
    private List<Utilisateur> mUsersList = new ArrayList<>();
    /**
     * Local copies of the contact lists. onCreate swaps in MainController's stored lists when they
     * are not null, and each add-or-remove reply edits them and saves them back.
     */
    private List<Utilisateur> mAmisList = new ArrayList<>();
    private List<Utilisateur> mAttentesList = new ArrayList<>();
    private List<Utilisateur> mDemandesList = new ArrayList<>();

    private RecyclerView mRecyclerViewSearchContactsResults;
    private RecyclerViewAdapter_SearchContacts mRecyclerViewAdapterSearchContacts;

    /**
     * Builds a new adapter on usersList and reattaches the layout manager, item decoration,
     * animator and adapter, so it serves both for first setup and for every refresh. Both
     * listeners are set here because each call creates a new adapter that would otherwise have
     * none.
     */
    private void updateView(List<Utilisateur> usersList) {
        mRecyclerViewAdapterSearchContacts = new RecyclerViewAdapter_SearchContacts(mContext, usersList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewSearchContactsResults.setLayoutManager(linearLayoutManager);
        mRecyclerViewSearchContactsResults.addItemDecoration(new SimpleDividerItemDecoration(mContext));
        mRecyclerViewSearchContactsResults.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewSearchContactsResults.setAdapter(mRecyclerViewAdapterSearchContacts);

        mRecyclerViewAdapterSearchContacts.setContactSelectedListener(utilisateur -> {
            wsRequestForUserDetails(mContext, mToken, utilisateur.getIdUtilisateur());
        });
        mRecyclerViewAdapterSearchContacts.setButtonContactSelectedListener(utilisateur -> {
            wsRequestToAddOrRemoveUser(mContext, mToken, utilisateur);
        });
    }

    /**
     * The fetched user is stored as MainController's selected profile user before ProfileActivity
     * is started, so it is in place when that activity opens.
     */
    private void wsRequestForUserDetails(Context context, String token, int idUser) {
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, idUser, response -> {
            PostUser postUser = response.body();
            Utilisateur utilisateur = postUser.getUtilisateur();
            mMainController.setSelectedProfileUser(utilisateur);

            startActivity(new Intent(mContext, ProfileActivity.class));
        });
    }

    private void wsRequestToAddOrRemoveUser(Context context, String token, Utilisateur utilisateur) {
        WebServiceController.getInstance().sendPostRequestToAddOrRemoveUser(context, token, utilisateur.getIdUtilisateur(), response -> {
            PostUser_ManageContact postUser_manageContact = response.body();
            int serverResponse = postUser_manageContact.getServerResponse();
            // Only 200, 201 and 202 change a list. 203 only shows a toast, and 404, 403, 500 and
            // 666 only log a string resource. Any other code does nothing here, and the lists are
            // still saved below.
            switch (serverResponse) {
                case 200:
                    // ajoute l'utilisateur à la liste des attentes
                    mAttentesList.add(utilisateur);
                    Toast.makeText(context, R.string.demand_sent_toast, Toast.LENGTH_SHORT).show();
                    break;
                case 201:
                    // ajoute l'utilisateur à la liste amis
                    mAmisList.add(utilisateur);
                    // The index steps back after each removal so the entry that shifts into slot i
                    // is checked too, which removes every entry with that id: ids [4, 7, 7, 9]
                    // with id 7 leave [4, 9].
                    for (int i = 0; i < mDemandesList.size(); i++) {
                        if (mDemandesList.get(i).getIdUtilisateur().equals(utilisateur.getIdUtilisateur())) {
                            mDemandesList.remove(i--);
                        }
                    }
                    Toast.makeText(context, R.string.contact_added, Toast.LENGTH_SHORT).show();
                    break;
                case 202:
                    // supprime l'utilisateur de la liste amis
                    if (mAmisList != null) {
                        for (int i = 0; i < mAmisList.size(); i++) {
                            if (mAmisList.get(i).getIdUtilisateur().equals(utilisateur.getIdUtilisateur())) {
                                mAmisList.remove(i--);
                            }
                        }
                    }
                    Toast.makeText(context, R.string.contact_removed, Toast.LENGTH_SHORT).show();
                    break;
                case 203:
                    Toast.makeText(context, R.string.demande_already_sent, Toast.LENGTH_SHORT).show();
                    break;
                case 404:
                    Log.d(TAG, getString(R.string.user_not_found));
                    break;
                case 403:
                    Log.d(TAG, getString(R.string.id_contact_missing));
                    break;
                case 500:
                    Log.d(TAG, getString(R.string.method_post_necessary));
                    break;
                case 666:
                    Log.d(TAG, getString(R.string.token_error));
                    break;
            }

            // All three lists are saved back whatever code came back, even when nothing changed.
            mMainController.setUserFriendsList(context, mAmisList);
            mMainController.setUserAttentesList(context, mAttentesList);
            mMainController.setUserDemandesList(context, mDemandesList);

            // The current adapter is notified, then updateView replaces it with a new one built on
            // the same mUsersList.
            mRecyclerViewAdapterSearchContacts.notifyDataSetChanged();
            updateView(mUsersList);
        });
    }

    /**
     * One request goes out per text change, so typing "abc" sends searches for "a", "ab" and
     * "abc". Replies may arrive in any order, and only replies whose text still matches the field
     * are shown.
     */
    private void wsRequestToSearchContacts(Context context, String token, String searchInput) {
        WebServiceController.getInstance().sendPostRequestForNewUsersSearch(context, token, searchInput, response -> {
            // A reply for a text that has changed since is dropped: the search for the current
            // text may have answered first.
            if (!searchInput.equals(((TextView) findViewById(R.id.autoCompleteTextView)).getText().toString())) {
                return;
            }
            PostUser_SearchContacts postUser_searchContacts = response.body();
            // The reply's list object becomes mUsersList, so the previous adapter keeps the old
            // list and updateView must build a new adapter to show the new one.
            mUsersList = postUser_searchContacts.getUsers();

            mRecyclerViewAdapterSearchContacts.notifyDataSetChanged();
            updateView(mUsersList);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search);

        mContext = this;
        mMainController = MainController.getInstance();
        // Read once here and passed to every request this screen sends.
        mToken = mMainController.getToken(mContext);

        if (mMainController.getUserFriendsList(mContext) != null) {
            mAmisList = mMainController.getUserFriendsList(mContext);
        }
        if (mMainController.getUserAttentesList(mContext) != null) {
            mAttentesList = mMainController.getUserAttentesList(mContext);
        }
        if (mMainController.getUserDemandesList(mContext) != null) {
            mDemandesList = mMainController.getUserDemandesList(mContext);
        }

        Toolbar toolbar = findViewById(R.id.toolbarSearchContactsActivity);
        // R.drawable.delete_post_3x, tinted with colorPrimary, is used as the Up indicator. The
        // action bar can be null, hence the check before using it.
        Drawable upArrow = getResources().getDrawable(R.drawable.delete_post_3x);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.contacts_search));

        TextView textViewSearchContacts = findViewById(R.id.textViewSearchContacts);
        TextView textViewClearSearch = findViewById(R.id.textViewClearSearch);
        mRecyclerViewSearchContactsResults = findViewById(R.id.recyclerViewSearchContactsResults);
        // Runs before any search can start so that an adapter exists; a search reply calls
        // notifyDataSetChanged on it and would otherwise find none.
        updateView(mUsersList);
        AutoCompleteTextView autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the prompt view and hides the results without sending a
                // request. Any other text, spaces included, sends a search for the whole current
                // text.
                if (s.length() == 0) {
                    textViewSearchContacts.setVisibility(View.VISIBLE);
                    mRecyclerViewSearchContactsResults.setVisibility(View.GONE);
                } else {
                    textViewSearchContacts.setVisibility(View.GONE);
                    mRecyclerViewSearchContactsResults.setVisibility(View.VISIBLE);

                    wsRequestToSearchContacts(mContext, mToken, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textViewClearSearch.setOnClickListener(view -> {
            textViewSearchContacts.setVisibility(View.VISIBLE);
            mRecyclerViewSearchContactsResults.setVisibility(View.GONE);
            // Passing false sets the text without running the autocomplete filter. onTextChanged
            // still fires with length 0 and repeats the visibility change above.
            autoCompleteTextView.setText("", false);
            // Empties mUsersList in place. Every updateView call receives mUsersList, so this is
            // the list the current adapter holds.
            mUsersList.clear();

            Utils.hideSoftKeyboard(this, view);
        });
        autoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            Utils.hideSoftKeyboard(this, v);
            // Returning false lets the default editor action run after the keyboard is hidden.
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
