package pdf;

/** The object that holds a PDF object (PdfObject.getParent). */
public interface PdfObjectParent {
}
