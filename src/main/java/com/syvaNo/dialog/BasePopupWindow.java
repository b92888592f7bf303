/*
 * Base for popup windows anchored to a target view. The constructor inflates getLayoutId as the
 * content, sets width, focus, outside touch and a background, picks in and out animations, then
 * calls init. show either dims the whole activity window or plays the in-animation on the extra
 * views, records the target's screen location once, and hands placement to the subclass. onDismiss
 * undoes the dimming or plays the out-animation, then calls the subclass dismiss hook. The window
 * attributes and the cached location are the state these paths share.
 */
package com.syvaNo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvaNo.R;

public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    public final String TAG = getClass().getSimpleName();
    /**
     * Defaults used when getAnimationIn or getAnimationOut returns 0 or less.
     */
    private final int ANIMATION_IN = R.anim.alpha_in;
    private final int ANIMATION_OUT = R.anim.alpha_out;
    /**
     * Saved by show so that onDismiss can restore alpha on the same attributes object; set only
     * when windowAlpha() is true.
     */
    private WindowManager.LayoutParams params;
    public View mView;
    public Context mContext;
    /**
     * 显示：目标view
     */
    private View mTargetView;
    /**
     * 需要显示的View
     */
    private View[] mViews;
    /**
     * Filled on the first show and reused afterwards, so later shows use the target's first
     * measured screen position.
     */
    private int[] mLocaltion;
    private int mAnimationIn, mAnimationOut;


    /**
     * @param targetView 目标对象
     * @param views      需要显示的对象
     */
    public BasePopupWindow(View targetView, View... views) {
        this.mTargetView = targetView;
        this.mViews = views;
        if (mTargetView != null) {
            // The context is taken only from the target view.
            this.mContext = targetView.getContext();
        }
        this.mView = LayoutInflater.from(this.mContext).inflate(getLayoutId(), null);
        setContentView(mView);
        // A view that has not been laid out reports width 0, so the test is true and the width
        // becomes WRAP_CONTENT (-2). MATCH_PARENT (-1) is chosen only when getWidth returns -1.
        setWidth(mView.getWidth() != -1 ? -2 : -1);//寬有設置過了。直接顯示
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.setOnDismissListener(this);
        // A non-null background, together with setOutsideTouchable, lets touches outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置自定义实现的动画时:
        mAnimationIn = getAnimationIn() > 0 ? getAnimationIn() : ANIMATION_IN;
        // Each getter is called twice; an override returning a positive resource id replaces the
        // default fade.
        mAnimationOut = getAnimationOut() > 0 ? getAnimationOut() : ANIMATION_OUT;
        //设置默认的动画:
        if (getDialogAnimation() > 0) {
            // This window animation applies to the popup itself, separately from the mAnimationIn
            // and mAnimationOut played on the extra views.
            setAnimationStyle(getDialogAnimation());
        }
        // init runs at the end of this constructor, after the content view exists but before any
        // subclass constructor body, so subclass fields assigned there are not yet set.
        init();
    }

    /**
     * 显示PopupWindow
     */
    public void show() {
        // Calling show while the popup is already showing does nothing.
        if (!isShowing()) {
            if (windowAlpha()) {
                //背景变暗
                params = ((FragmentActivity) mContext).getWindow().getAttributes();
                // Alpha 0.2 leaves the activity window at 20% opacity; the cast requires mContext
                // to be a FragmentActivity.
                params.alpha = 0.2f;
                ((FragmentActivity) mContext).getWindow().setAttributes(params);
            } else {
                //只是单个view变暗
                if (mViews != null) {
                    for (View view : mViews) {
                        // Without window dimming, each extra view plays the in-animation instead.
                        view.startAnimation(AnimationUtils.loadAnimation(mContext, mAnimationIn));
                    }
                }
            }
            if (mTargetView != null && mLocaltion == null) {
                mLocaltion = new int[2];
                // Fills x and y screen coordinates into mLocaltion[0] and mLocaltion[1].
                mTargetView.getLocationOnScreen(mLocaltion);
            }
            // The subclass performs the actual display, using the target, extra views and cached
            // location.
            show(mTargetView, mViews, mLocaltion);
        }
    }

    /**
     * 定义方法：回调监听
     */
    @Override
    public void onDismiss() {
        // Must take the same branch as show, because params is only assigned when windowAlpha()
        // was true there.
        if (windowAlpha()) {
            //背景恢复亮度
            params.alpha = 1f;
            ((Activity) mContext).getWindow().setAttributes(params);
        } else {
            //恢复单个view的亮度
            if (mViews != null) {
                for (View view : mViews) {
                    // Plays the out-animation on each extra view before the subclass dismiss hook
                    // runs.
                    view.startAnimation(AnimationUtils.loadAnimation(mContext, mAnimationOut));//启动消失动画
                }
            }
        }
        //消失操作
        dismiss(mTargetView, mViews);
    }

    public void setArrowByTextView(View view, int imgId) {
        if (view != null && view instanceof TextView) {
            TextView textView = (TextView) view;
            // Puts imgId as the right-hand compound drawable and clears the other three sides;
            // views that are not TextViews are ignored.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
        }
    }

    /**************************子类可选重写的实现方法******************************/
    /**
     * 是否需要背景透明
     *
     * @return
     */
    public boolean windowAlpha() {
        return false;
    }

    /**
     * 自定义的动画，设置了setAnimationStyle(resId)就不需要重载以下方法。
     *
     * @return
     */
    public int getAnimationIn() {
        return 0;
    }

    public int getAnimationOut() {
        return 0;
    }

    public int getDialogAnimation() {
        return 0;
    }

    /**************************子类必须重写的实现方法******************************/

    /**
     * 必须重写实现，获取布局
     *
     * @return
     */
    public abstract int getLayoutId();


    /**
     * 必须重写实现：初始化对象
     */
    public abstract void init();


    /**
     * 必须重写实现，显示操作
     *
     * @param targetView
     * @param views
     */
    public abstract void show(View targetView, View[] views, int[] location);

    /**
     * 必须重写实现，消失操作
     *
     * @param targetView
     * @param views
     */
    public abstract void dismiss(View targetView, View... views);
}
