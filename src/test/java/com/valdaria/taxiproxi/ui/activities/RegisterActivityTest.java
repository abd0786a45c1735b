/*
 * Drives the register form reached from the login screen's account-type dialog. It covers a
 * passenger registration with birth date and gallery photo, and a driver registration with car
 * details. It also checks that the progress overlay hides after a refused permission or a
 * cancelled gallery, and the order of the form's checks for each role. Successful registrations
 * reach MainActivity and are checked through the user JSON stored under user_info and through
 * Data's role flag. Registrations go to the local web service under unique user names, so reruns
 * in the same JVM do not clash.
 */
package com.valdaria.taxiproxi.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.TestSupport;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.User;
import com.valdaria.taxiproxi.utils.Prefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

/** A3 and A4: register as a passenger or as a driver, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startWebService() throws Exception {
        TestSupport.startWebService();
    }

    @After
    public void idle() {
        // Runs work still queued by the form, such as a registration answer, within the test that
        // caused it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the register form through the login screen's account-type dialog. */
    private static RegisterActivity openRegister(int accountType) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.relativeLayoutRegister.performClick();
        // The view with the given id in the account-type dialog picks the role; the intent it
        // starts carries that choice into RegisterActivity.
        ShadowDialog.getLatestDialog().findViewById(accountType).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Robolectric only records the started intent, so the form is built from it by hand.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void fillCommon(RegisterActivity r, String name) {
        // Fills the fields both roles share, with the password and its confirmation equal, so the
        // checks stop at the role-specific fields.
        r.editTextUsername.setText(name);
        r.editTextPassword.setText("secret1");
        r.editTextPasswordConfirmation.setText("secret1");
        r.editTextEmail.setText(name + "@mail.example");
        r.editTextPhone.setText("0601020304");
        r.editTextLastname.setText("Martin");
        r.editTextFirstname.setText("Paul");
    }

    /** Taps register and returns the alert it shows. */
    private String submit(RegisterActivity r) {
        // Runs what earlier steps queued before clicking, so the latest dialog read afterwards is
        // the alert this click showed.
        idle();
        r.relativeLayoutRegister.performClick();
        return TestSupport.alertMessage();
    }

    /** Opens MainActivity as the register screen started it. */
    private static MainActivity reachMain(RegisterActivity r) {
        // Registration answers asynchronously; waitForStarted idles the main looper until
        // MainActivity is started.
        Intent intent = TestSupport.waitForStarted(r);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is built into a real MainActivity and idled, so its header is filled
        // before the caller reads it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void passengerRegistersWithBirthDateAndPhotoAndReachesMain() throws Exception {
        RegisterActivity r = openRegister(R.id.linearLayout_passenger);
        // The passenger form shows the passenger block and hides the driver block.
        assertEquals(View.VISIBLE, r.linearLayoutPassengerInfos.getVisibility());
        assertEquals(View.GONE, r.linearLayoutAdditionalInfos.getVisibility());
        String name = TestSupport.uniqueName("pass");
        fillCommon(r, name);

        r.editTextBirth.performClick();
        idle();
        // The date picker is added to the fragment manager under an empty tag.
        DatePickerDialog picker = (DatePickerDialog) r.getFragmentManager().findFragmentByTag("");
        // The latest date allowed lies in the year 18 years before the current one.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 18, picker.getMaxDate().get(Calendar.YEAR));
        // Month 4 counts from 0 and is May, so (1990, 4, 12) shows as 12/05/1990, day first.
        picker.onDayOfMonthSelected(1990, 4, 12);
        // The choice is written to the field only when OK is pressed.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("12/05/1990", r.editTextBirth.getText().toString());

        // the photo, from the gallery
        Object placeholder = r.imageViewUser.getDrawable();
        idle();
        r.imageViewUser.performClick();
        idle();
        // Item 1 of the photo chooser leads, after the permission grant, to the gallery request
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Discards the intent started for the permission screen, so the next read returns the
        // gallery intent.
        shadowOf(r).getNextStartedActivity(); // the system's permission screen
        assertEquals(512, shadowOf(r).getLastRequestedPermission().requestCode);
        // Both requested permissions granted; 0 is PackageManager.PERMISSION_GRANTED.
        r.onRequestPermissionsResult(512, shadowOf(r).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        Intent gallery = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // An 8 by 8 PNG in the cache directory is returned as the picked image through a file URI.
        File photo = new File(r.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(r).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Picasso hands its results on in batches after 200 ms of the (paused) clock
        TestSupport.waitFor("the photo", () -> {
            // Each round advances the clock by 200 ms and checks whether the progress overlay is
            // hidden again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return r.layoutProgress.getVisibility() == View.GONE;
        });
        // The placeholder drawable read before the pick must have been replaced.
        assertNotSame(placeholder, r.imageViewUser.getDrawable());

        r.editTextCityPassenger.setText("Lyon");
        // Position 1 of the passenger country spinner is stored as "BE", as asserted below.
        r.spinnerCountryPassenger.setSelection(1);
        r.checkboxCgu.performClick();
        idle();
        r.relativeLayoutRegister.performClick();

        MainActivity main = reachMain(r);
        User user = new Gson().fromJson(Prefs.getPref("user_info", r), User.class);
        assertEquals("PASSAGER", user.getType());
        // The country code comes from the spinner position chosen above, not from the city.
        assertEquals("BE", user.getPays());
        assertEquals("Lyon", user.getVille());
        // Data's role flag is set from the registered type.
        assertTrue(Data.getInstance().isPassenger());
        assertEquals("Paul Martin", main.textViewUsername.getText().toString());
    }

    @Test
    public void photoRefusedOrCancelledHidesTheProgress() {
        RegisterActivity r = openRegister(R.id.linearLayout_passenger);
        r.imageViewUser.performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The form's request is refused; -1 is PackageManager.PERMISSION_DENIED, and the progress
        // must not stay visible.
        r.onRequestPermissionsResult(123, shadowOf(r).getLastRequestedPermission().requestedPermissions, new int[]{-1});
        assertEquals(View.GONE, r.layoutProgress.getVisibility());

        r = openRegister(R.id.linearLayout_passenger);
        r.imageViewUser.performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        r.onRequestPermissionsResult(512, shadowOf(r).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        Intent gallery = shadowOf(r).getNextStartedActivity();
        // A cancelled gallery returns no data, and the progress must hide as it does on refusal.
        shadowOf(r).receiveResult(gallery, Activity.RESULT_CANCELED, new Intent());
        assertEquals(View.GONE, r.layoutProgress.getVisibility());
    }

    @Test
    public void driverRegistersWithCarAndReachesMain() {
        RegisterActivity r = openRegister(R.id.linearLayout_driver);
        // The driver form shows the additional block for the car.
        assertEquals(View.VISIBLE, r.linearLayoutAdditionalInfos.getVisibility());
        String name = TestSupport.uniqueName("drv");
        fillCommon(r, name);
        r.editTextCityDriver.setText("Paris");
        r.spinnerCountry.setSelection(0);
        r.edittextCarName.setText("Taxi Paul");
        r.editLicense.setText("LIC-42");
        // Brand position 1 becomes "renault" and type position 1 becomes "Van / Break" in the
        // stored user.
        r.spinnerBrand.setSelection(1);
        r.spinnerCarType.setSelection(1);
        // Child 2 of the number picker is its plus button; one tap gives the "5" asserted below.
        r.customNumberPicker.getChildAt(2).performClick(); // "+"
        r.checkboxSecurity.performClick();
        r.checkBoxPets.performClick();
        // Paying by card adds CB to the cash value, which is stored as "ES|CB".
        r.radioButtonCreditCard.performClick();
        r.checkboxCgu.performClick();
        r.relativeLayoutRegister.performClick();

        reachMain(r);
        User user = new Gson().fromJson(Prefs.getPref("user_info", r), User.class);
        assertEquals("CHAUFFEUR", user.getType());
        assertEquals("Taxi Paul", user.getName());
        assertEquals("LIC-42", user.getLicence());
        assertEquals("Van / Break", user.getDescVehicule());
        assertEquals("renault", user.getMarque());
        assertEquals("5", user.getDescPlace());
        assertEquals("1", user.getDescSs());
        assertEquals("1", user.getDescAnimaux());
        // The checkbox stored as desc_sbb is left unticked, so it is stored as "0".
        assertEquals("0", user.getDescSbb());
        assertEquals("ES|CB", user.getDescPaiement());
        assertFalse(Data.getInstance().isPassenger());
    }

    @Test
    public void checksRunInOrder() {
        // Each submit fills one more field, so each message shows which check comes next. For a
        // passenger the order is username, password, length, empty confirmation, mismatch, empty
        // email, invalid email, last name, first name, city, country and terms.
        RegisterActivity r = openRegister(R.id.linearLayout_passenger);
        assertEquals(r.getString(R.string.error_message_username), submit(r));
        r.editTextUsername.setText("someone");
        assertEquals(r.getString(R.string.error_message_password), submit(r));
        // The length check refuses "12345", five characters, and then accepts "123456", six.
        r.editTextPassword.setText("12345");
        assertEquals(r.getString(R.string.error_message_password_length), submit(r));
        r.editTextPassword.setText("123456");
        assertEquals(r.getString(R.string.error_message_confirm_password), submit(r));
        r.editTextPasswordConfirmation.setText("123457");
        assertEquals(r.getString(R.string.error_message_invalid_passwords), submit(r));
        r.editTextPasswordConfirmation.setText("123456");
        assertEquals(r.getString(R.string.error_message_email), submit(r));
        r.editTextEmail.setText("abc");
        assertEquals(r.getString(R.string.error_message_invalid_email), submit(r));
        r.editTextEmail.setText("someone@mail.example");
        assertEquals(r.getString(R.string.error_message_lastname), submit(r));
        r.editTextLastname.setText("Martin");
        assertEquals(r.getString(R.string.error_message_firstname), submit(r));
        r.editTextFirstname.setText("Paul");
        assertEquals(r.getString(R.string.error_message_city), submit(r));
        r.editTextCityPassenger.setText("Lyon");
        assertEquals(r.getString(R.string.error_message_country), submit(r));
        // After the country is picked, only the terms checkbox is left unticked.
        r.spinnerCountryPassenger.setSelection(0);
        assertEquals(r.getString(R.string.error_message_accept_cgu), submit(r));

        // For a driver, with the shared fields filled, the checks go city, country, car name,
        // licence, brand, type and terms.
        RegisterActivity d = openRegister(R.id.linearLayout_driver);
        fillCommon(d, "someone");
        assertEquals(d.getString(R.string.error_message_city), submit(d));
        d.editTextCityDriver.setText("Paris");
        assertEquals(d.getString(R.string.error_message_country), submit(d));
        d.spinnerCountry.setSelection(0);
        assertEquals(d.getString(R.string.error_message_car_name), submit(d));
        d.edittextCarName.setText("Taxi");
        assertEquals(d.getString(R.string.error_message_car_licence), submit(d));
        d.editLicense.setText("LIC");
        assertEquals(d.getString(R.string.error_message_car_brand), submit(d));
        d.spinnerBrand.setSelection(0);
        assertEquals(d.getString(R.string.error_message_car_type), submit(d));
        d.spinnerCarType.setSelection(0);
        assertEquals(d.getString(R.string.error_message_accept_cgu), submit(d));
        // No refused submit started any activity.
        assertNull(shadowOf(d).getNextStartedActivity());
    }
}
