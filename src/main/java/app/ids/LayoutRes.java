package app.ids;

import com.tordetec.ophthalmology.R;

/** Resource ids by name, each equal to its R value (only the names callers use). */
public final class LayoutRes {
    public static final int camera_fragment = R.layout.camera_fragment;
    public static final int settings = R.layout.settings;
    public static final int setting_dialog = R.layout.setting_dialog;
    public static final int audiorecoder = R.layout.audiorecoder;
    public static final int bar_code_main = R.layout.bar_code_main;
    public static final int google_login_activity = R.layout.google_login_activity;
    public static final int imageannotaion = R.layout.imageannotaion;
    public static final int log_table = R.layout.log_table;
    public static final int activitylog = R.layout.activitylog;
    public static final int videorecorder = R.layout.videorecorder;
    public static final int videorecorder_video_play = R.layout.videorecorder_video_play;
    public static final int video_view = R.layout.video_view;
    public static final int curve_layout = R.layout.curve_layout;
    public static final int device_alert_dialog_view = R.layout.device_alert_dialog_view;
    public static final int permission_request_dialog = R.layout.permission_request_dialog;
    public static final int progress_dialog_layout = R.layout.progress_dialog_layout;
    public static final int skeleton_gif_layout = R.layout.skeleton_gif_layout;
    public static final int image_dialog_view = R.layout.image_dialog_view;
    public static final int fileexplorerdialog = R.layout.fileexplorerdialog;
    public static final int webviewactivity = R.layout.webviewactivity;
    public static final int webviewfragment = R.layout.webviewfragment;
    public static final int notify_dialog_layout = R.layout.notify_dialog_layout;
    public static final int browser_shell = R.layout.browser_shell;
    public static final int group_sync_progress_layout = R.layout.group_sync_progress_layout;
}
