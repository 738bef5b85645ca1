package com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.ConnexionActivity_GeneralConditions;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Activities.MainActivity;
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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InscriptionEmailFragment extends Fragment {

    private String TAG = Utils.getTAG(this);

    // D E C L A R A T I O N S   O N   M A I N   C L A S S
    // C O N T R O L L E R S
    private MainController mMainController;
    private LocationBluetoothController mLocationBluetoothController;
    private Utilisateur mUser;
    // C A L L B A C K   M A N A G E R
    private CallbackManager mCallbackManager;
    // F A C E B O O K   R E S P O N S E   V A R I A B L E S   T O   S A V E
    private String mFbUserId, mFbUserEmail, mFbUserFirstName, mFbUserLastName, mFbUserGender, mFbUserBirthdate;
    private boolean mFbUserIsVerified;
    // F A C E B O O K   C O M P U T E D   R E S P O N S E   V A R I A B L E S   T O   S A V E
    private RequestBody mRbFbUserId, mRbFbUserEmail, mRbFbUserFirstName, mRbFbUserLastName, mRbFbUserGender,
            mRbFbUserBirthdate, mRbFbUserIsVerified;
    // P R O F I L E   P H O T O
    private URL mUrl;
    private Bitmap mBitmapUserProfilePicture;

    // =================================================
    //           M E T H O D S   P R I V A T E S
    // =================================================

    // A L E R T   D I A L O G   T O    D O U B L E   C H E C K   F O R   U S E R   E M A I L   ( T W O   C H O I C E S )
    private void getAlertDialogRecheckMail(@NonNull final Context context){

        // 1 - BUILD ALERT DIALOG
        // Build alert dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Get dialog layout
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_recheck_mail, null);
        // Inflate and pass custom layout to alert dialog
        alertDialog.setView(dialogView);
        // Create alert dialog
        AlertDialog alertDialogSingle = alertDialog.create();

        // 2 - CONFIGURE ELEMENTS
        alertDialogSingle.setOnShowListener(dialog -> {
            // P O S I T I V E
            // R E S E N D    M A I L
            Button buttonResendMail = dialogView.findViewById(R.id.buttonResendMail);
            buttonResendMail.setOnClickListener(v -> {
                wsRequestToDoubleCheckUserMail(context, mFbUserEmail);
                alertDialogSingle.dismiss();
            });
            // N E G A T I V E
            // O K   -   D I S M I S S   A L E R T   D I A L O G
            Button buttonOk = dialogView.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(v -> {
                alertDialogSingle.dismiss();
            });
        });

        // 3 - SHOW ALERT DIALOG
        alertDialogSingle.show();
        if( alertDialogSingle.getWindow() != null )
            alertDialogSingle.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources()
                    .getColor(R.color.colorTransparent)));
    }

    // W E B   S E R V I C E   F O R   T O K E N
    // P A R A M E T E R S
    // F A C E B O O K
    private void wsRequestForToken(final Context context, final RequestBody facebookIdRb, final RequestBody facebookEmailRb, final RequestBody facebookFirstNameRb, final RequestBody facebookLastNameRb, final RequestBody facebookGenderRb, final RequestBody facebookBirthdateRb, final RequestBody facebookIsVerifiedRb, final MultipartBody.Part profilePhotoMPB){

        WebServiceController.getInstance()
                .sendPostRequestForToken(context,
                        facebookIdRb,
                        facebookEmailRb,
                        facebookFirstNameRb,
                        facebookLastNameRb,
                        facebookGenderRb,
                        facebookBirthdateRb,
                        facebookIsVerifiedRb,
                        profilePhotoMPB,
                        response -> {
                            // S E R V E R   R E S P O N S E   V A R I A B L E
                            int serverResponse = response.body().getServerResponse();
                            switch (serverResponse) {
                                case 200:
                                    Log.d(TAG, "Token received");
                                    mMainController.setToken(context, response.body().getToken());
                                    // I M M E D I A T E   C A L L   T O   W E B   S E R V I C E  P O S T   U S E R
                                    wsRequestForUser(context, response.body().getToken());
                                    break;
                                case 203:
                                    // F O R   D O U B L E   C H E C K   M A I L  -  S E N D   M A I L   T O   D O U B L E   C H E C K
                                    getAlertDialogRecheckMail(context);
                                    LoginManager.getInstance().logOut();
                                    break;
                                case 204:
                                    // G E N E R A L   C O N D I T I O N S   T O   A C C E P T
                                    Log.d(TAG, "Token received");
                                    mMainController.setToken(context, response.body().getToken());
                                    mMainController.setGeneralConditions(context,
                                            response.body().getMentions().getConditionsGeneralesUtilisation());
                                    mMainController.setConfidentialityPolicy(context,
                                            response.body().getMentions().getPolitiqueConfidentialite());
                                    startActivity(new Intent(context, ConnexionActivity_GeneralConditions.class));
                                    break;
                                case 205:
                                    // M A I L   A L R E A D Y   U S E D
                                    Toast.makeText(context, R.string.response_mail_already_used_by_se, Toast.LENGTH_SHORT).show();
                                    LoginManager.getInstance().logOut();
                                    break;
                                case 404:
                                case 500:
                                    // F O R   G E N E R A L   C A S E S   E R R O R   -  E D I T   R E J E C T E D
                                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                                    LoginManager.getInstance().logOut();
                                    break;
                                // D E F A U L T   C A S E
                                default:
                                    break;
                            }
                        });
    }

    // W E B   S E R V I C E   F O R   U S E R
    // P A R A M E T E R   -   USER ' T O K E N
    private void wsRequestForUser(final Context context, String token){

        WebServiceController.getInstance()
                .sendPostRequestForUser(context,
                        token,
                        response -> {
                            // S E R V E R   R E S P O N S E   V A R I A B L E
                            int serverResponse = response.body().getServerResponse();
                            switch (serverResponse) {
                                case 200:
                                    // GET USER INFOS
                                    mUser = new Utilisateur();
                                    mUser = response.body().getUtilisateur();

                                    mMainController.setSelectedUser(mUser);

                                    // USER - ROLES
                                    if (mUser.getRoles() != null)
                                        mMainController.setUserRoles(context, mUser.getRoles());
                                    // USER - FRIENDS
                                    if (mUser.getAmis() != null)
                                        mMainController.setUserFriendsList(context, mUser.getAmis());
                                    // USER - ATTENTES
                                    if (mUser.getAttentes() != null)
                                        mMainController.setUserAttentesList(context, mUser.getAttentes());
                                    // USER - DEMANDES
                                    if (mUser.getDemandes() != null)
                                        mMainController.setUserDemandesList(context, mUser.getDemandes());

                                    // P R O C E D U R E   T O   G E T   U S E R   L O C A L I S A T I O N
                                    if (getActivity() != null)
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.LOCATION_REQUEST);
                                    break;
                                case 404:
                                case 666:
                                    // F O R   G E N E R A L   C A S E S   E R R O R   -  E D I T   R E J E C T E D
                                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                                    LoginManager.getInstance().logOut();
                                    break;
                                default:
                                    break;
                            }
                        });
    }

    // W E B   S E R V I C E   S E N D   D O U B L E   C H E C K   M A I L
    // P A R A M E T E R   -   EMAIL TO CHECK
    private void wsRequestToDoubleCheckUserMail(final Context context, String email){

        WebServiceController.getInstance()
                .sendPostRequestToDoubleCheckUserMail(context,
                        email,
                        response -> {
                            // S E R V E R   R E S P O N S E   V A R I A B L E
                            int serverResponse = response.body().getServerResponse();
                            switch (serverResponse) {
                                case 200:
                                    // S E N D   M A I L   T O   D O U B L E   C H E C K   C O M M A N D   S E N T
                                    Toast.makeText(context, R.string.email_sent, Toast.LENGTH_SHORT).show();
                                    break;
                                case 203:
                                    // M A I L   A L R E A D Y   S E N T
                                    Toast.makeText(context, R.string.email_already_sent, Toast.LENGTH_SHORT).show();
                                    break;
                                case 201:
                                    // M A I L   A L R E A D Y   C H E K E D
                                    Toast.makeText(context, R.string.email_already_activated, Toast.LENGTH_SHORT).show();
                                    break;
                                case 404:
                                    // F O R   G E N E R A L   C A S E S   E R R O R   -  E D I T   R E J E C T E D
                                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        });
    }

    // =================================================
    //          F R A G M E N T   M E T H O D S
    // =================================================

    // G E T   R E S P O N S E   O N   F A C E B O O K   C A L L
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // F R A G M E N T   V I E W   C R E A T E D
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // V I E W   I N I T I A L I S A T I O N
        View v = inflater.inflate(R.layout.fragment_email_inscription, container, false);

        // L I B S   I N I T I A L I S A T I O N
        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());

        // C L A S S   I N I T I A L I S A T I O N
        mMainController = MainController.getInstance();
        mLocationBluetoothController = LocationBluetoothController.getInstance(getActivity());

        // C A L L B A C K   D E F I N I T I O N
        // Create a CallbackManager to handle the login responses.
        mCallbackManager = CallbackManager.Factory.create();

        // F A C E B O O K   L O G I N   B U T T O N
        final LoginButton mLoginButton = v.findViewById(R.id.loginButtonInscription);
        // Permissions
        mLoginButton.setReadPermissions(Arrays.asList(
                "email",
                "public_profile",
                "user_birthday",
                "user_friends",
                "user_hometown",
                "user_location"));
        // Callback registration
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        if(getActivity() != null)
                            getActivity().setResult(Activity.RESULT_OK);

                        // A F T E R   M A N A G E   C A L L B A C K   L O G I N   S U C C E S S - U S E   L O G I N   R E S P O N S E   I T E M S
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                (object, response) -> {
                                    // A failed request (network error, revoked token) gives no profile
                                    if (object == null) {
                                        Toast.makeText(getActivity(), R.string.toast_error_facebook, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                                    // R E S P O N S E   I T E M S
                                    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                                    // F A C E B O O K   U S E R   I D
                                    mFbUserId = object.optString("id");
                                    mRbFbUserId = RequestBody.create(MediaType.parse("text/plain"), mFbUserId);
                                    // F A C E B O O K   U S E R   E M A I L
                                    mFbUserEmail = object.optString("email");
                                    mRbFbUserEmail = RequestBody.create(MediaType.parse("text/plain"), mFbUserEmail);
                                    // F A C E B O O K   U S E R   F I R S T   N A M E
                                    mFbUserFirstName = object.optString("first_name");
                                    mRbFbUserFirstName = RequestBody.create(MediaType.parse("text/plain"), mFbUserFirstName);
                                    // F A C E B O O K   U S E R   L A S T   N A M E
                                    mFbUserLastName = object.optString("last_name");
                                    mRbFbUserLastName = RequestBody.create(MediaType.parse("text/plain"), mFbUserLastName);
                                    // F A C E B O O K   U S E R   G E N D E R
                                    mFbUserGender = object.optString("gender");
                                    if(mFbUserGender.equals("male"))
                                        mRbFbUserGender = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(1));
                                    else
                                        mRbFbUserGender = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(0));
                                    // F A C E B O O K   U S E R   B I R T H D A Y Date
                                    mFbUserBirthdate = object.optString("birthday");
                                    long timestampFromDate = Utils.getTimestampFromStringDate(mFbUserBirthdate);
                                    mRbFbUserBirthdate = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(timestampFromDate));
                                    // F A C E B O O K   U S E R   I S   V E R I F I E D
                                    mFbUserIsVerified = object.optBoolean("verified");
                                    if(mFbUserIsVerified)
                                        mRbFbUserIsVerified = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(1));
                                    else
                                         mRbFbUserIsVerified = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(0));
                                    // F A C E B O O K   U S E R   P R O F I L E   P H O T O   R E S P O N S E
                                    JSONObject pictureData = null;
                                    String profilePictureUrl = null;
                                    try {
                                        // picture data
                                        pictureData = object.getJSONObject("picture").getJSONObject("data");
                                        // P R O F I L E   P H O T O   U R L
                                        profilePictureUrl = pictureData.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    mUrl = null;
                                    try {
                                        mUrl = new URL(profilePictureUrl);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }

                                    // C H E C K   I N F O S  R E C E I V E D
                                    // optString gives "" for a field the profile does not share
                                    if (mFbUserId != null
                                            && !mFbUserEmail.isEmpty()
                                            && mFbUserFirstName != null
                                            && mFbUserLastName != null
                                            && mFbUserGender != null
                                            && !mFbUserBirthdate.isEmpty()
                                            && profilePictureUrl != null) {
                                        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                                        // D O W L O A D   I M A G E
                                        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
                                        new DownloadImageTask(mUrl, new DownloadImageTask.Listener() {
                                            // CALL BACK LISTENER IMPLEMENTATION
                                            @Override
                                            public void onImageDownloaded(Bitmap resizedBitmap) {
                                                // R E C E I V E   T H E   B I T M A P   T O   W O R K   W I T H
                                                // Save it to attribute
                                                mBitmapUserProfilePicture = resizedBitmap;

                                                // P E R M I S S I O N   T O   S A V E   I M A G E   T O   P R O F I L E   F O L D E R
                                                // - Android 6.0 and later, app must request permissions at runtime
                                                if (getActivity() != null)
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST);
                                            }

                                            @Override
                                            public void onImageDownloadError() {
                                                Toast.makeText(getActivity(), R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                                            }
                                        }).execute();
                                    }else {
                                        // T O A S T   I N D I C A T I N G   T O   G O   T H R O U G H   S E   S I G N   I N
                                        Toast.makeText(getActivity(), R.string.please_sign_up_with_se, Toast.LENGTH_SHORT).show();
                                    }
                                });

                        // R E Q U E S T   P A R A M E T E R S
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "picture.height(500).width(500), id, name, email, verified, first_name, last_name, gender, birthday, relationship_status");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        if(getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "Facebook error : " + exception.toString());
                        Toast.makeText(getActivity(), R.string.toast_error_facebook, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // E M A I L   C A P T U R E   V I E W
        final EditText email = v.findViewById(R.id.editTextUserEmail);
        // P A S S W O R D   C A P T U R E   V I E W
        final EditText password = v.findViewById(R.id.editTextUserPassword);

        // N E X T   B U T T O N
        Button buttonNext = v.findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(v1 -> {
            // - - - - - - - - - - - - - -
            // Vérifications input
            // - - - - - - - - - - - - - -
            String userEmail = email.getText().toString();
            String userPassword = password.getText().toString();

            if (getActivity() != null) {
                // Application verification - photo present
                if (!((ConnexionActivity_Inscription) getActivity()).isPhotoLoaded())
                    Toast.makeText(getActivity(), R.string.please_take_photo, Toast.LENGTH_SHORT).show();
                else {
                    // User input control
                    // Email
                    if (userEmail.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.please_fill_mail_input, Toast.LENGTH_SHORT).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
                        Toast.makeText(getActivity(), R.string.wrong_email_input, Toast.LENGTH_SHORT).show();
                        // Password
                    } else if (userPassword.isEmpty()) {
                        Toast.makeText(getActivity(), R.string.please_fill_pass_input, Toast.LENGTH_SHORT).show();
                    } else if (userPassword.length() < 8)
                        Toast.makeText(getActivity(), R.string.wrong_password_input, Toast.LENGTH_SHORT).show();
                    else {
                        // - - - - - - - - - - - - - -
                        // S A V E   U S E R   I N P U T
                        // - - - - - - - - - - - - - -
                        mMainController.setUserInscriptionEmail(getActivity(), userEmail);
                        mMainController.setUserInscriptionPassword(getActivity(), userPassword);
                        // - - - - - - - - - - - - - - - - - - - - - - - - -
                        // S W I T C H   T O   N E X T   F R A G M E N T
                        // - - - - - - - - - - - - - - - - - - - - - - - - -
                        ((ConnexionActivity_Inscription) getActivity()).switchFragment(1);
                    }
                }
            }
        });

        return v;
    }

    // P E R M I S S I O N S   L O C A T I O N   A N D   I M A G E   S T O R A G E   T O   P R O F I L E   F O L D E R
    // - Android 6.0 and later, app must request permissions at runtime
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // P E R M I S S I O N   F I N E   L O C A T I O N
        if (requestCode == Constants.LOCATION_REQUEST) {
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // - R E D I R E C T   T O   M A I N   A C T I V I T Y
                mLocationBluetoothController.getLastKnownLocation();
                startActivity(new Intent(getActivity(), MainActivity.class));
            } else {
                // W E   C A N N O T   G E T   U S E R   L O C A T I O N   -   L O G   U S E R   O U T
                LoginManager.getInstance().logOut();
                mLocationBluetoothController.getAlertDialogAppControl(getActivity());
            }
        }

        // P E R M I S S I O N   S T O R A G E
        // Only after a Facebook picture download: the activity also hands on its own sign-up photo answer
        if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_REQUEST && mBitmapUserProfilePicture != null) {
            // if permission is accepted
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // C A L L   M E T H O D   T O   R E S I Z E   B I T M A P   N O T   T O   M A K E   I T   H E A V Y
                 Bitmap reducedProfilePictureBitmap = Utils.resizedBitmapMethod(mBitmapUserProfilePicture, 500, 500);
                // S A V E   F I L E   A S   . J P G
                Utils.createDirectoryAndSaveFile(reducedProfilePictureBitmap, "imageAvatar.jpg");

                // R E T R I E V E   P H O T O   F R O M   D I R E C T O R Y  -  C R E A T E   A   F I L E
                File file = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/imageAvatar.jpg");
                RequestBody requestBody  = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part profilePhotoMPB = MultipartBody.Part.createFormData("imageAvatar", "imageAvatar.jpg", requestBody);

                //user id
                mMainController.setFbId(getActivity(), mFbUserId);
                // user email
                mMainController.setFbEmail(getActivity(), mFbUserEmail);

                // W E B   S E R V I C E   P O S T   T O K E N
                wsRequestForToken(getActivity(),
                        mRbFbUserId,
                        mRbFbUserEmail,
                        mRbFbUserFirstName,
                        mRbFbUserLastName,
                        mRbFbUserGender,
                        mRbFbUserBirthdate,
                        mRbFbUserIsVerified,
                        profilePhotoMPB);

            } else {
                // I F   P E R M I S S I O N   R E J E C T E D
                LoginManager.getInstance().logOut();
                Toast.makeText(getActivity(), R.string.please_accept_storage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
