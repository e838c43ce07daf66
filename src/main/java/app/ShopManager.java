/*
 * Concrete billing manager that getInstance creates once and stores in the inherited static
 * instance, so BillingManager.getInstance and Product.isActive reach it. It routes queued
 * requests. Payload requests and non-checkout completions finish at once, checkout completions go
 * to a BillingForm task, and type 1 requests cancel. For the "ad" request, both paths start task 0
 * and save the system record before the base class records the outcome.
 */
package app;

import app.billing2.BillingForm;
import app.billing.BillingManager;
import app.billing.PurchaseRequest;

import ralrarex.android.task.AbstractTransferTask;
import ralrarex.android.task.LoopTask;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.EncodedString;

import app.school.GameSession;

public final class ShopManager extends BillingManager {
	protected static IApplication			application;
	protected static LoopTask			store;
	protected static GameSession			tracker;

	/**
	 * Fills the shared statics and replaces emptyValue, the key getClient passes to BillingClient,
	 * so it must run before the first client setup.
	 */
	private ShopManager() {
		super();

		application = IApplication.getInstance();
		store = application.getTaskManager();
		tracker = GameSession.getInstance();

		// Public key handed to the billing client
		emptyValue = new EncodedString("YOUR_BASE64_ENCODED_PUBLIC_KEY");
	}

	public static ShopManager getInstance() {
		if (instance == null) {
			instance = new ShopManager();
		}
		return (ShopManager)instance;
	}

	@Override
	public final boolean handleRequest(PurchaseRequest request) {
		if (request.hasSku() && request.payload != null) {
			completeRequest(request);
		}else if (request.type == 0) {
			if (request.hasProduct()) {
				request.name.matches("ticket");
			}

			if (request.checkout) {
				// Let the billing form finish the request
				store.addTask(new BillingForm(request));
			}else{
				completeRequest(request);
			}
		}else if (request.type == 1) {
			cancelRequest(request);
		}
		return true;
	}

	@Override
	public final void completeRequest(PurchaseRequest request) {
		String name = EncodedString.textOf(request.name);
		int	level = request.level.getValue();

		if (name.equals("ad")) {
			store.getTask(0).executeInBackground(0xB0000, -1);
			try {
				tracker.saveSystem();
			}catch (Exception e) {
			}
			
			if (request.checkout) {
			}
		}else if (name.equals("ticket")) {
		}

		super.completeRequest(request);
	}

	@Override
	public final boolean isReady() {
		// When the base is not ready, the result is true only if task 0 has finished with an id
		// other than 0 or 1. For example, id 2 gives true and an unfinished task gives false.
		boolean result = true;
		if (!super.isReady()) {
			AbstractTransferTask task = store.getTask(0);
			if (task != null && task.isFinished()) {
				int taskId = task.getTaskId();
				if (taskId != 0 && taskId != 1) {
					return result;
				}
			}
			result = false;
		}
		return result;
	}

	@Override
	public final void cancelRequest(PurchaseRequest request) {
		String name = EncodedString.textOf(request.name);
		int	level = request.level.getValue();

		if (name.equals("ad")) {
			// For example, landscape with orientation 3 sends (3 + 1) % 4 = 0, while portrait
			// sends the orientation unchanged.
			int orientation = application.getOrientation();
			if (application.getWidth() > application.getHeight()) {
				// Landscape: advance to the next of the four orientations
				orientation = ++orientation % 4;
			}
			store.getTask(0).executeInBackground(0xB0000, orientation);
			try {
				tracker.saveSystem();
			}catch (Exception e) {
			}
		}else if (name.equals("ticket")) {
		}
		super.cancelRequest(request);
	}
}
