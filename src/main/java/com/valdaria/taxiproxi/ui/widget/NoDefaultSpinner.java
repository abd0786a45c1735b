package com.valdaria.taxiproxi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * A spinner with no selection until the user picks an item or setSelection is called.
 * Until then getSelectedItemPosition returns -1, getSelectedItem returns null and the
 * selected item is not drawn.
 */
public class NoDefaultSpinner extends Spinner {

    private boolean picked;

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A new adapter moves the spinner back to item 0, which counts as no selection.
        picked = false;
        super.setAdapter(adapter);
    }

    @Override
    public void setSelection(int position) {
        // The spinner reports only a change of position, so a first pick of the item it already
        // holds (item 0) is reported here.
        boolean unchanged = !picked && position == super.getSelectedItemPosition() && getChildCount() > 0;
        picked = true;
        // Lays the picked item out at once, so the selection handlers find it as child 0.
        super.setSelection(position, false);
        if (unchanged && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getChildAt(0), position, getItemIdAtPosition(position));
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return picked ? super.getSelectedItemPosition() : INVALID_POSITION;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (picked) {
            super.dispatchDraw(canvas);
        }
    }
}
