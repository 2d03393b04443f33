package pdf;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a copy of a read PDF with content added over its pages, through the PDF library (OpenPDF). */
public class PdfStamper {

    public final com.lowagie.text.pdf.PdfStamper stamper;

    public PdfStamper(PdfReader reader, OutputStream out) throws IOException {
        stamper = new com.lowagie.text.pdf.PdfStamper(reader.reader, out);
    }

    /** The layer drawn over the page's own content. */
    public DrawTarget getOverContent(int pageNum) {
        return new DrawTarget(stamper.getOverContent(pageNum));
    }

    public void close() throws IOException {
        stamper.close();
    }
}
