/*
 * Draws a choice option as a checked or unchecked background image with its text centred on it in
 * 16sp type, white when checked and #4a4a4a otherwise. The constructor picks the background and
 * colour, sizes both drawables to the background's intrinsic size and measures the text once, so
 * draw only has to place it.
 */
package com.veldanix.youth.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;

public class ChoiceOptionDrawable extends Drawable {
    private Drawable mDrawable;
    private String mText;
    private Paint mPaint;
    private int textWidth;
    private int textHeight;

    public ChoiceOptionDrawable(Context context, String text, OptionType type) {
        mText = text;
        int color;
        switch (type) {
            case CHECK:
                mDrawable = context.getResources().getDrawable(R.drawable.option_check);
                color = Color.WHITE;
                break;
            case UNCHECK:
            // UNCHECK and default share the unchecked background and grey text.
            default:
                mDrawable = context.getResources().getDrawable(R.drawable.option_normal);
                color = Color.parseColor("#4a4a4a");
                break;
        }
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
        setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DensityUtils.sp2px(context, 16));
        mPaint.setColor(color);
        mPaint.setTypeface(Typeface.DEFAULT);
        Rect bounds = new Rect();
        // getTextBounds gives the tight glyph box, so centring uses the size of the drawn text
        // rather than the font's ascent and descent.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        int x = (mDrawable.getIntrinsicWidth() - textWidth) / 2;
        // The baseline sits half the text height below the background's middle, moved down by the
        // clip top. For example, height 80, text height 20 and clip top 0 give 50.
        int y = mDrawable.getIntrinsicHeight() / 2 + textHeight / 2 + clipBounds.top;
        mDrawable.draw(canvas);
        canvas.drawText(mText, x, y, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return mDrawable.getOpacity();
    }

    public enum OptionType {

        CHECK,//选中
        UNCHECK//未选中

    }


}
