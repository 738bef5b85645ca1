package com.evnenia.se.socialevents;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnenia.se.socialevents.Activities.PlacesActivity;
import com.evnenia.se.socialevents.Activities.PlacesActivity_List;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Activities.PostsActivity_WritePost;
import com.evnenia.se.socialevents.Activities.PostsActivity_ZoomPost;
import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Utils.Constants;
import com.google.gson.JsonParser;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import host.Host;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The diary of a private event or of a place and its posts (J37, J38, J40–J43); bob owns "Anniversaire de Bob". */
public class DiaryJobsTest extends AppTestCase {

    private static RecyclerView posts(Host host) {
        return ((SuperRecyclerView) host.top().findViewById(R.id.recyclerViewPosts)).getRecyclerView();
    }

    /** The diary's row showing this text, scrolled into view as the user scrolls to it. */
    private static RecyclerView.ViewHolder post(Host host, String text) {
        for (int i = 0; i < 300; i++) {
            RecyclerView list = posts(host);
            int position = i % Math.max(list.getAdapter().getItemCount(), 1);
            list.scrollToPosition(position);
            host.run(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && Host.texts(holder.itemView, true).contains(text)) {
                return holder;
            }
        }
        throw new AssertionError("no post " + text + host.describe());
    }

    /** The row's texts, joined by "|", match the pattern, whose "|" are taken as they are. */
    private static void assertShows(String pattern, RecyclerView.ViewHolder row) {
        String shown = String.join("|", Host.texts(row.itemView, true));
        assertTrue(shown, shown.matches(pattern.replace("|", "\\|")));
    }

    /** A post, with a picture's bytes or none, sent by another participant's device. */
    private static void postAs(String email, String password, String route, String id, String idValue, String text, byte[] picture) throws Exception {
        String token = new JsonParser().parse(call("token/email", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("email", email).addFormDataPart("password", password))).getAsJsonObject().get("token").getAsString();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token).addFormDataPart(id, idValue).addFormDataPart("texte", text);
        if (picture != null) {
            body.addFormDataPart("image", "gateau.jpg", RequestBody.create(MediaType.parse("image/jpeg"), picture));
        }
        assertEquals(200, new JsonParser().parse(call(route, body)).getAsJsonObject().get("server-response").getAsInt());
    }

    /** A blue picture, as a JPEG file holds it. */
    private static byte[] blueJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        return jpeg.toByteArray();
    }

    private static String call(String route, MultipartBody.Builder body) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("socialevents.baseUrl") + "ws/" + route).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static void writePost(Host host, String text) {
        host.tap("Exprimez-vous…");
        host.runUntil(() -> host.top() instanceof PostsActivity_WritePost);
        ((EditText) host.top().findViewById(R.id.editTextWriteNewPost)).setText(text);
        host.tap("Publier");
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
    }

    /** Pulls the diary to refresh it. */
    private static void pullToRefresh(Host host) throws Exception {
        // Robolectric does not draw, so the pull's end animation, which calls the widget's listener, never ends:
        // the listener is called as the widget calls it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(((SuperRecyclerView) host.top().findViewById(R.id.recyclerViewPosts)).getSwipeToRefresh())).onRefresh();
    }

    @Test
    public void aDiaryShowsItsPostsNewestFirstAndRefreshesWhenPulled() throws Exception {
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        // Posted 20 and 50 minutes before the back-end's start (a slow run may add one).
        RecyclerView.ViewHolder newest = post(host, "J'arrive dans 10 minutes");
        assertEquals(0, newest.getAdapterPosition());
        assertShows("david|2[01] minutes ago|Options|J'arrive dans 10 minutes|0", newest);
        assertShows("Bob Durand|5[01] minutes ago|Options|Bienvenue à tous !|1", post(host, "Bienvenue à tous !"));

        postAs("david@example.com", "david1234", "private-event/post/add", "id_evenement_prive", "1", "On arrive !", null);
        pullToRefresh(host);
        assertEquals(0, post(host, "On arrive !").getAdapterPosition());
        assertEquals(3, posts(host).getAdapter().getItemCount());
    }

    @Test
    public void aTerminatedDiaryOffersNoWritingAndLoadsItsOlderPosts() throws Exception {
        Host host = openDiary(R.id.drawer_private_events, "Week-end à Deauville");
        // 21 posts: the first page holds 20, the oldest comes with the older posts.
        assertEquals(20, post(host, "Souvenir 20").getAdapterPosition());
        assertEquals(21, posts(host).getAdapter().getItemCount());
        assertNull(host.shown("Exprimez-vous…"));
        assertNull(host.shown("Publier"));
        assertNull(host.shown("Écrire un statut"));

        // Read to its end (no older post left), refreshed, then read to its end again: the older post loads again.
        host.run(3000);
        pullToRefresh(host);
        // Scrolled up before the answer: the emptied list shows no row it no longer holds.
        posts(host).scrollBy(0, -3000);
        assertEquals(20, post(host, "Souvenir 20").getAdapterPosition());
    }

    @Test
    public void aPlaceDiaryShowsItsOwnPostsAndTakesMine() throws Exception {
        postAs("david@example.com", "david1234", "place/post/add", "id_lieu", "2", "DJ set ce soir", null);
        // Bob staffs place 2 and takes part in private event 2, whose posts are no posts of the place.
        Host host = openDiary(R.id.drawer_pro_area, "Club Bastille");
        post(host, "DJ set ce soir");
        host.run(3000);
        assertEquals(1, posts(host).getAdapter().getItemCount());

        writePost(host, "Bienvenue au club");
        assertEquals(Arrays.asList("Bob Durand", "0 minutes ago", "Options", "Bienvenue au club", "0"), Host.texts(post(host, "Bienvenue au club").itemView, true));
        assertEquals(2, posts(host).getAdapter().getItemCount());
    }

    @Test
    public void writingAPostPutsItAtTheTopOfTheDiary() {
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        // Bob looks at a place of his profile's favourites, then comes back to the diary.
        host.top().findViewById(R.id.circleImageViewUserAvatar).performClick();
        host.runUntil(() -> host.top() instanceof ProfileActivity);
        host.top().findViewById(R.id.buttonProfileFavorites).performClick();
        host.runUntil(() -> host.top() instanceof PlacesActivity_List);
        host.tap("Club Bastille");
        host.runUntil(() -> host.top() instanceof PlacesActivity);
        for (int i = 0; i < 3; i++) {
            host.top().onBackPressed();
            host.run(300);
        }
        // The post goes to the diary's private event alone.
        writePost(host, "Merci d'être venus");
        // The writer's progress dialog closed with it.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        RecyclerView.ViewHolder mine = post(host, "Merci d'être venus");
        assertEquals(0, mine.getAdapterPosition());
        assertEquals(Arrays.asList("Bob Durand", "0 minutes ago", "Options", "Merci d'être venus", "0"), Host.texts(mine.itemView, true));
    }

    /** Taps the post's like, whose icon shows at once the colour of the post's new state. */
    private static void tapLike(RecyclerView.ViewHolder post, int colour) {
        post.itemView.findViewById(R.id.linearLayoutLikePost).performClick();
        ColorFilter shown = ((ImageView) post.itemView.findViewById(R.id.imageViewLikePost)).getColorFilter();
        assertEquals(RuntimeEnvironment.getApplication().getColor(colour), ((PorterDuffColorFilter) shown).getColor());
    }

    @Test
    public void aPostIsLikedThenUnliked() {
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        tapLike(post(host, "Bienvenue à tous !"), R.color.colorPrimary);
        host.runUntil(() -> Host.texts(post(host, "Bienvenue à tous !").itemView, true).contains("2"));
        tapLike(post(host, "Bienvenue à tous !"), R.color.colorLightGrey);
        host.runUntil(() -> Host.texts(post(host, "Bienvenue à tous !").itemView, true).contains("1"));
    }

    @Test
    public void onlyMyOwnPostOffersDeletion() {
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        post(host, "J'arrive dans 10 minutes").itemView.findViewById(R.id.linearLayoutPostOptions).performClick();
        host.run(500);
        assertNull(host.shown("Supprimer la publication"));

        post(host, "Bienvenue à tous !").itemView.findViewById(R.id.linearLayoutPostOptions).performClick();
        host.tap("Supprimer la publication");
        host.tap("Oui");
        host.runUntil(() -> posts(host).getAdapter().getItemCount() == 1);
        assertEquals(0, post(host, "J'arrive dans 10 minutes").getAdapterPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does
    public void aPostImageIsSavedToTheGalleryOnceStorageIsAllowed() throws Exception {
        Host.pointMediaHostsAtBackend();
        postAs("david@example.com", "david1234", "private-event/post/add", "id_evenement_prive", "1", "Le gâteau", blueJpeg());
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        post(host, "Le gâteau").itemView.findViewById(R.id.linearLayoutPostOptions).performClick();
        host.tap("Enregistrer l'image");
        host.answerPermissions(false);
        assertEquals("Autorisation de stockage refusée", ShadowToast.getTextOfLatestToast());

        post(host, "Le gâteau").itemView.findViewById(R.id.linearLayoutPostOptions).performClick();
        host.tap("Enregistrer l'image");
        host.answerPermissions(true);
        host.runUntil(() -> "Image enregistrée".equals(ShadowToast.getTextOfLatestToast()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());

        // A picture that cannot be read is not saved (with the bytes of the one before) nor told saved.
        postAs("david@example.com", "david1234", "private-event/post/add", "id_evenement_prive", "1", "Photo floue", "pas une image".getBytes());
        pullToRefresh(host);
        post(host, "Photo floue").itemView.findViewById(R.id.linearLayoutPostOptions).performClick();
        host.tap("Enregistrer l'image");
        host.runUntil(() -> "Une erreur est survenue durant le téléchargement de l'image".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(inserts.size(), shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
    }

    @Test
    // Real graphics, so that bytes that are no picture fail to decode as on a device.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostImageOpensZoomedAndSavesFromThere() throws Exception {
        Host.pointMediaHostsAtBackend();
        postAs("david@example.com", "david1234", "private-event/post/add", "id_evenement_prive", "1", "Le gâteau", blueJpeg());
        Host host = openDiary(R.id.drawer_private_events, "Anniversaire de Bob");
        post(host, "Le gâteau").itemView.findViewById(R.id.imageViewPostMedia).performClick();
        host.runUntil(() -> host.top() instanceof PostsActivity_ZoomPost);
        ImageView zoomed = host.top().findViewById(R.id.imageViewTouch);
        host.runUntil(() -> zoomed.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) zoomed.getDrawable()).getBitmap();
        int pixel = shown.getPixel(1, 1);
        assertTrue(Color.red(pixel) < 30 && Color.green(pixel) < 30 && Color.blue(pixel) > 220);

        ColorStateList tint = ((ImageView) host.shown("Enregistrer l'image")).getImageTintList();
        // The download icon draws white unless tinted.
        assertTrue(readsOn(tint == null ? Color.WHITE : tint.getDefaultColor(), (View) host.top().findViewById(R.id.toolbarZoomPostActivity).getParent()));
        host.tap("Enregistrer l'image");
        host.tap("Enregistrer");
        // The phone is turned while the permission prompt shows: the new screen gets the answer.
        host.top().recreate();
        host.run(100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.top().onRequestPermissionsResult(Constants.WRITE_EXTERNAL_STORAGE_REQUEST, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        host.runUntil(() -> "Image enregistrée".equals(ShadowToast.getTextOfLatestToast()));

        // A picture that fails to download is reported, and the one saved before is not saved again.
        int saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size();
        postAs("david@example.com", "david1234", "private-event/post/add", "id_evenement_prive", "1", "Le flou", "pas une image".getBytes());
        host.top().onBackPressed();
        host.runUntil(() -> host.top() instanceof PostsActivity_Main);
        pullToRefresh(host);
        post(host, "Le flou").itemView.findViewById(R.id.imageViewPostMedia).performClick();
        host.runUntil(() -> host.top() instanceof PostsActivity_ZoomPost);
        host.tap("Enregistrer l'image");
        host.tap("Enregistrer");
        host.runUntil(() -> "Une erreur est survenue durant le téléchargement de l'image".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size());
    }
}
