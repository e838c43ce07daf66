/*
 * Formats an exception once, at construction: its toString on the first line, then one " at " line
 * per stack frame. Each update calls finishScreen when OK is pressed; each draw fills the screen
 * black and writes every line in white.
 */
package app.screen;

import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;

/** Shows an exception and its stack, one line per frame entry; the OK key closes it. */
public final class ErrorScreen extends AbstractTransferTask {
    private final String[] lines;

    public ErrorScreen(Exception error) {
        super(-1);
        StackTraceElement[] stack = error.getStackTrace();
        // One slot more than the stack holds the exception itself, so three frames give four
        // lines.
        lines = new String[stack.length + 1];
        lines[0] = String.valueOf(error);
        for (int i = 0; i < stack.length; i++) {
            lines[i + 1] = " at " + stack[i];
        }
    }

    @Override
    public boolean onUpdate() {
        return UiManager.getInstance().isPressed(UiManager.KEY_OK) ? finishScreen() : true;
    }

    @Override
    public void drawForm(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Viewport.getWidth(), Viewport.getScreenHeight());
        g.setColor(255, 255, 255);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 2, 2 + i * 14);
        }
    }
}
