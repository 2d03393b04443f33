package app.config;

/**
 * URL helpers for requests to the content server.
 */
public class UrlUtils {

    /**
     * A path without a scheme is taken as relative to APIDOMAIN; spaces are encoded.
     */
    public static String prepareUrl(String url) {
        if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            String domain = AppConfig.getInstance().getString2("APIDOMAIN");
            url = domain + (url.startsWith("/") || domain.endsWith("/") ? "" : "/") + url;
        }
        return url.replace(" ", "%20");
    }
}
