// Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title that slides with
// the pager, as wide as the title or, in MODE_EXACTLY, as the set line width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private int[] mColors = {0xFF000000};
    private int mPosition;
    private float mPositionOffset;
    private List<View> mTitleViews = Collections.emptyList();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setColors(int... colors) {
        mColors = colors;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, List<View> titleViews) {
        mPosition = position;
        mPositionOffset = positionOffset;
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews.isEmpty() || mColors.length == 0) return;
        int last = mTitleViews.size() - 1;
        View current = mTitleViews.get(Math.min(mPosition, last));
        View next = mTitleViews.get(Math.min(mPosition + 1, last));
        float center = lerp((current.getLeft() + current.getRight()) / 2f, (next.getLeft() + next.getRight()) / 2f);
        float width = mMode == MODE_EXACTLY ? mLineWidth : lerp(current.getWidth(), next.getWidth());
        // This stub takes the current position's colour with no blending, while MagicIndicator's
        // LinePagerIndicator fades it toward the next colour as the pager scrolls.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(center - width / 2, getHeight() - mLineHeight, center + width / 2, getHeight(), mPaint);
    }

    private float lerp(float from, float to) {
        return from + (to - from) * mPositionOffset;
    }
}
