package app.storage;

import android.os.Environment;
import android.os.StatFs;

/** Size of the internal data partition, as text in MB. */
public class StorageInfo {

    public static String getTotalInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (stat.getTotalBytes() / (1024 * 1024)) + " MB";
    }

    public static String getAvailableInternalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (stat.getAvailableBytes() / (1024 * 1024)) + " MB";
    }
}
