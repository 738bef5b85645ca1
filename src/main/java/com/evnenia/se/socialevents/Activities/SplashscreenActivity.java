package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.evnenia.se.socialevents.Controllers.LocationBluetoothController;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Category;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import io.fabric.sdk.android.Fabric;

import java.util.List;

/**
 * Startup router. A Facebook token leads to a Graph "me" request and then a server token.
 * Otherwise stored email and password lead to a server token. Otherwise the login screen opens
 * after SPLASH_TIME_OUT. A token is followed by a user fetch and MainActivity, and each listed
 * failure code returns to ConnexionActivity.
 */
public class SplashscreenActivity extends AppCompatActivity {

    // Declare
    private Context mContext;
    /**
     * Set in a field initializer, before onCreate runs.
     */
    private String TAG = Utils.getTAG(this);

    // Facebook
    private AccessToken mAccessToken;
    private String mFbUserId;
    private String mFbUserEmail;

    // Models
    private Utilisateur mUser;

    // Controllers
    private MainController mMainController;
    private PlacesController mPlaceController;

    /**
     * The null check is on the parameter, while the request is built with mAccessToken. onCreate
     * passes mAccessToken, so both hold the same value.
     */
    private void updateWithToken(AccessToken currentAccessToken) {
        if (currentAccessToken != null) {
            // If the user is already logged in with Facebook
            GraphRequest request = GraphRequest.newMeRequest(mAccessToken, (object, response) -> {
                // If the Graph object is null (the request failed), the log-in screen opens as on
                // the other failures.
                if (object != null) {
                    // optString returns an empty string for a missing field, so id and email can
                    // be "" but not null.
                    mFbUserId = object.optString("id");
                    mFbUserEmail = object.optString("email");

                    // Facebook informations
                    mMainController.setFbId(mContext, mFbUserId);
                    mMainController.setFbEmail(mContext, mFbUserEmail);

                    // Call the webservice controller to get the token of the Facebook user
                    wsRequestForToken(mContext, mFbUserId, mFbUserEmail);
                } else {
                    Toast.makeText(mContext, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mContext, ConnexionActivity.class));
                    finish();
                }
            });
            Bundle parameters = new Bundle();
            // Only id and email are read from the response, although more fields are requested.
            parameters.putString("fields", "id, name, email, verified, first_name, last_name, gender, birthday, relationship_status");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // If the user is not logged in a Facebook account
            // First, we need to check if the user has connected himself with an email an a password
            if (!mMainController.getUserConnexionEmail(mContext).equals("") && mMainController.getUserConnexionEmail(mContext) != null
                    && !mMainController.getUserConnexionPassword(mContext).equals("") && mMainController.getUserConnexionPassword(mContext) != null) {
                // Call the webservice controller to get the token of the Email user
                wsRequestForTokenEmailConnexion(mContext, mMainController.getUserConnexionEmail(mContext), mMainController.getUserConnexionPassword(mContext));
            } else {
                // If the user isn't logged in a Facebook account and with a email an a password
                new Handler().postDelayed(() -> {
                    // Go to the ConnexionActivity
                    Intent intent = new Intent(mContext, ConnexionActivity.class);
                    startActivity(intent);
                    finish();
                }, Constants.SPLASH_TIME_OUT);
            }
        }
    }

    /**
     * Request for token for Facebook users
     * @param context, the context
     * @param fbUserId, the user id from facebook
     * @param fbUserEmail, the user email from facebook
     */
    private void wsRequestForToken(Context context, String fbUserId, String fbUserEmail) {
        // Call the webservice controller to get the user token
        WebServiceController.getInstance()
                .sendPostRequestForTokenSplashscreen(context, fbUserId, fbUserEmail, response -> {
                    Intent intent;
                    // The server status is read from the response body. Only 200 continues. 203,
                    // 204, 205, 404 and 500 show a toast and return to login, and any other value
                    // leaves the screen as it is.
                    switch (response.body().getServerResponse()) {
                        case 200:
                            // The token is saved before the user request, which also receives it
                            // directly.
                            Log.d(TAG, "Token received");
                            // First connexion or all informations getted
                            mMainController.setToken(context, response.body().getToken());
                            // Call the webservice controller to get the user
                            wsRequestForUser(context, response.body().getToken());
                            break;
                        case 203:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 204:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 205:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 404:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 500:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                });
    }

    /**
     * Request for Token Email Connexion
     * @param context, the context
     * @param email, the email of the user
     * @param password, the password of the user
     */
    private void wsRequestForTokenEmailConnexion(Context context, String email, String password) {
        // Call the webservice controller to get the user token
        WebServiceController.getInstance()
                .sendPostRequestForTokenEmailConnexion(context, email, password, response -> {
                    Intent intent;
                    // Same routing as the Facebook path, except that 403 is also a failure and 205
                    // is not handled.
                    switch (response.body().getServerResponse()) {
                        case 200:
                            Log.d(TAG, "Token received");
                            // First connexion or all informations getted
                            mMainController.setToken(context, response.body().getToken());
                            // Call the webservice controller to get the user
                            wsRequestForUser(context, response.body().getToken());
                            break;
                        case 403:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 500:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 204:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 404:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 203:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                });
    }

    /**
     * Request for User
     * @param context, the context
     * @param token, the token
     */
    private void wsRequestForUser(Context context, String token) {
        // Call the webservice controller to get the user
        WebServiceController.getInstance()
                .sendPostRequestForUser(context, token, response -> {
                    Intent intent;
                    // 200 stores the user and opens MainActivity. 404 and 666 return to login, and
                    // other values cause no navigation.
                    switch (response.body().getServerResponse()) {
                        case 200:
                            // OK
                            // Set main user information : get the user
                            mUser = new Utilisateur();
                            mUser = response.body().getUtilisateur();

                            List<Category> categories = response.body().getCategories();
                            // Categories are stored in PlacesController before MainActivity
                            // starts.
                            mPlaceController.setCategoryList(categories);

                            mMainController.setSelectedUser(mUser);
                            // Each list is written to preferences only when present. A null list
                            // leaves whatever was stored before untouched.
                            if (mUser.getRoles() != null) {
                                // Get roles of a user and put them in a shared preference
                                mMainController.setUserRoles(mContext, mUser.getRoles());
                            }
                            if (mUser.getAmis() != null) {
                                // Get Friends list of a user and put them in a shared preference
                                mMainController.setUserFriendsList(context, mUser.getAmis());
                            }
                            if (mUser.getAttentes() != null) {
                                //Get "attentes" list of a user and put them in a shared preference
                                mMainController.setUserAttentesList(context, mUser.getAttentes());
                            }
                            if (mUser.getDemandes() != null) {
                                // Get demandes list of a user and put them in a shared preference
                                mMainController.setUserDemandesList(context, mUser.getDemandes());
                            }
                            // Connect to MainActivity
                            intent = new Intent(context, MainActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 404:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 666:
                            Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            intent = new Intent(mContext, ConnexionActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before any other setup so failures later in startup are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splashscreen);

        // Setup
        mContext = this;

        // Controller
        mMainController = MainController.getInstance();
        // The first-time flag is set to true on every launch of this screen.
        mMainController.setFirstTime(mContext, true);
        mPlaceController = PlacesController.getInstance();

        // Gestion géolocalisation et bluetooth
        LocationBluetoothController locationBluetoothController = LocationBluetoothController.getInstance(mContext);

        // Facebook
        mAccessToken = AccessToken.getCurrentAccessToken();

        // Geolocation
        if (locationBluetoothController.isLocationAllowed() && mMainController.getLocationStatus(mContext)) {
            // The last known location is requested only when allowed and the location mode is the
            // device's (a place picked in the location dialog stays). The login flow below does
            // not wait for it.
            locationBluetoothController.getLastKnownLocation();
        }

        // Update the view and get stored user token
        updateWithToken(mAccessToken);
    }
}
