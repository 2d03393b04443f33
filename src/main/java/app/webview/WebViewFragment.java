/*
 * Hosts an in-app WebView inside a fragment, with an optional header holding a title, back and
 * close buttons, driven by launch arguments and by calls from JsBridge. A static instance, created
 * lazily by getInstance and cleared in onDestroyView and onDestroy, lets the bridge reach the
 * fragment. The bridge's orientation and zoom requests go through handleEvent, which runs them on
 * the UI thread. onCreateView binds the views, sets up cookies, shows the progress dialog and
 * applies the argument bundle, and onViewCreated then loads the URL stored from that bundle.
 * Closing hides the fragment and calls the shell page's onActivityWindowClose script.
 */
package app.webview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.fragment.CustomWebViewFragment;
import com.elvonia.core.webshell.BrowserShell;

import app.dialog.ProgressDialogManager;
import app.dialog.ProgressDialogManager2;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

import app.screen.AppUtils;
import app.screen.LocaleManager;
import app.screen.ScreenCaptureGuard;

public class WebViewFragment extends Fragment {
    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Assigned only in getInstance and reset to null in onDestroyView and onDestroy. The next
     * getInstance after a teardown builds a new fragment that is not attached.
     */
    public static WebViewFragment instance = null;
    public CustomWebViewFragment webView;
    public ImageView backButton,closeButton;
    public FrameLayout webviewContainer;
    public TextView titleView;
    public LinearLayout headerLayout;
    public View headerView = null;

    public CookieManager cookieManager;
    public View rootView;
    public WebSettings webSettings;
    public Context context;
    public WebChromeClient chromeClient;
    /**
     * Taken from the url argument in applyArguments and loaded in onViewCreated when non-empty.
     */
    public String url;

    /**
     * Compared case-insensitively with portrait, landscape and remove in applyArguments. Any other
     * value leaves the requested orientation unchanged.
     */
    public String orientation = "portrait";
    public boolean showBackButton = false;
    /**
     * When true, onViewCreated switches to full-sensor orientation after loading the URL.
     */
    public boolean removeOrientation = false;
    public String title = "";

    public static synchronized WebViewFragment getInstance() {
        if (instance == null) {
            instance = new WebViewFragment();
        }
        return WebViewFragment.instance;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Runs the page function onActivityWindowClose in the shell activity's own WebView, not in
     * this fragment's WebView.
     */
    public static void notifyWindowClose() {
        ((BrowserShell) BrowserShell.getBorwserShellActivity()).getWebview()
                .loadUrl("javascript:onActivityWindowClose()", null);
    }

    public WebViewFragment() {
        System.out.println("");
    }

    /**
     * Asks the page's handleBackClick first. Only when the script result is the string "null",
     * which evaluateJavascript reports for a null or undefined result, does the WebView navigate
     * back, or close the screen if there is no history. Any other returned value means the page
     * handled the back press itself.
     */
    public final void goBack() {
        try {
            // Execute JavaScript code
            String jsCode = "handleBackClick()";
            webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String result) {
                    if(result.equalsIgnoreCase("null")){
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }else{
                            closeActivity();
                        }
                    }

                }
            });

        }catch (Exception e){}

    }

    private void onBackClicked(View v) {
        goBack();
    }

    private void onCloseClicked(View v) {
        closeActivity();
    }

    /**
     * Hides the fragment first, then posts the shell notification to the UI thread. If the
     * fragment has no activity, requireActivity throws and the failure is only logged.
     */
    public void closeActivity() {
        try {
            removeFragment();
            requireActivity().runOnUiThread(WebViewFragment::notifyWindowClose);
        } catch (Exception e) {
            AppContext.get().getLogger().log(TAG + " closeActivity" + " " + e.getMessage());
        }

    }

    private void hideHeaderLayout() {

        // Hide the LinearLayout
        headerLayout.setVisibility(View.GONE);

        // Adjust the layout of webviewContainer to fill the space where LinearLayout was
        RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
        // Clearing the BELOW rule with anchor 0 detaches the container from the header. Combined
        // with MATCH_PARENT height, the container fills the freed space.
        webviewParams.addRule(RelativeLayout.BELOW, 0); // Remove the BELOW rule
        webviewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT; // Set height to match parent
        webviewContainer.setLayoutParams(webviewParams);
    }

    private void showHeaderLayout() {

        // Show the LinearLayout
        headerLayout.setVisibility(View.VISIBLE);

        // Adjust the layout of webviewContainer to position it below the LinearLayout
        RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
        // Only the BELOW rule is restored. The MATCH_PARENT height set by hideHeaderLayout is
        // kept.
        webviewParams.addRule(RelativeLayout.BELOW, ResourceIds.headerLayout); // Position below headerLayout
        webviewContainer.setLayoutParams(webviewParams);
    }

    /**
     * Runs on the UI thread because JsBridge calls arrive on a WebView background thread. Type 3
     * tests for portrait, landscape and remove in that order, so a message containing several
     * substrings applies each and the last match wins; keep-screen-on is cleared only for
     * portrait. Type 4 parses the message with Boolean.parseBoolean, so anything other than true
     * (any case) turns zoom off. Other types do nothing.
     */
    public void handleEvent(final int type, final String msg) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (type) {
                        case 3: // orientation change
                            if (msg.contains("portrait")) {
                                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            }
                            if (msg.contains("landscape")) {
                                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            if(msg.contains("remove")){
                                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                                requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            break;
                        case 4: // zoom toggle
                            webSettings.setSupportZoom(Boolean.parseBoolean(msg));
                            webSettings.setBuiltInZoomControls(Boolean.parseBoolean(msg));
                            break;
                    }
                } catch (Exception exception) {
                    AppContext.get().getLogger().log(WebViewFragment.getLogTag() + "handleEvents" + exception.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Reads each optional key on its own, then applies the stored orientation and the header.
     * webSettings and the header views must already be bound, which is why onCreateView calls it
     * after the view lookups. An exception skips the remaining steps, including reading url, so
     * nothing is loaded.
     */
    public void applyArguments(Bundle bundle) {
        if (bundle != null) {

            try {
                if (bundle.containsKey("enablezoom")) {
                    boolean zoom = bundle.getBoolean("enablezoom");
                    webSettings.setSupportZoom(zoom);
                    webSettings.setBuiltInZoomControls(zoom);
                }
                if (bundle.containsKey("orientation")) {
                    orientation = bundle.getString("orientation");
                }
                if (bundle.containsKey("showbackbutton")) {
                    showBackButton = bundle.getBoolean("showbackbutton");
                }

                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }

                if (bundle.containsKey("togglescreencapture")) {
                    boolean enable = bundle.getBoolean("togglescreencapture");
                    ScreenCaptureGuard.getInstance().applyScreenCaptureSetting(14, String.valueOf(enable), context);
                }

                if (bundle.containsKey("showheader")) {
                    boolean enable = bundle.getBoolean("showheader");
                    if(enable){
                        showCustomHeader();
                    }else{
                       hideCustomHeader();
                    }
                }

                
                // Only a true value shows the dialog. A false value leaves the dialog opened in
                // onCreateView as it is.
                if ( bundle.containsKey("showprogressbar")) {
                    if(bundle.getBoolean("showprogressbar")) {
                        JsBridge.showProgressBar("");
                    }
                }

                if ( bundle.containsKey("removeorientation")) {
                       removeOrientation = bundle.getBoolean("removeorientation");

                }

                // Uses the field, so a bundle without an orientation key applies the portrait
                // default.
                if (orientation.equalsIgnoreCase("portrait")) {
                    CoreApplication.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    CoreApplication.getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else if (orientation.equalsIgnoreCase("landscape")) {
                    CoreApplication.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    CoreApplication.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else if(orientation.equalsIgnoreCase("remove")){
                    CoreApplication.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    CoreApplication.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                // Missing title or showbackbutton keys fall back to an empty title and a hidden
                // back button.
                setupHeader(showBackButton, title);
                url = bundle.getString("url");


            }catch (Exception exception){
                exception.getMessage();
            }
        }
    }

    public void showCustomHeader(){

        try {
            requireActivity().runOnUiThread(this::showHeaderLayout);
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    public void hideCustomHeader(){

        try {
            requireActivity().runOnUiThread(this::hideHeaderLayout);
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Hides rather than removes, so the fragment and its WebView stay attached. Hiding does not
     * trigger onDestroy.
     */
    public void removeFragment(){
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .hide(this)
                    .commit();
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Exactly one button is hidden: with showBackButton the close button becomes invisible,
     * otherwise the back button does. INVISIBLE keeps the button's space in the header. Listeners
     * are attached to both buttons either way.
     */
    public final void setupHeader(boolean showBackButton,String title){
        try {

            titleView.setText(title);
            if (showBackButton) {
                closeButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.INVISIBLE);
            }
            backButton.setOnClickListener(this::onBackClicked);
            closeButton.setOnClickListener(this::onCloseClicked);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(LayoutRes.webviewfragment, container, false);

            LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());

            webView = (CustomWebViewFragment) rootView.findViewById(ResourceIds.fragment_webview);
            backButton = rootView.findViewById(ResourceIds.backbutton);
            closeButton = rootView.findViewById(ResourceIds.closebutton);
            titleView = rootView.findViewById(ResourceIds.header_title);
            headerLayout = rootView.findViewById(ResourceIds.headerLayout);
            webviewContainer = rootView.findViewById(ResourceIds.fragment_webview_container);
        }catch (Exception e){
            e.getMessage();
        }

        // webSettings must be set here, before applyArguments and onStart use it.
        chromeClient = webView.getChromeWebview();

        webSettings = webView.getWebsettings();

        webView.setLongClickable(true);
        webView.setBackgroundColor(Color.WHITE);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled for this WebView only. setAcceptCookie is app-wide
        // because CookieManager is a singleton.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Nothing in this fragment dismisses this dialog. JsBridge.closeProgressBar does.
        ProgressDialogManager2.getInstance().showOnUiThread("");


        Bundle bundle = getArguments();
        if(bundle != null){
            applyArguments(bundle);
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ProgressDialogManager.getInstance().resetDialog();
            webView.destroy();
        }
        // Cleared after the WebView is destroyed, so getInstance does not return a fragment
        // holding a destroyed WebView.
        instance = null;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away because the bridge's calls rely on views bound in
        // onCreateView.
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            System.out.println("not hidden");
        } else {
            System.out.println("hidden");
        }
    }

    @Override
    public void onStart() {
        String appVersion = AppUtils.getVersionName(CoreApplication.getAppContext());
        String androidVersion = android.os.Build.VERSION.RELEASE;
        // The prefix combines a fixed client tag, the app version, the Android release and the
        // device model.
        String prefix = "tribytehttpmobileclient/android/" + appVersion + "/" + androidVersion + "/" + Build.MODEL + " android " + androidVersion + "/";
        String currentAgent = this.webSettings.getUserAgentString();
        // The startsWith check keeps repeated onStart calls from stacking the prefix. webSettings
        // was set in onCreateView, which runs before onStart.
        if (!currentAgent.startsWith(prefix)) {
            webSettings.setUserAgentString(prefix + currentAgent);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads only a non-empty url. removeOrientation then overrides whatever orientation
        // applyArguments requested.
        if(url != null ){
           if(url.length() > 0){
               webView.loadUrl(url);
               if(removeOrientation) {
                   CoreApplication.getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                   CoreApplication.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

               }
           }
        }
    }
}
