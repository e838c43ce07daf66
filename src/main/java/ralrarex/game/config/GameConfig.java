package ralrarex.game.config;

import ralrarex.android.sync.ServerClient;
import ralrarex.core.config.Config;

/** Server addresses and switches of the game, taken from the settings (see Config). */
public final class GameConfig {
    /** Version check text; line [1] holds the newest version. */
    public static String registUrl;
    /** The maker's home page and the how-to page. */
    public static String homeUrl, howtoUrl;
    /** Base of the game server's scripts; ends in "/". */
    public static String serverUrl;
    /** Whether room is kept for the ad banner; cleared by the ad-free purchase. */
    public static boolean showBanner = true;

    private GameConfig() {
    }

    /** Platform code; one starting with "L" marks an old device. */
    public static String getPlatform() {
        return Config.get("game.platform", "Android");
    }

    public static void initUrls() {
        serverUrl = Config.get("game.server", "http://127.0.0.1/");
        registUrl = Config.get("game.regist", serverUrl + "android/gm16/version.txt");
        homeUrl = Config.get("game.home", serverUrl);
        howtoUrl = Config.get("game.howto", serverUrl + "howto.html");
    }

    /** Counts one event of this name on the game server. */
    public static void reportCount(String name) {
        ServerClient.getInstance().recordCounter(name);
    }
}
