/*
 * Starts the app from its splash screen. With nothing stored, it must reach the log-in screen; the
 * second test has no assertion of its own and passes when startLoggedIn returns without failing.
 */
package com.evnenia.se.socialevents;

import com.evnenia.se.socialevents.Activities.ConnexionActivity;
import com.evnenia.se.socialevents.Activities.SplashscreenActivity;

import org.junit.Test;

import host.Host;

/** The app started from its launcher, as the host does. */
public class StartTest extends AppTestCase {

    @Test
    public void withNothingStoredTheLogInScreenOpens() {
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> onScreen(host, ConnexionActivity.class));
    }

    @Test
    public void withAStoredLogInTheMainScreenOpens() {
        startLoggedIn("alice@example.com", "alice1234");
    }
}
