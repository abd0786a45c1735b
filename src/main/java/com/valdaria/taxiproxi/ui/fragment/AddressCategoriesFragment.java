/*
 * Shows one tile per address category plus an add-address button, and opens the matching screen on
 * click. Each category tile opens ListAddressesFragment with its French label as the second
 * argument. The same label goes to activity.addFragment. The add button opens AddAddressFragment
 * with an empty first argument. The two arguments read in onCreate are stored but not used by this
 * class.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

public class AddressCategoriesFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Unbinder unbinder;

    @BindView(R.id.linearLayout_home)
    LinearLayout linearLayoutHome;
    @BindView(R.id.textView_designation)
    TextView textViewDesignation;
    @BindView(R.id.linearLayout_family)
    LinearLayout linearLayoutFamily;
    @BindView(R.id.linearLayout_work)
    LinearLayout linearLayoutWork;
    @BindView(R.id.linearLayout_leisure)
    LinearLayout linearLayoutLeisure;
    @BindView(R.id.linearLayout_other)
    LinearLayout linearLayoutOther;
    @BindView(R.id.relativeLayout_add_address)
    RelativeLayout relativeLayoutAddAddress;
    /**
     * Host activity; the cast in onCreateView requires MainActivity.
     */
    private MainActivity activity;


    public AddressCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AddressCategoriesFragment.
     */
    public static AddressCategoriesFragment newInstance(String param1, String param2) {
        AddressCategoriesFragment fragment = new AddressCategoriesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_address_categories, container, false);
        activity = (MainActivity) getActivity();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Does nothing, so returning to this screen leaves all state as it was.
     */
    @Override
    public void onFragResume() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views.
        unbinder.unbind();
    }

    @OnClick({R.id.linearLayout_home, R.id.linearLayout_family, R.id.linearLayout_work, R.id.linearLayout_leisure, R.id.linearLayout_other, R.id.relativeLayout_add_address})
    public void onViewClicked(View view) {
        // The French label is the only value that tells the five category screens apart. Each
        // branch passes it to both the new fragment and addFragment.
        switch (view.getId()) {
            case R.id.linearLayout_home:
                activity.addFragment(ListAddressesFragment.newInstance("", "Maison"), "Maison", true);
                break;
            case R.id.linearLayout_family:
                activity.addFragment(ListAddressesFragment.newInstance("", "Famille"), "Famille", true);
                break;
            case R.id.linearLayout_work:
                activity.addFragment(ListAddressesFragment.newInstance("", "Travail"), "Travail", true);
                break;
            case R.id.linearLayout_leisure:
                activity.addFragment(ListAddressesFragment.newInstance("", "Loisir"), "Loisir", true);
                break;
            case R.id.linearLayout_other:
                activity.addFragment(ListAddressesFragment.newInstance("", "Autres"), "Autres", true);
                break;
            case R.id.relativeLayout_add_address:
                // An empty first argument makes AddAddressFragment skip category preselection, so
                // its spinner starts with nothing chosen. The second argument becomes its toolbar
                // title.
                activity.addFragment(AddAddressFragment.newInstance("", "Ajouter adresse"), "Ajouter adresse", true);
                break;
        }
    }

}
