package com.veldanix.youth.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.veldanix.youth.network.BackendTest;
import com.veldanix.youth.ui.main.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Screens driven against the stand-in backend; the main looper runs until what a step waits for shows. */
public abstract class UiTest extends BackendTest {

    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screens launch() opened in this test. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens the test opened, before the backend stops: their presenters drop their views, so
     * results still on their way (the tabs' requests) can't reach them during the next test.
     */
    @After
    public void closeLaunched() {
        try {
            for (int i = launched.size() - 1; i >= 0; i--) {
                launched.get(i).close();
            }
        } finally {
            launched.clear();
        }
    }

    /** The tabs as LoginFragment opens them after a login. */
    protected static MainActivity tabs() throws InterruptedException {
        loginLily();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("isShowStartPage", false);
        return launch(MainActivity.class, intent);
    }
}
