/*
 * Runs the place-discovery jobs through the UI against the seeded back-end, with the device placed
 * in Paris by deviceAt. Most tests start through startOnPlaces, which presets the SharedPref file
 * (all nine categories, 7.5 km, pending requests already seen) so the start goes straight to a
 * first page of ten places. The first-start and pending-request tests preset less and answer the
 * dialogs instead. Helpers find views by resource name through id(), read list columns by binding
 * fresh view holders, and follow every click with a 100 ms run so the app's dialogs and callbacks
 * settle. The host field holds the current app run and is replaced whenever a test restarts the
 * app.
 */
package com.evnenia.se.socialevents;

import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity_Search;
import com.evnenia.se.socialevents.Activities.PlacesActivity_ZoomPhotos;
import com.evnenia.se.socialevents.Activities.StoryActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Discover places (MainFragment, search, story) and the place page, as alice at (48.85, 2.35) in Paris. */
public class PlacesJobsTest extends AppTestCase {

    /**
     * Reassigned at every start; the view helpers read the top screen from it, so they always
     * follow the latest start.
     */
    private Host host;

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void j14_firstStartAsksCategoriesAndDistanceThenListsNearbyPlacesByTenWithPullToRefresh() {
        deviceAt(48.85, 2.35);
        host = startLoggedIn("alice@example.com", "alice1234");
        // Saving the categories as preset leads to the distance dialog, whose default reads 7.5
        // km.
        clickInDialog(host, id("buttonSavePlacesCategories"));
        host.run(100);
        host.runUntil(() -> dialogView("buttonSaveLocation") != null);
        host.run(100);
        assertEquals("Distance : 7.5 km", ((TextView) dialogView("textViewLocationDistance")).getText().toString());
        tap(dialogView("buttonSaveLocation"));
        // The first page holds ten places.
        host.runUntil(() -> places().getAdapter().getItemCount() == 10);
        List<String> names = column("textViewPlaceName");
        assertEquals("Le Comptoir du Marais", names.get(0));
        assertFalse(names.contains("Stade de la Plaine"));
        assertFalse(names.contains("Bar Fermé"));
        List<String> km = column("textViewPlaceDistance");
        // Distances must not decrease and must stay within the radius, e.g. 1.4 then 2.0, both at
        // most 7.5; kilometres strips the " km" suffix.
        for (int i = 1; i < km.size(); i++) {
            assertTrue(km.toString(), kilometres(km.get(i - 1)) <= kilometres(km.get(i)) && kilometres(km.get(i)) <= 7.5);
        }
        // Scrolling to the tenth row loads the next page, which brings one more place, eleven in
        // all.
        places().scrollToPosition(9);
        host.runUntil(() -> places().getAdapter().getItemCount() == 11);
        tap(view("floatingActionButton"));
        // canScrollVertically(-1) false means the floating button brought the list back to its
        // top.
        host.runUntil(() -> !places().canScrollVertically(-1));
        pullToRefresh();
        // A refresh reloads from the first page, so the count drops back to ten.
        host.runUntil(() -> places().getAdapter().getItemCount() == 10);
    }

    /**
     * Clears the categories one by one and checks that one stays selected and filters the list.
     */
    @Test
    public void j15_categoriesKeepOneSelectedAndFilterTheList() {
        startOnPlaces();
        tap(view("textViewPlacesType"));
        // Every circle starts selected; toggling all nine would clear them all, yet the saved list
        // is [9], the last circle tapped.
        for (String circle : new String[]{"Bars", "Clubs", "Restaurants", "Stades", "Musées", "Concerts", "Expos", "Ephémères", "Autres"}) {
            tap(dialogView("circleImageView" + circle));
        }
        tap(dialogView("buttonSavePlacesCategories"));
        host.runUntil(() -> column("textViewPlaceName").equals(Arrays.asList("Guinguette de Vincennes")));
        // Categories are kept in SharedPref as a bracketed list string.
        assertEquals("[9]", prefs().getString("mCategoriesPlaces", ""));
    }

    /**
     * Narrows the distance, then takes a picked place as the origin, and checks that the choice
     * outlasts a restart.
     */
    @Test
    public void j16_distanceAndAPlacePickedInsteadOfTheDevicePosition() {
        startOnPlaces();
        tap(view("textViewLocation"));
        ((SeekBar) dialogView("seekBarLocation")).setProgress(2);
        assertEquals("Distance : 1.0 km", ((TextView) dialogView("textViewLocationDistance")).getText().toString());
        tap(dialogView("buttonSaveLocation"));
        host.runUntil(() -> column("textViewPlaceName").equals(Arrays.asList("Le Comptoir du Marais", "Cave à Jazz")));

        tap(view("textViewLocation"));
        // The toggle switches the origin from the device location to a place typed in the
        // autocomplete field.
        tap(dialogView("toggleButton"));
        EditText where = (EditText) host.top().getFragmentManager().findFragmentById(id("place_autocomplete_fragment")).getView();
        where.setText("Vincennes, 48.835,2.433");
        where.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tap(dialogView("buttonSaveLocation"));
        host.runUntil(() -> column("textViewPlaceName").equals(Arrays.asList("Guinguette de Vincennes")));
        // mLocationEnabled false records that the device position is no longer the origin.
        assertFalse(prefs().getBoolean("mLocationEnabled", true));

        // The place picked stays the origin at the next start, as the dialog still says the device location is off.
        host = startLoggedIn("alice@example.com", "alice1234");
        host.runUntil(() -> places().getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Guinguette de Vincennes"), column("textViewPlaceName"));
    }

    /**
     * Sorts by followers, then reverses, then sorts by rating and by distance in descending order.
     */
    @Test
    public void j17_sortByFollowersRatingAndDistanceInBothOrders() {
        startOnPlaces();
        sortBy("linearLayoutFilterByFollowers");
        host.runUntil(() -> column("textViewPlaceName").subList(0, 2).equals(Arrays.asList("Le Comptoir du Marais", "Club Bastille")));
        // The first row's filter value becomes 0 and the place that led by followers ends last, so
        // this choice reversed the order.
        sortBy("linearLayoutFilterTop");
        host.runUntil(() -> column("textViewPlaceFilterMethodContent").get(0).equals("0"));
        assertEquals("Le Comptoir du Marais", last(column("textViewPlaceName")));
        sortBy("linearLayoutFilterByNotes");
        host.runUntil(() -> column("textViewPlaceName").subList(0, 2).equals(Arrays.asList("Le Comptoir du Marais", "Club Bastille")));
        // Two choices in one dialog: distance plus descending order, so the farthest place comes
        // first.
        sortBy("linearLayoutFilterByDistance", "linearLayoutFilterDown");
        host.runUntil(() -> column("textViewPlaceName").get(0).equals("Guinguette de Vincennes"));
    }

    /**
     * Searches by two letters, checks the city sections and opens a place from one of them.
     */
    @Test
    public void j18_searchByNameShowsCitiesAndOpensThePlace() {
        startOnPlaces();
        tap(host.shown("Rechercher"));
        host.runUntil(() -> host.top() instanceof PlacesActivity_Search);
        ((TextView) view("autoCompleteTextView")).setText("de");
        // The results come grouped by city, one section for each.
        host.runUntil(() -> sections().size() == 4);
        assertEquals(Arrays.asList("Paris", "Saint-Denis", "Versailles", "Vincennes"), sections());
        // Each section holds a nested RecyclerView of its places; sectionRows scrolls to the
        // section so its holder exists.
        RecyclerView versailles = sectionRows(2);
        assertEquals("Bistrot de Versailles", ((TextView) versailles.getChildAt(0).findViewById(id("textViewPlaceName"))).getText().toString());
        tap(versailles.getChildAt(0));
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        host.runUntil(() -> text("textViewPlaceName").equals("Bistrot de Versailles"));
    }

    /**
     * Follows and unfollows from a list row, from the place page and from a search row.
     */
    @Test
    public void j19_followAndUnfollowFromTheListThePageAndTheSearch() {
        startOnPlaces();
        // The index is taken once; the later get(bastille) relies on following not reordering the
        // list.
        int bastille = column("textViewPlaceName").indexOf("Club Bastille");
        tap(row(bastille).findViewById(id("linearLayoutUsers")));
        // Following from the list raises that place's follower count from 2 to 3.
        host.runUntil(() -> column("textViewPlaceUserNumber").get(bastille).equals("3"));

        tap(row(0));
        host.runUntil(() -> host.top() instanceof PlacesActivity && text("buttonFollowPlace").equals("Ne plus suivre"));
        // The heart icon and the button both toggle the follow, so the count goes from 3 to 2 and
        // back to 3.
        tap(view("imageViewHeart"));
        host.runUntil(() -> text("buttonFollowPlace").equals("Suivre ce lieu"));
        assertEquals("2 abonnés", text("textViewPlaceUserNumber"));
        tap(view("buttonFollowPlace"));
        host.runUntil(() -> text("buttonFollowPlace").equals("Ne plus suivre"));
        assertEquals("3 abonnés", text("textViewPlaceUserNumber"));
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof MainActivity);

        tap(host.shown("Rechercher"));
        host.runUntil(() -> host.top() instanceof PlacesActivity_Search);
        ((TextView) view("autoCompleteTextView")).setText("Pigalle");
        host.runUntil(() -> sections().size() == 1);
        View pigalle = sectionRows(0).getChildAt(0);
        tap(pigalle.findViewById(id("linearLayoutFollow")));
        // The count is read from the rebound row, as the row shown before the tap may have been
        // replaced.
        host.runUntil(() -> "1".equals(((TextView) sectionRows(0).getChildAt(0).findViewById(id("textViewPlaceUserNumber"))).getText().toString()));
    }

    /**
     * Rates from a list row and writes a review from the place page, checking that each dialog
     * starts with no star.
     */
    @Test
    public void j20_rateFromTheListAndFromThePage() {
        startOnPlaces();
        int pigalle = column("textViewPlaceName").indexOf("Club Pigalle");
        assertEquals("-/5", column("textViewPlaceBrand").get(pigalle));
        tap(row(pigalle).findViewById(id("linearLayoutStar")));
        // Saving without a star shows a toast and leaves the dialog open, so the next taps still
        // find its views.
        tap(dialogView("buttonSave"));
        assertEquals("Veuillez choisir une note", ShadowToast.getTextOfLatestToast());
        tap(dialogView("imageViewStarFour"));
        tap(dialogView("buttonSave"));
        host.runUntil(() -> column("textViewPlaceBrand").get(pigalle).equals("4/5"));
        // The next rating dialog starts with no star.
        ShadowToast.reset();
        tap(row(0).findViewById(id("linearLayoutStar")));
        tap(dialogView("buttonSave"));
        assertEquals("Veuillez choisir une note", ShadowToast.getTextOfLatestToast());
        tap(dialogView("buttonCancel"));

        tap(row(0));
        host.runUntil(() -> host.top() instanceof PlacesActivity && text("textViewNotesNumber").equals("2 notes"));
        // The fourth star is tinted colorPrimary before the new one-star review and colorLightGrey
        // after it, so the shown rating drops below four.
        assertEquals(color(R.color.colorPrimary), tint("imageViewFourthStar"));
        tap(view("buttonWriteComment"));
        tap(dialogView("imageViewStarOne"));
        ((EditText) dialogView("editTextCommentTitle")).setText("Déçue");
        tap(dialogView("buttonSave"));
        host.runUntil(() -> text("textViewNotesNumber").equals("3 notes"));
        assertEquals(color(R.color.colorLightGrey), tint("imageViewFourthStar"));
        assertEquals("Déçue", text("textViewLastCommentTitre"));
        assertEquals("Lire les 2 avis", text("buttonReadComment"));
        ShadowToast.reset();
        tap(view("buttonWriteComment"));
        tap(dialogView("buttonSave"));
        assertEquals("Veuillez choisir une note", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shares the first place and checks the ACTION_SEND intent carries its name.
     */
    @Test
    public void j21_shareAPlace() {
        startOnPlaces();
        tap(row(0).findViewById(id("linearLayoutShare")));
        host.run(100);
        // otherApps lists the intents started for other apps, so the last one is the share.
        Intent shared = last(host.otherApps()).intent;
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Le Comptoir du Marais"));
    }

    /**
     * Steps through a place's story: image, video, then text, and a tap on the last item closes
     * it.
     */
    @Test
    public void j22_storyShowsImageVideoAndTextThenCloses() {
        startOnPlaces();
        tap(row(column("textViewPlaceName").indexOf("Galerie du Canal")).findViewById(id("linearLayoutStory")));
        host.runUntil(() -> host.top() instanceof StoryActivity && view("imageViewStories").isShown());
        tap(view("imageViewStories"));
        host.runUntil(() -> view("videoViewStories").isShown());
        assertEquals("david", text("textViewStoryPostUserName"));
        assertTrue(shadowOf((VideoView) view("videoViewStories")).getVideoPath().endsWith("/medias/original/seed-story-video.mp4"));
        View video = view("videoViewStories");
        // The video moves on at a touch down, so a raw ACTION_DOWN is sent instead of a click.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.runUntil(() -> view("textViewStories").isShown());
        assertEquals("Dernière heure pour l'expo !", text("textViewStories"));
        tap(view("textViewStories"));
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    /**
     * Presets less than startOnPlaces so the pending contact request and role invitation dialogs
     * show at the first opening.
     */
    @Test
    public void j23_pendingContactRequestAndRoleInvitationAtFirstOpening() {
        deviceAt(48.85, 2.35);
        // firstTimeDemandsAreShown is left unset here, unlike in startOnPlaces, so both pending
        // dialogs appear.
        prefs().edit().putString("mCategoriesPlaces", "[1,2,3,4,5,6,7,8,9]").putString("distance", "7.5").commit();
        host = startLoggedIn("alice@example.com", "alice1234");
        // Both dialogs must be shown before either is answered.
        host.runUntil(() -> dialogView("textViewAcceptInvitation") != null && dialogView("textViewValidateFriendDemand") != null);
        assertEquals("david", ((TextView) dialogView("textViewFriendDemandName")).getText().toString());
        assertEquals("Le Comptoir du Marais", ((TextView) dialogView("textViewRolePlaceInvitation")).getText().toString());
        tap(dialogView("textViewValidateFriendDemand"));
        host.runUntil(() -> "Contact ajouté".equals(ShadowToast.getTextOfLatestToast()));
        tap(dialogView("textViewAcceptInvitation"));
        host.runUntil(() -> "Invitation acceptée".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens a place page and checks its map marker, category block, team, rating, last review and
     * next event.
     */
    @Test
    public void j24_placePageShowsItsMarkerTeamRatingContactsAndNextEvents() {
        startOnPlaces();
        Host.pointMediaHostsAtBackend();
        tap(row(column("textViewPlaceName").indexOf("Club Bastille")));
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        // The map of the page's fragment holds one marker, titled with the place's distance from
        // the device.
        GoogleMap map = ((SupportMapFragment) ((PlacesActivity) host.top()).getSupportFragmentManager().findFragmentById(id("fragmentGoogleMaps"))).getMap();
        host.runUntil(() -> map.getMarkers().size() == 1);
        assertEquals("1.4 km", map.getMarkers().get(0).getTitle());
        // A tolerance of 1e-9 requires the marker at the seeded latitude.
        assertEquals(48.8532, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("Club Bastille", text("textViewPlaceName"));
        // Only the block of the place's own category shows.
        assertTrue(view("linearLayoutClubs").isShown() && !view("linearLayoutBars").isShown());
        assertEquals("2 abonnés", text("textViewPlaceUserNumber"));
        assertEquals("Bob Durand", ((TextView) ((RecyclerView) view("recyclerViewPlaceTeam")).getChildAt(0).findViewById(id("textViewTeamMemberName"))).getText().toString());
        assertEquals("1 note", text("textViewNotesNumber"));
        assertEquals("Bruyant", text("textViewLastCommentTitre"));
        View event = ((RecyclerView) view("recyclerViewAgendaEvents")).getChildAt(0);
        assertEquals("Soirée Électro", ((TextView) event.findViewById(id("textViewEventName"))).getText().toString());
        // A positive width shows the event row was laid out, not just bound.
        assertTrue(event.getWidth() > 0);
        assertFalse(view("relativeLayoutAdditionalPhotos").isShown());
        tap(view("imageViewPlaceWebsite"));
        // The place has no website, so tapping the icon opens no dialog.
        assertNull(dialogView("buttonWebsite"));
    }

    /**
     * Opens the reviews dialog from a place page with a single review and finds its text.
     */
    @Test
    public void j25_readThePlaceReviews() {
        startOnPlaces();
        tap(row(0));
        host.runUntil(() -> host.top() instanceof PlacesActivity && text("buttonReadComment").equals("Lire l'avis"));
        tap(view("buttonReadComment"));
        host.runUntil(() -> dialogView("recyclerViewPlaceComments") != null && ((RecyclerView) dialogView("recyclerViewPlaceComments")).getChildCount() == 1);
        View review = ((RecyclerView) dialogView("recyclerViewPlaceComments")).getChildAt(0);
        // Host.texts lists the review row's texts and is printed when the check fails.
        assertTrue(Host.texts(review, true).toString(), Host.texts(review, true).contains("Très sympa"));
    }

    /**
     * Starts the call, web and mail intents from a place page, then opens a site stored without a
     * scheme.
     */
    @Test
    public void j26_callBrowseAndMailThePlace() {
        startOnPlaces();
        tap(row(0));
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        tap(view("imageViewPlacePhone"));
        tap(dialogView("buttonCall"));
        tap(view("imageViewPlaceWebsite"));
        tap(dialogView("buttonWebsite"));
        tap(view("imageViewPlaceMail"));
        tap(dialogView("buttonMail"));
        // Each dialog button starts an intent for another app, recorded in tap order, so indexes
        // 0, 1 and 2 are call, web and mail.
        host.run(100);
        List<ShadowActivity.IntentForResult> sent = host.otherApps();
        // Joining action and data gives one readable message when either is wrong.
        assertEquals(Intent.ACTION_DIAL + " tel:0142000001", sent.get(0).intent.getAction() + " " + sent.get(0).intent.getData());
        assertEquals(Intent.ACTION_VIEW + " https://comptoir.example", sent.get(1).intent.getAction() + " " + sent.get(1).intent.getData());
        assertEquals(Intent.ACTION_SENDTO + " mailto:contact@comptoir.example", sent.get(2).intent.getAction() + " " + sent.get(2).intent.getData());

        // A site stored without its scheme opens as a web address.
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof MainActivity);
        tap(row(column("textViewPlaceName").indexOf("Musée des Lumières")));
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        tap(view("imageViewPlaceWebsite"));
        tap(dialogView("buttonWebsite"));
        assertEquals("http://www.lumieres.example", String.valueOf(last(host.otherApps()).intent.getData()));
    }

    /**
     * Opens the second photo of a place's slider in full screen and checks the zoom screen starts
     * on it.
     */
    @Test
    public void j27_photosFullScreenFromTheTappedOne() {
        startOnPlaces();
        tap(row(column("textViewPlaceName").indexOf("Galerie du Canal")));
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        ViewPager slider = (ViewPager) view("viewPagerPlacesActivity");
        assertEquals(2, slider.getAdapter().getCount());
        // Jumps to the second photo without animation.
        slider.setCurrentItem(1, false);
        host.run(100);
        for (int i = 0; i < slider.getChildCount(); i++) {
            View page = slider.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset; only
            // that one is clicked.
            if (page.getLeft() == slider.getScrollX()) {
                page.performClick();
            }
        }
        host.runUntil(() -> host.top() instanceof PlacesActivity_ZoomPhotos);
        ViewPager zoom = (ViewPager) view("imageViewTouchViewPagerPlacesZoom");
        assertEquals(2, zoom.getAdapter().getCount());
        // The zoom screen opens at the tapped photo, index 1 of 2.
        assertEquals(1, zoom.getCurrentItem());
        assertReadableBar(host.top(), id("toolbarPlacesZoomPhotosActivity"));
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Alice, who chose all categories and 7.5 km before and saw her pending requests, back on the places list. */
    private void startOnPlaces() {
        deviceAt(48.85, 2.35);
        // commit writes synchronously, so the values are in place before the login starts the app.
        prefs().edit().putString("mCategoriesPlaces", "[1,2,3,4,5,6,7,8,9]").putString("distance", "7.5")
                .putBoolean("firstTimeDemandsAreShown", false).commit();
        host = startLoggedIn("alice@example.com", "alice1234");
        // Ten rows mean the first page of the list has loaded.
        host.runUntil(() -> places().getAdapter().getItemCount() == 10);
    }

    /** Taps a view, then lets the app answer (a dialog it opens is then shown with its listeners set). */
    private void tap(View view) {
        view.performClick();
        // The short run lets a dialog the tap opens show with its listeners set before the next
        // lookup.
        host.run(100);
    }

    /**
     * Taps each choice in the filters dialog in order, then saves, so several choices combine in
     * one sort.
     */
    private void sortBy(String... choices) {
        tap(view("buttonMoreFilters"));
        for (String choice : choices) {
            tap(dialogView(choice));
        }
        tap(dialogView("buttonSaveFilters"));
    }

    private void pullToRefresh() {
        SwipeRefreshLayout swipe = ((SuperRecyclerView) view("recyclerViewPlaces")).getSwipeToRefresh();
        long t = SystemClock.uptimeMillis();
        // A down at y=100, moves every 40 px from 120 to 1480 and an up at 1500 make a 1400 px
        // drag, with event times rising along the gesture.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1500; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        // Robolectric draws no frame, so the spinner's move-in animation does not end by itself: end it as a frame would.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // Every child but the list is taken as the spinner.
            if (swipe.getChildAt(i) != places()) {
                try {
                    // onAnimationEnd is a protected View method, so it is reached by reflection
                    // with setAccessible.
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(swipe.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private RecyclerView places() {
        // The SuperRecyclerView wraps the RecyclerView that the adapter and holders belong to.
        return ((SuperRecyclerView) view("recyclerViewPlaces")).getRecyclerView();
    }

    /** The row the places list shows at a position, laid out as the user scrolls to it. */
    private View row(int position) {
        // Scrolling and the short run lay the row out; findViewHolderForAdapterPosition gives null
        // for a position with no bound holder.
        places().scrollToPosition(position);
        host.run(100);
        return places().findViewHolderForAdapterPosition(position).itemView;
    }

    /** A text of every row of the places list, in order. */
    private List<String> column(String textView) {
        RecyclerView list = places();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder is bound for each position instead of reading children, so rows off
            // screen are read too; the holder is never attached to the list.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            values.add(((TextView) holder.itemView.findViewById(id(textView))).getText().toString());
        }
        return values;
    }

    /** The city of every section of the search results, in order. */
    private List<String> sections() {
        RecyclerView list = (RecyclerView) view("recyclerViewSearchPlaces");
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every position is bound with view type 0, one city section per item.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            labels.add(((TextView) holder.itemView.findViewById(id("textViewSectionTitle"))).getText().toString());
        }
        return labels;
    }

    /** The rows of a section of the search results, scrolled to. */
    private RecyclerView sectionRows(int section) {
        RecyclerView list = (RecyclerView) view("recyclerViewSearchPlaces");
        list.scrollToPosition(section);
        host.run(100);
        // Each section's places sit in their own nested RecyclerView inside the section holder.
        return list.findViewHolderForAdapterPosition(section).itemView.findViewById(id("recyclerViewSearchPlacesResults"));
    }

    private static double kilometres(String text) {
        // "7.5 km" gives 7.5; a text without the suffix is parsed as is, and a non-number throws
        // NumberFormatException.
        return Double.parseDouble(text.replace(" km", ""));
    }

    private static <T> T last(List<T> list) {
        // Fails with an exception on an empty list.
        return list.get(list.size() - 1);
    }

    private static android.content.SharedPreferences prefs() {
        // Mode 0 is private mode; this is the file the tests preset and read back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPref", 0);
    }

    private static int id(String name) {
        // Looks ids up by name at run time so the tests can name views as strings; an unknown name
        // gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private View view(String name) {
        return host.top().findViewById(id(name));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** A view of the dialog on top, or null when no dialog shows it. */
    private static View dialogView(String name) {
        // Resolves the name, then defers to the int overload.
        return dialogView(id(name));
    }

    private int color(int resource) {
        // Resolves a colour resource with the top screen's resources, to compare with star tints.
        return host.top().getResources().getColor(resource);
    }

    private int tint(String image) {
        // The star's tint is read from its PorterDuffColorFilter, and the cast expects the image
        // to hold that filter type.
        return ((PorterDuffColorFilter) ((ImageView) view(image)).getColorFilter()).getColor();
    }
}
