/*
 * Runs HttpManager.doSimpleHttpPost against a local JDK HttpServer on a free port. The server
 * records each request's content type, x-api-key header and body, answers {"ok":1}, and uses
 * status 500 for /fail. The engine's SimpleHttpPostCallback is awaited because it may arrive from
 * another thread.
 */
package com.obsavik.util;

import static org.junit.Assert.assertEquals;

import com.obsavik.hotelstory.RunningApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpManagerTest extends RunningApp {
    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread adds to the list while the test thread
     * reads it.
     */
    private final CopyOnWriteArrayList<String> received = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " "
                        + exchange.getRequestHeaders().getFirst("x-api-key") + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                byte[] reply = "{\"ok\":1}".getBytes("UTF-8");
                // The body is the same either way, so a false callback can only come from the
                // status.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postSendsJsonWithHeadersAndHandsTheReplyToTheEngine() {
        HttpManager.doSimpleHttpPost(url("/score"), "{\"lv\":3}", 42L, "key-1");
        assertEquals("SimpleHttpPostCallback(true, \"{\"ok\":1}\", 42)", await("SimpleHttpPostCallback"));
        // The key travels as x-api-key, and the body is sent unchanged as application/json.
        assertEquals(Arrays.asList("application/json key-1 {\"lv\":3}"), received);
    }

    @Test
    public void serverErrorGivesFalseWithTheNodeId() {
        HttpManager.doSimpleHttpPost(url("/fail"), "{}", 7L, null);
        // On an error status the engine gets false and a null reply, and node id 7 is kept.
        assertEquals("SimpleHttpPostCallback(false, null, 7)", await("SimpleHttpPostCallback"));
        // A null key sends no x-api-key header.
        assertEquals(Arrays.asList("application/json null {}"), received);
    }

    @Test
    public void postBeforeOnCreateFailsAtOnce() {
        // Nulling the queue plays a post made before HttpManager is set up; the failure is
        // reported synchronously and nothing reaches the server.
        ReflectionHelpers.setStaticField(HttpManager.class, "m_cRequestQueue", null);
        HttpManager.doSimpleHttpPost(url("/score"), "{}", 9L, "k");
        assertEquals(Arrays.asList("SimpleHttpPostCallback(false, null, 9)"), calls("SimpleHttpPostCallback"));
        assertEquals(0, received.size());
    }
}
