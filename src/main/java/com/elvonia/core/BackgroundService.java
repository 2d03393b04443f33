/*
 * Runs a long-lived polling thread that, once app setup is completed, queues localization and
 * notification setup, queues pending downloads while connected, decides whether to run an
 * automatic sync, processes queued notifications and checks offline download completion, then
 * sleeps for a configured interval. onStartCommand builds the executor, the download manager and
 * the thread on first start, and otherwise only wakes the sleeping thread early. onDestroy asks
 * the loop to stop. The loop and these callbacks coordinate through the workerThread monitor and
 * the stopRequested flag. Heavier work runs on the TaskExecutor, where synchronized(this) keeps
 * the localization and sync jobs from overlapping.
 */
package com.elvonia.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.db.DatabaseManager;
import app.download.DownloadManager2;
import app.download.OfflineContentManager;
import ids.BadgeCounter;
import app.ids.NotificationSetup;
import app.localization.LocalizationStore;
import notification.NetworkState;
import notification.NotificationQueue;
import app.notification.NotificationSyncHelper;
import app.notification.SyncFlags;
import app.core.AppContext;
import app.screen.AppUtils;
import app.sync2.CronManager;
import app.sync3.SyncService;
import app.task.TaskExecutor;

/**
 * Background service to sync data.
 **/
public class BackgroundService extends Service implements Runnable {

  public static String logTag = "BackgroundActivity";

  public final String serviceTag = "BackgroundService";

  public DownloadManager2 syncManager;

  /**
   * Default poll interval: 20 minutes.
   */
  public final long DEFAULT_INTERVAL = 20 * 60 * 1000;

  /**
   * Guards the notification and download checks of the worker loop.
   */
  public final Object syncLock = new Object();

  /**
   * Reference to the active polling thread. Null until first run.
   */
  public Thread workerThread = null;

  /**
   * Effective wait interval in milliseconds.
   */
  public long waitInterval = 0;

  public TaskExecutor taskQueue;
  public boolean stopRequested = false;
  /**
   * Counts loop passes that took the sync-decision branch. It is static, so every service instance
   * shares it, and it drives both the one-time flag initialization and the badge reset every sixth
   * pass.
   */
  public static int cycleCount = 0;
  private static boolean flagsInitQueued = false;


  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // setAction replaces the action given to the constructor, so when the user removes the app's
    // task the broadcast goes out as an implicit intent with action "fromservice".
    Intent restartServiceIntent = new Intent("com.elvonia.core.CoreBroadCastReciever");
    restartServiceIntent.setAction("fromservice");
    sendBroadcast(restartServiceIntent);
  }

  /**
   * Clearing both fields makes the next completed-setup pass queue SyncFlags.initialize again and
   * restarts the badge-reset count.
   */
  public static void resetCycleCount() {
    cycleCount = 0;
    flagsInitQueued = false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    try {
      AppContext.getInstance().getLogger().info("background service has stopped");

      synchronized (workerThread) {
        if (workerThread.isAlive()) {
          // notify wakes the loop out of its interval wait so it sees stopRequested and leaves.
          // wait(5000) releases the monitor and returns when the worker thread ends, because a
          // terminating Thread notifies waiters on itself, or else after five seconds.
          stopRequested = true;
          workerThread.notify();
          workerThread.wait(5000);

          // Downloads and app state are stopped whether or not the worker finished within the
          // grace period.
          syncManager.stopDownloads();
          AppConstants.AppState.reset();
          AppContext.getInstance().getLogger().info(logTag + " Background job is stopped up ");

          if (workerThread.isAlive()) {
            // Forcibly interrupt the thread if it did not finish within
            // the 5-second grace period.
            workerThread.interrupt();
          }
        }
      }
    } catch (InterruptedException e) {
      if (AppContext.getInstance() == null)
        return;
      AppContext.getInstance().getLogger().error(e.getMessage());
    } catch (Exception e) {
      if (AppContext.getInstance() == null)
        return;
      AppContext.getInstance().getLogger().error(e.getMessage());
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // A live worker is reused and a repeat start only wakes it, so the interval, executor and
    // managers are built once per thread lifetime.
    if (workerThread == null || !workerThread.isAlive()) {

      loadWaitInterval();

      // taskQueue and syncManager must exist before the thread starts, because run() queues work
      // on taskQueue and queueTaskIfOffline reaches syncManager.
      taskQueue = new TaskExecutor(2, 7, 10);

      // Store the Application context in CoreApplication.
      CoreApplication.setAppContext(getApplicationContext());

      // Bootstrap AppController.
      AppController.getInstance().initialize(getApplicationContext());
      AppController.getInstance().enableKeyEncryption();

      syncManager = new DownloadManager2();

      // Spawn and start the worker thread.
      workerThread = new Thread(this);
      workerThread.start();

      workerThread.setName("BackGroundJobThread");
      AppContext.getInstance().getLogger().info("Starting new thread");

      AppUtils.updateInstallCount();
      AppUtils.scheduleQuizNotifications();

    } else {

      synchronized (workerThread) {
        workerThread.notify();
      }
    }


    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }

  /**
   * Loads the poll interval from config settings, falling back to the
   * hard-coded default when no valid value is available.
   */
  private void loadWaitInterval() {

    try {

      // Any exception, including a null value or non-numeric text, falls back to DEFAULT_INTERVAL;
      // for example "600000" gives a ten-minute wait. A parsed value of 0 or less is stored as is,
      // and run() re-reads the setting before waiting when it finds one.
      String freqValue = AppConfig.getInstance().getString2("background_job_freq");

      if (freqValue.length() > 0) {
        waitInterval = Long.parseLong(freqValue);
      } else {
        waitInterval = DEFAULT_INTERVAL;
      }
    } catch (Exception ex) {
      waitInterval = DEFAULT_INTERVAL;
    }

  }


  /**
   * Main loop that runs the periodic sync work until a stop is requested,
   * waiting for the configured interval between cycles.
   */
  @Override
  public void run() {

    AppContext.getInstance().getLogger().info("Starting Background activity thread");

    while (!stopRequested) {
      try {

        // Until the setup status contains "completed", a pass does nothing but wait.
        if (AppContext.getInstance().getPreferences().getSetupStatus().contains("completed"))
        {
          NotificationSyncHelper.saveNotificationsFromPreference();

          Thread.currentThread().setName("BACKGROUND_THREAD");


          String lastUpdatedTimestamp =
              AppContext.getInstance().getPreferences().getString("update_quiz_result_timestamp");
          if (StringUtils.isValid(lastUpdatedTimestamp))
            ContentQueries.updateQuizResultTimestamp();

          // Localization loading and notification setup are queued on every pass, not just the
          // first.
          taskQueue.execute(() -> runBackgroundTasks());

          // Runs only on the first cycle.
          if (cycleCount == 0 && !flagsInitQueued) {
            flagsInitQueued = true;
            taskQueue.execute(() -> {
              SyncFlags.initialize();
            });
          }

          if (!AppContext.getInstance().getNetwork().isWifiConnected()) {
            AppUtils.updateNetworkStats();
          }

          // An active session with no pending update takes the short path: both flags are cleared,
          // only pending downloads are queued, and cycleCount does not advance. A session that
          // also needs an update falls into the full branch.
          if (AppController.getInstance().isSessionActive()
              && !AppController.getInstance().isUpdateRequired()) {

            AppController.getInstance().setUpdateRequired(false);
            AppController.getInstance().setSessionActive(false);

            this.queueTaskIfOffline();

          } else {

            String userForcedSync =
                AppContext.getInstance().getPreferences().getString("user_force_sync");

            boolean DBUpdateAvailable =
                DatabaseManager.getInstance().isDatabaseUpdateAvailable();

            this.queueTaskIfOffline();

            SyncFlags.update();

            String incrementalSyncConfig =
                (AppConfig.getInstance().getString2("incremental_sync"));

            // Sync only when incremental mode is enabled (or unset), the
            // network check passes or the user forced a sync, and no
            // database update is pending.
            boolean shouldSync =
                (incrementalSyncConfig.equalsIgnoreCase("true")
                    || incrementalSyncConfig.length() == 0)
                    && (NetworkState.isOnline()
                    || userForcedSync.equalsIgnoreCase("true"))
                    && !DBUpdateAvailable;

            // Example: incremental_sync empty, device offline, user_force_sync "true" and no
            // database update gives a sync. incremental_sync "false" blocks it even when forced.
            if (shouldSync) {

              // The force flag is cleared only when a sync is actually queued, so a forced request
              // stays pending across passes blocked by a database update.
              AppContext.getInstance().getPreferences()
                  .putString("user_force_sync", "false");

              // Offline mode is read now and passed by value, so the queued task uses the mode
              // seen when the decision was made.
              final boolean isOfflineMode = SyncService.getOfflineMode();

              taskQueue.execute(() -> triggerAutoSync(isOfflineMode));
            }

            AppController.getInstance().setUpdateRequired(false);
            cycleCount++;
          }

          synchronized (syncLock) {

            NotificationQueue notifQueue = new NotificationQueue();
            notifQueue.process();
            OfflineContentManager
                .verifyCourseLevelDownloadCompleted();
            OfflineContentManager
                .verifyCategoryLevelDownloadCompleted();


            // cycleCount advances only in the sync branch, so the badge is reset when the count is
            // 0, 6, 12 and so on. With the default interval and no early wake-ups that is about
            // every two hours. The reset repeats on each pass while the count stays on such a
            // multiple.
            if (cycleCount % 6 == 0)
              BadgeCounter.setCount("0");

          }
        }


        synchronized (workerThread) {

          // The wait is skipped, and the loop runs again at once, while a session is active or an
          // update is required. onStartCommand and onDestroy call notify on this same monitor to
          // end the wait early.
          if (!stopRequested
              && !AppController.getInstance().isSessionActive()
              && !AppController.getInstance().isUpdateRequired()) {
            if (waitInterval <= 0) {
              this.loadWaitInterval();
            }
            workerThread.wait(waitInterval);
          }
        }

      } catch (InterruptedException e) {
        // An interrupt from onDestroy lands here, after which the loop re-checks stopRequested.
        AppContext.getInstance().getLogger()
            .error(logTag + " Exception in Background activity thread"
                + e.getMessage());
      }
    }

    AppContext.getInstance().getLogger()
        .error(logTag + " Ending Background activity thread");
  }

  public void queueTaskIfOffline() {

    try {

      boolean connected = AppContext.getInstance().getConnectionState().isConnected();
      // Pending downloads are started only while the content server is reachable. Exceptions
      // here are ignored.
      if (connected) {
        taskQueue.execute(() -> {
          runSyncCycle();
        });
      }
    }catch (Exception e){
      e.getMessage();
    }
  }

  private void runSyncCycle() {
    syncManager.startPendingDownloads();
  }

  private void runBackgroundTasks() {
    // Locks the service instance so this job and triggerAutoSync never run at the same time on the
    // executor's threads.
    synchronized (this) {
      Thread.currentThread().setName("BACKGROUND_THREAD");
      LocalizationStore.getInstance().load();


      NotificationSetup.getInstance().setup();


    }
  }

  private void triggerAutoSync(boolean offlineMode) {
    synchronized (this) {
      // The adaptive sync always runs; the full AUTO sync is skipped when offline mode was set at
      // queue time.
      CronManager.executeAdaptiveSync(AppConstants.SyncType.AUTO);
      if (!offlineMode) {
        CronManager.executeSync(AppConstants.SyncType.AUTO);
      }
    }
  }
}
