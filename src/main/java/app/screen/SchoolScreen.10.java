package app.screen;

import graphics.ButtonPainter;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Panel;
import ralrarex.android.widget.WidgetOptions;

public final class SchoolScreen extends BaseScreen {
	private static String marketUrl = "market://details?id=com.example.game&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner2";

	protected static final String[][] optionValues = { { "\u63cf\u753b\u512a\u5148", "\u901f\u5ea6\u512a\u5148" },
			{ "\u9ad8\u901f", "\u666e\u901a" }, new String[0], new String[0] };

	protected static final int[] optionFlags = { 0x60000, 0x70000, 0x80000, 0x90000 };
	private Panel dialogView;

	public int count;
    private int[][] cellGrid;
    public int delayFrames;
    /**
     * Absolute list index, equal to the scroll offset plus the visible row.
     */
    private int cursor;


    /**
     * The scroll offset seen on the previous draw. It is used to detect scrolling and to build the
     * row widget ids.
     */
    private int lastScrollOffset;
	/**
	 * Draws the window for screen modes 47 to 50. Each mode has its own if, and all values come
	 * from Game's static state.
	 */
	private void drawScreen8( Graphics g) {
		g.resetState();
		// Facility details
		if (Game.screenMode == 47) {
			Game.drawTitleWindow(g, 220, 170, 11, "\u65bd\u8a2d\u306e\u8a73\u7d30");
			// The count is looked up by building type, so it covers every building of that type.
			g.drawAlignedString("\u6821\u5185 " + (int) Game.facilityCounts[Game.buildingTypes[Game.selectedBuilding]] + "\u500b", 208, 70, 4);
			if (Game.buildingCategories[Game.selectedBuilding] == 5) {
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawWidget(g, 12, 219, 86, 3, 108, 16384 * 64, WidgetOptions.values(new int[] { 1, 1, 0 }));

				g.setColor(60, 100, 200);
				g.drawString(Game.buildingNames[Game.selectedBuilding], 32, 70);

				if (Game.buildingImages[Game.selectedBuilding] >= 0) {
					g.setClip(24, 93, 80, 64);

					g.setColor(225, 230, 255);
					// Facing 1 shifts the sprite 15 px right, facing 2 shifts it 15 px left, and
					// any other value keeps it centred. The parts reuse the same shift so they
					// stay on the body.
					int i = 0;
					if (Game.buildingFacing[Game.selectedBuilding] == 1)
						i = 15;
					else if (Game.buildingFacing[Game.selectedBuilding] == 2)
						i = -15;

					// Centres the sprite on x 120 and puts its bottom edge at y 157 plus the
					// building's vertical offset.
					g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]], 120 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i,
							157 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding], 0, 0, Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);
					int j;
					// Parts are matched on the building's type, not its slot index. Each matching
					// part is drawn from the building's own image at its source rect, offset from
					// the building's top-left.
					for (j = 0; j < Game.partCount; j++)
						if (Game.partOwners[j] == Game.buildingTypes[Game.selectedBuilding])
							g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]],
									120 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i + Game.partOffsetX[j],
									157 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding] + Game.partOffsetY[j], Game.partSourceX[j], Game.partSourceY[j],
									Game.partWidths[j], Game.partHeights[j]);

					g.setClip(0, 0, 216, 216);
				} else if (Game.buildingImages[Game.selectedBuilding] == -12)
					g.drawRegion(Game.buildingSheet, 120 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding], 144 - Game.buildingHeights[Game.selectedBuilding], Game.buildingSources[Game.selectedBuilding][0],
							Game.buildingSources[Game.selectedBuilding][1], Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);
				else if (Game.buildingImages[Game.selectedBuilding] == -13)
					g.drawRegion(Game.images[13], 120 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding], 144 - Game.buildingHeights[Game.selectedBuilding],
							Game.buildingSources[Game.selectedBuilding][0], Game.buildingSources[Game.selectedBuilding][1], Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);

				g.setColor(30, 30, 30);
				g.drawAlignedString("\u8fd1\u304f\u3092\u901a\u308b\u4eba\u306b\u30ea\u30e9\u30c3\u30af\u30b9", 120, 158, 2);
				g.drawAlignedString("\u52b9\u679c\u3092\u3082\u305f\u3089\u3059\u53ef\u80fd\u6027\u304c\u3042\u308b", 120, 174, 2);
			} else if (Game.buildingCategories[Game.selectedBuilding] == 6) {
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawWidget(g, 12, 219, 86, 3, 108, 16384 * 64, WidgetOptions.values(new int[] { 1, 1, 0 }));

				// School gate
				g.setColor(60, 100, 200);
				g.drawAlignedString("\u6821\u9580", 120, 70, 2);
				g.setColor(225, 230, 255);
				int i = 0;
				if (Game.buildingFacing[Game.selectedBuilding] == 1)
					i = 15;
				else if (Game.buildingFacing[Game.selectedBuilding] == 2)
					i = -15;

				g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]], 120 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i,
						157 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding], 0, 0, Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);
				int j;
				for (j = 0; j < Game.partCount; j++)
					if (Game.partOwners[j] == Game.buildingTypes[Game.selectedBuilding])
						g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]],
								120 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i + Game.partOffsetX[j],
								157 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding] + Game.partOffsetY[j], Game.partSourceX[j], Game.partSourceY[j],
								Game.partWidths[j], Game.partHeights[j]);

				g.setColor(30, 30, 30);
				g.drawAlignedString("\u4eba\u3005\u304c\u767b\u4e0b\u6821\u306b\u4f7f\u3044\u307e\u3059", 120, 170, 2);
				g.setColor(60, 100, 200);
			} else if (Game.buildingTypes[Game.selectedBuilding] == 11) {
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawWidget(g, 12, 219, 86, 3, 108, 16384 * 64, WidgetOptions.values(new int[] { 1, 1, 0 }));

				// Staff room
				g.setColor(60, 100, 200);
				g.drawString(Game.schoolName + " " + Game.buildingNames[Game.selectedBuilding], 32, 70);

				g.setClip(24, 93, 80, 94);

				g.setColor(225, 230, 255);
				int i = 0;
				if (Game.buildingFacing[Game.selectedBuilding] == 1)
					i = 15;
				else if (Game.buildingFacing[Game.selectedBuilding] == 2)
					i = -15;

				g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]], 64 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i, 187 - Game.buildingHeights[Game.selectedBuilding]
						+ Game.buildingOffsetY[Game.selectedBuilding], 0, 0, Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);

				int j;
				for (j = 0; j < Game.partCount; j++) {
					if (Game.partOwners[j] == Game.buildingTypes[Game.selectedBuilding])
						g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]],
								64 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i + Game.partOffsetX[j],
								187 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding] + Game.partOffsetY[j], Game.partSourceX[j], Game.partSourceY[j],
								Game.partWidths[j], Game.partHeights[j]);
				}

				g.clearClip();
				g.setColor(60, 100, 200);
				g.drawString("\u8077\u54e1\u6570", 110, 94);
				g.drawString("\u7d66\u6599\u5408\u8a08", 110, 115);
				g.drawAlignedString("\u6c7a\u5b9a\u30ad\u30fc\u3067\u6559\u54e1\u4e00\u89a7\u3092\u8868\u793a", 120, 198, 2);

				g.setColor(30, 30, 30);
				g.drawAlignedString(Game.staffCounts[1] + " /" + Game.staffLimit + "\u4eba", 212, 94, 4);
				// Sums the salaries of people with state > 0 and role 1. Salaries are looked up
				// through each person's profile, not by person index.
				int k = 0;
				for (int i1 = 0; i1 < Game.personCount; i1++)
					if (Game.personStates[i1] > 0 && Game.personRoles[i1] == 1)
						k += Game.profileSalaries[Game.personProfiles[i1]];

				g.drawAlignedString(Game.formatNumber(k) + "\u5186", 212, 136, 4);
			} else {
				Game.drawFrame(g, 17, 85, 219, 195);
				ButtonPainter.drawWidget(g, 12, 219, 86, 3, 108, 16384 * 64, WidgetOptions.values(new int[] { 1, 1, 0 }));

				g.setColor(60, 100, 200);
				// A positive harvestData[..][0] hides the level suffix. The same test later picks
				// the grow-and-yield layout.
				if (Game.harvestData[Game.selectedBuilding][0] > 0)
					g.drawString(Game.buildingNames[Game.selectedBuilding], 32, 70);
				else
					g.drawString(Game.buildingNames[Game.selectedBuilding] + " Lv." + (int) Game.buildingLevels[Game.selectedBuilding], 32, 70);

				if (Game.buildingImages[Game.selectedBuilding] >= 0) {
					g.setClip(25, 95, 79, 62);

					g.setColor(225, 230, 255);
					int i = 0;
					if (Game.buildingFacing[Game.selectedBuilding] == 1)
						i = 15;
					else if (Game.buildingFacing[Game.selectedBuilding] == 2)
						i = -15;

					g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]], 64 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i,
							157 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding], 0, 0, Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);

					for (int j = 0; j < Game.partCount; j++)
						if (Game.partOwners[j] == Game.buildingTypes[Game.selectedBuilding])
							g.drawRegion(Game.images[Game.buildingImages[Game.selectedBuilding]],
									64 - Game.buildingWidths[Game.selectedBuilding] / 2 + Game.buildingOffsetX[Game.selectedBuilding] + i + Game.partOffsetX[j],
									157 - Game.buildingHeights[Game.selectedBuilding] + Game.buildingOffsetY[Game.selectedBuilding] + Game.partOffsetY[j], Game.partSourceX[j], Game.partSourceY[j],
									Game.partWidths[j], Game.partHeights[j]);

					g.setClip(0, 0, 216, 216);
				} else if (Game.buildingImages[Game.selectedBuilding] == -12)
					g.drawRegion(Game.buildingSheet, 30, 144 - Game.buildingHeights[Game.selectedBuilding], Game.buildingSources[Game.selectedBuilding][0], Game.buildingSources[Game.selectedBuilding][1],
							Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);
				else if (Game.buildingImages[Game.selectedBuilding] == -13)
					g.drawRegion(Game.images[13], 30, 144 - Game.buildingHeights[Game.selectedBuilding], Game.buildingSources[Game.selectedBuilding][0], Game.buildingSources[Game.selectedBuilding][1],
							Game.buildingWidths[Game.selectedBuilding], Game.buildingHeights[Game.selectedBuilding]);

				// Facilities that grow and yield something
				if (Game.harvestData[Game.selectedBuilding][0] > 0) {
					g.setColor(60, 100, 200);
					g.drawString("\u7dad\u6301\u8cbb", 116, 98);
					g.setColor(30, 30, 30);
					g.drawAlignedString("\\" + Game.formatNumber(Game.buildingUpkeep[Game.selectedBuilding]), 212, 98, 4);

					g.setColor(60, 100, 200);
					if (Game.buildingTypes[Game.selectedBuilding] == 10)
						g.drawAlignedString("\u5468\u56f2\u306e\u74b0\u5883\u306b\u3088\u3063\u3066\u4f55\u304b\u304c\u80b2\u3064", 120, 198, 2);
					else if (Game.buildingTypes[Game.selectedBuilding] == 35) {
						g.drawAlignedString("\u6210\u9577\u3059\u308b\u3068 \u5375 \u304c\u53ce\u7a6b\u3055\u308c\u307e\u3059", 120, 174, 2);
						g.drawAlignedString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (Game.buildingTypes[Game.selectedBuilding] == 36) {
						g.drawAlignedString("\u6210\u9577\u3059\u308b\u3068 \u306c\u3044\u3050\u308b\u307f \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawAlignedString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (Game.buildingTypes[Game.selectedBuilding] == 37) {
						g.drawAlignedString("\u6210\u9577\u3059\u308b\u3068 \u304a\u8089 \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawAlignedString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (Game.buildingTypes[Game.selectedBuilding] == 38) {
						g.drawAlignedString("\u6210\u9577\u3059\u308b\u3068 \u30df\u30eb\u30af \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawAlignedString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					} else if (Game.buildingTypes[Game.selectedBuilding] == 39) {
						g.drawAlignedString("\u6210\u9577\u3059\u308b\u3068 \uff71\uff8b\uff99\u4eba\u5f62 \u3092\u53ce\u7a6b", 120, 174, 2);
						g.drawAlignedString("\u4fa1\u683c\u306f\u74b0\u5883\u306b\u3088\u3063\u3066\u5909\u5316\u3057\u307e\u3059", 120, 198, 2);
					}
				} else {
					// Regular facility
					g.setColor(60, 100, 200);
					g.drawString("\u7dad\u6301\u8cbb", 112, 112);
					g.setColor(30, 30, 30);
					g.drawAlignedString(Game.formatNumber(Game.buildingUpkeep[Game.selectedBuilding]) + "\u5186", 212, 112, 4);

					g.setColor(60, 100, 200);
					g.drawString("\uff75\uff70\uff97\u767a\u751f\u5ea6", 112, 130);
					g.setColor(30, 30, 30);
					g.drawAlignedString(Game.getAuraRate(1, Game.selectedBuilding) + "%", 208, 130, 4);

					g.drawRegion(Game.uiImage, 112, 147, 0, 115, 94, 5);
					g.drawRegion(Game.uiImage, 206, 147, 0, 115, 1, 5);
					g.setColor(248, 204, 183);
					g.fillRect(108, 159, 1, 30);
					// A rate of 50 fills the 94 px track, and integer division truncates: 25 gives
					// 47 px and 13 gives 24 px. A rate of zero or less draws no fill.
					if (Game.getAuraRate(1, Game.selectedBuilding) > 0)
						g.drawRegion(Game.uiImage, 112, 147, 0, 120, Game.getAuraRate(1, Game.selectedBuilding) * 94 / 50, 5);

					// Bonus icons
					for (int i = 0; i < 3; i++) {
						g.drawRegion(Game.iconImage, i * 21 + 44, 158, i * 16 + 0, 16, 16, 16);

						if (Game.getBonus(1, Game.selectedBuilding, i) != 0)
							Game.drawValue(g, i * 21 + 44, 179, Game.getBonus(1, Game.selectedBuilding, i), 2, 0);
					}

					// Stat effect marks
					for (int i = 0; i < 4; i++) {
						g.drawRegion(Game.iconImage, i * 19 + 114, 158, i * 16 + 0, 0, 16, 16);
						// The sign of the count picks the mark row. Positive values draw k marks
						// from row 66, negative values draw -k marks from row 76, and zero draws
						// none. Marks stack upward 7 px apart, and only the first is 9 px tall.
						int k = Game.getMarkCount(Game.getStatEffect(1, Game.selectedBuilding, i));
					    if (k >= 0) {
							for (int i1 = 0; i1 < k; i1++) {
								if (i1 > 0)
									g.drawRegion(Game.uiImage, i * 19 + 114 + 10, 180 - i1 * 7, 223, 66, 8, 8);
								else
									g.drawRegion(Game.uiImage, i * 19 + 114 + 10, 180 - i1 * 7, 223, 66, 8, 9);
							}
						} else {
							for (int i1 = 0; i1 < -k; i1++) {
								if (i1 > 0)
									g.drawRegion(Game.uiImage, i * 19 + 114 + 10, 180 - i1 * 7, 223, 76, 8, 8);
								else
									g.drawRegion(Game.uiImage, i * 19 + 114 + 10, 180 - i1 * 7, 223, 76, 8, 9);
							}
						}
					}

					g.drawRegion(Game.itemImage, 25, 161, 155, 62, 14, 28);
					Game.drawSprite(g, 195, 160, 0, Game.spriteTable[0][0], 6);

					// Level 5 and above is treated as the top, so the threshold line is never read
					// past that point.
					if (Game.buildingLevels[Game.selectedBuilding] >= 5) {
						g.setColor(60, 100, 200);
						g.drawAlignedString("\u6700\u9ad8Lv\u306b\u9054\u3057\u3066\u3044\u307e\u3059", 120, 198, 2);
					} else {
						g.setColor(30, 30, 30);
						if (Game.levelThresholds[Game.selectedBuilding][0] > 0)
							g.drawAlignedString("\u6b21\u306eLv\u307e\u3067\u5229\u7528\u8005 \u3042\u3068 "
									+ (Game.levelThresholds[Game.selectedBuilding][Game.buildingLevels[Game.selectedBuilding] - 1] - Game.buildingUsers[Game.selectedBuilding]) + "\u4eba", 120, 198, 2);
					}
				}
			}
		}

		// Clear point calculation
		if (Game.screenMode == 48) {
			Game.drawTitleWindow(g, 220, 170, 11, "\uff78\uff98\uff71\uff8e\uff9f\uff72\uff9d\uff84\u306e\u8a08\u7b97");
			Game.drawFrame(g, 17, 85, 219, 194);
			ButtonPainter.drawWidget(g, 12, 219, 86, 3, 107, 16384 * 64, WidgetOptions.values(new int[] { 1, 1, 0 }));

			// animate
			int pHeight = Game.resultTimer * 3;
			if (pHeight >= 135) {
				pHeight = 135;
				Game.resultRevealed = 1;
			}

			if (Game.resultPage == 0) {
				g.setColor(60, 100, 200);
				g.drawAlignedString("\uff8e\uff9f\uff72\uff9d\uff84\u8a08\u7b97 \u305d\u306e1", 120, 70, 2);

				// The clip starts at y 92 and is pHeight tall, so the rows appear top-down as the
				// timer runs. For example, tick 20 shows the band from y 92 to 152.
				g.setClip(0, 92, 240, pHeight);

				g.setColor(60, 100, 200);
				g.drawString("\u6700\u7d42\u8cc7\u91d1 " + Game.formatNumber(Game.finalFunds) + "\u5186", 28, 94);
				g.drawString("\u8ab2\u984c\uff9a\uff8d\uff9e\uff99", 28, 126);
				g.drawString("\u5165\u5b66\u5e0c\u671b\u8005", 28, 142);
				g.drawString("\u767a\u898b\u65bd\u8a2d", 28, 158);
				g.drawString("\u767a\u898b\u8077\u696d", 28, 174);
				g.drawString("\u5c0f\u8a08", 28, 198);

				g.setColor(30, 30, 30);
				g.drawAlignedString("=", 146, 110, 4);
				g.drawAlignedString("\u8a08 " + Game.scoreCounts[1] + " =", 146, 126, 4);
				g.drawAlignedString(Game.scoreCounts[2] + " =", 146, 142, 4);
				g.drawAlignedString(Game.scoreCounts[3] + "\u500b =", 146, 158, 4);
				g.drawAlignedString(Game.scoreCounts[4] + "\u7a2e =", 146, 174, 4);

				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[0]) + "P", 212, 110, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[1]) + "P", 212, 126, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[2]) + "P", 212, 142, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[3]) + "P", 212, 158, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[4]) + "P", 212, 174, 4);
				// This subtotal is summed here from points 0 to 4. Page two shows Game.totalScore
				// instead.
				g.drawAlignedString(Game.formatNumber(Game.scorePoints[0] + Game.scorePoints[1] + Game.scorePoints[2] + Game.scorePoints[3] + Game.scorePoints[4]) + "P", 128, 198, 4);

				g.setColor(159, 189, 255);
				g.fillRect(166, 197, 46, 14);
				ButtonPainter.drawButton(g, 3, 166, 197, 46, 14, 16384 * 8);
				// The arrow steps 1 px every 6 frames.
				g.drawRegion(Game.uiImage, Game.frameCount / 6 % 2 + 210, 199, 66, 0, 16, 10);

				g.setColor(30, 30, 30);
				g.drawString("\u6b21\u3078 >>", 168, 198);
			} else {
				g.setColor(60, 100, 200);
				g.drawAlignedString("\uff8e\uff9f\uff72\uff9d\uff84\u8a08\u7b97 \u305d\u306e2", 120, 70, 2);
				g.setClip(0, 92, 240, pHeight);

				g.setColor(60, 100, 200);
				g.drawString("\u5e74\u53ce 500\u4e07\u4ee5\u4e0a\u306e\u5352\u696d\u751f", 28, 94);
				g.drawString("\u5e74\u53ce1000\u4e07\u4ee5\u4e0a\u306e\u5352\u696d\u751f", 28, 126);
				g.drawString("\u6700\u7d42\u5e73\u5747\u5b66\u529b", 28, 158);
				g.drawString("\u4eba\u6c17\uff7d\uff8e\uff9f\uff6f\uff84", 28, 174);
				g.drawString("\u5408\u8a08", 28, 198);

				g.setColor(30, 30, 30);
				g.drawAlignedString(Game.scoreCounts[5] + "\u4eba =", 146, 110, 4);
				g.drawAlignedString(Game.scoreCounts[6] + "\u4eba =", 146, 142, 4);
				g.drawAlignedString(Game.scoreCounts[7] + "\u70b9 =", 146, 158, 4);
				g.drawAlignedString(Game.scoreCounts[8] + "\u500b =", 146, 174, 4);

				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[5]) + "P", 212, 110, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[6]) + "P", 212, 142, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[7]) + "P", 212, 158, 4);
				g.drawAlignedString(" " + Game.formatNumber(Game.scorePoints[8]) + "P", 212, 174, 4);
				g.drawAlignedString(Game.formatNumber(Game.totalScore) + "P", 128, 198, 4);

				g.setColor(159, 189, 255);
				g.fillRect(136, 197, 76, 14);
				ButtonPainter.drawButton(g, 3, 136, 197, 76, 14, 16384 * 8);
				g.drawRegion(Game.uiImage, Game.frameCount / 6 % 2 + 210, 199, 66, 0, 16, 10);

				g.setColor(30, 30, 30);
				g.drawString("\u304a\u3064\u304b\u308c\u3055\u307e", 138, 198);
			}

			g.clearClip();
		}

		// Career path change
		if (Game.screenMode == 49) {
			if (Game.courseFlags[Game.personCourses[Game.selectedPerson]] == 0)
				Game.drawTitleWindow(g, 220, 170, 11, Game.profileNames[Game.personProfiles[Game.selectedPerson]] + " \u521d\u306e\u9032\u8def\u5909\u66f4");
			else
				Game.drawTitleWindow(g, 220, 170, 11, Game.profileNames[Game.personProfiles[Game.selectedPerson]] + " " + Game.courseNames[Game.personCourses[Game.selectedPerson]] + "\u304b\u3089\u5909\u66f4");

			Game.drawFrame(g, 17, 85, 219, 194);

			// Re-syncs the absolute cursor only when the row or the scroll offset has moved since
			// the last draw. This must run before the row widgets below are built, because their
			// ids use lastScrollOffset. For example, scrollOffset 4 with row 2 gives cursor 6.
			if (Game.cursorIndex != cursor - lastScrollOffset || Game.scrollOffset != lastScrollOffset) {
                lastScrollOffset = Game.scrollOffset;
                cursor = lastScrollOffset + Game.cursorIndex;
			}

			ButtonPainter.drawWidget(g, 12, 219, 86, 3, 107, 16384 * 4,
					WidgetOptions.values(new int[] { Game.courseOptionCount, 6, 16384 * 8 }).withFlag((int) 4));

			g.setColor(159, 189, 255);
			// The row highlight sits 1 px below each row's top edge at 92 + row * 16.
			g.fillRect(24, 89 + Game.cursorIndex * 16 + 4, 189, 14);

			g.setColor(60, 100, 200);

			g.drawString("\u9032\u8def", 28, 70);
			g.drawString("\u5e74\u53ce", 114, 70);
			g.drawAlignedString("\u4e88\u60f3\u5408\u683c\u7387", 212, 70, 4);

			// Sized by courseCount and rebuilt every frame, so every personCourses value of a
			// counted person must be below courseCount. Only people with state > 0 and role 0 are
			// counted.
			int[] applicants = new int[Game.courseCount];

			for (int i = 0; i < Game.personCount; i++) {
				if (Game.personStates[i] > 0 && Game.personRoles[i] == 0)
					applicants[Game.personCourses[i]]++;
			}

			for (int j = 0; j < 6; j++) {
				g.setColor(30, 30, 30);

				// Six rows are visible. Rows past the end of the option list are left blank.
				if (Game.scrollOffset + j < Game.courseOptionCount) {
					// Fewer than six options selects the size-20 widget option instead of 16.
					if (Game.courseOptionCount < 6)
						ButtonPainter.drawWidget(g, 11, 24, 92 + j * 16, 189, 16, (lastScrollOffset + j | 0x20000),
									WidgetOptions.sized(20).padding(20, 20, 0, 0));
					else
						ButtonPainter.drawWidget(g, 11, 24, 92 + j * 16, 189, 16, (lastScrollOffset + j | 0x20000),
									WidgetOptions.sized(16).padding(20, 20, 0, 0));

					g.setColor(60, 100, 200);
					g.drawAlignedString((int) Game.courseIncomes[Game.courseOptions[Game.scrollOffset + j]] + "\u4e07", 138, 94 + j * 16, 4);

					// The person's current course is drawn in a different colour so it stands out
					// in the list.
					if (Game.courseOptions[Game.scrollOffset + j] == Game.personCourses[Game.selectedPerson])
						g.setColor(30, 30, 255);
					else
						g.setColor(30, 30, 30);

					g.drawString(Game.courseNames[Game.courseOptions[Game.scrollOffset + j]], 28, 94 + j * 16);

					int i = Game.getPassRate(Game.selectedPerson, Game.courseOptions[Game.scrollOffset + j], 0);

					g.drawRegion(Game.uiImage, 151, 98 + j * 16, 0, 115, 33, 5);
					g.drawRegion(Game.uiImage, 184, 98 + j * 16, 0, 115, 1, 5);
					// A rate of 100 fills the 33 px track. For example, 60 gives 1980 / 100 = 19
					// px.
					g.drawRegion(Game.uiImage, 151, 98 + j * 16, 0, 120, i * 33 / 100, 5);
					// The number style depends on the rate. 80 and above uses style 0, below 30
					// passes the rate negated with style 3, and everything between uses style 1.
					if (i >= 80)
						Game.drawNumber(g, 211, j * 16 + 95, i, 0, 1, 0);
					else if (i < 30)
						Game.drawNumber(g, 211, j * 16 + 95, -i, 0, 1, 3);
					else
						Game.drawNumber(g, 211, j * 16 + 95, i, 0, 1, 1);
				}
			}

			// The footer appears only when the cursor row holds a real option. Without this check,
			// an empty row would index past the option list.
			if (Game.scrollOffset + Game.cursorIndex < Game.courseOptionCount) {
				g.setColor(30, 30, 30);
				g.drawAlignedString(applicants[Game.courseOptions[Game.scrollOffset + Game.cursorIndex]] + "\u4eba", 120, 198, 4);

				g.setColor(30, 30, 30);
				g.drawAlignedString((int) Game.courseGraduates[Game.courseOptions[Game.scrollOffset + Game.cursorIndex]] + "\u4eba", 212, 198, 4);

				g.setColor(60, 100, 200);
				g.drawString("\u5b66\u5185\u5fd7\u671b", 28, 198);
				g.drawString("\u5352\u696d\u751f", 132, 198);
			}
		}

		// Point allocation
		if (Game.screenMode == 50) {
			Game.drawTitleWindow(g, 220, 170, 11, "\uff8e\uff9f\uff72\uff9d\uff84\u306e\u5272\u308a\u632f\u308a");
			ButtonPainter.drawWidget(g, 12, 219, 86, 3, 107, 16384 * 64, WidgetOptions.values(new int[] { 1, 1, 0 }));
			Game.drawFrame(g, 17, 85, 219, 195);

			g.setColor(60, 100, 200);
			g.drawAlignedString("\u3069\u306e\u79d1\u76ee\u3092\u5f37\u5316\u3057\u307e\u3059\u304b", 120, 70, 2);

			// Loads the portrait into slot 1 before drawing it, and its size is read from the
			// loaded image.
			Game.loadPortrait(1, Game.profilePortraits[Game.staffProfiles[Game.selectedStaff]]);
			g.setClip(0, 93, 240, 147);

			g.drawRegion(Game.portraitImages[1], 64 - Game.portraitImages[1].getWidth() / 2 + 6, 150 - Game.portraitImages[1].getHeight(), 0, 0, Game.portraitImages[1].getWidth(),
						Game.portraitImages[1].getHeight());

			g.clearClip();

			// This timer advances once per draw call, so the animation speed follows the draw
			// rate. It wraps to 0 after passing 80.
			Game.bounceTimer++;
			if (Game.bounceTimer > 80)
				Game.bounceTimer = 0;

			// The offset is capped at 20, so the figure slides during the first 20 ticks of each
			// 81-tick cycle and then holds still. For example, tick 12 moves it 6 px left and 3 px
			// down; from tick 20 on it stays 10 px left and 5 px down.
			int i = Game.bounceTimer;
			if (i > 20)
				i = 20;

			Game.drawPerson(g, 56 - i / 2 + 6, 122 + i / 4, Game.personSprites[Game.selectedPerson], Game.getPersonVariant(Game.selectedPerson),
					Game.walkFrames[Game.frameCount / 6 % 4] + 6, Game.personPalettes[Game.selectedPerson]);

			// Rows 0 to 4 are the five subjects. Any higher index highlights the confirm button
			// instead.
			if (Game.cursorIndex <= 4) {
				g.setColor(159, 189, 255);
				g.fillRect(167, 90 + Game.cursorIndex * 21, 30, 14);
			} else {
				g.setColor(159, 189, 255);
				g.fillRect(94, 197, 52, 14);
				g.drawRegion(Game.uiImage, Game.frameCount / 6 % 3 + 143, 201, 66, 0, 16, 10);
			}

			ButtonPainter.drawButton(g, 3, 94, 197 + 2, 52, 14, 16384 * 8 + 5);

			for (int j = 0; j < 5; j++) {
				ButtonPainter.drawButton(g, 3, 167, 91 + j * 21 - 1, 30, 14, 16384 * 8 + 1);

				// The two arrows wobble 0 to 2 px in opposite directions every 4 frames. The
				// widget id carries the row number j.
				ButtonPainter.drawWidget(g, 24, 160 - Game.frameCount / 4 % 3, 91 + j * 21 + 1, 0, 8, 0x20000 | j,
							WidgetOptions.create().key(0x10010).padding(45, 25, 15, 15));
				ButtonPainter.drawWidget(g, 23, Game.frameCount / 4 % 3 + 200, 91 + j * 21 + 1, 0, 8, 0x20000 | j,
							WidgetOptions.create().key(0x10012).padding(25, 45, 15, 15));

				g.drawRegion(Game.iconImage, 126, 91 + j * 21, j * 23 + 0, 33, 23, 12);

				// Style 0 marks a subject that has points allocated, style 1 one that has none.
				// Both show skill plus allocated points.
				if (Game.allocatedPoints[j] == 0) {
					int i2 = Game.getStaffSkill(Game.selectedStaff, j);
					Game.drawNumber(g, 190, 92 + j * 21, Game.allocatedPoints[j] + i2, 0, 1, 1);
				} else {
					int i2 = Game.getStaffSkill(Game.selectedStaff, j);
					Game.drawNumber(g, 190, 92 + j * 21, Game.allocatedPoints[j] + i2, 0, 1, 0);
				}
			}

			g.setColor(60, 100, 200);
			g.drawString("\u6b8b\u308a\uff8e\uff9f\uff72\uff9d\uff84", 32, 166);

			Game.drawNumber(g, 110, 168, Game.remainingPoints, 0, 1, 1);

			g.setColor(30, 30, 30);
			g.drawAlignedString("\u6c7a\u5b9a", 120, 198, 2);
		}
	}

}
