/*
 * Shows the terms-of-use and privacy-policy acceptance step that email sign-in opens when the
 * server asks for it. The token and both texts are read from the main controller, where the
 * sign-in screen stored them, and each text opens in a dialog as plain text. The validation button
 * sends an acceptance of 1 and, on success, fetches the user, stores its roles and lists, and
 * requests fine location permission. The permission result either opens MainActivity or logs out
 * of Facebook and shows the location controller's dialog.
 */
package com.evnenia.se.socialevents.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.LocationBluetoothController;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.facebook.login.LoginManager;

public class ConnexionActivity_GeneralConditions extends AppCompatActivity {

    private Context mContext;

    /**
     * Token that the sign-in screen stored in the controller before opening this activity; both
     * web-service calls use it.
     */
    private String mToken;

    private Utilisateur mUser;

    private MainController mMainController;
    private LocationBluetoothController mLocationBluetoothController;

    private void getAlertDialogConfidentialityPolicy(@NonNull Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_confidentiality_policy, null);
        alertDialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Text is filled in onShow, so it reflects the controller's value at that moment;
        // Html.fromHtml parses the stored HTML and toString() keeps only its characters, dropping
        // formatting and links.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onShow(DialogInterface dialogInterface) {

                ((TextView) dialogView.findViewById(R.id.textViewConfidentialityPolicy))
                        .setText(Html.fromHtml(mMainController.getConfidentialityPolicy(mContext)).toString());

                // Click of button will close the dialog
                dialogView.findViewById(R.id.buttonAcceptConfidentialityPolicy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only closes the dialog; acceptance itself is sent by the screen's
                        // validation button.
                        alertDialog.dismiss();
                    }
                });
            }
        });

        alertDialog.show();
    }

    /**
     * Same as the privacy dialog, but for the general conditions text and layout.
     */
    private void getAlertDialogGeneralConditions(@NonNull Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_general_conditions, null);
        alertDialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onShow(DialogInterface dialogInterface) {

                ((TextView) dialogView.findViewById(R.id.textViewGeneralConditions))
                        .setText(Html.fromHtml(mMainController.getGeneralConditions(mContext)).toString());

                // Click of button will close the dialog
                dialogView.findViewById(R.id.buttonAcceptConditions).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });
            }
        });

        alertDialog.show();
    }

    /**
     * Web service that accepts the general conditions
     * @param context
     * @param token
     */
    private void wsRequestForGeneralConditions(@NonNull final Context context, @NonNull String token, int accepted) {

        // Only code 200 leads on; any other code leaves the user on this screen with no message.
        WebServiceController.getInstance().sendPostRequestToAcceptGeneralConditions(context, token, accepted, response -> {

            if (response.body().getServerResponse() == 200) {

                // Uses the member context and token; the only caller passes exactly these, so they
                // match the parameters.
                wsRequestForUser(mContext, mToken);
            }
        });
    }

    /**
     * Web service that gets the current user
     * @param token
     */
    private void wsRequestForUser(@NonNull final Context context, @NonNull String token) {

        // Reads the user from the body of each response and repeats the storage steps of the email
        // sign-in screen.
        WebServiceController.getInstance().sendPostRequestForUser(context, token, response -> {

            mUser = new Utilisateur();
            mUser = response.body().getUtilisateur();
            mMainController.setSelectedUser(mUser);

            // Each collection is stored only when non-null.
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

            // The answer, keyed by Constants.LOCATION_REQUEST, comes back to this activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(ConnexionActivity_GeneralConditions.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, Constants.LOCATION_REQUEST);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion_general_conditions);

        // Core
        mContext = ConnexionActivity_GeneralConditions.this;
        mMainController = MainController.getInstance();
        // Read once here, so a token stored later is not picked up by this screen.
        mToken = mMainController.getToken(mContext);
        mLocationBluetoothController = LocationBluetoothController.getInstance(mContext);

        findViewById(R.id.textViewGeneralConditions).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Open Alert dialog to show up the general conditions
                getAlertDialogGeneralConditions(mContext);
            }
        });
        findViewById(R.id.textViewConfidentialityPolicy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Open Alert dialog to show up the confidentiality policy
                getAlertDialogConfidentialityPolicy(mContext);
            }
        });

        // Validation button
        findViewById(R.id.buttonValidateConditions).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends 1 as the acceptance value; this screen sends no other value.
                wsRequestForGeneralConditions(mContext, mToken, 1);
            }
        });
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

                // An empty permissions array, as from a cancelled request, takes the denial
                // branch.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Location is requested before MainActivity is opened.
                    mLocationBluetoothController.getLastKnownLocation();

                    // Redirects to MainActivity
                    startActivity(new Intent(mContext, MainActivity.class));

                } else {

                    // On denial, the Facebook login session is closed and the location
                    // controller's dialog is shown; MainActivity is not opened.
                    LoginManager.getInstance().logOut();
                    mLocationBluetoothController.getAlertDialogAppControl(ConnexionActivity_GeneralConditions.this);
                }

                break;

            default:
                break;

        }
    }
}
