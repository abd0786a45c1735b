/*
 * Shows one of two taxi lists for the signed-in passenger: taxis near the stored location when the
 * position argument is 0, otherwise the passenger's favourites. Each created view binds its
 * widgets, registers with EventBus, logs a screen view and sends a request whose answer refills
 * the list. Favourite toggles from the adapter send a second request and, on success, edit the
 * list and post an event. Instances of the two kinds keep each other in step through these events,
 * and each one ignores the kind of event it posts itself. onDestroyView unregisters before
 * unbinding, so no event reaches the cleared view fields.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.valdaria.taxiproxi.adapter.TaxisAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.FavUpdatedEvent;
import com.valdaria.taxiproxi.model.FavRemovedEvent;
import com.valdaria.taxiproxi.model.Taxi;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ListTaxisFragment extends Fragment implements
        TaxisAdapter.OnClickListener {

    /**
     * Keys into the arguments bundle, which the platform keeps when it recreates the fragment, so
     * onCreate can read the values back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.recyclerView_taxis)
    RecyclerView recyclerViewTaxis;
    @BindView(R.id.textView_empty)
    TextView textViewEmpty;
    Unbinder unbinder;

    private TaxisAdapter taxiAdapter;

    /**
     * 0 selects the around list; any other value selects favourites. It also stays 0 when no
     * arguments were set.
     */
    private int mPosition;
    private String mParam2;
    private MainActivity activity;
    /**
     * The list given to the adapter. Every change made here is followed by a notify call on
     * taxiAdapter so the rows redraw.
     */
    private ArrayList<Taxi> listTaxis = new ArrayList<>();
    Gson gson = new Gson();

    public ListTaxisFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position 0 for the taxis around, otherwise the favourite taxis.
     * @param text Parameter 2.
     * @return A new instance of fragment ListTaxisFragment.
     */
    public static ListTaxisFragment newInstance(int position, String text) {
        ListTaxisFragment fragment = new ListTaxisFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        args.putString(ARG_PARAM2, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, so the fragment shows the around
        // list.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_taxis, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The host must be MainActivity or this cast throws. Requests, progress, tracking and
        // dialogs all go through this reference.
        activity = (MainActivity) getActivity();
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so each view registers exactly once.
        EventBus.getDefault().register(this);

        // Set screen name.
        activity.getMTracker().setScreenName("Screen~"+(mPosition == 0 ? "Passenger List Taxis Around" : "Passenger List Taxi Favourite"));

        // Send a screen view.
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // Runs after binding because it uses the bound RecyclerView.
        initViews();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEvent(FavUpdatedEvent favUpdatedEvent) {
        // The around list never posts this event's effects to itself: it posts FavUpdatedEvent
        // from manageFavouriteTaxi, and only favourite lists act on it.
        if (mPosition == 0) {
            return;
        }
        if (!favUpdatedEvent.isSetToFav()) {
            // Removes only the first taxi whose id matches. If none matches, the list is left
            // unchanged.
            for (int i = 0; i < listTaxis.size(); i++) {
                if (listTaxis.get(i).getId().equals(favUpdatedEvent.getTaxi().getId())) {
                    listTaxis.remove(i);
                    taxiAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // Appends without searching for the id. With three taxis listed, the new one lands at
            // index 3, which is what notifyItemInserted receives.
            listTaxis.add(favUpdatedEvent.getTaxi());
            taxiAdapter.notifyItemInserted(listTaxis.size() - 1);
        }
        textViewEmpty.setVisibility(listTaxis.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEvent(FavRemovedEvent favRemovedEvent) {
        // Only the around list reacts. The favourite list posts this event itself just before
        // dropping the row.
        if (mPosition != 0) {
            return;
        }
        for (int i = 0; i < listTaxis.size(); i++) {
            if (listTaxis.get(i).getId().equals(favRemovedEvent.getTaxi().getId())) {
                // The row stays in the list and only its favourite flag is cleared. The empty
                // label is not touched because the size does not change.
                listTaxis.get(i).setFavoris("0");
                taxiAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerViewTaxis.setLayoutManager(linearLayoutManager);
        // The flag passed to the adapter is true for the favourite list.
        taxiAdapter = new TaxisAdapter(listTaxis, activity, mPosition != 0);
        recyclerViewTaxis.setAdapter(taxiAdapter);
        taxiAdapter.setClickListener(this);
        // Every new view fetches the list again, even when listTaxis still holds the previous
        // answer.
        getListTaxis();
    }

    private void getListTaxis() {

        // Sending request to API
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[1];
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        // The around request adds service, live and radius. It adds lat and lng only when a
        // location is known; otherwise those keys are left out.
        if (mPosition == 0) {
            path[0] = "passager-taxis.php";
            queryParams.put("service", "1");
            queryParams.put("live", "1");
            if (Data.getInstance().getLocation(activity) != null) {
                queryParams.put("lat", String.valueOf(Data.getInstance().getLocation(activity).getLatitude()));
                queryParams.put("lng", String.valueOf(Data.getInstance().getLocation(activity).getLongitude()));
            }
            queryParams.put("radius", "1");

        } else {
            path[0] = "passager-taxisfavoris-liste.php";
        }
        // Both kinds of list send the passenger id.
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers
                , new WSRequestsManager.OnRequestResponselistener() {
                    @Override
                    public void OnRequestResponse(String response) {
                        DebugLog.d(response);
                        // The progress indicator is hidden before parsing, so an answer that is
                        // not JSON also clears it.
                        activity.showProgress(false);
                        try {
                            final JSONObject respObject = new JSONObject(response);
                            // When the callback already runs on the UI thread, runOnUiThread
                            // executes the Runnable at once. The nested call below therefore runs
                            // inline.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Without a "result" key, the list and the empty label stay as
                                    // they were. A view destroyed meanwhile takes no answer: the
                                    // next view fetches the list again.
                                    if (respObject.has("result") && getView() != null) {
                                        // The answer replaces the list, which outlives the view.
                                        listTaxis.clear();
                                        try {
                                            // A JSONException partway through keeps the taxis
                                            // parsed before it, drops the rest, and still updates
                                            // the view.
                                            for (int i = 0; i < respObject.getJSONArray("result").length(); i++) {
                                                Taxi taxi = gson.fromJson(respObject.getJSONArray("result")
                                                        .getJSONObject(i).toString(), Taxi.class);
                                                listTaxis.add(taxi);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // An empty answer only shows the label. A non-empty
                                                // one redraws the rows and hides the label.
                                                if (listTaxis.size() > 0) {
                                                    taxiAdapter.notifyDataSetChanged();
                                                    textViewEmpty.setVisibility(View.GONE);
                                                } else
                                                    textViewEmpty.setVisibility(View.VISIBLE);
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

    private void manageFavouriteTaxi(final boolean setToFav, final String idTaxi) {
        // Sending request to API
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[1];
        HashMap<String, String> queryParams = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        // The same callback serves both actions. setToFav picks the add or the delete script.
        path[0] = setToFav ? "passager-taxisfavoris-ajout.php" : "passager-taxisfavoris-supprimer.php";
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        queryParams.put("id_taxi", idTaxi);
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers
                , new WSRequestsManager.OnRequestResponselistener() {
                    @Override
                    public void OnRequestResponse(String response) {
                        DebugLog.d(response);
                        activity.showProgress(false);
                        try {
                            final JSONObject respObject = new JSONObject(response);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A missing or false "success" changes nothing and shows no
                                    // alert, nor does an answer that comes after the view is gone.
                                    if (respObject.has("success")
                                            && respObject.optBoolean("success") && getView() != null) {
                                        // Only the first row with idTaxi changes. If no row
                                        // matches, the list stays the same, but the redraw and the
                                        // alert below still happen.
                                        for (int i = 0; i < listTaxis.size(); i++) {
                                            if (listTaxis.get(i).getId().equals(idTaxi)) {
                                                if (mPosition != 0) { // remove from list of fav taxis

                                                    // send the new event to update home screen
                                                    EventBus.getDefault().post(new FavRemovedEvent(false, listTaxis.get(i)));
                                                    listTaxis.remove(i);
                                                } else {    // change fav / un fav buttons without removing item
                                                    String currentValue = listTaxis.get(i).getFavoris();
                                                    // Toggles the stored flag: "1" becomes "0", and any
                                                    // other value becomes "1".
                                                    listTaxis.get(i).setFavoris(currentValue.equals("1") ? "0" : "1");

                                                    // send the new event to update home screen
                                                    EventBus.getDefault().post(new FavUpdatedEvent(setToFav, listTaxis.get(i)));
                                                }
                                                break;
                                            }
                                        }
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                taxiAdapter.notifyDataSetChanged();
                                                // The label is only shown here, never hidden.
                                                // Removing a row is the only way this callback
                                                // changes the size.
                                                if (listTaxis.size() == 0) {
                                                    textViewEmpty.setVisibility(View.VISIBLE);
                                                }
                                                // The server's message is shown for a successful add
                                                // or delete.
                                                Utils.showAlert(respObject.optString("message"), activity, null);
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
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind ensures no later event touches textViewEmpty or
        // taxiAdapter's view once the bound fields are set to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onFavClick(boolean toSetFav, String idTaxi) {
        manageFavouriteTaxi(toSetFav, idTaxi);
    }

    @Override
    public void onDetailClick(Taxi taxi) {
        activity.showDriverDetailDialog(taxi);
    }

    @Override
    public void onCallClick(String id, String taxiPhone) {
        activity.sendCallTracker(id, taxiPhone);
        // ACTION_DIAL opens the dialer with the number filled in and places no call. The call
        // tracker is sent before the dialer opens.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+taxiPhone));
        activity.startActivity(callIntent);
    }

}
