package ralrarex.android.assets;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the data files packaged with the game (class path resources).
 */
public final class AssetLoader {
    private AssetLoader() {
    }

    public static InputStream open(String name) throws IOException {
        InputStream in = AssetLoader.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
