package app.ids;

import android.app.job.JobScheduler;

import com.elvonia.core.CoreApplication;

/** The work this app has scheduled with the system. */
public class PendingTasks {

    // Cancels every job the app has scheduled, as part of clearing its data
    public static void cancelAll() {
        JobScheduler scheduler = CoreApplication.getAppContext().getSystemService(JobScheduler.class);
        if (scheduler != null) {
            scheduler.cancelAll();
        }
    }
}
