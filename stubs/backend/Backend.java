// Stand-in for the app's and the classroom's servers, which can't be reached from here: one HTTPS
// server on 127.0.0.1:443 that answers for every host in build/hosts (the JVM is pointed at it with
// -Djdk.net.hosts.file and trusts its certificate through the trust store the build makes).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend {

    private final MockWebServer server = new MockWebServer();
    private final MainApi main;
    private final ScheduleApi schedule;
    private final ClassroomApi classroom;

    private Backend(JsonObject seed) {
        main = new MainApi(seed);
        schedule = new ScheduleApi(seed);
        classroom = new ClassroomApi(seed, schedule);
    }

    /** Starts serving on 127.0.0.1 at the port given by -Dbackend.port (443 by default). */
    public static Backend start() throws Exception {
        JsonObject seed;
        try (InputStream in = new FileInputStream(System.getProperty("backend.seed", "stubs/backend/seed.json"))) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Backend backend = new Backend(seed);
        backend.server.useHttps(sslContext().getSocketFactory(), false);
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        backend.server.start(InetAddress.getByName("127.0.0.1"), Integer.getInteger("backend.port", 443));
        return backend;
    }

    /** The SMS code last sent to the phone (the stand-in's outbox), null if none. */
    public String sentCode(String phone) {
        return main.sentCode(phone);
    }

    /** The teacher puts the user out of the live class (TX WebSocket) the user is in. */
    public void kickOut(String userId) {
        classroom.socket.kickOut(userId);
    }

    /** The teacher mutes (false) or unmutes the user's chat in the live class (TX WebSocket) the user is in. */
    public void setChatEnable(String userId, boolean enable) {
        classroom.socket.setChatEnable(userId, enable);
    }

    /** The teacher turns the user's "drawOpen" (pen), "micOpen" or "cameraOpen" on or off (TX WebSocket). */
    public void operateDevice(String userId, String device, boolean open) {
        classroom.socket.operateDevice(userId, device, open);
    }

    /** The teacher begins (1) or ends (2) the live class (TX WebSocket) of the seed's room id. */
    public void setClassState(String roomId, int state) {
        classroom.socket.setClassState(roomId, state);
    }

    /** How many heartbeats the user's live class (TX WebSocket) sessions have sent. */
    public int classHeartbeats(String userId) {
        return classroom.socket.pongs(userId);
    }

    /** Whether the user is in a live class (TX WebSocket) now. */
    public boolean inClass(String userId) {
        return classroom.socket.online(userId);
    }

    MockResponse dispatch(RecordedRequest request) {
        Req req = new Req(request);
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        try {
            if (req.path.startsWith("/media/")) {
                String name = req.path.substring("/media/".length());
                byte[] bytes = Media.make(name);
                if (bytes != null) {
                    return new MockResponse().setHeader("Content-Type", Media.contentType(name)).setBody(new Buffer().write(bytes));
                }
            } else if (host.equals("youth-api.example")) {
                return main.handle(req);
            } else if (host.equals("api.example") || host.equals("schedule-api.example")) {
                return schedule.handle(req);
            } else if (host.startsWith("api.service-")) {
                return classroom.handleCc(req);
            } else if (host.equals("ccapi.csslcloud.net")) {
                return classroom.handleCcRoom(req);
            } else if (host.equals("trtc.example")) {
                return classroom.handleTrtc(req);
            } else if (host.equals("gensee.example")) {
                return classroom.handleGensee(req);
            } else if (host.startsWith("cloud.service-")) {
                return req.path.equals("/cp/cgi-bin/socketServer") ? classroom.socket.upgrade(req) : classroom.handleTx(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    public void shutdown() throws IOException {
        classroom.socket.shutdown();
        try {
            server.shutdown();
        } catch (IOException e) {
            // A connection the app still holds keeps its thread a while; the port is closed already.
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/stub-tls/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in backend on https://127.0.0.1:" + Integer.getInteger("backend.port", 443));
        Thread.currentThread().join();
    }

    /** One request: its path, and its parameters from the query, a form body or a JSON body, by any case. */
    static class Req {
        final String path;
        final String body;
        final String authorization;
        private final HttpUrl url;
        private final Map<String, String> form = new HashMap<>();

        Req(RecordedRequest request) {
            url = request.getRequestUrl();
            path = url.encodedPath();
            body = request.getBody().readUtf8();
            authorization = request.getHeader("authorization");
            String type = request.getHeader("Content-Type");
            if (type != null && type.contains("form-urlencoded")) {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) form.put(kv[0].toLowerCase(), decode(kv[1]));
                }
            } else if (type != null && type.contains("json") && body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) form.put(e.getKey().toLowerCase(), e.getValue().getAsString());
                }
            }
        }

        String param(String name) {
            for (String key : url.queryParameterNames()) {
                if (key.equalsIgnoreCase(name)) return url.queryParameter(key);
            }
            return form.get(name.toLowerCase());
        }

        int intParam(String name, int def) {
            String value = param(name);
            return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
        }

        JsonElement json() {
            return JsonParser.parseString(body);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A refusal that the API's envelope reports with its message. */
    static class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Failure(String message) {
            this(200, 400, message);
        }
    }
}
