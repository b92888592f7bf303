/*
 * Base for a platform's courseware module. It keeps the course view and a pen-permission flag, and
 * leaves the pen, document and graffiti hooks empty for subclasses to override. The init result
 * goes to the superclass first and then to the SDK manager callback, when one is set.
 * onGetCourseView returns null until a subclass assigns mCourseView.
 */
package com.dorletro.platform.platform.base;

import android.view.View;

import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.platform.publics.CallbackManager;

/**
 * Function: 课件中心基类
 */
public abstract class ClassroomBaseCourseManager extends ClassroomBaseModuleManager {

    public View mCourseView;
    /**
     * A record of the permission only: onSetPenEnable touches no view. A subclass that overrides
     * it should call super, or onGetCurrentPenOpen will not reflect the change.
     */
    private boolean mPenOpen = false;

    @Override
    public void onInitResult(boolean result, int code, String msg) {
        super.onInitResult(result, code, msg);
        // The callback is skipped when none is set, so the result then only reaches the
        // superclass.
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onInitCourseManagerResult(result, code, msg);
        }
    }

    /**
     * 模块类型：课件中心
     */
    public int getModuleType() {
        return 2;
    }

    public View onGetCourseView() {
        return mCourseView;
    }

    /**
     * 画笔权限
     */
    public void onSetPenEnable(boolean isEnable) {
        mPenOpen = isEnable;
    }

    public boolean onGetCurrentPenOpen() {
        return mPenOpen;
    }

    /**
     * These hooks default to no-ops, so a platform without a feature can leave them alone.
     */
    public void onSetInteractionEnable(boolean isEnable) {
    }

    public void onSetDocGestureEnable(boolean isEnable) {
    }

    public void onSetDocResetSize() {
    }

    public void onSetPenSize(float size) {
    }

    public void onSetPenColor(String color) {
    }

    public void onPenOption(PenOptionEnum option) {
    }

    public void onReloadCoursePage() {
    }

    public void onAddCourseSyncData(String syncData) {
    }

    public void onSwitchScreenOrientation(int orientation) {
    }

    public void onPostDocGraffitData(Object... object) {
    }

    public void onPostDocGraffitDataUndo(Object... object) {
    }

    public void onPostDocGraffitDataClean(Object... object) {
    }
}
