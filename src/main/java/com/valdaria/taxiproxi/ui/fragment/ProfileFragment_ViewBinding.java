/*
 * Wires a ProfileFragment to its inflated layout with ButterKnife. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the fragment. It also
 * attaches debounced click listeners to the register layout and the user picture, and both forward
 * to the fragment's onViewClicked. The two clickable views are kept here as well, so unbind can
 * later detach their listeners. unbind nulls every bound field on the fragment, removes both
 * listeners and drops the fragment reference, so a second call throws.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.widget.CustomNumberPicker;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being filled in; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private ProfileFragment target;

  /**
   * Kept only so unbind can remove the click listener from the register layout after the
   * fragment's own field has been cleared.
   */
  private View relativeLayoutRegisterView;

  private View imageViewUserPicView;

  /**
   * Every lookup is required: if source has no view with a given id, or the view cannot be cast to
   * the expected class, the ButterKnife helper throws and its message names the quoted field.
   * Fields are assigned in this order, so a failure leaves the earlier ones already set on the
   * fragment.
   */
  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    target.linearLayoutAdditionalInfos = Utils.findRequiredViewAsType(source, R.id.linearLayout_additional_infos, "field 'linearLayoutAdditionalInfos'", LinearLayout.class);
    target.imageViewUser = Utils.findRequiredViewAsType(source, R.id.imageView_user, "field 'imageViewUser'", ImageView.class);
    target.imageViewPickImage = Utils.findRequiredViewAsType(source, R.id.imageView_pick_image, "field 'imageViewPickImage'", ImageView.class);
    target.editTextUsername = Utils.findRequiredViewAsType(source, R.id.editText_username, "field 'editTextUsername'", EditText.class);
    target.editTextLastname = Utils.findRequiredViewAsType(source, R.id.editText_lastname, "field 'editTextLastname'", EditText.class);
    target.editTextFirstname = Utils.findRequiredViewAsType(source, R.id.editText_firstname, "field 'editTextFirstname'", EditText.class);
    target.editTextBirth = Utils.findRequiredViewAsType(source, R.id.editText_birth, "field 'editTextBirth'", EditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editTextPassword'", EditText.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editTextEmail'", EditText.class);
    target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editText_phone, "field 'editTextPhone'", EditText.class);
    target.editTextCityPassenger = Utils.findRequiredViewAsType(source, R.id.editText_city_passenger, "field 'editTextCityPassenger'", EditText.class);
    target.linearLayoutCityPassenger = Utils.findRequiredViewAsType(source, R.id.linearLayout_city_passenger, "field 'linearLayoutCityPassenger'", LinearLayout.class);
    // The spinners and the number picker are app widget classes, so the views at these ids must be
    // of those classes or their subclasses for the cast to succeed.
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", NoDefaultSpinner.class);
    target.editTextCityDriver = Utils.findRequiredViewAsType(source, R.id.editText_city_driver, "field 'editTextCityDriver'", EditText.class);
    target.edittextCarName = Utils.findRequiredViewAsType(source, R.id.edittext_car_name, "field 'edittextCarName'", EditText.class);
    target.spinnerBrand = Utils.findRequiredViewAsType(source, R.id.spinner_brand, "field 'spinnerBrand'", NoDefaultSpinner.class);
    target.editLicense = Utils.findRequiredViewAsType(source, R.id.edit_license, "field 'editLicense'", EditText.class);
    target.spinnerCarType = Utils.findRequiredViewAsType(source, R.id.spinner_car_type, "field 'spinnerCarType'", NoDefaultSpinner.class);
    target.checkboxSecurity = Utils.findRequiredViewAsType(source, R.id.checkbox_security, "field 'checkboxSecurity'", CheckBox.class);
    target.checkBoxBaby = Utils.findRequiredViewAsType(source, R.id.checkBox_baby, "field 'checkBoxBaby'", CheckBox.class);
    target.checkBoxPets = Utils.findRequiredViewAsType(source, R.id.checkBox_pets, "field 'checkBoxPets'", CheckBox.class);
    // The register layout is both a field and a click source, so it is looked up once as a plain
    // View, then cast for the field and reused for the listener.
    View view = Utils.findRequiredView(source, R.id.relativeLayout_register, "field 'relativeLayoutRegister' and method 'onViewClicked'");
    target.relativeLayoutRegister = Utils.castView(view, R.id.relativeLayout_register, "field 'relativeLayoutRegister'", RelativeLayout.class);
    relativeLayoutRegisterView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap reaches onViewClicked once; the clicked view is passed on unchanged.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same pattern for the user picture, reusing the local variable, so this view also ends in
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.imageView_user_pic, "field 'imageViewUserPic' and method 'onViewClicked'");
    target.imageViewUserPic = Utils.castView(view, R.id.imageView_user_pic, "field 'imageViewUserPic'", ImageView.class);
    imageViewUserPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.customNumberPicker = Utils.findRequiredViewAsType(source, R.id.customNumberPicker, "field 'customNumberPicker'", CustomNumberPicker.class);
    target.relativeLayoutImage = Utils.findRequiredViewAsType(source, R.id.relativeLayout_image, "field 'relativeLayoutImage'", RelativeLayout.class);
    // These three are bound as CheckBox, so the views with these ids must be CheckBox instances
    // for the cast to succeed.
    target.radioButtonCash = Utils.findRequiredViewAsType(source, R.id.radioButton_cash, "field 'radioButtonCash'", CheckBox.class);
    target.radioButtonCreditCard = Utils.findRequiredViewAsType(source, R.id.radioButton_credit_card, "field 'radioButtonCreditCard'", CheckBox.class);
    target.radioButtonCheck = Utils.findRequiredViewAsType(source, R.id.radioButton_check, "field 'radioButtonCheck'", CheckBox.class);
    target.spinnerCountryPassenger = Utils.findRequiredViewAsType(source, R.id.spinner_country_passenger, "field 'spinnerCountryPassenger'", NoDefaultSpinner.class);
    target.linearLayoutPassengerInfos = Utils.findRequiredViewAsType(source, R.id.linearLayout_passenger_infos, "field 'linearLayoutPassengerInfos'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // Guards against a second call, because target is null once the bindings have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard holds from here on, even if a later step fails.
    this.target = null;

    // Dropping each reference lets the old views be collected while the fragment instance itself
    // remains.
    target.linearLayoutAdditionalInfos = null;
    target.imageViewUser = null;
    target.imageViewPickImage = null;
    target.editTextUsername = null;
    target.editTextLastname = null;
    target.editTextFirstname = null;
    target.editTextBirth = null;
    target.editTextPassword = null;
    target.editTextEmail = null;
    target.editTextPhone = null;
    target.editTextCityPassenger = null;
    target.linearLayoutCityPassenger = null;
    target.spinnerCountry = null;
    target.editTextCityDriver = null;
    target.edittextCarName = null;
    target.spinnerBrand = null;
    target.editLicense = null;
    target.spinnerCarType = null;
    target.checkboxSecurity = null;
    target.checkBoxBaby = null;
    target.checkBoxPets = null;
    target.relativeLayoutRegister = null;
    target.imageViewUserPic = null;
    target.customNumberPicker = null;
    target.relativeLayoutImage = null;
    target.radioButtonCash = null;
    target.radioButtonCreditCard = null;
    target.radioButtonCheck = null;
    target.spinnerCountryPassenger = null;
    target.linearLayoutPassengerInfos = null;

    // The listeners are removed through the kept views because the matching fragment fields are
    // already null at this point.
    relativeLayoutRegisterView.setOnClickListener(null);
    relativeLayoutRegisterView = null;
    imageViewUserPicView.setOnClickListener(null);
    imageViewUserPicView = null;
  }
}
