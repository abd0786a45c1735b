/*
 * Binds PassengerReservationDetailFragment's views by id into its fields, sends clicks on the rate
 * area and report text to its onViewClicked, and undoes both in unbind. ButterKnife.bind in the
 * fragment's onCreateView builds this binding and returns it as the Unbinder the fragment calls in
 * onDestroyView. A second unbind throws because the target is cleared by the first.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaria.taxiproxi.R;

import io.techery.properratingbar.ProperRatingBar;

public class PassengerReservationDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after the first unbind; that null is what makes a repeated unbind throw.
   */
  private PassengerReservationDetailFragment target;

  /**
   * The two clickable views are held here so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View relativeLayoutRateView;

  private View textViewReportView;

  @UiThread
  public PassengerReservationDetailFragment_ViewBinding(final PassengerReservationDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field if the id is missing from source
    // or the view has another type.
    target.imageviewTaxiPic = Utils.findRequiredViewAsType(source, R.id.imageview_taxi_pic, "field 'imageviewTaxiPic'", ImageView.class);
    target.textViewUsername = Utils.findRequiredViewAsType(source, R.id.textView_username, "field 'textViewUsername'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textViewDate'", TextView.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textView_time, "field 'textViewTime'", TextView.class);
    target.textViewStartAddress = Utils.findRequiredViewAsType(source, R.id.textView_start_address, "field 'textViewStartAddress'", TextView.class);
    target.lineralayoutStartAddress = Utils.findRequiredViewAsType(source, R.id.lineralayout_start_address, "field 'lineralayoutStartAddress'", LinearLayout.class);
    target.textViewEndAddress = Utils.findRequiredViewAsType(source, R.id.textView_end_address, "field 'textViewEndAddress'", TextView.class);
    target.lineralayoutEndAddress = Utils.findRequiredViewAsType(source, R.id.lineralayout_end_address, "field 'lineralayoutEndAddress'", LinearLayout.class);
    // All four rating bars are bound, from rating_avis_0 to rating_avis_3.
    target.ratingAvis0 = Utils.findRequiredViewAsType(source, R.id.rating_avis_0, "field 'ratingAvis0'", ProperRatingBar.class);
    target.ratingAvis1 = Utils.findRequiredViewAsType(source, R.id.rating_avis_1, "field 'ratingAvis1'", ProperRatingBar.class);
    target.ratingAvis2 = Utils.findRequiredViewAsType(source, R.id.rating_avis_2, "field 'ratingAvis2'", ProperRatingBar.class);
    target.ratingAvis3 = Utils.findRequiredViewAsType(source, R.id.rating_avis_3, "field 'ratingAvis3'", ProperRatingBar.class);
    target.edittextOpinion = Utils.findRequiredViewAsType(source, R.id.edittext_opinion, "field 'edittextOpinion'", EditText.class);
    // view is looked up untyped, cast into the field, saved for unbind, then given a listener; the
    // report text below follows the same steps.
    view = Utils.findRequiredView(source, R.id.relativeLayout_rate, "field 'relativeLayoutRate' and method 'onViewClicked'");
    target.relativeLayoutRate = Utils.castView(view, R.id.relativeLayout_rate, "field 'relativeLayoutRate'", RelativeLayout.class);
    relativeLayoutRateView = view;
    // Both clickable views call the same onViewClicked, which tells them apart by id. The
    // debouncing listener drops rapid repeat clicks, so a double tap on rate sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_report, "field 'textViewReport' and method 'onViewClicked'");
    target.textViewReport = Utils.castView(view, R.id.textView_report, "field 'textViewReport'", TextView.class);
    textViewReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a field only, with no listener.
    target.lineralayoutRate = Utils.findRequiredViewAsType(source, R.id.lineralayout_rate, "field 'lineralayoutRate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable for the nulling below once this.target is
    // cleared.
    PassengerReservationDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageviewTaxiPic = null;
    target.textViewUsername = null;
    target.textViewDate = null;
    target.textViewTime = null;
    target.textViewStartAddress = null;
    target.lineralayoutStartAddress = null;
    target.textViewEndAddress = null;
    target.lineralayoutEndAddress = null;
    target.ratingAvis0 = null;
    target.ratingAvis1 = null;
    target.ratingAvis2 = null;
    target.ratingAvis3 = null;
    target.edittextOpinion = null;
    target.relativeLayoutRate = null;
    target.textViewReport = null;
    target.lineralayoutRate = null;

    // Listeners are removed through the saved views since the matching target fields were nulled
    // just above.
    relativeLayoutRateView.setOnClickListener(null);
    relativeLayoutRateView = null;
    textViewReportView.setOnClickListener(null);
    textViewReportView = null;
  }
}
