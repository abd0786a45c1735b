/*
 * Checks that the terms screen, opened from the register form's link, loads the terms page in its
 * web view with the no-internet text hidden. It also checks that the screen shows that text once
 * the web view client reports a load error.
 */
package com.valdaria.taxiproxi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A6: read the terms of use from the register form. */
@RunWith(RobolectricTestRunner.class)
public class CguActivityTest {

    @Test
    public void termsPageOrNoInternetText() {
        Bundle extras = new Bundle();
        extras.putBoolean(RegisterActivity.ARG_TYPE, false);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtras(extras)).setup().get();
        register.textViewCgu.performClick();
        // The intent the link started, replayed into a new CguActivity because Robolectric records
        // started activities without launching them.
        Intent intent = shadowOf(register).getNextStartedActivity();
        CguActivity cgu = Robolectric.buildActivity(CguActivity.class, intent).setup().get();

        String url = "https://www.cgu-host.example/conditions-utilisation.php";
        assertEquals(url, shadowOf(cgu.webviewCgu).getLastLoadedUrl());
        assertEquals(View.GONE, cgu.textViewNoInternet.getVisibility());
        // the page cannot be reached
        shadowOf(cgu.webviewCgu).getWebViewClient().onReceivedError(cgu.webviewCgu, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, cgu.textViewNoInternet.getVisibility());
    }
}
