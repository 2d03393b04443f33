package app.pdf.element;

/** An element could not be added to a document. */
public class DocumentException extends Exception {

    private static final long serialVersionUID = 1L;
}
