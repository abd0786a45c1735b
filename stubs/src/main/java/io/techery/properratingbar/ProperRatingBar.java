// Stand-in for ProperRatingBar: a row of five tappable stars, rating 3 until one is tapped.
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private int rating = 3;

    /**
     * Layout attributes reach only LinearLayout; the five stars and the start rating of 3 are
     * fixed, where the library reads them from its attributes.
     */
    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = value;
                    updateStars();
                }
            });
            addView(star);
        }
        updateStars();
    }

    public int getRating() {
        return rating;
    }

    private void updateStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? 0xFFFFB300 : Color.LTGRAY);
        }
    }
}
