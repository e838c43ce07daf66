/*
 * Runs the start screen: execute loads the image pack and sound settings, onUpdate advances the
 * logo, walker and falling-object animations held in static GameState arrays and handles input,
 * and drawForm paints the result each frame. A mode field switches between a three-item menu and a
 * two-slot save picker, whose load, new-game and delete actions go through loadSaveData,
 * startNewGame and a confirmation dialog. Touch areas registered while drawing carry a key whose
 * high 16 bits name a kind; getValue reads and executeInBackground writes the matching field, and
 * onUpdate later acts on flags set there. Saved slots are looked up in game.systemData's ints and
 * strings arrays and in RecordStore records.
 */
package app.screen;

import java.io.IOException;

import graphics.ButtonPainter;
import ralrarex.android.assets.AssetLoader;
import ralrarex.android.assets.RecordStore;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.SoundPlayer;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.LocaleUtil;
import ralrarex.android.util.Strings;
import ralrarex.game.config.GameConfig;
import app.school.GameSession;

public final class TitleForm extends GameScreen
{

    /**
     * Input singleton, fetched in execute; onUpdate reads keys from it, so execute must run first.
     */
    private UiManager input;

    private GameLoop loop;

    private GameSession game;

    private ResourcePack titleImages;

    private int offset;

    /**
     * Current mode (MODE_MENU or MODE_SLOTS in the shown paths); it picks the labelGroups row and
     * which branch drawForm and onUpdate take.
     */
    private  int mode;

    public  int pageIndex;

    private int timer;
	private boolean flag;

	private int introX;

	 private int introY, introLimit;

    /**
     * Selected row in the slot picker: 0 is suspend data, 1 is the normal save. execute starts it
     * at 1, and onUpdate pushes it back to 1 while slot's suspend entry is -1.
     */
    private int cursorRow;

	/**
	 * Dialog opened to ask what to do with a filled normal save; onUpdate reads its hoverIndex on
	 * the next update and then clears it.
	 */
	private SchoolScreen pendingDialog;

	/**
	 * Static and shared, so the chosen slot is visible outside this form; execute seeds it from
	 * systemData.ints[10] and onUpdate keeps it in 0..1.
	 */
	public static int saveSlot;

	/**
	 * Set by executeInBackground from a banner touch and consumed, then cleared, by onUpdate; the
	 * same holds for the next two flags.
	 */
	private boolean pendingOpenMarket = false;

	private boolean pendingKairoclub = false;

	private boolean pendingMessage = false;

	private int frame;

	/**
	 * Progress marker written at fixed points through execute (1000s), drawForm (3000s) and
	 * onUpdate (4000s), so its last value shows how far a frame got.
	 */
	public static int debugStage = 0;

	public String label;

	private static final int MODE_MENU = 0;

	private static final int MODE_PAGES = 1;

	private static final int MODE_SLOTS = 2;

	private static final int[][] labelGroups = {
		{11, 0},
		{0, 3},
		{0, 3}
		}
	;

	/**
	 * Store page addresses opened by onUpdate: the first two by the banner flag depending on
	 * locale, the third from menu item 2, and the fourth by the second banner kind.
	 */
	private static String mujinMarketUrl = "market://details?id=com.example.games.mujin_en&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner";

	private static String apartMarketUrl = "market://details?id=com.example.games.apart_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner";

	private static String school2MarketUrl = "market://details?id=com.example.games.school2_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner";

	static String kairoclubMarketUrl = "market://details?id=com.example.games.gameclub&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner";

	static String kairoclubMapUrl = "market://details?id=com.example.games.gameclub&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dmaplist";
    /**
     * Sound index played once by execute; onUpdate falls back to sound 9 whenever this one is not
     * in the playing state.
     */
    int titleMusic = 1;

    int animTick = 0;

    public TitleForm()
    {
        super(1);
    }

    private void setMode(int newMode) {
        // labelGroups is indexed by mode. Each pair holds indices into GameSession.buttonLabels
        // for the two softkeys.
        int[] group = labelGroups[newMode];
        // Each pair holds two indices, so labelGroups needs a row for every mode passed in.
        if (group != null) {
            setButtonLabels(GameSession.buttonLabels[group[0]], GameSession.buttonLabels[group[1]]);
        }
        mode = newMode;
    }

	private void loadSaveData()
	{
		// Key is saveSlot+8 for row 0 and saveSlot+6 for row 1; for example slot 1 in row 0 reads
		// ints[9].
		if (game.systemData.ints[saveSlot + (cursorRow == 0 ? 8 : 6)] != -1)
		{
			try {
				System.gc();
				// Sound 1 is stopped before loading so it does not keep playing over the game's
				// own BGM chosen just below.
				if (game.soundBank.sounds[1].getState() == SoundEffect.STATE_PLAYING)
					 game.soundBank.sounds[1].stop();
				// The second argument is true for the suspend row, so the same slot number loads
				// either the suspend entry or the normal save.
				game.loadGame(saveSlot, cursorRow == 0);
				// GameState is reset and set up only after loadGame succeeds, then running, BGM
				// and scene fields are filled in before the scene change hands control to
				// gameForm.
				GameState.resetWork();
				GameState.setupStage();
				GameState.running = 1;
				GameState.bgmId = GameState.chooseBgm();
				game.playSound(GameState.bgmId);
				GameState.sceneRequest = GameState.displayMode = 0;
				loop.changeScene(game.gameForm);
				System.gc();
			} catch (Exception e) {
				// Any exception during loading drops the partly loaded gameData and queues a
				// message dialog instead of switching scenes.
				game.gameData = null;
				loop.addTask(SchoolScreen.create("ロードに失敗しました"));
			}
		} else
		{
			loop.addTask(SchoolScreen.create("セーブデータがありません"));
		}
	}

	private void startNewGame()
	{
		try {
			GameState.menuCursor = 0;
			GameState.subMode = 1;
			GameState.unlockedCount = 0;
			// Collects indices whose level is at least 2 into unlockedIds in order; with
			// entryLevels {2, 0, 3} it stores 0 and 2 and leaves unlockedCount at 2.
			for (int i = 0; i < GameState.entryCount; ++i) {
				if (GameState.entryLevels[i] >= 2) {
					GameState.unlockedIds[GameState.unlockedCount++] = i;
				}
			}
			GameState.extraImages[1] = game.menuPanel.images[18];
			// Scene 33 is requested and dialog 9 is pushed here directly; onUpdate returns right
			// after calling this method, so its own sceneRequest check does not push dialog 9 a
			// second time.
			GameState.sceneRequest = 33;
			acceptDialog(new SchoolScreen(9));
		} catch (Exception e) {
			game.gameData = null;
			acceptDialog(SchoolScreen.create("ゲーム開始に失敗しました"));
		}
	}

	@Override
    public final int getValue(int key, int value)
    {
		System.out.println("getTouchValue(" + key + "," + value + ")");
		// Clearing the low 16 bits keeps only the kind: a touch key of 0x30001 (196609) becomes
		// 196608, so the menu area index in the low bits is not returned, only menuCursor.
		int kind = ~0xFFFF & key;
		switch (kind) {
		case 131072:
			if (mode == MODE_SLOTS)
				return cursorRow;
			if (mode == MODE_PAGES)
				return pageIndex;
			// other states fall through to the banner value
		case 1572864:
			return pendingOpenMarket ? 1 : 0;
		case 196608:
			return GameState.menuCursor;
		case 1638400:
			return pendingMessage ? 1 : 0;
		case 1703936:
			return pendingKairoclub ? 1 : 0;
		default:
			return super.getValue(kind, value);
		}
    }

    /**
     * Paints back to front: blue fill, background image, layer 0, logo, layer 1, walkers, banner,
     * debug text, then either the menu or the slot picker. All coordinates after the origin change
     * are in a 240x240 box centred horizontally and aligned to the bottom.
     */
    @Override
    public final void drawForm(Graphics canvas)
    {
		canvas.setFont(canvas.getFont());
		debugStage = 3000;

		GameState.titleFrames++;

		super.drawForm(canvas);

		canvas.setColor(30, 134, 255);
		canvas.fillRect(0, 0, Viewport.getWidth(), Viewport.getHeight());

		// For an 480x800 screen the origin is (120, 560), so negative y values reach the area
		// above the box.
		canvas.setOrigin((Viewport.getWidth() - 240) / 2, Viewport.getHeight() - 240);

		try {
			debugStage = 3010;
			canvas.drawImage(GameState.screenImages[0], 0, 0, 0, 0, 240, 240);

			GameState.drawLayer(canvas, 0);

			// The clip starts at the top of the screen in local coordinates and ends at local y
			// 141, so the upper logo strip cannot draw below it.
			canvas.setClip(0, -(Viewport.getHeight() - 240), 240, Viewport.getHeight() - 240 + 141);
			// logoOffset is kept in tenths of a pixel; with height 800 the strip starts at y = 2 -
			// 186 + logoOffset/10.
			canvas.drawImage(GameState.screenImages[1], 0, 2 - (Viewport.getHeight() - 240) / 3 + (GameState.logoOffset/10),
						0,    0, 240, 118);
			canvas.clearClip();

			GameState.drawLayer(canvas, 1);

		//タイトルロゴ
			 if (GameState.titleTimer <= 50)canvas.drawImage(GameState.screenImages[1], 0, 78,
							0,  145, 240, 63);


			// Walker slots whose timer is 0 are idle and skipped; onUpdate starts and ends them.
			for (int i = 0; i < GameState.walkerTimers.length; i++) {
				if (GameState.walkerTimers[i] > 0) {
					GameState.drawWalker(canvas,
									GameState.walkerX[i],
									GameState.walkerY[i],
									GameState.walkerType[i],
									GameState.walkerVariant[i],
									GameState.walkerPose[i]);
				}
			}
			// banner at the top of the screen; its touch values are handled in executeInBackground(int, int)
			if ((GameState.titleFrames >= 16) && (GameState.bannerType > 0)) {
				// The origin is saved and reset to 0,0 so the banner sits at the very top of the
				// screen, then restored so later drawing uses the centred box again.
				int sx = canvas.getOriginX(),
					sy = canvas.getOriginY();
				canvas.setOrigin(0, 0);

					if (GameState.bannerType == 1) {
						this.game.hudPanel.parts[6].drawFrame(canvas, Viewport.getWidth()/2, 0, this.game.hudPanel.images, 0);
						// Kind 0x180000 with index 1 (1572865); executeInBackground turns a touch
						// here into pendingOpenMarket. The other banner uses kind 0x1A0000 for
						// pendingKairoclub.
						ButtonPainter.addArea(canvas, 2, (Viewport.getWidth() - 240) / 2, 0, 240, 63, 1572865);
					} else {
						canvas.drawImage(GameState.bannerImage,0,0,0,0,240,63);
						ButtonPainter.addArea(canvas, 2, (Viewport.getWidth() - 240) / 2, 0, 240, 63, 1703937);
					}

				canvas.setOrigin(sx, sy);
			}

//デバッグモード表示
			if(GameState.debugFlags[0] > 0|| GameState.debugMode == 1
					|| GameState.testMode == 1)
			{
				if(GameState.debugHidden == 0)
				{
					canvas.setColor(255, 0, 0);
					canvas.drawString("これはデバッグモードです Ver.???", 8, 2);
					canvas.drawString("*キーでこの表示を消します", 8, 16);
				}
			}
			debugStage = 3200;
			if (mode == MODE_MENU) {
				debugStage = 3300;
				// After 260 idle updates, or while a scene is requested, the buttons are hidden
				// and replaced by one large catch-all area.
				if (GameState.idleTimer < 260 && GameState.sceneRequest == 0) {
					debugStage = 3310;
					// Three buttons are stacked 27 pixels apart at y 158, 185 and 212; the
					// highlighted copy and the red label are drawn over the one at
					// 158+27*menuCursor.
					canvas.drawImage(GameState.screenImages[1], 74, 158, 92, 118, 92, 24);
					canvas.drawImage(GameState.screenImages[1], 74, 185, 92, 118, 92, 24);
					canvas.drawImage(GameState.screenImages[1], 74, 212, 92, 118, 92, 24);

					canvas.setColor(240, 240, 240);
					canvas.drawString("スタート", 120, 164, 2);
					canvas.drawString("ハイスコア", 120, 191, 2);
					canvas.drawString("ﾎﾟｹ学2をDL", 120, 218, 2);

					canvas.drawImage(GameState.screenImages[1], 74, 158+27*GameState.menuCursor, 0, 118, 92, 24);
					// frameCount/5%3 moves the pointer between x 161 and 163, one step every five
					// frames.
					canvas.drawImage(GameState.cursorImage, GameState.frameCount / 5 % 3 + 161, (158+27*GameState.menuCursor) + 8, 66, 0,
							16, 10);

					canvas.setColor(226, 32, 32);
					if (GameState.menuCursor == 0) {
						canvas.drawString("スタート", 120, 164, 2);
					} else if (GameState.menuCursor == 1) {
						canvas.drawString("ハイスコア", 120, 191, 2);
					} else if (GameState.menuCursor == 2) {
						canvas.drawString("ﾎﾟｹ学2をDL", 120, 218, 2);
					}
					debugStage = 3350;

					// Kind 0x30000 with the button index; on touch executeInBackground stores the
					// index straight into menuCursor.
					for(int i=0;i<3;i++)
					ButtonPainter.addArea(canvas, 0, 74, 158+i*27, 92, 24, 0x30000 | i);

				}
				else
					ButtonPainter.addArea(canvas, 4, -1000, -1000, 2000,2000, 0);

				debugStage = 3390;
			}
			else if (mode == MODE_SLOTS && GameState.sceneRequest == 0) {
				//セーブデータを選択する画面
				canvas.setOrigin((Viewport.getWidth() - 240) / 2, (Viewport.getHeight() - 240) / 2);


				// The slot picker recentres the origin vertically as well, and restores the
				// bottom-aligned origin at the end of this branch.
				debugStage = 3400;
				GameState.drawTitle(canvas, 198, 146, 0, Strings.get("セーブスロット ")+(LocaleUtil.isJapanese()?"":" ")+(saveSlot+1)+"/2");
				if (isCurrentScreen()) {
					// animTick%20/5 yields 0..3, so both arrows bob by up to 3 pixels outward.
					ButtonPainter.addArrow(canvas, 34 - animTick % 20 / 5, 54, this.game.hudPanel.parts[0], 3, 16);

					ButtonPainter.addArrow(canvas, 203 + animTick % 20 / 5, 54, this.game.hudPanel.parts[0], 1, 18);
				}

				debugStage = 3410;

				canvas.setColor(60, 100, 200);
                if(cursorRow==0)
                {
                    canvas.drawString("中断データから再開", 120, 69, 2);
                }
                else
                {
                    canvas.drawString("セーブデータを読込", 120, 69, 2);
                }


				debugStage = 3420;
				int y = 84;
				// Two rows, row 0 at y 84 and row 1 at y 131, each frame 41 high with 47 pixels
				// between starts.
				for (int i = 0; i < 2; i++) {
					debugStage = 3430;

					GameState.drawFrame(canvas, 29, y, 210, y + 41);


					// The ints array keeps one entry per slot and row: saveSlot+8 for suspend
					// data (row 0) and saveSlot+6 for a normal save (row 1). -1 means the entry is
					// empty. loadSaveData, the update code and the delete branch all use this
					// rule.
					int date = game.systemData.ints[saveSlot + (i == 0 ? 8 : 6)];
					//中断データなし
					if (date == -1 && i == 0) {
						// An empty suspend row is drawn dimmed with a half-strength black overlay
						// and gets no touch area, so it cannot be picked by touch.
						this.game.hudPanel.parts[5].drawFrame(canvas, 39, y + 15, this.game.hudPanel.images, 1);
						canvas.setColor(Graphics.rgb(30, 30, 30));
						canvas.drawString("中断データなし", 126, y + 15, 2);

						canvas.setBlend(1, 128);
						canvas.setColor(0, 0, 0);
						canvas.fillRect(29, y , 210-29, y + 41-y);
						canvas.resetBlend();

						if (cursorRow == i && GameSession.isCurrentForm(this)) {

							this.game.hudPanel.parts[1].draw(canvas, 177, y + 21,
									this.game.hudPanel.images);

						}


					} //空きスロット
					else if (date == -1 && i == 1) {
						if (cursorRow == i) {
							canvas.setColor(Graphics.rgb(200,200,255));
							canvas.fillRect(85, y + 15 - 1, 82, 14);
						}

						// Kind 0x20000 with the row index; executeInBackground writes it to
						// cursorRow while in slot mode.
						ButtonPainter.addArea(canvas, 3, 0, y-5, 240, 51, 0x20000 | i);

						this.game.hudPanel.parts[5].drawFrame(canvas, 39, y + 15, this.game.hudPanel.images, 0);
						canvas.setColor(Graphics.rgb(30, 30, 30));
						canvas.drawString("空きスロット", 126, y + 15, 2);
						if (cursorRow == i && GameSession.isCurrentForm(this)) {

							this.game.hudPanel.parts[1].draw(canvas, 177, y + 21,
									this.game.hudPanel.images);

						}
					} else {
						if (cursorRow == i) {
							canvas.setColor(Graphics.rgb(200,200,255));
							// Non-Japanese text is wider, so the highlight starts 6 pixels further
							// left and is 18 pixels wider.
							canvas.fillRect(73-(LocaleUtil.isJapanese()?0:6), y + 7 - 1, 106+(LocaleUtil.isJapanese()?0:18), 14);
						}

						ButtonPainter.addArea(canvas, 3, 0, y-5, 240, 51,  0x20000 | i);

						this.game.hudPanel.parts[5].drawFrame(canvas, 39, y + 6, this.game.hudPanel.images, (i == 0 ? 1 : 0));

						canvas.setColor(Graphics.rgb(30, 30, 30));
						// The strings array holds per-slot strings: (6 or 2)+saveSlot is drawn as
						// the title line, and (8 or 4)+saveSlot must parse as a long for
						// formatMoney.
						canvas.drawText(Font.of("11,,+1"), game.systemData.strings[(i == 0 ? 6 : 2) + saveSlot],
								126, y + 7, 2);

						// date packs three 1-based fields as year*10000 + month*100 + week.
						// For example, 30512 prints as 3, 5 and 12.
						int year = date / 10000 - 1,
							month = date % 10000 / 100 - 1,
							week = date % 100 - 1;
						canvas.setColor(Graphics.rgb(30, 30, 30));
						canvas.drawText(Font.of("10,,+2"),
								localizeText("<0>年<1>月<2>週",
										Strings.padLeft(String.valueOf(year+1),2, ' ')
										+"\t"+
										Strings.padLeft(String.valueOf(month+1),2, ' ')
										+"\t"+
										String.valueOf(week+1))
								,  34, y + 24);

						// Long.parseLong throws on a non-numeric string; the exception reaches the
						// outer catch, which prints it and leaves the rest of the frame undrawn.
						String money = formatYen(Long.parseLong(game.systemData.strings[(i == 0 ? 8
								: 4) + saveSlot]));
						canvas.drawString(money, 201, y + 24, 4);

						if (cursorRow == i && GameSession.isCurrentForm(this)) {

							this.game.hudPanel.parts[1].draw(canvas, 187+(LocaleUtil.isJapanese()?0:12), y + 12,
									this.game.hudPanel.images);
						}
					}

					y += 47;

				}

				debugStage = 3500;

				canvas.setColor(Graphics.rgb(125, 158, 116));
				// After two rows y is 178, so the prompt sits at y 176 below the last frame.
				canvas.drawString("データを選択してください", 120, y-2, 2);

				canvas.setOrigin((Viewport.getWidth() - 240) / 2, Viewport.getHeight() - 240);

			}
		} catch (Exception e) {
			// A failure only prints the trace; the form keeps running and the next frame draws
			// again.
			e.printStackTrace();
		}

	canvas.clearClip();
    }

   	/**
   	 * Must run before onUpdate or drawForm: it fetches the singletons, loads title.dat into
   	 * screenImages 0 and 1, and resets mode, slot and cursor state.
   	 */
   	@Override
    public final boolean execute() throws IOException
    {
		debugStage = 1000;

		super.execute();

		game = GameSession.getInstance();
        input = UiManager.getInstance();
        loop = GameLoop.getInstance();

        this.input.setBackground(Graphics.rgb(255,255,255));
        this.input.refresh();

		debugStage = 1100;

		titleImages = new ResourcePack();
		titleImages.load(AssetLoader.open("title.dat"));
		GameState.screenImages[0] = titleImages.images[0];
		GameState.screenImages[1] = titleImages.images[1];

		debugStage = 1200;

		label = "テスト";

		debugStage = 1210;

		setMode(MODE_MENU);

		debugStage = 1220;

        GameState.displayMode = 5;
        introY = -120;
        introLimit = 220;

		debugStage = 1230;

		offset = 0;
		saveSlot = 0;

		debugStage = 1240;

		// The 0 above is overwritten by the slot kept in system data, so the picker opens on the
		// last stored slot.
		saveSlot = game.systemData.ints[10];
		cursorRow = 1;


		debugStage = 1300;

		SoundPlayer sound = SoundPlayer.getInstance();
		// Volume levels are scaled by 51, so level 5 gives 255, and level 0 also sets mute.
		sound.setVolume(0, game.systemData.ints[2] * 51);
		sound.setMute(0, game.systemData.ints[2] == 0);

		sound.setVolume(1, game.systemData.ints[3] * 51);
		sound.setMute(1, game.systemData.ints[3] == 0);

		game.playSoundOnce(titleMusic);

		timer = 0;

		flag = false;

		introX = 0;

		debugStage = 1400;
		System.out.println("TitleForm_init()完了");

		// Low quality is used when the pixel count is at most 409920; for example 480x854 is
		// exactly 409920 and qualifies.
		input.setLowQuality((app.getWidth()*app.getHeight())<=409920);

		// The 0 is replaced right away: random(100) below 33 picks banner 1, about a third of the
		// time, and everything else picks banner 2.
		GameState.bannerType = 0;
		// choose which banner to show on the title screen
		if (GameState.random(100) < 33)
			GameState.bannerType = 1;
		else
			GameState.bannerType = 2;

		debugStage = 1500;

		return true;
	}

	@Override
    public final void executeInBackground(int key, int value)
    {
		// This uses the same kind/index split as getValue, so both switches must list the
		// same kinds.
		int kind = key & 0xffff0000;

		switch (kind) {
		default:
			super.executeInBackground(kind, value);
			break;
		case 1572864:
			// Touch values only raise or clear these flags; the URL opening and saving happen
			// later in onUpdate.
			pendingOpenMarket = value != 0;
			break;
		case 1703936:
			pendingKairoclub = value != 0;
			break;
		case 1638400:
			pendingMessage = value != 0;
			break;
		case 196608:
			GameState.menuCursor = value;
			break;
		// The same kind means the slot row or the page depending on mode; in menu mode the value
		// is dropped.
		case 131072:
			if (mode == MODE_SLOTS)
				cursorRow = value;
			else if (mode == MODE_PAGES)
				pageIndex = value;
			break;
		}

    }


	/**
	 * Per tick: consume pending flags, keep music going, move falling objects, the logo and
	 * walkers, then apply menu or slot input; it returns after a dialog is handled, or the result
	 * of pushing dialog 9 while a scene is requested.
	 */
	@Override
    public final boolean onUpdate() throws IOException,
			InterruptedException
    {
        boolean ret = false;

		debugStage = 4000;

		super.onUpdate();

		if(pendingOpenMarket)
		{
			// Japanese locale opens one address and any other locale the other; either way the
			// click is counted and ints[15] is raised and saved.
			String url = LocaleUtil.isJapanese()?apartMarketUrl:mujinMarketUrl;


				GameConfig.reportCount("osumai");

				UiManager.openUrl(url);
			pendingOpenMarket = false;
			//広告クリック回数を記録
			 game.systemData.ints[15]++;
			 game.saveSystem();
		}

		// Outside Japanese locale this block is skipped and pendingKairoclub stays as it was.
		if(pendingKairoclub&&LocaleUtil.isJapanese())
		{
			String url = kairoclubMarketUrl;

			GameConfig.reportCount("kairoclub");


				UiManager.openUrl(url);
			pendingKairoclub = false;
			//広告クリック回数を記録
			 game.systemData.ints[15]++;
			 game.saveSystem();
		}

		// The message flag alone does nothing; it takes effect on the first update where OK is
		// also triggered.
		if(pendingMessage && input.isTriggered(UiManager.KEY_OK))
		{
			String message = "青色のフロッピーディスクのセーブスロットを押して「最初から」を選ぶと、新たなるマップで遊べますよ!!";

			GameState.addMessage(message, GameState.sceneRequest);
			System.out.println("会話追加");

			pendingMessage = false;
		}

		// Counts 0..999 and wraps to 0 after 999.
		frame = (++frame) % 1000;

		if(game.soundBank.sounds[titleMusic].getState() != SoundEffect.STATE_PLAYING) {
			game.playSound(9);
		}


		for (int i = 0; i < GameState.fallTimers.length; i++) {
			if (GameState.fallTimers[i] > 0) {
				// Movement pauses while a scene is requested, but the off-screen check below still
				// runs.
				if(GameState.sceneRequest == 0)
				{
					++GameState.fallTimers[i];
					GameState.fallX[i] += GameState.fallDx[i];
					GameState.fallY[i] += GameState.fallDy[i];
				}
				// Positions are in tenths of a pixel, so an object is dropped once it passes local
				// y 170.
				if (GameState.fallY[i]/10 > 170) {
					GameState.fallTimers[i] = 0;
				}
			}
		}

		if(GameState.sceneRequest == 0)
		{
			++GameState.idleTimer;
			// Spawning only starts once titleTimer reaches 125; then each free slot has a 1 in 45
			// chance per update.
			if(++GameState.titleTimer>=125) {
				for (int i = 0; i < GameState.fallTimers.length; i++) {
					if (GameState.fallTimers[i] == 0 && (((GameState.titleTimer == 65 && GameState.random(20) == 0)
							|| (GameState.titleTimer != 65 && GameState.random(45) == 0)))) {
						GameState.fallTimers[i] = 1;
						// X is 0..2390 tenths across the box, y starts 1 pixel above the top of
						// the screen, dx is -10..9 and dy 10..19 tenths per update.
						GameState.fallX[i] = GameState.random(240) * 10;
						GameState.fallY[i] = (-(Viewport.getHeight() - 240)) * 10 - 10;
						GameState.fallDx[i] = GameState.random(20) - 10;
						GameState.fallDy[i] = GameState.random(10) + 10;
						GameState.fallType[i] = GameState.random(2);
					}
				}
			}
		}


	// Before titleTimer 75 the offset falls by 400, 250 and 25 tenths in three phases, holds for
	// ticks 51 to 60, then rises by 25 and 100; from 0 it ends at -550, a 55 pixel shift.
	if(GameState.sceneRequest == 0)
	{

		// logo slides in, pauses, then settles
		if(GameState.titleTimer<=20)
			GameState.logoOffset-=20;
		else if(GameState.titleTimer<=45)
			GameState.logoOffset-=10;
		else if(GameState.titleTimer<=50)
			GameState.logoOffset-=5;
		else if(GameState.titleTimer<=60)
		{

		}
		else if(GameState.titleTimer<=65)
			GameState.logoOffset+=5;
		else if(GameState.titleTimer<=75)
			GameState.logoOffset+=10;

	}

		// Walker spawns repeat every 300 ticks: slot 0 at tick 25 from the right, slot 1 at 145
		// from the left, slots 2 and 3 at 185 as a pair.
		if(GameState.titleTimer%300==25)
		{
			GameState.walkerKind[0] = 0;
			GameState.walkerTimers[0] = 1;

			GameState.walkerX[0] = 240;
			GameState.walkerY[0] = 168;
			GameState.walkerType[0] = 0;
			GameState.walkerVariant[0] = 0;
		}
		if(GameState.titleTimer%300==145)
		{
			GameState.walkerKind[1] = 1;
			GameState.walkerTimers[1] = 1;

			GameState.walkerX[1] = -20;
			GameState.walkerY[1] = 168;
			GameState.walkerType[1] = 35;
			GameState.walkerVariant[1] = 1;
		}

		if(GameState.titleTimer%300==185)
		{
			// Only the third cycle, titleTimer 785, uses the alternate pair.
			if(GameState.titleTimer/300==2)
			{
				GameState.walkerKind[2] = 2;
				GameState.walkerTimers[2] = 1;

				GameState.walkerX[2] = -20;
				GameState.walkerY[2] = 168+1;
				GameState.walkerType[2] = 63;
				GameState.walkerVariant[2] = 46;


				GameState.walkerKind[3] = 2;
				GameState.walkerTimers[3] = 1;

				GameState.walkerX[3] = -40;
				GameState.walkerY[3] = 168+1;
				GameState.walkerType[3] = 24;
				GameState.walkerVariant[3] = 45;
			}
			else
			{
				GameState.walkerKind[2] = 2;
				GameState.walkerTimers[2] = 1;

				GameState.walkerX[2] = -20;
				GameState.walkerY[2] = 168+1;
				GameState.walkerType[2] = 4;
				GameState.walkerVariant[2] = 6;

				GameState.walkerKind[3] = 2;
				GameState.walkerTimers[3] = 1;

				GameState.walkerX[3] = -40;
				GameState.walkerY[3] = 168+1;
				GameState.walkerType[3] = 24;
				GameState.walkerVariant[3] = 7;
			}

		}

		for (int i = 0; i < GameState.walkerTimers.length; i++) {
			if (GameState.walkerTimers[i] > 0 && GameState.sceneRequest == 0) {
				++GameState.walkerTimers[i];

				if (GameState.walkerKind[i] == 0) {
					// A kind 0 walker stands still for timer 30 to 74, posing 6, then 3, then 6
					// for 15 updates each, and otherwise walks 2 pixels left.
					if (GameState.walkerTimers[i] >= 30 && GameState.walkerTimers[i] < 75) {
						if(GameState.walkerTimers[i]<45)
							GameState.walkerPose[i] = 6;
						else if(GameState.walkerTimers[i]<60)
							GameState.walkerPose[i] = 3;
						else
							GameState.walkerPose[i] = 6;
					} else {
						GameState.walkerX[i] -= 2;
						// walkerTimers/4%4 steps through walkCycle every four updates; the +6 and
						// +3 offsets select the left- and right-facing poses.
						GameState.walkerPose[i] = GameState.walkCycle[(GameState.walkerTimers[i] / 4) % 4]+6;

						if (GameState.walkerX[i] < -20)
							GameState.walkerTimers[i] = 0;
					}
				}

				if (GameState.walkerKind[i] == 1) {
					GameState.walkerX[i] += 2;
					GameState.walkerPose[i] = GameState.walkCycle[(GameState.walkerTimers[i] / 4) % 4]+3;

					if (GameState.walkerX[i] > 240)
						GameState.walkerTimers[i] = 0;

				}

				// Kind 2 alternates poses 3, 28, 3, 29 every five updates and is dropped past x
				// 300, far enough for the walker that starts at -40 to clear the box too.
				if (GameState.walkerKind[i] == 2) {
					GameState.walkerX[i] += 2;
					if((GameState.walkerTimers[i]/5) % 4==0)
						GameState.walkerPose[i] = 3;
					else if((GameState.walkerTimers[i]/5) % 4==1)
						GameState.walkerPose[i] = 28;
					else if((GameState.walkerTimers[i]/5) % 4==2)
						GameState.walkerPose[i] = 3;
					else if((GameState.walkerTimers[i]/5) % 4==3)
						GameState.walkerPose[i] = 29;

					if (GameState.walkerX[i] > 300)
						GameState.walkerTimers[i] = 0;
				}
			}
		}





		if (mode == MODE_MENU) {
			if (GameState.idleTimer < 260 && GameState.sceneRequest == 0) {
				if (input.isPressed(UiManager.KEY_UP)) {
					GameState.menuCursor--;
				}
				if (input.isPressed(UiManager.KEY_DOWN)) {
					GameState.menuCursor++;
				}
				// The wrap below runs after this check, so OK is compared against the cursor as
				// just changed by up or down.
				if (input.isTriggered(UiManager.KEY_OK)) {
					if(GameState.menuCursor == 0) {
						setMode(MODE_SLOTS);
					} else if (GameState.menuCursor == 1) {

						GameState.screenImages[2] = game.menuPanel.images[14];
						// Scene 91 with screenImages[2] set; the sceneRequest check at the end of
						// this method then pushes dialog 9.
						GameState.sceneRequest = 91;
						GameState.listScroll = 0;
						GameState.menuCursor = 0;
					} else if (GameState.menuCursor == 2) {
						GameConfig.reportCount("school2");

						UiManager.openUrl(school2MarketUrl);
					}
				}
			}

			if (this.input.isTriggered(UiManager.KEY_SOFT1)) {
				UiManager.openUrl(GameConfig.homeUrl);
			}

			// Any navigation key resets the idle counter, which brings the menu back once it has
			// been hidden.
			if(input.isPressed(UiManager.KEY_UP)||input.isPressed(UiManager.KEY_DOWN)||input.isHeld(UiManager.KEY_OK))
			{
				GameState.idleTimer = 0;
			}

			if (GameState.menuCursor < 0)
				GameState.menuCursor  = 2;

			if (GameState.menuCursor > 2)
				GameState.menuCursor  = 0;

			GameState.guideStep = 0;

		} else if (mode == MODE_SLOTS) {

			debugStage = 4400;

				game.hudPanel.parts[1].update();

			if (input.isPressed(UiManager.KEY_LEFT)) {
				// Adding 2 before the modulo keeps the result in 0..1: from slot 0, left gives 1.
				saveSlot = (saveSlot - 1 + 2) % 2;
			}
			if (input.isPressed(UiManager.KEY_RIGHT)) {
				saveSlot = (saveSlot + 1 + 2) % 2;
			}


			if (input.isPressed(UiManager.KEY_UP)) {
				cursorRow = (cursorRow - 1 + 2) % 2;
			}
			if (input.isPressed(UiManager.KEY_DOWN)) {
				cursorRow = (cursorRow + 1 + 2) % 2;
			}


			// An empty suspend entry cannot stay selected, so the cursor moves to the normal save
			// row.
			if(cursorRow == 0)
				if(game.systemData.ints[saveSlot + 8] == -1)
					cursorRow = 1;

			debugStage = 4450;

			// ダイアログ閉じた時等
			if (pendingDialog != null) {
				System.out.println("ダイアログ処理 "+pendingDialog.hoverIndex);
				// hoverIndex 0 loads, 1 starts a new game in the slot, and 2 deletes the selected
				// entry.
				if (pendingDialog.hoverIndex == 0) {
					loadSaveData();
				} else if (pendingDialog.hoverIndex == 1) {
					startNewGame();
				} else if (pendingDialog.hoverIndex == 2) {
					// The -1 marker is written and system data saved before the record is emptied;
					// a failed save is ignored and the record is still cleared.
					game.systemData.ints[saveSlot
							+ (cursorRow == 0 ? 8 : 6)] = -1;
					try {
						game.saveSystem();
					} catch (Exception ioe) {
					}
					// Records (3 or 1)+saveSlot pair with the ints entries cleared just above.
					// The entry is marked -1 and system data is saved before the record is
					// emptied.
					RecordStore.open(0).write(
							(cursorRow == 0 ? 3 : 1) + saveSlot,
							new byte[0]);
					RecordStore.close();

				}
				// The dialog is handled once, and the update ends here without reading keys this
				// frame.
				pendingDialog = null;
				return ret;
			}
			else
			{
				debugStage = 4500;

				if (input.isTriggered(UiManager.KEY_OK)) {
					// データあり
					if (game.systemData.ints[saveSlot
							+ (cursorRow == 0 ? 8 : 6)] != -1) {

						// 中断データから再開
						if (cursorRow == 0) {
							// Suspend data loads directly with no dialog; a normal save opens
							// dialog 12 beside its row, at y 144 for row 1.
							loadSaveData();
							return true;
						} else {
							int mx = 136, my = 97 + 47
									* cursorRow;

							pendingDialog = new SchoolScreen(12, mx, my);
							pendingDialog.count = saveSlot;
							return acceptDialog(pendingDialog);

						}
					} else {
						// An empty entry starts a new game straight away in the selected slot.
						startNewGame();
						return ret;
					}

				} else if (GameSession.isButtonPressed(3))

				{
					// Button 3 leaves the picker without changing saveSlot or cursorRow.
					setMode(MODE_MENU);
				}

			debugStage = 4800;
			}


		}

		// Any pending scene request clears the header and footer text and pushes dialog 9 to show
		// it.
		if (GameState.sceneRequest != 0) {
			System.out.println("フォーム変更");
			GameState.headerText  = GameState.footerText = " ";
			ret = acceptDialog(new SchoolScreen(9));
		} else {
			ret = true;
		}

        return ret;

    }

	@Override
    public final boolean onResume()
    {
        return super.onResume();
    }

	@Override
    public final boolean onRemove()
    {
		// The image pack is released when the form is removed, so execute has to load it again
		// before drawing.
		super.onRemove();

        // The title sheet is released when the form leaves the stack and reloaded by execute.
        if (titleImages != null)
            titleImages.release();
        titleImages = null;

		return true;
    }

	@Override
    public final String toString()
    {
		// Includes the mode number so logs show whether the menu or the slot picker was active.
		return "TitleForm:"+mode;
    }
}
