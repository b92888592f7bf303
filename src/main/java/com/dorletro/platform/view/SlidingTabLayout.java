/*
 * A horizontal row of equal-width text tabs, built from a ViewPager adapter's page titles and kept
 * in step with the pager both ways. A tap selects the pager's page, and a page-change listener
 * moves the highlight when the pager changes. mCurrentTab is the only selection state, and
 * updateTabs colours the tabs from it.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorletro.platform.R;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles; tapping a tab shows its
 * page and the current tab is drawn in the main colour.
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager mViewPager;
    private int mCurrentTab;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches the listener from a previous pager so that pager can no longer move this
        // layout's highlight.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        removeAllViews();
        // The pager must already have an adapter. Tabs are built once from its count, so pages
        // added later get no tab until setViewPager runs again.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Width 0 with weight 1 shares the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;
                updateTabs();
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // Starts from the pager's current page so the highlight is right before any change event
        // arrives.
        mCurrentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        if (mViewPager != null) {
            // Jumps without smooth scrolling. The resulting page change also reaches the listener,
            // which sets the same tab again.
            mViewPager.setCurrentItem(currentTab, false);
        }
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(getResources().getColor(i == mCurrentTab ? R.color.color_main : R.color.text_666));
        }
    }
}
