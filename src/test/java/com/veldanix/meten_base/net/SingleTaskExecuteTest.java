package com.veldanix.meten_base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import io.reactivex.Observable;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.http.GET;

/**
 * The main API's requests, through GetRetrofit and SingleTaskExecute, against a local server
 * that answers for HttpUrl.BASE_URL's host (build/hosts).
 */
@RunWith(RobolectricTestRunner.class)
public class SingleTaskExecuteTest {

    /**
     * The response is parsed as a BaseRespond envelope whose data is a String.
     */
    interface Api {
        @GET("/api/test")
        Observable<BaseRespond<String>> get();
    }

    static class Task extends SingleTaskExecute<Api, String> {
        Task() {
            super(Api.class);
        }

        /**
         * getService supplies the Retrofit proxy for Api, and task subscribes to the call and
         * routes the outcome to the listener.
         */
        void get(OnResultListener<String> listener) {
            task(getService().get(), listener);
        }
    }

    static class Result implements OnResultListener<String> {
        String data;
        NetworkError error;
        boolean called;
        boolean onMainThread;

        @Override
        public void onSuccess(String result) {
            data = result;
            done();
        }

        @Override
        public void onFailure(NetworkError e) {
            error = e;
            done();
        }

        /**
         * Called by both outcomes; called is the flag run waits on, and the looper check records
         * where the callback ran.
         */
        private void done() {
            called = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Authorization.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        // The server speaks TLS directly (no proxy tunnel), using the key from the backend
        // keystore.
        server.useHttps(sslContext().getSocketFactory(), false);
        // Binds the default HTTPS port on the loopback address, so requests to the API host on
        // that port reach this server.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void successEnvelopeHandsItsDataToOnSuccessOnTheMainThreadWithTheSavedToken() throws Exception {
        // The token is saved before the request is made; the header check below expects it
        // verbatim.
        Authorization.saveToken("Bearer t0k3n");
        server.enqueue(new MockResponse().setBody("{\"isSuccess\":true,\"code\":0,\"message\":\"\",\"data\":\"hello\"}"));

        Result result = run(new Task());

        assertEquals("hello", result.data);
        assertNull(result.error);
        assertTrue(result.onMainThread);
        // The single recorded request must carry the saved token in its authorization header.
        assertEquals("Bearer t0k3n", server.takeRequest().getHeader("authorization"));
    }

    @Test
    public void failuresReachOnFailureWithTheMessageShown() throws Exception {
        // Two responses are queued and served in order: an envelope failure with HTTP 200, then a
        // bare HTTP 500.
        server.enqueue(new MockResponse().setBody("{\"isSuccess\":false,\"code\":40001,\"message\":\"试卷不存在\",\"data\":null}"));
        server.enqueue(new MockResponse().setResponseCode(500));

        Result envelope = run(new Task());
        // For an envelope failure the code and message come from the envelope itself, here 40001,
        // not from the HTTP status.
        assertEquals(40001, envelope.error.getCode());
        assertEquals("试卷不存在", envelope.error.getMessage());
        assertTrue(envelope.onMainThread);

        Result http = run(new Task());
        // A bare HTTP 500 becomes code 500 together with the server-error message.
        assertEquals(500, http.error.getCode());
        assertEquals("服务器异常（500），请稍后重试", http.error.getMessage());

        // With the server shut down the next request cannot connect, which yields the
        // connection-failure message.
        server.shutdown();
        Result refused = run(new Task());
        assertEquals("网络连接失败，请检查网络", refused.error.getMessage());
    }

    @Test
    public void cancelStopsTheCallback() throws Exception {
        // The headers are held back for 300 ms, so the request is still pending when cancel runs.
        server.enqueue(new MockResponse().setBody("{\"isSuccess\":true,\"data\":\"late\"}")
                .setHeadersDelay(300, TimeUnit.MILLISECONDS));
        Task task = new Task();
        Result result = new Result();
        task.get(result);
        // Waits up to ten seconds for the request to arrive, so the cancel falls between sending
        // and answering.
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));

        task.cancel();
        // 800 ms is well past the 300 ms delay; the idle then runs anything that was posted, so
        // called staying false shows that no callback came.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(result.called);
    }

    /**
     * Starts the task and pumps the main looper for up to 20 seconds until either callback runs.
     */
    private static Result run(Task task) throws InterruptedException {
        Result result = new Result();
        task.get(result);
        long deadline = System.currentTimeMillis() + 20000;
        while (!result.called && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.called);
        return result;
    }

    /** The stand-in backend's certificate, which the test JVM trusts (pom.xml's stub.jvm.args). */
    private static SSLContext sslContext() throws Exception {
        // Loads the PKCS12 keystore named by the backend.keystore system property, using its
        // keystore password.
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are supplied; null trust managers and a null random source select the
        // defaults, since the server only needs to present its key.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
