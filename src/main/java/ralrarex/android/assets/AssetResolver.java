package ralrarex.android.assets;

/**
 * Keeps the table of data file checksums the game sets at start-up.
 */
public final class AssetResolver {
    private static long[] checksums;

    private AssetResolver() {
    }

    public static void setChecksums(long[] table) {
        checksums = table.clone();
    }
}
