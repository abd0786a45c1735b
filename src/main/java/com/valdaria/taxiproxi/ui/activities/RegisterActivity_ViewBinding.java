/*
 * Binds the registration screen's views to the fields of a RegisterActivity and sends their clicks
 * to its onViewClicked, then undoes both in unbind. The constructor looks up each view by id under
 * a root view, checks its class and stores it in the matching activity field. Nine views also get
 * a debouncing click listener that passes the clicked view to target.onViewClicked, so that method
 * must branch on the view id. The activity's layout must already be set when the binding is
 * created, and unbind may run only once; after that the activity's bound fields are null.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.widget.CustomNumberPicker;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null here marks the bindings as already
   * released.
   */
  private RegisterActivity target;

  /**
   * This field and the other View fields below exist only so unbind can detach the click listener
   * it set on each view.
   */
  private View imageViewUserView;

  private View editTextBirthView;

  private View textViewCguView;

  private View relativeLayoutRegisterView;

  private View linearLayoutPassengerView;

  private View checkboxDriverView;

  private View linearLayoutDriverView;

  private View imageViewBackView;

  private View checkboxPassengerView;

  /**
   * Uses the window's decor view as the search root, so it must run after setContentView;
   * otherwise the required lookups find no views and throw.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Does every lookup against source, so one missing id or wrong class stops the constructor with
   * an exception that names the field or method from the description string.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when no view with this id exists under
    // source, so the listener call below never sees a null view.
    view = Utils.findRequiredView(source, R.id.imageView_user, "field 'imageViewUser' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView before assigning it. A layout that uses
    // another class for this id fails here rather than later, when the field is first used.
    target.imageViewUser = Utils.castView(view, R.id.imageView_user, "field 'imageViewUser'", ImageView.class);
    imageViewUserView = view;
    // DebouncingOnClickListener drops clicks that come in too fast after one that has just been
    // handled. The anonymous class captures the final target, so the view keeps a reference to the
    // activity until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler take the single findRequiredViewAsType call, which does the
    // lookup and the class check together.
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageView_logo, "field 'imageViewLogo'", ImageView.class);
    target.editTextLastname = Utils.findRequiredViewAsType(source, R.id.editText_lastname, "field 'editTextLastname'", EditText.class);
    target.editTextFirstname = Utils.findRequiredViewAsType(source, R.id.editText_firstname, "field 'editTextFirstname'", EditText.class);
    target.editTextCityPassenger = Utils.findRequiredViewAsType(source, R.id.editText_city_passenger, "field 'editTextCityPassenger'", EditText.class);
    target.editTextUsername = Utils.findRequiredViewAsType(source, R.id.editText_username, "field 'editTextUsername'", EditText.class);
    view = Utils.findRequiredView(source, R.id.editText_birth, "field 'editTextBirth' and method 'onViewClicked'");
    target.editTextBirth = Utils.castView(view, R.id.editText_birth, "field 'editTextBirth'", EditText.class);
    editTextBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editTextEmail'", EditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editTextPassword'", EditText.class);
    target.editTextPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.editText_password_confirmation, "field 'editTextPasswordConfirmation'", EditText.class);
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editText_phone, "field 'editTextPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textView_cgu, "field 'textViewCgu' and method 'onViewClicked'");
    target.textViewCgu = Utils.castView(view, R.id.textView_cgu, "field 'textViewCgu'", TextView.class);
    textViewCguView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout_register, "field 'relativeLayoutRegister' and method 'onViewClicked'");
    target.relativeLayoutRegister = Utils.castView(view, R.id.relativeLayout_register, "field 'relativeLayoutRegister'", RelativeLayout.class);
    relativeLayoutRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The CGU checkbox is only bound here; it gets no listener, unlike the CGU text view above.
    target.checkboxCgu = Utils.findRequiredViewAsType(source, R.id.checkbox_cgu, "field 'checkboxCgu'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_passenger, "field 'linearLayoutPassenger' and method 'onViewClicked'");
    target.linearLayoutPassenger = Utils.castView(view, R.id.linearLayout_passenger, "field 'linearLayoutPassenger'", RelativeLayout.class);
    linearLayoutPassengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_driver, "field 'checkboxDriver' and method 'onViewClicked'");
    target.checkboxDriver = Utils.castView(view, R.id.checkbox_driver, "field 'checkboxDriver'", RadioButton.class);
    checkboxDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_driver, "field 'linearLayoutDriver' and method 'onViewClicked'");
    target.linearLayoutDriver = Utils.castView(view, R.id.linearLayout_driver, "field 'linearLayoutDriver'", RelativeLayout.class);
    linearLayoutDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on, only fields are bound until imageView_back, so none of these views send clicks
    // to the activity through this binding.
    target.linearLayoutAdditionalInfos = Utils.findRequiredViewAsType(source, R.id.linearLayout_additional_infos, "field 'linearLayoutAdditionalInfos'", LinearLayout.class);
    target.linearLayoutCityPassenger = Utils.findRequiredViewAsType(source, R.id.linearLayout_city_passenger, "field 'linearLayoutCityPassenger'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", NoDefaultSpinner.class);
    target.editTextCityDriver = Utils.findRequiredViewAsType(source, R.id.editText_city_driver, "field 'editTextCityDriver'", EditText.class);
    target.edittextCarName = Utils.findRequiredViewAsType(source, R.id.edittext_car_name, "field 'edittextCarName'", EditText.class);
    target.spinnerBrand = Utils.findRequiredViewAsType(source, R.id.spinner_brand, "field 'spinnerBrand'", NoDefaultSpinner.class);
    target.customNumberPicker = Utils.findRequiredViewAsType(source, R.id.customNumberPicker, "field 'customNumberPicker'", CustomNumberPicker.class);
    target.spinnerCarType = Utils.findRequiredViewAsType(source, R.id.spinner_car_type, "field 'spinnerCarType'", NoDefaultSpinner.class);
    target.editLicense = Utils.findRequiredViewAsType(source, R.id.edit_license, "field 'editLicense'", EditText.class);
    target.checkboxSecurity = Utils.findRequiredViewAsType(source, R.id.checkbox_security, "field 'checkboxSecurity'", CheckBox.class);
    target.checkBoxBaby = Utils.findRequiredViewAsType(source, R.id.checkBox_baby, "field 'checkBoxBaby'", CheckBox.class);
    target.checkBoxPets = Utils.findRequiredViewAsType(source, R.id.checkBox_pets, "field 'checkBoxPets'", CheckBox.class);
    target.checkboxPasswordStates = Utils.findRequiredViewAsType(source, R.id.checkbox_password_states, "field 'checkboxPasswordStates'", CheckBox.class);
    target.checkboxPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.checkbox_password_confirm, "field 'checkboxPasswordConfirm'", CheckBox.class);
    target.textviewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textviewTitle'", TextView.class);
    target.radioButtonCash = Utils.findRequiredViewAsType(source, R.id.radioButton_cash, "field 'radioButtonCash'", CheckBox.class);
    target.radioButtonCreditCard = Utils.findRequiredViewAsType(source, R.id.radioButton_credit_card, "field 'radioButtonCreditCard'", CheckBox.class);
    target.radioButtonCheck = Utils.findRequiredViewAsType(source, R.id.radioButton_check, "field 'radioButtonCheck'", CheckBox.class);
    target.spinnerCountryPassenger = Utils.findRequiredViewAsType(source, R.id.spinner_country_passenger, "field 'spinnerCountryPassenger'", NoDefaultSpinner.class);
    target.linearLayoutPassengerInfos = Utils.findRequiredViewAsType(source, R.id.linearLayout_passenger_infos, "field 'linearLayoutPassengerInfos'", LinearLayout.class);
    // imageView_back and checkbox_passenger are bound only for clicks. No activity field receives
    // them, so unbind nulls no field for them, only their listeners.
    view = Utils.findRequiredView(source, R.id.imageView_back, "method 'onViewClicked'");
    imageViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkbox_passenger, "method 'onViewClicked'");
    checkboxPassengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reverses the constructor: it nulls every activity field it set and removes each click
   * listener, so neither side keeps a reference to the other.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind, or one after a failed release, throws here instead of working on a null
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the rest of the cleanup means a repeated call fails at the check
    // above.
    this.target = null;

    // These assignments go through the local copy, because this.target is already null.
    target.imageViewUser = null;
    target.imageViewLogo = null;
    target.editTextLastname = null;
    target.editTextFirstname = null;
    target.editTextCityPassenger = null;
    target.editTextUsername = null;
    target.editTextBirth = null;
    target.editTextEmail = null;
    target.editTextPassword = null;
    target.editTextPasswordConfirmation = null;
    target.editTextPhone = null;
    target.textViewCgu = null;
    target.relativeLayoutRegister = null;
    target.checkboxCgu = null;
    target.linearLayoutPassenger = null;
    target.checkboxDriver = null;
    target.linearLayoutDriver = null;
    target.linearLayoutAdditionalInfos = null;
    target.linearLayoutCityPassenger = null;
    target.progress = null;
    target.layoutProgress = null;
    target.spinnerCountry = null;
    target.editTextCityDriver = null;
    target.edittextCarName = null;
    target.spinnerBrand = null;
    target.customNumberPicker = null;
    target.spinnerCarType = null;
    target.editLicense = null;
    target.checkboxSecurity = null;
    target.checkBoxBaby = null;
    target.checkBoxPets = null;
    target.checkboxPasswordStates = null;
    target.checkboxPasswordConfirm = null;
    target.textviewTitle = null;
    target.radioButtonCash = null;
    target.radioButtonCreditCard = null;
    target.radioButtonCheck = null;
    target.spinnerCountryPassenger = null;
    target.linearLayoutPassengerInfos = null;

    // Setting the listener to null drops the anonymous listener and the activity it captured. The
    // view references are then nulled too.
    imageViewUserView.setOnClickListener(null);
    imageViewUserView = null;
    editTextBirthView.setOnClickListener(null);
    editTextBirthView = null;
    textViewCguView.setOnClickListener(null);
    textViewCguView = null;
    relativeLayoutRegisterView.setOnClickListener(null);
    relativeLayoutRegisterView = null;
    linearLayoutPassengerView.setOnClickListener(null);
    linearLayoutPassengerView = null;
    checkboxDriverView.setOnClickListener(null);
    checkboxDriverView = null;
    linearLayoutDriverView.setOnClickListener(null);
    linearLayoutDriverView = null;
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
    checkboxPassengerView.setOnClickListener(null);
    checkboxPassengerView = null;
  }
}
