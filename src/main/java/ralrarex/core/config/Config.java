package ralrarex.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's own settings: the class-path resource /config.properties, each key overridable by a
 * System property of the same name.
 */
public final class Config {
    /** Set when the app runs in MLA mode; read by the screen options. */
    public static boolean mlaMode;
    private static Properties settings;

    private Config() {
    }

    public static synchronized String get(String key, String def) {
        String v = System.getProperty(key);
        if (v != null) {
            return v;
        }
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = Config.class.getResourceAsStream("/config.properties")) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return settings.getProperty(key, def);
    }
}
