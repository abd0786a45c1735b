/*
 * Wires a TaxisAdapter.ViewHolder to the seven views of one inflated taxi row, and later detaches
 * them. The constructor looks up each view by id in source and stores it in the holder, keeping
 * the holder for unbind. unbind may run once: it forgets the holder, then nulls the same seven
 * fields.
 */
package com.valdaria.taxiproxi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class TaxisAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TaxisAdapter.ViewHolder target;

  @UiThread
  public TaxisAdapter$ViewHolder_ViewBinding(TaxisAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted string names the field in that error.
    target.imageviewTaxiPic = Utils.findRequiredViewAsType(source, R.id.imageview_taxi_pic, "field 'imageviewTaxiPic'", ImageView.class);
    target.imageViewCall = Utils.findRequiredViewAsType(source, R.id.imageView_call, "field 'imageViewCall'", ImageView.class);
    target.textViewTaxiName = Utils.findRequiredViewAsType(source, R.id.textView_taxi_name, "field 'textViewTaxiName'", TextView.class);
    target.textViewDistance = Utils.findRequiredViewAsType(source, R.id.textView_distance, "field 'textViewDistance'", TextView.class);
    target.textviewRate = Utils.findRequiredViewAsType(source, R.id.textview_rate, "field 'textviewRate'", TextView.class);
    target.checkboxFavourite = Utils.findRequiredViewAsType(source, R.id.checkbox_favourite, "field 'checkboxFavourite'", CheckBox.class);
    target.linearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_container, "field 'linearLayoutContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxisAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageviewTaxiPic = null;
    target.imageViewCall = null;
    target.textViewTaxiName = null;
    target.textViewDistance = null;
    target.textviewRate = null;
    target.checkboxFavourite = null;
    target.linearLayoutContainer = null;
  }
}
