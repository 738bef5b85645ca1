/*
 * Shows a scrolling feed of posts for the private event or place selected in the shared
 * PlacesController, and lets the user write, like, delete, zoom on and save posts' images.
 * onCreateView reads that selection, seeds the list from the controller's cached posts and wires
 * the adapter's callbacks to web service requests. Each reply arrives in a lambda that refills the
 * static mPostsList in place and notifies the adapter. updateRequest is the one reload path, used
 * after writing, liking and deleting a post and on pull-to-refresh. Older posts are paged in by
 * the recycler view's load-more listener, which sends the creation date of the last post.
 */
package com.evnenia.se.socialevents.Fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.CameraActivity;
import com.evnenia.se.socialevents.Activities.PostsActivity_Main;
import com.evnenia.se.socialevents.Activities.PostsActivity_WritePost;
import com.evnenia.se.socialevents.Activities.PostsActivity_ZoomPost;
import com.evnenia.se.socialevents.Activities.ProfileActivity;
import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_Posts;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.EvenementPrive;
import com.evnenia.se.socialevents.Models.Lieu;
import com.evnenia.se.socialevents.Models.Post;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostUser;
import com.evnenia.se.socialevents.WebService.PostsActivity_GetPosts;
import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class DiaryFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and outlives the view. After the adapter is built
     * with it, the code only changes it in place (clear, addAll, add, remove) and then calls
     * notifyDataSetChanged.
     */
    private static List<Post> mPostsList = new ArrayList<>();
    /**
     * Session token read from MainController in onCreateView and passed to every web service
     * request.
     */
    private static String mToken;
    /**
     * Log tag, set only when the fragment has an activity in onCreateView; also read by the static
     * downloadImage.
     */
    private static String TAG;
    /**
     * Static so the background step of downloadImage can set it and its main-thread step can read
     * it.
     */
    private static Bitmap mBitmap;
    /**
     * The post options dialog, kept in a field so the permission callback and the download click
     * can dismiss it.
     */
    private AlertDialog mAlertDialog;
    private SuperRecyclerView mRecyclerViewPosts;
    /**
     * Kept so the refresh listener can register it again after an empty reply has removed it.
     */
    private OnMoreListener mMoreListener;
    private RecyclerViewAdapter_Posts mRecyclerViewAdapterPosts;
    private MainController mMainController;
    private PlacesController mPlacesController;
    /**
     * Set by the private event and place checks in onCreateView, which run independently; if both
     * are selected, both flags are true and the place's list, id and title are set last.
     */
    private boolean mPrivateEventSelected;
    private boolean mPlaceSelected;
    private boolean mEventPassed;
    /**
     * Id of the selected private event or place, sent by reloads, likes' reloads and paging
     * requests.
     */
    private int mItemId;
    /**
     * Post count after each load; its value at creation is the count handed to
     * setNumberBeforeMoreIsCalled.
     */
    private int mListSize;
    /**
     * Post chosen in the delete confirmation, removed from the list when the server answers the
     * deletion.
     */
    private Post mDeletedPost;
    /**
     * Index of the post whose options dialog was opened last, read back in
     * onRequestPermissionsResult to know which image to save.
     */
    private int mPosition;


    /**
     * Public no-argument constructor, which Android uses to recreate fragments.
     */
    public DiaryFragment() {

    }


    /*
     * -----------------------------------------  LIFECYCLE -----------------------------------------
     * */


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_diary, container, false);

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        /* Defines the controllers */
        mMainController = MainController.getInstance();
        // Both controllers are singletons, so the selected user, event, place and posts are shared
        // with the other screens.
        mPlacesController = PlacesController.getInstance();

        /* Gets some usual data to retrieve controllers, token, etc... */
        Utilisateur mUtilisateur = mMainController.getSelectedUser();
        // Both flags are reset on every view creation, so a reused instance does not keep the
        // previous selection.
        mToken = mMainController.getToken(getActivity());
        mPrivateEventSelected = false;
        mPlaceSelected = false;

        // getActivity() is null when the fragment is not attached, in which case TAG keeps its
        // earlier value.
        if (getActivity() != null) {
            TAG = Utils.getTAG(getActivity());
        }

        /* Gets the selected private event or place depending on the user selection*/
        if (mPlacesController.getSelectedPrivateEvent() != null) {

            // mEventPassed is set only in this branch, so for a place it keeps its default or
            // earlier value.
            mPrivateEventSelected = true;
            EvenementPrive mEvenementPrive = mPlacesController.getSelectedPrivateEvent();
            mPostsList = mPlacesController.getSelectedPrivateEventPostsList();
            mEventPassed = mEvenementPrive.getTerminated();
            mItemId = mEvenementPrive.getIdEvenementPrive();
            getActivity().setTitle(mEvenementPrive.getTitre());
        }
        // Runs after the private event branch, so when both are selected the place's posts, id and
        // title replace the event's.
        if (mPlacesController.getSelectedPlace() != null) {

            mPlaceSelected = true;
            Lieu mLieu = mPlacesController.getSelectedPlace();
            mPostsList = mPlacesController.getSelectedPlacePostsList();
            mItemId = mLieu.getIdLieu();
            getActivity().setTitle(mLieu.getTitre());
        }

        LinearLayout mLinearLayoutWriteNewPost = view.findViewById(R.id.linearLayoutWriteNewPost);
        Button mButtonAddNewPost = view.findViewById(R.id.buttonAddNewPost);

        // Visibility is changed only for a private event: a terminated one hides both ways of
        // writing a post, an open one shows them; for a place the layout's own visibility applies.
        if (mPrivateEventSelected) {
            if (mEventPassed) {

                mLinearLayoutWriteNewPost.setVisibility(View.GONE);
                mButtonAddNewPost.setVisibility(View.GONE);
            } else {

                mLinearLayoutWriteNewPost.setVisibility(View.VISIBLE);
                mButtonAddNewPost.setVisibility(View.VISIBLE);
            }
        }
        // Starts the writer with WRITE_POST_REQUEST_CODE, so returning from it triggers
        // updateRequest in onActivityResult.
        mButtonAddNewPost.setOnClickListener((View v) -> {

            Intent intentToWritePost = new Intent(getActivity(), PostsActivity_WritePost.class);
            startActivityForResult(intentToWritePost, Constants.WRITE_POST_REQUEST_CODE);
        });

        /* Open the user profile activity on circle image view click */
        CircleImageView mAvatarImageViewUser = view.findViewById(R.id.circleImageViewUserAvatar);
        // Loads the avatar only when the user has one, by appending its reference to the media
        // path; otherwise the layout's image stays.
        if (mUtilisateur.getImageAvatar() != null) {

            Glide.with(this).load("https://www.app-media.example/medias/original/" +
                    mUtilisateur.getImageAvatar().getReference()).into(mAvatarImageViewUser);
        }
        // The profile screen opens only after the user details reply arrives, as
        // wsRequestForUserDetails starts it.
        mAvatarImageViewUser.setOnClickListener((View view1) -> {

            /* Gets the user details to post them to the next activity */
            wsRequestForUserDetails(getActivity(), mToken, mUtilisateur.getIdUtilisateur());
        });

        /* Opens the write post activity on click on the text view of the diary fragment */
        TextView mTextViewWriteNewPost = view.findViewById(R.id.textViewWriteNewPost);
        // Same action as the add-post button, with the same request code.
        mTextViewWriteNewPost.setOnClickListener((View view1) -> {

            Intent intentToWritePost = new Intent(getActivity(), PostsActivity_WritePost.class);
            startActivityForResult(intentToWritePost, Constants.WRITE_POST_REQUEST_CODE);
        });

        /* Allows the user to take a picture from the diary fragment directly */
        ImageView mCameraImageViewNewPost = view.findViewById(R.id.imageViewNewPostTakePhoto);
        // Records this fragment as the caller in MainController before starting the camera, and
        // reuses the write request code so returning reloads the posts.
        mCameraImageViewNewPost.setOnClickListener((View view1) -> {

            /* Sets the selected activity */
            mMainController.setActivitySelected(getActivity(), "DiaryFragment");

            Intent intentToOpenCamera = new Intent(getActivity(), CameraActivity.class);
            intentToOpenCamera.putExtra("position", 0);
            startActivityForResult(intentToOpenCamera, Constants.WRITE_POST_REQUEST_CODE);
        });

        mRecyclerViewPosts = view.findViewById(R.id.recyclerViewPosts);
        // The adapter receives mPostsList itself, so the in-place changes made elsewhere are what
        // it displays after each notify.
        mRecyclerViewAdapterPosts = new RecyclerViewAdapter_Posts(getActivity(), mPostsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewPosts.setLayoutManager(linearLayoutManager);
        mRecyclerViewPosts.setAdapter(mRecyclerViewAdapterPosts);
        // Pull-to-refresh: empties the list and tells the adapter before reloading, so stale posts
        // disappear while the request runs.
        mRecyclerViewPosts.setRefreshListener(() -> {

            mPostsList.clear();
            mRecyclerViewAdapterPosts.notifyDataSetChanged();
            // Older posts load again, though an empty answer turned them off.
            mRecyclerViewPosts.setOnMoreListener(mMoreListener);
            updateRequest();
        });

        /* SUPER RECYCLER VIEW MANAGEMENT */

        mListSize = mPostsList.size();
        // The number of cached posts at creation is the count passed here; setupMoreListener below
        // passes 1 for the same listener.
        mRecyclerViewPosts.setNumberBeforeMoreIsCalled(mListSize);
        // The three counts from the view are not used; paging is keyed only on the creation date
        // of the last post in the list.
        mMoreListener = (int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) -> {

            if (!mPostsList.isEmpty() && !mPlaceSelected) {
                // Asks for posts older than the last, and so oldest, item. Skipped on an empty
                // list because there is no date to page from, and for a place because the only
                // older-posts call takes a private event's id.
                wsRequestForNewerOrOlderPosts(getActivity(), mToken, mItemId, "older", mPostsList.get(mPostsList.size() - 1).getDateCreation());
            }
        };
        // Registers the paging listener once here; an empty reply removes it and the refresh
        // listener registers it again.
        mRecyclerViewPosts.setupMoreListener(mMoreListener, 1);

        // Tapping a post itself does nothing.
        mRecyclerViewAdapterPosts.setItemSelectedListener(post -> {
        });
        // Stores the tapped post in the shared controller before starting the zoom screen, so the
        // selection is set when that screen starts.
        mRecyclerViewAdapterPosts.setItemPostImageSelectedListener(position -> {

            mPlacesController.setSelectedPost(mPostsList.get(position));
            startActivity(new Intent(getActivity(), PostsActivity_ZoomPost.class));
        });
        // Sends a like for the tapped post; the reply reloads the whole list instead of changing
        // the one post.
        mRecyclerViewAdapterPosts.setItemLikePostSelectedListener(postIndex -> {

            Log.d(TAG, "Id Post : " + mPostsList.get(postIndex).getIdPost());
            wsRequestForPostLike(getActivity(), mToken, mPostsList.get(postIndex).getIdPost());
        });
        // Opens the options dialog, which offers delete only to the post's author and download
        // only when the post has an image.
        mRecyclerViewAdapterPosts.setItemOptionsPostSelectedListener(postIndex -> {

            getAlertDialogPostOptions(getActivity(), postIndex);
        });
        // Opens the profile of the post's author, going through the same user details request as
        // the avatar.
        mRecyclerViewAdapterPosts.setItemProfilePostSelectedListener(postIndex -> {

            wsRequestForUserDetails(getActivity(), mToken, mPostsList.get(postIndex).getUtilisateur().getIdUtilisateur());
        });

        FloatingActionButton mFloatingActionUpgradeButton = view.findViewById(R.id.floatingActionButton);
        // The list is sorted newest first, so position 0 is the newest post.
        mFloatingActionUpgradeButton.setOnClickListener(v -> mRecyclerViewPosts.getRecyclerView().smoothScrollToPosition(0));

        return view;
    }

    /**
     * Shows the add-post item under the same rules as the buttons in onCreateView: hidden for a
     * terminated private event, shown for an open one or a place.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_posts_activity_diary, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem menuItemAddPost = menu.findItem(R.id.menu_posts_activity_add_post);
        if (mPrivateEventSelected) {
            if (mEventPassed) {

                menuItemAddPost.setVisible(false);
            } else {

                menuItemAddPost.setVisible(true);
                // An item with an action view does not call onOptionsItemSelected on its own, so
                // its click is forwarded by hand.
                menuItemAddPost.getActionView().setOnClickListener(view1 -> onOptionsItemSelected(menuItemAddPost));
            }
        }
        if (mPlaceSelected) {

            menuItemAddPost.setVisible(true);
            menuItemAddPost.getActionView().setOnClickListener(view1 -> onOptionsItemSelected(menuItemAddPost));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The host activity must be PostsActivity_Main, since it is cast to that type to close its
        // drawer before the writer opens.
        if (item.getItemId() == R.id.menu_posts_activity_add_post && getActivity() != null) {

            /* Close the drawer if it is open */
            if (((PostsActivity_Main) getActivity()).checkIfDrawerIsOpen()) {
                ((PostsActivity_Main) getActivity()).closeDrawerIfOpen();
            }

            Intent intentToWritePost = new Intent(getActivity(), PostsActivity_WritePost.class);
            startActivityForResult(intentToWritePost, Constants.WRITE_POST_REQUEST_CODE);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for any result code, including a cancelled write, since only the request code is
        // checked; the camera shares this code.
        if (requestCode == Constants.WRITE_POST_REQUEST_CODE) {

            updateRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case Constants.WRITE_EXTERNAL_STORAGE_REQUEST:

                // Checks that an answer exists before reading grantResults[0]; on grant it saves
                // the image of the post stored in mPosition.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    /* Permission is granted */
                    downloadImage(getActivity(), mPosition);
                } else {

                    Toast.makeText(getActivity(), R.string.stockage_permission, Toast.LENGTH_SHORT).show();
                }

                // The options dialog stays open while permission is asked and is closed here
                // whether or not it was granted.
                mAlertDialog.dismiss();

                break;

            default:
                break;
        }
    }


    /*
     * ----------------------------------------  UPDATE METHODS ---------------------------------------
     * */


    /* Updates the diary fragment request */
    private void updateRequest() {

        // Chooses the request from the selection flags; with neither set nothing is sent, and with
        // both set both requests run with the same mItemId.
        if (mPrivateEventSelected) {


            wsRequestForPrivateEventPosts(getActivity(), mToken, mItemId);

        }
        if (mPlaceSelected) {

            wsRequestForPlacePosts(getActivity(), mToken, mItemId);
        }
    }

    /* Updates the posts list with the data retrieved from the server */
    private void updatePostsList(List<Post> mPosts) {

        // A null argument leaves the list empty; mListSize is updated only when posts were given.
        mPostsList.clear();

        if (mPosts != null) {
            mPostsList.addAll(mPosts);
            mListSize = mPostsList.size();
        }

        mRecyclerViewAdapterPosts.notifyDataSetChanged();
    }


    /*
     * ---------------------------------------  SOME METHODS  -----------------------------------------
     * */


    /* Display a confirmation alert dialog when the user try to delete a post */
    private void getAlertDialogDeletePostConfirmation(Context context, int postIndex) {

        // The dialog is held in a local variable of the same name as the field, so the options
        // dialog stored in the field is not replaced.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

        View mView = getLayoutInflater().inflate(R.layout.item_alert_dialog_posts_activity_delete_post_confirmation, null);
        mBuilder.setView(mView);

        // Shown before the transparent background is set; getWindow() is checked because it can be
        // null.
        final AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        if (mAlertDialog.getWindow() != null) {

            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

        ImageView mImageView = mView.findViewById(R.id.imageViewQuitAlertDialog);
        mImageView.setOnClickListener(view -> mAlertDialog.dismiss());

        Button mButtonYes = mView.findViewById(R.id.buttonYes);
        // Keeps the post object, not the index, so the reply removes that post even if the list
        // has been reordered meanwhile.
        mButtonYes.setOnClickListener(view -> {

            mDeletedPost = mPostsList.get(postIndex);
            wsRequestForPostDeletion(getActivity(), mToken, mPostsList.get(postIndex).getIdPost());
            mAlertDialog.dismiss();
        });

        Button mButtonNo = mView.findViewById(R.id.buttonNo);
        mButtonNo.setOnClickListener(view -> mAlertDialog.dismiss());
    }

    /* Displays the alert dialog which allows the user to download or delete a post on his events, etc */
    private void getAlertDialogPostOptions(Context context, int postIndex) {

        // Saved so the permission callback, which receives no index, can save the same post's
        // image.
        mPosition = postIndex;

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);

        final View mView = View.inflate(context, R.layout.item_alert_dialog_posts_activity_post_options, null);
        mBuilder.setView(mView);
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();

        if (mAlertDialog.getWindow() != null) {
            /* Defines the transparent background for the view */
            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

        TextView mTextViewDownloadPost = mView.findViewById(R.id.textViewDownloadPost);
        TextView mTextViewDeletePost = mView.findViewById(R.id.textViewDeletePost);
        ImageView mImageViewDeletePost = mView.findViewById(R.id.imageViewDeletePost);
        ImageView mImageViewDownloadPost = mView.findViewById(R.id.imageViewDownloadPost);
        View mViewSeparator = mView.findViewById(R.id.view1);

        // Ids are compared with equals, so boxed ids match by value; only the author of the post
        // gets the delete option.
        if (mPostsList.get(postIndex).getUtilisateur().getIdUtilisateur().equals(mMainController.getSelectedUser().getIdUtilisateur())) {

            mTextViewDeletePost.setVisibility(View.VISIBLE);
            mImageViewDeletePost.setVisibility(View.VISIBLE);
            mViewSeparator.setVisibility(View.VISIBLE);

            mTextViewDeletePost.setOnClickListener(view -> {

                /* Displays a confirmation dialog for post deletion */
                getAlertDialogDeletePostConfirmation(getActivity(), postIndex);

                // The confirmation dialog is opened first, then the options dialog is closed.
                mAlertDialog.dismiss();
            });

            // Download is offered only when the post has an image, which downloadImage needs.
            if (mPostsList.get(postIndex).getImage() != null) {

                mTextViewDownloadPost.setVisibility(View.VISIBLE);
                mImageViewDownloadPost.setVisibility(View.VISIBLE);
                mViewSeparator.setVisibility(View.VISIBLE);

                mTextViewDownloadPost.setOnClickListener(view -> {

                    /* Check if permission is granted to download the picture in the phone memory */
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        /* Permission is not granted */
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST);
                    } else {
                        /* Permission has already been granted */
                        downloadImage(context, mPosition);
                        // When permission is missing, the dialog stays open and
                        // onRequestPermissionsResult downloads and closes it instead.
                        mAlertDialog.dismiss();
                    }

                });
            } else {

                mTextViewDownloadPost.setVisibility(View.GONE);
                mImageViewDownloadPost.setVisibility(View.GONE);
                // With no image the separator shown above is hidden again, leaving delete alone in
                // the dialog.
                mViewSeparator.setVisibility(View.GONE);
            }

        } else {

            mTextViewDeletePost.setVisibility(View.GONE);
            mImageViewDeletePost.setVisibility(View.GONE);
            mViewSeparator.setVisibility(View.GONE);

            // A post by another user can only be downloaded, and only if it has an image.
            if (mPostsList.get(postIndex).getImage() != null) {

                mTextViewDownloadPost.setVisibility(View.VISIBLE);
                mImageViewDownloadPost.setVisibility(View.VISIBLE);

                mTextViewDownloadPost.setOnClickListener(view -> {

                    /* Check if permission is granted to download the picture in the phone memory */
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        /* Permission is not granted */
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST);
                    } else {
                        /* Permission has already been granted */
                        downloadImage(context, mPosition);
                        mAlertDialog.dismiss();
                    }
                });
            } else {

                mTextViewDownloadPost.setVisibility(View.GONE);
                mImageViewDownloadPost.setVisibility(View.GONE);
            }
        }
    }

    /* Downloads an image in the phone memory */
    private static void downloadImage(Context context, int postIndex) {

        // Taken now, as the list may be reloaded while the image downloads.
        final Post post = mPostsList.get(postIndex);

        // Fetches the bitmap of the post at postIndex on a background thread and saves it to the
        // device gallery on the main thread, with a toast either way. The lint warning about an
        // inner AsyncTask is silenced; the task keeps the context until it ends.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // Cleared first, so a failed download leaves no earlier image behind.
                mBitmap = null;
                try {
                    /* Retrieves the current image from the url */
                    if (post.getImage() != null) {

                        // get() blocks until Glide has a bitmap sized to 500 by 500 pixels, which
                        // is allowed here because doInBackground runs off the main thread.
                        mBitmap = Glide.with(context).asBitmap()
                                .load("https://www.app-media.example/medias/original/" + post.getImage().getReference())
                                .into(500, 500).get();
                    }

                } catch (ExecutionException e) {
                    // Load failures are only logged, leaving mBitmap null so onPostExecute shows
                    // the error toast.
                    Log.e(TAG, e.getMessage());
                } catch (InterruptedException e) {
                    Log.e(TAG, e.getMessage());
                }

                return null;
            }

            // Runs on the main thread; the image's name is given as both the gallery title and the
            // description.
            @Override
            protected void onPostExecute(Void result) {

                // mBitmap is null when this download failed.
                if (mBitmap != null) {

                    /* Saves the image in the phone memory */
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmap, post.getImage().getName(), post.getImage().getName());
                    Toast.makeText(context, R.string.image_saved, Toast.LENGTH_SHORT).show();

                } else {

                    // Shown when there was no image or the load failed.
                    Toast.makeText(context, "Une erreur est survenue durant le téléchargement de l'image", Toast.LENGTH_SHORT).show();
                }
            }

        };
        asyncTask.execute();
    }


    /*
     * -----------------------------  WEBSERVICE CONTROLLER METHODS  ----------------------------------
     * */


    private void wsRequestForPrivateEventPosts(final Context context, String token, final int privateEventId) {

        /* Web service request to retrieve the private event posts from the server */
        WebServiceController.getInstance().sendPostRequestForPrivateEventPosts(context, token, privateEventId, response -> {

            // The reply body is read without a null check; a null post list leaves the current
            // list and listeners as they are.
            List<Post> posts = response.body().getPosts();

            if (posts != null) {

                // Sorts newest first: the comparator returns 1 when post1 is older, so dates 100,
                // 300, 200 become 300, 200, 100; equal dates keep their reply order because
                // Collections.sort is stable.
                Collections.sort(posts, (post1, post2) -> {
                    if (post1.getDateCreation() < post2.getDateCreation())
                        return 1;
                    if (post1.getDateCreation() == post2.getDateCreation())
                        return 0;
                    return -1;
                });

                // A non-empty reply replaces the whole list with a copy of the sorted posts.
                if (!posts.isEmpty()) {

                    mPostsList.clear();
                    List<Post> mTempList = new ArrayList<>(posts);
                    updatePostsList(mTempList);

                } else {

                    // An empty reply turns paging off and hides its progress view, then empties
                    // the list; the refresh listener registers paging again.
                    mRecyclerViewPosts.removeMoreListener();
                    mRecyclerViewPosts.hideMoreProgress();
                    updatePostsList(posts);
                }
            }
        });
    }

    /**
     * Same flow as wsRequestForPrivateEventPosts, calling the place posts request with the place
     * id.
     */
    private void wsRequestForPlacePosts(final Context context, String token, final int placeId) {

        /* Web service request to retrieve the place posts from the server */
        WebServiceController.getInstance().sendPostRequestForPlacePosts(context, token, placeId, response -> {

            // The reply body is read without a null check; a null post list leaves the current
            // list unchanged.
            List<Post> posts = response.body().getPosts();

            if (posts != null) {

                Collections.sort(posts, (post1, post2) -> {
                    if (post1.getDateCreation() < post2.getDateCreation())
                        return 1;
                    if (post1.getDateCreation() == post2.getDateCreation())
                        return 0;
                    return -1;
                });

                // A non-empty reply replaces the list with a copy of the sorted posts.
                if (!posts.isEmpty()) {

                    mPostsList.clear();
                    List<Post> mTempList = new ArrayList<>(posts);
                    updatePostsList(mTempList);

                } else {

                    // An empty reply turns paging off and empties the list, as for a private
                    // event.
                    mRecyclerViewPosts.removeMoreListener();
                    mRecyclerViewPosts.hideMoreProgress();
                    updatePostsList(posts);
                }
            }
        });
    }

    /**
     * Sends a like to the event or place request matching the flags; each reply triggers a full
     * reload of the list.
     */
    private void wsRequestForPostLike(Context context, String token, final int postId) {

        if (mPrivateEventSelected) {

            // The like reply's content is not read; only its arrival triggers the reload.
            WebServiceController.getInstance().sendPostRequestToLikePrivateEventPost(context, token, postId, response -> {

                // updateRequest only sends the request, so the notify below redraws the current
                // list until the reload reply replaces it.
                updateRequest();
                mRecyclerViewAdapterPosts.notifyDataSetChanged();
            });
        }

        if (mPlaceSelected) {

            /* Web service request to like a place post */
            WebServiceController.getInstance().sendPostRequestToLikePlacePost(context, token, postId, response -> {

                updateRequest();
                mRecyclerViewAdapterPosts.notifyDataSetChanged();
            });
        }
    }

    /**
     * Sends the deletion for the current selection; on reply the post is removed locally, the list
     * is redrawn, and a reload brings the server's list.
     */
    private void wsRequestForPostDeletion(Context context, String token, int postId) {

        if (mPrivateEventSelected) {

            /* Web service request to delete a private event post */
            WebServiceController.getInstance().sendPostRequestToDeletePrivateEventPost(context, token, postId, response -> {

                // Removes by the post stored in mDeletedPost when the user confirmed, not by
                // index.
                mPostsList.remove(mDeletedPost);
                updateRequest();
                mRecyclerViewAdapterPosts.notifyDataSetChanged();
            });
        }
        if (mPlaceSelected) {

            /* Web service request to delete a place post */
            WebServiceController.getInstance().sendPostRequestToDeletePlacePost(context, token, postId, response -> {

                mPostsList.remove(mDeletedPost);
                updateRequest();
                mRecyclerViewAdapterPosts.notifyDataSetChanged();
            });
        }
    }

    /**
     * Fetches the user's details, stores them in MainController as the selected profile user, then
     * opens ProfileActivity.
     */
    private void wsRequestForUserDetails(final Context context, String token, final int userId) {

        /* Web service request to retrieve the user details from server */
        WebServiceController.getInstance().sendPostRequestForUserDetails(context, token, userId, response -> {

            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }

            // The profile user is stored before ProfileActivity starts, so it is set when that
            // screen starts.
            Utilisateur utilisateur = response.body().getUtilisateur();
            mMainController.setSelectedProfileUser(utilisateur);
            /*
             * After retrieving the user details, we switch to the profile activity
             * to display the user profile with his personal informations, events, etc...
             */
            Intent intentToProfile = new Intent(getActivity(), ProfileActivity.class);
            startActivity(intentToProfile);
        });
    }

    /**
     * Pages posts of a private event before or after date, as given by direction; the more
     * listener calls it with "older" and the last post's creation date.
     */
    private void wsRequestForNewerOrOlderPosts(Context context, String token, int privateEventId, final String direction, final long date) {

        /* Web service request to retrieve newer or older posts from server */
        WebServiceController.getInstance().sendPostRequestForPrivateEventNewerOrOlderPosts(context, token, privateEventId, direction, date, response -> {

            // Read right away from the reply but applied only after the two-second delay below.
            final List<Post> mPosts = response.body().getPosts();
            // Ids the server reports as deleted; they only stop a returned post from being
            // appended, and posts already in the list stay.
            final List<Integer> mDeletedPostsId = response.body().getDeletedPosts();

            // Delays the list update by two seconds
            new Handler().postDelayed(() -> {

                // The Handler is built on the thread running this callback; a null post list
                // leaves the list and the progress view unchanged.
                if (mPosts != null) {

                    // Sorted newest first with the same comparator as the full reloads, so count
                    // walks both lists in the same order.
                    if (!mPosts.isEmpty()) {

                        /* Classes the posts by date of creation in the posts list */
                        Collections.sort(mPosts, (post1, post2) -> {
                            if (post1.getDateCreation() < post2.getDateCreation())
                                return 1;
                            if (post1.getDateCreation() == post2.getDateCreation())
                                return 0;
                            return -1;
                        });

                        // Walks the newest-first response and the current list with the same
                        // counter. A post is appended when the list has no post at its position or
                        // a different one, and its id is not in the server's deleted list.
                        for (int count = 0; count < mPosts.size(); count++) {

                            // The list and the reply are compared index by index. Example: a list
                            // of P5, P4, P3 and a reply of P2, P1 give P5 against P2 and P4
                            // against P1, both differ, so P2 and P1 are appended. A returned post
                            // that equals the one at the same index is skipped.
                            if ((count >= mPostsList.size() || !mPostsList.get(count).equals(mPosts.get(count)))
                                    && !mDeletedPostsId.contains(mPosts.get(count).getIdPost())) {

                                // Appended at the end; the sort below puts it in date order.
                                mPostsList.add(mPosts.get(count));
                            }
                        }

                        // Restores newest-first order after the appends, so the last item is again
                        // the oldest and the next page starts from its date.
                        Collections.sort(mPostsList, (post1, post2) -> {
                            if (post1.getDateCreation() < post2.getDateCreation())
                                return 1;
                            if (post1.getDateCreation() == post2.getDateCreation())
                                return 0;
                            return -1;
                        });

                        // mListSize tracks the new count and the progress view is hidden after the
                        // redraw.
                        mListSize = mPostsList.size();
                        mRecyclerViewAdapterPosts.notifyDataSetChanged();
                        mRecyclerViewPosts.hideMoreProgress();
                    } else {

                        /*
                         * If there is no other post in the server after the last one put on phone :
                         * -> Removes the loading more listener from the super recycler view
                         * -> Hides the loading layout
                         * -> Stops the refreshing
                         * */
                        mRecyclerViewPosts.removeMoreListener();
                        mRecyclerViewPosts.hideMoreProgress();
                        // Also stops the refresh spinner when paging finds nothing older.
                        mRecyclerViewPosts.setRefreshing(false);
                    }
                }
            }, 2000);
        });
    }
}
