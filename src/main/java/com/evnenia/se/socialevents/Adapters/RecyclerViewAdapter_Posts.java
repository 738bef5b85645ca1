/*
 * Binds a list of posts into feed rows that show the author's avatar and name, a relative time,
 * the like count, an image or a video or neither, and optional text. onCreateViewHolder inflates a
 * row whose ViewHolder caches its views, and onBindViewHolder fills that row from mPostsList and
 * from the signed-in user held by MainController. Every media view is reset on each bind because
 * rows are recycled. Apart from the like icon's colour, taps are passed to listeners set through
 * the setters, each checked for null at tap time, so a listener may be set after binding. Each row
 * keeps two pieces of its own state: its like flag and the timer that stops a playing video.
 */
package com.evnenia.se.socialevents.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Models.Post;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.ProxyFactory;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecyclerViewAdapter_Posts extends RecyclerView.Adapter<RecyclerViewAdapter_Posts.ViewHolder> {

    private Context             mContext;
    private List<Post>          mPostsList;

    /**
     * Each listener stays null until its setter is called; while null, the matching tap does
     * nothing beyond what the row itself changes.
     */
    private ItemSelected                    mItemSelectedListener = null;
    private ItemPostImageSelected           mItemPostImageSelectedListener = null;
    private ItemLikePostSelected            mItemLikePostSelectedListener = null;
    private ItemCommentPostSelected         mItemCommentPostSelectedListener = null;
    private ItemSharePostSelected           mItemSharePostSelectedListener = null;
    private ItemOptionsPostSelected         mItemOptionsPostSelectedListener = null;
    private ItemProfilePostSelected         mItemProfilePostSelectedListener = null;

    public RecyclerViewAdapter_Posts(Context context, List<Post> postsList)
    {
        this.mContext = context;
        // The list is stored by reference, so changes the caller makes to it show up here once the
        // caller notifies the adapter.
        this.mPostsList = postsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent ,int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_posts, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewAdapter_Posts.ViewHolder holder, final int position)
    {
        // position is captured by the click listeners below, so each listener reports the position
        // the row had when it was last bound.
        final Post selectedPost = this.mPostsList.get(position);
        // The signed-in user is read here only to decide whether that user has already liked this
        // post.
        Utilisateur selectedUser = MainController.getInstance().getSelectedUser();

        // Affichage de l'utilisateur du post
        Glide.with(this.mContext)
                .load("https://www.media-host.example/medias/original/" + selectedPost.getUtilisateur().getImageAvatar().getReference())
                .into(holder.mCircleImageViewPostUserAvatar);
        holder.mTextViewPostUserName.setText( selectedPost.getUtilisateur().getUserSelectedName());

        // Affichage de la date du post
        holder.mTextViewPostDate.setText(Utils.getTimeAgo(selectedPost.getDateCreation(), System.currentTimeMillis() / 1000L));

        // Affichage de le nombre de like
        holder.mTextViewLikeNumber.setText(String.valueOf(selectedPost.getLikes().size()));

        // Affichage de l'image du post
        holder.mImageViewPostMedia.setVisibility(View.GONE);
        // All media views are hidden first because a recycled row may still show the previous
        // post's image, video, play button or text; the branches below turn on only what this post
        // has.
        holder.mRelativeLayoutPostMedia.setVisibility(View.GONE);
        holder.mCircleImageViewPlayVideoPost.setVisibility(View.GONE);
        holder.mTextViewPostMedia.setVisibility(View.GONE);
        // The timer that the play button of the holder's earlier video started is cancelled too.
        if(holder.mTimer != null) {
            // Without this cancel, a timer left from the post this row showed before could fire
            // later and pause this row's video and bring back its play button.
            holder.mTimer.cancel();
        }
        // An image is shown only when there is no video, so a post with both shows just the video.
        // Example: video null and image set takes this branch; video set goes to the branch below
        // whatever the image is.
        if(selectedPost.getVideo() == null && selectedPost.getImage() != null) {
            holder.mImageViewPostMedia.setVisibility(View.VISIBLE);
            // The same placeholder drawable covers both loading and a failed load, and
            // DiskCacheStrategy.ALL keeps the fetched data and the decoded result on disk so
            // rebinding the same post need not download it again.
            Glide.with(this.mContext)
                    .load("https://www.media-host.example/medias/original/" + selectedPost.getImage().getReference())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.se_logo_placeholder_video)
                            .error(R.drawable.se_logo_placeholder_video)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mImageViewPostMedia);
            holder.mImageViewPostMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemPostImageSelectedListener != null) {
                        // The image tap reports the bound position, not the Post itself.
                        mItemPostImageSelectedListener.onItemPostImageSelected(position);
                    }
                }
            });
        }
        // Affichage de la vidéo du post
        if(selectedPost.getVideo() != null) {
            // The container and its placeholder frame show while the video is being prepared; the
            // play button stays hidden until preparation ends.
            holder.mRelativeLayoutPostMedia.setVisibility(View.VISIBLE);
            holder.mFrameLayoutPlaceholder.setVisibility(View.VISIBLE);
            // The remote media URL is handed to the proxy from ProxyFactory, and the VideoView
            // plays the URL the proxy returns instead of the remote one.
            String proxyUrl = ProxyFactory.getProxy(mContext).getProxyUrl("https://www.media-host.example/medias/original/" + selectedPost.getVideo().getReference());
            // Load video from remote url
            holder.mVideoViewPostMedia.setVideoPath(proxyUrl);
            holder.mVideoViewPostMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayerPost) {
                    // Once the player is ready the placeholder is removed, the view seeks 100 ms
                    // in so a frame shows instead of a blank view, and only then the play button
                    // appears.
                    holder.mFrameLayoutPlaceholder.setVisibility(View.GONE);
                    holder.mVideoViewPostMedia.seekTo(100);
                    holder.mCircleImageViewPlayVideoPost.setVisibility(View.VISIBLE);
                    // The play listener is set inside onPrepared so the captured MediaPlayer is
                    // the prepared one; it can't be tapped earlier because the button is hidden
                    // until this point.
                    holder.mCircleImageViewPlayVideoPost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.mCircleImageViewPlayVideoPost.setVisibility(View.GONE);
                            holder.mVideoViewPostMedia.start();
                            // Looping is turned on after start, so the clip repeats until the
                            // timer below pauses it.
                            mediaPlayerPost.setLooping(true);

                            // On arrête la vidéo après quatre fois sa durée (the timer of an
                            // earlier tap is cancelled, so one timer at most runs per row)
                            if(holder.mTimer != null) {
                                holder.mTimer.cancel();
                            }
                            holder.mTimer = new Timer();
                            // The delay is four times the clip length in milliseconds: a 5000 ms
                            // clip is paused after 20000 ms, about four loops. getDuration is read
                            // at tap time, after preparation, so it holds the clip length.
                            holder.mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's own thread, so the play button
                                    // is shown through runOnUiThread; this requires mContext to be
                                    // an Activity, or the cast throws ClassCastException.
                                    holder.mVideoViewPostMedia.pause();
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.mCircleImageViewPlayVideoPost.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }, holder.mVideoViewPostMedia.getDuration() * 4);
                        }
                    });
                }
            });
            // On a playback error the video is paused and the placeholder returns; returning true
            // marks the error as handled by this listener.
            holder.mVideoViewPostMedia.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayerPost, int what, int extra) {
                    holder.mVideoViewPostMedia.pause();
                    holder.mFrameLayoutPlaceholder.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }

        // Affichage du texte du post
        if(selectedPost.getTexte() != null) {
            // The text view was hidden above, so only posts with text show it.
            holder.mTextViewPostMedia.setVisibility(View.VISIBLE);
            holder.mTextViewPostMedia.setText(selectedPost.getTexte());
        }

        // Click sur le Post et on renvoie les infos du Post selectionné
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemSelectedListener != null) {
                    // The whole row reports the Post object itself, unlike the other taps, which
                    // report the position.
                    mItemSelectedListener.onItemSelected(selectedPost);
                }
            }
        });

        // Click sur le Like du Post
        holder.mImageViewLikePost.setColorFilter(this.mContext.getResources().getColor(R.color.colorLightGrey), PorterDuff.Mode.SRC_ATOP);
        // The like state is rebuilt from the data on every bind so a recycled row does not keep
        // the previous post's flag; the icon starts grey and turns primary only if a match is
        // found.
        holder.mPostLiked = false;
        // Each like is compared by user id with the signed-in user and likes with no user are
        // skipped. Example: likes by users 3 and 7 while the signed-in id is 7 set mPostLiked true
        // and colour the icon primary.
        for(int i=0; i<selectedPost.getLikes().size(); i++) {
            if(selectedPost.getLikes().get(i).getUtilisateur() != null) {
                // selectedUser must be non-null here whenever the post has a like that carries a
                // user.
                if(selectedUser.getIdUtilisateur().equals(selectedPost.getLikes().get(i).getUtilisateur().getIdUtilisateur())) {
                    holder.mPostLiked = true;
                    holder.mImageViewLikePost.setColorFilter(this.mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        // On a tap, the row's like state is toggled and the icon coloured from it, and then the
        // listener is given the position.
        holder.mLinearLayoutLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mPostLiked = !holder.mPostLiked;
                if(holder.mPostLiked) {
                    holder.mImageViewLikePost.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.mImageViewLikePost.setColorFilter(mContext.getResources().getColor(R.color.colorLightGrey), PorterDuff.Mode.SRC_ATOP);
                }
                // The tap changes only the icon and the row's flag; this adapter leaves the like
                // count text and the post's like list as they are.
                if (mItemLikePostSelectedListener != null) {
                    mItemLikePostSelectedListener.onItemLikePostSelected(position);
                }
            }
        });

        // Click sur Options du Post, hors Vidéo uniquement !
        if(selectedPost.getVideo() != null) {
            // Options are hidden for video posts and shown for all others, and both cases are set
            // because rows are recycled.
            holder.mLinearLayoutPostOptions.setVisibility(View.GONE);
        } else {
            holder.mLinearLayoutPostOptions.setVisibility(View.VISIBLE);
        }
        holder.mLinearLayoutPostOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if(mItemOptionsPostSelectedListener != null) {
                    mItemOptionsPostSelectedListener.onItemOptionsPostSelected((position));
                }
            }
        });

        // Affichage du profil d'un user au clic sur son avatar
        holder.mCircleImageViewPostUserAvatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if(mItemProfilePostSelectedListener != null) {
                    // The avatar tap reports the bound position rather than the author object.
                    mItemProfilePostSelectedListener.onItemProfilePostSelected((position));
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // The count follows the stored list, so it changes with whatever the caller puts in it.
        return this.mPostsList.size();
    }


    //////////////////////////////////////////////////////
    ///////////// Holders
    //////////////////////////////////////////////////////

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private CircleImageView                 mCircleImageViewPostUserAvatar;
        private CircleImageView                 mCircleImageViewPlayVideoPost;
        private TextView                        mTextViewPostUserName;
        private TextView                        mTextViewPostDate;
        private TextView                        mTextViewLikeNumber;
        private ImageView                       mImageViewPostMedia;
        private ImageView                       mImageViewLikePost;
        private FrameLayout                     mFrameLayoutPlaceholder;
        private VideoView                       mVideoViewPostMedia;
        private RelativeLayout                  mRelativeLayoutPostMedia;
        private TextView                        mTextViewPostMedia;
        private LinearLayout                    mLinearLayoutLikePost;
        private LinearLayout                    mLinearLayoutCommentPost;
        private TextView                        mTextViewCommentNumber;
        private LinearLayout                    mLinearLayoutSharePost;
        private LinearLayout                    mLinearLayoutPostOptions;
        /**
         * Like flag of the post bound to this row, set on bind from the post's likes and flipped
         * on each like tap.
         */
        private boolean                         mPostLiked;
        /**
         * Timer from the last play tap on this row; null until the first tap, and cancelled on
         * each rebind and each new tap.
         */
        private Timer                           mTimer;

        public ViewHolder(View itemView)
        {
            super(itemView);

            // Views are looked up once per row here so that each bind reuses them instead of
            // searching the view tree again.
            mCircleImageViewPostUserAvatar = (CircleImageView) itemView.findViewById(R.id.circleImageViewPostUserAvatar);
            mCircleImageViewPlayVideoPost = (CircleImageView) itemView.findViewById(R.id.circleImageViewPlayVideoPost);
            mTextViewPostUserName = (TextView) itemView.findViewById(R.id.textViewPostUserName);
            mTextViewPostDate = (TextView) itemView.findViewById(R.id.textViewPostDate);
            mTextViewLikeNumber = (TextView) itemView.findViewById(R.id.textViewLikeNumber);
            mImageViewPostMedia = (ImageView) itemView.findViewById(R.id.imageViewPostMedia);
            mImageViewLikePost = (ImageView) itemView.findViewById(R.id.imageViewLikePost);
            mFrameLayoutPlaceholder = (FrameLayout) itemView.findViewById(R.id.frameLayoutPlaceholder);
            mVideoViewPostMedia = (VideoView) itemView.findViewById(R.id.videoViewPostMedia);
            mRelativeLayoutPostMedia = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutPostMedia);
            mTextViewPostMedia = (TextView) itemView.findViewById(R.id.textViewPostMedia);
            mLinearLayoutLikePost = (LinearLayout) itemView.findViewById(R.id.linearLayoutLikePost);

            mLinearLayoutPostOptions = (LinearLayout) itemView.findViewById(R.id.linearLayoutPostOptions);
        }
    }


    //////////////////////////////////////////////////////
    ///////////// Listener
    //////////////////////////////////////////////////////

    public interface ItemSelected {
        /**
         * Unlike the other callbacks, this one receives the Post rather than a position.
         */
        void onItemSelected(Post post);
    }
    public void setItemSelectedListener(ItemSelected listener) {
        this.mItemSelectedListener = listener;
    }

    public interface ItemPostImageSelected {
        void onItemPostImageSelected(int position);
    }
    public void setItemPostImageSelectedListener(ItemPostImageSelected listener) {
        this.mItemPostImageSelectedListener = listener;
    }

    public interface ItemLikePostSelected {
        /**
         * Receives the position after the row's like icon has already been toggled.
         */
        void onItemLikePostSelected(int position);
    }
    public void setItemLikePostSelectedListener(ItemLikePostSelected listener) {
        this.mItemLikePostSelectedListener = listener;
    }

    public interface ItemCommentPostSelected {
        void onItemCommentPostSelected(int position);
    }
    public void setItemCommentPostSelectedListener(ItemCommentPostSelected listener) {
        this.mItemCommentPostSelectedListener = listener;
    }

    public interface ItemSharePostSelected {
        void onItemSharePostSelected(int position);
    }
    public void setItemSharePostSelectedListener(ItemSharePostSelected listener) {
        this.mItemSharePostSelectedListener = listener;
    }

    public interface ItemOptionsPostSelected {
        void onItemOptionsPostSelected(int position);
    }
    public void setItemOptionsPostSelectedListener(ItemOptionsPostSelected listener) {
        this.mItemOptionsPostSelectedListener = listener;
    }

    public interface ItemProfilePostSelected {
        void onItemProfilePostSelected(int position);
    }
    public void setItemProfilePostSelectedListener(ItemProfilePostSelected listener) {
        this.mItemProfilePostSelectedListener = listener;
    }

}
