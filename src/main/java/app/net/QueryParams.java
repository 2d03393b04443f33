package app.net;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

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
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                if (pair.length() == 0) continue;
                int e = pair.indexOf('=');
                params.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
            }
        }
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

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
