/*
 * Robolectric tests for changing the password from the profile against the web service. open
 * registers a passenger, logs in with "secret1", taps the profile's password field and returns the
 * password screen, and fill types the old, new and confirmation passwords. The tests cover a
 * successful change checked by the server and by a fresh login, a change kept after leaving the
 * screen before the answer, and the order in which the screen refuses bad input.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.ui.activities.LoginActivity;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D2: change my password from the profile, and its checks in their order. */
@RunWith(RobolectricTestRunner.class)
public class PasswordFragmentTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @Before
    public void grantLocation() {
        // Map permissions are granted before every test's activity opens.
        TestSupport.grantMapPermissions();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The profile of a new passenger, then the password screen from its password field. */
    private static PasswordFragment open(String name) throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(name), "secret1");
        ProfileFragmentTest.openProfile(main).editTextPassword.performClick();
        // Idling runs the transaction that puts the password screen into the frame before it is
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        return (PasswordFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void fill(PasswordFragment password, String old, String typed, String confirmation) {
        password.editTextPasswordOld.setText(old);
        password.editTextPasswordNew.setText(typed);
        password.editTextPasswordConfirmation.setText(confirmation);
    }

    @Test
    public void changeThenLogInWithTheNewPassword() throws Exception {
        String name = TestSupport.uniqueName("pwd");
        PasswordFragment password = open(name);
        MainActivity main = (MainActivity) password.getActivity();
        TextView title = main.findViewById(R.id.textview_title);
        // The password screen sets the activity's title and shows the back arrow.
        assertEquals(main.getString(R.string.title_password), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView_back).getVisibility());

        fill(password, "secret1", "newpass1", "newpass1");
        password.relativeLayoutSave.performClick();
        // Waits for the server's confirmation alert before tapping its OK.
        TestSupport.waitFor("the password saved", () -> "Mot de passe modifié".equals(TestSupport.alertMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After OK the screen goes back to the profile, so the title must read the profile's title
        // again.
        idle();
        assertEquals(main.getString(R.string.title_profile), title.getText().toString());
        // The server must now refuse the old password.
        assertFalse(TestSupport.call("connect.php", "username", name, "password", "secret1").getBoolean("success"));
        // The new password must not appear in plain text in what the activity stores.
        TestSupport.assertNotStoredInPlainText("newpass1", main);

        // A fresh login screen must accept the new password and start MainActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.editText_email).setText(name);
        login.<EditText>findViewById(R.id.editText_password).setText("newpass1");
        login.findViewById(R.id.relativeLayout_login).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheChangeIsAnsweredStillKeepsTheNewPassword() throws Exception {
        PasswordFragment password = open(TestSupport.uniqueName("pleft"));
        MainActivity main = (MainActivity) password.getActivity();
        fill(password, "secret1", "newpass1", "newpass1");
        password.relativeLayoutSave.performClick();
        // Back is pressed right after save, before the server has answered.
        main.onBackPressed();
        // The stored password is polled until it matches the new one, proving the answer was still
        // handled after leaving the screen.
        TestSupport.waitFor("the new password kept", () -> Prefs.checkPasswordPref("user_password", "newpass1", main));
    }

    @Test
    public void checksStopAtTheFirstFault() throws Exception {
        PasswordFragment password = open(TestSupport.uniqueName("pchk"));
        MainActivity main = (MainActivity) password.getActivity();
        View save = password.relativeLayoutSave;
        // Each step makes one more field valid, so the refusal names the next check: empty old,
        // wrong old ("secret2"), empty new, "short" at five characters too short, empty
        // confirmation, then a mismatch.
        fill(password, "", "", "");
        assertEquals(main.getString(R.string.error_message_password_old), TestSupport.refusal(save));
        fill(password, "secret2", "newpass1", "newpass1");
        assertEquals(main.getString(R.string.error_message_password_invalid_old_password), TestSupport.refusal(save));
        fill(password, "secret1", "", "");
        assertEquals(main.getString(R.string.error_message_password), TestSupport.refusal(save));
        fill(password, "secret1", "short", "short");
        assertEquals(main.getString(R.string.error_message_password_length), TestSupport.refusal(save));
        fill(password, "secret1", "newpass1", "");
        assertEquals(main.getString(R.string.error_message_confirm_password), TestSupport.refusal(save));
        fill(password, "secret1", "newpass1", "newpass2");
        assertEquals(main.getString(R.string.error_message_invalid_passwords), TestSupport.refusal(save));
    }
}
