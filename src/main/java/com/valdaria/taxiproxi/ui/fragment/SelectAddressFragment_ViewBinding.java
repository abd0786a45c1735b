/*
 * Connects SelectAddressFragment's annotated fields to views in its inflated layout and routes
 * clicks on the five category rows and the add-address area to onViewClicked. The constructor
 * looks up each required view, failing when an id is missing or has the wrong type, and writes it
 * into the fragment's package-private fields. The six clickable views are also kept in this
 * object's own fields, so unbind can remove their listeners after clearing the fragment's fields.
 * unbind works once; a second call throws.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class SelectAddressFragment_ViewBinding implements Unbinder {
  private SelectAddressFragment target;

  /**
   * These six fields keep the clickable views so their listeners can be removed in unbind, after
   * the fragment's own references are gone.
   */
  private View view2131755312;

  private View view2131755315;

  private View view2131755318;

  private View view2131755321;

  private View view2131755324;

  private View view2131755328;

  @UiThread
  public SelectAddressFragment_ViewBinding(final SelectAddressFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which is needed both as a typed field and as a click source.
    View view;
    // Throws if the id is not in the layout or the view is not an AutoCompleteTextView; the
    // message names the field.
    target.editTextAddress = Utils.findRequiredViewAsType(source, R.id.editText_address, "field 'editTextAddress'", AutoCompleteTextView.class);
    target.recyclerViewAddresses = Utils.findRequiredViewAsType(source, R.id.recyclerView_addresses, "field 'recyclerViewAddresses'", RecyclerView.class);
    target.checkboxHome = Utils.findRequiredViewAsType(source, R.id.checkbox_home, "field 'checkboxHome'", CheckBox.class);
    target.checkboxHomeText = Utils.findRequiredViewAsType(source, R.id.checkbox_home_text, "field 'checkboxHomeText'", CheckBox.class);
    // Looked up untyped first and cast separately because the same view also receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.linearLayout_home, "field 'linearLayoutHome' and method 'onViewClicked'");
    target.linearLayoutHome = Utils.castView(view, R.id.linearLayout_home, "field 'linearLayoutHome'", LinearLayout.class);
    view2131755312 = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxFamily = Utils.findRequiredViewAsType(source, R.id.checkbox_family, "field 'checkboxFamily'", CheckBox.class);
    target.checkboxFamilyText = Utils.findRequiredViewAsType(source, R.id.checkbox_family_text, "field 'checkboxFamilyText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_family, "field 'linearLayoutFamily' and method 'onViewClicked'");
    target.linearLayoutFamily = Utils.castView(view, R.id.linearLayout_family, "field 'linearLayoutFamily'", LinearLayout.class);
    view2131755315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxWork = Utils.findRequiredViewAsType(source, R.id.checkbox_work, "field 'checkboxWork'", CheckBox.class);
    target.checkboxWorkText = Utils.findRequiredViewAsType(source, R.id.checkbox_work_text, "field 'checkboxWorkText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_work, "field 'linearLayoutWork' and method 'onViewClicked'");
    target.linearLayoutWork = Utils.castView(view, R.id.linearLayout_work, "field 'linearLayoutWork'", LinearLayout.class);
    view2131755318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxLeisure = Utils.findRequiredViewAsType(source, R.id.checkbox_leisure, "field 'checkboxLeisure'", CheckBox.class);
    target.checkboxLeisureText = Utils.findRequiredViewAsType(source, R.id.checkbox_leisure_text, "field 'checkboxLeisureText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_leisure, "field 'linearLayoutLeisure' and method 'onViewClicked'");
    target.linearLayoutLeisure = Utils.castView(view, R.id.linearLayout_leisure, "field 'linearLayoutLeisure'", LinearLayout.class);
    view2131755321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxOther = Utils.findRequiredViewAsType(source, R.id.checkbox_other, "field 'checkboxOther'", CheckBox.class);
    // Bound to checkbox_home_other, the same id named in the fragment's annotation for this field.
    target.checkboxOtherText = Utils.findRequiredViewAsType(source, R.id.checkbox_home_other, "field 'checkboxOtherText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_other, "field 'linearLayoutOther' and method 'onViewClicked'");
    target.linearLayoutOther = Utils.castView(view, R.id.linearLayout_other, "field 'linearLayoutOther'", LinearLayout.class);
    view2131755324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The add-address area is a RelativeLayout but goes through the same onViewClicked routing.
    view = Utils.findRequiredView(source, R.id.relativeLayout_add_address, "field 'relativeLayoutAddAddress' and method 'onViewClicked'");
    target.relativeLayoutAddAddress = Utils.castView(view, R.id.relativeLayout_add_address, "field 'relativeLayoutAddAddress'", RelativeLayout.class);
    view2131755328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAddressFragment target = this.target;
    // target is nulled before any field is cleared, so a second unbind fails here instead of
    // dereferencing missing views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the views be freed after the fragment's view is destroyed.
    target.editTextAddress = null;
    target.recyclerViewAddresses = null;
    target.checkboxHome = null;
    target.checkboxHomeText = null;
    target.linearLayoutHome = null;
    target.checkboxFamily = null;
    target.checkboxFamilyText = null;
    target.linearLayoutFamily = null;
    target.checkboxWork = null;
    target.checkboxWorkText = null;
    target.linearLayoutWork = null;
    target.checkboxLeisure = null;
    target.checkboxLeisureText = null;
    target.linearLayoutLeisure = null;
    target.checkboxOther = null;
    target.checkboxOtherText = null;
    target.linearLayoutOther = null;
    target.relativeLayoutAddAddress = null;

    // Listeners are removed through the stored references because the fragment's matching fields
    // are already null.
    view2131755312.setOnClickListener(null);
    view2131755312 = null;
    view2131755315.setOnClickListener(null);
    view2131755315 = null;
    view2131755318.setOnClickListener(null);
    view2131755318 = null;
    view2131755321.setOnClickListener(null);
    view2131755321 = null;
    view2131755324.setOnClickListener(null);
    view2131755324 = null;
    view2131755328.setOnClickListener(null);
    view2131755328 = null;
  }
}
