package pdf;

import java.io.OutputStream;

/** A filter that a PdfWriteContext applies to written streams (the encryption hook of PdfStream). */
public interface PdfFilter {

    boolean isEnabled();

    /** The length of length bytes once filtered. */
    int computeLength(int length);

    FilterStream wrap(OutputStream out);

    byte[] apply(byte[] data);
}
