/*
 * Binds AddressCategoriesFragment's fields to views of a given view tree and sends clicks on six
 * of them to target.onViewClicked. There is only the two-argument constructor, so the caller must
 * pass the fragment's inflated root. unbind clears the seven fields, detaches the six listeners
 * and throws on a second call.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class AddressCategoriesFragment_ViewBinding implements Unbinder {
  private AddressCategoriesFragment target;

  /**
   * This view and the other five below are kept only so unbind can remove their listeners.
   */
  private View linearLayoutHomeView;

  private View linearLayoutFamilyView;

  private View linearLayoutWorkView;

  private View linearLayoutLeisureView;

  private View linearLayoutOtherView;

  private View relativeLayoutAddAddressView;

  /**
   * Every lookup searches within source, so it must be the inflated layout that holds all seven
   * ids, or construction throws IllegalStateException.
   */
  @UiThread
  public AddressCategoriesFragment_ViewBinding(final AddressCategoriesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.linearLayout_home, "field 'linearLayoutHome' and method 'onViewClicked'");
    target.linearLayoutHome = Utils.castView(view, R.id.linearLayout_home, "field 'linearLayoutHome'", LinearLayout.class);
    linearLayoutHomeView = view;
    // The five category rows and the add-address row share one handler, so onViewClicked has to
    // switch on the id of p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The designation text is bound as a field only and takes no click.
    target.textViewDesignation = Utils.findRequiredViewAsType(source, R.id.textView_designation, "field 'textViewDesignation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_family, "field 'linearLayoutFamily' and method 'onViewClicked'");
    target.linearLayoutFamily = Utils.castView(view, R.id.linearLayout_family, "field 'linearLayoutFamily'", LinearLayout.class);
    linearLayoutFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_work, "field 'linearLayoutWork' and method 'onViewClicked'");
    target.linearLayoutWork = Utils.castView(view, R.id.linearLayout_work, "field 'linearLayoutWork'", LinearLayout.class);
    linearLayoutWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_leisure, "field 'linearLayoutLeisure' and method 'onViewClicked'");
    target.linearLayoutLeisure = Utils.castView(view, R.id.linearLayout_leisure, "field 'linearLayoutLeisure'", LinearLayout.class);
    linearLayoutLeisureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_other, "field 'linearLayoutOther' and method 'onViewClicked'");
    target.linearLayoutOther = Utils.castView(view, R.id.linearLayout_other, "field 'linearLayoutOther'", LinearLayout.class);
    linearLayoutOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The add-address row is the sixth click target; its listener is removed last in unbind.
    view = Utils.findRequiredView(source, R.id.relativeLayout_add_address, "field 'relativeLayoutAddAddress' and method 'onViewClicked'");
    target.relativeLayoutAddAddress = Utils.castView(view, R.id.relativeLayout_add_address, "field 'relativeLayoutAddAddress'", RelativeLayout.class);
    relativeLayoutAddAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressCategoriesFragment target = this.target;
    // Throws when unbind already ran, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, fragment code must not read these fields, because they are null from here on.
    target.linearLayoutHome = null;
    target.textViewDesignation = null;
    target.linearLayoutFamily = null;
    target.linearLayoutWork = null;
    target.linearLayoutLeisure = null;
    target.linearLayoutOther = null;
    target.relativeLayoutAddAddress = null;

    // Each listener captures the final target, so clearing it stops the views from keeping the
    // fragment reachable.
    linearLayoutHomeView.setOnClickListener(null);
    linearLayoutHomeView = null;
    linearLayoutFamilyView.setOnClickListener(null);
    linearLayoutFamilyView = null;
    linearLayoutWorkView.setOnClickListener(null);
    linearLayoutWorkView = null;
    linearLayoutLeisureView.setOnClickListener(null);
    linearLayoutLeisureView = null;
    linearLayoutOtherView.setOnClickListener(null);
    linearLayoutOtherView = null;
    relativeLayoutAddAddressView.setOnClickListener(null);
    relativeLayoutAddAddressView = null;
  }
}
