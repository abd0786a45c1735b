/*
 * Connects PassengerReservationsFragment's annotated view fields to views in its inflated layout,
 * and later detaches them. The constructor finds each id inside source, checks its type and
 * assigns the field. unbind nulls every field and can succeed only once.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class PassengerReservationsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound; it is set to null by unbind, which marks this binding as
   * cleared.
   */
  private PassengerReservationsFragment target;

  @UiThread
  public PassengerReservationsFragment_ViewBinding(PassengerReservationsFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has the wrong type, and the
    // error names the field.
    target.textViewEmptyResultat = Utils.findRequiredViewAsType(source, R.id.textView_empty_resultat, "field 'textViewEmptyResultat'", TextView.class);
    target.tabLayoutReservations = Utils.findRequiredViewAsType(source, R.id.tabLayout_reservations, "field 'tabLayoutReservations'", TabLayout.class);
    target.imageViewDividerLeft = Utils.findRequiredViewAsType(source, R.id.imageView_divider_left, "field 'imageViewDividerLeft'", ImageView.class);
    target.imageViewDividerCenter = Utils.findRequiredViewAsType(source, R.id.imageView_divider_center, "field 'imageViewDividerCenter'", ImageView.class);
    target.imageViewDividerRight = Utils.findRequiredViewAsType(source, R.id.imageView_divider_right, "field 'imageViewDividerRight'", ImageView.class);
    target.pagerReservations = Utils.findRequiredViewAsType(source, R.id.pagerReservations, "field 'pagerReservations'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PassengerReservationsFragment target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewEmptyResultat = null;
    target.tabLayoutReservations = null;
    target.imageViewDividerLeft = null;
    target.imageViewDividerCenter = null;
    target.imageViewDividerRight = null;
    target.pagerReservations = null;
  }
}
