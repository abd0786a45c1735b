/*
 * Shows a list of Taxi rows in a RecyclerView built from the item_taxi layout. onBindViewHolder
 * fills name, distance and rating, sets the favourite checkbox, and loads the logo as a circular
 * image. It then attaches three listeners that forward favourite, detail and call clicks to the
 * OnClickListener set through setClickListener, doing nothing while that listener is null. The
 * favList flag, fixed at construction, decides whether the checkbox is forced on or taken from
 * each taxi.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.model.Address;
import com.valdaria.taxiproxi.model.Taxi;
import com.valdaria.taxiproxi.utils.Utils;

import java.util.ArrayList;

public class TaxisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<Taxi> taxisList = new ArrayList<>();
    boolean favList;
    Context context;
    private boolean hideDelete;

    public interface OnDeleteClickListener {
        void onDeleteClick(Address address, int position);
    }

    OnDeleteClickListener onDeleteClickListener;

    public interface OnClickListener {
        void onFavClick(boolean toSetFav, String idTaxi);

        void onCallClick(String id, String tel);

        void onDetailClick(Taxi taxi);
    }

    OnClickListener onClickListener;

    public TaxisAdapter(ArrayList<Taxi> taxisList, Context context, boolean favList) {
        this.taxisList = taxisList;
        this.context = context;
        this.favList = favList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_taxi, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mViewHolder = (ViewHolder) holder;
        // position must be within taxisList, which holds as long as every change to the list is
        // reported to the adapter.
        final Taxi taxi = taxisList.get(position);
        // With favList false, the checkbox is checked only when getFavoris returns exactly "1";
        // any other string leaves it unchecked. getFavoris must not be null here, because equals
        // is called on it. Setting the state on every bind also replaces the check left by a
        // reused holder.
        if (favList)
            mViewHolder.checkboxFavourite.setChecked(true);
        else
            mViewHolder.checkboxFavourite.setChecked(taxi.getFavoris().equals("1"));
        mViewHolder.textViewTaxiName.setText(taxi.getName());
        mViewHolder.textViewDistance.setText(taxi.getDistance());
        mViewHolder.textviewRate.setText(taxi.getRating());
        // TextUtils.isEmpty covers both null and "", so no load starts for a missing logo URL.
        // The load is tied to the holder's image view, so binding the reused holder again cancels
        // the load of the row it showed before.
        if (!TextUtils.isEmpty(taxi.getLogo())) {
            // w is used for both sides, so the logo is decoded as a square sized from the value
            // Utils.convertPixelsToDp returns for 300.
            int w = (int) Utils.convertPixelsToDp(300, context);

            // skipMemoryCache(true) makes every bind fetch the logo again instead of reusing
            // Glide's memory cache.
            Glide.with(context)
                    .load(taxi.getLogo())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .override(w, w)
                    .into(new BitmapImageViewTarget(mViewHolder.imageviewTaxiPic) {
                        // Replaces the default handling, so only a circular RoundedBitmapDrawable
                        // is set on the view, never the raw bitmap.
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
            // Cancels any load still pending from the row this holder showed before, so that logo
            // cannot land after the image is cleared.
            Glide.clear(mViewHolder.imageviewTaxiPic);
            mViewHolder.imageviewTaxiPic.setImageDrawable(null);
        }

        // CheckBox toggles its checked state before calling this listener, so isChecked gives the
        // new state, which is what is passed as toSetFav.
        mViewHolder.checkboxFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onFavClick(mViewHolder.checkboxFavourite.isChecked(), taxi.getId());
            }
        });

        // Listeners are set again on every bind, so reused views report the taxi bound now, not
        // the one from an earlier row.
        mViewHolder.linearLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onDetailClick(taxi);
            }
        });
        mViewHolder.imageViewCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.onCallClick(taxi.getId(), taxi.getTel());
            }
        });

    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setClickListener(OnClickListener onUserActionClickListener) {
        this.onClickListener = onUserActionClickListener;
    }

    @Override
    public int getItemCount() {
        return taxisList.size();
    }

    public void hideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    public void updateFav(boolean isChecked, int position) {


    }

    /**
     * ButterKnife.bind fills these fields from the annotated ids; each id must exist in item_taxi,
     * or binding throws.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview_taxi_pic)
        ImageView imageviewTaxiPic;
        @BindView(R.id.imageView_call)
        ImageView imageViewCall;
        @BindView(R.id.textView_taxi_name)
        TextView textViewTaxiName;
        @BindView(R.id.textView_distance)
        TextView textViewDistance;
        @BindView(R.id.textview_rate)
        TextView textviewRate;
        @BindView(R.id.checkbox_favourite)
        CheckBox checkboxFavourite;
        @BindView(R.id.linearLayout_container)
        LinearLayout linearLayoutContainer;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
