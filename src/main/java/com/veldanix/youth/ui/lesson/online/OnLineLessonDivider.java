/*
 * Draws a horizontal divider under every RecyclerView item. getItemOffsets reserves a bottom gap
 * equal to the drawable's intrinsic height, and onDraw paints the drawable into that gap for each
 * attached child, starting a fixed 131dp from the left and running to the list's right edge.
 */
package com.veldanix.youth.ui.lesson.online;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;

public class OnLineLessonDivider extends RecyclerView.ItemDecoration {

    private Drawable divider;
    /**
     * Reused for every child in onDraw, so no Rect is allocated per item on each frame.
     */
    private Rect mBounds = new Rect();
    private int leftDistance;

    public OnLineLessonDivider(Context context) {
        divider = context.getResources().getDrawable(R.drawable.divider);
        // Converted to pixels once here; onDraw uses it as the divider's left edge in parent
        // coordinates, so the left part of each row has no line.
        leftDistance = DensityUtils.dip2px(context, 131);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = 0;
        outRect.top = 0;
        outRect.bottom = divider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        c.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            // The divider fills the bottom of the child's decorated bounds, which is the space
            // reserved in getItemOffsets.
            mBounds.top = mBounds.bottom - divider.getIntrinsicHeight();
            mBounds.bottom = mBounds.top + divider.getIntrinsicHeight();
            mBounds.left = leftDistance;
            mBounds.right = parent.getMeasuredWidth();

            divider.setBounds(mBounds);
            divider.draw(c);
        }
        c.restore();
    }
}
