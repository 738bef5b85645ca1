package com.evnenia.se.socialevents;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Activities.SplashscreenActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        // Glide's too: a load an earlier test left is never answered, and a load of the same image would wait on it.
        // The earlier Glide is not shut down, as late answers of that test may still reach it.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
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

    /** A string of the app's resources. */
    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Whether a screen of this type is on the back stack. */
    protected static boolean onScreen(Host host, Class<? extends Activity> type) {
        return host.screens().stream().anyMatch(type::isInstance);
    }

    /** Picks an item of the main screen's drawer. */
    protected static void openDrawerItem(Host host, int item) {
        ((NavigationView) host.top().findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
    }

    /** Leaves the main screen's page at once with Back (for the places list), as a user may before the page's answer arrives. */
    protected static void leavePage(Host host) {
        host.top().onBackPressed();
        ((FragmentActivity) host.top()).getSupportFragmentManager().executePendingTransactions();
    }

    /** Clicks the action view of a toolbar's menu item. */
    protected static void clickMenu(Activity screen, int toolbar, int item) {
        ((Toolbar) screen.findViewById(toolbar)).getMenu().findItem(item).getActionView().performClick();
    }

    /** The list row (a child of a RecyclerView) of the screen holding the view that shows the text. */
    protected static View row(Activity screen, String text) {
        View row = Host.find(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The row of the list whose view textView shows the text, or null. */
    protected static View row(RecyclerView list, int textView, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(textView)).getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    /** The view of the newest shown dialog that holds it, or null. */
    protected static View dialogView(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view of a dialog once it is shown (its buttons are wired when it shows). */
    protected static void clickInDialog(Host host, int id) {
        host.runUntil(() -> dialogView(id) != null);
        host.run(100);
        dialogView(id).performClick();
    }

    /** The drawable resource an image view was given. */
    protected static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The device's location is on and allowed, and its last fix is the given point. */
    protected static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** My profile, opened from the drawer header's avatar, which ignores a tap within a second of the last one (counted from the device's start). */
    protected static Activity ownProfile(Host host) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((NavigationView) host.top().findViewById(R.id.navigationView)).getHeaderView(0).findViewById(R.id.circleImageViewHeaderUserAvatar).performClick();
        host.runUntil(() -> host.top() instanceof ProfileActivity);
        host.run(300);
        return host.top();
    }

    /** Whether the colour reads on the view's background colour: WCAG's contrast of 4.5 at least. */
    protected static boolean readsOn(int colour, View bar) {
        return ColorUtils.calculateContrast(colour, ((ColorDrawable) bar.getBackground()).getColor()) >= 4.5;
    }

    /** The toolbar's up arrow (a drawable of no colour of its own, which draws white unless filtered) and title read on its bar. */
    protected static void assertReadableBar(Activity screen, int toolbar) {
        Toolbar bar = screen.findViewById(toolbar);
        ColorFilter arrow = bar.getNavigationIcon().getColorFilter();
        assertTrue("up arrow", readsOn(arrow == null ? Color.WHITE : ((PorterDuffColorFilter) arrow).getColor(), (View) bar.getParent()));
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                assertTrue("title", readsOn(((TextView) bar.getChildAt(i)).getCurrentTextColor(), (View) bar.getParent()));
            }
        }
    }

    /** Bob's diary of a private event or place, opened from its row on the drawer's screen. */
    protected static Host openDiary(int drawerItem, String title) {
        Host host = startLoggedIn("bob@example.com", "bob12345");
        openDrawerItem(host, drawerItem);
        host.tap(title);
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        return host;
    }

    /** A picture of one colour in the device's gallery, as the gallery app hands it on when the user picks it. */
    protected static Uri galleryPicture(int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return Uri.parse(MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(), picture, "picked", null));
    }

    /** The picture the back-end stores under the media reference. */
    protected static Bitmap storedPicture(String reference) throws Exception {
        try (InputStream in = new URL(new URL(System.getProperty("socialevents.baseUrl")), "/medias/original/" + reference).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Whether the picture has this colour in its middle (give or take JPEG's loss). */
    protected static boolean hasColour(int color, Bitmap picture) {
        int shown = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        return Math.abs(Color.red(shown) - Color.red(color)) + Math.abs(Color.green(shown) - Color.green(color))
                + Math.abs(Color.blue(shown) - Color.blue(color)) < 40;
    }

    /** The picture has this size and colour. */
    protected static void assertPicture(int color, int width, int height, Bitmap picture) {
        assertEquals(width + "x" + height, picture.getWidth() + "x" + picture.getHeight());
        assertTrue(Integer.toHexString(picture.getPixel(width / 2, height / 2)), hasColour(color, picture));
    }
}
