package com.valdaria.taxiproxi.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One entry of the navigation drawer list.
 */
public class DrawerItem {

    private String itemName;
    private Drawable imgResID;
    private int color = Color.TRANSPARENT;
    private boolean checked;

    public DrawerItem(String itemName, Drawable imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns the icon itself, despite the name.
     */
    public Drawable getImgResID() {
        return imgResID;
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
