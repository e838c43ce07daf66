package graphics;

import java.io.IOException;

import ralrarex.android.input.TouchEvent;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.DataReader;
import ralrarex.android.widget.Widget;

/**
 * The on-screen controls below the main panel (over it in overlay): a pad of four arrow keys,
 * OK and the two soft keys with their labels. Holding one holds its key bit in UiManager.
 */
public final class SidePanel extends Widget {
    private static final int[] KEYS = { UiManager.KEY_LEFT, UiManager.KEY_UP, UiManager.KEY_RIGHT, UiManager.KEY_DOWN,
            UiManager.KEY_OK, UiManager.KEY_SOFT1, UiManager.KEY_SOFT2 };
    private static final String[] GLYPHS = { "◀", "▲", "▶", "▼", "OK" };

    private static SidePanel instance;
    /** Opacity of the buttons in percent. */
    public static int alphaLevel = 90;
    /** Highest room the controls take, in pixels at scale 100. */
    private static int maxHeight = 200;

    /** Whether the HUD panels are drawn at all. */
    public boolean enabled = true;
    private int scale = 100;
    private int mode;

    private SidePanel() {
    }

    public static SidePanel getInstance() {
        if (instance == null) {
            instance = new SidePanel();
        }
        return instance;
    }

    /** Reads the panel's part of system.dat (after ButtonPainter's): its maximum height. */
    public static void load(DataReader d) throws IOException {
        maxHeight = d.readInt();
    }

    public static int getMaxHeight() {
        return maxHeight;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public int getScale() {
        return scale;
    }

    /** 0 room below the main panel, 1 little room, 2 drawn over the main panel. */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isOpen() {
        return isVisible();
    }

    /** Places the buttons in the strip below the main panel (its lower part in overlay) and draws them. */
    @Override
    public void draw(Graphics g) {
        ButtonPainter main = ButtonPainter.getInstance();
        int bottom = y + height;
        int top = UiManager.getInstance().isOverlay() ? bottom - 160 * scale / 100 : main.getY() + main.getHeight();
        int stripH = bottom - Math.max(top, y);
        java.util.Arrays.fill(hitAreas, null);
        if (stripH < 24 || width <= 0) {
            return;
        }
        top = bottom - stripH;
        int unit = Math.min(stripH * 2 / 7, width / 7);
        int cx = x + width / 4, cy = top + stripH / 2;
        int[][] corners = { { cx - unit * 3 / 2, cy - unit / 2 }, { cx - unit / 2, cy - unit * 3 / 2 },
                { cx + unit / 2, cy - unit / 2 }, { cx - unit / 2, cy + unit / 2 },
                { x + width * 3 / 4 - unit / 2, cy - unit / 2 } };
        g.setBlend(1, alphaLevel * 255 / 100);
        for (int i = 0; i < 7; i++) {
            int bx = i < 5 ? corners[i][0] : i == 5 ? x + 4 : x + width - width / 4 - 4;
            int by = i < 5 ? corners[i][1] : top + 4;
            int bw = i < 5 ? unit : width / 4, bh = i < 5 ? unit : unit / 2;
            setHitArea(i, bx - x, by - y, bw, bh, KEYS[i], null);
            g.setColor(isIdle(i) ? 0x606060 : 0xA0A0A0);
            g.fillRect(bx, by, bw, bh);
            g.setColor(0xFFFFFF);
            String text = i < 5 ? GLYPHS[i]
                    : i == 5 ? UiManager.getInstance().getLeftLabel() : UiManager.getInstance().getRightLabel();
            g.drawString(text, bx + bw / 2, by + 2, 2);
        }
        g.resetBlend();
    }

    @Override
    protected void handleEvent(TouchEvent e) {
        if (e.action == TouchEvent.DOWN) {
            UiManager.getInstance().keyDown(e.target.id);
        } else if (e.action == TouchEvent.UP) {
            UiManager.getInstance().keyUp(e.target.id);
        }
    }
}
