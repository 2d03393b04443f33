package app.download;

/**
 * Held by OfflineContentManager (downloadTracker); the tree calls no member of it.
 */
public class DownloadTracker {
}
