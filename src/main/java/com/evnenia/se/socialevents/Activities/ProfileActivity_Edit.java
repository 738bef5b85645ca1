/*
 * Lets the user held as selected in MainController edit their profile: text fields, display-name
 * choice, birthdate, gender, relationship status and avatar. onCreate loads that user and the
 * token, then updateView binds every view and listener and seeds the gender and relationship
 * toggles from the stored values. The confirm menu action gathers the edits, falling back to
 * stored values for anything left blank or not chosen, and posts them. When the server answers,
 * the user details are fetched again, stored back in MainController, and the screen closes. A
 * gallery pick is cropped to a centred square, resized, saved to a file and uploaded as a
 * multipart avatar, which triggers the same refetch.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.evnenia.se.socialevents.WebService.PostUser_Avatar;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ProfileActivity_Edit extends AppCompatActivity
{

    /**
     * Text inputs whose hint shows the stored value; an input left empty at confirm means the
     * stored value is sent instead.
     */
    private EditText mEditTextUserFirstName;
    private EditText mEditTextUserLastName;
    private EditText mEditTextTodayMood;
    private EditText mEditTextUserPseudo;
    /**
     * Birthdate label; tapping it opens the date picker wired up in chooseDate.
     */
    private TextView mTextViewBirthdate;
    private TextView mTextViewMale;
    private TextView mTextViewFemale;
    private TextView mTextViewSingle;
    private TextView mTextViewInRelationship;
    /**
     * Label showing the chosen display name; tapping it opens the name picker dialog.
     */
    private TextView mTextViewUserSelectedName;
    /**
     * Gender and relationship icons, recoloured by the four set...Selected methods together with
     * the matching text views.
     */
    private CircleImageView mCircleImageViewMale;
    private CircleImageView mCircleImageViewFemale;
    private CircleImageView mCircleImageViewSingle;
    private CircleImageView mCircleImageViewInRelationship;

    /**
     * Kept as fields so button listeners and the avatar upload callback can dismiss the dialog
     * that is showing; each opening builds a new dialog and replaces the reference.
     */
    private AlertDialog mAlertDialogChangePhoto;
    private AlertDialog mAlertDialogChangeSelectedName;

    private Context mContext;
    private Calendar mCalendar;
    private MainController mMainController;
    private Utilisateur mUser;

    /**
     * Display-name choice: 1 first name, 2 last name, 0 pseudo, as set by the name dialog. The
     * starting value 22 means nothing was picked, and the confirm handler then sends the stored
     * name type instead.
     */
    private int mNameType;
    /**
     * Codes sent to the server, written only in the confirm handler from the selection flags:
     * gender 1 male, 0 female; relationship 0 single, 1 in a relationship.
     */
    private int mUserGender;
    private int mUserRelationShip;

    /**
     * Birthdate timestamp from the picker; 0 means no date was picked on this screen, and the
     * stored birthdate is sent instead.
     */
    private long mBirthdate;

    private String mToken;

    /**
     * Each pair is mutually exclusive: every setter sets one flag of its pair and clears the
     * other.
     */
    private boolean mSingleSelected;
    private boolean mRelationshipSelected;
    private boolean mMaleGenderSelected;
    private boolean mFemaleGenderSelected;




    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before updateView, whose findViewById calls depend on it.
        setContentView(R.layout.activity_profile_edit);
        mContext = this;
        // The user and token must be loaded before updateView, which reads mUser in almost every
        // step, and before any request is sent.
        mMainController = MainController.getInstance();
        mUser = mMainController.getSelectedUser();
        mToken = mMainController.getToken(mContext);

        //Initialize mNameType to set UserSelectedName property later
        mNameType = 22;

        // Tints the standard back arrow with the primary colour so it can serve as the toolbar up
        // indicator below.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEditActivity);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        setTitle(getString(R.string.edit_profile));

        //Update the view with current User info properties
        updateView(mContext);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The confirm item uses a custom action view, and clicks on such a view do not reach
        // onOptionsItemSelected on their own, so the listener forwards them with the same
        // MenuItem; the icon inside is tinted to match the up arrow.
        getMenuInflater().inflate(R.menu.menu_posts_activity_edit_photo, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_posts_edit_photo);
        View menuItemView = menuItem.getActionView();
        menuItemView.setOnClickListener(v -> ProfileActivity_Edit.this.onOptionsItemSelected(menuItem));
        ImageView imageViewInMenuItemView = menuItemView.findViewById(R.id.imageViewConfirm);
        imageViewInMenuItemView.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        return true;
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow only goes back; nothing typed is sent.
        int id = item.getItemId();

        //When BACK button is pressed
        if(id == android.R.id.home)
        {
            onBackPressed();

            return true;
        }


        // Confirm: each text value is the typed text if there is any, otherwise the stored value,
        // so a blank field keeps what the server already has.
        switch (id)
        {
            //When CONFIRM button is pressed
            case R.id.menu_posts_edit_photo:

                String newMood = mEditTextTodayMood.getText().toString().equals("") ? mUser.getMood():mEditTextTodayMood.getText().toString();
                String newFirstName = mEditTextUserFirstName.getText().toString().equals("") ? mUser.getPrenom():mEditTextUserFirstName.getText().toString();
                String newLastName = mEditTextUserLastName.getText().toString().equals("") ? mUser.getNom():mEditTextUserLastName.getText().toString();
                String newPseudo = mEditTextUserPseudo.getText().toString().equals("") ? mUser.getPseudo():mEditTextUserPseudo.getText().toString();
                // 22 means no display name was picked in the dialog, so the stored name type is
                // resent.
                int userNewNameType = mNameType == 22 ? mUser.getNameType():mNameType;
                // After updateView exactly one flag of each pair is true, so both codes are always
                // set before the request is built.
                if(isMaleGenderSelected())
                {
                    mUserGender = 1;
                }
                if(isFemaleGenderSelected())
                {
                    mUserGender = 0;
                }
                if(isSingleSelected())
                {
                    mUserRelationShip = 0;
                }
                if(isRelationshipSelected())
                {
                    mUserRelationShip = 1;
                }
                // Example: with no date picked mBirthdate is still 0, so the stored birthdate is
                // resent unchanged.
                long newBirthDate = mBirthdate == 0 ? mUser.getDateNaissance():mBirthdate;

                //Request to update User Profile
                wsRequestToUpdateProfile(mContext, mToken, newMood, newFirstName, newLastName, newPseudo, userNewNameType, mUserGender, mUserRelationShip, newBirthDate);

            // The screen stays open until the update and the follow-up details request both
            // answer; closing happens in wsRequestForUserDetails.
            return true;
        }

        // Any other item id gets the default handling.
        return super.onOptionsItemSelected(item);
    }




    /**
     * Binds every view, fills hints and labels from mUser and attaches listeners. It must run once
     * after mUser is loaded, since later handlers use the fields assigned here and the toggle
     * setters recolour the views found here.
     */
    private void updateView(Context context)
    {
        // With an avatar, Glide loads the image from a fixed media base address with the avatar
        // reference appended; without one, the layout's default image stays.
        CircleImageView circleImageViewUserAvatar = (CircleImageView) findViewById(R.id.circleImageViewUserAvatar);
        //If User has an AVATAR
        if(mUser.getImageAvatar() != null)
        {
            Glide.with(context)
                    .load("https://www.app-media.example/medias/original/" + mUser.getImageAvatar().getReference())
                    .into(circleImageViewUserAvatar);
        }
        // Tapping the avatar opens the change-photo dialog whether or not an avatar exists.
        circleImageViewUserAvatar.setOnClickListener(v -> getAlertDialogChangeProfilePicture(context));

        // Each text field shows its stored value as a hint when that value is non-empty, and
        // tapping the field clears the hint.
        mEditTextTodayMood = findViewById(R.id.editTextTodayMood);
        if(mUser.getMood() != null && !mUser.getMood().isEmpty())
        {
            mEditTextTodayMood.setHint(mUser.getMood());
        }
        mEditTextTodayMood.setOnClickListener(view -> mEditTextTodayMood.setHint(""));

        mEditTextUserFirstName = (EditText) findViewById(R.id.editTextUserFirstName);
        if(mUser.getPrenom() != null && !mUser.getPrenom().isEmpty())
        {
            mEditTextUserFirstName.setHint(mUser.getPrenom());
        }
        mEditTextUserFirstName.setOnClickListener(view -> mEditTextUserFirstName.setHint(""));

        mEditTextUserLastName = (EditText) findViewById(R.id.editTextUserLastName);
        if(mUser.getNom() != null && !mUser.getNom().isEmpty())
        {
            mEditTextUserLastName.setHint(mUser.getNom());
        }
        mEditTextUserLastName.setOnClickListener(view -> mEditTextUserLastName.setHint(""));

        mEditTextUserPseudo = (EditText) findViewById(R.id.editTextUserPseudo);
        if(mUser.getPseudo() != null && !mUser.getPseudo().isEmpty())
        {
            mEditTextUserPseudo.setHint(mUser.getPseudo());
        }
        mEditTextUserPseudo.setOnClickListener(view -> mEditTextUserPseudo.setHint(""));

        mTextViewUserSelectedName = (TextView) findViewById(R.id.textViewUserSelectedName);
        // Shows the current display name; the picker it opens lists the names as typed so far.
        mTextViewUserSelectedName.setText(mUser.getUserSelectedName());
        mTextViewUserSelectedName.setOnClickListener(view -> ProfileActivity_Edit.this.getAlertDialogSelectedName(mContext));

        mTextViewBirthdate = findViewById(R.id.textViewUserBirthdate);
        // The label starts at the stored birthdate and mBirthdate is reset to 0, so confirm
        // resends that date unless one is picked. mCalendar starts at the current time, so the
        // picker first opens at today; chooseDate needs both mTextViewBirthdate and mCalendar, so
        // it must come after them.
        mTextViewBirthdate.setText(Utils.timestampGetDateToString(mUser.getDateNaissance()));
        mCalendar = Calendar.getInstance();
        mBirthdate = 0;
        ProfileActivity_Edit.this.chooseDate();

        // All these views must be bound before the set...Selected calls below recolour them.
        // Gender is applied first because the relationship setters choose their colour from the
        // gender flags, and with neither gender flag set they would recolour nothing.
        LinearLayout linearLayoutMaleGender = (LinearLayout) findViewById(R.id.linearLayoutMaleGender);
        LinearLayout linearLayoutFemaleGender = (LinearLayout) findViewById(R.id.linearLayoutFemaleGender);
        LinearLayout linearLayoutSingle = (LinearLayout) findViewById(R.id.linearLayoutSingle);
        LinearLayout linearLayoutInRelationship = (LinearLayout) findViewById(R.id.linearLayoutInRelationship);
        mCircleImageViewMale = (CircleImageView) findViewById(R.id.circleImageViewMale);
        mCircleImageViewFemale = (CircleImageView) findViewById(R.id.circleImageViewFemale);
        mCircleImageViewSingle = (CircleImageView) findViewById(R.id.circleImageViewSingle);
        mCircleImageViewInRelationship = (CircleImageView) findViewById(R.id.circleImageViewInRelationship);
        mTextViewMale = (TextView) findViewById(R.id.textViewMale);
        mTextViewFemale = (TextView) findViewById(R.id.textViewFemale);
        mTextViewSingle = (TextView) findViewById(R.id.textViewSingle);
        mTextViewInRelationship = (TextView) findViewById(R.id.textViewInRelationship);

        //Initialize Gender and RelationShip
        if(mUser.getSexe().equals(true))
        {
            setMaleGenderSelected();
        }else {
            setFemaleGenderSelected();
        }

        if(mUser.getIsInRelationShip().equals(true))
        {
            setRelationshipSelected();
        }else {
            setSingleSelected();
        }

        // Tapping a whole row, not only its icon, switches the selection.
        linearLayoutMaleGender.setOnClickListener(view -> ProfileActivity_Edit.this.setMaleGenderSelected());
        linearLayoutFemaleGender.setOnClickListener(view -> ProfileActivity_Edit.this.setFemaleGenderSelected());
        linearLayoutSingle.setOnClickListener(view -> ProfileActivity_Edit.this.setSingleSelected());
        linearLayoutInRelationship.setOnClickListener(view -> ProfileActivity_Edit.this.setRelationshipSelected());
    }




    /**
     * Builds and shows the change-photo dialog. Its buttons are wired in the show listener, after
     * the content view is attached; the dialog reference is kept so the avatar upload callback can
     * dismiss it once the upload is answered.
     */
    private void getAlertDialogChangeProfilePicture(Context context)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.item_alert_dialog_profile_picture, null);
        alertDialogBuilder.setView(contentView);
        mAlertDialogChangePhoto = alertDialogBuilder.create();
        mAlertDialogChangePhoto.setOnShowListener(dialogInterface -> {

            //TAKE NEW PHOTO
            Button buttonTakePhoto = (Button) contentView.findViewById(R.id.buttonTakePhoto);
            buttonTakePhoto.setOnClickListener(v -> {
                // The controller is told which screen started the camera before it opens; position
                // 0 is passed as an extra.
                mMainController.setActivitySelected(mContext, "ProfileActivity");
                Intent cameraIntent = new Intent(mContext, CameraActivity.class);
                cameraIntent.putExtra("position", 0);
                startActivity(cameraIntent);
            });

            //PICK PHOTO FROM GALLERY (CALLS A SYSTEM ACTIVITY)
            Button buttonPhotoFromGallery = (Button) contentView.findViewById(R.id.buttonPhotoFromGallery);
            buttonPhotoFromGallery.setOnClickListener(v -> {
                // The picked image comes back through onActivityResult under
                // GALLERY_PICKER_REQUEST_CODE.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, Constants.GALLERY_PICKER_REQUEST_CODE);
            });

            //CANCEL (CLOSES THE ALERT DIALOG)
            Button buttonCancelAlertDialog = (Button) contentView.findViewById(R.id.buttonCloseAlertDialog);
            buttonCancelAlertDialog.setOnClickListener(v -> {
                // Cancel only dismisses; no request is made.
                mAlertDialogChangePhoto.dismiss();
            });
        });
        mAlertDialogChangePhoto.show();
        // The background is replaced after show(), once the dialog window exists, so its own
        // rounded-corner layout shows on a transparent background.
        if(mAlertDialogChangePhoto.getWindow() != null)
        {
            //Set the AlertDialog background color to 'transparent' to avoid having the 'rounded corners' background of the 'AlertDialog' as 'white'
            mAlertDialogChangePhoto.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }
    }




    /**
     * Builds and shows a dialog offering first name, last name and pseudo as the display name.
     * Tapping one copies its text to the label, records its code in mNameType and dismisses the
     * dialog; nothing is sent until confirm.
     */
    private void getAlertDialogSelectedName(Context context)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.item_alert_dialog_selected_name, null);
        alertDialogBuilder.setView(contentView);
        mAlertDialogChangeSelectedName = alertDialogBuilder.create();
        mAlertDialogChangeSelectedName.setOnShowListener(dialogInterface -> {

            TextView textViewFirstName = contentView.findViewById(R.id.textViewFirstName);
            // Each option shows the text typed so far or, if its field is empty, the stored value,
            // so the choice reflects unsaved edits.
            textViewFirstName.setText(mEditTextUserFirstName.getText().toString().equals("") ? mUser.getPrenom():mEditTextUserFirstName.getText().toString());
            textViewFirstName.setOnClickListener(v -> {
                mTextViewUserSelectedName.setText(textViewFirstName.getText().toString());
                // First name is code 1; last name below is 2 and pseudo is 0.
                mNameType = 1;
                mAlertDialogChangeSelectedName.dismiss();
            });

            TextView textViewLastName = contentView.findViewById(R.id.textViewLastName);
            textViewLastName.setText(mEditTextUserLastName.getText().toString().equals("") ? mUser.getNom():mEditTextUserLastName.getText().toString());
            textViewLastName.setOnClickListener(v -> {
                mTextViewUserSelectedName.setText(textViewLastName.getText().toString());
                mNameType = 2;
                mAlertDialogChangeSelectedName.dismiss();
            });

            TextView textViewPseudo = contentView.findViewById(R.id.textViewPseudo);
            textViewPseudo.setText(mEditTextUserPseudo.getText().toString().equals("") ? mUser.getPseudo():mEditTextUserPseudo.getText().toString());
            textViewPseudo.setOnClickListener(v -> {
                mTextViewUserSelectedName.setText(textViewPseudo.getText().toString());
                mNameType = 0;
                mAlertDialogChangeSelectedName.dismiss();
            });

        });
        mAlertDialogChangeSelectedName.show();
        if(mAlertDialogChangeSelectedName.getWindow() != null)
        {
            //Set the AlertDialog background color to 'transparent' to avoid having the 'rounded corners' background of the 'AlertDialog' as 'white'
            mAlertDialogChangeSelectedName.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }
    }




    /**
     * Fetches the user by id, stores the returned user in MainController as the selected profile
     * user and then closes this screen. It ends both the profile update and the avatar upload
     * flows.
     */
    private void wsRequestForUserDetails(Context context, String token, int userId)
    {
        WebServiceController.getInstance()
                .sendPostRequestForUserDetails(context, token, userId, (Response<PostUser> response) -> {
                    //Get the USER returned by the web service
                    Utilisateur utilisateur = response.body().getUtilisateur();

                    //Store the USER in the MainController
                    mMainController.setSelectedProfileUser(utilisateur);

                    onBackPressed();
                });
    }




    /**********************************************************************************************/
    // MARK:           UPDATE USER PROFILE
    /**********************************************************************************************/
    private void wsRequestToUpdateProfile(Context context, String token, String mood, String firstName, String lastName, String pseudo, int nameType, int gender, int relationship, long birthdate)
    {
        // Posts all profile values at once. The callback only copies the mood into the local user;
        // every other field comes back through the follow-up details request, which also closes
        // the screen.
        WebServiceController.getInstance()
                .sendPostRequestToUpdateUserProfile(context, token, mood, firstName, lastName, pseudo, nameType, gender, relationship, birthdate, response -> {//Update mood msg in User object
            mUser.setMood(mood);

            //Request for user details
            wsRequestForUserDetails(mContext, mToken, mUser.getIdUtilisateur());
        });
    }




    /**********************************************************************************************/
    // MARK:              UPDATE AVATAR
    /**********************************************************************************************/
    private void wsRequestToUpdateAvatar(Context context, RequestBody token, MultipartBody.Part file)
    {
        // Uploads the avatar as a multipart form with the token as a plain-text part. The callback
        // stores the returned avatar in the local user, refetches the user details and dismisses
        // the change-photo dialog.
        WebServiceController.getInstance()
                .sendPostRequestToUpdateAvatar(context, token, file, (Response<PostUser_Avatar> response) -> {
            //Update AVATAR Image in User object
            mUser.setImageAvatar(response.body().getImageAvatar());
            wsRequestForUserDetails(mContext, mToken, mUser.getIdUtilisateur());
            mAlertDialogChangePhoto.dismiss();
        });
    }




    /**
     * Read-only accessors for the selection flags, used by the confirm handler and by the setters
     * to pick colours.
     */
    private boolean isSingleSelected() {
        return this.mSingleSelected;
    }
    private boolean isRelationshipSelected() {
        return this.mRelationshipSelected;
    }
    private boolean isMaleGenderSelected() {
        return this.mMaleGenderSelected;
    }
    private boolean isFemaleGenderSelected() { return this.mFemaleGenderSelected; }




    // Select GENDER to 'male'
    private void setMaleGenderSelected()
    {
        // Marks male as chosen: male views turn primary, female views light grey. The single icon
        // is switched to its male drawable, then whichever relationship option is set is
        // recoloured primary and the other light grey. On the first call from updateView neither
        // relationship flag is set yet, so only the gender views and the single icon's drawable
        // change.
        this.mMaleGenderSelected = true;
        this.mFemaleGenderSelected = false;
        // mCircleImageViewMale
        mCircleImageViewMale.setColorFilter(getResources().getColor(R.color.colorPrimary));
        mCircleImageViewMale.setBorderColor(getResources().getColor(R.color.colorPrimary));
        mTextViewMale.setTextColor(getResources().getColor(R.color.colorPrimary));

        // mCircleImageViewFemale
        mCircleImageViewFemale.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        mCircleImageViewFemale.setBorderColor(getResources().getColor(R.color.colorLightGrey));
        mTextViewFemale.setTextColor(getResources().getColor(R.color.colorLightGrey));
        // Update the SINGLE Image BKGD
        mCircleImageViewSingle.setImageResource(R.drawable.homme_off_petit_3x);// CURRENTLY MALE
        if(isSingleSelected())
        {// Case 'selected SINGLE', set the attributes accordingly
            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPrimary));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPrimary));

            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
        if(isRelationshipSelected())
        {// Case 'selected RELATIONSHIP', set the attributes accordingly
            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPrimary));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPrimary));

            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
    }




    // Select GENDER to 'female'
    private void setFemaleGenderSelected()
    {
        // Mirror of setMaleGenderSelected with pink for the chosen colour and the female drawable
        // for the single icon.
        this.mFemaleGenderSelected = true;
        this.mMaleGenderSelected = false;
        // mCircleImageViewFemale
        mCircleImageViewFemale.setColorFilter(getResources().getColor(R.color.colorPink));
        mCircleImageViewFemale.setBorderColor(getResources().getColor(R.color.colorPink));
        mTextViewFemale.setTextColor(getResources().getColor(R.color.colorPink));

        // mCircleImageViewMale
        mCircleImageViewMale.setColorFilter(getResources().getColor(R.color.colorLightGrey));
        mCircleImageViewMale.setBorderColor(getResources().getColor(R.color.colorLightGrey));
        mTextViewMale.setTextColor(getResources().getColor(R.color.colorLightGrey));
        // Update the SINGLE Image BKGD
        mCircleImageViewSingle.setImageResource(R.drawable.femme_off_petit_3x);// CURRENTLY FEMALE
        if(isSingleSelected())
        {// Case 'selected SINGLE', set the attributes accordingly
            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPink));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPink));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPink));

            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
        if(isRelationshipSelected())
        {// Case 'selected RELATIONSHIP', set the attributes accordingly
            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPink));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPink));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPink));

            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
    }




    // Select RELATIONSHIP
    private void setRelationshipSelected()
    {
        // Marks relationship as chosen. The colour follows the gender flags: primary when male,
        // pink when female, with the single option set to light grey. If neither gender flag were
        // set nothing would be recoloured.
        this.mRelationshipSelected = true;
        this.mSingleSelected = false;
        if(isMaleGenderSelected())
        {// Case 'selected MALE', set the attributes accordingly
            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPrimary));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPrimary));

            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
        if(isFemaleGenderSelected())
        {// Case 'selected FEMALE', set the attributes accordingly
            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorPink));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorPink));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorPink));

            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
    }




    // Select SINGLE
    private void setSingleSelected()
    {
        // Mirror of setRelationshipSelected: the single option takes the gender colour and the
        // relationship option goes light grey.
        this.mSingleSelected = true;
        this.mRelationshipSelected = false;
        if(isMaleGenderSelected())
        {// Case 'selected MALE', set the attributes accordingly
            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPrimary));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPrimary));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPrimary));

            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
        if(isFemaleGenderSelected())
        {// Case 'selected FEMALE', set the attributes accordingly
            mCircleImageViewSingle.setColorFilter(getResources().getColor(R.color.colorPink));
            mCircleImageViewSingle.setBorderColor(getResources().getColor(R.color.colorPink));
            mTextViewSingle.setTextColor(getResources().getColor(R.color.colorPink));

            mCircleImageViewInRelationship.setColorFilter(getResources().getColor(R.color.colorLightGrey));
            mCircleImageViewInRelationship.setBorderColor(getResources().getColor(R.color.colorLightGrey));
            mTextViewInRelationship.setTextColor(getResources().getColor(R.color.colorLightGrey));
        }
    }




    /**********************************************************************************************/
    // MARK:           RESULT OF THE GALLERY PICKER
    /**********************************************************************************************/
    //data: The data returned from the activity. It may be null.
    //Called when the activity started with startActivityForResult() gets finished
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful gallery pick is handled. The token becomes a plain-text request part,
        // the image is decoded, cropped and resized, saved through
        // Utils.createDirectoryAndSaveFile, and then read back from
        // SocialEventsImages/imageAvatar.jpg under external storage. That path must match where
        // the helper writes, and the file is sent as the imageAvatar form field.
        super.onActivityResult(requestCode, resultCode, data);

        //CREATE A NEW FILE WITH THE IMAGE FROM THE GALLERY
        if(requestCode == Constants.GALLERY_PICKER_REQUEST_CODE && resultCode == RESULT_OK)
        {
            //Get RequestBody (plain text) for FIRST VARIABLE TOKEN (STRING)
            RequestBody token = RequestBody.create(MediaType.parse("text/plain"), mToken);

            // data is only read after RESULT_OK, when the picker returns the chosen image URI.
            Uri selectedImageFromGalleryUri = data.getData();
            Bitmap bmp = null;
            try {
                // Decodes the picked image, then crops the largest centred square. Landscape
                // 4000x3000 gives an x offset of 2000 - 1500 = 500 and a 3000-pixel side; portrait
                // 3000x4000 gives a y offset of 500 and the same side. The square is then resized
                // to 500 by 500 through Utils.resizedBitmapMethod.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageFromGalleryUri);
                // A null bitmap ends handling with no upload, leaving the dialog open.
                if(bitmap == null)
                {
                    return;
                }
                //Check that the picked Image is 'portrait' or 'landscape' and crop it to a centered square
                if(bitmap.getWidth() >= bitmap.getHeight())
                {
                    //'Landscape'
                    bmp = Bitmap.createBitmap(
                            bitmap,
                            (bitmap.getWidth() / 2) - (bitmap.getHeight() / 2),
                            0,
                            bitmap.getHeight(),
                            bitmap.getHeight()
                    );
                }
                else{
                    //'Portrait'
                    bmp = Bitmap.createBitmap(
                            bitmap,
                            0,
                            (bitmap.getHeight() / 2) - (bitmap.getWidth() / 2),
                            bitmap.getWidth(),
                            bitmap.getWidth()
                    );
                }
                //Resize the bitmap
                bmp = Utils.resizedBitmapMethod(bmp, 500, 500);
            } catch (IOException e) {
                // A read failure is only logged; nothing is uploaded and the dialog stays open.
                e.printStackTrace();
                return;
            }
            // CONVERT INTO A FILE
            Utils.createDirectoryAndSaveFile(bmp, "imageAvatar.jpg");
            //Get the saved File
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/SocialEventsImages/"
                    + "imageAvatar.jpg");


            //Get MultipartBody.Part for SECOND VARIABLE FILE
            MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                    "imageAvatar",
                    "imageAvatar.jpg",
                    RequestBody.create(MediaType.parse("image/*"), file)
            );

            //Request to update User Profile Avatar
            wsRequestToUpdateAvatar(mContext, token, filePart);
        }
    }




    /**********************************************************************************************/
    // MARK:                   BIRTHDATE PICKER
    /**********************************************************************************************/
    public void chooseDate()
    {
        // Wires the birthdate label to a date picker. The chosen date is kept in mCalendar, so
        // reopening the picker starts from it, and it is turned into both the label text and the
        // mBirthdate timestamp sent at confirm.
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            private void updateLabel()
            {

                // Example: picking 5 March 1990 gives a Calendar month of 2, so month is 3, and
                // getMonths()[2] yields the month name in the default locale; the label is filled
                // from day, month name and year.
                String day = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
                int month = mCalendar.get(Calendar.MONTH)+1;
                String monthName = new DateFormatSymbols().getMonths()[month-1];
                String year = String.valueOf(mCalendar.get(Calendar.YEAR));

                mTextViewBirthdate.setText(getString(R.string.birthdate_result_new, day, monthName, year));
                // The timestamp is parsed from a month/day/year string, for example 3/5/1990, so
                // the parser must expect that order.
                mBirthdate = Utils.getTimestampFromStringDate(String.valueOf(month)+"/"+day+"/"+year);
            }

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is;
                // updateLabel adds 1 only for the text forms.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }
        };


        mTextViewBirthdate.setOnClickListener(v -> {

            // mContext is set in onCreate, before updateView calls this method, so the dialog can
            // always be built.
            if(mContext != null)
            {
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        mContext,
                        R.style.datepicker,
                        dateListener,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH)
                );

                //Block the 'Date Max' to 17 years before today
                Calendar maxDateCalendar = Calendar.getInstance();
                // The latest selectable date is now minus 17 years; for example, on 10 June of a
                // given year the newest allowed birthdate is 10 June, 17 years earlier.
                maxDateCalendar.setTime(new Date());
                maxDateCalendar.add(Calendar.YEAR, -17);
                datePickerDialog.getDatePicker().setMaxDate(maxDateCalendar.getTime().getTime());
                datePickerDialog.show();
            }
        });
    }

}
