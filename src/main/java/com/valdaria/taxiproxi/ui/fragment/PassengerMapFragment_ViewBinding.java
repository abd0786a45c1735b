/*
 * Binds the passenger map layout's views onto PassengerMapFragment's fields and sends clicks on
 * four of them to the fragment's onViewClicked. The constructor looks up every view by id from the
 * given root, and unbind undoes that work. The fragment's fields and click handling are only live
 * between construction and the first unbind; a second unbind throws.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class PassengerMapFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it is set to null by the first unbind, which is how a repeated unbind is
   * detected.
   */
  private PassengerMapFragment target;

  /**
   * Each clickable view is also kept here, not only in the target's field, so unbind can still
   * remove its listener after it has nulled the target's fields.
   */
  private View imageViewMyGeolocView;

  private View linearLayoutBerlineView;

  private View linearLayoutMonoView;

  private View linearLayoutBreakView;

  @UiThread
  public PassengerMapFragment_ViewBinding(final PassengerMapFragment target, View source) {
    this.target = target;

    // If the id is missing from source or the view has another type, findRequiredViewAsType fails
    // with an exception; the quoted text names the field in that message.
    target.editTextAddress = Utils.findRequiredViewAsType(source, R.id.editText_address, "field 'editTextAddress'", AutoCompleteTextView.class);
    View view;
    // view is reused for each clickable view: it is looked up untyped, cast into the target field,
    // saved for unbind, then given its click listener.
    view = Utils.findRequiredView(source, R.id.imageView_my_geoloc, "field 'imageViewMyGeoloc' and method 'onViewClicked'");
    target.imageViewMyGeoloc = Utils.castView(view, R.id.imageView_my_geoloc, "field 'imageViewMyGeoloc'", ImageView.class);
    imageViewMyGeolocView = view;
    // All four clickable views share one handler, so the fragment must tell them apart by the id
    // of the view passed in. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.radioButtonBerlineName = Utils.findRequiredViewAsType(source, R.id.radioButton_berline_name, "field 'radioButtonBerlineName'", RadioButton.class);
    target.radioButtonBerline = Utils.findRequiredViewAsType(source, R.id.radioButton_berline, "field 'radioButtonBerline'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_berline, "field 'linearLayoutBerline' and method 'onViewClicked'");
    target.linearLayoutBerline = Utils.castView(view, R.id.linearLayout_berline, "field 'linearLayoutBerline'", LinearLayout.class);
    linearLayoutBerlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The mono pair is cast to CheckBox, unlike the RadioButton pairs beside it, so the layout
    // must hold CheckBox views at these ids or the cast fails.
    target.radioButtonMonoName = Utils.findRequiredViewAsType(source, R.id.radioButton_mono_name, "field 'radioButtonMonoName'", CheckBox.class);
    target.radioButtonMono = Utils.findRequiredViewAsType(source, R.id.radioButton_mono, "field 'radioButtonMono'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_mono, "field 'linearLayoutMono' and method 'onViewClicked'");
    target.linearLayoutMono = Utils.castView(view, R.id.linearLayout_mono, "field 'linearLayoutMono'", LinearLayout.class);
    linearLayoutMonoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.radioButtonVanName = Utils.findRequiredViewAsType(source, R.id.radioButton_van_name, "field 'radioButtonVanName'", RadioButton.class);
    target.radioButtonVan = Utils.findRequiredViewAsType(source, R.id.radioButton_van, "field 'radioButtonVan'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_break, "field 'linearLayoutBreak' and method 'onViewClicked'");
    target.linearLayoutBreak = Utils.castView(view, R.id.linearLayout_break, "field 'linearLayoutBreak'", LinearLayout.class);
    linearLayoutBreakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The now and later buttons are only bound to fields and get no listener here.
    target.radioButtonNow = Utils.findRequiredViewAsType(source, R.id.radioButton_now, "field 'radioButtonNow'", RadioButton.class);
    target.radioButtonLater = Utils.findRequiredViewAsType(source, R.id.radioButton_later, "field 'radioButtonLater'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable for the nulling below after this.target is
    // cleared.
    PassengerMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextAddress = null;
    target.imageViewMyGeoloc = null;
    target.radioButtonBerlineName = null;
    target.radioButtonBerline = null;
    target.linearLayoutBerline = null;
    target.radioButtonMonoName = null;
    target.radioButtonMono = null;
    target.linearLayoutMono = null;
    target.radioButtonVanName = null;
    target.radioButtonVan = null;
    target.linearLayoutBreak = null;
    target.radioButtonNow = null;
    target.radioButtonLater = null;

    // Listeners are removed through the saved views because the target's matching fields are
    // already null at this point.
    imageViewMyGeolocView.setOnClickListener(null);
    imageViewMyGeolocView = null;
    linearLayoutBerlineView.setOnClickListener(null);
    linearLayoutBerlineView = null;
    linearLayoutMonoView.setOnClickListener(null);
    linearLayoutMonoView = null;
    linearLayoutBreakView.setOnClickListener(null);
    linearLayoutBreakView = null;
  }
}
