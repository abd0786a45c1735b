/*
 * Binds the four views of a drawer row to the fields of DrawerAdapter.GenericViewHolder by their
 * ids, and clears them on unbind under ButterKnife's Unbinder interface. Each lookup under source
 * fails with the quoted field name if the view is missing or has the wrong type. After the first
 * unbind, target is null, and a second call throws.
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

public class DrawerAdapter$GenericViewHolder_ViewBinding implements Unbinder {
  private DrawerAdapter.GenericViewHolder target;

  /**
   * Must run on the UI thread; source is the inflated drawer_item row.
   */
  @UiThread
  public DrawerAdapter$GenericViewHolder_ViewBinding(DrawerAdapter.GenericViewHolder target,
      View source) {
    this.target = target;

    target.drawerIcon = Utils.findRequiredViewAsType(source, R.id.drawer_icon, "field "
        + "'drawerIcon'", ImageView.class);
    target.checkboxItem = Utils.findRequiredViewAsType(source, R.id.checkbox_item, "field "
        + "'checkboxItem'", CheckBox.class);
    target.drawerItemName = Utils.findRequiredViewAsType(source, R.id.drawer_itemName, "field "
        + "'drawerItemName'", TextView.class);
    target.linearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_container,
        "field 'linearLayoutContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawerAdapter.GenericViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the bindings keep nothing alive.
    this.target = null;

    target.drawerIcon = null;
    target.checkboxItem = null;
    target.drawerItemName = null;
    target.linearLayoutContainer = null;
  }
}
