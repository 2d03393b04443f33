/*
 * Decides from app config and the signed-in user's details whether screen capture should be
 * blocked, and sets or clears FLAG_SECURE on a held activity. applyScreenCaptureSetting picks that
 * activity from the calling context's class name; for action 14 it blocks when the value parses as
 * true and otherwise clears the flag unless config forbids it. exitIfCaptureAllowed finishes the
 * current activity and exits the process when blocking is required but the flag is not yet set.
 * isScreenCaptureBlocked holds the policy and blocks when data is missing or an error occurs. The
 * activity field must be set, normally by applyScreenCaptureSetting, before the other methods use
 * it.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.WebViewActivity;
import com.elvonia.core.webshell.BrowserShell;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.core.AppContext;

public class ScreenCaptureGuard {

    public static ScreenCaptureGuard instance;
    public Activity activity;
    public static final String TAG = "a";

    /**
     * Creates the single instance lazily on first use.
     */
    public static ScreenCaptureGuard getInstance() {
        if (instance == null) {
            instance = new ScreenCaptureGuard();
        }
        return instance;
    }

    /**
     * Only ever sets the flag, never clears it; exceptions, including a null activity, are logged.
     */
    public void blockScreenCapture() {
        try {
            if (isScreenCaptureBlocked() ) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
        } catch (Exception e) {
            AppContext.getServices().getLogger().error(TAG+" blockScreenCapture "+e.getMessage());
        }
    }

    public final void enableScreenCapture() {
        try {
            // When disable_screen_capture is "true", the flag stays set whatever the caller asked
            // for.
            if("true".equals(AppConfig.getInstance().getString2("disable_screen_capture")))
			return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }catch (Exception e) {            
            AppContext.getServices().getLogger().error(TAG+" enableScreenCapture "+e.getMessage());
        }
    }


    public void applyScreenCaptureSetting(final int action, final String value,final Context context) {
    // Matched on the simple class name, ignoring case; any other class leaves activity unchanged,
    // which may be an earlier activity or null.
    String className = context.getClass().getSimpleName();
       if (className.equalsIgnoreCase("WebViewActivity")) {  
        activity = WebViewActivity.getCurrentActivity();
        }
      else if (className.equalsIgnoreCase("MainActivity")) {
        activity = BrowserShell.getBorwserShellActivity();
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Only action 14 does anything. Boolean.parseBoolean is true only for
                        // "true" in any case, so "yes" or null take the clearing path.
                        if (action == 14) {
                            if (Boolean.parseBoolean(value)) { 
                                blockScreenCapture();
                            } else  {
                                // Clearing does not consult isScreenCaptureBlocked; only the
                                // disable_screen_capture config can stop it.
                                applyScreenCapturePolicy(ScreenCaptureGuard.this);
                            }
                        } 
                    } catch (Exception e) {
                        System.out.println(TAG+e.getMessage());
                    }
                }
            });
        }
    }

    public static void applyScreenCapturePolicy(ScreenCaptureGuard instance){
        instance.enableScreenCapture();
 }  
public void exitIfCaptureAllowed() {
    // Does nothing when the flag is already set. Otherwise it posts a task that sets the flag,
    // finishes the current activity and ends the process with System.exit(0).
    if (isScreenCaptureBlocked() ) {
        int buildFlagBinValue = activity.getWindow().getAttributes().flags;
        WindowManager.LayoutParams lay = activity.getWindow().getAttributes();

        if ((buildFlagBinValue & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
            System.out.println("Hello");
        } else {
           activity.runOnUiThread(new Runnable() {
                 @Override
                public void run(){
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    Activity activitycurrent = CoreApplication.getCurrentActivity();
                    activitycurrent.finish();                            
                    System.exit(0);
                }
            });            
        }
    }
}


    /**
     * Checks run in this order: allow_screen_capture "true" allows; disable_screen_capture "false"
     * allows; then user details come from the content store or, failing that, the session, and if
     * neither has them capture is blocked. "true".equals treats absent config values as not
     * matching.
     */
    public boolean isScreenCaptureBlocked() {
    try {
        // If allow_screen_capture is true, don't block
        if ("true".equals(AppConfig.getInstance().getString2("allow_screen_capture"))) {
            return false;
        }

        // Check whether trainer can capture screen
        String trainerAllowed = AppConfig.getInstance().getString2("allow_trainer_to_screen_capture");

        // If disable_screen_capture is false, allow capture (no block)
        if ("false".equals(AppConfig.getInstance().getString2("disable_screen_capture"))) {
            return false;
        }

        // Try to get user details either from ContentQueries or session
        String detailsJson = ContentQueries.getObjectProperty("user", 
                AppContext.getServices().getSession().getToken(), "content");

        if (StringUtils.isNullOrEmpty(detailsJson)) {
            detailsJson = AppContext.getServices().getSession().getSessionValue("userDetailsJson");
            if (StringUtils.isNullOrEmpty(detailsJson)) {
                return true; // Block
            }
        }

        JSONObject userDetails = new JSONObject(detailsJson);

        // With trainer capture allowed, only a user whose roles entry "10" is "trainer" and whose
        // email ends with a listed domain may capture. Every other user is blocked here, including
        // non-trainers with a listed domain.
        if (!StringUtils.isNullOrEmpty(trainerAllowed) && trainerAllowed.equalsIgnoreCase("true")) {
            // Check if user is trainer
            try {
                if (userDetails.getJSONObject("roles").getString("10").equalsIgnoreCase("trainer")) {
                    // Trainers with a listed email domain may capture
                    String email = userDetails.getString("email");
                    for (String domain : AppConstants.excludedEmailDomains) {
                        if (email.endsWith(domain)) {
                            return false; // Allow
                        }
                    }
                    return true; // Block
                }
                return true; // Block
            } catch (JSONException e) {
                AppContext.getServices().getLogger().error(TAG + " blockScreenCapture " + e.getMessage());
                return true;
            }
        } else {
            // Otherwise, allow capture only for listed email domains
            String email = userDetails.getString("email");
            for (String domain : AppConstants.excludedEmailDomains) {
                if (email.endsWith(domain)) {
                    return false; // Allow
                }
            }
        }

        return true; // Block
    } catch (Exception e) {
        AppContext.getServices().getLogger().error(TAG + " blockScreenCapture " + e.getMessage());
        // Any failure, such as malformed user JSON, results in blocking.
        return true;
    }
}

}
