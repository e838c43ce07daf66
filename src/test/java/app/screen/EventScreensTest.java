package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Group C of the in-game screens: talks, confirms, results, the calendar's events, scenes 22-50. */
@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {
    private static final int OK = 0x100000, RIGHT = 0x40000, DOWN = 0x80000, CANCEL = 0x400000;
    private InGame g;

    @After
    public void stop() {
        if (g != null) {
            g.stop();
        }
    }

    @Test
    public void confirmsExpelAStudentAndSkipAnEvent() throws Exception {
        g = InGame.start();
        int students = GameState.memberCounts[0];
        GameState.scene = 8; // info, row 0: the student list, then the first student's page
        GameState.cursorY = GameState.menuOpen = 0;
        g.frame(2);
        g.key(OK);
        g.key(OK);
        assertEquals(10, GameState.scene);
        assertTrue(g.shown().contains("|1年A組|")); // the student's class
        assertTrue(g.shown().contains("|国語|")); // the stats' names, right of the home's picture
        assertTrue(64 + GameState.loadedImages[1].getWidth() / 2 < 132);
        g.key(DOWN); // the page's second row: 退学させる
        g.key(OK);
        assertEquals(200, GameState.confirmId);
        g.frame(3);
        g.png("confirm-expel");
        g.key(OK); // the confirm opens on いいえ
        assertEquals(10, GameState.scene);
        g.key(OK);
        g.key(RIGHT);
        g.key(OK);
        assertEquals(students - 1, GameState.memberCounts[0]);
        assertEquals(14, GameState.scene);
        g.pass(14);
        assertEquals(0, GameState.scene);
        // leaving the event list asks to skip the event; yes answers in a talk back to the field
        GameState.scene = 45;
        g.frame(3);
        g.key(CANCEL);
        assertEquals(154, GameState.confirmId);
        g.key(OK);
        assertEquals(14, GameState.scene);
        g.pass(14);
        assertEquals(0, GameState.scene);
    }

    @Test
    public void aTalkPaysItsMoneyWhenItCloses() throws Exception {
        g = InGame.start();
        GameState.startTalk("ご褒美です。/二頁目です。", 0, 1, 14, 4, "校長", 0, 0);
        GameState.pendingMoney = 5000;
        long money = GameState.money;
        g.frame(30);
        g.png("talk");
        g.key(OK);
        assertEquals(1, GameState.dialogIndex);
        assertEquals(money, GameState.money);
        g.pass(14);
        assertEquals(money + 5000, GameState.money);
    }

    @Test
    public void aTeachersLevelUpPaysPointsAndSpreadsItsReward() throws Exception {
        g = InGame.start();
        g.openStaffRoom();
        g.key(OK); // the teacher's seat: the teacher's page, row Lvｱｯﾌﾟする
        java.util.Arrays.fill(GameState.points, 0, 3, 12);
        int p = GameState.selectedPerson, stat = GameState.getStat(p, 0), pay = GameState.salary[p];
        g.key(OK);
        assertEquals(25, GameState.scene);
        assertEquals(2, GameState.personLevels[p][0]);
        assertEquals(2, GameState.points[0]); // level 1 costs 10 文系 and 10 理系
        assertEquals(pay * 115 / 100 / 1000 * 1000, GameState.salary[p]);
        g.pass(25);
        assertEquals(50, GameState.scene);
        g.key(RIGHT);
        g.key(RIGHT);
        g.png("points");
        g.tapArea(23, 0x20001); // a row's arrow picks that row and raises it
        assertEquals(2, GameState.statBonus[1]);
        g.tapArea(24, 0x20001);
        for (int i = 0; i < 4; i++) {
            g.key(DOWN);
        }
        g.key(OK);
        assertEquals(155, GameState.confirmId);
        g.key(RIGHT);
        g.key(OK);
        assertEquals(0, GameState.scene);
        assertEquals(stat + 4, GameState.getStat(p, 0));
        GameState.showEvent("記事の影響により|学園の入学希望者が|増えているようです!!", 14, 3); // a later page of its own
        GameState.scene = 25;
        g.pass(25);
        assertEquals("it closes to the field, not the teacher's page", 0, GameState.scene);
    }

    @Test
    public void aStrayDogComesInAndBitesItsStudent() throws Exception {
        g = InGame.start();
        GameState.intruderState = 1; // a week's chance of it
        g.frame(2);
        assertEquals(27, GameState.scene);
        int m = GameState.eventStudent;
        g.pass(27); // its page ends once it has walked in
        assertEquals(2, GameState.intruderState);
        assertEquals("ノラ犬が校内に侵入中", GameState.captionText);
        for (int i = 0; i < 200 && GameState.scene != 27; i++) {
            g.frame(1);
        }
        GameState.eventOutcome = GameState.eventResult = 0;
        g.pass(27);
        assertEquals(25, GameState.scene);
        assertEquals(2, GameState.studentConditions[m][1]);
        g.pass(25);
        assertTrue(GameState.talkLines[0], GameState.talkLines[0].contains("ノラ犬"));
        g.pass(14);
        GameState.passWeek();
        GameState.passWeek(); // two weeks in hospital, and no job's return show after them
        assertEquals(0, GameState.studentConditions[m][1]);
        assertTrue(GameState.eventType != 9);
    }

    @Test
    public void aTransferStudentJoinsAndPaysTheEntryFee() throws Exception {
        g = InGame.start();
        int m = InGame.firstStudent();
        GameState.removeMember(m); // a seat for the newcomer
        int students = GameState.memberCounts[0];
        GameState.transferIn(); // a week's chance of it, by the applicants
        assertEquals(25, GameState.scene);
        g.pass(25); // the news closes into the newcomer's page
        assertEquals(10, GameState.scene);
        assertTrue(g.shown().contains("生徒数が " + (students + 1) + "人になりました"));
        long money = GameState.money;
        g.key(OK);
        assertEquals(money + GameState.entryFee() * 3, GameState.money);
        assertEquals(14, GameState.scene);
    }

    @Test
    public void theFirstTermEndsWithJulyAndItsPageClosesIntoTheTutorial() throws Exception {
        g = InGame.start();
        GameState.weekCount = GameState.APRIL + 14;
        GameState.passWeek(); // July's last week
        assertEquals(25, GameState.scene);
        g.pass(25);
        assertEquals(1, GameState.tutorialShown[6]);
        assertTrue(g.shown().contains("おつかれさまでした"));
    }

    @Test
    public void everySceneFrom22To50Draws() throws Exception {
        g = InGame.start();
        GameState.progressMax = 1; // scene 27's progress bar (subMode 0, 1) has no opener in the code
        for (int s = 22; s <= 50; s++) {
            GameState.listCount = GameState.dialogIndex = 0; // each opener fills its list / text page
            GameState.sceneRequest = s;
            g.frame(6);
            g.png("scene-" + s);
            assertTrue("scene " + s + " gave way to " + GameState.scene, GameState.scene != 0 || s == 24);
            GameState.scene = 0;
            g.frame(2);
        }
    }
}
