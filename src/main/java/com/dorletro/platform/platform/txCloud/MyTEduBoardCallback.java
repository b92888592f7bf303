/*
 * Receives whiteboard SDK events and acts on a few of them. Init success or failure goes to the
 * TXCloudCourseManager given at construction, and courseware image load results go to the course
 * callback held by CallbackManager. Outgoing sync data goes to mController once its owner has set
 * that public field. onTEBError clears the shared mInitSatatus flag, which
 * onTEBHistroyDataSyncCompleted checks so that success is reported only if no error came first;
 * other callbacks just log or do nothing.
 */
package com.dorletro.platform.platform.txCloud;

import android.content.Context;

import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.util.LogUtils;
import com.tencent.teduboard.TEduBoardController;

import java.text.MessageFormat;
import java.util.List;

/**
 * 远程白板监听器
 */
public class MyTEduBoardCallback implements TEduBoardController.TEduBoardCallback {

    private final String TAG = getClass().getSimpleName();

    private TXCloudCourseManager mCourseManager;
    /**
     * Assigned from outside this class; until it is set, data from onTEBSyncData is dropped.
     */
    public TEduBoardController mController;

    /**
     * The Context is not stored, and a null course manager turns the init reports below into
     * no-ops.
     */
    public MyTEduBoardCallback(Context context, TXCloudCourseManager courseManager) {
        this.mCourseManager = courseManager;
    }

    @Override
    public void onTEBError(int code, String msg) {
        LoggerUtils.d(TAG + ".onTEBError code = " + code + " msg = " + msg);
        // Cleared before reporting so a later history-sync completion does not also report
        // success; nothing in this class sets it back to true.
        mInitSatatus = false;
        if (mCourseManager != null) {
            mCourseManager.onInitResult(false, code, msg);
        }
    }

    @Override
    public void onTEBWarning(int code, String msg) {
        LoggerUtils.d(TAG + ".onTEBWarning code = " + code + " msg = " + msg);
    }

    @Override
    public void onTEBInit() {
        LoggerUtils.d(TAG + ".onTEBInit");
    }

    /**
     * Starts true, so init counts as successful unless onTEBError runs before history sync
     * completes.
     */
    public boolean mInitSatatus = true;

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        LoggerUtils.d(TAG + ".onTEBHistroyDataSyncCompleted");
        // Success is reported as code 0 with an empty message; e.g. error 10 followed by sync
        // completion yields only onInitResult(false, 10, msg).
        if (mCourseManager != null && mInitSatatus) {
            mCourseManager.onInitResult(true, 0, "");
        }
    }

    @Override
    public void onTEBSyncData(String s) {
        LoggerUtils.d(TAG + ".onTEBSyncData");
        if (mController != null) {
            // Passed straight through with no buffering, so data arriving before mController is
            // set is lost.
            mController.addSyncData(s);
        }
    }

    public int mCurrentBoardLoadStatus;
    public String mCurrentBoardId;
    public String mCurrentBoardUrl;

    @Override
    public void onTEBImageStatusChanged(String boardId, String url, int status) {
        LoggerUtils.d(TAG + MessageFormat.format(".onTEBImageStatusChanged , status = {0} , boardId = {1} , url = {2}", status, boardId, url));
        // Each call overwrites all three public fields with the latest event, whatever its status.
        mCurrentBoardLoadStatus = status;
        mCurrentBoardId = boardId;
        mCurrentBoardUrl = url;
        // 2: 加载完成；3、4: 加载失败
        if (status == 2) {
            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onCourseLoadComplete();
            }
        } else if (status == 3 ||
                status == 4) {
            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onCoursewarePageLoadFailed();
            }
        }
    }

    @Override
    public void onTEBGotoBoard(String s, String s1) {
        LoggerUtils.d(TAG + ".onTEBGotoBoard boardId = " + s + " fileId = " + s1);
    }

    /**
     * Board add/delete, background and undo/redo events are ignored.
     */
    @Override
    public void onTEBAddBoard(List<String> list, String s) {

    }

    @Override
    public void onTEBDeleteBoard(List<String> list, String s) {

    }

    @Override
    public void onTEBSetBackgroundImage(String s) {

    }

    @Override
    public void onTEBUndoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBRedoStatusChanged(boolean b) {

    }

    @Override
    public void onTEBGotoStep(int i, int i1) {
        LoggerUtils.d(TAG + ".onTEBGotoStep i = " + i + " i1 = " + i1);
    }

    @Override
    public void onTEBAddTranscodeFile(String s) {
        // These file and media events go through LogUtils rather than LoggerUtils and only log.
        LogUtils.d("onTEBAddTranscodeFile");
    }

    @Override
    public void onTEBDeleteFile(String s) {
        LogUtils.d("onTEBDeleteFile");
    }

    @Override
    public void onTEBSwitchFile(String s) {
        LogUtils.d("onTEBSwitchFile fileId = " + s);
    }

    @Override
    public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {
        LogUtils.d("onTEBFileUploadProgress");
    }

    @Override
    public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
    }

    @Override
    public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult TEduBoardTranscodeFileResult) {
        LogUtils.d("onTEBFileTranscodeProgress");
    }

    @Override
    public void onTEBH5FileStatusChanged(String s, int i) {
        LogUtils.d("onTEBH5FileStatusChanged");
    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
    }

    @Override
    public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {
        LogUtils.d("onTEBVideoStatusChanged");
    }

}
