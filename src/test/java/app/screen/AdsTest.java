package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.ShopManager;
import graphics.HudLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.sync.ServerClient;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.UiManager;
import ralrarex.game.config.GameConfig;

/** With ads turned on no ad is served: boot goes on to the title, the house banner keeps the strip, the icon panel a placeholder, a level-up's ad page goes back to the field. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** Colour of the placeholder house banner in banner.dat. */
    private static final int BANNER = 0xE67828;
    private InGame g;

    @After
    public void tearDown() {
        System.clearProperty("ads.enabled");
        if (g != null) {
            g.stop();
        }
    }

    private int stripPixel(int y) {
        return UiManager.getInstance().getScreenBitmap().getPixel(160, y) & 0xFFFFFF;
    }

    @Test
    public void bootPassesTheInterstitialAndTheHouseBannerShowsUntilAdFree() throws Exception {
        System.setProperty("ads.enabled", "true");
        g = InGame.start();
        BootForm boot = g.game.bootForm;
        assertNotNull("the interstitial was requested", boot.interstitial);
        assertTrue(boot.adClosed);

        // the banner starts the ad view 10 s after it was made; the stand-in shows no ad, so the house banner stays
        UiManager ui = UiManager.getInstance();
        for (long end = System.currentTimeMillis() + 15000; !ui.getAdBanner().isStarted() && System.currentTimeMillis() < end; ) {
            g.frame(1);
            Thread.sleep(50);
        }
        assertTrue(ui.getAdBanner().isStarted());
        g.frame(1);
        int y = HudLayout.infoPanel.getY() + 25;
        assertEquals(BANNER, stripPixel(y));
        g.tap(160, y);
        Intent opened = shadowOf(IApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(GameConfig.homeUrl, opened.getDataString());

        // the icon-ad placeholder is on the field in scene 0 and goes while a talk is open
        assertEquals(1, GameScreen.panelState);
        GameState.showMessage("テスト", 0);
        g.frame(3);
        assertEquals(0, GameScreen.panelState);

        // an owned ad-free purchase: the next layout once the server link is up drops the strip
        ServerClient.getInstance().checkCheat();
        for (long end = System.currentTimeMillis() + 10000; !ServerClient.getInstance().isReady() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        ShopManager.getInstance().getProducts()[0].setActive(true);
        UiManager.invalidate();
        g.frame(1);
        assertFalse(GameConfig.showBanner);
        assertTrue(HudLayout.infoPanel.getY() >= ui.getHeight());
        assertNotEquals(BANNER, stripPixel(y));
    }

    @Test
    public void aLevelUpBringsTheAdPageWhenATalkClosesIntoTheFieldAndTheMenuWorksAfterIt() throws Exception {
        g = InGame.start();
        UiManager ui = UiManager.getInstance();
        for (String ads : new String[] {"false", "true"}) {
            System.setProperty("ads.enabled", ads);
            g.openStaffRoom();
            g.key(0x100000); // the teacher's page, row Lvｱｯﾌﾟする
            java.util.Arrays.fill(GameState.points, 0, 3, 99);
            g.key(0x100000);
            assertEquals(25, GameState.scene);
            GameState.scene = 0; // past the level-up's own pages, to the field; the open menu keeps this overlay up after the ad page
            GameState.menuOpen = 1;
            GameState.menuCursor = 5;
            GameState.showMessage("テスト", 0);
            while (GameState.scene == 14) {
                g.frame(30);
                ui.keyDown(0x100000);
                ui.keyUp(0x100000);
                g.frame(1);
            }
            assertEquals(80, GameState.scene);
            g.frame(2);
            assertEquals("ads " + ads, 0, GameState.scene);
            g.key(0x100000); // the menu's ｼｽﾃﾑ, then its save: the page and its notice stay up
            g.key(0x100000);
            g.frame(2);
            assertEquals(15, GameState.scene);
            GameState.scene = GameState.menuOpen = 0;
            g.frame(2);
        }
    }
}
