/*
 * A replacement span that lays out a view at most mMaxWidth pixels wide and reports the view's
 * width as the span's size. It widens the line's font metrics to fit the view's height and draws
 * the view vertically centred in the line.
 */
package com.dorletro.platform.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * Shows a view (an @ chip) in place of its text, at most maxWidth px wide.
 */
public class ViewSpan extends ReplacementSpan {

    public View view;
    private final int mMaxWidth;

    public ViewSpan(View view, int maxWidth) {
        this.view = view;
        mMaxWidth = maxWidth;
    }

    private void measure() {
        // Width may not exceed the maximum, and height is whatever the view asks for. The layout
        // at the origin gives the view a size that draw can use.
        view.measure(View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measure();
        if (fm != null) {
            paint.getFontMetricsInt(fm);
            // The height gap is split between ascent and descent. For example, text 40 tall and a
            // view 47 tall give extra 7: the ascent rises by 3 and the descent drops by 4.
            int extra = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (extra > 0) {
                fm.ascent -= extra / 2;
                fm.descent += extra - extra / 2;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
        }
        return view.getMeasuredWidth();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Centres the view between the line's top and bottom. save and restore keep the
        // translation from affecting later drawing.
        canvas.translate(x, (top + bottom - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }
}
