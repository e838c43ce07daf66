package ralrarex.android.util;

/**
 * The server's clock, as an offset from this device's clock (milliseconds).
 */
public final class ClockTime {
    private static long offset;

    private ClockTime() {
    }

    /** Takes the server time in milliseconds since 1970. */
    public static void sync(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    /** The current time in milliseconds on the clock last synced with. */
    public static long now() {
        return System.currentTimeMillis() + offset;
    }
}
