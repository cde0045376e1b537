// Stand-in for the Google Play in-app billing helper (TrivialDrive sample util): the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

// Every answer is given synchronously, on the calling thread, before the method returns.
public class IabHelper {
	// Test hooks: the store for this device. owned = purchases the account holds;
	// paid = store SKUs for which a test has said the store takes payment.
	public static final Inventory owned = new Inventory();
	public static final Set<String> paid = new HashSet<String>();

	private boolean debugLog;
	private Integer purchaseRequestCode;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Setup: success.");
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (Purchase p : owned.purchases.values())
			inv.addPurchase(p);
		logDebug("Query inventory: " + inv.purchases.size() + " owned.");
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		purchaseRequestCode = requestCode;
		IabResult result;
		Purchase purchase = null;
		if (owned.hasPurchase(sku)) {
			result = new IabResult(7, "Item already owned");
		} else if (paid.remove(sku)) {
			purchase = new Purchase(sku, 0, extraData);
			owned.addPurchase(purchase);
			result = new IabResult(0, "Success");
		} else {
			result = new IabResult(1, "User canceled");
		}
		logDebug("Purchase " + sku + ": " + result);
		listener.onIabPurchaseFinished(result, purchase);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result;
		if (owned.hasPurchase(purchase.getSku())) {
			owned.erasePurchase(purchase.getSku());
			result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
		} else {
			result = new IabResult(8, "Item not owned");
		}
		logDebug("Consume " + purchase.getSku() + ": " + result);
		listener.onConsumeFinished(purchase, result);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ours = purchaseRequestCode != null && purchaseRequestCode == requestCode;
		logDebug("Activity result " + requestCode + (ours ? ": ours." : ": not ours."));
		return ours;
	}

	private void logDebug(String msg) {
		if (debugLog)
			Log.d("IabHelper", msg);
	}
}
