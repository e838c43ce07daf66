/*
 * Checks the clear points screen, scene 48, and two talk actions: 10, a career found after a
 * passed challenge, and 11, an invitation for a strong student. Each test drives the InGame
 * harness with OK, runs frames, and sets GameState's static fields to reach the wanted week or
 * outcome.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.school.GameSession;
import java.util.Arrays;
import java.util.Random;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scene 48 (clear points) and talk actions 10 (career found) and 11 (invitation). */
@RunWith(RobolectricTestRunner.class)
public class MenuModesTest {
    private static final int OK = 0x100000;
    private InGame g;

    @After
    public void stop() {
        if (g != null) {
            g.stop();
        }
    }

    @Test
    public void theClearPointsComeInTheFourthMonthOfYear11() throws Exception {
        g = InGame.start();
        // 48 * 10 weeks after April's first week, less one; ending this week reaches 11年4月1週, the
        // date asserted for the save.
        GameState.weekCount = 48 * 10 + GameState.APRIL - 1;
        GameState.weekFrame = 1 << 20;
        // Facility 0 is raised to 3 to check later that resetFacilities keeps its level.
        GameState.facilityLevels[0] = 3;
        g.frame(3);
        assertEquals(48, GameState.scene);
        // Reaching the clear points sets systemData.ints[11], the flag the speed setting checks.
        assertEquals(1, g.game.systemData.ints[11]);
        g.key(OK);
        assertEquals(0, GameState.subState); // rows still coming
        g.frame(50);
        g.png("clear-points");
        g.key(OK);
        assertEquals(1, GameState.subState);
        // The slot's saved date is set to -1 first, so the 110401 read later can only come from
        // this clear.
        g.game.systemData.ints[6 + GameSession.saveSlot] = -1;
        g.pass(48);
        assertEquals(14, GameState.scene);
        // The clear points become high score 0.
        assertEquals(GameState.clearPoints, GameState.highScores[0]);
        assertEquals("the game is saved: 11年4月1週", 110401, g.game.systemData.ints[6 + GameSession.saveSlot]);
        GameState.resetFacilities(); // a next new game: the facilities' levels carry over
        assertEquals(3, GameState.facilityLevels[0]);
        Arrays.fill(GameState.entryLevels, 0);
    }

    @Test
    public void aPassedChallengeFindsACareerAndAGoodStudentIsInvited() throws Exception {
        g = InGame.start();
        // Student 1 gets 99 in every stat so the challenge started by startAction(2, 0) passes.
        GameState.student = 1;
        Arrays.fill(GameState.personStats[GameState.studentPerson[1]], (short) 99);
        GameState.startAction(2, 0);
        // the show, its result page and the challenger's talk, then the career is told on the field
        for (int i = 0; i < 20 && GameState.talkAction != 10; i++) {
            g.frame(30);
            g.key(OK);
        }
        assertEquals(10, GameState.talkAction);
        assertEquals(1, GameState.careerFound[0]);
        for (int i = 0; i < 5 && !GameState.talkLines[0].startsWith("新しい進路が"); i++) {
            g.frame(30);
            g.key(OK);
        }
        g.pass(14);
        // A Random whose nextInt always returns 0 makes the invitation at the next month's start
        // come without chance.
        GameState.random = new Random() {
            @Override
            public int nextInt(int n) {
                return 0;
            }
        };
        // APRIL + 4 * 2 - 1 with weekFrame 1 << 20, so the first frame ends that week and the
        // invitation starts.
        GameState.weekCount = GameState.APRIL + 4 * 2 - 1;
        GameState.weekFrame = 1 << 20;
        g.frame(3);
        assertEquals(11, GameState.talkAction);
        g.pass(14);
        assertEquals(7, GameState.resultKind);
        g.frame(20);
        g.png("invitation");
        g.tapArea(3, 0xE0001); // a tap moves the choice to いいえ, the keys back to はい
        assertEquals(1, GameState.choiceIndex);
        // 0x10000 is the LEFT code in ListCursorTest; it moves the choice back to はい, and OK
        // accepts: student 1 goes away for the job's period with showSalary 0.
        g.key(0x10000);
        g.key(OK);
        assertEquals(GameState.periodWeeks[GameState.jobIndex], GameState.abroadDays[1]);
        assertEquals(0, GameState.showSalary);
    }
}
