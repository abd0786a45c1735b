/*
 * Binds SendInfosActivity's annotated fields to views found by id, and sends clicks on the back
 * image and the send area to its onViewClicked. The constructor does all the lookups and class
 * checks up front, so a missing or mismatched view fails at bind time. unbind, allowed only once,
 * nulls the activity's fields and removes both click listeners.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class SendInfosActivity_ViewBinding implements Unbinder {
  private SendInfosActivity target;

  /**
   * This field and relativeLayoutSendView keep the clickable views so that unbind can detach their
   * listeners.
   */
  private View imageViewBackView;

  private View relativeLayoutSendView;

  /**
   * Uses the window's decor view as the root, so this runs after setContentView, as the bind call
   * in onCreate does.
   */
  @UiThread
  public SendInfosActivity_ViewBinding(SendInfosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendInfosActivity_ViewBinding(final SendInfosActivity target, View source) {
    this.target = target;

    View view;
    // Both clickable views send to the same onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onViewClicked'");
    target.imageViewBack = Utils.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    imageViewBackView = view;
    // The debouncing listener ignores a click that comes in right after one that was just handled,
    // which helps keep one tap from sending the request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageView_logo, "field 'imageViewLogo'", ImageView.class);
    target.appBarLayout1 = Utils.findRequiredViewAsType(source, R.id.appBarLayout1, "field 'appBarLayout1'", AppBarLayout.class);
    target.editTextEmailReset = Utils.findRequiredViewAsType(source, R.id.editText_email_reset, "field 'editTextEmailReset'", EditText.class);
    view = Utils.findRequiredView(source, R.id.relativeLayout_send, "field 'relativeLayoutSend' and method 'onViewClicked'");
    target.relativeLayoutSend = Utils.castView(view, R.id.relativeLayout_send, "field 'relativeLayoutSend'", RelativeLayout.class);
    relativeLayoutSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.relativeLayoutInfos = Utils.findRequiredViewAsType(source, R.id.relativeLayout_infos, "field 'relativeLayoutInfos'", RelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    target.textviewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textviewTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendInfosActivity target = this.target;
    // Nulling target before the cleanup makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBack = null;
    target.imageViewLogo = null;
    target.appBarLayout1 = null;
    target.editTextEmailReset = null;
    target.relativeLayoutSend = null;
    target.relativeLayoutInfos = null;
    target.progress = null;
    target.layoutProgress = null;
    target.textviewTitle = null;

    // Clearing the listeners releases the activity that the anonymous listeners captured.
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
    relativeLayoutSendView.setOnClickListener(null);
    relativeLayoutSendView = null;
  }
}
