/*
 * Draws a house banner in the ad slot whenever no ad banner is showing, and opens the home URL on
 * a click. getInstance creates one shared widget. Each draw call checks whether the slot is free
 * and may start the ad banner after a delay. While the ad is not started, it reloads an image from
 * the banner.dat archive at most every 20 seconds and paints it scaled to the widget height. The
 * decoded image is static, so every instance shares it, and releaseImage frees it whenever the
 * slot is taken or a load fails.
 */
package app.banner;

import android.os.Build;

import graphics.HudEffectPool;

import java.util.Random;
import java.util.Vector;

import ralrarex.android.ads.AdBannerView;
import ralrarex.android.assets.AssetLoader;
import ralrarex.android.input.TouchEvent;
import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.Image;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.Archive;
import ralrarex.android.widget.Widget;
import ralrarex.android.widget.WidgetDialog;
import ralrarex.game.config.GameConfig;

import app.school.GameSession;
import app.screen.GameLoop;

/**
 * Draws a house banner in the ad slot when no ad banner is showing. A click opens
 * GameConfig.homeUrl.
 */
public final class FriendBanner extends Widget {
	/**
	 * Candidate image names inside banner.dat. A position in this array is the banner index kept
	 * in currentIndex and passed as the hit-area id.
	 */
	protected static final String[] bannerFiles = {"friend_banner_00.png"};

	protected static FriendBanner instance;

	protected UiManager uiManager;
	
	protected HudEffectPool effects;
	protected Random random;

	/**
	 * Time of the last successful image load, compared with 20000 ms in draw to limit how often
	 * reloads happen.
	 */
	protected long lastLoadTime;
	protected String bannerText;
	/**
	 * Index into bannerFiles of the image now shown, or -1 when none is shown; a reload skips this
	 * index.
	 */
	protected int currentIndex;
	protected static Image image;
	
	protected IApplication app;
	
	/**
	 * Construction time; the ad banner is started only once 10000 ms have passed since then.
	 */
	protected long startTime;
	/**
	 * Set once at construction from shouldHide, so a later change in ad support is not picked up.
	 */
	protected boolean enabled;
	
	private FriendBanner() {
		this.app = IApplication.getInstance();
		this.uiManager = UiManager.getInstance();
		this.effects = HudEffectPool.getInstance();
		this.random = new Random();

		this.currentIndex = -1;
		this.startTime = System.currentTimeMillis();
		this.enabled = !shouldHide();
	}
	
    public static FriendBanner getInstance() {
        if (FriendBanner.instance == null)
            FriendBanner.instance = new FriendBanner();
        return FriendBanner.instance;
    }

    /**
     * Hides the banner when Build.MODEL matches an entry of the model list, and otherwise when the
     * application reports that ads are not supported.
     */
    private boolean shouldHide() {
    	boolean hidden = false;
    	
		String[] hiddenModels = new String[]{};
		
		for (int i = 0; i < hiddenModels.length; i++) {
			if (Build.MODEL.equals(hiddenModels[i])) {
				hidden = true;
				break;
			}
		}
		
		if (!hidden) {
			hidden = !this.app.isAdSupported();
		}
		return hidden;
    }
	
	@Override
	protected void handleEvent(TouchEvent event) {
		switch(event.action) {
		case TouchEvent.CLICK:
			UiManager.openUrl(GameConfig.homeUrl);
			break;
		}
	}

	@Override
	public void draw(Graphics canvas) {
		try {
			// An open dialog stops all drawing and leaves any loaded image in place.
			WidgetDialog dialog = this.uiManager.getDialog();
			if (dialog != null && dialog.isOpen()) {
				return;
			}

			boolean shouldShow = false;
			
			// The slot counts as free only when the widget's top lies inside the screen and there
			// is either no ad view or it is not showing; otherwise the else branch frees the
			// image.
			if (this.app.getScreenHeight() > getY()) {
				AdBannerView adView = this.uiManager.getAdBanner();
				shouldShow = adView == null || !adView.isShowing();
			}
			
			if (shouldShow) {
				AdBannerView adView = this.uiManager.getAdBanner();
				
				if (this.enabled) {
					// Example: with startTime 1000 and the clock at 11000, the 10000 ms delay has
					// passed, so an ad view that has not been started is started.
					if (adView != null && !adView.isStarted() && System.currentTimeMillis() - this.startTime >= 10000L) {
						adView.start();
					}
				}

				// Reload the banner at most every 20 seconds while no ad is running
				if ( (adView == null || !adView.isStarted()) && 
					 (image == null || System.currentTimeMillis() - lastLoadTime > 20000L) ) {
					Archive archive = null;
					try {
						archive = new Archive(AssetLoader.open("banner.dat"));
						this.bannerText = new String(archive.read("friend_banner.txt"));

						Vector candidates = new Vector();

						for (int i = 0; i < FriendBanner.bannerFiles.length; i++) {
							// An index qualifies only if its file is in the archive and it is not
							// the one now shown; while no image is loaded, only index 0 can
							// qualify.
							if ((image != null || i == 0) && !(i == this.currentIndex) && archive.find(FriendBanner.bannerFiles[i]) != -1L) {

								boolean shouldAdd = true;

								// Index 1 is allowed only while neither the boot form nor the
								// title form is among the game loop's tasks.
								if (i == 1) {
									GameSession session = GameSession.getInstance();
									GameLoop gameLoop = GameLoop.getInstance();
									
									boolean noStartScreen = true;
									
									for (int t = 0; t < gameLoop.getTaskCount(); t++) {
										AbstractTransferTask task = gameLoop.getTask(t);
										if (task == session.bootForm || task == session.titleForm) {
											noStartScreen = false;
										}
									}
									shouldAdd = noStartScreen;
								}

								if (shouldAdd) {
									candidates.addElement(new Integer(i));
								}
							}
						}

						// The old image is freed before the choice, so if no candidate qualifies
						// the slot is left black.
						releaseImage();
						
						if (candidates.size() > 0) {
							// The remainder of nextInt can be negative, so abs brings it into
							// range: nextInt -7 with three candidates gives -1, and abs turns it
							// into index 1.
							this.currentIndex = ((Integer) candidates.elementAt(Math.abs((this.random.nextInt() % candidates.size())))).intValue();
							image = Image.decode(archive.read(FriendBanner.bannerFiles[this.currentIndex]));
							this.lastLoadTime = System.currentTimeMillis();
						}
					} catch (Throwable e) {
						// A failed load only clears the banner
						try {
							releaseImage();
						} finally {
							if (archive != null) {
								archive.close();
							}
						}
						// Set to null after closing so that the close after the catch block does
						// not run a second time.
						archive = null;
					}
					if (archive != null) {
						archive.close();
					}
				}

				canvas.setColor(0, 0, 0);

				int x = this.getX();
				int y = this.getY();
				
				int width = this.getWidth();
				int height = this.getHeight();
				
				canvas.fillRect(x, y, width, height);
				
				if (image != null) {
					// The image is scaled to the widget height and centred horizontally. Example:
					// height 50 and a 100x25 image give factor 2 and a 200x50 draw, and in a
					// 320-wide widget drawX is x plus 60.
					float scaleFactor = (float) height / image.getHeight();
					float scaledW = scaleFactor * image.getWidth();
					float scaledH = scaleFactor * image.getHeight();
					float drawX = x + (width - scaledW) / 2.0F;
					float drawY = y;

					// isIdle(0) selects a plain draw; otherwise the same draw is made with a blend
					// set before it and reset after it.
					if (isIdle(0)) {
						canvas.drawRegionScaled(image, drawX, drawY, scaledW, scaledH, 0, 0, image.getWidth(), image.getHeight());
					} else {
						canvas.setBlend(1, 240, 15);
						canvas.drawRegionScaled(image, drawX, drawY, scaledW, scaledH, 0, 0, image.getWidth(), image.getHeight());
						canvas.resetBlend();
					}

					// The hit area is given relative to the widget origin and tagged with the
					// banner index.
					setHitArea(0, (int) (drawX - this.getX()), (int) (drawY - this.getY()), (int) scaledW, (int) scaledH,
							this.currentIndex, null);
				}
			} else {
				releaseImage();
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Disposes the shared image and sets currentIndex to -1. Because image is then null, the next
	 * reload can pick index 0 again without waiting out the 20 second interval.
	 */
	private void releaseImage() {
		if (image != null) {
			image.dispose();
		}
		image = null;
		this.currentIndex = -1;
	}

	@Override
	public boolean canClose() {
		return false;
	}

	@Override
	public void onClose() {

	}

	// Passes checked exceptions on without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as an unchecked type, so this unchecked cast lets the
		// original throwable propagate unchanged.
		throw (T) thrown;
	}
}
