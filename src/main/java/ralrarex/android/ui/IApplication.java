package ralrarex.android.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import ralrarex.android.task.LoopTask;
import ralrarex.core.config.Config;

/**
 * The application Activity: the one Context of the game (files dir, system services, startActivity),
 * the size of the screen view and the task manager that drives the forms.
 */
public abstract class IApplication extends Activity {
    private static IApplication instance;
    private Handler handler;
    private boolean active;
    /** Size of the game view in pixels; the subclass updates it when the view changes size. */
    protected int width, height;
    /** The loop that holds the forms; set by the subclass. */
    protected LoopTask taskManager;

    public static IApplication getInstance() {
        return instance;
    }

    /** A property of the running platform ("Platform"), or null. */
    public static String getProperty(String key) {
        return "Platform".equals(key) ? "Android " + Build.VERSION.RELEASE : null;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    /** Handler of the UI thread. */
    public Handler getHandler() {
        return handler;
    }

    public boolean isActive() {
        return active;
    }

    public LoopTask getTaskManager() {
        return taskManager;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenHeight() {
        return height;
    }

    public boolean isLandscape() {
        return width > height;
    }

    /** Display rotation, 0..3 quarter turns. */
    public int getOrientation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    /** Whether the device is landscape when not rotated. */
    public boolean isNaturalLandscape() {
        int r = getOrientation();
        boolean turned = r == Surface.ROTATION_90 || r == Surface.ROTATION_270;
        return turned != isLandscape();
    }

    /** Screen density in percent of the 160 dpi baseline. */
    public int getDensity() {
        return (int) (getResources().getDisplayMetrics().density * 100);
    }

    /** Requested orientation (ActivityInfo.SCREEN_ORIENTATION_*; -1 = unspecified). */
    public void setScreenMode(final int mode) {
        handler.post(new Runnable() {
            public void run() {
                setRequestedOrientation(mode);
            }
        });
    }

    /** The orientation the game starts in: the one named by the settings (portrait unless set). */
    public int getDefaultScreenMode() {
        return Integer.parseInt(Config.get("screen.mode", "1"));
    }

    /** Whether ads are turned on by the app's settings (off unless set). */
    public boolean isAdEnabled() {
        return Boolean.parseBoolean(Config.get("ads.enabled", "false"));
    }

    public boolean isAdSupported() {
        return isAdEnabled();
    }
}
