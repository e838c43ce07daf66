package app.shop.iab;

import java.util.HashMap;
import java.util.Map;

/** Owned purchases and listed products by sku, as one queryInventory found them. */
public final class Inventory {
    final Map<String, PurchaseDetails> purchases = new HashMap<>();
    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public PurchaseDetails getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
