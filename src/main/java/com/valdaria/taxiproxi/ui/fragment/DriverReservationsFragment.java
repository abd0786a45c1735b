package com.valdaria.taxiproxi.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.PagerAdapter;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Two tabs: the driver's pending requests and accepted requests.
 * Use the {@link DriverReservationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DriverReservationsFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private int mParam1;
    private String mParam2;

    Unbinder unbinder;
    private MainActivity activity;
    @BindView(R.id.tabLayout_taxis)
    TabLayout tabLayoutTaxis;
    @BindView(R.id.imageView_divider_left)
    ImageView imageViewDividerLeft;
    @BindView(R.id.imageView_divider_right)
    ImageView imageViewDividerRight;
    @BindView(R.id.pager_taxis)
    ViewPager pagerTaxis;

    public DriverReservationsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Tab shown first: 1 for the pending requests, 0 for the accepted ones.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DriverReservationsFragment.
     */
    public static DriverReservationsFragment newInstance(int param1, String param2) {
        DriverReservationsFragment fragment = new DriverReservationsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_passenger_taxis, container, false);
        unbinder = ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();
        activity.getMTracker().setScreenName("Screen~Driver Reservations");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        initViews();
        return view;
    }

    private void initViews() {
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        String tabTitles[] = new String[]{getString(R.string.staus_pending), getString(R.string.staus_accepted)};
        fragmentArrayList.add(DriverRequestsFragment.newInstance(1, "Page # 1"));
        fragmentArrayList.add(DriverRequestsFragment.newInstance(0, "Page # 2"));
        pagerTaxis.setAdapter(new PagerAdapter(getChildFragmentManager(), fragmentArrayList, tabTitles));
        tabLayoutTaxis.setupWithViewPager(pagerTaxis);
        // Both pages stay alive, so the pending page keeps polling while the other tab is shown.
        pagerTaxis.setOffscreenPageLimit(fragmentArrayList.size());
        tabLayoutTaxis.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayoutTaxis.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    imageViewDividerLeft.setVisibility(View.VISIBLE);
                    imageViewDividerRight.setVisibility(View.GONE);
                } else {
                    imageViewDividerRight.setVisibility(View.VISIBLE);
                    imageViewDividerLeft.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The pending page is first and the accepted page second.
        pagerTaxis.setCurrentItem(mParam1 == 1 ? 0 : 1);
    }

    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
