/*
 * Implements CancelToken over two pause flags, both loaded from and saved to the is_paused column
 * of the filedownload table through DatabaseHelper2. paused covers all downloads and is mirrored
 * into AppConstants.AppState. filePaused holds the state of one file. isCancelled re-reads the
 * table-wide flag on each call, so a pause written by setAllPaused is seen by the next check.
 * File-level calls map a URL to the stored local_url form, using the SD-card path when
 * sdcarddocumentroot is configured. Cancelling a book queues each of its file paths as pending,
 * then deletes the file, its row, its subtitles and its folder.
 */
package app.config;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseHelper2;
import app.core.AppContext;
import app.util.DownloadUtils;
import storage.StorageUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks pause state in memory and in the "filedownload" table. It also keeps a
 * list of pending JSON entries keyed by "filename".
 */
public class DownloadStateManager implements CancelToken {

    /**
     * Table-wide pause state. setPaused also copies it into AppConstants.AppState.
     */
    public boolean paused = false;
    /**
     * Holds the state of whichever file was last looked up or updated. It does not record which
     * URL that was.
     */
    public boolean filePaused = false;

    /**
     * Each entry stores the local path under "filename". removeFromPending compares entries with
     * it ignoring case.
     */
    public List<JSONObject> pendingDownloads = new LinkedList<JSONObject>();

    public Map<String, String> extras = new HashMap<String, String>();
    /**
     * Prefix of the log line written by loadFilePausedState.
     */
    public static String logTag = "f";
    // Not AppContext.getInstance().getLogger(): AppContext creates this object while it is itself being built.
    public Logger logger = new Logger();

    /**
     * Downloads count as cancelled while they are paused; the stored flag is read on each call.
     */
    @Override
    public boolean isCancelled() {
        // Going through setPaused keeps AppConstants.AppState in step with the stored value.
        setPaused(loadAllPausedState());
        return paused;
    }

    @Override
    public boolean isPausedFlag() {
        return paused;
    }

    @Override
    public boolean isPaused() {
        return resolvePaused(false);
    }

    /**
     * A true argument always yields false, and a false argument yields the current paused field.
     * isPaused passes false, so it returns paused without querying the table.
     */
    @Override
    public boolean resolvePaused(boolean pausedFlag) {
        pausedFlag = pausedFlag ? !pausedFlag : paused;
        return pausedFlag;
    }
    /**
     * Assigns and returns the looked-up state. When loadFilePausedState bails out early (null
     * cursor or exception), it returns false without setting filePaused, and false is then
     * assigned here.
     */
    @Override
    public boolean updateFilePaused(String url) {
        return filePaused = loadFilePausedState(url);
    }

    @Override
    public boolean refreshFilePaused(String url) {
        return updateFilePaused(url);
    }
    /**
     * Reads is_paused from the first row of "filedownload". No row gives parseBoolean(null), which is
     * false. A null cursor returns false without touching paused. An exception keeps the previous
     * value.
     */
    @Override
    public boolean loadAllPausedState() {
        Cursor cursor = null;

        boolean returnValue = paused;
        String pauseStatus = null;
        try {
            String[] columns = new String[] { "is_paused" };
            // No selection is given, so the first row returned stands for every download.
            cursor = DatabaseHelper2.query("filedownload", columns, null, null, null, null, null);
            if (cursor == null)
                return false;
            if (cursor.moveToFirst()) {
                pauseStatus = cursor.getString(0);
                cursor.close();
            }

            // Reading a row has already closed the cursor, so this check only closes it when no
            // row was found.
            if (!cursor.isClosed()) {
                cursor.close();
            }
            paused = Boolean.parseBoolean(pauseStatus);
            returnValue = paused;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("DownloadStateManager getAllFileSavedPauseState " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return returnValue;
    }

    /**
     * The URL goes through toLocalPath. It is then converted to the SD-card form when
     * sdcarddocumentroot is set, or passed through toLocalPath again otherwise. is_paused is
     * looked up for that local_url. No matching row, a null cursor or any exception all give
     * false. FileNotFoundException is the one exception that is not logged.
     */
    @Override
    public boolean loadFilePausedState(String url) {
        Cursor cursor = null;
        String pauseStatus = null;
        boolean returnValue;
        try {
            String[] columns = new String[] { "is_paused" };
            String localFilePath = StringUtils.toLocalPath(url);
            String selection = "local_url = ? ";
            if(!(AppConfig.getInstance().getString2("sdcarddocumentroot").isEmpty()))
            {
                localFilePath = StringUtils.toSdCardPath(localFilePath);
            } else
            {
                localFilePath = StringUtils.toLocalPath(localFilePath);
            }
            String[] selectionArgs = { localFilePath };
            cursor = DatabaseHelper2.query("filedownload", columns,
                    selection, selectionArgs, null, null, null);
            if (cursor == null)
                return false;
            if (cursor.moveToFirst()) {
                pauseStatus = cursor.getString(0);
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            // filePaused is set here only after a successful query. The early returns leave it
            // unchanged.
            filePaused = Boolean.parseBoolean(pauseStatus);
            returnValue = Boolean.parseBoolean(pauseStatus);
        } catch (Exception e) {
            if (!(e instanceof FileNotFoundException))
                AppContext.getInstance().getLogger().log(logTag + " getSavedFilePauseState " + e.getMessage());
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return returnValue;
    }

    /**
     * Writes the string to is_paused on every row, then sets paused from it. Any text other than a
     * case-insensitive "true" parses as false. If the update throws, the in-memory flag keeps its
     * old value.
     */
    @Override
    public void setAllPaused(String pauseStatus) {
        try {
            ContentValues content = new ContentValues();
            content.put("is_paused", pauseStatus);
            DatabaseHelper2.update("filedownload", content, null, null);
            setPaused(Boolean.parseBoolean(pauseStatus));
        } catch (Exception ex) {
            logger.log("\n" + ex.getLocalizedMessage());
        }
    }

    /**
     * Each path of the book is queued as pending before it is deleted. An exception ends the loop,
     * leaving the later paths neither queued nor deleted.
     */
    @Override
    public void cancelDownloads(String BookId) {
        try {
            ArrayList<String> filePathList = DownloadUtils.getFilePaths(BookId);
            for (int i = 0; i < filePathList.size(); i++) {
                addPending(filePathList.get(i));
                deleteCanceledFile(filePathList.get(i));
            }
        } catch (Exception ex) {
            logger.log("DownloadStateManager" + "cancelDownloads" + ex.getLocalizedMessage());
        }
    }

    /**
     * Removes only the first entry whose filename equals filePath ignoring case, and returns true.
     * It returns false when nothing matches. It also returns false when an entry lacks filename,
     * because that lookup throws.
     */
    @Override
    public boolean removeFromPending(String filePath) {
        try {
            for (int i = 0; i < this.pendingDownloads.size(); i++) {
                if (this.pendingDownloads.get(i).get("filename").toString().equalsIgnoreCase(filePath)) {
                    this.pendingDownloads.remove(i);
                    return true;
                }
            }
        } catch (Exception ex) {
            logger.log("\n" + ex.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Removes the file's FILEDOWNLOAD row, the file itself, its subtitles and then its parent
     * folder. Subtitle errors are logged and deletion carries on. Any other error ends the method
     * at that step.
     */
    @Override
    public void deleteCanceledFile(String remoteURL) {
        try {
            String downloadURL = StringUtils.toLocalPath(remoteURL);
            String filePath = DownloadUtils.getFilePath(downloadURL);
            DownloadUtils.removeFromTable(filePath, "FILEDOWNLOAD");
            StorageUtils.deleteFile(filePath);
            try {
                String[] tempData = downloadURL.split("/");
                // The subtitle key is the last path segment up to its first underscore. For
                // example, a path ending in /ch3_part1.mp4 gives ch3.
                String chapterInfo = tempData[tempData.length-1].split("_")[0];
                StorageUtils.deleteSubtitles(chapterInfo);
            } catch (Exception ex) {
                AppContext.getInstance().getLogger().log("deleteCanceledFile: Error deleting subtitles for url "+downloadURL);
                ex.printStackTrace();
            }
            // Cuts at the last slash, so /a/b/c.mp4 becomes /a/b, which is the folder deleted
            // next.
            downloadURL = downloadURL.substring(0, downloadURL.lastIndexOf("/"));
            // delete the containing folder
            DownloadUtils.deleteFolder(downloadURL);
        } catch (Exception ex) {
            logger.log("\n" + ex.getLocalizedMessage());
        }
    }

    /**
     * Only an existing row is updated. A URL with no matching local_url changes nothing, and
     * filePaused is set only after the update succeeds.
     */
    @Override
    public void setFilePaused(String url, String pauseStatus) {
        Cursor cursor = null;
        try {
            url = !AppConfig.getInstance().getString2("sdcarddocumentroot").isEmpty()?
                    StringUtils.toSdCardPath(url):StringUtils.toLocalPath(url);
            ContentValues values = new ContentValues();
            values.put("is_paused", pauseStatus);
            cursor = DatabaseHelper2.query("filedownload", null,
                    "local_url = ?", new String[] { url }, null, null, null);
            if (cursor == null)
                return;
            if (cursor.moveToFirst()) {
                // The cursor is closed before the update, and the check in finally then skips it.
                cursor.close();
                DatabaseHelper2.update("filedownload", values,
                        "local_url = ?", new String[] { url });
                setFilePausedFlag(Boolean.parseBoolean(pauseStatus));
            }
        } catch (Exception ex) {
            logger.log("\n" + ex.getLocalizedMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Stores the local form of the path, so removeFromPending must be given that local form to
     * find the entry.
     */
    public void addPending(final String file) {

        JSONObject object = new JSONObject();
        try {
            object.put("filename", StringUtils.toLocalPath(file));
            pendingDownloads.add(object);
        } catch (JSONException ex) {
            logger.log("\n" + ex.getLocalizedMessage());
        }
    }

    /**
     * Keeps AppConstants.AppState.paused equal to this flag.
     */
    public void setPaused(final boolean paused) {
        this.paused = paused;
        AppConstants.AppState.paused = paused;
    }
    public void setFilePausedFlag(boolean isPaused) {
        filePaused = isPaused;
    }
}
