/*
 * Binds ReservationsFragment's RecyclerView and empty-state TextView from its layout with
 * ButterKnife, and fails if either id is missing or holds a view of another type; unbind nulls
 * both fields and the fragment reference and throws if it is called a second time.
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

public class ReservationsFragment_ViewBinding implements Unbinder {
  private ReservationsFragment target;

  @UiThread
  public ReservationsFragment_ViewBinding(ReservationsFragment target, View source) {
    this.target = target;

    target.recyclerViewPassenegerAccepted = Utils.findRequiredViewAsType(source, R.id.recyclerView_passeneger_accepted, "field 'recyclerViewPassenegerAccepted'", RecyclerView.class);
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textView_empty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then clearing target first makes any second call hit the guard.
    ReservationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewPassenegerAccepted = null;
    target.textViewEmpty = null;
  }
}
