package ralrarex.android.util;

import android.content.res.Resources;

public final class Platform {
    private Platform() {
    }

    /** True on a screen at least 600 dp wide in its shorter direction. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
