/*
 * Shows a loading screen for the item chosen earlier, either a private event or a place held in
 * PlacesController, and fetches that item's posts. onCreate fills the avatar, name and count views
 * from the selection and sends the matching posts request. The reply handler sorts the posts,
 * stores them back in PlacesController and, unless the activity is finishing, schedules
 * PostsActivity_Main after Constants.SPLASH_TIME_OUT. onBackPressed cancels that scheduled start
 * through the shared mHandler.
 */
package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Post;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Singleton cached in onCreate; read for the selection and written with the fetched posts.
     */
    private PlacesController mPlacesController;

    private Handler mHandler;

    /**
     * Fetches the posts for a place id and stores them as the selected place's posts before
     * scheduling the next screen.
     */
    private void wsRequestForPlacePosts(Context context, String token, int mSelectedPlaceId) {

        WebServiceController.getInstance().sendPostRequestForPlacePosts(context, token, mSelectedPlaceId, response -> {

            List<Post> mPostsList = response.body().getPosts();

            // Newest posts first
            Collections.sort(mPostsList, (post1, post2) -> {
                long date1 = post2.getDateCreation();
                long date2 = post1.getDateCreation();
                // With post1 created at 200 and post2 at 100, date1 is 100 and date2 is 200, so -1
                // puts post1 first. Using comparisons instead of subtraction avoids overflow when
                // casting a long difference to int. Equal dates give 0, and Collections.sort is
                // stable, so such posts keep the server's order.
                return date1 < date2 ? -1 : date1 == date2 ? 0 : 1;
            });

            mPlacesController.setSelectedPlacePostsList(mPostsList);

            // Kept in a field so onBackPressed can cancel the pending start. It stays null until a
            // response arrives: one that arrives after the user has left plans no start.
            if (isFinishing())
                return;
            mHandler = new Handler();
            mHandler.postDelayed(() -> startActivity(new Intent(context, PostsActivity_Main.class)), Constants.SPLASH_TIME_OUT);

        });

    }

    /**
     * Same flow as the place variant, but the posts are stored as the selected private event's
     * posts.
     */
    private void wsRequestForPrivateEventPosts(Context context, String token, int mSelectedPrivateEventId) {

        WebServiceController.getInstance().sendPostRequestForPrivateEventPosts(context, token, mSelectedPrivateEventId, response -> {

            List<Post> mPostsList = response.body().getPosts();

            // Newest posts first
            Collections.sort(mPostsList, (post1, post2) -> {
                long date1 = post2.getDateCreation();
                long date2 = post1.getDateCreation();
                return date1 < date2 ? -1 : date1 == date2 ? 0 : 1;
            });

            mPlacesController.setSelectedPrivateEventPostsList(mPostsList);

            // Same guard as in the place variant: a reply that arrives while the activity is
            // finishing schedules nothing.
            if (isFinishing())
                return;
            mHandler = new Handler();
            mHandler.postDelayed(() -> startActivity(new Intent(context, PostsActivity_Main.class)), Constants.SPLASH_TIME_OUT);

        });

    }

    /**
     * super finishes the activity, then every pending callback on the handler is removed, so the
     * delayed start of PostsActivity_Main never runs.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        mPlacesController = PlacesController.getInstance();

        String mToken = MainController.getInstance().getToken(this);

        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.progressBarItem);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        CircleImageView mCircleImageViewPlaceAvatar = (CircleImageView) findViewById(R.id.circleImageViewItemAvatar);
        TextView mTextViewPlaceName = (TextView) findViewById(R.id.textViewItemName);
        TextView mTextViewPlaceFollowers = (TextView) findViewById(R.id.textViewItemGroupNumber);

        // A private event without an image gets the default drawable on the club background
        // colour.
        if (mPlacesController.getSelectedPrivateEvent() != null) {

            EvenementPrive mSelectedPrivateEvent = mPlacesController.getSelectedPrivateEvent();

            int mSelectedPrivateEventIdEvenementPrive = mSelectedPrivateEvent.getIdEvenementPrive();

            if (mSelectedPrivateEvent.getImage() != null) {

                // The image address is the media base path joined with the image reference.
                Glide.with((Context) this).load("https://media.example/medias/original/" + mSelectedPrivateEvent.getImage().getReference()).into(mCircleImageViewPlaceAvatar);

            } else {

                mCircleImageViewPlaceAvatar.setImageResource(R.drawable.evenement_prive_defaut_3x);
                mCircleImageViewPlaceAvatar.setCircleBackgroundColor(getResources().getColor(R.color.colorClubs));

            }

            mTextViewPlaceName.setText(mSelectedPrivateEvent.getTitre());

            if (mSelectedPrivateEvent.getParticipants() != null)
                mTextViewPlaceFollowers.setText(getString(R.string.participants_number, mSelectedPrivateEvent.getParticipants().size()));

            wsRequestForPrivateEventPosts(this, mToken, mSelectedPrivateEventIdEvenementPrive);

        }

        // Checked independently of the private event. If both are set, both requests go out, and
        // this branch runs second, so its name and count replace the event's. A place without an
        // avatar keeps whatever image the view already shows.
        if (mPlacesController.getSelectedPlace() != null) {

            Lieu mSelectedPlace = mPlacesController.getSelectedPlace();

            int mSelectedPlaceIdLieu = mSelectedPlace.getIdLieu();

            if (mSelectedPlace.getImageAvatar() != null) {

                Glide.with((Context) this).load("https://media.example/medias/original/" + mSelectedPlace.getImageAvatar().getReference()).into(mCircleImageViewPlaceAvatar);

            }

            mTextViewPlaceName.setText(mSelectedPlace.getTitre());

            // The follower count is written only when present; otherwise the layout's text stays.
            if (mSelectedPlace.getNbAbonnes() != null)
                mTextViewPlaceFollowers.setText(getString(R.string.place_followers_number, mSelectedPlace.getNbAbonnes()));

            wsRequestForPlacePosts(this, mToken, mSelectedPlaceIdLieu);

        }

    }

}
