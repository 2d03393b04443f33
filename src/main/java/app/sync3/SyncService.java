/*
 * Drains an event queue in one loop, taking from the offline queue when offlineMode is set and
 * from the online queue otherwise. Events named "sync..." are removed, "objectsmodified" events
 * for other users are acknowledged, and every other event is passed to SyncManager, with a pause
 * of sleepInterval after each. When the queue is empty the loop downloads pending forms and
 * repeats while that reports work done. init sets currentUser and logger, which processEvents
 * reads, so init has to run first.
 */
package app.sync3;

import app.core.AppContext;

import app.config.AppConstants;
import app.config.ClientFlags;
import app.config.Logger;
import app.content.EventQueue;
import app.content.FormSync;
import app.db.DatabaseManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncService {

	public static SyncService instance = null;
	public SyncManager eventProcessor;
    public final Object lock = new Object();
	public static Logger logger;
	public static boolean offlineMode;
	/**
	 * This value is static, so it is shared by every instance, and each pass that reaches the end
	 * of the loop resets it to 5000.
	 */
	public static long sleepInterval = 5000;
	public static final String logTag = "c";
    public static String currentUser;
	public int processedCount = 0;

	public SyncService() {

	}

	/**
	 * Returns the static instance, creating it on the first call when the field is still null.
	 */
	public static SyncService getInstance() {
		if (instance == null) {
			instance = new SyncService();
		}
		return instance;
	}

	public static boolean getOfflineMode(){
		return offlineMode;
	}

	public static void setOfflineMode(boolean _offlineMode){
		offlineMode = _offlineMode;
	}

    public void init() {
		currentUser = AppContext.getInstance().getSession().getCurrentUser();
        logger = AppContext.getInstance().getLogger();
		if(!ClientFlags.skipEventProcessing){
			// Processing runs on the static instance rather than on this object.
			instance.processEvents();
		}
    }

	public int getProcessedCount(){
		return processedCount;
	}

	public void processEvents() {

		if (eventProcessor == null) {
			eventProcessor = new SyncManager();
		}

		JSONObject eventObj = null;
		String eventJson = null;
        // Only one pass per instance runs at a time.
        synchronized (this) {
			boolean wasDone = false;
            do {
                if (offlineMode) {
					eventJson = EventQueue.nextOfflineEvent();
				} else {
					eventJson = EventQueue.nextEvent();
				}

                // Both early returns leave the fetched event unprocessed and skip the reset of
                // sleepInterval below.
                if (AppConstants.AppState.stopped)
                    return;
				if (DatabaseManager.getInstance().hasCurrentGroupDb()) {
					return;
				}
				try {
					if (eventJson.length() > 0) {
						eventObj = new JSONObject(eventJson);
						String eventName = eventObj.getString("name");
						// "sync" events are dropped unprocessed; continue fetches the next event.
						if (eventName.startsWith("sync")) {
                            EventQueue.removePendingEvent(eventObj.getString("id"));
                            if (AppConstants.AppState.stopped)
                                return;
                            // Within a do-while, continue jumps to the loop condition, which holds
                            // because eventJson is non-empty.
                            continue;
						}
						if(eventName.contains("objectsmodified")) {
                            // For current user "u1", an event named "objectsmodified-u2" is
                            // acknowledged but "objectsmodified-u1" is not; both still reach
                            // processDownloadEvent.
                            if (!eventName.equals("objectsmodified-" + currentUser)) {
                                String eventId = eventObj.getString("id");
                                EventQueue.acknowledge(eventId);
                            }
						}

						eventProcessor.processDownloadEvent(eventObj, offlineMode);
						processedCount++;
						// At the default 5000 ms, ten events take at least 50 s.
						Thread.sleep(sleepInterval);
						continue;
					}

					// no event pending, so check if any form is to be downloaded.
					wasDone = FormSync.downloadPendingForms(offlineMode);

                    // end the loop once the app is stopped
                    if(AppContext.getInstance().getAppState().isStopped()) {
						// Clearing both values makes the loop condition false, so the loop ends
						// after this round.
						wasDone = false;
						eventJson = null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					logger.error(logTag + " invalid json " + e.getMessage());
					// Bad JSON or an interrupted sleep ends the loop; eventObj keeps the last
					// parsed event, which is logged below.
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
					logger.error(logTag + " invalid json " + e.getMessage());
					break;
				}

			} while ((eventJson != null && eventJson.length() > 0) || wasDone);
            setSleepInterval(5000);
		}
		// Only passes that leave the loop, not the early returns, log the last parsed event.
		if (eventObj != null) {
			logger.error(eventObj.toString());
		}
	}

	public void setSleepInterval(long _sleepInterval) {
		sleepInterval = _sleepInterval;
	}

}
