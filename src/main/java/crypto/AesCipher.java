/*
 * Wraps one AES/CBC Cipher that construction fixes to a single direction, encrypt or decrypt. Its
 * key is derived from a password through PBKDF2 with HMAC-SHA1, using the password's own bytes as
 * the salt and the iv field as the IV, so the same password always yields the same key and IV.
 * encrypt and decrypt each push a whole byte array through the shared Cipher by way of a stream
 * and return the result. The bits value is only stored for callers and does not change the key
 * size.
 */
package crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.AppContext;

public class AesCipher {

    public Cipher cipher;

    public final int keySize = 128; // 16 bytes for an AES-128 cipher
    public final int iterations = 512;
    public final int bufferSize = 1024; // 1kb
    public byte[] iv = new byte[]{0x01, 0x05, 0x12, 0x23, 0x44, 0x25, 0x56, 0x37, 0x28, 0x19, 0x1A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F} ;
    public String password = null;
    public byte[] salt = null;
    /**
     * The cipher never reads this value. EncryptedMp4InputStream reads it back through getBits and
     * uses it as its header length in bytes.
     */
    public final int bits;
    public boolean usePadding;
    public static String TAG = "Crypto";

    public AesCipher(String password, boolean encrypt, int bits, boolean usePadding) {
        cipher = null;
        long time = System.currentTimeMillis();
        this.password = password;
        // String.getBytes uses the platform default charset, so the salt depends on that charset.
        salt = password.getBytes();
        this.bits = bits;
        this.usePadding = usePadding;
        if (encrypt) {
            initCipher(true);
        } else {
            initCipher(false);
        }
    }

    /**
     * Reads the whole input through a CipherInputStream in 1 KB chunks, and the final block is
     * produced when the stream reaches the end of the input. Any read failure is logged and
     * rethrown as an IOException.
     */
    public byte[] decrypt(byte[] buffer) throws IOException {
        byte[] b = new byte[bufferSize];
        ByteArrayInputStream ba = new ByteArrayInputStream(buffer);
        CipherInputStream cis = new CipherInputStream(ba, cipher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int length;
        try {
            while ((length = cis.read(b)) > 0) {
                byte[] temp = new byte[length];
                for (int i = 0; i < length; ++i) {
                    temp[i] = b[i];
                }
                baos.write(temp);
            }
        } catch (Exception e) {
            AppContext.instance().getLogger().error(TAG + " deEncypt failed " + e.getMessage());
            throw new IOException(TAG + " decrypt failed", e);
        }
        cis.close();
        baos.flush();
        byte[] finalBytes = baos.toByteArray();
        baos.close();
        return finalBytes;
    }

    /**
     * Closing the CipherOutputStream calls doFinal, which adds PKCS5 padding when that mode is
     * chosen and resets the Cipher to its initialized state, so the same instance serves the next
     * call.
     */
    public byte[] encrypt(byte[] buffer) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CipherOutputStream cos = new CipherOutputStream(baos, cipher);
        cos.write(buffer);
        cos.flush();
        cos.close();
        byte[] finalBytes = baos.toByteArray();
        baos.close();
        return finalBytes;
    }

    public int getBits() {
        return bits;
    }

    public Cipher getCipher() {
        return cipher;
    }

    /**
     * Builds the cipher at most once per instance: when a cipher already exists, the encrypt
     * argument is ignored. Any failure clears the field, logs it and surfaces as an
     * IllegalStateException, which the constructor passes on to its caller.
     */
    public void initCipher(boolean encrypt) {
        try {
            if (cipher != null) {
                return;
            }
            synchronized(this) {
                if (usePadding)
                    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                else
                    cipher = Cipher.getInstance("AES/CBC/NoPadding");
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
                SecretKey tmp = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, keySize));
                // Rewraps the derived bytes, 16 bytes for the 128-bit key length, as an AES key.
                SecretKey skey = new SecretKeySpec(tmp.getEncoded(), "AES");
                if (encrypt)
                    cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(iv));
                else
                    cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(iv));
            }
        } catch (InvalidAlgorithmParameterException e) {
            AppContext.instance().getLogger().error(TAG + " setEncrypt failed " + e.getMessage());
            cipher = null;
            throw new IllegalStateException(TAG + " cipher init failed", e);
        } catch (Exception e) {
            AppContext.instance().getLogger().error(TAG + " setEncypt failed " + e.getMessage());
            cipher = null;
            throw new IllegalStateException(TAG + " cipher init failed", e);
        }
    }
}
