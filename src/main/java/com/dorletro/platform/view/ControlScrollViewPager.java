/*
 * A ViewPager that never reacts to swipes, because it neither intercepts nor handles touches;
 * pages change only through code. Each selected page index is passed to the hosting activity when
 * that activity is a BaseActivity.
 */
package com.dorletro.platform.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorletro.platform.activity.base.BaseActivity;

public class ControlScrollViewPager extends ViewPager {

    public ControlScrollViewPager(Context context) {
        this(context, null);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageSelected(int position) {
                if(getContext() != null) {
                    // The context must be an Activity, or the cast throws.
                    Activity activity = (Activity) getContext();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onTabPageSelected(position);
                    }
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;//不拦截触摸事件，禁止ViewPager滑动
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the pager itself must not drag it either.
        return false;
    }

}
