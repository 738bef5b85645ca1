/*
 * Shows the selected user's coupons as a list, or an empty-state panel when there are none, and
 * opens a detail dialog for a tapped coupon. onCreateView reads the user and the token from
 * MainController, binds the views and calls updateView. The refresh button, the pull-to-refresh
 * gesture and each validation reply call updateView again to rebuild the list. The dialog shows
 * either a QR code of the coupon's invitation code or a swipe button. Swiping posts that code to
 * the server, shows the reply as a toast and rebuilds the list.
 */
package com.evnenia.se.socialevents.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Adapters.RecyclerViewAdapter_Coupons;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.Coupon;
import com.evnenia.se.socialevents.Models.Utilisateur;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Utils;
import com.evnenia.se.socialevents.WebService.PostCoupon;
import com.ebanx.swipebtn.SwipeButton;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends Fragment {
    /**
     * Holds the dialog built most recently, so its swipe and close listeners can dismiss it; each
     * tap on a coupon replaces it.
     */
    private AlertDialog mAlertDialogCoupons;

    /**
     * Starts empty so an adapter can be built even when the user has no coupons; otherwise
     * updateView points it at the user's own list.
     */
    private List<Coupon> mCouponsList = new ArrayList<>();

    private SwipeRefreshLayout mSwipeRefreshLayoutCoupons;
    private RecyclerView mRecyclerViewMyCoupons;

    private LinearLayout mLinearLayoutNoCoupons;

    /**
     * Both are read once in onCreateView and reused by updateView and by the validation request.
     */
    private Utilisateur mUser;
    private String mToken;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View mFragmentCouponsView = inflater.inflate(R.layout.fragment_coupons, container, false);

        // Must be set before updateView runs, since updateView reads this user's coupons at once.
        mUser = MainController.getInstance().getSelectedUser();
        mToken = MainController.getInstance().getToken(getActivity());

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.coupons));
        }

        mLinearLayoutNoCoupons = mFragmentCouponsView.findViewById(R.id.linearLayoutNoCoupons);
        mSwipeRefreshLayoutCoupons = mFragmentCouponsView.findViewById(R.id.swipeRefreshLayoutCoupons);
        mRecyclerViewMyCoupons = mFragmentCouponsView.findViewById(R.id.recyclerViewMyCoupons);

        // Runs only after the three view fields above are bound, because updateView changes their
        // visibility.
        updateView();

        Button mButtonRefresh = mFragmentCouponsView.findViewById(R.id.buttonRefresh);

        mButtonRefresh.setOnClickListener(view -> updateView());

        return mFragmentCouponsView;
    }

    /**
     * The dialog's widgets are filled inside the show listener, so the coupon's content is applied
     * when the dialog appears rather than when it is built.
     */
    private void getAlertDialogCoupons(final Context context,final Coupon coupon) {
        AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(context);

        View mDialogView = View.inflate(context, R.layout.item_alert_dialog_coupons, null);
        mAlertDialogBuilder.setView(mDialogView);
        mAlertDialogCoupons = mAlertDialogBuilder.create();

        mAlertDialogCoupons.setOnShowListener(dialog -> {
            TextView textViewCouponTitre = mDialogView.findViewById(R.id.textViewCouponTitre);
            TextView textViewCouponDurationTime = mDialogView.findViewById(R.id.textViewCouponDurationTime);
            TextView textViewCouponDescription = mDialogView.findViewById(R.id.textViewCouponDescription);
            TextView textViewCouponAttention = mDialogView.findViewById(R.id.textViewCouponAttention);
            ImageView imageViewCouponQrcode = mDialogView.findViewById(R.id.imageViewCouponQrcode);
            View mViewSeparator = mDialogView.findViewById(R.id.view3);
            SwipeButton swipeButton = mDialogView.findViewById(R.id.swipeButton);

            textViewCouponTitre.setText(coupon.getTitre());

            // Values under 82800 are formatted by getTimeLeftInString and larger ones by
            // getDaysLeftInString. For example, 5000 takes the first branch and 90000 the second,
            // in whatever unit Utils.getTimeLeft returns.
            long mTimeLeft = Utils.getTimeLeft(coupon.getDateFin());
            String mDurationText;
            if (mTimeLeft < 82800) {
                mDurationText = Utils.getTimeLeftInString(mTimeLeft);
            } else {
                mDurationText = Utils.getDaysLeftInString(mTimeLeft);
            }
            textViewCouponDurationTime.setText(getString(R.string.coupon_expiration_date, mDurationText));

            // Swipable coupons are validated in the app with the swipe button, and the others show
            // a QR code instead. Each branch hides the other's widgets, so only one mode is
            // visible.
            if (coupon.getIsSwipable()) {
                textViewCouponDescription.setVisibility(View.VISIBLE);
                textViewCouponAttention.setVisibility(View.VISIBLE);
                mViewSeparator.setVisibility(View.VISIBLE);
                swipeButton.setVisibility(View.VISIBLE);
                imageViewCouponQrcode.setVisibility(View.GONE);

                swipeButton.setOnActiveListener(() -> {
                    // Uses the fragment's activity and the token read in onCreateView. The dialog
                    // is dismissed right after the request is sent, without waiting for the
                    // server's reply.
                    wsRequestForCouponValidation(getActivity(), mToken, coupon.getCodeInvitation());
                    mAlertDialogCoupons.dismiss();
                });
            } else {
                textViewCouponDescription.setVisibility(View.GONE);
                textViewCouponAttention.setVisibility(View.GONE);
                mViewSeparator.setVisibility(View.GONE);
                swipeButton.setVisibility(View.GONE);
                imageViewCouponQrcode.setVisibility(View.VISIBLE);

                String mQrValue = coupon.getCodeInvitation();
                Bitmap mContactBitmap;
                try {
                    mContactBitmap = Utils.encodeAsBitmap(mQrValue);
                    imageViewCouponQrcode.setImageBitmap(mContactBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            Button buttonCloseAlertDialog = mDialogView.findViewById(R.id.buttonCloseAlertDialog);
            buttonCloseAlertDialog.setOnClickListener(view -> mAlertDialogCoupons.dismiss());
        });

        mAlertDialogCoupons.show();
    }

    /**
     * Picks the empty panel or the list from the user's current coupons. It then builds a new
     * adapter and layout manager on every call, so each refresh resets the list and its scroll
     * state. It also re-registers the refresh listener, which replaces the earlier one.
     */
    private void updateView() {
        if (mUser.getCoupons().isEmpty()) {
            mLinearLayoutNoCoupons.setVisibility(View.VISIBLE);
            mSwipeRefreshLayoutCoupons.setVisibility(View.GONE);
            mRecyclerViewMyCoupons.setVisibility(View.GONE);
        } else {
            mLinearLayoutNoCoupons.setVisibility(View.GONE);
            mSwipeRefreshLayoutCoupons.setVisibility(View.VISIBLE);
            mRecyclerViewMyCoupons.setVisibility(View.VISIBLE);

            mCouponsList = mUser.getCoupons();
        }

        mSwipeRefreshLayoutCoupons.setEnabled(true);
        mSwipeRefreshLayoutCoupons.setOnRefreshListener(() -> {
            updateView();
            // updateView finishes its work before it returns, so the refresh spinner can be
            // stopped straight after it.
            mSwipeRefreshLayoutCoupons.setRefreshing(false);
        });

        RecyclerViewAdapter_Coupons recyclerViewAdapterMyCoupons = new RecyclerViewAdapter_Coupons(getActivity(), mCouponsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewMyCoupons.setLayoutManager(layoutManager);
        mRecyclerViewMyCoupons.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewMyCoupons.setAdapter(recyclerViewAdapterMyCoupons);

        // The tap listener is attached to the new adapter each time, so a tap always opens the
        // dialog for a coupon in the list just built.
        recyclerViewAdapterMyCoupons.setItemSelectedListener(coupon -> getAlertDialogCoupons(getActivity(), coupon));
    }

    /**
     * Posts uniqueID, which is the coupon's invitation code, together with the token through
     * WebServiceController. The reply is handled in the callback below.
     */
    private void wsRequestForCouponValidation(final Context context, final String token, final String uniqueID) {
        WebServiceController.getInstance().sendPostRequestForCouponValidation(context, token, uniqueID, response -> {
            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }
            PostCoupon mResponse = response.body();
            // 200 means validated, 201 already validated, 403 not the owner and 404 an error. Any
            // other code shows no toast but still reaches updateView.
            switch (mResponse.getServerResponse()) {
                case 200:
                    Toast.makeText(getActivity(), R.string.coupon_done, Toast.LENGTH_SHORT).show();
                    break;
                case 201:
                    Toast.makeText(getActivity(), R.string.coupon_already_validated, Toast.LENGTH_SHORT).show();
                    break;
                case 403:
                    Toast.makeText(getActivity(), R.string.coupon_not_owner, Toast.LENGTH_SHORT).show();
                    break;
                case 404:
                    Toast.makeText(getActivity(), R.string.coupon_error, Toast.LENGTH_SHORT).show();
                    break;
            }

            // Rebuilds the list from mUser as it is now. This callback does not change mUser
            // itself.
            updateView();
        });
    }
}
