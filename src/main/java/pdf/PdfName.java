package pdf;

import java.util.Arrays;

/** A PDF name (/Name). Two names with the same text are equal. */
public class PdfName extends PdfObject {

    public static final PdfName FILTER = new PdfName("Filter");
    public static final PdfName FLATE_DECODE = new PdfName("FlateDecode");
    public static final PdfName DECODE_PARMS = new PdfName("DecodeParms");
    public static final PdfName LENGTH = new PdfName("Length");
    // The crypt filter entries that PdfStream writes when a filter is enabled:
    // /Filter [/Crypt ...] /DecodeParms [<</Name /StdCF>> ...]; a stream already under /Crypt is left alone.
    public static final PdfName DCT_DECODE = new PdfName("Crypt");
    public static final PdfName PREDICTOR_KEY = new PdfName("Name");
    public static final PdfName PREDICTOR_VALUE = new PdfName("StdCF");

    public PdfName(String name) {
        super(4, "/" + name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfName && Arrays.equals(data, ((PdfName) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
