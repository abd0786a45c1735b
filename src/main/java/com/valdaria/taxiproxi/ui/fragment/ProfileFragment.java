/*
 * Shows the signed-in user's profile in an editable form and sends the changes to the server.
 * onCreateView binds the views, then initViews loads the logo and country lists from assets into
 * the spinners, and only after that initData fills the fields from activity.getCurrentUser().
 * Passengers and drivers see different sections, and the two roles send different fields. Tapping
 * the register layout runs checkFields; if it passes, updateUser posts the form, with any image
 * chosen through the activity's onImagePicked callback. A successful answer replaces the stored
 * user and runs initData again.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Country;
import com.valdaria.taxiproxi.model.Logo;
import com.valdaria.taxiproxi.model.User;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.ui.dialog.ImagePickerDialogFragment;
import com.valdaria.taxiproxi.ui.widget.CustomNumberPicker;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;
import com.valdaria.taxiproxi.utils.CircleTransform;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the hosting MainActivity for the current user, the toolbar, progress display, fragment
 * navigation and the picked-image callback, so it must be attached to a MainActivity.
 */
public class ProfileFragment extends BaseFragment implements MainActivity.OnImagePicked {

    /**
     * Bundle keys for the two factory arguments; the second is later used as the toolbar title in
     * onFragResume.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.imageView_user_pic)
    ImageView imageViewUserPic;
    @BindView(R.id.editText_firstname)
    EditText editTextFirstname;
    @BindView(R.id.editText_lastname)
    EditText editTextLastname;
    @BindView(R.id.editText_username)
    EditText editTextUsername;
    @BindView(R.id.editText_birth)
    EditText editTextBirth;
    @BindView(R.id.editText_password)
    EditText editTextPassword;
    @BindView(R.id.editText_email)
    EditText editTextEmail;
    @BindView(R.id.editText_phone)
    EditText editTextPhone;
    @BindView(R.id.relativeLayout_register)
    RelativeLayout relativeLayoutRegister;
    @BindView(R.id.spinner_country_passenger)
    NoDefaultSpinner spinnerCountryPassenger;
    @BindView(R.id.editText_city_passenger)
    EditText editTextCityPassenger;
    @BindView(R.id.linearLayout_city_passenger)
    LinearLayout linearLayoutCityPassenger;
    @BindView(R.id.spinner_car_type)
    NoDefaultSpinner spinnerCarType;
    @BindView(R.id.imageView_user)
    ImageView imageViewUser;
    @BindView(R.id.imageView_pick_image)
    ImageView imageViewPickImage;
    @BindView(R.id.relativeLayout_image)
    RelativeLayout relativeLayoutImage;
    @BindView(R.id.edittext_car_name)
    EditText edittextCarName;
    @BindView(R.id.spinner_brand)
    NoDefaultSpinner spinnerBrand;
    @BindView(R.id.edit_license)
    EditText editLicense;
    @BindView(R.id.radioButton_cash)
    CheckBox radioButtonCash;
    @BindView(R.id.radioButton_credit_card)
    CheckBox radioButtonCreditCard;
    @BindView(R.id.radioButton_check)
    CheckBox radioButtonCheck;
    @BindView(R.id.checkbox_security)
    CheckBox checkboxSecurity;
    @BindView(R.id.checkBox_pets)
    CheckBox checkBoxPets;
    @BindView(R.id.checkBox_baby)
    CheckBox checkBoxBaby;
    @BindView(R.id.spinner_country)
    NoDefaultSpinner spinnerCountry;
    @BindView(R.id.editText_city_driver)
    EditText editTextCityDriver;
    @BindView(R.id.customNumberPicker)
    CustomNumberPicker customNumberPicker;
    @BindView(R.id.linearLayout_passenger_infos)
    LinearLayout linearLayoutPassengerInfos;
    @BindView(R.id.linearLayout_additional_infos)
    LinearLayout linearLayoutAdditionalInfos;

    /**
     * Brand logos parsed from Logos.json; list positions match spinnerCarType positions, because
     * that spinner's adapter is built on this list.
     */
    private ArrayList<Logo> listLogos = new ArrayList<Logo>();
    private Gson gson = new Gson();
    /**
     * Countries parsed from CountryCodes.json; both country spinners share one adapter over this
     * list, so a position from either spinner indexes into it.
     */
    private ArrayList<Country> listCountries = new ArrayList<Country>();
    private String paiement = "ES";

    /**
     * Cast once in onCreateView and used by every callback, including network responses that can
     * arrive after the view is gone.
     */
    private MainActivity activity;

    /**
     * Set by ButterKnife.bind and released in onDestroyView; after that, the bound view fields are
     * no longer valid.
     */
    Unbinder unbinder;

    private String mParam1;
    private String mParam2;

    /**
     * Image picked by the user and not yet uploaded; when non-null it goes out as the "avatar"
     * body part of the next update and is cleared after a successful one.
     */
    private File imageFile;
    /**
     * Error text set by checkFields for the first failing field and shown by onViewClicked when
     * validation fails.
     */
    private String message;
    private String[] carTypes;

    public ProfileFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment with its two string arguments in a Bundle, so they survive the fragment
     * being recreated by the system.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must happen before initViews and initData, since both use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        activity = ((MainActivity) getActivity());
        // Order matters: initData selects spinner positions by searching listLogos and
        // listCountries, which initViews fills, so reversing these calls would leave every spinner
        // unselected.
        initViews();
        initData();
        // Registers this fragment as the receiver of images picked through
        // ImagePickerDialogFragment.
        activity.setOnImagePicked(this);

        // Reports a screen view to the activity's analytics tracker each time the view is created.
        activity.getMTracker().setScreenName("Screen~Profile");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    /**
     * Fills the views from activity.getCurrentUser(). It runs again after every successful update, while
     * initViews runs only once, so the lists are not appended twice. getType() and the driver's
     * desc getters must not return null, because equals is called on them.
     */
    private void initData() {

        // For any user type the stored avatar is loaded when present; for drivers the logo load
        // further down may then replace it in the same view.
        if (!TextUtils.isEmpty(activity.getCurrentUser().getAvatar())) {

            // Square target size passed to Glide, derived from 300 through
            // Utils.convertPixelsToDp.
            int size = (int) Utils.convertPixelsToDp(300, activity);
            // Loads as a bitmap and bypasses Glide's memory cache, so a re-run of initData after
            // an update fetches the picture again rather than showing the cached one.
            Glide.with(this).load(activity.getCurrentUser().getAvatar())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>(size, size) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                // Wraps the bitmap in a circular drawable so the picture shows as
                                // a round avatar.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageViewUserPic.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });

        }
        editTextFirstname.setText(activity.getCurrentUser().getPrenom());
        editTextLastname.setText(activity.getCurrentUser().getNom());
        editTextPassword.setText(Prefs.getPref("user_password", activity));
        editTextEmail.setText(activity.getCurrentUser().getEmail());
        editTextPhone.setText(activity.getCurrentUser().getTel());
        // Branches on the user's type string; any value other than "PASSAGER" is handled as a
        // driver.
        if (activity.getCurrentUser().getType().equals("PASSAGER")) {

            editTextCityPassenger.setText(activity.getCurrentUser().getVille());
            // Selects the passenger country whose code equals the stored pays value; if none
            // matches, the spinner keeps its current selection.
            for (int i = 0; i < listCountries.size(); i++) {
                if (listCountries.get(i).getCode().equals(activity.getCurrentUser().getPays())) {
                    spinnerCountryPassenger.setSelection(i);
                    // Leaves the method at the first match; since nothing follows in the passenger
                    // branch, this acts like break.
                    return;
                }
            }
        } else {

            // it's driver
            imageViewPickImage.setVisibility(View.GONE);
            // Drivers cannot change their picture here: the pick icon is hidden and the picture
            // and its container stop taking taps, so the imageView_user_pic click case is not
            // reached for them.
            imageViewPickImage.setClickable(false);
            imageViewUserPic.setClickable(false);
            relativeLayoutImage.setClickable(false);
            String url = activity.getCurrentUser().getLogo();

            // A stored logo that is a relative path, with no "http" in it, is prefixed with the
            // service's base address; an empty value is left as is.
            if (!TextUtils.isEmpty(url) && !url.contains("http")) {
                url = "https://www.cab-service.example/" + url;
            }

            int size = (int) Utils.convertPixelsToDp(300, activity);
            Glide.with(this).load(url)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>(size, size) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageViewUserPic.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
            // Cash starts unchecked so it is only ticked when the stored payment string contains
            // "ES".
            radioButtonCash.setChecked(false);
            if (!TextUtils.isEmpty(activity.getCurrentUser().getDescPaiement())) {

                // The stored payment value is a "|"-separated list of codes; for example "ES|CH"
                // splits into ["ES", "CH"] and ticks cash and check, leaving credit card as it
                // was.
                String[] paymentCodes = activity.getCurrentUser().getDescPaiement().split("\\|");
                if (paymentCodes.length > 0) {
                    for (int i = 0; i < paymentCodes.length; i++) {

                        if (!TextUtils.isEmpty(paymentCodes[i])) {
                            // Separate ifs rather than else-if, but each code matches at most one;
                            // unknown codes and empty pieces from doubled separators are skipped.
                            if (paymentCodes[i].equals("ES")) {
                                radioButtonCash.setChecked(true);
                            }

                            if (paymentCodes[i].equals("CB")) {
                                radioButtonCreditCard.setChecked(true);
                            }

                            if (paymentCodes[i].equals("CH")) {
                                radioButtonCheck.setChecked(true);
                            }
                        }
                    }
                }
            }
            editTextCityDriver.setText(activity.getCurrentUser().getVille());
            edittextCarName.setText(activity.getCurrentUser().getName());
            editLicense.setText(activity.getCurrentUser().getLicence());
            // Restores the number of seats into the picker from the stored place count.
            customNumberPicker.setPickedNumber(activity.getCurrentUser().getDescPlace());
            // Each option flag is stored as "1" when set; any other value, "0" included, leaves
            // the box unchecked.
            checkBoxBaby.setChecked(activity.getCurrentUser().getDescSbb().equals("1"));
            checkboxSecurity.setChecked(activity.getCurrentUser().getDescSs().equals("1"));
            checkBoxPets.setChecked(activity.getCurrentUser().getDescAnimaux().equals("1"));

            // carTypes is assigned only in the driver branch, to select the stored vehicle type.
            carTypes = getResources().getStringArray(R.array.object_desc_car);
            DebugLog.d(activity.getCurrentUser().getDescVehicule());
            for (int i = 0; i < carTypes.length; i++) {
                DebugLog.d(carTypes[i]);
                // Matches the stored vehicle type either by its text or by its index as a string;
                // for example a stored "2" selects the third entry even if no entry's text equals
                // "2".
                if (carTypes[i].equals(activity.getCurrentUser().getDescVehicule())
                        || activity.getCurrentUser().getDescVehicule().equals(String.valueOf(i))) {
                    spinnerBrand.setSelection(i);
                    break;
                }
            }

            // Selects the brand logo whose value equals the stored marque, in spinnerCarType,
            // which holds the logo list.
            for (int i = 0; i < listLogos.size(); i++) {
                DebugLog.d(listLogos.get(i).getValue() + " " + activity.getCurrentUser().getMarque());
                if (listLogos.get(i).getValue().equals(activity.getCurrentUser().getMarque())) {
                    spinnerCarType.setSelection(i);
                    break;
                }
            }

            // Same country lookup as for passengers, but applied to the driver's country spinner.
            for (int i = 0; i < listCountries.size(); i++) {
                if (listCountries.get(i).getCode().equals(activity.getCurrentUser().getPays())) {
                    spinnerCountry.setSelection(i);
                    break;
                }
            }
        }
    }

    private void initViews() {

        // Shows either the driver section or the passenger section, chosen from the shared Data
        // singleton rather than from the current user's type that initData uses.
        linearLayoutAdditionalInfos.setVisibility(Data.getInstance().isPassenger() ? View.GONE : View.VISIBLE);
        linearLayoutPassengerInfos.setVisibility(Data.getInstance().isPassenger() ? View.VISIBLE : View.GONE);

        // Keeps the default typeface while the transformation masks the characters, so the saved
        // password shows as dots.
        editTextPassword.setTypeface(Typeface.DEFAULT);
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());

        // The password is not edited in place: tapping the field opens PasswordFragment on top,
        // with the password title as its title.
        editTextPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFragment(PasswordFragment.newInstance("", getString(R.string.title_password)), getString(R.string.title_password), true);
            }
        });

        // Focus can reach the field without a tap, so gaining focus also opens PasswordFragment
        // and hides the keyboard.
        editTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // getString needs the fragment attached, and a focus change may arrive after it is
                // detached; the null and hasFocus checks keep it to the moment focus is gained.
                if (isAdded()) {
                    if (editTextPassword != null && editTextPassword.hasFocus()) {
                        activity.addFragment(PasswordFragment.newInstance("", getString(R.string.title_password)), getString(R.string.title_password), true);
                        Utils.hideSoftKeyboard(activity);
                    }
                }
            }
        });

        try {
            // Each element of the asset array is turned back into a string and parsed by Gson into
            // a Logo, in file order, which sets the spinner order.
            JSONArray jsonArray = new JSONArray(Utils.readJSONFromAsset("Logos.json", activity));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    listLogos.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Logo.class));
                }
            }

            // Uses the platform's simple spinner row, so each entry shows its Logo's toString
            // text.
            ArrayAdapter<Logo> arrayAdapter = new ArrayAdapter<Logo>(activity,
                    android.R.layout.simple_spinner_item, listLogos);
            spinnerCarType.setAdapter(arrayAdapter);

            // Same parsing for countries; the list order here is what the position lookups in
            // initData and updateUser rely on.
            jsonArray = new JSONArray(Utils.readJSONFromAsset("CountryCodes.json", activity));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    listCountries.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Country.class));
                }
            }

            ArrayAdapter<Country> countryAdapter = new ArrayAdapter<Country>(activity,
                    android.R.layout.simple_spinner_item, listCountries);

            // One adapter for both country spinners, so the driver and passenger spinners show the
            // same list and their positions mean the same country.
            spinnerCountry.setAdapter(countryAdapter);

            spinnerCountryPassenger.setAdapter(countryAdapter);

        } catch (JSONException e) {
            // If parsing fails, the lists keep whatever was added before the error and any adapter
            // not yet set stays unset; initData's searches then find fewer or no matches.
            e.printStackTrace();
        }

        // Each spinner listener only recolours the selected-item view, child 0 of the spinner, to
        // white; it does not store the choice, which updateUser reads from the spinner directly.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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

        spinnerBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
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
    }

    @Override
    public void onFragResume() {
        // Sets the toolbar title from the second factory argument each time the fragment comes
        // back to the front.
        this.activity.setupToolbarTitle(mParam2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; after this, initData must not run, which is why the update
        // callback checks getView first.
        unbinder.unbind();
    }

    @OnClick({R.id.relativeLayout_register, R.id.imageView_user_pic})
    public void onViewClicked(View view) {
        // One handler serves both bound views, told apart by view id.
        switch (view.getId()) {
            case R.id.relativeLayout_register:

                // Validation must pass before updateUser, which indexes listCountries and
                // listLogos with spinner positions that checkFields has ensured are valid.
                if (checkFields()) {
                    updateUser();
                } else {
                    // Shows the message set by the first check that failed in checkFields.
                    Utils.showAlert(message, activity, null);
                }

                break;
            case R.id.imageView_user_pic:
                // Opens the image picker; the chosen file comes back through onImagePicked, as
                // registered in onCreateView.
                ImagePickerDialogFragment imagePickerDialogFragment = new ImagePickerDialogFragment();
                imagePickerDialogFragment.show(activity.getFragmentManager(), "");
                break;
        }
    }

    private void updateUser() {
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        // Single path segment chosen by user type: the passenger or the driver modification
        // script.
        String[] path = new String[]{
                activity.getCurrentUser().getType().equals("PASSAGER") ?
                        "passager-modifier.php" : "chauffeur-modifier.php"
        };

        HashMap<String, String> headers = new HashMap<String, String>();
        HashMap<String, Object> bodyParams = new HashMap<String, Object>();
        // With an image waiting, the request is switched to carry a file and the image goes as the
        // "avatar" body part; without one, the body stays empty.
        if (imageFile != null) {
            wsRequestsManager.setHasFile(true);
            bodyParams.put("avatar", imageFile);
        }
        // The form fields travel as query parameters; headers stay empty.
        HashMap<String, String> queryParams = new HashMap<String, String>();

        queryParams.put("email", editTextEmail.getText().toString());
        queryParams.put("tel", editTextPhone.getText().toString());
        queryParams.put("prenom", editTextFirstname.getText().toString());
        queryParams.put("nom", editTextLastname.getText().toString());
        // The username is sent from the stored user, not from the form field, so it is not changed
        // here.
        queryParams.put("username", activity.getCurrentUser().getUsername());

        // Passengers send id_passager, while drivers send their id under "id" plus the vehicle
        // fields.
        if (activity.getCurrentUser().getType().equals("PASSAGER")) {
            queryParams.put("id_passager", activity.getCurrentUser().getId());
            queryParams.put("ville", editTextCityPassenger.getText().toString());
            // Reads the country code at the spinner's position; checkFields has rejected
            // INVALID_POSITION, which would otherwise make this lookup fail.
            queryParams.put("pays", listCountries.get(spinnerCountryPassenger.getSelectedItemPosition()).getCode());
        } else {
            queryParams.put("id", activity.getCurrentUser().getId());
            queryParams.put("pays", listCountries.get(spinnerCountry.getSelectedItemPosition()).getCode());
            queryParams.put("ville", editTextCityDriver.getText().toString());
            queryParams.put("name", edittextCarName.getText().toString());
            queryParams.put("desc_license", editLicense.getText().toString());
            // The vehicle type picked in the type spinner, as at registration.
            queryParams.put("desc_vehicule", spinnerBrand.getSelectedItem().toString());
            queryParams.put("desc_place", customNumberPicker.getPickedNumber());
            // The logo value comes from listLogos at spinnerCarType's position, the reverse of the
            // lookup in initData.
            queryParams.put("logo", listLogos.get(spinnerCarType.getSelectedItemPosition()).getValue());
            queryParams.put("desc_ss", checkboxSecurity.isChecked() ? "1" : "0");
            queryParams.put("desc_animaux", checkBoxPets.isChecked() ? "1" : "0");
            queryParams.put("desc_sbb", checkBoxBaby.isChecked() ? "1" : "0");
            // Payment choices go as three separate parameters, each holding its code when ticked
            // and an empty string otherwise; for example cash and check only give "ES", "" and
            // "CH".
            queryParams.put("desc_paiement_es", radioButtonCash.isChecked() ? "ES" : "");
            queryParams.put("desc_paiement_cb", radioButtonCreditCard.isChecked() ? "CB" : "");
            queryParams.put("desc_paiement_ch", radioButtonCheck.isChecked() ? "CH" : "");
        }

        // Sends as POST; the listener runs when the response string arrives.
        wsRequestsManager.sendRequest(path, queryParams, bodyParams, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                // The progress indicator is hidden on any response, before parsing, so a failed or
                // malformed answer does not leave it showing.
                activity.showProgress(false);
                try {
                    final JSONObject respObject = new JSONObject(response);
                    // Acts only when "success" is present and true and a "result" object comes
                    // back; otherwise nothing changes and no message is shown.
                    if (respObject.has("success") && respObject.getBoolean("success")) {
                        if (respObject.optJSONObject("result") != null) {

                            // The uploaded image is cleared so the next update does not send it
                            // again.
                            imageFile = null;
                            // Stores the returned user JSON under "user_info", so the saved copy
                            // matches what the server now holds.
                            Prefs.setPref("user_info", respObject.getJSONObject("result").toString(), activity);
                            if (respObject.has("message")) {
                                Utils.showAlert(respObject.optString("message"), activity, null);
                            }
                            // Replaces the activity's current user with the server's version,
                            // which initData then reads.
                            activity.setUser(gson.fromJson(respObject.getJSONObject("result").toString(), User.class));
                            // Refreshing the activity's user display and the form touches views,
                            // so it is posted to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Only while the form's view exists: the user may have left
                                    // the screen, and the activity with it, before the answer.
                                    if (getView() != null) {
                                        activity.initUserInfos();
                                        initData();
                                    }

                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    // Parsing errors also hide the progress indicator and leave the current user
                    // and form untouched.
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }


    @Override
    public void onImagePicked(File imageFile) {
        // Hides the progress indicator, which the picking flow may have shown while the image was
        // prepared.
        activity.showProgress(false);
        setImageFile(imageFile);
        // Shows the picked file at once as a round picture; it is only uploaded when the user next
        // saves.
        Picasso.with(activity)
                .load(imageFile)
                .transform(new CircleTransform())
                .into(imageViewUserPic);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, setting message for it; the
     * shared fields come first, then city and spinners by role.
     */
    private boolean checkFields() {

        // Starts false and is set true only when every check for the user's role has passed.
        boolean valid = false;
        if (TextUtils.isEmpty(editTextLastname.getText().toString())) {
            message = getString(R.string.error_message_lastname);
        } else if (TextUtils.isEmpty(editTextFirstname.getText().toString())) {
            message = getString(R.string.error_message_firstname);
        } else if (TextUtils.isEmpty(editTextEmail.getText().toString())) {
            message = getString(R.string.error_message_email);
        } else if (!Utils.isEmailValid(editTextEmail.getText().toString())) {
            message = getString(R.string.error_message_invalid_email);
        } else {

            // Uses the same type test as initData and updateUser, so validation matches the fields
            // that will be sent.
            if (activity.getCurrentUser().getType().equals("PASSAGER")) {

                if (TextUtils.isEmpty(editTextCityPassenger.getText().toString())) {
                    message = getString(R.string.error_message_city);
                } else if (spinnerCountryPassenger.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_country);
                } else {
                    valid = true;
                }
            } else {

                if (TextUtils.isEmpty(editTextCityDriver.getText().toString())) {
                    message = getString(R.string.error_message_city);
                } else if (spinnerCountry.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_country);
                } else if (TextUtils.isEmpty(edittextCarName.getText().toString())) {
                    message = getString(R.string.error_message_car_name);
                } else if (spinnerBrand.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_car_brand);
                } else if (spinnerCarType.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
                    message = getString(R.string.error_message_car_type);
                } else {
                    valid = true;
                }
            }
        }
        // A false result always comes with message set to that check's text, which onViewClicked
        // shows.
        return valid;
    }


    /**
     * Called by onImagePicked; the stored file is sent with the next update.
     */
    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    /**
     * Returns the picked image still waiting to be uploaded, or null when there is none.
     */
    public File getImageFile() {

        return imageFile;
    }
}
