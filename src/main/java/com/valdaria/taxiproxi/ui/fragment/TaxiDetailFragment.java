/*
 * Collects a taxi booking from a form and posts it to a web service. newInstance puts the taxi, a
 * later flag and a title into the arguments, onCreate reads them back, and onCreateView binds the
 * views and runs initViews, which wires the now/later, payment, address autocomplete and country
 * controls. In later mode the date picker chains into the time picker to fill the day and time; in
 * now mode setupCurrentTime fills them. The start flag records which address field opened
 * ListAddressesFragment, and onFragResume copies the activity's selected address into that field.
 * The reserve button runs checkFields, then sendReservationRequest, which shows the server's
 * message and switches the activity to item 1.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.adapter.AddressAutocompleteAdapter;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.AutoCompletePlace;
import com.valdaria.taxiproxi.model.Country;
import com.valdaria.taxiproxi.model.Taxi;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.ui.widget.CustomNumberPicker;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiDetailFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_TAXI = "param_taxiPa";
    private static final String ARG_PARAM_TITLE = "param_title";
    private static final String ARG_LATER = "param_later";
    /**
     * Of these fields, hourOfDay and minute are sent as heure and minute; setupCurrentTime or
     * onTimeSet fills them.
     */
    int year,
            monthOfYear,
            dayOfMonth,
            hourOfDay,
            minute,
            second;
    /**
     * Set by checkFields to the text for the first missing field, and shown by onViewClicked when
     * validation fails.
     */
    String message;
    Unbinder unbinder;
    @BindView(R.id.edittext_end_address)
    AutoCompleteTextView edittextEndAddress;
    @BindView(R.id.edittext_start_address)
    AutoCompleteTextView edittextStartAddress;
    @BindView(R.id.relativeLayout_end_address)
    RelativeLayout relativeLayoutEndAddress;
    @BindView(R.id.relativeLayout_start_address)
    RelativeLayout relativeLayoutStartAddress;
    @BindView(R.id.imageView_taxi)
    ImageView imageViewTaxi;
    /**
     * Now and later are separate RadioButtons; their listeners in initViews uncheck each other to
     * keep one choice.
     */
    @BindView(R.id.checkbox_now)
    RadioButton checkboxNow;
    @BindView(R.id.linearLayout_now)
    RelativeLayout linearLayoutNow;
    @BindView(R.id.linearLayout_later)
    RelativeLayout linearLayoutLater;
    @BindView(R.id.checkbox_later)
    RadioButton checkboxLater;
    @BindView(R.id.edittext_date)
    EditText edittextDate;
    @BindView(R.id.relativeLayout_date)
    LinearLayout relativeLayoutDate;
    @BindView(R.id.edittext_hour)
    EditText edittextHour;
    @BindView(R.id.relativeLayout_hour)
    LinearLayout relativeLayoutHour;
    @BindView(R.id.radioButton_cash)
    RadioButton radioButtonCash;
    @BindView(R.id.radioButton_credit_card)
    RadioButton radioButtonCreditCard;
    @BindView(R.id.radioButton_check)
    RadioButton radioButtonCheck;
    @BindView(R.id.relativelayout_reserver)
    RelativeLayout relativelayoutReserver;
    @BindView(R.id.customNumberPicker)
    CustomNumberPicker customNumberPicker;
    @BindView(R.id.checkbox_security)
    CheckBox checkboxSecurity;
    @BindView(R.id.checkBox_pets)
    CheckBox checkBoxPets;
    @BindView(R.id.checkBox_baby)
    CheckBox checkBoxBaby;
    @BindView(R.id.edittext_city)
    EditText edittextCity;
    @BindView(R.id.edittext_cp)
    EditText edittextCp;
    @BindView(R.id.editText_note)
    EditText editTextNote;
    @BindView(R.id.spinner_country)
    NoDefaultSpinner spinnerCountry;
    private String mTitle;
    private String mParam2;
    private Taxi mTaxi;
    private boolean later;
    private MainActivity activity;
    /**
     * True when the next address picked in ListAddressesFragment belongs to the start field, false
     * for the destination; set in onViewClicked and read in onFragResume.
     */
    private boolean start = true;
    /**
     * Holds the lat and lng sent with the request; onFragResume and initViews can replace it with
     * the activity's selected Address object.
     */
    private Address startAddress = new Address();
    private Address endAddress = new Address();
    private Gson gson = new Gson();
    private ArrayList<Country> listCountries = new ArrayList<>();
    private AddressAutocompleteAdapter apiAutoCompleteAdapter;
    /**
     * selectedDate is the day sent as jour, while date is the padded dd/MM/yyyy text shown in the
     * date field.
     */
    private String selectedDate, date;
    /**
     * Code sent as desc_paiement; ES is the code the cash button sets, so it applies until another
     * payment button is checked.
     */
    String paiement = "ES";

    public TaxiDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaxiDetailFragment.
     */
    public static TaxiDetailFragment newInstance(Taxi taxi, boolean later, String title) {
        // The fragment must be built here, because onCreateView reads mTaxi and would get null
        // without these arguments.
        TaxiDetailFragment fragment = new TaxiDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_TAXI, taxi);
        args.putString(ARG_PARAM_TITLE, title);
        args.putBoolean(ARG_LATER, later);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTaxi = getArguments().getParcelable(ARG_PARAM_TAXI);
            later = getArguments().getBoolean(ARG_LATER);
            // The title is kept in mParam2 and set as the toolbar title in onFragResume.
            mParam2 = getArguments().getString(ARG_PARAM_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_taxi_detail, container, false);
        // Binding has to come before initViews, which uses every bound field; onDestroyView
        // releases the binding through unbinder.
        unbinder = ButterKnife.bind(this, view);
        // The host must be a MainActivity, since the cast fails otherwise and the fragment uses
        // its address, user and navigation methods throughout.
        activity = (MainActivity) getActivity();

        if (isAdded())
            initViews();

        // Loads the taxi's logo into the header image, cropped to fill it.
        Glide.with(activity).load(mTaxi.getLogo()).centerCrop().into(imageViewTaxi);
        return view;
    }

    private void initViews() {
        checkboxLater.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a change to checked acts; unchecking is handled by the now listener, which
                // checks the other button.
                if (checkboxLater.isChecked()) {
                    checkboxNow.setChecked(false);
                    relativeLayoutDate.setVisibility(View.VISIBLE);
                    // Drops the time computed for "now" so it is not sent for a later booking,
                    // and the date shown with it, so a date must be picked again. onDateSet and
                    // onTimeSet fill them again.
                    selectedDate = "";
                    edittextDate.setText("");
                }
            }
        });

        checkboxNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching to now hides the date and hour rows and recomputes the departure time,
                // so any earlier picked time is overwritten.
                if (checkboxNow.isChecked()) {
                    checkboxLater.setChecked(false);
                    relativeLayoutDate.setVisibility(View.GONE);
                    relativeLayoutHour.setVisibility(View.GONE);
                    setupCurrentTime();
                }
            }
        });

        // Focus on the date field is turned into a click on its row, so the picker opens instead
        // of the keyboard.
        edittextDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (view.hasFocus()) {
                    relativeLayoutDate.performClick();
                }
            }
        });
        edittextDate.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                relativeLayoutDate.performClick();
                // Returning false leaves the long click unconsumed, so the field's default
                // long-click handling still runs.
                return false;
            }
        });

        edittextHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (view.hasFocus()) {
                    relativeLayoutHour.performClick();
                }
            }
        });
        edittextHour.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                relativeLayoutHour.performClick();
                return false;
            }
        });

        // Runs after the listeners are attached, so any state change made here goes through them
        // and clears or recomputes the time.
        checkboxNow.setChecked(!later);
        checkboxLater.setChecked(later);
        // Preselects four places, the value sent as desc_place unless the user changes it.
        customNumberPicker.setPickedNumber("4");

        relativeLayoutDate.setVisibility(!later ? View.GONE : View.VISIBLE);
        // The hour row stays hidden in both modes; the time is chosen through the picker that
        // onDateSet opens.
        relativeLayoutHour.setVisibility(View.GONE);

        // Each payment button, when checked, unchecks the other two and sets its own code: cash
        // gives ES, credit card gives CB and check gives CH.
        radioButtonCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButtonCash.isChecked()) {
                    radioButtonCreditCard.setChecked(false);
                    radioButtonCheck.setChecked(false);
                    paiement = "ES";
                }
            }
        });

        radioButtonCreditCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButtonCreditCard.isChecked()) {
                    radioButtonCash.setChecked(false);
                    radioButtonCheck.setChecked(false);
                    paiement = "CB";
                }
            }
        });
        radioButtonCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radioButtonCheck.isChecked()) {
                    radioButtonCash.setChecked(false);
                    radioButtonCreditCard.setChecked(false);
                    paiement = "CH";
                }
            }
        });

        // Suggestions start after three typed characters.
        edittextStartAddress.setThreshold(3);
        // One adapter instance serves both the start and end fields, using the activity's
        // mGoogleApiClient.
        apiAutoCompleteAdapter = new AddressAutocompleteAdapter(activity);
        apiAutoCompleteAdapter.setGoogleApiClient(activity.mGoogleApiClient);
        edittextStartAddress.setAdapter(apiAutoCompleteAdapter);

        edittextStartAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edittextStartAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the place's coordinates go into startAddress, and the field text becomes
                // its description. startAddress can be the same object the activity returned, so
                // the setters change that object too.
                AutoCompletePlace place = (AutoCompletePlace) parent.getItemAtPosition(position);
                edittextStartAddress.setText(place.getDescription());
                startAddress.setLng(String.valueOf(place.getLongitude()));
                startAddress.setLat(String.valueOf(place.getLatitude()));
                Utils.hideSoftKeyboard(activity);
            }
        });

        edittextEndAddress.setThreshold(3);
        apiAutoCompleteAdapter.setGoogleApiClient(activity.mGoogleApiClient);
        edittextEndAddress.setAdapter(apiAutoCompleteAdapter);
        edittextEndAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edittextEndAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AutoCompletePlace place = (AutoCompletePlace) parent.getItemAtPosition(position);
                edittextEndAddress.setText(place.getDescription());
                endAddress.setLng(String.valueOf(place.getLongitude()));
                endAddress.setLat(String.valueOf(place.getLatitude()));
                Utils.hideSoftKeyboard(activity);
            }
        });

        // In now mode the time is computed at once, so a booking can be sent without opening any
        // picker.
        if (!later)
            setupCurrentTime();

        // Prefills the start field from an address already chosen in the activity; cp and city are
        // filled only by onFragResume.
        if (activity.getSelectedAddress() != null) {
            DebugLog.d(activity.getSelectedAddress().getAdresse());
            edittextStartAddress.setText(activity.getSelectedAddress().getAdresse());
            startAddress = activity.getSelectedAddress();
        }

        try {
            // Each element of the CountryCodes.json asset is parsed by Gson into a Country, in
            // file order, which sets the spinner positions.
            JSONArray jsonArrayCountries = new JSONArray(Utils.readJSONFromAsset("CountryCodes.json", activity));
            if (jsonArrayCountries != null) {
                for (int i = 0; i < jsonArrayCountries.length(); i++) {
                    listCountries.add(gson.fromJson(jsonArrayCountries.getJSONObject(i).toString(), Country.class));
                }
            }
            ArrayAdapter<Country> adapterCountries = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, listCountries);
            spinnerCountry.setAdapter(adapterCountries);
            spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            DebugLog.d(activity.getCurrentUser().getPays());
            // Selects the first country whose code equals the user's pays; if none matches,
            // setSelection is never called here.
            for (int i = 0; i < listCountries.size(); i++) {
                if (listCountries.get(i).getCode().equals(activity.getCurrentUser().getPays())) {
                    spinnerCountry.setSelection(i);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupCurrentTime() {
        try {
            // Parses the string from getCurrentDateTimeWith15minutes with formatterDateTime,
            // formats its date part with Utils.formatter into selectedDate, then takes hours and
            // minutes from fresh parses. A ParseException is printed and keeps the values already
            // set.
            selectedDate = Utils.formatter.format(Utils.formatterDateTime.parse(Utils.getCurrentDateTimeWith15minutes(true)));
            hourOfDay = Utils.formatterDateTime.parse(Utils.getCurrentDateTimeWith15minutes(true)).getHours();
            minute = Utils.formatterDateTime.parse(Utils.getCurrentDateTimeWith15minutes(true)).getMinutes();
            DebugLog.d(selectedDate + " " + hourOfDay + ":" + minute);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragResume() {
        // In start mode the selected address fills the start text, cp and city and replaces
        // startAddress; otherwise it fills only the end text and endAddress. Each resume repeats
        // this while the activity still holds a selected address.
        activity.setupToolbarTitle(mParam2);
        if (activity.getSelectedAddress() != null) {
            if (start) {
                edittextStartAddress.setText(activity.getSelectedAddress().getAdresse());
                startAddress = activity.getSelectedAddress();
                edittextCp.setText(startAddress.getCp());
                edittextCity.setText(startAddress.getVille());
            } else {
                edittextEndAddress.setText(activity.getSelectedAddress().getAdresse());
                endAddress = activity.getSelectedAddress();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.linearLayout_now, R.id.linearLayout_later, R.id.relativeLayout_date, R.id.imageview_pick_start_address, R.id.relativeLayout_hour, R.id.imageview_pick_end_address, R.id.relativelayout_reserver})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linearLayout_now:
                // Clicking the row clicks the button, so the change goes through the listeners set
                // in initViews.
                checkboxNow.performClick();
                break;
            case R.id.linearLayout_later:
                checkboxLater.performClick();
                break;
            case R.id.relativeLayout_date:
                showDatePicker();
                // Clearing focus lets the next tap on the date field raise a new focus event and
                // open the picker again.
                edittextDate.clearFocus();
                break;
            case R.id.imageview_pick_start_address:
                start = true;
                edittextStartAddress.clearFocus();
                // start is set before opening the list, so onFragResume knows which field receives
                // the chosen address when this fragment returns.
                activity.addFragment(ListAddressesFragment.newInstance("", getString(R.string.title_start)), getString(R.string.title_start), true);
                break;
            case R.id.relativeLayout_hour:
                showTimePicker();
                break;
            case R.id.imageview_pick_end_address:
                start = false;
                edittextEndAddress.clearFocus();
                activity.addFragment(ListAddressesFragment.newInstance("", getString(R.string.title_destination)), getString(R.string.title_destination), true);
                break;
            case R.id.relativelayout_reserver:
                // On a failed check, message holds the reason set by checkFields, which the alert
                // shows.
                if (checkFields())
                    sendReservationRequest();
                else
                    Utils.showAlert(message, activity, null);
                break;
        }
    }

    /**
     * Checks run in a fixed order and only the first missing field is reported, through message.
     * The date check applies only in later mode. It tests the date field's text, which is filled
     * only in onTimeSet and emptied when the time picker is cancelled or later is chosen again.
     */
    private boolean checkFields() {
        boolean valid = false;
        // Fails when later is checked and no time has been set.
        if (checkboxLater.isChecked() && TextUtils.isEmpty(edittextDate.getText().toString())) {
            message = getString(R.string.info_message_set_start_time);
        } else if (TextUtils.isEmpty(edittextStartAddress.getText().toString())) {
            message = getString(R.string.info_message_set_start_adderss);
        } else if (TextUtils.isEmpty(edittextCp.getText().toString())) {
            message = getString(R.string.info_message_set_cp);
        } else if (TextUtils.isEmpty(edittextCity.getText().toString())) {
            message = getString(R.string.info_message_set_city);
        } else if (spinnerCountry.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
            message = getString(R.string.info_message_set_country);
        } else if (TextUtils.isEmpty(edittextEndAddress.getText().toString())) {
            message = getString(R.string.info_message_set_end_adderss);
        } else {
            valid = true;
        }

        return valid;
    }

    /**
     * The picker opens on today and blocks earlier days through setMinDate.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        dpd.setMinDate(now);
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // The dialog is shown only while the fragment is attached, using the activity's fragment
        // manager.
        if (isAdded())
            dpd.show(activity.getFragmentManager(), "");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. For monthOfYear 2 and dayOfMonth 7, date holds
        // 07/03 padded, while selectedDate ends in -3-7 without padding.
        date = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + year;
        selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // Choosing a day always goes on to the time picker; date stays unshown until onTimeSet.
        showTimePicker();
    }


    private void showTimePicker() {
        Calendar now = Calendar.getInstance();
        // The picker opens five minutes ahead; adding to a copy carries past the hour.
        Calendar soon = (Calendar) now.clone();
        soon.add(Calendar.MINUTE, 5);

        TimePickerDialog timePicker = TimePickerDialog.newInstance(
                this,
                soon.get(Calendar.HOUR_OF_DAY),
                soon.get(Calendar.MINUTE),
                true
        );
        timePicker.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // A minimum time is applied only while now is checked, taken from the current clock.
        if (checkboxNow.isChecked()) {
            timePicker.setMinTime(now.get(Calendar.HOUR), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        }
        timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // onDateSet already took the new day, so the date shown no longer holds: it is
                // cleared and checkFields asks for a time again.
                edittextDate.setText("");
            }
        });
        timePicker.show(activity.getFragmentManager(), "");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // The time is zero-padded, so hour 9 and minute 5 show as 09:05 after the date text.
        String time = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
        edittextDate.setText(date + " " + time);
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.second = second;
    }


    public void sendReservationRequest() {
        // The progress indicator stays up until the response callback hides it, on success or on a
        // JSON error.
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        // Single path segment of the reservation endpoint, sent by POST with no extra headers.
        String[] path = new String[]{"passager-reservation-ajout.php"};

        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        // Passenger identity comes from the activity's current user, not from the form.
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        queryParams.put("nom_passager", activity.getCurrentUser().getNom());
        queryParams.put("prenom_passager", activity.getCurrentUser().getPrenom());
        queryParams.put("email_passager", activity.getCurrentUser().getEmail());
        queryParams.put("tel_passager", activity.getCurrentUser().getTel());
        queryParams.put("poste_d", edittextCp.getText().toString());
        queryParams.put("ville_d", edittextCity.getText().toString());
        queryParams.put("adress_a", edittextEndAddress.getText().toString());
        queryParams.put("adress_d", edittextStartAddress.getText().toString());
        queryParams.put("desc_place", customNumberPicker.getPickedNumber());
        queryParams.put("desc_ss", checkboxSecurity.isChecked() ? "1" : "0");
        queryParams.put("desc_animaux", checkBoxPets.isChecked() ? "1" : "0");
        queryParams.put("desc_sbb", checkBoxBaby.isChecked() ? "1" : "0");
        // jour, heure and minute come from setupCurrentTime in now mode or from onDateSet and
        // onTimeSet in later mode.
        queryParams.put("jour", selectedDate);
        queryParams.put("heure", String.valueOf(hourOfDay));
        queryParams.put("minute", String.valueOf(minute));
        queryParams.put("note", editTextNote.getText().toString());
        // Only the start point's coordinates are sent; the destination is sent as text alone.
        queryParams.put("lat", startAddress.getLat());
        queryParams.put("lng", startAddress.getLng());
        queryParams.put("desc_paiement", paiement);
        // Indexes listCountries by the spinner position, which checkFields has already required to
        // be valid.
        queryParams.put("pays_d", listCountries.get(spinnerCountry.getSelectedItemPosition()).getCode());

        // The response is parsed as JSON, and the alert is posted to the UI thread through
        // runOnUiThread.
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                activity.showProgress(false);
                try {
                    final JSONObject respObject = new JSONObject(response);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An alert appears only when the reply has a message; closing it
                            // switches the activity to item 1.
                            if (respObject.has("message"))
                                try {
                                    Utils.showAlert(respObject.getString("message"), activity, new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.selectItem(1);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                        }
                    });
                } catch (JSONException e) {
                    // A reply that is not valid JSON shows no alert; the progress indicator is
                    // hidden and the error printed.
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }
}
