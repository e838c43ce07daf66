package ralrarex.android.input;

/**
 * Options of a touch area, built inline as the last argument of a ButtonPainter call:
 * values (e.g. a scroll bar's {count, visible rows, cursor key}), flags, hit margins and a
 * linked key or step.
 */
public final class TouchArea {
    public int[] values;
    public int flags;
    /** Extra hit margins around the area. */
    public int left, right, top, bottom;
    /** A second key sent with the area's own (upper 16 bits set), or a step value. */
    public int link;

    public static TouchArea of(int[] values) {
        TouchArea a = new TouchArea();
        a.values = values;
        return a;
    }

    public static TouchArea of(int flags) {
        TouchArea a = new TouchArea();
        a.flags = flags;
        return a;
    }

    public static TouchArea create() {
        return new TouchArea();
    }

    public TouchArea margin(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        return this;
    }

    public TouchArea flags(int flags) {
        this.flags = flags;
        return this;
    }

    public TouchArea link(int link) {
        this.link = link;
        return this;
    }
}
