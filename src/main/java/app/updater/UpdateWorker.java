/*
 * Runs billing request refresh and processing off the game thread, then reports back to its
 * UpdateService through pending and worker.
 */
package app.updater;

import app.billing2.ConnectForm;
import app.billing.BillingManager;

final class UpdateWorker implements Runnable {
    final UpdateService owner;

    UpdateWorker(UpdateService service) {
        owner = service;
    }

    @Override
    public final void run() {
        try {
            BillingManager billing = BillingManager.getInstance();
            billing.updateRequests();
            billing.processRequests();
            // Clearing pending, here or on any throwable, stops checkCheat from starting further
            // workers.
            if (billing.hasPurchasable()) {
                owner.pending = false;
            }
        } catch (Throwable ignored) {
            owner.pending = false;
        } finally {
            // The finally block always runs, so the form is released and worker cleared even after
            // a failure.
            ConnectForm.connectionDone = true;
            owner.worker = null;
        }
    }
}
