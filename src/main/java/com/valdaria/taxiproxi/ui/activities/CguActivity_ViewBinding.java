/*
 * Binds CguActivity's four views by id and wires a debounced click listener on the back icon to
 * onViewClicked, which takes no view argument. unbind nulls the fields and detaches that listener,
 * and it throws if the bindings were already cleared.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class CguActivity_ViewBinding implements Unbinder {
  private CguActivity target;

  /**
   * Only the back icon has a listener, so it is the only view kept for unbind.
   */
  private View imageViewBackView;

  @UiThread
  public CguActivity_ViewBinding(CguActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CguActivity_ViewBinding(final CguActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, so a layout mismatch
    // fails at bind time rather than later.
    target.webviewCgu = Utils.findRequiredViewAsType(source, R.id.webview_cgu, "field 'webviewCgu'", WebView.class);
    view = Utils.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onViewClicked'");
    target.imageViewBack = Utils.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    imageViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the parameterless onViewClicked, matching its signature in CguActivity.
        target.onViewClicked();
      }
    });
    target.textviewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textviewTitle'", TextView.class);
    target.textViewNoInternet = Utils.findRequiredViewAsType(source, R.id.textView_no_internet, "field 'textViewNoInternet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CguActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.webviewCgu = null;
    target.imageViewBack = null;
    target.textviewTitle = null;
    target.textViewNoInternet = null;

    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
  }
}
