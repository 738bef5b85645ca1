/*
 * Runs the login screen, which offers a Facebook login button, links to email login and sign-up,
 * and an image slider that turns every seven seconds. After a Facebook login, a Graph request
 * fetches the profile, and its fields are kept both as strings and as text/plain request bodies.
 * The profile picture is then downloaded and the storage permission is asked. Once that permission
 * is granted, the picture is saved and posted with the fields for a token, and the token is used
 * to fetch the user. The location permission result then opens MainActivity, while each handled
 * failure code shows a toast or dialog and logs out of Facebook.
 */
package com.evnenia.se.socialevents.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.SliderAdapter;
import com.evnenia.se.socialevents.Controllers.LocationBluetoothController;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.DownloadImageTask;
import com.evnenia.se.socialevents.Utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnexionActivity extends AppCompatActivity {

    /* Ressources */
    private Context mContext;
    /**
     * Log tag for this activity, taken from Utils and used by every Log call here except the key
     * hash line.
     */
    private String TAG = Utils.getTAG(this);
    /**
     * Filled only when the user request answers 200, then handed to MainController as the selected
     * user.
     */
    private Utilisateur mUser;
    private MainController mMainController;
    private LocationBluetoothController mLocationBluetoothController;

    /* Facebook */
    private CallbackManager mCallbackManager;
    /**
     * Profile values from the Graph callback, each kept as a plain value and as a text/plain
     * RequestBody. They are written in onCompleted and read later in onRequestPermissionsResult,
     * because the token request waits for the storage permission answer. The email string is also
     * reused by the resend-mail button.
     */
    private String mFbUserId;
    private RequestBody mRbFbUserId;
    private String mFbUserEmail;
    private RequestBody mRbFbUserEmail;
    private String mFbUserFirstName;
    private RequestBody mRbFbUserFirstName;
    private String mFbUserLastName;
    private RequestBody mRbFbUserLastName;
    private String mFbUserGender;
    private RequestBody mRbFbUserGender;
    private String mFbUserBirthdate;
    private RequestBody mRbFbUserBirthdate;
    private boolean mFbUserIsVerified;
    private RequestBody mRbFbUserIsVerified;
    /**
     * Parsed from the Graph picture URL in onCompleted; it stays null when that URL is missing or
     * malformed.
     */
    private URL mUrl;
    /**
     * Set when the download finishes, then resized and saved once the storage permission is
     * granted.
     */
    private Bitmap mBitmapUserProfilePicture;

    /* Slider */
    private ViewPager mViewPager;
    /**
     * Created in initSlider and cancelled in onDestroy, so the slide task stops posting after the
     * activity is gone.
     */
    private Timer mTimer;
    /**
     * Copied from mDrawableImages in initSlider and given to SliderAdapter.
     */
    private ArrayList<Integer> mImagesArray = new ArrayList<>();
    /**
     * The array order is the slide order, and its length is where the slide counter wraps back to
     * zero.
     */
    private Integer[] mDrawableImages = {
            R.drawable.se_splashscreen_2x,
            R.drawable.se_splashscreen_04_2x,
            R.drawable.se_splashscreen_01_2x,
            R.drawable.se_splashscreen_03_2x,
            R.drawable.se_splashscreen_02_2x };

    /**
     * Back does nothing here, so this screen stays until another activity is started over it or
     * the Facebook cancel callback finishes it.
     */
    @Override
    public void onBackPressed() {
        // Override to do nothing
    }

    /**
     * Shows the account-created dialog that onCreate opens when the launching intent carries
     * AccountCreated set to true. Its only button dismisses the dialog.
     */
    private void getAlertDialogAccountCreated(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View layoutView = View.inflate(context, R.layout.item_alert_dialog_account_created, null);
        builder.setView(layoutView);
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button ok = (Button) layoutView.findViewById(R.id.buttonOk);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The background is changed after show(), once the window exists. The null check skips
        // this step if the dialog has no window.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }
    }

    /**
     * Shows the dialog used when the server answers 203 to the token request. One button asks the
     * server to resend the check mail and the other only closes the dialog.
     */
    private void getAlertDialogRecheckMail(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View layoutView = View.inflate(context, R.layout.item_alert_dialog_recheck_mail, null);
        builder.setView(layoutView);
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button resendMail = (Button) layoutView.findViewById(R.id.buttonResendMail);
                resendMail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the email from the last Graph profile, which onCompleted stored in
                        // mFbUserEmail.
                        wsRequestToDoubleCheckUserMail(context, mFbUserEmail);
                        dialog.dismiss();
                    }
                });
                Button ok = (Button) layoutView.findViewById(R.id.buttonOk);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }
    }

    /**
     * Fills the slider and schedules a timer task with no delay and a period of 7000 ms. The timer
     * thread only posts the runnable to a Handler created here, so setCurrentItem runs on the
     * thread that called initSlider.
     */
    private void initSlider() {
        mImagesArray.addAll(Arrays.asList(mDrawableImages));
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewPager.setAdapter(new SliderAdapter(this, mImagesArray));

        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Constants.CURRENT_PAGE is shared static state, so it carries over between
                // instances. With five images, a counter of 5 becomes 0, page 0 is shown, and the
                // counter moves on to 1.
                if (Constants.CURRENT_PAGE == mDrawableImages.length) { Constants.CURRENT_PAGE = 0; }
                mViewPager.setCurrentItem(Constants.CURRENT_PAGE++, true);
            }
        };

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() { handler.post(slideRunnable); }
        }, 0, 7000);
    }

    /**
     * Posts the Facebook fields and the avatar part for a token, then branches on the server code
     * in the response body. A code with no case here, such as 201, does nothing, and the Facebook
     * session stays logged in.
     */
    private void wsRequestForToken(final Context context, RequestBody fbId,RequestBody email,
                                   RequestBody firstName, RequestBody lastName, RequestBody gender,
                                   RequestBody birthdate, RequestBody isVerified, MultipartBody.Part imageAvatar) {
        WebServiceController.getInstance().sendPostRequestForToken(context, fbId, email, firstName,
                lastName, gender, birthdate, isVerified, imageAvatar, response -> {
                int serverResponse = response.body().getServerResponse();

                switch (serverResponse) {
                    // The token is stored before it is used to request the user profile, which
                    // continues in wsRequestForUser.
                    case 200 : {
                        Log.d(TAG, "Token : " + response.body().getToken());
                        mMainController.setToken(context, response.body().getToken());
                        wsRequestForUser(context, response.body().getToken());
                        break;
                    }

                    // First connection: general conditions must be accepted
                    case 204 : {
                        // The token is kept even on a first connection, along with both legal
                        // texts from the response, so the general conditions screen can show them.
                        Log.d(TAG, "Token : " + response.body().getToken());
                        mMainController.setToken(context, response.body().getToken());
                        mMainController.setGeneralConditions(context, response.body().getMentions().getConditionsGeneralesUtilisation());
                        mMainController.setConfidentialityPolicy(context, response.body().getMentions().getPolitiqueConfidentialite());
                        startActivity(new Intent(context, ConnexionActivity_GeneralConditions.class));
                        break;
                    }

                    // User email not validated yet
                    case 203 : {
                        getAlertDialogRecheckMail(context);
                        // Logging out of Facebook lets the user try the login button again after
                        // validating the mail.
                        LoginManager.getInstance().logOut();
                        break;
                    }

                    // The server reports that this email is already in use, so the Facebook
                    // session is dropped.
                    case 205 : {
                        Toast toast = Toast.makeText(context, R.string.response_mail_already_used_by_se, Toast.LENGTH_SHORT);
                        toast.show();
                        LoginManager.getInstance().logOut();
                        break;
                    }

                    case 404 :
                    case 500 : {
                        Toast toast = Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT);
                        toast.show();
                        LoginManager.getInstance().logOut();
                        break;
                    }
                }
        });
    }

    /**
     * Fetches the user with the token. On 200 it stores the user and its lists in MainController
     * and asks for fine location, and the next step happens in onRequestPermissionsResult.
     */
    private void wsRequestForUser(final Context context, String token) {
        WebServiceController.getInstance().sendPostRequestForUser(context, token, response -> {
                int serverResponse = response.body().getServerResponse();

                switch (serverResponse) {
                    case 200 : {
                        mUser = new Utilisateur();
                        mUser = response.body().getUtilisateur();
                        mMainController.setSelectedUser(mUser);
                        // Store roles for later use in MainController
                        if (mUser.getRoles() != null) { mMainController.setUserRoles(context, mUser.getRoles()); }
                        // Each list is stored only when the server sent it, so a missing list
                        // leaves what MainController already held.
                        if (mUser.getAmis() != null) { mMainController.setUserFriendsList(context, mUser.getAmis()); }
                        if (mUser.getAttentes() != null) { mMainController.setUserAttentesList(context, mUser.getAttentes()); }
                        if (mUser.getDemandes() != null) { mMainController.setUserDemandesList(context, mUser.getDemandes()); }
                        // Request code 42 is handled in onRequestPermissionsResult
                        ActivityCompat.requestPermissions(ConnexionActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, Constants.LOCATION_REQUEST);
                        break;
                    }

                    // A code with no case here shows nothing and leaves the Facebook session open.
                    case 404 :
                    case 666 : {
                        Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                        LoginManager.getInstance().logOut();
                        break;
                    }
                }
        });
    }

    /**
     * Asks the server to resend the validation mail and turns the answer into one toast. 200 means
     * the mail was sent, 201 means it is already activated, 203 means it was already sent, and 404
     * is a failure.
     */
    private void wsRequestToDoubleCheckUserMail(final Context context, final String email) {
        WebServiceController.getInstance().sendPostRequestToDoubleCheckUserMail(context, email, response -> {
                int serverResponse = response.body().getServerResponse();
                int resId;

                switch (serverResponse) {
                    case 200 : {
                        resId = R.string.email_sent;
                        break;
                    }

                    case 201 : {
                        resId = R.string.email_already_activated;
                        break;
                    }

                    case 203 : {
                        resId = R.string.email_already_sent;
                        break;
                    }

                    case 404: {
                        resId =  R.string.response_not_successful;
                        break;
                    }

                    // Any other code returns before the toast, so it shows nothing.
                    default: { return; }
                }

                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook login result arrives here and must reach the CallbackManager. Without this
        // line, the callback registered on the login button would never run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion);
        // The SDK is set up before any Facebook object is created below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        try {
            // Logs the Base64 SHA-1 digest of each signing certificate of the hard-coded package
            // name. It only writes to the log, and both failures are logged and then ignored.
            PackageInfo info = getPackageManager().getPackageInfo("com.evnenia.se.socialevents", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.toString());
        }
        // The activity itself is kept as the context used by the callbacks and listeners below.
        mContext = this;
        mMainController = MainController.getInstance();
        mLocationBluetoothController = LocationBluetoothController.getInstance(mContext);

        // The tutorial opens on top on first connection, while setup of this screen carries on
        // beneath it.
        if (mMainController.isFirstConnexion(mContext)) {
            startActivity(new Intent(mContext, TutoActivity.class));
        }

        // The flag defaults to false, so only a launch that sets AccountCreated shows the dialog.
        if (getIntent().getBooleanExtra("AccountCreated", false)) {
            getAlertDialogAccountCreated(mContext);
        }

        // The callback registered below is only reached through the forwarding in
        // onActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton)findViewById(R.id.loginButton);
        // These read permissions limit which Graph fields can be filled in the Graph request below.
        loginButton.setReadPermissions(Arrays.asList(
                "email",
                "public_profile",
                "user_birthday",
                "user_friends",
                "user_hometown",
                "user_location"));

        // Handles the three outcomes of the login button. Success starts the Graph request, cancel
        // closes this activity, and an error only shows a toast and logs.
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // RESULT_OK is set before the profile is read, so it holds even if the later steps
                // fail.
                setResult(Activity.RESULT_OK);

                // Read fields asked
                GraphRequest graphRequest = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A failed request (network error, revoked token) gives no profile
                                if (object == null) {
                                    Toast.makeText(mContext, R.string.toast_error_facebook, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // optString returns an empty string, not null, for a missing
                                // field. So the checks below test email and birthday, which need
                                // their own permissions, for an empty value; of the null checks,
                                // only finalURL can actually be null.
                                mFbUserId = object.optString("id");
                                mRbFbUserId = RequestBody.create(MediaType.parse("text/plain"), mFbUserId);
                                mFbUserEmail = object.optString("email");
                                mRbFbUserEmail = RequestBody.create(MediaType.parse("text/plain"), mFbUserEmail);
                                mFbUserFirstName = object.optString("first_name");
                                mRbFbUserFirstName = RequestBody.create(MediaType.parse("text/plain"), mFbUserFirstName);
                                mFbUserLastName = object.optString("last_name");
                                mRbFbUserLastName = RequestBody.create(MediaType.parse("text/plain"), mFbUserLastName);
                                mFbUserGender = object.optString("gender");
                                // Only the exact value male maps to 1. Any other value, including
                                // the empty string for a missing field, maps to 0.
                                mRbFbUserGender = mFbUserGender.equals("male") ? RequestBody.create(MediaType.parse("text/plain"), Integer.toString(1)) : RequestBody.create(MediaType.parse("text/plain"), Integer.toString(0));
                                mFbUserBirthdate = object.optString("birthday");
                                // The Graph birthday string is turned into a long by Utils and
                                // sent as its decimal text.
                                long longBirthdate = Utils.getTimestampFromStringDate(mFbUserBirthdate);
                                mRbFbUserBirthdate = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(longBirthdate));
                                // optBoolean gives false for a missing field, which is sent as 0.
                                mFbUserIsVerified = object.optBoolean("verified");
                                mRbFbUserIsVerified = mFbUserIsVerified ? RequestBody.create(MediaType.parse("text/plain"), Integer.toString(1)) : RequestBody.create(MediaType.parse("text/plain"), Integer.toString(0));

                                // finalURL stays null when picture.data.url is missing. That sends
                                // the user to the sign-up screen below instead of downloading.
                                String finalURL = null;
                                try {
                                    finalURL = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mUrl = null;
                                try {
                                    mUrl = new URL(finalURL);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                // Email and birthday must be non-empty and a picture URL must
                                // exist. If they are, the picture is downloaded, and otherwise the
                                // user is sent to sign up.
                                if (mFbUserId != null && !mFbUserEmail.isEmpty() && mFbUserFirstName != null &&
                                        mFbUserLastName != null && mFbUserGender != null &&
                                        !mFbUserBirthdate.isEmpty() && finalURL != null) {
                                    DownloadImageTask downloadImageTask = new DownloadImageTask(mUrl, new DownloadImageTask.Listener() {
                                        @Override
                                        public void onImageDownloaded(Bitmap bitmap) {
                                            mBitmapUserProfilePicture = bitmap;
                                            // The save and token steps wait for this permission
                                            // answer and read the bitmap from the field set just
                                            // above.
                                            ActivityCompat.requestPermissions(ConnexionActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST);
                                        }

                                        @Override
                                        public void onImageDownloadError() {
                                            // A failed download stops the flow here with a toast,
                                            // and the Facebook session is left logged in.
                                            Toast.makeText(mContext, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    downloadImageTask.execute();
                                } else {
                                    // Missing profile data leads to the sign-up screen with a
                                    // toast, but the Facebook session is not logged out.
                                    Toast.makeText(mContext, R.string.please_sign_up_with_se, Toast.LENGTH_SHORT).show();
                                    Intent signupIntent = new Intent(ConnexionActivity.this, ConnexionActivity_Inscription.class);
                                    startActivity(signupIntent);
                                }
                            }
                        });

                // Fields are asked to Facebook in one request
                Bundle parameters = new Bundle();
                // The 500x500 picture size matches the resize in onRequestPermissionsResult. The "email"
                // and "birthday" fields need the "email" and "user_birthday" read permissions set above.
                parameters.putString("fields",
                        "picture.height(500).width(500), id, name, email, verified, first_name, last_name, gender, birthday, relationship_status");
                graphRequest.setParameters(parameters);
                // The request runs in the background, and onCompleted above receives the JSON when
                // it finishes.
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancelling the Facebook login closes this login screen with RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                // An error only informs the user, and the login screen stays open for another try.
                Toast.makeText(mContext, R.string.toast_error_facebook, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "Facebook error : " + error.toString());
            }
        });

        TextView emailConnexion = (TextView) findViewById(R.id.textViewEmailConnexion);
        emailConnexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ConnexionActivity_Email.class));
            }
        });

        TextView emailSignup = (TextView) findViewById(R.id.textViewInscription);
        emailSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ConnexionActivity_Inscription.class));
            }
        });
        // The slider starts last, after the views and callbacks are in place.
        initSlider();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating slide task. mTimer is set in onCreate through initSlider, so it
        // exists here.
        mTimer.cancel();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Both permission flows of this screen end here, told apart by request code. The two
        // checks are independent ifs.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // Location permission request
        if (requestCode == Constants.LOCATION_REQUEST) {
            // An empty result, as for an interrupted request, counts as a refusal because of the
            // length check.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The location is fetched before MainActivity starts, and the logged-in user was
                // already stored by wsRequestForUser.
                mLocationBluetoothController.getLastKnownLocation();
                startActivity(new Intent(mContext, MainActivity.class));
            }
            else {
                // Refusing location ends the session and shows the controller's dialog instead of
                // opening the app.
                LoginManager.getInstance().logOut();
                mLocationBluetoothController.getAlertDialogAppControl(this);
            }
        }

        if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_REQUEST) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The downloaded picture is scaled to 500 by 500, the same size asked in the Graph
                // picture field, and saved as imageAvatar.jpg.
                Bitmap bitmapResized = Utils.resizedBitmapMethod(mBitmapUserProfilePicture, 500, 500);
                Utils.createDirectoryAndSaveFile(bitmapResized, "imageAvatar.jpg");
                // Token request
                File directory = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/imageAvatar.jpg");
                RequestBody filePart = RequestBody.create(MediaType.parse("image/*"), directory);
                MultipartBody.Part imageAvatar = MultipartBody.Part.createFormData("imageAvatar", "imageAvatar.jpg", filePart);

                // Store user id and user email temporarily
                mMainController.setFbId(mContext, mFbUserId);
                // The Facebook id and email go to MainController before the token request that
                // uses them starts.
                mMainController.setFbEmail(mContext, mFbUserEmail);
                wsRequestForToken(mContext, mRbFbUserId, mRbFbUserEmail, mRbFbUserFirstName, mRbFbUserLastName, mRbFbUserGender, mRbFbUserBirthdate, mRbFbUserIsVerified, imageAvatar);
            } else {
                // Refusing storage ends the Facebook session, since the avatar cannot be saved and
                // the token request is never sent.
                LoginManager.getInstance().logOut();
                Toast.makeText(mContext, R.string.please_accept_storage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
