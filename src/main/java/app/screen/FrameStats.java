package app.screen;

/** Time the last frame took, in milliseconds, for its update and for its draw. */
public final class FrameStats {
    public static long updateTime;
    public static long drawTime;

    private FrameStats() {
    }
}
