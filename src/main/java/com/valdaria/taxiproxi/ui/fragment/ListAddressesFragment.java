/*
 * Shows the signed-in passenger's saved addresses in a RecyclerView, with five category checkboxes
 * that narrow the list to one category at a time. On view creation it binds views, wires the
 * adapter and checkbox listeners, registers on EventBus and fetches the addresses from a web
 * service; results fill both the full list initialListAddresses and the displayed list
 * listAddresses. Checking a category rebuilds listAddresses from initialListAddresses. Addresses
 * posted as AddressEvent always join the full list, and join the displayed one only if they match
 * the active category. Tapping an address hands it to MainActivity and pops the back stack;
 * deleting one sends a removal request and drops it from both lists.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.AddressesAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.AddressEvent;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAddressesFragment extends BaseFragment implements AddressesAdapter.OnDeleteClickListener, AddressesAdapter.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The adapter renders listAddresses by reference, so every change to that list must be
     * followed by a notify call on this adapter.
     */
    AddressesAdapter addressesAdapter;
    private String mParam1;
    private String mParam2;
    private MainActivity activity;
    /**
     * Category text of the last checked box, or null until one is checked; set by filterList, read
     * by onAddressEvent and passed on to AddAddressFragment.
     */
    private String currentFilter;
    private Gson gson = new Gson();
    @BindView(R.id.recyclerView_addresses)
    RecyclerView recyclerViewAddresses;
    /**
     * Displayed subset; the adapter holds this same instance, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private ArrayList<Address> listAddresses = new ArrayList<>();
    /**
     * Every loaded or added address regardless of filter; filterList always rebuilds the displayed
     * list from this.
     */
    private ArrayList<Address> initialListAddresses = new ArrayList<>();
    @BindView(R.id.checkbox_home)
    CheckBox checkboxHome;
    /**
     * Each category has a pair: the box the listener watches and a second CheckBox whose text is
     * the category name and whose checked state is kept equal to the first.
     */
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
    /**
     * The category box most recently checked; when another box is checked, this one is unchecked
     * so only one category is active.
     */
    private CheckBox currentSelection;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    Unbinder unbinder;

    public ListAddressesFragment() {
        // Required empty public constructor
    }

    /**
     * The second argument later becomes the toolbar title in onFragResume.
     */
    public static ListAddressesFragment newInstance(String param1, String param2) {
        ListAddressesFragment fragment = new ListAddressesFragment();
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
        View view = inflater.inflate(R.layout.fragment_list_addresses, container, false);
        // Binding has to happen before initViews, which reads the bound fields.
        unbinder = ButterKnife.bind(this, view);

        // The host must be MainActivity, otherwise the cast throws; it supplies the tracker,
        // progress display, current user and navigation.
        activity = (MainActivity) getActivity();
        initViews();

        // Records a Google Analytics screen view for this screen.
        activity.getMTracker().setScreenName("Screen~Passenger List Addresses");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());

        // Registered here and unregistered in onDestroyView, so events are only received while the
        // views and adapter exist.
        EventBus.getDefault().register(this);
        getListAddresses();

        return view;
    }

    /**
     * Runs on the main thread, so it may touch the adapter. For example, with filter "Work", an
     * event carrying a "Home" address only grows initialListAddresses, so it appears once Home is
     * checked later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressEvent(AddressEvent addressEvent) {
        if (currentFilter != null) {
            if (addressEvent.getAddress().getCategorie().equals(currentFilter)) {
                listAddresses.add(listAddresses.size(), addressEvent.getAddress());
                addressesAdapter.notifyItemInserted(listAddresses.size() - 1);
            }
        } else {
            listAddresses.add(listAddresses.size(), addressEvent.getAddress());
            addressesAdapter.notifyItemInserted(listAddresses.size() - 1);
        }
        initialListAddresses.add(initialListAddresses.size(), addressEvent.getAddress());
        DebugLog.d("AddressEvent " + addressEvent.getAddress().getDesignation());
    }

    /**
     * Each category listener does the same when its box becomes checked: uncheck the previous
     * selection, record itself, and filter by its text twin's label. Unchecking a box only
     * unchecks its twin, and the list keeps its last filter.
     */
    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        addressesAdapter = new AddressesAdapter(listAddresses, activity);
        recyclerViewAddresses.setLayoutManager(layoutManager);
        addressesAdapter.setClickListener(this);
        recyclerViewAddresses.setAdapter(addressesAdapter);
        addressesAdapter.setOnDeleteClickListener(this);

        checkboxFamily.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkboxFamily.isChecked()) {
                    if (currentSelection != null) {
                        if (currentSelection != checkboxFamily) {
                            // Unchecking the previous box fires that box's own listener, which in
                            // turn unchecks its text twin.
                            currentSelection.setChecked(false);
                        }
                    }
                    currentSelection = checkboxFamily;
                    filterList(checkboxFamilyText.getText().toString());
                }
                // Runs whether the box was checked or unchecked, so the text twin always matches.
                checkboxFamilyText.setChecked(checkboxFamily.isChecked());
            }
        });

        checkboxHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unlike the other four boxes, Home refilters only when it was not already the
                // current selection; unchecking Home and checking it again leaves the list as it
                // was.
                if (checkboxHome.isChecked()) {
                    if (currentSelection != checkboxHome) {
                        if (currentSelection != null) {
                            currentSelection.setChecked(false);
                        }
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
                    if (currentSelection != null) {
                        if (currentSelection != checkboxWork) {
                            currentSelection.setChecked(false);
                        }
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
                    if (currentSelection != null) {
                        if (currentSelection != checkboxLeisure) {
                            currentSelection.setChecked(false);
                        }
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
                    if (currentSelection != null) {
                        if (currentSelection != checkboxOther) {
                            currentSelection.setChecked(false);
                        }
                    }
                    currentSelection = checkboxOther;
                    filterList(checkboxOtherText.getText().toString());
                }
                checkboxOtherText.setChecked(checkboxOther.isChecked());
            }
        });
    }

    /**
     * Category match is exact and case-sensitive via equals. Example: full list [A(Home), B(Work),
     * C(Home)] with filter "Home" gives [A, C].
     */
    private void filterList(String filter) {
        currentFilter = filter;
        listAddresses.clear();
        for (int i = 0; i < initialListAddresses.size(); i++) {
            if (initialListAddresses.get(i).getCategorie().equals(filter)) {
                listAddresses.add(initialListAddresses.get(i));
            }
        }
        // A full refresh is used because any number of positions may have changed.
        addressesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragResume() {
        // Sets the toolbar title to the second factory argument.
        activity.setupToolbarTitle(mParam2);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        // Clears the bound view fields; the fragment must not touch them after this.
        unbinder.unbind();
    }

    /**
     * Results are appended, never replacing existing entries, so each call adds the fetched
     * addresses again to both lists.
     */
    private void getListAddresses() {

        activity.showProgress(true);

        WSRequestsManager wsManager = new WSRequestsManager();
        final String[] path = {"passager-adresse-liste.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();

        // The server selects addresses by the current passenger's id.
        queryParams.put("id_passager", activity.getCurrentUser().getId());

        wsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                // Progress is hidden as soon as any response arrives, before parsing.
                activity.showProgress(false);
                try {
                    final JSONObject respObject = new JSONObject(response);
                    // The list updates are moved to the UI thread because the adapter reads
                    // listAddresses.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A response without a "result" key leaves both lists unchanged.
                            if (respObject.has("result")) {

                                try {
                                    // Each array element is converted to Address by Gson. If a
                                    // JSONException occurs partway through, the elements added
                                    // before it remain in both lists.
                                    for (int i = 0; i < respObject.getJSONArray("result").length(); i++) {
                                        Address address = gson.fromJson(respObject.getJSONArray("result").getJSONObject(i).toString(), Address.class);
                                        listAddresses.add(address);
                                        initialListAddresses.add(address);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Copies the current displayed list into the shared Data
                                // singleton's address list.
                                Data.getInstance().getListAddresses().addAll(listAddresses);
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
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    @Override
    public void onDeleteClick(Address address, int position) {
        // Addresses without an id are ignored entirely.
        if (address.getIdAdresse() != null) {
            // The request is sent first, but local removal below does not wait for its response.
            removeAddress(address);

            // Removes only the first entry with a matching id in each list, matching by id rather
            // than object identity.
            for (int i = 0; i < listAddresses.size(); i++) {
                if (listAddresses.get(i).getIdAdresse().equals(address.getIdAdresse())) {
                    listAddresses.remove(i);
                    break;
                }
            }

            for (int i = 0; i < initialListAddresses.size(); i++) {
                if (initialListAddresses.get(i).getIdAdresse().equals(address.getIdAdresse())) {
                    initialListAddresses.remove(i);
                    break;
                }
            }

            // The adapter is told the row at the clicked position is gone.
            addressesAdapter.notifyItemRemoved(position);

        }
    }

    /**
     * Posts the passenger id and the address id to the delete endpoint. The response callback only
     * logs, hides progress and checks that the body parses as JSON; it changes no local state.
     */
    private void removeAddress(final Address address) {
        activity.showProgress(true);

        WSRequestsManager wsManager = new WSRequestsManager();
        final String[] path = {"passager-adresse-supprimer.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();

        queryParams.put("id_passager", activity.getCurrentUser().getId());
        queryParams.put("id_adresse", address.getIdAdresse());


        wsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                activity.showProgress(false);
                try {
                    new JSONObject(response);
                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    /**
     * Category rows forward the tap to their box with performClick, which toggles it and triggers
     * its change listener. The add-address row opens AddAddressFragment, passing currentFilter
     * (possibly null) and the title.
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
                activity.addFragment(AddAddressFragment.newInstance(currentFilter, getString(R.string.title_add_address)), getString(R.string.title_add_address), true);
                break;
        }
    }

    /**
     * Stores the chosen address on MainActivity and pops the back stack, returning to the previous
     * screen.
     */
    @Override
    public void onClick(Address address) {
        activity.setSelectedAddress(address);
        activity.getSupportFragmentManager().popBackStack();
    }
}
