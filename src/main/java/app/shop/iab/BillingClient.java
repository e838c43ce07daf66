/*
 * Wraps a connection to the store's billing service and turns each request into a BillingResponse
 * handed to a listener. startSetup connects and checks support, and keeps the result so
 * setSetupCallback can pass it to a listener set later. A purchase stores one pending listener,
 * and that listener gets its result once: from the Intent the launch returns, or from a later
 * handleActivityResult. Each purchase, whether it comes from the flow or from queryInventory, goes
 * through verify and is kept only if its signature matches the key. queryInventory and
 * queryPurchase use the service that startSetup set.
 */
package app.shop.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * The app's in-app billing helper over Google Play's billing service: setup, the purchase flow
 * (request code 10001), inventory and consume. A purchase counts only when its signature checks
 * out with the app's public key (Base64 X.509, SHA1withRSA over the purchase JSON). Every request
 * ends in its listener.
 */
public class BillingClient {
    public interface SetupFinishedListener {
        void onSetupFinished(BillingResponse response);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResponse response, PurchaseDetails details);
    }

    public interface QueryFinishedListener {
        void onQueryFinished(BillingResponse result);
    }

    private static final int REQUEST_CODE = 10001;

    private final Context context;
    private final String key;
    private InAppBillingService service;
    /**
     * Null until startSetup finishes, so setSetupCallback replays a result only after setup has
     * run.
     */
    private BillingResponse setupResult;
    private SetupFinishedListener setupListener;
    /**
     * The single pending purchase listener; it is cleared before being called so a result reaches
     * it once.
     */
    private PurchaseFinishedListener purchaseListener;

    public BillingClient(Context context, String base64Key) {
        this.context = context;
        this.key = base64Key;
    }

    public synchronized void startSetup() {
        try {
            service = InAppBillingService.connect(context);
            int code = service.isBillingSupported(context.getPackageName(), "inapp");
            // A store code of 0 means supported; any other store code passes through as the
            // response code.
            setupResult = new BillingResponse(code, code == 0 ? "Setup successful" : "Billing not supported");
        } catch (Exception e) {
            // -1001 marks setup that threw, for example when the connection fails.
            setupResult = new BillingResponse(-1001, "Setup failed: " + e);
        }
        if (setupListener != null) {
            setupListener.onSetupFinished(setupResult);
        }
    }

    /** The listener also gets a setup result that came before it was set. */
    public synchronized void setSetupCallback(SetupFinishedListener listener) {
        setupListener = listener;
        // Replays the stored result, so the listener fires whether it was set before or after
        // startSetup.
        if (setupResult != null) {
            listener.onSetupFinished(setupResult);
        }
    }

    /** The result reaches listener now or through handleActivityResult with request code 10001. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, PurchaseFinishedListener listener, String payload) {
        // Set before launching so that a result coming back at once through handleActivityResult
        // finds it.
        purchaseListener = listener;
        Intent data;
        try {
            data = service.launchPurchase(activity, REQUEST_CODE, context.getPackageName(), sku, itemType, payload);
        } catch (Exception e) {
            // Cleared so a later result with request code 10001 returns false instead of reporting
            // a second time.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResponse(-1004, "Purchase not started: " + e), null);
            return;
        }
        if (data != null) {
            // A returned Intent means the result is already here; a store code of 0 maps to
            // RESULT_OK, so the code is read again from the same extra.
            handleActivityResult(REQUEST_CODE, data.getIntExtra("RESPONSE_CODE", 0) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseFinishedListener listener = purchaseListener;
        // Returns false for other request codes or when no flow is pending, leaving those results
        // to the caller.
        if (requestCode != REQUEST_CODE || listener == null) {
            return false;
        }
        purchaseListener = null;
        // Example: with data present and RESULT_CANCELED the code is -1005; with null data it is
        // -1002 whatever the result code.
        int code = data == null ? -1002 : resultCode != Activity.RESULT_OK ? -1005 : data.getIntExtra("RESPONSE_CODE", 0);
        PurchaseDetails details = null;
        if (code == 0) {
            details = verify(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            // A failed check, unparsable JSON included, turns a store success into -1003.
            code = details == null ? -1003 : 0;
        }
        listener.onPurchaseFinished(new BillingResponse(code, code == 0 ? "Success" : code == -1003 ? "Signature verification failed"
            : code == -1005 ? "User cancelled" : "Purchase failed"), details);
        return true;
    }

    /** Owned purchases with a valid signature, and with withDetails the listing of each sku asked. */
    public Inventory queryInventory(boolean withDetails, List<String> skus) throws BillingException {
        Inventory inventory = new Inventory();
        try {
            for (String[] purchase : service.getPurchases(context.getPackageName(), "inapp")) {
                // Purchases that fail verification are dropped without any error.
                PurchaseDetails details = verify(purchase[0], purchase[1]);
                if (details != null) {
                    // Keyed by sku, so a later purchase of the same sku replaces an earlier one.
                    inventory.purchases.put(details.getSku(), details);
                }
            }
            if (withDetails) {
                for (String json : service.getSkuDetails(context.getPackageName(), "inapp", skus)) {
                    SkuDetails details = new SkuDetails(json);
                    inventory.skuDetails.put(details.getSku(), details);
                }
            }
        } catch (Exception e) {
            // Any failure, a bad listing JSON included, discards the partly filled inventory.
            throw new BillingException("Inventory query failed: " + e, e);
        }
        return inventory;
    }

    /** Consumes the purchase. */
    public void queryPurchase(PurchaseDetails details, QueryFinishedListener listener) {
        BillingResponse result;
        try {
            int code = service.consumePurchase(context.getPackageName(), details.getToken());
            result = new BillingResponse(code, code == 0 ? "Consumed" : "Consume failed");
        } catch (Exception e) {
            result = new BillingResponse(-1001, "Consume failed: " + e);
        }
        listener.onQueryFinished(result);
    }

    /** Ends a purchase flow still waiting for its result. */
    public void dispose() {
        // An empty Intent with RESULT_CANCELED gives a pending listener -1005; if none is pending,
        // nothing is reported.
        handleActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
        service = null;
    }

    private PurchaseDetails verify(String json, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded and parsed again on every call.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
            verifier.update(json.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? new PurchaseDetails(json) : null;
        } catch (Exception e) {
            // Any failure, such as bad Base64, a bad key or bad JSON, counts as unverified.
            return null;
        }
    }
}
