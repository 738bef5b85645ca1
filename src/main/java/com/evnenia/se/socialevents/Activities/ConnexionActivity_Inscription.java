/*
 * Runs the sign-up screen, which has an auto-advancing banner of five drawables, a pager of form
 * pages with a dot indicator, and a profile-picture picker. Tapping the empty avatar frame asks
 * for external-storage write permission, and only a grant opens the dialog that offers the camera
 * or the gallery. Each choice is started for a result. onActivityResult first hands the result to
 * the fragments, then turns the picture into the avatar view and a multipart upload part.
 * getProfilePicture and isPhotoLoaded expose that part and its flag, and switchFragment moves the
 * form pager to a given page.
 */
package com.evnenia.se.socialevents.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.SliderAdapter;
import com.evnenia.se.socialevents.Adapters.ViewPagerAdapter_ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ConnexionActivity_Inscription extends AppCompatActivity {

    private Context mContext;
    private MainController mMainController;
    /**
     * Filled from mDrawableImages in initSlider and given to the slider adapter.
     */
    private ArrayList<Integer> mImagesArray = new ArrayList<>();
    /**
     * Its length is the wrap-around bound for the shared page counter in initSlider, so adding a
     * drawable here lengthens the cycle.
     */
    private Integer[] mDrawableImages = {
            R.drawable.se_visuel_haut_01_2x,
            R.drawable.se_visuel_haut_2x,
            R.drawable.se_visuel_haut_02_2x,
            R.drawable.se_visuel_haut_03_2x,
            R.drawable.se_visuel_haut_04_2x
    };

    private AlertDialog mAlertDialogChangePhoto;
    /**
     * False from onCreate until a camera or gallery result gives a readable picture; it is set
     * together with mImage.
     */
    private boolean mIsPhotoLoaded;
    private CircleImageView mCircleImageViewAvatar;
    private FrameLayout mFrameLayoutCircleImageViewAvatar;
    /**
     * Form field "imageAvatar" built from the avatar file on external storage.
     */
    private MultipartBody.Part mImage;

    private ViewPager mViewPager;
    private ViewPager mViewPagerMain;
    /**
     * Drives the banner from a background thread; onDestroy cancels it.
     */
    private Timer mSwipeTimer;

    //ALERT DIALOG CHANGER LA PHOTO
    private void getAlertDialogChangeProfilePicture(Context context) {

        // A new dialog is built on every call and kept in mAlertDialogChangePhoto so that the
        // button listeners can dismiss it.
        AlertDialog.Builder changePhotoAlertDialogBuilder = new AlertDialog.Builder(context);
        View viewAlertDialogItem = View.inflate(context, R.layout.item_alert_dialog_profile_picture, null);
        changePhotoAlertDialogBuilder.setView(viewAlertDialogItem);
        mAlertDialogChangePhoto = changePhotoAlertDialogBuilder.create();

        // The buttons are wired inside the show listener. Each one starts its activity for a
        // result and then dismisses the dialog.
        mAlertDialogChangePhoto.setOnShowListener(dialogInterface -> {

            Button buttonTakePhoto = viewAlertDialogItem.findViewById(R.id.buttonTakePhoto);
            buttonTakePhoto.setOnClickListener(view -> {
                // Before CameraActivity opens with extra position 0, the controller records this
                // screen under the string "ConnexionActivity_Inscription". The picture returns
                // under EDIT_PHOTO_REQUEST_CODE.
                mMainController.setActivitySelected(mContext, "ConnexionActivity_Inscription");
                Intent intent = new Intent(mContext, CameraActivity.class);
                intent.putExtra("position", 0);
                startActivityForResult(intent, Constants.EDIT_PHOTO_REQUEST_CODE);
                mAlertDialogChangePhoto.dismiss();
            });

            Button buttonSelectPhotoFromGallery = viewAlertDialogItem.findViewById(R.id.buttonPhotoFromGallery);
            buttonSelectPhotoFromGallery.setOnClickListener(view -> {
                // The picker returns the chosen image's content URI in the result intent, which is
                // handled under GALLERY_PICKER_REQUEST_CODE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.GALLERY_PICKER_REQUEST_CODE);
                mAlertDialogChangePhoto.dismiss();
            });

            Button buttonClose = viewAlertDialogItem.findViewById(R.id.buttonCloseAlertDialog);
            buttonClose.setOnClickListener(view -> mAlertDialogChangePhoto.dismiss());
        });

        mAlertDialogChangePhoto.show();

        // Runs after show(). getWindow() may be null, so it is checked before the background is
        // set to the transparent colour.
        if (mAlertDialogChangePhoto.getWindow() != null) {
            mAlertDialogChangePhoto.getWindow().setBackgroundDrawable(
                    new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSlider() {

        mImagesArray.addAll(Arrays.asList(mDrawableImages));
        mViewPager = findViewById(R.id.viewPager);
        SliderAdapter sliderAdapter = new SliderAdapter(this, mImagesArray);
        mViewPager.setAdapter(sliderAdapter);

        // Every touch is consumed, so the user cannot swipe the banner and only the timer moves
        // it.
        mViewPager.setOnTouchListener((v, event) -> true);

        final Handler handler = new Handler();
        // Constants.CURRENT_PAGE is a static counter, so it outlives this activity. Post-increment
        // shows the current page and then advances it. With five drawables it shows pages 0 to 4,
        // and once the counter reaches 5 it is reset to 0 before use.
        final Runnable pageRunnable = () -> {
            if (Constants.CURRENT_PAGE == mDrawableImages.length) {
                Constants.CURRENT_PAGE = 0;
            }
            mViewPager.setCurrentItem(Constants.CURRENT_PAGE++, true);
        };

        // TimerTask runs on the timer's own thread, starting at 0 ms and repeating every 7000 ms.
        // It posts to a Handler created on the main thread by onCreate, so the ViewPager is only
        // changed on the UI thread.
        mSwipeTimer = new Timer();
        mSwipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(pageRunnable);
            }
        }, 0, 7000);
    }

    //GET
    public MultipartBody.Part getProfilePicture() {
        // Null until a gallery or camera result with RESULT_OK has given a readable picture.
        return mImage;
    }

    public boolean isPhotoLoaded() {
        return mIsPhotoLoaded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Every fragment the manager holds receives each result, whatever its request code. An
            // exception from this pass is swallowed, so the avatar handling below still runs.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }

        //PHOTO GALLERY LOADED AS PROFILE PICTURE
        if (requestCode == Constants.GALLERY_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {

            Uri imageUri = data.getData();
            Bitmap bitmapMakeup = null;

            try {

                // A null bitmap returns early and leaves the current avatar, flag and part as they
                // were.
                Bitmap originalBitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                if (originalBitmapImage == null) {
                    return;
                }
                int width = originalBitmapImage.getWidth();
                int height = originalBitmapImage.getHeight();

                // Crop to a centered square
                if (width >= height) {
                    // For a 1200x800 image, x = 600 - 400 = 200 and the crop is 800x800. For a
                    // 600x1000 image, the else branch uses y = 500 - 300 = 200 and the crop is
                    // 600x600. The square is then resized to 500x500.
                    bitmapMakeup = Bitmap.createBitmap(originalBitmapImage, width / 2 - height / 2, 0, height, height);
                } else {
                    bitmapMakeup = Bitmap.createBitmap(originalBitmapImage, 0, height / 2 - width / 2, width, width);
                }
                // resize the cropped Bitmap to 500x500
                bitmapMakeup = Utils.resizedBitmapMethod(bitmapMakeup, 500, 500);

            } catch (IOException e) {
                // A failed read logs the error and returns before any state changes.
                e.printStackTrace();
                return;
            }

            //ENREGISTRER L'IMAGE
            Utils.createDirectoryAndSaveFile(bitmapMakeup, "imageAvatar.jpg");
            // The circle view now shows the picture and the placeholder frame is hidden. From here
            // on, taps on the circle view open the dialog without asking for permission again.
            Glide.with(mContext).asBitmap().load(bitmapMakeup).into(mCircleImageViewAvatar);
            mCircleImageViewAvatar.setVisibility(View.VISIBLE);
            mFrameLayoutCircleImageViewAvatar.setVisibility(View.GONE);
            mIsPhotoLoaded = true;

            // Image to upload to server
            File file = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/imageAvatar.jpg");
            // The part is built from the file path, not the bitmap, so it depends on the file at
            // SocialEventsImages/imageAvatar.jpg on external storage. OkHttp reads a file body's
            // contents when the request is written, so the file must still exist at upload time.
            mImage = MultipartBody.Part.createFormData("imageAvatar", "imageAvatar.jpg", RequestBody
                    .create(MediaType.parse("image/*"), file));
        }

        //PHOTO CAMERA LOADED AS PROFILE PICTURE
        if (requestCode == Constants.EDIT_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {

            // The camera screen returns the picture's location as a string extra named "uri".
            Bundle extras = data.getExtras();
            // A camera result without a "uri" extra, or whose picture cannot be read, leaves the
            // picture and the flag unchanged.
            if (extras != null && extras.containsKey("uri")) {

                Uri uri = Uri.parse(extras.getString(("uri")));
                Bitmap bitmap = null;

                try {
                    // Unlike the gallery branch, the camera picture is neither cropped nor resized
                    // before it is saved.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Null covers both a caught IOException and a bitmap that could not be decoded.
                if (bitmap == null) {
                    return;
                }

                Utils.createDirectoryAndSaveFile(bitmap, "imageAvatar.jpg");
                Glide.with(mContext).asBitmap().load(bitmap).into(mCircleImageViewAvatar);
                mCircleImageViewAvatar.setVisibility(View.VISIBLE);
                mFrameLayoutCircleImageViewAvatar.setVisibility(View.GONE);

                mIsPhotoLoaded = true;

                // Image loaded from camera to upload to server
                File file = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/imageAvatar.jpg");
                // Same file, field name and media type as the gallery branch.
                mImage = MultipartBody.Part.createFormData("imageAvatar", "imageAvatar.jpg", RequestBody
                        .create(MediaType.parse("image/*"), file));
            }
        }
    }

    @Override
    @SuppressLint("PrivateResource")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connexion_inscription);

        //Config mon toolbar avec mon icone
        Toolbar myToolbar = findViewById(R.id.toolbarInscriptionActivity);
        // The back arrow is tinted white. setSupportActionBar must run before getSupportActionBar
        // can return this toolbar.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        setTitle("");
        // Starts the banner timer. onDestroy relies on this to cancel it.
        initSlider();

        mContext = this;
        mMainController = MainController.getInstance();
        mIsPhotoLoaded = false;

        //PHOTO DE PROFIL CIRCULAR IMAGE VIEW ................................................................
        mCircleImageViewAvatar = findViewById(R.id.circleImageViewAvatar);
        // Starting state has the circle view hidden and the frame visible. A loaded photo swaps
        // them.
        mCircleImageViewAvatar.setVisibility(View.GONE);
        mCircleImageViewAvatar.setOnClickListener(view -> getAlertDialogChangeProfilePicture(mContext));
        mFrameLayoutCircleImageViewAvatar = findViewById(R.id.frameLayoutCircleImageViewAvatar);
        mFrameLayoutCircleImageViewAvatar.setVisibility(View.VISIBLE);
        mFrameLayoutCircleImageViewAvatar.setOnClickListener(view -> {
            // The frame only requests permission. The picture dialog opens from
            // onRequestPermissionsResult when permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST);
        });

        // FRAGMENTS ..............................................................................................................
        mViewPagerMain = findViewById(R.id.viewPagerMain);
        // The dot indicator below is bound to this pager, so it follows the page changes made by
        // switchFragment.
        ViewPagerAdapter_ConnexionActivity_Inscription viewPagerAdapter = new ViewPagerAdapter_ConnexionActivity_Inscription(getSupportFragmentManager());
        mViewPagerMain.setAdapter(viewPagerAdapter);
        CircleIndicator circleIndicator = findViewById(R.id.circleIndicatorMain);
        circleIndicator.setViewPager(mViewPagerMain);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSwipeTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // Permission results are forwarded to every fragment in the same way as activity
            // results, with exceptions swallowed.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
        }

        if (requestCode == Constants.WRITE_EXTERNAL_STORAGE_REQUEST) {

            // Only the first grant result is checked. The length test covers the empty arrays
            // delivered when a request is interrupted, and a denial shows a toast.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                getAlertDialogChangeProfilePicture(mContext);

            } else {
                Toast.makeText(mContext, R.string.please_accept_storage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //SWITCH LES FRAGMENTS AVEC BOUTONS ..........................................................................................................
    public void switchFragment(int position) {

        // Moves the form pager to the page at the given index, with the normal pager animation.
        mViewPagerMain.setCurrentItem(position);
    }
}
