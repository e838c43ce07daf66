/*
 * Queries pendingProduct's purchase on the handler's thread; on an exception it clears
 * pendingProduct, ending runPendingRequest's wait with pendingResult false.
 */
package app.billing;

final class RefreshTask implements Runnable {
	final BillingManager manager;

	RefreshTask(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			manager.getClient().queryPurchase(manager.pendingProduct.getDetails(), new QueryListener(this));
		}catch (Exception e) {
			// Release the waiting thread
			manager.pendingProduct = null;
		}
	}
}
