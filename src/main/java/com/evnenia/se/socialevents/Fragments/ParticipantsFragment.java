/*
 * Shows the participants of the private event currently selected in PlacesController, split into a
 * contacts section and an others section. onCreateView reads the participants and the current
 * user's friend list from the singleton controllers, so both must already be set before this view
 * is built. Each participant is compared by id against the friend list, and each non-empty group
 * becomes a section handed to the adapter. Tapping a participant requests that user's details from
 * the web service, stores them in MainController as the selected profile and opens
 * ProfileActivity.
 */
package com.evnenia.se.socialevents.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Adapters.RecyclerViewPrivateEventsAdapter_ParticipantsSections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Participant;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_Participants;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsFragment extends Fragment {

    private MainController mMainController;
    private String mToken;

    /**
     * Passed to the adapter in onCreateView and then filled there with at most two sections,
     * contacts first.
     */
    private ArrayList<RecyclerViewSection_Participants> mRecyclerViewSectionArrayList = new ArrayList<>();

    public ParticipantsFragment() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        final View view = layoutInflater.inflate(R.layout.fragment_participants, viewGroup, false);

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.participants));
        }

        final List<Participant> participantList = PlacesController.getInstance().getSelectedPrivateEvent().getParticipants();

        mMainController = MainController.getInstance();
        mToken = mMainController.getToken(getActivity());
        Utilisateur currentUser = mMainController.getSelectedUser();
        List<Utilisateur> friendsList = currentUser.getAmis();

        // Liste de participants

        RecyclerView recyclerViewPrivateEventParticipants = view.findViewById(R.id.recyclerViewPrivateEventParticipants);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerViewPrivateEventParticipants.setLayoutManager(layoutManager);
        recyclerViewPrivateEventParticipants.setHasFixedSize(true);
        recyclerViewPrivateEventParticipants.setItemAnimator(new DefaultItemAnimator());

        RecyclerViewPrivateEventsAdapter_ParticipantsSections participantsSections = new RecyclerViewPrivateEventsAdapter_ParticipantsSections(FacebookSdk.getApplicationContext(), mRecyclerViewSectionArrayList);
        recyclerViewPrivateEventParticipants.setAdapter(participantsSections);

        List<Utilisateur> mContacts = new ArrayList<>();
        List<Utilisateur> mNotContacts = new ArrayList<>();

        // Sorts each participant into one group; the current user lands in contacts even though
        // they are not in their own friend list. Example: friends with ids 5 and 8, current user
        // 3, participants 3, 5 and 9 give contacts [3, 5] and others [9].
        for (int i = 0; i < participantList.size(); i++) {
            Utilisateur utilisateur = participantList.get(i).getUtilisateur();

            boolean isFriend = false;

            // Scans the whole friend list with no early exit, so duplicate friend entries still
            // yield a single true.
            for (int y = 0; y < friendsList.size(); y++) {
                Utilisateur utilisateurFriend = friendsList.get(y);

                // Ids are compared with equals because they are objects, where == would compare
                // references rather than values.
                if (utilisateur.getIdUtilisateur().equals(utilisateurFriend.getIdUtilisateur())) {
                    isFriend = true;
                }
            }

            if (!isFriend && !utilisateur.getIdUtilisateur().equals(currentUser.getIdUtilisateur())) {
                mNotContacts.add(utilisateur);
            } else {
                mContacts.add(utilisateur);
            }
        }

        // Empty groups get no section, so no header is shown without rows under it.
        if (!mContacts.isEmpty()) {
            Utils.filterUsersListByName(mContacts);
            mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Contacts", mContacts));
        }

        if (!mNotContacts.isEmpty()) {
            Utils.filterUsersListByName(mNotContacts);
            mRecyclerViewSectionArrayList.add(new RecyclerViewSection_Participants("Autres participants", mNotContacts));
        }

        // Listeners

        participantsSections.setItemSelectedListener(utilisateur -> {
            wsRequestForUserDetails(getActivity(),mToken, utilisateur.getIdUtilisateur());
        });

        return view;
    }

    private void wsRequestForUserDetails(Context context, String token, int idUser) {
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, idUser, response -> {
            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }
            Utilisateur utilisateur = response.body().getUtilisateur();
            // The chosen user reaches ProfileActivity through MainController rather than through
            // intent extras.
            mMainController.setSelectedProfileUser(utilisateur);
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            startActivity(intent);
        });
    }
}
