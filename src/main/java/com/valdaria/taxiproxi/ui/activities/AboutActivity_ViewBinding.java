/*
 * Binds AboutActivity's views in the ButterKnife pattern. The constructor looks up each annotated
 * field by id in the source view and casts it to its declared type. It also attaches debounced
 * click listeners on the back icon and the call row, both forwarding to onViewClicked. unbind
 * undoes this by clearing fields and listeners, and it may be called only once.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private AboutActivity target;

  /**
   * Kept so unbind can detach this view's click listener.
   */
  private View imageViewBackView;

  private View linearLayoutCallView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // string names the field in that error.
    target.textviewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textviewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onViewClicked'");
    target.imageViewBack = Utils.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    imageViewBackView = view;
    // DebouncingOnClickListener drops clicks arriving while one is still being handled, so a quick
    // double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageView_logo, "field 'imageViewLogo'", ImageView.class);
    target.appBarLayout1 = Utils.findRequiredViewAsType(source, R.id.appBarLayout1, "field 'appBarLayout1'", AppBarLayout.class);
    target.textViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_phone, "field 'textViewPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linearLayout_call, "field 'linearLayoutCall' and method 'onViewClicked'");
    target.linearLayoutCall = Utils.castView(view, R.id.linearLayout_call, "field 'linearLayoutCall'", LinearLayout.class);
    linearLayoutCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.linearLayout_container, "field 'linearLayoutContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textviewTitle = null;
    target.imageViewBack = null;
    target.imageViewLogo = null;
    target.appBarLayout1 = null;
    target.textViewPhone = null;
    target.linearLayoutCall = null;
    target.linearLayoutContainer = null;

    // Listeners are removed so the views no longer reference the activity through the anonymous
    // listeners.
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
    linearLayoutCallView.setOnClickListener(null);
    linearLayoutCallView = null;
  }
}
