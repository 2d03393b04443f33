package pdf;

/** What PDF objects are written with: the filter applied to streams, or none. */
public interface PdfWriteContext {

    PdfFilter getFilter();
}
