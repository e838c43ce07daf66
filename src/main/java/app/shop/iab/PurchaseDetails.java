package app.shop.iab;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it (its JSON, already checked against its signature). */
public final class PurchaseDetails {
    private final JSONObject data;

    PurchaseDetails(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public String getSku() {
        return data.optString("productId");
    }

    public String getToken() {
        return data.optString("purchaseToken");
    }

    public String getPayload() {
        return data.optString("developerPayload");
    }

    public String getOrderId() {
        return data.optString("orderId");
    }

    public long getPurchaseTime() {
        return data.optLong("purchaseTime");
    }
}
