/*
 * Connects PasswordFragment's annotated fields to its layout and sends taps on the save layout to
 * onViewClicked. The constructor finds and type-checks each view, then installs a
 * DebouncingOnClickListener, which holds back rapid repeat clicks. unbind nulls the fields and
 * removes that listener, and it can succeed only once.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class PasswordFragment_ViewBinding implements Unbinder {
  private PasswordFragment target;

  /**
   * The save view is kept here so unbind can remove its click listener after the field has been
   * nulled.
   */
  private View relativeLayoutSaveView;

  @UiThread
  public PasswordFragment_ViewBinding(final PasswordFragment target, View source) {
    this.target = target;

    target.editTextPasswordOld = Utils.findRequiredViewAsType(source, R.id.editText_password_old, "field 'editTextPasswordOld'", EditText.class);
    target.checkboxPasswordOld = Utils.findRequiredViewAsType(source, R.id.checkbox_password_old, "field 'checkboxPasswordOld'", CheckBox.class);
    target.editTextPasswordNew = Utils.findRequiredViewAsType(source, R.id.editText_password_new, "field 'editTextPasswordNew'", EditText.class);
    target.checkboxPasswordNew = Utils.findRequiredViewAsType(source, R.id.checkbox_password_new, "field 'checkboxPasswordNew'", CheckBox.class);
    target.editTextPasswordConfirmation = Utils.findRequiredViewAsType(source, R.id.editText_password_confirmation, "field 'editTextPasswordConfirmation'", EditText.class);
    target.checkboxPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.checkbox_password_confirm, "field 'checkboxPasswordConfirm'", CheckBox.class);
    // A single lookup serves both the field and the click method, and a failure message names
    // both.
    View view = Utils.findRequiredView(source, R.id.relativeLayout_save, "field 'relativeLayoutSave' and method 'onViewClicked'");
    // castView checks that the view found is a RelativeLayout before it is assigned.
    target.relativeLayoutSave = Utils.castView(view, R.id.relativeLayout_save, "field 'relativeLayoutSave'", RelativeLayout.class);
    relativeLayoutSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordFragment target = this.target;
    // Throws on a second call, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextPasswordOld = null;
    target.checkboxPasswordOld = null;
    target.editTextPasswordNew = null;
    target.checkboxPasswordNew = null;
    target.editTextPasswordConfirmation = null;
    target.checkboxPasswordConfirm = null;
    target.relativeLayoutSave = null;

    // Removing the listener stops the view from keeping a path back to the fragment through its
    // click handler.
    relativeLayoutSaveView.setOnClickListener(null);
    relativeLayoutSaveView = null;
  }
}
