/*
 * Exercises the favourite-addresses screen under Robolectric against the web service that
 * TestSupport starts. openAddresses prepares every test: it registers a passenger, stores
 * addresses through the server, signs in, opens the screen from the drawer and waits for the list
 * to fill. The other helpers tap views, read rows and drive a swipe, idling the main looper before
 * or after, because clicks, fragment transactions and RecyclerView layout take effect only when
 * queued main-thread work runs. Server-side checks read the address list back through
 * passager-adresse-liste.php.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B12 browse the saved addresses by category, B14 delete one by swiping. */
@RunWith(RobolectricTestRunner.class)
public class ListAddressesFragmentTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        // Runs once for the class, before any test needs the server.
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        // Drains main-thread work left by the test's last action so it runs before the next test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new passenger with a home and a work address (and one "Autres" address per extra designation),
     * on the "Favourite addresses" screen.
     */
    static ListAddressesFragment openAddresses(MainActivity[] main, String... others) throws Exception {
        // The count awaited below must equal the addresses added here, which holds only for a
        // passenger with no earlier addresses.
        JSONObject user = TestSupport.registerPassenger(TestSupport.uniqueName("adr"));
        // Wrapped in an ArrayList because Arrays.asList is fixed-size and the loop below adds to
        // it. Each entry is designation, street and category, with home first and work second,
        // which the tests read as rows 0 and 1.
        List<String[]> addresses = new ArrayList<>(Arrays.asList(new String[][]{
                {"Chez moi", "1 rue de Paris", "Maison"}, {"Bureau", "5 avenue du Travail", "Travail"}}));
        for (String other : others) {
            // For example "Club" becomes {"Club", "2 rue Club", "Autres"}, which gives three
            // addresses.
            addresses.add(new String[]{other, "2 rue " + other, "Autres"});
        }
        for (String[] a : addresses) {
            TestSupport.call("passager-adresse-ajout.php", "id_passager", user.getString("id"), "designation", a[0],
                    "adresse", a[1], "categorie", a[2], "cp", "75001", "ville", "Paris");
        }
        // main is a one-element array so the caller gets the activity as well as the returned
        // fragment.
        main[0] = TestSupport.openMainAs(user, "secret1");
        // Drawer position 3 is taken to be this screen; any other screen fails the cast.
        ListAddressesFragment list = (ListAddressesFragment) menu(main[0], 3);
        // The list loads asynchronously, so this waits until the adapter holds exactly the stored
        // count, for example 3 with one extra designation.
        TestSupport.waitFor("the address list", () -> list.recyclerViewAddresses.getAdapter().getItemCount() == addresses.size());
        return list;
    }

    /** Opens the drawer and taps its entry at position; returns the screen shown. */
    static Fragment menu(MainActivity main, int position) {
        click(main.findViewById(R.id.imageview_menu));
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.left_drawer);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the drawer scrolls there and idles for layout before the tap.
        drawer.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        click(drawer.findViewHolderForAdapterPosition(position).itemView);
        return top(main);
    }

    /** A tap; idling lets ButterKnife take the next one. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment top(MainActivity main) {
        // Lets a pending fragment transaction commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static View row(ListAddressesFragment list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.recyclerViewAddresses.findViewHolderForAdapterPosition(position).itemView;
    }

    static String designation(ListAddressesFragment list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textView_designation)).getText().toString();
    }

    /** Drags the row to the left with a finger, then taps where its delete button now shows. */
    static void swipeAndTapDelete(View swipe) {
        // The touches run along the vertical middle of the row.
        int y = swipe.getHeight() / 2;
        int w = swipe.getWidth();
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        // Moves leftward in 30 px steps from w - 40 down to w / 3. With w = 300 that gives x =
        // 260, 230, 200, 170, 140 and 110, then the finger lifts at 100.
        for (int x = w - 40; x >= w / 3; x -= 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w / 3, y, 0));
        // A separate tap 100 ms later near the right edge, where the swipe has uncovered the
        // delete button.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, w - 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the addresses the server stores. The checked exception becomes an AssertionError so
     * the call fits inside a waitFor lambda.
     */
    static int stored(MainActivity main) {
        try {
            return TestSupport.call("passager-adresse-liste.php", "id_passager", main.getCurrentUser().getId())
                    .getJSONArray("result").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void browseAndSelectAnAddress() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ListAddressesFragment list = openAddresses(main);
        assertEquals("Chez moi", designation(list, 0));
        assertEquals("5 avenue du Travail", ((TextView) row(list, 1).findViewById(R.id.textView_address)).getText().toString());

        // Tapping a row's container makes that address the activity's selected one.
        click(row(list, 1).findViewById(R.id.linearLayout_container));
        assertEquals("Bureau", main[0].getSelectedAddress().getDesignation());
    }

    @Test
    public void categoriesFilterAsASingleChoice() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ListAddressesFragment list = openAddresses(main);
        // The same adapter object is read after each filter tap.
        RecyclerView.Adapter<?> shown = list.recyclerViewAddresses.getAdapter();
        click(list.linearLayoutWork);
        assertEquals(1, shown.getItemCount());
        assertEquals("Bureau", designation(list, 0));
        click(list.linearLayoutHome);
        assertTrue(list.checkboxHome.isChecked() && list.checkboxHomeText.isChecked());
        assertTrue(!list.checkboxWork.isChecked() && !list.checkboxWorkText.isChecked());
        assertEquals(1, shown.getItemCount());
        assertEquals("Chez moi", designation(list, 0));
        // No address was stored in these categories, so each choice empties the list.
        for (View category : new View[]{list.linearLayoutFamily, list.linearLayoutLeisure, list.linearLayoutOther}) {
            click(category);
            assertEquals(0, shown.getItemCount());
        }
        click(list.linearLayoutWork);
        assertEquals("Bureau", designation(list, 0));

        // the screen opened again from the menu
        ListAddressesFragment again = (ListAddressesFragment) menu(main[0], 3);
        // The reopened screen shows both addresses, so the last filter choice is not kept.
        TestSupport.waitFor("the address list", () -> again.recyclerViewAddresses.getAdapter().getItemCount() == 2);
    }

    @Test
    public void swipeARowAndDeleteIt() throws Exception {
        MainActivity[] main = new MainActivity[1];
        // The rows start as Chez moi, Bureau, Club.
        ListAddressesFragment list = openAddresses(main, "Club");
        swipeAndTapDelete(row(list, 0));
        assertEquals(2, list.recyclerViewAddresses.getAdapter().getItemCount());
        assertEquals("Bureau", designation(list, 0));

        // the row that moved up goes, not the one below it
        swipeAndTapDelete(row(list, 0));
        // Counts laid-out row views rather than adapter items.
        assertEquals(1, list.recyclerViewAddresses.getChildCount());
        assertEquals("Club", designation(list, 0));
        // Deletion reaches the server asynchronously; one of the three addresses remains.
        TestSupport.waitFor("the server to forget both", () -> stored(main[0]) == 1);
    }
}
