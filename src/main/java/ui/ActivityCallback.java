package ui;

/**
 * Told when WebViewActivity has applied its settings, before it loads its URL.
 */
public interface ActivityCallback {
    void onReady();
}
