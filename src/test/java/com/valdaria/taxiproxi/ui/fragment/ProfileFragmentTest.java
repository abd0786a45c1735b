/*
 * Robolectric tests that open the profile screen from MainActivity's drawer header, edit it as a
 * passenger or as a driver, and save it against the web service started once for the class. Each
 * save is then checked against the server's copy of the user, read back by logging in through
 * connect.php. TestSupport.waitFor bridges the asynchronous save by polling for the alert text.
 * The last test clears fields one at a time to show that a save reports only the first failing
 * check, in a fixed order for each role.
 */
package com.valdaria.taxiproxi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.ui.activities.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/** D1: edit my profile, as a passenger (with a photo) and as a driver, and the checks in their order. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @Before
    public void grantLocation() {
        TestSupport.grantMapPermissions();
    }

    /**
     * Runs whatever a test left queued on the main looper, so nothing from it spills into the next
     * test.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the drawer header to reach the profile. */
    static ProfileFragment openProfile(MainActivity main) {
        main.findViewById(R.id.linearLayout_header_container).performClick();
        // Lets the fragment transaction started by the click commit; without it findFragmentById
        // could still return the previous screen and the cast would fail.
        shadowOf(Looper.getMainLooper()).idle();
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static JSONObject stored(String username) throws Exception {
        // Logs in again with the password the tests register with and returns the result object,
        // which is the server's copy of the user rather than what the form shows.
        return TestSupport.call("connect.php", "username", username, "password", "secret1").getJSONObject("result");
    }

    @Test
    public void passengerEditsProfileWithGalleryPhoto() throws Exception {
        String name = TestSupport.uniqueName("prof");
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(name), "secret1");
        ProfileFragment profile = openProfile(main);
        assertEquals(main.getString(R.string.title_profile),
                main.<TextView>findViewById(R.id.textview_title).getText().toString());
        assertEquals("Paris", profile.editTextCityPassenger.getText().toString());

        profile.imageViewUserPic.performClick();
        idle();
        // Idling first lets the photo dialog appear; item 1 must be the gallery choice, as the
        // intent checked below shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(512, request.requestCode);
        // Robolectric does not answer permission requests, so the test calls the result itself
        // with code 512 and two grants, matching the two-permission request it expects.
        main.onRequestPermissionsResult(512, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers a stream for the picked Uri so that opening it through the content resolver
        // succeeds when the result below is handled.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P'}));
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        profile.editTextFirstname.setText("Paula");
        profile.relativeLayoutRegister.performClick();
        // The save answers asynchronously, so the test polls until the alert carries the success
        // text instead of asserting at once.
        TestSupport.waitFor("the profile saved", () -> "Profil mis à jour".equals(TestSupport.alertMessage()));
        idle();
        // The header shows first name then last name: the new first name with the last name kept
        // from registration.
        assertEquals("Paula Martin", main.<TextView>findViewById(R.id.textView_username).getText().toString());
        JSONObject user = stored(name);
        assertEquals("Paula", user.getString("prenom"));
        // The stored avatar is the failure message; the pattern only checks that the upload was
        // kept as a png file under files.
        assertTrue(user.getString("avatar"), user.getString("avatar").matches(".*/files/avatar-.*\\.png"));
    }

    @Test
    public void driverEditsProfile() throws Exception {
        String name = TestSupport.uniqueName("dprof");
        MainActivity main = TestSupport.openMainAs(TestSupport.registerDriverInService(name, 48.85, 2.35), "secret1");
        ProfileFragment profile = openProfile(main);
        assertEquals("Taxi " + name, profile.edittextCarName.getText().toString());

        profile.edittextCarName.setText("Taxi Bleu");
        profile.checkBoxPets.setChecked(true);
        // Index 1 of the brand list is expected to save as peugeot, so reordering that list
        // changes this expectation.
        profile.spinnerBrand.setSelection(1);
        profile.relativeLayoutRegister.performClick();
        TestSupport.waitFor("the profile saved", () -> "Profil mis à jour".equals(TestSupport.alertMessage()));
        JSONObject user = stored(name);
        assertEquals("Taxi Bleu", user.getString("name"));
        assertEquals("1", user.getString("desc_animaux"));
        assertEquals("peugeot", user.getString("marque"));
        assertEquals("Van / Break", user.getString("desc_vehicule"));
    }

    @Test
    public void leavingBeforeTheSaveIsAnswered() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("left")), "secret1");
        openProfile(main).relativeLayoutRegister.performClick();
        // Destroys and rebuilds the activity while the save is still in flight; the test passes
        // only if the success alert still appears afterwards.
        main.recreate();
        TestSupport.waitFor("the profile saved", () -> "Profil mis à jour".equals(TestSupport.alertMessage()));
    }

    @Test
    public void checksStopAtTheFirstFaultForEachRole() throws Exception {
        MainActivity main = TestSupport.openMainAs(TestSupport.registerPassenger(TestSupport.uniqueName("chk")), "secret1");
        ProfileFragment profile = openProfile(main);
        View save = profile.relativeLayoutRegister;
        // Both names are empty, yet only the last-name message is expected, so last name is
        // checked before first name.
        profile.editTextLastname.setText("");
        profile.editTextFirstname.setText("");
        assertEquals(main.getString(R.string.error_message_lastname), TestSupport.refusal(save));
        profile.editTextLastname.setText("Martin");
        assertEquals(main.getString(R.string.error_message_firstname), TestSupport.refusal(save));
        profile.editTextFirstname.setText("Paul");
        profile.editTextEmail.setText("paul@");
        assertEquals(main.getString(R.string.error_message_invalid_email), TestSupport.refusal(save));
        profile.editTextEmail.setText("paul@mail.example");
        profile.editTextCityPassenger.setText("");
        assertEquals(main.getString(R.string.error_message_city), TestSupport.refusal(save));

        main = TestSupport.openMainAs(TestSupport.registerDriverInService(TestSupport.uniqueName("dchk"), 48.85, 2.35), "secret1");
        profile = openProfile(main);
        save = profile.relativeLayoutRegister;
        profile.editTextCityDriver.setText("");
        profile.edittextCarName.setText("");
        // With city and car name both empty, the city message is expected first for a driver as
        // well.
        assertEquals(main.getString(R.string.error_message_city), TestSupport.refusal(save));
        profile.editTextCityDriver.setText("Lyon");
        assertEquals(main.getString(R.string.error_message_car_name), TestSupport.refusal(save));
    }
}
