package app.screen;

import app.school.GameSession;
import graphics.ButtonPainter;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.util.LocaleUtil;

public final class SchoolScreen extends BaseScreen {
    com.google.android.gms.ads.d_2 adView;

    private GameSession session;
    /**
     * 広告を表示するか
     */
    boolean adsDisabled = false;

    /**
     * アニメーション
     */
    protected ralrarex.android.effect.anim.Animation animator = new ralrarex.android.effect.anim.Animation();

    protected static final String[] optionNames  =
        { "画面"     ,
                "ｽﾋﾟｰﾄﾞ",
                "BGM"     ,
                "効果音"  };
    protected static final String[][] optionValues  = { { "描画優先", "速度優先" }, { "高速", "普通" }, {}, {} };
    protected static final int[] optionCounts  = { 2, 2, 6, 6 };

    private static SchoolScreen createSubScreen(String title, String detail  ) {
        SchoolScreen dialog = createMessage(title, detail  );
        dialog.cursor = 1;
        return dialog;
    }

    /**
     * カーソル
     */
    private int cursor;

    private int lastScrollOffset;

    /**
     * 描画.
     * @param g2
     *            Graphics
     */
    private void drawResultScenes( Graphics g2  ) {
        Font fn = g2.getFont();
        if (GameState.scene == 22) {
            /*試験結果*/
            GameState.drawTitleBox(g2, 220, 170, 11, "試験結果" + " " + (GameState.phase + 1)+ "/7");
            // The arrow x offset is frame / 4 % 3, which steps through 0, 1, 2 and holds each
            // value for 4 frames. The left guide moves 30, 29, 28 and the right one moves 206,
            // 207, 208, so both drift outward and then snap back.
            ButtonPainter.drawKeyGuide(g2, 30 - GameState.frame / 4% 3, 53, SoundEffect.shared.ids[0], 3, 16);
            ButtonPainter.drawKeyGuide(g2, 206 + GameState.frame / 4% 3, 53, SoundEffect.shared.ids[0], 1, 18);
            GameState.drawBox(g2, 17, 85, 219, 195);
            // These tables are rebuilt from GameState on every draw. Column 0 of subjectScore and
            // of total holds the sum of all five subjects, and columns 1 to 5 hold each single
            // subject.
            int[] rank = new int[GameState.studentCount];
            int[][] subjectScore = new int[GameState.studentCount][6];
            int[] total = new int[6];
            // eligibleCount is reset here and then counts students with enrollment > 0 and retired
            // == 0. The first eligibleCount entries of rankOrder are refilled in student-index
            // order before any sorting.
            GameState.eligibleCount = 0;
            /*生徒平均*/
            for (int j = 0; j < GameState.studentCount; j++) {
                if (GameState.enrollment[j] > 0 && GameState.retired[j] == 0) {
                    for (int i = 0; i < 5; i++) {
                        // Scores are looked up by the student's studentType, not by the student
                        // index, so students of the same type get identical scores.
                        subjectScore[j][0] += GameState.subjectScores[GameState.studentType[j]][i];
                        /* 科目別 */
                        subjectScore[j][i + 1] += GameState.subjectScores[GameState.studentType[j]][i];
                        total[0] += GameState.subjectScores[GameState.studentType[j]][i];
                        /* 科目別 */
                        total[i + 1] += GameState.subjectScores[GameState.studentType[j]][i];
                    }
                    GameState.rankOrder[GameState.eligibleCount++] = j;
                }
            }
            /*一覧*/
            if (GameState.phase == 0) {
                ButtonPainter.drawTouchPanel(g2, 12, 219, 86, 3, 107, 1048576, ralrarex.android.common.Params.of( new int[] {
                    1, 1, 0  }));
                g2.setColor(60, 100, 200);
                g2.drawAlignedString("← →で詳細　決定で閉じる", 120, 198, 2);
                g2.setColor(60, 100, 200);
                g2.drawString("試験の結果", 38, 70);
                g2.drawAlignedString("前回比", 202, 70, 4);
                for (int j = 0; j < 5; j++) {
                    g2.setColor(60, 100, 200);
                    g2.drawString(GameState.examNames[j], 38, 111 + j * 18 - 12);
                    g2.setColor(30, 30, 30);
                    // A current score of 0 is shown as "--点". The change column also needs both
                    // the current and the previous score above 0.
                    if (GameState.examScores[j][0] == 0) {
                        g2.drawAlignedString("--点", 104, 111 + j * 18 - 12, 4);
                    }
                    /*点数*/
                    else
                    {
                        g2.drawAlignedString(GameState.examScores[j][0] + "点", 104, 111 + j * 18 - 12,
                                4);
                    }
                    /*背景*/
                    g2.drawRegion(GameState.sprites, 110, 111 + j * 18 - 9, 131, 107, 51, 8);
                    /*グラフ*/
                    g2.drawRegion(GameState.sprites, 161, 111 + j * 18 - 9, 131, 107, 1, 8);
                    // The bar width is score * 52 / 101. A score of 100 gives 51, which matches
                    // the 51-pixel background; a score of 50 gives 25.
                    g2.drawRegion(GameState.sprites, 110, 111 + j * 18 - 9, 131, 115,
                        (GameState.examScores[j][0]) * 52 / 101, 7);
                    /*変化*/
                    if (GameState.examScores[j][1] <= 0 || GameState.examScores[j][0] <= 0) {
                        g2.setColor(30, 30, 30);
                        g2.drawAlignedString("--点", 202, 111 + j * 18 - 12, 4);
                    }
                    else if (GameState.examScores[j][0] - GameState.examScores[j][1] > 0) {
                        g2.setColor(30, 30, 255);
                        g2.drawAlignedString("+" + (GameState.examScores[j][0] - GameState.examScores[j][1]) + "点",
                            202, 111 + j * 18 - 12, 4);
                    }
                    else if (GameState.examScores[j][0] - GameState.examScores[j][1] < 0) {
                        g2.setColor(255, 30, 30);
                        g2.drawAlignedString((GameState.examScores[j][0] - GameState.examScores[j][1]) + "点", 202,
                            111 + j * 18 - 12, 4);
                    }
                    else
                    {
                        g2.setColor(30, 30, 30);
                        g2.drawAlignedString((GameState.examScores[j][0] - GameState.examScores[j][1]) + "点", 202,
                            111 + j * 18 - 12, 4);
                    }
                }
            }
            else if (GameState.phase > 0 && GameState.phase < 7) // 順位表
            {
                // This keeps cursor equal to scrollOffset + visibleCount. It is recomputed
                // whenever either value changed since the last draw.
                if (GameState.visibleCount != cursor - lastScrollOffset ||
                    GameState.scrollOffset != lastScrollOffset) // カーソル自動調整
                {
                    lastScrollOffset = GameState.scrollOffset;
                    cursor = lastScrollOffset + GameState.visibleCount;
                }
                ButtonPainter.drawTouchPanel(g2, 12, 219, 86, 3, 107, 262144, ralrarex.android.common.Params.of( new int[] {
                    GameState.eligibleCount, 6, 131072  }));
                /*順位設定*/
                for (int j = 0; j < GameState.eligibleCount; j++) {
                    // Insertion sort into descending order on column phase - 1. The comparison is
                    // strictly greater, so tied students keep their student-index order.
                    for (int i = j; i > 0; i--) {
                        if (subjectScore[GameState.rankOrder[i]][GameState.phase - 1] > subjectScore[GameState.rankOrder[i - 1]][GameState.phase - 1]) {
                            int temp = GameState.rankOrder[i - 1];
                            GameState.rankOrder[i - 1] = GameState.rankOrder[i];
                            GameState.rankOrder[i] = temp;
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                // Tied scores share a rank and the next rank skips ahead. For scores 90, 90, 80,
                // rank is 0, 0, 2 and shows as 1位, 1位, 3位. rank[0] stays 0 from array
                // initialisation.
                for (int j = 1; j < GameState.eligibleCount; j++) {
                    if (subjectScore[GameState.rankOrder[j]][GameState.phase - 1] ==
                        subjectScore[GameState.rankOrder[j - 1]][GameState.phase - 1]) {
                        rank[j] = rank[j - 1];
                    }
                    else
                    {
                        rank[j] = j;
                    }
                }
                g2.setColor(60, 100, 200);
                g2.drawAlignedString("生徒平均", 176, 198, 4);
                // Phase 1 reads column 0, the five-subject total out of 500. Phases 2 to 6 read
                // one subject, whose name is examNames[phase - 2].
                if (GameState.phase - 1 == 0) {
                    g2.drawAlignedString("総合成績 500点満点", 120, 70, 2);
                    g2.setColor(30, 30, 30);
                    g2.drawAlignedString(total[0] / GameState.eligibleCount + "点", 212, 198, 4);
                }
                else
                {
                    g2.drawAlignedString(GameState.examNames[GameState.phase - 1 - 1] + " 100点満点", 120, 70,
                        2);
                    g2.setColor(30, 30, 30);
                    g2.drawAlignedString(total[GameState.phase - 1] / GameState.eligibleCount + "点", 212, 198,
                        4);
                }
                // Six rows are shown starting at scrollOffset, and rows past eligibleCount are
                // skipped. The 6 passed to drawTouchPanel above is this same row count.
                for (int j = 0; j < 6; j++) {
                    if (GameState.scrollOffset + j >= GameState.eligibleCount) {
                        continue;
                    }
                    g2.setColor(60, 100, 200);
                    g2.drawString((rank[GameState.scrollOffset + j] + 1) + "位", 28, 106 + j * 16 - 12);
                    // A targetRanks value of 0 gets its own icon. Otherwise the icon depends on
                    // whether the target is greater than, less than or equal to the displayed
                    // rank, which is rank + 1.
                    if (GameState.targetRanks[GameState.studentType[GameState.rankOrder[GameState.scrollOffset + j]]][GameState.phase - 1] == 0) {
                        g2.drawRegion(GameState.sprites, 55, 106 + j * 16 - 12 + 1, 73, 167, 11, 12);
                    }
                    else if (GameState.targetRanks[GameState.studentType[GameState.rankOrder[GameState.scrollOffset + j]]][GameState.phase - 1] > rank[GameState.scrollOffset + j] + 1) {
                        g2.drawRegion(GameState.sprites, 55, 106 + j * 16 - 12 + 2, 59, 213, 10, 10);
                    }
                    else if (GameState.targetRanks[GameState.studentType[GameState.rankOrder[GameState.scrollOffset + j]]][GameState.phase - 1] < rank[GameState.scrollOffset + j] + 1) {
                        g2.drawRegion(GameState.sprites, 55, 106 + j * 16 - 12 + 2, 69, 213, 10, 10);
                    }
                    else
                    {
                        g2.drawRegion(GameState.sprites, 55, 106 + j * 16 - 12 + 2, 79, 213, 10, 10);
                    }
                    /*キャラアイコン*/
                    g2.setClip(69, 94 - 13 + j * 16 + 12 - 4, 16, 18);
                    GameState.drawCharacter(g2, 69, 94 - 13 + j * 16 + 12 - 4,
                        GameState.characterIds[
                            GameState.rankOrder[GameState.scrollOffset + j]],GameState.characterLevel(
                            GameState.rankOrder[GameState.scrollOffset + j]), 3);
                    g2.resetClip();
                    g2.setColor(30, 30, 30);
                    g2.drawString(GameState.studentLabels[GameState.studentType[GameState.rankOrder[GameState.scrollOffset + j]]],
                        89, 106 + j * 16 - 12);
                    /*学年アイコン*/
                    g2.drawRegion(GameState.sprites, 156, 106 + j * 16 - 12 + 1, 43,
                        157 +
                        GameState.studentAge[GameState.rankOrder[GameState.scrollOffset + j]] /
                        10 * 11, 18, 11);
                    g2.drawAlignedString(subjectScore[GameState.rankOrder[GameState.scrollOffset + j]][
                        GameState.phase - 1] +
                        "点", 212, 106 + j * 16 - 12, 4);
                }
            }

        }
        if (GameState.scene == 23) {
            /*予算案*/
            if (GameState.phase == 0) {
                // Phases 0, 1 and 2 are weekly, monthly and yearly. The table column read is 2 -
                // phase, so weekly uses column 2 and yearly uses column 0.
                GameState.drawTitleBox(g2, 218, 180, 11, " 運営予算(週間)" + " " + (GameState.phase + 1)+ "/3");
            }
            else if (GameState.phase == 1) {
                GameState.drawTitleBox(g2, 218, 180, 11, " 運営予算(月間)" + " " + (GameState.phase + 1)+ "/3");
            }
            else if (GameState.phase == 2) {
                GameState.drawTitleBox(g2, 218, 180, 11, " 運営予算(年間)" + " " + (GameState.phase + 1)+ "/3");
            }
            g2.drawRegion(GameState.sprites, 30 - GameState.frame / 4% 3, 45, 20, 0, 4, 8);
            g2.drawRegion(GameState.sprites, 206 + GameState.frame / 4% 3, 45, 16, 0, 4, 8);
            ButtonPainter.drawKeyGuide(g2, 30 - GameState.frame / 4% 3, 48, SoundEffect.shared.ids[0], 3, 16);
            ButtonPainter.drawKeyGuide(g2, 206 + GameState.frame / 4% 3, 48, SoundEffect.shared.ids[0], 1, 18);
            GameState.drawBox(g2, 18, 79, 222, 201);
            g2.setColor(60, 100, 200);
            g2.drawString("収入", 112, 64);
            g2.drawString("支出", 175, 64);
            g2.drawString("合計", 52, 203);
            for (int i = 0; i < 7; i++) {
                /*横線*/
                g2.setColor(248, 234, 218);
                g2.fillRect(26, 90 + i * 15 + 0 + 11, 185, 1);
                /*収入*/
                g2.setColor(30, 30, 230);
                // Dividing by 10000 truncates to whole 万, so 1,234,567 shows as 123万.
                g2.drawAlignedString(
                    GameState.formatAmount(GameState.budgetTable[i][0][2 - GameState.phase] / 10000) +
                        "万", 148, 101 + i * 15 - 12, 4);
                /*支出*/
                g2.setColor(230, 30, 30);
                g2.drawAlignedString(
                    GameState.formatAmount(GameState.budgetTable[i][1][2 - GameState.phase] / 10000) +
                        "万", 211, 101 + i * 15 - 12, 4);
            }
            g2.setColor(60, 100, 200);
            g2.drawString("学費", 28, 89);
            g2.drawString("飼育", 28, 104);
            g2.drawString("報奨金", 28, 119);
            g2.drawString("建築費", 28, 134);
            g2.drawString("維持費", 28, 149);
            g2.drawString("人件費", 28, 164);
            g2.drawString("その他", 28, 179);
            int total = 0;
            // The total sums the raw values before dividing. Two rows of 15000 each show as 1万 and
            // 1万, but the total shows 3万. This loop also covers every row of budgetTable, not only
            // the seven drawn.
            for (int i = 0; i < GameState.budgetTable.length; i++) {
                total += GameState.budgetTable[i][0][2 - GameState.phase];
            }
            g2.setColor(30, 30, 230);
            g2.drawAlignedString(GameState.formatAmount((total / 10000)) + "万", 148, 203, 4);
            total = 0;
            for (int i = 0; i < GameState.budgetTable.length; i++) {
                total += GameState.budgetTable[i][1][2 - GameState.phase];
            }
            g2.setColor(230, 30, 30);
            g2.drawAlignedString(GameState.formatAmount((total / 10000)) + "万", 211, 203, 4);
        }
        //* (1 シーンNo).イベント
        int sceneNo = GameState.scene;
        if (GameState.scene == 25) {
            String title = GameState.eventTitle;
            // eventTitle must be non-null because equals is called on it. An empty title falls
            // back to "イベント".
            GameState.drawTitleBox(g2, 214, 176, 11, title.equals("") ? "イベント" : title);
            GameState.drawBox(g2, 20, 66, 220, 212);
            GameState.drawBackdrop(g2, GameState.backdropId);
            /*キャラ表示*/
            if (GameState.showCharacter == 1) {
                GameState.drawCharacter(g2, 146, 105,
                    GameState.characterIds[
                        GameState.characterIndex],
                    GameState.characterLevel(
                        GameState.characterIndex),
                    6);
                g2.setClip(112, 104, 16, 20);
                GameState.drawCharacter(g2, 112, 104, 3, 2, 3);
            }
            int moveCount;
            // Event text comes in pages of three lines, and the last page index is (eventCount -
            // 1) / 3. When there are at most two pages and a choice is active, the timer jumps by
            // 49, so the reveal bar is already at full height.
            if ((GameState.eventCount - 1) / 3 <= 1 && GameState.choiceIndex >= 0) {
                GameState.eventTimer += 49;
            }
            /*描画*/
            int showEventBarWidth = (++GameState.eventTimer) * 2;
            if (showEventBarWidth >= 110 / 2) {
                showEventBarWidth = 60;
            }
            if (GameState.showSalary == 1) {
                GameState.drawCharacter(g2, 112, 100, GameState.characterIds[
                    GameState.characterIndex],
                    GameState.characterLevel(
                        GameState.characterIndex),
                    6);
                GameState.drawPortrait(g2, 120, 80, GameState.portrait);
                g2.setColor(60, 100, 200);
                g2.drawAlignedString(GameState.jobTitles[GameState.jobIndex] + "に出演", 120, 160, 2);
                g2.setColor(60, 100, 200);
                g2.drawString("報酬", 32, 176);
                g2.drawString("期間", 146, 176);
                g2.setColor(30, 30, 30);
                g2.drawAlignedString(GameState.formatAmount(GameState.salaries[GameState.jobIndex]) + "円", 128, 176,
                    4);
                g2.drawAlignedString(GameState.periodWeeks[GameState.jobIndex] + "週間", 208, 176, 4);
            }
            // The clip height is the reveal bar, so the choice lines appear from the top down as
            // the timer advances.
            g2.setClip(20, 158 + 0, 100 * 2, showEventBarWidth);
            // 空行の数に応じて本文を下へずらす
            if (GameState.eventPage < (GameState.eventCount - 1) / 3 || GameState.choiceIndex < 0) {
                if (GameState.eventChoices[GameState.eventPage * 3 + 1] != "" ||
                    GameState.eventChoices[GameState.eventPage * 3 + 2] != "") {
                    if (GameState.eventChoices[GameState.eventPage * 3 +
                        2] ==
                        "") {
                        // Each moveCount step lowers the lines by 8 pixels, which is half of a
                        // 16-pixel row. Two empty lines shift the text down 16.
                        moveCount = 1;
                    }
                    else
                    {
                        moveCount = 0;
                    }
                }
                else
                {
                    moveCount = 2;
                }
            }
            else
            {
                moveCount = 0;
            }
            if (GameState.centeredChoices == 0) {
                // ew is the width of the widest of the three lines. Centring that width at x 120
                // gives all three lines a common left edge.
                int ew = 0;
                for (int i = 0; i < 3; i++) {
                    if (ew < fn.stringWidth(GameState.eventChoices[GameState.eventPage * 3 + i])) {
                        ew = fn.stringWidth(GameState.eventChoices[GameState.eventPage * 3 + i]);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    // Each line is drawn twice. The first pass is light and 1 pixel lower, which
                    // gives a shadow under the blue text.
                    g2.setColor(220, 240, 255);
                    g2.drawString(GameState.eventChoices[GameState.eventPage * 3 + i], 120 - ew / 2,
                        108 + 16 * (i + 4) + moveCount * 8 + 1 - 12);
                    g2.setColor(30, 70, 170);
                    g2.drawString(GameState.eventChoices[GameState.eventPage * 3 + i], 120 - ew / 2,
                        108 + 16 * (i + 4) + moveCount * 8 - 12);
                }
            }
            else
            {
                for (int i = 0; i < 3; i++) {
                    g2.setColor(220, 240, 255);
                    g2.drawAlignedString(GameState.eventChoices[GameState.eventPage * 3 + i], 120, 108 + 16 * (i + 4) + moveCount * 8 + 1 - 12,
                        2);
                    g2.setColor(30, 70, 170);
                    g2.drawAlignedString(GameState.eventChoices[GameState.eventPage * 3 + i], 120, 108 + 16 * (i + 4) + moveCount * 8 - 12,
                        2);
                }
            }
            // The yes/no row appears only on the last page while a choice is active. On other
            // pages the ▼ prompt and controls are shown instead.
            if (GameState.eventPage >= (GameState.eventCount - 1) / 3 && GameState.choiceIndex >= 0) {
                g2.setColor(159, 189, 255);
                // Each step of choiceIndex moves the highlight by 60: index 0 is x 70 (はい) and
                // index 1 is x 130 (いいえ). The pointer next to it shifts 1 pixel every 6 frames.
                g2.fillRect(70 + 60 * GameState.choiceIndex, 191, 40, 14);
                ButtonPainter.drawButton(g2, 3, 70, 191, 40, 14, 917504);
                ButtonPainter.drawButton(g2, 3, 130, 191, 40, 14, 917505);
                g2.drawRegion(GameState.sprites, 108 + 60 * GameState.choiceIndex - 1 + GameState.frame / 6 % 2,
                    191 + 3, 66, 0, 16, 10);
                g2.setColor(30, 30, 30);
                if (LocaleUtil.useJoinedText()) {
                    g2.drawAlignedString(" はい  \u3000 いいえ", 120, 192, 2);
                }
                else
                {
                    g2.drawAlignedString("はい", 90, 192, 2);
                    g2.drawAlignedString("いいえ", 150, 192, 2);
                }
            }
            else
            {
                // The ▼ appears only after 17 timer ticks, then blinks on for 6 frames and off for
                // 6.
                if (GameState.eventTimer >= 17 && GameState.frame / 6 % 2 == 0) {
                    /*▼*/g2.drawRegion(GameState.sprites, 208, 213, 60, 0, 6, 3);
                }
                ButtonPainter.drawControls(2);
            }
            g2.resetClip();
        }

        if (GameState.scene == 26) {
            final String title = "入学希望者の変化";
            GameState.drawTitleBox(g2, 220, 170, 11, title);
            drawStats(g2, 1);
            ButtonPainter.drawControls(2);
        }
    }

    /**
     * 広告表示
     */
    private void initAds() {
        // When ads cannot be shown, no ad view is created and adsDisabled records that. Attaching
        // the view is posted to the application's handler instead of being done inline.
        if(app.canShowAds()) {
            adView = new com.google.android.gms.ads.d_2(app);
            adView.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            IApplication.getInstance().getHandler().post(new AdAttachTask(this));
        } else {
            adsDisabled = true;
        }
    }
}
