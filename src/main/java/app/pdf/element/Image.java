package app.pdf.element;

import java.util.ArrayList;

/** An image of the PDF library (OpenPDF) as an element, with the indentation a Paragraph sets. */
public class Image implements Element {

    public final com.lowagie.text.Image image;

    public Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    /** The left indentation. */
    public float a() {
        return image.getIndentationLeft();
    }

    public void f(float indentationLeft) {
        image.setIndentationLeft(indentationLeft);
    }

    public void g(float indentationRight) {
        image.setIndentationRight(indentationRight);
    }

    @Override
    public int getType() {
        return image.type();
    }

    @Override
    public boolean isContent() {
        return true;
    }

    @Override
    public ArrayList<Element> getChunks() {
        return new ArrayList<>();
    }

    @Override
    public boolean process(ElementHandler listener) {
        try {
            return listener.b(this);
        } catch (DocumentException e) {
            return false;
        }
    }
}
