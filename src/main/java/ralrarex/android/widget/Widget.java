package ralrarex.android.widget;

import ralrarex.android.input.Command;
import ralrarex.android.input.TouchArea;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;

/**
 * A rectangle of the HUD drawn onto the screen surface, with touch areas relative to itself.
 * UiManager hands it the touches that go down on one of its areas.
 */
public abstract class Widget {
    protected int x, y, width, height;
    /** Touch areas, by slot; coordinates relative to the widget. */
    protected final Command[] hitAreas = new Command[8];
    /** Slot of the area held down, or -1. */
    private int pressed = -1;

    public abstract void draw(Graphics g);

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Drawing scale in percent. */
    public int getScale() {
        return 100;
    }

    public boolean isVisible() {
        return width > 0 && height > 0;
    }

    /** Registers touch area slot i at (ax, ay) relative to the widget, with key id. */
    protected void setHitArea(int i, int ax, int ay, int w, int h, int id, TouchArea option) {
        hitAreas[i] = new Command(0, id, ax, ay, w, h, option);
    }

    /** Whether touch area slot i is not held down. */
    public boolean isIdle(int i) {
        return pressed != i;
    }

    /** The area at screen point (sx, sy), or null. */
    public Command hit(int sx, int sy) {
        for (int i = hitAreas.length - 1; i >= 0; i--) {
            if (hitAreas[i] != null && hitAreas[i].contains(sx - x, sy - y)) {
                return hitAreas[i];
            }
        }
        return null;
    }

    /** Delivers a touch on one of this widget's areas (screen coordinates); task is the current task. */
    public void dispatch(TouchEvent event, AbstractTransferTask task) {
        if (event.action == TouchEvent.DOWN) {
            for (int i = 0; i < hitAreas.length; i++) {
                if (hitAreas[i] == event.target) {
                    pressed = i;
                }
            }
        } else if (event.action == TouchEvent.UP) {
            pressed = -1;
        }
        handleEvent(event);
    }

    protected void handleEvent(TouchEvent event) {
    }

    public boolean canClose() {
        return true;
    }

    public void onClose() {
    }
}
