/*
 * Robolectric tests that drive the passenger's taxis screen against a running web service. Each
 * test first calls open, which registers a passenger and two in-service drivers at a fresh spot,
 * opens the main activity as that passenger, and sets the passenger's location on the first
 * driver. It can also store favourites on the server before opening drawer entry 2, whose pager
 * holds the around list at page 0 and the favourites list at page 1. Tests then tap rows and
 * hearts, confirm the server's alert, and check both lists, the empty text and what the server
 * stored. Helpers idle the main looper before looking up view holders, because rows exist only
 * once layout has run.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static com.valdaria.taxiproxi.ui.fragment.PassengerReservationsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.google.gson.Gson;
import com.valdaria.taxiproxi.adapter.PagerAdapter;
import com.valdaria.taxiproxi.adapter.TaxisAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Taxi;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** B9 taxis around me and favourites, B10 add a favourite, B11 remove one. */
@RunWith(RobolectricTestRunner.class)
public class PassengerTaxisFragmentTest {
    /**
     * Server answers for the passenger and the two drivers, refreshed by open at the start of
     * every test.
     */
    private JSONObject passenger, taxi1, taxi2;
    /** Spots 0.1° (about 11 km) apart, so no earlier test's taxis fall within the 1 km around list. */
    private static int spots;
    private ListTaxisFragment around, favourites;
    private PassengerTaxisFragment host;
    private MainActivity main;
    /**
     * Latitude of the current test's spot, kept so a test can place one more driver beside it.
     */
    private double lat;

    @BeforeClass
    public static void startWebService() throws Exception {
        // Started once for the whole class; every helper call and every screen talks to it.
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two drivers in service at a spot of their own, where the passenger stands; the first favouriteCount are favourites. */
    private void open(int favouriteCount) throws Exception {
        passenger = TestSupport.registerPassenger(TestSupport.uniqueName("txp"));
        // The counter grows after use, so the first test to open stands at 40.0, the next at 40.1,
        // and so on.
        lat = 40 + 0.1 * spots++;
        taxi1 = TestSupport.registerDriverInService(TestSupport.uniqueName("txa"), lat, 2.0);
        // The second driver is 0.001° of latitude north, about 111 m, which is why its row reads
        // "0.11 km".
        taxi2 = TestSupport.registerDriverInService(TestSupport.uniqueName("txb"), lat + 0.001, 2.0);
        main = TestSupport.openMainAs(passenger, "secret1");
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(2.0);
        // The passenger stands exactly on the first driver, which is why that row reads "0.00 km".
        Data.getInstance().setLocation(here, main);
        // With a count of 1 only taxi1 is a favourite, and with 2 both are; a higher count would
        // add taxi2 again.
        for (int i = 0; i < favouriteCount; i++) {
            favourite(i == 0 ? taxi1 : taxi2);
        }
        // Favourites are stored before the screen opens, so both lists load them on their first
        // fetch.
        host = (PassengerTaxisFragment) menu(main, 2);
        PagerAdapter pages = (PagerAdapter) host.pagerTaxis.getAdapter();
        around = (ListTaxisFragment) pages.getItem(0);
        favourites = (ListTaxisFragment) pages.getItem(1);
        // Both lists are ready when around holds the two drivers, favourites holds favouriteCount,
        // and its empty text shows only when that count is zero.
        TestSupport.waitFor("both lists", () -> count(around) == 2 && count(favourites) == favouriteCount
                && favourites.textViewEmpty.getVisibility() == (favouriteCount == 0 ? View.VISIBLE : View.GONE));
    }

    /** Taps a drawer entry (scrolled into view on the small screen) and returns the screen it opens. */
    static Fragment menu(MainActivity main, int position) {
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // entry is scrolled in and the looper idled before the tap.
        drawer.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        // the screen's transaction and its first layout, which creates the pages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Whatever fragment now fills the frame is returned, and callers cast it to the screen
        // they expect.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void favourite(JSONObject taxi) throws Exception {
        // Stores the favourite through the server directly, without the screen knowing.
        TestSupport.call("passager-taxisfavoris-ajout.php", "id_passager", passenger.getString("id"), "id_taxi", taxi.getString("id"));
    }

    private static int count(ListTaxisFragment list) {
        // Reads the adapter's item count, which includes rows that are not laid out.
        return list.recyclerViewTaxis.getAdapter().getItemCount();
    }

    private static View row(ListTaxisFragment list, int position) {
        // Idling first lets a changed adapter lay out, so the holder lookup does not return null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.recyclerViewTaxis.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CheckBox heart(ListTaxisFragment list, int position) {
        return (CheckBox) row(list, position).findViewById(R.id.checkbox_favourite);
    }

    /** Waits for the alert with the server's message and taps its OK. */
    static void okAlert(String message) {
        // Waits for this exact message, so a different server answer makes the wait fail rather
        // than the tap.
        TestSupport.waitFor("the alert " + message, () -> message.equals(TestSupport.alertMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** Destroys the screen's view (as when another screen takes its place), or creates it again. */
    private void view(boolean shown) {
        // Detaching destroys the fragment's view and attaching builds it again, and commitNow
        // applies the change before returning.
        FragmentTransaction change = main.getSupportFragmentManager().beginTransaction();
        (shown ? change.attach(host) : change.detach(host)).commitNow();
    }

    private JSONArray storedFavourites() throws Exception {
        return TestSupport.call("passager-taxisfavoris-liste.php", "id_passager", passenger.getString("id")).getJSONArray("result");
    }

    @Test
    public void listsTaxisAroundAndFavouritesAndOpensTheDetails() throws Exception {
        open(1);
        // Around is ordered by distance here: row 0 is taxi1 at 0.00 km and row 1 is taxi2 at 0.11
        // km.
        assertEquals(taxi1.getString("name"), text(row(around, 0), R.id.textView_taxi_name));
        assertEquals("0.00 km", text(row(around, 0), R.id.textView_distance));
        assertTrue(heart(around, 0).isChecked());
        assertEquals("0.11 km", text(row(around, 1), R.id.textView_distance));
        // A driver with no ratings shows a rate of "0".
        assertEquals("0", text(row(around, 1), R.id.textview_rate));
        assertFalse(heart(around, 1).isChecked());
        assertEquals(taxi1.getString("name"), text(row(favourites, 0), R.id.textView_taxi_name));
        assertTrue(heart(favourites, 0).isChecked());

        // Tapping a row opens a dialog whose view shows that taxi's name.
        row(around, 1).performClick();
        assertEquals(taxi2.getString("name"), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView_taxi_name));
    }

    @Test
    public void addingAFavouriteFromAroundShowsItInFavourites() throws Exception {
        open(0);
        // With no favourites, row 0 (taxi1) has a clear heart, so the tap adds it.
        heart(around, 0).performClick();
        okAlert("Taxi ajouté à vos favoris");
        assertEquals(1, count(favourites));
        assertEquals(taxi1.getString("name"), text(row(favourites, 0), R.id.textView_taxi_name));
        assertEquals(View.GONE, favourites.textViewEmpty.getVisibility());
        assertEquals(taxi1.getString("id"), storedFavourites().getJSONObject(0).getString("id"));
    }

    @Test
    public void removingAFavouriteFromFavouritesClearsTheAroundHeart() throws Exception {
        open(1);
        // The tap comes from the favourites page, and the around heart must clear as well.
        heart(favourites, 0).performClick();
        okAlert("Taxi retiré de vos favoris");
        assertEquals(0, count(favourites));
        assertEquals(View.VISIBLE, favourites.textViewEmpty.getVisibility());
        assertFalse(heart(around, 0).isChecked());
        assertEquals(0, storedFavourites().length());
    }

    @Test
    public void heartsInAroundKeepFavouritesInStep() throws Exception {
        open(2);
        // With both drivers as favourites, tapping taxi1's heart in around removes it and leaves
        // taxi2 alone in favourites.
        heart(around, 0).performClick();
        okAlert("Taxi retiré de vos favoris");
        assertEquals(1, count(favourites));
        assertEquals(taxi2.getString("name"), text(row(favourites, 0), R.id.textView_taxi_name));
        assertFalse(heart(around, 0).isChecked());
    }

    @Test
    public void addingATaxiAlreadyFavouriteShowsTheServerMessage() throws Exception {
        open(0);
        // made a favourite meanwhile on another device, so its heart here is still clear
        favourite(taxi1);
        // The clear heart sends an add, the server refuses it, and the local list stays empty
        // while the server still holds one favourite.
        heart(around, 0).performClick();
        okAlert("Ce taxi est déjà dans vos favoris");
        assertEquals(0, count(favourites));
        assertEquals(1, storedFavourites().length());
    }

    @Test
    public void listsShownAgainHoldEachTaxiOnce() throws Exception {
        open(1);
        view(false);
        // A third driver 0.002° north is registered while the view is gone, so only the recreated
        // view can load it.
        TestSupport.registerDriverInService(TestSupport.uniqueName("txc"), lat + 0.002, 2.0);
        view(true);
        TestSupport.waitFor("the new taxi", () -> count(around) >= 3);
        // After waiting for at least three rows, exactly three must remain; rows kept from the old
        // view would push the count above three.
        assertEquals(3, count(around));
    }

    @Test
    public void anAnswerAfterTheViewIsGoneIsLeftAlone() throws Exception {
        open(1);
        heart(favourites, 0).performClick();
        // The view is destroyed before the removal's answer arrives; the wait ends when the
        // activity's progress layout hides.
        view(false);
        TestSupport.waitFor("the answer", () -> main.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        // The removal still reaches the server even though no view is left to show it.
        assertEquals(0, storedFavourites().length());
    }

    /** Binds one holder to the row with a logo, then, as scrolling reuses it, to the row without one. */
    static void assertReusedRowDropsTheLogo(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, ViewGroup parent,
                                            int withLogo, int withoutLogo) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        ImageView logo = (ImageView) holder.itemView.findViewById(R.id.imageview_taxi_pic);
        adapter.onBindViewHolder(holder, withLogo);
        // The logo loads asynchronously, so the first bind is awaited before the holder is reused.
        TestSupport.waitFor("the logo", () -> logo.getDrawable() != null);
        adapter.onBindViewHolder(holder, withoutLogo);
        // Rebinding the same holder to a taxi without a logo must clear the drawable left from the
        // first bind.
        assertNull(logo.getDrawable());
    }

    @Test
    public void aRowReusedForATaxiWithoutLogoShowsNoLogo() throws Exception {
        open(0);
        // taxi1's server JSON is parsed into a Taxi through Gson, and an empty Taxi stands for the
        // row without a logo.
        ArrayList<Taxi> taxis = new ArrayList<>(Arrays.asList(new Gson().fromJson(taxi1.toString(), Taxi.class), new Taxi()));
        assertReusedRowDropsTheLogo(new TaxisAdapter(taxis, around.getActivity(), false), around.recyclerViewTaxis, 0, 1);
    }
}
