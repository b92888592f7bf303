/*
 * Runs a looping banner. handData pads the list so adapter positions 1..n-2 hold the real pages,
 * while 0 and n-1 hold copies of the last and first pages. When a copy is selected, the listener
 * gets the matching zero-based real index and the pager moves to the real twin. Auto-advance uses
 * one-shot Timer tasks that post back to the UI thread, and only runs after startJump. A new tick
 * is scheduled after each selection or settle, and any pending tick is cancelled while the user
 * drags.
 */
package com.syvaNo.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//轮播viewpager
public class CycleViewPager<T> extends ViewPager {
    private Timer bannerScrollTimer; //banner轮播定时器
    private boolean jump = false;
    private long INTERVAL_TIME = 3000L;
    private onPageIndexChangeListener listener;
    private Timer replaceTimer;//从复制的那页切换到正常位置所需要的定时器

    public CycleViewPager(Context context) {
        super(context);
        init();
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        addOnPageChangeListener(new OnPageChangeListener() {
            // Last selected adapter position, read when scrolling goes idle to decide whether to
            // jump off a copy.
            private int currPosition ;

            @Override
            public void onPageSelected(int position) {
                if (bannerScrollTimer != null){
                    bannerScrollTimer.cancel();
                    bannerScrollTimer = null;
                }
                // With data [C,A,B,C,A] this is 4. Position 0 maps to real index 2 and is replaced
                // by page 3, while position 4 maps to real index 0.
                int count = getAdapter().getCount() -1;
                currPosition = position;
                if (position == 0) {
                    replaceView(count-1);
                    if (listener != null)
                        listener.onChange(count - 2);
                    // Returning here skips topBannerScroll, so auto-advance resumes only when a
                    // later selection or settle schedules it.
                    return;
                } else if (position == count) {
                    if (listener != null)
                        listener.onChange(0);
                } else if(position > 0 && position < count){
                    if (listener != null)
                        listener.onChange(position - 1);
                }
                topBannerScroll();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE){
                    // Jumps without animation from a copy page to its real twin, so the swipe
                    // looks continuous.
                    if (currPosition == getAdapter().getCount() - 1 )
                        setCurrentItem(1, false);
                    else if (currPosition == 0)
                        setCurrentItem(getAdapter().getCount() - 2, false);
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING){
                    if (bannerScrollTimer != null){
                        bannerScrollTimer.cancel();
                        bannerScrollTimer = null;
                    }
                } else if (state == ViewPager.SCROLL_STATE_SETTLING){
                    topBannerScroll();
                }
            }
        });

        topBannerScroll();
    }

    private void topBannerScroll(){
        // jump is false at construction, so the call in init schedules nothing until startJump.
        if (!jump)
            return;

        // Cancelling first keeps at most one pending tick, and a cancelled Timer cannot be reused,
        // so a fresh one is created.
        if (bannerScrollTimer != null){
            bannerScrollTimer.cancel();
            bannerScrollTimer = null;
        }
        bannerScrollTimer = new Timer();
        bannerScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        int currentItem = getCurrentItem();
                        if (currentItem < CycleViewPager.this.getAdapter().getCount() - 2) {
                            CycleViewPager.this.setCurrentItem(currentItem + 1);
                        } else if (currentItem == CycleViewPager.this.getAdapter().getCount() - 2) {
                            CycleViewPager.this.setCurrentItem(currentItem + 1);
                            replaceView(1);
                        } else {
                            CycleViewPager.this.setCurrentItem(1);
                        }
                    }
                });
            }
        }, INTERVAL_TIME);
    }

    private void replaceView(final int index) {
        // One shared timer is created lazily. After onDetachedFromWindow cancels it, it is nulled
        // so the next call builds a new one.
        if(replaceTimer == null)
            replaceTimer = new Timer();
        replaceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against the adapter having shrunk during the one-second delay.
                        if (index < getAdapter().getCount())
                            setCurrentItem(index, true);
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Position 1 is the first real page, and 0 is the leading copy.
        if (getAdapter().getCount() > 1)
            setCurrentItem(1);
    }

    //最前面复制一个，最后面复制一个
    public List<T> handData(List<T> datas){
        if (datas != null && datas.size() > 0){
            // The list is changed in place and must allow add. For example, [A,B,C] becomes
            // [C,A,B,C] and then [C,A,B,C,A], because index 1 now holds the original first
            // element. A single-item list [A] becomes [A,A,A].
            datas.add(0, datas.get(datas.size() - 1));
            datas.add(datas.get(1));
        }
        return datas;
    }

    //页面数据刷新后调用
    public void notifyIndex(){
        if (getAdapter().getCount() > 1)
            setCurrentItem(1);
    }

    //开启自动滚动
    public void startJump(){
        jump = true;
        topBannerScroll();
    }

    //停止自动滚动
    public void stopJump(){
        jump = false;
        if (bannerScrollTimer != null){
            bannerScrollTimer.cancel();
            bannerScrollTimer = null;
        }
    }

    //滚动间隔
    public void setInterval(long period){
        // Only later scheduling uses the new value; a tick already pending keeps its old delay.
        INTERVAL_TIME = period;
    }

    public interface  onPageIndexChangeListener {
        void onChange(int index);
    }
    //页码改变
    public void addOnPageIndexChangeListener(onPageIndexChangeListener l){
        // Only one listener is held, so each call replaces the previous one.
        listener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // width follows the parent.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        //高度为宽度的2/5
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // For example, a width of 1080 gives a height of 432. Both specs are EXACTLY, so the
        // children get exactly this size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(childWidthSize * 2/5, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling drops any pending move off a copy page after the view leaves the window.
        if (replaceTimer != null) {
            replaceTimer.cancel();
            replaceTimer = null;
        }
    }

}
