/*
 * Draws a horizontal row of square views, one per pin position: setPinLength rebuilds the row and
 * empties it, updateDot colours the first n views as filled and the rest as empty, and setWrong
 * paints them all in the wrong colour until the next updateDot call.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per pin digit, filled as digits are typed.
 */
public class IndicatorDots extends LinearLayout {

    static final int COLOR_EMPTY = Color.parseColor("#78909C");
    static final int COLOR_FILLED = Color.WHITE;
    static final int COLOR_WRONG = Color.parseColor("#E53935");

    private static final int DOT_SIZE_DP = 14;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void setPinLength(int pinLength) {
        removeAllViews();
        // Dot side in pixels from 14 dp; at density 2.0 it is 28 px, with a 14 px margin on every
        // side.
        int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        updateDot(0);
    }

    void updateDot(int filled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i < filled ? COLOR_FILLED : COLOR_EMPTY);
        }
    }

    void setWrong() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(COLOR_WRONG);
        }
    }
}
