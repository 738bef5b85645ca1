/*
 * Shows a list of coupons as rows, each with the place's avatar, the place name, the coupon title
 * and the time left until the coupon ends. onCreateViewHolder inflates a row and caches its views
 * in a ViewHolder. onBindViewHolder fills that row from the coupon at the given position and picks
 * a colour and time text by how much time remains. Expired coupons stay in the list but their rows
 * are collapsed. A tap on a row is passed to the listener given to setItemSelectedListener, if one
 * is set.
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

import com.evnenia.se.socialevents.Models.Coupon;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapter_Coupons extends RecyclerView.Adapter<RecyclerViewAdapter_Coupons.ViewHolder> {

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewCouponColor;
        private CircleImageView mCircleImageViewMyCoupon;
        private TextView mTextViewCouponPlaceName;
        private TextView mTextViewCouponDescription;
        private TextView mTextViewCouponTime;

        // View holder constructor.
        public ViewHolder(View itemView) {
            super(itemView);
            mCircleImageViewMyCoupon = itemView.findViewById(R.id.circleImageViewMyCoupon);
            mTextViewCouponPlaceName = itemView.findViewById(R.id.textViewCouponPlaceName);
            mTextViewCouponDescription = itemView.findViewById(R.id.textViewCouponDescription);
            mTextViewCouponTime = itemView.findViewById(R.id.textViewCouponTime);
            mImageViewCouponColor = itemView.findViewById(R.id.imageViewCouponColor);
        }
    }

    /**
     * Callback through which the host receives the coupon of a tapped row.
     */
    public interface ItemSelected {
        void onItemSelected(Coupon coupon);
    }

    private Context mContext;
    private List<Coupon> mCouponsList;
    /**
     * Stays null until setItemSelectedListener is called; taps made before then are ignored.
     */
    private ItemSelected mCouponSelectedListener = null;

    // Constructeur.
    public RecyclerViewAdapter_Coupons(Context context, List<Coupon> couponsList) {
        mContext = context;
        mCouponsList = couponsList;
    }

    @Override
    public int getItemCount() {
        // Counts expired coupons too: they are still bound, only collapsed to zero size.
        return mCouponsList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        // On récupère les informations sur le coupon.
        Coupon coupon = mCouponsList.get(position);

        // The avatar URL is a fixed base path followed by the reference of the place's avatar
        // image, so the coupon must have a place with an avatar.
        Glide.with(mContext).load("https://www.app-server.example/medias/original/" + coupon.getLieu().getImageAvatar().getReference()).into(viewHolder.mCircleImageViewMyCoupon);
        viewHolder.mTextViewCouponPlaceName.setText(coupon.getLieu().getTitre());
        viewHolder.mTextViewCouponDescription.setText(coupon.getTitre());

        // A negative value means the coupon's end date has passed. Zero still counts as running
        // and falls into the red tier.
        long timeLeft = Utils.getTimeLeft(coupon.getDateFin());

        // An expired row is both hidden and given a 0 by 0 size, so it takes no space in the list;
        // a row of a coupon still running gets back the layout's visibility and size.
        if(timeLeft < 0){
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        else {
            // Rows are recycled, so a row collapsed for an expired coupon would stay hidden when
            // reused for a running one unless it is reset here.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Tiers are checked from smallest to largest: under 10800 red, under 18000 orange,
            // under 25200 blue, otherwise grey. For example, 14400 fails the first test and passes
            // the second, so it shows orange.
            if(timeLeft < 3 * 3600){
                viewHolder.mImageViewCouponColor.setImageResource(R.drawable.coupons_seul_rouge_3x);
                viewHolder.mTextViewCouponTime.setText(Utils.getTimeLeftInString(timeLeft));
            }
            else if(timeLeft < 5 * 3600){
                viewHolder.mImageViewCouponColor.setImageResource(R.drawable.coupons_seul_orange_3x);
                viewHolder.mTextViewCouponTime.setText(Utils.getTimeLeftInString(timeLeft));
            }
            else if(timeLeft < 7 * 3600){
                viewHolder.mImageViewCouponColor.setImageResource(R.drawable.coupons_seul_bleu_3x);
                viewHolder.mTextViewCouponTime.setText(Utils.getTimeLeftInString(timeLeft));
            }
            else if(timeLeft < 23 * 3600){
                viewHolder.mImageViewCouponColor.setImageResource(R.drawable.coupons_seul_gris_3x);
                viewHolder.mTextViewCouponTime.setText(Utils.getTimeLeftInString(timeLeft));
            }
            else {
                // At 82800 or more the image stays grey, but the text switches from the time-left
                // string to a count of days.
                viewHolder.mImageViewCouponColor.setImageResource(R.drawable.coupons_seul_gris_3x);
                viewHolder.mTextViewCouponTime.setText(Utils.getDaysLeftInString(timeLeft));
            }
        }

        // On rend la vue de l'item clickable (d'où le onClickListener).
        viewHolder.itemView.setOnClickListener(view -> {
            // The listener is read when the tap happens, so one set after the row was bound still
            // receives the tap.
            if(mCouponSelectedListener != null) {
                // La réponse au listener se fera sur l'activité ou le fragment instanciant l'adapter.
                mCouponSelectedListener.onItemSelected(coupon);
            }
        });
    }

    // Cette méthode est appelée pour créer et initialiser le ViewHolder ainsi que la vue associée,
    // càd l'item_recycler_view_coupons.xml.
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // ViewGroup is the parent of the view that will be inflated.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_coupons, viewGroup, false);
        // Constructeur de la classe ViewHolder.
        return new ViewHolder(view);
    }

    @SuppressWarnings("SameParameterValue")
    public void setItemSelectedListener(ItemSelected selectedListener)
    {
        // Replaces any earlier listener; passing null stops taps from being forwarded.
        mCouponSelectedListener = selectedListener;
    }
}
