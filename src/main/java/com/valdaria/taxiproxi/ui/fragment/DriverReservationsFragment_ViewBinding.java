/*
 * Connects a DriverReservationsFragment to its view: the constructor finds the tab layout, two
 * divider images and the view pager by id and assigns them to that fragment's fields. Each lookup
 * requires the view to exist with the expected type. unbind nulls those four fields and lets go of
 * the fragment.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class DriverReservationsFragment_ViewBinding implements Unbinder {
  private DriverReservationsFragment target;

  @UiThread
  public DriverReservationsFragment_ViewBinding(DriverReservationsFragment target, View source) {
    this.target = target;

    target.tabLayoutTaxis = Utils.findRequiredViewAsType(source, R.id.tabLayout_taxis, "field 'tabLayoutTaxis'", TabLayout.class);
    target.imageViewDividerLeft = Utils.findRequiredViewAsType(source, R.id.imageView_divider_left, "field 'imageViewDividerLeft'", ImageView.class);
    target.imageViewDividerRight = Utils.findRequiredViewAsType(source, R.id.imageView_divider_right, "field 'imageViewDividerRight'", ImageView.class);
    target.pagerTaxis = Utils.findRequiredViewAsType(source, R.id.pager_taxis, "field 'pagerTaxis'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverReservationsFragment target = this.target;
    // target is null after the first unbind, so calling unbind again throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayoutTaxis = null;
    target.imageViewDividerLeft = null;
    target.imageViewDividerRight = null;
    target.pagerTaxis = null;
  }
}
