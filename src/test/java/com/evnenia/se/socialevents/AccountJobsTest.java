/*
 * Robolectric tests that drive the account flows end to end, starting an activity through Host,
 * clicking views, answering permission requests and waiting on conditions, while the app talks to
 * the server named by the "socialevents.baseUrl" property. Facebook accounts come from JSON files
 * written into a temporary folder and named by the "facebook.account" property, and the property
 * is cleared after each test so no account leaks into the next one. answer() records every
 * permission request it has answered in mAnswered, so waiting for the next request never matches
 * one already handled. Timers are counted through sliderTimers and compared with a snapshot taken
 * before each step, so the tests check how many slider timers a step starts or stops.
 */
package com.evnenia.se.socialevents;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.ConnexionActivity;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_Email;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_ForgottenPassword;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_GeneralConditions;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Activities.InfoActivity;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.SplashscreenActivity;
import com.evnenia.se.socialevents.Activities.TutoActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionEmailFragment;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionGenderFragment;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionGeneralConditionsFragment;
import com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription.InscriptionNamesFragment;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.imageio.ImageIO;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and session jobs (J1–J13): log in, sign up, terms, tutorial, location, sign out, delete, info pages. */
public class AccountJobsTest extends AppTestCase {

    /**
     * The colour of the gallery picture; the avatar check later expects the same colour at the new
     * size.
     */
    private static final int BLUE = Color.rgb(30, 90, 200);

    /**
     * Holds the picture and account files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Application context for MainController's stored values and for system services.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Identity-based, because the same request object stays the last requested one until the
     * activity asks again; comparing by identity keeps answer() from matching it twice.
     */
    private final Set<ShadowActivity.PermissionsRequest> mAnswered = Collections.newSetFromMap(new IdentityHashMap<>());

    @After
    public void clearFacebookAccount() {
        // A system property lives for the whole JVM, so a test that set an account would otherwise
        // pass it on to the next one.
        System.clearProperty("facebook.account");
    }

    // ------------------------------------------------------------------------------------------ J1

    @Test
    public void launchWithAFacebookTokenOpensTheMainScreen() throws Exception {
        // The Facebook session exists before the splash starts, so the launch begins already
        // logged in.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", account("100000000000005", "emma.fb@example.com", true)));
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> host.top() instanceof MainActivity);
        assertEquals("Emma", MainController.getInstance().getSelectedUser().getPrenom());
        // Back on the main screen leaves the app: the splash is not kept behind it.
        host.top().onBackPressed();
        // Back on the main screen must finish it and leave nothing under it: no activity on top.
        host.run(300);
        assertNull(host.describe(), host.top());
    }

    /**
     * Two launches in one test: stored e-mail credentials with a wrong password, then a Facebook
     * account the server does not know; both must land on the log-in screen with the same toast.
     */
    @Test
    public void launchRefusedCodesShowAToastAndTheLogIn() throws Exception {
        // stored e-mail log-in refused (403), then a Facebook account the back-end does not know (404)
        MainController.getInstance().setUserConnexionEmail(mApp, "alice@example.com");
        MainController.getInstance().setUserConnexionPassword(mApp, "not-her-password");
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> onScreen(host, ConnexionActivity.class));
        assertEquals(text(R.string.response_not_successful), ShadowToast.getTextOfLatestToast());

        // Clearing the stored e-mail keeps the second launch from retrying the refused e-mail
        // log-in.
        MainController.getInstance().setUserConnexionEmail(mApp, "");
        // Without the reset, the toast of the first launch would already satisfy the assertion.
        ShadowToast.reset();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", account("999", "nobody@example.com", true)));
        Host again = new Host(SplashscreenActivity.class);
        again.runUntil(() -> onScreen(again, ConnexionActivity.class));
        assertEquals(text(R.string.response_not_successful), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------------------------------ J2, J8

    @Test
    public void facebookLogInOfAKnownAccountOpensTheMainScreen() throws Exception {
        // The account must be set before the button is clicked, because it is the one used for the
        // log-in that follows.
        useFacebookAccount("100000000000005", "emma.fb@example.com", true);
        Host host = openLogIn();
        Activity logIn = host.top();
        logIn.findViewById(R.id.loginButton).performClick();
        // Storage is asked first, then location; answer waits for each request in turn.
        answer(host, logIn, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(host, logIn, android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    /**
     * Three accounts on the same log-in screen: a new one goes to the terms and back returns to
     * the log-in; an unverified one gets the resend-mail dialog; one whose address already belongs
     * to an e-mail account gets a toast; neither of the last two keeps a session.
     */
    @Test
    public void facebookLogInAsksANewAccountForTheTermsAnUnverifiedOneForTheMailAndRefusesAnEmailAccountsAddress() throws Exception {
        useFacebookAccount("100000000000077", "new.fb@example.com", true);
        Host host = openLogIn();
        Activity logIn = host.top();
        logIn.findViewById(R.id.loginButton).performClick();
        answer(host, logIn, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.runUntil(() -> host.top() instanceof ConnexionActivity_GeneralConditions);
        host.top().onBackPressed();
        host.runUntil(() -> host.top() == logIn);

        useFacebookAccount("100000000000078", "unverified.fb@example.com", false);
        logIn.findViewById(R.id.loginButton).performClick();
        answer(host, logIn, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.runUntil(() -> dialogView(R.id.buttonResendMail) != null);
        assertNull(AccessToken.getCurrentAccessToken());
        // Closing the dialog returns control to the log-in screen for the next click.
        clickInDialog(host, R.id.buttonOk);

        useFacebookAccount("100000000000079", "bob@example.com", true);
        logIn.findViewById(R.id.loginButton).performClick();
        answer(host, logIn, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.runUntil(() -> text(R.string.response_mail_already_used_by_se).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void facebookLogInWithoutTheEmailOpensTheSignUp() throws Exception {
        // the e-mail permission was declined: Graph gives no email field
        useFacebookAccount("100000000000080", null, true);
        Host host = openLogIn();
        host.top().findViewById(R.id.loginButton).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Inscription);
        assertEquals(text(R.string.please_sign_up_with_se), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSignUpFromTheFirstSignUpPageThenTheTermsOpensTheMainScreen() throws Exception {
        Host host = openLogIn();
        host.top().findViewById(R.id.textViewInscription).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Inscription);
        Activity signUp = host.top();
        // An account that does not share its e-mail is asked to sign up with the app, and nothing is sent.
        useFacebookAccount("100000000000080", null, true);
        page(signUp, InscriptionEmailFragment.class).findViewById(R.id.loginButtonInscription).performClick();
        host.runUntil(() -> text(R.string.please_sign_up_with_se).equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late permission request time to appear before checking that none was made.
        host.run(300);
        assertNull(shadowOf(signUp).getLastRequestedPermission());

        useFacebookAccount("100000000000079", "signup.fb@example.com", true);
        page(signUp, InscriptionEmailFragment.class).findViewById(R.id.loginButtonInscription).performClick();
        answer(host, signUp, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        host.runUntil(() -> host.top() instanceof ConnexionActivity_GeneralConditions);
        acceptTheTerms(host);
    }

    @Test
    public void theLogInScreenMadeAnewByARotationRunsOneSlider() {
        Host host = openLogIn();
        Activity before = host.top();
        // After recreate the old screen must stop its timer and the new one start its own, so the
        // count returns to this snapshot.
        long timers = sliderTimers();
        before.recreate();
        host.runUntil(() -> host.top() != before);
        host.runUntil(() -> sliderTimers() == timers);
    }

    // ------------------------------------------------------------------------------------------ J3, J6

    @Test
    public void emailLogInOpensTheMainScreen() {
        Host host = openEmailLogIn();
        logIn(host, "alice@example.com", "alice1234");
        answer(host, host.top(), android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        host.runUntil(() -> host.top() instanceof MainActivity);
        assertEquals("alice", MainController.getInstance().getSelectedUser().getPseudo());
    }

    @Test
    public void emailLogInRefusesEmptyFieldsAndAWrongPassword() {
        Host host = openEmailLogIn();
        logIn(host, "", "alice1234");
        // The first two refusals are checked at once, with no waiting, so they are settled before
        // any request is sent.
        assertEquals(text(R.string.please_fill_mail_input), ShadowToast.getTextOfLatestToast());
        logIn(host, "alice@example.com", "");
        assertEquals(text(R.string.please_fill_pass_input), ShadowToast.getTextOfLatestToast());
        logIn(host, "alice@example.com", "wrong-password");
        // A wrong password goes to the server, so this one needs the wait, and the screen must
        // stay the same.
        host.runUntil(() -> text(R.string.invalid_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof ConnexionActivity_Email);
    }

    @Test
    public void acceptingTheTermsAtFirstConnectionOpensTheMainScreen() {
        Host host = openEmailLogIn();
        logIn(host, "david@example.com", "david1234");
        host.runUntil(() -> host.top() instanceof ConnexionActivity_GeneralConditions);
        acceptTheTerms(host);
    }

    // ------------------------------------------------------------------------------------------ J4

    @Test
    public void theRecheckDialogResendsTheVerificationMail() throws Exception {
        Host host = openEmailLogIn();
        // Answers expected on three resends: first sent, then already sent, then already activated
        // once the link has been opened.
        String[] expected = {text(R.string.email_sent), text(R.string.email_already_sent), text(R.string.email_already_activated)};
        for (int i = 0; i < expected.length; i++) {
            logIn(host, "claire@example.com", "claire123");
            host.runUntil(() -> dialogView(R.id.buttonResendMail) != null);
            if (i == 2) {
                // Claire opens the link of the mail she was sent
                get("ws/verify/" + lastMailCode());
            }
            // Reset each round so the wait matches only the toast of this click.
            ShadowToast.reset();
            clickInDialog(host, R.id.buttonResendMail);
            // A final copy for the lambda, which cannot capture i while the loop changes it.
            String toast = expected[i];
            host.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    // ------------------------------------------------------------------------------------------ J5

    @Test
    public void aForgottenPasswordSendsTheResetMail() {
        Host host = openEmailLogIn();
        ((TextView) host.top().findViewById(R.id.editTextUserEmail)).setText("bob@example.com");
        host.top().findViewById(R.id.textViewForgottenPassword).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_ForgottenPassword);
        host.top().findViewById(R.id.buttonValidation).performClick();
        host.runUntil(() -> dialogView(R.id.buttonOk) != null);

        // Each screen left stops its slider's timer.
        long timers = sliderTimers();
        clickInDialog(host, R.id.buttonOk);
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Email && sliderTimers() == timers - 1);
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof ConnexionActivity && sliderTimers() == timers - 2);
    }

    @Test
    public void aForgottenPasswordOfAFacebookOrUnknownAccountIsRefused() {
        Host host = openEmailLogIn();
        host.top().findViewById(R.id.textViewForgottenPassword).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_ForgottenPassword);
        TextView email = host.top().findViewById(R.id.editTextUserEmail);
        // An address tied to a Facebook account and an unknown one are refused with different
        // toasts.
        email.setText("emma.fb@example.com");
        host.top().findViewById(R.id.buttonValidation).performClick();
        host.runUntil(() -> text(R.string.email_linked_facebook_account).equals(ShadowToast.getTextOfLatestToast()));
        email.setText("nobody@example.com");
        host.top().findViewById(R.id.buttonValidation).performClick();
        host.runUntil(() -> text(R.string.response_not_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------------------------------ J7

    @Test
    public void emailSignUpWithAGalleryPhotoCreatesTheAccount() throws Exception {
        Host host = openSignUp();
        fillSignUp(host, "zoe@example.com", "zoezoe");
        // The pager index is zero-based, so 3 is the fourth page, the terms.
        host.runUntil(() -> ((ViewPager) host.top().findViewById(R.id.viewPagerMain)).getCurrentItem() == 3);
        View terms = page(host.top(), InscriptionGeneralConditionsFragment.class);
        terms.findViewById(R.id.textViewGeneralConditions).performClick();
        // The terms and privacy texts are loaded on demand; shownText stays "" until they appear.
        host.runUntil(() -> shownText(R.id.textViewGeneralConditions).contains("Version 1."));
        terms.findViewById(R.id.textViewConfidentialityPolicy).performClick();
        host.runUntil(() -> shownText(R.id.textViewConfidentialityPolicy).contains("jamais revendues"));
        terms.findViewById(R.id.buttonValidate).performClick();
        // On success the sign-up returns to the log-in screen with a dialog, and the outbox holds
        // a mail for the new address.
        host.runUntil(() -> host.top() instanceof ConnexionActivity && dialogView(R.id.buttonOk) != null);
        assertTrue(get("ws/dev/outbox").contains("zoe@example.com"));
        // Zoé opens the link of her mail and logs in: her avatar is the picked picture, cropped to a square and resized.
        dialogView(R.id.buttonOk).performClick();
        get("ws/verify/" + lastMailCode());
        host.top().findViewById(R.id.textViewEmailConnexion).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Email);
        logIn(host, "zoe@example.com", "password1");
        host.runUntil(() -> MainController.getInstance().getSelectedUser() != null);
        // The 800 x 600 picture must come back as a 500 x 500 square of the same colour, so the
        // crop and the resize are both checked.
        assertPicture(BLUE, 500, 500, storedPicture(MainController.getInstance().getSelectedUser().getImageAvatar().getReference()));
    }

    @Test
    public void emailSignUpRefusesATakenPseudoAndAUsedEmail() throws Exception {
        Host host = openSignUp();
        fillSignUp(host, "bob@example.com", "alice");
        // A taken pseudo stops on the names page with a toast, before the address has been
        // checked.
        host.runUntil(() -> text(R.string.pseudo_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        View names = page(host.top(), InscriptionNamesFragment.class);
        ((TextView) names.findViewById(R.id.editTextUserPseudo)).setText("bobby2");
        names.findViewById(R.id.buttonNext).performClick();
        host.runUntil(() -> ((ViewPager) host.top().findViewById(R.id.viewPagerMain)).getCurrentItem() == 3);
        page(host.top(), InscriptionGeneralConditionsFragment.class).findViewById(R.id.buttonValidate).performClick();
        host.runUntil(() -> text(R.string.response_mail_already_used_by_se).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof ConnexionActivity_Inscription);
        // Leaving the sign-up must stop its slider's timer.
        long timers = sliderTimers();
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof ConnexionActivity && sliderTimers() == timers - 1);
    }

    // ------------------------------------------------------------------------------------------ J9

    @Test
    public void theTutorialShowsItsPagesAndClosesFromTheLastOne() {
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> host.top() instanceof TutoActivity);
        Activity tuto = host.top();
        ViewPager pager = tuto.findViewById(R.id.viewPager);
        View close = tuto.findViewById(R.id.frameLayoutFAB);
        // Five pages; the loop checks that the close button is hidden on pages 0 to 3 before
        // moving on, and then that it shows on the last.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            assertFalse(close.isShown());
            pager.setCurrentItem(page, false);
            host.run(100);
        }
        assertTrue(close.isShown());
        close.performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity);
    }

    // ------------------------------------------------------------------------------------------ J10

    @Test
    public void locationWorksThroughTheAppControlDialog() {
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and a last known location is set, so the app can get a
        // position without waiting for a fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Host host = openEmailLogIn();
        Activity logIn = host.top();
        logIn(host, "alice@example.com", "alice1234");
        // Refusing first makes the app show its dialog; the geolocation button in it asks again,
        // and this time the request is granted.
        answer(host, logIn, android.Manifest.permission.ACCESS_FINE_LOCATION, false);
        clickInDialog(host, R.id.circleImageViewGeoloc);
        answer(host, logIn, android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        host.runUntil(() -> host.top() instanceof MainActivity);
        // The position is stored as strings and read back unchanged.
        assertEquals("48.8566", MainController.getInstance().getLatitude(mApp));
        assertEquals("2.3522", MainController.getInstance().getLongitude(mApp));

        // Allowed as asked: the next start measures from where the device has moved to.
        Location moved = new Location(here);
        // Only the latitude moves; the next launch must store the new value instead of the old
        // one.
        moved.setLatitude(48.8606);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, moved);
        Host again = new Host(SplashscreenActivity.class);
        again.runUntil(() -> again.top() instanceof MainActivity);
        assertEquals("48.8606", MainController.getInstance().getLatitude(mApp));
    }

    // ------------------------------------------------------------------------------------------ J11, J12, J13

    @Test
    public void signingOutForgetsTheLogIn() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        openSettings(host).findViewById(R.id.textViewSignOut).performClick();
        host.runUntil(() -> onScreen(host, ConnexionActivity.class) && !onScreen(host, MainActivity.class));
        // Signing out empties the stored e-mail, so the next launch finds no log-in and stops on
        // the log-in screen.
        assertEquals("", MainController.getInstance().getUserConnexionEmail(mApp));
        Host again = new Host(SplashscreenActivity.class);
        again.runUntil(() -> onScreen(again, ConnexionActivity.class));
    }

    @Test
    public void aDeletedAccountCanNoLongerLogIn() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        openSettings(host).findViewById(R.id.textViewDeleteAccount).performClick();
        clickInDialog(host, R.id.buttonDeleteAccount);
        host.runUntil(() -> onScreen(host, ConnexionActivity.class));
        assertEquals(text(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        // The tutorial can open again over the log-in screen after the deletion, so it is closed
        // before logging in.
        closeTutorial(host);

        host.top().findViewById(R.id.textViewEmailConnexion).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Email);
        logIn(host, "alice@example.com", "alice1234");
        // The deleted account's credentials are now refused like a wrong password.
        host.runUntil(() -> text(R.string.invalid_password).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheSettingsBeforeTheDeletionIsAnsweredStillSignsOut() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        openSettings(host).findViewById(R.id.textViewDeleteAccount).performClick();
        clickInDialog(host, R.id.buttonDeleteAccount);
        // Leaves the settings while the deletion is still waiting for its answer; the sign-out
        // must happen anyway.
        leavePage(host);
        host.runUntil(() -> onScreen(host, ConnexionActivity.class) && !onScreen(host, MainActivity.class));
        assertEquals("", MainController.getInstance().getUserConnexionEmail(mApp));
    }

    @Test
    public void settingsShowAboutTermsAndPrivacy() {
        Host host = startLoggedIn("alice@example.com", "alice1234");
        int[] entries = {R.id.linearLayoutAPropos, R.id.linearLayoutGeneralConditions, R.id.linearLayoutConfidentialityPolicy};
        // Parallel to entries: each text is an excerpt of the page that the entry at the same
        // index opens.
        String[] texts = {"Sorties, lieux", "Version 1.", "jamais revendues"};
        View settings = openSettings(host);
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            host.runUntil(() -> host.top() instanceof InfoActivity);
            // A final copy for the lambda, for the same reason as in the resend test.
            String expected = texts[i];
            host.runUntil(() -> ((TextView) host.top().findViewById(R.id.textViewInfo)).getText().toString().contains(expected));
            host.top().onBackPressed();
            host.runUntil(() -> host.top() instanceof MainActivity);
        }
    }

    // ------------------------------------------------------------------------------------------ helpers

    /** The timers running: each log-in, sign-up and password screen's slider has one. */
    private static long sliderTimers() {
        // java.util.Timer threads are named "Timer-" plus a number by default; the count covers
        // the whole JVM, so tests compare it with a snapshot rather than a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    private static String shownText(int viewId) {
        View view = dialogView(viewId);
        // "" while the view is absent, so callers' contains() waits instead of throwing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Waits for the activity to ask for the permission, then answers as the host's dialog does. */
    private void answer(Host host, Activity activity, String permission, boolean grant) {
        host.runUntil(() -> {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Only the first permission of the request is compared; one already in mAnswered is
            // skipped, so the wait holds until the activity asks again.
            return request != null && !mAnswered.contains(request) && request.requestedPermissions[0].equals(permission);
        });
        mAnswered.add(shadowOf(activity).getLastRequestedPermission());
        host.answerPermissions(grant);
    }

    /** From the launcher to the log-in screen, closing the tutorial shown at a first start. */
    private static Host openLogIn() {
        Host host = new Host(SplashscreenActivity.class);
        // onScreen rather than top, because the tutorial can open over the log-in screen at a
        // first start.
        host.runUntil(() -> onScreen(host, ConnexionActivity.class));
        closeTutorial(host);
        return host;
    }

    /** Closes the tutorial that opens over the log-in screen at a first start. */
    private static void closeTutorial(Host host) {
        // Gives the tutorial time to open; when it did not, nothing is closed.
        host.run(100);
        if (host.top() instanceof TutoActivity) {
            host.top().onBackPressed();
        }
        host.runUntil(() -> host.top() instanceof ConnexionActivity);
    }

    private static Host openEmailLogIn() {
        Host host = openLogIn();
        host.top().findViewById(R.id.textViewEmailConnexion).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Email);
        return host;
    }

    private static Host openSignUp() {
        Host host = openLogIn();
        host.top().findViewById(R.id.textViewInscription).performClick();
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Inscription);
        return host;
    }

    /**
     * Fills whatever screen is on top, as long as it has these ids, then submits it; it does not
     * wait for the answer.
     */
    private static void logIn(Host host, String email, String password) {
        ((TextView) host.top().findViewById(R.id.editTextUserEmail)).setText(email);
        ((TextView) host.top().findViewById(R.id.editTextUserPassword)).setText(password);
        host.top().findViewById(R.id.buttonConnexion).performClick();
    }

    private void acceptTheTerms(Host host) {
        Activity terms = host.top();
        terms.findViewById(R.id.buttonValidateConditions).performClick();
        answer(host, terms, android.Manifest.permission.ACCESS_FINE_LOCATION, true);
        host.runUntil(() -> host.top() instanceof MainActivity);
    }

    private static View openSettings(Host host) {
        openDrawerItem(host, R.id.drawer_settings);
        host.runUntil(() -> host.top().findViewById(R.id.textViewSignOut) != null);
        // The root view of the settings page, so callers can find each entry in it.
        return host.top().findViewById(R.id.textViewSignOut).getRootView();
    }

    /** The view of the sign-up page held by the given fragment, or null while it is not made. */
    private static View page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not yet made is skipped, and null comes back when no page
            // of that type has a view.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The four sign-up pages as a user fills them, the photo picked in the gallery. */
    private void fillSignUp(Host host, String email, String pseudo) throws Exception {
        Activity signUp = host.top();
        ViewPager pager = signUp.findViewById(R.id.viewPagerMain);
        // Tapping the avatar asks for storage, then the dialog offers the gallery, which opens
        // through an ACTION_PICK intent.
        signUp.findViewById(R.id.frameLayoutCircleImageViewAvatar).performClick();
        answer(host, signUp, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        clickInDialog(host, R.id.buttonPhotoFromGallery);
        host.run(100);
        // the gallery is another app: its answer goes back to the caller as the host hands it
        ShadowActivity.IntentForResult picker = host.otherApps().get(host.otherApps().size() - 1);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Intent picked = new Intent().setData(galleryPicture(800, 600, BLUE));
        // The picked picture is delivered as the gallery would, with the intent's request code; no
        // toast afterwards means the picture was accepted.
        shadowOf(signUp).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, picked);
        host.run(100);
        assertEquals(0, ShadowToast.shownToastCount());

        View first = page(signUp, InscriptionEmailFragment.class);
        ((TextView) first.findViewById(R.id.editTextUserEmail)).setText(email);
        ((TextView) first.findViewById(R.id.editTextUserPassword)).setText("password1");
        first.findViewById(R.id.buttonNext).performClick();
        host.runUntil(() -> pager.getCurrentItem() == 1);

        View second = page(signUp, InscriptionGenderFragment.class);
        second.findViewById(R.id.linearLayoutFemaleGender).performClick();
        second.findViewById(R.id.textViewBirthdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of DatePickerDialog counts from 0.
        date.updateDate(1995, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        second.findViewById(R.id.buttonNext).performClick();
        host.runUntil(() -> pager.getCurrentItem() == 2);

        View third = page(signUp, InscriptionNamesFragment.class);
        ((TextView) third.findViewById(R.id.editTextUserFirstName)).setText("Zoé");
        ((TextView) third.findViewById(R.id.editTextUserLastName)).setText("Roux");
        ((TextView) third.findViewById(R.id.editTextUserPseudo)).setText(pseudo);
        // Does not wait after the last page; callers wait for the terms page or for the pseudo
        // toast.
        third.findViewById(R.id.buttonNext).performClick();
    }

    private File image(int width, int height) throws Exception {
        // newFile throws when the name exists, so nanoTime keeps names distinct within one test;
        // the image is a blank BufferedImage of the given size.
        File file = mFolder.newFile("photo" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A Facebook account as the stand-in reads it (Graph "me" fields). */
    private JSONObject account(String id, String email, boolean verified) throws Exception {
        // The picture URL is the file: URI of a 500 x 500 image in the temporary folder; verified
        // says whether the account's e-mail is confirmed.
        return new JSONObject().put("id", id).put("email", email).put("first_name", "Fanny").put("last_name", "Book")
                .put("gender", "female").put("birthday", "03/05/1990").put("verified", verified)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", image(500, 500).toURI().toString())));
    }

    private void useFacebookAccount(String id, String email, boolean verified) throws Exception {
        // One file per id: using the same id twice in one test would make newFile throw.
        File file = mFolder.newFile("facebook" + id + ".json");
        Files.write(file.toPath(), account(id, email, verified).toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("facebook.account", file.getPath());
    }

    private static String get(String path) throws Exception {
        String base = System.getProperty("socialevents.baseUrl");
        // The base URL and the path are joined as they are, so the base must end with "/" and
        // paths have no leading slash.
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String lastMailCode() throws Exception {
        String outbox = get("ws/dev/outbox");
        // 8 is the length of the "code":" marker, so at points to the first character of the last
        // code in the outbox, which runs up to the next quote.
        int at = outbox.lastIndexOf("\"code\":\"") + 8;
        return outbox.substring(at, outbox.indexOf('"', at));
    }
}
