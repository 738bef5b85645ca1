/*
 * Shows the stories of the place held by PlacesController one post at a time, as a slideshow.
 * onCreate sets up the toolbar and the place avatar, sends the stories request and binds the
 * views. When the response arrives, wsRequestForPlaceStories copies the posts into mPostsList and
 * calls the ListLoadedListener, which either shows the empty-state text or calls loadStories.
 * loadStories shows the post at mIndex as an image, video or text, increments mIndex and schedules
 * a task on the shared mTimer that calls it again; a tap cancels that task and moves on at once.
 * After the last post the activity finishes, and onDestroy cancels the timer.
 */
package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Post;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.ProxyFactory;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostPlace_Story;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

public class StoryActivity extends AppCompatActivity {

    // CONTEXTE + VAR TAG
    private Context mContext;
    /**
     * Tag built by Utils.getTAG from this activity, used for the log lines below.
     */
    private String TAG = Utils.getTAG(this);
    // COMPOSANTS UI
    private ImageView mImageViewStories;
    private VideoView mVideoViewStories;
    private TextView mTextViewStories;
    private TextView mTextViewPostUserName;
    private TextView mTextViewPostDate;
    private CircleImageView mCircleImageViewPostUserAvatar;
    private ProgressBar mProgressBar;
    private RelativeLayout mRelativeLayoutPostMedia;
    private FrameLayout mFrameLayoutPlaceholder;
    // LISTE DE POSTS ET INDEX
    private List<Post> mPostsList = new ArrayList<>();
    /**
     * Position of the next post to show; it starts at 0 and is only incremented at the end of each
     * display, so each post is shown once in the life of the activity.
     */
    private int mIndex;
    /**
     * Post count taken when the list is loaded; loadStories compares mIndex with this value, not
     * with the list size.
     */
    private int mNbPosts;
    // TIMER + POST
    private Timer mTimer;
    /**
     * Post being displayed, assigned in loadStories just before the UI runnable that reads it.
     */
    private Post mPost;

    // GESTION LISTE DE POSTS (AVEC INTERFACE)
    private ListLoadedListener mListLoadedListener = null;
    /**
     * One-method callback so the request's success handler can hand the loaded list to the code
     * set up in onCreate.
     */
    private interface ListLoadedListener {void onListLoaded(List<Post> list);}
    private void setListLoadedListener(ListLoadedListener listLoadedListener) { mListLoadedListener = listLoadedListener;}
    /**
     * Clears and refills the same list object, so references to mPostsList stay valid.
     */
    private void updatePostsList(List<Post> mDataList) { this.mPostsList.clear(); this.mPostsList.addAll(mDataList); }

    /**********************************/
    /**                              **/
    /**         ONCREATE             **/
    /**                              **/
    /**********************************/

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        mContext = this;

        // GET LIEU SELECTIONNE ------------------------------------------------------------------------
        Lieu place = PlacesController.getInstance().getSelectedPlace();
        // The selected place must already be set in PlacesController, since its id and title are
        // read here without a check.
        Log.d(TAG, "ID Lieu : " + place.getIdLieu());

        // GET TOKEN USER ------------------------------------------------------------------------------------
        String token = MainController.getInstance().getToken(mContext);

        // Toolbar ----------------------------------------------------------------------------------------------
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarStoryActivity);
        // Back arrow tinted with the primary colour in SRC_ATOP mode before it is set as the home
        // indicator below.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setHomeAsUpIndicator(upArrow); }
        setTitle("Story " + place.getTitre());

        // Place's Avatar  --------------------------------------------------------------------
        CircleImageView imageViewAvatarPlace = (CircleImageView) findViewById(R.id.circleImageViewPlaceStoryAvatar);
        // Place avatar is loaded by appending the image reference to the media base path.
        Glide.with(mContext).load("https://www.eventhost.example/medias/original/" + place.getImageAvatar().getReference()).into(imageViewAvatarPlace);

        // Request WS ----------------------------------------------------------------------------------------------------------
        wsRequestForPlaceStories(mContext, token, place.getIdLieu());

        // Components UI  -------------------------------------------------------------------------------------------------
        mImageViewStories = (ImageView) findViewById(R.id.imageViewStories);
        // The request has already been sent at this point, while the views are bound and the
        // listener set afterwards; the success handler only calls the listener if it is set by
        // then.
        mVideoViewStories = (VideoView) findViewById(R.id.videoViewStories);
        mTextViewStories = (TextView) findViewById(R.id.textViewStories);

        mTextViewPostUserName = (TextView) findViewById(R.id.textViewStoryPostUserName);
        mTextViewPostDate = (TextView) findViewById(R.id.textViewStoryPostDate);
        mCircleImageViewPostUserAvatar = (CircleImageView) findViewById(R.id.circleImageViewStoryPostUserAvatar);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBarStory);
        mRelativeLayoutPostMedia = (RelativeLayout) findViewById(R.id.relativeLayoutPostMedia);
        mFrameLayoutPlaceholder = (FrameLayout) findViewById(R.id.frameLayoutPlaceholder);

        // Valeurs initiales UI
        mImageViewStories.setVisibility(View.GONE);
        // Every media view starts hidden; loadStories then shows only the one matching the post
        // type.
        mVideoViewStories.setVisibility(View.GONE);
        mRelativeLayoutPostMedia.setVisibility(View.GONE);
        mTextViewStories.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        // Tints the spinner's indeterminate drawable with the primary colour in SRC_IN mode.
        mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // One timer is shared by all posts. Its tasks run on the timer's background thread and
        // hand loadStories to the UI thread, where taps call it too, so the index and the current
        // post are read and written on one thread.
        mTimer = new Timer();

        // LISTE
        setListLoadedListener(new ListLoadedListener() {
            // Reads mPostsList rather than the list argument; both hold the same posts because
            // updatePostsList runs just before this callback.
            @Override
            public void onListLoaded(List<Post> list) {

                TextView textViewNoStories = (TextView) findViewById(R.id.textViewNoStories);

                if (mPostsList.isEmpty())  {
                    // With no posts, loadStories is never called, so the activity stays open
                    // showing this text.
                    textViewNoStories.setVisibility(View.VISIBLE);

                } else {
                    textViewNoStories.setVisibility(View.GONE);
                    // Count fixed here; for example 3 posts set mNbPosts to 3 and the slideshow
                    // then runs three displays.
                    mNbPosts = mPostsList.size();

                   loadStories(); // ------------------------------------------------------------- LOAD STORIES -------------

                }
            }
        });
    }

    /**********************************/
    /**                              **/
    /**         METHODS              **/
    /**                              **/
    /**********************************/

    @SuppressLint("ClickableViewAccessibility")
    private void loadStories ()
    {
        // With 3 posts, calls with mIndex 0, 1 and 2 display them and the fourth call, with mIndex
        // 3, closes the activity.
        if (mIndex < mNbPosts)
        {
            // POST
            mPost = mPostsList.get(mIndex);

            // UI ----------
            runOnUiThread(new Runnable() {
                // Three independent checks on mPost pick the view: an image without video, any
                // video, or text with neither. A post with none of these shows nothing new and
                // schedules no task, so nothing advances automatically.
                @Override
                public void run() {

                    // Gone ProgressBar ----------------------------------------------

                    mProgressBar.setVisibility(View.GONE);

                    // Nom + date de création du post
                    if (mPost.getUtilisateur() != null) {

                        // Name and date are only set when the post has a user; otherwise these
                        // views keep their previous text.
                        mTextViewPostUserName.setText(mPost.getUtilisateur().getUserSelectedName());
                        // Creation date is turned into display text by
                        // Utils.timestampGetDateToString.
                        mTextViewPostDate.setText(Utils.timestampGetDateToString(mPost.getDateCreation()));

                        // Avatar du posteur ---------------------
                        if (mPost.getUtilisateur().getImageAvatar() != null) {
                            // Poster avatar is loaded only when the user has one.
                            Glide.with(mContext).load("https://www.eventhost.example/medias/original/" + mPost.getUtilisateur().getImageAvatar().getReference()).into(mCircleImageViewPostUserAvatar);
                        }
                    }

                    // STORY IMAGE -------------------------------------------------------------------

                    if (mPost.getVideo() == null && mPost.getImage() != null)
                    {
                        // Image branch: a video takes precedence, so this runs only when the post
                        // has an image and no video.
                        mImageViewStories.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);

                        mVideoViewStories.setVisibility(View.GONE);
                        mTextViewStories.setVisibility(View.GONE);

                        // OPTIONS DU PLACEHOLDER IMAGE -------------
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.se_logo_placeholder_video)
                                .error(R.drawable.se_logo_placeholder_video)
                                .diskCacheStrategy(DiskCacheStrategy.ALL);

                        // Placeholder and error drawables cover both loading and failure, so a
                        // failed image still shows something while the 4 s task runs; the disk
                        // cache keeps both original and resized images.
                        Glide.with(mContext)
                                .load("https://www.eventhost.example/medias/original/" + mPost.getImage().getReference())
                                .apply(options)
                                .into(mImageViewStories);

                        // APPEL METHOD AVEC TIMER (CLASS UNIQUE NESTED) -------------------------------------------------------------

                        TimerTask slideNext = new TimerTask()
                        {
                            @Override
                            public void run() {
                                   runOnUiThread(StoryActivity.this::loadStories);
                            }
                        };

                        // Each image stays 4000 ms, i.e. 4 seconds, before the next post.
                        mTimer.schedule(slideNext, 4000);

                        // listener pour clic : post suivant
                        mImageViewStories.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels this post's pending task before moving on, so the timer
                                // does not call loadStories a second time.
                                slideNext.cancel();
                                loadStories();
                            }
                        });


                    }


                    // VIDEO STORY -----------------------------------------------------------------------
                    if (mPost.getVideo() != null)
                    {
                        // The media layout is made visible here and is not hidden again by later
                        // image or text posts.
                        mRelativeLayoutPostMedia.setVisibility(View.VISIBLE);

                        mVideoViewStories.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);

                        mImageViewStories.setVisibility(View.GONE);
                        mTextViewStories.setVisibility(View.GONE);

                        // Lecture via proxy cache
                        String urlVideo = "https://www.eventhost.example/medias/original/" + mPost.getVideo().getReference();
                        // The VideoView is given the proxy address built by ProxyFactory instead
                        // of the direct media address.
                        String proxyUrl = ProxyFactory.getProxy(mContext).getProxyUrl(urlVideo);

                        mVideoViewStories.setVideoPath(proxyUrl);

                        // APPEL METHOD AVEC TIMER (CLASS UNIQUE NESTED) -------------------------------------------------------------

                        final TimerTask slideNext = new TimerTask()
                        {
                            @Override
                            public void run() {
                                runOnUiThread(StoryActivity.this::loadStories);
                            }

                        };

                        // START VIDEO AVEC PLACEHOLDER

                        mVideoViewStories.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Placeholder covers the video area until the player is prepared.
                                mFrameLayoutPlaceholder.setVisibility(View.GONE);
                                mp.start();
                                // Looping keeps the clip playing while the task scheduled below
                                // waits four durations: a 5000 ms clip advances after 20000 ms,
                                // that is four plays.
                                mp.setLooping(true);

                                // Post suivant après 4 fois la durée de la vidéo
                                mTimer.schedule(slideNext, (mVideoViewStories.getDuration() * 4));

                            }
                        });

                        // PLACEHOLDER + POST SUIVANT SUR TOUCHE

                        mVideoViewStories.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                // Placeholder is shown again to hide the previous video until the
                                // next post is ready.
                                mFrameLayoutPlaceholder.setVisibility(View.VISIBLE);

                                slideNext.cancel();
                                loadStories();

                                // Returning false leaves the touch event unconsumed.
                                return false;
                            }
                        });

                        // Catch error lecture video
                        mVideoViewStories.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                mFrameLayoutPlaceholder.setVisibility(View.VISIBLE);
                                // Any playback error ends the whole slideshow: a short toast, then
                                // the activity finishes.
                                Toast.makeText(mContext, R.string.toast_error_media_playing, Toast.LENGTH_SHORT).show();
                                finish();
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call a completion listener.
                                return true;
                            }
                        });

                    }

                    // TEXT STORY, SANS MEDIA AU DESSUS DANS POST ------------------------------------------------------------------------------------------------
                    // si on a pas autre chose on remplace tout par le texte
                    if (mPost.getVideo() == null && mPost.getImage() == null && mPost.getTexte() != null)
                    {
                        // Text branch: text replaces the whole display only when the post has
                        // neither image nor video.
                        mTextViewStories.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.VISIBLE);

                        mVideoViewStories.setVisibility(View.GONE);
                        mImageViewStories.setVisibility(View.GONE);

                        mTextViewStories.setText(mPost.getTexte());

                        // APPEL METHOD AVEC TIMER (CLASS UNIQUE NESTED) ------------------------------------------------------------
                        final TimerTask slideNext = new TimerTask()
                        {
                            @Override
                            public void run() {
                                runOnUiThread(StoryActivity.this::loadStories);
                            }
                        };
                        // Text posts also stay 4000 ms.
                        mTimer.schedule(slideNext, 4000);

                        mTextViewStories.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                slideNext.cancel();
                                loadStories();
                            }
                        });

                    }

                    // Incremented after whichever branch ran, so the next timer task or tap reads
                    // the following post.
                    mIndex ++ ;
                }
            });
        }
        else
        {
            // FIN STORY => FERMER ACTIVITY
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Spinner hidden on the UI thread before the activity finishes.
                    mProgressBar.setVisibility(View.GONE);
                }
            });

            finish();
        }

    }

    /**********************************/
    /**                              **/
    /**          WS REQUEST          **/
    /**                              **/
    /**********************************/
    private void wsRequestForPlaceStories(Context context, String mToken, Integer mIdPlace)
    {
        WebServiceController.getInstance().sendPostRequestForStories(context, mToken, mIdPlace, new WebServiceController.ConnexionRequestListener() {
            @Override
            public void onSuccessRequest(Response response) {

                // The response body is cast to PostPlace_Story; only the success callback is
                // handled here.
                PostPlace_Story postPlace_story = (PostPlace_Story) response.body();
                List<Post> myPosts = postPlace_story.getPosts();
                // List updated before the listener runs, since onListLoaded reads mPostsList.
                updatePostsList(myPosts);
                if (mListLoadedListener != null) mListLoadedListener.onListLoaded(myPosts);
            }
        });
    }

    // Activer le back bouton
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Timer cancelled so no scheduled task calls loadStories once the user has left.
        mTimer.cancel();
        finish();
    }

    // The timer's thread stops with the activity, also when the story ends or a video fails.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }

    // Activé back bouton (ancien UP)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it stops the timer the
                // same way.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
