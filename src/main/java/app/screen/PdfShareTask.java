/*
 * Downloads a PDF in the background, writes the user name onto every page and opens a share
 * chooser for the stamped copy. onPreExecute shows a progress dialog; doInBackground reads "url"
 * and "username" from a JSON argument and downloads to a uniquely named file in public Downloads.
 * onPostExecute runs on the main thread: it stamps into a second unique file, shares that file if
 * it exists, records the downloaded path and dismisses the dialog. The username and pdfPath fields
 * carry data from the background step to the post step.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.elvonia.core.CoreApplication;

import app.dialog.ProgressDialogManager2;

import pdf.FontFactory;
import pdf.PdfReader;
import pdf.PdfStamper;
import pdf.DrawTarget;
import pdf.PdfTextWriter;

import app.pdf.element.PdfFont;
import app.pdf.element.PdfPage;
import app.pdf.element.Paragraph;

import app.config.StringUtils;
import app.config.HttpClient;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class PdfShareTask extends AsyncTask<String, Void, String> {

    public Context context;
    public String username = "";
    public String pdfPath  = "";

    public PdfShareTask(Context context) {
        this.context = context;
    }

    /**
     * Page numbers run from 1 to getNumberOfPages. On error the output file is deleted, so it may
     * be missing.
     */
    public final void writeTextToPdf(String inputPdf, String outputPdf, String text) {
        PdfReader reader = null;
        FileOutputStream out = null;
        try {
            reader = new PdfReader(inputPdf);
            out = new FileOutputStream(outputPdf);
            PdfStamper stamper = new PdfStamper(reader, out);
            
            // Set font properties
            PdfFont font = new PdfFont(FontFactory.createFont("Helvetica", "Cp1252", false), 12.0F);
                
            // Write text on each page
            for (int pageNum = 1; pageNum <= reader.getNumberOfPages(); pageNum++) {
                DrawTarget over = stamper.getOverContent(pageNum);
                PdfPage page = reader.getPageN(pageNum);
                // The text is placed at half the page width, with the vertical position taken from
                // page.getYOffset(5).
                float centerX = page.getWidth() / 2; // Center horizontally
                float bottomMargin = page.getYOffset(5); // Adjust bottom margin as needed
                Paragraph txt = new Paragraph(text,font);
                PdfTextWriter.writeElement(over,1,txt,centerX,bottomMargin,0);
            }

            stamper.close();
            reader.close();

        }   
        catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial output file is deleted; onPostExecute checks whether it
            // exists to decide whether to share.
            new File(outputPdf).delete();
        }
        finally {
            try { if (out != null) out.close(); } catch (Exception ignored) { }
            try { if (reader != null) reader.close(); } catch (Exception ignored) { }
        }
    }

    @Override
    public String doInBackground(String... inputData) {
        // Only the first argument is read; it must be JSON with both "url" and "username", or the
        // exception path returns null.
        String input = inputData[0];
        try {
            JSONObject inputJson = new JSONObject(input);
            String originalPdfUrl = inputJson.getString("url");

           username = inputJson.getString("username");
            // Download the file
            File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    StringUtils.generateUniqueName() + ".pdf");
            pdfPath = pdf.getAbsolutePath();
            HttpClient.download(originalPdfUrl, pdfPath, false);
            return pdfPath;
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
        // A null result makes onPostExecute skip stamping and sharing and only dismiss the dialog.
        return null;
    }

    @Override
    public void onPostExecute(String filePath) {
        if (filePath != null) {
            File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    StringUtils.generateUniqueName() + ".pdf");
            String fileName = newFile.getAbsolutePath();
            // Runs on the main thread, because onPostExecute does.
            writeTextToPdf(filePath, fileName, username);
            if (newFile.exists()) {
                sharePdf(fileName);
            }
            // The unstamped download path is recorded even when stamping failed.
            StringUtils.recordPdfPath(pdfPath);
        }
        ProgressDialogManager2.getInstance().dismissOnUiThread();
    }

    public final void sharePdf(String filePath) {
        File file = new File(filePath);
        // The FileProvider authority is the package name, so the manifest's provider must be
        // declared with that same authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the app chosen in the chooser read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(shareIntent, "Share PDF"));
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The dialog is bound to whichever activity is current when the task starts.
        ProgressDialogManager2.getInstance().setActivity(CoreApplication.getCurrentActivity());
        ProgressDialogManager2.getInstance().showOnUiThread("");
    }
}
