/*
 * Robolectric tests of the pro area: validating customers' coupons by scanning, accepting role
 * invitations, and opening a managed place's space. openProArea() logs in, opens the pro area from
 * the drawer and waits a fixed time. sections() and roleRow() then read the nested lists of
 * sections and rows. scan() writes a QR code image to a temp file, puts its path in a system
 * property, grants the camera permission and presses the scanner's button. It returns the first
 * toast that follows. The property is cleared after each test, so no path outlives the test that
 * set it.
 */
package com.evnenia.se.socialevents;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Activities.QRCodeActivity;
import com.evnenia.se.socialevents.Fragments.AgendaFragment;
import com.evnenia.se.socialevents.Fragments.CouponsFragment;
import com.evnenia.se.socialevents.Fragments.DiaryFragment;
import com.evnenia.se.socialevents.Fragments.ProAreaFragment;
import com.evnenia.se.socialevents.Utils.Utils;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J53–J55: the pro area: scanning customers' coupons, role invitations, managed places. */
public class ProAreaJobsTest extends AppTestCase {

    @After
    public void clearCamera() {
        System.clearProperty("camerakit.image");
    }

    private static Host openProArea(String email, String password) {
        Host host = startLoggedIn(email, password);
        openDrawerItem(host, R.id.drawer_pro_area);
        // A fixed wait, not a condition: the helpers below read whatever rows are laid out by
        // then.
        host.run(300);
        return host;
    }

    /** The section titles of the pro area, each followed by the place names of its rows. */
    private static List<String> sections(Host host) {
        List<String> texts = new ArrayList<>();
        RecyclerView sections = host.top().findViewById(R.id.recyclerViewProAreaRoles);
        // RecyclerView children are only the laid-out views, so sections or rows off screen are
        // not listed.
        for (int i = 0; i < sections.getChildCount(); i++) {
            View section = sections.getChildAt(i);
            texts.add(((TextView) section.findViewById(R.id.textViewSectionTitle)).getText().toString());
            RecyclerView rows = section.findViewById(R.id.recyclerViewProAreaSections);
            for (int j = 0; j < rows.getChildCount(); j++) {
                texts.add(((TextView) rows.getChildAt(j).findViewById(R.id.textViewRolePlaceName)).getText().toString());
            }
        }
        return texts;
    }

    private static View roleRow(Host host, String place) {
        RecyclerView sections = host.top().findViewById(R.id.recyclerViewProAreaRoles);
        for (int i = 0; i < sections.getChildCount(); i++) {
            // row() yields null when the section has no row with that place name, so the search
            // moves on to the next section.
            View row = row(sections.getChildAt(i).findViewById(R.id.recyclerViewProAreaSections), R.id.textViewRolePlaceName, place);
            if (row != null) {
                return row;
            }
        }
        // Fails with the place name rather than a null pointer later.
        throw new AssertionError("no role at " + place);
    }

    private static String rings(View row, int men, int women) {
        // The two rings' values joined by a slash, as "33/67" for the followers of the accepted
        // role.
        return ((DonutProgress) row.findViewById(men)).getDonut_progress() + "/" + ((DonutProgress) row.findViewById(women)).getDonut_progress();
    }

    /** Scans, with the pro area's scanner, a QR code of the given text (or a frame without any); returns the toast. */
    private static String scan(Host host, String code) throws Exception {
        File image = File.createTempFile("qrcode", ".png");
        image.deleteOnExit();
        // With no code, a blank 300×300 frame stands in, so the scanner finds nothing to read.
        Bitmap bitmap = code != null ? Utils.encodeAsBitmap(code) : Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("camerakit.image", image.getPath());
        // Granted before opening the scanner, so no permission prompt interrupts it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Scans that are refused leave the scanner open, so later scans reuse it instead of going
        // through the toolbar menu again.
        if (!(host.top() instanceof QRCodeActivity)) {
            clickMenu(host.top(), R.id.toolbarMainActivity, R.id.menu_pro_area_qrcode);
            host.runUntil(() -> host.top() instanceof QRCodeActivity);
        }
        // Cleared so the wait below sees only this scan's toast, not one left from an earlier
        // step.
        ShadowToast.reset();
        host.top().findViewById(R.id.buttonScanQRCode).performClick();
        host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void staffScanACustomersCouponToValidateIt() throws Exception {
        Host host = openProArea("bob@example.com", "bob12345");

        assertEquals("Coupon validé", scan(host, "ENTREE-B2"));
        // A validated coupon closes the scanner and returns to the main screen.
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void scannedCouponsThatAreUsedNotOfTheirPlaceOrExpiredAreRefused() throws Exception {
        Host host = openProArea("bob@example.com", "bob12345");

        assertEquals("Aucun QR code trouvé, réessayez", scan(host, null));
        // A failed read keeps the scanner open, which the three scans below rely on.
        assertTrue(host.top() instanceof QRCodeActivity);
        assertEquals("Coupon déjà validé", scan(host, "PLANCHE-D4"));
        assertEquals("Ce coupon n'est pas à vous", scan(host, "COCKTAIL-A1"));
        assertEquals("Coupon invalide", scan(host, "DESSERT-C3"));
    }

    @Test
    public void anAcceptedInvitationMovesToMyRoles() {
        Host host = openProArea("alice@example.com", "alice1234");
        // The user starts with one invitation and no roles.
        assertEquals(List.of("Invitations", "Le Comptoir du Marais"), sections(host));

        // The first acceptance succeeds; accepting the same invitation again reports it already
        // accepted, since it stays listed under invitations until the next log-in.
        for (String toast : new String[]{"Invitation acceptée", "Invitation déjà acceptée"}) {
            roleRow(host, "Le Comptoir du Marais").performClick();
            host.run(200);
            ShadowToast.reset();
            ShadowDialog.getLatestDialog().findViewById(R.id.textViewAcceptInvitation).performClick();
            host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // Accepted once more and left at once: the answer finds no screen, and the app goes on.
        roleRow(host, "Le Comptoir du Marais").performClick();
        host.run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewAcceptInvitation).performClick();
        // Leaves right after answering, so the reply arrives with the page gone; the wait below
        // gives it time.
        leavePage(host);
        host.run(1000);
        assertTrue(host.top() instanceof MainActivity);

        // The roles come with the user at log-in: at the next start the role is one of "my roles", with its figures.
        host = openProArea("alice@example.com", "alice1234");
        assertEquals(List.of("Mes rôles", "Le Comptoir du Marais"), sections(host));
        View row = roleRow(host, "Le Comptoir du Marais");
        // Followers split 33/67 between men and women; those connected split 67/33.
        assertEquals("33/67", rings(row, R.id.donutProgressBarFollowersMen, R.id.donutProgressBarFollowersWomen));
        assertEquals("67/33", rings(row, R.id.donutProgressBarConnectedMen, R.id.donutProgressBarConnectedWomen));
    }

    @Test
    public void aManagedPlaceOpensItsSpaceAndQuittingReturnsToTheProArea() {
        Host host = openProArea("bob@example.com", "bob12345");
        View row = roleRow(host, "Club Bastille");
        // Two followers, all of them men by the rings.
        assertEquals("2", ((TextView) row.findViewById(R.id.textViewRolePlaceFollowers)).getText().toString());
        assertEquals("100/0", rings(row, R.id.donutProgressBarFollowersMen, R.id.donutProgressBarFollowersWomen));

        row.performClick();
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        PostsActivity_Main space = (PostsActivity_Main) host.top();
        // Lets the space's first fragment attach before it is checked.
        host.run(300);
        NavigationView drawer = space.findViewById(R.id.navigationViewPostsActivity);
        assertTrue(space.getSupportFragmentManager().findFragmentById(R.id.frameLayoutPostsActivity) instanceof DiaryFragment);
        drawer.getMenu().performIdentifierAction(R.id.drawer_place_agenda, 0);
        host.run(300);
        assertTrue(space.getSupportFragmentManager().findFragmentById(R.id.frameLayoutPostsActivity) instanceof AgendaFragment);
        drawer.getMenu().performIdentifierAction(R.id.drawer_place_coupons, 0);
        host.run(300);
        assertTrue(space.getSupportFragmentManager().findFragmentById(R.id.frameLayoutPostsActivity) instanceof CouponsFragment);

        // Quitting the place's space lands back on the main screen with the pro area fragment, not
        // the private events list.
        drawer.getMenu().performIdentifierAction(R.id.drawer_place_quit, 0);
        host.runUntil(() -> host.top() instanceof MainActivity);
        assertTrue(((MainActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ProAreaFragment);
    }
}
