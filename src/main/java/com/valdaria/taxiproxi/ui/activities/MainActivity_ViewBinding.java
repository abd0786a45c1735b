/*
 * Connects MainActivity's view fields to the views of its layout and sends clicks on seven views
 * to the single target.onViewClicked, which must tell them apart by view id. The clicked views are
 * kept so unbind can remove their listeners. unbind also nulls the activity's fields and throws if
 * it runs a second time.
 */
package com.valdaria.taxiproxi.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.ui.widget.FullDrawerLayout;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * This field and the six like it are held only so unbind can detach the click listeners.
   */
  private View imageViewBackView;

  private View textViewAboutView;

  private View textViewShareView;

  private View textViewLogoutView;

  private View linearLayoutHeaderContainerView;

  private View imageviewMenuView;

  private View imageViewCloseMenuView;

  /**
   * Uses the window's decor view as the search root, so setContentView must run first or the
   * required lookups fail.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, so one lookup gives both the typed field and the
    // listener target.
    View view;
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", FrameLayout.class);
    // findRequiredView throws IllegalStateException when the id is absent, with the quoted
    // description in the message. castView throws when the view has another type.
    view = Utils.findRequiredView(source, R.id.imageview_menu, "field 'imageviewMenu' and method 'onViewClicked'");
    target.imageviewMenu = Utils.castView(view, R.id.imageview_menu, "field 'imageviewMenu'", ImageView.class);
    imageviewMenuView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, and that state is shared by every such listener, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textviewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textviewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageView_back, "field 'imageViewBack' and method 'onViewClicked'");
    target.imageViewBack = Utils.castView(view, R.id.imageView_back, "field 'imageViewBack'", ImageView.class);
    imageViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.appBarLayout1 = Utils.findRequiredViewAsType(source, R.id.appBarLayout1, "field 'appBarLayout1'", AppBarLayout.class);
    target.leftDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'leftDrawer'", RecyclerView.class);
    target.imageViewUserPic = Utils.findRequiredViewAsType(source, R.id.imageView_user_pic, "field 'imageViewUserPic'", ImageView.class);
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.textViewPhone = Utils.findRequiredViewAsType(source, R.id.textView_phone, "field 'textViewPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_share, "field 'textViewShare' and method 'onViewClicked'");
    target.textViewShare = Utils.castView(view, R.id.textView_share, "field 'textViewShare'", TextView.class);
    textViewShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutDrawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layoutDrawer'", LinearLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", FullDrawerLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layoutProgress, "field 'layoutProgress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.textView_logout, "field 'textViewLogout' and method 'onViewClicked'");
    target.textViewLogout = Utils.castView(view, R.id.textView_logout, "field 'textViewLogout'", TextView.class);
    textViewLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageViewLogo = Utils.findRequiredViewAsType(source, R.id.imageView_logo, "field 'imageViewLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.textView_about, "field 'textViewAbout' and method 'onViewClicked'");
    target.textViewAbout = Utils.castView(view, R.id.textView_about, "field 'textViewAbout'", TextView.class);
    textViewAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The header container has no field; it is bound only for its click, so it appears in unbind
    // only when its listener is removed.
    view = Utils.findRequiredView(source, R.id.linearLayout_header_container, "method 'onViewClicked'");
    linearLayoutHeaderContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like the header, the close button is bound only for its click.
    view = Utils.findRequiredView(source, R.id.imageView_close_menu, "method 'onViewClicked'");
    imageViewCloseMenuView = view;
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
    MainActivity target = this.target;
    // A second unbind lands here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a call that fails partway still counts as unbound.
    this.target = null;

    // Nulling the fields lets the views be collected; activity code that touches them after unbind
    // gets a NullPointerException.
    target.frameContainer = null;
    target.imageviewMenu = null;
    target.textviewTitle = null;
    target.imageViewBack = null;
    target.appBarLayout1 = null;
    target.leftDrawer = null;
    target.imageViewUserPic = null;
    target.textViewUsername = null;
    target.textViewPhone = null;
    target.textViewShare = null;
    target.layoutDrawer = null;
    target.drawerLayout = null;
    target.progress = null;
    target.layoutProgress = null;
    target.textViewLogout = null;
    target.imageViewLogo = null;
    target.textViewAbout = null;

    // Each anonymous listener holds the final target, so removing it stops the views from keeping
    // the activity reachable.
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
    textViewAboutView.setOnClickListener(null);
    textViewAboutView = null;
    textViewShareView.setOnClickListener(null);
    textViewShareView = null;
    textViewLogoutView.setOnClickListener(null);
    textViewLogoutView = null;
    linearLayoutHeaderContainerView.setOnClickListener(null);
    linearLayoutHeaderContainerView = null;
    imageviewMenuView.setOnClickListener(null);
    imageviewMenuView = null;
    imageViewCloseMenuView.setOnClickListener(null);
    imageViewCloseMenuView = null;
  }
}
