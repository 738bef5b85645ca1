/*
 * Exercises the app's picture paths with native graphics. Before each test a solid red 64×48 JPEG
 * is written to a temporary file, and its path is put under the camerakit.image system property
 * for the camera screen; after the test both are removed. The tests walk the screens for a
 * filtered diary post, the sign-up photo and the profile avatar from gallery and camera. They
 * check pixels of the shown ImageViews and, through storedPicture and assertPicture, the size and
 * colour of the picture the back-end or the device file holds. assertShows polls because pictures
 * arrive asynchronously.
 */
package com.evnenia.se.socialevents;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenia.se.socialevents.Activities.CameraActivity;
import com.evnenia.se.socialevents.Activities.ConnexionActivity;
import com.evnenia.se.socialevents.Activities.ConnexionActivity_Inscription;
import com.evnenia.se.socialevents.Activities.PostsActivity_Edition;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Activities.PostsActivity_WritePost;
import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Activities.ProfileActivity_Edit;
import com.evnenia.se.socialevents.Activities.SplashscreenActivity;
import com.evnenia.se.socialevents.Activities.TutoActivity;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Models.Post;
import com.evnenia.se.socialevents.Utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos taken with the camera or picked in the gallery: a filtered post (J39), the sign-up photo (J7b), my avatar (J46).
 * Drawn as the app's start draws them (real graphics), so that a picture the app scales or crops itself shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest extends AppTestCase {

    /**
     * A strong red far from grey, so checks survive JPEG loss and tell it from a filtered copy:
     * red 200 passes the above-150 test and green 40 passes the below-90 test.
     */
    private static final int RED = Color.rgb(200, 40, 40);
    /** A gallery entry whose picture is gone. */
    private static final Uri MISSING = Uri.parse("content://media/external/images/media/999");

    private File mPicture;

    /** The camera captures a red picture. */
    @Before
    public void pointTheCameraAtAPicture() throws Exception {
        // A fresh temporary file for each test, so tests never share a picture.
        mPicture = File.createTempFile("camera", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(RED);
        try (FileOutputStream out = new FileOutputStream(mPicture)) {
            // Quality 100 keeps the decoded colour close to RED for the pixel checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        System.setProperty("camerakit.image", mPicture.getPath());
    }

    @After
    public void clearTheCamera() {
        // Clearing the property keeps the next test class from capturing this test's picture.
        System.clearProperty("camerakit.image");
        mPicture.delete();
    }

    /** In the camera screen opened by the user: allows the camera and presses the capture button. */
    private static void capture(Host host) {
        host.runUntil(() -> host.top() instanceof CameraActivity);
        // The camera screen asks for its permission first; it is granted before the capture button
        // is touched.
        host.answerPermissions(true);
        View button = host.top().findViewById(R.id.captureButton);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point form a tap, sent as raw events to drive
        // the button's touch handling.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Returns only once the edition screen is on top, so callers can go straight on to filters
        // or Valider.
        host.runUntil(() -> host.top() instanceof PostsActivity_Edition);
    }

    private static int pixel(ImageView view) {
        // Reads the pixel at (10,10), inside even the 64×48 capture, and expects the drawable to
        // be a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
    }

    /** Waits for the view to show a picture of this colour. */
    private static void assertShows(Host host, ImageView view, int color) {
        // Polls until a bitmap of the colour shows, since a picture loaded in the background can
        // replace an earlier drawable later.
        host.runUntil(() -> view.getDrawable() instanceof BitmapDrawable && hasColour(color, ((BitmapDrawable) view.getDrawable()).getBitmap()));
    }

    private static boolean isGrey(int pixel) {
        // Grey means exactly equal channels, such as (120,120,120), which a black-and-white filter
        // gives.
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    /**
     * Takes a photo from the diary, applies a filter, takes a second photo from the writer and
     * posts it with text.
     */
    @Test
    public void aPhotoTakenInTheDiaryIsFilteredAndPosted() throws Exception {
        Host.pointMediaHostsAtBackend();
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        host.top().findViewById(R.id.imageViewNewPostTakePhoto).performClick();
        capture(host);
        assertReadableBar(host.top(), R.id.toolbarEditionActivity);

        // Each thumbnail shows the picture through its filter.
        RecyclerView thumbnails = host.top().findViewById(R.id.recyclerViewThumbnails);
        // Waits until the second thumbnail is bound; the loop below also needs the first three
        // holders attached.
        host.runUntil(() -> thumbnails.findViewHolderForAdapterPosition(1) != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View thumbnail = thumbnails.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) thumbnail.findViewById(R.id.textViewThumbnail)).getText().toString());
        }
        assertEquals(Arrays.asList("Original", "Noir et blanc", "Sépia"), names);
        ImageView original = thumbnails.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewThumbnail);
        ImageView blackAndWhite = thumbnails.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewThumbnail);
        // The original thumbnail keeps the capture's colour: red above 150 and green below 90.
        assertTrue(Color.red(pixel(original)) > 150 && Color.green(pixel(original)) < 90);
        assertTrue(isGrey(pixel(blackAndWhite)));
        // Choosing a thumbnail applies its filter to the main preview.
        blackAndWhite.performClick();
        assertTrue(isGrey(pixel(host.top().findViewById(R.id.imageViewPhotoToEdit))));

        host.tap("Valider");
        host.runUntil(() -> host.top() instanceof PostsActivity_WritePost);
        ((EditText) host.top().findViewById(R.id.editTextWriteNewPost)).setText("Le gât");
        // Another photo, taken from the writer, keeps the text, which the user then finishes.
        host.top().findViewById(R.id.imageViewWritePostTakePhoto).performClick();
        // The second capture must come back to the same writer, with the typed text kept.
        capture(host);
        host.tap("Valider");
        host.runUntil(() -> host.top() instanceof PostsActivity_WritePost);
        EditText text = host.top().findViewById(R.id.editTextWriteNewPost);
        assertEquals("Le gât", text.getText().toString());
        text.setText("Le gâteau");
        host.tap("Publier");
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        host.runUntil(() -> host.shown("Le gâteau") != null);
        // The shown text's parent is the post row, which also holds the media view.
        View posted = (View) host.shown("Le gâteau").getParent();
        assertEquals(View.VISIBLE, posted.findViewById(R.id.imageViewPostMedia).getVisibility());
        // The back-end holds the last picture taken, unfiltered, and the diary shows it.
        Post post = PlacesController.getInstance().getSelectedPrivateEventPostsList().stream().filter(p -> "Le gâteau".equals(p.getTexte())).findFirst().get();
        // A 500×500 red picture shows the upload was resized to a square from the 64×48 capture
        // and did not keep the black-and-white filter.
        assertPicture(RED, 500, 500, storedPicture(post.getImage().getReference()));
        assertShows(host, posted.findViewById(R.id.imageViewPostMedia), RED);
    }

    /**
     * Tries two unreadable photo sources on the sign-up page, then a camera photo, which must come
     * back to the same page.
     */
    @Test
    public void theSignUpPhotoTakenWithTheCameraComesBackToTheSignUpPage() {
        // A cold start: backing out of the tutorial reaches the login page.
        Host host = new Host(SplashscreenActivity.class);
        host.runUntil(() -> host.top() instanceof TutoActivity);
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof ConnexionActivity);
        host.tap("Pas encore de compte ? S’inscrire");
        host.runUntil(() -> host.top() instanceof ConnexionActivity_Inscription);
        ConnexionActivity_Inscription signUp = (ConnexionActivity_Inscription) host.top();
        // The button text holds a line break, so tap is given it with a newline.
        host.tap("Ajouter\nune photo");
        host.answerPermissions(true);
        // A gallery entry that holds no picture, then a camera answer whose picture cannot be read: still no photo.
        host.tap("Choisir dans la galerie");
        // An inserted MediaStore row with no values, so a pick that returns it has no picture to
        // decode.
        Uri empty = signUp.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // receiveResult answers the pick intent as the gallery would, with the empty entry.
        shadowOf(signUp).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Activity.RESULT_OK, new Intent().setData(empty));
        // Delivers the edit-photo result straight to the screen, with a uri extra naming a gallery
        // entry whose picture is gone.
        shadowOf(signUp).callOnActivityResult(Constants.EDIT_PHOTO_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("uri", MISSING.toString()));
        assertFalse(signUp.isPhotoLoaded());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.frameLayoutCircleImageViewAvatar).getVisibility());

        host.tap("Ajouter\nune photo");
        host.answerPermissions(true);
        host.tap("Prendre une photo");
        capture(host);
        host.tap("Valider");

        // The same page instance must return, so what was set on it before is kept.
        host.runUntil(() -> host.top() == signUp);
        assertTrue(signUp.isPhotoLoaded());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.circleImageViewAvatar).getVisibility());
        assertNotNull(signUp.getProfilePicture());
        // The page shows the picture taken, and the file it uploads at the sign-up holds it.
        assertShows(host, signUp.findViewById(R.id.circleImageViewAvatar), RED);
        // The device file the sign-up uploads must hold the red picture at 500×500.
        assertPicture(RED, 500, 500, BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/SocialEventsImages/imageAvatar.jpg"));
    }

    /** From my profile's edition, the avatar's dialog, then the choice. */
    private static void changeAvatar(Host host, String choice) {
        host.tap("Modifier le profil");
        host.runUntil(() -> host.top() instanceof ProfileActivity_Edit);
        // A tap on the avatar opens the dialog that offers the gallery and the camera.
        host.top().findViewById(R.id.circleImageViewUserAvatar).performClick();
        host.tap(choice);
    }

    /** The profile on top shows the avatar the back-end now holds for me, loaded from it: this picture. */
    private static String shownAvatar(Host host, String before, int color, int width, int height) throws Exception {
        // Waits until the profile is back and its avatar reference differs from before, which
        // shows the upload finished and the profile reloaded.
        host.runUntil(() -> host.top() instanceof ProfileActivity
                && !before.equals(MainController.getInstance().getSelectedProfileUser().getImageAvatar().getReference()));
        String avatar = MainController.getInstance().getSelectedProfileUser().getImageAvatar().getReference();
        // The shown profile and the logged-in user must hold the same reference, so both copies
        // were updated.
        assertEquals(avatar, MainController.getInstance().getSelectedUser().getImageAvatar().getReference());
        assertPicture(color, width, height, storedPicture(avatar));
        assertShows(host, host.top().findViewById(R.id.circleImageViewProfileAvatar), color);
        // The returned reference becomes the baseline the next change waits to move away from.
        return avatar;
    }

    /**
     * Changes the own avatar from the gallery, then from the camera, then tries an unreadable
     * gallery pick that must change nothing.
     */
    @Test
    public void myAvatarChangesFromTheGalleryThenFromTheCamera() throws Exception {
        Host.pointMediaHostsAtBackend();
        Host host = startLoggedIn("bob@example.com", "bob12345");
        ownProfile(host);
        // The reference before any change is the first baseline shownAvatar waits on.
        String before = MainController.getInstance().getSelectedProfileUser().getImageAvatar().getReference();

        changeAvatar(host, "Choisir dans la galerie");
        // The gallery answers with the picture the user picks: it is cropped to a square and resized.
        int blue = Color.rgb(30, 90, 200);
        // The picked entry holds a 120×80 blue picture, wider than tall, so it must be cropped to
        // reach the 500×500 square.
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(galleryPicture(120, 80, blue)));
        String fromGallery = shownAvatar(host, before, blue, 500, 500);

        changeAvatar(host, "Prendre une photo");
        capture(host);
        host.tap("Valider");
        String fromCamera = shownAvatar(host, fromGallery, RED, 500, 500);

        // A picked picture that cannot be read sends nothing: not the file the last gallery pick left.
        changeAvatar(host, "Choisir dans la galerie");
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(MISSING));
        // No change is expected here, so a fixed pass gives any upload time to happen before the
        // reference is checked.
        host.run(2000);
        assertEquals(fromCamera, MainController.getInstance().getSelectedUser().getImageAvatar().getReference());
    }
}
