/*
 * Drives the email sign-in screen: a timer-driven image banner rotates while the user types
 * credentials, and the connect button starts a chain of asynchronous web-service calls. The token
 * request's server code leads to one of several outcomes: a user fetch, a dialog offering to
 * resend the verification mail, an error toast, or the terms-acceptance screen. A successful user
 * fetch stores the user's roles and relationship lists in the main controller and then asks for
 * fine location permission. The answer arrives in onRequestPermissionsResult, which decides
 * whether MainActivity opens. Listeners and callbacks share the email and controller fields set in
 * onCreate and the click handler.
 */
package com.evnenia.se.socialevents.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.SliderAdapter;
import com.evnenia.se.socialevents.Controllers.LocationBluetoothController;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ConnexionActivity_Email extends AppCompatActivity {

    /**
     * Log tag built from this instance by the utility helper; the token callback writes its debug
     * lines under it.
     */
    private String TAG = Utils.getTAG(this);

    private Context mContext;

    /**
     * Values read from the input fields on the last button press; the resend dialog reads
     * mUserEmail later, so it holds the address of the last sign-in attempt.
     */
    private String mUserEmail;
    private String mUserPassword;

    /**
     * User from the last successful user fetch; each new fetch replaces it.
     */
    private Utilisateur mUser;

    private MainController mMainController;
    private LocationBluetoothController mLocationBluetoothController;

    // Image slider
    private ViewPager mViewPager;
    /**
     * Created in initSlider and cancelled in onDestroy, so onDestroy depends on initSlider having
     * run in onCreate.
     */
    private Timer mTimer;
    private ArrayList<Integer> mImagesArray = new ArrayList<>();
    /**
     * Slide order for the banner; its length of 5 is also the point where the shared page counter
     * wraps.
     */
    private Integer[] mDrawableImages = {
            R.drawable.se_visuel_haut_01_2x, R.drawable.se_visuel_haut_2x, R.drawable.se_visuel_haut_02_2x,
            R.drawable.se_visuel_haut_03_2x, R.drawable.se_visuel_haut_04_2x };

    /**
     * Alert Dialog for re-checking the user email
     * @param context
     */
    private void getAlertDialogRecheckMail(Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_recheck_mail, null);
        alertDialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Click on buttonResendMail will called recheck mail webService
                // And close the Dialog
                dialogView.findViewById(R.id.buttonResendMail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Sends mUserEmail, the address captured on the last sign-in click, not
                        // the field's current text.
                        wsRequestToDoubleCheckUserMail(context, mUserEmail);
                        alertDialog.dismiss();
                    }
                });

                // Click on buttonOK will do nothing but close the Dialog
                dialogView.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });
            }
        });

        // The default window background is swapped for a transparent color only after show(), and
        // only when a window exists, so only the inflated layout's own drawing is visible.
        alertDialog.show();
        if (alertDialog.getWindow() != null) {

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }
    }

    /**
     * Init the slider images
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSlider() {

        // Appends the five drawable ids to the adapter's list; a second call would append them
        // again and double the pages.
        mImagesArray.addAll(Arrays.asList(mDrawableImages));

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(new SliderAdapter(this, mImagesArray));

        // Disable view pager gestures
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes every touch, so pages change only through the timer.
                return true;
            }
        });

        // The Handler is created on the thread running onCreate, the main thread, so runnables
        // posted from the timer thread update the pager on the UI thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Constants.CURRENT_PAGE is static and also advanced by the forgotten-password
                // screen's slider; with 5 images it selects pages 0 to 4, and when it reaches 5 it
                // is reset to 0 before the next page is set.
                if (Constants.CURRENT_PAGE == mDrawableImages.length) {

                    Constants.CURRENT_PAGE = 0;
                }
                // Post-increment: the current value picks the page, then the counter advances. For
                // example, counter 4 shows page 4 and becomes 5, which the next tick wraps back to
                // 0.
                mViewPager.setCurrentItem(Constants.CURRENT_PAGE++, true);
            }
        };

        mTimer = new Timer();
        // First tick at once (delay 0), then every 7000 ms; the TimerTask runs on the Timer's own
        // thread and only posts the runnable.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                handler.post(runnable);
            }
        }, 0, 7000);
    }

    /**
     * Web service that gets the user mail token
     * @param context
     * @param email
     * @param password
     */
    private void wsRequestForTokenEmailConnexion(@NonNull final Context context, @NonNull String email, @NonNull String password) {

        // Dispatches on the server code in the body; codes not listed fall to default and nothing
        // happens, leaving the user on this screen.
        WebServiceController.getInstance().sendPostRequestForTokenEmailConnexion(context, email, password, response -> {

            switch (response.body().getServerResponse()) {

                case 200: // Success

                    Log.d(TAG, "Token received");

                    // The token is stored in the controller for later screens and also passed
                    // straight to wsRequestForUser.
                    mMainController.setToken(context, response.body().getToken());
                    wsRequestForUser(context, response.body().getToken());
                    break;

                case 203: // This email address is not verified yet

                    // The resend button of this dialog calls wsRequestToDoubleCheckUserMail.
                    getAlertDialogRecheckMail(context);
                    break;

                case 403: // Invalid email/password

                    Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_SHORT).show();
                    break;

                case 204: // Ask for E.U.C and C.P acceptation

                    Log.d(TAG, "Token received");

                    // Token, terms text and privacy text go into the controller because
                    // ConnexionActivity_GeneralConditions reads all three from there, not from
                    // intent extras.
                    mMainController.setToken(mContext, response.body().getToken());
                    mMainController.setGeneralConditions(mContext, response.body().getMentions().getConditionsGeneralesUtilisation());
                    mMainController.setConfidentialityPolicy(mContext, response.body().getMentions().getPolitiqueConfidentialite());

                    // No user fetch happens on this path; the conditions screen fetches the user
                    // after acceptance.
                    startActivity(new Intent(mContext, ConnexionActivity_GeneralConditions.class));
                    break;

                case 404: // Failure
                case 500: // Server Error

                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        });
    }

    /**
     * Web service that gets the current user
     * @param token
     */
    private void wsRequestForUser(@NonNull final Context context, @NonNull String token) {

        // Only code 200 continues the sign-in; 404 and 666 show a toast, and other codes are
        // ignored.
        WebServiceController.getInstance().sendPostRequestForUser(context, token, response -> {

            switch (response.body().getServerResponse()) {

                case 200: // Success

                    mUser = new Utilisateur();
                    // The selected user handed to the controller is the object from the response
                    // body.
                    mUser = response.body().getUtilisateur();
                    mMainController.setSelectedUser(mUser);

                    // Each collection is passed to its setter only when present, so a null list
                    // leaves that setter uncalled.
                    if (mUser.getRoles() != null) {

                        mMainController.setUserRoles(mContext, mUser.getRoles());
                    }

                    if (mUser.getAmis() != null) {

                        mMainController.setUserFriendsList(context, mUser.getAmis());
                    }
                    if (mUser.getAttentes() != null) {

                        mMainController.setUserAttentesList(context, mUser.getAttentes());
                    }
                    if (mUser.getDemandes() != null) {

                        mMainController.setUserDemandesList(context, mUser.getDemandes());
                    }

                    // Final sign-in step: the answer to this request, keyed by
                    // Constants.LOCATION_REQUEST, is delivered to onRequestPermissionsResult,
                    // which opens MainActivity on grant.
                    ActivityCompat.requestPermissions(ConnexionActivity_Email.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, Constants.LOCATION_REQUEST);
                    break;

                case 404: // Failure
                case 666: // unknown error

                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;

            }
        });
    }

    /**
     * Web service that resend a second-check mail
     * @param context
     * @param email
     */
    private void wsRequestToDoubleCheckUserMail(@NonNull final Context context, @NonNull String email) {

        WebServiceController.getInstance().sendPostRequestToDoubleCheckUserMail(context, email, response -> {

            // Each listed case assigns a real string id, and unlisted codes return before the
            // toast, so the initial 0 is never shown.
            int toastMessageId = 0;

            switch (response.body().getServerResponse()) {

                case 200: // Success

                    toastMessageId = R.string.email_sent;
                    break;

                case 201: // Previous Activation

                    toastMessageId = R.string.email_already_activated;
                    break;

                case 203: // Mail already sent

                    toastMessageId = R.string.email_already_sent;
                    break;

                case 404: // Failure

                    toastMessageId = R.string.response_not_successful;
                    break;

                default:
                    return;
            }
            Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
        });
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion_email);

        // Layout
        // Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbarConnexionEmailActivity);
        // Tints the support library's back arrow white before it is installed as the up indicator.
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }
        // Empty title, so the toolbar shows only the arrow.
        setTitle("");

        // Core
        mContext = ConnexionActivity_Email.this;
        mMainController = MainController.getInstance();
        mLocationBluetoothController = LocationBluetoothController.getInstance(mContext);

        // Init Slider
        initSlider();

        final EditText editTextUserEmail = findViewById(R.id.editTextUserEmail);
        final EditText editTextUserPassword = findViewById(R.id.editTextUserPassword);

        // Prefills the fields from the credentials the controller kept from an earlier sign-in
        // click.
        if (!mMainController.getUserConnexionEmail(mContext).equals("") && mMainController.getUserConnexionEmail(mContext) != null) {

            // Set the email textView if a connexion occur before
            editTextUserEmail.setText(mMainController.getUserConnexionEmail(mContext));
        }

        if (!mMainController.getUserConnexionPassword(mContext).equals("") && mMainController.getUserConnexionPassword(mContext) != null) {

            editTextUserPassword.setText(mMainController.getUserConnexionPassword(mContext));
        }

        // Connexion button
        findViewById(R.id.buttonConnexion).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Fields are read at click time and kept in members so the resend dialog can reuse
                // the email later.
                mUserEmail = editTextUserEmail.getText().toString();
                mUserPassword = editTextUserPassword.getText().toString();

                // Email is checked first, so with both fields empty only the email toast appears.
                if (mUserEmail.equals("")) {

                    Toast.makeText(mContext, R.string.please_fill_mail_input, Toast.LENGTH_SHORT).show();

                } else if (mUserPassword.equals("")) {

                    Toast.makeText(mContext, R.string.please_fill_pass_input, Toast.LENGTH_SHORT).show();

                } else {

                    // Credentials are saved before the request, so they are prefilled next time
                    // even if this sign-in fails.
                    mMainController.setUserConnexionEmail(mContext, mUserEmail);
                    mMainController.setUserConnexionPassword(mContext, mUserPassword);

                    wsRequestForTokenEmailConnexion(mContext, mUserEmail, mUserPassword);
                }
            }
        });
        
        findViewById(R.id.textViewForgottenPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the email field's content, possibly empty, as the "email" extra the
                // forgotten-password screen reads to prefill its own field.
                mUserEmail = editTextUserEmail.getText().toString();

                Intent intent = new Intent(mContext, ConnexionActivity_ForgottenPassword.class);
                intent.putExtra("email", mUserEmail);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slide ticks; otherwise the timer thread would keep posting runnables that move
        // this destroyed activity's pager.
        mTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            // Up arrow behaves like the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Methode resulting by the user decision to accept or not the localisation in use
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case Constants.LOCATION_REQUEST:

                // The length check guards grantResults[0]; an empty permissions array, as from a
                // cancelled request, takes the else branch.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Location is requested before MainActivity starts; this activity is not
                    // finished, so it stays beneath MainActivity in the back stack.
                    mLocationBluetoothController.getLastKnownLocation();

                    // Redirects to MainActivity
                    startActivity(new Intent(mContext, MainActivity.class));

                } else {

                    // On denial the location controller shows its own dialog and MainActivity is
                    // not opened.
                    mLocationBluetoothController.getAlertDialogAppControl(ConnexionActivity_Email.this);
                }

                break;

            default:
                break;

        }
    }
}
