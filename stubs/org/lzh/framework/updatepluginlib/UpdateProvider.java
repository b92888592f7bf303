// Part of the UpdatePlugin stand-in: started by the manifest, it tracks the foreground activity for the update dialog and serves downloaded apks to the installer.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class UpdateProvider extends ContentProvider {
    static final String APK_TYPE = "application/vnd.android.package-archive";
    private static Context sContext;
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    static Context getAppContext() {
        return sContext;
    }

    static Activity getTopActivity() {
        return sTopActivity.get();
    }

    static File getApkDir(Context context) {
        return new File(context.getCacheDir(), "update");
    }

    static Uri getUri(Context context, File apk) {
        return Uri.parse("content://" + context.getPackageName() + ".updateplugin/" + Uri.encode(apk.getName()));
    }

    @Override
    public boolean onCreate() {
        sContext = getContext().getApplicationContext();
        ((Application) sContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity.get() == activity) {
                    sTopActivity.clear();
                }
            }
        });
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File apk = new File(getApkDir(getContext()), new File(uri.getPath()).getName());
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return APK_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
