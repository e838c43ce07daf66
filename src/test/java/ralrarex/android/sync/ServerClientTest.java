/*
 * Runs ServerClient against a LocalGameServer started for each test, with GameConfig URLs read
 * afterwards and the static instance set to a Client whose fetchUpdate only counts calls. The
 * tests cover four paths: the gift fetch, which also syncs the clock and sends counters;
 * checkCheat starting the sync on another thread; failed requests kept in pendingCounters and
 * retryQueue and stored so a new client sees them; and purchase history sent only once the link is
 * online and ready. tearDown stops client and server, clears game.server and resets the static
 * instance so no state carries over.
 */
package ralrarex.android.sync;

import static org.junit.Assert.*;

import app.billing.BillingManager;
import app.school.GameSession;
import app.updater.UpdateService;
import gameserver.LocalGameServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ralrarex.android.assets.NetworkClient;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.ClockTime;
import ralrarex.android.util.EncodedString;
import ralrarex.game.config.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    public static class App extends IApplication {
    }

    /**
     * Making sendUpdate do nothing and fetchUpdate only count lets the test observe how often
     * checkCheat asks for a save.
     */
    static class Client extends ServerClient {
        int gameSaves;

        public void sendUpdate() {
        }

        public void fetchUpdate() {
            gameSaves++;
        }
    }

    private LocalGameServer server;
    private Client client;

    @Before
    public void setUp() throws IOException {
        Robolectric.buildActivity(App.class).setup();
        server = LocalGameServer.start();
        // initUrls runs after the server has started, so the URLs are read with that server in
        // place.
        GameConfig.initUrls();
        ServerClient.instance = client = new Client();
    }

    @After
    public void tearDown() {
        client.onStop();
        server.stop();
        System.clearProperty("game.server");
        ServerClient.instance = null;
    }

    @Test
    public void giftSyncsTheClockSendsCountersAndShowsTheServerMessage() throws Exception {
        server.giftLines = "ticket_10\nad_on";
        client.recordCounter("shop");
        // The one fetchGifts call also hits time.php to set ClockTime and counter.php with the
        // recorded "shop" counter, then returns the gift answer split at newlines.
        assertArrayEquals(new String[] { "ticket_10", "ad_on" }, ServerClient.fetchGifts("CODE1"));
        assertTrue(client.online && client.isReady());
        assertTrue(Math.abs(ClockTime.now() - System.currentTimeMillis()) < 5000);
        assertEquals(1, server.count("time.php"));
        assertEquals(1, server.count("counter.php"));
        assertEquals(0, client.pendingCounters.size());

        server.giftMessage = "no such code";
        // A server message turns the fetch into an UncheckedIOException, leaving status 210 and
        // the message in NetworkClient for the caller to show.
        assertThrows(UncheckedIOException.class, () -> ServerClient.fetchGifts("BAD"));
        assertEquals(210, NetworkClient.getStatus());
        assertEquals("no such code", NetworkClient.getMessage());
    }

    @Test
    public void checkCheatStartsTheSyncAndMakesTheSaveAskedFor() throws Exception {
        client.recordCounter("adoff");
        // raiseLevel(true) sets a requested level; checkCheat brings it back to 0 and calls
        // fetchUpdate once.
        client.raiseLevel(true);
        client.checkCheat();
        assertEquals(1, client.gameSaves);
        assertEquals(0, client.requestLevel);
        // The counter upload runs on another thread, so the test polls for up to about 5 seconds
        // (100 × 50 ms).
        for (int i = 0; i < 100 && server.count("counter.php") == 0; i++)
            Thread.sleep(50);
        assertTrue(client.online);
        assertEquals(1, server.count("counter.php"));
    }

    @Test
    public void failedRequestsAreKeptAndSentLater() {
        client.online = true;
        server.failing = true;
        client.recordCounter("shop");
        // With the server failing, the counter stays pending as "shop+1" and the purchase post
        // goes into retryQueue.
        client.sendCounters("regist_market_purchase.php", "a,b,0".getBytes(), true);
        assertEquals("shop+1", client.pendingCounters.elementAt(0).toString());
        assertEquals(1, client.retryQueue.size());
        // A fresh Client loads the pending counters and the user id that the first one stored, so
        // both ids decode the same.
        Client restarted = new Client();
        assertEquals("shop+1", restarted.pendingCounters.elementAt(0).toString());
        assertEquals(EncodedString.decode(client.userId), EncodedString.decode(restarted.userId));

        server.failing = false;
        // A null path only flushes: the counter and the queued purchase go out. Each endpoint then
        // counts two hits, the failed one and the successful retry.
        client.sendCounters(null, null, false);
        assertEquals(0, client.pendingCounters.size());
        assertEquals(0, client.retryQueue.size());
        assertEquals(2, server.count("counter.php"));
        assertEquals(2, server.count("regist_market_purchase.php"));
        assertEquals("a,b,0", new String(server.hits.get(server.hits.size() - 1).body));

        server.stop(); // no server at all: the request stays queued for the next try
        client.sendCounters("regist_market_purchase.php", "c,d,0".getBytes(), true);
        assertEquals(1, client.retryQueue.size());
    }

    @Test
    public void historyIsSentOnlyWhenReadyAndMarkedSentOnSuccess() {
        // Clearing the instance lets UpdateService.syncClock make the link that BillingManager
        // then uses.
        ServerClient.instance = null;
        GameSession.getInstance().initSystemData();
        byte[][] blobs = GameSession.getInstance().systemData.blobs;
        // The fourth field is 1 on the first line and 0 on the second. Only the first line is
        // posted later, with that field dropped.
        blobs[1] = "ad_off,t1,2,1,GPA.1,5\nticket_10,t2,1,0,GPA.2,6\n".getBytes();
        ServerClient link = UpdateService.syncClock();
        BillingManager.getInstance().saveHistory();
        // Before the link is online and ready, saveHistory posts nothing.
        assertEquals(0, server.count("regist_market_purchase.php"));

        link.online = link.ready = true;
        server.failing = true;
        assertThrows(UncheckedIOException.class, BillingManager.getInstance()::saveHistory);
        // A failed post throws and leaves the line's mark at 1.
        assertEquals("ad_off,t1,2,1,GPA.1,5", new String(blobs[1]).split("\n")[0]);
        server.failing = false;
        BillingManager.getInstance().saveHistory();
        assertEquals("ad_off,t1,2,GPA.1,5", new String(server.hits.get(server.hits.size() - 1).body));
        // After the successful post the first line's mark becomes 0, while the second line is
        // unchanged.
        assertEquals("ad_off,t1,2,0,GPA.1,5\nticket_10,t2,1,0,GPA.2,6\n", new String(blobs[1]));
    }
}
