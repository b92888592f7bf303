/*
 * Shows a drop-down menu of classroom actions, centred under an anchor view, and routes clicks on
 * all three of its items to one shared listener. The network-switch and error-report items are
 * shown or hidden by asking the SDK callback held in CallbackManager. The item views are looked up
 * in the inherited mView, which init() expects to be already inflated from getLayoutId().
 */
package com.dorletro.platform.dialog;

import android.view.View;

import com.dorletro.platform.R;
import com.dorletro.platform.listener.ClassroomUserClickListener;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.view.UnicodeTextView;
import com.syvaNo.dialog.BasePopupWindow;

public class ClassroomMenuPopupWindow extends BasePopupWindow {

    /**
     * Filled in by init(). All three items share the ClassroomUserClickListener singleton, so that
     * one listener receives every click made on this menu.
     */
    UnicodeTextView tv_optimal_net;
    UnicodeTextView tv_error_report;
    UnicodeTextView tv_exit_classroom;

    public ClassroomMenuPopupWindow(View view, View... targetViews) {
        super(view, targetViews);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_classroom_more;
    }

    /**
     * Centres the menu horizontally under the anchor, 10 px below it. Example: anchor 300 wide,
     * menu 200 wide gives an x offset of 50. A menu wider than the anchor gives a negative offset.
     */
    @Override
    public void show(View showView, View[] targetViews, int[] location) {
        int w = showView.getWidth();
        // getWidth() is WRAP_CONTENT here, so the menu's own width is measured.
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int target_w = mView.getMeasuredWidth();
        showAsDropDown(showView, (w - target_w)/2, 10);
    }

    @Override
    public void init() {
        tv_optimal_net = mView.findViewById(R.id.tv_optimal_net);
        tv_error_report = mView.findViewById(R.id.tv_error_report);
        tv_exit_classroom = mView.findViewById(R.id.tv_exit_classroom);
        tv_optimal_net.setOnClickListener(ClassroomUserClickListener.getInstance());
        tv_error_report.setOnClickListener(ClassroomUserClickListener.getInstance());
        tv_exit_classroom.setOnClickListener(ClassroomUserClickListener.getInstance());

        // With no SDK callback registered, both optional items keep whatever visibility the layout
        // gives them.
        if(CallbackManager.getInstance().SDKManagerCallback != null){
            tv_optimal_net.setVisibility(CallbackManager.getInstance().SDKManagerCallback.onGetSupportSwitchNetNode()?View.VISIBLE:View.GONE);
            tv_error_report.setVisibility(CallbackManager.getInstance().SDKManagerCallback.onGetSupportErrorReport()?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Left empty, so calling this overload hides nothing.
     */
    @Override
    public void dismiss(View hideView, View... targetViews) {

    }
}
