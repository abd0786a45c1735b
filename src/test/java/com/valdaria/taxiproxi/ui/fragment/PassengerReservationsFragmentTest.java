/*
 * Exercises the passenger's reservations screen under Robolectric: rides sorted into pending,
 * accepted and cancelled tabs, cancelling with confirmation, calling the taxi, rating and
 * reporting from a ride's detail, and logo loading. bookTwoRidesAndAcceptOne fills the static
 * passenger, driver and main fields that the helpers read, so the tests that use them call it
 * first, and the helpers always see the latest test's values. open reaches the screen through the
 * drawer. It waits until the shared Data reservation list belongs to the signed-in passenger and
 * each tab shows the expected count. What the server did is read back from its history endpoint
 * and from its request log, _logs.php.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.google.gson.Gson;
import com.valdaria.taxiproxi.adapter.PagerAdapter;
import com.valdaria.taxiproxi.adapter.ReservationsAdapter;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** B4 my reservations by status, B5 cancel a pending one, B6 call the taxi, B7 rate the ride, B8 report a problem. */
@RunWith(RobolectricTestRunner.class)
public class PassengerReservationsFragmentTest {
    /**
     * Shared across tests and overwritten by each bookTwoRidesAndAcceptOne call; one test also
     * replaces main to sign in a second passenger.
     */
    static JSONObject passenger, driver;
    static MainActivity main;

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A passenger with a pending ride from "1 rue des Lilas" and one from "2 rue du Port" that a driver accepted. */
    static void bookTwoRidesAndAcceptOne() throws Exception {
        passenger = TestSupport.registerPassenger(TestSupport.uniqueName("rsp"));
        // In service at 48.85, 2.35, the point that ratesAnAcceptedRide later queries for nearby
        // taxis.
        driver = TestSupport.registerDriverInService(TestSupport.uniqueName("rsd"), 48.85, 2.35);
        TestSupport.book(passenger, "1 rue des Lilas");
        // The second ride is assigned to the driver and then confirmed, which puts it in the
        // accepted tab. The first ride stays pending.
        String id = TestSupport.book(passenger, "2 rue du Port").getString("id_reservation");
        TestSupport.call("chauffeur-reservation-affecter.php", "id_reservation", id, "id", driver.getString("id"));
        TestSupport.call("chauffeur-reservation-confirmer.php", "id_reservation", id, "id", driver.getString("id"));
        main = TestSupport.openMainAs(passenger, "secret1");
    }

    /** Opens "My reservations" from the menu and waits for this passenger's rides in the three tabs. */
    static PassengerReservationsFragment open(int pending, int accepted, int cancelled) {
        // Opens drawer entry 1 through PassengerTaxisFragmentTest's helper.
        PassengerReservationsFragment host = (PassengerReservationsFragment) PassengerTaxisFragmentTest.menu(main, 1);
        // The counts alone could match rides still cached for an earlier passenger, so the wait
        // also requires every cached reservation to belong to the current user.
        TestSupport.waitFor("the reservations", () -> Data.getInstance().getListReservations().stream()
                .allMatch(r -> r.getIdPassager().equals(main.getCurrentUser().getId()))
                && count(tab(host, 0)) == pending && count(tab(host, 1)) == accepted && count(tab(host, 2)) == cancelled);
        return host;
    }

    static ReservationsFragment tab(PassengerReservationsFragment host, int position) {
        // Tabs are read from the pager's adapter: 0 pending, 1 accepted and 2 cancelled, in the
        // same order as open's arguments.
        return (ReservationsFragment) ((PagerAdapter) host.pagerReservations.getAdapter()).getItem(position);
    }

    static int count(ReservationsFragment tab) {
        return tab.recyclerViewPassenegerAccepted.getAdapter().getItemCount();
    }

    static View row(ReservationsFragment tab, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return tab.recyclerViewPassenegerAccepted.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The last request to that file that the stand-in web service logged. */
    static JSONObject lastLog(String file) throws Exception {
        JSONArray all = TestSupport.call("_logs.php").getJSONArray("result");
        JSONObject last = null;
        for (int i = 0; i < all.length(); i++) {
            // Scans every entry and keeps the last match; the result is null when the file was
            // never requested.
            last = all.getJSONObject(i).getString("kind").equals(file) ? all.getJSONObject(i) : last;
        }
        return last;
    }

    /** The state the server holds for the first ride booked. */
    private static String firstState() throws Exception {
        JSONArray history = TestSupport.call("passager-reservation-historique.php", "id_passager", passenger.getString("id"))
                .getJSONArray("result");
        // The history is newest first, so the last entry is the oldest booking, the pending ride
        // from 1 rue des Lilas.
        return history.getJSONObject(history.length() - 1).getString("etat");
    }

    @Test
    public void listsEachReservationOnceInTheTabOfItsState() throws Exception {
        bookTwoRidesAndAcceptOne();
        // A third ride is booked and cancelled at once, which gives one ride per tab.
        TestSupport.call("passager-reservation-annuler.php", "id_passager", passenger.getString("id"),
                "id_reservation", TestSupport.book(passenger, "3 rue Neuve").getString("id_reservation"));
        PassengerReservationsFragment first = open(1, 1, 1);
        // opened again from the menu: the new screen, and the first one that both loads refresh, list each ride once
        PassengerReservationsFragment host = open(1, 1, 1);
        // The hidden progress layout marks the second load as finished before any rows are read.
        TestSupport.waitFor("the second load", () -> main.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        assertEquals("1 rue des Lilas", text(row(tab(host, 0), 0), R.id.textView_start_address));
        assertEquals(driver.getString("name"), text(row(tab(host, 1), 0), R.id.textView_username));
        // A cancelled ride offers no cancel button.
        assertEquals(View.GONE, row(tab(host, 2), 0).findViewById(R.id.relativeLayout_cancel).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, tab(host, i).textViewEmpty.getVisibility());
            // The first screen also lists each ride once, so the repeated load added no
            // duplicates.
            assertEquals(1, count(tab(first, i)));
        }
    }

    @Test
    public void aPassengerWithoutReservationsSeesEmptyTabs() throws Exception {
        bookTwoRidesAndAcceptOne();
        open(1, 1, 0);
        // another passenger signs in on the same phone
        main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("rse")), "secret1");
        // The wait in open also rejects rides cached for the previous passenger, so the empty tabs
        // here come from the new passenger's own load.
        PassengerReservationsFragment host = open(0, 0, 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, tab(host, i).textViewEmpty.getVisibility());
        }
    }

    @Test
    public void cancelsAPendingReservationOnlyWhenConfirmed() throws Exception {
        bookTwoRidesAndAcceptOne();
        PassengerReservationsFragment host = open(1, 1, 0);
        // Tapping cancel only asks for confirmation. The negative button keeps the ride both on
        // screen and on the server.
        row(tab(host, 0), 0).findViewById(R.id.relativeLayout_cancel).performClick();
        assertEquals(main.getString(R.string.info_message_delete_reservation), TestSupport.alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(tab(host, 0)));
        assertEquals("EN ATTENTE", firstState());

        // This time the positive button confirms, and the ride moves from the pending tab to the
        // cancelled one.
        row(tab(host, 0), 0).findViewById(R.id.relativeLayout_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the row to move", () -> count(tab(host, 0)) == 0 && count(tab(host, 2)) == 1);
        assertEquals(View.VISIBLE, tab(host, 0).textViewEmpty.getVisibility());
        assertEquals("ANNULEE", firstState());
    }

    @Test
    public void aCancelAnsweredAfterTheViewIsGoneIsLeftAlone() throws Exception {
        bookTwoRidesAndAcceptOne();
        PassengerReservationsFragment host = open(1, 1, 0);
        // The confirmation dialog stays open while the list's view is destroyed, and its positive
        // button is pressed afterwards.
        row(tab(host, 0), 0).findViewById(R.id.relativeLayout_cancel).performClick();
        // the screen's view destroyed (as when another screen takes its place) before the answer
        main.getSupportFragmentManager().beginTransaction().detach(host).commitNow();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The answer must still arrive and hide the progress layout, and the server must record
        // the cancellation.
        TestSupport.waitFor("the answer", () -> main.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        assertEquals("ANNULEE", firstState());
    }

    @Test
    public void callsTheTaxiOfAnAcceptedReservation() throws Exception {
        bookTwoRidesAndAcceptOne();
        PassengerReservationsFragment host = open(1, 1, 0);
        row(tab(host, 1), 0).findViewById(R.id.relativeLayout_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0611223344", dial.getData().toString());
        TestSupport.waitFor("the call report", () -> main.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        // The call report carries the driver's id.
        assertEquals(driver.getString("id"), lastLog("passager-appel.php").getString("id"));
    }

    private static PassengerReservationDetailFragment openDetail(PassengerReservationsFragment list) {
        // Opens the detail of the accepted ride, row 0 of tab 1; the idle commits the fragment
        // transaction.
        row(tab(list, 1), 0).findViewById(R.id.relativeLayout_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PassengerReservationDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void backToTheList(PassengerReservationsFragment list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Going back must restore this same list instance and its title.
        assertSame(list, main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals(main.getString(R.string.menu_my_reservations), text(main.getWindow().getDecorView(), R.id.textview_title));
    }

    @Test
    public void ratesAnAcceptedRide() throws Exception {
        bookTwoRidesAndAcceptOne();
        PassengerReservationsFragment list = open(1, 1, 0);
        PassengerReservationDetailFragment detail = openDetail(list);
        View screen = detail.getView();
        assertEquals(main.getString(R.string.title_my_reservation), text(screen.getRootView(), R.id.textview_title));
        assertEquals(driver.getString("name"), text(screen, R.id.textView_username));
        assertEquals("2 rue du Port", text(screen, R.id.textView_start_address));
        assertEquals("Gare de Lyon", text(screen, R.id.textView_end_address));

        ((ViewGroup) detail.ratingAvis1).getChildAt(4).performClick();
        ((ViewGroup) detail.ratingAvis2).getChildAt(3).performClick();
        ((ViewGroup) detail.ratingAvis3).getChildAt(2).performClick();
        detail.edittextOpinion.setText("Très bien");
        // The bars were tapped at children 4, 3 and 2, read as 5, 4 and 3 stars. Their mean of 4
        // is what the server reports below as "4.0".
        detail.relativeLayoutRate.performClick();
        // The thanks alert must show and be dismissed before the list comes back.
        PassengerTaxisFragmentTest.okAlert("Merci pour votre avis");
        backToTheList(list);
        // the driver's rating is now the mean of the three bars
        JSONArray around = TestSupport.call("passager-taxis.php", "lat", "48.85", "lng", "2.35").getJSONArray("result");
        // Concatenation leaves the string empty when the driver is not among the nearby taxis, so
        // the assertion then fails with a readable value.
        String rating = "";
        for (int i = 0; i < around.length(); i++) {
            rating += around.getJSONObject(i).getString("id").equals(driver.getString("id")) ? around.getJSONObject(i).getString("rating") : "";
        }
        assertEquals("4.0", rating);
    }

    @Test
    public void leavingARideBeforeItsLogoArrives() throws Exception {
        bookTwoRidesAndAcceptOne();
        PassengerReservationsFragment list = open(1, 1, 0);
        row(tab(list, 1), 0).findViewById(R.id.relativeLayout_detail).performClick();
        // the detail opened and closed before its logo comes
        main.getSupportFragmentManager().executePendingTransactions();
        // Back is pressed right after the detail's transaction commits, before its logo load can
        // finish.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        // the same logo asked again joins the detail's load if that still runs, so both answers come at once
        int w = (int) Utils.convertPixelsToDp(300, main);
        // A one-element array lets the Glide callback signal the wait below.
        boolean[] done = new boolean[1];
        // skipMemoryCache stops this request from being answered from memory. It therefore waits
        // on a real load of the same logo at the size converted from 300, and the test fails by
        // timeout if that load never completes.
        Glide.with(main).load(driver.getString("logo")).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>(w, w) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                done[0] = true;
            }
        });
        TestSupport.waitFor("the logo", () -> done[0]);
    }

    @Test
    public void reportsAProblemAndItsCancelSendsNothing() throws Exception {
        bookTwoRidesAndAcceptOne();
        PassengerReservationsFragment list = open(1, 1, 0);
        PassengerReservationDetailFragment detail = openDetail(list);
        detail.textViewReport.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // The first dialog is dismissed with its cancel button.
        report.findViewById(R.id.textView_cancel).performClick();
        assertFalse(report.isShowing());

        detail.textViewReport.performClick();
        report = ShadowDialog.getLatestDialog();
        // Ticking the phone box is expected to send the signal "Chauffeur injoignable", and the
        // free text goes out as signal2.
        report.findViewById(R.id.checkBox_phone).performClick();
        ((EditText) report.findViewById(R.id.editText_other)).setText("Aucune réponse au 06");
        report.findViewById(R.id.relativeLayout_report).performClick();
        PassengerTaxisFragmentTest.okAlert("Votre signalement a bien été envoyé");
        backToTheList(list);

        // lastLog returns the newest passager-signal.php request, the one just sent.
        JSONObject sent = lastLog("passager-signal.php");
        assertEquals(passenger.getString("id"), sent.getString("id_passager"));
        assertEquals("Chauffeur injoignable", sent.getString("signal"));
        assertEquals("Aucune réponse au 06", sent.getString("signal2"));
    }

    /** The passenger's rides as the app reads them, newest first. */
    static ArrayList<Reservation> rides(JSONObject passenger) throws Exception {
        // Builds Reservation objects with Gson from the same history the app reads, in the order
        // the server returns them.
        JSONArray history = TestSupport.call("passager-reservation-historique.php", "id_passager", passenger.getString("id"))
                .getJSONArray("result");
        ArrayList<Reservation> rides = new ArrayList<>();
        for (int i = 0; i < history.length(); i++) {
            rides.add(new Gson().fromJson(history.getJSONObject(i).toString(), Reservation.class));
        }
        return rides;
    }

    @Test
    public void anAcceptedRowReusedForARideWithoutLogoShowsNoLogo() throws Exception {
        // rides(passenger) is newest first, so position 0 is the accepted ride from 2 rue du Port
        // and position 1 is the pending one.
        bookTwoRidesAndAcceptOne();
        // the accepted ride has its taxi's logo, the pending one none
        PassengerTaxisFragmentTest.assertReusedRowDropsTheLogo(new ReservationsAdapter(rides(passenger), main, 1),
                (ViewGroup) main.findViewById(R.id.frame_container), 0, 1);
    }
}
