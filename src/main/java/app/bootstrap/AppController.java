/*
 * Starts the app's embedded local HTTP server and prepares, per logged-in user, a content database
 * and the key that decrypts its files. initialize loads config.txt into AppConfig, sets the
 * document root and encrypted-file patterns, loads databases, installs the HTTP cache and a
 * process-wide cookie handler, then starts LocalServer and records its URL as LOCALDOMAIN.
 * bootstrapUser takes the login JSON and calls openOrCreateDatabase. For a newly imported database
 * it then calls downloadKeyStore, which gets the content key from the SD-card endpoint, the key
 * URL, an already stored key or a fresh random one, and starts background sync. Results travel as
 * small JSON strings built by buildStatusJson. State is shared through the lazily created
 * singleton and the static appContext, so initialize must run before anything that reads
 * appContext.
 */
package app.bootstrap;

import app.rating.RateAppHelper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.http.HttpResponseCache;
import android.preference.PreferenceManager;

import aj.CookieStoreFactory;

import app.core.AppContext;
import app.core.FileUtils;
import bj.LocalServer;

import cj.AssetHandler;
import cj.FileHandler;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.DownloadForegroundService;
import com.elvonia.core.webshell.BrowserShell;

import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.db.SyncScheduler;

import crypto.CryptoFactory;
import crypto.CryptoUtils;

import app.notification.BackgroundSync;
import app.notification.LearningPathManager;
import app.notification.NotificationSyncHelper;
import app.notification.ProductInitializer;
import app.notification.SyncFlags;

import gi.ContentHandler;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ki.SessionCache;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.DownloadQueue;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.StringUtils;

import security.AppGuard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.ContentExpiryUpdater;
import app.sync.OldDbNotesMigrator;
import app.sync.UpdateManager;

import app.screen.AppUtils;

import app.content.ContentQueries;

import app.ids.NotificationSetup;
import app.ids.PendingTasks;

import zi.ApiHandler;
import zi.ResourceHandler;

public class AppController {
	/**
	 * Prefix for log lines in several catch blocks.
	 */
	public static String LOG_TAG = "MobilePlatform";

	/**
	 * Fallback port, used when application_port is outside 0 to 65535.
	 */
	public final int defaultPort = 9999;

	/**
	 * Passed to LocalServer in startServer. initialize may replace it from config. For example
	 * "8080" gives 8080 and "70000" falls back to 9999. "abc" fails to parse, so the exception is
	 * logged and the current value stays.
	 */
	public int port = defaultPort;

	/**
	 * Null until setupCookies runs; clearCookies checks for that.
	 */
	public CookieManager cookieManager;

	/**
	 * Written by reportDeviceInfo through the singleton.
	 */
	public boolean showDialog = false;

	public String message = "";

	public boolean sessionActive = false;

	/**
	 * Set true by downloadKeyStore and startBackgroundJob. restartBackgroundJob sets it false,
	 * then startBackgroundJob sets it true again.
	 */
	public boolean updateRequired = false;

	/**
	 * Current database name captured at the start of bootstrapUser, before openOrCreateDatabase
	 * can switch databases.
	 */
	public String databaseName = "";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static AppController instance = null;

	/**
	 * Application context set by initialize. The static helpers saveRatingStatus and
	 * configureEncryption read it, so initialize must run first.
	 */
	public static Context appContext;

	/**
	 * Non-null once startServer has built a server. initialize treats a non-null value as proof
	 * that full setup already ran.
	 */
	public LocalServer server;

	/**
	 * Created once by ensureStore and shared through AppContext.
	 */
	public SessionCache store;

	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		return instance;
	}

	/**
	 * The context must be a BrowserShell, or the cast throws. The WebView cache is cleared,
	 * including disk files, before the error URL loads. blockUser posts this call to the WebView's
	 * thread.
	 */
	public static void reloadWithError(Context context, String url) {

		BrowserShell activity = (BrowserShell) context;

		activity.getWebview().clearCache(true);
		activity.loadErrorURL(url);
	}

	/**
	 * Removes the currentuser object with id "1" when a row of that type exists. initialize calls
	 * this when no database is available, so a stale stored login does not carry over.
	 */
	public static void flagCurrentUser() {
		try {

			Cursor cursor = null;

			cursor = DatabaseHelper2.rawQuery("select object_value from userobjectstore where object_type = 'currentuser' ", null);

			if (cursor == null) {
				return;
			}

			boolean stored = cursor.moveToFirst();
			// The cursor is closed before the removal, so it is not held open during that write.
			cursor.close();
			if (stored) {
				ContentQueries.removeObject("currentuser", "1");
			}

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " flagCurrentUser " + e.getMessage());
		}
	}

	/**
	 * A rating result of "1" (any case) stores opt-out true; anything else, null included, stores
	 * false. commit writes synchronously. downloadKeyStore calls this from its background thread.
	 */
	public static void saveRatingStatus() {

		String ratingResult = null;
		try {
			ratingResult = AppUtils.getAppRatings();
			SharedPreferences prefs = appContext.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			if (ratingResult != null && ratingResult.equalsIgnoreCase("1")) {

				editor.putBoolean("rta_opt_out", true);

			} else {

				editor.putBoolean("rta_opt_out", false);
			}

			editor.commit();

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " setAppRatingStatus " + e.getMessage());
		}
	}

	/**
	 * Writes file-name regexes into AppConfig. startServer passes encryptedfilelist to LocalServer
	 * as its media list, so this must run before startServer, as initialize arranges.
	 */
	public static void configureEncryption() {
		AppConfig.getInstance().put("resource_encrypt", "true");
		AppConfig.getInstance().put("encryptedfilelist", "(.*)(\\.ts|\\.mp4|\\.mp3|\\.png|\\.jpeg|\\.jpg|\\.toc|\\.txt|\\.quiz|\\.pdf|\\.page|\\.zip|\\.cid|\\.m3u8)");

		String resExtList = "";

		// css, js and html files join the app-encrypted list only when isappencrypted is "true".
		// Otherwise that pattern stays empty.
		if (AppConfig.getInstance().getString2("isappencrypted").equals("true")) {
			resExtList = "(.*)(\\.css|\\.js|\\.html)";

		}

		AppConfig.getInstance().put("appencryptedfilelist", resExtList);

		AppConfig.getInstance().put("isappauthendicationenabled", "true");
		AppConfig.getInstance().put("downloadfilelist", "(.*)(\\.png|\\.jpeg|\\.jpg|\\.gif)");
		AppConfig.getInstance().put("medialist", "(.*)(\\.ts|\\.mp3|\\.mp4|\\.emp4|\\.png|\\.jpeg|\\.jpg)");
		AppConfig.getInstance().put("package", appContext.getPackageName());
		AppConfig.getInstance().put("datadir", appContext.getApplicationInfo().dataDir);

	}

	/**
	 * Runs only when resource_encrypt parses as true. It reads the stored enc_key objects,
	 * decrypts the key and algorithm of the first one with the master key, and registers them with
	 * CryptoFactory under "content". It returns false when the flag is off or any step throws, for
	 * example when no key is stored.
	 */
	public boolean enableKeyEncryption() {
		try {

			if (AppConfig.getInstance().getString2("resource_encrypt") != null && Boolean.parseBoolean(AppConfig.getInstance().getString2("resource_encrypt")) != false) {

				String currentDB = DatabaseManager.getInstance().getCurrentDbName();

				if (currentDB.endsWith(".db"))
					currentDB.replace(".db", "");

				// The stored objects come back as {"enc_key":[{key, algo}, ...]}, and only element
				// 0 is used.
				String query = ContentQueries.getObjectsByType("enc_key");
				JSONObject jsonObject = new JSONObject(query);
				JSONArray jsonArray = jsonObject.getJSONArray("enc_key");
				JSONObject jsonobject = jsonArray.getJSONObject(0);
				String key = jsonobject.getString("key");
				String algo = jsonobject.getString("algo");
				String decKey = CryptoUtils.getMasterKey();
				String decryptedPsw = CryptoUtils.decryptString(decKey, 256, key);
				String decryptedAlgo = CryptoUtils.decryptString(decKey, 256, algo);
				CryptoFactory.setPasswordAndAlgorithm(decryptedPsw, decryptedAlgo, "content");
				return true;
			}

			return false;
		}

		catch (Exception e) {
			AppContext.getServices().getLogger().log("Error occurred while starting the server" + e.getMessage());
			return false;
		}

	}

	/**
	 * Runs for a freshly imported database. It resets product and learning-path data, stores the
	 * license key, then gets the content key and starts sync on a new thread. An
	 * IllegalStateException is rethrown so bootstrapUser can report the key failure. Any other
	 * exception becomes a failed status JSON.
	 */
	public final String downloadKeyStore(final JSONObject jsonMessage) {
		try {

			boolean downloadSuccess = false;
			resolveGroups(jsonMessage);

			ProductInitializer.initialize(false);

			if (SyncFlags.isEnabled("learning_path")) {
				LearningPathManager.reset();
				LearningPathManager.sync(false);
			}
			if (SyncFlags.isEnabled("program_list")) {
				LearningPathManager.syncPrograms();
			}

			storeLicenseKey();
			AppConstants.AppState.reset();

			String user_id = jsonMessage.getString("uid");

			// A successful SD-card key download skips both fallback branches below.
			downloadSuccess = downloadSdcardKey(user_id);

			// Without a key url: reuse a stored key or generate one; otherwise fetch the key for this user
			if (AppConfig.getInstance().getString2("key_url").length() <= 0 && downloadSuccess == false) {

				if (isEncryptionKeyAvailable()) {

					downloadSuccess = enableKeyEncryption();

				} else {

					downloadSuccess = generateAndStoreKey();

				}
			} else if (downloadSuccess == false) {

				downloadSuccess = downloadKeyForUser(user_id);

			}

			// This exception reaches the IllegalStateException catch, which passes it to
			// bootstrapUser unchanged.
			if (downloadSuccess == false) {

				throw new IllegalStateException("key_store_download_failed");
			}

			// Sync work runs off the calling thread. Flags are reset before sync starts and
			// pending flags are cleared after it. Only the final syncUser call has its own catch.
			new Thread(new Runnable() {
				public void run() {
					Thread.currentThread().setName("BACKGROUND_THREAD");
					SyncFlags.resetFlags();
					BackgroundSync.startSync();
					saveRatingStatus();
					SyncFlags.clearPendingFlags();
					if (SyncFlags.isEnabled("sdcard_sync"))
						BackgroundSync.syncSdcard();
					try {

						SyncFlags.syncUser(jsonMessage.getString("uid"));
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}).start();

			// The state becomes ready right after the thread starts, without waiting for sync to
			// finish.
			AppContext.getServices().getSettings().setState(AppConstants.StateFlags.ready);

			JSONArray jsonArray = getGroupIds();

			// An empty array prints as "[]", which has length 2. So group_id is never empty here,
			// and the save depends only on configFilename.
			String group_id = jsonArray.toString();

			String configFilename = AppContext.getServices().getSettings().getStoredConfig();
			if (group_id.length() > 0 && configFilename != null && configFilename.length() > 0) {

				StringUtils.saveGroupIds(configFilename, group_id);

			}

			// The cron job is registered for the uid from the login message.
			ContentQueries.registerCronJob(jsonMessage.getString("uid"));

			setUpdateRequired(true);
			// These two flags mark follow-up work after the new database is set up.
			AppContext.getServices().getSettings().putValue("db_upgrade", "true");

		} catch (IllegalStateException e) {
			// key_store_download_failed: bootstrapUser reports it as a failure.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return buildStatusJson(StringUtils.getErrorMessage("download_user_meta_failed"), "failed");
		}

		return buildStatusJson("Download key store success", "success");
	}

	/**
	 * Idempotent: the store is created and registered only on the first call.
	 */
	public final void ensureStore() {
		if (store == null) {
			store = new SessionCache();
			AppContext.setSessionCache(store);
		}
	}

	/**
	 * An empty user JSON or a closed database returns false before any update runs. Otherwise the
	 * user is stored as the current user and under its uid, and the result is whether the user is
	 * in the database.
	 */
	public boolean saveUserObject(String user_json) {
		try {

			if (user_json.length() == 0) {

				return false;
			}

			if (!isDatabaseOpen()) {
				return false;
			}

			// uid is read before anything is saved. A message without uid throws, and the method
			// returns false with nothing stored.
			String uid = new JSONObject(user_json).getString("uid");
			// The same JSON is stored twice: as the current user under id "1" and as a user under
			// its uid.
			ContentQueries.saveObject("currentuser", "1", "content", user_json, false, "");
			ContentQueries.saveObject("user", uid, "content", user_json, false, "");

			// The language saved in the database is applied to the config before the updates run.
			CoreApplication.setConfig(ContentQueries.getSavedLanguage());
			UpdateManager.getInstance().runUpdates();
			SyncScheduler.schedule(10, 11);

			// For one configured client, learning paths are rebuilt only while the
			// update_learning_Path setting is true. The setting is then reset to false, so the
			// rebuild happens once per request.
			if (AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("wizklub")) {
				if (StringUtils.isTrueString(AppContext.getServices().getSettings().getValue("update_learning_Path"))) {
					LearningPathManager.reset();
					LearningPathManager.sync(false);
					AppContext.getServices().getSettings().putValue("update_learning_Path", "false");
				}

				if (SyncFlags.isEnabled("program_list")) {
					LearningPathManager.syncPrograms();
				}
			}

			AppConstants.AppState.reset();
			NotificationSyncHelper.updateShownFcmNotifications();

			// The return value is ignored here. The content key is loaded if one is stored.
			enableKeyEncryption();

			// On a restricted device the stored user is blocked, which also redirects the WebView
			// to the error page.
			if (AppContext.getServices().getDevice().isRestricted()) {
				blockUser(AppContext.getServices().getSettings().getUserId());
			}

			startBackgroundService();

			reportDeviceInfo();

			if (AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("iibedu")) {
				ContentExpiryUpdater.extendFileExpiry();
			}

			return isUserInDb(user_json);

		} catch (Exception e) {
			AppContext.getServices().getLogger().log("Error occurred while saveUserObject" + e.getMessage());
			return false;
		}
	}

	public boolean isDatabaseOpen() {

		return DatabaseManager.getInstance().isCurrentDbOpen();

	}

	/**
	 * Returns true when at least one enc_key row exists. The finally block closes the cursor on
	 * every path, including the early returns. An exception is logged and falls through to false.
	 */
	public boolean isEncryptionKeyAvailable() {

		Cursor cursor = null;

		try {

			cursor = DatabaseHelper2.rawQuery("select object_value from userobjectstore where object_type = 'enc_key' ", null);

			if (cursor == null) {
				return false;
			}

			if (cursor.moveToFirst()) {
				return true;
			}

			return false;

		} catch (Exception e) {

			AppContext.getServices().getLogger().log(LOG_TAG + " isEncryptionKeyAvailable " + e.getMessage());

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return false;

	}

	/**
	 * Compares class names with the running-service list. On recent Android versions that list
	 * holds only this app's own services, which is all the callers check.
	 */
	public boolean isServiceRunning(Class<?> serviceClass) {

		ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}

		return false;
	}

	@SuppressLint("SimpleDateFormat")
	public boolean isProductExpired() {

		try {

			// Expiry is checked only when sync.product_sync is true. A missing sync object throws
			// and yields false.
			if (AppConfig.getInstance().getJsonObject("sync").getBoolean("product_sync") == false) {
				return false;
			}
			String expiredDate = ContentQueries.getProductExpiry();

			// Both the literal text "null" and an empty value mean no expiry.
			if (!"null".equalsIgnoreCase(expiredDate) && expiredDate != null && expiredDate.length() > 0) {

				Calendar calendar = Calendar.getInstance();
				// Both dates go through yyyy-MM-dd, so the time of day is dropped. An expiry date
				// equal to today already counts as expired.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = dateFormatter.format(calendar.getTime());

				Date expiredSystemDate = dateFormatter.parse(expiredDate);
				Date currentSystemDate = dateFormatter.parse(currentDate);

				System.out.println(dateFormatter.format(expiredSystemDate));

				System.out.println(dateFormatter.format(currentSystemDate));

				if (currentSystemDate.equals(expiredSystemDate) || currentSystemDate.after(expiredSystemDate)) {
					AppContext.getServices().getLogger().log("ProductExpired");
					return true;
				}
			}

			return false;
		} catch (Exception e) {
			e.getMessage();
			return false;
		}
	}

	/**
	 * Flags the device clock as wrong when its year is below the fixed threshold in the code. A
	 * parse failure leaves the result false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isSystemDateInvalid() {

		boolean invalidSystemDate = false;

		try {
			invalidSystemDate = false;

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy");
			String currentDate = dateFormatter.format(calendar.getTime());
			int systemYear = Integer.parseInt(currentDate);

			if (systemYear < 2015) {
				invalidSystemDate = true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return invalidSystemDate;
	}

	/**
	 * Matches the username case-insensitively against every stored user object. A missing username
	 * throws, is logged, and gives false.
	 */
	public boolean isUserInDb(String json) {
		try {
			if (json.length() == 0) {
				AppContext.getServices().getLogger().log("isUserExistInDB json file is empty = " + json);
				return false;
			}
			JSONObject userObject = new JSONObject(json);
			String user_objects = ContentQueries.getObjectsOfType2("user");
			if (user_objects.length() == 0) {

				AppContext.getServices().getLogger().log("There is no user record in DB");
				return false;
			} else {

				JSONObject j = new JSONObject(user_objects);

				// The value is turned into text and parsed again, so this works whether it is
				// stored as an array or as array text.
				JSONArray ja = new JSONArray(String.valueOf(j.get("user")));

				for (int i = 0; i < ja.length(); i++) {
					if (ja.getJSONObject(i).getString("username").equalsIgnoreCase(userObject.getString("username"))) {
						return true;

					}

				}
			}

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " isUserExistInDB " + e.getMessage());
		}
		return false;
	}

	/**
	 * If the resolved database is already open, it only becomes the current one. Otherwise it is
	 * imported with a remote URL built from groups, uid and version. bootstrapUser compares the
	 * "Using a existing database" message literally, so that text must not change.
	 */
	public final String openOrCreateDatabase(JSONObject jsonMessage) {

		try {

			String database_name = resolveDatabaseName(jsonMessage);
			String groups = resolveGroups(jsonMessage);
			String user_id = jsonMessage.getString("uid");
			String version = AppConfig.getInstance().getString2("database_version");

			if (DatabaseManager.getInstance().isDbOpen(database_name)) {

				DatabaseManager.getInstance().setCurrentDbName(database_name);

				return buildStatusJson("Using a existing database", "success");

			} else {
				// For groups "g1", uid "42" and version "3" this gives
				// "&groups=g1&uid=42&version=3", appended without URL encoding.
				String query_param = "&groups=" + groups + "&uid=" + user_id + "&version=" + version;
				String remoteUrl = AppConstants.ApiUrls.databaseUrl + query_param;
				DatabaseManager.getInstance().importDatabaseFromAssets(database_name, remoteUrl);
				SyncScheduler.schedule(10, 11);
				return buildStatusJson("Initialized a new Database", "success");

			}

		} catch (Exception e) {
			e.printStackTrace();
			return buildStatusJson("Database download Failed", "failed");
		}
	}

	/**
	 * Keeps the user's data but sets loginRequiredOnline on the current user, then reloads the
	 * default URL with the cache cleared.
	 */
	public void logOffUser() {
		try {
			AppContext.getServices().getLogger().log("Logging off User");

			String userData = ContentQueries.getObjectProperty("currentuser", "1", "content");
			final JSONObject jsonObject = new JSONObject(userData);
			jsonObject.put("loginRequiredOnline", true);

			ContentQueries.saveObject("currentuser", "1", "content", jsonObject.toString(), false, "");
			AppContext.getServices().getLogger().log("Loading Default Url");

			final Context context = BrowserShell.getBorwserShellActivity();
			BrowserShell activity = (BrowserShell) context;

			// The WebView is touched only inside the posted Runnable, on the WebView's thread.
			activity.getWebview().post(new Runnable() {
				public void run() {
					BrowserShell activity = (BrowserShell) context;
					activity.getWebview().clearCache(true);
					activity.loadDefaultUrl("");
				}
			});

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " logOffUser " + e.getMessage());
		}

	}

	/**
	 * Parses a fixed template to set message to "" and showDialog to false on the singleton. It
	 * then sends the same text to JsBridgeTask with method Device. org.json accepts the single
	 * quotes and the unquoted callback key.
	 */
	public final void reportDeviceInfo() {
		try {
			String json = "{'data' : '' , 'message' : '', 'url' : '', 'localurl' : '', 'method' : 'Device', 'showdialog' : 'false' , callback : '' }";

			JSONObject jsonObject = new JSONObject(json);

			AppController.getInstance().setMessage(jsonObject.getString("message"));
			AppController.getInstance().setShowDialog(Boolean.parseBoolean(jsonObject.getString("showdialog")));

			new JsBridgeTask(BrowserShell.getBorwserShellActivity()).execute("{'data' : '' , 'message' : '', 'url' : '', 'localurl' : '', 'method' : 'Device', 'showdialog' : 'false' , callback : '' }");

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Both values are encrypted with the master key and saved with the current database name as
	 * the id, giving one key per database. With no current database it throws
	 * IllegalStateException. The key-fetching callers here catch that and return false.
	 */
	public final void storeEncryptionKey(String key, String algo) throws JSONException {

		key = CryptoUtils.encryptString(CryptoUtils.getMasterKey(), 256, key);
		algo = CryptoUtils.encryptString(CryptoUtils.getMasterKey(), 256, algo);

		JSONObject encryptionKey = new JSONObject();
		encryptionKey.put("key", key);
		encryptionKey.put("algo", algo);

		String dbName = DatabaseManager.getInstance().getCurrentDbName();

		if (dbName == null || dbName.length() == 0) {
			throw new IllegalStateException("Current Database not set");
		}

		ContentQueries.saveObject("enc_key", dbName, "content", encryptionKey.toString(), false, "");

	}

	public final void storeLicenseKey() throws JSONException {

		String licenseKey = AppContext.getServices().getDevice().getLicenseKey();

		// Nothing is stored for an empty license key. Otherwise the whole JSON is encrypted before
		// saving.
		if (licenseKey.length() > 0) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("key", licenseKey);
			ContentQueries.saveObject("license", "lic-123", "content", CryptoUtils.encryptString(CryptoUtils.getMasterKey(), 256, jsonObject.toString()), false, "");
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Sets the JVM-wide default handler, so connections that consult CookieHandler share these
	 * cookies. ACCEPT_ALL keeps cookies from any host.
	 */
	public final void setupCookies() {
		cookieManager = new CookieManager(new CookieStoreFactory(), CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);

	}

	/**
	 * startServer refuses to start while this value is empty.
	 */
	public final void setDocumentRoot(String path) {
		AppConfig.getInstance().put("documentroot", path);
	}

	public void setSessionActive(boolean sessionActive) {
		this.sessionActive = sessionActive;
	}

	public void setUpdateRequired(boolean updateRequired) {
		this.updateRequired = updateRequired;
	}

	public final void storePrivateIp() {

		String privateIp = AppContext.getServices().getDevice().getPrivateIp();
		AppConfig.getInstance().put("privateip", privateIp);
	}

	/**
	 * Needs a non-null server, so it is called only after startServer returns true.
	 */
	public final void setLocalDomain() {
		AppConfig.getInstance().put("LOCALDOMAIN", "http://localhost:" + server.getPort());
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * Once the server exists, later calls only refresh the context, start the server again if an
	 * activity's onDestroy stopped it (CoreActivity.backgroundTask), and return true.
	 */
	public boolean initialize(Context context) {
		try {

			// The context is refreshed on every call, even when setup already ran.
			appContext = context.getApplicationContext();
			CoreApplication.setAppContext(appContext);

			if (server != null) {
				if (!server.isAlive() && startServer()) {
					setLocalDomain();
				}
				return true;
			}

			ensureStore();

			// A missing config.txt throws, and initialize returns false before the server starts.
			InputStream in = appContext.getAssets().open("config.txt");
			AppConfig.getInstance().load(in);

			String urlPrefix = AppConstants.BaseUrls.getServerUrl();

			FileUtils.createDirs(urlPrefix);

			setDocumentRoot(urlPrefix);

			String downloadMaxThread = AppContext.getServices().getSettings().getValue("downloadmaxthread");

			// A stored thread count sets both min and max threads; without one the config's stay.
			if (!StringUtils.isEmpty(downloadMaxThread)) {

				AppConfig.getInstance().put("downloadmaxthread", downloadMaxThread);
				AppConfig.getInstance().put("downloadminthread", downloadMaxThread);

			}

			// A one-time notes migration runs only for one configured client.
			if (AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("itutor2")) {

				OldDbNotesMigrator.getInstance().startMigration();
			}

			configureEncryption();

			// With no database available, the state goes back to initial and any stored current
			// user is removed.
			if (!DatabaseManager.getInstance().isDatabaseAvailable()) {
				AppContext.getServices().getSettings().setState(AppConstants.StateFlags.initial);
				flagCurrentUser();
			}

			DatabaseManager.getInstance().loadAllDatabases();

			AppGuard.checkEnvironment(appContext);

			NotificationSetup notificationSetup = NotificationSetup.getInstance();
			notificationSetup.init(appContext);

			String portString = AppConfig.getInstance().getString2("application_port");

			if (portString != null && portString.length() > 0) {
				try {
					port = Integer.parseInt(portString);
					// Only a value from 0 to 65535 is kept. For example, -1 reverts to
					// defaultPort.
					if (port < 0 || port > 65535) {
						port = defaultPort;
					}
				} catch (Exception e) {
					AppContext.getServices().getLogger().log(LOG_TAG + " error getting port number " + e.getMessage());
				}

			}

			// The cache and cookie handler are installed before the server starts handling
			// requests.
			installHttpCache(appContext);
			setupCookies();

			boolean status = startServer();

			if (status) {
				setLocalDomain();
			}

			// The private IP is stored even when the server failed to start.
			storePrivateIp();

			String use_https = AppConfig.getInstance().getString2("use_https");

			AppContext.getServices().getSettings().putValue("use_https", use_https);

			// startServer assigns server before calling start(). A failed start still leaves it
			// non-null, so the next initialize call takes the restart path at the top.
			return status;

		} catch (
		Exception e) {

			AppContext.getServices().getLogger().log("Error occurred while initialize application" + e.getMessage());

			return false;
		}

	}

	public void showRateApp() {

		try {

			RateAppHelper ratethisapp = new RateAppHelper();
			ratethisapp.show();

		} catch (Exception e) {
			System.out.println("Testing showRateAppDialog exception " + e.getMessage());
			AppContext.getServices().getLogger().log(LOG_TAG + " showRateAppDialog " + e.getMessage());

		}

	}

	public final void installHttpCache(Context context) {
		try {

			// The cache is capped at 1024*1024*10 = 10,485,760 bytes, in the "http" folder of the
			// cache directory. A failure is only logged.
			HttpResponseCache.install(new File(context.getApplicationContext().getCacheDir(), "http"), 1024 * 1024 * 10);
		} catch (Exception e) {
			AppContext.getServices().getLogger().log("Error occurred while adding cache dir" + e.getMessage());
		}

	}

	/**
	 * Starts the foreground download service only if it is not already running. Any failure
	 * cancels the service's notification and is logged.
	 */
	public void startDownloadService() {
		try {

			if (!isServiceRunning(Class.forName(DownloadForegroundService.class.getName()))) {

				Intent startIntent = new Intent(appContext, DownloadForegroundService.class);
				appContext.startForegroundService(startIntent);
			}

		} catch (Exception e) {
			DownloadForegroundService.cancelNotification();
			AppContext.getServices().getLogger().log("startForegroundService" + e.getLocalizedMessage());
		}
	}

	/**
	 * The redirect is the error base URL plus the ERROR_PRODUCTEXPIRY config value. It is stored
	 * with the block and loaded on the WebView's thread.
	 */
	public void blockUser(String userId) {

		try {

			String redirectUrl = AppConstants.BaseUrls.getErrorUrl() + AppConfig.getInstance().getString2("ERROR_PRODUCTEXPIRY");

			ContentQueries.blockUser(userId, redirectUrl);
			final Context context = BrowserShell.getBorwserShellActivity();
			BrowserShell activity = (BrowserShell) context;
			activity.getWebview().post(() -> reloadWithError(context, redirectUrl));

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " blockUser " + e.getMessage());
		}
	}

	public final boolean startServer() {
		try {

			if (getDocumentRoot().length() == 0) {
				AppContext.getServices().getLogger().log("Document root is empty");
				return false;
			}

			String mediaList = "";

			// Without an encryptedfilelist value, the server gets an empty media list.
			if (AppConfig.getInstance().getString2("encryptedfilelist") != null) {
				mediaList = AppConfig.getInstance().getString2("encryptedfilelist");
			}
			server = new LocalServer(null, port, getDocumentRoot(), mediaList, "");
			// Handlers are registered in this order before the server starts.
			server.addHandler(new ContentHandler());
			server.addHandler(new AssetHandler());
			server.addHandler(new ResourceHandler());
			server.addHandler(new ApiHandler());
			server.addHandler(new FileHandler());
			server.start();
			return true;

		}

		catch (Exception e) {
			AppContext.getServices().getLogger().log("Error occurred while starting the server" + e.getMessage());
			return false;
		}

	}

	public boolean generateAndStoreKey() {
		try {

			// Key and algorithm come from two separate random keys. The algorithm value is the
			// first 16 characters of the second one. A shorter value throws, and the method
			// returns false.
			storeEncryptionKey(CryptoUtils.randomKey(), CryptoUtils.randomKey().substring(0, 16));

		} catch (Exception e) {

			e.printStackTrace();

			return false;
		}

		return true;

	}

	public void startBackgroundService() {
		try {
			Context context = CoreApplication.getAppContext();
			// The action is an implicit intent, so setPackage limits delivery to this app's own
			// package.
			Intent serviceIntent = new Intent(context.getPackageName() + ".ServiceClass");
			serviceIntent.setPackage(context.getPackageName());
			serviceIntent.setAction("com.elvonia.core.START_BACKGROUND_SERVICE");
			context.startService(serviceIntent);

		} catch (Exception e) {
			AppContext.getServices().getLogger().log("startService" + e.getLocalizedMessage());
		}

	}

	public boolean downloadKeyForUser(String uid) {

		try {
			int statusCode = 0;

			// The uid is appended to the configured key_url.
			String url = AppConfig.getInstance().getString2("key_url") + "&uid=" + uid;
			HttpClient client = new HttpClient();
			HttpResponse.init();
			HttpResponse file = client.get(url);
			statusCode = file.getStatusCode();

			// Status 200, 206 or 302 counts as success. The whole body is decrypted with the
			// master key and parsed as JSON holding key and algo. Any other status returns false.
			if (statusCode == 200 || statusCode == 206 || statusCode == 302) {

				String key = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, file.getBody());

				JSONObject productObj = new JSONObject(key);

				storeEncryptionKey(productObj.getString("key"), productObj.getString("algo"));

			} else {
				return false;

			}

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return true;

	}

	/**
	 * Brings the app to the front, as its launcher icon does.
	 */
	public static void launchApp() {
		Context context = CoreApplication.getAppContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK is needed to start an activity from an application context. REORDER_TO_FRONT
		// brings an existing instance forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * The network is back: the config-built URLs are read again and the background work runs again.
	 */
	public void refresh() {
		AppConstants.AppState.refresh();
		startBackgroundService();
	}

	public void restartBackgroundJob() {

		// The net effect is updateRequired true, because startBackgroundJob sets it again.
		setUpdateRequired(false);
		startBackgroundJob();
	}

	public boolean downloadSdcardKey(String uid) {

		try {
			int statusCode = 0;

			String url = AppConstants.ApiUrls.sdcardKeyUrl + "&uid=" + uid;
			HttpClient client = new HttpClient();
			HttpResponse.init();
			HttpResponse file = client.get(url);
			statusCode = file.getStatusCode();

			// Only status 200 is accepted here. Unlike the key_url path, Sdcard_Key and
			// Sdcard_Algo are decrypted separately.
			if (statusCode == 200) {
				JSONObject sdcardKey = new JSONObject(file.getBody());

				// An explicit null Sdcard_Key returns false. An absent key makes getString throw,
				// which also gives false.
				if (sdcardKey.has("Sdcard_Key") && sdcardKey.isNull("Sdcard_Key")) {
					return false;
				} else {
					String key = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, sdcardKey.getString("Sdcard_Key"));
					String algo = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, sdcardKey.getString("Sdcard_Algo"));
					storeEncryptionKey(key, algo);

				}

			} else {
				return false;

			}

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return true;

	}

	public void stopDownloadService() {
		try {
			if (isServiceRunning(Class.forName(DownloadForegroundService.class.getName()))) {
				Intent stopIntent = new Intent(appContext, DownloadForegroundService.class);
				appContext.getApplicationContext().stopService(stopIntent);
			}

		} catch (Exception e) {
			AppContext.getServices().getLogger().log("stopForegroundService" + e.getLocalizedMessage());
		}

	}

	/**
	 * Takes the login JSON text and returns a status JSON. An empty message fails at once. An
	 * existing database only enables the stored key. A new database also runs downloadKeyStore,
	 * whose result replaces the status.
	 */
	public String bootstrapUser(String message) {

		AppConstants.AppState.reset();
		DatabaseManager dbManager = DatabaseManager.getInstance();

		databaseName = dbManager.getCurrentDbName();

		String bootStrapStatus = null;

		// Default failure text for any exception other than the key-store failure.
		String msg = StringUtils.getErrorMessage("download_user_meta_failed");

		try {

			if (message.length() <= 0) {

				bootStrapStatus = buildStatusJson("Input json is empty", "failed");

				return bootStrapStatus;
			}

			JSONObject jsonMessage = new JSONObject(message);

			bootStrapStatus = openOrCreateDatabase(jsonMessage);

			// Both settings are cleared on each bootstrap, before the database status is checked.
			AppContext.getServices().getSettings().putValue("update_learning_Path", "false");

			AppContext.getServices().getSettings().putValue("handleDiginerveDatabaseUpgradeFlow", "false");

			JSONObject statusJsonObject = new JSONObject(bootStrapStatus);

			if (statusJsonObject.getString("bootstrap_status").equalsIgnoreCase("success")) {

				if (AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("iTutor2")) {

					updateCurrentUserGroups(jsonMessage.getString("uid"));
				}

				// This compares the exact message produced by openOrCreateDatabase.
				if (statusJsonObject.getString("bootstrap_message").equals("Using a existing database")) {
					AppContext.getServices().getSettings().setState(AppConstants.StateFlags.ready);
					enableKeyEncryption();
				} else {

					bootStrapStatus = downloadKeyStore(jsonMessage);

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

			// Only key_store_download_failed gets its own error message. Every other exception
			// keeps the generic download_user_meta_failed text.
			if ("key_store_download_failed".equals(e.getMessage())) {

				msg = StringUtils.getErrorMessage(e.getMessage());
			}
			bootStrapStatus = buildStatusJson(msg, "failed");

		}

		return bootStrapStatus;
	}

	public void stopBackgroundService() {
		try {
			// Builds the same intent as startBackgroundService, so the same service is stopped.
			Intent serviceIntent = new Intent(appContext.getPackageName() + ".ServiceClass");
			serviceIntent.setPackage(appContext.getPackageName());
			serviceIntent.setAction("com.elvonia.core.START_BACKGROUND_SERVICE");
			appContext.stopService(serviceIntent);
		} catch (Exception e) {
			AppContext.getServices().getLogger().log("stopService" + e.getLocalizedMessage());
		}

	}

	public void clearCaches() {

		// Either cache directory can be null, for example when external storage is unavailable. A
		// null directory is skipped.
		if (appContext.getApplicationContext().getExternalCacheDir() != null) {
			DownloadQueue.clearDir(appContext.getApplicationContext().getExternalCacheDir().getAbsolutePath());
		}

		if (appContext.getApplicationContext().getCacheDir() != null) {
			DownloadQueue.clearDir(appContext.getApplicationContext().getCacheDir().getAbsolutePath());
		}

	}

	public void unblockUser(String userId) {

		try {

			// Calls the one-argument ContentQueries.blockUser, then reloads the default URL with
			// the WebView cache cleared.
			ContentQueries.blockUser(userId);
			final Context context = BrowserShell.getBorwserShellActivity();
			BrowserShell activity = (BrowserShell) context;
			activity.getWebview().post(new Runnable() {
				public void run() {
					BrowserShell activity = (BrowserShell) context;
					activity.getWebview().clearCache(true);
					activity.loadDefaultUrl("");
				}
			});

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " unblockUser " + e.getMessage());
		}

	}

	public void clearCookies() {
		if (cookieManager != null) {
			cookieManager.getCookieStore().removeAll();
		}
	}

	/**
	 * Replaces the groups of both the user and the currentuser objects with the nids of every
	 * stored group object.
	 */
	public final void updateCurrentUserGroups(String user_id) {

		try {

			JSONObject currentUserObject;

			String user_data = ContentQueries.getObjectProperty("user", user_id, "content");

			JSONObject userObject = new JSONObject(user_data);

			// The user object must contain a groups array. Without it this throws and neither
			// object is saved.
			JSONArray userGroups = userObject.getJSONArray("groups");

			String currentUserData = ContentQueries.getObjectProperty("currentuser", "1", "content");
			currentUserObject = new JSONObject(currentUserData);

			String group = ContentQueries.getObjectsByType("group");

			JSONObject tempJson = new JSONObject(group);

			JSONArray tempArray = tempJson.getJSONArray("group");

			JSONArray GroupMetajson = new JSONArray();

			// Collects the nid of each stored group in order, for example ["10","12"].
			for (int i = 0; i < tempArray.length(); i++) {

				GroupMetajson.put(tempArray.getJSONObject(i).getString("nid"));

			}

			currentUserObject.put("groups", GroupMetajson);

			userObject.put("groups", GroupMetajson);
			// currentuser and user are saved with the same group list, so they stay in step.
			ContentQueries.saveObject("currentuser", "1", "content", currentUserObject.toString(), false, "");
			ContentQueries.saveObject("user", user_id, "content", userObject.toString(), false, "");

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " updateCurrentUserGroups " + e.getMessage());
		}

	}

	/**
	 * Wipes local state in order: stops the background service, clears the document root and
	 * caches, cancels pending tasks, clears default preferences and cookies, cancels
	 * notifications, and reloads the default URL. Any failure returns false and leaves later steps
	 * undone.
	 */
	public boolean deleteDatabase() {

		try {

			stopBackgroundService();

			getInstance().clearDocumentRoot();

			getInstance().initServices();

			// fcmregid is read before the preferences are cleared and written back at the end.
			String FCM_REGID = AppContext.getServices().getSettings().getValue("fcmregid");

			PreferenceManager.getDefaultSharedPreferences(CoreApplication.getAppContext()).edit().clear().apply();

			getInstance().clearCaches();

			getInstance().clearCookies();

			NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}

			final Context context = BrowserShell.getBorwserShellActivity();
			BrowserShell activity = (BrowserShell) context;
			activity.getWebview().post(new Runnable() {
				public void run() {
					BrowserShell activity = (BrowserShell) context;
					activity.getWebview().clearCache(true);
					activity.loadDefaultUrl("");
				}
			});

			AppContext.getServices().getSettings().putValue("fcmregid", FCM_REGID);

		} catch (Exception e) {
			AppContext.getServices().getLogger().log("deleteDatabase =" + e.getMessage());
			return false;
		}

		return true;

	}

	public void startBackgroundJob() {

		try {
			getInstance().setUpdateRequired(true);

			getInstance().startBackgroundService();

		} catch (Exception e) {

			AppContext.getServices().getLogger().log("startBackGroundJOB =" + e.getMessage());
		}

	}

	/**
	 * For ("Initialized a new Database", "success") this returns
	 * {"bootstrap_status":"success","bootstrap_message":"Initialized a new Database"}.
	 * bootstrapUser reads both keys back. If a put fails, "failed" and "unknown reason" are used
	 * instead.
	 */
	public String buildStatusJson(String message, String status) {

		JSONObject statusObj = new JSONObject();
		try {

			statusObj.put("bootstrap_status", status);
			statusObj.put("bootstrap_message", message);

		} catch (Exception e) {
			try {
				statusObj.put("bootstrap_status", "failed");
				statusObj.put("bootstrap_message", "unknown reason");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return statusObj.toString();
	}

	public void clearDocumentRoot() {

		// clearCaches runs after the document root is cleared, so deleteDatabase clears the caches
		// twice.
		DownloadQueue.clearDir(AppConfig.getInstance().getString2("documentroot"));

		clearCaches();

	}

	public void initServices() {

		PendingTasks.cancelAll();

	}

	public void startSession() {

		setSessionActive(true);
		startBackgroundService();
	}

	public String getMessage() {
		return message;
	}

	public final String fetchDatabaseName(String params) {

		// Appending redirect=false asks the endpoint for the JSON body rather than a redirect.
		final String urlForResponse = params + "&redirect=false";

		try {
			String responseStr = null;
			HttpResponse response = new HttpClient().get(urlForResponse);

			if (response.getStatusCode() == 200 && response.getBody() != null) {
				responseStr = response.getBody();

				JSONArray jsonData;

				try {
					jsonData = new JSONArray(responseStr);
				} catch (Exception e) {
					AppContext.getServices().getLogger().log(LOG_TAG + "\n get database name from the admin failed = " + e.getMessage());
					return "";
				}

				if (jsonData.length() > 0) {

					// The loop returns on its first element, so only one entry is examined.
					for (int i = 0; i < jsonData.length(); i++) {

						JSONObject jsData = jsonData.getJSONObject(i);

						if (jsData == null) {
							continue;
						}

						String dbName = jsData.getString("database_name");

						// "Database/" is 9 characters long, so "Database/abc_1.zip" becomes
						// "abc_1.zip", and then "abc_1" once .zip is removed.
						if (dbName.startsWith("Database/")) {
							dbName = dbName.substring(9);
						}

						if (dbName.endsWith(".zip")) {
							return dbName.substring(0, dbName.length() - 4);
						}

						// With database_version "3", "abc_2" keeps "abc", which does not end in
						// "3", so the result is "abc_2_3". A name without "_" throws here, and the
						// method returns "".
						if (!dbName.substring(0, dbName.lastIndexOf("_")).endsWith(AppConfig.getInstance().getString2("database_version"))) {
							dbName = dbName + "_" + AppConfig.getInstance().getString2("database_version");

						}

						return dbName;
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * An explicit database_name wins. Otherwise the first comma-separated group is normalized. If
	 * that leaves nothing, the server is asked with uid, groups and version. The version comes
	 * from AppUtils, falling back to config.
	 */
	public final String resolveDatabaseName(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("database_name")) {
			return jsonObject.getString("database_name");
		}

		String groups = resolveGroups(jsonObject);
		String version = AppUtils.getDatabaseVersion();
		if (version == null || version.length() == 0) {
			version = AppConfig.getInstance().getString2("database_version");
		}

		String user_id = jsonObject.getString("uid");
		String database_name = groups;

		// For example, groups "g1,g2" gives "g1" before normalization.
		if (database_name.contains(",")) {
			String[] array = database_name.split(",");
			database_name = array[0];
		}

		database_name = StringUtils.normalizeDatabaseName(database_name);

		if (database_name == null || database_name.length() == 0) {
			String query_param = "&uid=" + user_id + "&groups=" + groups + "&version=" + version;
			String urlForResponse = AppConstants.ApiUrls.databaseUrl + query_param;
			database_name = fetchDatabaseName(urlForResponse);
		}

		return database_name;
	}

	public String getDocumentRoot() {
		return AppConfig.getInstance().getString2("documentroot");
	}

	public boolean isSessionActive() {
		return sessionActive;
	}

	public boolean isUpdateRequired() {
		return updateRequired;
	}

	/**
	 * Filled only for three configured clients, with the nid of each object of the configured
	 * OBJECT_GROUP type. Otherwise, or on any error, an empty array is returned.
	 */
	public final JSONArray getGroupIds() {

		JSONArray groupArray = new JSONArray();

		try {
			if (AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("iTutor2") || AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("diginerve") || AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("expert")) {
				String data = ContentQueries.getObjectsOfType2(AppConfig.getInstance().getString2("OBJECT_GROUP"));
				JSONObject json = new JSONObject(data);
				JSONArray jsonarr = json.getJSONArray(AppConfig.getInstance().getString2("OBJECT_GROUP"));

				for (int i = 0; i < jsonarr.length(); i++) {
					groupArray.put(jsonarr.getJSONObject(i).getString("nid"));
				}
			}

		} catch (Exception e) {
			AppContext.getServices().getLogger().log(LOG_TAG + " getGroupData " + e.getMessage());
		}

		return groupArray;
	}

	/**
	 * groups may be plain text such as "g1,g2", which is returned as it is. It may also be text
	 * holding a JSON array or an actual JSON array; both are joined by StringUtils.joinArray. A
	 * missing groups key makes the catch block's getJSONArray throw to the caller.
	 */
	public final String resolveGroups(JSONObject jsonMessage) throws JSONException {
		String groups = null;
		JSONArray groupArray = null;

		try {
			groups = jsonMessage.getString("groups");
			if (!groups.trim().startsWith("[")) {
				return groups;
			}

			groupArray = new JSONArray(groups);
		} catch (Exception e) {
			groupArray = jsonMessage.getJSONArray("groups");
		}

		return StringUtils.joinArray(groupArray);
	}

	public int getServerPort() {

		// Needs a non-null server, so it must follow a successful initialize.
		return server.getPort();
	}

	public boolean isShowDialog() {
		return showDialog;
	}
}
