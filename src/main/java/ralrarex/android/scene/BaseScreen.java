package ralrarex.android.scene;

import java.util.ArrayList;
import java.util.List;

import ralrarex.android.ui.Graphics;
import ralrarex.android.widget.Widget;

/**
 * Root of the HUD: the widgets (panels) placed on the screen. UiManager calls layoutPanels when
 * the screen size changes, then per frame drawPanels onto the screen and drawEffects onto the
 * effect layer that is added over it.
 */
public class BaseScreen {
    /** The panels, drawn in order (the last on top). */
    public final List<Widget> children = new ArrayList<Widget>();

    /** Places the children for the current screen size. */
    public void layoutPanels() {
    }

    /** Draws the effect layer (the base screen has none of its own). */
    public void drawEffects(Graphics g) {
    }

    /** Draws the visible children in order. */
    public void drawPanels(Graphics g) {
        for (int i = 0; i < children.size(); i++) {
            Widget w = children.get(i);
            if (w.isVisible()) {
                w.draw(g);
            }
        }
    }
}
