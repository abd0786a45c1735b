/*
 * Tests the driver's reservation pager, where page 0 lists pending requests and page 1 lists
 * accepted ones, reusing DriverMapFragmentTest's login and navigation helpers. book() registers a
 * new passenger and books from a unique start address, so each test finds its own row by that
 * text. booked() reads that passenger's first history entry from the server. row() keeps scrolling
 * the list until a row with the start address is bound. Tests take a request and then confirm or
 * release it through the decision dialog. Some also assign requests on the server directly, to set
 * up accepted or contested ones.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static com.valdaria.taxiproxi.ui.fragment.DriverMapFragmentTest.driver;
import static com.valdaria.taxiproxi.ui.fragment.DriverMapFragmentTest.openHome;
import static com.valdaria.taxiproxi.ui.fragment.DriverMapFragmentTest.text;
import static com.valdaria.taxiproxi.ui.fragment.DriverMapFragmentTest.top;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.adapter.DriverReservationsAdapter;
import com.valdaria.taxiproxi.adapter.PagerAdapter;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** C4 pending requests, C5 take and confirm, C6 release, C7 accepted reservations and C8 call; the take rules. */
@RunWith(RobolectricTestRunner.class)
public class DriverRequestsFragmentTest {
    /**
     * Set by book() and read by booked(), so each test books before it reads.
     */
    private JSONObject passenger;

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new passenger's request from a start address no other request has. */
    private String book() throws Exception {
        passenger = TestSupport.registerPassenger(TestSupport.uniqueName("pas"));
        // A unique start address keeps this row apart from requests other tests left on the shared
        // service.
        return TestSupport.book(passenger, TestSupport.uniqueName("rue ")).getString("adresse_depart");
    }

    private JSONObject booked() throws Exception {
        // Takes the first entry; booked() is called after the first booking, while the fresh
        // passenger has only that one.
        return TestSupport.call("passager-reservation-historique.php", "id_passager", passenger.getString("id"))
                .getJSONArray("result").getJSONObject(0);
    }

    private static DriverRequestsFragment page(DriverReservationsFragment requests, int index) {
        return (DriverRequestsFragment) ((PagerAdapter) requests.pagerTaxis.getAdapter()).getItem(index);
    }

    private static View find(DriverRequestsFragment page, String from) {
        RecyclerView list = page.recyclerViewPassenegerAccepted;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows off screen have no view holder, so each position is scrolled into view and laid
            // out before it is read; a null holder is skipped.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && from.equals(text(row.itemView.findViewById(R.id.textView_start_address)))) {
                return row.itemView;
            }
        }
        // Null means the row is not there yet; row() keeps retrying until it appears or the wait
        // fails.
        return null;
    }

    private static View row(DriverRequestsFragment page, String from) {
        View[] row = new View[1];
        // The find result is stored inside the condition so the matching view can be returned.
        TestSupport.waitFor("the row from " + from, () -> (row[0] = find(page, from)) != null);
        return row[0];
    }

    /** The home's reservations counter opens the pending page. */
    private static DriverReservationsFragment openPending(JSONObject driver) {
        MainActivity main = openHome(driver);
        ((DriverMapFragment) top(main)).relativeLayoutReservations.performClick();
        return (DriverReservationsFragment) top(main);
    }

    private static boolean offeredTo(JSONObject driver, String from) throws Exception {
        // The request is still offered to this driver while its start address appears in the
        // driver's new-request list.
        return TestSupport.call("chauffeur-reservation.php", "id", driver.getString("id"), "new", "").toString().contains(from);
    }

    private static Dialog take(DriverRequestsFragment pending, String from) {
        // Tapping accept opens the decision dialog, which is returned so the caller can choose
        // confirm or release.
        row(pending, from).findViewById(R.id.relativeLayout_accept).performClick();
        TestSupport.waitFor("the decision dialog", () -> "Confirmez-vous cette course ?".equals(TestSupport.alertMessage()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pendingPageListsWhatPassengersBookAndPollsForMore() throws Exception {
        String first = book();
        DriverReservationsFragment requests = openPending(driver());
        assertEquals(0, requests.pagerTaxis.getCurrentItem());
        View row = row(page(requests, 0), first);
        assertEquals("Paul Martin", text(row.findViewById(R.id.textView_username)));

        String second = book();
        // Advances 15 seconds so the pending page polls and shows the second request without being
        // reopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        row(page(requests, 0), second);
    }

    @Test
    public void pendingPageRebuiltKeepsPolling() throws Exception {
        DriverReservationsFragment requests = openPending(driver());
        DriverRequestsFragment pending = page(requests, 0);
        // Rebuilds the child page's view; after 15 seconds its handler must still have a poll
        // queued under message 0.
        requests.getChildFragmentManager().beginTransaction().detach(pending).commitNow();
        requests.getChildFragmentManager().beginTransaction().attach(pending).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue("the next poll is due", pending.mHandlerReservations.hasMessages(0));
    }

    @Test
    public void takeAndConfirmARequest() throws Exception {
        String from = book();
        JSONObject driver = driver();
        DriverReservationsFragment requests = openPending(driver);
        Dialog decision = take(page(requests, 0), from);
        decision.findViewById(R.id.relativeLayout_confirm).performClick();
        TestSupport.waitFor("the confirmation", () -> "Course confirmée".equals(TestSupport.alertMessage()));
        // Once confirmed, the request must show on the accepted page and be gone from the reloaded
        // pending page, and the server must mark it ACCEPTEE with this driver's name.
        row(page(requests, 1), from);
        TestSupport.waitFor("the pending page reloaded", () -> find(page(requests, 0), from) == null);
        assertEquals("ACCEPTEE", booked().getString("etat"));
        assertEquals(driver.getString("name"), booked().getString("name_taxi"));
    }

    @Test
    public void releaseGivesTheRequestBackToOtherDrivers() throws Exception {
        String from = book();
        JSONObject other = driver();
        Dialog decision = take(page(openPending(driver()), 0), from);
        // While one driver holds the request it is not offered to another; releasing it makes it
        // available again.
        assertFalse(offeredTo(other, from));

        decision.findViewById(R.id.relativeLayout_release).performClick();
        TestSupport.waitFor("the release", () -> "Course libérée".equals(TestSupport.alertMessage()));
        assertTrue(offeredTo(other, from));
    }

    @Test
    public void acceptedPageListsMyReservationsAndCallsThePassenger() throws Exception {
        String from = book();
        JSONObject driver = driver();
        // Key-value pairs reused by the assign and confirm calls, which put the request into this
        // driver's accepted list without going through the UI.
        String[] ids = {"id_reservation", booked().getString("id_reservation"), "id", driver.getString("id")};
        TestSupport.call("chauffeur-reservation-affecter.php", ids);
        TestSupport.call("chauffeur-reservation-confirmer.php", ids);
        MainActivity main = openHome(driver);
        DriverMapFragmentTest.drawerItem(main, 1);
        DriverReservationsFragment requests = (DriverReservationsFragment) top(main);
        // Opening from drawer item 1 lands on the accepted page.
        assertEquals(1, requests.pagerTaxis.getCurrentItem());
        row(page(requests, 1), from).findViewById(R.id.relativeLayout_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Action and phone URI are joined so that a single assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:0601020304", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void aRequestAnotherDriverHoldsIsRefusedWithTheServersMessage() throws Exception {
        String from = book();
        JSONObject other = driver();
        View row = row(page(openPending(driver()), 0), from);
        // Another driver takes the request after the row is already on screen, so the tap reaches
        // the server and gets its refusal shown word for word.
        TestSupport.call("chauffeur-reservation-affecter.php", "id_reservation", booked().getString("id_reservation"),
                "id", other.getString("id"));

        row.findViewById(R.id.relativeLayout_accept).performClick();
        TestSupport.waitFor("the refusal", () -> "Un autre taxi est déjà en train de prendre cette réservation"
                .equals(TestSupport.alertMessage()));
    }

    @Test
    public void aRowReusedForARequestWithoutLogoShowsNoLogo() throws Exception {
        book();
        JSONObject driver = driver();
        String[] ids = {"id_reservation", booked().getString("id_reservation"), "id", driver.getString("id")};
        TestSupport.call("chauffeur-reservation-affecter.php", ids);
        TestSupport.call("chauffeur-reservation-confirmer.php", ids);
        // A second request from the same passenger stays new, with no driver and so no logo.
        TestSupport.book(passenger, "1 rue Neuve");
        MainActivity main = openHome(driver);
        // newest first: the new request without a logo, then the accepted one with the driver's logo
        PassengerTaxisFragmentTest.assertReusedRowDropsTheLogo(new DriverReservationsAdapter(
                PassengerReservationsFragmentTest.rides(passenger), main, 0), (ViewGroup) main.findViewById(R.id.frame_container), 1, 0);
    }
}
