/*
 * Exercises the passenger home map under Robolectric: taxi markers and their colours, category
 * filters, address suggestions, a taxi's dialog and call, and following the device's position.
 * openHome simulates an enabled GPS fix and signs in a new passenger. It then hands the activity
 * granted permission results, because no real permission dialog runs. map waits until the
 * GoogleMap shows its circle, which the tests take as the sign that the map is ready. driverNear
 * puts drivers in service near a point before the passenger opens the app, so their markers come
 * from the first load. Results that depend on server answers or other threads are awaited with
 * TestSupport.waitFor rather than asserted at once.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.AutoCompletePlace;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.LocationHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** B1 taxis around me, address search, B2 a taxi's details and call. */
@RunWith(RobolectricTestRunner.class)
public class PassengerMapFragmentTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        // Drains main-thread work left by the test so it runs before the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new passenger at (lat, lng) opens the app and allows location; returns the home screen. */
    static PassengerMapFragment openHome(MainActivity[] main, double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled so whichever one the app asks for reports a position.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        // Set before the activity opens, so the fix is already the last known location when the
        // app starts.
        shadowOf(manager).simulateLocation(here);
        main[0] = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("pas")), "secret1");
        // Grants at the shadow level first, so permission checks made while handling the results
        // below succeed.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE);
        main[0].onRequestPermissionsResult(LocationHelper.REQUEST_ACCESS_LOCATION,
                new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // Reads the request code the activity used last, so this answers whichever request it has
        // made by this point, with fine location and storage granted.
        main[0].onRequestPermissionsResult(shadowOf(main[0]).getLastRequestedPermission().requestCode,
                new String[]{ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        return (PassengerMapFragment) main[0].getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The home map once its 100 m circle is drawn. */
    static GoogleMap map(PassengerMapFragment home) {
        // A one-element array lets the async callback hand the map back to this method.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) home.getView().findViewById(R.id.googleMapview)).getMapAsync(m -> map[0] = m);
        // The map is returned only once its single circle exists.
        TestSupport.waitFor("the circle", () -> map[0] != null && map[0].getCircles().size() == 1);
        return map[0];
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject driverNear(double lat, double lng, String places) throws Exception {
        // The driver sits 0.0003 degrees of latitude north of the point, about 33 m.
        JSONObject driver = TestSupport.registerDriverInService(TestSupport.uniqueName("drv"), lat + 0.0003, lng);
        // desc_place holds the seat count; the tests use "4" and "6" for the small and large
        // taxis.
        TestSupport.call("chauffeur-modifier.php", "id", driver.getString("id"), "desc_place", places);
        return driver;
    }

    @Test
    public void aDriverInServiceNearbyShowsAsAMarker() throws Exception {
        JSONObject driver = driverNear(45.70, 4.70, "4");
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.70, 4.70);
        GoogleMap map = map(home);
        // The circle is centred on the simulated fix.
        assertEquals(45.70, map.getCircles().get(0).getCenter().latitude, 1e-9);
        assertEquals(100, map.getCircles().get(0).getRadius(), 0);

        // With the berline filter chosen, the four-seat taxi is expected as the only marker,
        // titled with the driver's name.
        click(home.linearLayoutBerline);
        TestSupport.waitFor("the taxi", () -> map.getMarkers().size() == 1);
        assertEquals(driver.getString("name"), map.getMarkers().get(0).getTitle());
    }

    @Test
    public void searchAnAddressAndSeeTheTaxisThere() throws Exception {
        // a driver at Place Bellecour, the passenger 20 km away
        JSONObject driver = driverNear(45.757814, 4.832011, "4");
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.60, 4.70);
        GoogleMap map = map(home);

        // Typing starts the suggestion lookup; exactly one suggestion is expected for "Bellec".
        home.editTextAddress.setText("Bellec");
        TestSupport.waitFor("a suggestion", () -> home.editTextAddress.getAdapter().getCount() == 1);
        AutoCompletePlace place = (AutoCompletePlace) home.editTextAddress.getAdapter().getItem(0);
        assertEquals("Place Bellecour, 69002 Lyon, France", place.getDescription());
        // Picking the suggestion fills the field with its description. The circle is then checked
        // against the driver's point with a 1e-6 tolerance.
        pick(home.editTextAddress, 0);

        assertEquals("Place Bellecour, 69002 Lyon, France", home.editTextAddress.getText().toString());
        TestSupport.waitFor("the taxi there", () -> map.getMarkers().size() == 1);
        assertEquals(45.757814, map.getCircles().get(0).getCenter().latitude, 1e-6);
        assertEquals(driver.getString("name"), map.getMarkers().get(0).getTitle());
    }

    @Test
    public void aReloadShowsOnlyTheTaxisOfTheNewPosition() throws Exception {
        JSONObject first = driverNear(45.50, 5.20, "4");
        JSONObject second = driverNear(45.512, 5.20, "6");
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.50, 5.20);
        GoogleMap map = map(home);
        TestSupport.waitFor("the first taxi", () -> map.getMarkers().size() == 1);
        assertEquals(first.getString("name"), map.getMarkers().get(0).getTitle());

        // the passenger moves 1.3 km and taps the my-location button
        Location there = new Location(LocationManager.GPS_PROVIDER);
        // The new fix is written straight into Data rather than through LocationManager, and the
        // my-location tap below makes the screen reload from it.
        there.setLatitude(45.512);
        there.setLongitude(5.20);
        Data.getInstance().setLocation(there, main[0]);
        click(home.imageViewMyGeoloc);
        String name = second.getString("name");
        // Waits until the newest marker is the second driver's. The list check below then proves
        // the first driver's marker was removed rather than kept alongside it.
        TestSupport.waitFor("the second taxi", () -> !map.getMarkers().isEmpty() && map.getMarkers().get(map.getMarkers().size() - 1).getTitle().equals(name));
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        assertEquals(Collections.singletonList(name), titles);
    }

    @Test
    public void theMapFollowsTheDeviceAsItMoves() throws Exception {
        MainActivity[] main = new MainActivity[1];
        GoogleMap map = map(openHome(main, 45.40, 5.30));
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // 1.1 km further
        Location there = new Location(LocationManager.GPS_PROVIDER);
        // This time the fix goes through the LocationManager shadow, so the app's own location
        // listener has to move the circle.
        there.setLatitude(45.41);
        there.setLongitude(5.30);
        shadowOf(manager).simulateLocation(there);
        // An exact double comparison works because the centre is the same 45.41 value that was
        // passed in.
        TestSupport.waitFor("the map there", () -> map.getCircles().get(0).getCenter().latitude == 45.41);
    }

    @Test
    public void tapAMarkerSeeTheTaxiAndCallIt() throws Exception {
        JSONObject driver = driverNear(45.80, 4.90, "4");
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.80, 4.90);
        GoogleMap map = map(home);
        click(home.linearLayoutBerline);
        TestSupport.waitFor("the taxi", () -> map.getMarkers().size() == 1);

        // Robolectric draws no map to tap, so the marker click listener is called directly.
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(driver.getString("name"), text(dialog, R.id.textView_taxi_name));
        assertEquals("Berline", text(dialog, R.id.textView_driver_name));
        assertEquals("0611223344", text(dialog, R.id.textView_driver_phone));
        // "x4" is the seat count "4" set by driverNear, shown with an x prefix.
        assertEquals("x4", text(dialog, R.id.textView_places_count));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearlayout_cpam).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linearlayout_pets).getVisibility());
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.flowLayout_languages)).getChildCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imageview_espece).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.imageview_credit_card).getVisibility());

        click(dialog.findViewById(R.id.relativeLayout_call));
        // ACTION_DIAL only opens the dialer with the number, so no call permission is involved.
        Intent dial = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0611223344", dial.getDataString());
        assertFalse(dialog.isShowing());
        // The regex matches a logged request whose kind is passager-appel.php and, before any
        // closing brace, this driver's id, so both keys must sit in the same log object.
        String report = "\"kind\":\"passager-appel.php\",";
        String id = "\"id\":\"" + driver.getString("id") + "\"";
        TestSupport.waitFor("the call report", () -> logs().matches(".*" + report + "[^}]*" + id + ".*"));
    }

    @Test
    public void filtersAndMarkerColours() throws Exception {
        JSONObject small = driverNear(45.65, 4.95, "4");
        JSONObject large = driverNear(45.65, 4.9503, "6");
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.65, 4.95);
        GoogleMap map = map(home);
        // van/break (ticked at start): every taxi, yellow under 5 places, red otherwise
        TestSupport.waitFor("both taxis", () -> map.getMarkers().size() == 2);
        // Icons are compared by their resource id.
        assertEquals(R.drawable.car_pin_yellow, icon(map, small.getString("name")));
        assertEquals(R.drawable.car_pin_red, icon(map, large.getString("name")));

        // berline: only the small one, and its marker opens that taxi
        click(home.linearLayoutBerline);
        // Choosing berline unticks the van/break button and leaves one marker, the four-seat taxi,
        // so index 0 below is that taxi.
        assertFalse(home.radioButtonVan.isChecked());
        assertEquals(1, map.getMarkers().size());
        assertEquals(R.drawable.car_pin_yellow, icon(map, small.getString("name")));
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
        assertEquals(small.getString("name"), text(ShadowDialog.getLatestDialog(), R.id.textView_taxi_name));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_close));

        // mono unticks the others; van shows every taxi again
        click(home.linearLayoutMono);
        assertFalse(home.radioButtonBerline.isChecked());
        assertTrue(home.radioButtonMonoName.isChecked());
        // Choosing break unticks mono and shows both taxis again.
        click(home.linearLayoutBreak);
        assertFalse(home.radioButtonMono.isChecked());
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void aLateLookupOfAnEarlierKeystrokeAddsNoSuggestion() throws Exception {
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.62, 4.72);
        map(home);
        ArrayAdapter<?> suggestions = (ArrayAdapter<?>) home.editTextAddress.getAdapter();
        // performFiltering is protected, so reflection calls it on the test thread, playing the
        // part of the background half of a keystroke.
        Method keystroke = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        keystroke.setAccessible(true);
        keystroke.invoke(suggestions.getFilter(), "Orly");
        // The filtering posts its result to the main looper from another thread, and this waits
        // for that post before anything runs.
        awaitPosted();
        // starts the lookup of Orly's place, whose answer is read only after the next keystroke
        shadowOf(Looper.getMainLooper()).runOneTask();
        awaitPosted();
        // The second keystroke. The late answer for Orly must add nothing, which leaves only the
        // Bellecour suggestion.
        keystroke.invoke(suggestions.getFilter(), "Bellec");
        TestSupport.waitFor("a suggestion", () -> suggestions.getCount() > 0);
        assertEquals(1, suggestions.getCount());
        assertEquals("Place Bellecour, 69002 Lyon, France", ((AutoCompletePlace) suggestions.getItem(0)).getDescription());
    }

    /** Waits, without running it, for a task another thread posts to the main thread. */
    static void awaitPosted() throws InterruptedException {
        // Polls every 10 ms while the main looper is idle and fails after 10 s; the posted task
        // stays queued for the caller.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(10)) {
            assertTrue("nothing posted", System.currentTimeMillis() < end);
        }
    }

    /** Taps a row of the field's suggestion list. */
    static void pick(AutoCompleteTextView field, int position) {
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown's ListView is reached through the private mPopup field, so this depends on
        // that field's name.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String logs() {
        try {
            // The whole log is returned as one JSON string so it can be matched with a regex.
            return TestSupport.call("_logs.php").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the icon of the first marker with that title, or fails the test when none matches.
     */
    static int icon(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title))
                return marker.getIcon().getResourceId();
        }
        throw new AssertionError("no marker " + title);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theMapStopsFollowingTheDeviceWithItsView() throws Exception {
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = openHome(main, 45.50, 5.30);
        map(home);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Detaching destroys the fragment's view, and exactly one location listener must be
        // unregistered with it.
        int following = shadowOf(manager).getLocationUpdateListeners().size();
        main[0].getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        assertEquals(following - 1, shadowOf(manager).getLocationUpdateListeners().size());
    }
}
