package ralrarex.android.geom;

/** Rectangle tests. */
public final class Bounds {
    private Bounds() {
    }

    /** Whether (px, py) lies in the rectangle at (x, y) of size w x h (right and bottom edges excluded). */
    public static boolean contains(int px, int py, int x, int y, int w, int h) {
        return px >= x && py >= y && px < x + w && py < y + h;
    }
}
