/*
 * Fills the fragment's RecyclerView and empty label fields from the inflated layout; a missing or
 * mistyped view throws at bind time. unbind sets both fields back to null.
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

public class ListTaxisFragment_ViewBinding implements Unbinder {
  private ListTaxisFragment target;

  @UiThread
  public ListTaxisFragment_ViewBinding(ListTaxisFragment target, View source) {
    this.target = target;

    target.recyclerViewTaxis = Utils.findRequiredViewAsType(source, R.id.recyclerView_taxis, "field 'recyclerViewTaxis'", RecyclerView.class);
    target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textView_empty, "field 'textViewEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListTaxisFragment target = this.target;
    // A second unbind on the same binding throws, because the first unbind cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewTaxis = null;
    target.textViewEmpty = null;
  }
}
