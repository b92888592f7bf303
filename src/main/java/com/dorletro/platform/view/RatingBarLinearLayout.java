/*
 * A row of five text stars in the main colour; setRating switches each glyph between filled and
 * empty.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletro.platform.R;

/**
 * Five stars, as many filled as the rating (0 to 5) rounds to.
 */
public class RatingBarLinearLayout extends LinearLayout {

    private static final int STARS = 5;

    public RatingBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            TextView star = new TextView(context);
            star.setTextColor(getResources().getColor(R.color.color_main));
            addView(star);
        }
        setRating(0f);
    }

    public void setRating(Float rating) {
        // Rounds to the nearest whole star: 3.5 fills 4 stars and 2.4 fills 2. Null or negative
        // fills none, and anything above 5 fills all five.
        int filled = rating == null ? 0 : Math.round(rating);
        for (int i = 0; i < STARS; i++) {
            ((TextView) getChildAt(i)).setText(i < filled ? "★" : "☆");
        }
    }
}
