/*
 * Wires the fragment's layout into its view fields and click handlers, and later undoes that
 * wiring. The constructor finds each required view in `source` by id, casts it, and stores it in a
 * field of `target`. Seven clickable views also get a debouncing listener that forwards the click
 * to `target.onViewClicked`. Those seven are kept in this object's own fields so that `unbind` can
 * detach them. `unbind` is meant to run once, after the constructor; it clears the target's fields
 * and the listeners, and a second call throws.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.widget.CustomNumberPicker;
import com.valdaria.taxiproxi.ui.widget.NoDefaultSpinner;

public class TaxiDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment is held until `unbind`. A null value means the bindings are cleared, which is how
   * a repeated `unbind` is detected.
   */
  private TaxiDetailFragment target;

  /**
   * These hold the views that carry a listener, so `unbind` can remove the listener. The two
   * pick-address image views have no field in `target`, so these fields are the only references to
   * them.
   */
  private View linearLayoutNowView;
  private View linearLayoutLaterView;
  private View relativelayoutReserverView;
  private View relativeLayoutHourView;
  private View relativeLayoutDateView;
  private View imageviewPickStartAddressView;
  private View imageviewPickEndAddressView;

  /**
   * Must run on the UI thread. Each quoted string names the field or method in the error raised
   * when an id is absent or has the wrong type, so one missing view stops the whole binding.
   */
  @UiThread
  public TaxiDetailFragment_ViewBinding(final TaxiDetailFragment target, View source) {
    this.target = target;

    // A reused temporary, so the same View object can be cast into the target's field and also
    // kept here as the listener host.
    View view;
    target.imageViewTaxi = Utils.findRequiredViewAsType(source, R.id.imageView_taxi, "field 'imageViewTaxi'", ImageView.class);
    target.checkboxNow = Utils.findRequiredViewAsType(source, R.id.checkbox_now, "field 'checkboxNow'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_now, "field 'linearLayoutNow' and method 'onViewClicked'");
    // The class passed to `castView` must match the view in the layout, not the field name. Here
    // an id named as a linear layout is cast to `RelativeLayout`, so changing either the layout or
    // this cast alone breaks binding.
    target.linearLayoutNow = Utils.castView(view, R.id.linearLayout_now, "field 'linearLayoutNow'", RelativeLayout.class);
    linearLayoutNowView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself. Every
    // listener calls the same `onViewClicked`, which must tell the views apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.checkboxLater = Utils.findRequiredViewAsType(source, R.id.checkbox_later, "field 'checkboxLater'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_later, "field 'linearLayoutLater' and method 'onViewClicked'");
    target.linearLayoutLater = Utils.castView(view, R.id.linearLayout_later, "field 'linearLayoutLater'", RelativeLayout.class);
    linearLayoutLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_reserver, "field 'relativelayoutReserver' and method 'onViewClicked'");
    target.relativelayoutReserver = Utils.castView(view, R.id.relativelayout_reserver, "field 'relativelayoutReserver'", RelativeLayout.class);
    relativelayoutReserverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.edittextStartAddress = Utils.findRequiredViewAsType(source, R.id.edittext_start_address, "field 'edittextStartAddress'", AutoCompleteTextView.class);
    target.relativeLayoutStartAddress = Utils.findRequiredViewAsType(source, R.id.relativeLayout_start_address, "field 'relativeLayoutStartAddress'", RelativeLayout.class);
    target.edittextEndAddress = Utils.findRequiredViewAsType(source, R.id.edittext_end_address, "field 'edittextEndAddress'", AutoCompleteTextView.class);
    target.relativeLayoutEndAddress = Utils.findRequiredViewAsType(source, R.id.relativeLayout_end_address, "field 'relativeLayoutEndAddress'", RelativeLayout.class);
    target.edittextCity = Utils.findRequiredViewAsType(source, R.id.edittext_city, "field 'edittextCity'", EditText.class);
    target.edittextHour = Utils.findRequiredViewAsType(source, R.id.edittext_hour, "field 'edittextHour'", EditText.class);
    view = Utils.findRequiredView(source, R.id.relativeLayout_hour, "field 'relativeLayoutHour' and method 'onViewClicked'");
    // This id is cast to `LinearLayout` even though its name suggests otherwise; the layout's view
    // class must stay a `LinearLayout` or the cast fails.
    target.relativeLayoutHour = Utils.castView(view, R.id.relativeLayout_hour, "field 'relativeLayoutHour'", LinearLayout.class);
    relativeLayoutHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.edittextDate = Utils.findRequiredViewAsType(source, R.id.edittext_date, "field 'edittextDate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.relativeLayout_date, "field 'relativeLayoutDate' and method 'onViewClicked'");
    target.relativeLayoutDate = Utils.castView(view, R.id.relativeLayout_date, "field 'relativeLayoutDate'", LinearLayout.class);
    relativeLayoutDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.customNumberPicker = Utils.findRequiredViewAsType(source, R.id.customNumberPicker, "field 'customNumberPicker'", CustomNumberPicker.class);
    target.checkboxSecurity = Utils.findRequiredViewAsType(source, R.id.checkbox_security, "field 'checkboxSecurity'", CheckBox.class);
    target.checkBoxBaby = Utils.findRequiredViewAsType(source, R.id.checkBox_baby, "field 'checkBoxBaby'", CheckBox.class);
    target.checkBoxPets = Utils.findRequiredViewAsType(source, R.id.checkBox_pets, "field 'checkBoxPets'", CheckBox.class);
    target.edittextCp = Utils.findRequiredViewAsType(source, R.id.edittext_cp, "field 'edittextCp'", EditText.class);
    target.editTextNote = Utils.findRequiredViewAsType(source, R.id.editText_note, "field 'editTextNote'", EditText.class);
    target.radioButtonCash = Utils.findRequiredViewAsType(source, R.id.radioButton_cash, "field 'radioButtonCash'", RadioButton.class);
    target.radioButtonCreditCard = Utils.findRequiredViewAsType(source, R.id.radioButton_credit_card, "field 'radioButtonCreditCard'", RadioButton.class);
    target.radioButtonCheck = Utils.findRequiredViewAsType(source, R.id.radioButton_check, "field 'radioButtonCheck'", RadioButton.class);
    target.spinnerCountry = Utils.findRequiredViewAsType(source, R.id.spinner_country, "field 'spinnerCountry'", NoDefaultSpinner.class);
    // Bound only for its click: the description names the method alone because the fragment has no
    // field for this view.
    view = Utils.findRequiredView(source, R.id.imageview_pick_start_address, "method 'onViewClicked'");
    imageviewPickStartAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_pick_end_address, "method 'onViewClicked'");
    imageviewPickEndAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Subclasses that override this must call it. `target` is read and nulled first, so a second
   * call fails before anything else is touched.
   */
  @Override
  @CallSuper
  public void unbind() {
    TaxiDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old view tree be garbage-collected while the fragment
    // object lives on, for example across a view re-creation. After this, the fragment must not
    // use these fields until it binds again.
    target.imageViewTaxi = null;
    target.checkboxNow = null;
    target.linearLayoutNow = null;
    target.checkboxLater = null;
    target.linearLayoutLater = null;
    target.relativelayoutReserver = null;
    target.edittextStartAddress = null;
    target.relativeLayoutStartAddress = null;
    target.edittextEndAddress = null;
    target.relativeLayoutEndAddress = null;
    target.edittextCity = null;
    target.edittextHour = null;
    target.relativeLayoutHour = null;
    target.edittextDate = null;
    target.relativeLayoutDate = null;
    target.customNumberPicker = null;
    target.checkboxSecurity = null;
    target.checkBoxBaby = null;
    target.checkBoxPets = null;
    target.edittextCp = null;
    target.editTextNote = null;
    target.radioButtonCash = null;
    target.radioButtonCreditCard = null;
    target.radioButtonCheck = null;
    target.spinnerCountry = null;

    // Each anonymous listener captures `target`, so a listener left on a view would keep the
    // fragment reachable from it. These calls assume the constructor completed, because every
    // stored view is dereferenced without a null check.
    linearLayoutNowView.setOnClickListener(null);
    linearLayoutNowView = null;
    linearLayoutLaterView.setOnClickListener(null);
    linearLayoutLaterView = null;
    relativelayoutReserverView.setOnClickListener(null);
    relativelayoutReserverView = null;
    relativeLayoutHourView.setOnClickListener(null);
    relativeLayoutHourView = null;
    relativeLayoutDateView.setOnClickListener(null);
    relativeLayoutDateView = null;
    imageviewPickStartAddressView.setOnClickListener(null);
    imageviewPickStartAddressView = null;
    imageviewPickEndAddressView.setOnClickListener(null);
    imageviewPickEndAddressView = null;
  }
}
