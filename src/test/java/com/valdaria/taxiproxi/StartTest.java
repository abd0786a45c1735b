package com.valdaria.taxiproxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Settings;
import com.valdaria.taxiproxi.ui.activities.LoginActivity;
import com.valdaria.taxiproxi.ui.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A1: a fresh install launched from SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @Test
    public void freshInstallLoadsSettingsAndReachesLogin() {
        Data.getInstance().setSettings(new Settings());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = TestSupport.waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the settings file that ships with the stand-in web service
        assertEquals("contact@taxi-service.example", Data.getInstance().getSettings().getTpEmail());
    }

    @Test
    public void webServiceDownStillReachesLogin() throws Exception {
        TestSupport.stopWebService();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = TestSupport.waitForStarted(splash);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            TestSupport.restartWebService();
        }
    }
}
