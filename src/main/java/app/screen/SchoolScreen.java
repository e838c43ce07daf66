package app.screen;

import app.dialog.TextInputDialog;
import app.school.GameSession;
import graphics.ButtonPainter;
import graphics.HudEffect;
import java.io.IOException;
import java.lang.reflect.Array;
import ralrarex.android.effect.anim.Animator;
import ralrarex.android.input.Command;
import ralrarex.android.input.TouchArea;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.ui.TextBox;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.LocaleUtil;
import ralrarex.android.util.ObjectList;
import ralrarex.android.util.Platform;
import ralrarex.android.util.Strings;
import ralrarex.game.config.GameConfig;
import util.app.PackageChecker;

public final class SchoolScreen extends GameScreen {
    public int mode;
    public boolean firstFramePending;
    private boolean bannerPending;
    /**
     * Starts at -1, so the first mode 9 frame repaints for any scene other than -1.
     */
    private int lastScene;
    public int code;
    public int hoverIndex;
    public int menuX;
    public int menuY;
    /**
     * Absolute index of the selected entry: row plus lastScrollOffset in lists, row*2 + column +
     * lastScrollOffset*2 in the tile grid, and the choice index in the message box.
     */
    private int cursor;
    // 描画処理がどこまで進んだかを示す値
    public static int drawProgress;
    private static String marketUrl;
    private int baseX;
    private int baseY;
    private GameLoop mainLoop;
    /**
     * This is the scroll position at the last sync. The absolute cursor index is kept in cursor.
     */
    private int lastScrollOffset;
    private int frameTick;
    private int animTick;
    private TextBox dialogView;
    private int[][] menuItems;
    private String[] choiceLabels;
    private String title;
    private SchoolScreen subScreen;
    private int saveStep;
    private static final int[][] slotLayout;
    private static final String[] menuLabels;
    // 設定項目名
    protected static final String[] optionNames;
    // 設定項目ごとの選択肢
    protected static final String[][] optionValues;
    /**
     * The four option arrays are parallel, one entry per option. Each flag lies in the high 16
     * bits, like the keys getValue and executeInBackground select on.
     */
    protected static final int[] optionFlags;
    // 値を反転して表示する項目
    protected static final boolean[] optionInverted;
    /**
     * The number of values left and right cycle through for each entry.
     */
    protected static final int[] optionCounts;
    com.google.android.gms.ads.InterstitialAd adView;
    /**
     * 広告を表示するか
     */
    boolean adsDisabled;
    int frameCount2;
    /**
     * アニメーション
     */
    protected Animator animator;
    protected Animator tweener;
    protected ObjectList itemCache;
    protected boolean dirty;
    protected boolean active;
    private GameSession session;
    /** ボタンの状態管理 */
    private UiManager buttonState;
    public int count;
    public int helpIndex;
    public long startTime;
    public int delayFrames;
    int gestureStep;
    int dragged;

    public SchoolScreen() {
        super(4);
        this.bannerPending = false;
        this.lastScene = -1;
        this.code = -1;
        this.hoverIndex = -1;
        this.menuX = 0;
        this.menuY = 0;
        this.adsDisabled = false;
        this.frameCount2 = 0;
        this.animator = new Animator();
        this.tweener = new Animator();
        this.itemCache = new ObjectList<>();
        this.gestureStep = 0;
        this.dragged = 0;
        this.firstFramePending = true;
    }

    /**
     * The defaults match the no-argument constructor; baseX and baseY stay 0 unless the
     * three-argument form is used.
     */
    public SchoolScreen(final int mode) {
        super(4);
        this.bannerPending = false;
        this.lastScene = -1;
        this.code = -1;
        this.hoverIndex = -1;
        this.menuX = 0;
        this.menuY = 0;
        this.adsDisabled = false;
        this.frameCount2 = 0;
        this.animator = new Animator();
        this.tweener = new Animator();
        this.itemCache = new ObjectList<>();
        this.gestureStep = 0;
        this.dragged = 0;
        this.mode = mode;
        this.cursor = 0;
        this.firstFramePending = true;
    }

    public SchoolScreen(final int mode, final int baseX, final int baseY) {
        super(4);
        this.bannerPending = false;
        this.lastScene = -1;
        this.code = -1;
        this.hoverIndex = -1;
        this.menuX = 0;
        this.menuY = 0;
        this.adsDisabled = false;
        this.frameCount2 = 0;
        this.animator = new Animator();
        this.tweener = new Animator();
        this.itemCache = new ObjectList<>();
        this.gestureStep = 0;
        this.dragged = 0;
        this.mode = mode;
        this.baseX = baseX;
        this.baseY = baseY;
        this.cursor = 0;
        this.firstFramePending = true;
    }

    private static int withMargin(final int value) {
        return value + 4;
    }

    public static SchoolScreen create(final String message) {
        return createMessage(message, "");
    }

    private static void drawStats(final Graphics g, final int page) {
        GameState.drawFrame(g, 17, 85, 219, 195);
        ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 1048576, TouchArea.of(new int[] { 1, 1, 0 }));
        g.setColor(60, 100, 200);
        if (page == 0) {
            g.drawString("\u5165\u5b66\u5e0c\u671b\u8005", 32.0f, 70.0f);
        }
        else {
            g.drawString("\u5165\u5b66\u5e0c\u671b\u8005\u306e\u5909\u5316", 32.0f, 70.0f);
        }
        g.drawString("\u5408\u8a08", 148.0f, 70.0f);
        int total = 0;
        // The eight cells form a 4-by-2 grid in which i % 4 picks the row and i / 4 the column. On
        // page 1 in result phase 1, each cell counts with its pending change added.
        for (int i = 0; i < 8; ++i) {
            if (GameState.resultPhase == 1 && page == 1) {
                total += GameState.applicants[i % 4][i / 4] + GameState.applicantChanges[i % 4][i / 4];
            }
            else {
                total += GameState.applicants[i % 4][i / 4];
            }
        }
        GameState.drawNumber(g, 208, 72, total, 0, 1, 1);
        g.setColor(60, 100, 200);
        g.drawString("\u6628\u5e74\u304b\u3089\u306e\u5168\u4f53\u306e\u4f38\u3073", 32.0f, 198.0f);
        int growth;
        if (GameState.lastYearTotal > 0) {
            // Percentage change against last year, truncated toward zero by integer division: 330
            // against 300 gives 10, and 299 against 300 gives -1. The guard avoids dividing by
            // zero when there is no previous total.
            growth = total * 100 / GameState.lastYearTotal - 100;
        }
        else {
            growth = 0;
        }
        if (growth > 0 && GameState.lastYearTotal > 0) {
            GameState.drawNumber(g, 198, 200, total * 100 / GameState.lastYearTotal - 100, 2, 1, 0);
            g.drawImage(GameState.uiImage, 199.0f, 201.0f, 213, 113, 9, 9);
        }
        else if (growth < 0 && GameState.lastYearTotal > 0) {
            GameState.drawNumber(g, 198, 200, total * 100 / GameState.lastYearTotal - 100, 2, 1, 1);
            g.drawImage(GameState.uiImage, 199.0f, 201.0f, 222, 113, 9, 9);
        }
        else if (growth == 0) {
            // growth is also 0 when there is no previous year, so that case shows the raw total
            // instead of the no-change label.
            if (GameState.lastYearTotal == 0) {
                GameState.drawNumber(g, 208, 200, total, 2, 1, 0);
            }
            else {
                g.drawString("\u540c\u3058", 204.0f, 198.0f, 4);
            }
        }
        // The clip limits both icons to the 19-pixel header strip.
        g.setClip(0.0f, 90.0f, 240.0f, 19.0f);
        GameState.drawIcon(g, 82, 90, 0, GameState.genderIcons[0][0], 6);
        GameState.drawIcon(g, 150, 90, 35, GameState.genderIcons[1][0], 6);
        g.clearClip();
        g.setColor(60, 100, 200);
        g.drawString("\u7537\u5b50", 109.0f, 95.0f);
        g.setColor(255, 100, 100);
        g.drawString("\u5973\u5b50", 177.0f, 95.0f);
        g.setColor(60, 100, 200);
        g.drawString("\u3054\u8fd1\u6240", 32.0f, 116.0f);
        g.drawString("\u6587\u5316\u7cfb", 32.0f, 134.0f);
        g.drawString("\u4f53\u80b2\u7cfb", 32.0f, 152.0f);
        g.drawString("\u9032\u5b66\u6d3e", 32.0f, 170.0f);
        for (int j = 0; j < 8; ++j) {
            // Up to tick 43 only the nonzero changes are shown, and only during ticks 6 to 15 and
            // 23 to 43, so they flash twice. After tick 43 the resulting totals slide into place.
            if (GameState.resultTick <= 43) {
                if (GameState.applicantChanges[j % 4][j / 4] != 0 && (GameState.resultTick >= 6 && GameState.resultTick <= 15 || GameState.resultTick >= 23 && GameState.resultTick <= 43)) {
                    if (GameState.applicantChanges[j % 4][j / 4] > 0) {
                        GameState.drawNumber(g, j / 4 * 68 + 98, j % 4 * 18 + 128 - 10, GameState.applicantChanges[j % 4][j / 4], 2, 1, 0);
                    }
                    else if (GameState.applicantChanges[j % 4][j / 4] < 0) {
                        GameState.drawNumber(g, j / 4 * 68 + 98, j % 4 * 18 + 128 - 10, GameState.applicantChanges[j % 4][j / 4], 2, 1, 1);
                    }
                }
            }
            else {
                // The clip is one 12-pixel row tall, so a number sliding in stays hidden outside
                // its own row.
                g.setClip(0.0f, j % 4 * 18 + 128 - 10, 240.0f, 12.0f);
                if (GameState.applicantChanges[j % 4][j / 4] > 0) {
                    g.setColor(30, 30, 255);
                    // A gain slides up from 18 pixels below and settles at tick 61. At tick 50,
                    // for example, the offset is 11.
                    int offset = 18 - (GameState.resultTick - 43);
                    if (offset < 0) {
                        offset = 0;
                    }
                    final int x = j / 4 * 68 + 98;
                    final int y = j % 4 * 18 + 128 - 10 + offset;
                    final short current = GameState.applicants[j % 4][j / 4];
                    GameState.drawNumber(g, x, y, GameState.applicantChanges[j % 4][j / 4] + current, 0, 1, 0);
                }
                else if (GameState.applicantChanges[j % 4][j / 4] < 0) {
                    g.setColor(255, 30, 30);
                    // A loss mirrors the gain, sliding down from 18 pixels above and settling at
                    // tick 61.
                    int offset = GameState.resultTick - 43 - 18;
                    if (offset > 0) {
                        offset = 0;
                    }
                    final int x = j / 4 * 68 + 98;
                    final int y = j % 4 * 18 + 128 - 10 + offset;
                    final short current = GameState.applicants[j % 4][j / 4];
                    GameState.drawNumber(g, x, y, -(current + GameState.applicantChanges[j % 4][j / 4]), 0, 1, 1);
                }
                else {
                    final int x = j / 4 * 68 + 98;
                    final int y = j % 4 * 18 + 128 - 10 + 0;
                    final short current = GameState.applicants[j % 4][j / 4];
                    GameState.drawNumber(g, x, y, GameState.applicantChanges[j % 4][j / 4] + current, 0, 1, 1);
                }
                g.clearClip();
            }
            int value;
            if (GameState.resultPhase == 1 && page == 1) {
                value = GameState.applicants[j % 4][j / 4] + GameState.applicantChanges[j % 4][j / 4];
            }
            else {
                value = GameState.applicants[j % 4][j / 4];
            }
            // bar length grows more slowly for larger counts
            int barWidth;
            if (value < 300) {
                barWidth = value * 24 / 300;
            }
            else if (value < 500) {
                barWidth = (value - 300) * 6 / 200 + 24;
            }
            else {
                barWidth = (value - 500) * 8 / 499 + 30;
            }
            // Any nonzero count gets at least one pixel so it stays visible.
            if (barWidth == 0 && value > 0) {
                barWidth = 1;
            }
            if (barWidth > 0) {
                g.drawImage(GameState.uiImage, j / 4 * 68 + 101, j % 4 * 18 + 128 - 8, 131, 107, barWidth, 8);
                g.drawImage(GameState.uiImage, j / 4 * 68 + 101, j % 4 * 18 + 128 - 8, 131, 115, barWidth, 8);
                // A one-pixel cap is drawn just past the end of the bar.
                g.drawImage(GameState.uiImage, j / 4 * 68 + 101 + barWidth, j % 4 * 18 + 128 - 8, 131, 107, 1, 8);
            }
            // From tick 67 onward on page 1, the marker's height alternates between 0 and 3 every
            // 8 ticks, so it blinks.
            if (page == 1 && 18 - (GameState.resultTick - 43) < -5) {
                g.drawImage(GameState.uiImage, 212.0f, 206.0f, 60, 0, 6, GameState.resultTick / 8 % 2 * 3);
            }
        }
    }

    /**
     * This draws with the origin reset to 0,0 and speed-first drawing off, then restores both, so x
     * and y are absolute screen positions.
     */
    private void drawChoiceMenu(final Graphics g, final String[] labels, final int x, final int y, final int selected) {
        final int originX = g.getOriginX();
        final int originY = g.getOriginY();
        this.cursor = selected; // a tap on the highlighted row confirms it, on another moves the highlight
        g.setOrigin(0, 0);
        final boolean wasSpeedFirst = buttonState.isSpeedFirst();
        buttonState.setSpeedFirst(false);
        // the menu unfolds over three frames
        if (++GameState.menuAnim > 3) {
            GameState.menuAnim = 3;
        }
        // Each row is 20 * 130 / 100 = 26 pixels, matching the row pitch below. For example, 3
        // labels give 81.
        final int menuHeight = labels.length * 20 * 130 / 100 + 3;
        g.setColor(83, 54, 13);
        int frameWidth;
        // Compact locales use a 73-pixel width, others 80. The same rule is repeated at every
        // width below.
        if (LocaleUtil.isCompact()) {
            frameWidth = 73;
        }
        else {
            frameWidth = 80;
        }
        g.fillRect(x - 1, y - 1, (frameWidth + 2) * GameState.menuAnim / 3, menuHeight * GameState.menuAnim / 3 - 1);
        g.setColor(157, 101, 24);
        int innerWidth;
        if (LocaleUtil.isCompact()) {
            innerWidth = 73;
        }
        else {
            innerWidth = 80;
        }
        g.fillRect(x - 1 + 1, y - 1 + 1, innerWidth * GameState.menuAnim / 3, (menuHeight - 2) * GameState.menuAnim / 3 - 1);
        for (int i = 0; i < labels.length; ++i) {
            g.drawRegionScaled(GameState.uiImage, x, y + i * 26, (LocaleUtil.isCompact() ? 73 : 80) * GameState.menuAnim / 3, 26 * (GameState.menuAnim + 0) / 3, 0, 10, 73 * GameState.menuAnim / 3, 20 * GameState.menuAnim / 3);
            ButtonPainter.addArea(g, 9, x, y + i * 26, LocaleUtil.isCompact() ? 73 : 80, 26, 0x20000 | i);
        }
        // The highlight for the selected row is drawn after all the rows so it sits on top.
        g.drawRegionScaled(GameState.uiImage, x, y + selected * 26, (LocaleUtil.isCompact() ? 73 : 80) * GameState.menuAnim / 3, 26 * (GameState.menuAnim + 0) / 3, 0, 30, 73 * GameState.menuAnim / 3, 20 * GameState.menuAnim / 3);
        g.setColor(23, 40, 91);
        for (int i = 0; i < labels.length; ++i) {
            if (selected == i) {
                g.setColor(242, 241, 239);
            }
            else {
                g.setColor(60, 40, 10);
            }
            g.drawText(Font.of("11,-3,+1"), labels[i], x + 10, y + 1 + i * 26 + 12 + 4 - 12 + 3);
        }
        buttonState.setSpeedFirst(wasSpeedFirst);
        // The pointer shifts 1 pixel every 6 frames to give a nudge effect.
        g.drawImage(GameState.uiImage, (LocaleUtil.isCompact() ? 73 : 80) + (x - 52 + 120 - 73) + GameState.frameCount / 6 % 2 + 1, y + 1 + selected * 26 + 4, 66, 0, 16, 10);
        g.setOrigin(originX, originY);
    }

    /**
     * This grows the array by one slot per call, so adding n choices costs O(n²) copying. Each
     * entry is {choice, 1}, and a null menuItems starts as empty.
     */
    private void addChoice(final int choice) {
        if (menuItems == null) {
            menuItems = new int[0][];
        }
        final int[][] menuItems = new int[this.menuItems.length + 1][];
        if (this.menuItems.length > 0) {
            System.arraycopy(this.menuItems, 0, menuItems, 0, this.menuItems.length);
        }
        menuItems[menuItems.length - 1] = new int[] { choice, 1 };
        this.menuItems = menuItems;
    }

	@Override
	public final int getValue(int key, int def) {
		int value = 0;
		// Only the high 16 bits select the parameter. The low 16 bits are ignored here and dropped
		// before the key reaches the superclass.
		int masked = key & 0xFFFF0000;
		switch (masked) {
		case 65536:
			break;
		case 131072:
			value = this.cursor;
			break;
		case 262144:
			value = this.lastScrollOffset;
			break;
		case 327680:
			value = GameState.tabIndex;
			break;
		case 786432:
			value = GameState.menuCursor;
			break;
		case 851968:
			value = GameState.choiceIndex;
			break;
		case 917504:
			value = GameState.choiceIndex;
			break;
		case 983040:
			value = GameState.subIndexA;
			break;
		case 1572864:
			if (this.bannerPending)
				value = 1;
			break;
		default:
			value = super.getValue(masked, def);
			break;
		}
		return value;
	}

	@Override
	public final void drawForm(Graphics canvas) {
		super.drawForm(canvas);
		drawProgress = 1000;
		int offsetX = this.baseX;
		int offsetY = this.baseY;
		drawProgress = 1010;
		if (this.mainLoop.getTask(0) == session.gameForm) {
			offsetY += slotLayout[this.mode][2];
		}
		drawProgress = 1011;
		if ((Viewport.getWidth() > 240)
				|| (Viewport.getHeight() > 240)) {
			drawProgress = 1015;
			int state = this.mainLoop.getTask(0).getState();
			drawProgress = 1020;
			if ((state != 2)
					|| (!isModal())) {
				// Centers the 240-by-240 layout on larger screens, with 12 extra pixels reserved
				// vertically; a 480x320 view gets offsets 120 and 34. Centering is skipped only
				// when the front form is in state 2 and this form is modal.
				offsetX += (Viewport.getWidth() - 240) / 2;
				offsetY += (Viewport.getHeight() - 240 - 12) / 2;
			}
			drawProgress = 1030;
		}
		drawProgress = 1040;
		// The 3-pixel upward shift below applies only in landscape, only when the Platform
		// property lacks "Android 3", and only when this mode's table value is 3.
		int platformFlag = IApplication.getProperty("Platform").indexOf("Android 3") != -1 ? 1 : 0;
		boolean sideways =  IApplication.getInstance().isLandscape();

		int adjustedY = offsetY;
		if ((platformFlag == 0)
				&& (sideways)) {
			if (slotLayout[this.mode][2] == 3) {
				adjustedY -= 3;
			}
		}

		drawProgress = 1070;
		this.mainLoop.beginDraw();
		canvas.setOrigin(offsetX, adjustedY);

		drawProgress = 1080;
		try {
			draw(canvas);
		} finally {
			canvas.setOrigin(0, 0);
			// For 500 ms after startTime the button painter is reset after every frame. A
			// startTime of 0 turns this off.
			if ((this.startTime != 0L)
					&& (System.currentTimeMillis() - this.startTime < 500L)) {
				ButtonPainter.getInstance().reset();
			}
		}
	}

	@Override
	public final boolean execute() throws IOException {
		super.execute();

		session = GameSession.getInstance();
		buttonState = UiManager.getInstance();
		mainLoop = GameLoop.getInstance();

		buttonState.clearKeys();

		this.animTick = 0;
		if (this.mode == 3) {
			this.menuItems = null;

			addChoice(6);
			addChoice(0);
		} else if (this.mode == 4) {
			addChoice(1);
			addChoice(2);
			addChoice(3);
			addChoice(4);
			addChoice(5);
		} else if (this.mode == 6) {
			this.dialogView = new TextBox();
			this.dialogView.setSize(146.0F, 124.0F);
			this.dialogView.reset();
			this.dialogView.setColor(Graphics.rgb(30, 30, 30));
			this.dialogView.setText(session.textLines[this.helpIndex]);
			this.dialogView.layout();
		} else if (this.mode == 12) {
			int leftLabel = slotLayout[this.mode][0];
			int rightLabel = slotLayout[this.mode][1];
			setButtonLabels(GameSession.buttonLabels[leftLabel], GameSession.buttonLabels[rightLabel]);
			GameState.subIndexB = 0; // the highlighted row, which a list elsewhere may have left
			addChoice(7);
			addChoice(8);
			addChoice(9);
		} else if (this.mode != 5) {
			if (this.mode == 9) {
				if (GameState.scene == 9) {
					this.count = this.session.gameData.ints[3];
				}
			} else if (this.mode == 10) {
				GameState.itemCount = 0;
				GameState.subIndexB = 0;
				GameState.pageIndex = 0;
				// Fills itemOrder with 0 to 9 in order, leaving itemCount at 10. itemOrder must
				// hold at least 10 entries.
				for (int i = 0; i < 10; i++) {
					GameState.itemOrder[(GameState.itemCount++)] = i;
				}
			} else if (this.mode == 7) {
				setTitleAndTokens("ゲームセーブ中", "");
			}
		}
		return true;
	}

	@Override
	public final boolean onTouch(TouchEvent event) {
		boolean consumed = false;

		Command target = event.target;

		if (event.target.kind == 0x11) {
			int action = event.action;

			// Maps the touch into the 240-by-240 area centered on the screen. On a 480-wide view,
			// a touch at x 240 becomes 120, the middle.
			int x = event.x - Viewport.getWidth() / 2 + 120;
			int y = event.y - Viewport.getHeight() / 2 + 120;

			int rawX = event.x;
			int rawY = event.y;

			float dx = event.dx;
			float dy = event.dy;

			switch (action) {
			case TouchEvent.DOWN:
				this.gestureStep = 0;
				this.dragged = 0;
				System.out.println("TYPE_DOWN " + x + "," + y);

				this.itemCache.clear();

				this.animator.setVelocity(0.0F, 0.0F, 0.0F);
				dirty = true;

				this.active = false;

				// 縮小表示の範囲内から触り始めたか
				if (ralrarex.android.geom.Bounds.contains(rawX, rawY,
						Viewport.getWidth() / 2 + GameState.cellSize * 4
								- (GameState.gridWidth * 4 + GameState.cellSize * 4) / 2 - 2
								+ GameState.cameraX / 7,
						Viewport.getHeight() / 2 - 60 + GameState.cameraY / 7,
						Viewport.getWidth() / 7, Viewport.getHeight() / 7)) {
					this.active = true;
				}
				break;
			case TouchEvent.UP:
				System.out.println("TYPE_UP " + x + "," + y + "    " + itemCache.size + "  dx=" + dx + "," + dy);

				this.active = false;
				this.dragged = 0;
				break;
			case TouchEvent.CLICK:
				System.out
						.println("TYPE_CLICK " + x + "," + y + " " + this.itemCache.size + " dx=" + dx + "," + dy);

				if (this.dragged == 0) {
					if (this.active) {
						this.buttonState.pushKey(UiManager.KEY_OK);
						break;
					}
					// A tap outside the reduced view moves the view. The distance from that view's
					// left edge and from y 60 is multiplied by 7, the inverse of its 1/7 size.
					GameState.dragX = (x - (GameState.cellSize * 4 + 120
							- (GameState.gridWidth * 4 + GameState.cellSize * 4) / 2 - 2)) * 7;
					GameState.dragY = (y - 60) * 7;
				}
				break;
			case TouchEvent.DRAG:
				System.out.println("TYPE_GRID_DRAG " + x + "," + y + " " + dx + "," + dy);
				if (this.active) {
					// A move of 2 or more pixels on either axis marks the gesture as a drag. The
					// mark stays until the next down or up, so the following click does not also
					// move the view.
					if (dx >= 2.0F || dx <= -2.0F || dy >= 2.0F || dy <= -2.0F) {
						this.dragged = 1;
					}

					if (this.dragged == 1 && (dx != 0.0F || dy != 0.0F)) {
						GameState.dragX = (x - (GameState.cellSize * 4 + 120
								- (GameState.gridWidth * 4 + GameState.cellSize * 4) / 2 - 2)) * 7;
						GameState.dragY = (y - 60) * 7;
					}
				}
				break;
			case TouchEvent.PINCH:
				System.out.println("TYPE_PINCH " + x + "," + y);
				break;
			default:
				break;
			}
		} else if (GameState.scene == 1) {
			// タブの切替方向
			int forcedDirection;

			switch (target.kind) {
			case 3:
				if ((target.id & 0xFFFF0000) == 327680) {
					// Only UP and MOVE actions on a tab command switch tabs. The direction is the
					// target tab in the low 16 bits minus the current tab.
					if (event.action != TouchEvent.UP && event.action != TouchEvent.MOVE) {
						forcedDirection = 0;
					} else {
						forcedDirection = (target.id & 0xFFFF)
								- GameState.tabIndex;
					}
					// Tab changes are returned as not consumed; all other commands are consumed.
					consumed = false;
					break;
				}
				forcedDirection = 0;
				consumed = true;
				break;
			case 18:
				if (event.action == TouchEvent.CLICK) {
					int frame = (target.id == 16) ? 2 : 3;

					HudEffect effect = Viewport.spawnEffect(0, target.x,
							target.y, frame, target);

					if (target.id == 16) {
						effect.velocityX = -10f;
						forcedDirection = -1;
					} else {
						effect.velocityX = 10f;
						forcedDirection = 1;
					}
					consumed = false;
					break;
				}
				forcedDirection = 0;
				consumed = true;
				break;
			default:
				forcedDirection = 0;
				consumed = true;
				break;
			}

			if (forcedDirection != 0) {
				// Adding 3 keeps the sum non-negative before the modulo. Stepping left from tab 0
				// gives (-1 + 0 + 3) % 3 = 2, and a jump of 2 or -2 from a tab press wraps the
				// same way.
				GameState.tabIndex = (forcedDirection + GameState.tabIndex + 3) % 3;
				GameState.cursorColumn = GameState.cursorRow = GameState.listScroll = 0;

				this.lastScrollOffset = 0;
				this.cursor = 0;

				// 0x50000 is the tab key that getValue and executeInBackground switch on, with the tab
				// number in the low bits.
				Command command = ButtonPainter.findCommand(3, 0x50000 | GameState.tabIndex);

				if (command != null) {
					Viewport.spawnEffect(1, command.x, command.y,
							-1, command);
				}
			}
		} else {
			consumed = true;
		}
		return consumed;
	}

	@Override
	public final void executeInBackground(int key, int value) {
		int masked = key & 0xFFFF0000;
		switch (masked) {
		case 65536:
			// value is a bit index, so it must be 0 to 31 for the shift to give a distinct button
			// bit.
			this.buttonState.pushKey(1 << value);
			break;
		case 131072:
			this.cursor = value;
			// In mode 1 only the cursor is stored; the shared list position is left alone.
			if (this.mode != 1) {
				if (GameState.scene == 1) {
					GameState.listOffset = 1;
					// In scene 1 each row holds two items. Cursor 7 with scroll offset 2
					// gives index 3, which is column 1 of row 1. Otherwise each row holds one
					// item.
					GameState.cursorColumn = (this.cursor - this.lastScrollOffset * 2) % 2;
					GameState.cursorRow = (this.cursor - this.lastScrollOffset * 2) / 2;
					GameState.listScroll = this.lastScrollOffset;
				} else {
					GameState.subIndexB = (this.cursor - this.lastScrollOffset);
					GameState.pageIndex = this.lastScrollOffset;
					if (this.mode == 9) GameState.touchRow(GameState.subIndexB, GameState.pageIndex);
				}
			}
			break;
		case 262144:
			this.lastScrollOffset = value;
			if (GameState.scene == 1) {
				GameState.listOffset = 1;
				GameState.cursorColumn = (this.cursor - this.lastScrollOffset * 2) % 2;
				GameState.cursorRow = (this.cursor - this.lastScrollOffset * 2) / 2;
				GameState.listScroll = this.lastScrollOffset;
			} else {
				GameState.subIndexB = (this.cursor - this.lastScrollOffset);
				GameState.pageIndex = this.lastScrollOffset;
				if (this.mode == 9) GameState.touchRow(GameState.subIndexB, GameState.pageIndex);
			}
			break;
		case 327680:
			GameState.tabIndex = value;
			break;
		case 786432:
			// Changing the screen kind also resets pageFlag and scene to 0.
			// 0xC0000 | row: the side-menu row (menuCursor; a second tap on it is OK)
			GameState.menuCursor = value;
			GameState.pageFlag = 0;
			GameState.scene = 0;
			break;
		case 851968:
			GameState.choiceIndex = value;
			break;
		case 917504:
			GameState.choiceIndex = value;
			break;
		case 983040:
			GameState.subIndexA = value;
			break;
		case 1572864:
			// Any nonzero value sets a pending banner request, which onUpdate handles
			// once.
			this.bannerPending = value != 0;
			break;

		default:
			super.executeInBackground(masked, value);
		}
	}

	@Override
	public final boolean onUpdate()
			throws IOException,
			InterruptedException {
		super.onUpdate();
		if (this.bannerPending) {
			GameConfig.reportCount("osumai_banner2");
			UiManager.openUrl(marketUrl);
			this.bannerPending = false;
		}

		updatePanel();

		this.firstFramePending = false;

		// With delayFrames at n, the method repaints and returns early for n - 1 frames, then runs
		// normally on the frame that reaches 0.
		if (this.delayFrames > 0) {
			this.mainLoop.refresh();
			this.delayFrames -= 1;
			if (this.delayFrames > 0) {
				return true;
			}
		}

		// Wraps modulo Integer.MAX_VALUE, so after 2147483646 the counter returns to 0 instead of
		// overflowing to a negative value.
		this.frameTick = ((this.frameTick + 1) % Integer.MAX_VALUE);

		this.session.hudPanel.parts[1].update();
		this.session.hudPanel.parts[2].update();

		if (this.mode == 1 || this.mode == 2) {
			if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
				// The two repeat keys step the cursor forward and back with wrap-around.
				// choiceLabels must not be empty, since its length is the divisor.
				this.cursor = (1 + this.cursor) % this.choiceLabels.length;
			} else if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
				this.cursor = ((-1 + this.cursor + this.choiceLabels.length) % this.choiceLabels.length);
			} else if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
				this.hoverIndex = this.cursor;
				if (this.mode == 2) {
					if (this.hoverIndex == 0) {
						UiManager.openUrl(GameConfig.homeUrl);
					}
				}
				return finishScreen();
			} else if (GameSession.isButtonPressed(3)) {
				return finishScreen();
			}

		} else if (this.mode == 10) {
			// Six rows (0 to 5) are visible and pageIndex scrolls the list. Stepping back from row
			// 0 of page 0 jumps to the last row of the last page; for 10 items that is page 4, row
			// 5, item 9.
			if (this.buttonState.isRepeated(UiManager.KEY_UP)) {
				GameState.subIndexB -= 1;
				if (GameState.subIndexB < 0) {
					GameState.subIndexB = 0;
					GameState.pageIndex -= 1;
					if (GameState.pageIndex < 0) {
						GameState.subIndexB = 5;
						GameState.pageIndex = GameState.itemCount - 5 - 1;
						if (GameState.pageIndex < 0) {
							GameState.pageIndex = 0;
						}
					}
				}
			}
			// Stepping past row 5 scrolls one page, and stepping past the last page wraps to the
			// top.
			if (this.buttonState.isRepeated(UiManager.KEY_DOWN)) {
				GameState.subIndexB += 1;
				if (GameState.subIndexB > 5) {
					GameState.subIndexB = 5;
					GameState.pageIndex += 1;
					if (GameState.pageIndex > GameState.itemCount - 5 - 1) {
						GameState.subIndexB = 0;
						GameState.pageIndex = 0;
					}
				}
			}

			if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
				GameState.selectedTab += 1;
				if (GameState.selectedTab > 2) {
					GameState.selectedTab = 0;
				}
				GameState.subPage = 0;
			}
			if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
				GameState.selectedTab -= 1;
				if (GameState.selectedTab < 0) {
					GameState.selectedTab = 2;
				}
				GameState.subPage = 0;
			}
		} else if (this.mode == 11) {
			// Mode 11 has two pages: page 0 has rows 0 to 2 and page 1 has rows 0 to 3. Moving
			// down past row 2 goes to page 1 row 0. Moving back from page 1 row 0 returns to page
			// 0 row 2.
			if (GameState.pageIndex == 0) {
				if (this.buttonState.isRepeated(UiManager.KEY_UP)) {
					GameState.subIndexB -= 1;
					if (GameState.subIndexB < 0) {
						GameState.subIndexB = 0;
					}
				}
				if (this.buttonState.isRepeated(UiManager.KEY_DOWN)) {
					GameState.subIndexB += 1;
					if (GameState.subIndexB > 2) {
						GameState.subIndexB = 0;
						GameState.pageIndex += 1;
					}
				}
				// Rows 1 and 2 of page 0 change counters 0 and 1 with no bounds.
				if (GameState.subIndexB == 1) {
					if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
						GameState.counters[0] += 1;
					}
					if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
						GameState.counters[0] -= 1;
					}
				}
				if (GameState.subIndexB == 2) {
					if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
						GameState.counters[1] += 1;
					}
					if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
						GameState.counters[1] -= 1;
					}
				}
			} else if (GameState.pageIndex == 1) {
				if (this.buttonState.isRepeated(UiManager.KEY_UP)) {
					GameState.subIndexB -= 1;
					if (GameState.subIndexB < 0) {
						GameState.subIndexB = 2;
						GameState.pageIndex -= 1;
					}
				}
				if (this.buttonState.isRepeated(UiManager.KEY_DOWN)) {
					GameState.subIndexB += 1;
					if (GameState.subIndexB > 3) {
						GameState.subIndexB = 3;
					}
				}
			}
			if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
				finishScreen();
			}
			if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
				finishScreen();
			}
			setButtonLabels("\uff7f\uff8c\uff84"
					+ "1", "\uff7f\uff8c\uff84"
					+ "2");
			this.buttonState.endFrame();
		} else if (this.mode == 3) {
			if (this.subScreen != null) {
				int choice = this.subScreen.hoverIndex;
				this.subScreen = null;

				// A hoverIndex of -1 from the sub screen means it was cancelled, which closes all
				// finished forms.
				if (choice == -1) {
					return GameSession.closeFinishedForms();
				}

			}

			int[] selection = loopCursor();
			if (selection != null) {
				int selected = selection[0];

				if (selected == 0) {
					// The submenu opens 64 pixels right of this one and 1 + 19 pixels per cursor
					// step lower; cursor 2 gives baseY + 39.
					return acceptDialog(this.subScreen = new SchoolScreen(4, 64 + this.baseX,
							19 * this.cursor + this.baseY + 1));
				} else {
					return GameSession.closeFinishedForms();
				}
			} else {
				if (GameSession.isButtonPressed(7)) {
					return acceptDialog(new SchoolScreen(7));
				}
			}
		} else if (this.mode == 4) {
			if (this.subScreen != null) {
				if (this.subScreen.hoverIndex == 0) {
					// Code 99 marks the portal dialog. The first choice on the exit dialog exits
					// the game, while on the portal dialog it opens the home URL.
					if (this.subScreen.code != 99) {
						return mainLoop.exitGame();
					}
					this.subScreen = null;
					UiManager.openUrl(GameConfig.homeUrl);
				}
				this.subScreen = null;
			}

			int[] selection = loopCursor();
			if (selection != null) {

				int selected = selection[0];
				if (selected == 1) {
					acceptDialog(new SchoolScreen(7));

				} else if (selected == 2) {
					acceptDialog(new SchoolScreen(5));

				} else if (selected == 3) {
					acceptDialog(new SchoolScreen(6));

				} else if (selected == 5) {
					this.subScreen = createSubScreen("ゲームを終了します",
							"\u306F\u3044\t\u3044\u3044\u3048");

					return acceptDialog(this.subScreen);
				}
				return GameSession.closeFinishedForms();

			} else {
				if (GameSession.isButtonPressed(11)) {
					this.subScreen = createMessage(
							"ポータルサイトへ接続します",
							"\u306F\u3044\t\u3044\u3044\u3048");
					this.subScreen.code = 99;
					return acceptDialog(this.subScreen);
				}

			}
		} else if (this.mode == 12) {
			mainLoop.refresh();
			if (this.subScreen != null) {
				if (this.subScreen.hoverIndex == 0) {
					return finishScreen();
				}
				this.subScreen = null;
			}
			if (this.buttonState.isRepeated(UiManager.KEY_UP)) {
				GameState.subIndexB -= 1;
				if (GameState.subIndexB < 0) {
					GameState.subIndexB = 2;
				}
			}
			if (this.buttonState.isRepeated(UiManager.KEY_DOWN)) {
				GameState.subIndexB += 1;
				if (GameState.subIndexB > 2) {
					GameState.subIndexB = 0;
				}
			}
			if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
				this.hoverIndex = -1;
				return finishScreen();
			} else if (this.buttonState.isTriggered(UiManager.KEY_OK)) {

				if (GameState.subIndexB == 0) {
					this.hoverIndex = 0;
					return finishScreen();
				} else if (GameState.subIndexB == 1) {
					// hoverIndex is set before the confirmation opens, so it still names the
					// chosen entry when this form closes after a first-choice answer.
					this.hoverIndex = 1;
					this.subScreen = createSubScreen(
							"今のセーブデータに\n上書きされます",
							"\u306F\u3044\t\u3044\u3044\u3048");

					return acceptDialog(this.subScreen);
				} else if (GameState.subIndexB == 2) {
					this.hoverIndex = 2;
					this.subScreen = createSubScreen(
							"今のセーブデータは\n消えてしまいます",
							"\u306F\u3044\t\u3044\u3044\u3048");
					return acceptDialog(this.subScreen);
				}
			}
		} else if ((this.mode != 0) && (this.mode != 5) && (this.mode != 6)) {
			if (this.mode == 7) {
				// 一度描画してからセーブする
				if (this.saveStep == 0) {
					this.saveStep = 1;
				} else if (this.saveStep == 1) {
					try {
						this.session.saveGameQuick();
						this.title = "ゲームセーブ完了";
					} catch (Exception e) {
						// On failure the title shows the exception text, and the form still moves
						// to step 2 to wait for the button.
						this.title = "セーブに失敗しました" + e;
					}
					this.saveStep = 2;
				} else if (this.saveStep == 2) {
					if (GameSession.checkButtonState(3, UiManager.KEY_OK)) {
						return finishScreen();
					}
				}
			} else if (this.mode == 9) {
				if (GameState.moveState == 5) {
					if (this.session.soundBank.sounds[1].getState() != SoundEffect.STATE_PLAYING) {
						this.session.playSound(9);
					}
				} else if (GameState.scene != 33) {
					this.session.playSound(GameState.bgmId);
				}

				// 同時に押されている方向キーの数
				int heldCount = 0;
				if (this.buttonState.isHeld(UiManager.KEY_UP)) {
					heldCount++;
				}

				if (this.buttonState.isHeld(UiManager.KEY_DOWN)) {
					heldCount++;
				}

				if (this.buttonState.isHeld(UiManager.KEY_LEFT)) {
					heldCount++;
				}
				if (this.buttonState.isHeld(UiManager.KEY_RIGHT)) {
					heldCount++;
				}

				// Holding more than one direction key at once clears the held keys, except in
				// scene 16.
				if (heldCount > 1) {
					if (GameState.scene != 16) {
						this.buttonState.clearKeys();
					}
				}

				int sceneBefore = GameState.scene;
				handleInput();
				// A key that changed the screen is used up, so the new screen's handler
				// below does not act on it too (touch keys press and click in one frame).
				if (GameState.scene != sceneBefore) {
					this.buttonState.endFrame();
				}
				updateScene();

				GameState.update();

				setButtonLabels(GameState.messageTop,
						GameState.messageBottom);

				this.buttonState.endFrame();
				for (int i = 0; i <= GameState.skipRequested * 3; i++) { // a show's skip request: four ticks a frame
					tick();
				}

				if (this.lastScene != GameState.scene) {
					mainLoop.refresh();

					this.lastScene = GameState.scene;
				}

				// The form closes once scene and shown are both 0. The soft-key texts are set
				// to a single space first.
				if (GameState.scene == 0
						&& GameState.shown == 0) {
					GameState.messageTop = " ";
					GameState.messageBottom = " ";

					finishScreen();
				}
			} else if (this.mode == 8) {
				// Mode 8 closes itself after count frames.
				this.count -= 1;

				if (this.count <= 0) {
					return finishScreen();
				}
			}
		}
		return true;
	}

	public final void showAd() {
		if (this.adView.isLoaded()) {
			this.adView.show();
		}
	}

	@Override
	public final boolean onResume() {
		System.out.println("レジュームされました");
		return super.onResume();
	}

	@Override
	public final boolean onRemove() {
		// Always returns true, whatever the superclass returns.
		super.onRemove();
		return true;
	}

	/**
	 * Modes 3, 4 and 12 are modal. drawForm skips centering for them when the front form is in
	 * state 2.
	 */
	public final boolean isModal() {
		return (this.mode == 3) || (this.mode == 4)
				|| (this.mode == 12);
	}

	@Override
	public final String toString() {
		return "SubForm:" + this.mode;
	}

    // Draws the school game's message, help, side menu, building list, research and dialog screens.
    /**
     * Paints whichever screen this.mode selects. Modes 1, 2 and 7 draw the message box, and 6, 9,
     * 10, 11 and 12 draw their own screens. Modes 0, 3, 4, 5 and any other value draw nothing
     * here.
     */
    private void draw(Graphics canvas) {
        // Nothing is drawn while firstFramePending is true or delayFrames is still positive.
        if (!this.firstFramePending && delayFrames <= 0) {
            if (!isModal()) {
                // A screen that is neither modal nor the current form still draws, but only under
                // a form with task id 4 that is modal or shares this mode.
                if (!GameSession.isCurrentForm(this)) {
                    AbstractTransferTask current = mainLoop.getCurrentTask();
                    if (current.getTaskId() != 4) {
                        return;
                    }
                    // This cast assumes every form reporting task id 4 is a SchoolScreen. Any
                    // other form class with that id throws ClassCastException here.
                    SchoolScreen other = (SchoolScreen) current;
                    if (!other.isModal() && other.mode != this.mode) {
                        return;
                    }
                }
            }
            Font font = canvas.getFont();
            if (this.mode != 1 && this.mode != 7 && this.mode != 2) {
                if (this.mode != 3 && this.mode != 4) {
                    if (this.mode == 12) {
                        // A 2000-by-2000 button starting at -1000,-1000 covers the whole screen,
                        // so it catches any touch outside the three choices: key 22, cancel.
                        ButtonPainter.addArea(canvas, 4, -1000, -1000, 2000, 2000, 0x10000 | 22);
                        drawChoiceMenu(canvas, new String[]{"続きから", "最初から", "削除する"}, 150, 160,
                                GameState.subIndexB);
                    } else if (this.mode != 0 && this.mode != 5) {
                        if (this.mode == 10) {
                            GameState.frameCount++;
                            GameState.drawTitle(canvas, 220, 170, 11, "ダイアログ " + (GameState.selectedTab + 1));
                            if (isCurrentScreen()) {
                                // animTick % 20 / 5 steps through 0 to 3, so the arrows bob
                                // outward by up to 3 px. At tick 13 the offset is 2, giving x 32
                                // on the left and 205 on the right.
                                ButtonPainter.addArrow(canvas, 34 - animTick % 20 / 5, 54, session.hudPanel.parts[0], 3, 16);
                                ButtonPainter.addArrow(canvas, animTick % 20 / 5 + 203, 54, session.hudPanel.parts[0], 1, 18);
                            }
                            GameState.drawFrame(canvas, 17, 85, 219, 195);
                            canvas.setColor(159, 189, 255);
                            // The highlight sits 13 px above each row's text baseline band. For
                            // subIndexB 2 the bar starts at y 125.
                            canvas.fillRect(24.0F, GameState.subIndexB * 16 + 106 - 13, 189.0F, 14.0F);
                            // cursor holds the absolute item index (subIndexB + lastScrollOffset). It is
                            // rebuilt whenever GameState's row or offset moved since the last
                            // frame.
                            if (GameState.subIndexB != cursor - lastScrollOffset || GameState.pageIndex != lastScrollOffset) {
                                lastScrollOffset = GameState.pageIndex;
                                cursor = GameState.subIndexB + lastScrollOffset;
                            }
                            canvas.setColor(30, 30, 30);
                            for (int row = 0; row < 6; row++) {
                                // Rows past itemCount are skipped, so a short last page draws
                                // neither text nor touch areas for empty rows.
                                if (GameState.pageIndex + row < GameState.itemCount) {
                                    canvas.drawString("リスト " + GameState.itemOrder[GameState.pageIndex + row], 28.0F,
                                            row * 16 + 106 - 12);
                                    // The button id ORs the absolute item index with 0x20000. For
                                    // lastScrollOffset 4 and row 1 that gives 0x20005. Indices must stay
                                    // below 0x20000 or they would set that bit themselves.
                                    ButtonPainter.addArea(canvas, 11, 24, row * 16 + 106 - 13 - 2, 189, 16,
                                            lastScrollOffset + row | 0x20000, TouchArea.of(16).margin(20, 20, 0, 0));
                                }
                            }
                            ButtonPainter.addArea(canvas, 12, 219, 86, 3, 107, 262144,
                                    TouchArea.of(new int[]{GameState.itemCount, 6, 131072}));
                        } else if (this.mode == 11) {
                            GameState.frameCount++;
                            GameState.drawTitle(canvas, 220, 170, 11, "ダイアログ弐 " + (GameState.selectedTab + 1));
                            if (isCurrentScreen()) {
                                ButtonPainter.addArrow(canvas, 34 - animTick % 20 / 5, 54, session.hudPanel.parts[0], 3, 16);
                                ButtonPainter.addArrow(canvas, animTick % 20 / 5 + 203, 54, session.hudPanel.parts[0], 1, 18);
                            }
                            // The cached cursor is synced before the page branch, so both pages
                            // see the same lastScrollOffset.
                            if (GameState.subIndexB != cursor - lastScrollOffset || GameState.pageIndex != lastScrollOffset) {
                                lastScrollOffset = GameState.pageIndex;
                                cursor = GameState.subIndexB + lastScrollOffset;
                            }
                            GameState.drawFrame(canvas, 17, 85, 219, 195);
                            // With pageIndex 0 the first page shows a header and two value rows
                            // with left and right arrows. Any other offset shows the fixed
                            // four-entry second page.
                            if (GameState.pageIndex == 0) {
                                canvas.setColor(159, 189, 255);
                                canvas.fillRect(80.0F, GameState.subIndexB * 16 + 120 - 1, 130.0F, 14.0F);
                                if (GameState.subIndexB != cursor - lastScrollOffset || GameState.pageIndex != lastScrollOffset) {
                                    lastScrollOffset = GameState.pageIndex;
                                    cursor = GameState.subIndexB + lastScrollOffset;
                                }
                                canvas.setColor(30, 30, 30);
                                canvas.drawString("最初の行", 150.0F, 120.0F, 2);
                                // counters are zero-based and shown one-based, so a stored 0
                                // reads as "その 1".
                                canvas.drawString("その " + (GameState.counters[0] + 1), 150.0F, 136.0F, 2);
                                canvas.drawString("その " + (GameState.counters[1] + 1), 150.0F, 152.0F, 2);
                                canvas.setColor(255, 128, 128);
                                canvas.fillRect(100.0F, 123.0F, 20.0F, 20.0F);
                                // Left and right arrows on a row share one id (0x20001 for the
                                // first value row, 0x20002 for the second). They differ only by
                                // the linked id. frameCount / 4 % 3 wobbles them 0 to 2 px
                                // outward.
                                ButtonPainter.addArea(canvas, 24, 100 - GameState.frameCount / 4 % 3, 123, 20, 20, 131073,
                                        TouchArea.of(4).link(65552));
                                ButtonPainter.addArea(canvas, 23, GameState.frameCount / 4 % 3 + 180, 123, 60, 36, 131073,
                                        TouchArea.of(4).link(65554).margin(10, 50, 0, 0));
                                ButtonPainter.addArea(canvas, 24, 100 - GameState.frameCount / 4 % 3, 139, 60, 36, 131074,
                                        TouchArea.of(4).link(65552).margin(50, -10, 0, 0));
                                ButtonPainter.addArea(canvas, 23, GameState.frameCount / 4 % 3 + 180, 139, 60, 36, 131074,
                                        TouchArea.of(4).link(65554).margin(10, 50, 0, 0));
                            } else {
                                canvas.setColor(159, 189, 255);
                                // Rows 2 and 3 move 20 px lower to match the gap before the third
                                // label. Row 0 highlights at y 89 under text at 90, and row 2
                                // highlights at y 141 under text at 142.
                                if (GameState.subIndexB <= 1) {
                                    canvas.fillRect(70.0F, GameState.subIndexB * 16 + 90 - 1, 100.0F, 14.0F);
                                } else {
                                    canvas.fillRect(70.0F, GameState.subIndexB * 16 + 110 - 1, 100.0F, 14.0F);
                                }
                                canvas.setColor(30, 30, 30);
                                canvas.drawString("二ページ 1", 120.0F, 90.0F, 2);
                                canvas.drawString("二ページ 2", 120.0F, 106.0F, 2);
                                canvas.drawString("二ページ 3", 120.0F, 142.0F, 2);
                                canvas.drawString("二ページ 4", 120.0F, 158.0F, 2);
                                ButtonPainter.addArea(canvas, 11, 24, 88, 189, 16, lastScrollOffset + 0 | 0x20000,
                                        TouchArea.of(16).margin(20, 20, 0, 0));
                                ButtonPainter.addArea(canvas, 2, 24, 104, 189, 16, lastScrollOffset + 1 | 0x20000,
                                        TouchArea.of(16).margin(20, 20, 0, 0));
                                ButtonPainter.addArea(canvas, 3, 24, 140, 189, 16, lastScrollOffset + 2 | 0x20000,
                                        TouchArea.of(16).margin(20, 20, 0, 0));
                                ButtonPainter.addArea(canvas, 3, 24, 156, 189, 16, lastScrollOffset + 3 | 0x20000, TouchArea.of(16));
                            }
                            ButtonPainter.addArea(canvas, 12, 219, 86, 3, 107, 262144,
                                    TouchArea.of(new int[]{2, 1, 131072}));
                        } else if (this.mode == 6) {
                            // helpIndex is the zero-based help page, shown one-based against
                            // textLines.length. The last page draws the fixed about text instead
                            // of dialogView.
                            session.drawDialog(canvas, 180, 180, "遊び方 " + (helpIndex + 1) + "/" + session.textLines.length);
                            session.hudPanel.parts[0].drawFrame(canvas, 64 - animTick % 20 / 5, 37.0F, session.hudPanel.images, 3);
                            session.hudPanel.parts[0].drawFrame(canvas, animTick % 20 / 5 + 173, 37.0F, session.hudPanel.images, 1);
                            if (helpIndex == session.textLines.length - 1) {
                                canvas.setColor(Graphics.rgb(30, 30, 30));
                                canvas.drawString("このゲームについて", 120.0F, 70.0F, 2);
                                canvas.drawString("THE サンプル", 120.0F, 162.0F, 2);
                                canvas.drawString("for エグザンプルパーク", 120.0F, 178.0F, 2);
                            } else {
                                dialogView.draw(canvas, 48.0F, 70.0F);
                            }
                        } else if (this.mode == 9) {
                            // The side menu is laid out in screen coordinates. The current
                            // translation is saved here and restored after the menu block, before
                            // the sub-menus draw.
                            int originX = canvas.getOriginX();
                            int originY = canvas.getOriginY();
                            canvas.setOrigin(0, 0);
                            // menuX and menuY are cleared every frame. They stay 0 unless the side
                            // menu is open, and they anchor the system popup below.
                            menuX = 0;
                            menuY = 0;
                            if (GameState.menuOpen == 1) {
                                // Speed-first drawing is off while the menu draws and is set back
                                // further down from gameData.ints[3], the speed-first option.
                                buttonState.setSpeedFirst(false);
                                String[] sideLabels = {"建築", "運営", "校内", "一覧", "ﾏｯﾌﾟ", "ｼｽﾃﾑ"};
                                // Side menu grows in over three frames.
                                GameState.openSteps[0]++;
                                // openSteps[0] grows by one per frame and is capped at 3. Every
                                // size below is scaled by openSteps / 3; at step 1 the 80-px frame
                                // is 26 px wide.
                                if (GameState.openSteps[0] > 3) {
                                    GameState.openSteps[0] = 3;
                                }
                                canvas.setColor(83, 54, 13);
                                canvas.fillRoundRect(4.0F, 26.0F, (GameState.openSteps[0] + 0) * 80 / 3,
                                        (GameState.openSteps[0] + 0) * 158 / 3);
                                canvas.setColor(157, 101, 24);
                                canvas.fillRoundRect(5.0F, 27.0F, (GameState.openSteps[0] + 0) * 78 / 3,
                                        (GameState.openSteps[0] + 0) * 156 / 3);
                                ButtonPainter.pushOption(TouchArea.of(2));
                                for (int index = 0; index < sideLabels.length; index++) {
                                    // The six menu rows are 26 px apart starting at y 27. Each row
                                    // stretches a 56x20 source strip plus a 6x20 right cap.
                                    canvas.drawRegionScaled(GameState.uiImage, 5.0F, index * 26 + 27,
                                            (GameState.openSteps[0] + 0) * 72 / 3, (GameState.openSteps[0] + 0) * 26 / 3,
                                            0, 10, (GameState.openSteps[0] + 0) * 56 / 3, (GameState.openSteps[0] + 0) * 20 / 3);
                                    canvas.drawRegionScaled(GameState.uiImage, 76.0F, index * 26 + 27,
                                            (GameState.openSteps[0] + 0) * 7 / 3, (GameState.openSteps[0] + 0) * 26 / 3,
                                            67, 10, (GameState.openSteps[0] + 0) * 6 / 3, (GameState.openSteps[0] + 0) * 20 / 3);
                                    // Menu row ids are 0xc0000 | row index, so row 3 is 0xc0003.
                                    ButtonPainter.addArea(canvas, 8, 5, index * 26 + 27, 72, 26, 0xc0000 | index);
                                }
                                menuX = 84;
                                // The popup anchor is the right edge of the menu at the cursor
                                // row. For menuCursor 5 that is x 84, y 157.
                                menuY = GameState.menuCursor * 26 + 27;
                                canvas.setColor(159, 189, 255);
                                canvas.drawRegionScaled(GameState.uiImage, 5.0F, GameState.menuCursor * 26 + 27, 71.0F, 26.0F, 0, 30, 55, 20);
                                canvas.drawRegionScaled(GameState.uiImage, 76.0F, GameState.menuCursor * 26 + 27, 6.0F, 26.0F, 67, 30, 5, 20);
                                for (int index = 0; index < sideLabels.length; index++) {
                                    // Icons are 19x16 cells laid side by side in uiImage, one per
                                    // menu row, at source x index * 19.
                                    canvas.drawRegionScaled(GameState.uiImage, 8.0F, index * 26 + 30, 24.0F, 20.0F, index * 19 + 0, 68, 19, 16);
                                    if (GameState.menuCursor == index) {
                                        canvas.setColor(242, 241, 239);
                                    } else {
                                        canvas.setColor(60, 40, 10);
                                    }
                                    canvas.drawText(createLabel("11,+12,,2"), sideLabels[index], 45.0F, index * 26 + 44 - 12 + 3);
                                    if (GameState.menuBadges[index] == 1) {
                                        canvas.drawImage(GameState.uiImage, 10.0F, index * 26 + 44 - 11 + 7, 73, 157, 19, 10);
                                    }
                                }
                                // gameData.ints[3] decides whether speed-first drawing is back
                                // on once the menu is drawn.
                                buttonState.setSpeedFirst(session.gameData.ints[3] == 1);
                                if (GameState.scene == 0) {
                                    canvas.drawImage(GameState.uiImage, GameState.frameCount / 12 % 2 + 56 + 17,
                                            GameState.menuCursor * 26 + 35, 66, 0, 16, 10);
                                    if (GameState.eventId >= 0) {
                                        // The event box sits 50 px above the bottom edge. Screens
                                        // 240 px high or less place it at x 76 instead of 6.
                                        int boxY = Viewport.getHeight() - 50;
                                        int boxX;
                                        if (Viewport.getHeight() <= 240) {
                                            boxX = 76;
                                        } else {
                                            boxX = 6;
                                        }
                                        // Each fill is one pixel smaller than the last, so the
                                        // stacked rectangles form the box border from the outside
                                        // in.
                                        canvas.setColor(83, 54, 13);
                                        canvas.fillRect(boxX, boxY, 75.0F, 23.0F);
                                        canvas.setColor(224, 222, 178);
                                        canvas.fillRect(boxX, boxY, 74.0F, 22.0F);
                                        canvas.setColor(157, 101, 24);
                                        canvas.fillRect(boxX + 1, boxY + 1, 73.0F, 21.0F);
                                        canvas.setColor(254, 252, 208);
                                        canvas.fillRect(boxX + 1, boxY + 1, 72.0F, 20.0F);
                                        canvas.setColor(210, 136, 32);
                                        canvas.fillRect(boxX + 2, boxY + 2, 70.0F, 18.0F);
                                        canvas.setColor(255, 255, 255);
                                        canvas.fillRect(boxX + 2 + 1, boxY + 2 + 1, 68.0F, 16.0F);
                                        canvas.drawImage(GameState.uiImage, boxX + 3 + 1, boxY + 3 + 1, 0, 52, 66, 15);
                                        canvas.setColor(51, 26, 89);
                                        canvas.drawText(createLabel("11,,+1"), "行事準備中", boxX + 8, boxY + 5 + 12 - 12);
                                        GameState.drawCharacter(canvas, boxX + 5, boxY - 27,
                                                GameState.characterTypes[GameState.eventCharacter],
                                                GameState.characterPose(GameState.eventCharacter), 3);
                                    }
                                    // The percentage uses integer division: progress 37 of total
                                    // 120 shows 30%. researchTotal must be nonzero whenever
                                    // progress is positive, and progress * 100 must fit in an int.
                                    if (GameState.researchProgress > 0) {
                                        // Right-aligned: the 151-px box ends 5 px inside the
                                        // screen edge minus the right inset.
                                        int boxX = Viewport.getWidth() - 156 - UiManager.getInstance().getInset();
                                        int boxY = Viewport.getHeight() - 52 + 0;
                                        canvas.setColor(83, 54, 13);
                                        canvas.fillRect(boxX, boxY, 151.0F, 23.0F);
                                        canvas.setColor(224, 222, 178);
                                        canvas.fillRect(boxX, boxY, 150.0F, 22.0F);
                                        canvas.setColor(157, 101, 24);
                                        canvas.fillRect(boxX + 1, boxY + 1, 149.0F, 21.0F);
                                        canvas.setColor(254, 252, 208);
                                        canvas.fillRect(boxX + 1, boxY + 1, 148.0F, 20.0F);
                                        canvas.setColor(210, 136, 32);
                                        canvas.fillRect(boxX + 2, boxY + 2, 146.0F, 18.0F);
                                        canvas.setColor(255, 255, 255);
                                        canvas.fillRect(boxX + 2 + 1, boxY + 2 + 1, 144.0F, 16.0F);
                                        canvas.drawImage(GameState.uiImage, boxX + 3 + 1, boxY + 3 + 1, 0, 52, 71, 15);
                                        canvas.drawImage(GameState.uiImage, boxX + 3 + 71 + 1, boxY + 3 + 1, 0, 52, 72, 15);
                                        canvas.setColor(51, 26, 89);
                                        canvas.drawText(createLabel("11,-2,+1"),
                                                GameState.facilityNames[GameState.researchTarget] + "の研究", boxX + 10 + 1,
                                                boxY + 5 + 12 - 12);
                                        canvas.drawText(createLabel("11,+2,+1"),
                                                GameState.researchProgress * 100 / GameState.researchTotal + "%", boxX + 140,
                                                boxY + 5 + 12 - 12, 4);
                                        GameState.drawResearchIcon(canvas, boxX + 112, boxY - 16, GameState.researchAnim / 2);
                                    }
                                }
                            }
                            canvas.setOrigin(originX, originY);
                            // drawProgress is static and is reset to 10800 on every frame that mode
                            // 9 draws.
                            drawProgress = 10800;
                            if (GameState.scene == 1) {
                                GameState.openSteps[1]++;
                                if (GameState.openSteps[1] > 3) {
                                    GameState.openSteps[1] = 3;
                                }
                                // The three specialStock counts are copied into the facility rows
                                // of types 70 to 72. This must happen before the list filter and
                                // the remaining-count badges below read facilityLimits.
                                for (int index = 0; index < 3; index++) {
                                    GameState.facilityLimits[GameState.facilityIndexByType[index + 70]] = GameState.specialStock[index];
                                }
                                // Collect the facilities shown on the current tab.
                                GameState.listCount = 0;
                                for (int index = 0; index < GameState.facilityCount; index++) {
                                    // An entry is listed if its state is at least 3 and it is on
                                    // the current tab. A limited entry is also listed only while
                                    // its built count is below specialStock[type - 70]. Limited
                                    // entries therefore need a type whose type - 70 is a valid
                                    // specialStock index.
                                    if (GameState.facilityState[index] >= 3 && GameState.facilityTab[index] == GameState.tabIndex
                                            && (GameState.facilityLimited[index] != 1 || GameState.facilityLimited[index] == 1
                                            && GameState.builtCount[GameState.facilityType[index]]
                                            < GameState.specialStock[GameState.facilityType[index] - 70])) {
                                        GameState.listItems[GameState.listCount++] = index;
                                    }
                                }
                                GameState.scrollMax = 0;
                                if (GameState.listCount > 6) {
                                    // Tiles are laid out two per row with six visible. Nine items
                                    // give (9-6)/2 + 1 = 2 extra rows, eight give 1, seven give 1.
                                    // Six or fewer give 0.
                                    GameState.scrollMax = (GameState.listCount - 6) / 2 + GameState.listCount % 2;
                                }
                                for (int slot = 0; slot < 6; slot++) {
                                    // The translucent backing is drawn first, and blending is
                                    // reset before the opaque tile frames.
                                    canvas.setBlend(1, 190, 65);
                                    canvas.setColor(247, 247, 247);
                                    // A 2x3 grid of 68x51 tiles, 69 px apart across and 52 px
                                    // down. Slot 3 is at x 122, y 102.
                                    canvas.fillRect(slot % 2 * 69 + 53, slot / 2 * 52 + 50, (GameState.openSteps[1] + 0) * 68 / 3,
                                            (GameState.openSteps[1] + 0) * 51 / 3);
                                    canvas.setBlend(0, 255, 0);
                                    canvas.setColor(185, 119, 28);
                                    canvas.fillRoundRect(slot % 2 * 69 + 52, slot / 2 * 52 + 49, (GameState.openSteps[1] + 0) * 69 / 3,
                                            (GameState.openSteps[1] + 0) * 53 / 3);
                                    canvas.setColor(210, 136, 32);
                                    canvas.fillRoundRect(slot % 2 * 69 + 53, slot / 2 * 52 + 50, (GameState.openSteps[1] + 0) * 67 / 3,
                                            (GameState.openSteps[1] + 0) * 51 / 3);
                                    canvas.setColor(160, 131, 90);
                                    canvas.fillRoundRect(slot % 2 * 69 + 54, slot / 2 * 52 + 51, (GameState.openSteps[1] + 0) * 65 / 3,
                                            (GameState.openSteps[1] + 0) * 49 / 3);
                                    // The item shown in a slot is listItems[listScroll * 2 +
                                    // slot]. Slots past listCount still get a touch area, using
                                    // the plain option in the else branch.
                                    if (GameState.listCount > GameState.listScroll * 2 + slot) {
                                        ButtonPainter.addArea(canvas, 11, slot % 2 * 69 + 53, slot / 2 * 52 + 50, 68, 51,
                                                lastScrollOffset * 2 + slot | 0x20000, TouchArea.of(16).margin(0, 0, 0, 0));
                                        // The clip is limited to the tile interior and grows with
                                        // openSteps[1]. Every branch below falls through to
                                        // clearClip, so the clip never outlives the tile.
                                        canvas.setClip(slot % 2 * 69 + 55, slot / 2 * 52 + 52,
                                                (GameState.openSteps[1] + 0) * 64 / 3,
                                                (GameState.openSteps[1] + 0) * 48 / 3);
                                        // A non-negative sprite index picks a facility image plus
                                        // overlays. The listed negative values pick fixed 60x29
                                        // cells or decor sources. Any other value falls back to
                                        // drawing the facility name.
                                        if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] >= 0) {
                                            canvas.drawImage(GameState.facilityImages[GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]]],
                                                    slot % 2 * 69 + 55 + 32 - GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]] / 2,
                                                    slot / 2 * 52 + 52 + 44 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]], 0, 0,
                                                    GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]);
                                            // Overlays whose type matches the facility are drawn
                                            // over its image, offset by overlayX and overlayY from
                                            // the same anchor.
                                            for (int overlay = 0; overlay < GameState.overlayCount; overlay++) {
                                                if (GameState.overlayType[overlay] == GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]]) {
                                                    canvas.drawImage(GameState.facilityImages[GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]]],
                                                            slot % 2 * 69 + 55 + 32 - GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]] / 2
                                                            + GameState.overlayX[overlay],
                                                            slot / 2 * 52 + 52 + 44 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]
                                                            + GameState.overlayY[overlay], GameState.overlaySrcX[overlay],
                                                            GameState.overlaySrcY[overlay], GameState.overlayWidth[overlay],
                                                            GameState.overlayHeight[overlay]);
                                                }
                                            }
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -1) {
                                            canvas.drawImage(GameState.sprites[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 29, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -2) {
                                            canvas.drawImage(GameState.sprites[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 116, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -3) {
                                            canvas.drawImage(GameState.sprites[1], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -5) {
                                            canvas.drawImage(GameState.sprites[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 116, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -6) {
                                            canvas.drawImage(GameState.sprites[3], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -7) {
                                            canvas.drawImage(GameState.sprites[4], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -8) {
                                            canvas.drawImage(GameState.sprites[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    0, 29, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -15) {
                                            canvas.drawImage(GameState.sprites[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 29, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -17) {
                                            canvas.drawImage(GameState.sprites[0], slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 116, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -9) {
                                            canvas.drawImage(GameState.groundImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 48 - 2 - 30,
                                                    60, 0, 60, 29);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -12) {
                                            canvas.drawImage(GameState.decorImage, slot % 2 * 69 + 57,
                                                    slot / 2 * 52 + 52 + 48 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][0],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][1],
                                                    GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]);
                                        } else if (GameState.facilitySprite[GameState.listItems[GameState.listScroll * 2 + slot]] == -13) {
                                            canvas.drawImage(GameState.facilityImages[13], slot % 2 * 69 + 57,
                                                    slot / 2 * 52 + 52 + 48 - 2 - GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][0],
                                                    GameState.decorSrc[GameState.listItems[GameState.listScroll * 2 + slot]][1],
                                                    GameState.facilityWidth[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    GameState.facilityHeight[GameState.listItems[GameState.listScroll * 2 + slot]]);
                                        } else {
                                            canvas.setColor(21, 26, 59);
                                            canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.listScroll * 2 + slot]],
                                                    slot % 2 * 69 + 56 + 6, slot / 2 * 52 + 51 + 30 - 12);
                                        }
                                        // Types 70, 71 and 72 each get a badge. The badges are
                                        // stacked 11 px apart in uiImage at source y 157, 168 and
                                        // 179.
                                        if (GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]] == 70) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 38 - 2, 43, 157, 29, 11);
                                        }
                                        if (GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]] == 71) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 38 - 2, 43, 168, 29, 11);
                                        }
                                        if (GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]] == 72) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 57, slot / 2 * 52 + 52 + 38 - 2, 43, 179, 29, 11);
                                        }
                                        // A negative stock hides the counter. Otherwise the badge
                                        // shows stock minus built, so a stock of 3 with 1 built
                                        // shows 2.
                                        if (GameState.facilityLimits[GameState.listItems[GameState.listScroll * 2 + slot]] >= 0) {
                                            int remaining = GameState.facilityLimits[GameState.listItems[GameState.listScroll * 2 + slot]]
                                                    - GameState.builtCount[GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]]];
                                            // The icon moves left by the number's text width times
                                            // 10 / 6 (integer), so wider numbers do not overlap
                                            // it. A width of 12 moves it 20 px.
                                            canvas.drawImage(GameState.uiImage,
                                                    slot % 2 * 69 + 57 + 59 - 8 - font.stringWidth("" + remaining) / 6 * 10,
                                                    slot / 2 * 52 + 52 + 5 - 2, 231, 65, 9, 10);
                                            GameState.drawNumber(canvas, slot % 2 * 69 + 57 + 59, slot / 2 * 52 + 52 + 5 - 2, remaining, 0, 1);
                                        }
                                        // On tabs other than the first, a facility never built
                                        // gets the same 19x10 badge used for menu entries.
                                        if (GameState.tabIndex > 0
                                                && GameState.builtCount[GameState.facilityType[GameState.listItems[GameState.listScroll * 2 + slot]]] == 0) {
                                            canvas.drawImage(GameState.uiImage, slot % 2 * 69 + 56, slot / 2 * 52 + 27 + 26, 73, 157, 19, 10);
                                        }
                                        canvas.clearClip();
                                    } else {
                                        ButtonPainter.addArea(canvas, 11, slot % 2 * 69 + 53, slot / 2 * 52 + 50, 68, 51,
                                                lastScrollOffset * 2 + slot | 0x20000, TouchArea.create().margin(0, 0, 0, 0));
                                    }
                                }
                                canvas.setColor(58, 37, 6);
                                canvas.fillRoundRect(49.0F, 27.0F, (GameState.openSteps[0] + 0) * 148 / 3,
                                        (GameState.openSteps[0] + 0) * 181 / 3);
                                canvas.setColor(157, 101, 24);
                                canvas.fillRoundRect(50.0F, 28.0F, (GameState.openSteps[0] + 0) * 146 / 3,
                                        (GameState.openSteps[0] + 0) * 180 / 3 - 1);
                                canvas.setColor(219, 148, 49);
                                canvas.fillRect(50.0F, 28.0F, 1.0F, (GameState.openSteps[0] + 0) * 179 / 3);
                                canvas.setColor(185, 119, 28);
                                canvas.fillRect(51.0F, 28.0F, 1.0F, (GameState.openSteps[0] + 0) * 179 / 3);
                                // The three tabs are 48 px apart with ids 0x50000 | tab. The
                                // selected tab is painted again afterwards from the highlighted
                                // source row.
                                for (int tab = 0; tab < 3; tab++) {
                                    canvas.drawImage(GameState.uiImage, tab * 48 + 52, 28.0F, 0, 10, (GameState.openSteps[1] + 0) * 41 / 3,
                                            (GameState.openSteps[1] + 0) * 20 / 3);
                                    canvas.drawImage(GameState.uiImage, tab * 48 + 93, 28.0F, 68, 10, (GameState.openSteps[1] + 0) * 5 / 3,
                                            (GameState.openSteps[1] + 0) * 20 / 3);
                                    ButtonPainter.addArea(canvas, 3, tab * 48 + 52, 28, 45, 20, 0x50000 | tab,
                                            TouchArea.create().margin(2, 2, 30, 0));
                                    canvas.setColor(157, 101, 24);
                                    canvas.fillRect(tab * 48 + 52 + 46, 28.0F, 1.0F, 20.0F);
                                    canvas.setColor(219, 148, 49);
                                    canvas.fillRect(tab * 48 + 53 + 46, 28.0F, 1.0F, 20.0F);
                                }
                                canvas.drawImage(GameState.uiImage, GameState.tabIndex * 48 + 52, 28.0F, 0, 30, 41, 20);
                                canvas.drawImage(GameState.uiImage, GameState.tabIndex * 48 + 93, 28.0F, 68, 30, 5, 20);
                                canvas.setColor(58, 37, 6);
                                canvas.fillRect(49.0F, 48.0F, (GameState.openSteps[0] + 0) * 149 / 3 + 0, 2.0F);
                                // Each label resets to the dark colour first, so only the label of
                                // the current tabIndex is drawn light.
                                canvas.setColor(61, 40, 10);
                                if (GameState.tabIndex == 0) {
                                    canvas.setColor(242, 241, 239);
                                }
                                canvas.drawString("環境", 63.0F, 32.0F);
                                canvas.setColor(61, 40, 10);
                                if (GameState.tabIndex == 1) {
                                    canvas.setColor(242, 241, 239);
                                }
                                canvas.drawString("施設", 111.0F, 32.0F);
                                canvas.setColor(61, 40, 10);
                                if (GameState.tabIndex == 2) {
                                    canvas.setColor(242, 241, 239);
                                }
                                canvas.drawString("特殊", 159.0F, 32.0F);
                                // These arrows bob with frameTick, not animTick, using the same
                                // % 20 / 5 range of 0 to 3.
                                ButtonPainter.addArrow(canvas, 18, 50 - frameTick % 20 / 5, 37, session.hudPanel.parts[0], 3, 16,
                                        TouchArea.create().margin(20, 5, 20, 5));
                                ButtonPainter.addArrow(canvas, 18, frameTick % 20 / 5 + 194, 37, session.hudPanel.parts[0], 1, 18,
                                        TouchArea.create().margin(5, 20, 20, 5));
                                // The footer is pinned to the bottom screen edge, so translation
                                // is cleared around it and restored afterwards.
                                int savedX = canvas.getOriginX();
                                int savedY = canvas.getOriginY();
                                canvas.setOrigin(0, 0);
                                canvas.drawImage(GameState.footerImage, 0.0F, Viewport.getHeight() - 21, 0, 23, 240,
                                        (GameState.openSteps[1] + 0) * 21 / 3);
                                canvas.setColor(51, 26, 89);
                                // The selected item is listItems[listScroll*2 + cursorRow*2 +
                                // cursorColumn]. For listScroll 1, row 2, column 1 that is index
                                // 7. The guard leaves the footer blank when the cursor is on an
                                // empty slot.
                                if (GameState.listCount > GameState.listScroll * 2 + GameState.cursorRow * 2 + GameState.cursorColumn) {
                                    canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.listScroll * 2
                                            + GameState.cursorRow * 2 + GameState.cursorColumn]], 8.0F, Viewport.getHeight() - 17 + 13 - 12);
                                    canvas.drawString(GameState.formatNumber(GameState.facilityPrice[GameState.listItems[GameState.listScroll * 2
                                                    + GameState.cursorRow * 2 + GameState.cursorColumn]]) + "円",
                                            232.0F, Viewport.getHeight() - 17 + 13 - 12, 4);
                                }
                                canvas.setOrigin(savedX, savedY);
                                canvas.setColor(185, 119, 28);
                                canvas.fillRect(191.0F, 50.0F, 5.0F, 157.0F);
                                canvas.setColor(213, 162, 98);
                                canvas.fillRect(191.0F, 50.0F, 4.0F, 157.0F);
                                canvas.setColor(117, 53, 28);
                                canvas.fillRect(191.0F, 51.0F, 3.0F, 1.0F);
                                canvas.fillRect(192.0F, 51.0F, 1.0F, 155.0F);
                                canvas.fillRect(191.0F, 205.0F, 3.0F, 1.0F);
                                canvas.setColor(47, 35, 7);
                                // The thumb is 155 / (scrollMax + 1) px tall and moves by that
                                // step. With scrollMax 2 it is 51 px and sits at y 102 for
                                // listScroll 1. The +1 keeps scrollMax 0 from dividing by zero and
                                // gives a full-height thumb.
                                canvas.fillRect(191.0F, GameState.listScroll * 155 / (GameState.scrollMax + 1) + 51, 3.0F,
                                        155 / (GameState.scrollMax + 1));
                                canvas.setColor(255, 227, 165);
                                canvas.fillRect(192.0F, GameState.listScroll * 155 / (GameState.scrollMax + 1) + 51 + 1, 1.0F,
                                        155 / (GameState.scrollMax + 1) - 2);
                                if (GameState.cursorRow != (cursor - lastScrollOffset * 2) / 2 || GameState.listScroll != lastScrollOffset) {
                                    lastScrollOffset = GameState.listScroll;
                                    cursor = GameState.cursorRow * 2 + lastScrollOffset * 2 + GameState.cursorColumn;
                                }
                                ButtonPainter.addArea(canvas, 14, 191, 50, 3, 157, 262144,
                                        TouchArea.of(new int[]{GameState.scrollMax + 3, 3, 131072}).link(2));
                                // With listOffset 0 the pointer marks the selected tab. Otherwise
                                // it points at the selected tile, 65 px per column and 52 px per
                                // row.
                                if (GameState.listOffset == 0) {
                                    canvas.drawImage(GameState.uiImage, GameState.tabIndex * 45 + 92 + GameState.frameCount / 4 % 3, 35.0F,
                                            66, 0, 16, 10);
                                } else {
                                    canvas.drawImage(GameState.uiImage, GameState.cursorColumn * 65 + 108 + GameState.frameCount / 4 % 3,
                                            GameState.cursorRow * 52 + 83, 66, 0, 16, 10);
                                }
                            }
                            if (GameState.scene == 6) {
                                String[] systemLabels = {"セーブ", "設定変更", "紹介する", "遊び方", "ﾊｲｽｺｱ", "ﾀｲﾄﾙへ"};
                                // Keep the popup menu inside the screen.
                                if (menuY + (systemLabels.length * 20 * 130 / 100 + 3) > Viewport.getHeight()) {
                                    menuY = Viewport.getHeight() - (systemLabels.length * 20 * 130 / 100 + 3) + 1;
                                }
                                drawChoiceMenu(canvas, systemLabels, menuX, menuY, GameState.cursorY);
                                int savedX = canvas.getOriginX();
                                int savedY = canvas.getOriginY();
                                canvas.setOrigin(0, 0);
                                canvas.drawImage(GameState.menuIconImage, 4.0F,
                                        Viewport.getHeight() - 48 - 2 - GameState.frameCount / 10 % 2, 0, 0, 48, 48);
                                ButtonPainter.addArea(canvas, 2, 4, Viewport.getHeight() - 48 - 2 - GameState.frameCount / 10 % 2,
                                        48, 48, 1572865);
                                canvas.setOrigin(savedX, savedY);
                            }
                            if (GameState.scene == 7) {
                                GameState.drawTitle(canvas, 180, 180, 0, "遊び方");
                                GameState.drawFrame(canvas, 37, 55, 203, 202);
                                ButtonPainter.pushOption(TouchArea.of(2));
                                if (GameState.helpPage == 0) {
                                    canvas.setColor(159, 189, 255);
                                    canvas.fillRect(47.0F, 66.0F, 145.0F, 14.0F);
                                    canvas.drawImage(GameState.uiImage, GameState.frameCount / 4 % 3 + 189, 73.0F, 66, 0, 16, 10);
                                    canvas.setColor(0, 0, 60);
                                    canvas.drawString("遊び方はここをタッチ!!", 120.0F, 67.0F, 2);
                                    // frames has 37 entries while tick runs 0 to 45. Ticks 36 to
                                    // 45 clamp to the last entry, 0, so both figures rest in their
                                    // normal pose before the loop restarts.
                                    int[] frames = {0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 2, 1,
                                            2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0};
                                    int tick = GameState.frameCount / 2 % 46;
                                    int frame = frames[tick >= frames.length - 1 ? frames.length - 1 : tick];
                                    // Frame 0 draws the regular character. Other frames take 19x30
                                    // cells from studentImage: the left figure from row 0 at
                                    // (frame - 1) * 19, the right figure from row 30 at (frame +
                                    // 3) * 19.
                                    if (frame == 0) {
                                        GameState.drawCharacter(canvas, 45, 115, 0, 0, 3);
                                    } else {
                                        canvas.drawImage(GameState.studentImage, 43.0F, 114.0F, (frame - 1) * 19, 0, 19, 30);
                                    }
                                    if (frame == 0) {
                                        GameState.drawCharacter(canvas, 179, 115, 35, 1, 6);
                                    } else {
                                        canvas.drawImage(GameState.studentImage, 178.0F, 114.0F, (frame + 3) * 19, 30, 19, 30);
                                    }
                                    canvas.drawImage(GameState.logoImages[0], 66.0F, 99.0F, 108, 0, 108, 45);
                                    GameState.drawCharacter(canvas, 70, 115, 64, 43, 21);
                                    GameState.drawCharacter(canvas, 140, 115, 65, 47, 6);
                                    canvas.drawString("名門ポケット学院", 120.0F, 157.0F, 2);
                                    canvas.drawString("(C)エグザンプル社", 120.0F, 175.0F, 2);
                                } else {
                                    String[] helpLines = {"　このゲームは学校経営の", "シミュレーションゲームで", "す。",
                                            "　教室を配置して生徒を成", "長させて、行事や特別授業", "を行い立派な進路に導いて",
                                            "あげましょう。", "▼ゲームの流れ", "　教室や施設を配置して生", "徒を増やしていきます。",
                                            "　生徒は成長して学力や能", "力を高めて、課題や就職に", "挑戦します。人気学校にな",
                                            "ると多くの生徒が来ます。", "▼生徒のパラメーター 1", "■運動", "　高いほど遠くの施設まで",
                                            "行くようになります。", "■才能", "　学力があがりやすかった", "り進路が発見されやすい。",
                                            "▼生徒のパラメーター 2", "■社交", "　人とよく集合して研究ポ", "イントを多く手にします。",
                                            "■態度", "　高いほど授業での学力が", "伸びる傾向があります。", "▼人の動き",
                                            "　廊下や通路でつながった", "施設に歩いて行きます。", "　生徒は運動能力によって",
                                            "行ける距離が決まってます", "が、先生はどこまでも歩い", "ていきます。", "▼校門の位置",
                                            "　生徒や先生が登下校に使", "います。ゲームが進行する", "と校門を増設できます。",
                                            "　人の移動ルートをよく観", "察して設置すると成長にも", "効果的です。", "▼試験について",
                                            "　毎学期ごとに試験があり", "ます。試験は全学年共通で", "日ごろの勉強の成果が点数",
                                            "にまとめられます。", "　学校の平均点は全国での", "順位として発表されます。",
                                            "▼施設のパラメータ", "　生徒が施設に入ると能力", "が成長し、教員が入ると研",
                                            "究ﾎﾟｲﾝﾄ を手に入れること", "があります。", "　相性の良い施設が近くに",
                                            "あると効果も倍増します。", "▼オーラについて 1", "　生徒が施設に入るとまわ",
                                            "りの環境に応じてオーラが", "発生する事があります。", "　相性の良い施設を建てた",
                                            "り森林や花壇があると発生", "度がアップします。", "▼オーラについて 2",
                                            "　オーラが発生している間", "は普段より能力が発揮され", "やすくなります。",
                                            "　異性と話していると興奮", "して、うっかりオーラが出", "てしまうこともあります。",
                                            "▼生徒の動き", "　朝に授業を受けたあとは", "興味のある施設に移動して", "学んでいきます。",
                                            "　教室の近くにある施設を", "選びやすい傾向があるよう", "です。", "▼教員の役割",
                                            "　先生は月の頭に授業を行", "い、その後施設に入り研究", "ポイントを見つけます。",
                                            "　職員室を開くと先生を変", "更でき、ﾚﾍﾞﾙｱｯﾌﾟをするこ", "とも出来ます。",
                                            "▼学科の課題とは", "　学校に用意された学科の", "課題をクリアしていくと授",
                                            "業料がアップします。", "　成功率は生徒の能力や学", "力によって変化していきま", "す。",
                                            "▼特別授業", "　教室を選ぶと生徒に実行", "できます。", "　研究ポイントを消費して",
                                            "特定の科目を高める効果が", "あります。オーラが発生し", "ていると効果も倍増です。",
                                            "▼研究ポイントとは", "　教員が施設に入ったり生", "徒が集合すると文系､理系､",
                                            "体育のポイントが手に入る", "場合があります。", "　新しい施設の研究や特別",
                                            "授業に利用できます。", "▼入学希望者", "　ニュースの記事に載ると",
                                            "魅力的な学校として入学希", "望者が増えます。", "　行事によって希望者の層",
                                            "が変化していくこともあり", "ます。", "▼生徒の増え方", "　各学年の最大は 2クラス",
                                            "の 8人で全校生徒の最大は", "24人まで増えることがあり", "ます。",
                                            "　試験の平均点が高いこと", "も重要な要素です。", "▼学校の規模",
                                            "　生徒数が増えたり人気ス", "ポットが多くあると学校の", "規模が拡大します。",
                                            "　特別授業や施設が増えた", "り新しい進路が見つかりや", "すくなります。",
                                            "▼進路の発見", "　生徒が施設に入ったり課", "題に合格すると新しい進路",
                                            "が発見されます。", "　合格率は能力によって変", "化し年収が高い進路は難易",
                                            "度も高い傾向があります。", "▼就職進学試験", "　 3年生だけが卒業前に挑",
                                            "戦し卒業後の進路が確定し", "ます。", "　予想合格率が低い場合は",
                                            "あらかじめ進路指導をして", "おくと良いでしょう。", "▼施設の配置について",
                                            "　何の施設をどこに配置す", "るかは重要です。", "　配置する場所によって生",
                                            "徒への影響が変わったり、", "周りへ与える影響も変化し", "ていきます。",
                                            "▼人気スポットとは", "　相性の良い施設を近くに", "建てると発生します。",
                                            "　周囲にある施設を巻き込", "み施設の効果が大幅にパワ", "ーアップして生徒が成長し",
                                            "やすくなります。", "▼招待状について", "　ゲームを進めていると生",
                                            "徒の能力によってさまざま", "なイベントからの招待状が", "届くことがあります。",
                                            "　一定期間登校できません", "が報酬が手に入ります。", "▼ゲームのコツ",
                                            "　最初は無理をせずに資金", "や研究ポイントの使い道に", "注意をしましょう。",
                                            "　生徒が増えてきたら施設", "や教員を増やして特別授業", "を行いましょう。",
                                            "▼エンディング", "　ゲームが 11年4月目にな", "ると迎えます。ここまでの",
                                            "最高資金とｸﾘｱﾎﾟｲﾝﾄはハイ", "スコアに保存されます。", "　その後もずっとゲームは",
                                            "続けることができます。", "▼その他", "　エンディング時のパラメ",
                                            "ータの一部は次回プレイに", "も引き継がれます。", "　ゲームを進めると秘密の",
                                            "特別キャラが教員として登", "場するかもしれません。"};
                                    GameState.helpPage = Math.min(GameState.helpPage, (helpLines.length - 1) / 7 + 1);
                                    canvas.setColor(30, 30, 30);
                                    // Each help page shows seven lines, from page 1 (page 0 is the cover).
                                    for (int line = 0; line < 7; line++) {
                                        if (helpLines.length > (GameState.helpPage - 1) * 7 + line) {
                                            canvas.drawString(helpLines[(GameState.helpPage - 1) * 7 + line], 48.0F, line * 18 + 79 - 12);
                                        } else if (line == 0) {
                                            canvas.drawString("遊び方空欄", 48.0F, line * 18 + 79 - 12);
                                        }
                                    }
                                }
                            }
                            // These screens paint after the menu and sub-menus, so whatever they
                            // draw lands on top.
                            drawMenuScreens(canvas);
                            drawFacilityInfoAndLists(canvas);
                            drawInfoScreens(canvas);
                            drawResultScenes(canvas);
                            drawSubScreens(canvas);
                            drawDetailScreens(canvas);
                            drawFacilityCareerAndPointScreens(canvas);
                            drawScene(canvas);
                        }
                    }
                }
            } else {
                GameState.drawTitle(canvas, 200, 110, 0, "メッセージ");
                GameState.drawFrame(canvas, 26, 90, 213, 148);
                TextBox.drawText(canvas, title, 26.0F, 105.0F, 187.0F, 32.0F, Graphics.rgb(6, 6, 6), 6, 34);
                // Choices are drawn for modes 1 and 2 always, and for mode 7 only when saveStep is
                // 2.
                if (this.mode != 7 || saveStep == 2) {
                    float maxWidth = 0.0F;
                    // Every choice uses the longest label's width plus 2, so highlights and touch
                    // areas are all the same size.
                    for (int index = 0; index < choiceLabels.length; index++) {
                        float width = font.stringWidth(choiceLabels[index]);
                        if (maxWidth < width) {
                            maxWidth = width;
                        }
                    }
                    float labelWidth = maxWidth + 2.0F;
                    for (int index = 0; index < choiceLabels.length; index++) {
                        // Choice centres are 65 px apart around x 120, using integer halving.
                        // Three labels sit at 55, 120 and 185, and two sit at 88 and 153.
                        int centerX = 120 - (choiceLabels.length - 1) * 65 / 2 + index * 65;
                        // In this box cursor is the index of the highlighted choice, not a list
                        // position.
                        if (index == cursor) {
                            canvas.setColor(Graphics.rgb(254, 255, 71));
                            canvas.fillRect(centerX - labelWidth / 2.0F - 5.0F - 4.0F, 153.0F, 10.0F + labelWidth + 8.0F, 16.0F);
                        }
                        canvas.setColor(Graphics.rgb(7, 7, 7));
                        canvas.drawString(choiceLabels[index], centerX, 155.0F, 2);
                        // A single choice makes the whole play area its button (addBackgroundArea) instead
                        // of an area button.
                        if (choiceLabels.length == 1) {
                            ButtonPainter.addBackgroundArea(2);
                        } else {
                            // Choice ids are 0x20000 | index, matching the list row scheme, so the
                            // second choice is 0x20001.
                            ButtonPainter.addArea(canvas, 2, (int) (centerX - labelWidth / 2.0F - 5.0F), 154,
                                    (int) (10.0F + labelWidth), 14, 0x20000 | index);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a message box (mode 1); the title and tokens are handed to setTitleAndTokens.
     */
    public static SchoolScreen createMessage(String title, String tokens) {
        SchoolScreen screen = new SchoolScreen();
        screen.mode = 1;
        screen.setTitleAndTokens(title, tokens);
        return screen;
    }

	/**
	 * This draws the facility detail view when scene is 11 and the list view when scene is 12.
	 * It starts from a reset Graphics state.
	 */
	private void drawFacilityInfoAndLists(Graphics g)
	{
		g.reset();
		if (GameState.scene == 11) {
			// spotList is rebuilt from scratch every frame. It holds the spot indices whose
			// facilitySpots entry for this facility is positive, in ascending order. Resetting
			// spotCount first keeps entries from piling up across frames.
			GameState.spotCount = 0;
			for(int i = 0; i < GameState.totalSpots; i++)
				if(GameState.facilitySpots[GameState.facility][i] > 0)
					GameState.spotList[GameState.spotCount++] = i;

			GameState.drawTitle(g, 220, 170, 11, "施設の情報");
			// keep the remembered cursor in step with the scroll position
			if(GameState.cursorY != cursor - lastScrollOffset || GameState.page != lastScrollOffset)
			{
				// After this, cursor - lastScrollOffset equals cursorY again, so cursor is the
				// absolute list index. For example, page 2 and cursorY 3 give cursor 5.
				lastScrollOffset = GameState.page;
				cursor = GameState.cursorY + lastScrollOffset;
			}
			boolean notConnected = false;
			// The red warning occupies the footer line at y 198. Every footer text drawn later at
			// that y is skipped while notConnected is true, so the two never overlap. The warning
			// appears only on page 0 and never for category 5.
			if(GameState.page == 0 && GameState.typeCategory[GameState.facilityType[GameState.facility]] != 5 && GameState.roadLink[GameState.facility] < 0)
			{
				g.setColor(255, 30, 30);
				g.drawString("正門と道がつながっていません", 120, 198, 2);
				notConnected = true;
			}
			if(GameState.typeCategory[GameState.facilityType[GameState.facility]] == 5)
			{
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 85, 3, 108, 0x100000, TouchArea.of(new int[]{
					1, 1, 0
				}));
				g.setColor(60, 100, 200);
				g.drawString(GameState.facilityNames[GameState.facility], 120, 70, 2);
				if(GameState.typeImage[GameState.facilityType[GameState.facility]] >= 0)
				{
					g.setClip(24, 93, 80, 64);
					g.setColor(225, 230, 255);
					// typeShift 1 moves the picture 15 px right, 2 moves it 15 px left, and any
					// other value leaves it in place.
					int shift = 0;
					if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 1)
						shift = 15;
					else
					if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 2)
						shift = -15;
					// The picture is centred on x 120 and its bottom sits on y 157, adjusted by
					// the per-type offsets. For example, width 40 with no offsets puts the left
					// edge at 100. Each overlay whose overlayKind matches the type's kind is drawn
					// from the same image, offset by its own x and y.
					g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 120 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift, 157 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]], 0, 0, GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
					for(int overlay = 0; overlay < GameState.overlayCount; overlay++)
						if(GameState.overlayKind[overlay] == GameState.facilityKinds[GameState.facility])
							g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 120 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift + GameState.overlayX[overlay], 157 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]] + GameState.overlayY[overlay], GameState.overlaySrcX[overlay], GameState.overlaySrcY[overlay], GameState.overlayWidth[overlay], GameState.overlayHeight[overlay]);

					// The full-area clip is restored so that later text is not cut to the picture
					// box.
					g.setClip(0, 0, 216, 216);
				} else
				if(GameState.typeImage[GameState.facilityType[GameState.facility]] == -12)
					g.drawImage(GameState.tileImage, 120 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]], 144 - GameState.typeHeight[GameState.facilityType[GameState.facility]], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][0], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][1], GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
				else
				if(GameState.typeImage[GameState.facilityType[GameState.facility]] == -13)
					g.drawImage(GameState.images[13], 120 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]], 144 - GameState.typeHeight[GameState.facilityType[GameState.facility]], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][0], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][1], GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
				g.setColor(30, 30, 30);
				g.drawString("近くを通る人にリラックス", 120, 158, 2);
				g.drawString("効果をもたらす可能性がある", 120, 174, 2);
				if(!notConnected)
				{
					g.setColor(60, 100, 200);
					g.drawString("毎月の維持費", 32, 198);
					g.setColor(30, 30, 30);
					// Zero upkeep is shown as a word instead of a zero amount.
					if(GameState.typeUpkeep[GameState.facilityType[GameState.facility]] == 0)
						g.drawString("なし", 208, 198, 4);
					else
						g.drawString(GameState.formatNumber(GameState.typeUpkeep[GameState.facilityType[GameState.facility]]) + "円", 208, 198, 4);
				}
			} else
			if(GameState.typeCategory[GameState.facilityType[GameState.facility]] == 6)
			{
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 85, 3, 106, 0x100000, TouchArea.of(new int[]{
					1, 1, 0
				}));
				g.setColor(60, 100, 200);
				if(GameState.mainGate == GameState.facility)
					g.drawString(GameState.schoolName + " 正門", 120, 70, 2);
				else
					g.drawString(GameState.schoolName + " 裏門", 120, 70, 2);
				g.setColor(225, 230, 255);
				int shift = 0;
				if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 1)
					shift = 15;
				else
				if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 2)
					shift = -15;
				g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 120 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift, 157 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]], 0, 0, GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
				for(int overlay = 0; overlay < GameState.overlayCount; overlay++)
					if(GameState.overlayKind[overlay] == GameState.facilityKinds[GameState.facility])
						g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 120 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift + GameState.overlayX[overlay], 157 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]] + GameState.overlayY[overlay], GameState.overlaySrcX[overlay], GameState.overlaySrcY[overlay], GameState.overlayWidth[overlay], GameState.overlayHeight[overlay]);

				g.setColor(30, 30, 30);
				g.drawString("人々が登下校に使います", 120, 170, 2);
				if(!notConnected)
				{
					g.setColor(60, 100, 200);
					g.drawString("毎月の維持費", 32, 198);
					g.setColor(30, 30, 30);
					if(GameState.typeUpkeep[GameState.facilityType[GameState.facility]] == 0)
						g.drawString("なし", 208, 198, 4);
					else
						g.drawString(GameState.formatNumber(GameState.typeUpkeep[GameState.facilityType[GameState.facility]]) + "円", 208, 198, 4);
				}
			} else
			if(GameState.facilityKinds[GameState.facility] == 11)
			{
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 86, 3, 106, 0x100000, TouchArea.of(new int[]{
					1, 1, 0
				}));
				g.setColor(60, 100, 200);
				g.drawString(GameState.schoolName + " " + GameState.facilityNames[GameState.facility], 120, 70, 2);

				g.setClip(24, 93, 80, 94);
				g.setColor(225, 230, 255);
				int shift = 0;
				if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 1)
					shift = 15;
				else
				if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 2)
					shift = -15;
				g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 64 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift, 187 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]], 0, 0, GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
				for(int overlay = 0; overlay < GameState.overlayCount; overlay++)
					if(GameState.overlayKind[overlay] == GameState.facilityKinds[GameState.facility])
						g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 64 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift + GameState.overlayX[overlay], 187 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]] + GameState.overlayY[overlay], GameState.overlaySrcX[overlay], GameState.overlaySrcY[overlay], GameState.overlayWidth[overlay], GameState.overlayHeight[overlay]);

				g.clearClip();
				g.setColor(159, 189, 255);
				// Staff rows are 19 px apart, and row 0's highlight starts at y 96. The cursor
				// sprite on the next line steps between x 208 and 210, advancing every 6 frames.
				g.fillRect(112, (GameState.cursorY + 1) * 19 + 90 - 12 - 1, 100, 14);
				g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 208, (GameState.cursorY + 1) * 19 + 90 - 11, 66, 0, 16, 10);
				// A negative staff id marks a vacant slot, which is drawn in grey as empty.
				for(int seat = 0; seat < GameState.seatCount[GameState.selectedBuilding]; seat++)
					if(GameState.seats[GameState.selectedBuilding][seat] >= 0)
					{
						// This leaves GameState.currentPerson set to the last occupied slot drawn. The
						// shared value changes as a side effect of painting this view.
						GameState.currentPerson = GameState.seats[GameState.selectedBuilding][seat];
						g.setClip(117, (seat + 1) * 19 + 90 - 12 - 5, 16, 18);
						GameState.drawCharacter(g, 117, (seat + 1) * 19 + 90 - 12 - 5, GameState.personLook[GameState.currentPerson], GameState.faceOf(GameState.currentPerson), 3, GameState.personVariant[GameState.currentPerson]);
						g.clearClip();
						g.setColor(30, 30, 30);
						g.drawString(GameState.profileName[GameState.personProfile[GameState.currentPerson]], 136, (seat + 1) * 19 + 90 - 12);
					} else
					{
						g.setColor(96, 96, 96);
						g.drawString("空き", 140, (seat + 1) * 19 + 90 - 12);
					}

				// Five row buttons are registered no matter how many staff slots exist. Each row gets
				// id 0x20000 | row, so a tap reports the row, not a person id.
				for(int row = 0; row < 5; row++)
					ButtonPainter.addArea(g, 3, 112, (row + 1) * 19 + 90 - 12 - 1, 100, 14, 0x20000 | row);

				g.setColor(30, 30, 30);
				g.drawString("教員を新規採用", 120, 173);
				if(!notConnected)
				{
					g.setColor(60, 100, 200);
					g.drawString("教職員の入れ替えが出来ます", 120, 198, 2);
				}
			} else
			{
				GameState.drawFrame(g, 17, 85, 219, 195);
				if(GameState.typeCategory[GameState.facilityType[GameState.facility]] == 5 || GameState.typeCategory[GameState.facilityType[GameState.facility]] == 6 || GameState.facilityKinds[GameState.facility] == 11)
					ButtonPainter.addArea(g, 12, 219, 86, 3, 108, 0x40000, TouchArea.of(new int[]{
						2, 1, 0x20000
					}));
				else
					ButtonPainter.addArea(g, 12, 219, 86, 3, 108, 0x40000, TouchArea.of(new int[]{
						(GameState.spotCount - 1) / 6 + 2, 1, 0x20000
					}));
				if(GameState.page == 0)
				{
					int shift = 0;
					g.setColor(60, 100, 200);
					// A positive first growth entry selects the growing-facility layout, which
					// drops the level from the title.
					if(GameState.typeGrowth[GameState.facilityType[GameState.facility]][0] > 0)
						g.drawString(GameState.facilityNames[GameState.facility], 120, 70, 2);
					else
						g.drawString(GameState.facilityNames[GameState.facility] + " Lv." + GameState.facilityLevels[GameState.facility], 120, 70, 2);
					if(GameState.typeImage[GameState.facilityType[GameState.facility]] >= 0)
					{
						g.setClip(25, 95, 79, 62);
						g.setColor(225, 230, 255);
						if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 1)
							shift = 15;
						else
						if(GameState.typeShift[GameState.facilityType[GameState.facility]] == 2)
							shift = -15;
						g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 64 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift, 157 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]], 0, 0, GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
						for(int overlay = 0; overlay < GameState.overlayCount; overlay++)
							if(GameState.overlayKind[overlay] == GameState.facilityKinds[GameState.facility])
								g.drawImage(GameState.images[GameState.typeImage[GameState.facilityType[GameState.facility]]], 64 - GameState.typeWidth[GameState.facilityType[GameState.facility]] / 2 + GameState.typeOffsetX[GameState.facilityType[GameState.facility]] + shift + GameState.overlayX[overlay], 157 - GameState.typeHeight[GameState.facilityType[GameState.facility]] + GameState.typeOffsetY[GameState.facilityType[GameState.facility]] + GameState.overlayY[overlay], GameState.overlaySrcX[overlay], GameState.overlaySrcY[overlay], GameState.overlayWidth[overlay], GameState.overlayHeight[overlay]);

						g.setClip(0, 0, 216, 216);
					} else
					if(GameState.typeImage[GameState.facilityType[GameState.facility]] == -12)
						g.drawImage(GameState.tileImage, 30, 144 - GameState.typeHeight[GameState.facilityType[GameState.facility]], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][0], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][1], GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
					else
					if(GameState.typeImage[GameState.facilityType[GameState.facility]] == -13)
						g.drawImage(GameState.images[13], 30, 144 - GameState.typeHeight[GameState.facilityType[GameState.facility]], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][0], GameState.typeSourcePos[GameState.facilityType[GameState.facility]][1], GameState.typeWidth[GameState.facilityType[GameState.facility]], GameState.typeHeight[GameState.facilityType[GameState.facility]]);
					if(GameState.typeGrowth[GameState.facilityType[GameState.facility]][0] > 0)
					{
						g.setColor(60, 100, 200);
						g.drawString("利用者", 116, 98);
						g.setColor(30, 30, 30);
						g.drawString(GameState.monthlyUsers[GameState.facility] + "人/月", 212, 98, 4);
						g.setColor(60, 100, 200);
						g.drawString("維持費", 116, 118);
						g.setColor(30, 30, 30);
						g.drawString("\\" + GameState.formatNumber(GameState.typeUpkeep[GameState.facilityType[GameState.facility]]), 212, 118, 4);
						g.setColor(60, 100, 200);
						g.drawString("成長", 116, 138);
						// This is the empty bar track, 94 px wide, plus a 1-px end cap at 116 + 94
						// = 210.
						g.drawImage(GameState.uiImage, 116, 155, 0, 115, 94, 5);
						g.drawImage(GameState.uiImage, 210, 155, 0, 115, 1, 5);
						int percent = 0;
						// The check avoids division by zero. When growthMax is 0, the percent
						// stays 0 and no fill bar is drawn. For example, progress 30 of max 120
						// gives 25% and a fill width of 30 * 94 / 120 = 23 px, both truncated.
						if(GameState.growthMax[GameState.facility] > 0)
						{
							percent = GameState.growthProgress[GameState.facility] * 100 / GameState.growthMax[GameState.facility];
							g.drawImage(GameState.uiImage, 116, 155, 0, 120, GameState.growthProgress[GameState.facility] * 94 / GameState.growthMax[GameState.facility], 5);
						}
						g.setColor(30, 30, 30);
						g.drawString(percent + "%", 212, 138, 4);
						if(!notConnected)
						{
							g.setColor(60, 100, 200);
							if(GameState.facilityKinds[GameState.facility] == 10)
								g.drawString("周囲の環境によって何かが育つ", 120, 198, 2);
							else
							if(GameState.facilityKinds[GameState.facility] == 35)
							{
								g.drawString("成長すると 卵 が収穫されます", 120, 174, 2);
								g.drawString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(GameState.facilityKinds[GameState.facility] == 36)
							{
								g.drawString("成長すると ぬいぐるみ を収穫", 120, 174, 2);
								g.drawString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(GameState.facilityKinds[GameState.facility] == 37)
							{
								g.drawString("成長すると お肉 を収穫", 120, 174, 2);
								g.drawString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(GameState.facilityKinds[GameState.facility] == 38)
							{
								g.drawString("成長すると ミルク を収穫", 120, 174, 2);
								g.drawString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(GameState.facilityKinds[GameState.facility] == 39)
							{
								g.drawString("成長すると ｱﾋﾙ人形 を収穫", 120, 174, 2);
								g.drawString("価格は環境によって変化します", 120, 198, 2);
							}
						}
						if(GameState.facilityKinds[GameState.facility] == 10)
						{
							g.setColor(60, 100, 200);
							g.drawString("最近の収穫", 32, 173);
							for(int slot = 0; slot < 5; slot++)
							{
								g.setColor(60, 100, 200);
								g.fillRect(slot * 22 + 105 - 1, 168, 19, 18);
								g.setColor(253, 247, 242);
								g.fillRect(slot * 22 + 105 - 1 + 1, 169, 17, 16);
								// A negative entry marks an empty harvest slot. The frame is still
								// drawn, but no icon is drawn in it.
								if(GameState.recentHarvest[GameState.facility][slot] >= 0)
								{
									byte plant = GameState.recentHarvest[GameState.facility][slot];
									// The icon sheet holds 15 icons of 16 px per row, starting at
									// y 37. For example, icon 17 is at x 32, y 53.
									g.drawImage(GameState.images[13], slot * 22 + 105 + 1, 169, GameState.plantIcon[plant] % 15 * 16, GameState.plantIcon[plant] / 15 * 16 + 37, 16, 16);
								}
							}

						}
					} else
					{
						g.setColor(60, 100, 200);
						g.drawString("利用者", 112, 94);
						g.setColor(30, 30, 30);
						g.drawString(GameState.monthlyUsers[GameState.facility] + "人/月", 208, 94, 4);
						g.setColor(60, 100, 200);
						g.drawString("ｵｰﾗ発生度", 112, 130);
						g.setColor(60, 100, 200);
						g.drawString("維持費", 112, 112);
						g.setColor(30, 30, 30);
						g.drawString(GameState.formatNumber(GameState.typeUpkeep[GameState.facilityType[GameState.facility]]) + "円", 208, 112, 4);
						g.setColor(30, 30, 30);
						g.drawString(GameState.auraRate(0, GameState.facility) + "%", 208, 130, 4);
						g.drawImage(GameState.uiImage, 112, 147, 0, 115, 94, 5);
						g.drawImage(GameState.uiImage, 206, 147, 0, 115, 1, 5);
						g.setColor(248, 204, 183);
						g.fillRect(108, 159, 1, 30);
						if(GameState.auraRate(0, GameState.facility) > 0)
							g.drawImage(GameState.uiImage, 112, 147, 0, 120, GameState.auraRate(0, GameState.facility) * 94 / 50, 5);
						for(int bonus = 0; bonus < 3; bonus++)
						{
							g.drawImage(GameState.iconImage, bonus * 21 + 44, 158, bonus * 16 + 0, 16, 16, 16);
							// Bonuses of 10 or more are drawn with option 0 and smaller ones with
							// option 2. A zero bonus draws no number.
							if(GameState.facilityBonus(0, GameState.facility, bonus) != 0)
								if(GameState.facilityBonus(0, GameState.facility, bonus) >= 10)
									GameState.drawNumber(g, bonus * 21 + 44, 158 + 21, GameState.facilityBonus(0, GameState.facility, bonus), 0, 0);
								else
									GameState.drawNumber(g, bonus * 21 + 44, 158 + 21, GameState.facilityBonus(0, GameState.facility, bonus), 2, 0);
						}

						for(int effect = 0; effect < 4; effect++)
						{
							g.drawImage(GameState.iconImage, effect * 19 + 114, 158, effect * 16 + 0, 0, 16, 16);
							// The sign of arrowCount picks the arrow sprite: positive uses source
							// y 66 and negative uses source y 76. The magnitude is the number of
							// arrows, each stacked 7 px higher. The first arrow is 9 px tall and
							// the rest are 8 px. Zero draws none.
							int arrows = GameState.arrowCount(GameState.facilityEffect(0, GameState.facility, effect));
							if(arrows >= 0)
							{
								for(int arrow = 0; arrow < arrows; arrow++)
									if(arrow > 0)
										g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 66, 8, 8);
									else
										g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 66, 8, 9);

							} else
							{
								for(int arrow = 0; arrow < -arrows; arrow++)
									if(arrow > 0)
										g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 76, 8, 8);
									else
										g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 76, 8, 9);

							}
						}

						g.drawImage(GameState.uiImage, 25, 161, 155, 62, 14, 28);
						GameState.drawCharacter(g, 193, 160, 0, GameState.characterSets[0][0], 6);
						if(!notConnected)
						{
							// At level 5 or above the threshold table is not read, and the
							// max-level text is shown instead.
							if(GameState.facilityLevels[GameState.facility] >= 5)
							{
								g.setColor(60, 100, 200);
								g.drawString("最高Lvに達しています", 120, 198, 2);
							} else
							{
								g.setColor(30, 30, 30);
								// The threshold table is read at facilityLevels - 1, so level 1 uses
								// entry 0. A zero first entry hides the line. For example, at
								// level 2 with entry 1 = 300 and typeUsers 120, it shows 180 more
								// users.
								if(GameState.levelUpUsers[GameState.facilityType[GameState.facility]][0] > 0)
									g.drawString("次のLvまで利用者 あと " + (GameState.levelUpUsers[GameState.facilityType[GameState.facility]][GameState.facilityLevels[GameState.facility] - 1] - GameState.typeUsers[GameState.facilityType[GameState.facility]]) + "人", 120, 198, 2);
							}
						}
					}
				} else
				if(GameState.page == 1 && GameState.typeGrowth[GameState.facilityType[GameState.facility]][0] > 0)
				{
					if(GameState.facilityKinds[GameState.facility] == 10)
					{
						g.setColor(60, 100, 200);
						g.drawString("収穫できる植物と金額", 120, 70, 2);
						// Plants are laid out five per column, with columns 96 px apart and rows
						// 19 px apart. For example, plant 7 is in column 1, row 2, at x 128, y
						// 132. Only plants whose plantState is at least 2 are shown, but they keep
						// their index positions.
						for(int plant = 0; plant < GameState.plantCount; plant++)
							if(GameState.plantState[plant] >= 2)
							{
								g.drawImage(GameState.images[13], plant / 5 * 96 + 32, plant % 5 * 19 + 94, GameState.plantIcon[plant] % 15 * 16, GameState.plantIcon[plant] / 15 * 16 + 37, 16, 16);
								GameState.drawNumber(g, plant / 5 * 96 + 32 + 74, plant % 5 * 19 + 94 + 4, GameState.plantPrice[plant], 1, 1);
							}

						g.drawString("今期の収穫高", 28, 198);
						g.setColor(30, 30, 30);
						g.drawString(GameState.harvestCount[GameState.facility] + "回", 118, 198);
						g.drawString(GameState.formatNumber(GameState.harvestTotal[GameState.facility]) + "円", 212, 198, 4);
					} else
					if((GameState.facilityKinds[GameState.facility] >= 35 && GameState.facilityKinds[GameState.facility] <= 39))
					{
						g.setColor(60, 100, 200);
						g.drawString("最近の収穫結果", 32, 70);
						// Each kind from 35 to 39 maps to a fixed icon index on the same
						// 15-per-row sheet. Any other kind keeps icon 0.
						int icon = 0;
						if(GameState.facilityKinds[GameState.facility] == 35)
							icon = 23;
						else
						if(GameState.facilityKinds[GameState.facility] == 36)
							icon = 20;
						else
						if(GameState.facilityKinds[GameState.facility] == 37)
							icon = 26;
						else
						if(GameState.facilityKinds[GameState.facility] == 38)
							icon = 24;
						else
						if(GameState.facilityKinds[GameState.facility] == 39)
							icon = 18;
						for(int slot = 0; slot < 5; slot++)
							if(GameState.recentHarvest[GameState.facility][slot] >= 0)
							{
								g.drawImage(GameState.images[13], 32, slot * 19 + 94 + 1 - 2 + 1, icon % 15 * 16, icon / 15 * 16 + 37, 16, 16);
								GameState.drawNumber(g, 116, slot * 19 + 94 + 1 + 4, GameState.recentHarvestValue[GameState.facility][slot], 1, 1);
							}

						g.drawString("今期の収穫高", 28, 198);
						g.setColor(30, 30, 30);
						g.drawString(GameState.harvestCount[GameState.facility] + "回", 118, 198);
						g.drawString(GameState.formatNumber(GameState.harvestTotal[GameState.facility]) + "円", 212, 198, 4);
						g.setColor(60, 100, 200);
						g.drawString(GameState.facilityNames[GameState.facility] + "で", 170, 102, 2);
						g.drawString("収穫された", 170, 121, 2);
						g.drawString("歴代最高額", 170, 140, 2);
						GameState.drawCharacter(g, 126, 155, 0, GameState.characterSets[0][0], 15);
						g.drawImage(GameState.images[13], 135, 161, icon % 15 * 16, icon / 15 * 16 + 37, 16, 16);
						GameState.drawNumber(g, 208, 167, GameState.bestHarvest[GameState.facility], 1, 1);
					}
				} else
				{
					g.setColor(60, 100, 200);
					g.drawString("ｽﾎﾟｯﾄ名", 28, 70);
					g.drawString("ﾊﾟﾜｰｱｯﾌﾟ", 102, 70);
					g.setColor(30, 30, 30);
					// six spots per page, starting after the first page
					for(int row = 0; row < 6; row++)
					{
						// On the last page, rows past spotCount are left blank.
						if((GameState.page - 1) * 6 + row >= GameState.spotCount)
							continue;
						g.drawString("" + GameState.spotName[GameState.spotList[(GameState.page - 1) * 6 + row]], 28, row * 16 + 106 - 12);
						int spot = GameState.spotList[(GameState.page - 1) * 6 + row];
						int offsetX = 0;
						// offsetX carries over into the effect loop below, so bonus icons (30 px
						// each) and effect icons (23 px each) pack from the left. Zero bonuses and
						// zero-arrow effects take no space.
						for(int k = 0; k < 3; k++)
						{
							if(GameState.spotBonus[spot][k] == 0)
								continue;
							g.drawImage(GameState.iconImage, offsetX + 102, row * 16 + 106 - 12 - 3, k * 16, 16, 16, 16);
							GameState.drawNumber(g, offsetX + 129, row * 16 + 106 + 6 - 12 - 3, GameState.spotBonus[spot][k], 2, 1);
							offsetX += 30;
						}

						for(int k = 0; k < 4; k++)
						{
							int arrows = GameState.arrowCount(GameState.spotEffect[spot][k]);
							if(arrows == 0)
								continue;
							g.drawImage(GameState.iconImage, offsetX + 102, row * 16 + 106 - 12 - 3, k * 16, 0, 16, 16);
							if(arrows >= 0)
							{
								for(int arrow = 0; arrow < arrows; arrow++)
									if(arrow > 0)
										g.drawImage(GameState.uiImage, offsetX + 102 + 10, row * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 66, 8, 8);
									else
										g.drawImage(GameState.uiImage, offsetX + 102 + 10, row * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 66, 8, 9);

							} else
							{
								for(int arrow = 0; arrow < -arrows; arrow++)
									if(arrow > 0)
										g.drawImage(GameState.uiImage, offsetX + 102 + 10, row * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 76, 8, 8);
									else
										g.drawImage(GameState.uiImage, offsetX + 102 + 10, row * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 76, 8, 9);

							}
							offsetX += 23;
						}

					}

					// The count message and the no-spot message are mutually exclusive, because
					// spotCount is either positive or zero.
					if(GameState.spotCount > 0)
						g.drawString(new StringBuilder().append("上の ").append(GameState.spotCount).
								append("個のｽﾎﾟｯﾄに指定されてます").toString(), 120, 198, 2);
					if(GameState.spotCount == 0)
					{
						g.setColor(70, 50, 90);
						g.drawString("人気ｽﾎﾟｯﾄの指定はありません", 120, 94, 2);
					}
				}
			}
		} //school : facilities
		// The list screen reads listMode: 0 has two pages of students, and 3, 4, 5 and 6 set their
		// own titles. Kinds 1 and 2 draw headers only and no rows.
		if(GameState.scene == 12)
		{
			boolean showArrows = false;
			if(GameState.listMode == 0)
			{
				showArrows = true;
				GameState.drawTitle(g, 220, 170, 11, "生徒一覧 " + (GameState.tab + 1) + "/2");
			} else
			if(GameState.listMode == 3)
				GameState.drawTitle(g, 220, 170, 11, "校内の施設一覧");
			else
			if(GameState.listMode == 4)
				GameState.drawTitle(g, 220, 170, 11, GameState.facilityNames[GameState.selectedFacility] + "一覧");
			else
			if(GameState.listMode == 5)
				GameState.drawTitle(g, 220, 170, 11, "教員一覧");
			else
			if(GameState.listMode == 6)
				GameState.drawTitle(g, 220, 170, 11, "友達情報");
			if(showArrows)
			{
				// The two arrows bob 0 to 2 px in opposite directions, changing every 4 frames.
				ButtonPainter.addArrow(g, 30 - GameState.frameCount / 4 % 3, 53, session.hudPanel.parts[0], 3, 16);
				ButtonPainter.addArrow(g, GameState.frameCount / 4 % 3 + 206, 53, session.hudPanel.parts[0], 1, 18);
			}
			GameState.drawFrame(g, 17, 85, 219, 195);
			g.setColor(159, 189, 255);
			// List rows are 16 px apart, and six are visible, so row 0's highlight starts at y 93.
			g.fillRect(24, GameState.cursorY * 16 + 106 - 13, 189, 14);
			boolean showUsers = false;
			if(GameState.listMode == 0)
			{
				if(GameState.tab == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("学年", 146, 70, 4);
					g.drawString("学力", 179, 70, 4);
					g.drawString("友達", 212, 70, 4);
					g.setColor(60, 100, 200);
					g.drawString("全校生徒", 184, 198, 4);
					g.setColor(30, 30, 30);
					g.drawString(GameState.memberCounts[0] + "人", 212, 198, 4);
				} else
				if(GameState.tab == 1)
				{
					g.setColor(60, 100, 200);
					g.drawString("希望進路", 48, 70);
					g.drawString("予想合格率", 114, 70);
					g.drawString("卒業", 212, 70, 4);
					g.setColor(60, 100, 200);
					g.drawString("直接進路指導します", 106, 198);
				}
				// The cursor can rest past the last item, so the footer is drawn only when that
				// index is inside the list.
				if(GameState.page + GameState.cursorY < GameState.listCount)
				{
					g.setColor(30, 30, 30);
					g.drawString("所属", 28, 198);
					// The entry is drawn in red when the units digit of gradeClub is 0, homeroom
					// is -1, or personState is negative.
					if(GameState.gradeClub[GameState.list[GameState.page + GameState.cursorY]] % 10 != 0 && GameState.homeroom[GameState.list[GameState.page + GameState.cursorY]] != -1 && GameState.personState[GameState.list[GameState.page + GameState.cursorY]] >= 0)
						g.setColor(30, 30, 30);
					else
						g.setColor(255, 30, 30);
					g.drawString(GameState.className(GameState.gradeClub[GameState.list[GameState.page + GameState.cursorY]]), 58, 198);
				}
			} else
			if(GameState.listMode == 1)
			{
				if(GameState.tab == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("合計", 28, 198);
					g.drawString("名前", 52, 70);
					g.setColor(30, 30, 30);
					g.drawString(GameState.listCount + "種類", 94, 198, 4);
				}
			} else
			if(GameState.listMode == 2)
			{
				if(GameState.tab == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("名前", 52, 70);
					g.drawString("合計", 28, 198);
					g.setColor(30, 30, 30);
					g.drawString(GameState.listCount + "種類", 94, 198, 4);
				}
			} else
			if(GameState.listMode == 3)
			{
				if(GameState.tab == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("名前", 28, 70);
					g.drawString("校内", 134, 70, 4);
					g.drawString("維持費合計", 212, 70, 4);
					g.drawString("合計", 28, 198);
					int total = 0;
					// The rows' upkeep summed: each listed type's upkeep times its count.
					for(int j = 0; j < GameState.listCount; j++)
						total += GameState.typeUpkeep[GameState.facilityType[GameState.list[j]]] * GameState.typeCount[GameState.facilityType[GameState.list[j]]];

					g.setColor(30, 30, 30);
					g.drawString(GameState.formatNumber(total) + "円", 212, 198, 4);
					g.drawString(GameState.listCount + "種類", 58, 198);
				}
			} else
			if(GameState.listMode == 4)
			{
				if(GameState.tab == 0)
				{
					showUsers = true;
					// The users column is hidden for kind 11 and for categories 1, 5 and 6.
					if(GameState.facilityType[GameState.selectedFacility] == 11 || GameState.facilityCategory[GameState.selectedFacility] == 1 || GameState.facilityCategory[GameState.selectedFacility] == 5 || GameState.facilityCategory[GameState.selectedFacility] == 6)
						showUsers = false;
					g.setColor(60, 100, 200);
					g.drawString("名前", 28, 70);
					if(showUsers)
						g.drawString("今月利用者", 208, 70, 4);
					g.drawString("決定キーで施設に移動します", 120, 198, 2);
				}
			} else
			if(GameState.listMode == 5)
			{
				if(GameState.page + GameState.cursorY < GameState.listCount)
				{
					g.setColor(60, 100, 200);
					g.drawString("決定キーで詳細が見れます", 120, 198, 2);
				}
				g.setColor(60, 100, 200);
				g.drawString("名前", 48, 70);
				g.drawString("給料", 200, 70, 4);
			}
			// This is the same sync as in the facility view. It must run before the row buttons
			// below are registered, because their ids are built from lastScrollOffset. Running it
			// later would give the rows ids from the previous scroll position.
			if(GameState.cursorY != cursor - lastScrollOffset || GameState.page != lastScrollOffset)
			{
				lastScrollOffset = GameState.page;
				cursor = GameState.cursorY + lastScrollOffset;
			}
			for(int i = 0; i < 6; i++)
			{
				// Rows past the end of the list get no button and no text.
				if(GameState.page + i >= GameState.listCount)
					continue;
				if(GameState.listCount < 6)
					ButtonPainter.addArea(g, 11, 24, 106 + i * 16 - 13 - 1, 189, 16, 0x20000 | lastScrollOffset + i, TouchArea.of(4).margin(20, 20, 0, 0));
				else
					ButtonPainter.addArea(g, 11, 24, 106 + i * 16 - 13 - 1, 189, 16, 0x20000 | lastScrollOffset + i, TouchArea.create().margin(20, 20, 0, 0));
				if(GameState.listMode == 0)
				{
					g.setClip(27, 94 + i * 16 - 13 + 12 - 4, 16, 18);
					GameState.drawCharacter(g, 27, i * 16 + 89, GameState.personLook[GameState.list[GameState.page + i]], GameState.faceOf(GameState.list[GameState.page + i]), 3, GameState.personVariant[GameState.list[GameState.page + i]]);
					g.clearClip();
					if(GameState.tab == 0)
					{
						if(GameState.personState[GameState.list[GameState.page + i]] < 0)
							g.setColor(255, 30, 30);
						else
							g.setColor(30, 30, 30);
						g.drawString(GameState.personNames[GameState.studentPerson[GameState.list[GameState.page + i]]], 48, i * 16 + 106 - 12);


						// The tens digit of gradeClub picks the source row, 11 px apart from y
						// 157. For example, 23 reads from y 179.
						g.drawImage(GameState.uiImage, 120 + 4, 106 + i * 16 - 13 + 12 - 11 + 1, 43, GameState.gradeClub[GameState.list[GameState.page + i]] / 10 * 11 + 157, 18, 11);
						int score = 0;
						for(int subject = 0; subject < 5; subject++)
							score += GameState.getStat(GameState.studentPerson[GameState.list[GameState.page + i]], subject);

						// The sum of five getStat values picks style 0 at 300 or more, and
						// style 1 otherwise.
						if(score >= 300)
							GameState.drawNumber(g, 178, i * 16 + 106 - 10, score, 0, 1, 0);
						else
							GameState.drawNumber(g, 178, i * 16 + 106 - 10, score, 0, 1, 1);
						g.drawString(GameState.friendTotals[GameState.list[GameState.page + i]] + "人", 212, i * 16 + 106 - 12, 4);
					} else
					if(GameState.tab == 1)
					{
						g.setColor(30, 30, 30);
						g.drawString("" + GameState.courseName[GameState.desiredCourse[GameState.list[GameState.page + i]]], 48, i * 16 + 106 - 12);
						if(GameState.courseFixed[GameState.list[GameState.page + i]] != 0)
						{
							g.setColor(30, 30, 255);
							g.drawString("確定済", 144, i * 16 + 106 - 12, 2);
						} else
						{
							if(GameState.courseOpen[GameState.desiredCourse[GameState.list[GameState.page + i]]] == 0)
								g.drawString("-- ", 162, i * 16 + 106 - 12, 4);
							else
							{
								int rate = GameState.passRate(GameState.list[GameState.page + i], GameState.desiredCourse[GameState.list[GameState.page + i]], 0);
								g.drawImage(GameState.uiImage, 114, i * 16 + 106 - 8, 0, 115, 33, 5);
								g.drawImage(GameState.uiImage, 147, i * 16 + 106 - 8, 0, 115, 1, 5);
								// The pass-rate bar is 33 px wide at 100%. For example, a rate of
								// 60 gives 60 * 33 / 100 = 19 px. Rates below 30 are passed
								// negated with style 3.
								g.drawImage(GameState.uiImage, 114, i * 16 + 106 - 8, 0, 120, (rate * 33) / 100, 5);
								if(rate >= 80)
									GameState.drawNumber(g, 174, i * 16 + 106 - 3 - 8, rate, 0, 1, 0);
								else
								if(rate < 30)
									GameState.drawNumber(g, 174, i * 16 + 106 - 3 - 8, -rate, 0, 1, 3);
								else
									GameState.drawNumber(g, 174, i * 16 + 106 - 3 - 8, rate, 0, 1, 1);
							}
							// The graduate count appears only while the course is not fixed.
							g.drawString(GameState.courseGraduates[GameState.desiredCourse[GameState.list[GameState.page + i]]] + "人", 212, i * 16 + 106 - 12, 4);
						}
					}
				} else
				if(GameState.listMode != 1 && GameState.listMode != 2)
				{
					if(GameState.listMode == 3)
					{
						g.setColor(30, 30, 30);
						g.drawString(GameState.facilityNames[GameState.list[GameState.page + i]], 28, i * 16 + 106 - 12);
						int upkeep = 0;
						// The row's upkeep is the type's upkeep times its typeCount. For
						// example, 3 built at 2,000 gives 6,000.
						for(int n = 0; n < GameState.typeCount[GameState.facilityType[GameState.list[GameState.page + i]]]; n++)
							upkeep += GameState.typeUpkeep[GameState.facilityType[GameState.list[GameState.page + i]]];

						g.drawString(GameState.formatNumber(upkeep) + "円", 212, i * 16 + 106 - 12, 4);
						g.drawString(GameState.typeCount[GameState.facilityType[GameState.list[GameState.page + i]]] + "個", 134, i * 16 + 106 - 12, 4);
					} else
					if(GameState.listMode == 4)
					{
						g.setColor(30, 30, 30);
						g.drawString(GameState.facilityNames[GameState.buildingFacility[GameState.list[GameState.page + i]]], 28, i * 16 + 106 - 12);
						if(showUsers)
						{
							g.setColor(30, 30, 30);
							g.drawString(GameState.monthlyUsers[GameState.buildingFacility[GameState.list[GameState.page + i]]] + "人", 208, i * 16 + 106 - 12, 4); // by facility, as useFacilities counts
						}
					} else
					if(GameState.listMode == 5)
					{
						g.setClip(27, 94 + i * 16 - 13 + 12 - 2, 16, 16);
						GameState.drawCharacter(g, 27, 94 + i * 16 - 13 + 12 - 2, GameState.personLook[GameState.list[GameState.page + i]], GameState.faceOf(GameState.list[GameState.page + i]), 3);
						g.clearClip();
						g.drawImage(GameState.uiImage, 120, i * 16 + 94 - 10 + 12, 73, 84, 12, 10);
						GameState.drawNumber(g, 134, i * 16 + 94 - 10 + 12, GameState.profileStats[GameState.studentPerson[GameState.list[GameState.page + i]]][0], 0, 0, 0);
						g.setColor(30, 30, 30);
						g.drawString(GameState.personNames[GameState.studentPerson[GameState.list[GameState.page + i]]], 47, i * 16 + 106 - 12);
						g.drawString(GameState.formatNumber(GameState.profileSalary[GameState.studentPerson[GameState.list[GameState.page + i]]]) + "円", 212, i * 16 + 106 - 12, 4);
					}
				}
			}
			// This is the scrollbar, with listCount entries in total and 6 visible at once.
			ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 0x40000, TouchArea.of(new int[]{
				GameState.listCount, 6, 0x20000
			}));
		} // end school index
	}
	
	/**
	 * This resets the cursor and base positions, then splits tokens on tabs into choiceLabels. An
	 * empty string becomes a single default label, so choiceLabels is never empty. tokens must not
	 * be null, because length() would throw.
	 */
	private void setTitleAndTokens(String title, String tokens)
	{
		cursor = baseX = baseY = 0;
		this.title = title;
		if(tokens.length() == 0)
			tokens = "了解";
		choiceLabels = Strings.split(tokens, "\t", true, false);
	}

    private static SchoolScreen createSubScreen(String title, String detail  ) {
        SchoolScreen dialog = createMessage(title, detail  );
        dialog.cursor = 1;
        return dialog;
    }

    /**
     * 描画.
     * @param g
     *            Graphics
     */
    private void drawResultScenes( Graphics g  ) {
        Font font = g.getFont();
        if (GameState.scene == 22) {
            /*試験結果*/
            GameState.drawTitle(g, 220, 170, 11, "試験結果" + " " + (GameState.cursorX + 1)+ "/7");
            // The arrow x offset is frame / 4 % 3, which steps through 0, 1, 2 and holds each
            // value for 4 frames. The left guide moves 30, 29, 28 and the right one moves 206,
            // 207, 208, so both drift outward and then snap back.
            ButtonPainter.addArrow(g, 30 - GameState.frameCount / 4% 3, 53, session.hudPanel.parts[0], 3, 16);
            ButtonPainter.addArrow(g, 206 + GameState.frameCount / 4% 3, 53, session.hudPanel.parts[0], 1, 18);
            GameState.drawFrame(g, 17, 85, 219, 195);
            // These tables are rebuilt from GameState on every draw. Column 0 of subjectScore and
            // of total holds the sum of all five subjects, and columns 1 to 5 hold each single
            // subject.
            int[] rank = new int[GameState.studentCount];
            int[][] subjectScore = new int[GameState.studentCount][6];
            int[] total = new int[6];
            // eligibleCount is reset here and then counts students with studentActive > 0 and
            // studentRole == 0. The first eligibleCount entries of rankOrder are refilled in
            // student-index order before any sorting.
            GameState.eligibleCount = 0;
            /*生徒平均*/
            for (int j = 0; j < GameState.studentCount; j++) {
                if (GameState.studentActive[j] > 0 && GameState.studentRole[j] == 0) {
                    for (int i = 0; i < 5; i++) {
                        // Scores are kept per person (studentPerson), as the exam wrote them.
                        subjectScore[j][0] += GameState.examScores[GameState.studentPerson[j]][i];
                        /* 科目別 */
                        subjectScore[j][i + 1] += GameState.examScores[GameState.studentPerson[j]][i];
                        total[0] += GameState.examScores[GameState.studentPerson[j]][i];
                        /* 科目別 */
                        total[i + 1] += GameState.examScores[GameState.studentPerson[j]][i];
                    }
                    GameState.rankOrder[GameState.eligibleCount++] = j;
                }
            }
            /*一覧*/
            if (GameState.cursorX == 0) {
                ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 1048576, TouchArea.of( new int[] {
                    1, 1, 0  }));
                g.setColor(60, 100, 200);
                g.drawString("← →で詳細　決定で閉じる", 120, 198, 2);
                g.setColor(60, 100, 200);
                g.drawString("試験の結果", 38, 70);
                g.drawString("前回比", 202, 70, 4);
                for (int j = 0; j < 5; j++) {
                    g.setColor(60, 100, 200);
                    g.drawString(GameState.examNames[j], 38, 111 + j * 18 - 12);
                    g.setColor(30, 30, 30);
                    // A current score of 0 is shown as "--点". The change column also needs both
                    // the current and the previous score above 0.
                    if (GameState.scores[j][0] == 0) {
                        g.drawString("--点", 104, 111 + j * 18 - 12, 4);
                    }
                    /*点数*/
                    else
                    {
                        g.drawString(GameState.scores[j][0] + "点", 104, 111 + j * 18 - 12,
                                4);
                    }
                    /*背景*/
                    g.drawImage(GameState.uiImage, 110, 111 + j * 18 - 9, 131, 107, 51, 8);
                    /*グラフ*/
                    g.drawImage(GameState.uiImage, 161, 111 + j * 18 - 9, 131, 107, 1, 8);
                    // The bar width is score * 52 / 101. A score of 100 gives 51, which matches
                    // the 51-pixel background; a score of 50 gives 25.
                    g.drawImage(GameState.uiImage, 110, 111 + j * 18 - 9, 131, 115,
                        (GameState.scores[j][0]) * 52 / 101, 7);
                    /*変化*/
                    if (GameState.scores[j][1] <= 0 || GameState.scores[j][0] <= 0) {
                        g.setColor(30, 30, 30);
                        g.drawString("--点", 202, 111 + j * 18 - 12, 4);
                    }
                    else if (GameState.scores[j][0] - GameState.scores[j][1] > 0) {
                        g.setColor(30, 30, 255);
                        g.drawString("+" + (GameState.scores[j][0] - GameState.scores[j][1]) + "点",
                            202, 111 + j * 18 - 12, 4);
                    }
                    else if (GameState.scores[j][0] - GameState.scores[j][1] < 0) {
                        g.setColor(255, 30, 30);
                        g.drawString((GameState.scores[j][0] - GameState.scores[j][1]) + "点", 202,
                            111 + j * 18 - 12, 4);
                    }
                    else
                    {
                        g.setColor(30, 30, 30);
                        g.drawString((GameState.scores[j][0] - GameState.scores[j][1]) + "点", 202,
                            111 + j * 18 - 12, 4);
                    }
                }
            }
            else if (GameState.cursorX > 0 && GameState.cursorX < 7) // 順位表
            {
                // This keeps cursor equal to page + visibleCount. It is recomputed
                // whenever either value changed since the last draw.
                if (GameState.visibleCount != cursor - lastScrollOffset ||
                    GameState.page != lastScrollOffset) // カーソル自動調整
                {
                    lastScrollOffset = GameState.page;
                    cursor = lastScrollOffset + GameState.visibleCount;
                }
                ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 262144, TouchArea.of( new int[] {
                    GameState.eligibleCount, 6, 131072  }));
                /*順位設定*/
                for (int j = 0; j < GameState.eligibleCount; j++) {
                    // Insertion sort into descending order on column cursorX - 1. The comparison is
                    // strictly greater, so tied students keep their student-index order.
                    for (int i = j; i > 0; i--) {
                        if (subjectScore[GameState.rankOrder[i]][GameState.cursorX - 1] > subjectScore[GameState.rankOrder[i - 1]][GameState.cursorX - 1]) {
                            int temp = GameState.rankOrder[i - 1];
                            GameState.rankOrder[i - 1] = GameState.rankOrder[i];
                            GameState.rankOrder[i] = temp;
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                // Tied scores share a rank and the next rank skips ahead. For scores 90, 90, 80,
                // rank is 0, 0, 2 and shows as 1位, 1位, 3位. rank[0] stays 0 from array
                // initialisation.
                for (int j = 1; j < GameState.eligibleCount; j++) {
                    if (subjectScore[GameState.rankOrder[j]][GameState.cursorX - 1] ==
                        subjectScore[GameState.rankOrder[j - 1]][GameState.cursorX - 1]) {
                        rank[j] = rank[j - 1];
                    }
                    else
                    {
                        rank[j] = j;
                    }
                }
                g.setColor(60, 100, 200);
                g.drawString("生徒平均", 176, 198, 4);
                // Page 1 reads column 0, the five-subject total out of 500. Pages 2 to 6 read
                // one subject, whose name is examNames[cursorX - 2].
                if (GameState.cursorX - 1 == 0) {
                    g.drawString("総合成績 500点満点", 120, 70, 2);
                    g.setColor(30, 30, 30);
                    g.drawString(total[0] / GameState.eligibleCount + "点", 212, 198, 4);
                }
                else
                {
                    g.drawString(GameState.examNames[GameState.cursorX - 1 - 1] + " 100点満点", 120, 70,
                        2);
                    g.setColor(30, 30, 30);
                    g.drawString(total[GameState.cursorX - 1] / GameState.eligibleCount + "点", 212, 198,
                        4);
                }
                // Six rows are shown starting at page, and rows past eligibleCount are
                // skipped. The 6 in the scrollbar's touch area above is this same row count.
                for (int j = 0; j < 6; j++) {
                    if (GameState.page + j >= GameState.eligibleCount) {
                        continue;
                    }
                    g.setColor(60, 100, 200);
                    g.drawString((rank[GameState.page + j] + 1) + "位", 28, 106 + j * 16 - 12);
                    // A targetRanks value of 0 gets its own icon. Otherwise the icon depends on
                    // whether the target is greater than, less than or equal to the displayed
                    // rank, which is rank + 1.
                    if (GameState.targetRanks[GameState.studentPerson[GameState.rankOrder[GameState.page + j]]][GameState.cursorX - 1] == 0) {
                        g.drawImage(GameState.uiImage, 55, 106 + j * 16 - 12 + 1, 73, 167, 11, 12);
                    }
                    else if (GameState.targetRanks[GameState.studentPerson[GameState.rankOrder[GameState.page + j]]][GameState.cursorX - 1] > rank[GameState.page + j] + 1) {
                        g.drawImage(GameState.uiImage, 55, 106 + j * 16 - 12 + 2, 59, 213, 10, 10);
                    }
                    else if (GameState.targetRanks[GameState.studentPerson[GameState.rankOrder[GameState.page + j]]][GameState.cursorX - 1] < rank[GameState.page + j] + 1) {
                        g.drawImage(GameState.uiImage, 55, 106 + j * 16 - 12 + 2, 69, 213, 10, 10);
                    }
                    else
                    {
                        g.drawImage(GameState.uiImage, 55, 106 + j * 16 - 12 + 2, 79, 213, 10, 10);
                    }
                    /*キャラアイコン*/
                    g.setClip(69, 94 - 13 + j * 16 + 12 - 4, 16, 18);
                    GameState.drawCharacter(g, 69, 94 - 13 + j * 16 + 12 - 4,
                        GameState.characterIds[
                            GameState.rankOrder[GameState.page + j]],GameState.characterLevel(
                            GameState.rankOrder[GameState.page + j]), 3);
                    g.clearClip();
                    g.setColor(30, 30, 30);
                    g.drawString(GameState.personNames[GameState.studentPerson[GameState.rankOrder[GameState.page + j]]],
                        89, 106 + j * 16 - 12);
                    /*学年アイコン*/
                    g.drawImage(GameState.uiImage, 156, 106 + j * 16 - 12 + 1, 43,
                        157 +
                        GameState.classId[GameState.rankOrder[GameState.page + j]] /
                        10 * 11, 18, 11);
                    g.drawString(subjectScore[GameState.rankOrder[GameState.page + j]][
                        GameState.cursorX - 1] +
                        "点", 212, 106 + j * 16 - 12, 4);
                }
            }

        }
        if (GameState.scene == 23) {
            /*予算案*/
            if (GameState.phase == 0) {
                // Phases 0, 1 and 2 are weekly, monthly and yearly. The table column read is 2 -
                // phase, so weekly uses column 2 and yearly uses column 0.
                GameState.drawTitle(g, 218, 180, 11, " 運営予算(週間)" + " " + (GameState.phase + 1)+ "/3");
            }
            else if (GameState.phase == 1) {
                GameState.drawTitle(g, 218, 180, 11, " 運営予算(月間)" + " " + (GameState.phase + 1)+ "/3");
            }
            else if (GameState.phase == 2) {
                GameState.drawTitle(g, 218, 180, 11, " 運営予算(年間)" + " " + (GameState.phase + 1)+ "/3");
            }
            g.drawImage(GameState.uiImage, 30 - GameState.frameCount / 4% 3, 45, 20, 0, 4, 8);
            g.drawImage(GameState.uiImage, 206 + GameState.frameCount / 4% 3, 45, 16, 0, 4, 8);
            ButtonPainter.addArrow(g, 30 - GameState.frameCount / 4% 3, 48, session.hudPanel.parts[0], 3, 16);
            ButtonPainter.addArrow(g, 206 + GameState.frameCount / 4% 3, 48, session.hudPanel.parts[0], 1, 18);
            GameState.drawFrame(g, 18, 79, 222, 201);
            g.setColor(60, 100, 200);
            g.drawString("収入", 112, 64);
            g.drawString("支出", 175, 64);
            g.drawString("合計", 52, 203);
            for (int i = 0; i < 7; i++) {
                /*横線*/
                g.setColor(248, 234, 218);
                g.fillRect(26, 90 + i * 15 + 0 + 11, 185, 1);
                /*収入*/
                g.setColor(30, 30, 230);
                // Dividing by 10000 truncates to whole 万, so 1,234,567 shows as 123万.
                g.drawString(
                    GameState.formatNumber(GameState.budgetTable[i][0][2 - GameState.phase] / 10000) +
                        "万", 148, 101 + i * 15 - 12, 4);
                /*支出*/
                g.setColor(230, 30, 30);
                g.drawString(
                    GameState.formatNumber(GameState.budgetTable[i][1][2 - GameState.phase] / 10000) +
                        "万", 211, 101 + i * 15 - 12, 4);
            }
            g.setColor(60, 100, 200);
            g.drawString("学費", 28, 89);
            g.drawString("飼育", 28, 104);
            g.drawString("報奨金", 28, 119);
            g.drawString("建築費", 28, 134);
            g.drawString("維持費", 28, 149);
            g.drawString("人件費", 28, 164);
            g.drawString("その他", 28, 179);
            int total = 0;
            // The total sums the raw values before dividing. Two rows of 15000 each show as 1万 and
            // 1万, but the total shows 3万. This loop also covers every row of budgetTable, not only
            // the seven drawn.
            for (int i = 0; i < GameState.budgetTable.length; i++) {
                total += GameState.budgetTable[i][0][2 - GameState.phase];
            }
            g.setColor(30, 30, 230);
            g.drawString(GameState.formatNumber((total / 10000)) + "万", 148, 203, 4);
            total = 0;
            for (int i = 0; i < GameState.budgetTable.length; i++) {
                total += GameState.budgetTable[i][1][2 - GameState.phase];
            }
            g.setColor(230, 30, 30);
            g.drawString(GameState.formatNumber((total / 10000)) + "万", 211, 203, 4);
        }
        //* (1 シーンNo).イベント
        if (GameState.scene == 25) {
            String title = GameState.eventTitle;
            // eventTitle must be non-null because equals is called on it. An empty title falls
            // back to "イベント".
            GameState.drawTitle(g, 214, 176, 11, title.equals("") ? "イベント" : title);
            GameState.drawFrame(g, 20, 66, 220, 212);
            GameState.drawBackdrop(g, GameState.backdropId);
            /*キャラ表示*/
            if (GameState.showCharacter == 1) {
                GameState.drawCharacter(g, 146, 105,
                    GameState.characterIds[
                        GameState.characterIndex],
                    GameState.characterLevel(
                        GameState.characterIndex),
                    6);
                g.setClip(112, 104, 16, 20);
                GameState.drawCharacter(g, 112, 104, 3, 2, 3);
            }
            int moveCount;
            // Event text comes in pages of three lines, and the last page index is
            // (talkLineCount - 1) / 3. When there are at most two pages and a choice is active,
            // the timer jumps by 49, so the reveal bar is already at full height.
            if ((GameState.talkLineCount - 1) / 3 <= 1 && GameState.choiceIndex >= 0) {
                GameState.resultTimer += 49;
            }
            /*描画*/
            int revealHeight = (++GameState.resultTimer) * 2;
            if (revealHeight >= 110 / 2) {
                revealHeight = 60;
            }
            if (GameState.showSalary == 1) {
                GameState.drawCharacter(g, 112, 100, GameState.characterIds[
                    GameState.characterIndex],
                    GameState.characterLevel(
                        GameState.characterIndex),
                    6);
                GameState.drawPortrait(g, 120, 80, GameState.portrait);
                g.setColor(60, 100, 200);
                g.drawString(GameState.jobTitles[GameState.jobIndex] + "に出演", 120, 160, 2);
                g.setColor(60, 100, 200);
                g.drawString("報酬", 32, 176);
                g.drawString("期間", 146, 176);
                g.setColor(30, 30, 30);
                g.drawString(GameState.formatNumber(GameState.salaries[GameState.jobIndex]) + "円", 128, 176,
                    4);
                g.drawString(GameState.periodWeeks[GameState.jobIndex] + "週間", 208, 176, 4);
            }
            // The clip height is the reveal bar, so the choice lines appear from the top down as
            // the timer advances.
            g.setClip(20, 158 + 0, 100 * 2, revealHeight);
            // 空行の数に応じて本文を下へずらす
            if (GameState.dialogIndex < (GameState.talkLineCount - 1) / 3 || GameState.choiceIndex < 0) {
                if (GameState.talkLines[GameState.dialogIndex * 3 + 1] != "" ||
                    GameState.talkLines[GameState.dialogIndex * 3 + 2] != "") {
                    if (GameState.talkLines[GameState.dialogIndex * 3 +
                        2] ==
                        "") {
                        // Each moveCount step lowers the lines by 8 pixels, which is half of a
                        // 16-pixel row. Two empty lines shift the text down 16.
                        moveCount = 1;
                    }
                    else
                    {
                        moveCount = 0;
                    }
                }
                else
                {
                    moveCount = 2;
                }
            }
            else
            {
                moveCount = 0;
            }
            if (GameState.centeredChoices == 0) {
                // widest is the width of the longest of the three lines. Centring that width at
                // x 120 gives all three lines a common left edge.
                int widest = 0;
                for (int i = 0; i < 3; i++) {
                    if (widest < font.stringWidth(GameState.talkLines[GameState.dialogIndex * 3 + i])) {
                        widest = font.stringWidth(GameState.talkLines[GameState.dialogIndex * 3 + i]);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    // Each line is drawn twice. The first pass is light and 1 pixel lower, which
                    // gives a shadow under the blue text.
                    g.setColor(220, 240, 255);
                    g.drawString(GameState.talkLines[GameState.dialogIndex * 3 + i], 120 - widest / 2,
                        108 + 16 * (i + 4) + moveCount * 8 + 1 - 12);
                    g.setColor(30, 70, 170);
                    g.drawString(GameState.talkLines[GameState.dialogIndex * 3 + i], 120 - widest / 2,
                        108 + 16 * (i + 4) + moveCount * 8 - 12);
                }
            }
            else
            {
                for (int i = 0; i < 3; i++) {
                    g.setColor(220, 240, 255);
                    g.drawString(GameState.talkLines[GameState.dialogIndex * 3 + i], 120, 108 + 16 * (i + 4) + moveCount * 8 + 1 - 12,
                        2);
                    g.setColor(30, 70, 170);
                    g.drawString(GameState.talkLines[GameState.dialogIndex * 3 + i], 120, 108 + 16 * (i + 4) + moveCount * 8 - 12,
                        2);
                }
            }
            // The yes/no row appears only on the last page while a choice is active. On other
            // pages the ▼ prompt and controls are shown instead.
            if (GameState.dialogIndex >= (GameState.talkLineCount - 1) / 3 && GameState.choiceIndex >= 0) {
                g.setColor(159, 189, 255);
                // Each step of choiceIndex moves the highlight by 60: index 0 is x 70 (はい) and
                // index 1 is x 130 (いいえ). The pointer next to it shifts 1 pixel every 6 frames.
                g.fillRect(70 + 60 * GameState.choiceIndex, 191, 40, 14);
                ButtonPainter.addArea(g, 3, 70, 191, 40, 14, 917504);
                ButtonPainter.addArea(g, 3, 130, 191, 40, 14, 917505);
                g.drawImage(GameState.uiImage, 108 + 60 * GameState.choiceIndex - 1 + GameState.frameCount / 6 % 2,
                    191 + 3, 66, 0, 16, 10);
                g.setColor(30, 30, 30);
                if (LocaleUtil.useJoinedText()) {
                    g.drawString(" はい  \u3000 いいえ", 120, 192, 2);
                }
                else
                {
                    g.drawString("はい", 90, 192, 2);
                    g.drawString("いいえ", 150, 192, 2);
                }
            }
            else
            {
                // The ▼ appears only after 17 timer ticks, then blinks on for 6 frames and off for
                // 6.
                if (GameState.resultTimer >= 17 && GameState.frameCount / 6 % 2 == 0) {
                    /*▼*/g.drawImage(GameState.uiImage, 208, 213, 60, 0, 6, 3);
                }
                ButtonPainter.addBackgroundArea(2);
            }
            g.clearClip();
        }

        if (GameState.scene == 26) {
            final String title = "入学希望者の変化";
            GameState.drawTitle(g, 220, 170, 11, title);
            GameState.applicantChanges = GameState.subjectBonus; // the names drawStats reads them by
            GameState.resultTick = GameState.sceneTimer;
            GameState.resultPhase = GameState.sceneDone; // the numbers have settled (tick)
            drawStats(g, 1);
            ButtonPainter.addBackgroundArea(2);
        }
    }

    /**
     * 広告表示
     */
    private void initAds() {
        // When ads cannot be shown, no ad view is created and adsDisabled records that. Attaching
        // the view is posted to the application's handler instead of being done inline.
        if(app.isAdEnabled()) {
            adView = new com.google.android.gms.ads.InterstitialAd(app);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            IApplication.getInstance().getHandler().post(new AdAttachTask(this));
        } else {
            adsDisabled = true;
        }
    }

    // 学校画面
	/**
	 * メニュー選択画面を表示
	 */
	private void drawMenuScreens(Graphics g) {
		g.reset();
		///////////////////////////////////////////////////////////////////
		// メニュー選択画面
		///////////////////////////////////////////////////////////////////

		//--------------------------------------------------------------------
		// エントリー選択
		//--------------------------------------------------------------------
		if (GameState.scene == 8) {
			drawChoiceMenu(g, new String[] { "生徒一覧", "教員一覧", "施設一覧" }, menuX, menuY, GameState.cursorY);
		}

		//--------------------------------------------------------------------
		// ゲーム設定変更
		//--------------------------------------------------------------------
		if (GameState.scene == 9) {

			int wndx = 21;
			int wndy = 62;
			int wndw = 219;
			int wndh = 164;
			// drawProgress records progress through this block: 20900 before the title, 20902 after
			// the frame and 20999 once drawing finishes.
			drawProgress = 20900;
			GameState.drawTitle(g, 210, 169, 0, "設定変更");

			GameState.drawFrame(g, wndx, wndy, wndw, wndh);
			drawProgress = 20902;

			// レイアウトパラメタ
			int[] layoutParams = { 43, 225, 213, 15, 200, 200, 63, 221, 164, 19 };

			// Worked layout: x1 = 29, x2 = 59, xsx = 94, xex = 206 and y0 = 73, so the four rows
			// sit at y 73, 97, 121 and 145.
			int x1 = layoutParams[ 9] + 10;
			int x2 = x1 + 30;
			int xsx = x1 + 65;
			int xex = layoutParams[ 7] - 15;
			int y0 = layoutParams[ 6] + 10;
			int cx;
			for (int row = 0; row < optionNames.length; row++) {
				int y = y0 + row * (96 / optionNames.length); // 4 rows 24 px apart, 6 rows 16 px

				// カーソル幅
				switch (row) {
				case 0:
					cx = 36;
					break;
				case 1:
					cx = 36;
					break;
				case 2:
					cx = 36 + 18;
					break;
				case 3:
					cx = 36 + 18;
					break;
				case 4:
					cx = 48;
					break;
				case 5:
					cx = 48;
					break;
				default:
					cx = 36;
					break;
				}

				if (cursor == row) {
					g.setColor(0x9f, 0xbd, 0xff);
					// In the yen locale the cursor width follows the label: 38 px for rows 0-1 and
					// 56 px for rows 2-3; otherwise it is always 56 px.
					if (isYenLocale()) {
						cx += 2;
						g.fillRect(x1 - 1, y - 1, cx, 14);	// カーソル
					} else {
						g.fillRect(x1 - 1, y - 1, 56, 14);	// カーソル
					}
				}
				int toleranceWidth = 120;
				// 補助ボタン
				ButtonPainter.addArea(g, 6, -toleranceWidth, y - 6, toleranceWidth + x2, 24, 0x20000 | row);

				g.setColor(30, 30, 30);
				g.drawString(this.optionNames[ row], x1, y);

				int value = getValue(optionFlags[ row], 0);
				if (this.optionInverted[ row]) {
					// Rows flagged in optionInverted keep the opposite of the shown index, so a
					// stored 0 selects column 1; the button values below apply the same flip.
					value = (value + 1) % 2;
				}

				// Rows 2 and 3 have no choice strings, so they show the stored number with left
				// and right buttons and a middle control instead of columns.
				if ((row == 2) || (row == 3)) {
					g.setColor(Graphics.rgb(30, 30, 30));

					g.drawNumber(value, xsx - 12, y);

					ButtonPainter.addArea(g, 21, x2, y - 6, xsx + 20 - x2, 24, 0x20000 | row,
							TouchArea.create().link(65552));
					ButtonPainter.addArea(g, 20, xex - 20, y - 6, 240, 24, 0x20000 | row,
							TouchArea.create().link(65554));

					// With the values above middleWidth = 206-94-50 = 62, so the middle control spans x
					// 119 to 181 between the two side buttons.
					int middleWidth = xex - xsx - 50;
					ButtonPainter.addArea(g, 19, xsx + 25, y - 6, middleWidth, 24,
							optionFlags[row],
							TouchArea.of(new int[] { g.getOriginX() + xsx + 25, g.getOriginY(), middleWidth })
							.flags(4)
							.link(0x20000 | row));
				} else {
					for (int column = 0; column < this.optionValues[ row].length; column++) {
						// Returns the left and right x of the column within xsx to xex, as used
						// below.
						int[] xpos = this.session.computeSlotBounds(xsx, xex, column);
						int bx = xpos[ 0];
						int bx2 = xpos[ 1];

						int state = 0;
						if (row == 5) {
							if ((column == 0) && (value == -1))
								state = 1;
							if ((column == 1) && (value != -1))
								state = 1;
						} else if (value == column) {
							state = 1;
						}

						if (state != 0) {
							g.setColor(0x9f, 0xbd, 0xff);
							// The cursor is centred on the column midpoint: from centre-27 to
							// centre+27, the same midpoint the label is drawn at.
							g.fillRect(bx + (bx2 - bx) / 2 - 26 - 1, y - 1, 54, 14);// カーソル
						}

						g.setColor(0x1e, 0x1e, 0x1e);
						if ((row == 1) && (column == 0) && (this.session.systemData.ints[11] == 0)) {
							g.setColor(0x80, 0x80, 0x80);
						}
						g.drawString(this.optionValues[ row][ column], bx + (bx2 - bx) / 2, y, 2);

						int storedValue = column;
						if (row == 5) {
							if (column == 0)
								storedValue = -1;
							else
								storedValue = app.getDefaultScreenMode();
						} else {
							if (this.optionInverted[ row])
								storedValue = (column + 1) % 2;
							// While systemData.ints[11] is 0, the first speed choice is greyed and
							// its button stores 0, the same value the second column stores, so
							// tapping it leaves the setting unchanged.
							if ((row == 1) && (column == 0) && (this.session.systemData.ints[11] == 0)) {
								storedValue = 0;
							}
						}

						if (column == 0) {
							// The first column's button starts at x2, so a tap on the gap between
							// label and choices also selects column 0; later columns start just
							// left of their own bounds.
							ButtonPainter.addArea(g, 6, x2, y - 6, bx2 + 2 - x2, 24, combine(this.optionFlags[row], storedValue),
									TouchArea.create().link(0x20000 | row));
						} else {
							ButtonPainter.addArea(g, 6, bx - 2, y - 6, 0xf0, 24, combine(this.optionFlags[row], storedValue),
									TouchArea.create().link(0x20000 | row));
						}
					}
					// frameTick%20/5 gives an outward offset of 0 to 3 px, so the left arrow
					// moves left and the right arrow moves right as the count advances.
					this.session.hudPanel.parts[0].drawFrame(g, xsx - 7 - this.frameTick % 20 / 5, y + 4, session.hudPanel.images, 3);
					this.session.hudPanel.parts[0].drawFrame(g, xex + this.frameTick % 20 / 5, y + 4, session.hudPanel.images, 1);
				}
			}

			// Hint text starts at withMargin(layoutParams[8]), and each further line sits 18 px lower.
			int ey = withMargin(layoutParams[ 8]);
			if (cursor == 0) {
				g.setColor(Graphics.rgb(30, 30, 30));
				g.drawString("速度優先にすると一部の演出や", layoutParams[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("表示が削除されます", layoutParams[ 9] + 15, ey, 17);
			} else if (cursor == 1) {
				g.setColor(Graphics.rgb(30, 30, 30));
				g.drawString("ゲームの動作速度を変更します", layoutParams[ 9] + 15, ey, 17);
				g.setColor(Graphics.rgb(200, 0, 0));
				ey += 18;
				g.drawString("ｹﾞｰﾑをｸﾘｱすると変更できます", layoutParams[ 9] + 15, ey);
			} else if ((cursor == 2) || (cursor == 3)) {
				g.setColor(Graphics.rgb(30, 30, 30));
				g.drawString("ゲーム中のボリュームを", layoutParams[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("設定します", layoutParams[ 9] + 15, ey, 17);
			} else if (cursor == 4) {
				g.setColor(Graphics.rgb(30, 30, 30));
				g.drawString("お金の表記を変更できます", layoutParams[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("\\100 = $1というレートです", layoutParams[ 9] + 15, ey, 17);
			} else if (cursor == 5) {
				g.setColor(Graphics.rgb(30, 30, 30));
				g.drawString("本体の向きに合わせて", layoutParams[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("画面を回転するか設定します", layoutParams[ 9] + 15, ey, 17);
			}

			drawProgress = 20999;
		}

		//--------------------------------------------------------------------
		// 生徒・教員情報
		//--------------------------------------------------------------------
		if (GameState.scene == 10) {
			// The selected student and person are derived from listIndex on every draw, so
			// changing listIndex is enough to switch the page.
			GameState.student = GameState.selectedStudent = GameState.subList[ GameState.cursorX];
			GameState.person = GameState.selectedPerson = GameState.studentPerson[ GameState.selectedStudent];
			///////////////////////////////////////////////////////////////////
			// メンバー
			///////////////////////////////////////////////////////////////////
			if (GameState.listMode == 0) {
				// 友達リストを作成
				GameState.friendCount = 0;
				// The friend list is rebuilt on every draw: it leaves out the student itself,
				// students whose studentPresent is not positive, and anyone with non-positive
				// friendship. Its length can reach studentCount-1.
				for (int j = 0; j < GameState.studentCount; j++) {
					if ((GameState.selectedStudent != j) && (GameState.studentPresent[ j] > 0)
							&& (GameState.friendship[ GameState.selectedStudent][ j] > 0)) {
						GameState.friendList[ GameState.friendCount++] = j;
					}
				}

				// スクロール位置を反映
				if ((GameState.cursorY != cursor - lastScrollOffset) || (GameState.page != lastScrollOffset)) {
					this.lastScrollOffset = GameState.page;
					cursor = GameState.cursorY + lastScrollOffset;
				}

				// Modes 0, 2, 3 and 4 give the page button (friendCount-1)/6+1+2 pages: two fixed
				// pages plus one per six friends. With 0 friends Java division gives 0/6+1+2 = 3,
				// so one empty friend page always exists; 7 friends give 4.
				if (GameState.tab == 0) {
					// 生徒情報
					if (GameState.subCount >= 2) {
						GameState.drawTitle(g, 220, 170, 11, "生徒の情報 " + ((GameState.cursorX) + 1) + "/" + GameState.subCount);
						// frameCount/4%3 shifts each arrow 0 to 2 px outward, so the pair bobs.
						ButtonPainter.addArrow(g,24-(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								3,16);
						ButtonPainter.addArrow(g,212+(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								1,18);
					} else {
						GameState.drawTitle(g, 220, 170, 11, "生徒の情報");
					}
					// ページボタン
					ButtonPainter.addArea(g,12,219,86,3,107,0x040000,
							TouchArea.of(new int[] { (GameState.friendCount-1)/6+1 + 2, 1, 131072 }));
				} else if (GameState.tab == 1) {
					// 編転校
					GameState.drawTitle(g, 220, 170, 11, "転校生の情報");
					GameState.drawBadge(g, 0, 1);
					ButtonPainter.addArea(g,12,219,86,3,107,0x040000,
							TouchArea.of(new int[] { 1, 1, 131072 }));
					ButtonPainter.addBackgroundArea(2);
				} else if (GameState.tab == 2) {
					// 留学
					if (GameState.subCount >= 2) {
						GameState.drawTitle(g, 220, 170, 11, "姉妹校に留学 " + ((GameState.cursorX) + 1) + "/" + GameState.subCount);
						g.drawImage(GameState.uiImage, 30 - (GameState.frameCount/4)%3, 50.0F, 20, 0, 4, 8);
						g.drawImage(GameState.uiImage, 206 + (GameState.frameCount/4)%3, 50.0F, 16, 0, 4, 8);
						ButtonPainter.addArrow(g,30-(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								3,16);
						ButtonPainter.addArrow(g,206+(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								1,18);
					} else {
						GameState.drawTitle(g, 220, 170, 11, "姉妹校に留学");
					}
					// ページボタン
					ButtonPainter.addArea(g,12,219,86,3,107,0x040000,
							TouchArea.of(new int[] { (GameState.friendCount-1)/6+1 + 2,
									1,
									131072 }));
				} else if (GameState.tab == 3) {
					// 委員長
					if (GameState.subCount >= 2) {
						GameState.drawTitle(g, 220, 170, 11, GameState.eventNames[GameState.selectedEvent]+"委員長 " + ((GameState.cursorX) + 1) + "/" + GameState.subCount);
						ButtonPainter.addArrow(g,24-(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								3,16);
						ButtonPainter.addArrow(g,212+(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								1,18);
					} else {
						GameState.drawTitle(g, 220, 170, 11, GameState.eventNames[GameState.selectedEvent]+"委員長");
					}
					// ページボタン
					ButtonPainter.addArea(g,12,219,86,3,107,0x040000,
							TouchArea.of(new int[] { (GameState.friendCount-1)/6+1 + 2,
									1,
									131072 }));
				} else if (GameState.tab == 4) {
					// 課題
					if (GameState.subCount >= 2) {
						GameState.drawTitle(g, 220, 170, 11, "課題に挑戦 " + ((GameState.cursorX) + 1) + "/" + GameState.subCount);
						ButtonPainter.addArrow(g,24-(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								3,16);
						ButtonPainter.addArrow(g,212+(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
								1,18);
					} else {
						GameState.drawTitle(g, 220, 170, 11, "課題に挑戦");
					}
					// ページボタン
					ButtonPainter.addArea(g,12,219,86,3,107,0x040000,
							TouchArea.of(new int[] { (GameState.friendCount-1)/6+1 + 2,
									1,
									131072 }));
				}

				// 個別画面を表示
				GameState.drawFrame(g, 17, 85, 219, 195);
				int rateIcon = 0;
				// 名前と所属
				if (GameState.page <= 1) {
					g.setColor(60, 100, 200);
					g.drawString(GameState.personNames[ GameState.selectedPerson] + GameState.honorific(GameState.studentPerson[ GameState.selectedStudent]), 28.0F, 70.0F);

					// A class code ending in 0 means no class; the grade is code/10+1, so code 20
					// shows "3年 無所属".
					if ((GameState.classCode[ GameState.selectedStudent] % 10) == 0) {
						g.setColor(255, 30, 30);
						g.drawString((GameState.classCode[ GameState.selectedStudent] / 10 + 1) + "年 無所属", 212.0F, 70.0F, 4);
					} else {
						// A negative classStatus draws the class label in red.
						if (GameState.classStatus[ GameState.selectedStudent] >= 0) {
							g.setColor(30, 30, 30);
						} else {
							g.setColor(255, 30, 30);
						}
						g.drawString(GameState.className(GameState.classCode[ GameState.selectedStudent]), 182.0F, 70.0F, 2);
					}

					//-----------------------------------------------------------------------
					// 予想成功率
					//-----------------------------------------------------------------------
					if (GameState.tab == 4) {
						g.setColor(30, 30, 30);
						g.drawString("予想成功率", 34.0F, 198.0F);

						// The rate picks the icon drawn later on page 0, only while studentState
						// is not negative: 80 and above, 20 and below, and the middle band each
						// get their own icon.
						int rate = GameState.challengeRate(GameState.selectedStudent, GameState.task);
						if (rate >= 80) {
							rateIcon = 49;
						} else if (rate <= 20) {
							rateIcon = 106;
						} else {
							rateIcon = 32;
						}
						g.drawImage(GameState.uiImage, 106, 203, 0, 115, 61, 5);
						g.drawImage(GameState.uiImage, 106 + 61, 203, 0, 115, 1, 5);
						// The fill width is rate*61/100 on a 61 px track, e.g. rate = 50 fills 30 px.
						g.drawImage(GameState.uiImage,  106, 203, 0, 120, rate * 61 / 100, 5);

						if (rate >= 80) {
							GameState.drawNumber(g, 194, 200, rate, 0, 1, 0);
							g.drawImage(GameState.uiImage,  194 + 1, 200 + 1, 213, 113, 9, 9);
						} else if (rate <= 20) {
							// The low band passes the rate negated, as the unaffordable costs on
							// the teacher page do.
							GameState.drawNumber(g, 194, 200, -rate, 0, 1, 0);
							g.drawImage(GameState.uiImage, 194 + 1, 200 + 1, 222, 113, 9, 9);
						} else {
							GameState.drawNumber(g, 194, 200, rate, 0, 1, 1);
							g.drawImage(GameState.uiImage, 194 + 1, 200 + 1, 231, 113, 9, 9);
						}
					}
				}

				g.setColor(30, 30, 30);

				//-----------------------------------------------------------------------
				// ページ１
				//-----------------------------------------------------------------------
				if (GameState.page == 0) {
					GameState.loadImage(1, GameState.placeImage[ GameState.personHome[ GameState.selectedPerson]]);
					g.setClip(0, 93, 240, 147);
					g.drawImage(GameState.loadedImages[ 1], 64 - GameState.loadedImages[ 1].getWidth() / 2, 150 - GameState.loadedImages[ 1].getHeight(), 0, 0, GameState.loadedImages[ 1].getWidth(), GameState.loadedImages[ 1].getHeight());
					g.clearClip();

					// animCounter runs 0 to 80 and advances once per draw; slide clamps at 20, so the
					// character slides from (56,122) to (46,127) over 20 draws and then holds
					// until the wrap.
					if (++GameState.animCounter > 80)
						GameState.animCounter = 0;
					int slide = (GameState.animCounter > 20) ? 20 : GameState.animCounter;
					GameState.drawCharacter(g, 56 - slide / 2, 122 + slide / 4, GameState.studentLook[ GameState.selectedStudent],
							GameState.faceOf(GameState.selectedStudent), GameState.walkFrames[ GameState.frameCount / 6 % 4] + 6, GameState.studentExpression[ GameState.selectedStudent]);

					if (GameState.tab == 1) {
						GameState.drawIcon(g, 56 - slide / 2 + 8, 122 + slide / 4 - 20, 13);
					}

					for (int i = 0; i < 4; i++) {
						g.setColor(60, 100, 200);
						g.drawString(GameState.paramNames[ i] + "", 132, i * 16 + 106 - 12);
						g.drawImage(GameState.uiImage, 159, 96 + i * 16, 73, 84, 12, 10);
						GameState.drawNumber(g, 172, 96 + i * 16, GameState.personLevels[ GameState.selectedPerson][ i], 0, 0, 1);

						// Parameter bars map 50 to 28 px, e.g. a value of 25 draws 14 px.
						g.drawImage(GameState.uiImage, 183, 100 + i * 16, 0, 115, GameState.paramValue(GameState.selectedPerson, i) * 28 / 50, 5);
						g.drawImage(GameState.uiImage, 183 + GameState.paramValue(GameState.selectedPerson, i) * 28 / 50, 100 + i * 16, 0, 115, 1, 5);

						g.drawImage(GameState.uiImage, 183, 100 + i * 16, 0, 120, GameState.paramGrowth[ GameState.selectedPerson][ i] * 28 / 50, 5);
						g.drawImage(GameState.iconImage, 112, 106 - 14 + i * 16, 0 + i * 16, 0, 16, 16);
					}

					// barWidth below maps a five-subject total of 500 to the 38 px bar, e.g. 250 gives 19
					// px.
					int total = 0;
					for (int i = 0; i < 5; i++) {
						total += GameState.getStat(GameState.selectedPerson, i);
					}

					// 合計
					g.setColor(60, 100, 200);
					g.drawString("5科目成績", 32, 161);
					GameState.drawNumber(g, 26, 177, total, 0, 0, 1);

					// 合計バー
					int barWidth = 38 * total / 500;

					// バック
					g.drawImage(GameState.uiImage, 61, 185, 131, 113, 1, 2);
					g.drawImage(GameState.uiImage, 61 + 8, 184, 131, 112, 1, 3);
					g.drawImage(GameState.uiImage, 61 + 8 + 7, 183,  131, 111, 1,  4);
					g.drawImage(GameState.uiImage, 61 + 8 + 7 + 8, 182,  131, 110,1, 5);
					g.drawImage(GameState.uiImage, 61 + 8 + 7 + 8 + 8, 181,  131, 109,1, 6);

					g.drawImage(GameState.uiImage, 61 - 7, 186, 131, 114, 38, 1);
					// Only draw the fill and its end cap when the total gives at least 1 px.
					if (barWidth > 0) {
						g.drawImage(GameState.uiImage, 61 - 7, 179,  131, 107, barWidth, 8);
						g.drawImage(GameState.uiImage, 61 - 7 + barWidth, 179, 131, 107, 1, 8);
						g.drawImage(GameState.uiImage, 61 - 7 , 179,  131, 115, barWidth, 7);
					}

					if ((GameState.tab != 1) && (GameState.tab != 4)) {
						g.setColor(60, 100, 200);
						if (GameState.courseDecided[ GameState.selectedStudent] == 0) {
							// A zero placeFlags entry for the desired course is shown as having no
							// desired course.
							if (GameState.placeFlags[ GameState.desiredCourse[ GameState.selectedStudent]] == 0) {
								g.setColor(60, 100, 200);
								g.drawString("希望進路はありません", 120, 198, 2);
							} else {
								g.setColor(60, 100, 200);
								g.drawString("希望進路", 28, 198);
								g.setColor(30, 30, 30);
								g.drawString(GameState.placeNames[ GameState.desiredCourse[ GameState.selectedStudent]] + "", 88, 198);

								// 進路成功率
								int rate = GameState.passRate(GameState.selectedStudent, GameState.desiredCourse[ GameState.selectedStudent], 0);

								g.drawImage(GameState.uiImage, 154, 203 - 5 * 1, 0, 115, 61, 5);
								g.drawImage(GameState.uiImage, 154 + 61, 203 - 5 * 1, 0, 115, 1, 5);
								g.drawImage(GameState.uiImage,  154, 203 - 5 * 1, 0, 120, rate * 61 / 100, 5);

								if (rate >= 80) {
									GameState.drawNumber(g, 206, 202, rate, 0, 1, 0);
									g.drawImage(GameState.uiImage,  207, 203 - 1, 213, 113, 9, 9);
								} else if (rate < 30) {
									GameState.drawNumber(g, 206, 202, -rate, 0, 1, 0);
									g.drawImage(GameState.uiImage, 207, 203 - 1, 222, 113, 9, 9);
								} else {
									GameState.drawNumber(g, 206, 202, rate, 0, 1, 1);
									g.drawImage(GameState.uiImage, 207, 203 - 1, 231, 113, 9, 9);
								}
							}
						} else {
							g.setColor(60, 100, 200);
							g.drawString("進路は " + GameState.placeNames[ GameState.desiredCourse[ GameState.selectedStudent]] + "に確定済", 120, 198, 2);
						}
					}

					if (GameState.tab == 0) {
						// 進路指導
						g.setColor(0x9f, 0xbd, 0xff);
						g.fillRect(119, 172 + GameState.cursorY * 16 + 8 - 12 - 1, 85, 14);// カーソル
						g.setColor(30, 30, 30);
						ButtonPainter.addArea(g,0x000003,119,167,85,14,0x020000);
						ButtonPainter.addArea(g,0x000003,119,183,85,14,0x020001);
						g.drawString("   進路指導", 120, 168);
						g.drawString("   退学させる", 120, 184);
						g.drawImage(GameState.uiImage, 200 + GameState.frameCount / 6 % 3 + 1, 172 + GameState.cursorY * 16 + 8 - 10, 66, 0, 16, 10);
					} else if (GameState.tab == 1) {
						// 編転校
						g.setColor(60, 100, 200);
						g.drawString("実家", 102, 161);
						g.drawString("年収", 102, 177);
						g.setColor(30, 30, 30);
						g.drawString(GameState.placeNames[ GameState.personHome[ GameState.selectedPerson]], 172, 161, 2);
						g.drawString(GameState.placeIncome[ GameState.personHome[ GameState.selectedPerson]] + "万円", 208, 177, 4);

						g.setColor(60, 100, 200);
						g.drawString("生徒数が " + GameState.counts[ 0] + "人になりました", 120, 198, 2);
					} else if (GameState.tab == 2) {
						// 留学
						{
							g.setColor(0x9f, 0xbd, 0xff);
							g.fillRect(118, 167, 88, 14);
						}
						g.drawImage(GameState.uiImage, 203 + GameState.frameCount / 6 % 3, 171, 66, 0, 16, 10);
						g.setColor(30, 30, 30);
						g.drawString("送り出します", 126, 168);
					} else if (GameState.tab == 3) {
						// 委員長
						{
							g.setColor(0x9f, 0xbd, 0xff);
							g.fillRect(118, 167, 88, 14);
						}
						{
							ButtonPainter.addArea(g,0x000003,118,167,88,14,0x020000);
						}
						g.drawImage(GameState.uiImage, 203 + GameState.frameCount / 6 % 3, 171, 66, 0, 16, 10);
						g.setColor(30, 30, 30);
						g.drawString("委員長に選出", 126, 168);
					} else if (GameState.tab == 4) {
						// 課題に挑戦
						ButtonPainter.addArea(g,0x000003,106,167,100,14,0x020000);

						g.setColor(0x9f, 0xbd, 0xff);
						g.fillRect(106, 167, 100, 14);

						g.setColor(30, 30, 30);
						// The challenge price grows 50% per level above 1: a base of 10000 costs
						// 10000 at level 1, 15000 at level 2 and 20000 at level 3.
						g.drawString(GameState.formatNumber((long) (GameState.taskCost[ GameState.task][ 0] * (100 + (GameState.taskLevel[ GameState.task] - 1) * 50) / 100)) + "円で挑戦",
								106 + 50, 168, 2);

						g.drawImage(GameState.uiImage, 200 + GameState.frameCount / 6 % 3 + 3, 170, 66, 0, 16, 10);
					}

					// アイコン
					if (GameState.studentState[ GameState.selectedStudent] < 0) {
						if (GameState.eventType == 10) {
							GameState.drawIcon(g, 64, 92, 75);
						} else if (GameState.eventType == 11) {
							GameState.drawIcon(g, 64, 92, 76);
						} else if (GameState.eventType == 12) {
							GameState.drawIcon(g, 64, 92, 77);
						} else if (GameState.eventType == 13) {
							GameState.drawIcon(g, 64, 92, 109);
						} else if (GameState.eventType == 14) {
							GameState.drawIcon(g, 64, 92, 109);
						} else if (GameState.eventType == 15) {
							GameState.drawIcon(g, 64, 92, 109);
						} else {
							GameState.drawIcon(g, 64, 92, 73);
						}
					} else {
						if (rateIcon > 0) {
							int bounce = (GameState.animCounter > 20) ? 20 : GameState.animCounter;
							GameState.drawIcon(g, 56 - bounce / 2 + 8, 122 + bounce / 4 - 20, rateIcon);
						}
					}
				}

				//-----------------------------------------------------------------------
				// ページ２
				//-----------------------------------------------------------------------
				else if (GameState.page == 1) {
					int total = 0;
					for (int i = 0; i < 5; i++) {
						g.drawImage(GameState.iconImage, 32 + 29 * i, 162, 0 + 23 * i, 33, 23, 12);
						GameState.drawNumber(g, 52 + 29 * i, 178, GameState.getStat(GameState.selectedPerson, i), 0, 1, 1);

						total += GameState.getStat(GameState.selectedPerson, i);
					}
					GameState.drawNumber(g, 207, 178, total, 0, 1, 1);
					g.setColor(60, 100, 200);
					g.drawString("合計", 196, 161, 2);

					g.setColor(60, 100, 200);
					g.drawString("実家", 32, 102);
					g.drawString("年収", 32, 123);
					g.drawString("  校内", 128, 102);
					g.drawString("前回試験", 128, 123);

					g.setColor(30, 30, 30);
					g.drawString(GameState.placeNames[ GameState.personHome[ GameState.selectedPerson]], 92, 102, 2);
					g.drawString(GameState.placeIncome[ GameState.personHome[ GameState.selectedPerson]] + "万", 110, 123, 4);

					{
						// 前回試験の合計点
						int examTotal = 0;
						for (int subject = 0; subject < 5; subject++) {
							// Negative exam scores are left out of the sum. A sum of 0 shows "--",
							// including when every counted score is 0.
							if (GameState.examScores[ GameState.selectedPerson][ subject] >= 0) {
								examTotal += GameState.examScores[ GameState.selectedPerson][ subject];
							}
						}

						if (examTotal == 0) {
							g.drawString("-- ", 208, 123, 4);
						} else {
							g.drawString(examTotal + "点", 208, 123, 4);
						}
					}

					// A rank of 0 shows "--" rather than "0位".
					if (GameState.schoolRanks[ GameState.selectedPerson][ 0] == 0) {
						g.drawString("-- ", 208, 102, 4);
					} else {
						g.drawString(GameState.schoolRanks[ GameState.selectedPerson][ 0] + "位", 208, 102, 4);
					}

					g.setColor(248, 204, 183);
					g.fillRect(32, 151, 176, 1);

					if (GameState.tab == 0) {
						// 所属教室に戻す
						{
							g.setColor(0x9f, 0xbd, 0xff);
							g.fillRect(70, 197, 100, 14);
						}
						{
							ButtonPainter.addArea(g,3,70,197,100,14,0x020000);
						}

						g.setColor(30, 30, 30);
						g.drawString("所属教室に移動", 120, 198, 2);
						g.drawImage(GameState.uiImage, 167 + GameState.frameCount / 6 % 3, 201, 66, 0, 16, 10);
					}
				}

				//-----------------------------------------------------------------------
				// ページ３以降（友達一覧）
				//-----------------------------------------------------------------------
				else if (GameState.page >= 2) {
					// Clipping to an 18 px strip shows only the upper part of the character beside
					// the name.
					g.setClip(0, 65, 240, 18);
					GameState.drawCharacter(g, 27, 65, GameState.studentLook[ GameState.selectedStudent], GameState.faceOf(GameState.selectedStudent), 3);
					g.clearClip();

					g.setColor(60, 100, 200);
					g.drawString(GameState.personNames[ GameState.studentPerson[ GameState.selectedStudent]] + GameState.honorific(GameState.studentPerson[ GameState.selectedStudent]) + "と", 48, 70);
					g.drawString("親しさ", 206, 70, 4);

					if (GameState.friendCount == 0) {
						g.setColor(96, 96, 96);
						g.drawString("友達はいません", 48, 94);
					} else {
						g.setColor(60, 100, 200);
						// The count shown comes from friendTotals, not from the friendCount built
						// above.
						g.drawString("友達が " + GameState.friendTotals[ GameState.selectedStudent] + "人います", 120, 198, 2);
					}

					for (int i = 0; i < 6; i++) {
						// Page n (n >= 2) shows friendList entries (n-2)*6 to (n-2)*6+5; page 3
						// shows entries 6 to 11, and slots past friendCount stay empty.
						if (((GameState.page - 2) * 6 + i) < GameState.friendCount) {
							g.setClip(27, 94 + i * 16 - 13 + 12 - 4, 16, 18);
							GameState.drawCharacter(g, 27, 94 + i * 16 - 13 + 12 - 4, GameState.studentLook[ GameState.friendList[ (GameState.page - 2) * 6 + i]],
									GameState.faceOf(GameState.friendList[ (GameState.page - 2) * 6 + i]), 3);
							g.clearClip();

							g.setColor(30, 30, 30);
							g.drawString(GameState.personNames[ GameState.studentPerson[ GameState.friendList[ (GameState.page - 2) * 6 + i]]], 48, 106 + i * 16 - 12);

							g.drawImage(GameState.uiImage, 136, 106+i*16-12+1, 43, 157+GameState.classCode[GameState.friendList[(GameState.page-2)*6+i]]/10*11, 18, 11);

							// Friendship maps to marks: 10 or more gives 4, 6-9 gives 3, 3-5 gives
							// 2, 1-2 gives 1.
							int marks = (GameState.friendship[ GameState.selectedStudent][ GameState.friendList[ (GameState.page - 2) * 6 + i]] >= 10)
							? 4
									: ((GameState.friendship[ GameState.selectedStudent][ GameState.friendList[ (GameState.page - 2) * 6 + i]] >= 6)
											? 3
													: ((GameState.friendship[ GameState.selectedStudent][ GameState.friendList[ (GameState.page - 2) * 6 + i]] >= 3)
															? 2
																	: ((GameState.friendship[ GameState.selectedStudent][ GameState.friendList[ (GameState.page - 2) * 6 + i]] > 0) ? 1
																			: 0)));
							for (int mark = 0; mark < marks; mark++) {
								g.drawImage(GameState.markImage,  164 + mark * 12, 106 + i * 16 - 10, 170, 13, 11, 10);
							}
						}
					}
				}
			}

			//-----------------------------------------------------------------------
			// 教員一覧
			//-----------------------------------------------------------------------
			else if (GameState.listMode == 1) {
				if (GameState.subCount >= 2) {
					GameState.drawTitle(g, 220, 170, 11, "教員情報 " + ((GameState.cursorX) + 1) + "/" + GameState.subCount);
					ButtonPainter.addArrow(g,30-(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
							3,16);
					ButtonPainter.addArrow(g,210+(GameState.frameCount/4)%3,53,session.hudPanel.parts[0],
							1,18);
				} else {
					GameState.drawTitle(g, 220, 170, 11, "教員情報");
				}

				// スクロール位置を反映
				if ((GameState.cursorY != cursor - lastScrollOffset) || (GameState.page != lastScrollOffset)) {
					this.lastScrollOffset = GameState.page;
					cursor = GameState.cursorY + lastScrollOffset;
				}

				// ページボタン
				ButtonPainter.addArea(g,12,219,86,3,
						107,
						0x100000,TouchArea.of(new int[] { 1, 1, 0 }));

				GameState.drawFrame(g, 17, 85, 219, 195);

				g.setColor(60, 100, 200);
				g.drawString(GameState.personNames[ GameState.selectedPerson] + GameState.honorific(GameState.selectedPerson), 120, 70, 2);

				//-----------------------------------------------------------------------
				// 教員パラメタ
				//-----------------------------------------------------------------------
				GameState.loadImage(1, GameState.placeImage[ GameState.personHome[ GameState.selectedPerson]]);
				g.setClip(0, 93, 240, 147);
				g.drawImage(GameState.loadedImages[ 1], 64 - GameState.loadedImages[ 1].getWidth() / 2, 150 - GameState.loadedImages[ 1].getHeight(), 0, 0, GameState.loadedImages[ 1].getWidth(), GameState.loadedImages[ 1].getHeight());
				g.clearClip();

				if (++GameState.animCounter > 80)
					GameState.animCounter = 0;
				int slide = (GameState.animCounter > 20) ? 20 : GameState.animCounter;
				GameState.drawCharacter(g, 56 - slide / 2, 122 + slide / 4, GameState.studentLook[ GameState.selectedStudent],
						GameState.faceOf(GameState.selectedStudent), GameState.walkFrames[ GameState.frameCount / 6 % 4] + 6, GameState.studentExpression[ GameState.selectedStudent]);

				for (int i = 0; i < 5; i++) {
					g.drawImage(GameState.iconImage, 72 + 29 * i, 162, 0 + 23 * i, 33, 23, 12);
					GameState.drawNumber(g, 92 + 29 * i, 178, GameState.getStat(GameState.selectedPerson, i), 0, 1, 1);
				}

				g.setColor(60, 100, 200);
				g.drawString("指導力", 28, 162);
				g.drawImage(GameState.uiImage, 32, 178, 73, 84, 16, 10);
				GameState.drawNumber(g, 50, 178, GameState.personLevels[ GameState.selectedPerson][ 0], 0, 0);

				if (GameState.cursorY == 0) {
					// Level 5 is the cap. Below it, the cost row is levelUpCosts[level-1], so
					// levels must be at least 1 here.
					if (GameState.personLevels[ GameState.selectedPerson][ 0] >= 5) {
						g.drawString("指導力は最大ﾚﾍﾞﾙに達しています",
								120, 198, 2);
					} else {
						g.drawString("Lvｱｯﾌﾟには", 28, 198);
						int costCount = 0;
						for (int i = 0; i < 3; i++) {
							if (GameState.levelUpCosts[ GameState.personLevels[ GameState.selectedPerson][ 0] - 1][ i] > 0)
								costCount++;
						}

						costCount = 0;
						// Only non-zero costs are drawn, packed 40 px apart, and "を消費" follows the
						// last one drawn.
						for (int i = 0; i < 3; i++) {
							if (GameState.levelUpCosts[ GameState.personLevels[ GameState.selectedPerson][ 0] - 1][ i] > 0) {
								g.drawImage(GameState.iconImage, 92 + costCount * 40, 196, 0 + 16 * i, 16, 16, 16);
								// When stock falls short of the cost, the cost is passed negated.
								if (GameState.resourceStock[ i] >= GameState.levelUpCosts[ GameState.personLevels[ GameState.selectedPerson][ 0] - 1][ i]) {
									GameState.drawNumber(g, 92 + costCount * 40 + 35, 200, GameState.levelUpCosts[ GameState.personLevels[ GameState.selectedPerson][ 0] - 1][ i], 0, 1);
								} else {
									GameState.drawNumber(g, 92 + costCount * 40 + 35, 200, -GameState.levelUpCosts[ GameState.personLevels[ GameState.selectedPerson][ 0] - 1][ i], 0, 1);
								}
								costCount++;
							}
						}
						g.drawString("を消費", 94 + costCount * 40, 198);
					}
				} else if (GameState.cursorY == 1) {
					g.setColor(255, 30, 30);
					g.drawString("決定キーで解雇します", 120, 198, 2);
				}

				// 給料
				g.setColor(60, 100, 200);
				g.drawString("給料", 126, 96);

				// メニュー
				{
					g.setColor(0x9f, 0xbd, 0xff);
					// Row 0 gives 106-8+40-21 = 117 and row 1 gives 137, matching the y of the two
					// buttons below, so this cursor and the hit areas stay aligned.
					g.fillRect(130, 106 - 8 + (2 + GameState.cursorY) * 20 - 12 - 1 - 8, 76, 14);// カーソル
				}
				{
					ButtonPainter.addArea(g,3,130,117,76,14,0x020000);
					ButtonPainter.addArea(g,3,130,137,76,14,0x020001);
				}
				g.drawImage(GameState.uiImage, 200 + GameState.frameCount / 6 % 3 + 2, 106 - 8 + 16 * (2 + GameState.cursorY) - 9, 66, 0, 16, 10);
				g.setColor(30, 30, 30);
				g.drawString("Lvｱｯﾌﾟする",
						130 + 8, 106 - 8 + 20 * 1);
				g.drawString(" 解雇する",
						130 + 8, 106 - 8 + 20 * 2);

				// 給料
				g.setColor(30, 30, 30);
				g.drawString(GameState.formatNumber(GameState.salary[ GameState.selectedPerson]) + "円", 212, 96, 4);
			}
		}
		//---------------------------------------------------------------------
		///////////////////////////////////////////////////////////////////
		// メニュー選択画面終了
		///////////////////////////////////////////////////////////////////
	}

    // Draws the overlays chosen by GameState.scene: the school info pages, the dialog window, message
    // boxes, the minimap and the choice menus. All shown data is read from GameState statics.
	/**
	 * Each mode block tests GameState.scene on its own, so the block order here is the drawing
	 * order. The canvas is reset first so nothing from the previous frame carries over.
	 */
	private void drawInfoScreens(Graphics canvas) {
		canvas.reset();
		int y;
		if (GameState.scene == 13) {
			GameState.drawTitle(canvas, 220, 170, 11, "\u5b66\u6821\u60c5\u5831 " + (GameState.cursorX + 1) + "/" + 3);
			GameState.drawFrame(canvas, 17, 85, 219, 195);
			// The arrows oscillate: frameCount / 4 % 3 steps through 0..2, changing every 4
			// frames. The left arrow moves left and the right arrow moves right by the same
			// amount.
			ButtonPainter.addArrow(canvas, 30 - GameState.frameCount / 4 % 3, 53, session.hudPanel.parts[0], 3, 16);
			ButtonPainter.addArrow(canvas, GameState.frameCount / 4 % 3 + 206, 53, session.hudPanel.parts[0], 1, 18);
			if (GameState.cursorX == 0) {
				ButtonPainter.addArea(canvas, 12, 219, 86, 3, 106, 1048576, TouchArea.of(new int[] { 1, 1, 0 }));
				canvas.drawImage(GameState.uiImage, 23.0f, 68.0f, 38, 68, 19, 16);
				canvas.setColor(30, 30, 30);
				// Every 48 weeks from the school's April raise the number by one: weeks 0..47 show 1.
				canvas.drawString("\u5275\u7acb " + ((GameState.weekCount - GameState.APRIL) / 48 + 1) + "\u5e74", 212.0f, 70.0f, 4);
				// Up to 4, four empty slots are drawn 12px apart and schoolScale filled icons are
				// laid over them. Above 4, five filled icons are drawn shifted 6px left to keep
				// the row centred.
				if (GameState.schoolScale <= 4) {
					for (y = 0; y < 4; ++y) {
						canvas.drawImage(GameState.iconImage, y * 12 + 148, 99.0f, 159, 13, 11, 10);
					}
					for (y = 0; y < GameState.schoolScale; ++y) {
						canvas.drawImage(GameState.iconImage, y * 12 + 148, 99.0f, 170, 13, 11, 10);
					}
				} else {
					for (y = 0; y < 5; ++y) {
						canvas.drawImage(GameState.iconImage, y * 12 + 148 - 6, 99.0f, 159, 13, 11, 10);
						canvas.drawImage(GameState.iconImage, y * 12 + 148 - 6, 99.0f, 170, 13, 11, 10);
					}
				}
				for (y = 0; y < 5; ++y) {
					canvas.drawImage(GameState.labelImage, y * 29 + 72, 140.0f, y * 23 + 0, 33, 23, 12);
					// scores[y][0] is drawn for each of the five columns, 29px apart. The
					// difference row below is drawn only when both scores[y][0] and scores[y][1]
					// are positive.
					GameState.drawNumber(canvas, y * 29 + 92, 158, GameState.scores[y][0], 0, 1, 1);
					if (GameState.scores[y][1] <= 0) {
						continue;
					}
					if (GameState.scores[y][0] <= 0) {
						continue;
					}
					int diff = GameState.scores[y][0] - GameState.scores[y][1];
					if (diff > 0) {
						GameState.drawNumber(canvas, y * 29 + 92, 175, diff, 2, 1, 1);
						continue;
					}
					if (diff < 0) {
						GameState.drawNumber(canvas, y * 29 + 92, 175, diff, 2, 1, 1);
						continue;
					}
					GameState.drawNumber(canvas, y * 29 + 92, 175, diff, 2, 1, 1);
				}
				canvas.setColor(60, 100, 200);
				canvas.drawString(GameState.schoolName, 48.0f, 70.0f);
				canvas.drawString("\u898f\u6a21", 28.0f, 97.0f);
				canvas.drawString("\u6bce\u6708\u306e\u6388\u696d\u6599 " + GameState.memberCounts[0] + "\u4eba \u00d7", 28.0f, 117.0f);
				canvas.drawString("\u5e73\u5747\u70b9", 28.0f, 156.0f);
				canvas.drawString("\u524d\u56de\u6bd4", 28.0f, 173.0f);
				canvas.setColor(30, 30, 30);
				// schoolScale is used 1-based here, so it must be at least 1 and no more than
				// scaleNames.length.
				canvas.drawString(GameState.scaleNames[GameState.schoolScale - 1], 100.0f, 97.0f, 2);
				canvas.drawString(GameState.formatNumber(GameState.tuitionFee()) + "\u5186", 212.0f, 117.0f, 4); // a student's
				canvas.setColor(60, 100, 200);
				canvas.drawString("\u4eba\u6c17\uff7d\uff8e\uff9f\uff6f\uff84", 24.0f, 198.0f);
				canvas.drawString("\u5c31\u8077\u9032\u5b66\u7387", 122.0f, 198.0f);
				y = 0;
				// Counts only spots with at least one visitor. y is reused as the counter.
				for (int i = 0; i < GameState.totalSpots; ++i) {
					if (GameState.spotVisitors[i] > 0) {
						++y;
					}
				}
				canvas.setColor(30, 30, 30);
				canvas.drawString(y + "\u500b", 110.0f, 198.0f, 4);
				// A rate of zero or below shows a placeholder. Otherwise the rate is truncated to
				// an int.
				if (GameState.employmentRate <= 0) {
					canvas.drawString("-- ", 212.0f, 198.0f, 4);
				} else {
					canvas.drawString(GameState.employmentRate + "%", 216.0f, 198.0f, 4);
				}
			} else if (GameState.cursorX == 1) {
				GameState.resultTick = 61; // drawStats' tick once scene 26's numbers have settled: this page has them from its first frame
				drawStats(canvas, 0);
			} else if (GameState.cursorX == 20) {
				ButtonPainter.addArea(canvas, 12, 219, 86, 3, 106, 1048576, TouchArea.of(new int[] { 1, 1, 0 }));
				canvas.setColor(60, 100, 200);
				canvas.drawString("\u8a66\u9a13\u306e\u7d50\u679c", 38.0f, 70.0f);
				canvas.drawString("\u524d\u56de\u6bd4", 202.0f, 70.0f, 4);
				// Rows are 18px apart with the text baseline at 99 for the first row, which is 111
				// - 12.
				for (y = 0; y < 5; ++y) {
					canvas.setColor(60, 100, 200);
					canvas.drawString(GameState.subjectNames[y], 38.0f, y * 18 + 111 - 12);
					canvas.setColor(30, 30, 30);
					if (GameState.scores[y][0] == 0) {
						canvas.drawString("--\u70b9", 104.0f, y * 18 + 111 - 12, 4);
					} else {
						canvas.drawString(GameState.scores[y][0] + "\u70b9", 104.0f, y * 18 + 111 - 12, 4);
					}
					canvas.drawImage(GameState.uiImage, 110.0f, y * 18 + 111 - 9, 131, 107, 51, 8);
					canvas.drawImage(GameState.uiImage, 161.0f, y * 18 + 111 - 9, 131, 107, 1, 8);
					// Bar width is score * 52 / 101, so 100 gives 51px and exactly fills the 51px
					// track drawn above, while 50 gives 25px. The 1px piece at x=161 (110 + 51)
					// closes the track.
					canvas.drawImage(GameState.uiImage, 110.0f, y * 18 + 111 - 9, 131, 115, GameState.scores[y][0] * 52 / 101, 7);
					if (GameState.scores[y][1] > 0 && GameState.scores[y][0] > 0) {
						if (GameState.scores[y][0] - GameState.scores[y][1] > 0) {
							canvas.setColor(30, 30, 255);
							canvas.drawString("+" + (GameState.scores[y][0] - GameState.scores[y][1]) + "\u70b9", 202.0f, y * 18 + 111 - 12, 4);
						} else if (GameState.scores[y][0] - GameState.scores[y][1] < 0) {
							canvas.setColor(255, 30, 30);
							canvas.drawString(GameState.scores[y][0] - GameState.scores[y][1] + "\u70b9", 202.0f, y * 18 + 111 - 12, 4);
						} else {
							canvas.setColor(30, 30, 30);
							canvas.drawString(GameState.scores[y][0] - GameState.scores[y][1] + "\u70b9", 202.0f, y * 18 + 111 - 12, 4);
						}
					} else {
						canvas.setColor(30, 30, 30);
						canvas.drawString("--\u70b9", 202.0f, y * 18 + 111 - 12, 4);
					}
				}
				canvas.setColor(159, 189, 255);
				canvas.fillRect(52.0f, 197.0f, 136.0f, 14.0f);
				canvas.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 183, 201.0f, 66, 0, 16, 10);
				canvas.setColor(30, 30, 30);
				canvas.drawString("\u904e\u53bb\u306e\u8a66\u9a13\u7d50\u679c\u3092\u8868\u793a", 120.0f, 198.0f, 2);
			} else if (GameState.cursorX == 2) {
				// The career list is rebuilt on every frame. It holds careers with a nonzero flag,
				// stage 2 or more, and kind 1 or less. careerIndices must have room for
				// careerTotal entries.
				GameState.careerCount = 0;
				for (y = 0; y < GameState.careerTotal; ++y) {
					if (GameState.careerFlags[y] == 0) {
						continue;
					}
					if (GameState.careerStage[y] < 2) {
						continue;
					}
					if (GameState.careerKind[y] <= 1) {
						GameState.careerIndices[GameState.careerCount++] = y;
					}
				}
				GameState.drawFrame(canvas, 17, 85, 219, 195);
				y = GameState.careerCount;
				// cursor is an absolute list index. It is recomputed whenever the visible row or
				// the scroll offset has changed since the last frame.
				if (GameState.selectedRow != cursor - lastScrollOffset || GameState.page != lastScrollOffset) {
					lastScrollOffset = GameState.page;
					cursor = GameState.selectedRow + lastScrollOffset;
				}
				// The list area is given careerCount items with 6 visible rows, which matches the
				// 6-row loop below.
				ButtonPainter.addArea(canvas, 12, 219, 86, 3, 107, 262144, TouchArea.of(new int[] { GameState.careerCount, 6, 131072 }).link(4));
				canvas.setColor(60, 100, 200);
				canvas.drawString("\u9032\u8def", 28.0f, 70.0f);
				canvas.drawString("\u5e74\u53ce", 114.0f, 70.0f);
				canvas.drawString("\u5fd7\u671b", 176.0f, 70.0f, 4);
				canvas.drawString("\u5352\u696d", 212.0f, 70.0f, 4);
				// number of enrolled students wishing for each career
				int[] wishCounts = new int[GameState.careerTotal];
				// Only students with a positive grade and status 0 are counted. studentCareerWish
				// must be a valid index below careerTotal.
				for (int i = 0; i < GameState.studentCount; ++i) {
					if (GameState.studentGrade[i] > 0) {
						if (GameState.studentRole[i] == 0) {
							++wishCounts[GameState.studentCareerWish[i]];
						}
					}
				}
				for (int i = 0; i < 6; ++i) {
					canvas.setColor(30, 30, 30);
					if (GameState.careerCount == 0) {
						canvas.drawString("\u307e\u3060\u5352\u696d\u751f\u306f\u3044\u307e\u305b\u3093", 120.0f, 94.0f, 2);
					}
					// Rows past the end of the list stay empty, so a list shorter than 6 needs no
					// special case.
					if (GameState.page + i < GameState.careerCount) {
						canvas.setColor(60, 100, 200);
						canvas.drawString(GameState.careerIncome[GameState.careerIndices[GameState.page + i]] + "\u4e07", 138.0f, i * 16 + 106 - 12, 4);
						canvas.setColor(30, 30, 30);
						canvas.drawString(GameState.careerNames[GameState.careerIndices[GameState.page + i]], 28.0f, i * 16 + 106 - 12);
						canvas.drawString(wishCounts[GameState.careerIndices[GameState.page + i]] + "\u4eba", 176.0f, i * 16 + 106 - 12, 4);
						canvas.drawString(GameState.careerGraduates[GameState.careerIndices[GameState.page + i]] + "\u4eba", 212.0f, i * 16 + 106 - 12, 4);
					}
				}
				canvas.setColor(60, 100, 200);
				canvas.drawString("\u767a\u898b", 26.0f, 198.0f);
				canvas.drawString("\u5352\u696d\u751f\u7d2f\u8a08", 112.0f, 198.0f);
				canvas.setColor(30, 30, 30);
				canvas.drawString(GameState.careerCount + "\u7a2e\u985e", 98.0f, 198.0f, 4);
				canvas.drawString(GameState.totalGraduates + "\u4eba", 214.0f, 198.0f, 4);
			}
		}
		if (GameState.scene == 14) {
			// reveal the dialog text three characters per frame
			if (GameState.talkChars < (GameState.talkLines[GameState.dialogIndex * 4 + 0] + GameState.talkLines[GameState.dialogIndex * 4 + 1] + GameState.talkLines[GameState.dialogIndex * 4 + 2] + GameState.talkLines[GameState.dialogIndex * 4 + 3]).length()) {
				GameState.talkChars += 3;
			}
			// The step of 3 can overshoot, so progress is clamped to the total length. With a
			// total of 10, progress goes 9, 12, then is clamped to 10. Each dialog entry is four
			// lines starting at dialogIndex * 4.
			if (GameState.talkChars > (GameState.talkLines[GameState.dialogIndex * 4 + 0] + GameState.talkLines[GameState.dialogIndex * 4 + 1] + GameState.talkLines[GameState.dialogIndex * 4 + 2] + GameState.talkLines[GameState.dialogIndex * 4 + 3]).length()) {
				GameState.talkChars = (GameState.talkLines[GameState.dialogIndex * 4 + 0] + GameState.talkLines[GameState.dialogIndex * 4 + 1] + GameState.talkLines[GameState.dialogIndex * 4 + 2] + GameState.talkLines[GameState.dialogIndex * 4 + 3]).length();
			}
			GameState.drawTitle(canvas, 204, 132, 0, "\u4f1a\u8a71\u30a6\u30a3\u30f3\u30c9\u30a6");
			GameState.drawFrame(canvas, 25, 81, 214, 158);
			// When both face and pose are negative, no character is drawn. A face of -2 draws a
			// fixed image instead.
			if (GameState.speakerFace < 0 && GameState.speakerPose < 0) {
				if (GameState.speakerFace == -2) {
					canvas.drawImage(GameState.uiImage, 180.0f, 161.0f, 78, 191, 31, 21);
				}
			} else {
				GameState.drawCharacter(canvas, 182, 151, GameState.speakerFace, GameState.speakerPose, 6);
			}
			canvas.drawImage(GameState.uiImage, 170.0f, 155.0f, 115, 0, 7, 6);
			final int[] shownChars = new int[4];
			// Progress is split across the four lines. With line lengths 5, 5, 5, 5 and progress
			// 7, the counts are 5, 2, 0, 0. The clamp above keeps every count within its line, so
			// substring cannot go past the end.
			if (GameState.talkChars <= GameState.talkLines[GameState.dialogIndex * 4 + 0].length()) {
				shownChars[0] = GameState.talkChars;
			} else if (GameState.talkChars <= GameState.talkLines[GameState.dialogIndex * 4 + 0].length() + GameState.talkLines[GameState.dialogIndex * 4 + 1].length()) {
				shownChars[0] = GameState.talkLines[GameState.dialogIndex * 4 + 0].length();
				shownChars[1] = GameState.talkChars - GameState.talkLines[GameState.dialogIndex * 4 + 0].length();
			} else if (GameState.talkChars <= GameState.talkLines[GameState.dialogIndex * 4 + 0].length() + GameState.talkLines[GameState.dialogIndex * 4 + 1].length() + GameState.talkLines[GameState.dialogIndex * 4 + 2].length()) {
				shownChars[0] = GameState.talkLines[GameState.dialogIndex * 4 + 0].length();
				shownChars[1] = GameState.talkLines[GameState.dialogIndex * 4 + 1].length();
				shownChars[2] = GameState.talkChars - GameState.talkLines[GameState.dialogIndex * 4 + 0].length() - GameState.talkLines[GameState.dialogIndex * 4 + 1].length();
			} else {
				shownChars[0] = GameState.talkLines[GameState.dialogIndex * 4 + 0].length();
				shownChars[1] = GameState.talkLines[GameState.dialogIndex * 4 + 1].length();
				shownChars[2] = GameState.talkLines[GameState.dialogIndex * 4 + 2].length();
				shownChars[3] = GameState.talkChars - GameState.talkLines[GameState.dialogIndex * 4 + 0].length() - GameState.talkLines[GameState.dialogIndex * 4 + 1].length() - GameState.talkLines[GameState.dialogIndex * 4 + 2].length();
			}
			canvas.setColor(30, 70, 170);
			for (y = 0; y <= 3; ++y) {
				canvas.drawString(GameState.talkLines[GameState.dialogIndex * 4 + y].substring(0, shownChars[y]), 36.0f, y * 16 + 102 - 12);
			}
			// The indicator appears only once all text is shown. Its height alternates between 0
			// and 3 every 8 frames, which makes it blink.
			if ((GameState.talkLines[GameState.dialogIndex * 4 + 0] + GameState.talkLines[GameState.dialogIndex * 4 + 1] + GameState.talkLines[GameState.dialogIndex * 4 + 2] + GameState.talkLines[GameState.dialogIndex * 4 + 3]).length() <= GameState.talkChars) {
				canvas.drawImage(GameState.uiImage, 197.0f, 149.0f, 60, 0, 6, GameState.frameCount / 8 % 2 * 3);
			}
			canvas.setColor(60, 100, 200);
			canvas.drawString(GameState.speakerName, 104.0f, 166.0f, 2);
			ButtonPainter.addBackgroundArea(2);
		}
		if (GameState.scene == 15) {
			GameState.drawTitle(canvas, 200, 110, 0, "\u30e1\u30c3\u30bb\u30fc\u30b8");
			GameState.drawFrame(canvas, 26, 90, 213, 148);
			canvas.setColor(30, 30, 30);
			if (GameState.confirmId == 1) {
				canvas.drawString("\u3053\u306e\u30c7\u30fc\u30bf\u306f\u65e2\u306b", 120.0f, 105.0f, 2);
				canvas.drawString("\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059", 120.0f, 121.0f, 2);
			}
			if (GameState.confirmId == 2) {
				canvas.drawString("\u30e9\u30f3\u30ad\u30f3\u30b0\u306b\u767b\u9332\u3092", 120.0f, 105.0f, 2);
				canvas.drawString("\u5148\u306b\u884c\u3063\u3066\u4e0b\u3055\u3044", 120.0f, 121.0f, 2);
			}
			if (GameState.confirmId == 3) {
				canvas.drawString("\u901a\u4fe1\u3092\u8a31\u53ef\u3057\u96fb\u6ce2\u72b6\u6cc1", 120.0f, 105.0f, 2);
				canvas.drawString("\u3092\u78ba\u8a8d\u3057\u3066\u4e0b\u3055\u3044", 120.0f, 121.0f, 2);
			}
			if (GameState.confirmId == 4) {
				canvas.drawString("\u30ed\u30fc\u30c9\u3067\u304d\u308b\u30c7\u30fc\u30bf", 120.0f, 105.0f, 2);
				canvas.drawString("\u304c\u3042\u308a\u307e\u305b\u3093", 120.0f, 121.0f, 2);
			}
			if (GameState.confirmId == 5) {
				canvas.drawString("\u5b66\u6821\u65b0\u805e\u306e\u6700\u65b0\u53f7\u304c", 120.0f, 105.0f, 2);
				canvas.drawString("\u8cbc\u308a\u51fa\u3055\u308c\u307e\u3057\u305f", 120.0f, 121.0f, 2);
			}
			if (GameState.confirmId == 50) {
				canvas.drawString("\u30b2\u30fc\u30e0\u30bb\u30fc\u30d6\u4e2d", 120.0f, 113.0f, 2);
			}
			if (GameState.confirmId == 51) {
				canvas.drawString("\u30b2\u30fc\u30e0\u30bb\u30fc\u30d6\u5b8c\u4e86", 120.0f, 113.0f, 2);
			}
			if (GameState.confirmId == 52) {
				canvas.drawString("\u8cc7\u91d1\u304c\u8db3\u308a\u307e\u305b\u3093", 120.0f, 113.0f, 2);
			}
			if (GameState.confirmId == 58) {
				canvas.drawString("0P\u306f\u767b\u9332\u3067\u304d\u307e\u305b\u3093", 120.0f, 113.0f, 2);
			}
			if (GameState.confirmId == 59) {
				canvas.drawString("0\u4e07\u5186\u306f\u767b\u9332\u3067\u304d\u307e\u305b\u3093", 120.0f, 113.0f, 2);
			}
			if (GameState.confirmId == 100) {
				canvas.drawString(GameState.facilityNames[GameState.facilityIndex] + "\u306f" + GameState.facilityCounts[GameState.facilityTypes[GameState.facilityIndex]] + "\u500b\u3042\u308a\u307e\u3059", 120.0f, 105.0f, 2);
				canvas.drawString("\u305d\u306e\u4ed6\u8a73\u7d30\u306f\u5de5\u4e8b\u4e2d", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 150) {
				canvas.drawString("\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u307e\u3059", 120.0f, 114.0f, 2);
			}
			if (GameState.confirmId == 151) {
				canvas.drawString("\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u3066", 120.0f, 105.0f, 2);
				canvas.drawString("\u30b5\u30f3\u30d7\u30eb\u30b5\u30a4\u30c8\u3078\u63a5\u7d9a\u3057\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 152) {
				canvas.drawString("\u524d\u56de\u3068\u9055\u3046\uff7e\uff70\uff8c\uff9e\uff7d\uff9b\uff6f\uff84\u3067\u3059\u304c", 120.0f, 105.0f, 2);
				canvas.drawString("\u3053\u3053\u306b\u4fdd\u5b58\u3057\u307e\u3059\u304b", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 153) {
				canvas.drawString("\u30b2\u30fc\u30e0\u3092\u4fdd\u5b58\u305b\u305a", 120.0f, 105.0f, 2);
				canvas.drawString("\u30bf\u30a4\u30c8\u30eb\u3078\u623b\u308a\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 154) {
				canvas.drawString("\u884c\u4e8b\u306e\u958b\u50ac\u3092\u898b\u9001\u308a\u307e\u3059", 120.0f, 114.0f, 2);
			}
			if (GameState.confirmId == 155) {
				canvas.drawString("\u6559\u80b2\uff8e\uff9f\uff72\uff9d\uff84\u304c\u4f59\u3063\u3066\u307e\u3059\u304c", 120.0f, 105.0f, 2);
				canvas.drawString("\u5272\u308a\u632f\u308a\u3092\u7d42\u4e86\u3057\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 200) {
				canvas.drawString("\u672c\u5f53\u306b " + GameState.personNames[GameState.studentPerson[GameState.student]] + GameState.honorific(GameState.studentPerson[GameState.student]) + "\u3092", 120.0f, 105.0f, 2);
				canvas.drawString("\u9000\u5b66\u3055\u305b\u307e\u3059\u304b", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 201) {
				canvas.drawString("\u9000\u8077\u91d1\u3092 " + GameState.formatNumber(GameState.salary[GameState.studentPerson[GameState.student]]) + "\u5186\u652f\u6255\u3044", 120.0f, 105.0f, 2);
				canvas.drawString(GameState.personNames[GameState.studentPerson[GameState.student]] + GameState.honorific(GameState.studentPerson[GameState.student]) + "\u3092\u89e3\u96c7\u3057\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.confirmId == 202) {
				canvas.drawString(GameState.studyAbroadNames[GameState.studyAbroadIndex] + "\u306b", 120.0f, 105.0f, 2);
				canvas.drawString("\u7559\u5b66\u3055\u305b\u307e\u3059\u304b", 120.0f, 123.0f, 2);
			}
			// messages below 150 only need an OK button, the others ask yes or no
			if (GameState.confirmId < 150) {
				canvas.setColor(175, 175, 255);
				canvas.fillRect(101.0f, 155.0f, 38.0f, 14.0f);
				canvas.setColor(0, 0, 0);
				canvas.drawString("\u4e86\u89e3", 120.0f, 156.0f, 2);
				ButtonPainter.addBackgroundArea(2);
			} else {
				canvas.setColor(175, 175, 255);
				// The highlight sits at x 59 or 131 for choiceIndex 0 or 1. That is 72px apart,
				// matching the buttons at 65 and 137, each 6px inside its highlight. The two
				// button codes differ by one per choice.
				canvas.fillRect(GameState.choiceIndex * 72 + 59, 154.0f, 50.0f, 16.0f);
				ButtonPainter.addArea(canvas, 3, 65, 155, 38, 14, 851968);
				ButtonPainter.addArea(canvas, 3, 137, 155, 38, 14, 851969);
				canvas.setColor(0, 0, 0);
				canvas.drawString(" \u306f\u3044 \u3000\u3000\u3000\u3044\u3044\u3048", 120.0f, 156.0f, 2);
			}
		}
		// y is reused as the horizontal margin. layoutWidth is at least 240 plus both margins. scale fits
		// the 240-wide layout to the real width: with margin 0 and width 480, layoutWidth is 480 and scale is
		// 2.0.
		y = UiManager.getInstance().getInset();
		final int layoutWidth = GameSession.max(Viewport.getWidth(), y * 2 + 240);
		final float scale = (layoutWidth - y * 2) / 240.0f;
		if (GameState.scene == 16) {
			// The translation is saved and zeroed so the minimap is drawn in screen coordinates.
			// It is restored at the end of this block, so a return in between would leave it at
			// zero.
			final int originX = canvas.getOriginX();
			final int originY = canvas.getOriginY();
			canvas.setOrigin(0, 0);
			if (UiManager.getInstance().isSpeedFirst()) {
				ButtonPainter.addArea(canvas, 17, -1000, -1000, 2000, 2000, 0, TouchArea.create().link(40));
			} else {
				ButtonPainter.addArea(canvas, 17, 0, 0, GameState.mapWidth, GameState.mapHeight + 23, 0, TouchArea.create());
			}
			GameState.mapGraphics = GameState.mapImage.getGraphics();
			// This is the x origin of the isometric grid, equal to 120 + (rows - cols) * 2 - 2. A
			// 50 by 50 grid gives 118. gridY puts the grid origin 60px above the vertical centre.
			final int gridX = 120 + GameState.gridRows * 4 - (GameState.gridCols * 4 + GameState.gridRows * 4) / 2 - 2;
			final int gridY = Viewport.getHeight() / 2 - 60;
			// the minimap is rendered once into the off-screen image
			if (GameState.minimapDrawn == 0) {
				GameState.mapGraphics.setColor(0, 60, 129);
				GameState.mapGraphics.fillRect(0.0f, 22.0f, 240.0f, Viewport.getHeight() - 40 - 22);
				GameState.mapGraphics.setColor(32, 150, 214);
				GameState.mapGraphics.fillRect(8.0f, 30.0f, 224.0f, Viewport.getHeight() - 30 - 48);
				GameState.mapGraphics.setClip(10.0f, 32.0f, layoutWidth - 20, Viewport.getHeight() - 50);
				// The water gradient is drawn in 2px bands, interpolating the colour by band
				// index. A viewport height of 482 gives 200 bands.
				for (int band = 0; band < (Viewport.getHeight() - 82) / 2; ++band) {
					final int[] fromColor = { 48, 162, 224 };
					final int[] toColor = { 197, 231, 250 };
					GameState.mapGraphics.setColor(fromColor[0] + (fromColor[1] - fromColor[0]) * band / ((Viewport.getHeight() - 82) / 2), fromColor[1] + (toColor[1] - fromColor[1]) * band / ((Viewport.getHeight() - 82) / 2), fromColor[2] + (toColor[2] - fromColor[2]) * band / ((Viewport.getHeight() - 82) / 2));
					GameState.mapGraphics.fillRect(10.0f, band * 2 + 32, 220.0f, 2.0f);
				}
				GameState.mapGraphics.clearClip();
				for (int row = 0; row < GameState.gridRows; ++row) {
					for (int col = 0; col < GameState.gridCols; ++col) {
						// The two-tile border on every side of the grid is never drawn.
						if (col >= 2 && row >= 2 && col < GameState.gridCols - 2 && row < GameState.gridRows - 2) {
							// Tile height lifts the icon 2px per full 20 units, so a height of 45
							// lifts it 4px.
							final int lift = GameState.tileHeights[col][row] / 20 * 2;
							if (GameState.tileTypes[col][row] == 0) {
								// Isometric projection: x = gridX - 4 + (col - row) * 4 and y = gridY +
								// (col + row) * 2 - lift.
								GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 159, 0, 11, 12);
							} else if (GameState.tileTypes[col][row] == 1) {
								GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 192, 0, 11, 12);
								GameState.mapGraphics.setColor(191, 191, 191);
							} else if (GameState.tileTypes[col][row] == 2) {
								GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 181, 0, 11, 12);
								GameState.mapGraphics.setColor(108, 175, 255);
							} else if (GameState.tileTypes[col][row] == 3) {
								// Tile type 3 looks up its building's kind, then that kind's
								// category. Categories 5, 1 and 6 have their own icons, and all
								// others share one.
								if (GameState.kindCategories[GameState.buildingKinds[GameState.tileBuildings[col][row]]] == 5) {
									GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 170, 0, 11, 12);
									GameState.mapGraphics.setColor(36, 219, 0);
								} else if (GameState.kindCategories[GameState.buildingKinds[GameState.tileBuildings[col][row]]] == 1) {
									GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 203, 0, 11, 12);
									GameState.mapGraphics.setColor(255, 255, 0);
								} else if (GameState.kindCategories[GameState.buildingKinds[GameState.tileBuildings[col][row]]] == 6) {
									GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 214, 0, 11, 12);
									GameState.mapGraphics.setColor(255, 0, 255);
								} else {
									GameState.mapGraphics.drawImage(GameState.iconImage, gridX - 4 + col * 4 - row * 4, col * 2 + gridY + row * 2 - lift, 225, 0, 11, 12);
									GameState.mapGraphics.setColor(240, 98, 20);
								}
							}
						}
					}
				}
				GameState.minimapDrawn = 1;
			}
			canvas.drawImage(GameState.mapImage, 0.0f, 22.0f, 0, 22, layoutWidth, Viewport.getHeight() - 22);
			canvas.setColor(252, 240, 180);
			canvas.fillRect(0.0f, Viewport.getHeight() - 40, layoutWidth, 40.0f);
			canvas.setColor(207, 158, 78);
			canvas.fillRect(1.0f, Viewport.getHeight() - 40 + 1, layoutWidth - 2, 37.0f);
			canvas.setColor(112, 80, 52);
			canvas.fillRect(0.0f, Viewport.getHeight() - 40 - 1, layoutWidth, 1.0f);
			// legend color swatches
			for (int swatch = 0; swatch < 6; ++swatch) {
				canvas.setColor(0, 0, 0);
				// Swatches sit in 3 columns, 52 layout units apart times scale, and 2 rows 16px
				// apart. On non-tablets they are shifted 10px left. Each one is a black 9px square
				// with a 7px coloured square inset by one pixel.
				canvas.fillRect((Platform.isTablet() ? 0 : -10) + (y + (swatch % 3 * 52 + 47) * scale), Viewport.getHeight() - 20 * 12 + 180 + 27 + swatch / 3 * 16, 9.0f, 9.0f);
				if (swatch == 0) {
					canvas.setColor(191, 191, 191);
				}
				if (swatch == 1) {
					canvas.setColor(255, 255, 0);
				}
				if (swatch == 2) {
					canvas.setColor(255, 0, 255);
				}
				if (swatch == 3) {
					canvas.setColor(36, 219, 0);
				}
				if (swatch == 4) {
					canvas.setColor(108, 175, 255);
				}
				if (swatch == 5) {
					canvas.setColor(240, 98, 20);
				}
				canvas.fillRect((Platform.isTablet() ? 0 : -10) + (y + (swatch % 3 * 52 + 47 + 1) * scale), Viewport.getHeight() - 20 * 12 + 180 + 27 + swatch / 3 * 16 + 1, 7.0f, 7.0f);
			}
			canvas.setColor(157, 128, 95);
			// The name is drawn twice, one pixel apart, to give a shadow under the light text.
			canvas.drawString(GameState.regionNames[GameState.regionIndex] + " " + GameState.schoolName, 120.0f, gridY - 24 + 1, 2);
			canvas.setColor(240, 240, 240);
			canvas.drawString(GameState.regionNames[GameState.regionIndex] + " " + GameState.schoolName, 120.0f, gridY - 24 + 0, 2);
			canvas.setColor(250, 250, 250);
			canvas.drawString("\u901a\u8def", 60.0f, Viewport.getHeight() - 7 - 16 - 12);
			canvas.drawString("\u68ee\u6797", 60.0f, Viewport.getHeight() - 7 + 0 - 12);
			canvas.drawString("\u65bd\u8a2d", 112.0f, Viewport.getHeight() - 7 - 16 - 12);
			canvas.drawString("\u6c60", 112.0f, Viewport.getHeight() - 7 + 0 - 12);
			canvas.drawString("\u6559\u5ba4", 164.0f, Viewport.getHeight() - 7 - 16 - 12);
			canvas.drawString("\u6821\u9580", 164.0f, Viewport.getHeight() - 7 + 0 - 12);
			canvas.setColor(113, 124, 255);
			// active switches the viewport outline from blue to red.
			if (active) {
				canvas.setColor(255, 124, 113);
			}
			// visible area and marker cross on the minimap
			canvas.drawRect(GameState.cameraX / 7 + gridX, GameState.cameraY / 7 + gridY, Viewport.getWidth() * 100 / GameState.zoom / 7, Viewport.getHeight() * 100 / GameState.zoom / 7);
			// The marker cross is two zero-thickness rects, 4px long, centred on the marker.
			canvas.drawRect(GameState.markerX / 7 + gridX, GameState.markerY / 7 + gridY - 2, 0.0f, 4.0f);
			canvas.drawRect(GameState.markerX / 7 + gridX - 2, GameState.markerY / 7 + gridY, 4.0f, 0.0f);
			// The bob offset cycles through 4 entries, changing every 12 frames.
			GameState.drawCharacter(canvas, 9, Viewport.getHeight() - 37, 0, GameState.guideFaces[0][0], GameState.bobOffsets[GameState.frameCount / 12 % 4] + 3);
			GameState.drawCharacter(canvas, 216, Viewport.getHeight() - 37, 35, GameState.guideFaces[1][0], GameState.bobOffsets[GameState.frameCount / 12 % 4] + 6);
			canvas.setOrigin(originX, originY);
		}
		if (GameState.scene == 17) {
			this.drawChoiceMenu(canvas, new String[] { "\u5b66\u6821\u60c5\u5831", "\u904b\u55b6\u4e88\u7b97", "\uff7d\uff8e\uff9f\uff6f\uff84\u8f9e\u5178" }, menuX, menuY, GameState.cursorY);
		}
		if (GameState.scene == 19) {
			this.drawChoiceMenu(canvas, new String[] { "\u8ab2\u984c\u6311\u6226", "\u65bd\u8a2d\u7814\u7a76", "\u7279\u5225\u6388\u696d" }, menuX, menuY, GameState.cursorY);
		}
		if (GameState.scene == 20) {
			GameState.drawTitle(canvas, 220, 170, 11, "\u65bd\u8a2d\u60c5\u5831");
			GameState.drawFacilityPage(canvas, GameState.scrollOffset, 2);
			GameState.drawFrame(canvas, 17, 85, 219, 195);
			canvas.drawImage(GameState.uiImage, 30 - GameState.frameCount / 4 % 3, 50.0f, 20, 0, 4, 8);
			canvas.drawImage(GameState.uiImage, GameState.frameCount / 4 % 3 + 206, 50.0f, 16, 0, 4, 8);
		}
	}

    /**
     * Draws whichever of screens 27, 28, 30 to 35 and 37 matches GameState.scene, and registers that
     * screen's touch areas with ButtonPainter.
     */
    private void drawSubScreens(Graphics g) {
        Font font = g.getFont();
        if (GameState.scene == 27) {
            if (GameState.subMode == 0) {
                GameState.drawTitle(g, 220, 176, 11, "特別授業中");
            } else if (GameState.subMode == 1) {
                GameState.drawTitle(g, 220, 176, 11, "行事");
            } else if (GameState.subMode == 2) {
                GameState.drawTitle(g, 220, 176, 11, "イベント");
            }
            GameState.drawFrame(g, 17, 66, 223, 212);
            g.drawImage(GameState.eventImages[0], 30.0f, 72.0f, 0, 0, 180, 80);
            if (GameState.subMode <= 1) {
                g.drawImage(GameState.uiImage, 94.0f, 160.0f, 134, 148, 52, 8);
                // Fill width is lessonProgress scaled to the 52-pixel bar. For example, 13 of 26
                // gives 26 pixels. progressMax must be nonzero here.
                g.drawImage(GameState.uiImage, 94.0f, 160.0f, 134, 156, (GameState.lessonProgress * 52) / GameState.progressMax, 7);
                g.setColor(30, 30, 30);
                if (GameState.subMode == 0) {
                    g.drawString(GameState.lessonNames[GameState.currentLesson], 120.0f, 174.0f, 2);
                } else if (GameState.subMode == 1) {
                    g.drawString(GameState.eventNames[GameState.currentEvent], 120.0f, 174.0f, 2);
                }
                if (GameState.sceneDone == 1) {
                    g.setColor(30, 30, 30);
                    g.drawString("完了", 120.0f, 190.0f, 2);
                }
            } else if (GameState.subMode == 2) {
                int textShift = 0;
                // Pages hold three lines; page p uses wrappedLines 3p to 3p + 2. (textLineCount - 1)
                // / 3 is the last page index, so 7 lines give pages 0 to 2. Before the last page,
                // or while textTimer is negative, a page whose second and third lines are empty is
                // moved down 16 pixels, and one whose third line alone is empty is moved down 8.
                if (GameState.textPage < (GameState.textLineCount - 1) / 3 || GameState.textTimer < 0) {
                    if (GameState.wrappedLines[(GameState.textPage * 3) + 1] == "" && GameState.wrappedLines[(GameState.textPage * 3) + 2] == "") {
                        textShift = 16;
                    } else if (GameState.wrappedLines[(GameState.textPage * 3) + 2] == "") {
                        textShift = 8;
                    }
                }
                if (GameState.textAlign == 0) {
                    // With textAlign 0 all three lines share one left edge, placed so the widest
                    // line is centred. For example, a widest line of 96 pixels starts every line
                    // at x = 72.
                    int widest = 0;
                    for (int i = 0; i < 3; i++) {
                        if (widest < font.stringWidth(GameState.wrappedLines[(GameState.textPage * 3) + i])) {
                            widest = font.stringWidth(GameState.wrappedLines[(GameState.textPage * 3) + i]);
                        }
                    }
                    int line = 0;
                    while (line < 3) {
                        // Each line is drawn twice: a light copy 1 pixel lower, then the dark text
                        // over it. Baselines are 160, 176 and 192 before the page offset.
                        g.setColor(220, 240, 255);
                        g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120 - (widest / 2), ((line + 4) * 16) + 108 + textShift + 1 - 12);
                        g.setColor(30, 70, 170);
                        g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120 - (widest / 2), ((line + 4) * 16) + 108 + textShift - 12);
                        line++;
                    }
                } else {
                    for (int line = 0; line < 3; line++) {
                        g.setColor(220, 240, 255);
                        g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120.0f, ((line + 4) * 16) + 108 + textShift + 1 - 12, 2);
                        g.setColor(30, 70, 170);
                        g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120.0f, ((line + 4) * 16) + 108 + textShift - 12, 2);
                    }
                }
                // This method advances animation counters and other Game state (animFrame,
                // animPhase, sceneDone, bobCounter, teacherIndex, unlockedCount, captionStudent).
                // Calling it more than once per frame speeds everything up.
                GameState.animFrame++;
                if (GameState.currentEventKind == 0) {
                    int motion = 0;
                    int x = 0;
                    int y = 0;
                    // Pose changes every 4 frames and cycles through 3 cells that are 15 pixels
                    // wide, giving source x 0, 15 and 30.
                    if ((GameState.animFrame / 4) % 3 == 0) {
                        motion = 0;
                    } else if ((GameState.animFrame / 4) % 3 == 1) {
                        motion = 1;
                    } else if ((GameState.animFrame / 4) % 3 == 2) {
                        motion = 2;
                    }
                    // Phase 0 walks in from x = 0 at 2 pixels per frame. After frame 57 the figure
                    // also rises 1 pixel every 2 frames. At frame 71 (x = 142, y = 117) it marks
                    // the event finished and moves to phase 1. Phases 1 and 2 then pace back and
                    // forth for as long as the screen stays up.
                    if (GameState.animPhase == 0) {
                        x = GameState.animFrame * 2;
                        y = 124;
                        if (GameState.animFrame > 57) {
                            y = 124 - ((GameState.animFrame - 57) / 2);
                        }
                        if (GameState.animFrame > 70) {
                            GameState.animPhase = 1;
                            GameState.animFrame = 0;
                            GameState.sceneDone = 1;
                        }
                        GameState.animDirection = 0;
                    } else if (GameState.animPhase == 1) {
                        // Walks left from x = 170 at 2 pixels per frame. At frame 51 (x = 68) it
                        // hands over to phase 2.
                        x = 170 - GameState.animFrame * 2;
                        y = 119;
                        if (GameState.animFrame > 50) {
                            GameState.animPhase = 2;
                            GameState.animFrame = 0;
                        }
                        GameState.animDirection = 1;
                    } else if (GameState.animPhase == 2) {
                        // Walks right from x = 40. At frame 56 (x = 152) it returns to phase 1,
                        // which restarts at x = 170.
                        x = 40 + (GameState.animFrame * 2);
                        y = 119;
                        if (GameState.animFrame > 55) {
                            GameState.animPhase = 1;
                            GameState.animFrame = 0;
                        }
                        GameState.animDirection = 0;
                    }
                    // Clipping to the 180 x 80 picture keeps the walker from being drawn outside
                    // it near the edges.
                    g.setClip(30.0f, 72.0f, 180.0f, 80.0f);
                    // The sprite row is (animDirection + 1) * 17, so direction 0 uses row 17 and
                    // direction 1 uses row 34.
                    g.drawImage(GameState.animalImages[0], x, y, motion * 15, (GameState.animDirection + 1) * 17, 15, 17);
                    g.clearClip();
                    // These overlays are drawn after the clip is lifted and after the walker, so
                    // they sit in front of it. The left one appears only once phase 0 is over.
                    g.drawImage(GameState.eventImages[0], 146.0f, 108.0f, 116, 36, 64, 29);
                    if (GameState.animPhase > 0) {
                        g.drawImage(GameState.eventImages[0], 30.0f, 108.0f, 0, 36, 70, 29);
                    }
                } else if (GameState.currentEventKind == 1) {
                    int x;
                    // Frames 0 to 50 cover x 0 to 100 at 2 pixels per frame. Frames 51 to 95 cover
                    // 101 to 145 at 1 pixel per frame. After that x stays at 145 and the walk pose
                    // stops cycling.
                    if (GameState.animFrame <= 50) {
                        x = GameState.animFrame * 2;
                    } else if (GameState.animFrame <= 95) {
                        x = (GameState.animFrame - 50) + 100;
                    } else {
                        x = 145;
                    }
                    if (GameState.animFrame < 120) {
                        GameState.drawCharacter(g, 156, 110, GameState.studentBodies[GameState.eventStudent], GameState.faceOf(GameState.eventStudent), 6);
                    } else if (GameState.eventResult == 1) {
                        GameState.drawCharacter(g, 156, 110, GameState.studentBodies[GameState.eventStudent], GameState.faceOf(GameState.eventStudent), 16);
                    } else {
                        GameState.drawCharacter(g, 156, 110, GameState.studentBodies[GameState.eventStudent], GameState.faceOf(GameState.eventStudent), 14);
                    }
                    int motion = 0;
                    if (GameState.animFrame <= 95) {
                        if ((GameState.animFrame / 4) % 3 == 0) {
                            motion = 0;
                        } else if ((GameState.animFrame / 4) % 3 == 1) {
                            motion = 1;
                        } else if ((GameState.animFrame / 4) % 3 == 2) {
                            motion = 2;
                        }
                    }
                    if (GameState.animPhase == 0) {
                        g.setClip(30.0f, 72.0f, 180.0f, 80.0f);
                        g.drawImage(GameState.animalImages[0], x, 124.0f, motion * 15, (GameState.animDirection + 1) * 17, 15, 17);
                        g.clearClip();
                    }
                    // The message fires on frame 120 only. Any change that lets animFrame skip
                    // that exact value would drop it. The balloon stays from frame 120 on, and the
                    // event counts as finished 15 frames later.
                    if (GameState.animFrame == 120) {
                        if (GameState.eventResult == 1) {
                            GameState.setReaction(1, 0);
                            GameState.wrapText("なんと" + GameState.personNames[GameState.studentNameIds[GameState.eventStudent]] + GameState.honorific(GameState.studentNameIds[GameState.eventStudent]) + "に|ノラ犬がなついています!!", 14, 3);
                        } else {
                            GameState.setReaction(1, 4);
                            GameState.wrapText("なんと" + GameState.personNames[GameState.studentNameIds[GameState.eventStudent]] + GameState.honorific(GameState.studentNameIds[GameState.eventStudent]) + "が|ノラ犬に噛まれました!!", 14, 3);
                        }
                    }
                    if (GameState.animFrame >= 120) {
                        int icon = -1;
                        if (GameState.eventResult == 1) {
                            icon = 38;
                        } else {
                            icon = 37;
                        }
                        if (icon >= 0) {
                            GameState.drawBalloon(g, 164, 90, icon);
                        }
                    }
                    if (GameState.animFrame >= 135) {
                        GameState.sceneDone = 1;
                    }
                }
            }
            // The finish marker blinks: 6 frames on, 6 frames off.
            if (GameState.sceneDone == 1 && (GameState.frameCount / 6) % 2 == 0) {
                g.drawImage(GameState.uiImage, 208.0f, 213.0f, 60, 0, 6, 3);
            }
        }
        if (GameState.scene == 28) {
            // teacherIndex is rewritten from the current page on every draw, so it always follows
            // the page shown.
            GameState.teacherIndex = GameState.listItems[GameState.page];
            // Page arrows appear only when there are at least two candidates. They sway outward by
            // 0 to 2 pixels, changing every 4 frames.
            if (GameState.listCount >= 2) {
                GameState.drawTitle(g, 220, 170, 11, "教員の新規採用 " + (GameState.page + 1) + "/" + GameState.listCount);
                g.drawImage(GameState.uiImage, (float) (30 - ((GameState.frameCount / 4) % 3)), 50.0f, 20, 0, 4, 8);
                g.drawImage(GameState.uiImage, (float) ((GameState.frameCount / 4) % 3 + 206), 50.0f, 16, 0, 4, 8);
                ButtonPainter.addArrow(g, 30 - ((GameState.frameCount / 4) % 3), 53, session.hudPanel.parts[0], 3, 16);
                ButtonPainter.addArrow(g, ((GameState.frameCount / 4) % 3) + 206, 53, session.hudPanel.parts[0], 1, 18);
            } else {
                GameState.drawTitle(g, 220, 170, 11, "教員採用");
            }
            ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 1048576, TouchArea.of(new int[]{1, 1, 0}));
            GameState.drawFrame(g, 17, 85, 219, 195);
            g.setColor(60, 100, 200);
            g.drawString(GameState.personNames[GameState.teacherIndex] + GameState.honorific(GameState.teacherIndex), 120.0f, 70.0f, 2);
            GameState.loadImage(1, GameState.jobPictures[GameState.teacherJobs[GameState.teacherIndex]]);
            g.setClip(0.0f, 93.0f, 240.0f, 147.0f);
            g.drawImage(GameState.eventImages[1], 64 - (GameState.eventImages[1].getWidth() / 2), 150 - GameState.eventImages[1].getHeight(), 0, 0, GameState.eventImages[1].getWidth(), GameState.eventImages[1].getHeight());
            g.clearClip();
            // bobCounter cycles through 0 to 80, an 81-frame loop. Clamping at 20 makes the figure
            // slide from (56, 122) to (46, 127) over the first 20 frames, then hold for the
            // remaining 61.
            GameState.bobCounter++;
            if (GameState.bobCounter > 80) {
                GameState.bobCounter = 0;
            }
            int slide = GameState.bobCounter;
            if (slide > 20) {
                slide = 20;
            }
            // poseTable has four steps here, each shown for 6 frames; 6 is added to the table
            // value.
            GameState.drawCharacter(g, 56 - (slide / 2), (slide / 4) + 122, GameState.bodyTypes[GameState.teacherIndex], GameState.faceTypes[GameState.teacherIndex], GameState.poseTable[(GameState.frameCount / 6) % 4] + 6);
            for (int subject = 0; subject < 5; subject++) {
                g.drawImage(GameState.iconImage, (subject * 29) + 72, 162.0f, (subject * 23) + 0, 33, 23, 12);
                GameState.drawNumber(g, (subject * 29) + 92, 178, GameState.getStat(GameState.teacherIndex, subject), 0, 1, 1);
            }
            g.setColor(60, 100, 200);
            g.drawString("指導力", 28.0f, 162.0f);
            g.drawImage(GameState.uiImage, 32.0f, 178.0f, 73, 84, 16, 10);
            GameState.drawNumber(g, 50, 178, GameState.personLevels[GameState.teacherIndex][0], 0, 0);
            g.setColor(60, 100, 200);
            g.drawString("給料", 120.0f, 104.0f);
            g.drawString("前職", 120.0f, 130.0f);
            g.setColor(30, 30, 30);
            g.drawString(GameState.formatNumber(GameState.salary[GameState.teacherIndex]) + "円", 210.0f, 104.0f, 4);
            g.drawString(GameState.teacherCareers[GameState.teacherIndex], 180.0f, 130.0f, 2);
            g.setColor(159, 189, 255);
            g.fillRect(88.0f, 197.0f, 64.0f, 14.0f);
            ButtonPainter.addArea(g, 3, 88, 197, 64, 14, 131072);
            g.drawImage(GameState.uiImage, (float) (149 + ((GameState.frameCount / 6) % 3)), 201.0f, 66, 0, 16, 10);
            g.setColor(30, 30, 30);
            g.drawString("採用する", 120.0f, 198.0f, 2);
        }
        if (GameState.scene == 30) {
            // Lessons are paged five at a time. For example, 11 items give 3 pages, and 0 items
            // still count as 1 page. The page counter and arrows appear only when there is more
            // than one page.
            if (((GameState.listCount - 1) / 5) + 1 > 1) {
                GameState.drawTitle(g, 220, 170, 11, GameState.classNames[GameState.currentClass] + "に特別授業 " + (GameState.cursorRow + 1) + "/" + (((GameState.listCount - 1) / 5) + 1));
                g.drawImage(GameState.uiImage, (float) (30 - ((GameState.frameCount / 4) % 3)), 50.0f, 20, 0, 4, 8);
                g.drawImage(GameState.uiImage, (float) ((GameState.frameCount / 4) % 3 + 210), 50.0f, 16, 0, 4, 8);
                ButtonPainter.addArrow(g, 30 - ((GameState.frameCount / 4) % 3), 53, session.hudPanel.parts[0], 3, 16);
                ButtonPainter.addArrow(g, ((GameState.frameCount / 4) % 3) + 210, 53, session.hudPanel.parts[0], 1, 18);
            } else {
                GameState.drawTitle(g, 220, 170, 11, localizeText("<0>に特別授業", String.valueOf(GameState.className(GameState.currentClass))));
            }
            GameState.drawFrame(g, 17, 85, 219, 179);
            g.setColor(159, 189, 255);
            // The highlight bar for row r spans y = 93 + 16r for 14 pixels, matching the touch
            // area registered for that row.
            g.fillRect(24.0f, (GameState.cursorCol * 16) + 106 - 13, 189.0f, 14.0f);
            g.setColor(60, 100, 200);
            g.drawString("授業内容", 28.0f, 70.0f);
            g.drawString("消費ﾎﾟｲﾝﾄ", 148.0f, 70.0f);
            GameState.drawCharacter(g, 24, 182, 0, GameState.uniforms[0][0], 3);
            GameState.drawCharacter(g, 200, 182, 35, GameState.uniforms[1][0], 6);
            for (int row = 0; row < 5; row++) {
                // All five row slots register a touch area with id 131072 | slot, even when the
                // slot is empty. Here the id carries the slot, not the item index, unlike the
                // scrolling lists below, which add lastScrollOffset.
                if ((GameState.cursorRow * 5) + row < GameState.listCount) {
                    g.setColor(30, 30, 30);
                    g.drawString(GameState.lessonNames[GameState.listItems[(GameState.cursorRow * 5) + row]], 28.0f, ((row * 16) + 106) - 12);
                    g.drawImage(GameState.iconImage, 140.0f, ((row * 16) + 106) - 15, GameState.lessonPointTypes[GameState.listItems[(GameState.cursorRow * 5) + row]] * 16, 16, 16, 16);
                    g.drawString(GameState.pointNames[GameState.lessonPointTypes[GameState.listItems[(GameState.cursorRow * 5) + row]]], 162.0f, ((row * 16) + 106) - 12);
                    // When the lesson costs more than the points of its type, drawNumber receives
                    // the cost negated.
                    if (GameState.lessonCosts[GameState.listItems[(GameState.cursorRow * 5) + row]] > GameState.points[GameState.lessonPointTypes[GameState.listItems[(GameState.cursorRow * 5) + row]]]) {
                        GameState.drawNumber(g, 208, ((row * 16) + 106) - 10, -GameState.lessonCosts[GameState.listItems[(GameState.cursorRow * 5) + row]], 0, 1);
                    } else {
                        GameState.drawNumber(g, 208, ((row * 16) + 106) - 10, GameState.lessonCosts[GameState.listItems[(GameState.cursorRow * 5) + row]], 0, 1);
                    }
                    ButtonPainter.addArea(g, 11, 24, (row * 16) + 106 - 13, 189, 14, 131072 | row, TouchArea.of(16).margin(20, 20, 1, 1));
                } else {
                    ButtonPainter.addArea(g, 11, 24, (row * 16) + 106 - 13, 189, 14, 131072 | row, TouchArea.create().margin(20, 20, 1, 1));
                }
            }
            // The effect marks describe only the item under the cursor. They are skipped when the
            // cursor sits on an empty slot.
            if ((GameState.cursorRow * 5) + GameState.cursorCol < GameState.listCount) {
                for (int subject = 0; subject < 5; subject++) {
                    g.drawImage(GameState.iconImage, (subject * 29) + 50, 182.0f, (subject * 23) + 0, 33, 23, 12);
                    if (GameState.lessonEffects[GameState.listItems[(GameState.cursorRow * 5) + GameState.cursorCol]][subject] > 0) {
                        g.drawImage(GameState.uiImage, (subject * 29) + 50 + 4, 191.0f, 0, 125, 15, 21);
                    }
                }
            }
        }
        if (GameState.scene == 31) {
            GameState.drawTitle(g, 220, 170, 11, "新しい施設を研究");
            GameState.drawFrame(g, 17, 85, 219, 195);
            // cursor holds the absolute item index, cursorCol + scrollOffset (the names scene 31's
            // input uses). It is recomputed whenever the row or the scroll offset no longer
            // matches the stored pair.
            if (GameState.cursorCol != cursor - lastScrollOffset || GameState.scrollOffset != lastScrollOffset) {
                lastScrollOffset = GameState.scrollOffset;
                cursor = GameState.cursorCol + lastScrollOffset;
            }
            // The scroll area gets values {listCount, 6, 131072}. Once there are six or more
            // items, step(4) is added.
            if (GameState.listCount < 6) {
                ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 262144, TouchArea.of(new int[]{GameState.listCount, 6, 131072}));
            } else {
                ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 262144, TouchArea.of(new int[]{GameState.listCount, 6, 131072}).link(4));
            }
            g.setColor(159, 189, 255);
            g.fillRect(24.0f, (GameState.cursorCol * 16) + 106 - 13, 189.0f, 14.0f);
            g.setColor(60, 100, 200);
            g.drawString("消費ﾎﾟｲﾝﾄ", 28.0f, 70.0f);
            for (int type = 0; type < 3; type++) {
                g.drawImage(GameState.iconImage, ((type * 28) + 150) - 13 - 3 - 1, 68.0f, (type * 16) + 0, 16, 16, 16);
            }
            for (int row = 0; row < 6; row++) {
                if (GameState.scrollOffset + row < GameState.listCount) {
                    // The area id includes lastScrollOffset, so a tap reports the absolute item
                    // index, not the visible row.
                    ButtonPainter.addArea(g, 11, 24, (row * 16) + 106 - 13, 189, 14, 131072 | (lastScrollOffset + row), TouchArea.of(16).margin(20, 20, 0, 0));
                    // shortType ends as the highest point type, 0 to 2, whose cost exceeds the
                    // points held, or -1 when all are affordable. A single shortfall makes all
                    // three costs red and negated.
                    int shortType = -1;
                    for (int type = 0; type < 3; type++) {
                        if (GameState.researchCost(GameState.listItems[GameState.scrollOffset + row], type) > GameState.points[type]) {
                            shortType = type;
                        }
                    }
                    if (shortType >= 0) {
                        g.setColor(255, 30, 30);
                        for (int type = 0; type < 3; type++) {
                            if (GameState.researchCost(GameState.listItems[GameState.scrollOffset + row], type) > 0) {
                                GameState.drawNumber(g, (type * 28) + 150, (row * 16) + 106 - 10, -GameState.researchCost(GameState.listItems[GameState.scrollOffset + row], type), 0, 1);
                            }
                        }
                    } else {
                        g.setColor(30, 30, 30);
                        for (int type = 0; type < 3; type++) {
                            if (GameState.researchCost(GameState.listItems[GameState.scrollOffset + row], type) > 0) {
                                GameState.drawNumber(g, (type * 28) + 150, (row * 16) + 106 - 10, GameState.researchCost(GameState.listItems[GameState.scrollOffset + row], type), 0, 1);
                            }
                        }
                    }
                    g.drawString(GameState.facilityNames[GameState.listItems[GameState.scrollOffset + row]], 28.0f, ((row * 16) + 106) - 12);
                    g.drawString("Lv." + GameState.facilityLevels[GameState.listItems[GameState.scrollOffset + row]], 100.0f, ((row * 16) + 106) - 12);
                }
            }
            if (GameState.scrollOffset + GameState.cursorCol < GameState.listCount) {
                // Same scan for the row under the cursor. When several types fall short, the
                // message names the last one, so shortages in types 0 and 2 name type 2.
                int shortType = -1;
                for (int type = 0; type < 3; type++) {
                    if (GameState.researchCost(GameState.listItems[GameState.scrollOffset + GameState.cursorCol], type) > GameState.points[type]) {
                        shortType = type;
                    }
                }
                if (shortType < 0 || shortType > 3) {
                    g.setColor(30, 30, 30);
                    g.drawString("決定キーで研究をします", 120.0f, 198.0f, 2);
                } else {
                    g.setColor(255, 30, 30);
                    g.drawString(GameState.pointNames[shortType] + "ﾎﾟｲﾝﾄが足りません", 120.0f, 198.0f, 2);
                }
            }
        }
        if (GameState.scene == 32) {
            if (GameState.subMode == 0) {
                GameState.drawTitle(g, 220, 170, 11, "新しい施設を研究");
            } else {
                GameState.drawTitle(g, 220, 170, 11, "新しい施設の研究完了");
            }
            GameState.drawFrame(g, 17, 85, 219, 194);
            ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 1048576, TouchArea.of(new int[]{1, 1, 0}));
            int shift = 0;
            // facilityAligns 1 shifts the picture 15 pixels right and 2 shifts it 15 pixels left.
            // Only 0 leaves room for the extra character drawn on the left while the choice is
            // shown.
            if (GameState.facilityAligns[GameState.selectedFacility] == 1) {
                shift = 15;
            } else if (GameState.facilityAligns[GameState.selectedFacility] == 2) {
                shift = -15;
            }
            // The picture is centred on x = 90 while asking and on 120 once complete. Its top is
            // 142 - (height - 29) + offsetY, so the bottom always lands at 171 + offsetY. For
            // example, a height of 45 puts the top at 126.
            int centreX = 90;
            if (GameState.subMode != 0) {
                centreX = 120;
            }
            g.drawImage(GameState.facilityImages[GameState.facilityImageIds[GameState.selectedFacility]], (centreX - 3) - (GameState.facilityWidths[GameState.selectedFacility] / 2) + GameState.facilityOffsetsX[GameState.selectedFacility] + shift, 142 - (GameState.facilityHeights[GameState.selectedFacility] - 29) + GameState.facilityOffsetsY[GameState.selectedFacility], 0, 0, GameState.facilityWidths[GameState.selectedFacility], GameState.facilityHeights[GameState.selectedFacility]);
            int part = 0;
            // Extra parts are drawn for every part entry whose kind matches the facility's kind.
            // They use the same origin and shift as the main picture.
            while (part < GameState.partCount) {
                if (GameState.partKinds[part] == GameState.facilityKinds[GameState.selectedFacility]) {
                    g.drawImage(GameState.facilityImages[GameState.facilityImageIds[GameState.selectedFacility]], (centreX - 3) - (GameState.facilityWidths[GameState.selectedFacility] / 2) + GameState.facilityOffsetsX[GameState.selectedFacility] + GameState.partX[part] + shift, (142 - (GameState.facilityHeights[GameState.selectedFacility] - 29) + GameState.facilityOffsetsY[GameState.selectedFacility]) + GameState.partY[part], GameState.partSrcX[part], GameState.partSrcY[part], GameState.partWidths[part], GameState.partHeights[part]);
                }
                part++;
            }
            if (GameState.subMode == 0) {
                if (GameState.facilityAligns[GameState.selectedFacility] == 0) {
                    GameState.drawCharacter(g, 26, 138, 77, 2, 3);
                }
                GameState.drawEffect(g, 150, 150, (GameState.tick / 2) % 24);
                GameState.drawCharacter(g, 192, 138, 78, 54, 6);
                GameState.drawBalloon(g, 174, 110, 32);
                g.setColor(60, 100, 200);
                g.drawString(GameState.facilityNames[GameState.selectedFacility] + "を研究します", 120.0f, 70.0f, 2);
                g.setColor(159, 189, 255);
                // choice 0 highlights x = 58 and choice 1 highlights x = 130, matching the two
                // touch areas below, whose ids differ by one.
                g.fillRect((GameState.choiceIndex * 72) + 58, 197.0f, 52.0f, 14.0f);
                ButtonPainter.addArea(g, 3, 58, 197, 52, 14, 851968);
                ButtonPainter.addArea(g, 3, 130, 197, 52, 14, 851969);
                g.setColor(30, 30, 30);
                g.drawString(" はい 　　　いいえ", 120.0f, 198.0f, 2);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("" + GameState.facilityNames[GameState.selectedFacility], 120.0f, 70.0f, 2);
                int pose = 0;
                // The table has 37 entries but the index runs over 0 to 45. Indexes 36 to 45 are
                // clamped to the final entry, which is 0, so each 92-tick cycle ends with a pause
                // on the normal pose.
                int[] cheerPoses = {0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0};
                int poseStep = (GameState.tick / 2) % 46;
                if (poseStep >= cheerPoses.length - 1) {
                    poseStep = cheerPoses.length - 1;
                }
                pose = cheerPoses[poseStep];
                g.drawImage(GameState.figureImage, 37.0f, 127.0f, ((GameState.tick / 2) % 2) * 19, 60, 19, 30);
                g.drawImage(GameState.figureImage, 179.0f, 127.0f, ((6 + ((GameState.tick / 2) % 2)) * 19), 60, 19, 30);
                // A table value of 0 draws the usual characters. A nonzero value picks a
                // figureImage cell instead: (value - 1) * 19 on row 0 for the left figure, and
                // (value + 3) * 19 on row 30 for the right one.
                if (pose == 0) {
                    GameState.drawCharacter(g, 23, 132, 0, 0, 3);
                } else {
                    g.drawImage(GameState.figureImage, 21.0f, 131.0f, (pose - 1) * 19, 0, 19, 30);
                }
                if (pose == 0) {
                    GameState.drawCharacter(g, 197, 132, 35, 1, 6);
                } else {
                    g.drawImage(GameState.figureImage, 196.0f, 131.0f, (pose + 3) * 19, 30, 19, 30);
                }
                g.setColor(30, 30, 30);
                g.drawString("建設可能になりました", 120.0f, 176.0f, 2);
                g.setColor(60, 100, 200);
                g.drawString("おめでとう", 120.0f, 198.0f, 2);
                ButtonPainter.addBackgroundArea(2);
            }
        }
        if (GameState.scene == 33) {
            GameState.drawTitle(g, 220, 170, 0, "新しい学校を建設");
            if (GameState.subMode == 0) {
                GameState.drawFrame(g, 17, 74, 219, 183);
                ButtonPainter.addArea(g, 12, 219, 75, 3, 106, 1048576, TouchArea.of(new int[]{1, 1, 0}));
                g.setColor(159, 189, 255);
                // Each row's highlight and hint depend on cursorCol. Its touch area is registered
                // in every case, so any row can be tapped directly.
                if (GameState.cursorCol == 0) {
                    g.setColor(60, 100, 200);
                    g.drawString("決定キーで名前変更", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(138.0f, 84.0f, 64.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (209 + ((GameState.frameCount / 12) % 2)), 87.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 138, 84, 64, 14, 131072);
                if (GameState.cursorCol == 1) {
                    g.setColor(60, 100, 200);
                    g.drawString("← → キーで顔を変更", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(138.0f, 109.0f, 64.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (132 - ((GameState.frameCount / 4) % 3)), 112.0f, 20, 0, 4, 8);
                    g.drawImage(GameState.uiImage, (float) (204 + ((GameState.frameCount / 4) % 3)), 112.0f, 16, 0, 4, 8);
                    g.drawImage(GameState.uiImage, (float) (209 + ((GameState.frameCount / 12) % 2)), 112.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 138, 110, 64, 14, 131073);
                // The side arrows share their row's id (131073, or 131074 for the gender row). The
                // left arrow carries key 65552 and the right 65554. The hint text says ← and →
                // change the value.
                ButtonPainter.addArea(g, 24, 132 - ((GameState.frameCount / 4) % 3), 112, 0, 8, 131073, TouchArea.create().link(65552).margin(35, 25, 15, 15));
                ButtonPainter.addArea(g, 23, ((GameState.frameCount / 4) % 3) + 204, 112, 0, 8, 131073, TouchArea.create().link(65554).margin(25, 35, 15, 15));
                if (GameState.cursorCol == 2) {
                    g.setColor(60, 100, 200);
                    g.drawString("← → キーで性別変更", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(138.0f, 134.0f, 64.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (132 - ((GameState.frameCount / 4) % 3)), 137.0f, 20, 0, 4, 8);
                    g.drawImage(GameState.uiImage, (float) ((GameState.frameCount / 4) % 3 + 204), 137.0f, 16, 0, 4, 8);
                    g.drawImage(GameState.uiImage, (float) (209 + ((GameState.frameCount / 12) % 2)), 137.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 138, 135, 64, 14, 131074);
                ButtonPainter.addArea(g, 24, 132 - ((GameState.frameCount / 4) % 3), 137, 0, 8, 131074, TouchArea.create().link(65552).margin(35, 25, 15, 15));
                ButtonPainter.addArea(g, 23, ((GameState.frameCount / 4) % 3) + 204, 137, 0, 8, 131074, TouchArea.create().link(65554).margin(25, 35, 15, 15));
                if (GameState.cursorCol == 3) {
                    g.setColor(60, 100, 200);
                    g.drawString("決定キーでゲーム開始", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(82.0f, 186.0f, 76.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (156 + ((GameState.frameCount / 12) % 2)), 188.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 82, 186, 76, 14, 131075);
                g.setColor(60, 100, 200);
                g.drawString("第一期生の設定", 118.0f, 59.0f, 2);
                g.setColor(60, 100, 200);
                g.drawString("名前", 100.0f, 85.0f);
                g.drawString(" 顔", 100.0f, 110.0f);
                g.drawString("性別", 100.0f, 135.0f);
                g.setColor(30, 30, 30);
                g.drawString(GameState.personNames[0], 170.0f, 85.0f, 2);
                g.drawString("その " + (GameState.faceIndex + 1), 170.0f, 110.0f, 2);
                if (GameState.personGenders[0] == 0) {
                    g.drawString("男の子", 170.0f, 135.0f, 2);
                } else {
                    g.drawString("女の子", 170.0f, 135.0f, 2);
                }
                GameState.drawCharacter(g, 46, 114, GameState.personTypes[0], GameState.personFaces[0], GameState.poseTable[(GameState.frameCount / 6) % 4] + 6);
                GameState.drawBalloon(g, 54, 94, 13);
                g.setColor(30, 30, 30);
                g.drawString("ゲーム開始", 120.0f, 187.0f, 2);
            } else if (GameState.subMode == 1) {
                g.drawImage(GameState.bannerImages[1], 28.0f, 56.0f, 108, 0, 108, 45);
                g.drawImage(GameState.figureImage, 138.0f, 71.0f, 155, 32, 14, 28);
                g.drawImage(GameState.figureImage, 118.0f, 71.0f, 155, 92, 14, 28);
                GameState.drawCharacter(g, 28, 70, 65, 47, 3);
                GameState.drawFrame(g, 17, 90, 219, 183);
                if (GameState.cursorCol != cursor - lastScrollOffset) {
                    lastScrollOffset = GameState.scrollOffset;
                }
                ButtonPainter.addArea(g, 12, 219, 91, 3, 90, 262144, TouchArea.of(new int[]{1, 6, 131072}));
                // unlockedCount is reset to 1 on every draw and raised to 5 only while the package
                // named in the check is installed. Rows at or past it show the locked label and
                // hint.
                GameState.unlockedCount = 1;
                if (PackageChecker.isInstalled("net.kairosoft.android.kairoclub")) {
                    GameState.unlockedCount = 5;
                    session.hudPanel.parts[7].draw(g, 120.0f, 210.0f, session.hudPanel.images);
                    g.setColor(255, 255, 255);
                    g.drawString("ｶｲﾛｸﾗﾌﾞ ｲﾝｽﾄｰﾙ済み", 120.0f, 214.0f, 2);
                }
                g.setColor(60, 100, 200);
                g.drawString("ｸﾘｱﾎﾟｲﾝﾄ", 212.0f, 74.0f, 4);
                if (GameState.scrollOffset + GameState.cursorCol < GameState.unlockedCount) {
                    g.setColor(60, 100, 200);
                    g.drawString(GameState.scenarioDescriptions[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]], 120.0f, 187.0f, 2);
                } else {
                    g.setColor(60, 100, 200);
                    g.drawString("ｶｲﾛｸﾗﾌﾞを入れればすぐに遊べる", 120.0f, 187.0f, 2);
                }
                g.setColor(159, 189, 255);
                g.fillRect(24.0f, (GameState.cursorCol * 16) + 110 - 13, 189.0f, 14.0f);
                g.drawImage(GameState.uiImage, (float) (211 + ((GameState.frameCount / 12) % 2)), (((GameState.cursorCol * 16) + 110) - 13) + 2, 66, 0, 16, 10);
                // Locked rows register the same kind of touch area as unlocked ones, so they
                // remain selectable; only the labels differ.
                for (int row = 0; row < 5; row++) {
                    if (GameState.scrollOffset + row < GameState.unlockedCount) {
                        g.setColor(30, 30, 30);
                        g.drawString((row + 1) + "." + GameState.scenarioNames[GameState.listItems[GameState.scrollOffset + row]], 28.0f, ((row * 16) + 110) - 12);
                        // A score of 0 is shown as not cleared.
                        if (GameState.mapBestScores[GameState.listItems[GameState.scrollOffset + row]] == 0) {
                            g.setColor(255, 30, 30);
                            g.drawString("未ｸﾘｱ ", 212.0f, ((row * 16) + 110) - 12, 4);
                        } else {
                            g.setColor(30, 30, 30);
                            g.drawString(GameState.formatNumber(GameState.mapBestScores[GameState.listItems[GameState.scrollOffset + row]]) + "P ", 212.0f, ((row * 16) + 110) - 12, 4);
                        }
                        ButtonPainter.addArea(g, 11, 24, ((row * 16) + 110 - 13) - 1, 189, 14, 131072 | (lastScrollOffset + row), TouchArea.of(16).margin(20, 20, 1, 1));
                    } else {
                        g.setColor(30, 30, 30);
                        g.drawString((row + 1) + "." + GameState.scenarioNames[GameState.listItems[GameState.scrollOffset + row]], 28.0f, ((row * 16) + 110) - 12);
                        g.setColor(255, 30, 30);
                        g.drawString("ｶｲﾛｸﾗﾌﾞでGET!!", 212.0f, ((row * 16) + 110) - 12, 4);
                        ButtonPainter.addArea(g, 11, 24, ((row * 16) + 110 - 13) - 1, 189, 14, 131072 | (lastScrollOffset + row), TouchArea.of(16).margin(20, 20, 1, 1));
                    }
                }
            } else if (GameState.subMode == 4) {
                GameState.drawFrame(g, 17, 74, 219, 183);
                ButtonPainter.addArea(g, 12, 219, 75, 3, 106, 1048576, TouchArea.of(new int[]{1, 1, 0}));
                g.drawImage(GameState.uiImage, 28.0f, 83.0f, 38, 68, 19, 16);
                g.setColor(60, 100, 200);
                g.drawString("学校名", 54.0f, 85.0f);
                ButtonPainter.addArea(g, 3, 104, 84, 100, 14, 131072);
                g.setColor(60, 100, 200);
                g.drawString("学校名と制服を決めましょう", 120.0f, 59.0f, 2);
                if (GameState.cursorCol == 0) {
                    g.drawString("↑↓ｷｰで移動 決定で学校名変更", 120.0f, 162.0f, 2);
                } else if (GameState.cursorCol <= 0 || GameState.cursorCol > 2) {
                    g.drawString("決定キーで次の画面へ", 120.0f, 162.0f, 2);
                } else {
                    g.drawString("← → キーで制服を変更", 120.0f, 162.0f, 2);
                }
                g.setColor(60, 100, 200);
                g.drawString("男子の制服", 84.0f, 111.0f);
                g.drawString("女子の制服", 84.0f, 137.0f);
                GameState.drawCharacter(g, 32, 115, 0, GameState.colorPalette[0][0], GameState.poseTable[(GameState.frameCount / 6) % 4] + 6);
                GameState.drawCharacter(g, 54, 115, 35, GameState.colorPalette[1][0], GameState.poseTable[(GameState.frameCount / 6) % 4] + 6);
                g.setColor(159, 189, 255);
                if (GameState.cursorCol == 0) {
                    g.fillRect(104.0f, 84.0f, 100.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (202 + ((GameState.frameCount / 12) % 2)), 86.0f, 66, 0, 16, 10);
                } else if (GameState.cursorCol == 1) {
                    g.fillRect(157.0f, 109.0f, 46.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (150 - ((GameState.frameCount / 4) % 3)), 112.0f, 20, 0, 4, 8);
                    g.drawImage(GameState.uiImage, (float) ((GameState.frameCount / 4) % 3 + 206), 112.0f, 16, 0, 4, 8);
                } else if (GameState.cursorCol == 2) {
                    g.fillRect(157.0f, 135.0f, 46.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (150 - ((GameState.frameCount / 4) % 3)), 138.0f, 20, 0, 4, 8);
                    g.drawImage(GameState.uiImage, (float) ((GameState.frameCount / 4) % 3 + 206), 138.0f, 16, 0, 4, 8);
                } else if (GameState.cursorCol == 3) {
                    g.fillRect(82.0f, 186.0f, 76.0f, 14.0f);
                    g.drawImage(GameState.uiImage, (float) (156 + ((GameState.frameCount / 12) % 2)), 188.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 157, 109, 46, 14, 131073);
                ButtonPainter.addArea(g, 3, 157, 135, 46, 14, 131074);
                ButtonPainter.addArea(g, 24, 150 - ((GameState.frameCount / 4) % 3), 112, 0, 8, 131073, TouchArea.of(4).link(65552).margin(35, 25, 15, 15));
                ButtonPainter.addArea(g, 23, ((GameState.frameCount / 4) % 3) + 206, 112, 0, 8, 131073, TouchArea.of(4).link(65554).margin(25, 35, 15, 15));
                ButtonPainter.addArea(g, 24, 150 - ((GameState.frameCount / 4) % 3), 138, 0, 8, 131074, TouchArea.of(4).link(65552).margin(35, 25, 15, 15));
                ButtonPainter.addArea(g, 23, ((GameState.frameCount / 4) % 3) + 206, 138, 0, 8, 131074, TouchArea.of(4).link(65554).margin(25, 35, 15, 15));
                g.setColor(30, 30, 30);
                g.drawString("" + GameState.schoolName, 154.0f, 85.0f, 2);
                g.setColor(30, 30, 30);
                g.drawString("その " + (GameState.colorChoices[0] + 1), 180.0f, 110.0f, 2);
                g.drawString("その " + (GameState.colorChoices[1] + 1), 180.0f, 136.0f, 2);
                g.setColor(30, 30, 30);
                g.drawString("次へ >>", 120.0f, 187.0f, 2);
                ButtonPainter.addArea(g, 3, 76, 186, 88, 14, 131075);
            }
        }
        if (GameState.scene == 34) {
            // The title uses the lesson name when a lesson runs. Otherwise it shows the event
            // title unless only a challenge is active.
            if (GameState.currentLesson >= 0) {
                GameState.drawTitle(g, 220, 176, 11, "" + GameState.lessonNames[GameState.currentLesson]);
            } else if (GameState.currentEvent >= 0 || GameState.currentChallenge < 0) {
                GameState.drawTitle(g, 220, 176, 11, "イベント");
            } else {
                GameState.drawTitle(g, 220, 176, 11, "課題に挑戦");
            }
            GameState.drawFrame(g, 17, 66, 223, 212);
            // This clip stays active through the actor, desk and overlay drawing. It is lifted
            // before the balloons only while a lesson runs. Otherwise balloons are clipped to the
            // picture area until the clearClip after the balloon loop.
            g.setClip(30.0f, 72.0f, 180.0f, 80.0f);
            g.drawImage(GameState.eventImages[0], 30.0f, 72.0f, 0, 0, 180, 80);
            if (GameState.eventPicture >= 0) {
                g.drawImage(GameState.eventImages[1], 38.0f, (float) (126 - GameState.eventImages[1].getHeight()), 0, 0, GameState.eventImages[1].getWidth(), GameState.eventImages[1].getHeight());
            }
            if (GameState.showLeftPair == 1) {
                // During event type 4 the left pair switches to the 15 x 27 cells once the event
                // is finished. These cells change every 8 ticks instead of every 4.
                if (GameState.eventType != 4 || GameState.sceneDone != 1) {
                    g.drawImage(GameState.figureImage, 66.0f, 98.0f, ((4 + ((GameState.tick / 4) % 2)) * 19), 60, 19, 30);
                    g.drawImage(GameState.figureImage, 84.0f, 98.0f, ((GameState.tick / 4) % 2) * 19, 60, 19, 30);
                } else {
                    g.drawImage(GameState.figureImage, 67.0f, 100.0f, (((GameState.tick / 8) % 2) * 15) + 60, 115, 15, 27);
                    g.drawImage(GameState.figureImage, 87.0f, 100.0f, (((GameState.tick / 8) % 2) * 15) + 0, 115, 15, 27);
                }
            }
            if (GameState.showRightPair == 1) {
                g.drawImage(GameState.figureImage, 136.0f, 98.0f, ((6 + ((GameState.tick / 4) % 2)) * 19), 60, 19, 30);
                g.drawImage(GameState.figureImage, 154.0f, 98.0f, ((2 + ((GameState.tick / 4) % 2)) * 19), 60, 19, 30);
            }
            if (GameState.eventType == 11) {
                if (GameState.currentEventState == 0) {
                    g.drawImage(GameState.figureImage, 157.0f, 105.0f, 152, 90, 19, 30);
                    g.drawImage(GameState.figureImage, 177.0f, 105.0f, 152, 30, 19, 30);
                } else if (GameState.currentEventState == 1) {
                    g.drawImage(GameState.figureImage, 158.0f, 106.0f, ((6 + ((GameState.tick / 4) % 2)) * 19), 60, 19, 30);
                    g.drawImage(GameState.figureImage, 176.0f, 106.0f, ((2 + ((GameState.tick / 4) % 2)) * 19), 60, 19, 30);
                } else if (GameState.currentEventState == -1) {
                    g.drawImage(GameState.figureImage, 159.0f, 108.0f, (((GameState.tick / 8) % 2) * 15) + 90, 115, 15, 27);
                    g.drawImage(GameState.figureImage, 179.0f, 108.0f, (((GameState.tick / 8) % 2) * 15) + 30, 115, 15, 27);
                }
                // Enrolled students in state 1 line up 18 pixels apart, leftward from x = 134. For
                // example, the third is at x = 98.
                int placed = 0;
                for (int student = 0; student < GameState.studentCount; student++) {
                    if (GameState.studentEnrolled[student] > 0 && GameState.studentStates[student] == 1) {
                        GameState.drawCharacter(g, 134 - (placed * 18), 106, GameState.studentBodies[student], GameState.faceOf(student), 3);
                        placed++;
                    }
                }
            }
            if (GameState.eventType == 1) {
                int placed = 0;
                for (int student = 0; student < GameState.studentCount; student++) {
                    if (GameState.studentEnrolled[student] > 0 && GameState.studentStates[student] == 1) {
                        GameState.drawCharacter(g, 116 - (placed * 18), 98, GameState.studentBodies[student], GameState.faceOf(student), 6);
                        placed++;
                    }
                }
            }
            if (GameState.eventType == 4) {
                int placed = 0;
                for (int student = 0; student < GameState.studentCount; student++) {
                    if (GameState.studentEnrolled[student] > 0 && GameState.studentStates[student] == 1) {
                        GameState.drawCharacter(g, (placed * 18) + 106, 98, GameState.studentBodies[student], GameState.faceOf(student), 3);
                        placed++;
                    }
                }
            }
            if (GameState.leftDoor == 1) {
                g.drawImage(GameState.eventImages[0], 33.0f, 98.0f, 180, 0, 38, 41);
            }
            if (GameState.rightDoor == 1) {
                g.drawImage(GameState.eventImages[0], 169.0f, 98.0f, 180, 41, 38, 41);
            }
            // Draw order of actors, sorted by their y position
            int[] drawOrder = new int[GameState.actorX.length];
            for (int actor = 0; actor < GameState.actorCount; actor++) {
                drawOrder[actor] = actor;
            }
            for (int actor = 0; actor < GameState.actorCount; actor++) {
                int pos = actor;
                while (pos > 0 && GameState.actorY[drawOrder[pos]] < GameState.actorY[drawOrder[pos - 1]]) {
                    int swap = drawOrder[pos - 1];
                    drawOrder[pos - 1] = drawOrder[pos];
                    drawOrder[pos] = swap;
                    pos--;
                }
            }
            for (int actor = 0; actor < GameState.actorCount; actor++) {
                // Actor positions are kept in tenths of a pixel. For example, actorX 1200 and
                // actorY 1300 give a sprite corner at (112, 102), and the feet line compared with
                // frontLine is 102 + 26 = 128.
                int x = (GameState.actorX[drawOrder[actor]] / 10) - 8;
                int y = (GameState.actorY[drawOrder[actor]] / 10) - 28;
                // First of two depth passes. Actors whose feet are above frontLine are drawn here,
                // before the stageType 3 overlay, so that overlay covers them. The second pass
                // draws the rest on top of it, still in y order.
                if (GameState.frontLine > y + 26) {
                    // A negative actorStudents entry marks an actor that is not a student and
                    // carries its own face. Student actors take their face from faceOf. Students
                    // not in state 1 are drawn tinted with their studentColors entry.
                    if (GameState.actorStudents[drawOrder[actor]] < 0) {
                        GameState.drawCharacter(g, x, y, GameState.actorBodies[drawOrder[actor]], GameState.actorFaces[drawOrder[actor]], GameState.actorPoses[drawOrder[actor]]);
                    } else if (GameState.studentStates[GameState.actorStudents[drawOrder[actor]]] == 1) {
                        GameState.drawCharacter(g, x, y, GameState.actorBodies[drawOrder[actor]], GameState.faceOf(GameState.actorStudents[drawOrder[actor]]), GameState.actorPoses[drawOrder[actor]]);
                    } else {
                        GameState.drawCharacter(g, x, y, GameState.actorBodies[drawOrder[actor]], GameState.faceOf(GameState.actorStudents[drawOrder[actor]]), GameState.actorPoses[drawOrder[actor]], GameState.studentColors[GameState.actorStudents[drawOrder[actor]]]);
                    }
                }
            }
            if (GameState.stageType == 3) {
                g.drawImage(GameState.eventImages[0], 30.0f, 108.0f, 0, 81, 180, 29);
            }
            // Second depth pass. Its test is the exact complement of the first, so every actor is
            // drawn exactly once. The door edge strips and desks drawn after it still cover these
            // actors.
            for (int actor = 0; actor < GameState.actorCount; actor++) {
                int x = (GameState.actorX[drawOrder[actor]] / 10) - 8;
                int y = (GameState.actorY[drawOrder[actor]] / 10) - 28;
                if (GameState.frontLine <= y + 26) {
                    if (GameState.actorStudents[drawOrder[actor]] < 0) {
                        GameState.drawCharacter(g, x, y, GameState.actorBodies[drawOrder[actor]], GameState.actorFaces[drawOrder[actor]], GameState.actorPoses[drawOrder[actor]]);
                    } else if (GameState.studentStates[GameState.actorStudents[drawOrder[actor]]] == 1) {
                        GameState.drawCharacter(g, x, y, GameState.actorBodies[drawOrder[actor]], GameState.faceOf(GameState.actorStudents[drawOrder[actor]]), GameState.actorPoses[drawOrder[actor]]);
                    } else {
                        GameState.drawCharacter(g, x, y, GameState.actorBodies[drawOrder[actor]], GameState.faceOf(GameState.actorStudents[drawOrder[actor]]), GameState.actorPoses[drawOrder[actor]], GameState.studentColors[GameState.actorStudents[drawOrder[actor]]]);
                    }
                }
            }
            // Only the 20-pixel inner strips of the doors are redrawn here, over all actors, so a
            // figure walking through a doorway appears to pass behind its frame.
            if (GameState.leftDoor == 1) {
                g.drawImage(GameState.eventImages[0], 33.0f, 98.0f, 180, 0, 20, 41);
            }
            if (GameState.rightDoor == 1) {
                g.drawImage(GameState.eventImages[0], 187.0f, 98.0f, 198, 41, 20, 41);
            }
            if (GameState.showDesks == 1) {
                // deskCounts[0] picks one of four layouts: up to 5, up to 10, up to 15, or more.
                // Each has three desks 66 pixels apart. deskMode 100 uses source row 16 for every
                // desk, 0 uses row 0, and any other value alternates them.
                if (GameState.deskMode == 100) {
                    if (GameState.deskCounts[0] <= 5) {
                        g.drawImage(GameState.deskImage, 22.0f, 137.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 88.0f, 137.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 154.0f, 137.0f, 0, 16, 48, 16);
                    } else if (GameState.deskCounts[0] <= 10) {
                        g.drawImage(GameState.deskImage, 38.0f, 137.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 104.0f, 137.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 170.0f, 137.0f, 0, 16, 48, 16);
                    } else if (GameState.deskCounts[0] <= 15) {
                        g.drawImage(GameState.deskImage, 30.0f, 148.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 96.0f, 148.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 162.0f, 148.0f, 0, 16, 48, 16);
                    } else {
                        g.drawImage(GameState.deskImage, 46.0f, 148.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 112.0f, 148.0f, 0, 16, 48, 16);
                        g.drawImage(GameState.deskImage, 178.0f, 148.0f, 0, 16, 48, 16);
                    }
                } else if (GameState.deskMode == 0) {
                    if (GameState.deskCounts[0] <= 5) {
                        g.drawImage(GameState.deskImage, 22.0f, 137.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 88.0f, 137.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 154.0f, 137.0f, 0, 0, 48, 16);
                    } else if (GameState.deskCounts[0] <= 10) {
                        g.drawImage(GameState.deskImage, 38.0f, 137.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 104.0f, 137.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 170.0f, 137.0f, 0, 0, 48, 16);
                    } else if (GameState.deskCounts[0] <= 15) {
                        g.drawImage(GameState.deskImage, 30.0f, 148.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 96.0f, 148.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 162.0f, 148.0f, 0, 0, 48, 16);
                    } else {
                        g.drawImage(GameState.deskImage, 46.0f, 148.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 112.0f, 148.0f, 0, 0, 48, 16);
                        g.drawImage(GameState.deskImage, 178.0f, 148.0f, 0, 0, 48, 16);
                    }
                } else if (GameState.deskCounts[0] <= 5) {
                    g.drawImage(GameState.deskImage, 22.0f, 137.0f, 0, 16, 48, 16);
                    g.drawImage(GameState.deskImage, 88.0f, 137.0f, 0, 0, 48, 16);
                    g.drawImage(GameState.deskImage, 154.0f, 137.0f, 0, 16, 48, 16);
                } else if (GameState.deskCounts[0] <= 10) {
                    g.drawImage(GameState.deskImage, 38.0f, 137.0f, 0, 0, 48, 16);
                    g.drawImage(GameState.deskImage, 104.0f, 137.0f, 0, 16, 48, 16);
                    g.drawImage(GameState.deskImage, 170.0f, 137.0f, 0, 0, 48, 16);
                } else if (GameState.deskCounts[0] <= 15) {
                    g.drawImage(GameState.deskImage, 30.0f, 148.0f, 0, 16, 48, 16);
                    g.drawImage(GameState.deskImage, 96.0f, 148.0f, 0, 0, 48, 16);
                    g.drawImage(GameState.deskImage, 162.0f, 148.0f, 0, 16, 48, 16);
                } else {
                    g.drawImage(GameState.deskImage, 46.0f, 148.0f, 0, 0, 48, 16);
                    g.drawImage(GameState.deskImage, 112.0f, 148.0f, 0, 16, 48, 16);
                    g.drawImage(GameState.deskImage, 178.0f, 148.0f, 0, 0, 48, 16);
                }
            }
            if (GameState.stageType == 17) {
                g.drawImage(GameState.eventImages[0], 41.0f, 132.0f, 23, 81, 17, 13);
                g.drawImage(GameState.eventImages[0], 71.0f, 133.0f, 0, 81, 22, 13);
                g.drawImage(GameState.eventImages[0], 106.0f, 133.0f, 0, 81, 22, 13);
                g.drawImage(GameState.eventImages[0], 141.0f, 133.0f, 0, 81, 22, 13);
                g.drawImage(GameState.eventImages[0], 176.0f, 133.0f, 0, 81, 22, 13);
            }
            if (GameState.currentLesson >= 0) {
                g.clearClip();
            }
            for (int actor = 0; actor < GameState.actorCount; actor++) {
                if (GameState.actorBalloons[drawOrder[actor]] != 0) {
                    int x = (GameState.actorX[drawOrder[actor]] / 10) - 8;
                    int y = ((GameState.actorY[drawOrder[actor]] / 10) - 28) + GameState.actorBobs[drawOrder[actor]];
                    if (GameState.balloonKinds[drawOrder[actor]] == 0) {
                        GameState.drawBalloon(g, x + 8, y - 24, GameState.balloonIcons[drawOrder[actor]]);
                    } else if (GameState.balloonKinds[drawOrder[actor]] == 2) {
                        int balloonX = x + 8;
                        int balloonY = y - 24;
                        g.drawImage(GameState.uiImage, balloonX - 22, balloonY, 0, 195, 23, 18);
                        g.drawImage(GameState.uiImage, (balloonX - 22) + 44 - 22, balloonY, 50, 195, 22, 18);
                        g.drawImage(GameState.uiImage, balloonX - 2, balloonY + 16, 72, 195, 5, 5);
                        int balloonWidth = 14;
                        if (GameState.balloonValues[drawOrder[actor]] > 0 || GameState.balloonValues[drawOrder[actor]] < 0) {
                            // A nonzero value widens the balloon to 8 pixels per character plus
                            // 24. For example, -25 gives 3 characters and 48 pixels. Zero keeps a
                            // width of 14 and draws no number or sign icon.
                            balloonWidth = (Integer.toString(GameState.balloonValues[drawOrder[actor]]).length() * 8) + 24;
                            if (GameState.balloonValues[drawOrder[actor]] >= 0) {
                                g.drawImage(GameState.uiImage, (balloonX + 15) - (balloonWidth / 2), balloonY + 5, 223, 66, 8, 9);
                            } else {
                                g.drawImage(GameState.uiImage, (balloonX + 15) - (balloonWidth / 2), balloonY + 5, 223, 75, 8, 9);
                            }
                            GameState.drawNumber(g, (balloonX + 15) + 9 + (-(balloonWidth / 2)), balloonY + 4, GameState.balloonValues[drawOrder[actor]], 0, 0);
                        }
                        g.drawImage(GameState.iconImage, (balloonX - (balloonWidth / 2)) - 2, balloonY, (GameState.balloonIcons[drawOrder[actor]] * 16) + 0, 16, 16, 16);
                    }
                }
            }
            g.clearClip();
            GameState.wrapText("", 14, 3);
            // A captionTimer of -1 also shows the caption, as does any positive value. Other
            // negative values hide it.
            if (GameState.captionTimer > 0 || GameState.captionTimer == -1) {
                if (GameState.captionType == 0) {
                    GameState.wrapText(GameState.captionText, 14, 3);
                } else if (GameState.captionType == 1) {
                    if (GameState.captionStudent >= 0) {
                        GameState.wrapText(GameState.gradeLabel(GameState.studentGrades[GameState.captionStudent]) + " " + GameState.personNames[GameState.studentNameIds[GameState.captionStudent]] + GameState.honorific(GameState.studentNameIds[GameState.captionStudent]), 14, 3);
                    }
                } else if (GameState.captionType == 2) {
                    if (GameState.captionStudent >= 0) {
                        GameState.wrapText(GameState.gradeLabel(GameState.studentGrades[GameState.captionStudent]) + " " + GameState.personNames[GameState.studentNameIds[GameState.captionStudent]] + GameState.honorific(GameState.studentNameIds[GameState.captionStudent]) + "|卒業後     " + GameState.careerNames[GameState.studentCareers[GameState.captionStudent]], 14, 3);
                    }
                } else if (GameState.captionType == 3) {
                    if (GameState.captionStudent >= 0) {
                        g.setColor(60, 100, 200);
                        g.drawString(GameState.personNames[GameState.studentNameIds[GameState.captionStudent]] + GameState.honorific(GameState.studentNameIds[GameState.captionStudent]), 120.0f, 168.0f, 2);
                        // The "初" mark appears when careerCounts for that career is zero.
                        if (GameState.careerCounts[GameState.studentCareers[GameState.captionStudent]] == 0) {
                            g.setColor(255, 30, 30);
                            g.drawString("初", 65.0f, 184.0f, 4);
                        }
                        g.setColor(30, 30, 30);
                        g.drawString("" + GameState.careerNames[GameState.studentCareers[GameState.captionStudent]], 66.0f, 184.0f);
                        g.drawString(GameState.formatNumber(GameState.careerIncomes[GameState.studentCareers[GameState.captionStudent]]) + "万", 174.0f, 184.0f, 4);
                    }
                } else if (GameState.captionType == 4 && GameState.captionStudent >= 0) {
                    if (GameState.studentPassed[GameState.captionStudent] == 1) {
                        g.setColor(30, 30, 255);
                        g.drawString("合格でした!!", 120.0f, 176.0f, 2);
                    } else {
                        g.setColor(255, 30, 30);
                        g.drawString("不合格でした…", 120.0f, 176.0f, 2);
                    }
                }
            }
            int textShift = 0;
            if (GameState.textPage < (GameState.textLineCount - 1) / 3 || GameState.textTimer < 0) {
                if (GameState.wrappedLines[(GameState.textPage * 3) + 1] == "" && GameState.wrappedLines[(GameState.textPage * 3) + 2] == "") {
                    textShift = 16;
                } else if (GameState.wrappedLines[(GameState.textPage * 3) + 2] == "") {
                    textShift = 8;
                }
            }
            if (GameState.textAlign == 0) {
                int widest = 0;
                for (int line = 0; line < 3; line++) {
                    if (widest < font.stringWidth(GameState.wrappedLines[(GameState.textPage * 3) + line])) {
                        widest = font.stringWidth(GameState.wrappedLines[(GameState.textPage * 3) + line]);
                    }
                }
                int line = 0;
                while (line < 3) {
                    g.setColor(220, 240, 255);
                    g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120 - (widest / 2), ((line + 4) * 16) + 108 + textShift + 1 - 12);
                    g.setColor(30, 70, 170);
                    g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120 - (widest / 2), ((line + 4) * 16) + 108 + textShift - 12);
                    line++;
                }
            } else {
                for (int line = 0; line < 3; line++) {
                    g.setColor(220, 240, 255);
                    g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120.0f, ((line + 4) * 16) + 108 + textShift + 1 - 12, 2);
                    g.setColor(30, 70, 170);
                    g.drawString(GameState.wrappedLines[(GameState.textPage * 3) + line], 120.0f, ((line + 4) * 16) + 108 + textShift - 12, 2);
                }
            }
            if (GameState.eventType == 10) {
                if (GameState.sceneDone == 0) {
                    g.setColor(220, 240, 255);
                    g.drawString(GameState.lessonNames[GameState.currentLesson] + "が開催されています", 120.0f, 165.0f, 2);
                    g.setColor(30, 70, 170);
                    g.drawString(GameState.lessonNames[GameState.currentLesson] + "が開催されています", 120.0f, 164.0f, 2);
                } else {
                    g.setColor(220, 240, 255);
                    g.drawString(GameState.lessonNames[GameState.currentLesson] + "が終了しました", 120.0f, 165.0f, 2);
                    g.setColor(30, 70, 170);
                    g.drawString(GameState.lessonNames[GameState.currentLesson] + "が終了しました", 120.0f, 164.0f, 2);
                }
                for (int type = 0; type < 3; type++) {
                    // bobTable rises 0 to 5 and falls back over 12 entries. pointWaves is clamped to 0 to
                    // 11, so each gain number bobs up by at most 5 pixels.
                    int[] bobTable = {0, 1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 0};
                    byte[] wave = new byte[3];
                    int step = GameState.pointWaves[type];
                    if (step < 0) {
                        step = 0;
                    }
                    if (step >= bobTable.length - 1) {
                        step = bobTable.length - 1;
                    }
                    wave[0] = (byte) bobTable[step];
                    g.drawImage(GameState.iconImage, 42 + (type * 56), 184.0f, (type * 16) + 0, 16, 16, 16);
                    GameState.drawNumber(g, 42 + (type * 56) + 44, 189 - wave[0], GameState.pointGains[type], 0, 1);
                }
            }
            if (GameState.progressMax > 0) {
                if (GameState.currentLesson >= 0) {
                    int lesson = GameState.currentLesson;
                    int effectCount = 0;
                    for (int subject = 0; subject < 5; subject++) {
                        if (GameState.lessonEffects[lesson][subject] > 0) {
                            effectCount++;
                        }
                    }
                    // With exactly one effect its row sits at y = 168. Otherwise the rows start at
                    // 160, 16 pixels apart.
                    int ty = 168;
                    if (effectCount != 1) {
                        ty = 160;
                    }
                    int n = 0;
                    for (int subject = 0; subject < 5; subject++) {
                        if (GameState.lessonEffects[lesson][subject] > 0) {
                            g.drawImage(GameState.iconImage, 38.0f, (n * 16) + ty, (subject * 23) + 0, 32, 23, 13);
                            // Actor 0 is skipped; actors from index 1 are matched to students
                            // through actorStudents, and a negative entry means no student numbers
                            // are drawn for that actor.
                            for (int s = 0; s < GameState.actorCount - 1; s++) {
                                if (GameState.actorStudents[s + 1] >= 0) {
                                    // eventProgress is measured against progressMax (M). Below M +
                                    // 20 the per-student gains are shown. From M + 20 through M +
                                    // 30 nothing is drawn. Above M + 30 the stat totals are shown.
                                    // For example, with M = 60 the gains show up to 79 and the
                                    // totals from 91.
                                    if (GameState.eventProgress < GameState.progressMax + 20 || GameState.eventProgress > GameState.progressMax + 30) {
                                        if (GameState.eventProgress >= GameState.progressMax + 30) {
                                            GameState.drawNumber(g, GameState.actorX[s + 1] / 10, (n * 16) + (ty + 2), GameState.getStat(GameState.studentNameIds[GameState.actorStudents[s + 1]], subject), 0, -1, 1);
                                        } else {
                                            // The gain number is revealed from the bottom by a
                                            // clip that grows 2 pixels per timer step, up to the
                                            // 12-pixel row. For example, a timer of 3 shows the
                                            // lowest 6 pixels.
                                            int gainHeight = GameState.actorGainTimers[s + 1][subject] * 2;
                                            if (gainHeight > 12) {
                                                gainHeight = 12;
                                            }
                                            g.setClip(0.0f, (float) (ty + 2 + (n * 16) + 12 - gainHeight), 240.0f, (float) gainHeight);
                                            if (GameState.personStatGain[GameState.actorPerson[s + 1]][subject] != 0) {
                                                GameState.drawNumber(g, GameState.actorX[s + 1] / 10, ty + 2 + (n * 16) + 12 - gainHeight, GameState.personStatGain[GameState.actorPerson[s + 1]][subject], 2, -1);
                                            }
                                            g.clearClip();
                                        }
                                    }
                                }
                            }
                            n++;
                        }
                    }
                    g.setColor(60, 100, 200);
                    // The bar fill is progress capped at progressMax and scaled to 102 pixels. For
                    // example, 30 of 60 gives 51.
                    if (GameState.eventProgress < GameState.progressMax + 20) {
                        g.drawImage(GameState.panelImage, 69.0f, 196.0f, 0, 102, 102, 9);
                        int shown = GameState.eventProgress > GameState.progressMax ? GameState.progressMax : GameState.eventProgress;
                        g.drawImage(GameState.panelImage, 69.0f, 197.0f, 0, 111, (shown * 102) / GameState.progressMax, 8);
                    } else if ((GameState.eventProgress < GameState.progressMax + 20 || GameState.eventProgress > GameState.progressMax + 30) && GameState.eventProgress >= GameState.progressMax + 30) {
                        int sumHeight = ((GameState.eventProgress - (GameState.progressMax + 30)) * 2) + 2;
                        if (sumHeight > 16) {
                            sumHeight = 16;
                        }
                        int scoreSum = 0;
                        int seated = 0;
                        // The average counts only seats holding a student (index 0 or more) and
                        // sums five stats per student. An empty class gives an average of 0
                        // instead of dividing by zero. The loop leaves GameState.captionStudent set to
                        // the last seated student until the next frame sets it from tick()'s focusPerson.
                        for (int seat = 0; seat < GameState.classSizes[GameState.currentClass]; seat++) {
                            if (GameState.classSeats[GameState.currentClass][seat] >= 0) {
                                GameState.captionStudent = GameState.classSeats[GameState.currentClass][seat];
                                for (int subject = 0; subject < 5; subject++) {
                                    scoreSum += GameState.getStat(GameState.studentNameIds[GameState.captionStudent], subject);
                                }
                                seated++;
                            }
                        }
                        int change = (seated > 0 ? scoreSum / seated : 0) - GameState.previousAverage;
                        g.setClip(0.0f, (float) (209 - sumHeight), 240.0f, (float) sumHeight);
                        if (change == 0) {
                            g.setColor(30, 30, 30);
                            g.drawString("平均学力の変化はありません", 120.0f, (float) (221 - sumHeight - 12), 2);
                        } else {
                            g.setColor(30, 30, 30);
                            g.drawString("クラスの平均学力", 60.0f, (float) (221 - sumHeight - 12));
                            g.drawImage(GameState.uiImage, 177.0f, (float) (214 - sumHeight), 0, 138, 15, 16);
                            GameState.drawNumber(g, 176, 211 - sumHeight, change, 0, 1);
                        }
                        g.clearClip();
                    }
                } else if (GameState.currentChallenge >= 0) {
                    g.setColor(60, 100, 200);
                    if (GameState.challengeDone == 0) {
                        if (GameState.eventProgress < GameState.progressMax) {
                            g.drawString("『" + GameState.challengeNames[GameState.currentChallenge][GameState.challengeLevels[GameState.currentChallenge]] + "』の試験中", 120.0f, 169.0f, 2);
                        } else if (GameState.eventProgress < GameState.progressMax + 20) {
                            g.drawString("挑戦終了", 120.0f, 169.0f, 2);
                        } else {
                            g.drawString("結果の発表です…", 120.0f, 169.0f, 2);
                        }
                    } else if (GameState.challengeResult == 1) {
                        g.setColor(30, 30, 30);
                        g.drawString("おめでとう!!合格です!!", 120.0f, 169.0f, 2);
                    } else {
                        g.setColor(255, 30, 30);
                        g.drawString("不合格でした", 120.0f, 169.0f, 2);
                    }
                    g.drawImage(GameState.panelImage, 69.0f, 188.0f, 0, 102, 102, 9);
                    int shown = GameState.eventProgress > GameState.progressMax ? GameState.progressMax : GameState.eventProgress;
                    g.drawImage(GameState.panelImage, 69.0f, 189.0f, 0, 111, (shown * 102) / GameState.progressMax, 8);
                } else if (GameState.pendingChallenge >= 0) {
                    if (GameState.eventProgress == 0) {
                        g.drawString("挑戦する", 120.0f, 169.0f, 2);
                    } else {
                        g.drawImage(GameState.panelImage, 69.0f, 188.0f, 0, 102, 102, 9);
                        int shown = GameState.eventProgress > GameState.progressMax ? GameState.progressMax : GameState.eventProgress;
                        g.drawImage(GameState.panelImage, 69.0f, 189.0f, 0, 111, (shown * 102) / GameState.progressMax, 8);
                    }
                }
            }
            if (GameState.sceneDone > 0 && (GameState.frameCount / 6) % 2 == 0) {
                g.drawImage(GameState.uiImage, 208.0f, 213.0f, 60, 0, 6, 3);
            }
            ButtonPainter.addBackgroundArea(2);
        }
        if (GameState.scene == 35) {
            // Newspaper pages hold six lines. The page count is (textLineCount - 1) / 6 + 1, so 13
            // lines give 3 pages.
            GameState.drawTitle(g, 192, 186, 11, "学校新聞 " + (GameState.page + 1) + "/" + (((GameState.textLineCount - 1) / 6) + 1));
            ButtonPainter.addBackgroundArea(2);
            g.drawImage(GameState.uiImage, (float) (34 - ((GameState.frameCount / 4) % 3)), 44.0f, 20, 0, 4, 8);
            g.drawImage(GameState.uiImage, (float) ((GameState.frameCount / 4) % 3 + 202), 44.0f, 16, 0, 4, 8);
            ButtonPainter.addArrow(g, 34 - ((GameState.frameCount / 4) % 3), 47, session.hudPanel.parts[0], 3, 16);
            ButtonPainter.addArrow(g, ((GameState.frameCount / 4) % 3) + 202, 47, session.hudPanel.parts[0], 1, 18);
            g.drawImage(GameState.panelImage, 27.0f, 61.0f, 0, 119, 186, 28);
            g.setColor(60, 100, 200);
            g.drawString(GameState.newspaperTitle, 120.0f, 68.0f, 2);
            GameState.drawFrame(g, 31, 90, 209, 216);
            g.setColor(0, 0, 60);
            for (int line = 0; line < 6; line++) {
                // Slots past the last line on the final page are left blank.
                if (GameState.textLineCount > (GameState.page * 6) + line) {
                    g.drawString(GameState.wrappedLines[(GameState.page * 6) + line], 42.0f, ((line * 18) + 114) - 12);
                }
            }
        }
        if (GameState.scene == 37) {
            GameState.drawTitle(g, 220, 170, 11, "進学就職試験の結果");
            GameState.drawFrame(g, 17, 85, 219, 195);
            if (GameState.cursorCol != cursor - lastScrollOffset || GameState.scrollOffset != lastScrollOffset) {
                lastScrollOffset = GameState.scrollOffset;
                cursor = GameState.cursorCol + lastScrollOffset;
            }
            ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 262144, TouchArea.of(new int[]{GameState.listCount, 6, 131072}).link(4));
            g.setColor(159, 189, 255);
            g.fillRect(24.0f, (GameState.cursorCol * 16) + 106 - 13, 189.0f, 14.0f);
            g.setColor(60, 100, 200);
            g.drawString("進路", 114.0f, 70.0f);
            g.drawString("結果", 208.0f, 70.0f, 4);
            for (int row = 0; row < 6; row++) {
                g.setColor(30, 30, 30);
                if (GameState.scrollOffset + row < GameState.listCount) {
                    ButtonPainter.addArea(g, 11, 24, (row * 16) + 106 - 13, 189, 14, 131072 | (lastScrollOffset + row), TouchArea.create().margin(20, 20, 0, 0));
                    // The character is clipped to a 16 x 18 box at the start of the row, so only
                    // that part of it shows.
                    g.setClip(27.0f, (((row * 16) + 94) - 13) + 12 - 4, 16.0f, 18.0f);
                    GameState.drawCharacter(g, 27, (((row * 16) + 94) - 13) + 12 - 4, GameState.studentBodies[GameState.listItems[GameState.scrollOffset + row]], GameState.faceOf(GameState.listItems[GameState.scrollOffset + row]), 3);
                    g.clearClip();
                    g.drawString(GameState.personNames[GameState.studentNameIds[GameState.listItems[GameState.scrollOffset + row]]], 48.0f, ((row * 16) + 106) - 12);
                    g.drawString(GameState.careerNames[GameState.studentCareers[GameState.listItems[GameState.scrollOffset + row]]], 114.0f, ((row * 16) + 106) - 12);
                    if (GameState.studentPassed[GameState.listItems[GameState.scrollOffset + row]] == 1) {
                        g.drawImage(GameState.uiImage, 186.0f, ((row * 16) + 106) - 11, 73, 179, 21, 11);
                    } else {
                        g.drawImage(GameState.uiImage, 180.0f, ((row * 16) + 106) - 11, 95, 179, 31, 11);
                    }
                }
            }
            g.setColor(30, 30, 30);
            // The pass rate line is drawn only when the list has at least one entry.
            if (GameState.listCount > 0) {
                g.drawString("合格率 " + GameState.passRate + "％", 212.0f, 198.0f, 4);
            }
        }
    }

    // Draws the school's result, department, history, spot dictionary, room, event and facility
    // level-up screens, each chosen by GameState.scene.
    // Draws the result, list and detail screens selected by GameState.scene.
    private void drawDetailScreens(Graphics g) {
        // Used to measure names so that text can be centred around a point in the spot dictionary.
        Font metrics = g.getFont();
        // Results of an event or activity
        if (GameState.scene == 38) {
            if (GameState.currentEvent >= 0) {
                GameState.drawTitle(g, 220, 170, 11, GameState.eventNames[GameState.currentEvent] + "\u306e\u7d50\u679c");
            } else if (GameState.currentActivity >= 0) {
                GameState.drawTitle(g, 220, 170, 11, GameState.activityNames[GameState.currentActivity] + "\u306e\u7d50\u679c");
            } else {
                GameState.drawTitle(g, 220, 170, 11, "\u30a4\u30d9\u30f3\u30c8\u306e\u7d50\u679c");
            }
            GameState.drawFrame(g, 17, 85, 219, 195);
            // Resync the absolute cursor when the panel's visible row or scroll top has changed
            // since the last frame. The rule kept is cursor = scrollOffset + cursorCol; for example,
            // scrollOffset 3 with row 1 gives cursor 4.
            if (GameState.cursorCol != cursor - lastScrollOffset || GameState.scrollOffset != lastScrollOffset) {
                lastScrollOffset = GameState.scrollOffset;
                cursor = GameState.cursorCol + lastScrollOffset;
            }
            ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 262144, TouchArea.of(new int[]{GameState.resultCount, 6}));
            for (int stat = 0; stat < 4; stat++) {
                // Stat icons sit 16 px left of the change numbers drawn below them at 134 + 26 per
                // stat.
                g.drawImage(GameState.iconImage, stat * 26 + 134 - 16, 68.0F, stat * 16 + 0, 0, 16, 16);
            }
            g.setColor(60, 100, 200);
            // Advanced once per drawn frame while this state is shown, so the reveal animation is
            // paced by frame rate.
            GameState.animCounter++;
            // Only the visible rows are checked, so the no-change message reflects the current
            // scroll page, not every result.
            int anyChange = 0;
            for (int row = 0; row < 5; row++) {
                // The reveal height is the counter clamped to the last table entry, so it runs 0
                // to 10 pixels. A counter of 3 gives 3, and anything from 10 up stays at 10.
                int[] slide = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                int step = GameState.animCounter;
                if (step >= slide.length - 1) {
                    step = slide.length - 1;
                }
                int reveal = slide[step];
                // Rows past the end of the results are left blank.
                if (GameState.scrollOffset + row < GameState.resultCount) {
                    g.setClip(27.0F, row * 16 + 94 - 13 + 12 - 4, 16.0F, 18.0F);
                    GameState.drawCharacter(g, 27, row * 16 + 94 - 13 + 12 - 4,
                            GameState.studentLooks[GameState.resultStudents[GameState.scrollOffset + row]],
                            GameState.faceOf(GameState.resultStudents[GameState.scrollOffset + row]), 3);
                    g.clearClip();
                    g.setColor(30, 30, 30);
                    g.drawString(GameState.profileNames[GameState.studentProfile[GameState.resultStudents[GameState.scrollOffset + row]]],
                            48.0F, row * 16 + 106 - 12);
                    // The clip is a strip of reveal pixels ending at the row's baseline (row * 16
                    // + 106). The change numbers, drawn at the strip's top, therefore slide up
                    // into view as reveal grows. For row 0 with reveal 4 the strip covers y 102 to
                    // 106.
                    g.setClip(0.0F, row * 16 + 106 - 10 + 10 - reveal, 240.0F, reveal);
                    for (int stat = 0; stat < 4; stat++) {
                        if (GameState.statChanges[GameState.resultStudents[GameState.scrollOffset + row]][stat] != 0) {
                            GameState.drawNumber(g, stat * 26 + 134, row * 16 + 106 - 10 + 10 - reveal,
                                    GameState.statChanges[GameState.resultStudents[GameState.scrollOffset + row]][stat], 2, 1);
                            anyChange = 1;
                        }
                    }
                }
            }
            g.clearClip();
            g.setColor(30, 30, 30);
            if (anyChange == 0) {
                g.drawString("\u7279\u306b\u5909\u5316\u304c\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u2026", 120.0F,
                        198.0F, 2);
            }
        }
        // Departments: tuition list or course challenge
        if (GameState.scene == 39) {
            if (GameState.subMode == 0) {
                GameState.drawTitle(g, 220, 170, 11, "\u8a2d\u7f6e\u3055\u308c\u3066\u3044\u308b\u5b66\u79d1");
            } else {
                GameState.drawTitle(g, 220, 170, 11, "\u3069\u306e\u8ab2\u984c\u306b\u6311\u6226\u3057\u307e\u3059\u304b");
            }
            GameState.drawFrame(g, 17, 85, 219, 179);
            g.setColor(60, 100, 200);
            g.drawString("\u5b66\u79d1", 28.0F, 70.0F);
            if (GameState.cursorCol != cursor - lastScrollOffset || GameState.scrollOffset != lastScrollOffset) {
                lastScrollOffset = GameState.scrollOffset;
                cursor = GameState.cursorCol + lastScrollOffset;
            }
            // A scroll bar is added only when the list has more entries than the five visible
            // rows.
            if (GameState.listCount > 5) {
                ButtonPainter.addArea(g, 12, 219, 86, 3, 91, 262144, TouchArea.of(new int[]{GameState.listCount, 5, 131072}).link(4));
            } else {
                ButtonPainter.addArea(g, 12, 219, 86, 3, 91, 262144, TouchArea.of(new int[]{GameState.listCount, 5, 131072}));
            }
            if (GameState.subMode == 0) {
                g.setColor(60, 100, 200);
                g.drawString("\u73fe\u5728\u306e\uff9a\uff8d\uff9e\uff99", 88.0F, 70.0F);
                g.drawString("\u6388\u696d\u6599", 206.0F, 70.0F, 4);
                g.setColor(30, 30, 30);
                g.drawString(GameState.formatNumber(GameState.getTuition()) + "\u5186", 212.0F, 182.0F, 4);
                g.setColor(60, 100, 200);
                g.drawString("\u6bce\u6708\u306e\u5408\u8a08\u6388\u696d\u6599", 28.0F, 182.0F);
            } else {
                g.setColor(60, 100, 200);
                g.drawString("\u73fe\u5728\u306e\uff9a\uff8d\uff9e\uff99", 88.0F, 70.0F);
                g.drawString("\u6311\u6226\u8cbb", 206.0F, 70.0F, 4);
                GameState.drawCharacter(g, 196, 182, GameState.studentLooks[GameState.selectedStudent],
                        GameState.faceOf(GameState.selectedStudent), 6, GameState.studentVariants[GameState.selectedStudent]);
            }
            g.setColor(159, 189, 255);
            g.fillRect(24.0F, GameState.cursorCol * 16 + 106 - 13, 189.0F, 14.0F);
            g.setColor(60, 100, 200);
            for (int row = 0; row < 5; row++) {
                if (GameState.scrollOffset + row < GameState.listCount) {
                    ButtonPainter.addArea(g, 11, 24, row * 16 + 106 - 13, 189, 14, lastScrollOffset + row | 0x20000,
                            TouchArea.of(16).margin(20, 20, 1, 1));
                    g.setColor(30, 30, 30);
                    g.drawString(GameState.courseTopics[GameState.listItems[GameState.scrollOffset + row]][0], 28.0F, row * 16 + 106 - 12);
                    if (GameState.subMode == 0) {
                        int fee = 0;
                        // Monthly tuition sums fee entries 1 through the current level; entry 0 is
                        // left for the challenge fee. At level 3 this is fees[1] + fees[2] +
                        // fees[3], and at level 0 it is 0.
                        for (int level = 1; level < GameState.courseLevel[GameState.listItems[GameState.scrollOffset + row]] + 1; level++) {
                            fee += GameState.courseFees[GameState.listItems[GameState.scrollOffset + row]][level];
                        }
                        g.drawString(GameState.formatNumber(fee) + "\u5186", 212.0F, row * 16 + 106 - 12, 4);
                        // Empty level slots up to the cap are drawn first, then filled slots up to
                        // the current level are drawn over them. Swapping the loops would hide the
                        // filled ones. Slots sit 12 px apart from x 88.
                        for (int level = 0; level < GameState.courseLevelCap[GameState.listItems[GameState.scrollOffset + row]]; level++) {
                            g.drawImage(GameState.levelImage, level * 12 + 88, row * 16 + 106 - 11, 159, 13, 11, 10);
                        }
                        for (int level = 0; level < GameState.courseLevel[GameState.listItems[GameState.scrollOffset + row]]; level++) {
                            g.drawImage(GameState.levelImage, level * 12 + 88, row * 16 + 106 - 11, 170, 13, 11, 10);
                        }
                    } else if (GameState.subMode == 1) {
                        // Challenge fee is the base fee (index 0) scaled by 100% plus 50% per
                        // level above 1. Level 1 gives 100%, level 3 gives 200%, and level 0 gives
                        // 50%. Integer division truncates. The product is computed in int before
                        // the widening cast, so base times the percentage must fit in an int.
                        g.drawString(GameState.formatNumber((long) (GameState.courseFees[GameState.listItems[GameState.scrollOffset + row]][0]
                                * ((GameState.courseLevel[GameState.listItems[GameState.scrollOffset + row]] - 1) * 50 + 100)
                                / 100)) + "\u5186", 212.0F, row * 16 + 106 - 12, 4);
                        for (int level = 0; level < GameState.courseLevelCap[GameState.listItems[GameState.scrollOffset + row]]; level++) {
                            g.drawImage(GameState.levelImage, level * 12 + 88, row * 16 + 106 - 11, 159, 13, 11, 10);
                        }
                        for (int level = 0; level < GameState.courseLevel[GameState.listItems[GameState.scrollOffset + row]]; level++) {
                            g.drawImage(GameState.levelImage, level * 12 + 88, row * 16 + 106 - 11, 170, 13, 11, 10);
                        }
                    }
                }
            }
            // Pointer arrow bobbing 0 to 2 px, advancing every 6 frames.
            g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 211, GameState.cursorCol * 16 + 106 - 10, 66, 0, 16, 10);
            if (GameState.scrollOffset + GameState.cursorCol < GameState.listCount) {
                if (GameState.subMode == 0) {
                    // Level 5 is treated as the top. Below it the topic at index [level] is shown
                    // as the next one, so each topic row needs more entries than the highest level
                    // reached.
                    if (GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]] >= 5) {
                        g.setColor(60, 100, 200);
                        g.drawString("\u6700\u9ad8\uff9a\uff8d\uff9e\uff99\u306b\u9054\u3057\u3066\u3044\u307e\u3059", 26.0F,
                                198.0F);
                    } else {
                        g.setColor(60, 100, 200);
                        g.drawString("  \u6b21\u306e\u8ab2\u984c", 26.0F, 198.0F);
                        g.setColor(30, 30, 30);
                        g.drawString("\u300e" + GameState.courseTopics[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]][GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]]] + "\u300f",
                                90.0F, 198.0F);
                    }
                } else if (GameState.subMode == 1) {
                    if (GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]] >= 5) {
                        g.setColor(60, 100, 200);
                        g.drawString("\u3053\u306e\u30b3\u30fc\u30b9\u306e\u8ab2\u984c\u306f", 26.0F, 182.0F);
                        g.drawString("\u5168\u3066\u7fd2\u5f97\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f", 26.0F, 198.0F);
                    } else {
                        if ((GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]] < 5
                                || GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]] < GameState.courseLevelCap[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]])
                                && GameState.frameCount / 12 % 2 == 0) {
                            g.drawImage(GameState.levelImage, GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]] * 12 + 88, GameState.cursorCol * 16 + 106 - 11, 170, 13, 11,
                                    10);
                        }
                        g.setColor(30, 30, 30);
                        g.drawString("\u300e" + GameState.courseTopics[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]][GameState.courseLevel[GameState.listItems[GameState.scrollOffset + GameState.cursorCol]]] + "\u300f",
                                90.0F, 182.0F);
                        g.setColor(60, 100, 200);
                        g.drawString("  \u6b21\u306e\u8ab2\u984c", 26.0F, 182.0F);
                        g.drawString("\u4e88\u60f3\u6210\u529f\u7387", 26.0F, 198.0F);
                        int rate = GameState.challengeRate(GameState.selectedStudent, GameState.listItems[GameState.scrollOffset + GameState.cursorCol]);
                        g.drawImage(GameState.uiImage, 94.0F, 202.0F, 0, 115, 50, 5);
                        g.drawImage(GameState.uiImage, 144.0F, 202.0F, 0, 115, 1, 5);
                        // Bar width is rate * 50 / 100 on a 50 px track whose end cap sits at x
                        // 144. A rate of 73 gives 36 px and a rate of 100 fills it.
                        g.drawImage(GameState.uiImage, 94.0F, 202.0F, 0, 120, rate * 50 / 100, 5);
                        GameState.drawNumber(g, 172, 200, rate, 0, 1, 1);
                        g.drawImage(GameState.uiImage, 173.0F, 200.0F, 231, 113, 9, 9);
                    }
                }
            }
        }
        // Average score and national rank over the past five years
        if (GameState.scene == 41) {
            GameState.drawTitle(g, 220, 170, 11, "\u904e\u53bb 5\u5e74\u306e\u6210\u7e3e\u63a8\u79fb");
            ButtonPainter.addArrow(g, 40 - GameState.frameCount / 4 % 3, 53, session.hudPanel.parts[0], 3, 16);
            ButtonPainter.addArrow(g, GameState.frameCount / 4 % 3 + 200, 53, session.hudPanel.parts[0], 1, 18);
            GameState.drawFrame(g, 17, 85, 219, 195);
            ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 1048576, TouchArea.of(new int[]{1, 1, 0}));
            g.setColor(60, 100, 200);
            g.drawString("\u5e73\u5747\u70b9\u3068\u5168\u56fd\u9806\u4f4d ", 120.0F, 70.0F, 2);
            g.setClip(0.0F, 66.0F, 240.0F, 19.0F);
            GameState.drawCharacter(g, 26, 66, 0, GameState.guideFaces[0][0], 3);
            GameState.drawCharacter(g, 198, 66, 35, GameState.guideFaces[1][0], 6);
            g.clearClip();
            g.setColor(0, 128, 0);
            g.drawString("500", 24.0F, 94.0F);
            g.drawString("250", 24.0F, 134.0F);
            g.drawString("0\u70b9", 24.0F, 174.0F);
            g.setColor(30, 30, 30);
            g.drawString("1\u4f4d", 215.0F, 94.0F, 4);
            g.drawString("100", 215.0F, 134.0F, 4);
            g.drawString("200", 215.0F, 174.0F, 4);
            g.setColor(159, 189, 255);
            g.fillRect(46.0F, 100.0F, 147.0F, 1.0F);
            g.fillRect(46.0F, 140.0F, 147.0F, 1.0F);
            g.fillRect(46.0F, 180.0F, 147.0F, 1.0F);
            g.setColor(220, 235, 255);
            g.fillRect(46.0F, 120.0F, 147.0F, 1.0F);
            g.fillRect(46.0F, 160.0F, 147.0F, 1.0F);
            for (int year = 0; year < GameState.scoreHistory.length; year++) {
                // Scores map 500 points to 80 px, so 250 gives 40 px, with bars standing on y 180.
                // This matches the 500, 250 and 0 labels beside the grid lines at y 100, 140 and
                // 180. Index 0 is the rightmost bar at x 186, and each earlier year sits 10 px
                // further left.
                int barHeight = GameState.scoreHistory[year] * 80 / 500;
                g.drawImage(GameState.chartImage, 186 - year * 10, 180 - barHeight, 40, 0, 7, barHeight);
                // Each bar gets its own touch area whose id carries the year index in the low
                // bits, over a fixed 80 px tall region.
                ButtonPainter.addArea(g, 25, 186 - year * 10, 100, 7, 80, 0xf0000 | year, TouchArea.create().margin(2, 2, 15, 35));
            }
            for (int year = 0; year < GameState.scoreHistory.length; year++) {
                g.setColor(30, 64, 255);
                // A rank of 0 means no data. A segment is drawn only when the next year has a
                // rank, so the line stops at the first missing year.
                if (year < GameState.scoreHistory.length - 1 && GameState.rankHistory[year + 1] != 0) {
                    g.drawLine(186 - (year + 0) * 10 + 2 + 1, GameState.rankHistory[year + 0] * 80 / 200 + 99 + 1, 186 - (year + 1) * 10 + 2 + 1,
                            GameState.rankHistory[year + 1] * 80 / 200 + 99 + 1);
                }
            }
            for (int year = 0; year < GameState.scoreHistory.length; year++) {
                // Points are drawn after all line segments so they sit on top: a 3x3 dot with a 1
                // px white centre.
                if (GameState.rankHistory[year] != 0) {
                    // Rank maps 200 places to 80 px below y 99. Rank 1 gives 99 (80/200 truncates
                    // to 0), 100 gives 139 and 200 gives 179, matching the rank labels on the
                    // right.
                    int rankOffset = GameState.rankHistory[year] * 80 / 200;
                    g.setColor(30, 30, 255);
                    g.fillRect(186 - year * 10 + 2, rankOffset + 99, 3.0F, 3.0F);
                    g.setColor(255, 255, 255);
                    g.fillRect(186 - year * 10 + 2 + 1, rankOffset + 99 + 1, 1.0F, 1.0F);
                }
            }
            // Marker under the selected year's bar, offset by the same 10 px per year and bobbing
            // 0 to 2 px.
            g.drawImage(GameState.uiImage, 186 - (GameState.subIndexA + 0) * 10 - 1, GameState.frameCount / 4 % 3 + 183, 82, 4, 8, 4);
            g.setColor(30, 30, 30);
            g.fillRect(25.0F, 200.0F, 9.0F, 9.0F);
            g.drawImage(GameState.chartImage, 26.0F, 201.0F, 40, 0, 7, 7);
            g.setColor(60, 100, 200);
            if (GameState.subIndexA == 0) {
                g.drawString("\u4eca\u56de", 40.0F, 198.0F);
            } else if (GameState.subIndexA == 1) {
                g.drawString("\u524d\u56de", 40.0F, 198.0F);
            } else {
                // From index 2 on, the label shows subIndexA + 1 followed by a fixed suffix.
                g.drawString(GameState.subIndexA + 1 + "\u56de\u524d", 40.0F, 198.0F);
            }
            g.setColor(30, 30, 255);
            g.fillRect(116.0F, 204.0F, 3.0F, 3.0F);
            g.setColor(30, 30, 255);
            g.fillRect(124.0F, 204.0F, 3.0F, 3.0F);
            g.setColor(30, 30, 255);
            g.fillRect(117.0F, 205.0F, 7.0F, 1.0F);
            g.drawString("\u5168\u56fd\u9806\u4f4d", 132.0F, 198.0F);
            g.setColor(0, 128, 0);
            // A zero score or rank is treated as no data and shown as a dashed placeholder instead
            // of 0.
            if (GameState.scoreHistory[GameState.subIndexA] == 0) {
                g.drawString("---\u70b9", 108.0F, 198.0F, 4);
            } else {
                g.drawString(GameState.scoreHistory[GameState.subIndexA] + "\u70b9", 108.0F, 198.0F, 4);
            }
            g.setColor(30, 30, 30);
            if (GameState.rankHistory[GameState.subIndexA] == 0) {
                g.drawString("--\u4f4d", 212.0F, 198.0F, 4);
            } else {
                g.drawString(GameState.rankHistory[GameState.subIndexA] + "\u4f4d", 212.0F, 198.0F, 4);
            }
        }
        // Popular spot dictionary
        if (GameState.scene == 42) {
            GameState.drawTitle(g, 220, 170, 11,
                    "\u4eba\u6c17\uff7d\uff8e\uff9f\uff6f\uff84\u8f9e\u5178 " + (GameState.cursorY + 1) + "/" + GameState.listCount);
            g.drawImage(GameState.uiImage, 30 - GameState.frameCount / 4 % 3, 50.0F, 20, 0, 4, 8);
            g.drawImage(GameState.uiImage, GameState.frameCount / 4 % 3 + 210, 50.0F, 16, 0, 4, 8);
            ButtonPainter.addArrow(g, 30 - GameState.frameCount / 4 % 3, 53, session.hudPanel.parts[0], 3, 16);
            ButtonPainter.addArrow(g, GameState.frameCount / 4 % 3 + 210, 53, session.hudPanel.parts[0], 1, 18);
            GameState.drawFrame(g, 17, 85, 219, 195);
            ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 1048576, TouchArea.of(new int[]{1, 1, 0}));
            // A part counts as ready when its slot holds a facility (index above 0) and one of the
            // following is true. Kinds 2 and 3 need grade 2 or more. Any other kind is ready if it
            // is kind 5, type 12 or type 14, or type 55 at grade 2 or more.
            int[] partReady = new int[4];
            for (int part = 0; part < 4; part++) {
                if (GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]] > 0) {
                    if (GameState.facilityKinds[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] != 2
                            && GameState.facilityKinds[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] != 3) {
                        if (GameState.facilityKinds[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] == 5) {
                            partReady[part] = 1;
                        } else if (GameState.facilityTypes[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] == 12) {
                            partReady[part] = 1;
                        } else if (GameState.facilityTypes[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] == 14) {
                            partReady[part] = 1;
                        } else if (GameState.facilityTypes[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] == 55
                                && GameState.facilityGrades[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] >= 2) {
                            partReady[part] = 1;
                        }
                    } else if (GameState.facilityGrades[GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][part]]] >= 2) {
                        partReady[part] = 1;
                    }
                }
            }
            // Buildable needs parts 0 and 1 both ready plus at least one of parts 2 and 3, so
            // parts 2 and 3 are alternatives.
            int buildable = partReady[0] == 1 && partReady[1] == 1 && (partReady[2] == 1 || partReady[3] == 1) ? 1 : 0;
            g.setColor(51, 26, 89);
            // The spot is marked unavailable only when none exists yet and it cannot be built; an
            // existing one always shows the other label.
            if (GameState.builtCounts[GameState.spotFacility[GameState.list[GameState.cursorY]]] <= 0 && buildable <= 0) {
                g.drawString(GameState.spotNames[GameState.list[GameState.cursorY]] + " \u73fe\u5728\u5efa\u8a2d\u4e0d\u53ef", 120.0F, 70.0F, 2);
                g.setColor(205, 26, 39);
                // With anchor 2 centring text, the suffix's centre is 120 + nameWidth / 2. It then
                // lands exactly on the suffix half of the line drawn just before and repaints it
                // in a different colour. A name width of 60 puts it at 150.
                g.drawString(" \u73fe\u5728\u5efa\u8a2d\u4e0d\u53ef", metrics.stringWidth(GameState.spotNames[GameState.list[GameState.cursorY]]) / 2 + 120, 70.0F, 2);
            } else {
                g.drawString(GameState.spotNames[GameState.list[GameState.cursorY]] + " \u5efa\u8a2d\u53ef\u80fd", 120.0F, 70.0F, 2);
                g.setColor(0, 36, 170);
                g.drawString(" \u5efa\u8a2d\u53ef\u80fd", metrics.stringWidth(GameState.spotNames[GameState.list[GameState.cursorY]]) / 2 + 120, 70.0F, 2);
            }
            g.setColor(51, 26, 89);
            // the third slot's two alternatives take turns as animCounter runs 0 to 39, a step a draw
            if (++GameState.animCounter >= 40) {
                GameState.animCounter = 0;
            }
            for (int slot = 0; slot < 3; slot++) {
                // The wide clip is reset on every slot so the connecting word is not cut by the
                // previous slot's narrow image clip.
                g.setClip(0.0F, 0.0F, 216.0F, 216.0F);
                int showsAlternative = 0;
                // When part 3 holds a facility, the third slot cycles on animCounter. Between 15
                // and 19 and between 35 and 39 it shows a connecting word instead of an image.
                // From 20 on it shows part 3 instead of part 2, which is how the two alternatives
                // take turns.
                if (slot == 2 && GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][3]] != 0
                        && (GameState.animCounter >= 15 && GameState.animCounter < 20 || GameState.animCounter >= 35 && GameState.animCounter < 40)) {
                    g.drawString("\u307e\u305f\u306f", slot * 60 + 46 - metrics.stringWidth("\u307e\u305f\u306f") / 2, 113.0F);
                    showsAlternative = 1;
                }
                if (showsAlternative == 0) {
                    // Each slot is 64 px wide from x 24, and its image is clipped to a 63 x 65
                    // box.
                    g.setClip(slot * 64 + 24, 111.0F, 63.0F, 65.0F);
                    byte facility = GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][slot]];
                    if (slot == 2 && GameState.animCounter >= 20 && GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][3]] != 0) {
                        facility = GameState.slotFacilities[GameState.spotParts[GameState.list[GameState.cursorY]][3]];
                    }
                    // Only non-negative facility indexes are drawn.
                    if (facility >= 0) {
                        if (GameState.facilitySprites[facility] >= 0) {
                            int shift;
                            // facilityShift 1 moves the image 15 px right and 2 moves it 15 px
                            // left; other values leave it centred.
                            if (GameState.facilityShift[facility] == 1) {
                                shift = 15;
                            } else if (GameState.facilityShift[facility] == 2) {
                                shift = -15;
                            } else {
                                shift = 0;
                            }
                            // The image is centred on the slot at x slot * 64 + 54 with its bottom
                            // on y 170, plus the facility's own offsets.
                            g.drawImage(GameState.facilityImages[GameState.facilitySprites[facility]], slot * 64 + 54 - GameState.facilityWidths[facility] / 2 + GameState.facilityOffsetX[facility] + shift,
                                    170 - GameState.facilityHeights[facility] + GameState.facilityOffsetY[facility], 0, 0, GameState.facilityWidths[facility], GameState.facilityHeights[facility]);
                            // Every overlay whose type matches this facility is drawn on top of
                            // the base image at the same origin, so overlays must be drawn after
                            // it.
                            for (int overlay = 0; overlay < GameState.overlayCount; overlay++) {
                                if (GameState.overlayTypes[overlay] == GameState.facilityTypes[facility]) {
                                    g.drawImage(GameState.facilityImages[GameState.facilitySprites[facility]],
                                            slot * 64 + 54 - GameState.facilityWidths[facility] / 2 + GameState.facilityOffsetX[facility] + shift + GameState.overlayX[overlay],
                                            170 - GameState.facilityHeights[facility] + GameState.facilityOffsetY[facility] + GameState.overlayY[overlay], GameState.overlaySrcX[overlay], GameState.overlaySrcY[overlay],
                                            GameState.overlayWidths[overlay], GameState.overlayHeights[overlay]);
                                }
                            }
                        } else if (GameState.facilitySprites[facility] == -3) {
                            g.drawImage(GameState.terrainImages[1], slot * 64 + 24, 140.0F, 60, 0, 60, 29);
                        } else if (GameState.facilitySprites[facility] == -9) {
                            g.drawImage(GameState.tileImage, slot * 64 + 24, 140.0F, 60, 0, 60, 29);
                        } else if (GameState.facilitySprites[facility] == -12) {
                            g.drawImage(GameState.objectImage, slot * 64 + 24, 169 - GameState.facilityHeights[facility], GameState.facilitySrc[facility][0], GameState.facilitySrc[facility][1], GameState.facilityWidths[facility],
                                    GameState.facilityHeights[facility]);
                        } else if (GameState.facilitySprites[facility] == -13) {
                            g.drawImage(GameState.facilityImages[13], slot * 64 + 24, 169 - GameState.facilityHeights[facility], GameState.facilitySrc[facility][0], GameState.facilitySrc[facility][1], GameState.facilityWidths[facility],
                                    GameState.facilityHeights[facility]);
                        }
                        // The clip is widened again so the name above the image is not cut to the
                        // slot box.
                        g.setClip(0.0F, 0.0F, 216.0F, 216.0F);
                        g.setColor(60, 100, 200);
                        if (GameState.facilitySprites[facility] == -4) {
                            g.drawString("\u659c\u9762", slot * 64 + 54 - metrics.stringWidth("\u659c\u9762") / 2, 94.0F);
                        } else {
                            g.drawString(GameState.facilityNames[facility], slot * 64 + 54 - metrics.stringWidth(GameState.facilityNames[facility]) / 2, 94.0F);
                        }
                    }
                }
            }
            for (int bonus = 0; bonus < 3; bonus++) {
                g.drawImage(GameState.iconImage, bonus * 30 + 24, 172.0F, bonus * 16, 16, 16, 16);
                if (GameState.spotBonuses[GameState.list[GameState.cursorY]][bonus] != 0) {
                    GameState.drawNumber(g, bonus * 30 + 51, 178, GameState.spotBonuses[GameState.list[GameState.cursorY]][bonus], 2, 1);
                }
            }
            for (int effect = 0; effect < 4; effect++) {
                g.drawImage(GameState.iconImage, effect * 23 + 122, 172.0F, effect * 16, 0, 16, 16);
                // A positive effect level draws that many up marks (source y 66) and a negative
                // one that many down marks (source y 76). Marks stack 7 px upward, and only the
                // lowest is 9 px tall.
                if (GameState.arrowCount(GameState.spotEffects[GameState.list[GameState.cursorY]][effect]) != 0) {
                    int level = GameState.arrowCount(GameState.spotEffects[GameState.list[GameState.cursorY]][effect]);
                    if (level >= 0) {
                        for (int mark = 0; mark < level; mark++) {
                            if (mark > 0) {
                                g.drawImage(GameState.uiImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 66, 8, 8);
                            } else {
                                g.drawImage(GameState.uiImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 66, 8, 9);
                            }
                        }
                    } else {
                        for (int mark = 0; mark < -level; mark++) {
                            if (mark > 0) {
                                g.drawImage(GameState.uiImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 76, 8, 8);
                            } else {
                                g.drawImage(GameState.uiImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 76, 8, 9);
                            }
                        }
                    }
                }
            }
            // Whether the spot already exists is judged by the built count of its facility, not by
            // the readiness check above.
            if (GameState.builtCounts[GameState.spotFacility[GameState.list[GameState.cursorY]]] > 0) {
                g.setColor(60, 100, 200);
                g.drawString("\u5b66\u6821\u5185\u306b\u5b58\u5728\u3057\u307e\u3059", 120.0F, 198.0F, 2);
            } else {
                g.setColor(30, 30, 30);
                g.drawString("\u5b66\u6821\u5185\u306b\u5b58\u5728\u3057\u3066\u307e\u305b\u3093", 120.0F, 198.0F, 2);
            }
        }
        // Students of one room
        if (GameState.scene == 44) {
            // Drawing this screen also sets GameState.currentRoom from cursorRow on every frame.
            GameState.selectedRoom = GameState.currentRoom = GameState.roomList[GameState.cursorRow];
            GameState.drawTitle(g, 220, 170, 11, GameState.roomName(GameState.roomTypes[GameState.currentRoom]) + "\u306e\u751f\u5f92");
            // Room arrows appear only when there is more than one room to page through.
            if (GameState.rowCount > 1) {
                ButtonPainter.addArrow(g, 31 - GameState.frameCount / 4 % 3, 53, session.hudPanel.parts[0], 3, 16);
                ButtonPainter.addArrow(g, GameState.frameCount / 4 % 3 + 202, 53, session.hudPanel.parts[0], 1, 18);
            }
            GameState.drawFrame(g, 17, 72, 219, 94);
            GameState.drawFrame(g, 17, 113, 219, 193);
            ButtonPainter.addArea(g, 12, 219, 114, 3, 78, 1048576, TouchArea.of(new int[]{1, 1, 0}));
            g.setColor(60, 100, 200);
            if (GameState.cursorCol != cursor - lastScrollOffset || GameState.scrollTop != lastScrollOffset) {
                lastScrollOffset = GameState.scrollTop;
                cursor = GameState.cursorCol + lastScrollOffset;
            }
            // Four seat rows use ids 0x20000 to 0x20003 and the button below uses 0x20004,
            // matching cursorCol 0 to 3 for seats and 4 for the button.
            ButtonPainter.addArea(g, 3, 25, 123, 188, 14, 131072, TouchArea.create().margin(20, 20, 1, 1));
            ButtonPainter.addArea(g, 3, 25, 139, 188, 14, 131073, TouchArea.create().margin(20, 20, 1, 1));
            ButtonPainter.addArea(g, 3, 25, 155, 188, 14, 131074, TouchArea.create().margin(20, 20, 1, 1));
            ButtonPainter.addArea(g, 3, 25, 171, 188, 14, 131075, TouchArea.create().margin(20, 20, 1, 1));
            ButtonPainter.addArea(g, 3, 70, 197, 100, 14, 131076);
            // cursorCol 0 to 3 highlights a seat row and 4 highlights the button; other values
            // draw no highlight.
            if (GameState.cursorCol <= 3) {
                g.setColor(159, 189, 255);
                g.fillRect(25.0F, GameState.cursorCol * 16 + 136 - 13, 188.0F, 14.0F);
                g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 211, GameState.cursorCol * 16 + 136 - 10, 66, 0, 16, 10);
            } else if (GameState.cursorCol == 4) {
                g.setColor(159, 189, 255);
                g.fillRect(70.0F, 197.0F, 100.0F, 14.0F);
                g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 167, 201.0F, 66, 0, 16, 10);
            }
            // A negative road link draws a warning in place of the column headers; the seat rows
            // below are still drawn.
            if (GameState.roomRoadLinks[GameState.currentRoom] < 0) {
                g.setColor(255, 30, 30);
                g.drawString("\u6b63\u9580\u3068\u9053\u304c\u3064\u306a\u304c\u3063\u3066\u3044\u307e\u305b\u3093", 120.0F,
                        98.0F, 2);
            } else if (GameState.subState == 0) {
                for (int subject = 0; subject < 5; subject++) {
                    g.drawImage(GameState.iconImage, subject * 27 + 45, 99.0F, subject * 23 + 0, 33, 23, 12);
                }
                g.setColor(60, 100, 200);
                g.drawString("\u6210\u7e3e", 198.0F, 98.0F, 2);
                g.setColor(60, 100, 200);
                g.fillRect(180.0F, 123.0F, 1.0F, 62.0F);
            } else {
                for (int stat = 0; stat < 4; stat++) {
                    g.drawImage(GameState.iconImage, stat * 16 + 111, 96.0F, stat * 16 + 0, 0, 16, 16);
                    g.setColor(60, 100, 200);
                }
                g.setColor(60, 100, 200);
                g.drawString("\u6210\u7e3e", 198.0F, 98.0F, 2);
                g.setColor(60, 100, 200);
                g.fillRect(180.0F, 123.0F, 1.0F, 62.0F);
            }
            g.setColor(60, 100, 200);
            g.drawString(GameState.roomName(GameState.roomTypes[GameState.currentRoom]) + "\u306e\u5e73\u5747\u5b66\u529b", 34.0F, 77.0F);
            g.setColor(30, 30, 30);
            int studentCount = 0;
            int scoreSum = 0;
            // Seat entries below 0 are empty and drawn as vacant rows; they count toward neither
            // the average nor the student count.
            for (int seat = 0; seat < GameState.roomCapacity[GameState.currentRoom]; seat++) {
                if (GameState.roomSeats[GameState.currentRoom][seat] >= 0) {
                    // This overwrites GameState.selectedStudent for every occupied seat, so after
                    // the room screen is drawn it holds the last occupied seat's student. Code
                    // that reads selectedStudent later, such as the challenge list's portrait and
                    // success rate, sees that value.
                    GameState.selectedStudent = GameState.roomSeats[GameState.currentRoom][seat];
                    g.setClip(24.0F, seat * 16 + 136 - 12 - 5, 16.0F, 18.0F);
                    GameState.drawCharacter(g, 24, seat * 16 + 136 - 12 - 5, GameState.studentLooks[GameState.selectedStudent], GameState.faceOf(GameState.selectedStudent), 3, GameState.studentVariants[GameState.selectedStudent]);
                    g.clearClip();
                    studentCount++;
                    for (int subject = 0; subject < 5; subject++) {
                        scoreSum += GameState.getStat(GameState.studentProfile[GameState.selectedStudent], subject);
                    }
                    if (GameState.subState == 0) {
                        int total = 0;
                        for (int subject = 0; subject < 5; subject++) {
                            GameState.drawNumber(g, subject * 27 + 64, seat * 16 + 134 - 8, GameState.getStat(GameState.studentProfile[GameState.selectedStudent], subject), 0, 1, 1);
                            total = GameState.getStat(GameState.studentProfile[GameState.selectedStudent], subject) + total;
                        }
                        if (total > 0) {
                            // The score bar maps 500 total points to 33 px, so 250 gives 16 px. A
                            // zero total draws no bar or cap.
                            int barWidth = total * 33 / 500;
                            g.drawImage(GameState.uiImage, 180.0F, seat * 16 + 134 - 8, 131, 107, barWidth, 8);
                            g.drawImage(GameState.uiImage, barWidth + 180, seat * 16 + 134 - 8, 131, 107, 1, 8);
                            g.drawImage(GameState.uiImage, 180.0F, seat * 16 + 134 - 8, 131, 115, barWidth, 7);
                        }
                    } else {
                        if (GameState.studentMood[GameState.selectedStudent] < 0) {
                            g.setColor(255, 30, 30);
                        } else {
                            g.setColor(30, 30, 30);
                        }
                        g.drawString(GameState.profileNames[GameState.studentProfile[GameState.selectedStudent]], 43.0F, seat * 16 + 136 - 12);
                        for (int stat = 0; stat < 4; stat++) {
                            GameState.drawNumber(g, stat * 16 + 115, seat * 16 + 134 - 8, GameState.profileStats[GameState.studentProfile[GameState.selectedStudent]][stat], 0, 0, 2);
                        }
                        int total = 0;
                        for (int subject = 0; subject < 5; subject++) {
                            total += GameState.getStat(GameState.studentProfile[GameState.selectedStudent], subject);
                        }
                        if (total > 0) {
                            int barWidth = total * 33 / 500;
                            g.drawImage(GameState.uiImage, 180.0F, seat * 16 + 134 - 8, 131, 107, barWidth, 8);
                            g.drawImage(GameState.uiImage, barWidth + 180, seat * 16 + 134 - 8, 131, 107, 1, 8);
                            g.drawImage(GameState.uiImage, 180.0F, seat * 16 + 134 - 8, 131, 115, barWidth, 7);
                        }
                    }
                } else {
                    g.setColor(96, 96, 96);
                    g.drawString("\u7a7a\u304d", 43.0F, seat * 16 + 136 - 12);
                }
            }
            g.setColor(30, 30, 30);
            // The average is the sum of all five subjects over the seated students, so it is a
            // per-student total. Two students with 300 and 200 give 250. An empty room divides by
            // 1 and shows 0.
            g.drawString(scoreSum / (studentCount <= 0 ? 1 : studentCount) + "\u70b9", 200.0F, 77.0F, 4);
            g.setColor(30, 30, 30);
            g.drawString("\u7279\u5225\u6388\u696d\u3092\u884c\u3046", 120.0F, 198.0F, 2);
        }
        // Holding an event, five per page
        if (GameState.scene == 45) {
            // Page count is (listCount - 1) / 5 + 1. This gives 11 to 3, 5 to 1, and 0 to 1,
            // because Java integer division truncates -1 / 5 to 0.
            GameState.drawTitle(g, 220, 170, 11, "\u884c\u4e8b\u958b\u50ac " + (GameState.cursorRow + 1) + "/" + ((GameState.listCount - 1) / 5 + 1));
            if ((GameState.listCount - 1) / 5 + 1 > 1) {
                ButtonPainter.addArrow(g, 30 - GameState.frameCount / 4 % 3, 53, session.hudPanel.parts[0], 3, 16);
                ButtonPainter.addArrow(g, GameState.frameCount / 4 % 3 + 210, 53, session.hudPanel.parts[0], 1, 18);
            }
            GameState.drawFrame(g, 17, 85, 219, 179);
            g.setColor(159, 189, 255);
            g.fillRect(24.0F, GameState.cursorCol * 16 + 106 - 13, 189.0F, 14.0F);
            g.setColor(60, 100, 200);
            g.drawString("\u904e\u53bb", 134.0F, 70.0F, 4);
            g.drawString("\u5fc5\u8981\u4e88\u7b97", 212.0F, 70.0F, 4);
            for (int row = 0; row < 5; row++) {
                // The event list pages by fives through cursorRow rather than by scroll top, so
                // entry = cursorRow * 5 + row.
                if (GameState.cursorRow * 5 + row < GameState.listCount) {
                    ButtonPainter.addArea(g, 11, 24, row * 16 + 106 - 13, 189, 14, lastScrollOffset + row | 0x20000,
                            TouchArea.of(16).margin(20, 20, 0, 0));
                    g.setColor(30, 30, 30);
                    g.drawString(GameState.eventNames[GameState.listItems[GameState.cursorRow * 5 + row]], 28.0F, row * 16 + 106 - 12);
                    g.drawString(GameState.eventTimesHeld[GameState.listItems[GameState.cursorRow * 5 + row]] + "\u56de", 134.0F, row * 16 + 106 - 12, 4);
                    // The cost is drawn in red when it is more than the money available; equal
                    // money counts as affordable.
                    if (GameState.eventCosts[GameState.listItems[GameState.cursorRow * 5 + row]] <= GameState.money) {
                        g.setColor(30, 30, 30);
                    } else {
                        g.setColor(255, 30, 30);
                    }
                    g.drawString(GameState.formatNumber(GameState.eventCosts[GameState.listItems[GameState.cursorRow * 5 + row]]) + "\u5186", 212.0F, row * 16 + 106 - 12, 4);
                }
            }
            if (GameState.cursorRow * 5 + GameState.cursorCol < GameState.listCount) {
                // Only the first two wrapped lines are drawn at y 183 and 198.
                GameState.wrapText(GameState.eventDescriptions[GameState.listItems[GameState.cursorRow * 5 + GameState.cursorCol]], 14, 3);
                g.setColor(60, 100, 200);
                g.drawString(GameState.wrappedLines[0], 26.0F, 183.0F);
                g.drawString(GameState.wrappedLines[1], 26.0F, 198.0F);
                GameState.drawCharacter(g, 176, 182, 0, GameState.guideFaces[0][GameState.eventFaceIndex[GameState.listItems[GameState.cursorRow * 5 + GameState.cursorCol]]], 6);
                GameState.drawCharacter(g, 196, 182, 35, GameState.guideFaces[1][GameState.eventFaceIndex[GameState.listItems[GameState.cursorRow * 5 + GameState.cursorCol]]], 6);
            }
        }
        // Facility level up
        if (GameState.scene == 46) {
            GameState.drawTitle(g, 220, 170, 11, "\u65bd\u8a2d\u306e\uff9a\uff8d\uff9e\uff99\uff71\uff6f\uff8c\uff9f");
            GameState.drawFrame(g, 17, 85, 219, 194);
            ButtonPainter.addArea(g, 12, 219, 86, 3, 106, 1048576, TouchArea.of(new int[]{1, 1, 0}));
            int shift;
            if (GameState.facilityShift[GameState.upgradedFacility] == 1) {
                shift = 15;
            } else if (GameState.facilityShift[GameState.upgradedFacility] == 2) {
                shift = -15;
            } else {
                shift = 0;
            }
            g.drawImage(GameState.facilityImages[GameState.facilitySprites[GameState.upgradedFacility]], 117 - GameState.facilityWidths[GameState.upgradedFacility] / 2 + GameState.facilityOffsetX[GameState.upgradedFacility] + shift,
                    142 - (GameState.facilityHeights[GameState.upgradedFacility] - 29) + GameState.facilityOffsetY[GameState.upgradedFacility], 0, 0, GameState.facilityWidths[GameState.upgradedFacility], GameState.facilityHeights[GameState.upgradedFacility]);
            for (int overlay = 0; overlay < GameState.overlayCount; overlay++) {
                if (GameState.overlayTypes[overlay] == GameState.facilityTypes[GameState.upgradedFacility]) {
                    g.drawImage(GameState.facilityImages[GameState.facilitySprites[GameState.upgradedFacility]], 117 - GameState.facilityWidths[GameState.upgradedFacility] / 2 + GameState.facilityOffsetX[GameState.upgradedFacility] + GameState.overlayX[overlay] + shift,
                            142 - (GameState.facilityHeights[GameState.upgradedFacility] - 29) + GameState.facilityOffsetY[GameState.upgradedFacility] + GameState.overlayY[overlay], GameState.overlaySrcX[overlay], GameState.overlaySrcY[overlay],
                            GameState.overlayWidths[overlay], GameState.overlayHeights[overlay]);
                }
            }
            g.setColor(60, 100, 200);
            g.drawString(GameState.facilityNames[GameState.upgradedFacility] + "\u304c Lv." + GameState.facilityLevels[GameState.upgradedFacility] + "\u306b\u306a\u308a\u307e\u3057\u305f", 120.0F,
                    70.0F, 2);
            int[] cheerPoses = {0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1,
                    2, 1, 2, 1, 0};
            // The step cycles 0 to 45 at half the counter rate, but the table has 37 entries.
            // Steps 36 to 45 clamp to the last entry, pose 0, which gives a rest before the cheer
            // repeats.
            GameState.animCounter++;
            int poseStep = GameState.animCounter / 2 % 46;
            int pose = cheerPoses[poseStep >= cheerPoses.length - 1 ? cheerPoses.length - 1 : poseStep];
            g.drawImage(GameState.cheerImage, 37.0F, 127.0F, GameState.animCounter / 2 % 2 * 19, 60, 19, 30);
            g.drawImage(GameState.cheerImage, 179.0F, 127.0F, (GameState.animCounter / 2 % 2 + 6) * 19, 60, 19, 30);
            // Pose 0 draws the usual portraits. Other poses pick a cheer sprite frame 19 px wide:
            // (pose - 1) for the left figure and (pose + 3) on the next row for the right.
            if (pose == 0) {
                GameState.drawCharacter(g, 23, 132, 0, 0, 3);
            } else {
                g.drawImage(GameState.cheerImage, 21.0F, 131.0F, (pose - 1) * 19, 0, 19, 30);
            }
            if (pose == 0) {
                GameState.drawCharacter(g, 197, 132, 35, 1, 6);
            } else {
                g.drawImage(GameState.cheerImage, 196.0F, 131.0F, (pose + 3) * 19, 30, 19, 30);
            }
            // The text reveals 2 px per counter step from y 164 and is fully shown at 60 px, when
            // the counter reaches 30.
            int revealHeight = GameState.animCounter * 2;
            if (revealHeight >= 60) {
                revealHeight = 60;
            }
            // The prompt flag is set from counter 26 on and is never cleared here.
            if (GameState.animCounter >= 26) {
                GameState.promptReady = 1;
            }
            g.setClip(0.0F, 164.0F, 240.0F, revealHeight);
            g.setColor(30, 30, 30);
            g.drawString("\u7814\u7a76\uff8e\uff9f\uff72\uff9d\uff84\u3084\u4eba\u3078\u306e\u5f71\u97ff\u304c", 120.0F, 176.0F,
                    2);
            g.setColor(60, 100, 200);
            if (GameState.facilityLevels[GameState.upgradedFacility] == 5) {
                g.drawString("\u6700\u5927\u306b\uff8a\uff9f\uff9c\uff70\uff71\uff6f\uff8c\uff9f\u3057\u307e\u3057\u305f!!",
                        120.0F, 198.0F, 2);
            } else {
                g.drawString("\uff8a\uff9f\uff9c\uff70\uff71\uff6f\uff8c\uff9f\u3057\u307e\u3057\u305f!!", 120.0F, 198.0F, 2);
            }
            g.clearClip();
            // Once the prompt flag is set, its marker blinks: on for 6 frames, off for 6.
            if (GameState.promptReady == 1 && GameState.frameCount / 6 % 2 == 0) {
                g.drawImage(GameState.uiImage, 208.0F, 208.0F, 60, 0, 6, 3);
            }
            ButtonPainter.addBackgroundArea(2);
        }
    }

	/**
	 * Draws the window for screen modes 47 to 50. Each mode has its own if, and all values come
	 * from Game's static state.
	 */
	private void drawFacilityCareerAndPointScreens( Graphics g) {
		g.reset();
		// Facility details
		if (GameState.scene == 47) {
			GameState.drawTitle(g, 220, 170, 11, "\u65bd\u8a2d\u306e\u8a73\u7d30");
			// The count is looked up by building type, so it covers every building of that type.
			g.drawString("\u6821\u5185 " + GameState.facilityCounts[GameState.buildingTypes[GameState.selectedBuilding]] + "\u500b", 208, 70, 4);
			if (GameState.buildingCategories[GameState.selectedBuilding] == 5) {
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 86, 3, 108, 16384 * 64, TouchArea.of(new int[] { 1, 1, 0 }));

				g.setColor(60, 100, 200);
				g.drawString(GameState.buildingNames[GameState.selectedBuilding], 32, 70);

				if (GameState.buildingImages[GameState.selectedBuilding] >= 0) {
					g.setClip(24, 93, 80, 64);

					g.setColor(225, 230, 255);
					// Facing 1 shifts the sprite 15 px right, facing 2 shifts it 15 px left, and
					// any other value keeps it centred. The parts reuse the same shift so they
					// stay on the body.
					int shift = 0;
					if (GameState.buildingFacing[GameState.selectedBuilding] == 1)
						shift = 15;
					else if (GameState.buildingFacing[GameState.selectedBuilding] == 2)
						shift = -15;

					// Centres the sprite on x 120 and puts its bottom edge at y 157 plus the
					// building's vertical offset.
					g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]], 120 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift,
							157 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding], 0, 0, GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);
					int part;
					// Parts are matched on the building's type, not its slot index. Each matching
					// part is drawn from the building's own image at its source rect, offset from
					// the building's top-left.
					for (part = 0; part < GameState.partCount; part++)
						if (GameState.partOwners[part] == GameState.buildingTypes[GameState.selectedBuilding])
							g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]],
									120 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift + GameState.partOffsetX[part],
									157 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding] + GameState.partOffsetY[part], GameState.partSourceX[part], GameState.partSourceY[part],
									GameState.partWidths[part], GameState.partHeights[part]);

					g.setClip(0, 0, 216, 216);
				} else if (GameState.buildingImages[GameState.selectedBuilding] == -12)
					g.drawImage(GameState.buildingSheet, 120 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding], 144 - GameState.buildingHeights[GameState.selectedBuilding], GameState.buildingSources[GameState.selectedBuilding][0],
							GameState.buildingSources[GameState.selectedBuilding][1], GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);
				else if (GameState.buildingImages[GameState.selectedBuilding] == -13)
					g.drawImage(GameState.images[13], 120 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding], 144 - GameState.buildingHeights[GameState.selectedBuilding],
							GameState.buildingSources[GameState.selectedBuilding][0], GameState.buildingSources[GameState.selectedBuilding][1], GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);

				g.setColor(30, 30, 30);
				g.drawString("\u8fd1\u304f\u3092\u901a\u308b\u4eba\u306b\u30ea\u30e9\u30c3\u30af\u30b9", 120, 158, 2);
				g.drawString("\u52b9\u679c\u3092\u3082\u305f\u3089\u3059\u53ef\u80fd\u6027\u304c\u3042\u308b", 120, 174, 2);
			} else if (GameState.buildingCategories[GameState.selectedBuilding] == 6) {
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 86, 3, 108, 16384 * 64, TouchArea.of(new int[] { 1, 1, 0 }));

				// School gate
				g.setColor(60, 100, 200);
				g.drawString("\u6821\u9580", 120, 70, 2);
				g.setColor(225, 230, 255);
				int shift = 0;
				if (GameState.buildingFacing[GameState.selectedBuilding] == 1)
					shift = 15;
				else if (GameState.buildingFacing[GameState.selectedBuilding] == 2)
					shift = -15;

				g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]], 120 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift,
						157 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding], 0, 0, GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);
				int part;
				for (part = 0; part < GameState.partCount; part++)
					if (GameState.partOwners[part] == GameState.buildingTypes[GameState.selectedBuilding])
						g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]],
								120 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift + GameState.partOffsetX[part],
								157 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding] + GameState.partOffsetY[part], GameState.partSourceX[part], GameState.partSourceY[part],
								GameState.partWidths[part], GameState.partHeights[part]);

				g.setColor(30, 30, 30);
				g.drawString("\u4eba\u3005\u304c\u767b\u4e0b\u6821\u306b\u4f7f\u3044\u307e\u3059", 120, 170, 2);
				g.setColor(60, 100, 200);
			} else if (GameState.buildingTypes[GameState.selectedBuilding] == 11) {
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 86, 3, 108, 16384 * 64, TouchArea.of(new int[] { 1, 1, 0 }));

				// Staff room
				g.setColor(60, 100, 200);
				g.drawString(GameState.schoolName + " " + GameState.buildingNames[GameState.selectedBuilding], 32, 70);

				g.setClip(24, 93, 80, 94);

				g.setColor(225, 230, 255);
				int shift = 0;
				if (GameState.buildingFacing[GameState.selectedBuilding] == 1)
					shift = 15;
				else if (GameState.buildingFacing[GameState.selectedBuilding] == 2)
					shift = -15;

				g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]], 64 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift, 187 - GameState.buildingHeights[GameState.selectedBuilding]
						+ GameState.buildingOffsetY[GameState.selectedBuilding], 0, 0, GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);

				int part;
				for (part = 0; part < GameState.partCount; part++) {
					if (GameState.partOwners[part] == GameState.buildingTypes[GameState.selectedBuilding])
						g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]],
								64 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift + GameState.partOffsetX[part],
								187 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding] + GameState.partOffsetY[part], GameState.partSourceX[part], GameState.partSourceY[part],
								GameState.partWidths[part], GameState.partHeights[part]);
				}

				g.clearClip();
				g.setColor(60, 100, 200);
				g.drawString("\u8077\u54e1\u6570", 110, 94);
				g.drawString("\u7d66\u6599\u5408\u8a08", 110, 115);
				g.drawString("\u6c7a\u5b9a\u30ad\u30fc\u3067\u6559\u54e1\u4e00\u89a7\u3092\u8868\u793a", 120, 198, 2);

				g.setColor(30, 30, 30);
				g.drawString(GameState.staffCounts[1] + " /" + GameState.staffLimit + "\u4eba", 212, 94, 4);
				// Sums the salaries of people with state > 0 and role 1. Salaries are looked up
				// through each person's profile, not by person index.
				int salaryTotal = 0;
				for (int person = 0; person < GameState.personCount; person++)
					if (GameState.personStates[person] > 0 && GameState.personRoles[person] == 1)
						salaryTotal += GameState.profileSalaries[GameState.personProfiles[person]];

				g.drawString(GameState.formatNumber(salaryTotal) + "\u5186", 212, 136, 4);
			} else {
				GameState.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.addArea(g, 12, 219, 86, 3, 108, 16384 * 64, TouchArea.of(new int[] { 1, 1, 0 }));

				g.setColor(60, 100, 200);
				// A positive harvestData[..][0] hides the level suffix. The same test later picks
				// the grow-and-yield layout.
				if (GameState.harvestData[GameState.selectedBuilding][0] > 0)
					g.drawString(GameState.buildingNames[GameState.selectedBuilding], 32, 70);
				else
					g.drawString(GameState.buildingNames[GameState.selectedBuilding] + " Lv." + GameState.buildingLevels[GameState.selectedBuilding], 32, 70);

				if (GameState.buildingImages[GameState.selectedBuilding] >= 0) {
					g.setClip(25, 95, 79, 62);

					g.setColor(225, 230, 255);
					int shift = 0;
					if (GameState.buildingFacing[GameState.selectedBuilding] == 1)
						shift = 15;
					else if (GameState.buildingFacing[GameState.selectedBuilding] == 2)
						shift = -15;

					g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]], 64 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift,
							157 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding], 0, 0, GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);

					for (int part = 0; part < GameState.partCount; part++)
						if (GameState.partOwners[part] == GameState.buildingTypes[GameState.selectedBuilding])
							g.drawImage(GameState.images[GameState.buildingImages[GameState.selectedBuilding]],
									64 - GameState.buildingWidths[GameState.selectedBuilding] / 2 + GameState.buildingOffsetX[GameState.selectedBuilding] + shift + GameState.partOffsetX[part],
									157 - GameState.buildingHeights[GameState.selectedBuilding] + GameState.buildingOffsetY[GameState.selectedBuilding] + GameState.partOffsetY[part], GameState.partSourceX[part], GameState.partSourceY[part],
									GameState.partWidths[part], GameState.partHeights[part]);

					g.setClip(0, 0, 216, 216);
				} else if (GameState.buildingImages[GameState.selectedBuilding] == -12)
					g.drawImage(GameState.buildingSheet, 30, 144 - GameState.buildingHeights[GameState.selectedBuilding], GameState.buildingSources[GameState.selectedBuilding][0], GameState.buildingSources[GameState.selectedBuilding][1],
							GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);
				else if (GameState.buildingImages[GameState.selectedBuilding] == -13)
					g.drawImage(GameState.images[13], 30, 144 - GameState.buildingHeights[GameState.selectedBuilding], GameState.buildingSources[GameState.selectedBuilding][0], GameState.buildingSources[GameState.selectedBuilding][1],
							GameState.buildingWidths[GameState.selectedBuilding], GameState.buildingHeights[GameState.selectedBuilding]);

				// Facilities that grow and yield something
				if (GameState.harvestData[GameState.selectedBuilding][0] > 0) {
					g.setColor(60, 100, 200);
					g.drawString("\u7dad\u6301\u8cbb", 116, 98);
					g.setColor(30, 30, 30);
					g.drawString("\\" + GameState.formatNumber(GameState.buildingUpkeep[GameState.selectedBuilding]), 212, 98, 4);

					g.setColor(60, 100, 200);
					if (GameState.buildingTypes[GameState.selectedBuilding] == 10)
						g.drawString("\u5468\u56f2\u306e\u74b0\u5883\u306b\u3088\u3063\u3066\u4f55\u304b\u304c\u80b2\u3064", 120, 198, 2);
					else if (GameState.buildingTypes[GameState.selectedBuilding] == 35) {
						g.drawString("\u6210\u9577\u3059\u308b\u3068 \u5375 \u304c\u53ce\u7a6b\u3055\u308c\u307e\u3059", 120, 174, 2);
						g.drawString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (GameState.buildingTypes[GameState.selectedBuilding] == 36) {
						g.drawString("\u6210\u9577\u3059\u308b\u3068 \u306c\u3044\u3050\u308b\u307f \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (GameState.buildingTypes[GameState.selectedBuilding] == 37) {
						g.drawString("\u6210\u9577\u3059\u308b\u3068 \u304a\u8089 \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (GameState.buildingTypes[GameState.selectedBuilding] == 38) {
						g.drawString("\u6210\u9577\u3059\u308b\u3068 \u30df\u30eb\u30af \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (GameState.buildingTypes[GameState.selectedBuilding] == 39) {
						g.drawString("\u6210\u9577\u3059\u308b\u3068 \uff71\uff8b\uff99\u4eba\u5f62 \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					}
				} else {
					// Regular facility
					g.setColor(60, 100, 200);
					g.drawString("\u7dad\u6301\u8cbb", 112, 112);
					g.setColor(30, 30, 30);
					g.drawString(GameState.formatNumber(GameState.buildingUpkeep[GameState.selectedBuilding]) + "\u5186", 212, 112, 4);

					g.setColor(60, 100, 200);
					g.drawString("\uff75\uff70\uff97\u767a\u751f\u5ea6", 112, 130);
					g.setColor(30, 30, 30);
					g.drawString(GameState.auraRate(1, GameState.selectedBuilding) + "%", 208, 130, 4);

					g.drawImage(GameState.uiImage, 112, 147, 0, 115, 94, 5);
					g.drawImage(GameState.uiImage, 206, 147, 0, 115, 1, 5);
					g.setColor(248, 204, 183);
					g.fillRect(108, 159, 1, 30);
					// A rate of 50 fills the 94 px track, and integer division truncates: 25 gives
					// 47 px and 13 gives 24 px. A rate of zero or less draws no fill.
					if (GameState.auraRate(1, GameState.selectedBuilding) > 0)
						g.drawImage(GameState.uiImage, 112, 147, 0, 120, GameState.auraRate(1, GameState.selectedBuilding) * 94 / 50, 5);

					// Bonus icons
					for (int bonus = 0; bonus < 3; bonus++) {
						g.drawImage(GameState.iconImage, bonus * 21 + 44, 158, bonus * 16 + 0, 16, 16, 16);

						if (GameState.facilityBonus(1, GameState.selectedBuilding, bonus) != 0)
							GameState.drawNumber(g, bonus * 21 + 44, 179, GameState.facilityBonus(1, GameState.selectedBuilding, bonus), 2, 0);
					}

					// Stat effect marks
					for (int effect = 0; effect < 4; effect++) {
						g.drawImage(GameState.iconImage, effect * 19 + 114, 158, effect * 16 + 0, 0, 16, 16);
						// The sign of the count picks the mark row. Positive values draw level marks
						// from row 66, negative values draw -level marks from row 76, and zero draws
						// none. Marks stack upward 7 px apart, and only the first is 9 px tall.
						int level = GameState.arrowCount(GameState.facilityEffect(1, GameState.selectedBuilding, effect));
					    if (level >= 0) {
							for (int mark = 0; mark < level; mark++) {
								if (mark > 0)
									g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 180 - mark * 7, 223, 66, 8, 8);
								else
									g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 180 - mark * 7, 223, 66, 8, 9);
							}
						} else {
							for (int mark = 0; mark < -level; mark++) {
								if (mark > 0)
									g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 180 - mark * 7, 223, 76, 8, 8);
								else
									g.drawImage(GameState.uiImage, effect * 19 + 114 + 10, 180 - mark * 7, 223, 76, 8, 9);
							}
						}
					}

					g.drawImage(GameState.itemImage, 25, 161, 155, 62, 14, 28);
					GameState.drawSprite(g, 195, 160, 0, GameState.spriteTable[0][0], 6);

					// Level 5 and above is treated as the top, so the threshold line is never read
					// past that point.
					if (GameState.buildingLevels[GameState.selectedBuilding] >= 5) {
						g.setColor(60, 100, 200);
						g.drawString("\u6700\u9ad8Lv\u306b\u9054\u3057\u3066\u3044\u307e\u3059", 120, 198, 2);
					} else {
						g.setColor(30, 30, 30);
						if (GameState.levelThresholds[GameState.selectedBuilding][0] > 0)
							g.drawString("\u6b21\u306eLv\u307e\u3067\u5229\u7528\u8005 \u3042\u3068 "
									+ (GameState.levelThresholds[GameState.selectedBuilding][GameState.buildingLevels[GameState.selectedBuilding] - 1] - GameState.buildingUsers[GameState.selectedBuilding]) + "\u4eba", 120, 198, 2);
					}
				}
			}
		}

		// Clear point calculation
		if (GameState.scene == 48) {
			GameState.drawTitle(g, 220, 170, 11, "\uff78\uff98\uff71\uff8e\uff9f\uff72\uff9d\uff84\u306e\u8a08\u7b97");
			GameState.drawFrame(g, 17, 85, 219, 194);
			ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 16384 * 64, TouchArea.of(new int[] { 1, 1, 0 }));

			// animate; the page is done (sceneDone, read as pageDone) once all rows are shown
			int revealHeight = ++GameState.resultTimer * 3;
			if (revealHeight >= 135) {
				revealHeight = 135;
				GameState.sceneDone = 1;
			}

			if (GameState.subState == 0) {
				g.setColor(60, 100, 200);
				g.drawString("\uff8e\uff9f\uff72\uff9d\uff84\u8a08\u7b97 \u305d\u306e1", 120, 70, 2);

				// The clip starts at y 92 and is revealHeight tall, so the rows appear top-down as the
				// timer runs. For example, tick 20 shows the band from y 92 to 152.
				g.setClip(0, 92, 240, revealHeight);

				g.setColor(60, 100, 200);
				g.drawString("\u6700\u7d42\u8cc7\u91d1 " + GameState.formatNumber(GameState.finalFunds) + "\u5186", 28, 94);
				g.drawString("\u8ab2\u984c\uff9a\uff8d\uff9e\uff99", 28, 126);
				g.drawString("\u5165\u5b66\u5e0c\u671b\u8005", 28, 142);
				g.drawString("\u767a\u898b\u65bd\u8a2d", 28, 158);
				g.drawString("\u767a\u898b\u8077\u696d", 28, 174);
				g.drawString("\u5c0f\u8a08", 28, 198);

				g.setColor(30, 30, 30);
				g.drawString("=", 146, 110, 4);
				g.drawString("\u8a08 " + GameState.scoreCounts[1] + " =", 146, 126, 4);
				g.drawString(GameState.scoreCounts[2] + " =", 146, 142, 4);
				g.drawString(GameState.scoreCounts[3] + "\u500b =", 146, 158, 4);
				g.drawString(GameState.scoreCounts[4] + "\u7a2e =", 146, 174, 4);

				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[0]) + "P", 212, 110, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[1]) + "P", 212, 126, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[2]) + "P", 212, 142, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[3]) + "P", 212, 158, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[4]) + "P", 212, 174, 4);
				// This subtotal is summed here from points 0 to 4. Page two shows GameState.clearPoints
				// instead.
				g.drawString(GameState.formatNumber(GameState.scorePoints[0] + GameState.scorePoints[1] + GameState.scorePoints[2] + GameState.scorePoints[3] + GameState.scorePoints[4]) + "P", 128, 198, 4);

				g.setColor(159, 189, 255);
				g.fillRect(166, 197, 46, 14);
				ButtonPainter.addArea(g, 3, 166, 197, 46, 14, 16384 * 8);
				// The arrow steps 1 px every 6 frames.
				g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 2 + 210, 199, 66, 0, 16, 10);

				g.setColor(30, 30, 30);
				g.drawString("\u6b21\u3078 >>", 168, 198);
			} else {
				g.setColor(60, 100, 200);
				g.drawString("\uff8e\uff9f\uff72\uff9d\uff84\u8a08\u7b97 \u305d\u306e2", 120, 70, 2);
				g.setClip(0, 92, 240, revealHeight);

				g.setColor(60, 100, 200);
				g.drawString("\u5e74\u53ce 500\u4e07\u4ee5\u4e0a\u306e\u5352\u696d\u751f", 28, 94);
				g.drawString("\u5e74\u53ce1000\u4e07\u4ee5\u4e0a\u306e\u5352\u696d\u751f", 28, 126);
				g.drawString("\u6700\u7d42\u5e73\u5747\u5b66\u529b", 28, 158);
				g.drawString("\u4eba\u6c17\uff7d\uff8e\uff9f\uff6f\uff84", 28, 174);
				g.drawString("\u5408\u8a08", 28, 198);

				g.setColor(30, 30, 30);
				g.drawString(GameState.scoreCounts[5] + "\u4eba =", 146, 110, 4);
				g.drawString(GameState.scoreCounts[6] + "\u4eba =", 146, 142, 4);
				g.drawString(GameState.scoreCounts[7] + "\u70b9 =", 146, 158, 4);
				g.drawString(GameState.scoreCounts[8] + "\u500b =", 146, 174, 4);

				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[5]) + "P", 212, 110, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[6]) + "P", 212, 142, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[7]) + "P", 212, 158, 4);
				g.drawString(" " + GameState.formatNumber(GameState.scorePoints[8]) + "P", 212, 174, 4);
				g.drawString(GameState.formatNumber(GameState.clearPoints) + "P", 128, 198, 4);

				g.setColor(159, 189, 255);
				g.fillRect(136, 197, 76, 14);
				ButtonPainter.addArea(g, 3, 136, 197, 76, 14, 16384 * 8);
				g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 2 + 210, 199, 66, 0, 16, 10);

				g.setColor(30, 30, 30);
				g.drawString("\u304a\u3064\u304b\u308c\u3055\u307e", 138, 198);
			}

			g.clearClip();
		}

		// Career path change
		if (GameState.scene == 49) {
			// the names scene 49's openers and input give these values
			GameState.courseOptions = GameState.list;
			GameState.courseOptionCount = GameState.listCount;
			GameState.courseCount = GameState.careerTotal;
			GameState.selectedPerson = GameState.selectedStudent;
			if (GameState.courseFlags[GameState.personCourses[GameState.selectedPerson]] == 0)
				GameState.drawTitle(g, 220, 170, 11, GameState.profileNames[GameState.personProfiles[GameState.selectedPerson]] + " \u521d\u306e\u9032\u8def\u5909\u66f4");
			else
				GameState.drawTitle(g, 220, 170, 11, GameState.profileNames[GameState.personProfiles[GameState.selectedPerson]] + " " + GameState.courseNames[GameState.personCourses[GameState.selectedPerson]] + "\u304b\u3089\u5909\u66f4");

			GameState.drawFrame(g, 17, 85, 219, 194);

			// Re-syncs the absolute cursor only when the row or the scroll offset has moved since
			// the last draw. This must run before the row widgets below are built, because their
			// ids use lastScrollOffset. For example, scrollOffset 4 with row 2 gives cursor 6.
			if (GameState.cursorCol != cursor - lastScrollOffset || GameState.scrollOffset != lastScrollOffset) {
                lastScrollOffset = GameState.scrollOffset;
                cursor = lastScrollOffset + GameState.cursorCol;
			}

			ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 16384 * 4,
					TouchArea.of(new int[] { GameState.courseOptionCount, 6, 16384 * 8 }).link(4));

			g.setColor(159, 189, 255);
			// The row highlight sits 1 px below each row's top edge at 92 + row * 16.
			g.fillRect(24, 89 + GameState.cursorCol * 16 + 4, 189, 14);

			g.setColor(60, 100, 200);

			g.drawString("\u9032\u8def", 28, 70);
			g.drawString("\u5e74\u53ce", 114, 70);
			g.drawString("\u4e88\u60f3\u5408\u683c\u7387", 212, 70, 4);

			// Sized by courseCount and rebuilt every frame, so every personCourses value of a
			// counted person must be below courseCount. Only people with state > 0 and role 0 are
			// counted.
			int[] applicants = new int[GameState.courseCount];

			for (int person = 0; person < GameState.personCount; person++) {
				if (GameState.personStates[person] > 0 && GameState.personRoles[person] == 0)
					applicants[GameState.personCourses[person]]++;
			}

			for (int row = 0; row < 6; row++) {
				g.setColor(30, 30, 30);

				// Six rows are visible. Rows past the end of the option list are left blank.
				if (GameState.scrollOffset + row < GameState.courseOptionCount) {
					// Fewer than six options selects the size-20 widget option instead of 16.
					if (GameState.courseOptionCount < 6)
						ButtonPainter.addArea(g, 11, 24, 92 + row * 16, 189, 16, (lastScrollOffset + row | 0x20000),
									TouchArea.of(20).margin(20, 20, 0, 0));
					else
						ButtonPainter.addArea(g, 11, 24, 92 + row * 16, 189, 16, (lastScrollOffset + row | 0x20000),
									TouchArea.of(16).margin(20, 20, 0, 0));

					g.setColor(60, 100, 200);
					g.drawString(GameState.courseIncomes[GameState.courseOptions[GameState.scrollOffset + row]] + "\u4e07", 138, 94 + row * 16, 4);

					// The person's current course is drawn in a different colour so it stands out
					// in the list.
					if (GameState.courseOptions[GameState.scrollOffset + row] == GameState.personCourses[GameState.selectedPerson])
						g.setColor(30, 30, 255);
					else
						g.setColor(30, 30, 30);

					g.drawString(GameState.courseNames[GameState.courseOptions[GameState.scrollOffset + row]], 28, 94 + row * 16);

					int rate = GameState.passRate(GameState.selectedPerson, GameState.courseOptions[GameState.scrollOffset + row], 0);

					g.drawImage(GameState.uiImage, 151, 98 + row * 16, 0, 115, 33, 5);
					g.drawImage(GameState.uiImage, 184, 98 + row * 16, 0, 115, 1, 5);
					// A rate of 100 fills the 33 px track. For example, 60 gives 1980 / 100 = 19
					// px.
					g.drawImage(GameState.uiImage, 151, 98 + row * 16, 0, 120, rate * 33 / 100, 5);
					// The number style depends on the rate. 80 and above uses style 0, below 30
					// passes the rate negated with style 3, and everything between uses style 1.
					if (rate >= 80)
						GameState.drawNumber(g, 211, row * 16 + 95, rate, 0, 1, 0);
					else if (rate < 30)
						GameState.drawNumber(g, 211, row * 16 + 95, -rate, 0, 1, 3);
					else
						GameState.drawNumber(g, 211, row * 16 + 95, rate, 0, 1, 1);
				}
			}

			// The footer appears only when the cursor row holds a real option. Without this check,
			// an empty row would index past the option list.
			if (GameState.scrollOffset + GameState.cursorCol < GameState.courseOptionCount) {
				g.setColor(30, 30, 30);
				g.drawString(applicants[GameState.courseOptions[GameState.scrollOffset + GameState.cursorCol]] + "\u4eba", 120, 198, 4);

				g.setColor(30, 30, 30);
				g.drawString(GameState.courseGraduates[GameState.courseOptions[GameState.scrollOffset + GameState.cursorCol]] + "\u4eba", 212, 198, 4);

				g.setColor(60, 100, 200);
				g.drawString("\u5b66\u5185\u5fd7\u671b", 28, 198);
				g.drawString("\u5352\u696d\u751f", 132, 198);
			}
		}

		// Point allocation
		if (GameState.scene == 50) {
			// the names scene 50's input gives these values
			GameState.cursorIndex = GameState.cursorCol;
			GameState.remainingPoints = GameState.bonusPoints;
			GameState.allocatedPoints = GameState.statBonus;
			GameState.selectedStaff = GameState.selectedPerson = GameState.candidateIndex;
			GameState.drawTitle(g, 220, 170, 11, "\uff8e\uff9f\uff72\uff9d\uff84\u306e\u5272\u308a\u632f\u308a");
			ButtonPainter.addArea(g, 12, 219, 86, 3, 107, 16384 * 64, TouchArea.of(new int[] { 1, 1, 0 }));
			GameState.drawFrame(g, 17, 85, 219, 195);

			g.setColor(60, 100, 200);
			g.drawString("\u3069\u306e\u79d1\u76ee\u3092\u5f37\u5316\u3057\u307e\u3059\u304b", 120, 70, 2);

			// Loads the portrait into slot 1 before drawing it, and its size is read from the
			// loaded image.
			GameState.loadImage(1, GameState.profilePortraits[GameState.staffProfiles[GameState.selectedStaff]]);
			g.setClip(0, 93, 240, 147);

			g.drawImage(GameState.portraitImages[1], 64 - GameState.portraitImages[1].getWidth() / 2 + 6, 150 - GameState.portraitImages[1].getHeight(), 0, 0, GameState.portraitImages[1].getWidth(),
						GameState.portraitImages[1].getHeight());

			g.clearClip();

			// This timer advances once per draw call, so the animation speed follows the draw
			// rate. It wraps to 0 after passing 80.
			GameState.bounceTimer++;
			if (GameState.bounceTimer > 80)
				GameState.bounceTimer = 0;

			// The offset is capped at 20, so the figure slides during the first 20 ticks of each
			// 81-tick cycle and then holds still. For example, tick 12 moves it 6 px left and 3 px
			// down; from tick 20 on it stays 10 px left and 5 px down.
			int slide = GameState.bounceTimer;
			if (slide > 20)
				slide = 20;

			GameState.drawCharacter(g, 56 - slide / 2 + 6, 122 + slide / 4, GameState.personSprites[GameState.selectedPerson], GameState.faceOf(GameState.selectedPerson),
					GameState.walkFrames[GameState.frameCount / 6 % 4] + 6, GameState.personPalettes[GameState.selectedPerson]);

			// Rows 0 to 4 are the five subjects. Any higher index highlights the confirm button
			// instead.
			if (GameState.cursorIndex <= 4) {
				g.setColor(159, 189, 255);
				g.fillRect(167, 90 + GameState.cursorIndex * 21, 30, 14);
			} else {
				g.setColor(159, 189, 255);
				g.fillRect(94, 197, 52, 14);
				g.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 143, 201, 66, 0, 16, 10);
			}

			ButtonPainter.addArea(g, 3, 94, 197 + 2, 52, 14, 16384 * 8 + 5);

			for (int subject = 0; subject < 5; subject++) {
				ButtonPainter.addArea(g, 3, 167, 91 + subject * 21 - 1, 30, 14, 16384 * 8 + subject);

				// The two arrows wobble 0 to 2 px in opposite directions every 4 frames. The
				// widget id carries the subject.
				ButtonPainter.addArea(g, 24, 160 - GameState.frameCount / 4 % 3, 91 + subject * 21 + 1, 0, 8, 0x20000 | subject,
							TouchArea.create().link(0x10010).margin(45, 25, 15, 15));
				ButtonPainter.addArea(g, 23, GameState.frameCount / 4 % 3 + 200, 91 + subject * 21 + 1, 0, 8, 0x20000 | subject,
							TouchArea.create().link(0x10012).margin(25, 45, 15, 15));

				g.drawImage(GameState.iconImage, 126, 91 + subject * 21, subject * 23 + 0, 33, 23, 12);

				// Style 0 marks a subject that has points allocated, style 1 one that has none.
				// Both show skill plus allocated points.
				if (GameState.allocatedPoints[subject] == 0) {
					int skill = GameState.getStat(GameState.selectedStaff, subject);
					GameState.drawNumber(g, 190, 92 + subject * 21, GameState.allocatedPoints[subject] + skill, 0, 1, 1);
				} else {
					int skill = GameState.getStat(GameState.selectedStaff, subject);
					GameState.drawNumber(g, 190, 92 + subject * 21, GameState.allocatedPoints[subject] + skill, 0, 1, 0);
				}
			}

			g.setColor(60, 100, 200);
			g.drawString("\u6b8b\u308a\uff8e\uff9f\uff72\uff9d\uff84", 32, 166);

			GameState.drawNumber(g, 110, 168, GameState.remainingPoints, 0, 1, 1);

			g.setColor(30, 30, 30);
			g.drawString("\u6c7a\u5b9a", 120, 198, 2);
		}
	}

    // **********************************************************************************************************************
    // 本体
    // **********************************************************************************************************************
	//==================================================================================================================
	//描画
	//==================================================================================================================
	//描画
	private void drawScene(Graphics g)
	{
		//描画初期化
		g.reset();

		//ハイスコア
		if (GameState.scene == 91)
		{
			//タイトル
			GameState.drawTitle(g, 200, 170, 0, Strings.get("ハイスコア") + " " + (GameState.scorePage+1) + "/2");
			// The arrows drift outward by frameCount/4%3, which is 0 to 2 px, changing every 4
			// frames. For example, frameCount 9 gives 2, so the left arrow is at x=40 and the
			// right one at x=194.
			g.drawImage(GameState.uiImage, 42-GameState.frameCount/4%3, 39, 20, 0, 4, 8);
			g.drawImage(GameState.uiImage, 192+GameState.frameCount/4%3, 39, 16, 0, 4, 8);
			ButtonPainter.addArrow(g, 42-GameState.frameCount/4%3, 42, session.hudPanel.parts[0], 3, 16);
			ButtonPainter.addArrow(g, 192+GameState.frameCount/4%3, 42, session.hudPanel.parts[0], 1, 18);

			//ステータス
			g.setColor(70, 84, 79);
			// This fill is one pixel larger on every side than the 180x80 panel drawn next, which
			// leaves a 1 px border around it.
			g.fillRect(29, 79, 182, 82);
			g.drawImage(GameState.panelImages[2], 30, 80, 0, 0, 180, 80);
			g.setColor(60, 100, 200);
			if (GameState.scorePage == 0) {g.drawString("クリアポイント", 120, 60, 2);}
			else {g.drawString("10年までの最高資金", 120, 60, 2);}
			g.setColor(0, 0, 60);
			// A stored score of 0 means no record yet, so the text replaces the number.
			if (GameState.highScores[GameState.scorePage] == 0) {g.drawString("記録がありません", 120, 166, 2);}
			else {g.drawString(GameState.highScoreNames[GameState.scorePage], 120, 166, 2);}
			// The walking figure and icon appear only when a record exists.
			if (GameState.highScores[GameState.scorePage] > 0)
			{
				// scorePage 0 holds clear points and page 1 holds money. Only these two pages have
				// labels, matching the "/2" in the title.
				if (GameState.scorePage == 0)
				{
					// walkFrames is indexed by frameCount/6%4, a 4-step walk held 6 frames per
					// step, so the cycle is 24 frames.
					GameState.drawCharacter(g, 112, 120, 0, 0, GameState.walkFrames[GameState.frameCount/6%4]+6);
					GameState.drawIcon(g, 120, 96, 27);
				}
				else
				{
					GameState.drawCharacter(g, 112, 120, 23, 1, GameState.walkFrames[GameState.frameCount/6%4]+6);
					GameState.drawIcon(g, 120, 96, 21);
				}
			}
			g.drawImage(GameState.iconImage, 50, 126, 153, 0, 18, 31);
			g.drawImage(GameState.iconImage, 174, 126, 153, 90, 18, 31);
			g.setColor(200, 100, 60);
			// Page 0 is shown as a plain number with "P", and page 1 goes through GameState.formatNumber.
			if (GameState.scorePage == 0) {g.drawString(GameState.formatNumber(GameState.highScores[GameState.scorePage]) + "P", 190, 184, 4);}
			else {g.drawString(GameState.formatNumber(GameState.highScores[GameState.scorePage]), 190, 184, 4);}
			g.setColor(60, 100, 200);
			g.drawString("ﾊｲｽｺｱ", 50, 184);
		}

		//人の絵の確認
		if (GameState.scene == 98)
		{
			//タイトル
			GameState.drawTitle(g, 236, 220, 0, "ﾃﾞﾊﾞｯｸﾞ 人の絵の確認");
			GameState.drawFrame(g, 8, 34, 232, 222);

			//パーツ一覧
			for (int i = 0; i < 12; i++)
			{GameState.drawCharacter(g, i%3*16+16, i/3*29+40, GameState.debugFace, GameState.debugBody, i); if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, i%3*16+16, i/3*29+40, GameState.debugFace, GameState.debugBody, i);}}
			for (int i = 0; i < 8; i++)
			{GameState.drawCharacter(g, i%2*16+64, i/2*29+40, GameState.debugFace, GameState.debugBody, 12+i); if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, i%2*16+64, i/2*29+40, GameState.debugFace, GameState.debugBody, 12+i);}}
			for (int i = 0; i < 8; i++)
			{GameState.drawCharacter(g, i%2*16+96, i/2*29+40, GameState.debugFace, GameState.debugBody, 20+i); GameState.drawCharacter(g, i%2*16+96, i/2*29+40, GameState.debugFace, GameState.debugBody, 20+i); if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, i%2*16+96, i/2*29+40, GameState.debugFace, GameState.debugBody, 20+i, 0); GameState.drawCharacter(g, i%2*16+96, i/2*29+40, GameState.debugFace, GameState.debugBody, 20+i, 0);}}
			for (int i = 0; i < 8; i++)
			{GameState.drawCharacter(g, i%2*16+128, i/2*29+40, GameState.debugFace, GameState.debugBody, 36+i); if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, i%2*16+128, i/2*29+40, GameState.debugFace, GameState.debugBody, 36+i);}}
			for (int i = 0; i < 8; i++)
			{GameState.drawCharacter(g, i*16+16, 160, GameState.debugFace, GameState.debugBody, 28+i); if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, i*16+16, 160, GameState.debugFace, GameState.debugBody, 28+i);}}
			GameState.drawCharacter(g, 120, 190, GameState.debugFace, GameState.debugBody, 44);
			GameState.drawCharacter(g, 150, 190, GameState.debugFace, GameState.debugBody, 45);

			//フレームで切り替わるパーツ
			int leftPart = 0;
			// This repeats parts 3, 28, 3, 29, each held 4 frames, for a 16-frame loop. Part 3
			// shows on every second step.
			if (GameState.frameCount/4%4 == 0) {leftPart = 3;}
			else if (GameState.frameCount/4%4 == 1) {leftPart = 28;}
			else if (GameState.frameCount/4%4 == 2) {leftPart = 3;}
			else if (GameState.frameCount/4%4 == 3) {leftPart = 29;}
			GameState.drawCharacter(g, 180, 40, GameState.debugFace, GameState.debugBody, leftPart); if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, 180, 40, GameState.debugFace, GameState.debugBody, leftPart);}

			int rightPart = 0;
			// This follows the same 16-frame pattern as leftPart, using parts 6, 30, 6, 31.
			if (GameState.frameCount/4%4 == 0) {rightPart = 6;}
			else if (GameState.frameCount/4%4 == 1) {rightPart = 30;}
			else if (GameState.frameCount/4%4 == 2) {rightPart = 6;}
			else if (GameState.frameCount/4%4 == 3) {rightPart = 31;}
			GameState.drawCharacter(g, 200, 40, GameState.debugFace, GameState.debugBody, rightPart);

			//向きと歩き
			GameState.drawCharacter(g, 206, 70, GameState.debugFace, GameState.debugBody, GameState.debugDirection*3+GameState.walkFrames[GameState.frameCount/6%4]);
			if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, 200, 40, GameState.debugFace, GameState.debugBody, rightPart); GameState.drawCharacter(g, 206, 70, GameState.debugFace, GameState.debugBody, GameState.debugDirection*3+GameState.walkFrames[GameState.frameCount/6%4]);}

			int lowerPart = 0;
			// Three steps held 8 frames each give a 24-frame loop over parts 18, 32 and 33.
			if (GameState.frameCount/8%3 == 0) {lowerPart = 18;}
			else if (GameState.frameCount/8%3 == 1) {lowerPart = 32;}
			else if (GameState.frameCount/8%3 == 2) {lowerPart = 33;}
			GameState.drawCharacter(g, 180, 70, GameState.debugFace, GameState.debugBody, lowerPart);
			if (GameState.debugAlpha == 1) {GameState.drawCharacter(g, 180, 70, GameState.debugFace, GameState.debugBody, lowerPart);}

			if (GameState.frameCount/6%2 == 0) {GameState.drawCharacter(g, 180, 110, GameState.debugFace, GameState.debugBody, 32);}
			else {GameState.drawCharacter(g, 180, 110, GameState.debugFace, GameState.debugBody, 33);}

			if (GameState.frameCount/6%2 == 0) {GameState.drawCharacter(g, 200, 110, GameState.debugFace, GameState.debugBody, 34);}
			else {GameState.drawCharacter(g, 200, 110, GameState.debugFace, GameState.debugBody, 35);}
			if (GameState.debugAlpha == 1) {if (GameState.frameCount/6%2 == 0) {GameState.drawCharacter(g, 180, 110, GameState.debugFace, GameState.debugBody, 32);} else {GameState.drawCharacter(g, 180, 110, GameState.debugFace, GameState.debugBody, 33);} if (GameState.frameCount/6%2 == 0) {GameState.drawCharacter(g, 200, 110, GameState.debugFace, GameState.debugBody, 34);} else {GameState.drawCharacter(g, 200, 110, GameState.debugFace, GameState.debugBody, 35);}}

			//カーソル
			g.setColor(175, 175, 255);
			// Cursor rows are 14 px apart starting at y=148, so cursor 0 to 4 lines up with the
			// status lines at 148, 162, 176, 190 and 204.
			g.fillRect(178, 148+GameState.debugCursor*14, 40, 14);
			g.drawImage(GameState.uiImage, 172-GameState.frameCount/4%3, 150+GameState.debugCursor*14, 20, 0, 4, 8);
			g.drawImage(GameState.uiImage, 220+GameState.frameCount/4%3, 150+GameState.debugCursor*14, 16, 0, 4, 8);

			//ステータス
			g.setColor(0, 0, 0);
			g.drawString("顔 " + GameState.debugFace, 180, 148);
			g.drawString("体 " + GameState.debugBody, 180, 162);
			g.drawString("向き " + GameState.debugDirection, 180, 176);
			g.drawString("体", 16, 202);
			// Gender values 0 to 2 and role values 0 to 1 have labels. Any other value draws
			// nothing in that slot.
			if (GameState.bodyGenders[GameState.debugBody] == 0) {g.drawString("男", 28, 202);} else if (GameState.bodyGenders[GameState.debugBody] == 1) {g.drawString("女", 28, 202);} else if (GameState.bodyGenders[GameState.debugBody] == 2) {g.drawString("特殊", 28, 202);}
			if (GameState.bodyRoles[GameState.debugBody] == 0) {g.drawString("生徒", 60, 202);} else if (GameState.bodyRoles[GameState.debugBody] == 1) {g.drawString("教員", 60, 202);}
			if (GameState.debugNumbers == 0) {g.drawString("数字ｵﾌ", 180, 190);} else {g.drawString("数字ON", 180, 190);}
			if (GameState.debugAlpha == 0) {g.drawString("ｱﾙﾌｧｵﾌ", 180, 204);} else {g.drawString("ｱﾙﾌｧON", 180, 204);}

		}

		//デバッグウィンドウ
		if (GameState.scene == 99)
		{
			//背景とタイトル
			g.setColor(30, 30, 30);
			// The dark fill covers the whole 240x240 area so the debug window hides everything
			// beneath it.
			g.fillRect(0, 0, 240, 240);
			g.setColor(255, 255, 255);
			g.drawString("ﾃﾞﾊﾞｯｸﾞｳｨﾝﾄﾞｳ " + (GameState.debugPage+1), 120, 12, 2);
			// Page 99 draws no highlight bar. On other pages the 15 px bar at 35+cursor*15 sits
			// behind the item rows at y=38, 53 and so on.
			if (GameState.debugPage != 99) {g.setColor(65, 65, 145); g.fillRect(10, 35+GameState.debugCursor*15, 220, 15);}
			if (GameState.debugPage == 0)
			{
				//ON/OFFの切り替え
				for (int i = 0; i < 3; i++)
				{
					g.setColor(145, 65, 65);
					// A setting of 1 puts the marker at x=139 under "ON", and a setting of 0 puts
					// it at x=175 under "OFF".
					g.fillRect(139+(1-GameState.debugSettings[i])*36, 50+i*15, 24, 15);
					g.setColor(255, 255, 255);
					// The y value works out to 53+i*15, so the three toggles sit on the rows at
					// 53, 68 and 83.
					g.drawString("ON    OFF", 142, i*15+65-12);
				}

				//BGMとSE
				if (GameState.debugSettings[4] == 0) {g.drawString("< 消す >", 70, 98);} else {g.drawString("< bgm" + (GameState.debugSettings[4]-1) + " >", 70, 98);}
				// A value of 0 means off. Any other value n selects BGM or SE number n-1, so 1
				// shows bgm0 or se0.
				g.setColor(255, 255, 255); if (GameState.debugSettings[5] == 0) {g.drawString("< 消す >", 70, 113);} else {g.drawString("< se" + (GameState.debugSettings[5]-1) + " >", 70, 113);}

				//項目一覧
				g.setColor(255, 255, 255);
				g.drawString("▼画像更新", 20, 38);
				g.drawString("各種処理", 20, 53);
				g.drawString("描画系測定", 20, 68);
				g.drawString("ﾛｸﾞの出力", 20, 83);
				g.drawString("BGM", 20, 98);
				g.drawString("効果音", 20, 113);
				g.drawString("<<                      >>", 20, 128);
				if (GameState.debugCheat == 0) {g.drawString("資金増額", 38, 128);}
				else if (GameState.debugCheat == 1) {g.drawString("研究ポイント満タン", 38, 128);}
				else if (GameState.debugCheat == 2) {g.drawString("施設全部追加", 38, 128);}
				else if (GameState.debugCheat == 3) {g.drawString("資金なし", 38, 128);}
				else if (GameState.debugCheat == 4) {g.drawString("全員オーラ発生", 38, 128);}
				else if (GameState.debugCheat == 5) {g.drawString("人気ｽﾎﾟｯﾄ辞典全部", 38, 128);}
				g.drawString("<<                      >>", 20, 143);
				if (GameState.debugEvent == 0) {g.drawString("喜びイベント表示", 38, 143);}
				else if (GameState.debugEvent == 1) {g.drawString("悲しみイベント表示", 38, 143);}
				else if (GameState.debugEvent == 2) {g.drawString("教室イベント表示", 38, 143);}
				else if (GameState.debugEvent == 3) {g.drawString("校門前イベント表示", 38, 143);}
				else if (GameState.debugEvent == 4) {g.drawString("朝礼台イベント表示", 38, 143);}
				else if (GameState.debugEvent == 5) {g.drawString("夏休みイベント表示", 38, 143);}
				else if (GameState.debugEvent == 6) {g.drawString("冬休みイベント表示", 38, 143);}
				else if (GameState.debugEvent == 7) {g.drawString("event07ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 8) {g.drawString("event08ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 9) {g.drawString("event09ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 10) {g.drawString("event10ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 11) {g.drawString("event11ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 12) {g.drawString("event12ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 13) {g.drawString("event13ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 14) {g.drawString("event14ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 15) {g.drawString("event15ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 16) {g.drawString("event16ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameState.debugEvent == 17) {g.drawString("event17ｲﾍﾞﾝﾄ表示", 38, 143);}
				g.drawString("<<                      >>", 20, 158);
				// Only debugOption 0 has a label. Other values leave the row text empty.
				if (GameState.debugOption == 0) {g.drawString("ノラ犬の浸入", 38, 158);}
				g.drawString("人の絵の確認", 38, 173);
				g.drawString("人のパターン一覧表", 38, 188);
			}
			else if (GameState.debugPage == 1)
			{
				g.setColor(255, 255, 255);
				g.drawString("試験を呼び出す", 38, 38);
				g.drawString("エンディングに突入", 38, 53);
				g.drawString("生徒数を最大にする", 38, 68);
				g.drawString("学校の規模をアップ", 38, 83);
				g.drawString("課題全開", 38, 98);
				g.drawString("進路全開", 38, 113);
				g.drawString("人気ｽﾎﾟｯﾄ辞書全開", 38, 128);
				g.drawString("マップを出力する", 38, 143);
				g.drawString("AdMob全画面を取得する", 38, 158);
				g.drawString("AdMob全画面を表示する", 38, 173);
			}
		}
	}

	//==================================================================================================================
	//カーソル移動
	//==================================================================================================================
	//カーソル移動
	private int[] loopCursor()
	{
		// animTick counts up by one each call and stops at 3. Confirming also forces it to 3.
		animTick++;
		if (animTick > 3) {animTick = 3;}
		mainLoop.refresh();

		//カーソル枠の移動判定
		if (buttonState.isRepeated(UiManager.KEY_UP)) {cursor = (cursor+menuItems.length-1)%menuItems.length;}
		if (buttonState.isRepeated(UiManager.KEY_DOWN)) {cursor = (cursor+1)%menuItems.length;}

		//自分か一つ下の画面がモード3なら別のボタンでも決定・キャンセルできる
		boolean onMenu = false;
		// Mode 3 on this screen, or on the SchoolScreen directly below it, enables the extra
		// confirm and cancel keys.
		if (mode == 3) {onMenu = true;}
		else
		{
			int index = mainLoop.indexOf(this);
			// index > 0 guarantees there is a layer below this one before get(index-1) is called.
			if (index > 0)
			{
				AbstractTransferTask layer = mainLoop.getTask(index-1);
				// The cast on the next line relies on kind 4 marking a SchoolScreen.
				if (layer.getTaskId() == 4)
				{
					SchoolScreen previous = (SchoolScreen) layer;
					if (previous.mode == 3)
					{
						onMenu = true;
					}
				}
			}
		}
		if (buttonState.isPressed(UiManager.KEY_OK) || (onMenu && buttonState.isPressed(UiManager.KEY_RIGHT)))
		{
			// The whole row of menuItems at the cursor is returned as the chosen item.
			animTick = 3; mainLoop.refresh(); return menuItems[cursor];
		}

		//キャンセル
		if (GameSession.isButtonPressed(3) || onMenu && buttonState.isPressed(UiManager.KEY_LEFT))
		{
			// hoverIndex goes back to -1, meaning no hover, before the screen closes.
			hoverIndex = -1;
			finishScreen();
		}
		// null means nothing was chosen this frame, including the frame on which the screen was
		// cancelled.
		return null;
	}

    // Handles key input for the school screen. GameState.scene picks the active handler, and menuOpen,
    // tab, page, listMode and the cursor fields keep per-screen state between frames.
    /**
     * Handles one frame of input and returns true, except when confirmation 150 returns the result
     * of mainLoop.exitGame().
     */
    private boolean handleInput() {
        boolean ret = true;

        // mainLoop is updated while the menu is open and in modes 1 and 16. Mode 1 calls it again
        // inside its own branch below.
        if (GameState.menuOpen==1) {
            this.mainLoop.update();
        }
        if (GameState.scene==1) {
            this.mainLoop.update();
        }
        if (GameState.scene==16) {
            this.mainLoop.update();

        }

        if (GameState.menuOpen==1 && GameState.scene==0) {

            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                GameState.menuCursor--;
            }
            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                GameState.menuCursor++;
            }
            if (GameSession.isButtonPressed(11)) {
                UiManager.openUrl(GameConfig.homeUrl);
            }
            if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                GameState.menuOpen=0;
                GameState.menuAnim=0;
            }
            // cursorY is restored from the position last confirmed in that submenu. Each submenu
            // saves it back into its own slot of lastCursor: 5 for mode 6, 3 for mode 8, 2 for
            // mode 17 and 1 for mode 19.
            if (this.buttonState.isPressed(UiManager.KEY_OK) || this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                GameState.menuTimer=0;
                GameState.cursorY = GameState.lastCursor[GameState.menuCursor];
                GameState.menuNew[GameState.menuCursor] = 0;
                // The first entry opens the build list directly on the grid page with no build
                // target.
                if (GameState.menuCursor==0) {
                    GameState.menuOpen=0;
                    GameState.tabIndex=0;
                    GameState.listOffset=1;
                    GameState.cursorColumn=0;
                    GameState.cursorRow=0;
                    GameState.subStates[1]=0;
                    GameState.listScroll=0;
                    GameState.buildTarget=-1;
                    GameState.scene = 1;
                }
                if (GameState.menuCursor==1) {
                    GameState.scene = 19;
                }
                if (GameState.menuCursor==2) {
                    GameState.scene = 17;
                }
                if (GameState.menuCursor==3) {
                    GameState.scene = 8;
                }
                if (GameState.menuCursor==4) {
                    // the map page (scene 16) draws its picture anew while minimapDrawn is 0
                    GameState.minimapDrawn=0;
                    GameState.scene = 16;
                }
                if (GameState.menuCursor==5) {
                    GameState.scene = 6;
                }
            }
            // The six menu entries wrap at both ends, after any press has been handled.
            if (GameState.menuCursor<0) {
                GameState.menuCursor=5;
            }
            if (GameState.menuCursor>5) {
                GameState.menuCursor=0;
            }

        } else if (GameState.scene>0 && GameState.scene!=0 && GameState.scene!=1 && GameState.scene!=6 &&
            GameState.scene!=8 && GameState.scene!=9 && GameState.scene!=10 && GameState.scene!=11 &&
            GameState.scene!=12 && GameState.scene!=14 && GameState.scene!=15 &&
            GameState.scene!=16 && GameState.scene!=17 && GameState.scene!=18 &&
            GameState.scene!=19 && GameState.scene!=22 && GameState.scene!=25 &&
            GameState.scene!=26 && GameState.scene!=27 && GameState.scene!=28 &&
            GameState.scene!=30 && GameState.scene!=32 && GameState.scene!=33 &&
            GameState.scene!=34 && GameState.scene!=35 && GameState.scene!=37 &&
            GameState.scene!=38 && GameState.scene!=39 && GameState.scene!=41 &&
            GameState.scene!=45 && GameState.scene!=46 && GameState.scene!=47 &&
            GameState.scene!=48 && GameState.scene!=49 && GameState.scene!=50 &&
            GameState.scene!=80 && GameState.scene!=99 && GameState.scene!=100 &&
            this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
            // A cancel press (KEY_SOFT2) in any positive mode not in the list above lands here and
            // returns to the field with the menu closed. A mode that handles cancel itself must be
            // added to that list. Otherwise this branch takes the press, and the mode's own code
            // below does not run in that frame.
            GameState.scene = 0;
            GameState.menuOpen = 0;
            GameState.lastDrawn = -999;

        } else {
            // The debug offsets move only while debugMode is 99, and cancel leaves that mode.
            if (GameState.debugMode==99) {
                if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                    GameState.debugX++;
                }
                if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                    GameState.debugX--;
                }
                if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                    GameState.debugY--;
                }
                if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                    GameState.debugY++;
                }
                if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                    GameState.debugMode = 0;
                }
            }

            if (GameState.scene==1) {
                this.mainLoop.update();
                if (GameState.listOffset==0) {

                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.tabIndex++;
                        if (GameState.tabIndex>2) {
                            GameState.tabIndex=0;
                        }
                        GameState.listScroll=0;
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.tabIndex--;
                        if (GameState.tabIndex<0) {
                            GameState.tabIndex=2;
                        }
                        GameState.listScroll=0;
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                        GameState.scene = 0;
                        GameState.lastDrawn = -999;
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_OK) || this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.listOffset=1;
                        GameState.cursorColumn=0;
                        GameState.cursorRow=0;
                    }

                } else if (GameState.listOffset==1) {

                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.cursorColumn++;
                        // Moving right past column 1, or left past column 0, switches to the next
                        // or previous of the three tabs. It resets the cursor and scroll and
                        // recomputes the selection.
                        if (GameState.cursorColumn>1) {
                            GameState.cursorColumn=0;
                            GameState.cursorRow=0;
                            GameState.listScroll=0;
                            GameState.tabIndex++;
                            if (GameState.tabIndex>2) {
                                GameState.tabIndex=0;
                            }
                            GameState.updateSelection();
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.cursorColumn--;
                        if (GameState.cursorColumn<0) {
                            GameState.cursorColumn=1;
                            GameState.cursorRow=0;
                            GameState.listScroll=0;
                            GameState.tabIndex--;
                            if (GameState.tabIndex<0) {
                                GameState.tabIndex=2;
                            }
                            GameState.updateSelection();
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                        GameState.cursorRow--;
                        if (GameState.cursorRow<0) {
                            GameState.cursorRow=0;
                            if (GameState.listScroll>0) {
                                GameState.listScroll--;
                            }
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.cursorRow++;
                        // cursorRow stays within rows 0..2. Moving past the bottom row scrolls
                        // listScroll instead, up to scrollMax; moving past the top scrolls back down
                        // to 0.
                        if (GameState.cursorRow>2) {
                            GameState.cursorRow=2;
                            if (GameState.listScroll<GameState.scrollMax) {
                                GameState.listScroll++;
                            }
                        }
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                        GameState.scene = 0;
                        GameState.lastDrawn = -999;
                    }
                    // List index = listScroll*2 + cursorRow*2 + cursorColumn, a two-column grid of
                    // three rows scrolled one row per listScroll. For example, listScroll 1,
                    // cursorRow 2, cursorColumn 1 gives index 7. The listCount check keeps empty
                    // grid cells from being selected.
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT1) && (GameState.tabIndex>0) && (GameState.listCount>(GameState.listScroll*2)+(GameState.cursorRow*2)+GameState.cursorColumn)) {
                        GameState.selectedFacility = GameState.listItems[(GameState.listScroll*2)+(GameState.cursorRow*2)+GameState.cursorColumn];
                        GameState.log(GameState.facilityType[GameState.selectedFacility]+" "+GameState.selectedFacility);
                        // Facility type 11 shows an explanatory message here instead of opening
                        // mode 47.
                        if (GameState.facilityType[GameState.selectedFacility]==11) {
                            GameState.showMessage("ひとつの職員室に教員を4人まで所属させることが出来ます。",GameState.scene);
                        } else {
                            // the details page (mode 47) names the catalogue entry selectedBuilding
                            GameState.selectedBuilding = GameState.selectedFacility;
                            GameState.scene = 47;
                        }
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_OK) && (GameState.listCount>(GameState.listScroll*2)+(GameState.cursorRow*2)+GameState.cursorColumn)) {
                        // The build state is cleared before startBuild so flags from an earlier
                        // placement do not carry over.
                        for (int i = 0; i<GameState.buildFlags.length; i++) {
                            GameState.buildFlags[i]=0;
                        }
                        GameState.buildCount=0;
                        GameState.controlMode=1;
                        GameState.buildType=GameState.facilityType[GameState.listItems[(GameState.listScroll*2)+(GameState.cursorRow*2)+GameState.cursorColumn]];
                        GameState.dragState=0;
                        GameState.startBuild();
                        GameState.scene = 0;
                        GameState.menuOpen=0;
                        GameState.menuAnim=0;

                        // チュートリアル
                        if (GameState.tutorialShown[4] == 0 && (GameState.buildType==1||GameState.buildType>=51&&GameState.buildType<=60)) {
                            GameState.tutorialShown[4] = 1;
                            GameState.showMessage(localizeKey("これから通路を敷きます!!|敷き始めたい場所をタッチで決めると、そのままドラッグで通路を伸ばせます。"), GameState.scene);
                        } else if (GameState.tutorialShown[5] == 0 && GameState.buildType!=2) {
                            GameState.tutorialShown[5] = 1;
                            GameState.showMessage(localizeKey("画面をスクロールしながら建てる場所を選びます。建物をタッチしながら動かせば細かい調整もできます。"), GameState.scene);
                        }
                    }
                }

            } else if (GameState.scene==6) {

                if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                    GameState.cursorY--;
                }
                if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                    GameState.cursorY++;
                }
                if (GameState.cursorY<0) {
                    GameState.cursorY=5;
                }
                if (GameState.cursorY>5) {
                    GameState.cursorY=0;
                }
                if (this.buttonState.isTriggered(UiManager.KEY_SOFT1)) {
                    UiManager.openUrl(GameConfig.homeUrl);
                }

                if (this.buttonState.isTriggered(UiManager.KEY_SOFT2) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                    GameState.scene = 0;
                    GameState.menuAnim=0;
                    GameState.lastDrawn = -999;
                }
                if (this.buttonState.isTriggered(UiManager.KEY_OK) || this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                    GameState.lastCursor[5] = GameState.cursorY;
                    if (GameState.cursorY==0) {
                        // A failed save is told in a talk that returns to mode 6. On success,
                        // confirmation 51 returns to mode 0.
                        try {
                            this.session.saveGameQuick();
                            System.out.println("セーブ完了");
                            GameState.returnMode = 0;
                            GameState.scene = 15;
                            GameState.confirmId = 51;
                            GameState.menuOpen = 0;
                        } catch (Exception e) {
                            GameState.showMessage("セーブに失敗しました", GameState.scene);
                        }

                    } else if (GameState.cursorY==1) {
                        cursor = 0;
                        GameState.cursorY = 0;
                        GameState.scene = 9;
                        GameState.menuOpen = 0;

                    } else if (GameState.cursorY==2) {
                        GameSession.showExtraMenu();

                    } else if (GameState.cursorY==3) {
                        GameState.openHelp();
                        // Each page stores its header image before switching mode.
                        GameState.menuImages[0] = this.session.menuPanel.images[18];
                        GameState.helpPage=0;
                        GameState.scene = 7;
                        GameState.menuOpen=0;

                    } else if (GameState.cursorY==4) {
                        GameState.openHighScores();
                        GameState.menuImages[2] = this.session.menuPanel.images[14];
                        GameState.scene = 91;
                        GameState.cursorX=0;
                        GameState.menuOpen=0;

                    } else if (GameState.cursorY==5) {
                        GameState.choiceIndex=0;
                        // Confirmation 153 opens on choice 0, so confirming straight away runs the
                        // reset.
                        GameState.returnMode = GameState.scene;
                        GameState.scene = 15;
                        GameState.confirmId = 153;

                    } else if (GameState.cursorY==6) {
                        GameState.choiceIndex=1;
                        GameState.returnMode = GameState.scene;
                        GameState.scene = 15;
                        GameState.confirmId = 150;
                    }
                }
            } else if (GameState.scene==7) {
                // Left and right turn the help pages (the draw keeps the last page).
                if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                    GameState.helpPage++;
                }
                if (this.buttonState.isPressed(UiManager.KEY_LEFT) && GameState.helpPage > 0) {
                    GameState.helpPage--;
                }
                if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                    UiManager.openUrl(GameConfig.howtoUrl);
                }

            } else if (GameState.scene==8) {

                if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                    GameState.cursorY--;
                    if (GameState.cursorY<0) {
                        GameState.cursorY=2;
                    }
                }
                if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                    GameState.cursorY++;
                    if (GameState.cursorY>2) {
                        GameState.cursorY=0;
                    }
                }
                if (this.buttonState.isTriggered(UiManager.KEY_SOFT2) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                    GameState.scene = 0;
                    GameState.menuAnim=0;
                    GameState.lastDrawn = -999;
                }
                if (this.buttonState.isTriggered(UiManager.KEY_OK) || this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                    GameState.lastCursor[3] = GameState.cursorY;

                    if (GameState.cursorY==0) {
                        // list and subList get the same ranking. list feeds the rows of mode 12,
                        // and subList the left and right browsing of mode 10.
                        GameState.rankList = GameState.sortedStudents();
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.rankCount; i++) {
                            GameState.list[GameState.listCount++] = GameState.rankList[i];
                        }
                        GameState.subCount=0;
                        for (int i = 0; i<GameState.rankCount; i++) {
                            GameState.subList[GameState.subCount++] = GameState.rankList[i];
                        }
                        // With no students, a message is shown and the screen returns to the field
                        // instead of opening an empty ranking.
                        if (GameState.listCount==0) {
                            GameState.showMessage("生徒が一人もいません…|このままではわが校の先行きは大変暗いです。/急いで教室を建て魅力的な学校にしましょう!!", 0);
                        } else {
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.cursorY=0;
                            GameState.listMode=0;
                            GameState.scene = 12;
                        }

                    } else if (GameState.cursorY==1) {
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.studentCount; i++) {
                            if (GameState.studentActive[i]>0 && GameState.studentRole[i]==1) {
                                GameState.list[GameState.listCount++] = i;
                            }
                        }
                        GameState.tab=0;
                        GameState.page=0;
                        GameState.cursorY=0;
                        GameState.listMode=5;
                        GameState.returnMode=0;
                        GameState.scene = 12;

                    } else if (GameState.cursorY==2) {
                        GameState.updateFacilities();
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.facilityCount; i++) {
                            if (GameState.typeCount[GameState.facilityType[i]]>0 && (GameState.facilityCategory[i]==1||GameState.facilityCategory[i]==2||GameState.facilityCategory[i]==3||GameState.facilityCategory[i]==6)) {
                                GameState.list[GameState.listCount++] = i;
                            }
                        }
                        GameState.tab=0;
                        GameState.page=0;
                        GameState.cursorY=0;
                        GameState.listMode=3;
                        GameState.scene = 12;
                    }

                    GameState.menuOpen=0;
                }

            } else if (GameState.scene == 9) {
                // ゲーム設定

                this.animTick = (this.animTick + 1) % 20;
                // touchIndex is cleared every frame on this screen.
                GameState.touchIndex = -1;

                if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                    this.cursor = (this.cursor - 1 + optionNames.length) % optionNames.length;
                }
                if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                    this.cursor = (this.cursor + 1) % optionNames.length;
                }

                int prev = this.getValue(optionFlags[this.cursor], 0);
                if (optionInverted[cursor]) {
                    // For entries whose optionInverted flag is set, the stored 0/1 value is
                    // inverted before it is shown: stored 0 is treated as index 1 and stored 1 as
                    // index 0. The write below inverts it back, so both steps must change
                    // together.
                    prev++;
                    prev %= 2;
                }
                if (this.cursor == 5) {
                    if (prev == -1) {
                        prev = 0;
                    } else {
                        prev = 1;
                    }
                }
                int val;
                // The second entry cannot be changed while records.flags[11] is 0; the value stays
                // as read.
                if (this.cursor == 1 && this.session.systemData.ints[11] == 0) {
                    val = prev;
                } else {
                    if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        // Adding optionCounts before the modulo keeps the result non-negative;
                        // with 6 values, prev 0 moves to 5. If left and right are both pressed in
                        // one frame, the right step is applied to the already-decremented value
                        // and the two cancel out.
                        val = (prev - 1 + optionCounts[cursor]) % optionCounts[cursor];
                    } else {
                        val = prev;
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        val = ( val + 1) % optionCounts[cursor];
                    }
                }


                // The parameter is written only when the value actually moved, so a frame without
                // left or right never calls executeInBackground.
                if (prev != val) {
                    if (optionInverted[cursor]) {
                        val = (val+1) % 2;
                    }
                    if (this.cursor == 5) {
                        if (val==0) {
                            val = -1;
                        } else {
                            val = app.getDefaultScreenMode();
                        }
                    }
                    this.executeInBackground(optionFlags[cursor], val);
                }

                if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                    try {
                        // A failed save is ignored and the screen closes anyway, so settings
                        // changed here can be lost without any message.
                        this.session.saveSystem();
                    } catch (Exception e) {}
                    GameState.scene = 0;
                }
                ret = true;

            } else if (GameState.scene==10) {
                if (GameState.listMode==0) {
                    if (GameState.tab==0) {
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            // cursorX wraps within 0..subCount-1. The student is read from subList
                            // only after the cursor has moved.
                            if (++GameState.cursorX > GameState.subCount-1) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = GameState.subCount-1;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            GameState.student = GameState.subList[GameState.cursorX];
                            GameState.person = GameState.studentPerson[GameState.student];
                            GameState.friendCount=0;
                            // The friend list leaves out the student and inactive students, and
                            // needs a positive relation.
                            for (int i = 0; i<GameState.studentCount; i++) {
                                if (GameState.student!=i && GameState.studentActive[i]>0 && GameState.relations[GameState.student][i]>0) {
                                    GameState.friends[GameState.friendCount++] = i;
                                }
                            }
                        }

                        if (GameState.page==0) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.cursorY--;
                                if (GameState.cursorY<0) {
                                    GameState.cursorY=0;
                                }
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.cursorY++;
                                if (GameState.cursorY>1) {
                                    GameState.cursorY=0;
                                    GameState.page=1;
                                }
                            }

                        } else if (GameState.page==1) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.page=0;
                                GameState.cursorY=0;
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.page=2;
                            }

                        } else if (GameState.page>=2) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.page--;
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.page++;
                            }
                            // Friends are shown six per page after two fixed pages. The last page
                            // is (friendCount-1)/6+2, and Java's truncating division gives 2 for
                            // no friends and 3 for seven friends.
                            if (GameState.page>((GameState.friendCount-1)/6)+2) {
                                GameState.page=((GameState.friendCount-1)/6)+2;
                            }
                        }

                        if (this.buttonState.isTriggered(UiManager.KEY_SOFT1)) {
                            GameState.cameraMoving = 1;
                            GameState.cameraFromX = GameState.cameraX;
                            GameState.cameraFromY = GameState.cameraY;
                            GameState.cameraToX = GameState.roomX[GameState.studentRoom[GameState.student]]+(GameState.roomWidth[GameState.studentRoom[GameState.student]]/2);
                            GameState.cameraToY = GameState.roomY[GameState.studentRoom[GameState.student]]+(GameState.roomHeight[GameState.studentRoom[GameState.student]]/2);
                            GameState.followStudent = GameState.student;
                            GameState.controlMode = 2;
                            GameState.cameraDelay = 0;
                            GameState.scene = 0;

                            GameState.stats[54]++;
                            GameState.showNotice(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"を追跡開始");
                            GameState.updateSelection();
                        }

                        if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.scene = GameState.prevMode;
                            // Going back to the staff room puts cursorY on the seat that holds
                            // this student, so the list reopens on the same row.
                            if (GameState.scene==11) {
                                GameState.listCount=0;
                                for (int i = 0; i<GameState.seatCount[GameState.selectedBuilding]; i++) {
                                    if (GameState.seats[GameState.selectedBuilding][i]>=0 && GameState.seats[GameState.selectedBuilding][i]==GameState.student) {
                                        GameState.cursorY=i;
                                    }
                                }
                                GameState.page=0;
                            } else if (GameState.scene == 12) {
                                // The ranking is rebuilt before reopening mode 12, because this
                                // screen may have changed the students.
                                GameState.rankList = GameState.sortedStudents();
                                GameState.listCount=0;
                                for (int i = 0; i<GameState.rankCount; i++) {
                                    GameState.list[GameState.listCount++] = GameState.rankList[i];
                                }
                                GameState.subCount=0;
                                for (int i = 0; i<GameState.rankCount; i++) {
                                    GameState.subList[GameState.subCount++] = GameState.rankList[i];
                                }
                                GameState.openMode(GameState.scene);
                            } else if (GameState.scene == 44) {
                                GameState.openMode(GameState.scene);
                            }
                        }
                        if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                            if (GameState.page==0 && GameState.cursorY==1) {
                                GameState.returnMode = GameState.scene;
                                GameState.scene = 15;
                                GameState.confirmId = 200;
                                GameState.choiceIndex = 1;
                            } else if (GameState.page==0) {
                                if (GameState.careerFixed[GameState.student]!=0) {
                                    GameState.showMessage(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"の進路は既に"+GameState.careerNames[GameState.careerChoice[GameState.student]]+"に確定しています。", GameState.scene);
                                } else {
                                    GameState.nextScene = GameState.returnMode = GameState.scene;
                                    GameState.pushMode(GameState.scene);
                                    GameState.listCount=0;
                                    for (int i = 0; i<GameState.careerTotal; i++) {
                                        // Only careers that are found, at level 2 or above and
                                        // with a lock of at most 1 are offered. Mode 12 tab 1
                                        // builds the same list, so the two filters must stay the
                                        // same.
                                        if (GameState.careerFound[i]!=0 && GameState.careerLevel[i]>=2  && GameState.careerLock[i]<=1) {
                                            GameState.list[GameState.listCount++] = i;
                                        }
                                    }
                                    GameState.scrollOffset=0;
                                    GameState.cursorCol=0;
                                    for (int i = 0; i<GameState.listCount; i++) {
                                        if (GameState.careerChoice[GameState.student]==GameState.list[i]) {
                                            GameState.cursorCol=i;
                                        }
                                    }
                                    // Puts the current career choice on screen within the six
                                    // visible rows. For example, index 8 becomes scrollOffset 3
                                    // with cursorCol 5.
                                    if (GameState.cursorCol>5) {
                                        GameState.scrollOffset=GameState.cursorCol-5;
                                        GameState.cursorCol=5;
                                    }

                                    // チュートリアル
                                    if (GameState.tutorialShown[12]==0) {
                                        GameState.tutorialShown[12] = 1;
                                        GameState.showMessage("この画面では生徒の進路を変更できます。/最初のうちは発見されている進路は少ないかもしれませんが、成長していくと新しい進路を発見していきます!!/種類が増えてきたら生徒が向いてると思う進路に変更してみると良いでしょう。", 49);
                                    } else {
                                        GameState.scene = 49;
                                    }
                                }
                            } else if (GameState.page==1 && GameState.classId[GameState.student]%10!=0) {

                                boolean classroomFound = false;
                                // The first active building whose class matches the student's
                                // class is used.
                                for (int i = 0; i<GameState.buildingCount; i++) {
                                    if (GameState.buildingActive[i]<=0) {
                                        continue;
                                    }
                                    if (GameState.buildingClass[i]==GameState.classId[GameState.student]) {
                                        GameState.targetBuilding = i;
                                        GameState.selectedBuilding = i;
                                        GameState.cameraMoving = 1;
                                        GameState.cameraFromX = GameState.cameraX;
                                        GameState.cameraFromY = GameState.cameraY;
                                        // Building tile to screen position: x*30 - y*30 + 30
                                        // horizontally, and (x+y)*15 + 17 less 15 per 20 units of
                                        // height vertically. For example, tile (4,2) at height 40
                                        // gives (90, 77).
                                        GameState.cameraToX = (GameState.buildingX[GameState.targetBuilding]*30)-(GameState.buildingY[GameState.targetBuilding]*30)+30;
                                        GameState.cameraToY = (GameState.buildingX[GameState.targetBuilding]*15)+(GameState.buildingY[GameState.targetBuilding]*15)+17-((GameState.tileHeights[GameState.buildingX[GameState.targetBuilding]][GameState.buildingY[GameState.targetBuilding]]/20)*15);
                                        GameState.scene = 0;
                                        GameState.menuOpen=0;
                                        // A delay of 40 is used when jumping to a building;
                                        // following a student uses 0.
                                        GameState.cameraDelay = 40;
                                        GameState.lastDrawn = -999;
                                        GameState.addLog(0,GameState.buildingName[GameState.targetBuilding]+"を捕捉");
                                        classroomFound = true;
                                        break;
                                    }
                                }
                                if (!classroomFound) {
                                    if (GameState.classId[GameState.student]%10==0) {
                                        GameState.showMessage(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"の所属する教室がありません!!急いで教室を建てましょう!!",GameState.scene);
                                    } else {
                                        GameState.showMessage(GameState.className(GameState.classId[GameState.student])+"がありません!!急いで教室を建てましょう!!",GameState.scene);
                                    }
                                }
                            }
                        }

                    } else if (GameState.tab==1) {
                        if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                            GameState.transferCounts[0] ++;// 転校数
                            // Both counters count transfers, but only transferCounts[1] is reset
                            // when a donation is made.
                            GameState.transferCounts[1] ++;// 転校数

                            // 入学金の計算
                            int fee = GameState.entryFee()*3;
                            GameState.addMoney(fee,0);

                            GameState.scene = 0;
                            GameState.person = GameState.studentPerson[GameState.student];
                            int roll = GameState.random(100);
                            String text = "";
                            if (roll<25) {
                                text = "憧れの"+GameState.schoolName+"に入学できるなんて夢のようです。|今後はよろしくお願いします。";
                            } else if (roll<50) {
                                text = "";
                                text+="初めての転校で緊張していますが、今後はよろしくお願いします。";
                            } else if (roll<75) {
                                text = "";
                                text+="昨日は緊張してなかなか眠れませんでした。今後はよろしくお願いします。";
                            } else if (roll<97) {
                                text = "実家の引っ越しで"+GameState.schoolName+"の近所にやって来ました。今後はよろしくお願いします。";
                            } else {
                                text = "";
                                text+="緊張のあまり昨日は一睡もできないと思いきや、熟睡をして参りました。今後はよろしくお願いします。";
                            }


                            boolean isDonation = false;
                            // The second transfer always brings a donation. After that, every
                            // third transfer has a chance, and a parent income of at least 1000
                            // adds another chance. The 2000 test sits behind the 1000 test.
                            if (GameState.transferCounts[0]==2) {
                                isDonation = true;
                            }
                            if (GameState.transferCounts[0]>2 && (GameState.transferCounts[0]%3)==0 && GameState.random(5)<=1) {
                                isDonation = true;
                            }
                            if (GameState.transferCounts[0]>2) {
                                if (GameState.jobIncome[GameState.personJob[GameState.person]]>=1000) {
                                    if (GameState.random(4)<=1) {
                                        isDonation = true;
                                    }

                                } else if (GameState.jobIncome[GameState.personJob[GameState.person]]>=2000) {
                                    if (GameState.random(4)<=2) {
                                        isDonation = true;
                                    }
                                }
                            }
                            // A donation is forced once four transfers have passed without one
                            // (transferCounts[1] counts since the last donation) or when money is
                            // below 100000. transferCounts[0] keeps the overall total and is never
                            // reset here.
                            if (GameState.transferCounts[1]>=4 || GameState.money<100000L) {
                                isDonation = true;
                            }
                            if (isDonation) {
                                GameState.transferCounts[1] = 0;// 転校数

                                // The donation is expressed in units of 10000. For example, an
                                // income of 1500 gives 30, shown as 30万円 and stored as 300000. It
                                // is only held in pendingMoney and is paid when the talk closes
                                // (see mode 14), while the entry fee was already added above.
                                int donation = GameState.jobIncome[GameState.personJob[GameState.person]]/50;
                                text+="/ところで"+"実家の職業が"+GameState.careerNames[GameState.personJob[GameState.person]]+"なのですが、両親がぜひ学園に寄付をしたいと言ってました。/こちらの封筒に"+GameState.formatNumber(donation)+"万円が入ってますので、学園の発展に役立てて下さい。";
                                GameState.pendingMoney = (donation*10000);
                                GameState.pendingMoneyType = 6;
                                GameState.addLog(0,"転校入学金と寄付金 "+GameState.formatNumber((donation*10000)+fee)+"円 入金");
                            } else {
                                GameState.addLog(0,"転校入学金 "+GameState.formatNumber(fee)+"円 入金");
                            }

                            // 会話へ
                            GameState.startTalk(text,0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personNames[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                            GameState.talkAction = 5;

                            // 保留中の会話があれば順に再生する
                            if (GameState.pendingEvent>0) {
                                GameState.currentEvent = GameState.pendingEvent;
                                GameState.pendingEvent = 0;
                                GameState.startEvent(0, GameState.currentEvent);
                            }
                        }

                    } else if (GameState.tab == 2) {


                    }  else if (GameState.tab==3) {
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (++GameState.cursorX > GameState.subCount-1) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = GameState.subCount-1;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            GameState.student = GameState.subList[GameState.cursorX];
                            GameState.person = GameState.studentPerson[GameState.student];
                            GameState.friendCount=0;
                            for (int i = 0; i<GameState.studentCount; i++) {
                                if (GameState.student!=i && GameState.studentActive[i]>0 && GameState.relations[GameState.student][i]>0) {
                                    GameState.friends[GameState.friendCount++] = i;
                                }
                            }
                        }

                        if (GameState.page==0) {
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.cursorY=0;
                                GameState.page=1;
                            }

                        } else if (GameState.page==1) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.page=0;
                                GameState.cursorY=0;
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.page=2;
                            }

                        } else if (GameState.page>=2) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.page--;
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.page++;
                            }
                            if (GameState.page>((GameState.friendCount-1)/6)+2) {
                                GameState.page=((GameState.friendCount-1)/6)+2;
                            }
                        }

                        if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.scene = 45;
                            GameState.openMode(GameState.scene);
                        }

                        if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                            if (GameState.abroadDays[GameState.student]>0) {
                                GameState.showMessage(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"は現在留学中です。",GameState.scene);
                            } else if (GameState.attendance[GameState.student]<=0) {
                                GameState.showMessage(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"は現在登校していません。",GameState.scene);
                            } else {
                                GameState.costume[GameState.student] = GameState.eventCostume[GameState.eventId];
                                GameState.addMoney(-GameState.eventCost[GameState.eventId],6);
                                GameState.lastEvent = GameState.eventId;
                                GameState.eventStudent = GameState.savedStudent = GameState.student; // the chair, who speaks at the show's end
                                GameState.eventCount[GameState.eventId]++;
                                String text = "";
                                if (GameState.eventCount[GameState.eventId]==1) {
                                    text+="初の"+GameState.eventNames[GameState.eventId]+"の開催ですね。";
                                    text+="必ずや行事を成功に導いて見せます。";
                                } else {
                                    text+="かしこまりました。|必ずや"+GameState.eventNames[GameState.eventId]+"を成功に導いて見せます。";
                                }
                                GameState.startTalk(text+"/着替えもこのように完了しましたので、この姿の生徒が何人まで増えるかご期待下さい。",0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personNames[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                            }
                        }


                    } else if (GameState.tab==4) {
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (++GameState.cursorX > GameState.subCount-1) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            if (GameState.subCount>1) {
                                GameState.scrollOffset=0;
                            }
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = GameState.subCount-1;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            GameState.student = GameState.subList[GameState.cursorX];
                            GameState.person = GameState.studentPerson[GameState.student];
                            GameState.friendCount=0;
                            for (int i = 0; i<GameState.studentCount; i++) {
                                if (GameState.student!=i && GameState.studentActive[i]>0 && GameState.relations[GameState.student][i]>0) {
                                    GameState.friends[GameState.friendCount++] = i;
                                }
                            }
                        }

                        if (GameState.page==0) {
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.cursorY=0;
                                GameState.page=1;
                            }

                        } else if (GameState.page==1) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.page=0;
                                GameState.cursorY=0;
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.page=2;
                            }

                        } else if (GameState.page>=2) {
                            if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                                GameState.page--;
                            }
                            if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                                GameState.page++;
                            }
                            if (GameState.page>((GameState.friendCount-1)/6)+2) {
                                GameState.page=((GameState.friendCount-1)/6)+2;
                            }
                        }

                        if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.scene = 39;
                            GameState.openMode(GameState.scene);
                        }

                        if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                            // The cost grows by 50% per task level above 1. For example, a base of
                            // 10000 at level 3 costs 20000. The check and the charge below use the
                            // same formula and must stay the same.
                            if (GameState.money<GameState.taskCost[GameState.task][0]*(100+((GameState.taskLevel[GameState.task]-1)*50))/100) {
                                GameState.showMessage("お金が足りません…",GameState.scene);
                            } else {
                                GameState.stats[52] = 0;
                                GameState.addMoney(-(GameState.taskCost[GameState.task][0]*(100+((GameState.taskLevel[GameState.task]-1)*50))/100),0);
                                GameState.startAction(2, GameState.task);
                            }
                        }
                    }


                } else if (GameState.listMode==1) {
                    // Up and down both toggle between the two actions.
                    if (this.buttonState.isPressed(UiManager.KEY_UP) || this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.cursorY++;
                        GameState.cursorY = GameState.cursorY%2;
                    }

                    // Left and right change teacher only when there are at least two.
                    if (GameState.subCount>=2) {
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                            if (++GameState.cursorX > GameState.subCount-1) {
                                GameState.cursorX = 0;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            if (--GameState.cursorX < 0) {
                                GameState.cursorX = GameState.subCount-1;
                            }
                        }
                    }

                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT1)) {
                        GameState.cameraMoving = 1;
                        GameState.cameraFromX = GameState.cameraX;
                        GameState.cameraFromY = GameState.cameraY;
                        GameState.cameraToX = GameState.roomX[GameState.studentRoom[GameState.student]]+(GameState.roomWidth[GameState.studentRoom[GameState.student]]/2);
                        GameState.cameraToY = GameState.roomY[GameState.studentRoom[GameState.student]]+(GameState.roomHeight[GameState.studentRoom[GameState.student]]/2);
                        GameState.followStudent = GameState.student;
                        GameState.controlMode = 2;
                        GameState.cameraDelay = 0;
                        GameState.scene = 0;

                        GameState.stats[54]++;
                        GameState.showNotice(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"を追跡開始");
                        GameState.updateSelection();
                    }

                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                        GameState.scene = GameState.prevMode;
                        GameState.openMode(GameState.scene);
                    }

                    if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                        if (GameState.cursorY==0) {
                            int shortType = -1;
                            // Skill levels run from 1 to 5, and skillCost is indexed by level-1.
                            // At level 5 the shortage check is skipped, so shortType stays -1 and the
                            // maximum message is shown instead.
                            if (GameState.skill[GameState.person][0]<5) {
                                for (int i = 0; i<3; i++) {
                                    // When several point types are short, the last one found is
                                    // named in the message.
                                    if (GameState.skillCost[GameState.skill[GameState.person][0]-1][i]>GameState.points[i]) {
                                        shortType = i;
                                    }
                                }
                            }
                            if (shortType>=0) {
                                GameState.showMessage(GameState.personNames[GameState.person]+GameState.honorific(GameState.person)+"のﾚﾍﾞﾙｱｯﾌﾟには"+GameState.pointNames[shortType]+"ﾎﾟｲﾝﾄが足りません。", GameState.scene);
                            } else if (GameState.skill[GameState.person][0]>=5) {
                                GameState.startTalk("おかげさまで私の指導力は既に最大に達しています。他の方々をﾚﾍﾞﾙｱｯﾌﾟしてあげてください。", GameState.scene,1,14,4,GameState.personNames[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                            } else {
                                GameState.stats[58] = 0;
                                GameState.teachPoints = GameState.skillReward[GameState.person][GameState.skill[GameState.person][0]-1];
                                for (int i = 0; i<3; i++) {
                                    GameState.points[i]-=GameState.skillCost[GameState.skill[GameState.person][0]-1][i];
                                }
                                GameState.skill[GameState.person][0]++;
                                GameState.staffLevelUp = 1;
                                for (int i = 0; i<5; i++) {
                                    GameState.skillAnim[i] = 0;
                                }
                                GameState.startEvent(1, 6);
                                GameState.resultAnim = -1;
                                GameState.resultKind = 6;
                                // A 15% raise rounded down to whole thousands. For example, 123000
                                // becomes 141450, then 141000.
                                GameState.salary[GameState.person] = (GameState.salary[GameState.person]*115)/100;
                                GameState.salary[GameState.person] = (GameState.salary[GameState.person]/1000)*1000;
                                String text = "";
                                text+=GameState.personNames[GameState.person]+GameState.honorific(GameState.person)+"の|指導力が Lv."+GameState.skill[GameState.person][0]+"になりました!!";
                                GameState.showResult(text+"/給料が 15%ｱｯﾌﾟして、|教育ﾎﾟｲﾝﾄを"+GameState.teachPoints+"入手しました!!",14,3);
                                GameState.playJingle(4, 0);
                                GameState.scene = 25;
                            }
                        } else if (GameState.cursorY==1) {
                            GameState.returnMode = GameState.scene;
                            GameState.scene = 15;
                            GameState.confirmId = 201;
                            // The confirmation opens on choice 1, so an immediate confirm does
                            // nothing. Choice 0 pays one salary and removes the teacher.
                            GameState.choiceIndex = 1;
                        }
                    }
                }

            } else if (GameState.scene==11) {
                // Categories 5 and 6 only accept cancel here.
                if (GameState.facilityCategory[GameState.buildingFacility[GameState.selectedBuilding]]==5) {
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.followStudent = -1;
                            GameState.scene = 0;
                    }
                } else if (GameState.facilityCategory[GameState.buildingFacility[GameState.selectedBuilding]]==6) {
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.followStudent = -1;
                            GameState.scene = 0;
                    }
                } else if (GameState.facilityType[GameState.buildingFacility[GameState.selectedBuilding]]==11) {
                    // Rows 0..3 are seats and row 4 is the hire entry; all five wrap.
                    if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=4;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.cursorY++;
                        if (GameState.cursorY>4) {
                            GameState.cursorY=0;
                        }
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.followStudent = -1;
                            GameState.scene = 0;
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                        // Row 4 or an empty seat starts hiring, and an occupied seat opens that
                        // teacher.
                        if (GameState.cursorY==4 || GameState.seats[GameState.selectedBuilding][GameState.cursorY]<0) {
                            // Between 4 and 8 draws are made against a copy of personActive
                            // (0: not at the school). Each drawn person is marked -1 in the copy
                            // so a later draw cannot pick them again.
                            int draws = 4+GameState.random(5);
                            int []picked = new int[GameState.personCount];
                            for (int i = 0; i<GameState.personCount; i++) {
                                picked[i] = GameState.personActive[i];
                            }
                            GameState.listCount=0;
                            for (int i = 0; i<draws; i++) {
                                GameState.candidateCount=0;
                                for (int person = 0; person<GameState.personCount; person++) {
                                    if (GameState.personActive[person]==0 && picked[person]==0 && GameState.personApplicant[person]==1 && GameState.personRank[person]<=GameState.schoolScale) {
                                        GameState.candidates[GameState.candidateCount++] = person;
                                    }
                                }
                                if (GameState.candidateCount>0) {
                                    GameState.list[GameState.listCount] = GameState.candidates[GameState.random(GameState.candidateCount)];
                                    picked[GameState.list[GameState.listCount]] = -1; // 同じ人を選ばないようにフラグ
                                    GameState.listCount++;
                                }
                            }
                            // Applicants of rank 6 are added after the random draws without a rank
                            // check.
                            for (int i = 0; i<GameState.personCount; i++) {
                                if (GameState.personActive[i]==0 && GameState.personApplicant[i]==1 && GameState.personRank[i]==6) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }

                            GameState.freeSlot = -1;
                            for (int i = 0; i<GameState.slots.length; i++) {
                                if (GameState.slots[i]==0) {
                                    GameState.freeSlot = i;
                                    break;
                                }
                            }

                            // The message for a full object table takes priority over the one for
                            // no candidates.
                            if (GameState.freeSlot==-1) {
                                GameState.showMessage("新しい教員の候補を探したのですが、システムのオブジェクト数が限界なために雇用できませんでした。/あまり使われない施設や森林などを撤去すると再び雇用できるようになります。", GameState.scene);

                            } else if (GameState.listCount==0) {
                                GameState.showMessage("新しい教員の候補を探したのですが、残念ながら見つかりませんでした…", GameState.scene);
                            } else {
                                GameState.pushMode(GameState.scene);
                                GameState.showMessage("新しい教員の候補者を探したところ、"+GameState.listCount+"名の応募がありました!!", 28);
                                GameState.cursorX=0;
                                GameState.cursorY=0;
                                GameState.animFrame=0;
                                GameState.page=0;
                                GameState.listMode=0;
                            }

                        } else {
                            GameState.pushMode(GameState.scene);
                            GameState.subCount=0;
                            for (int i = 0; i<GameState.seatCount[GameState.selectedBuilding]; i++) {
                                if (GameState.seats[GameState.selectedBuilding][i]>=0) {
                                    // cursorX is set to this teacher's position among occupied
                                    // seats, so browsing starts on the chosen teacher.
                                    if (GameState.seats[GameState.selectedBuilding][i]==GameState.seats[GameState.selectedBuilding][GameState.cursorY]) {
                                        GameState.cursorX=GameState.subCount;
                                    }
                                    GameState.subList[GameState.subCount++] = GameState.seats[GameState.selectedBuilding][i];
                                }
                            }
                            GameState.cursorY=0;
                            GameState.animFrame=0;
                            GameState.scrollOffset=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.prevMode = GameState.scene;
                            GameState.listMode=1;
                            GameState.scene = 10;
                        }
                    }
                } else {

                    if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                        GameState.page--;
                        if (GameState.page<0) {
                            GameState.page=0;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.page++;
                        // Spots are listed six per page after one fixed page. For example, 13
                        // spots allow pages 0..3.
                        if (GameState.page>(GameState.spotCount-1)/6+1) {
                            GameState.page=(GameState.spotCount-1)/6+1;
                        }
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT1)) {
                        GameState.openDetail(1);
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                            GameState.followStudent = -1;
                            GameState.scene = 0;
                    }
                }


            } else if (GameState.scene==12) {
                if (GameState.listMode==0) {
                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.tab++;
                        if (GameState.tab>1) {
                            GameState.tab=0;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.tab--;
                        if (GameState.tab<0) {
                            GameState.tab=1;
                        }
                    }
                }
                if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                    GameState.cursorY--;
                    if (GameState.cursorY<0) {
                        GameState.cursorY=0;
                        GameState.page--;
                        if (GameState.page<0) {
                            GameState.cursorY=5;
                            // Moving up past the first row jumps to the end: page listCount-6 with
                            // cursorY 5 shows the last item. Moving down past the end returns to
                            // the top.
                            GameState.page=GameState.listCount-5-1;
                            if (GameState.page<0) {
                                GameState.page=0;
                            }
                        }
                    }
                }
                if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                    GameState.cursorY++;
                    if (GameState.cursorY>5) {
                        GameState.cursorY=5;
                        GameState.page++;
                        if (GameState.page>GameState.listCount-5-1) {
                            GameState.cursorY=0;
                            GameState.page=0;
                        }
                    }
                }

                if (this.buttonState.isTriggered(UiManager.KEY_SOFT2)) {
                    if (GameState.listMode==0) {
                        GameState.followStudent = -1;
                        GameState.scene = 0;
                    } else if (GameState.listMode==4) {
                        GameState.updateFacilities();
                        GameState.listCount=0;
                        for (int i = 0; i<GameState.facilityCount; i++) {
                            // This is the same facility filter as menu entry 2 of mode 8 and must
                            // stay the same.
                            if (GameState.typeCount[GameState.facilityType[i]]>0 && (GameState.facilityCategory[i]==1||GameState.facilityCategory[i]==2||GameState.facilityCategory[i]==3||GameState.facilityCategory[i]==6)) {
                                GameState.list[GameState.listCount++] = i;
                            }
                        }
                        GameState.scene = 12;
                        GameState.openMode(GameState.scene);
                    } else if (GameState.listMode==6) {
                        GameState.scene = 10;
                        GameState.openMode(GameState.scene);
                    } else {
                        GameState.scene = 0;
                    }
                }


                if (this.buttonState.isTriggered(UiManager.KEY_OK)) {

                    // Selections are checked against listCount, so empty rows do nothing.
                    if ((GameState.page+GameState.cursorY)<GameState.listCount) {
                        if (GameState.listMode==0) {

                            if (GameState.tab==0) {
                                GameState.pushMode(GameState.scene);
                                GameState.cursorX=GameState.page+GameState.cursorY;
                                GameState.cursorY=0;
                                GameState.animFrame=0;
                                GameState.scrollOffset=0;
                                GameState.tab=0;
                                GameState.page=0;
                                GameState.prevMode = GameState.scene;
                                GameState.listMode=0;
                                GameState.scene = 10;

                            } else {

                                // Tab 1 goes straight to the career list for the chosen student.
                                GameState.selectedStudent = GameState.student = GameState.list[GameState.page+GameState.cursorY];
                                if (GameState.careerFixed[GameState.student]!=0) {
                                    GameState.showMessage(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"の進路は既に"+GameState.careerNames[GameState.careerChoice[GameState.student]]+"に確定しています。", GameState.scene);
                                } else {
                                    GameState.nextScene = GameState.returnMode = GameState.scene;
                                    GameState.pushMode(GameState.scene);
                                    GameState.listCount=0;
                                    for (int i = 0; i<GameState.careerTotal; i++) {
                                        if (GameState.careerFound[i]!=0 && GameState.careerLevel[i]>=2 && GameState.careerLock[i]<=1) {
                                            GameState.list[GameState.listCount++] = i;
                                        }
                                    }
                                    GameState.scrollOffset=0;
                                    GameState.cursorCol=0;
                                    for (int i = 0; i<GameState.listCount; i++) {
                                        if (GameState.careerChoice[GameState.student]==GameState.list[i]) {
                                            GameState.cursorCol=i;
                                        }
                                    }
                                    if (GameState.cursorCol>5) {
                                        GameState.scrollOffset=GameState.cursorCol-5;
                                        GameState.cursorCol=5;
                                    }
                                    GameState.showMessage(GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student])+"へ進路指導を行います。", 49);
                                }
                            }

                        } else if (GameState.listMode==1) {

                        } else if (GameState.listMode==3) {
                            // The facility type is replaced by the list of its buildings, and
                            // cancel from listMode 4 rebuilds the type list.
                            GameState.pushMode(GameState.scene);
                            GameState.selectedFacility = GameState.list[GameState.page+GameState.cursorY];
                            GameState.listCount=0;
                            for (int i = 0; i<GameState.buildingCount; i++) {
                                if (GameState.buildingFacility[i]==GameState.selectedFacility) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.cursorY=0;
                            GameState.listMode=4;
                            GameState.scene = 12;

                        } else if (GameState.listMode==4) {
                            GameState.selectedBuilding = GameState.targetBuilding = GameState.list[GameState.page+GameState.cursorY];
                            GameState.cameraMoving = 1;
                            GameState.cameraFromX = GameState.cameraX;
                            GameState.cameraFromY = GameState.cameraY;
                            GameState.cameraToX = (GameState.buildingX[GameState.targetBuilding]*30)-(GameState.buildingY[GameState.targetBuilding]*30)+30;
                            GameState.cameraToY = (GameState.buildingX[GameState.targetBuilding]*15)+(GameState.buildingY[GameState.targetBuilding]*15)+17-((GameState.tileHeights[GameState.buildingX[GameState.targetBuilding]][GameState.buildingY[GameState.targetBuilding]]/20)*15);
                            GameState.scene = 0;
                            GameState.menuOpen=0;
                            GameState.cameraDelay = 40;
                            GameState.lastDrawn = -999;
                            GameState.addLog(0,GameState.buildingName[GameState.targetBuilding]+"を捕捉");
                        } else if (GameState.listMode==5) {
                            GameState.pushMode(GameState.scene);
                            GameState.subCount=0;
                            // subList is rebuilt with the same filter as listMode 5. This keeps
                            // cursorX, set from page+cursorY, pointing at the same student.
                            for (int j = 0; j<GameState.studentCount; j++) {
                                if (GameState.studentActive[j]>0 && GameState.studentRole[j]==1) {
                                    GameState.subList[GameState.subCount++] = j;
                                }
                            }
                            GameState.cursorX=GameState.page+GameState.cursorY;
                            GameState.cursorY=0;
                            GameState.animFrame=0;
                            GameState.scrollOffset=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.prevMode = GameState.scene;
                            GameState.listMode=1;
                            GameState.scene = 10;
                        }
                    }
                }

            } else if (GameState.scene==13) {

                if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                    GameState.cursorX++;
                    // Switching column always returns to the first page.
                    GameState.page=0;
                    if (GameState.cursorX>2) {
                        GameState.cursorX=0;
                    }
                }
                if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                    GameState.cursorX--;
                    GameState.page=0;
                    if (GameState.cursorX<0) {
                        GameState.cursorX=2;
                    }
                }

                if (GameState.cursorX==20 && this.buttonState.isTriggered(UiManager.KEY_OK)) {
                    GameState.returnMode = GameState.scene;
                    GameState.pushMode(GameState.scene);
                    GameState.cursorX=0;
                    GameState.cursorY=0;
                    GameState.tab=1;
                    GameState.scene = 41;
                }

                if (GameState.cursorX==2) {
                    if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                        GameState.page--;
                        if (GameState.page<0) {
                            GameState.page=0;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.page++;
                        // The page is capped at careerCount-6 and then floored at 0. For example, 4
                        // careers give a cap of -2, which becomes 0.
                        if (GameState.page>GameState.careerCount-6) {
                            GameState.page=GameState.careerCount-6;
                        }
                        if (GameState.page<0) {
                            GameState.page=0;
                        }
                    }
                }


            } else if (GameState.scene==14) {
                if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                    // The first tap while text is still appearing reveals the whole page by
                    // setting talkChars to the total length of its four lines. Only a tap on a
                    // fully shown page advances.
                    if (GameState.talkLines[(GameState.dialogIndex*4)+0].length()+GameState.talkLines[(GameState.dialogIndex*4)+1].length()+GameState.talkLines[(GameState.dialogIndex*4)+2].length()+GameState.talkLines[(GameState.dialogIndex*4)+3].length()>GameState.talkChars) {
                        GameState.talkChars = (GameState.talkLines[(GameState.dialogIndex*4)+0].length()+GameState.talkLines[(GameState.dialogIndex*4)+1].length()+GameState.talkLines[(GameState.dialogIndex*4)+2].length()+GameState.talkLines[(GameState.dialogIndex*4)+3].length());
                    } else {

                        // 次の会話へ
                        GameState.talkChars = 0;
                        // Pages hold four lines, so the last page index is (talkLineCount-1)/4.
                        // For example, 9 lines give pages 0..2.
                        if (GameState.dialogIndex<(GameState.talkLineCount-1)/4) {
                            GameState.dialogIndex++;
                        } else {

                            // 会話終了
                            GameState.dialogIndex=0;
                            GameState.scene = GameState.talkReturnMode;
                            GameState.animFrame=0;

                            // pendingMoney and pendingPoints are paid only when the final page of
                            // the talk is closed. Both are then zeroed, so each amount is credited
                            // exactly once.
                            if (GameState.pendingMoney!=0) {
                                GameState.addMoney(GameState.pendingMoney, GameState.pendingMoneyType);
                            }
                            GameState.pendingMoney = 0;
                            if (GameState.pendingPoints!=0) {
                                GameState.points[GameState.pendingPointType]+=GameState.pendingPoints;
                                // Research points are capped at 999 per type after adding.
                                if (GameState.points[GameState.pendingPointType]>999) {
                                    GameState.points[GameState.pendingPointType]=999;
                                }
                            }
                            GameState.pendingPoints=0;

                            if (GameState.talkAction>0) {
                                int action = GameState.talkAction;
                                // talkAction is cleared before it is dispatched, so an action that
                                // opens another talk does not run again when that talk ends.
                                GameState.talkAction=0;
                                if (action==1) {
                                    GameState.startAction(0, GameState.eventId);
                                }
                                if (action==2) {
                                    GameState.startAction(1, GameState.eventPerson);
                                }
                                if (action==3) {
                                    GameState.returnMode=10;
                                    GameState.scene=15;
                                    GameState.confirmId=202;
                                    GameState.choiceIndex = 0;
                                }
                                if (action==4) {
                                    GameState.showStatus();
                                }
                                if (action==5) {
                                    if (GameState.tutorialShown[2]==0) {
                                        GameState.tutorialShown[2] = 1;
                                        GameState.startScene(6, 2, 0);
                                    }
                                }
                                if (action==6) {
                                    GameState.subCount=0;
                                    for (int i = 0; i<GameState.studentCount; i++) {
                                        if (GameState.studentActive[i]>0 && GameState.studentRole[i]==0) {
                                            GameState.subList[GameState.subCount++] = i;
                                        }
                                    }
                                    GameState.tab=3;
                                    GameState.page=0;
                                    GameState.cursorX=0;
                                    GameState.cursorY=0;
                                    GameState.listMode=0;
                                    GameState.scene = 10;

                                }
                                if (action==7) {
                                    GameState.listCount=0;
                                    for (int i = 0; i<GameState.eventTotal; i++) {
                                        // Only events whose state is 2, whose eventMonth equals
                                        // month+1 and whose rank does not exceed schoolScale are
                                        // listed.
                                        if (GameState.eventState[i]==2 && GameState.eventMonth[i]==GameState.month+1 && GameState.eventRank[i]<=GameState.schoolScale) {
                                            GameState.list[GameState.listCount++] = i;
                                        }
                                    }
                                    GameState.tab=0;
                                    GameState.page=0;
                                    GameState.cursorRow=0;
                                    GameState.cursorCol=0;
                                    GameState.scene = 45;
                                }
                                if (action==8) {
                                    GameState.eventId = GameState.lastEvent;
                                    GameState.startAction(0, GameState.eventId);
                                }
                                if (action==9) {
                                    if (GameState.eventId>=0) {
                                        // Each event type from 40 to 59 passes its own fixed set
                                        // of sixteen values to applyEventEffect. Types outside
                                        // that range, or an eventId below 0, apply nothing but
                                        // still reach the bonus check below.
                                        if (GameState.eventKinds[GameState.eventId]==40) {
                                            GameState.applyEventEffect(6,6,120,120, 3,3,120,120, 3,3,120,120, 0,0,120,120);
                                        } else if (GameState.eventKinds[GameState.eventId]==41) {
                                            GameState.applyEventEffect(2,2,120,120, 10,10,120,120, 0,0,120,120, 3,4,120,120);
                                        } else if (GameState.eventKinds[GameState.eventId]==42) {
                                            GameState.applyEventEffect(4,4,130,130, 0,0,130,130, 10,10,130,130, 0,0,130,130);
                                        } else if (GameState.eventKinds[GameState.eventId]==43) {
                                            GameState.applyEventEffect(10,17,80,180, 4,12,80,180, 2,0,80,180, 0,0,80,180);
                                        } else if (GameState.eventKinds[GameState.eventId]==44) {
                                            GameState.applyEventEffect(0,0,200,200, 10,10,200,200, -4,-3,0,0, 12,12,200,200);
                                        } else if (GameState.eventKinds[GameState.eventId]==45) {
                                            GameState.applyEventEffect(5,5,280,280, 8,8,280,280, 6,6,280,280, 0,0,280,280);
                                        } else if (GameState.eventKinds[GameState.eventId]==46) {
                                            GameState.applyEventEffect(3,3,280,280, 12,6,280,280, 6,2,280,280, 12,3,280,280);
                                        } else if (GameState.eventKinds[GameState.eventId]==47) {
                                            GameState.applyEventEffect(2,2,280,280, -2,-2,280,280, 12,12,280,280, -2,-3,0,0);
                                        } else if (GameState.eventKinds[GameState.eventId]==48) {
                                            GameState.applyEventEffect(12,11,500,500, 11,12,500,500, 10,10,500,500, 0,0,500,500);
                                        } else if (GameState.eventKinds[GameState.eventId]==49) {
                                            GameState.applyEventEffect(10,10,0,0, 3,3,0,0, 16,16,0,0, 0,0,0,0);
                                        } else if (GameState.eventKinds[GameState.eventId]==50) {
                                            GameState.applyEventEffect(5,5,0,0, 5,5,0,0, 0,0,0,0, 3,3,0,0);
                                        } else if (GameState.eventKinds[GameState.eventId]==51) {
                                            GameState.applyEventEffect(2,2,120,120, 6,9,120,120, 0,0,120,120, 8,12,120,120);
                                        } else if (GameState.eventKinds[GameState.eventId]==52) {
                                            GameState.applyEventEffect(0,0,180,180, 6,9,180,180, 9,9,180,180, -4,-6,0,0);
                                        } else if (GameState.eventKinds[GameState.eventId]==53) {
                                            GameState.applyEventEffect(6,6,180,180, 12,12,180,180, 0,0,180,180, 3,3,180,180);
                                        } else if (GameState.eventKinds[GameState.eventId]==54) {
                                            GameState.applyEventEffect(6,6,250,250, 2,2,250,250, 12,12,250,250, 3,3,250,250);
                                        } else if (GameState.eventKinds[GameState.eventId]==55) {
                                            GameState.applyEventEffect(6,6,350,350, 10,10,350,350, 6,6,350,350, 2,2,350,350);
                                        } else if (GameState.eventKinds[GameState.eventId]==56) {
                                            GameState.applyEventEffect(10,10,450,450, 16,16,450,450, 0,0,450,450, 2,2,450,450);
                                        } else if (GameState.eventKinds[GameState.eventId]==57) {
                                            GameState.applyEventEffect(16,16,450,450, 16,16,450,450, -3,-3,0,0, -6,-6,0,0);
                                        } else if (GameState.eventKinds[GameState.eventId]==58) {
                                            GameState.applyEventEffect(12,12,0,0, 11,11,0,0, 10,10,0,0, 0,0,0,0);
                                        } else if (GameState.eventKinds[GameState.eventId]==59) {
                                            GameState.applyEventEffect(11,13,0,0, 13,11,0,0, 16,16,0,0, 0,0,0,0);
                                        }
                                    }

                                    boolean anyBonus = false;
                                    int bonusSum = 0;
                                    for (int i = 0; i<8; i++) {
                                        // i%4 and i/4 walk subjectBonus[0..3][0..1]. If any entry
                                        // is non-zero, the summed sign picks the message; a sum of
                                        // exactly 0 counts as the positive case.
                                        if (GameState.subjectBonus[i%4][i/4]!=0) {
                                            bonusSum+=GameState.subjectBonus[i%4][i/4];
                                            anyBonus = true;
                                        }
                                    }
                                    if (anyBonus) {
                                        if (bonusSum<0) {
                                            GameState.startEvent(1,2);
                                            GameState.resultFace = 1;
                                            GameState.showResult("行事の効果により|学園の入学希望者が|減少傾向にあります…",14,3);
                                        } else {
                                            GameState.startEvent(1,6);
                                            GameState.resultFace = 0;
                                            GameState.showResult("行事の効果により|学園の入学希望者が|増えているようです!!",14,3);
                                        }
                                        GameState.resultAnim = 1;

                                        GameState.playJingle(4, GameState.resultFace);
                                        GameState.resultReturnMode=0;
                                        GameState.scene = 25;
                                    }
                                }

                                // 新しい進路が発見された
                                if (action==10) {
                                    GameState.showMessage("新しい進路が発見されました!!/発見された進路は学校全体で共有され、他の生徒が目指すことも出来ます。/生徒達は希望進路に沿って能力や学力を高めていきます。目指す進路によっては何かイベントが起きることも…/3年生の卒業前に就職進学試験が行われるので、はたして夢を叶えられるか…たまにサポートしてあげましょう!!", 0);
                                }

                                if (action==11) {
                                    GameState.showResult("",14,3);
                                    GameState.resultShown=1;
                                    GameState.resultY=140;
                                    GameState.choiceIndex=0;
                                    GameState.resultFace = 11;
                                    GameState.resultKind = 7;
                                    GameState.playJingle(4, GameState.resultFace);
                                    GameState.scene = 25;
                                }

                                if (action==999) {
                                    String url = TitleForm.kairoclubMapUrl;

                                    GameConfig.reportCount("kairoclub2");
                                    UiManager.openUrl(url);
                                }
                            }

                            // A pending staff level-up is shown only when the talk returned to
                            // mode 0. Otherwise it stays set for a later talk.
                            if (GameState.staffLevelUp==1 && GameState.scene==0) {
                                GameState.staffLevelUp = 0;
                                GameState.scene = 80;
                                initAds();
                            }

                            GameState.talkSpeaker=-1;
                            GameState.lastDrawn = -999;
                        }
                    }
                }

            } else {

                if (this.adsDisabled) {
                    GameState.scene = 0;
                    this.adsDisabled = false;
                }
                if (GameState.scene==15) {
                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.choiceIndex++;
                        if (GameState.choiceIndex>1) {
                            GameState.choiceIndex=0;
                        }
                    }
                    // Java's && binds tighter than ||, so the cancel key (KEY_SOFT2) closes only
                    // confirmations with an id below 150, while KEY_OK closes any of them.
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2) && GameState.confirmId<150 || this.buttonState.isTriggered(UiManager.KEY_OK)) {
                        // An action runs only when the id is 150 or above, KEY_OK is still held
                        // and choice 0 is selected. Every other close goes back to returnMode
                        // without acting, so ids below 150, such as the 51 set after saving, are
                        // notices with no action.
                        if (GameState.confirmId>=150 && this.buttonState.isHeld(UiManager.KEY_OK) && GameState.choiceIndex==0) {

                            if (GameState.confirmId==150) {
                                // Hands back whatever exitGame() reports. This is the only path on
                                // which handleInput can return something other than true.
                                return this.mainLoop.exitGame();
                            } else if (GameState.confirmId==153) {
                                // Only players whose state is 2 are stopped. Game and map state
                                // are then wiped, and the view and mainLoop are rebuilt from
                                // session.titleForm before returning.
                                for (int i = 0; i<GameSession.soundSlots.length; i++) {
                                    if (this.session.soundBank.sounds[GameSession.soundSlots[i]].getState() == SoundEffect.STATE_PLAYING) {
                                        this.session.soundBank.sounds[GameSession.soundSlots[i]].stop();
                                    }
                                }
                                GameState.scene = 0;
                                GameState.menuOpen=0;
                                GameState.resetGame();
                                GameState.resetMap();
                                this.mainLoop.reset(this.session.titleForm);
                                return true;
                            } else if (GameState.confirmId==151 || GameState.confirmId==152 || GameState.confirmId==153) {
                                // 何もしない
                            } else if (GameState.confirmId==154) {
                                GameState.showMessage("了解しました。|今回は行事の開催を見送り、次回は盛大に行いましょう!!",0);
                            } else if (GameState.confirmId==155) {
                                GameState.endAllocation();
                            } else if (GameState.confirmId==200) {
                                GameState.startTalk("わたしの青春は終わりました。|次の学校では素行良く頑張ります。さようなら…",0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personNames[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                GameState.removeMember(GameState.student);
                            } else if (GameState.confirmId==201) {
                                GameState.addMoney(-GameState.salary[GameState.studentPerson[GameState.student]],5);
                                GameState.startTalk("残念ですが、わかりました。|また機会があったら"+GameState.schoolName+"に来たいと思います。/生徒の皆にはよろしくお伝えください…",0,1,14,4,GameState.personNames[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                GameState.removeMember(GameState.student);
                            } else if (GameState.confirmId==202) {
                                GameState.acceptTransfer();
                            }
                        } else {
                            GameState.scene = GameState.returnMode;
                            GameState.lastDrawn = -999;
                        }
                        // Set on every close that reaches this point; ids 150 and 153 return
                        // earlier without it. The method returns at once so no later branch in
                        // this frame handles the same press.
                        GameState.inputLock=1;
                        return true;
                    }
                }

                if (GameState.scene==16) {


                    // Diagonal keys move 20 by 10, matching the 2:1 slope of the tile grid; a
                    // single direction moves 30.
                    if (this.buttonState.isHeld(UiManager.KEY_UP) && this.buttonState.isHeld(UiManager.KEY_RIGHT)) {
                        GameState.cameraX+=20;
                        GameState.cameraY-=10;
                    } else if (this.buttonState.isHeld(UiManager.KEY_DOWN) && this.buttonState.isHeld(UiManager.KEY_RIGHT)) {
                        GameState.cameraX+=20;
                        GameState.cameraY+=10;
                    } else if (this.buttonState.isHeld(UiManager.KEY_DOWN) && this.buttonState.isHeld(UiManager.KEY_LEFT)) {
                        GameState.cameraX-=20;
                        GameState.cameraY+=10;
                    } else if (this.buttonState.isHeld(UiManager.KEY_UP) && this.buttonState.isHeld(UiManager.KEY_LEFT)) {
                        GameState.cameraX-=20;
                        GameState.cameraY-=10;
                    } else if (this.buttonState.isHeld(UiManager.KEY_UP)) {
                        GameState.cameraY=GameState.cameraY-30;
                    } else if (this.buttonState.isHeld(UiManager.KEY_DOWN)) {
                        GameState.cameraY=GameState.cameraY+30;
                    } else if (this.buttonState.isHeld(UiManager.KEY_RIGHT)) {
                        GameState.cameraX=GameState.cameraX+30;
                    } else  if (this.buttonState.isHeld(UiManager.KEY_LEFT)) {
                        GameState.cameraX=GameState.cameraX-30;
                    }

                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2) || this.buttonState.isTriggered(UiManager.KEY_OK)) {
                        GameState.dragState=0;
                        GameState.lastDrawn = -999;
                        GameState.scene = 0;
                        GameState.menuAnim=0;
                    }

                    // Bounds for an isometric map with 30-pixel tile steps. For a 20x20 map,
                    // cameraX stays within -510..568 and cameraY within 0..567. The clamps run
                    // after movement, so a scroll can never leave the camera outside.
                    if (GameState.cameraX<-(((GameState.mapHeight-2)*30)-30)) {
                        GameState.cameraX=-(((GameState.mapHeight-2)*30)-30);
                    }
                    if (GameState.cameraX>(((GameState.mapWidth-2)*30)+30-2)) {
                        GameState.cameraX=((GameState.mapWidth-2)*30)+30-2;
                    }
                    if (GameState.cameraY>(((GameState.mapWidth-1)+(GameState.mapHeight-1))*30/2)-3) {
                        GameState.cameraY=(((GameState.mapWidth-1)+(GameState.mapHeight-1))*30/2)-3;
                    }
                    if (GameState.cameraY<0) {
                        GameState.cameraY=0;
                    }

                    // 校内案内図での位置
                    GameState.updateMiniMap();

                    // The mini-map position uses the same bounds as the camera, shifted by half
                    // the view size.
                    if (GameState.miniMapX<-(((GameState.mapHeight-2)*30)-30)-(GameState.viewWidth/2)) {
                        GameState.miniMapX = -(((GameState.mapHeight-2)*30)-30)-(GameState.viewWidth/2);
                    }
                    if (GameState.miniMapX>(((GameState.mapWidth-2)*30)+30-2-(GameState.viewWidth/2))) {
                        GameState.miniMapX=((GameState.mapWidth-2)*30)+30-2-(GameState.viewWidth/2);
                    }

                    if (GameState.miniMapY>((GameState.mapWidth-1+GameState.mapHeight-1)*30/2)-3-(GameState.viewHeight/2)) {
                        GameState.miniMapY=((GameState.mapWidth-1+GameState.mapHeight-1)*30/2)-3-(GameState.viewHeight/2);
                    }
                    if (GameState.miniMapY<0-(GameState.viewHeight/2)) {
                        GameState.miniMapY=0-(GameState.viewHeight/2);
                    }
                    ret = true;

                } else if (GameState.scene==17) {

                    if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=2;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.cursorY++;
                        if (GameState.cursorY>2) {
                            GameState.cursorY=0;
                        }
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.scene = 0;
                        GameState.menuAnim=0;
                        GameState.lastDrawn = -999;
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_OK) || this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.lastCursor[2] = GameState.cursorY;

                        if (GameState.cursorY==0) {
                            GameState.cursorX=0;
                            GameState.cursorY=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.scene = 13;

                        } else if (GameState.cursorY==1) {
                            GameState.phase=0;
                            GameState.cursorY=0;
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.scene = 23;

                        } else if (GameState.cursorY==2) {
                            GameState.listCount=0;
                            // Only spots whose spotFound is 1 are listed, and an empty list shows
                            // a message instead of opening mode 42.
                            for (int i = 0; i<GameState.totalSpots; i++) {
                                if (GameState.spotFound[i]==1) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            if (GameState.listCount==0) {
                                GameState.showMessage("見れる辞典がありません…", 0);
                            } else {
                                GameState.animCounter=0;
                                GameState.cursorX=0;
                                GameState.cursorY=0;
                                GameState.tab=0;
                                GameState.page=0;
                                GameState.scene = 42;
                            }
                        }

                        GameState.menuOpen=0;
                    }

                } else if (GameState.scene==19) {

                    if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                        GameState.cursorY--;
                        if (GameState.cursorY<0) {
                            GameState.cursorY=2;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                        GameState.cursorY++;
                        if (GameState.cursorY>2) {
                            GameState.cursorY=0;
                        }
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT2) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.scene = 0;
                        GameState.menuAnim=0;
                        GameState.lastDrawn = -999;
                    }
                    if (this.buttonState.isTriggered(UiManager.KEY_OK) || this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.lastCursor[1] = GameState.cursorY;

                        if (GameState.cursorY==0) {
                            GameState.cursorY=0;
                            GameState.page=0;

                            GameState.listCount=0;
                            // Tasks in state 2 are listed; the tutorial message is shown once and
                            // returns to mode 39.
                            for (int i = 0; i<GameState.taskCount; i++) {
                                if (GameState.taskState[i]==2) {
                                    GameState.listItems[GameState.listCount++] = i;
                                }
                            }
                            GameState.subMode=GameState.cursorCol=GameState.scrollOffset=0;
                            GameState.scene = 39;

                            // チュートリアル
                            if (GameState.tutorialShown[13]==0) {
                                GameState.tutorialShown[13] = 1;
                                GameState.showMessage("この画面では学科ごとに用意された課題に挑戦します。/挑戦に成功すると私達がもらえる毎月の授業料がアップしていきます。/教育レベルは学校全体で共有されて学力の向上に役立ちます。", GameState.scene);
                            }

                        } else if (GameState.cursorY==1) {
                            GameState.tab=0;
                            GameState.page=0;
                            GameState.cursorX=0;
                            GameState.cursorY=0;
                            // scene 31 keeps its row and scroll in cursorCol and scrollOffset
                            GameState.cursorCol=GameState.scrollOffset=0;

                            GameState.listCount=0;
                            for (int i = 0; i<GameState.facilityCount; i++) {
                                if (GameState.researchState[i]==2) {
                                    GameState.list[GameState.listCount++] = i;
                                }
                            }
                            if (GameState.listCount==0) {
                                GameState.showMessage("残念ながら現在新しく研究できる施設はないようです。", 0);
                            } else if (GameState.researchProgress>0) {
                                if (GameState.researchPaused==0) {
                                    GameState.showMessage("現在『"+GameState.facilityNames[GameState.researchTarget]+"』の研究を"+GameState.researchProgress*100/GameState.researchTotal+"%まで進めています。", 0);
                                }
                            } else {
                                GameState.scene = 31;
                            }

                        } else if (GameState.cursorY==2) {
                            GameState.openClassrooms();
                        }

                        GameState.menuOpen=0;
                    }

                } else if (GameState.scene==22) {

                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.cursorX++;
                        if (GameState.cursorX>6) {
                            GameState.cursorX=0;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.cursorX--;
                        if (GameState.cursorX<0) {
                            GameState.cursorX=6;
                        }
                    }
                    if (GameState.cursorX>0 && GameState.cursorX<7) {
                        if (this.buttonState.isPressed(UiManager.KEY_UP)) {
                            GameState.page--;
                            if (GameState.page<0) {
                                GameState.page=0;
                            }
                        }
                        if (this.buttonState.isPressed(UiManager.KEY_DOWN)) {
                            GameState.page++;
                            // The same cap as mode 13: eligibleCount-6 (students listed), floored at 0.
                            if (GameState.page>GameState.eligibleCount-6) {
                                GameState.page=GameState.eligibleCount-6;
                                if (GameState.page<0) {
                                    GameState.page=0;
                                }
                            }
                        }
                    }

                    // Any of the three keys leaves through showStatus.
                    if (this.buttonState.isTriggered(UiManager.KEY_SOFT1) || this.buttonState.isTriggered(UiManager.KEY_SOFT2) || this.buttonState.isTriggered(UiManager.KEY_OK)) {
                        GameState.showStatus();
                    }


                } else if (GameState.scene==23) {

                    if (this.buttonState.isPressed(UiManager.KEY_RIGHT)) {
                        GameState.phase++;
                        if (GameState.phase>2) {
                            GameState.phase=0;
                        }
                    }
                    if (this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                        GameState.phase--;
                        if (GameState.phase<0) {
                            GameState.phase=2;
                        }
                    }

                } else {

                    if (GameState.scene==25) {
                        if (this.buttonState.isPressed(UiManager.KEY_RIGHT) || this.buttonState.isPressed(UiManager.KEY_LEFT)) {
                            // The choice can be toggled only on the last page, which holds three
                            // lines per page here. A resultChoice of -1 means the result offers no
                            // choice.
                            if (GameState.dialogIndex>=(GameState.talkLineCount-1)/3 && GameState.choiceIndex>=0) {
                                GameState.choiceIndex++;
                                GameState.choiceIndex = GameState.choiceIndex%2;
                            }
                        }


                        if (this.buttonState.isTriggered(UiManager.KEY_OK)) {
                            // Taps are ignored until resultTimer reaches 17, and each page turn
                            // resets it. This keeps a fast tap from skipping a page.
                            if (GameState.resultTimer>=17) {
                                 if (GameState.dialogIndex<(GameState.talkLineCount-1)/3) {
                                    GameState.resultTimer=0;
                                    GameState.dialogIndex++;
                                     // When the page given by resultPage is reached, the face
                                     // switches to resultNextFace and the jingle plays again.
                                     if (GameState.resultPage==GameState.dialogIndex) {
                                         GameState.resultFace = GameState.resultNextFace;
                                         GameState.playJingle(4, GameState.resultFace);
                                     }
                                 } else {

                                    GameState.resultShown=0;
                                    GameState.resultY=0;
                                    GameState.resultAnim=0;
                                    GameState.resultPage=0;
                                    GameState.dialogIndex=0;
                                    // The result's money is paid once on close, and all result
                                    // fields are reset before resultKind decides where to go next.
                                    if (GameState.resultMoney!=0) {
                                        GameState.addMoney(GameState.resultMoney, GameState.resultMoneyType);
                                    }
                                    GameState.resultMoney=0;
                                    GameState.resultIcon=0;
                                    GameState.resultText="";
                                    GameState.resultFlag=0;
                                     if (GameState.resultKind==0) {
                                        GameState.scene =  GameState.resultReturnMode;
                                        GameState.resultReturnMode=0;
                                        // 保留中の会話があれば順に再生する
                                        if (GameState.pendingEvent>0) {
                                            GameState.currentEvent = GameState.pendingEvent;
                                            GameState.pendingEvent = 0;
                                            GameState.startEvent(0, GameState.currentEvent);
                                        }
                                        GameState.resultKind = 0;
                                     }
                                     else if (GameState.resultKind==1) {
                                         if (GameState.dogResult==1) {
                                             GameState.showMessage("その後ノラ犬は無事に保護されて行きました。被害がなくて良かったですね。", 0);
                                         } else {
                                             GameState.showMessage("その後ノラ犬は無事に保護されて行きました。次回は被害を防ぎたいですね。", 0);
                                         }
                                         // After either message, startEvent is called with -1.
                                         GameState.startEvent(0, -1);
                                     }
                                     else if (GameState.resultKind==2) {

                                        GameState.cursorX=0;
                                        GameState.listMode=0;
                                        GameState.tab=1;
                                        GameState.page=0;
                                        GameState.subCount=0;
                                        // The result opens mode 10 on tab 1 with the current
                                        // student as the only entry.
                                        GameState.subList[GameState.subCount++] = GameState.student;
                                        GameState.scene = 10;

                                     } else if (GameState.resultKind==3) {
                                         String text = "";

                                         // The message depends on whether the task was passed and
                                         // whether its fifth level has now been cleared.
                                         if (GameState.taskSuccess==1) {
                                             if (GameState.taskLevel[GameState.task]>=5) {
                                                text+="ついに『"+GameState.taskName[GameState.task][0]+"』の全課題がクリアできましたね!!";

                                                 if (GameState.personTrait[GameState.studentPerson[GameState.student]]==1) {
                                                    if (GameState.random(20)==0) {
                                                        text+="/記念すべき最後の課題を私の手で成功することが出来て本当に嬉しいざます。";
                                                    } else {
                                                        text+="/記念すべき最後の課題を私の手で成功することが出来て本当に嬉しいです。";
                                                    }
                                                } else {
                                                    text+="/記念すべき最後の課題を私の手で成功することが出来て本当に嬉しいです。";
                                                }
                                                text+="/他学科の課題の挑戦もお任せ下さい!!";

                                            } else {
                                                int n = GameState.random(100);
                                                if (n<33) {
                                                    text+="わたしの手にかかれば赤子の手をひねるようなもんです。/これからも課題の挑戦はお任せ下さい!!";
                                                } else if (n<66) {
                                                    text+="いやー、日ごろの勉学の成果が十分に発揮されました。/これからも課題の挑戦はお任せ下さい!!";
                                                } else {
                                                    text+="無事に成功して学園全体の学力がアップしてよかったです。/これからも課題の挑戦はお任せ下さい!!";
                                                }
                                            }

                                         } else {

                                            int n = GameState.random(100);
                                            if (n<33) {
                                                text+="すみません、勉強はしていったのですが…惜しくも不合格でした。/";
                                            } else if (n<66) {
                                                text+="おかしいですね、自己採点ではギリギリで合格の可能性があったのですが…/";
                                            } else {
                                                text+="失敗しちゃいました…昨日は試験に備えて徹夜で睡眠を取ったのですが…/";
                                            }

                                            int newPoint = 0;
                                            // Failure points depend on counters[8]: none from 4
                                            // upward, otherwise a base of 10, 11 or 12 plus a
                                            // random amount. counters[9] allows a single doubling,
                                            // and a balance of 40 or fewer points of that type
                                            // adds 5 more. The points go into pendingPoints and
                                            // are credited when this talk closes.
                                            if (GameState.counters[8]<4 && (GameState.counters[8]<4 || GameState.random(10)>3)) {
                                                if (GameState.counters[8]==3) {
                                                    newPoint = 12+GameState.random(6);
                                                } else if (GameState.counters[8]==2) {
                                                    newPoint = 11+GameState.random(5);
                                                } else {
                                                    newPoint = 10+GameState.random(6);
                                                }
                                            }
                                            if (GameState.random(4)==0 && GameState.counters[9]==0) {
                                                GameState.counters[9]=1;
                                                newPoint*=2;
                                            }

                                            if (newPoint>0) {
                                                if (GameState.points[GameState.taskPointType[GameState.task]]<=40) {
                                                    newPoint+=5;
                                                }
                                                text+="しかし"+GameState.pointNames[GameState.taskPointType[GameState.task]]+"の研究ポイントを|"+newPoint+"手に入れました!!";
                                                GameState.pendingPoints = newPoint;
                                                GameState.pendingPointType = GameState.taskPointType[GameState.task];
                                            }
                                            text+="また機会があったら挑戦させて下さい。";
                                         }
                                         GameState.startTalk(text, 0,1,14,4,GameState.personNames[GameState.studentPerson[GameState.student]]+GameState.honorific(GameState.studentPerson[GameState.student]),GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                     } else if (GameState.resultKind==4) {
                                         // チュートリアル
                                         if (GameState.tutorialShown[6]==0) {
                                             GameState.tutorialShown[6] = 1;
                                             GameState.showMessage("おつかれさまでした。|無事に一学期が終了しました。/このあと生徒と教員は夏休みに入り、休みが明けると二学期に突入します。/二学期は学校生活に慣れてきた生徒たちが最も成長しやすい時期です。", 0);
                                         }
                                     } else if (GameState.resultKind==5) {
                                         String text = "";
                                         // One message for each school rank from 2 to 5; other
                                         // ranks show an empty message.
                                         if (GameState.schoolScale==2) {
                                             text+="学校の規模が拡大しました!!/学校の規模が拡大すると生徒が増えたり、建てられる施設などが一気に増えます。/なお次の規模には学園内に『人気スポット』の建設が不可欠ようです。/人気スポットは、いくつかの施設が密集した場所に与えられる名称です。/メニューの中にある人気スポット辞典を見ながら建設に挑戦してみましょう!!";
                                         } else if (GameState.schoolScale==3) {
                                             text+="学校の規模が有望学園になりました!!/実に順調な運営ができており、夢のマンモス校まであと一歩です。/次の規模にはかなりの生徒数と学力水準、人気スポットも多く必要なようです。";
                                         } else if (GameState.schoolScale==4) {
                                             text+="おめでとうございます!!ついにマンモス校になりました!!/ここまで長い道のりでしたが生徒達も立派に育っており、私としてもサポートをした甲斐がありました。/更に新しい施設や職業も発見されると思うので、この後も楽しみですね!!";
                                         } else if (GameState.schoolScale==5) {
                                             text+="なんと、世界でも数少ない伝統と格式のある名門学園になることが出来ました…/ここまで学校が発展するとは正直なところ驚きを隠せません。本当におめでとうございます。/このあとも充実した運営で更なる優秀な生徒を輩出する名門校に君臨し続けましょう!!";
                                         }
                                         GameState.showMessage(text, 0);
                                     } else if (GameState.resultKind==6) {
                                        GameState.cursorX=0;
                                        GameState.cursorY=0;
                                        // scene 50 names the teacher and the points so
                                        GameState.candidateIndex = GameState.person;
                                        GameState.bonusPoints = GameState.teachPoints;
                                        GameState.scene = 50;
                                     } else if (GameState.resultKind==7) {
                                         GameState.showSalary = 0; // the invitation's details were for this page
                                         if (GameState.choiceIndex==0) {
                                            // 進路成功
                                            GameState.careerSuccess = 1;
                                            GameState.careerResult = GameState.careerTypes[GameState.career];
                                            // stats[57] receives the negated career type on
                                            // acceptance and a random value on refusal.
                                            GameState.stats[57]=-GameState.careerTypes[GameState.career];// 今回の進路種別を捕捉
                                            GameState.careerId = GameState.career;// 進路ID
                                            GameState.careerStudent = GameState.student;// 生徒ID
                                            GameState.careerRoll = GameState.random(100);
                                            // 最終進路を生徒ステータスに反映
                                            GameState.studentRecord[GameState.student][1] = (short)GameState.careerTypes[GameState.career];// 最終進路

                                            String text = "";
                                            if (GameState.random(100)<50) {
                                                text+="やったぁ!!|みんなに私の腕前を見せるべく頑張ってきます!!";
                                            } else {
                                                text+="楽しい青春の思い出になるように頑張って来ます!!";
                                            }
                                            GameState.startTalk(text,0,1,14,4,GameState.className(GameState.classId[GameState.student])+" "+GameState.personNames[GameState.studentPerson[GameState.student]],GameState.studentFace[GameState.student],GameState.portrait(GameState.student));
                                            GameState.sendOff(GameState.student);
                                            GameState.eventPerson = GameState.personIds[13];
                                            // Action 2 makes the closing of this talk call
                                            // startAction(1, eventPerson).
                                            GameState.talkAction = 2;
                                         } else {
                                            GameState.stats[57] = GameState.random(8);
                                            GameState.showMessage("そうですね、本業の学力向上を優先するために今回はお断りしましょう。", 0);
                                         }
                                     }


                                     // Cleared after the branch so the next result starts from
                                     // kind 0. resultChoice -1 marks no choice for the next
                                     // result.
                                     GameState.resultKind=0;

                                     GameState.choiceIndex=-1;


                                    int anyBonus = 0;
                                    // If any subject bonus is set, the screen passes through mode
                                    // 26 before returning to whatever mode the result left.
                                    for (int i = 0; i<8; i++) {
                                        if (GameState.subjectBonus[i%4][i/4]!=0) {
                                            anyBonus = 1;
                                        }
                                    }
                                    if (anyBonus==1) {
                                        GameState.animFrame=0;
                                        GameState.returnScene = GameState.scene;
                                        GameState.scene = 26;
                                        GameState.enterScene(26);
                                    }
                                }

                                GameState.lastDrawn = -999;
                            }
                        }
                        ret = true;

                    } else {
                        ret = true;
                    }

                }

            }
        }

        return ret;
    }

	  // Handles the key input of the current scene.
	  private boolean updateScene() throws IOException {
		    // Each branch handles one value of GameState.scene. The method returns true on every
		    // path, including the early returns after a cancelled text dialog and after the debug
		    // jumps, so a caller cannot tell those paths apart by the result.
		    GameState.pageDone = GameState.sceneDone; // tick() sets it under that name
		    GameState.sceneMode = GameState.eventType; // the show's kind, as tick() and the draw call it
		    GameState.captionStudent = GameState.memberOf(GameState.focusPerson); // whom tick()'s caption names
		    if (GameState.scene == 26) {
		      // Input is ignored until pageDone is 1, and pageDone is cleared on use so one press
		      // advances one page.
		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.pageDone == 1)) {
		        GameState.pageDone = 0;
		        // This walks all eight cells of the 4×2 table, with j % 4 as the first index and j
		        // / 4 as the second. Each pending value is added to applicants and then
		        // cleared, so it is applied only once.
		        for (int j = 0; j < 8; j++) {
		          GameState.applicants[(j % 4)][(j / 4)] += GameState.subjectBonus[(j % 4)][(j / 4)];
		          GameState.subjectBonus[(j % 4)][(j / 4)] = 0;
		        }
		        GameState.scene = GameState.returnScene;
		      }

		    }
		    else if (GameState.scene == 27) {
		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.pageDone == 1)) {
		        GameState.pageDone = 0;
		        GameState.scene = 0;
		        // Only subMode 2 acts here. Other values leave the scene at 0.
		        if (GameState.subMode == 2) {
		          if (GameState.subState == 0) {
		            GameState.selectedStudent = GameState.eventStudent;
		            GameState.cameraMoving = 1;
		            GameState.cameraFromX = GameState.cameraX;
		            GameState.cameraFromY = GameState.cameraY;
		            // The camera target is the centre of the student's room, with integer halving,
		            // so x 40 and width 30 give 55.
		            GameState.cameraToX = (GameState.roomX[GameState.studentRoom[GameState.selectedStudent]] + GameState.roomWidth[GameState.studentRoom[GameState.selectedStudent]] / 2);
		            GameState.cameraToY = (GameState.roomY[GameState.studentRoom[GameState.selectedStudent]] + GameState.roomHeight[GameState.studentRoom[GameState.selectedStudent]] / 2);
		            GameState.followStudent = GameState.eventStudent;
		            GameState.intruderState = 2;
		            GameState.intruderTimer = 0;
		            GameState.scene = 0;
		            GameState.showTicker("ノラ犬が校内に侵入中", -1);
		          }
		          else if (GameState.subState == 1) {
		            if (GameState.eventOutcome == 1) {
		              GameState.playSound(1, 6);
		              GameState.showEvent(GameState.personNames[GameState.studentPerson[GameState.eventTarget]] + GameState.honorific(GameState.studentPerson[GameState.eventTarget]) + "の|人気が急上昇しました!!", 14, 3);

		              GameState.setEventImage(4, 0);
		              GameState.scene = 25;
		            }
		            else {
		              GameState.studentConditions[GameState.eventTarget][1] = 2;
		              GameState.updateStudent(GameState.eventTarget);
		              GameState.playSound(1, 2);
		              GameState.showEvent(GameState.personNames[GameState.studentPerson[GameState.eventTarget]] + GameState.honorific(GameState.studentPerson[GameState.eventTarget]) + "は|軽傷を負い 2週間の入院を|余儀なくされました…", 14, 3);
		              GameState.setEventImage(4, 1);
		              GameState.scene = 25;
		            }

		            GameState.resultKind = 1;
		          }
		        }

		      }

		    }
		    else if (GameState.scene == 28) {
		      // With listCount 0 the upper bound is −1, so an increment resets the cursor to 0 and
		      // a decrement sets it to −1.
		      if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.page > GameState.listCount - 1)) {
		        GameState.page = 0;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.page < 0)) {
		        GameState.page = (GameState.listCount - 1);
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        if (GameState.listMode == 0) { // opened from the staff room (its hire entry sets listMode 0)
		          GameState.scene = 11;
		          GameState.enterScene(11);
		        }
		        else {
		          // The list is rebuilt from active members with role 1, and −1 is appended as a
		          // final entry, so listCount is one more than the number of matches.
		          GameState.listCount = 0;
		          for (int i = 0; i < GameState.studentCount; i++) {
		            if ((GameState.studentActive[i] <= 0) || (GameState.studentRole[i] != 1)) {
		              continue;
		            }
		            GameState.listItems[(GameState.listCount++)] = i;
		          }
		          GameState.listItems[(GameState.listCount++)] = -1;
		          GameState.scene = 12;
		          GameState.enterScene(12);
		        }
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		        boolean hasFreeSeat = false;
		        // Hiring proceeds only if the selected room has at least one seat holding −1.
		        for (int j = 0; j < GameState.roomCapacity[GameState.selectedBuilding]; j++) {
		          if (GameState.roomSeats[GameState.selectedBuilding][j] != -1)
		            continue;
		          hasFreeSeat = true;
		        }

		        if (!hasFreeSeat) {
		          GameState.showMessage("職員室に空きがありません。|新しい職員を雇うには、今いる人を解雇しましょう。", GameState.scene);
		        }
		        else {
		          // random(6) is called once per hire even when a special person code selects the
		          // line.
		          int roll = GameState.random(6);
		          String str = "";
		          if (GameState.personCodes[GameState.teacherIndex] == 154) {
		            str = "グワァンバリグワグワ、グォロシグワグワシマス!!|(がんばりますので、よろしくお願いします!!)";
		          }
		          else if (GameState.personCodes[GameState.teacherIndex] == 155) {
		            str = "どうも御無沙汰しております、私の力で" + GameState.schoolName + "が世界的な名門学院になるといいですね。";
		          }
		          else if (GameState.personCodes[GameState.teacherIndex] == 156) {
		            str = "わたしが来たからにはバナナ農園の開発に力を入れて頂きたい。/え、そんなものは無いって…？/…/続編に期待ですね。";
		          }
		          else if (GameState.personCodes[GameState.teacherIndex] == 157) {
		            str = "やあ、今回も発見してくれてありがとう。/わたしが就任した暁には生徒達の学力が大幅ｱｯﾌﾟの可能性があるかもしれません。/今後もサンプルパークをよろしくお願いします。";
		          }
		          else if (roll == 0) {
		            str = "ありがとうございます!!|" + GameState.schoolName + "を立派な学校にするよう頑張ります。";
		          }
		          else if (roll == 1) {
		            str = "どうも、わたしの経験を生かして" + GameState.schoolName + "の生徒を立派に成長させて見せます。";
		          }
		          else if (roll == 2) {
		            str = "これからよろしくお願いします。/" + GameState.schoolName + "にはどんな生徒さんがいるか、今から楽しみです。";
		          }
		          else if (roll == 3) {
		            str = "ありがとうございます。精いっぱい働きますので、よろしくお願いします。";
		          }
		          else if (roll == 4) {
		            str = "わたしが来たからには学力の水準が20%くらいアップすること間違いないかもしれません!!";
		          }
		          else if (roll == 5) {
		            str = "よろしくお願いします。生徒に愛されるような教師になるよう頑張ります!!";
		          }

		          GameState.startTalk(str, 0, 1, 14, 4, GameState.personNames[GameState.teacherIndex], GameState.personFaces[GameState.teacherIndex], GameState.personColors[GameState.teacherIndex]);

		          // The greeting is queued before hire() places the person in the selected room.
		          GameState.hire(GameState.personCodes[GameState.teacherIndex], GameState.personTypes[GameState.teacherIndex], GameState.selectedBuilding, 0);
		        }
		      }
		    }
		    else if (GameState.scene == 30) {
		      // The grid has five columns, and its last row is (listCount − 1) / 5. For example,
		      // 12 items give rows 0 to 2.
		      if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.cursorRow > (GameState.listCount - 1) / 5)) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = ((GameState.listCount - 1) / 5);
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 4;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 0;
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.scene = 44;
		        GameState.enterScene(44);
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		        GameState.saveScene(GameState.scene);
		        // The last row may be partial, so the flat index row × 5 + col is checked against
		        // listCount. With 12 items, row 2 col 3 gives index 13 and is ignored.
		        if (GameState.cursorRow * 5 + GameState.cursorCol < GameState.listCount) {
		          GameState.selectedEvent = GameState.listItems[(GameState.cursorRow * 5 + GameState.cursorCol)];
		          if (GameState.eventCosts[GameState.selectedEvent] > GameState.points[GameState.eventCostTypes[GameState.selectedEvent]])
		            GameState.showMessage(GameState.pointNames[GameState.eventCostTypes[GameState.selectedEvent]] + "ﾎﾟｲﾝﾄが足りません…", GameState.scene);
		          else {
		            // averageStat becomes the mean per-student total of the five stats, not the
		            // mean of a single stat. Two students with totals 250 and 150 give 200, and an
		            // empty room gives 0.
		            GameState.averageStat = 0;

		            int seated = 0;
		            for (int seat = 0; seat < GameState.roomCapacity[GameState.selectedRoom]; seat++) {
		              if (GameState.roomSeats[GameState.selectedRoom][seat] < 0) {
		                continue;
		              }
		              // selectedStudent is overwritten on each pass, so after the loop it holds
		              // the last occupied seat.
		              GameState.selectedStudent = GameState.roomSeats[GameState.selectedRoom][seat];
		              for (int stat = 0; stat < 5; stat++) {
		                GameState.averageStat += GameState.getStat(GameState.studentPerson[GameState.selectedStudent], stat);
		              }
		              seated++;
		            }
		            if (seated > 0)
		              GameState.averageStat /= seated;
		            else {
		              GameState.averageStat = 0;
		            }

		            GameState.saveScene(GameState.scene);

		            // The points are deducted only after the cost check above, so the balance of
		            // that point type cannot go below zero here.
		            GameState.points[GameState.eventCostTypes[GameState.selectedEvent]] -= GameState.eventCosts[GameState.selectedEvent];

		            GameState.flags[53] = 0;

		            GameState.startEvent(0, GameState.selectedEvent);
		          }

		        }

		      }

		    }
		    else if (GameState.scene == 31) {
		      // This is a horizontal list with six visible slots (cursorCol 0 to 5) over
		      // scrollOffset. Moving left from slot 0 scrolls back. Moving past the start wraps to
		      // the last window, for example offset 4 and slot 5 for 10 items.
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.listCount - 5 - 1);
		          // With fewer than six items the offset is clamped to 0 while the cursor sits at
		          // slot 5, which can be past the end. The confirm check below guards the index
		          // for that case.
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      // Moving right from slot 5 scrolls forward, and scrolling past the last window wraps
		      // to offset 0, slot 0.
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.listCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.scene = 0;

		      }

		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.scrollOffset + GameState.cursorCol < GameState.listCount)) {
		        GameState.selectedFacility = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];
		        int shortType = -1;
		        // shortType ends as the highest-indexed point type whose research cost exceeds the current
		        // balance, and that type is the one the message names.
		        for (int type = 0; type < 3; type++) {
		          if (GameState.researchCost(GameState.selectedFacility, type) > GameState.points[type]) {
		            shortType = type;
		          }
		        }
		        if ((shortType >= 0) && (shortType <= 3))
		          GameState.showMessage(GameState.facilityNames[GameState.selectedFacility] + "の研究をするには、" + GameState.pointNames[shortType] + "ﾎﾟｲﾝﾄが足りません。", GameState.scene);
		        else if (shortType == 4)
		          GameState.showMessage(GameState.facilityNames[GameState.selectedFacility] + "の研究をするには、資金が足りません。", GameState.scene);
		        else {
		          GameState.subMode = 0;
		          GameState.choiceIndex = 0;

		          GameState.scene = 32;
		        }
		      }
		    }
		    else if (GameState.scene == 32) {
		      if (GameState.subMode == 0) {
		        if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) || (this.buttonState.isRepeated(UiManager.KEY_LEFT)))
		        {
		          // This alternates choice between 0 and 1.
		          GameState.choiceIndex = (++GameState.choiceIndex % 2);
		        }

		        if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		          GameState.scene = 31;
		        }

		        if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		          if (GameState.choiceIndex == 0) {
		            // The balances were checked against these same three costs in scene 31 before
		            // reaching this choice.
		            for (int j = 0; j < 3; j++) {
		              GameState.points[j] -= GameState.researchCost(GameState.selectedFacility, j);
		            }

		            GameState.addLog(0, "『" + GameState.facilityNames[GameState.selectedFacility] + "』の研究を開始");

		            GameState.scene = 0;

		            GameState.researchProgress = 0;
		            GameState.researchTarget = GameState.selectedFacility;
		            GameState.researchActive = 1;
		            GameState.researchTotal = 1600;
		          }
		          else {
		            GameState.scene = 31;
		          }
		        }
		      }
		      else if ((this.buttonState.isPressed(UiManager.KEY_SOFT2)) || (this.buttonState.isPressed(UiManager.KEY_OK))) {
		        // Closing this scene with subMode other than 0 adds 1 to declineCount.
		        GameState.declineCount += 1;
		        GameState.scene = 0;
		      }
		    }
		    else if (GameState.scene == 33)
		    {
		      if (GameState.subMode == 0) {
		        if (this.buttonState.isRepeated(UiManager.KEY_UP)) {
		          GameState.cursorCol -= 1;
		        }
		        if (this.buttonState.isRepeated(UiManager.KEY_DOWN)) {
		          GameState.cursorCol += 1;
		        }
		        if (GameState.cursorCol < 0) {
		          GameState.cursorCol = 3;
		        }
		        if (GameState.cursorCol > 3) {
		          GameState.cursorCol = 0;
		        }
		        if (GameState.cursorCol == 1) {
		          // Faces 0 to 20 wrap within each gender, and the stored face is gender × 21 +
		          // faceIndex, so gender 1 and face 5 give 26.
		          if (((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) || (this.buttonState.isPressed(UiManager.KEY_OK))) && (++GameState.faceIndex > 20)) {
		            GameState.faceIndex = 0;
		          }
		          if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.faceIndex < 0)) {
		            GameState.faceIndex = 20;
		          }
		          GameState.personFaces[0] = ((byte)(GameState.personGenders[0] * 21 + GameState.faceIndex));
		        }
		        if (GameState.cursorCol == 2) {
		          if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) || (this.buttonState.isRepeated(UiManager.KEY_LEFT)) || (this.buttonState.isPressed(UiManager.KEY_OK)))
		          {
		            // This alternates gender between 0 and 1 and takes the matching palette
		            // colour.
		            GameState.personGenders[0] += 1;
		            GameState.personGenders[0] %= 2;
		            if (GameState.personGenders[0] == 0)
		              GameState.personColors[0] = GameState.colorPalette[0][0];
		            else {
		              GameState.personColors[0] = GameState.colorPalette[1][0];
		            }
		          }

		          GameState.personFaces[0] = ((byte)(GameState.personGenders[0] * 21 + GameState.faceIndex));
		        }

		        if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		          GameState.cursorCol = 3;
		          GameState.subMode = 4;

		        }

		        if (this.buttonState.isPressed(UiManager.KEY_OK))
		        {
		          if (GameState.cursorCol == 0) {
		            GameState.inputMode = 3;

		            TextInputDialog nameDialog = new TextInputDialog("名前", GameState.personNames[0], 10);

		            // restoreInput() runs whether or not the dialog was cancelled. A null result
		            // keeps the old name and returns at once.
		            String str = nameDialog.show(this.buttonState);

		            this.mainLoop.restoreInput();

		            GameState.inputMode = 0;

		            if (str == null) {
		              return true;
		            }

		            GameState.personNames[0] = str;
		          }

		          if (GameState.cursorCol == 3) {
		            GameSession.saveSlot = TitleForm.saveSlot;

		            // Channel 1 is stopped only while getState() reports 2.
		            if (this.session.soundBank.sounds[1].getState() == SoundEffect.STATE_PLAYING) {
		              this.session.soundBank.sounds[1].stop();
		            }

		            // The config and option writes come after load(""), so they take effect over
		            // whatever load sets. The option value must be final before setMode reads it.
		            this.session.setPlayerName("");
		            this.session.systemData.ints[13] = (isYenLocale() ? 0 : 1);
		            // On screens with more than 409920 pixels, options[3] is forced to 0, so
		            // setMode always receives false there.
		            if (Viewport.getWidth() * Viewport.getHeight() > 409920) {
		              this.session.gameData.ints[3] = 0;
		            }
		            this.buttonState.setSpeedFirst((this.session.gameData.ints[3] == 1));
		            GameState.startNewGame();
		            this.mainLoop.startGame(this.session.gameForm);
		          }
		        }
		      }
		      else if (GameState.subMode == 1) {
		        if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		          GameState.cursorCol = 0;
		          if (--GameState.scrollOffset < 0) {
		            GameState.cursorCol = 4;
		            GameState.scrollOffset = (GameState.listCount - 4 - 1);
		            if (GameState.scrollOffset < 0) {
		              GameState.scrollOffset = 0;
		            }
		          }
		        }
		        if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 4)) {
		          GameState.cursorCol = 4;
		          if (++GameState.scrollOffset > GameState.listCount - 4 - 1) {
		            GameState.cursorCol = 0;
		            GameState.scrollOffset = 0;
		          }
		        }
		        if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		          GameState.scene = 0;
		          GameState.cursorCol = 0;
		        }
		        if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		          // Only entries below unlockedCount can be chosen. Later entries show the message
		          // and set talkAction 999.
		          if (GameState.scrollOffset + GameState.cursorCol < GameState.unlockedCount) {
		            GameState.saveScene(GameState.scene);
		            GameState.selectedMap = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];
		            GameState.cursorCol = 0;
		            GameState.subMode = 4;

		          }
		          else
		          {
		            GameState.showMessage("このマップは無料のサンプルクラブをインストールするだけで追加されますよ!!/他のサンプルゲームもパワーアップされるインストール画面に飛びます。/インストールが完了したら|サンプルクラブを開かず、戻るキーでこのアプリに戻ってきて下さい!!", GameState.scene);

		            GameState.talkAction = 999;
		          }
		        }
		      } else if (GameState.subMode == 4) {
		        // Columns 1 and 2 edit colour row cursorCol − 1. choiceList is rebuilt on each
		        // press with the indices marked 1 in that row, and colorChoices indexes into
		        // choiceList rather than into colorValues.
		        if ((GameState.cursorCol > 0) && (GameState.cursorCol <= 2)) {
		          if (this.buttonState.isRepeated(UiManager.KEY_RIGHT))
		          {
		            GameState.colorChoices[(GameState.cursorCol - 1)] += 1;

		            GameState.choiceCount = 0;
		            // The loop bound is taken from row 0, so every row of colorUnlocked is read at
		            // row 0's length.
		            for (int j = 0; j < GameState.colorUnlocked[0].length; j++) {
		              if (GameState.colorUnlocked[(GameState.cursorCol - 1)][j] != 1) {
		                continue;
		              }
		              GameState.choiceList[(GameState.choiceCount++)] = j;
		            }

		            if (GameState.colorChoices[(GameState.cursorCol - 1)] > GameState.choiceCount - 1) {
		              GameState.colorChoices[(GameState.cursorCol - 1)] = 0;
		            }
		            // For example, with unlocked indices 0, 2 and 5 and choice 1, the palette gets
		            // colorValues[row][2]. At least one unlocked entry is assumed.
		            GameState.colorPalette[(GameState.cursorCol - 1)][0] = GameState.colorValues[(GameState.cursorCol - 1)][GameState.choiceList[GameState.colorChoices[(GameState.cursorCol - 1)]]];
		          }

		          if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
		            GameState.colorChoices[(GameState.cursorCol - 1)] -= 1;

		            GameState.choiceCount = 0;

		            for (int i = 0; i < GameState.colorUnlocked[0].length; i++) {
		              if (GameState.colorUnlocked[(GameState.cursorCol - 1)][i] != 1) {
		                continue;
		              }
		              GameState.choiceList[(GameState.choiceCount++)] = i;
		            }

		            if (GameState.colorChoices[(GameState.cursorCol - 1)] < 0) {
		              GameState.colorChoices[(GameState.cursorCol - 1)] = (GameState.choiceCount - 1);
		            }
		            GameState.colorPalette[(GameState.cursorCol - 1)][0] = GameState.colorValues[(GameState.cursorCol - 1)][GameState.choiceList[GameState.colorChoices[(GameState.cursorCol - 1)]]];
		          }

		        }

		        if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		          GameState.cursorCol = 3;
		        }
		        if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 3)) {
		          GameState.cursorCol = 0;
		        }
		        if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		          GameState.cursorCol = 0;
		          GameState.subMode = 1;

		          // Going back to subMode 1 re-enters the scene so its state is set up again.
		          GameState.enterScene(GameState.scene);
		        }

		        if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		          if (GameState.cursorCol == 0) {
		            GameState.inputMode = 1;

		            String str;
		            TextInputDialog schoolNameDialog = new TextInputDialog("学校名", GameState.schoolName, 16);

		            str = schoolNameDialog.show(this.buttonState);

		            this.mainLoop.restoreInput();

		            GameState.inputMode = 0;

		            if (str == null) {
		              return true;
		            }
		            GameState.schoolName = str;
		          }
		          if (GameState.cursorCol == 3) {
		            GameState.cursorCol = 0;
		            GameState.subMode = 0;

		            // personColors[0] is re-derived from the possibly edited palette for the
		            // current gender.
		            if (GameState.personGenders[0] == 0)
		              GameState.personColors[0] = GameState.colorPalette[0][0];
		            else {
		              GameState.personColors[0] = GameState.colorPalette[1][0];
		            }
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 34) {
		      if (this.buttonState.isPressed(UiManager.KEY_OK))
		      {
		        // While the page is still playing and sceneTimer is not negative, a press only
		        // requests a skip.
		        if ((GameState.pageDone == 0) && (GameState.sceneTimer >= 0)) {
		          if (GameState.sceneTimer >= 0) {
		            GameState.skipRequested = 1;
		          }
		        }
		        else if (GameState.pageDone == 1) {
		          GameState.pageDone = 0;

		          if ((GameState.sceneMode == 8) || (GameState.sceneMode == 9)) {
		            GameState.playSound(0, -1);
		          }
		          GameState.debugLog("SceneMode " + GameState.sceneMode);
		          if (GameState.sceneMode == 11) {
		            GameState.cursorRow = 0;
		            GameState.cursorCol = 0;

		            GameState.subState = 0;
		            GameState.scrollOffset = 0;
		            GameState.subMode = 0;
		            GameState.scene = 37;
		          }
		          else if (GameState.sceneMode == 7) {
		            GameState.playSound(0, -1);

		            if (GameState.examResult == 1)
		            {
		              // The level names are read at the level before the increment, and the
		              // announced new level is that value plus 1.
		              String str = "おめでとう!!|『" + GameState.subjectLevelNames[GameState.selectedSubject][GameState.subjectLevels[GameState.selectedSubject]] + "』の試験に|成功しました!!";
		              // From level 5 up, the message announces the maximum level instead of a
		              // number.
		              if (GameState.subjectLevels[GameState.selectedSubject] >= 5) {
		                str = str + "/" + GameState.subjectLevelNames[GameState.selectedSubject][0] + "の教育レベルが|最高になりました!!";
		              }
		              else {
		                str = str + "/" + GameState.subjectLevelNames[GameState.selectedSubject][0] + "の教育レベルが|Lv." + (GameState.subjectLevels[GameState.selectedSubject] + 1) + "になりました!!";
		              }

		              GameState.showEvent(str, 14, 3);
		              // The tuition total is sampled before the level increment and again after
		              // it, and the log shows the difference. For example, a fee going from 1000
		              // to 1200 with 100 members logs 20000.
		              int oldTuition = GameState.tuitionFee() * GameState.memberCounts[0];

		              GameState.subjectLevels[GameState.selectedSubject] += 1;

		              GameState.addLog(0, "毎月の合計授業料が " + GameState.formatNumber(GameState.tuitionFee() * GameState.memberCounts[0] - oldTuition) + "円ｱｯﾌﾟ!!");

		              GameState.resultKind = 3;
		              GameState.playSound(1, 6);
		              GameState.setEventImage(4, 0);
		              GameState.scene = 25;
		            }
		            else {
		              GameState.showEvent("不合格でした…|『" + GameState.subjectLevelNames[GameState.selectedSubject][GameState.subjectLevels[GameState.selectedSubject]] + "』の試験に|挑戦に失敗しました", 14, 3);
		              GameState.resultKind = 3;
		              GameState.playSound(1, 2);
		              GameState.setEventImage(4, 1);
		              GameState.scene = 25;
		            }
		          }
		          else {
		            GameState.scene = 0;
		            GameState.eventShown = 0;
		            if (GameState.sceneMode == 1) {
		              GameState.playSound(0, -1);
		              // The year is weekCount / 48 + 1, so week 50 is year 2. Years 1 to 3 have
		              // their own text, and every later year shares the last one.
		              if (GameState.weekCount / 48 + 1 == 1) {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/このあと生徒達は教室で勉強したり、施設を利用して成長していきます。/ゲームで困ったことがあれば、いつでもメニューから「ｼｽﾃﾑ」の「遊び方」を開いてくださいね。/まずは新しい施設を作って、|学園の設備を充実させていきましょう!!", 0);
		              }
		              else if (GameState.weekCount / 48 + 1 == 2) {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/この前まで一年生だった生徒達は二年生に進級してクラスの場所が移動します。/新しい生徒達が増えて学園にも活気が出そうですね。", 0);
		              }
		              else if (GameState.weekCount / 48 + 1 == 3) {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/そして今年からはいよいよ卒業生が誕生します。無事に希望の進路に進むことは出来るでしょうか…", 0);
		              }
		              else
		              {
		                GameState.showMessage(GameState.schoolName + "に" + GameState.listCount + "人の生徒が入学してきました!!/新入生を育てながら3年生を立派な進路に導けるよう頑張って行きましょう!!", 0);
		              }

		            }

		            if (GameState.sceneMode == 4) {
		              GameState.playSound(0, -1);
		              for (int i = 0; i < GameState.listCount; i++) {
		                for (int j = 0; j < 5; j++) {
		                  // Each graduating student's five stats are cut to 85%, truncated, and
		                  // then raised to a floor of 5 before graduate() runs. For example, 60
		                  // becomes 51, and 5 becomes 4 and then 5 again.
		                  GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] = ((short)(GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] * 85 / 100));
		                  if (GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] < 5) {
		                    GameState.personStats[GameState.studentPerson[GameState.listItems[i]]][j] = 5;
		                  }
		                }
		                GameState.graduate(GameState.listItems[i]);
		              }

		              String str = "立派に成長した顔が実に頼もしいですね…/きっと社会に出てからも様々な活躍をしてくれるに違いありません。";

		              // The limit rises by 2 but is capped at 50, so 49 becomes 50. It rises only
		              // while it is below 50 and successRate is at least 50.
		              if ((GameState.successRate >= 50) && (GameState.facilityLimits[GameState.facilityIndexByType[8]] < 50)) {
		                GameState.facilityLimits[GameState.facilityIndexByType[8]] += 2;
		                if (GameState.facilityLimits[GameState.facilityIndexByType[8]] > 50) {
		                  GameState.facilityLimits[GameState.facilityIndexByType[8]] = 50;
		                }
		                str = "立派に成長した顔が実に頼もしいですね…/きっと社会に出てからも様々な活躍をしてくれるに違いありません。/また卒業生達が充実した学園生活のお礼として桜の木を送ってくれました!!";
		                GameState.addLog(0, GameState.facilityNames[GameState.facilityIndexByType[8]] + " の最大数UP");
		              }

		              str = str + "/さて、わたしたちはあまり感動しているヒマはなく…/来月の新入生を迎え入れる準備を始めましょう!!";

		              GameState.showMessage(str, 0);
		            }
		            if (GameState.sceneMode == 9) {
		              GameState.studentConditions[GameState.selectedStudent][3] = GameState.selectedShow;
		              GameState.performance = GameState.random(100);
		              int reward = GameState.showRewards[GameState.selectedShow];
		              String str;
		              // The reward is halved only when performance is below 8 and money is at
		              // least 600000. Otherwise it is doubled when performance is below 23 and
		              // kept as is from 23 up. Halving truncates, so 15001 becomes 7500.
		              if ((GameState.performance >= 8) || (GameState.money < 600000L)) {
		                if (GameState.performance < 23) {
		                  str = "どうもお久しぶりです、|無事に" + GameState.showNames[GameState.selectedShow] + "に出演してきました!!大変楽しい思い出になりました。/また現地でも大変評判が高くて特別に出演の報酬を二倍に増やしてもらいました。学園の運営に役立ててください。";
		                  reward *= 2;
		                }
		                else
		                {
		                  str = "どうもお久しぶりです、|無事に" + GameState.showNames[GameState.selectedShow] + "に出演してきました!!大変楽しい思い出になりました。/また出演の報酬を受け取ってきましたので、学園の運営に役立ててください。";
		                }

		              }
		              else if (GameState.performance < 4) {
		                str = "どうもお久しぶりです、|" + GameState.showNames[GameState.selectedShow] + "に出演してきたのですが…/うっかり宿泊ホテルで寝過して半分しか出演できませんでした…/出演の報酬も半額になってしまいましたが、学園の運営に役立ててください。";
		                reward /= 2;
		              }
		              else
		              {
		                str = "どうもお久しぶりです、|" + GameState.showNames[GameState.selectedShow] + "に出演してきたのですが…/どうも出番を間違えたようで半分しか出演できませんでした。/出演の報酬も半額になってしまいましたが、学園の運営に役立ててください。";
		                reward /= 2;
		              }

		              GameState.startTalk(str + "/今後はまた" + GameState.schoolName + "に通って勉学にはげみますので、よろしく。", 0, 1, 14, 4, GameState.personNames[GameState.studentPerson[GameState.selectedStudent]] + GameState.honorific(GameState.studentPerson[GameState.selectedStudent]), GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		              GameState.addLog(0, GameState.showNames[GameState.selectedShow] + "の報酬 " + GameState.formatNumber(reward) + "円入金");

		              // The reward is queued in pendingMoney (budget row 6) rather than added to
		              // money here; the talk's close pays it.
		              GameState.pendingMoney = reward;
		              GameState.pendingMoneyType = 6;
		            }

		            if ((GameState.selectedEvent >= 0) && ((GameState.eventKind[GameState.selectedEvent] == 1) || (GameState.eventKind[GameState.selectedEvent] == 2)))
		            {
		              // Each of the three point balances is capped at 999 after the reward is
		              // added.
		              for (int i = 0; i < 3; i++) {
		                GameState.points[i] += GameState.eventPointRewards[i];
		                if (GameState.points[i] > 999) {
		                  GameState.points[i] = 999;
		                }
		              }

		              // savedEvent and savedStudent are restored before the talk line, because the
		              // name, face and colour in that line read selectedEvent and selectedStudent.
		              GameState.selectedEvent = GameState.savedEvent;
		              GameState.selectedStudent = GameState.savedStudent;

		              GameState.playSound(0, -1);
		              GameState.playSound(1, 0);
		              GameState.startTalk("いやー、大変思い出に残る" + GameState.eventNames[GameState.selectedEvent] + "でした。/今後も充実した学園生活を過ごしていきたいと思います。", 0, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		              // Motivation is reset to 0 for every active member with role 0, not just the
		              // participants.
		              for (int i = 0; i < GameState.studentCount; i++) {
		                if ((GameState.studentActive[i] <= 0) || (GameState.studentRole[i] != 0)) {
		                  continue;
		                }
		                GameState.studentMotivation[i] = 0;
		              }

		              // the chosen event is held and done, as the special classes' branch below
		              GameState.selectedEvent = GameState.savedEvent = -1;
		              GameState.talkAction = 9;
		            }
		            else if (GameState.selectedEvent >= 0) {
		              GameState.eventShown = 0;
		              GameState.selectedEvent = -1;
		              GameState.eventPhase = -1;
		              GameState.scene = 30;
		              GameState.enterScene(GameState.scene);
		            }
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 35) {
		      boolean pastEnd = false;

		      if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
		        // There are six lines per page, and the last page is (textLineCount − 1) / 6, so
		        // 13 lines give pages 0 to 2. Paging past the end with KEY_OK wraps and also
		        // closes the view, while KEY_RIGHT only wraps.
		        if (++GameState.page > (GameState.textLineCount - 1) / 6) {
		          GameState.page = 0;
		        }
		      } else if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		        if (++GameState.page > (GameState.textLineCount - 1) / 6) {
		          GameState.page = 0;
		          pastEnd = true;
		        }

		      }

		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.page < 0)) {
		        GameState.page = ((GameState.textLineCount - 1) / 6);
		      }
		      if ((this.buttonState.isPressed(UiManager.KEY_SOFT2)) || (pastEnd)) {
		        if (GameState.articleType > 0) {
		          if (GameState.articleType != 1 && GameState.articleType != 2 && GameState.articleType == 3) {}
		        }
		        else
		        {
		          GameState.scene = 0;
		        }

		        GameState.articleState = 0;
		        GameState.articleType = 0;

		        // The article's money is credited once here and then zeroed, so closing twice
		        // cannot pay twice.
		        if (GameState.articleMoney != 0) {
		          GameState.addMoney(GameState.articleMoney, GameState.articleMoneyType);
		        }

		        GameState.articleMoney = 0;
		        GameState.articleMoneyType = 0;
		        GameState.page = 0;
		        GameState.lastUpdate = -999;

		        int bonusSum = 0;
		        int anyBonus = 0;

		        // anyBonus flags any nonzero entry even when the entries sum to 0, and a sum of 0 falls
		        // through to the "increasing" text.
		        for (int cell = 0; cell < 8; cell++) {
		          if (GameState.subjectBonus[(cell % 4)][(cell / 4)] == 0) {
		            continue;
		          }
		          bonusSum += GameState.subjectBonus[(cell % 4)][(cell / 4)];
		          anyBonus = 1;
		        }

		        if (anyBonus == 1) {
		          if (bonusSum < 0) {
		            GameState.playSound(1, 2);
		            GameState.eventMood = 1;
		            GameState.showEvent("記事の影響により|学園の入学希望者が|減少傾向にあります…", 14, 3);
		          }
		          else {
		            GameState.playSound(1, 6);
		            GameState.eventMood = 0;

		            // A total of 66 or more switches to the stronger increase message.
		            if (bonusSum >= 66)
		              GameState.showEvent("記事の影響により|学園の入学希望者が|大幅に増加してます!!", 14, 3);
		            else {
		              GameState.showEvent("記事の影響により|学園の入学希望者が|増えているようです!!", 14, 3);
		            }
		          }

		          GameState.eventShown = 1;
		          GameState.setEventImage(4, GameState.eventMood);
		          GameState.resultTimer = 0;
		          GameState.scene = 25;
		        }
		      }
		    }
		    else if (GameState.scene == 37) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.listCount - 5 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.listCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if ((this.buttonState.isPressed(UiManager.KEY_SOFT1)) || (this.buttonState.isPressed(UiManager.KEY_SOFT2))) {
		        // Students with careerResults −1 are given defaultCareers[1] as their choice
		        // before incomes are summed.
		        for (int i = 0; i < GameState.listCount; i++) {
		          if (GameState.careerResults[GameState.listItems[i]] == -1) {
		            GameState.careerChoices[GameState.listItems[i]] = GameState.defaultCareers[1];
		            GameState.studentCareers[GameState.listItems[i]] = GameState.defaultCareers[1]; // as the graduation's caption names it
		          }
		        }
		        int incomeSum = 0;

		        // Only active role-0 students whose grade divided by 10 equals 2 are counted, so
		        // grades 20 to 29 qualify.
		        for (int student = 0; student < GameState.studentCount; student++) {
		          if ((GameState.studentActive[student] <= 0) || (GameState.studentRole[student] != 0) || 
		            (GameState.studentGrades[student] / 10 != 2)) {
		            continue;
		          }
		          GameState.debugLog(GameState.personNames[GameState.studentPerson[student]] + " " + GameState.careerIncomes[GameState.careerChoices[student]]);

		          incomeSum += GameState.careerIncomes[GameState.careerChoices[student]];
		        }

		        String str = "就職進学率は " + GameState.successRate + "%でした!!|";

		        // The total is in units of 10000, matching the later multiply. The 3% is truncated
		        // before scaling, so a total of 1234 queues 37 × 10000 = 370000.
		        str = str + "合計年収は" + GameState.formatNumber(incomeSum) + "万円に達し、|3%の" + GameState.formatNumber(incomeSum * 3 / 100) + "万円を寄付金として手に入れました!!";

		        GameState.pendingMoney = (incomeSum * 3 / 100 * 10000);
		        GameState.pendingMoneyType = 2;
		        if (GameState.successRate >= 100) {
		          str = str + "/見事全員が夢を実現できましたね!!/来年以降も高い就職進学率を実現できるよう頑張りましょう。";
		        }
		        else if (GameState.successRate >= 80) {
		          str = str + "/かなりの生徒が夢を実現したようですね!!/来年以降も高い就職進学率を実現できるよう頑張りましょう。";
		        }
		        else if (GameState.successRate >= 50) {
		          str = str + "/まあまあな結果でした。/来年以降は高くなるよう気を引き締めて運営をしていきましょう。";
		        }
		        else if (GameState.successRate >= 20) {
		          str = str + "/ちょっと微妙なところでした…/来年以降はもっと高くなるように頑張っていきましょう。";
		        }
		        else {
		          str = str + "/悲惨な結果になってしまいました…/まあ…来年以降は頑張りましょう…";
		        }

		        str = str + "/なお試験に不合格だった生徒は卒業後はフリーターになります。/しかしやがて夢をかなえる日が来るかもしれませんので、陰ながら応援していましょう。";

		        str = str + "/あ、あと机を整理してたらこんなパンフレットが見つかりました…";

		        GameState.showPamphlet = 1;
		        GameState.showMessage(str, 0);
		      }
		    }
		    else if (GameState.scene == 38) {
		      // This scroll uses resultCount, not listCount, and resultCount is cleared on
		      // leaving.
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.resultCount - 5 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.resultCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if ((this.buttonState.isPressed(UiManager.KEY_SOFT2)) || (this.buttonState.isPressed(UiManager.KEY_OK)))
		      {
		        GameState.resultCount = 0;
		        GameState.scene = 44;
		        GameState.enterScene(GameState.scene);

		        GameState.selectedEvent = -1;
		        GameState.eventPhase = -1;
		      } } else if (GameState.scene == 39) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 4;
		          GameState.scrollOffset = (GameState.listCount - 4 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 4;
		        if (++GameState.scrollOffset > GameState.listCount - 4 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        if (GameState.subMode == 0) {
		          GameState.scene = 0;
		        } else {
		          GameState.scene = 10;
		          GameState.enterScene(GameState.scene);
		        }
		      }

		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.scrollOffset + GameState.cursorCol < GameState.listCount)) {
		        if (GameState.subMode == 0) {
		          GameState.task = GameState.selectedSubject = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];

		          // At most two successful attempts are allowed per month, tracked in
		          // monthlyCounts[7].
		          if (GameState.monthlyCounts[7] >= 2) {
		            GameState.showMessage("既に今月は2回課題の挑戦に成功しています。/あまり急激な教育ﾚﾍﾞﾙの成長は生徒がついてこれない場合があるので、来月挑戦しましょう!!", GameState.scene);
		          }
		          else if (GameState.subjectLevels[GameState.selectedSubject] >= 5) {
		            GameState.showMessage(GameState.subjectLevelNames[GameState.selectedSubject][0] + "の課題は既に極めています!!", GameState.scene);
		          }
		          else if (GameState.memberCounts[1] == 0) {
		            GameState.showMessage("なんと教員がおらず挑戦できません!!|急いで雇い入れましょう。", GameState.scene);
		          }
		          else if (GameState.memberCounts[0] == 0) {
		            GameState.showMessage("生徒が一人もいません…|このままではわが校の先行きは大変暗いです。/急いで教室を建て魅力的な学校にしましょう!!", 0);
		          }
		          else
		          {
		            GameState.saveScene(GameState.scene);

		            // subList is filled from a fresh listMembers() result for the member
		            // picker in scene 10.
		            GameState.memberList = GameState.listMembers();
		            GameState.subCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.subList[(GameState.subCount++)] = GameState.memberList[i];
		            }
		            GameState.cursorX = 0;
		            GameState.cursorCol = 0;
		            GameState.scrollY = 0;
		            GameState.scrollX = 0;

		            GameState.tab = 4;
		            GameState.scrollOffset = 0;

		            GameState.prevMode = GameState.scene;
		            GameState.listMode = 0;
		            GameState.scene = 10;

		            if (GameState.tutorialShown[14] == 0) {
		              GameState.tutorialShown[14] = 1;
		              GameState.showMessage("次の画面では実際に挑戦をする生徒を選びます。/生徒の能力や成績によって成功率は大きく変わります。/また挑戦費用もかかるので資金面には十分にご注意ください。", GameState.scene);
		            }
		          }

		        }
		        else
		        {
		          GameState.selectedSubject = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];
		          if (GameState.subjectLevels[GameState.selectedSubject] >= 5) {
		            GameState.showMessage(GameState.subjectLevelNames[GameState.selectedSubject][0] + "は既に極めています。", GameState.scene);
		          }
		          else {
		            // The exam cost scales with the current level as cost × ((level − 1) × 50 +
		            // 100) / 100. Level 1 pays 100%, level 2 pays 150% and level 3 pays 200%, so
		            // 200000 at level 3 costs 400000. The money is taken before the event starts.
		            GameState.addMoney(-(GameState.examCosts[GameState.selectedSubject][0] * ((GameState.subjectLevels[GameState.selectedSubject] - 1) * 50 + 100) / 100), 0);

		            GameState.startEvent(2, GameState.selectedSubject);
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 41) {
		      // In this scene KEY_RIGHT decrements subIndexA (the drawn bar, also set by touching a
		      // bar) and KEY_LEFT increments it, the reverse of the other list scenes.
		      if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (--GameState.subIndexA < 0)) {
		        GameState.subIndexA = (GameState.examAverages.length - 1);
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (++GameState.subIndexA > GameState.examAverages.length - 1)) {
		        GameState.subIndexA = 0;
		      }

		      if ((this.buttonState.isPressed(UiManager.KEY_SOFT2)) || (this.buttonState.isPressed(UiManager.KEY_OK))) {
		        if (GameState.nextScene == 13) {
		          GameState.scene = GameState.nextScene;
		          GameState.enterScene(GameState.scene);
		        }
		        else
		        {
		          int milestone = 0;
		          int bonus = 0;

		          // Milestones are checked from the loosest (150) to the tightest (1), and only
		          // the first unearned one is granted per exam. A first result of rank 5 therefore
		          // sets only flags[2], and the tighter flags can be granted on later exams.
		          if (GameState.ranks[0] > 0) {
		            if ((GameState.ranks[0] <= 150) && (GameState.flags[2] == 0)) {
		              milestone = 2;
		            } else if ((GameState.ranks[0] <= 100) && (GameState.flags[3] == 0)) {
		              milestone = 3;
		            } else if ((GameState.ranks[0] <= 50) && (GameState.flags[4] == 0)) {
		              milestone = 4;
		            } else if ((GameState.ranks[0] <= 30) && (GameState.flags[5] == 0)) {
		              milestone = 5;
		            } else if ((GameState.ranks[0] <= 10) && (GameState.flags[6] == 0)) {
		              milestone = 6;
		            } else if ((GameState.ranks[0] <= 1) && (GameState.flags[7] == 0)) {
		              milestone = 7;
		            }
		          }

		          // The exam bonus is one tenth of examAverages[0], truncated, times 10000. A score
		          // of 456 pays 450000.
		          bonus = GameState.examAverages[0] / 10;

		          if (milestone > 0)
		          {
		            GameState.flags[milestone] = 1;

		            String str = "";
		            int reward = 0;

		            if (milestone == 2) {
		              str = str + "初めて全国ランキングの|150位以内に入りました!!";
		              reward = 30;
		            }
		            else if (milestone == 3) {
		              str = str + "初めて全国ランキングの|100位以内に入りました!!";
		              reward = 50;
		            } else if (milestone == 4) {
		              str = str + "初めて全国ランキングの|50位以内に入りました!!";
		              reward = 80;
		            } else if (milestone == 5) {
		              str = str + "初めて全国ランキングの|30位以内に入りました!!";
		              reward = 100;
		            } else if (milestone == 6) {
		              str = str + "初めて全国ランキングの|10位以内に入りました!!";
		              reward = 200;
		            } else if (milestone == 7) {
		              str = str + "ついに初の全国ランキング|1位を獲得しました!!";
		              reward = 300;
		            }

		            str = str + "/特別報奨金として|" + GameState.formatNumber(reward * 10000) + "円を入手!!";

		            GameState.showEvent(str, 14, 3);

		            // With a milestone, the payout goes to resultMoney and combines the milestone
		            // amount and the exam bonus. Without one, only the exam bonus is queued in
		            // pendingMoney. Both paths log the exam bonus below.
		            GameState.resultMoney = (reward * 10000 + bonus * 10000);
		            GameState.resultMoneyType = 2;

		            GameState.playSound(1, 6);
		            GameState.setEventImage(4, 0);
		            GameState.scene = 25;
		          }
		          else {
		            GameState.debugLog(GameState.ranks[1] - GameState.ranks[0] + " GameForm.SchoolRank" + GameState.ranks[0] + " " + GameState.ranks[1] + " GameForm.SchoolSeiseki" + GameState.examAverages[0] + " " + GameState.examAverages[1]);

		            String str = "";

		            // A zero ranks[1] takes the first message, and rank 200 with score 0 takes the
		            // second. Otherwise the message depends on whether ranks[0] is no greater than
		            // ranks[1].
		            if (GameState.ranks[1] == 0) {
		              str = str + "この点数を基準にして次回はどこまで伸びるか楽しみですね!!";
		            } else if ((GameState.ranks[0] == 200) && (GameState.examAverages[0] == 0)) {
		              str = str + "参加できた生徒がおらず、順位が測定不能でした…/早く転校生が来てくれると良いのですが…";
		            } else if (GameState.ranks[1] - GameState.ranks[0] >= 0) {
		              str = str + "前回から順調に順位が伸びてますね。このままどこまで行くか楽しみです。";
		            } else {
		              str = str + "惜しくも順位が下がってしまいましたが、今後の伸びに期待しましょう。";
		            }

		            GameState.showMessage(str, 0);

		            GameState.pendingMoney = bonus * 10000;
		            GameState.pendingMoneyType = 2;
		          }

		          GameState.addLog(0, "試験の報奨金 " + GameState.formatNumber(bonus * 10000) + "円入金");
		        }
		      }
		    }
		    else if (GameState.scene == 42) {
		      if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
		        if (++GameState.cursorY > GameState.listCount - 1) {
		          GameState.cursorY = 0;
		        }
		        GameState.scrollY = 0;
		      }
		      if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
		        if (--GameState.cursorY < 0) {
		          GameState.cursorY = (GameState.listCount - 1);
		        }
		        GameState.scrollY = 0;
		      }
		      // OK (the page's touch area sends it) or cancel closes the dictionary
		      if ((this.buttonState.isPressed(UiManager.KEY_SOFT2)) || (this.buttonState.isPressed(UiManager.KEY_OK))) {
		        GameState.scene = 0;
		      }
		    }
		    else if (GameState.scene == 44) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.cursorRow > GameState.rowCount - 1)) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = (GameState.rowCount - 1);
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 4;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 0;
		      }

		      if (this.buttonState.isPressed(UiManager.KEY_SOFT1)) {
		        // This alternates subState between 0 and 1.
		        GameState.subState = (++GameState.subState % 2);
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.followStudent = -1;
		        GameState.scene = 0;
		      }

		      if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		        if (GameState.cursorCol <= 3) {
		          // Opening a seat builds subList from the occupied seats only. cursorX is
		          // set to the chosen student's position in that compacted list, so seats
		          // [-1,7,-1,3] with cursorCol 3 give the list [7,3] and cursorX 1.
		          if (GameState.roomSeats[GameState.selectedRoom][GameState.cursorCol] >= 0) {
		            GameState.saveScene(GameState.scene);

		            GameState.subCount = 0;
		            for (int i = 0; i < GameState.roomCapacity[GameState.selectedRoom]; i++) {
		              if (GameState.roomSeats[GameState.selectedRoom][i] < 0) {
		                continue;
		              }
		              // Seats are compared by the student index they hold, so the same index
		              // seated twice would move cursorX to the later seat.
		              if (GameState.roomSeats[GameState.selectedRoom][i] == GameState.roomSeats[GameState.selectedRoom][GameState.cursorCol])
		                GameState.cursorX = GameState.subCount;
		              GameState.subList[(GameState.subCount++)] = GameState.roomSeats[GameState.selectedRoom][i];
		            }

		            GameState.cursorCol = 0;
		            GameState.scrollY = 0;
		            GameState.scrollX = 0;

		            GameState.tab = 0;
		            GameState.scrollOffset = 0;

		            GameState.prevMode = GameState.scene;
		            GameState.listMode = 0;
		            GameState.scene = 10;
		          }
		          else {
		            GameState.showMessage("現在この席は空いていますが、学園への入学希望者が増えると転校生がやってくるかもしれません。", GameState.scene);
		          }

		        }
		        else if (GameState.cursorCol == 4) {
		          // ready counts seated students whose activity is in the range 10 to 59, and notReady is set
		          // if any seated student falls outside that range. Together they select between
		          // the "nobody seated" and "nobody able to join" messages.
		          int ready = 0;
		          int notReady = 0;
		          for (int seat = 0; seat < GameState.roomCapacity[GameState.selectedRoom]; seat++) {
		            if (GameState.roomSeats[GameState.selectedRoom][seat] < 0)
		              continue;
		            if ((GameState.studentActivity[GameState.roomSeats[GameState.selectedRoom][seat]] >= 10) && (GameState.studentActivity[GameState.roomSeats[GameState.selectedRoom][seat]] < 60))
		              ready++;
		            else
		              notReady = 1;
		          }

		          GameState.listCount = 0;
		          // The event list is rebuilt before the checks below, so listItems changes even
		          // when a message blocks entry. It keeps category 2, kind 0 events whose required
		          // level is at most schoolLevel.
		          for (int event = 0; event < GameState.eventTotal; event++) {
		            if ((GameState.eventCategories[event] != 2) || (GameState.eventKind[event] != 0) || (GameState.eventRequiredLevels[event] > GameState.schoolLevel)) {
		              continue;
		            }
		            GameState.listItems[(GameState.listCount++)] = event;
		          }

		          // The order of these checks decides which single message is shown when several
		          // conditions hold.
		          if (GameState.memberCounts[1] == 0)
		            GameState.showMessage("なんと教員がいません!!|急いで雇い入れましょう。", GameState.scene);
		          else if (GameState.dayType >= 10)
		            GameState.showMessage("本日は学校がお休みです。", GameState.scene);
		          else if (GameState.timeOfDay >= 4)
		            GameState.showMessage("みんな下校してしまいました。", GameState.scene);
		          else if ((ready == 0) && (notReady == 0))
		            GameState.showMessage("この教室に所属している生徒はいません。", GameState.scene);
		          else if ((ready == 0) && (notReady == 1))
		            GameState.showMessage("現在参加できる生徒はいません。", GameState.scene);
		          else {
		            GameState.saveScene(GameState.scene);

		            GameState.subState = 0;

		            // The chained assignment resets scrollOffset, cursorRow and cursorCol to 0.
		            GameState.scrollOffset = (GameState.cursorRow = GameState.cursorCol = 0);
		            GameState.currentClass = GameState.buildingClass[GameState.selectedRoom];
		            GameState.scene = 30;
		          }
		        }
		        else if (GameState.cursorCol == 5) {
		          GameState.saveScene(GameState.scene);

		          GameState.scrollOffset = (GameState.cursorCol = 0);
		          GameState.listCount = 0;

		          // Only subjects with state 2 are listed. The cursor is preset to the room's
		          // subject's place in the list and kept within the five visible slots, so place 7
		          // becomes offset 3 with the cursor at 4.
		          for (int i = 0; i < GameState.subjectCount; i++) {
		            if (GameState.subjectStates[i] != 2)
		              continue;
		            if (GameState.roomSubjects[GameState.selectedRoom] == i)
		              GameState.cursorCol = GameState.listCount;
		            if (GameState.cursorCol > 4) {
		              GameState.scrollOffset = (GameState.cursorCol - 4);
		              GameState.cursorCol = 4;
		            }

		            GameState.listItems[(GameState.listCount++)] = i;
		          }

		          GameState.subMode = 0;
		          GameState.scene = 39;
		        }
		      }
		    }
		    else if (GameState.scene == 45) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.cursorRow > (GameState.listCount - 1) / 5)) {
		        GameState.cursorRow = 0;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.cursorRow < 0)) {
		        GameState.cursorRow = ((GameState.listCount - 1) / 5);
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 4;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 4)) {
		        GameState.cursorCol = 0;
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.returnMode = 45;
		        GameState.scene = 15;
		        GameState.confirmId = 154;
		        GameState.choiceIndex = 0;
		      }
		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.cursorRow * 5 + GameState.cursorCol < GameState.listCount)) {
		        GameState.eventId = GameState.selectedEvent = GameState.listItems[(GameState.cursorRow * 5 + GameState.cursorCol)];

		        // The event price is compared against money, not against points.
		        if (GameState.eventPrices[GameState.selectedEvent] > GameState.money) {
		          GameState.showMessage("お金が足りません…", GameState.scene);
		        }
		        else {
		          GameState.saveScene(GameState.scene);

		          String str = "それではさっそく" + GameState.eventNames[GameState.selectedEvent] + "の開催準備にとりかかりましょう。";
		          if (GameState.tutorialShown[9] == 0) {
		            GameState.tutorialShown[9] = 1;
		            str = str + "/この後は" + GameState.eventNames[GameState.selectedEvent] + "の実行委員長を選びます。/委員長は一ヶ月かけて生徒達の参加意欲を高める役割があり、行事の成功は委員長の腕にかかっています。";
		          }
		          else {
		            str = str + "/" + GameState.eventNames[GameState.selectedEvent] + "の実行委員長には誰を選びますか。";
		          }
		          GameState.showMessage(str, 0);

		          GameState.talkAction = 6;
		        }
		      }
		    }
		    else if (GameState.scene == 46) {
		      // the level-up page's draw names the flag promptReady
		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.promptReady == 1)) {
		        GameState.promptReady = 0;
		        GameState.scene = 0;
		      }
		    }
		    else if (GameState.scene == 47) {
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT1)) {
		        // Removal is allowed only for categories other than 5 and 6 and kinds other than
		        // 11.
		        if ((GameState.facilityCategory[GameState.selectedFacility] != 5) && (GameState.facilityCategory[GameState.selectedFacility] != 6) && (GameState.facilityKinds[GameState.selectedFacility] != 11)) {
		          GameState.removeFacility(0);
		        }
		      }
		      if ((this.buttonState.isPressed(UiManager.KEY_SOFT2)) || (this.buttonState.isPressed(UiManager.KEY_OK))) {
		        GameState.scene = 1;
		      }
		    }
		    else if (GameState.scene == 48) {
		      if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		        // The first press with the page finished moves to the second page. The second
		        // press with the page finished records scores and requests a save.
		        if ((GameState.subState == 0) && (GameState.pageDone == 1)) {
		          GameState.sceneDone = 0;
		          GameState.resultTimer = 0;
		          GameState.subState = 1;
		        }
		        else if ((GameState.subState == 1) && (GameState.pageDone == 1)) {
		          GameState.sceneDone = 0;
		          GameState.resultTimer = 0;
		          GameState.subState = 0;

		          GameState.saveRequested = 1;
		          String str = "";
		          boolean newHighScore = false;

		          // The high score is replaced only by a strictly larger value. The per-map best
		          // is updated separately, and both are written before save().
		          if (GameState.highScores[0] < GameState.clearPoints) {
		            GameState.highScoreNames[0] = GameState.schoolName;
		            GameState.highScores[0] = GameState.clearPoints;
		            GameState.highScoreFlags[0] = 0;
		            newHighScore = true;
		          }

		          if (GameState.mapBestScores[GameState.selectedMap] < GameState.clearPoints) {
		            GameState.mapBestScores[GameState.selectedMap] = GameState.clearPoints;
		          }
		          this.session.saveSystem();

		          if (newHighScore) {
		            str = str + "おめでとうございます!!|クリアポイントのハイスコアが更新されました。";
		          }
		          else {
		            str = str + "残念ながら今回のゲームではクリアポイントのハイスコア更新はありませんでした。";
		          }

		          str = str + "/この後もまだまだゲームを遊べます。しかしハイスコアの最高資産は更新されません。/次回ニューゲームでは他マップも共通で施設のレベルが引き継がれていてハイスコアの更新がしやすくなっています!!";
		          str = str + "/ではこの後も引き続きよろしくお願いします。";

		          GameState.showMessage(str, 0);
		        }
		      }
		    }
		    else if (GameState.scene == 49) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 0;
		        if (--GameState.scrollOffset < 0) {
		          GameState.cursorCol = 5;
		          GameState.scrollOffset = (GameState.listCount - 5 - 1);
		          if (GameState.scrollOffset < 0) {
		            GameState.scrollOffset = 0;
		          }
		        }
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 5;
		        if (++GameState.scrollOffset > GameState.listCount - 5 - 1) {
		          GameState.cursorCol = 0;
		          GameState.scrollOffset = 0;
		        }
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.scene = GameState.nextScene;
		        GameState.enterScene(GameState.scene);
		        // After enterScene(12), both listItems and subList (scene 10's pages) are refilled from a fresh
		        // listMembers() result. The same refill follows each path into scene 12 below.
		        if (GameState.nextScene == 12) {
		          GameState.memberList = GameState.listMembers();
		          GameState.listCount = 0;
		          for (int i = 0; i < GameState.memberListSize; i++) {
		            GameState.listItems[(GameState.listCount++)] = GameState.memberList[i];
		          }
		          GameState.subCount = 0;
		          for (int i = 0; i < GameState.memberListSize; i++) {
		            GameState.subList[(GameState.subCount++)] = GameState.memberList[i];
		          }
		        }
		      }
		      if ((this.buttonState.isPressed(UiManager.KEY_OK)) && (GameState.scrollOffset + GameState.cursorCol < GameState.listCount)) {
		        GameState.selectedCareer = GameState.listItems[(GameState.scrollOffset + GameState.cursorCol)];

		        if (GameState.careerChoices[GameState.selectedStudent] == GameState.selectedCareer) {
		          GameState.startTalk("了解しました。引き続き" + GameState.careerNames[GameState.selectedCareer] + "を目指して頑張って参ります。/応援よろしくね。", GameState.nextScene, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		          GameState.enterScene(GameState.nextScene);
		          if (GameState.nextScene == 12) {
		            GameState.memberList = GameState.listMembers();
		            GameState.listCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.listItems[(GameState.listCount++)] = GameState.memberList[i];
		            }
		            GameState.subCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.subList[(GameState.subCount++)] = GameState.memberList[i];
		            }
		          }
		        }
		        else if (GameState.passRate(GameState.selectedStudent, GameState.selectedCareer, 0) < 30) {
		          GameState.startTalk(GameState.careerNames[GameState.selectedCareer] + "は予想合格率が低すぎるので目指す自信がありません…|他の進路にしましょう。", GameState.scene, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));
		        }
		        else
		        {
		          GameState.careerChoices[GameState.selectedStudent] = GameState.selectedCareer;
		          String str;
		          if (GameState.careerEasy[GameState.selectedCareer] == 1) {
		            str = "えっ、" + GameState.careerNames[GameState.selectedCareer] + "を目指すんですか…/わかりました。絶対合格に決まってますが、機会があったら新しい進路の発掘をして見せます。";
		          }
		          else {
		            str = "なるほど、" + GameState.careerNames[GameState.selectedCareer] + "という進路も面白そうですね。";

		            if (GameState.careerPassCounts[GameState.selectedCareer] == 0) {
		              str = str + "/わが校で初の合格者になれるよう、";
		            }
		            else {
		              str = str + "/";
		            }

		            str = str + "今後は" + GameState.careerNames[GameState.selectedCareer] + "を目指して頑張って行きます。/応援よろしく。";
		          }

		          GameState.startTalk(str, GameState.nextScene, 1, 14, 4, GameState.gradeLabel(GameState.studentGrades[GameState.selectedStudent]) + " " + GameState.personNames[GameState.studentPerson[GameState.selectedStudent]], GameState.studentFaces[GameState.selectedStudent], GameState.studentColor(GameState.selectedStudent));

		          GameState.enterScene(GameState.nextScene);
		          if (GameState.nextScene == 12) {
		            GameState.memberList = GameState.listMembers();
		            GameState.listCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.listItems[(GameState.listCount++)] = GameState.memberList[i];
		            }
		            GameState.subCount = 0;
		            for (int i = 0; i < GameState.memberListSize; i++) {
		              GameState.subList[(GameState.subCount++)] = GameState.memberList[i];
		            }
		          }
		        }
		      }
		    }
		    else if (GameState.scene == 50) {
		      // Columns 0 to 4 are stats and column 5 confirms. Points move between bonusPoints
		      // and statBonus in steps of at most 2, and every point taken from one side is added
		      // to the other, so their sum stays constant.
		      if (GameState.cursorCol <= 4) {
		        if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
		          // A raise takes min(2, bonusPoints), then shrinks so stat plus bonus does not
		          // pass 100. For example, stat 95 with bonus 4 and 5 points left moves only 1
		          // point.
		          int step = 2;
		          if (GameState.bonusPoints - 2 < 0) {
		            step = GameState.bonusPoints;
		          }
		          // Keep the stat plus its bonus at 100 or below.
		          if (GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol] + step > 100) {
		            step = 100 - (GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol]);
		          }
		          GameState.bonusPoints -= step;
		          GameState.statBonus[GameState.cursorCol] += step;
		        }

		        if (this.buttonState.isRepeated(UiManager.KEY_LEFT))
		        {
		          // A lowering returns min(2, statBonus), and also stops the stat plus bonus from
		          // going below 0.
		          int step = 2;
		          if (GameState.statBonus[GameState.cursorCol] - 2 < 0) {
		            step = GameState.statBonus[GameState.cursorCol];
		          }
		          if (GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol] - step < 0) {
		            step = GameState.getStat(GameState.candidateIndex, GameState.cursorCol) + GameState.statBonus[GameState.cursorCol];
		          }

		          GameState.statBonus[GameState.cursorCol] -= step;
		          GameState.bonusPoints += step;
		        }
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.cursorCol < 0)) {
		        GameState.cursorCol = 5;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.cursorCol > 5)) {
		        GameState.cursorCol = 0;
		      }

		      if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		        if (GameState.cursorCol == 5)
		        {
		          // The bonus is applied only once every point has been spent. Otherwise dialog
		          // 155 opens with choice 1 preselected and returns to this scene.
		          if (GameState.bonusPoints == 0)
		          {
		            GameState.applyStatBonus();
		          }
		          else
		          {
		            GameState.returnMode = GameState.scene;
		            GameState.scene = 15;
		            GameState.confirmId = 155;
		            GameState.choiceIndex = 1;
		          }
		        }
		        else
		          GameState.cursorCol = 5;
		      }
		    }
		    else if (GameState.scene == 91) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) || (this.buttonState.isRepeated(UiManager.KEY_DOWN)))
		      {
		        GameState.cursorCol = (++GameState.cursorCol % 2);
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) || (this.buttonState.isRepeated(UiManager.KEY_RIGHT)))
		      {
		        GameState.scorePage = (++GameState.scorePage % 2);
		      }
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.scene = 0;
		        GameState.cursorCol = 1;
		      }
		    } else if (GameState.scene == 98) {
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.debugCursor < 0)) {
		        GameState.debugCursor = 4;
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.debugCursor > 4)) {
		        GameState.debugCursor = 0;
		      }

		      if (GameState.debugCursor == 0) {
		        if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.debugFace >= 84)) {
		          GameState.debugFace = 0;
		        }
		        if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.debugFace < 0)) {
		          GameState.debugFace = 83;
		        }
		      }
		      if (GameState.debugCursor == 1) {
		        if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.debugBody >= 62)) {
		          GameState.debugBody = 0;
		        }
		        if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.debugBody < 0)) {
		          GameState.debugBody = 61;
		        }
		      }

		      if (GameState.debugCursor == 2) {
		        if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.debugDirection >= 4)) {
		          GameState.debugDirection = 0;
		        }
		        if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.debugDirection < 0)) {
		          GameState.debugDirection = 3;
		        }

		      }

		      if ((GameState.debugCursor == 3) && (((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) || ((this.buttonState.isRepeated(UiManager.KEY_LEFT)))) && (++GameState.debugNumbers >= 2))) {
		        GameState.debugNumbers = 0;
		      }

		      if ((GameState.debugCursor == 4) && (((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) || ((this.buttonState.isRepeated(UiManager.KEY_LEFT)))) && (++GameState.debugAlpha >= 2)))
		      {
		        GameState.debugAlpha = 0;
		      }
		    } else if (GameState.scene == 99) {
		      // The debug menu has cursor positions 0 to 10 on pages 0 and 1. Moving past either
		      // end changes the page, and the page is clamped so it never goes below 0 or above 1.
		      if ((this.buttonState.isRepeated(UiManager.KEY_UP)) && (--GameState.debugCursor < 0)) {
		        GameState.debugCursor = 10;
		        if (--GameState.debugPage < 0) {
		          GameState.debugCursor = 10;
		          GameState.debugPage = 0;
		        }
		      }
		      if ((this.buttonState.isRepeated(UiManager.KEY_DOWN)) && (++GameState.debugCursor > 10)) {
		        GameState.debugCursor = 0;
		        if (++GameState.debugPage > 1) {
		          GameState.debugPage = 1;
		        }

		      }

		      if (GameState.debugPage == 0) {
		        if ((GameState.debugCursor > 0) && (GameState.debugCursor <= 3) && 
		          ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) || (this.buttonState.isRepeated(UiManager.KEY_LEFT))))
		        {
		          // Settings 0 to 2 toggle between 0 and 1. Setting 4 cycles 0 to 11, and setting
		          // 5 cycles 0 to 15.
		          GameState.debugSettings[(GameState.debugCursor - 1)] += 1;
		          if (GameState.debugSettings[(GameState.debugCursor - 1)] > 1) {
		            GameState.debugSettings[(GameState.debugCursor - 1)] = 0;
		          }
		        }

		        if (GameState.debugCursor == 4) {
		          if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
		            GameState.debugSettings[GameState.debugCursor] += 1;
		            if (GameState.debugSettings[GameState.debugCursor] > 11) {
		              GameState.debugSettings[GameState.debugCursor] = 0;
		            }
		          }
		          if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
		            GameState.debugSettings[GameState.debugCursor] -= 1;
		            if (GameState.debugSettings[GameState.debugCursor] < 0) {
		              GameState.debugSettings[GameState.debugCursor] = 11;
		            }
		          }
		        }
		        if (GameState.debugCursor == 5) {
		          if (this.buttonState.isRepeated(UiManager.KEY_RIGHT)) {
		            GameState.debugSettings[GameState.debugCursor] += 1;
		            if (GameState.debugSettings[GameState.debugCursor] > 15) {
		              GameState.debugSettings[GameState.debugCursor] = 0;
		            }
		          }
		          if (this.buttonState.isRepeated(UiManager.KEY_LEFT)) {
		            GameState.debugSettings[GameState.debugCursor] -= 1;
		            if (GameState.debugSettings[GameState.debugCursor] < 0) {
		              GameState.debugSettings[GameState.debugCursor] = 15;
		            }
		          }
		        }
		        if (GameState.debugCursor == 6) {
		          if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.debugCheat > 6)) {
		            GameState.debugCheat = 0;
		          }
		          if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.debugCheat < 0)) {
		            GameState.debugCheat = 6;
		          }
		        }

		        if (GameState.debugCursor == 7) {
		          if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.debugEvent > 17)) {
		            GameState.debugEvent = 0;
		          }
		          if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.debugEvent < 0)) {
		            GameState.debugEvent = 17;
		          }
		        }

		        if (GameState.debugCursor == 8) {
		          if ((this.buttonState.isRepeated(UiManager.KEY_RIGHT)) && (++GameState.debugOption > 1)) {
		            GameState.debugOption = 0;
		          }
		          if ((this.buttonState.isRepeated(UiManager.KEY_LEFT)) && (--GameState.debugOption < 0)) {
		            GameState.debugOption = 1;
		          }
		        }

		        if (this.buttonState.isPressed(UiManager.KEY_OK))
		        {

		          if (GameState.debugCursor == 6) {
		            if (GameState.debugCheat == 0) {
		              GameState.money += 10000000L;
		            }
		            else if (GameState.debugCheat == 1) {
		              for (int m = 0; m < 3; m++) {
		                GameState.points[m] = 999;
		              }
		            } else if (GameState.debugCheat == 2) {
		              for (int m = 0; m < GameState.facilityCount; m++) {
		                GameState.facilityLevels[m] = 3;

		                if (GameState.facilityLimits[m] >= 0) {
		                  GameState.facilityLimits[m] = 99;
		                }

		              }

		              GameState.unlockLevels[0] = ((byte)GameState.maxLevel);
		              GameState.unlockLevels[1] = ((byte)GameState.maxLevel);
		              GameState.unlockLevels[2] = ((byte)GameState.maxLevel);
		            } else if (GameState.debugCheat == 3) {
		              GameState.money = 0L;
		            }
		            else if (GameState.debugCheat == 4) {
		              for (int m = 0; m < GameState.studentCount; m++) {
		                if ((GameState.studentActive[m] > 0) && (GameState.studentRole[m] <= 1))
		                  GameState.studentMoods[m] = ((byte)(GameState.random(10) + 1));
		              }
		            }
		          }
		          if (GameState.debugCursor == 7) {
		            if (GameState.debugEvent == 0) {
		              GameState.playSound(1, 6);
		              GameState.joyFlag = 1;
		              GameState.showEvent("喜びイベントの表示テストなのです!!|ここは３行目のはず/２ページ目", 14, 3);

		              GameState.setEventImage(4, 0);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 1) {
		              GameState.playSound(1, 2);
		              GameState.showEvent("悲しみイベントの表示テストです…/２ページ目", 14, 3);
		              GameState.setEventImage(4, 1);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 2) {
		              GameState.showEvent("教室の表示テストです", 14, 3);
		              GameState.setEventImage(4, 2);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 3) {
		              GameState.showEvent("校門前の表示テストです", 14, 3);
		              GameState.setEventImage(4, 3);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 4) {
		              GameState.showEvent("朝礼台の表示テストです", 14, 3);
		              GameState.setEventImage(4, 4);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 5) {
		              GameState.showEvent("夏休み表示テストです", 14, 3);
		              GameState.setEventImage(4, 5);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 6) {
		              GameState.showEvent("冬休み表示テストです", 14, 3);
		              GameState.setEventImage(4, 6);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 7) {
		              GameState.showEvent("event07表示テストです", 14, 3);
		              GameState.setEventImage(4, 7);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 8) {
		              GameState.showEvent("event08表示テストです", 14, 3);
		              GameState.setEventImage(4, 8);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 9) {
		              GameState.showEvent("event09表示テストです", 14, 3);
		              GameState.setEventImage(4, 9);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 10) {
		              GameState.showEvent("event10表示テストです", 14, 3);
		              GameState.setEventImage(4, 10);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 11) {
		              GameState.showEvent("event11表示テストです", 14, 3);
		              GameState.setEventImage(4, 11);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 12) {
		              GameState.showEvent("event12表示テストです", 14, 3);
		              GameState.setEventImage(4, 12);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 13) {
		              GameState.showEvent("event13表示テストです", 14, 3);
		              GameState.setEventImage(4, 13);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 14) {
		              GameState.showEvent("event14表示テストです", 14, 3);
		              GameState.setEventImage(4, 14);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 15) {
		              GameState.showEvent("event15表示テストです", 14, 3);
		              GameState.setEventImage(4, 15);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 16) {
		              GameState.showEvent("event16表示テストです", 14, 3);
		              GameState.setEventImage(4, 16);
		              GameState.scene = 25;
		            }
		            else if (GameState.debugEvent == 17) {
		              GameState.showEvent("event17表示テストです", 14, 3);
		              GameState.setEventImage(4, 17);
		              GameState.scene = 25;
		            }
		          }
		          if ((GameState.debugCursor == 8) && (GameState.debugOption == 0)) {
		            GameState.debugCommand(8, 0, 0);
		          }

		          if (GameState.debugCursor == 9) {
		            GameState.scene = 98;
		            GameState.debugCursor = 0;
		            return true;
		          }
		          if (GameState.debugCursor == 10) {
		            GameState.debugMode = 99; // the offsets that the field moves while debugMode is 99
		            GameState.scene = 0;
		            return true;
		          }
		          // After a confirm, the menu returns to debugReturnScene except on cursors 4, 5
		          // and 7. Cursor 7 keeps the scene 25 set by an event test.
		          if ((GameState.debugCursor != 4) && (GameState.debugCursor != 5) && (GameState.debugCursor != 7) && (GameState.debugCursor != 9)) {
		            GameState.scene = GameState.debugReturnScene;
		            GameState.lastUpdate = -999;
		          }

		        }

		      }
		      else if (GameState.debugPage == 1) {
		        if (this.buttonState.isPressed(UiManager.KEY_OK)) {
		          if (GameState.debugCursor == 0) {
		            GameState.debugCommand(2, 0, 0);
		          }
		          if (GameState.debugCursor == 1) {
		            GameState.debugCommand(15, 0, 0);

		            // A save is requested after command 15.
		            GameState.saveRequested = 1;
		          }
		          if (GameState.debugCursor == 3) {
		            GameState.debugCommand(14, 0, 0);
		          }
		          if (GameState.debugCursor == 4) {
		            for (int i = 0; i < GameState.subjectCount; i++) {
		              GameState.subjectStates[i] = 2;
		              GameState.subjectProgress[i] = 5;
		            }
		          }
		          if (GameState.debugCursor == 5) {
		            for (int i = 0; i < GameState.careerTotal; i++) {
		              if (GameState.careerTiers[i] > 1)
		                continue;
		              GameState.careerStates[i] = 2;
		            }
		          }
		          if (GameState.debugCursor == 6) {
		            for (int i = 0; i < GameState.itemCount; i++) {
		              GameState.itemUnlocked[i] = 1;
		            }
		          }
		          if (GameState.debugCursor == 7) {
		            // Dumps the three map layers as run-length encoded "value,count" pairs.
		            String str = "";
		            for (int layer = 0; layer < 3; layer++) {
		              String runs = "";
		              int runLength = 0;
		              int runValue = 0;
		              int value = 0;
		              int[] dims = { GameState.mapWidth, GameState.mapHeight };
		              // Array.newInstance with dims {mapWidth, mapHeight} creates
		              // int[mapWidth][mapHeight], so the copy is indexed [x][y] like the tile
		              // arrays it is filled from.
		              int[][] tiles = (int[][])Array.newInstance(int.class, dims);
		              for (int tileY = 0; tileY < GameState.mapHeight; tileY++) {
		                for (int tileX = 0; tileX < GameState.mapWidth; tileX++) {
		                  // Layer 0 copies groundTiles but writes 0 wherever the ground value is
		                  // 3. Layer 1 copies floorTiles but writes 1 wherever the ground value is
		                  // 3. Layer 2 copies objectTiles unchanged.
		                  if (layer == 0) {
		                    tiles[tileX][tileY] = GameState.groundTiles[tileX][tileY];
		                    if (GameState.groundTiles[tileX][tileY] == 3)
		                      tiles[tileX][tileY] = 0;
		                  }
		                  else if (layer == 1) {
		                    tiles[tileX][tileY] = GameState.floorTiles[tileX][tileY];
		                    if (GameState.groundTiles[tileX][tileY] == 3)
		                      tiles[tileX][tileY] = 1;
		                  }
		                  else if (layer == 2) {
		                    tiles[tileX][tileY] = GameState.objectTiles[tileX][tileY];
		                  }
		                }
		              }

		              // The scan runs row by row, with y in the outer loop. The run state starts
		              // at value 0 with count 0, so a leading run of zeros is counted from the
		              // first cell, and nothing is emitted until the value first changes.
		              for (int tileY = 0; tileY < GameState.mapHeight; tileY++) {
		                for (int tileX = 0; tileX < GameState.mapWidth; tileX++) {
		                  value = tiles[tileX][tileY];
		                  if (runValue == value)
		                    runLength++;
		                  else {
		                    if (runLength > 0) {
		                      runs = runs + "," + runValue + "," + runLength;
		                    }
		                    runLength = 1;
		                    runValue = value;
		                  }
		                }

		              }

		              // The last run is always appended, because the loop only emits a run when
		              // the value changes.
		              runs = runs + "," + runValue + "," + runLength;
		              str = str + GameState.mapWidth + "," + GameState.mapHeight + runs + "_";
		            }

		            GameState.debugLog(str);
		          }

		          if (GameState.debugCursor == 8) {
		            initAds();
		          }

		          GameState.scene = GameState.debugReturnScene;
		          GameState.lastUpdate = -999;
		        }
		      }

		      // This key leaves the debug menu to scene 0 from either page.
		      if (this.buttonState.isPressed(UiManager.KEY_SOFT2)) {
		        GameState.scene = 0;
		        GameState.lastUpdate = -999;
		      }
		    }

		    return true;
		  }

 private static void tick() {
  // frameCount wraps to stay within 0..99999.
  GameState.frameCount = (GameState.frameCount + 1) % 100000;
  GameState.sceneTimer++;

  // Scene 27 in sub-scenes 0 and 1 ends 20 ticks after eventTimer reaches eventLength.
  if(GameState.scene==27 && (GameState.subMode==0 || GameState.subMode==1)) { GameState.resultTimer++;      if(GameState.resultTimer>=GameState.eventLength+20){  GameState.sceneDone = 1;};  };

  if(GameState.scene==26){ if(GameState.sceneTimer==1){
  for(int cell=0; cell<8; cell++){
   // Clamps each delta so that base plus delta stays within 0..999. cell%4 and cell/4 cover
   // [0..3][0..1], so cell = 5 is [1][1].
   if( GameState.subjectBonus[cell%4][cell/4]+GameState.applicants[cell%4][cell/4]>999){   GameState.subjectBonus[cell%4][cell/4] = 999 - GameState.applicants[cell%4][cell/4]; }
   if( GameState.subjectBonus[cell%4][cell/4]+GameState.applicants[cell%4][cell/4]<0){   GameState.subjectBonus[cell%4][cell/4] = -GameState.applicants[cell%4][cell/4]; }};
    // The sound depends on the sign of the summed deltas after clamping.
    int bonusSum=0; for(int cell=0; cell<8; cell++){bonusSum += GameState.subjectBonus[cell%4][cell/4];}
  if(bonusSum>=0){GameState.playSound(1,0); } else { GameState.playSound(1,12); };};
   // This holds once sceneTimer is above 61, so scene 26 lasts 62 ticks.
   if(18-(GameState.sceneTimer-43)<0){GameState.sceneDone=1;}};
  // Progress advances only after something has made it positive.
  if(GameState.scene==34){ GameState.resultTimer++; if(GameState.eventProgress>0){GameState.eventProgress++;}
  // Setup runs on the first tick only. Candidates are active persons with role 0.
  if(GameState.resultTimer==1){ GameState.candidateCount=0; for(int person=0; person<GameState.personCount; person++){ if(GameState.personActive[person]>0 && GameState.personRole[person]==0 ){GameState.candidates[GameState.candidateCount++] =person;};}
      if(GameState.eventType==1){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u65b0\u5165\u751f\u306e\u5165\u5834\u3067\u3059";GameState.actorCount= GameState.paradeCount;
        // Positions are stored times 10, which is why they are divided by 10 when compared to
        // screen x. Entrants line up 800 apart to the left, so actor 3 starts at -2400.
        for(int actor=0; actor< GameState.actorCount; actor++){ GameState.actorX[actor]=-actor*80*10; GameState.actorY[actor]=1340;
               GameState.actorTargetX[actor]=2500; GameState.actorTargetY[actor]=1340; GameState.actorPerson[actor]= GameState.paradeMembers[actor];  GameState.actorSprite[actor]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[actor]] ];  GameState.actorColor[actor]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[actor]] ]; GameState.actorAnim[actor]= GameState.random(16);}};
      if(GameState.eventType==2){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u793e\u4f1a\u79d1\u898b\u5b66|\u300e\u8fd1\u6240\u306e\u7f8e\u8853\u9928\u300f";GameState.actorCount= GameState.candidateCount;
        // The target is the start point, so actors stand still until the seat logic gives them a
        // target.
        for(int actor=0; actor< GameState.actorCount; actor++){ GameState.actorX[actor]=(-20-(GameState.random(6)+10)*actor)*10; GameState.actorY[actor]=(GameState.random(10)+160)*10;
               GameState.actorTargetX[actor]= GameState.actorX[actor]; GameState.actorTargetY[actor]= GameState.actorY[actor]; GameState.actorPerson[actor]= GameState.candidates[actor];  GameState.actorSprite[actor]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[actor]] ];  GameState.actorColor[actor]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[actor]] ]; GameState.actorAnim[actor]= GameState.random(16);}};
      if(GameState.eventType==3){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText= GameState.personNames[ GameState.focusPerson] + GameState.honorific( GameState.focusPerson)+"\u5b85\u3078|\u300e\u5bb6\u5ead\u8a2a\u554f\u300f";GameState.actorCount=2;
      GameState.actorPerson[0]= GameState.focusPerson; GameState.actorPerson[1]= GameState.focusPerson; GameState.actorX[0]=860; GameState.actorY[0]=1260; GameState.actorTargetX[0]= GameState.actorX[0]; GameState.actorTargetY[0]= GameState.actorY[0];
         GameState.actorSprite[0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[0]] ];  GameState.actorColor[0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[0]] ]; GameState.actorAnim[0]=0; GameState.actorX[1]=2400; GameState.actorY[1]=1260; GameState.actorTargetX[1]= GameState.actorX[1]; GameState.actorTargetY[1]= GameState.actorY[1];
         GameState.actorSprite[1]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[1]] ];  GameState.actorColor[1]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[1]] ];  GameState.actorAnim[1]=0;}
      if(GameState.eventType==4){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5352\u696d\u751f\u306e\u9000\u5834\u3067\u3059";GameState.actorCount= GameState.paradeCount;
        // Graduates start off the right edge, at 2400, 3400 and so on, and walk left to -300.
        for(int actor=0; actor< GameState.actorCount; actor++){ GameState.actorX[actor]=(actor*100+240)*10; GameState.actorY[actor]=1340;
               GameState.actorTargetX[actor]=-300; GameState.actorTargetY[actor]=1340; GameState.actorPerson[actor]= GameState.paradeMembers[actor];  GameState.actorSprite[actor]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[actor]] ];  GameState.actorColor[actor]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[actor]] ]; GameState.actorAnim[actor]= GameState.random(16);}};
      // Slot 0 is a random active role-1 person, standing at 400,1420.
      if(GameState.eventType==5 || GameState.eventType==6){GameState.actorCount=0; GameState.actorX[ GameState.actorCount]=400; GameState.actorY[ GameState.actorCount]=1420; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                        GameState.candidateCount=0; for(int person=0; person<GameState.personCount; person++){ if(GameState.personActive[person]>0 && GameState.personRole[person]==1 ){GameState.candidates[GameState.candidateCount++] =person;};}
                      GameState.actorPerson[ GameState.actorCount]= GameState.candidates[ GameState.random(GameState.candidateCount)];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]=0;  GameState.actorCount++;
                      // x comes from the member index, not the actor count, so skipped members
                      // leave gaps. member 2 gives (70+86)*10 = 1560.
                      for(int member=0; member<GameState.classSize[GameState.currentClass]; member++){
                       if( GameState.classMembers[GameState.currentClass][member]>=0 && GameState.personStatus[ GameState.classMembers[GameState.currentClass][member] ]==0 && GameState.personFlags[ GameState.classMembers[GameState.currentClass][member] ][1]==0){
                         // Only members with index 0 or more, status 0 and flag 1 clear take a
                         // place.
                         GameState.actorX[ GameState.actorCount]=(member*35+86)*10; GameState.actorY[ GameState.actorCount]=1430; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                         GameState.actorPerson[ GameState.actorCount]= GameState.classMembers[GameState.currentClass][member];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(10);   GameState.actorCount++;}};};
      // Event 7 uses the same first slot, with the focus person beside it at 860.
      if(GameState.eventType==7){GameState.actorCount=0; GameState.actorX[ GameState.actorCount]=400; GameState.actorY[ GameState.actorCount]=1420; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                                           GameState.candidateCount=0; for(int person=0; person<GameState.personCount; person++){ if(GameState.personActive[person]>0 && GameState.personRole[person]==1 ){GameState.candidates[GameState.candidateCount++] =person;};}
                      GameState.actorPerson[ GameState.actorCount]= GameState.candidates[ GameState.random(GameState.candidateCount)];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]=0;  GameState.actorCount++;
                                           GameState.actorX[ GameState.actorCount]=860; GameState.actorY[ GameState.actorCount]=1430; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount]; GameState.actorPerson[ GameState.actorCount]= GameState.focusPerson;
                         GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(10);   GameState.actorCount++;}
      if(GameState.eventType==8){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText= GameState.personNames[ GameState.focusPerson] + GameState.honorific( GameState.focusPerson)+"\u304c|"+ GameState.destinationNames[ GameState.destination] + "\u306b\u51fa\u767a\u3057\u307e\u3057\u305f";GameState.actorCount= 1;
      GameState.actorPerson[0]= GameState.focusPerson; GameState.actorX[0]=1640; GameState.actorY[0]=1360; GameState.actorTargetX[0]= GameState.actorX[0]; GameState.actorTargetY[0]= GameState.actorY[0];
         GameState.actorSprite[0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[0]] ];  GameState.actorColor[0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[0]] ]; GameState.actorAnim[0]=0; }
      if(GameState.eventType==9){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText= GameState.personNames[ GameState.focusPerson] + GameState.honorific( GameState.focusPerson)+"\u304c|"+ GameState.destinationNames[ GameState.destination] + "\u304b\u3089\u5e30\u9084";GameState.actorCount= 1;
      GameState.actorPerson[0]= GameState.focusPerson; GameState.actorX[0]=-200; GameState.actorY[0]=1390; GameState.actorTargetX[0]= GameState.actorX[0]; GameState.actorTargetY[0]= GameState.actorY[0];
         GameState.actorSprite[0]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[0]] ];  GameState.actorColor[0]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[0]] ]; GameState.actorAnim[0]=0; }
      if(GameState.eventType==10){GameState.actorCount=0; for(int person=0; person<GameState.personCount; person++){ if(GameState.personActive[person]>0 && GameState.personRole[person]==0 && GameState.personStatus[person]==0 && GameState.personJoin[person]>0 ){
         // Here spacing uses the count of accepted actors, so the line has no gaps. The third
         // actor starts at -1000.
         GameState.actorX[ GameState.actorCount]=-GameState.actorCount*50*10; if(GameState.eventPlace==7){GameState.actorY[ GameState.actorCount]=1300;}else{
                        if(GameState.eventPlace==9){GameState.actorY[ GameState.actorCount]=1400;}else{
                        if(GameState.eventPlace==11){GameState.actorY[ GameState.actorCount]=1280;}else{
                        if(GameState.eventPlace==15){GameState.actorY[ GameState.actorCount]=1380;}else{
                        if(GameState.eventPlace==12){GameState.actorY[ GameState.actorCount]=1440;}else{
                         // Any other place uses y 1340.
                         GameState.actorY[ GameState.actorCount]=1340;}}}}};
               GameState.actorTargetX[ GameState.actorCount]=2500; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
               GameState.actorPerson[ GameState.actorCount]= person;  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(16);  GameState.actorCount++;}};}
       // personTerm/10 + 1 == 3 holds for personTerm 20..29.
       if(GameState.eventType==11){GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5c31\u8077\u9032\u5b66\u8a66\u9a13\u306e\u7d50\u679c";GameState.actorCount=0; for(int person=0; person<GameState.personCount; person++){ if(GameState.personActive[person]>0 && GameState.personRole[person]==0 && ( (GameState.personTerm[person]/10) +1)==3){
                 GameState.actorX[ GameState.actorCount]=-GameState.actorCount*225*10; GameState.actorY[ GameState.actorCount]=1380;
               GameState.actorTargetX[ GameState.actorCount]=2500; GameState.actorTargetY[ GameState.actorCount]=1380;
               GameState.actorPerson[ GameState.actorCount]= person;  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(16);  GameState.actorCount++;}};}
       if(GameState.eventType==12){GameState.actorCount= 0; GameState.actorX[ GameState.actorCount]=400; GameState.actorY[ GameState.actorCount]=1420; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount];
                        GameState.candidateCount=0; for(int person=0; person<GameState.personCount; person++){ if(GameState.personActive[person]>0 && GameState.personRole[person]==1 ){GameState.candidates[GameState.candidateCount++] =person;};}
                      GameState.actorPerson[ GameState.actorCount]= GameState.candidates[ GameState.random(GameState.candidateCount)];  GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]=0;  GameState.actorCount++;
                                           GameState.actorX[ GameState.actorCount]=860; GameState.actorY[ GameState.actorCount]=1430; GameState.actorTargetX[ GameState.actorCount]= GameState.actorX[ GameState.actorCount]; GameState.actorTargetY[ GameState.actorCount]= GameState.actorY[ GameState.actorCount]; GameState.actorPerson[ GameState.actorCount]= GameState.focusPerson;
                         GameState.actorSprite[ GameState.actorCount]= GameState.characterSprite[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ];  GameState.actorColor[ GameState.actorCount]= GameState.characterColor[ GameState.personCharacter[ GameState.actorPerson[ GameState.actorCount]] ]; GameState.actorAnim[ GameState.actorCount]= GameState.random(10);   GameState.actorCount++;}};
  // the cast as the page draws it: member, body and face
  if(GameState.resultTimer==1){ GameState.castActors();}

  // A caption timer of -1 holds the caption. Only positive timers count down.
  if(GameState.captionTimer>0){ GameState.captionTimer--;}
   for(int actor=0; actor< GameState.actorCount; actor++){
           // State 0 restarts an actor: it moves to 1 and its state timer resets.
           if( GameState.actorState[actor]==0 ){ GameState.actorState[actor]=1; GameState.actorStateTimer[actor]=0;}
             GameState.actorStateTimer[actor]++;
             if(GameState.eventType==1){
              // This triggers once, because state moves to 2. The actor becomes the focus and
              // shows caption 1 for 30 ticks.
              if( GameState.actorState[actor]==1 && GameState.actorX[actor]/10>=90){  GameState.actorState[actor]=2;
                int roll=GameState.random(4); if( roll==0){GameState.actorBalloon[actor]=40;}else{ if( roll==1){GameState.actorBalloon[actor]=13;}
                                                                              else{ if( roll==2){GameState.actorBalloon[actor]=30;}
                                                                              else{ if( roll==3){GameState.actorBalloon[actor]=32;}}}};
                 GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=30; GameState.captionType=1; GameState.captionTimer=30; GameState.focusPerson = GameState.actorPerson[actor];};};
             if(GameState.eventType==2){
              // The loop keeps the last free seat it finds, so the highest free index of 0..4
              // wins. freeSeat stays -1 when all five seats are taken.
              if( GameState.actorState[actor]==1 && GameState.actorStateTimer[actor]==1){int freeSeat=-1; for(int seat=0; seat<5; seat++){ if( GameState.seatOwner[seat]==-1 ){ freeSeat=seat;}}
               if(freeSeat>=0 && freeSeat<=4){ GameState.seatOwner[freeSeat]=actor; GameState.actorSeat[actor]=freeSeat; GameState.actorTargetX[actor]=(freeSeat*24+90)*10; GameState.actorTargetY[actor]=1400;}
                        else{      GameState.actorSeat[actor]=-1; GameState.actorTargetX[actor]=(50+GameState.random(120))*10; GameState.actorTargetY[actor]=(148+GameState.random(11))*10;}};
              if( GameState.actorState[actor]==2){
               // A seated actor speaks only if no actor currently shows a balloon. This keeps
               // overlapping new balloons from starting.
               if( GameState.actorStateTimer[actor]==10 && GameState.actorSeat[actor]>=0 ){ boolean anyBalloon = false;
                for(int other=0; other< GameState.actorCount; other++){boolean hasBalloon = false; if( GameState.actorBalloonTimer[other]>0 ){hasBalloon = true;}
                  if(hasBalloon){anyBalloon = true;};}
                if(!anyBalloon){  GameState.actorBalloon[actor]=57+GameState.random(3); GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=30;}};
               // The seat is freed before the actor leaves, so a waiting actor can take it on a
               // later tick.
               if( GameState.actorStateTimer[actor]==30 ){ if( GameState.actorSeat[actor]>=0 ){   GameState.seatOwner[ GameState.actorSeat[actor] ]=-1; GameState.actorSeat[actor]=-1; GameState.actorTargetX[actor]=2500; GameState.actorTargetY[actor]=1580;  GameState.actorState[actor]=10; GameState.actorStateTimer[actor]=0;}
                                            else{  GameState.actorState[actor]=0; GameState.actorStateTimer[actor]=0;}};}};
             // For event 3, slot 1 walks in and does the visit, and slot 0 waits and then leaves
             // with it.
             if(GameState.eventType==3){ if(actor==1){

             if( GameState.actorState[actor]==1){  GameState.actorFacing[actor]=4;  GameState.actorTargetX[actor]=1100; GameState.actorTargetY[actor]=1260;
               if( GameState.actorStateTimer[actor]==30){  GameState.actorBalloon[actor]=23; GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=30;}};
             if( GameState.actorState[actor]==2){  GameState.actorFrame[actor]=6;
               if( GameState.actorStateTimer[actor]==10){  GameState.actorBalloon[0]=69; GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[0]=30;}
               if( GameState.actorStateTimer[actor]==25){  GameState.actorState[actor]=3; GameState.actorTargetX[actor]=740; GameState.actorTargetY[actor]=1260;}};
             if( GameState.actorState[actor]==3){  GameState.actorSpeed[actor]=4;   GameState.actorFacing[actor]=1;}

            };if(actor==0){

             if( GameState.actorState[actor]==1){  GameState.actorFrame[actor]=3;}
             // Actor 0 follows once actor 1 is in state 3. Actor 0 is handled first in the loop,
             // so it starts leaving one tick after actor 1.
             if( GameState.actorState[actor]==2){  GameState.actorFrame[actor]=3; if( GameState.actorState[1]==3){  GameState.actorState[actor]=3; GameState.actorTargetX[actor]=740; GameState.actorTargetY[actor]=1260;}}
             if( GameState.actorState[actor]==3){  GameState.actorSpeed[actor]=3;   GameState.actorFacing[actor]=1;}

            };
            };
             if(GameState.eventType==4){
              GameState.actorFacing[actor]=4; GameState.actorSpeed[actor]=6;
              // Graduates react on passing x/10 180 while walking left.
              if( GameState.actorState[actor]==1 && GameState.actorX[actor]/10<=180){  GameState.actorState[actor]=2;
                int roll=GameState.random(4); if( roll==0){GameState.actorBalloon[actor]=11;}else{ if( roll==1){GameState.actorBalloon[actor]=26;}
                                                                              else{ if( roll==2){GameState.actorBalloon[actor]=99;}
                                                                              else{ if( roll==3){GameState.actorBalloon[actor]=100;}}}};
                 GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=60; GameState.captionType=2; GameState.captionTimer=44; GameState.focusPerson = GameState.actorPerson[actor];};};
             if(GameState.eventType==5){
              if( GameState.personRole[ GameState.actorPerson[actor]]==0){  GameState.actorFrame[actor]=6;}else{  GameState.actorFrame[actor]=3;}};
             if(GameState.eventType==6){
              if( GameState.personRole[ GameState.actorPerson[actor]]==0){  GameState.actorAnim[actor]++;
       // Dancing stops only at phase 0 of the 20-tick cycle, after progress reaches eventLength,
       // so the actor ends on frame 6. Anim 0..4 is phase 0 and 5..9 is phase 1.
       if( GameState.eventProgress>=GameState.eventLength && ((GameState.actorAnim[actor]/5)%4)==0 && GameState.actorState[actor]==1){  GameState.actorState[actor]=2;}
       if( GameState.actorState[actor]==1){
        if(((GameState.actorAnim[actor]/5)%4)==0){  GameState.actorFrame[actor]=6;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==1){  GameState.actorFrame[actor]=30;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==2){  GameState.actorFrame[actor]=6;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==3){  GameState.actorFrame[actor]=31;}}}};}else
      if( GameState.actorState[actor]==2){  GameState.actorFrame[actor]=6;}
              }else{  GameState.actorFrame[actor]=3;}};
             if(GameState.eventType==7){
              if( GameState.personRole[ GameState.actorPerson[actor]]==0){  GameState.actorFrame[actor]=6;}else{  GameState.actorFrame[actor]=3;}};
             if(GameState.eventType==8){  GameState.actorSpeed[actor]=6;  GameState.actorFacing[actor]=4;}
             if(GameState.eventType==9){  GameState.actorSpeed[actor]=6;  GameState.actorFacing[actor]=3;}
             // When set by an event's own frame loop this tick, this skips the walking-frame
             // update further down, so that loop's frame is kept.
             boolean ownFrames = false;
             if(GameState.eventType==10){
              // Actors above level 0 never get balloon 59.
              if( GameState.actorState[actor]==1 && GameState.actorX[actor]/10>=60){   GameState.actorState[actor]=2;
               if( GameState.personLevel[ GameState.actorPerson[actor]]>0){  int roll=GameState.random(6); if( roll==0){ GameState.actorBalloon[actor]=24;}else{ if( roll==1){GameState.actorBalloon[actor]=40;}
                                                                                                                                   else{ if( roll==2){GameState.actorBalloon[actor]=57;}
                                                                                                                                   else{ if( roll==3){GameState.actorBalloon[actor]=58;}
                                                                                                                                   else{ if( roll==4){GameState.actorBalloon[actor]=82;}
                                                                                                                                   else{ if( roll==5){GameState.actorBalloon[actor]=103;}}}}}} ;
                                                   } else{ int roll=GameState.random(7); if( roll==0){ GameState.actorBalloon[actor]=24;}else{ if( roll==1){GameState.actorBalloon[actor]=40;}
                                                                                                                                   else{ if( roll==2){GameState.actorBalloon[actor]=57;}
                                                                                                                                   else{ if( roll==3){GameState.actorBalloon[actor]=58;}
                                                                                                                                   else{ if( roll==4){GameState.actorBalloon[actor]=59;}
                                                                                                                                   else{ if( roll==5){GameState.actorBalloon[actor]=82;}
                                                                                                                                    else{ if( roll==6){GameState.actorBalloon[actor]=103;}}}}}}} ; };
                 GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=50;};
               // This runs once per actor, because state moves to 3. Only the first three stats
               // with a positive gain are candidates.
               if( GameState.actorState[actor]==2 && GameState.actorX[actor]/10>=130){   GameState.actorState[actor]=3;   GameState.candidateCount=0; for(int stat=0; stat<3; stat++){ if( GameState.eventStatGain[GameState.currentEvent][stat]>0 ){GameState.candidates[GameState.candidateCount++] =stat;};}
                int gainStat=0; int gain=0; if(GameState.candidateCount>0){
                 // At level 0 the gain is random(the event's stat gain), and two in four rolls
                 // (random(4) <= 1) zero it. A boost doubles it to at least 5 and consumes 3.
                 if( GameState.personLevel[ GameState.actorPerson[actor]]==0){  gainStat=GameState.candidates[GameState.random(GameState.candidateCount)]; gain=GameState.random( GameState.eventStatGain[GameState.currentEvent][gainStat]); if( GameState.random(4)<=1){ gain=0;}
                      if( GameState.personBoost[ GameState.actorPerson[actor]]>0){  gain=gain*2; if(gain<5){gain=5;}  GameState.consumeBoost( GameState.actorPerson[actor], 3);};}
                   else{ gainStat=GameState.candidates[GameState.random(GameState.candidateCount)];  gain=GameState.random( GameState.eventStatGain[GameState.currentEvent][gainStat]*2 ) +1+GameState.random(2); if( GameState.random(4)==0){ gain=gain*2;}if(gain<2){gain=2;}
                  if( GameState.personBoost[ GameState.actorPerson[actor]]>0){  gain=gain*2; if(gain<7){gain=7;}  GameState.consumeBoost( GameState.actorPerson[actor], 3);};}};
               // A zero gain shows no balloon. Otherwise balloon type 2 shows stat index gainStat and
               // value gain, adds gain to the total and starts its flash.
               if(gain==0){  GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=0;  GameState.actorBalloonValue[actor]=0;}
                else{  GameState.actorBalloonType[actor]=2; GameState.actorBalloonTimer[actor]=30;  GameState.actorBalloon[actor]=gainStat;   GameState.actorBalloonValue[actor]=gain;  GameState.statTotals[gainStat]+=gain; GameState.statFlash[gainStat]=1;}
               };
             if( GameState.eventKind[GameState.currentEvent]!=0){
              // Event kind 1 cycles frames every 5 ticks, in place of the walking frames.
              if( GameState.eventKind[GameState.currentEvent]==1){  GameState.actorAnim[actor]++;
        if(((GameState.actorAnim[actor]/5)%4)==0){  GameState.actorFrame[actor]=3;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==1){  GameState.actorFrame[actor]=28;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==2){  GameState.actorFrame[actor]=3;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==3){  GameState.actorFrame[actor]=29;}}}}; ownFrames=true;}
              }};
              if(GameState.eventType==11){
               if( GameState.actorState[actor]==1){  GameState.actorSpeed[actor]=6;
                if( GameState.actorX[actor]/10>=80){GameState.actorState[actor]=2;  GameState.actorStateTimer[actor]=0;};}
               if( GameState.actorState[actor]==2){  GameState.actorSpeed[actor]=0;  GameState.actorFrame[actor]=3;
                // After the 10-tick pause the caption becomes type 3 for 62 ticks.
                if( GameState.actorStateTimer[actor]>=10){GameState.actorState[actor]=3;  GameState.actorStateTimer[actor]=0; GameState.captionType=3; GameState.captionTimer=62; GameState.focusPerson = GameState.actorPerson[actor];};}
               if( GameState.actorState[actor]==3){  GameState.actorSpeed[actor]=5;
                if( GameState.actorX[actor]/10>=145){GameState.actorState[actor]=4; GameState.actorStateTimer[actor]=0;};}
               if( GameState.actorState[actor]==4){  GameState.actorSpeed[actor]=0;   GameState.actorFrame[actor]=3;
                // Tick 10 of state 4 happens once, so each passing actor adds to its target count
                // once.
                if( GameState.actorStateTimer[actor]==10){ if( GameState.examPassed[ GameState.actorPerson[actor]]==1){ GameState.actorBalloon[actor]=86; GameState.examResult=1; GameState.examTargetCounts[GameState.examTarget[ GameState.actorPerson[actor]]]++;} else{  GameState.actorBalloon[actor]=87;  GameState.examResult=-1;}
                  GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=30; GameState.captionType=4; GameState.captionTimer=30; GameState.focusPerson = GameState.actorPerson[actor];};
                if( GameState.actorStateTimer[actor]==32){  GameState.actorState[actor]=5;  GameState.actorStateTimer[actor]=0; GameState.actorAnim[actor]=4;};}
               if( GameState.actorState[actor]==5){  GameState.actorSpeed[actor]=6;
               if( GameState.examPassed[ GameState.actorPerson[actor]]==1){  GameState.actorAnim[actor]++;
        if(((GameState.actorAnim[actor]/5)%4)==0){  GameState.actorFrame[actor]=3;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==1){  GameState.actorFrame[actor]=28;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==2){  GameState.actorFrame[actor]=3;}
        else{ if(((GameState.actorAnim[actor]/5)%4)==3){  GameState.actorFrame[actor]=29;}}}}; ownFrames=true;}
                // The exam result resets 23 ticks after the actor moves on.
                if( GameState.actorStateTimer[actor]==23){GameState.examResult=0;};}
               };
              if(GameState.eventType==12){
              if( GameState.personRole[ GameState.actorPerson[actor]]==0){  GameState.actorFrame[actor]=6;}else{  GameState.actorFrame[actor]=3;}};
             if( GameState.actorBalloonTimer[actor]> 0 ){
              GameState.actorBalloonTimer[actor]--; if( GameState.actorBalloonTimer[actor]==0){  GameState.actorBalloonType[actor]=0; GameState.actorBalloonValue[actor]=0; }
              };
           int dist=GameState.distance( GameState.actorX[actor], GameState.actorY[actor],  GameState.actorTargetX[actor], GameState.actorTargetY[actor]);
             // An actor within 30 units (3 screen pixels) snaps onto its target, and arrival
             // handling runs.
             if(dist<=30){ GameState.actorX[actor]= GameState.actorTargetX[actor]; GameState.actorY[actor]= GameState.actorTargetY[actor];
              if(GameState.eventType==2){
               if( GameState.actorState[actor]==1){GameState.actorState[actor]=2;GameState.actorStateTimer[actor]=0;
                 // Maps the angle to a base frame of 0, 3, 6 or 9. Angle 225 gives
                 // (360-225+90)%360 = 225, and 225/90*3 = 6. Angle 45 gives 405%360 = 45, so frame
                 // 0.
                 GameState.actorFrame[actor]=(360-GameState.actorAngle[actor]+90)%360/90*3;};
              };
              if(GameState.eventType==3){
               if( GameState.actorState[actor]==1){  GameState.actorState[actor]=2; GameState.actorStateTimer[actor]=0;}
               // On reaching its exit point the actor jumps to x -200, off screen, so the
               // on-screen count can reach zero.
               if( GameState.actorState[actor]==3){  GameState.actorX[actor]=-200; GameState.actorTargetX[actor]= GameState.actorX[actor];}
              };
              if(GameState.eventType==8){
               if( GameState.actorState[actor]==1){GameState.actorBalloon[actor]=132; GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=50;  GameState.actorState[actor]=2;  GameState.actorTargetX[actor]=1120; GameState.actorTargetY[actor]=1390;}
          else if( GameState.actorState[actor]==2){ GameState.actorState[actor]=3; GameState.actorTargetX[actor]=-200; GameState.actorTargetY[actor]=1390;}
              };
              if(GameState.eventType==9){
               if( GameState.actorState[actor]==1){GameState.actorBalloon[actor]=134; GameState.actorBalloonType[actor]=0; GameState.actorBalloonTimer[actor]=50;  GameState.actorState[actor]=2;  GameState.actorTargetX[actor]=1120; GameState.actorTargetY[actor]=1390;}
          else if( GameState.actorState[actor]==2){ GameState.actorState[actor]=3;  GameState.actorTargetX[actor]=1540; GameState.actorTargetY[actor]=1340;}
          else if( GameState.actorState[actor]==3){ GameState.actorState[actor]=4;  GameState.actorTargetX[actor]=2400; GameState.actorTargetY[actor]=1340;}
              };
             }else { if( GameState.actorSpeed[actor]>0){GameState.actorAngle[actor]=GameState.angle( GameState.actorX[actor], GameState.actorY[actor],  GameState.actorTargetX[actor], GameState.actorTargetY[actor]);
                  GameState.actorAngle[actor]=(  GameState.actorAngle[actor]+360)%360;
                  // The lookup index steps in 1.5 degree units, and the modulo keeps it in 0..239.
                  // Angle 0 gives (0+90+360)*2/3 = 300, and 300 % 240 = 60.
                  int stepX=GameState.cosTable[((  GameState.actorAngle[actor]+90+360)*2/3)%240]* GameState.actorSpeed[actor]/100;
                  int stepY=GameState.sinTable[((  GameState.actorAngle[actor]+90+360)*2/3)%240]* GameState.actorSpeed[actor]/100;
                  if(GameState.eventType==4 && GameState.actorFacing[actor]==4 && GameState.actorSpeed[actor]==6){ stepX=-20;};
                  // Horizontal steps of magnitude 10..24 snap to 10 or 20, so x moves in multiples
                  // of 10. Steps under 10 or 25 and over are left as they are.
                  if(stepX>=10 && stepX<15){stepX=10;}
                    else if(stepX>=15 && stepX<25){stepX=20;};
                  if(stepX>-15 && stepX<=-10){stepX=-10;}
                    else if(stepX>-25 && stepX<=-15){stepX=-20;};
                   // Speed returns to 8 after every step, so a speed set by an event holds only
                   // while that event rewrites it each tick. A facing value overrides the heading
                   // used for the sprite: 1 gives 135, 2 gives 45, 3 gives 315 and 4 gives 225.
                   GameState.actorX[actor]+=stepX;  GameState.actorY[actor]+=stepY;  GameState.actorSpeed[actor]=8; if( GameState.actorFacing[actor]==1){  GameState.actorAngle[actor]=135;}else
               if( GameState.actorFacing[actor]==2){  GameState.actorAngle[actor]=45;}else
               if( GameState.actorFacing[actor]==3){  GameState.actorAngle[actor]=315;}else
               if( GameState.actorFacing[actor]==4){  GameState.actorAngle[actor]=225;}
                   if(!ownFrames){  GameState.actorAnim[actor]=  GameState.actorAnim[actor]+1; if( GameState.actorAnim[actor]>=16){  GameState.actorAnim[actor]=0;}
                    // actorAnim stays in 0..15, so walkFrames is read at 0..3, plus the direction
                    // base frame.
                    GameState.actorFrame[actor]= GameState.walkFrames[  GameState.actorAnim[actor]/4]+((360-GameState.actorAngle[actor]+90)%360/90*3);};
                   // Facing lasts one tick, so events that need it must set it again every tick.
                   GameState.actorFacing[actor]=0;
             }};
   }
   // Counts actors whose x/10 lies in 0..220. Most event types finish once this is zero and the
   // scene has run at least 75 ticks.
   int onScreen=0; for(int actor=0; actor<GameState.actorCount; actor++){if( (GameState.actorX[actor]/10)>=0 && (GameState.actorX[actor]/10)<=220 ){onScreen++;}}
   // A stat flash runs from 1 to 10, then clears.
   for(int stat=0; stat<GameState.statTotals.length; stat++){if(GameState.statFlash[stat]>0){GameState.statFlash[stat]++; if(GameState.statFlash[stat]>10){GameState.statFlash[stat]=0;}}}
  // Event type 0 ends at once. If both an event and an activity are set, the activity caption wins
  // because it is written last.
  if(GameState.eventType==0){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0;
  if(GameState.currentEvent>=0){ GameState.captionText=GameState.eventNames[GameState.currentEvent]+"\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f";}
  if(GameState.currentActivity>=0){ GameState.captionText=GameState.activityNames[GameState.currentActivity]+"\u304c\u7d42\u4e86\u3057\u307e\u3057\u305f";}
 }
  if(GameState.eventType==1 && onScreen==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u5165\u5b66\u5f0f\u304c\u7121\u4e8b\u306b\u7d42\u4e86\u3057\u307e\u3057\u305f";}
  if(GameState.eventType==2 && onScreen==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u793e\u4f1a\u79d1\u898b\u5b66\u304c|\u7d42\u4e86\u3057\u307e\u3057\u305f";}

  if(GameState.eventType==3 && onScreen==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u5bb6\u5ead\u8a2a\u554f\u304c|\u7d42\u4e86\u3057\u307e\u3057\u305f";}

  if(GameState.eventType==4 && onScreen==0 && GameState.sceneTimer>=75){ GameState.sceneDone=1; GameState.captionTimer=-1;GameState.captionType=0; GameState.captionText="\u5352\u696d\u5f0f\u304c\u7121\u4e8b\u306b\u7d42\u4e86\u3057\u307e\u3057\u305f";}

  // Events 5 and 6 end 30 ticks past eventLength, and events 7 and 12 end 20 ticks past it. Each
  // needs eventLength above 0.
  if((GameState.eventType==5 || GameState.eventType==6) && GameState.eventLength>0 && GameState.eventProgress>=GameState.eventLength+30  && GameState.sceneDone==0){ GameState.sceneDone=1;}

  if(GameState.eventType==7 && GameState.eventLength>0 && GameState.eventProgress>=GameState.eventLength+20){ GameState.sceneDone=1;}

  if(GameState.eventType==8 && onScreen==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;}
  if(GameState.eventType==9 && onScreen==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;}

  if(GameState.eventType==10 && onScreen==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;}

 if(GameState.eventType==11 && onScreen==0 && GameState.sceneTimer>=75 ){ GameState.sceneDone=1;GameState.examResult=0;GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5c31\u8077\u9032\u5b66\u8a66\u9a13\u306e|\u5831\u544a\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f";}
  if(GameState.eventType==12 && GameState.eventLength>0 && GameState.eventProgress>=GameState.eventLength+20){ GameState.sceneDone=1;GameState.examResult=0;GameState.captionTimer=-1;GameState.captionType=0;GameState.captionText="\u5b8c\u4e86\u3057\u307e\u3057\u305f";}

 // Participants' stats grow at 20, 45, 70 and 95% of the event.
 if(GameState.eventLength>0){ if(GameState.currentEvent>=0){
  // Slots 1 to 4 are the participants. In events 5 to 7 and 12, slot 0 holds the role-1 person.
  for(int participant=0; participant<4; participant++){if( GameState.actorPerson[participant+1]>=0){
   for(int stat=0; stat<5; stat++){if( GameState.actorStatFlash[participant+1][stat]>0){ GameState.actorStatFlash[participant+1][stat]++;}}


  // Fires when the integer percentage hits 20, 45, 70 or 95 for slots 1 to 4. With eventLength
  // 200, slot 1 fires at progress 40 to 41, since 40*100/200 = 20 and 41*100/200 = 20. The balloon
  // timer must be 0, so only the first of those ticks counts.
  if(GameState.eventProgress*100/GameState.eventLength==participant*25+20 &&  GameState.actorBalloonTimer[participant+1]==0){
      boolean boosted=false; int bestGain=0;
    {for(int stat=0; stat<5; stat++){if(GameState.eventStatGain[GameState.currentEvent][stat]!=0){int gain=0;
      if(GameState.eventStatGain[GameState.currentEvent][stat]>0){
       // gain starts as the room left below the event's target for this stat. A target of 0 means
       // 100, and a stat already at or over the target gives 0.
       if(GameState.eventStatTarget[GameState.currentEvent][stat]==0){gain=100;}else{ if( GameState.eventStatTarget[GameState.currentEvent][stat]- GameState.personStats[ GameState.actorPerson[participant+1]][stat]<=0){gain=0;} else{gain= GameState.eventStatTarget[GameState.currentEvent][stat]- GameState.personStats[ GameState.actorPerson[participant+1]][stat];}};
      // With a boost and room of 10 or more: eventStatGain*170/100 + boost/2 - 2 + random(2),
      // plus 3 one time in six. For a stat gain of 4 and boost 6 this is 6+3-2 = 7 or 8. Any
      // boosted stat sets boosted.
      if( GameState.personBoost[ GameState.actorPerson[participant+1]]>0){ if(gain>=10){ gain= GameState.eventStatGain[GameState.currentEvent][stat]*170/100+ GameState.personBoost[ GameState.actorPerson[participant+1]]/2-2+GameState.random(2); if( GameState.random(6)==0){gain += 3;boosted=true;}else{boosted=true;} }
                else{  gain= GameState.personBoost[ GameState.actorPerson[participant+1]]/2+3-2+GameState.random(2); if( GameState.random(6)==0){gain += 3;boosted=true;}else{boosted=true;} }}
                else{            if(gain>= 10){ gain= GameState.eventStatGain[GameState.currentEvent][stat]-1+GameState.random(2);  if( GameState.random(8)==0){gain +=2;}}
            else{gain = GameState.random( (GameState.eventStatGain[GameState.currentEvent][stat]/2)+1 );}}; }else{gain=0;};
      // Caps the stat at 100. A stat of 97 with gain 5 gets 3.
      if( GameState.personStats[ GameState.actorPerson[participant+1]][stat]+gain>100){ gain=100- GameState.personStats[ GameState.actorPerson[participant+1]][stat];}
       if( GameState.personStats[ GameState.actorPerson[participant+1]][stat]+gain<=0){ gain= GameState.personStats[ GameState.actorPerson[participant+1]][stat]-1;}
       // bestGain is the largest gain this mark and picks the reaction below. It starts at 0, so it is
       // never negative.
       bestGain=(bestGain<=gain ? gain:bestGain);
        GameState.personStats[ GameState.actorPerson[participant+1]][stat]+=gain;
        GameState.levelStats(GameState.actorPerson[participant+1]);

            GameState.personStatGain[ GameState.actorPerson[participant+1]][stat]=(byte) gain;
              GameState.actorStatFlash[participant+1][stat]=1;
     }};
      int roll=GameState.random(100);
      // A boost always gives balloon 91 and uses up the whole boost, whatever the gains were.
      if(boosted){ GameState.actorBalloon[participant+1]=91;  GameState.playSound(1,9);  GameState.consumeBoost( GameState.actorPerson[participant+1], GameState.personBoost[ GameState.actorPerson[participant+1]]);  }
       else{ if(bestGain>=4 && GameState.random(18)==0 && GameState.featureFlags[24]>0){  GameState.applyStatus( GameState.actorPerson[participant+1], 6);  GameState.actorBalloon[participant+1]=139;  GameState.playSound(1,9); }
            else{ if(bestGain>=7){ if(roll<50){ GameState.actorBalloon[participant+1]=102;}else{ GameState.actorBalloon[participant+1]=68;} GameState.playSound(1,0); }else{
              if(bestGain>=5){ if(roll<50){ GameState.actorBalloon[participant+1]=49;}else{ GameState.actorBalloon[participant+1]=58;} GameState.playSound(1,0); }else{
               if(bestGain>=3){ if(roll<50){ GameState.actorBalloon[participant+1]=104;}else{ GameState.actorBalloon[participant+1]=57;} GameState.playSound(1,0); }else{
                if(bestGain> 0){ if(roll<50){ GameState.actorBalloon[participant+1]=24;}else{ GameState.actorBalloon[participant+1]=33;} GameState.playSound(1,0); }else{
                 if(bestGain<=0){if(roll<33){ GameState.actorBalloon[participant+1]=85;}else{if(roll<66){GameState.actorBalloon[participant+1]=59;}else{ GameState.actorBalloon[participant+1]=106;}} GameState.playSound(1,12); }
            }}}}}}
   // A timer of -1 is never counted down (only positive timers tick), so the check above stays
   // false and each slot gains stats once per mark. Odd slots (1 and 3) get offset 0, even slots -15.
   GameState.actorBalloonTimer[participant+1]=-1; GameState.actorBalloonOffset[participant+1]=(participant%2)*(-15);}}}}
        }else
    if(GameState.currentTopic>=0){
     {if( GameState.eventProgress==21){ int roll=GameState.random(100);
      if(roll<40){GameState.actorBalloon[1]=48; } else{ if(roll<80){GameState.actorBalloon[1]=47;} else{ GameState.actorBalloon[1]=96;}}  GameState.actorBalloonType[1]=0; GameState.actorBalloonTimer[1]=30;}

    if( GameState.eventProgress==71){
      // Compatibility is jittered by -10..+9 before being tiered.
      if( GameState.personBoost[ GameState.actorPerson[1]]>0){ GameState.actorBalloon[1]=91;}else{{int affinity=GameState.compatibility(GameState.focusPerson, GameState.currentTopic)-10+GameState.random(20);
       if(affinity>=80){if(GameState.random(100)<50){ GameState.actorBalloon[1]=49;}else{GameState.actorBalloon[1]=112;}}
        else{if(affinity>=50){int roll=GameState.random(100); if(roll<33){ GameState.actorBalloon[1]=108;}
                                               else{  if(roll<66){ GameState.actorBalloon[1]=42;}
                                               else{  GameState.actorBalloon[1]=97;}}}
        else{if(affinity>=30){ GameState.actorBalloon[1]=106;}
        else{if(affinity>=10){if(GameState.random(100)<85){ GameState.actorBalloon[1]=107;}else{GameState.actorBalloon[1]=99;}}
         else{if(GameState.random(100)<85){ GameState.actorBalloon[1]=37;}else{GameState.actorBalloon[1]=125;}}}}}}};
                  GameState.actorBalloonType[1]=0; GameState.actorBalloonTimer[1]=30; GameState.playSound(1,3);}

     // Consumes up to 100 boost at progress 101, after the reaction at 71 has read it.
     if( GameState.eventProgress==101){  GameState.consumeBoost( GameState.actorPerson[1], 100);}

     if( GameState.eventProgress==GameState.eventLength+20){
                  // The final balloon uses timer -1, so it stays up until something else resets
                  // it.
                  GameState.actorBalloon[1]=40; GameState.actorBalloonType[1]=0; GameState.actorBalloonTimer[1]=-1;}
         }
    }
   }}

 }

    static {
        marketUrl = "market://details?id=com.example.apart_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner2";
        slotLayout = new int[][] { { 0, 0, 13, 0 }, { 0, 3, 13, 0 }, { 0, 0, 13, 0 }, { 7, 3, 3, 1 }, { 11, 3, 3, 1 }, { 0, 3, 13, 0 }, { 0, 3, 13, 0 }, { 0, 3, 13, 0 }, { 0, 0, 13, 0 }, { 0, 0, 13, 0 }, { 0, 0, 13, 0 }, { 0, 0, 13, 0 }, { 0, 3, 13, 0 } };
        menuLabels = new String[] { "\uff7c\uff7d\uff83\uff91", "\u30bb\u30fc\u30d6", "\u8a2d\u5b9a\u5909\u66f4", "\u904a\u3073\u65b9", "Net\uff97\uff9d\uff77\uff9d\uff78\uff9e", "\uff79\uff9e\uff70\uff91\u7d42\u4e86", "\u60c5\u5831", "\u7d9a\u304d\u304b\u3089", "\u6700\u521d\u304b\u3089", "\u524a\u9664\u3059\u308b" };
        // optionNames, optionValues, optionFlags, optionInverted and optionCounts are parallel
        // arrays of six entries and share one index (4 currency: 0 yen 1 dollar; 5 rotation:
        // column 0 = -1 follows the device, column 1 = the default screen mode).
        optionNames = new String[] { "\u753b\u9762", "\uff7d\uff8b\uff9f\uff70\uff84\uff9e", "BGM", "\u52b9\u679c\u97f3", "\u901a\u8ca8", "\u56de\u8ee2" };
        optionValues = new String[][] { { "\u63cf\u753b\u512a\u5148", "\u901f\u5ea6\u512a\u5148" }, { "\u9ad8\u901f", "\u666e\u901a" }, new String[0], new String[0],
                { "\u5186", "\uff84\uff9e\uff99" }, { "\u3059\u308b", "\u3057\u306a\u3044" } };
        optionFlags = new int[] { 393216, 458752, 524288, 589824, 655360, 720896 };
        optionInverted = new boolean[] { true, true, false, false, false, false };
        optionCounts = new int[] { 2, 2, 6, 6, 2, 2 };
    }
}
