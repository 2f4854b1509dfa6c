/*
 * Drives HttpNetworkUtils against a loopback HttpServer that echoes each request back as "METHOD
 * query h=X-Test body=...". Assertions can therefore see the query built from the params map, the
 * header and the body. A first argument of -1 makes a call synchronous: it returns the reply
 * bytes, or the text "Exception occurred" on failure. The other ids used here (7, 8, 9) make the
 * call return 0 at once and deliver the result later through IlIlllIiI under that id. CALLS is
 * cleared first so the recorded calls start empty.
 */
package com.bytedance.gameprotect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import jaldalix.common.plugin.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The engine's HTTP requests, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpNetworkUtilsTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        IlIlllIiI.CALLS.clear();
        // Port 0 lets the system choose a free port, which is read back to build base, so tests
        // never fight over a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " h="
                    + exchange.getRequestHeaders().getFirst("X-Test") + " body=" + new String(body, StandardCharsets.UTF_8);
            byte[] reply = text.getBytes(StandardCharsets.UTF_8);
            // Only the path /missing gets a 404. Every other path gets 200, and the echoed text is
            // the body either way.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void synchronousRequestsReturnTheBody() {
        // The params are appended after the existing query, so "v=2" plus uid 42 becomes
        // "v=2&uid=42", and the X-Test header arrives as t1.
        Object got = HttpNetworkUtils.httpGet(-1, base + "/risk?v=2", map("uid", 42), map("X-Test", "t1"));
        assertEquals("GET v=2&uid=42 h=t1 body=", new String((byte[]) got, StandardCharsets.UTF_8));

        // With no query and no X-Test header, getRawQuery and getFirst both give null, which the
        // echo prints as "null".
        Object posted = HttpNetworkUtils.httpPost(-1, base + "/report", "payload".getBytes(StandardCharsets.UTF_8), null, null);
        assertEquals("POST null h=null body=payload", new String((byte[]) posted, StandardCharsets.UTF_8));
    }

    @Test
    public void synchronousFailuresGiveTheExceptionText() {
        // A 404 reply, a null parameter value and an unparsable URL all give the same text instead
        // of throwing.
        assertEquals("Exception occurred", HttpNetworkUtils.httpGet(-1, base + "/missing", null, null));
        assertEquals("Exception occurred", HttpNetworkUtils.httpGet(-1, base + "/risk", map("uid", null), null));
        assertEquals("Exception occurred", HttpNetworkUtils.httpPost(-1, "not a url", new byte[0], null, null));
    }

    @Test
    public void asynchronousResultsReachTheEngine() throws Exception {
        // The async call returns 0 at once, and await polls until a call is recorded under 1. That
        // call's first argument is the id widened to long (7L). lastArgs(1) carries the status as
        // text and the body bytes.
        assertEquals(0, HttpNetworkUtils.httpGet(7, base + "/risk", null, null));
        TestHost.await(() -> !IlIlllIiI.calls(1).isEmpty());
        assertEquals(7L, IlIlllIiI.calls(1).get(0)[0]);
        Object[] written = TestHost.lastArgs(1);
        assertEquals("200", written[0]);
        assertArrayEquals("GET null h=null body=".getBytes(StandardCharsets.UTF_8), (byte[]) written[1]);

        // A 404 still arrives under 1, with "404" as its status text, rather than counting as a
        // failure.
        assertEquals(0, HttpNetworkUtils.httpPost(8, base + "/missing", new byte[]{1}, null, null));
        TestHost.await(() -> IlIlllIiI.calls(1).size() == 2);
        assertEquals("404", TestHost.lastArgs(1)[0]);

        // Binds a free loopback port and closes it at once, leaving a port with no listener, so
        // the request below cannot connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(0, HttpNetworkUtils.httpGet(9, "http://127.0.0.1:" + closedPort + "/risk", null, null));
        // A connection failure is recorded under 2 instead of 1, still carrying its id 9.
        TestHost.await(() -> !IlIlllIiI.calls(2).isEmpty());
        assertEquals(9L, IlIlllIiI.calls(2).get(0)[0]);
        assertNotNull(TestHost.lastArgs(2));
    }
}
