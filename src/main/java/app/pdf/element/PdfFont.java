package app.pdf.element;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

/** A font of the PDF library (OpenPDF), under the names the element classes call. */
public class PdfFont extends Font {

    public PdfFont() {
        super();
    }

    public PdfFont(BaseFont baseFont, float size) {
        super(baseFont, size);
    }

    public PdfFont(Font font) {
        super(font);
    }

    /** Whether this font is the undefined standard font. */
    public boolean r() {
        return isStandardFont();
    }

    /** This font with the given font's defined properties filling in those left undefined here. */
    public PdfFont f(PdfFont font) {
        return new PdfFont(difference(font));
    }

    /** The leading for the given multiple of the font size. */
    public float i(float multipliedLeading) {
        return getCalculatedLeading(multipliedLeading);
    }
}
