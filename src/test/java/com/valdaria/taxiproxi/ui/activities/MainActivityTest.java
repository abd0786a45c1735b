/*
 * Exercises MainActivity for both roles. It covers the header and drawer rows per role, the
 * contact mail, the store share and the about screen's settings. It also covers logout for each
 * role, followed by a relaunch through SplashActivity, a permission result on a recreated screen
 * and one location comparison. Before each test, the map permissions are granted so no request is
 * pending, and Data's settings are replaced with the server's setting-general.php answer, which
 * the about screen reads. assertMenu finds rows through findViewHolderForAdapterPosition, which
 * only finds rows that are laid out, so the screen size set in @Config matters.
 */
package com.valdaria.taxiproxi.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Settings;
import com.valdaria.taxiproxi.utils.LocationHelper;
import com.valdaria.taxiproxi.utils.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The main screen for both roles, and D3 contact, D4 share, D5 about, D6 log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @Before
    public void loadSettings() throws Exception {
        // Granted first so that the screen opened later starts without a pending permission
        // request.
        TestSupport.grantMapPermissions();
        // The JSON result is turned into a Settings object and kept in the Data singleton, so a
        // test that edits it affects later reads in the same JVM.
        Data.getInstance().setSettings(new Gson().fromJson(
                TestSupport.call("setting-general.php").getJSONObject("result").toString(), Settings.class));
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer rows show these strings, in this order. */
    private static void assertMenu(MainActivity main, int... names) {
        // The count is checked first, so a missing row fails here rather than on a null view
        // holder.
        assertEquals(names.length, main.leftDrawer.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            // Row i must show the string with id names[i].
            assertEquals(main.getString(names[i]), ((TextView) main.leftDrawer.findViewHolderForAdapterPosition(i)
                    .itemView.findViewById(R.id.drawer_itemName)).getText().toString());
        }
    }

    @Test
    public void passengerMenuHeaderAndContact() throws Exception {
        String name = TestSupport.uniqueName("menu");
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(name), "secret1");
        assertEquals(main.getString(R.string.menu_home), main.textviewTitle.getText().toString());
        assertEquals("Paul Martin", main.textViewUsername.getText().toString());
        // The header view named for the phone holds the username here.
        assertEquals(name, main.textViewPhone.getText().toString());
        assertMenu(main, R.string.menu_home, R.string.menu_my_reservations, R.string.menu_list_taxis,
                R.string.menu_favourite_addresses, R.string.menu_contact);

        // Position 4 is the contact row in the list just asserted; clicking it starts an
        // ACTION_SEND mail.
        main.leftDrawer.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"contact@taxi-service.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void driverMenuAndShare() throws Exception {
        String name = TestSupport.uniqueName("drvmenu");
        MainActivity main = TestSupport.openMainAs(TestSupport.registerDriverInService(name, 48.85, 2.35), "secret1");
        assertEquals("Jean Durand", main.textViewUsername.getText().toString());
        // Rows 2 and 3 differ from the passenger's: subscription and rates instead of reservations
        // list and favourite addresses.
        assertMenu(main, R.string.menu_home, R.string.menu_my_reservations, R.string.menu_subscription,
                R.string.menu_rates, R.string.menu_contact);

        main.textViewShare.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The share opens the market page for the app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void aboutShowsTheSettingsPhoneAndHidesTheCallRowWhenTold() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("about")), "secret1");
        main.textViewAbout.performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The phone number comes from the settings loaded in @Before.
        assertEquals("0142000000", shown.textViewPhone.getText().toString());
        assertEquals(View.VISIBLE, shown.linearLayoutContainer.getVisibility());

        // Changing the shared setting to "0" and building a new AboutActivity from the same intent
        // hides the call row.
        Data.getInstance().getSettings().setTpNumeroAppelEtat("0");
        shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(View.GONE, shown.linearLayoutContainer.getVisibility());
    }

    /** Launches the app again from SplashActivity; returns where it goes. */
    private static Intent relaunch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused looper clock by 2 s, so work the splash posted with a delay up to
        // then runs before the test waits for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return TestSupport.waitForStarted(splash);
    }

    @Test
    public void passengerLogsOutAndRelaunchLandsOnLogin() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("out")), "secret1");
        main.textViewLogout.performClick();
        // Logout finishes asynchronously, so the test waits until the login screen is started.
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted(main).getComponent().getClassName());
        assertFalse(Prefs.getBooleanPref("isConnected", main, false));
        assertNull(Prefs.getPref("user_info", main));
        // With isConnected false and user_info gone, the splash sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), relaunch().getComponent().getClassName());
    }

    @Test
    public void driverLogsOutRememberedAndIsTakenOutOfService() throws Exception {
        String name = TestSupport.uniqueName("drvout");
        MainActivity main = TestSupport.openMainAs(TestSupport.registerDriverInService(name, 48.85, 2.35), "secret1");
        // The remember-me preferences are set by hand, as a login with remember-me would leave
        // them; they must survive logout.
        Prefs.setBooleanPref("remmember_me", true, main);
        Prefs.setPref("USER_EMAIL_REMMEMBER", name, main);
        Prefs.setSecretPref("USER_PASSWORD_REMMEMBER", "secret1", main);
        main.textViewLogout.performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted(main).getComponent().getClassName());
        assertFalse(Prefs.getBooleanPref("isConnected", main, false));
        assertNull(Prefs.getPref("user_info", main));
        // Logging in again through connect.php shows service "0", so logout took the driver out of
        // service on the server.
        assertEquals("0", TestSupport.call("connect.php", "username", name, "password", "secret1")
                .getJSONObject("result").getString("service"));
        Intent login = relaunch();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A login screen built from the splash's intent fills both fields from the remember-me
        // preferences.
        LoginActivity shown = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(name, shown.editTextEmail.getText().toString());
        assertEquals("secret1", shown.editTextPassword.getText().toString());
    }

    @Test
    public void aRecreatedScreenGrantedApproximateLocationOnlyStartsLocation() throws Exception {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION, coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        // Both location permissions are denied first, so the screens opened next have to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(fine, coarse);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        JSONObject user = TestSupport.registerPassenger(TestSupport.uniqueName("coarse"));
        // The first screen, whose request is left unanswered.
        TestSupport.openMainAs(user, "secret1");
        // the screen made again, as after a rotation; the user then allows approximate location only
        MainActivity main = TestSupport.openMainAs(user, "secret1");
        // Only coarse is granted before the result arrives, matching the result codes passed
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(coarse);
        main.onRequestPermissionsResult(LocationHelper.REQUEST_ACCESS_LOCATION, new String[]{fine, coarse},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The Google API client belongs to the second screen, the one that received the result.
        assertSame(main, LocationHelper.getGoogleApiClient().getContext());
    }

    @Test
    public void aFixMinutesLaterIsTakenThoughSlightlyLessAccurate() {
        // A new Location has time 0, so later is at 180 000 ms. Its accuracy is 8 m against 5 m, 3
        // m worse, yet isBetterLocation(first, later) must return true.
        Location first = new Location("gps"), later = new Location("gps");
        first.setAccuracy(5);
        later.setAccuracy(8);
        later.setTime(first.getTime() + 3 * 60 * 1000);
        assertTrue(LocationHelper.isBetterLocation(first, later));
    }
}
