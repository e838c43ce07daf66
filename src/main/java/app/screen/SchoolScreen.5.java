package app.screen;

import app.school.GameSession;
import graphics.ButtonPainter;
import ralrarex.android.params.Params;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.util.Platform;

/**
 * Draws the overlays chosen by GameState.mode: the school info pages, the dialog window, message
 * boxes, the minimap and the choice menus. All shown data is read from GameState statics.
 */
public final class SchoolScreen extends BaseScreen {

	protected boolean active;
	public int code = -1;
	private int cursor;
	private int lastScrollOffset;
	private GameSession input;
	public int menuX = 0;
	public int menuY = 0;

	/**
	 * Each mode block tests GameState.mode on its own, so the block order here is the drawing
	 * order. The canvas is reset first so nothing from the previous frame carries over.
	 */
	private void drawScreen4(Graphics canvas) {
		canvas.reset();
		int y;
		if (GameState.mode == 13) {
			GameState.drawWindow(canvas, 220, 170, 11, "\u5b66\u6821\u60c5\u5831 " + (GameState.infoPage + 1) + "/" + 3);
			GameState.drawFrame(canvas, 17, 85, 219, 195);
			// The arrows oscillate: frameCount / 4 % 3 steps through 0..2, changing every 4
			// frames. The left arrow moves left and the right arrow moves right by the same
			// amount.
			ButtonPainter.drawArrow(canvas, 30 - GameState.frameCount / 4 % 3, 53, SoundEffect.instance.images[0], 3, 16);
			ButtonPainter.drawArrow(canvas, GameState.frameCount / 4 % 3 + 206, 53, SoundEffect.instance.images[0], 1, 18);
			if (GameState.infoPage == 0) {
				ButtonPainter.addArea(canvas, 12, 219, 86, 3, 106, 1048576, Params.of(new int[] { 1, 1, 0 }));
				canvas.drawImage(GameState.uiImage, 23.0f, 68.0f, 38, 68, 19, 16);
				canvas.setColor(30, 30, 30);
				// Every 48 turns raise the number by one: turns 0..47 show 1 and turn 95 shows 2.
				canvas.drawTextAnchored("\u5275\u7acb " + (GameState.elapsedTurns / 48 + 1) + "\u5e74", 212.0f, 70.0f, 4);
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
					int n = GameState.scores[y][0] - GameState.scores[y][1];
					if (n > 0) {
						GameState.drawNumber(canvas, y * 29 + 92, 175, n, 2, 1, 1);
						continue;
					}
					if (n < 0) {
						GameState.drawNumber(canvas, y * 29 + 92, 175, n, 2, 1, 1);
						continue;
					}
					GameState.drawNumber(canvas, y * 29 + 92, 175, n, 2, 1, 1);
				}
				canvas.setColor(60, 100, 200);
				canvas.drawText(GameState.schoolName, 48.0f, 70.0f);
				canvas.drawText("\u898f\u6a21", 28.0f, 97.0f);
				canvas.drawText("\u6bce\u6708\u306e\u6388\u696d\u6599 " + GameState.studentCounts[0] + "\u4eba \u00d7", 28.0f, 117.0f);
				canvas.drawText("\u5e73\u5747\u70b9", 28.0f, 156.0f);
				canvas.drawText("\u524d\u56de\u6bd4", 28.0f, 173.0f);
				canvas.setColor(30, 30, 30);
				// schoolScale is used 1-based here, so it must be at least 1 and no more than
				// scaleNames.length.
				canvas.drawTextAnchored(GameState.scaleNames[GameState.schoolScale - 1], 100.0f, 97.0f, 2);
				canvas.drawTextAnchored(GameState.formatMoney((long) GameState.getTuition()) + "\u5186", 212.0f, 117.0f, 4);
				canvas.setColor(60, 100, 200);
				canvas.drawText("\u4eba\u6c17\uff7d\uff8e\uff9f\uff6f\uff84", 24.0f, 198.0f);
				canvas.drawText("\u5c31\u8077\u9032\u5b66\u7387", 122.0f, 198.0f);
				y = 0;
				// Counts only spots with at least one visitor. y is reused as the counter.
				for (int i = 0; i < GameState.spotCount; ++i) {
					if (GameState.spotVisitors[i] > 0) {
						++y;
					}
				}
				canvas.setColor(30, 30, 30);
				canvas.drawTextAnchored(y + "\u500b", 110.0f, 198.0f, 4);
				// A rate of zero or below shows a placeholder. Otherwise the rate is truncated to
				// an int.
				if (GameState.employmentRate <= 0) {
					canvas.drawTextAnchored("-- ", 212.0f, 198.0f, 4);
				} else {
					canvas.drawTextAnchored((int) GameState.employmentRate + "%", 216.0f, 198.0f, 4);
				}
			} else if (GameState.infoPage == 1) {
				drawStats(canvas, 0);
			} else if (GameState.infoPage == 20) {
				ButtonPainter.addArea(canvas, 12, 219, 86, 3, 106, 1048576, Params.of(new int[] { 1, 1, 0 }));
				canvas.setColor(60, 100, 200);
				canvas.drawText("\u8a66\u9a13\u306e\u7d50\u679c", 38.0f, 70.0f);
				canvas.drawTextAnchored("\u524d\u56de\u6bd4", 202.0f, 70.0f, 4);
				// Rows are 18px apart with the text baseline at 99 for the first row, which is 111
				// - 12.
				for (y = 0; y < 5; ++y) {
					canvas.setColor(60, 100, 200);
					canvas.drawText(GameState.subjectNames[y], 38.0f, y * 18 + 111 - 12);
					canvas.setColor(30, 30, 30);
					if (GameState.scores[y][0] == 0) {
						canvas.drawTextAnchored("--\u70b9", 104.0f, y * 18 + 111 - 12, 4);
					} else {
						canvas.drawTextAnchored((int) GameState.scores[y][0] + "\u70b9", 104.0f, y * 18 + 111 - 12, 4);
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
							canvas.drawTextAnchored("+" + (GameState.scores[y][0] - GameState.scores[y][1]) + "\u70b9", 202.0f, y * 18 + 111 - 12, 4);
						} else if (GameState.scores[y][0] - GameState.scores[y][1] < 0) {
							canvas.setColor(255, 30, 30);
							canvas.drawTextAnchored(GameState.scores[y][0] - GameState.scores[y][1] + "\u70b9", 202.0f, y * 18 + 111 - 12, 4);
						} else {
							canvas.setColor(30, 30, 30);
							canvas.drawTextAnchored(GameState.scores[y][0] - GameState.scores[y][1] + "\u70b9", 202.0f, y * 18 + 111 - 12, 4);
						}
					} else {
						canvas.setColor(30, 30, 30);
						canvas.drawTextAnchored("--\u70b9", 202.0f, y * 18 + 111 - 12, 4);
					}
				}
				canvas.setColor(159, 189, 255);
				canvas.fillRect(52.0f, 197.0f, 136.0f, 14.0f);
				canvas.drawImage(GameState.uiImage, GameState.frameCount / 6 % 3 + 183, 201.0f, 66, 0, 16, 10);
				canvas.setColor(30, 30, 30);
				canvas.drawTextAnchored("\u904e\u53bb\u306e\u8a66\u9a13\u7d50\u679c\u3092\u8868\u793a", 120.0f, 198.0f, 2);
			} else if (GameState.infoPage == 2) {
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
						int n2 = GameState.careerCount;
						GameState.careerCount = n2 + 1;
						GameState.careerIndices[n2] = y;
					}
				}
				GameState.drawFrame(canvas, 17, 85, 219, 195);
				y = GameState.careerCount;
				// cursor is an absolute list index. It is recomputed whenever the visible row or
				// the scroll offset has changed since the last frame.
				if (GameState.selectedRow != cursor - lastScrollOffset || GameState.scrollOffset != lastScrollOffset) {
					lastScrollOffset = GameState.scrollOffset;
					cursor = GameState.selectedRow + lastScrollOffset;
				}
				// The list area is given careerCount items with 6 visible rows, which matches the
				// 6-row loop below.
				ButtonPainter.addArea(canvas, 12, 219, 86, 3, 107, 262144, Params.of(new int[] { GameState.careerCount, 6, 131072 }).with(4));
				canvas.setColor(60, 100, 200);
				canvas.drawText("\u9032\u8def", 28.0f, 70.0f);
				canvas.drawText("\u5e74\u53ce", 114.0f, 70.0f);
				canvas.drawTextAnchored("\u5fd7\u671b", 176.0f, 70.0f, 4);
				canvas.drawTextAnchored("\u5352\u696d", 212.0f, 70.0f, 4);
				// number of enrolled students wishing for each career
				int[] array = new int[GameState.careerTotal];
				// Only students with a positive grade and status 0 are counted. studentCareerWish
				// must be a valid index below careerTotal.
				for (int i = 0; i < GameState.studentTotal; ++i) {
					if (GameState.studentGrade[i] > 0) {
						if (GameState.studentStatus[i] == 0) {
							++array[GameState.studentCareerWish[i]];
						}
					}
				}
				for (int i = 0; i < 6; ++i) {
					canvas.setColor(30, 30, 30);
					if (GameState.careerCount == 0) {
						canvas.drawTextAnchored("\u307e\u3060\u5352\u696d\u751f\u306f\u3044\u307e\u305b\u3093", 120.0f, 94.0f, 2);
					}
					// Rows past the end of the list stay empty, so a list shorter than 6 needs no
					// special case.
					if (GameState.scrollOffset + i < GameState.careerCount) {
						canvas.setColor(60, 100, 200);
						canvas.drawTextAnchored((int) GameState.careerIncome[GameState.careerIndices[GameState.scrollOffset + i]] + "\u4e07", 138.0f, i * 16 + 106 - 12, 4);
						canvas.setColor(30, 30, 30);
						canvas.drawText(GameState.careerNames[GameState.careerIndices[GameState.scrollOffset + i]], 28.0f, i * 16 + 106 - 12);
						canvas.drawTextAnchored(array[GameState.careerIndices[GameState.scrollOffset + i]] + "\u4eba", 176.0f, i * 16 + 106 - 12, 4);
						canvas.drawTextAnchored((int) GameState.careerGraduates[GameState.careerIndices[GameState.scrollOffset + i]] + "\u4eba", 212.0f, i * 16 + 106 - 12, 4);
					}
				}
				canvas.setColor(60, 100, 200);
				canvas.drawText("\u767a\u898b", 26.0f, 198.0f);
				canvas.drawText("\u5352\u696d\u751f\u7d2f\u8a08", 112.0f, 198.0f);
				canvas.setColor(30, 30, 30);
				canvas.drawTextAnchored(GameState.careerCount + "\u7a2e\u985e", 98.0f, 198.0f, 4);
				canvas.drawTextAnchored(GameState.totalGraduates + "\u4eba", 214.0f, 198.0f, 4);
			}
		}
		if (GameState.mode == 14) {
			// reveal the dialog text three characters per frame
			if (GameState.textProgress < (GameState.dialogLines[GameState.dialogIndex * 4 + 0] + GameState.dialogLines[GameState.dialogIndex * 4 + 1] + GameState.dialogLines[GameState.dialogIndex * 4 + 2] + GameState.dialogLines[GameState.dialogIndex * 4 + 3]).length()) {
				GameState.textProgress += 3;
			}
			// The step of 3 can overshoot, so progress is clamped to the total length. With a
			// total of 10, progress goes 9, 12, then is clamped to 10. Each dialog entry is four
			// lines starting at dialogIndex * 4.
			if (GameState.textProgress > (GameState.dialogLines[GameState.dialogIndex * 4 + 0] + GameState.dialogLines[GameState.dialogIndex * 4 + 1] + GameState.dialogLines[GameState.dialogIndex * 4 + 2] + GameState.dialogLines[GameState.dialogIndex * 4 + 3]).length()) {
				GameState.textProgress = (GameState.dialogLines[GameState.dialogIndex * 4 + 0] + GameState.dialogLines[GameState.dialogIndex * 4 + 1] + GameState.dialogLines[GameState.dialogIndex * 4 + 2] + GameState.dialogLines[GameState.dialogIndex * 4 + 3]).length();
			}
			GameState.drawWindow(canvas, 204, 132, 0, "\u4f1a\u8a71\u30a6\u30a3\u30f3\u30c9\u30a6");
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
			final int[] array2 = new int[4];
			// Progress is split across the four lines. With line lengths 5, 5, 5, 5 and progress
			// 7, the counts are 5, 2, 0, 0. The clamp above keeps every count within its line, so
			// substring cannot go past the end.
			if (GameState.textProgress <= GameState.dialogLines[GameState.dialogIndex * 4 + 0].length()) {
				array2[0] = GameState.textProgress;
			} else if (GameState.textProgress <= GameState.dialogLines[GameState.dialogIndex * 4 + 0].length() + GameState.dialogLines[GameState.dialogIndex * 4 + 1].length()) {
				array2[0] = GameState.dialogLines[GameState.dialogIndex * 4 + 0].length();
				array2[1] = GameState.textProgress - GameState.dialogLines[GameState.dialogIndex * 4 + 0].length();
			} else if (GameState.textProgress <= GameState.dialogLines[GameState.dialogIndex * 4 + 0].length() + GameState.dialogLines[GameState.dialogIndex * 4 + 1].length() + GameState.dialogLines[GameState.dialogIndex * 4 + 2].length()) {
				array2[0] = GameState.dialogLines[GameState.dialogIndex * 4 + 0].length();
				array2[1] = GameState.dialogLines[GameState.dialogIndex * 4 + 1].length();
				array2[2] = GameState.textProgress - GameState.dialogLines[GameState.dialogIndex * 4 + 0].length() - GameState.dialogLines[GameState.dialogIndex * 4 + 1].length();
			} else {
				array2[0] = GameState.dialogLines[GameState.dialogIndex * 4 + 0].length();
				array2[1] = GameState.dialogLines[GameState.dialogIndex * 4 + 1].length();
				array2[2] = GameState.dialogLines[GameState.dialogIndex * 4 + 2].length();
				array2[3] = GameState.textProgress - GameState.dialogLines[GameState.dialogIndex * 4 + 0].length() - GameState.dialogLines[GameState.dialogIndex * 4 + 1].length() - GameState.dialogLines[GameState.dialogIndex * 4 + 2].length();
			}
			canvas.setColor(30, 70, 170);
			for (y = 0; y <= 3; ++y) {
				canvas.drawText(GameState.dialogLines[GameState.dialogIndex * 4 + y].substring(0, array2[y]), 36.0f, y * 16 + 102 - 12);
			}
			// The indicator appears only once all text is shown. Its height alternates between 0
			// and 3 every 8 frames, which makes it blink.
			if ((GameState.dialogLines[GameState.dialogIndex * 4 + 0] + GameState.dialogLines[GameState.dialogIndex * 4 + 1] + GameState.dialogLines[GameState.dialogIndex * 4 + 2] + GameState.dialogLines[GameState.dialogIndex * 4 + 3]).length() <= GameState.textProgress) {
				canvas.drawImage(GameState.uiImage, 197.0f, 149.0f, 60, 0, 6, GameState.frameCount / 8 % 2 * 3);
			}
			canvas.setColor(60, 100, 200);
			canvas.drawTextAnchored(GameState.speakerName, 104.0f, 166.0f, 2);
			ButtonPainter.setInputMode(2);
		}
		if (GameState.mode == 15) {
			GameState.drawWindow(canvas, 200, 110, 0, "\u30e1\u30c3\u30bb\u30fc\u30b8");
			GameState.drawFrame(canvas, 26, 90, 213, 148);
			canvas.setColor(30, 30, 30);
			if (GameState.messageId == 1) {
				canvas.drawTextAnchored("\u3053\u306e\u30c7\u30fc\u30bf\u306f\u65e2\u306b", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u767b\u9332\u3055\u308c\u3066\u3044\u307e\u3059", 120.0f, 121.0f, 2);
			}
			if (GameState.messageId == 2) {
				canvas.drawTextAnchored("\u30e9\u30f3\u30ad\u30f3\u30b0\u306b\u767b\u9332\u3092", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u5148\u306b\u884c\u3063\u3066\u4e0b\u3055\u3044", 120.0f, 121.0f, 2);
			}
			if (GameState.messageId == 3) {
				canvas.drawTextAnchored("\u901a\u4fe1\u3092\u8a31\u53ef\u3057\u96fb\u6ce2\u72b6\u6cc1", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u3092\u78ba\u8a8d\u3057\u3066\u4e0b\u3055\u3044", 120.0f, 121.0f, 2);
			}
			if (GameState.messageId == 4) {
				canvas.drawTextAnchored("\u30ed\u30fc\u30c9\u3067\u304d\u308b\u30c7\u30fc\u30bf", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u304c\u3042\u308a\u307e\u305b\u3093", 120.0f, 121.0f, 2);
			}
			if (GameState.messageId == 5) {
				canvas.drawTextAnchored("\u5b66\u6821\u65b0\u805e\u306e\u6700\u65b0\u53f7\u304c", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u8cbc\u308a\u51fa\u3055\u308c\u307e\u3057\u305f", 120.0f, 121.0f, 2);
			}
			if (GameState.messageId == 50) {
				canvas.drawTextAnchored("\u30b2\u30fc\u30e0\u30bb\u30fc\u30d6\u4e2d", 120.0f, 113.0f, 2);
			}
			if (GameState.messageId == 51) {
				canvas.drawTextAnchored("\u30b2\u30fc\u30e0\u30bb\u30fc\u30d6\u5b8c\u4e86", 120.0f, 113.0f, 2);
			}
			if (GameState.messageId == 52) {
				canvas.drawTextAnchored("\u8cc7\u91d1\u304c\u8db3\u308a\u307e\u305b\u3093", 120.0f, 113.0f, 2);
			}
			if (GameState.messageId == 58) {
				canvas.drawTextAnchored("0P\u306f\u767b\u9332\u3067\u304d\u307e\u305b\u3093", 120.0f, 113.0f, 2);
			}
			if (GameState.messageId == 59) {
				canvas.drawTextAnchored("0\u4e07\u5186\u306f\u767b\u9332\u3067\u304d\u307e\u305b\u3093", 120.0f, 113.0f, 2);
			}
			if (GameState.messageId == 100) {
				canvas.drawTextAnchored(GameState.facilityNames[GameState.facilityIndex] + "\u306f" + (int) GameState.facilityCounts[GameState.facilityTypes[GameState.facilityIndex]] + "\u500b\u3042\u308a\u307e\u3059", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u305d\u306e\u4ed6\u8a73\u7d30\u306f\u5de5\u4e8b\u4e2d", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 150) {
				canvas.drawTextAnchored("\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u307e\u3059", 120.0f, 114.0f, 2);
			}
			if (GameState.messageId == 151) {
				canvas.drawTextAnchored("\u30b2\u30fc\u30e0\u3092\u7d42\u4e86\u3057\u3066", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u30b5\u30f3\u30d7\u30eb\u30b5\u30a4\u30c8\u3078\u63a5\u7d9a\u3057\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 152) {
				canvas.drawTextAnchored("\u524d\u56de\u3068\u9055\u3046\uff7e\uff70\uff8c\uff9e\uff7d\uff9b\uff6f\uff84\u3067\u3059\u304c", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u3053\u3053\u306b\u4fdd\u5b58\u3057\u307e\u3059\u304b", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 153) {
				canvas.drawTextAnchored("\u30b2\u30fc\u30e0\u3092\u4fdd\u5b58\u305b\u305a", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u30bf\u30a4\u30c8\u30eb\u3078\u623b\u308a\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 154) {
				canvas.drawTextAnchored("\u884c\u4e8b\u306e\u958b\u50ac\u3092\u898b\u9001\u308a\u307e\u3059", 120.0f, 114.0f, 2);
			}
			if (GameState.messageId == 155) {
				canvas.drawTextAnchored("\u6559\u80b2\uff8e\uff9f\uff72\uff9d\uff84\u304c\u4f59\u3063\u3066\u307e\u3059\u304c", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u5272\u308a\u632f\u308a\u3092\u7d42\u4e86\u3057\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 200) {
				canvas.drawTextAnchored("\u672c\u5f53\u306b " + GameState.personNames[GameState.listIndices[GameState.listCursor]] + GameState.getHonorific(GameState.listIndices[GameState.listCursor]) + "\u3092", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u9000\u5b66\u3055\u305b\u307e\u3059\u304b", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 201) {
				canvas.drawTextAnchored("\u9000\u8077\u91d1\u3092 " + GameState.formatMoney((long) GameState.salaries[GameState.listIndices[GameState.listCursor]]) + "\u5186\u652f\u6255\u3044", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored(GameState.personNames[GameState.listIndices[GameState.listCursor]] + GameState.getHonorific(GameState.listIndices[GameState.listCursor]) + "\u3092\u89e3\u96c7\u3057\u307e\u3059", 120.0f, 123.0f, 2);
			}
			if (GameState.messageId == 202) {
				canvas.drawTextAnchored(GameState.studyAbroadNames[GameState.studyAbroadIndex] + "\u306b", 120.0f, 105.0f, 2);
				canvas.drawTextAnchored("\u7559\u5b66\u3055\u305b\u307e\u3059\u304b", 120.0f, 123.0f, 2);
			}
			// messages below 150 only need an OK button, the others ask yes or no
			if (GameState.messageId < 150) {
				canvas.setColor(175, 175, 255);
				canvas.fillRect(101.0f, 155.0f, 38.0f, 14.0f);
				canvas.setColor(0, 0, 0);
				canvas.drawTextAnchored("\u4e86\u89e3", 120.0f, 156.0f, 2);
				ButtonPainter.setInputMode(2);
			} else {
				canvas.setColor(175, 175, 255);
				// The highlight sits at x 59 or 131 for choiceIndex 0 or 1. That is 72px apart,
				// matching the buttons at 65 and 137, each 6px inside its highlight. The two
				// button codes differ by one per choice.
				canvas.fillRect(GameState.choiceIndex * 72 + 59, 154.0f, 50.0f, 16.0f);
				ButtonPainter.addButton(canvas, 3, 65, 155, 38, 14, 851968);
				ButtonPainter.addButton(canvas, 3, 137, 155, 38, 14, 851969);
				canvas.setColor(0, 0, 0);
				canvas.drawTextAnchored(" \u306f\u3044 \u3000\u3000\u3000\u3044\u3044\u3048", 120.0f, 156.0f, 2);
			}
		}
		// y is reused as the horizontal margin. max is at least 240 plus both margins. n3 scales
		// the 240-wide layout to the real width: with margin 0 and width 480, max is 480 and n3 is
		// 2.0.
		y = Viewport.getMarginX();
		final int max = GameSession.max(Viewport.getWidth(), y * 2 + 240);
		final float n3 = (max - y * 2) / 240.0f;
		if (GameState.mode == 16) {
			// The translation is saved and zeroed so the minimap is drawn in screen coordinates.
			// It is restored at the end of this block, so a return in between would leave it at
			// zero.
			final int j = canvas.getTranslateX();
			final int k = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			if (Viewport.isEnabled(17)) {
				ButtonPainter.addArea(canvas, 17, -1000, -1000, 2000, 2000, 0, Params.create().with(40));
			} else {
				ButtonPainter.addArea(canvas, 17, 0, 0, GameState.mapWidth, GameState.mapHeight + 23, 0, Params.create());
			}
			GameState.mapGraphics = GameState.mapImage.getGraphics();
			// This is the x origin of the isometric grid, equal to 120 + (rows - cols) * 2 - 2. A
			// 50 by 50 grid gives 118. n5 puts the grid origin 60px above the vertical centre.
			final int n4 = 120 + GameState.gridRows * 4 - (GameState.gridCols * 4 + GameState.gridRows * 4) / 2 - 2;
			final int n5 = Viewport.getHeight() / 2 - 60;
			// the minimap is rendered once into the off-screen image
			if (GameState.minimapDrawn == 0) {
				GameState.mapGraphics.setColor(0, 60, 129);
				GameState.mapGraphics.fillRect(0.0f, 22.0f, 240.0f, Viewport.getHeight() - 40 - 22);
				GameState.mapGraphics.setColor(32, 150, 214);
				GameState.mapGraphics.fillRect(8.0f, 30.0f, 224.0f, Viewport.getHeight() - 30 - 48);
				GameState.mapGraphics.setClip(10.0f, 32.0f, max - 20, Viewport.getHeight() - 50);
				// The water gradient is drawn in 2px bands, interpolating the colour by band
				// index. A viewport height of 482 gives 200 bands.
				for (int l = 0; l < (Viewport.getHeight() - 82) / 2; ++l) {
					final int[] array3 = { 48, 162, 224 };
					final int[] array4 = { 197, 231, 250 };
					GameState.mapGraphics.setColor(array3[0] + (array3[1] - array3[0]) * l / ((Viewport.getHeight() - 82) / 2), array3[1] + (array4[1] - array3[1]) * l / ((Viewport.getHeight() - 82) / 2), array3[2] + (array4[2] - array3[2]) * l / ((Viewport.getHeight() - 82) / 2));
					GameState.mapGraphics.fillRect(10.0f, l * 2 + 32, 220.0f, 2.0f);
				}
				GameState.mapGraphics.clearClip();
				for (int i2 = 0; i2 < GameState.gridRows; ++i2) {
					for (int i3 = 0; i3 < GameState.gridCols; ++i3) {
						// The two-tile border on every side of the grid is never drawn.
						if (i3 >= 2 && i2 >= 2 && i3 < GameState.gridCols - 2 && i2 < GameState.gridRows - 2) {
							// Tile height lifts the icon 2px per full 20 units, so a height of 45
							// lifts it 4px.
							final int n6 = GameState.tileHeights[i3][i2] / 20 * 2;
							if (GameState.tileTypes[i3][i2] == 0) {
								// Isometric projection: x = n4 - 4 + (col - row) * 4 and y = n5 +
								// (col + row) * 2 - lift.
								GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 159, 0, 11, 12);
							} else if (GameState.tileTypes[i3][i2] == 1) {
								GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 192, 0, 11, 12);
								GameState.mapGraphics.setColor(191, 191, 191);
							} else if (GameState.tileTypes[i3][i2] == 2) {
								GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 181, 0, 11, 12);
								GameState.mapGraphics.setColor(108, 175, 255);
							} else if (GameState.tileTypes[i3][i2] == 3) {
								// Tile type 3 looks up its building's kind, then that kind's
								// category. Categories 5, 1 and 6 have their own icons, and all
								// others share one.
								if (GameState.kindCategories[GameState.buildingKinds[GameState.tileBuildings[i3][i2]]] == 5) {
									GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 170, 0, 11, 12);
									GameState.mapGraphics.setColor(36, 219, 0);
								} else if (GameState.kindCategories[GameState.buildingKinds[GameState.tileBuildings[i3][i2]]] == 1) {
									GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 203, 0, 11, 12);
									GameState.mapGraphics.setColor(255, 255, 0);
								} else if (GameState.kindCategories[GameState.buildingKinds[GameState.tileBuildings[i3][i2]]] == 6) {
									GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 214, 0, 11, 12);
									GameState.mapGraphics.setColor(255, 0, 255);
								} else {
									GameState.mapGraphics.drawImage(GameState.iconImage, n4 - 4 + i3 * 4 - i2 * 4, i3 * 2 + n5 + i2 * 2 - n6, 225, 0, 11, 12);
									GameState.mapGraphics.setColor(240, 98, 20);
								}
							}
						}
					}
				}
				GameState.minimapDrawn = 1;
			}
			canvas.drawImage(GameState.mapImage, 0.0f, 22.0f, 0, 22, max, Viewport.getHeight() - 22);
			canvas.setColor(252, 240, 180);
			canvas.fillRect(0.0f, Viewport.getHeight() - 40, max, 40.0f);
			canvas.setColor(207, 158, 78);
			canvas.fillRect(1.0f, Viewport.getHeight() - 40 + 1, max - 2, 37.0f);
			canvas.setColor(112, 80, 52);
			canvas.fillRect(0.0f, Viewport.getHeight() - 40 - 1, max, 1.0f);
			// legend color swatches
			for (int i4 = 0; i4 < 6; ++i4) {
				canvas.setColor(0, 0, 0);
				// Swatches sit in 3 columns, 52 layout units apart scaled by n3, and 2 rows 16px
				// apart. On non-tablets they are shifted 10px left. Each one is a black 9px square
				// with a 7px coloured square inset by one pixel.
				canvas.fillRect((Platform.isTablet() ? 0 : -10) + (y + (i4 % 3 * 52 + 47) * n3), Viewport.getHeight() - 20 * 12 + 180 + 27 + i4 / 3 * 16, 9.0f, 9.0f);
				if (i4 == 0) {
					canvas.setColor(191, 191, 191);
				}
				if (i4 == 1) {
					canvas.setColor(255, 255, 0);
				}
				if (i4 == 2) {
					canvas.setColor(255, 0, 255);
				}
				if (i4 == 3) {
					canvas.setColor(36, 219, 0);
				}
				if (i4 == 4) {
					canvas.setColor(108, 175, 255);
				}
				if (i4 == 5) {
					canvas.setColor(240, 98, 20);
				}
				canvas.fillRect((Platform.isTablet() ? 0 : -10) + (y + (i4 % 3 * 52 + 47 + 1) * n3), Viewport.getHeight() - 20 * 12 + 180 + 27 + i4 / 3 * 16 + 1, 7.0f, 7.0f);
			}
			canvas.setColor(157, 128, 95);
			// The name is drawn twice, one pixel apart, to give a shadow under the light text.
			canvas.drawTextAnchored(GameState.regionNames[GameState.regionIndex] + " " + GameState.schoolName, 120.0f, n5 - 24 + 1, 2);
			canvas.setColor(240, 240, 240);
			canvas.drawTextAnchored(GameState.regionNames[GameState.regionIndex] + " " + GameState.schoolName, 120.0f, n5 - 24 + 0, 2);
			canvas.setColor(250, 250, 250);
			canvas.drawText("\u901a\u8def", 60.0f, Viewport.getHeight() - 7 - 16 - 12);
			canvas.drawText("\u68ee\u6797", 60.0f, Viewport.getHeight() - 7 + 0 - 12);
			canvas.drawText("\u65bd\u8a2d", 112.0f, Viewport.getHeight() - 7 - 16 - 12);
			canvas.drawText("\u6c60", 112.0f, Viewport.getHeight() - 7 + 0 - 12);
			canvas.drawText("\u6559\u5ba4", 164.0f, Viewport.getHeight() - 7 - 16 - 12);
			canvas.drawText("\u6821\u9580", 164.0f, Viewport.getHeight() - 7 + 0 - 12);
			canvas.setColor(113, 124, 255);
			// active switches the viewport outline from blue to red.
			if (active) {
				canvas.setColor(255, 124, 113);
			}
			// visible area and marker cross on the minimap
			canvas.drawRect(GameState.cameraX / 7 + n4, GameState.cameraY / 7 + n5, Viewport.getWidth() * 100 / GameState.zoom / 7, Viewport.getHeight() * 100 / GameState.zoom / 7);
			// The marker cross is two zero-thickness rects, 4px long, centred on the marker.
			canvas.drawRect(GameState.markerX / 7 + n4, GameState.markerY / 7 + n5 - 2, 0.0f, 4.0f);
			canvas.drawRect(GameState.markerX / 7 + n4 - 2, GameState.markerY / 7 + n5, 4.0f, 0.0f);
			// The bob offset cycles through 4 entries, changing every 12 frames.
			GameState.drawCharacter(canvas, 9, Viewport.getHeight() - 37, 0, GameState.guideFaces[0][0], GameState.bobOffsets[GameState.frameCount / 12 % 4] + 3);
			GameState.drawCharacter(canvas, 216, Viewport.getHeight() - 37, 35, GameState.guideFaces[1][0], GameState.bobOffsets[GameState.frameCount / 12 % 4] + 6);
			canvas.setTranslate(j, k);
		}
		if (GameState.mode == 17) {
			this.drawChoiceMenu(canvas, new String[] { "\u5b66\u6821\u60c5\u5831", "\u904b\u55b6\u4e88\u7b97", "\uff7d\uff8e\uff9f\uff6f\uff84\u8f9e\u5178" }, menuX, menuY, GameState.selectedRow);
		}
		int currentMode = GameState.mode;
		if (GameState.mode == 19) {
			this.drawChoiceMenu(canvas, new String[] { "\u8ab2\u984c\u6311\u6226", "\u65bd\u8a2d\u7814\u7a76", "\u7279\u5225\u6388\u696d" }, menuX, menuY, GameState.selectedRow);
		}
		if (GameState.mode == 20) {
			GameState.drawWindow(canvas, 220, 170, 11, "\u65bd\u8a2d\u60c5\u5831");
			GameState.drawFacilityPage(canvas, GameState.scrollOffset, 2);
			GameState.drawFrame(canvas, 17, 85, 219, 195);
			canvas.drawImage(GameState.uiImage, 30 - GameState.frameCount / 4 % 3, 50.0f, 20, 0, 4, 8);
			canvas.drawImage(GameState.uiImage, GameState.frameCount / 4 % 3 + 206, 50.0f, 16, 0, 4, 8);
		}
	}
}
