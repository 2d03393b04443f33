package app.ids;

import com.tordetec.ophthalmology.R;

/** Resource ids by name, each equal to its R value (only the names callers use). */
public final class StringRes {
    public static final int done = R.string.done;
    public static final int max_thread_msg = R.string.max_thread_msg;
    public static final int phone_permission = R.string.phone_permission;
    public static final int phone_permission_request_text = R.string.phone_permission_request_text;
    public static final int play = R.string.play;
    public static final int playing = R.string.playing;
    public static final int playing_done = R.string.playing_done;
    public static final int quiz_message = R.string.quiz_message;
    public static final int record = R.string.record;
    public static final int recording = R.string.recording;
    public static final int recording_done = R.string.recording_done;
    public static final int stop = R.string.stop;
    public static final int report_issue = R.string.report_issue;
    public static final int alert = R.string.alert;
    public static final int dex_mode = R.string.dex_mode;
    public static final int ok = R.string.ok;
    public static final int getting_ready = R.string.getting_ready;
    public static final int course_materials_updated = R.string.course_materials_updated;
    public static final int continue_btn = R.string.continue_btn;
    public static final int webview_update = R.string.webview_update;
    public static final int update = R.string.update;
    public static final int cancel = R.string.cancel;
    public static final int chrome_update = R.string.chrome_update;
    public static final int ignore_button = R.string.ignore_button;
}
