package ralrarex.android.input;

/**
 * A touch handed to a task (onTouch) or a widget (handleEvent): what happened, where, and
 * the area it belongs to.
 */
public final class TouchEvent {
    public static final int DOWN = 0, UP = 1, MOVE = 2, CLICK = 5, DRAG = 8, PINCH = 12;

    /** One of DOWN, UP, MOVE, CLICK, DRAG (move on a kind-0x11 area) and PINCH. */
    public int action;
    /** Position, in the coordinates of the touched surface. */
    public int x, y;
    /** Movement since the previous event of this touch. */
    public float dx, dy;
    /** The area pressed when the touch went down. */
    public Command target;

    public TouchEvent(int action, int x, int y, float dx, float dy, Command target) {
        this.action = action;
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.target = target;
    }
}
