package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import app.config.AppConstants;
import app.config.StringUtils;
import app.io.StreamUtils;

/** File helpers; relative paths are taken below the document root. */
public class FileUtils {

    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the folder that will hold the given file path. */
    public static boolean createDirectory(String filePath) {
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean ensureParentDirectory(String filePath) {
        return createDirectory(filePath);
    }

    /** Creates the file (and its folder) unless it exists; true when it exists afterwards. */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            createDirectory(path);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            AppContext.getInstance().getLogger().error("createFile " + path + " " + e.getMessage());
            return false;
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean writeFile(String path, String data, boolean append) {
        try (OutputStream out = new FileOutputStream(path, append)) {
            out.write(data.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            AppContext.getInstance().getLogger().error("writeFile " + path + " " + e.getMessage());
            return false;
        }
    }

    public static boolean writeToFile(String path, String data, boolean append) {
        return writeFile(path, data, append);
    }

    /** The file's text, "" when it cannot be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return StreamUtils.readText(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** The local path of a page URL or path: percent-escapes decoded, placed below the document root. */
    public static String encodePath(String path) {
        try {
            path = URLDecoder.decode(path, "UTF-8");
        } catch (Exception e) {
            // keep the path as given
        }
        File parent = new File(path).getParentFile();
        return parent != null && parent.isDirectory() ? path : StringUtils.toLocalPath(path);
    }

    public static File resolveFile(String path) {
        File file = new File(path);
        return file.exists() ? file : new File(StringUtils.toLocalPath(path));
    }

    /** A storage path as it is, or a relative one below the document root. */
    public static String getStoragePath(String path) {
        String sdcard = AppConstants.config("sdcarddocumentroot");
        if (path.startsWith(AppConstants.BaseUrls.getBasePath()) || (sdcard.length() > 0 && path.startsWith(sdcard))) {
            return path;
        }
        return StringUtils.toLocalPath(path);
    }
}
