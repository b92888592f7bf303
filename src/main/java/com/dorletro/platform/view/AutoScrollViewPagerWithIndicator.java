/*
 * A frame that stacks an AutoScrollViewPager with a row of dots pinned 8dp above its bottom
 * centre. initIndicator builds one dot per page. A page-change listener on the pager recolours the
 * dots: white for the current page, grey for the rest. The dot count comes from initIndicator, not
 * from the adapter.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorletro.platform.adapter.RecyclingPagerAdapter;
import com.syvaNo.util.SizeUtils;

/**
 * An AutoScrollViewPager with a row of dots at its bottom marking the current page.
 */
public class AutoScrollViewPagerWithIndicator extends FrameLayout {

    private final AutoScrollViewPager mViewPager;
    private final LinearLayout mIndicator;
    private int mCount;

    public AutoScrollViewPagerWithIndicator(Context context) {
        super(context);
        mViewPager = new AutoScrollViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = SizeUtils.dp2px(8);
        addView(mIndicator, params);
        // Every page selection, whether swiped or auto scrolled, recolours the dots.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public AutoScrollViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(RecyclingPagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void initIndicator(int count) {
        mCount = count;
        mIndicator.removeAllViews();
        // Zero or one page gets no dots, so selectDot then loops over nothing.
        if (count <= 1) {
            return;
        }
        int size = SizeUtils.dp2px(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Dots are 6dp square with 3dp of margin on each side, so neighbouring dots sit 6dp
            // apart.
            params.leftMargin = params.rightMargin = size / 2;
            mIndicator.addView(dot, params);
        }
        // Colours the dots at once, since the listener only fires on later page changes.
        selectDot(mViewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The modulo maps a page beyond the dot count back onto a dot: with 4 dots, page 6
            // lights dot 2. It only runs when dots exist, so mCount is at least 2 here.
            shape.setColor(i == position % mCount ? Color.WHITE : Color.GRAY);
            mIndicator.getChildAt(i).setBackground(shape);
        }
    }
}
