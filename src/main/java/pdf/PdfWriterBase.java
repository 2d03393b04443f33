package pdf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * The dictionary part of a PDF stream and its content: bytes given at once (with their /Length),
 * or an input stream read while writing, whose lengths are known only afterwards.
 */
public class PdfWriterBase extends PdfDictionary {

    public static final byte[] STREAM_START = PdfText.encode("stream\n", null);

    public static final byte[] STREAM_END = PdfText.encode("\nendstream", null);

    public InputStream inputStream;

    public ByteArrayOutputStream content;

    public boolean compress = false;

    public int compressionLevel = Deflater.DEFAULT_COMPRESSION;

    /** Bytes read from inputStream by the last write. */
    public int streamLength = -1;

    /** Bytes written for inputStream by the last write, after compression and filter. */
    public int compressedLength = -1;

    public PdfWriterBase(InputStream input, PdfWriteContext ctx) {
        super(7);
        inputStream = input;
    }

    public PdfWriterBase(byte[] dt) {
        super(7);
        data = dt;
        put(PdfName.LENGTH, new PdfNumber(dt.length));
    }

    /** Writes the dictionary part. */
    public void writeContents(PdfWriteContext ctx, OutputStream os) {
        super.writeTo(ctx, os);
    }
}
