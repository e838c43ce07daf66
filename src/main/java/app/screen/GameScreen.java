/*
 * Base for game screens that binds the session, UI manager, loop and HUD panels in execute and
 * then serves shared helpers. getValue and executeInBackground dispatch settings on the upper 16
 * bits of an item code, and writes also apply sound, screen-mode and reload side effects.
 * computeLayout draws a dialog frame and fills a reused 12-slot bounds array. updatePanel shows,
 * moves or hides the icon ad panel. Money formatting picks yen, dollar or thousand styles from a
 * session setting and the locale.
 */
package app.screen;

import app.school.GameSession;
import graphics.ButtonPainter;
import graphics.HudEffectPool;
import graphics.HudLayout;
import java.io.IOException;
import ralrarex.android.ads.IconAdController;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.Label;
import ralrarex.android.ui.SoundPlayer;
import ralrarex.android.util.BitUtil;
import ralrarex.android.util.LocaleUtil;
import ralrarex.android.util.Strings;
import ralrarex.core.config.Config;

/**
 * ゲーム画面の基底クラス。
 * 通貨表示などのユーティリティ、設定値の読み書き、ウィンドウレイアウト計算、広告パネルの制御を行います。
 */
public class GameScreen extends AbstractTransferTask {
	
   /**
	* 広告パネルの状態 0:非表示／1:表示
	*/
	public static int panelState = 0;
	private IconAdController panel;

	/***********************************************************************
	 * [ヘルパー]
	 ***********************************************************************/
	   /**
		* 通貨表示を生成します。通貨単位に応じてゲーム内表記を切り替えます。
		*
		* @param unit 通貨単位
		* @param amount 金額
		* @return 通貨表示
		*/
		public static String formatCurrency(final String unit, final long amount) {
			return formatWithUnit(unit, amount);
		}

	   /**
		* 日本円の表記を生成します。ローカライズ時は地域ごとの表記に読み替え可能です。
		*
		* @param amount 円単位の金額
		* @return 通貨表示
		*/
		public static String formatYen(final long amount) {
			return formatWithUnit("円", amount);
		}

		/**
		 * For 万 units the amount counts tens of thousands of yen: 1500 gives $150K in dollar mode,
		 * 1,500 plus the unit in Japanese, and ¥15,000K otherwise. For 円 and backslash the dollar
		 * form divides by 100, so 12345 yields $123. Other units keep their suffix.
		 */
		private static String formatWithUnit(final String unit, final long amount) {
			// When systemData.ints[13] is 1, amounts are shown in dollars instead of yen.
			final boolean dollar = GameSession.getInstance().systemData.ints[13] == 1;
			if (unit.equals("万円") || unit.equals("万")) {
				if (dollar) {
					return "$" + formatNumber(amount / 10) + "K";
				}
				if (LocaleUtil.isJapanese()) {
					return formatNumber(amount) + unit;
				}
				return "¥" + formatNumber(amount * 10) + "K";
			}
			if (unit.equals("円")) {
				if (dollar) {
					return "$" + formatNumber(amount / 100);
				}
				if (!LocaleUtil.isJapanese()) {
					return "¥" + formatNumber(amount);
				}
				return formatNumber(amount) + unit;
			}
			if (unit.equals("\\")) {
				if (dollar) {
					return "$" + formatNumber(amount / 100);
				}
				if (!LocaleUtil.isJapanese()) {
					return "¥" + formatNumber(amount);
				}
				return "\\" + formatNumber(amount);
			}
			return dollar ? formatNumber(amount / 100) + unit : formatNumber(amount) + unit;
		}

		/**
		 * Walks the digits from the right and puts a comma before every third one, with the sign
		 * stripped first and restored at the end; -1234567 becomes -1,234,567.
		 */
		private static String formatNumber(final long value) {
			boolean negative = value < 0;
			String digits = String.valueOf(Math.abs(value));
			StringBuilder sb = new StringBuilder();
			for (int i = digits.length() - 1, count = 0; i >= 0; i--, count++) {
				if (count > 0 && (count % 3) == 0) {
					sb.insert(0, ',');
				}
				sb.insert(0, digits.charAt(i));
			}
			return (negative ? "-" : "") + sb.toString();
		}

	   /**
		* 指定キーのローカライズ済み文字列を第2引数とともに整形します。
		*
		* @param key ローカライズキー
		* @param arg 整形に使う文字列
		* @return 整形された文字列
		*/
		public static String localizeText(final String key, final String arg) {
			final String resolved = Strings.get(key);
			return Strings.format(resolved, arg);
		}

	   /**
		* ローカライズキーから文字列を取得します。
		*
		* @param key  ローカライズキー
		* @return String  ローカライズ済み文字列
		*/
		public static String localizeKey(final String key) {
			return Strings.get(key);
		}

		/**
		 * ラベルを生成します。
		 *
		 * @param text テキスト
		 * @return  ラベル
		 */
		public static Label createLabel(String text) {
			return Label.create(text);
		}

		/** ２つの整数値を上下で結合します。
		 * @param highWord 上位の値
		 * @param lowWord 下位２バイトに入れる値
		 * @return int 結合した整数値
		 */
		public static int combine(final int highWord, final int lowWord) {
			// highWord is OR'ed unshifted, so it must already sit in the upper half;
			// combine(0x00080000, 3) gives 0x00080003, the item-code shape getValue and
			// executeInBackground expect. Bits of lowWord above 0xFFFF are dropped.
			return (highWord) | (lowWord & 0xFFFF) ;
		}
		
	   /**
	    * 日本語表示すべきか否か
	    * @return 日本語表示ならtrue
	    */
		protected static boolean isYenLocale() {
			return LocaleUtil.isJapanese();
		}

    	/**
    	 * Allocated once and returned by every computeLayout call, so a caller that keeps the
    	 * array sees it overwritten by the next layout.
    	 */
    	protected int[] layout;

	/***********************************************************************
	 * [オーバーライド]
	 ***********************************************************************/
	   /**
	    * 設定値を取得します。
	    *
	    * @param code コード（上位２バイトで項目を指定）
	    * @param context 未使用
	    * @return int 値
	    */
		@Override
		public int getValue(final int code, final int context) {
			// The lower half of the code is ignored and unknown items read as 0; the codes mirror
			// those written in executeInBackground.
			switch (code & 0xffff0000) {
			case 0x00060000: 
				return gameSession.gameData.ints[3];
			case 0x00070000: 
				return gameSession.gameData.ints[1];
			case 0x00080000: 
				return gameSession.systemData.ints[2];	//	BGM Volume
			case 0x00090000: 
				return gameSession.systemData.ints[3];	//	SE Volume
			case 0x000A0000: 
				return gameSession.systemData.ints[13];
			case 0x000B0000: 
				return gameSession.systemData.ints[12];
			}
			return 0;
		}

	   /**
	    * フレームカウンタを進めます。
	    * @param g グラフィックス
	    */
		@Override
		public void drawForm(final Graphics g) {
			// frameCount also drives the arrow animation in computeLayout; the modulo wraps it to
			// 0 before it can overflow.
			frameCount = (frameCount + 1) % Integer.MAX_VALUE;
		}

	   /**
	    * データ準備をおこないます。
	    *
	    * @return boolean 完了フラグ
	    * @throws IOException
	    */
		@Override
		public boolean execute() throws IOException {
			// Binds the singletons and HUD panels the other methods use, so it must run before
			// computeLayout, executeInBackground or updatePanel; it also drops pending input and
			// HUD effects left on the main panel.
			app = IApplication.getInstance();
			gameSession = GameSession.getInstance();
			uiManager = ralrarex.android.ui.UiManager.getInstance();
			gameLoop = GameLoop.getInstance();
			mainPanel = HudLayout.mainPanel;
			sidePanel = HudLayout.sidePanel;
			selectedIndex = -1;
			uiManager.clearKeys();
			HudEffectPool.getInstance().removeFor(mainPanel);
			panel = IconAdController.create(app);			
			
	    return false;
		}

		protected final boolean prepareDialog(String title, String body) {
			// Only prepares the message; it opens nothing (ConnectForm draws its own "通信中" over it).
			dialog = SchoolScreen.createMessage(title, body);
			return true;
		}

	/**
	 * ウィンドウレイアウト計算<br>
	 * ウィンドウのレイアウトを計算します。
	 *
	 * @param g グラフィックス
	 * @param width 枠幅
	 * @param height 枠高さ
	 * @param title  タイトル
	 * @param xOffset  横マージン
	 * @param yOffset  上マージン
	 * @param bottomMargin  下マージン
	 * @param type 表示フラグ（1:左矢印、2:右矢印、4:内枠）
	 * @return int[] 値 [0]:枠縦位置、[1]:枠終端位置、[2]:枠底辺位置、[3]:枠左位置、[4]:枠横幅、[5]:枠縦幅、[6]:内枠縦位置、[7]:内枠終端位置、[8]:内枠底辺位置、[9]:内枠左位置、[10]:内枠横幅、[11]:内枠縦幅
	 */
	protected final int[] computeLayout(final Graphics g, final int width,
			final int height, final String title, final int xOffset, final int yOffset, 
			final int bottomMargin, final int type) {
		if (layout == null) {
			layout = new int[12];
		}
		gameSession.drawDialog(g, width + 2, height, title);
		if (GameSession.isCurrentForm(this)) {
			// Arrows are drawn only while this screen is the current form; frameCount % 20 / 5
			// steps through 0..3 every five frames, sliding each arrow by up to 3 pixels.
			if (BitUtil.isSet(type, 1)) {
				gameSession.hudPanel.parts[0].drawFrame(g, (120 - width / 2) + 15 - frameCount % 20 / 5, (240 - height) / 2 + 8, gameSession.hudPanel.images, 3);
			}
			if (BitUtil.isSet(type, 2)) {
				gameSession.hudPanel.parts[0].drawFrame(g, ((width / 2 + 120 - 15) + frameCount % 20 / 5) - 5, (240 - height) / 2 + 8, gameSession.hudPanel.images, 1);
			}
		}
		// Centered on 120 in both axes: width 200, height 160, xOffset 8, yOffset 20 and
		// bottomMargin 10 give a frame top 56, left 20, right 220, bottom 200 (201 by 145) and an
		// inner area top 76, left 28, right 212, bottom 190 (185 by 115).
		layout[0] = (120 - height / 2) + 16;
		layout[3] = 120 - width / 2;
		layout[1] = layout[3] + width;
		layout[2] = layout[0] + height - 16;
		layout[4] = (layout[1] - layout[3]) + 1;
		layout[5] = (layout[2] - layout[0]) + 1;
		layout[9] = layout[3] + xOffset;
		layout[7] = layout[1] - xOffset;
		layout[6] = layout[0] + yOffset;
		layout[8] = layout[2] - bottomMargin;
		layout[10] = (layout[7] - layout[9]) + 1;
		layout[11] = (layout[8] - layout[6]) + 1;
		if (BitUtil.isSet(type, 4)) {
			GameSession.doNothing();
		}
		return layout;
	}

 /**
   * 設定値を書き込み、関連する状態を更新します。<BR>
     *
     * @param   group   コード（上位２バイトで項目を指定）
     * @param   value        値
     */
    @Override
       public void executeInBackground(int group, int value) {
           SoundPlayer sound = SoundPlayer.getInstance();
           // For the key code the lower half is a bit index, so value 2 pushes key mask 4.
           switch (group & 0xFFFF0000) {
           case 0x00010000:
                uiManager.pushKey(1 << value);
                break;
           case 0x00060000:
               gameSession.gameData.ints[3] = value;
               // Value 1 turns speed-first on; the cache id is cleared and the form reloaded so
               // the change takes effect.
               uiManager.setSpeedFirst(value == 1);
               GameState.cacheId = -1;
                gameSession.gameForm.reload();
                gameLoop.refresh();
               break;
           case 0x00070000:
               gameSession.gameData.ints[1] = value;
               break;
           case 0x00080000:
                //  BGM Volume
                if (gameSession.systemData.ints[2] != value) {
                    gameSession.systemData.ints[2] = value;
                    sound.setVolume(0, gameSession.systemData.ints[2]*51);
                    sound.setMute(   0, gameSession.systemData.ints[2] == 0);
                    sound.restoreSettings();
                }
                break;
           case 0x00090000:
                //  SE Volume
                if (gameSession.systemData.ints[3] != value) {
                    gameSession.systemData.ints[3] = value;
                    // After a change sound 11 is played on this channel so the new level is heard.
                    sound.setVolume(1, gameSession.systemData.ints[3]*51);
                    sound.setMute(   1, gameSession.systemData.ints[3] == 0);
                    sound.restoreSettings();
                    //  効果音を鳴らす
                    sound.playSound(gameSession.soundBank.sounds[11]);
                }
                break;
           case 0x000A0000:
               gameSession.systemData.ints[13] = value;
                gameLoop.refresh();
               break;
           case 0x000B0000: {
                   boolean mlaMode = (Config.mlaMode);
               gameSession.systemData.ints[12] = value;
               // -1 requests screen mode 0xFFFFFFFF and any other value restores the default mode;
               // the cache is then cleared and the active view marked changed so it redraws.
               if (value == -1) {
                app.setScreenMode(0xFFFFFFFF);
               } else {
                app.setScreenMode(app.getDefaultScreenMode());
               }
               GameState.cacheId = -1;
                gameLoop.refresh();
                if (uiManager.getActiveView() != null) {
                       uiManager.getActiveView().setChanged(true);
                }
                break;
               }
           }
       }


	/**
	 * 処理中にバックグラウンドで呼ばれるメソッドです。
	 * @return boolean 完了フラグ
	 */
	@Override
	public boolean onUpdate() throws IOException, InterruptedException {
		tickCount = (tickCount + 1) % Integer.MAX_VALUE;
		return false;
	}

	@Override
	public boolean onResume() {
		return true;
	}

	@Override
	public boolean onRemove() {
		return false;
	}
	/**
	 * 広告パネルの制御
	 */
	public final void updatePanel() {
		// The panel is added once when scene 0, state 1, no dialog and no wait frames all hold,
		// then moved on each call while shown; any other scene or state removes it. panelState is
		// static and shared by all screens.
		if ((GameState.scene == 0) && (GameState.state == 1)) {
			if(panelState == 0 && GameState.dialogIndex < 0 && GameState.waitFrames <= 0) {
				panelState = 1;
				uiManager.addPanel(panel);
			}
			if(panelState == 1) {
				// Scale is a percentage: at scale 150 the panel's x is 190 * 150 / 100 = 285, and
				// its y is the panel height minus 72, scaled the same way.
				panel.setX(mainPanel.getScale() * 190 /100);
				panel.setY((mainPanel.getHeight() - 72) * mainPanel.getScale() / 100);
			}
		} else {
			if(panelState == 1) {
				panelState = 0;
				uiManager.removePanel();
			}
		}
	}
	/** 現在の画面であるか      */
 protected final boolean isCurrentScreen() {
     return GameSession.isCurrentForm(this);
 }
 	protected IApplication app;
 	protected GameSession gameSession;
	protected ralrarex.android.ui.UiManager uiManager;
	protected GameLoop gameLoop;
	protected ButtonPainter mainPanel;
	protected graphics.SidePanel sidePanel;
	protected int tickCount;
	protected int frameCount;
 	protected SchoolScreen dialog;
 	protected int selectedIndex;

 	
	protected GameScreen(int taskId) {
		super(taskId);
	}
	

}
