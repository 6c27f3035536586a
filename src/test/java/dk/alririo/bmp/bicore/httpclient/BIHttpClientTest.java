/*
 * Drives the BIHttpClient from getInstance against a local HttpServer on a free loopback port. GET
 * and JSON POST must carry the Authorization value put into BmpApplication's header map, and error
 * statuses must surface as HTTPException with the status as code. A 401 goes through
 * DefaultAuthenticatorImpl, which asks a SessionHandler to refresh and then either retries or
 * reports the URL as expired. A separate test checks that Tls12SocketFactory enables TLS 1.2 on
 * sockets from the factory it wraps. tearDown puts back an authenticator built on BmpApplication,
 * so a recording handler set by one test does not stay on the client.
 */
package dk.alririo.bmp.bicore.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.R;
import dk.alririo.bmp.bicore.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@RunWith(RobolectricTestRunner.class)
public class BIHttpClientTest {

    private HttpServer server;
    private String base;
    private BIHttpClient client;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // String.valueOf turns a missing header into the text "null", so the comparisons
                // below still work when no token was sent.
                String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
                if (path.equals("/hello")) {
                    // Echoes method and token together so one assertion checks both.
                    answer(exchange, 200, exchange.getRequestMethod() + " " + auth);
                } else if (path.equals("/echo")) {
                    // Joins token, Content-Type and request body with '|' so the POST test checks
                    // all three in one string.
                    answer(exchange, 200, auth + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + read(exchange.getRequestBody()));
                } else if (path.equals("/secure") && !auth.equals("Bearer fresh")) {
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Bearer");
                    answer(exchange, 401, "expired");
                } else if (path.equals("/secure")) {
                    answer(exchange, 200, "welcome back");
                } else {
                    answer(exchange, 404, "nothing here");
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The token the requests are expected to carry is set in the application's shared header
        // map, which RecordingSessionHandler also writes to when it refreshes.
        BmpApplication.getInstance().getHTTPHeaders().put("Authorization", "Bearer token");
        client = BIHttpClient.getInstance(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        // The client from getInstance is reused across tests, so the authenticator a test swaps in
        // must be replaced here.
        client.setAuthenticator(new DefaultAuthenticatorImpl(client, BmpApplication.getInstance()));
        server.stop(0);
    }

    @Test
    public void sendsTheSessionTokenWithGetAndJsonPostAndTurnsAnErrorAnswerIntoItsCode() throws Exception {
        assertEquals("GET Bearer token", client.get(base + "/hello"));
        // The echoed Content-Type shows the POST body goes out as UTF-8 JSON.
        assertEquals("Bearer token|application/json;charset=UTF-8|{\"a\":1}", client.post(base + "/echo", "{\"a\":1}"));
        try {
            client.get(base + "/missing");
            fail("a 404 answer must fail");
        } catch (HTTPException e) {
            // The HTTP status of the failed answer is kept as the exception's error code.
            assertEquals(404, e.getErrorCode());
            // the catalog sync recognises an expired session by the code in this text
            assertTrue(e.toString().contains("404"));
        }
    }

    @Test
    public void anUnauthorizedAnswerIsRetriedWithTheRefreshedSession() throws Exception {
        // With refresh allowed, refreshSession writes "Bearer fresh" into the header map.
        RecordingSessionHandler session = new RecordingSessionHandler(true);
        client.setAuthenticator(new DefaultAuthenticatorImpl(client, session));

        // Trace: the first GET sends "Bearer token" and gets 401, the authenticator calls
        // refreshSession once, and the retry carries "Bearer fresh" and gets "welcome back";
        // onSessionExpired is never called.
        assertEquals("welcome back", client.get(base + "/secure"));
        assertEquals(1, session.refreshes);
        assertTrue(session.expired.isEmpty());
    }

    @Test
    public void anUnauthorizedAnswerThatCannotBeRefreshedExpiresTheSession() throws Exception {
        // With refresh refused the header stays "Bearer token", so the request ends on the 401.
        RecordingSessionHandler session = new RecordingSessionHandler(false);
        client.setAuthenticator(new DefaultAuthenticatorImpl(client, session));

        try {
            client.get(base + "/secure");
            fail("the unrefreshed request must fail");
        } catch (HTTPException e) {
            assertEquals(401, e.getErrorCode());
        }
        assertEquals(1, session.refreshes);
        assertEquals(1, session.expired.size());
        // The URL handed to onSessionExpired is the one the server refused.
        assertEquals("/secure", session.expired.get(0).getPath());
    }

    @Test
    public void theTls12FactoryTurnsTls12OnInTheSocketsOfTheAppsOwnFactory() throws Exception {
        final SSLSocketFactory certified = Utils.getCertifiedSSLSocketFactoryNew(RuntimeEnvironment.getApplication(), R.raw.alririo_certificate);
        // the app's factory as a pre-Lollipop device has it: its sockets come with TLS 1.2 off
        SSLSocketFactory preLollipop = new SSLSocketFactory() {
            @Override
            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
                SSLSocket socket = (SSLSocket) certified.createSocket(s, host, port, autoClose);
                // Only TLSv1.3 is left enabled, so any TLSv1.2 seen later must have been added by
                // Tls12SocketFactory.
                socket.setEnabledProtocols(new String[]{"TLSv1.3"});
                return socket;
            }
            // Only the layered createSocket is used in this test; the other factory methods return
            // null.
            @Override public String[] getDefaultCipherSuites() { return null; }
            @Override public String[] getSupportedCipherSuites() { return null; }
            @Override public Socket createSocket(String host, int port) { return null; }
            @Override public Socket createSocket(String host, int port, InetAddress localHost, int localPort) { return null; }
            @Override public Socket createSocket(InetAddress host, int port) { return null; }
            @Override public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) { return null; }
        };
        int port = server.getAddress().getPort();
        // the call OkHttp makes to lay TLS over the connection it opened
        SSLSocket socket = (SSLSocket) new Tls12SocketFactory(preLollipop).createSocket(new Socket("127.0.0.1", port), "127.0.0.1", port, true);
        // The wrapper must add TLSv1.2 to the protocols of the socket it got from the wrapped
        // factory.
        assertTrue(Arrays.asList(socket.getEnabledProtocols()).contains("TLSv1.2"));
        socket.close();
    }

    /**
     * SessionHandler that counts refresh calls and records each expired URL, so the tests can
     * check how the authenticator used it.
     */
    private static class RecordingSessionHandler implements SessionHandler {
        private final boolean canRefresh;
        int refreshes;
        final List<URL> expired = new ArrayList<URL>();

        RecordingSessionHandler(boolean canRefresh) {
            this.canRefresh = canRefresh;
        }

        @Override
        public boolean refreshSession() {
            refreshes++;
            if (canRefresh) {
                // Changing the shared header is what lets the retried request pass /secure.
                BmpApplication.getInstance().getHTTPHeaders().put("Authorization", "Bearer fresh");
            }
            return canRefresh;
        }

        @Override
        public void onSessionExpired(URL url, String responseMessage) {
            expired.add(url);
        }
    }

    /**
     * Sends the body length first so the response has a fixed length; closing the body stream ends
     * the exchange.
     */
    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Reads the stream to its end in 1 KB chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
