/*
 * Shows one passenger reservation (taxi name, addresses, date, time and a round taxi logo) and
 * lets the passenger rate the taxi or report it. newInstance stores the Reservation and a title
 * string in the arguments, onCreate reads them back, and onCreateView binds views, logs a screen
 * view and fills them. Clicks on the rate area post the opinion and three ratings to
 * passager-avis.php. Clicks on the report text open a dialog whose choice is kept in reason and
 * reasonOther and posted to passager-signal.php. After a success response from either request, an
 * alert shows the server's message and is given a callback that calls onBackPressed.
 */
package com.valdaria.taxiproxi.ui.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.ui.activities.MainActivity;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.android.gms.analytics.HitBuilders;

import io.techery.properratingbar.ProperRatingBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerReservationDetailFragment extends BaseFragment {
    /**
     * These keys pair newInstance with onCreate: param1 holds the Reservation parcelable, param2
     * the toolbar title.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The bound fields are filled by ButterKnife.bind in onCreateView and nulled by
     * unbinder.unbind in onDestroyView, so they are only usable between those calls.
     */
    @BindView(R.id.imageview_taxi_pic)
    ImageView imageviewTaxiPic;
    @BindView(R.id.textView_username)
    TextView textViewUsername;
    @BindView(R.id.textView_date)
    TextView textViewDate;
    @BindView(R.id.textView_time)
    TextView textViewTime;
    @BindView(R.id.textView_start_address)
    TextView textViewStartAddress;
    @BindView(R.id.lineralayout_start_address)
    LinearLayout lineralayoutStartAddress;
    @BindView(R.id.textView_end_address)
    TextView textViewEndAddress;
    @BindView(R.id.lineralayout_end_address)
    LinearLayout lineralayoutEndAddress;
    @BindView(R.id.rating_avis_0)
    ProperRatingBar ratingAvis0;
    @BindView(R.id.rating_avis_1)
    ProperRatingBar ratingAvis1;
    @BindView(R.id.rating_avis_2)
    ProperRatingBar ratingAvis2;
    @BindView(R.id.rating_avis_3)
    ProperRatingBar ratingAvis3;
    @BindView(R.id.edittext_opinion)
    EditText edittextOpinion;
    @BindView(R.id.relativeLayout_rate)
    RelativeLayout relativeLayoutRate;
    @BindView(R.id.textView_report)
    TextView textViewReport;
    @BindView(R.id.lineralayout_rate)
    LinearLayout lineralayoutRate;
    /**
     * Set in onCreateView; the cast throws if the host activity is not a MainActivity.
     */
    MainActivity activity;
    Unbinder unbinder;
    /**
     * Must come through newInstance: initData and both requests call methods on it without a null
     * check.
     */
    private Reservation mReservation;
    /**
     * Toolbar title, applied in onFragResume.
     */
    private String mParam2;
    /**
     * The report request reads these fields, not the dialog's views. Both are set again from the
     * dialog on every report.
     */
    String reason = "";
    String reasonOther = "";

    /**
     * Passing data through the arguments Bundle lets the platform restore it when it re-creates
     * the fragment. The Reservation is stored with putParcelable.
     */
    public static PassengerReservationDetailFragment newInstance(Reservation param1, String param2) {
        PassengerReservationDetailFragment fragment = new PassengerReservationDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mReservation = getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passeneger_reservation_detail, container, false);
        // Binding must come before initData, which writes into the bound views.
        unbinder = ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();
        // The screen name is set first because the screen view sent on the next line is reported
        // under the tracker's current screen name.
        activity.getMTracker().setScreenName("Screen~Passenger Reservation Details");
        activity.getMTracker().send(new HitBuilders.ScreenViewBuilder().build());
        initData();
        return view;
    }

    private void initData() {
        textViewUsername.setText(mReservation.getNameTaxi());
        textViewStartAddress.setText(mReservation.getAdresseDepart());
        textViewEndAddress.setText(mReservation.getAdresseArrivee());
        textViewDate.setText(mReservation.getDateReservation());
        textViewTime.setText(mReservation.getHeureReservation());
        // A null or empty logo URL skips the load and leaves the image view as the layout defines
        // it.
        if (!TextUtils.isEmpty(mReservation.getLogoTaxi())) {
            // The bitmap is requested square: w by w, with w taken from Utils.convertPixelsToDp
            // applied to 300. The load is tied to this fragment, so it is cleared when the
            // fragment goes and never reaches the unbound image view.
            int w = (int) Utils.convertPixelsToDp(300, activity);
            Glide.with(this)
                    .load(mReservation.getLogoTaxi())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>(w, w) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            // The bitmap is wrapped in a circular drawable, so the logo shows as a
                            // round crop.
                            if (resource != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageviewTaxiPic.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }
    }


    @Override
    public void onFragResume() {
        activity.setupToolbarTitle(mParam2);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and removes the two click listeners; a later onCreateView binds
        // again and stores a new unbinder.
        unbinder.unbind();
    }

    @OnClick({R.id.relativeLayout_rate, R.id.textView_report})
    public void onViewClicked(View view) {
        // Only the two ids wired by the binding reach here; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.relativeLayout_rate:
                rateTaxi();
                break;
            case R.id.textView_report:
                openReportDialog();
                break;
        }
    }

    private void openReportDialog() {
        // A fresh dialog is built on each report. With setCancelable(false), back presses do not
        // close it, so only Report or Cancel dismiss it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report);
        final EditText editTextOther = (EditText) dialog.findViewById(R.id.editText_other);
        final RadioButton checkBoxLate = (RadioButton) dialog.findViewById(R.id.checkbox_late);
        final RadioButton checkBoxCancelled = (RadioButton) dialog.findViewById(R.id.checkBox_cancelled);
        final RadioButton checkBoxPhone = (RadioButton) dialog.findViewById(R.id.checkBox_phone);
        // reason starts as the late option's label before any button is touched; the Report
        // handler clears it if none is checked.
        reason = checkBoxLate.getText().toString();
        // The three buttons are kept exclusive by hand: checking one copies its label into reason
        // and unchecks the other two. Each uncheck fires that button's listener too, but the
        // isChecked guard makes it do nothing. Example: late is checked and phone is tapped, so
        // reason becomes the phone label, late is unchecked, and late's listener returns without
        // changing reason.
        checkBoxCancelled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxCancelled.isChecked()){
                    reason = checkBoxCancelled.getText().toString();
                    checkBoxLate.setChecked(false);
                    checkBoxPhone.setChecked(false);
                }
            }
        });
        checkBoxPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxPhone.isChecked()){
                    reason = checkBoxPhone.getText().toString();
                    checkBoxLate.setChecked(false);
                    checkBoxCancelled.setChecked(false);
                }
            }
        });
        checkBoxLate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (checkBoxLate.isChecked()){
                    reason = checkBoxLate.getText().toString();
                    checkBoxPhone.setChecked(false);
                    checkBoxCancelled.setChecked(false);
                }
            }
        });
        final RelativeLayout relativeLayoutReport = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_report);
        final TextView textViewCancel = (TextView) dialog.findViewById(R.id.textView_cancel);
        relativeLayoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(activity);
                // With nothing checked, the report is sent with an empty signal.
                if (!checkBoxCancelled.isChecked() && !checkBoxLate.isChecked() && !checkBoxPhone.isChecked()) {
                    reason = "";
                }
                // An empty box sends an empty reasonOther, not an earlier report's text.
                reasonOther = editTextOther.getText().toString();
                // reportTaxi reads the fields just set, so they must be assigned before this call.
                reportTaxi();
                dialog.dismiss();
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(activity);
                dialog.dismiss();
            }
        });
        // A transparent window background lets the dialog layout's own background show instead of
        // the default frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    private void reportTaxi() {
        // Progress is shown here and hidden at the start of the response callback.
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        // A single path segment naming the report endpoint; headers stay empty.
        String[] path = {"passager-signal.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        // This requires a logged-in user from getCurrentUser().
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        queryParams.put("id_reservation", mReservation.getIdReservation());
        queryParams.put("signal", reason);
        queryParams.put("signal2", reasonOther);
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                // Progress is hidden before parsing, so it also goes away when parsing fails or
                // success is false.
                DebugLog.d(response);
                activity.showProgress(false);
                try {
                    final JSONObject respObject = new JSONObject(response);
                    // If the success key is missing or false, nothing else happens and the
                    // passenger stays on this screen.
                    if (respObject.has("success")) {
                        // isAdded skips the alert and back navigation when the fragment was
                        // detached before the response arrived.
                        if (respObject.getBoolean("success") && isAdded()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // optString yields an empty string when the response has no
                                    // message.
                                    Utils.showAlert(respObject.optString("message"), activity, new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.onBackPressed();
                                        }
                                    });
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }

    /**
     * Posts the opinion text and three star ratings for this reservation, then handles the
     * response the same way as reportTaxi.
     */
    private void rateTaxi() {
        activity.showProgress(true);
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = {"passager-avis.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("id_passager", activity.getCurrentUser().getId());
        queryParams.put("id_reservation", mReservation.getIdReservation());
        // An empty opinion box is sent as an empty string.
        queryParams.put("avis", edittextOpinion.getText().toString());
        // Each rating is sent as its String.valueOf text under avis1, avis2 and avis3.
        queryParams.put("avis1", String.valueOf(ratingAvis1.getRating()));
        queryParams.put("avis2", String.valueOf(ratingAvis2.getRating()));
        queryParams.put("avis3", String.valueOf(ratingAvis3.getRating()));
        wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST, headers, new WSRequestsManager.OnRequestResponselistener() {
            @Override
            public void OnRequestResponse(String response) {
                DebugLog.d(response);
                activity.showProgress(false);
                try {
                    final JSONObject respObject = new JSONObject(response);
                    // A missing or false success key only leaves the progress hidden; a true one
                    // with the fragment still added shows the message and goes back.
                    if (respObject.has("success")) {
                        if (respObject.getBoolean("success") && isAdded()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showAlert(respObject.optString("message"), activity, new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.onBackPressed();
                                        }
                                    });
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    activity.showProgress(false);
                    e.printStackTrace();
                }
            }
        }, activity, activity);
    }
}
