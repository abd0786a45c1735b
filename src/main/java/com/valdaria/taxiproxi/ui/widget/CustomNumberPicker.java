package com.valdaria.taxiproxi.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "−", value, "+" in a row. Picks a number of seats from 1 to 8, 4 by default.
 */
public class CustomNumberPicker extends LinearLayout {

    private static final int MIN = 1;
    private static final int MAX = 8;

    private int number = 4;
    private TextView textViewNumber;

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button buttonMinus = new Button(context);
        buttonMinus.setText("\u2212");
        buttonMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number > MIN) {
                    number--;
                    showNumber();
                }
            }
        });

        textViewNumber = new TextView(context);
        textViewNumber.setGravity(Gravity.CENTER);

        Button buttonPlus = new Button(context);
        buttonPlus.setText("+");
        buttonPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number < MAX) {
                    number++;
                    showNumber();
                }
            }
        });

        addView(buttonMinus);
        addView(textViewNumber, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttonPlus);
        showNumber();
    }

    private void showNumber() {
        textViewNumber.setText(String.valueOf(number));
    }

    public String getPickedNumber() {
        return String.valueOf(number);
    }

    /**
     * A null or empty value keeps the current number.
     */
    public void setPickedNumber(String pickedNumber) {
        if (!TextUtils.isEmpty(pickedNumber)) {
            number = Integer.parseInt(pickedNumber);
            showNumber();
        }
    }
}
