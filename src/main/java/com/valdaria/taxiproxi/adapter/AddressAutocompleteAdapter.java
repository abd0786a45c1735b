/*
 * Serves as the drop-down adapter for an address field, turning typed text into places that carry
 * coordinates. Each filter run clears the list on the UI thread and sends the text to a Places
 * autocomplete web endpoint through OkHttp. It then resolves every returned prediction by place id
 * through the Play services Places API, and adds an item only once its coordinates are known. The
 * counter query_nbr links these steps: every filter run raises it, and a resolution whose captured
 * count no longer matches is dropped. The filter returns no results of its own; the list fills
 * through add and notifyDataSetChanged as the callbacks arrive.
 */
package com.valdaria.taxiproxi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.AutoCompletePlace;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.LocationHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressAutocompleteAdapter extends ArrayAdapter<AutoCompletePlace> {


    /**
     * The constructor casts its context, so only a MainActivity can host this adapter; it is used
     * to post work to the UI thread and to look up the location.
     */
    private final MainActivity context;
    private GoogleApiClient mGoogleApiClient;
    private boolean get_list = true;


    public boolean isGet_list() {
        return get_list;
    }

    public void setGet_list(boolean get_list) {
        this.get_list = get_list;
    }





    /**
     * The resource id is 0 because getView inflates its own row layout.
     */
    public AddressAutocompleteAdapter(Context context) {
        super(context, 0);
        this.context = (MainActivity) context;
    }

    private class ViewHolder {
        TextView text;
    }

    /**
     * Recycles rows through the ViewHolder kept in the view's tag, and shows only the place
     * description.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(getItem(position).getDescription());
        return convertView;
    }

    /**
     * May be given a null or not yet connected client; performFiltering fetches a client later if
     * none is set.
     */
    public void setGoogleApiClient(GoogleApiClient mGoogleApiClient) {
        this.mGoogleApiClient = mGoogleApiClient;
    }

    /**
     * Builds a new Filter on each call; performFiltering runs on the Filter's worker thread, not
     * the UI thread.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The client is created only once location is allowed, which can be after the
                // screen handed over the activity's copy, so a missing one is taken here.
                if (mGoogleApiClient == null)
                    mGoogleApiClient = LocationHelper.getGoogleApiClient();
                // Without a connected client the filter does nothing, so neither the list nor the
                // counter changes.
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected())
                    return null;
                // Counted before the clear, so lookups of earlier keystrokes that end after it
                // know they are outdated.
                query_nbr++;
                // The clear is posted rather than done here because the adapter's list is shown by
                // the UI thread.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clear();
                    }
                });
                DebugLog.d("constraint " + constraint);
                // The counter was raised just above, so the request captures this run's number.
                getListPrediction(constraint);

                // The results are null and publishResults ignores them; rows appear only through
                // getPlaceLatLng.
                return null;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };


        return filter;
    }


    /**
     * Captures the current query number, builds the autocomplete URL and enqueues the request
     * asynchronously, so it returns before any answer arrives.
     */
    private void getListPrediction(CharSequence constraint) {

        // For example, after the third accepted keystroke query_nbr is 3, and every place lookup
        // started from this response carries 3.
        final int query = query_nbr;
        String input;
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-text fallback is not
            // expected to run.
            input = URLEncoder.encode(String.valueOf(constraint), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            input = String.valueOf(constraint);
        }

        // The base URL can be replaced through the taxiproxi.places system property; results are
        // asked for in French.
        String url =
                System.getProperty("taxiproxi.places", "https://maps.googleapis.com/maps/api/place") + "/autocomplete/json?key="
                        + "YOUR_PLACES_API_KEY" + "&input=" + input + "&language=fr";
        if (Data.getInstance().getLocation(context) != null) {

        }
        DebugLog.d(url);
        // A derived client with a read timeout of TIMEOUT, which is two minutes, makes the call.
        final OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        final Request request = requestBuilder.build();
        final Call call = builder.build().newCall(request);
        // The callbacks run on an OkHttp thread, so adapter changes are posted to the UI thread.
        call.enqueue(new Callback() {

            // A failed request adds nothing, and the list stays as the filter cleared it.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String mResponse = response.body().string();
                    Log.d("okHttp", "onResponse " + mResponse);

                    // A missing predictions, id, description or place_id key throws a
                    // JSONException; the catch below then drops the whole response.
                    JSONObject jsonObject = new JSONObject(mResponse);
                    JSONArray predictions = jsonObject.getJSONArray("predictions");
                    DebugLog.d("predictions_length " + predictions.length());
                    // Each response fills a list of its own, as two responses can arrive at once
                    // on different threads.
                    final ArrayList<AutoCompletePlace> autoCompletePlaceArrayList = new ArrayList<>();
                    for (int i = 0; i < predictions.length(); i++) {
                        JSONObject prediction = predictions.getJSONObject(i);
                        DebugLog.d("predictions_length " + prediction.length());

                        // The coordinates are 0 here because these objects only carry ids into
                        // getPlaceLatLng and are never added to the adapter.
                        AutoCompletePlace autoCompletePlace = new AutoCompletePlace(
                                prediction.getString("id"),
                                prediction.getString("description")
                                , 0
                                , 0
                                ,
                                prediction.getString("place_id"));

                        autoCompletePlaceArrayList.add(autoCompletePlace);

                        DebugLog.d("predictions_length autoCompletePlaceArrayList " +
                                autoCompletePlaceArrayList.size());

                    }

                    // The place lookups start on the UI thread, and each one gets the query number
                    // captured when the request was sent.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < autoCompletePlaceArrayList.size(); i++) {
                                AutoCompletePlace place = autoCompletePlaceArrayList.get(i);
                                DebugLog.d("predictions_length getPlaceLatLng " + place
                                        .getDescription());
                                getPlaceLatLng(place.getPlace_id(), place.getDescription(), place
                                        .getId(), query);
                            }
                        }
                    });


                } catch (Exception e) {
                    // Any parsing or I/O error is only logged, so no item from this response is
                    // added.
                    Log.d("okHttp Exception", String.valueOf(e));
                }
            }
        });

    }

    /**
     * Holds the coordinates of the most recently resolved place; each result overwrites it.
     */
    private LatLng queried_location;

    /**
     * Resolves one place id to coordinates and adds a new item carrying the prediction's id,
     * description and place id, unless a later keystroke than query has cleared the list since.
     * The adapter holds only resolved places.
     */
    private void getPlaceLatLng(final String placeId, final String description,
                                final String predictionId, final int query) {
        /*
        * Resolves the place's location and adds it to the adapter
        * */
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                .getPlaceById(mGoogleApiClient, placeId);
        placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
            @Override
            public void onResult(PlaceBuffer places) {

                // For example, typing "Pa" and then "Par" raises query_nbr from 2 to 3, so a late
                // result tagged 2 is skipped, although its buffer is still released below.
                if (query == query_nbr && places.getStatus().isSuccess() && places != null) {
                    try {
                        // Only the first place in the buffer is used for the new item.
                        if (places.get(0) != null) {

                            final Place myPlace = places.get(0);
                            // The coordinates are copied into the new item before the buffer is
                            // released below.
                            queried_location = myPlace.getLatLng();

                            AutoCompletePlace autoCompletePlace =
                                    new AutoCompletePlace(predictionId,
                                            description,
                                            queried_location.latitude, queried_location.longitude,
                                            placeId);

                            AddressAutocompleteAdapter.this.add(autoCompletePlace);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The buffer is released after every result, whether it was used or skipped.
                places.release();

                // The refresh is posted after every result, including skipped ones, so the visible
                // list follows each add or clear.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.d("publishResults " + context.getSupportFragmentManager()
                                .getBackStackEntryCount());
                        try {
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });


    }


    /**
     * Counts the keystrokes that cleared the list; written only on the filter's thread.
     */
    private volatile int query_nbr;

    private double latitude;
    private double longitude;

    /**
     * The read timeout in milliseconds: 120000 ms is two minutes.
     */
    private static final long TIMEOUT = 120000;
}
