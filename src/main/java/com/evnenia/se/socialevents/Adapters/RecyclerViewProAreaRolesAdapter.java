/*
 * Adapts a list of Role objects into rows that show the Lieu's avatar, title and role name, with
 * an optional details block. The flag given to the constructor picks one of two bindings. In
 * pending mode the details block is hidden and a click goes to ItemPendingSelected. Otherwise the
 * Lieu's follower, connected and post counts are shown, each with two donut percentages, and a
 * click goes to ItemSelected. Both listeners are optional and may be set at any time, since they
 * are read when the click happens.
 */
package com.evnenia.se.socialevents.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.R;
import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewProAreaRolesAdapter extends RecyclerView.Adapter<RecyclerViewProAreaRolesAdapter.ViewHolder> {

    private Context mContext;
    private List<Role> mRolesList;
    /**
     * Fixed at construction and read on every bind, so all rows of one adapter are either pending
     * or not.
     */
    private boolean mIsPending;

    /**
     * Stays null until a setter is called; while null, clicks on non-pending rows do nothing.
     */
    private ItemSelected mItemSelectedListener = null;
    public interface ItemSelected {
        void onItemSelected(Role selectedRole);
    }
    public void setItemSelectedListener(ItemSelected mListener) {
        this.mItemSelectedListener = mListener;
    }

    /**
     * Used only by rows bound in pending mode; null means those clicks are ignored.
     */
    private ItemPendingSelected mItemPendingSelectedListener = null;
    public interface ItemPendingSelected {
        void onItemPendingSelected(Role selectedRole);
    }
    public void setItemPendingSelectedListener(ItemPendingSelected mListener) {
        this.mItemPendingSelectedListener = mListener;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it are seen by
     * getItemCount and onBindViewHolder.
     */
    public RecyclerViewProAreaRolesAdapter(Context context, List<Role> rolesList, boolean isPending) {
        this.mContext = context;
        this.mRolesList = rolesList;
        this.mIsPending = isPending;
    }


    @Override
    public int getItemCount() {
        // One row per role; the count is read from the stored list on every call.
        return mRolesList.size();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false so the row gets layout params from the parent while RecyclerView
        // adds the view itself.
        View view = inflater.inflate(R.layout.item_recycler_view_pro_area_roles, viewGroup, false);

        return new ViewHolder(view);
    }


    /**
     * Looks up every child view once when a row is created, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayoutRolePlaceDetails;
        private ImageView mImageViewRolePlaceDetails;
        private CircleImageView mCircleImageViewRolePlaceAvatar;
        private TextView mTextViewRolePlaceName;
        private TextView mTextViewRoleStatus;
        private TextView mTextViewRolePlaceFollowers;
        private DonutProgress mDonutProgressBarFollowersMen;
        private DonutProgress mDonutProgressBarFollowersWomen;
        private TextView mTextViewRolePlaceConnected;
        private DonutProgress mDonutProgressBarConnectedMen;
        private DonutProgress mDonutProgressBarConnectedWomen;
        private TextView mTextViewRolePlacePosts;
        private DonutProgress mDonutProgressBarPostsMen;
        private DonutProgress mDonutProgressBarPostsWomen;


        public ViewHolder(View itemView) {
            super(itemView);

            mLinearLayoutRolePlaceDetails = itemView.findViewById(R.id.linearLayoutRolePlaceDetails);
            mImageViewRolePlaceDetails = itemView.findViewById(R.id.imageViewRolePlaceDetails);
            mCircleImageViewRolePlaceAvatar = itemView.findViewById(R.id.circleImageViewRolePlaceAvatar);
            mTextViewRolePlaceName = itemView.findViewById(R.id.textViewRolePlaceName);
            mTextViewRoleStatus = itemView.findViewById(R.id.textViewRoleStatus);
            mTextViewRolePlaceFollowers = itemView.findViewById(R.id.textViewRolePlaceFollowers);
            mDonutProgressBarFollowersMen = itemView.findViewById(R.id.donutProgressBarFollowersMen);
            mDonutProgressBarFollowersWomen = itemView.findViewById(R.id.donutProgressBarFollowersWomen);
            mTextViewRolePlaceConnected = itemView.findViewById(R.id.textViewRolePlaceConnected);
            mDonutProgressBarConnectedMen = itemView.findViewById(R.id.donutProgressBarConnectedMen);
            mDonutProgressBarConnectedWomen = itemView.findViewById(R.id.donutProgressBarConnectedWomen);
            mTextViewRolePlacePosts = itemView.findViewById(R.id.textViewRolePlacePosts);
            mDonutProgressBarPostsMen = itemView.findViewById(R.id.donutProgressBarPostsMen);
            mDonutProgressBarPostsWomen = itemView.findViewById(R.id.donutProgressBarPostsWomen);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Declared final so each click lambda keeps the role bound at this position.
        final Role selectedRole = mRolesList.get(i);

        // Apply Place Avatar
        Glide.with(mContext)
                .load("https://www.media-host.example/medias/original/" + selectedRole.getLieu().getImageAvatar().getReference())
                .into(viewHolder.mCircleImageViewRolePlaceAvatar);

        // Apply Place Name
        viewHolder.mTextViewRolePlaceName.setText(selectedRole.getLieu().getTitre());

        // Apply User Status
        viewHolder.mTextViewRoleStatus.setText(selectedRole.getRoleName());

        if (mIsPending) {

            // Visibility is set in both branches because rows are recycled; a row last bound in
            // the other mode would otherwise keep its old visibility.
            viewHolder.mLinearLayoutRolePlaceDetails.setVisibility(View.GONE);
            viewHolder.mImageViewRolePlaceDetails.setVisibility(View.GONE);

            // Set On Item Pending Selected Listener
            viewHolder.itemView.setOnClickListener(view -> {
                // The field is read at click time, so a listener set after binding still receives
                // clicks.
                if (mItemPendingSelectedListener != null) {
                    mItemPendingSelectedListener.onItemPendingSelected(selectedRole);
                }
            });

        } else {

            // Restores the details block that a pending binding may have hidden on this recycled
            // row.
            viewHolder.mLinearLayoutRolePlaceDetails.setVisibility(View.VISIBLE);
            viewHolder.mImageViewRolePlaceDetails.setVisibility(View.VISIBLE);

            // Apply Place Followers
            viewHolder.mTextViewRolePlaceFollowers.setText(String.valueOf(selectedRole.getLieu().getNbAbonnes()));

            // Apply Followers Stats
            if (selectedRole.getLieu().getNbAbonnes() != 0) {
                // Share of men in percent, rounded: 30 of 120 followers gives 3000 / 120 = 25.0,
                // shown as "25". The product with 100 is formed in the getter's own type before
                // the cast to double. The zero check keeps the division from yielding NaN or
                // Infinity. When the total is zero, both donuts are set to 0.
                viewHolder.mDonutProgressBarFollowersMen.setDonut_progress(String.valueOf(Math.round(((double) (selectedRole.getLieu().getNbAbonnesHommes() * 100) / selectedRole.getLieu().getNbAbonnes()))));
                // The women's share is worked out on its own rather than as 100 minus the men's,
                // so the two need not add up to 100: 30 men and 50 women of 120 give 25 and 42
                // (41.67 rounded).
                viewHolder.mDonutProgressBarFollowersWomen.setDonut_progress(String.valueOf(Math.round(((double) (selectedRole.getLieu().getNbAbonnesFemmes() * 100) / selectedRole.getLieu().getNbAbonnes()))));
            } else {
                // With no followers both donuts show 0 instead of a division by zero.
                viewHolder.mDonutProgressBarFollowersMen.setDonut_progress("0");
                viewHolder.mDonutProgressBarFollowersWomen.setDonut_progress("0");
            }

            // Apply Place Connected Users
            viewHolder.mTextViewRolePlaceConnected.setText(String.valueOf(selectedRole.getLieu().getNbConnectes()));

            // Apply Connected Stats
            if (selectedRole.getLieu().getNbConnectes() != 0) {
                // Same percentage and rounding as for followers, using the connected counts; the
                // zero check above guards the division.
                viewHolder.mDonutProgressBarConnectedMen.setDonut_progress(String.valueOf(Math.round(((double) (selectedRole.getLieu().getNbConnectesHommes() * 100) / selectedRole.getLieu().getNbConnectes()))));
                viewHolder.mDonutProgressBarConnectedWomen.setDonut_progress(String.valueOf(Math.round(((double) (selectedRole.getLieu().getNbConnectesFemmes() * 100) / selectedRole.getLieu().getNbConnectes()))));
            } else {
                // No connected users means both donuts show 0.
                viewHolder.mDonutProgressBarConnectedMen.setDonut_progress("0");
                viewHolder.mDonutProgressBarConnectedWomen.setDonut_progress("0");
            }

            // Apply Place Posts
            viewHolder.mTextViewRolePlacePosts.setText(String.valueOf(selectedRole.getLieu().getNbPosts()));

            // Apply Posts Stats
            if (selectedRole.getLieu().getNbPosts() != 0) {
                // Same calculation for posts: for example 7 of 20 posts gives 700 / 20 = 35.0,
                // shown as "35".
                viewHolder.mDonutProgressBarPostsMen.setDonut_progress(String.valueOf(Math.round(((double) (selectedRole.getLieu().getNbPostsHommes() * 100) / selectedRole.getLieu().getNbPosts()))));
                viewHolder.mDonutProgressBarPostsWomen.setDonut_progress(String.valueOf(Math.round(((double) (selectedRole.getLieu().getNbPostsFemmes() * 100) / selectedRole.getLieu().getNbPosts()))));
            } else {
                // No posts means both donuts show 0.
                viewHolder.mDonutProgressBarPostsMen.setDonut_progress("0");
                viewHolder.mDonutProgressBarPostsWomen.setDonut_progress("0");
            }

            // Set On Item Selected Listener
            viewHolder.itemView.setOnClickListener(view -> {
                // setOnClickListener replaces any earlier listener, so a recycled row reports only
                // through the listener that matches its current mode.
                if (mItemSelectedListener != null) {
                    mItemSelectedListener.onItemSelected(selectedRole);
                }
            });
        }
    }
}
