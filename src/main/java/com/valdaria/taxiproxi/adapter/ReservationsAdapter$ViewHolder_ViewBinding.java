/*
 * Wires a ReservationsAdapter.ViewHolder to the views of one inflated row, and later detaches
 * them. The constructor looks up each view by id in the source view and copies it into the
 * holder's matching field, keeping the holder so unbind can find it again. unbind reverses this
 * once: it forgets the holder and then nulls the same thirteen fields. Calls therefore go in the
 * order construct, then unbind at most once.
 */
package com.valdaria.taxiproxi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class ReservationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. The constructor sets it and unbind clears it, so null means the bindings
   * are already gone.
   */
  private ReservationsAdapter.ViewHolder target;

  @UiThread
  public ReservationsAdapter$ViewHolder_ViewBinding(ReservationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class; the quoted string names the field in that error.
    target.imageviewTaxiPic = Utils.findRequiredViewAsType(source, R.id.imageview_taxi_pic, "field 'imageviewTaxiPic'", ImageView.class);
    target.textviewNote = Utils.findRequiredViewAsType(source, R.id.textview_note, "field 'textviewNote'", TextView.class);
    target.relativelayoutNote = Utils.findRequiredViewAsType(source, R.id.relativelayout_note, "field 'relativelayoutNote'", RelativeLayout.class);
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.textViewStartAddress = Utils.findRequiredViewAsType(source, R.id.textView_start_address, "field 'textViewStartAddress'", TextView.class);
    target.lineralayoutStartAddress = Utils.findRequiredViewAsType(source, R.id.lineralayout_start_address, "field 'lineralayoutStartAddress'", LinearLayout.class);
    target.textViewEndAddress = Utils.findRequiredViewAsType(source, R.id.textView_end_address, "field 'textViewEndAddress'", TextView.class);
    target.lineralayoutEndAddress = Utils.findRequiredViewAsType(source, R.id.lineralayout_end_address, "field 'lineralayoutEndAddress'", LinearLayout.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textViewDate'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textView_time, "field 'textViewTime'", TextView.class);
    target.relativeLayoutCancel = Utils.findRequiredViewAsType(source, R.id.relativeLayout_cancel, "field 'relativeLayoutCancel'", RelativeLayout.class);
    target.relativeLayoutCall = Utils.findRequiredViewAsType(source, R.id.relativeLayout_call, "field 'relativeLayoutCall'", RelativeLayout.class);
    target.relativeLayoutDetail = Utils.findRequiredViewAsType(source, R.id.relativeLayout_detail, "field 'relativeLayoutDetail'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReservationsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call fails on the check above
    // instead of clearing twice.
    this.target = null;

    target.imageviewTaxiPic = null;
    target.textviewNote = null;
    target.relativelayoutNote = null;
    target.textViewUsername = null;
    target.textViewStartAddress = null;
    target.lineralayoutStartAddress = null;
    target.textViewEndAddress = null;
    target.lineralayoutEndAddress = null;
    target.textViewDate = null;
    target.textViewTime = null;
    target.relativeLayoutCancel = null;
    target.relativeLayoutCall = null;
    target.relativeLayoutDetail = null;
  }
}
