/*
 * Singleton HUD screen that loads the HUD panels, fits them to the current display and draws the
 * running HUD effects over them. initialize() must run first: it creates the instance, registers
 * it with the UI manager and fills the static panel fields that every other method reads.
 * layoutPanels() sizes the main panel, side panel and banner panel from the orientation, banner
 * visibility and free room, and drops pooled effects of any panel whose size changed.
 * drawEffects() reads the shared HudEffectPool, draws each active effect by kind, then advances
 * the effects and removes the finished ones.
 */
package graphics;

import android.graphics.Matrix;

import app.banner.FriendBanner;
import app.ShopManager;
import app.school.GameSession;
import app.screen.GameLoop;
import app.screen.GameState;
import app.updater.UpdateService;
import ralrarex.android.ads.AdBannerView;
import ralrarex.android.assets.AssetLoader;
import ralrarex.android.scene.BaseScreen;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.Image;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;
import ralrarex.game.config.GameConfig;
import ralrarex.android.util.DataReader;

/**
 * This class represents the base in-game 'HUD' layout.
 * In other words, it has the responsibility of arranging and drawing in-game
 * menus.
 */
public final class HudLayout extends BaseScreen {

    /**
     * Set by initialize() and then read through 'this' by the layout and drawing methods, so it is
     * null until initialize() has run.
     */
    public static ButtonPainter mainPanel;
    public static SidePanel sidePanel;
    public static FriendBanner infoPanel;

    /**
     * Whether the display started in the orientation opposite to the
     * device's natural one.
     */
    protected boolean inverted;

    /**
     * Private constructor; use {@link #initialize()}.
     */
    private HudLayout() {
    }

    /**
     * This factory-method, controlled by the singleton
     * pattern, ensures that only one instance of this
     * class will be available.
     */
    public static void initialize() {
        // Only the first call builds anything; later calls return without changing the existing
        // instance.
        if (instance == null) {
            instance = new HudLayout();
            IApplication app = IApplication.getInstance();

            // The orientation at startup is compared with the device's natural one, e.g. a
            // naturally portrait device reporting 1920 x 1080 gets inverted = true.
            if (!app.isNaturalLandscape()) {
                instance.inverted = app.getWidth() > app.getHeight();
            }
            else {
                instance.inverted = app.getWidth() < app.getHeight();
            }

            // The screen is registered before the panels are loaded and added as children.
            UiManager.getInstance().setScreen(instance);

            // ButtonPainter.load and SidePanel.load read one after the other from the same reader;
            // any exception while reading is ignored, the reader is still closed in the finally
            // block, and the panels are added below either way.
            DataReader d = null;
            try {
                d = new DataReader(AssetLoader.open("system.dat"));
                ButtonPainter.load(d);
                SidePanel.load(d);
            }
            catch (Exception ex) {
            }
            finally {
                if (d != null) {
                    d.close();
                }
            }

            // Each static field is assigned from the panel's own getInstance() while it is added
            // as a child, so the fields and the child list refer to the same objects.
            instance.children.add(mainPanel = ButtonPainter.getInstance());
            instance.children.add(sidePanel = SidePanel.getInstance());

            instance.children.add(infoPanel = FriendBanner.getInstance());
        }
    }

    /**
     * Recomputes the whole HUD layout from the display size, then compares the new panel sizes
     * with the old ones to decide which panels' effects are cancelled.
     */
    @Override
    public final void layoutPanels() {
        GameSession game = GameSession.getInstance();
        UiManager ui = UiManager.getInstance();
        HudEffectPool effects = HudEffectPool.getInstance();

        GameLoop gl = GameLoop.getInstance();
        AbstractTransferTask task = gl.getTask(0);

        // Recorded before any resizing; it decides below whether an overlay change is followed by
        // a 100 ms pause.
        boolean was_hidden = (sidePanel.getHeight() == 0);
        UiManager uiManager = UiManager.getInstance();
        UpdateService online = UpdateService.syncClock();
        ShopManager purchases = ShopManager.getInstance();
        // The banner flag is only refreshed once the update service is ready; before that it keeps
        // its previous value.
        if (online.isReady()) {
            GameConfig.showBanner = !purchases.isAdFree();
        }
        uiManager.refresh();
        // The side panel alpha is 65 while the banner shows and 90 otherwise.
        SidePanel.alphaLevel = GameConfig.showBanner ? 65 : 90;

        if (!ui.hasInset()) {
            ui.getInset();
        }
        if (!ui.isReady()) {
            ui.prepare();
        }

        final IApplication app = IApplication.getInstance();
        int appWidth = app.getWidth();
        int h = app.getHeight();
        int w = UiManager.getScreenWidth();
        int usableH = ui.getScreenHeight();
        int screenH;

        // Swap the axes when the orientation differs from the one at startup.
        if (!inverted && (!app.isNaturalLandscape() ? appWidth > h : appWidth < h)
                || inverted && (!app.isNaturalLandscape() ? appWidth < h : appWidth > h)) {
            // After this branch screenH is the vertical extent and h the horizontal one; e.g. not
            // inverted, naturally portrait, app 1080 x 1920 takes the else branch and gives
            // screenH 1920, h 1080.
            usableH = w;
            screenH = appWidth;
        }
        else {
            screenH = h;
            h = appWidth;
        }

        // Leave room for the banner in portrait.
        if (screenH > h && GameConfig.showBanner) {
            // The banner height comes off both the full height and the usable height.
            screenH -= AdBannerView.getBannerHeight();
            usableH -= AdBannerView.getBannerHeight();
        }

        // With density 200 this gives 480, and the side panel scale becomes 480 * 100 / 320 = 150;
        // integer division truncates at each step.
        int scale = app.getDensity();
        int density = scale * 240 / 100;
        this.mainPanel.setDensity(scale);
        this.sidePanel.setScale(density * 100 / 320);

        // Create references for layout difference check later.
        final int previousMainW = this.mainPanel.getWidth(),
                previousMainH = this.mainPanel.getHeight(),
                previousSideW = this.sidePanel.getWidth(),
                previousSideH = this.sidePanel.getHeight();

        // Scale percentages of both panels
        int mainScale = this.mainPanel.getScale();
        // Read back after setDensity and setScale so the sizes below use the panels' current
        // percentages.
        int sideScale = this.sidePanel.getScale();

        // Resize panels
        this.mainPanel.setSize(mainScale * 240 / 100,
                mainScale * 240 / 100);
        // A provisional size; the side panel is resized to the full screen further down, while the
        // sizes captured just above still hold the previous layout for the change check.
        this.sidePanel.setSize(this.mainPanel.getWidth(), usableH);

        // With sideScale 150 the thresholds are mid 240 and min 60, and max is
        // SidePanel.getMaxHeight() * 1.5.
        int midDesign = sideScale * 160 / 100;
        int maxDesign = SidePanel.getMaxHeight() * sideScale / 100;
        int minDesign = sideScale * 40 / 100;

        // Pick the side panel mode from the room left below the main panel.
        int autoOY = screenH - this.mainPanel.getHeight();

        // Mode 2 when the room left is below the minimum, 1 when below the middle threshold,
        // otherwise the stored value at index 14 of the session's system data, or 0 without it;
        // e.g. screenH 1800 and main height 480 give autoOY 1320, so the stored value is used.
        int mode;
        if (autoOY < minDesign) {
            mode = 2;
        }
        else if (autoOY < midDesign) {
            mode = 1;
        }
        else if (game.systemData != null && game.systemData.ints != null) {
            mode = game.systemData.ints[14];
        }
        else {
            mode = 0;
        }

        // setMode is only called when the mode actually changes.
        if (mode != this.sidePanel.getMode()) {
            this.sidePanel.setMode(mode);
        }

        // Mode 0 keeps the middle design height; a stored mode other than 0 or 1 falls to the
        // default and gets 0.
        int oY = midDesign;
        switch (mode) {
            case 0:
                break;

            case 1:
                // Use the remaining room, capped at the maximum.
                oY = autoOY - ui.getInset();
                // E.g. autoOY 200, inset 40 and maxDesign 300 give oY 160, which is kept; an
                // autoOY of 400 would be capped to 300.
                if (oY >= maxDesign) {
                    oY = maxDesign;
                }
                break;

            default:
                oY = 0;
                break;
        }
        this.sidePanel.setY(oY);

        // Overlay the panels when they do not fit on the screen together.
        boolean overlay = false;
        // Overlay is forced in mode 2, when the main panel, offset and inset together exceed
        // screenH, or while the game loop is locked.
        if (mode == 2) {
            overlay = true;
        }
        else if (this.mainPanel.getHeight()
                + oY
                + ui.getInset() > screenH) {
            overlay = true;
        }
        if (gl.isLocked()) {
            overlay = true;
        }

        // The UI manager is only told when the overlay state differs; the 100 ms pause applies
        // only when the side panel had zero height at the start of this layout.
        if (overlay != ui.isOverlay()) {
            ui.setOverlay(overlay);
            if (was_hidden) {
                try {
                    Thread.sleep(100L);
                }
                catch (Exception ex) {
                }
            }
        }

        // Recalculate in case display metrics have changed...
        w = UiManager.getScreenWidth();
        // The earlier axis swap is not repeated here, so usableH is taken directly from the UI
        // manager.
        usableH = ui.getScreenHeight();

        // Only usableH is reduced on this pass; screenH already had the banner deducted above.
        if (screenH > h && GameConfig.showBanner) {
            usableH -= AdBannerView.getBannerHeight();
        }

        if (mode == 2) {
            // Let MainPanel fill the screen
            this.mainPanel.setSize(w, usableH);
            // In mode 2 the main panel covers the whole usable area from the top-left corner.
            this.mainPanel.setPosition(0, 0);
        }
        else {
            // With mainScale 100 this height limit is 310.
            int pKH = mainScale * 310 / 100;

            // Place MainPanel above the side panel offset
            this.mainPanel.setY((usableH) - oY);
            if (task.getState() != AbstractTransferTask.STATE_RUNNING && this.mainPanel.getHeight() > pKH) {
                this.mainPanel.setY(pKH);
            }

            // Centred horizontally with its bottom edge oY above usableH. With w 1080, width 240,
            // usableH 1800, oY 160 and height 240, the result is (420, 1400).
            this.mainPanel.setPosition((w - this.mainPanel
                    .getWidth()) / 2, (usableH)
                    - (oY + this.mainPanel.getHeight()));
        }

        // Align SidePanel at center of device.
        this.sidePanel.setSize(w, usableH);
        // Once the side panel has the full width w, the centred x works out to (w - w) / 2 = 0.
        this.sidePanel.setPosition((w - this.sidePanel
                .getWidth()) / 2, 0);

        // The main panel's top edge never goes above the screen, even when oY plus its height
        // exceeds usableH.
        if (this.mainPanel.getY() < 0) {
            this.mainPanel.setPosition(
                    this.mainPanel.getX(), 0);
        }

        // Drop the running effects of panels whose size changed.
        if ((previousSideW != this.sidePanel.getWidth())
                || (previousSideH != this.sidePanel.getHeight())) {
            // removeFor matches effects by owner identity, so effects on a panel whose size did
            // not change keep playing.
            effects.removeFor(this.sidePanel);
        }

        if ((previousMainW != this.mainPanel.getWidth())
                || (previousMainH != this.mainPanel.getHeight())) {
            effects.removeFor(this.mainPanel);
        }

        // The banner panel sits one pixel below the usable height, spans the horizontal extent h
        // and is as tall as the ad banner.
        HudLayout.infoPanel.setPosition(0, usableH + 1);
        HudLayout.infoPanel.setSize(h, AdBannerView
                .getBannerHeight());
    }

    /**
     * Clears the surface to black, lets the base screen draw, draws each active effect, and only
     * then advances the effects, so an effect is drawn once more in the frame its time runs out.
     */
    @Override
    public final void drawEffects(Graphics surface) {
        UiManager ui = UiManager.getInstance();
        HudEffectPool effects = HudEffectPool.getInstance();

        // Clear the surface
        surface.setColor(0, 0, 0);
        surface.fillRect(0.0F, 0.0F, ui.getWidth(), ui.getHeight());

        super.drawEffects(surface);

        for (int i = 0; i < effects.activeEffects.size; i++) {
            // A failure while drawing one effect is caught here and skips just that effect; the
            // loop goes on with the next one.
            try {
                HudEffect e = (HudEffect) effects.activeEffects.items[i];

                // The owner's scale is a percentage: 150 gives 1.5.
                float zoom = e.owner.getScale() / 100.0F;

                int elapsedTime = (int) (System.currentTimeMillis() - e.startTime);
                // The phase counts 50 ms steps since the effect started; HudEffect.update ends an
                // effect once it reaches 8.
                int phase = elapsedTime / 50;

                // The payload holds an image and six floats: drawn width and height, then four
                // values rounded to whole numbers for the source region.
                if (e.kind == 0) {
                    Object[] data = (Object[]) e.payload;
                    Image img = (Image) data[0];
                    float[] values = (float[]) data[1];

                    // At phase 7 alpha is 160 - 126 = 34; it drops below zero from phase 9 on.
                    int alpha = 160 - phase * 18;

                    if (alpha > 0) {
                        // The growth is added to both width and height while the origin moves back
                        // by half of it, so the image grows around its centre; phase 4 at zoom 1
                        // gives 10 px wider and 5 px further left and up.
                        float growth_x = 2.5F * phase * zoom;

                        float ox = e.owner.getX()
                                + (e.posX * zoom) - (growth_x / 2);
                        float oy = e.owner.getY() + e.posY
                                * zoom - (growth_x / 2);

                        float size_w = values[0] * zoom;
                        float size_h = values[1] * zoom;
                        surface.setBlend(1, alpha, 255 - alpha);
                        surface.drawRegionScaled(img, ox, oy, size_w + growth_x, size_h + growth_x,
                                (int) (values[2] + 0.5F), (int) (values[3] + 0.5F),
                                (int) (values[4] + 0.5F), (int) (values[5] + 0.5F));
                        // Every kind restores the blend to (0, 255, 0) after drawing.
                        surface.setBlend(0, 255, 0);
                    }
                } else if (e.kind == 1) {
                    // Alpha at phase 7 is 180 - 140 = 40.
                    int alpha = 180 - phase * 20;

                    if (alpha > 0) {
                        // The previous matrix and filtering state are restored in the finally
                        // block, so later drawing is unaffected even when drawing throws.
                        Matrix previous_tf = surface.getMatrix();

                        boolean scaleRendering = surface.isFiltering();

                        // The pulse enlarges by 10% per phase, e.g. 1.5 at phase 5.
                        float pulse = 1.0f + phase * 0.10f;

                        try {
                            Matrix matrix = new Matrix();

                            int cX = (int) e.posX;
                            int cY = (int) e.posY;

                            // The post calls apply in order: owner zoom, then move to the owner,
                            // then the pulse about a pivot in screen coordinates.
                            matrix.postScale(zoom, zoom);

                            matrix.postTranslate(e.owner.getX(),
                                    e.owner.getY());
                            matrix.postScale(pulse, pulse, e.owner.getX() + (int) ((cX + 22) * zoom), e.owner.getY() + (int) ((cY + 10) * zoom));
                            matrix.postScale(1.0f, 1.0f, e.owner.getX(),
                                    e.owner.getY());
                            matrix.postTranslate(0.0f, 0.0f * zoom);

                            surface.setMatrix(matrix);
                            surface.setBlend(1, alpha, 255 - alpha);
                            surface.setFiltering(true);

                            // Both parts are drawn at effect-local coordinates; the matrix maps
                            // them onto the owner's position and zoom.
                            surface.drawImage(GameState.effectSheet, cX, cY, 0, 30, 41, 20);
                            surface.drawImage(GameState.effectSheet, cX + 41, cY, 68, 30, 5, 20);
                            surface.setBlend(0, 255, 0);
                        }
                        finally {
                            surface.setFiltering(scaleRendering);
                            surface.setMatrix(previous_tf);
                        }
                    }
                } else if (e.kind == 2) {
                    GameSession game = GameSession.getInstance();
                    // The payload is an int array whose element at index 2 is the bonus id used
                    // for the lookups below.
                    int bonus_id = ((int[]) e.payload)[2];

                    int alpha = 170 - phase * 20;

                    if (alpha > 0) {
                        Matrix previous_tf = surface.getMatrix();

                        boolean scaleRendering = surface.isFiltering();

                        // This kind starts at 1.5 and grows fast, e.g. 1.5 + 3 * 0.42 = 2.76 at
                        // phase 3.
                        float pulse = 1.5f + phase * 0.42f;

                        try {
                            // The game zoom is a percentage and is applied about the owner origin
                            // after the pulse.
                            float gameZoom = game.gameForm.zoomLevel / 100.0f;

                            Matrix matrix = new Matrix();

                            // The +10 and +15 only shift the pulse pivot; the bonus is drawn back
                            // at cX - 10, cY - 15.
                            int cX = (int) (e.posX + 10.0F);
                            int cY = (int) (e.posY + 15.0F);

                            matrix.postScale(zoom, zoom);

                            matrix.postTranslate(e.owner.getX(),
                                    e.owner.getY());
                            matrix.postScale(pulse, pulse, e.owner.getX() + (int) (cX * zoom), e.owner.getY() + (int) (cY * zoom));
                            matrix.postScale(gameZoom, gameZoom, e.owner.getX(),
                                    e.owner.getY());
                            matrix.postTranslate(0.0f, (1.0f - gameZoom)
                                    * 0.0f
                                    * zoom);

                            surface.setMatrix(matrix);
                            surface.setBlend(1, alpha, 255 - alpha);
                            surface.setFiltering(true);

                            GameState.drawBonus(surface, cX - 10, cY - 15,
                                    GameState.bonusIds[bonus_id],
                                    GameState.bonusColor(bonus_id),
                                    GameState.bonusWidths[bonus_id],
                                    GameState.bonusHeights[bonus_id]);
                            surface.setBlend(0, 255, 0);
                        }
                        finally {
                            surface.setFiltering(scaleRendering);
                            surface.setMatrix(previous_tf);
                        }
                    }
                } else if (e.kind == 3) {
                    GameSession game = GameSession.getInstance();
                    int bonus_id = ((int[]) e.payload)[2];

                    int alpha = 180 - phase * 20;

                    if (alpha > 0) {
                        Matrix previous_tf = surface.getMatrix();

                        boolean scaleRendering = surface.isFiltering();

                        // This pulse grows slowly, e.g. 1.35 at phase 7.
                        float pulse = 1.0f + phase * 0.05f;

                        try {
                            float gameZoom = game.gameForm.zoomLevel / 100.0f;

                            Matrix matrix = new Matrix();

                            int cX = (int) (e.posX + 30.0F);
                            int cY = (int) (e.posY + 15.0F);

                            matrix.postScale(zoom, zoom);

                            matrix.postTranslate(e.owner.getX(),
                                    e.owner.getY());
                            matrix.postScale(pulse, pulse, e.owner.getX() + (int) (cX * zoom), e.owner.getY() + (int) (cY * zoom));
                            matrix.postScale(gameZoom, gameZoom, e.owner.getX(),
                                    e.owner.getY());
                            matrix.postTranslate(0.0f, (1.0f - gameZoom)
                                    * 0.0f
                                    * zoom);

                            surface.setMatrix(matrix);
                            surface.setBlend(1, alpha, 255 - alpha);
                            surface.setFiltering(true);

                            // The effect type picks the source: a non-negative value indexes
                            // GameState.sprites, -12 uses the icon sheet and -13 uses sprite 13;
                            // any other value draws no main image.
                            if (GameState.effectType[bonus_id] >= 0) {
                                // cX - 30 + 30 is cX, so the sprite is centred horizontally on cX;
                                // the row/col scale entry is integer-divided by 20 first, so a
                                // value of 45 lifts the sprite by 2 * 15 = 30.
                                surface.drawImage(GameState.sprites[GameState.effectType[bonus_id]], cX - 30 + 30 - GameState.widths[bonus_id] / 2 + GameState.offsetX[bonus_id], cY
                                        - 15 - (GameState.heights[bonus_id] - 29) - GameState.scaleTable[GameState.row][GameState.col] / 20 * 15 + GameState.offsetY[bonus_id], 0, 0, GameState.widths[bonus_id], GameState.heights[bonus_id]);
                            } else if (GameState.effectType[bonus_id] == -12) {
                                surface.drawImage(GameState.iconSheet, cX - 30, cY - 15
                                        - (GameState.heights[bonus_id] - 29)
                                        - GameState.scaleTable[GameState.row][GameState.col] / 20 * 15
                                        + GameState.offsetY[bonus_id], GameState.frames[bonus_id][0], GameState.frames[bonus_id][1], GameState.widths[bonus_id], GameState.heights[bonus_id]);

                            } else if (GameState.effectType[bonus_id] == -13) {
                                surface.drawImage(GameState.sprites[13], cX - 30, cY - 15
                                        - (GameState.heights[bonus_id] - 29)
                                        - GameState.scaleTable[GameState.row][GameState.col] / 20 * 15
                                        + GameState.offsetY[bonus_id], GameState.frames[bonus_id][0], GameState.frames[bonus_id][1], GameState.widths[bonus_id], GameState.heights[bonus_id]);

                            }
                            // Extra parts are cut from the sprite's own image, so only a sprite
                            // type has them.
                            for (int part = 0; part < GameState.extraCount; part++) {
                                if (GameState.effectType[bonus_id] >= 0 && GameState.extraKind[part] == GameState.bonusKind[bonus_id]) {
                                    surface.drawImage(GameState.sprites[GameState.effectType[bonus_id]], cX - 30 + 30 - GameState.widths[bonus_id] / 2 + GameState.offsetX[bonus_id]
                                            + GameState.extraOffsetX[part], cY - 15 - (GameState.heights[bonus_id] - 29) - GameState.scaleTable[GameState.row][GameState.col] / 20 * 15 + GameState.offsetY[bonus_id] + GameState.extraOffsetY[part], GameState.extraU[part], GameState.extraV[part],
                                            GameState.extraW[part], GameState.extraH[part]);
                                }
                            }
                            surface.setBlend(0, 255, 0);
                        }
                        finally {
                            surface.setFiltering(scaleRendering);
                            surface.setMatrix(previous_tf);
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
        }

        // Walking backwards lets removal by index happen without skipping the element that moves
        // into the removed slot.
        for (int i = effects.activeEffects.size - 1; i >= 0; i--) {
            if (((HudEffect) effects.activeEffects.items[i]).update()) {
                effects.activeEffects.remove(i);
            }
        }
    }

    /**
     * The panels are drawn only while the side panel is enabled and either it is open or the main
     * panel is visible.
     */
    @Override
    public final void drawPanels(final Graphics surface) {
        if (this.sidePanel.enabled && (this.sidePanel.isOpen()
                || this.mainPanel.isVisible())) {
            super.drawPanels(surface);
        }
    }

    /** The single instance of this class. */
    protected static HudLayout instance;
}
