/*
 * Binds the fragment's layout views to its fields and routes clicks on the five category rows and
 * the add-address row to onViewClicked. The constructor looks up each view by id in the source
 * view and keeps the clickable ones so their listeners can be detached later. unbind clears the
 * target's fields and those listeners and may run only once; a second call throws.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class ListAddressesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the bindings; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private ListAddressesFragment target;

  /**
   * The six clickable views are kept only so unbind can remove their click listeners.
   */
  private View view2131755312;

  private View view2131755315;

  private View view2131755318;

  private View view2131755321;

  private View view2131755324;

  private View view2131755328;

  @UiThread
  public ListAddressesFragment_ViewBinding(final ListAddressesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerViewAddresses = Utils.findRequiredViewAsType(source, R.id.recyclerView_addresses, "field 'recyclerViewAddresses'", RecyclerView.class);
    target.checkboxHome = Utils.findRequiredViewAsType(source, R.id.checkbox_home, "field 'checkboxHome'", CheckBox.class);
    target.checkboxHomeText = Utils.findRequiredViewAsType(source, R.id.checkbox_home_text, "field 'checkboxHomeText'", CheckBox.class);
    // Clickable rows are looked up once, cast to the field's type, stored for unbind, and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.linearLayout_home, "field 'linearLayoutHome' and method 'onViewClicked'");
    target.linearLayoutHome = Utils.castView(view, R.id.linearLayout_home, "field 'linearLayoutHome'", LinearLayout.class);
    view2131755312 = view;
    // The debouncing listener ignores clicks that arrive in rapid succession before forwarding the
    // view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxFamily = Utils.findRequiredViewAsType(source, R.id.checkbox_family, "field 'checkboxFamily'", CheckBox.class);
    target.checkboxFamilyText = Utils.findRequiredViewAsType(source, R.id.checkbox_family_text, "field 'checkboxFamilyText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_family, "field 'linearLayoutFamily' and method 'onViewClicked'");
    target.linearLayoutFamily = Utils.castView(view, R.id.linearLayout_family, "field 'linearLayoutFamily'", LinearLayout.class);
    view2131755315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxWork = Utils.findRequiredViewAsType(source, R.id.checkbox_work, "field 'checkboxWork'", CheckBox.class);
    target.checkboxWorkText = Utils.findRequiredViewAsType(source, R.id.checkbox_work_text, "field 'checkboxWorkText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_work, "field 'linearLayoutWork' and method 'onViewClicked'");
    target.linearLayoutWork = Utils.castView(view, R.id.linearLayout_work, "field 'linearLayoutWork'", LinearLayout.class);
    view2131755318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxLeisure = Utils.findRequiredViewAsType(source, R.id.checkbox_leisure, "field 'checkboxLeisure'", CheckBox.class);
    target.checkboxLeisureText = Utils.findRequiredViewAsType(source, R.id.checkbox_leisure_text, "field 'checkboxLeisureText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_leisure, "field 'linearLayoutLeisure' and method 'onViewClicked'");
    target.linearLayoutLeisure = Utils.castView(view, R.id.linearLayout_leisure, "field 'linearLayoutLeisure'", LinearLayout.class);
    view2131755321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkboxOther = Utils.findRequiredViewAsType(source, R.id.checkbox_other, "field 'checkboxOther'", CheckBox.class);
    // The Other category's text box is found under the id checkbox_home_other, the same id its
    // field's annotation uses.
    target.checkboxOtherText = Utils.findRequiredViewAsType(source, R.id.checkbox_home_other, "field 'checkboxOtherText'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_other, "field 'linearLayoutOther' and method 'onViewClicked'");
    target.linearLayoutOther = Utils.castView(view, R.id.linearLayout_other, "field 'linearLayoutOther'", LinearLayout.class);
    view2131755324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The add-address row has no checkbox pair; it is only bound and made clickable.
    view = Utils.findRequiredView(source, R.id.relativeLayout_add_address, "field 'relativeLayoutAddAddress' and method 'onViewClicked'");
    target.relativeLayoutAddAddress = Utils.castView(view, R.id.relativeLayout_add_address, "field 'relativeLayoutAddAddress'", RelativeLayout.class);
    view2131755328 = view;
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
    ListAddressesFragment target = this.target;
    // Guards against a second unbind, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its view is destroyed.
    target.recyclerViewAddresses = null;
    target.checkboxHome = null;
    target.checkboxHomeText = null;
    target.linearLayoutHome = null;
    target.checkboxFamily = null;
    target.checkboxFamilyText = null;
    target.linearLayoutFamily = null;
    target.checkboxWork = null;
    target.checkboxWorkText = null;
    target.linearLayoutWork = null;
    target.checkboxLeisure = null;
    target.checkboxLeisureText = null;
    target.linearLayoutLeisure = null;
    target.checkboxOther = null;
    target.checkboxOtherText = null;
    target.linearLayoutOther = null;
    target.relativeLayoutAddAddress = null;

    // Removing each listener drops the anonymous listener's reference to the fragment held by that
    // view.
    view2131755312.setOnClickListener(null);
    view2131755312 = null;
    view2131755315.setOnClickListener(null);
    view2131755315 = null;
    view2131755318.setOnClickListener(null);
    view2131755318 = null;
    view2131755321.setOnClickListener(null);
    view2131755321 = null;
    view2131755324.setOnClickListener(null);
    view2131755324 = null;
    view2131755328.setOnClickListener(null);
    view2131755328 = null;
  }
}
