/*
 * Robolectric tests for choosing a booking's start and end addresses from the saved address list.
 * booking taps "now" on the home screen to reach the booking screen. pick taps a pick icon, waits
 * for a list holding exactly one saved address and taps that row. It then checks that the same
 * booking screen is back on top and that the list has left the EventBus. One test stores an
 * address through the server; the other saves two through the form, filters them by category,
 * deletes one and books from the remaining one.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static com.valdaria.taxiproxi.ui.fragment.ListAddressesFragmentTest.click;
import static com.valdaria.taxiproxi.ui.fragment.ListAddressesFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B3: the start and end of a booking picked from the saved addresses (B12-B14 on the way). */
@RunWith(RobolectricTestRunner.class)
public class PickAddressTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "now" on the home screen and returns the booking screen. */
    static TaxiDetailFragment booking(MainActivity main) {
        // top returns the fragment on top of the activity, which after the tap is the booking
        // screen.
        click(top(main).getView().findViewById(R.id.radioButton_now));
        return (TaxiDetailFragment) top(main);
    }

    /** Taps a pick icon, then the one saved address shown; back on the booking screen. */
    static void pick(MainActivity main, TaxiDetailFragment detail, int icon) {
        click(detail.getView().findViewById(icon));
        ListAddressesFragment list = (ListAddressesFragment) top(main);
        // Exactly one saved address is required, since the row at position 0 is then the only
        // possible choice.
        TestSupport.waitFor("the saved addresses", () -> list.recyclerViewAddresses.getAdapter().getItemCount() == 1);
        click(ListAddressesFragmentTest.row(list, 0).findViewById(R.id.linearLayout_container));
        // The same booking screen instance must come back, so what was typed there before the pick
        // survives.
        assertSame(detail, top(main));
        // the list left behind takes no more events
        assertFalse(EventBus.getDefault().isRegistered(list));
    }

    @Test
    public void pickStartAndEndFromSavedAddresses() throws Exception {
        JSONObject user = TestSupport.registerPassenger(TestSupport.uniqueName("pick"));
        // The address is stored through the server before the activity opens, so the list loads
        // it.
        TestSupport.call("passager-adresse-ajout.php", "id_passager", user.getString("id"), "designation", "Bureau",
                "adresse", "5 avenue du Travail", "categorie", "Travail", "cp", "69003", "ville", "Lyon");
        MainActivity main = TestSupport.openMainAs(user, "secret1");
        TaxiDetailFragment detail = booking(main);

        pick(main, detail, R.id.imageview_pick_start_address);
        // A start pick fills the start address, postcode and city.
        assertEquals("5 avenue du Travail", detail.edittextStartAddress.getText().toString());
        assertEquals("69003", detail.edittextCp.getText().toString());
        assertEquals("Lyon", detail.edittextCity.getText().toString());

        // The city typed here survives the end pick, showing that an end pick fills only the end
        // address.
        detail.edittextCity.setText("Villeurbanne");
        pick(main, detail, R.id.imageview_pick_end_address);
        assertEquals("5 avenue du Travail", detail.edittextEndAddress.getText().toString());
        assertEquals("Villeurbanne", detail.edittextCity.getText().toString());
    }

    @Test
    public void newPassengerSavesTwoAddressesDeletesOneAndBooksFromTheOther() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("new")), "secret1");
        ListAddressesFragment list = (ListAddressesFragment) ListAddressesFragmentTest.menu(main, 3);
        // The form is used only after the empty list has finished loading.
        TestSupport.waitFor("the empty list", () -> main.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        AddAddressFragmentTest.addThroughForm(main, list, list.linearLayoutHome, "Maison", "1 rue de Paris", "75001");
        AddAddressFragmentTest.addThroughForm(main, list, list.linearLayoutWork, "Bureau", "5 avenue du Travail", "69003");
        // Expected row counts per category, in the order of the categories array: home 1, family
        // 0, work 1, leisure 0, other 0.
        int[] expected = {1, 0, 1, 0, 0};
        View[] categories = {list.linearLayoutHome, list.linearLayoutFamily, list.linearLayoutWork,
                list.linearLayoutLeisure, list.linearLayoutOther};
        for (int i = 0; i < categories.length; i++) {
            click(categories[i]);
            assertEquals(expected[i], list.recyclerViewAddresses.getAdapter().getItemCount());
        }
        // The home filter shows only "Maison", so row 0 is the address deleted.
        click(list.linearLayoutHome);
        ListAddressesFragmentTest.swipeAndTapDelete(ListAddressesFragmentTest.row(list, 0));
        // The row goes at once, while the server is polled until it holds one address.
        assertEquals(0, list.recyclerViewAddresses.getAdapter().getItemCount());
        TestSupport.waitFor("the server to forget it", () -> ListAddressesFragmentTest.stored(main) == 1);

        ListAddressesFragmentTest.menu(main, 0);
        TaxiDetailFragment detail = booking(main);
        // Only "Bureau" remains, which meets pick's need for exactly one saved address.
        pick(main, detail, R.id.imageview_pick_start_address);
        detail.edittextEndAddress.setText("Gare Part-Dieu");
        click(detail.relativelayoutReserver);
        String id = main.getCurrentUser().getId();
        // History is polled until one booking starting at the picked address exists; checked
        // exceptions become AssertionError because the condition cannot throw them.
        TestSupport.waitFor("the booking", () -> {
            try {
                JSONArray history = TestSupport.call("passager-reservation-historique.php", "id_passager", id).getJSONArray("result");
                return history.length() == 1 && history.getJSONObject(0).getString("adresse_depart").equals("5 avenue du Travail");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
