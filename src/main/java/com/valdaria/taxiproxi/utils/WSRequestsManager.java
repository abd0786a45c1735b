/*
 * Builds and sends one asynchronous HTTP call for each sendRequest to a fixed host, then passes
 * the raw reply text to a listener and shows alerts for errors. The URL is put together from the
 * host's own path, the caller's path segments, fixed locale and client query parameters, and then
 * the caller's GET parameters. The body is JSON from the shared data object, or a multipart form
 * of File values when hasFile was set beforehand. OkHttp runs the call on its own thread, so the
 * listener may be called off the main thread, while the offline branch calls it on the UI thread
 * when an activity is given.
 */
package com.valdaria.taxiproxi.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valdaria.taxiproxi.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WSRequestsManager {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    private static final String TAXIPROXI_HOST = System.getProperty("taxiproxi.host", "https://www.api-service.example/apinew");
    private static final long TIMEOUT = 120000;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read only when post parameters are given: true switches the body to multipart, so set it
     * through setHasFile before calling sendRequest.
     */
    private boolean hasFile;

    /**
     * Kept on the instance and not cleared here, so keys put by an earlier sendRequest on the same
     * object are still in the JSON body of later calls.
     */
    JSONObject data = new JSONObject();
    private Context ctx;

    public interface OnRequestResponselistener {
        /**
         * Receives the raw body text, or an empty string when the call failed or no network was
         * found; an empty reply body also arrives as an empty string.
         */
        void OnRequestResponse(String response);
    }

    public void sendRequest(final String pathSegmentArray[], HashMap<String, String> paramsGetArray, HashMap<String, Object> paramsPostArray, int type, HashMap<String, String> paramsHeaderArray, final OnRequestResponselistener onRequestResponselistener, final Context context, final Activity activity) {
        if (activity != null) {
            Utils.hideSoftKeyboard(activity);
        }
        ctx = context;
        boolean isConnected = Prefs.getBooleanPref("isConnected", context, false);
        String[] ws_url_array = TAXIPROXI_HOST.split("/");

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();

        // TIMEOUT is in milliseconds, so a stalled connect or upload gives up after two minutes.
        okHttpBuilder.writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
        okHttpBuilder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);

        OkHttpClient client = okHttpBuilder.build();

        HttpUrl.Builder url_builder = new HttpUrl.Builder();

        // "https:" -> scheme, host and port from the parsed URL, [3] on are path segments
        url_builder.scheme(ws_url_array[0].replace(":", ""));
        url_builder.host(HttpUrl.parse(TAXIPROXI_HOST).host());
        // HttpUrl.parse falls back to the scheme's default port, 443 for https, when the host
        // string names none.
        url_builder.port(HttpUrl.parse(TAXIPROXI_HOST).port());

        if (ws_url_array.length > 3) {
            for (int i = 3; i < ws_url_array.length; i++) {
                if (!TextUtils.isEmpty(ws_url_array[i])) {
                    url_builder.addPathSegment(ws_url_array[i]);
                }
            }
        }
        if (pathSegmentArray != null && pathSegmentArray.length > 0) {
            for (int i = 0; i < pathSegmentArray.length; i++) {
                url_builder.addPathSegment(pathSegmentArray[i]);
            }
        }


        // With a French locale this adds lg=fr and rg=FR; rg is the upper-cased language, not the
        // locale's country.
        url_builder.addQueryParameter("lg", Locale.getDefault().getLanguage());
        url_builder.addQueryParameter("rg", Locale.getDefault().getLanguage().toUpperCase());
        url_builder.addQueryParameter("a", "ANDRDOIDV5");

        // A null value makes OkHttp write the bare name pretty, with no equals sign or value.
        url_builder.addQueryParameter("pretty", null);

        if (paramsGetArray != null) {
            Iterator<String> it = paramsGetArray.keySet().iterator();
            while (it.hasNext()) {

                String key = it.next();
                String value = paramsGetArray.get(key);

                // Caller parameters come after the fixed ones, and a name that repeats one of them
                // is added again rather than replacing it.
                url_builder.addQueryParameter(key, value);
            }
        }

        HttpUrl httpUrl = url_builder.build();
        DebugLog.d(httpUrl.url().toString());

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // A multipart body needs at least one part; without a file the JSON body is sent instead.
        boolean hasPart = false;

        if (paramsPostArray != null) {
            // Without hasFile every value, File or not, goes into the shared data object through
            // JSONObject.put.
            if (!hasFile) {
                Iterator<String> it = paramsPostArray.keySet().iterator();
                while (it.hasNext()) {

                    String key = it.next();
                    Object value = paramsPostArray.get(key);

                    try {
                        data.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                multipartBuilder.setType(MultipartBody.FORM);
                Iterator<String> it = paramsPostArray.keySet().iterator();
                MediaType anyMediaType = MediaType.parse("*/*");

                while (it.hasNext()) {

                    String key = it.next();
                    Object value = paramsPostArray.get(key);

                    // only file values are sent in multipart mode
                    if (value instanceof File) {
                        DebugLog.d("addFormDataPart_file_name " + key + " --> " + ((File) value).getName());
                        multipartBuilder.addFormDataPart(key, "", RequestBody.create(anyMediaType, (File) value));
                        // If no value is a File, hasPart stays false and POST or PUT fall back to
                        // the JSON body, which then holds none of these parameters.
                        hasPart = true;
                    }
                }


            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(httpUrl);


        // POST and PUT attach the body built above. GET sends no body, and DELETE sends one
        // without a body.
        switch (type) {
            // A type outside the four constants matches no case, leaving the builder's default GET
            // method.
            case GET:
                break;
            case POST:
                if (!hasPart) {
                    requestBuilder.post(RequestBody.create(JSON, data.toString()));
                    DebugLog.d(data.toString());
                } else {
                    requestBuilder.post(multipartBuilder.build());
                }
                break;
            case PUT:
                requestBuilder.put(!hasPart ? RequestBody.create(JSON, data.toString()) : multipartBuilder.build());
                break;
            case DELETE:
                requestBuilder.delete();
                break;
        }


        if (paramsHeaderArray != null) {
            Iterator<String> it = paramsHeaderArray.keySet().iterator();
            while (it.hasNext()) {

                String key = it.next();
                String value = paramsHeaderArray.get(key);

                // Entries with a null key or value are skipped; addHeader keeps earlier values, so
                // a repeated name adds a second header instead of replacing the first.
                if (key != null && value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        // Connectivity is checked before the call is made; when it fails nothing is sent at all.
        if (Utils.isNetworkAvailable(context)) {
            Call call = client.newCall(requestBuilder.build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    DebugLog.d("onFailure sendRequest " + e.getMessage());
                    // Runs on an OkHttp worker thread, so the listener here is called off the main
                    // thread with an empty string.
                    onRequestResponselistener.OnRequestResponse("");
                    // A server that can't be reached, or a timeout, gets the same alert as a body
                    // that is not JSON.
                    if (activity != null && !activity.isFinishing()) {
                        Utils.showAlert(context.getResources().getString(R.string.error), activity, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body and closes it; it is read for every status
                    // code, so error replies reach the listener too.
                    final String mResponse = response.body().string();
                    DebugLog.d("onResponse " + mResponse);

                    onRequestResponselistener.OnRequestResponse(mResponse);

                    try {
                        final JSONObject respObject = new JSONObject(mResponse);
                        // Only a reply carrying success false together with a message raises an
                        // alert, showing that message; success false without a message, or no
                        // success key at all, shows nothing.
                        if (respObject.has("success") && !respObject.optBoolean("success") && respObject.has("message") && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showAlert(respObject.optString("message"), activity, null);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Reached when the text is not a JSON object, an empty body included,
                        // after the listener has already been given it.
                        e.printStackTrace();
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showAlert(context.getResources().getString(R.string.error), activity, null);
                                }
                            });
                        }
                    }
                }
            });

        } else {
            // Without an activity no alert is shown, but the listener still gets the failure.
            if (activity == null) {
                onRequestResponselistener.OnRequestResponse("");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Here the listener runs on the UI thread, before the network alert is
                        // shown.
                        onRequestResponselistener.OnRequestResponse("");
                        Utils.showAlert(context.getResources().getString(R.string.info_message_error_network), activity, null);
                    }
                });

            }
        }

    }


    public boolean isHasFile() {
        return hasFile;
    }

    /**
     * Takes effect only for later sendRequest calls, since the flag is read while the body is
     * built.
     */
    public void setHasFile(boolean hasFile) {
        this.hasFile = hasFile;
    }
}
