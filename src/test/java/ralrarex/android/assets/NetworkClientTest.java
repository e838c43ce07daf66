package ralrarex.android.assets;

import static org.junit.Assert.*;

import gameserver.LocalGameServer;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import org.junit.Test;
import ralrarex.game.config.GameConfig;

public class NetworkClientTest {
    @Test
    public void noConnectionGivesNullOrThrowsWithStatus2() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/android/gm16/cgi/time.php";
        assertNull(NetworkClient.fetch(url, null, false));
        assertEquals(2, NetworkClient.getStatus());
        assertThrows(UncheckedIOException.class, () -> NetworkClient.request(url, null, true));
        assertEquals(2, NetworkClient.getStatus());
    }

    @Test
    public void versionCheckTextHasTheVersionOnItsSecondLine() throws Exception {
        LocalGameServer server = LocalGameServer.start();
        try {
            GameConfig.initUrls();
            server.versionText = "OK\n118\n";
            String[] lines = new String(NetworkClient.fetch(GameConfig.registUrl, null, false), "UTF-8").split("\n");
            assertEquals(118, Integer.parseInt(lines[1]));
            assertEquals(200, NetworkClient.getStatus());
        } finally {
            server.stop();
            System.clearProperty("game.server");
        }
    }
}
