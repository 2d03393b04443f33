package pdf;

import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;

import app.pdf.element.Chunk;
import app.pdf.element.Element;
import app.pdf.element.PdfFont;

/** Writes text elements onto a page layer through the PDF library (OpenPDF). */
public class PdfTextWriter {

    /**
     * Writes the element's chunks as one line at (x, y), aligned by alignment (0 left, 1 centre,
     * 2 right) around x and turned by rotation degrees.
     */
    public static void writeElement(DrawTarget target, int alignment, Element element, float x, float y, float rotation) {
        Phrase phrase = new Phrase();
        for (Element e : element.getChunks()) {
            if (e instanceof Chunk) {
                Chunk chunk = (Chunk) e;
                phrase.add(new com.lowagie.text.Chunk(chunk.c(), chunk.d() != null ? chunk.d() : new PdfFont()));
            }
        }
        ColumnText.showTextAligned(target.getCanvas(), alignment, phrase, x, y, rotation);
    }
}
