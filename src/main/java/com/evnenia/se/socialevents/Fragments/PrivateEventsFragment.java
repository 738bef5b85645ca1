/*
 * Lists the user's private events in an in-progress and a finished section, and lets the user join
 * one by typing a code or leave one by swiping it. onCreateView hides both layouts and sends the
 * first request; every list reply goes through updatePrivateEventsList, which rebuilds
 * mPrivateEventsList and the section list shared with the adapter, then shows either the
 * empty-state layout or the list. A successful join adds the returned event locally, while a quit
 * re-fetches the whole list from the server. Selecting an event stores it in PlacesController
 * before LoadingActivity starts.
 */
package com.evnenia.se.socialevents.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.LoadingActivity;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Adapters.RecyclerViewPrivateEventsAdapter_Sections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_PrivateEvents;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.facebook.FacebookSdk;
import com.mukesh.OtpView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateEventsFragment extends Fragment {

    private String TAG = Utils.getTAG(this);

    /**
     * Once a reply has been handled exactly one of these two layouts is visible, chosen by whether
     * the event list is empty.
     */
    private LinearLayout mLinearLayoutNoPrivateEvents;
    private LinearLayout mLinearLayoutPrivateEvents;

    /**
     * Holds the events from the last update; joining checks it for duplicates and builds the new
     * list from it.
     */
    private List<EvenementPrive> mPrivateEventsList = new ArrayList<>();
    private String mToken;

    /**
     * Holds the most recently opened code dialog; its close and validate listeners dismiss through
     * this field.
     */
    private AlertDialog mAlertDialogCode;

    private RecyclerViewPrivateEventsAdapter_Sections mRecyclerViewPrivateEventsAdapterSections;

    /**
     * Shared with the adapter and rebuilt in place by updatePrivateEventsList, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RecyclerViewSection_PrivateEvents> recyclerViewSectionPrivateEventsArrayList = new ArrayList<>();

    public PrivateEventsFragment() {}

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final View view = layoutInflater.inflate(R.layout.fragment_private_events, viewGroup, false);

        setHasOptionsMenu(true);

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.private_events));
        }

        mToken = MainController.getInstance().getToken(getActivity());

        PlacesController.getInstance().resetDatas();

        // Linear Layouts

        mLinearLayoutNoPrivateEvents = view.findViewById(R.id.linearLayoutNoPrivateEvents);
        // Both layouts start hidden so neither the empty message nor an empty list shows before
        // the first reply decides.
        mLinearLayoutNoPrivateEvents.setVisibility(View.GONE);
        mLinearLayoutPrivateEvents = view.findViewById(R.id.linearLayoutPrivateEvents);
        mLinearLayoutPrivateEvents.setVisibility(View.GONE);

        // The reply is handled by updatePrivateEventsList, which uses the adapter assigned further
        // down, so this relies on the reply arriving after onCreateView has returned.
        wsRequestForPrivateEvents(getActivity(), mToken);

        // Listeners

        final Button buttonWriteCode = view.findViewById(R.id.buttonWriteCode);
        buttonWriteCode.setOnClickListener(v -> getAlertDialogCode(getActivity()));
        final Button buttonEnterCode = view.findViewById(R.id.buttonEnterCode);
        buttonEnterCode.setOnClickListener(v -> getAlertDialogCode(getActivity()));

        // Swipe Refresh Layout

        final SwipeRefreshLayout swipeRefreshLayoutPrivateEvents = view.findViewById(R.id.swipeRefreshLayoutPrivateEvents);
        swipeRefreshLayoutPrivateEvents.setEnabled(true);
        // The spinner is stopped right away instead of when the reply arrives, and the list is
        // emptied before the new request goes out.
        swipeRefreshLayoutPrivateEvents.setOnRefreshListener(() -> {
            mPrivateEventsList.clear();
            wsRequestForPrivateEvents(getActivity(), mToken);
            swipeRefreshLayoutPrivateEvents.setRefreshing(false);
        });

        // Liste d'évènements privés

        mRecyclerViewPrivateEventsAdapterSections = new RecyclerViewPrivateEventsAdapter_Sections(FacebookSdk.getApplicationContext(), recyclerViewSectionPrivateEventsArrayList);
        RecyclerView.LayoutManager layoutManagerPrivateEvents = new LinearLayoutManager(FacebookSdk.getApplicationContext());

        RecyclerView recyclerViewPrivateEvents = view.findViewById(R.id.recyclerViewPrivateEvents);
        recyclerViewPrivateEvents.setLayoutManager(layoutManagerPrivateEvents);
        recyclerViewPrivateEvents.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPrivateEvents.setAdapter(mRecyclerViewPrivateEventsAdapterSections);

        // Listeners

        mRecyclerViewPrivateEventsAdapterSections.setItemSelectedListener(privateEvent -> {
            PlacesController.getInstance().setSelectedPrivateEvent(privateEvent);
            Log.d(TAG, "Id PrivateEvent : " + privateEvent.getIdEvenementPrive());
            Intent mIntentLoadingActivity = new Intent(getActivity(), LoadingActivity.class);
            startActivity(mIntentLoadingActivity);
        });

        // A swipe asks the server to remove the user from the event; the row is not removed
        // locally, and the list is re-fetched once the server answers.
        mRecyclerViewPrivateEventsAdapterSections.setItemSwipedListener(privateEvent -> wsRequestForPrivateEventQuit(getActivity(), mToken, privateEvent.getIdEvenementPrive()));

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_private_events, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

        // An item with its own action view does not route clicks to onOptionsItemSelected by
        // itself, so the click is forwarded by hand to reach the write-code case.
        final MenuItem mItemWriteCode = menu.findItem(R.id.menu_private_events_write_code);
        mItemWriteCode.getActionView().setOnClickListener(v -> onOptionsItemSelected(mItemWriteCode));
    }

    /**
     * Builds a new dialog on every call, overwriting mAlertDialogCode, with a transparent window
     * background so the inflated layout defines the visible shape.
     */
    @SuppressLint("InflateParams")
    private void getAlertDialogCode(Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.item_alert_dialog_private_event_code, null);

        TextView textViewValidateCode = view.findViewById(R.id.textViewValidateCode);
        ImageView imageViewQuitAlertDialog = view.findViewById(R.id.imageViewQuitAlertDialog);

        final OtpView otpViewCodeInput = view.findViewById(R.id.otpViewCodeInput);

        builder.setView(view);
        mAlertDialogCode = builder.create();
        mAlertDialogCode.show();

        if (mAlertDialogCode.getWindow() != null) {
            mAlertDialogCode.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

        // Listeners

        imageViewQuitAlertDialog.setOnClickListener(view1 -> mAlertDialogCode.dismiss());

        textViewValidateCode.setOnClickListener(view1 -> {
            // The code is sent exactly as typed, with no length check, and the dialog closes
            // before the reply comes back.
            wsRequestForPrivateEventParticipation(getActivity(), mToken, otpViewCodeInput.getOTP());
            mAlertDialogCode.dismiss();
            if (getActivity() != null) {
                Utils.hideSoftKeyboard(getActivity());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_private_events_write_code:

                if (getActivity() == null) {
                    return super.onOptionsItemSelected(item);
                }

                // Assumes the host is MainActivity and closes its drawer so the dialog is not
                // shown behind it.
                if (((MainActivity) getActivity()).checkIfDrawerIsOpen()) {
                    ((MainActivity) getActivity()).closeDrawerIfOpen();
                }

                getAlertDialogCode(getActivity());

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the list and its sections from scratch; a null argument leaves both empty and shows
     * the empty-state layout. Example: A running from 100, B running from 50, C finished from 10,
     * D finished from 30 give "En cours" [B, A] and "Terminés" [D, C].
     */
    private void updatePrivateEventsList(List<EvenementPrive> evenementPriveList) {

        mPrivateEventsList.clear();
        recyclerViewSectionPrivateEventsArrayList.clear();

        if (evenementPriveList != null) {

            mPrivateEventsList.addAll(evenementPriveList);

            List<EvenementPrive> mPrivateEventsInProgressList = new ArrayList<>();
            List<EvenementPrive> mPrivateEventsFinishedList = new ArrayList<>();

            for (int i = 0; i < mPrivateEventsList.size(); i++) {
                EvenementPrive privateEvent = mPrivateEventsList.get(i);

                if (privateEvent.getTerminated()) {
                    mPrivateEventsFinishedList.add(privateEvent);
                } else {
                    mPrivateEventsInProgressList.add(privateEvent);
                }
            }

            if (!mPrivateEventsInProgressList.isEmpty()) {
                recyclerViewSectionPrivateEventsArrayList.add(new RecyclerViewSection_PrivateEvents("En cours", mPrivateEventsInProgressList));

                // Sorts the same list object handed to the section, in ascending order of
                // getDateDebut.
                Collections.sort(mPrivateEventsInProgressList, (o1, o2) -> {
                    long dateStart1 = o1.getDateDebut();
                    long dateStart2 = o2.getDateDebut();

                    return Long.compare(dateStart1, dateStart2);
                });
            }

            if (!mPrivateEventsFinishedList.isEmpty()) {
                recyclerViewSectionPrivateEventsArrayList.add(new RecyclerViewSection_PrivateEvents("Terminés", mPrivateEventsFinishedList));

                // The operands are swapped relative to the in-progress comparator, so finished
                // events sort by descending start date, newest first.
                Collections.sort(mPrivateEventsFinishedList, (o1, o2) -> {
                    long dateStart1 = o2.getDateDebut();
                    long dateStart2 = o1.getDateDebut();

                    return Long.compare(dateStart1, dateStart2);
                });
            }
        }

        // Called after both sections are rebuilt so the adapter redraws once with the new data.
        mRecyclerViewPrivateEventsAdapterSections.notifyDataSetChanged();

        if (mPrivateEventsList.isEmpty()) {
            mLinearLayoutNoPrivateEvents.setVisibility(View.VISIBLE);
            mLinearLayoutPrivateEvents.setVisibility(View.GONE);
        } else {
            mLinearLayoutNoPrivateEvents.setVisibility(View.GONE);
            mLinearLayoutPrivateEvents.setVisibility(View.VISIBLE);
        }
    }

    /************** WEBSERVICE *****************/

    private void wsRequestForPrivateEventParticipation(Context context, String token, String code){
        WebServiceController.getInstance().sendPostRequestForPrivateEventParticipation(context, token, code, response -> {
            // Server codes other than 200 and 405 produce no visible reaction.
            if (response.body().getServerResponse().equals(200)) {
                EvenementPrive evenementPriveAdd = response.body().getEvenementPrive();
                // Works on a copy because updatePrivateEventsList clears mPrivateEventsList before
                // copying its argument; passing the field itself would leave the list empty.
                List<EvenementPrive> evenementPriveList = new ArrayList<>(mPrivateEventsList);

                // Events are matched by id; an event the user already has shows a toast and leaves
                // the list unchanged.
                if (!mPrivateEventsList.isEmpty()) {
                    boolean found = false;

                    for (int i = 0; i < mPrivateEventsList.size(); i++) {
                        if (mPrivateEventsList.get(i).getIdEvenementPrive().equals(evenementPriveAdd.getIdEvenementPrive())) {
                            found = true;
                        }
                    }

                    if (found) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), R.string.already_participating, Toast.LENGTH_SHORT).show();
                    } else {
                        evenementPriveList.add(evenementPriveAdd);
                        updatePrivateEventsList(evenementPriveList);
                    }
                } else {
                    evenementPriveList.add(evenementPriveAdd);
                    updatePrivateEventsList(evenementPriveList);
                }
            }

            if (response.body().getServerResponse().equals(405)) {
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.error_wrong_code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void wsRequestForPrivateEventQuit(Context context, String token, int idPrivateEvent){
        // The body of the quit reply is not read; any reply triggers a full reload of the list.
        WebServiceController.getInstance().sendPostRequestToQuitPrivateEvent(context, token, idPrivateEvent, response -> wsRequestForPrivateEvents(getActivity(), mToken));
    }

    private void wsRequestForPrivateEvents(Context context, String token){
        // A null event list in the reply is handled by the null check in updatePrivateEventsList
        // and shows the empty state.
        WebServiceController.getInstance().sendPostRequestForPrivateEvents(context, token, response -> updatePrivateEventsList(response.body().getEvenementsPrives()));
    }
}
