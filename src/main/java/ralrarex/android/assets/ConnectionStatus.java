package ralrarex.android.assets;

/**
 * The message of the last failed connection.
 */
public final class ConnectionStatus {
    /** Set by the network code of this package; null while there is no error. */
    static String errorMessage;

    private ConnectionStatus() {
    }

    public static String getErrorMessage() {
        return errorMessage;
    }
}
