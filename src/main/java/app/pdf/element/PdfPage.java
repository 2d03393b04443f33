package app.pdf.element;

import com.lowagie.text.Rectangle;

/** A page's size, a rectangle of the PDF library (OpenPDF). */
public class PdfPage extends Rectangle {

    public PdfPage(float width, float height) {
        super(width, height);
    }

    public PdfPage(Rectangle rectangle) {
        super(rectangle);
    }

    /** The y coordinate the given margin above the bottom edge. */
    public float getYOffset(float margin) {
        return getBottom(margin);
    }
}
