package ralrarex.android.task;

import app.screen.Viewport;
import java.io.IOException;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;

/**
 * A form (screen or dialog) on the task stack of a LoopTask. The loop calls execute() once when
 * the form is activated, onUpdate() each update while it is the current form,
 * drawForm(Graphics) each draw, onResume() when it becomes current again after the form above
 * it closed, and onRemove() when it leaves the stack. Values set by touch areas and options reach
 * it through executeInBackground(key, value) and getValue(key, default), keyed by key & 0xFFFF0000.
 */
public abstract class AbstractTransferTask {
    /** Life-cycle states (getState). */
    public static final int STATE_NEW = 0, STATE_STARTING = 1, STATE_RUNNING = 2, STATE_FINISHED = 3;

    /** Size of the play area the form draws in. */
    protected final Viewport display = Viewport.INSTANCE;
    /** The loop holding this form; set when it is added. */
    protected LoopTask taskManager;
    private final int taskId;
    volatile int state;
    /** Set by finishScreen(): the loop takes the form off once it is on top. */
    volatile boolean closing;

    protected AbstractTransferTask(int taskId) {
        this.taskId = taskId;
    }

    /** The kind of form given to the constructor (0 boot, 1 title, 4 school screen, ...). */
    public int getTaskId() {
        return taskId;
    }

    /** One of STATE_NEW, STATE_STARTING (execute running), STATE_RUNNING, STATE_FINISHED. */
    public int getState() {
        return state;
    }

    /**
     * Whether execute() has finished and the form runs: ShopManager counts the game ready once the
     * bottom form is past boot and title, and GameSession.closeFinishedForms closes the running
     * menus after a choice.
     */
    public boolean isFinished() {
        return state >= STATE_RUNNING;
    }

    /** Called once when the form is activated. */
    public boolean execute() throws IOException {
        return true;
    }

    /** Called each update while the form is the current one. */
    public boolean onUpdate() throws IOException, InterruptedException {
        return true;
    }

    /** Called each draw. */
    public void drawForm(Graphics g) {
    }

    /** Called when the form becomes the current one again. */
    public boolean onResume() {
        return true;
    }

    /** Called when the form leaves the stack; releases what execute() loaded. */
    public boolean onRemove() {
        return true;
    }

    /** A touch on the form; false when the form handled it, true for the area's default action. */
    public boolean onTouch(TouchEvent event) {
        return true;
    }

    /** Opens a child form above this one. */
    public boolean acceptDialog(AbstractTransferTask child) {
        return taskManager.addTask(child);
    }

    /** Closes this form: the loop takes it off the stack once it is on top. */
    public boolean finishScreen() {
        closing = true;
        return true;
    }

    /** A value of the form, chosen by key & 0xFFFF0000; def when the form has none. */
    public int getValue(int key, int def) {
        return def;
    }

    /** Sets a value of the form, chosen by key & 0xFFFF0000. */
    public void executeInBackground(int key, int value) {
    }

    /** Labels of the two soft keys (shown and matched by UiManager). */
    public void setButtonLabels(String left, String right) {
        UiManager.getInstance().setButtonLabels(left, right);
    }

    void markFinished() {
        closing = true;
        state = STATE_FINISHED;
    }
}
