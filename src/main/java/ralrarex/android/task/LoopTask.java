package ralrarex.android.task;

import java.io.IOException;
import java.util.ArrayList;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.UiManager;

/**
 * The frame loop and its stack of forms. Index 0 is the scene at the bottom, the last one is the
 * current form. Each tick activates new forms (execute), updates the current form, takes closed
 * forms off the top, then draws every form from the bottom up. Stack calls may come from any
 * thread; the hooks of the forms run on the thread that calls tick().
 */
public class LoopTask {
    private final ArrayList<AbstractTransferTask> tasks = new ArrayList<AbstractTransferTask>();
    private volatile boolean locked;
    private volatile boolean stopped;

    /** One frame: beginUpdate, input, update of the current form, endUpdate, then the draw. */
    public void tick() {
        beginUpdate();
        AbstractTransferTask top = activate();
        UiManager.getInstance().update(top);
        try {
            if (top != null && !top.closing) {
                top.onUpdate();
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        closeFinished();
        endUpdate();
        beginDraw();
        Graphics g = UiManager.getInstance().beginDraw();
        int ox = g.getOriginX(), oy = g.getOriginY();
        for (AbstractTransferTask t : snapshot()) {
            if (t.state == AbstractTransferTask.STATE_RUNNING) {
                t.drawForm(g);
                g.reset();
                g.setOrigin(ox, oy);
            }
        }
        UiManager.getInstance().endDraw();
        endDraw();
    }

    protected void beginUpdate() {
    }

    protected void endUpdate() {
    }

    protected void beginDraw() {
    }

    protected void endDraw() {
    }

    /**
     * Runs execute() of the forms added since the last frame, and of the forms those execute()
     * calls opened; returns the current form.
     */
    private AbstractTransferTask activate() {
        for (boolean again = true; again;) {
            again = false;
            for (AbstractTransferTask t : snapshot()) {
                if (t.state == AbstractTransferTask.STATE_NEW) {
                    again = true;
                    t.state = AbstractTransferTask.STATE_STARTING;
                    locked = true;
                    try {
                        t.execute();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    } finally {
                        locked = false;
                    }
                    if (t.state == AbstractTransferTask.STATE_STARTING) {
                        t.state = AbstractTransferTask.STATE_RUNNING;
                    }
                }
            }
        }
        return getCurrentTask();
    }

    /** Takes forms that called finishScreen() off the top of the stack. */
    private void closeFinished() {
        AbstractTransferTask top;
        while ((top = getCurrentTask()) != null && top.closing) {
            removeTask(top);
        }
    }

    private synchronized AbstractTransferTask[] snapshot() {
        return tasks.toArray(new AbstractTransferTask[tasks.size()]);
    }

    /** The form on top, or null when the stack is empty. */
    public synchronized AbstractTransferTask getCurrentTask() {
        return tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
    }

    /** The form at index i (0 = bottom), or null past the top. */
    public synchronized AbstractTransferTask getTask(int i) {
        return i < tasks.size() ? tasks.get(i) : null;
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    public synchronized int indexOf(AbstractTransferTask task) {
        return tasks.indexOf(task);
    }

    /** Puts a form on top; its execute() runs at the start of the next frame. */
    public synchronized boolean addTask(AbstractTransferTask task) {
        task.taskManager = this;
        task.state = AbstractTransferTask.STATE_NEW;
        task.closing = false;
        tasks.add(task);
        return true;
    }

    /** Takes a form off the stack (onRemove); the form below, if now on top, gets onResume. */
    public void removeTask(AbstractTransferTask task) {
        boolean wasTop;
        synchronized (this) {
            wasTop = task == getCurrentTask();
            if (!tasks.remove(task)) {
                return;
            }
        }
        task.onRemove();
        task.markFinished();
        AbstractTransferTask top = getCurrentTask();
        if (wasTop && top != null && top.state == AbstractTransferTask.STATE_RUNNING) {
            top.onResume();
        }
    }

    /** Replaces the whole stack by one form. */
    public void changeScene(AbstractTransferTask task) {
        AbstractTransferTask top;
        while ((top = getCurrentTask()) != null) {
            synchronized (this) {
                tasks.remove(tasks.size() - 1);
            }
            top.onRemove();
            top.markFinished();
        }
        addTask(task);
    }

    /** Starts the game on the given main form. */
    public void startGame(AbstractTransferTask form) {
        changeScene(form);
    }

    /** Rebuilds the stack from the given form. */
    public void reset(AbstractTransferTask form) {
        changeScene(form);
    }

    /** Lets other threads run while a form waits; true: the form goes on. */
    public boolean update() {
        Thread.yield();
        return true;
    }

    /** Asks for the whole screen to be laid out and drawn again. */
    public void refresh() {
        UiManager.invalidate();
    }

    /** True while a form is being activated (its execute() runs). */
    public boolean isLocked() {
        return locked;
    }

    /** Clears the input after a system dialog took the keys. */
    public void restoreInput() {
        UiManager.getInstance().clearKeys();
    }

    /** Ends the game: the loop stops and the application closes. */
    public boolean exitGame() {
        stopped = true;
        final IApplication app = IApplication.getInstance();
        app.getHandler().post(new Runnable() {
            public void run() {
                app.finish();
            }
        });
        return false;
    }

    public boolean isStopped() {
        return stopped;
    }
}
