package pdf;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;

/** A PDF array: [a b c]. */
public class PdfArray extends PdfObject {

    public final ArrayList<PdfObject> items = new ArrayList<>();

    public PdfArray() {
        super(5);
    }

    public boolean add(PdfObject item) {
        return items.add(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public PdfObject getItem(int index) {
        return items.get(index);
    }

    @Override
    public void writeTo(PdfWriteContext ctx, OutputStream os) {
        try {
            os.write('[');
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    os.write(' ');
                }
                items.get(i).writeTo(ctx, os);
            }
            os.write(']');
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
