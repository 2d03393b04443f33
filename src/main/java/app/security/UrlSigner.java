package app.security;

import app.config.StringUtils;
import crypto.CryptoUtils;

/**
 * Signs a URL the way AppUtils.generateAuthUrl does: appends ts and mac, the hash over the path,
 * the timestamp and the app key.
 */
public class UrlSigner {

    /**
     * relativePath is the path the signature covers; without one, AppUtils.generateAuthUrl signs
     * the URL's own path.
     */
    public static String sign(String url, String relativePath) throws Exception {
        if (relativePath == null || relativePath.length() == 0) {
            return app.screen.AppUtils.generateAuthUrl(url);
        }
        long timestamp = StringUtils.getSeedTimestamp();
        String mac = StringUtils.generateHash(relativePath + "?ts=" + timestamp + "&mac=" + CryptoUtils.getDefaultKey());
        return url + (url.contains("?") ? "&" : "?") + "ts=" + timestamp + "&mac=" + mac;
    }
}
