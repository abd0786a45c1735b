/*
 * Shows the passenger's home map: once the required permissions are granted, it sets up a MapView,
 * moves the camera to a box about 200 m across around a chosen point, shades a 100 m circle there
 * and asks the web service for taxis nearby. The point comes from the device's location fixes, an
 * autocomplete pick, an address predicted by the host activity, or the geolocation button, and all
 * of these end in animateToMeters. The taxi response fills two lists, and addTaxiToMap draws
 * markers from one of them depending on which vehicle button is checked. listMarkers stays in the
 * same order as the list it was drawn from, which is how marker taps find their taxi. The "now"
 * and "later" buttons store the start address in the activity and open a reservation screen.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.AddressAutocompleteAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.AutoCompletePlace;
import com.valdaria.taxiproxi.model.Taxi;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.SphericalUtil;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with MainActivity for permission results and predicted addresses, and with the map
 * for marker clicks.
 */
public class PassengerMapFragment extends BaseFragment implements MainActivity.OnRequestPermissionsResultListener, GoogleMap.OnMarkerClickListener, MainActivity.OnAddressPredicted {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 128;
    /**
     * Permissions asked for at startup; the map is set up only after every one of them is granted.
     */
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Padding in pixels kept inside the square that the location box is fitted into.
     */
    private static final int MARKER_BOUNDS = 50;
    /**
     * Looked up in initialize rather than bound, so it stays null until permissions are granted;
     * onDestroyView and onLowMemory check for that.
     */
    MapView googleMapview;
    Unbinder unbinder;
    @BindView(R.id.imageView_my_geoloc)
    ImageView imageViewMyGeoloc;
    @BindView(R.id.radioButton_van)
    RadioButton radioButtonVan;
    @BindView(R.id.radioButton_van_name)
    RadioButton radioButtonVanName;
    @BindView(R.id.radioButton_mono)
    CheckBox radioButtonMono;
    @BindView(R.id.radioButton_mono_name)
    CheckBox radioButtonMonoName;
    @BindView(R.id.radioButton_berline)
    RadioButton radioButtonBerline;
    @BindView(R.id.radioButton_berline_name)
    RadioButton radioButtonBerlineName;
    @BindView(R.id.radioButton_later)
    RadioButton radioButtonLater;
    @BindView(R.id.radioButton_now)
    RadioButton radioButtonNow;
    @BindView(R.id.linearLayout_break)
    LinearLayout linearLayoutBreak;
    @BindView(R.id.linearLayout_mono)
    LinearLayout linearLayoutMono;
    @BindView(R.id.linearLayout_berline)
    LinearLayout linearLayoutBerline;
    @BindView(R.id.editText_address)
    AutoCompleteTextView editTextAddress;
    private String mParam1;
    /**
     * Used as the toolbar title in onFragResume.
     */
    private String mParam2;
    private MainActivity activity;
    private GoogleMap googleMap;
    private Gson gson = new Gson();
    /**
     * Centre used for the camera, the circle and the taxi query; getListTaxi reads it without a
     * null check.
     */
    private Location currentLocation;
    private CameraUpdate cameraUpdate;
    private CircleOptions circleOption;
    private Circle mCircle;
    private View view;
    private AddressAutocompleteAdapter apiAutoCompleteAdapter;
    /**
     * Text of the chosen address; any edit sets it to "", while selectedLatLng keeps the last
     * picked coordinates.
     */
    private String selectedLocation;
    private LatLng selectedLatLng;
    /**
     * Every taxi from the last response, in response order.
     */
    private ArrayList<Taxi> listTaxis = new ArrayList<>();
    /**
     * Taxis from the last response whose place count parses below 5, in the same relative order.
     */
    private ArrayList<Taxi> listTaxisBerline = new ArrayList<>();
    /**
     * Kept because initialize may run later, after the permission dialog, and still needs it for
     * MapView.onCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Set in onMapReady; until then animateToMeters neither moves the camera nor fetches taxis.
     */
    private boolean isMapLoaded;
    /**
     * Markers now on the map; index i matches entry i of whichever list addTaxiToMap drew from.
     */
    private ArrayList<Marker> listMarkers = new ArrayList<>();

    public PassengerMapFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments bundle, and onCreate reads them back from there.
     */
    public static PassengerMapFragment newInstance(String param1, String param2) {
        PassengerMapFragment fragment = new PassengerMapFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_passenger_map, container, false);
        unbinder = ButterKnife.bind(this, view);
        this.savedInstanceState = savedInstanceState;
        // The cast assumes the host activity is a MainActivity.
        activity = (MainActivity) getActivity();
        activity.getMTracker().setScreenName("Screen~Passenger Home");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // Predicted addresses arrive in OnAddress, which only uses them while the address field is
        // empty.
        activity.setOnAddressPredicted(this);
        // initialize may run right here when all permissions are already granted, and it needs the
        // view field assigned above.
        checkPermissions();
        initViews();
        return view;
    }

    private void initViews() {
        // Suggestions start after three typed characters.
        editTextAddress.setThreshold(3);
        apiAutoCompleteAdapter = new AddressAutocompleteAdapter(activity);
        apiAutoCompleteAdapter.setGoogleApiClient(activity.mGoogleApiClient);
        editTextAddress.setAdapter(apiAutoCompleteAdapter);
        editTextAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutoCompletePlace place = (AutoCompletePlace) adapterView.getItemAtPosition(position);
                // setText fires the TextWatcher, which blanks selectedLocation, so the description
                // is stored again on the next line.
                editTextAddress.setText(place.getDescription());
                selectedLocation = place.getDescription();
                selectedLatLng = new LatLng(place.getLatitude(), place.getLongitude());
                Utils.hideSoftKeyboard(activity);
                // The empty provider name is unused; only the coordinates matter, and the now
                // non-empty field stops device fixes from replacing this point.
                currentLocation = new Location("");
                currentLocation.setLatitude(place.getLatitude());
                currentLocation.setLongitude(place.getLongitude());
                DebugLog.d("animateToMeters");
                animateToMeters(100);
            }
        });

        editTextAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit drops the stored description; selectedLatLng is left as it was.
                selectedLocation = "";
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        radioButtonVan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each name button mirrors the checked state of its vehicle button.
                radioButtonVanName.setChecked(radioButtonVan.isChecked());
                if (radioButtonVan.isChecked()) {
                    // With van checked, both expressions are false, so berline and mono are
                    // unchecked.
                    radioButtonBerline.setChecked(!radioButtonVan.isChecked());
                    radioButtonMono.setChecked(!radioButtonVan.isChecked());
                    addTaxiToMap();
                }
            }
        });
        radioButtonMono.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking mono only updates its name button; the map changes only when a button
                // becomes checked.
                radioButtonMonoName.setChecked(radioButtonMono.isChecked());
                if (radioButtonMono.isChecked()) {
                    radioButtonBerline.setChecked(false);
                    radioButtonVan.setChecked(false);
                    // Neither van nor berline is left, so this clears the taxi markers.
                    addTaxiToMap();
                }
            }
        });
        radioButtonBerline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking berline unchecks the other two, whose listeners then only mirror their
                // name buttons.
                radioButtonBerlineName.setChecked(radioButtonBerline.isChecked());
                if (radioButtonBerline.isChecked()) {
                    radioButtonMono.setChecked(false);
                    radioButtonVan.setChecked(false);
                    addTaxiToMap();
                }
            }
        });
        radioButtonLater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Later and now act as one-shot buttons: store the start address, open the
                // reservation screen, then uncheck themselves, and the isChecked guard makes that
                // second call do nothing.
                if (radioButtonLater.isChecked()) {
                    radioButtonNow.setChecked(false);
                    checkStartAddress();
                    // The boolean passed is true for a later booking and false for an immediate
                    // one.
                    activity.addFragment(TaxiDetailFragment.newInstance(new Taxi(), true, getString(R.string.title_create_reservation)), "Réservation express", true);
                    radioButtonLater.setChecked(false);
                }
            }
        });
        radioButtonNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButtonNow.isChecked()) {
                    radioButtonLater.setChecked(false);
                    checkStartAddress();
                    activity.addFragment(TaxiDetailFragment.newInstance(new Taxi(), false, getString(R.string.title_create_reservation)), getString(R.string.title_create_reservation), true);
                    radioButtonNow.setChecked(false);
                }
            }
        });
    }

    private void checkStartAddress() {
        // With an empty field the activity keeps whatever address it held before.
        if (!TextUtils.isEmpty(editTextAddress.getText().toString())) {
            Address address = new Address();
            // The description may be "" if the field was edited after a pick, while the
            // coordinates still come from the last pick.
            address.setAdresse(selectedLocation);
            if (selectedLatLng != null) {
                address.setLat("" + selectedLatLng.latitude);
                address.setLng("" + selectedLatLng.longitude);
            }
            activity.setSelectedAddress(address);
        }
    }

    /***** Check the permission required by the SDK ******/
    protected void checkPermissions() {
        // Collects only the permissions not yet granted, so the dialog lists nothing already
        // allowed.
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions
                    .toArray(new String[missingPermissions.size()]);
            // The result comes back later through the activity, which forwards it to
            // onRequestPermissionsResult.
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
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // One denied permission stops setup; with empty arrays the loop does not run and
                // initialize still follows.
                for (int index = permissions.length - 1; index >= 0; --index) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        // stop if one permission is not granted
                        return;
                    }
                }
                // all permissions were granted
                initialize();
                break;
        }
    }

    private void initialize() {
        DebugLog.d("initialize ");
        // The MapView is found here instead of by binding because it is only needed once
        // permissions are granted.
        googleMapview = (MapView) view.findViewById(R.id.googleMapview);
        // Forwards the saved state so the MapView can rebuild its own state.
        googleMapview.onCreate(savedInstanceState);
        try {
            // A failure here is only printed; getMapAsync still runs.
            MapsInitializer.initialize(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleMapview.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                isMapLoaded = true;
                // The location layer, marker taps and fix tracking are set up only when both fine
                // and coarse location are granted; otherwise the map shows without them.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    googleMap.setOnMarkerClickListener(PassengerMapFragment.this);
                    googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                        @Override
                        public void onMyLocationChange(Location location) {
                            // A typed or picked address takes priority over the device position.
                            // The first fix becomes currentLocation, and later fixes within 100 m
                            // of it are ignored; a farther fix becomes the new currentLocation.
                            if (isAdded() && TextUtils.isEmpty(editTextAddress.getText().toString())) {
                                DebugLog.d("initialize " + location.getLatitude());
                                if (currentLocation != null) {
                                    if (currentLocation.distanceTo(location) > 100) {
                                        currentLocation = location;
                                        DebugLog.d("animateToMeters");
                                        animateToMeters(100);
                                    }
                                } else {
                                    currentLocation = location;
                                    DebugLog.d("animateToMeters");
                                    animateToMeters(100);
                                }
                            }
                        }
                    });
                }
            }
        });
        // Resumes the MapView straight after creating it so the map is drawn.
        googleMapview.onResume();
    }

    private void getListTaxi() {
        // The progress indicator is hidden when a response arrives or its outer JSON fails to
        // parse.
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[]{"passager-taxis.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        // Fixed service, live and radius values; the position comes from currentLocation, which
        // animateToMeters has checked for null.
        queryParams.put("service", "1");
        queryParams.put("live", "1");
        queryParams.put("lat", String.valueOf(currentLocation.getLatitude()));
        queryParams.put("lng", String.valueOf(currentLocation.getLongitude()));
        queryParams.put("radius", "1");

        // POST with query parameters only, no body, and an empty header map.
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                activity.showProgress(false);

                try {
                    final JSONObject respObject = new JSONObject(response);
                    // List updates and marker drawing run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response without "result" leaves both lists and the markers as
                            // they were.
                            if (respObject.has("result")) {
                                listTaxis.clear();
                                listTaxisBerline.clear();
                                try {
                                    for (int i = 0; i < respObject.getJSONArray("result").length(); i++) {
                                        Taxi taxi = gson.fromJson(respObject.getJSONArray("result").getJSONObject(i).toString(), Taxi.class);
                                        listTaxis.add(taxi);
                                        // A place count of "4" puts the taxi in both lists; "7"
                                        // puts it only in listTaxis.
                                        if (Integer.parseInt(taxi.getDescPlace()) < 5) {
                                            listTaxisBerline.add(taxi);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addTaxiToMap();
                                    }
                                });
                            }
                        }
                    });
                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    /**
     * Removes every drawn marker, then draws from the list chosen by the checked button; van wins
     * over berline, and mono or no selection leaves the map without taxis.
     */
    private void addTaxiToMap() {
        // Skipped once the fragment is detached, since the views and map belong to it.
        if (isAdded()) {
            DebugLog.d("" + radioButtonVan.isChecked() + radioButtonBerline.isChecked());
            if (listMarkers.size() > 0) {
                for (int i = 0; i < listMarkers.size(); i++) {
                    listMarkers.get(i).remove();
                }
                listMarkers.clear();
            }
            if (radioButtonVan.isChecked()) {
                for (int i = 0; i < listTaxis.size(); i++) {
                    // Yellow pin for a place count below 5, red otherwise; for example "4" is
                    // yellow and "6" is red.
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(Integer.parseInt(listTaxis.get(i).getDescPlace()) < 5 ? R.drawable.car_pin_yellow : R.drawable.car_pin_red))
                            .title(listTaxis.get(i).getName())
                            .position(new LatLng(Double.parseDouble(listTaxis.get(i).getLat()), Double.parseDouble(listTaxis.get(i).getLng()))));
                    listMarkers.add(marker);
                }
            } else if (radioButtonBerline.isChecked()) {
                for (int i = 0; i < listTaxisBerline.size(); i++) {
                    // Always yellow, since every taxi in this list has a place count below 5.
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_pin_yellow))
                            .title(listTaxisBerline.get(i).getName())
                            .position(new LatLng(Double.parseDouble(listTaxisBerline.get(i).getLat()), Double.parseDouble(listTaxisBerline.get(i).getLng()))));
                    listMarkers.add(marker);
                }
            }
        }
    }

    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);
    }

    private void animateToMeters(int meters) {
        // Falls back to the location held by Data when nothing else has set a point.
        if (currentLocation == null) {
            currentLocation = Data.getInstance().getLocation(activity);
        }
        if (currentLocation != null) {
            // The box is fitted into a square 200 dp on a side.
            final int mapHeightInDP = 200;
            Resources r = getResources();
            // Converts dp to pixels; at a density of 2.0 this gives 400 px.
            int mapSideInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mapHeightInDP, r.getDisplayMetrics());
            LatLng point = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            LatLngBounds latLngBounds = calculateBounds(point, meters);
            // Before the map is ready nothing happens, not even the taxi request.
            if (latLngBounds != null && isMapLoaded) {
                // Fits the box into the square with MARKER_BOUNDS pixels of padding.
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, mapSideInPixels, mapSideInPixels, MARKER_BOUNDS);
                if (googleMap != null)
                    googleMap.animateCamera(cameraUpdate);

                // Only one circle is kept; the old one is removed before the new one is drawn.
                if (mCircle != null)
                    mCircle.remove();
                circleOption = new CircleOptions()
                        .center(point)
                        .radius(meters)
                        .strokeColor(Color.BLACK)
                        .strokeWidth(0.5f)
                        .fillColor(Color.argb(80, 48, 48, 48));
                mCircle = googleMap.addCircle(circleOption);
                // Each camera move fetches a fresh taxi list for the new centre.
                getListTaxi();
            }
        }
    }

    /**
     * Builds the box through points meters north, east, south and west of latLng. For
     * example, 100 gives a box about 200 m by 200 m. Four points are always included, so build()
     * has input.
     */
    private LatLngBounds calculateBounds(LatLng latLng, double meters) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        builder.include(SphericalUtil.computeOffset(latLng, meters, 0));
        builder.include(SphericalUtil.computeOffset(latLng, meters, 90));
        builder.include(SphericalUtil.computeOffset(latLng, meters, 180));
        builder.include(SphericalUtil.computeOffset(latLng, meters, 270));

        return builder.build();
    }

    @Override
    public void onDestroyView() {
        // The map goes with the view, and its location updates with it.
        if (googleMapview != null)
            googleMapview.onDestroy();
        super.onDestroyView();
        // Releases the ButterKnife bindings after the view is torn down.
        unbinder.unbind();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (googleMapview != null)
            googleMapview.onLowMemory();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Checks the tapped marker against each drawn one; index i selects from listTaxis when van
        // is checked and from listTaxisBerline otherwise, matching how addTaxiToMap built
        // listMarkers.
        for (int i = 0; i < listMarkers.size(); i++) {
            if (marker.equals(listMarkers.get(i))) {
                activity.showDriverDetailDialog(radioButtonVan.isChecked() ? listTaxis.get(i) : listTaxisBerline.get(i));
            }
        }
        // Returning false keeps the map's default tap handling, which shows the marker's title.
        return false;
    }

    @OnClick({R.id.imageView_my_geoloc, R.id.linearLayout_berline, R.id.linearLayout_mono, R.id.linearLayout_break})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_my_geoloc:
                // Replaces the current point with Data's location even when an address is typed;
                // if that is null, animateToMeters does nothing.
                currentLocation = Data.getInstance().getLocation(activity);
                DebugLog.d("animateToMeters");
                animateToMeters(100);
                break;
            case R.id.linearLayout_break:
                // Row taps go through performClick so the button's listener runs; a RadioButton
                // that is already checked stays checked, while the mono CheckBox toggles.
                radioButtonVan.performClick();
                break;
            case R.id.linearLayout_mono:
                radioButtonMono.performClick();
                break;
            case R.id.linearLayout_berline:
                radioButtonBerline.performClick();
                break;
        }
    }

    @Override
    public void OnAddress(String address, LatLng latLng) {
        // A predicted address is used only while the field is empty, so it never overwrites the
        // user's input.
        if (isAdded() && TextUtils.isEmpty(editTextAddress.getText().toString())) {
            editTextAddress.setText(address);
            editTextAddress.clearFocus();
            // Puts the cursor at the end of the inserted text.
            editTextAddress.setSelection(editTextAddress.getText().length());
            editTextAddress.dismissDropDown();
            selectedLocation = address;
            selectedLatLng = latLng;
            Utils.hideSoftKeyboard(activity);
            // Sets the point from the prediction, as a suggestion pick does, then recentres the
            // map.
            currentLocation = new Location("");
            currentLocation.setLongitude(latLng.longitude);
            currentLocation.setLatitude(latLng.latitude);
            DebugLog.d("animateToMeters");
            animateToMeters(100);
        }
    }
}
