package app.screen;
import ralrarex.android.ui.FontMetrics;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiImages;
import ralrarex.android.effect.anim.Animator;
import ralrarex.android.layout.AreaStyle;
import app.touch.TouchPanel;
import app.school.GameSession;

/**
 * Draws the school's result, department, history, spot dictionary, room, event and facility
 * level-up screens, each chosen by GameCore.state.
 */
public final class SchoolScreen extends GameScreen {

    // Animation System
    protected Animator animator = new Animator();

    // 選択しているデータ
    private int cursor;

    /**
     * Scroll top seen on the previous resync; used together with cursor to detect that the panel
     * moved.
     */
    private int lastScrollOffset;

    private GameSession input;

    protected static final int[] optionFlags = new int[]
    {0x60000, 0x70000, 0x80000, 0x90000};

    // Draws the result, list and detail screens selected by GameCore.state.
    private void drawDetailScreens(Graphics g) {
        // Used to measure names so that text can be centred around a point in the spot dictionary.
        FontMetrics metrics = g.getFont();
        // Results of an event or activity
        if (GameCore.state == 38) {
            if (GameCore.currentEvent >= 0) {
                GameCore.drawTitle(g, 220, 170, 11, GameCore.eventNames[GameCore.currentEvent] + "\u306e\u7d50\u679c");
            } else if (GameCore.currentActivity >= 0) {
                GameCore.drawTitle(g, 220, 170, 11, GameCore.activityNames[GameCore.currentActivity] + "\u306e\u7d50\u679c");
            } else {
                GameCore.drawTitle(g, 220, 170, 11, "\u30a4\u30d9\u30f3\u30c8\u306e\u7d50\u679c");
            }
            GameCore.drawFrame(g, 17, 85, 219, 195);
            // Resync the absolute cursor when the panel's visible row or scroll top has changed
            // since the last frame. The rule kept is cursor = scrollTop + cursorRow; for example,
            // scrollTop 3 with row 1 gives cursor 4.
            if (GameCore.cursorRow != cursor - lastScrollOffset || GameCore.scrollTop != lastScrollOffset) {
                lastScrollOffset = GameCore.scrollTop;
                cursor = GameCore.cursorRow + lastScrollOffset;
            }
            TouchPanel.addArea(g, 12, 219, 86, 3, 107, 262144, AreaStyle.of(new int[]{GameCore.resultCount, 6}));
            for (int stat = 0; stat < 4; stat++) {
                // Stat icons sit 16 px left of the change numbers drawn below them at 134 + 26 per
                // stat.
                g.drawRegion(GameCore.iconImage, stat * 26 + 134 - 16, 68.0F, stat * 16 + 0, 0, 16, 16);
            }
            g.setColor(60, 100, 200);
            // Advanced once per drawn frame while this state is shown, so the reveal animation is
            // paced by frame rate.
            GameCore.animCounter++;
            // Only the visible rows are checked, so the no-change message reflects the current
            // scroll page, not every result.
            int anyChange = 0;
            for (int row = 0; row < 5; row++) {
                // The reveal height is the counter clamped to the last table entry, so it runs 0
                // to 10 pixels. A counter of 3 gives 3, and anything from 10 up stays at 10.
                int[] slide = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
                int step = GameCore.animCounter;
                if (step >= slide.length - 1) {
                    step = slide.length - 1;
                }
                int reveal = slide[step];
                // Rows past the end of the results are left blank.
                if (GameCore.scrollTop + row < GameCore.resultCount) {
                    g.setClip(27.0F, row * 16 + 94 - 13 + 12 - 4, 16.0F, 18.0F);
                    GameCore.drawPortrait(g, 27, row * 16 + 94 - 13 + 12 - 4,
                            GameCore.studentLooks[GameCore.resultStudents[GameCore.scrollTop + row]],
                            GameCore.faceOf(GameCore.resultStudents[GameCore.scrollTop + row]), 3);
                    g.clearClip();
                    g.setColor(30, 30, 30);
                    g.drawText(GameCore.profileNames[GameCore.studentProfile[GameCore.resultStudents[GameCore.scrollTop + row]]],
                            48.0F, row * 16 + 106 - 12);
                    // The clip is a strip of reveal pixels ending at the row's baseline (row * 16
                    // + 106). The change numbers, drawn at the strip's top, therefore slide up
                    // into view as reveal grows. For row 0 with reveal 4 the strip covers y 102 to
                    // 106.
                    g.setClip(0.0F, row * 16 + 106 - 10 + 10 - reveal, 240.0F, reveal);
                    for (int stat = 0; stat < 4; stat++) {
                        if (GameCore.statChanges[GameCore.resultStudents[GameCore.scrollTop + row]][stat] != 0) {
                            GameCore.drawNumber(g, stat * 26 + 134, row * 16 + 106 - 10 + 10 - reveal,
                                    GameCore.statChanges[GameCore.resultStudents[GameCore.scrollTop + row]][stat], 2, 1);
                            anyChange = 1;
                        }
                    }
                }
            }
            g.clearClip();
            g.setColor(30, 30, 30);
            if (anyChange == 0) {
                g.drawTextAligned("\u7279\u306b\u5909\u5316\u304c\u3042\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u2026", 120.0F,
                        198.0F, 2);
            }
        }
        // Departments: tuition list or course challenge
        if (GameCore.state == 39) {
            if (GameCore.listMode == 0) {
                GameCore.drawTitle(g, 220, 170, 11, "\u8a2d\u7f6e\u3055\u308c\u3066\u3044\u308b\u5b66\u79d1");
            } else {
                GameCore.drawTitle(g, 220, 170, 11, "\u3069\u306e\u8ab2\u984c\u306b\u6311\u6226\u3057\u307e\u3059\u304b");
            }
            GameCore.drawFrame(g, 17, 85, 219, 179);
            g.setColor(60, 100, 200);
            g.drawText("\u5b66\u79d1", 28.0F, 70.0F);
            if (GameCore.cursorRow != cursor - lastScrollOffset || GameCore.scrollTop != lastScrollOffset) {
                lastScrollOffset = GameCore.scrollTop;
                cursor = GameCore.cursorRow + lastScrollOffset;
            }
            // A scroll bar is added only when the list has more entries than the five visible
            // rows.
            if (GameCore.listCount > 5) {
                TouchPanel.addArea(g, 12, 219, 86, 3, 91, 262144, AreaStyle.of(new int[]{GameCore.listCount, 5, 131072}).withBar(4));
            } else {
                TouchPanel.addArea(g, 12, 219, 86, 3, 91, 262144, AreaStyle.of(new int[]{GameCore.listCount, 5, 131072}));
            }
            if (GameCore.listMode == 0) {
                g.setColor(60, 100, 200);
                g.drawText("\u73fe\u5728\u306e\uff9a\uff8d\uff9e\uff99", 88.0F, 70.0F);
                g.drawTextAligned("\u6388\u696d\u6599", 206.0F, 70.0F, 4);
                g.setColor(30, 30, 30);
                g.drawTextAligned(GameCore.formatNumber((long) GameCore.totalTuition()) + "\u5186", 212.0F, 182.0F, 4);
                g.setColor(60, 100, 200);
                g.drawText("\u6bce\u6708\u306e\u5408\u8a08\u6388\u696d\u6599", 28.0F, 182.0F);
            } else {
                g.setColor(60, 100, 200);
                g.drawText("\u73fe\u5728\u306e\uff9a\uff8d\uff9e\uff99", 88.0F, 70.0F);
                g.drawTextAligned("\u6311\u6226\u8cbb", 206.0F, 70.0F, 4);
                GameCore.drawPortraitVariant(g, 196, 182, GameCore.studentLooks[GameCore.selectedStudent],
                        GameCore.faceOf(GameCore.selectedStudent), 6, GameCore.studentVariants[GameCore.selectedStudent]);
            }
            g.setColor(159, 189, 255);
            g.fillRect(24.0F, GameCore.cursorRow * 16 + 106 - 13, 189.0F, 14.0F);
            g.setColor(60, 100, 200);
            for (int row = 0; row < 5; row++) {
                if (GameCore.scrollTop + row < GameCore.listCount) {
                    TouchPanel.addArea(g, 11, 24, row * 16 + 106 - 13, 189, 14, lastScrollOffset + row | 0x20000,
                            AreaStyle.ofType(16).padding(20, 20, 1, 1));
                    g.setColor(30, 30, 30);
                    g.drawText(GameCore.courseTopics[GameCore.listItems[GameCore.scrollTop + row]][0], 28.0F, row * 16 + 106 - 12);
                    if (GameCore.listMode == 0) {
                        int fee = 0;
                        // Monthly tuition sums fee entries 1 through the current level; entry 0 is
                        // left for the challenge fee. At level 3 this is fees[1] + fees[2] +
                        // fees[3], and at level 0 it is 0.
                        for (int level = 1; level < GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + row]] + 1; level++) {
                            fee += GameCore.courseFees[GameCore.listItems[GameCore.scrollTop + row]][level];
                        }
                        g.drawTextAligned(GameCore.formatNumber((long) fee) + "\u5186", 212.0F, row * 16 + 106 - 12, 4);
                        // Empty level slots up to the cap are drawn first, then filled slots up to
                        // the current level are drawn over them. Swapping the loops would hide the
                        // filled ones. Slots sit 12 px apart from x 88.
                        for (int level = 0; level < GameCore.courseLevelCap[GameCore.listItems[GameCore.scrollTop + row]]; level++) {
                            g.drawRegion(GameCore.levelImage, level * 12 + 88, row * 16 + 106 - 11, 159, 13, 11, 10);
                        }
                        for (int level = 0; level < GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + row]]; level++) {
                            g.drawRegion(GameCore.levelImage, level * 12 + 88, row * 16 + 106 - 11, 170, 13, 11, 10);
                        }
                    } else if (GameCore.listMode == 1) {
                        // Challenge fee is the base fee (index 0) scaled by 100% plus 50% per
                        // level above 1. Level 1 gives 100%, level 3 gives 200%, and level 0 gives
                        // 50%. Integer division truncates. The product is computed in int before
                        // the widening cast, so base times the percentage must fit in an int.
                        g.drawTextAligned(GameCore.formatNumber((long) (GameCore.courseFees[GameCore.listItems[GameCore.scrollTop + row]][0]
                                * ((GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + row]] - 1) * 50 + 100)
                                / 100)) + "\u5186", 212.0F, row * 16 + 106 - 12, 4);
                        for (int level = 0; level < GameCore.courseLevelCap[GameCore.listItems[GameCore.scrollTop + row]]; level++) {
                            g.drawRegion(GameCore.levelImage, level * 12 + 88, row * 16 + 106 - 11, 159, 13, 11, 10);
                        }
                        for (int level = 0; level < GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + row]]; level++) {
                            g.drawRegion(GameCore.levelImage, level * 12 + 88, row * 16 + 106 - 11, 170, 13, 11, 10);
                        }
                    }
                }
            }
            // Pointer arrow bobbing 0 to 2 px, advancing every 6 frames.
            g.drawRegion(GameCore.partsImage, GameCore.frameCount / 6 % 3 + 211, GameCore.cursorRow * 16 + 106 - 10, 66, 0, 16, 10);
            if (GameCore.scrollTop + GameCore.cursorRow < GameCore.listCount) {
                if (GameCore.listMode == 0) {
                    // Level 5 is treated as the top. Below it the topic at index [level] is shown
                    // as the next one, so each topic row needs more entries than the highest level
                    // reached.
                    if (GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]] >= 5) {
                        g.setColor(60, 100, 200);
                        g.drawText("\u6700\u9ad8\uff9a\uff8d\uff9e\uff99\u306b\u9054\u3057\u3066\u3044\u307e\u3059", 26.0F,
                                198.0F);
                    } else {
                        g.setColor(60, 100, 200);
                        g.drawText("  \u6b21\u306e\u8ab2\u984c", 26.0F, 198.0F);
                        g.setColor(30, 30, 30);
                        g.drawText("\u300e" + GameCore.courseTopics[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]][GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]]] + "\u300f",
                                90.0F, 198.0F);
                    }
                } else if (GameCore.listMode == 1) {
                    if (GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]] >= 5) {
                        g.setColor(60, 100, 200);
                        g.drawText("\u3053\u306e\u30b3\u30fc\u30b9\u306e\u8ab2\u984c\u306f", 26.0F, 182.0F);
                        g.drawText("\u5168\u3066\u7fd2\u5f97\u304c\u5b8c\u4e86\u3057\u307e\u3057\u305f", 26.0F, 198.0F);
                    } else {
                        if ((GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]] < 5
                                || GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]] < GameCore.courseLevelCap[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]])
                                && GameCore.frameCount / 12 % 2 == 0) {
                            g.drawRegion(GameCore.levelImage, GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]] * 12 + 88, GameCore.cursorRow * 16 + 106 - 11, 170, 13, 11,
                                    10);
                        }
                        g.setColor(30, 30, 30);
                        g.drawText("\u300e" + GameCore.courseTopics[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]][GameCore.courseLevel[GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]]] + "\u300f",
                                90.0F, 182.0F);
                        g.setColor(60, 100, 200);
                        g.drawText("  \u6b21\u306e\u8ab2\u984c", 26.0F, 182.0F);
                        g.drawText("\u4e88\u60f3\u6210\u529f\u7387", 26.0F, 198.0F);
                        int rate = GameCore.successRate(GameCore.selectedStudent, GameCore.listItems[GameCore.scrollTop + GameCore.cursorRow]);
                        g.drawRegion(GameCore.partsImage, 94.0F, 202.0F, 0, 115, 50, 5);
                        g.drawRegion(GameCore.partsImage, 144.0F, 202.0F, 0, 115, 1, 5);
                        // Bar width is rate * 50 / 100 on a 50 px track whose end cap sits at x
                        // 144. A rate of 73 gives 36 px and a rate of 100 fills it.
                        g.drawRegion(GameCore.partsImage, 94.0F, 202.0F, 0, 120, rate * 50 / 100, 5);
                        GameCore.drawNumber(g, 172, 200, rate, 0, 1, 1);
                        g.drawRegion(GameCore.partsImage, 173.0F, 200.0F, 231, 113, 9, 9);
                    }
                }
            }
        }
        int checkedState = GameCore.state;
        // Average score and national rank over the past five years
        if (GameCore.state == 41) {
            GameCore.drawTitle(g, 220, 170, 11, "\u904e\u53bb 5\u5e74\u306e\u6210\u7e3e\u63a8\u79fb");
            TouchPanel.addArrow(g, 40 - GameCore.frameCount / 4 % 3, 53, UiImages.shared.frames[0], 3, 16);
            TouchPanel.addArrow(g, GameCore.frameCount / 4 % 3 + 200, 53, UiImages.shared.frames[0], 1, 18);
            GameCore.drawFrame(g, 17, 85, 219, 195);
            TouchPanel.addArea(g, 12, 219, 86, 3, 107, 1048576, AreaStyle.of(new int[]{1, 1, 0}));
            g.setColor(60, 100, 200);
            g.drawTextAligned("\u5e73\u5747\u70b9\u3068\u5168\u56fd\u9806\u4f4d ", 120.0F, 70.0F, 2);
            g.setClip(0.0F, 66.0F, 240.0F, 19.0F);
            GameCore.drawPortrait(g, 26, 66, 0, GameCore.guideFaces[0][0], 3);
            GameCore.drawPortrait(g, 198, 66, 35, GameCore.guideFaces[1][0], 6);
            g.clearClip();
            g.setColor(0, 128, 0);
            g.drawText("500", 24.0F, 94.0F);
            g.drawText("250", 24.0F, 134.0F);
            g.drawText("0\u70b9", 24.0F, 174.0F);
            g.setColor(30, 30, 30);
            g.drawTextAligned("1\u4f4d", 215.0F, 94.0F, 4);
            g.drawTextAligned("100", 215.0F, 134.0F, 4);
            g.drawTextAligned("200", 215.0F, 174.0F, 4);
            g.setColor(159, 189, 255);
            g.fillRect(46.0F, 100.0F, 147.0F, 1.0F);
            g.fillRect(46.0F, 140.0F, 147.0F, 1.0F);
            g.fillRect(46.0F, 180.0F, 147.0F, 1.0F);
            g.setColor(220, 235, 255);
            g.fillRect(46.0F, 120.0F, 147.0F, 1.0F);
            g.fillRect(46.0F, 160.0F, 147.0F, 1.0F);
            for (int year = 0; year < GameCore.scoreHistory.length; year++) {
                // Scores map 500 points to 80 px, so 250 gives 40 px, with bars standing on y 180.
                // This matches the 500, 250 and 0 labels beside the grid lines at y 100, 140 and
                // 180. Index 0 is the rightmost bar at x 186, and each earlier year sits 10 px
                // further left.
                int barHeight = GameCore.scoreHistory[year] * 80 / 500;
                g.drawRegion(GameCore.chartImage, 186 - year * 10, 180 - barHeight, 40, 0, 7, barHeight);
                // Each bar gets its own touch area whose id carries the year index in the low
                // bits, over a fixed 80 px tall region.
                TouchPanel.addArea(g, 25, 186 - year * 10, 100, 7, 80, 0xf0000 | year, AreaStyle.create().padding(2, 2, 15, 35));
            }
            for (int year = 0; year < GameCore.scoreHistory.length; year++) {
                g.setColor(30, 64, 255);
                // A rank of 0 means no data. A segment is drawn only when the next year has a
                // rank, so the line stops at the first missing year.
                if (year < GameCore.scoreHistory.length - 1 && GameCore.rankHistory[year + 1] != 0) {
                    g.drawLine(186 - (year + 0) * 10 + 2 + 1, GameCore.rankHistory[year + 0] * 80 / 200 + 99 + 1, 186 - (year + 1) * 10 + 2 + 1,
                            GameCore.rankHistory[year + 1] * 80 / 200 + 99 + 1);
                }
            }
            for (int year = 0; year < GameCore.scoreHistory.length; year++) {
                // Points are drawn after all line segments so they sit on top: a 3x3 dot with a 1
                // px white centre.
                if (GameCore.rankHistory[year] != 0) {
                    // Rank maps 200 places to 80 px below y 99. Rank 1 gives 99 (80/200 truncates
                    // to 0), 100 gives 139 and 200 gives 179, matching the rank labels on the
                    // right.
                    int rankOffset = GameCore.rankHistory[year] * 80 / 200;
                    g.setColor(30, 30, 255);
                    g.fillRect(186 - year * 10 + 2, rankOffset + 99, 3.0F, 3.0F);
                    g.setColor(255, 255, 255);
                    g.fillRect(186 - year * 10 + 2 + 1, rankOffset + 99 + 1, 1.0F, 1.0F);
                }
            }
            // Marker under the selected year's bar, offset by the same 10 px per year and bobbing
            // 0 to 2 px.
            g.drawRegion(GameCore.partsImage, 186 - (GameCore.pageIndex + 0) * 10 - 1, GameCore.frameCount / 4 % 3 + 183, 82, 4, 8, 4);
            g.setColor(30, 30, 30);
            g.fillRect(25.0F, 200.0F, 9.0F, 9.0F);
            g.drawRegion(GameCore.chartImage, 26.0F, 201.0F, 40, 0, 7, 7);
            g.setColor(60, 100, 200);
            if (GameCore.pageIndex == 0) {
                g.drawText("\u4eca\u56de", 40.0F, 198.0F);
            } else if (GameCore.pageIndex == 1) {
                g.drawText("\u524d\u56de", 40.0F, 198.0F);
            } else {
                // From index 2 on, the label shows pageIndex + 1 followed by a fixed suffix.
                g.drawText(GameCore.pageIndex + 1 + "\u56de\u524d", 40.0F, 198.0F);
            }
            g.setColor(30, 30, 255);
            g.fillRect(116.0F, 204.0F, 3.0F, 3.0F);
            g.setColor(30, 30, 255);
            g.fillRect(124.0F, 204.0F, 3.0F, 3.0F);
            g.setColor(30, 30, 255);
            g.fillRect(117.0F, 205.0F, 7.0F, 1.0F);
            g.drawText("\u5168\u56fd\u9806\u4f4d", 132.0F, 198.0F);
            g.setColor(0, 128, 0);
            // A zero score or rank is treated as no data and shown as a dashed placeholder instead
            // of 0.
            if (GameCore.scoreHistory[GameCore.pageIndex] == 0) {
                g.drawTextAligned("---\u70b9", 108.0F, 198.0F, 4);
            } else {
                g.drawTextAligned((int) GameCore.scoreHistory[GameCore.pageIndex] + "\u70b9", 108.0F, 198.0F, 4);
            }
            g.setColor(30, 30, 30);
            if (GameCore.rankHistory[GameCore.pageIndex] == 0) {
                g.drawTextAligned("--\u4f4d", 212.0F, 198.0F, 4);
            } else {
                g.drawTextAligned((int) GameCore.rankHistory[GameCore.pageIndex] + "\u4f4d", 212.0F, 198.0F, 4);
            }
        }
        // Popular spot dictionary
        if (GameCore.state == 42) {
            GameCore.drawTitle(g, 220, 170, 11,
                    "\u4eba\u6c17\uff7d\uff8e\uff9f\uff6f\uff84\u8f9e\u5178 " + (GameCore.pageIndex + 1) + "/" + GameCore.listCount);
            g.drawRegion(GameCore.partsImage, 30 - GameCore.frameCount / 4 % 3, 50.0F, 20, 0, 4, 8);
            g.drawRegion(GameCore.partsImage, GameCore.frameCount / 4 % 3 + 210, 50.0F, 16, 0, 4, 8);
            TouchPanel.addArrow(g, 30 - GameCore.frameCount / 4 % 3, 53, UiImages.shared.frames[0], 3, 16);
            TouchPanel.addArrow(g, GameCore.frameCount / 4 % 3 + 210, 53, UiImages.shared.frames[0], 1, 18);
            GameCore.drawFrame(g, 17, 85, 219, 195);
            TouchPanel.addArea(g, 12, 219, 86, 3, 107, 1048576, AreaStyle.of(new int[]{1, 1, 0}));
            // A part counts as ready when its slot holds a facility (index above 0) and one of the
            // following is true. Kinds 2 and 3 need grade 2 or more. Any other kind is ready if it
            // is kind 5, type 12 or type 14, or type 55 at grade 2 or more.
            int[] partReady = new int[4];
            for (int part = 0; part < 4; part++) {
                if (GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]] > 0) {
                    if (GameCore.facilityKinds[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] != 2
                            && GameCore.facilityKinds[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] != 3) {
                        if (GameCore.facilityKinds[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] == 5) {
                            partReady[part] = 1;
                        } else if (GameCore.facilityTypes[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] == 12) {
                            partReady[part] = 1;
                        } else if (GameCore.facilityTypes[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] == 14) {
                            partReady[part] = 1;
                        } else if (GameCore.facilityTypes[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] == 55
                                && GameCore.facilityGrades[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] >= 2) {
                            partReady[part] = 1;
                        }
                    } else if (GameCore.facilityGrades[GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][part]]] >= 2) {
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
            if (GameCore.builtCounts[GameCore.spotFacility[GameCore.listItems[GameCore.pageIndex]]] <= 0 && buildable <= 0) {
                g.drawTextAligned(GameCore.spotNames[GameCore.listItems[GameCore.pageIndex]] + " \u73fe\u5728\u5efa\u8a2d\u4e0d\u53ef", 120.0F, 70.0F, 2);
                g.setColor(205, 26, 39);
                // With anchor 2 centring text, the suffix's centre is 120 + nameWidth / 2. It then
                // lands exactly on the suffix half of the line drawn just before and repaints it
                // in a different colour. A name width of 60 puts it at 150.
                g.drawTextAligned(" \u73fe\u5728\u5efa\u8a2d\u4e0d\u53ef", metrics.stringWidth(GameCore.spotNames[GameCore.listItems[GameCore.pageIndex]]) / 2 + 120, 70.0F, 2);
            } else {
                g.drawTextAligned(GameCore.spotNames[GameCore.listItems[GameCore.pageIndex]] + " \u5efa\u8a2d\u53ef\u80fd", 120.0F, 70.0F, 2);
                g.setColor(0, 36, 170);
                g.drawTextAligned(" \u5efa\u8a2d\u53ef\u80fd", metrics.stringWidth(GameCore.spotNames[GameCore.listItems[GameCore.pageIndex]]) / 2 + 120, 70.0F, 2);
            }
            g.setColor(51, 26, 89);
            for (int slot = 0; slot < 3; slot++) {
                // The wide clip is reset on every slot so the connecting word is not cut by the
                // previous slot's narrow image clip.
                g.setClip(0.0F, 0.0F, 216.0F, 216.0F);
                int showsAlternative = 0;
                // When part 3 holds a facility, the third slot cycles on animCounter. Between 15
                // and 19 and between 35 and 39 it shows a connecting word instead of an image.
                // From 20 on it shows part 3 instead of part 2, which is how the two alternatives
                // take turns.
                if (slot == 2 && GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][3]] != 0
                        && (GameCore.animCounter >= 15 && GameCore.animCounter < 20 || GameCore.animCounter >= 35 && GameCore.animCounter < 40)) {
                    g.drawText("\u307e\u305f\u306f", slot * 60 + 46 - metrics.stringWidth("\u307e\u305f\u306f") / 2, 113.0F);
                    showsAlternative = 1;
                }
                if (showsAlternative == 0) {
                    // Each slot is 64 px wide from x 24, and its image is clipped to a 63 x 65
                    // box.
                    g.setClip(slot * 64 + 24, 111.0F, 63.0F, 65.0F);
                    byte facility = GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][slot]];
                    if (slot == 2 && GameCore.animCounter >= 20 && GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][3]] != 0) {
                        facility = GameCore.slotFacilities[GameCore.spotParts[GameCore.listItems[GameCore.pageIndex]][3]];
                    }
                    // Only non-negative facility indexes are drawn.
                    if (facility >= 0) {
                        if (GameCore.facilitySprites[facility] >= 0) {
                            int shift;
                            // facilityShift 1 moves the image 15 px right and 2 moves it 15 px
                            // left; other values leave it centred.
                            if (GameCore.facilityShift[facility] == 1) {
                                shift = 15;
                            } else if (GameCore.facilityShift[facility] == 2) {
                                shift = -15;
                            } else {
                                shift = 0;
                            }
                            // The image is centred on the slot at x slot * 64 + 54 with its bottom
                            // on y 170, plus the facility's own offsets.
                            g.drawRegion(GameCore.facilityImages[GameCore.facilitySprites[facility]], slot * 64 + 54 - GameCore.facilityWidths[facility] / 2 + GameCore.facilityOffsetX[facility] + shift,
                                    170 - GameCore.facilityHeights[facility] + GameCore.facilityOffsetY[facility], 0, 0, GameCore.facilityWidths[facility], GameCore.facilityHeights[facility]);
                            // Every overlay whose type matches this facility is drawn on top of
                            // the base image at the same origin, so overlays must be drawn after
                            // it.
                            for (int overlay = 0; overlay < GameCore.overlayCount; overlay++) {
                                if (GameCore.overlayTypes[overlay] == GameCore.facilityTypes[facility]) {
                                    g.drawRegion(GameCore.facilityImages[GameCore.facilitySprites[facility]],
                                            slot * 64 + 54 - GameCore.facilityWidths[facility] / 2 + GameCore.facilityOffsetX[facility] + shift + GameCore.overlayX[overlay],
                                            170 - GameCore.facilityHeights[facility] + GameCore.facilityOffsetY[facility] + GameCore.overlayY[overlay], GameCore.overlaySrcX[overlay], GameCore.overlaySrcY[overlay],
                                            GameCore.overlayWidths[overlay], GameCore.overlayHeights[overlay]);
                                }
                            }
                        } else if (GameCore.facilitySprites[facility] == -3) {
                            g.drawRegion(GameCore.terrainImages[1], slot * 64 + 24, 140.0F, 60, 0, 60, 29);
                        } else if (GameCore.facilitySprites[facility] == -9) {
                            g.drawRegion(GameCore.tileImage, slot * 64 + 24, 140.0F, 60, 0, 60, 29);
                        } else if (GameCore.facilitySprites[facility] == -12) {
                            g.drawRegion(GameCore.objectImage, slot * 64 + 24, 169 - GameCore.facilityHeights[facility], GameCore.facilitySrc[facility][0], GameCore.facilitySrc[facility][1], GameCore.facilityWidths[facility],
                                    GameCore.facilityHeights[facility]);
                        } else if (GameCore.facilitySprites[facility] == -13) {
                            g.drawRegion(GameCore.facilityImages[13], slot * 64 + 24, 169 - GameCore.facilityHeights[facility], GameCore.facilitySrc[facility][0], GameCore.facilitySrc[facility][1], GameCore.facilityWidths[facility],
                                    GameCore.facilityHeights[facility]);
                        }
                        // The clip is widened again so the name above the image is not cut to the
                        // slot box.
                        g.setClip(0.0F, 0.0F, 216.0F, 216.0F);
                        g.setColor(60, 100, 200);
                        if (GameCore.facilitySprites[facility] == -4) {
                            g.drawText("\u659c\u9762", slot * 64 + 54 - metrics.stringWidth("\u659c\u9762") / 2, 94.0F);
                        } else {
                            g.drawText(GameCore.facilityNames[facility], slot * 64 + 54 - metrics.stringWidth(GameCore.facilityNames[facility]) / 2, 94.0F);
                        }
                    }
                }
            }
            for (int bonus = 0; bonus < 3; bonus++) {
                g.drawRegion(GameCore.iconImage, bonus * 30 + 24, 172.0F, bonus * 16, 16, 16, 16);
                if (GameCore.spotBonuses[GameCore.listItems[GameCore.pageIndex]][bonus] != 0) {
                    GameCore.drawNumber(g, bonus * 30 + 51, 178, GameCore.spotBonuses[GameCore.listItems[GameCore.pageIndex]][bonus], 2, 1);
                }
            }
            for (int effect = 0; effect < 4; effect++) {
                g.drawRegion(GameCore.iconImage, effect * 23 + 122, 172.0F, effect * 16, 0, 16, 16);
                // A positive effect level draws that many up marks (source y 66) and a negative
                // one that many down marks (source y 76). Marks stack 7 px upward, and only the
                // lowest is 9 px tall.
                if (GameCore.effectLevel(GameCore.spotEffects[GameCore.listItems[GameCore.pageIndex]][effect]) != 0) {
                    int level = GameCore.effectLevel(GameCore.spotEffects[GameCore.listItems[GameCore.pageIndex]][effect]);
                    if (level >= 0) {
                        for (int mark = 0; mark < level; mark++) {
                            if (mark > 0) {
                                g.drawRegion(GameCore.partsImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 66, 8, 8);
                            } else {
                                g.drawRegion(GameCore.partsImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 66, 8, 9);
                            }
                        }
                    } else {
                        for (int mark = 0; mark < -level; mark++) {
                            if (mark > 0) {
                                g.drawRegion(GameCore.partsImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 76, 8, 8);
                            } else {
                                g.drawRegion(GameCore.partsImage, effect * 23 + 122 + 10, 180 - mark * 7, 223, 76, 8, 9);
                            }
                        }
                    }
                }
            }
            // Whether the spot already exists is judged by the built count of its facility, not by
            // the readiness check above.
            if (GameCore.builtCounts[GameCore.spotFacility[GameCore.listItems[GameCore.pageIndex]]] > 0) {
                g.setColor(60, 100, 200);
                g.drawTextAligned("\u5b66\u6821\u5185\u306b\u5b58\u5728\u3057\u307e\u3059", 120.0F, 198.0F, 2);
            } else {
                g.setColor(30, 30, 30);
                g.drawTextAligned("\u5b66\u6821\u5185\u306b\u5b58\u5728\u3057\u3066\u307e\u305b\u3093", 120.0F, 198.0F, 2);
            }
        }
        int roomState = GameCore.state;
        // Students of one room
        if (GameCore.state == 44) {
            // Drawing this screen also sets GameCore.currentRoom from pageIndex on every frame, so
            // the room is chosen as a side effect of rendering rather than of input.
            GameCore.currentRoom = GameCore.roomList[GameCore.pageIndex];
            GameCore.drawTitle(g, 220, 170, 11, GameCore.roomName(GameCore.roomTypes[GameCore.currentRoom]) + "\u306e\u751f\u5f92");
            // Room arrows appear only when there is more than one room to page through.
            if (GameCore.roomCount > 1) {
                TouchPanel.addArrow(g, 31 - GameCore.frameCount / 4 % 3, 53, UiImages.shared.frames[0], 3, 16);
                TouchPanel.addArrow(g, GameCore.frameCount / 4 % 3 + 202, 53, UiImages.shared.frames[0], 1, 18);
            }
            GameCore.drawFrame(g, 17, 72, 219, 94);
            GameCore.drawFrame(g, 17, 113, 219, 193);
            TouchPanel.addArea(g, 12, 219, 114, 3, 78, 1048576, AreaStyle.of(new int[]{1, 1, 0}));
            g.setColor(60, 100, 200);
            if (GameCore.cursorRow != cursor - lastScrollOffset || GameCore.scrollTop != lastScrollOffset) {
                lastScrollOffset = GameCore.scrollTop;
                cursor = GameCore.cursorRow + lastScrollOffset;
            }
            // Four seat rows use ids 0x20000 to 0x20003 and the button below uses 0x20004,
            // matching cursorRow 0 to 3 for seats and 4 for the button.
            TouchPanel.addArea(g, 3, 25, 123, 188, 14, 131072, AreaStyle.create().padding(20, 20, 1, 1));
            TouchPanel.addArea(g, 3, 25, 139, 188, 14, 131073, AreaStyle.create().padding(20, 20, 1, 1));
            TouchPanel.addArea(g, 3, 25, 155, 188, 14, 131074, AreaStyle.create().padding(20, 20, 1, 1));
            TouchPanel.addArea(g, 3, 25, 171, 188, 14, 131075, AreaStyle.create().padding(20, 20, 1, 1));
            TouchPanel.addButton(g, 3, 70, 197, 100, 14, 131076);
            // cursorRow 0 to 3 highlights a seat row and 4 highlights the button; other values
            // draw no highlight.
            if (GameCore.cursorRow <= 3) {
                g.setColor(159, 189, 255);
                g.fillRect(25.0F, GameCore.cursorRow * 16 + 136 - 13, 188.0F, 14.0F);
                g.drawRegion(GameCore.partsImage, GameCore.frameCount / 6 % 3 + 211, GameCore.cursorRow * 16 + 136 - 10, 66, 0, 16, 10);
            } else if (GameCore.cursorRow == 4) {
                g.setColor(159, 189, 255);
                g.fillRect(70.0F, 197.0F, 100.0F, 14.0F);
                g.drawRegion(GameCore.partsImage, GameCore.frameCount / 6 % 3 + 167, 201.0F, 66, 0, 16, 10);
            }
            // A negative road link draws a warning in place of the column headers; the seat rows
            // below are still drawn.
            if (GameCore.roomRoadLinks[GameCore.currentRoom] < 0) {
                g.setColor(255, 30, 30);
                g.drawTextAligned("\u6b63\u9580\u3068\u9053\u304c\u3064\u306a\u304c\u3063\u3066\u3044\u307e\u305b\u3093", 120.0F,
                        98.0F, 2);
            } else if (GameCore.studentViewMode == 0) {
                for (int subject = 0; subject < 5; subject++) {
                    g.drawRegion(GameCore.iconImage, subject * 27 + 45, 99.0F, subject * 23 + 0, 33, 23, 12);
                }
                g.setColor(60, 100, 200);
                g.drawTextAligned("\u6210\u7e3e", 198.0F, 98.0F, 2);
                g.setColor(60, 100, 200);
                g.fillRect(180.0F, 123.0F, 1.0F, 62.0F);
            } else {
                for (int stat = 0; stat < 4; stat++) {
                    g.drawRegion(GameCore.iconImage, stat * 16 + 111, 96.0F, stat * 16 + 0, 0, 16, 16);
                    g.setColor(60, 100, 200);
                }
                g.setColor(60, 100, 200);
                g.drawTextAligned("\u6210\u7e3e", 198.0F, 98.0F, 2);
                g.setColor(60, 100, 200);
                g.fillRect(180.0F, 123.0F, 1.0F, 62.0F);
            }
            g.setColor(60, 100, 200);
            g.drawText(GameCore.roomName(GameCore.roomTypes[GameCore.currentRoom]) + "\u306e\u5e73\u5747\u5b66\u529b", 34.0F, 77.0F);
            g.setColor(30, 30, 30);
            int studentCount = 0;
            int scoreSum = 0;
            // Seat entries below 0 are empty and drawn as vacant rows; they count toward neither
            // the average nor the student count.
            for (int seat = 0; seat < GameCore.roomCapacity[GameCore.currentRoom]; seat++) {
                if (GameCore.roomSeats[GameCore.currentRoom][seat] >= 0) {
                    // This overwrites GameCore.selectedStudent for every occupied seat, so after
                    // the room screen is drawn it holds the last occupied seat's student. Code
                    // that reads selectedStudent later, such as the challenge list's portrait and
                    // success rate, sees that value.
                    GameCore.selectedStudent = GameCore.roomSeats[GameCore.currentRoom][seat];
                    g.setClip(24.0F, seat * 16 + 136 - 12 - 5, 16.0F, 18.0F);
                    GameCore.drawPortraitVariant(g, 24, seat * 16 + 136 - 12 - 5, GameCore.studentLooks[GameCore.selectedStudent], GameCore.faceOf(GameCore.selectedStudent), 3, GameCore.studentVariants[GameCore.selectedStudent]);
                    g.clearClip();
                    studentCount++;
                    for (int subject = 0; subject < 5; subject++) {
                        scoreSum += GameCore.scoreOf(GameCore.studentProfile[GameCore.selectedStudent], subject);
                    }
                    if (GameCore.studentViewMode == 0) {
                        int total = 0;
                        for (int subject = 0; subject < 5; subject++) {
                            GameCore.drawNumber(g, subject * 27 + 64, seat * 16 + 134 - 8, GameCore.scoreOf(GameCore.studentProfile[GameCore.selectedStudent], subject), 0, 1, 1);
                            total = GameCore.scoreOf(GameCore.studentProfile[GameCore.selectedStudent], subject) + total;
                        }
                        if (total > 0) {
                            // The score bar maps 500 total points to 33 px, so 250 gives 16 px. A
                            // zero total draws no bar or cap.
                            int barWidth = total * 33 / 500;
                            g.drawRegion(GameCore.partsImage, 180.0F, seat * 16 + 134 - 8, 131, 107, barWidth, 8);
                            g.drawRegion(GameCore.partsImage, barWidth + 180, seat * 16 + 134 - 8, 131, 107, 1, 8);
                            g.drawRegion(GameCore.partsImage, 180.0F, seat * 16 + 134 - 8, 131, 115, barWidth, 7);
                        }
                    } else {
                        if (GameCore.studentMood[GameCore.selectedStudent] < 0) {
                            g.setColor(255, 30, 30);
                        } else {
                            g.setColor(30, 30, 30);
                        }
                        g.drawText(GameCore.profileNames[GameCore.studentProfile[GameCore.selectedStudent]], 43.0F, seat * 16 + 136 - 12);
                        for (int stat = 0; stat < 4; stat++) {
                            GameCore.drawNumber(g, stat * 16 + 115, seat * 16 + 134 - 8, GameCore.profileStats[GameCore.studentProfile[GameCore.selectedStudent]][stat], 0, 0, 2);
                        }
                        int total = 0;
                        for (int subject = 0; subject < 5; subject++) {
                            total += GameCore.scoreOf(GameCore.studentProfile[GameCore.selectedStudent], subject);
                        }
                        if (total > 0) {
                            int barWidth = total * 33 / 500;
                            g.drawRegion(GameCore.partsImage, 180.0F, seat * 16 + 134 - 8, 131, 107, barWidth, 8);
                            g.drawRegion(GameCore.partsImage, barWidth + 180, seat * 16 + 134 - 8, 131, 107, 1, 8);
                            g.drawRegion(GameCore.partsImage, 180.0F, seat * 16 + 134 - 8, 131, 115, barWidth, 7);
                        }
                    }
                } else {
                    g.setColor(96, 96, 96);
                    g.drawText("\u7a7a\u304d", 43.0F, seat * 16 + 136 - 12);
                }
            }
            g.setColor(30, 30, 30);
            // The average is the sum of all five subjects over the seated students, so it is a
            // per-student total. Two students with 300 and 200 give 250. An empty room divides by
            // 1 and shows 0.
            g.drawTextAligned(scoreSum / (studentCount <= 0 ? 1 : studentCount) + "\u70b9", 200.0F, 77.0F, 4);
            g.setColor(30, 30, 30);
            g.drawTextAligned("\u7279\u5225\u6388\u696d\u3092\u884c\u3046", 120.0F, 198.0F, 2);
        }
        // Holding an event, five per page
        if (GameCore.state == 45) {
            // Page count is (listCount - 1) / 5 + 1. This gives 11 to 3, 5 to 1, and 0 to 1,
            // because Java integer division truncates -1 / 5 to 0.
            GameCore.drawTitle(g, 220, 170, 11, "\u884c\u4e8b\u958b\u50ac " + (GameCore.pageIndex + 1) + "/" + ((GameCore.listCount - 1) / 5 + 1));
            if ((GameCore.listCount - 1) / 5 + 1 > 1) {
                TouchPanel.addArrow(g, 30 - GameCore.frameCount / 4 % 3, 53, UiImages.shared.frames[0], 3, 16);
                TouchPanel.addArrow(g, GameCore.frameCount / 4 % 3 + 210, 53, UiImages.shared.frames[0], 1, 18);
            }
            GameCore.drawFrame(g, 17, 85, 219, 179);
            g.setColor(159, 189, 255);
            g.fillRect(24.0F, GameCore.cursorRow * 16 + 106 - 13, 189.0F, 14.0F);
            g.setColor(60, 100, 200);
            g.drawTextAligned("\u904e\u53bb", 134.0F, 70.0F, 4);
            g.drawTextAligned("\u5fc5\u8981\u4e88\u7b97", 212.0F, 70.0F, 4);
            for (int row = 0; row < 5; row++) {
                // The event list pages by fives through pageIndex rather than by scroll top, so
                // entry = pageIndex * 5 + row.
                if (GameCore.pageIndex * 5 + row < GameCore.listCount) {
                    TouchPanel.addArea(g, 11, 24, row * 16 + 106 - 13, 189, 14, lastScrollOffset + row | 0x20000,
                            AreaStyle.ofType(16).padding(20, 20, 0, 0));
                    g.setColor(30, 30, 30);
                    g.drawText(GameCore.eventNames[GameCore.listItems[GameCore.pageIndex * 5 + row]], 28.0F, row * 16 + 106 - 12);
                    g.drawTextAligned(GameCore.eventTimesHeld[GameCore.listItems[GameCore.pageIndex * 5 + row]] + "\u56de", 134.0F, row * 16 + 106 - 12, 4);
                    // The cost is drawn in red when it is more than the money available; equal
                    // money counts as affordable.
                    if (GameCore.eventCosts[GameCore.listItems[GameCore.pageIndex * 5 + row]] <= GameCore.money) {
                        g.setColor(30, 30, 30);
                    } else {
                        g.setColor(255, 30, 30);
                    }
                    g.drawTextAligned(GameCore.formatNumber((long) GameCore.eventCosts[GameCore.listItems[GameCore.pageIndex * 5 + row]]) + "\u5186", 212.0F, row * 16 + 106 - 12, 4);
                }
            }
            if (GameCore.pageIndex * 5 + GameCore.cursorRow < GameCore.listCount) {
                // Only the first two wrapped lines are drawn at y 183 and 198.
                GameCore.wrapText(GameCore.eventDescriptions[GameCore.listItems[GameCore.pageIndex * 5 + GameCore.cursorRow]], 14, 3);
                g.setColor(60, 100, 200);
                g.drawText(GameCore.wrappedLines[0], 26.0F, 183.0F);
                g.drawText(GameCore.wrappedLines[1], 26.0F, 198.0F);
                GameCore.drawPortrait(g, 176, 182, 0, GameCore.guideFaces[0][GameCore.eventFaceIndex[GameCore.listItems[GameCore.pageIndex * 5 + GameCore.cursorRow]]], 6);
                GameCore.drawPortrait(g, 196, 182, 35, GameCore.guideFaces[1][GameCore.eventFaceIndex[GameCore.listItems[GameCore.pageIndex * 5 + GameCore.cursorRow]]], 6);
            }
        }
        // Facility level up
        if (GameCore.state == 46) {
            GameCore.drawTitle(g, 220, 170, 11, "\u65bd\u8a2d\u306e\uff9a\uff8d\uff9e\uff99\uff71\uff6f\uff8c\uff9f");
            GameCore.drawFrame(g, 17, 85, 219, 194);
            TouchPanel.addArea(g, 12, 219, 86, 3, 106, 1048576, AreaStyle.of(new int[]{1, 1, 0}));
            int shift;
            if (GameCore.facilityShift[GameCore.upgradedFacility] == 1) {
                shift = 15;
            } else if (GameCore.facilityShift[GameCore.upgradedFacility] == 2) {
                shift = -15;
            } else {
                shift = 0;
            }
            g.drawRegion(GameCore.facilityImages[GameCore.facilitySprites[GameCore.upgradedFacility]], 117 - GameCore.facilityWidths[GameCore.upgradedFacility] / 2 + GameCore.facilityOffsetX[GameCore.upgradedFacility] + shift,
                    142 - (GameCore.facilityHeights[GameCore.upgradedFacility] - 29) + GameCore.facilityOffsetY[GameCore.upgradedFacility], 0, 0, GameCore.facilityWidths[GameCore.upgradedFacility], GameCore.facilityHeights[GameCore.upgradedFacility]);
            for (int overlay = 0; overlay < GameCore.overlayCount; overlay++) {
                if (GameCore.overlayTypes[overlay] == GameCore.facilityTypes[GameCore.upgradedFacility]) {
                    g.drawRegion(GameCore.facilityImages[GameCore.facilitySprites[GameCore.upgradedFacility]], 117 - GameCore.facilityWidths[GameCore.upgradedFacility] / 2 + GameCore.facilityOffsetX[GameCore.upgradedFacility] + GameCore.overlayX[overlay] + shift,
                            142 - (GameCore.facilityHeights[GameCore.upgradedFacility] - 29) + GameCore.facilityOffsetY[GameCore.upgradedFacility] + GameCore.overlayY[overlay], GameCore.overlaySrcX[overlay], GameCore.overlaySrcY[overlay],
                            GameCore.overlayWidths[overlay], GameCore.overlayHeights[overlay]);
                }
            }
            g.setColor(60, 100, 200);
            g.drawTextAligned(GameCore.facilityNames[GameCore.upgradedFacility] + "\u304c Lv." + (int) GameCore.facilityLevels[GameCore.upgradedFacility] + "\u306b\u306a\u308a\u307e\u3057\u305f", 120.0F,
                    70.0F, 2);
            int[] cheerPoses = {0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1,
                    2, 1, 2, 1, 0};
            // The step cycles 0 to 45 at half the counter rate, but the table has 37 entries.
            // Steps 36 to 45 clamp to the last entry, pose 0, which gives a rest before the cheer
            // repeats.
            int poseStep = GameCore.animCounter / 2 % 46;
            int pose = cheerPoses[poseStep >= cheerPoses.length - 1 ? cheerPoses.length - 1 : poseStep];
            g.drawRegion(GameCore.cheerImage, 37.0F, 127.0F, GameCore.animCounter / 2 % 2 * 19, 60, 19, 30);
            g.drawRegion(GameCore.cheerImage, 179.0F, 127.0F, (GameCore.animCounter / 2 % 2 + 6) * 19, 60, 19, 30);
            // Pose 0 draws the usual portraits. Other poses pick a cheer sprite frame 19 px wide:
            // (pose - 1) for the left figure and (pose + 3) on the next row for the right.
            if (pose == 0) {
                GameCore.drawPortrait(g, 23, 132, 0, 0, 3);
            } else {
                g.drawRegion(GameCore.cheerImage, 21.0F, 131.0F, (pose - 1) * 19, 0, 19, 30);
            }
            if (pose == 0) {
                GameCore.drawPortrait(g, 197, 132, 35, 1, 6);
            } else {
                g.drawRegion(GameCore.cheerImage, 196.0F, 131.0F, (pose + 3) * 19, 30, 19, 30);
            }
            // The text reveals 2 px per counter step from y 164 and is fully shown at 60 px, when
            // the counter reaches 30.
            int revealHeight = GameCore.animCounter * 2;
            if (revealHeight >= 60) {
                revealHeight = 60;
            }
            // The prompt flag is set from counter 26 on and is never cleared here.
            if (GameCore.animCounter >= 26) {
                GameCore.promptReady = 1;
            }
            g.setClip(0.0F, 164.0F, 240.0F, revealHeight);
            g.setColor(30, 30, 30);
            g.drawTextAligned("\u7814\u7a76\uff8e\uff9f\uff72\uff9d\uff84\u3084\u4eba\u3078\u306e\u5f71\u97ff\u304c", 120.0F, 176.0F,
                    2);
            g.setColor(60, 100, 200);
            if (GameCore.facilityLevels[GameCore.upgradedFacility] == 5) {
                g.drawTextAligned("\u6700\u5927\u306b\uff8a\uff9f\uff9c\uff70\uff71\uff6f\uff8c\uff9f\u3057\u307e\u3057\u305f!!",
                        120.0F, 198.0F, 2);
            } else {
                g.drawTextAligned("\uff8a\uff9f\uff9c\uff70\uff71\uff6f\uff8c\uff9f\u3057\u307e\u3057\u305f!!", 120.0F, 198.0F, 2);
            }
            g.clearClip();
            // Once the prompt flag is set, its marker blinks: on for 6 frames, off for 6.
            if (GameCore.promptReady == 1 && GameCore.frameCount / 6 % 2 == 0) {
                g.drawRegion(GameCore.partsImage, 208.0F, 208.0F, 60, 0, 6, 3);
            }
            TouchPanel.flush(2);
        }
    }
}
