package app.screen;

import java.io.IOException;

import app.school.GameSession;
import graphics.ButtonPainter;
import graphics.HudEffect;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.TextBox;
import ralrarex.android.ui.UiController;
import ralrarex.android.util.ObjectList;
import ralrarex.game.config.GameConfig;

public final class SchoolScreen extends BaseScreen {
	// 描画処理がどこまで進んだかを示す値
	public static int menuTimeout = 0;
	private static String marketUrl = "market://details?id=com.example.apart_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner2";

	protected static final String[] optionNames = { "画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音" };
	protected static final String[][] optionValues = { { "描画優先", "速度優先" }, { "高速", "普通" }, new String[0],
			new String[0] };
	/**
	 * The four option arrays are parallel, one entry per option. Each flag lies in the high 16
	 * bits, like the keys readParam and setParam select on.
	 */
	protected static final int[] optionFlags = { 393216, 458752, 524288, 589824 };
	protected static final int[] optionCounts = { 2, 2, 6, 6 };

	private GameLoop gameLoop;
	private int lastScrollOffset;
	private int columnCount;
	private int animTick;
	private TextBox dialogView;
	private int[][] cellGrid;
	private String[] choiceLabels;
	private String title;
	private SchoolScreen dialog2;
	private int saveStep;
	com.google.android.gms.ads.d_2 adView;
	public int count;
	public int height;
	public int delayFrames;
	public long startTime;
	protected boolean dirty;
	protected boolean active;
	private GameSession input;
	private UiController buttonState;
	private boolean bannerPending= false;
	/**
	 * Starts at -1, so the first mode 9 frame repaints for any view state other than -1.
	 */
	private int lastMode= -1;
	public int code = -1;
	public int hoverIndex = -1;
	boolean adsDisabled = false;
	protected ralrarex.android.fx.anim.Animator animator = new ralrarex.android.fx.anim.Animator();
	protected ObjectList itemCache = new ObjectList();
	int gestureStep;
	int dragged;
	public boolean enabled;
	public int mode;
	private int cursor;
	private int baseX;
	private int baseY;

	@Override
	public final int readParam(int key, int arg1) {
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
			value = GameState.selectedTab;
			break;
		case 786432:
			value = GameState.screenKind;
			break;
		case 851968:
			value = GameState.stateX;
			break;
		case 917504:
			value = GameState.focusIndex;
			break;
		case 983040:
			value = GameState.subIndexA;
			break;
		case 1572864:
			if (this.bannerPending)
				value = 1;
			break;
		default:
			value = super.readParam(masked, arg1);
			break;
		}
		return value;
	}

	@Override
	public final void handleResult(Graphics canvas) {
		super.handleResult(canvas);
		menuTimeout = 1000;
		int offsetX = this.baseX;
		int offsetY = this.baseY;
		menuTimeout = 1010;
		if (this.gameLoop.getForm(0) == input.gameForm) {
			offsetY += statTable[this.mode][2];
		}
		menuTimeout = 1011;
		if ((Viewport.getWidth() > 240)
				|| (Viewport.getHeight() > 240)) {
			menuTimeout = 1015;
			int state = this.gameLoop.getForm(0).getState();
			menuTimeout = 1020;
			if ((state != 2)
					|| (!isModal())) {
				// Centers the 240-by-240 layout on larger screens, with 12 extra pixels reserved
				// vertically; a 480x320 view gets offsets 120 and 34. Centering is skipped only
				// when the front form is in state 2 and this form is modal.
				offsetX += (Viewport.getWidth() - 240) / 2;
				offsetY += (Viewport.getHeight() - 240 - 12) / 2;
			}
			menuTimeout = 1030;
		}
		menuTimeout = 1040;
		// The 3-pixel upward shift below applies only in landscape, only when the Platform
		// property lacks "Android 3", and only when this mode's table value is 3.
		int platformFlag = IApplication.getProperty("Platform").indexOf("Android 3") != -1 ? 1 : 0;
		boolean sideways =  IApplication.getInstance().isLandscape();

		int adjustedY = offsetY;
		if ((platformFlag == 0)
				&& (sideways)) {
			if (statTable[this.mode][2] == 3) {
				adjustedY -= 3;
			}
		}

		menuTimeout = 1070;
		this.gameLoop.beginDraw();
		canvas.setOrigin(offsetX, adjustedY);

		menuTimeout = 1080;
		try {
			drawScreen(canvas);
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

		input = GameSession.getInstance();
		buttonState = UiController.getInstance();
		gameLoop = GameLoop.getInstance();

		buttonState.resetInput();

		this.animTick = 0;
		if (this.mode == 3) {
			this.cellGrid = null;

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
			this.dialogView.setText(input.saveNames[this.height]);
			this.dialogView.layout();
		} else if (this.mode == 12) {
			int i = statTable[this.mode][0];
			int j = statTable[this.mode][1];
			setSoftKeyLabels(GameSession.buttonLabels[i], GameSession.buttonLabels[j]);
			addChoice(7);
			addChoice(8);
			addChoice(9);
		} else if (this.mode != 5) {
			if (this.mode == 9) {
				if (GameState.viewState == 9) {
					this.count = this.input.gameData.values[3];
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
	public final boolean acceptDialog(ralrarex.android.input.TouchEvent event) {
		boolean consumed = false;

		ralrarex.android.input.Command info = event.target;

		if (event.target.kind == 0x11) {
			int count = event.action;
			int indexm = event.target.id;
			ralrarex.android.input.Command info2 = event.target;

			// Maps the touch into the 240-by-240 area centered on the screen. On a 480-wide view,
			// a touch at x 240 becomes 120, the middle.
			int x = event.x - Viewport.getWidth() / 2 + 120;
			int y = event.y - Viewport.getHeight() / 2 + 120;

			int rawX = event.x;
			int rawY = event.y;

			float dx = event.dx;
			float dy = event.dy;

			switch (count) {
			case 0:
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
								+ GameState.scrollX / 7,
						Viewport.getHeight() / 2 - 60 + GameState.scrollY / 7,
						Viewport.getWidth() / 7, Viewport.getHeight() / 7)) {
					this.active = true;
				}
				break;
			case 1:
				System.out.println("TYPE_UP " + x + "," + y + "    " + itemCache.size + "  dx=" + dx + "," + dy);

				this.active = false;
				this.dragged = 0;
				break;
			case 5:
				System.out
						.println("TYPE_CLICK " + x + "," + y + " " + this.itemCache.size + " dx=" + dx + "," + dy);

				if (this.dragged == 0) {
					if (this.active) {
						this.buttonState.press(1048576);
						break;
					}
					// A tap outside the reduced view moves the view. The distance from that view's
					// left edge and from y 60 is multiplied by 7, the inverse of its 1/7 size.
					GameState.dragX = (x - (GameState.cellSize * 4 + 120
							- (GameState.gridWidth * 4 + GameState.cellSize * 4) / 2 - 2)) * 7;
					GameState.dragY = (y - 60) * 7;
				}
				break;
			case 8:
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
			case 12:
				System.out.println("TYPE_PINCH " + x + "," + y);
				break;
			default:
				break;
			}
		} else if (GameState.viewState == 1) {
			// タブの切替方向
			int forcedDirection;

			switch (info.kind) {
			case 3:
				if ((info.id & 0xFFFF0000) == 327680) {
					// Only actions 1 and 2 on a tab command switch tabs. The direction is the
					// target tab in the low 16 bits minus the current tab.
					if (event.action != 1 && event.action != 2) {
						forcedDirection = 0;
					} else {
						forcedDirection = (info.id & 0xFFFF)
								- GameState.selectedTab;
					}
					// Tab changes are returned as not consumed; all other commands are consumed.
					consumed = false;
					break;
				}
				forcedDirection = 0;
				consumed = true;
				break;
			case 18:
				if (event.action == 5) {
					int value = (info.id == 16) ? 2 : 3;

					HudEffect taskAdapter = Viewport.spawnEffect(0, info.x,
							info.y, value, info);

					if (info.id == 16) {
						taskAdapter.velocityX = -10f;
						forcedDirection = -1;
					} else {
						taskAdapter.velocityX = 10f;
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
				GameState.selectedTab = (forcedDirection + GameState.selectedTab + 3) % 3;
				GameState.subIndexA = GameState.subIndexB = GameState.subPage = 0;

				this.lastScrollOffset = 0;
				this.cursor = 0;

				// 0x50000 is the tab key that readParam and setParam switch on, with the tab
				// number in the low bits.
				ralrarex.android.input.Command command = Viewport.findCommand(3, 0x50000 | GameState.selectedTab);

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
	public final void setParam(int key, int arg1) {
		int masked = key & 0xFFFF0000;
		boolean flag = true;
		switch (masked) {
		case 65536:
			// arg1 is a bit index, so it must be 0 to 31 for the shift to give a distinct button
			// bit.
			this.buttonState.press(1 << arg1);
			break;
		case 131072:
			this.cursor = arg1;
			// In mode 1 only the cursor is stored; the shared list position is left alone.
			if (this.mode != 1) {
				if (GameState.viewState == 1) {
					GameState.pageIndex = 1;
					// In view state 1 each row holds two items. Cursor 7 with scroll offset 2
					// gives index 3, which is column 1 of row 1. Otherwise each row holds one
					// item.
					GameState.subIndexA = (this.cursor - this.lastScrollOffset * 2) % 2;
					GameState.subIndexB = (this.cursor - this.lastScrollOffset * 2) / 2;
					GameState.subPage = this.lastScrollOffset;
				} else {
					GameState.subIndexB = (this.cursor - this.lastScrollOffset);
					GameState.pageIndex = this.lastScrollOffset;
				}
			}
			break;
		case 262144:
			this.lastScrollOffset = arg1;
			if (GameState.viewState == 1) {
				GameState.pageIndex = 1;
				GameState.subIndexA = (this.cursor - this.lastScrollOffset * 2) % 2;
				GameState.subIndexB = (this.cursor - this.lastScrollOffset * 2) / 2;
				GameState.subPage = this.lastScrollOffset;
			} else {
				GameState.subIndexB = (this.cursor - this.lastScrollOffset);
				GameState.pageIndex = this.lastScrollOffset;
			}
			break;
		case 327680:
			GameState.selectedTab = arg1;
			break;
		case 786432:
			// Changing the screen kind also resets pageFlag and viewState to 0.
			GameState.screenKind = arg1;
			GameState.pageFlag = 0;
			GameState.viewState = 0;
			break;
		case 851968:
			GameState.stateX = arg1;
			break;
		case 917504:
			GameState.focusIndex = arg1;
			break;
		case 983040:
			GameState.subIndexA = arg1;
			break;
		case 1572864:
			// Any nonzero arg1 sets a pending banner request, which executeInBackground handles
			// once.
			this.bannerPending = arg1 != 0 ? flag : false;
			break;

		default:
			super.setParam(masked, arg1);
		}
	}

	@Override
	public final boolean executeInBackground()
			throws IOException,
			InterruptedException {
		boolean flag = true;
		super.executeInBackground();
		if (this.bannerPending) {
			String url = marketUrl;
			GameConfig.reportCount("osumai_banner2");
			UiController.openUrl(url);
			this.bannerPending = false;
		}

		updatePanel();

		this.enabled = false;

		// With delayFrames at n, the method repaints and returns early for n - 1 frames, then runs
		// normally on the frame that reaches 0.
		if (this.delayFrames > 0) {
			this.gameLoop.requestRepaint();
			this.delayFrames -= 1;
			if (this.delayFrames > 0) {
				return flag;
			}
		}

		// Wraps modulo Integer.MAX_VALUE, so after 2147483646 the counter returns to 0 instead of
		// overflowing to a negative value.
		this.columnCount = ((this.columnCount + 1) % 2147483647);

		this.input.hudPanel.parts[1].update();
		this.input.hudPanel.parts[2].update();

		if (this.mode == 1 || this.mode == 2) {
			if (this.buttonState.isRepeated(262144)) {
				// The two repeat keys step the cursor forward and back with wrap-around.
				// choiceLabels must not be empty, since its length is the divisor.
				this.cursor = (1 + this.cursor) % this.choiceLabels.length;
			} else if (this.buttonState.isRepeated(65536)) {
				this.cursor = ((-1 + this.cursor + this.choiceLabels.length) % this.choiceLabels.length);
			} else if (this.buttonState.isTriggered(1048576)) {
				this.hoverIndex = this.cursor;
				if (this.mode == 2) {
					if (this.hoverIndex == 0) {
						UiController.openUrl(GameConfig.homeUrl);
					}
				}
				return closeForm();
			} else if (GameSession.isButtonEnabled(3)) {
				return closeForm();
			}

		} else if (this.mode == 10) {
			// Six rows (0 to 5) are visible and pageIndex scrolls the list. Stepping back from row
			// 0 of page 0 jumps to the last row of the last page; for 10 items that is page 4, row
			// 5, item 9.
			if (this.buttonState.isRepeated(131072)) {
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
			if (this.buttonState.isRepeated(524288)) {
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

			if (this.buttonState.isRepeated(262144)) {
				GameState.selectedTab += 1;
				if (GameState.selectedTab > 2) {
					GameState.selectedTab = 0;
				}
				GameState.subPage = 0;
			}
			if (this.buttonState.isRepeated(65536)) {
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
				if (this.buttonState.isRepeated(131072)) {
					GameState.subIndexB -= 1;
					if (GameState.subIndexB < 0) {
						GameState.subIndexB = 0;
					}
				}
				if (this.buttonState.isRepeated(524288)) {
					GameState.subIndexB += 1;
					if (GameState.subIndexB > 2) {
						GameState.subIndexB = 0;
						GameState.pageIndex += 1;
					}
				}
				// Rows 1 and 2 of page 0 change counters 0 and 1 with no bounds.
				if (GameState.subIndexB == 1) {
					if (this.buttonState.isRepeated(262144)) {
						GameState.counters[0] += 1;
					}
					if (this.buttonState.isRepeated(65536)) {
						GameState.counters[0] -= 1;
					}
				}
				if (GameState.subIndexB == 2) {
					if (this.buttonState.isRepeated(262144)) {
						GameState.counters[1] += 1;
					}
					if (this.buttonState.isRepeated(65536)) {
						GameState.counters[1] -= 1;
					}
				}
			} else if (GameState.pageIndex == 1) {
				if (this.buttonState.isRepeated(131072)) {
					GameState.subIndexB -= 1;
					if (GameState.subIndexB < 0) {
						GameState.subIndexB = 2;
						GameState.pageIndex -= 1;
					}
				}
				if (this.buttonState.isRepeated(524288)) {
					GameState.subIndexB += 1;
					if (GameState.subIndexB > 3) {
						GameState.subIndexB = 3;
					}
				}
			}
			if (this.buttonState.isTriggered(4194304)) {
				closeForm();
			}
			if (this.buttonState.isTriggered(1048576)) {
				closeForm();
			}
			setSoftKeyLabels("\uff7f\uff8c\uff84"
					+ "1", "\uff7f\uff8c\uff84"
					+ "2");
			this.buttonState.endFrame();
		} else if (this.mode == 3) {
			if (this.dialog2 != null) {
				int i = this.dialog2.hoverIndex;
				this.dialog2 = null;

				// A hoverIndex of -1 from the sub screen means it was cancelled, which closes all
				// finished forms.
				if (i == -1) {
					return GameSession.closeFinishedForms();
				}

			}

			int[] selection = updateCursor();
			if (selection != null) {
				int selected = selection[0];

				if (selected != 6 && selected == 0) {
					// The submenu opens 64 pixels right of this one and 1 + 19 pixels per cursor
					// step lower; cursor 2 gives baseY + 39.
					return showForm(new SchoolScreen(4, 0x40 + this.baseX,
							0x13 * this.cursor + this.baseY + 1));
				} else {
					return GameSession.closeFinishedForms();
				}
			} else {
				if (GameSession.isButtonEnabled(7)) {
					return showForm(new SchoolScreen(7));
				}
			}
		} else if (this.mode == 4) {
			if (this.dialog2 != null) {
				if (this.dialog2.hoverIndex == 0) {
					// Code 99 marks the portal dialog. The first choice on the exit dialog exits
					// the game, while on the portal dialog it opens the home URL.
					if (this.dialog2.code != 99) {
						return gameLoop.exitGame();
					}
					this.dialog2 = null;
					UiController.openUrl(GameConfig.homeUrl);
				}
				this.dialog2 = null;
			}

			int[] selection = updateCursor();
			if (selection != null) {

				int selected = selection[0];
				if (selected == 1) {
					showForm(new SchoolScreen(7));

				} else if (selected == 2) {
					showForm(new SchoolScreen(5));

				} else if (selected == 3) {
					showForm(new SchoolScreen(6));

				} else if (selected != 4 && selected == 5) {
					this.dialog2 = createSubScreen("ゲームを終了します",
							"\u306F\u3044\t\u3044\u3044\u3048");

					return showForm(this.dialog2);
				}
				return GameSession.closeFinishedForms();

			} else {
				if (GameSession.isButtonEnabled(11)) {
					this.dialog2 = createMessage(
							"ポータルサイトへ接続します",
							"\u306F\u3044\t\u3044\u3044\u3048");
					this.dialog2.code = 99;
					return showForm(this.dialog2);
				}

			}
		} else if (this.mode == 12) {
			gameLoop.requestRepaint();
			if (this.dialog2 != null) {
				if (this.dialog2.hoverIndex == 0) {
					return closeForm();
				}
				this.dialog2 = null;
			}
			if (this.buttonState.isRepeated(131072)) {
				GameState.subIndexB -= 1;
				if (GameState.subIndexB < 0) {
					GameState.subIndexB = 2;
				}
			}
			if (this.buttonState.isRepeated(524288)) {
				GameState.subIndexB += 1;
				if (GameState.subIndexB > 2) {
					GameState.subIndexB = 0;
				}
			}
			if (this.buttonState.isTriggered(4194304)) {
				this.hoverIndex = -1;
				return closeForm();
			} else if (this.buttonState.isTriggered(1048576)) {

				if (GameState.subIndexB == 0) {
					this.hoverIndex = 0;
					return closeForm();
				} else if (GameState.subIndexB == 1) {
					// hoverIndex is set before the confirmation opens, so it still names the
					// chosen entry when this form closes after a first-choice answer.
					this.hoverIndex = 1;
					this.dialog2 = createSubScreen(
							"今のセーブデータに\n上書きされます",
							"\u306F\u3044\t\u3044\u3044\u3048");

					return showForm(this.dialog2);
				} else if (GameState.subIndexB == 2) {
					this.hoverIndex = 2;
					this.dialog2 = createSubScreen(
							"今のセーブデータは\n消えてしまいます",
							"\u306F\u3044\t\u3044\u3044\u3048");
					return showForm(this.dialog2);
				}
			}
		} else if ((this.mode != 0) && (this.mode != 5) && (this.mode != 6)) {
			if (this.mode == 7) {
				// 一度描画してからセーブする
				if (this.saveStep == 0) {
					this.saveStep = 1;
				} else if (this.saveStep == 1) {
					try {
						this.input.saveGameQuick();
						this.title = "ゲームセーブ完了";
					} catch (Exception e) {
						// On failure the title shows the exception text, and the form still moves
						// to step 2 to wait for the button.
						this.title = "セーブに失敗しました" + e;
					}
					this.saveStep = 2;
				} else if (this.saveStep == 2) {
					if (GameSession.checkButtonState(3, 1048576)) {
						return closeForm();
					}
				}
			} else if (this.mode == 9) {
				if (GameState.moveState == 5) {
					if (this.input.soundBank.channels[1].getState() != 2) {
						this.input.playSound(9);
					}
				} else if (GameState.viewState != 33) {
					this.input.playSound(GameState.soundId);
				}

				// 同時に押されている方向キーの数
				int heldCount = 0;
				if (this.buttonState.isHeld(131072)) {
					heldCount++;
				}

				if (this.buttonState.isHeld(524288)) {
					heldCount++;
				}

				if (this.buttonState.isHeld(65536)) {
					heldCount++;
				}
				if (this.buttonState.isHeld(262144)) {
					heldCount++;
				}

				// Holding more than one direction key at once clears the held keys, except in view
				// state 16.
				if (heldCount > 1) {
					if (GameState.viewState != 16) {
						this.buttonState.clearHeld();
					}
				}

				handleInput();
				updateScene();

				GameState.update();

				setSoftKeyLabels(GameState.messageTop,
						GameState.messageBottom);

				this.buttonState.endFrame();
				for (int i = 0; i <= 0; i++) {
					tick();
				}

				if (this.lastMode != GameState.viewState) {
					gameLoop.requestRepaint();

					this.lastMode = GameState.viewState;
				}

				// The form closes once view state and shown are both 0. The soft-key texts are set
				// to a single space first.
				if (GameState.viewState == 0
						&& GameState.shown == 0) {
					GameState.messageTop = " ";
					GameState.messageBottom = " ";

					closeForm();
				}
			} else if (this.mode == 8) {
				// Mode 8 closes itself after count frames.
				this.count -= 1;

				if (this.count <= 0) {
					return closeForm();
				}
			}
		}
		return flag;
	}

	public final void showAd() {
		if (this.adView.a()) {
			this.adView.b();
		}
	}

	@Override
	public final boolean isRunning() {
		System.out.println("レジュームされました");
		return super.isRunning();
	}

	@Override
	public final boolean isPaused() {
		// Always reports paused, whatever the superclass returns.
		super.isPaused();
		return true;
	}

	/**
	 * Modes 3, 4 and 12 are modal. handleResult skips centering for them when the front form is in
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
}
