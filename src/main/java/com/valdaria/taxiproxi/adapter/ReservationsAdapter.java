/*
 * Shows a list of Reservation rows in a RecyclerView, with the row form chosen once per adapter by
 * the int passed to the constructor. onCreateViewHolder inflates item_reservation and binds its
 * views into a ViewHolder. onBindViewHolder fills date and time for every row, then branches on
 * mPosition: 0 shows start and end addresses with a cancel action, 1 shows the taxi name, logo and
 * a call action with the address rows hidden, and any other value shows a placeholder image with
 * the optional sections hidden. Clicks are forwarded to the listeners set through the two setters,
 * and each forward is skipped while its listener is null.
 */
package com.valdaria.taxiproxi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valdaria.taxiproxi.model.Reservation;
import com.valdaria.taxiproxi.utils.Utils;

import java.util.ArrayList;

public class ReservationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chooses the branch in onBindViewHolder. It is fixed at construction, so every row of one
     * adapter takes the same branch, and views that branch hides stay hidden when holders are
     * reused.
     */
    private final int mPosition;
    /**
     * Backs getItemCount and onBindViewHolder. The constructor replaces this initial empty list
     * with the caller's, so later changes to it appear once the adapter is notified.
     */
    ArrayList<Reservation> reservationsList = new ArrayList<>();

    Context context;
    private boolean hideDelete;

    public interface OnDeleteClickListener {
        /**
         * position is the adapter position the row had when it was bound, not one looked up at
         * click time.
         */
        void onDeleteClick(int position, String idReservation);
    }

    OnDeleteClickListener onDeleteClickListener;

    public interface OnClickListener {
        void onClickCall(String id, String tel);
        void onClick(Reservation r);
    }

    OnClickListener onClickListener;

    public ReservationsAdapter(ArrayList<Reservation> reservationsList, Context context, int position) {
        this.reservationsList = reservationsList;
        this.context = context;
        mPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mViewHolder = (ViewHolder) holder;
        // position must be within reservationsList, which holds as long as every change to the
        // list is reported to the adapter.
        final Reservation reservation = reservationsList.get(position);
        mViewHolder.textViewTime.setText(reservation.getHeureReservation());
        mViewHolder.textViewDate.setText(reservation.getDateReservation());
        if (mPosition == 0) {
            // Each branch sets the image itself, so a reused holder does not keep the previous
            // row's picture.
            mViewHolder.imageviewTaxiPic.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_attente));
            mViewHolder.lineralayoutStartAddress.setVisibility(View.VISIBLE);
            mViewHolder.textViewStartAddress.setText(reservation.getAdresseDepart());
            mViewHolder.textViewEndAddress.setText(reservation.getAdresseArrivee());
            mViewHolder.relativelayoutNote.setVisibility(View.GONE);
            mViewHolder.lineralayoutEndAddress.setVisibility(View.VISIBLE);
            mViewHolder.relativeLayoutCancel.setVisibility(View.VISIBLE);
            mViewHolder.textViewUsername.setVisibility(View.GONE);
            mViewHolder.relativeLayoutDetail.setVisibility(View.GONE);
            mViewHolder.relativeLayoutCall.setVisibility(View.GONE);
            // A new listener is set on every bind, so the reused cancel view reports this row's id
            // and position rather than the previous row's.
            mViewHolder.relativeLayoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDeleteClickListener != null)
                        onDeleteClickListener.onDeleteClick(position, reservation.getIdReservation());
                }
            });
        } else if (mPosition == 1) {
            mViewHolder.textViewUsername.setText(reservation.getNameTaxi());
            mViewHolder.textViewStartAddress.setText(reservation.getAdresseDepart());
            mViewHolder.textViewEndAddress.setText(reservation.getAdresseArrivee());
            // TextUtils.isEmpty covers both null and "", so no load starts for a missing logo URL.
            // The load is tied to the holder's image view, so binding the reused holder again
            // cancels the load of the row it showed before.
            if (!TextUtils.isEmpty(reservation.getLogoTaxi())) {
                // The same w is used for width and height, so Glide decodes the logo as a square
                // bitmap sized from the value Utils.convertPixelsToDp returns for 300.
                int w = (int) Utils.convertPixelsToDp(300, context);

                // skipMemoryCache(true) makes each bind load the logo again rather than take it
                // from Glide's memory cache.
                Glide.with(context)
                        .load(reservation.getLogoTaxi())
                        .asBitmap()
                        .skipMemoryCache(true)
                        .override(w, w)
                        .into(new BitmapImageViewTarget(mViewHolder.imageviewTaxiPic) {
                            // This override does not call super, so the raw bitmap is never set;
                            // the view receives only the circular drawable built from it.
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                if (resource != null) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    mViewHolder.imageviewTaxiPic.setImageDrawable(circularBitmapDrawable);
                                }

                            }
                        });
            } else {
                // Cancels any load still pending on this reused view, so an earlier row's logo
                // cannot arrive after the image is cleared.
                Glide.clear(mViewHolder.imageviewTaxiPic);
                mViewHolder.imageviewTaxiPic.setImageDrawable(null);
            }
            mViewHolder.lineralayoutStartAddress.setVisibility(View.GONE);
            mViewHolder.relativelayoutNote.setVisibility(View.GONE);
            mViewHolder.lineralayoutEndAddress.setVisibility(View.GONE);
            mViewHolder.relativeLayoutCancel.setVisibility(View.GONE);
            mViewHolder.relativeLayoutCall.setVisibility(View.VISIBLE);

            // The detail and call listeners capture this row's reservation, so a click reports the
            // data shown when the row was bound.
            mViewHolder.relativeLayoutDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClick(reservation);
                }
            });
            mViewHolder.relativeLayoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null)
                        onClickListener.onClickCall(reservation.getIdTaxi(), reservation.getTelTaxi());
                }
            });
        } else {
            // Every optional section is hidden, leaving the placeholder image and the date and
            // time set above.
            mViewHolder.textViewUsername.setVisibility(View.GONE);
            mViewHolder.imageviewTaxiPic.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_annulees));
            mViewHolder.lineralayoutStartAddress.setVisibility(View.GONE);
            mViewHolder.relativelayoutNote.setVisibility(View.GONE);
            mViewHolder.lineralayoutEndAddress.setVisibility(View.GONE);
            mViewHolder.relativeLayoutCancel.setVisibility(View.GONE);
            mViewHolder.relativeLayoutDetail.setVisibility(View.GONE);
            mViewHolder.relativeLayoutCall.setVisibility(View.GONE);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setClickListener(OnClickListener onUserActionClickListener) {
        this.onClickListener = onUserActionClickListener;
    }

    @Override
    public int getItemCount() {
        return reservationsList.size();
    }

    public void hideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    /**
     * ButterKnife.bind in the constructor fills these fields from the ids in the annotations; each
     * id must exist in item_reservation, or binding throws.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview_taxi_pic)
        ImageView imageviewTaxiPic;
        @BindView(R.id.textview_note)
        TextView textviewNote;
        @BindView(R.id.relativelayout_note)
        RelativeLayout relativelayoutNote;
        @BindView(R.id.textView_username)
        TextView textViewUsername;
        @BindView(R.id.textView_start_address)
        TextView textViewStartAddress;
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
        @BindView(R.id.relativeLayout_cancel)
        RelativeLayout relativeLayoutCancel;
        @BindView(R.id.relativeLayout_call)
        RelativeLayout relativeLayoutCall;
        @BindView(R.id.relativeLayout_detail)
        RelativeLayout relativeLayoutDetail;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
