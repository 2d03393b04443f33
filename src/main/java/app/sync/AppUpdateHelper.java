/*
 * Drives an in-app flexible update through the Play Core AppUpdateManager. init stores the app
 * context and the given activity, creates the manager, registers a status listener and asks for
 * update info. That info either starts the flexible flow on the stored activity or, if a download
 * already finished, schedules the install prompt. The listener handles later status changes: a
 * finished download schedules the same prompt, and an installed status unregisters the listener.
 * The prompt is a snackbar whose Install action asks the manager to apply the update, and because
 * only init sets the manager and activity, init must run first on the shared instance.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Handler;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.BrowserShell;

import app.ids.ColorIds;

public class AppUpdateHelper {

    /**
     * Null until init succeeds; checkForUpdate and startUpdateFlow use it without a check, whereas
     * completeUpdate and the snackbar action test for null first.
     */
    public AppUpdateManager appUpdateManager;
    public InstallStateUpdatedListener installStateListener;
    /**
     * Passed to startUpdateFlowForResult as the host of the update dialog, so the flow's result is
     * delivered to this activity with request code 9845.
     */
    public Activity activity;
    /**
     * Created on the first getInstance call; getInstance does not call init, so the caller must.
     */
    public static AppUpdateHelper instance;
    public Context context;

    /**
     * Static accessors that take the helper explicitly; the anonymous classes in
     * showUpdateSnackbar call them with AppUpdateHelper.this.
     */
    public static AppUpdateManager getAppUpdateManager(AppUpdateHelper helper) {
        return helper.appUpdateManager;
    }

    public static Context getContext(AppUpdateHelper helper) {
        return helper.context;
    }


    public static AppUpdateHelper getInstance() {
        if (instance == null) {
            instance = new AppUpdateHelper();
        }
        return instance;
    }

    public final void checkForUpdate() {
        // The info arrives asynchronously on the returned task; only the success case is handled,
        // so a failed lookup ends with nothing shown.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> handleUpdateInfo(appUpdateInfo));
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Example: an available update that allows FLEXIBLE starts the flow; no startable update
        // but a status of DOWNLOADED goes to the snackbar; any other combination does nothing.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            startUpdateFlow(appUpdateInfo);
        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    public void init(Activity activity) {
        // Any setup failure is printed and swallowed, which can leave appUpdateManager null.
        try {
            context = CoreApplication.getAppContext();
            this.activity = activity;
            appUpdateManager = AppUpdateManagerFactory.create(context);
            // The listener is kept in a field so the same object can be passed to unregisterListener in
            // completeUpdate.
            installStateListener = installState -> handleInstallState(installState);
            appUpdateManager.registerListener(installStateListener);
            checkForUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only DOWNLOADED and INSTALLED are acted on; pending, downloading and failed statuses are
     * ignored.
     */
    private void handleInstallState(InstallState installState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        } else if (installState.installStatus() == InstallStatus.INSTALLED) {
            completeUpdate();
        }
    }

    /**
     * Only unregisters the listener; the install itself is started by the snackbar action calling
     * the manager's completeUpdate.
     */
    public final void completeUpdate() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    public final void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            // 9845 is the request code the activity sees in its result callback; a
            // SendIntentException is printed and the flow is not retried.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 9845);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public final void showUpdateSnackbar() {
        try {
            // The snackbar is built 5000 ms after this call, on the thread the Handler is bound
            // to.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                // Builds the snackbar on the content view of the BrowserShell activity, not the
                // activity stored by init; LENGTH_INDEFINITE keeps it shown until the action is
                // tapped or it is dismissed.
                @Override
                public void run() {
                    // Create a Snackbar instance and set it to the variable
                    Snackbar snackbar =
                            Snackbar.make(
                                    BrowserShell.getBorwserShellActivity().findViewById(android.R.id.content),
                                    "An update has just been downloaded!",
                                    Snackbar.LENGTH_INDEFINITE
                            )
                                    .setAction("Install", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The manager's completeUpdate applies the downloaded
                                            // flexible update, which restarts the app.
                                            if (getAppUpdateManager(AppUpdateHelper.this) != null) {
                                                getAppUpdateManager(AppUpdateHelper.this).completeUpdate();
                                            }
                                        }
                                    });

                    // Colors come from the application context's resources via ColorIds.
                    snackbar.setActionTextColor(getContext(AppUpdateHelper.this).getResources().getColor(ColorIds.white));

                    snackbar.setBackgroundTint(getContext(AppUpdateHelper.this).getResources().getColor(ColorIds.colorBlue));

                    snackbar.setTextColor(getContext(AppUpdateHelper.this).getResources().getColor(ColorIds.white));

                    snackbar.show();
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
