/*
 * Builds Main through create, start and resume, and checks that it registers itself and the
 * GameLoop. It then polls until the boot form's blue reaches the UiManager screen bitmap.
 * Analytics is checked through Robolectric's log for its tracker tag: a page is recorded while
 * Main runs, and the last entry ends in stop once the activity is destroyed.
 */
package net.kairosoft.android.school1_ja;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import analytics.Analytics;
import app.screen.GameLoop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.UiManager;

/** Main starts the loop on the boot form and shows its first frame; it starts analytics and stops it at the end. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Test
    public void startsOnTheBootFormAndShowsItsFrame() throws Exception {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        try {
            assertSame(c.get(), IApplication.getInstance());
            assertSame(GameLoop.getInstance(), c.get().getTaskManager());
            Bitmap screen = null;
            // Up to 200 rounds of 25 ms, about 5 s, each idling the main looper so posted frames
            // run.
            for (int i = 0; i < 200 && !hasBootColour(screen); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                screen = UiManager.getInstance().getScreenBitmap();
            }
            assertTrue("the boot form's blue reaches the screen", hasBootColour(screen));
            Analytics.trackPage("top"); // recorded: Main started analytics
            assertTrue(analyticsLog().contains("page /" + c.get().getPackageName() + "/top"));
        } finally {
            ShadowLooper.idleMainLooper();
            // Pausing, stopping and destroying the activity is what the final check expects to log
            // stop.
            c.pause().stop().destroy();
        }
        assertTrue(analyticsLog().endsWith("stop"));
    }

    private static String analyticsLog() {
        StringBuilder s = new StringBuilder();
        // Each message gets a leading '|', so endsWith tests the end of the last message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
            s.append('|').append(item.msg);
        }
        return s.toString();
    }

    private static boolean hasBootColour(Bitmap b) {
        if (b == null) {
            return false;
        }
        // Every fourth pixel in both directions is sampled, and alpha is masked off before the RGB
        // is compared.
        for (int y = 0; y < b.getHeight(); y += 4) {
            for (int x = 0; x < b.getWidth(); x += 4) {
                if ((b.getPixel(x, y) & 0xFFFFFF) == 0x22B9FF) {
                    return true;
                }
            }
        }
        return false;
    }
}
