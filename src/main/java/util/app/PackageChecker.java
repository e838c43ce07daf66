/*
 * Reports whether a package of the given name is installed by asking the application's package
 * manager for its info, treating NameNotFoundException as not installed.
 */
package util.app;

import android.content.pm.PackageManager;

import ralrarex.android.ui.IApplication;

/**
 * Asks the package manager whether another app is installed.
 */
public final class PackageChecker {
    private PackageChecker() {
    }

    public static boolean isInstalled(String packageName) {
        try {
            IApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
