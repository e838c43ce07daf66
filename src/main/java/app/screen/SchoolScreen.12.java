package app.screen;

import control.Input;
import graphics.ButtonPainter;
import ralrarex.android.layer.Layer;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.KeyInput;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.util.TextUtil;

//**********************************************************************************************************************
//本体
//**********************************************************************************************************************
public final class SchoolScreen extends GameState {

	//==================================================================================================================
	//定数群
	//==================================================================================================================
	protected final static int[] FRAME_INSETS = {2, 2, 6, 6};

	//==================================================================================================================
	//変数群
	//==================================================================================================================
	private LayerStack logoTimer;
	private int animTick;
	private int[][] cellGrid;
	private Input input;
	private KeyInput buttonState;
	public int hoverIndex = -1;
	public int mode;
	private int cursor;

	//==================================================================================================================
	//描画
	//==================================================================================================================
	//描画
	private void drawScene(Graphics r)
	{
		//描画初期化
		r.reset();

		//ハイスコア
		if (GameSession.scene == 91)
		{
			//タイトル
			GameSession.drawTitleWindow(r, 200, 170, 0, TextUtil.convert("ハイスコア") + " " + (GameSession.scorePage+1) + "/2");
			// The arrows drift outward by frameCount/4%3, which is 0 to 2 px, changing every 4
			// frames. For example, frameCount 9 gives 2, so the left arrow is at x=40 and the
			// right one at x=194.
			r.drawRegion(GameSession.arrowImage, 42-GameSession.frameCount/4%3, 39, 20, 0, 4, 8);
			r.drawRegion(GameSession.arrowImage, 192+GameSession.frameCount/4%3, 39, 16, 0, 4, 8);
			ButtonPainter.draw(r, 42-GameSession.frameCount/4%3, 42, SoundEffect.shared.images[0], 3, 16);
			ButtonPainter.draw(r, 192+GameSession.frameCount/4%3, 42, SoundEffect.shared.images[0], 1, 18);

			//ステータス
			r.setColor(70, 84, 79);
			// This fill is one pixel larger on every side than the 180x80 panel drawn next, which
			// leaves a 1 px border around it.
			r.fillRect(29, 79, 182, 82);
			r.drawRegion(GameSession.panelImages[2], 30, 80, 0, 0, 180, 80);
			r.setColor(60, 100, 200);
			if (GameSession.scorePage == 0) {r.drawStringAligned("クリアポイント", 120, 60, 2);}
			else {r.drawStringAligned("10年までの最高資金", 120, 60, 2);}
			r.setColor(0, 0, 60);
			// A stored score of 0 means no record yet, so the text replaces the number.
			if (GameSession.highScores[GameSession.scorePage] == 0) {r.drawStringAligned("記録がありません", 120, 166, 2);}
			else {r.drawStringAligned(GameSession.highScoreTexts[GameSession.scorePage], 120, 166, 2);}
			// The walking figure and icon appear only when a record exists.
			if (GameSession.highScores[GameSession.scorePage] > 0)
			{
				// scorePage 0 holds clear points and page 1 holds money. Only these two pages have
				// labels, matching the "/2" in the title.
				if (GameSession.scorePage == 0)
				{
					// walkFrames is indexed by frameCount/6%4, a 4-step walk held 6 frames per
					// step, so the cycle is 24 frames.
					GameSession.drawPerson(r, 112, 120, 0, 0, GameSession.walkFrames[GameSession.frameCount/6%4]+6);
					GameSession.drawIcon(r, 120, 96, 27);
				}
				else
				{
					GameSession.drawPerson(r, 112, 120, 23, 1, GameSession.walkFrames[GameSession.frameCount/6%4]+6);
					GameSession.drawIcon(r, 120, 96, 21);
				}
			}
			r.drawRegion(GameSession.iconImage, 50, 126, 153, 0, 18, 31);
			r.drawRegion(GameSession.iconImage, 174, 126, 153, 90, 18, 31);
			r.setColor(200, 100, 60);
			// Page 0 is shown as a plain number with "P", and page 1 goes through formatMoney.
			if (GameSession.scorePage == 0) {r.drawStringAligned(GameSession.formatNumber(GameSession.highScores[GameSession.scorePage]) + "P", 190, 184, 4);}
			else {r.drawStringAligned(formatMoney(GameSession.highScores[GameSession.scorePage]), 190, 184, 4);}
			r.setColor(60, 100, 200);
			r.drawString("ﾊｲｽｺｱ", 50, 184);
		}

		//人の絵の確認
		if (GameSession.scene == 98)
		{
			//タイトル
			GameSession.drawTitleWindow(r, 236, 220, 0, "ﾃﾞﾊﾞｯｸﾞ 人の絵の確認");
			GameSession.drawFrame(r, 8, 34, 232, 222);

			//パーツ一覧
			for (int i = 0; i < 12; i++)
			{GameSession.drawPerson(r, i%3*16+16, i/3*29+40, GameSession.debugFace, GameSession.debugBody, i); if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, i%3*16+16, i/3*29+40, GameSession.debugFace, GameSession.debugBody, i);}}
			for (int i = 0; i < 8; i++)
			{GameSession.drawPerson(r, i%2*16+64, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 12+i); if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, i%2*16+64, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 12+i);}}
			for (int i = 0; i < 8; i++)
			{GameSession.drawPerson(r, i%2*16+96, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 20+i); GameSession.drawPerson(r, i%2*16+96, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 20+i); if (GameSession.debugAlpha == 1) {GameSession.drawPersonLayer(r, i%2*16+96, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 20+i, 0); GameSession.drawPersonLayer(r, i%2*16+96, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 20+i, 0);}}
			for (int i = 0; i < 8; i++)
			{GameSession.drawPerson(r, i%2*16+128, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 36+i); if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, i%2*16+128, i/2*29+40, GameSession.debugFace, GameSession.debugBody, 36+i);}}
			for (int i = 0; i < 8; i++)
			{GameSession.drawPerson(r, i*16+16, 160, GameSession.debugFace, GameSession.debugBody, 28+i); if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, i*16+16, 160, GameSession.debugFace, GameSession.debugBody, 28+i);}}
			GameSession.drawPerson(r, 120, 190, GameSession.debugFace, GameSession.debugBody, 44);
			GameSession.drawPerson(r, 150, 190, GameSession.debugFace, GameSession.debugBody, 45);

			//フレームで切り替わるパーツ
			int leftPart = 0;
			// This repeats parts 3, 28, 3, 29, each held 4 frames, for a 16-frame loop. Part 3
			// shows on every second step.
			if (GameSession.frameCount/4%4 == 0) {leftPart = 3;}
			else if (GameSession.frameCount/4%4 == 1) {leftPart = 28;}
			else if (GameSession.frameCount/4%4 == 2) {leftPart = 3;}
			else if (GameSession.frameCount/4%4 == 3) {leftPart = 29;}
			GameSession.drawPerson(r, 180, 40, GameSession.debugFace, GameSession.debugBody, leftPart); if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, 180, 40, GameSession.debugFace, GameSession.debugBody, leftPart);}

			int rightPart = 0;
			// This follows the same 16-frame pattern as leftPart, using parts 6, 30, 6, 31.
			if (GameSession.frameCount/4%4 == 0) {rightPart = 6;}
			else if (GameSession.frameCount/4%4 == 1) {rightPart = 30;}
			else if (GameSession.frameCount/4%4 == 2) {rightPart = 6;}
			else if (GameSession.frameCount/4%4 == 3) {rightPart = 31;}
			GameSession.drawPerson(r, 200, 40, GameSession.debugFace, GameSession.debugBody, rightPart);

			//向きと歩き
			GameSession.drawPerson(r, 206, 70, GameSession.debugFace, GameSession.debugBody, GameSession.debugDirection*3+GameSession.walkFrames[GameSession.frameCount/6%4]);
			if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, 200, 40, GameSession.debugFace, GameSession.debugBody, rightPart); GameSession.drawPersonAlpha(r, 206, 70, GameSession.debugFace, GameSession.debugBody, GameSession.debugDirection*3+GameSession.walkFrames[GameSession.frameCount/6%4]);}

			int lowerPart = 0;
			// Three steps held 8 frames each give a 24-frame loop over parts 18, 32 and 33.
			if (GameSession.frameCount/8%3 == 0) {lowerPart = 18;}
			else if (GameSession.frameCount/8%3 == 1) {lowerPart = 32;}
			else if (GameSession.frameCount/8%3 == 2) {lowerPart = 33;}
			GameSession.drawPerson(r, 180, 70, GameSession.debugFace, GameSession.debugBody, lowerPart);
			if (GameSession.debugAlpha == 1) {GameSession.drawPersonAlpha(r, 180, 70, GameSession.debugFace, GameSession.debugBody, lowerPart);}

			if (GameSession.frameCount/6%2 == 0) {GameSession.drawPerson(r, 180, 110, GameSession.debugFace, GameSession.debugBody, 32);}
			else {GameSession.drawPerson(r, 180, 110, GameSession.debugFace, GameSession.debugBody, 33);}

			if (GameSession.frameCount/6%2 == 0) {GameSession.drawPerson(r, 200, 110, GameSession.debugFace, GameSession.debugBody, 34);}
			else {GameSession.drawPerson(r, 200, 110, GameSession.debugFace, GameSession.debugBody, 35);}
			if (GameSession.debugAlpha == 1) {if (GameSession.frameCount/6%2 == 0) {GameSession.drawPersonAlpha(r, 180, 110, GameSession.debugFace, GameSession.debugBody, 32);} else {GameSession.drawPersonAlpha(r, 180, 110, GameSession.debugFace, GameSession.debugBody, 33);} if (GameSession.frameCount/6%2 == 0) {GameSession.drawPersonAlpha(r, 200, 110, GameSession.debugFace, GameSession.debugBody, 34);} else {GameSession.drawPersonAlpha(r, 200, 110, GameSession.debugFace, GameSession.debugBody, 35);}}

			//カーソル
			r.setColor(175, 175, 255);
			// Cursor rows are 14 px apart starting at y=148, so cursor 0 to 4 lines up with the
			// status lines at 148, 162, 176, 190 and 204.
			r.fillRect(178, 148+GameSession.debugCursor*14, 40, 14);
			r.drawRegion(GameSession.arrowImage, 172-GameSession.frameCount/4%3, 150+GameSession.debugCursor*14, 20, 0, 4, 8);
			r.drawRegion(GameSession.arrowImage, 220+GameSession.frameCount/4%3, 150+GameSession.debugCursor*14, 16, 0, 4, 8);

			//ステータス
			r.setColor(0, 0, 0);
			r.drawString("顔 " + GameSession.debugFace, 180, 148);
			r.drawString("体 " + GameSession.debugBody, 180, 162);
			r.drawString("向き " + GameSession.debugDirection, 180, 176);
			r.drawString("体", 16, 202);
			// Gender values 0 to 2 and role values 0 to 1 have labels. Any other value draws
			// nothing in that slot.
			if (GameSession.bodyGenders[GameSession.debugBody] == 0) {r.drawString("男", 28, 202);} else if (GameSession.bodyGenders[GameSession.debugBody] == 1) {r.drawString("女", 28, 202);} else if (GameSession.bodyGenders[GameSession.debugBody] == 2) {r.drawString("特殊", 28, 202);}
			if (GameSession.bodyRoles[GameSession.debugBody] == 0) {r.drawString("生徒", 60, 202);} else if (GameSession.bodyRoles[GameSession.debugBody] == 1) {r.drawString("教員", 60, 202);}
			if (GameSession.debugNumbers == 0) {r.drawString("数字ｵﾌ", 180, 190);} else {r.drawString("数字ON", 180, 190);}
			if (GameSession.debugAlpha == 0) {r.drawString("ｱﾙﾌｧｵﾌ", 180, 204);} else {r.drawString("ｱﾙﾌｧON", 180, 204);}

		}

		//デバッグウィンドウ
		if (GameSession.scene == 99)
		{
			//背景とタイトル
			r.setColor(30, 30, 30);
			// The dark fill covers the whole 240x240 area so the debug window hides everything
			// beneath it.
			r.fillRect(0, 0, 240, 240);
			r.setColor(255, 255, 255);
			r.drawStringAligned("ﾃﾞﾊﾞｯｸﾞｳｨﾝﾄﾞｳ " + (GameSession.debugPage+1), 120, 12, 2);
			// Page 99 draws no highlight bar. On other pages the 15 px bar at 35+cursor*15 sits
			// behind the item rows at y=38, 53 and so on.
			if (GameSession.debugPage != 99) {r.setColor(65, 65, 145); r.fillRect(10, 35+GameSession.debugCursor*15, 220, 15);}
			if (GameSession.debugPage == 0)
			{
				//ON/OFFの切り替え
				for (int i = 0; i < 3; i++)
				{
					r.setColor(145, 65, 65);
					// A setting of 1 puts the marker at x=139 under "ON", and a setting of 0 puts
					// it at x=175 under "OFF".
					r.fillRect(139+(1-GameSession.debugSettings[i])*36, 50+i*15, 24, 15);
					r.setColor(255, 255, 255);
					// The y value works out to 53+i*15, so the three toggles sit on the rows at
					// 53, 68 and 83.
					r.drawString("ON    OFF", 142, i*15+65-12);
				}

				//BGMとSE
				if (GameSession.debugSettings[4] == 0) {r.drawString("< 消す >", 70, 98);} else {r.drawString("< bgm" + (GameSession.debugSettings[4]-1) + " >", 70, 98);}
				// A value of 0 means off. Any other value n selects BGM or SE number n-1, so 1
				// shows bgm0 or se0.
				r.setColor(255, 255, 255); if (GameSession.debugSettings[5] == 0) {r.drawString("< 消す >", 70, 113);} else {r.drawString("< se" + (GameSession.debugSettings[5]-1) + " >", 70, 113);}

				//項目一覧
				r.setColor(255, 255, 255);
				r.drawString("▼画像更新", 20, 38);
				r.drawString("各種処理", 20, 53);
				r.drawString("描画系測定", 20, 68);
				r.drawString("ﾛｸﾞの出力", 20, 83);
				r.drawString("BGM", 20, 98);
				r.drawString("効果音", 20, 113);
				r.drawString("<<                      >>", 20, 128);
				if (GameSession.debugCheat == 0) {r.drawString("資金増額", 38, 128);}
				else if (GameSession.debugCheat == 1) {r.drawString("研究ポイント満タン", 38, 128);}
				else if (GameSession.debugCheat == 2) {r.drawString("施設全部追加", 38, 128);}
				else if (GameSession.debugCheat == 3) {r.drawString("資金なし", 38, 128);}
				else if (GameSession.debugCheat == 4) {r.drawString("全員オーラ発生", 38, 128);}
				else if (GameSession.debugCheat == 5) {r.drawString("人気ｽﾎﾟｯﾄ辞典全部", 38, 128);}
				r.drawString("<<                      >>", 20, 143);
				if (GameSession.debugEvent == 0) {r.drawString("喜びイベント表示", 38, 143);}
				else if (GameSession.debugEvent == 1) {r.drawString("悲しみイベント表示", 38, 143);}
				else if (GameSession.debugEvent == 2) {r.drawString("教室イベント表示", 38, 143);}
				else if (GameSession.debugEvent == 3) {r.drawString("校門前イベント表示", 38, 143);}
				else if (GameSession.debugEvent == 4) {r.drawString("朝礼台イベント表示", 38, 143);}
				else if (GameSession.debugEvent == 5) {r.drawString("夏休みイベント表示", 38, 143);}
				else if (GameSession.debugEvent == 6) {r.drawString("冬休みイベント表示", 38, 143);}
				else if (GameSession.debugEvent == 7) {r.drawString("event07ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 8) {r.drawString("event08ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 9) {r.drawString("event09ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 10) {r.drawString("event10ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 11) {r.drawString("event11ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 12) {r.drawString("event12ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 13) {r.drawString("event13ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 14) {r.drawString("event14ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 15) {r.drawString("event15ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 16) {r.drawString("event16ｲﾍﾞﾝﾄ表示", 38, 143);}
				else if (GameSession.debugEvent == 17) {r.drawString("event17ｲﾍﾞﾝﾄ表示", 38, 143);}
				r.drawString("<<                      >>", 20, 158);
				// Only debugExtra 0 has a label. Other values leave the row text empty.
				if (GameSession.debugExtra == 0) {r.drawString("ノラ犬の浸入", 38, 158);}
				r.drawString("人の絵の確認", 38, 173);
				r.drawString("人のパターン一覧表", 38, 188);
			}
			else if (GameSession.debugPage == 1)
			{
				r.setColor(255, 255, 255);
				r.drawString("試験を呼び出す", 38, 38);
				r.drawString("エンディングに突入", 38, 53);
				r.drawString("生徒数を最大にする", 38, 68);
				r.drawString("学校の規模をアップ", 38, 83);
				r.drawString("課題全開", 38, 98);
				r.drawString("進路全開", 38, 113);
				r.drawString("人気ｽﾎﾟｯﾄ辞書全開", 38, 128);
				r.drawString("マップを出力する", 38, 143);
				r.drawString("AdMob全画面を取得する", 38, 158);
				r.drawString("AdMob全画面を表示する", 38, 173);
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
		logoTimer.refresh();

		//カーソル枠の移動判定
		if (buttonState.isRepeated(131072)) {cursor = (cursor+cellGrid.length-1)%cellGrid.length;}
		if (buttonState.isRepeated(524288)) {cursor = (cursor+1)%cellGrid.length;}

		//自分か一つ下の画面がモード3なら別のボタンでも決定・キャンセルできる
		boolean bOnMenu = false;
		// Mode 3 on this screen, or on the SchoolScreen directly below it, enables the extra
		// confirm and cancel keys.
		if (mode == 3) {bOnMenu = true;}
		else
		{
			int index = logoTimer.indexOf(this);
			// index > 0 guarantees there is a layer below this one before get(index-1) is called.
			if (index > 0)
			{
				Layer layer = logoTimer.get(index-1);
				// The cast on the next line relies on kind 4 marking a SchoolScreen.
				if (layer.getKind() == 4)
				{
					SchoolScreen previous = (SchoolScreen) layer;
					if (previous.mode == 3)
					{
						bOnMenu = true;
					}
				}
			}
		}
		if (buttonState.isPressed(1048576) || (bOnMenu == true && buttonState.isPressed(262144)))
		{
			// The whole row of cellGrid at the cursor is returned as the chosen item.
			animTick = 3; logoTimer.refresh(); return cellGrid[cursor];
		}

		//キャンセル
		if (input.isTriggered(3) || bOnMenu == true && buttonState.isPressed(65536))
		{
			// hoverIndex goes back to -1, meaning no hover, before the screen closes.
			hoverIndex = -1;
			close();
		}
		// null means nothing was chosen this frame, including the frame on which the screen was
		// cancelled.
		return null;
	}
}
