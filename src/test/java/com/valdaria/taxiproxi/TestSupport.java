package com.valdaria.taxiproxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.WebService;

/**
 * Starts the stand-in web service once for the whole test JVM and points the app at it, and waits for
 * the app's network callbacks while running the main looper.
 */
public final class TestSupport {
    private static WebService webService;

    private TestSupport() {
    }

    /** Starts the stand-in web service (once) and sets the app's host settings to it. */
    public static synchronized void startWebService() throws IOException {
        if (System.getProperty("taxiproxi.host") == null) {
            webService = WebService.start(0);
            setHost(webService.port());
        }
    }

    /** Stops the stand-in web service; {@link #restartWebService()} brings it back on the same port. */
    public static synchronized void stopWebService() {
        webService.stop();
    }

    public static synchronized void restartWebService() throws IOException {
        webService = WebService.start(webService.port());
    }

    private static void setHost(int port) {
        System.setProperty("taxiproxi.host", "http://127.0.0.1:" + port + "/apinew");
        System.setProperty("taxiproxi.places", "http://127.0.0.1:" + port + "/maps/api/place");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }
}
