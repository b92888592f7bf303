package com.veldanix.youth.model.fillblank;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * One blank of a cloze text: drawn by its painter at a fixed width, showing the text typed into it.
 * A tap on it (through the ClickableSpan that SpansManager lays over it) opens it for typing.
 */
public class ReplaceSpan extends ReplacementSpan {

    interface OnSpanClickListener {
        void onSpanClick(int id);
    }

    private final int mId;
    private final OnSpanClickListener mListener;
    private int mWidth;
    String mText = "";
    SpanPainterInterface mPainter;

    ReplaceSpan(int id, int width, SpanPainterInterface painter, OnSpanClickListener listener) {
        mId = id;
        mWidth = width;
        mPainter = painter;
        mListener = listener;
    }

    public void onClick(View view) {
        mListener.onSpanClick(mId);
    }

    /**
     * The text in the blank: what was typed, or what setData put there.
     */
    public String getText() {
        return mText;
    }

    public void setTextWidth(int width) {
        mWidth = width;
    }

    public void setSpanPaint(SpanPainterInterface painter) {
        mPainter = painter;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mPainter == null) return;
        TextPaint p = new TextPaint(paint);
        mPainter.drawBacgrund(mWidth, canvas, x, top, y, bottom, p);
        mPainter.drawText(mText, start, canvas, x, y, p);
    }

    /**
     * Draws a blank: its background first, then its text.
     */
    public interface SpanPainterInterface {
        void drawText(String text, int start, Canvas canvas, float x, float baseline, Paint paint);

        void drawBacgrund(int width, Canvas canvas, float start, float top, float baseline, float bottom, Paint paint);
    }

    /**
     * Writes the text in lineColor, a little in from the blank's left edge.
     */
    public static abstract class BaseSpanPainter implements SpanPainterInterface {
        protected int lineColor;
        protected int backgroundColor;

        public BaseSpanPainter(int lineColor, int backgroundColor) {
            this.lineColor = lineColor;
            this.backgroundColor = backgroundColor;
        }

        @Override
        public void drawText(String text, int start, Canvas canvas, float x, float baseline, Paint paint) {
            if (TextUtils.isEmpty(text)) return;
            paint.setColor(lineColor);
            canvas.drawText(text, x + paint.measureText(" ") / 2, baseline, paint);
        }
    }

    /**
     * A filled blank with a line under it, both the text and the line in lineColor.
     */
    public static class LineSpan extends BaseSpanPainter {
        private float mTextSize;

        public LineSpan(int lineColor, int backgroundColor) {
            super(lineColor, backgroundColor);
        }

        public void setTextSize(float textSize) {
            mTextSize = textSize;
        }

        @Override
        public void drawText(String text, int start, Canvas canvas, float x, float baseline, Paint paint) {
            if (mTextSize > 0) paint.setTextSize(mTextSize);
            super.drawText(text, start, canvas, x, baseline, paint);
        }

        @Override
        public void drawBacgrund(int width, Canvas canvas, float start, float top, float baseline, float bottom, Paint paint) {
            Paint fill = new Paint();
            fill.setColor(backgroundColor);
            canvas.drawRect(start, top, start + width, bottom, fill);
            Paint line = new Paint();
            line.setColor(lineColor);
            line.setStrokeWidth(3);
            float y = baseline + paint.getFontMetrics().descent;
            canvas.drawLine(start, y, start + width, y, line);
        }
    }

    /**
     * A filled blank framed in strokeColor (a wrong answer).
     */
    public static class RectangleStrokeSpan extends BaseSpanPainter {

        public RectangleStrokeSpan(int backgroundColor, int strokeColor) {
            super(strokeColor, backgroundColor);
        }

        @Override
        public void drawBacgrund(int width, Canvas canvas, float start, float top, float baseline, float bottom, Paint paint) {
            Paint fill = new Paint();
            fill.setColor(backgroundColor);
            canvas.drawRect(start, top, start + width, bottom, fill);
            Paint stroke = new Paint();
            stroke.setColor(lineColor);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(3);
            canvas.drawRect(start + 1, top + 1, start + width - 1, bottom - 1, stroke);
        }
    }
}
