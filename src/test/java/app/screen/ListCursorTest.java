/*
 * Checks that list pages draw the rows their keys move and open the chosen entry, that the exam
 * history shows this and the previous exam's figures, and that the map list shows a saved clear
 * score. Each test starts its own harness, and stop ends it if one was started.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists draw the rows their keys move (the staff room's teachers); the exam history; the map list's clear points. */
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

    @Test
    public void theStaffRoomListsItsTeachersKeysMoveTheRowAndOkOpensOne() throws Exception {
        g = InGame.start();
        // openStaffRoom returns the index b whose first seat names the teacher expected at the top
        // of the list.
        int b = g.openStaffRoom();
        assertTrue(g.shown().contains("|" + GameState.personNames[GameState.studentPerson[GameState.seats[b][0]]] + "|"));
        g.key(DOWN);
        // After DOWN the overlay's drawn row value is 1, so drawing follows the cursor.
        assertEquals(1, g.overlay().getValue(0x20000, 0)); // the drawn row
        g.key(UP);
        g.key(OK);
        assertEquals(10, GameState.scene);
        // OK opens scene 10 for the entry under cursorX, which is the first seat again after UP.
        assertEquals(GameState.seats[b][0], GameState.subList[GameState.cursorX]);
    }

    @Test
    public void theHistoryShowsTheExamsNumbers() throws Exception {
        g = InGame.start();
        GameState.weekCount = GameState.APRIL + 11;
        // weekFrame at exactly WEEK_FRAMES ends April's twelfth week within the two frames, and
        // two OKs reach the history, scene 41.
        GameState.weekFrame = GameState.WEEK_FRAMES;
        g.frame(2);
        g.key(OK);
        g.key(OK);
        assertEquals(41, GameState.scene);
        assertTrue(g.shown().contains("|今回|全国順位|" + GameState.examAverages[0] + "点|" + GameState.ranks[0] + "位|"));
        g.key(LEFT);
        // LEFT turns to the previous exam, which a new game lacks, so dashes are drawn.
        assertTrue(g.shown().contains("|前回|全国順位|---点|--位|"));
    }

    @Test
    public void theMapListNamesItsMapsAndShowsASavedClearScore() throws Exception {
        g = InGame.start();
        // Two rounds of 200 frames and OK get through the clear screens before scene 33 is entered
        // with its map list.
        GameState.openClear();
        for (int i = 0; i < 2; i++) {
            g.frame(200);
            g.key(OK);
        }
        GameState.enterScene(GameState.scene = 33);
        GameState.subMode = 1; // the map list
        assertTrue(g.shown().contains("|" + GameState.formatNumber(GameState.clearPoints) + "P |"));
        assertTrue(g.shown().contains("|20×20の土地に学校を建てます|1.小さな町|"));
    }
}
