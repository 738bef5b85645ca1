/*
 * Lets the user pick friends to start a new conversation. onCreate fetches the friend list from
 * the shared MainController and passes it through Utils.filterUsersListByName. It then shows that
 * list as one section in a vertical list. Tapping a contact there toggles it in mAmisSelectedList,
 * which feeds a five-column grid of chosen contacts. checkView swaps that grid for a hint text
 * whenever the selection is empty. The Up button goes back, and the menu action's custom view
 * routes its clicks into onOptionsItemSelected.
 */
package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_ConversationsContactsList;
import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_ConversationsContactsSections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_Participants;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity_NewConversation extends AppCompatActivity {

    private Context mContext;
    private MainController mMainController;
    private TextView mTextViewChooseContacts;
    private RecyclerView mRecyclerViewConversationContactsSelected;

    /**
     * Sections for the contacts list, filled at most once in onCreate after the sections adapter
     * has been built over this list.
     */
    private ArrayList<RecyclerViewSection_Participants> mRecyclerViewSectionArrayList = new ArrayList<>();
    private RecyclerViewAdapter_ConversationsContactsSections mRecyclerViewAdapter_ConversationsContactsSections;
    private RecyclerViewAdapter_ConversationsContactsList mRecyclerViewAdapter_ConversationsContactsList;

    /**
     * Must be non-null, because onCreate calls isEmpty on it directly.
     */
    private List<Utilisateur> mAmisList;
    /**
     * Holds each chosen participant at most once, since the listener adds only what is not already
     * contained.
     */
    private List<Utilisateur> mAmisSelectedList;

    /*
     *
     * CHECKVIEW METHOD
     *
     */
    private void checkView(List<Utilisateur> mList) {
        // Called after every toggle, so removing the last selected contact brings the hint back
        // and hides the grid.
        if (mList.isEmpty()) {
            mTextViewChooseContacts.setVisibility(View.VISIBLE);
            mRecyclerViewConversationContactsSelected.setVisibility(View.GONE);
        } else {
            mTextViewChooseContacts.setVisibility(View.GONE);
            mRecyclerViewConversationContactsSelected.setVisibility(View.VISIBLE);
        }
    }

    /*
     *
     * ON CREATE
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_new_conversation);
        mContext = this;
        mMainController = MainController.getInstance();
        mAmisList = mMainController.getUserFriendsList(mContext);
        mAmisSelectedList = new ArrayList<>();

        /* TOOLBAR */
        Toolbar _toolbar = (Toolbar) findViewById(R.id.toolbarNewConversationActivity);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints only the arrow's opaque pixels, so the icon keeps its shape in the
        // primary colour.
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(_toolbar);
        // getSupportActionBar can return null, so the Up arrow is configured only when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        setTitle(getString(R.string.new_conversation));

        /* FINDVIEWBYID */
        mTextViewChooseContacts = (TextView) findViewById(R.id.textViewChooseContacts);
        mRecyclerViewConversationContactsSelected = (RecyclerView) findViewById(R.id.recyclerViewConversationContactsSelected);

        /* SELECTED CONTACTS */
        mTextViewChooseContacts.setVisibility(View.VISIBLE);
        mRecyclerViewConversationContactsSelected.setVisibility(View.GONE);

        mRecyclerViewAdapter_ConversationsContactsList = new RecyclerViewAdapter_ConversationsContactsList(getApplicationContext(), mAmisSelectedList);
        // Five selected contacts per row.
        GridLayoutManager _gridLayoutManager = new GridLayoutManager(mContext, 5);
        mRecyclerViewConversationContactsSelected.setLayoutManager(_gridLayoutManager);
        mRecyclerViewConversationContactsSelected.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewConversationContactsSelected.setAdapter(mRecyclerViewAdapter_ConversationsContactsList);

        /* USERS LIST */
        mRecyclerViewAdapter_ConversationsContactsSections = new RecyclerViewAdapter_ConversationsContactsSections(mContext, mRecyclerViewSectionArrayList);
        RecyclerView _recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMyConversationContacts);
        LinearLayoutManager _linearLayoutManager = new LinearLayoutManager(mContext);
        _recyclerView.setLayoutManager(_linearLayoutManager);
        // Declares that the list's own size does not depend on its adapter contents, which lets
        // RecyclerView skip some relayouts.
        _recyclerView.setHasFixedSize(true);
        _recyclerView.setItemAnimator(new DefaultItemAnimator());
        _recyclerView.setAdapter(mRecyclerViewAdapter_ConversationsContactsSections);

        // Toggles the tapped contact. For example, tapping A gives [A], and tapping A again gives
        // [] so checkView shows the hint. contains and remove rely on Utilisateur's equals.
        mRecyclerViewAdapter_ConversationsContactsSections.setContactSelectedListener(participant -> {
            mTextViewChooseContacts.setVisibility(View.GONE);
            mRecyclerViewConversationContactsSelected.setVisibility(View.VISIBLE);

            if (mAmisSelectedList.contains(participant)) {
                mAmisSelectedList.remove(participant);
            } else {
                mAmisSelectedList.add(participant);
            }
            // Refreshes the whole grid rather than one item, because the change may be an
            // insertion or a removal.
            mRecyclerViewAdapter_ConversationsContactsList.notifyDataSetChanged();
            checkView(mAmisSelectedList);
        });

        // With no friends, no section is added and the contacts list stays empty.
        if(!mAmisList.isEmpty()) {
            Utils.filterUsersListByName(mAmisList);
            mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Mes contacts", mAmisList));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_conversation_activity, menu);

        MenuItem _newConversationItem = menu.findItem(R.id.menu_new_conversation);
        View _actionView = _newConversationItem.getActionView();
        // A menu item with a custom action view does not reach onOptionsItemSelected on its own,
        // so the click is forwarded by hand.
        _actionView.setOnClickListener(v -> onOptionsItemSelected(_newConversationItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // Respond to the action bar's Up/Home button
                // Up behaves exactly like the system back button.
                onBackPressed();
                return true;
            case R.id.menu_new_conversation: {
                Toast.makeText(this, "TODO", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        // Any other item id goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
