package net.kairosoft.android.school1_ja;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import app.school.GameSession;
import app.screen.FrameStats;
import app.screen.GameLoop;
import app.screen.GameState;
import gameserver.LocalGameServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.UiManager;

/**
 * The start command: runs Main under Robolectric with the game-server stand-in and plays the
 * script of -Dplay.script (commands split by ';', see README "Start"). Not a test (surefire's
 * default patterns skip the name); the start-path tests reuse it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /** Classes whose static singleton "instance" a new process starts without. */
    private static final String[] SINGLETONS = { "app.school.GameSession", "app.screen.GameLoop",
        "ralrarex.android.ui.UiManager", "ralrarex.android.ui.SoundPlayer", "ralrarex.android.sync.ServerClient",
        "app.billing.BillingManager", "app.banner.FriendBanner", "graphics.SidePanel", "graphics.HudEffectPool",
        "graphics.HudLayout", "graphics.ButtonPainter", "app.billing2.ConnectForm" };

    LocalGameServer server;
    private ActivityController<Main> controller;
    private Throwable loopError;
    private final String soundPack = GameSession.recordNameTable[1][4];

    @Test
    public void play() throws Exception {
        run(System.getProperty("play.script", "until TitleForm; wait 1500; shot title"));
    }

    /** Plays a script from a fresh start; stops the game and the stand-in at the end. */
    public void run(String script) throws Exception {
        try {
            play(script);
        } finally {
            end();
        }
    }

    /** Plays commands, starting the stand-in and the game first if they are not running. */
    public void play(String script) throws Exception {
        if (server == null) {
            server = LocalGameServer.start();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                loopError = e;
                e.printStackTrace();
            });
        }
        for (String line : script.split(";")) {
            String[] w = line.trim().split("\\s+", 2);
            if (w[0].isEmpty()) {
                continue;
            }
            if (controller == null && !w[0].equals("break")) {
                start();
            }
            command(w[0], w.length > 1 ? w[1].trim() : "");
        }
    }

    /** Stops the game and the stand-in. */
    public void end() {
        stop();
        GameSession.recordNameTable[1][4] = soundPack;
        if (server != null) {
            server.stop();
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private void command(String name, String arg) throws Exception {
        switch (name) {
        case "wait":
            waitFor(null, Long.parseLong(arg));
            break;
        case "until":
            String[] a = arg.split("\\s+");
            waitFor(a[0], a.length > 1 ? Long.parseLong(a[1]) : 30000L);
            break;
        case "tap":
            String[] p = arg.split("\\s+");
            tap(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
            break;
        case "key":
            key(arg);
            break;
        case "text":
            text(arg);
            break;
        case "shot":
            shot(arg);
            break;
        case "talk":
            for (int i = 0; i < 30 && GameState.scene == 14; i++) {
                key("OK");
                waitFor(null, 700);
            }
            break;
        case "print":
            System.out.println("[play] " + stack() + ", scene " + GameState.scene + "." + GameState.subMode);
            break;
        case "restart":
            stop();
            start();
            break;
        case "break":
            GameSession.recordNameTable[1][4] = arg + ".missing";
            break;
        default:
            throw new IllegalArgumentException("unknown command: " + name);
        }
    }

    /** A new process: no singletons left, then Main is created, started, resumed and shown. */
    private void start() throws Exception {
        for (String c : SINGLETONS) {
            for (Field f : Class.forName(c).getDeclaredFields()) {
                if (f.getName().equals("instance") && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(Main.class).setup();
    }

    private void stop() {
        if (controller != null) {
            GameLoop.getInstance().exitGame();
            ShadowLooper.idleMainLooper();
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Lets the loop run for ms, or until the current form's name or text has form (or form is "scene=N"). */
    public void waitFor(String form, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (loopError != null) {
                throw new AssertionError("the game loop failed", loopError);
            }
            if (form != null && (current().contains(form) || form.equals("scene=" + GameState.scene))) {
                return;
            }
            Thread.sleep(20);
        }
        if (form != null) {
            throw new AssertionError("no " + form + " within " + ms + " ms; forms: " + stack() + ", scene " + GameState.scene);
        }
    }

    /** Class name and text of the running form on top, e.g. "TitleForm TitleForm:2" or "SchoolScreen SubForm:9". */
    public static String current() {
        AbstractTransferTask t = GameLoop.getInstance().getCurrentTask();
        return t == null || t.getState() != AbstractTransferTask.STATE_RUNNING ? "" : t.getClass().getSimpleName() + " " + t;
    }

    private static String stack() {
        GameLoop loop = GameLoop.getInstance();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < loop.getTaskCount(); i++) {
            AbstractTransferTask t = loop.getTask(i);
            s.append(i == 0 ? "" : " / ").append(t == null ? "-" : t.getClass().getSimpleName());
        }
        return s.toString();
    }

    private View view() {
        return ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A tap at (x, y) in screen pixels, as in the PNG frames. */
    public void tap(int x, int y) throws Exception {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            view().dispatchTouchEvent(e);
            e.recycle();
            frames(2);
        }
        waitFor(null, 300);
    }

    /** Presses and releases a key: OK, LEFT, RIGHT, UP, DOWN, SOFT1, SOFT2, STAR or a key code. */
    public void key(String name) throws Exception {
        int code = name.matches("\\d+") ? Integer.parseInt(name)
            : name.equals("OK") ? KeyEvent.KEYCODE_DPAD_CENTER : name.equals("SOFT1") ? KeyEvent.KEYCODE_MENU
            : name.equals("SOFT2") ? KeyEvent.KEYCODE_BACK : name.equals("STAR") ? KeyEvent.KEYCODE_STAR
            : KeyEvent.keyCodeFromString("KEYCODE_DPAD_" + name);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(2);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        waitFor(null, 300);
    }

    /** Lets n frames pass, at most 1 s (a key is held for frames, as a hand would; a dialog stops the loop). */
    private void frames(int n) throws Exception {
        int f = GameLoop.getInstance().frameNumber;
        long end = System.currentTimeMillis() + 1000;
        while (GameLoop.getInstance().frameNumber - f < n && System.currentTimeMillis() < end) {
            waitFor(null, 5);
        }
    }

    /** Answers the text dialog that is open (or opens within 10 s) with text, then OK. */
    public void text(String text) throws Exception {
        for (int i = 0; i < 500; i++) {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            EditText edit = d != null && d.isShowing() ? find(d.getWindow().getDecorView()) : null;
            if (edit != null) {
                edit.setText(text);
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                waitFor(null, 300);
                return;
            }
            waitFor(null, 20);
        }
        throw new AssertionError("no text dialog; forms: " + stack());
    }

    private static EditText find(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = find(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Writes the screen as target/play/name.png, copied between two frames. */
    public void shot(String name) throws Exception {
        GameLoop loop = GameLoop.getInstance();
        Bitmap b = null;
        for (int i = 0; i < 50 && b == null; i++) {
            frames(1);
            int f = loop.frameNumber;
            Thread.sleep(Math.max(15, 2 * FrameStats.drawTime));
            b = UiManager.getInstance().getScreenBitmap().copy(Bitmap.Config.ARGB_8888, false);
            b = loop.frameNumber == f ? b : null;
        }
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[play] " + file + ": " + stack());
    }
}
