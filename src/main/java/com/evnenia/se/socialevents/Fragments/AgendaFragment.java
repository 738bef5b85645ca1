/*
 * Shows a week-mode calendar that starts today, above a list of the events that begin on the
 * selected day. On creation it reads the user's saved place categories and position and asks the
 * web service for places around that position. It then flattens every place's events into one
 * list, links each event back to its place, stores any answer the user already gave, marks event
 * days on the calendar and selects today. Picking a day, or the toolbar's today item, rebuilds the
 * list for that day. Tapping a row chains an event request and a place request before opening the
 * events screen, and a row's options button opens a dialog that records an ok, maybe or no answer
 * and adjusts the stored counts.
 */
package com.evnenia.se.socialevents.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.EventsActivity;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Adapters.RecyclerViewAgendaEventsAdapter;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Evenement;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.EventDecorator;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostPlace_Details;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class AgendaFragment extends Fragment implements OnDateSelectedListener, OnMonthChangedListener {

  /**
   * Log tag taken from this instance; the participation reply is logged under it.
   */
  private String TAG = Utils.getTAG(this);

  private MaterialCalendarView mMaterialCalendarView;
  private RecyclerView mRecyclerViewAgendaEvents;

  /**
   * Today's date, captured once in onCreateView. It is the calendar's earliest selectable day, and
   * it is the day that the today action and each places response jump to.
   */
  private Date mToday;

  /**
   * Every event of every returned place. It is sorted by start time once loaded and is filled
   * again by each places response.
   */
  private List<Evenement> mEventsList = new ArrayList<>();
  /**
   * Events of the day last chosen, built by filterEvents. Each selection builds a fresh list, so
   * sorting it never reorders mEventsList.
   */
  private List<Evenement> mEventsFilteredList = new ArrayList<>();
  /**
   * Grows with each loaded event date and is handed whole to every EventDecorator. Each places
   * response starts it again.
   */
  private List<CalendarDay> mDecoratedDatesList = new ArrayList<>();

  private MainController mMainController;
  /**
   * Adapter currently attached to the list. updateView replaces it on each call, so
   * notifyDataSetChanged on it refreshes only the list it was built with.
   */
  private RecyclerViewAgendaEventsAdapter mRecyclerViewAgendaEventsAdapter;

  /**
   * Session token read once in onCreateView and sent with every web service request made here.
   */
  private String mToken;

  /** ****************************************************************
   * Initiate the view
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_agenda, container, false);
    // Needed so that onCreateOptionsMenu is called and the today action appears.
    setHasOptionsMenu(true);

    // Init controller
    mMainController = MainController.getInstance();
    mToken = mMainController.getToken(getActivity());

    // Set activity title
    if (getActivity() != null) getActivity().setTitle(getString(R.string.agenda));

    // Get events
    getEvents();

    // Init calendar
    mToday = CalendarDay.today().getDate();
    // The places request was sent just above, before the calendar and the list view are assigned
    // here, and its handler uses both of them.
    mMaterialCalendarView = (MaterialCalendarView) view.findViewById(R.id.materialCalendarView);
    // Weeks start on Monday and only one week row is shown. Days before mToday cannot be selected.
    mMaterialCalendarView.state().edit()
      .setFirstDayOfWeek(Calendar.MONDAY)
      .setMinimumDate(CalendarDay.from(mToday))
      .setCalendarDisplayMode(CalendarMode.WEEKS)
      .commit();
    // Date selections refilter the list; month changes are received but ignored.
    mMaterialCalendarView.setOnDateChangedListener(this);
    mMaterialCalendarView.setOnMonthChangedListener(this);

    mRecyclerViewAgendaEvents = (RecyclerView) view.findViewById(R.id.recyclerViewAgendaEvents);
    // Until a day is selected, the adapter is bound to the full event list.
    updateView(mEventsList);

    return view;
  } // onCreateView

  /** ****************************************************************
   * Create options menu
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    inflater.inflate(R.menu.menu_agenda_events, menu);
    super.onCreateOptionsMenu(menu, inflater);

    // Set listener for the Materials Icons
    final MenuItem item = menu.findItem(R.id.menu_agenda_events_today);
    // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so this
    // forwards them with the same item.
    item.getActionView().setOnClickListener(view -> onOptionsItemSelected(item));

  } // onCreateOptionsMenu

  /** ****************************************************************
   * Manage selected events options menu
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {

      case R.id.menu_agenda_events_today:
        // The host is expected to be either MainActivity or PostsActivity_Main. In both cases an
        // open drawer is closed before the view jumps to today.
        if (getActivity() instanceof MainActivity) {
          if (((MainActivity) getActivity()).checkIfDrawerIsOpen()) ((MainActivity) getActivity()).closeDrawerIfOpen();
        }
        else if (getActivity() != null) {
          if (((PostsActivity_Main) getActivity()).checkIfDrawerIsOpen()) ((PostsActivity_Main) getActivity()).closeDrawerIfOpen();
        }
        getTodayEvents();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }

  } // onOptionsItemSelected

  /**
   * Categories are saved as a JSON array of integers, and an empty string leaves the list empty.
   * The request also carries the saved latitude and longitude, a radius of 15 passed as text, and
   * the token.
   */
  private void getEvents() {

    // Get user places from preferences
    List<Integer> categoriesList = new ArrayList<>();
    Gson gson = new Gson();
    String categoriesStrings = mMainController.getCategoriesPlaces(getActivity());
    Type type = new TypeToken<List<Integer>>(){}.getType();
    if (!categoriesStrings.equals("")) categoriesList = gson.fromJson(categoriesStrings, type);

    // WebService request for places
    wsRequestForPlaces(getActivity(), categoriesList, mMainController.getLatitude(getActivity()), mMainController.getLongitude(getActivity()), String.valueOf(15), mToken);

  } // getEvents

  /**
   * Selects today alone, moves the calendar to it and shows today's events. No sort is needed
   * after a load: filterEvents keeps the order of mEventsList, which the places handler sorted by
   * start time.
   */
  private void getTodayEvents() {

    // Update the view (selected events)
    mMaterialCalendarView.clearSelection();
    mMaterialCalendarView.setDateSelected(mToday, true);
    mMaterialCalendarView.setCurrentDate(mToday);
    mEventsFilteredList = filterEvents(mToday);

    updateView(mEventsFilteredList);

  } // getTodayEvents

  /**
   * Builds a new adapter over the given list on each call instead of swapping its data. A row tap
   * starts the event and place request chain, and the options button opens the participation
   * dialog for that row's event.
   */
  private void updateView(List<Evenement> list) {

    // Update recycler view (events list)
    mRecyclerViewAgendaEventsAdapter = new RecyclerViewAgendaEventsAdapter(getActivity(), list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    mRecyclerViewAgendaEvents.setLayoutManager(linearLayoutManager);
    mRecyclerViewAgendaEvents.setItemAnimator(new DefaultItemAnimator());
    mRecyclerViewAgendaEvents.setAdapter(mRecyclerViewAgendaEventsAdapter);
    mRecyclerViewAgendaEventsAdapter.setItemSelectedListener(item -> wsRequestForEventDetails(getActivity(), mToken, item.getIdEvenement()));
    mRecyclerViewAgendaEventsAdapter.setItemOptionsSelectedListener(item -> getAlertDialogParticipation(getActivity(), item));

  } // updateView

  /**
   * Keeps the events whose start falls on the same calendar day as selectedDate, comparing year
   * and day of year in the default time zone, and keeps the order of mEventsList. For example, a
   * selected 5 March matches events starting at 08:00 and at 23:30 that day but not one at 00:10
   * on 6 March. An empty mEventsList gives an empty result.
   */
  private List<Evenement> filterEvents(Date selectedDate) {

    // Filter events for selected date
    List<Evenement> mTmp_EventList = new ArrayList<>();
    for (int i = 0; i < mEventsList.size(); i++) {
      Calendar calendar1 = Calendar.getInstance();
      Calendar calendar2 = Calendar.getInstance();
      calendar1.setTime(selectedDate);
      calendar2.setTime(Utils.timestampGetDate(mEventsList.get(i).getDateDebut()));
      boolean sameDay = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
        calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
      if (sameDay) mTmp_EventList.add(mEventsList.get(i));
    }
    return mTmp_EventList;

  } // filterEvents

  /**
   * Reads the day from the widget rather than from the date argument, filters to it, then sorts
   * that day's events by start time. Starts of 18:00, 09:00 and 12:00 come out as 09:00, 12:00,
   * 18:00.
   */
  @Override
  public void onDateSelected(@NonNull MaterialCalendarView widget, @Nullable CalendarDay date, boolean selected) {

    mEventsFilteredList = mEventsList;

    // Filter events for selected date
    mEventsFilteredList = filterEvents(widget.getSelectedDate().getDate());

    // Order the events by hour
    Collections.sort(mEventsFilteredList, (o1, o2) -> {
      long t1 = o1.getDateDebut();
      long t2 = o2.getDateDebut();
      return (t1 < t2 ? -1 : (t1 == t2 ? 0 : 1));
    });

    // Update the view (events list)
    updateView(mEventsFilteredList);

  } // onDateSelected

  /**
   * Paging weeks changes nothing; the list follows only the selected day.
   */
  @Override
  public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) { }

  /** ****************************************************************
   * Get places with their events and update the calendar
   */

  private void wsRequestForPlaces(Context context, List<Integer> categoriesList, String latitute, String longitude, String rayon, String token) {

    // The handler empties mEventsList and the decorated dates before filling them again.
    WebServiceController.getInstance().sendPostRequestForPlaces(context, categoriesList, latitute, longitude, rayon, token, response -> {

      // Get the list of places (with their events)
      List<Lieu> lieuList = response.body().getLieux();

      // When the reply carries no places list, the previous events and marked days are kept and
      // today is not selected again.
      if (lieuList != null) {

        // Both lists are rebuilt from scratch, so repeated replies never duplicate events or
        // dates.
        mEventsList.clear();
        mDecoratedDatesList.clear();

        // Get all of events in one list
        for (int h = 0; h < lieuList.size(); h++) {
          // Events are added in place order; the sort below restores start-time order.
          mEventsList.addAll(lieuList.get(h).getEvenements());

          // For each events of each places, set references of their place
          if (!lieuList.get(h).getEvenements().isEmpty()) {
            for (int i = 0; i < lieuList.get(h).getEvenements().size() ; i++) {
              // Each event keeps a link to the place it came from. The answer is stored per event
              // id only when the reply carries one.
              lieuList.get(h).getEvenements().get(i).setLieu(lieuList.get(h));
              // The user's answer sent with the event is what the row icon and the dialog read.
              if (lieuList.get(h).getEvenements().get(i).getReponse() != null) mMainController.setEventResponse(context, lieuList.get(h).getEvenements().get(i).getIdEvenement(), lieuList.get(h).getEvenements().get(i).getReponse());
            }
          }
        }

        // Decorates dates with an event
        for (int h = 0; h < mEventsList.size(); h++) {
          // filterEvents on an event's own start day always contains at least that event, so every
          // event adds its day here. Two events on one day add that day twice.
          if (!filterEvents(Utils.timestampGetDate(mEventsList.get(h).getDateDebut())).isEmpty()) {
            mDecoratedDatesList.add(CalendarDay.from(Utils.timestampGetDate(mEventsList.get(h).getDateDebut())));
            // A new decorator is added for each event, each given mDecoratedDatesList and the
            // primary colour.
            mMaterialCalendarView.addDecorator(new EventDecorator(context.getResources().getColor(R.color.colorPrimary), mDecoratedDatesList));
          }
        }

        // Order the events by date
        Collections.sort(mEventsList, (o1, o2) -> {
          // Ascending by start time, so each later day filter returns its events already in time
          // order.
          long t1 = o1.getDateDebut();
          long t2 = o2.getDateDebut();
          return (t1 < t2 ? -1 : (t1 == t2 ? 0 : 1));
        });

        // Update the view for new events
        mRecyclerViewAgendaEventsAdapter.notifyDataSetChanged();

        // Update the view for today events
        getTodayEvents();

      } // if (lieuList != null)
    }); // WebServiceController.sendPostRequestForPlaces

  } // wsRequestForPlaces

  /** ****************************************************************
   * Get event details on recycler view item
   */

  private void wsRequestForEventDetails(Context context, String token, int idEvent) {

    // Two requests run in sequence. The event reply becomes the selected event, its place id
    // fetches the place, and only then is EventsActivity started, so both selections are set
    // before it opens.
    WebServiceController.getInstance().sendPostRequestForEventDetails(context, token, idEvent, response -> {
      // The screen may have been left before the reply.
      if (getActivity() == null) return;
      // Get the selected event and definite this one as current
      Evenement event = response.body().getEvenement();
      PlacesController.getInstance().setSelectedEvent(event);
      wsRequestForPlaceDetails(getActivity(), mToken, event.getIdLieu());
    }); // WebServiceController.sendPostRequestForEventDetails

  } // wsRequestForEventDetails

  /** ****************************************************************
   * Update participation status for the selected item
   */

  private void wsRequestForEventParticipation(Context context, String token, int idEvent, int action) {

    // The dialog sends action codes 1 for ok, 2 for maybe and 0 for no. The reply is only logged;
    // the caller updates the local counts and the stored answer without waiting for it.
    WebServiceController.getInstance().sendPostRequestForEventParticipation(context, token, idEvent, action, response -> Log.d(TAG, "Participation Evenement response : " + response.body().getServerResponse()));

  } // wsRequestForEventParticipation

  /** ****************************************************************
   * Get place details for an event
   */

  private void wsRequestForPlaceDetails(Context context, String token, Integer idPlace) {

    WebServiceController.getInstance().sendPostRequestForPlaceDetails(context, token, idPlace, (Response<PostPlace_Details> response) -> {
      // The screen may have been left before the reply.
      if (getActivity() == null) return;
      // Define the place selected
      Lieu place = response.body().getLieu();
      PlacesController.getInstance().setSelectedPlace(place);
      // Start the Activity for the selected place
      startActivity(new Intent(getActivity(), EventsActivity.class));
    }); // WebServiceController.sendPostRequestForPlaceDetails

  } // wsRequestForPlaceDetails

  /** ****************************************************************
   * Show Alert Dialog for participation (on reply options button)
   */
  private void getAlertDialogParticipation(Context context, Evenement event) {

    // Init Alert Dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // Inflated with no parent because the builder puts it into the dialog.
    View view = View.inflate(context, R.layout.item_alert_dialog_event_participation, null);

    builder.setView(view);
    final AlertDialog dialog = builder.create();
    dialog.show();

    // Transparent background
    if(dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));

    TextView textViewOk = (TextView) view.findViewById(R.id.textViewOk);
    ImageView imageViewOk = (ImageView) view.findViewById(R.id.imageViewOk);
    TextView textViewMaybe = (TextView) view.findViewById(R.id.textViewMaybe);
    ImageView imageViewMaybe = (ImageView) view.findViewById(R.id.imageViewMaybe);
    TextView textViewNo = (TextView) view.findViewById(R.id.textViewNo);
    ImageView imageViewNo = (ImageView) view.findViewById(R.id.imageViewNo);

    // Stored answer codes are 0 for no, 1 for ok, 2 for maybe and 3 for no answer yet. The current
    // answer's icon is tinted with the primary colour and the others are cleared. Any other code
    // leaves the icons as inflated.
    switch (mMainController.getEventResponse(getActivity(), event)) {
      case 0: imageViewNo.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP); imageViewOk.clearColorFilter(); imageViewMaybe.clearColorFilter(); break;
      case 1: imageViewOk.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP); imageViewMaybe.clearColorFilter(); imageViewNo.clearColorFilter(); break;
      case 2: imageViewMaybe.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP); imageViewOk.clearColorFilter(); imageViewNo.clearColorFilter(); break;
      case 3: imageViewOk.clearColorFilter(); imageViewMaybe.clearColorFilter(); imageViewNo.clearColorFilter(); break;
    }

    // Moves one count from the previous answer to ok. From maybe, ok rises by one and maybe falls
    // by one; from 3, only ok rises. Choosing ok again changes no count but still sends the
    // request and stores the answer.
    textViewOk.setOnClickListener(v -> {

      switch (mMainController.getEventResponse(getActivity(), event)) {
        case 0:
          // Update Event Ok Count
          mMainController.setEventParticipantsOk(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsOk(getActivity(), event.getIdEvenement()) + 1);
          mMainController.setEventParticipantsNo(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsNo(getActivity(), event.getIdEvenement()) - 1);
          break;
        case 2:
          // Update Event Ok Count
          mMainController.setEventParticipantsOk(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsOk(getActivity(), event.getIdEvenement()) + 1);
          mMainController.setEventParticipantsMaybe(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsMaybe(getActivity(), event.getIdEvenement()) - 1);
          break;
        case 3:
          // Update Event Ok Count
          mMainController.setEventParticipantsOk(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsOk(getActivity(), event.getIdEvenement()) + 1);
          break;
      }

      // WebService request for status
      wsRequestForEventParticipation(getActivity(), mToken, event.getIdEvenement(), 1);

      // Update the event response storage
      mMainController.setEventResponse(getActivity(), event.getIdEvenement(), 1);

      // Update status icon color
      mRecyclerViewAgendaEventsAdapter.notifyDataSetChanged();
      dialog.dismiss();
    });

    // Same bookkeeping for maybe. From ok, ok falls and maybe rises; from no, no falls and maybe
    // rises; from 3, only maybe rises.
    textViewMaybe.setOnClickListener(v -> {

      switch (mMainController.getEventResponse(getActivity(), event)) {
        case 0:
          // Update Event Maybe Count
          mMainController.setEventParticipantsMaybe(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsMaybe(getActivity(), event.getIdEvenement()) + 1);
          mMainController.setEventParticipantsNo(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsNo(getActivity(), event.getIdEvenement()) - 1);
          break;
        case 1:
          // Update Event Maybe Count
          mMainController.setEventParticipantsOk(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsOk(getActivity(), event.getIdEvenement()) - 1);
          mMainController.setEventParticipantsMaybe(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsMaybe(getActivity(), event.getIdEvenement()) + 1);
          break;
        case 3:
          // Update Event Maybe Count
          mMainController.setEventParticipantsMaybe(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsMaybe(getActivity(), event.getIdEvenement()) + 1);
          break;
      }

      // WebService request for status
      wsRequestForEventParticipation(getActivity(), mToken, event.getIdEvenement(), 2);

      // Update the event response storage
      mMainController.setEventResponse(getActivity(), event.getIdEvenement(), 2);

      // Update status icon color
      mRecyclerViewAgendaEventsAdapter.notifyDataSetChanged();
      dialog.dismiss();
    });

    // Same bookkeeping for no, which is sent and stored as code 0. From ok or maybe, that count
    // falls and no rises; from 3, only no rises.
    textViewNo.setOnClickListener(v -> {

      switch (mMainController.getEventResponse(getActivity(), event)) {
        case 1:
          // Update Event No Count
          mMainController.setEventParticipantsOk(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsOk(getActivity(), event.getIdEvenement()) - 1);
          mMainController.setEventParticipantsNo(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsNo(getActivity(), event.getIdEvenement()) + 1);
          break;
        case 2:
          // Update Event No Count
          mMainController.setEventParticipantsMaybe(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsMaybe(getActivity(), event.getIdEvenement()) - 1);
          mMainController.setEventParticipantsNo(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsNo(getActivity(), event.getIdEvenement()) + 1);
          break;
        case 3:
          // Update Event No Count
          mMainController.setEventParticipantsNo(getActivity(), event.getIdEvenement(), mMainController.getEventParticipantsNo(getActivity(), event.getIdEvenement()) + 1);
          break;
      }

      // WebService request for status
      wsRequestForEventParticipation(getActivity(), mToken, event.getIdEvenement(), 0);

      // Update the event response storage
      mMainController.setEventResponse(getActivity(), event.getIdEvenement(), 0);

      // Update status icon color
      mRecyclerViewAgendaEventsAdapter.notifyDataSetChanged();
      dialog.dismiss();
    });

  } // Alert Dialog

} // class AgendaFragment
