/*
 * Draws a row of page-indicator dots along the top edge of the view, centred horizontally, with
 * one shape per item. The item at index is drawn as a rounded bar checkWidth wide and every other
 * item as a circle of diameter 2 * radius, with spacing between neighbours. Colours, radius and
 * bar width come from XML attributes in init, and setCount, setIndex and setSpacing each trigger a
 * redraw.
 */
package com.syvaNo.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvaNo.R;

//选择
public class ChoseView extends View {
    private int normalColor = 0xffffffff;
    private int selectColor = 0xff333333;

    private Paint paint;
    private int width;
    private int height;
    private int count = 0; //个数
    private int index = 0; //索引
    private int radius = 10; //半径
    private int spacing = 10; //间距
    private int checkWidth = 25;	//选中的时候的宽度


    private int fromX;
    private int fromY;

    public ChoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //设置个数
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    //设置索引
    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChoseView);
        selectColor = typedArray.getColor(R.styleable.ChoseView_selectColor, selectColor);
        normalColor = typedArray.getColor(R.styleable.ChoseView_normalColor, normalColor);
        // getDimension returns pixels as a float, which is truncated here; when an attribute is
        // absent, the defaults 10 and 25 are used as raw pixels.
        radius = (int) typedArray.getDimension(R.styleable.ChoseView_radius, radius);
        checkWidth = (int) typedArray.getDimension(R.styleable.ChoseView_checkWidth, checkWidth);
        typedArray.recycle();

        //创建画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(normalColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        // Total row width is (count - 1) circles plus gaps plus one bar, and the leftover is split
        // evenly. For example, width 300, count 3, spacing 10, radius 10 and checkWidth 25 give
        // (300 - 60 - 25) / 2 = 107.
        fromX = (width - (count - 1) * (spacing + radius * 2) - checkWidth) / 2;
        fromY = 0;

        paint.setColor(normalColor);
        for (int i = 0; i < count; i++) {
            // If index lies outside 0..count-1, every item is drawn as a circle, although the
            // offset above still made room for a bar.
            if (i == index) {
                RectF roundRect = new RectF(fromX, fromY, fromX + checkWidth, fromY + radius * 2);
                canvas.drawRoundRect(roundRect, radius, radius, paint);
                // The cursor advances by the width of the shape just drawn plus spacing, so the
                // next shape starts right after the gap.
                fromX = fromX + checkWidth + spacing;
            } else {
                canvas.drawCircle(fromX + radius, fromY + radius, radius, paint);
                fromX = fromX + radius * 2 + spacing;
            }
        }
    }
}
