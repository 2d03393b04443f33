/*
 * Holds the process-wide password that every cipher and stream factory here uses, and routes a
 * path or URL to an encrypting or decrypting stream by its file extension. setPassword and
 * setPasswordAndAlgorithm also record the password in settings under a key, and clear resets all
 * of it. The cipher factories return null instead of throwing when no password is set or
 * construction fails, so callers must check the result. The stream openers return null on failure
 * or when the name has an extension they do not handle.
 */
package crypto;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.core.AppContext;
import app.core.FileUtils;

public class CryptoFactory {
    public static String password;
    public static String algorithm;
    public static String TAG = "CryptoFactory";

    public static HashMap<String, String> settings = new HashMap<>();

    public static AesCipher createDecryptCipher(boolean usePadding) {
        // EncryptedMp4InputStream, when given a cipher from here, takes 2048 as its header length
        // in bytes.
        return createDecryptCipherWithSize(2048, usePadding);
    }

    public static AesCipher createEncryptCipher(boolean usePadding) {
        return createEncryptCipherWithSize(2048, usePadding);
    }

    /**
     * Decryption checks only for a null password, while the encrypt variant below also refuses an
     * empty one.
     */
    public static AesCipher createDecryptCipherWithSize(int bits, boolean usePadding) {
        AesCipher crypto = null;
        if (password != null) {
            // Cipher construction in this class runs one call at a time under the class lock.
            synchronized (CryptoFactory.class) {
                try {
                    crypto = new AesCipher(password, false, bits, usePadding);
                } catch (Exception e) {
                    AppContext.instance().getLogger().error(TAG + " getDecryptCrypto failed " + e.getMessage());
                }
            }
        }
        return crypto;
    }

    public static AesCipher createEncryptCipherWithSize(int bits, boolean usePadding) {
        AesCipher crypto = null;
        if (password != null && password.length() > 0) {
            synchronized (CryptoFactory.class) {
                try {
                    crypto = new AesCipher(password, true, bits, usePadding);
                } catch (Exception e) {
                    AppContext.instance().getLogger().error(TAG + " getEncryptCrypto failed " + e.getMessage());
                }
            }
        }
        return crypto;
    }


    /**
     * Picks a reader from urlString and reads the data from path. Names that match the configured
     * medialist pattern get an EncryptedMp4InputStream, which uses the default 65536 cipher only
     * for .ts, .mp3, .mp4 and .emp4 names. Names matching the second list get a
     * DecryptingInputStream paired with a .len file that holds the plain length. Example: if
     * medialist matches a name ending in .mp4, that file is read through the default cipher.
     * "a.json", if medialist does not match it, is decrypted with the length found in its .len
     * file.
     */
    public static InputStream openDecryptStream(String urlString, String path) {
        try {
            Pattern mediaExtPtrn = Pattern.compile(AppConfig.getInstance().getString2("medialist"), Pattern.CASE_INSENSITIVE);
            Matcher matcher = mediaExtPtrn.matcher(urlString);
            if (matcher.find()) {
                Pattern tsPattern = Pattern.compile("(.*)(\\.ts|\\.mp3|\\.mp4|\\.emp4)", Pattern.CASE_INSENSITIVE);
                Matcher tsMatcher = tsPattern.matcher(urlString);
                if (tsMatcher.find())
                    return new EncryptedMp4InputStream(new File(path), true);
                return new EncryptedMp4InputStream(new File(path), false);
            }
            Pattern p2 = Pattern.compile("(.*)(\\.m3u8|\\.quiz|\\.pdf|\\.toc|\\.txt|\\.page|\\.json|\\.css|\\.html|\\.js|\\.cid|\\.zip)", Pattern.CASE_INSENSITIVE);
            matcher = p2.matcher(urlString);
            if (matcher.find()) {
                String lenPath;
                // When PATH_ENCODE is true, the length file key is derived with
                // FileUtils.encodePath, from path for sdcardmaker URLs or from the URL otherwise.
                // The resolved file is used only if it exists; otherwise the encoded key itself is
                // passed on as the path.
                if (Boolean.parseBoolean(AppConfig.getInstance().getString2("PATH_ENCODE"))) {
                    File lf;
                    String path_key;
                    if (urlString.contains("sdcardmaker")) {
                        path_key = FileUtils.encodePath(path + ".len");
                    } else {
                        path_key = FileUtils.encodePath(urlString + ".len");
                    }
                    lf = FileUtils.resolveFile(path_key);
                    if (lf.exists()) {
                        lenPath = lf.getAbsolutePath();
                    } else {
                        lenPath = path_key;
                    }
                } else {
                    if (urlString.contains("sdcardmaker")) {
                        lenPath = path + ".len";
                    } else {
                        // URLs without sdcardmaker are treated as file paths and made absolute
                        // before the .len suffix is added.
                        lenPath = new File(urlString).getAbsolutePath() + ".len";
                    }
                    File lf = FileUtils.resolveFile(lenPath);
                    if (lf.exists())
                        lenPath = lf.getAbsolutePath();
                }
                return new DecryptingInputStream(new File(path), new File(lenPath));
            }
        } catch (Exception e) {
            // Any failure, such as a missing data file or an unreadable length, is logged and
            // yields null, just like a name that matches no list.
            AppContext.instance().getLogger().error(TAG + " getEncrypted Inputstream failed " + e.getMessage());
        }
        return null;
    }

    /**
     * Media and image names get a StorageUtils stream, and text-like names get an
     * EncryptingOutputStream, which writes a .len file when it is closed. This list differs from
     * openDecryptStream's: it has .lic and lacks .zip.
     */
    public static OutputStream openEncryptStream(String urlString) {
        try {
            Pattern p1 = Pattern.compile("(.*)(\\.ts|\\.mp3|\\.mp4|\\.emp4|\\.png|\\.jpeg|\\.jpg)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = p1.matcher(urlString);
            if (matcher.find()) {
                return new StorageUtils(urlString);
            }
            Pattern p2 = Pattern.compile("(.*)(\\.m3u8|\\.quiz|\\.pdf|\\.toc|\\.txt|\\.page|\\.json|\\.css|\\.html|\\.js|\\.cid|\\.lic)", Pattern.CASE_INSENSITIVE);
            matcher = p2.matcher(urlString);
            if (matcher.find()) {
                return new EncryptingOutputStream(urlString);
            }

        } catch (Exception e) {
            AppContext.instance().getLogger().error(TAG + " getDecryptCrypted InputStream " + e.getMessage());
        }

        return null;
    }

    public static AesCipher createDefaultDecryptCipher() {
        // Used when EncryptedMp4InputStream asks for the default cipher, so its header becomes
        // 65536 bytes. The password is still the same static one.
        return createDecryptCipherWithSize(65536, false);
    }

    public static AesCipher createDefaultEncryptCipher() {
        return createEncryptCipherWithSize(65536, false);
    }

    /**
     * Replaces the active password and records it under packageKey, so CryptoUtils.configure can
     * later reselect the one stored under "content".
     */
    public static void setPassword(String password, String packageKey) {
        CryptoFactory.password = password;
        settings.put(packageKey, password);
    }

    public static void setPasswordAndAlgorithm(String password, String algorithm, String packageKey) {
        CryptoFactory.password = password;
        CryptoFactory.algorithm = algorithm;
        settings.put(packageKey, password);
        settings.put("algo", algorithm);
    }

    public static boolean hasPassword() {
        return (password != null);
    }

    /**
     * Also empties settings, so a later CryptoUtils.configure("content") reads null values and
     * leaves no password set.
     */
    public static void clear() {
        password = null;
        algorithm = null;
        settings.clear();
    }
}
