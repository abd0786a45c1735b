/*
 * Tests the driver's home screen and the pages its drawer opens, all against one shared web
 * service. driver() registers a driver in service and shapes the JSON the way the login step
 * expects. openHome grants permissions and logs that driver in. top idles the main looper before
 * reading the frame container, so committed fragment transactions have been applied. The tests
 * drive the device position through the shadow LocationManager, time through idleFor so the status
 * poll fires, and the counters through EventBus. They use detach, attach and remove to check that
 * listeners, event subscriptions and image loads follow the fragment's view.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.GoogleMap;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.events.NotificationEvent;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * C1 driver home, C2 availability, C3 status poll and new-request alert, the counters' thresholds;
 * C10 subscription and C11 ratings pages (SubscriptionFragment) from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverMapFragmentTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new driver in service, as connect.php hands it to LoginActivity. */
    static JSONObject driver() throws Exception {
        // Registered near 48.80, 2.30; setting service to "1" makes the JSON match what the login
        // step receives for a driver in service.
        return TestSupport.registerDriverInService(TestSupport.uniqueName("drv"), 48.80, 2.30).put("service", "1");
    }

    /** The driver logged in, with location granted, on the home screen. */
    static MainActivity openHome(JSONObject driver) {
        // Granted before the activity starts, so the home screen can follow the position without
        // asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return TestSupport.openMainAs(driver, "secret1");
    }

    static Fragment top(MainActivity main) {
        // Pending fragment transactions only apply when the looper runs, so idling first makes the
        // lookup see the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static void drawerItem(MainActivity main, int position) {
        main.findViewById(R.id.imageview_menu).performClick();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        // A RecyclerView only has view holders for laid-out rows, so the row is scrolled into view
        // and the looper idled before the lookup; otherwise the lookup returns null and the click
        // throws.
        drawer.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static int background(View view) {
        // The shadow records which drawable resource the background was inflated from, so tests
        // compare against R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static boolean inTaxisAround(JSONObject driver) throws Exception {
        // Searches the raw JSON text for the driver's id around 45.1, 5.1, the point the
        // availability test stores in Data before toggling.
        return TestSupport.call("passager-taxis.php", "lat", "45.1", "lng", "5.1").toString()
                .contains("\"id\":\"" + driver.getString("id") + "\"");
    }

    @Test
    public void homeShowsTheDriverAndFollowsThePosition() throws Exception {
        JSONObject driver = driver();
        MainActivity main = openHome(driver);
        DriverMapFragment home = (DriverMapFragment) top(main);
        assertEquals("Jean Durand", text(home.textViewUsername));
        assertEquals(driver.getString("name"), text(home.textViewTaxiName));
        assertEquals("Abonnement mensuel", text(home.textViewAbonnement));
        assertTrue(home.checkboxSubscriptionState.isChecked());
        assertTrue(home.checkboxDisponibility.isChecked());
        assertEquals("10", text(home.textviewTravel));

        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A simulated fix only reaches listeners of an enabled provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.81);
        shadowOf(locations).simulateLocation(here);
        // The fragment stores the latitude as a string preference, so the test waits for "48.81"
        // to appear there.
        TestSupport.waitFor("the saved position", () -> "48.81".equals(Prefs.getPref("latitude", main)));
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives through a callback posted to the looper; idling runs it so map[0] is set
        // before the assertion.
        home.googleMapview.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(map[0].getCameraUpdate());
    }

    @Test
    public void availabilitySwitchTakesTheDriverOutOfServiceAndBack() throws Exception {
        JSONObject driver = driver();
        MainActivity main = openHome(driver);
        DriverMapFragment home = (DriverMapFragment) top(main);
        Location here = new Location("");
        here.setLatitude(45.1);
        here.setLongitude(5.1);
        // Stored in Data so that toggling availability sends this position, the same one
        // inTaxisAround searches.
        Data.getInstance().setLocation(here, main);

        home.checkboxDisponibility.performClick();
        // Success is read from the user_info preference, which the toggle updates once the server
        // answers.
        TestSupport.waitFor("service 0 stored", () -> Prefs.getPref("user_info", main).contains("\"service\":\"0\""));
        assertEquals("Passer en service", text(home.textviewDisponibility));
        assertFalse(inTaxisAround(driver));

        home.checkboxDisponibility.performClick();
        TestSupport.waitFor("service 1 stored", () -> Prefs.getPref("user_info", main).contains("\"service\":\"1\""));
        assertEquals("Passer hors service", text(home.textviewDisponibility));
        assertTrue(inTaxisAround(driver));
    }

    @Test
    public void statusPollCountsANewRequestAndItsAlertOpensThePendingRequests() throws Exception {
        JSONObject driver = driver();
        MainActivity main = openHome(driver);
        DriverMapFragment home = (DriverMapFragment) top(main);
        // A request is booked before time is advanced, so the next status poll has something new
        // to count.
        TestSupport.book(TestSupport.registerPassenger(TestSupport.uniqueName("pas")), "3 place du Poll");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // Moves the looper clock 15 seconds so the status-poll timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        TestSupport.waitFor("the new-request alert", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The expected count is asked from the server at check time, because other tests' requests
        // on the shared service may be pending too.
        assertEquals(String.valueOf(TestSupport.call("chauffeur-reservation.php", "id", driver.getString("id"), "new", "")
                .getJSONArray("result").length()), text(home.textviewReservations));
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Vous avez de nouvelles réservations.", shadowOf(alert).getContentText().toString());

        // Tapping the notification is simulated by starting a new MainActivity from the intent
        // saved in its PendingIntent; page 0 of the pager is the pending page.
        MainActivity tapped = Robolectric.buildActivity(MainActivity.class,
                shadowOf(alert.contentIntent).getSavedIntent()).setup().get();
        assertEquals(0, ((DriverReservationsFragment) top(tapped)).pagerTaxis.getCurrentItem());
    }

    @Test
    public void countersTurnRedBelowThreeTravelsAndSixBookings() throws Exception {
        // Login data with a travel count of 2 and a booking count of 6 makes the travel tile red
        // and leaves the booking tile normal.
        DriverMapFragment home = (DriverMapFragment) top(openHome(driver().put("travel", "2").put("booking", "6")));
        assertEquals(R.drawable.travel_red_btn, background(home.relativelayoutTravelBg));
        assertEquals(R.drawable.bookings_bg, background(home.relativelayoutBoockingBg));

        // A counters event flips both tiles, travel back to normal and booking to red, and also
        // updates the reservations figure.
        EventBus.getDefault().post(new NotificationEvent("4", "5", "3", "0"));
        assertEquals(R.drawable.travel_bg, background(home.relativelayoutTravelBg));
        assertEquals(R.drawable.booking_red_btn, background(home.relativelayoutBoockingBg));
        assertEquals("4", text(home.textviewReservations));
    }

    @Test
    public void homeRebuiltAfterItsViewWasGoneKeepsTakingTheCounters() throws Exception {
        MainActivity main = openHome(driver());
        DriverMapFragment home = (DriverMapFragment) top(main);
        // Detaching and attaching destroys and rebuilds the view, and the event posted afterwards
        // must still reach the rebuilt text field.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        EventBus.getDefault().post(new NotificationEvent("5", "6", "3", "0"));
        assertEquals("5", text(home.textviewReservations));
    }

    @Test
    public void aLogoArrivingAfterTheHomeIsGoneIsDropped() throws Exception {
        MainActivity main = openHome(driver());
        DriverMapFragment home = (DriverMapFragment) top(main);
        // After a view rebuild the fragment is removed altogether, while any logo load it started
        // may still be running.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        int w = (int) Utils.convertPixelsToDp(300, main);
        boolean[] loaded = new boolean[1];
        // Loads the same logo again, bypassing the memory cache, and waits for it, which gives the
        // fragment's own load time to arrive after the fragment is gone.
        Glide.with(main).load(main.getCurrentUser().getLogo()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                loaded[0] = true;
            }
        });
        TestSupport.waitFor("the same logo loaded", () -> loaded[0]);
    }

    @Test
    public void subscriptionAndRatingsPagesShowTheDriversWebPages() throws Exception {
        MainActivity main = openHome(driver());
        String id = main.getCurrentUser().getId();
        // Drawer positions 2 and 3 both open SubscriptionFragment; only the loaded page and the
        // title bar differ.
        drawerItem(main, 2);
        SubscriptionFragment page = (SubscriptionFragment) top(main);
        assertEquals("http://www.app-portal.example/abonnement/payer.php?id_taxi=" + id,
                shadowOf(page.webviewSubscription).getLastLoadedUrl());
        assertEquals("Abonnement", text(main.findViewById(R.id.textview_title)));

        drawerItem(main, 3);
        page = (SubscriptionFragment) top(main);
        String url = "http://www.app-portal.example/lesavis/avis.php?id_taxi=" + id;
        assertEquals(url, shadowOf(page.webviewSubscription).getLastLoadedUrl());
        assertEquals("Mes avis", text(main.findViewById(R.id.textview_title)));
        assertEquals(View.GONE, page.textViewNoInternet.getVisibility());
        // Feeds a host-lookup error to the page's WebViewClient; the offline text must then
        // appear.
        shadowOf(page.webviewSubscription).getWebViewClient().onReceivedError(page.webviewSubscription,
                WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, page.textViewNoInternet.getVisibility());
    }

    @Test
    public void goingOutOfServiceWithoutNetworkEndsTheWait() throws Exception {
        MainActivity main = openHome(driver());
        // A null active network makes the device look offline before availability is toggled.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((DriverMapFragment) top(main)).checkboxDisponibility.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress layout must be hidden again once the offline toggle ends, rather than left
        // showing.
        assertEquals(View.GONE, main.findViewById(R.id.layoutProgress).getVisibility());
    }

    @Test
    public void theMapStopsFollowingTheDeviceWithItsView() throws Exception {
        MainActivity main = openHome(driver());
        DriverMapFragment home = (DriverMapFragment) top(main);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Counts location listeners before detaching; destroying the view must remove exactly one.
        int following = shadowOf(locations).getLocationUpdateListeners().size();
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        assertEquals(following - 1, shadowOf(locations).getLocationUpdateListeners().size());
    }
}
