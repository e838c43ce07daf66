/*
 * Holds the one game session. getInstance builds it once and sets up, in order, record storage,
 * the scrambler key, asset checksums, the HUD layout and the boot, title and game forms. Saves are
 * DataRecord objects in one record store: record 0 holds system data, and each save slot has a
 * manual record and an auto record. loadGame, saveGame, loadSystem and saveSystem fill or read
 * these records through GameState's stream methods. The static saveSlot set by loadGame decides
 * where later saveGame calls write. Drawing helpers lay out frames, dialogs and digit strings
 * around a 240 by 240 area, and sound helpers play entries of soundBank.
 */
package app.school;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.screen.BootForm;
import app.screen.GameLoop;
import app.screen.GameState;
import app.screen.SchoolScreen;
import app.screen.TitleForm;

import graphics.HudLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import ralrarex.android.assets.AssetResolver;
import ralrarex.android.assets.ConnectionStatus;
import ralrarex.android.assets.RecordStore;
import ralrarex.android.assets.StorageConfig;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.SoundPlayer;
import ralrarex.android.ui.SoundEffect;
import ralrarex.android.ui.SpriteLayer;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.ByteScrambler;
import ralrarex.android.util.DataRecord;

import net.kairosoft.android.school1_ja.Main;

public final class GameSession
{

    /**
     * Created lazily by getInstance, which sets uiContext in the same step. The static button
     * helpers and loadGame read uiContext, so getInstance must have run before they are called.
     */
    private static GameSession instance = null;
    private static UiManager uiContext = null;
    
    public static final int[] zeroBuffer = {0};
    public static final int colorShadow = Graphics.rgb(30, 30, 30);
    public static final int colorWhite = Graphics.rgb(255, 255, 255);
    public static final int colorMaroon = Graphics.rgb(80, 39, 39);
    public static final int colorOlive = Graphics.rgb(72, 64, 0);
    public static final int colorGray = Graphics.rgb(68, 68, 68);
    public static final int colorBlue = Graphics.rgb(0, 82, 247);
    public static final int colorBlueBright = Graphics.rgb(23, 98, 255);
    public static final int colorSkyBlue = Graphics.rgb(17, 156, 255);
    public static final int colorLightBlue = Graphics.rgb(81, 173, 245);
    public static String[] fileNames = {"xls", "com", "title", "game", "sound" };
    public static final String[][] recordNameTable = {

            new String[]
            {

                "system", "save1", "save2", "auto1", "auto2"

            }
            ,

            new String[]
            {

                    "xls", "com", "title", "game", "sound"

            }

    };
    public ResourcePack panelMain;
    public ResourcePack panelSub;
    public ResourcePack soundBank;
    public ResourcePack hudPanel;
    public ResourcePack bottomPanel;
    public ResourcePack topPanel;
    public ResourcePack leftPanel;
    public ResourcePack rightPanel;
    public ResourcePack dialogPanel;
    public ResourcePack menuPanel;
    public ResourcePack listPanel;
    public ResourcePack infoPanel;
    /**
     * loadGame sets this and saveGame reuses it to pick its record. Slot 0 uses records 1 and 3,
     * and slot 1 uses records 2 and 4.
     */
    public static int saveSlot;
    
    public BootForm bootForm;
    public TitleForm titleForm;
    public GameState gameForm;
    public DataRecord systemData;
    public DataRecord gameData;
    public int[] savedFlags = new int[5];
    /** Help pages of SchoolScreen mode 6 (placeholder text); the last page is the fixed about page. */
    public String[] textLines = { "教室や施設を建てて生徒を育て、立派な進路に導きましょう。", "" };
    /**
     * playSound stops every playing sound in this list before it starts a new one. Index 1 is not
     * listed, so playSound never stops it.
     */
    public static final int[] soundSlots =

    {

    0, 2, 3, 4, 5, 6, 7, 8, 9

    };
    public static final int[] menuIds =
    {

      1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26

    };
    /**
     * checkButtonState compares these with the current soft-key labels. Entry 0 is the empty
     * string.
     */
    public static final String[] buttonLabels =

    {

      "", "決定", "終了", "戻る", "はい", "いいえ", "確認", "\uFF7E\uFF70\uFF8C\uFF9E", "\uFF92\uFF86\uFF6D\uFF70", "自分", "上位", "\uFF7B\uFF72\uFF84", "\uFF7A\uFF70\uFF84\uFF9E"

    };
    public static final DataRecord[] emptyRecords = new DataRecord[0];
    /**
     * Starting ints of systemData. loadGame stores the chosen slot in ints[10], and saveGame
     * writes packed dates into ints[6] to ints[9], which start at -1.
     */
    public static final int[] defaultHeader =

    {

      0x75, 0, 3, 3, 0, 0, -1, -1, -1, -1, 0, 0,

      -1, 0, 1, 0, 0, 0, 100

    };
    public static final long[] defaultTimes =

    {

      0, 0, 0, 0

    };
    /**
     * Starting strings of systemData, 11 entries. saveGame writes a slot's name to index 2 + slot
     * for a manual save or 6 + slot for an auto save, and its money to 4 + slot or 8 + slot.
     */
    public static final String[] placeNames =

    {

      "記録があり\u307E\u305B\u3093", "記録があり\u307E\u305B\u3093", "都立ふつう高校1",

      "都立ふつう高校2", "103", "104", "県立じどう高校1", "県立じどう高校2", "105", "106", ""

    };
    public static final byte[][] emptyBlobs = new byte[2][0];
    public static final DataRecord[] emptyRecordSet =

    {};
    /**
     * Starting ints for each new gameData. saveGame later sets ints[0] and ints[7] to ints[9].
     */
    public static final int[] defaultFlags =

    {

      0, 0, 1, 1, 0, 0, 0, 3, 3, 3
    };
    public static final long[] defaultTotal =

    {

      500123L
    };
    public static final String[] defaultRecordNames =

    {

      ""
    };
    public static final byte[][] defaultBlobList = new byte[1][0];
    public static int loadCount = 0;
    private static Random random = new Random();

    public static int max(int a, int b)
    {
        return a < b ? b : a;
    }

    /**
     * Clamps value into [low, high]: clamp(5, 0, 3) is 3 and clamp(-1, 0, 3) is 0. If low > high,
     * low wins: clamp(5, 10, 3) is 10.
     */
    public static int clamp(int value, int low, int high)
    {
        return (value > high ? high : value) >= low ? value <= high ? value : high : low;
    }

    public static GameSession getInstance()
    {
        // Only the first call builds the session; later calls return the same object.
        if (instance == null)
        {
            instance = new GameSession();
            uiContext = UiManager.getInstance();
            instance.platformCode = ralrarex.game.config.GameConfig.getPlatform();

            // Platform codes that start with "L" clear isModern, and every other code sets it.
            if (instance.platformCode.startsWith("L"))
            {
                instance.isModern = false;
            } else
            {
                instance.isModern = true;
            }

                IApplication.getInstance();

                Main.getAppProperty("MIDlet-Jar-URL");

            ralrarex.game.config.GameConfig.initUrls();
            try {
            	RecordStore.initialize();
            }
            catch (Exception e) {
            	e.printStackTrace();
            }
            // There are five record names. Record index 0 is used for system data, manual saves
            // use slot + 1 and auto saves use slot + 3.
            RecordStore.setNames(recordNameTable[0]);
            StorageConfig.setDirectory("kairosoft/school1_android_ja");



            byte buf[] = new byte[1* 4];

            // ByteScrambler key (set the real value here), packed little-endian into buf
            int[] obj = new int[] {0x00000000};

            // Byte i takes bits (i % 4) * 8 of obj[i / 4]. Because buf is four bytes long, only
            // obj[0] is read.
            for (int i = 0; i < buf.length; i++)
              buf[i] = (byte)((obj[i / 4] >> (i % 4) * 8) & 0xFF);
                ByteScrambler.setKey(buf);

                // The 32 values go to AssetResolver as they are. Literals above 2147483647 need
                // the L suffix to compile, and the rest widen from int.
                long[] checksum =
            		{

            	997327376,557721123,1888489139,2297796743L,2867687603L,
            	990332364, 2372853526L, 3070703381L, 4188198356L, 313654562,
            	439051844, 1723975525, 1416911673, 3108982448L, 3775848586L, 3214100632L, 2662459541L, 81212264, 1348013988, 1931093279,
            	199728330, 3724129698L, 120566393, 2298296287L, 1051853614,
            	978292684,1766122277,1746814918,2612373199L,1332568611,3309258413L,1211184690




            	};
                AssetResolver.setChecksums(checksum);
            HudLayout.initialize();

                    // A second initialize runs after the HUD layout is set up, and any exception
                    // it throws is ignored.
                    try
                    {

                      RecordStore.initialize();

                    }
                    catch (Exception exception) {}

                    System.out.println("レコードストアを初期化しました");
                    System.out.println("フォームの作成へ");



            // The forms are built only after storage, the key, the checksums and the HUD layout
            // are set up, in boot, title, game order.
            instance.bootForm = new BootForm();

                            System.out.println("BootForm完了");



            instance.titleForm = new TitleForm();
                            System.out.println("TitleForm完了");



            instance.gameForm = new GameState();
            System.out.println("GameForm完了");
            // The recovery handler is registered last, after all three forms exist.
            RecordStore.setRecoveryHandler(new StartupCallback());
                    System.out.println("レコードストアの復帰処理をしました");


        }
        return instance;
    }

    /**
     * w0 and h0 are the right and bottom edges, not sizes. drawFrame(g, 10, 20, 110, 70) fills a
     * 100 by 50 box and then draws three outlines, each one pixel further in.
     */
    public static void drawFrame(Graphics g, int x, int y, int w0,int h0)
    {
        int w = w0 - x;
        int h = h0 - y;

        g.setColor(Graphics.rgb(248, 253, 250));
        g.fillRect(x, y, w, h);
        g.setColor(Graphics.rgb(207, 245, 214));
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(Graphics.rgb(248, 253, 250));
        g.drawRect(x + 1, y + 1, (w - 2) - 1, (h - 2) - 1);
        g.setColor(Graphics.rgb(236, 250, 239));
        g.drawRect(x + 2, y + 2, (w - 4) - 1, (h - 4) - 1);
    }

    /**
     * Draws each part of frame animIdx whose image index a[1] is not negative, at x + a[6], y +
     * a[7]; a[2] to a[5] go to drawImage unchanged. A blendType or alpha of -1 uses the part's own
     * a[4] or a[5] instead.
     */
    public static void drawSpriteLayer(Graphics g, int x, int y, SpriteLayer layer, int animIdx, int blendType, int alpha)
    {
        ResourcePack pack = layer.getResources();
        int[][] anim = layer.getFrames(animIdx);
        int i = 0;
        do
        {
            if (i >= anim.length)
            {
                break;
            }
            int[] a = anim[i];
            if (a[1] >= 0)
            {
                int bt = (blendType != -1) ? blendType : a[4];
                int al = (alpha != -1) ? alpha : a[5];
                g.setBlend(bt, al);
                g.drawImage(pack.images[a[1]], x + a[6], y + a[7], a[2], a[3], a[4], a[5]);
                // Resetting after each part keeps one part's blend from carrying over to the next
                // part or to later drawing.
                g.resetBlend();
            }
            i++;
        }
        while (true);
    }

    /**
     * Draws a fixed panel from x 24 to 215 with a two-line divider at y 46 and 47. text is centred
     * on x = 120 at y 32, using the current font's width.
     */
    public static void drawTitleBanner(Graphics g, String text)
    {
        Font f = g.getFont();

        g.setColor(Graphics.rgb(46, 70, 59));
        g.drawRect(24F, 28F, 191F, 182F);
        g.setColor(Graphics.rgb(222, 247, 226));
        g.fillRect(25F, 29F, 190F, 179F);
        g.setColor(Graphics.rgb(162, 239, 167));
        g.drawRect(25F, 29F, 189F, 180F);
        g.setColor(Graphics.rgb(244, 253, 246));
        g.drawRect(25F, 29F, 188F, 179F);
        g.setColor(Graphics.rgb(46, 70, 59));
        g.fillRect(25F, 46F, 188F, 1.0F);
        g.setColor(Graphics.rgb(244, 253, 246));
        g.fillRect(25F, 47F, 188F, 1.0F);
        g.setColor(Graphics.rgb(64, 64, 255));
        g.drawString(text, 120 - f.stringWidth(text) / 2, 32F);
    }

    /**
     * Passes 0 as the extra trigger flags to checkButtonState.
     */
    public static boolean isButtonPressed(int idx)
    {
        return checkButtonState(idx, 0);
    }

    /**
     * Sends the fixed invitation text plus extra through an ACTION_SEND chooser titled
     * chooserTitle. It returns false only on ActivityNotFoundException; any other exception
     * reaches the caller.
     */
    private static boolean shareApp(String chooserTitle, String extra)
    {
        String text =
            ("無料「名門ﾎﾟｹｯﾄ学院1 for Android」はココからDLできるよ\n http://apps.example/friend/?gm=16&dl=store\n\n" + extra);
        IApplication application = IApplication.getInstance();
        boolean started = false;
        Intent intent = null;
        try
        {
            intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", text);
            application.startActivity(Intent.createChooser(intent, chooserTitle));
            started = true;
        }
        catch (ActivityNotFoundException e)
        {
        }

        return started;
    }

    public static boolean isCurrentForm(AbstractTransferTask a)
    {
        // Compares by identity with GameLoop's current task.
        return a == GameLoop.getInstance().getCurrentTask();
    }

    /**
     * idx must index buttonLabels (0..11). A label match counts only together with the trigger of
     * the soft key that shows it (KEY_SOFT1 or KEY_SOFT2).
     */
    public static boolean checkButtonState(int idx, int triggerFlags)
    {
        String soft1Label = uiContext.getLeftLabel();
        String soft2Label = uiContext.getRightLabel();
        // True when a soft key's current label equals buttonLabels[idx] and that key is triggered,
        // or when isTriggered(triggerFlags) holds, whatever the labels are.
        return (
            (soft1Label.equals(buttonLabels[idx])) && (uiContext.isTriggered(UiManager.KEY_SOFT1))
        ) || (
            uiContext.isTriggered(triggerFlags)
        ) || (
            (soft2Label.equals(buttonLabels[idx])) && (uiContext.isTriggered(UiManager.KEY_SOFT2))
        ) || (
            uiContext.isTriggered(triggerFlags)
        );
    }

    public static void doNothing()
    {
    }

    /**
     * Uses the connection layer's message when there is one. Otherwise it returns a fixed Japanese
     * notice asking the user to check reception.
     */
    public static String getErrorMessage()
    {
        if(ConnectionStatus.getErrorMessage() != null) {
        	return ConnectionStatus.getErrorMessage();
        }
        return "通信エラーでした\n電波状況を確認して下さい";
    }

    public static boolean closeFinishedForms()
    {

        GameLoop gameloop = GameLoop.getInstance();
        // Walks from the last task down, so removing task i does not shift the indexes still to be
        // visited.
        for (int i = gameloop.getTaskCount() - 1; i >= 0; i--)
        {
            AbstractTransferTask task = gameloop.getTask(i);
            // Tasks with id 4 are cast to SchoolScreen. Any other type with that id would throw
            // ClassCastException.
            if (task.getTaskId() == 4)
            {
                SchoolScreen screen = (SchoolScreen) task;
                if (screen.isFinished())
                {
                    gameloop.removeTask(screen);
                }
            }
        }
        return true;
    }

    public static boolean shareWithFriends()
    {
        return shareApp("お友達にこのアプリを紹介", "");
    }

    /** The system menu's entry 2: the shop's entrance (BillingForm's submenu) over the game. */
    public static void showExtraMenu()
    {
        app.billing2.BillingForm form = new app.billing2.BillingForm();
        form.kind = app.billing2.BillingForm.MODE_SUBMENU;
        GameLoop.getInstance().addTask(form);
    }

    public final void loadGame(int num, boolean backup) 
        throws IOException
    {
        ByteArrayInputStream in = null;
        RecordStore rs = null;
        // The chosen slot is stored in systemData.ints[10] and saved before the save record is
        // read, so it persists even if the read fails.
        saveSlot = num;
        systemData.ints[10] = num;
        saveSystem();
        
        try {
            rs = RecordStore.open(0);
            // Slot 1 reads record 4 when backup is set and record 2 when it is not.
            int idx = backup ? num + 3 : num + 1;
            byte recordDataBuf[] = RecordStore.read(0, idx);

            // Built from the default arrays first so that load has a record to fill.
            gameData = new DataRecord(emptyRecordSet, defaultFlags, defaultTotal, defaultRecordNames, defaultBlobList);
            gameData.load(recordDataBuf);
        
            System.out.println("--読み込み完了--");
            // Packs ints[7] * 10000 + ints[8] * 100 + ints[9]: 2, 5, 3 gives 20503. saveGame
            // stores this same value in systemData.
            System.out.println("DATE  "+(100*100*this.gameData.ints[7]
                    +100*this.gameData.ints[8]
                    +this.gameData.ints[9]));
            System.out.println("MONEY " + String.valueOf(this.gameData.longs[0]));
            System.out.println("NAME  " + String.valueOf(this.gameData.strings[0]));
            
            in = new ByteArrayInputStream(gameData.blobs[0]);
            // blobs[0] holds the stream that saveGame wrote with writeGame. in is set to null
            // after closing so the finally block does not close it a second time.
            GameState.readGame(in);
            in.close();
            in = null;
            System.out.println("ゲームデータ読み込み完了 "+gameData.ints[3]);
            // Speed-first drawing follows the loaded record: only ints[3] == 1 turns it on.
            uiContext.setSpeedFirst(this.gameData.ints[3] == 1);
        }
        finally
        {
            // Runs on failure too. rs is non-null only if open succeeded, so RecordStore.close is
            // skipped when opening threw.
            if(in != null) {
              in.close();
            }
            if(rs != null) {
                RecordStore.close();
            }
        }
    }

    /**
     * Starts a fresh gameData from the default arrays and stores the name in it. Only when its
     * longs[0] is above systemData.longs[0] are the name and that value copied into systemData.
     */
    public final void setPlayerName(String name)
    {
        this.gameData = new DataRecord(emptyRecordSet, defaultFlags, defaultTotal, defaultRecordNames, defaultBlobList);
        this.gameData.strings[0] = name;
        if (this.gameData.longs[0] > this.systemData.longs[0]) {
            this.systemData.strings[0] = this.gameData.strings[0];
            this.systemData.longs[0] = this.gameData.longs[0];
        }
    }

    /**
     * Centres a w by h box in a 240 by 240 area: w = 200 and h = 100 give x = 20 and y = 70.
     * Nothing is drawn unless w and h are both positive.
     */
    public final void drawDialog(Graphics g, int w, int h, String msg)
    {
        int x = (240 - w) / 2;
        int y = (240 - h) / 2;
        int cx = w;
        int cy;
        if(cx > 0) { cy = h; if( cy > 0 ) {
        g.setColor(42,40,46);
        // The title strip is 20 pixels tall starting at y - 2. Part 3's first frame is stretched
        // over it to w - 2 wide, and msg is drawn at x = 120.
        g.fillRect(x-1,y-2,cx+2,20.0F);
        g.setColor(239,231,210);
        g.fillRect(x-1 + 1, y-2 + 1,cx, 19.0F);
        
        int[] a = hudPanel.parts[3].getFrame(0, 0);
        g.drawImage(hudPanel.images[a[1]], 120 - cx / 2 + 1, 120 - h / 2, 0, 0, cx - 1 - 1,a[5] );
        g.setColor(246,255,242);
        g.drawString(msg,120.0F,y+2,2);
        
        // The body starts 18 below y and is h - 18 tall, so it is skipped when h is 18 or less.
        // Its inner outline also needs h above 19 and w above 1.
        cy = h - 18;
        cx = w;
        if(cx > 0 && cy > 0) {
            g.setColor(42,40,46);
            g.drawRect(x-1, y+18, cx+1, cy);
            g.setColor(209,218,151);
            g.fillRect(x, y+18, w, h-18);
            g.setColor(154,163,84);
            if(cx - 1 > 0 && cy - 1 > 0)
                g.drawRect(x, y+18, cx - 1, cy - 1);
        } }  }
    }

    // draws the number with font 4 so that it ends at pox, vertically centred on poy
    public final void drawNumber(Graphics g, long x, int pox, int poy)
    {
      // Cell size comes from part 4's first frame: metric[4] wide and metric[5] tall. Each digit
      // is drawn as the frame whose index equals its value.
      int[] metric = hudPanel.parts[4].getFrame(0, 0);
      int cellW = metric[4];
      int cellH = metric[5];
      boolean negative = false;
      if (x < 0) negative = true;
      // The sign is kept in negative, and x becomes the magnitude used for counting digits.
      if (x < 0) x = x * -1;
      int digits = 1;
      long i = x;
      long rest = x, power = 1;
      // Counts digits: digits ends as the digit count and power as the top power of ten. For 305,
      // digits = 3 and power = 100.
      for (; (i / 10) > 0; power *= 10)
      {
        i /= 10;
        digits++;
      }

      String prefix = "";
      String suffix = "";
      // The total cell count includes one cell for a minus sign. -305 takes 4 cells, so drawing
      // starts 4 * cellW left of pox.
      x = prefix.length() + digits + suffix.length() + (negative ? 1 : 0);

      pox = (int)(pox - x * cellW);
      poy -= cellH / 2;
      // prefix and suffix are empty here, so these loops draw nothing. A character c would map to
      // frame c - 48, so '0' is frame 0, and spaces only move pox forward.
      for (int k = 0; k < prefix.length(); k++) {
        char c = prefix.charAt(k);
        if (c != ' ')
          hudPanel.parts[4].drawFrame(g, pox, poy, hudPanel.images, c - 48);
        pox += cellW;
      }

      if (negative) {
        // The minus sign uses frame 45 when part 4 has more than 45 frames. Otherwise "-" is drawn
        // twice, white offset by one pixel beneath black.
        if (45 < hudPanel.parts[4].getFrameCount()) {
          hudPanel.parts[4].drawFrame(g, pox, poy, hudPanel.images, 45);
        }
        else {
          g.setColor(colorWhite);
          g.drawString("-",pox+1,poy+1,17);
          g.setColor(Graphics.rgb(0,0,0));
          g.drawString("-",pox,poy,17);
        }
        pox += cellW;
      }

      // Takes the top digit each step. For 305: 305 / 100 = 3 leaving 5, then 5 / 10 = 0, then 5 /
      // 1 = 5.
      for (int k = 0; k < digits; k++) {
        hudPanel.parts[4].drawFrame(g, pox, poy, hudPanel.images, (int)(rest / power));
        rest %= power;
        power /= 10;
        pox += cellW;
      }

      for (int k = 0; k < suffix.length(); k++) {
        char c = suffix.charAt(k);
        if (c != ' ')
          hudPanel.parts[4].drawFrame(g, pox, poy, hudPanel.images, c - 48);
        pox += cellW;
      }
    }

    /**
     * Needs gameData from loadGame or setPlayerName and a set saveSlot. Manual saves go to record
     * saveSlot + 1 and auto saves to saveSlot + 3.
     */
    public final void saveGame(boolean autoSave)

            throws IOException
    {
        ByteArrayOutputStream baos = null;
        RecordStore rs = null;
        
        try {
            
            GameState.prepareSave();
            // Every saved record gets ints[0] = 1; defaultFlags starts it at 0.
            gameData.ints[0] = 1;
            
            baos = new ByteArrayOutputStream();
            GameState.writeGame(baos);
            gameData.blobs[0] = baos.toByteArray();
            baos.close();
            
            // weekCount 53 gives 2, 2 and 2; weekCount 0 gives 1, 1 and 1. Each field counts from
            // 1, and ints[8] cycles from 1 to 12.
            gameData.ints[7] = (GameState.weekCount / 48) + 1;
            gameData.ints[8] = ((GameState.weekCount / 4) % 12) + 1;
            gameData.ints[9] = (GameState.weekCount % 4) + 1;
            gameData.longs[0] = GameState.money;
            gameData.strings[0] = GameState.schoolName;
            
            rs = RecordStore.open(0);
            int idx = autoSave ? saveSlot + 3 : saveSlot + 1;
            rs.write(idx, gameData.toBytes());
            // The same packing that loadGame prints: 2, 2, 2 becomes 20202.
            int recordDate = 100 * 100 * gameData.ints[7]
                + 100 * gameData.ints[8]
                + gameData.ints[9];
            // Copies the slot's date, money and name into systemData. A manual save of slot 1 uses
            // ints[7], strings[5] and strings[3], and an auto save uses ints[9], strings[9] and
            // strings[7].
            systemData.ints[(autoSave ? 8 : 6) + saveSlot] = recordDate;
            systemData.strings[(autoSave ? 8 : 4) + saveSlot] = String.valueOf(gameData.longs[0]);
            systemData.strings[(autoSave ? 6 : 2) + saveSlot] = gameData.strings[0];
            // saveSystem rewrites record 0 as well, so each game save also updates the system
            // record.
            saveSystem();
            
        }
        finally
        {
            
            if(baos != null)
            {
                baos.close();
            }
            
            if(rs != null)
            {
                RecordStore.close();
            }
        }
    }

    /**
     * Resets systemData to defaultHeader, defaultTimes and placeNames. loadSystem calls it before
     * load.
     */
    public final void initSystemData()
    {

      systemData = new DataRecord(emptyRecords, defaultHeader, defaultTimes, placeNames, emptyBlobs);

    }

    /**
     * A sound that is already playing is not restarted. Otherwise each playing sound listed in
     * soundSlots is stopped, and then sound i is started.
     */
    public final void playSound(int i)
    {

      if (soundBank.sounds[i].getState() == SoundEffect.STATE_PLAYING)
        return;

      int j = 0;
      do
      {
        if (j >= soundSlots.length)
          break;

        if (soundBank.sounds[soundSlots[j]].getState() == SoundEffect.STATE_PLAYING)
        {
            soundBank.sounds[soundSlots[j]].stop();
        }
        j++;
      }
      while (true);

      SoundPlayer.getInstance().playSound(soundBank.sounds[i]);
    }
    
    public String platformCode;
    public boolean isModern;
    private int[] scratchPair = new int[2];

    /**
     * Splits the span from x to the right edge width into two halves with a 2-pixel gap. x = 10
     * and width = 120 give half 54, so slot 0 spans 10 to 64 and slot 1 spans 66 to 120. The same
     * array is returned each time, so the next call overwrites it.
     */
    public final int[] computeSlotBounds(int x, int width, int slot)
    {
        int half = (width - x - 2) / 2;
        scratchPair[0] = x + slot * (half + 2);
        scratchPair[1] = x + slot * (half + 2) + half;
        return scratchPair;
    }

    /**
     * Null entries are skipped, and only a sound in the stopped or ready state is started.
     */
    public final void playSoundOnce(int i)
    {
        SoundPlayer player = SoundPlayer.getInstance();
        if (soundBank.sounds[i] == null)
            return;
        if (soundBank.sounds[i].getState() == SoundEffect.STATE_STOPPED || soundBank.sounds[i].getState() == SoundEffect.STATE_READY)
            player.playSound(soundBank.sounds[i]);
    }

    /**
     * On an empty store it returns false without touching systemData. Otherwise it resets
     * systemData, loads record 0 into it and passes blobs[0] to GameState.readSystem. Failures
     * propagate as exceptions.
     */
    public final boolean loadSystem()
        throws IOException
    {
        boolean loaded = false;
        ByteArrayInputStream in = null;
        RecordStore rs = null;
        try {

            System.out.println("loadSystem_開始");   

            rs = RecordStore.open(0);

            System.out.println("loadSystem_rs.getNumRecords()=" + rs.getNumRecords());

            if(rs.getNumRecords() == 0)
            {
                // The finally block still closes the store on this early return.
                return false;
            } 
            else 
            {
                System.out.println("loadSystem_データの読み込み準備");  

                byte record[];
                record = RecordStore.read(0, 0);

                initSystemData(); 

                systemData.load(record);

                System.out.println("loadSystem_プロパティに収納");  

                in = new ByteArrayInputStream(systemData.blobs[0]);
                System.out.println("loadSystem_変数へ格納");  

                GameState.readSystem(in);

                in.close();

                in = null;

                loaded = true;

                System.out.println("loadSystem_格納成功");  
            }

        }
        finally
        {
            if(in != null)
            {
                in.close();
            }
            if(rs != null)
            {
                RecordStore.close();
            }
        }
        System.out.println("loadSystem_格納終了");  

        return loaded;
    }

    /**
     * Serializes GameState's system values into blobs[0], then writes all of systemData to record
     * 0. systemData must already exist, from initSystemData or loadSystem.
     */
    public final void saveSystem()
        throws IOException
    {
        RecordStore rs = null;

        System.out.println("saveSystem_開始");

        try
        {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            GameState.writeSystem(baos);

            systemData.blobs[0] = baos.toByteArray();

            baos.close();

            System.out.println("saveSystem_準備完了");

            rs = RecordStore.open(0);
            rs.write(0, systemData.toBytes());

            System.out.println("saveSystem_保存成功");

        }
        finally
        {
            if(rs != null)
            {
                RecordStore.close();
            }
        }
        System.out.println("saveSystem_終了");

    }

    public final void rewindAndPlay(int i)
    {

      // playSoundOnce starts only a stopped or ready sound, so the sound goes through
      // Main.prepareSound first.
      Main.prepareSound(soundBank.sounds[i]);
      playSoundOnce(i);

    }

    public final void saveGameQuick()
        throws IOException
    {
        // A manual save of the current slot, to record saveSlot + 1.
        saveGame(false);
    }

}
