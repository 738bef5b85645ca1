/*
 * Runs the final registration step: it shows the terms of use or the privacy policy in a dialog,
 * and it submits the account. A tap on either text sets mSelectedInfo and then asks the web
 * service for the mentions, and the asynchronous callback reads that field to choose which text
 * and dialog to show. Validate reads back the values that earlier steps stored in MainController,
 * wraps each one as a text/plain part, adds the profile picture held by the activity and sends the
 * create-user request. The numeric code in the response body then either opens ConnexionActivity
 * or shows a toast.
 */
package com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.ConnexionActivity;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.WebService.PostMentions;
import com.evnenia.se.socialevents.WebService.PostToken;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class InscriptionGeneralConditionsFragment extends Fragment {

    /**
     * mSelectedInfo starts empty, which matches no case in the mentions callback. mToken is read
     * once in onCreateView and reused for every mentions request.
     */
    private String mSelectedInfo
            ,mToken;
    private MainController mMainController;
    /**
     * These fields are rebuilt from MainController on every Validate click, so they always reflect
     * the latest stored values.
     */
    private RequestBody mEmail
            ,mPassword
            ,mSexe
            ,mRelationship
            ,mBirthdate
            ,mFirstname
            ,mLastname
            ,mPseudo;
    private MultipartBody.Part mImage;

    //Méthodes
    //Pop-up contenant les conditions générales
    private void getAlertDialogGeneralConditions(Context c, Spanned generalConditions) {

        // The text and the accept button are wired up in the on-show listener, once the dialog's
        // custom view is displayed. The accept button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        //On inflate la vue personnalisée du message
        View view = View.inflate(c, R.layout.item_alert_dialog_general_conditions, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {

            TextView textViewGeneralConditions = view.findViewById(R.id.textViewGeneralConditions);

            //On remplit le TextView par le compte-rendu HTML
            textViewGeneralConditions.setText(generalConditions);

            Button buttonAccept = view.findViewById(R.id.buttonAcceptConditions);
            buttonAccept.setOnClickListener(view1 -> {

                //On ferme le Dialog
                dialog.dismiss();
            });
        });
        //On affiche le Dialog
        dialog.show();
    }

    //Pop-up contenant la politique de confidentialité
    private void getAlertDialogConfidentialityPolicy(Context c, Spanned confidentialityPolicy) {

        // Same construction as the general-conditions dialog, using the privacy-policy layout and
        // view ids.
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        //On inflate la vue personnalisée du message
        View view = View.inflate(c, R.layout.item_alert_dialog_confidentiality_policy, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> {

            TextView textViewConfidentialityPolicy = view.findViewById(R.id.textViewConfidentialityPolicy);

            //On remplit le TextView par le compte-rendu HTML
            textViewConfidentialityPolicy.setText(confidentialityPolicy);

            Button buttonAccept = view.findViewById(R.id.buttonAcceptConfidentialityPolicy);
            buttonAccept.setOnClickListener(view1 -> {

                //On ferme le Dialog
                dialog.dismiss();
            });
        });
        //On affiche le Dialog
        dialog.show();
    }

    //Méthode de déclenchement de la demande des mentions
    private void wsRequestForMentions(Context context, String token) {

        // Both cases read the same response but use a different field. mSelectedInfo is read when
        // the response arrives, not when the request is sent.
        WebServiceController.getInstance().sendPostRequestForMentions(context, token, response -> {

            //On affiche la mention demandée selon l'information sélectionnée
            switch (mSelectedInfo) {

                case "GeneralConditions" :

                    PostMentions postMentionsGeneralConditions = response.body();

                    String generalConditionsCorrected = postMentionsGeneralConditions.getConditionsGeneralesUtilisation();

                    // Html.fromHtml turns the HTML string from the server into styled text that
                    // the TextView can display.
                    Spanned textGeneralConditions = Html.fromHtml(generalConditionsCorrected);

                    // The hosting activity is used as the dialog's context.
                    getAlertDialogGeneralConditions(getActivity(), textGeneralConditions);

                    break;

                case "ConfidentialityPolicy" :

                    PostMentions postMentionsConfidentialityPolicy = response.body();

                    String confidentialityPolicyCorrected = postMentionsConfidentialityPolicy.getPolitiqueConfidentialite();

                    Spanned textConfidentialityPolicy = Html.fromHtml(confidentialityPolicyCorrected);

                    getAlertDialogConfidentialityPolicy(getActivity(), textConfidentialityPolicy);

                    break;
            }
        });
    }

    //Méthode de déclenchement de la demande de création de l'utilisateur
    private void wsRequestToCreateUser(Context context, RequestBody email, RequestBody firstname,
                                                RequestBody lastname, RequestBody pseudo, RequestBody sexe,
                                                RequestBody relationship, RequestBody birthdate,
                                                RequestBody password, MultipartBody.Part image) {

        // The arguments are passed in the same order this method receives them.
        WebServiceController.getInstance().sendPostRequestToCreateUser(context, email, firstname,
                lastname, pseudo, sexe, relationship, birthdate, password, image,
                response -> {

                    int serverResponseCode;
                    PostToken res = response.body();
                    // The branch depends on the status code carried inside the response body, not
                    // on the HTTP status of the call.
                    serverResponseCode = res.getServerResponse();

                    switch (serverResponseCode) {

                        // On success ConnexionActivity is started with the AccountCreated extra
                        // set to true.
                        case 200 :
                            Intent i = new Intent(getActivity(), ConnexionActivity.class);
                            i.putExtra("AccountCreated", true);
                            startActivity(i);
                            break;
                        // Codes 500, 203 and 205 each show a short toast with their own message,
                        // and any other code is ignored with no feedback.
                        case 500 :
                            Toast.makeText(context,
                                    R.string.response_not_successful, Toast.LENGTH_SHORT).show();
                            break;
                        case 203 :
                            Toast.makeText(context,
                                    R.string.email_linked_facebook_account, Toast.LENGTH_SHORT).show();
                            break;
                        case 205 :
                            Toast.makeText(context,
                                    R.string.response_mail_already_used_by_se, Toast.LENGTH_SHORT).show();
                            break;
                        default : break;
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_email_conditions, container, false);

        mMainController = MainController.getInstance();
        // The token comes from MainController and is read once, when the view is created.
        mToken = mMainController.getToken(getActivity());

        //On instancie les TextView des conditions générales et politique de confidentialité
        TextView textViewGeneralConditions = rootView.findViewById(R.id.textViewGeneralConditions);
        TextView textViewConfidentialityPolicy = rootView.findViewById(R.id.textViewConfidentialityPolicy);
        // Starting from an empty value means no dialog is chosen until one of the two texts is
        // tapped.
        mSelectedInfo = "";

        // The selection is set before the request, so the callback shows the general conditions.
        textViewGeneralConditions.setOnClickListener(view -> {
            mSelectedInfo = "GeneralConditions";
            wsRequestForMentions(getActivity(), mToken);
        });

        textViewConfidentialityPolicy.setOnClickListener(view -> {
            mSelectedInfo = "ConfidentialityPolicy";
            wsRequestForMentions(getActivity(), mToken);
        });

        // On instancie les Views de la barre de boutons
        Button buttonPrevious = rootView.findViewById(R.id.buttonPrevious);
        Button buttonValidate = rootView.findViewById(R.id.buttonValidate);

        //Au clic sur le bouton "Retour", on déclenche l'action
        buttonPrevious.setOnClickListener(view -> {
            // Step 2 is the step that the gender step's Next button opens.
            if (getActivity() != null) {
                ((ConnexionActivity_Inscription) getActivity()).switchFragment(2);
            }
        });

        //Au clic sur le bouton "Valider", on déclenche l'action
        buttonValidate.setOnClickListener(view -> {
            if (getActivity() != null) {

                //On récupère les variables enregistrées pour l'inscription
                String email = mMainController.getUserInscriptionEmail(getActivity());
                // Each stored value becomes a text/plain request body; numbers are turned into
                // decimal strings, so a sexe of 1 is sent as "1".
                mEmail = RequestBody.create(MediaType.parse("text/plain"), email);
                String password = mMainController.getUserInscriptionPassword(getActivity());
                mPassword = RequestBody.create(MediaType.parse("text/plain"), password);
                int sexe = mMainController.getUserInscriptionSexe(getActivity());
                mSexe = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(sexe));
                int relationship = mMainController.getUserInscriptionRelationship(getActivity());
                mRelationship = RequestBody.create(MediaType.parse("text/plain"), Integer.toString(relationship));
                long birthdate = mMainController.getUserInscriptionBirthdate(getActivity());
                // The birthdate is the value the gender step stored, which that step only saves
                // once it is non-zero.
                mBirthdate = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(birthdate));
                String firstname = mMainController.getUserInscriptionFirstName(getActivity());
                mFirstname = RequestBody.create(MediaType.parse("text/plain"), firstname);
                String lastname = mMainController.getUserInscriptionLastName(getActivity());
                mLastname = RequestBody.create(MediaType.parse("text/plain"), lastname);
                String pseudo = mMainController.getUserInscriptionPseudo(getActivity());
                mPseudo = RequestBody.create(MediaType.parse("text/plain"), pseudo);
                // The profile picture part is taken from the hosting activity as it stands when
                // Validate is clicked.
                mImage = ((ConnexionActivity_Inscription) getActivity()).getProfilePicture();

                //On appelle la méthode déclenchant la demande de création utilisateur
                wsRequestToCreateUser(getActivity(), mEmail, mFirstname, mLastname, mPseudo, mSexe,
                        mRelationship, mBirthdate, mPassword, mImage);
            }
        });
        // The click listeners above keep using getActivity(), so they depend on the fragment still
        // being attached when they fire.
        return rootView;
    }
}
