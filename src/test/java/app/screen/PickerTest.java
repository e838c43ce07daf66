/*
 * Checks scene 10, the student page, opened two ways: from a room page's seat, where RIGHT walks
 * the room and CANCEL returns to that room, and from a challenge, where it opens on tab 4 to pick
 * the challenger. stop ends the harness after each test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scene 10's student page opened by a room page's seat and by a challenge (tab 4). */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private static final int OK = 0x100000, CANCEL = 0x400000, RIGHT = 0x40000, DOWN = 0x80000;
    private InGame g;

    @After
    public void stop() {
        g.stop();
    }

    @Test
    public void aSeatOpensItsStudentAndWalksTheRoom() throws Exception {
        g = InGame.start();
        GameState.openClassrooms();
        g.frame(2);
        int room = GameState.selectedRoom, seat = 0;
        // Negative seats are empty; each skipped seat also moves the cursor down one row, so the
        // cursor stays on seat.
        while (GameState.roomSeats[room][seat] < 0) {
            seat++;
            g.key(DOWN);
        }
        g.key(OK);
        assertEquals(10, GameState.scene);
        assertEquals(0, GameState.tab);
        assertEquals(GameState.roomSeats[room][seat], GameState.student);
        g.png("picker-seat");
        g.key(RIGHT);
        // RIGHT moves to the next student in subList at cursorX.
        assertEquals(GameState.subList[GameState.cursorX], GameState.student);
        g.key(CANCEL);
        assertEquals(44, GameState.scene);
        assertEquals(room, GameState.selectedRoom);
    }

    @Test
    public void aChallengePicksItsStudent() throws Exception {
        g = InGame.start();
        // Money is set high so the challenge can be paid for.
        GameState.money = 100000000L;
        // Scene 19 row 0 with OK opens the departments page, scene 39, and OK there opens the
        // picker.
        GameState.scene = 19;
        GameState.cursorY = 0;
        g.frame(2);
        g.key(OK);
        g.pass(14);
        assertEquals(39, GameState.scene);
        g.key(OK);
        g.pass(14);
        assertEquals(10, GameState.scene);
        assertEquals(4, GameState.tab);
        // The picked student has role 0.
        assertEquals(0, GameState.studentRole[GameState.student]);
        g.png("picker-challenge");
        g.key(CANCEL);
        assertEquals(39, GameState.scene);
        // CANCEL returns to scene 39 with subMode 0; choosing again starts the show, scene 34,
        // with event type 7.
        assertEquals(0, GameState.subMode);
        g.key(OK);
        g.pass(14);
        g.key(OK);
        assertEquals(34, GameState.scene);
        assertEquals(7, GameState.eventType);
    }
}
