package app.shop.iab;

/**
 * Result of a billing request: the store's response code (0 = OK, 1 = cancelled, 7 = already
 * owned, 8 = not owned) or one of the helper's own negative codes (-1005 = cancelled by the user,
 * -1003 = signature verification failed).
 */
public final class BillingResponse {
    private final int code;
    private final String message;

    public BillingResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getResponseCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
