/*
 * Decrypts a file with the factory's padded decrypt cipher while it is read. It reports the plain
 * length through available(); that length is taken from a companion length file or passed in
 * directly. Each read subtracts the bytes returned from that count while it is positive. The count
 * never limits reading, which continues until the cipher stream ends. close releases the cipher
 * stream and then the source.
 */
package crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.CipherInputStream;

import app.core.FileUtils;

public class DecryptingInputStream extends InputStream {
    public CipherInputStream cipherStream;
    public int remaining = 0;
    public InputStream source;

    /**
     * A password must already be set in CryptoFactory, because its decrypt factory returns null
     * without one. If the length file cannot be parsed, the data stream opened just before is
     * closed and the exception rethrown.
     */
    public DecryptingInputStream(File data, File length) throws FileNotFoundException {
        source =  new FileInputStream(data);
        try {
            remaining = DecryptingInputStream.readLength(length);
        } catch (RuntimeException e) {
            try {
                source.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        cipherStream = new CipherInputStream(source, CryptoFactory.createDecryptCipher(true).getCipher());
    }

    public DecryptingInputStream(InputStream data, int length) {
        source = data;
        remaining = length;
        cipherStream = new CipherInputStream(source, CryptoFactory.createDecryptCipher(true).getCipher());
    }

    /**
     * Line breaks are stripped before parsing, and any other non-digit text makes Integer.valueOf
     * throw NumberFormatException. Example: "1234\n" gives 1234.
     */
    public static int readLength(File file) {
        String length = FileUtils.readFile(file.getAbsolutePath());
        length = length.replace("\n", "").replace("\r", "");
        return Integer.valueOf(length);
    }

    public int available() {
        return remaining;
    }

    /**
     * A failure while closing the cipher stream is only printed, so the source is still closed
     * afterwards. Both fields are set to null, so a second close does nothing.
     */
    public void close() throws IOException {
        try {
            if (cipherStream != null) {
                cipherStream.close();
                cipherStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (source != null) {
            source.close();
            source = null;
        }
    }

    public boolean markSupported() {
        return cipherStream.markSupported();
    }

    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masks the byte to the range 0–255, so a decrypted 0xFF is not mistaken for end of stream
        // (-1).
        return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
    }

    public int read(byte[] buffer) throws IOException {
        int readed = cipherStream.read(buffer);
        if (readed > 0 && remaining > 0) {
            remaining -= readed;
        }
        return readed;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int readed = cipherStream.read(buffer, offset, length);
        if (readed > 0 && remaining > 0) {
            remaining -= readed;
        }
        return readed;
    }

    /**
     * Skips by reading and discarding decrypted bytes in 1 KB steps, so the cipher still sees
     * every block. Example: skip(2500) reads 1024, 1024 and then 452 bytes.
     */
    public long skip(long length) throws IOException {
        byte buf[] = new byte[1024];
        int readed = 0;
        int totalSkipped = 0;
        while (readed != -1 && length > 0) {
            readed = cipherStream.read(buf, 0, (int) Math.min(length, buf.length));
            if (readed > 0) totalSkipped += readed;
            length -= readed;
        }
        if (totalSkipped > 0 && remaining > 0) {
            remaining -= totalSkipped;
        }
        return totalSkipped;
    }
}
