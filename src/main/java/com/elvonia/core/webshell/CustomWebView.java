/*
 * A WebView subclass that configures itself when built and routes page events through two inner
 * clients. Every constructor calls doSettings, which installs a CustomWebViewClient and a
 * CustomWebChromeClient, enables JavaScript and storage, rewrites the user agent, registers two
 * JavaScript bridges and a download listener, and applies the debug flag from AppConfig. Per
 * navigation, the view client either blocks it while offline, hands an intent URL to another app
 * or to the market, or lets the WebView load it. It also drives a progress dialog and the optional
 * WebviewLoadCallback around each page. The chrome client swaps the WebView for a fullscreen view
 * on the current activity's decor view and keeps file chooser callbacks in static fields.
 */
package com.elvonia.core.webshell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;

import app.dialog.MediaPickerDialog;
import app.dialog.ProgressDialogManager;
import app.dialog.ProgressDialogManager2;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.config.AppConfig;
import app.config.StringUtils;

import app.screen.AppUtils;

import logging.ConsoleLogger;

public class CustomWebView extends WebView {
	private WebViewClient webviewClient;
	private WebChromeClient webchromeClient;
	private WebSettings webSettings;
	/**
	 * Set to this in doSettings; the inner clients and the download listener use it to hide, show
	 * or load into this view.
	 */
	public WebView mWebView;
	/**
	 * Stays null until the first onShowCustomView and is not cleared on hide, so a later show
	 * detaches the old view before attaching a new one.
	 */
	public View fullscreen = null;
	/**
	 * Static, so one pending single-file callback is shared by every CustomWebView instance, and
	 * each new chooser request replaces it.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> mUploadMessageArray;
	public WebviewLoadCallback callback;
	/**
	 * Updated through setStrLoadedURL each time the view client lets a navigation proceed; empty
	 * until then.
	 */
	private String strLoadedURL = "";

	/*
	 * override constructors of webview
	 */
	public CustomWebView(Context context) {
		super(context);
		doSettings(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		doSettings(context);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doSettings(context);
	}

	/*
	 * sets the listener notified when a page starts and finishes loading
	 */
	public void setLoadCallback(WebviewLoadCallback cb) {
		callback = cb;
	}

	/*
	 * does the settings for webview to make sure everything is set for WebView
	 * to work.
	 */
	@SuppressLint("NewApi")
	private void doSettings(final Context cnt) {
		mWebView = this;

		// Fields are still null when a constructor calls doSettings, so clients are created here;
		// on a second call the null checks keep the installed clients.
		if (webviewClient == null) {
			webviewClient = new CustomWebViewClient();
			setWebViewClient(webviewClient);
		}

		if (webchromeClient == null) {
			webchromeClient = new CustomWebChromeClient(cnt);
			setWebChromeClient(webchromeClient);
		}

		// A 1 percent initial scale is raised to the smallest scale the page allows, so together
		// with the wide viewport and overview mode the page opens fitted to the screen width.
		setInitialScale(1);
		setActivated(true);
		webSettings = getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportMultipleWindows(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLightTouchEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setAllowContentAccess(true);

		// Must come after getSettings, because setUserAgent prefixes the WebView's current user
		// agent string.
		setUserAgent(webSettings);

		webSettings.setMediaPlaybackRequiresUserGesture(false);

		// Two separate IJavascript instances are exposed, so page scripts can reach the bridge as
		// either Platform or Android.
		addJavascriptInterface(new IJavascript(cnt), "Platform");
		addJavascriptInterface(new IJavascript(cnt), "Android");

		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// No download is started here; instead the string that
				// IJavascript.getBase64StringFromBlobUrl builds from the URL and a generated file
				// name is loaded back into this WebView.
				mWebView.loadUrl(IJavascript
						.getBase64StringFromBlobUrl(url, AppUtils.getDownloadFileName()));
			}
		});


		// Content debugging is a process-wide switch, so enabling it here affects every WebView in
		// the app.
		setDebugMode();
	}

	/**
	 * Returns the settings' user agent, or an empty string when settings are null or reading them
	 * throws.
	 */
	public static String getUserAgent(WebSettings websettings) {
		if (websettings != null) {
			try {
				return websettings.getUserAgentString();
			} catch (Exception ignored) {
				ignored.getMessage();
			}
		}
		return "";
	}
	/**
	 * Returns true when no domains are configured. Otherwise the URL's host must equal a
	 * comma-separated entry or end with a dot plus that entry. For example, with "example.com",
	 * the host "m.example.com" passes but "badexample.com" fails. A URL without a host, or any
	 * exception, gives false.
	 */
	public static boolean isDomainWhitelisted(String url) {
		try {
			String appDomains = AppConfig.getInstance().getString2("webview_allowed_domain");
			if (!StringUtils.isEmpty(appDomains)) {

				String[] domains = appDomains.split(",");
				String host = Uri.parse(url).getHost();

				for (String singleValue : domains) {
					// the URL's host is the listed domain or one of its subdomains
					if (host != null && (host.equals(singleValue) || host.endsWith("." + singleValue))) {
						return true;
					}
				}
			}
			else return true;

		} catch (Exception ignored) {
			ignored.getMessage();
		}
		return false;
	}

	public static void setDebugMode() {
		String strDebugMode = AppConfig.getInstance().getString2("enable_debug");
		// Only the exact string "true" turns debugging on; anything else leaves the current
		// setting untouched.
		if (strDebugMode.equals("true"))
			setWebContentsDebuggingEnabled(true);
	}

	/**
	 * Builds a fixed client prefix, the app version name, the Android release and the device
	 * model, then "android", the release again and the original agent. For example, version 2.1 on
	 * release 13 of model X1 gives ".../2.1/13/X1 android 13/Mozilla/5.0 ...". Each call prefixes
	 * again, so it runs once per settings object.
	 */
	public static void setUserAgent(WebSettings wesettings) {
		if (wesettings != null) {
			try {
				String uA = wesettings.getUserAgentString();
				String properUA = "tribytehttpmobileclient/android/"
						+ AppUtils.getVersionName(CoreApplication.getAppContext()) + "/"
						+ Build.VERSION.RELEASE + "/" + Build.MODEL + " "
						+ "android " + Build.VERSION.RELEASE + "/" + uA;
				wesettings.setUserAgentString(properUA);
			} catch (Exception ignored) {
				ignored.getMessage();
			}
		}
	}

	public ValueCallback<Uri> ValueCallback() {
		return mUploadMessage;
	}

	public WebChromeClient getChromeWebview() {

		return webchromeClient;
	}

	public WebSettings getWebsettings() {
		return webSettings;
	}

	public static void setStrLoadedURL(CustomWebView customWebView, String url) {
		customWebView.strLoadedURL = url;
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		// Only visible states reach the WebView, so it never receives the window's hidden
		// notifications.
		if (visibility != GONE && visibility != INVISIBLE) {
			super.onWindowVisibilityChanged(visibility);
		}
	}


	public class CustomWebChromeClient extends WebChromeClient {

		/**
		 * Must be an Activity, because openFileChooser casts it to start the chooser.
		 */
		public Context context;

		private String mCameraPhotoPath;

		private String mCurrentPhotoPath;

		public CustomWebChromeClient(Context cnt) {
			context = cnt;

		}

		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			// Returning false lets the WebView show its default alert.
			return false;
		}

		/**
		 * The fullscreen view is hidden but left attached to the decor view; a null fullscreen
		 * view throws and the exception is ignored.
		 */
		public void onHideCustomView() {
			try {
				fullscreen.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			} catch (Exception ignored) {
				ignored.getMessage();
			}
		}

		public void onShowCustomView(View paramView,
				CustomViewCallback paramCustomViewCallback) {
			try {
				// The WebView is hidden first, so the decor view shows only the new fullscreen
				// view at full size.
				mWebView.setVisibility(View.GONE);
				// remove any previously shown fullscreen view
				if (fullscreen != null) {
					FrameLayout view = (FrameLayout) CoreApplication
							.getCurrentActivity().getWindow().getDecorView();
					view.removeView(fullscreen);
				}
				fullscreen = paramView;

				FrameLayout view = (FrameLayout) CoreApplication.getCurrentActivity()
						.getWindow().getDecorView();
				view.addView(fullscreen, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				fullscreen.setVisibility(View.VISIBLE);
			} catch (Exception ignored) {
				ignored.getMessage();
			}
		}

		/**
		 * Asks only for openable images, whatever the page requested. The result returns to the
		 * activity's onActivityResult under request code 13.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"), 13);
		}

		/**
		 * acceptType is ignored and the image-only chooser is used.
		 */
		public void openFileChooser(ValueCallback uploadMsg,
				String acceptType) {
			openFileChooser(uploadMsg);

		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg);

		}

		/**
		 * The array callback is stored, and a MediaPickerDialog is shown for the file type saved
		 * under the assignmentfiletype preference. Returning true tells the WebView the stored
		 * callback will be answered later, even when building the dialog throws.
		 */
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> ValueCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			mUploadMessageArray = ValueCallback;
			try {
				String type = AppContext.get().getPreferences().getString("assignmentfiletype");
				MediaPickerDialog mediaPickerDialog = new MediaPickerDialog(
						CoreApplication.getCurrentActivity(), type
				);
				mediaPickerDialog.show();
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
			return true;
		}

		private File createImageFile() throws IOException {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// The resulting name is "JPEG_" plus a yyyyMMdd_HHmmss stamp, an underscore, a random
			// suffix from createTempFile and ".jpg".
			String imageFileName = "JPEG_" + timeStamp + "_";
			File imagesFolder = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File imageFile = File.createTempFile(imageFileName, ".jpg",
					imagesFolder);
			// Stored with a file: prefix, so the path is usable as a URI string.
			mCurrentPhotoPath = "file:" + imageFile.getAbsolutePath();
			return imageFile;
		}

		// configuring webview for console.log statements in html
		@Override
		public boolean onConsoleMessage(ConsoleMessage cmsg) {
            ConsoleLogger.log(cmsg);
			// Returning false keeps the WebView's own console handling after logging.
			return false;
		}

	}

	public class CustomWebViewClient extends WebViewClient {

		/**
		 * Private, so only doSettings can create and install this client.
		 */
		private CustomWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// here is where we intercept INTENT to determine if we should open
			boolean mbIsOnline = AppContext.get().getNetworkManager().isOnline();
			// the app's own pages come from its local server and load offline too
			if (!mbIsOnline && !url.toLowerCase().startsWith("http://localhost:")) {
				AppUtils.showConfirmDialog(
						"No Internet",
						"No Internet Connection Available.\nDo you want to try again?");
				AppContext.get().getLogger().info("Url Loaded - " +  url);
				return  true;
			}
			if (url.startsWith("intent")) {
				Intent intent = null;

				if (!url.contains("package")) {
					AppContext.get().getLogger().error(
                            "shouldOverrideUrlLoading: package missing in intent");
					// Returning false lets the WebView try to load an intent URL that names no
					// package.
					return false;
				}

				try {
					intent = new Intent();

					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Adding BROWSABLE and clearing the component and selector limits resolution
					// to browsable activities that match the URL's action and data, not a
					// component named in the URL.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);

				} catch (URISyntaxException e) {
					AppContext.get().getLogger()
                            .error("shouldOverrideUrlLoading: error parsing uri "
							+ e.getMessage());
					intent = null;
				}
				// Checking resolveActivity first avoids starting an intent that no installed app
				// can handle.
				if (intent != null
						&& BrowserShell.getBorwserShellActivity().getPackageManager()
								.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					BrowserShell.getBorwserShellActivity().startActivity(
							intent);
					return true;
				}

				intent = new Intent(Intent.ACTION_VIEW);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String[] packageParts = url.split("package=");
				String packageName = packageParts.length > 1 ? packageParts[1].split(";")[0] : null;

				if (packageName != null && packageName.length() != 0) {
					intent.setData(Uri.parse("market://details?id="
							+ packageName));

					BrowserShell.getBorwserShellActivity().startActivity(
							intent);
					return true;
				} else {
					AppContext.get().getLogger()
                            .error("shouldOverrideUrlLoading: error getting package name");
					return false;
				}
			}

			// Records the URL; the base class returns false, so the WebView loads it itself.
			setStrLoadedURL(CustomWebView.this, url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap icon) {

			// The callback fires before the dialog, for every URL including localhost pages.
			if (callback != null) {
				callback.onloadStart();
			}

			if (!url.toLowerCase().startsWith("http://localhost:")) {
				ProgressDialogManager.getInstance().showDialogAsync("Loading...");
			}

			super.onPageStarted(view, url, icon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// Mirrors onPageStarted, so the dialog is hidden only for pages that showed it.
			if (!url.toLowerCase().startsWith("http://localhost:")) {
				ProgressDialogManager.getInstance().hideDialogAsync();
			}
			// Focus returns to the page after each load so key input reaches it.
			view.requestFocus();

			if (callback != null) {
				callback.onloadComplete();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			AppContext.get().getLogger().info("Url Loaded - " + failingUrl);
			// Logs the failing URL and dismisses the ProgressDialogManager2 dialog on the UI
			// thread.
			ProgressDialogManager2.getInstance().dismissOnUiThread();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Every certificate error cancels the load, and the loading dialog shown in
			// onPageStarted is hidden.
			handler.cancel();
			ProgressDialogManager.getInstance().hideDialogAsync();
		}

	}

}
