package ralrarex.android.util;

/**
 * Bytes as lower-case hexadecimal text, two digits a byte.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }
}
