/*
 * Checks that a room's page, scene 44, shows exactly the active ordinary students placed in that
 * room, once applicants have enrolled. The harness is started before and stopped after the test.
 */
package app.screen;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Students' pages: a room's page (scene 44) lists every seat of its classroom. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private static final int OK = 0x100000, DOWN = 0x80000, SOFT1 = 0x200000;
    private InGame g;

    @Before
    public void start() throws Exception {
        g = InGame.start();
    }

    @After
    public void stop() {
        g.stop();
    }

    @Test
    public void aRoomPageShowsAllItsStudentsAfterAMonth() throws Exception {
        GameState.weekCount = GameState.APRIL + 3; // a month's start: applicants enrol
        GameState.weekFrame = 1 << 20;
        g.frame(3);
        // At most 40 rounds of frames and OK, until the enrolment scenes end on the field, scene
        // 0.
        for (int i = 0; i < 40 && GameState.scene != 0; i++) {
            g.frame(20);
            g.key(OK);
        }
        g.key(SOFT1);
        g.key(DOWN);
        g.key(OK);
        while (GameState.cursorY != 2) {
            g.key(DOWN);
        }
        g.key(OK);
        assertEquals(44, GameState.scene);
        int room = GameState.currentRoom, inRoom = 0, shown = 0;
        // Counts the students that are active, have role 0 and sit in this room.
        for (int m = 0; m < GameState.studentCount; m++) {
            inRoom += GameState.studentActive[m] > 0 && GameState.studentRole[m] == 0
                    && GameState.studentRoom[m] == room ? 1 : 0;
        }
        for (int seat = 0; seat < 4; seat++) { // the page's four seat rows
            // A negative seat is empty, so only filled seats are counted.
            shown += GameState.roomSeats[room][seat] >= 0 ? 1 : 0;
        }
        assertEquals(inRoom, shown);
        assertEquals(4, GameState.roomCapacity[room]);
        // Four DOWNs from the first seat pass all four seats.
        for (int i = 0; i < 4; i++) {
            g.key(DOWN);
        }
        assertEquals(4, GameState.cursorCol); // past the seats: the special class button
    }
}
