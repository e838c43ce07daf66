/*
 * Starts a game, marks careers 1 and 2 as found and sets everyone's stats, then goes from the
 * student list through the guidance tab until the career list appears. It then picks a career and
 * checks the student's new wish, the talk lines and the list shown afterwards.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The career change list (scene 49). */
@RunWith(RobolectricTestRunner.class)
public class CareerChangeTest {
    private static final int OK = 0x100000, RIGHT = 0x40000, DOWN = 0x80000;
    private InGame g;

    @After
    public void stop() {
        g.stop();
    }

    @Test
    public void theCareerListChangesTheWish() throws Exception {
        g = InGame.start();
        GameState.careerFound[1] = GameState.careerFound[2] = 1;
        GameState.careerGraduates[2] = 1; // a 教師 has passed before: no 初の合格者 line
        // Every person at 50 and the chosen student at 60 puts that student first in the ranking.
        for (short[] st : GameState.personStats) {
            Arrays.fill(st, (short) 50);
        }
        int best = GameState.studentCount - 1; // the ranking's first, whose wish changes
        Arrays.fill(GameState.personStats[GameState.studentPerson[best]], (short) 60);
        GameState.scene = 8; // info, row 0: the student list
        GameState.cursorY = GameState.menuOpen = 0;
        g.frame(2);
        g.key(OK);
        g.key(RIGHT); // tab 1: 進路指導
        g.key(OK);
        // Presses OK every 20 frames, at most ten times, until the talk gives way to scene 49.
        for (int i = 0; i < 10 && GameState.scene != 49; i++) {
            g.frame(20);
            g.key(OK);
        }
        String s = g.shown();
        // Only careers 1 and 2 are marked found, so the list shows 公務員 and 教師, and 医者 is absent.
        assertTrue(s, s.contains("|公務員|") && s.contains("|教師|") && !s.contains("医者"));
        g.key(DOWN);
        g.key(OK);
        // DOWN then OK picks 教師, career 2, as the selected student's choice.
        assertEquals(2, GameState.careerChoices[GameState.selectedStudent]);
        assertTrue(!String.join("/", GameState.talkLines).contains("初の合格者"));
        g.pass(14); // the student's answer
        s = g.shown();
        assertTrue(GameState.scene + s, GameState.scene == 12 && s.contains("|教師|")); // the list's 希望進路
        assertEquals("still the ranking", best, GameState.listItems[0]);
    }
}
