// Stand-in for the Amazon In-App Purchasing SDK: the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.amazon.inapp.purchasing;

public class Item {
	public enum ItemType { CONSUMABLE, ENTITLED, SUBSCRIPTION }

	private final String sku;
	private final String price;
	private final ItemType itemType;
	private final String title;
	private final String description;

	public Item(String sku, String price, ItemType itemType, String title, String description) {
		this.sku = sku;
		this.price = price;
		this.itemType = itemType;
		this.title = title;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "Item(sku: " + sku + ", type: " + itemType + ", price: " + price + ", title: " + title + ")";
	}
}
