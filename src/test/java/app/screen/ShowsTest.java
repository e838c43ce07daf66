/*
 * Checks the event shows of scene 34: the entrance ceremony's captions, the school trip's
 * speed-up, the March exams and graduation, a special class, and an invited student's return. Each
 * test starts the harness, sets GameState's static fields to the wanted case, then runs frames and
 * keys, often through g.pass for a scene.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event shows (scene 34): a special class, a ceremony, the invitation's return. */
@RunWith(RobolectricTestRunner.class)
public class ShowsTest {
    private static final int OK = 0x100000, UP = 0x20000, DOWN = 0x80000, CANCEL = 0x400000;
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
    public void theEntranceCeremonyParadesTheFirstYears() throws Exception {
        GameState.startAction(0, 1); // 入学式, as its talk's close holds it
        g.frame(3);
        assertEquals(GameState.memberCounts[0], GameState.actorCount); // a new school: all first years
        String name = GameState.personNames[GameState.actorPerson[0]];
        boolean named = false;
        // Up to 60 rounds of five frames, waiting for the caption with the first actor's name.
        for (int i = 0; i < 60 && !named; i++) {
            g.frame(5);
            named = g.shown().contains("1年生 " + name);
        }
        assertTrue("the caption names each entrant", named);
    }

    @Test
    public void theSchoolTripsStudentsTakeTheSeatsInTurnAndTheShowEnds() throws Exception {
        GameState.startAction(0, 4); // 修学旅行
        g.frame(2);
        g.key(OK); // a press while it plays speeds it up
        // After the press one frame adds 4 to sceneTimer.
        int t = GameState.sceneTimer;
        g.frame(1);
        assertEquals(t + 4, GameState.sceneTimer);
        g.pass(34);
        assertTrue(GameState.scene != 34);
    }

    @Test
    public void marchHoldsTheCareerExamsThenTheGraduationOfTheThirdYears() throws Exception {
        // Student m is made a third year who is sure to pass; students holds the count before the
        // graduation.
        int m = InGame.firstStudent(), students = GameState.memberCounts[0];
        GameState.studentGrade[m] = 3;
        Arrays.fill(GameState.personStats[GameState.studentPerson[m]], (short) 100); // sure to pass
        // APRIL + 43 and passWeek start the career exams, event type 11.
        GameState.weekCount = GameState.APRIL + 43;
        GameState.passWeek();
        assertEquals(11, GameState.eventType); // the exams first, while the third years are there
        // At most 100 rounds until the graduation, event type 4; scene 37 needs CANCEL and other
        // scenes need OK.
        for (int i = 0; i < 100 && GameState.eventType != 4; i++) {
            g.frame(10);
            g.key(GameState.scene == 37 ? CANCEL : OK); // the results' list closes by cancel
        }
        // A new school has only first years, so m is the single third year in the ceremony's list.
        assertEquals(1, GameState.listCount); // the ceremony's third years
        assertEquals(m, GameState.listItems[0]);
        g.pass(34);
        // After the show m is inactive, one fewer student is counted, and facility type 8's limit
        // is 2.
        assertEquals(students - 1, GameState.memberCounts[0]);
        assertEquals(0, GameState.studentActive[m]);
        assertEquals(2, GameState.facilityLimits[GameState.facilityIndexByType[8]]); // their thanks: 桜の木
    }

    @Test
    public void aSpecialClassRaisesItsStudentsStats() throws Exception {
        // 0x200000 is SOFT1; this path reaches the room page, as in LessonNewsTest.
        g.key(0x200000);
        g.key(DOWN);
        g.key(OK);
        while (GameState.cursorY != 2) {
            g.key(DOWN);
        }
        g.key(OK);
        Arrays.fill(GameState.points, 0, 3, 50);
        g.key(UP);
        g.key(OK);
        // The second seat's student is sent away for two days, so the class must leave that stat
        // unchanged.
        int away = GameState.roomSeats[GameState.selectedRoom][1], awayBefore = GameState.personStats[GameState.studentPerson[away]][0];
        GameState.abroadDays[away] = 2; // on a job: not in the class
        g.key(OK);
        int p = GameState.studentPerson[GameState.roomSeats[GameState.selectedRoom][0]];
        // The first seat's student must gain stat 0 from the class.
        int before = GameState.personStats[p][0];
        g.frame(60);
        assertTrue(GameState.actorCount > 1);
        g.png("show-class");
        g.pass(34);
        assertTrue(GameState.personStats[p][0] > before);
        assertEquals(awayBefore, GameState.personStats[GameState.studentPerson[away]][0]);
    }

    @Test
    public void theInvitedStudentComesBackWithTheReward() throws Exception {
        Arrays.fill(GameState.personStats[GameState.studentPerson[1]], (short) 100);
        // invite is repeated until it starts talk action 11, since it may not do so on the first
        // call.
        while (GameState.talkAction != 11) {
            GameState.invite();
        }
        for (int s : new int[] {14, 25, 14, 34}) {
            g.pass(s); // invitation, accept, talk, departure
        }
        assertTrue(GameState.abroadDays[1] > 0);
        // At most four week ends, until a scene starts.
        for (int i = 0; i < 4 && GameState.scene == 0; i++) {
            GameState.weekFrame = 1 << 20;
            g.frame(2);
        }
        // Event 9 is the return; its talk after the show raises money.
        assertEquals(9, GameState.eventType);
        g.pass(34);
        long money = GameState.money;
        g.pass(14);
        assertTrue(GameState.money > money);
    }
}
