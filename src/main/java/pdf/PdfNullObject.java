package pdf;

/** The PDF null object. */
public class PdfNullObject extends PdfObject {

    public PdfNullObject() {
        super(10, "null");
    }
}
