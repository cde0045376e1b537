// Stand-in for the Google Play in-app billing helper (TrivialDrive sample util): the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.example.android.trivialdrivesample.util;

public class Purchase {
	private final String sku;
	private final int purchaseState;
	private final String developerPayload;

	public Purchase(String sku, int purchaseState, String developerPayload) {
		this.sku = sku;
		this.purchaseState = purchaseState;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(sku: " + sku + ", state: " + purchaseState + ", payload: " + developerPayload + ")";
	}
}
