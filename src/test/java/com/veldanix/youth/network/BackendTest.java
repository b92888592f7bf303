/*
 * Base class that gives every test a freshly started backend and turns the app's listener-based
 * network tasks into blocking calls. A task gets a Result listener. run then idles Robolectric's
 * main looper until that listener has heard success or failure, and fails the test after 15 s. ok
 * and failure build on run and each insist on one outcome. loginLily signs the seed account in
 * through the real login task.
 */
package com.veldanix.youth.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.network.taskimp.LoginTaskImp2;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;

/** Runs the app's tasks against the stand-in backend, started afresh from its seed for each test. */
public abstract class BackendTest {

    /**
     * Credentials the seed account is expected to accept. Other tests change this password and the
     * account's name, so each test relies on a fresh backend.
     */
    protected static final String LILY_PHONE = "13800000001";
    protected static final String LILY_PASSWORD = "lily2026";

    /**
     * Started before every test and shut down after it, so changes one test makes do not reach the
     * next.
     */
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    /**
     * Stores whichever callback arrives and sets done last in both. The field for the outcome that
     * did not happen stays null.
     */
    protected static final class Result<T> implements OnResultListener<T> {
        public boolean done;
        public T value;
        public NetworkError error;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(NetworkError e) {
            error = e;
            done = true;
        }
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so posted work can run, then sleeps 5 ms. After 15 s
        // the loop stops, and the assert below fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the call and runs the main looper until its listener hears back. */
    protected static <T> Result<T> run(Consumer<OnResultListener<T>> call) throws InterruptedException {
        Result<T> result = new Result<>();
        // The listener exists before the call starts, so a task that answers at once has already
        // set done when the loop begins.
        call.accept(result);
        long end = System.currentTimeMillis() + 15000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    protected static <T> T ok(Consumer<OnResultListener<T>> call) throws InterruptedException {
        Result<T> result = run(call);
        // A failure becomes an AssertionError carrying the backend's message. On success the
        // returned value can still be null if the task delivered null.
        if (result.error != null) {
            throw new AssertionError("failed: " + result.error.getMessage());
        }
        return result.value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static String failure(Consumer<OnResultListener> call) throws InterruptedException {
        Result<Object> result = run((Consumer) call);
        // Here, succeeding is what fails the test. The error message is returned so callers can
        // compare it with the expected server text.
        if (result.error == null) {
            throw new AssertionError("succeeded: " + result.value);
        }
        return result.error.getMessage();
    }

    protected static UserInfo loginLily() throws InterruptedException {
        return ok(l -> new LoginTaskImp2().login(LILY_PHONE, LILY_PASSWORD, l));
    }
}
