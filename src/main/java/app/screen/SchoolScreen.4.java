package app.screen;

import app.school.GameSession;
import graphics.ButtonPainter;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Skin;
import ralrarex.android.util.Strings;

public final class SchoolScreen extends GameScreen {

	private String title;
	private String[] choiceLabels;
	private int cursor;
	private int baseY;
	private int baseX;
	public int count;
	private GameSession input;
	/**
	 * This is the scroll position at the last sync. The absolute cursor index is kept in cursor.
	 */
	private int lastScrollOffset;
	/**
	 * These are four flags spaced 0x10000 apart, from 0x60000 to 0x90000, in the same id space as
	 * the 0x20000 and 0x40000 ids used below.
	 */
	protected static final int[] optionFlags = new int[]{393216, 458752, 524288, 589824};

	/**
	 * This draws the facility detail view when menuId is 11 and the list view when menuId is 12.
	 * It starts from a reset Graphics state.
	 */
	private void drawScreen3(Graphics g)
	{
		g.reset();
		if (Game.menuId == 11) {
			// spotList is rebuilt from scratch every frame. It holds the spot indices whose
			// facilitySpots entry for this facility is positive, in ascending order. Resetting
			// spotCount first keeps entries from piling up across frames.
			Game.spotCount = 0;
			for(int i = 0; i < Game.totalSpots; i++)
				if(Game.facilitySpots[Game.facility][i] > 0)
					Game.spotList[Game.spotCount++] = i;

			Game.drawTitle(g, 220, 170, 11, "施設の情報");
			// keep the remembered cursor in step with the scroll position
			if(Game.cursorRow != cursor - lastScrollOffset || Game.scrollPos != lastScrollOffset)
			{
				// After this, cursor - lastScrollOffset equals cursorRow again, so cursor is the
				// absolute list index. For example, scrollPos 2 and cursorRow 3 give cursor 5.
				lastScrollOffset = Game.scrollPos;
				cursor = Game.cursorRow + lastScrollOffset;
			}
			boolean notConnected = false;
			// The red warning occupies the footer line at y 198. Every footer text drawn later at
			// that y is skipped while notConnected is true, so the two never overlap. The warning
			// appears only on page 0 and never for category 5.
			if(Game.scrollPos == 0 && Game.typeCategory[Game.facilityType[Game.facility]] != 5 && Game.roadLink[Game.facility] < 0)
			{
				g.setColor(255, 30, 30);
				g.drawAlignedString("正門と道がつながっていません", 120, 198, 2);
				notConnected = true;
			}
			if(Game.typeCategory[Game.facilityType[Game.facility]] == 5)
			{
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawControl(g, 12, 219, 85, 3, 108, 0x100000, ralrarex.android.widget.ControlOptions.of(new int[]{
					1, 1, 0
				}));
				g.setColor(60, 100, 200);
				g.drawAlignedString(Game.facilityName[Game.facility], 120, 70, 2);
				if(Game.typeImage[Game.facilityType[Game.facility]] >= 0)
				{
					g.setClip(24, 93, 80, 64);
					g.setColor(225, 230, 255);
					// typeShift 1 moves the picture 15 px right, 2 moves it 15 px left, and any
					// other value leaves it in place.
					int shift = 0;
					if(Game.typeShift[Game.facilityType[Game.facility]] == 1)
						shift = 15;
					else
					if(Game.typeShift[Game.facilityType[Game.facility]] == 2)
						shift = -15;
					// The picture is centred on x 120 and its bottom sits on y 157, adjusted by
					// the per-type offsets. For example, width 40 with no offsets puts the left
					// edge at 100. Each overlay whose overlayKind matches the type's kind is drawn
					// from the same image, offset by its own x and y.
					g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 120 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift, 157 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]], 0, 0, Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
					for(int l = 0; l < Game.overlayCount; l++)
						if(Game.overlayKind[l] == Game.typeKind[Game.facilityType[Game.facility]])
							g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 120 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift + Game.overlayX[l], 157 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]] + Game.overlayY[l], Game.overlaySrcX[l], Game.overlaySrcY[l], Game.overlayWidth[l], Game.overlayHeight[l]);

					// The full-area clip is restored so that later text is not cut to the picture
					// box.
					g.setClip(0, 0, 216, 216);
				} else
				if(Game.typeImage[Game.facilityType[Game.facility]] == -12)
					g.drawImage(Game.tileImage, 120 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]], 144 - Game.typeHeight[Game.facilityType[Game.facility]], Game.typeSourcePos[Game.facilityType[Game.facility]][0], Game.typeSourcePos[Game.facilityType[Game.facility]][1], Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
				else
				if(Game.typeImage[Game.facilityType[Game.facility]] == -13)
					g.drawImage(Game.images[13], 120 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]], 144 - Game.typeHeight[Game.facilityType[Game.facility]], Game.typeSourcePos[Game.facilityType[Game.facility]][0], Game.typeSourcePos[Game.facilityType[Game.facility]][1], Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
				g.setColor(30, 30, 30);
				g.drawAlignedString("近くを通る人にリラックス", 120, 158, 2);
				g.drawAlignedString("効果をもたらす可能性がある", 120, 174, 2);
				if(!notConnected)
				{
					g.setColor(60, 100, 200);
					g.drawString("毎月の維持費", 32, 198);
					g.setColor(30, 30, 30);
					// Zero upkeep is shown as a word instead of a zero amount.
					if(Game.typeUpkeep[Game.facilityType[Game.facility]] == 0)
						g.drawAlignedString("なし", 208, 198, 4);
					else
						g.drawAlignedString(Game.formatMoney(Game.typeUpkeep[Game.facilityType[Game.facility]]) + "円", 208, 198, 4);
				}
			} else
			if(Game.typeCategory[Game.facilityType[Game.facility]] == 6)
			{
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawControl(g, 12, 219, 85, 3, 106, 0x100000, ralrarex.android.widget.ControlOptions.of(new int[]{
					1, 1, 0
				}));
				g.setColor(60, 100, 200);
				if(Game.mainGate == Game.facility)
					g.drawAlignedString(Game.schoolName + " 正門", 120, 70, 2);
				else
					g.drawAlignedString(Game.schoolName + " 裏門", 120, 70, 2);
				g.setColor(225, 230, 255);
				int shift = 0;
				if(Game.typeShift[Game.facilityType[Game.facility]] == 1)
					shift = 15;
				else
				if(Game.typeShift[Game.facilityType[Game.facility]] == 2)
					shift = -15;
				g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 120 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift, 157 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]], 0, 0, Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
				for(int l = 0; l < Game.overlayCount; l++)
					if(Game.overlayKind[l] == Game.typeKind[Game.facilityType[Game.facility]])
						g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 120 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift + Game.overlayX[l], 157 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]] + Game.overlayY[l], Game.overlaySrcX[l], Game.overlaySrcY[l], Game.overlayWidth[l], Game.overlayHeight[l]);

				g.setColor(30, 30, 30);
				g.drawAlignedString("人々が登下校に使います", 120, 170, 2);
				if(!notConnected)
				{
					g.setColor(60, 100, 200);
					g.drawString("毎月の維持費", 32, 198);
					g.setColor(30, 30, 30);
					if(Game.typeUpkeep[Game.facilityType[Game.facility]] == 0)
						g.drawAlignedString("なし", 208, 198, 4);
					else
						g.drawAlignedString(Game.formatMoney(Game.typeUpkeep[Game.facilityType[Game.facility]]) + "円", 208, 198, 4);
				}
			} else
			if(Game.typeKind[Game.facilityType[Game.facility]] == 11)
			{
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawControl(g, 12, 219, 86, 3, 106, 0x100000, ralrarex.android.widget.ControlOptions.of(new int[]{
					1, 1, 0
				}));
				g.setColor(60, 100, 200);
				g.drawAlignedString(Game.schoolName + " " + Game.typeName[Game.facilityType[Game.facility]], 120, 70, 2);

				g.setClip(24, 93, 80, 94);
				g.setColor(225, 230, 255);
				int shift = 0;
				if(Game.typeShift[Game.facilityType[Game.facility]] == 1)
					shift = 15;
				else
				if(Game.typeShift[Game.facilityType[Game.facility]] == 2)
					shift = -15;
				g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 64 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift, 187 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]], 0, 0, Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
				for(int l = 0; l < Game.overlayCount; l++)
					if(Game.overlayKind[l] == Game.typeKind[Game.facilityType[Game.facility]])
						g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 64 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift + Game.overlayX[l], 187 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]] + Game.overlayY[l], Game.overlaySrcX[l], Game.overlaySrcY[l], Game.overlayWidth[l], Game.overlayHeight[l]);

				g.clearClip();
				g.setColor(159, 189, 255);
				// Staff rows are 19 px apart, and row 0's highlight starts at y 96. The cursor
				// sprite on the next line steps between x 208 and 210, advancing every 6 frames.
				g.fillRect(112, (Game.cursorRow + 1) * 19 + 90 - 12 - 1, 100, 14);
				g.drawImage(Game.uiImage, Game.frameCount / 6 % 3 + 208, (Game.cursorRow + 1) * 19 + 90 - 11, 66, 0, 16, 10);
				// A negative staff id marks a vacant slot, which is drawn in grey as empty.
				for(int l = 0; l < Game.staffSlots[Game.facility]; l++)
					if(Game.staffIds[Game.facility][l] >= 0)
					{
						// This leaves Game.currentPerson set to the last occupied slot drawn. The
						// shared value changes as a side effect of painting this view.
						Game.currentPerson = Game.staffIds[Game.facility][l];
						g.setClip(117, (l + 1) * 19 + 90 - 12 - 5, 16, 18);
						Game.drawPersonVariant(g, 117, (l + 1) * 19 + 90 - 12 - 5, Game.personLook[Game.currentPerson], Game.personPose(Game.currentPerson), 3, Game.personVariant[Game.currentPerson]);
						g.clearClip();
						g.setColor(30, 30, 30);
						g.drawString(Game.profileName[Game.personProfile[Game.currentPerson]], 136, (l + 1) * 19 + 90 - 12);
					} else
					{
						g.setColor(96, 96, 96);
						g.drawString("空き", 140, (l + 1) * 19 + 90 - 12);
					}

				// Five row buttons are registered no matter how many staff slots exist. Row l gets
				// id 0x20000 | l, so a tap reports the row, not a person id.
				for(int l = 0; l < 5; l++)
					ButtonPainter.addButton(g, 3, 112, (l + 1) * 19 + 90 - 12 - 1, 100, 14, 0x20000 | l);

				g.setColor(30, 30, 30);
				g.drawString("教員を新規採用", 120, 173);
				if(!notConnected)
				{
					g.setColor(60, 100, 200);
					g.drawAlignedString("教職員の入れ替えが出来ます", 120, 198, 2);
				}
			} else
			{
				Game.drawFrame(g, 17, 85, 219, 195);
				if(Game.typeCategory[Game.facilityType[Game.facility]] == 5 || Game.typeCategory[Game.facilityType[Game.facility]] == 6 || Game.typeKind[Game.facilityType[Game.facility]] == 11)
					ButtonPainter.drawControl(g, 12, 219, 86, 3, 108, 0x40000, ralrarex.android.widget.ControlOptions.of(new int[]{
						2, 1, 0x20000
					}));
				else
					ButtonPainter.drawControl(g, 12, 219, 86, 3, 108, 0x40000, ralrarex.android.widget.ControlOptions.of(new int[]{
						(Game.spotCount - 1) / 6 + 2, 1, 0x20000
					}));
				if(Game.scrollPos == 0)
				{
					int shift = 0;
					g.setColor(60, 100, 200);
					// A positive first growth entry selects the growing-facility layout, which
					// drops the level from the title.
					if(Game.typeGrowth[Game.facilityType[Game.facility]][0] > 0)
						g.drawAlignedString(Game.facilityName[Game.facility], 120, 70, 2);
					else
						g.drawAlignedString(Game.facilityName[Game.facility] + " Lv." + (int) Game.typeLevel[Game.facilityType[Game.facility]], 120, 70, 2);
					if(Game.typeImage[Game.facilityType[Game.facility]] >= 0)
					{
						g.setClip(25, 95, 79, 62);
						g.setColor(225, 230, 255);
						if(Game.typeShift[Game.facilityType[Game.facility]] == 1)
							shift = 15;
						else
						if(Game.typeShift[Game.facilityType[Game.facility]] == 2)
							shift = -15;
						g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 64 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift, 157 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]], 0, 0, Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
						for(int l = 0; l < Game.overlayCount; l++)
							if(Game.overlayKind[l] == Game.typeKind[Game.facilityType[Game.facility]])
								g.drawImage(Game.images[Game.typeImage[Game.facilityType[Game.facility]]], 64 - Game.typeWidth[Game.facilityType[Game.facility]] / 2 + Game.typeOffsetX[Game.facilityType[Game.facility]] + shift + Game.overlayX[l], 157 - Game.typeHeight[Game.facilityType[Game.facility]] + Game.typeOffsetY[Game.facilityType[Game.facility]] + Game.overlayY[l], Game.overlaySrcX[l], Game.overlaySrcY[l], Game.overlayWidth[l], Game.overlayHeight[l]);

						g.setClip(0, 0, 216, 216);
					} else
					if(Game.typeImage[Game.facilityType[Game.facility]] == -12)
						g.drawImage(Game.tileImage, 30, 144 - Game.typeHeight[Game.facilityType[Game.facility]], Game.typeSourcePos[Game.facilityType[Game.facility]][0], Game.typeSourcePos[Game.facilityType[Game.facility]][1], Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
					else
					if(Game.typeImage[Game.facilityType[Game.facility]] == -13)
						g.drawImage(Game.images[13], 30, 144 - Game.typeHeight[Game.facilityType[Game.facility]], Game.typeSourcePos[Game.facilityType[Game.facility]][0], Game.typeSourcePos[Game.facilityType[Game.facility]][1], Game.typeWidth[Game.facilityType[Game.facility]], Game.typeHeight[Game.facilityType[Game.facility]]);
					if(Game.typeGrowth[Game.facilityType[Game.facility]][0] > 0)
					{
						g.setColor(60, 100, 200);
						g.drawString("利用者", 116, 98);
						g.setColor(30, 30, 30);
						g.drawAlignedString((int) Game.monthlyUsers[Game.facility] + "人/月", 212, 98, 4);
						g.setColor(60, 100, 200);
						g.drawString("維持費", 116, 118);
						g.setColor(30, 30, 30);
						g.drawAlignedString("\\" + Game.formatMoney(Game.typeUpkeep[Game.facilityType[Game.facility]]), 212, 118, 4);
						g.setColor(60, 100, 200);
						g.drawString("成長", 116, 138);
						// This is the empty bar track, 94 px wide, plus a 1-px end cap at 116 + 94
						// = 210.
						g.drawImage(Game.uiImage, 116, 155, 0, 115, 94, 5);
						g.drawImage(Game.uiImage, 210, 155, 0, 115, 1, 5);
						int percent = 0;
						// The check avoids division by zero. When growthMax is 0, the percent
						// stays 0 and no fill bar is drawn. For example, progress 30 of max 120
						// gives 25% and a fill width of 30 * 94 / 120 = 23 px, both truncated.
						if(Game.growthMax[Game.facility] > 0)
						{
							percent = Game.growthProgress[Game.facility] * 100 / Game.growthMax[Game.facility];
							g.drawImage(Game.uiImage, 116, 155, 0, 120, Game.growthProgress[Game.facility] * 94 / Game.growthMax[Game.facility], 5);
						}
						g.setColor(30, 30, 30);
						g.drawAlignedString(percent + "%", 212, 138, 4);
						if(!notConnected)
						{
							g.setColor(60, 100, 200);
							if(Game.typeKind[Game.facilityType[Game.facility]] == 10)
								g.drawAlignedString("周囲の環境によって何かが育つ", 120, 198, 2);
							else
							if(Game.typeKind[Game.facilityType[Game.facility]] == 35)
							{
								g.drawAlignedString("成長すると 卵 が収穫されます", 120, 174, 2);
								g.drawAlignedString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(Game.typeKind[Game.facilityType[Game.facility]] == 36)
							{
								g.drawAlignedString("成長すると ぬいぐるみ を収穫", 120, 174, 2);
								g.drawAlignedString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(Game.typeKind[Game.facilityType[Game.facility]] == 37)
							{
								g.drawAlignedString("成長すると お肉 を収穫", 120, 174, 2);
								g.drawAlignedString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(Game.typeKind[Game.facilityType[Game.facility]] == 38)
							{
								g.drawAlignedString("成長すると ミルク を収穫", 120, 174, 2);
								g.drawAlignedString("価格は環境によって変化します", 120, 198, 2);
							} else
							if(Game.typeKind[Game.facilityType[Game.facility]] == 39)
							{
								g.drawAlignedString("成長すると ｱﾋﾙ人形 を収穫", 120, 174, 2);
								g.drawAlignedString("価格は環境によって変化します", 120, 198, 2);
							}
						}
						if(Game.typeKind[Game.facilityType[Game.facility]] == 10)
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
								if(Game.recentHarvest[Game.facility][slot] >= 0)
								{
									byte plant = Game.recentHarvest[Game.facility][slot];
									// The icon sheet holds 15 icons of 16 px per row, starting at
									// y 37. For example, icon 17 is at x 32, y 53.
									g.drawImage(Game.images[13], slot * 22 + 105 + 1, 169, Game.plantIcon[plant] % 15 * 16, Game.plantIcon[plant] / 15 * 16 + 37, 16, 16);
								}
							}

						}
					} else
					{
						g.setColor(60, 100, 200);
						g.drawString("利用者", 112, 94);
						g.setColor(30, 30, 30);
						g.drawAlignedString((int) Game.monthlyUsers[Game.facility] + "人/月", 208, 94, 4);
						g.setColor(60, 100, 200);
						g.drawString("ｵｰﾗ発生度", 112, 130);
						g.setColor(60, 100, 200);
						g.drawString("維持費", 112, 112);
						g.setColor(30, 30, 30);
						g.drawAlignedString(Game.formatMoney(Game.typeUpkeep[Game.facilityType[Game.facility]]) + "円", 208, 112, 4);
						g.setColor(30, 30, 30);
						g.drawAlignedString(Game.auraRate(0, Game.facility) + "%", 208, 130, 4);
						g.drawImage(Game.uiImage, 112, 147, 0, 115, 94, 5);
						g.drawImage(Game.uiImage, 206, 147, 0, 115, 1, 5);
						g.setColor(248, 204, 183);
						g.fillRect(108, 159, 1, 30);
						if(Game.auraRate(0, Game.facility) > 0)
							g.drawImage(Game.uiImage, 112, 147, 0, 120, Game.auraRate(0, Game.facility) * 94 / 50, 5);
						for(int l = 0; l < 3; l++)
						{
							g.drawImage(Game.iconImage, l * 21 + 44, 158, l * 16 + 0, 16, 16, 16);
							// Bonuses of 10 or more are drawn with option 0 and smaller ones with
							// option 2. A zero bonus draws no number.
							if(Game.facilityBonus(0, Game.facility, l) != 0)
								if(Game.facilityBonus(0, Game.facility, l) >= 10)
									Game.drawNumber(g, l * 21 + 44, 158 + 21, Game.facilityBonus(0, Game.facility, l), 0, 0);
								else
									Game.drawNumber(g, l * 21 + 44, 158 + 21, Game.facilityBonus(0, Game.facility, l), 2, 0);
						}

						for(int l = 0; l < 4; l++)
						{
							g.drawImage(Game.iconImage, l * 19 + 114, 158, l * 16 + 0, 0, 16, 16);
							// The sign of arrowCount picks the arrow sprite: positive uses source
							// y 66 and negative uses source y 76. The magnitude is the number of
							// arrows, each stacked 7 px higher. The first arrow is 9 px tall and
							// the rest are 8 px. Zero draws none.
							int arrows = Game.arrowCount(Game.facilityEffect(0, Game.facility, l));
							if(arrows >= 0)
							{
								for(int arrow = 0; arrow < arrows; arrow++)
									if(arrow > 0)
										g.drawImage(Game.uiImage, l * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 66, 8, 8);
									else
										g.drawImage(Game.uiImage, l * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 66, 8, 9);

							} else
							{
								for(int arrow = 0; arrow < -arrows; arrow++)
									if(arrow > 0)
										g.drawImage(Game.uiImage, l * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 76, 8, 8);
									else
										g.drawImage(Game.uiImage, l * 19 + 114 + 10, 158 + 22 - arrow * 7, 223, 76, 8, 9);

							}
						}

						g.drawImage(Game.partsImage, 25, 161, 155, 62, 14, 28);
						Game.drawPerson(g, 193, 160, 0, Game.characterIds[0][0], 6);
						if(!notConnected)
						{
							// At level 5 or above the threshold table is not read, and the
							// max-level text is shown instead.
							if(Game.typeLevel[Game.facilityType[Game.facility]] >= 5)
							{
								g.setColor(60, 100, 200);
								g.drawAlignedString("最高Lvに達しています", 120, 198, 2);
							} else
							{
								g.setColor(30, 30, 30);
								// The threshold table is read at typeLevel - 1, so level 1 uses
								// entry 0. A zero first entry hides the line. For example, at
								// level 2 with entry 1 = 300 and typeUsers 120, it shows 180 more
								// users.
								if(Game.levelUpUsers[Game.facilityType[Game.facility]][0] > 0)
									g.drawAlignedString("次のLvまで利用者 あと " + (Game.levelUpUsers[Game.facilityType[Game.facility]][Game.typeLevel[Game.facilityType[Game.facility]] - 1] - Game.typeUsers[Game.facilityType[Game.facility]]) + "人", 120, 198, 2);
							}
						}
					}
				} else
				if(Game.scrollPos == 1 && Game.typeGrowth[Game.facilityType[Game.facility]][0] > 0)
				{
					if(Game.typeKind[Game.facilityType[Game.facility]] == 10)
					{
						g.setColor(60, 100, 200);
						g.drawAlignedString("収穫できる植物と金額", 120, 70, 2);
						// Plants are laid out five per column, with columns 96 px apart and rows
						// 19 px apart. For example, plant 7 is in column 1, row 2, at x 128, y
						// 132. Only plants whose plantState is at least 2 are shown, but they keep
						// their index positions.
						for(int plant = 0; plant < Game.plantCount; plant++)
							if(Game.plantState[plant] >= 2)
							{
								g.drawImage(Game.images[13], plant / 5 * 96 + 32, plant % 5 * 19 + 94, Game.plantIcon[plant] % 15 * 16, Game.plantIcon[plant] / 15 * 16 + 37, 16, 16);
								Game.drawNumber(g, plant / 5 * 96 + 32 + 74, plant % 5 * 19 + 94 + 4, Game.plantPrice[plant], 1, 1);
							}

						g.drawString("今期の収穫高", 28, 198);
						g.setColor(30, 30, 30);
						g.drawString((int) Game.harvestCount[Game.facility] + "回", 118, 198);
						g.drawAlignedString(Game.formatMoney(Game.harvestTotal[Game.facility]) + "円", 212, 198, 4);
					} else
					if((Game.typeKind[Game.facilityType[Game.facility]] >= 35 && Game.typeKind[Game.facilityType[Game.facility]] <= 39))
					{
						g.setColor(60, 100, 200);
						g.drawString("最近の収穫結果", 32, 70);
						// Each kind from 35 to 39 maps to a fixed icon index on the same
						// 15-per-row sheet. Any other kind keeps icon 0.
						int icon = 0;
						if(Game.typeKind[Game.facilityType[Game.facility]] == 35)
							icon = 23;
						else
						if(Game.typeKind[Game.facilityType[Game.facility]] == 36)
							icon = 20;
						else
						if(Game.typeKind[Game.facilityType[Game.facility]] == 37)
							icon = 26;
						else
						if(Game.typeKind[Game.facilityType[Game.facility]] == 38)
							icon = 24;
						else
						if(Game.typeKind[Game.facilityType[Game.facility]] == 39)
							icon = 18;
						for(int slot = 0; slot < 5; slot++)
							if(Game.recentHarvest[Game.facility][slot] >= 0)
							{
								g.drawImage(Game.images[13], 32, slot * 19 + 94 + 1 - 2 + 1, icon % 15 * 16, icon / 15 * 16 + 37, 16, 16);
								Game.drawNumber(g, 116, slot * 19 + 94 + 1 + 4, Game.recentHarvestValue[Game.facility][slot], 1, 1);
							}

						g.drawString("今期の収穫高", 28, 198);
						g.setColor(30, 30, 30);
						g.drawString((int) Game.harvestCount[Game.facility] + "回", 118, 198);
						g.drawAlignedString(Game.formatMoney(Game.harvestTotal[Game.facility]) + "円", 212, 198, 4);
						g.setColor(60, 100, 200);
						g.drawAlignedString(Game.typeName[Game.facilityType[Game.facility]] + "で", 170, 102, 2);
						g.drawAlignedString("収穫された", 170, 121, 2);
						g.drawAlignedString("歴代最高額", 170, 140, 2);
						Game.drawPerson(g, 126, 155, 0, Game.characterIds[0][0], 15);
						g.drawImage(Game.images[13], 135, 161, icon % 15 * 16, icon / 15 * 16 + 37, 16, 16);
						Game.drawNumber(g, 208, 167, Game.bestHarvest[Game.facility], 1, 1);
					}
				} else
				{
					g.setColor(60, 100, 200);
					g.drawString("ｽﾎﾟｯﾄ名", 28, 70);
					g.drawString("ﾊﾟﾜｰｱｯﾌﾟ", 102, 70);
					g.setColor(30, 30, 30);
					// six spots per page, starting after the first page
					for(int l = 0; l < 6; l++)
					{
						// On the last page, rows past spotCount are left blank.
						if((Game.scrollPos - 1) * 6 + l >= Game.spotCount)
							continue;
						g.drawString("" + Game.spotName[Game.spotList[(Game.scrollPos - 1) * 6 + l]], 28, l * 16 + 106 - 12);
						int spot = Game.spotList[(Game.scrollPos - 1) * 6 + l];
						int offsetX = 0;
						// offsetX carries over into the effect loop below, so bonus icons (30 px
						// each) and effect icons (23 px each) pack from the left. Zero bonuses and
						// zero-arrow effects take no space.
						for(int k = 0; k < 3; k++)
						{
							if(Game.spotBonus[spot][k] == 0)
								continue;
							g.drawImage(Game.iconImage, offsetX + 102, l * 16 + 106 - 12 - 3, k * 16, 16, 16, 16);
							Game.drawNumber(g, offsetX + 129, l * 16 + 106 + 6 - 12 - 3, Game.spotBonus[spot][k], 2, 1);
							offsetX += 30;
						}

						for(int k = 0; k < 4; k++)
						{
							int arrows = Game.arrowCount(Game.spotEffect[spot][k]);
							if(arrows == 0)
								continue;
							g.drawImage(Game.iconImage, offsetX + 102, l * 16 + 106 - 12 - 3, k * 16, 0, 16, 16);
							if(arrows >= 0)
							{
								for(int arrow = 0; arrow < arrows; arrow++)
									if(arrow > 0)
										g.drawImage(Game.uiImage, offsetX + 102 + 10, l * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 66, 8, 8);
									else
										g.drawImage(Game.uiImage, offsetX + 102 + 10, l * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 66, 8, 9);

							} else
							{
								for(int arrow = 0; arrow < -arrows; arrow++)
									if(arrow > 0)
										g.drawImage(Game.uiImage, offsetX + 102 + 10, l * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 76, 8, 8);
									else
										g.drawImage(Game.uiImage, offsetX + 102 + 10, l * 16 + 106 + 8 - arrow * 7 - 12 - 3, 223, 76, 8, 9);

							}
							offsetX += 23;
						}

					}

					// The count message and the no-spot message are mutually exclusive, because
					// spotCount is either positive or zero.
					if(Game.spotCount > 0)
						g.drawAlignedString(new StringBuilder().append("上の ").append(Game.spotCount).
								append("個のｽﾎﾟｯﾄに指定されてます").toString(), 120, 198, 2);
					if(Game.spotCount == 0)
					{
						g.setColor(70, 50, 90);
						g.drawAlignedString("人気ｽﾎﾟｯﾄの指定はありません", 120, 94, 2);
					}
				}
			}
		} //school : facilities
		// The list screen reads listKind: 0 has two pages of students, and 3, 4, 5 and 6 set their
		// own titles. Kinds 1 and 2 draw headers only and no rows.
		if(Game.menuId == 12)
		{
			boolean showArrows = false;
			if(Game.listKind == 0)
			{
				showArrows = true;
				Game.drawTitle(g, 220, 170, 11, "生徒一覧 " + (Game.listPage + 1) + "/2");
			} else
			if(Game.listKind == 3)
				Game.drawTitle(g, 220, 170, 11, "校内の施設一覧");
			else
			if(Game.listKind == 4)
				Game.drawTitle(g, 220, 170, 11, Game.typeName[Game.listType] + "一覧");
			else
			if(Game.listKind == 5)
				Game.drawTitle(g, 220, 170, 11, "教員一覧");
			else
			if(Game.listKind == 6)
				Game.drawTitle(g, 220, 170, 11, "友達情報");
			if(showArrows)
			{
				// The two arrows bob 0 to 2 px in opposite directions, changing every 4 frames.
				ButtonPainter.drawArrow(g, 30 - Game.frameCount / 4 % 3, 53, Skin.current.colors[0], 3, 16);
				ButtonPainter.drawArrow(g, Game.frameCount / 4 % 3 + 206, 53, Skin.current.colors[0], 1, 18);
			}
			Game.drawFrame(g, 17, 85, 219, 195);
			g.setColor(159, 189, 255);
			// List rows are 16 px apart, and six are visible, so row 0's highlight starts at y 93.
			g.fillRect(24, Game.cursorRow * 16 + 106 - 13, 189, 14);
			boolean showUsers = false;
			if(Game.listKind == 0)
			{
				if(Game.listPage == 0)
				{
					g.setColor(60, 100, 200);
					g.drawAlignedString("学年", 146, 70, 4);
					g.drawAlignedString("学力", 179, 70, 4);
					g.drawAlignedString("友達", 212, 70, 4);
					g.setColor(60, 100, 200);
					g.drawAlignedString("全校生徒", 184, 198, 4);
					g.setColor(30, 30, 30);
					g.drawAlignedString(Game.studentTotals[0] + "人", 212, 198, 4);
				} else
				if(Game.listPage == 1)
				{
					g.setColor(60, 100, 200);
					g.drawString("希望進路", 48, 70);
					g.drawString("予想合格率", 114, 70);
					g.drawAlignedString("卒業", 212, 70, 4);
					g.setColor(60, 100, 200);
					g.drawString("直接進路指導します", 106, 198);
				}
				// The cursor can rest past the last item, so the footer is drawn only when that
				// index is inside the list.
				if(Game.scrollPos + Game.cursorRow < Game.listCount)
				{
					g.setColor(30, 30, 30);
					g.drawString("所属", 28, 198);
					// The entry is drawn in red when the units digit of gradeClub is 0, homeroom
					// is -1, or personState is negative.
					if(Game.gradeClub[Game.listItems[Game.scrollPos + Game.cursorRow]] % 10 != 0 && Game.homeroom[Game.listItems[Game.scrollPos + Game.cursorRow]] != -1 && Game.personState[Game.listItems[Game.scrollPos + Game.cursorRow]] >= 0)
						g.setColor(30, 30, 30);
					else
						g.setColor(255, 30, 30);
					g.drawString(Game.clubName(Game.gradeClub[Game.listItems[Game.scrollPos + Game.cursorRow]]), 58, 198);
				}
			} else
			if(Game.listKind == 1)
			{
				if(Game.listPage == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("合計", 28, 198);
					g.drawString("名前", 52, 70);
					g.setColor(30, 30, 30);
					g.drawAlignedString(Game.listCount + "種類", 94, 198, 4);
				}
			} else
			if(Game.listKind == 2)
			{
				if(Game.listPage == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("名前", 52, 70);
					g.drawString("合計", 28, 198);
					g.setColor(30, 30, 30);
					g.drawAlignedString(Game.listCount + "種類", 94, 198, 4);
				}
			} else
			if(Game.listKind == 3)
			{
				if(Game.listPage == 0)
				{
					g.setColor(60, 100, 200);
					g.drawString("名前", 28, 70);
					g.drawAlignedString("校内", 134, 70, 4);
					g.drawAlignedString("維持費合計", 212, 70, 4);
					g.drawString("合計", 28, 198);
					int total = 0;
					// This sums typeUpkeep once per listed type.
					for(int j = 0; j < Game.listCount; j++)
						total += Game.typeUpkeep[Game.listItems[j]];

					g.setColor(30, 30, 30);
					g.drawAlignedString(Game.formatMoney(total) + "円", 212, 198, 4);
					g.drawString(Game.listCount + "種類", 58, 198);
				}
			} else
			if(Game.listKind == 4)
			{
				if(Game.listPage == 0)
				{
					showUsers = true;
					// The users column is hidden for kind 11 and for categories 1, 5 and 6.
					if(Game.typeKind[Game.listType] == 11 || Game.typeCategory[Game.listType] == 1 || Game.typeCategory[Game.listType] == 5 || Game.typeCategory[Game.listType] == 6)
						showUsers = false;
					g.setColor(60, 100, 200);
					g.drawString("名前", 28, 70);
					if(showUsers)
						g.drawAlignedString("今月利用者", 208, 70, 4);
					g.drawAlignedString("決定キーで施設に移動します", 120, 198, 2);
				}
			} else
			if(Game.listKind == 5)
			{
				if(Game.scrollPos + Game.cursorRow < Game.listCount)
				{
					g.setColor(60, 100, 200);
					g.drawAlignedString("決定キーで詳細が見れます", 120, 198, 2);
				}
				g.setColor(60, 100, 200);
				g.drawString("名前", 48, 70);
				g.drawAlignedString("給料", 200, 70, 4);
			}
			// This is the same sync as in the facility view. It must run before the row buttons
			// below are registered, because their ids are built from lastScrollOffset. Running it
			// later would give the rows ids from the previous scroll position.
			if(Game.cursorRow != cursor - lastScrollOffset || Game.scrollPos != lastScrollOffset)
			{
				lastScrollOffset = Game.scrollPos;
				cursor = Game.cursorRow + lastScrollOffset;
			}
			for(int i = 0; i < 6; i++)
			{
				// Rows past the end of the list get no button and no text.
				if(Game.scrollPos + i >= Game.listCount)
					continue;
				if(Game.listCount < 6)
					ButtonPainter.drawControl(g, 11, 24, 106 + i * 16 - 13 - 1, 189, 16, 0x20000 | lastScrollOffset + i, ralrarex.android.widget.ControlOptions.ofMode(4).margin(20, 20, 0, 0));
				else
					ButtonPainter.drawControl(g, 11, 24, 106 + i * 16 - 13 - 1, 189, 16, 0x20000 | lastScrollOffset + i, ralrarex.android.widget.ControlOptions.defaults().margin(20, 20, 0, 0));
				if(Game.listKind == 0)
				{
					g.setClip(27, 94 + i * 16 - 13 + 12 - 4, 16, 18);
					Game.drawPersonVariant(g, 27, i * 16 + 89, Game.personLook[Game.listItems[Game.scrollPos + i]], Game.personPose(Game.listItems[Game.scrollPos + i]), 3, Game.personVariant[Game.listItems[Game.scrollPos + i]]);
					g.clearClip();
					if(Game.listPage == 0)
					{
						if(Game.personState[Game.listItems[Game.scrollPos + i]] < 0)
							g.setColor(255, 30, 30);
						else
							g.setColor(30, 30, 30);
						g.drawString(Game.profileName[Game.personProfile[Game.listItems[Game.scrollPos + i]]], 48, i * 16 + 106 - 12);


						// The tens digit of gradeClub picks the source row, 11 px apart from y
						// 157. For example, 23 reads from y 179.
						g.drawImage(Game.uiImage, 120 + 4, 106 + i * 16 - 13 + 12 - 11 + 1, 43, Game.gradeClub[Game.listItems[Game.scrollPos + i]] / 10 * 11 + 157, 18, 11);
						int score = 0;
						for(int subject = 0; subject < 5; subject++)
							score += Game.profileStat(Game.personProfile[Game.listItems[Game.scrollPos + i]], subject);

						// The sum of five profileStat values picks style 0 at 300 or more, and
						// style 1 otherwise.
						if(score >= 300)
							Game.drawValue(g, 178, i * 16 + 106 - 10, score, 0, 1, 0);
						else
							Game.drawValue(g, 178, i * 16 + 106 - 10, score, 0, 1, 1);
						g.drawAlignedString((int) Game.friendCount[Game.listItems[Game.scrollPos + i]] + "人", 212, i * 16 + 106 - 12, 4);
					} else
					if(Game.listPage == 1)
					{
						g.setColor(30, 30, 30);
						g.drawString("" + Game.courseName[Game.desiredCourse[Game.listItems[Game.scrollPos + i]]], 48, i * 16 + 106 - 12);
						if(Game.courseFixed[Game.listItems[Game.scrollPos + i]] != 0)
						{
							g.setColor(30, 30, 255);
							g.drawAlignedString("確定済", 144, i * 16 + 106 - 12, 2);
						} else
						{
							if(Game.courseOpen[Game.desiredCourse[Game.listItems[Game.scrollPos + i]]] == 0)
								g.drawAlignedString("-- ", 162, i * 16 + 106 - 12, 4);
							else
							{
								int rate = Game.passRate(Game.listItems[Game.scrollPos + i], Game.desiredCourse[Game.listItems[Game.scrollPos + i]], 0);
								g.drawImage(Game.uiImage, 114, i * 16 + 106 - 8, 0, 115, 33, 5);
								g.drawImage(Game.uiImage, 147, i * 16 + 106 - 8, 0, 115, 1, 5);
								// The pass-rate bar is 33 px wide at 100%. For example, a rate of
								// 60 gives 60 * 33 / 100 = 19 px. Rates below 30 are passed
								// negated with style 3.
								g.drawImage(Game.uiImage, 114, i * 16 + 106 - 8, 0, 120, (rate * 33) / 100, 5);
								if(rate >= 80)
									Game.drawValue(g, 174, i * 16 + 106 - 3 - 8, rate, 0, 1, 0);
								else
								if(rate < 30)
									Game.drawValue(g, 174, i * 16 + 106 - 3 - 8, -rate, 0, 1, 3);
								else
									Game.drawValue(g, 174, i * 16 + 106 - 3 - 8, rate, 0, 1, 1);
							}
							// The graduate count appears only while the course is not fixed.
							g.drawAlignedString((int) Game.courseGraduates[Game.desiredCourse[Game.listItems[Game.scrollPos + i]]] + "人", 212, i * 16 + 106 - 12, 4);
						}
					}
				} else
				if(Game.listKind != 1 && Game.listKind != 2)
				{
					if(Game.listKind == 3)
					{
						g.setColor(30, 30, 30);
						g.drawString(Game.typeName[Game.listItems[Game.scrollPos + i]], 28, i * 16 + 106 - 12);
						int upkeep = 0;
						// The row's upkeep is the type's upkeep times its kindBuilt count. For
						// example, 3 built at 2,000 gives 6,000.
						for(int n = 0; n < Game.kindBuilt[Game.typeKind[Game.listItems[Game.scrollPos + i]]]; n++)
							upkeep += Game.typeUpkeep[Game.listItems[Game.scrollPos + i]];

						g.drawAlignedString(Game.formatMoney(upkeep) + "円", 212, i * 16 + 106 - 12, 4);
						g.drawAlignedString(Game.kindPlaced[Game.typeKind[Game.listItems[Game.scrollPos + i]]] + "個", 134, i * 16 + 106 - 12, 4);
					} else
					if(Game.listKind == 4)
					{
						g.setColor(30, 30, 30);
						g.drawString(Game.facilityName[Game.listItems[Game.scrollPos + i]], 28, i * 16 + 106 - 12);
						if(showUsers)
						{
							g.setColor(30, 30, 30);
							g.drawAlignedString((int) Game.monthlyUsers[Game.listItems[Game.scrollPos + i]] + "人", 208, i * 16 + 106 - 12, 4);
						}
					} else
					if(Game.listKind == 5)
					{
						g.setClip(27, 94 + i * 16 - 13 + 12 - 2, 16, 16);
						Game.drawPerson(g, 27, 94 + i * 16 - 13 + 12 - 2, Game.personLook[Game.listItems[Game.scrollPos + i]], Game.personPose(Game.listItems[Game.scrollPos + i]), 3);
						g.clearClip();
						g.drawImage(Game.uiImage, 120, i * 16 + 94 - 10 + 12, 73, 84, 12, 10);
						Game.drawValue(g, 134, i * 16 + 94 - 10 + 12, Game.profileStats[Game.personProfile[Game.listItems[Game.scrollPos + i]]][0], 0, 0, 0);
						g.setColor(30, 30, 30);
						g.drawString(Game.profileName[Game.personProfile[Game.listItems[Game.scrollPos + i]]], 47, i * 16 + 106 - 12);
						g.drawAlignedString(Game.formatMoney(Game.profileSalary[Game.personProfile[Game.listItems[Game.scrollPos + i]]]) + "円", 212, i * 16 + 106 - 12, 4);
					}
				}
			}
			// This is the scrollbar, with listCount entries in total and 6 visible at once.
			ButtonPainter.drawControl(g, 12, 219, 86, 3, 107, 0x40000, ralrarex.android.widget.ControlOptions.of(new int[]{
				Game.listCount, 6, 0x20000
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
}
