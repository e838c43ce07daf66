/*
 * Delivers the client setup result; setting response ends awaitResponse in getClient, which throws
 * if setup failed.
 */
package app.billing;

import app.shop.iab.BillingClient;
import app.shop.iab.BillingResponse;

final class SetupListener implements BillingClient.SetupFinishedListener {
	final BillingManager manager;

	SetupListener(BillingManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onSetupFinished(BillingResponse response) {
		manager.response = response;
	}
}
