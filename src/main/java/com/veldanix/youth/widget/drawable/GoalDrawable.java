/*
 * Wraps the goal icon and reserves 9dp of empty space to its right. On a canvas taller than the
 * icon it shifts the icon using a 22dp size. Alpha, colour filter and opacity pass straight
 * through to the icon.
 */
package com.veldanix.youth.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;

public class GoalDrawable extends Drawable {
    private final Drawable mDrawable;
    private int size;
    private int drawablePadding;


    public GoalDrawable(Context context) {
        mDrawable = context.getResources().getDrawable(R.drawable.ic_goal);
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        size = DensityUtils.dip2px(context, 22);
        drawablePadding = DensityUtils.dip2px(context, 9);
        // Both these bounds and getIntrinsicWidth add drawablePadding to the icon width, while the
        // height stays the icon's own.
        setBounds(0, 0, mDrawable.getIntrinsicWidth() + drawablePadding, mDrawable.getIntrinsicHeight());
    }

    @Override
    public void setAlpha(int i) {
        mDrawable.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth() + drawablePadding;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // A canvas no taller than the icon draws it with no shift.
        if (canvas.getHeight() <= mDrawable.getIntrinsicHeight()) {
            mDrawable.draw(canvas);
        } else {
            int canvasOffsetY = canvas.getHeight() / 2;
            int iconSize = size / 2;
            canvas.save();
            // The icon moves right by half of size minus the icon height, and vertically by half
            // of size minus half the canvas height. For example, size 66, icon 48 and canvas 200
            // move it 9 right and 67 up.
            canvas.translate((size - mDrawable.getIntrinsicHeight()) / 2 + 0, iconSize - canvasOffsetY);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
