/*
 * Lists the selected user's conversations, newest first, under one section, or shows an
 * empty-state layout when the user had none at creation. Buttons open the contact search and
 * new-conversation screens, and the toolbar search item also opens contact search. Tapping a
 * conversation stores it as selected before opening it. A swipe refresh fetches the user's details
 * again and replaces the list's contents in place, keeping the same list object that was handed to
 * the section.
 */
package com.evnenia.se.socialevents.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evnenia.se.socialevents.Activities.ChatActivity_Conversation;
import com.evnenia.se.socialevents.Activities.ChatActivity_NewConversation;
import com.evnenia.se.socialevents.Activities.ContactsActivity_Search;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_ConversationsSections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Conversation;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_Conversations;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatFragment extends Fragment {

  /**
   * The user's own conversation list object. Refresh and sorting change it in place rather than
   * replacing it.
   */
  private List<Conversation> mConversationsList;
  private LinearLayout mLinearLayoutNoConversations;
  private LinearLayout mLinearLayoutConversations;

  private MainController mMainController;
  private Utilisateur mUser;
  /**
   * Sections shown by the adapter. It holds one section, which is added after the adapter is
   * attached.
   */
  private ArrayList<RecyclerViewSection_Conversations> recyclerViewSectionConversationsArrayList = new ArrayList<>();
  private RecyclerViewAdapter_ConversationsSections mRecyclerViewAdapter_ConversationsSections;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_chat, container, false);
    setHasOptionsMenu(true);
    if (getActivity() != null) getActivity().setTitle(getString(R.string.chat));

    mMainController = MainController.getInstance();

    // The user stored as selected in MainController; its conversations feed this screen.
    mUser = mMainController.getSelectedUser();

    // Manage view display
    mLinearLayoutNoConversations = (LinearLayout) view.findViewById(R.id.linearLayoutNoConversations);
    // Both layouts are hidden first, then exactly one of them is shown.
    mLinearLayoutNoConversations.setVisibility(View.GONE);
    mLinearLayoutConversations = (LinearLayout) view.findViewById(R.id.linearLayoutConversations);
    mLinearLayoutConversations.setVisibility(View.GONE);
    mConversationsList = mUser.getConversations();

    // Decided only here. A refresh that brings the first conversation, or empties the list, does
    // not switch layouts.
    if (mConversationsList.isEmpty()) {
      mLinearLayoutNoConversations.setVisibility(View.VISIBLE);
      mLinearLayoutConversations.setVisibility(View.GONE);
    } else {
      mLinearLayoutNoConversations.setVisibility(View.GONE);
      mLinearLayoutConversations.setVisibility(View.VISIBLE);
    }

    // Search for contacts to start a new conversation
    ((Button) view.findViewById(R.id.buttonSearchContacts)).setOnClickListener(currentView -> startActivity(new Intent(getActivity(), ContactsActivity_Search.class)));

    // Create a new conversation
    ((Button) view.findViewById(R.id.buttonNewConversation)).setOnClickListener(currentView -> startActivity(new Intent(getActivity(), ChatActivity_NewConversation.class)));

    // Swipe listener: reloads the conversations list with the user's details
    final SwipeRefreshLayout swipeRefreshLayoutConversations = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutConversations);
    swipeRefreshLayoutConversations.setEnabled(true);
    // If the screen still has an activity when the reply arrives, the conversations are replaced,
    // sorted newest first again, and the adapter is notified.
    swipeRefreshLayoutConversations.setOnRefreshListener(() -> {
      WebServiceController.getInstance().sendPostRequestForUserDetails(getActivity(), mMainController.getToken(getActivity()), mUser.getIdUtilisateur(), response -> {
        if (getActivity() == null) return;
        mConversationsList.clear();
        mConversationsList.addAll(response.body().getUtilisateur().getConversations());
        Collections.sort(mConversationsList, (o1, o2) -> Long.compare(o2.getDateCreation(), o1.getDateCreation()));
        mRecyclerViewAdapter_ConversationsSections.notifyDataSetChanged();
      });
      // Runs right after the request is sent, so the spinner stops without waiting for the reply.
      swipeRefreshLayoutConversations.setRefreshing(false);
    });

    // Built over the section list while it is still empty; the section is added further down.
    mRecyclerViewAdapter_ConversationsSections = new RecyclerViewAdapter_ConversationsSections(getActivity(), recyclerViewSectionConversationsArrayList);
    LinearLayoutManager linearLayoutManager_VerticalLayout = new LinearLayoutManager(getActivity());
    RecyclerView recyclerViewConversations = (RecyclerView) view.findViewById(R.id.recyclerViewConversations);
    recyclerViewConversations.setLayoutManager(linearLayoutManager_VerticalLayout);
    recyclerViewConversations.setItemAnimator(new DefaultItemAnimator());
    recyclerViewConversations.setAdapter(mRecyclerViewAdapter_ConversationsSections);
    // The tapped conversation is stored in MainController before the conversation screen opens.
    mRecyclerViewAdapter_ConversationsSections.setItemSelectedListener((Conversation item) -> {
      mMainController.setSelectedConversation(item);
      startActivity(new Intent(getActivity(), ChatActivity_Conversation.class));
    });
    // Swiping a conversation does nothing.
    mRecyclerViewAdapter_ConversationsSections.setItemSwipedListener(conversation -> { });

    // The section is given mConversationsList itself, which is sorted right after.
    recyclerViewSectionConversationsArrayList.add(new RecyclerViewSection_Conversations("Mes conversations", mConversationsList));

    // Order the conversations by creation date, newest first
    Collections.sort(mConversationsList, (o1, o2) -> {
      long t1 = o1.getDateCreation();
      long t2 = o2.getDateCreation();
      // Larger creation values come first: 300, 100, 200 become 300, 200, 100. Equal values keep
      // their order, because Collections.sort is stable.
      return (t2 < t1 ? -1 : (t2 == t1 ? 0 : 1));
    });

    return view;
  } // onCreateView

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    inflater.inflate(R.menu.menu_find_events, menu);
    super.onCreateOptionsMenu(menu, inflater);

    // Set listener for the Materials Icons
    final MenuItem item = menu.findItem(R.id.menu_find_events_search);
    // Forwards clicks on the custom action view, which would not reach onOptionsItemSelected on
    // their own.
    item.getActionView().setOnClickListener(v -> onOptionsItemSelected(item));

  } // onCreateOptionsMenu

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

      case R.id.menu_find_events_search:
        if (getActivity() != null) {
          // Assumes the host is MainActivity. An open drawer is closed before contact search
          // opens, and with no activity the call falls back to super.
          if (((MainActivity) getActivity()).checkIfDrawerIsOpen()) ((MainActivity) getActivity()).closeDrawerIfOpen();
          startActivity(new Intent(getActivity(), ContactsActivity_Search.class));
          return true;
        } else return super.onOptionsItemSelected(item);

      default:
        return super.onOptionsItemSelected(item);
    }
  }

} // class ChatFragment
