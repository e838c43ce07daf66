/*
 * Runs the startup screen. When no system data exists, it creates records in store 0 and fresh
 * system data; any unset save summaries are then copied into the system data, the loading-screen
 * pack is loaded and a worker starts. The worker loads every asset pack while advancing doneSteps
 * for the loading bar, counts boots and fetches version data, and ends with bootMode at
 * CHECK_VERSION or, on a failure, ERROR. The frame loop shares bootMode, versionData, errorMessage
 * and loadError with it, and responds with an error dialog, the store page for a newer version, or
 * an optional interstitial before the title scene.
 */
package app.screen;

import java.io.IOException;
import java.util.Random;

import ralrarex.android.assets.AssetLoader;
import ralrarex.android.assets.NetworkClient;
import ralrarex.android.assets.RecordStore;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.MessageDialog;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.LocaleUtil;
import ralrarex.android.util.DataRecord;
import ralrarex.android.util.Strings;
import ralrarex.game.config.GameConfig;
import app.school.GameSession;

/**
 * Boot screen. execute() prepares save data and starts run() on a worker thread;
 * onUpdate() then polls bootMode, which the worker advances.
 */
public final class BootForm extends GameScreen implements Runnable {

	//変数群
	private GameSession dataStore;	// システムオブジェクト
	private UiManager inputState;	// イベントチェックオブジェクト
	private GameLoop sceneManager;
	private ResourcePack loadResource;	// データ読み込み用オブジェクト
	/**
	 * Cycles 0 to 15 in onUpdate() and is reset by setState(). drawForm() draws one dot for each
	 * step of 4 above 4, so 15 gives three dots and 4 or less gives none.
	 */
	private int frameCounter;		// 汎用カウンタ
	private volatile int bootMode;	// the worker sets it after the fields that the new state reads
	private int startCounter;
	/**
	 * Countdown of 50 ms sleeps on the worker side; setting it to 0 moves straight on to
	 * CHECK_VERSION.
	 */
	private int waitFrames;

	/**
	 * Progress marker written by both threads: 1xxx in execute(), 2xxx in onUpdate(), 3xxx in
	 * drawForm(), 4000 during first-launch setup, 5xxx in run() and 6xxx in loadData(). The error
	 * messages in run() append its current value.
	 */
	public static int loadStep = 0;
	private static String[] marketUrls = {
		"market://details?id=net.example.android.apart_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner",
		"market://details?id=net.example.android.mujin&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner",
		"market://details?id=net.example.android.horse_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner",
		"market://details?id=net.example.android.zaibatu3&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner",
		"market://details?id=net.example.android.gamedev3&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner",
		"market://details?id=net.example.android.soccer2_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner",
	};
	private static String[][] promoTexts = {
		{"お住まい夢物語","人気のﾏﾝｼｮﾝ経営ｹﾞｰﾑ!!","★ 無料で遊べるよ ★"},

		{"開拓サバイバル島","謎の無人島でﾓﾝｽﾀｰを捕獲!!","★ 無料で遊べるよ ★"},

		{"G1牧場ステークス","憧れの三冠馬を育てよう","手軽に遊べる競馬ゲーム"},

		{"財閥タウンズＶ","夢の街開発シミュレーション","住民たちが歩きまわるよ"},

		{"ゲーム発展国++","ゲーム会社を経営しよう","ミリオンヒットをめざせ!!"},

		{"サッカークラブ物語2","ｻｯｶｰﾁｰﾑ運営SLG 第2弾!!","｢最後まで無料｣で遊ぼう"},
	};

	//プライベート
	private int resultCode = 1;	// 結果コード

	/**
	 * Starts at 1 because drawForm() divides by it on every frame, before loadData() sets the real
	 * total of 136.
	 */
	private int totalSteps = 1;			// 所要ステップ数
	private int doneSteps;// 消化ステップ数

	/**
	 * Raw reply of the version fetch. When it is null, onUpdate() skips the version check and goes
	 * to the title scene.
	 */
	private byte[] versionData;		// サーバーから読み込んだバージョンデータ

	/**
	 * Set once the error dialog is queued, so the error state adds it only once and afterwards
	 * only polls keys.
	 */
	private SchoolScreen pendingDialog;	// 未処理のダイアログ
	private String errorMessage;	// エラーメッセージ
	private Thread loadThread;		// データ読み込み用スレッド
	private java.lang.Exception loadError;	// データ読み込み時に発生したエラーオブジェクト


	public BootForm() {
		super(0);
	}

	private int randomIndex;

	/**
	 * アプリ初期化
	 * @throws IOException 
	 */
	@Override
	public final boolean execute() throws java.io.IOException {

		loadStep = 1000;
		super.execute();

		// アクセス用のオブジェクトを取得
		dataStore = GameSession.getInstance();
		inputState = UiManager.getInstance();
		sceneManager = GameLoop.getInstance();

			// システムデータ保存
			if(! dataStore.loadSystem()) {
				//システム系の保存がなければ保存用ルーチンを通す
				System.out.println("BootForm.initApp()_開始");

				// Runs when loadSystem() fails. Store 0 gets five records, and the copy loop below
				// later reads records 1 to 4 from it.
				loadStep = 4000;
				RecordStore.prepare();
				RecordStore rs = null;
				try {
					rs = RecordStore.open(0);

					for (int i = 0; i < 5; i++) {
						rs.addRecord();
					}
				} finally {
					// closeAll() runs only if open() returned a store. An exception from open() or
					// addRecord() still leaves execute() after this cleanup.
					if (null != rs) {
						RecordStore.closeAll();
					}
				}

				// システムデータも無い場合は初めて起動する
				dataStore.initSystemData();
				// セーブ
				dataStore.systemData.ints[13] = LocaleUtil.isDefaultLocale() ? 0 : 1;
				// Saves the new system data, including ints[13], which is 0 under the default
				// locale and 1 otherwise.
				dataStore.saveSystem();
				System.out.println("BootForm.initApp()_完了");
			}


		// Each row is {systemData.ints index for the date, strings index for the title, strings
		// index for the money, record number in store 0}.
		int[][] itemIdMap = {
				{6, 2, 4, 1},
				{7, 3, 5, 2},
				{8, 6, 8, 3},
				{9, 7, 9, 4}
		};
		// Set when any slot is filled, so the system data is saved at most once after the loop.
		boolean saveSystemFlag = false;
		for (int idx = 0; idx < itemIdMap.length; idx++) {
			int[] itemMap = itemIdMap[idx];
			int dateIdx = itemMap[0];
			int titleIdx = itemMap[1];
			int moneyIdx = itemMap[2];
			int record = itemMap[3];

			// Only slots still at -1 are filled, so each record summary is copied once and later
			// launches skip it.
			if (dataStore.systemData.ints[dateIdx] == -1) {
				//未設定の場合のみ読み込む
				try {
					// Any failure while reading or parsing the record is swallowed. That slot
					// stays at -1 and is tried again on the next launch.
					byte[] recordData = RecordStore.read(0, record);

					DataRecord reader = new DataRecord(
							GameSession.emptyRecordSet,
							GameSession.defaultFlags,
							GameSession.defaultTotal,
							GameSession.defaultRecordNames,
							GameSession.defaultBlobList);
					reader.load(recordData);

					// Packs three ints as one number with two decimal digits each for the last
					// two. For example, 12, 3 and 5 give 120305; values of 100 or more in ints[8]
					// or ints[9] would run into the digits on their left.
					dataStore.systemData.ints[dateIdx] = reader.ints[7] * 100 * 100 + reader.ints[8] * 100 + reader.ints[9];
					dataStore.systemData.strings[moneyIdx] = String.valueOf(reader.longs[0]);
					dataStore.systemData.strings[titleIdx] = reader.strings[0];
					saveSystemFlag = true;
				} catch (Throwable e) {

				}

			}
		}
		if (saveSystemFlag) {
			dataStore.saveSystem();
		}

		loadStep = 1100;
		GameState.random = new Random();
		loadStep = 1110;
		loadStep = 1120;
		GameState.initialize();
		loadStep = 1130;

		//イベントキー初期化
		inputState.clearKeys();

		//読み込み用リソース
		loadStep = 1150;
		loadResource = new ResourcePack();

		loadStep = 1160;
		// drawForm() draws loadingImage on every frame, so it is loaded here on the calling thread
		// before the worker starts.
		loadResource.load(AssetLoader.open("load.dat"));
		loadStep = 1170;
		GameState.loadingImage = loadResource.images[0];

		//初期化
		loadStep = 1200;
		startCounter = 0;
		waitFrames = 0;
		setState(BOOT_MODE_IMAGE);
		int[] codeIdList = new int[] { 0, 0, 1, 2, 3, 4, 5, 5, 5, 5, 5 };
		// Repeated entries weight the pick: of the 11 entries, 5 appears five times, 0 twice, and
		// 1 to 4 once each.
		randomIndex = codeIdList[GameState.random(codeIdList.length)];

		//その他
		loadStep = 1300;
		errorMessage = null;
		// Cleared before the worker starts, so values left by an earlier execute() are not read as
		// this run's result.
		versionData = null;
		// The worker starts last, after bootMode is BOOT_MODE_IMAGE, because run() branches on
		// bootMode.
		loadThread = new Thread(this);
		loadThread.start();

		loadStep = 1999;
		return true;
	}

	/**
	 * メインループ
	 * @throws InterruptedException 
	 */
	@Override
	public final boolean onUpdate() throws java.io.IOException,
			InterruptedException {

		boolean repeat = true;

		super.onUpdate();

		loadStep = 2000;

		// カウンタ値をインクリメント
		frameCounter = (frameCounter + 1) % 16;

		// The error state has three cases. Once pendingDialog exists, it only updates and polls
		// keys. Otherwise, if hudPanel is loaded, a SchoolScreen dialog is queued once; if not, a
		// MessageDialog is rebuilt and shown on every frame.
		if (bootMode == BOOT_MODE_ERROR) {
			if (null != pendingDialog) {
				sceneManager.update();

				//キー入力を確認
				int keyInput = inputState.getKeys();
				// The select key opens ErrorScreen with the exception stored by run().
				if ((keyInput & UiManager.KEY_SELECT) != 0) {
					sceneManager.addTask(new ErrorScreen(loadError));
				}
			} else if (null != dataStore.hudPanel) {
				//未設定のときはエラーダイアログ
				pendingDialog = SchoolScreen.create(errorMessage);

				//表示
				repeat = sceneManager.addTask(pendingDialog);
			} else {
				//データ初期化関連の問題のときはエラーダイアログ

				// エラー発生時：ダイアログを表示
				MessageDialog error = new MessageDialog(0, "ｴﾗｰ");
				// Nothing records that this dialog was shown, so this branch builds and shows a
				// new one on each frame.
				error.setMessage(errorMessage);
				error.show();

				sceneManager.update();

				//キー入力を確認
				int keyInput = inputState.getKeys();
				if ((keyInput & UiManager.KEY_SELECT) != 0) {
					sceneManager.addTask(new ErrorScreen(loadError));
				}
			}
		} else if (bootMode == BOOT_MODE_MARKET) {
			//マーケットを開く
			loadStep = 2200;
			String appId = IApplication.getInstance().getPackageName();
			// Store link for this package. For example, package a.b gives id=a.b and utm_content
			// a.b_lite.
			String url = "market://details?id=" + appId
					+ "&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3D" + appId + "_lite%26utm_campaign%3Dbanner";
			UiManager.openUrl(url);
			// Opened once; the update notice comes again for the next OK.
			setState(BOOT_MODE_CHECK_VERSION);

			repeat = sceneManager.update();
		}
		else {
			// AD waits for adClosed, which the listener sets, or which onUpdate() sets directly
			// when no ad is requested. Only then does it change to the title scene.
			if (bootMode == BOOT_MODE_AD) {
				if(adClosed) {
					//インタースティシャル広告をクローズした場合、シーンを移動
					sceneManager.changeScene(dataStore.titleForm);
				}

			}

			else if (bootMode == BOOT_MODE_CHECK_VERSION) {
				loadStep = 2300;
				if (null == versionData) {
					//バージョンを取得できなかったらスルー
					loadStep = 2400;
					sceneManager.changeScene(dataStore.titleForm);
				} else {
					//バージョンを確認
					loadStep = 2500;
					// The version is the second line of the fetched text. For example, "x\n118\n"
					// gives 118, which is above 117 and queues the update notice. A reply with
					// fewer than two lines also ends in the catch and counts as 117.
					String[] tokens = Strings.split(new String(
							versionData), "\n");
					int ver;
					try {
						ver = Integer.parseInt(tokens[1]);
					} catch (Exception e) {
						// A version that is no number counts as this one, as the worker lets it pass.
						ver = version117;
					}
					if (ver > version117) {

						sceneManager.addTask(
								SchoolScreen
								.create("ｱﾌﾟﾘのﾊﾞｰｼﾞｮﾝｱｯﾌﾟを行います"));
						setState(BOOT_MODE_MARKET);
					}
					else {
						// An ad is considered only when the application enables ads. Otherwise
						// adClosed is set at once, so the AD state leaves on its next frame.
						if (this.app.isAdEnabled()
							&& GameState.random(1) == 0) {
							interstitial = new com.google.android.gms.ads.InterstitialAd(app);
							interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
							// 広告の読み込みを投げる
							IApplication.getInstance().getHandler().post(new AdLoadTask(this));

						} else {
							//インタースティシャル呼び出しを行わないときは、現在のシーンを抜ける。
							this.adClosed = true;
						}
						setState(BOOT_MODE_AD);
					}
				}
			}

			// The 50 ms sleep caps polling in these states at about 20 frames a second; the error
			// and market branches skip it.
			Thread.sleep(50L);
			loadStep = 2600;

		}

		return repeat;
	}

	com.google.android.gms.ads.InterstitialAd interstitial;

	//表示
	public final void showAd() {
		if(interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	/**
	 * Written by InterstitialListener and read by onUpdate().
	 */
	boolean adClosed = false;

	/**
	 * ダイアログ受け取り
	 */
	@Override
	public final boolean acceptDialog(AbstractTransferTask dialog) {
		// Accepts every dialog result without acting on it.
		return true;
	}


	int drawCount = 0;
	/**
	 * 描画
	 */
	@Override
	public final void drawForm(Graphics g) {
		loadStep = 3000;
		super.drawForm(g);

		g.setColor(0x22, 0xb9, 0xff);
		g.fillRect(0.0F, 0.0F, display.getWidth(), display.getScreenHeight());

		// Centres a 240 by 240 area by moving the origin. For example, a 480 by 800 display gives
		// origin (120, 280).
		g.setOrigin((display.getWidth() - 240) / 2, (display.getHeight() - 240) / 2);

		loadStep = 3100;

		// ロード中
		String periods = "";
		for (int i = 4; i < frameCounter; i += 4) {
			periods += ".";
		}

		// BG
		drawCount++;
		g.drawImage(GameState.loadingImage, 44.0F, 53.0F, 0, 0, 151, 93);
		g.drawImage(GameState.loadingImage, 97.0F, 223.0F, 0, 93, 50, 9);

		loadStep = 3200;

		loadStep = 3300;
		//ローディングバー
		g.setColor(64, 40, 50);
		// Bar width is doneSteps * 72 / totalSteps in integer math; e.g. 68 of 136 steps gives 36
		// px. Five strips draw a shaded bar.
		g.fillRect(GameState.baseWidth / 2 - 36 - 8,
				131.0F,
				doneSteps * 72 / totalSteps, 4.0F);
		g.setColor(234, 63, 60);
		g.fillRect(GameState.baseWidth / 2 - 36 - 8,
				130.0F,
				doneSteps * 72 / totalSteps, 1.0F);
		g.setColor(235, 82, 80);
		g.fillRect(GameState.baseWidth / 2 - 36 - 8,
				131.0F,
				doneSteps * 72 / totalSteps, 1.0F);
		g.setColor(235, 110, 107);
		g.fillRect(GameState.baseWidth / 2 - 36 - 8,
				132.0F,
				doneSteps * 72 / totalSteps, 1.0F);
		g.setColor(237, 139, 138);
		g.fillRect(GameState.baseWidth / 2 - 36 - 8,
				133.0F,
				doneSteps * 72 / totalSteps, 1.0F);

		// IMAGE shows only the bar, while DATA, TIMER and START or AD each draw a caption. ERROR,
		// CHECK_VERSION and MARKET draw no caption.
		if (bootMode == BOOT_MODE_IMAGE) {
		} else if (bootMode == BOOT_MODE_DATA) {
			g.setColor(20, 60, 120);
			// Each caption is drawn twice, dark at y 113 and then light at y 114, so the dark copy
			// shows as an edge above the light one.
			g.drawString(Strings.get("ﾃﾞｰﾀ取得中") + periods,
					GameState.baseWidth / 2 - 36 - 8,
					113.0F);
			g.setColor(240, 240, 240);
			g.drawString(Strings.get("ﾃﾞｰﾀ取得中") + periods,
					GameState.baseWidth / 2 - 36 - 8,
					114.0F);
		} else if (bootMode == BOOT_MODE_TIMER) {
			g.setColor(20, 60, 120);
			g.drawString(Strings.get("ｱﾌﾟﾘ起動中") + periods,
					GameState.baseWidth / 2 - 36 - 8,
					113.0F);
			g.setColor(240, 240, 240);
			g.drawString(Strings.get("ｱﾌﾟﾘ起動中") + periods,
					GameState.baseWidth / 2 - 36 - 8,
					114.0F);
		} else if (bootMode == BOOT_MODE_START
			|| bootMode == BOOT_MODE_AD) {
			g.setColor(20, 60, 120);
			g.drawString(Strings.get("ﾊﾞｰｼﾞｮﾝﾁｪｯｸ中") + periods,
					GameState.baseWidth / 2 - 36 - 8,
					113.0F);
			g.setColor(240, 240, 240);
			g.drawString(Strings.get("ﾊﾞｰｼﾞｮﾝﾁｪｯｸ中") + periods,
					GameState.baseWidth / 2 - 36 - 8,
					114.0F);
		}

		loadStep = 3400;
	}

	@Override
	public final boolean onResume() {
		return super.onResume();
	}

	/**
	 * 読み込み用リソースの解放
	 */
	@Override
	public final boolean onRemove() {
		super.onRemove();

		// Both the pack and loadingImage are set to null after release, so a second onRemove()
		// call skips the release and dispose calls.
		if (null != loadResource) {
			loadResource.release();
		}
		loadResource = null;
		if (null != GameState.loadingImage) {
			GameState.loadingImage.dispose();
		}
		GameState.loadingImage = null;
		return true;
	}

	@Override
	public final void run() {
		loadStep = 5000;
		totalSteps = 1;
		doneSteps = 0;

		try {
			// Each stage checks the mode left by the stage before it. A stage that fails stores
			// loadError and errorMessage, sets ERROR and returns, so the later stages never run.
			if (bootMode == BOOT_MODE_IMAGE) {
				loadStep = 5100;
				try {
					setState(BOOT_MODE_TIMER);
				} catch (Exception e) {
					loadError = e;
					errorMessage = "読み込みに失敗しました。a" + loadStep;
					setState(BOOT_MODE_ERROR);
					return;
				}
			}
			// 読込処理
			if (bootMode == BOOT_MODE_TIMER) {
				loadStep = 5300;
				try {

					// loadData() sets totalSteps to 136 and counts doneSteps up as packs load;
					// drawForm() reads both to size the bar.
					loadData();

					Thread.sleep(100L);

					//ステートを変更
					setState(BOOT_MODE_START);

				} catch (Exception e) {
					loadError = e;
					errorMessage = "読み込みに失敗しました。b" + loadStep;
					setState(BOOT_MODE_ERROR);
					return;
				}
			}

			if (bootMode == BOOT_MODE_START) {
				loadStep = 5400;
				try {
					dataError = false;
					System.out.println("ﾊﾞｰｼﾞｮﾝﾁｪｯｸ : " + GameConfig.registUrl);
					// バージョン情報取得
					versionData = NetworkClient.fetch(
							GameConfig.registUrl,
							null, false);
					// ints[16] is the first-boot flag, ints[17] the boot count and ints[18]
					// the last saved version.
					System.out.println("ｶｳﾝﾀ : " + dataStore.systemData.ints[16] + " , " + dataStore.systemData.ints[18]
							+ "<" + version117);
					//起動回数をカウントする。117から
					if (dataStore.systemData.ints[16] == 0) {
						//first_boot初回起動
						dataStore.systemData.ints[16] = 1;
						dataStore.systemData.ints[17] = 1;
						dataStore.saveSystem();
						GameConfig.reportCount("first_boot_117");
					}
					else {
						int count = dataStore.systemData.ints[17];
						// Taking the remainder by Integer.MAX_VALUE keeps the count below it: from
						// Integer.MAX_VALUE - 1, the next value is 0.
						dataStore.systemData.ints[17] = (dataStore.systemData.ints[17] + 1) % Integer.MAX_VALUE;
						dataStore.saveSystem();
						// count is the value before the increment. The first boot stores 1, so the
						// 11th boot has count 10 and reports.
						if (0 == count % 10) {
							GameConfig.reportCount("boot_par_10_117");
						}
						// A save from an older version clears ints[15] and is reported. Writing
						// 117 below makes this happen once.
						if (dataStore.systemData.ints[18] < version117) {
							dataStore.systemData.ints[15] = 0;
							GameConfig.reportCount("version_up_117");
						}
					}

					//今回のバージョンで保存。
					dataStore.systemData.ints[18] = version117;
					// The first-boot branch also reaches this line, so every successful boot
					// leaves ints[18] at 117.
					dataStore.saveSystem();
				} catch (Exception e) {
					loadError = e;
					// In this stage the error text comes from dataStore instead of the
					// loadStep-coded messages used by the earlier stages.
					errorMessage = dataStore.getErrorMessage();
					dataError = true;

					setState(BOOT_MODE_ERROR);
					return;
				}
			}

			try {

				loadStep = 5500;
				// About 10 × 50 ms before CHECK_VERSION; the OK key ends the wait early.
				waitFrames = 10;
				// バージョンを表示版と比較
				if (null != versionData) {
					String[] tokens = Strings.split(new String(
							versionData), "\n");
					// A parse failure, including a reply without a second line, ends in the catch
					// and clears the wait. CHECK_VERSION is still set after the loop.
					int ver = Integer.parseInt(tokens[1]);
					if (ver > version117) {
						waitFrames = 0;
						setState(BOOT_MODE_CHECK_VERSION);
						return;
					}
				}
			} catch (Exception e) {
				//おかしなバージョンのときは即時終了
				waitFrames = 0;
			}

			// 処理を待機
			while (waitFrames > 0) {
				try {
					// An interrupt only cuts one sleep short, and the countdown goes on.
					Thread.sleep(50L);
				} catch (InterruptedException e) {
				}
				waitFrames--;
				if (inputState.isPressed(UiManager.KEY_OK)) {
					waitFrames = 0;
				}

			}

			loadStep = 5600;
			setState(BOOT_MODE_CHECK_VERSION);
		} finally {
			// In finally, so it runs on every exit, including the early returns.
			loadThread = null;
		}
	}


	@Override
	public final void executeInBackground(int key, int value) {
		// Only the top 16 bits select the key. For example, 0x20005 becomes 0x20000, the result
		// code. Other keys reach the super class masked the same way, so their low 16 bits are
		// dropped.
		switch (key & 0xffff0000) {
		case 0x20000:	// 結果コード
			resultCode = value;
			break;
		default:
			super.executeInBackground(key & 0xffff0000, value);
		}
	}

	@Override
	public final int getValue(int key, int minValue) {
		int result;
		// Uses the same masking as executeInBackground(). Key 0x20000 returns resultCode, which is
		// 1 until a value is stored.
		switch (key & 0xffff0000) {
		case 0x20000:	// 結果コード
			result = resultCode;
			break;
		default:
			result = super.getValue(key & 0xffff0000, minValue);
		}
		return result;
	}


	private boolean dataError = false;

	/**
	 * デバッグ用 String
	 */
	@Override
	public final String toString() {
		return "BootForm:" + bootMode;
	}

	//ロード処理群　* ***** ***** ***** ***** ***** ***** *****
	private void loadData() throws java.io.IOException, java.lang.InterruptedException {

		int menuIndex = 0;
		loadStep = 6000;
		// Progress denominator for the loading bar: the doneSteps++ steps below.
		totalSteps = 136;
		// The increments below add up to 136: 1 + 2 + 1 + 48 + 62 + 9 + 3 + 8 + 1 + 1. The bar is
		// therefore full at the final step.
		doneSteps = 0;

		// Each ResourcePack is released before it is replaced, so a reload does not keep the old
		// set.
		if (null != dataStore.hudPanel) {
			dataStore.hudPanel.release();
		}
		dataStore.hudPanel = new ResourcePack();
		dataStore.hudPanel.load(AssetLoader.open("com.dat"));
		// These indices are positions in com.dat. A pack with fewer images throws here, and run()
		// turns that into the ERROR state with message b.
		GameState.comImage88 = dataStore.hudPanel.images[88];
		GameState.comImage89 = dataStore.hudPanel.images[89];
		GameState.comImage150 = dataStore.hudPanel.images[150];
		GameState.comImage151 = dataStore.hudPanel.images[151];

		doneSteps++;

		if (null != dataStore.bottomPanel) {
			dataStore.bottomPanel.release();
		}
		dataStore.bottomPanel = new ResourcePack();
		dataStore.bottomPanel.load(AssetLoader.open("comtouch.dat"));
		GameState.comTouchImage = dataStore.bottomPanel.images[61];

		doneSteps++;
		doneSteps++;

		//生物
		loadStep = 6100;
		if (null != dataStore.topPanel) {
			dataStore.topPanel.release();
		}
		dataStore.topPanel = new ResourcePack();
		dataStore.topPanel.load(AssetLoader.open("animal.dat"));
		GameState.animalImages[0] = dataStore.topPanel.images[0];

		doneSteps++;

		if (null != dataStore.leftPanel) {
			dataStore.leftPanel.release();
		}
		dataStore.leftPanel = new ResourcePack();
		dataStore.leftPanel.load(AssetLoader.open("bill.dat"));
		// Progress advances for each image copied, so this loop and the next make up 110 of the
		// 136 steps.
		for (int i = 0; i < 48; i++) {
			GameState.billImages[i] = dataStore.leftPanel.images[i];
			doneSteps++;
		}

		//身体
		if (null != dataStore.rightPanel) {
			dataStore.rightPanel.release();
		}
		dataStore.rightPanel = new ResourcePack();
		dataStore.rightPanel.load(AssetLoader.open("body.dat"));
		for (int i = 0; i < 62; i++) {
			GameState.bodyImages[i] = dataStore.rightPanel.images[i];
			doneSteps++;
		}

		loadStep = 6200;
		//イベント
		if (null != dataStore.dialogPanel) {
			dataStore.dialogPanel.release();
		}
		dataStore.dialogPanel = new ResourcePack();
		// event.dat and home.dat load without touching doneSteps, so the bar does not move for
		// them.
		dataStore.dialogPanel.load(AssetLoader.open("event.dat"));

		if (null != dataStore.menuPanel) {
			dataStore.menuPanel.release();
		}
		dataStore.menuPanel = new ResourcePack();
		dataStore.menuPanel.load(AssetLoader.open("other.dat"));
		GameState.otherImage0 = dataStore.menuPanel.images[0];
		doneSteps++;
		GameState.otherImage1 = dataStore.menuPanel.images[1];
		doneSteps++;
		GameState.otherImage2 = dataStore.menuPanel.images[2];
		doneSteps++;
		GameState.otherImage3 = dataStore.menuPanel.images[3];
		doneSteps++;
		GameState.otherImage4 = dataStore.menuPanel.images[4];
		doneSteps++;
		GameState.otherImage5 = dataStore.menuPanel.images[5];
		doneSteps++;
		GameState.otherImage6 = dataStore.menuPanel.images[6];
		doneSteps++;
		GameState.otherImage7 = dataStore.menuPanel.images[7];
		doneSteps++;
		GameState.otherImage8 = dataStore.menuPanel.images[8];
		doneSteps++;

		loadStep = 6300;
		if (null != dataStore.listPanel) {
			dataStore.listPanel.release();
		}
		dataStore.listPanel = new ResourcePack();
		dataStore.listPanel.load(AssetLoader.open("face.dat"));
		GameState.faceImages[0] = dataStore.listPanel.images[0];
		doneSteps++;
		GameState.faceImages[1] = dataStore.listPanel.images[1];
		doneSteps++;
		GameState.faceImages[2] = dataStore.listPanel.images[2];
		doneSteps++;

		if (null != dataStore.infoPanel) {
			dataStore.infoPanel.release();
		}
		dataStore.infoPanel = new ResourcePack();
		dataStore.infoPanel.load(AssetLoader.open("home.dat"));

		//マップ
		if (null != dataStore.panelMain) {
			dataStore.panelMain.release();
		}
		dataStore.panelMain = new ResourcePack();
		dataStore.panelMain.load(AssetLoader.open("map.dat"));
		GameState.mapImage0 = dataStore.panelMain.images[0];
		doneSteps++;
		GameState.mapImage1 = dataStore.panelMain.images[1];
		doneSteps++;
		for (int i = 0; i < 6; i++) {
			// Pack images 2 to 4 are skipped: mapImages 0 to 5 take pack images 5 to 10.
			GameState.mapImages[i] = dataStore.panelMain.images[i + 5];
			doneSteps++;
		}

		//季節
		if (null != dataStore.panelSub) {
			dataStore.panelSub.release();
		}
		dataStore.panelSub = new ResourcePack();
		dataStore.panelSub.load(AssetLoader.open("season.dat"));
		GameState.seasonImage = dataStore.panelSub.images[0];
		GameState.shareImages(dataStore);
		doneSteps++;

		// サウンド
		if(null != dataStore.soundBank){
			dataStore.soundBank.release();
		}
		dataStore.soundBank = null;
		dataStore.soundBank = new ResourcePack();
		// Unlike the other packs, the sound bank loads from a name in GameSession.recordNameTable,
		// not from an AssetLoader stream.
		dataStore.soundBank.load(GameSession.recordNameTable[1][4]);

		// Every slot in soundSlots is reset and set to mode 0, and then every id in menuIds is set
		// to mode 1. An id in both lists ends in mode 1 because the second loop runs last.
		for (int i = 0; i < GameSession.soundSlots.length; ++i) {
			dataStore.soundBank.sounds[GameSession.soundSlots[i]].reset();
			dataStore.soundBank.sounds[GameSession.soundSlots[i]].setMode(0);
		}
		for (; menuIndex < GameSession.menuIds.length; ++menuIndex) {
			dataStore.soundBank.sounds[GameSession.menuIds[menuIndex]].setMode(1);
		}

		loadStep = 6500;
		doneSteps++;
		// The final step leaves the bar full for one second before run() moves on to START.
		Thread.sleep(1000L);
	}

	/**
	 * The version this build compares with the fetched number; run() also stores it in ints[18].
	 */
	static final int version117 = 117;

	//**　画面の状態
	private static final int BOOT_MODE_IMAGE = 0;
	private static final int BOOT_MODE_DATA = 1;
	private static final int BOOT_MODE_TIMER = 2;
	private static final int BOOT_MODE_START = 3;
	private static final int BOOT_MODE_ERROR = 4;
	private static final int BOOT_MODE_CHECK_VERSION = 5;
	private static final int BOOT_MODE_MARKET = 6;
	private static final int BOOT_MODE_AD = 7;

	/**
	 * Indexed by boot mode. Each row gives two indices into GameSession.buttonLabels for
	 * setState(); every row is {0, 0}, so all states get the same labels.
	 */
	private final static int[][] stateTable = {
			// BOOT_MODE_IMAGE = 0
			{ 0, 0 },
			// BOOT_MODE_DATA = 1
			{ 0, 0 },
			// BOOT_MODE_TIMER = 2
			{ 0, 0 },
			// BOOT_MODE_START = 3
			{ 0, 0 },
			// BOOT_MODE_ERROR = 4
			{ 0, 0 },
			// BOOT_MODE_CHECK_VERSION = 5
			{ 0, 0 },
			// BOOT_MODE_MARKET = 6
			{ 0, 0 },
			// BOOT_MODE_AD = 7
			{ 0, 0 },
	};

	/**
	 * Sets the labels first, then the mode, and restarts frameCounter so the dot animation starts
	 * empty. state must be 0 to 7, or the stateTable lookup throws.
	 */
	private void setState(int state) {
		int[] labels = stateTable[state];

		setButtonLabels(GameSession.buttonLabels[labels[0]], GameSession.buttonLabels[labels[1]]);
		bootMode = state;
		frameCounter = 0;

	}

}
