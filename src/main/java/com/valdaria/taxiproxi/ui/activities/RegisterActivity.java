/*
 * Drives the sign-up screen for either a passenger or a driver, chosen by a boolean intent extra
 * that initViews reads once. onCreate binds the views; initViews then loads the branding logo,
 * wires the password-visibility toggles and the birth-date field, and fills the car-type and
 * country spinners from bundled JSON assets. A tap on the register layout runs checkFields, which
 * stops at the first problem and leaves its text in message. Only when every check passes does
 * registerUser post the form to the web service, and only a true success flag in the reply saves
 * session preferences and opens MainActivity. Photo picking passes through the permission and
 * activity-result callbacks, with showProgress raising and lowering an overlay around each step.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Country;
import com.valdaria.taxiproxi.model.Logo;
import com.valdaria.taxiproxi.ui.dialog.ImagePickerDialogFragment;
import com.valdaria.taxiproxi.ui.widget.CustomNumberPicker;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;
import com.valdaria.taxiproxi.utils.CircleTransform;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements the date-set callback so the birth-date picker reports straight back to this activity
 * through onDateSet.
 */
public class RegisterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra key holding true for a driver sign-up and false for a passenger one; initViews
     * reads it through getExtras(), so callers must supply an extras bundle.
     */
    public static final String ARG_TYPE = "arg_type";

    @BindView(R.id.textView_cgu)
    TextView textViewCgu;
    @BindView(R.id.relativeLayout_register)
    RelativeLayout relativeLayoutRegister;
    @BindView(R.id.checkbox_password_states)
    CheckBox checkboxPasswordStates;
    @BindView(R.id.checkbox_driver)
    RadioButton checkboxDriver;
    @BindView(R.id.linearLayout_driver)
    RelativeLayout linearLayoutDriver;
    @BindView(R.id.checkbox_security)
    CheckBox checkboxSecurity;
    @BindView(R.id.checkbox_password_confirm)
    CheckBox checkboxPasswordConfirm;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.linearLayout_passenger)
    RelativeLayout linearLayoutPassenger;
    @BindView(R.id.textview_title)
    TextView textviewTitle;
    @BindView(R.id.linearLayout_city_passenger)
    LinearLayout linearLayoutCityPassenger;
    @BindView(R.id.linearLayout_additional_infos)
    LinearLayout linearLayoutAdditionalInfos;
    @BindView(R.id.imageView_logo)
    ImageView imageViewLogo;
    @BindView(R.id.editText_email)
    EditText editTextEmail;
    @BindView(R.id.editText_username)
    EditText editTextUsername;
    @BindView(R.id.checkbox_cgu)
    CheckBox checkboxCgu;
    @BindView(R.id.linearLayout_passenger_infos)
    LinearLayout linearLayoutPassengerInfos;
    @BindView(R.id.layoutProgress)
    RelativeLayout layoutProgress;
    @BindView(R.id.editText_city_driver)
    EditText editTextCityDriver;
    @BindView(R.id.editText_city_passenger)
    EditText editTextCityPassenger;

    @BindView(R.id.checkBox_baby)
    CheckBox checkBoxBaby;
    @BindView(R.id.checkBox_pets)
    CheckBox checkBoxPets;
    @BindView(R.id.imageView_user)
    ImageView imageViewUser;
    @BindView(R.id.edittext_car_name)
    EditText edittextCarName;
    @BindView(R.id.edit_license)
    EditText editLicense;
    @BindView(R.id.spinner_brand)
    NoDefaultSpinner spinnerBrand;
    @BindView(R.id.customNumberPicker)
    CustomNumberPicker customNumberPicker;
    @BindView(R.id.spinner_car_type)
    NoDefaultSpinner spinnerCarType;

    @BindView(R.id.spinner_country)
    NoDefaultSpinner spinnerCountry;
    @BindView(R.id.spinner_country_passenger)
    NoDefaultSpinner spinnerCountryPassenger;

    @BindView(R.id.radioButton_check)
    CheckBox radioButtonCheck;
    @BindView(R.id.radioButton_cash)
    CheckBox radioButtonCash;
    @BindView(R.id.radioButton_credit_card)
    CheckBox radioButtonCreditCard;
    /**
     * Last image returned by the picker, set in onImagePicked; stays null until a pick succeeds.
     */
    private File userImageFile = null;
    /**
     * Car-type entries parsed from Logos.json; registerUser uses the spinner's selected position
     * as an index into this list, so its order must match the adapter.
     */
    private ArrayList<Logo> listLogos = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Country entries parsed from CountryCodes.json and shared by both country spinners; the
     * selected position looks up the code sent as pays.
     */
    private ArrayList<Country> listCountries = new ArrayList<>();
    /**
     * Text of the first rule checkFields found broken, shown in an alert when validation fails.
     */
    private String message;
    /**
     * Set from ARG_TYPE in initViews; it decides which section is visible, which fields
     * checkFields requires and which keys registerUser sends.
     */
    private boolean isDriver;
    @BindView(R.id.editText_firstname)
    EditText editTextFirstname;
    @BindView(R.id.editText_birth)
    EditText editTextBirth;
    @BindView(R.id.editText_password)
    EditText editTextPassword;
    @BindView(R.id.editText_password_confirmation)
    EditText editTextPasswordConfirmation;
    @BindView(R.id.editText_lastname)
    EditText editTextLastname;
    @BindView(R.id.editText_phone)
    EditText editTextPhone;
    /**
     * Becomes true once onImagePicked receives a file.
     */
    private boolean imageOk;
    private String paiement="ES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before initViews, because every @BindView field is null until
        // ButterKnife.bind runs.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Target size for the logo bitmap request, used as both width and height of the Glide
        // target.
        int logoSize = (int) Utils.convertPixelsToDp(300, this);
        // The remote logo is requested only when the settings give a non-empty address; otherwise
        // the image from the layout stays.
        if (!TextUtils.isEmpty(Data.getInstance().getSettings().getTpLogo())) {

            // skipMemoryCache(true) makes Glide decode the logo again instead of reusing a bitmap
            // held in its memory cache.
            Glide.with(this)
                    .load(Data.getInstance().getSettings().getTpLogo())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>(logoSize, logoSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {

                            if (resource != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                // No corner radius is set and circular is off, so the drawable
                                // keeps the bitmap's square corners.
                                circularBitmapDrawable.setCircular(false);
                                imageViewLogo.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }
        // getExtras() must be non-null here; a bundle without ARG_TYPE reads as false and gives
        // the passenger form.
        isDriver = getIntent().getExtras().getBoolean(ARG_TYPE);
        // Only the driver case switches sections; the passenger case keeps the visibility the
        // layout starts with.
        if (isDriver) {
            linearLayoutAdditionalInfos.setVisibility(View.VISIBLE);
            linearLayoutPassengerInfos.setVisibility(View.GONE);
        }
        textviewTitle.setText(R.string.title_register);
        checkboxDriver.setChecked(isDriver);

        // Both password fields get the default typeface and start masked; the two checkboxes below
        // toggle masking for each field separately.
        editTextPassword.setTypeface(Typeface.DEFAULT);
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        editTextPasswordConfirmation.setTypeface(Typeface.DEFAULT);
        editTextPasswordConfirmation.setTransformationMethod(new PasswordTransformationMethod());

        checkboxPasswordStates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // A null transformation shows plain text; the cursor is moved back to the end
                // because swapping the transformation method resets the selection.
                editTextPassword.setTransformationMethod(checkboxPasswordStates.isChecked() ? null : new PasswordTransformationMethod());
                editTextPassword.setSelection(editTextPassword.getText().length());

            }
        });
        checkboxPasswordConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                editTextPasswordConfirmation.setTransformationMethod(checkboxPasswordConfirm.isChecked() ? null : new PasswordTransformationMethod());
                editTextPasswordConfirmation.setSelection(editTextPasswordConfirmation.getText().length());
            }
        });


        // The birth field cannot take focus, so no keyboard opens and its text only ever comes
        // from the date picker.
        editTextBirth.setFocusable(false);
        editTextLastname.setNextFocusForwardId(R.id.editText_firstname);
        editTextFirstname.setNextFocusForwardId(R.id.editText_birth);

        // If focus still reaches the field, it is dropped and turned into a click, which
        // onViewClicked handles by opening the picker.
        editTextBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (editTextBirth.hasFocus()) {
                    editTextBirth.clearFocus();
                    editTextBirth.performClick();
                }
            }
        });
        // A long press also opens the picker instead of the text-selection menu; returning true
        // consumes the event.
        editTextBirth.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                editTextBirth.performClick();
                return true;
            }
        });
        // Both asset lists are parsed in one try block, so a JSON error in Logos.json also leaves
        // the country spinners without an adapter.
        try {
            JSONArray jsonArrayLogo = new JSONArray(Utils.readJSONFromAsset("Logos.json", this));
            // Each array element is turned back into a JSON string and handed to Gson to build one
            // model object.
            if (jsonArrayLogo != null) {
                for (int i = 0; i < jsonArrayLogo.length(); i++) {
                    listLogos.add(gson.fromJson(jsonArrayLogo.getJSONObject(i).toString(), Logo.class));
                }
            }
            // ArrayAdapter shows each Logo through its toString.
            ArrayAdapter<Logo> adapterLogos = new ArrayAdapter<Logo>(this, android.R.layout.simple_spinner_item,
                    listLogos);
            spinnerCarType.setAdapter(adapterLogos);


            JSONArray jsonArrayCountries = new JSONArray(Utils.readJSONFromAsset("CountryCodes.json", this));
            if (jsonArrayCountries != null) {
                for (int i = 0; i < jsonArrayCountries.length(); i++) {
                    listCountries.add(gson.fromJson(jsonArrayCountries.getJSONObject(i).toString(), Country.class));
                }
            }
            ArrayAdapter<Country> adapterCountries = new ArrayAdapter<Country>(this, android.R.layout.simple_spinner_item,
                    listCountries);
            // One adapter backs both country spinners, so both list the same entries and their
            // positions map onto listCountries.
            spinnerCountry.setAdapter(adapterCountries);
            spinnerCountryPassenger.setAdapter(adapterCountries);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Once an item is chosen, the listener turns the spinner's displayed view white;
        // spinnerCountryPassenger, spinnerCarType and spinnerBrand get the same listener below.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerCountryPassenger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // registerUser sends the text of spinnerBrand's selected item as desc_vehicule.
        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Handles taps on each view listed in the annotation; an id with no matching case in the
     * switch does nothing.
     */
    @OnClick({R.id.imageView_back, R.id.relativeLayout_register, R.id.imageView_user, R.id.linearLayout_driver,
            R.id.editText_birth, R.id.textView_cgu, 2131755202, 2131755205, 2131755204})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                onBackPressed();
                break;

            // Validation runs first; registerUser is reached only when every rule passes,
            // otherwise the first failure's message is shown.
            case R.id.relativeLayout_register:

                if (checkFields()) {
                    registerUser();
                } else {
                    Utils.showAlert(message, this, null);
                }

                break;

            // The progress overlay goes up before the picker dialog opens and is hidden again here
            // if the dialog is cancelled, or later when a pick finishes, fails or a permission is
            // refused.
            case R.id.imageView_user:
                showProgress(true);
                final ImagePickerDialogFragment imagePickerDialogFragment = new ImagePickerDialogFragment();
                imagePickerDialogFragment.show(getFragmentManager(), "");
                imagePickerDialogFragment.setOnDialogCancelledListener(new ImagePickerDialogFragment.OnDialogCancelledListener(){

                    @Override
                    public void onDialogCancelled() {
                        showProgress(false);
                    }
                });
                break;

            // Tapping the driver row forwards the click to the radio button, so the whole row
            // works as its target.
            case R.id.linearLayout_driver:
                checkboxDriver.performClick();
                break;

            case R.id.editText_birth:
                showDatePicker();
                break;

            case R.id.textView_cgu:
                startActivity(new Intent(this, CguActivity.class));
                break;
        }
    }
    /**
     * Opens the camera when true, otherwise the gallery; the int passed along matches the request
     * code onRequestPermissionsResult tests for that source.
     */
    private void showImagePicker(boolean isCameraPermission){
        if (isCameraPermission){
            EasyImage.openCamera(RegisterActivity.this,123);
        }else {
            EasyImage.openGallery(RegisterActivity.this, 512);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Code 123 needs exactly one granted result to open the camera and code 512 needs two
        // granted results to open the gallery; a refusal or a wrong count hides the overlay that
        // the picker tap raised.
        if (requestCode == 123) {
            if (grantResults.length ==1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImagePicker(true);
            } else {
                showProgress(false);
            }
        }else if (requestCode == 512) {
            if (grantResults.length ==2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showImagePicker(false);
            } else {
                showProgress(false);
            }
        }  else {
            showProgress(false);
            // Codes this activity does not handle still hide the overlay and are then passed to
            // the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EasyImage reads the result and calls one of the three methods below; each path ends by
        // hiding the progress overlay.
        EasyImage.handleActivityResult(requestCode,resultCode,data,this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                showProgress(false);
                Utils.showAlert(getString(R.string.error), RegisterActivity.this, null);
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                showProgress(false);
            }

            @Override
            public void onImagePicked(final File imageFile, EasyImage.ImageSource source, int type) {
                DebugLog.d(imageFile.getPath());
                // The file and imageOk are stored before the preview loads, so the choice is kept
                // even if the preview fails.
                userImageFile = imageFile;
                imageOk = true;
                // Picasso crops the preview to a circle with CircleTransform, and both its success
                // and its error callbacks hide the overlay.
                Picasso.with(RegisterActivity.this)
                        .load(imageFile)
                        .transform(new CircleTransform())
                        .into(imageViewUser, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                showProgress(false);
                            }

                            @Override
                            public void onError() {
                                showProgress(false);
                            }
                        });
            }


        });



    }

    /**
     * Checks rules in a fixed order and stops at the first failure, keeping its text in message; a
     * five-character password fails the length rule, so the email is never checked. A passenger
     * then needs a city and a country; a driver needs a city, country, car name, licence, brand
     * and car type. The terms checkbox is tested last, only when everything else passed.
     */
    private boolean checkFields() {
        boolean valid = false;
        if (TextUtils.isEmpty(editTextUsername.getText().toString())) {
            message = getString(R.string.error_message_username);
        } else if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            message = getString(R.string.error_message_password);
        } else if (editTextPassword.getText().toString().length() < 6) {
            message = getString(R.string.error_message_password_length);
        } else if (TextUtils.isEmpty(editTextPasswordConfirmation.getText().toString())) {
            message = getString(R.string.error_message_confirm_password);
        } else if (!editTextPasswordConfirmation.getText().toString().equals(editTextPassword.getText().toString())) {
            message = getString(R.string.error_message_invalid_passwords);
        } else if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            message = getString(R.string.error_message_email);
        } else if (!Utils.isEmailValid(editTextEmail.getText().toString())) {
            message = getString(R.string.error_message_invalid_email);
        } else if (TextUtils.isEmpty(editTextLastname.getText().toString())) {
            message = getString(R.string.error_message_lastname);
        } else if (TextUtils.isEmpty(editTextFirstname.getText().toString())) {
            message = getString(R.string.error_message_firstname);
        } else {
            if (!isDriver) {

                if (TextUtils.isEmpty(editTextCityPassenger.getText().toString())) {
                    message = getString(R.string.error_message_city);
                } else if (spinnerCountryPassenger.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
                    message = getString(R.string.error_message_country);
                }else {
                    valid = true;
                }

            } else {


                if (TextUtils.isEmpty(editTextCityDriver.getText().toString())) {
                    message = getString(R.string.error_message_city);
                } else if (spinnerCountry.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_country);

                } else if (TextUtils.isEmpty(edittextCarName.getText().toString())) {
                    message = getString(R.string.error_message_car_name);
                } else if (TextUtils.isEmpty(editLicense.getText().toString())) {
                    message = getString(R.string.error_message_car_licence);
                } else if (spinnerBrand.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_car_brand);
                } else if (spinnerCarType.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_car_type);
                } else {
                    valid = true;
                }

            }

            // The terms rule runs only after the role-specific rules pass, so its message never
            // hides an earlier error.
            if (valid) {
                if (!checkboxCgu.isChecked()) {
                    message = getString(R.string.error_message_accept_cgu);
                    valid = false;
                }
            }
        }
        return valid;
    }


    /**
     * One Calendar serves twice: it first gives today's year, month and day to newInstance, and
     * only afterwards is it moved back to act as the cap, so these steps must stay in this order.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        // Latest selectable birth date is 18 years before today
        now.set(Calendar.YEAR, now.get(Calendar.YEAR) - 18);
        dpd.setMaxDate(now);
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dpd.show(getFragmentManager(), "");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Day and month are zero-padded, and the month is shifted by one because the picker counts
        // months from zero; day 5 with monthOfYear 2 gives 05/03 followed by the year.
        editTextBirth.setText(String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year);
    }

    /**
     * Builds the form for the inscrit.php POST and handles its reply. It relies on checkFields
     * having passed, because selected spinner positions are used as list indexes, and an
     * unselected spinner's INVALID_POSITION would be out of range.
     */
    private void registerUser() {
        showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = {"inscrit.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> bodyParams = new HashMap<>();
        // The role changes the type value and the key under which the confirmation password is
        // sent.
        bodyParams.put("type", !isDriver ? "PASSAGER" : "CHAUFFEUR");
        bodyParams.put("password", editTextPassword.getText().toString());
        bodyParams.put(isDriver ? "repassword" : "motdepasse", editTextPasswordConfirmation.getText().toString());
        bodyParams.put("email", editTextEmail.getText().toString());
        bodyParams.put("tel", editTextPhone.getText().toString());
        bodyParams.put("prenom", editTextFirstname.getText().toString());
        bodyParams.put("nom", editTextLastname.getText().toString());
        bodyParams.put("username", editTextUsername.getText().toString());
        if (!isDriver) {
            bodyParams.put("ville", editTextCityPassenger.getText().toString());
            bodyParams.put("pays", listCountries.get(spinnerCountryPassenger.getSelectedItemPosition()).getCode());

        } else {
            bodyParams.put("pays", listCountries.get(spinnerCountry.getSelectedItemPosition()).getCode());
            bodyParams.put("ville", editTextCityDriver.getText().toString());
            bodyParams.put("name", edittextCarName.getText().toString());
            bodyParams.put("desc_license", editLicense.getText().toString());

            // The brand is sent as the selected item's text, while the car type sends the value of
            // the matching Logo.
            bodyParams.put("desc_vehicule", spinnerBrand.getSelectedItem().toString());
            bodyParams.put("desc_place", customNumberPicker.getPickedNumber());
            bodyParams.put("logo", listLogos.get(spinnerCarType.getSelectedItemPosition()).getValue());
            // The option checkboxes are sent as the strings 1 or 0.
            bodyParams.put("desc_ss", checkboxSecurity.isChecked() ? "1" : "0");
            bodyParams.put("desc_animaux", checkBoxPets.isChecked() ? "1" : "0");
            bodyParams.put("desc_sbb", checkBoxBaby.isChecked() ? "1" : "0");
            // Each ticked payment checkbox adds its own key, so several methods can be sent
            // together, or none.
            if (radioButtonCash.isChecked()){
                bodyParams.put("desc_paiement_es","ES");
            }
            if (radioButtonCreditCard.isChecked()){
                bodyParams.put("desc_paiement_cb","CB");
            }
            if (radioButtonCheck.isChecked()){
                bodyParams.put("desc_paiement_ch","CH");
            }
            // Device model, ANDROID_ID, OS release and the stored push player id are sent only for
            // driver sign-ups.
            bodyParams.put("device_model", Build.MODEL);
            String deviceID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            bodyParams.put("device_uuid", deviceID);
            bodyParams.put("device_version", Build.VERSION.RELEASE);
            bodyParams.put("device_onesignal_id", Prefs.getPref("ONE_SIGNAl_PLAYER_ID", this));

        }
        // The request goes through WSRequestsManager with empty headers, and the reply comes back
        // through the listener.
        wsRequestsManager.sendRequest(path, bodyParams, null, WSRequestsManager.POST, headers,
                new WSRequestsManager.OnRequestResponselistener() {
                    @Override
                    public void OnRequestResponse(String response) {
                        DebugLog.d(response);
                        // The overlay is hidden before parsing, so it goes away whatever the reply
                        // contains.
                        showProgress(false);
                        try {
                            JSONObject respObject = new JSONObject(response);
                            // Only a success key holding true logs the user in; any other reply
                            // leaves the form as it is.
                            if (respObject.has("success") &&  respObject.getBoolean("success")){
                                // The role, connection flag, password and result object are saved
                                // before MainActivity starts, and finishAffinity closes this
                                // task's activities so Back does not return to sign-up.
                                Data.getInstance().setIsPassenger(!isDriver);
                                Prefs.setBooleanPref("is_passenger", !isDriver, RegisterActivity.this);
                                Prefs.setBooleanPref("isConnected", true, RegisterActivity.this);
                                Prefs.setPasswordPref("user_password", editTextPassword.getText().toString(), RegisterActivity.this);
                                Prefs.setPref("user_info", respObject.getJSONObject("result").toString(), RegisterActivity.this);
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                finishAffinity();
                            }
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    }
                }, RegisterActivity.this, RegisterActivity.this);
    }

    /**
     * Posts the visibility change to the UI thread, so the network and image callbacks can call it
     * from whatever thread they run on.
     */
    private void showProgress(final boolean show) {

        RegisterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }


}
