package app.codec;

import android.util.Base64;

/** The text form of encrypted bytes (Base64 on one line), so they can be kept in strings. */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
