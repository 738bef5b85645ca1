package com.evnenia.se.socialevents;

import com.evnenia.se.socialevents.Activities.ConnexionActivity;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.SplashscreenActivity;
import com.evnenia.se.socialevents.Controllers.MainController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** The app started from its launcher, as the host does. */
public class StartTest extends AppTestCase {

    @Test
    public void withNothingStoredTheLogInScreenOpens() {
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> host.screens().stream().anyMatch(screen -> screen instanceof ConnexionActivity));
    }

    @Test
    public void withAStoredLogInTheMainScreenOpens() {
        MainController.getInstance().setUserConnexionEmail(RuntimeEnvironment.getApplication(), "alice@example.com");
        MainController.getInstance().setUserConnexionPassword(RuntimeEnvironment.getApplication(), "alice1234");
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> host.top() instanceof MainActivity);
    }
}
