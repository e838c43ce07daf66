package app.dialog;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.widget.EditText;

import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.UiManager;

/**
 * Text entry (name, school name) on an Android dialog with an EditText. show() is called from the
 * game loop's thread and waits there until the player closes the dialog.
 */
public final class TextInputDialog {
    private final String title;
    private final String text;
    private final int maxLength;
    private String result;
    private boolean closed;

    public TextInputDialog(String title, String text, int maxLength) {
        this.title = title;
        this.text = text;
        this.maxLength = maxLength;
    }

    /** Shows the dialog and returns the text entered, or null when it was cancelled. */
    public String show(UiManager input) {
        final IApplication app = IApplication.getInstance();
        app.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final EditText edit = new EditText(app);
                edit.setSingleLine(true);
                edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
                edit.setText(text);
                new AlertDialog.Builder(app).setTitle(title).setView(edit)
                        .setPositiveButton(android.R.string.ok, (d, w) -> close(edit.getText().toString()))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> close(null))
                        .setOnCancelListener(d -> close(null))
                        .show();
            }
        });
        synchronized (this) {
            while (!closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        input.clearKeys();
        return result;
    }

    private synchronized void close(String value) {
        if (!closed) {
            result = value;
            closed = true;
            notifyAll();
        }
    }
}
