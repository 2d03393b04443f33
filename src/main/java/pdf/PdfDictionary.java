package pdf;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** A PDF dictionary: << /Key value ... >>, in the order the keys were put. */
public class PdfDictionary extends PdfObject {

    public final LinkedHashMap<PdfName, PdfObject> entries = new LinkedHashMap<>();

    public PdfDictionary() {
        super(6);
    }

    protected PdfDictionary(int type) {
        super(type);
    }

    /** A null value removes the key. */
    public void put(PdfName key, PdfObject value) {
        if (value == null) {
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }

    public PdfObject get(PdfName key) {
        return entries.get(key);
    }

    @Override
    public void writeTo(PdfWriteContext ctx, OutputStream os) {
        try {
            os.write(PdfText.encode("<<", null));
            for (Map.Entry<PdfName, PdfObject> entry : entries.entrySet()) {
                entry.getKey().writeTo(ctx, os);
                os.write(' ');
                entry.getValue().writeTo(ctx, os);
            }
            os.write(PdfText.encode(">>", null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
