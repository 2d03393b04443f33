package app.net;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.HttpClient;

/**
 * A request URL split into its address and its query parameters, which keep their order.
 * toQueryString puts them back together as the full URL.
 */
public class QueryParams {

    public final String baseUrl;
    public final Map<String, String> params = new LinkedHashMap<>();

    public QueryParams(String url) throws MalformedURLException {
        new URL(url);
        int q = url.indexOf('?');
        baseUrl = q < 0 ? url : url.substring(0, q);
        params.putAll(HttpClient.parseQueryParams(url));
    }

    public void put(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    public void remove(String name) {
        params.remove(name);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public String getString(String name) {
        return params.get(name);
    }

    public String toQueryString() {
        StringBuilder url = new StringBuilder(baseUrl);
        char sep = '?';
        for (Map.Entry<String, String> p : params.entrySet()) {
            url.append(sep).append(encode(p.getKey())).append('=').append(encode(p.getValue()));
            sep = '&';
        }
        return url.toString();
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
