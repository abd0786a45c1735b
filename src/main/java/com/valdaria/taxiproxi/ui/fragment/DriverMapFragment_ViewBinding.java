/*
 * Connects the layout's views to DriverMapFragment's fields and routes taps on two of them to
 * onViewClicked; ButterKnife.bind creates it in onCreateView. The constructor looks up every view,
 * and unbind reverses the work by clearing each field and both click listeners, so the fragment no
 * longer holds the old view tree. The two View fields exist only so unbind can still reach the
 * clickable views after the fragment's own references are cleared.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class DriverMapFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target marks the binding as already cleared.
   */
  private DriverMapFragment target;

  private View view2131755333;

  private View view2131755343;

  /**
   * Each required lookup throws if the id is missing from the layout or the view has the wrong
   * type; the string argument names the field and method in that error.
   */
  @UiThread
  public DriverMapFragment_ViewBinding(final DriverMapFragment target, View source) {
    this.target = target;

    View view;
    target.imageviewTaxiPic = Utils.findRequiredViewAsType(source, R.id.imageview_taxi_pic, "field 'imageviewTaxiPic'", ImageView.class);
    target.textViewTaxiName = Utils.findRequiredViewAsType(source, R.id.textView_taxi_name, "field 'textViewTaxiName'", TextView.class);
    target.textViewAbonnement = Utils.findRequiredViewAsType(source, R.id.textView_abonnement, "field 'textViewAbonnement'", TextView.class);
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    // The untyped lookup is used here because the same View is needed both for the field and for
    // attaching the click listener.
    view = Utils.findRequiredView(source, R.id.imageView_my_geoloc, "field 'imageViewMyGeoloc' and method 'onViewClicked'");
    target.imageViewMyGeoloc = Utils.castView(view, R.id.imageView_my_geoloc, "field 'imageViewMyGeoloc'", ImageView.class);
    view2131755333 = view;
    // DebouncingOnClickListener drops further taps until the main thread re-enables clicks, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxDisponibilityIcon = Utils.findRequiredViewAsType(source, R.id.checkbox_disponibility_icon, "field 'checkboxDisponibilityIcon'", CheckBox.class);
    target.checkboxDisponibility = Utils.findRequiredViewAsType(source, R.id.checkbox_disponibility, "field 'checkboxDisponibility'", CheckBox.class);
    target.textviewDisponibility = Utils.findRequiredViewAsType(source, R.id.textview_disponibility, "field 'textviewDisponibility'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relativeLayout_reservations, "field 'relativeLayoutReservations' and method 'onViewClicked'");
    target.relativeLayoutReservations = Utils.castView(view, R.id.relativeLayout_reservations, "field 'relativeLayoutReservations'", RelativeLayout.class);
    view2131755343 = view;
    // Same debounced forwarding for the reservations area; the clicked View is passed on so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxSubscriptionState = Utils.findRequiredViewAsType(source, R.id.checkbox_subscription_state, "field 'checkboxSubscriptionState'", CheckBox.class);
    target.textviewTravel = Utils.findRequiredViewAsType(source, R.id.textview_travel, "field 'textviewTravel'", TextView.class);
    target.relativelayoutTravel = Utils.findRequiredViewAsType(source, R.id.relativelayout_travel, "field 'relativelayoutTravel'", RelativeLayout.class);
    target.textviewBooking = Utils.findRequiredViewAsType(source, R.id.textview_booking, "field 'textviewBooking'", TextView.class);
    target.relativelayoutBooking = Utils.findRequiredViewAsType(source, R.id.relativelayout_booking, "field 'relativelayoutBooking'", RelativeLayout.class);
    target.textviewReservations = Utils.findRequiredViewAsType(source, R.id.textview_reservations, "field 'textviewReservations'", TextView.class);
    target.relativelayoutReservations = Utils.findRequiredViewAsType(source, R.id.relativelayout_reservations, "field 'relativelayoutReservations'", RelativeLayout.class);
    target.relativelayoutTravelBg = Utils.findRequiredViewAsType(source, R.id.relativelayout_travel_bg, "field 'relativelayoutTravelBg'", RelativeLayout.class);
    target.relativelayoutBoockingBg = Utils.findRequiredViewAsType(source, R.id.relativelayout_boocking_bg, "field 'relativelayoutBoockingBg'", RelativeLayout.class);
  }

  /**
   * Can run only once, and a second call throws IllegalStateException; target is cleared first so
   * the binding counts as cleared before the fields are reset.
   */
  @Override
  @CallSuper
  public void unbind() {
    DriverMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageviewTaxiPic = null;
    target.textViewTaxiName = null;
    target.textViewAbonnement = null;
    target.textViewUsername = null;
    target.imageViewMyGeoloc = null;
    target.checkboxDisponibilityIcon = null;
    target.checkboxDisponibility = null;
    target.textviewDisponibility = null;
    target.relativeLayoutReservations = null;
    target.checkboxSubscriptionState = null;
    target.textviewTravel = null;
    target.relativelayoutTravel = null;
    target.textviewBooking = null;
    target.relativelayoutBooking = null;
    target.textviewReservations = null;
    target.relativelayoutReservations = null;
    target.relativelayoutTravelBg = null;
    target.relativelayoutBoockingBg = null;

    // The anonymous listeners capture the fragment, so they are removed from the stored views;
    // otherwise those views would keep calling into the fragment after unbinding.
    view2131755333.setOnClickListener(null);
    view2131755333 = null;
    view2131755343.setOnClickListener(null);
    view2131755343 = null;
  }
}
