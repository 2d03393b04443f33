package app.pdf.element;

/** Receives the elements that Element.process hands on; b adds one and tells whether it was taken. */
public interface ElementHandler {

    boolean b(Element element) throws DocumentException;
}
