package pdf;

/** What PDF objects are written with: the filter applied to streams, or none. */
public class PdfWriteContext {

    public final PdfFilter filter;

    public PdfWriteContext(PdfFilter filter) {
        this.filter = filter;
    }

    public PdfFilter getFilter() {
        return filter;
    }
}
