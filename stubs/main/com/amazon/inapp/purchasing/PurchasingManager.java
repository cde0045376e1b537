// Stand-in for the Amazon In-App Purchasing SDK: the billing service is not available here.
// It answers "unpaid" unless a test's own call says otherwise.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Every request returns its request id at once; the registered observer hears the answer later,
// on the main thread, as from the store's own app.
public final class PurchasingManager {
	// Test hooks: what the store knows, what a test has paid for, what the user already holds,
	// and whether the store can be reached at all.
	public static final Map<String, Item> items = new HashMap<String, Item>();
	public static final Set<String> paid = new HashSet<String>();
	public static final Set<String> entitled = new HashSet<String>();
	public static boolean reachable = true;

	private static final String USER_ID = "stand-in-user";

	private static PurchasingObserver observer;

	private PurchasingManager() {
	}

	public static void registerObserver(PurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		observer.onSdkAvailable(true);
	}

	public static String initiateGetUserIdRequest() {
		String requestId = newRequestId();
		final GetUserIdResponse response = reachable
				? new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID)
				: new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.FAILED, null);
		answer(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse(response);
			}
		});
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		String requestId = newRequestId();
		Map<String, Item> known = new HashMap<String, Item>();
		Set<String> unavailable = new HashSet<String>();
		ItemDataResponse.ItemDataRequestStatus status;
		if (!reachable) {
			status = ItemDataResponse.ItemDataRequestStatus.FAILED;
		} else {
			for (String sku : skus) {
				Item item = items.get(sku);
				if (item != null)
					known.put(sku, item);
				else
					unavailable.add(sku);
			}
			status = unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
					: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		}
		final ItemDataResponse response = new ItemDataResponse(requestId, status, unavailable, known);
		answer(new Runnable() {
			public void run() {
				observer.onItemDataResponse(response);
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		String requestId = newRequestId();
		Item item = items.get(sku);
		PurchaseResponse.PurchaseRequestStatus status;
		Receipt receipt = null;
		if (!reachable) {
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		} else if (item == null) {
			status = PurchaseResponse.PurchaseRequestStatus.INVALID_SKU;
		} else if (entitled.contains(sku) && item.getItemType() != Item.ItemType.CONSUMABLE) {
			status = PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED;
		} else if (paid.remove(sku)) {
			status = PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
			receipt = new Receipt(sku, item.getItemType());
			if (item.getItemType() != Item.ItemType.CONSUMABLE)
				entitled.add(sku);
		} else {
			status = PurchaseResponse.PurchaseRequestStatus.FAILED;
		}
		final PurchaseResponse response = new PurchaseResponse(requestId, status, receipt);
		answer(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
		return requestId;
	}

	private static void answer(Runnable response) {
		if (observer != null)
			new Handler(Looper.getMainLooper()).post(response);
	}

	private static String newRequestId() {
		return UUID.randomUUID().toString();
	}
}
