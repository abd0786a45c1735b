/*
 * Tests the password-recovery screen. Most tests reach it through the login screen's link, so the
 * text typed at login is carried in the intent. They then tap send and check the alert that comes
 * back. One shared web service is started per class, and pending main-looper work is drained after
 * each test. The ask helper skips the screen and calls the request manager directly, to show that
 * a PUT body and a POST marked as having a file, but sent without one, both still reach the
 * server.
 */
package com.valdaria.taxiproxi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.utils.WSRequestsManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A5: receive my account details by e-mail ("forgot password"). */
@RunWith(RobolectricTestRunner.class)
public class SendInfosActivityTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        // Runs whatever the test left queued on the main looper, such as dialog or callback work,
        // so it does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen from the login screen's "forgot password" link, with the login text given. */
    private static SendInfosActivity openFromLogin(String loginText) {
        // setup() drives the login activity to resumed so its views exist and respond to clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.editTextEmail.setText(loginText);
        login.textViewResetPassword.performClick();
        // The click does not launch anything for real; the shadow records the intent, and building
        // SendInfosActivity from it lets the new screen read whatever the login screen put in.
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(SendInfosActivity.class, intent).setup().get();
    }

    @Test
    public void accountDetailsAreSent() throws Exception {
        String email = TestSupport.uniqueName("infos") + "@mail.example";
        // Registers a passenger so the e-mail exists on the server; the username is the e-mail
        // without its domain, and the password is sent twice as the confirmation.
        TestSupport.call("inscrit.php", "type", "PASSAGER", "username", email.replace("@mail.example", ""),
                "password", "secret1", "motdepasse", "secret1", "email", email);
        SendInfosActivity send = openFromLogin(email);
        assertEquals(email, send.editTextEmailReset.getText().toString());
        send.relativeLayoutSend.performClick();

        String success = send.getString(R.string.info_message_access_code_success);
        // The request answers asynchronously, so the test waits for the alert instead of asserting
        // right after the click.
        TestSupport.waitFor("the success message", () -> success.equals(TestSupport.alertMessage()));
    }

    @Test
    public void unknownEmailShowsOnlyTheServerMessage() {
        SendInfosActivity send = openFromLogin(TestSupport.uniqueName("nobody") + "@mail.example");
        send.relativeLayoutSend.performClick();

        TestSupport.waitFor("the server's message", () -> "Aucun compte n'utilise cet e-mail".equals(TestSupport.alertMessage()));
        // Checks every dialog shown during the test, so a success alert that appeared even briefly
        // next to the server message still fails; a dialog without textView_message compares as
        // null, which never equals the success text.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.textView_message);
            assertNotEquals(send.getString(R.string.info_message_access_code_success), message == null ? null : message.getText().toString());
        }
    }

    @Test
    public void emptyOrInvalidEmailIsRefused() {
        SendInfosActivity send = openFromLogin("");
        send.relativeLayoutSend.performClick();
        // No wait is needed here, because an empty field is refused on the spot before any
        // request.
        assertEquals(send.getString(R.string.error_message_email), TestSupport.alertMessage());
        // Lets the first alert settle before the second tap.
        idle();
        // "abc" is not empty but is not an e-mail either, so the second, different message shows
        // that the empty check runs first.
        send.editTextEmailReset.setText("abc");
        send.relativeLayoutSend.performClick();
        assertEquals(send.getString(R.string.error_message_invalid_email), TestSupport.alertMessage());
    }

    /** Asks recuperer-infos.php for the account details as the manager is set up; returns the answer. */
    private static String ask(WSRequestsManager manager, int type, HashMap<String, String> query, HashMap<String, Object> body) {
        // A one-slot array lets the lambda store the response, since a lambda can only capture
        // effectively final locals.
        String[] answer = new String[1];
        manager.sendRequest(new String[]{"recuperer-infos.php"}, query, body, type, null, response -> answer[0] = response,
                RuntimeEnvironment.getApplication(), null);
        // A null response keeps this waiting, so a request that never answers fails the test
        // through waitFor.
        TestSupport.waitFor("the answer", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aPutSendsItsBodyAndAFileRequestWithoutAFileIsStillSent() throws Exception {
        String email = TestSupport.registerPassenger(TestSupport.uniqueName("put")).getString("email");
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", email);
        // PUT with only a body and a null query; the server's reply is matched loosely on
        // "envoyées à " followed by the e-mail.
        assertTrue(ask(new WSRequestsManager(), WSRequestsManager.PUT, null, body).contains("envoyées à " + email));

        WSRequestsManager fileRequest = new WSRequestsManager();
        // The manager is flagged as sending a file but is given none; the e-mail goes in the
        // query, and the same reply is still expected.
        fileRequest.setHasFile(true);
        HashMap<String, String> query = new HashMap<>();
        query.put("email", email);
        assertTrue(ask(fileRequest, WSRequestsManager.POST, query, null).contains("envoyées à " + email));
    }
}
