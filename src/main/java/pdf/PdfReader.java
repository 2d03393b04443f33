package pdf;

import java.io.IOException;

import app.pdf.element.PdfPage;

/** Reads an existing PDF through the PDF library (OpenPDF). Pages are numbered from 1. */
public class PdfReader {

    public final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(String path) throws IOException {
        reader = new com.lowagie.text.pdf.PdfReader(path);
    }

    public int getNumberOfPages() {
        return reader.getNumberOfPages();
    }

    /** The size of the page as it is shown (rotation applied), the frame that getOverContent draws in. */
    public PdfPage getPageN(int pageNum) {
        return new PdfPage(reader.getPageSizeWithRotation(pageNum));
    }

    public void close() {
        reader.close();
    }
}
