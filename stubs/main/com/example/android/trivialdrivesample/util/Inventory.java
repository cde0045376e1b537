// Stand-in for the Google Play in-app billing helper (TrivialDrive sample util): the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	public final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	void erasePurchase(String sku) {
		purchases.remove(sku);
	}
}
