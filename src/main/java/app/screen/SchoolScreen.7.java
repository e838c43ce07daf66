package app.screen;

import graphics.ButtonPainter;
import ralrarex.android.effect.anim.Animator;
import ralrarex.android.input.TouchArea;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Ui;
import app.school.GameSession;
import util.app.PackageChecker;

public final class SchoolScreen extends BaseScreen {
    /**
     * Four rows of option labels; the last two rows are empty, so their length must be checked
     * before indexing.
     */
    protected static final String[][] optionValues = new String[][]{{"描画優先", "速度優先"}, {"高速", "普通"}, new String[0], new String[0]};
    protected Animator animator = new Animator();
    /**
     * Absolute index of the selected item in the scrolling lists, kept equal to Game.cursorRow +
     * lastScrollOffset.
     */
    private int cursor;
    private GameSession input;
    /**
     * Game.listTop as of the last resync. It is added to row numbers to form touch area ids.
     */
    private int lastScrollOffset;

    /**
     * Draws whichever of screens 27, 28, 30 to 35 and 37 matches Game.screenId, and registers that
     * screen's touch areas with ButtonPainter.
     */
    private void drawSubScreens(Graphics g) {
        Font font = g.getFont();
        if (Game.screenId == 27) {
            if (Game.subMode == 0) {
                Game.drawTitle(g, 220, 176, 11, "特別授業中");
            } else if (Game.subMode == 1) {
                Game.drawTitle(g, 220, 176, 11, "行事");
            } else if (Game.subMode == 2) {
                Game.drawTitle(g, 220, 176, 11, "イベント");
            }
            Game.drawFrame(g, 17, 66, 223, 212);
            g.drawRegion(Game.eventImages[0], 30.0f, 72.0f, 0, 0, 180, 80);
            if (Game.subMode <= 1) {
                int _pcnt = Game.lessonProgress;
                int _pcnt_max = Game.progressMax;
                g.drawRegion(Game.partsImage, 94.0f, 160.0f, 134, 148, 52, 8);
                // Fill width is lessonProgress scaled to the 52-pixel bar. For example, 13 of 26
                // gives 26 pixels. progressMax must be nonzero here.
                g.drawRegion(Game.partsImage, 94.0f, 160.0f, 134, 156, (Game.lessonProgress * 52) / Game.progressMax, 7);
                g.setColor(30, 30, 30);
                if (Game.subMode == 0) {
                    g.drawAligned(Game.lessonNames[Game.currentLesson], 120.0f, 174.0f, 2);
                } else if (Game.subMode == 1) {
                    g.drawAligned(Game.eventNames[Game.currentEvent], 120.0f, 174.0f, 2);
                }
                if (Game.finished == 1) {
                    g.setColor(30, 30, 30);
                    g.drawAligned("完了", 120.0f, 190.0f, 2);
                }
            } else if (Game.subMode == 2) {
                int _yy = 0;
                // Pages hold three lines; page p uses textLines 3p to 3p + 2. (textLineCount - 1)
                // / 3 is the last page index, so 7 lines give pages 0 to 2. Before the last page,
                // or while textTimer is negative, a page whose second and third lines are empty is
                // moved down 16 pixels, and one whose third line alone is empty is moved down 8.
                if (Game.textPage < (Game.textLineCount - 1) / 3 || Game.textTimer < 0) {
                    if (Game.textLines[(Game.textPage * 3) + 1] == "" && Game.textLines[(Game.textPage * 3) + 2] == "") {
                        _yy = 16;
                    } else if (Game.textLines[(Game.textPage * 3) + 2] == "") {
                        _yy = 8;
                    }
                }
                if (Game.textAlign == 0) {
                    // With textAlign 0 all three lines share one left edge, placed so the widest
                    // line is centred. For example, a widest line of 96 pixels starts every line
                    // at x = 72.
                    int _font_width = 0;
                    for (int i = 0; i < 3; i++) {
                        if (_font_width < font.stringWidth(Game.textLines[(Game.textPage * 3) + i])) {
                            _font_width = font.stringWidth(Game.textLines[(Game.textPage * 3) + i]);
                        }
                    }
                    int i2 = 0;
                    while (i2 < 3) {
                        // Each line is drawn twice: a light copy 1 pixel lower, then the dark text
                        // over it. Baselines are 160, 176 and 192 before the page offset.
                        g.setColor(220, 240, 255);
                        g.drawString(Game.textLines[(Game.textPage * 3) + i2], 120 - (_font_width / 2), ((i2 + 4) * 16) + 108 + _yy + 1 - 12);
                        g.setColor(30, 70, 170);
                        g.drawString(Game.textLines[(Game.textPage * 3) + i2], 120 - (_font_width / 2), ((i2 + 4) * 16) + 108 + _yy - 12);
                        i2++;
                    }
                } else {
                    for (int i3 = 0; i3 < 3; i3++) {
                        g.setColor(220, 240, 255);
                        g.drawAligned(Game.textLines[(Game.textPage * 3) + i3], 120.0f, ((i3 + 4) * 16) + 108 + _yy + 1 - 12, 2);
                        g.setColor(30, 70, 170);
                        g.drawAligned(Game.textLines[(Game.textPage * 3) + i3], 120.0f, ((i3 + 4) * 16) + 108 + _yy - 12, 2);
                    }
                }
                // This method advances animation counters and other Game state (animFrame,
                // animPhase, finished, bobCounter, teacherIndex, unlockedCount, captionStudent).
                // Calling it more than once per frame speeds everything up.
                Game.animFrame++;
                if (Game.eventKind == 0) {
                    int motion = 0;
                    int x = 0;
                    int y = 0;
                    // Pose changes every 4 frames and cycles through 3 cells that are 15 pixels
                    // wide, giving source x 0, 15 and 30.
                    if ((Game.animFrame / 4) % 3 == 0) {
                        motion = 0;
                    } else if ((Game.animFrame / 4) % 3 == 1) {
                        motion = 1;
                    } else if ((Game.animFrame / 4) % 3 == 2) {
                        motion = 2;
                    }
                    // Phase 0 walks in from x = 0 at 2 pixels per frame. After frame 57 the figure
                    // also rises 1 pixel every 2 frames. At frame 71 (x = 142, y = 117) it marks
                    // the event finished and moves to phase 1. Phases 1 and 2 then pace back and
                    // forth for as long as the screen stays up.
                    if (Game.animPhase == 0) {
                        x = Game.animFrame * 2;
                        y = 124;
                        if (Game.animFrame > 57) {
                            y = 124 - ((Game.animFrame - 57) / 2);
                        }
                        if (Game.animFrame > 70) {
                            Game.animPhase = 1;
                            Game.animFrame = 0;
                            Game.finished = 1;
                        }
                        Game.animDirection = 0;
                    } else if (Game.animPhase == 1) {
                        // Walks left from x = 170 at 2 pixels per frame. At frame 51 (x = 68) it
                        // hands over to phase 2.
                        x = 170 - Game.animFrame * 2;
                        y = 119;
                        if (Game.animFrame > 50) {
                            Game.animPhase = 2;
                            Game.animFrame = 0;
                        }
                        Game.animDirection = 1;
                    } else if (Game.animPhase == 2) {
                        // Walks right from x = 40. At frame 56 (x = 152) it returns to phase 1,
                        // which restarts at x = 170.
                        x = 40 + (Game.animFrame * 2);
                        y = 119;
                        if (Game.animFrame > 55) {
                            Game.animPhase = 1;
                            Game.animFrame = 0;
                        }
                        Game.animDirection = 0;
                    }
                    // Clipping to the 180 x 80 picture keeps the walker from being drawn outside
                    // it near the edges.
                    g.setClip(30.0f, 72.0f, 180.0f, 80.0f);
                    // The sprite row is (animDirection + 1) * 17, so direction 0 uses row 17 and
                    // direction 1 uses row 34.
                    g.drawRegion(Game.animalImages[0], x, y, motion * 15, (Game.animDirection + 1) * 17, 15, 17);
                    g.clearClip();
                    // These overlays are drawn after the clip is lifted and after the walker, so
                    // they sit in front of it. The left one appears only once phase 0 is over.
                    g.drawRegion(Game.eventImages[0], 146.0f, 108.0f, 116, 36, 64, 29);
                    if (Game.animPhase > 0) {
                        g.drawRegion(Game.eventImages[0], 30.0f, 108.0f, 0, 36, 70, 29);
                    }
                } else if (Game.eventKind == 1) {
                    int x2;
                    // Frames 0 to 50 cover x 0 to 100 at 2 pixels per frame. Frames 51 to 95 cover
                    // 101 to 145 at 1 pixel per frame. After that x stays at 145 and the walk pose
                    // stops cycling.
                    if (Game.animFrame <= 50) {
                        x2 = Game.animFrame * 2;
                    } else if (Game.animFrame <= 95) {
                        x2 = (Game.animFrame - 50) + 100;
                    } else {
                        x2 = 145;
                    }
                    if (Game.animFrame < 120) {
                        Game.drawCharacter(g, 156, 110, Game.studentBodies[Game.eventStudent], Game.faceOf(Game.eventStudent), 6);
                    } else if (Game.eventResult == 1) {
                        Game.drawCharacter(g, 156, 110, Game.studentBodies[Game.eventStudent], Game.faceOf(Game.eventStudent), 16);
                    } else {
                        Game.drawCharacter(g, 156, 110, Game.studentBodies[Game.eventStudent], Game.faceOf(Game.eventStudent), 14);
                    }
                    int motion2 = 0;
                    if (Game.animFrame <= 95) {
                        if ((Game.animFrame / 4) % 3 == 0) {
                            motion2 = 0;
                        } else if ((Game.animFrame / 4) % 3 == 1) {
                            motion2 = 1;
                        } else if ((Game.animFrame / 4) % 3 == 2) {
                            motion2 = 2;
                        }
                    }
                    if (Game.animPhase == 0) {
                        g.setClip(30.0f, 72.0f, 180.0f, 80.0f);
                        g.drawRegion(Game.animalImages[0], x2, 124.0f, motion2 * 15, (Game.animDirection + 1) * 17, 15, 17);
                        g.clearClip();
                    }
                    // The message fires on frame 120 only. Any change that lets animFrame skip
                    // that exact value would drop it. The balloon stays from frame 120 on, and the
                    // event counts as finished 15 frames later.
                    if (Game.animFrame == 120) {
                        if (Game.eventResult == 1) {
                            Game.setReaction(1, 0);
                            Game.showMessage("なんと" + Game.personNames[Game.studentNameIds[Game.eventStudent]] + Game.honorific(Game.studentNameIds[Game.eventStudent]) + "に|ノラ犬がなついています!!", 14, 3);
                        } else {
                            Game.setReaction(1, 4);
                            Game.showMessage("なんと" + Game.personNames[Game.studentNameIds[Game.eventStudent]] + Game.honorific(Game.studentNameIds[Game.eventStudent]) + "が|ノラ犬に噛まれました!!", 14, 3);
                        }
                    }
                    if (Game.animFrame >= 120) {
                        int icon = -1;
                        if (Game.eventResult == 1) {
                            icon = 38;
                        } else {
                            icon = 37;
                        }
                        if (icon >= 0) {
                            Game.drawBalloon(g, 164, 90, icon);
                        }
                    }
                    if (Game.animFrame >= 135) {
                        Game.finished = 1;
                    }
                }
            }
            // The finish marker blinks: 6 frames on, 6 frames off.
            if (Game.finished == 1 && (Game.frameCount / 6) % 2 == 0) {
                g.drawRegion(Game.partsImage, 208.0f, 213.0f, 60, 0, 6, 3);
            }
        }
        if (Game.screenId == 28) {
            // teacherIndex is rewritten from the current page on every draw, so it always follows
            // the page shown.
            Game.teacherIndex = Game.listItems[Game.page];
            // Page arrows appear only when there are at least two candidates. They sway outward by
            // 0 to 2 pixels, changing every 4 frames.
            if (Game.itemCount >= 2) {
                Game.drawTitle(g, 220, 170, 11, "教員の新規採用 " + (Game.page + 1) + "/" + Game.itemCount);
                g.drawRegion(Game.partsImage, (float) (30 - ((Game.frameCount / 4) % 3)), 50.0f, 20, 0, 4, 8);
                g.drawRegion(Game.partsImage, (float) ((Game.frameCount / 4) % 3 + 206), 50.0f, 16, 0, 4, 8);
                ButtonPainter.addArrow(g, 30 - ((Game.frameCount / 4) % 3), 53, Ui.theme.arrowSizes[0], 3, 16);
                ButtonPainter.addArrow(g, ((Game.frameCount / 4) % 3) + 206, 53, Ui.theme.arrowSizes[0], 1, 18);
            } else {
                Game.drawTitle(g, 220, 170, 11, "教員採用");
            }
            ButtonPainter.addAreaWithOptions(g, 12, 219, 86, 3, 107, 1048576, TouchArea.ofValues(new int[]{1, 1, 0}));
            Game.drawFrame(g, 17, 85, 219, 195);
            g.setColor(60, 100, 200);
            g.drawAligned(Game.personNames[Game.teacherIndex] + Game.honorific(Game.teacherIndex), 120.0f, 70.0f, 2);
            Game.loadPicture(1, Game.jobPictures[Game.teacherJobs[Game.teacherIndex]]);
            g.setClip(0.0f, 93.0f, 240.0f, 147.0f);
            g.drawRegion(Game.eventImages[1], 64 - (Game.eventImages[1].getWidth() / 2), 150 - Game.eventImages[1].getHeight(), 0, 0, Game.eventImages[1].getWidth(), Game.eventImages[1].getHeight());
            g.clearClip();
            // bobCounter cycles through 0 to 80, an 81-frame loop. Clamping at 20 makes the figure
            // slide from (56, 122) to (46, 127) over the first 20 frames, then hold for the
            // remaining 61.
            Game.bobCounter++;
            if (Game.bobCounter > 80) {
                Game.bobCounter = 0;
            }
            int m = Game.bobCounter;
            if (m > 20) {
                m = 20;
            }
            // poseTable has four steps here, each shown for 6 frames; 6 is added to the table
            // value.
            Game.drawCharacter(g, 56 - (m / 2), (m / 4) + 122, Game.bodyTypes[Game.teacherIndex], Game.faceTypes[Game.teacherIndex], Game.poseTable[(Game.frameCount / 6) % 4] + 6);
            for (int i4 = 0; i4 < 5; i4++) {
                g.drawRegion(Game.iconImage, (i4 * 29) + 72, 162.0f, (i4 * 23) + 0, 33, 23, 12);
                Game.drawStatNumber(g, (i4 * 29) + 92, 178, Game.statOf(Game.teacherIndex, i4), 0, 1, 1);
            }
            g.setColor(60, 100, 200);
            g.drawString("指導力", 28.0f, 162.0f);
            g.drawRegion(Game.partsImage, 32.0f, 178.0f, 73, 84, 16, 10);
            Game.drawNumber(g, 50, 178, Game.teacherStats[Game.teacherIndex][0], 0, 0);
            g.setColor(60, 100, 200);
            g.drawString("給料", 120.0f, 104.0f);
            g.drawString("前職", 120.0f, 130.0f);
            g.setColor(30, 30, 30);
            g.drawAligned(Game.formatNumber((long) Game.teacherSalaries[Game.teacherIndex]) + "円", 210.0f, 104.0f, 4);
            g.drawAligned(Game.teacherCareers[Game.teacherIndex], 180.0f, 130.0f, 2);
            g.setColor(159, 189, 255);
            g.fillRect(88.0f, 197.0f, 64.0f, 14.0f);
            ButtonPainter.addArea(g, 3, 88, 197, 64, 14, 131072);
            g.drawRegion(Game.partsImage, (float) (149 + ((Game.frameCount / 6) % 3)), 201.0f, 66, 0, 16, 10);
            g.setColor(30, 30, 30);
            g.drawAligned("採用する", 120.0f, 198.0f, 2);
        }
        int drawProcType = Game.screenId;
        if (Game.screenId == 30) {
            // Lessons are paged five at a time. For example, 11 items give 3 pages, and 0 items
            // still count as 1 page. The page counter and arrows appear only when there is more
            // than one page.
            if (((Game.itemCount - 1) / 5) + 1 > 1) {
                Game.drawTitle(g, 220, 170, 11, Game.classNames[Game.currentClass] + "に特別授業 " + (Game.page + 1) + "/" + (((Game.itemCount - 1) / 5) + 1));
                g.drawRegion(Game.partsImage, (float) (30 - ((Game.frameCount / 4) % 3)), 50.0f, 20, 0, 4, 8);
                g.drawRegion(Game.partsImage, (float) ((Game.frameCount / 4) % 3 + 210), 50.0f, 16, 0, 4, 8);
                ButtonPainter.addArrow(g, 30 - ((Game.frameCount / 4) % 3), 53, Ui.theme.arrowSizes[0], 3, 16);
                ButtonPainter.addArrow(g, ((Game.frameCount / 4) % 3) + 210, 53, Ui.theme.arrowSizes[0], 1, 18);
            } else {
                Game.drawTitle(g, 220, 170, 11, format("<0>に特別授業", toText(Game.classNumber(Game.currentClass))));
            }
            Game.drawFrame(g, 17, 85, 219, 179);
            g.setColor(159, 189, 255);
            // The highlight bar for row r spans y = 93 + 16r for 14 pixels, matching the touch
            // area registered for that row.
            g.fillRect(24.0f, (Game.cursorRow * 16) + 106 - 13, 189.0f, 14.0f);
            g.setColor(60, 100, 200);
            g.drawString("授業内容", 28.0f, 70.0f);
            g.drawString("消費ﾎﾟｲﾝﾄ", 148.0f, 70.0f);
            Game.drawCharacter(g, 24, 182, 0, Game.uniforms[0][0], 3);
            Game.drawCharacter(g, 200, 182, 35, Game.uniforms[1][0], 6);
            for (int i5 = 0; i5 < 5; i5++) {
                // All five row slots register a touch area with id 131072 | slot, even when the
                // slot is empty. Here the id carries the slot, not the item index, unlike the
                // scrolling lists below, which add lastScrollOffset.
                if ((Game.page * 5) + i5 < Game.itemCount) {
                    g.setColor(30, 30, 30);
                    g.drawString(Game.lessonNames[Game.listItems[(Game.page * 5) + i5]], 28.0f, ((i5 * 16) + 106) - 12);
                    g.drawRegion(Game.iconImage, 140.0f, ((i5 * 16) + 106) - 15, Game.lessonPointTypes[Game.listItems[(Game.page * 5) + i5]] * 16, 16, 16, 16);
                    g.drawString(Game.pointNames[Game.lessonPointTypes[Game.listItems[(Game.page * 5) + i5]]], 162.0f, ((i5 * 16) + 106) - 12);
                    // When the lesson costs more than the points of its type, drawNumber receives
                    // the cost negated.
                    if (Game.lessonCosts[Game.listItems[(Game.page * 5) + i5]] > Game.points[Game.lessonPointTypes[Game.listItems[(Game.page * 5) + i5]]]) {
                        Game.drawNumber(g, 208, ((i5 * 16) + 106) - 10, -Game.lessonCosts[Game.listItems[(Game.page * 5) + i5]], 0, 1);
                    } else {
                        Game.drawNumber(g, 208, ((i5 * 16) + 106) - 10, Game.lessonCosts[Game.listItems[(Game.page * 5) + i5]], 0, 1);
                    }
                    ButtonPainter.addAreaWithOptions(g, 11, 24, (i5 * 16) + 106 - 13, 189, 14, 131072 | i5, TouchArea.ofFlags(16).expand(20, 20, 1, 1));
                } else {
                    ButtonPainter.addAreaWithOptions(g, 11, 24, (i5 * 16) + 106 - 13, 189, 14, 131072 | i5, TouchArea.create().expand(20, 20, 1, 1));
                }
            }
            // The effect marks describe only the item under the cursor. They are skipped when the
            // cursor sits on an empty slot.
            if ((Game.page * 5) + Game.cursorRow < Game.itemCount) {
                for (int i6 = 0; i6 < 5; i6++) {
                    g.drawRegion(Game.iconImage, (i6 * 29) + 50, 182.0f, (i6 * 23) + 0, 33, 23, 12);
                    if (Game.lessonEffects[Game.listItems[(Game.page * 5) + Game.cursorRow]][i6] > 0) {
                        g.drawRegion(Game.partsImage, (i6 * 29) + 50 + 4, 191.0f, 0, 125, 15, 21);
                    }
                }
            }
        }
        if (Game.screenId == 31) {
            Game.drawTitle(g, 220, 170, 11, "新しい施設を研究");
            Game.drawFrame(g, 17, 85, 219, 195);
            // cursor holds the absolute item index, cursorRow + listTop. It is recomputed whenever
            // the row or the scroll offset no longer matches the stored pair.
            if (Game.cursorRow != cursor - lastScrollOffset || Game.listTop != lastScrollOffset) {
                lastScrollOffset = Game.listTop;
                cursor = Game.cursorRow + lastScrollOffset;
            }
            // The scroll area gets values {itemCount, 6, 131072}. Once there are six or more
            // items, step(4) is added.
            if (Game.itemCount < 6) {
                ButtonPainter.addAreaWithOptions(g, 12, 219, 86, 3, 107, 262144, TouchArea.ofValues(new int[]{Game.itemCount, 6, 131072}));
            } else {
                ButtonPainter.addAreaWithOptions(g, 12, 219, 86, 3, 107, 262144, TouchArea.ofValues(new int[]{Game.itemCount, 6, 131072}).step(4));
            }
            g.setColor(159, 189, 255);
            g.fillRect(24.0f, (Game.cursorRow * 16) + 106 - 13, 189.0f, 14.0f);
            g.setColor(60, 100, 200);
            g.drawString("消費ﾎﾟｲﾝﾄ", 28.0f, 70.0f);
            for (int i7 = 0; i7 < 3; i7++) {
                g.drawRegion(Game.iconImage, ((i7 * 28) + 150) - 13 - 3 - 1, 68.0f, (i7 * 16) + 0, 16, 16, 16);
            }
            for (int i8 = 0; i8 < 6; i8++) {
                if (Game.listTop + i8 < Game.itemCount) {
                    // The area id includes lastScrollOffset, so a tap reports the absolute item
                    // index, not the visible row.
                    ButtonPainter.addAreaWithOptions(g, 11, 24, (i8 * 16) + 106 - 13, 189, 14, 131072 | (lastScrollOffset + i8), TouchArea.ofFlags(16).expand(20, 20, 0, 0));
                    // _maxstat ends as the highest point type, 0 to 2, whose cost exceeds the
                    // points held, or -1 when all are affordable. A single shortfall makes all
                    // three costs red and negated.
                    int _maxstat = -1;
                    for (int j2 = 0; j2 < 3; j2++) {
                        if (Game.researchCost(Game.listItems[Game.listTop + i8], j2) > Game.points[j2]) {
                            _maxstat = j2;
                        }
                    }
                    if (_maxstat >= 0) {
                        g.setColor(255, 30, 30);
                        for (int j3 = 0; j3 < 3; j3++) {
                            if (Game.researchCost(Game.listItems[Game.listTop + i8], j3) > 0) {
                                Game.drawNumber(g, (j3 * 28) + 150, (i8 * 16) + 106 - 10, -Game.researchCost(Game.listItems[Game.listTop + i8], j3), 0, 1);
                            }
                        }
                    } else {
                        g.setColor(30, 30, 30);
                        for (int j4 = 0; j4 < 3; j4++) {
                            if (Game.researchCost(Game.listItems[Game.listTop + i8], j4) > 0) {
                                Game.drawNumber(g, (j4 * 28) + 150, (i8 * 16) + 106 - 10, Game.researchCost(Game.listItems[Game.listTop + i8], j4), 0, 1);
                            }
                        }
                    }
                    g.drawString(Game.facilityNames[Game.listItems[Game.listTop + i8]], 28.0f, ((i8 * 16) + 106) - 12);
                    g.drawString("Lv." + ((int) Game.facilityLevels[Game.listItems[Game.listTop + i8]]), 100.0f, ((i8 * 16) + 106) - 12);
                }
            }
            if (Game.listTop + Game.cursorRow < Game.itemCount) {
                // Same scan for the row under the cursor. When several types fall short, the
                // message names the last one, so shortages in types 0 and 2 name type 2.
                int _maxstat2 = -1;
                for (int j5 = 0; j5 < 3; j5++) {
                    if (Game.researchCost(Game.listItems[Game.listTop + Game.cursorRow], j5) > Game.points[j5]) {
                        _maxstat2 = j5;
                    }
                }
                if (_maxstat2 < 0 || _maxstat2 > 3) {
                    g.setColor(30, 30, 30);
                    g.drawAligned("決定キーで研究をします", 120.0f, 198.0f, 2);
                } else {
                    g.setColor(255, 30, 30);
                    g.drawAligned(Game.pointNames[_maxstat2] + "ﾎﾟｲﾝﾄが足りません", 120.0f, 198.0f, 2);
                }
            }
        }
        if (Game.screenId == 32) {
            if (Game.subMode == 0) {
                Game.drawTitle(g, 220, 170, 11, "新しい施設を研究");
            } else {
                Game.drawTitle(g, 220, 170, 11, "新しい施設の研究完了");
            }
            Game.drawFrame(g, 17, 85, 219, 194);
            ButtonPainter.addAreaWithOptions(g, 12, 219, 86, 3, 107, 1048576, TouchArea.ofValues(new int[]{1, 1, 0}));
            int _shake = 0;
            // facilityAligns 1 shifts the picture 15 pixels right and 2 shifts it 15 pixels left.
            // Only 0 leaves room for the extra character drawn on the left while the choice is
            // shown.
            if (Game.facilityAligns[Game.selectedFacility] == 1) {
                _shake = 15;
            } else if (Game.facilityAligns[Game.selectedFacility] == 2) {
                _shake = -15;
            }
            // The picture is centred on x = 90 while asking and on 120 once complete. Its top is
            // 142 - (height - 29) + offsetY, so the bottom always lands at 171 + offsetY. For
            // example, a height of 45 puts the top at 126.
            int _offset_x = 90;
            if (Game.subMode != 0) {
                _offset_x = 120;
            }
            g.drawRegion(Game.facilityImages[Game.facilityImageIds[Game.selectedFacility]], (_offset_x - 3) - (Game.facilityWidths[Game.selectedFacility] / 2) + Game.facilityOffsetsX[Game.selectedFacility] + _shake, 142 - (Game.facilityHeights[Game.selectedFacility] - 29) + Game.facilityOffsetsY[Game.selectedFacility], 0, 0, Game.facilityWidths[Game.selectedFacility], Game.facilityHeights[Game.selectedFacility]);
            int j6 = 0;
            // Extra parts are drawn for every part entry whose kind matches the facility's kind.
            // They use the same origin and shift as the main picture.
            while (j6 < Game.partCount) {
                if (Game.partKinds[j6] == Game.facilityKinds[Game.selectedFacility]) {
                    g.drawRegion(Game.facilityImages[Game.facilityImageIds[Game.selectedFacility]], (_offset_x - 3) - (Game.facilityWidths[Game.selectedFacility] / 2) + Game.facilityOffsetsX[Game.selectedFacility] + Game.partX[j6] + _shake, (142 - (Game.facilityHeights[Game.selectedFacility] - 29) + Game.facilityOffsetsY[Game.selectedFacility]) + Game.partY[j6], Game.partSrcX[j6], Game.partSrcY[j6], Game.partWidths[j6], Game.partHeights[j6]);
                }
                j6++;
            }
            if (Game.subMode == 0) {
                if (Game.facilityAligns[Game.selectedFacility] == 0) {
                    Game.drawCharacter(g, 26, 138, 77, 2, 3);
                }
                Game.drawEffect(g, 150, 150, (Game.tick / 2) % 24);
                Game.drawCharacter(g, 192, 138, 78, 54, 6);
                Game.drawBalloon(g, 174, 110, 32);
                g.setColor(60, 100, 200);
                g.drawAligned(Game.facilityNames[Game.selectedFacility] + "を研究します", 120.0f, 70.0f, 2);
                g.setColor(159, 189, 255);
                // choice 0 highlights x = 58 and choice 1 highlights x = 130, matching the two
                // touch areas below, whose ids differ by one.
                g.fillRect((Game.choice * 72) + 58, 197.0f, 52.0f, 14.0f);
                ButtonPainter.addArea(g, 3, 58, 197, 52, 14, 851968);
                ButtonPainter.addArea(g, 3, 130, 197, 52, 14, 851969);
                g.setColor(30, 30, 30);
                g.drawAligned(" はい 　　　いいえ", 120.0f, 198.0f, 2);
            } else {
                g.setColor(60, 100, 200);
                g.drawAligned("" + Game.facilityNames[Game.selectedFacility], 120.0f, 70.0f, 2);
                int _anime_table = 0;
                // The table has 37 entries but the index runs over 0 to 45. Indexes 36 to 45 are
                // clamped to the final entry, which is 0, so each 92-tick cycle ends with a pause
                // on the normal pose.
                int[] _anime_pat = {0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 3, 3, 4, 4, 4, 3, 3, 0, 0, 0, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 0};
                int i9 = (Game.tick / 2) % 46;
                if (i9 >= _anime_pat.length - 1) {
                    i9 = _anime_pat.length - 1;
                }
                _anime_table = _anime_pat[i9];
                g.drawRegion(Game.figureImage, 37.0f, 127.0f, ((Game.tick / 2) % 2) * 19, 60, 19, 30);
                g.drawRegion(Game.figureImage, 179.0f, 127.0f, ((6 + ((Game.tick / 2) % 2)) * 19), 60, 19, 30);
                // A table value of 0 draws the usual characters. A nonzero value picks a
                // figureImage cell instead: (value - 1) * 19 on row 0 for the left figure, and
                // (value + 3) * 19 on row 30 for the right one.
                if (_anime_table == 0) {
                    Game.drawCharacter(g, 23, 132, 0, 0, 3);
                } else {
                    g.drawRegion(Game.figureImage, 21.0f, 131.0f, (_anime_table - 1) * 19, 0, 19, 30);
                }
                if (_anime_table == 0) {
                    Game.drawCharacter(g, 197, 132, 35, 1, 6);
                } else {
                    g.drawRegion(Game.figureImage, 196.0f, 131.0f, (_anime_table + 3) * 19, 30, 19, 30);
                }
                g.setColor(30, 30, 30);
                g.drawAligned("建設可能になりました", 120.0f, 176.0f, 2);
                g.setColor(60, 100, 200);
                g.drawAligned("おめでとう", 120.0f, 198.0f, 2);
                ButtonPainter.flush(2);
            }
        }
        if (Game.screenId == 33) {
            Game.drawTitle(g, 220, 170, 0, "新しい学校を建設");
            if (Game.subMode == 0) {
                Game.drawFrame(g, 17, 74, 219, 183);
                ButtonPainter.addAreaWithOptions(g, 12, 219, 75, 3, 106, 1048576, TouchArea.ofValues(new int[]{1, 1, 0}));
                g.setColor(159, 189, 255);
                // Each row's highlight and hint depend on cursorRow. Its touch area is registered
                // in every case, so any row can be tapped directly.
                if (Game.cursorRow == 0) {
                    g.setColor(60, 100, 200);
                    g.drawAligned("決定キーで名前変更", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(138.0f, 84.0f, 64.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (209 + ((Game.frameCount / 12) % 2)), 87.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 138, 84, 64, 14, 131072);
                if (Game.cursorRow == 1) {
                    g.setColor(60, 100, 200);
                    g.drawAligned("← → キーで顔を変更", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(138.0f, 109.0f, 64.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (132 - ((Game.frameCount / 4) % 3)), 112.0f, 20, 0, 4, 8);
                    g.drawRegion(Game.partsImage, (float) (204 + ((Game.frameCount / 4) % 3)), 112.0f, 16, 0, 4, 8);
                    g.drawRegion(Game.partsImage, (float) (209 + ((Game.frameCount / 12) % 2)), 112.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 138, 110, 64, 14, 131073);
                // The side arrows share their row's id (131073, or 131074 for the gender row). The
                // left arrow carries key 65552 and the right 65554. The hint text says ← and →
                // change the value.
                ButtonPainter.addAreaWithOptions(g, 24, 132 - ((Game.frameCount / 4) % 3), 112, 0, 8, 131073, TouchArea.create().key(65552).expand(35, 25, 15, 15));
                ButtonPainter.addAreaWithOptions(g, 23, ((Game.frameCount / 4) % 3) + 204, 112, 0, 8, 131073, TouchArea.create().key(65554).expand(25, 35, 15, 15));
                if (Game.cursorRow == 2) {
                    g.setColor(60, 100, 200);
                    g.drawAligned("← → キーで性別変更", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(138.0f, 134.0f, 64.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (132 - ((Game.frameCount / 4) % 3)), 137.0f, 20, 0, 4, 8);
                    g.drawRegion(Game.partsImage, (float) ((Game.frameCount / 4) % 3 + 204), 137.0f, 16, 0, 4, 8);
                    g.drawRegion(Game.partsImage, (float) (209 + ((Game.frameCount / 12) % 2)), 137.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 138, 135, 64, 14, 131074);
                ButtonPainter.addAreaWithOptions(g, 24, 132 - ((Game.frameCount / 4) % 3), 137, 0, 8, 131074, TouchArea.create().key(65552).expand(35, 25, 15, 15));
                ButtonPainter.addAreaWithOptions(g, 23, ((Game.frameCount / 4) % 3) + 204, 137, 0, 8, 131074, TouchArea.create().key(65554).expand(25, 35, 15, 15));
                if (Game.cursorRow == 3) {
                    g.setColor(60, 100, 200);
                    g.drawAligned("決定キーでゲーム開始", 120.0f, 162.0f, 2);
                    g.setColor(159, 189, 255);
                    g.fillRect(82.0f, 186.0f, 76.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (156 + ((Game.frameCount / 12) % 2)), 188.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 82, 186, 76, 14, 131075);
                g.setColor(60, 100, 200);
                g.drawAligned("第一期生の設定", 118.0f, 59.0f, 2);
                g.setColor(60, 100, 200);
                g.drawString("名前", 100.0f, 85.0f);
                g.drawString(" 顔", 100.0f, 110.0f);
                g.drawString("性別", 100.0f, 135.0f);
                g.setColor(30, 30, 30);
                g.drawAligned(Game.personNames[0], 170.0f, 85.0f, 2);
                g.drawAligned("その " + (Game.faceChoice + 1), 170.0f, 110.0f, 2);
                if (Game.genders[0] == 0) {
                    g.drawAligned("男の子", 170.0f, 135.0f, 2);
                } else {
                    g.drawAligned("女の子", 170.0f, 135.0f, 2);
                }
                Game.drawCharacter(g, 46, 114, Game.bodyTypes[0], Game.faceTypes[0], Game.poseTable[(Game.frameCount / 6) % 4] + 6);
                Game.drawBalloon(g, 54, 94, 13);
                g.setColor(30, 30, 30);
                g.drawAligned("ゲーム開始", 120.0f, 187.0f, 2);
            } else if (Game.subMode == 1) {
                g.drawRegion(Game.bannerImages[1], 28.0f, 56.0f, 108, 0, 108, 45);
                g.drawRegion(Game.figureImage, 138.0f, 71.0f, 155, 32, 14, 28);
                g.drawRegion(Game.figureImage, 118.0f, 71.0f, 155, 92, 14, 28);
                Game.drawCharacter(g, 28, 70, 65, 47, 3);
                Game.drawFrame(g, 17, 90, 219, 183);
                if (Game.cursorRow != cursor - lastScrollOffset) {
                    lastScrollOffset = Game.listTop;
                }
                ButtonPainter.addAreaWithOptions(g, 12, 219, 91, 3, 90, 262144, TouchArea.ofValues(new int[]{1, 6, 131072}));
                // unlockedCount is reset to 1 on every draw and raised to 5 only while the package
                // named in the check is installed. Rows at or past it show the locked label and
                // hint.
                Game.unlockedCount = 1;
                if (PackageChecker.isInstalled("net.kairosoft.android.kairoclub")) {
                    Game.unlockedCount = 5;
                    Ui.theme.drawBand(g, 120.0f, 210.0f, 7);
                    g.setColor(255, 255, 255);
                    g.drawAligned("ｶｲﾛｸﾗﾌﾞ ｲﾝｽﾄｰﾙ済み", 120.0f, 214.0f, 2);
                }
                g.setColor(60, 100, 200);
                g.drawAligned("ｸﾘｱﾎﾟｲﾝﾄ", 212.0f, 74.0f, 4);
                if (Game.listTop + Game.cursorRow < Game.unlockedCount) {
                    g.setColor(60, 100, 200);
                    g.drawAligned(Game.scenarioDescriptions[Game.listItems[Game.listTop + Game.cursorRow]], 120.0f, 187.0f, 2);
                } else {
                    g.setColor(60, 100, 200);
                    g.drawAligned("ｶｲﾛｸﾗﾌﾞを入れればすぐに遊べる", 120.0f, 187.0f, 2);
                }
                g.setColor(159, 189, 255);
                g.fillRect(24.0f, (Game.cursorRow * 16) + 110 - 13, 189.0f, 14.0f);
                g.drawRegion(Game.partsImage, (float) (211 + ((Game.frameCount / 12) % 2)), (((Game.cursorRow * 16) + 110) - 13) + 2, 66, 0, 16, 10);
                // Locked rows register the same kind of touch area as unlocked ones, so they
                // remain selectable; only the labels differ.
                for (int i10 = 0; i10 < 5; i10++) {
                    if (Game.listTop + i10 < Game.unlockedCount) {
                        g.setColor(30, 30, 30);
                        g.drawString((i10 + 1) + "." + Game.scenarioNames[Game.listItems[Game.listTop + i10]], 28.0f, ((i10 * 16) + 110) - 12);
                        // A score of 0 is shown as not cleared.
                        if (Game.scenarioScores[Game.listItems[Game.listTop + i10]] == 0) {
                            g.setColor(255, 30, 30);
                            g.drawAligned("未ｸﾘｱ ", 212.0f, ((i10 * 16) + 110) - 12, 4);
                        } else {
                            g.setColor(30, 30, 30);
                            g.drawAligned(Game.formatNumber((long) Game.scenarioScores[Game.listItems[Game.listTop + i10]]) + "P ", 212.0f, ((i10 * 16) + 110) - 12, 4);
                        }
                        ButtonPainter.addAreaWithOptions(g, 11, 24, ((i10 * 16) + 110 - 13) - 1, 189, 14, 131072 | (lastScrollOffset + i10), TouchArea.ofFlags(16).expand(20, 20, 1, 1));
                    } else {
                        g.setColor(30, 30, 30);
                        g.drawString((i10 + 1) + "." + Game.scenarioNames[Game.listItems[Game.listTop + i10]], 28.0f, ((i10 * 16) + 110) - 12);
                        g.setColor(255, 30, 30);
                        g.drawAligned("ｶｲﾛｸﾗﾌﾞでGET!!", 212.0f, ((i10 * 16) + 110) - 12, 4);
                        ButtonPainter.addAreaWithOptions(g, 11, 24, ((i10 * 16) + 110 - 13) - 1, 189, 14, 131072 | (lastScrollOffset + i10), TouchArea.ofFlags(16).expand(20, 20, 1, 1));
                    }
                }
            } else if (Game.subMode == 4) {
                Game.drawFrame(g, 17, 74, 219, 183);
                ButtonPainter.addAreaWithOptions(g, 12, 219, 75, 3, 106, 1048576, TouchArea.ofValues(new int[]{1, 1, 0}));
                g.drawRegion(Game.partsImage, 28.0f, 83.0f, 38, 68, 19, 16);
                g.setColor(60, 100, 200);
                g.drawString("学校名", 54.0f, 85.0f);
                ButtonPainter.addArea(g, 3, 104, 84, 100, 14, 131072);
                g.setColor(60, 100, 200);
                g.drawAligned("学校名と制服を決めましょう", 120.0f, 59.0f, 2);
                if (Game.cursorRow == 0) {
                    g.drawAligned("↑↓ｷｰで移動 決定で学校名変更", 120.0f, 162.0f, 2);
                } else if (Game.cursorRow <= 0 || Game.cursorRow > 2) {
                    g.drawAligned("決定キーで次の画面へ", 120.0f, 162.0f, 2);
                } else {
                    g.drawAligned("← → キーで制服を変更", 120.0f, 162.0f, 2);
                }
                g.setColor(60, 100, 200);
                g.drawString("男子の制服", 84.0f, 111.0f);
                g.drawString("女子の制服", 84.0f, 137.0f);
                Game.drawCharacter(g, 32, 115, 0, Game.uniforms[0][0], Game.poseTable[(Game.frameCount / 6) % 4] + 6);
                Game.drawCharacter(g, 54, 115, 35, Game.uniforms[1][0], Game.poseTable[(Game.frameCount / 6) % 4] + 6);
                g.setColor(159, 189, 255);
                if (Game.cursorRow == 0) {
                    g.fillRect(104.0f, 84.0f, 100.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (202 + ((Game.frameCount / 12) % 2)), 86.0f, 66, 0, 16, 10);
                } else if (Game.cursorRow == 1) {
                    g.fillRect(157.0f, 109.0f, 46.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (150 - ((Game.frameCount / 4) % 3)), 112.0f, 20, 0, 4, 8);
                    g.drawRegion(Game.partsImage, (float) ((Game.frameCount / 4) % 3 + 206), 112.0f, 16, 0, 4, 8);
                } else if (Game.cursorRow == 2) {
                    g.fillRect(157.0f, 135.0f, 46.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (150 - ((Game.frameCount / 4) % 3)), 138.0f, 20, 0, 4, 8);
                    g.drawRegion(Game.partsImage, (float) ((Game.frameCount / 4) % 3 + 206), 138.0f, 16, 0, 4, 8);
                } else if (Game.cursorRow == 3) {
                    g.fillRect(82.0f, 186.0f, 76.0f, 14.0f);
                    g.drawRegion(Game.partsImage, (float) (156 + ((Game.frameCount / 12) % 2)), 188.0f, 66, 0, 16, 10);
                }
                ButtonPainter.addArea(g, 3, 157, 109, 46, 14, 131073);
                ButtonPainter.addArea(g, 3, 157, 135, 46, 14, 131074);
                ButtonPainter.addAreaWithOptions(g, 24, 150 - ((Game.frameCount / 4) % 3), 112, 0, 8, 131073, TouchArea.ofFlags(4).key(65552).expand(35, 25, 15, 15));
                ButtonPainter.addAreaWithOptions(g, 23, ((Game.frameCount / 4) % 3) + 206, 112, 0, 8, 131073, TouchArea.ofFlags(4).key(65554).expand(25, 35, 15, 15));
                ButtonPainter.addAreaWithOptions(g, 24, 150 - ((Game.frameCount / 4) % 3), 138, 0, 8, 131074, TouchArea.ofFlags(4).key(65552).expand(35, 25, 15, 15));
                ButtonPainter.addAreaWithOptions(g, 23, ((Game.frameCount / 4) % 3) + 206, 138, 0, 8, 131074, TouchArea.ofFlags(4).key(65554).expand(25, 35, 15, 15));
                g.setColor(30, 30, 30);
                g.drawAligned("" + Game.schoolName, 154.0f, 85.0f, 2);
                g.setColor(30, 30, 30);
                g.drawAligned("その " + (Game.uniformChoices[0] + 1), 180.0f, 110.0f, 2);
                g.drawAligned("その " + (Game.uniformChoices[1] + 1), 180.0f, 136.0f, 2);
                g.setColor(30, 30, 30);
                g.drawAligned("次へ >>", 120.0f, 187.0f, 2);
                ButtonPainter.addArea(g, 3, 76, 186, 88, 14, 131075);
            }
        }
        if (Game.screenId == 34) {
            // The title uses the lesson name when a lesson runs. Otherwise it shows the event
            // title unless only a challenge is active.
            if (Game.currentLesson >= 0) {
                Game.drawTitle(g, 220, 176, 11, "" + Game.lessonNames[Game.currentLesson]);
            } else if (Game.currentEvent >= 0 || Game.currentChallenge < 0) {
                Game.drawTitle(g, 220, 176, 11, "イベント");
            } else {
                Game.drawTitle(g, 220, 176, 11, "課題に挑戦");
            }
            Game.drawFrame(g, 17, 66, 223, 212);
            // This clip stays active through the actor, desk and overlay drawing. It is lifted
            // before the balloons only while a lesson runs. Otherwise balloons are clipped to the
            // picture area until the clearClip after the balloon loop.
            g.setClip(30.0f, 72.0f, 180.0f, 80.0f);
            g.drawRegion(Game.eventImages[0], 30.0f, 72.0f, 0, 0, 180, 80);
            if (Game.eventPicture >= 0) {
                g.drawRegion(Game.eventImages[1], 38.0f, (float) (126 - Game.eventImages[1].getHeight()), 0, 0, Game.eventImages[1].getWidth(), Game.eventImages[1].getHeight());
            }
            if (Game.showLeftPair == 1) {
                // During event type 4 the left pair switches to the 15 x 27 cells once the event
                // is finished. These cells change every 8 ticks instead of every 4.
                if (Game.eventType != 4 || Game.finished != 1) {
                    g.drawRegion(Game.figureImage, 66.0f, 98.0f, ((4 + ((Game.tick / 4) % 2)) * 19), 60, 19, 30);
                    g.drawRegion(Game.figureImage, 84.0f, 98.0f, ((Game.tick / 4) % 2) * 19, 60, 19, 30);
                } else {
                    g.drawRegion(Game.figureImage, 67.0f, 100.0f, (((Game.tick / 8) % 2) * 15) + 60, 115, 15, 27);
                    g.drawRegion(Game.figureImage, 87.0f, 100.0f, (((Game.tick / 8) % 2) * 15) + 0, 115, 15, 27);
                }
            }
            if (Game.showRightPair == 1) {
                g.drawRegion(Game.figureImage, 136.0f, 98.0f, ((6 + ((Game.tick / 4) % 2)) * 19), 60, 19, 30);
                g.drawRegion(Game.figureImage, 154.0f, 98.0f, ((2 + ((Game.tick / 4) % 2)) * 19), 60, 19, 30);
            }
            if (Game.eventType == 11) {
                if (Game.eventState == 0) {
                    g.drawRegion(Game.figureImage, 157.0f, 105.0f, 152, 90, 19, 30);
                    g.drawRegion(Game.figureImage, 177.0f, 105.0f, 152, 30, 19, 30);
                } else if (Game.eventState == 1) {
                    g.drawRegion(Game.figureImage, 158.0f, 106.0f, ((6 + ((Game.tick / 4) % 2)) * 19), 60, 19, 30);
                    g.drawRegion(Game.figureImage, 176.0f, 106.0f, ((2 + ((Game.tick / 4) % 2)) * 19), 60, 19, 30);
                } else if (Game.eventState == -1) {
                    g.drawRegion(Game.figureImage, 159.0f, 108.0f, (((Game.tick / 8) % 2) * 15) + 90, 115, 15, 27);
                    g.drawRegion(Game.figureImage, 179.0f, 108.0f, (((Game.tick / 8) % 2) * 15) + 30, 115, 15, 27);
                }
                // Enrolled students in state 1 line up 18 pixels apart, leftward from x = 134. For
                // example, the third is at x = 98.
                int n1 = 0;
                for (int i11 = 0; i11 < Game.studentCount; i11++) {
                    if (Game.studentEnrolled[i11] > 0 && Game.studentStates[i11] == 1) {
                        Game.drawCharacter(g, 134 - (n1 * 18), 106, Game.studentBodies[i11], Game.faceOf(i11), 3);
                        n1++;
                    }
                }
            }
            if (Game.eventType == 1) {
                int n2 = 0;
                for (int i13 = 0; i13 < Game.studentCount; i13++) {
                    if (Game.studentEnrolled[i13] > 0 && Game.studentStates[i13] == 1) {
                        Game.drawCharacter(g, 116 - (n2 * 18), 98, Game.studentBodies[i13], Game.faceOf(i13), 6);
                        n2++;
                    }
                }
            }
            if (Game.eventType == 4) {
                int n3 = 0;
                for (int i15 = 0; i15 < Game.studentCount; i15++) {
                    if (Game.studentEnrolled[i15] > 0 && Game.studentStates[i15] == 1) {
                        Game.drawCharacter(g, (n3 * 18) + 106, 98, Game.studentBodies[i15], Game.faceOf(i15), 3);
                        n3++;
                    }
                }
            }
            if (Game.leftDoor == 1) {
                g.drawRegion(Game.eventImages[0], 33.0f, 98.0f, 180, 0, 38, 41);
            }
            if (Game.rightDoor == 1) {
                g.drawRegion(Game.eventImages[0], 169.0f, 98.0f, 180, 41, 38, 41);
            }
            // Draw order of actors, sorted by their y position
            int[] y_sort = new int[Game.actorX.length];
            for (int i17 = 0; i17 < Game.actorCount; i17++) {
                y_sort[i17] = i17;
            }
            for (int i18 = 0; i18 < Game.actorCount; i18++) {
                int i19 = i18;
                while (i19 > 0 && Game.actorY[y_sort[i19]] < Game.actorY[y_sort[i19 - 1]]) {
                    int i20 = y_sort[i19 - 1];
                    y_sort[i19 - 1] = y_sort[i19];
                    y_sort[i19] = i20;
                    i19--;
                }
            }
            for (int i21 = 0; i21 < Game.actorCount; i21++) {
                // Actor positions are kept in tenths of a pixel. For example, actorX 1200 and
                // actorY 1300 give a sprite corner at (112, 102), and the feet line compared with
                // frontLine is 102 + 26 = 128.
                int _x = (Game.actorX[y_sort[i21]] / 10) - 8;
                int _y = (Game.actorY[y_sort[i21]] / 10) - 28;
                // First of two depth passes. Actors whose feet are above frontLine are drawn here,
                // before the stageType 3 overlay, so that overlay covers them. The second pass
                // draws the rest on top of it, still in y order.
                if (Game.frontLine > _y + 26) {
                    // A negative actorStudents entry marks an actor that is not a student and
                    // carries its own face. Student actors take their face from faceOf. Students
                    // not in state 1 are drawn tinted with their studentColors entry.
                    if (Game.actorStudents[y_sort[i21]] < 0) {
                        Game.drawCharacter(g, _x, _y, Game.actorBodies[y_sort[i21]], Game.actorFaces[y_sort[i21]], Game.actorPoses[y_sort[i21]]);
                    } else if (Game.studentStates[Game.actorStudents[y_sort[i21]]] == 1) {
                        Game.drawCharacter(g, _x, _y, Game.actorBodies[y_sort[i21]], Game.faceOf(Game.actorStudents[y_sort[i21]]), Game.actorPoses[y_sort[i21]]);
                    } else {
                        Game.drawCharacterColored(g, _x, _y, Game.actorBodies[y_sort[i21]], Game.faceOf(Game.actorStudents[y_sort[i21]]), Game.actorPoses[y_sort[i21]], Game.studentColors[Game.actorStudents[y_sort[i21]]]);
                    }
                }
            }
            if (Game.stageType == 3) {
                g.drawRegion(Game.eventImages[0], 30.0f, 108.0f, 0, 81, 180, 29);
            }
            // Second depth pass. Its test is the exact complement of the first, so every actor is
            // drawn exactly once. The door edge strips and desks drawn after it still cover these
            // actors.
            for (int i22 = 0; i22 < Game.actorCount; i22++) {
                int _x2 = (Game.actorX[y_sort[i22]] / 10) - 8;
                int _y2 = (Game.actorY[y_sort[i22]] / 10) - 28;
                if (Game.frontLine <= _y2 + 26) {
                    if (Game.actorStudents[y_sort[i22]] < 0) {
                        Game.drawCharacter(g, _x2, _y2, Game.actorBodies[y_sort[i22]], Game.actorFaces[y_sort[i22]], Game.actorPoses[y_sort[i22]]);
                    } else if (Game.studentStates[Game.actorStudents[y_sort[i22]]] == 1) {
                        Game.drawCharacter(g, _x2, _y2, Game.actorBodies[y_sort[i22]], Game.faceOf(Game.actorStudents[y_sort[i22]]), Game.actorPoses[y_sort[i22]]);
                    } else {
                        Game.drawCharacterColored(g, _x2, _y2, Game.actorBodies[y_sort[i22]], Game.faceOf(Game.actorStudents[y_sort[i22]]), Game.actorPoses[y_sort[i22]], Game.studentColors[Game.actorStudents[y_sort[i22]]]);
                    }
                }
            }
            // Only the 20-pixel inner strips of the doors are redrawn here, over all actors, so a
            // figure walking through a doorway appears to pass behind its frame.
            if (Game.leftDoor == 1) {
                g.drawRegion(Game.eventImages[0], 33.0f, 98.0f, 180, 0, 20, 41);
            }
            if (Game.rightDoor == 1) {
                g.drawRegion(Game.eventImages[0], 187.0f, 98.0f, 198, 41, 20, 41);
            }
            if (Game.showDesks == 1) {
                // deskCounts[0] picks one of four layouts: up to 5, up to 10, up to 15, or more.
                // Each has three desks 66 pixels apart. deskMode 100 uses source row 16 for every
                // desk, 0 uses row 0, and any other value alternates them.
                if (Game.deskMode == 100) {
                    if (Game.deskCounts[0] <= 5) {
                        g.drawRegion(Game.deskImage, 22.0f, 137.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 88.0f, 137.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 154.0f, 137.0f, 0, 16, 48, 16);
                    } else if (Game.deskCounts[0] <= 10) {
                        g.drawRegion(Game.deskImage, 38.0f, 137.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 104.0f, 137.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 170.0f, 137.0f, 0, 16, 48, 16);
                    } else if (Game.deskCounts[0] <= 15) {
                        g.drawRegion(Game.deskImage, 30.0f, 148.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 96.0f, 148.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 162.0f, 148.0f, 0, 16, 48, 16);
                    } else {
                        g.drawRegion(Game.deskImage, 46.0f, 148.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 112.0f, 148.0f, 0, 16, 48, 16);
                        g.drawRegion(Game.deskImage, 178.0f, 148.0f, 0, 16, 48, 16);
                    }
                } else if (Game.deskMode == 0) {
                    if (Game.deskCounts[0] <= 5) {
                        g.drawRegion(Game.deskImage, 22.0f, 137.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 88.0f, 137.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 154.0f, 137.0f, 0, 0, 48, 16);
                    } else if (Game.deskCounts[0] <= 10) {
                        g.drawRegion(Game.deskImage, 38.0f, 137.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 104.0f, 137.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 170.0f, 137.0f, 0, 0, 48, 16);
                    } else if (Game.deskCounts[0] <= 15) {
                        g.drawRegion(Game.deskImage, 30.0f, 148.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 96.0f, 148.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 162.0f, 148.0f, 0, 0, 48, 16);
                    } else {
                        g.drawRegion(Game.deskImage, 46.0f, 148.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 112.0f, 148.0f, 0, 0, 48, 16);
                        g.drawRegion(Game.deskImage, 178.0f, 148.0f, 0, 0, 48, 16);
                    }
                } else if (Game.deskCounts[0] <= 5) {
                    g.drawRegion(Game.deskImage, 22.0f, 137.0f, 0, 16, 48, 16);
                    g.drawRegion(Game.deskImage, 88.0f, 137.0f, 0, 0, 48, 16);
                    g.drawRegion(Game.deskImage, 154.0f, 137.0f, 0, 16, 48, 16);
                } else if (Game.deskCounts[0] <= 10) {
                    g.drawRegion(Game.deskImage, 38.0f, 137.0f, 0, 0, 48, 16);
                    g.drawRegion(Game.deskImage, 104.0f, 137.0f, 0, 16, 48, 16);
                    g.drawRegion(Game.deskImage, 170.0f, 137.0f, 0, 0, 48, 16);
                } else if (Game.deskCounts[0] <= 15) {
                    g.drawRegion(Game.deskImage, 30.0f, 148.0f, 0, 16, 48, 16);
                    g.drawRegion(Game.deskImage, 96.0f, 148.0f, 0, 0, 48, 16);
                    g.drawRegion(Game.deskImage, 162.0f, 148.0f, 0, 16, 48, 16);
                } else {
                    g.drawRegion(Game.deskImage, 46.0f, 148.0f, 0, 0, 48, 16);
                    g.drawRegion(Game.deskImage, 112.0f, 148.0f, 0, 16, 48, 16);
                    g.drawRegion(Game.deskImage, 178.0f, 148.0f, 0, 0, 48, 16);
                }
            }
            if (Game.stageType == 17) {
                g.drawRegion(Game.eventImages[0], 41.0f, 132.0f, 23, 81, 17, 13);
                g.drawRegion(Game.eventImages[0], 71.0f, 133.0f, 0, 81, 22, 13);
                g.drawRegion(Game.eventImages[0], 106.0f, 133.0f, 0, 81, 22, 13);
                g.drawRegion(Game.eventImages[0], 141.0f, 133.0f, 0, 81, 22, 13);
                g.drawRegion(Game.eventImages[0], 176.0f, 133.0f, 0, 81, 22, 13);
            }
            if (Game.currentLesson >= 0) {
                g.clearClip();
            }
            for (int i23 = 0; i23 < Game.actorCount; i23++) {
                if (Game.actorBalloons[y_sort[i23]] != 0) {
                    int _x3 = (Game.actorX[y_sort[i23]] / 10) - 8;
                    int _y3 = ((Game.actorY[y_sort[i23]] / 10) - 28) + Game.actorBobs[y_sort[i23]];
                    if (Game.balloonKinds[y_sort[i23]] == 0) {
                        Game.drawBalloon(g, _x3 + 8, _y3 - 24, Game.balloonIcons[y_sort[i23]]);
                    } else if (Game.balloonKinds[y_sort[i23]] == 2) {
                        int _start_x = _x3 + 8;
                        int _start_y = _y3 - 24;
                        g.drawRegion(Game.partsImage, _start_x - 22, _start_y, 0, 195, 23, 18);
                        g.drawRegion(Game.partsImage, (_start_x - 22) + 44 - 22, _start_y, 50, 195, 22, 18);
                        g.drawRegion(Game.partsImage, _start_x - 2, _start_y + 16, 72, 195, 5, 5);
                        int _num_width = 14;
                        if (Game.balloonValues[y_sort[i23]] > 0 || Game.balloonValues[y_sort[i23]] < 0) {
                            // A nonzero value widens the balloon to 8 pixels per character plus
                            // 24. For example, -25 gives 3 characters and 48 pixels. Zero keeps a
                            // width of 14 and draws no number or sign icon.
                            _num_width = (Integer.toString(Game.balloonValues[y_sort[i23]]).length() * 8) + 24;
                            if (Game.balloonValues[y_sort[i23]] >= 0) {
                                g.drawRegion(Game.partsImage, (_start_x + 15) - (_num_width / 2), _start_y + 5, 223, 66, 8, 9);
                            } else {
                                g.drawRegion(Game.partsImage, (_start_x + 15) - (_num_width / 2), _start_y + 5, 223, 75, 8, 9);
                            }
                            Game.drawNumber(g, (_start_x + 15) + 9 + (-(_num_width / 2)), _start_y + 4, Game.balloonValues[y_sort[i23]], 0, 0);
                        }
                        g.drawRegion(Game.iconImage, (_start_x - (_num_width / 2)) - 2, _start_y, (Game.balloonIcons[y_sort[i23]] * 16) + 0, 16, 16, 16);
                    }
                }
            }
            g.clearClip();
            Game.showMessage("", 14, 3);
            // A captionTimer of -1 also shows the caption, as does any positive value. Other
            // negative values hide it.
            if (Game.captionTimer > 0 || Game.captionTimer == -1) {
                if (Game.captionKind == 0) {
                    Game.showMessage(Game.captionText, 14, 3);
                } else if (Game.captionKind == 1) {
                    if (Game.captionStudent >= 0) {
                        Game.showMessage(Game.gradeName(Game.studentGrades[Game.captionStudent]) + " " + Game.personNames[Game.studentNameIds[Game.captionStudent]] + Game.honorific(Game.studentNameIds[Game.captionStudent]), 14, 3);
                    }
                } else if (Game.captionKind == 2) {
                    if (Game.captionStudent >= 0) {
                        Game.showMessage(Game.gradeName(Game.studentGrades[Game.captionStudent]) + " " + Game.personNames[Game.studentNameIds[Game.captionStudent]] + Game.honorific(Game.studentNameIds[Game.captionStudent]) + "|卒業後     " + Game.careerNames[Game.studentCareers[Game.captionStudent]], 14, 3);
                    }
                } else if (Game.captionKind == 3) {
                    if (Game.captionStudent >= 0) {
                        g.setColor(60, 100, 200);
                        g.drawAligned(Game.personNames[Game.studentNameIds[Game.captionStudent]] + Game.honorific(Game.studentNameIds[Game.captionStudent]), 120.0f, 168.0f, 2);
                        // The "初" mark appears when careerCounts for that career is zero.
                        if (Game.careerCounts[Game.studentCareers[Game.captionStudent]] == 0) {
                            g.setColor(255, 30, 30);
                            g.drawAligned("初", 65.0f, 184.0f, 4);
                        }
                        g.setColor(30, 30, 30);
                        g.drawString("" + Game.careerNames[Game.studentCareers[Game.captionStudent]], 66.0f, 184.0f);
                        g.drawAligned(Game.formatNumber((long) Game.careerIncomes[Game.studentCareers[Game.captionStudent]]) + "万", 174.0f, 184.0f, 4);
                    }
                } else if (Game.captionKind == 4 && Game.captionStudent >= 0) {
                    if (Game.studentPassed[Game.captionStudent] == 1) {
                        g.setColor(30, 30, 255);
                        g.drawAligned("合格でした!!", 120.0f, 176.0f, 2);
                    } else {
                        g.setColor(255, 30, 30);
                        g.drawAligned("不合格でした…", 120.0f, 176.0f, 2);
                    }
                }
            }
            int _yy2 = 0;
            if (Game.textPage < (Game.textLineCount - 1) / 3 || Game.textTimer < 0) {
                if (Game.textLines[(Game.textPage * 3) + 1] == "" && Game.textLines[(Game.textPage * 3) + 2] == "") {
                    _yy2 = 16;
                } else if (Game.textLines[(Game.textPage * 3) + 2] == "") {
                    _yy2 = 8;
                }
            }
            if (Game.textAlign == 0) {
                int _font_width2 = 0;
                for (int i24 = 0; i24 < 3; i24++) {
                    if (_font_width2 < font.stringWidth(Game.textLines[(Game.textPage * 3) + i24])) {
                        _font_width2 = font.stringWidth(Game.textLines[(Game.textPage * 3) + i24]);
                    }
                }
                int i25 = 0;
                while (i25 < 3) {
                    g.setColor(220, 240, 255);
                    g.drawString(Game.textLines[(Game.textPage * 3) + i25], 120 - (_font_width2 / 2), ((i25 + 4) * 16) + 108 + _yy2 + 1 - 12);
                    g.setColor(30, 70, 170);
                    g.drawString(Game.textLines[(Game.textPage * 3) + i25], 120 - (_font_width2 / 2), ((i25 + 4) * 16) + 108 + _yy2 - 12);
                    i25++;
                }
            } else {
                for (int i26 = 0; i26 < 3; i26++) {
                    g.setColor(220, 240, 255);
                    g.drawAligned(Game.textLines[(Game.textPage * 3) + i26], 120.0f, ((i26 + 4) * 16) + 108 + _yy2 + 1 - 12, 2);
                    g.setColor(30, 70, 170);
                    g.drawAligned(Game.textLines[(Game.textPage * 3) + i26], 120.0f, ((i26 + 4) * 16) + 108 + _yy2 - 12, 2);
                }
            }
            if (Game.eventType == 10) {
                if (Game.finished == 0) {
                    g.setColor(220, 240, 255);
                    g.drawAligned(Game.lessonNames[Game.currentLesson] + "が開催されています", 120.0f, 165.0f, 2);
                    g.setColor(30, 70, 170);
                    g.drawAligned(Game.lessonNames[Game.currentLesson] + "が開催されています", 120.0f, 164.0f, 2);
                } else {
                    g.setColor(220, 240, 255);
                    g.drawAligned(Game.lessonNames[Game.currentLesson] + "が終了しました", 120.0f, 165.0f, 2);
                    g.setColor(30, 70, 170);
                    g.drawAligned(Game.lessonNames[Game.currentLesson] + "が終了しました", 120.0f, 164.0f, 2);
                }
                for (int i27 = 0; i27 < 3; i27++) {
                    // w rises 0 to 5 and falls back over 12 entries. pointWaves is clamped to 0 to
                    // 11, so each gain number bobs up by at most 5 pixels.
                    int[] w = {0, 1, 2, 3, 4, 5, 5, 4, 3, 2, 1, 0};
                    byte[] wave = new byte[3];
                    int _n = Game.pointWaves[i27];
                    if (_n < 0) {
                        _n = 0;
                    }
                    if (_n >= w.length - 1) {
                        _n = w.length - 1;
                    }
                    wave[0] = (byte) w[_n];
                    g.drawRegion(Game.iconImage, 42 + (i27 * 56), 184.0f, (i27 * 16) + 0, 16, 16, 16);
                    Game.drawNumber(g, 42 + (i27 * 56) + 44, 189 - wave[0], Game.pointGains[i27], 0, 1);
                }
            }
            if (Game.progressMax > 0) {
                if (Game.currentLesson >= 0) {
                    int sx = Game.currentLesson;
                    int count1 = 0;
                    for (int i28 = 0; i28 < 5; i28++) {
                        if (Game.lessonEffects[sx][i28] > 0) {
                            count1++;
                        }
                    }
                    // With exactly one effect its row sits at y = 168. Otherwise the rows start at
                    // 160, 16 pixels apart.
                    int ty = 168;
                    if (count1 != 1) {
                        ty = 160;
                    }
                    int n = 0;
                    for (int i29 = 0; i29 < 5; i29++) {
                        if (Game.lessonEffects[sx][i29] > 0) {
                            g.drawRegion(Game.iconImage, 38.0f, (n * 16) + ty, (i29 * 23) + 0, 32, 23, 13);
                            // Actor 0 is skipped; actors from index 1 are matched to students
                            // through actorStudents, and a negative entry means no student numbers
                            // are drawn for that actor.
                            for (int s = 0; s < Game.actorCount - 1; s++) {
                                if (Game.actorStudents[s + 1] >= 0) {
                                    // eventProgress is measured against progressMax (M). Below M +
                                    // 20 the per-student gains are shown. From M + 20 through M +
                                    // 30 nothing is drawn. Above M + 30 the stat totals are shown.
                                    // For example, with M = 60 the gains show up to 79 and the
                                    // totals from 91.
                                    if (Game.eventProgress < Game.progressMax + 20 || Game.eventProgress > Game.progressMax + 30) {
                                        if (Game.eventProgress >= Game.progressMax + 30) {
                                            Game.drawStatNumber(g, Game.actorX[s + 1] / 10, (n * 16) + (ty + 2), Game.statOf(Game.studentNameIds[Game.actorStudents[s + 1]], i29), 0, -1, 1);
                                        } else {
                                            // The gain number is revealed from the bottom by a
                                            // clip that grows 2 pixels per timer step, up to the
                                            // 12-pixel row. For example, a timer of 3 shows the
                                            // lowest 6 pixels.
                                            int _hl = Game.actorGainTimers[s + 1][i29] * 2;
                                            if (_hl > 12) {
                                                _hl = 12;
                                            }
                                            g.setClip(0.0f, (float) (ty + 2 + (n * 16) + 12 - _hl), 240.0f, (float) _hl);
                                            if (Game.studentGains[Game.actorStudents[s + 1]][i29] != 0) {
                                                Game.drawNumber(g, Game.actorX[s + 1] / 10, ty + 2 + (n * 16) + 12 - _hl, Game.studentGains[Game.actorStudents[s + 1]][i29], 2, -1);
                                            }
                                            g.clearClip();
                                        }
                                    }
                                }
                            }
                            n++;
                        }
                    }
                    g.setColor(60, 100, 200);
                    // The bar fill is progress capped at progressMax and scaled to 102 pixels. For
                    // example, 30 of 60 gives 51.
                    if (Game.eventProgress < Game.progressMax + 20) {
                        g.drawRegion(Game.panelImage, 69.0f, 196.0f, 0, 102, 102, 9);
                        int _w = Game.eventProgress > Game.progressMax ? Game.progressMax : Game.eventProgress;
                        g.drawRegion(Game.panelImage, 69.0f, 197.0f, 0, 111, (_w * 102) / Game.progressMax, 8);
                    } else if ((Game.eventProgress < Game.progressMax + 20 || Game.eventProgress > Game.progressMax + 30) && Game.eventProgress >= Game.progressMax + 30) {
                        int _hl2 = ((Game.eventProgress - (Game.progressMax + 30)) * 2) + 2;
                        if (_hl2 > 16) {
                            _hl2 = 16;
                        }
                        int pave = 0;
                        int cnt = 0;
                        // The average counts only seats holding a student (index 0 or more) and
                        // sums five stats per student. An empty class gives an average of 0
                        // instead of dividing by zero. The loop leaves Game.captionStudent set to
                        // the last seated student, and the caption code reads that value.
                        for (int j7 = 0; j7 < Game.classSizes[Game.currentClass]; j7++) {
                            if (Game.classSeats[Game.currentClass][j7] >= 0) {
                                Game.captionStudent = Game.classSeats[Game.currentClass][j7];
                                for (int j8 = 0; j8 < 5; j8++) {
                                    pave += Game.statOf(Game.studentNameIds[Game.captionStudent], j8);
                                }
                                cnt++;
                            }
                        }
                        int psub = (cnt > 0 ? pave / cnt : 0) - Game.previousAverage;
                        g.setClip(0.0f, (float) (209 - _hl2), 240.0f, (float) _hl2);
                        if (psub == 0) {
                            g.setColor(30, 30, 30);
                            g.drawAligned("平均学力の変化はありません", 120.0f, (float) (221 - _hl2 - 12), 2);
                        } else {
                            g.setColor(30, 30, 30);
                            g.drawString("クラスの平均学力", 60.0f, (float) (221 - _hl2 - 12));
                            g.drawRegion(Game.partsImage, 177.0f, (float) (214 - _hl2), 0, 138, 15, 16);
                            Game.drawNumber(g, 176, 211 - _hl2, psub, 0, 1);
                        }
                        g.clearClip();
                    }
                } else if (Game.currentChallenge >= 0) {
                    g.setColor(60, 100, 200);
                    if (Game.challengeDone == 0) {
                        if (Game.eventProgress < Game.progressMax) {
                            g.drawAligned("『" + Game.challengeNames[Game.currentChallenge][Game.challengeLevels[Game.currentChallenge]] + "』の試験中", 120.0f, 169.0f, 2);
                        } else if (Game.eventProgress < Game.progressMax + 20) {
                            g.drawAligned("挑戦終了", 120.0f, 169.0f, 2);
                        } else {
                            g.drawAligned("結果の発表です…", 120.0f, 169.0f, 2);
                        }
                    } else if (Game.challengeResult == 1) {
                        g.setColor(30, 30, 30);
                        g.drawAligned("おめでとう!!合格です!!", 120.0f, 169.0f, 2);
                    } else {
                        g.setColor(255, 30, 30);
                        g.drawAligned("不合格でした", 120.0f, 169.0f, 2);
                    }
                    g.drawRegion(Game.panelImage, 69.0f, 188.0f, 0, 102, 102, 9);
                    int _w2 = Game.eventProgress > Game.progressMax ? Game.progressMax : Game.eventProgress;
                    g.drawRegion(Game.panelImage, 69.0f, 189.0f, 0, 111, (_w2 * 102) / Game.progressMax, 8);
                } else if (Game.pendingChallenge >= 0) {
                    if (Game.eventProgress == 0) {
                        g.drawAligned("挑戦する", 120.0f, 169.0f, 2);
                    } else {
                        g.drawRegion(Game.panelImage, 69.0f, 188.0f, 0, 102, 102, 9);
                        int _w3 = Game.eventProgress > Game.progressMax ? Game.progressMax : Game.eventProgress;
                        g.drawRegion(Game.panelImage, 69.0f, 189.0f, 0, 111, (_w3 * 102) / Game.progressMax, 8);
                    }
                }
            }
            if (Game.finished > 0 && (Game.frameCount / 6) % 2 == 0) {
                g.drawRegion(Game.partsImage, 208.0f, 213.0f, 60, 0, 6, 3);
            }
            ButtonPainter.flush(2);
        }
        if (Game.screenId == 35) {
            // Newspaper pages hold six lines. The page count is (textLineCount - 1) / 6 + 1, so 13
            // lines give 3 pages.
            Game.drawTitle(g, 192, 186, 11, "学校新聞 " + (Game.textPage + 1) + "/" + (((Game.textLineCount - 1) / 6) + 1));
            ButtonPainter.flush(2);
            g.drawRegion(Game.partsImage, (float) (34 - ((Game.frameCount / 4) % 3)), 44.0f, 20, 0, 4, 8);
            g.drawRegion(Game.partsImage, (float) ((Game.frameCount / 4) % 3 + 202), 44.0f, 16, 0, 4, 8);
            ButtonPainter.addArrow(g, 34 - ((Game.frameCount / 4) % 3), 47, Ui.theme.arrowSizes[0], 3, 16);
            ButtonPainter.addArrow(g, ((Game.frameCount / 4) % 3) + 202, 47, Ui.theme.arrowSizes[0], 1, 18);
            g.drawRegion(Game.panelImage, 27.0f, 61.0f, 0, 119, 186, 28);
            g.setColor(60, 100, 200);
            g.drawAligned(Game.newspaperTitle, 120.0f, 68.0f, 2);
            Game.drawFrame(g, 31, 90, 209, 216);
            g.setColor(0, 0, 60);
            for (int i31 = 0; i31 < 6; i31++) {
                // Slots past the last line on the final page are left blank.
                if (Game.textLineCount > (Game.textPage * 6) + i31) {
                    g.drawString(Game.textLines[(Game.textPage * 6) + i31], 42.0f, ((i31 * 18) + 114) - 12);
                }
            }
        }
        int drawProcType3 = Game.screenId;
        if (Game.screenId == 37) {
            Game.drawTitle(g, 220, 170, 11, "進学就職試験の結果");
            Game.drawFrame(g, 17, 85, 219, 195);
            if (Game.cursorRow != cursor - lastScrollOffset || Game.listTop != lastScrollOffset) {
                lastScrollOffset = Game.listTop;
                cursor = Game.cursorRow + lastScrollOffset;
            }
            ButtonPainter.addAreaWithOptions(g, 12, 219, 86, 3, 107, 262144, TouchArea.ofValues(new int[]{Game.itemCount, 6, 131072}).step(4));
            g.setColor(159, 189, 255);
            g.fillRect(24.0f, (Game.cursorRow * 16) + 106 - 13, 189.0f, 14.0f);
            g.setColor(60, 100, 200);
            g.drawString("進路", 114.0f, 70.0f);
            g.drawAligned("結果", 208.0f, 70.0f, 4);
            for (int i32 = 0; i32 < 6; i32++) {
                g.setColor(30, 30, 30);
                if (Game.listTop + i32 < Game.itemCount) {
                    ButtonPainter.addAreaWithOptions(g, 11, 24, (i32 * 16) + 106 - 13, 189, 14, 131072 | (lastScrollOffset + i32), TouchArea.create().expand(20, 20, 0, 0));
                    // The character is clipped to a 16 x 18 box at the start of the row, so only
                    // that part of it shows.
                    g.setClip(27.0f, (((i32 * 16) + 94) - 13) + 12 - 4, 16.0f, 18.0f);
                    Game.drawCharacter(g, 27, (((i32 * 16) + 94) - 13) + 12 - 4, Game.studentBodies[Game.listItems[Game.listTop + i32]], Game.faceOf(Game.listItems[Game.listTop + i32]), 3);
                    g.clearClip();
                    g.drawString(Game.personNames[Game.studentNameIds[Game.listItems[Game.listTop + i32]]], 48.0f, ((i32 * 16) + 106) - 12);
                    g.drawString(Game.careerNames[Game.studentCareers[Game.listItems[Game.listTop + i32]]], 114.0f, ((i32 * 16) + 106) - 12);
                    if (Game.studentPassed[Game.listItems[Game.listTop + i32]] == 1) {
                        g.drawRegion(Game.partsImage, 186.0f, ((i32 * 16) + 106) - 11, 73, 179, 21, 11);
                    } else {
                        g.drawRegion(Game.partsImage, 180.0f, ((i32 * 16) + 106) - 11, 95, 179, 31, 11);
                    }
                }
            }
            g.setColor(30, 30, 30);
            // The pass rate line is drawn only when the list has at least one entry.
            if (Game.itemCount > 0) {
                g.drawAligned("合格率 " + Game.passRate + "％", 212.0f, 198.0f, 4);
            }
        }
    }
}
