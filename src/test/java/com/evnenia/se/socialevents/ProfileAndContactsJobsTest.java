/*
 * Drives the profile, contacts and favourite-places screens through a Host, logged in as alice,
 * and checks the texts each screen shows after clicks, edits and answers to requests. open is the
 * common step: it runs an action, waits for a new screen of the wanted class on top and returns
 * that screen. click and the row-based lambdas feed open, back closes the top screen, and answer
 * waits for a toast with a given text. Expected lists compare the exact texts read from the
 * screen, in order, so adding, moving or renaming any visible label changes them. The screen is
 * 1600dp high so that lists lay out every row: a RecyclerView's child count and the texts read
 * from its views cover only the rows it has laid out.
 */
package com.evnenia.se.socialevents;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.ContactsActivity_List;
import com.evnenia.se.socialevents.Activities.ContactsActivity_Search;
import com.evnenia.se.socialevents.Activities.PlacesActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity_List;
import com.evnenia.se.socialevents.Activities.PlacesActivity_Search;
import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Activities.ProfileActivity_Edit;
import com.evnenia.se.socialevents.Controllers.MainController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile and contacts (J44–J45, J47–J50): alice is friends with bob, has a request from david and one sent to claire. */
@Config(qualifiers = "h1600dp")
public class ProfileAndContactsJobsTest extends AppTestCase {

    /**
     * alice's own contacts list as read from the screen: each section heading, then for each
     * person two name lines and the button for that state (Accepter for a received request,
     * Demande envoyée for a sent one, Supprimer for a contact). Several tests start from this
     * state and expect it to change only where they acted.
     */
    private static final List<String> MY_CONTACTS = Arrays.asList("Demandes reçues", "david", "David Leroy", "Accepter",
            "Demandes en attente", "Claire", "Claire Petit", "Demande envoyée", "Contacts", "Bob Durand", "Bob Durand", "Supprimer");
    /**
     * Bob's contacts as alice sees them. The third text of each entry is the action offered to
     * alice: david, who has asked alice, shows Accepter here too, and Emma, who is in none of
     * alice's lists, shows Ajouter.
     */
    private static final List<String> BOBS_CONTACTS = Arrays.asList("Contacts", "alice", "Alice Martin", "Ajouter", "david", "David Leroy", "Accepter",
            "Emma", "Emma Bernard", "Ajouter");

    /** The texts the screen shows, in order, below its toolbar. */
    private static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView(), false);
    }

    private static Activity open(Host host, Class<? extends Activity> screen, Runnable click) {
        // Stack size before the action, so that the wait below can require the stack to have
        // grown.
        int depth = host.screens().size();
        click.run();
        // Both parts of the condition are needed: opening a ProfileActivity from another
        // ProfileActivity already leaves a screen of that class on top before the click, and only
        // the larger stack shows that the new one has arrived.
        host.runUntil(() -> screen.isInstance(host.top()) && host.screens().size() > depth);
        // A further run after the screen appears lets what it fills in on opening settle before
        // the caller reads its texts.
        host.run(300);
        return host.top();
    }

    private static Activity click(Host host, Activity screen, int id, Class<? extends Activity> opens) {
        // Clicks the view with that id on the given screen, which need not be the top one, and
        // returns the screen that the click opens.
        return open(host, opens, () -> screen.findViewById(id).performClick());
    }

    private static View drawerHeader(Host host) {
        // Reads the header from whatever screen is on top, so callers must first return to the
        // screen that holds the navigation drawer.
        return ((NavigationView) host.top().findViewById(R.id.navigationView)).getHeaderView(0);
    }

    private static void back(Host host) {
        // Closes only the top screen. Tests call it once per screen to climb back, for example
        // twice to go from a contact's profile past the contacts list to the own profile.
        host.top().finish();
        host.run(300);
    }

    private static void answer(Host host, String toast) {
        // Waits for a toast whose text equals the expected answer, then clears the toasts so that
        // a later wait for the same text needs a new toast.
        host.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // Lets the screen apply the answer before the caller reads its texts.
        host.run(300);
    }

    @Test
    public void j44MyProfileLeadsToEditionAndAContactsProfileToTheContactButton() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity mine = ownProfile(host);
        // The first five texts are the pseudo, age and relationship, mood, the edit button of
        // one's own profile and the contacts heading; the rest is only checked to contain Soirée
        // Électro.
        assertEquals(Arrays.asList("alice", "28 ans · Célibataire", "Prête pour ce soir", "Modifier le profil", "Contacts"), texts(mine).subList(0, 5));
        assertTrue(texts(mine).contains("Soirée Électro"));
        // One row for alice's only contact and two for her favourite places; these counts hold
        // only because every row is laid out.
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.recyclerViewProfileContacts)).getChildCount());
        assertEquals(2, ((RecyclerView) mine.findViewById(R.id.recyclerViewProfileFavorites)).getChildCount());
        assertReadableBar(mine, R.id.toolbarProfileActivity);

        // The single contact row is bob's, so child 0 opens his profile, a ProfileActivity on top
        // of another one.
        Activity bob = open(host, ProfileActivity.class, () -> ((RecyclerView) mine.findViewById(R.id.recyclerViewProfileContacts)).getChildAt(0).performClick());
        // On someone else's profile, the add/remove contact button takes the place of the edit
        // button.
        assertEquals(Arrays.asList("Bob Durand", "30 ans · En couple", "Au comptoir", "Ajouter / retirer de mes contacts", "Contacts"), texts(bob).subList(0, 5));
    }

    @Test
    public void j44AProfileOpensFromAPlacesLastReviewAndItsReviews() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity favourites = click(host, ownProfile(host), R.id.buttonProfileFavorites, PlacesActivity_List.class);
        Activity place = open(host, PlacesActivity.class, () -> row(favourites, "Le Comptoir du Marais").performClick());
        // The avatar of the place's last review opens its author's profile, whose first text is
        // the display name.
        assertEquals("Bob Durand", texts(click(host, place, R.id.circleImageViewLastCommentUserAvatar, ProfileActivity.class)).get(0));
        // Back to the place screen, which is still held as place and is used again below.
        back(host);

        // Reading the reviews opens a dialog. The wait needs a dialog that holds the review list,
        // not just any latest dialog.
        place.findViewById(R.id.buttonReadComment).performClick();
        host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewPlaceComments) != null);
        host.run(300);
        RecyclerView reviews = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewPlaceComments);
        // The first review in the dialog is also bob's, so its avatar opens the same profile.
        Activity reviewer = open(host, ProfileActivity.class, () -> reviews.getChildAt(0).findViewById(R.id.circleImageViewLastCommentUserAvatar).performClick());
        assertEquals("Bob Durand", texts(reviewer).get(0));
    }

    @Test
    public void j45EditedValuesShowOnTheProfileAndTheDrawerHeaderAndStayForTheNextEdition() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity edit = click(host, ownProfile(host), R.id.buttonProfileEdit, ProfileActivity_Edit.class);
        ((EditText) edit.findViewById(R.id.editTextTodayMood)).setText("En vacances");
        ((EditText) edit.findViewById(R.id.editTextUserFirstName)).setText("Alicia");
        ((EditText) edit.findViewById(R.id.editTextUserLastName)).setText("Moreau");
        ((EditText) edit.findViewById(R.id.editTextUserPseudo)).setText("ali");
        // Opens the choice of which name to display. Picking the last-name entry makes the profile
        // show first and last name, as the assertion below expects.
        edit.findViewById(R.id.textViewUserSelectedName).performClick();
        clickInDialog(host, R.id.textViewLastName);
        edit.findViewById(R.id.linearLayoutMaleGender).performClick();
        edit.findViewById(R.id.linearLayoutInRelationship).performClick();
        edit.findViewById(R.id.textViewUserBirthdate).performClick();
        host.run(300);
        // 36 years and 6 months before today gives an age of 36 on any run date. The six months
        // keep the birthday far from today, so the age cannot flip to 35 or 37 near a birthday.
        LocalDate birthdate = LocalDate.now().minusYears(36).minusMonths(6);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate's from 1, hence the minus one (June, month
        // 6, is passed as 5).
        picker.updateDate(birthdate.getYear(), birthdate.getMonthValue() - 1, birthdate.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(300);
        // Saving is the toolbar item with id menu_posts_edit_photo; the edit screen then leads to
        // a ProfileActivity.
        clickMenu(edit, R.id.toolbarEditActivity, R.id.menu_posts_edit_photo);
        host.runUntil(() -> host.top() instanceof ProfileActivity);
        host.run(300);
        Activity profile = host.top();
        // Expected: first and last name, age 36 with the relationship chosen, and the new mood.
        assertEquals(Arrays.asList("Alicia Moreau", "36 ans · En couple", "En vacances"), texts(profile).subList(0, 3));

        // The next edition starts from the new values: only the mood and the displayed name change.
        Activity again = click(host, profile, R.id.buttonProfileEdit, ProfileActivity_Edit.class);
        // The label of the male choice carries colorPrimary, which shows that the gender saved in
        // the first edition is kept for this one.
        assertEquals(again.getResources().getColor(R.color.colorPrimary), ((TextView) again.findViewById(R.id.textViewMale)).getCurrentTextColor());
        ((EditText) again.findViewById(R.id.editTextTodayMood)).setText("Zen");
        again.findViewById(R.id.textViewUserSelectedName).performClick();
        // Switches the display to the pseudo; first and last name stay as saved.
        clickInDialog(host, R.id.textViewPseudo);
        clickMenu(again, R.id.toolbarEditActivity, R.id.menu_posts_edit_photo);
        // The wait is on the very same profile instance, so its texts must be refreshed in place
        // after the edition closes.
        host.runUntil(() -> host.top() == profile);
        host.run(300);
        assertEquals(Arrays.asList("ali", "36 ans · En couple", "Zen"), texts(profile).subList(0, 3));

        // Closing the profile uncovers the screen with the navigation drawer, whose header must
        // show the pseudo and the age line as well.
        back(host);
        host.runUntil(() -> "ali".equals(((TextView) drawerHeader(host).findViewById(R.id.textViewHeaderUserName)).getText().toString()));
        assertEquals("36 ans · En couple", ((TextView) drawerHeader(host).findViewById(R.id.textViewHeaderUserBirthDateAndRelationship)).getText().toString());
    }

    @Test
    public void j47MyContactsShowReceivedAndPendingRequestsAndAContactsListHisContacts() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity contacts = click(host, ownProfile(host), R.id.buttonProfileContacts, ContactsActivity_List.class);
        // Opened from one's own profile, the list shows received requests, sent requests and
        // contacts, exactly as in MY_CONTACTS.
        assertEquals(MY_CONTACTS, texts(contacts));

        Activity bob = open(host, ProfileActivity.class, () -> row(contacts, "Bob Durand").performClick());
        // From bob's profile, the same button lists bob's contacts instead.
        assertEquals(BOBS_CONTACTS, texts(click(host, bob, R.id.buttonProfileContacts, ContactsActivity_List.class)));
    }

    @Test
    public void j48SearchedUsersShowTheirStateAcceptInPlaceAndOpenTheirProfile() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity contacts = click(host, ownProfile(host), R.id.buttonProfileContacts, ContactsActivity_List.class);
        // The plus item of the contacts toolbar opens the user search.
        Activity search = open(host, ContactsActivity_Search.class, () -> clickMenu(contacts, R.id.toolbarContactsActivity, R.id.menu_plus_activity_plus));
        ((EditText) search.findViewById(R.id.autoCompleteTextView)).setText("e");
        // Results fill in after typing, so the test waits until Emma, the last expected entry, is
        // shown before reading the whole list.
        host.runUntil(() -> texts(search).contains("Emma"));
        // The query and its clear button come first, then each match with its state for alice:
        // Claire already asked by her, david asking her, Emma unrelated.
        assertEquals(Arrays.asList("e", "Effacer", "Claire", "Claire Petit", "Demande envoyée", "david", "David Leroy", "Accepter", "Emma", "Emma Bernard", "Ajouter"),
                texts(search));
        // Accepts from the search row without leaving the screen.
        row(search, "David Leroy").findViewById(R.id.buttonAcceptSearchedContact).performClick();
        answer(host, "Contact ajouté");
        // Indices 5 to 7 are david's entry, after e, Effacer and Claire's three texts; its button
        // turns from Accepter into Supprimer.
        assertEquals(Arrays.asList("david", "David Leroy", "Supprimer"), texts(search).subList(5, 8));
        assertEquals("Emma", texts(open(host, ProfileActivity.class, () -> row(search, "Emma").performClick())).get(0));
    }

    @Test
    public void j49SendAcceptRemoveAndAlreadySentUpdateEachListAndButton() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity contacts = click(host, ownProfile(host), R.id.buttonProfileContacts, ContactsActivity_List.class);
        // Accepts david and then removes bob from the list itself; each action is confirmed by its
        // toast.
        row(contacts, "David Leroy").findViewById(R.id.buttonAcceptSearchedContact).performClick();
        answer(host, "Contact ajouté");
        row(contacts, "Bob Durand").findViewById(R.id.buttonDeleteSearchedContact).performClick();
        answer(host, "Contact supprimé");
        // Bob is gone and david has moved to Contacts. When the list is updated in place, the
        // Demandes reçues heading stays, now empty.
        assertEquals(Arrays.asList("Demandes reçues", "Demandes en attente", "Claire", "Claire Petit", "Demande envoyée", "Contacts", "david", "David Leroy", "Supprimer"),
                texts(contacts));

        Activity search = open(host, ContactsActivity_Search.class, () -> clickMenu(contacts, R.id.toolbarContactsActivity, R.id.menu_plus_activity_plus));
        ((EditText) search.findViewById(R.id.autoCompleteTextView)).setText("e");
        host.runUntil(() -> texts(search).contains("Emma"));
        // Sends a request to Emma from the search results.
        row(search, "Emma").findViewById(R.id.buttonAddSearchedContact).performClick();
        answer(host, "Demande envoyée");
        // From index 2, past the query and Effacer: david is now a contact and Emma's button reads
        // Demande envoyée.
        assertEquals(Arrays.asList("Claire", "Claire Petit", "Demande envoyée", "david", "David Leroy", "Supprimer", "Emma", "Emma Bernard", "Demande envoyée"),
                texts(search).subList(2, 11));

        Activity claire = open(host, ProfileActivity.class, () -> row(search, "Claire").performClick());
        // Claire already has alice's request, so the profile button answers that it was already
        // sent instead of sending another.
        claire.findViewById(R.id.buttonProfileAddOrRemoveContact).performClick();
        answer(host, "Demande déjà envoyée");
    }

    @Test
    public void acceptingOnAProfileMovesTheUserFromReceivedToContacts() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity mine = ownProfile(host);
        Activity contacts = click(host, mine, R.id.buttonProfileContacts, ContactsActivity_List.class);
        Activity david = open(host, ProfileActivity.class, () -> row(contacts, "David Leroy").performClick());
        // On the profile of someone who sent alice a request, the single add/remove button accepts
        // it.
        david.findViewById(R.id.buttonProfileAddOrRemoveContact).performClick();
        answer(host, "Contact ajouté");
        // Two steps back, past david's profile and the contacts list, leave the own profile mine
        // on top.
        back(host);
        back(host);
        // A freshly opened list has no Demandes reçues heading at all once no request is left,
        // unlike the list updated in place in j49, and david follows bob under Contacts.
        assertEquals(Arrays.asList("Demandes en attente", "Claire", "Claire Petit", "Demande envoyée", "Contacts", "Bob Durand", "Bob Durand", "Supprimer",
                "david", "David Leroy", "Supprimer"), texts(click(host, mine, R.id.buttonProfileContacts, ContactsActivity_List.class)));
    }

    @Test
    public void actingOnAnotherUsersContactsKeepsMyOwnLists() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        Activity mine = ownProfile(host);
        // Bob is alice's only contact, so the first row opens his profile.
        Activity bob = open(host, ProfileActivity.class, () -> ((RecyclerView) mine.findViewById(R.id.recyclerViewProfileContacts)).getChildAt(0).performClick());
        Activity bobsContacts = click(host, bob, R.id.buttonProfileContacts, ContactsActivity_List.class);
        // The request sent here is alice's own, to Emma, even though it is made from bob's list.
        row(bobsContacts, "Emma").findViewById(R.id.buttonAddSearchedContact).performClick();
        answer(host, "Demande envoyée");
        // Only Emma's button changes: the first nine texts still match BOBS_CONTACTS, and the
        // tenth, formerly Ajouter, becomes Demande envoyée.
        assertEquals(BOBS_CONTACTS.subList(0, 9), texts(bobsContacts).subList(0, 9));
        assertEquals("Demande envoyée", texts(bobsContacts).get(9));
        // Back past bob's contacts and his profile to the own profile.
        back(host);
        back(host);

        Activity contacts = click(host, mine, R.id.buttonProfileContacts, ContactsActivity_List.class);
        // alice's list now has Emma under Demandes en attente next to Claire; the rest is as in
        // MY_CONTACTS.
        assertEquals(Arrays.asList("Demandes reçues", "david", "David Leroy", "Accepter", "Demandes en attente", "Claire", "Claire Petit", "Demande envoyée",
                "Emma", "Emma Bernard", "Demande envoyée", "Contacts", "Bob Durand", "Bob Durand", "Supprimer"), texts(contacts));
    }

    @Test
    public void j50MyFavouritePlacesAreSortedByDistanceOpenTheirPlaceAndPlusOpensThePlaceSearch() throws Exception {
        // A returning user near the museum, with place categories and distance already chosen.
        Context app = RuntimeEnvironment.getApplication();
        // The device is placed so that the museum comes out at 0.0 km below.
        deviceAt(48.8606, 2.3376);
        // Place categories and the distance are stored before logging in, as a returning user has
        // them.
        MainController.getInstance().setCategoriesPlaces(app, Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        MainController.getInstance().setDistance(app, "15");
        Host host = startLoggedIn("alice@example.com", "alice1234");
        // Waits until a distance is stored for place 1, so that the favourites list can show
        // distances.
        host.runUntil(() -> !MainController.getInstance().getPlaceDistance(app, 1).isEmpty());

        Activity favourites = click(host, ownProfile(host), R.id.buttonProfileFavorites, PlacesActivity_List.class);
        // Nearest first: the museum at 0.0 km, then Le Comptoir du Marais at 1.2 km.
        assertEquals(Arrays.asList("Musée des Lumières", "0.0 km", "Le Comptoir du Marais", "1.2 km"), texts(favourites));
        Activity place = open(host, PlacesActivity.class, () -> row(favourites, "Le Comptoir du Marais").performClick());
        assertTrue(texts(place).contains("Cocktails et planches"));
        back(host);
        // The plus item of the favourites toolbar must open the place search; reaching that screen
        // is the whole check.
        open(host, PlacesActivity_Search.class, () -> clickMenu(favourites, R.id.toolbarPlacesActivityList, R.id.menu_plus_activity_plus));

        // Distances as numbers, whatever their number of digits: 2.3 km comes before 10.5 km.
        back(host);
        // With the search and then the favourites list closed, the own profile is on top again, as
        // the click below needs.
        back(host);
        // Overwrites the distances of places 3 and 1, which the list shows for Musée des Lumières
        // and Le Comptoir du Marais. Compared as text, 10.5 would sort before 2.3; as numbers, it
        // comes after.
        MainController.getInstance().setPlaceDistance(app, 3, "10.5");
        MainController.getInstance().setPlaceDistance(app, 1, "2.3");
        Activity sorted = click(host, host.top(), R.id.buttonProfileFavorites, PlacesActivity_List.class);
        assertEquals(Arrays.asList("Le Comptoir du Marais", "2.3 km", "Musée des Lumières", "10.5 km"), texts(sorted));
    }
}
