package app.security;

import java.net.URL;

import app.config.StringUtils;
import crypto.CryptoUtils;

/**
 * Signs a URL the way AppUtils.generateAuthUrl does: appends ts and mac, the hash over the path,
 * the timestamp and the app key.
 */
public class UrlSigner {

    /**
     * relativePath is the path the signature covers; empty signs the URL's own path.
     */
    public static String sign(String url, String relativePath) throws Exception {
        String path = relativePath != null && relativePath.length() > 0 ? relativePath : new URL(url).getPath();
        long timestamp = StringUtils.getSeedTimestamp();
        String mac = StringUtils.generateHash(path + "?ts=" + timestamp + "&mac=" + CryptoUtils.getDefaultKey());
        return url + (url.contains("?") ? "&" : "?") + "ts=" + timestamp + "&mac=" + mac;
    }
}
