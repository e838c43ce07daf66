package app.billing;

import app.shop.iab.PurchaseDetails;

import java.util.Arrays;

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

    /** The stored form: sku, token, state, dirty (0/1) and the values, comma-separated. */
    String toLine() {
        String line = sku + "," + token + "," + state + "," + (dirty ? 1 : 0);
        for (String value : values) {
            line += "," + value;
        }
        return line;
    }

    static PurchaseRecord parse(String line) {
        String[] parts = line.split(",", -1);
        PurchaseRecord record = new PurchaseRecord(parts[0], parts[1]);
        record.state = Integer.parseInt(parts[2]);
        record.dirty = parts[3].equals("1");
        record.values = Arrays.copyOfRange(parts, 4, parts.length);
        return record;
    }
}
