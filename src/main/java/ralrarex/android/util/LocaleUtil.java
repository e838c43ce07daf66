package ralrarex.android.util;

import java.util.Locale;

/**
 * Tests on the language of the device.
 */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    public static boolean isJapanese() {
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    /** True in the game's own locale (Japanese): prices in yen. */
    public static boolean isDefaultLocale() {
        return isJapanese();
    }

    /** True where the short Japanese menu texts fit the narrow menu. */
    public static boolean isCompact() {
        return isJapanese();
    }

    /** True where "yes" and "no" are drawn as one translated line. */
    public static boolean useJoinedText() {
        return !isJapanese();
    }
}
