// Stand-in for Play services' GoogleMap: keeps what is added to it, and feeds the device's
// position from android.location.LocationManager to the my-location listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraUpdate cameraUpdate;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private boolean myLocationEnabled;
    private GoogleApiClient locationClient;
    private LocationListener locationListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    /**
     * Only records the update and moves nothing, unlike Play services, which animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        startMyLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
        startMyLocation();
    }

    /**
     * Once the layer is on and a listener is set, hands the last known position and then every
     * update to the listener, on the main thread.
     */
    private void startMyLocation() {
        // Starts at most once, when the layer is on and a listener is set, in whichever order
        // those two calls come.
        if (!myLocationEnabled || onMyLocationChangeListener == null || locationClient != null)
            return;
        locationClient = new GoogleApiClient.Builder(context).build();
        final LocationListener listener = locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        };
        final Location last = LocationServices.FusedLocationApi.getLastLocation(locationClient);
        if (last != null) {
            // Posted rather than called, so the listener never fires inside the setter that
            // started it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(last);
                }
            });
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, LocationRequest.create(), listener);
    }

    /**
     * Package-private hook, not in Play services, that MapView.onDestroy calls to end the updates.
     */
    void stopMyLocation() {
        if (locationClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, locationListener);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
