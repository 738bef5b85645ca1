/*
 * Lets the user request a password reset by email, under the same timer-driven image banner as the
 * sign-in screen. onCreate prefills the address from the "email" extra, and the validation button
 * checks that the field is non-empty before calling the reset web service. The service's code
 * chooses between a confirmation dialog and a toast, and dismissing that dialog finishes this
 * activity. The slider advances the static page counter that the sign-in screen also uses, so the
 * banner resumes from that screen's position.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.SliderAdapter;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class ConnexionActivity_ForgottenPassword extends AppCompatActivity {

    private Context mContext;
    private String mUserEmail;

    // Image slider
    private ViewPager mViewPager;
    /**
     * Created in initSlider and cancelled in onDestroy.
     */
    private Timer mTimer;
    private ArrayList<Integer> mImagesArray = new ArrayList<>();
    private Integer[] mDrawableImages = {
            R.drawable.se_visuel_haut_01_2x, R.drawable.se_visuel_haut_2x, R.drawable.se_visuel_haut_02_2x,
            R.drawable.se_visuel_haut_03_2x, R.drawable.se_visuel_haut_04_2x };

    /**
     * Alert Dialog for confirmation of password modification
     * @param context
     */
    private void getAlertDialogChangePassword(@NonNull Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.item_alert_dialog_change_password, null);
        alertDialogBuilder.setView(dialogView);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        if (alertDialog.getWindow() != null) {

            // Uses mContext, which onCreate assigns, so this dialog only works once onCreate has
            // run.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.colorTransparent)));
        }

        // Click on button Ok will close the Dialog and end the activity than redirects to main
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing and finishing returns to the activity beneath this one in the back
                // stack, the sign-in screen when opened from there.
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Init the slider images
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initSlider() {

        // Appends the five drawable ids that become the adapter's pages.
        mImagesArray.addAll(Arrays.asList(mDrawableImages));

        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(new SliderAdapter(ConnexionActivity_ForgottenPassword.this, mImagesArray));

        // Disable view pager gestures
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming every touch leaves the timer as the only way to change slides.
                return true;
            }
        });

        // Bound to the UI thread's looper, so timer ticks change the pager on that thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {

                // Wraps the shared static counter for 5 images: values 0 to 4 select pages, and 5
                // resets to 0.
                if (Constants.CURRENT_PAGE == mDrawableImages.length) {

                    Constants.CURRENT_PAGE = 0;
                }
                // Shows the counter's current page, then advances it for the next tick.
                mViewPager.setCurrentItem(Constants.CURRENT_PAGE++, true);
            }
        };

        mTimer = new Timer();
        // First slide change at once, then every 7000 ms, until onDestroy cancels the timer.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                handler.post(runnable);
            }
        }, 0, 7000);
    }

    /**
     * Web Service that resets user password
     * @param context
     * @param email
     */
    private void wsRequestToResetPassword(@NonNull final Context context, @NonNull String email) {

        // Success shows the confirmation dialog instead of a toast; codes not listed do nothing.
        WebServiceController.getInstance().sendPostRequestToResetPassword(context, email, response -> {

            int toastMessageId = 0;
            
            switch (response.body().getServerResponse()) {

                case 200: // Success

                    getAlertDialogChangePassword(context);
                    break;

                case 203: // User email linked to Facebook

                    // toastMessageId only carries the string id into the toast of the same branch.
                    toastMessageId = R.string.email_linked_facebook_account;
                    Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
                    break;

                case 404: // Failure
                case 500: // Server Error

                    toastMessageId = R.string.response_not_successful;
                    Toast.makeText(context, toastMessageId, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        });
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion_forgotten_password);

        // Layout
        // Toolbar
        Toolbar mToolbar = findViewById(R.id.toolbarConnexionPasswordActivity);
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }
        // Empty title, so the toolbar shows only the white back arrow.
        setTitle("");

        // Init Slider
        initSlider();

        // Core
        mContext = ConnexionActivity_ForgottenPassword.this;
        // Email typed on the sign-in screen, passed as the "email" extra.
        mUserEmail = getIntent().getStringExtra("email");

        final EditText editTextUserEmail = findViewById(R.id.editTextUserEmail);
        editTextUserEmail.setText(mUserEmail);

        // Validation button
        findViewById(R.id.buttonValidation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read at click time, so edits replace the prefilled address.
                mUserEmail = editTextUserEmail.getText().toString();
                
                if (mUserEmail.isEmpty()) {

                    Toast.makeText(mContext, R.string.please_fill_email_input, Toast.LENGTH_SHORT).show();

                } else {

                    wsRequestToResetPassword(mContext, mUserEmail);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slide timer so it no longer posts changes to this activity's pager.
        mTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {

            // Up arrow acts as back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
