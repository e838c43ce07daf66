/*
 * Drives the UiManager singleton with Android key and touch events, then checks the key bits it
 * keeps per frame, the touch areas drawn through ButtonPainter, and the composed screen bitmap.
 * Each setUp hangs the ButtonPainter singleton under a new BaseScreen root at (0, 100), 480 by
 * 480, density 200, so a play-area point (x, y) is tapped at screen (2x, 100 + 2y). The anonymous
 * task records every touch it receives and every key write in log, and the tests compare that log
 * as a string.
 */
package graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.input.TouchArea;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.scene.BaseScreen;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.assets.AssetLoader;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.UiManager;

/** Keys over frames, touches on registered areas reaching the task, and the HUD composed on screen. */
@RunWith(RobolectricTestRunner.class)
public class HudInputTest {
    private final UiManager ui = UiManager.getInstance();
    private final ButtonPainter main = ButtonPainter.getInstance();
    private final BaseScreen root = new BaseScreen();
    private final List<String> log = new ArrayList<String>();

    /**
     * onTouch logs the action and the target kind and returns true, since handles stays false;
     * getValue and executeInBackground share cursor, so a write to any key reads back through the
     * 0x20000 group.
     */
    private final AbstractTransferTask task = new AbstractTransferTask(4) {
        int cursor = -1;
        boolean handles;

        @Override public boolean onTouch(TouchEvent e) {
            log.add("touch " + e.action + " " + e.target.kind);
            return !handles;
        }

        @Override public int getValue(int key, int def) {
            // The upper 16 bits choose: 0x20002 & 0xFFFF0000 is 0x20000, so it reads cursor, while
            // 0x10010 masks to 0x10000 and gets def.
            return (key & 0xFFFF0000) == 0x20000 ? cursor : def;
        }

        @Override public void executeInBackground(int key, int value) {
            log.add(Integer.toHexString(key) + "=" + value);
            cursor = value;
        }
    };

    @Before
    public void setUp() {
        // The singletons outlive each test, so held keys are cleared before the new root is set.
        ui.clearKeys();
        root.children.add(main);
        ui.setScreen(root);
        ui.setSize(480, 800);
        main.setDensity(200);
        main.setPosition(0, 100);
        main.setSize(480, 480);
    }

    private void touch(int action, int x, int y) {
        ui.onTouch(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        ui.update(task);
    }

    @Test
    public void keyBitsArePressedAndTriggeredOnceHeldWhileDownAndRepeated() {
        ui.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        ui.update(null);
        assertTrue(ui.isPressed(UiManager.KEY_OK) && ui.isHeld(UiManager.KEY_OK) && ui.isRepeated(UiManager.KEY_OK));
        assertTrue(ui.isTriggered(UiManager.KEY_OK) && !ui.isTriggered(0));
        StringBuilder frames = new StringBuilder();
        // After the first frame only repeats show: the held key repeats on the seventh and ninth
        // of the next nine updates.
        for (int i = 0; i < 9; i++) {
            ui.update(null);
            frames.append(ui.isPressed(UiManager.KEY_OK) ? 'P' : ui.isRepeated(UiManager.KEY_OK) ? 'R' : '.');
        }
        assertEquals("......R.R", frames.toString());
        ui.onKey(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        ui.update(null);
        assertFalse(ui.isHeld(UiManager.KEY_OK) || ui.isTriggered(UiManager.KEY_OK));
        // pushKey takes effect without an update, and endFrame clears the pressed bit.
        ui.pushKey(UiManager.KEY_LEFT);
        assertTrue(ui.isPressed(UiManager.KEY_LEFT) && ui.isTriggered(UiManager.KEY_LEFT));
        ui.endFrame();
        assertFalse(ui.isPressed(UiManager.KEY_LEFT));
    }

    @Test
    public void aTapOnAnAreaSetsItsKeyAndATapOnTheSelectedOneConfirms() throws Exception {
        ResourcePack hud = new ResourcePack();
        hud.load(AssetLoader.open("com.dat"));
        Graphics g = ui.beginDraw();
        g.setOrigin(10, 0);
        ButtonPainter.addArea(g, 11, 20, 50, 100, 14, 0x20002);
        ButtonPainter.addArrow(g, 200, 100, hud.parts[0], 1, 18);
        // The value written is the key's low 16 bits: 0x20003 gives 3, and the linked 0x10010
        // gives 16.
        ButtonPainter.addArea(g, 24, 150, 80, 0, 8, 0x20003, TouchArea.create().link(0x10010).margin(10, 10, 5, 5));
        // Play-area (35, 55) is (70, 210) on screen at scale 200.
        tap(70, 210);
        // A tap reaches the task as action 0, then 5, then the area's key write, then 1.
        assertEquals("[touch 0 11, touch 5 11, 20002=2, touch 1 11]", log.toString());
        // The first tap only moves the cursor to 2; a tap on the area that is already selected
        // triggers OK.
        assertFalse(ui.isTriggered(UiManager.KEY_OK));
        tap(70, 210);
        assertTrue(ui.isTriggered(UiManager.KEY_OK));
        tap(2 * 212, 100 + 2 * 100);
        assertTrue(ui.isPressed(UiManager.KEY_RIGHT));
        log.clear();
        tap(2 * 155, 100 + 2 * 82);
        assertEquals("[touch 0 24, touch 5 24, 20003=3, 10010=16, touch 1 24]", log.toString());
        log.clear();
        // Screen x 600 is past the 480 px width, so no area is hit and nothing is logged.
        tap(2 * 300, 100);
        assertEquals("[]", log.toString());
    }

    @Test
    public void endDrawShowsThePlayAreaScaledAboveTheSidePanelWhoseOkHoldsTheKey() {
        SidePanel side = SidePanel.getInstance();
        root.children.add(side);
        side.setPosition(0, 0);
        side.setSize(480, 800);
        Graphics g = ui.beginDraw();
        g.setColor(255, 0, 0);
        g.fillRect(0, 0, 240, 240);
        ui.endDraw();
        Bitmap screen = ui.getScreenBitmap();
        // The 240 by 240 red fill is drawn at twice its size from y 100, so (240, 340) lies inside
        // it, while (240, 50) above the play area stays black.
        assertEquals(Color.RED, screen.getPixel(240, 340));
        assertEquals(Color.BLACK, screen.getPixel(240, 50));
        touch(MotionEvent.ACTION_DOWN, 360, 690);
        ui.update(task);
        ui.update(task);
        assertTrue(ui.isPressed(UiManager.KEY_OK) && ui.isTriggered(UiManager.KEY_OK) && ui.isHeld(UiManager.KEY_OK));
        touch(MotionEvent.ACTION_UP, 360, 690);
        ui.update(task);
        ui.update(task);
        assertFalse(ui.isHeld(UiManager.KEY_OK));
        // The side panel's OK sets the key bits without passing a touch to the task, so log stays
        // empty.
        assertEquals("[]", log.toString());
    }
}
