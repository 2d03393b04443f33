package com.elvonia.core.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.elvonia.core.activity.CustomWebViewActivity;

import app.webview.JsBridge;

/**
 * The web view of WebViewFragment: CustomWebViewActivity's settings and clients, with the
 * fragment's own bridge as the page's "WebView" object.
 */
public class CustomWebViewFragment extends CustomWebViewActivity {

    public CustomWebViewFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(context), "WebView");
    }
}
