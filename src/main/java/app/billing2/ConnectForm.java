package app.billing2;

import ralrarex.android.util.Strings;

import java.io.IOException;

import ralrarex.android.assets.AssetLoader;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.ResourcePack;
import ralrarex.android.ui.UiManager;

import app.school.GameSession;
import app.screen.GameLoop;
import app.screen.GameScreen;

public final class ConnectForm extends GameScreen {
	protected static ResourcePack connectImage;
	private static ConnectForm instance;
	public static int tick;
	public static volatile boolean connectionDone;
	
	public ConnectForm() {
		super(902);
	}

	/**
	 * The first call creates and initializes the single instance (kept only once its setup has
	 * worked, so a failed setup is tried again). Every call then draws one frame and advances one
	 * step. Exceptions are dropped, so a failing frame never reaches the caller.
	 */
	public static void show(Graphics canvas) {
		try {
			if (instance == null) {
				ConnectForm form = new ConnectForm();
				form.execute();
				instance = form;
			}
			instance.drawForm(canvas);
			instance.onUpdate();
		} catch (Exception e) {}
	}

	@Override
	public boolean execute() throws IOException {
		super.execute();
		gameSession = GameSession.getInstance();
		uiManager = UiManager.getInstance();
		gameLoop = GameLoop.getInstance();
		if (connectImage == null) {
			ResourcePack pack = new ResourcePack().init();
			pack.load(AssetLoader.open("connect.dat"));
			connectImage = pack;
		}
		tick = 0;
		connectionDone = false;
		prepareDialog("", "");
		return true;
	}

	@Override
	public boolean onUpdate() throws IOException,
			InterruptedException {
		super.onUpdate();
		// Tick stays between 0 and MAX_VALUE - 1, so the increment never overflows. At MAX_VALUE -
		// 1 it wraps to 0.
		tick = (tick + 1) % Integer.MAX_VALUE;

		boolean result = true;
		if (connectionDone) {
			result = finishScreen();
		} else {
			try {
				// While idle, yield and sleep 50 ms so the background loop does not spin.
				Thread.yield();
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				// Kept for the loop that runs this form, so that it can stop.
				Thread.currentThread().interrupt();
			}
		}
		return result;
	}

	@Override
	public void drawForm(Graphics canvas) {
		super.drawForm(canvas);

		// Centres a 240x240 area and shifts it 13 px down. For example, a 480-wide viewport gives
		// an x origin of 120.
		canvas.setOrigin((display.getWidth() - 240) / 2, (display.getHeight() - 240) / 2 + 13);

		try {
			int[] coordinates = computeLayout(canvas, 212, 102, "", 5, 6, 7, 4);

			canvas.setColor(Graphics.rgb(30, 30, 30));

			int textX = coordinates[9]
					+ (coordinates[7] - coordinates[9]) / 2 - 19;
			int textY = coordinates[6]
					+ (coordinates[8] - coordinates[6]) / 2 - 6;
			String message = Strings.get("通信中");
			canvas.drawText(Font.of(",-20"), message, textX, textY, 1);
			int messageWidth = Font.of(",-20").stringWidth(message);

			// Zero to three dots, advancing every fourth tick
			int dotCount = tick / 4 % 4;
			String dots = "";
			for (int i = 0; i < dotCount; i++) {
				dots = dots + ".";
			}
			canvas.drawString(dots, textX + messageWidth, textY);
		} finally {
			// The origin is reset even if layout or drawing throws, so later drawing is not
			// offset.
			canvas.setOrigin(0, 0);
		}
	}

	@Override
	public boolean onResume() {
		return super.onResume();
	}

	@Override
	public boolean onRemove() {
		return super.onRemove();
	}

	@Override
	public String toString() {
		return "ConnectForm";
	}
}
