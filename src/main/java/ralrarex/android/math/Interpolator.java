package ralrarex.android.math;

/**
 * Integer easing.
 */
public final class Interpolator
{
    private Interpolator()
    {
    }

    /**
     * The value at `time` of a move from `from` to `to` over `duration` steps: the straight line
     * minus a parabola of height bend / 4 at the middle (zero at both ends), so a bend opposite
     * to the move's sign starts fast and slows down. Time is clamped to 0..duration.
     */
    public static int easeInt(int from, int to, int duration, int time, int bend)
    {
        if (duration <= 0 || time >= duration)
            return to;
        if (time <= 0)
            return from;
        long t = time, d = duration;
        return (int) (from + (to - from) * t / d - bend * t * (d - t) / (d * d));
    }
}
