/*
 * Measures the soft keyboard height using an invisible popup that is zero pixels wide and full
 * height, and that resizes when the keyboard opens. On each global layout of the popup, it
 * subtracts the bottom of the visible display frame from the screen height. It reports that
 * difference, tagged with the current orientation, to a single registered observer. start() shows
 * the popup once the activity's content view has a window token, and close() drops the observer
 * before dismissing.
 */
package com.dorletro.platform.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorletro.platform.R;
import com.dorletro.platform.callback.KeyboardHeightObserver;
import com.dorletro.platform.utils.NotchScreenUtil;

public class KeyboardHeightProviderPopupWindow extends PopupWindow {

    private static final String TAG = "sample_KeyboardHeightProvider";

    private KeyboardHeightObserver observer;

    private Activity activity;
    private View popupView;
    private View parentView;

    /**
     * These hold the most recent non-zero height for each orientation. A closed keyboard reports 0
     * without clearing them.
     */
    private int keyboardPortraitHeight;
    private int keyboardLandscapeHeight;

    public KeyboardHeightProviderPopupWindow(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflator.inflate(R.layout.pop_keyboard_height, null, false);
        setContentView(popupView);

        // ADJUST_RESIZE makes the popup's window shrink when the keyboard appears, and the
        // visible-frame measurement relies on that shrinking.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering the activity, while full height lets its
        // visible frame follow the top of the keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    public void start() {

        try {
            // Showing needs the content view to be attached to a window. Before that the call is
            // skipped, so start() has to be called again later. Any exception thrown while showing
            // is swallowed.
            if (!isShowing() && parentView.getWindowToken() != null) {
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            }
        }catch (Exception e){

        }



    }

    public void close() {
        // The observer is cleared first so that layout passes caused by dismissing report nothing.
        this.observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout() {

        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int result = 0;
        //判断刘海屏
        if (NotchScreenUtil.hasNotchInScreen(activity)) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();
        // For example, with a screen 1920 tall, no notch and a visible frame bottom of 1200, the
        // result is 720; with the keyboard hidden and the bottom at 1920, the result is 0.
        int keyboardHeight = screenSize.y + result - rect.bottom;

        // Zero is reported without touching the stored heights, and any other value is treated as
        // a keyboard height.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardPortraitHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation);
        } else {
            keyboardLandscapeHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation);
        }
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }
}
