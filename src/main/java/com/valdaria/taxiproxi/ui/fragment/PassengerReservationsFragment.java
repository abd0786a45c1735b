/*
 * Shows a passenger's reservations as three tabs (pending, accepted, cancelled), each a
 * ReservationsFragment page, and refreshes the shared reservation list from the server.
 * onCreateView binds the views, builds the pager and tabs, and posts a ReservationsEvent at once
 * if the Data singleton already holds reservations. It then requests the reservation history. A
 * response carrying a "result" array replaces the contents of that shared list and posts another
 * ReservationsEvent. That event is the only signal this class sends that the list changed. The tab
 * listener keeps one divider image visible, under the selected tab.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.PagerAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.ReservationsEvent;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PassengerReservationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PassengerReservationsFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    /**
     * Toolbar title, applied each time onFragResume runs; it stays null when the fragment has no
     * arguments.
     */
    private String mParam2;

    /**
     * One Gson instance, reused to turn each JSON reservation into a Reservation.
     */
    Gson gson = new Gson();
    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases it so the view
     * fields do not outlive the view.
     */
    Unbinder unbinder;
    /**
     * Host activity, cast in onCreateView; it is used for the progress indicator, the current user
     * and the toolbar title.
     */
    private MainActivity activity;
    @BindView(R.id.textView_empty_resultat)
    TextView textViewEmptyResultat;
    @BindView(R.id.tabLayout_reservations)
    TabLayout tabLayoutReservations;
    @BindView(R.id.imageView_divider_left)
    ImageView imageViewDividerLeft;
    @BindView(R.id.imageView_divider_center)
    ImageView imageViewDividerCenter;
    @BindView(R.id.imageView_divider_right)
    ImageView imageViewDividerRight;
    @BindView(R.id.pagerReservations)
    ViewPager pagerReservations;

    /**
     * The framework recreates fragments through this constructor, so any input must come from the
     * arguments set by newInstance.
     */
    public PassengerReservationsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PassengerReservationsFragment.
     */
    public static PassengerReservationsFragment newInstance(String param1, String param2) {
        // The values go into the arguments bundle rather than fields, so they survive when the
        // framework recreates the fragment.
        PassengerReservationsFragment fragment = new PassengerReservationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance, which leaves both
        // fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passenger_reservations, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The cast must come before getListReservations, which uses activity at once.
        activity = (MainActivity) getActivity();
        initViews();
        // When an earlier load filled the list, this lets the pages show the cached entries while
        // the new request runs.
        if (Data.getInstance().getListReservations().size() > 0) {
            EventBus.getDefault().post(new ReservationsEvent());
        }
        // The request is sent every time the view is created, not only on the first visit.
        getListReservations();
        return view;
    }

    private void initViews() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        // The titles' order matches page indices 0, 1 and 2 passed to
        // ReservationsFragment.newInstance below.
        String tabTitles[] = new String[]{getString(R.string.staus_pending), getString(R.string.staus_accepted), getString(R.string.staus_cancelled)};
        fragmentArrayList.add(ReservationsFragment.newInstance(0, "Page # 1"));
        fragmentArrayList.add(ReservationsFragment.newInstance(1, "Page # 2"));
        fragmentArrayList.add(ReservationsFragment.newInstance(2, "Page # 3"));
        pagerReservations.setAdapter(new PagerAdapter(getChildFragmentManager(), fragmentArrayList, tabTitles));
        tabLayoutReservations.setupWithViewPager(pagerReservations);
        // The limit equals the page count (3), so all three pages stay alive together rather than
        // only the visible page and its neighbours.
        pagerReservations.setOffscreenPageLimit(fragmentArrayList.size());
        tabLayoutReservations.setTabGravity(TabLayout.GRAVITY_FILL);
        // Exactly one divider stays visible: position 0 shows the left one, 1 the centre one, and
        // any other position the right one.
        tabLayoutReservations.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    imageViewDividerLeft.setVisibility(View.VISIBLE);
                    imageViewDividerRight.setVisibility(View.GONE);
                    imageViewDividerCenter.setVisibility(View.GONE);
                } else if (tab.getPosition() == 1) {
                    imageViewDividerCenter.setVisibility(View.VISIBLE);
                    imageViewDividerLeft.setVisibility(View.GONE);
                    imageViewDividerRight.setVisibility(View.GONE);
                } else {
                    imageViewDividerRight.setVisibility(View.VISIBLE);
                    imageViewDividerLeft.setVisibility(View.GONE);
                    imageViewDividerCenter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void getListReservations() {
        // The progress indicator is hidden again at the top of the response callback.
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String path[] = new String[1];
        path[0] = "passager-reservation-historique.php";
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The history is requested for the signed-in passenger's id, sent as a POST parameter.
        params.put("id_passager", activity.getCurrentUser().getId());

        wsRequestsManager.sendRequest(path, params, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String resp) {
                DebugLog.d(resp);
                activity.showProgress(false);
                try {
                    JSONObject respObject = new JSONObject(resp);
                    // Only a "result" array changes anything. For example, {"result":[]} empties
                    // the list and posts the event, while a missing or non-array "result" leaves
                    // the cached list and sends no event.
                    if (respObject.has("result") && respObject.optJSONArray("result") != null) {
                        // The list is cleared in place, so the object held by Data stays the same,
                        // and it is rebuilt in the server's order.
                        Data.getInstance().getListReservations().clear();
                        if (respObject.optJSONArray("result").length() > 0) {
                            for (int i = 0; i < respObject.optJSONArray("result").length(); i++) {
                                // Each array element is turned back into a string and parsed by
                                // Gson, which maps JSON keys onto Reservation fields.
                                Data.getInstance().getListReservations().add(gson.fromJson(respObject.optJSONArray("result").optJSONObject(i).toString(), Reservation.class));
                            }
                        }
                        // The event is posted only after the list is complete, so a subscriber
                        // never sees a partly built list.
                        EventBus.getDefault().post(new ReservationsEvent());
                    }
                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields become null here; the response callback touches only activity and Data,
        // not these views.
        unbinder.unbind();
    }
}
