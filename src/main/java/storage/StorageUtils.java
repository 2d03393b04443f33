package storage;

import android.content.Context;

import com.elvonia.core.CoreApplication;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.AppConstants;

/** The device's storage volumes and deletion of downloaded files. */
public class StorageUtils {

    /**
     * The roots of the storage volumes: "sdCard" for the primary one, "externalSdCard" for the
     * first removable one (the part of its app folder before /Android/data).
     */
    public static Map<String, File> getStorageDirectories() {
        Map<String, File> directories = new LinkedHashMap<>();
        Context context = CoreApplication.getAppContext();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String path = dirs[i].getAbsolutePath();
            int end = path.indexOf("/Android/data");
            File root = new File(end > 0 ? path.substring(0, end) : path);
            directories.put(i == 0 ? "sdCard" : "externalSdCard", root);
            if (i > 0) break;
        }
        return directories;
    }

    /** Deletes the file and the length file the content encryption writes beside it. */
    public static boolean deleteFile(String path) {
        new File(path + ".len").delete();
        return new File(path).delete();
    }

    /** Deletes the subtitle files (.vtt, .srt) of a content id from its folder video/<id>. */
    public static void deleteSubtitles(String contentId) {
        File[] files = new File(AppConstants.BaseUrls.getBasePath() + "/video/" + contentId).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().toLowerCase();
            if (name.endsWith(".vtt") || name.endsWith(".srt")) {
                files[i].delete();
            }
        }
    }
}
