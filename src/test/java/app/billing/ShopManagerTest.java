/*
 * Runs the shop's purchase flow under Robolectric against a billing service that the tests switch
 * between not selling, selling with an unknown key, and selling with a key installed in
 * BillingManager.emptyValue. setUp boots an App whose task manager is the game loop, lays down the
 * first boot's system data and takes product 0, the one that turns on ad-free. A paid purchase
 * puts a BillingForm on the game loop, and its ticket record is completed by hand. tearDown stops
 * the service selling, drops the BillingManager singleton and empties the game loop, so each test
 * starts without the previous one's shop or forms.
 */
package app.billing;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Base64;

import app.ShopManager;
import app.billing2.BillingForm;
import app.school.GameSession;
import app.screen.GameLoop;
import app.screen.GameScreen;
import app.updater.UpdateService;

import com.android.vending.billing.InAppBillingService;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ralrarex.android.assets.RecordStore;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.EncodedString;

@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {
    /**
     * Makes GameLoop the app's task manager at creation, so the forms the shop adds land where the
     * tests read them.
     */
    public static class App extends IApplication {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            taskManager = GameLoop.getInstance();
        }
    }

    private ShopManager shop;
    private Product ad;

    @Before
    public void setUp() throws IOException {
        Robolectric.buildActivity(App.class).setup();
        GameSession session = GameSession.getInstance();
        // what the first boot does: the system records, then the default system data
        RecordStore.prepare();
        RecordStore store = RecordStore.open(0);
        // Five records are added to store 0 and every store is closed before initSystemData, in
        // the same order as the first boot.
        for (int i = 0; i < 5; i++) {
            store.addRecord();
        }
        RecordStore.closeAll();
        session.initSystemData();
        UpdateService.syncClock();
        shop = ShopManager.getInstance();
        ad = shop.getProducts()[0];
    }

    @After
    public void tearDown() {
        InAppBillingService.answerPaid(null);
        shop.disconnect();
        // Without this the next getInstance would keep the previous test's manager and its
        // purchases.
        BillingManager.instance = null;
        GameLoop loop = GameLoop.getInstance();
        // Removes the current task until none is left; purchaseFails expects a task count of 0.
        while (loop.getTaskCount() > 0) {
            loop.removeTask(loop.getCurrentTask());
        }
    }

    /**
     * Together these checks show that a refused purchase neither grants the product nor adds the
     * billing form.
     */
    private void purchaseFails() throws Exception {
        try {
            shop.purchase(ad);
            fail();
        } catch (IOException expected) {
        }
        assertEquals(0, ad.getQuantity());
        assertFalse(shop.isAdFree());
        assertEquals(0, GameLoop.getInstance().getTaskCount());
    }

    @Test
    public void unpaidOrUnverifiedPurchaseGrantsNothing() throws Exception {
        purchaseFails();
        // the store sells, but the placeholder key verifies no signature
        InAppBillingService.answerPaid(keys().getPrivate());
        purchaseFails();
    }

    @Test
    public void paidAdIsDeliveredKeptAcrossRunsAndCancelledWhenLost() throws Exception {
        paid();
        // purchase returns true and counts the ad at once, but ad-free takes effect only after
        // completeRequest on the form's ticket record.
        assertTrue(shop.purchase(ad));
        assertEquals(1, ad.getQuantity());
        BillingForm form = (BillingForm) GameLoop.getInstance().getCurrentTask();
        assertSame(ad, form.ticketRecord.product);
        assertFalse(shop.isAdFree());
        shop.completeRequest(form.ticketRecord);
        assertTrue(shop.isAdFree());
        // Ad-free sets system int 12 to -1; the second run below shows it changing back once the
        // purchase is lost.
        assertEquals(-1, GameSession.getInstance().systemData.ints[12]);

        // next run: the stored records restore it; the store owning it no more cancels it
        BillingManager.instance = null;
        shop = ShopManager.getInstance();
        ad = shop.getProducts()[0];
        assertTrue(shop.isAdFree());
        assertEquals(1, ad.getQuantity());
        InAppBillingService.answerPaid(null);
        // The service no longer reports the ad as paid, so refreshing and processing the requests
        // turns ad-free off.
        shop.refreshProducts();
        shop.processRequests();
        assertFalse(shop.isAdFree());
        assertNotEquals(-1, GameSession.getInstance().systemData.ints[12]);
    }

    @Test
    public void paidConsumableIsConsumedBeforeDelivery() throws Exception {
        paid();
        // Product 1 is consumable, so its purchase waits for the consume to finish before it is
        // delivered.
        Product ticket = shop.getProducts()[1];
        // the consume runs on the main thread's handler while the purchase waits for it
        FutureTask<Boolean> purchase = new FutureTask<>(() -> shop.purchase(ticket));
        new Thread(purchase).start();
        // The test thread runs the main looper by hand; without this the work the purchase waits
        // on never runs and the FutureTask never completes.
        while (!purchase.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(purchase.get());
        // Field 2 is the record's state: 1 after the consume, 2 once delivery is completed.
        assertEquals("1", record(2));
        shop.refreshProducts();
        // Once consumed, a refresh from the store shows no owned quantity.
        assertEquals(0, ticket.getQuantity());
        BillingForm form = (BillingForm) GameLoop.getInstance().getCurrentTask();
        assertSame(ticket, form.ticketRecord.product);
        shop.completeRequest(form.ticketRecord);
        assertEquals("2", record(2));
    }

    @Test
    public void purchaseWithAnotherPayloadIsRefused() throws Exception {
        paid();
        // The service answers with a payload other than the one sent; purchase must throw with the
        // message ILDPE and store no purchase record in blobs[1].
        InAppBillingService.forgedPayload = "C0";
        try {
            shop.purchase(ad);
            fail();
        } catch (IOException expected) {
            assertEquals("ILDPE", expected.getMessage());
        }
        assertEquals(0, ad.getQuantity());
        assertEquals(0, GameSession.getInstance().systemData.blobs[1].length);
    }

    /** Field i of the one stored purchase record (sku, token, state, dirty, values). */
    private static String record(int i) {
        // blobs[1] holds the purchase records as lines of comma-separated fields.
        String[] lines = new String(GameSession.getInstance().systemData.blobs[1]).split("\n");
        assertEquals(1, lines.length);
        return lines[0].split(",")[i];
    }

    /** The store sells, signed with a key the app checks; task 0 is a game screen. */
    private void paid() throws Exception {
        KeyPair keys = keys();
        // The public key is stored Base64-encoded without line breaks, and the service signs its
        // answers with the matching private key.
        BillingManager.emptyValue = new EncodedString(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        InAppBillingService.answerPaid(keys.getPrivate());
        // A bare GameScreen subclass is added and executed so a screen is running when purchase
        // adds its form.
        GameScreen screen = new GameScreen(2) { };
        GameLoop.getInstance().addTask(screen);
        screen.execute();
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit RSA; each call makes a new pair, so a key from one call cannot check signatures
        // made with another.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }
}
