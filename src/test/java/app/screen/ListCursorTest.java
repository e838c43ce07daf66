package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;

/** The lists draw the rows their keys move; the exam history; the map list's clear points. */
@RunWith(RobolectricTestRunner.class)
public class ListCursorTest {
    static final int OK = 0x100000, LEFT = 0x10000, UP = 0x20000, DOWN = 0x80000;
    private InGame g;

    @After
    public void stop() {
        if (g != null) {
            g.stop();
        }
    }

    private SchoolScreen overlay() {
        int i = 0;
        while (!(g.loop.getTask(i) instanceof SchoolScreen) || ((SchoolScreen) g.loop.getTask(i)).mode != 9) {
            i++;
        }
        return (SchoolScreen) g.loop.getTask(i);
    }

    /** The overlay's text. */
    private String shown() {
        StringBuilder s = new StringBuilder();
        overlay().handleResult(new Graphics(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(Font f, String t, float x, float y, int a) {
                s.append(t).append('|');
            }
        });
        return s.toString();
    }

    @Test
    public void keysMoveTheStaffRoomRowAndOkOpensItsTeacher() throws Exception {
        g = InGame.start();
        int b = 0;
        while (GameState.buildingKinds[b] != 11) {
            b++;
        }
        GameState.openFacility(b);
        g.frame(2);
        g.key(DOWN);
        assertEquals(1, overlay().getValue(0x20000, 0)); // the drawn row
        g.key(UP);
        g.key(OK);
        assertEquals(10, GameState.scene);
        assertEquals(GameState.seats[b][0], GameState.subList[GameState.cursorX]);
    }

    @Test
    public void theHistoryShowsTheExamsNumbers() throws Exception {
        g = InGame.start();
        GameState.weekCount = 11;
        GameState.weekFrame = GameState.WEEK_FRAMES;
        g.frame(2);
        g.key(OK);
        g.key(OK);
        assertEquals(41, GameState.scene);
        assertTrue(shown().contains("|今回|全国順位|" + GameState.examAverages[0] + "点|" + GameState.ranks[0] + "位|"));
        g.key(LEFT);
        assertTrue(shown().contains("|前回|全国順位|---点|--位|"));
    }

    @Test
    public void theMapListShowsASavedClearScore() throws Exception {
        g = InGame.start();
        GameState.openClear();
        for (int i = 0; i < 2; i++) {
            g.frame(200);
            g.key(OK);
        }
        GameState.enterScene(GameState.scene = 33);
        GameState.subMode = 1; // the map list
        assertTrue(shown().contains("|" + GameState.formatNumber(GameState.clearPoints) + "P |"));
    }
}
