/*
 * Static helpers for the app's screens, grouped by task. Reports are emailed with device details
 * and FileProvider attachments, and sendViaGmail falls back to sendReportEmail's chooser. PDF
 * downloads and quiz reminders raise notifications: scheduleQuizNotifications starts a two-minute
 * timer that calls showQuizNotifications, which keeps per-quiz counts in the preference
 * "offline_quiz_submit_timer". A chain of URI helpers turns picked files into paths:
 * getRealPathFromUri tries the media DATA column, then resolveFilePath, then a copy into app
 * storage. Other helpers report package, version and install data, sign URLs, rotate or encode
 * images, and copy preferences to a file.
 */
package app.screen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.CoreActivity;
import com.elvonia.core.notify.FCMService;
import com.elvonia.core.webshell.BrowserShell;

import app.notification.QuizCache;
import app.bootstrap.JsBridgeTask;
import app.config.AppConfig;
import app.config.AppConstants;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.Logger;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.db.DatabaseManager;
import app.ids.StringRes;
import app.io.StreamUtils;
import crypto.CryptoUtils;
import app.core.AppContext;
import app.core.FileUtils;
import app.storage.StorageInfo;
import app.alerts.NotificationHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class holds no per-instance state, so callers use it without
 * creating objects.
 */
public class AppUtils {

    public static final String TAG = "i";


    /**
     * Both fields are set once when the class is first loaded, so AppContext and AppConfig must
     * already be initialised by then; generateAuthUrl, getTempFile and rotateImage log through
     * this shared logger.
     */
    public static Logger logger = AppContext.getInstance().getLogger();
    public static AppConfig settings = AppConfig.getInstance();
    /** The quiz notification schedule's timer, once started. */
    public static Timer quizTimer;


    /**
     * Opens the system chooser for an email with the given recipients and subject. The body is the
     * message followed by buildDeviceDetails, and each path in attachmentsPath becomes a content
     * URI. Any failure, including a null attachment array, is only logged, and then no chooser
     * appears.
     */
    public static void sendReportEmail(String[] receiverEmail, String subject, String[] attachmentsPath, String message) {
        try {
            // The three blank lines keep the device block apart from the user's text;
            // buildDeviceDetails returns a StringBuffer, which the concatenation turns into a
            // string.
            String content = message + "\n\n\n" + buildDeviceDetails();
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The message/rfc822 type is the usual way to narrow the chooser to apps that handle
            // email rather than every app that accepts shared files.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, receiverEmail);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String file : attachmentsPath) {
                File fileIn = new File(file);
                // The FileProvider authority is the package name, the same authority
                // getTempFileUri uses. A file outside the provider's configured paths makes
                // getUriForFile throw, which stops the method before the chooser starts.
                Uri u = FileProvider.getUriForFile(CoreApplication.getAppContext(), CoreApplication.getAppContext().getPackageName(), fileIn);
                uris.add(u);
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            Intent chooser = Intent.createChooser(emailIntent, "Report Issue");
            // The chooser is started from the application context rather than an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CoreApplication.getAppContext().startActivity(chooser);

        } catch (Exception e) {
            AppContext.getInstance().getLogger().info("database Dump creation Fialed " + e.getMessage());
        }
    }

    /**
     * Sends the mail straight to one matching mail app, chosen by package or activity name,
     * without a chooser. It does nothing when there are no recipients. Null subject, message or
     * attachments are replaced with empty values first, so the fallback to sendReportEmail always
     * gets non-null arguments.
     */
    public static void sendViaGmail(String[] receiverEmail, String subject, String[] attachmentsPath, String message) {

        String gPackageName = ".gm";
        if (receiverEmail != null && receiverEmail.length != 0) {

            if (subject == null) {
                subject = "";
            }
            if (message == null) {
                message = "";
            }
            if (attachmentsPath == null || attachmentsPath.length == 0) {
                attachmentsPath = new String[0];
            }

            final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            final PackageManager pm = CoreApplication.getAppContext().getPackageManager();
            // The query lists every activity that accepts a multi-item text/plain send. The loop
            // below keeps the last match, so when several activities qualify, the one listed last
            // by the package manager wins.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

            ResolveInfo best = null;
            for (final ResolveInfo info : matches)
                if (info.activityInfo.packageName.endsWith(gPackageName) || info.activityInfo.name.toLowerCase().contains("gmail"))
                    best = info;

            if (best != null) {
                // Naming the exact component makes the intent explicit, so Android delivers it to
                // that activity without showing a chooser.
                intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_EMAIL, receiverEmail);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (String file : attachmentsPath) {
                    File fileIn = new File(file);
                    Uri u = FileProvider.getUriForFile(CoreApplication.getAppContext(), CoreApplication.getAppContext().getPackageName(), fileIn);
                    uris.add(u);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                // Unlike sendReportEmail, this branch catches nothing: an attachment outside the
                // FileProvider paths, or a failure to start the activity, throws to the caller.
                CoreApplication.getAppContext().startActivity(intent);

            } else {
                AppContext.getInstance().getLogger().error("GMAIL App not found.");
                // Without a matching app, the same mail goes through sendReportEmail's chooser,
                // which also appends the device details that this branch leaves out.
                sendReportEmail(receiverEmail, subject, attachmentsPath, message);
            }
        }
    }

    /**
     * Shows a YES/NO dialog over the BrowserShell activity. YES makes that activity reload through
     * loadUrl, and NO only closes the dialog. Dialogs must be shown on the UI thread, so callers
     * have to be on it.
     */
    public static void showConfirmDialog(String title, String Message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BrowserShell.getBorwserShellActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(Message);
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The activity returned by getBorwserShellActivity is cast to BrowserShell here;
                // any other activity type would throw a ClassCastException when the button is
                // tapped.
                BrowserShell borwserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
                borwserShell.loadUrl();

                dialog.dismiss();
            }

        });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    /**
     * Posts a low-importance notification titled with fileName. Tapping it opens filePath in a PDF
     * viewer through a FileProvider content URI that carries read permission. Any exception is
     * dropped and then no notification appears.
     */
    public static void showPdfDownloadNotification(Context mContext, File filePath, String fileName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // MimeTypeMap maps the "pdf" extension to application/pdf, so viewers register by type
            // rather than by file name.
            intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName(), filePath), MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions. With
            // request code 1 and FLAG_CANCEL_CURRENT, each new call cancels the PendingIntent made
            // by the previous call and replaces it.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationManager notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "1");
            builder.setContentTitle(fileName).setSmallIcon(FCMService.getNotificationIcon()).setContentIntent(pendingIntent).setAutoCancel(true);
            String channelId = "1";
            // Channel "1" is recreated on every call; for a channel that already exists Android
            // keeps its settings, and IMPORTANCE_LOW posts without sound.
            NotificationChannel channel = new NotificationChannel(channelId, "Download", NotificationManager.IMPORTANCE_LOW);
            builder.setChannelId(channelId);
            notifManager.createNotificationChannel(channel);

            notifManager.createNotificationChannel(channel);
            // A random id makes each download a separate notification instead of replacing the
            // last one.
            notifManager.notify(new Random().nextInt(), builder.build());
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Walks the cached quiz list and raises a reminder for each evaluated certificate quiz that
     * meets every rule below. At most three reminders are sent per quiz, each at least 5 units of
     * getTimeDifference after the last. Shown counts and times persist in a JSON preference keyed
     * by quiz nid. scheduleQuizNotifications calls this on the main thread every two minutes.
     */
    public static void showQuizNotifications() {

        try {
            String clientName = AppConfig.getInstance().getString2("client_name");
            String quizData = QuizCache.getQuizData();
            Context mContext = CoreApplication.getAppContext();
            // An empty cache skips all work. A missing or malformed "quiz" array throws, and the
            // outer catch only logs it.
            if (quizData.length() > 0) {
                JSONObject quizjson = new JSONObject(quizData);
                if (quizjson.getJSONArray("quiz").length() <= 0) {
                    AppContext.getInstance().getLogger().info(TAG + " uploadQuizToServer quiz arr len is 0");
                    return;
                }
                JSONArray arr = quizjson.getJSONArray("quiz");
                AppContext.getInstance().getLogger().info(System.currentTimeMillis() + " temp_quiz: " + arr.length());
                if (arr.length() <= 0) {
                    return;
                }
                JSONObject quizShowingCount = null;
                // The stored JSON maps each nid to its own record, for example
                // {"17":{"17":2,"quiz_notification_shown_ts":...}}: a count stored under the nid
                // itself plus the last shown time.
                String quiztimerShown = AppContext.getInstance().getPreferences().getString("offline_quiz_submit_timer");
                if (StringUtils.isNullOrEmpty(quiztimerShown)) {
                    quizShowingCount = new JSONObject();
                } else {
                    quizShowingCount = new JSONObject(quiztimerShown);
                }
                for (int i = 0; i < arr.length(); i++) {
                    try {
                        JSONObject newjson = arr.getJSONObject(i);
                        String submitStatus = newjson.getString("is_evaluated");
                        JSONObject obj = new JSONObject();
                        long lastTimestamp = 0;
                        // Only quizzes whose is_evaluated equals "1" are considered, and none at
                        // all while the user session has notifications muted.
                        if (submitStatus.equals("1") && !AppContext.getInstance().getUserSession().isNotificationMuted()) {
                            String eid = newjson.getString("nid");
                            if (quizShowingCount.has(eid)) {

                                obj = quizShowingCount.getJSONObject(eid);
                                // A quiz with no record keeps lastTimestamp 0 and countVal 0. The
                                // difference is then measured from zero, which passes the spacing
                                // rule, so the first reminder can go out at once.
                                lastTimestamp = obj.getLong("quiz_notification_shown_ts");
                            }
                            long diff = StringUtils.getTimeDifference(lastTimestamp, StringUtils.getCurrentTimestamp());
                            int countVal = 0;
                            if (obj.has(eid)) {
                                countVal = obj.getInt(eid);
                            }

                            // The quiz's full record comes from ContentQueries by nid. Its title
                            // becomes the notification title, and the quiz_always, type and
                            // quiz_template fields feed the checks below.
                            String quizStr = ContentQueries.getObjectValue(eid);
                            JSONObject newdata = new JSONObject(quizStr);

                            String quizTitle = newdata.getString("title");
                            String quizeAlways = newdata.has("quiz_always") ? newdata.getString("quiz_always") : "";
                            String quiztype = newdata.has("type") ? newdata.getString("type") : "";

                            int quiz_template_val = -1;
                            String quiz_template = newdata.has("quiz_template") ? newdata.getString("quiz_template") : "0";
                            // A missing quiz_template counts as 0. A non-numeric value throws
                            // here, and the per-item catch skips only this quiz.
                            quiz_template_val = Integer.parseInt(quiz_template);
                            String ntitle = mContext.getResources().getString(StringRes.quiz_message, clientName);

                            // Worked case: quiz_always "0", type "certificate", template 2, shown
                            // twice, last shown 7 units ago. The count 2 is under 3 and 7 is at
                            // least 5, so the third reminder is sent and the count becomes 3,
                            // which blocks every later one.
                            if (quizeAlways.equalsIgnoreCase("0") &&
                                    quiztype.equalsIgnoreCase("certificate") && countVal < 3 && diff >= 5 && quiz_template_val == 2) {
                                // sending Quiz notifications
                                NotificationHelper.showNotification(mContext, quizTitle, ntitle, null, 0, "");
                                obj.put(eid, countVal + 1);
                                obj.put("quiz_notification_shown_ts", StringUtils.getCurrentTimestamp());
                                quizShowingCount.put(eid, obj);
                                // The whole map is written back after each reminder, so counts
                                // already saved stay saved even if a later quiz in the loop
                                // throws.
                                AppContext.getInstance().getPreferences().putString("offline_quiz_submit_timer", quizShowingCount.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Errors are caught per quiz, so one bad entry does not stop reminders for
                        // the rest.
                        AppContext.getInstance().getLogger().error(TAG + "\n showQuizSubmitNotification = " + e.getLocalizedMessage());
                    }
                }

            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().info(TAG + " uploadQuizToServer quiz arr len is 0");
        }

    }


    /**
     * Opens the cropper activity with a rectangular crop, guidelines on and a "Done" button, but
     * only on devices that report a camera; elsewhere it shows a short toast. The current activity
     * must be a CoreActivity, because the cast below is what receives the result.
     */
    public static void startImageCrop(String imageResultPath) {
        try {
            if (CoreApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // The cropper asks for the image source itself; its result comes back to
                // CoreActivity with request code 203.
                CropImageOptions options = new CropImageOptions();
                options.guidelines = CropImageView.Guidelines.ON;
                options.activityTitle = "Crop Image";
                options.cropShape = CropImageView.CropShape.RECTANGLE;
                options.cropMenuCropButtonTitle = "Done";
                Bundle bundle = new Bundle();
                bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
                // A current activity that is not a CoreActivity, or is null, throws here; the
                // catch logs it and no cropper opens.
                CoreActivity activity = (CoreActivity) CoreApplication.getCurrentActivity();
                activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle), 203);
            } else {
                Toast.makeText(CoreApplication.getAppContext().getApplicationContext(), "You cannot take a photo ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info("Exception in take photo = " + e.getMessage());
        }
    }

    /*
     * This method is used to update install count
     */
    public static void updateInstallCount() {
        // Reports this device's id and install source to the install-count endpoint at most once.
        // The preference "update_installcount" marks success, and only a "200" status sets it, so
        // any failed attempt runs again on the next call.
        try {

            String clientname = AppConfig.getInstance().getString2("client_name");
            // Runs only when the configured client name equals "sampleclient", ignoring case; for
            // every other client it returns at once.
            if (!clientname.equalsIgnoreCase("sampleclient")) {
                return;
            }


            String deviceID = AppContext.getInstance().getUserSession().getDeviceId();
            String updateStatus = AppContext.getInstance().getPreferences().getString("update_installcount");
            // The install source is looked up before the once-only check, so it is read even on
            // calls that then return.
            String installsource = getInstallSource();
            if (!StringUtils.isEmpty(updateStatus)) {
                return;
            }

            JSONObject installsourxceobj = new JSONObject();
            installsourxceobj.put("device_id", deviceID);
            installsourxceobj.put("source", installsource);

            String Url = AppConstants.ApiUrls.INSTALL_COUNT + "&requestfrom=syncservice";

            // The request is passed to JsBridgeTask as a single-quoted JSON-like string whose data
            // field holds the nested object's text; its data, url, method and showdialog fields
            // tell the task what to send.
            String jsonString = "{'data' : '" + installsourxceobj + "' , 'message' : '', 'url' : '" + Url + "', 'localurl' : '', 'method' : 'post', 'showdialog' : 'false' , callback : '' }";


            Object[] objs = new String[1];
            objs[0] = jsonString;

            JsBridgeTask task = new JsBridgeTask(BrowserShell.getBorwserShellActivity());
            String response;
            JSONObject object;

            // get() waits for the task's result, so the calling thread blocks until the request
            // finishes. A response without a "status" field throws and is only logged.
            response = task.execute((String[]) objs).get();
            object = new JSONObject(response);
            String rscode = object.getString("status");
            if (rscode.equals("200")) {
                AppContext.getInstance().getPreferences().putString("update_installcount", "true");
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info("CoreActivity updateInstallCount " + e.getMessage());
        }

    }

    /**
     * Starts a Timer that runs showQuizNotifications right away and then every 120000 ms (2 × 60 ×
     * 1000). The setup is posted to the BrowserShell activity's UI thread. Each call makes a new
     * Timer and stores it in quizTimer, replacing the reference to any earlier one.
     */
    public static void scheduleQuizNotifications() {
        try {
            BrowserShell.getBorwserShellActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Handler is created inside the UI-thread runnable, so it binds to the
                    // main looper. The timer's background thread hands each run back to the main
                    // thread through it.
                    final Handler handler = new Handler();
                    Timer timer = quizTimer = new Timer();
                    TimerTask doAsynchronousTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AppUtils.showQuizNotifications();
                                    } catch (Exception e) {
                                        new StringBuilder().append(" exception").append(e.getMessage());
                                    }
                                }
                            });
                        }
                    };

                    timer.schedule(doAsynchronousTask, 0, 2 * 60 * 1000);
                }
            });
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info(TAG + " showNotification " + e.getMessage());
        }
    }

    /**
     * Loads the image file as a bitmap, compresses it to JPEG at quality 10 to keep the string
     * small, and returns it Base64-encoded behind a data-URI prefix. Any failure returns an empty
     * string.
     */
    public static String imageToBase64(String imagePath) {
        String sign_image_base64_str = "";
        try {
            File fileName = new File(imagePath);
            Bitmap bm = MediaStore.Images.Media.getBitmap(CoreApplication.getAppContext().getContentResolver(), Uri.fromFile(fileName));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            byte[] imageBytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so the result contains
            // newlines.
            String encodedImage64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            sign_image_base64_str = "data:image/png;base64," + encodedImage64;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info("convertDataToBase64  " + e.getMessage());
        }
        return sign_image_base64_str;
    }

    /**
     * Streams the content at uri into file, overwriting it. When the resolver returns no stream
     * the method returns without creating the file. An IOException is only printed, which can
     * leave a partly written file; callers learn nothing of the outcome.
     */
    public static void copyUriToFile(Context context, Uri uri, File file) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) return;
            // The try-with-resources closes the output stream and the finally closes the input
            // stream, so both are released even when the copy throws.
            try (OutputStream outputStream = new FileOutputStream(file)) {
                StreamUtils.copy(inputStream, outputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * This method used to save prefereces into file
     */

    public static void savePreferencesToFile() {
        try {
            // Dumps every entry of the app's default SharedPreferences (named package name plus
            // "_preferences") as one JSON object into preferences.txt in the database directory.
            // Any failure is dropped.
            String preferencesPath = DatabaseManager.databaseDir + "preferences.txt";
            FileUtils.createFile(preferencesPath);
            JSONObject obj = new JSONObject();
            SharedPreferences prefs = CoreApplication.getAppContext().getSharedPreferences(CoreApplication.getAppContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
            Map<String, ?> prefsMap = prefs.getAll();
            // Entries are copied only when the file exists after createFile; otherwise an empty
            // JSON object is written.
            if (FileUtils.exists(preferencesPath)) {
                for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                    obj.put(entry.getKey(), entry.getValue());
                }
            }

            FileUtils.writeToFile(preferencesPath, obj.toString(), false);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /*
     * Appends a timestamp and a hash over the path, timestamp and key to the url
     */
    public static String generateAuthUrl(String url) {
        // Signs a URL by appending ts and mac query parameters. On any failure, such as a
        // malformed URL, the input comes back unchanged.
        String Url = url;
        String seed_timestamp = "";
        try {
            URL url1 = new URL(Url);
            String file_path = url1.getPath();
            String mac = CryptoUtils.getDefaultKey();
            String hash_val = "";
            long seed_timestampt = StringUtils.getSeedTimestamp();
            // The hashed string joins only the URL's path, the seed timestamp and the default key;
            // the host and any existing query are left out. For a path /docs/a.pdf and seed 1234
            // the input is "/docs/a.pdf?ts=1234&mac=" followed by the key.
            String str = file_path + "?ts=" + seed_timestampt + "&mac=" + mac;
            hash_val = StringUtils.generateHash(str);
            seed_timestamp = seed_timestamp + seed_timestampt;
            // The separator depends on whether the URL already has a query: one ending in "?x=1"
            // gets "&ts=…&mac=…", one without "?" gets "?ts=…&mac=…". The mac parameter carries
            // the hash, never the key itself.
            if (Url.contains("?")) {
                Url = Url + "&ts=" + seed_timestamp + "&mac=" + hash_val;
            } else {
                Url = Url + "?ts=" + seed_timestamp + "&mac=" + hash_val;
            }
        } catch (Exception e) {
            logger.info("generateAuthURL " + e.toString());
        }
        return Url;
    }

    /*
     * This method is used to get App ratings
     */
    public static String getAppRatings() {
        String appRatings = "";
        try {
            HttpClient httpClient = new HttpClient();
            // Fetches the ratings endpoint and returns the app_ratings field of the first object
            // in the JSON array body, turned into a string. A non-OK status, an empty array or a
            // parse error all return an empty string.
            HttpResponse httpResponse = httpClient.get(AppConstants.ApiUrls.APP_RATINGS);
            if (httpResponse.getStatusCode() == HttpResponse.STATUS_OK) {
                JSONArray jsonArray = new JSONArray(httpResponse.getBody());
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                appRatings = String.valueOf(jsonObject.get("app_ratings"));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return appRatings;
    }

    public static String getPdfDownloadPath() {
        try {
            // Builds a path for a new PDF in the public Downloads directory, with a name from
            // StringUtils.generateFileName. It only builds the path and creates nothing on disk;
            // null is returned if building it throws.
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + StringUtils.generateFileName() + ".pdf");
            return path.getAbsolutePath();
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Copies the String and Boolean values of a JSON object into a Bundle. Numbers, nested
     * objects, arrays and JSON nulls are left out. An exception stops the copy and returns the
     * keys added so far.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {

        Bundle b = new Bundle();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    b.putString(key, jsonObject.getString(key));
                } else if (value instanceof Boolean) {
                    b.putBoolean(key, jsonObject.getBoolean(key));
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return b;
    }

    /**
     * Returns the DISPLAY_NAME of the first row the query matches. It returns null when there is
     * no cursor, no rows, or no such column (getColumnIndexOrThrow throws and the catch returns
     * null). The cursor is closed in finally on every path.
     */
    public static String queryDisplayName(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Builds the plain-text device block that sendReportEmail appends to report mails: locale, app
     * version and package, model, Android release, brand and internal storage totals. A failed
     * package lookup writes a fallback line instead of the version fields.
     */
    public static StringBuffer buildDeviceDetails() {

        StringBuffer sb = new StringBuffer();

        Context application = CoreApplication.getAppContext();
        sb.append("********** Device details **********").append('\n');

        sb.append("Locale: ").append(Locale.getDefault()).append('\n');

        try {
            PackageInfo pi = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), 0);
            sb.append("App Version: ").append(pi.versionName).append('\n');
            sb.append("Package: ").append(pi.packageName).append('\n');
        } catch (Exception e) {
            sb.append("Could not get Version information for ").append(
                    application.getPackageName());
        }

        sb.append("Phone Model " + Build.MODEL).append('\n');
        sb.append("Android Version : " + Build.VERSION.RELEASE).append('\n');
        sb.append("Brand: ").append(Build.BRAND).append('\n').append("Model: "+ Build.MODEL).append('\n');

        sb.append("Total Internal memory: " + StorageInfo.getTotalInternalMemory())
                .append('\n');
        sb.append("Available Internal memory: "
                + StorageInfo.getAvailableInternalMemory()).append('\n');

        return sb;
    }

    /**
     * Returns the text after the last '/' of the URI's path, which may be an id rather than a real
     * name for document URIs. For example, a path of /docs/report.pdf gives "report.pdf". A path
     * without '/' gives null, and a null URI returns null at once.
     */
    public static String getFileNameFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String fileName = null;
        String uriPath = uri.getPath();

        int lastSlashIndex = uriPath.lastIndexOf('/');
        if (lastSlashIndex != -1) {
            fileName = uriPath.substring(lastSlashIndex + 1);
        }

        return fileName;
    }

    /**
     * Copies the URI's content into the app storage directory under the name from
     * getFileNameFromUri and returns the new absolute path. The path is returned even if the copy
     * failed, because copyUriToFile reports nothing; with no usable name it returns null.
     */
    public static String copyUriToAppStorage(Uri uri) {
        String fileName = getFileNameFromUri(uri);
        if (!TextUtils.isEmpty(fileName)) {
            File destFile = new File(AppConstants.BaseUrls.getStoragePath() + File.separator + fileName);
            copyUriToFile(CoreApplication.getAppContext(), uri, destFile);
            return destFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Describes a file as a JSON string: size, last-modified and creation times, extension, and
     * pixel size when the file decodes as an image. A missing path or a directory gives "{}". An
     * exception partway returns the fields gathered up to that point.
     */
    public static String getFileInfoJson(String filePath) {
        JSONObject fileInfoJson = new JSONObject();

        try {
            File file = new File(filePath);

            if (file.exists() && file.isFile()) {
                long fileSizeBytes = file.length();
                // Sizes use integer division, so 1,572,864 bytes gives 1536 KB. Any file under
                // 1024 bytes reports 0.
                long fileSizeKB = fileSizeBytes / 1024;
                long fileSizeMB = fileSizeKB / 1024;

                fileInfoJson.put("filesize", fileSizeKB);

                long lastModifiedMillis = file.lastModified();
                // Both dates use the device's default time zone and locale, formatted as
                // month/day/year with 24-hour time.
                fileInfoJson.put("lastmodified", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new java.util.Date(lastModifiedMillis)));

                Path path = Paths.get(filePath);
                BasicFileAttributes attrs = Files.readAttributes(path, BasicFileAttributes.class);
                long creationTimeMillis = attrs.creationTime().toMillis();
                fileInfoJson.put("creationtime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new java.util.Date(creationTimeMillis)));
                // A path without '.' gives lastIndexOf -1, so the substring starts at 0 and
                // "format" holds the whole path.
                fileInfoJson.put("format", filePath.substring(filePath.lastIndexOf(".") + 1));

                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds only the header is read, so no pixels are loaded. The
                // decoder sets outWidth and outHeight to -1 when the file cannot be decoded, and
                // the check below relies on that.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                if (imageWidth != -1 && imageHeight != -1) {
                    fileInfoJson.put("width", imageWidth);
                    fileInfoJson.put("height", imageHeight);
                } else {
                    fileInfoJson.put("Image", "Not an image file or failed to decode image dimensions.");
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return fileInfoJson.toString();
    }

    /**
     * Returns the package name of the app that installed this one, through the API that matches
     * the OS level. It gives "--" if the lookup throws, and can give null when the platform
     * records no installer.
     */
    public static String getInstallSource() {
        PackageManager pm = CoreApplication.getAppContext().getPackageManager();
        String pkg = AppUtils.getAppPackageName();
        String installedPkg = "--";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installedPkg = pm.getInstallSourceInfo(pkg).getInstallingPackageName();
            } else {
                installedPkg = pm.getInstallerPackageName(pkg);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info("CoreActivity checkInstallationnSource " + e.getMessage());
        }
        return installedPkg;
    }

    /**
     * Returns the package name read back through PackageInfo, or an empty string if the lookup
     * fails; getInstallSource and getTempFileUri depend on it.
     */
    public static String getAppPackageName() {
        try {
            Context mContext = CoreApplication.getAppContext();
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info(" getPackageName Fialed " + e.getMessage());
        }
        return "";
    }

    /**
     * Tries to turn a picked URI into a file system path string. Primary external storage
     * documents map to the storage root. Download and "home" documents map to the public directory
     * plus the display name. Media documents become a MediaStore query by id. Other content URIs
     * are queried for the DATA column, and file URIs return their path. It returns null when
     * nothing matches or the query fails.
     */
    @SuppressLint("NewApi")
    public static String resolveFilePath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        // DocumentProvider
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // Document ids look like "type:relative/path". For "primary:DCIM/a.jpg" the result
                // is the external storage root followed by "/DCIM/a.jpg".
                String[] split = docId.split(":");
                String type = split[0];
                if ("Primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                else if ("home".equalsIgnoreCase(type)) {
                    // For a "home" document only the display name is used, joined to the public
                    // Documents directory; the document id's own path part is not used.
                    String displayName = queryDisplayName(context, uri, selection, selectionArgs);
                    if (displayName != null) {
                        uri = Uri.withAppendedPath(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()), displayName);

                        return uri.toString();
                    }
                    return null;
                }
            }
            // External storage documents of any other type, such as a removable volume, fall past
            // this check and the media check, and are then queried as plain content URIs below.
            if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);

                String displayName = queryDisplayName(context, uri, selection, selectionArgs);
                if (displayName != null) {
                    uri = Uri.withAppendedPath(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()), displayName);

                    return uri.toString();
                }
                return null;

            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // For an id like "image:42" the query moves to the images collection with
                // selection "_id=?" and argument "42". An unlisted type keeps the document URI but
                // still gets the id selection.
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // A null cursor or a missing DATA column throws here; the exception is printed and
                // the method returns null.
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Resolves a content URI to a path in three steps. It first reads the DATA column through the
     * current activity's resolver, then falls back to resolveFilePath when that value is null.
     * When the query throws, for example on an empty cursor, it copies the content into app
     * storage and returns that copy's path. A null URI gives an empty string.
     */
    public static String getRealPathFromUri(Uri contentUri) {
        if (contentUri == null) {
            return "";
        }
        {
            try {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = CoreApplication.getCurrentActivity().getContentResolver().query(contentUri, filePathColumn, null, null, null);
                // With no cursor the URI's own path component is returned as is, which may not be
                // a real file path.
                if (cursor == null) {
                    return contentUri.getPath();
                }
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    path = resolveFilePath(CoreApplication.getAppContext(), contentUri);
                }
                return path;
            } catch (Exception e) {
                e.printStackTrace();
                return copyUriToAppStorage(contentUri);
            }
        }

    }

    /**
     * Returns a File for path and truncates it to empty when createFile reports it was created.
     * The File object is returned even when creation fails; the failure is only logged.
     */
    public static File getTempFile(String path) {
        File file = new File(path);
        try {
            if (FileUtils.createFile(path)) {
                if (FileUtils.exists(path)) {
                    FileUtils.writeToFile(path, "", false);
                }
            }
        } catch (Exception e) {
            logger.info(" getTempFile" + e.getMessage());
        }
        return file;
    }

    /**
     * The argument is a full path handed to getTempFile. The returned content URI uses the package
     * name as FileProvider authority, so the file must lie under the provider's configured paths
     * or getUriForFile throws.
     */
    public static Uri getTempFileUri(String fileName) {
        Uri imageUri = null;
        File file = getTempFile(fileName);
        imageUri = FileProvider.getUriForFile(CoreApplication.getAppContext(), getAppPackageName(), file);
        return imageUri;
    }

    /**
     * Returns the configured "urlparams" value when the check below passes; otherwise null.
     */
    public static String getUrlParams() {
        AppConfig mAppConfig = AppConfig.getInstance();
        String object = null;
        if (mAppConfig.getString2("urlparams") != null && mAppConfig.getString2("urlparams") != "") {
            object = mAppConfig.getString2("urlparams");
        }
        return object;
    }

    /** A new unique name for a file the page downloads from a blob: URL (CustomWebView). */
    public static String getDownloadFileName() {
        return StringUtils.generateFileName();
    }

    /**
     * Run by the background loop while off Wi-Fi: keeps the bytes this app has received and sent
     * (TrafficStats for its uid) with the time in the preference "network_stats".
     */
    public static void updateNetworkStats() {
        try {
            int uid = android.os.Process.myUid();
            JSONObject stats = new JSONObject();
            // Both counters are totals for this app's uid since boot, not deltas, and each call
            // overwrites the previous record. On devices without support, TrafficStats returns
            // UNSUPPORTED (-1).
            stats.put("rx", TrafficStats.getUidRxBytes(uid));
            stats.put("tx", TrafficStats.getUidTxBytes(uid));
            stats.put("time", System.currentTimeMillis());
            AppContext.getInstance().getPreferences().putString("network_stats", stats.toString());
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info(TAG + " updateNetworkStats " + e.getMessage());
        }
    }

    /**
     * Returns this package's versionName, or an empty string when the package lookup fails;
     * versionName itself can be null if the app declares none.
     */
    public static String getVersionName(Context context) {

        PackageManager manager = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }

        return versionName;
    }

    /**
     * Reads "database_version" from the session's stored database config JSON. It returns an empty
     * string when no config is stored, the config does not parse, the key is missing or anything
     * throws.
     */
    public static String getDatabaseVersion() {
        String dbversion = "";
        try {
            if (AppContext.getInstance().getUserSession().isDatabaseConfigAvailable()) {
                JSONObject jsonObject = StringUtils.toJsonObject(AppContext.getInstance().getUserSession().getDatabaseConfig());
                if (jsonObject != null && jsonObject.has("database_version")) {
                    dbversion = jsonObject.getString("database_version");
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().info("isDatabseConfigAvailable Exception " + e.getMessage());
        }
        return dbversion;
    }

    /**
     * Each of the three checks compares the URI's authority with a system documents provider; a
     * null authority never matches, so the answer is false.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Rotates the image in place by deriction degrees, clockwise for positive values. The rotated
     * bitmap is written as JPEG at quality 100 to filePath plus ".copy", then the original is
     * deleted and the copy renamed over it. It returns true only after compression succeeds; an
     * undecodable file leaves b null, and the catch returns false.
     */
    public static boolean rotateImage(String filePath, int deriction) {
        Bitmap b = null;
        Matrix m = new Matrix();
        m.postRotate(deriction);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        boolean isSuccess = false;
        try {
            b = BitmapFactory.decodeFile(filePath, options);
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            File dest = new File(filePath + ".copy");
            FileOutputStream out = new FileOutputStream(dest);
            // The output is always JPEG, so a PNG at filePath keeps its name but holds JPEG data
            // after rotation.
            if (b.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                StringUtils.deleteFile(filePath);
                dest.renameTo(new File(filePath));
                isSuccess = true;

            }

        } catch (Exception e) {
            logger.info("Utilbit convertion failed file path -" + filePath + e.getLocalizedMessage());
        }
        return isSuccess;
    }

}
