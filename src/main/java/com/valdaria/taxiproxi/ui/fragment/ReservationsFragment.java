/*
 * Shows one tab of the passenger's reservations. The tab position passed to newInstance selects a
 * state filter, and matching entries are copied from the shared Data list into this fragment's own
 * list behind a ReservationsAdapter. The fragment subscribes to EventBus between onCreateView and
 * onDestroyView; it rebuilds the list on a ReservationsEvent and reacts to a
 * ReservationCancelledEvent. Cancelling goes through a confirmation dialog and then a POST to the
 * web service. On success the row is removed here and a ReservationCancelledEvent is posted, which
 * marks the shared entry cancelled and appends it to the cancelled tab.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.ReservationsAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.ReservationCancelledEvent;
import com.valdaria.taxiproxi.events.ReservationsEvent;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReservationsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReservationsFragment extends Fragment implements ReservationsAdapter.OnDeleteClickListener,
        ReservationsAdapter.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key for the second argument, which onCreate reads into mParam2.
     */
    private static final String ARG_PARAM2 = "param2";


    /**
     * Tab index from the arguments: 1 means accepted, 2 means cancelled, and anything else,
     * including 0 when no arguments were set, means pending.
     */
    private int mPosition;
    private String mParam2;
    @BindView(R.id.recyclerView_passeneger_accepted)
    RecyclerView recyclerViewPassenegerAccepted;
    @BindView(R.id.textView_empty)
    TextView textViewEmpty;

    /**
     * The list handed to the adapter; initData clears and refills this same instance rather than
     * replacing it.
     */
    private ArrayList<Reservation> lisReservations = new ArrayList<>();
    Unbinder unbinder;

    /**
     * State string that a reservation's getEtat must equal exactly for it to be shown here;
     * onCreateView sets it from mPosition.
     */
    private String currentFilter;
    /**
     * Replaced on every initData call; the cancel paths notify whichever adapter is current.
     */
    private ReservationsAdapter reservationsAdapter;
    private MainActivity activity;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment ReservationsFragment.
     */
    public static ReservationsFragment newInstance(int param1, String param2) {
        // The arguments go in a Bundle so they are still there when the system recreates the
        // fragment.
        ReservationsFragment fragment = new ReservationsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ReservationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPosition stays 0, which falls to the pending tab in onCreateView.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reservations, container, false);
        // The host must be a MainActivity, because the tracker, progress, current user and
        // navigation calls all go through it.
        activity = ((MainActivity) getActivity());
        // Binding must come before initData, which uses the bound RecyclerView and empty-state
        // text.
        unbinder = ButterKnife.bind(this, view);
        // Example: newInstance(2, ...) gives mPosition 2, so the filter is "ANNULEE" and the
        // cancelled-reservations screen view is sent; newInstance(5, ...) falls to default and is
        // treated as pending.
        switch (mPosition) {
            case 1:
                currentFilter = "ACCEPTEE";
                activity.getMTracker().setScreenName("Screen~Passenger Accepted Reservations");
                activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
                break;
            case 2:
                currentFilter = "ANNULEE";
                activity.getMTracker().setScreenName("Screen~Passenger Cancelled Reservations");
                activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
                break;
            default:
                currentFilter = "EN ATTENTE";
                activity.getMTracker().setScreenName("Screen~Passenger Pending Reservations");
                activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
                break;
        }
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // bound views exist.
        EventBus.getDefault().register(this);
        // The list may have arrived before this page was created, so the page starts from it.
        initData();
        return view;
    }

    /**
     * The list and adapter are rebuilt from the shared list when this event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationsReadyEvent(ReservationsEvent event) {
        DebugLog.d("");
        initData();
    }

    /**
     * Runs in every tab, including the one that posted the event. It finds the first shared
     * reservation with the cancelled id and marks it "ANNULEE". Only the cancelled tab (mPosition
     * 2) also appends that object, notifies an insert at the new last index (3 when the list held
     * 3 items) and hides the empty text. An unknown id changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationCancelledEvent(ReservationCancelledEvent event) {
        for (int i = 0; i < Data.getInstance().getListReservations().size(); i++) {
            if (Data.getInstance().getListReservations().get(i).getIdReservation().equals(event.getIdReservation())) {
                Data.getInstance().getListReservations().get(i).setEtat("ANNULEE");
                if (mPosition == 2) {// Cancelled reservations tab
                    lisReservations.add(Data.getInstance().getListReservations().get(i));
                    reservationsAdapter.notifyItemInserted(lisReservations.size() - 1);
                    textViewEmpty.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Refills the shown list with the reservations whose state equals currentFilter, then attaches
     * a new adapter over that list.
     */
    private void initData() {
        // Clearing first keeps repeated calls, such as a new ReservationsEvent, from duplicating
        // rows.
        lisReservations.clear();
        for (int i = 0; i < Data.getInstance().getListReservations().size(); i++) {
            // The comparison is exact and case-sensitive, so entries in any other state are
            // skipped.
            if (Data.getInstance().getListReservations().get(i).getEtat().equals(currentFilter)) {
                lisReservations.add(Data.getInstance().getListReservations().get(i));
            }

        }
        // An empty result shows the empty-state text instead of the list.
        textViewEmpty.setVisibility(lisReservations.size() > 0 ? View.GONE : View.VISIBLE);
        // The fragment registers itself for both delete clicks and row clicks on each new adapter.
        reservationsAdapter = new ReservationsAdapter(lisReservations, activity, mPosition);
        reservationsAdapter.setOnDeleteClickListener(this);
        reservationsAdapter.setClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerViewPassenegerAccepted.setLayoutManager(layoutManager);
        recyclerViewPassenegerAccepted.setAdapter(reservationsAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes before unbind, so event handlers no longer run against views that
        // are about to be nulled.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onDeleteClick(int position, String idReservation) {
        // The dialog is not cancelable, so only its two buttons close it: confirming starts the
        // request with the row's position and id, and "Annuler" just dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        View dialoglayout = activity.getLayoutInflater().inflate(R.layout.dialog_info, null);
        ((TextView) dialoglayout.findViewById(R.id.textView_message)).setText(R.string.info_message_delete_reservation);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cancelReservation(position, idReservation);
                        dialog.dismiss();

                    }
                });
        alertDialogBuilder.setNegativeButton("Annuler"
                , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.setView(dialoglayout);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
    }

    private void cancelReservation(int position, String idReservation) {
        // Progress is shown before the request and hidden again when a response arrives, whether
        // or not it parses.
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        // The passenger id and reservation id are sent as query parameters of a POST with a null
        // body and an empty header map.
        String path[] = {"passager-reservation-annuler.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        queryParams.put("id_reservation", idReservation);
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                activity.showProgress(false);
                try {
                    JSONObject respObject = new JSONObject(response);
                    // The list changes only when the response holds success true and the fragment
                    // is still attached; a missing or false success leaves the row in place.
                    if (respObject.has("success") && respObject.getBoolean("success") && isAdded()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A view destroyed meanwhile is left alone; the reservations
                                // screen loads the list again when it is shown again.
                                if (getView() == null)
                                    return;
                                // position is the adapter index given when delete was tapped. The
                                // row is removed locally first, and the posted event then updates
                                // the shared list and the cancelled tab.
                                lisReservations.remove(position);
                                reservationsAdapter.notifyDataSetChanged();
                                textViewEmpty.setVisibility(lisReservations.size() > 0 ? View.GONE : View.VISIBLE);
                                EventBus.getDefault().post(new ReservationCancelledEvent(idReservation));
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON leaves the list unchanged.
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    @Override
    public void onClick(Reservation reservation) {
        // Opens the detail screen for the tapped reservation and uses the same title string for
        // the fragment argument and the screen title.
        activity.addFragment(PassengerReservationDetailFragment.newInstance(reservation, getString(R.string.title_my_reservation)), getString(R.string.title_my_reservation), true);

    }

    @Override
    public void onClickCall(String idTaxi, String phone) {
        // The call is recorded through the activity before the dialer opens; ACTION_DIAL only
        // fills in the number, and the user still has to place the call.
        activity.sendCallTracker(idTaxi, phone);
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(callIntent);
    }
}
