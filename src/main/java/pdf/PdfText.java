package pdf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Text to PDF bytes and back; a null encoding is the PDF's single-byte text encoding (Latin-1). */
public class PdfText {

    public static byte[] encode(String text, String encoding) {
        if (text == null) {
            return null;
        }
        return text.getBytes(encoding == null ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding));
    }

    public static String decode(byte[] bytes, String encoding) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, encoding == null ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding));
    }
}
