/*
 * Application class that starts analytics, crash reporting and push subscription at launch, and
 * runs a driver status poll. startSync reads the poll interval from the shared Data settings and
 * starts a Handler chain. In that chain, scheduleNext queues a run that calls getDriverStatus and
 * then queues itself again. getDriverStatus posts the location and user id to the server and turns
 * the reply into a NotificationEvent on the EventBus. The push observer saves the player id to
 * preferences, and onCreate checks that value to decide whether to subscribe again.
 */
package com.valdaria.taxiproxi.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.NotificationEvent;
import com.valdaria.taxiproxi.events.PushSubscriptionEvent;
import com.valdaria.taxiproxi.model.User;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiProxi extends Application implements OSSubscriptionObserver {
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        // Subscribes when the user is not marked connected or no player id has been saved yet.
        // onOSSubscriptionChanged writes that id under the same key, so once it is stored and
        // isConnected is true, launch skips the subscription.
        if (!Prefs.getBooleanPref("isConnected", getApplicationContext(), false) || Prefs.getPref("ONE_SIGNAl_PLAYER_ID", getApplicationContext()) == null) {
            subscribeToPush();
        }

        sAnalytics = GoogleAnalytics.getInstance(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Builds the tracker on the first call and reuses it afterwards. It is synchronized so that
     * two threads cannot each create one. onCreate must have set sAnalytics first.
     */
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    /**
     * Created with the Application, so it is bound to the thread that built it. scheduleNext swaps
     * in a new Handler on each run, and stopCheck can only clear the one held here at that moment.
     */
    Handler mHandler = new Handler();

    /**
     * Poll interval in whole seconds, copied from the settings by startSync. Null or non-numeric
     * text makes Integer.parseInt throw inside scheduleNext.
     */
    private String tempsPosition;

    /**
     * Drops the queued run, which ends the poll until startSync runs again.
     */
    public void stopCheck() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Self-rescheduling poll: each run fetches driver status and queues the next run, but only
     * while the stored user is a CHAUFFEUR. A missing user, another type or stopCheck ends the loop.
     * startSync must run first, because tempsPosition must hold whole seconds; e.g. "30" gives a
     * delay of 30000 ms.
     */
    public void scheduleNext() {
        if (Data.getInstance().getSettings() != null) {
            mHandler = new Handler();

            mHandler.postDelayed(new Runnable() {
                public void run() {
                    String pref = Prefs.getPref("user_info", getApplicationContext());
                    if (pref != null && !TextUtils.isEmpty(pref)) {
                        Gson gson = new Gson();
                        User user = gson.fromJson(pref, User.class);
                        if (user != null && user.getType().equals("CHAUFFEUR")) {
                            DebugLog.d("scheduleNext");
                            getDriverStatus();
                            scheduleNext();
                        }
                    }

                }
            }, Integer.parseInt(tempsPosition) * 1000);
        }
    }

    public void getDriverStatus() {
        // Data.getLocation falls back to the coordinates saved in preferences, so a poll can run
        // before any fresh location fix arrives.
        if (Data.getInstance().getLocation(getApplicationContext()) != null) {
            WSRequestsManager requestsManager = new WSRequestsManager();
            String[] path = {"chauffeur-etat.php"};
            HashMap<String, String> parameters = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();

            parameters.put("lat", String.valueOf(Data.getInstance().getLocation(getApplicationContext()).getLatitude()));
            parameters.put("lng", String.valueOf(Data.getInstance().getLocation(getApplicationContext()).getLongitude()));

            String pref = Prefs.getPref("user_info", getApplicationContext());
            // Without a stored user there is no id to send, so no request goes out and no event is
            // posted.
            if (pref == null || TextUtils.isEmpty(pref)) return;
            Gson gson = new Gson();
            User user = gson.fromJson(Prefs.getPref("user_info", getApplicationContext()), User.class);
            if (user == null) return;
            parameters.put("id", user.getId());

            // Sends a POST with lat, lng and id and an empty header map; the listener below
            // handles the reply text.
            requestsManager.sendRequest(path, parameters, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
                @Override
                public void OnRequestResponse(String response) {
                    DebugLog.d(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("result")) {
                            JSONObject result = jsonObject.optJSONObject("result");
                            if (result != null) {
                                String reservations_nbr = "";
                                String booking = "";
                                String travel = "";
                                String onGoingReservationId = "";
                                // org.json's optString returns an empty string for a missing key,
                                // so an absent field reaches the event as empty text and the
                                // NotificationEvent getters report it as "0". For example, a
                                // result without "booking" gives getBooking() == "0".
                                if (result.optString("reservations_nbr") != null)
                                    reservations_nbr = result.optString("reservations_nbr");
                                if (result.optString("booking") != null)
                                    booking = result.optString("booking");
                                if (result.optString("travel") != null)
                                    travel = result.optString("travel");

                                if (result.optString("reservations_notification") != null) {
                                    onGoingReservationId = result.optString("reservations_notification");
                                }

                                // The count is also kept in Data, so screens created later can
                                // read it without waiting for the next event.
                                Data.getInstance().setReservationNbr(reservations_nbr);
                                EventBus.getDefault().post(new NotificationEvent(reservations_nbr, booking, travel, onGoingReservationId));
                            }
                        }


                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged and no event is posted.
                        // The poll still goes on, because scheduleNext already queued the next
                        // run.
                        e.printStackTrace();
                    }
                }
            }, this, null);
        }
    }

    public void startSync() {
        // Ends an earlier chain first, which stopCheck could no longer reach once a new one runs.
        stopCheck();
        // Settings must be loaded before this call. scheduleNext then queues the first run one
        // interval from now, so the first status request is not sent immediately; with "30" it
        // goes out after 30 seconds.
        tempsPosition = Data.getInstance().getSettings().getTempsEtat();
        scheduleNext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate, so the classes they hold can be
        // loaded once the app starts.
        MultiDex.install(this);
    }

    public void subscribeToPush() {
        // Starts the push SDK with alerts hidden while the app is in the foreground, and
        // unsubscribes the device if the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // Registering this Application as observer routes later subscription changes to
        // onOSSubscriptionChanged.
        OneSignal.addSubscriptionObserver(this);
        OneSignal.setSubscription(true);

        OSPermissionSubscriptionState status = OneSignal.getPermissionSubscriptionState();

        boolean hasPrompted = status.getPermissionStatus().getEnabled();
        boolean isSubscribed = status.getSubscriptionStatus().getSubscribed();
        boolean isUserSubscribed = status.getSubscriptionStatus().getUserSubscriptionSetting();
        String userId = status.getSubscriptionStatus().getUserId();
        String pushToken = status.getSubscriptionStatus().getPushToken();

    }

    /**
     * Turns push delivery on or off for this device without repeating the setup done in
     * subscribeToPush.
     */
    public void setSubscription(boolean subscribe) {
        OneSignal.setSubscription(subscribe);
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        DebugLog.d("onOSPermissionChanged: " + stateChanges + " --> " + stateChanges.getTo().getUserId());
        // Only a change from unsubscribed to subscribed saves and broadcasts the player id. Any
        // other change, including an unsubscribe, posts a PushSubscriptionEvent with null, so
        // listeners can tell that no new id is available.
        if (!stateChanges.getFrom().getSubscribed() &&
                stateChanges.getTo().getSubscribed()) {
            stateChanges.getTo().getUserId();
            DebugLog.d("onOSPermissionChanged: " + stateChanges + " --> " + stateChanges.getTo().getUserId());
            Prefs.setPref("ONE_SIGNAl_PLAYER_ID", stateChanges.getTo().getUserId(), getApplicationContext());
            EventBus.getDefault().post(new PushSubscriptionEvent(stateChanges.getTo().getUserId()));
        } else {
            EventBus.getDefault().post(new PushSubscriptionEvent(null));
        }
    }

}
