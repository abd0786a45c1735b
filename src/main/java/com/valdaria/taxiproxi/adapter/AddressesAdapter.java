/*
 * Lists saved addresses in a RecyclerView, each row showing a designation and an address. Tapping
 * a row reports its Address to an OnClickListener. Swiping a row reveals a delete area, which
 * reports the Address and its current adapter position to an OnDeleteClickListener. The hideDelete
 * flag turns off swiping and the delete listener; it is read at bind time, so it affects only rows
 * bound after it changes.
 */
package com.valdaria.taxiproxi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.model.Address;

import java.util.ArrayList;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AddressesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this list with the caller's own instance, so changes the caller
     * makes and then notifies show up in the rows.
     */
    ArrayList<Address> addressesList = new ArrayList<>();

    public AddressesAdapter(ArrayList<Address> adresses, Context context) {
        this.addressesList = adresses;
        this.context = context;
    }

    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder mViewHolder = (ViewHolder) holder;
        // The Address is captured at bind time, so the listeners report the item that this row
        // shows.
        final Address address = addressesList.get(position);
        mViewHolder.textViewAddress.setText(address.getAdresse());
        mViewHolder.textViewDesignation.setText(address.getDesignation());

        mViewHolder.linearLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap is ignored.
                if (onClickListener != null)
                    onClickListener.onClick(address);
            }
        });

        if(!hideDelete)
        mViewHolder.relativeLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteClickListener != null)
                    onDeleteClickListener.onDeleteClick(address, mViewHolder.getAdapterPosition());
            }
        });

        // Disabling swipe keeps the delete area out of reach; reset closes a row left open before
        // its holder was recycled.
        mViewHolder.swipeLayout.setSwipeEnabled(!hideDelete);
        mViewHolder.swipeLayout.reset();
    }

    OnDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    OnClickListener onClickListener;

    public void setClickListener(OnClickListener onUserActionClickListener) {
        onClickListener = onUserActionClickListener;
    }

    public interface OnDeleteClickListener {
        /**
         * pos is the row's adapter position when delete is tapped (earlier deletions shift it).
         */
        void onDeleteClick(Address address, int pos
        );
    }

    public interface OnClickListener {
        void onClick(Address address
        );
    }


    @Override
    public int getItemCount() {
        return addressesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relativeLayout_delete)
        RelativeLayout relativeLayoutDelete;
        @BindView(R.id.textView_designation)
        TextView textViewDesignation;
        @BindView(R.id.textView_address)
        TextView textViewAddress;
        @BindView(R.id.linearLayout_container)
        LinearLayout linearLayoutContainer;
        @BindView(R.id.swipe)
        SwipeLayout swipeLayout;

         ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * The setter does not refresh the list, so it should be called before the rows bind, or
     * followed by a notify.
     */
    private boolean hideDelete = false;

    public void hideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }


}
