/*
 * Shows a driver's reservations in a RecyclerView. Each row is inflated from
 * item_reservation_driver and filled from the Reservation at its position. The row's accept and
 * cancel buttons report to the registered OnClickListener, and its call button opens the dialer.
 * mPosition is fixed at construction and picks which controls a row shows: 1 shows the
 * accept/cancel actions, 0 shows the call button, end address and time. Dialing also posts the
 * call to a web service with the number, the device location and the stored user id. The list is
 * kept by reference, so the caller's changes appear once the adapter is notified.
 */
package com.valdaria.taxiproxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.data.Data;
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.model.User;
import com.valdaria.taxiproxi.utils.DebugLog;
import com.valdaria.taxiproxi.utils.Prefs;
import com.valdaria.taxiproxi.utils.Utils;
import com.valdaria.taxiproxi.utils.WSRequestsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverReservationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Replaced by the constructor's list. Item count and binding both read this same object.
     */
    ArrayList<Reservation> reservationsList = new ArrayList<>();
    OnDeleteClickListener onDeleteClickListener;
    OnClickListener onClickListener;
    /**
     * Display mode. Only 0 and 1 change view visibility. Any other value leaves the visibilities
     * the row layout declares.
     */
    private final int mPosition;
    Context context;
    private boolean hideDelete;

    public DriverReservationsAdapter(ArrayList<Reservation> reservationsList, Context context, int mPosition) {
        this.reservationsList = reservationsList;
        this.context = context;
        this.mPosition = mPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the row gets its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation_driver, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder mViewHolder = (ViewHolder) holder;


        // Positions past the end of the list leave the holder unchanged instead of throwing.
        if (position < reservationsList.size()) {
            final Reservation reservation = reservationsList.get(position);

            mViewHolder.textViewUsername.setText(reservation.getPassager());
            mViewHolder.textViewTime.setText(reservation.getHeureReservation());
            mViewHolder.textViewDate.setText(reservation.getDateReservation());
            mViewHolder.textViewStartAddress.setText(reservation.getAdresseDepart());
            mViewHolder.textViewEndAddress.setText(reservation.getAdresseArrivee());
            mViewHolder.textViewValue.setText(reservation.getValeur());
            // Only the exact string "1" checks the box. Any other value, such as "0", leaves it
            // unchecked, which also resets a reused holder.
            mViewHolder.checkboxReservationSatus.setChecked(reservation.getUrgent().equals("1"));

            // Load taxi logo as a circular image. The load is tied to the holder's image view, so
            // binding the reused holder again cancels the load of the row it showed before.
            if (!TextUtils.isEmpty(reservation.getLogoTaxi())) {
                // The same value is used for width and height, so the bitmap is decoded square and
                // the circular crop below stays round.
                int w = (int) Utils.convertPixelsToDp(300, context);
                // skipMemoryCache(true) makes each bind load the logo again rather than reuse a
                // bitmap held in Glide's memory cache.
                Glide.with(context).load(reservation.getLogoTaxi()).asBitmap()
                        .skipMemoryCache(true)
                        .override(w, w)
                        .into(new BitmapImageViewTarget(mViewHolder.imageviewTaxiPic) {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                // The bitmap is wrapped in a circular drawable before display. A
                                // null result leaves the view as it was.
                                if (resource != null) {

                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mViewHolder.imageviewTaxiPic.setImageDrawable(circularBitmapDrawable);
                                }
                            }
                        });
            } else {
                // Cancels any load still pending for the row this holder showed before, so a late
                // result cannot fill this row. The image is then cleared.
                Glide.clear(mViewHolder.imageviewTaxiPic);
                mViewHolder.imageviewTaxiPic.setImageDrawable(null);
            }

            // Mode 1 hides the call button, end address and time and shows the accept/cancel
            // actions. It also colours the date, which mode 0 never resets.
            if (mPosition == 1) {
                mViewHolder.relativeLayoutActions.setVisibility(View.VISIBLE);
                mViewHolder.relativeLayoutCall.setVisibility(View.GONE);
                mViewHolder.linearLayoutAcceptedActions.setVisibility(View.GONE);
                mViewHolder.lineralayoutEndAddress.setVisibility(View.GONE);
                mViewHolder.linearLayoutTime.setVisibility(View.GONE);
                mViewHolder.textViewDate.setTextColor(context.getResources().getColor(R.color.yello_logo));
            } else  if (mPosition == 0) {
                mViewHolder.relativeLayoutActions.setVisibility(View.GONE);
                mViewHolder.relativeLayoutCall.setVisibility(View.VISIBLE);
                mViewHolder.linearLayoutAcceptedActions.setVisibility(View.GONE);
                mViewHolder.lineralayoutEndAddress.setVisibility(View.VISIBLE);
                mViewHolder.linearLayoutTime.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE, so the cancel button keeps its space in the layout.
            mViewHolder.relativeLayoutCancel.setVisibility(View.INVISIBLE);

            // Listeners are set again on every bind and capture this row's reservation, so a
            // reused holder never reports a previous row's reservation.
            mViewHolder.relativeLayoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClick(reservation, false);
                }
            });

            mViewHolder.relativeLayoutAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClick(reservation, true);
                }
            });

            mViewHolder.relativeLayoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // places the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + reservation.getTelPassager()));
                    context.startActivity(callIntent);

                    // The web service is notified as soon as the dialer is started, whether or not
                    // the user then calls.
                    trackPhoneCall(reservation.getTelPassager());
                }
            });

        }
    }

    /**
     * Posts a call record to chauffeur-appel.php. It sends query parameters lat, lng, tel and id,
     * and the headers map stays empty.
     */
    private void trackPhoneCall(String tel) {
        WSRequestsManager wsRequestsManager = new WSRequestsManager();
        String[] path = new String[]{"chauffeur-appel.php"};
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> queryParams = new HashMap<>();
        // Without a known location the request sends "0.0" for both lat and lng.
        double lat = 0, lng = 0;
        if (Data.getInstance().getLocation(context) != null) {
            lat = Data.getInstance().getLocation(context).getLatitude();
            lng = Data.getInstance().getLocation(context).getLongitude();
        }

        queryParams.put("lat", String.valueOf(lat));
        queryParams.put("lng", String.valueOf(lng));
        // The user comes from JSON kept in preferences. If parsing yields null, nothing is sent at
        // all.
        User user = new Gson().fromJson(Prefs.getPref("user_info", context), User.class);
        queryParams.put("tel", tel);
        if (user != null) {
            queryParams.put("id", user.getId());

            // The response is only logged and has no effect on the list.
            wsRequestsManager.sendRequest(path, queryParams, null, WSRequestsManager.POST,
                    headers, new WSRequestsManager.OnRequestResponselistener() {
                        @Override
                        public void OnRequestResponse(String response) {
                            DebugLog.d(response);
                        }
                    }, context, null);
        }
    }


    public void setOnDeleteClickListener(DriverReservationsAdapter.OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setClickListener(DriverReservationsAdapter.OnClickListener onUserActionClickListener) {
        this.onClickListener = onUserActionClickListener;
    }

    public interface OnClickListener {
        /**
         * accepted is true for the accept button and false for the cancel button.
         */
        void onClick(Reservation reservation, boolean accepted);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position, String id);
    }

    @Override
    public int getItemCount() {
        // Matches the bound range, so every position RecyclerView asks for passes the size check
        // in onBindViewHolder.
        return reservationsList.size();
    }

    public void hideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    /**
     * Row holder whose annotated fields are filled when it is constructed. The mode branches in
     * onBindViewHolder toggle these views' visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageview_taxi_pic)
        ImageView imageviewTaxiPic;
        @BindView(R.id.textView_username)
        TextView textViewUsername;
        @BindView(R.id.textView_start_address)
        TextView textViewStartAddress;
        @BindView(R.id.textView_value)
        TextView textViewValue;
        @BindView(R.id.lineralayout_start_address)
        LinearLayout lineralayoutStartAddress;
        @BindView(R.id.textView_end_address)
        TextView textViewEndAddress;
        @BindView(R.id.lineralayout_end_address)
        LinearLayout lineralayoutEndAddress;
        @BindView(R.id.textView_date)
        TextView textViewDate;
        @BindView(R.id.textView_time)
        TextView textViewTime;
        @BindView(R.id.relativeLayout_accept)
        RelativeLayout relativeLayoutAccept;
        @BindView(R.id.relativeLayout_cancel)
        RelativeLayout relativeLayoutCancel;
        @BindView(R.id.relativeLayout_actions)
        LinearLayout relativeLayoutActions;
        @BindView(R.id.checkbox_reservation_satus)
        CheckBox checkboxReservationSatus;
        @BindView(R.id.linearLayout_time)
        LinearLayout linearLayoutTime;
        @BindView(R.id.relativeLayout_call)
        RelativeLayout relativeLayoutCall;
        @BindView(R.id.relativeLayout_rate)
        RelativeLayout relativeLayoutRate;
        @BindView(R.id.linearLayout_accepted_actions)
        LinearLayout linearLayoutAcceptedActions;

        ViewHolder(View view) {
            super(view);
            // Fills every annotated field from the inflated row. It fails here if the layout lacks
            // one of the ids.
            ButterKnife.bind(this, view);
        }
    }
}
