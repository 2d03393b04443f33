/*
 * Runs one request from a web page off the UI thread and hands its result to a JavaScript callback
 * in a WebView. doInBackground parses the JSON request string and stores its method and callback
 * name in fields. It then uploads, posts, gets, downloads, starts BackgroundSync or makes a
 * reflective call, returning JSON with the response body and status. onPreExecute may show a
 * blocking progress dialog. onPostExecute dismisses it and runs callback(result) in whichever
 * WebView the hosting activity shows, reading fields that AsyncTask guarantees were written before
 * it runs.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.core.AppContext;

import com.elvonia.core.activity.WebViewActivity;
import com.elvonia.core.webshell.BrowserShell;
import com.elvonia.core.webshell.IJavascript;

import app.webview.WebViewFragment;

import app.notification.BackgroundSync;

import app.config.AppConfig;
import app.config.DownloadQueue;
import app.config.HttpClient;
import app.config.HttpResponse;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeTask extends AsyncTask<String, String, String> {

	public ProgressDialog progressDialog;

	/**
	 * Filled in by doInBackground; if parsing fails before they are set they stay empty, and
	 * onPostExecute then makes no callback.
	 */
	public String callbackName = "", method = "";

	public Activity activity;

	public static final String TAG = JsBridgeTask.class.getSimpleName();

	public JsBridgeTask(Activity act) {
		this.activity = act;
		progressDialog = new ProgressDialog(activity);
	}

	@Override
	public String doInBackground(String... args) {
		String result = "";
		// Only the first argument is read; without data, url, method and callback keys getString
		// throws and the outer catch returns an empty result.
		String request = args[0];
		try {

			HttpResponse.init();
			JSONObject jsonObject = new JSONObject(request);
			String data = jsonObject.getString("data");

			String targetUrl = jsonObject.getString("url");

			String localurl = "";
			if (jsonObject.has("localurl")) {
				localurl = jsonObject.getString("localurl");
			}

			method = jsonObject.getString("method");
			callbackName = jsonObject.getString("callback");

			// The upload branch is chosen by the data prefix before method is checked; both
			// spellings have the same length, so "file:/a/b.jpg" becomes "/a/b.jpg".
			if (data.startsWith("file:") || data.startsWith("File:")) {

				data = data.substring("file:".length());
				HttpResponse httpResponse = null;
				String isdirectupload = "no";
				if (jsonObject.has("isdirectupload")) {
					isdirectupload = jsonObject.getString("isdirectupload");
				}

				// A missing isdirectupload counts as "no", so uploads are queued unless the
				// request gives some other value.
				if (isdirectupload.equalsIgnoreCase("no")) {

					httpResponse = DownloadQueue.queueUpload(targetUrl, data);
				} else {
					HttpClient httpClient = new HttpClient();
					httpResponse = httpClient.upload(targetUrl, data);
				}

				// The upload, POST, GET and download branches all return this shape: {"data":
				// trimmed body, "status": status}.
				return new JSONObject().put("data", httpResponse.getBody().trim()).put("status", httpResponse.getStatus()).toString();

			} else if (method.equalsIgnoreCase("POST")) {

				String tmp = targetUrl;
				// Joins the tag with & when a query already exists, so "h/p?x=1" becomes
				// "h/p?x=1&requestfrom=app".
				if (targetUrl.contains("?")) {
					tmp = targetUrl + "&requestfrom=app";
				} else {
					tmp = targetUrl + "?requestfrom=app";
				}
				final String postUrl = tmp;

				HttpClient httpClient = new HttpClient();
				HttpResponse httpResponse = httpClient.post(postUrl, data, null);
				return new JSONObject().put("data", httpResponse.getBody().trim()).put("status", httpResponse.getStatus()).toString();

			} else if (method.equalsIgnoreCase("GET")) {

				String tmp = targetUrl;
				if (targetUrl.contains("?")) {
					tmp = targetUrl + "&requestfrom=app";
				} else {
					tmp = targetUrl + "?requestfrom=app";
				}

				// Non-empty data is a query string placed after the tag; for example, "h/p" with
				// data "a=1" gives "h/p?requestfrom=app&a=1".
				if (tmp.contains("?") && data.length() > 0) {
					tmp = tmp + "&" + data;
				} else if (data.length() > 0) {
					tmp = tmp + "?" + data;
				}
				final String getUrl = tmp;

				HttpClient httpClient = new HttpClient();
				HttpResponse httpResponse = httpClient.get(getUrl);
				return new JSONObject().put("data", httpResponse.getBody().trim()).put("status", httpResponse.getStatus()).toString();

			} else if (method.equalsIgnoreCase("DOWNLOAD")) {
				
				HttpClient httpClient = new HttpClient();
				HttpResponse httpResponse = httpClient.download(targetUrl, localurl,false);
				
				// After a 200 download, non-empty data must be a link object with a sync flag, and
				// the link is saved only when sync is false.
				if(data.length() > 0 && httpResponse.getStatus() == 200){
					JSONObject linkObject = new JSONObject(data);
					boolean isLinkUpdate = linkObject.getBoolean("sync");
					if(! isLinkUpdate){
						DownloadQueue.saveLink(linkObject);
					}
				}

				return new JSONObject().put("data", httpResponse.getBody().trim().toString()).put("status", httpResponse.getStatus()).toString();
				
			} else if (method.equalsIgnoreCase("Device")) {

				// Leaves result empty; sync starts only when device_sync is true.
				JSONObject jsonObject1 = AppConfig.getInstance().getJsonObject("sync");
				if (jsonObject1.getBoolean("device_sync")) {
					BackgroundSync.start();
				}

			} else if(method.equalsIgnoreCase("internalapi")) {

					// A failed reflective call is logged here and leaves result empty.
					try {
						result = callInternalApi(request);
					} catch (Exception e) {
						AppContext.getInstance().getLogger().log(
								" Async Task " + "isMultipleContentAvailable" + e.getLocalizedMessage());

					}
			}

		} catch (Exception e) {
			AppContext.getInstance().getLogger().log("\n Async Task " + e.getLocalizedMessage());
		}

		return result;
	}

	/**
	 * Calls the IJavascript method named by url, passing the data array's elements as Strings; for
	 * example, ["a",2] invokes url(String,String) with "a" and "2". Only classname Platform is
	 * handled, and any other name or failure yields "".
	 */
	public final String callInternalApi(String requestObject) {
		String responseData = "";
		try {

			JSONObject jsonObject = new JSONObject(requestObject);
			String apiName = jsonObject.getString("url");
			String apiData = jsonObject.getString("data");
			String classname = jsonObject.getString("classname");

			if(classname.equalsIgnoreCase("Platform")) {

				Object[] dataArray = new Object[0];
				Class[] classArray = new Class[0];

				// If data is not a JSON array, the arrays stay empty and the no-argument method is
				// looked up.
				try {
					JSONArray jsonArray = new JSONArray(apiData);
					if (jsonArray.length() > 0) {
						dataArray = new String[jsonArray.length()];
						classArray = new Class[jsonArray.length()];
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						dataArray[i] = String.valueOf(jsonArray.get(i));
						classArray[i] = String.class;
					}
				} catch (JSONException exception) {
					AppContext.getInstance().getLogger().log(" Asynctask " + exception.getMessage());
				} catch (Exception exception) {
					AppContext.getInstance().getLogger().log(" Asynctask " + exception.getMessage());
				}

				IJavascript ijsObj = new IJavascript(activity);
				Method cmethod = IJavascript.class.getMethod(apiName, classArray);
				Object outval = cmethod.invoke(ijsObj, dataArray);

				// A null or void return becomes an empty string.
				if(outval!=null) {
					responseData = String.valueOf(outval.toString());
				}
				else{
					responseData = "";
				}
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger().log(TAG + " processAPIS " + e.getMessage());
		}
		return responseData;
	}
	
	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (method.equalsIgnoreCase("Device")) {

		} else if (callbackName.length() > 0) {

			// Builds javascript:callback(result) with result unquoted, so JSON arrives as an
			// object literal and an empty result calls the function with no arguments.
			final StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append(callbackName);
			sb.append("(");
			sb.append(result);
			sb.append(")");
			try {
            String activityName = activity.getClass().getSimpleName();
			// The WebView is picked by the activity's simple class name; any other activity gets
			// no callback.
			if (activityName.equalsIgnoreCase("WebViewActivity")) {
				
				WebViewActivity webViewActivity = (WebViewActivity) WebViewActivity.getInstance();
				WebView webView = WebViewActivity.getWebView();
				webView.evaluateJavascript(sb.toString(), null);
				
			} else if (activityName.equalsIgnoreCase("MainActivity")){

                Fragment currentFragment = WebViewFragment.getInstance();
                WebView webView = null;
                // When the fragment is detached or hidden, the callback goes to the browser
                // shell's WebView instead.
                if (!currentFragment.isAdded() || currentFragment.isHidden()) {
                    webView = ((BrowserShell)BrowserShell.getBorwserShellActivity()).getWebview();
                    webView.evaluateJavascript(sb.toString(), null);
                } else {
                    webView = WebViewFragment.getInstance().webView;
                    if(webView == null ){
                        return;
                    }
                    webView.evaluateJavascript(sb.toString(), null);
                }
			 }
			}catch(Exception error){
               AppContext.getInstance().getLogger().log(TAG + " onPostExecute " + error.getMessage());
			}
		}
	}
	

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// The dialog appears only when the controller asks for one and none is showing; it is
		// non-cancelable, so it stays until onPostExecute.
		if (!progressDialog.isShowing() && AppController.getInstance().isShowDialog()) {
			progressDialog.setMessage(AppController.getInstance().getMessage());
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
