package app.pdf.element;

/** A fixed page size (the PageSizes constants). */
public class PageRect extends PdfPage {

    public PageRect(float width, float height) {
        super(width, height);
    }
}
