/*
 * Connects a DriverRequestsFragment to its inflated view: the constructor finds the recycler view
 * and the empty-state text by id and stores them in the fragment's fields, failing if either is
 * missing or of another type. unbind clears both fields.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class DriverRequestsFragment_ViewBinding implements Unbinder {
  private DriverRequestsFragment target;

  @UiThread
  public DriverRequestsFragment_ViewBinding(DriverRequestsFragment target, View source) {
    this.target = target;

    target.recyclerViewPassenegerAccepted = Utils.findRequiredViewAsType(source, R.id.recyclerView_passeneger_accepted, "field 'recyclerViewPassenegerAccepted'", RecyclerView.class);
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textView_empty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverRequestsFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewPassenegerAccepted = null;
    target.textViewEmpty = null;
  }
}
