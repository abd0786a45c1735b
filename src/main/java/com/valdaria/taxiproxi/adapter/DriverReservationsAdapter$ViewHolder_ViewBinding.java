/*
 * Finds each view of a reservation row by resource id inside a source view, casts it to the
 * expected widget type and stores it in the matching field of
 * DriverReservationsAdapter.ViewHolder. unbind sets the same fields back to null. The constructor
 * does all lookups at once, so every field is set before the holder is used. unbind may run only
 * once per binding because the first call drops the stored target.
 */
package com.valdaria.taxiproxi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class DriverReservationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; set by the constructor and reset to null by unbind,
   * which marks the bindings as cleared.
   */
  private DriverReservationsAdapter.ViewHolder target;

  @UiThread
  public DriverReservationsAdapter$ViewHolder_ViewBinding(DriverReservationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the source view or the view has another
    // type. The quoted field name becomes part of that error message, so a broken layout is
    // reported by field.
    target.imageviewTaxiPic = Utils.findRequiredViewAsType(source, R.id.imageview_taxi_pic, "field 'imageviewTaxiPic'", ImageView.class);
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.textViewStartAddress = Utils.findRequiredViewAsType(source, R.id.textView_start_address, "field 'textViewStartAddress'", TextView.class);
    target.textViewValue = Utils.findRequiredViewAsType(source, R.id.textView_value, "field 'textViewValue'", TextView.class);
    target.lineralayoutStartAddress = Utils.findRequiredViewAsType(source, R.id.lineralayout_start_address, "field 'lineralayoutStartAddress'", LinearLayout.class);
    target.textViewEndAddress = Utils.findRequiredViewAsType(source, R.id.textView_end_address, "field 'textViewEndAddress'", TextView.class);
    target.lineralayoutEndAddress = Utils.findRequiredViewAsType(source, R.id.lineralayout_end_address, "field 'lineralayoutEndAddress'", LinearLayout.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textViewDate'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textView_time, "field 'textViewTime'", TextView.class);
    target.relativeLayoutAccept = Utils.findRequiredViewAsType(source, R.id.relativeLayout_accept, "field 'relativeLayoutAccept'", RelativeLayout.class);
    target.relativeLayoutCancel = Utils.findRequiredViewAsType(source, R.id.relativeLayout_cancel, "field 'relativeLayoutCancel'", RelativeLayout.class);
    // The view with id relativeLayout_actions must be a LinearLayout in the row layout, whatever
    // the field name suggests, or this cast lookup fails.
    target.relativeLayoutActions = Utils.findRequiredViewAsType(source, R.id.relativeLayout_actions, "field 'relativeLayoutActions'", LinearLayout.class);
    target.checkboxReservationSatus = Utils.findRequiredViewAsType(source, R.id.checkbox_reservation_satus, "field 'checkboxReservationSatus'", CheckBox.class);
    target.linearLayoutTime = Utils.findRequiredViewAsType(source, R.id.linearLayout_time, "field 'linearLayoutTime'", LinearLayout.class);
    target.relativeLayoutCall = Utils.findRequiredViewAsType(source, R.id.relativeLayout_call, "field 'relativeLayoutCall'", RelativeLayout.class);
    target.relativeLayoutRate = Utils.findRequiredViewAsType(source, R.id.relativeLayout_rate, "field 'relativeLayoutRate'", RelativeLayout.class);
    target.linearLayoutAcceptedActions = Utils.findRequiredViewAsType(source, R.id.linearLayout_accepted_actions, "field 'linearLayoutAcceptedActions'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied to a local first, because the field is nulled before the views are
    // released.
    DriverReservationsAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws, so callers must unbind each binding
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the holder from keeping the row's view tree alive after
    // unbinding.
    target.imageviewTaxiPic = null;
    target.textViewUsername = null;
    target.textViewStartAddress = null;
    target.textViewValue = null;
    target.lineralayoutStartAddress = null;
    target.textViewEndAddress = null;
    target.lineralayoutEndAddress = null;
    target.textViewDate = null;
    target.textViewTime = null;
    target.relativeLayoutAccept = null;
    target.relativeLayoutCancel = null;
    target.relativeLayoutActions = null;
    target.checkboxReservationSatus = null;
    target.linearLayoutTime = null;
    target.relativeLayoutCall = null;
    target.relativeLayoutRate = null;
    target.linearLayoutAcceptedActions = null;
  }
}
