/*
 * Shows one of three information texts fetched from the server, chosen by the "displayInfo" intent
 * extra. onCreate sets the title from the extra, keeps it in mDisplayInfo and then requests the
 * mentions. The reply handler reads the same field to pick which HTML text to render in the
 * TextView.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.R;

public class InfoActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the request is sent, so the reply handler can read it.
     */
    private String mDisplayInfo;

    private TextView mTextViewInfo;

    private void wsRequestForMentions(Context context, String token) {

        WebServiceController.getInstance().sendPostRequestForMentions(context, token, response -> {

            // Html.fromHtml turns the server's markup into styled text; a key other than the three
            // listed leaves the TextView unchanged.
            switch (mDisplayInfo) {
                case "APropos":
                    mTextViewInfo.setText(Html.fromHtml(response.body().getAPropos()));
                    break;
                case "GeneralConditions":
                    mTextViewInfo.setText(Html.fromHtml(response.body().getConditionsGeneralesUtilisation()));
                    break;
                case "ConfidentialityPolicy":
                    mTextViewInfo.setText(Html.fromHtml(response.body().getPolitiqueConfidentialite()));
                    break;
            }

        });

    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        String mToken = MainController.getInstance().getToken(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarInfoActivity);

        final Drawable mBackArrowDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        mBackArrowDrawable.setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_ATOP);

        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(mBackArrowDrawable);
        }

        mTextViewInfo = (TextView) findViewById(R.id.textViewInfo);

        // The extra must be present, because a switch on a null String throws
        // NullPointerException; an unknown key keeps the default title.
        mDisplayInfo = getIntent().getStringExtra("displayInfo");

        switch (mDisplayInfo) {
            case "APropos":
                setTitle(getString(R.string.about));
                break;
            case "GeneralConditions":
                setTitle(getString(R.string.generals_conditions));
                break;
            case "ConfidentialityPolicy":
                setTitle(getString(R.string.confidentiality_policy));
                break;
        }

        wsRequestForMentions(this, mToken);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;

        } else {

            return super.onOptionsItemSelected(menuItem);

        }

    }

}
