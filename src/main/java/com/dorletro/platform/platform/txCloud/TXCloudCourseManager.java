/*
 * Runs a Tencent TEduBoard whiteboard as the classroom course module. init works on a worker
 * thread: it takes the TXCloudManager registered in CallbackManager, creates or reuses the board
 * callback and controller, and posts the controller's init back to the main thread. A successful
 * onInitResult builds the render view. onAllModuleInitFinished then enables drawing, turns data
 * sync off, limits access to the local user and notifies the course callback. The pen, colour,
 * size and option handlers turn classroom commands into controller calls, and each one checks for
 * a null controller. onRelease detaches and uninitialises the controller, clears both fields and
 * reports a failed init result.
 */
package com.dorletro.platform.platform.txCloud;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.dorletro.platform.R;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.model.websocket.RoomInfoBodyModel;
import com.dorletro.platform.platform.base.ClassroomBaseCourseManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯云白板模块，直接继承ClassroomBaseCourseManager
 */
public class TXCloudCourseManager extends ClassroomBaseCourseManager {

    /**
     * Both fields are written on the worker thread in init and read by handlers on other threads,
     * so they are volatile to make those writes visible; init reuses existing instances instead of
     * replacing them.
     */
    private volatile MyTEduBoardCallback mCallback;
    private volatile TEduBoardController mController;
    private TXCloudManager mTXCloudManager;
    private RoomInfoBodyModel mRoomInfoBodyModel;
    /**
     * Holds only the local user id; it stays null when no TXCloudManager was found, and that null
     * value is what onAllModuleInitFinished passes to setAccessibleUsers.
     */
    private List<String> mAccessList;

    @Override
    public void init(Context context) {
        super.init(context);
        // The setup runs off the main thread; only the controller's own init call is posted back
        // to the main thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                /*获取TXCloudManager*/
                if (CallbackManager.getInstance().SDKManagerCallback != null
                        && CallbackManager.getInstance().SDKManagerCallback instanceof TXCloudManager) {
                    mTXCloudManager = (TXCloudManager) CallbackManager.getInstance().SDKManagerCallback;
                }
                /*初始换腾讯云白板的监听回调*/
                MyTEduBoardCallback callback = mCallback;
                if (callback == null) {
                    callback = new MyTEduBoardCallback(mContext, TXCloudCourseManager.this);
                    mCallback = callback;
                }
                // The flag is set on every init call, whether the callback is new or reused.
                callback.mInitSatatus = true;

                /*初始化用户白名单*/
                if (mTXCloudManager != null) {
                    mAccessList = new ArrayList<>();
                    mAccessList.add(mTXCloudManager.getUserId());
                    LogUtils.d("mTXCloudManager.getUserId() = " + mTXCloudManager.getUserId());
                }

                /*初始化SDK*/
                TEduBoardController controller = mController;
                // A controller kept from an earlier init is reused; addCallback below is still
                // called on every init.
                if (controller == null) {
                    controller = new TEduBoardController(mContext);
                    mController = controller;
                }
                controller.addCallback(callback);
                final TEduBoardController boardController = controller;
                if (mTXCloudManager != null) {
                    mRoomInfoBodyModel = mTXCloudManager.getRoomInfoModel();
                    if (mRoomInfoBodyModel != null) {
                        try {
                            // A non-numeric appId makes Integer.valueOf throw
                            // NumberFormatException, which the catch below reports as a failed
                            // init with the exception message; for example "abc" fails this way.
                            int appId = Integer.valueOf(mRoomInfoBodyModel.appId);
                            final TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(appId, mTXCloudManager.getUserId(), mTXCloudManager.getUserSign());
                            final int roomId = mTXCloudManager.getRoomIdWithInt();
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A negative room id is reported as a failure, and the
                                    // identity check skips the init if onRelease cleared or
                                    // replaced mController before this runnable ran.
                                    if (roomId < 0) {
                                        onInitResult(false, -1, "sdk roomId error");
                                    } else if (boardController == mController) {
                                        boardController.init(authParam, mTXCloudManager.getRoomIdWithInt(), null);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            onInitResult(false, -1, e.getMessage());
                        }
                    } else {
                        onInitResult(false, -1, "roomInfo can not be empty");
                    }
                } else {
                    onInitResult(false, -1, "sdk manager not found");
                }
            }
        });
    }

    @Override
    public void onInitResult(boolean isSucc, int errorCode, String message) {
        // On success the render view is built before the base class handles the result, so the
        // view already exists when the base class acts on it.
        if (isSucc) {
            initCourseView();
        }
        super.onInitResult(isSucc, errorCode, message);
    }

    @Override
    public void onAllModuleInitFinished() {
        super.onAllModuleInitFinished();
        if (mController != null) {
            mController.setDrawEnable(true);
            // Sync stays off until onSetPenEnable, which sets it to the pen state.
            mController.setDataSyncEnable(false);
            mController.setAccessibleUsers(mAccessList);
            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onAddCoursewareView();
                //直播的时候加载完成后通知课件加载完成
                if (CallbackManager.getInstance().SDKManagerCallback != null
                        && CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
                    CallbackManager.getInstance().courseCallback.onCourseLoadComplete();
                }
            }
        }
    }

    /*初始化白板*/
    private void initCourseView() {
        // The null check on mCourseView means the view is built only once, even if a success
        // result arrives again.
        if (mController != null && mCourseView == null) {
            mCourseView = mController.getBoardRenderView();
            if (mContext != null) {
                mCourseView.setBackgroundColor(mContext.getResources().getColor(R.color.color_course_bg));
            }
            mController.setToolType(12);
        }
    }

    @Override
    public void onAddCourseSyncData(String syncData) {
        super.onAddCourseSyncData(syncData);
        if (mController != null) {
            mController.addSyncData(syncData);
        }
    }

    @Override
    public void onSetPenEnable(final boolean isEnable) {
        super.onSetPenEnable(isEnable);
        if (mController != null) {
            // Each pen toggle resets the scale to 100. Enabling selects the pen tool with colour
            // "000000" and the small stroke width, and disabling returns to tool type 12, the same
            // type initCourseView sets.
            mController.setBoardScale(100);
            mController.setDataSyncEnable(isEnable);
            if (isEnable) {
                /*画笔状态下的白板*/
                onPenOption(PenOptionEnum.PEN);
                onSetPenColor("000000");
                onSetPenSize(ResConfig.getPenSmallStorkeWidth(mContext));
            } else {
                mController.setToolType(12);
            }
            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onSetPenStatus(isEnable);
            }
            // Classmates are told the local user's id together with the new pen state.
            if (CallbackManager.getInstance().classmateCallback != null && CallbackManager.getInstance().SDKManagerCallback != null) {
                CallbackManager.getInstance().classmateCallback.onDraw(CallbackManager.getInstance().SDKManagerCallback.getUserId(), isEnable);
            }
        }
    }

    @Override
    public void onSetInteractionEnable(final boolean isEnable) {
        super.onSetInteractionEnable(isEnable);
        if (mController != null && mCourseView != null) {
            // The check is posted so it runs on the view's thread after the view is attached. It
            // reads the id of the view's grandparent, and nothing is changed if either parent is
            // null.
            mCourseView.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent pp = mCourseView.getParent();
                    if (pp != null) {
                        ViewParent parent = pp.getParent();
                        if (parent != null) {
                            if (((View) parent).getId() == R.id.videoCourseViewGroup) {
                                //说明是课件页面
                                mController.setDrawEnable(isEnable);
                            } else {
                                //说明是白板页面,交互权限改变不影响涂鸦权限
                                mController.setDrawEnable(true);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSetDocResetSize() {
        super.onSetDocResetSize();
        if (mController != null) {
            mController.setBoardScale(100);
        }
    }

    /*将颜色字符串转换为白板笔触颜色*/
    private TEduBoardController.TEduBoardColor getTEduBoardColor(String color) {
        // The colour gets a "#" prefix, so "000000" becomes "#000000"; a null or empty string
        // returns null, which is then passed to setBrushColor.
        if (!TextUtils.isEmpty(color)) {
            return new TEduBoardController.TEduBoardColor("#" + color);
        }
        return null;
    }


    /**
     * The three graffiti hooks only hand their arguments to the base class.
     */
    @Override
    public void onPostDocGraffitData(Object... object) {
        super.onPostDocGraffitData(object);
    }

    @Override
    public void onPostDocGraffitDataUndo(Object... object) {
        super.onPostDocGraffitDataUndo(object);
    }

    @Override
    public void onPostDocGraffitDataClean(Object... object) {
        super.onPostDocGraffitDataClean(object);
    }

    @Override
    public void onSetPenSize(float size) {
        LogUtils.d("onSetPenSize size = " + size);
        // The size is multiplied by 20 both for the base class and for the brush thickness; for
        // example 1.5 becomes 30, and 0.33 becomes 6.6, which the cast truncates to 6.
        super.onSetPenSize(size * 20);
        if (mController != null) {
            mController.setBrushThin((int) (size * 20));
        }
    }

    @Override
    public void onSetPenColor(String color) {
        super.onSetPenColor(color);
        if (mController != null) {
            mController.setBrushColor(getTEduBoardColor(color));
        }
    }

    @Override
    public void onPenOption(final PenOptionEnum status) {
        super.onPenOption(status);
        // A null status is ignored. DELECT calls clear(false), ERASER sets tool type 2, PEN sets
        // tool type 1, RECALL calls undo, and any other value does nothing.
        if (status != null && mController != null) {
            switch (status) {
                case DELECT:
                    mController.clear(false);
                    break;
                case ERASER:
                    mController.setToolType(2);
                    break;
                case PEN:
                    mController.setToolType(1);
                    break;
                case RECALL:
                    mController.undo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onReloadCoursePage() {
        super.onReloadCoursePage();
        // If init failed, the whole init is run again. Otherwise the current board is reloaded,
        // but only when the callback has a non-empty board id and a load status of 3 or 4.
        if (!getInitResult()) {
            //初始化的时候就错误，重新初始化
            init(mContext);
        } else {
            //刷新白板视图
            if (mCallback != null && mController != null && !TextUtils.isEmpty(mCallback.mCurrentBoardId) &&
                    (mCallback.mCurrentBoardLoadStatus == 3 || mCallback.mCurrentBoardLoadStatus == 4)) {
                mController.gotoBoard(mCallback.mCurrentBoardId);
            }
        }
    }


    /**
     * Returns null before init or after onRelease.
     */
    public TEduBoardController onGetTEduBoardController() {
        return mController;
    }

    @Override
    public void onRelease() {
        // The order matters: the pen is shown as off first, and the callback is removed before
        // uninit. Only then are the fields cleared, a failed result reported and the SDK manager
        // told, and the base class releases last.
        if (CallbackManager.getInstance().courseCallback != null) {
            CallbackManager.getInstance().courseCallback.onSetPenStatus(false);
        }
        if (mController != null) {
            mController.removeCallback(mCallback);
            mController.uninit();
        }
        mCallback = null;
        mController = null;
        onInitResult(false, -1, "");
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onSDKReleaseResult(this);
        }
        super.onRelease();
    }


}
