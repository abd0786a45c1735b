/*
 * Binds AddAddressFragment's five views from the inflated layout and sends clicks on the save
 * layout to onViewClicked. unbind nulls those fields and removes the click listener.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;

public class AddAddressFragment_ViewBinding implements Unbinder {
  private AddAddressFragment target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View relativeLayoutSaveView;

  @UiThread
  public AddAddressFragment_ViewBinding(final AddAddressFragment target, View source) {
    this.target = target;

    // The required lookups throw with the quoted description when the ID is missing from the
    // layout.
    target.editTextAddress = Utils.findRequiredViewAsType(source, R.id.editText_address, "field 'editTextAddress'", AutoCompleteTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.relativeLayout_save, "field 'relativeLayoutSave' and method 'onViewClicked'");
    target.relativeLayoutSave = Utils.castView(view, R.id.relativeLayout_save, "field 'relativeLayoutSave'", RelativeLayout.class);
    relativeLayoutSaveView = view;
    // DebouncingOnClickListener ignores further clicks that follow in quick succession, which
    // limits duplicate saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.edittextDesignation = Utils.findRequiredViewAsType(source, R.id.edittext_designation, "field 'edittextDesignation'", EditText.class);
    target.edittextPostalCode = Utils.findRequiredViewAsType(source, R.id.edittext_postal_code, "field 'edittextPostalCode'", EditText.class);
    target.spinnerCategory = Utils.findRequiredViewAsType(source, R.id.spinner_category, "field 'spinnerCategory'", NoDefaultSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAddressFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextAddress = null;
    target.relativeLayoutSave = null;
    target.edittextDesignation = null;
    target.edittextPostalCode = null;
    target.spinnerCategory = null;

    relativeLayoutSaveView.setOnClickListener(null);
    relativeLayoutSaveView = null;
  }
}
