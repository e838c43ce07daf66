package ralrarex.android.util;

public final class BitUtil {
    private BitUtil() {
    }

    /** True when value has any bit of mask set. */
    public static boolean isSet(int value, int mask) {
        return (value & mask) != 0;
    }
}
