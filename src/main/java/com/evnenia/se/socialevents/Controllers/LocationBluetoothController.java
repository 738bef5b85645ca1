/*
 * Singleton helper that blocks the screen with a dialog until the GPS and network location
 * providers are both on and fine-location permission is granted, then reads the fused provider's
 * last known position into MainController as strings. getAlertDialogAppControl is the entry point.
 * Its show listener checks the state once, makes the icon either request permission or open the
 * settings dialog, and lets the confirm button fetch the location. The app-control dialog is kept
 * in a field so that the settings dialog, dismissAlertDialogAppControl and isAlertDialogShowing
 * can reach it. updatePosition writes caller-supplied coordinates straight to MainController.
 */
package com.evnenia.se.socialevents.Controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evnenia.se.socialevents.R;
import com.evnenia.se.socialevents.Utils.Constants;
import com.evnenia.se.socialevents.Utils.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Class that implements Geolocation specifications
 * Main class of GEOLOCATION
 */
public class LocationBluetoothController {

    /**
     * Set only in the app-control dialog's show listener and read by its confirm button, so it
     * holds the provider state as of the last time that dialog was shown.
     */
    boolean mGpsAndNetworkEnabled;

    /**
     * Written only by a successful non-null getLastKnownLocation callback and 0.0 until then;
     * updatePosition does not touch these fields.
     */
    private double mLatitude;
    private double mLongitude;

    /**
     * Replaced by each getAlertDialogAppControl call and null before the first.
     * getAlertDialogGeoloc dismisses it, and that dialog is only opened from this one's icon.
     */
    private AlertDialog mAlertDialogAppControl;

    private FusedLocationProviderClient mFusedLocationClient;

    private String TAG = Utils.getTAG(this);

    /**
     * Context from the first getInstance call; it serves every later permission check, system
     * service lookup and startActivity.
     */
    private Context mContext = null;

    private MainController mMainController;

    //Avoids each time a new controller is called, always create the same.  // Singleton
    private volatile static LocationBluetoothController sInstance;
    /**
     * Double-checked locking on a volatile field creates one instance; the context passed to later
     * calls is ignored.
     */
    public static LocationBluetoothController getInstance(Context context){
        if (sInstance == null) {
            synchronized (LocationBluetoothController.class) {
                if (sInstance == null) {
                    sInstance = new LocationBluetoothController(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Constructor of LocationBluetoothController
     * @param context context from which the location is made
     */
    @SuppressLint("MissingPermission")
    private LocationBluetoothController(Context context) {

        mContext = context;
        // MainController is looked up once here and reused by getLastKnownLocation, while
        // updatePosition fetches it again on each call.
        mMainController = MainController.getInstance();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    /**
     * AlertDialog to ask the user to go to geolocation settings
     */
    private void getAlertDialogGeoloc(Activity activity) {

        AlertDialog.Builder alertDialogGeoloc = new AlertDialog.Builder(activity);
        final View mView = View.inflate(activity, R.layout.item_alert_dialog_app_control_geoloc, null);
        alertDialogGeoloc.setView(mView);

        // The buttons are wired in the show listener, once the inflated view is attached to the
        // shown dialog.
        final AlertDialog dialogGeoloc = alertDialogGeoloc.create();

        dialogGeoloc.setOnShowListener (new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button mButtonGeolocSettings = mView.findViewById(R.id.buttonGeolocSettings);
                mButtonGeolocSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //User clicks button geolocation settings
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK is added because mContext is not necessarily an Activity and
                        // may be used to start the settings screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        dialogGeoloc.dismiss();
                        // Closing the parent dialog as well matters because its state is only
                        // evaluated when it is shown; the caller must build it again to re-check
                        // after the user returns from settings.
                        mAlertDialogAppControl.dismiss();
                    }
                });
                Button mButtonCloseAlertDialog = mView.findViewById(R.id.buttonCloseAlertDialog);
                mButtonCloseAlertDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogGeoloc.dismiss();
                    }
                });
            }
        });
        dialogGeoloc.show();

        //Makes background transparent
        if (dialogGeoloc.getWindow() != null) {
            // Runs after show() so the dialog's window exists when its background is made
            // transparent.
            dialogGeoloc.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.colorTransparent)));
        }
    }

    /**
     * Allows to check if GPS and network location are enabled or not
     * @return boolean
     */
    public boolean checkForGpsAndNetworkLocation() {

        // Both flags start false, so a provider whose check throws counts as disabled.
        boolean mFlagGps = false;
        boolean mFlagNetwork = false;

        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        try {
            mFlagGps = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) {
            Log.e(TAG, "Exception : " + ex.toString());
        }

        try {
            mFlagNetwork = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) {
            Log.e(TAG, "Exception : " + ex.toString());
        }

        // Both providers are required: GPS on with network off returns false.
        return (mFlagGps && mFlagNetwork);
    }

    /**
     * Allows to dismiss AlertDialogAppControl
     */
    public void dismissAlertDialogAppControl() {
        // Guards against calls made before any app-control dialog has been created.
        if (mAlertDialogAppControl != null && mAlertDialogAppControl.isShowing()) {
            mAlertDialogAppControl.dismiss();
        }
    }

    /**
     * AlertDialog that warns the user that he must start geolocation
     * @param activity activity from which the AlertDialog is used
     */
    public void getAlertDialogAppControl(final Activity activity) {

        AlertDialog.Builder alertDialogAppControl = new AlertDialog.Builder(activity);
        final View mView = View.inflate(activity, R.layout.item_alert_dialog_app_control, null);
        final CircleImageView mCircleImageViewGeoloc = mView.findViewById(R.id.circleImageViewGeoloc);
        final Button mButtonConfigDone = mView.findViewById(R.id.buttonConfigDone);
        alertDialogAppControl.setView(mView);
        // Any earlier dialog in this field is overwritten without being dismissed.
        mAlertDialogAppControl = alertDialogAppControl.create();
        // Back presses and touches outside do not close it; it only closes through the confirm
        // path or the settings button of the nested dialog.
        mAlertDialogAppControl.setCancelable(false);
        mAlertDialogAppControl.setCanceledOnTouchOutside(false);
        mAlertDialogAppControl.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Evaluated once per show. A permission granted later through requestPermissions
                // is not reflected, because flagPermissionGeoloc is a captured final local and the
                // confirm button keeps showing the error toast.
                mGpsAndNetworkEnabled = checkForGpsAndNetworkLocation();
                final boolean flagPermissionGeoloc = isLocationAllowed();

                if (mGpsAndNetworkEnabled && flagPermissionGeoloc) {
                    mCircleImageViewGeoloc.setCircleBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                    mCircleImageViewGeoloc.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
                }
                else {
                    mCircleImageViewGeoloc.setCircleBackgroundColor(activity.getResources().getColor(R.color.colorBlack));
                    mCircleImageViewGeoloc.clearColorFilter();
                    // The icon gets a click handler only when something is missing, and it handles
                    // permission before the provider settings.
                    mCircleImageViewGeoloc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!flagPermissionGeoloc) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        Constants.LOCATION_REQUEST);
                            }
                            else {
                                getAlertDialogGeoloc(activity);
                            }
                        }
                    });
                }

                mButtonConfigDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a toast when either requirement was missing at show time, and the
                        // dialog stays open.
                        if (!mGpsAndNetworkEnabled || !flagPermissionGeoloc) {
                            Toast.makeText(activity, R.string.error_config_geoloc, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (mGpsAndNetworkEnabled && flagPermissionGeoloc) {
                                // The location request is asynchronous, and the dialog closes
                                // right away without waiting for it to succeed.
                                getLastKnownLocation();
                                mAlertDialogAppControl.dismiss();
                            }
                        }
                    }
                });
            }
        });
        mAlertDialogAppControl.show();
    }

    /**
     * Gets the last location of user
     */
    @SuppressLint("MissingPermission")
    public void getLastKnownLocation(){

        // The success callback may receive null when no cached fix exists; nothing is stored then
        // and earlier values remain.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            mLatitude = location.getLatitude();
                            mLongitude = location.getLongitude();

                            // Coordinates are stored as text via String.valueOf, so a latitude of
                            // 48.5 becomes "48.5".
                            mMainController.setLatitude(mContext, String.valueOf(mLatitude));
                            mMainController.setLongitude(mContext, String.valueOf(mLongitude));
                        }
                    }
                });
    }

    /**
     * Allows to check if an AlertdDialog is showing or not
     * @return boolean
     */
    public boolean isAlertDialogShowing() {
        // False both before the first dialog is created and after it is dismissed.
        return (mAlertDialogAppControl != null && mAlertDialogAppControl.isShowing());
    }

    /**
     * Allows to check if the access to location of user is allowed or not
     * @return boolean
     */
    public boolean isLocationAllowed() {
        // Checks the permission every request asks for: fine.
        return ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Updates location of user with the given latitude and longitude
     * @param latitude double
     * @param longitude double
     */
    public void updatePosition(double latitude, double longitude) {
        // Writes go straight to MainController, so mLatitude and mLongitude keep their last
        // fused-provider values.
        MainController.getInstance().setLatitude(mContext, String.valueOf(latitude));
        MainController.getInstance().setLongitude(mContext, String.valueOf(longitude));
    }
}
