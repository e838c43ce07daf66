/*
 * Paces a singleton frame loop. beginUpdate and beginDraw stamp start times, and endUpdate and
 * endDraw store the update and draw durations in FrameStats. endUpdate also sleeps until the frame
 * budget is used up, then counts frames per second. It advances a wrapping frame number and
 * requests a collection every 1200 frames before calling the base class.
 */
package app.screen;

import app.school.GameSession;
import ralrarex.android.task.LoopTask;

/**
 * メインゲームループ — タイミング、FPS管理、フレームペーシング
 * ゲーム状態ロジックを含まない軽量ループ。
 */
public final class GameLoop extends LoopTask {
    private long lastFpsTime;
    private long lastFrameTime;
    private boolean stopped;
    private static GameLoop instance = null;
    /**
     * Stored as the requested rate plus one, so the default 24 reads back through getFps as 23 and
     * the 20 fps setting is held as 21.
     */
    private int targetFps = 24;
    private int measuredFps = 1;
    private int framesThisSecond;
    private int taskState = -1;
    private int gsSavePostReload = -1;
    private long frameTime;

    protected GameLoop() {
        lastFrameTime = System.currentTimeMillis();
    }

    /** シングルトン取得 */
    public static GameLoop getInstance() {
        if (instance == null) {
            instance = new GameLoop();
        }
        return instance;
    }

    /** 目標FPSを設定 (内部では +1 した値で保持) */
    public final void setFps(int fps) {
        // Lasts only until the next endUpdate, which paces one frame with it and then resets it to
        // 21 unless fps was 20; setFps(30) gives one frame of 1000 / 31 = 32 ms.
        targetFps = fps + 1;
    }

    @Override
    public final void tick() {
        super.tick();
    }

    /**
     * 更新開始前
     */
    @Override
    protected final void beginUpdate() {
        super.beginUpdate();
        taskState = getCurrentTask().getState();
        updateStart = System.currentTimeMillis();
    }

    /**
     * 更新終了
     */
    @Override
    protected final void endUpdate() {
        int budget;
        long elapsed;

        GameSession.getInstance();
        // Read before the reset below, so a non-20 setting still paces exactly one frame.
        budget = targetFps;
        FrameStats.updateTime = System.currentTimeMillis() - updateStart;
        getCurrentTask();
        // 20FPS 以外の設定は 20FPS に戻す
        if (20 != targetFps - 1) {
            targetFps = 21;
        }
        
        elapsed = System.currentTimeMillis() - lastFrameTime;

        // Integer milliseconds per frame: with the held value 21 this is 1000 / 21 = 47 ms.
        budget = 1000 / budget;
        
        // Sleep runs in a loop because it can return early; an interrupted sleep is ignored and
        // the remaining time recomputed, and setting stopped ends the wait at once.
        for (; elapsed < budget && !stopped;) {
            try {
                Thread.sleep(budget - elapsed);
            } catch (Exception exception) {
            }
            elapsed = System.currentTimeMillis() - lastFrameTime;
            // A negative value means the clock went backwards; restarting the frame at now and
            // forcing elapsed to the budget leaves the loop instead of waiting on a bogus
            // interval.
            if (elapsed < 0) {
                lastFrameTime = System.currentTimeMillis();
                elapsed = budget;
            }
        }
        frameElapsed = System.currentTimeMillis() - lastFrameTime;
        lastFrameTime = System.currentTimeMillis();
        if (elapsed == 0) {
            elapsed = 1;
        }
        frameTime = (int) elapsed;

        framesThisSecond++;
        // The measured rate is the frame count over a window of at least one second, so it can lag
        // by up to a second.
        if (System.currentTimeMillis() - lastFpsTime >= 1000) {
            measuredFps = framesThisSecond;
            if (measuredFps <= 0) {
                measuredFps = 1;
            }
            framesThisSecond = 0;
            lastFpsTime = System.currentTimeMillis();
        }

        if (phase == 1) {
            ralrarex.android.ui.UiManager.invalidate();
            phase = 2;
        } else if (phase == 2) {
            // 残り時間が尽きたら再度処理して終了
            countdown = (int) (countdown - elapsed);
            if (countdown <= 0) {
                ralrarex.android.ui.UiManager.invalidate();
                phase = 0;
                countdown = 0;
            }
        }

        // フレーム数更新
        frameNumber = (frameNumber + 1) % Integer.MAX_VALUE;

        // ガベージコレクション
        if (++gcCounter >= 1200) {
            gcCounter = 0;
            System.gc();
        }
        super.endUpdate();
    }

    /**
     * 描画開始前
     */
    @Override
    protected final void beginDraw() {
        super.beginDraw();
        drawStart = System.currentTimeMillis();
    }

    /**
     * 描画終了
     */
    @Override
    protected final void endDraw() {
        super.endDraw();
        FrameStats.drawTime = System.currentTimeMillis() - drawStart;
    }

    /** 実測FPS */
    public final int getMeasuredFps() {
        return measuredFps;
    }
	/** 設定FPS */
	public final int getFps() {
		return  targetFps - 1;
	}
	
	public int frameNumber;
	public int gcCounter;
	protected long drawStart;
	protected long updateStart;
	private int phase;
	private int countdown;
	public long frameElapsed;
}
