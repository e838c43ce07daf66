package graphics;

import java.io.IOException;
import java.util.ArrayList;


import ralrarex.android.input.Command;
import ralrarex.android.input.TouchArea;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Image;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.DataReader;
import ralrarex.android.widget.Widget;

/**
 * The main HUD panel: the play area the forms draw into (a bitmap of getViewWidth() x
 * getViewHeight() drawing units, shown scaled by getScale() percent), and the touch areas the
 * forms register while drawing. A click on an area presses its key or sets its parameter on
 * the current task (see dispatch).
 */
public final class ButtonPainter extends Widget {
    private static ButtonPainter instance;

    /** Areas registered in the frame being drawn, in play-area coordinates. */
    private final ArrayList<Command> areas = new ArrayList<Command>();
    /** Option given by pushOption to the areas that come without one, for this frame. */
    private TouchArea pushed;
    private int scale = 100;
    private int background = 0xFF000000;
    private Image view;

    private ButtonPainter() {
    }

    public static ButtonPainter getInstance() {
        if (instance == null) {
            instance = new ButtonPainter();
        }
        return instance;
    }

    /** Reads the panel's part of system.dat: the RGB the play area is cleared to. */
    public static void load(DataReader d) throws IOException {
        getInstance().background = 0xFF000000 | d.readInt();
        UiManager.getInstance().setBackground(getInstance().background);
    }

    /** Display density in percent; the panel's scale follows it. */
    public void setDensity(int density) {
        scale = Math.max(density, 1);
    }

    @Override
    public int getScale() {
        return scale;
    }

    /** Width of the play area in drawing units (240 until the panel is laid out). */
    public int getViewWidth() {
        return width > 0 ? width * 100 / scale : 240;
    }

    public int getViewHeight() {
        return height > 0 ? height * 100 / scale : 240;
    }

    /** Starts a frame: clears the play area and the touch areas; returns its Graphics. */
    public Graphics begin(int rgb) {
        int w = getViewWidth(), h = getViewHeight();
        if (view == null || view.getWidth() != w || view.getHeight() != h) {
            view = Image.create(w, h);
        }
        view.bitmap.eraseColor(rgb);
        reset();
        return new Graphics(view.bitmap);
    }

    /** Drops the touch areas registered so far. */
    public void reset() {
        areas.clear();
        pushed = null;
    }

    @Override
    public void draw(Graphics g) {
        if (view != null) {
            g.drawRegionScaled(view, x, y, width, height, 0, 0, view.getWidth(), view.getHeight());
        }
    }

    @Override
    public Command hit(int sx, int sy) {
        if (width <= 0 || sx < x || sy < y || sx >= x + width || sy >= y + height) {
            return null;
        }
        int px = (sx - x) * 100 / scale, py = (sy - y) * 100 / scale;
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (areas.get(i).contains(px, py)) {
                return areas.get(i);
            }
        }
        return null;
    }

    /**
     * Hands a touch to the task in play-area coordinates. When onTouch returns true the
     * area's default follows: a scroll bar (kind 12) takes the scroll offset under the finger;
     * on a click an arrow (kind 18) presses key bit id, an area of key group 0 presses OK, an
     * area whose value the task already holds presses OK (second tap confirms), any other sets
     * it (executeInBackground(key, key & 0xFFFF)) unless its option has values; a linked key of
     * the option is set too.
     */
    @Override
    public void dispatch(TouchEvent e, AbstractTransferTask task) {
        Command c = e.target;
        TouchEvent local = new TouchEvent(e.action, (e.x - x) * 100 / scale, (e.y - y) * 100 / scale,
                e.dx * 100 / scale, e.dy * 100 / scale, c);
        if (task == null || !task.onTouch(local)) {
            return;
        }
        UiManager ui = UiManager.getInstance();
        int link = c.option != null ? c.option.link : 0;
        if (c.kind == 12) {
            if (local.action != TouchEvent.UP && local.action != TouchEvent.CLICK && c.option != null
                    && c.option.values != null && c.height > 0) {
                int range = Math.max(c.option.values[0] - c.option.values[1], 0);
                int v = (local.y - c.y) * (range + 1) / c.height;
                task.executeInBackground(c.id, Math.max(0, Math.min(range, v)));
            }
        } else if (local.action != TouchEvent.CLICK) {
            return;
        } else if (c.kind == 18) {
            ui.pushKey(1 << c.id);
        } else if (c.option != null && c.option.values != null) {
            // A control given values (a slider's track) only passes on its linked key.
        } else if ((c.id & 0xFFFF0000) == 0
                || link == 0 && task.getValue(c.id, -1) == (short) c.id) {
            ui.pushKey(UiManager.KEY_OK);
        } else {
            task.executeInBackground(c.id, (short) c.id); // combine keeps a value's low 16 bits (回転's -1)
        }
        if ((link & 0xFFFF0000) != 0 && local.action == TouchEvent.CLICK) {
            task.executeInBackground(link, link & 0xFFFF);
        }
    }

    public static void addArea(Graphics g, int kind, int x, int y, int w, int h, int key) {
        addArea(g, kind, x, y, w, h, key, null);
    }

    /**
     * Registers a touch area at (x, y) of g (its origin added) with key and options. A scroll bar
     * (kind 12, values {count, visible rows, ...}) also draws its thumb at the task's offset.
     */
    public static void addArea(Graphics g, int kind, int x, int y, int w, int h, int key, TouchArea option) {
        ButtonPainter p = getInstance();
        Command c = new Command(kind, key, x + g.getOriginX(), y + g.getOriginY(), w, h,
                option != null ? option : p.pushed);
        p.areas.add(c);
        AbstractTransferTask task = UiManager.getInstance().getTask();
        if (kind == 12 && option != null && option.values != null && option.values[0] > option.values[1]
                && task != null) {
            int count = option.values[0], rows = option.values[1];
            int thumbH = Math.max(h * rows / count, 4);
            int offset = Math.max(0, Math.min(count - rows, task.getValue(key, 0)));
            g.setColor(90, 90, 90);
            g.fillRect(x, y + (h - thumbH) * offset / (count - rows), w, thumbH);
        }
    }

    /** An arrow button of key bit dir key (16 left, 18 right) around (x, y), drawn as frame dir of the arrow part. */
    public static void addArrow(Graphics g, int x, int y, ResourcePack.Part sprite, int dir, int key) {
        addArrow(g, 18, x, y, sprite, dir, key, null);
    }

    public static void addArrow(Graphics g, int kind, int x, int y, ResourcePack.Part sprite, int dir, int key,
            TouchArea option) {
        sprite.drawFrame(g, x, y, sprite.images, dir);
        addArea(g, kind, x - 10, y - 12, 24, 24, key, option);
    }

    /** Makes the whole play area a button below the others: a tap there presses OK. */
    public static void addBackgroundArea(int kind) {
        getInstance().areas.add(0, new Command(kind, 0, -1000, -1000, 2000, 2000, null));
    }

    /** Gives option to the following areas of this frame that come without one. */
    public static void pushOption(TouchArea option) {
        getInstance().pushed = option;
    }

    /** The area of this kind and key registered in the last frame, or null. */
    public static Command findCommand(int kind, int id) {
        for (Command c : getInstance().areas) {
            if (c.kind == kind && c.id == id) {
                return c;
            }
        }
        return null;
    }
}
