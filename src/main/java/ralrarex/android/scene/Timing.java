package ralrarex.android.scene;

/** Timing of an effect: its length in milliseconds. */
public final class Timing {
    private final long duration;

    public Timing(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
