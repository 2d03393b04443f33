package crypto;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * Writes a media file the way EncryptedMp4InputStream reads it: the first bits bytes (65536 for
 * .ts/.mp3/.mp4/.emp4, else 2048) and 16 pad bytes encrypted without padding, the rest as it is.
 * A file shorter than bits is written as it is.
 */
public class StorageUtils extends OutputStream {

    public final FileOutputStream file;
    public final AesCipher crypto;
    public final byte[] header;
    public int headerFill = 0;

    public StorageUtils(String path) throws IOException {
        boolean longHeader = Pattern.compile("(.*)(\\.ts|\\.mp3|\\.mp4|\\.emp4)", Pattern.CASE_INSENSITIVE).matcher(path).find();
        crypto = longHeader ? CryptoFactory.createDefaultEncryptCipher() : CryptoFactory.createEncryptCipher(false);
        header = new byte[crypto.getBits() + 16];
        file = new FileOutputStream(path);
    }

    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        int bits = crypto.getBits();
        if (headerFill < bits) {
            int n = Math.min(len, bits - headerFill);
            System.arraycopy(b, off, header, headerFill, n);
            headerFill += n;
            off += n;
            len -= n;
            if (headerFill == bits) {
                file.write(crypto.encrypt(header));
            }
        }
        if (len > 0) {
            file.write(b, off, len);
        }
    }

    public void close() throws IOException {
        if (headerFill < crypto.getBits()) {
            file.write(header, 0, headerFill);
        }
        file.close();
    }
}
