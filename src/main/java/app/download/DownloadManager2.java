/*
 * Reads the pending download records and hands each one to a thread pool as a DownloadTask,
 * skipping any file whose id is already in the task's shared active map. The pool's core size,
 * maximum size and keep-alive come from config, with defaults of 1, 2 and 10 when a value is
 * empty. startPendingDownloads holds lock for the whole pass, so two passes never interleave.
 * After stopDownloads shuts the pool, later passes still read the records but queue nothing.
 */
package app.download;

import app.core.AppContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.config.CancelToken;
import app.config.DownloadQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadManager2 {
	public Object lock = new Object();
	public AppConfig config = AppConfig.getInstance();
	/**
	 * An empty setting selects the default, while a non-numeric one makes Integer.parseInt throw
	 * while the object is being constructed.
	 */
	public int minThreads = (config.getString2("downloadminthread").isEmpty()) ? 1
			: Integer.parseInt(config.getString2("downloadminthread"));
	public int maxThreads = (config.getString2("downloadmaxthread").isEmpty()) ? 2
			: Integer.parseInt(config.getString2("downloadmaxthread"));
	public int keepAliveTime = (config.getString2("keepalivetime").isEmpty()) ? 10
			: Integer.parseInt(config.getString2("keepalivetime"));
	public BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * With an unbounded LinkedBlockingQueue the pool does not grow past minThreads, so extra tasks
	 * wait in taskQueue; the keep-alive is read in milliseconds, so the default is 10 ms.
	 */
	public ThreadPoolExecutor executor = new ThreadPoolExecutor(minThreads, maxThreads, keepAliveTime,
			TimeUnit.MILLISECONDS, taskQueue);

	public boolean startPendingDownloads() {
		synchronized (lock) {
			try {
				Thread.currentThread().setName("BACKGROUND_THREAD");
				JSONArray resources = DownloadQueue.getPendingDownloads();

				if (resources.length() != 0) {
					CancelToken cancelToken = AppContext.getInstance().getCancelToken();
					// Once the token is cancelled the loop stops, and the remaining records stay
					// pending for a later pass.
					for (int i = 0; i < resources.length() && !cancelToken.isCancelled(); i++) {
						JSONObject resource = (JSONObject) resources.get(i);
						String fileId = resource.getString("id");
						String serverUrl = resource.getString("server_url");
						String localPath = resource.getString("local_url");
						DownloadTask worker;

						// Each record waits 500 ms while lock is held, so four records take at
						// least 2 s; an interrupt here lands in the catch below.
						Thread.sleep(500);

						if (!executor.isShutdown() && !DownloadTask.isDownloading(fileId)) {
							// The id is marked before execute, so a second pass skips this file
							// even if its task has not started yet.
							DownloadTask.markDownloading(fileId);
							worker = new DownloadTask(serverUrl, localPath, fileId);
							// Shows the download notification; the last task to end stops it.
							AppController.getInstance().startDownloadService();
							executor.execute(worker);
						}
					}
					// The result is true whenever the list was non-empty, even if nothing was
					// queued, and also after an exception; it is false only for an empty list.
					return true;
				}
			} catch (Exception ex) {
				AppContext.getInstance().getLogger().error(" CLASSNAME : Download file task " + ex.getMessage());
				return true;
			}
			return false;
		}
	}

	public void stopDownloads() {
		if (!executor.isShutdown()) {
			executor.shutdown();
		}

	}

}
