// Stand-in for the Amazon In-App Purchasing SDK: the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;
	private final Item.ItemType itemType;

	public Receipt(String sku, Item.ItemType itemType) {
		this.sku = sku;
		this.itemType = itemType;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	// This store sells no subscriptions.
	public String getSubscriptionPeriod() {
		return null;
	}
}
