/*
 * Shows the image of the post selected in PlacesController in a zoomable pager and lets the user
 * save it to the device's image store. The download menu item opens a dialog. Its save button
 * downloads at once if write-storage permission is already granted; otherwise it asks for
 * permission, and onRequestPermissionsResult starts the download when permission is granted. The
 * download runs in a background AsyncTask that loads the image through Glide and inserts it into
 * MediaStore on the main thread. mSelectedPost and mBitmap are static so the static task can read
 * them, and onCreate must set mSelectedPost before any download starts.
 */
package com.evnenia.se.socialevents.Activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.SliderAdapter_PhotosZoom;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Models.Media;
import com.evnenia.se.socialevents.Models.Post;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.ImageViewTouchViewPager;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostsActivity_ZoomPost extends AppCompatActivity {

    // Statics
    private static String TAG;
    /**
     * Static so the static downloadImage and its AsyncTask can reach it without an activity
     * instance. Each download clears it first, and only a Glide load that succeeds sets it.
     */
    private static Bitmap mBitmap;
    /**
     * Set in onCreate from PlacesController. downloadImage reads it for the image URL and for the
     * title and description of the saved image.
     */
    private static Post mSelectedPost;

    // Alert Dialog
    private AlertDialog mAlertDialogDownloadPhoto;

    // Declare
    private Context mContext;

    /**
     * Function which allows to download an image
     * @param context, the context
     */
    private static void downloadImage(final Context context) {
        // doInBackground blocks on Glide's get() off the main thread, and onPostExecute then runs
        // on the main thread, where the insert and the toasts happen.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Reset first so that, if this load fails, a bitmap left over from an earlier
                // download is not saved again.
                mBitmap = null;
                try {
                    // into(500, 500).get() waits until Glide has produced a bitmap sized for a 500
                    // by 500 target, so the saved file is not the full-size image.
                    mBitmap = Glide
                            .with(context)
                            .asBitmap()
                            .load("https://www.media-server.example/medias/original/" + mSelectedPost.getImage().getReference())
                            .into(500, 500)
                            .get();
                } catch (ExecutionException e) {
                    // On either failure mBitmap stays null, and onPostExecute still runs.
                    Log.e(TAG, e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                if (null != mBitmap) {
                    // The image name is used as both the title and the description of the saved
                    // picture.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmap, mSelectedPost.getImage().getName(), mSelectedPost.getImage().getName());
                    Toast.makeText(context, R.string.image_saved, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Une erreur est survenue durant le téléchargement de l'image", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Builds and shows a new dialog on each call and replaces mAlertDialogDownloadPhoto, so its
     * listeners and onRequestPermissionsResult act on the latest dialog.
     */
    private void getAlertDialogDownloadImage(final Context context) {
        // Paramétrer les caractéristiques de la fenêtre de l'alert dialogue
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.item_alert_dialog_download_image_post, null);
        builder.setView(view);
        mAlertDialogDownloadPhoto = builder.create();

        // Afficher l'alert dialogue
        mAlertDialogDownloadPhoto.show();

        // Rendre transparent le fond de l'alert dialogue
        if (mAlertDialogDownloadPhoto.getWindow() != null) {
            // Replaces the default window background with a transparent colour so that only the
            // inflated layout is drawn.
            mAlertDialogDownloadPhoto.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

        // Quitter l'alert dialogue
        ImageView imageViewQuitAlertDialogDownloadPhoto = (ImageView) view.findViewById(R.id.imageViewQuitAlertDialog);
        imageViewQuitAlertDialogDownloadPhoto.setOnClickListener(v -> mAlertDialogDownloadPhoto.dismiss());

        // Enregistrer l'image
        Button buttonSavePhoto = (Button) view.findViewById(R.id.buttonSavePhoto);
        buttonSavePhoto.setOnClickListener(v -> {
            // When permission is granted, the download starts and the dialog closes here. When it
            // is not, the dialog stays open behind the system prompt, and
            // onRequestPermissionsResult closes it.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                downloadImage(context);
                mAlertDialogDownloadPhoto.dismiss();
            } else {
                // Inside the lambda, this is the activity, which requestPermissions needs; the
                // Context parameter would not do.
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST);
            }
        });

        // Annuler la demande
        Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> mAlertDialogDownloadPhoto.dismiss());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_zoom_post);

        // Binding
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarZoomPostActivity);
        // The delete_post icon replaces the up arrow, so the home button looks like a close button
        // and goes back through onOptionsItemSelected.
        Drawable drawable = getResources().getDrawable(R.drawable.delete_post_3x);

        // Toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        // Setup
        TAG = Utils.getTAG(this);
        mContext = this;
        // A post must already be selected in PlacesController before this screen starts, because
        // its image is read right below and again by downloadImage.
        mSelectedPost = PlacesController.getInstance().getSelectedPost();

        // Images viewPager
        List<Media> listPhotos = new ArrayList<>();
        // The pager holds a single page with the post's image, and setCurrentItem(0, true) shows
        // it.
        listPhotos.add(mSelectedPost.getImage());

        ImageViewTouchViewPager imageViewTouchViewPager = (ImageViewTouchViewPager) findViewById(R.id.imageViewTouchViewPagerPostZoom);
        SliderAdapter_PhotosZoom sliderAdapter_photos = new SliderAdapter_PhotosZoom(listPhotos, mContext);
        imageViewTouchViewPager.setAdapter(sliderAdapter_photos);
        imageViewTouchViewPager.setCurrentItem(0, true);
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_posts_activity_zoom_post, menu);

        // Listeners
        // Téléchargement de l'image du post
        MenuItem item = menu.findItem(R.id.menu_posts_download_image_post);
        // A menu item with an action view sends its clicks to that view, not to
        // onOptionsItemSelected, so this listener forwards them there.
        item.getActionView().setOnClickListener(view -> onOptionsItemSelected(item));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.menu_posts_download_image_post) {
            getAlertDialogDownloadImage(mContext);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_REQUEST) {
            // A result with no entries, as when the request is interrupted, is treated as a denial
            // and shows the stockage_permission toast.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadImage(mContext);
            } else {
                Toast.makeText(mContext, R.string.stockage_permission, Toast.LENGTH_SHORT).show();
            }
            // This request code is only issued from the dialog's save button, but an activity
            // recreated meanwhile (a rotation) has no dialog. It is closed whether permission was
            // granted or denied.
            if (mAlertDialogDownloadPhoto != null)
                mAlertDialogDownloadPhoto.dismiss();
        }
    }
}
