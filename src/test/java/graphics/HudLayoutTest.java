/*
 * Builds an IApplication activity and sets up the configured URLs, a scene, HudLayout and the
 * UiManager size. It then reads the panel positions that a beginDraw after invalidate lays out,
 * with and without the banner. The second test draws FriendBanner into a bitmap, finds its touch
 * area with hit and dispatches a click, which must start a view intent for the home URL.
 */
package graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import app.banner.FriendBanner;
import app.screen.GameLoop;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.input.Command;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.UiManager;
import ralrarex.game.config.GameConfig;

/** The HUD layout on a 320x470 portrait screen, and the house banner in the banner strip. */
@RunWith(RobolectricTestRunner.class)
public class HudLayoutTest {
    /**
     * An empty subclass gives Robolectric a concrete activity to build.
     */
    public static class App extends IApplication {
    }

    private IApplication app;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(App.class).setup().get();
        GameConfig.initUrls();
        GameLoop.getInstance().changeScene(new AbstractTransferTask(0) { });
        HudLayout.initialize();
        UiManager.getInstance().setSize(app.getWidth(), app.getHeight());
    }

    /**
     * Calling invalidate before beginDraw makes the layout follow the changed showBanner flag.
     */
    private void layout(boolean banner) {
        GameConfig.showBanner = banner;
        UiManager.invalidate();
        UiManager.getInstance().beginDraw();
    }

    @Test
    public void theMainPanelSitsCentredAboveTheControlsAndTheBannerStripOnlyFitsWithBanner() {
        assertEquals(320, app.getWidth());
        layout(true);
        ButtonPainter main = HudLayout.mainPanel;
        // With width 320 and a 240 px panel, centring gives x = (320 - 240) / 2 = 40.
        assertEquals("40,60,240,240", main.getX() + "," + main.getY() + "," + main.getWidth() + "," + main.getHeight());
        assertEquals(0, HudLayout.sidePanel.getMode());
        assertEquals(421, HudLayout.infoPanel.getY());
        assertEquals(50, HudLayout.infoPanel.getHeight());
        // Without the banner, the main panel moves from y 60 to 110 and the info panel leaves the
        // screen.
        layout(false);
        assertEquals(110, main.getY());
        assertTrue(HudLayout.infoPanel.getY() >= app.getScreenHeight());
    }

    @Test
    public void theHouseBannerIsDrawnWithoutAnAdAndATapOpensTheHomePage() {
        FriendBanner banner = FriendBanner.getInstance();
        banner.setPosition(0, 400);
        banner.setSize(320, 50);
        banner.draw(new Graphics(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        // (160, 425) is the middle of the 320 by 50 widget placed at y 400.
        Command area = banner.hit(160, 425);
        assertNotNull(area);
        banner.dispatch(new TouchEvent(TouchEvent.CLICK, 160, 425, 0, 0, area), null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(GameConfig.homeUrl, opened.getDataString());
        banner.setPosition(40, 400); // off the left edge: the picture and its area stay centred in the widget
        banner.setSize(240, 50);
        banner.draw(new Graphics(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        area = banner.hit(160, 425);
        // The area's x counts from the widget's left edge, so equal gaps on both sides give 2x +
        // width = 240, within 1 px.
        assertEquals(240, 2 * area.x + area.width, 1);
    }
}
