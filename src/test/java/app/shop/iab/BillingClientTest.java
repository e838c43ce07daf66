/*
 * Runs BillingClient under Robolectric against RSA keys the tests generate, with
 * InAppBillingService deciding what a purchase flow answers. With no key given to answerPaid the
 * flow ends with -1005 and no purchase. With a private key from another pair the result is -1003.
 * With the private key matching the client's public key the purchase succeeds and can then be
 * consumed. Every callback writes into the one-slot arrays, so each assertion reads the latest
 * result, and the After method clears the key between tests.
 */
package app.shop.iab;

import static org.junit.Assert.*;

import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {
    private final BillingResponse[] response = new BillingResponse[1];
    private final PurchaseDetails[] bought = new PurchaseDetails[1];

    /**
     * Each call makes a new 1024-bit RSA pair, so two calls give keys that don't match, which the
     * refusal test needs.
     */
    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private BillingClient client(KeyPair keys) {
        // A null pair selects the literal placeholder key, which the refusal test shows refuses
        // purchases; otherwise the public key goes in as one-line Base64.
        BillingClient client = new BillingClient(RuntimeEnvironment.getApplication(),
            keys == null ? "YOUR_BASE64_ENCODED_PUBLIC_KEY" : Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        client.startSetup();
        client.setSetupCallback(r -> response[0] = r);
        return client;
    }

    private void buy(BillingClient client) {
        // Clearing the slot means a flow that never calls back leaves null instead of the result
        // of an earlier step.
        response[0] = null;
        client.launchPurchaseFlow(null, "ticket_10", "inapp", (r, d) -> { response[0] = r; bought[0] = d; }, "Cpayload");
    }

    @After
    public void unpaid() {
        InAppBillingService.answerPaid(null);
    }

    @Test
    public void purchaseFlowEndsCancelledAndConsumeFindsNothing() throws Exception {
        BillingClient client = client(keys());
        buy(client);
        assertEquals(-1005, response[0].getResponseCode());
        assertNull(bought[0]);
        // With nothing bought, queryPurchase answers 8 for a purchase that holds only a token.
        client.queryPurchase(new PurchaseDetails("{\"purchaseToken\":\"t\"}"), r -> response[0] = r);
        assertEquals(8, response[0].getResponseCode());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        BillingClient client = client(keys());
        InAppBillingService.answerPaid(keys().getPrivate());
        buy(client);
        assertEquals(-1003, response[0].getResponseCode());
        assertNull(bought[0]);
        assertFalse(client.queryInventory(false, Arrays.asList("ticket_10")).hasPurchase("ticket_10"));
        // the placeholder key refuses every purchase
        client = client(null);
        buy(client);
        assertEquals(-1003, response[0].getResponseCode());
    }

    @Test
    public void onlyTheTestsCallMakesTheStoreSell() throws Exception {
        KeyPair keys = keys();
        BillingClient client = client(keys);
        InAppBillingService.answerPaid(keys.getPrivate());
        buy(client);
        assertTrue(response[0].isSuccess());
        assertEquals("Cpayload", bought[0].getPayload());
        // The inventory's ticket_10 carries the same token as the bought purchase; after
        // queryPurchase succeeds on it, the item no longer appears.
        assertEquals(bought[0].getToken(), client.queryInventory(false, Arrays.asList("ticket_10")).getPurchase("ticket_10").getToken());
        client.queryPurchase(bought[0], r -> response[0] = r);
        assertTrue(response[0].isSuccess());
        assertFalse(client.queryInventory(false, Arrays.asList("ticket_10")).hasPurchase("ticket_10"));
    }
}
