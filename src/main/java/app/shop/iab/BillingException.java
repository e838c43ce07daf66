package app.shop.iab;

/** A billing request that could not be answered. */
public final class BillingException extends Exception {
    public BillingException(String message, Throwable cause) {
        super(message, cause);
    }
}
