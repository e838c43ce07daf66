package net.kairosoft.android.school1_ja;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import analytics.Analytics;
import app.school.GameSession;
import app.screen.GameLoop;
import app.updater.UpdateService;
import ralrarex.android.sync.ServerClient;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.ui.SoundPlayer;
import ralrarex.android.ui.UiManager;

/**
 * The launcher Activity: shows the screen Bitmap in a plain View, hands touches and keys to
 * UiManager and runs the game loop on its own thread, starting with the boot form.
 */
public class Main extends IApplication implements Runnable {
    private Thread loopThread;
    private volatile boolean running;

    /** An application property as a J2ME descriptor would give it; only "Platform" is known. */
    public static String getAppProperty(String key) {
        return getProperty(key);
    }

    /** Rewinds a sound so that it plays from its start. */
    public static void prepareSound(SoundEffect sound) {
        sound.reset();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Analytics.start();
        GameLoop loop = GameLoop.getInstance();
        taskManager = loop;
        View view = new ScreenView(this);
        setContentView(view);
        view.requestFocus();
        UiManager.getInstance().setView(view);
        UpdateService.syncClock();
        loop.changeScene(GameSession.getInstance().bootForm);
    }

    /** Starts the loop thread once the view has a size to show the frames at. */
    private void startLoop() {
        if (loopThread == null) {
            running = true;
            loopThread = new Thread(this, "GameLoop");
            loopThread.start();
        }
    }

    /** The loop thread: while the app is in front, one tick per frame (GameLoop paces them) and the cheat check. */
    public void run() {
        GameLoop loop = GameLoop.getInstance();
        while (running && !loop.isStopped()) {
            if (!isActive()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            loop.tick();
            ServerClient.getInstance().checkCheat();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SoundPlayer.getInstance().resume();
    }

    @Override
    protected void onPause() {
        SoundPlayer.getInstance().suspend();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ServerClient.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        running = false;
        try {
            if (loopThread != null) {
                loopThread.join(2000L);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Analytics.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!ServerClient.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows the screen Bitmap and passes input on to UiManager. */
    private static final class ScreenView extends View {
        private final Main app;

        ScreenView(Main app) {
            super(app);
            this.app = app;
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap screen = UiManager.getInstance().getScreenBitmap();
            if (screen != null) {
                canvas.drawBitmap(screen, 0, 0, null);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            app.width = w;
            app.height = h;
            UiManager.getInstance().setSize(w, h);
            app.startLoop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return UiManager.getInstance().onTouch(event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return UiManager.getInstance().onKey(event) || super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return UiManager.getInstance().onKey(event) || super.onKeyUp(keyCode, event);
        }
    }
}
