package ralrarex.android.ads;

import graphics.ButtonPainter;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.widget.Widget;

/**
 * The icon-ad panel UiManager draws over the main panel (GameScreen.updatePanel adds and
 * removes it). No ad is served, so it shows a plain placeholder box.
 */
public final class IconAdController extends Widget {
    private IconAdController() {
    }

    public static IconAdController create(IApplication app) {
        IconAdController c = new IconAdController();
        int size = 48 * (app != null ? app.getDensity() : 100) / 100;
        c.setSize(size, size);
        return c;
    }

    /** Draws the placeholder at its position, which is relative to the main panel. */
    @Override
    public void draw(Graphics g) {
        ButtonPainter main = ButtonPainter.getInstance();
        int px = main.getX() + x, py = main.getY() + y;
        g.setColor(0x404040);
        g.fillRect(px, py, width, height);
        g.setColor(0xA0A0A0);
        g.drawRect(px, py, width - 1, height - 1);
    }
}
