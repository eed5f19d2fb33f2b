/*
 * Runs the WebViewClient that MainActivity installs against hand-built WebResourceRequest objects,
 * with a local HttpServer as the upstream. The tests cover the rewritten index page, asset
 * serving, requests the client leaves alone, and the /__proxy relay's header filtering,
 * content-type parsing and error statuses.
 */
package fr.cyravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page, the APK's assets and the /__proxy relay, through the client MainActivity sets. */
@RunWith(RobolectricTestRunner.class)
public class ShellWebViewClientTest {
    private static final String HOST = "https://appassets.androidplatform.net";
    private static final String UTIL_TAG = "<script src=\"js/core/util.js\"></script>";

    private MainActivity activity;
    private WebViewClient client;
    private HttpServer upstream;
    private final List<Headers> seen = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = shadowOf(activity.webView).getWebViewClient();
        // Port 0 picks a free port, which is read back through getAddress.
        upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upstream.createContext("/", exchange -> {
            // Request headers are kept so tests can check which ones the relay forwarded.
            seen.add(exchange.getRequestHeaders());
            String type = exchange.getRequestURI().getQuery();
            // The query string is echoed back as Content-Type, so each test picks the upstream
            // type through its URL.
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.getResponseHeaders().add("Content-Range", "bytes 0-1/10");
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            // A 206 with Content-Range checks that a partial-content status and its headers pass
            // through the relay.
            exchange.sendResponseHeaders(206, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        upstream.start();
    }

    @After
    public void tearDown() {
        upstream.stop(0);
    }

    private WebResourceResponse get(String url, String method, Map<String, String> headers) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return method; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
        // Calls the client directly, as the WebView would for each resource.
        return client.shouldInterceptRequest(activity.webView, request);
    }

    private WebResourceResponse get(String url) {
        return get(url, "GET", Map.of());
    }

    private WebResourceResponse relay(String target, String method, Map<String, String> headers) {
        // Uri.encode escapes the target, so its own slashes and query stay inside the url
        // parameter.
        return get(HOST + "/__proxy?url=" + Uri.encode(target), method, headers);
    }

    private String upstreamUrl(String contentType) {
        return "http://127.0.0.1:" + upstream.getAddress().getPort() + "/live?" + contentType;
    }

    private static String body(WebResourceResponse response) throws IOException {
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void indexHtmlGetsTheShimOnceBeforeUtilJs() throws IOException {
        WebResourceResponse page = get(HOST + "/assets/web/index.html");
        assertEquals("text/html", page.getMimeType());
        assertEquals("utf-8", page.getEncoding());
        String html = body(page);
        int shim = html.indexOf("window.__androidShellReady = true;");
        assertTrue(shim > 0);
        // The first and last index are equal, so the shim is inserted exactly once.
        assertEquals(shim, html.lastIndexOf("window.__androidShellReady = true;"));
        // The shim's script closes just before the util.js tag, so the shim runs before util.js
        // does.
        assertTrue(html.contains("</script>\n" + UTIL_TAG));
        assertTrue(html.indexOf(UTIL_TAG) > shim);
    }

    @Test
    public void assetsAreServedWithTheirTypeAndOthersAreLeftAlone() throws IOException {
        WebResourceResponse script = get(HOST + "/assets/web/js/core/util.js");
        assertEquals("text/javascript", script.getMimeType());
        assertTrue(body(script).contains("NativePlayer.load"));
        WebResourceResponse missing = get(HOST + "/assets/web/none.css");
        // A missing asset still gets a response, with no type and no data, rather than null.
        assertNull(missing.getMimeType());
        assertNull(missing.getData());
        // The client returns null for another host or for plain http, so the WebView loads those
        // itself.
        assertNull(get("https://example.org/assets/web/js/core/util.js"));
        assertNull(get("http://appassets.androidplatform.net/assets/web/js/core/util.js"));
    }

    @Test
    public void relayFetchesGetWithTheListedHeadersAndAddsCors() throws IOException {
        // %20 in the query decodes to a space, so upstream sends text/html; charset=ISO-8859-1,
        // which is split into MIME type and encoding.
        WebResourceResponse response = relay(upstreamUrl("text/html;%20charset=ISO-8859-1"), "GET",
                Map.of("Range", "bytes=0-1", "Authorization", "Basic eA==", "X-Secret", "s"));
        assertEquals(206, response.getStatusCode());
        assertEquals("ok", body(response));
        assertEquals("text/html", response.getMimeType());
        assertEquals("ISO-8859-1", response.getEncoding());
        assertEquals("bytes 0-1/10", response.getResponseHeaders().get("Content-Range"));
        assertEquals("*", response.getResponseHeaders().get("Access-Control-Allow-Origin"));
        Headers headers = seen.get(0);
        // Range and Authorization are forwarded, X-Secret is not, and the relay sets its own
        // User-Agent.
        assertEquals("bytes=0-1", headers.getFirst("Range"));
        assertEquals("Basic eA==", headers.getFirst("Authorization"));
        assertEquals("CyraVio/1.0 (Android TV)", headers.getFirst("User-Agent"));
        assertNull(headers.getFirst("X-Secret"));

        // Without a charset, application/json defaults to utf-8, while image/png gets an empty
        // encoding.
        assertEquals("utf-8", relay(upstreamUrl("application/json"), "GET", Map.of()).getEncoding());
        assertEquals("", relay(upstreamUrl("image/png"), "GET", Map.of()).getEncoding());
    }

    @Test
    public void relayRefusesWhatItCannotCarry() throws IOException {
        // POST gets 501 before any upstream request is made, as the empty seen list shows.
        assertEquals(501, relay(upstreamUrl("text/plain"), "POST", Map.of()).getStatusCode());
        assertTrue(seen.isEmpty());
        WebResourceResponse refused = relay("ftp://127.0.0.1/a", "GET", Map.of());
        // A non-http scheme gets 400, still carrying the wildcard CORS header.
        assertEquals(400, refused.getStatusCode());
        assertEquals("*", refused.getResponseHeaders().get("Access-Control-Allow-Origin"));
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding and then closing a socket yields a port with nothing listening, so the fetch
            // fails and the relay answers 502.
            closed = socket.getLocalPort();
        }
        assertEquals(502, relay("http://127.0.0.1:" + closed + "/", "GET", Map.of()).getStatusCode());
        // /__proxy with no url parameter is not handled and returns null.
        assertNull(get(HOST + "/__proxy"));
    }
}
