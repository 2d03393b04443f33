package app.config;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/** A finished HTTP exchange: the status code (0 when no answer came) and the body text. */
public class HttpResponse {

    public static final int STATUS_OK = 200;
    public static final int SUCCESS_CODE = STATUS_OK;
    public static final int STATUS_PROCESSING = 202;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int CLIENT_ERROR_MIN = 400;
    public static final int CLIENT_ERROR_MAX = 500;

    public Integer statusCode;
    public String body;
    /** The Location header of a redirect answer. */
    public String location;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body == null ? "" : body;
    }

    /** No exchange happened. */
    public static HttpResponse empty() {
        return new HttpResponse(0, "");
    }

    /**
     * Makes requests carry the session cookies: installs a process-wide cookie handler unless
     * AppController already installed one.
     */
    public static void init() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static void prepare() {
        init();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public String getData() {
        return body;
    }
}
