/*
 * Connects LoginActivity's annotated fields to views found by id under a source view, and fails
 * during the lookup when a required id is missing or the view has another type. Five of the views
 * get debouncing click listeners that forward to LoginActivity.onViewClicked. It keeps the target
 * and each clicked view so that unbind can null every bound field and detach the listeners; unbind
 * may run only once.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already released.
   */
  private LoginActivity target;

  /**
   * Each view with a click listener is kept so that unbind can remove its listener.
   */
  private View view2131755186;

  private View view2131755187;

  private View view2131755188;

  private View view2131755178;

  private View view2131755191;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's content view
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view is not of the given class.
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.editText_password, "field 'editTextPassword'", EditText.class);
    // Clickable views are found once, cast into the field, kept for unbind and then given a
    // listener.
    view = Utils.findRequiredView(source, R.id.textView_resetPassword, "field 'textViewResetPassword' and method 'onViewClicked'");
    target.textViewResetPassword = Utils.castView(view, R.id.textView_resetPassword, "field 'textViewResetPassword'", TextView.class);
    view2131755186 = view;
    // DebouncingOnClickListener ignores taps that come before the previous one has finished
    // posting, so a fast double tap fires onViewClicked once; for example it sends one login
    // request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativeLayout_login, "field 'relativeLayoutLogin' and method 'onViewClicked'");
    target.relativeLayoutLogin = Utils.castView(view, R.id.relativeLayout_login, "field 'relativeLayoutLogin'", RelativeLayout.class);
    view2131755187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click handler need only the typed lookup.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.editText_email, "field 'editTextEmail'", EditText.class);
    target.checkboxPasswordStates = Utils.findRequiredViewAsType(source, R.id.checkbox_password_states, "field 'checkboxPasswordStates'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.relativeLayout_register, "field 'relativeLayoutRegister' and method 'onViewClicked'");
    target.relativeLayoutRegister = Utils.castView(view, R.id.relativeLayout_register, "field 'relativeLayoutRegister'", RelativeLayout.class);
    view2131755188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onViewClicked'");
    target.imageViewBack = Utils.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    view2131755178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageView_logo, "field 'imageViewLogo'", ImageView.class);
    target.appBarLayout1 = Utils.findRequiredViewAsType(source, R.id.appBarLayout1, "field 'appBarLayout1'", AppBarLayout.class);
    target.editTextEmailReset = Utils.findRequiredViewAsType(source, R.id.editText_email_reset, "field 'editTextEmailReset'", EditText.class);
    view = Utils.findRequiredView(source, R.id.relativeLayout_send, "field 'relativeLayoutSend' and method 'onViewClicked'");
    target.relativeLayoutSend = Utils.castView(view, R.id.relativeLayout_send, "field 'relativeLayoutSend'", RelativeLayout.class);
    view2131755191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.relativeLayoutInfos = Utils.findRequiredViewAsType(source, R.id.relativeLayout_infos, "field 'relativeLayoutInfos'", RelativeLayout.class);
    target.checkboxRemmemmberMe = Utils.findRequiredViewAsType(source, R.id.checkbox_remmemmber_me, "field 'checkboxRemmemmberMe'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so that any later unbind call fails at once.
    this.target = null;

    target.editTextPassword = null;
    target.textViewResetPassword = null;
    target.relativeLayoutLogin = null;
    target.progress = null;
    target.layoutProgress = null;
    target.editTextEmail = null;
    target.checkboxPasswordStates = null;
    target.relativeLayoutRegister = null;
    target.imageViewBack = null;
    target.imageViewLogo = null;
    target.appBarLayout1 = null;
    target.editTextEmailReset = null;
    target.relativeLayoutSend = null;
    target.relativeLayoutInfos = null;
    target.checkboxRemmemmberMe = null;

    // Detaching each listener drops the reference it holds to the activity through target.
    view2131755186.setOnClickListener(null);
    view2131755186 = null;
    view2131755187.setOnClickListener(null);
    view2131755187 = null;
    view2131755188.setOnClickListener(null);
    view2131755188 = null;
    view2131755178.setOnClickListener(null);
    view2131755178 = null;
    view2131755191.setOnClickListener(null);
    view2131755191 = null;
  }
}
