package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elvonia.core.CoreApplication;

/**
 * The "rate this app" prompt over the current screen. The answer is kept in SharedPreferences
 * "RateThisApp" as "rta_opt_out", which AppController.saveRatingStatus also sets from the server's
 * rating status: once it is true the prompt is not shown again.
 */
public class RateAppHelper {

    public static final String PREFS_NAME = "RateThisApp";
    public static final String KEY_OPT_OUT = "rta_opt_out";

    /**
     * Shows the prompt on the UI thread of the current activity, unless the user opted out or no
     * activity is showing. Callers may be on any thread.
     */
    public void show() {
        final Activity activity = CoreApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using the app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    optOut(prefs);
                    openStoreListing(activity);
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks", (dialog, which) -> optOut(prefs))
                .show());
    }

    /** The server's RATEAPP command: the same prompt. */
    public void showRatePrompt() {
        show();
    }

    public static void optOut(SharedPreferences prefs) {
        prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    /** Opens this app's store page, in the store app when there is one, else in the browser. */
    public static void openStoreListing(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
