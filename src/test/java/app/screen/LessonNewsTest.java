/*
 * Checks the special classes bought from a room page, an event chosen a month ahead and held
 * later, and the newspaper month, through the InGame harness. start builds a new harness before
 * each test and stop ends it after. week jumps to a week counted from April and forces it to end,
 * so the scenes tied to that week begin.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Special classes, next month's events, the school newspaper. */
@RunWith(RobolectricTestRunner.class)
public class LessonNewsTest {
    private static final int OK = 0x100000, UP = 0x20000, DOWN = 0x80000, RIGHT = 0x40000, SOFT1 = 0x200000;
    private InGame g;

    @Before
    public void start() throws Exception {
        g = InGame.start();
    }

    @After
    public void stop() {
        g.stop();
    }

    /**
     * Week w is stored as APRIL + w - 1; weekFrame set to 1 << 20 is far past the end of a week,
     * so the first frame ends it and the next two let its scene start.
     */
    private void week(int w) {
        GameState.weekCount = GameState.APRIL + w - 1;
        GameState.weekFrame = 1 << 20;
        g.frame(3);
    }

    @Test
    public void sideMenuRoomLessonListAndTheClassShow() throws Exception {
        // SOFT1, DOWN, OK and then DOWN to row 2 reach the room page, scene 44.
        g.key(SOFT1);
        g.key(DOWN);
        g.key(OK);
        while (GameState.cursorY != 2) {
            g.key(DOWN);
        }
        g.key(OK);
        assertEquals(44, GameState.scene);
        // Points 0 to 2 are set to 50 so the lessons can be paid for.
        java.util.Arrays.fill(GameState.points, 0, 3, 50);
        g.key(UP);
        g.key(OK);
        assertEquals(30, GameState.scene);
        g.png("lessons");
        g.key(OK);
        // Lesson 6 costs 10 of points[0]: 50 - 10 leaves 40.
        assertEquals(6, GameState.currentLesson);
        assertEquals(40, GameState.points[0]);
        g.pass(34);
        assertEquals(30, GameState.scene);
        java.util.Arrays.fill(GameState.points, 0, 3, 0); // the costs of the lessons now too dear: in red, unsigned
        assertTrue(g.shown().contains("|10|") && !g.shown().contains("|-10|"));
    }

    @Test
    public void nextMonthsEventIsChosenAndHeld() throws Exception {
        // Week 16 starts talk action 7, which leads to scene 45, the choice of next month's event.
        week(16);
        assertEquals(7, GameState.talkAction);
        g.pass(14);
        assertEquals(45, GameState.scene);
        g.key(OK);
        g.pass(14);
        assertTrue(g.shown().contains("体育祭委員長")); // its chair is chosen on the students' pages
        long money = GameState.money;
        g.key(RIGHT);
        g.key(OK);
        g.pass(14);
        assertEquals(2, GameState.lastEvent);
        // The choice is paid at once: money falls by 100000 and lastEvent records event 2.
        assertEquals(money - 100000, GameState.money);
        // Week 20 starts talk action 8 and holds the event in scene 34.
        week(20);
        assertEquals(8, GameState.talkAction);
        money = GameState.money;
        g.pass(14);
        assertEquals(34, GameState.scene);
        assertEquals(money, GameState.money); // paid when chosen, not again
        assertEquals(1, GameState.eventCount[2]);
        g.pass(34);
        g.pass(14); // its chair's word
        g.pass(25);
        assertEquals(26, GameState.scene); // the applicants' page
        // Once the event is held, selectedEvent goes back to -1.
        assertEquals(-1, GameState.selectedEvent);
        g.frame(80);
        assertEquals(1, GameState.resultPhase); // settled: 合計 and the bars count the change
        g.pass(26);
        assertEquals("the show ends on the field", 0, GameState.scene);
        // The show's change leaves 2 applicants in cell [0][0] and 10 in [1][0].
        assertEquals(2, GameState.applicants[0][0]);
        assertEquals(10, GameState.applicants[1][0]);
    }

    @Test
    public void theNewspaperComesWithAQuietMonth() throws Exception {
        week(4);
        // In week 4 the game asks confirm 5, and OK opens the newspaper, scene 35.
        assertEquals(5, GameState.confirmId);
        g.key(OK);
        assertEquals(35, GameState.scene);
        g.png("newspaper");
        g.pass(35);
        assertEquals(0, GameState.scene);
    }
}
