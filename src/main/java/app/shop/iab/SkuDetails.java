package app.shop.iab;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing: its type ("inapp" or other) and its price text. */
public final class SkuDetails {
    private final JSONObject data;

    SkuDetails(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public String getSku() {
        return data.optString("productId");
    }

    public String getType() {
        return data.optString("type");
    }

    public String getPrice() {
        return data.optString("price");
    }
}
