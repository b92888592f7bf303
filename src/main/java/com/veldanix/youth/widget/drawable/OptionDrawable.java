/*
 * Draws an answer option as a normal, right or error background image with its text centred on it
 * in 16sp type. The constructor picks the background and text colour, sizes both drawables to the
 * background's intrinsic size and measures the text once; draw then centres the text from those
 * stored sizes. setAlpha and setColorFilter do nothing, and opacity comes from the background.
 */
package com.veldanix.youth.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;

public class OptionDrawable extends Drawable {
    private Drawable mDrawable;
    private String mText;
    private Paint mPaint;
    private int textWidth;
    private int textHeight;

    public OptionDrawable(Context context, String text, OptionType type) {
        mText = text;
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white, used for right and error; normal reads
        // its colour from resources.
        int color = -1;
        switch (type) {
            case RIGHT:
                mDrawable = context.getResources().getDrawable(R.drawable.option_right);
                color = -1;
                break;
            case ERROR:
                mDrawable = context.getResources().getDrawable(R.drawable.option_error);
                color = -1;
                break;
            case NORMAL:
            default:
                mDrawable = context.getResources().getDrawable(R.drawable.option_normal);
                color = context.getResources().getColor(R.color.text_1_5);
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
        // mText and mPaint are set only in this constructor, so the stored sizes stay valid for
        // every draw.
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        textWidth = bounds.width();
        textHeight = bounds.height();
    }

    @Override
    public void draw(Canvas canvas) {
        // Centres the text horizontally. For example, a 200 wide background and 60 wide text start
        // at 70.
        int x = (mDrawable.getIntrinsicWidth() - textWidth) / 2;
        // Baseline at half the background's intrinsic height plus half the text height.
        // For example, a 100 high background with 20 high text gives 60.
        int y = mDrawable.getIntrinsicHeight() / 2 + textHeight / 2;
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

        NORMAL,//普通
        RIGHT,//正确
        ERROR//错误

    }


}
