/*
 * Drives the game under Robolectric to check the info pages, the system menu (save, help, high
 * scores, reset), the settings and the background music. Each test calls start for an InGame
 * harness and writes GameState's static fields to put an overlay on screen. It then sends key
 * codes and runs frames, and asserts on GameState, on the game's system and game data, on the
 * loop's tasks or on the text shown. GameState is static and shared between tests, so stop ends
 * the harness after each test, and modelPagesHaveRows puts tutorialShown[13] back after using it.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.ui.UiManager;

/** Group B of the in-game screens: info pages, system menu, settings, the school's music. */
@RunWith(RobolectricTestRunner.class)
public class InfoSystemScreensTest {
    /**
     * Each key code is a single bit, so the four are distinct values for g.key.
     */
    private static final int DOWN = 0x80000, RIGHT = 0x40000, OK = 0x100000, BACK = 0x400000;
    /**
     * Stays null until start runs, which is why stop checks it: a test that fails before start
     * must not throw again in teardown.
     */
    private InGame g;

    @After
    public void stop() {
        if (g != null) {
            g.stop();
        }
    }

    /**
     * If gameData is still null, the player is named before any test reads g.game.gameData.ints or
     * systemData.
     */
    private void start() throws Exception {
        g = InGame.start();
        if (g.game.gameData == null) {
            g.game.setPlayerName("テスト");
        }
    }

    /** Opens overlay scene with the menu cursor on row. */
    private void open(int scene, int row) {
        // Writes the scene fields directly instead of walking menus to them, then runs two frames
        // so the overlay is drawn before the first key arrives.
        GameState.scene = scene;
        GameState.cursorY = row;
        GameState.menuOpen = 0;
        g.frame(2);
    }

    @Test
    public void settingsSaveTheBgmLevelAndLockTheSpeed() throws Exception {
        start();
        // Row 1 of scene 6 is the settings, which opens as scene 9.
        open(6, 1);
        g.key(OK);
        assertEquals(9, GameState.scene);
        g.key(DOWN);
        // After one DOWN the cursor is on the speed row, stored in gameData.ints[1], where a new
        // game holds 0 for 普通.
        int speed = g.game.gameData.ints[1];
        assertEquals("普通", 0, speed);
        g.key(RIGHT);
        // While systemData.ints[11] is 0, RIGHT leaves the speed unchanged; MenuModesTest sees
        // that flag set to 1 when the clear points come.
        assertEquals("locked until cleared", speed, g.game.gameData.ints[1]);
        g.game.systemData.ints[11] = 1;
        g.key(RIGHT);
        // 1 - speed toggles between the two speeds: from 0 (普通) the stored value becomes 1 (高速).
        assertEquals(1 - speed, g.game.gameData.ints[1]);
        g.key(DOWN);
        int bgm = g.game.systemData.ints[2];
        g.key(RIGHT);
        // The BGM level wraps over six values: for example level 5 plus one RIGHT gives (5 + 1) %
        // 6 = 0.
        assertEquals((bgm + 1) % 6, g.game.systemData.ints[2]);
        g.png("settings");
        g.tapArea(6, 0xBFFFF); // 回転 する: the device turns the screen
        assertEquals(-1, g.game.systemData.ints[12]);
        g.key(BACK);
        assertEquals(0, GameState.scene);
        int week = GameState.weekCount; // 高速 (stored 1 since 普通 is stored 0): a week in half the frames
        // One frame short of half a week, so the single frame below finishes the week only at 高速.
        GameState.weekFrame = GameState.WEEK_FRAMES / 2 - 1;
        g.frame(1);
        assertEquals(week + 1, GameState.weekCount);
        // Puts a bogus level in memory first; loadSystem then reads the stored record back, and
        // getting the new level proves that leaving the settings saved it.
        g.game.systemData.ints[2] = 9;
        assertTrue(g.game.loadSystem());
        assertEquals((bgm + 1) % 6, g.game.systemData.ints[2]);
    }

    @Test
    public void infoPagesOpen() throws Exception {
        start();
        // Each row is {menu scene, menu row, scene after the first OK, scene after the second OK};
        // for example {8, 2, 12, 12} opens list scene 12, and OK on a building keeps scene 12.
        int[][] paths = { { 8, 0, 12, 10 }, { 8, 1, 12, 10 }, { 8, 2, 12, 12 }, { 17, 0, 13, 13 }, { 17, 2, 14, 14 }, { 19, 0, 14, 14 } };
        for (int[] p : paths) {
            open(p[0], p[1]);
            g.key(OK);
            assertEquals("menu " + p[0] + " row " + p[1], p[2], GameState.scene);
            g.png("info-" + p[0] + "-" + p[1]);
            g.key(OK);
            assertEquals(p[3], GameState.scene);
            g.key(DOWN);
            g.key(RIGHT);
            g.png("info-" + p[0] + "-" + p[1] + "-next");
            if (p[0] == 8 && p[1] > 0) { // back from a teacher's page or a facility's buildings: the list again
                g.key(BACK);
                assertEquals(12, GameState.scene);
                // The list comes back in the mode its row set: 5 after row 1 (a teacher's page), 3
                // after row 2 (a facility's buildings).
                assertEquals(p[1] == 1 ? 5 : 3, GameState.listMode);
            }
        }
        assertTrue(GameState.memberCounts[1] > 0);
        GameState.spotVisitors[1] = 5; // a visited spot: the school info's 人気ｽﾎﾟｯﾄ
        open(17, 0);
        g.key(OK);
        // shown() text is matched with a bar on each side of the drawn string, so "|1個|" checks a
        // whole item and not part of a longer one.
        assertTrue(g.shown().contains("|1個|"));
        // These scenes are opened directly on row 0 only to take their screenshots.
        for (int s : new int[] { 39, 41, 42, 44 }) {
            open(s, 0);
            g.png("info-" + s);
        }
    }

    @Test
    public void theApplicantsInfoPageShowsItsNumbersInANewGame() throws Exception {
        start(); // scene 26 (the applicants' change) has never run
        // Two cells of the applicants table are set by hand, so the page must draw numbers that no
        // applicants' change has written.
        GameState.applicants[0][0] = 12;
        GameState.applicants[3][1] = 25;
        open(17, 0);
        g.key(OK);
        g.key(RIGHT);
        // RIGHT turns to the second page, cursorX 1, where both numbers are expected.
        assertEquals(1, GameState.cursorX);
        String shown = g.shown();
        assertTrue(shown.contains("|12|") && shown.contains("|25|"));
    }

    @Test
    public void aStudentsPageShowsTheLevelThatItsStatReached() throws Exception {
        start();
        // Two OKs from menu 8 row 0 open scene 10, a student's page.
        open(8, 0);
        g.key(OK);
        g.key(OK);
        assertEquals(10, GameState.scene);
        int p = GameState.selectedPerson;
        // Stat 3 starts at 48; the month's rooms add 5, giving 53, which the test expects to be
        // level 2, while stat 0 stays at level 1.
        GameState.personStats[p][3] = 48;
        GameState.weekCount = GameState.APRIL + 4; // a month's use of the rooms: 理科 +5
        GameState.useFacilities();
        assertEquals(2, GameState.personLevels[p][3]);
        assertEquals(1, GameState.personLevels[p][0]);
        assertEquals("the bar within its frame", 3, GameState.paramValue(p, 3));
        assertTrue(g.shown().contains("|2|"));
    }

    @Test
    public void systemMenuSavesAndResetAsksFirst() throws Exception {
        start();
        // Row 0 saves: scene 15 shows confirm 51, and OK returns to the field, scene 0.
        open(6, 0);
        g.key(OK);
        assertEquals(15, GameState.scene);
        assertEquals(51, GameState.confirmId);
        g.png("saved");
        g.key(OK);
        assertEquals(0, GameState.scene);
        // Row 3 is the help; RIGHT turns to page 1.
        open(6, 3);
        g.key(OK);
        g.key(RIGHT);
        assertEquals(7, GameState.scene);
        assertEquals(1, GameState.helpPage);
        g.png("help");
        assertTrue(g.shown().contains("|　このゲームは学校経営の|"));
        g.key(BACK);
        GameState.highScores[1] = 5000000; // a record (passWeek keeps it) draws its school's name
        GameState.highScoreNames[1] = GameState.schoolName;
        open(6, 4); // the high scores (scene 91), whose arrows turn to the money page
        g.key(OK);
        g.key(RIGHT);
        assertEquals(91, GameState.scene);
        String shown = g.shown();
        assertTrue(shown.contains("10年までの最高資金") && shown.contains(GameState.schoolName + "|"));
        g.key(BACK);
        // Row 5 asks first (confirm 153); RIGHT moves the choice to いいえ, so OK leaves the game
        // form as task 0.
        open(6, 5);
        g.key(OK);
        assertEquals(153, GameState.confirmId);
        g.png("reset");
        g.key(RIGHT);
        g.key(OK);
        assertEquals("いいえ keeps the game", g.game.gameForm, g.loop.getTask(0));
        open(6, 5);
        g.key(OK);
        // The second time the choice starts on はい and the key goes straight to UiManager; three
        // frames later the current task is the title.
        UiManager.getInstance().keyDown(OK);
        UiManager.getInstance().keyUp(OK);
        g.frame(3);
        assertTrue(g.loop.getCurrentTask() instanceof TitleForm);
    }

    @Test
    public void modelPagesHaveRows() throws Exception {
        start();
        GameState.tutorialShown[13] = 1; // no tutorial talk before the departments page
        open(19, 0);
        g.key(OK);
        GameState.tutorialShown[13] = 0;
        assertEquals(39, GameState.scene);
        // Scene 39 has one list entry per subject.
        assertEquals(GameState.subjectCount, GameState.listCount);
        // m is the student in the first seat of the first listed room and must be a real index
        // with friends counted.
        int m = GameState.roomSeats[GameState.roomList[0]][0];
        assertTrue(GameState.rowCount > 0 && m >= 0 && GameState.friendTotals[m] > 0);
        assertEquals("1年A組", GameState.className(GameState.gradeClub[m]));
        open(6, 1);
        g.key(OK);
        // Four DOWNs from the top of the settings reach the row kept in systemData.ints[13], which
        // RIGHT toggles between 0 and 1.
        int currency = g.game.systemData.ints[13];
        for (int i = 0; i < 4; i++) {
            g.key(DOWN);
        }
        g.key(RIGHT);
        assertEquals(1 - currency, g.game.systemData.ints[13]);
        g.key(BACK);
        // showStatus opens the school info, and OK on its exam page moves to scene 41.
        GameState.showStatus();
        g.frame(2);
        g.key(OK);
        assertEquals("school info exam page -> 5-year history", 41, GameState.scene);
    }

    @Test
    public void musicFollowsTheBgmLevelAndComesBackAfterAPause() throws Exception {
        start();
        // getState 2 is the state the test expects of playing music and 3 that of paused music.
        assertEquals("a new game plays its season's music", 2, g.game.soundBank.sounds[GameState.chooseBgm()].getState());
        // The last frame of spring's last week, so one frame starts summer and its sound, index 3.
        GameState.weekCount = GameState.APRIL + 11; // spring's last week
        GameState.weekFrame = GameState.WEEK_FRAMES - 1;
        g.frame(1);
        assertEquals("then summer's", 2, g.game.soundBank.sounds[3].getState());
        open(6, 1); // the settings: the overlay plays the school's music
        g.key(OK);
        SoundEffect music = g.game.soundBank.sounds[GameState.bgmId];
        assertEquals(2, music.getState());
        // Pausing the app pauses the music, and resuming restarts it before any frame runs.
        g.app.pause();
        assertEquals(3, music.getState());
        g.app.resume();
        assertEquals("back with no frame run", 2, music.getState());
        g.key(DOWN);
        g.key(DOWN);
        // Steps RIGHT until the BGM level is 0; the level wraps over six values, so the loop ends.
        while (g.game.systemData.ints[2] != 0) {
            g.key(RIGHT);
        }
        // Reads SoundEffect's private player through reflection: at level 0 the left volume is 0
        // while the state stays 2, so the music is muted and not stopped.
        Field f = SoundEffect.class.getDeclaredField("player");
        f.setAccessible(true);
        assertEquals(0f, Shadows.shadowOf((MediaPlayer) f.get(music)).getLeftVolume(), 0f);
        assertEquals(2, music.getState());
    }

    @Test
    public void aLoadedGamePlaysItsSeasonsMusicUnderASoundEffect() throws Exception {
        start();
        open(6, 0); // save, then the title's スタート, the slot's save row, 読み込む
        g.key(OK);
        g.key(OK);
        // Back to the title with its cursor on スタート; the three OKs choose スタート, the slot's save
        // row and 読み込む.
        g.loop.changeScene(g.game.titleForm);
        GameState.menuCursor = 0;
        g.frame(3);
        g.key(OK);
        g.key(OK);
        g.key(OK);
        g.frame(5);
        // The loaded game's form is task 0 again.
        assertEquals(g.game.gameForm, g.loop.getTask(0));
        open(6, 0); // the overlay, which plays the music every frame
        SoundEffect season = g.game.soundBank.sounds[GameState.chooseBgm()];
        assertEquals(2, season.getState());
        // Once the effect plays as sound 16, the season's music must still report state 2.
        GameState.playSound(1, 6);
        g.frame(3);
        assertEquals("the effect plays", 2, g.game.soundBank.sounds[16].getState());
        assertEquals("over the season's music", 2, season.getState());
    }
}
