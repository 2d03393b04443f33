/*
 * Saves PDF content held in a String to the public Downloads folder under a unique name and shows
 * a notification. getInstance lazily creates one shared instance. savePdfWithSafeName removes
 * characters that cannot appear in file names. Below Android 13 it first needs write-storage
 * permission; without it, it only requests the permission and saves nothing, so the caller must
 * call again once the permission is granted.
 */
package app.screen;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.config.StringUtils;
import app.io.StreamUtils;
import app.permission.PermissionManager;

public class PdfDownloader{

    public static PdfDownloader instance;

    public static synchronized PdfDownloader getInstance() {
        if (instance == null) {
            instance = new PdfDownloader();
        }
        return instance;
    }



/**
 * The saved name is fileName + generateUniqueName() + ".pdf" in the public Downloads folder.
 * The string carries the PDF one byte a character (Latin-1). Any failure is swallowed: no notification
 * and no signal to the caller.
 */
public void savePdfToDownloads(Context context, String  pdfWordsContents, String fileName) {
    try {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName+StringUtils.generateUniqueName()+".pdf");
        // FileOutputStream creates or truncates the file anyway, so the createNewFile result does
        // not change the outcome.
        file.createNewFile();
        // Characters above 255 cannot be encoded in Latin-1 and are written as '?'.
        ByteArrayInputStream iustr = new ByteArrayInputStream(pdfWordsContents.getBytes(StandardCharsets.ISO_8859_1));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            StreamUtils.copy(iustr, fos);
        }
        AppUtils.showPdfDownloadNotification(context, file, fileName + " Downloaded Succcesfully");
    } catch (Exception ex) {
        ex.getMessage();
    }

}

    public void savePdfWithSafeName(Context context,String pdfWordsContents, String fileName ) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ (TIRAMISU and higher), no permissions needed
                String safeName = fileName.replaceAll("[\\\\/:*?\"<>|.]", "");
                safeName = safeName.replace(" ", "_");
                savePdfToDownloads(context,pdfWordsContents, safeName);

            } else {
                // Android 12 and lower, need WRITE_EXTERNAL_STORAGE
                if (PermissionManager.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String safeName = fileName.replaceAll("[\\\\/:*?\"<>|.]", "");
                    safeName = safeName.replace(" ", "_");
                    savePdfToDownloads(context,pdfWordsContents, safeName);
                } else {
                    // The request is asynchronous, so nothing is saved in this call.
                    PermissionManager.requestSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }


}
