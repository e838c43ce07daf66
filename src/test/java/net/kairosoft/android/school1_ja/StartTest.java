/*
 * Plays scripts through Play, which starts Main on its first command, idles the main looper while
 * the loop runs, and feeds in keys, taps and dialog text. Each test ends Play in finally, so the
 * game and server stop even when a wait fails. The tests cover first boot to the title, a new game
 * and its save loaded back, the second map unlocking, taps on title buttons, and a pack that fails
 * to load. One test drives InGame.title() frame by frame instead, comparing screen pixels.
 */
package net.kairosoft.android.school1_ja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import app.school.GameSession;
import app.screen.GameLoop;
import app.screen.GameState;
import app.screen.InGame;
import graphics.ButtonPainter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ralrarex.android.assets.RecordStore;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;

/** The start path through Main, played as the README's start command plays it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstBootLoadsThePacksAndReachesTheTitleWithItsMusic() throws Exception {
        Play play = new Play();
        try {
            play.play("until BootForm:3"); // the packs are loaded: the bar is full, 72 px
            float[] bar = new float[1];
            // The Graphics override keeps the width of the last fillRect drawn at y 131, the bar's
            // row.
            GameLoop.getInstance().getTask(0).drawForm(new Graphics(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) {
                @Override
                public void fillRect(float x, float y, float w, float h) {
                    bar[0] = y == 131 ? w : bar[0];
                }
            });
            assertEquals(72, bar[0], 0);
            play.play("until TitleForm; wait 500");
            GameSession game = GameSession.getInstance();
            assertTrue(game.soundBank.sounds[9].getState() == 2 || game.soundBank.sounds[1].getState() == 2);
            assertEquals(117, game.systemData.ints[18]);
        } finally {
            play.end();
        }
        // These checks run after end, on what the boot left behind: five records in store 0 and
        // the system file under the files directory.
        assertEquals(5, RecordStore.open(0).getNumRecords());
        RecordStore.close();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "kairosoft/school1_android_ja/system").isFile());
    }

    @Test
    public void aNewGameReachesPlayAndItsSaveLoadsBackFromTheTitle() throws Exception {
        Play play = new Play();
        try {
            // The name typed by the text command is the one the assertions after end read back
            // from GameState and the system data.
            play.play("until TitleForm:0; key OK; until TitleForm:2; key OK; until scene=33; key OK; key OK; text 桜ヶ丘学園;"
            + "key DOWN; key RIGHT; key UP; key UP; key OK; key UP; key OK; until GameState;"
            + "key SOFT1; key UP; key OK; key OK; until scene=15; key OK;"
            + "key SOFT1; key OK; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK; until scene=15; key OK;"
            + "until TitleForm:0; key OK; until TitleForm:2; key DOWN; key OK; until SubForm:12");
            ButtonPainter p = ButtonPainter.getInstance();
            play.tap(p.getX() + 4, p.getY() + 4); // a tap outside the slot's actions cancels them
            play.play("until TitleForm:2; key OK; until SubForm:12; key DOWN");
            tapArea(play, 9, 0x20000); // after a key moved the highlight, a tap picks 続きから and a second loads
            assertEquals(0, GameState.subIndexB);
            tapArea(play, 9, 0x20000);
            play.play("until GameState");
        } finally {
            play.end();
        }
        assertEquals("桜ヶ丘学園", GameState.schoolName);
        assertEquals("桜ヶ丘学園", GameSession.getInstance().systemData.strings[2]);
        assertTrue("money comes back with the save", GameState.money > 0);
        assertEquals(GameState.colorValues[0][1], GameState.colorPalette[0][0]); // the boys' uniform その2
    }

    @Test
    public void theSecondMapIsLockedUntilTheClubIsInstalled() throws Exception {
        Play play = new Play();
        try {
            // DOWN then OK on the map list asks for the second map, which without the club package
            // sets talkAction 999.
            play.play("until TitleForm:0; key OK; until TitleForm:2; key OK; until scene=33; key DOWN; key OK");
            assertEquals(999, GameState.talkAction); // the install message, then the market link
            // talk presses OK every 700 ms while the scene is 14, up to 30 times, before the
            // script waits for the list again.
            play.play("talk; until scene=33");
            PackageInfo club = new PackageInfo();
            club.packageName = "net.kairosoft.android.kairoclub";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(club); // the list unlocks when it is next drawn
            // The wait lets the list be drawn again with the package present before the menu keys
            // are sent.
            play.play("wait 1000; key OK; key OK; text 桜; key UP; key OK; key UP; key OK; until GameState");
        } finally {
            play.end();
        }
        assertEquals(1, GameState.selectedMap);
        assertEquals(24, GameState.mapWidth);
    }

    @Test
    public void theTitleMenuOpensTheTappedButton() throws Exception {
        Play play = new Play();
        try {
            play.play("until TitleForm:0; wait 300");
            tapArea(play, 0, 0x30001); // ハイスコア: a first tap moves the cursor, a second opens it
            assertEquals(1, GameState.menuCursor);
            tapArea(play, 0, 0x30001);
            play.play("until scene=91");
        } finally {
            play.end();
        }
    }

    @Test
    public void theTitlesItemsFallAndTheHighScoresLeaveItAsItWas() throws Exception {
        InGame g = InGame.title();
        try {
            // 200 frames pass the 125th tick, so items are on screen to compare.
            g.frame(200); // items come from the title's 125th tick
            List<Integer> before = yellow(), after;
            g.frame(1);
            after = yellow();
            assertTrue(!before.isEmpty() && !before.equals(after)); // the front items' yellow moves
            int[] at = InGame.areaCentre(0, 0x30002); // left of the lowest button: the title's backdrop
            // Scale is a percentage: at 200, the sampled point is 140 px left of the button's
            // centre.
            int x = at[0] - 70 * ButtonPainter.getInstance().getScale() / 100, pixel = screen().getPixel(x, at[1]);
            // The first two key masks take the title to scene 91, and 0x400000 then returns it to
            // 0 within two frames.
            g.key(0x80000);
            g.key(0x100000);
            assertEquals(91, GameState.scene);
            g.key(0x400000);
            g.frame(2);
            assertEquals(0, GameState.scene);
            // The backdrop pixel must match the value it had before the high scores opened.
            assertEquals(pixel, screen().getPixel(x, at[1]));
        } finally {
            g.stop();
        }
    }

    private static Bitmap screen() {
        // The copy keeps later frames drawn into the screen bitmap from changing it.
        return UiManager.getInstance().getScreenBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The screen's pixels in the yellow of the title's front items. */
    private static List<Integer> yellow() {
        Bitmap b = screen();
        List<Integer> at = new ArrayList<>();
        // The index i is row-major: with width 240, i = 481 is pixel (1, 2); the match includes
        // full alpha.
        for (int i = 0; i < b.getWidth() * b.getHeight(); i++) {
            if (b.getPixel(i % b.getWidth(), i / b.getWidth()) == 0xFFFFDC28) {
                at.add(i);
            }
        }
        return at;
    }

    /** A tap at the middle of the touch area (kind, id) that the last frame drew. */
    private static void tapArea(Play play, int kind, int id) throws Exception {
        // areaCentre gives the screen [x, y] of the area the last frame drew, and Play.tap sends
        // it as a down and an up.
        int[] at = InGame.areaCentre(kind, id);
        play.tap(at[0], at[1]);
    }

    @Test
    public void aPackThatFailsToLoadShowsTheMessage() throws Exception {
        // break is the one command that doesn't start Main, so the sound pack name becomes
        // sound.missing before the first boot; run restores it in end.
        new Play().run("break sound; until SubForm:1");
        assertEquals("BootForm:4", GameLoop.getInstance().getTask(0).toString());
    }
}
