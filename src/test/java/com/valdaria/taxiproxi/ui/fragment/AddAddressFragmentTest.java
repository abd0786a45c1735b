/*
 * Tests adding a saved address from the address list, reusing ListAddressesFragmentTest's helpers
 * to open the list, click, read the top fragment and count stored rows. addThroughForm runs the
 * whole flow: tick a category, open the form, fill it, save, and wait until the same list fragment
 * is back on top. One test checks both the refreshed list and the row the server stored. Another
 * taps save again and again and checks which validation alert comes first, that focus moves to the
 * field in error, and that nothing is saved. save() reads the newest dialog, dismisses it and maps
 * its text back to a string id.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static com.valdaria.taxiproxi.ui.fragment.ListAddressesFragmentTest.click;
import static com.valdaria.taxiproxi.ui.fragment.ListAddressesFragmentTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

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

/** B13 add a saved address from the address list. */
@RunWith(RobolectricTestRunner.class)
public class AddAddressFragmentTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks a category, taps add, fills the form and saves; waits until the list is back. */
    static void addThroughForm(MainActivity main, ListAddressesFragment list, View category, String designation,
                               String adresse, String cp) {
        // The category is ticked on the list before the form opens; the first test shows the home
        // tile ends up stored as the "Maison" category.
        click(category);
        click(list.relativeLayoutAddAddress);
        // The cast fails at once if tapping add did not put the form on top.
        AddAddressFragment add = (AddAddressFragment) top(main);
        add.edittextDesignation.setText(designation);
        add.edittextPostalCode.setText(cp);
        add.editTextAddress.setText(adresse);
        click(add.relativeLayoutSave);
        // Saving goes through the server, so the helper waits until the top fragment is the very
        // list instance it started from, meaning the form was popped.
        TestSupport.waitFor("the list again", () -> top(main) == list);
    }

    @Test
    public void addAnAddressUnderTheCurrentCategory() throws Exception {
        // One-slot array that openAddresses fills with the activity it opened.
        MainActivity[] main = new MainActivity[1];
        ListAddressesFragment list = ListAddressesFragmentTest.openAddresses(main);
        addThroughForm(main[0], list, list.linearLayoutHome, "Parents", "3 place Bellecour", "69002");

        assertEquals(2, list.recyclerViewAddresses.getAdapter().getItemCount());
        assertEquals("Parents", ListAddressesFragmentTest.designation(list, 1));
        // Reads back the current user's addresses from the server and takes the last one as the
        // newest. Joining four fields with "|" checks them all in one assertion.
        JSONArray stored = TestSupport.call("passager-adresse-liste.php", "id_passager", main[0].getCurrentUser().getId())
                .getJSONArray("result");
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals("Parents|3 place Bellecour|Maison|69002", last.getString("designation") + "|"
                + last.getString("adresse") + "|" + last.getString("categorie") + "|" + last.getString("cp"));
    }

    @Test
    public void saveChecksTheFieldsInOrder() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ListAddressesFragment list = ListAddressesFragmentTest.openAddresses(main);
        click(list.relativeLayoutAddAddress);
        AddAddressFragment add = (AddAddressFragment) top(main[0]);

        // With nothing filled in, the category is the first thing checked.
        assertEquals(R.string.error_message_category, save(add, main[0]));
        // Any real entry passes the category check; position 3 is simply one that exists.
        add.spinnerCategory.setSelection(3);
        assertEquals(R.string.error_message_designation, save(add, main[0]));
        assertTrue(add.edittextDesignation.hasFocus());
        add.edittextDesignation.setText("Piscine");
        assertEquals(R.string.error_message_post_code, save(add, main[0]));
        assertTrue(add.edittextPostalCode.hasFocus());
        add.edittextPostalCode.setText("75015");
        assertEquals(R.string.error_message_address, save(add, main[0]));
        assertTrue(add.editTextAddress.hasFocus());
        // After all four refusals the form is still on top and the server still holds 2 addresses,
        // so no refused save was sent.
        assertSame(add, top(main[0]));
        assertEquals(2, ListAddressesFragmentTest.stored(main[0]));
    }

    /** Taps save, then OK on the alert; returns the string id the alert showed. */
    private static int save(AddAddressFragment add, MainActivity main) {
        click(add.relativeLayoutSave);
        // Relies on the alert being shown synchronously by the click, so the latest dialog is this
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.textView_message)).getText().toString();
        // Pressing OK dismisses the alert, so the next save's alert becomes the latest dialog.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        // Maps the text back to one of the four validation messages; any other text fails the test
        // with the unexpected message.
        for (int id : new int[]{R.string.error_message_category, R.string.error_message_designation,
                R.string.error_message_post_code, R.string.error_message_address}) {
            if (main.getString(id).equals(text)) {
                return id;
            }
        }
        throw new AssertionError("unexpected alert: " + text);
    }
}
