/*
 * Shared setup for classroom tests. Before each test it starts a Backend, reports a connected
 * Wi-Fi network, initialises AppUtils and grants the camera, audio and storage permissions. After
 * each test it tears down any classroom activity, releases CallbackManager and shuts the backend
 * down. A test calls quickStart with a class code to get the launch intent from a throwaway
 * FragmentActivity, then join to build ClassroomActivity from that intent and wait until its tab
 * layout shows. waitFor drives the Robolectric main looper while it polls, which the asynchronous
 * steps need in order to progress.
 */
package com.dorletro.platform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.R;
import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.WebSocketService;
import com.syvaNo.util.AppUtils;
import com.veldanix.online.LikeAbcNetCourseStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.MessageFormat;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Enters a class of the stand-in backend as the app does and opens the classroom screen it starts. */
public abstract class ClassroomTestBase {

    /**
     * Course details passed as the class-info argument of every quickStart call.
     */
    protected static final String CLASS_INFO = "{\"TeacherEName\":\"Alex\",\"CourseEName\":\"Hello!\",\"TeacherAverageScore\":4.0,"
            + "\"CourseLabels\":[\"Greetings\"],\"Words\":[\"hello\"]}";

    protected Backend backend;
    /**
     * Set only by join, so it stays null when a test never joins; stopBackend checks that before
     * it drives the activity through pause, stop and destroy.
     */
    protected ActivityController<ClassroomActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active connected Wi-Fi network, so connectivity checks made while entering a
        // class see the device online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppUtils.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() throws Exception {
        // The finally block releases CallbackManager and shuts the backend even when tearing down
        // the activity throws, so neither carries over into the next test.
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            CallbackManager.getInstance().release();
            backend.shutdown();
        }
    }

    /** Runs the main looper until the condition holds (or the time passes, 15 s by default). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 15000);
    }

    protected static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls until the condition holds or the deadline passes. Each round idles the main looper
        // so posted callbacks run, then sleeps 5 ms so work on other threads can finish. It never
        // fails on timeout; callers assert afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One last idle runs anything posted after the final check, even when the condition
        // already held on entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** quickStart from an app screen; returns the intent of the classroom it opens. */
    protected static Intent quickStart(String code) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LikeAbcNetCourseStart.quickStart(host, code, "Lily", CLASS_INFO);
        final Intent[] started = new Intent[1];
        // The lambda keeps the intent as it polls, because getNextStartedActivity hands each
        // intent out once; the array lets the lambda write it.
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertNotNull("no classroom started for " + code, started[0]);
        return started[0];
    }

    /** Opens the classroom the intent names and waits until the class is joined (the tabs show). */
    protected ClassroomActivity join(Intent intent) throws Exception {
        // Only intents of platform type 108 get the class socket bound before the activity is
        // created, using the Url from their SDKInitParams JSON.
        if (intent.getIntExtra("MplatformType", -1) == 108) {
            bindClassSocket(new JSONObject(intent.getStringExtra("SDKInitParams")).getString("Url"));
        }
        controller = Robolectric.buildActivity(ClassroomActivity.class, intent).setup();
        // Gives the activity window focus, which setup alone does not do.
        controller.windowFocusChanged(true);
        ClassroomActivity activity = controller.get();
        View tabs = activity.findViewById(R.id.tabLayout);
        // The tab layout turning visible is taken as the sign that the class was joined; the
        // assert below reports a timeout.
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        assertEquals("class not joined", View.VISIBLE, tabs.getVisibility());
        return activity;
    }

    /** Robolectric binds no service by itself: hands WebSocketManager a WebSocketService bound to the class socket. */
    private static void bindClassSocket(String query) {
        // The socket address is ApiConfig.WEBSOCKET_DOMIAN with the intent's Url filled into its
        // placeholder by MessageFormat.
        Intent bind = WebSocketService.createIntent(RuntimeEnvironment.getApplication(),
                MessageFormat.format(ApiConfig.WEBSOCKET_DOMIAN, query));
        WebSocketService service = Robolectric.buildService(WebSocketService.class, bind).create().get();
        // From here on, binding to WebSocketService in this application returns this service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class), service.onBind(bind));
    }

    /** Taps the view with this id in the dialog fragment that shows it. */
    protected static boolean clickInDialog(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Dialog fragments with no created dialog are skipped, and so is a matching view that
            // isn't shown, so the search goes on to later dialogs.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null && view.isShown()) {
                    view.performClick();
                    // Idles the looper so work the click posts runs before the caller checks. The
                    // method returns false when no showing dialog has the view.
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        return false;
    }

    protected static void assertPlatform(Intent intent, int platformType) {
        assertEquals(ClassroomActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as -1.
        assertEquals(platformType, intent.getIntExtra("MplatformType", -1));
    }
}
