/*
 * Binds SubscriptionFragment's web view and no-internet text from its layout in the constructor,
 * failing if either id is missing or of the wrong type. unbind nulls both fields and throws if it
 * is called again.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
  private SubscriptionFragment target;

  @UiThread
  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    target.webviewSubscription = Utils.findRequiredViewAsType(source, R.id.webview_subscription, "field 'webviewSubscription'", WebView.class);
    target.textViewNoInternet = Utils.findRequiredViewAsType(source, R.id.textView_no_internet, "field 'textViewNoInternet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionFragment target = this.target;
    // Clearing target first makes any second unbind throw instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewSubscription = null;
    target.textViewNoInternet = null;
  }
}
