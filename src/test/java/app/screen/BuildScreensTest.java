package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9 group A through the program: side menu, build, facility pages, research, minimap. */
@RunWith(RobolectricTestRunner.class)
public class BuildScreensTest {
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

    private void keys(int... bits) {
        for (int b : bits) {
            g.key(b);
        }
        g.frame(2);
    }

    /** Opens side-menu entry e from the field. */
    private void menu(int e) {
        keys(SOFT1);
        while (GameState.menuCursor != e) {
            keys(DOWN);
        }
        keys(OK);
    }

    @Test
    public void probeTaps() throws Exception {
        keys(SOFT1);
        g.tap(81, 174);
        g.tap(81, 174);
        g.frame(3);
        System.out.println("[t] menu tap: scene " + GameState.scene + " cursor " + GameState.menuCursor + " screenKind " + GameState.screenKind + " menuOpen " + GameState.menuOpen);
        g.png("tapmenu");
        keys(SOFT2, SOFT2, SOFT2);
        menu(0);
        g.tap(40 + 53 + 69 + 30, 30 + 50 + 25);
        System.out.println("[t] tile tap: scene " + GameState.scene + " row " + GameState.cursorRow + " col " + GameState.cursorColumn + " ctl " + GameState.controlMode);
        g.tap(40 + 52 + 48 + 20, 30 + 38);
        System.out.println("[t] tab tap: tab " + GameState.tabIndex + " scene " + GameState.scene);
        g.png("taptab");
        keys(SOFT2, SOFT2);
        menu(4);
        int cx = GameState.cameraX, cy = GameState.cameraY;
        g.tap(100, 100);
        g.frame(2);
        System.out.println("[t] map tap: scene " + GameState.scene + " cam " + cx + "," + cy + " -> " + GameState.cameraX + "," + GameState.cameraY);
    }

    @Test
    public void sideMenuOpensItsSixEntries() throws Exception {
        int[] scenes = {1, 19, 17, 8, 16, 6};
        for (int e = 0; e < 6; e++) {
            menu(e);
            assertEquals("entry " + e, scenes[e], GameState.scene);
            g.png("menu" + e);
            keys(SOFT2, SOFT2);
            assertEquals(0, GameState.scene);
        }
    }

    @Test
    public void buildPlacesAClassroomForItsPrice() throws Exception {
        menu(0);
        keys(RIGHT, RIGHT);
        assertEquals(1, GameState.tabIndex);
        g.png("build");
        long money = GameState.money;
        int built = GameState.buildingCount;
        keys(OK);
        assertEquals("tutorial hint", 14, GameState.scene);
        keys(OK, OK);
        assertEquals(1, GameState.controlMode);
        int i = GameState.markerX, j = GameState.markerY;
        keys(OK);
        assertEquals(money - 300000, GameState.money);
        assertEquals(built + 1, GameState.buildingCount);
        int b = GameState.tileBuildings[(i + 2 * j - 30) / 60][(2 * j - i + 30) / 60];
        assertEquals(10, GameState.buildingKinds[b]);
    }

    @Test
    public void detailsPageShowsAndLeavesTheBuildings() throws Exception {
        menu(0);
        keys(RIGHT, RIGHT, SOFT1);
        assertEquals(47, GameState.scene);
        assertEquals(0, GameState.selectedBuilding);
        g.png("details");
        int built = GameState.buildingCount;
        keys(SOFT2);
        assertEquals(1, GameState.scene);
        assertEquals(built, GameState.buildingCount);
    }

    @Test
    public void researchRaisesTheClassroomLevel() throws Exception {
        java.util.Arrays.fill(GameState.points, 0, 3, 999);
        menu(1);
        keys(DOWN, OK);
        assertEquals(31, GameState.scene);
        assertTrue(GameState.listCount > 0);
        g.png("research");
        keys(OK, OK);
        assertEquals(1, GameState.researchActive);
        assertEquals(999 - 35, GameState.points[0]);
        GameState.researchTotal = 3;
        keys();
        assertEquals(46, GameState.scene);
        g.frame(30);
        g.png("levelup");
        keys(OK);
        assertEquals(0, GameState.scene);
        assertEquals(2, GameState.facilityLevels[0]);
    }

    @Test
    public void minimapScrollsTheCamera() throws Exception {
        menu(4);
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
        menu(3);
        keys(DOWN, DOWN, OK);
        assertEquals(12, GameState.scene);
        assertEquals(3, GameState.listMode);
        g.png("facilities");
        assertTrue(GameState.listCount >= 2);
    }
}
