/*
 * Catalogue entry that pairs fixed data set at construction with state that BillingManager changes
 * during billing. The fixed data is the sku and its name and label parts, kind, level, rank, flag
 * bits and title. The changing state is price and price type from SKU queries, purchase details,
 * quantity, and the pending, owned and active flags. Numbers are wrapped in Flags and strings in
 * EncodedString, read back through getValue and textOf. BillingManager, in the same package,
 * writes several fields directly.
 */
package app.billing;

import app.shop.iab.PurchaseDetails;

import ralrarex.android.util.EncodedString;
import ralrarex.android.util.Flags;
import ralrarex.android.util.Strings;

public final class Product {
	protected EncodedString sku;
	protected int	kind;
	protected EncodedString name;
	protected Flags  level;
	protected EncodedString label;
	protected EncodedString description;
	protected Flags  rank;
	protected Flags  flags;
	
	protected PurchaseDetails	details;
	protected String			title;
	protected String			price;
	protected int				priceType;									// 0 = "inapp", 1 = other
	protected String			currency;
	/**
	 * 1 when the store reports the product owned and 0 otherwise; updateRequests also sets 0 after
	 * a consumption.
	 */
	protected Flags				quantity;
	protected boolean			purchased;
	/**
	 * pending means consumption was reported but delivery not yet recorded. owned means bought in
	 * this session, until completeRequest sends its history. active means delivered.
	 */
	protected boolean			pending;
	protected boolean			owned;
	protected boolean			active;

	/** A catalogue entry; the sku is "name_label" and the name is also the list's grouping description. */
	Product(String sku, int kind, int level, int flags, int rank, String title, String currency) {
		// The sku is split on "_", so "ticket_10" gives name "ticket" and label "10"; the
		// description shares the name object.
		String[] parts = Strings.split(sku, "_");
		this.sku = new EncodedString(sku);
		this.kind = kind;
		this.name = new EncodedString(parts[0]);
		this.label = new EncodedString(parts[1]);
		this.description = this.name;
		this.level = new Flags(level);
		this.flags = new Flags(flags);
		this.rank = new Flags(rank);
		this.title = title;
		this.currency = currency;
		this.price = "";
		this.quantity = new Flags(0);
	}

	public final int getKind() {
		return kind;
	}

	protected final void setQuantity(int value) {
		quantity = new Flags(value);
	}

	public final void setDetails(PurchaseDetails value) {
		details = value;
	}
	
	public final void setActive(boolean value) {
		this.active = value;
	}

	/**
	 * Bit test: with flags 3, hasFlag(2) is true and hasFlag(4) is false.
	 */
	public final boolean hasFlag(int target) {
		return (flags.getValue() & target) == 0 ? false : true;
	}

	public final String getTitle() {
		return title;
	}

	public final String getPrice() {
		return price;
	}

	public final String getCurrency() {
		return currency;
	}

	public final String getSku() {
		return EncodedString.textOf(this.sku);
	}
	
	public final String getName() {
		return EncodedString.textOf(this.name);
	}

	public final int    getLevel() {
		return level.getValue();
	}
	
	public final String getLabel() {
		return EncodedString.textOf(this.label);
	}

	public final String getDescription() {
		return EncodedString.textOf(this.description);
	}

	public final int    getRank() {
		return rank.getValue();
	}

	public final int getQuantity() {
		return quantity.getValue();
	}
	
	public final boolean isPurchased() {
		return purchased;
	}

	public final boolean isActive() {
		BillingManager buyer = BillingManager.getInstance();
		// A flag 2 product reads as inactive while the shared manager is not ready, whatever
		// active holds; getInstance must already be set.
		return hasFlag(2) && !buyer.isReady() ? false : active;
	}
	
	public final PurchaseDetails getDetails() {
		return details;
	}
}
