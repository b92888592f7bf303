// Stand-in for the app's and the classroom's servers, which can't be reached from here: one HTTPS
// server on 127.0.0.1:443 that answers for every host in build/hosts (the JVM is pointed at it with
// -Djdk.net.hosts.file and trusts its certificate through the trust store the build makes).
package backend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class Backend {

    private final MockWebServer server = new MockWebServer();

    /** Starts serving on 127.0.0.1 at the port given by -Dbackend.port (443 by default). */
    public static Backend start() throws Exception {
        Backend backend = new Backend();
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

    MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setResponseCode(404);
    }

    public void shutdown() throws IOException {
        server.shutdown();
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
}
