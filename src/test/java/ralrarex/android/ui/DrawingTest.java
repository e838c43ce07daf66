/*
 * Loads the packaged load.dat, com.dat and sound.dat packs through AssetLoader and checks their
 * images, parts and sounds by reading real pixels or states. It then checks Font spec strings,
 * TextBox wrapping and Interpolator easing. Each test draws on its own 240x240 transparent bitmap,
 * so an untouched pixel reads 0.
 */
package ralrarex.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import java.time.Duration;
import java.util.Arrays;
import net.kairosoft.android.school1_ja.Main;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import ralrarex.android.assets.AssetLoader;
import ralrarex.android.math.Interpolator;

/** Packs from the packaged .dat files drawn in real pixels, sound states, font specs, text wrapping, easing. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
    private final Bitmap screen = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
    private final Graphics g = new Graphics(screen);

    private static ResourcePack pack(String name) throws Exception {
        ResourcePack p = new ResourcePack().init();
        p.load(AssetLoader.open(name));
        return p;
    }

    @Test
    public void loadScreenRegionLandsAtOriginPlusTarget() throws Exception {
        Image img = pack("load.dat").images[0];
        assertEquals(151, img.getWidth());
        g.setOrigin(10, 5);
        g.drawImage(img, 97, 223 - 5, 0, 93, 50, 9);   // BootForm's bar region
        // The origin (10, 5) plus the target (97, 218) puts source pixel (0, 93) at screen (107,
        // 223). The 50-wide region ends just before x 157, as the checks on either side confirm.
        assertEquals(img.bitmap.getPixel(0, 93), screen.getPixel(107, 223));
        assertEquals(img.bitmap.getPixel(1, 94), screen.getPixel(108, 224));
        assertEquals(0, screen.getPixel(106, 223));
        assertEquals(0, screen.getPixel(107 + 50, 223));
        g.setClip(100, 0, 10, 240);                     // clip in origin coordinates: x 110..119
        g.fillRect(0, 0, 240, 10);
        assertEquals(0, screen.getPixel(109, 10));
        // Inside the clip the fill lands as opaque black; just left of x 110 nothing is drawn.
        assertEquals(0xFF000000, screen.getPixel(110, 10));
    }

    @Test
    public void partsDrawTheirFramesAndAnimate() throws Exception {
        ResourcePack com = pack("com.dat");
        assertTrue(com.images.length >= 152);
        ResourcePack.Part arrow = com.parts[0];
        arrow.drawFrame(g, 20, 30, com.images, 3);     // left arrow: region (48, 0) of image 0
        assertEquals(com.images[0].bitmap.getPixel(49, 1), screen.getPixel(21, 31));
        assertEquals(0, screen.getPixel(36, 31));
        assertArrayEquals(new int[] {1, 3, 0, 0, 8, 12, 0, 0}, com.parts[4].getFrame(0, 0));
        ResourcePack.Part blink = com.parts[1];
        for (int i = 0; i < 8; i++)
            blink.update();
        assertEquals(16, new SpriteLayer(com).getFrames(1)[0][2]);
    }

    @Test
    public void soundStatesFollowPlayStopAndEnd() throws Exception {
        // Every MediaPlayer reports a 50 ms duration, so a sound started later ends within the 200
        // ms idle below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
        Robolectric.buildActivity(Main.class).create(); // the app of SoundPlayer, which a playing sound joins
        SoundEffect[] bank = pack("sound.dat").sounds;
        assertEquals(27, bank.length);
        SoundEffect se = bank[11];
        // setMode(1) puts the effect on channel 1; the state is 0 before any play.
        se.setMode(1);
        assertEquals(1, se.channel);
        assertEquals(0, se.getState());
        se.play(255, false);
        // The state is 2 after play and 3 after stop. It is 3 again once a replay has run to its
        // end while the looper idles past 50 ms.
        assertEquals(2, se.getState());
        se.stop();
        assertEquals(3, se.getState());
        se.play(255, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, se.getState());
    }

    @Test
    public void fontSpecFieldsAndAnchors() {
        // "10,+70,+3" gives size 10, width 70 and spacing 3, with leading left at 0. An empty size
        // field falls back to DEFAULT_SIZE, and "-20" makes text narrower than the default font.
        Font f = Font.of("10,+70,+3");
        assertEquals(Arrays.asList(10, 70, 3, 0), Arrays.asList(f.size, f.width, f.spacing, f.leading));
        Font narrow = Font.of(",-20");
        assertEquals(Font.DEFAULT_SIZE, narrow.size);
        assertTrue(narrow.stringWidth("通信中") < Font.of("").stringWidth("通信中"));
        // Label.create takes the same spec, and its fourth field sets the leading.
        assertEquals(2, Label.create("11,+12,,2").leading);
        g.setColor(255, 0, 0);
        g.drawString("MMMM", 120, 100, 4);             // right-aligned: ink only left of x
        int left = 240, right = 0;
        // Scans rows 100..113 for any ink to find the text's leftmost and rightmost columns.
        for (int x = 0; x < 240; x++)
            for (int y = 100; y < 114; y++)
                if (screen.getPixel(x, y) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
        // Ink reaching left of x 100 means the text runs more than 20 pixels leftward from the
        // anchor x 120.
        assertTrue(right <= 120 && left < 100);
    }

    @Test
    public void textWrapsAtNewlineWidthAndSpaces() {
        Font f = Font.of("");
        assertEquals(Arrays.asList("ab", "cd"), TextBox.wrap(f, "ab\ncd", 200));
        int w = f.stringWidth("aaaa bbb");
        // The width fits "aaaa bbb" but not "aaaa bbbb", so the line breaks at the space and the
        // space is dropped.
        assertEquals(Arrays.asList("aaaa", "bbbb"), TextBox.wrap(f, "aaaa bbbb", w));
        // Text without spaces breaks at the character that would overflow, here after three kana.
        assertEquals(Arrays.asList("あいう", "えお"), TextBox.wrap(f, "あいうえお", f.stringWidth("あいう")));
    }

    @Test
    public void easeStartsFastAndHitsBothEnds() {
        // easeInt(-80, 0, 10, t, -80) gives -80 at t 0, -20 at t 5 and 0 at t 10. Covering 60 of
        // the 80 in the first half shows that the motion starts fast.
        assertEquals(-80, Interpolator.easeInt(-80, 0, 10, 0, -80));
        assertEquals(-20, Interpolator.easeInt(-80, 0, 10, 5, -80));
        assertEquals(0, Interpolator.easeInt(-80, 0, 10, 10, -80));
    }
}
