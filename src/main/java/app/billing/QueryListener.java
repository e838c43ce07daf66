/*
 * Returns RefreshTask's query outcome: pendingResult is written before pendingProduct is cleared,
 * since clearing it ends runPendingRequest's wait.
 */
package app.billing;

import app.shop.iab.BillingClient;
import app.shop.iab.BillingResponse;

final class QueryListener implements BillingClient.QueryFinishedListener {
	final RefreshTask task;

	QueryListener(RefreshTask task) {
		this.task = task;
	}

	@Override
	public final void onQueryFinished(BillingResponse result) {
		task.manager.pendingResult = result.isSuccess();
		task.manager.pendingProduct = null;
		if (result.isSuccess()) {
		}
	}
}
