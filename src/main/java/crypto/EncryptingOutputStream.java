/*
 * Encrypts everything written into the file at path with the factory's padded encrypt cipher. On
 * close, it writes the count of plain bytes as decimal text to path + ".len", the file that
 * DecryptingInputStream reads back as its length.
 */
package crypto;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.CipherOutputStream;

public class EncryptingOutputStream extends OutputStream {

    public FileOutputStream fileStream;
    public CipherOutputStream cipherStream;
    public String path;
    public int written = 0;

    public EncryptingOutputStream(String path) throws FileNotFoundException {
        this.path = path;
        fileStream = new FileOutputStream(path);
        cipherStream = new CipherOutputStream(fileStream, CryptoFactory.createEncryptCipher(true).getCipher());
    }

    public void close() throws IOException {
        // The length file is written first. Even if that write fails, the finally block still
        // closes the cipher stream, which writes the last padded block, and then the file.
        try (FileOutputStream metaStream = new FileOutputStream(path+".len")) {
            metaStream.write((new Long(written)).toString().getBytes());
        } finally {
            cipherStream.close();
            fileStream.close();
        }
    }

    public void flush() throws IOException {
        cipherStream.flush();
    }

    public void write(int b) throws IOException {
        cipherStream.write(b);
        written++;
    }

    public void write(byte b[], int off, int len) throws IOException {
        cipherStream.write(b, off, len);
        written += len;
    }
}
