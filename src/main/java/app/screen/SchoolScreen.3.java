package app.screen;

import control.Controller;
import graphics.ButtonPainter;
import ralrarex.android.input.ButtonOption;
import ralrarex.android.ui.Graphics;

/**
 * 学校画面
 */
public final class SchoolScreen extends BaseScreen {
	public static int menuTimeout = 0;
	// 設定項目名
	protected static final String[] optionNames = { "画面", "ｽﾋﾟｰﾄﾞ", "BGM", "効果音" };
	// 設定項目ごとの選択肢
	protected static final String[][] optionValues = { { "描画優先", "速度優先" }, { "高速", "普通" },
			new String[0], new String[0] };
	protected static final int[] optionFlags = { 393216, 458752, 524288, 589824 };
	// 値を反転して表示する項目
	protected static final boolean[] optionEnabled = { true, true, false, false };
	private int lastScrollOffset;
	private int columnCount;
	private Controller input;
	public int menuX = 0;
	public int menuY = 0;
	private int cursor;

	/**
	 * メニュー選択画面を表示
	 */
	private void drawScreen2(Graphics g) {
		g.reset();
		///////////////////////////////////////////////////////////////////
		// メニュー選択画面
		///////////////////////////////////////////////////////////////////

		//--------------------------------------------------------------------
		// エントリー選択
		//--------------------------------------------------------------------
		if (Game.screenMode == 8) {
			drawChoiceMenu(g, new String[] { "生徒一覧", "教員一覧", "施設一覧" }, menuX, menuY, Game.cursorRow);
		}

		//--------------------------------------------------------------------
		// ゲーム設定変更
		//--------------------------------------------------------------------
		if (Game.screenMode == 9) {

			int wndx = 21;
			int wndy = 62;
			int wndw = 219;
			int wndh = 164;
			// menuTimeout records progress through this block: 20900 before the title, 20902 after
			// the frame and 20999 once drawing finishes.
			menuTimeout = 20900;
			Game.drawTitle(g, 210, 169, 0, "設定変更");

			Game.drawFrame(g, wndx, wndy, wndw, wndh);
			menuTimeout = 20902;

			// レイアウトパラメタ
			int[] p = { 43, 225, 213, 15, 200, 200, 63, 221, 164, 19 };

			// Worked layout: x1 = 29, x2 = 59, xsx = 94, xex = 206 and y0 = 73, so the four rows
			// sit at y 73, 97, 121 and 145.
			int x1 = p[ 9] + 10;
			int x2 = x1 + 30;
			int xsx = x1 + 65;
			int xex = p[ 7] - 15;
			int y0 = p[ 6] + 10;
			int cx;
			for (int si = 0; si < 4; si++) {
				int y = y0 + si * 24;

				// カーソル幅
				switch (si) {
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

				if (cursor == si) {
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
				ButtonPainter.addButton(g, 6, -toleranceWidth, y - 6, toleranceWidth + x2, 24, 0x20000 | si);

				g.setColor(30, 30, 30);
				g.drawString(this.optionNames[ si], x1, y);

				int value = readParam(optionFlags[ si], 0);
				if (this.optionEnabled[ si]) {
					// Rows flagged in optionEnabled keep the opposite of the shown index, so a
					// stored 0 selects column 1; the button values below apply the same flip.
					value = (value + 1) % 2;
				}

				// Rows 2 and 3 have no choice strings, so they show the stored number with left
				// and right buttons and a middle control instead of columns.
				if ((si == 2) || (si == 3)) {
					g.setColorValue(Graphics.rgb(30, 30, 30));

					g.drawNumber((long) value, xsx - 12, y);

					ButtonPainter.addButton(g, 21, x2, y - 6, xsx + 20 - x2, 24, 0x20000 | si,
							ButtonOption.create().id(65552));
					ButtonPainter.addButton(g, 20, xex - 20, y - 6, 240, 24, 0x20000 | si,
							ButtonOption.create().id(65554));

					// With the values above tmpw = 206-94-50 = 62, so the middle control spans x
					// 119 to 181 between the two side buttons.
					int tmpw = xex - xsx - 50;
					ButtonPainter.addButton(g, 19, xsx + 25, y - 6, tmpw, 24,
							optionFlags[si],
							ButtonOption.create(g.getOffsetX() + xsx + 25, g.getOffsetY(), tmpw)
							.flags(4)
							.id(0x20000 | si));
				} else {
					for (int li = 0; li < this.optionValues[ si].length; li++) {
						// Returns the left and right x of column li within xsx to xex, as used
						// below.
						int[] xpos = this.input.getColumnBounds(xsx, xex, li);
						int bx = xpos[ 0];
						int bx2 = xpos[ 1];

						int state = 0;
						if (si == 5) {
							if ((li == 0) && (value == -1))
								state = 1;
							if ((li == 1) && (value != -1))
								state = 1;
						} else if (value == li) {
							state = 1;
						}

						if (state != 0) {
							g.setColor(0x9f, 0xbd, 0xff);
							// The cursor is centred on the column midpoint: from centre-27 to
							// centre+27, the same midpoint the label is drawn at.
							g.fillRect(bx + (bx2 - bx) / 2 - 26 - 1, y - 1, 54, 14);// カーソル
						}

						g.setColor(0x1e, 0x1e, 0x1e);
						if ((si == 1) && (li == 0) && (this.input.sysData.values[11] == 0)) {
							g.setColor(0x80, 0x80, 0x80);
						}
						g.drawString(this.optionValues[ si][ li], bx + (bx2 - bx) / 2, y, 2);

						int v = li;
						if (si == 5) {
							if (li == 0)
								v = -1;
							else
								v = Orientation.current();
						} else {
							if (this.optionEnabled[ si])
								v = (li + 1) % 2;
							// While sysData.values[11] is 0, the first speed choice is greyed and
							// its button stores 0, the same value the second column stores, so
							// tapping it leaves the setting unchanged.
							if ((si == 1) && (li == 0) && (this.input.sysData.values[11] == 0)) {
								v = 0;
							}
						}

						if (li == 0) {
							// The first column's button starts at x2, so a tap on the gap between
							// label and choices also selects column 0; later columns start just
							// left of their own bounds.
							ButtonPainter.addButton(g, 6, x2, y - 6, bx2 + 2 - x2, 24, buttonId(this.optionFlags[si], v),
									ButtonOption.create().id(0x20000 | si));
						} else {
							ButtonPainter.addButton(g, 6, bx - 2, y - 6, 0xf0, 24, buttonId(this.optionFlags[si], v),
									ButtonOption.create().id(0x20000 | si));
						}
					}
					// columnCount%20/5 gives an outward offset of 0 to 3 px, so the left arrow
					// moves left and the right arrow moves right as the count advances.
					this.input.hudPanel.draw(g, xsx - 7 - this.columnCount % 20 / 5, y + 4, 0, 3);
					this.input.hudPanel.draw(g, xex + this.columnCount % 20 / 5, y + 4, 0, 1);
				}
			}

			// Hint text starts at withMargin(p[8]), and each further line sits 18 px lower.
			int ey = withMargin(p[ 8]);
			if (cursor == 0) {
				g.setColorValue(Graphics.rgb(30, 30, 30));
				g.drawString("速度優先にすると一部の演出や", p[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("表示が削除されます", p[ 9] + 15, ey, 17);
			} else if (cursor == 1) {
				g.setColorValue(Graphics.rgb(30, 30, 30));
				g.drawString("ゲームの動作速度を変更します", p[ 9] + 15, ey, 17);
				g.setColorValue(Graphics.rgb(200, 0, 0));
				ey += 18;
				g.drawString("ｹﾞｰﾑをｸﾘｱすると変更できます", p[ 9] + 15, ey);
			} else if ((cursor == 2) || (cursor == 3)) {
				g.setColorValue(Graphics.rgb(30, 30, 30));
				g.drawString("ゲーム中のボリュームを", p[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("設定します", p[ 9] + 15, ey, 17);
			} else if (cursor == 4) {
				g.setColorValue(Graphics.rgb(30, 30, 30));
				g.drawString("お金の表記を変更できます", p[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("\\100 = $1というレートです", p[ 9] + 15, ey, 17);
			} else if (cursor == 5) {
				g.setColorValue(Graphics.rgb(30, 30, 30));
				g.drawString("本体の向きに合わせて", p[ 9] + 15, ey, 17);
				ey += 18;
				g.drawString("画面を回転するか設定します", p[ 9] + 15, ey, 17);
			}

			menuTimeout = 20999;
		}

		//--------------------------------------------------------------------
		// 生徒・教員情報
		//--------------------------------------------------------------------
		if (Game.screenMode == 10) {
			// The selected student and person are derived from listIndex on every draw, so
			// changing listIndex is enough to switch the page.
			Game.selectedStudent = Game.listItems[ Game.listIndex];
			Game.selectedPerson = Game.studentPerson[ Game.selectedStudent];
			///////////////////////////////////////////////////////////////////
			// メンバー
			///////////////////////////////////////////////////////////////////
			if (Game.listType == 0) {
				// 友達リストを作成
				Game.friendCount = 0;
				// The friend list is rebuilt on every draw: it leaves out the student itself,
				// students whose studentPresent is not positive, and anyone with non-positive
				// friendship. Its length can reach studentCount-1.
				for (int j = 0; j < Game.studentCount; j++) {
					if ((Game.selectedStudent != j) && (Game.studentPresent[ j] > 0)
							&& (Game.friendship[ Game.selectedStudent][ j] > 0)) {
						Game.friendList[ Game.friendCount++] = j;
					}
				}

				// スクロール位置を反映
				if ((Game.cursorRow != cursor - lastScrollOffset) || (Game.detailPage != lastScrollOffset)) {
					this.lastScrollOffset = Game.detailPage;
					cursor = Game.cursorRow + lastScrollOffset;
				}

				// Modes 0, 2, 3 and 4 give the page button (friendCount-1)/6+1+2 pages: two fixed
				// pages plus one per six friends. With 0 friends Java division gives 0/6+1+2 = 3,
				// so one empty friend page always exists; 7 friends give 4.
				if (Game.infoMode == 0) {
					// 生徒情報
					if (Game.listCount >= 2) {
						Game.drawTitle(g, 220, 170, 11, "生徒の情報 " + ((Game.listIndex) + 1) + "/" + Game.listCount);
						// frameCounter/4%3 shifts each arrow 0 to 2 px outward, so the pair bobs.
						ButtonPainter.addArrowButton(g,24-(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								3,16);
						ButtonPainter.addArrowButton(g,212+(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								1,18);
					} else {
						Game.drawTitle(g, 220, 170, 11, "生徒の情報");
					}
					// ページボタン
					ButtonPainter.addButton(g,12,219,86,3,107,0x040000,
							ButtonOption.create(new int[] { (Game.friendCount-1)/6+1 + 2, 1, 131072 }));
				} else if (Game.infoMode == 1) {
					// 編転校
					Game.drawTitle(g, 220, 170, 11, "転校生の情報");
					Game.drawBadge(g, 0, 1);
					ButtonPainter.addButton(g,12,219,86,3,107,0x040000,
							ButtonOption.create(new int[] { 1, 1, 131072 }));
					ButtonPainter.setState(2);
				} else if (Game.infoMode == 2) {
					// 留学
					if (Game.listCount >= 2) {
						Game.drawTitle(g, 220, 170, 11, "姉妹校に留学 " + ((Game.listIndex) + 1) + "/" + Game.listCount);
						g.drawImage(Game.uiImage, 30 - (Game.frameCounter/4)%3, 50.0F, 20, 0, 4, 8);
						g.drawImage(Game.uiImage, 206 + (Game.frameCounter/4)%3, 50.0F, 16, 0, 4, 8);
						ButtonPainter.addArrowButton(g,30-(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								3,16);
						ButtonPainter.addArrowButton(g,206+(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								1,18);
					} else {
						Game.drawTitle(g, 220, 170, 11, "姉妹校に留学");
					}
					// ページボタン
					ButtonPainter.addButton(g,12,219,86,3,107,0x040000,
							ButtonOption.create(new int[] { (Game.friendCount-1)/6+1 + 2,
									1,
									131072 }));
				} else if (Game.infoMode == 3) {
					// 委員長
					if (Game.listCount >= 2) {
						Game.drawTitle(g, 220, 170, 11, Game.committeeNames[Game.committeeIndex]+"委員長 " + ((Game.listIndex) + 1) + "/" + Game.listCount);
						ButtonPainter.addArrowButton(g,24-(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								3,16);
						ButtonPainter.addArrowButton(g,212+(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								1,18);
					} else {
						Game.drawTitle(g, 220, 170, 11, Game.committeeNames[Game.committeeIndex]+"委員長");
					}
					// ページボタン
					ButtonPainter.addButton(g,12,219,86,3,107,0x040000,
							ButtonOption.create(new int[] { (Game.friendCount-1)/6+1 + 2,
									1,
									131072 }));
				} else if (Game.infoMode == 4) {
					// 課題
					if (Game.listCount >= 2) {
						Game.drawTitle(g, 220, 170, 11, "課題に挑戦 " + ((Game.listIndex) + 1) + "/" + Game.listCount);
						ButtonPainter.addArrowButton(g,24-(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								3,16);
						ButtonPainter.addArrowButton(g,212+(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
								1,18);
					} else {
						Game.drawTitle(g, 220, 170, 11, "課題に挑戦");
					}
					// ページボタン
					ButtonPainter.addButton(g,12,219,86,3,107,0x040000,
							ButtonOption.create(new int[] { (Game.friendCount-1)/6+1 + 2,
									1,
									131072 }));
				}

				// 個別画面を表示
				Game.drawFrame(g, 17, 85, 219, 195);
				int haro = 0;
				// 名前と所属
				if (Game.detailPage <= 1) {
					g.setColor(60, 100, 200);
					g.drawString(Game.personNames[ Game.selectedPerson] + Game.nameSuffix(Game.studentPerson[ Game.selectedStudent]), 28.0F, 70.0F);

					// A class code ending in 0 means no class; the grade is code/10+1, so code 20
					// shows "3年 無所属".
					if ((Game.classCode[ Game.selectedStudent] % 10) == 0) {
						g.setColor(255, 30, 30);
						g.drawString((Game.classCode[ Game.selectedStudent] / 10 + 1) + "年 無所属", 212.0F, 70.0F, 4);
					} else {
						// A negative classStatus draws the class label in red.
						if (Game.classStatus[ Game.selectedStudent] >= 0) {
							g.setColor(30, 30, 30);
						} else {
							g.setColor(255, 30, 30);
						}
						g.drawString(Game.classLabel(Game.classCode[ Game.selectedStudent]), 182.0F, 70.0F, 2);
					}

					//-----------------------------------------------------------------------
					// 予想成功率
					//-----------------------------------------------------------------------
					if (Game.infoMode == 4) {
						g.setColor(30, 30, 30);
						g.drawString("予想成功率", 34.0F, 198.0F);

						// The rate picks the icon drawn later on page 0, only while studentState
						// is not negative: 80 and above, 20 and below, and the middle band each
						// get their own icon.
						int q = Game.challengeRate(Game.selectedStudent, Game.challengeIndex);
						if (q >= 80) {
							haro = 49;
						} else if (q <= 20) {
							haro = 106;
						} else {
							haro = 32;
						}
						g.drawImage(Game.uiImage, 106, 203, 0, 115, 61, 5);
						g.drawImage(Game.uiImage, 106 + 61, 203, 0, 115, 1, 5);
						// The fill width is q*61/100 on a 61 px track, e.g. q = 50 fills 30 px.
						g.drawImage(Game.uiImage,  106, 203, 0, 120, q * 61 / 100, 5);

						if (q >= 80) {
							Game.drawNumber(g, 194, 200, q, 0, 1, 0);
							g.drawImage(Game.uiImage,  194 + 1, 200 + 1, 213, 113, 9, 9);
						} else if (q <= 20) {
							// The low band passes the rate negated, as the unaffordable costs on
							// the teacher page do.
							Game.drawNumber(g, 194, 200, -q, 0, 1, 0);
							g.drawImage(Game.uiImage, 194 + 1, 200 + 1, 222, 113, 9, 9);
						} else {
							Game.drawNumber(g, 194, 200, q, 0, 1, 1);
							g.drawImage(Game.uiImage, 194 + 1, 200 + 1, 231, 113, 9, 9);
						}
					}
				}

				g.setColor(30, 30, 30);

				//-----------------------------------------------------------------------
				// ページ１
				//-----------------------------------------------------------------------
				if (Game.detailPage == 0) {
					Game.loadImage(1, Game.placeImage[ Game.personHome[ Game.selectedPerson]]);
					g.setClip(0, 93, 240, 147);
					g.drawImage(Game.loadedImages[ 1], 64 - Game.loadedImages[ 1].getWidth() / 2, 150 - Game.loadedImages[ 1].getHeight(), 0, 0, Game.loadedImages[ 1].getWidth(), Game.loadedImages[ 1].getHeight());
					g.resetClip();

					// animCounter runs 0 to 80 and advances once per draw; cc clamps at 20, so the
					// character slides from (56,122) to (46,127) over 20 draws and then holds
					// until the wrap.
					if (++Game.animCounter > 80)
						Game.animCounter = 0;
					int cc = (Game.animCounter > 20) ? 20 : Game.animCounter;
					Game.drawCharacter(g, 56 - cc / 2, 122 + cc / 4, Game.studentLook[ Game.selectedStudent],
							Game.lookType(Game.selectedStudent), Game.walkFrames[ Game.frameCounter / 6 % 4] + 6, Game.studentExpression[ Game.selectedStudent]);

					if (Game.infoMode == 1) {
						Game.drawIcon(g, 56 - cc / 2 + 8, 122 + cc / 4 - 20, 13);
					}

					for (int i = 0; i < 4; i++) {
						g.setColor(60, 100, 200);
						g.drawString(Game.paramNames[ i] + "", 132, i * 16 + 106 - 12);
						g.drawImage(Game.uiImage, 159, 96 + i * 16, 73, 84, 12, 10);
						Game.drawNumber(g, 172, 96 + i * 16, Game.personLevels[ Game.selectedPerson][ i], 0, 0, 1);

						// Parameter bars map 50 to 28 px, e.g. a value of 25 draws 14 px.
						g.drawImage(Game.uiImage, 183, 100 + i * 16, 0, 115, Game.paramValue(Game.selectedPerson, i) * 28 / 50, 5);
						g.drawImage(Game.uiImage, 183 + Game.paramValue(Game.selectedPerson, i) * 28 / 50, 100 + i * 16, 0, 115, 1, 5);

						g.drawImage(Game.uiImage, 183, 100 + i * 16, 0, 120, Game.paramGrowth[ Game.selectedPerson][ i] * 28 / 50, 5);
						g.drawImage(Game.iconImage, 112, 106 - 14 + i * 16, 0 + i * 16, 0, 16, 16);
					}

					// w below maps a five-subject total of 500 to the 38 px bar, e.g. 250 gives 19
					// px.
					int total = 0;
					for (int i = 0; i < 5; i++) {
						total += Game.subjectScore(Game.selectedPerson, i);
					}

					// 合計
					g.setColor(60, 100, 200);
					g.drawString("5科目成績", 32, 161);
					Game.drawNumber(g, 26, 177, total, 0, 0, 1);

					// 合計バー
					int w = 38 * total / 500;

					// バック
					g.drawImage(Game.uiImage, 61, 185, 131, 113, 1, 2);
					g.drawImage(Game.uiImage, 61 + 8, 184, 131, 112, 1, 3);
					g.drawImage(Game.uiImage, 61 + 8 + 7, 183,  131, 111, 1,  4);
					g.drawImage(Game.uiImage, 61 + 8 + 7 + 8, 182,  131, 110,1, 5);
					g.drawImage(Game.uiImage, 61 + 8 + 7 + 8 + 8, 181,  131, 109,1, 6);

					g.drawImage(Game.uiImage, 61 - 7, 186, 131, 114, 38, 1);
					// Only draw the fill and its end cap when the total gives at least 1 px.
					if (w > 0) {
						g.drawImage(Game.uiImage, 61 - 7, 179,  131, 107, w, 8);
						g.drawImage(Game.uiImage, 61 - 7 + w, 179, 131, 107, 1, 8);
						g.drawImage(Game.uiImage, 61 - 7 , 179,  131, 115, w, 7);
					}

					if ((Game.infoMode != 1) && (Game.infoMode != 4)) {
						g.setColor(60, 100, 200);
						if (Game.courseDecided[ Game.selectedStudent] == 0) {
							// A zero placeFlags entry for the desired course is shown as having no
							// desired course.
							if (Game.placeFlags[ Game.desiredCourse[ Game.selectedStudent]] == 0) {
								g.setColor(60, 100, 200);
								g.drawString("希望進路はありません", 120, 198, 2);
							} else {
								g.setColor(60, 100, 200);
								g.drawString("希望進路", 28, 198);
								g.setColor(30, 30, 30);
								g.drawString(Game.placeNames[ Game.desiredCourse[ Game.selectedStudent]] + "", 88, 198);

								// 進路成功率
								int q = Game.courseRate(Game.selectedStudent, Game.desiredCourse[ Game.selectedStudent], 0);

								g.drawImage(Game.uiImage, 154, 203 - 5 * 1, 0, 115, 61, 5);
								g.drawImage(Game.uiImage, 154 + 61, 203 - 5 * 1, 0, 115, 1, 5);
								g.drawImage(Game.uiImage,  154, 203 - 5 * 1, 0, 120, q * 61 / 100, 5);

								if (q >= 80) {
									Game.drawNumber(g, 206, 202, q, 0, 1, 0);
									g.drawImage(Game.uiImage,  207, 203 - 1, 213, 113, 9, 9);
								} else if (q < 30) {
									Game.drawNumber(g, 206, 202, -q, 0, 1, 0);
									g.drawImage(Game.uiImage, 207, 203 - 1, 222, 113, 9, 9);
								} else {
									Game.drawNumber(g, 206, 202, q, 0, 1, 1);
									g.drawImage(Game.uiImage, 207, 203 - 1, 231, 113, 9, 9);
								}
							}
						} else {
							g.setColor(60, 100, 200);
							g.drawString("進路は " + Game.placeNames[ Game.desiredCourse[ Game.selectedStudent]] + "に確定済", 120, 198, 2);
						}
					}

					if (Game.infoMode == 0) {
						// 進路指導
						g.setColor(0x9f, 0xbd, 0xff);
						g.fillRect(119, 172 + Game.cursorRow * 16 + 8 - 12 - 1, 85, 14);// カーソル
						g.setColor(30, 30, 30);
						ButtonPainter.addButton(g,0x000003,119,172 + Game.cursorRow * 16 + 8 - 12 - 1,85,14,0x020000);
						g.drawString("   進路指導", 120, 168);
						g.drawImage(Game.uiImage, 200 + Game.frameCounter / 6 % 3 + 1, 172 + Game.cursorRow * 16 + 8 - 10, 66, 0, 16, 10);
					} else if (Game.infoMode == 1) {
						// 編転校
						g.setColor(60, 100, 200);
						g.drawString("実家", 102, 161);
						g.drawString("年収", 102, 177);
						g.setColor(30, 30, 30);
						g.drawString(Game.placeNames[ Game.personHome[ Game.selectedPerson]], 172, 161, 2);
						g.drawString((int) Game.placeIncome[ Game.personHome[ Game.selectedPerson]] + "万円", 208, 177, 4);

						g.setColor(60, 100, 200);
						g.drawString("生徒数が " + Game.counts[ 0] + "人になりました", 120, 198, 2);
					} else if (Game.infoMode == 2) {
						// 留学
						{
							g.setColor(0x9f, 0xbd, 0xff);
							g.fillRect(118, 167, 88, 14);
						}
						g.drawImage(Game.uiImage, 203 + Game.frameCounter / 6 % 3, 171, 66, 0, 16, 10);
						g.setColor(30, 30, 30);
						g.drawString("送り出します", 126, 168);
					} else if (Game.infoMode == 3) {
						// 委員長
						{
							g.setColor(0x9f, 0xbd, 0xff);
							g.fillRect(118, 167, 88, 14);
						}
						{
							ButtonPainter.addButton(g,0x000003,118,167,88,14,0x020000);
						}
						g.drawImage(Game.uiImage, 203 + Game.frameCounter / 6 % 3, 171, 66, 0, 16, 10);
						g.setColor(30, 30, 30);
						g.drawString("委員長に選出", 126, 168);
					} else if (Game.infoMode == 4) {
						// 課題に挑戦
						ButtonPainter.addButton(g,0x000003,106,167,100,14,0x020000);

						g.setColor(0x9f, 0xbd, 0xff);
						g.fillRect(106, 167, 100, 14);

						g.setColor(30, 30, 30);
						// The challenge price grows 50% per level above 1: a base of 10000 costs
						// 10000 at level 1, 15000 at level 2 and 20000 at level 3.
						g.drawString(Game.formatMoney((long) (Game.challengeCosts[ Game.challengeIndex][ 0] * (100 + (Game.challengeLevels[ Game.challengeIndex] - 1) * 50) / 100)) + "円で挑戦",
								106 + 50, 168, 2);

						g.drawImage(Game.uiImage, 200 + Game.frameCounter / 6 % 3 + 3, 170, 66, 0, 16, 10);
					}

					// アイコン
					if (Game.studentState[ Game.selectedStudent] < 0) {
						if (Game.eventType == 10) {
							Game.drawIcon(g, 64, 92, 75);
						} else if (Game.eventType == 11) {
							Game.drawIcon(g, 64, 92, 76);
						} else if (Game.eventType == 12) {
							Game.drawIcon(g, 64, 92, 77);
						} else if (Game.eventType == 13) {
							Game.drawIcon(g, 64, 92, 109);
						} else if (Game.eventType == 14) {
							Game.drawIcon(g, 64, 92, 109);
						} else if (Game.eventType == 15) {
							Game.drawIcon(g, 64, 92, 109);
						} else {
							Game.drawIcon(g, 64, 92, 73);
						}
					} else {
						if (haro > 0) {
							int bounce = (Game.animCounter > 20) ? 20 : Game.animCounter;
							Game.drawIcon(g, 56 - bounce / 2 + 8, 122 + bounce / 4 - 20, haro);
						}
					}
				}

				//-----------------------------------------------------------------------
				// ページ２
				//-----------------------------------------------------------------------
				else if (Game.detailPage == 1) {
					int total = 0;
					for (int i = 0; i < 5; i++) {
						g.drawImage(Game.iconImage, 32 + 29 * i, 162, 0 + 23 * i, 33, 23, 12);
						Game.drawNumber(g, 52 + 29 * i, 178, Game.subjectScore(Game.selectedPerson, i), 0, 1, 1);

						total += Game.subjectScore(Game.selectedPerson, i);
					}
					Game.drawNumber(g, 207, 178, total, 0, 1, 1);
					g.setColor(60, 100, 200);
					g.drawString("合計", 196, 161, 2);

					g.setColor(60, 100, 200);
					g.drawString("実家", 32, 102);
					g.drawString("年収", 32, 123);
					g.drawString("  校内", 128, 102);
					g.drawString("前回試験", 128, 123);

					g.setColor(30, 30, 30);
					g.drawString(Game.placeNames[ Game.personHome[ Game.selectedPerson]], 92, 102, 2);
					g.drawString((int) Game.placeIncome[ Game.personHome[ Game.selectedPerson]] + "万", 110, 123, 4);

					{
						// 前回試験の合計点
						int examTotal = 0;
						for (int q = 0; q < 5; q++) {
							// Negative exam scores are left out of the sum. A sum of 0 shows "--",
							// including when every counted score is 0.
							if (Game.examScores[ Game.selectedPerson][ q] >= 0) {
								examTotal += Game.examScores[ Game.selectedPerson][ q];
							}
						}

						if (examTotal == 0) {
							g.drawString("-- ", 208, 123, 4);
						} else {
							g.drawString(examTotal + "点", 208, 123, 4);
						}
					}

					// A rank of 0 shows "--" rather than "0位".
					if (Game.schoolRanks[ Game.selectedPerson][ 0] == 0) {
						g.drawString("-- ", 208, 102, 4);
					} else {
						g.drawString((int) Game.schoolRanks[ Game.selectedPerson][ 0] + "位", 208, 102, 4);
					}

					g.setColor(248, 204, 183);
					g.fillRect(32, 151, 176, 1);

					if (Game.infoMode == 0) {
						// 所属教室に戻す
						{
							g.setColor(0x9f, 0xbd, 0xff);
							g.fillRect(70, 197, 100, 14);
						}
						{
							ButtonPainter.addButton(g,3,70,197,100,14,0x020000);
						}

						g.setColor(30, 30, 30);
						g.drawString("所属教室に移動", 120, 198, 2);
						g.drawImage(Game.uiImage, 167 + Game.frameCounter / 6 % 3, 201, 66, 0, 16, 10);
					}
				}

				//-----------------------------------------------------------------------
				// ページ３以降（友達一覧）
				//-----------------------------------------------------------------------
				else if (Game.detailPage >= 2) {
					// Clipping to an 18 px strip shows only the upper part of the character beside
					// the name.
					g.setClip(0, 65, 240, 18);
					Game.drawCharacter(g, 27, 65, Game.studentLook[ Game.selectedStudent], Game.lookType(Game.selectedStudent), 3);
					g.resetClip();

					g.setColor(60, 100, 200);
					g.drawString(Game.personNames[ Game.studentPerson[ Game.selectedStudent]] + Game.nameSuffix(Game.studentPerson[ Game.selectedStudent]) + "と", 48, 70);
					g.drawString("親しさ", 206, 70, 4);

					if (Game.friendCount == 0) {
						g.setColor(96, 96, 96);
						g.drawString("友達はいません", 48, 94);
					} else {
						g.setColor(60, 100, 200);
						// The count shown comes from friendTotals, not from the friendCount built
						// above.
						g.drawString("友達が " + (int) Game.friendTotals[ Game.selectedStudent] + "人います", 120, 198, 2);
					}

					for (int i = 0; i < 6; i++) {
						// Page n (n >= 2) shows friendList entries (n-2)*6 to (n-2)*6+5; page 3
						// shows entries 6 to 11, and slots past friendCount stay empty.
						if (((Game.detailPage - 2) * 6 + i) < Game.friendCount) {
							g.setClip(27, 94 + i * 16 - 13 + 12 - 4, 16, 18);
							Game.drawCharacter(g, 27, 94 + i * 16 - 13 + 12 - 4, Game.studentLook[ Game.friendList[ (Game.detailPage - 2) * 6 + i]],
									Game.lookType(Game.friendList[ (Game.detailPage - 2) * 6 + i]), 3);
							g.resetClip();

							g.setColor(30, 30, 30);
							g.drawString(Game.personNames[ Game.studentPerson[ Game.friendList[ (Game.detailPage - 2) * 6 + i]]], 48, 106 + i * 16 - 12);

							g.drawImage(Game.uiImage, 136, 106+i*16-12+1, 43, 157+Game.classCode[Game.friendList[(Game.detailPage-2)*6+i]]/10*11, 18, 11);

							// Friendship maps to marks: 10 or more gives 4, 6-9 gives 3, 3-5 gives
							// 2, 1-2 gives 1.
							int num = (Game.friendship[ Game.selectedStudent][ Game.friendList[ (Game.detailPage - 2) * 6 + i]] >= 10)
							? 4
									: ((Game.friendship[ Game.selectedStudent][ Game.friendList[ (Game.detailPage - 2) * 6 + i]] >= 6)
											? 3
													: ((Game.friendship[ Game.selectedStudent][ Game.friendList[ (Game.detailPage - 2) * 6 + i]] >= 3)
															? 2
																	: ((Game.friendship[ Game.selectedStudent][ Game.friendList[ (Game.detailPage - 2) * 6 + i]] > 0) ? 1
																			: 0)));
							for (int p = 0; p < num; p++) {
								g.drawImage(Game.markImage,  164 + p * 12, 106 + i * 16 - 10, 170, 13, 11, 10);
							}
						}
					}
				}
			}

			//-----------------------------------------------------------------------
			// 教員一覧
			//-----------------------------------------------------------------------
			else if (Game.listType == 1) {
				if (Game.listCount >= 2) {
					Game.drawTitle(g, 220, 170, 11, "教員情報 " + ((Game.listIndex) + 1) + "/" + Game.listCount);
					ButtonPainter.addArrowButton(g,30-(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
							3,16);
					ButtonPainter.addArrowButton(g,210+(Game.frameCounter/4)%3,53,input.hudPanel.frames[0],
							1,18);
				} else {
					Game.drawTitle(g, 220, 170, 11, "教員情報");
				}

				// スクロール位置を反映
				if ((Game.cursorRow != cursor - lastScrollOffset) || (Game.detailPage != lastScrollOffset)) {
					this.lastScrollOffset = Game.detailPage;
					cursor = Game.cursorRow + lastScrollOffset;
				}

				// ページボタン
				ButtonPainter.addButton(g,12,219,86,3,
						107,
						0x100000,ButtonOption.create(new int[] { 1, 1, 0 }));

				Game.drawFrame(g, 17, 85, 219, 195);

				g.setColor(60, 100, 200);
				g.drawString(Game.personNames[ Game.selectedPerson] + Game.nameSuffix(Game.selectedPerson), 120, 70, 2);

				//-----------------------------------------------------------------------
				// 教員パラメタ
				//-----------------------------------------------------------------------
				Game.loadImage(1, Game.placeImage[ Game.personHome[ Game.selectedPerson]]);
				g.setClip(0, 93, 240, 147);
				g.drawImage(Game.loadedImages[ 1], 64 - Game.loadedImages[ 1].getWidth() / 2, 150 - Game.loadedImages[ 1].getHeight(), 0, 0, Game.loadedImages[ 1].getWidth(), Game.loadedImages[ 1].getHeight());
				g.resetClip();

				if (++Game.animCounter > 80)
					Game.animCounter = 0;
				int cc = (Game.animCounter > 20) ? 20 : Game.animCounter;
				Game.drawCharacter(g, 56 - cc / 2, 122 + cc / 4, Game.studentLook[ Game.selectedStudent],
						Game.lookType(Game.selectedStudent), Game.walkFrames[ Game.frameCounter / 6 % 4] + 6, Game.studentExpression[ Game.selectedStudent]);

				for (int i = 0; i < 5; i++) {
					g.drawImage(Game.iconImage, 72 + 29 * i, 162, 0 + 23 * i, 33, 23, 12);
					Game.drawNumber(g, 92 + 29 * i, 178, Game.subjectScore(Game.selectedPerson, i), 0, 1, 1);
				}

				g.setColor(60, 100, 200);
				g.drawString("指導力", 28, 162);
				g.drawImage(Game.uiImage, 32, 178, 73, 84, 16, 10);
				Game.drawNumber(g, 50, 178, Game.personLevels[ Game.selectedPerson][ 0], 0, 0);

				if (Game.cursorRow == 0) {
					// Level 5 is the cap. Below it, the cost row is levelUpCosts[level-1], so
					// levels must be at least 1 here.
					if (Game.personLevels[ Game.selectedPerson][ 0] >= 5) {
						g.drawString("指導力は最大ﾚﾍﾞﾙに達しています",
								120, 198, 2);
					} else {
						g.drawString("Lvｱｯﾌﾟには", 28, 198);
						int num = 0;
						for (int i = 0; i < 3; i++) {
							if (Game.levelUpCosts[ Game.personLevels[ Game.selectedPerson][ 0] - 1][ i] > 0)
								num++;
						}

						num = 0;
						// Only non-zero costs are drawn, packed 40 px apart, and "を消費" follows the
						// last one drawn.
						for (int i = 0; i < 3; i++) {
							if (Game.levelUpCosts[ Game.personLevels[ Game.selectedPerson][ 0] - 1][ i] > 0) {
								g.drawImage(Game.iconImage, 92 + num * 40, 196, 0 + 16 * i, 16, 16, 16);
								// When stock falls short of the cost, the cost is passed negated.
								if (Game.resourceStock[ i] >= Game.levelUpCosts[ Game.personLevels[ Game.selectedPerson][ 0] - 1][ i]) {
									Game.drawNumber(g, 92 + num * 40 + 35, 200, Game.levelUpCosts[ Game.personLevels[ Game.selectedPerson][ 0] - 1][ i], 0, 1);
								} else {
									Game.drawNumber(g, 92 + num * 40 + 35, 200, -Game.levelUpCosts[ Game.personLevels[ Game.selectedPerson][ 0] - 1][ i], 0, 1);
								}
								num++;
							}
						}
						g.drawString("を消費", 94 + num * 40, 198);
					}
				} else if (Game.cursorRow == 1) {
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
					g.fillRect(130, 106 - 8 + (2 + Game.cursorRow) * 20 - 12 - 1 - 8, 76, 14);// カーソル
				}
				{
					ButtonPainter.addButton(g,3,130,117,76,14,0x020000);
					ButtonPainter.addButton(g,3,130,137,76,14,0x020001);
				}
				g.drawImage(Game.uiImage, 200 + Game.frameCounter / 6 % 3 + 2, 106 - 8 + 16 * (2 + Game.cursorRow) - 9, 66, 0, 16, 10);
				g.setColor(30, 30, 30);
				g.drawString("Lvｱｯﾌﾟする",
						130 + 8, 106 - 8 + 20 * 1);
				g.drawString(" 解雇する",
						130 + 8, 106 - 8 + 20 * 2);

				// 給料
				g.setColor(30, 30, 30);
				g.drawString(Game.formatMoney((long) Game.salaries[ Game.selectedPerson]) + "円", 212, 96, 4);
			}
		}
		//---------------------------------------------------------------------
		///////////////////////////////////////////////////////////////////
		// メニュー選択画面終了
		///////////////////////////////////////////////////////////////////
	}

}
