/*
 * Exercises WebServiceController as the app calls it. logIn sends an e-mail and a password and
 * returns the token answer, whose token the other calls then carry. Every call hands its response
 * to a callback that stores the body in an AtomicReference, and the test waits until the body is
 * set before checking it. A refused log-in still yields a body, with 403 as its server response.
 */
package com.evnenia.se.socialevents;

import android.app.Activity;

import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.WebService.PostPlace;
import com.evnenia.se.socialevents.WebService.PostToken;
import com.evnenia.se.socialevents.WebService.PostUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The web layer as the app joins it: WebServiceController over ApiUtils, against the back-end stand-in. */
public class WebServiceControllerTest extends AppTestCase {

    /**
     * A bare Activity built and started by Robolectric, passed as the context of every controller
     * call.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebServiceController mController = WebServiceController.getInstance();

    private PostToken logIn(String email, String password) {
        AtomicReference<PostToken> token = new AtomicReference<>();
        mController.sendPostRequestForTokenEmailConnexion(mActivity, email, password, response -> token.set(response.body()));
        // The callback may run on another thread; the AtomicReference makes the body set there
        // visible to the test, which waits until it is non-null.
        waitFor(() -> token.get() != null);
        return token.get();
    }

    private static List<String> pseudos(List<Utilisateur> users) {
        List<String> pseudos = new ArrayList<>();
        for (Utilisateur user : users) {
            pseudos.add(user.getPseudo());
        }
        return pseudos;
    }

    @Test
    public void emailLogInGivesATokenThenTheUserWithItsLists() {
        PostToken token = logIn("alice@example.com", "alice1234");
        // Success is carried in the body's server response, here 200, rather than in the HTTP
        // status.
        assertEquals(200, (int) token.getServerResponse());

        AtomicReference<PostUser> user = new AtomicReference<>();
        mController.sendPostRequestForUser(mActivity, token.getToken(), response -> user.set(response.body()));
        waitFor(() -> user.get() != null);

        Utilisateur alice = user.get().getUtilisateur();
        assertEquals("alice", alice.getPseudo());
        // alice's one friend is bob, known by the pseudo bobby; demandes holds who asked her, and
        // attentes whom she asked.
        assertEquals(Arrays.asList("bobby"), pseudos(alice.getAmis()));
        assertEquals(Arrays.asList("david"), pseudos(alice.getDemandes()));
        assertEquals(Arrays.asList("claire"), pseudos(alice.getAttentes()));
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertEquals(403, (int) logIn("alice@example.com", "wrong-password").getServerResponse());
    }

    @Test
    public void placesAreThoseWithinTheDistanceAndCategoriesInTheCallersOrder() {
        String token = logIn("alice@example.com", "alice1234").getToken();
        // categories, latitude, longitude, distance, token: the order every caller passes
        AtomicReference<PostPlace> places = new AtomicReference<>();
        mController.sendPostRequestForPlaces(mActivity, Arrays.asList(1, 4), "48.85", "2.35", "7", token, response -> places.set(response.body()));
        waitFor(() -> places.get() != null);

        List<Integer> ids = new ArrayList<>();
        for (Lieu lieu : places.get().getLieux()) {
            ids.add(lieu.getIdLieu());
        }
        // Only places 1 and 5 qualify, and the list is compared in the order received.
        assertEquals(Arrays.asList(1, 5), ids);
    }
}
