package ralrarex.game.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** Server addresses come from config.properties, and a System property of the same key wins. */
public class GameConfigTest {
    @After
    public void clear() {
        System.clearProperty("game.server");
        System.clearProperty("game.howto");
    }

    @Test
    public void urlsPointAtThisMachineAndFollowAnOverride() {
        GameConfig.initUrls();
        assertEquals("http://127.0.0.1:8080/", GameConfig.serverUrl);
        // registUrl is the server base plus android/gm16/version.txt, so changing the base moves
        // it as well.
        assertEquals("http://127.0.0.1:8080/android/gm16/version.txt", GameConfig.registUrl);
        System.setProperty("game.server", "http://127.0.0.1:9000/");
        System.setProperty("game.howto", "http://127.0.0.1:9001/help");
        GameConfig.initUrls();
        assertEquals("http://127.0.0.1:9000/android/gm16/version.txt", GameConfig.registUrl);
        assertEquals("http://127.0.0.1:9000/", GameConfig.homeUrl);
        // The howto value is used as given, not joined to the server base.
        assertEquals("http://127.0.0.1:9001/help", GameConfig.howtoUrl);
    }
}
