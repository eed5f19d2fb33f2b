/*
 * Holds one shared OkHttpClient and a fixed-size pool for relay fetches, plus static helpers for
 * error replies and for URLs that can be logged.
 */
package relay;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Native relay behind /__proxy: the HTTP client, the pool that runs each fetch, and the error replies. */
public final class ProxyRelay {
    public final OkHttpClient client = new OkHttpClient();
    public final ExecutorService executor;

    /**
     * With N threads, at most N fetches run and N wait; the next submit throws
     * RejectedExecutionException under the pool's default abort policy, so 4 threads accept 8
     * tasks and refuse the 9th.
     */
    public ProxyRelay(int threads) {
        // The queue is bounded, so a saturated pool refuses new work instead of queueing it.
        this.executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(threads));
    }

    public static WebResourceResponse errorResponse(int status, String message) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        // The wildcard CORS header lets page scripts read the status and message; the reason
        // phrase stays the same whatever the status.
        return new WebResourceResponse("text/plain", "utf-8", status, "Erreur relais", headers,
                new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)));
    }

    /** Scheme, host and port only: panel URLs carry credentials in their path and query. */
    public static String loggableUrl(String url) {
        Uri uri = Uri.parse(url);
        int port = uri.getPort();
        return uri.getScheme() + "://" + uri.getHost() + (port == -1 ? "" : ":" + port);
    }
}
