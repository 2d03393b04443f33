/*
 * Gives each installation a random UUID, stored in a file named INSTALLATION in the app's private
 * files directory and cached in a static field after the first read. The file is written once when
 * it is absent and then read back, so later launches return the same value until the app's data is
 * cleared.
 */
package app.screen;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    public static String installationId = null;

    /**
     * Synchronized so that concurrent first calls cannot both write the file. I/O errors are
     * wrapped in a RuntimeException and the cache stays null, so the next call tries again.
     */
    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File installationFile = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installationFile.exists()) {
                    writeInstallationFile(installationFile);
                }
                installationId = readInstallationFile(installationFile);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }


    public static String readInstallationFile(File installationFile) throws IOException {
        RandomAccessFile file = new RandomAccessFile(installationFile, "r");
        byte[] bytes = new byte[(int) file.length()];
        file.readFully(bytes);
        file.close();
        // Decoded with the platform default charset; the stored UUID text is ASCII, so it reads
        // back unchanged.
        return new String(bytes);
    }

    public static void writeInstallationFile(File installationFile) throws IOException {
        FileOutputStream out = new FileOutputStream(installationFile);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

}
