/*
 * Runs the whole update flow under Robolectric against the backend that BackendTest starts. Before
 * each test, setUp registers the update library's UpdateProvider under the app's authority and
 * takes a blank activity through its lifecycle. In one test the offered update is accepted through
 * its dialog, and the test waits for an install intent for a package archive. In the other, the
 * installed version is made to match the latest one, and the test expects a toast and no dialog.
 */
package com.veldanix.youth.model.updateplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.veldanix.youth.network.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lzh.framework.updatepluginlib.UpdateProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends BackendTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(UpdateProvider.class, "com.veldanix.youth.updateplugin");
        Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        AppUpdateUtils.update();
        // update() does not block, so the main looper is idled until a dialog appears. Pressing
        // its positive button accepts the offer.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The test then waits until the app starts an activity. That intent must be ACTION_VIEW
        // with the Android package archive MIME type and carry a data URI.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
    }

    @Test
    public void latestVersionGetsNoUpdate() throws Exception {
        // Sets the installed versionName in Robolectric's package manager to "2.0.0", the version
        // UpdateCheckTest expects the backend to report as latest, so the check finds nothing
        // newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "2.0.0";
        AppUpdateUtils.update();
        // The flow must end with this toast, which says the app is already the latest version, and
        // no dialog may have been shown.
        waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
