package app.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.core.AppContext;
import app.io.StreamUtils;
import crypto.CryptoFactory;

/** Blocking HTTP over HttpURLConnection; failures come back as status 0 with an empty body. */
public class HttpClient {

    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 60000;

    public static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    /** The status and the body text (the error body for failing codes). */
    public static HttpResponse read(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String body = in == null ? "" : StreamUtils.readText(in);
        HttpResponse response = new HttpResponse(status, body);
        response.location = connection.getHeaderField("Location");
        connection.disconnect();
        return response;
    }

    public static HttpResponse failed(String url, Exception e) {
        AppContext.getInstance().getLogger().error("HttpClient " + url + " " + e.getMessage());
        return HttpResponse.empty();
    }

    public HttpResponse get(String url) {
        try {
            return read(open(url, "GET"));
        } catch (Exception e) {
            return failed(url, e);
        }
    }

    public HttpResponse post(String url, String body) {
        return send(url, "POST", body);
    }

    /** headers may be null. */
    public HttpResponse post(String url, String body, Map<String, String> headers) {
        return send(url, "POST", body, headers);
    }

    public HttpResponse delete(String url, String body) {
        return send(url, "DELETE", body);
    }

    public HttpResponse send(String url, String method, String body) {
        return send(url, method, body, null);
    }

    public HttpResponse send(String url, String method, String body, Map<String, String> headers) {
        try {
            HttpURLConnection connection = open(url, method);
            String trimmed = body == null ? "" : body.trim();
            boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
            connection.setRequestProperty("Content-Type", json ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes("UTF-8"));
            }
            return read(connection);
        } catch (Exception e) {
            return failed(url, e);
        }
    }

    /** Sends the file as multipart/form-data, part "file". */
    public HttpResponse upload(String url, String filePath) {
        File file = new File(filePath);
        String boundary = "----" + UUID.randomUUID();
        try {
            HttpURLConnection connection = open(url, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                StreamUtils.copy(in, out);
                out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            return read(connection);
        } catch (Exception e) {
            return failed(url, e);
        }
    }

    /**
     * Saves the answer of a GET to path (a relative path is taken below the document root),
     * through the content encryption when encrypt is set. The body of the result is "".
     */
    public static HttpResponse download(String url, String path, boolean encrypt) {
        try {
            HttpURLConnection connection = open(url, "GET");
            int status = connection.getResponseCode();
            if (status >= 300) {
                return read(connection);
            }
            File file = new File(app.core.FileUtils.encodePath(path));
            app.core.FileUtils.createDirectory(file.getAbsolutePath());
            OutputStream target = encrypt ? CryptoFactory.openEncryptStream(file.getAbsolutePath()) : null;
            try (InputStream in = connection.getInputStream(); OutputStream out = target != null ? target : new FileOutputStream(file)) {
                StreamUtils.copy(in, out);
            }
            connection.disconnect();
            return new HttpResponse(status, "");
        } catch (Exception e) {
            return failed(url, e);
        }
    }

    /** A HEAD request that does not follow redirects, so location holds the target. */
    public static HttpResponse head(String url) {
        try {
            HttpURLConnection connection = open(url, "HEAD");
            connection.setInstanceFollowRedirects(false);
            return read(connection);
        } catch (Exception e) {
            return failed(url, e);
        }
    }

    /** The decoded query parameters of a URL. */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            } catch (Exception e) {
                // skip a malformed pair
            }
        }
        return params;
    }
}
