package ralrarex.android.widget;

/** A dialog shown over the HUD; while it is open the banner strip stays empty. */
public class WidgetDialog {
    protected boolean open;

    public boolean isOpen() {
        return open;
    }
}
