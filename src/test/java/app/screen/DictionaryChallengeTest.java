/*
 * Drives three in-game screens through the InGame harness, which boots the app under Robolectric
 * and ticks its loop from the test thread. The screens are the spot dictionary reached from scene
 * 17, a subject challenge through its show, result and talk scenes, and a tap on the room page.
 * Each test sets GameState statics directly, runs frames or passes a scene with OK presses, and
 * asserts on scene numbers, counters or the overlay's drawn text.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spot dictionary, challenge result, list touches. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryChallengeTest {
    /**
     * Set only by student(), which every test here calls first, since stop() uses it after each
     * test.
     */
    private InGame g;

    @After
    public void stop() {
        g.stop();
    }

    /**
     * Starts a new game and returns the first member with role 0; the challenge test stores that
     * index as GameState.student.
     */
    private int student() throws Exception {
        g = InGame.start();
        return InGame.firstStudent();
    }

    @Test
    public void aFlowerBedFindsItsSpots() throws Exception {
        student();
        GameState.placeBuilding(7, 2, 2, true);
        GameState.weekFrame = 999;
        g.frame(2);
        GameState.scene = 17;
        GameState.cursorY = 2;
        // OK on row 2 of scene 17's list opens scene 42, which lists three spots.
        g.pass(17);
        assertEquals(42, GameState.scene);
        assertEquals(3, GameState.listCount);
        assertTrue(g.shown().contains(" 建設可能|")); // its parts are all on the build list
        g.png("spot-dictionary");
        GameState.facilityState[7] = 0; // the flower bed, a part of each, off the list
        // shown() redraws the overlay on each call, so the cleared state appears without running
        // frames.
        assertTrue(g.shown().contains(" 現在建設不可|"));
        g.pass(42);
        assertEquals(0, GameState.scene);
    }

    @Test
    public void aChallengeEndsInItsResultAndTalk() throws Exception {
        GameState.student = student();
        // Stats of 100 make this challenge pass; filling them with 0 later makes the second one
        // fail.
        java.util.Arrays.fill(GameState.personStats[GameState.studentPerson[GameState.student]], (short) 100);
        GameState.selectedSubject = 0;
        int level = GameState.taskLevel[0];
        GameState.startAction(2, 0);
        g.frame(30);
        assertEquals(GameState.student, GameState.actorStudents[1]); // the show's challenger
        g.pass(34);
        assertEquals(25, GameState.scene);
        assertEquals(level + 1, GameState.taskLevel[0]);
        assertEquals(1, GameState.monthlyCounts[7]);
        g.pass(25);
        assertEquals(14, GameState.scene);
        g.pass(14);
        java.util.Arrays.fill(GameState.personStats[GameState.studentPerson[GameState.student]], (short) 0);
        level = GameState.taskLevel[1];
        GameState.startAction(2, 1); // 数学, failed: its level stays, and it still gives 理系's points
        g.pass(34);
        g.pass(25);
        assertEquals(level, GameState.taskLevel[1]);
        assertEquals(1, GameState.pendingPointType);
    }

    @Test
    public void aTouchedSeatIsTheRoomPagesCursor() throws Exception {
        student();
        GameState.scene = 44;
        g.frame(2);
        g.tap(140, 206);
        assertEquals(2, GameState.cursorCol);
        g.png("room");
    }
}
