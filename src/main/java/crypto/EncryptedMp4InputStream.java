/*
 * Reads a media file whose start is stored encrypted and whose remainder is plain. The constructor
 * reads the first headerSize + 16 bytes from disk and decrypts them into memory, but only the
 * first headerSize decrypted bytes are ever served, so the plain length is the file length minus
 * 16. While position is inside the header, reads are served from that buffer; after it they pass
 * straight through to the file. Files shorter than headerSize are treated as entirely plain.
 * position counts the plain bytes handed out, and available and skip both work from it.
 */
package crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.core.AppContext;

public class EncryptedMp4InputStream extends InputStream {

    public static String TAG = "Mp4EncryptedInputStream";
    public int position = 0;
    public final AesCipher crypto;
    public byte[] header;
    public final long contentLength;
    public FileInputStream file;
    public final int headerSize;
    public boolean encrypted = true;

    /**
     * useDefaultPassword selects the 65536 cipher, and otherwise the 2048 one is used. That bits
     * value becomes headerSize in bytes.
     */
    public EncryptedMp4InputStream(File file, boolean useDefaultPassword) throws IOException {
        super();
        try {
            crypto = (useDefaultPassword ? CryptoFactory.createDefaultDecryptCipher() : CryptoFactory.createDecryptCipher(false));

            headerSize = crypto.getBits();
            this.file = new FileInputStream(file);

            //Check if file is long enough;

            if (file.length() < headerSize) {
                // Example: with a 2048-byte header, a 1000-byte file is passed through unchanged
                // and contentLength is 1000.
                this.encrypted = false;
                contentLength = file.length();
                return;

            } else {
                // The 16 bytes subtracted are the extra header bytes that are decrypted below but
                // never returned to callers.
                contentLength = file.length() - 16;
            }

            byte[] temp = new byte[headerSize + 16];
            if (this.file.read(temp, 0, headerSize + 16) == -1) {
                throw new IOException();
            }

            header = crypto.decrypt(temp);

        } catch (UnsupportedEncodingException e) {
            // The file is closed in both branches because the constructor does not finish, so
            // close would never be called on it.
            if (this.file != null) {
                this.file.close();
            }
            AppContext.instance().getLogger().error(TAG + " Mp4EncryptedInputStream failed " + e.getMessage());
            throw new IOException();
        } catch (IOException | RuntimeException e) {
            if (this.file != null) {
                this.file.close();
            }
            throw e;
        }
    }

    public int available() {
        return (int) (contentLength - position);
    }

    public void close() throws IOException {
        file.close();
        position = 0;
    }

    public boolean markSupported() {
        return false;
    }

    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Encrypted reads fall into three cases. A request that crosses the end of the header is
        // split between the header buffer and the file, one that lies wholly inside the header is
        // copied from the buffer, and one past the header reads the file. Example: with headerSize
        // 2048 at position 2000, reading 100 takes 48 bytes from the header and up to 52 from the
        // file.
        int readed = 0;
        if (!encrypted) {
            readed = this.file.read(buffer, offset, length);
        } else if ((position + length) > headerSize && (position < headerSize)) {
            // part of the request comes from the decrypted header, the rest from the file
            System.arraycopy(header, position, buffer, offset, headerSize - position);
            int fileReaded = this.file.read(buffer, offset + (headerSize - position), length - (headerSize - position));
            readed = headerSize - position;
            if (fileReaded > 0) {
                readed += fileReaded;
            }
            position += readed;
            return readed;
        } else if (position < headerSize) {
            // Reached only when position + length is at most headerSize, so the copy stays inside
            // the header buffer.
            System.arraycopy(header, position, buffer, offset, length);
            readed = length;
        } else {
            readed = this.file.read(buffer, offset, length);
            // At end of file, the -1 is returned without moving position.
            if (readed <= 0) {
                return readed;
            }
        }
        position += readed;
        return readed;
    }

    /**
     * Inside the header, a skip that stays within it only moves position, and one that passes its
     * end skips the file for the remainder. Example: with headerSize 2048 at position 2000,
     * skip(100) counts 48 header bytes plus file.skip(52).
     */
    public long skip(long byteCount) throws IOException {
        if (!encrypted) {
            long jump = file.skip(byteCount);
            position += jump;
            return jump;
        }

        int start = position;

        if (start < headerSize) {
            if ((start + byteCount) < headerSize) {
                position += byteCount;
                return byteCount;
            }
            long skipped = (headerSize - start) + file.skip(start + byteCount - headerSize);
            position += skipped;
            return skipped;
        }
        long skipped = file.skip(byteCount);
        position += skipped;
        return skipped;
    }
}
