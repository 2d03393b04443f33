package app.db;

import java.util.Timer;
import java.util.TimerTask;

import app.bootstrap.AppController;

/**
 * Keeps the background sync going once a user and a content database are in place: the background
 * service (sync and database update checks) is started after delayMinutes and again every
 * periodMinutes while the app runs. A new schedule replaces the previous one.
 */
public class SyncScheduler {

    private static Timer timer;

    public static synchronized void schedule(int delayMinutes, int periodMinutes) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("SyncScheduler", true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                AppController.getInstance().startBackgroundService();
            }
        }, delayMinutes * 60000L, periodMinutes * 60000L);
    }
}
