package app.ids;

import com.tordetec.ophthalmology.R;

/** Resource ids by name, each equal to its R value (only the names callers use). */
public final class DrawableRes {
    public static final int audio_recording_started = R.drawable.audio_recording_started;
    public static final int audio_recording_stopped = R.drawable.audio_recording_stopped;
    public static final int loading_dialog_background = R.drawable.loading_dialog_background;
    public static final int pause = R.drawable.pause;
    public static final int pencil = R.drawable.pencil;
    public static final int pencil_tap = R.drawable.pencil_tap;
    public static final int phone = R.drawable.phone;
    public static final int pinch = R.drawable.pinch;
    public static final int pinch_tap = R.drawable.pinch_tap;
    public static final int play = R.drawable.play;
    public static final int share = R.drawable.share;
    public static final int share_tap = R.drawable.share_tap;
    public static final int skip_next = R.drawable.skip_next;
    public static final int skip_previous = R.drawable.skip_previous;
    public static final int speaker = R.drawable.speaker;
    public static final int undo = R.drawable.undo;
    public static final int undo_tap = R.drawable.undo_tap;
    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int alert = R.drawable.alert;
    public static final int group_sync_progress = R.drawable.group_sync_progress;
    public static final int ic_stat_notification = R.drawable.ic_stat_notification;
}
