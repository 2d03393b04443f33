package pdf;

/** A PDF integer. */
public class PdfNumber extends PdfObject {

    public final int value;

    public PdfNumber(int value) {
        super(2, String.valueOf(value));
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
