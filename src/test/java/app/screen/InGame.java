package app.screen;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import app.school.GameSession;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import gameserver.LocalGameServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Random;
import net.kairosoft.android.school1_ja.Main;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import ralrarex.android.ui.UiManager;

/**
 * Test harness: Main under Robolectric without its loop thread (the view is never shown), the
 * loop ticked from the test thread without frame pacing; start() boots to the title and begins a
 * new game as scene 33 does. One per test class (statics are not reset).
 */
public final class InGame {
    public final ActivityController<Main> app;
    public final LocalGameServer server;
    public final GameLoop loop = GameLoop.getInstance();
    public final GameSession game;

    private InGame() throws Exception {
        server = LocalGameServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = Robolectric.buildActivity(Main.class).create().start().resume();
        UiManager.getInstance().setSize(app.get().getWidth(), app.get().getHeight());
        Field f = GameLoop.class.getDeclaredField("stopped");
        f.setAccessible(true);
        f.setBoolean(loop, true);
        game = GameSession.getInstance();
        for (int i = 0; i < 3000 && !(loop.getCurrentTask() instanceof TitleForm); i++) {
            frame(1);
            Thread.sleep(5);
        }
        if (!(loop.getCurrentTask() instanceof TitleForm)) {
            throw new AssertionError("no title: " + loop.getCurrentTask());
        }
    }

    /** Boots to the title. */
    public static InGame title() throws Exception {
        return new InGame();
    }

    /** Boots, then a new game: map 0, the gate, classroom, staff room, first people; 5 frames run. */
    public static InGame start() throws Exception {
        InGame g = new InGame();
        GameSession.saveSlot = TitleForm.saveSlot;
        g.game.setPlayerName("");
        GameState.startNewGame();
        GameState.random = new Random(1); // the same draws each run: a week may bring a stray dog
        g.loop.startGame(g.game.gameForm);
        g.frame(5);
        return g;
    }

    /** Runs n frames (and the main looper between them). */
    public void frame(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper();
            loop.tick();
        }
    }

    /** A key (UiManager bit) pressed and released within one frame, as a side-panel button; 2 frames. */
    public void key(int bit) {
        UiManager.getInstance().keyDown(bit);
        UiManager.getInstance().keyUp(bit);
        frame(2);
    }

    /** OK every 30 frames while scene s is up (a talk, a show, a result), at most 60 times. */
    public void pass(int s) {
        for (int i = 0; i < 60 && GameState.scene == s; i++) {
            frame(30);
            key(0x100000);
        }
    }

    /** A tap at (x, y) in screen pixels (as in the PNG), then two frames. */
    public void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent e = MotionEvent.obtain(t, t, a, x, y, 0);
            UiManager.getInstance().onTouch(e);
            e.recycle();
            frame(1);
        }
        frame(1);
    }

    /** A tap at the middle of the touch area (kind, id) that the last frame drew. */
    public void tapArea(int kind, int id) {
        int[] at = areaCentre(kind, id);
        tap(at[0], at[1]);
    }

    /** The screen point at the middle of the touch area (kind, id) that the last frame drew. */
    public static int[] areaCentre(int kind, int id) {
        graphics.ButtonPainter p = graphics.ButtonPainter.getInstance();
        ralrarex.android.input.Command c = graphics.ButtonPainter.findCommand(kind, id);
        return new int[] {p.getX() + (c.x + c.width / 2) * p.getScale() / 100, p.getY() + (c.y + c.height / 2) * p.getScale() / 100};
    }

    /** The first member who is a student. */
    public static int firstStudent() {
        int m = 0;
        while (GameState.studentRole[m] != 0) {
            m++;
        }
        return m;
    }

    /** Opens the staff room's page (scene 11) as a tap on it does; returns its building. */
    public int openStaffRoom() {
        int b = 0;
        while (GameState.buildingKinds[b] != 11) {
            b++;
        }
        GameState.openFacility(b);
        frame(2);
        return b;
    }

    /** The in-game overlay (SchoolScreen mode 9). */
    public SchoolScreen overlay() {
        int i = 0;
        while (!(loop.getTask(i) instanceof SchoolScreen) || ((SchoolScreen) loop.getTask(i)).mode != 9) {
            i++;
        }
        return (SchoolScreen) loop.getTask(i);
    }

    /** The overlay's texts as it draws them, each followed by '|'. */
    public String shown() {
        StringBuilder s = new StringBuilder();
        overlay().drawForm(new Graphics(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(Font f, String t, float x, float y, int a) {
                s.append(t).append('|');
            }
        });
        return s.toString();
    }

    /** Writes the screen as target/ingame/name.png. */
    public void png(String name) throws Exception {
        File file = new File("target/ingame/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            UiManager.getInstance().getScreenBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Ends the game and the server stand-in. */
    public void stop() {
        loop.exitGame();
        ShadowLooper.idleMainLooper();
        app.pause().stop().destroy();
        server.stop();
    }
}
