/*
 * Drives the login screen against the local web service with freshly registered, uniquely named
 * passengers. One test logs in with show-password and remember-me, then reopens the screen to
 * check the remembered fields. Another shows that empty fields raise alerts in a fixed order. A
 * third shows that a wrong password displays the server's message and opens nothing.
 */
package com.valdaria.taxiproxi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.utils.Prefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2: log in, with show-password and remember-me. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        // Runs work left on the main looper, such as a pending login callback, before the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity open() {
        // Each call builds a new activity through create, start and resume, so it reads the stored
        // preferences again.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logInRememberedAndFieldsFilledOnNextVisit() throws Exception {
        String name = TestSupport.uniqueName("login");
        TestSupport.registerPassenger(name);
        LoginActivity login = open();
        login.editTextEmail.setText(name);
        login.editTextPassword.setText("secret1");
        login.checkboxPasswordStates.performClick();
        // A null transformation method means the password is shown as typed.
        assertNull(login.editTextPassword.getTransformationMethod());
        login.checkboxRemmemmberMe.performClick();
        login.relativeLayoutLogin.performClick();

        // Login answers asynchronously; waitForStarted idles the main looper until MainActivity is
        // started.
        Intent main = TestSupport.waitForStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(Prefs.getBooleanPref("isConnected", login, false));
        assertEquals(name, new JSONObject(Prefs.getPref("user_info", login)).getString("username"));
        // The password is remembered, but no default preference value may contain it as text.
        TestSupport.assertNotStoredInPlainText("secret1", login);

        // A second screen fills its fields from what remember-me stored.
        LoginActivity next = open();
        assertEquals(name, next.editTextEmail.getText().toString());
        assertEquals("secret1", next.editTextPassword.getText().toString());
        assertTrue(next.checkboxRemmemmberMe.isChecked());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = open();
        login.relativeLayoutLogin.performClick();
        // The username is checked before the password, so an empty form shows the username
        // message.
        assertEquals(login.getString(R.string.error_message_username), TestSupport.alertMessage());
        // Lets the first alert settle so that the alert read next is the one the second click
        // shows.
        idle();
        login.editTextEmail.setText("someone");
        login.relativeLayoutLogin.performClick();
        assertEquals(login.getString(R.string.error_message_password), TestSupport.alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        String name = TestSupport.uniqueName("wrong");
        TestSupport.registerPassenger(name);
        LoginActivity login = open();
        login.editTextEmail.setText(name);
        login.editTextPassword.setText("secret2");
        login.relativeLayoutLogin.performClick();

        // The server's answer arrives on the main looper, so the test waits until an alert is
        // showing.
        TestSupport.waitFor("the server's message", () -> TestSupport.alertMessage() != null);
        assertEquals("Identifiant ou mot de passe incorrect", TestSupport.alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
