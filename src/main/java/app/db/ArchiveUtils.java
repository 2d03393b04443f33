package app.db;

import com.elvonia.core.CoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.config.HttpClient;
import app.config.HttpResponse;
import app.core.AppContext;
import app.io.StreamUtils;

/**
 * Puts content databases in place from their zip archives: a shipped asset (assets/database/) or a
 * download. The archive holds the database file, "<name>.db".
 */
public class ArchiveUtils {

    /**
     * Downloads the archive to zipPath and unpacks its database as databases/<name>.db, or as
     * databases/update/<name>.db for an update that swapDatabases puts in place on the next start.
     */
    public static boolean copyDatabaseFile(String url, String zipPath, String name, boolean isUpdate) {
        try {
            HttpResponse response = HttpClient.download(url, zipPath, false);
            if (response.getStatusCode() != HttpResponse.STATUS_OK) {
                AppContext.getInstance().getLogger().error("ArchiveUtils download failed " + response.getStatusCode() + " " + url);
                return false;
            }
            File zip = new File(zipPath);
            // Not an update: where DatabaseHandle.openFromArchive opens it, by its bare name.
            String dest = isUpdate ? DatabaseManager.databaseDir + "update/" + name + ".db"
                    : CoreApplication.getAppContext().getDatabasePath(name + ".db").getPath();
            try (InputStream in = new FileInputStream(zip)) {
                return unzipDatabase(in, name, dest);
            } finally {
                zip.delete();
            }
        } catch (IOException e) {
            AppContext.getInstance().getLogger().error("ArchiveUtils copyDatabaseFile " + e.getMessage());
            return false;
        }
    }

    /** Unpacks assets/database/<name>.zip to destPath. */
    public static boolean copyAssetDatabase(String name, String destPath) {
        try (InputStream in = CoreApplication.getAppContext().getAssets().open("database/" + name + ".zip")) {
            return unzipDatabase(in, name, destPath);
        } catch (IOException e) {
            AppContext.getInstance().getLogger().error("ArchiveUtils copyAssetDatabase " + e.getMessage());
            return false;
        }
    }

    /** Writes the archive's "<name>.db" entry, or else its first ".db" entry, to destPath. */
    static boolean unzipDatabase(InputStream archive, String name, String destPath) throws IOException {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        File part = new File(destPath + ".part");
        boolean found = false;
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String entryName = new File(entry.getName()).getName();
                if (entry.isDirectory() || !entryName.endsWith(".db") || (found && !entryName.equals(name + ".db"))) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(part)) {
                    StreamUtils.copy(zip, out);
                }
                found = true;
                if (entryName.equals(name + ".db")) {
                    break;
                }
            }
        }
        return found && part.renameTo(dest);
    }
}
