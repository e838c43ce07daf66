package ralrarex.android.assets;

/**
 * Marks the object registered with {@link RecordStore#setRecoveryHandler}.
 */
public interface RecoveryHandler {
}
