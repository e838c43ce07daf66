/*
 * Checks the term exam's results, the career exam and teacher hiring on a game booted by the
 * InGame harness. Each test first sets GameState statics, such as a student's grade and stats, the
 * week counter or a member away. It then ticks frames and presses keys until the expected scene
 * number comes up, and asserts on scores, money, member counts and the overlay's text. The exam
 * tests set weekFrame to WEEK_FRAMES so that two frames are enough to reach the week's turn.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The term exam's results (scene 22), the career exams (scenes 34, 37) and teacher hiring (scene 28). */
@RunWith(RobolectricTestRunner.class)
public class ExamHiringTest {
    /**
     * UiManager key bits, each pressed and released within one frame by InGame.key().
     */
    private static final int OK = 0x100000, UP = 0x20000, RIGHT = 0x40000, CANCEL = 0x400000;
    private InGame g;

    @After
    public void stop() {
        if (g != null) {
            g.stop();
        }
    }

    @Test
    public void aThirdYearTakesTheCareerExamAndItsResultsPayTheGift() throws Exception {
        g = InGame.start();
        int m = InGame.firstStudent();
        GameState.studentGrade[m] = 3;
        Arrays.fill(GameState.personStats[GameState.studentPerson[m]], (short) 100); // sure to pass
        GameState.assignClasses();
        GameState.careerExamDue = 1; // March's start
        g.frame(2);
        assertEquals(34, GameState.scene);
        g.pass(34);
        assertEquals(37, GameState.scene);
        assertTrue(g.shown().contains("合格率 100％"));
        long money = GameState.money;
        // CANCEL closes the results into a talk; the money is checked only after that talk is
        // passed, since a talk pays when it closes.
        g.key(CANCEL);
        assertTrue(GameState.talkLines[0], GameState.talkLines[0].startsWith("就職進学率は 100%"));
        g.pass(14);
        assertEquals(money + 90000, GameState.money); // 3% of a 会社員's 300万
    }

    @Test
    public void examResultsOpenAtJulysStart() throws Exception {
        g = InGame.start();
        GameState.weekCount = GameState.APRIL + 11; // the week before July
        GameState.weekFrame = GameState.WEEK_FRAMES;
        g.frame(2);
        assertEquals(22, GameState.scene);
        int total = 0;
        for (int k = 0; k < 5; k++) {
            assertTrue(GameState.scores[k][0] > 0);
            total += GameState.scores[k][0];
        }
        // examAverages[0] holds the sum, not a mean, of the five subjects' scores at index 0.
        assertEquals(total, GameState.examAverages[0]);
        g.png("exam-results");
        g.key(RIGHT);
        assertEquals(1, GameState.cursorX);
        g.png("exam-ranking");
        g.key(OK);
        assertEquals(13, GameState.scene);
        assertEquals(20, GameState.cursorX);
    }

    @Test
    public void examResultsWaitForAShowOpenInTheExamWeek() throws Exception {
        g = InGame.start();
        GameState.weekCount = GameState.APRIL + 11;
        GameState.weekFrame = GameState.WEEK_FRAMES;
        int m = 0;
        // Picks the first active member with role 0, a student, to come back from abroad in the
        // exam week.
        while (GameState.studentActive[m] == 0 || GameState.studentRole[m] != 0) {
            m++;
        }
        GameState.abroadDays[m] = 1; // back that week: the return show comes first
        g.frame(2);
        assertEquals(34, GameState.scene);
        // At most 60 rounds of 20 frames; OK is pressed on any page other than the field and the
        // results, so the return show and what follows it close before scene 22 can open.
        for (int i = 0; i < 60 && GameState.scene != 22; i++) {
            g.frame(20);
            if (GameState.scene != 0 && GameState.scene != 22) {
                g.key(OK);
            }
        }
        assertEquals(22, GameState.scene);
    }

    @Test
    public void staffRoomHiresATeacher() throws Exception {
        g = InGame.start();
        g.openStaffRoom();
        g.key(UP); // the hire entry below the seats
        g.key(OK);
        g.pass(14);
        assertEquals(28, GameState.scene);
        GameState.subMode = 1; // as a finished research leaves it
        // With subMode 1, CANCEL leaves the hire list for the staff room's page.
        g.key(CANCEL);
        assertEquals("back to the staff room", 11, GameState.scene);
        g.key(UP);
        g.key(OK);
        g.pass(14);
        assertEquals(28, GameState.scene);
        // Opened again, the list has candidates; OK hires the one under the cursor and leaves a
        // talk up.
        assertTrue(GameState.listCount > 0);
        g.png("hire-teacher");
        int teachers = GameState.memberCounts[1];
        g.key(OK);
        assertEquals(teachers + 1, GameState.memberCounts[1]);
        assertEquals(14, GameState.scene);
        GameState.selectedBuilding = GameState.facilityIndexByType[11]; // the staff room's details (scene 47)
        GameState.scene = 47;
        g.frame(2);
        // For example, after hiring a second teacher the page reads 2 /4人, and the pay is 2 ×
        // 150000 = 300000 yen as formatNumber writes it.
        assertTrue(g.shown().contains((teachers + 1) + " /4人")); // 職員数 of its four seats
        assertTrue(g.shown().contains("|" + GameState.formatNumber((teachers + 1) * 150000L) + "円|")); // their 給料
    }
}
