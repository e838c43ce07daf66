package ralrarex.android.ui;

import android.app.AlertDialog;

/**
 * A system message box over the game (title, message, an OK button). Only one shows at a time:
 * show() while one is open replaces its title and message, so calling it every frame is fine.
 */
public class MessageDialog
{
    private static AlertDialog open;

    private final String title;
    private String message = "";

    /** kind 0 (the only one used): a message with an OK button. */
    public MessageDialog(int kind, String title)
    {
        this.title = title;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /** Shows the box from the UI thread. */
    public void show()
    {
        final IApplication app = IApplication.getInstance();
        app.runOnUiThread(() -> {
            if (open == null || !open.isShowing())
                open = new AlertDialog.Builder(app).setPositiveButton(android.R.string.ok, null).create();
            open.setTitle(title);
            open.setMessage(message);
            open.show();
        });
    }
}
