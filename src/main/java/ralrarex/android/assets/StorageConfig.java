package ralrarex.android.assets;

import java.io.File;

import ralrarex.android.ui.IApplication;

/**
 * Where the record stores are kept: a directory inside the app's files directory.
 */
public final class StorageConfig {
    private static String directory = "";
    /** The files directory; null means the one of IApplication (tests set their own). */
    static File filesDir;

    private StorageConfig() {
    }

    public static void setDirectory(String path) {
        directory = path;
    }

    static File getDirectory() {
        return new File(filesDir != null ? filesDir : IApplication.getInstance().getFilesDir(), directory);
    }
}
