package app.web;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import relay.ProxyRelay;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ProxyRequestTask implements Callable {
    public final ProxyRelay relay;
    public final String target;
    public final WebResourceRequest request;

    public ProxyRequestTask(ProxyRelay relay, String target, WebResourceRequest request) {
        this.relay = relay;
        this.target = target;
        this.request = request;
    }

    @Override
    public final Object call() {
        WebResourceResponse response;
        if (!StringsKt.startsWith(target, "http://", false) && !StringsKt.startsWith(target, "https://", false)) {
            response = ProxyRelay.errorResponse(400, "Protocole refuse");
        } else {
            String method = request.getMethod();
            String httpMethod;
            if (method == null) {
                httpMethod = "GET";
            } else {
                httpMethod = method.toUpperCase(Locale.ROOT);
            }
            if (!Intrinsics.areEqual(httpMethod, "GET") && !Intrinsics.areEqual(httpMethod, "HEAD")) {
                Log.w("IPTV", "relais refuse : " + httpMethod + " sans corps possible vers " + ProxyRelay.loggableUrl(target));
                response = ProxyRelay.errorResponse(501, "Le relais natif ne transmet que GET et HEAD : le corps d'une requete n'est pas accessible depuis shouldInterceptRequest.");
            } else {
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(target);
                    requestBuilder.method(httpMethod, null);
                    // User-Agent is always this fixed value; only the five listed request headers
                    // are copied, each only when present, and all others, cookies included, are
                    // dropped.
                    requestBuilder.header("User-Agent", "CyraVio/1.0 (Android TV)");
                    Iterator<String> it = Arrays.asList("Range", "Accept", "Accept-Language", "Authorization", "apikey").iterator();
                    while (it.hasNext()) {
                        String headerName = it.next();
                        String headerValue = request.getRequestHeaders().get(headerName);
                        if (headerValue != null) {
                            requestBuilder.header(headerName, headerValue);
                        }
                    }
                    OkHttpClient client = relay.client;
                    Request upstreamRequest = requestBuilder.build();
                    Call call = client.newCall(upstreamRequest);
                    final Response upstream = call.execute();
                    try {
                        ResponseBody body = upstream.body();
                        // A missing body gives an empty array; otherwise the whole body is
                        // buffered, and the response reads it from memory.
                        byte[] bytes = body == null ? new byte[0] : body.bytes();
                        String contentType = upstream.header("Content-Type");
                        if (contentType == null) {
                            contentType = "application/octet-stream";
                        }
                        // mimeType is the part before the first ';', trimmed; with no ';' the
                        // whole header is used.
                        String mimeType = StringsKt.trim(StringsKt.substringBefore(contentType, ';', contentType)).toString();
                        String encoding = "";
                        // Only textual types get an encoding. Example: 'text/html;
                        // charset=ISO-8859-1' gives ISO-8859-1, 'application/json' with no charset
                        // gives utf-8, and 'image/png' keeps the empty encoding. The 'charset='
                        // search is case-sensitive, so 'Charset=' falls back to utf-8.
                        if (StringsKt.startsWith(mimeType, "text/", false) || Intrinsics.areEqual(mimeType, "application/json") || Intrinsics.areEqual(mimeType, "application/xml") || mimeType.endsWith("+xml")) {
                            String charsetParam = StringsKt.substringAfter(contentType, "charset=", "");
                            String charset = StringsKt.trim(StringsKt.substringBefore(charsetParam, ';', charsetParam)).toString();
                            if (charset.length() != 0) {
                                encoding = charset;
                            } else {
                                encoding = "utf-8";
                            }
                        }
                        HashMap<String, String> headers = new HashMap<>();
                        // Wildcard CORS headers let page scripts read the relayed response, and
                        // Content-Range and Accept-Ranges are copied so that a partial answer to a
                        // Range request still carries its range details.
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Headers", "*");
                        String contentRange = upstream.header("Content-Range");
                        if (contentRange != null) {
                            headers.put("Content-Range", contentRange);
                        }
                        String acceptRanges = upstream.header("Accept-Ranges");
                        if (acceptRanges != null) {
                            headers.put("Accept-Ranges", acceptRanges);
                        }
                        int statusCode = upstream.code();
                        String reasonPhrase = upstream.message();
                        // WebResourceResponse does not accept an empty reason phrase, so 'OK' is
                        // used whatever the status code, for example for a 206 that has no
                        // message.
                        if (reasonPhrase.length() == 0) {
                            reasonPhrase = "OK";
                        }
                        response = new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, headers, new ByteArrayInputStream(bytes));
                    } catch (Throwable t) {
                        // Ferme la reponse amont en conservant l'erreur d'origine.
                        CloseableKt.closeFinally(upstream, t);
                        throw t;
                    }
                    // Closes the upstream response on the success path; the bytes are already
                    // copied, so the returned stream does not depend on it.
                    CloseableKt.closeFinally(upstream, null);
                } catch (Exception e) {
                    Log.w("IPTV", "relais en echec : ".concat(ProxyRelay.loggableUrl(target)), e);
                    String message = e.getMessage();
                    response = ProxyRelay.errorResponse(502, "Relais : ".concat(message == null ? "echec" : message));
                }
            }
        }
        return response;
    }
}
