/*
 * Stand-in for Google Play's in-app billing service (the version 3 AIDL service of the Play Store
 * app), a host that is not reachable here. It answers unpaid: billing is supported, nothing is
 * owned, every sku asked for has details with a price, a purchase screen ends cancelled and a
 * consume finds nothing owned. Only a test's call to answerPaid makes it sell, signing each
 * purchase with the test's own key; forgedPayload is a test switch too.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class InAppBillingService {
    private static final InAppBillingService instance = new InAppBillingService();

    private PrivateKey signer;
    /** Test only: a sale carries this payload instead of the app's (null: the app's). */
    public static volatile String forgedPayload;
    /** sku -> {purchase JSON, signature, token} */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    /** The service the app binds to. */
    public static InAppBillingService connect(Context context) {
        return instance;
    }

    /** Test only: sell from now on, signing with key (null goes back to unpaid). Forgets owned items and the switches. */
    public static synchronized void answerPaid(PrivateKey key) {
        instance.signer = key;
        instance.owned.clear();
        forgedPayload = null;
    }

    public synchronized int isBillingSupported(String packageName, String type) {
        return 0;
    }

    /** Details of each sku as JSON: productId, type, price, title. */
    public synchronized List<String> getSkuDetails(String packageName, String type, List<String> skus) throws Exception {
        List<String> result = new ArrayList<>();
        for (String sku : skus) {
            result.add(new JSONObject().put("productId", sku).put("type", type).put("price", "\uffe5100").put("title", sku).toString());
        }
        return result;
    }

    /**
     * Opens the store's purchase screen over activity. Returns the screen's result data now, or
     * null when the result comes later to activity.onActivityResult(requestCode, ...).
     */
    public synchronized Intent launchPurchase(Activity activity, int requestCode, String packageName, String sku, String type, String payload) throws Exception {
        if (signer == null) {
            return new Intent().putExtra("RESPONSE_CODE", 1);
        }
        String token = "token." + sku + "." + owned.size();
        String json = new JSONObject().put("orderId", "order." + token).put("packageName", packageName).put("productId", sku)
            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
            .put("developerPayload", forgedPayload != null ? forgedPayload : payload).put("purchaseToken", token).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(json.getBytes("UTF-8"));
        String signed = Base64.getEncoder().encodeToString(signature.sign());
        owned.put(sku, new String[] {json, signed, token});
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signed);
    }

    /** Owned purchases, each {purchase JSON, signature}. */
    public synchronized List<String[]> getPurchases(String packageName, String type) {
        List<String[]> result = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            result.add(new String[] {purchase[0], purchase[1]});
        }
        return result;
    }

    /** 0 when the purchase with this token was owned and is now consumed, 8 (not owned) otherwise. */
    public synchronized int consumePurchase(String packageName, String token) {
        return owned.values().removeIf(purchase -> purchase[2].equals(token)) ? 0 : 8;
    }
}
