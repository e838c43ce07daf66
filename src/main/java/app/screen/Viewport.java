package app.screen;

import app.school.GameSession;
import graphics.ButtonPainter;
import graphics.HudEffect;
import graphics.HudEffectPool;
import graphics.HudLayout;
import ralrarex.android.input.Command;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.UiManager;

/** Size of the play area the forms draw in (the main panel), in drawing units. */
public final class Viewport {
    /** The object forms reach as their display field. */
    public static final Viewport INSTANCE = new Viewport();

    private Viewport() {
    }

    public static int getWidth() {
        return ButtonPainter.getInstance().getViewWidth();
    }

    public static int getHeight() {
        return ButtonPainter.getInstance().getViewHeight();
    }

    /** Height of the whole screen in drawing units, for fills that reach below the play area. */
    public static int getScreenHeight() {
        return UiManager.getInstance().getScreenHeight() * 100 / ButtonPainter.getInstance().getScale();
    }

    /**
     * Starts a HUD effect at a point of the play area for a touched control; a frame of 0 or more
     * shows that frame of the arrow sprite (GameSession.hudPanel's first part) as the effect.
     */
    public static HudEffect spawnEffect(int kind, int x, int y, int frame, Command command) {
        Object payload = command;
        if (frame >= 0) {
            ResourcePack pack = GameSession.getInstance().hudPanel;
            int[] f = pack.parts[0].getFrame(frame, 0);
            payload = new Object[] { pack.images[f[1]], new float[] { f[4], f[5], f[2], f[3], f[4], f[5] } };
        }
        return HudEffectPool.getInstance().spawn(HudLayout.mainPanel, kind, x, y, null, payload);
    }
}
