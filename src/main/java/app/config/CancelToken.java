package app.config;

/**
 * Pause, resume and cancel state of the offline downloads. AppContext.getCancelToken() hands out
 * the one instance (DownloadStateManager); DownloadManager2 stops queueing while it is cancelled.
 */
public interface CancelToken {

    boolean isCancelled();

    boolean isPausedFlag();

    boolean isPaused();

    boolean resolvePaused(boolean pausedFlag);

    boolean updateFilePaused(String url);

    boolean refreshFilePaused(String url);

    boolean loadAllPausedState();

    boolean loadFilePausedState(String url);

    void setAllPaused(String pauseStatus);

    void cancelDownloads(String BookId);

    boolean removeFromPending(String filePath);

    void deleteCanceledFile(String remoteURL);

    void setFilePaused(String url, String pauseStatus);
}
