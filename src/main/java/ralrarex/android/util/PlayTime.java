package ralrarex.android.util;

/**
 * Notices the device clock being turned back.
 */
public final class PlayTime {
    private static long lastTime;
    private static long cheatTime;

    private PlayTime() {
    }

    /**
     * The time at which the clock was first seen earlier than at the previous call, or 0 while
     * it never went back.
     */
    public static synchronized long getCheatTime() {
        long now = System.currentTimeMillis();
        if (now < lastTime && cheatTime == 0) {
            cheatTime = now;
        }
        lastTime = Math.max(lastTime, now);
        return cheatTime;
    }
}
