/*
 * Exposes methods to page JavaScript through the WebView JavaScript interface and passes each call
 * on to the app's shared singletons: progress dialogs, the current WebViewFragment, the browser
 * shell, configuration, preferences and content storage. Most methods catch every exception, log
 * or drop it, and return a default value such as an empty string or false. Several UI requests are
 * moved to the main thread, either here or inside the fragment or dialog manager they call.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import app.core.AppContext;

import com.elvonia.core.webshell.BrowserShell;

import app.config.AppConfig;
import app.config.AppConstants;

import app.content.ContentQueries;

import app.dialog.ImagePreviewDialog;
import app.dialog.ProgressDialogManager2;

import app.screen.AppUtils;

public class JsBridge {

    public static final String TAG = JsBridge.class.getSimpleName();
    public static JsBridge instance = null;
    public Context context;

    public JsBridge(Context context){
        this.context = context;
    }

    /**
     * This method is static, unlike the other bridge methods. WebViewFragment.applyArguments also
     * calls it directly with an empty message.
     */
    @JavascriptInterface
    public static void showProgressBar(String message) {
        ProgressDialogManager2.getInstance().showOnUiThread(message);
    }

    @JavascriptInterface
    public void closeProgressBar() {
        ProgressDialogManager2.getInstance().dismissOnUiThread();
    }

    /**
     * Forwards the flag as event type 4, which WebViewFragment.handleEvent reads with
     * Boolean.parseBoolean. Exceptions, such as requireActivity failing on a detached fragment,
     * are dropped without logging.
     */
    @JavascriptInterface
    public void enableZoom(boolean toggle) {
        try {
            WebViewFragment.getInstance().handleEvent(4, String.valueOf(toggle));
        }catch (Exception exception){

        }
    }

    @JavascriptInterface
    public void finishActivity() {
        WebViewFragment.getInstance().closeActivity();
    }

    @JavascriptInterface
    public String getAppLocalURL() {
        // called by the client side java script to get the initial URL
        String url = "";
        // Builds the start URL from the shell activity using the current URL parameters. On any
        // failure the empty string is returned, and the result is logged in either case.
        try {
            BrowserShell mainActivity = (BrowserShell) BrowserShell.getBorwserShellActivity();
            url = mainActivity.getDefaultURL(AppUtils.getUrlParams());

        } catch (Exception e) {
            AppContext.get().getLogger().log("getAppLocalURL = " + e.getMessage());
        }
        AppContext.get().getLogger().log(TAG + " getAppLocalURL =" + url);
        return url;
    }


    @JavascriptInterface
    public String getLocalServerPath() {
        // returns the local server's path
        String tobereturned = "http://localhost:9999";
        // The configured LOCALDOMAIN replaces the localhost default unless it equals the empty
        // string. If the lookup throws, the default is returned.
        try {
            AppConfig appconfig = AppConfig.getInstance();
            if (!"".equals(appconfig.getString2("LOCALDOMAIN"))) {
                tobereturned = appconfig.getString2("LOCALDOMAIN");
            }
        } catch (Exception exception) {

            AppContext.get().getLogger().log(TAG + "getLocalServerPath" + exception.getLocalizedMessage());
        }
        return tobereturned;
    }

    @JavascriptInterface
    public String getPreference(String key) {
        // returns the preference for the key
        String value = "";
        try {
            value = AppContext.get().getPreferences().getString(key);
        } catch (Exception exception) {
            AppContext.get().getLogger().log(TAG + "getPreference" + exception.getLocalizedMessage());
        }
        return value;
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            // Absolute http or https URLs, checked after trimming and lower-casing, are opened
            // with an external ACTION_VIEW intent.
            if (url.trim().toLowerCase().startsWith("http://") || url.trim().toLowerCase().startsWith("https://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {
                // a relative url is resolved against the API domain ("//host/x" takes its scheme)
                AppConfig appconfig = AppConfig.getInstance();
                String apidomain = appconfig.getString2("APIDOMAIN");
                // Example: with APIDOMAIN ending in /v1, the url page.html resolves under /v1/,
                // while ../x resolves to x at the domain root. Appending "/" makes the last path
                // segment count as a directory.
                String absolute = new java.net.URL(new java.net.URL(apidomain + "/"), url.trim()).toString();
                // Only results starting with http are opened, and the recursive call checks them
                // again. Other schemes, and malformed input that throws in URL, are dropped with a
                // log line.
                if (absolute.startsWith("http")) {
                    openBrowser(absolute);
                }
            }
        } catch (Exception exception) {
            AppContext.get().getLogger().log(exception.getMessage());
        }
    }

    @JavascriptInterface
    public boolean saveObject(String objecttype, String key, String source, String sha256) {
        // saves the object unless its type is the protected one
        boolean result = false;
        try {
            // Requests for the protected object type return false without reaching ContentQueries.
            // sha256 is passed ahead of source, matching ContentQueries.saveObject's parameter
            // order rather than this method's.
            result = (objecttype.equals(AppConstants.ObjectTypes.protectedType)) ? false : ContentQueries.saveObject(objecttype, key, sha256, source, false, "");
        } catch (Exception e) {
            AppContext.get().getLogger().log("Exception in saveObj = " + e.getMessage());
        }
        return result;
    }

    @JavascriptInterface
    public void setDeviceOrientation(String orientation) {
        try {
            // Event type 3 is the orientation case in handleEvent. It matches portrait, landscape
            // or remove as substrings of the message.
            WebViewFragment.getInstance().handleEvent(3, orientation);
        }catch (Exception exception){
            AppContext.get().getLogger().log(TAG + "setDeviceOriendation" + exception.getLocalizedMessage());
        }
    }

    @JavascriptInterface
     public void setPreference(String key, String value) {
        // sets the preference for the key
        try {
            AppContext.get().getPreferences().putString(key, value);
        } catch (Exception exception) {
            AppContext.get().getLogger().log("setPreference" + exception.getLocalizedMessage());
        }
    }

    @JavascriptInterface
    public void showCustomWebviewHeader(boolean toggle){
        // WebViewFragment posts both header changes to the UI thread. Exceptions here are dropped
        // without logging.
        try{
            if(toggle){
                WebViewFragment.getInstance().showCustomHeader();

            }else {
                WebViewFragment.getInstance().hideCustomHeader();
            }
        }catch (Exception exception){
             exception.getMessage();
        }


    }

    @JavascriptInterface
    public void showImageDialog(String Url){
        // The dialog is built and shown on the main looper because JavaScript interface calls
        // arrive on a WebView background thread. The image source is set after show().
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            ImagePreviewDialog imagePreview = new ImagePreviewDialog(context);
            imagePreview.show();
            imagePreview.setImageSource(Url);
        });

    }

}
