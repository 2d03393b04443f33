package bj;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.core.AppContext;
import crypto.CryptoFactory;
import fi.iki.elonen.NanoHTTPD;

/**
 * The app's own HTTP server on localhost (LOCALDOMAIN). Each request goes to the handlers in the
 * order they were added; the first answer wins, and a request nobody answers gets 404.
 */
public class LocalServer extends NanoHTTPD {

    /** A part of the server. serve returns null when the request is not for this handler. */
    public interface Handler {
        Response serve(LocalServer server, IHTTPSession session) throws IOException;
    }

    public final List<Handler> handlers = new ArrayList<>();

    public final String documentRoot;

    /** Regex of the downloaded files that are stored encrypted (config encryptedfilelist). */
    public final String encryptedFileList;

    /** Regex of the app's own files that are stored encrypted; "" takes config appencryptedfilelist. */
    public final String appEncryptedFileList;

    public LocalServer(String host, int port, String documentRoot, String encryptedFileList, String appEncryptedFileList) {
        super(host, port);
        this.documentRoot = documentRoot;
        this.encryptedFileList = encryptedFileList == null ? "" : encryptedFileList;
        this.appEncryptedFileList = appEncryptedFileList == null || appEncryptedFileList.isEmpty()
                ? AppConfig.getInstance().getString2("appencryptedfilelist") : appEncryptedFileList;
    }

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public int getPort() {
        return getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            for (Handler handler : handlers) {
                Response response = handler.serve(this, session);
                if (response != null) {
                    return response;
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("LocalServer " + session.getUri() + " " + e.getMessage());
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal Error");
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }

    public static boolean matches(String regex, String uri) {
        return regex != null && regex.length() > 0 && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(uri).matches();
    }

    /** The file below the document root that the request path names, or null when there is none. */
    public File findFile(String uri) {
        if (uri.contains("..")) {
            return null;
        }
        File file = new File(documentRoot, uri);
        return file.isFile() ? file : null;
    }

    /** Serves a file from the document root, decrypted when its path matches one of the encrypted lists. */
    public Response serveFile(IHTTPSession session, File file, boolean encrypted) throws IOException {
        if (!encrypted) {
            return serveStream(session, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
        }
        // The decrypting streams report the plain length as available().
        InputStream in = CryptoFactory.openDecryptStream(session.getUri(), file.getAbsolutePath());
        if (in == null) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Cannot decrypt " + session.getUri());
        }
        return serveStream(session, getMimeTypeForFile(file.getName()), in, in.available());
    }

    /** Answers with the stream, or with the part that the Range header asks for (206). */
    public static Response serveStream(IHTTPSession session, String mime, InputStream in, long length) throws IOException {
        String range = session.getHeaders().get("range");
        if (range == null || !range.startsWith("bytes=")) {
            Response response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        }
        String[] bounds = range.substring(6).split(",")[0].trim().split("-", -1);
        long start;
        long end = length - 1;
        try {
            if (bounds[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(bounds[1]));
            } else {
                start = Long.parseLong(bounds[0]);
                if (bounds.length > 1 && !bounds[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1]));
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            start = length;
        }
        if (start >= length || start > end) {
            in.close();
            Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
            response.addHeader("Content-Range", "bytes */" + length);
            return response;
        }
        long skipped = 0;
        while (skipped < start) {
            long n = in.skip(start - skipped);
            if (n <= 0) {
                break;
            }
            skipped += n;
        }
        Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        return response;
    }
}
