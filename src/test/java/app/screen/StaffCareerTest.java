package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;

/** The staff room's page (scene 11) lists its teachers; the career change list (scene 49). */
@RunWith(RobolectricTestRunner.class)
public class StaffCareerTest {
    private static final int OK = 0x100000, RIGHT = 0x40000, DOWN = 0x80000;
    private InGame g;

    @After
    public void stop() {
        g.stop();
    }

    /** The overlay's texts and 100 px bars (the staff row highlight) at their y. */
    private String shown() {
        StringBuilder s = new StringBuilder();
        int i = 0;
        while (!(g.loop.getTask(i) instanceof SchoolScreen) || ((SchoolScreen) g.loop.getTask(i)).mode != 9) {
            i++;
        }
        ((SchoolScreen) g.loop.getTask(i)).handleResult(new Graphics(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) {
            public void drawText(Font f, String t, float x, float y, int a) {
                s.append(t + "@" + (int) y + "|");
            }

            public void fillRect(float x, float y, float w, float h) {
                s.append(w == 100 ? "bar@" + (int) y + "|" : "");
            }
        });
        return s.toString();
    }

    @Test
    public void theStaffRoomListsItsTeacher() throws Exception {
        g = InGame.start();
        int b = 0;
        while (GameState.buildingKinds[b] != 11) {
            b++;
        }
        GameState.openFacility(b);
        g.frame(2);
        String s = shown(), name = GameState.personNames[GameState.studentPerson[GameState.seats[b][0]]];
        assertTrue(s, s.contains(name + "@97|") && s.contains("bar@96|"));
        g.key(DOWN);
        assertTrue(shown().contains("bar@115|"));
    }

    @Test
    public void theCareerListChangesTheWish() throws Exception {
        g = InGame.start();
        GameState.careerFound[1] = GameState.careerFound[2] = 1;
        for (short[] st : GameState.personStats) {
            Arrays.fill(st, (short) 50);
        }
        GameState.scene = 8; // info, row 0: the student list
        GameState.cursorY = GameState.menuOpen = 0;
        g.frame(2);
        g.key(OK);
        g.key(RIGHT); // tab 1: 進路指導
        g.key(OK);
        for (int i = 0; i < 10 && GameState.scene != 49; i++) {
            g.frame(20);
            g.key(OK);
        }
        String s = shown();
        assertTrue(s, s.contains("公務員@") && s.contains("教師@") && !s.contains("医者@"));
        g.key(DOWN);
        g.key(OK);
        assertEquals(2, GameState.careerChoices[GameState.selectedStudent]);
    }
}
