package app.billing;

import app.shop.iab.PurchaseDetails;

/**
 * One purchase in the history sent to the server: sku, token, state (0 = bought, 1 = consumed,
 * 2 = delivered) and the order's id and time. dirty marks it as not yet sent.
 */
final class PurchaseRecord {
    final String sku;
    final String token;
    int state;
    String[] values = {};
    boolean dirty;

    PurchaseRecord(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    void update(int state, PurchaseDetails details) {
        this.state = state;
        if (details != null) {
            values = new String[] {details.getOrderId(), String.valueOf(details.getPurchaseTime())};
        }
        dirty = true;
    }
}
