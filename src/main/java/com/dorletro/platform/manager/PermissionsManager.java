/*
 * Wraps RxPermissions to ask for runtime permissions on behalf of one activity and reports the
 * outcome through OnCheckPermissionsCallback. The constructors store the activity and optionally
 * the permission list, and checkPermission stores the callback and then runs check. check reports
 * failure at once for a missing or finishing activity and success at once below Android 6.0.
 * Otherwise it asks RxPermissions for one combined result when several permissions are given, or a
 * per-permission result when only one is given. release clears all three fields, so results that
 * arrive later are dropped.
 */
package com.dorletro.platform.manager;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.R;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 *   @desc   : 申请权限管理器
 */
public class PermissionsManager extends RxPermissions {

    /**
     * Set only when a constructor receives a non-null activity and cleared by release; while null,
     * check reports failure instead of asking.
     */
    private Context mContext;
    /**
     * Given by the varargs constructor or replaced by the second checkPermission overload; while
     * null or empty, check does nothing at all.
     */
    private String[] mPermissions;
    /**
     * Replaced on every checkPermission call, so only the most recent caller hears results that
     * arrive afterwards.
     */
    private OnCheckPermissionsCallback mOnCheckPermissionsCallback;

    public PermissionsManager(FragmentActivity context) {
        super(context);
        if (context != null) {
            this.mContext = context;
        }
    }

    public PermissionsManager(FragmentActivity context, String... permissions) {
        super(context);
        mPermissions = permissions;
        if (context != null) {
            this.mContext = context;
        }
    }

    /**
     * 校验权限，判断是不是已经有权限，没有就回去请求，有，就直接返回成功的回调
     */
    public void checkPermission(OnCheckPermissionsCallback onCheckPermissionsCallback) {
        // Uses whatever list the constructor stored; if none was given, check returns without
        // calling the callback at all.
        mOnCheckPermissionsCallback = onCheckPermissionsCallback;
        check();
    }


    public void checkPermission(OnCheckPermissionsCallback onCheckPermissionsCallback, String... permissions) {
        mOnCheckPermissionsCallback = onCheckPermissionsCallback;
        mPermissions = permissions;
        check();
    }

    private void check() {
        try {
            // The cast holds because mContext is only ever assigned a FragmentActivity; a
            // destroyed or finishing activity gets onDo and then a failure with neverAskAgain
            // false, and no prompt is shown.
            if (mContext == null || ((FragmentActivity) mContext).isDestroyed()
                    || ((FragmentActivity) mContext).isFinishing()) {
                if (mOnCheckPermissionsCallback != null) {
                    mOnCheckPermissionsCallback.onDo();
                    mOnCheckPermissionsCallback.onPermissionsFailed(false);
                }
                return;
            }
            // A null or empty list returns silently, so the caller receives neither onDo nor a
            // result.
            if (mPermissions == null || mPermissions.length <= 0) {
                return;
            }
            //6.0 才用动态权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below Android 6.0 permissions are granted at install time, so success is
                // reported without any request.
                if (mOnCheckPermissionsCallback != null) {
                    mOnCheckPermissionsCallback.onDo();
                    mOnCheckPermissionsCallback.onPermissionsSuccess();
                }
                return;
            }

            // With several permissions, request emits a single Boolean that is true only when
            // every one is granted; one denial among three fails the whole set, and the false
            // value is passed on as neverAskAgain.
            if (mPermissions.length > 1) {
                request(mPermissions).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (mOnCheckPermissionsCallback != null) {
                            mOnCheckPermissionsCallback.onDo();
                        }
                        if (!aBoolean) {
                            if (mContext != null) {
                                ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.request_permission_failed));
                            }
                            if (mOnCheckPermissionsCallback != null) {
                                mOnCheckPermissionsCallback.onPermissionsFailed(aBoolean);
                            }
                        } else {
                            if (mOnCheckPermissionsCallback != null) {
                                mOnCheckPermissionsCallback.onPermissionsSuccess();
                            }
                        }
                    }
                });
            } else {
                // With exactly one permission, requestEach emits a Permission whose granted and
                // rationale flags separate three outcomes.
                requestEach(mPermissions).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (mOnCheckPermissionsCallback != null) {
                                mOnCheckPermissionsCallback.onDo();
                                mOnCheckPermissionsCallback.onPermissionsSuccess();
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied, but Android would still show a rationale, so asking again
                            // remains possible and neverAskAgain is false.
                            if (mContext != null) {
                                ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.request_permission_failed));
                            }
                            if (mOnCheckPermissionsCallback != null) {
                                mOnCheckPermissionsCallback.onDo();
                                mOnCheckPermissionsCallback.onPermissionsFailed(false);
                            }
                        } else {
                            // Denied with no rationale to show, which Android reports once the
                            // user has blocked further prompts, so neverAskAgain is true.
                            if (mContext != null) {
                                ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.request_permission_failed));
                            }
                            if (mOnCheckPermissionsCallback != null) {
                                mOnCheckPermissionsCallback.onDo();
                                mOnCheckPermissionsCallback.onPermissionsFailed(true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while setting up the request are only logged, and the callback is
            // not called.
            LogUtils.d(" e = " + e);
        }
    }

    /**
     * On every path that reports a result, onDo runs first and is followed by exactly one of
     * onPermissionsSuccess or onPermissionsFailed.
     */
    public interface OnCheckPermissionsCallback {
        void onPermissionsSuccess();

        void onPermissionsFailed(boolean neverAskAgain);

        void onDo();
    }

    /**
     * After release, a result still pending finds null fields and skips both the toast and the
     * callbacks. A later check also stays silent because the callback is null.
     */
    public void release() {
        mPermissions = null;
        mContext = null;
        mOnCheckPermissionsCallback = null;
    }


}
