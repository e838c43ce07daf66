package ralrarex.android.util;

/**
 * XORs bytes with a repeated key, so scrambling twice with the same key gives the input back.
 */
public final class ByteScrambler {
    private static byte[] key;

    private ByteScrambler() {
    }

    /** Keeps the key the game sets at start-up. */
    public static void setKey(byte[] newKey) {
        key = newKey.clone();
    }

    /** Scrambles data in place with the given key. */
    public static void scramble(byte[] data, byte[] key) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
    }
}
