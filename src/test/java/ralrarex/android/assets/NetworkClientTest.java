/*
 * Checks NetworkClient's two failure modes when nothing listens on the port: fetch returns null,
 * request throws UncheckedIOException, and both leave status 2.
 */
package ralrarex.android.assets;

import static org.junit.Assert.*;

import java.io.UncheckedIOException;
import java.net.ServerSocket;
import org.junit.Test;

public class NetworkClientTest {
    @Test
    public void noConnectionGivesNullOrThrowsWithStatus2() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a local port that is free, so connections
        // to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/android/gm16/cgi/time.php";
        assertNull(NetworkClient.fetch(url, null, false));
        assertEquals(2, NetworkClient.getStatus());
        assertThrows(UncheckedIOException.class, () -> NetworkClient.request(url, null, true));
        assertEquals(2, NetworkClient.getStatus());
    }
}
