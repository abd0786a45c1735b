/*
 * Checks how a push about a new ride request is handled. For a connected driver, the service posts
 * one notification with the push text, the buzzer sound and an intent flagged to open the
 * reservations, and the open pending page reloads from the server. For a connected passenger it
 * posts nothing. Each test first sets up state through TestSupport calls to the local web service.
 * It then delivers the push by creating the service and starting it directly, and polls until the
 * service stops itself.
 */
package com.valdaria.taxiproxi.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.onesignal.NotificationExtenderService;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.adapter.PagerAdapter;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C9 a push for a new request. */
@RunWith(RobolectricTestRunner.class)
public class RequestsNotificationExtenderServiceTest {

    /**
     * Runs once per class; TestSupport starts the server only the first time in the JVM and sets
     * the host properties before any activity reads them.
     */
    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        // Drains whatever the test left queued on the main looper so that it runs within this
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a push as OneSignal does; waits for the service without running the main looper. */
    private static void push(String body) throws InterruptedException {
        // The same intent carries the push body under EXTRA_BODY and is used both to build the
        // service and to start it.
        Intent intent = new Intent().putExtra(NotificationExtenderService.EXTRA_BODY, body);
        // Only created here, not started through the controller; see the existing comment below.
        RequestsNotificationExtenderService service = Robolectric.buildService(RequestsNotificationExtenderService.class, intent).create().get();
        // started directly: the controller's startCommand runs the main looper while the push is handled
        service.onStartCommand(intent, 0, 1);
        // Polls every 20 ms for at most 500 rounds, about 10 s, without idling the main looper.
        // The service marks the end of its work by stopping itself, and the assertion after the
        // loop fails if that never happened.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue("the push handled", shadowOf(service).isStoppedBySelf());
    }

    private static NotificationManager notifications() {
        // The shadow of this manager records every notification posted, which the assertions below
        // count and read.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushReloadsThePendingPageAndNotifiesTheDriver() throws Exception {
        JSONObject driver = TestSupport.registerDriverInService(TestSupport.uniqueName("drv"), 48.80, 2.30);
        // The user object comes from registration, before chauffeur-etat.php put the driver in
        // service, so "service" is set to "1" here to open the screen as an in-service driver.
        MainActivity main = TestSupport.openMainAs(driver.put("service", "1"), "secret1");
        JSONObject passenger = TestSupport.registerPassenger(TestSupport.uniqueName("pas"));
        // One booking exists before the reservations page opens, so its first load has rows to
        // show.
        TestSupport.book(passenger, "1 rue");
        main.findViewById(R.id.relativeLayout_reservations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_taxis);
        // Page 0 of the pager is the list the push should reload.
        RecyclerView pending = (RecyclerView) ((PagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.recyclerView_passeneger_accepted);
        // the page's first load raises its own alert, then fills the list
        TestSupport.waitFor("the first load", () -> pending.getAdapter().getItemCount() > 0
                && !shadowOf(notifications()).getAllNotifications().isEmpty());
        // Removes the first load's alert so that the push's notification is the only one counted
        // next.
        notifications().cancelAll();

        push("Nouvelle demande de course");
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification alert = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Nouvelle demande de course", shadowOf(alert).getContentText().toString());
        // The sound is a raw resource URI made from the package name and the id of R.raw.buzzer.
        assertEquals("android.resource://com.valdaria.taxiproxi/" + R.raw.buzzer, alert.sound.toString());
        assertTrue(shadowOf(alert.contentIntent).getSavedIntent().getBooleanExtra("open_reservations", false));
        // booked before the main looper runs the reload, so no earlier load sees it and replaces the alert
        TestSupport.book(passenger, "2 rue");
        // The expected row count comes from the server's own list for this driver rather than a
        // fixed number, so the check follows whatever the server returns.
        int count = TestSupport.call("chauffeur-reservation.php", "id", driver.getString("id"), "new", "")
                .getJSONArray("result").length();
        // waitFor idles the main looper, which runs the reload the push queued.
        TestSupport.waitFor("the open page reloaded", () -> pending.getAdapter().getItemCount() == count);
    }

    @Test
    public void pushIsIgnoredForAPassenger() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These two preferences are the logged-in state the service is given; no screen is opened
        // for the passenger.
        Prefs.setBooleanPref("isConnected", true, context);
        Prefs.setPref("user_info", TestSupport.registerPassenger(TestSupport.uniqueName("pas")).toString(), context);
        push("Nouvelle demande de course");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
