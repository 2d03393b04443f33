package crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.tordetec.ophthalmology.TestApp;

import app.core.FileUtils;

/** The encrypted file streams byte by byte: what single-byte writes and reads rest on. */
@RunWith(RobolectricTestRunner.class)
public class CryptoStreamsTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Before
    public void setUp() {
        CryptoFactory.setPasswordAndAlgorithm("test-content-key", "test-algo", "content");
    }

    @Test
    public void singleByteWritesAreCountedAndSingleByteReadsEndWithMinusOne() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] text = write(new File(dir, "notes.pdf"), 3000);
        assertEquals("3000", FileUtils.readFile(new File(dir, "notes.pdf.len").getPath()));
        assertArrayEquals(text, readSingly(new DecryptingInputStream(new File(dir, "notes.pdf"), new File(dir, "notes.pdf.len")), 3000));

        byte[] video = write(new File(dir, "clip.mp4"), 70000);
        assertArrayEquals(video, readSingly(new EncryptedMp4InputStream(new File(dir, "clip.mp4"), true), 70000));
    }

    /** Random bytes through the app's encrypting stream for the file's type, the first byte alone. */
    static byte[] write(File file, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (OutputStream out = CryptoFactory.openEncryptStream(file.getPath())) {
            out.write(data[0]);
            out.write(data, 1, size - 1);
        }
        return data;
    }

    /** Reads with read() until -1, at most size + 1 times. */
    static byte[] readSingly(InputStream in, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0, b; i <= size && (b = in.read()) != -1; i++) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }
}
