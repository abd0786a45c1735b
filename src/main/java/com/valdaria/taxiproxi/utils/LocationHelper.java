package com.valdaria.taxiproxi.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

/**
 * Wraps the Play services location client for one activity. The client, the last fix and the
 * context are static, so every caller of with shares them.
 */
public class LocationHelper implements
    GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener {

    public static final int REQUEST_ACCESS_LOCATION = 123;
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    static final int TIME_DIFFERENCE_THRESHOLD = 60 * 1000;
    /**
     * 2 * 60 * 1000 = 120000 ms, so updates are requested every two minutes.
     */
    private static final long UPDATE_LOCATION_PERIOD = 2 * 60 * 1000;
    private static GoogleApiClient mGoogleApiClient;
    private static LocationHelper instance;
    private static Location mLocation;
    private Activity activity;
    private static Context mContext;

    private LocationRequest mLocationRequest;
    private LocationManager mLocManager;


    private OnLocationUpdateListener onLocationUpdateListener;
    private OnAddressUpdateListener onAddressUpdateListener;

    LocationHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns the single shared instance, which from then on works for the activity given, so a
     * recreated activity replaces the destroyed one.
     */
    public static LocationHelper with(Activity activity) {

        if (instance == null) {
            instance = new LocationHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    public static GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
    /**
     * Determines whether a new Location reading is better than the current Location fix.
     * A reading at least TIME_DIFFERENCE_THRESHOLD newer is accepted whatever its accuracy; one
     * less than that apart only when it is more accurate.
     *
     * @param oldLocation  The current Location fix, to which you want to compare the new one
     * @param newLocation  The new Location that you want to evaluate
     */
    public static boolean isBetterLocation(Location oldLocation, Location newLocation) {
        if (oldLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // A reading a minute or more newer than the old fix is taken whatever its accuracy, as the
        // user may have moved since. For example, times 10000 and 70000 give a delta of 60000.
        long timeDelta = newLocation.getTime() - oldLocation.getTime();
        if (timeDelta >= TIME_DIFFERENCE_THRESHOLD) {
            return true;
        }

        boolean isNewer = newLocation.getTime() > oldLocation.getTime();
        // Accuracy is an error radius in meters, so a smaller value is better.
        boolean isMoreAccurate = newLocation.getAccuracy() < oldLocation.getAccuracy();

        if (isMoreAccurate && isNewer) {
            // More accurate and newer is always better
            return true;
        } else if (isMoreAccurate && !isNewer && timeDelta > -TIME_DIFFERENCE_THRESHOLD) {
            // More accurate and not significantly older is better
            return true;
        }
        return false;
    }

    /**
     * Checks whether both gps and network location are enabled; if neither is, optionally shows
     * an alert offering to open the location settings
     */
    public static boolean isLocationEnabled(final Context context, boolean showMessage) {

        // Kept statically. gotLocation passes this context to Data, so it is whatever context this
        // method last received.
        mContext = context;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Any exception from the provider check counts as that provider being off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The dialog appears only when both providers are off, but true is returned only when both
        // are on. With exactly one enabled, false comes back without a message.
        if (!gps_enabled && !network_enabled && showMessage) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);

                }
            });
            dialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                }
            });
            dialog.show();
        }
        return gps_enabled && network_enabled;
    }

    public void setOnAddressUpdateListener(OnAddressUpdateListener onAddressUpdateListener) {
        this.onAddressUpdateListener = onAddressUpdateListener;
    }

    /**
     * Starts the flow of getting the user current location
     */
    public void startLocationUpdate(OnLocationUpdateListener onLocationUpdateListener, OnAddressUpdateListener onAddressUpdateListener) {

        // set the location update listener
        if(onLocationUpdateListener != null)
            this.onLocationUpdateListener = onLocationUpdateListener;
        // set the address update listener
        if(onAddressUpdateListener != null)
            this.onAddressUpdateListener = onAddressUpdateListener;

        // Checking if permission required granted or not
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is requested only when neither fine nor coarse is held. Holding either
            // one starts the location flow.
            requestAccessLocationPermissions();
        }
        else {
            DebugLog.i("ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION permission has already been granted.");
            initLocation();
        }
    }

    /**
     * Called when the location permission is not granted, this method will request it
     */
    private void requestAccessLocationPermissions() {
        // Permission has not been granted and must be requested.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_ACCESS_LOCATION);
    }

    /**
     * Called when the location permission callback is triggered
     */
    public void onRequestPermissionsResult(@NonNull int[] grantResults) {
        // Relies on exactly two results, in the order requested: fine, then coarse. Either one is
        // enough, as in startLocationUpdate; any other count, or both denied, leaves location off
        // with only a log entry.
        if(grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)){
            // Request for ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION permission has been granted, so initialize Location.
            DebugLog.d("ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION permission has now been granted.");
            initLocation();
        } else {
            DebugLog.w("ACCESS_FINE_LOCATION && ACCESS_COARSE_LOCATION permission was NOT granted.");
        }
    }

    /**
     * Connects with google play API and starts requesting the location
     */
    private void initLocation() {

        DebugLog.d("initLocation");

        final LocationManager locManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        mLocManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        /**
         * Creates the google api instance and start fetching the location using the google location api
         */
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The result is not used; the client connects regardless of the gps state
        locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Each call builds a fresh client and replaces the static one. connect is asynchronous and
        // ends in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        DebugLog.d("GoogleApiClient connection ");
        // The request is rebuilt on every connect, including the replay from onStart.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_LOCATION_PERIOD);

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Checked again because permission can be revoked between connecting and this
            // callback.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestAccessLocationPermissions();
            }
            else {

                // The last known fix is delivered directly, without the isBetterLocation check, so
                // listeners may first see an older location.
                Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (loc != null)
                    gotLocation(loc);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } else {
            // Not connected, so another connection is started, which calls back here on success.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

        // Compares against the shared static fix, so readings from any instance gate each other.
        if(isBetterLocation(mLocation, location)) {
            gotLocation(location);
        }
        else {
            DebugLog.d("got new location not better than the previous one");
        }
    }

    private void gotLocation(Location location) {

        // Stored before the null check, so a null location clears the saved fix.
        mLocation = location;
        if (location != null) {
            DebugLog.d("get_location " + location.getLatitude() + " , " + location.getLongitude());
            // onLocationUpdateListener is called without a null check, so startLocationUpdate must
            // have set it. The address listener gets an empty address along with the coordinates.
            onLocationUpdateListener.OnLocationUpdated(location);

            Data.getInstance().setLocation(location, mContext);
            if(onAddressUpdateListener!=null)
            onAddressUpdateListener.OnAddressUpdated("",new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            // The toast is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.errorLocation, Toast.LENGTH_LONG).show();
                    if (!mLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    }
                }
            });
        }
    }

    /**
     * Called on activity onStart to reconnect to the google api services
     */
    public void onStart() {
        DebugLog.d("onStart");
        // When already connected, onConnected is replayed to re-register the updates removed in
        // onStop. Before initLocation there is no client and nothing happens.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            onConnected(null);
        } else {
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        }
    }

    /**
     * Called on activity onStop to disconnect to the google api services
     */
    public void onStop() {
        DebugLog.d("onStop");

        if (mGoogleApiClient != null) {
            // Updates are removed first because removal needs a connected client.
            stopLocationUpdate();
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Called to stop location update
     */
    public void stopLocationUpdate() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }



    public interface OnLocationUpdateListener {
        void OnLocationUpdated(Location location);
    }

    public interface OnAddressUpdateListener{
        void OnAddressUpdated(String address, LatLng location);
    }

    /**
     * Needs a fix from gotLocation and returns silently without one.
     */
    public void guessCurrentPlace() {
        if(mLocation == null)
            return;

        // Only fine location counts here, whereas startLocationUpdate accepts coarse alone.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestAccessLocationPermissions();
        }else {

            PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi
                    .getCurrentPlace(mGoogleApiClient, null);
            result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                    DebugLog.d("placeLikelihood " + likelyPlaces.toString());

                    // Only the most likely place, at index 0, is used, when there is one.
                    if (likelyPlaces.getStatus().isSuccess() && likelyPlaces.getCount() > 0) {
                        PlaceLikelihood placeLikelihood = likelyPlaces.get(0);

                        String content = "";
                        // The address is used only when the place has a non-empty name. Otherwise
                        // the listener gets an empty string with the place's coordinates.
                        if (placeLikelihood != null && placeLikelihood.getPlace() != null && !TextUtils.isEmpty(placeLikelihood.getPlace().getName()))
                            content = placeLikelihood.getPlace().getAddress().toString();

                        if (onAddressUpdateListener != null) {
                            onAddressUpdateListener.OnAddressUpdated(content, placeLikelihood.getPlace().getLatLng());
                        }

                        // Likelihood runs from 0.0 to 1.0 and is logged as a truncated percentage,
                        // so 0.876 gives 87%.
                        if(placeLikelihood != null)
                            content +=("Percent change of being there: "
                                + (int) (placeLikelihood.getLikelihood() * 100) + "%");
                        DebugLog.d(content);

                    }
                    // The buffer is released on every result, whether or not it succeeded.
                    likelyPlaces.release();
                }
            });
        }
    }
}
