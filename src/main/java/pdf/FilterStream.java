package pdf;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The stream a PdfFilter writes through; finish writes what the filter still holds. */
public abstract class FilterStream extends FilterOutputStream {

    public FilterStream(OutputStream out) {
        super(out);
    }

    public abstract void finish() throws IOException;
}
