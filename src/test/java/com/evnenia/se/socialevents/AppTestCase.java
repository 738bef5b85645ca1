package com.evnenia.se.socialevents;

import android.os.Looper;

import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.SplashscreenActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;
import host.Host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh back-end stand-in (seed data reloaded) with the app's singletons cleared,
 * as after a new start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static Backend sBackend;

    @Before
    public void startBackend() throws Exception {
        if (sBackend == null) {
            sBackend = Backend.start(0, "stubs/backend/seed.json");
        } else {
            sBackend.reset();
        }
        System.setProperty("socialevents.baseUrl", "http://127.0.0.1:" + sBackend.getPort() + "/app_dev.php/");
        for (String singleton : new String[]{"Controllers.MainController", "Controllers.PlacesController", "Controllers.WebServiceController", "Controllers.LocationBluetoothController"}) {
            Field instance = Class.forName("com.evnenia.se.socialevents." + singleton).getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The Facebook stand-in's current token outlives a test in a static field, as a new device would not
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the app with a log-in stored as the e-mail log-in screen stores it, up to the main screen. */
    protected static Host startLoggedIn(String email, String password) {
        MainController.getInstance().setUserConnexionEmail(RuntimeEnvironment.getApplication(), email);
        MainController.getInstance().setUserConnexionPassword(RuntimeEnvironment.getApplication(), password);
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> host.top() instanceof MainActivity);
        return host;
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it from the network. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
