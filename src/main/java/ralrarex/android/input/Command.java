package ralrarex.android.input;

/**
 * A touch area registered while drawing: its kind, its key (id) and its rectangle in the
 * coordinates of the surface it was drawn on. TouchEvent.target points at the one touched.
 */
public final class Command {
    /** Area kind given at registration (3 button, 11 list row, 12 scroll bar, 17 map, 18 arrow...). */
    public int kind;
    /** Key of the area: parameter group in the upper 16 bits, index in the lower 16 bits. */
    public int id;
    public int x, y, width, height;
    /** Options given with the area, or null. */
    public TouchArea option;

    public Command(int kind, int id, int x, int y, int width, int height, TouchArea option) {
        this.kind = kind;
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.option = option;
    }

    /** Whether (px, py) lies in the rectangle widened by the option's margins. */
    public boolean contains(int px, int py) {
        TouchArea o = option;
        return o == null ? ralrarex.android.geom.Bounds.contains(px, py, x, y, width, height)
                : ralrarex.android.geom.Bounds.contains(px, py, x - o.left, y - o.top,
                        width + o.left + o.right, height + o.top + o.bottom);
    }
}
