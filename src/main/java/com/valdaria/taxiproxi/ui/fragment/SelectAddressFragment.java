/*
 * Lets the user pick a destination address in one of two ways: typing with place autocomplete, or
 * tapping a saved address from a list loaded from the server and filtered by a category checkbox.
 * onCreateView binds the views, initViews wires the adapters and listeners, and getListAddresses
 * then loads the passenger's saved addresses. The response fills initialListAddresses (the full
 * set) and listAddresses (the rows shown); filterList rebuilds the shown rows from the full set.
 * Every pick is handed to MainActivity through setSelectedAddress, and any edit of the text field
 * clears it again. currentSelection holds the checked category box, so checking another one
 * unchecks it.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.AddressAutocompleteAdapter;
import com.valdaria.taxiproxi.adapter.AddressesAdapter;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.AutoCompletePlace;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AddressesAdapter.OnClickListener so that taps on saved-address rows come back to
 * onClick below.
 */
public class SelectAddressFragment extends BaseFragment implements AddressesAdapter.OnClickListener {
    /**
     * Argument keys used by newInstance and onCreate; the second value becomes the toolbar title
     * in onFragResume.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.editText_address)
    AutoCompleteTextView editTextAddress;
    @BindView(R.id.recyclerView_addresses)
    RecyclerView recyclerViewAddresses;
    /**
     * Each category has a main checkbox, a companion "text" checkbox whose checked state mirrors
     * it and whose label is the filter key, and a row layout whose click is forwarded to the main
     * checkbox.
     */
    @BindView(R.id.checkbox_home)
    CheckBox checkboxHome;
    @BindView(R.id.checkbox_home_text)
    CheckBox checkboxHomeText;
    @BindView(R.id.linearLayout_home)
    LinearLayout linearLayoutHome;
    @BindView(R.id.checkbox_family)
    CheckBox checkboxFamily;
    @BindView(R.id.checkbox_family_text)
    CheckBox checkboxFamilyText;
    @BindView(R.id.linearLayout_family)
    LinearLayout linearLayoutFamily;
    @BindView(R.id.checkbox_work)
    CheckBox checkboxWork;
    @BindView(R.id.checkbox_work_text)
    CheckBox checkboxWorkText;
    @BindView(R.id.linearLayout_work)
    LinearLayout linearLayoutWork;
    @BindView(R.id.checkbox_leisure)
    CheckBox checkboxLeisure;
    @BindView(R.id.checkbox_leisure_text)
    CheckBox checkboxLeisureText;
    @BindView(R.id.linearLayout_leisure)
    LinearLayout linearLayoutLeisure;
    @BindView(R.id.checkbox_other)
    CheckBox checkboxOther;
    @BindView(R.id.checkbox_home_other)
    CheckBox checkboxOtherText;
    @BindView(R.id.linearLayout_other)
    LinearLayout linearLayoutOther;
    @BindView(R.id.relativeLayout_add_address)
    RelativeLayout relativeLayoutAddAddress;
    Unbinder unbinder;
    /**
     * Built over listAddresses, which filterList and the server callback change in place before
     * calling notifyDataSetChanged; no new adapter is created.
     */
    AddressesAdapter addressesAdapter;
    private AddressAutocompleteAdapter apiAutoCompleteAdapter;
    private String mParam1;
    private String mParam2;
    private MainActivity activity;
    /**
     * Rows currently shown: all loaded addresses at first, then only those of the checked
     * category.
     */
    private ArrayList<Address> listAddresses = new ArrayList<>();
    Gson gson = new Gson();
    /**
     * Category text last passed to filterList.
     */
    private String currentFilter;
    /**
     * Every address loaded from the server; never filtered, so filterList can always rebuild
     * listAddresses from it.
     */
    private ArrayList<Address> initialListAddresses = new ArrayList<>();
    /**
     * Category checkbox checked most recently; null until the first check, and not reset when that
     * box is unchecked.
     */
    private CheckBox currentSelection;

    public SelectAddressFragment() {
    }

    /**
     * Puts both strings in the arguments bundle so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static SelectAddressFragment newInstance(String param1, String param2) {
        SelectAddressFragment fragment = new SelectAddressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the no-argument constructor is used alone, and both fields then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (MainActivity) getActivity();
        Utils.hideSoftKeyboard(activity);
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        // Binding has to come first because initViews and the request callback use the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        // Runs after initViews so the adapter already exists when the response arrives.
        getListAddresses();
        return view;
    }

    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        addressesAdapter = new AddressesAdapter(listAddresses, activity);
        addressesAdapter.hideDelete(true);
        addressesAdapter.setClickListener(this);
        recyclerViewAddresses.setLayoutManager(layoutManager);
        recyclerViewAddresses.setAdapter(addressesAdapter);

        // Autocomplete queries start only from three characters: "Rue" triggers suggestions, "Ru"
        // does not.
        editTextAddress.setThreshold(3);
        apiAutoCompleteAdapter = new AddressAutocompleteAdapter(activity);
        // The autocomplete adapter runs its place queries through the activity's mGoogleApiClient.
        apiAutoCompleteAdapter.setGoogleApiClient(activity.mGoogleApiClient);
        editTextAddress.setAdapter(apiAutoCompleteAdapter);

        editTextAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Any change to the text, typed or set in code, drops the activity's current
                // selection, so a stale pick never survives an edit.
                activity.setSelectedAddress(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editTextAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Items from the autocomplete adapter are AutoCompletePlace objects; only their
                // description is used.
                final AutoCompletePlace selectedPlace = (AutoCompletePlace) parent.getItemAtPosition(position);
                // setText fires the watcher above and clears the selection, so the new Address
                // must be stored after this line, not before.
                editTextAddress.setText(selectedPlace.getDescription());
                // This Address carries only the description text; its category and other fields
                // stay unset.
                Address address = new Address();
                address.setAdresse(selectedPlace.getDescription());
                activity.setSelectedAddress(address);
                Utils.hideSoftKeyboard(activity);
            }
        });

        // Checking Family unchecks the previous category box, which runs that box's own listener
        // (now only mirroring its text box), then records Family and filters by its label.
        // Unchecking Family only mirrors the text box and leaves the list as it is.
        checkboxFamily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (checkboxFamily.isChecked()) {
                    if (currentSelection != null && currentSelection != checkboxFamily) {
                        currentSelection.setChecked(false);
                    }
                    currentSelection = checkboxFamily;
                    // The filter key is the label of the companion checkbox, compared with each
                    // address's category.
                    filterList(checkboxFamilyText.getText().toString());
                }
                checkboxFamilyText.setChecked(checkboxFamily.isChecked());
            }
        });
        // Unlike the other categories, Home refilters only when it is not already
        // currentSelection. Because unchecking does not clear currentSelection, checking Home
        // again right after unchecking it leaves the list unchanged.
        checkboxHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (checkboxHome.isChecked()) {
                    if (currentSelection != checkboxHome) {
                        if (currentSelection != null)
                            currentSelection.setChecked(false);
                        currentSelection = checkboxHome;
                        filterList(checkboxHomeText.getText().toString());
                    }
                }
                checkboxHomeText.setChecked(checkboxHome.isChecked());
            }
        });
        checkboxWork.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (checkboxWork.isChecked()) {
                    if (currentSelection != null && currentSelection != checkboxWork) {
                        currentSelection.setChecked(false);
                    }
                    currentSelection = checkboxWork;
                    filterList(checkboxWorkText.getText().toString());
                }
                checkboxWorkText.setChecked(checkboxWork.isChecked());
            }
        });
        checkboxLeisure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (checkboxLeisure.isChecked()) {
                    if (currentSelection != null && currentSelection != checkboxLeisure) {
                        currentSelection.setChecked(false);
                    }
                    currentSelection = checkboxLeisure;
                    filterList(checkboxLeisureText.getText().toString());
                }
                checkboxLeisureText.setChecked(checkboxLeisure.isChecked());
            }
        });
        checkboxOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (checkboxOther.isChecked()) {
                    if (currentSelection != null && currentSelection != checkboxOther) {
                        currentSelection.setChecked(false);
                    }
                    currentSelection = checkboxOther;
                    filterList(checkboxOtherText.getText().toString());
                }
                checkboxOtherText.setChecked(checkboxOther.isChecked());
            }
        });
    }

    /**
     * Rebuilds listAddresses from initialListAddresses, keeping addresses whose category equals
     * filter exactly and case-sensitively: "Work" does not match "work". An empty full list gives
     * an empty result, and the adapter is notified either way.
     */
    private void filterList(String filter) {
        currentFilter = filter;
        listAddresses.clear();
        for (int i = 0; i < initialListAddresses.size(); i++) {
            if (initialListAddresses.get(i).getCategorie().equals(filter)) {
                listAddresses.add(initialListAddresses.get(i));
            }
        }
        addressesAdapter.notifyDataSetChanged();
    }


    /**
     * Permet de recuperer la liste des adresses
     */
    private void getListAddresses() {
        // The progress indicator is hidden again as soon as a response arrives, whether or not it
        // parses.
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        // Posts to this endpoint with the passenger id as the only query parameter, no body and
        // empty headers.
        String[] path = {"passager-adresse-liste.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                activity.showProgress(false);
                try {
                    final JSONObject respObject = new JSONObject(response);
                    // The lists are changed on the UI thread so that the RecyclerView never sees
                    // them change outside it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without a "result" key, nothing is added and the adapter is not
                            // notified.
                            if (respObject.has("result")) {
                                try {
                                    for (int i = 0; i < respObject.getJSONArray("result").length(); i++) {
                                        // Each array element is turned back into a string and
                                        // parsed by Gson into an Address.
                                        Address address = gson.fromJson(respObject.getJSONArray("result").getJSONObject(i).toString(), Address.class);
                                        // The same Address object is appended to both lists, so
                                        // filtering later works with the loaded instances
                                        // themselves.
                                        listAddresses.add(address);
                                        initialListAddresses.add(address);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // This code already runs on the UI thread, where runOnUiThread
                                // executes the runnable immediately.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addressesAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });

                } catch (JSONException e) {
                    // The response was not a JSON object: nothing is loaded and the list stays
                    // empty.
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field, so no view may be touched after this point.
        unbinder.unbind();
    }

    @Override
    public void onClick(Address address) {
        editTextAddress.setText(address.getAdresse());
        activity.setSelectedAddress(address);
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * performClick toggles the checkbox and runs its change listener exactly as a direct tap
     * would. The add-address area only pops back to the previous screen.
     */
    @OnClick({R.id.linearLayout_home, R.id.linearLayout_family, R.id.linearLayout_work, R.id.linearLayout_leisure, R.id.linearLayout_other, R.id.relativeLayout_add_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linearLayout_home:
                checkboxHome.performClick();
                break;
            case R.id.linearLayout_family:
                checkboxFamily.performClick();
                break;
            case R.id.linearLayout_work:
                checkboxWork.performClick();
                break;
            case R.id.linearLayout_leisure:
                checkboxLeisure.performClick();
                break;
            case R.id.linearLayout_other:
                checkboxOther.performClick();
                break;
            case R.id.relativeLayout_add_address:
                activity.getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
