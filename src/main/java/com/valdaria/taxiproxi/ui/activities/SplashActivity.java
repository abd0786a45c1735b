/*
 * Shows a splash screen for two seconds, then posts a request to setting-general.php and stores
 * any settings it parses in the Data singleton. It then routes on. A stored "isConnected" flag
 * opens the main screen, and a stored push player ID opens login. With neither stored, it asks the
 * application to subscribe to push and waits. Push subscription events arrive through EventBus on
 * the main thread and resume the routing. The waitingForPushId flag links the settings-response
 * path to that event path. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.app.TaxiProxi;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.PushSubscriptionEvent;
import com.valdaria.taxiproxi.model.Settings;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.textview_year)
    TextView textviewYear;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Application object, used to request push subscription again when no player ID is stored yet.
     */
    private TaxiProxi taxiProxiApp;
    /**
     * Set by openMainOrLogin when it finds no player ID, and never cleared. Each later event
     * carrying a user ID therefore retries routing.
     */
    private boolean waitingForPushId;
    /**
     * Holds the delayed settings fetch so onDestroy can drop it before it runs.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        taxiProxiApp = (TaxiProxi) getApplication();
        ButterKnife.bind(this);
        // Created in onCreate, so it is bound to the main looper and the delayed runnable already
        // runs on the UI thread. The inner runOnUiThread then just runs getAppSettings at once.
        handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getAppSettings();
                            }
                        });
                    }
                },
                2000
        );
        // Registration happens in the same call as posting the delay, so it is in place long
        // before the settings answer can trigger a push subscription.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        // A splash screen closed before the delay ends neither loads the settings nor routes on.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Posts with empty params and headers. Every response outcome still reaches openMainOrLogin,
     * so the splash never stalls on a bad answer: a null body, a missing "result" or a JSON error
     * only skips storing the settings.
     */
    private void getAppSettings() {
        showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] serviceNamePath = new String[1];
        serviceNamePath[0] = "setting-general.php";
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        wsRequestsManager.sendRequest(serviceNamePath, params, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {

            @Override
            public void OnRequestResponse(String requestResponse) {
                DebugLog.d(requestResponse);
                showProgress(false);
                if (requestResponse != null) {
                    try {
                        JSONObject root = new JSONObject(requestResponse);
                        JSONObject result = root.optJSONObject("result");
                        if (result != null) {
                            Settings settings = new Gson().fromJson(result.toString(), Settings.class);
                            Data.getInstance().setSettings(settings);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                openMainOrLogin();
            }
        }, SplashActivity.this, SplashActivity.this);

    }

    /**
     * Goes through runOnUiThread so it can be called from the request callback as well as from the
     * UI thread.
     */
    private void showProgress(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushSubscriptionEvent(PushSubscriptionEvent event) {
        // With a user ID, routing is retried once the settings answer has found none stored; an ID
        // arriving earlier is left to that answer. Without one, push subscription is requested
        // again, and this repeats until an ID arrives.
        if (event.getUserID() != null) {
            if (waitingForPushId) {
                openMainOrLogin();
            }
        } else {
            taxiProxiApp.subscribeToPush();
        }
    }

    /**
     * Checks in a fixed order: the connected flag wins, then a stored "ONE_SIGNAl_PLAYER_ID" leads
     * to login. finishAffinity removes the splash and any activities below it, so Back cannot
     * return here.
     */
    private void openMainOrLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Prefs.getBooleanPref("isConnected", SplashActivity.this, false)) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finishAffinity();
                } else {
                    if (Prefs.getPref("ONE_SIGNAl_PLAYER_ID", SplashActivity.this) != null) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finishAffinity();
                    } else {
                        waitingForPushId = true;
                        taxiProxiApp.subscribeToPush();
                    }
                }
            }
        });
    }
}
