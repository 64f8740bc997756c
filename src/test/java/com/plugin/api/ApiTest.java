/*
 * Tests the HTTP clients and the service registry against a local com.sun.net.httpserver server
 * that echoes each request back as text. start() puts one handler on every path and returns the
 * base URL, and stop() shuts the server down after each test. The tests check that ServiceLocate
 * hands out a registered Retrofit service and throws before an endpoint is set. They also check
 * that OkJsonClient and TokenOkJsonClient send each method, body and token, and that both TLS
 * clients fail against a self-signed server.
 */
package com.plugin.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.plugin.api.client.OkJsonClient;
import com.plugin.api.client.TokenOkJsonClient;
import com.plugin.api.exception.JsonHttpException;
import com.plugin.api.factory.ssl.SSLTrustingAllClient;
import com.plugin.api.factory.ssl.util.KeyStoreReader;
import com.plugin.api.runtime.LoginSession;
import com.plugin.api.service.AbstractService;
import com.plugin.api.service.ServiceLocate;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept so stop() can shut down whichever server a test started; it stays null in tests that
     * start none.
     */
    HttpServer server;

    /** Answers "METHOD path body auth", with 404 for paths under /missing. */
    String start(HttpServer s) throws Exception {
        server = s;
        s.createContext("/", ex -> {
            // The reply is method, path, body and Authorization header joined by spaces. A missing
            // header turns into the text "null", and an empty body leaves two spaces, as in "GET
            // /a  null".
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8) + " "
                    + ex.getRequestHeaders().getFirst("Authorization")).getBytes(UTF_8);
            // The length passed here is the exact byte count of out, so the client reads a
            // fixed-length body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            // Closing the exchange ends the response.
            ex.close();
        });
        s.start();
        // Port 0 let the system choose a free port; the URL uses the port actually bound.
        return (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + s.getAddress().getPort();
    }

    String start() throws Exception {
        // A backlog of 0 leaves the queue length to the system default.
        return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    public interface Echo {
        @POST
        Call<String> post(@Url String url, @Body String body);
    }

    /**
     * Puts Echo behind AbstractService: init() builds the Retrofit proxy and post() forwards to
     * it, so init must run before any call.
     */
    public static class EchoService extends AbstractService implements Echo {
        Echo echo;

        public void init() {
            echo = createRetrofitService(Echo.class);
        }

        public Call<String> post(String url, String body) {
            return echo.post(url, body);
        }
    }

    @Test
    public void registeredServiceReachesServerThroughStringConverter() throws Exception {
        String url = start();
        // The application has set the endpoint; a full @Url overrides it.
        Echo echo = ServiceLocate.me().register(EchoService.class).getService(Echo.class);
        // The body comes back as the server's plain text, and the auth part is null because no
        // token header was sent.
        assertEquals("POST /echo 你好 null", echo.post(url + "/echo", "你好").execute().body());
        // A name that was never registered gives null rather than an exception.
        assertNull(ServiceLocate.me().getService("not.Registered"));
    }

    @Test
    public void serviceLocateThrowsBeforeEndpoint() throws Exception {
        // A fresh class loader gives a ServiceLocate whose endpoint() never ran, as in a new process.
        List<URL> path = new ArrayList<>();
        // Every class path entry becomes a URL. With a null parent this loader loads ServiceLocate
        // again, with its own static state.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            path.add(new File(entry).toURI().toURL());
        }
        try (URLClassLoader fresh = new URLClassLoader(path.toArray(new URL[0]), null)) {
            Class<?> locate = fresh.loadClass(ServiceLocate.class.getName());
            Object me = locate.getMethod("me").invoke(null);
            // Reflection wraps the exception that getService throws, so the test unwraps it and
            // compares the cause by class name.
            InvocationTargetException e = assertThrows(InvocationTargetException.class,
                    () -> locate.getMethod("getService", String.class).invoke(me, Echo.class.getName()));
            assertEquals(IllegalStateException.class.getName(), e.getCause().getClass().getName());
        }
    }

    @Test
    public void okJsonClientSendsEachMethodAndReportsNon200() throws Exception {
        String url = start();
        // GET and DELETE send no body, which leaves two spaces in the echo; POST and PUT carry
        // their JSON strings through unchanged.
        assertEquals("GET /a  null", new OkJsonClient(url + "/a").get().execute());
        assertEquals("POST /b {\"k\":1} null", new OkJsonClient().url(url + "/b").post("{\"k\":1}").execute());
        assertEquals("PUT /c {\"k\":2} null", new OkJsonClient(url + "/c").put("{\"k\":2}").execute());
        assertEquals("DELETE /d  null", new OkJsonClient(url + "/d").delete().execute());

        // A 404 from any /missing path raises JsonHttpException, carrying the status code and the
        // response body as its message.
        JsonHttpException e = assertThrows(JsonHttpException.class,
                () -> new OkJsonClient(url + "/missing").get().execute());
        assertEquals(404, e.getStatusCode());
        assertEquals("GET /missing  null", e.getMessage());
    }

    @Test
    public void tokenClientSendsLoginToken() throws Exception {
        String url = start();
        // The token is set on the LoginSession singleton and TokenOkJsonClient sends it as the
        // Authorization header value.
        LoginSession.me().setAccessToken("t-42");
        assertEquals("GET /me  t-42", new TokenOkJsonClient().url(url + "/me").get().execute());
    }

    @Test
    public void sslClientsRefuseSelfSignedServerWithKeyStoreFromReader() throws Exception {
        File file = new File(tmp.getRoot(), "local.p12");
        // keytool writes a new key store holding a self-signed EC key pair under the alias local,
        // with the same password for store and key.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret", "-alias", "local",
                "-keyalg", "EC", "-dname", "CN=local", "-validity", "2").inheritIO().start();
        // Exit code 0 means the key store file was written.
        assertEquals(0, keytool.waitFor());

        // The store is read back through KeyStoreReader, and the server's TLS key comes from it.
        KeyStore store = new KeyStoreReader().readKeyStore("secret", file.getPath());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and random source leave those to the defaults; only the server side
        // needs this key.
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));

        String url = start(https);
        // Both the all-trusting client and the plain client are expected to fail with
        // JsonHttpException against this server.
        assertThrows(JsonHttpException.class, () -> new SSLTrustingAllClient().url(url + "/s").post("{}").execute());
        assertThrows(JsonHttpException.class, () -> new OkJsonClient(url + "/s").get().execute());
    }
}
