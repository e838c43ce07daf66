/*
 * Drives a running game through InGame with key bits, frames, taps and touch events, then checks
 * GameState scenes and counters for the side menu, building, the details page, research, facility
 * levels, the minimap and the facility list. Each test starts a new game in start and stops it in
 * stop, and g.png saves screenshots along the way.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import ralrarex.android.input.Command;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Image;
import ralrarex.android.ui.IApplication;
import ralrarex.game.config.GameConfig;

/** Issue 9 group A through the program: side menu, build, facility pages, research, minimap. */
@RunWith(RobolectricTestRunner.class)
public class BuildScreensTest {
    /**
     * Key bits passed to InGame.key; SOFT1 opens the side menu from the field and two SOFT2
     * presses bring a page back to the field.
     */
    private static final int LEFT = 0x10000, RIGHT = 0x40000, DOWN = 0x80000, OK = 0x100000, SOFT1 = 0x200000,
        SOFT2 = 0x400000;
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
     * With no bits this only advances two frames, which the tests use after setting a scene by
     * hand.
     */
    private void keys(int... bits) {
        for (int b : bits) {
            g.key(b);
        }
        g.frame(2);
    }

    /** Opens side-menu entry e from the field. */
    private void menu(int e) {
        keys(SOFT1);
        // Moves down one row at a time until menuCursor equals e, so e must be an existing entry
        // or the loop never ends.
        while (GameState.menuCursor != e) {
            keys(DOWN);
        }
        keys(OK);
    }

    @Test
    public void sideMenuOpensItsSixEntries() throws Exception {
        // The scene that each side-menu entry, 0 to 5, opens.
        int[] scenes = {1, 19, 17, 8, 16, 6};
        for (int e = 0; e < 6; e++) {
            menu(e);
            assertEquals("entry " + e, scenes[e], GameState.scene);
            g.png("menu" + e);
            keys(SOFT2, SOFT2);
            assertEquals(0, GameState.scene);
        }
        keys(SOFT1, SOFT1); // on the menu, soft key 1 (ｻｲﾄ) opens the home page
        assertEquals(GameConfig.homeUrl, Shadows.shadowOf(IApplication.getInstance()).getNextStartedActivity().getDataString());
        g.tap(81, 174);
        assertEquals("a tap picks the map row", 4, GameState.menuCursor);
        g.tap(81, 174);
        // Scene 16 is the same page that menu entry 4 opens in the table above.
        assertEquals("a second tap opens it", 16, GameState.scene);
        GameState.scene = 8; // a pop-up menu's row: a first tap moves the highlight, a second opens it
        keys();
        g.tapArea(9, 0x20001);
        assertEquals(1, GameState.cursorY);
        g.tapArea(9, 0x20001);
        // After the second tap, lastCursor[3] keeps row 1 as the row last chosen on that menu.
        assertEquals(1, GameState.lastCursor[3]);
        GameState.scene = 8;
        GameState.cursorY = 0; // the highlight moved by a key: a tap on row 1 moves it back first
        keys();
        g.tapArea(9, 0x20001);
        assertEquals(8, GameState.scene);
        assertEquals(1, GameState.cursorY);
    }

    @Test
    public void buildPlacesAClassroomForItsPrice() throws Exception {
        menu(0);
        // Two RIGHT presses reach tab 1, the build list; OK then shows the tutorial hint, and two
        // more OKs start placing the facility, control mode 1.
        keys(RIGHT, RIGHT);
        assertEquals(1, GameState.tabIndex);
        g.png("build");
        long money = GameState.money;
        int built = GameState.buildingCount;
        keys(OK);
        assertEquals("tutorial hint", 14, GameState.scene);
        keys(OK, OK);
        assertEquals(1, GameState.controlMode);
        // the classroom dragged a cell over and let go stays unbuilt: a next tap (here OK) builds it
        Command area = new Command(GameState.FIELD, 0, 0, 0, 240, 240, null);
        // Screen position of the marker: its offset from the camera scaled by the zoom percent,
        // plus half the viewport. At zoom 100, with the marker 60 right of the camera on a
        // 240-wide viewport, sx = 60 + 120 = 180.
        int sx = (GameState.markerX - GameState.cameraX) * g.game.gameForm.zoomLevel / 100 + Viewport.getWidth() / 2;
        int sy = (GameState.markerY - GameState.cameraY) * g.game.gameForm.zoomLevel / 100 + Viewport.getHeight() / 2;
        // One cell is 60 map units, scaled in the same way: 30 pixels at zoom 50.
        int step = 60 * g.game.gameForm.zoomLevel / 100;
        g.game.gameForm.onTouch(new TouchEvent(TouchEvent.DOWN, sx, sy, 0, 0, area));
        g.game.gameForm.onTouch(new TouchEvent(TouchEvent.DRAG, sx + step, sy, step, 0, area));
        g.game.gameForm.onTouch(new TouchEvent(TouchEvent.CLICK, sx + step, sy, 0, 0, area));
        assertEquals(built, GameState.buildingCount);
        int i = GameState.markerX, j = GameState.markerY;
        // The classroom now sits one step right of the start; a tap half a step lower still falls
        // on it, so this tap builds it instead of moving it.
        g.game.gameForm.onTouch(new TouchEvent(TouchEvent.DOWN, sx + step, sy + step / 2, 0, 0, area)); // its lower cell
        g.game.gameForm.onTouch(new TouchEvent(TouchEvent.CLICK, sx + step, sy + step / 2, 0, 0, area));
        assertEquals(money - 300000, GameState.money);
        assertEquals(built + 1, GameState.buildingCount);
        // Turns marker (i, j) into tile indices; for i = 90 and j = 60, (90 + 120 - 30) / 60 = 3
        // and (120 - 90 + 30) / 60 = 1, giving tile [3][1]. Kind 10 is the classroom type used
        // throughout.
        int b = GameState.tileBuildings[(i + 2 * j - 30) / 60][(2 * j - i + 30) / 60];
        assertEquals(10, GameState.buildingKinds[b]);
    }

    @Test
    public void detailsPageRemovesAClassroom() throws Exception {
        int built = GameState.buildingCount;
        menu(0);
        // SOFT1 on the build tab opens the details page for building 0.
        keys(RIGHT, RIGHT, SOFT1);
        assertEquals(47, GameState.scene);
        assertEquals(0, GameState.selectedBuilding);
        assertEquals(built, GameState.buildingCount);
        g.png("details");
        assertTrue(g.shown().contains("次のLvまで利用者 あと 20人"));
        keys(SOFT1); // the only classroom keeps its students
        assertEquals(built, GameState.buildingCount);
        // With a second classroom built directly at (12, 12), SOFT1 can remove one: the count
        // returns to its starting value and builtCount[10] is 1.
        GameState.buildType = 10;
        assertTrue(GameState.build(12, 12));
        keys(SOFT1);
        assertEquals(built, GameState.buildingCount);
        assertEquals(1, GameState.builtCount[10]);
        // SOFT2 goes back to the page of side-menu entry 0, scene 1.
        keys(SOFT2);
        assertEquals(1, GameState.scene);
    }

    @Test
    public void researchPutsANewFacilityOnTheBuildList() throws Exception {
        // Fills the first three point kinds with 999, enough for the research, which takes 5 from
        // points[0].
        java.util.Arrays.fill(GameState.points, 0, 3, 999);
        menu(1);
        keys(DOWN, OK);
        assertEquals(31, GameState.scene);
        // Facility 5 is what this research adds; the end of the test finds 5 last on the build
        // list.
        assertEquals(5, GameState.listItems[0]);
        g.png("research");
        keys(OK);
        g.tapArea(3, 0xD0001); // いいえ: a first tap moves the choice there, a second answers
        g.tapArea(3, 0xD0001);
        assertEquals(31, GameState.scene);
        // Answering no takes no points.
        assertEquals(999, GameState.points[0]);
        keys(OK, OK);
        assertEquals(1, GameState.researchActive);
        assertEquals(999 - 5, GameState.points[0]);
        // With researchTotal at 3 the research finishes within the next frames; the result page,
        // scene 32, opens only once controlMode is back to 0.
        GameState.researchTotal = 3;
        GameState.controlMode = 1; // a facility being placed keeps the build page until it is done
        g.frame(5);
        assertEquals(0, GameState.scene);
        GameState.controlMode = 0;
        keys();
        assertEquals(32, GameState.scene);
        g.frame(20);
        g.png("researched");
        keys(OK);
        assertEquals(0, GameState.scene);
        menu(0);
        keys(RIGHT, RIGHT);
        assertEquals(5, GameState.listItems[GameState.listCount - 1]);
        List<Float> bottoms = new ArrayList<>(); // each picture stands on its tile's floor, 52 px a row
        // Draws the overlay into a 240 by 240 bitmap through a Graphics that only records the
        // bottom edge, y + h, of each facility picture.
        g.overlay().drawForm(new Graphics(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawImage(Image img, float x, float y, int sx, int sy, int w, int h) {
                if (Arrays.asList(GameState.facilityImages).contains(img)) {
                    bottoms.add(y + h);
                }
            }
        });
        // Every bottom must be 94 plus whole rows of 52, and one must be exactly one row down, at
        // 146.
        assertTrue(bottoms.toString(), bottoms.contains(94f + 52) && bottoms.stream().allMatch(b -> (b - 94) % 52 == 0));
    }

    @Test
    public void usersRaiseTheClassroomLevel() throws Exception {
        GameState.typeUsers[10] = GameState.typeUsers[11] = 19; // both reach 20: a page a week
        int bonus = GameState.facilityBonus(0, 0, 0);
        // Setting weekFrame to 1 << 20 makes the next frames run the weekly check, which opens the
        // level-up page, scene 46.
        GameState.weekFrame = 1 << 20;
        g.frame(3);
        assertEquals(46, GameState.scene);
        g.frame(30);
        g.png("levelup");
        keys(OK);
        assertEquals(0, GameState.scene);
        assertEquals(2, GameState.facilityLevels[0]);
        assertEquals(bonus + 1, GameState.facilityBonus(0, 0, 0));
        // A second week brings the other facility's level-up, so upgradedFacility is 1.
        GameState.weekFrame = 1 << 20;
        g.frame(3);
        assertEquals(46, GameState.scene);
        assertEquals(1, GameState.upgradedFacility);
    }

    @Test
    public void minimapScrollsTheCamera() throws Exception {
        menu(4);
        // minimapDrawn is 1 once the map page has been drawn; RIGHT there scrolls the camera and
        // OK goes back to the field.
        assertEquals(1, GameState.minimapDrawn);
        g.png("minimap");
        int x = GameState.cameraX;
        keys(RIGHT);
        assertTrue(GameState.cameraX > x);
        keys(OK);
        assertEquals(0, GameState.scene);
    }

    @Test
    public void facilityListShowsTheBuiltFacilities() throws Exception {
        // Builds a classroom first, so the list holds more than the gate.
        GameState.buildType = 10;
        assertTrue(GameState.build(12, 12));
        menu(3);
        // Two rows down and OK on entry 3's page open the facility list, scene 12 in list mode 3.
        keys(DOWN, DOWN, OK);
        assertEquals(12, GameState.scene);
        assertEquals(3, GameState.listMode);
        g.png("facilities");
        assertTrue(GameState.listCount >= 2);
        // The total line shows upkeepTotal in formatNumber's form followed by 円.
        assertTrue(g.shown().contains("合計") && g.shown().contains(GameState.formatNumber(GameState.upkeepTotal()) + "円"));
        GameState.openFacility(0); // the gate, placed first: its own page
        g.frame(1);
        assertTrue(g.shown().contains(GameState.schoolName + " 正門"));
    }
}
