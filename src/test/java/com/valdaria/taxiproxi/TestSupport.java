package com.valdaria.taxiproxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.Prefs;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.AndroidKeyStore;
import standin.WebService;

/**
 * Starts the stand-in web service once for the whole test JVM and points the app at it, and waits for
 * the app's network callbacks while running the main looper.
 */
public final class TestSupport {
    private static WebService webService;
    private static final AtomicInteger names = new AtomicInteger();

    private TestSupport() {
    }

    /**
     * Starts the stand-in web service (once) and sets the app's host settings to it; puts the stand-in
     * keystore in place.
     */
    public static synchronized void startWebService() throws IOException {
        AndroidKeyStore.install();
        if (System.getProperty("taxiproxi.host") == null) {
            webService = WebService.start(0);
            setHost(webService.port());
        }
    }

    /** Stops the stand-in web service; {@link #restartWebService()} brings it back on the same port. */
    public static synchronized void stopWebService() {
        webService.stop();
    }

    public static synchronized void restartWebService() throws IOException {
        webService = WebService.start(webService.port());
    }

    private static void setHost(int port) {
        System.setProperty("taxiproxi.host", "http://127.0.0.1:" + port + "/apinew");
        System.setProperty("taxiproxi.places", "http://127.0.0.1:" + port + "/maps/api/place");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    /** A user name no other test has used in this JVM. */
    public static String uniqueName(String prefix) {
        return prefix + System.nanoTime() % 100000 + names.incrementAndGet();
    }

    /**
     * Sends one request to the stand-in web service as the app does (parameters in the query string),
     * for setting up state that another role would make, and returns the JSON answer.
     */
    public static JSONObject call(String file, String... keysAndValues) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("taxiproxi.host")
                + "/" + file + query).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Registers a passenger on the stand-in web service; returns the user object. */
    public static JSONObject registerPassenger(String username) throws Exception {
        return call("inscrit.php", "type", "PASSAGER", "username", username, "password", "secret1",
                "motdepasse", "secret1", "email", username + "@mail.example", "tel", "0601020304",
                "prenom", "Paul", "nom", "Martin", "ville", "Paris", "pays", "FR").getJSONObject("result");
    }

    /** Registers a driver and puts it in service at the given point; returns the user object. */
    public static JSONObject registerDriverInService(String username, double lat, double lng) throws Exception {
        JSONObject driver = call("inscrit.php", "type", "CHAUFFEUR", "username", username, "password", "secret1",
                "repassword", "secret1", "email", username + "@mail.example", "tel", "0611223344",
                "prenom", "Jean", "nom", "Durand", "ville", "Paris", "pays", "FR", "name", "Taxi " + username,
                "desc_license", "LIC-1", "desc_vehicule", "Berline", "desc_place", "4", "logo", "peugeot",
                "desc_ss", "1", "desc_animaux", "0", "desc_sbb", "0", "desc_paiement_es", "ES").getJSONObject("result");
        call("chauffeur-etat.php", "id", driver.getString("id"), "lat", String.valueOf(lat), "lng",
                String.valueOf(lng), "service", "1");
        return driver;
    }

    /**
     * Stores the user as LoginActivity does after connect.php (with a push player id) and opens
     * MainActivity on its home screen.
     */
    public static MainActivity openMainAs(JSONObject user, String password) {
        freshBusAndImageLoader();
        Context context = RuntimeEnvironment.getApplication();
        Prefs.setPref("ONE_SIGNAl_PLAYER_ID", "test-player", context);
        Prefs.setBooleanPref("isConnected", true, context);
        Prefs.setPref("user_info", user.toString(), context);
        Prefs.setPasswordPref("user_password", password, context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Drops the default event bus and Glide, so the app makes new ones. Robolectric empties the main
     * looper between tests: a bus or an image load whose delivery message an earlier test left there
     * would deliver nothing more, and a later load of the same image would join the stuck one.
     */
    private static void freshBusAndImageLoader() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A passenger's request for a ride from the given address, as the booking form sends it; returns the reservation. */
    public static JSONObject book(JSONObject passenger, String from) throws Exception {
        return call("passager-reservation-ajout.php", "id_passager", passenger.getString("id"), "prenom_passager", "Paul",
                "nom_passager", "Martin", "tel_passager", "0601020304", "adress_d", from, "adress_a", "Gare de Lyon",
                "lat", "48.85", "lng", "2.35").getJSONObject("result");
    }

    /** Fails when a stored preference holds the secret in plain text. */
    public static void assertNotStoredInPlainText(String secret, Context context) {
        for (Object value : android.preference.PreferenceManager.getDefaultSharedPreferences(context).getAll().values()) {
            assertTrue(secret + " stored in " + value, !String.valueOf(value).contains(secret));
        }
    }

    /** The message of the latest alert shown by Utils.showAlert, or null when none is showing. */
    public static String alertMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null || !dialog.isShowing() ? null
                : (android.widget.TextView) dialog.findViewById(R.id.textView_message);
        return message == null ? null : message.getText().toString();
    }

    /** Clicks the button and returns the alert it shows (refused input), closing that alert. */
    public static String refusal(android.view.View button) {
        button.performClick();
        String message = alertMessage();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Grants what MainActivity and the map screens ask for at start, so no permission request is pending. */
    public static void grantMapPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
