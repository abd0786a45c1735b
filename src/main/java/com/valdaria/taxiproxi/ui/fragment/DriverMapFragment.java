/*
 * Shows the driver's home screen: a profile header, an availability toggle, travel, booking and
 * reservation counters, and a map centred on the driver's position. onCreateView binds the views
 * and fills them from the activity's current user in initViews. It then runs checkPermissions,
 * which either starts the map at once through initialize or waits for onRequestPermissionsResult.
 * Once the map is ready, location changes store the position in Data and call animateToMeters,
 * which zooms to a 100 m radius and redraws a single circle. NotificationEvent posts refresh the
 * counters while the fragment is registered with EventBus, from onCreateView to onDestroyView.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.NotificationEvent;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.SphericalUtil;
import com.valdaria.taxiproxi.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Becomes the activity's permission result listener only when a request is actually made, and the
 * map's marker click listener only once the map is ready with location granted.
 */
public class DriverMapFragment extends BaseFragment implements MainActivity.OnRequestPermissionsResultListener, GoogleMap.OnMarkerClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Matched in onRequestPermissionsResult; results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 128;
    /**
     * Checked one by one in checkPermissions, and only the ones not yet granted are requested.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Padding in pixels passed to newLatLngBounds, kept between the circle's bounds and the edge
     * of the 200 dp square used in animateToMeters.
     */
    private static final int MARKER_BOUNDS = 50;
    private String mParam1;
    private String mParam2;
    private GoogleMap googleMap;
    private CameraUpdate cameraUpdate;
    private MainActivity activity;
    private View view;
    /**
     * Kept from onCreateView so that initialize, which may run later after a permission dialog,
     * can still pass it to MapView.onCreate.
     */
    private Bundle savedInstanceState;
    MapView googleMapview;
    /**
     * The one radius circle on the map; animateToMeters removes it before adding a new one, so at
     * most one is drawn at a time.
     */
    private Circle mCircle;
    private CircleOptions circleOption;
    /**
     * Position the camera was last centred on, set in animateToMeters and by the geolocation
     * button, and compared against in onMyLocationChange.
     */
    private Location currentLocation;
    private Gson gson = new Gson();
    private ArrayList<Reservation> listReservations = new ArrayList<>();
    private ArrayList<Marker> listMarkers = new ArrayList<>();
    Unbinder unbinder;
    @BindView(R.id.imageview_taxi_pic)
    ImageView imageviewTaxiPic;
    @BindView(R.id.textView_taxi_name)
    TextView textViewTaxiName;
    @BindView(R.id.textView_abonnement)
    TextView textViewAbonnement;
    @BindView(R.id.textView_username)
    TextView textViewUsername;
    @BindView(R.id.imageView_my_geoloc)
    ImageView imageViewMyGeoloc;
    @BindView(R.id.checkbox_disponibility_icon)
    CheckBox checkboxDisponibilityIcon;
    @BindView(R.id.checkbox_disponibility)
    CheckBox checkboxDisponibility;
    @BindView(R.id.textview_disponibility)
    TextView textviewDisponibility;
    @BindView(R.id.relativeLayout_reservations)
    RelativeLayout relativeLayoutReservations;
    @BindView(R.id.checkbox_subscription_state)
    CheckBox checkboxSubscriptionState;
    @BindView(R.id.textview_travel)
    TextView textviewTravel;
    @BindView(R.id.relativelayout_travel)
    RelativeLayout relativelayoutTravel;
    @BindView(R.id.textview_booking)
    TextView textviewBooking;
    @BindView(R.id.relativelayout_booking)
    RelativeLayout relativelayoutBooking;
    @BindView(R.id.textview_reservations)
    TextView textviewReservations;
    @BindView(R.id.relativelayout_reservations)
    RelativeLayout relativelayoutReservations;
    @BindView(R.id.relativelayout_travel_bg)
    RelativeLayout relativelayoutTravelBg;
    @BindView(R.id.relativelayout_boocking_bg)
    RelativeLayout relativelayoutBoockingBg;

    public DriverMapFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings are read back in onCreate; param2 becomes the toolbar title in onFragResume.
     */
    public static DriverMapFragment newInstance(String param1, String param2) {
        DriverMapFragment fragment = new DriverMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Order matters: views are bound before initViews reads them, activity is set before initViews
     * and checkPermissions use it, and EventBus registration comes last so events only arrive once
     * the views are filled. The cast throws ClassCastException if the host is not a MainActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_driver_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        this.savedInstanceState = savedInstanceState;
        activity = (MainActivity) getActivity();
        activity.getMTracker().setScreenName("Screen~" + "Driver map");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        initViews();
        checkPermissions();
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Runs on the main thread for each NotificationEvent posted after registration in
     * onCreateView and before unregistration in onDestroyView. Travel and booking must be integer
     * strings, otherwise parseInt throws NumberFormatException. The thresholds match initViews: a
     * travel value of 2 turns the badge red and 3 keeps the normal background; for bookings, 5 is
     * red and 6 is normal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent event) {
        if (isAdded()) {
            textviewTravel.setText(event.getTravel());
            textviewBooking.setText(event.getBooking());
            textviewReservations.setText(event.getReservationsNbr());
            relativelayoutTravelBg.setBackground(Integer
                    .parseInt(event.getTravel()) < 3 ?
                    getResources().getDrawable(R.drawable.travel_red_btn) :
                    getResources().getDrawable(R.drawable.travel_bg));
            relativelayoutBoockingBg.setBackground(Integer
                    .parseInt(event.getBooking()) < 6 ?
                    getResources().getDrawable(R.drawable.booking_red_btn) :
                    getResources().getDrawable(R.drawable.bookings_bg));
            // getReservationNotif must not be null; only the exact string "1" makes the activity
            // signal news.
            if (event.getReservationNotif().equals("1"))
                activity.notifyNews();
        }
    }

    /**
     * Fills the header, the toggles and the counters from activity.getCurrentUser() and Data once
     * per created view, and attaches the availability listener.
     */
    private void initViews() {
        // The saved status is applied before the listener is attached below, so restoring it here
        // never sends getDriverStatus.
        checkboxDisponibility.setChecked(activity.getCurrentUser().getService().equals("1"));
        textviewDisponibility.setText(checkboxDisponibility.isChecked() ? getString(R.string.text_status_off) : getString(R.string.text_status_on));
        checkboxDisponibilityIcon.setChecked(checkboxDisponibility.isChecked());
        checkboxDisponibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // With a stored location, each change updates the label and icon, shows progress
                // and sends "1" for checked or "0" for unchecked; without one, only the alert and
                // the revert happen.
                if (Data.getInstance().getLocation(activity) != null) {
                    textviewDisponibility.setText(checkboxDisponibility.isChecked() ? getString(R.string.text_status_off) : getString(R.string.text_status_on));
                    checkboxDisponibilityIcon.setChecked(checkboxDisponibility.isChecked());
                    activity.showProgress(true);
                    activity.getDriverStatus(checkboxDisponibility.isChecked() ? "1" : "0");
                } else {
                    Utils.showAlert(
                            getString(R.string.info_message_localisation_error),
                            activity,
                            null);
                    // No known location: revert the toggle
                    checkboxDisponibility.setChecked(!checkboxDisponibility.isChecked());
                }
            }
        });
        textViewUsername.setText(Utils.capitalize(activity.getCurrentUser().getPrenom()) + " " + Utils.capitalize(activity.getCurrentUser().getNom()));
        textViewTaxiName.setText(activity.getCurrentUser().getName());
        textViewAbonnement.setText(activity.getCurrentUser().getAbonnement());
        // Values containing "http" anywhere are used as given; any other value is treated as a
        // relative path and gets the service's base address prefixed.
        if (!TextUtils.isEmpty(activity.getCurrentUser().getLogo())) {
            int w = (int) Utils.convertPixelsToDp(300, activity);
            String logo = activity.getCurrentUser().getLogo();
            if (!TextUtils.isEmpty(logo) && !logo.contains("http"))
                logo = "https://www.service.example/" + logo;
            // Each load bypasses Glide's memory cache. The bitmap is requested as a w by w square
            // and shown cropped to a circle. The load follows this fragment's lifecycle: it is
            // paused while the fragment is stopped and dropped when it is destroyed.
            Glide.with(this).load(logo).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // The header image changes only when a bitmap arrives; after a failed load the
                    // layout's own image stays.
                    if (resource != null) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageviewTaxiPic.setImageDrawable(circularBitmapDrawable);
                    }
                }
            });
        }
        // Checked only for the exact value "1"; getAboon must not return null.
        checkboxSubscriptionState.setChecked(activity.getCurrentUser().getAboon().equals("1"));
        textviewTravel.setText(activity.getCurrentUser().getTravel());
        textviewBooking.setText(activity.getCurrentUser().getBooking());
        // The reservation count comes from Data, whereas travel and booking come from the user
        // object.
        textviewReservations.setText(Data.getInstance().getReservationNbr());
        // Same thresholds as onNotificationEvent: travel below 3 and bookings below 6 switch to the
        // red background. A non-numeric value throws NumberFormatException. Otherwise the layout's
        // own background is kept.
        if (Integer.parseInt(activity.getCurrentUser().getTravel()) < 3)
            relativelayoutTravelBg.setBackground(
                    getResources().getDrawable(R.drawable.travel_red_btn));
        if (Integer.parseInt(activity.getCurrentUser().getBooking()) < 6)
            relativelayoutBoockingBg.setBackground(
                    getResources().getDrawable(R.drawable.booking_red_btn));
    }

    /**
     * Collects every required permission not yet granted. If any is missing, only those are
     * requested and this fragment becomes the activity's result listener, so the map starts later
     * in onRequestPermissionsResult. If none is missing, initialize runs right away.
     */
    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<>();
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_ASK_PERMISSIONS);
            activity.setOnRequestPermissionsResultListener(this);
        } else {
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            initialize();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs initialize only when every returned result is granted; a single denial returns with
        // no map. If the arrays come back empty, the loop does not run and initialize is still
        // called.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                initialize();
                break;
            default:
                break;
        }
    }

    /**
     * Needs view and savedInstanceState from onCreateView, since it looks up the MapView there.
     * MapView.onCreate must come before getMapAsync, and onResume at the end lets the map start
     * drawing.
     */
    private void initialize() {
        DebugLog.d("initialize ");
        googleMapview = (MapView) view.findViewById(R.id.googleMapview);
        googleMapview.onCreate(savedInstanceState);
        // A failure here is only printed; getMapAsync is still attempted.
        try {
            MapsInitializer.initialize(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleMapview.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // Both fine and coarse location must be granted; otherwise the map gets no
                // location layer, no marker listener and no location updates, and only the
                // geolocation button can move the camera.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(true);
                googleMap.setOnMarkerClickListener(DriverMapFragment.this);
                googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        DebugLog.d("initialize " + location.getLatitude());
                        // Only re-center when moved more than 100 m since the last update
                        if (currentLocation != null) {
                            // currentLocation is the position last centred on, not the previous
                            // update: with updates 60 m apart, the second is ignored and the
                            // third, 120 m from the first, re-centres.
                            if (currentLocation.distanceTo(location) > 100) {
                                Data.getInstance().setLocation(location, activity);
                                animateToMeters(100);
                            }
                        } else {
                            Data.getInstance().setLocation(location, activity);
                            animateToMeters(100);
                        }
                    }
                });
            }
        });
        googleMapview.onResume();
    }

    /**
     * Uses param2 from newInstance as the title; it is null when the fragment was created without
     * arguments.
     */
    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);
    }

    /**
     * Centres on the location stored in Data rather than on an argument, and does nothing while
     * the fragment is detached or no location is stored. currentLocation is refreshed even when
     * googleMap is still null, in which case neither the camera nor the circle changes.
     */
    private void animateToMeters(int meters) {
        if (isAdded() && Data.getInstance().getLocation(activity) != null) {
            currentLocation = Data.getInstance().getLocation(activity);
            int mapHeightInDP = 200;
            Resources r = getResources();
            // 200 dp is converted to pixels at the screen density; at density 2.0 this gives a 400
            // by 400 px area, inside which 50 px of padding is kept.
            int mapSideInPixels = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, mapHeightInDP, r.getDisplayMetrics());
            LatLng point = new LatLng(Data.getInstance().getLocation(activity).getLatitude(),
                    Data.getInstance().getLocation(activity).getLongitude());
            LatLngBounds latLngBounds = calculateBounds(point, meters);
            if (latLngBounds != null && googleMap != null) {
                // The width and height are this fixed square, not the MapView's measured size, so
                // the zoom is chosen to fit the circle's bounds into that square.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                        latLngBounds, mapSideInPixels, mapSideInPixels, MARKER_BOUNDS);
                if (googleMap != null) {
                    googleMap.animateCamera(cameraUpdate);
                }
                if (mCircle != null) {
                    mCircle.remove();
                }
                // The circle's radius equals the camera radius, so with every caller passing 100
                // the drawn circle matches the zoomed area.
                circleOption = new CircleOptions().center(point).radius(meters).strokeColor(Color.BLACK).strokeWidth(0.5f).fillColor(0x50303030);
                if (googleMap != null) {
                    mCircle = googleMap.addCircle(circleOption);
                }
            }
        }
    }

    /**
     * Includes the four points computeOffset returns for this radius at 0, 90, 180 and 270; the
     * builder returns the smallest box holding all of them, so the result is never null.
     */
    private LatLngBounds calculateBounds(LatLng center, double radius) {
        return new LatLngBounds.Builder()
                .include(SphericalUtil.computeOffset(center, radius, 0))
                .include(SphericalUtil.computeOffset(center, radius, 90))
                .include(SphericalUtil.computeOffset(center, radius, 180))
                .include(SphericalUtil.computeOffset(center, radius, 270)).build();
    }

    @Override
    public void onDestroyView() {
        // After unbind, every @BindView field is null, so no event may reach the unbound views;
        // onCreateView registers again.
        EventBus.getDefault().unregister(this);
        // The map goes with the view, and its location updates with it.
        if (googleMapview != null)
            googleMapview.onDestroy();
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Passes the low-memory signal on to the MapView only once initialize has created it.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (googleMapview != null)
            googleMapview.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int i = 0; i < listMarkers.size(); i++) {
            if (marker.equals(listMarkers.get(i))) {
            }
        }
        // Returning false lets the map apply its default marker click handling.
        return false;
    }

    @OnClick({R.id.imageView_my_geoloc, R.id.relativeLayout_reservations})
    public void onViewClicked(View view) {
        // The geolocation button re-reads the stored location and re-centres at 100 m whatever the
        // distance moved; the reservations area opens a DriverReservationsFragment titled "Mes
        // réservations".
        switch (view.getId()) {
            case R.id.imageView_my_geoloc:
                currentLocation = Data.getInstance().getLocation(activity);
                DebugLog.d("animateToMeters");
                animateToMeters(100);
                break;
            case R.id.relativeLayout_reservations:
                activity.addFragment(DriverReservationsFragment.newInstance(1, "Mes réservations"), "Mes réservations", true);
                break;
        }
    }
}
