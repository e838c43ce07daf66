package ralrarex.android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import graphics.ButtonPainter;
import ralrarex.android.ads.AdBannerView;
import ralrarex.android.input.Command;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.scene.BaseScreen;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.widget.Widget;
import ralrarex.android.widget.WidgetDialog;

/**
 * The view side of the game: key state, touch routing, the HUD root screen and the screen
 * Bitmap that Main shows. Keys and touches arrive on the UI thread (onKey, onTouch) and are
 * latched once per frame by update(task) on the loop thread.
 */
public final class UiManager {
    public static final int KEY_LEFT = 0x10000, KEY_UP = 0x20000, KEY_RIGHT = 0x40000, KEY_DOWN = 0x80000,
            KEY_OK = 0x100000, KEY_SOFT1 = 0x200000, KEY_SOFT2 = 0x400000, KEY_SELECT = 0x800;
    /** Frames a key is held before it repeats, then frames between repeats. */
    private static final int REPEAT_DELAY = 6, REPEAT_INTERVAL = 2;

    private static UiManager instance;

    // Raw key state written on the UI thread (guarded by this).
    private int down, downLatch;
    private final ArrayList<int[]> touches = new ArrayList<int[]>();
    // Key state of the current frame.
    private int held, pressed, triggered, repeated;
    private final int[] holdFrames = new int[32];

    private Widget touchWidget;
    private Command touchTarget;
    private int lastX, lastY;

    private String leftLabel = "", rightLabel = "";
    private boolean speedFirst, lowQuality, overlay;
    private int background = 0xFF000000;
    private volatile int width, height;
    private volatile boolean layoutPending = true;
    private BaseScreen screen;
    private Widget panel;
    private AdBannerView adBanner;
    private AbstractTransferTask task;
    private Graphics playGraphics;
    private Bitmap screenBitmap, effectBitmap;
    private final Paint addPaint = new Paint();
    private volatile View view;

    private UiManager() {
        addPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    public static synchronized UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    // ---- keys ----

    /** Whether a key of mask went down this frame. */
    public boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    /** Whether a key of mask is held down. */
    public boolean isHeld(int mask) {
        return (held & mask) != 0;
    }

    /** Whether a key of mask went down this frame or repeats while held. */
    public boolean isRepeated(int mask) {
        return (repeated & mask) != 0;
    }

    /** Whether a key of mask went down (was clicked) this frame. */
    public boolean isTriggered(int mask) {
        return (triggered & mask) != 0;
    }

    /** The keys held or pressed this frame. */
    public int getKeys() {
        return held | pressed;
    }

    /** Forgets every key, including the held ones. */
    public synchronized void clearKeys() {
        down = downLatch = 0;
        held = pressed = triggered = repeated = 0;
        java.util.Arrays.fill(holdFrames, 0);
    }

    /** Presses and clicks the keys of mask in this frame (touch buttons, key parameters). */
    public void pushKey(int mask) {
        held |= mask;
        pressed |= mask;
        triggered |= mask;
        repeated |= mask;
    }

    /** Consumes this frame's presses, clicks and repeats; held keys stay held. */
    public void endFrame() {
        pressed = triggered = repeated = 0;
    }

    /** A key of the side panel or the keyboard went down (any thread). */
    public synchronized void keyDown(int mask) {
        downLatch |= mask & ~down;
        down |= mask;
    }

    /** A key of the side panel or the keyboard went up (any thread). */
    public synchronized void keyUp(int mask) {
        down &= ~mask;
    }

    /** Android key events; true when the key is one of the game's. */
    public boolean onKey(KeyEvent e) {
        int mask = keyMask(e.getKeyCode());
        if (mask == 0) {
            return false;
        }
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            keyDown(mask);
        } else if (e.getAction() == KeyEvent.ACTION_UP) {
            keyUp(mask);
        }
        return true;
    }

    static int keyMask(int code) {
        switch (code) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return KEY_LEFT;
        case KeyEvent.KEYCODE_DPAD_UP:
            return KEY_UP;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return KEY_RIGHT;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return KEY_DOWN;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            return KEY_OK;
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_SOFT_LEFT:
            return KEY_SOFT1;
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_SOFT_RIGHT:
            return KEY_SOFT2;
        case KeyEvent.KEYCODE_STAR:
            return KEY_SELECT;
        default:
            return 0;
        }
    }

    /** Labels shown on soft key 1 and soft key 2. */
    public void setButtonLabels(String left, String right) {
        leftLabel = left == null ? "" : left;
        rightLabel = right == null ? "" : right;
    }

    /** Label of soft key 1 (0x200000). */
    public String getLeftLabel() {
        return leftLabel;
    }

    /** Label of soft key 2 (0x400000). */
    public String getRightLabel() {
        return rightLabel;
    }

    // ---- touches ----

    /** Queues a touch of the view (UI thread); update() routes it. */
    public boolean onTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            synchronized (this) {
                touches.add(new int[] { action, (int) e.getX(), (int) e.getY(), e.getPointerCount() });
            }
        }
        return true;
    }

    /**
     * Latches this frame's keys, then routes the queued touches: a touch goes to the top-most
     * panel with an area under the point where it went down (the main panel hands it to task).
     */
    public void update(AbstractTransferTask task) {
        this.task = task;
        int[][] queued;
        synchronized (this) {
            queued = touches.toArray(new int[touches.size()][]);
            touches.clear();
            held = down | downLatch;
            pressed = downLatch;
            triggered = downLatch;
            downLatch = 0;
        }
        repeated = 0;
        for (int b = 0; b < 32; b++) {
            if ((held & (1 << b)) == 0) {
                holdFrames[b] = 0;
            } else if (++holdFrames[b] == 1
                    || holdFrames[b] > REPEAT_DELAY && (holdFrames[b] - REPEAT_DELAY) % REPEAT_INTERVAL == 0) {
                repeated |= 1 << b;
            }
        }
        for (int[] t : queued) {
            touch(t[0], t[1], t[2], t[3]);
        }
    }

    private void touch(int action, int x, int y, int pointers) {
        if (action == MotionEvent.ACTION_DOWN) {
            touchWidget = null;
            touchTarget = null;
            ArrayList<Widget> layers = layers();
            for (int i = layers.size() - 1; i >= 0 && touchWidget == null; i--) {
                Widget w = layers.get(i);
                touchTarget = w.isVisible() ? w.hit(x, y) : null;
                touchWidget = touchTarget != null ? w : null;
            }
            lastX = x;
            lastY = y;
            send(TouchEvent.DOWN, x, y);
        } else if (touchWidget != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                send(pointers > 1 ? TouchEvent.PINCH : touchTarget.kind == 0x11 ? TouchEvent.DRAG : TouchEvent.MOVE, x, y);
                return;
            }
            Command c = action == MotionEvent.ACTION_UP ? touchWidget.hit(x, y) : null;
            if (c != null && c.kind == touchTarget.kind && c.id == touchTarget.id) {
                send(TouchEvent.CLICK, x, y);
            }
            send(TouchEvent.UP, x, y);
            touchWidget = null;
        }
    }

    private void send(int action, int x, int y) {
        if (touchWidget != null) {
            touchWidget.dispatch(new TouchEvent(action, x, y, x - lastX, y - lastY, touchTarget), task);
        }
        lastX = x;
        lastY = y;
    }

    private ArrayList<Widget> layers() {
        ArrayList<Widget> list = new ArrayList<Widget>();
        if (screen != null) {
            list.addAll(screen.children);
        }
        if (panel != null) {
            list.add(panel);
        }
        return list;
    }

    /** The current task as given to update(). */
    public AbstractTransferTask getTask() {
        return task;
    }

    // ---- screen ----

    /** Size of the view in pixels (Main.onSizeChanged); the panels are laid out again. */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        layoutPending = true;
    }

    public static int getScreenWidth() {
        return getInstance().width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Room the system keeps at the screen edge; the game's view has none. */
    public boolean hasInset() {
        return true;
    }

    public int getInset() {
        return 0;
    }

    /** Whether the screen bitmaps have the current view size. */
    public boolean isReady() {
        return screenBitmap != null && screenBitmap.getWidth() == width && screenBitmap.getHeight() == height;
    }

    /** Makes the screen bitmaps for the current view size. */
    public void prepare() {
        screenBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        effectBitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    /** Whether the side panel is drawn over the main panel. */
    public boolean isOverlay() {
        return overlay;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /** The HUD root; laid out before the next frame. */
    public void setScreen(BaseScreen screen) {
        this.screen = screen;
        layoutPending = true;
    }

    /** Lays the panels out again before the next frame. */
    public static void invalidate() {
        getInstance().layoutPending = true;
    }

    /** Asks the view to show the screen bitmap again. */
    public void refresh() {
        View v = view;
        if (v != null) {
            v.postInvalidate();
        }
    }

    /** The view that shows getScreenBitmap() (Main). */
    public void setView(View view) {
        this.view = view;
    }

    /** This manager while a view shows the screen, else null; see setChanged. */
    public UiManager getActiveView() {
        return view != null ? this : null;
    }

    /** A change of the screen (mode, orientation): the panels are laid out again. */
    public void setChanged(boolean changed) {
        if (changed) {
            layoutPending = true;
        }
    }

    public Bitmap getScreenBitmap() {
        return screenBitmap;
    }

    /** Speed-first drawing (option 0x60000): scaled images of the play area are not smoothed. */
    public void setSpeedFirst(boolean on) {
        speedFirst = on;
        if (playGraphics != null) {
            playGraphics.setFiltering(!on);
        }
    }

    public boolean isSpeedFirst() {
        return speedFirst;
    }

    /** Small screens: the play area is scaled onto the screen without smoothing. */
    public void setLowQuality(boolean on) {
        lowQuality = on;
    }

    /** Colour the play area is cleared to each frame. */
    public void setBackground(int rgb) {
        background = 0xFF000000 | rgb;
    }

    /** Adds the one extra panel drawn over the HUD (the icon-ad panel). */
    public void addPanel(Widget panel) {
        this.panel = panel;
    }

    public void removePanel() {
        panel = null;
    }

    /** The dialog widget shown over the HUD; the game opens none. */
    public WidgetDialog getDialog() {
        return null;
    }

    public AdBannerView getAdBanner() {
        if (adBanner == null) {
            adBanner = new AdBannerView();
        }
        return adBanner;
    }

    /**
     * Starts a frame's drawing: lays the panels out if needed, clears the touch areas of the last
     * frame and returns the Graphics of the play area.
     */
    public Graphics beginDraw() {
        if (layoutPending && screen != null && width > 0 && height > 0) {
            layoutPending = false;
            screen.layoutPanels();
        }
        playGraphics = ButtonPainter.getInstance().begin(background);
        playGraphics.setFiltering(!speedFirst);
        return playGraphics;
    }

    /**
     * Composes the HUD into the screen bitmap: the panels, the extra panel, then the effect layer
     * added on top (black adds nothing); then asks the view to redraw.
     */
    public void endDraw() {
        if (screen == null || width <= 0 || height <= 0) {
            return;
        }
        if (!isReady()) {
            prepare();
        }
        screenBitmap.eraseColor(Color.BLACK);
        Graphics g = new Graphics(screenBitmap);
        g.setFiltering(!lowQuality);
        screen.drawPanels(g);
        if (panel != null) {
            panel.draw(g);
        }
        effectBitmap.eraseColor(Color.BLACK);
        screen.drawEffects(new Graphics(effectBitmap));
        new Canvas(screenBitmap).drawBitmap(effectBitmap, 0, 0, addPaint);
        refresh();
    }

    /** Opens a web or market address in another app; false when none can. */
    public static boolean openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IApplication.getInstance().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
