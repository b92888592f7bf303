/*
 * Runs OkHttpUtils' GET and POST builders against a local JDK HttpServer that echoes each request
 * back as a single line. The asserted strings show how parameters are encoded, in the query string
 * for GET and in the body for POST. The Answer callback checks that the response arrives on the
 * main looper with the request's id. Its await method pumps that looper, because the reply is
 * posted there.
 */
package com.syvaNo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syvaNo.http.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private HttpServer server;
    private String base;

    /** Answers each request with its method, path and query, and then its body. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Reads until read returns 0 or -1, collecting the whole request body.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            // The echo takes the form "METHOD URI BODY". A GET has an empty body, so its echo ends
            // with a trailing space.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAndPostSendTheirParamsAndAnswerOnTheMainThread() throws Exception {
        Answer get = new Answer();
        OkHttpUtils.get().url(base + "/api/data/class").addParams("code", "c 1").addParams("token", "t")
                .id(4).build().execute(get);
        // The space in "c 1" reaches the server encoded as %20, and the parameters keep the order
        // they were added in.
        assertEquals("GET /api/data/class?code=c%201&token=t ", get.await());
        assertEquals(4, get.id);

        Answer post = new Answer();
        OkHttpUtils.post().url(base + "/record/getRoomChatList").addParams("classId", "9")
                .addParams("beginTime", 1588000000000L).build().execute(post);
        // POST parameters are form-encoded into the body; the long value 1588000000000 is written
        // out as plain digits.
        assertEquals("POST /record/getRoomChatList classId=9&beginTime=1588000000000", post.await());
    }

    private static class Answer extends StringCallback {
        String body;
        int id;

        @Override
        public void onError(Call call, Exception e, int id) {
            // Any transport error fails the test outright instead of leaving await to time out
            // quietly.
            throw new AssertionError(e);
        }

        @Override
        public void onResponse(String response, int id) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            this.body = response;
            this.id = id;
        }

        /**
         * Polls for up to ten seconds, idling the main looper each round so the posted callback
         * can run, and returns null on timeout, which makes the following assertEquals fail.
         */
        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (body == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return body;
        }
    }
}
