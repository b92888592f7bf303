// Stand-in for Tencent's interactive whiteboard TEduBoardController: checks the sign-in, answers init through TEduBoardCallback on the main thread and shows the board as a plain view; no drawing, no sync.
package com.tencent.teduboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TEduBoardController {

    private static final int TEDU_BOARD_ERROR_INIT = 1;
    private static final int TEDU_BOARD_ERROR_AUTH = 2;

    private final Context mContext;
    private final List<TEduBoardCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private View mRenderView;

    public TEduBoardController(Context context) {
        mContext = context;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * initParam is ignored here, so the board settings the SDK reads from it have no effect.
     */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        final int error;
        if (authParam == null || authParam.sdkAppId <= 0
                || TextUtils.isEmpty(authParam.userId) || TextUtils.isEmpty(authParam.userSig)) {
            error = TEDU_BOARD_ERROR_AUTH;
        } else {
            error = roomId <= 0 ? TEDU_BOARD_ERROR_INIT : 0;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TEduBoardCallback callback : mCallbacks) {
                if (error != 0) {
                    callback.onTEBError(error, error == TEDU_BOARD_ERROR_AUTH ? "auth failed" : "invalid room id");
                } else {
                    callback.onTEBInit();
                    // Sent right after onTEBInit with no data fetched, unlike the SDK, which sends
                    // it once the room's earlier board data has been loaded.
                    callback.onTEBHistroyDataSyncCompleted();
                }
            }
        });
    }

    public void uninit() {
        mCallbacks.clear();
        mRenderView = null;
    }

    /**
     * Returns a plain View that draws nothing, unlike the SDK, whose board view renders the
     * whiteboard.
     */
    public View getBoardRenderView() {
        if (mRenderView == null) {
            mRenderView = new View(mContext);
        }
        return mRenderView;
    }

    // No drawing surface: there is nothing to draw, sync, clear, undo or page through.

    public void setToolType(int type) {
    }

    public void setDrawEnable(boolean enable) {
    }

    public void setBrushThin(int thin) {
    }

    public void setBrushColor(TEduBoardColor color) {
    }

    public void setBoardScale(int scale) {
    }

    public void setDataSyncEnable(boolean enable) {
    }

    public void setAccessibleUsers(List<String> users) {
    }

    public void addSyncData(String data) {
    }

    public void clear(boolean clearBackground) {
    }

    public void undo() {
    }

    public void gotoBoard(String boardId) {
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardColor {
        /** @param color "#rrggbb" */
        public TEduBoardColor(String color) {
        }
    }

    public static class TEduBoardInitParam {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {

        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBImageStatusChanged(String boardId, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddBoard(List<String> boardIds, String fileId);

        void onTEBDeleteBoard(List<String> boardIds, String fileId);

        void onTEBGotoBoard(String boardId, String fileId);

        void onTEBGotoStep(int currentStep, int total);

        void onTEBAddTranscodeFile(String fileId);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String path, int currentBytes, int totalBytes, int uploadSpeed, float percent);

        void onTEBFileUploadStatus(String path, int status, int errorCode, String errorMsg);

        void onTEBFileTranscodeProgress(String file, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        void onTEBH5FileStatusChanged(String fileId, int status);

        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);
    }
}
