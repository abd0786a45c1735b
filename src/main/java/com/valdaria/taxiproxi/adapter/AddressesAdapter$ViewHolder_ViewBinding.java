/*
 * Binds the five views of an address row to the fields of AddressesAdapter.ViewHolder by their
 * ids, and clears those fields again on unbind, as ButterKnife's Unbinder interface expects. The
 * constructor looks up each view under source and fails if one is missing or has another type.
 * Unbind may run only once.
 */
package com.valdaria.taxiproxi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AddressesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressesAdapter.ViewHolder target;

  /**
   * Must run on the UI thread; the quoted field name in each lookup appears in the error when a
   * view is missing or has the wrong type.
   */
  @UiThread
  public AddressesAdapter$ViewHolder_ViewBinding(AddressesAdapter.ViewHolder target, View source
  ) {
    this.target = target;

    // The lookup searches under source, the row view passed to the ViewHolder.
    target.textViewDesignation = Utils.findRequiredViewAsType(source, R.id.textView_designation,
        "field 'textViewDesignation'", TextView.class);
    target.linearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_container,
        "field 'linearLayoutContainer'", LinearLayout.class);
    target.textViewAddress = Utils.findRequiredViewAsType(source, R.id.textView_address, "field "
        + "'textViewAddress'", TextView.class);
    target.relativeLayoutDelete = Utils.findRequiredViewAsType(source, R.id
        .relativeLayout_delete, "field 'relativeLayoutDelete'", RelativeLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'",
        SwipeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressesAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the bindings do not keep the
    // holder reachable.
    this.target = null;

    target.textViewDesignation = null;
    target.linearLayoutContainer = null;
    target.textViewAddress = null;
    target.relativeLayoutDelete = null;
    target.swipeLayout = null;
  }
}
