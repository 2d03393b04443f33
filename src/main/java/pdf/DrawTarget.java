package pdf;

import com.lowagie.text.pdf.PdfContentByte;

/** A page layer to draw on (the PDF library's content of a page). */
public class DrawTarget {

    public final PdfContentByte canvas;

    public DrawTarget(PdfContentByte canvas) {
        this.canvas = canvas;
    }

    public PdfContentByte getCanvas() {
        return canvas;
    }
}
