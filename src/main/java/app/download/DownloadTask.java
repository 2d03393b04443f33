/*
 * Downloads one file on a pool thread and keeps track of it in the static activeDownloads map,
 * keyed by file id and guarded by synchronizing on the map itself. The manager marks an id with
 * "0" before queueing it, run replaces that value with the running thread's id, and finally
 * removes the entry. When the entry removed is the last one, the download service is stopped. A
 * record whose path names the default image goes through a single-slot claim in
 * pendingDefaultImage, so only one task downloads it while the others mark their records done.
 */
package app.download;

import app.core.AppContext;

import java.io.File;
import java.util.HashMap;

import app.bootstrap.AppController;
import app.config.AppConstants;
import app.config.DownloadQueue;

public class DownloadTask implements Runnable {

	public final String serverUrl;
	public final String localPath;
	public final String fileId;
	/**
	 * Empty means no task holds the default-image claim; otherwise it holds the fileId of the task
	 * that does.
	 */
	public static String pendingDefaultImage = "";
	/**
	 * The value is "0" while a task is only queued and the worker thread's id once it runs.
	 */
	public static HashMap<String, String> activeDownloads = new HashMap<String, String>();

	public DownloadTask(String serverUrl, String localPath, String fileId) {
		super();
		// The constructor runs on the caller's thread, so it renames that thread, not a pool
		// thread.
		Thread.currentThread().setName("BACKGROUND_THREAD");
		this.serverUrl = serverUrl;
		this.localPath = localPath;
		this.fileId = fileId;
	}

	public static void markDownloading(String fileId) {
		synchronized (activeDownloads) {
			activeDownloads.put(fileId, "0");
		}
	}

	public static boolean isDownloading(String fileId) {
		synchronized (activeDownloads) {
			return activeDownloads.containsKey(fileId);
		}
	}

	@Override
	public void run() {
		try {
			Thread.currentThread().setName("BACKGROUND_THREAD");
			if (localPath != null) {
				if (localPath.contains("movie_default.png")) {
					File localFile = new File(this.localPath);
					// When the default image already exists on disk, the record is marked done
					// with no download.
					if (!localFile.exists() ) {
						// the default image is tracked separately, only one task handles it
						boolean inProgress;
						// Check and claim happen in one block on the map, so two tasks cannot both
						// take the empty slot.
						synchronized (activeDownloads) {
							inProgress = pendingDefaultImage.length() > 0;
							if (!inProgress) {
								pendingDefaultImage = this.fileId;
							}
						}
						if (inProgress) {
							// the default image is already in progress
							DownloadQueue.markDone(this.fileId, "FILEDOWNLOAD");
							return;
						}
					} else {
						DownloadQueue.markDone(this.fileId, "FILEDOWNLOAD");
						return;
					}
				}
			}

			synchronized (activeDownloads) {
				activeDownloads.put(this.fileId, String.valueOf(Thread.currentThread().getId()));
			}

			// When paused, the task returns without marking the record done, so it stays pending;
			// finally still removes the entry.
			if (AppConstants.AppState.paused) {
				return;
			}

			// A URL without "http", or a path containing "null", is marked done so it is not
			// retried.
			if (!serverUrl.contains("http")) {
				AppContext.getInstance().getLogger().info("file download url " + serverUrl + " is not proper.");
				DownloadQueue.markDone(this.fileId, "FILEDOWNLOAD");
			} else if (localPath.contains("null")) {
				AppContext.getInstance().getLogger().info("file local url " + localPath + " is not proper.");
				DownloadQueue.markDone(this.fileId, "FILEDOWNLOAD");
			} else {
				boolean result = DownloadQueue.download(serverUrl, localPath, fileId);
				// On a false result the record is not marked done and stays pending for a later
				// pass.
				if (result) {
					AppContext.getInstance().getLogger().info(serverUrl + " form downloaded successfully");
					DownloadQueue.markDone(this.fileId, "FILEDOWNLOAD");
				}
			}

		} catch (Exception ex) {
			AppContext.getInstance().getLogger().error(" Exception in download service thread " + ex.getMessage());
		} finally {
			synchronized (activeDownloads) {

				// The claim is released only by the task holding it, so other tasks that returned
				// early leave it in place.
				if(pendingDefaultImage != null){
					if (pendingDefaultImage.equals(fileId)) {
						pendingDefaultImage = "";
					}
				}

				activeDownloads.remove(this.fileId);
				// Entries are added before queueing, so waiting tasks keep the map non-empty and
				// the service stops only when nothing is queued or running.
				if (activeDownloads.isEmpty()) {
					AppController.getInstance().stopDownloadService();
				}
			}
		}
	}
}
