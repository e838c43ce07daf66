/*
 * Checks SchoolScreen's own modes as tasks in the harness's loop: a message closed by OK, mode 8
 * closing after its count, mode 2 opening the portal link, mode 7 saving, and mode 12's save-slot
 * actions from the title. open tells whether a screen is still one of the loop's tasks. The save
 * part needs the slot empty at the start, and the delete part relies on the save just made.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import ralrarex.android.assets.RecordStore;
import ralrarex.android.ui.IApplication;
import ralrarex.game.config.GameConfig;

/** Group D of the in-game screens: SchoolScreen's own modes (message, portal choice, save, auto-close, save-slot actions). */
@RunWith(RobolectricTestRunner.class)
public class SchoolModesTest {
    private static final int DOWN = 0x80000, LEFT = 0x10000, OK = 0x100000;
    private InGame g;

    @After
    public void stop() {
        if (g != null) {
            g.stop();
        }
    }

    /**
     * indexOf is negative once the screen has left the loop.
     */
    private boolean open(SchoolScreen s) {
        return g.loop.indexOf(s) >= 0;
    }

    @Test
    public void modes() throws Exception {
        g = InGame.start();
        int slot = TitleForm.saveSlot;

        SchoolScreen message = SchoolScreen.create("テスト");
        g.loop.addTask(message);
        g.frame(2);
        g.key(OK);
        assertEquals(0, message.hoverIndex);
        assertTrue("message box closes on OK", !open(message));

        SchoolScreen timed = new SchoolScreen(8);
        // With count 3, a mode 8 screen is gone after three frames without a key.
        timed.count = 3;
        g.loop.addTask(timed);
        g.frame(3);
        assertTrue("mode 8 closes by itself", !open(timed));

        // In mode 2, OK on はい starts an ACTION_VIEW intent for GameConfig.homeUrl.
        SchoolScreen portal = SchoolScreen.createMessage("ポータルサイトへ接続します", "はい\tいいえ");
        portal.mode = 2;
        g.loop.addTask(portal);
        g.frame(2);
        g.key(OK);
        Intent intent = Shadows.shadowOf(IApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(GameConfig.homeUrl, intent.getDataString());

        // The slot's saved date in systemData.ints[6 + slot] is -1 while empty.
        assertEquals(-1, g.game.systemData.ints[6 + slot]);
        SchoolScreen save = new SchoolScreen(7);
        g.loop.addTask(save);
        // Mode 7 saves on its second frame, not its first, and writes record 1 + slot.
        g.frame(1);
        assertEquals("nothing saved on the first frame", -1, g.game.systemData.ints[6 + slot]);
        g.frame(1);
        assertNotEquals("saved on the second frame", -1, g.game.systemData.ints[6 + slot]);
        assertTrue(RecordStore.read(0, 1 + slot).length > 0);
        g.key(OK);
        assertTrue(!open(save));

        // title -> スタート -> the save row of the slot -> 削除する -> はい
        g.loop.changeScene(g.game.titleForm);
        GameState.menuCursor = 0;
        g.frame(3);
        g.key(OK);
        g.key(OK);
        // OK on the slot's save row opens a mode 12 SchoolScreen for its actions.
        SchoolScreen actions = (SchoolScreen) g.loop.getCurrentTask();
        assertEquals(12, actions.mode);
        // subIndexB 2 is the 削除する row.
        while (GameState.subIndexB != 2) {
            g.key(DOWN);
        }
        g.key(OK);
        g.frame(1);
        // LEFT moves the confirm choice to はい before OK.
        g.key(LEFT);
        g.key(OK);
        g.frame(2);
        assertEquals(2, actions.hoverIndex);
        // Deleting sets the slot's date back to -1 and leaves record 1 + slot empty.
        assertEquals("slot emptied", -1, g.game.systemData.ints[6 + slot]);
        assertEquals(0, RecordStore.read(0, 1 + slot).length);
    }
}
