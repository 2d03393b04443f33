package cj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;

import com.elvonia.core.CoreApplication;

import app.io.StreamUtils;
import bj.LocalServer;
import crypto.CryptoFactory;
import crypto.DecryptingInputStream;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The web UI from the APK assets: "/x/y.html" is the asset "x/y.html", a folder is its index.html.
 * With isappencrypted the app's html/js/css (appencryptedfilelist) are stored encrypted with a
 * ".len" asset beside them and are served decrypted.
 */
public class AssetHandler implements LocalServer.Handler {

    @Override
    public Response serve(LocalServer server, IHTTPSession session) throws IOException {
        String uri = session.getUri();
        if (uri.contains("..")) {
            return null;
        }
        String path = uri.replaceFirst("^/+", "");
        if (path.isEmpty() || path.endsWith("/")) {
            path += "index.html";
        }
        AssetManager assets = CoreApplication.getAppContext().getAssets();
        byte[] data = read(assets, path);
        if (data == null) {
            return null;
        }
        if (CryptoFactory.hasPassword() && LocalServer.matches(server.appEncryptedFileList, uri)) {
            byte[] length = read(assets, path + ".len");
            if (length != null) {
                int plainLength = Integer.parseInt(new String(length).trim());
                InputStream in = new DecryptingInputStream(new ByteArrayInputStream(data), plainLength);
                return LocalServer.serveStream(session, LocalServer.getMimeTypeForFile(path), in, plainLength);
            }
        }
        return LocalServer.serveStream(session, LocalServer.getMimeTypeForFile(path), new ByteArrayInputStream(data), data.length);
    }

    /** The whole asset, or null when there is no such asset. */
    public static byte[] read(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
