/*
 * Runs SplashActivity under Robolectric against the local web service set up by TestSupport, and
 * checks that the start ends in LoginActivity in three cases: when the settings answer arrives,
 * when the push player id arrives only after that answer, and when the service cannot be reached.
 * The tests share the Data singleton and the app's preferences, so each one first resets what it
 * relies on. Work done on an answer's thread reaches the main looper as posted messages, so each
 * check runs the paused main looper before reading what the splash started.
 */
package com.valdaria.taxiproxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.onesignal.OSSubscriptionState;
import com.onesignal.OSSubscriptionStateChanges;
import com.valdaria.taxiproxi.app.TaxiProxi;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Settings;
import com.valdaria.taxiproxi.ui.activities.LoginActivity;
import com.valdaria.taxiproxi.ui.activities.SplashActivity;
import com.valdaria.taxiproxi.utils.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/** A1: a fresh install launched from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        // Only the first call in this JVM starts a service; later test classes find the host
        // property already set and reuse that service.
        TestSupport.startWebService();
    }

    @Test
    public void freshInstallLoadsSettingsAndReachesLogin() throws Exception {
        // Clears settings that another test loaded, so the email checked below can only come from
        // this start.
        Data.getInstance().setSettings(new Settings());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the main-looper messages that fall due within the next 2 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = TestSupport.waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the settings file that ships with the stand-in web service, loaded before the login starts
        assertEquals("contact@taxi-service.example", Data.getInstance().getSettings().getTpEmail());
        // and nothing else starts afterwards
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity already consumed the login intent above, so null here means that
        // no second activity was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void pushIdArrivingAfterTheSettingsStillReachesLogin() throws Exception {
        Data.getInstance().setSettings(new Settings());
        // the push id is still missing when the splash asks for the settings
        shadowOf(Looper.getMainLooper()).idle();
        // Wiping the preferences removes any stored push player id.
        Prefs.clear(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // tpEmail becomes non-null once the settings answer is stored, while the splash still has
        // no push id.
        TestSupport.waitFor("the settings", () -> Data.getInstance().getSettings().getTpEmail() != null);
        // the answer's thread then hands the routing to the main thread
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a push id the splash must not route yet, even though it already has the
        // settings.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // OneSignal then tells the app's observer, on the main thread
        OSSubscriptionState before = ReflectionHelpers.callConstructor(OSSubscriptionState.class, ClassParameter.from(String.class, null));
        // The before state has a null id and the after state has "late-player-id"; the pair is
        // handed over as the change that OneSignal reports.
        OSSubscriptionState after = ReflectionHelpers.callConstructor(OSSubscriptionState.class, ClassParameter.from(String.class, "late-player-id"));
        ((TaxiProxi) RuntimeEnvironment.getApplication()).onOSSubscriptionChanged(ReflectionHelpers.callConstructor(OSSubscriptionStateChanges.class,
                ClassParameter.from(OSSubscriptionState.class, before), ClassParameter.from(OSSubscriptionState.class, after)));
        // Nothing had started before the subscription change, so this start follows from that
        // change.
        Intent next = TestSupport.waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void webServiceDownStillReachesLogin() throws Exception {
        // With no service, the settings request fails, and the splash must still route.
        TestSupport.stopWebService();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = TestSupport.waitForStarted(splash);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // startWebService does not start a new service once the host property is set, so later
            // tests depend on this restart on the same port.
            TestSupport.restartWebService();
        }
    }
}
