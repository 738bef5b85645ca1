/*
 * Runs one step of a multi-step sign-up: it reads first name, last name and pseudo, checks them
 * locally, then asks the web service whether the pseudo can be used. The values are saved to
 * MainController only once the server answers 200, and then the host activity moves to step 3. The
 * Next click handler and the asynchronous response callback share state through the three string
 * fields. The host must be ConnexionActivity_Inscription, because both buttons cast getActivity()
 * to that type to switch steps.
 */
package com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.R;

public class InscriptionNamesFragment extends Fragment {

    private MainController mMainController;
    /**
     * Set on every Next click and read later by the response callback, so the values saved are the
     * ones captured at the last click, not whatever the fields hold when the reply arrives.
     */
    private String mFirstName, mLastName, mPseudo;



    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public InscriptionNamesFragment(){

    }


    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_names_inscription, container, false);
        mMainController = MainController.getInstance();
        final EditText usrFirstNameET = (EditText) view.findViewById(R.id.editTextUserFirstName);
        final EditText usrLastNameET = (EditText) view.findViewById(R.id.editTextUserLastName);
        final EditText usrPseudoET = (EditText) view.findViewById(R.id.editTextUserPseudo);
        Button nextButton = (Button) view.findViewById(R.id.buttonNext);
        Button previousButton = (Button) view.findViewById(R.id.buttonPrevious);

        // Goes back to step 1. The null check skips the switch when the fragment is no longer
        // attached.
        previousButton.setOnClickListener(view1 -> {
            if (getActivity() != null){
                ((ConnexionActivity_Inscription)getActivity()).switchFragment(1);
            }
        });

        nextButton.setOnClickListener(view1 -> {

            mFirstName = usrFirstNameET.getText().toString();
            mLastName = usrLastNameET.getText().toString();
            mPseudo = usrPseudoET.getText().toString();

            // The checks run in order and only the first failure shows a toast. For example, an
            // empty last name with an empty pseudo reports only the last name.
            if(mFirstName.isEmpty()){
                Toast.makeText(getActivity(), R.string.please_fill_first_name, Toast.LENGTH_SHORT).show();
            } else if(mLastName.isEmpty()){
                Toast.makeText(getActivity(), R.string.please_fill_last_name, Toast.LENGTH_SHORT).show();
            } else if(mPseudo.isEmpty()){
                Toast.makeText(getActivity(), R.string.please_fill_pseudo, Toast.LENGTH_SHORT).show();
            } else if(mPseudo.length() >= 3){
                wsRequestToCheckPseudo(getActivity(), mPseudo);
            } else{
                Toast.makeText(getActivity(), R.string.please_fill_pseudo_more_letters, Toast.LENGTH_SHORT).show();
            }


        });

        return view;
    }

    private void wsRequestToCheckPseudo(Context context, String p_pseudo){
        // The callback switches on the code inside the response body. Any code other than 200, 204
        // or 205 gives the user no feedback and leaves the step unchanged.
        WebServiceController.getInstance().sendPostRequestForPseudo(context, p_pseudo, postUserResponse -> {
            switch (postUserResponse.body().getServerResponse()){
                case 200:
                    // By the time the reply arrives the fragment may be detached, so nothing is
                    // saved and no switch happens when getActivity() is null.
                    if (getActivity() != null){
                        mMainController.setUserInscriptionFirstName(getActivity(), mFirstName);
                        mMainController.setUserInscriptionLastName(getActivity(), mLastName);
                        mMainController.setUserInscriptionPseudo(getActivity(), mPseudo);
                        ((ConnexionActivity_Inscription)getActivity()).switchFragment(3);
                    }
                    break;
                case 204:
                    // Uses the context captured at click time rather than getActivity(), so the
                    // toast still has a context after a detach.
                    Toast.makeText(context, R.string.pseudo_already_exists, Toast.LENGTH_SHORT).show();
                    break;
                case 205:
                    Toast.makeText(context, R.string.please_retest_in_24h, Toast.LENGTH_SHORT).show();
                    break;

            }
        });

    }
}
