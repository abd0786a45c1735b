/*
 * Lets a passenger add an address with a category, designation, postal code and an autocompleted
 * address line, then posts it to passager-adresse-ajout.php. The first argument preselects a
 * category and the second becomes the toolbar title. Typing clears any coordinates, and picking a
 * suggestion sets them; saveAddress uses that choice to send either coordinates or free text.
 * checkFields leaves an error message and a focus action in fields that onViewClicked passes to
 * the alert. On success the new address, with the server's ID, is posted as an AddressEvent and
 * the screen goes back.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.graphics.Color;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.AddressAutocompleteAdapter;
import com.valdaria.taxiproxi.events.AddressEvent;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.AutoCompletePlace;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressFragment extends BaseFragment {
    /**
     * Argument key for the category label to preselect in the spinner.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the toolbar title set on each onFragResume.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Compared for equality with the object_address_category entries. Null or empty leaves the
     * spinner with nothing chosen.
     */
    private String selectedCategory;
    private String mParam2;

    Unbinder unbinder;
    /**
     * Alert text from the last failed checkFields call.
     */
    String message;
    /**
     * Run by the alert to focus the faulty field. It is null for a missing category, where no
     * field gets focus.
     */
    private Runnable runnable;

    @BindView(R.id.editText_address)
    AutoCompleteTextView editTextAddress;
    @BindView(R.id.edittext_designation)
    EditText edittextDesignation;
    @BindView(R.id.edittext_postal_code)
    EditText edittextPostalCode;
    @BindView(R.id.spinner_category)
    NoDefaultSpinner spinnerCategory;
    @BindView(R.id.relativeLayout_save)
    RelativeLayout relativeLayoutSave;

    private AddressAutocompleteAdapter apiAutoCompleteAdapter;

    /**
     * Used only to find the locality of a picked suggestion's coordinates.
     */
    Geocoder mGeocoder;
    /**
     * Null until the address text changes or a suggestion is picked, which checkFields treats as
     * empty.
     */
    private String selectedLocation;
    private MainActivity activity;
    /**
     * Non-null only while the text still matches a picked suggestion, because every text change
     * resets it.
     */
    private LatLng selectedLatLng;


    public AddAddressFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddAddressFragment.
     */
    public static AddAddressFragment newInstance(String param1, String param2) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null. No category is preselected, and
        // setupToolbarTitle receives null.
        if (getArguments() != null) {
            selectedCategory = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_address, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The cast requires MainActivity as host; its tracker, API client, current user, progress
        // view and toolbar are all used here.
        activity = (MainActivity) getActivity();
        activity.getMTracker().setScreenName("Screen~Add Address");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        mGeocoder = new Geocoder(activity, Locale.getDefault());
        initViews();
        return view;
    }

    private void initViews() {
        // Suggestions start only after three characters have been typed.
        editTextAddress.setThreshold(3);
        apiAutoCompleteAdapter = new AddressAutocompleteAdapter(activity);
        apiAutoCompleteAdapter.setGoogleApiClient(activity.mGoogleApiClient);
        editTextAddress.setAdapter(apiAutoCompleteAdapter);
        editTextAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including typing after a pick, drops the coordinates, so the save
                // falls back to sending free text.
                selectedLocation = editTextAddress.getText().toString();
                selectedLatLng = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoCompletePlace place = (AutoCompletePlace) parent.getItemAtPosition(position);
                // setText fires the text watcher, which clears selectedLatLng. The coordinates
                // must therefore be assigned after this call, or they would be wiped.
                editTextAddress.setText(place.getDescription());
                selectedLocation = place.getDescription();
                selectedLatLng = new LatLng(place.getLatitude(), place.getLongitude());
                Utils.hideSoftKeyboard(activity);

            }
        });
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Linear search that selects the first entry equal to the argument. With no match, nothing
        // is selected and checkFields later reports the missing category.
        if (!TextUtils.isEmpty(selectedCategory)) {
            String[] categories = getResources().getStringArray(R.array.object_address_category);
            DebugLog.d(activity.getCurrentUser().getDescVehicule());
            for (int i = 0; i < categories.length; i++) {
                DebugLog.d(categories[i]);
                if (categories[i].equals(selectedCategory)) {
                    spinnerCategory.setSelection(i);
                    break;
                }
            }
        }

    }

    @Override
    public void onFragResume() {
        // Restores this screen's title, for example "Ajouter adresse" when opened from the
        // categories screen.
        activity.setupToolbarTitle(mParam2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.relativeLayout_save)
    public void onViewClicked() {
        if (checkFields()) {
            saveAddress();
        } else {
            Utils.showAlert(message, activity, runnable);
        }
    }

    /**
     * Checks in the order category, designation, postal code, address and stops at the first
     * failure. For example, with both designation and postal code empty, only the designation
     * message is shown and that field gets focus.
     */
    private boolean checkFields() {
        boolean isOk = false;
        // INVALID_POSITION means no category has been chosen yet.
        if (spinnerCategory.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            message = getString(R.string.error_message_category);
            runnable = null;

        } else {
            if (TextUtils.isEmpty(edittextDesignation.getText().toString())) {
                message = getString(R.string.error_message_designation);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        edittextDesignation.requestFocus();
                    }
                };
            } else {
                if (TextUtils.isEmpty(edittextPostalCode.getText().toString())) {
                    message = getString(R.string.error_message_post_code);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            edittextPostalCode.requestFocus();
                        }
                    };
                } else {
                    if (TextUtils.isEmpty(selectedLocation)) {
                        message = getString(R.string.error_message_address);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                editTextAddress.requestFocus();
                            }
                        };
                    } else {
                        isOk = true;
                    }
                }
            }

        }
        return isOk;
    }

    /**
     * The local Address is kept so that, on success, it can be given the server's ID and posted to
     * subscribers.
     */
    private void saveAddress() {
        final Address address = new Address();
        address.setDesignation(edittextDesignation.getText().toString());
        address.setAdresse(editTextAddress.getText().toString());
        // getSelectedItem is non-null here because checkFields has confirmed a selection.
        address.setCategorie(spinnerCategory.getSelectedItem().toString());
        address.setCp(edittextPostalCode.getText().toString());
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] serviceNamePath = new String[1];
        serviceNamePath[0] = "passager-adresse-ajout.php";
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("id_passager", activity.getCurrentUser().getId());
        params.put("designation", edittextDesignation.getText().toString());
        params.put("adresse", editTextAddress.getText().toString());
        params.put("categorie", spinnerCategory.getSelectedItem().toString());
        try {
            // A picked suggestion sends its coordinates and the geocoded locality. Free text is
            // sent as the city, with 0 for both lat and lng. If geocoding throws, only ville is
            // left out.
            if (selectedLatLng != null) {
                params.put("lat", String.valueOf(selectedLatLng.latitude));
                params.put("lng", String.valueOf(selectedLatLng.longitude));
                // ville is null when the geocoder finds no address for the point.
                params.put("ville", getCityNamePostCodeByCoordinates(selectedLatLng.latitude, selectedLatLng.longitude, false));
            } else {
                params.put("ville", editTextAddress.getText().toString());
                params.put("lat", String.valueOf(0));
                params.put("lng", String.valueOf(0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Added after the try block so the postal code is sent even when geocoding throws.
        params.put("cp", edittextPostalCode.getText().toString());
        wsRequestsManager.sendRequest(serviceNamePath, params, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {

            @Override
            public void OnRequestResponse(String requestResponse) {
                DebugLog.d(requestResponse);
                activity.showProgress(false);
                try {
                    JSONObject respObject = new JSONObject(requestResponse);
                    // A response without "success" true only hides progress; the screen stays open
                    // and no message is shown.
                    if (respObject.optBoolean("success")) {
                        // The parsed result is used only to copy the new address ID onto the local
                        // Address.
                        Address adr = new Gson().fromJson(respObject.optJSONObject("result").toString(), Address.class);
                        address.setIdAdresse(adr.getIdAdresse());
                        EventBus.getDefault().post(new AddressEvent(address));
                        // Going back runs on the UI thread because this callback may not be on it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.onBackPressed();
                            }
                        });
                    }
                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }

            }
        }, activity, activity);
    }

    /**
     * Asks the geocoder for at most one address and returns its locality, or null when none is
     * found. An IOException propagates to saveAddress.
     */
    private String getCityNamePostCodeByCoordinates(double lat, double lon, boolean get_postCode) throws IOException {

        List<android.location.Address> addresses = mGeocoder.getFromLocation(lat, lon, 1);
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getLocality();
        } else {
            return null;
        }
    }
}
