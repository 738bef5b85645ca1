/*
 * Drives the event screens through the UI on a simulated host against seeded back-end data. Each
 * test first calls agenda(), which presets the place settings and location, logs in and opens the
 * agenda calendar from the drawer. The tests then tap calendar days, event rows and place lines,
 * and check the shown texts and participation icons. tapDay turns the calendar to the next page
 * when the target day lies past the shown one and finds the day's cell with dayView, a reflective
 * walk of the view tree. texts and collect read the visible TextViews with given ids in
 * depth-first order.
 */
package com.evnenia.se.socialevents;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.EventsActivity;
import com.evnenia.se.socialevents.Activities.EventsActivity_List;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.WebService.ApiUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The events jobs (J28–J31), run from the screens a user reaches them by. */
public class EventsJobsTest extends AppTestCase {

    /**
     * Reaches one event from two places: the agenda row of day +1, then the event row on the card
     * of the place that hosts it.
     */
    @Test
    public void viewAnEventFromTheAgendaAndFromItsPlaceCard() throws Exception {
        Host host = agenda();
        tapDay(host, 1);
        host.tap("Quiz du jeudi");
        // Gives the queued tap time to start the event screen before the top screen is polled.
        host.run(200);
        host.runUntil(() -> host.top() instanceof EventsActivity);
        // texts reads in depth-first layout order, so the list runs name, place line, then the
        // yes, maybe and no counts.
        assertEquals(Arrays.asList("Quiz du jeudi", "Lieu : Le Comptoir du Marais", "0", "0", "1"), texts(host.top(),
                R.id.textViewEventName, R.id.textViewEventPlace, R.id.textViewEventParticipantsOk,
                R.id.textViewEventParticipantsMaybe, R.id.textViewEventParticipantsNo));
        // The place line is tappable; the controller's selected place id confirms which place page
        // opened.
        host.tap("Lieu : Le Comptoir du Marais");
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        assertEquals(1, (int) PlacesController.getInstance().getSelectedPlace().getIdLieu());
        // The event row on the place page arrives after the page itself; a positive width shows it
        // was laid out, not just inflated.
        host.runUntil(() -> host.shown("Quiz du jeudi") != null);
        assertTrue(host.shown("Quiz du jeudi").getWidth() > 0);
        host.tap("Quiz du jeudi");
        // Requiring four screens makes sure a new event screen was pushed above the place page,
        // not that an earlier one came back to the top.
        host.runUntil(() -> host.top() instanceof EventsActivity && host.screens().size() == 4);
        assertEquals(Collections.singletonList("Quiz du jeudi"), texts(host.top(), R.id.textViewEventName));
    }

    /**
     * Answers an event from its own page and checks the counts, the icon and the answer stored by
     * the back-end.
     */
    @Test
    public void answerAnEvent() throws Exception {
        Host host = agenda();
        tapDay(host, 2);
        host.tap("Soirée Électro");
        host.runUntil(() -> host.top() instanceof EventsActivity);
        // Lets the participant counts load before they are read.
        host.run(500);
        Activity event = host.top();
        int[] counts = {R.id.textViewEventParticipantsOk, R.id.textViewEventParticipantsMaybe, R.id.textViewEventParticipantsNo};
        // Bob goes, Alice said maybe.
        assertEquals(Arrays.asList("1", "1", "0"), texts(event, counts));
        // Before any tap the icon shows the answer the server sent for this user.
        assertEquals(R.drawable.pictosse_18_3x, icon(event.findViewById(R.id.imageViewEventParticipation)));
        event.findViewById(R.id.imageViewEventParticipation).performClick();
        // Choosing Ok moves this user's answer from maybe to yes, so the counts go from 1/1/0 to
        // 2/0/0.
        clickInDialog(host, R.id.textViewOk);
        host.run(500);
        assertEquals(Arrays.asList("2", "0", "0"), texts(event, counts));
        assertEquals(R.drawable.pictosse_21_3x, icon(event.findViewById(R.id.imageViewEventParticipation)));
        // Reads the answer back from the web service with the same token, so the change must have
        // reached the back-end and not only the screen.
        assertEquals(1, (int) ApiUtils.getAPIService().getPlaceEventDetails(MainController.getInstance().getToken(event), 1)
                .execute().body().getEvenement().getReponse());
    }

    /**
     * Checks the day dots, switching days and the today menu entry, then leaves the agenda while
     * answers are still pending.
     */
    @Test
    public void browseTheAgendaByDay() throws Exception {
        Host host = agenda();
        // On load the agenda lists today's events, and today holds a single one.
        host.runUntil(() -> texts(host.top(), R.id.textViewAgendaEventName).equals(Collections.singletonList("Bal musette")));
        MaterialCalendarView widget = host.top().findViewById(R.id.materialCalendarView);
        // Days +0 to +2 must carry a dot and day +3 none; a cell counts as marked only when its
        // text is Spanned and holds at least one DotSpan.
        for (int days = 0; days < 4; days++) {
            CharSequence cell = dayView(widget, day(days)).getText();
            boolean marked = cell instanceof Spanned && ((Spanned) cell).getSpans(0, cell.length(), DotSpan.class).length > 0;
            assertEquals("day +" + days, days < 3, marked);
        }
        tapDay(host, 1);
        assertEquals(Collections.singletonList("Quiz du jeudi"), texts(host.top(), R.id.textViewAgendaEventName));
        // The toolbar's today entry puts the list back on today's events after another day was
        // picked.
        clickMenu(host.top(), R.id.toolbarMainActivity, R.id.menu_agenda_events_today);
        host.run(300);
        assertEquals(Collections.singletonList("Bal musette"), texts(host.top(), R.id.textViewAgendaEventName));

        // An event tapped, then the agenda left at once: the answers find no screen, and the app goes on.
        host.tap("Bal musette");
        leavePage(host);
        // The long pause lets the late answers arrive after the agenda is gone; the test only
        // requires the main screen to stay on top.
        host.run(1500);
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * Reaches the event list from the own profile, without location, and checks that the event
     * page still shows its counts.
     */
    @Test
    public void listMyEvents() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        ownProfile(host).findViewById(R.id.buttonProfileEvents).performClick();
        host.runUntil(() -> host.top() instanceof EventsActivity_List);
        // Lets the list's network answer arrive before its rows are read.
        host.run(300);
        assertEquals(Collections.singletonList("Soirée Électro"), texts(host.top(), R.id.textViewAgendaEventName));
        host.tap("Soirée Électro");
        host.runUntil(() -> host.top() instanceof EventsActivity);
        host.run(500);
        // The counts come with the event even when the places list has not loaded it (no location here).
        assertEquals(Arrays.asList("Soirée Électro", "1", "1", "0"), texts(host.top(), R.id.textViewEventName,
                R.id.textViewEventParticipantsOk, R.id.textViewEventParticipantsMaybe, R.id.textViewEventParticipantsNo));
    }

    /** Each answering place keeps the answer it was given, starting from the one the server sent. */
    @Test
    public void answersGivenOnAnAgendaRowAndOnAPlaceCardAreShownAndKept() throws Exception {
        // Answers the same event first on an agenda row, then on the event row of its place card.
        Host host = agenda();
        tapDay(host, 2);
        // Before any tap the row shows the server's answer through the pictosse_18_3x icon.
        assertEquals(R.drawable.pictosse_18_3x, icon(row(host.top(), "Soirée Électro").findViewById(R.id.imageViewAgendaEventParticipation)));
        row(host.top(), "Soirée Électro").findViewById(R.id.imageViewAgendaEventParticipation).performClick();
        // Choosing No on the row turns its icon to not_interested_3x; the event page then counts
        // 1/0/1, so the answer reached the back-end.
        clickInDialog(host, R.id.textViewNo);
        host.run(500);
        assertEquals(R.drawable.not_interested_3x, icon(row(host.top(), "Soirée Électro").findViewById(R.id.imageViewAgendaEventParticipation)));
        host.tap("Soirée Électro");
        host.runUntil(() -> host.top() instanceof EventsActivity);
        host.run(500);
        assertEquals(Arrays.asList("1", "0", "1"), texts(host.top(), R.id.textViewEventParticipantsOk,
                R.id.textViewEventParticipantsMaybe, R.id.textViewEventParticipantsNo));
        // The place page has its own event row and its own participation icon; answering Ok there
        // must update that icon and the participant total.
        host.tap("Lieu : Club Bastille");
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        host.run(500);
        row(host.top(), "Soirée Électro").findViewById(R.id.imageViewEventParticipation).performClick();
        clickInDialog(host, R.id.textViewOk);
        host.run(500);
        assertEquals(R.drawable.pictosse_21_3x, icon(row(host.top(), "Soirée Électro").findViewById(R.id.imageViewEventParticipation)));
        assertEquals(Collections.singletonList("2 participants"), texts(row(host.top(), "Soirée Électro"), R.id.textViewEventParticipantsNumber));
        assertEquals(1, (int) ApiUtils.getAPIService().getPlaceEventDetails(MainController.getInstance().getToken(host.top()), 1)
                .execute().body().getEvenement().getReponse());
    }

    /**
     * Alice, on a device whose location is on and who chose her place categories on an earlier run, sees the
     * places around her, then opens the agenda from the drawer.
     */
    private static Host agenda() throws Exception {
        // Written before the login so the app starts with these categories, a 15 km distance and a
        // saved position, as an earlier run would have left them.
        Application app = RuntimeEnvironment.getApplication();
        MainController.getInstance().setCategoriesPlaces(app, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        MainController.getInstance().setDistance(app, "15");
        MainController.getInstance().setLatitude(app, "48.8566");
        MainController.getInstance().setLongitude(app, "2.3522");
        // Location permissions and both providers are turned on so the app finds the device
        // location available at start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Host host = startLoggedIn("alice@example.com", "alice1234");
        // Waits for a known nearby place to show, so the drawer is opened on a loaded main screen.
        host.runUntil(() -> Host.find(host.top().getWindow().getDecorView(), "Le Comptoir du Marais") != null);
        openDrawerItem(host, R.id.drawer_agenda);
        host.runUntil(() -> host.top().findViewById(R.id.materialCalendarView) != null);
        // Lets the agenda's events load before the tests read the calendar or the list.
        host.run(1000);
        return host;
    }

    /**
     * Calendar.add rolls over month and year ends, so +2 on the 30th of a 31-day month gives the
     * 1st of the next month.
     */
    private static CalendarDay day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return CalendarDay.from(calendar);
    }

    /** Taps the calendar's day that is the given number of days from today, turning its weeks as a user does. */
    private static void tapDay(Host host, int daysFromToday) {
        MaterialCalendarView widget = host.top().findViewById(R.id.materialCalendarView);
        // Adding 6 to the page's first shown day gives its seventh day; a target after it needs
        // one goToNext, and only one page turn is ever made.
        Calendar lastShown = widget.getCurrentDate().getCalendar();
        lastShown.add(Calendar.DAY_OF_MONTH, 6);
        if (day(daysFromToday).isAfter(CalendarDay.from(lastShown))) {
            widget.goToNext();
            host.run(300);
        }
        dayView(widget, day(daysFromToday)).performClick();
        host.run(300);
    }

    /** The calendar's cell of a day (its view class is hidden in the library). */
    private static TextView dayView(View view, CalendarDay day) {
        // The match is made on the simple class name because the library does not expose the cell
        // class; hidden cells are skipped, so a cell of the same date on another page is not
        // taken.
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
            try {
                Method getDate = view.getClass().getMethod("getDate");
                // getDate belongs to a class outside the test's reach, so the reflected call needs
                // setAccessible even though the method is public.
                getDate.setAccessible(true);
                // A cell of another date gives null, and the search goes on with its siblings.
                return day.equals(getDate.invoke(view)) ? (TextView) view : null;
            } catch (ReflectiveOperationException e) {
                // A failed reflective call fails the test instead of being read as no cell found.
                throw new AssertionError(e);
            }
        }
        // Depth-first over the children; the first match found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = dayView(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown views with these ids, in screen order. */
    private static List<String> texts(Object screen, int... ids) {
        List<String> texts = new ArrayList<>();
        // An Activity is read from its decor view, and anything else is taken as a View, so
        // screens and single rows use the same call.
        collect(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen, ids, texts);
        return texts;
    }

    private static void collect(View view, int[] ids, List<String> texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Each id in the argument adds the text once, so an id given twice adds a matching view's
        // text twice; a matching view must be a TextView.
        for (int id : ids) {
            if (view.getId() == id) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), ids, texts);
        }
    }
}
