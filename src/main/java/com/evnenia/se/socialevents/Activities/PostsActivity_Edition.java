package com.evnenia.se.socialevents.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_EditPhotoThumbnails;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.ThumbnailsController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.ThumbnailItem;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.ResultHolder;
import com.evnenia.se.socialevents.Utils.Utils;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostsActivity_Edition extends AppCompatActivity {
    private String mToken;
    private Bitmap mResizedBitmap;
    private ImageView mImageViewPhotoToEdit;
    private RecyclerView mRecyclerViewThumbnails;
    private Context mContext;
    private Utilisateur mUser;

    static {
        // Loads the native library when the class loads, before any Filter runs in this class.
        System.loadLibrary("NativeImageProcessor");
    }

    private void bindDataToAdapter(Context pContext) {
        final Handler handler = new Handler();
        // The Handler belongs to the thread that called onCreate, so this runs on that thread once
        // onCreate has returned.
        handler.post(() -> {
            Bitmap smallBitmap = mResizedBitmap;
            // Cleared first so that a second call does not add the thumbnails again.
            ThumbnailsController.clearThumbs();

            // traitement des thumbnails
            List<Filter> filterList = FilterPack.getFilterPack(getApplicationContext());
            for (Filter f : filterList) {
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                // Every thumbnail holds the same bitmap and differs only by its filter.
                thumbnailItem.image = smallBitmap;
                thumbnailItem.filter = f;
                ThumbnailsController.addThumb(thumbnailItem);
            }
            List<ThumbnailItem> thumbs = ThumbnailsController.processThumbs(pContext);
            RecyclerViewAdapter_EditPhotoThumbnails adapter = new RecyclerViewAdapter_EditPhotoThumbnails(thumbs);
            mRecyclerViewThumbnails.setAdapter(adapter);
            // Each choice filters a resize of mResizedBitmap, not the image already on screen, so
            // filters never build on one another.
            adapter.setThumbnailSelectedListener((pThumbnailItem, pFilter) -> mImageViewPhotoToEdit.setImageBitmap(pFilter.processFilter(Utils.resizedBitmapMethod(mResizedBitmap, 500, 500))));
            adapter.notifyDataSetChanged();
        });
    }

    private void wsRequestForUserDetails(Context pContext, String pToken, int pIdUtilisateur) {
        WebServiceController.getInstance().sendPostRequestForUserDetails(pContext, pToken, pIdUtilisateur, (response) -> {
            Utilisateur user = response.body().getUtilisateur();
            // on stocke l'utilisateur sélectionné dans le singleton
            MainController.getInstance().setSelectedProfileUser(user);
            // redirection de page vers l'activité du profil
            Intent mIntent = new Intent(pContext, ProfileActivity.class);
            startActivity(mIntent);
        });

    }

    private void wsRequestToUpdateAvatar(Context pContext, RequestBody pToken, MultipartBody.Part pImageAvatar) {
        // c'est parti pour la requête
        WebServiceController.getInstance().sendPostRequestToUpdateAvatar(pContext, pToken, pImageAvatar, (response) -> {
            mUser.setImageAvatar(response.body().getImageAvatar());
            // Sends the String token, not the RequestBody one. The fresh details are fetched
            // before ProfileActivity opens.
            wsRequestForUserDetails(pContext, mToken, mUser.getIdUtilisateur());
        });
    }

    @SuppressLint("PrivateResource")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_edition);

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarEditionActivity);
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }

        // Récupération du contexte
        mContext = this;
        // Récupération de l'utilisateur sélectionné
        mUser = MainController.getInstance().getSelectedUser();
        // Récupération du Token pour les requêtes au serveur
        mToken = MainController.getInstance().getToken(mContext);

        setTitle(getString(R.string.edition));

        // déclaration des variables d'éléments du layout
        mImageViewPhotoToEdit = (ImageView) findViewById(R.id.imageViewPhotoToEdit);
        mRecyclerViewThumbnails = (RecyclerView) findViewById(R.id.recyclerViewThumbnails);

        byte[] compressedImage = ResultHolder.getImage();
        if (compressedImage != null) {
            // The decoded image is shrunk to 500 by 500 before display and before the thumbnails
            // are built.
            Bitmap originalImage = BitmapFactory.decodeByteArray(compressedImage, 0, compressedImage.length);
            mResizedBitmap = Utils.resizedBitmapMethod(originalImage, 500, 500);

            //Check if image was bitmap
            if (mResizedBitmap == null) {
                finish();
                // The return keeps the rest of onCreate from running once the activity is
                // finishing.
                return;
            }
            //Display the bitmap in imageView
            mImageViewPhotoToEdit.setImageBitmap(mResizedBitmap);
            // initialisation du recyclerview qui va contenir les thumbnails des filtres
            GridLayoutManager manager = new GridLayoutManager(PostsActivity_Edition.this, 3);
            mRecyclerViewThumbnails.setLayoutManager(manager);
            mRecyclerViewThumbnails.setItemAnimator(new DefaultItemAnimator());
            bindDataToAdapter(mContext);
        }else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflation du menu
        getMenuInflater().inflate(R.menu.menu_posts_activity_edit_photo, menu);
        // gestion du bouton de validation de la photo
        MenuItem menuItem = menu.findItem(R.id.menu_posts_edit_photo);
        View actionView = menuItem.getActionView();
        // Clicks on a custom action view do not reach onOptionsItemSelected on their own, so they
        // are passed on here.
        actionView.setOnClickListener((pView) -> onOptionsItemSelected(menuItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // fonction permettant de gérer le click sur un bouton
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            // si le click est sur le bouton de modification de photo
            case R.id.menu_posts_edit_photo:
                // on récupère le drawable en cours dans la zone image
                Bitmap bitmap = Utils.drawableToBitmap(mImageViewPhotoToEdit.getDrawable());
                // on récupère l'uri de l'image
                String path = Utils.getImageUri(mContext, bitmap).toString();

                // suivant le contexte, on envoi l'image sur les webservices ou on la redirige vers l'activité qu'il faut
                // contexte = Création ou modif du profil depuis le menu
                if (MainController.getInstance().getActivitySelected(mContext).equals("ProfileActivity")) {
                    //get the file to send to the server
                    RequestBody token = RequestBody.create(okhttp3.MediaType.parse("text/plain"), mToken);
                    Uri fileUri = Uri.parse(path);
                    Bitmap bMap = null;
                    try {
                        bMap = MediaStore.Images.Media.getBitmap(PostsActivity_Edition.this.getContentResolver(), fileUri);
                    } catch (IOException e) {
                        // If the read fails, bMap stays null and nothing is saved or uploaded.
                        e.printStackTrace();
                    }
                    if (bMap == null)
                        return true;
                    Utils.createDirectoryAndSaveFile(bMap, "imageAvatar.jpg");
                    File file = new File(Environment.getExternalStorageDirectory() + "/SocialEventsImages/imageAvatar.jpg");
                    MultipartBody.Part imageAvatar = MultipartBody.Part.createFormData("imageAvatar", "imageAvatar.jpg",
                            RequestBody.create(okhttp3.MediaType.parse("image/*"), file));
                    wsRequestToUpdateAvatar(mContext, token, imageAvatar);
                }
                // contexte = Publication ou modification de publication depuis le journal
                if (MainController.getInstance().getActivitySelected(mContext).equals("DiaryFragment") || MainController.getInstance().getActivitySelected(mContext).equals("PostsActivity_WritePost")) {
                    Intent intent = new Intent(PostsActivity_Edition.this, PostsActivity_WritePost.class);
                    intent.putExtra("uri", path);
                    // The writer replaces the editor and answers the diary directly.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }
                // contexte = Création ou modif du profil depuis la connexion
                if (MainController.getInstance().getActivitySelected(mContext).equals("ConnexionActivity_Inscription")) {
                    Intent intent = new Intent();
                    intent.putExtra("uri", path);
                    // The signup flow gets the image uri back as a result instead of a new
                    // activity.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
