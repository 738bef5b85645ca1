package com.evnenia.se.socialevents.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Composes a text post with an optional photo and sends it to the selected private event or place.
 */
public class PostsActivity_WritePost extends AppCompatActivity {

    //Context and controllers
    private Context mContext;
    private MainController mMainController;

    //Global variables
    private String mToken;
    /**
     * Holds the private event id when both a private event and a place are selected.
     */
    private int mItemId;
    /**
     * The draft lives in MainController so it survives the round trip to the camera.
     */
    private String mTextContent;
    private ProgressDialog mProgressDialog;
    /**
     * Stays null when no photo came in, and is passed to the request as is.
     */
    private MultipartBody.Part mImage;

    //Global variables for checking selected item
    private boolean mPrivateEventSelected;
    private boolean mPlaceSelected;

    //UI Elements
    @BindView(R.id.imageViewGetPhoto) ImageView imageViewGetPhoto;
    private TextView mEditTextWriteNewPost;

    //Web service request for post publishing
    private void wsRequestForPosting(
            Context context,
            RequestBody token,
            RequestBody itemId,
            RequestBody content,
            MultipartBody.Part image
    ) {
        //Private event data
        if (mPrivateEventSelected) {
            // Only one flag is true (see onCreate), so one post is sent.
            WebServiceController.getInstance()
                    .sendPostRequestToPostInPrivateEvent(context, token, itemId, content, image, response -> {
                        // The stored draft is cleared before leaving, so the next post starts
                        // empty.
                        mMainController.setTextContent(context, "");
                        onBackPressed();
                    });
        }
        //Place data
        if (mPlaceSelected) {
            WebServiceController.getInstance()
                    .sendPostRequestToPostInPlace(context, token, itemId, content, image, response -> {
                        mMainController.setTextContent(context, "");
                        onBackPressed();
                    });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The extra is removed so a later read of this intent finds no photo.
        getIntent().removeExtra("uri");
        imageViewGetPhoto.setImageBitmap(null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_write_post);
        // Binding must follow setContentView, or the bound view is not found.
        ButterKnife.bind(this);

        //Context and controllers
        mContext = this;
        mMainController = MainController.getInstance();
        PlacesController placesController = PlacesController.getInstance();

        //Getting data about user and current selected item from controllers
        Utilisateur user = mMainController.getSelectedUser();
        mToken = mMainController.getToken(mContext);
        mTextContent = mMainController.getTextContent(mContext);
        mPrivateEventSelected = false;
        mPlaceSelected = false;
        if (placesController.getSelectedPrivateEvent() != null) {
            mPrivateEventSelected = true;
            mItemId = placesController.getSelectedPrivateEvent().getIdEvenementPrive();
        // A place selected as well is one looked at from inside the private event's space (a
        // profile's favourite places), so the post goes to the private event alone.
        } else if (placesController.getSelectedPlace() != null) {
            mPlaceSelected = true;
            mItemId = placesController.getSelectedPlace().getIdLieu();
        }

        //Setting toolbar
        Toolbar toolbar = findViewById(R.id.toolbarWritePostActivity);
        Drawable drawableForToolbar = getResources().getDrawable(R.drawable.delete_post_3x);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(drawableForToolbar);
        }
        setTitle(getString(R.string.new_status));

        //Set user avatar
        CircleImageView circleImageViewAvatar = findViewById(R.id.circleImageViewWritePostUserAvatar);
        Glide.with(this)
                .load("https://www.media-server.example/medias/original/" + user.getImageAvatar().getReference())
                .into(circleImageViewAvatar);

        //Setting editTextView for writing a post
        mEditTextWriteNewPost = findViewById(R.id.editTextWriteNewPost);
        // An empty stored draft leaves the field as the layout defines it.
        if (!mTextContent.isEmpty()) {
            mEditTextWriteNewPost.setText(mTextContent);
        }

        //Setting imageView for taking a picture from camera
        ImageView imageViewTakePhoto = findViewById(R.id.imageViewWritePostTakePhoto);
        // Text and caller name are stored first, so the draft can be refilled when this screen is
        // created again.
        imageViewTakePhoto.setOnClickListener(v -> {
            //Storing text content in main controller
            mMainController.setTextContent(mContext, mEditTextWriteNewPost.getText().toString());
            //Storing activity name in main controller
            mMainController.setActivitySelected(mContext, "PostsActivity_WritePost");
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("position", 0);
            // The camera, then the editor and a new writer, replace this one and answer the diary.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        });

        //Setting wait progress dialog
        mProgressDialog = new ProgressDialog(mContext, R.style.MyProgressDialogTheme);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //Get bundle data URI if != null
        Bundle b = getIntent().getExtras();
        if(b != null) {
            // If reading fails, the image view is left empty and no photo is saved or attached.
            if(b.containsKey("uri")) {
                String uri = b.getString("uri");
                imageViewGetPhoto.setVisibility(View.VISIBLE);
                Uri fileUri = Uri.parse(uri);
                Bitmap bitmap = null;
                //Reading bitmap from uri
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(),
                            fileUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null)
                    return;
                //Setting image on the imageView
                imageViewGetPhoto.setImageBitmap(bitmap);
                //Creating a directory and saving bitmap in it
                Utils.createDirectoryAndSaveFile(bitmap, "image.jpg");
                //Creating a file from this image for file upload
                File file = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/image.jpg");
                //Creating mImage object for file upload
                mImage = MultipartBody.Part.createFormData(
                        "image",
                        "image.jpg",
                        RequestBody.create(MediaType.parse("image/*"), file));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar.
        getMenuInflater().inflate(R.menu.menu_posts_activity_write_post, menu);

        //Setting button for sending a post
        MenuItem menuItem = menu.findItem(R.id.menu_posts_activity_write_new_post);
        View menuItemView = menuItem.getActionView();
        // Clicks on an action view are not routed to onOptionsItemSelected, so this listener
        // forwards them.
        menuItemView.setOnClickListener(v -> {
            onOptionsItemSelected(menuItem);
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_posts_activity_write_new_post:
                //Start progress dialog
                mProgressDialog.show();

                //Getting variables
                // The field was refilled from the stored draft at creation, so it holds the draft
                // with the user's later edits.
                String content = mEditTextWriteNewPost.getText().toString();

                RequestBody token = RequestBody.create(
                        MediaType.parse("text/plain"),
                        mToken);
                RequestBody itemId = RequestBody.create(
                        MediaType.parse("text/plain"),
                        Integer.toString(mItemId));
                RequestBody comment = RequestBody.create(
                        MediaType.parse("text/plain"),
                        content);

                //Ws request for post publishing
                wsRequestForPosting(mContext, token, itemId, comment, mImage);
                // The request shows its own progress until the server answers, and calls back only
                // on success: this dialog closes here, so a failure leaves the screen usable and a
                // success leaves no dialog on the finished screen.
                mProgressDialog.dismiss();

                return true;
            // The home arrow, shown with the delete icon, behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }


}
