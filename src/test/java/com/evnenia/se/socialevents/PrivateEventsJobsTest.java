/*
 * Robolectric tests that drive the private events list as a logged-in user: joining by code,
 * leaving by swipe, and opening an event's space, details and participants. Each test starts from
 * privateEvents(), then acts through taps, the code dialog or synthetic touches. Each check reads
 * the screen through shown(), which keeps only known headings and titles in on-screen order.
 * Toasts and dialogs are read from Robolectric's global shadows, so a helper that reads the latest
 * dialog must run right after the click that opens it.
 */
package com.evnenia.se.socialevents;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.LoadingActivity;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Activities.PrivateEventsActivity;
import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Fragments.DiaryFragment;
import com.evnenia.se.socialevents.Fragments.PrivateEventsFragment;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.WebService.ApiUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The private events jobs (J32–J36), run from the screens a user reaches them by. */
public class PrivateEventsJobsTest extends AppTestCase {

    /**
     * Filter list for shown(): section headings plus every event title the tests expect; any other
     * text is dropped, so a title missing here would never reach an assertion.
     */
    private static final List<String> TITLES = Arrays.asList("En cours", "Terminés", "Anniversaire de Bob",
            "Week-end à Deauville", "Pot de départ de Bob", "Soirée jeux");

    @Test
    public void listMyPrivateEvents() {
        Host host = privateEvents();
        // Order pairs each heading with the cards under it: one ongoing event after "En cours",
        // then two finished ones after "Terminés".
        assertEquals(Arrays.asList("En cours", "Pot de départ de Bob", "Terminés", "Week-end à Deauville", "Soirée jeux"), shown(host));
    }

    @Test
    public void joinAPrivateEventWithACode() {
        Host host = privateEvents();
        List<String> joined = Arrays.asList("En cours", "Pot de départ de Bob", "Anniversaire de Bob", "Terminés",
                "Week-end à Deauville", "Soirée jeux");
        // A valid code adds the event to the ongoing section, just after the one already there, as
        // the joined list shows.
        enterCode(host, "FETE42");
        // Polls until the reload shows the new card; only then can the row be looked up below.
        host.runUntil(() -> shown(host).equals(joined));
        // The reload binds the sections again: each keeps one swipe helper and one drawing of its button.
        assertEquals(2, ((RecyclerView) row(host.top(), "Anniversaire de Bob").getParent()).getItemDecorationCount());
        // The same code again is refused with a toast instead of adding a second card.
        enterCode(host, "FETE42");
        host.runUntil(() -> text(R.string.already_participating).equals(ShadowToast.getTextOfLatestToast()));
        // A code that matches no event gets the wrong-code toast.
        enterCode(host, "FETE43");
        host.runUntil(() -> text(R.string.error_wrong_code).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt changed the list.
        assertEquals(joined, shown(host));
    }

    @Test
    public void leaveAPrivateEventBySwipingItsCardInEitherSection() throws Exception {
        Host host = privateEvents();
        // Leaving the only ongoing event also removes the "En cours" heading, as the expected list
        // shows.
        swipeAndQuit(host, "Pot de départ de Bob");
        host.runUntil(() -> shown(host).equals(Arrays.asList("Terminés", "Week-end à Deauville", "Soirée jeux")));
        // The leave's wait dialog is closed too, though the reload it starts shows its own.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && Host.find(d.getWindow().getDecorView(), text(R.string.please_wait)) != null));
        // Second swipe, this time on a card in the finished section, to cover both sections.
        swipeAndQuit(host, "Soirée jeux");
        host.runUntil(() -> shown(host).equals(Arrays.asList("Terminés", "Week-end à Deauville")));
        // Asks the web service directly with the session token, so the result doesn't depend on
        // the screen: one event, id 2, remains.
        List<EvenementPrive> kept = ApiUtils.getAPIService().getPrivateEvents(MainController.getInstance().getToken(host.top()))
                .execute().body().getEvenementsPrives();
        assertEquals(1, kept.size());
        assertEquals(2, (int) kept.get(0).getIdEvenementPrive());
    }

    @Test
    public void openAPrivateEventsSpace() {
        Host host = privateEvents();
        host.tap("Week-end à Deauville");
        host.runUntil(() -> host.top() instanceof PostsActivity_Main
                && Host.find(host.top().getWindow().getDecorView(), "Coucher de soleil sur la plage") != null);
        // A space opens on its diary fragment, with the event's name in the header.
        assertTrue(((PostsActivity_Main) host.top()).getSupportFragmentManager().findFragmentById(R.id.frameLayoutPostsActivity) instanceof DiaryFragment);
        assertEquals("Week-end à Deauville", ((TextView) host.top().findViewById(R.id.textViewItemName)).getText().toString());

        // Left as soon as it is created, before its posts arrive, the waiting screen opens no space later.
        int screens = host.screens().size();
        // Built outside the host's screens and backed out at once, so any answer arrives with no
        // live waiting screen.
        Robolectric.buildActivity(LoadingActivity.class).create().get().onBackPressed();
        // Gives a late answer time to open a screen; none should appear, and describe() explains
        // the failure if one does.
        host.run(500);
        assertEquals(host.describe(), screens, host.screens().size());
    }

    @Test
    public void seeAPrivateEventsDetailsAndParticipantsThenQuit() {
        Host host = privateEvents();
        host.tap("Week-end à Deauville");
        host.run(200);
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        // The header avatar opens the details screen with organiser and participants.
        host.top().findViewById(R.id.circleImageViewItemAvatar).performClick();
        host.runUntil(() -> host.top() instanceof PrivateEventsActivity);
        assertEquals("Organisé par alice", ((TextView) host.top().findViewById(R.id.textViewPrivateEventCreator)).getText().toString());
        // The participants grid holds two entries.
        assertEquals(2, ((RecyclerView) host.top().findViewById(R.id.recyclerViewPrivateEventParticipantsGrid)).getAdapter().getItemCount());
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        ((NavigationView) host.top().findViewById(R.id.navigationViewPostsActivity)).getMenu().performIdentifierAction(R.id.drawer_participants, 0);
        // Participants are reached from the space's drawer, then a tap by name opens that profile.
        host.tap("Bob Durand");
        host.run(200);
        host.runUntil(() -> host.top() instanceof ProfileActivity);
        assertEquals("Bob Durand", ((TextView) host.top().findViewById(R.id.textViewProfileUserName)).getText().toString());
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        ((NavigationView) host.top().findViewById(R.id.navigationViewPostsActivity)).getMenu().performIdentifierAction(R.id.drawer_quit_event, 0);
        // Quitting the space returns to the main screen on the private events list, and the event
        // is still listed.
        host.runUntil(() -> host.top() instanceof MainActivity && shown(host).contains("Week-end à Deauville"));
        assertTrue(((MainActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PrivateEventsFragment);
    }

    /**
     * Shared setup: waiting for the "Terminés" heading ensures the list has loaded before any test
     * acts.
     */
    private static Host privateEvents() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        openDrawerItem(host, R.id.drawer_private_events);
        host.runUntil(() -> shown(host).contains("Terminés"));
        return host;
    }

    private static void enterCode(Host host, String code) {
        host.top().findViewById(R.id.buttonEnterCode).performClick();
        // The dialog opened by the click above is the latest one; the method doesn't wait for the
        // result, so callers poll.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.otpViewCodeInput)).setText(code);
        dialog.findViewById(R.id.textViewValidateCode).performClick();
    }

    /** Drags the card to the left, then taps the button revealed at the row's right end. */
    private static void swipeAndQuit(Host host, String title) {
        View card = row(host.top(), title);
        RecyclerView list = (RecyclerView) card.getParent();
        // Starts 20 px inside the card's right edge at mid-height, e.g. right 1000 and top/bottom
        // 100/300 give a press at (980, 200).
        float x = card.getRight() - 20;
        float y = (card.getTop() + card.getBottom()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 25 px drag the card 250 px left, e.g. from 980 to 730, in steps small
        // enough for the swipe helper to follow.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x - 25 * step, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 250, y);
        // Lets the swipe settle so the button revealed under the starting point takes the tap that
        // follows.
        host.run(200);
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events come from a shared pool, so each is returned once dispatched.
        event.recycle();
    }

    /** The section titles and private event titles on screen, in their order. */
    private static List<String> shown(Host host) {
        List<String> texts = Host.texts(host.top().getWindow().getDecorView(), true);
        // retainAll keeps order and duplicates, so the list shows each title where and as often as
        // it appears.
        texts.retainAll(TITLES);
        return texts;
    }
}
