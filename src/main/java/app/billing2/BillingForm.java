/*
 * Runs a billing screen in one of six modes chosen by kind: a terms page, a connection-check
 * message, a ticket shop list, an item purchase screen, a two-entry shop menu and a delivery
 * report. execute() prepares the chosen mode. onUpdate() calls updateState(), which handles that
 * mode's input and consumes the result of a loader thread that startTask() starts on run() for a
 * product query, a purchase or a gift-code lookup. drawForm() draws the mode, or a loading view
 * while that task is busy. The two threads share taskType, taskState, ticketKeys and errorMessage,
 * and nested modes open as further BillingForm dialogs through acceptDialog.
 */
package app.billing2;

import ralrarex.android.util.Strings;
import app.updater.UpdateService;
import app.ShopManager;
import app.billing.BillingManager;
import app.billing.Product;
import app.billing.PurchaseRequest;
import app.dialog.TextInputDialog;
import graphics.ButtonPainter;
import app.school.GameSession;
import app.screen.GameLoop;
import app.screen.GameScreen;
import app.screen.SchoolScreen;

import java.io.IOException;
import java.util.Vector;

import ralrarex.android.assets.AssetLoader;
import ralrarex.android.assets.NetworkClient;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.input.Command;
import ralrarex.android.input.TouchArea;
import ralrarex.android.math.Interpolator;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.UiManager;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.TextBox;
import ralrarex.android.ui.Font;
import ralrarex.android.util.EncodedString;
import ralrarex.android.util.LocaleUtil;

/**
 * A GameScreen that also serves as its own loader-thread body: run() executes on the Thread that
 * startTask() creates, while the other methods run on the screen loop.
 */
public final class BillingForm extends GameScreen implements Runnable {

    /* モード */
    public static final int MODE_TERMS = 0;
    public static final int MODE_CHECK = 1;
    public static final int MODE_LIST = 2;
    public static final int MODE_INFO = 3;
    public static final int MODE_EVENT = 4;
    /**
     * The six kind values 0 to 5 index the rows of MODE_BUTTONS, so each new mode needs a matching
     * row there.
     */
    public static final int MODE_SUBMENU = 5;

    /* ボタン配置 */
    private static final int[][] MODE_BUTTONS = {
        {0, 3, 18 - 5},
        {0, 3, 18 - 5},
        {12, 3, 18 - 5},
        {0, 3, 18 - 5},
        {0, 3, 18 - 5},
        {0, 3, 18 - 5}
    };

    /* 購入画面で中断されたかのフラグ (全体で共有) */
    public static boolean purchaseInterrupted;

    /* パラメータキー */
    private static final int KEYCONST_CURSOR = 0x20000;
    /**
     * Keys carry a category in the upper 16 bits and a row index in the lower 16. getValue and
     * executeInBackground dispatch on key & 0xffff0000, so KEYCONST_CURSOR | 3 (0x20003) reaches
     * the cursor case.
     */
    private static final int KEYCONST_SCROLL = 0x40000;

    /**
     * Shared by every instance and loaded at most once by execute(). It stays null if loading
     * fails, and execute() tries again the next time it runs.
     */
    protected static ResourcePack spriteSheet;

    /** 並び替えて表示させるアイテムのテーブル */
    public Product[] items;

    /** 選択したアイテム */
    public Product selectedItem;

    /** モード：フォーカス位置 */
    private int cursorIndex;

    /** リスト：表示スクロール番目 */
    private int listTopIndex;

    /**
     * One of the TASKID_* values. startTask() sets it before the thread starts, and run() and
     * updateState() read it to choose their work.
     */
    private int taskType;

    /**
     * 0 means no pending task. startTask() sets STATE_BUSY, run() writes STATE_DONE or
     * STATE_ERROR, and updateState() puts it back to 0 once it has acted on the result.
     */
    private int taskState;

    private int frameCounter;
    private int loadTicks;

    /**
     * Set by run() when the task begins. updateState() uses it to hold a finished query until at
     * least 350 ms have passed since then.
     */
    private long startTime;

    private String errorMessage;

    /**
     * Keys returned by the gift-code lookup. Each one becomes a PurchaseRequest once the
     * ticket-file task is done.
     */
    private String[] ticketKeys;

    private static int[] scratchInts = new int[4];
    /**
     * The code typed in list mode. run() passes it to UpdateService.fetchGifts.
     */
    private String fileName;

    /**
     * When true, list mode skips its query at step 1 and info mode skips its query in execute().
     * List mode sets it on every info form it opens.
     */
    private boolean purchasing;

    /**
     * Added to the drawing origin in drawForm() before the origin is centred.
     */
    private int offsetX, offsetY;

    private int lastSelected;

    public String[] pages;

    /**
     * Index into pages for terms mode. pages must be set and non-empty before a terms form
     * updates, because pages.length is the modulus.
     */
    private int pageIndex;

    /**
     * stateTimer counts frames in terms and event modes and is reset by execute(). stepIndex
     * drives list mode: 0 sends a one-time update, 1 starts the query, and 2 or more handles
     * input.
     */
    private int stateTimer, stepIndex;

    private Thread loaderThread;

    /**
     * The info form opened from the list. A non-null value on a later update means that form has
     * come back, and the list is rebuilt.
     */
    private BillingForm subForm;

    /**
     * The request shown in event mode. Its title and level are drawn, and it is passed to
     * ShopManager.completeRequest when the user confirms.
     */
    public PurchaseRequest ticketRecord;

    /**
     * メッセージ表示
     */
    private TextBox messageBox;

    public int selectedIndex = -1;
    public int hoverIndex = -1;

    /**
     * updateState() clears this flag on its first call, so drawForm() draws nothing until the
     * first update has run.
     */
    public boolean idle = true; //drawをしないようにするフラグ

    /**
     * Selects the mode (MODE_*) and the MODE_BUTTONS row. The public no-argument constructor
     * leaves it at 0, which is MODE_TERMS.
     */
    public int kind;

    /**
     * コンストラクタ
     */
    public BillingForm() {
        super(900);
        this.idle = true;
    }

    /**
     * Used for nested modes opened from inside this class. The cursor starts on entry 0.
     */
    private BillingForm(int kind) {
        super(900);
        //
        this.kind = kind;
        //
        cursorIndex = 0;
        idle = true;
    }

    /**
     * Opens event mode to report the given request.
     */
    public BillingForm(PurchaseRequest record) {
        this(MODE_EVENT);
        ticketRecord = record;
    }

    /**
     * Sets the task fields before the thread starts, so the next updateState() already sees
     * STATE_BUSY. Each call starts a new Thread that runs run().
     */
    private void startTask(int taskType) {
        this.taskType = taskType;
        this.taskState = STATE_BUSY;
        errorMessage = null;
        loadTicks = 0;
        loaderThread = new Thread(this);
        loaderThread.start();
    }

    /**
     * 縦グラデーション
     */
    private static void drawGauge(Graphics g, int x, int y, int w) {
        // Fills a 52-pixel-tall area in 13 bands of 4 px, raising red by about 9.14 and green by
        // about 3.79 per band. Band 0 is (12,175,255), and band 12 is (121,220,255) after the int
        // cast. The clamps hold each channel within 0..255.
        if (w <= 0) return;
        double red = 12;
        double green = 175;
        for (int n = 0, h = 52; n < h; n += 4) {
            if (red > 255) red = 255;
            if (red < 0) red = 0;
            if (green > 255) green = 255;
            if (green < 0) green = 0;
            g.setColor(Graphics.rgb((int)red, (int)green, 255));
            // The last band is cut to the remaining height when h is not a multiple of 4. With h =
            // 52, every band is 4 px tall.
            g.fillRect(x, y + n, w, n + 4 > h? h - n: 4);
            red += 9.142857142857142;
            green += 3.7857142857142856;
        }
    }

    /**
     * ストライプ図形
     */
    private static void drawLines(Graphics g, int x, int y, int x2, int y2, int color) {
        g.setColor(color);
        // Draws a two-pixel segment every 3 px from x to x2, from y to y2.
        for (int n = x; n < x2; n += 3) {
            // With y equal to y2, as in the list separators, each segment is a short dash, which
            // gives a dotted line.
            g.drawLine(n, y, n + 1, y2);
        }
    }

    /**
     * ボックス(線)を描く
     */
    private static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    /**
     * 枠付きパネルを描く
     */
    private static void drawPanel(Graphics g, int x, int y, int w, int h, int colorb, int colort, int colorf) {
        //枠
        drawBox(g, x, y, w - 1, h - 1, colorb);
        // Two one-pixel borders nest inward, outer colour then inner colour, and the face fill
        // starts 2 pixels in on each side.
        drawBox(g, x + 1, y + 1, w - 3, h - 3, colort);
        //面
        fillBox(g, x + 2, y + 2, w - 4, h - 4, colorf);
    }

    /**
     * ボックス(面)を描く
     */
    private static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * カーソルが見えるようにリストをスクロール
     */
    private void scrollList(int itemCount, int cursorIndex) {
        // Keeps the cursor inside a six-row window starting at listTopIndex. Example: a cursor of
        // 8 with top 0 moves top to 3 (rows 3 to 8), and a cursor of 2 with top 3 moves top to 2.
        // The loop then pulls top back while fewer than six rows follow it: with 4 items and top
        // 2, top drops to 0. An empty list changes nothing.
        if (itemCount > 0) {
            //
            if (cursorIndex >= listTopIndex + 6) {
                listTopIndex = cursorIndex - 5;
            }
            if (cursorIndex < listTopIndex) {
                listTopIndex = cursorIndex;
            }
            while (listTopIndex > 0 && itemCount < listTopIndex + 6) listTopIndex--;
        }
    }

    /**
     * Values of taskState besides 0, which means idle.
     */
    private static final int STATE_BUSY = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_ERROR = 3;

    /**
     * Values of taskType, matched in run() and in the result handling of updateState().
     */
    private static final int TASKID_QUERY = 0;
    private static final int TASKID_PURCHASE = 1;
    private static final int TASKID_TICKETFILE = 2;

    /**
     * Runs one frame of logic. It first consumes any finished background task, then handles the
     * current mode's input. It returns true, or the result of finishScreen() or acceptDialog()
     * when the screen closes or opens another one.
     */
    private boolean updateState() throws IOException, InterruptedException {
        boolean result = true;
        UpdateService updateService = UpdateService.syncClock();

        idle = false;
        //非同期処理完了
        if (taskState != 0) {
            if (taskState == STATE_BUSY || taskType != TASKID_QUERY) {
            } else {
                // Only a query that has ended (done or failed) waits here. Example: a query that
                // ended 100 ms after run() started sleeps a further 250 ms before its result is
                // used.
                final long wait = 350 - (System.currentTimeMillis() - startTime);
                if (wait > 0) Thread.sleep(wait);
            }
            // While the loader thread is busy, loadTicks counts frames. drawForm runs one
            // GameLoop frame at a count of 1 and shows ConnectForm from 2 on.
            if (taskState == STATE_BUSY) {
                //処理中
                loadTicks++;
                return true;
            } else if (taskState == STATE_DONE) {
                // The state is cleared before the result is handled, so each result is acted on
                // once.
                taskState = 0;
                if (taskType == TASKID_QUERY) {
                    // In info mode a finished query needs no further step. In list mode the
                    // products are regrouped into items.
                    if (kind == MODE_LIST) loadItems();
                } else if (taskType == TASKID_PURCHASE) {
                    return finishScreen();
                } else if (taskType == TASKID_TICKETFILE) {
                    BillingManager manager = BillingManager.getInstance();
                    //チケットファイルのリクエストを登録
                    for (int n = ticketKeys.length - 1; n >= 0; n--) {
                        PurchaseRequest request = new PurchaseRequest(ticketKeys[n]);
                        if (request.hasProduct() || request.hasSku()) manager.addRequest(request);
                    }
                    updateService.fetchUpdate();
                    manager.processRequests();
                    return true;
                }
            } else if (taskState == STATE_ERROR) {
                taskState = 0;
                // The first failed list query sets flag 65536 and just closes the screen. Once
                // that flag is set, later failures fall through to the handling below.
                if (taskType == TASKID_QUERY && kind == MODE_LIST && !updateService.hasFlag(65536)) {
                    //初回のエラーは画面を閉じる
                    updateService.addFlag(65536);
                    return finishScreen();
                }
                // A failed ticket-file lookup whose network status is 210 shows the server's
                // message in a SchoolScreen dialog instead of the connection message.
                if (taskType == TASKID_TICKETFILE && NetworkClient.getStatus() == 210) {
                    return acceptDialog(SchoolScreen.create(NetworkClient.getMessage()));
                }

                if (taskType == TASKID_QUERY) finishScreen();
                // A failed query closes this form (on the line above) and then opens the
                // MODE_CHECK message. A failed purchase only closes. A failed ticket-file lookup
                // opens MODE_CHECK and keeps this form.
                return (taskType == TASKID_PURCHASE)? finishScreen(): acceptDialog(new BillingForm(MODE_CHECK));
            }
        }

        //キー入力
        int keyCount = 0;
        if (uiManager.isHeld(UiManager.KEY_UP)) ++keyCount;
        if (uiManager.isHeld(UiManager.KEY_DOWN)) ++keyCount;
        if (uiManager.isHeld(UiManager.KEY_LEFT)) ++keyCount;
        if (uiManager.isHeld(UiManager.KEY_RIGHT)) ++keyCount;
        // Holding two or more arrow keys at once clears the keys, so combined directions are not
        // processed this frame.
        if (keyCount > 1) uiManager.clearKeys();

        //タイマー
        frameCounter = (frameCounter + 1) % Integer.MAX_VALUE;

        // Advances the animation of HUD parts 1 and 2 every frame, in every mode.
        for (int n = 1; n < 3; ++n) gameSession.hudPanel.parts[n].update();

        if (kind == MODE_TERMS) {
            stateTimer = (stateTimer + 1) % Integer.MAX_VALUE;

            final int lastPage = pageIndex;
            if (uiManager.isPressed(UiManager.KEY_OK) || uiManager.isRepeated(UiManager.KEY_RIGHT)) {
                // OK or right moves forward with wraparound, and left moves back. Adding
                // pages.length keeps the result non-negative: on page 0 of 3, left gives page 2.
                // The two checks are separate, so both can apply in one frame.
                pageIndex = (pageIndex + 1) % pages.length;
            } if (uiManager.isRepeated(UiManager.KEY_LEFT)) {
                pageIndex = (pageIndex - 1 + pages.length) % pages.length;
            }
            // The text box is re-laid out only when the page actually changed.
            if (lastPage != pageIndex) {
                messageBox.setText(pages[pageIndex]);
                messageBox.layout();
            }
            //
            if (GameSession.checkButtonState(3, UiManager.KEY_OK)) return finishScreen();
        } else if (kind == MODE_CHECK) {
            if (uiManager.isPressed(UiManager.KEY_OK) || GameSession.isButtonPressed(3)) return finishScreen();
        } else if (kind == MODE_SUBMENU) {

            if (uiManager.isRepeated(UiManager.KEY_UP)) {
                // The two-entry cursor wraps around, so up from 0 gives 1 and down from 1 gives 0.
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            } else if (uiManager.isRepeated(UiManager.KEY_DOWN)) {
                cursorIndex = (cursorIndex + 1 + 2) % 2;
            }
            if (uiManager.isPressed(UiManager.KEY_OK)) {
                // On OK, entry 1 opens the ticket shop list. Either entry then closes this menu.
                if (cursorIndex != 0) acceptDialog(new BillingForm(MODE_LIST));
                return finishScreen();
            } else if (GameSession.isButtonPressed(3)) return finishScreen();

        } else if (kind == MODE_LIST) {

            //情報を戻ってきた場合の復帰用
            if (subForm != null) {
                // Rebuilds items after the info form opened from this list returns.
                loadItems();
                subForm = null;
            }

            if (stepIndex == 0) {
                ++stepIndex;
                // Flag 65536 and the other flag numbers used below each make their sendUpdate
                // happen once. Any exception from that send is ignored.
                if (!updateService.hasFlag(131072)) {
                    updateService.addFlag(131072);
                    try {
                        updateService.sendUpdate();
                    } catch (Exception e) {}
                }
            } else {
                if (stepIndex == 1) {
                    ++stepIndex;
                    if (!purchasing) {
                        // The first frame of step 1 starts the query and returns. When purchasing
                        // is set, control falls through to input handling in the same frame
                        // instead.
                        startTask(TASKID_QUERY);
                        return result;
                    }
                }

                // Until the first query finishes, items is null and list input is ignored.
                if (items != null) {
                    final int total = items.length;
                    if (total > 0) {
                        if (uiManager.isRepeated(UiManager.KEY_UP)) {
                            cursorIndex = (cursorIndex - 1 + total) % total;
                        } else if (uiManager.isRepeated(UiManager.KEY_DOWN)) {
                            cursorIndex = (cursorIndex + 1) % total;
                        }
                        scrollList(total, cursorIndex);
                    }

                    if (uiManager.isPressed(UiManager.KEY_OK)) {
                        if (cursorIndex >= 0 && cursorIndex < items.length) {
                            Product product = items[cursorIndex];
                            // OK on a product whose getQuantity() returns 1 does nothing. Any
                            // other product opens the info form, which is marked as purchasing and
                            // kept in subForm so its return is detected.
                            if (product.getQuantity() != 1) {
                                if (!updateService.hasFlag(524288)) {
                                    updateService.addFlag(524288);
                                    try {
                                        updateService.sendUpdate();
                                    } catch (Exception e) {}
                                }

                                subForm = new BillingForm(MODE_INFO);
                                subForm.selectedItem = product;
                                subForm.purchasing = true;
                                return acceptDialog(subForm);
                            }
                        }
                    } else if (GameSession.isButtonPressed(3)) {

                        if (!updateService.hasFlag(262144)) {
                            updateService.addFlag(262144);
                            try {
                                updateService.sendUpdate();
                            } catch (Exception e) {}
                        }
                        return finishScreen();
                    } else if (GameSession.isButtonPressed(12)) {
                        //チケットコード: gift.php が返すリクエストを登録する
                        String code = new TextInputDialog(Strings.get("ｺｰﾄﾞ"), "", 16).show(uiManager);
                        // A cancelled dialog (null) or an empty code starts nothing.
                        if (code != null && code.length() > 0) {
                            fileName = code;
                            startTask(TASKID_TICKETFILE);
                        }
                    }
                }
            }
        } else if (kind == MODE_INFO) {
            if (uiManager.isRepeated(UiManager.KEY_UP)) {
                cursorIndex = (cursorIndex - 1 + 2) % 2;
            } else if (uiManager.isRepeated(UiManager.KEY_DOWN)) {
                cursorIndex = (cursorIndex + 1 + 2) % 2;
            }
            if (uiManager.isPressed(UiManager.KEY_OK)) {
                // Entry 0 opens the terms page. Entry 1 starts the purchase task, whose success
                // closes this form in the result handling.
                if (cursorIndex == 0) return acceptDialog(new BillingForm(MODE_TERMS));
                if (cursorIndex == 1) startTask(TASKID_PURCHASE);
            } else if (GameSession.isButtonPressed(3)) return finishScreen();
        } else if (kind == MODE_EVENT) {
            // Sound 12 plays on the first event frame, and drawForm() plays it again when
            // stateTimer reaches 4.
            if (stateTimer == 0) gameSession.playSoundOnce(12);
            stateTimer = (stateTimer + 1) % Integer.MAX_VALUE;
            //
            if (GameSession.checkButtonState(3, UiManager.KEY_OK)) {
                // A first press before frame 50 jumps the animation to frame 50. A press at or
                // after frame 50 completes the request and closes the form.
                if (stateTimer < 50) {
                    //演出を飛ばす
                    stateTimer = 50;
                } else {
                    ShopManager shopManager = ShopManager.getInstance();
                    shopManager.completeRequest(ticketRecord);
                    return finishScreen();
                }
            }
        }
        return result;
    }

    /**
     * Uses columns 0 and 1 of the mode's MODE_BUTTONS row as label indexes. Column 2 is the
     * vertical shift applied in drawForm(). While a task is pending, both labels use index 0.
     */
    private void refreshSoftKeys() {
        int left, right; //ボタン配置

        left = MODE_BUTTONS[kind][0];
        right = MODE_BUTTONS[kind][1];
        if (taskState != 0) {
            //処理中
            left = 0;
            right = 0;
        }
        setButtonLabels(GameSession.buttonLabels[left], GameSession.buttonLabels[right]);
    }

    /**
     * アイテムリスト作成
     */
    private void loadItems() {
        // Builds items from the available products. Ranked products (rank not -1) that share a
        // description form one group, and one product is shown per group.
        ShopManager shopManager = ShopManager.getInstance();
        Product[] products = shopManager.getAvailableProducts();

        final int total = products.length;

        //表示が同じなのを取り除く
        int[] groups = new int[total];
        for (int n = 0; n < groups.length; ++n) {
            groups[n] = -1;
        }
        int groupCount = 0;
        // Each product gets the next group number unless an earlier ranked product with the same
        // description has already claimed it. Example: A (desc X, rank 1), B (desc Y), C (desc X,
        // rank 2) gives groups 0, 1, 0. A product with rank -1 is placed in a group of its own.
        for (int n = 0; n < total; ++n) {
            if (groups[n] != -1) continue;
            if (products[n].getRank() != -1) {
                for (int m = n + 1; m < total; ++m) {
                    if (products[m].getRank() != -1 && products[n].getDescription().equals(products[m].getDescription())) {
                        groups[m] = groupCount;
                    }
                }
            }
            groups[n] = groupCount++;
        }

        Vector result = new Vector();

        //販売中で小さい方を優先
        for (int n = 0; n < groupCount; ++n) {
            Product picked = null;
            int smallest = Integer.MAX_VALUE;
            int largest = Integer.MIN_VALUE;
            int soldOutIndex = -1;

            for (int m = 0; m < groups.length; ++m) {
                if (groups[m] == n) {
                    Product product = products[m];
                    //販売中のもの
                    if (product.getQuantity() == 0) {
                        if (product.getRank() < smallest) {
                            smallest = product.getRank();
                            picked = product;
                        }
                    }
                    //売り切れのもの
                    if (product.getQuantity() != 0) {
                        if (product.getRank() > largest) {
                            largest = product.getRank();
                            soldOutIndex = m;
                        }
                    }
                }
            }
            if (picked != null) {
                result.addElement(picked);
            } else if (soldOutIndex != -1) {
                result.addElement(products[soldOutIndex]);
            }
        }

        items = new Product[result.size()];
        for (int n = 0; n < items.length; ++n) {
            items[n] = (Product)result.elementAt(n);
        }

        // Clamps the cursor into the new list. With zero items the second check leaves it at -1,
        // and scrollList then does nothing.
        if (cursorIndex < 0) {
            cursorIndex = 0;
        }
        if (cursorIndex > items.length - 1) {
            cursorIndex = items.length - 1;
        }
        scrollList(items.length, cursorIndex);
    }

    /**
     * 状態取得
     */
    @Override
    public final int getValue(int key, int defaultValue) {
        // Keys outside the two categories go to the superclass with their low 16 bits removed.
        switch (key & 0xffff0000) {
            case KEYCONST_CURSOR: {
                return cursorIndex;
            }
            case KEYCONST_SCROLL: {
                return listTopIndex;
            }
        }
        return super.getValue(key & 0xffff0000, defaultValue);
    }
    /**
     * 表示
     */
    @Override
    public final void drawForm(Graphics g) {
        super.drawForm(g);
        int ox = offsetX;
        int oy = offsetY;
        if (taskManager.getTask(0) == gameSession.gameForm) {
            // When the top task is the game form, the origin shifts down by column 2 of the mode's
            // row, which is 13 in every row.
            oy += MODE_BUTTONS[kind][2];
        }
        //画面中央に寄せる
        if (display.getWidth() > 240 || display.getHeight() > 240) {
            // Centres a 240×240 layout. Example: a 480×320 display adds 120 to x and 40 to y. A
            // dimension smaller than 240 gives a negative shift on that axis.
            ox += (display.getWidth() - 240) / 2;
            oy += (display.getHeight() - 240) / 2;
        }
        g.setOrigin(ox, oy);

        try {

            // Returning early still runs the finally block, which restores the origin.
            if (idle) return;

            /* 最前面でない場合は上に重なるダイアログを確認 */
            if (!GameSession.isCurrentForm(this)) {
                AbstractTransferTask backTask = taskManager.getCurrentTask();
                if (backTask.getTaskId() != 4) {
                    return;
                }
                boolean valid = false;
                SchoolScreen dialog = (SchoolScreen)backTask;
                if (dialog.isModal() || dialog.mode == kind) {
                    valid = true;
                    for (int n = taskManager.getTaskCount() - 2; n >= 0; --n) {
                        backTask = taskManager.getTask(n);
                        if (backTask == this) break;
                        if (backTask.getTaskId() != 4
                                || !((SchoolScreen)backTask).isModal()) {
                            valid = false;
                            break;
                        }
                    }
                }
                if (!valid) return;
            }
            //
            if (!isCurrentScreen()) {
                return;
            }

            if (taskState == 0) {
                if (kind == MODE_TERMS) {

                    // The title shows the page as a 1-based number over the total, for example
                    // 2/5.
                    computeLayout(g, 180, 180, Strings.get("購入の注意点") + " " + (pageIndex + 1) + "/" + pages.length,
                        7, 25, 9, 3);
                    GameSession.drawFrame(g, 31 + 6, 49 + 6, 208 - 5, 231 - 29);

                    messageBox.draw(g, 48.0F, 70.0F);
                } else if (kind == MODE_CHECK) {

                    GameSession.drawTitleBanner(g, Strings.get("メッセージ"));
                    GameSession.drawFrame(g, 28 + 6, 48 + 6, 211 - 5, 215 - 34);
                    messageBox.draw(g, 34 + 6, 68);

                    ButtonPainter.addBackgroundArea(4);
                } else if (kind == MODE_LIST) {
                    // Of the layout values returned, entries 0 and 3 are used as top and left
                    // here, and entry 1 bounds the scroll bar and the cursor marker.
                    final int[] frame = computeLayout(g, 222, 191, Strings.get("チケットショップ"), 9, 21, 23, 0);

                    //draw panel
                    final int left = frame[3];
                    final int top = frame[0];

                    drawPanel(g, left + 9, top + 4, 204, 18, Graphics.rgb(28, 64, 0), Graphics.rgb(115, 196, 1),
                        Graphics.rgb(55, 123, 0));

                    final String greeting = Strings.get("いらっしゃいませ");
                    g.setColor(255, 251, 240);
                    g.drawString(greeting, 120, top + 8 - 1, 2);

                    boolean priceMissing = false;
                    //一つでも無効な商品あり
                    if (items != null) {
                        for (int n = 0; n < items.length; ++n) {
                            if (items[n].getQuantity() == 0
                                    && items[n].getPrice().length() == 0) {
                                priceMissing = true;
                            }
                        }
                    }

                    drawPanel(g, left + 8, top + 23, 206, 110, Graphics.rgb(212, 216, 231), Graphics.rgb(176, 185, 206),
                        Graphics.rgb(255, 255, 255));
                    fillBox(g, left + 133, top + 25, 77, 106, Graphics.rgb(221, 224, 228));

                    int count = 0;
                    if (items != null) count = items.length;
                    if (count > 0) {
                        // The scroll bar is registered only when items exist. It is keyed by
                        // KEYCONST_SCROLL and described by the item count, six visible rows and
                        // the cursor key.
                        ButtonPainter.addArea(g, 12, frame[1] - 6, top + 25, 3, 107, KEYCONST_SCROLL, TouchArea.of(new int[] {count, 6, KEYCONST_CURSOR}));
                    }

                    int rowX = left + 12;
                    int rowY = top + 48 - 21;
                    // Draws up to six rows, 17 px apart, starting at listTopIndex. The cursor
                    // highlight is drawn before the end-of-list check.
                    for (int n = listTopIndex; n < listTopIndex + 6; ++n) {
                        int textY = rowY + 2;

                        //選択枠
                        if (n == cursorIndex) {
                            fillBox(g, left + 12, rowY, 198, 16, Graphics.rgb(144, 229, 201));
                        }

                        //リスト終端
                        if (items == null || n >= items.length) {
                            break;
                        }

                        Product item;
                        item = items[n];

                        /* チケットの特殊処理 */
                        if (item.getName().equals("ticket")) {
                            // Ticket titles are split on "|" and need at least two parts. The
                            // first part is followed by the level, and the second part is drawn
                            // further right, with 20 px of extra padding outside Japanese locales.
                            final int padding = LocaleUtil.isJapanese()? 0: 15 + 5;
                            spriteSheet.parts[2].drawFrame(g, rowX + 8, rowY, spriteSheet.images, 0);

                            final String[] titleParts = Strings.split(item.getTitle(), "|");
                            g.setColor(79, 79, 79);
                            g.drawText(Font.of(",+40,"), titleParts[0] + item.getLevel(), rowX + 10 + 20, textY, 1);
                            g.setColor(79, 79, 79);
                            g.drawString(titleParts[1], rowX + 10 + 50 + 20 + padding, textY, 1);
                        } else {
                            g.setColor(79, 79, 79);
                            g.drawString(item.getTitle(), rowX + 10 + 20, textY, 1);
                        }

                        //売り切れ
                        if (item.getQuantity() != 0) {
                            g.setColor(255, 0, 0);
                            g.drawString(Strings.get("売り切れ"), rowX + 180, textY + 1, 4);
                        } else {
                            g.setColor(247 + 1, 247 + 1, 247 + 4);
                            if (item.getPrice().length() > 0 && !priceMissing) {
                                g.drawOutlinedString(item.getPrice(), rowX + 180, textY + 1, Graphics.rgb(29, 73, 156));
                            } else {
                                g.drawOutlinedString("･･･", rowX + 180, textY + 1, Graphics.rgb(29, 73, 156));
                            }
                        }

                        // Each row's touch key carries its row index in the low bits, under
                        // KEYCONST_CURSOR.
                        ButtonPainter.addArea(g, 11, rowX, textY - 2, 198, 16, KEYCONST_CURSOR | (n), TouchArea.of(16).margin(40, 0, 10, 10));

                        //選択枠
                        if (n == cursorIndex) {
                            gameSession.hudPanel.parts[1].draw(g, frame[1] - 12, rowY + 10,
                                gameSession.hudPanel.images);
                        }
                        //区切り線
                        if (n - listTopIndex < 5) {
                            drawLines(g, rowX, rowY + 16, frame[1] - 13, rowY + 16,
                                Graphics.rgb(178, 198, 213));
                        }
                        rowY += 17;
                    }

                    /* 説明文 */
                    GameSession.drawFrame(g, frame[3] + 8, frame[0] + 117 + 17, frame[3] + 8 + 205, frame[0] + 117 + 37 + 17);

                    final String sampleInfo = Strings.get("ﾌﾌﾌﾌ。\nどれにします");

                    // Shows the selected item's currency text when it is non-empty, otherwise the
                    // default text.
                    TextBox.drawText(g,  (items != null && cursorIndex >= 0 && cursorIndex < items.length && items[cursorIndex].getCurrency().length() > 0)?
                        items[cursorIndex].getCurrency(): sampleInfo,
                        frame[3] + 8, frame[0] + 117 + 17, 190.0F, 38.0F,
                        Graphics.rgb(37, 35, 54), 5, 34);

                    // Clips the following sprite to a 168-pixel band starting at the panel top.
                    g.setClip(0.0F, top, display.getWidth(), 168.0F);
                    spriteSheet.parts[0].drawFrame(g, left + 200, top + 159 + 16, spriteSheet.images, 1);

                    g.clearClip();
                } else if (kind == MODE_SUBMENU) {

                    /* 枠 */
                    drawPanel(g, 33, 67, 174, 107, Graphics.rgb(150, 153, 225), Graphics.rgb(85, 87, 171), Graphics.rgb(253, 253, 253));
                    GameSession.drawFrame(g, 39 + 3, 88 + 3, 198, 168);

                    g.setColor(55, 55, 55);
                    g.drawString(Strings.get("どちらに入店しますか"), 120, 67 + 8, 2);

                    String[] entries = { Strings.get("パンプキン商会"),
                        Strings.get("チケットショップ")
                    };

                    for (int n = 0; n < entries.length; ++n) {
                        // The two entries are 32 px apart, and each is highlighted and registered
                        // as touch key KEYCONST_CURSOR | n.
                        if (n == cursorIndex) fillBox(g, 46, 98 + n * 32, 148, 24, Graphics.rgb(144, 229, 201));
                        ButtonPainter.addArea(g, 11, 46, 98 + n * 32, 148, 24, KEYCONST_CURSOR | n, TouchArea.of(16));
                        g.setColor(55, 55, 55);
                        g.drawString(entries[n], 120, 104 + n * 32, 2);
                    }
                } else if (kind == MODE_INFO) {
                    final int[] frame = computeLayout(g, 222, 191, Strings.get("アイテムの購入"), 9, 21, 25, 4);
                    g.setColor(55, 55, 55);

                    final int top = frame[6] + 4 + 8;
                    final int width;
                    final int panelX;
                    // Non-Japanese locales get a panel 4 px wider that starts 2 px further left.
                    if (!LocaleUtil.isJapanese()) {
                        width = 180 + 17;
                        panelX = 21;
                    } else {
                        width = 180 + 13;
                        panelX = 23;
                    }

                    g.setColor(Graphics.rgb(19, 73, 130));
                    g.drawRect(panelX, top, width - 1, 53.0F);
                    // The gauge fills the inside of the 53-pixel border: width - 2 wide and 52
                    // tall, starting one pixel in.
                    drawGauge(g, panelX + 1, top + 1, width - 2);
                    g.setClip(0.0F, 0.0F, display.getWidth(), top + 1 + 54 - 2);
                    spriteSheet.parts[4].draw(g, frame[9] + 68, frame[6] + 64 + 10, spriteSheet.images);

                    spriteSheet.parts[3].draw(g, frame[9] + 84, frame[6] + 64 + 10, spriteSheet.images);
                    spriteSheet.parts[0].drawFrame(g, frame[3] + 128, frame[6] + 64 + 9, spriteSheet.images, 1);

                    g.clearClip();

                    //アイテム名
                    final int frameX = frame[9] + 35;
                    final int frameY = 87;
                    final int frameHeight = 20;

                    drawBox(g, frameX, frameY, 131, frameHeight, Graphics.rgb(79, 79, 79)); //アイテム枠
                    fillBox(g, frameX + 1, frameY + 1, 131 - 1, frameHeight - 1, Graphics.rgb(236, 241, 249));

                    /* 選択したアイテム */
                    if (selectedItem.getName().equals("ticket")) {
                        spriteSheet.parts[2].drawFrame(g, frameX + 4, top + 6 + 9, spriteSheet.images, 0);

                        String[] titleParts = Strings.split(selectedItem.getTitle(), "|");
                        g.setColor(79, 79, 79);
                        g.drawText(Font.of(",+40,"), String.valueOf(selectedItem.getLevel()), frameX + 4 + 18, top + 3 + 6 + 9, 1);
                        g.drawText(Font.of("10,,+2"), titleParts[2],
                            String.valueOf(selectedItem.getLevel()).length() * 9 + (frameX + 4 + 18) + (LocaleUtil.isJapanese()? 3: 5),
                            top + 3 + 6 + 9, 1);
                    } else {
                        g.setColor(79, 79, 79);
                        g.drawText(Font.of("10,+70,+3"), selectedItem.getTitle(), frameX + 4, top + 3 + 6 + 9, 1);
                    }
                    g.setColor(248, 248, 251);

                    // The price is drawn only when it is non-empty.
                    if (selectedItem.getPrice().length() > 0) {
                        g.drawOutlinedString(selectedItem.getPrice(), frame[9] + 162, top + 3 + 6 + 9, Graphics.rgb(29, 73, 156));
                    }

                    final int backY = frame[6] + 59 + 8;

                    drawPanel(g, 23, backY, width, 46, Graphics.rgb(7, 57, 159), Graphics.rgb(206, 217, 152),
                        Graphics.rgb(114, 140, 174));

                    final String footmsg = Strings.get("規約に同意してﾏｰｹｯﾄへ移動");

                    g.setColor(255, 251, 240);
                    g.drawText(Font.of("10,,+1"), footmsg,  120, backY + 8 + 14, 2);

                    g.setColor(55, 55, 55);

                } else if (kind == MODE_EVENT) {

                    final int[] frame = computeLayout(g, 214, 118, Strings.get("報告"), 6, 4, 7, 4);

                    spriteSheet.parts[5].drawFrame(g, frame[9] + 4, frame[6] + 3 + 3, spriteSheet.images, 0);

                    int index;

                    final int motionX = frame[9] + 46; //モーション位置
                    final int motionY = frame[6] + 70;

                    // The motion sprite holds frame 0 until stateTimer reaches 20, then cycles
                    // with stateTimer modulo the frame count.
                    if (stateTimer >= 20) index = stateTimer; else index = 0;

                    final int maxFrame = spriteSheet.parts[7].getFrameCount();
                    spriteSheet.parts[7].drawFrame(g, motionX, motionY, spriteSheet.images, index % maxFrame);
                    final int iconX = frame[9] + 14 + 10;
                    final int iconY = frame[6] + 12 + 3;

                    spriteSheet.parts[2].draw(g, iconX, iconY, spriteSheet.images);
                    spriteSheet.parts[8].draw(g, iconX + 20, iconY + 3, spriteSheet.images);

                    // Frames 4 to 19 step the overlay through frames (stateTimer - 4) / 4, that is 0 to 3,
                    // and play sound 12 at frame 4.
                    if (stateTimer >= 4 && stateTimer < 20) {
                        index = ((stateTimer - 4) / 4);
                        spriteSheet.parts[9].drawFrame(g, iconX + 8, iconY + 8, spriteSheet.images, index);
                        if (stateTimer == 4) gameSession.playSoundOnce(12);
                    }

                    int movement = 0;

                    int textY = frame[6] + 41 - 25;

                    g.setColor(0, 128, 255);
                    // During the first 10 frames the title slides from 80 px left of its place to
                    // 0. From frame 10 on, the offset stays 0.
                    if (stateTimer < 10) movement = Interpolator.easeInt(-80, 0, 10, stateTimer, -80);
                    g.setClip(117.0F, textY, 100.0F, 16.0F);

                    final String[] titleParts = Strings.split(EncodedString.of(ticketRecord.title), "|");
                    // A title with one part is shown as is. With two parts, the level is
                    // placed between them.
                    if (titleParts.length == 1) {
                        g.drawString(titleParts[0], 113 + 10 + 44 + movement, textY, 2);
                    } else {
                        g.drawString(Strings.get(titleParts[0]) + ticketRecord.level.getValue() + Strings.get(titleParts[1]), 113 + 10 + 44 + movement, textY, 2);
                    }
                    g.clearClip();

                    //ふきだし
                    if (stateTimer >= 25) {
                        int balloonY = frame[6] + 41;
                        // The balloon is revealed one pixel per frame from frame 25, so frame 40
                        // shows 15 px. The height is capped at the space left above the display
                        // bottom.
                        int balloonHeight = (stateTimer - 25);
                        if (balloonHeight > display.getHeight() - balloonY) balloonHeight = display.getHeight() - balloonY;
                        g.setClip(0.0F, balloonY, display.getWidth(), balloonHeight);
                        TextBox.drawText(g,  Strings.get("アイテムが無事に\n届きました"),
                            frame[9] + 10 + 92 - 4, frame[6] + 41, 100.0F, 30.0F, Graphics.rgb(55, 55, 55),
                            4, 1);

                        g.clearClip();
                    }

                    ButtonPainter.addBackgroundArea(2);
                }
                return;
            }

            // When loadTicks is 0 or 1, drawing continues below to the short yield and sleep.
            if (loadTicks == 1) {
                GameLoop.getInstance().update();
            } else if (loadTicks > 1) {
                ConnectForm.show(g);
            }
            if (loadTicks > 1) {
                return;
            }

            try {
                //leave some time running
                Thread.yield();
                Thread.sleep(50);
            } catch (Exception e) {}
        } catch (Exception e) {
        } finally {
            // The origin is restored to 0,0 on every exit, including the early returns above.
            g.setOrigin(0, 0);
        }
    }

    /**
     * 画面準備
     */
    @Override
    public final boolean execute() throws IOException {
        // Prepares the mode each time the screen becomes active. It returns true in every shown
        // path except terms mode, which returns the result of finishScreen().
        boolean result = true;
        super.execute();

        // A failed load leaves spriteSheet null, so the next execute() tries again.
        if (spriteSheet == null) {
            try {
                spriteSheet = (new ResourcePack()).init();
                spriteSheet.load(AssetLoader.open("billing.dat"));
            } catch (Exception e) {
                spriteSheet = null;
            }
        }

        // Resetting stateTimer restarts the event animation and the terms timer whenever the
        // screen is executed again.
        stateTimer = 0;
        taskState = 0;

        int left, right;
        left = MODE_BUTTONS[kind][0];
        right = MODE_BUTTONS[kind][1];

        setButtonLabels(GameSession.buttonLabels[left], GameSession.buttonLabels[right]);

        if (kind == MODE_TERMS) {
            String url;

            //規約ページを開く
            url =  LocaleUtil.isJapanese()?
                "http://terms.example/android/policy/app_gm16_kiyaku.html":
                "http://terms.example/android/policy/en/app_gm16_kiyaku.html";

            // The terms page for the current locale opens outside the app. If it cannot be opened,
            // a message dialog is shown, and the form closes either way.
            if (!UiManager.openUrl(url)) {
                acceptDialog(SchoolScreen.create(Strings.get("通信に失敗しました")));
            }
            return finishScreen();
        }
        if (kind == MODE_CHECK) {
            final String message = Strings.get("通信を許可し電波を確認して再起動してください。\n" +
                "通信OFFの場合は一部の機能がご利用頂けない場合がございます。");
            // The box is sized and reset before text is set, and layout() runs last so the text
            // wraps to 166×124.
            messageBox = new TextBox();
            messageBox.setSize(166.0F, 124.0F);
            messageBox.reset();
            messageBox.setColor(Graphics.rgb(30, 30, 30));
            messageBox.setText(message);
            messageBox.layout();
        } else if (kind == MODE_INFO) {

            UpdateService service = UpdateService.syncClock();
            ShopManager shopManager = ShopManager.getInstance();
            // With the shop ready and flag 1048576 already set, the purchase starts at once.
            // Otherwise the flag is set and an update is sent before the steps below.
            if (shopManager.isReady()) {
                if (service.hasFlag(1048576)) {
                    startTask(TASKID_PURCHASE);

                    refreshSoftKeys();
                    return result;
                }
                service.addFlag(1048576);
                service.sendUpdate();
            }

            // A kind-0 item interrupted earlier (purchaseInterrupted) resumes the purchase. Otherwise
            // the cursor starts on entry 1, the purchase option.
            if (selectedItem.getKind() == 0 && purchaseInterrupted) {
                startTask(TASKID_PURCHASE);
            } else {
                // Forms opened from the list have purchasing set, so they skip the query and go
                // straight to the cursor on entry 1.
                if (!purchasing) startTask(TASKID_QUERY);

                cursorIndex = 1;
            }
        }
        refreshSoftKeys();
        return result;
    }

    /**
     * イベント処理
     */
    @Override
    public final boolean onTouch(TouchEvent event) {
        boolean result = true;
        Command eventData = event.target;

        // In list mode, every event with data kind 4 returns false. UP and MOVE store the value,
        // and UP also pushes KEY_SELECT.
        if (kind == MODE_LIST && eventData.kind == 4) {
            int part = event.action;

            switch (part) {
                case TouchEvent.UP:
                case TouchEvent.MOVE: {
                    lastSelected = eventData.id;
                    if (part == TouchEvent.UP) {
                        uiManager.pushKey(UiManager.KEY_SELECT);
                    }
                    break;
                }
                default:
                    break;
            }
            result = false;
        }
        // Events outside list mode, or with another data kind, return true.
        return result;
    }

    /**
     * パラメータ設定
     */
    @Override
    public final void executeInBackground(int key, int value) {
        // Dispatch uses the upper 16 bits as in getValue. The field receives value, not the low
        // bits of key.
        switch (key & 0xffff0000) {
            case KEYCONST_CURSOR: {
                cursorIndex = value;
                return;
            }
            case KEYCONST_SCROLL: {
                listTopIndex = value;
                return;
            }
        }
        super.executeInBackground(key & 0xffff0000, value);
    }
    /**
     * 更新処理
     */
    @Override
    public final boolean onUpdate() throws IOException, InterruptedException {
        // The soft keys are refreshed after updateState(), so the labels reflect any task started
        // or finished in this frame.
        super.onUpdate();
        boolean result = updateState();
        refreshSoftKeys();

        return result;
    }

    /**
     * 活動状態
     */
    @Override
    public final boolean onResume() {
        super.onResume();
        return true;
    }

    /**
     * 中断時
     */
    @Override
    public final boolean onRemove() {
        // For kind-0 items the shared flag stays set after this form is removed, and any later
        // info form with a kind-0 item resumes the purchase in execute().
        super.onRemove();
        // Removing the form while the info screen shows a kind-0 item sets the shared flag that
        // execute() checks to resume the purchase.
        if (kind == MODE_INFO && selectedItem.getKind() == 0) {
            purchaseInterrupted = true;
        }
        return true;
    }

    /**
     * バックグラウンド処理
     */
    @Override
    public final void run() {
        // Runs on the loader thread. taskState is written after the work, so results such as
        // ticketKeys are stored before STATE_DONE is seen. Any Throwable is turned into
        // STATE_ERROR, with its text kept in errorMessage.
        startTime = System.currentTimeMillis();
        try {

            UpdateService.syncClock();
            ShopManager shopManager = ShopManager.getInstance();
            if (taskType == TASKID_QUERY) {
                shopManager.refreshProducts();

                // Only a list-mode query also processes pending requests, and a failure there does
                // not fail the query.
                if (kind == MODE_LIST) {
                    try {
                        shopManager.processRequests();
                    } catch (Exception e) {}
                }
            } else if (taskType == TASKID_PURCHASE) {
                shopManager.purchase(selectedItem);
            } else if (taskType == TASKID_TICKETFILE) {
                ticketKeys = UpdateService.fetchGifts(fileName);
            }
            taskState = STATE_DONE;
        } catch (Throwable error) {
            errorMessage = error.toString();
            taskState = STATE_ERROR;
            loaderThread = null;
        } finally {
            loaderThread = null;
        }
    }

    @Override
    public final String toString() {
        // Includes the mode number, so each mode is told apart in logs.
        return "BillingForm:" + kind;
    }
}
