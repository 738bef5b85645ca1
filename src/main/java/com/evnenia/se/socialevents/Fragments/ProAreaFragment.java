/*
 * Shows the signed-in user's roles at places in a sectioned list and runs the actions those roles
 * allow. The roles arrive from MainController as a JSON string, which Gson parses into
 * mGlobalRolesList. updateView splits them by their verified flag into mRolesListPending and
 * mRolesListMain, wraps each non-empty list in a section object and asks the shared adapter to
 * redraw. Tapping a pending role opens an accept/ignore dialog whose accept button posts the
 * role's verification code and place id. Tapping a verified role stores its place in
 * PlacesController and opens LoadingActivity, while the toolbar QR action starts QRCodeActivity
 * and posts the scanned value as a coupon reference.
 */
package com.evnenia.se.socialevents.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenia.se.socialevents.Activities.LoadingActivity;
import com.evnenia.se.socialevents.Activities.MainActivity;
import com.evnenia.se.socialevents.Activities.QRCodeActivity;
import com.evnenia.se.socialevents.Adapters.RecyclerViewProAreaRolesAdapter_Sections;
import com.evnenia.se.socialevents.Controllers.MainController;
import com.evnenia.se.socialevents.Controllers.PlacesController;
import com.evnenia.se.socialevents.Controllers.WebServiceController;
import com.evnenia.se.socialevents.Models.RecyclerViewSection_Roles;
import com.evnenia.se.socialevents.Models.Role;
import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects to be hosted by MainActivity, because the QR menu path casts getActivity() to it to
 * close the drawer.
 */
public class ProAreaFragment  extends Fragment {

    /**
     * Log tag, used only when a barcode scan returns a non-success status.
     */
    private String TAG = Utils.getTAG(this);

    /**
     * Session token read once in onCreateView and sent with both the coupon request and the
     * invitation request; a swipe refresh does not read it again.
     */
    private String mToken;
    private SwipeRefreshLayout mSwipeRefreshLayoutRoles;
    /**
     * The invitation dialog currently shown, kept so the accept and ignore listeners can dismiss
     * it; each new dialog replaces the reference.
     */
    private AlertDialog mAlertDialogInvitation;
    /**
     * Roles whose verified flag is false, filled by updateView without duplicates and sorted by
     * name.
     */
    private List<Role> mRolesListPending =  new ArrayList<>();
    /**
     * Roles whose verified flag is true, filled in the same way as the pending list.
     */
    private List<Role> mRolesListMain =  new ArrayList<>();
    /**
     * Every role parsed from the stored JSON; it is replaced by a newly parsed list, or by an
     * empty one, each time the roles are read.
     */
    private List<Role> mGlobalRolesList =  new ArrayList<>();
    private RecyclerViewProAreaRolesAdapter_Sections mRecyclerViewProAreaRolesAdapter_Sections;
    /**
     * Sections the adapter draws. This list object is passed once to the adapter constructor, so
     * it is cleared and refilled in place rather than reassigned, and notifyDataSetChanged then
     * triggers the redraw.
     */
    private ArrayList<RecyclerViewSection_Roles> recyclerViewSectionArrayList = new ArrayList<>();

    /**
     * Builds the view and parses the stored roles, then wires the swipe refresh, the row listeners
     * and the scroll-to-top button before filling the list through updateView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pro_area, container, false);

        // Without this call onCreateOptionsMenu is not invoked, and the QR scan action never
        // appears in the toolbar.
        setHasOptionsMenu(true); // to manage this fragment menu

        // The controller is final because the refresh listener below reads the roles through it
        // again.
        final MainController mainController = MainController.getInstance();
        mToken = mainController.getToken(getActivity());

        // Resets PlacesController each time this screen is built; a tap on a verified role later
        // sets the selected place on it.
        PlacesController.getInstance().resetDatas();

        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.pro_area));
        }

        // Get roles list from MainController (json format to object)
        Gson gson = new Gson();
        // Starts as an empty string, so the check below falls back to an empty list when
        // MainController returns null. getUserRoles is called twice, once for the null test and
        // once to read the value.
        String userRoles = "";
        List<Role> userRolesList = new ArrayList<>();
        if (mainController.getUserRoles(getActivity()) != null) {
            userRoles = mainController.getUserRoles(getActivity());
        }
        // The TypeToken captures the generic List<Role> type, so Gson builds Role objects instead
        // of generic maps.
        Type type = new TypeToken<List<Role>>() {}.getType();
        // Either branch hands updateView a non-null list. For example, a stored JSON array of two
        // role objects gives a two-element list.
        mGlobalRolesList = (!userRoles.equals(""))?gson.fromJson(userRoles, type):userRolesList;

        // SWIPE TO REFRESH TO RELOAD DATAS IN CASE OF NEW INVITATION
        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        mSwipeRefreshLayoutRoles = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutRoles);
        mSwipeRefreshLayoutRoles.setEnabled(true);
        // Rebuilds both sections from freshly read roles. Every list is emptied first because
        // updateView only appends to them.
        mSwipeRefreshLayoutRoles.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // CLEAR ALL DATAS LISTS
                mGlobalRolesList.clear();
                // If the sections were not emptied, updateView would add a second Invitations
                // section and a second Mes rôles section below the old ones.
                recyclerViewSectionArrayList.clear();
                // whereas there are not "clear" with an adapter and datas need to be updated
                mRolesListMain.clear();
                mRolesListPending.clear();

                // Get roles list from MainController (json format to object)
                Gson gson = new Gson();
                String userRoles = "";
                List<Role> userRolesList = new ArrayList<>();
                if (mainController.getUserRoles(getActivity()) != null) {
                    userRoles = mainController.getUserRoles(getActivity());
                }
                Type type = new TypeToken<List<Role>>() {}.getType();
                // Same parse as in onCreateView, so the rebuilt list reflects whatever
                // MainController stores at the time of the swipe.
                mGlobalRolesList = (!userRoles.equals(""))?gson.fromJson(userRoles, type):userRolesList;
                // update the view
                updateView(mGlobalRolesList);

                // Stops the spinner once the synchronous rebuild above has returned.
                mSwipeRefreshLayoutRoles.setRefreshing(false);

            }
        });

        // MANAGE RECYCLERVIEW
        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        mRecyclerViewProAreaRolesAdapter_Sections = new RecyclerViewProAreaRolesAdapter_Sections(FacebookSdk.getApplicationContext(), recyclerViewSectionArrayList);

        // The layout manager and the adapter get the application context obtained from
        // FacebookSdk, not the activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        final RecyclerView recyclerViewProAreaRoles = (RecyclerView) rootView.findViewById(R.id.recyclerViewProAreaRoles);
        recyclerViewProAreaRoles.setLayoutManager(linearLayoutManager);
        recyclerViewProAreaRoles.setItemAnimator(new DefaultItemAnimator());
        recyclerViewProAreaRoles.setAdapter(mRecyclerViewProAreaRolesAdapter_Sections);

        // A tap on a pending row opens the accept/ignore dialog for that role.
        mRecyclerViewProAreaRolesAdapter_Sections.setItemPendingSelectedListener(new RecyclerViewProAreaRolesAdapter_Sections.ItemPendingSelected() {
            @Override
            public void onItemPendingSelected(Role role) {
                getAlertDialogConfirmInvitation(getActivity(), role);
            }
        });

        // A verified role's place must be saved on PlacesController before LoadingActivity starts,
        // which is why the save comes first.
        mRecyclerViewProAreaRolesAdapter_Sections.setItemSelectedListener(new RecyclerViewProAreaRolesAdapter_Sections.ItemSelected() {
            @Override
            public void onItemSelected(Role role) {
                PlacesController.getInstance().setSelectedPlace(role.getLieu()); // save selected place in PlacesController
                startActivity(new Intent(getActivity(), LoadingActivity.class)); // display LoadingActivity
            }
        });

        // MANAGE FLOATING ACTION BUTTON (scroll to top)
        // ---------------------------------------------------------------------------------------------------------------------------------------------------

        final FloatingActionButton floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.floatingActionButton);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewProAreaRoles.smoothScrollToPosition(0);
            }
        });
        floatingActionButton.hide(); // to hide it by default (onScrolled management to display it)

        // MANAGE DISPLAY FAB ACTION BUTTON DURING SCROLL
        // ---------------------------------------------------------------------------------------------------------------------------------------------------
        // hide/show floating action button during scroll

        recyclerViewProAreaRoles.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // The button shows only while the list moves down by more than one pixel in a
                // step. For example, dy = 5 shows it, while dy = 1 or dy = -3 hides it.
                if (dy > 1) {
                    floatingActionButton.show();
                } else {
                    floatingActionButton.hide();
                }
            }
        });

        // SHOW ALL ROLES
        // ---------------------------------------------------------------------------------------------------------------------------------------------------
        // Emptied first, as a view made again on this instance finds the lists of the last one.
        recyclerViewSectionArrayList.clear();
        mRolesListMain.clear();
        mRolesListPending.clear();
        // Initial fill from the roles parsed at the top of this method.
        updateView(mGlobalRolesList);

        return rootView;
    }

    // MANAGE TOOLBAR MENU
    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_pro_area, menu);

        super.onCreateOptionsMenu(menu,inflater);

        // The QR item uses a custom action view, and taps on such a view do not reach
        // onOptionsItemSelected, so the listener below forwards them by hand.
        final MenuItem menuItem = menu.findItem(R.id.menu_pro_area_qrcode);
        View actionView = menuItem.getActionView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

    }

    /**
     * Handles only the QR item. It closes the drawer if it is open and then starts QRCodeActivity
     * for a result under BARCODE_READER_REQUEST_CODE, which onActivityResult matches. It returns
     * true when it consumes the tap; any other item goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){

        int id = menuItem.getItemId();

        switch (id){

            case R.id.menu_pro_area_qrcode:

                if (getActivity() != null) {
                    if (((MainActivity) getActivity()).checkIfDrawerIsOpen()) {
                        ((MainActivity) getActivity()).closeDrawerIfOpen();
                    }
                    // The request code ties the scan result back to this fragment's
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(), QRCodeActivity.class), Constants.BARCODE_READER_REQUEST_CODE);
                    return true;
                }
                // Reached only when the fragment has no activity, in which case the call falls
                // through to super.
                break;

            default:
                break;
            }
        return super.onOptionsItemSelected(menuItem);
    }

    // MANAGE QR CODE COUPON VALIDATION REQUESTS
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the scan request are handled. A success that carries data posts the
        // barcode's displayValue as a coupon reference, a non-success status is logged, and a
        // success without data does nothing.
        if (requestCode == Constants.BARCODE_READER_REQUEST_CODE) {

            if (resultCode == CommonStatusCodes.SUCCESS) {

                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    String couponReference = barcode.displayValue; // barcode result here as string format
                    wsRequestForCouponValidation(getActivity(), mToken, couponReference); // coupon validation request
                }

            } else {
                Log.e(TAG, "Barcode error" + CommonStatusCodes.getStatusCodeString(resultCode));
            }

        }
    }

    // DO AN AUTOMATIC UPDATE OF ALL RECYCLERVIEW ROLES (MANAGE SEPARATE LISTS)
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    private void updateView(List<Role> rolesList) {

        // first we have to sort the roles depending on of they are verified or not and add on specific lists
        for (int i = 0; i < rolesList.size(); i++) {

            // filter datas to distinct only one time each data
            List<Role> currentList = new ArrayList<>();
            // An unverified role goes to the Invitations list, and a verified one goes to the Mes
            // rôles list.
            if (!rolesList.get(i).getIsVerified()) {
                currentList = mRolesListPending;
            } else {
                currentList = mRolesListMain;
            }
            // contains compares with Role.equals, so a role already in its list is skipped.
            // Because the lists are emptied before each call, this also drops repeats within a
            // single rolesList.
            if(!currentList.contains(rolesList.get(i))) {
                currentList.add(rolesList.get(i));
            }

        }

        // MANAGE ROLES PENDING LIST
        if (!mRolesListPending.isEmpty()) {
            // A section is added only for a non-empty list, so no empty header is shown, and
            // Invitations comes ahead of Mes rôles. The third argument is true here and false for
            // the verified section.
            recyclerViewSectionArrayList.add(new RecyclerViewSection_Roles("Invitations", mRolesListPending, true));
            Utils.filterRolesByName(mRolesListPending); // sort the list by Role alphabetical name
        }

        // MANAGE ROLES VERIFIED LIST
        if (!mRolesListMain.isEmpty()) {
            recyclerViewSectionArrayList.add(new RecyclerViewSection_Roles("Mes rôles", mRolesListMain, false));
            Utils.filterRolesByName(mRolesListMain); // sort the list by Role alphabetical name
        }

        // Redraws from recyclerViewSectionArrayList once both sections are in place.
        mRecyclerViewProAreaRolesAdapter_Sections.notifyDataSetChanged();
    }

    // MANAGE ALERT DIALOG
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    private void getAlertDialogConfirmInvitation(Context context, final Role role) {

        // Builds a dialog showing the role's place title and avatar. Accept posts the role's
        // verification code and place id, and both actions close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.item_alert_dialog_pro_area_invitation, null);

        final TextView textViewAcceptInvitation = (TextView) view.findViewById(R.id.textViewAcceptInvitation);
        final TextView textViewIgnoreInvitation = (TextView) view.findViewById(R.id.textViewIgnoreInvitation);
        final TextView textViewRole = (TextView) view.findViewById(R.id.textViewRolePlaceInvitation);
        final CircleImageView circleImageViewRole = (CircleImageView) view.findViewById(R.id.circleImageViewRolePlaceInvitation);

        builder.setView(view);
        mAlertDialogInvitation = builder.create();
        mAlertDialogInvitation.show();
        // getWindow is read after show(), and the transparent background lets the custom layout's
        // own background show through.
        final Window window = mAlertDialogInvitation.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorTransparent)));
        }

        textViewRole.setText(role.getLieu().getTitre());
        // The avatar URL is a fixed media path followed by the reference of the place's avatar
        // image.
        Glide.with(context).load("https://www.placeholder-host.example/medias/original/" + role.getLieu().getImageAvatar().getReference()).into(circleImageViewRole);

        textViewIgnoreInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialogInvitation.dismiss();
            }
        });
        textViewAcceptInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the dialog closes at once and the outcome
                // arrives later as a toast.
                wsRequestForInvitationValidation(getActivity(), mToken, role.getVerificationCode(), role.getLieu().getIdLieu());
                mAlertDialogInvitation.dismiss();
            }
        });

    }

    //----------------------------------------------------------------------------------------------------------------------------------------------------
    // WEB SERVICE REQUESTS
    //----------------------------------------------------------------------------------------------------------------------------------------------------

    private void wsRequestForCouponValidation(final Context context, String token, String reference) {

        // REQUEST TO SEND COUPON VALIDATION WITH QRCODE
        WebServiceController.getInstance().sendPostRequestForCouponValidation(context, token, reference, response -> {

            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }

            // Reads the status from the response body. Any value outside the four cases below ends
            // without a toast.
            int responseCode = response.body().getServerResponse();
            switch (responseCode) {

                case 200: // Retour normal
                    // display success toast to inform user
                    Toast.makeText(getActivity(), R.string.coupon_done, Toast.LENGTH_SHORT).show();
                    break;
                case 404: // Erreur survenue
                    Toast.makeText(getActivity(), R.string.coupon_error, Toast.LENGTH_SHORT).show();
                    break;
                case 403: // Utilisateur non propriétaire du lieu
                    Toast.makeText(getActivity(), R.string.coupon_not_owner, Toast.LENGTH_SHORT).show();
                    break;
                case 201: // Code déjà validé
                    Toast.makeText(getActivity(), R.string.coupon_already_validated, Toast.LENGTH_SHORT).show();
                    break;
            }
        });

    }

    /**
     * Posts an invitation's verification code together with its place id. The reply is handled
     * like a coupon validation, but with invitation messages.
     */
    private void wsRequestForInvitationValidation(final Context context, String token, String verificationCode, int placeId) {

        // REQUEST TO SEND ROLE INVITATION VALIDATION
        WebServiceController.getInstance().sendPostRequestForRoleInvitationValidation(context, token, verificationCode, placeId, response -> {

            // The screen may have been left before the reply.
            if (getActivity() == null) {
                return;
            }

            // Reads the status from the response body; codes other than 200, 201, 403 and 404 end
            // silently.
            int responseCode = response.body().getServerResponse();
            switch (responseCode) {

                case 200: // Retour normal
                    // display success toast to inform user
                    Toast.makeText(getActivity(), R.string.invitation_done, Toast.LENGTH_SHORT).show();
                    break;
                case 404: // Erreur survenue
                    Toast.makeText(getActivity(), R.string.invitation_error, Toast.LENGTH_SHORT).show();
                    break;
                case 403: // Utilisateur non propriétaire du lieu
                    Toast.makeText(getActivity(), R.string.invitation_not_owner, Toast.LENGTH_SHORT).show();
                    break;
                case 201: // Code déjà validé
                    Toast.makeText(getActivity(), R.string.invitation_already_validated, Toast.LENGTH_SHORT).show();
                    break;
            }
        });

    }

}
