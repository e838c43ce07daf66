/*
 * Stores the purchase flow's result on the manager; response is written last because purchase
 * stops waiting as soon as it is non-null.
 */
package app.billing;

import app.shop.iab.BillingClient;
import app.shop.iab.BillingResponse;
import app.shop.iab.PurchaseDetails;

final class PurchaseCallback implements BillingClient.PurchaseFinishedListener {
	final BillingManager manager;

	PurchaseCallback(BillingManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onPurchaseFinished(BillingResponse response, PurchaseDetails details) {
		manager.purchaseDetails = details;
		manager.response = response;
	}
}
