/*
 * Lists a driver's reservations for one tab: position 1 shows new requests, any other position the
 * driver's own reservations, and both are fetched by POSTing the user id and current location to
 * the reservation endpoint. On the new-request tab a main-looper handler polls again every
 * tempsReservation seconds while the view exists. Each batch is compared by reservation id with
 * the previous one, so the activity is told when an unseen request appears. Tapping a row posts it
 * to the affect endpoint; on success a dialog offers confirm or release, and a successful answer
 * posts AcceptedRequestEvent so registered instances refetch. EventBus registration and polling
 * start in onCreateView and end in onDestroyView.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.DriverReservationsAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.AcceptedRequestEvent;
import com.valdaria.taxiproxi.events.NewReservationsEvent;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's click listener, so row taps come back to onClick in this class.
 */
public class DriverRequestsFragment extends Fragment implements DriverReservationsAdapter.OnClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate: the first carries the tab position stored in
     * mPosition, the second the string stored in mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Unbinder unbinder;
    private int mPosition;
    private String mParam2;
    @BindView(R.id.recyclerView_passeneger_accepted)
    RecyclerView recyclerViewPassenegerAccepted;
    @BindView(R.id.textView_empty)
    TextView textViewEmpty;
    /**
     * The adapter is built over this list in initData; every refresh clears and refills it in
     * place and then calls notifyDataSetChanged.
     */
    private ArrayList<Reservation> lisReservations = new ArrayList<>();
    private DriverReservationsAdapter reservationsAdapter;
    /**
     * Cleared when the driver presses confirm or release in the decision dialog; the dialog's
     * delayed check reads it.
     */
    private boolean pending = true;
    private boolean running = true;
    private MainActivity activity;
    Gson gson = new Gson();
    /**
     * Set in onDestroyView and reset in onCreateView; a poll run posts its successor only while
     * this is false.
     */
    private boolean stop;
    private String currentFilter;
    private int secondsLeft = 0;
    /**
     * Delay before the decision dialog's follow-up check: 45000 ms, that is 45 seconds.
     */
    private static final long NUMBER_MILLIS = 45000L;
    /**
     * Scratch list that holds the batch being checked in checkNewRequest and is emptied at the end
     * of that method.
     */
    private ArrayList<Reservation> lisReservationsTemp = new ArrayList<>();
    /**
     * Baseline for new-request detection: the previous poll's batch, whose reservation ids
     * hasNewItems compares against.
     */
    private ArrayList<Reservation> initialLisReservations = new ArrayList<>();
    /**
     * True until checkNewRequest first runs; getReservations also passes it to showProgress.
     */
    private boolean firstCheck = true;

    public DriverRequestsFragment() {
        // Required empty public constructor
    }

    /**
     * All poll runnables go through this one handler, so onDestroyView can drop any queued run
     * with a single removeCallbacksAndMessages(null).
     */
    Handler mHandlerReservations = new Handler(Looper.getMainLooper());

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DriverRequestsFragment.
     */
    public static DriverRequestsFragment newInstance(int param1, String param2) {
        DriverRequestsFragment fragment = new DriverRequestsFragment();
        Bundle args = new Bundle();
        // param1 becomes mPosition in onCreate: 1 selects new requests and enables polling.
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Poll interval in seconds, kept as text; it is read from the shared settings when the
     * instance is constructed and parsed in scheduleNextReservations.
     */
    private String tempsReservation = Data.getInstance().getSettings().getTempsReservation();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mPosition stays 0, which gives the own-reservations list and no
        // polling.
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
        // The host must be a MainActivity, because the fragment gets the user, progress display,
        // tracker and news notification from it.
        activity = (MainActivity) getActivity();
        // Binding has to come before initData, which uses the bound recycler view.
        unbinder = ButterKnife.bind(this, view);
        initData();
        // This registration is undone in onDestroyView, so events reach the fragment only while it
        // has a view.
        EventBus.getDefault().register(this);
        // The analytics screen name depends on the tab: position 1 is reported as pending
        // requests, any other position as accepted requests.
        activity.getMTracker().setScreenName("Screen~" + ((mPosition == 1) ? "Driver Pending Requests" : "Driver Accepted Requests"));
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // getReservations reads the location, so with no fix there is no load and no polling at
        // all. A rebuilt view starts a new polling chain.
        stop = false;
        if (Data.getInstance().getLocation(activity) != null) {
            getReservations((mPosition == 1) ? "new" : "mesreservations");
            if (mPosition == 1) {
                // Only the new-request tab starts the polling chain; its first run fires one
                // interval after this initial load.
                scheduleNextReservations();
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptedRequestEvent(AcceptedRequestEvent e) {
        if (Data.getInstance().getLocation(activity) != null) {
            getReservations((mPosition == 1) ? "new" : "mesreservations");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewReservationsReadyEvent(NewReservationsEvent e) {
        if (mPosition == 1) {
            lisReservations.clear();
            if (e.getLisReservations() != null) {
                DebugLog.d("" + e.getLisReservations().size());
                lisReservations.addAll(e.getLisReservations());
                setupReservations();
            } else {
                getReservations((mPosition == 1) ? "new" : "mesreservations");
            }
        }
    }

    /**
     * Fetches one list and applies it in the response callback. showProgress gets firstCheck, and
     * only checkNewRequest clears that flag, so the own-reservations tab passes true on every
     * call.
     */
    private void getReservations(String param) {
        activity.showProgress(firstCheck);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[]{"chauffeur-reservation.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("id", activity.getCurrentUser().getId());
        queryParams.put("lat", String.valueOf(Data.getInstance().getLocation(activity).getLatitude()));
        queryParams.put("lng", String.valueOf(Data.getInstance().getLocation(activity).getLongitude()));
        // The list kind is sent as a parameter name with a null value.
        queryParams.put(param, null);
        wsRequestsManager.sendRequest(path, queryParams, null,
                WSRequestsManager.POST, headers,
                new WSRequestsManager.OnRequestResponselistener() {
                    @Override
                    public void OnRequestResponse(String response) {
                        DebugLog.d(response);
                        activity.showProgress(false);
                        try {
                            JSONObject respObject = new JSONObject(response);
                            // Only a response that carries "result" changes the list, and the list
                            // is cleared first only when "success" is true. Otherwise items are
                            // appended, so 3 shown items plus a 2-item result with success false
                            // gives 5.
                            if (respObject.has("result")) {
                                if (respObject.optBoolean("success")) {
                                    lisReservations.clear();
                                }
                                JSONArray result = respObject.optJSONArray("result");
                                // A missing or non-array "result" leaves the list cleared or
                                // unchanged, depending on "success".
                                if (result != null) {
                                    if (mPosition == 1) {
                                        // Runs on the raw array before the list is refilled; a
                                        // JSONException thrown here skips the refill and lands in
                                        // the catch block.
                                        checkNewRequest(result);
                                    }
                                    for (int i = 0; i < result.length(); i++)
                                        lisReservations.add(gson.fromJson(result.getJSONObject(i).toString(), Reservation.class));
                                }
                            }
                            // Reached even when "result" is absent, so the empty text is
                            // re-evaluated for every parsed response.
                            setupReservations();
                        } catch (JSONException e) {
                            // On unparsable JSON the current list is kept: the adapter is
                            // refreshed if the list is non-empty, otherwise the empty text is
                            // shown. textViewEmpty is null once the view is unbound.
                            activity.showProgress(false);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lisReservations.size() > 0) {
                                        reservationsAdapter.notifyDataSetChanged();

                                    } else {
                                        if (textViewEmpty != null) {
                                            textViewEmpty.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }, activity, activity);
    }

    /**
     * Decides whether to notify the activity. The first call notifies if the batch has any item;
     * later calls notify only when hasNewItems finds an id absent from the previous batch. For
     * example, baseline ids {10, 11} and batch {11, 12} notify because of 12, while batch {11}
     * alone does not.
     */
    private void checkNewRequest(JSONArray result) throws JSONException {
        DebugLog.d("scheduleNextReservations");
        for (int i = 0; i < result.length(); i++) {
            if (firstCheck) {
                initialLisReservations.add(gson.fromJson(result.getJSONObject(i).toString(), Reservation.class));
            }
            lisReservationsTemp.add(gson.fromJson(result.getJSONObject(i).toString(), Reservation.class));
        }

        if ((firstCheck && initialLisReservations.size() > 0) || (!firstCheck && lisReservationsTemp.size() > 0 && hasNewItems())) {
            if (mPosition == 1) {
                activity.notifyNews();
            }
        }

        // Baseline swap: afterwards initialLisReservations holds exactly the batch just checked,
        // and the scratch list is empty for the next poll.
        firstCheck = false;
        initialLisReservations.clear();
        initialLisReservations.addAll(lisReservationsTemp);
        lisReservationsTemp.clear();
    }

    /**
     * Returns true as soon as one batch item matches no baseline id, and a match ends the inner
     * scan. With an empty baseline found stays false, so the first item counts as new.
     */
    private boolean hasNewItems() {
        boolean found = false;
        ArrayList<Reservation> tempList = new ArrayList<Reservation>(lisReservationsTemp);

        for (Reservation reservation : tempList) {
            for (int i = 0; i < initialLisReservations.size(); i++) {
                if (initialLisReservations.get(i) != null && reservation != null) {
                    found = initialLisReservations.get(i).getIdReservation().equals(reservation.getIdReservation());
                }
                if (found) {
                    break;
                }
            }
            if (!found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies lisReservations to the view on the UI thread: a non-empty list refreshes the adapter
     * and hides the empty text, and an empty list shows it. The null checks cover responses that
     * arrive after unbind has cleared the field.
     */
    private void setupReservations() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lisReservations.size() > 0) {
                    reservationsAdapter.notifyDataSetChanged();
                    if (textViewEmpty != null) {
                        textViewEmpty.setVisibility(View.GONE);
                    }
                } else {
                    DebugLog.d("textViewEmpty");
                    if (textViewEmpty != null) {
                        textViewEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Row taps reach onClick through this listener; the adapter also receives mPosition.
     */
    private void initData() {
        reservationsAdapter = new DriverReservationsAdapter(lisReservations, activity, mPosition);
        reservationsAdapter.setClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerViewPassenegerAccepted.setLayoutManager(layoutManager);
        recyclerViewPassenegerAccepted.setAdapter(reservationsAdapter);
    }

    /**
     * stop prevents rescheduling, and the poll callback already posted is removed.
     */
    @Override
    public void onDestroyView() {
        stop = true;
        mHandlerReservations.removeCallbacksAndMessages(null);
        // Paired with the register call in onCreateView; a rebuilt view registers again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // unbind nulls the bound views, and the textViewEmpty null checks in the response
        // callbacks exist for that case.
        unbinder.unbind();
    }

    /**
     * Posts the reservation id and user id to the affect endpoint. Only a true "success" while the
     * fragment is still added opens the decision dialog with the server's message; any other
     * answer just ends the progress display. The isAdded check matters because the dialog reads
     * getResources().
     */
    private void affectReservation(final Reservation reservation) {
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[]{"chauffeur-reservation-affecter.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("id_reservation", reservation.getIdReservation());
        queryParams.put("id", activity.getCurrentUser().getId());
        wsRequestsManager.sendRequest(path, queryParams, null,
                WSRequestsManager.POST, headers,
                new WSRequestsManager.OnRequestResponselistener() {
                    @Override
                    public void OnRequestResponse(String response) {
                        DebugLog.d(response);
                        activity.showProgress(false);
                        try {
                            // Declared final so the posted Runnable can read the message.
                            final JSONObject respObject = new JSONObject(response);
                            if (respObject.has("success")) {
                                if (respObject.getBoolean("success")) {
                                    if (isAdded()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showDecisionPopup(respObject.optString("message"), reservation);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            activity.showProgress(false);
                            e.printStackTrace();
                        }
                    }
                }, activity, activity);
    }

    /**
     * Fills a non-cancelable detail dialog, so it closes only through the confirm or release
     * button. The note row is hidden when the note is empty, and the cpam, pets and sbb rows show
     * only for a flag equal to "1".
     */
    private void showDecisionPopup(String message, final Reservation reservation) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_request_detail);
        TextView editTextNote = (TextView) dialog.findViewById(R.id.edittext_note);
        LinearLayout linearlayoutSbb = (LinearLayout) dialog.findViewById(R.id.linearlayout_sbb);
        LinearLayout linearlayoutCpam = (LinearLayout) dialog.findViewById(R.id.linearlayout_cpam);
        LinearLayout linearlayoutPets = (LinearLayout) dialog.findViewById(R.id.linearlayout_pets);
        RelativeLayout relativeLayoutConfirm = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_confirm);
        RelativeLayout relativeLayoutRelease = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_release);
        RelativeLayout relativeLayoutNote = (RelativeLayout) dialog.findViewById(R.id.relativelayout_note);
        TextView textViewMessage = (TextView) dialog.findViewById(R.id.textView_message);
        CheckBox checkboxReservationSatus = (CheckBox) dialog.findViewById(R.id.checkbox_reservation_satus);
        ImageView imageviewValue = (ImageView) dialog.findViewById(R.id.imageview_value);
        imageviewValue.setColorFilter(Color.WHITE);
        TextView textViewStartAddress = (TextView) dialog.findViewById(R.id.textView_start_address);
        TextView textViewEndAddress = (TextView) dialog.findViewById(R.id.textView_end_address);
        TextView textViewStartDate = (TextView) dialog.findViewById(R.id.textView_start_date);
        TextView textViewStartTime = (TextView) dialog.findViewById(R.id.textView_start_time);
        TextView textViewPlacesCount = (TextView) dialog.findViewById(R.id.textView_places_count);
        TextView textViewValeurCount = (TextView) dialog.findViewById(R.id.textView_valeur_count);

        if (TextUtils.isEmpty(reservation.getNote())) {
            relativeLayoutNote.setVisibility(View.GONE);
        } else {
            editTextNote.setText(reservation.getNote());
        }
        textViewMessage.setText(message);
        textViewStartAddress.setText(reservation.getAdresseDepart());
        textViewEndAddress.setText(reservation.getAdresseArrivee());
        textViewStartDate.setText(reservation.getDateReservation());
        textViewStartTime.setText(reservation.getHeureReservation());
        textViewStartAddress.setText(reservation.getAdresseDepart());
        // Counts get an x prefix; for example, a place count of 3 reads "x3".
        textViewPlacesCount.setText("x" + reservation.getDescPlace());
        textViewValeurCount.setText("x" + reservation.getValeur());

        // The check box mirrors the urgent flag and is checked only for "1".
        checkboxReservationSatus.setChecked(reservation.getUrgent().equals("1"));

        linearlayoutCpam.setVisibility((reservation.getDescSs().equals("1")) ? View.VISIBLE : View.GONE);
        linearlayoutPets.setVisibility((reservation.getDescAnimaux().equals("1")) ? View.VISIBLE : View.GONE);
        linearlayoutSbb.setVisibility((reservation.getDescSbb().equals("1")) ? View.VISIBLE : View.GONE);

        relativeLayoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks that a choice was made, then confirms; the dialog closes after the request
                // is sent.
                pending = false;
                confirmOrCancelReservation(true, reservation.getIdReservation());
                dialog.dismiss();
            }
        });
        relativeLayoutRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pending = false;
                confirmOrCancelReservation(false, reservation.getIdReservation());
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (dialog != null) {
            // The dialog is 90 percent of the screen width, so 1080 px gives 972 px, and its
            // height wraps the content.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.90);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.show();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                if (dialog != null) {
                    if (pending) {
                    }
                }
            }
        }, NUMBER_MILLIS);
    }

    /**
     * Chooses the confirm or cancel endpoint from isConfirm and posts the reservation and user
     * ids. On a true "success" while added, it shows the optional server message, asks the
     * activity to refresh the driver status for the user's service, then posts
     * AcceptedRequestEvent so registered instances of this fragment refetch their lists.
     */
    private void confirmOrCancelReservation(boolean isConfirm, String idReservation) {
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[]{isConfirm ?
                "chauffeur-reservation-confirmer.php" :
                "chauffeur-reservation-annuler.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("id_reservation", idReservation);
        queryParams.put("id", activity.getCurrentUser().getId());
        wsRequestsManager.sendRequest(path, queryParams, null,
                WSRequestsManager.POST, headers,
                new WSRequestsManager.OnRequestResponselistener() {
                    @Override
                    public void OnRequestResponse(String response) {
                        DebugLog.d(response);
                        activity.showProgress(false);
                        try {
                            JSONObject respObject = new JSONObject(response);
                            if (respObject.has("success")) {
                                if (respObject.getBoolean("success")) {
                                    if (isAdded()) {
                                        if (respObject.has("message")) {
                                            if (isAdded()) {
                                                Utils.showAlert(respObject.optString("message"), activity, null);
                                            }
                                        }
                                        activity.getDriverStatus(activity.getCurrentUser().getService());

                                        // Posted from the UI thread, so the MAIN-mode subscriber
                                        // runs on that thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                EventBus.getDefault().post(new AcceptedRequestEvent());
                                            }
                                        });

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            activity.showProgress(false);
                            e.printStackTrace();
                        }
                    }
                }, activity, activity);
    }

    @Override
    public void onClick(Reservation reservation, boolean local) {
        affectReservation(reservation);
    }

    /**
     * Each run fetches and then posts the next run, so polls are spaced tempsReservation seconds
     * apart. For example, "20" gives 20000 ms. The chain ends once stop is set, until the view is
     * created again.
     */
    public void scheduleNextReservations() {
        mHandlerReservations.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run fetches the new-request list and posts at most one successor, so this
                // chain keeps no more than one run queued.
                if (mPosition == 1) {
                    getReservations("new");
                    if (!stop) {
                        scheduleNextReservations();
                    }
                }
            }
        }, Integer.parseInt(tempsReservation) * 1000);
    }
}
