/*
 * Runs the registration step where the user picks a gender, a relationship status and a birthdate,
 * then saves them and moves on. Each choice is held in a pair of boolean flags that the four
 * private setters keep mutually exclusive while recolouring the matching views. The male option
 * uses colorPrimary, the female option uses colorPink and the option not chosen uses
 * colorLightGrey, and the active relationship option takes the colour of the current gender.
 * onCreateView must bind every view and create mCalendar before the default selections and
 * chooseDate run, because these touch the views directly. Next stores the choices through
 * MainController and switches to step 2, and Previous switches to step 0.
 */
package com.evnenia.se.socialevents.Fragments.ConnexionActivity_Inscription;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class InscriptionGenderFragment extends Fragment {

    /**
     * The single-status image also changes with the gender: the gender setters swap its drawable
     * to a male or female variant.
     */
    private CircleImageView mCircleImageViewMale
            ,mCircleImageViewFemale
            ,mCircleImageViewSingle
            ,mCircleImageViewInRelationship;
    private TextView mTextViewMale
            ,mTextViewFemale
            ,mTextViewSingle
            ,mTextViewInRelationship
            ,mTextViewBirthdate;
    /**
     * Holds the date last chosen in the picker; it starts at the current time in onCreateView and
     * is also the date the dialog opens on.
     */
    private Calendar mCalendar;
    /**
     * The setters keep each pair exclusive, and onCreateView sets male and single first, so
     * exactly one flag of each pair is true once the view exists.
     */
    private boolean mMaleGenderSelected
            ,mFemaleGenderSelected
            ,mSingleSelected
            ,mRelationshipSelected;
    /**
     * Codes sent onward: gender 1 for male and 0 for female, relationship 0 for single and 1 for
     * in a relationship.
     */
    private int mUserGender
            ,mUserRelationShip;
    /**
     * A value of 0 means no date has been picked yet, and the Next button refuses to continue
     * while it is 0.
     */
    private long mBirthdate;
    private MainController mMainController;

    //Méthodes
    private boolean isFemaleGenderSelected() {
        return mFemaleGenderSelected;
    }

    private boolean isMaleGenderSelected() {
        return mMaleGenderSelected;
    }

    private boolean isRelationshipSelected() {
        return mRelationshipSelected;
    }

    private boolean isSingleSelected() {
        return mSingleSelected;
    }

    /**
     * Sets the female flags and paints the female option pink and the male option grey. It then
     * repaints whichever relationship option is active in pink, so the relationship colour follows
     * the new gender.
     */
    private void setFemaleGenderSelected() {

            mFemaleGenderSelected = true;
            mMaleGenderSelected = false;
            mCircleImageViewFemale.setColorFilter(getResources().getColor(R.color.colorPink));
            mCircleImageViewFemale.setBorderColor(getResources().getColor(R.color.colorPink));
            mTextViewFemale.setTextColor(getResources().getColor(R.color.colorPink));
            mCircleImageViewMale.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewMale.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewMale.setTextColor(getResources().getColor(R.color.colorLightGrey));

            // Only the single option's picture depends on gender; the in-relationship picture
            // keeps its layout drawable.
            mCircleImageViewSingle.setImageResource(R.drawable.femme_off_petit_3x);

            // At most one of these two blocks runs because the relationship flags are exclusive;
            // if neither flag is set, the relationship views keep their colours.
            if (isSingleSelected()) {
                mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPink));
                mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPink));
                mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPink));
                mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
                mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
            }

            if (isRelationshipSelected()) {
                mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPink));
                mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPink));
                mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPink));
                mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
                mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
            }

    }

    /**
     * Mirror of setFemaleGenderSelected using colorPrimary: it marks male, greys out female, swaps
     * the single icon to the male drawable and recolours the active relationship option.
     */
    private void setMaleGenderSelected() {

            mMaleGenderSelected = true;
            mFemaleGenderSelected = false;
            mCircleImageViewMale.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewMale.setBorderColor(getResources().getColor(R.color.colorPrimary));
            mTextViewMale.setTextColor(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewFemale.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewFemale.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewFemale.setTextColor(getResources().getColor(R.color.colorLightGrey));

            mCircleImageViewSingle.setImageResource(R.drawable.homme_off_petit_3x);

            if (isSingleSelected()) {
                mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPrimary));
                mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPrimary));
                mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPrimary));
                mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
                mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
            }

            if (isRelationshipSelected()) {
                mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPrimary));
                mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPrimary));
                mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPrimary));
                mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
                mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
            }

    }

    /**
     * Sets the relationship flags, then colours the in-relationship option in the current gender's
     * colour and greys out single. Nothing is repainted if neither gender flag is set.
     */
    private void setRelationshipSelected() {

            mRelationshipSelected = true;
            mSingleSelected = false;

            if (isMaleGenderSelected()) {
                mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPrimary));
                mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPrimary));
                mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPrimary));
                mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
                mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
            }
            if (isFemaleGenderSelected()) {
                mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPink));
                mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPink));
                mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPink));
                mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
                mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
                mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
            }
    }

    /**
     * Counterpart of setRelationshipSelected. During onCreateView it runs after
     * setMaleGenderSelected, whose relationship blocks were skipped because both flags were still
     * false, so this call paints the initial single highlight in colorPrimary.
     */
    private void setSingleSelected() {

        mSingleSelected = true;
        mRelationshipSelected = false;

        if (isMaleGenderSelected()) {
            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPrimary));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
        if (isFemaleGenderSelected()) {
            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPink));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPink));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPink));
            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
    }

    /**
     * Does not open anything itself. It builds the date listener and attaches a click listener to
     * the birthdate text, which opens the picker on each tap, so it needs mCalendar and
     * mTextViewBirthdate to be set first.
     */
    public void chooseDate() {

        //On initie la boite de dialog pour le choix de date
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker reports monthOfYear starting at 0, the same as Calendar.MONTH, so the
                // values are stored unchanged.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {

                // Example: day 5 of Calendar.MONTH 2 in year Y gives monthNumber 3, the month name
                // at index 2 of the default locale's month names, a label built from the
                // birthdate_result string, and the string "3/5/Y", in month/day/year order without
                // zero padding, passed to Utils.
                String day = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
                int monthNumber = mCalendar.get(Calendar.MONTH)+1;
                // Adding 1 and then subtracting 1 cancels out, so the index used is Calendar.MONTH
                // itself.
                String month = new DateFormatSymbols().getMonths()[monthNumber-1];
                String year = String.valueOf(mCalendar.get(Calendar.YEAR));

                mTextViewBirthdate.setText(getString(R.string.birthdate_result, day, month, year));
                mBirthdate = Utils.getTimestampFromStringDate(monthNumber + "/"
                                                                    + day + "/"
                                                                    + year);
            }
        };

        //Au clic sur la date de naissance, on affiche la boite de dialog du choix de date
        mTextViewBirthdate.setOnClickListener(view -> {

            if(getActivity() != null) {

                // The dialog starts on mCalendar's date, which is today the first time and the
                // last picked date after that.
                final DatePickerDialog datePickerDialog =
                        new DatePickerDialog(getActivity(), R.style.datepicker, date, mCalendar.get(Calendar.YEAR),
                                mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

                //On fait la sélection des anniversaires possibles (interdiction des moins de 17ans)
                Date targetDate = new Date();

                // The latest date the user may pick is now minus 17 years, on the same month and
                // day, so anyone under 17 cannot choose their birthdate.
                Calendar targetCalendar = Calendar.getInstance();
                targetCalendar.setTime(targetDate);
                targetCalendar.add(Calendar.YEAR, -17);
                targetDate = targetCalendar.getTime();

                DatePicker datePicker = datePickerDialog.getDatePicker();
                long filteredTargetDate = targetDate.getTime();
                // Only an upper bound is set; no minimum date is applied to the picker.
                datePicker.setMaxDate(filteredTargetDate);

                datePickerDialog.show();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_gender_inscription, container, false);

        // The same MainController instance is later used by the Next handler to store the choices.
        mMainController = MainController.getInstance();

        //On instancie les Views de la partie "sélection du genre"
        LinearLayout linearLayoutMaleGender = rootView.findViewById(R.id.linearLayoutMaleGender);
        LinearLayout linearLayoutFemaleGender = rootView.findViewById(R.id.linearLayoutFemaleGender);
        mCircleImageViewMale = rootView.findViewById(R.id.circleImageViewMale);
        mCircleImageViewFemale = rootView.findViewById(R.id.circleImageViewFemale);
        mTextViewMale = rootView.findViewById(R.id.textViewMale);
        mTextViewFemale = rootView.findViewById(R.id.textViewFemale);

        //On active la fonctionnalité de choix du genre
        linearLayoutMaleGender.setOnClickListener(view -> setMaleGenderSelected());
        linearLayoutFemaleGender.setOnClickListener(view -> setFemaleGenderSelected());

        //On instancie les Views de la partie "sélection de la relation"
        LinearLayout linearLayoutSingle = rootView.findViewById(R.id.linearLayoutSingle);
        LinearLayout linearLayoutInRelationship = rootView.findViewById(R.id.linearLayoutInRelationship);
        // These views must be bound before the default selections below, because
        // setMaleGenderSelected sets the single option's image and setSingleSelected recolours
        // both relationship options.
        mCircleImageViewSingle = rootView.findViewById(R.id.circleImageViewSingle);
        mCircleImageViewInRelationship = rootView.findViewById(R.id.circleImageViewInRelationship);
        mTextViewSingle = rootView.findViewById(R.id.textViewSingle);
        mTextViewInRelationship = rootView.findViewById(R.id.textViewInRelationship);

        //On active la fonctionnalité de choix du genre par défaut
        setMaleGenderSelected();

        //On active la fonctionnalité de choix du célibat par défaut
        setSingleSelected();

        //On active la fonctionnalité de choix de la relation
        linearLayoutSingle.setOnClickListener(view -> setSingleSelected());
        linearLayoutInRelationship.setOnClickListener(view -> setRelationshipSelected());

        //On initie les View du choix de date
        mTextViewBirthdate = rootView.findViewById(R.id.textViewBirthdate);

        // On instancie une instance de calendrier avec les options définies (date de maintenant)
        mCalendar = Calendar.getInstance();
        // Resetting to 0 on each view creation means a rebuilt view asks for the birthdate again
        // before Next will proceed.
        mBirthdate = 0;

        //On appelle la méthode du choix de date
        chooseDate();

        // On instancie les Views de la barre de boutons
        Button buttonPrevious = rootView.findViewById(R.id.buttonPrevious);
        Button buttonNext = rootView.findViewById(R.id.buttonNext);

        //Au clic sur le bouton "Retour", on déclenche l'action
        buttonPrevious.setOnClickListener(view -> {
            // Step 0 is the registration step shown before this one.
            if (getActivity() != null) {
                ((ConnexionActivity_Inscription) getActivity()).switchFragment(0);
            }
        });

        //Au clic sur le bouton "Suivant", on déclenche l'action
        buttonNext.setOnClickListener(view -> {
            //On vérifie que la date de naissance a été remplie
            if(mBirthdate == 0){
                // The handler returns here, so nothing is stored and the step does not change
                // until a date is picked.
                Toast.makeText(getActivity(), R.string.please_fill_birthdate, Toast.LENGTH_SHORT).show();
                return;
            }
            //On enregistre le genre de l'utilisateur dans une variable pour utilisation ultérieure
            if (getActivity() != null) {
                // The flags are exclusive and male is set by default, so exactly one of these
                // assignments runs.
                if (isMaleGenderSelected()) {
                    mUserGender = 1;
                }
                if (isFemaleGenderSelected()) {
                    mUserGender = 0;
                }

                //On enregistre la relation de l'utilisateur dans une variable pour utilisation ultérieure
                if (isSingleSelected()) {
                    mUserRelationShip = 0;
                }
                if (isRelationshipSelected()) {
                    mUserRelationShip = 1;
                }

                //On enregistre le sexe, la relation et la date de naissance de l'utilisateur
                mMainController.setUserInscriptionSexe(getActivity(), mUserGender);
                mMainController.setUserInscriptionRelationship(getActivity(), mUserRelationShip);
                // These values are read back by the general-conditions step's Validate handler
                // through the matching MainController getters.
                mMainController.setUserInscriptionBirthdate(getActivity(), mBirthdate);

                //On appelle le 3eme fragment
                ((ConnexionActivity_Inscription) getActivity()).switchFragment(2);
            }
        });

        // Every listener above reads its views and state from this fragment's fields, which
        // onCreateView has now filled.
        return rootView;
    }
}
