/*
 * Checks LoopTask's frame order and form stack, using a loop that logs its begin and end hooks and
 * Forms that log each callback. A tick first runs execute once on each new form, then onUpdate on
 * the top form only, then draws every form from the bottom up. changeScene pauses the stack from
 * the top down and leaves only the new form. A form whose update returns finishScreen leaves
 * within that update, the form below resumes, and adding the closed form again starts it over with
 * execute.
 */
package ralrarex.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.ui.Graphics;

/** The frame order and the rules of the form stack. */
@RunWith(RobolectricTestRunner.class)
public class LoopTaskTest {
    private final List<String> log = new ArrayList<String>();

    private final LoopTask loop = new LoopTask() {
        @Override protected void beginUpdate() { log.add("beginUpdate"); }
        @Override protected void endUpdate() { log.add("endUpdate"); }
        @Override protected void beginDraw() { log.add("beginDraw"); }
        @Override protected void endDraw() { log.add("endDraw"); }
    };

    private class Form extends AbstractTransferTask {
        final String name;
        boolean closeNext;

        Form(String name) {
            super(7);
            this.name = name;
        }

        @Override public boolean execute() { log.add("execute " + name); return true; }
        @Override public boolean onUpdate() {
            log.add("update " + name);
            // finishScreen's result becomes the update's result, so the close takes effect at the
            // end of this update.
            return closeNext ? finishScreen() : true;
        }
        @Override public void drawForm(Graphics g) { log.add("draw " + name); }
        @Override public boolean onResume() { log.add("running " + name); return true; }
        @Override public boolean onRemove() { log.add("paused " + name); return true; }
    }

    @Test
    public void tickActivatesThenUpdatesTheTopOnlyAndDrawsEveryForm() {
        loop.changeScene(new Form("a"));
        loop.addTask(new Form("b"));
        // Both forms are new, so execute runs on each before b, the top, gets its update; a is
        // only drawn.
        loop.tick();
        assertEquals("[beginUpdate, execute a, execute b, update b, endUpdate, beginDraw, draw a, draw b, endDraw]",
                log.toString());
        log.clear();
        // execute does not repeat on the second tick.
        loop.tick();
        assertEquals("[beginUpdate, update b, endUpdate, beginDraw, draw a, draw b, endDraw]", log.toString());
    }

    @Test
    public void changeSceneReplacesTheStackAndAChildStacksOnItsParent() {
        Form a = new Form("a"), b = new Form("b"), c = new Form("c");
        loop.changeScene(a);
        loop.tick();
        // acceptDialog pushes b as a child directly above a, at index 1, still in STATE_NEW until
        // a tick executes it.
        a.acceptDialog(b);
        assertEquals(2, loop.getTaskCount());
        assertSame(b, loop.getCurrentTask());
        assertEquals(1, loop.indexOf(b));
        assertEquals(AbstractTransferTask.STATE_NEW, b.getState());
        log.clear();
        loop.changeScene(c);
        // changeScene pauses from the top down and marks the old base form STATE_FINISHED.
        assertEquals("[paused b, paused a]", log.toString());
        assertEquals(1, loop.getTaskCount());
        assertSame(c, loop.getTask(0));
        // getTask past the end returns null rather than throwing.
        assertEquals(null, loop.getTask(1));
        assertEquals(AbstractTransferTask.STATE_FINISHED, a.getState());
        loop.tick();
        assertEquals(AbstractTransferTask.STATE_RUNNING, c.getState());
    }

    @Test
    public void aClosedFormLeavesAtTheEndOfItsUpdateAndTheOneBelowResumes() {
        Form a = new Form("a"), b = new Form("b");
        loop.changeScene(a);
        loop.addTask(b);
        b.closeNext = true;
        loop.tick();
        // The removal happens inside b's update, so a's onResume runs before endUpdate and only a
        // is drawn.
        assertEquals("[beginUpdate, execute a, execute b, update b, paused b, running a, endUpdate, beginDraw, draw a, endDraw]",
                log.toString());
        assertSame(a, loop.getCurrentTask());
        // re-opened, the form starts again
        loop.addTask(b);
        b.closeNext = false;
        log.clear();
        loop.tick();
        // Index 0 is beginUpdate, so index 1 shows that execute runs again first.
        assertEquals("execute b", log.get(1));
    }
}
