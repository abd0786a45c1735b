/*
 * Shows navigation drawer rows in a RecyclerView, each with an icon, a name, a checkbox and a
 * background colour taken from a DrawerItem. Tapping any row except the last makes it the only
 * checked item; the tap then re-binds every row and reports the position to the OnClickListener.
 * The DrawerItem list belongs to the caller, and its checked flags are changed in place, so the
 * caller sees the new selection.
 */
package com.valdaria.taxiproxi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdaria.taxiproxi.R;
import com.valdaria.taxiproxi.model.DrawerItem;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;
    public DrawerAdapter(Context context, List<DrawerItem> listItems, int layoutResourceID)
    {
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates drawer_item into a GenericViewHolder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false);
        return new GenericViewHolder(v);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder builds only GenericViewHolder, so this test always passes here.
        if (holder instanceof GenericViewHolder)
        {
            final GenericViewHolder genericViewHolder = (GenericViewHolder)holder;
            DrawerItem dItem = drawerItemList.get(position);
            // The checkbox is set from the item on every bind, so a recycled row never keeps the
            // state of the row it showed before.
            genericViewHolder.checkboxItem.setChecked(drawerItemList.get(position).isChecked());

            genericViewHolder.drawerIcon.setImageDrawable(dItem.getIcon());
            genericViewHolder.drawerItemName.setText(dItem.getItemName());

            genericViewHolder.linearLayoutContainer.setBackgroundColor(dItem.getColor());
            genericViewHolder.linearLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The last item does not change the checked selection
                    if(position!=getItemCount()-1) {

                        // For example, with four items, tapping position 1 checks item 1 and
                        // unchecks items 0, 2 and 3; tapping position 3 leaves the checks
                        // unchanged but still reaches the listener.
                        for (int i = 0; i < getItemCount(); i++) {
                            if (position == i) {
                                drawerItemList.get(i).setChecked(true);
                            } else {
                                drawerItemList.get(i).setChecked(false);
                            }
                        }
                    }
                    // Re-binds all rows so that every checkbox shows the new flags.
                    notifyDataSetChanged();
                    // A tap throws a NullPointerException unless setOnClickListener was called
                    // first.
                    onClickListener.onClick(position);
                }
            });
        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    OnClickListener onClickListener;

    public interface OnClickListener {
        void onClick(int position
        );
    }
    static class GenericViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.drawer_icon)
        ImageView drawerIcon;
        @BindView(R.id.drawer_itemName)
        TextView drawerItemName;
        @BindView(R.id.checkbox_item)
        CheckBox checkboxItem;
        @BindView(R.id.linearLayout_container)
        LinearLayout linearLayoutContainer;

        GenericViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * The last-item test in the click handler compares the position with this count minus one.
     */
    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }
}
