/*
 * Robolectric tests that book a taxi from the passenger home screen, either now from a suggested
 * address or later through the date and time pickers. current, ok and book wrap the steps each
 * test repeats: read the fragment once the looper has run, tap OK on the open picker, and tap the
 * booking button and then dismiss its alert. lastBooking and the history call read bookings back
 * from the server, so the tests check what was stored and not only what the form shows.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static com.valdaria.taxiproxi.ui.fragment.PassengerMapFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** B3 book a taxi now or later, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TaxiDetailFragmentTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TaxiDetailFragment current(MainActivity main) {
        // The radio-button tap starts a fragment transaction; idling commits it before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (TaxiDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps OK on the picker the form has just opened. */
    static void ok(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is looked up under the empty tag, in the platform fragment manager rather
        // than the support one.
        DialogFragment picker = (DialogFragment) main.getFragmentManager().findFragmentByTag("");
        click(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok));
    }

    /** Taps the booking button; returns the alert's message and taps its OK. */
    static String book(TaxiDetailFragment form) {
        click(form.relativelayoutReserver);
        // A one-element array lets the lambda store the message it polls for, since a lambda
        // cannot assign a local variable.
        String[] message = new String[1];
        TestSupport.waitFor("an alert", () -> (message[0] = TestSupport.alertMessage()) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by dismissing the alert, such as moving to another screen, before
        // the message is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return message[0];
    }

    static JSONObject lastBooking(MainActivity main) throws Exception {
        JSONArray history = TestSupport.call("passager-reservation-historique.php", "id_passager",
                main.getCurrentUser().getId()).getJSONArray("result");
        // Takes the first history entry as the booking just made.
        return history.getJSONObject(0);
    }

    @Test
    public void bookNowFromTheAddressPickedOnTheMap() throws Exception {
        MainActivity[] main = new MainActivity[1];
        PassengerMapFragment home = PassengerMapFragmentTest.openHome(main, 48.85, 2.30);
        home.editTextAddress.setText("Opéra G");
        // Suggestions arrive asynchronously, so the test waits until exactly one is offered for
        // the typed text.
        TestSupport.waitFor("a suggestion", () -> home.editTextAddress.getAdapter().getCount() == 1);
        PassengerMapFragmentTest.pick(home.editTextAddress, 0);

        click(home.radioButtonNow);
        TaxiDetailFragment form = current(main[0]);
        // The start address is the full text of the picked suggestion.
        assertEquals("Opéra Garnier, Place de l'Opéra, 75009 Paris, France", form.edittextStartAddress.getText().toString());
        form.edittextCp.setText("75009");
        form.edittextCity.setText("Paris");
        form.edittextEndAddress.setText("Gare du Nord");
        form.editTextNote.setText("Two bags");

        assertEquals("Votre demande de réservation a été envoyée aux taxis", book(form));
        assertTrue(main[0].getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PassengerReservationsFragment);
        JSONObject booking = lastBooking(main[0]);
        assertEquals("Gare du Nord", booking.getString("adresse_arrivee"));
        // The stored latitude is the picked place's, not the 48.85 the map was opened at.
        assertEquals("48.87197", booking.getString("lat"));
        assertEquals("FR", booking.getString("pays_d"));
        // Payment, seats and urgency keep the values the form set; urgent is 1 for a booking made
        // now.
        assertEquals("ES", booking.getString("desc_paiement"));
        assertEquals("4", booking.getString("desc_place"));
        assertEquals("Two bags", booking.getString("note"));
        assertEquals("1", booking.getString("urgent"));
    }

    @Test
    public void bookForLaterWithTheDateAndTimePickers() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("pas")), "secret1");
        PassengerMapFragment home = (PassengerMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        click(home.radioButtonLater);
        TaxiDetailFragment form = current(main);
        assertTrue(form.checkboxLater.isChecked());
        assertEquals(android.view.View.VISIBLE, form.relativeLayoutDate.getVisibility());

        click(form.relativeLayoutDate);
        // The first OK closes the date picker, which opens the time picker; the second OK closes
        // that one.
        ok(main);
        ok(main);
        String when = form.edittextDate.getText().toString();
        // Both pickers are expected to open on the current moment, so two OKs keep today's date,
        // which the text starts with before the time.
        assertTrue(when, when.startsWith(new SimpleDateFormat("dd/MM/yyyy ").format(new Date())));
        form.edittextStartAddress.setText("Place de la République");
        form.edittextCp.setText("75003");
        form.edittextCity.setText("Paris");
        form.edittextEndAddress.setText("Aéroport de Paris-Orly");
        click(form.radioButtonCreditCard);
        click(form.checkBoxPets);

        assertEquals("Votre demande de réservation a été envoyée aux taxis", book(form));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PassengerReservationsFragment);
        JSONObject booking = lastBooking(main);
        // The server keeps date and time apart; joined with a space they must give back the text
        // the form showed.
        assertEquals(when, booking.getString("date_reservation") + " " + booking.getString("heure_reservation"));
        assertEquals("CB", booking.getString("desc_paiement"));
        assertEquals("1", booking.getString("desc_animaux"));
        assertEquals("0", booking.getString("desc_sbb"));
    }

    @Test
    public void bookingChecksInTheirOrder() throws Exception {
        String name = TestSupport.uniqueName("pas");
        // a country the list does not hold, so none is preselected
        JSONObject user = TestSupport.call("inscrit.php", "type", "PASSAGER", "username", name, "password", "secret1",
                "motdepasse", "secret1", "email", name + "@mail.example", "pays", "ZZ").getJSONObject("result");
        MainActivity main = TestSupport.openMainAs(user, "secret1");
        PassengerMapFragment home = (PassengerMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        click(home.radioButtonLater);
        TaxiDetailFragment form = current(main);

        // With nothing filled in, the time is asked for first, ahead of any address.
        assertEquals(main.getString(R.string.info_message_set_start_time), book(form));
        click(form.relativeLayoutDate);
        ok(main);
        ok(main);
        // Each later booking fixes only the field just refused, so the next message is the next
        // check in order: start address, postcode, city, country, end address.
        assertEquals(main.getString(R.string.info_message_set_start_adderss), book(form));
        form.edittextStartAddress.setText("Place Bellecour");
        assertEquals(main.getString(R.string.info_message_set_cp), book(form));
        form.edittextCp.setText("69002");
        assertEquals(main.getString(R.string.info_message_set_city), book(form));
        form.edittextCity.setText("Lyon");
        assertEquals(main.getString(R.string.info_message_set_country), book(form));
        // Index 0 gives a country, which the ZZ account left unselected.
        form.spinnerCountry.setSelection(0);
        assertEquals(main.getString(R.string.info_message_set_end_adderss), book(form));
        // Every attempt was refused, so the server holds no booking for this user.
        assertEquals(0, TestSupport.call("passager-reservation-historique.php", "id_passager", user.getString("id"))
                .getJSONArray("result").length());
    }

    @Test
    public void aDateNoLongerHeldIsAskedForAgain() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("pas")), "secret1");
        PassengerMapFragment home = (PassengerMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        click(home.radioButtonLater);
        TaxiDetailFragment form = current(main);
        String askTime = main.getString(R.string.info_message_set_start_time);
        click(form.relativeLayoutDate);
        ok(main);
        ok(main);
        // now, then later again: the time of "now" took the place of the one picked
        click(form.checkboxNow);
        click(form.checkboxLater);
        assertEquals(askTime, book(form));

        // a date picked again and its time cancelled
        click(form.relativeLayoutDate);
        ok(main);
        ok(main);
        // Reopens the pickers after a full pick: the date is accepted, then the time picker is
        // cancelled.
        click(form.relativeLayoutDate);
        ok(main);
        // Idling lets the time picker appear after the date's OK before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment time = (DialogFragment) main.getFragmentManager().findFragmentByTag("");
        click(time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.cancel));
        // Cancelling the time leaves the form without one, even though a full date and time were
        // picked just before.
        assertEquals(askTime, book(form));
    }
}
