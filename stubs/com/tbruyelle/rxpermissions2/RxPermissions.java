// Stand-in for RxPermissions 0.10 (RxJava 2): asks through Android's runtime permission calls.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * One result, true only when every permission is granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /**
     * One Permission per name, in the order asked. Subscribe on the main thread.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // With no names this completes at once without emitting, so request gives true, unlike
        // RxPermissions, which throws IllegalArgumentException when given no permission.
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                // Permissions revoked by device policy are not told apart here; RxPermissions
                // reports them as denied without showing the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                        mActivity, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                for (String name : permissions) {
                    emitter.onNext(new Permission(name, true, false));
                }
                emitter.onComplete();
                return;
            }
            // Each call shows its own dialog; RxPermissions instead joins a call to one still
            // pending for the same permission.
            getFragment().ask(missing.toArray(new String[0]), asked -> {
                for (String name : permissions) {
                    Permission answer = asked.get(name);
                    if (answer == null) {
                        answer = new Permission(name, !missing.contains(name), false);
                    }
                    emitter.onNext(answer);
                }
                emitter.onComplete();
            });
        });
    }

    private PermissionsFragment getFragment() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * Headless fragment that receives the system dialog's answers.
     */
    public static class PermissionsFragment extends Fragment {
        interface Answer {
            void onAnswer(Map<String, Permission> asked);
        }

        private final SparseArray<Answer> mPending = new SparseArray<>();
        private int mNextCode = 1;

        void ask(String[] permissions, Answer answer) {
            int code = mNextCode++ & 0xff;
            mPending.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            Answer answer = mPending.get(requestCode);
            if (answer == null) {
                return;
            }
            mPending.remove(requestCode);
            Map<String, Permission> asked = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                asked.put(permissions[i], new Permission(permissions[i], granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            answer.onAnswer(asked);
        }
    }
}
