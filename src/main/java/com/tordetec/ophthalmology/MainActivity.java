/*
 * Hosts the app's splash screen and web view on top of CoreActivity. onCreate first hands resource
 * ids to the base class fields and CoreApplication statics, then runs the base onCreate. If
 * platform initialization succeeds, it registers a JavaScript bridge, loads config into AppConfig
 * and initializes the web view. getVersion and applyConfig are static so the background service
 * can apply the same database version and configuration without this activity.
 */
package com.tordetec.ophthalmology;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import app.config.AppConfig;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.CoreActivity;

public class MainActivity extends CoreActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Passed to CoreApplication as the database version by both this activity and ServiceClass.
     */
    public static int getVersion() {
        return 10;
    }

    /**
     * Writes string entries into the AppConfig singleton. database_version is written as the
     * literal 10, not from getVersion, so the two agree only while both say 10.
     */
    public static void applyConfig(){
        AppConfig.getInstance().put("mail_db_password", "<MAIL_DB_PASSWORD>");
        AppConfig.getInstance().put("dump_db_password", "<DUMP_DB_PASSWORD>");
        AppConfig.getInstance().put("PATH_ENCODE", "true");
        AppConfig.getInstance().put("package", "com.tordetec.ophthalmology");
        AppConfig.getInstance().put("database_name", "elibrary.db");

        AppConfig.getInstance().put("database_version", String.valueOf(10));
        AppConfig.getInstance().put("regexternaldrive", "true");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CoreApplication.setDatabaseVersion(getVersion());
        layoutId = R.layout.splash_screen;
        tagId = R.string.splash_tag;
        themeResId = R.drawable.image_loader;

        setTheme(android.R.style.Theme_NoTitleBar);

        CoreApplication.setNotificationIconId(R.drawable.eject_white);
        CoreApplication.setResumedCount(R.drawable.facebook_white);
        CoreApplication.setLoaderGif(R.drawable.image_loader);

        super.onCreate(savedInstanceState);

        try{

            // The bridge and config are set up only when initializePlatform returns true, and
            // applyConfig runs before initWebView. Any exception is logged by message and not
            // rethrown, so the activity stays open even if setup failed.
            if(super.initializePlatform()) {

                // Page script reaches the bridge as the global object Client. Only methods
                // annotated @JavascriptInterface are exposed.
                getWebview().addJavascriptInterface(new JsBridge(), "Client");

                applyConfig();

                super.initWebView();

            }
        }catch (Exception e) {
            AppContext.getInstance().getLogger().logError(e.getMessage());
        }
    }

    @Override
    public void onDestroy(){
        try {
            super.onDestroy();

        }catch (Exception exp){
            new StringBuilder().append("Job onDestroy MainActivity Exception ").append(exp.getMessage());
            exp.getMessage();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        try{
            intent.getDataString();
            super.onNewIntent(intent);
        } catch (Exception traceException) {
            // Errors from the base onNewIntent are logged with the class tag and swallowed.
            AppContext.getInstance().getLogger().logError(MainActivity.TAG + " onNewIntent " + traceException.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * An inner class, so it can call the activity's openWebViewActivity. It passes false for that
     * method's last two flags.
     */
    public class JsBridge extends WebBridge {
        @Override
        @JavascriptInterface
        public void openUrlInWebview(String url, boolean zoom, String orientation,
                                     boolean showBackButton, String title) {
            openWebViewActivity(url, zoom, orientation, showBackButton, title, false, false);
        }
    }
}
