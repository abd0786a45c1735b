/*
 * Holds one drawer entry's label, icon, colour and checked state. Only the checked flag can change
 * after construction.
 */
package com.valdaria.taxiproxi.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One entry of the navigation drawer list.
 */
public class DrawerItem {

    private String itemName;
    private Drawable icon;
    /**
     * There is no setter, so getColor always returns Color.TRANSPARENT.
     */
    private int color = Color.TRANSPARENT;
    /**
     * Starts false until setChecked is called.
     */
    private boolean checked;

    public DrawerItem(String itemName, Drawable icon) {
        this.itemName = itemName;
        this.icon = icon;
    }

    public String getItemName() {
        return itemName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
