/*
 * One queued action on a purchase. It is either tied to a catalogue Product, whose title, sku,
 * name, label and level it copies, or built from a sku string read as "<index>\t<payload>" or
 * "<name>_<state>[,<title>]". BillingManager uses matches to avoid duplicate entries and to find
 * the entry to remove. It uses needsPurchase to hold a request in processRequests until the
 * manager is ready.
 */
package app.billing;

import ralrarex.android.util.EncodedString;
import ralrarex.android.util.Flags;
import ralrarex.android.util.Strings;

public final class PurchaseRequest {
	public Product			product;
	public int				type;				// 0 = complete, 1 = cancel
	public boolean			checkout;
	public boolean			done;				// set once the request has been handled
	public EncodedString	sku;
	public EncodedString	title;
	public EncodedString	appId;
	public EncodedString	name;
	public EncodedString	state;
	public Flags			level = new Flags();

	public EncodedString	payload;
	public int				index;

	public PurchaseRequest() {
	}

	public PurchaseRequest(Product product, int type) {
		init(product, "", type);
	}

	public PurchaseRequest(String sku) {
		init(null, sku, 0);
	}

	private void init(Product product, String sku, int type) {
		this.product = product;
		// A null sku becomes empty, so product-based requests have hasSku false.
		this.sku = new EncodedString(sku == null ? "" : sku);
		this.type = type;
		// New requests default to checkout, which ShopManager sends through a BillingForm task.
		checkout = true;
		done = false;
		title = new EncodedString("");
		appId = new EncodedString("");
		name = new EncodedString("");
		state = new EncodedString("");
		level = new Flags(0);

		if (this.product != null) {
			// Copy the product's information
			title = new EncodedString(this.product.getTitle());
			appId = new EncodedString(this.product.getSku());
			name = new EncodedString(this.product.getName());
			state = new EncodedString(this.product.getLabel());
			level = new Flags(this.product.getLevel());
		}else{
			if (this.sku.length() > 0) {
				if (this.sku.separatorIndex() != -1) {
					// "<index>\t<payload>"
					String[] values = Strings.split(this.sku.toString(), "\t", true, false);
					// A non-numeric index makes parseInt throw out of the constructor.
					index = Integer.parseInt(values[0]);
					payload = new EncodedString(values[1]);
				}else{

					// "<name>_<state>[,<title>]"
					String[] values = Strings.split(this.sku.toString(), ",", true, false);
					appId = new EncodedString(values[0]);
					if (1 < values.length) {
						title = new EncodedString(values[1]);
					}

					// For example, "ticket_10,Tickets" gives appId "ticket_10", title "Tickets",
					// name "ticket", state "10" and level 10. A state of "on" or "off" gives level
					// 1 or 0.
					String[] plan = Strings.split(appId.getValue(), "_", true, false);
					if (plan.length > 0) {name = new EncodedString(plan[0]);}
					if (1 < plan.length) {state = new EncodedString(plan[1]);}

					// A state that is not on, not off and not a number keeps level 0.
					try {
						if (state.matches("on")) {
							level = new Flags(1);
						}else if (state.matches("off")) {
							level = new Flags(0);
						}else{
							level = new Flags(Integer.parseInt(state.getValue()));
						}
					}catch (Exception e) {}

					// Without a title, one is borrowed from a catalogue product of the same name:
					// an exact label first, then one where both levels exceed 1, then any. For
					// example, "ticket_5" has no exact match, but ticket_10 has level 10, so its
					// title is used. This needs BillingManager.getInstance to be set.
					if (title.length() == 0) {
						Product matched = null;
						Product another = null;
						Product upgrade = null;
						Product[] items = BillingManager.getInstance().getProducts();
						for (int i = 0;i < items.length;i++) {
							if (items[i] != null && items[i].getName().equals(EncodedString.textOf(name))) {
								if (items[i].getLabel().equals(EncodedString.textOf(state))) {
									matched = items[i];
								}else if (items[i].getLevel() > 1 && level.getValue() > 1) {
									upgrade = items[i];
								}else{
									another = items[i];
								}
							}
						}

						// Take the title from the best matching product
						if (matched != null) {
							title = new EncodedString(matched.getTitle());
						}else if (upgrade != null) {
							title = new EncodedString(upgrade.getTitle());
						}else if (another != null) {
							title = new EncodedString(another.getTitle());
						}
					}

				}
			}
		}

	}

	public final boolean hasProduct() {
		return product != null;
	}
	
	/**
	 * Product requests match on product identity and type, and sku requests on the sku. A product
	 * request never matches a sku request, and two requests with neither match each other.
	 */
	public final boolean matches(PurchaseRequest another) {
		boolean result = true;
		
		if (hasProduct() && another.hasProduct()) {
			result = product == another.product && type == another.type;
		}else if (hasSku() && another.hasSku()) {
			result = sku.matches(another.sku);
		}else if (hasSku() || hasProduct() || another.hasSku() || another.hasProduct()) {
			result = false;
		}
		return result;
	}
	
	public final boolean hasSku() {
		 return (sku != null && sku.length() > 0) ? true : false;
	}
	 
	/**
	 * Sku requests always wait for readiness in processRequests; product requests wait only for
	 * flag 2 products.
	 */
	public final boolean needsPurchase() {
		 return (hasSku() || ((hasProduct() && product.hasFlag(2)))) ? true : false;
	}
}
