/*
 * Provides byte and string helpers around AesCipher, plus random hex generation. The byte helpers
 * build a fresh padded AesCipher from the given key on every call and return null on any failure.
 * The string helpers add ByteCodec encoding of the ciphertext and platform-charset text
 * conversion. configure switches CryptoFactory's active password between the one saved under
 * "content" and the master key.
 */
package crypto;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import app.codec.ByteCodec;
import app.core.AppContext;

public class CryptoUtils {
    public static String masterKey = "MASTER_KEY_PLACEHOLDER";
    public static String defaultKey = "DEFAULT_KEY_PLACEHOLDER";
    public static String TAG = "CryptoUtils";

    /**
     * bits is only stored in AesCipher and does not affect the key. Any decrypt failure is logged
     * here and null is returned.
     */
    public static byte[] decryptBytes(String key, int bits, byte[] encryptedBytes) {
        byte[] byteOut = null;
        try {
            AesCipher crypto = new AesCipher(key, false, bits, true);
            byteOut = crypto.decrypt(encryptedBytes);
        } catch (Exception e) {
            AppContext.instance().getLogger().error(TAG + " Decrypt byte failed " + e.getMessage());
        }
        return byteOut;
    }

    public static String decryptString(String key, int bits, String encryptedString) {
        byte[] encryptedBytes = ByteCodec.decode(encryptedString.getBytes());
        byte[] decryptedBytes = decryptBytes(key, bits, encryptedBytes);
        // If decryption failed, decryptedBytes is null and this constructor throws a
        // NullPointerException to the caller.
        String out = new String(decryptedBytes);
        return out;
    }

    public static byte[] encryptBytes(String key, int bits, byte[] b) {
        byte[] byteOut = null;
        try {
            AesCipher crypto = new AesCipher(key, true, bits, true);

            byteOut = crypto.encrypt(b);
        } catch (Exception e) {
            AppContext.instance().getLogger().error(TAG + " Encrypt bytes failed " +e.getMessage());
        }
        return byteOut;
    }

    /**
     * Routes by the extension of destPath, and names that openEncryptStream does not handle return
     * false before the source is opened. Any I/O error also returns false. try-with-resources
     * closes the output, which for an EncryptingOutputStream writes its .len file.
     */
    public static boolean encryptFile(String sourcePath, String destPath) {
        try (OutputStream os = CryptoFactory.openEncryptStream(destPath)) {
            if (os == null)
                return false;
            // read and encrypt source file
            try (FileInputStream fis = new FileInputStream(sourcePath)) {
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int num;
                while((num = fis.read(buffer, 0, bufferSize)) > 0) {
                    os.write(buffer, 0, num);
                    os.flush();
                }
            }
        } catch (Exception e){
            return false;
        }
        return true;
    }

    public static String encryptString(String key, int bits, String data) {
        byte[] encryptedUnit = encryptBytes(key, bits, data.getBytes());
        byte[] encodedValue = ByteCodec.encode(encryptedUnit);
        String out = new String(encodedValue);
        return out;
    }

    /**
     * Writes two lowercase hex digits per byte, and masking with 0xff keeps negative bytes from
     * sign-extending. Example: byte -1 becomes "ff", and byte 10 becomes "0a".
     */
    public static String toHex(byte[] buf) {
        StringBuilder strBuf = new StringBuilder();
        for (byte b : buf) {
            strBuf.append(String.format("%02x", b & 0xff));
        }
        return strBuf.toString();
    }

    public static String randomHex(int nBytes) {
        Random r = new SecureRandom();
        byte[] rbytes = new byte[nBytes];
        r.nextBytes(rbytes);
        String out = CryptoUtils.toHex(rbytes);
        return out;
    }

    /**
     * 64 random bytes give a 128-character hex string.
     */
    public static String randomKey() {
        Random r = new SecureRandom();
        byte[] bytes = new byte[64];
        r.nextBytes(bytes);
        String out = CryptoUtils.toHex(bytes);
        return out;
    }

    public static String getMasterKey() {
        return masterKey;
    }

    public static String getDefaultKey() {
        return defaultKey;
    }

    /**
     * Any key other than "content" selects the master key and stores it under "app".
     */
    public static void configure(String packageKey) {
        if (packageKey.equals("content")) {
            CryptoFactory.setPasswordAndAlgorithm(
                    CryptoFactory.settings.get("content"),
                    CryptoFactory.settings.get("algo"),
                    "content");
        } else {
            CryptoFactory.setPassword(getMasterKey(), "app");
        }
    }
}
