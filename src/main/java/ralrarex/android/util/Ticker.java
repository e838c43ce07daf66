package ralrarex.android.util;

/**
 * A frame counter started at the given count.
 */
public class Ticker {
    public int count;

    public Ticker(int count) {
        this.count = count;
    }
}
