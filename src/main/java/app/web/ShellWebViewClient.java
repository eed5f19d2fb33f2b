/*
 * Intercepts each WebView resource request and answers three kinds from native code, returning
 * null for the rest so the WebView loads them normally. On the asset host, /__proxy requests are
 * submitted to the relay's executor and awaited. /assets/web/index.html is read from the APK and
 * rewritten with an inline script that sends cross-origin fetch and XMLHttpRequest calls to
 * /__proxy, which leads back into the first branch. Other URLs are checked against the activity's
 * asset mounts in list order and served from the APK.
 */
package app.web;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.cyravio.MainActivity;

import relay.ProxyRelay;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import assetaccess.AssetPathHandler;
import assetmatch.AssetMount;
import assetmatch.AssetTarget;

/** Relaie /__proxy vers le relais natif, injecte le shim dans index.html et sert les assets locaux. */
public final class ShellWebViewClient extends WebViewClient {

  /**
   * Shared by all three branches: it supplies assetHost, the proxy relay, the asset loader's
   * mounts and the AssetManager.
   */
  public final MainActivity activity;

  public ShellWebViewClient(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    // Only the URL is logged; the error's code and description are not recorded.
    Log.e("IPTV", "ressource en echec : " + request.getUrl());
  }

  /**
   * Android calls this on a background thread, not the UI thread, so blocking on the relay future
   * stalls only this request.
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    Uri url = request.getUrl();

    // L'interface ne joint donc jamais directement un panel IPTV :
    // /__proxy est ouvert par le thread reseau natif.
    if (Objects.equals(url.getHost(), activity.assetHost)
        && "/__proxy".equals(url.getPath())) {
      String source = url.getQueryParameter("url");
      if (source == null) return null;
      ProxyRelay relay = activity.proxy;
      // A timeout after 90 s, a task refused by the executor, an exception in the task and a null
      // result (through requireNonNull) all end in the catch and become a 504.
      try {
        return (WebResourceResponse) Objects.requireNonNull(
            relay.executor.submit(new ProxyRequestTask(relay, source, request))
                .get(90, TimeUnit.SECONDS));
      } catch (Exception e) {
        // The source goes through loggableUrl before logging instead of being logged as is.
        Log.w("IPTV", "relais (pool) en echec : " + ProxyRelay.loggableUrl(source), e);
        return ProxyRelay.errorResponse(504, "Relais : delai depasse ou pool sature");
      }
    }

    if (Objects.equals(url.getHost(), activity.assetHost)
        && "/assets/web/index.html".equals(url.getPath())) {
      // The whole page is read into memory as UTF-8 text because the shim must be spliced into it;
      // try-with-resources closes the asset stream.
      try (InputStream in = activity.getAssets().open("web/index.html")) {
        Reader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8), 8192);
        StringWriter writer = new StringWriter();
        char[] buffer = new char[8192];
        for (int read; (read = reader.read(buffer)) >= 0; ) {
          writer.write(buffer, 0, read);
        }
        String html = writer.toString();
        // In the text block each \\ becomes a single backslash, so the script receives regular
        // expressions such as \.supabase\.co.
        String shim = """
            <script>
            (function () {
              if (window.__androidShellReady) return;
              window.__androidShellReady = true;

              window.webOS = window.webOS || {
                platform: { tv: true },
                device: { modelName: 'ANDROID-TV', sdkVersion: 'android', screenWidth: 1920, screenHeight: 1080 },
                platformBack: function () { window.NativePlayer && window.NativePlayer.exit(); }
              };

              /* Les appels vers les panels IPTV passent par le relais natif : l'origine des
                 assets est reelle, donc CORS s'appliquerait sinon.
               *
               * MAIS SUPABASE DOIT Y ECHAPPER, et ce n'est pas une optimisation.
               *
               * shouldInterceptRequest, cote Android, ne donne PAS acces au corps de la
               * requete : WebResourceRequest expose l'URL, la methode et les en-tetes, jamais
               * le corps. Un relais construit dessus ne peut donc relayer que des GET.
               *
               * Or toute la synchronisation est en POST -- inscription, connexion, put_doc,
               * les RPC -- et elle porte des en-tetes `apikey` et `Authorization`. La faire
               * passer par le relais la casserait entierement, avec pour seul indice un
               * « No API key found in request » cote serveur.
               *
               * Heureusement rien ne l'y oblige : Supabase est concu pour etre appele depuis
               * un navigateur et renvoie les en-tetes CORS necessaires. Depuis une origine
               * reelle, l'appel direct fonctionne. Les panels IPTV, eux, n'envoient aucun
               * en-tete CORS -- mais leurs appels sont tous des GET, que le relais sait
               * traiter.
               *
               * La regle est donc : relayer ce qui n'a pas de CORS, laisser passer le reste.
               */
              var PROXY = '/__proxy?url=';
              function isSupabase(u) {
                try { return /(^|\\.)supabase\\.co$/i.test(new URL(u).hostname); } catch (e) { return false; }
              }
              function needsProxy(u) {
                if (typeof u !== 'string' || !/^https?:\\/\\//i.test(u)) return false;
                if (u.indexOf(location.origin) === 0) return false;
                return !isSupabase(u);
              }
              var nativeFetch = window.fetch;
              window.fetch = function (input, init) {
                if (typeof input === 'string' && needsProxy(input)) input = PROXY + encodeURIComponent(input);
                return nativeFetch.call(window, input, init);
              };
              var nativeOpen = XMLHttpRequest.prototype.open;
              XMLHttpRequest.prototype.open = function (m, u) {
                if (needsProxy(u)) u = PROXY + encodeURIComponent(u);
                return nativeOpen.apply(this, [m, u].concat([].slice.call(arguments, 2)));
              };

              /* Images : les logos de chaines et les affiches sont massivement servis en
                 http simple, alors que l'application vit sur une origine https. La WebView
                 bloque ce melange -- « Mixed Content ... has been blocked », releve dans
                 le journal de l'appareil -- et mixedContentMode=ALWAYS_ALLOW ne suffit pas
                 sur cette version. On passe donc par le meme relais natif que le reste :
                 la requete part du processus Android, l'origine redevient locale, et rien
                 n'est bloque. Utilise par UI.poster. */
              window.__mediaProxy = function (u) {
                return needsProxy(u) ? PROXY + encodeURIComponent(u) : u;
              };
            })();
            </script>
            """;
        // The shim goes directly before the util.js tag so it runs before the application scripts
        // and patches fetch before they use it. String.replace changes every occurrence, and the
        // __androidShellReady guard stops a second copy from acting. If the tag is missing, the
        // shim is placed ahead of the whole document.
        if (html.contains("<script src=\"js/core/util.js\"></script>")) {
          html = html.replace("<script src=\"js/core/util.js\"></script>", shim + "<script src=\"js/core/util.js\"></script>");
        } else {
          html = shim + html;
        }
        return new WebResourceResponse("text/html", "utf-8",
            new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
      } catch (Exception e) {
        Log.e("IPTV", "index.html illisible", e);
        // Returning null lets the WebView load the real URL itself.
        return null;
      }
    }

    // Premier point de montage qui correspond a l'URL : l'asset est servi depuis l'APK.
    for (AssetMount mount : (List<AssetMount>) activity.assetLoader.mounts) {
      boolean isHttp = url.getScheme().equals("http");
      String prefix = mount.pathPrefix;
      AssetTarget target;
      if (isHttp && !mount.httpEnabled
          || !url.getScheme().equals("http") && !url.getScheme().equals("https")
          || !url.getAuthority().equals(mount.authority)
          || !url.getPath().startsWith(prefix)) {
        target = null;
      } else {
        target = mount.handler;
      }
      if (target == null) {
        continue;
      }
      // replaceFirst reads the prefix as a regular expression: prefix "/assets/" on
      // "/assets/web/app.js" gives "web/app.js".
      String assetPath = url.getPath().replaceFirst(prefix, "");
      try {
        AssetPathHandler helper = target.helper;
        // The leading slash is removed only when more than one character remains, so "/img/a.png"
        // becomes "img/a.png" while "/" stays "/".
        String relativePath = assetPath.length() > 1 && assetPath.charAt(0) == '/'
            ? assetPath.substring(1)
            : assetPath;
        InputStream stream = helper.context.getAssets().open(relativePath, AssetManager.ACCESS_STREAMING);
        // A .svgz asset is gunzipped so the body is plain SVG; the MIME type is guessed from the
        // path.
        InputStream body = relativePath.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
        return new WebResourceResponse(AssetPathHandler.guessMimeType(assetPath), null, body);
      } catch (IOException e) {
        Log.e("WebViewAssetLoader", "Error opening asset path: " + assetPath, e);
        // Returning an empty response instead of null answers the request here rather than passing
        // it on to the network.
        return new WebResourceResponse(null, null, null);
      }
    }
    // No branch matched, so the WebView loads the request normally.
    return null;
  }
}
