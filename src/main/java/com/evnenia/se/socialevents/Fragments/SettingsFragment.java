/*
 * Settings screen whose rows open informational pages or end the session. The about, conditions
 * and policy rows open InfoActivity and differ only in the displayInfo extra, and the tutorial row
 * opens TutoActivity. Signing out and a successful account deletion take the same steps: empty the
 * stored email and password in MainController, log out through the Facebook SDK's LoginManager,
 * start ConnexionActivity and finish the host activity. Deletion goes through a confirmation
 * dialog whose button posts the session token to WebServiceController.
 */
package com.evnenia.se.socialevents.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.ConnexionActivity;
import com.evnenia.se.socialevents.Activities.InfoActivity;
import com.evnenia.se.socialevents.Activities.TutoActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.R;
import com.facebook.login.LoginManager;

public class SettingsFragment extends Fragment {

    /**
     * Session token read in onCreateView and sent with the delete-account request.
     */
    private String mToken;
    /**
     * Shared controller, used to read the token and to empty the stored credentials.
     */
    private MainController mMainController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.settings));
        }

        mMainController = MainController.getInstance();
        mToken = mMainController.getToken(getActivity());

        LinearLayout linearLayoutAPropos = (LinearLayout) rootView.findViewById(R.id.linearLayoutAPropos);
        LinearLayout linearLayoutTuto = (LinearLayout) rootView.findViewById(R.id.linearLayoutTuto);
        LinearLayout linearLayoutGeneralConditions = (LinearLayout) rootView.findViewById(R.id.linearLayoutGeneralConditions);
        LinearLayout linearLayoutConfidentialityPolicy = (LinearLayout) rootView.findViewById(R.id.linearLayoutConfidentialityPolicy);
        TextView textViewSignOut = (TextView) rootView.findViewById(R.id.textViewSignOut);
        TextView textViewDeleteAccount = (TextView) rootView.findViewById(R.id.textViewDeleteAccount);

        // ABOUT
        linearLayoutAPropos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                // InfoActivity receives the page to show in this extra; the three info rows pass
                // "APropos", "GeneralConditions" and "ConfidentialityPolicy".
                intent.putExtra("displayInfo", "APropos");
                startActivity(intent);
            }
        });
        // TUTO
        linearLayoutTuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TutoActivity.class));
            }
        });
        // GENERAL CONDITIONS
        linearLayoutGeneralConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("displayInfo", "GeneralConditions");
                startActivity(intent);
            }
        });
        // CONFIDENTIALITY POLICY
        linearLayoutConfidentialityPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("displayInfo", "ConfidentialityPolicy");
                startActivity(intent);
            }
        });
        // DECONNEXION
        textViewSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove Prefs datas
                mMainController.setUserConnexionEmail(getActivity(), "");
                mMainController.setUserConnexionPassword(getActivity(), "");
                LoginManager.getInstance().logOut(); // facebook logout
                startActivity(new Intent(getActivity(), ConnexionActivity.class));
                // Finishing the host takes it off the back stack, so Back from ConnexionActivity
                // does not return to it.
                getActivity().finish();
            }
        });
        // DELETE ACCOUNT
        textViewDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlertDialogDeleteAccount(getActivity());
            }
        });

        return rootView;
    }

    /**
     * The button listeners are attached in onShow, once the dialog has been created. The delete
     * button sends the request and closes the dialog without waiting for the reply.
     */
    private void getAlertDialogDeleteAccount(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.item_alert_dialog_delete_account, null);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Delete account
                Button buttonDeleteAccount = (Button) view.findViewById(R.id.buttonDeleteAccount);
                buttonDeleteAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wsRequestToDeleteAccount(getActivity(), mToken);
                        alertDialog.dismiss();
                    }
                });

                // Cancel and close alert dialog
                Button buttonCancel = (Button) view.findViewById(R.id.buttonCloseAlertDialog);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

            }
        });

        // The transparent background is applied after show(), when getWindow returns the dialog's
        // window.
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // WEB SERVICE REQUEST
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    private void wsRequestToDeleteAccount(Context context, String token) {

        // REQUEST TO DELETE USER ACCOUNT
        WebServiceController.getInstance().sendPostRequestToDeleteAccount(context, token, response -> {

            // Acts on the status in the response body. 200 runs the sign-out steps using the
            // context the request was sent with, 500 and 666 show a generic error toast, and any
            // other value does nothing.
            switch (response.body().getServerResponse()) {

                case 200: // Retour normal
                    // remove Prefs datas
                    // The fragment may be detached by the time the reply arrives, so the steps use
                    // the activity the request was sent from.
                    mMainController.setUserConnexionEmail(context, "");
                    mMainController.setUserConnexionPassword(context, "");
                    LoginManager.getInstance().logOut(); // facebook logout
                    // redirect to ConnexionActivity
                    Toast.makeText(context, R.string.account_deleted, Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, ConnexionActivity.class));
                    ((Activity) context).finish();
                    break;
                case 500: // Erreur survenue
                case 666:
                    Toast.makeText(context, R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                    break;
            }
        });

    }

}
