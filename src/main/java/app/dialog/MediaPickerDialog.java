/*
 * Presents a bottom-anchored chooser of audio recording, video capture, file picking, gallery and
 * photo capture, filtered by a comma-separated accept type. Each option launches an activity for a
 * result on the hosting Activity, using request codes 16, 17, 13 and 18. Every handler first
 * checks the runtime permissions for the device's API level. When one is missing, the handler
 * requests it with request code 1 and returns without launching, so one tap asks for at most one
 * permission. After a launch the dialog dismisses itself. The photo path keeps its output URI in a
 * static field that outlives the dialog, and back-press resolves any pending WebView upload
 * callback with null.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.CustomWebViewActivity;
import com.elvonia.core.activity.VoiceRecorder;
import com.elvonia.core.activity.WebViewActivity;
import com.elvonia.core.webshell.CustomWebView;

import java.io.File;
import java.util.ArrayList;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.AppUtils;
import app.screen.LocaleManager;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * The context passed in must be an Activity, because the handlers cast it to Activity to start
 * intents and request permissions.
 */
public class MediaPickerDialog extends Dialog {
    // -------------------------------------------------------------------------
    //  Logging
    // -------------------------------------------------------------------------
    public static final String TAG = MediaPickerDialog.class.getSimpleName();

    // -------------------------------------------------------------------------
    //  Views – media option buttons
    // -------------------------------------------------------------------------
    public final Context context;
    /**
     * These image views are the click targets for their options, except the gallery option, whose
     * whole container row receives the click.
     */
    public ImageView audioView;
    public ImageView videoView;
    public ImageView fileExplorerView;
    public ImageView galleryView;
    public ImageView cameraView;

    // -------------------------------------------------------------------------
    //  Camera output URI
    // -------------------------------------------------------------------------
    public static Uri cameraImageUri = null;

    // -------------------------------------------------------------------------
    //  MIME type filter
    // -------------------------------------------------------------------------
    public String acceptType;

    /**
     * These constants feed getMimeTypes() and the gallery's EXTRA_MIME_TYPES list.
     */
    public final String imageMime   = "image/*";
    public final String audioMime   = "audio/*";
    public final String videoMime   = "video/*";
    public final String pdfMime     = "application/pdf";
    public final String wordMime    = "application/msword";
    public final String docxMime    = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public final String textMime    = "text/plain";
    public final String excelMime   = "application/vnd.ms-excel";
    public final String xlsxMime    = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    // -------------------------------------------------------------------------
    //  Construction
    // -------------------------------------------------------------------------

    /**
     * Creates and initialises a {@code MediaPickerDialog}.
     *
     * @param context    the hosting context (must be an {@link android.app.Activity}
     *                   for intent launches to work)
     * @param acceptType comma-separated accepted MIME categories, e.g.
     *                   {@code "image,video,audio,document"}
     */
    public MediaPickerDialog(Context context, String acceptType) {
        // The alert theme is only the base; initViews() removes the title, anchors the window to
        // the bottom and clears the dimming.
        super(context, android.R.style.Theme_Material_Dialog_Alert);
        this.context    = context;
        // acceptType must be non-null, because initViews() calls equals and contains on it during
        // construction.
        this.acceptType = acceptType;
        initViews();
    }

    // -------------------------------------------------------------------------
    //  UI initialisation
    // -------------------------------------------------------------------------

    /**
     * Inflates the dialog layout, wires up click listeners, and hides
     * media options that are not included in {@link #acceptType}.
     */
    public final void initViews() {
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.fileexplorerdialog);
        LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());

        audioView        = findViewById(ResourceIds.audioview);
        videoView        = findViewById(ResourceIds.videoview);
        fileExplorerView = findViewById(ResourceIds.fileexplorerview);
        galleryView      = findViewById(ResourceIds.galleryview);
        cameraView       = findViewById(ResourceIds.cameraview);

        LinearLayout audioContainer  = findViewById(ResourceIds.audio_view_container);
        LinearLayout videoContainer  = findViewById(ResourceIds.video_view_container);
        LinearLayout fileContainer   = findViewById(ResourceIds.fileexplorer_view_container);
        LinearLayout galleryContainer = findViewById(ResourceIds.gallery_view_container);
        LinearLayout cameraViewLayout = findViewById(ResourceIds.camera_view);
        TextView videoText           = findViewById(ResourceIds.videoviewtext);
        TextView audioText           = findViewById(ResourceIds.audioviewtext);

        // Hide options that don't match the requested accept type
        if (acceptType.equals("audio")) {
            // An exact "audio" hides the video, gallery and camera rows, leaving the audio and
            // file rows.
            videoContainer.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.GONE);
            cameraViewLayout.setVisibility(View.GONE);
        }
        if (acceptType.equals("video")) {
            // An exact "video" hides the audio, gallery and camera rows, leaving the video and
            // file rows.
            audioContainer.setVisibility(View.GONE);
            galleryContainer.setVisibility(View.GONE);
            cameraViewLayout.setVisibility(View.GONE);
        }
        if (acceptType.equals("image")) {
            // An exact "image" hides the audio and video rows, leaving the file, gallery and
            // camera rows.
            audioContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
        }
        if (acceptType.contains("image") || acceptType.contains("document")) {
            // These are substring tests, so combined values also match: "image,video" hides both
            // the audio and video rows, and "audio,document" hides the audio row too.
            audioContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
        }

        // Outside taps do not close the dialog; the back button still goes through
        // onBackPressed().
        setCanceledOnTouchOutside(false);

        // Wire up listeners
        audioView.setOnClickListener(this::onAudioClick);
        videoView.setOnClickListener(this::onVideoClick);
        fileExplorerView.setOnClickListener(this::onFileClick);
        // The listener is on the gallery container rather than on galleryView, so the whole row
        // responds to taps.
        galleryContainer.setOnClickListener(this::onGalleryClick);
        cameraView.setOnClickListener(this::onCameraClick);

        // Bottom-anchored dialog style
        Window window = getWindow();
        // The window background becomes fully transparent, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the page behind the dialog undimmed.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);


    }

    // -------------------------------------------------------------------------
    //  MIME type filter
    // -------------------------------------------------------------------------

    /**
     * Converts the comma-separated {@link #acceptType} string into a list of
     * Android MIME type strings suitable for use as
     * {@link android.content.Intent#EXTRA_MIME_TYPES}.
     *
     * <p>Supported category keywords:</p>
     * <ul>
     *   <li>{@code "image"}    → {@code image/*}</li>
     *   <li>{@code "video"}    → {@code video/*}</li>
     *   <li>{@code "audio"}    → {@code audio/*}</li>
     *   <li>{@code "document"} → PDF, Word (.doc/.docx), plain text, Excel (.xls/.xlsx)</li>
     * </ul>
     *
     * @return a non-null array of MIME type strings (may be empty)
     */
    public String[] getMimeTypes() {
        ArrayList<String> mimeTypes = new ArrayList<>();
        try {
            String[] types = acceptType.split(",");
            if (types.length > 0) {
                for (String type : types) {
                    if (type.equalsIgnoreCase("image")) {
                        mimeTypes.add(imageMime);
                    } else if (type.equalsIgnoreCase("video")) {
                        mimeTypes.add(videoMime);
                    } else if (type.equalsIgnoreCase("document")) {
                        mimeTypes.add(docxMime);
                        mimeTypes.add(wordMime);
                        mimeTypes.add(pdfMime);
                        mimeTypes.add(textMime);
                        mimeTypes.add(excelMime);
                        mimeTypes.add(xlsxMime);
                    } else if (type.equalsIgnoreCase("audio")) {
                        mimeTypes.add(audioMime);
                    }
                }
            }
        } catch (Exception e) {
            // A null acceptType fails here and is logged, and an empty array is returned.
            AppContext.getInstance().getLogger().log(TAG + " getMimeTypes " + e.getLocalizedMessage());
        }
        return mimeTypes.toArray(new String[0]);
    }

    // -------------------------------------------------------------------------
    //  Permission helpers
    // -------------------------------------------------------------------------

    /**
     * Returns {@code true} if the given permission has been granted to the app.
     *
     * @param permission the fully-qualified permission string, e.g.
     *                   {@code "android.permission.CAMERA"}
     */
    public boolean hasPermission(String permission) {
        try {
            // The value 0 is PackageManager.PERMISSION_GRANTED; any exception is treated as not
            // granted.
            return ContextCompat.checkSelfPermission(context, permission) == 0;
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Requests a single permission from the user via {@link ActivityCompat}.
     *
     * @param permission the fully-qualified permission string to request
     */
    public void requestPermission(String permission) {
        try {
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                // The request is made only if the permission is still missing. A context that is
                // not an Activity fails the cast silently, and no prompt appears.
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // -------------------------------------------------------------------------
    //  Click handlers
    // -------------------------------------------------------------------------

    /**
     * Launches {@link VoiceRecorder} to record audio.
     * Requests {@code RECORD_AUDIO} (and WRITE_EXTERNAL_STORAGE on API ≤ 32) first.
     */
    public void onAudioClick(View view) {
        System.out.println("test");
        // On API 33 and above only RECORD_AUDIO is checked; below that, storage is checked first
        // and then audio, each on a separate tap.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
            // API 33+ – only RECORD_AUDIO needed
            if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
                requestPermission(Manifest.permission.RECORD_AUDIO);
                return;
            }
        } else {
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
                requestPermission(Manifest.permission.RECORD_AUDIO);
                return;
            }
        }
        // The recorder is started for result with request code 16.
        Intent intent = new Intent(context, VoiceRecorder.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) context).startActivityForResult(intent, 16);
        // The dialog closes only after the launch, so a tap that only requested a permission
        // leaves it open for the next attempt.
        if(isShowing())
            dismiss();
    }

    /**
     * Opens the system file-picker filtered to the accepted MIME types,
     * with request code 13.
     */
    public void onFileClick(View view) {
        // API 33 and above require all three READ_MEDIA permissions. For example, if images are
        // granted but video is not, this tap requests video and returns.
        if ((Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)) {
            if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                requestPermission(Manifest.permission.READ_MEDIA_IMAGES);
                return;
            }
            if (!hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
                requestPermission(Manifest.permission.READ_MEDIA_VIDEO);
                return;
            }
            if (!hasPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                requestPermission(Manifest.permission.READ_MEDIA_AUDIO);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (acceptType.equalsIgnoreCase("audio")) {
                intent.setType("audio/*");
            } else if (acceptType.equalsIgnoreCase("video")) {
                intent.setType("video/*");
            } else if (acceptType.equalsIgnoreCase("image")) {
                intent.setType("image/*");
            } else {
                intent.setType("*/*");
            }
            String[] mimeTypes = getMimeTypes();
            if (mimeTypes.length > 0) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // EXTRA_LOCAL_ONLY asks the picker to offer only content already on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            ((Activity) context).startActivityForResult(intent, 13);
            if(isShowing())
                dismiss();
        } else {
            // Below API 33 only the storage permission gates the same document picker, which uses
            // request code 13.
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            if (acceptType.equalsIgnoreCase("audio")) {
                intent.setType("audio/*");
            } else if (acceptType.equalsIgnoreCase("video")) {
                intent.setType("video/*");
            } else if (acceptType.equalsIgnoreCase("image")) {
                intent.setType("image/*");
            } else {
                intent.setType("*/*");
            }
            String[] mimeTypes = getMimeTypes();
            if (mimeTypes.length > 0) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            ((Activity) context).startActivityForResult(intent, 13);
            if(isShowing())
                dismiss();
        }

    }

    /**
     * Opens a content chooser to pick an image or video, with request code 13.
     */
    public final void onGalleryClick(View view) {
        // Greater than S_V2 is the same as API 33 and above, where reading media needs
        // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)) {
            if (!hasPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                requestPermission(Manifest.permission.READ_MEDIA_IMAGES);
                return;
            }
            if (!hasPermission(Manifest.permission.READ_MEDIA_VIDEO)) {
                requestPermission(Manifest.permission.READ_MEDIA_VIDEO);
                return;
            }
            Intent intent2 = new Intent();
            if (acceptType.contains("video") && acceptType.contains("image")) {
                intent2.setType("*/*");
                intent2.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{imageMime, videoMime});
            } else if (acceptType.contains("video")) {
                intent2.setType("video/*");
            } else if (acceptType.contains("image")) {
                intent2.setType("image/*");
            } else {
                intent2.setType("*/*");
            }
            // GET_CONTENT is wrapped in a chooser, and its result shares request code 13 with the
            // file picker.
            intent2.setAction("android.intent.action.GET_CONTENT");

            ((Activity) context).startActivityForResult(Intent.createChooser(intent2, "Select Picture"), 13);
            if(isShowing())
                dismiss();
        } else {
            // Below API 33 only the storage permission is checked before the same gallery chooser.
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            Intent intent2 = new Intent();
            if (acceptType.contains("video") && acceptType.contains("image")) {
                intent2.setType("*/*");
                intent2.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{imageMime, videoMime});
            } else if (acceptType.contains("video")) {
                intent2.setType("video/*");
            } else if (acceptType.contains("image")) {
                intent2.setType("image/*");
            } else {
                intent2.setType("*/*");
            }
            intent2.setAction("android.intent.action.GET_CONTENT");

            ((Activity) context).startActivityForResult(Intent.createChooser(intent2, "Select Picture"), 13);
            if(isShowing())
                dismiss();
        }
    }

    /**
     * Launches the system video capture activity.
     * Requests {@code CAMERA} (and WRITE_EXTERNAL_STORAGE on API ≤ 32) first.
     */
    public void onVideoClick(View view) {
        System.out.println("test");
        // On API 33 and above only CAMERA is checked; below that, storage is checked first and
        // then the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermission(Manifest.permission.CAMERA);
                return;
            }
        } else {
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermission(Manifest.permission.CAMERA);
                return;
            }
        }
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An EXTRA_VIDEO_QUALITY of 0 selects low quality; the capture returns with request code
        // 17.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        ((Activity) context).startActivityForResult(takeVideoIntent, 17);
        if(isShowing())
            dismiss();
    }

    /**
     * Opens the device camera to capture a photo, with request code 18.
     * The target image URI is saved to {@link #cameraImageUri}.
     */
    public final void onCameraClick(View view) {
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    requestPermission(Manifest.permission.CAMERA);
                    return;
                }
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no camera app handles the intent, nothing is launched, but the dialog is
                // still dismissed.
                if (intent1.resolveActivity(context.getPackageManager()) != null) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "Camera");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name carries the current time in milliseconds, placed under
                    // DCIM/Camera, which is created when it is missing.
                    File photoFile = new File(dir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // The static URI is set before the launch, so it is already in place when
                    // request code 18 returns; each capture overwrites the previous value.
                    cameraImageUri = AppUtils.getTempFileUri(photoFile.getAbsolutePath());
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    ((Activity) context).startActivityForResult(intent1, 18);
                }
                if(isShowing())
                    dismiss();
            } else {
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    requestPermission(Manifest.permission.CAMERA);
                    return;
                }
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The pre-33 branch differs only in its permission checks; the capture steps
                // repeat the branch above.
                if (intent1.resolveActivity(context.getPackageManager()) != null) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM), "Camera");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File photoFile = new File(dir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    cameraImageUri = AppUtils.getTempFileUri(photoFile.getAbsolutePath());
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    ((Activity) context).startActivityForResult(intent1, 18);
                }
                if(isShowing())
                    dismiss();
            }

        } catch (Exception e) {
            // Any failure while preparing the capture is logged, and the dialog stays open because
            // the dismissal is skipped.
            AppContext.getInstance().getLogger().log(TAG + " onCameraClick " + e.getLocalizedMessage());
        }
    }

    // -------------------------------------------------------------------------
    //  Public video duration recording
    // -------------------------------------------------------------------------

    /**
     * Checks the needed permissions and asks the current {@link WebViewActivity}
     * to record video for the given duration.
     *
     * @param duration maximum recording duration in the unit consumed by
     *                 {@link WebViewActivity#showWebFragmentWithDuration(int)}
     */
    public void recordVideoForSpecifiedDuration(int duration) {
        // Unlike the click handlers, this method never dismisses the dialog.
        WebViewActivity activity;
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    requestPermission(Manifest.permission.CAMERA);
                    return;
                }
                // The current activity must be a WebViewActivity, or the cast fails and the error
                // is logged.
                activity = (WebViewActivity) WebViewActivity.getCurrentActivity();
            } else {
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    requestPermission(Manifest.permission.CAMERA);
                    return;
                }
                activity = (WebViewActivity) WebViewActivity.getCurrentActivity();
            }
            // Recording itself is handed to the activity, which receives the duration unchanged.
            activity.showWebFragmentWithDuration(duration);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " recordVideoForSpecifiedDuration " + e.getLocalizedMessage());
        }
    }

    // -------------------------------------------------------------------------
    //  Back-press handling
    // -------------------------------------------------------------------------

    /**
     * Handles the system back button:
     * <ol>
     *   <li>Sets a {@code RESULT_CANCELED} result on the parent activity.</li>
     *   <li>Cancels any pending WebView file-upload callback
     *       ({@link CustomWebView} picker path).</li>
     *   <li>Cancels any pending WebView file-upload callback
     *       ({@link CustomWebViewActivity} picker path).</li>
     *   <li>Calls {@code super.onBackPressed()} to dismiss the dialog.</li>
     * </ol>
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The result is set on the parent when the current activity is embedded in one, otherwise
        // on the current activity.
        Activity target = CoreApplication.getCurrentActivity().getParent() == null
                ? CoreApplication.getCurrentActivity()
                : CoreApplication.getCurrentActivity().getParent();
        // The cancelled result carries an empty intent.
        target.setResult(Activity.RESULT_CANCELED, returnIntent);

        // Cancel CustomWebView file-upload callback (no media selected)
        if (CustomWebView.mUploadMessageArray != null) {
            // Passing null tells the WebView that no file was chosen; clearing the static fields
            // leaves no pending upload for later code to answer.
            CustomWebView.mUploadMessageArray.onReceiveValue(null);
            CustomWebView.mUploadMessageArray = null;
            CustomWebView.mUploadMessage = null;
        }

        // Cancel CustomWebViewActivity file-upload callback (no media selected)
        if (CustomWebViewActivity.fileUploadCallbacks != null) {
            // The activity-based upload path is resolved the same way, with null.
            CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(null);
            CustomWebViewActivity.fileUploadCallbacks = null;
            CustomWebViewActivity.fileUploadCallback = null;
        }

        // The dialog is closed last, after both pending callbacks have been resolved.
        super.onBackPressed();
    }
}
