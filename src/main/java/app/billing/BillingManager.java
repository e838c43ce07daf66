/*
 * Keeps the product catalogue, a queue of purchase requests and one purchase record per sku and
 * token, and drives the in-app BillingClient. Client calls report through listeners, so getClient,
 * purchase and runPendingRequest clear a shared field, start the call and poll in 10 ms sleeps
 * until SetupListener, PurchaseCallback or QueryListener fills it. Records persist as UTF-8 lines
 * in the system DataRecord's second blob. loadRecords re-parses that blob when the array changes,
 * recordItem and storeRecords write it back, and saveHistory posts changed records to the server.
 * updateRequests rebuilds the queue from product state, and processRequests hands ready requests
 * to handleRequest.
 */
package app.billing;

import android.content.Intent;

import app.updater.UpdateService;
import app.shop.iab.BillingClient;
import app.shop.iab.BillingException;
import app.shop.iab.BillingResponse;
import app.shop.iab.Inventory;
import app.shop.iab.PurchaseDetails;
import app.shop.iab.SkuDetails;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ralrarex.android.assets.NetworkClient;
import ralrarex.android.sync.ServerClient;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.DataRecord;
import ralrarex.android.util.EncodedString;

import app.school.GameSession;

public abstract class BillingManager {
	/**
	 * Set by a subclass's getInstance and null until then; Product.isActive reads it through
	 * getInstance.
	 */
	protected static BillingManager instance;
	/**
	 * Passed to BillingClient as its key at setup; a subclass constructor replaces it before the
	 * first getClient.
	 */
	protected static EncodedString emptyValue = new EncodedString("");
	
	/**
	 * Every catalogue product, with the groups flattened in order; products holds the same list as
	 * an array.
	 */
	private Vector items = new Vector();
	private Product[] products;
	/**
	 * Only the first product of each group has its price queried, and refreshProducts copies that
	 * price to the rest of the group.
	 */
	private Product[][] productGroups;
	/**
	 * Queued PurchaseRequests; addRequest refuses one that matches an entry already queued.
	 */
	private Vector requests = new Vector();
	private Vector records = new Vector();
	/**
	 * Compared by reference in loadRecords, so a new array placed in the system record triggers a
	 * re-parse.
	 */
	private byte[] recordData;						// the stored form records was last read from or written to
	private boolean ready;
	private BillingClient client;
	
	/**
	 * Handshake with RefreshTask: non-null while a purchase query runs, cleared by QueryListener
	 * or on failure, after which pendingResult holds the outcome.
	 */
	Product pendingProduct;
	boolean pendingResult;
	PurchaseDetails purchaseDetails;
	BillingResponse response;						// set by the billing callbacks

	/**
	 * The catalogue (placeholder products): one group per listed price. Flags: 1 consumable,
	 * 2 needs isReady, 4 hidden. A ticket's title is "text before its count|text after|name".
	 */
	protected BillingManager() {
		// ad_off has kind 0, which is the kind isAdFree checks, and no flags. ticket_10 has level
		// 10 and flag 1, so it is handled as a consumable.
		productGroups = new Product[][] {
			{new Product("ad_off", 0, 0, 0, -1, "\u5e83\u544a\u3092\u6d88\u3059", "")},
			{new Product("ticket_10", 1, 10, 1, 0, "|\u679a|\u30c1\u30b1\u30c3\u30c8", "")},
		};
		for (int i = 0;i < productGroups.length;i++) {
			for (int j = 0;j < productGroups[i].length;j++) {
				items.addElement(productGroups[i][j]);
			}
		}
		products = new Product[items.size()];
		items.copyInto(products);
	}

	/**
	 * Callers must set response to null before starting the client call, or a stale value ends the
	 * wait at once. A failure becomes an IOException whose message is the code and message joined
	 * by a comma, such as "7,message".
	 */
	private void awaitResponse() throws IOException {
		while (response == null) {
			try {
				Thread.sleep(10);
				Thread.yield();
			}catch (Exception e) {
			}
		}
		if (!response.isSuccess()) {
			throw new IOException(response.getResponseCode() + "," + response.getMessage());
		}
	}

	/**
	 * The records are kept in the system record's second blob, which GameSession.saveSystem (the
	 * sendUpdate/fetchUpdate after each change) writes to storage. A blob loaded since the last
	 * call replaces the list and restores the products it names: a non-consumable is owned, and
	 * active once delivered; a consumable consumed but not delivered is pending.
	 */
	private void loadRecords() {
		DataRecord system = GameSession.getInstance().systemData;
		// storeRecords puts the array it writes into recordData, so the class's own writes are not
		// re-parsed. Only a blob loaded from elsewhere replaces the list and the product state.
		if (system == null || system.blobs[1] == recordData) {
			return;
		}
		recordData = system.blobs[1];
		records = new Vector();
		for (String line : new String(recordData, StandardCharsets.UTF_8).split("\n")) {
			if (line.length() == 0) {
				continue;
			}
			PurchaseRecord value = PurchaseRecord.parse(line);
			records.addElement(value);
			// Every product with the line's sku is updated, and later lines for the same sku
			// overwrite earlier ones.
			for (int i = 0;i < items.size();i++) {
				Product product = (Product)items.elementAt(i);
				if (!product.getSku().equals(value.sku)) {
					continue;
				}
				if (product.hasFlag(1)) {
					product.pending = value.state == 1;
				}else{
					product.setQuantity(1);
					product.active = value.state == 2;
				}
			}
		}
	}

	/**
	 * Each record becomes one line ending in a newline. With no system record, the change stays
	 * only in memory and recordData keeps its old value.
	 */
	private void storeRecords() {
		String text = "";
		for (int i = 0;i < records.size();i++) {
			text += ((PurchaseRecord)records.elementAt(i)).toLine() + "\n";
		}
		DataRecord system = GameSession.getInstance().systemData;
		if (system != null) {
			system.blobs[1] = recordData = text.getBytes(StandardCharsets.UTF_8);
		}
	}

	private void recordItem(String sku, int state, PurchaseDetails details) {
		loadRecords();
		String token = details != null ? details.getToken() : null;
	
		PurchaseRecord value = null;
		// Searches newest first. Without a token, the last record for the sku is updated. With a
		// token, only a record holding that token is updated; if there is none, a new record is
		// appended.
		for (int i = records.size() - 1;i >= 0;i--) {
			value = (PurchaseRecord)records.elementAt(i);
			if (value.sku.equals(sku) && (token == null || value.token.equals(token))) {
				break;
			}else{
				value = null;
			}
		}
	
		if (value == null && token != null) {
			value = new PurchaseRecord(sku, token);
			records.addElement(value);
		}
	
		value.update(state, details);
		storeRecords();
	}

	/**
	 * Type 0 (complete) needs a quantity or pending consumption, and either a consumable or a
	 * product not yet active. Type 1 (cancel) needs an active non-consumable whose quantity is not
	 * 1. Both need no identical request queued and, for flag 2, readiness. For example, ad_off
	 * owned but undelivered (quantity 1, active false) qualifies for completion. Once
	 * refreshProducts drops its quantity to 0 while active stays true, it qualifies for
	 * cancellation.
	 */
	private boolean isEligible(Product product, int type) {
		return (product != null &&
			indexOfRequest(product, type) == -1 &&
			(
				!product.hasFlag(2) || isReady()
			) &&
			(
				type == 0 ? (
					(product.quantity.getValue() != 0 || product.pending) && (product.hasFlag(1) || !product.active)
				):(
					(!product.hasFlag(1) && product.quantity.getValue() != 1 && product.active)
				)
			)
		);
	}

	private int indexOfRequest(Product product, int type) {
		int result = -1;
		for (int i = 0;i < requests.size();i++) {
			PurchaseRequest value = (PurchaseRequest)requests.elementAt(i);
			if (value.product == product && value.type == type) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Posts RefreshTask to the application handler and polls until pendingProduct is cleared, so
	 * it must not run on that handler's thread, which would then never reach the task. Without
	 * purchase details, a product already pending from the records counts as success.
	 */
	private boolean runPendingRequest(Product product) {
		boolean result = false;
		if (product.getDetails() != null) {
			pendingProduct = product;
			pendingResult = false;
			IApplication.getInstance().getHandler().post(new RefreshTask(this));
	
			// Wait until the task on the UI thread clears pendingProduct
			while (pendingProduct != null) {
				try {
					Thread.sleep(10);
					Thread.yield();
				}catch (Exception ex) {
				}
			}
	
			result = pendingResult;
		}else if (product.pending) {
			result = true;
		}
		return result;
	}

	public static BillingManager getInstance() {
		return instance;
	}

	/**
	 * Removes only the first request for this product and type, and reports whether one was found.
	 */
	private boolean removeRequestFor(Product product, int type) {
		int index = indexOfRequest(product, type);
		
		boolean result = false;
		if (index != -1) {
			requests.removeElementAt(index);
			result = true;
		}
		return result;
	}

	private boolean removeRequest(PurchaseRequest request) {
		int index = -1;
		for (int i = 0;i < requests.size();i++) {
			if (((PurchaseRequest)requests.elementAt(i)).matches(request)) {
				index = i;
				break;
			}
		}

		boolean result = false;
		if (index != -1) {
			requests.removeElementAt(index);
			result = true;
		}
		return result;
	}
	
	/**
	 * Clearing response before setup makes awaitResponse wait for this setup's callback; a failed
	 * setup throws IOException from there.
	 */
	final BillingClient getClient() throws IOException {
		if (client != null) {
			return client;
		}else{
			response = null;
			client = new BillingClient(IApplication.getInstance(), emptyValue.getValue());
			client.startSetup();
			client.setSetupCallback(new SetupListener(this));

			awaitResponse();
			
			return client;
		}
	}

	/**
	 * Any exception, including a failed client setup, yields false.
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = false;
		try {
			result = getClient().handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Default dispatch by type; requests of any other type are ignored.
	 */
	public boolean handleRequest(PurchaseRequest request) {
		if (request.type == 0) {
			completeRequest(request);
		}else if (request.type == 1) {
			cancelRequest(request);
		}
		return true;
	}

	/**
	 * Runs the purchase flow synchronously. The server client is disabled for the whole call, and
	 * the finally block runs sendUpdate and re-enables it even when the flow fails.
	 */
	public final boolean purchase(Product product) throws BillingException, IOException, NoSuchAlgorithmException {
		boolean result = true;
		
		ServerClient serverClient = ServerClient.getInstance();
		BillingClient billingClient = getClient();
		try {
			serverClient.enabled = false;
			response = null;
			purchaseDetails = null;

			// Generate payload
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// The payload is "C" plus 40 random characters, 41 in all; nextInt(63) covers each
			// index of the 63-character alphabet.
			String payload = "C";
			for (int i = 0;i < 40;i++) {
				payload += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_".charAt(random.nextInt(63));
			}

			billingClient.launchPurchaseFlow(IApplication.getInstance(), product.getSku(), "inapp", new PurchaseCallback(this), payload);
			serverClient.recordCounter("shop");
			// The product stays inactive until its completion request is handled.
			product.active = false;

			try {
				// The flow's result must echo the payload. A mismatch or missing details take the
				// same recovery path as a failed response.
				awaitResponse();

				// Verify payload
				if (purchaseDetails == null || !payload.equals(purchaseDetails.getPayload())) {
					throw new IOException("ILDPE");
				}
				
			}catch (IOException e) {
				// A purchase that failed the payload check counts only when recovered from the
				// owned list below.
				purchaseDetails = null;
				// On these response codes look the purchase up in the owned list
				if (response != null) {
					int responseCode = response.getResponseCode(); 
					if (responseCode == 7 ||
						responseCode == -1005) {
						// Extract details from owned list
						List<String> skuList = new ArrayList<String>();
						skuList.add(product.getSku());
	
						Inventory loaded = billingClient.queryInventory(false, skuList);
						if (loaded.hasPurchase(product.getSku())) {
							purchaseDetails = loaded.getPurchase(product.getSku());
						}
					}
				}

				// When nothing was recovered from the owned list, the flow's own failure reaches
				// the caller.
				if (purchaseDetails == null) {
					throw e;
				}
			}

			// On success, quantity 1 and a state 0 record mark the product as bought. owned makes
			// completeRequest send the history again after delivery, and processRequests queues
			// that completion and may run it at once.
			serverClient.recordCounter("purchase");
			if (product.kind == 0) {
				serverClient.recordCounter("adoff");
			}
			product.setDetails(purchaseDetails);
			product.setQuantity(1);
			recordItem(product.getSku(), 0, product.getDetails());
			try {
				saveHistory();
			}catch (Exception e) {
			}
			product.owned = true;

			processRequests();
		}finally {
			serverClient.sendUpdate();
			serverClient.enabled = true;
		}

		return result;
	}
	
	/**
	 * Marks the product delivered with a state 2 record. A product bought in this session (owned)
	 * also has its history sent before owned is cleared.
	 */
	public void completeRequest(PurchaseRequest request) {
		removeRequest(request);

		if (request.hasProduct()) {
			Product product = request.product;
			product.setActive(true);

			recordItem(product.getSku(), 2, product.getDetails());
			if (product.owned) {
				try {
					saveHistory();
				}catch (Exception e) {
				}
				product.owned = false;
			}
		}
		// Called for product and sku requests alike; needsPurchase is true for sku requests and
		// for flag 2 products.
		ServerClient.getInstance().raiseLevel(request.needsPurchase());
	}

	protected boolean isReady() {
		return ready;
	}

	/**
	 * Only consumables get a state 1 record here; a cancelled non-consumable just loses active.
	 */
	public void cancelRequest(PurchaseRequest request) {
		removeRequest(request);
		if (request.hasProduct()) {
			Product product = request.product;
			product.setActive(false);

			if (product.hasFlag(1)) {
				recordItem(product.getSku(), 1, product.getDetails());
			}
		}
		ServerClient.getInstance().raiseLevel(request.needsPurchase());
	}
	
	public final void refreshProducts() throws BillingException, IOException {
		// Loading the records first restores the pending and active state before ownership is
		// compared.
		loadRecords();
		BillingClient billingClient = getClient();

		List<String> skuList = new ArrayList<String>();
		for (int i = 0;i < items.size();i++) {
			skuList.add(((Product)items.elementAt(i)).getSku());
		}

		boolean modified = false;
		Inventory owned = billingClient.queryInventory(false, skuList);
		// Update the owned state of every product
		for (int i = 0;i < skuList.size();i++) {
			Product product = (Product)items.elementAt(i);
			String key = product.getSku();
			PurchaseDetails details = owned.getPurchase(key);

			// A newly owned product gets quantity 1, loses any queued cancel request and gets a
			// state 0 record. A product no longer owned drops to 0 and loses its queued
			// completion.
			if (owned.hasPurchase(key)) {
				product.setDetails(details);
				if (product.getQuantity() != 1) {
					product.setQuantity(1);
					removeRequestFor(product, 1);
					recordItem(product.getSku(), 0, product.getDetails());
					modified = true;
				}
			}else if (product.getQuantity() == 1) {
				product.setQuantity(0); 
				removeRequestFor(product, 0);
			}
		}

		// Fetch prices in batches, halving the batch size when a query fails
		Vector withDefaultPrice = new Vector();
		// With the two groups here, window 20 clips to 2. Each failed query halves the window (10,
		// 5, 2, 1, 0) and retries the same index. At 0 the loop ends, and the remaining groups get
		// no fetched price.
		int windowSize = 20;
		int windowIndex = 0;
		while (windowIndex < productGroups.length && windowSize > 0) {
			int windowActual = windowIndex + windowSize > productGroups.length ? productGroups.length - windowIndex : windowSize;

			skuList = new ArrayList<String>();
			for (int i = 0;i < windowActual;i++) {
				skuList.add(productGroups[windowIndex + i][0].getSku());
			}

			Inventory inventory = null;
			try {
				inventory = billingClient.queryInventory(true, skuList);
			}catch (Exception e) {
				windowSize /= 2;
				continue;
			}
			
			for (int i = 0;i < windowActual;i++) {
				SkuDetails details = inventory.getSkuDetails(skuList.get(i));
				Product product = productGroups[windowIndex + i][0];

				if (details == null) {
					withDefaultPrice.addElement(product);
				}else{
					product.price = details.getPrice();
					product.priceType = details.getType().equals("inapp") ? 0 : 1;
				}
			}
			
			windowIndex += windowActual;
		}

		// Retry the products without details one by one
		String errorSku = null;
		// Only the first sku still lacking details is reported, and only after every retry and the
		// group price copy below have run.
		for (int i = 0;i < withDefaultPrice.size();i++) {
			Product product = (Product)withDefaultPrice.elementAt(i);
			skuList = new ArrayList<String>();
			skuList.add(product.getSku());

			Inventory inventory = null;
			try {
				inventory = billingClient.queryInventory(true, skuList);
			}catch (Exception e) {
				continue;
			}
			SkuDetails details = inventory.getSkuDetails(skuList.get(0));
			if (details == null) {
				if (errorSku == null) {
					errorSku = skuList.get(0);
				}
			}else{
				product.price = details.getPrice();
				product.priceType = details.getType().equals("inapp") ? 0 : 1;
			}
		}

		// Copy the first product's price to the rest of each group
		for (int j = 0;j < productGroups.length;j++) {
			for (int k = 1;k < productGroups[j].length;k++) {
				productGroups[j][k].price = productGroups[j][0].price;
				productGroups[j][k].priceType = productGroups[j][0].priceType;
			}
		}
		
		if (errorSku != null) {
			throw new IOException("\u5b58\u5728\u3057\u306a\u3044\u30b5\u30fc\u30d3\u30b9ID:" + errorSku);
		}
		
		// Sending the update is best effort, and a failure is ignored.
		if (modified) {
			ServerClient serverClient = ServerClient.getInstance();
			try {
				serverClient.sendUpdate();
			}catch (Exception e) {
			}
		}
	}

	// Adds the request unless a matching one is already queued
	public final boolean addRequest(PurchaseRequest request) {
		// Returns true only when the request was appended.
		boolean result = false;
		for (int i = 0;i < requests.size();i++) {
			if (((PurchaseRequest)requests.elementAt(i)).matches(request)) {
				return result;
			}
		}
		requests.addElement(request);
		result = true;
		return result;
	}

	/**
	 * After this, the next getClient sets up a new client.
	 */
	public final void disconnect() {
		if (client != null) {
			client.dispose();
		}
		client = null;
	}

	public final Product[] getProducts() {
		return products;
	}

	public final Product getFirstProduct() {
		return products.length > 0 ? products[0] : null;
	}

	/**
	 * Excludes hidden products (flag 4), flag 2 products while not ready, and purchased ones; the
	 * result keeps catalogue order.
	 */
	public final Product[] getAvailableProducts() {
		boolean ready = isReady();
		
		Vector storeItems = new Vector();
		for (int i = 0;i < items.size();i++) {
			Product product = (Product)items.elementAt(i);
			if (!product.hasFlag(4) && (!product.hasFlag(2) || ready) && !product.isPurchased()) {
				storeItems.add(product);
			}
		}

		Product[] result = new Product[storeItems.size()];
		for (int i = 0;i < storeItems.size();i++) {
			result[i] = (Product)storeItems.elementAt(i);
		}
		return result;
	}
	
	/**
	 * True when some consumable could be completed now, meaning it is owned or pending consumption
	 * and not already queued.
	 */
	public final boolean hasPurchasable() {
		loadRecords();
		boolean result = false;
		for (int i = 0;i < items.size();i++) {
			Product product = (Product)items.elementAt(i);
			if (isEligible(product, 0) && product.hasFlag(1)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** True while an ad-removal (kind 0) product is delivered and not cancelled (restored from the records). */
	public final boolean isAdFree() {
		loadRecords();
		for (int i = 0;i < items.size();i++) {
			Product product = (Product)items.elementAt(i);
			if (product.kind == 0 && product.active) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the queue size changed. When a ready-gated consumable awaits consumption, an
	 * update is fetched first. If that fetch fails, no consumable is consumed in this call, and
	 * they are retried on the next one.
	 */
	public final synchronized boolean updateRequests() {
		loadRecords();
		int count = requests.size();

		boolean storeRequired = false;
		for (int i = 0;i < items.size();i++) {
			Product product = (Product)items.elementAt(i);
			if (isEligible(product, 0) && product.hasFlag(1) && product.hasFlag(2) && !product.pending) {
				storeRequired = true;
				break;
			}
		}
		
		boolean updateFailed = false;
		if (storeRequired) {
			updateFailed = true;
			try {
				UpdateService.syncClock().fetchUpdate();
				updateFailed = false;
			}catch (Exception e) {
			}
		}

		boolean dirty = false;
		for (int i = 0;i < items.size();i++) {
			Product product = (Product)items.elementAt(i);
			if (isEligible(product, 0)) {
				if (product.hasFlag(1)) {
					if (!product.pending) {
						// pending is set before the level is raised; if raiseLevel throws, it is
						// reset and the product is skipped.
						product.pending = true;
						try {
							ServerClient.getInstance().raiseLevel(false);
						}catch (Exception e) {
							product.pending = false;
							continue;
						}
					}

					// A consumed product drops to quantity 0 and gets a state 1 record before its
					// completion is queued; otherwise no request is queued this round.
					if (!updateFailed && runPendingRequest(product)) {
						product.setQuantity(0);
						recordItem(product.getSku(), 1, product.getDetails());

						product.pending = false;
						ServerClient.getInstance().raiseLevel(false);
						dirty = true;
					}else{
						continue;
					}
				}

				// Non-consumables reach this point directly, and consumables only after a
				// successful consumption.
				addRequest(new PurchaseRequest(product, 0));
			}else if (isEligible(product, 1)) {
				addRequest(new PurchaseRequest(product, 1));
			}
		}

		if (dirty) {
			try {
				saveHistory();
			}catch (Exception e) {
			}
		}

		// Pulls the server state again only when the earlier fetch in this call succeeded.
		if (storeRequired && !updateFailed) {
			try {
				ServerClient.getInstance().fetchUpdate();
			}catch (Exception ex) {
			}
		}

		return count != requests.size();
	}

	/**
	 * ready is read once, before the queue is rebuilt. A request needing a purchase waits until
	 * ready, and done keeps a request from being handled twice.
	 */
	public final synchronized void processRequests() {
		boolean ready = isReady();
		
		updateRequests();

		for (int i = 0;i < requests.size();i++) {
			PurchaseRequest request = (PurchaseRequest)requests.elementAt(i);
			if (!request.done && (!request.needsPurchase() || ready)) {
				request.done = true;
				handleRequest(request);
				// The queue may have changed; start over
				i = -1;
			}
		}
	}

	// Sends the changed purchase records to the server
	public final void saveHistory() {
		// Nothing is sent while the update service is not ready or while no record is dirty.
		loadRecords();
		UpdateService updateService = UpdateService.syncClock();
		if (updateService.isReady() == false) {
			return;
		}

		String record = "";
		for (int i = 0;i < records.size();i++) {
			PurchaseRecord value = (PurchaseRecord)records.elementAt(i);
			if (value.dirty) {
				if (record.length() > 0) {record += "\t";};
				// Each dirty record becomes "sku,token,state" followed by its values, and records
				// are separated by tabs, for example "ticket_10,t1,1,a" then a tab and the next.
				record += value.sku + "," + value.token + "," + value.state;
				for (int j = 0;j < value.values.length;j++) {
					record += "," + value.values[j];
				}
			}
		}

		if (record.length() == 0) {
			return;
		}

		byte[] payloads = record.getBytes();
		try {
			NetworkClient.post(
				updateService.buildSignedUrl("regist_market_purchase.php", payloads),
				payloads,
				true
			);
		}catch (Exception e) {
			throw e;
		}

		// Dirty flags are cleared and the records stored only after the post has returned. A
		// failed post propagates and leaves them dirty for the next call.
		for (int i = 0;i < records.size();i++) {
			PurchaseRecord value = (PurchaseRecord)records.elementAt(i);
			value.dirty = false;
		}
		storeRecords();
	}
}
