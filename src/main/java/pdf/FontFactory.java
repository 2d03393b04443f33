package pdf;

import java.io.IOException;

import com.lowagie.text.pdf.BaseFont;

/** Fonts of the PDF library (OpenPDF). */
public class FontFactory {

    /** A font by name ("Helvetica", a font file ...) in the given encoding ("Cp1252"). */
    public static BaseFont createFont(String name, String encoding, boolean embedded) throws IOException {
        return BaseFont.createFont(name, encoding, embedded);
    }
}
