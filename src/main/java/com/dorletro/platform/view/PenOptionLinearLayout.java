/*
 * Builds a pen toolbar by inflating a layout into itself, using the tablet layout when hosted by
 * ClassroomTableActivity, and forwards every tap on its size, color and tool controls to
 * CallbackManager's SDKManagerCallback while keeping the last chosen color and stroke width in
 * public fields. setSwitchScreenOrientationParams must be called before
 * setSwitchScreenOrientation, which rearranges the inner layouts for portrait or landscape and
 * moves this view into the ViewGroup, params and index held by that model. Eraser and delete rows
 * are shown or hidden from the platform type the callback reports, by the same rule on attach, on
 * the show/hide toggle and on a portrait switch. isClickBlack lets a caller test whether a touch
 * fell outside all the controls.
 */
package com.dorletro.platform.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.model.SwitchScreenOrientationParamsModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.util.SizeUtils;

public class PenOptionLinearLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout ll_pen, ll_eraser, ll_delete, ll_recall, ll_hidden;
    private Button btn_doc_pen_small, btn_doc_pen_large, btn_doc_pen_while, btn_doc_pen_black, btn_doc_pen_green, btn_doc_pen_red,
            btn_doc_pen_yellow, btn_doc_pen_blue, btn_doc_pen_gray;
    private UnicodeTextView tv_doc_pen, tv_doc_delete, tv_doc_recall, tv_doc_eraser, tv_show_hidden;
    /**
     * Color buttons that take part in highlighting; changeViewStatusSize walks this array to
     * enlarge the tapped one and shrink the rest, so a new color button has to be added here as
     * well as wired in onClick.
     */
    private View[] mColorViewArr;
    private LinearLayout ll_pen_parent;
    private LinearLayout ll_pen_size_color;
    private LinearLayout ll_pen_tool;
    private TextView tv_divider;

    /**
     * Last chosen color as a six-digit hex string without a leading '#', starting at "000000";
     * onClick sets it to the same string it sends to the callback, so callers can read the current
     * choice back.
     */
    public String selectColor;
    /**
     * Last chosen stroke width, starting at ResConfig's small width; only the two size buttons
     * change it.
     */
    public float selectPenSize;

    public PenOptionLinearLayout(Context context) {
        this(context, null);
    }

    public PenOptionLinearLayout(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with -1 as the style attribute; every
        // constructor ends in init.
        this(context, attrs, -1);
    }

    public PenOptionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates with this view as the root, so the layout's views become children of this
        // LinearLayout, then caches them; tv_show_hidden alone is null-checked before getting a
        // listener because a layout may not contain it.
        int id = R.layout.layout_pen_option;
        // instanceof is tested on getContext() itself, so the tablet layout is chosen only when
        // that context is the activity object.
        if (getContext() instanceof ClassroomTableActivity) {
            id = R.layout.layout_pen_option_tablet;
        }
        View view = LayoutInflater.from(getContext()).inflate(id, this);
        ll_pen = view.findViewById(R.id.ll_pen);
        ll_eraser = view.findViewById(R.id.ll_eraser);
        ll_delete = view.findViewById(R.id.ll_delete);
        ll_recall = view.findViewById(R.id.ll_recall);
        ll_hidden = view.findViewById(R.id.ll_hidden);

        // These defaults match what tapping the "000000" color button and the small size button
        // would store, but the callback is not told about them.
        selectColor = "000000";
        selectPenSize = ResConfig.getPenSmallStorkeWidth(getContext());
        btn_doc_pen_small = view.findViewById(R.id.btn_doc_pen_small);
        btn_doc_pen_large = view.findViewById(R.id.btn_doc_pen_large);
        btn_doc_pen_while = view.findViewById(R.id.btn_doc_pen_while);
        btn_doc_pen_black = view.findViewById(R.id.btn_doc_pen_black);
        btn_doc_pen_green = view.findViewById(R.id.btn_doc_pen_green);
        btn_doc_pen_red = view.findViewById(R.id.btn_doc_pen_red);
        btn_doc_pen_yellow = view.findViewById(R.id.btn_doc_pen_yellow);
        btn_doc_pen_blue = view.findViewById(R.id.btn_doc_pen_blue);
        btn_doc_pen_gray = view.findViewById(R.id.btn_doc_pen_gray);
        tv_doc_pen = view.findViewById(R.id.tv_doc_pen);
        tv_doc_delete = view.findViewById(R.id.tv_doc_delete);
        tv_doc_recall = view.findViewById(R.id.tv_doc_recall);
        tv_doc_eraser = view.findViewById(R.id.tv_doc_eraser);
        tv_show_hidden = view.findViewById(R.id.tv_show_hidden);

        ll_pen_parent = view.findViewById(R.id.ll_parent);
        ll_pen_size_color = view.findViewById(R.id.gensee_doc_pen_list);
        ll_pen_tool = view.findViewById(R.id.ll_tool);
        tv_divider = view.findViewById(R.id.tv_divider);

        // The two size buttons are left out, so color highlighting never resizes them.
        mColorViewArr = new View[]{btn_doc_pen_while, btn_doc_pen_black, btn_doc_pen_green, btn_doc_pen_red, btn_doc_pen_yellow, btn_doc_pen_blue, btn_doc_pen_gray};

        // All thirteen controls share onClick, which tells them apart by view id.
        btn_doc_pen_small.setOnClickListener(this);
        btn_doc_pen_large.setOnClickListener(this);
        btn_doc_pen_while.setOnClickListener(this);
        btn_doc_pen_black.setOnClickListener(this);
        btn_doc_pen_green.setOnClickListener(this);
        btn_doc_pen_red.setOnClickListener(this);
        btn_doc_pen_yellow.setOnClickListener(this);
        btn_doc_pen_blue.setOnClickListener(this);
        btn_doc_pen_gray.setOnClickListener(this);
        tv_doc_pen.setOnClickListener(this);
        tv_doc_delete.setOnClickListener(this);
        tv_doc_recall.setOnClickListener(this);
        tv_doc_eraser.setOnClickListener(this);
        if (tv_show_hidden != null) {
            tv_show_hidden.setOnClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Those fields are null only if the inflated layout lacks the rows. With no callback
        // registered, eraser and delete stay hidden; with one, they are hidden only when the
        // platform type is 106.
        if (ll_eraser!=null && ll_delete!=null){
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                if (CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 106) {
                    ll_eraser.setVisibility(GONE);
                    ll_delete.setVisibility(GONE);
                } else {
                    ll_eraser.setVisibility(VISIBLE);
                    ll_delete.setVisibility(VISIBLE);
                }
            } else {
                ll_eraser.setVisibility(GONE);
                ll_delete.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no callback nothing happens on any tap, not even the highlight, so the stored
        // selection and the visuals change only when the callback can be told as well.
        if (CallbackManager.getInstance().SDKManagerCallback == null) return;
        // The size buttons swap between the two background drawables so exactly one looks
        // selected; the width is read from ResConfig twice, once for the callback and once for
        // selectPenSize.
        if (v.getId() == R.id.btn_doc_pen_small) {
            btn_doc_pen_large.setBackgroundResource(R.drawable.button_circle_default);
            btn_doc_pen_small.setBackgroundResource(R.drawable.button_circle_while);
            CallbackManager.getInstance().SDKManagerCallback.onChangePenSize(ResConfig.getPenSmallStorkeWidth(getContext()));
            selectPenSize = ResConfig.getPenSmallStorkeWidth(getContext());
        } else if (v.getId() == R.id.btn_doc_pen_large) {
            btn_doc_pen_large.setBackgroundResource(R.drawable.button_circle_while);
            btn_doc_pen_small.setBackgroundResource(R.drawable.button_circle_default);
            CallbackManager.getInstance().SDKManagerCallback.onChangePenSize(ResConfig.getPenLargeStorkeWidth(getContext()));
            selectPenSize = ResConfig.getPenLargeStorkeWidth(getContext());
        } else if (v.getId() == R.id.btn_doc_pen_while) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("ffffff");
            changeViewStatusSize(btn_doc_pen_while);
            selectColor = "ffffff";
        } else if (v.getId() == R.id.btn_doc_pen_black) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("000000");
            changeViewStatusSize(btn_doc_pen_black);
            selectColor = "000000";
        } else if (v.getId() == R.id.btn_doc_pen_green) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("009887");
            changeViewStatusSize(btn_doc_pen_green);
            selectColor = "009887";
        } else if (v.getId() == R.id.btn_doc_pen_red) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("DA4866");
            changeViewStatusSize(btn_doc_pen_red);
            selectColor = "DA4866";
        } else if (v.getId() == R.id.btn_doc_pen_yellow) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("FFCC05");
            changeViewStatusSize(btn_doc_pen_yellow);
            selectColor = "FFCC05";
        } else if (v.getId() == R.id.btn_doc_pen_blue) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("497DFF");
            changeViewStatusSize(btn_doc_pen_blue);
            selectColor = "497DFF";
        } else if (v.getId() == R.id.btn_doc_pen_gray) {
            CallbackManager.getInstance().SDKManagerCallback.onChangePenColor("999999");
            changeViewStatusSize(btn_doc_pen_gray);
            selectColor = "999999";
        } else if (v.getId() == R.id.tv_doc_pen) {
            CallbackManager.getInstance().SDKManagerCallback.onPenOption(PenOptionEnum.PEN);
            tv_doc_pen.setText("&#xe645;");
            tv_doc_eraser.setText("&#xe641;");
        } else if (v.getId() == R.id.tv_doc_delete) {
            // Delete and recall only notify the callback and keep no local state.
            CallbackManager.getInstance().SDKManagerCallback.onPenOption(PenOptionEnum.DELECT);
        } else if (v.getId() == R.id.tv_doc_recall) {
            CallbackManager.getInstance().SDKManagerCallback.onPenOption(PenOptionEnum.RECALL);
        } else if (v.getId() == R.id.tv_doc_eraser) {
            CallbackManager.getInstance().SDKManagerCallback.onPenOption(PenOptionEnum.ERASER);
            tv_doc_pen.setText("&#xe640;");
            tv_doc_eraser.setText("&#xe646;");
        } else if (v.getId() == R.id.tv_show_hidden) {
            if (ll_pen_size_color.getVisibility() == View.VISIBLE) {
                ll_pen_size_color.setVisibility(View.GONE);
                ll_pen.setVisibility(View.INVISIBLE);
                ll_recall.setVisibility(View.INVISIBLE);
                tv_show_hidden.setText("&#xe829;");
                if (CallbackManager.getInstance().SDKManagerCallback != null) {
                    ll_eraser.setVisibility(GONE);
                    ll_delete.setVisibility(GONE);
                }
            } else {
                ll_pen_size_color.setVisibility(View.VISIBLE);
                ll_pen.setVisibility(View.VISIBLE);
                ll_recall.setVisibility(View.VISIBLE);
                tv_show_hidden.setText("&#xe82a;");
                if (CallbackManager.getInstance().SDKManagerCallback != null) {
                    if (CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 106) {
                        ll_eraser.setVisibility(GONE);
                        ll_delete.setVisibility(GONE);
                    } else {
                        ll_eraser.setVisibility(VISIBLE);
                        ll_delete.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    private void changeViewStatusSize(View v) {
        // Gives the view passed in a 20dp square and every other color button a 15dp square,
        // matching by view id; the casts need each color button to sit in a LinearLayout.
        if (mColorViewArr == null) return;
        for (int i = 0; i < mColorViewArr.length; i++) {
            View childV = mColorViewArr[i];
            // For example, tapping the green button leaves it at 20dp and the other six at 15dp.
            if (v.getId() == childV.getId()) {
                int size = SizeUtils.dp2px(20);
                LinearLayout.LayoutParams lp = (LayoutParams) v.getLayoutParams();
                lp.height = size;
                lp.width = size;
                v.setLayoutParams(lp);
                v.requestLayout();
            } else {
                int size = SizeUtils.dp2px(15);
                LinearLayout.LayoutParams lp = (LayoutParams) childV.getLayoutParams();
                lp.height = size;
                lp.width = size;
                childV.setLayoutParams(lp);
                childV.requestLayout();
            }
        }
        // For platform type 101 the whole window is asked to relayout as well, which needs the
        // context to be an Activity.
        if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 101) {
            ((Activity) getContext()).getWindow().getDecorView().requestLayout();
        }
    }

    /**
     * Target parents, layout params and indexes for both orientations; until it is set,
     * setSwitchScreenOrientation returns at once.
     */
    private SwitchScreenOrientationParamsModel mSwitchScreenOrientationParams;

    public void setSwitchScreenOrientationParams(SwitchScreenOrientationParamsModel params) {
        mSwitchScreenOrientationParams = params;
    }

    /**
     * 设置横屏下的位置
     */
    public void setLandscapeIndex(int landscapeIndex) {
        // Ignored when no params model is set, so call it after setSwitchScreenOrientationParams.
        if (mSwitchScreenOrientationParams != null) mSwitchScreenOrientationParams.landscapeIndex = landscapeIndex;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始横屏样式
     */
    public void initLandscapeStyle() {
        // Turns the toolbar into a side panel: the parent lays out horizontally with the tool
        // column first, and both the tool and size/color strips stack vertically.
        if (ll_hidden != null) {
            ll_hidden.setVisibility(VISIBLE);
        }

        if (tv_divider != null) {
            tv_divider.setText("——");
        }

        if (ll_pen_tool != null) {
            // Tool column width comes from the x123 dimension and it fills the parent's height.
            LinearLayout.LayoutParams lltoolLp = (LinearLayout.LayoutParams) ll_pen_tool.getLayoutParams();
            lltoolLp.width = getResources().getDimensionPixelOffset(R.dimen.x123);
            lltoolLp.height = LayoutParams.MATCH_PARENT;
            ll_pen_tool.setLayoutParams(lltoolLp);
        }
        // Unlike ll_pen_tool, ll_pen_size_color and ll_pen_parent are not null-checked here, so
        // the inflated layout must contain both.
        LinearLayout.LayoutParams llPenSizeColorLp = (LinearLayout.LayoutParams) ll_pen_size_color.getLayoutParams();
        llPenSizeColorLp.width = getResources().getDimensionPixelOffset(R.dimen.x187);
        llPenSizeColorLp.height = LayoutParams.MATCH_PARENT;
        llPenSizeColorLp.gravity = Gravity.LEFT;
        ll_pen_size_color.setLayoutParams(llPenSizeColorLp);
        LayoutParams llPenParentLp = (LayoutParams) ll_pen_parent.getLayoutParams();
        llPenParentLp.width = LayoutParams.WRAP_CONTENT;
        llPenParentLp.height = LayoutParams.MATCH_PARENT;
        ll_pen_parent.setLayoutParams(llPenParentLp);
        ll_pen_parent.setOrientation(LinearLayout.HORIZONTAL);
        ll_pen_tool.setOrientation(LinearLayout.VERTICAL);
        ll_pen_size_color.setOrientation(LinearLayout.VERTICAL);
        // Removing before re-adding at index 0 moves the tool column to the front; addView rejects
        // a view that still has a parent.
        ll_pen_parent.removeView(ll_pen_tool);
        ll_pen_parent.addView(ll_pen_tool, 0);
        int childCount = ll_pen_tool.getChildCount();
        // Zero height with weight 1 makes the tool rows share the column's height equally, e.g.
        // four rows each get a quarter.
        for (int i = 0; i < childCount; i++) {
            View childV = ll_pen_tool.getChildAt(i);
            LinearLayout.LayoutParams childLp = (LayoutParams) childV.getLayoutParams();
            childLp.width = LayoutParams.MATCH_PARENT;
            childLp.height = 0;
            childLp.weight = 1;
            childV.setLayoutParams(childLp);
        }
    }

    /**
     * 初始竖屏样式
     */
    public void initPortraitStyle() {
        // Reverses the landscape arrangement: the hidden row goes away and the divider becomes a
        // vertical bar.
        if (ll_hidden != null) {
            ll_hidden.setVisibility(GONE);
        }
        if (tv_divider != null) {
            tv_divider.setText("|");
        }
        // The tool row turns horizontal, and each child gets zero width with weight 1 so they
        // split the width equally.
        if (ll_pen_tool != null) {
            LinearLayout.LayoutParams lltoolLp = (LinearLayout.LayoutParams) ll_pen_tool.getLayoutParams();
            lltoolLp.width = LayoutParams.MATCH_PARENT;
            lltoolLp.height = LayoutParams.WRAP_CONTENT;
            ll_pen_tool.setLayoutParams(lltoolLp);
            ll_pen_tool.setOrientation(LinearLayout.HORIZONTAL);
            int childCount = ll_pen_tool.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childV = ll_pen_tool.getChildAt(i);
                if (childV != null) {
                    LinearLayout.LayoutParams childLp = (LayoutParams) childV.getLayoutParams();
                    childLp.width = 0;
                    childLp.height = LayoutParams.MATCH_PARENT;
                    childLp.weight = 1;
                    childV.setLayoutParams(childLp);
                }
            }
        }
        // The size/color strip spans the full width, centered, and lays its buttons out in a row.
        if (ll_pen_size_color != null) {
            LinearLayout.LayoutParams llPenSizeColorLp = (LinearLayout.LayoutParams) ll_pen_size_color.getLayoutParams();
            llPenSizeColorLp.width = LayoutParams.MATCH_PARENT;
            llPenSizeColorLp.height = LayoutParams.WRAP_CONTENT;
            llPenSizeColorLp.gravity = Gravity.CENTER;
            ll_pen_size_color.setLayoutParams(llPenSizeColorLp);
            ll_pen_size_color.setOrientation(LinearLayout.HORIZONTAL);
        }
        // The parent stacks vertically at the y232 dimension height, with the size/color strip
        // moved to the top via the same remove-then-add at index 0.
        if (ll_pen_parent != null) {
            LayoutParams llPenParentLp = (LayoutParams) ll_pen_parent.getLayoutParams();
            llPenParentLp.width = LayoutParams.MATCH_PARENT;
            llPenParentLp.height = getResources().getDimensionPixelOffset(R.dimen.y232);
            ll_pen_parent.setLayoutParams(llPenParentLp);
            ll_pen_parent.setOrientation(LinearLayout.VERTICAL);
            if (ll_pen_size_color != null) ll_pen_parent.removeView(ll_pen_size_color);
            if (ll_pen_size_color != null) ll_pen_parent.addView(ll_pen_size_color, 0);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setSwitchScreenOrientation() {
        // Portrait styling is chosen only when the orientation is portrait and the host is not
        // ClassroomTableActivity; every other case takes the landscape branch.
        if (mSwitchScreenOrientationParams == null) return;
        if (!(this.getContext() instanceof ClassroomTableActivity) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitStyle();
            changeViewGroupParams(mSwitchScreenOrientationParams.portraitViewGroup, mSwitchScreenOrientationParams.portraitParams, mSwitchScreenOrientationParams.portraitIndex);
            // Forces the size/color strip, pen and recall rows visible, undoing an earlier hide
            // from the toggle, then applies the eraser/delete platform rule.
            ll_pen_size_color.setVisibility(VISIBLE);
            ll_pen.setVisibility(View.VISIBLE);
            ll_recall.setVisibility(View.VISIBLE);
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                if (CallbackManager.getInstance().SDKManagerCallback.onGetPlatformType() == 106) {
                    ll_eraser.setVisibility(GONE);
                    ll_delete.setVisibility(GONE);
                } else {
                    ll_eraser.setVisibility(VISIBLE);
                    ll_delete.setVisibility(VISIBLE);
                }
            } else {
                ll_eraser.setVisibility(GONE);
                ll_delete.setVisibility(GONE);
            }
        } else {
            // In ClassroomTableActivity landscape styling is skipped, yet the view is still moved
            // into the landscape parent whatever the orientation.
            if (!(this.getContext() instanceof ClassroomTableActivity))
                initLandscapeStyle();
            changeViewGroupParams(mSwitchScreenOrientationParams.landscapeViewGroup, mSwitchScreenOrientationParams.landscapeParams, mSwitchScreenOrientationParams.landscapeIndex);
        }

        // Last of all, the whole toolbar is hidden while the callback reports screen sharing or
        // video playback, and shown otherwise.
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            setVisibility(CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsScreenShare() || CallbackManager.getInstance().SDKManagerCallback.onGetCurrentIsPlayVideo() ? GONE : VISIBLE);
        }
    }

    /**
     * 更换View所属ViewGroup
     *
     * @param mViewGroup 所属ViewGroup
     * @param lp         ViewGroup动态生成的参数
     * @param index      View在ViewGroup中的位置
     */
    private void changeViewGroupParams(ViewGroup mViewGroup, ViewGroup.LayoutParams lp, int index) {
        // Does nothing without a target and params. A view that already has a parent moves only
        // when the parent's hashCode differs from the target's; a detached view is always added.
        if (mViewGroup == null || lp == null) return;
        ViewParent viewPt = this.getParent();
        if (viewPt != null) {
            ViewGroup oldViewPt = (ViewGroup) viewPt;
            if (oldViewPt.hashCode() != mViewGroup.hashCode()) {
                oldViewPt.removeView(this);
                // The index is clamped to the child count, e.g. index 5 with 3 children inserts at
                // 3, the end; the window is then asked to relayout, which needs the context to be
                // an Activity.
                mViewGroup.addView(this, index > mViewGroup.getChildCount() ? mViewGroup.getChildCount() : index, lp);
                ((Activity) this.getContext()).getWindow().getDecorView().requestLayout();

            }
        } else {
            mViewGroup.addView(this, index > mViewGroup.getChildCount() ? mViewGroup.getChildCount() : index, lp);
            ((Activity) this.getContext()).getWindow().getDecorView().requestLayout();
        }
    }

    public boolean isClickBlack(MotionEvent event) {
        // True only when the touch lies outside every listed control: isClickEt returns false on a
        // hit, and the first false ends the && chain.
        return this.isClickEt(btn_doc_pen_small, event) &&
                this.isClickEt(btn_doc_pen_large, event) &&
                this.isClickEt(btn_doc_pen_while, event) &&
                this.isClickEt(btn_doc_pen_black, event) &&
                this.isClickEt(btn_doc_pen_green, event) &&
                this.isClickEt(btn_doc_pen_red, event) &&
                this.isClickEt(btn_doc_pen_yellow, event) &&
                this.isClickEt(btn_doc_pen_blue, event) &&
                this.isClickEt(btn_doc_pen_gray, event) &&
                this.isClickEt(tv_doc_pen, event) &&
                this.isClickEt(tv_doc_delete, event) &&
                this.isClickEt(tv_doc_recall, event) &&
                this.isClickEt(tv_doc_eraser, event) &&
                this.isClickEt(tv_show_hidden, event);
    }

    /**
     * Returns false when the point lies strictly inside the view's rectangle in window
     * coordinates, and true otherwise, including for a null view. For example, a 50x40 view at
     * (100, 200) counts x=120, y=220 as a hit but not x=100, which lies on the edge.
     */
    private boolean isClickEt(View view, MotionEvent ev) {
        if (view != null) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = location[1] + view.getHeight(), right = location[0] + view.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            }
        }
        return true;
    }
}
