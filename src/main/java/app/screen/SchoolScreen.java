package app.screen;

import app.school.GameSession;
import graphics.ButtonPainter;
import ralrarex.android.data.BitFlags;
import ralrarex.android.effect.anim.Animator;
import ralrarex.android.ui.ButtonState;
import ralrarex.android.ui.DialogView;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.util.Cache;
import ralrarex.android.util.LocaleUtil;

public final class SchoolScreen extends BaseScreen {
    public int mode;
    public boolean enabled;
    private boolean bannerPending;
    private int lastMode;
    public int code;
    public int hoverIndex;
    public int menuX;
    public int menuY;
    private int cursor;
    public static int menuTimeout;
    private static String marketUrl;
    private int baseX;
    private int baseY;
    private GameLoop dialog3;
    private int lastScrollOffset;
    private int columnCount;
    private int animTick;
    private DialogView dialogView;
    private int[][] cellGrid;
    private String[] choiceLabels;
    private String title;
    private SchoolScreen dialog2;
    private int retries;
    private static final int[][] slotLayout;
    private static final String[] menuLabels;
    protected static final String[] optionNames;
    protected static final String[][] optionValues;
    protected static final int[] optionFlags;
    protected static final boolean[] optionEnabled;
    protected static final int[] optionCounts;
    com.google.android.gms.ads.d_2 adView;
    boolean adsDisabled;
    int frameCount2;
    protected Animator animator;
    protected Animator tweener;
    protected Cache itemCache;
    protected boolean dirty;
    protected boolean active;
    private GameSession input;
    private ButtonState buttonState;
    public int count;
    public int height;
    public long startTime;
    public int delayFrames;
    int gestureStep;
    int dragged;

    public SchoolScreen() {
        super(4);
        this.bannerPending = false;
        this.lastMode = -1;
        this.code = -1;
        this.hoverIndex = -1;
        this.menuX = 0;
        this.menuY = 0;
        this.adsDisabled = false;
        this.frameCount2 = 0;
        this.animator = new Animator();
        this.tweener = new Animator();
        this.itemCache = new Cache<>();
        this.gestureStep = 0;
        this.dragged = 0;
        this.enabled = true;
    }

    /**
     * The defaults match the no-argument constructor; baseX and baseY stay 0 unless the
     * three-argument form is used.
     */
    public SchoolScreen(final int mode) {
        super(4);
        this.bannerPending = false;
        this.lastMode = -1;
        this.code = -1;
        this.hoverIndex = -1;
        this.menuX = 0;
        this.menuY = 0;
        this.adsDisabled = false;
        this.frameCount2 = 0;
        this.animator = new Animator();
        this.tweener = new Animator();
        this.itemCache = new Cache<>();
        this.gestureStep = 0;
        this.dragged = 0;
        this.mode = mode;
        this.cursor = 0;
        this.enabled = true;
    }

    public SchoolScreen(final int mode, final int baseX, final int baseY) {
        super(4);
        this.bannerPending = false;
        this.lastMode = -1;
        this.code = -1;
        this.hoverIndex = -1;
        this.menuX = 0;
        this.menuY = 0;
        this.adsDisabled = false;
        this.frameCount2 = 0;
        this.animator = new Animator();
        this.tweener = new Animator();
        this.itemCache = new Cache<>();
        this.gestureStep = 0;
        this.dragged = 0;
        this.mode = mode;
        this.baseX = baseX;
        this.baseY = baseY;
        this.cursor = 0;
        this.enabled = true;
    }

    private static int withMargin(final int value) {
        return value + 4;
    }

    public static SchoolScreen create(final String message) {
        return createMessage(message, "");
    }

    private static void drawStats(final Graphics g, final int page) {
        GameState.drawPanel(g, 17, 85, 219, 195);
        ButtonPainter.paintTinted(g, 12, 219, 86, 3, 107, 1048576, BitFlags.pack(new int[] { 1, 1, 0 }));
        g.setColor(60, 100, 200);
        if (page == 0) {
            g.drawString("\u5165\u5b66\u5e0c\u671b\u8005", 32.0f, 70.0f);
        }
        else {
            g.drawString("\u5165\u5b66\u5e0c\u671b\u8005\u306e\u5909\u5316", 32.0f, 70.0f);
        }
        g.drawString("\u5408\u8a08", 148.0f, 70.0f);
        int total = 0;
        // The eight cells form a 4-by-2 grid in which i % 4 picks the row and i / 4 the column. On
        // page 1 in result phase 1, each cell counts with its pending change added.
        for (int i = 0; i < 8; ++i) {
            if (GameState.resultPhase == 1 && page == 1) {
                total += GameState.applicants[i % 4][i / 4] + GameState.applicantChanges[i % 4][i / 4];
            }
            else {
                total += GameState.applicants[i % 4][i / 4];
            }
        }
        GameState.drawNumber(g, 208, 72, total, 0, 1, 1);
        g.setColor(60, 100, 200);
        g.drawString("\u6628\u5e74\u304b\u3089\u306e\u5168\u4f53\u306e\u4f38\u3073", 32.0f, 198.0f);
        int growth;
        if (GameState.lastYearTotal > 0) {
            // Percentage change against last year, truncated toward zero by integer division: 330
            // against 300 gives 10, and 299 against 300 gives -1. The guard avoids dividing by
            // zero when there is no previous total.
            growth = total * 100 / GameState.lastYearTotal - 100;
        }
        else {
            growth = 0;
        }
        if (growth > 0 && GameState.lastYearTotal > 0) {
            GameState.drawNumber(g, 198, 200, total * 100 / GameState.lastYearTotal - 100, 2, 1, 0);
            g.drawRegion(GameState.uiImage, 199.0f, 201.0f, 213, 113, 9, 9);
        }
        else if (growth < 0 && GameState.lastYearTotal > 0) {
            GameState.drawNumber(g, 198, 200, total * 100 / GameState.lastYearTotal - 100, 2, 1, 1);
            g.drawRegion(GameState.uiImage, 199.0f, 201.0f, 222, 113, 9, 9);
        }
        else if (growth == 0) {
            // growth is also 0 when there is no previous year, so that case shows the raw total
            // instead of the no-change label.
            if (GameState.lastYearTotal == 0) {
                GameState.drawNumber(g, 208, 200, total, 2, 1, 0);
            }
            else {
                g.drawStringAnchored("\u540c\u3058", 204.0f, 198.0f, 4);
            }
        }
        // The clip limits both icons to the 19-pixel header strip.
        g.setClip(0.0f, 90.0f, 240.0f, 19.0f);
        GameState.drawIcon(g, 82, 90, 0, GameState.genderIcons[0][0], 6);
        GameState.drawIcon(g, 150, 90, 35, GameState.genderIcons[1][0], 6);
        g.clearClip();
        g.setColor(60, 100, 200);
        g.drawString("\u7537\u5b50", 109.0f, 95.0f);
        g.setColor(255, 100, 100);
        g.drawString("\u5973\u5b50", 177.0f, 95.0f);
        g.setColor(60, 100, 200);
        g.drawString("\u3054\u8fd1\u6240", 32.0f, 116.0f);
        g.drawString("\u6587\u5316\u7cfb", 32.0f, 134.0f);
        g.drawString("\u4f53\u80b2\u7cfb", 32.0f, 152.0f);
        g.drawString("\u9032\u5b66\u6d3e", 32.0f, 170.0f);
        for (int j = 0; j < 8; ++j) {
            // Up to tick 43 only the nonzero changes are shown, and only during ticks 6 to 15 and
            // 23 to 43, so they flash twice. After tick 43 the resulting totals slide into place.
            if (GameState.resultTick <= 43) {
                if (GameState.applicantChanges[j % 4][j / 4] != 0 && (GameState.resultTick >= 6 && GameState.resultTick <= 15 || GameState.resultTick >= 23 && GameState.resultTick <= 43)) {
                    if (GameState.applicantChanges[j % 4][j / 4] > 0) {
                        GameState.drawNumber(g, j / 4 * 68 + 98, j % 4 * 18 + 128 - 10, GameState.applicantChanges[j % 4][j / 4], 2, 1, 0);
                    }
                    else if (GameState.applicantChanges[j % 4][j / 4] < 0) {
                        GameState.drawNumber(g, j / 4 * 68 + 98, j % 4 * 18 + 128 - 10, GameState.applicantChanges[j % 4][j / 4], 2, 1, 1);
                    }
                }
            }
            else {
                // The clip is one 12-pixel row tall, so a number sliding in stays hidden outside
                // its own row.
                g.setClip(0.0f, j % 4 * 18 + 128 - 10, 240.0f, 12.0f);
                if (GameState.applicantChanges[j % 4][j / 4] > 0) {
                    g.setColor(30, 30, 255);
                    // A gain slides up from 18 pixels below and settles at tick 61. At tick 50,
                    // for example, the offset is 11.
                    int offset = 18 - (GameState.resultTick - 43);
                    if (offset < 0) {
                        offset = 0;
                    }
                    final int x = j / 4 * 68 + 98;
                    final int y = j % 4 * 18 + 128 - 10 + offset;
                    final short current = GameState.applicants[j % 4][j / 4];
                    GameState.drawNumber(g, x, y, GameState.applicantChanges[j % 4][j / 4] + current, 0, 1, 0);
                }
                else if (GameState.applicantChanges[j % 4][j / 4] < 0) {
                    g.setColor(255, 30, 30);
                    // A loss mirrors the gain, sliding down from 18 pixels above and settling at
                    // tick 61.
                    int offset = GameState.resultTick - 43 - 18;
                    if (offset > 0) {
                        offset = 0;
                    }
                    final int x = j / 4 * 68 + 98;
                    final int y = j % 4 * 18 + 128 - 10 + offset;
                    final short current = GameState.applicants[j % 4][j / 4];
                    GameState.drawNumber(g, x, y, -(current + GameState.applicantChanges[j % 4][j / 4]), 0, 1, 1);
                }
                else {
                    final int x = j / 4 * 68 + 98;
                    final int y = j % 4 * 18 + 128 - 10 + 0;
                    final short current = GameState.applicants[j % 4][j / 4];
                    GameState.drawNumber(g, x, y, GameState.applicantChanges[j % 4][j / 4] + current, 0, 1, 1);
                }
                g.clearClip();
            }
            int value;
            if (GameState.resultPhase == 1 && page == 1) {
                value = GameState.applicants[j % 4][j / 4] + GameState.applicantChanges[j % 4][j / 4];
            }
            else {
                value = GameState.applicants[j % 4][j / 4];
            }
            // bar length grows more slowly for larger counts
            int barWidth;
            if (value < 300) {
                barWidth = value * 24 / 300;
            }
            else if (value < 500) {
                barWidth = (value - 300) * 6 / 200 + 24;
            }
            else {
                barWidth = (value - 500) * 8 / 499 + 30;
            }
            // Any nonzero count gets at least one pixel so it stays visible.
            if (barWidth == 0 && value > 0) {
                barWidth = 1;
            }
            if (barWidth > 0) {
                g.drawRegion(GameState.uiImage, j / 4 * 68 + 101, j % 4 * 18 + 128 - 8, 131, 107, barWidth, 8);
                g.drawRegion(GameState.uiImage, j / 4 * 68 + 101, j % 4 * 18 + 128 - 8, 131, 115, barWidth, 8);
                // A one-pixel cap is drawn just past the end of the bar.
                g.drawRegion(GameState.uiImage, j / 4 * 68 + 101 + barWidth, j % 4 * 18 + 128 - 8, 131, 107, 1, 8);
            }
            // From tick 67 onward on page 1, the marker's height alternates between 0 and 3 every
            // 8 ticks, so it blinks.
            if (page == 1 && 18 - (GameState.resultTick - 43) < -5) {
                g.drawRegion(GameState.uiImage, 212.0f, 206.0f, 60, 0, 6, GameState.resultTick / 8 % 2 * 3);
            }
        }
    }

    /**
     * This draws with the origin reset to 0,0 and buttons disabled, then restores both, so x and y
     * are absolute screen positions.
     */
    private void drawChoiceMenu(final Graphics g, final String[] labels, final int x, final int y, final int selected) {
        final int originX = g.getOriginX();
        final int originY = g.getOriginY();
        g.setOrigin(0, 0);
        final boolean wasEnabled = buttonState.isEnabled();
        buttonState.setEnabled(false);
        // the menu unfolds over three frames
        if (++GameState.menuOpenStep > 3) {
            GameState.menuOpenStep = 3;
        }
        // Each row is 20 * 130 / 100 = 26 pixels, matching the row pitch below. For example, 3
        // labels give 81.
        final int menuHeight = labels.length * 20 * 130 / 100 + 3;
        g.setColor(83, 54, 13);
        int frameWidth;
        // Compact locales use a 73-pixel width, others 80. The same rule is repeated at every
        // width below.
        if (LocaleUtil.isCompact()) {
            frameWidth = 73;
        }
        else {
            frameWidth = 80;
        }
        g.fillRect(x - 1, y - 1, (frameWidth + 2) * GameState.menuOpenStep / 3, menuHeight * GameState.menuOpenStep / 3 - 1);
        g.setColor(157, 101, 24);
        int innerWidth;
        if (LocaleUtil.isCompact()) {
            innerWidth = 73;
        }
        else {
            innerWidth = 80;
        }
        g.fillRect(x - 1 + 1, y - 1 + 1, innerWidth * GameState.menuOpenStep / 3, (menuHeight - 2) * GameState.menuOpenStep / 3 - 1);
        for (int i = 0; i < labels.length; ++i) {
            g.drawRegionScaled(GameState.uiImage, x, y + i * 26, (LocaleUtil.isCompact() ? 73 : 80) * GameState.menuOpenStep / 3, 26 * (GameState.menuOpenStep + 0) / 3, 0, 10, 73 * GameState.menuOpenStep / 3, 20 * GameState.menuOpenStep / 3);
            ButtonPainter.paint(g, 9, x, y + i * 26, LocaleUtil.isCompact() ? 73 : 80, 26, 0x20000 | i);
        }
        // The highlight for the selected row is drawn after all the rows so it sits on top.
        g.drawRegionScaled(GameState.uiImage, x, y + selected * 26, (LocaleUtil.isCompact() ? 73 : 80) * GameState.menuOpenStep / 3, 26 * (GameState.menuOpenStep + 0) / 3, 0, 30, 73 * GameState.menuOpenStep / 3, 20 * GameState.menuOpenStep / 3);
        g.setColor(23, 40, 91);
        for (int i = 0; i < labels.length; ++i) {
            if (selected == i) {
                g.setColor(242, 241, 239);
            }
            else {
                g.setColor(60, 40, 10);
            }
            g.drawText(Font.parse("11,-3,+1"), labels[i], x + 10, y + 1 + i * 26 + 12 + 4 - 12 + 3);
        }
        buttonState.setEnabled(wasEnabled);
        // The pointer shifts 1 pixel every 6 frames to give a nudge effect.
        g.drawRegion(GameState.uiImage, (LocaleUtil.isCompact() ? 73 : 80) + (x - 52 + 120 - 73) + GameState.frameCount / 6 % 2 + 1, y + 1 + selected * 26 + 4, 66, 0, 16, 10);
        g.setOrigin(originX, originY);
    }

    /**
     * This grows the array by one slot per call, so adding n choices costs O(n²) copying. Each
     * entry is {choice, 1}, and a null grid starts as empty.
     */
    private void addChoice(final int choice) {
        if (cellGrid == null) {
            cellGrid = new int[0][];
        }
        final int[][] cellGrid = new int[this.cellGrid.length + 1][];
        if (this.cellGrid.length > 0) {
            System.arraycopy(this.cellGrid, 0, cellGrid, 0, this.cellGrid.length);
        }
        cellGrid[cellGrid.length - 1] = new int[] { choice, 1 };
        this.cellGrid = cellGrid;
    }

    static {
        marketUrl = "market://details?id=com.example.app_ja&referrer=utm_source%3Dappli%26utm_medium%3Dhouse_ad%26utm_content%3Dschool1_ja_title%26utm_campaign%3Dbanner2";
        slotLayout = new int[][] { { 0, 0, 13, 0 }, { 0, 3, 13, 0 }, { 0, 0, 13, 0 }, { 7, 3, 3, 1 }, { 11, 3, 3, 1 }, { 0, 3, 13, 0 }, { 0, 3, 13, 0 }, { 0, 3, 13, 0 }, { 0, 0, 13, 0 }, { 0, 0, 13, 0 }, { 0, 0, 13, 0 }, { 0, 0, 13, 0 }, { 0, 3, 13, 0 } };
        menuLabels = new String[] { "\uff7c\uff7d\uff83\uff91", "\u30bb\u30fc\u30d6", "\u8a2d\u5b9a\u5909\u66f4", "\u904a\u3073\u65b9", "Net\uff97\uff9d\uff77\uff9d\uff78\uff9e", "\uff79\uff9e\uff70\uff91\u7d42\u4e86", "\u60c5\u5831", "\u7d9a\u304d\u304b\u3089", "\u6700\u521d\u304b\u3089", "\u524a\u9664\u3059\u308b" };
        // optionNames, optionValues, optionFlags, optionEnabled and optionCounts are parallel
        // arrays of four entries and share one index.
        optionNames = new String[] { "\u753b\u9762", "\uff7d\uff8b\uff9f\uff70\uff84\uff9e", "BGM", "\u52b9\u679c\u97f3" };
        optionValues = new String[][] { { "\u63cf\u753b\u512a\u5148", "\u901f\u5ea6\u512a\u5148" }, { "\u9ad8\u901f", "\u666e\u901a" }, new String[0], new String[0] };
        optionFlags = new int[] { 393216, 458752, 524288, 589824 };
        optionEnabled = new boolean[] { true, true, false, false };
        optionCounts = new int[] { 2, 2, 6, 6 };
    }
}
