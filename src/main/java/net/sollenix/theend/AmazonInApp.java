/*
 * Connects the game's purchase interface to the in-app purchasing SDK. The constructor registers
 * this object as the SDK observer, the request methods call PurchasingManager, and the SDK answers
 * through the on...Response callbacks. requestIds maps each purchase request id to its bare sku,
 * so onPurchaseResponse can report which item finished. Item data, purchase and user id responses
 * are handed to AsyncTask subclasses that inspect them on a worker thread. Product lists and
 * purchase outcomes go back to GL2JNIActivity.
 */
package net.sollenix.theend;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AmazonInApp extends PurchasingObserver implements IPurchaseInterface  {
	
	private static final String TAG = "Amazon-IAP";
	
	/**
	 * Prefix joined to every bare sku sent to the store: StartPurchase("COIN_PACK_2") requests
	 * appkey + "COIN_PACK_2", and ItemDataAsyncTask strips the prefix again.
	 */
	static final String appkey = "net.sollenix.theend.";
	
	/**
	 * Purchase request id to the bare sku passed to StartPurchase; an entry is added for each
	 * purchase and read by the purchase callbacks.
	 */
	public Map<String, String> requestIds = new HashMap<String, String>();
	
	private void printReceipt(Receipt pReceipt)
	{
		Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", pReceipt.getItemType(), pReceipt.getSku(), pReceipt.getSubscriptionPeriod()));
	}

	private void storeRequestId(String pRequestId, String pSku)
	{
		requestIds.put(pRequestId, pSku);
	}

	public AmazonInApp(Context posterContext) {
		super(posterContext);
        // Registration lets the SDK deliver onSdkAvailable and each response callback to this
        // instance.
        PurchasingManager.registerObserver(this); 
	}

	@Override
	public void OnStart() {
	}

	@Override
	public void OnResume() {
		// Both OnResume and onSdkAvailable ask for the user id; the answer only reaches
		// GetUserIdAsyncTask.
		PurchasingManager.initiateGetUserIdRequest();
	}
	
	@Override
	public void StartRestore(String sku) {
	}


	@Override
	public void StartPurchase(String sku) {
		// The request id returned here is the key that comes back in onPurchaseResponse.
		String requestId = PurchasingManager.initiatePurchaseRequest(appkey+sku);
		storeRequestId(requestId, sku);
	}
	

	@Override
	public void GetProductList(){
		// The four coin packs are requested by their full prefixed sku; the answer arrives in
		// onItemDataResponse.
		Set<String> skus = new HashSet<String>();
		
		skus.add(appkey + "COIN_PACK_1");
		skus.add(appkey + "COIN_PACK_2");	
		skus.add(appkey + "COIN_PACK_3");	
		skus.add(appkey + "COIN_PACK_4");	
		
		PurchasingManager.initiateItemDataRequest(skus);
	}
	
	@Override
	public void onSdkAvailable(boolean isSandBoxMode)
	{
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandBoxMode);
		PurchasingManager.initiateGetUserIdRequest();
	}  
	
	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus()); 
		(new GetUserIdAsyncTask()).execute(getUserIdResponse);
	}
	
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
	{
		Log.v(TAG, "onPurchaseResponse recieved");
	    Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
	    
	    // An unknown request id yields a null sku, which is still passed on.
	    String sku = requestIds.get(purchaseResponse.getRequestId());
	    
	    // Status code 0 means SUCCESSFUL; any other status, ALREADY_ENTITLED included, reports 1.
	    if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
	    	GL2JNIActivity.PurchaseFinished(sku, 0);
	    } else {
	    	GL2JNIActivity.PurchaseFinished(sku, 1);
	    }
	    
	    (new PurchaseAsyncTask()).execute(purchaseResponse);
	}
	
	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse)
	{
		Log.v(TAG, "onItemDataResponse recieved");
	    Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
	    Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
	    
	    (new ItemDataAsyncTask()).execute(itemDataResponse);
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdateResponse)
	{
		// Purchase updates are only logged here.
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdateResponse);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdateResponse.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:" + purchaseUpdateResponse.getRequestId());
		
	}
	

	// Privates ///////////////////////////////////////////////////////////
	private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean>
	{
		/**
		 * Logs each revoked sku and always returns false.
		 */
		protected Boolean doInBackground(PurchaseUpdatesResponse... params)
		{
			Boolean result = false;
			PurchaseUpdatesResponse purchaseUpdateResponse = params[0];
			for (final String sku : purchaseUpdateResponse.getRevokedSkus()) {
				Log.v(TAG, "Revoked Sku:" + sku);
			}
			
			return result;
		}
		
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
		}
	}
	
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> 
	{
		protected Void doInBackground(ItemDataResponse... params) {
	    	final ItemDataResponse itemDataResponse = (ItemDataResponse) params[0];
	    	// This switch runs on the AsyncTask worker thread, and GL2JNIActivity is called from
	    	// there too.
	    	switch (itemDataResponse.getItemDataRequestStatus()) {
	        // No break here: after logging unavailable skus, this case falls through and builds
	        // the list just as SUCCESSFUL does.
	        case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
	            // Skus that you can not purchased will be here.
	            for (final String s : itemDataResponse.getUnavailableSkus()) {
	                Log.v(TAG, "Unavailable SKU:" + s);
	            }
	        case SUCCESSFUL:
	            // Keying by sku in a TreeMap sends items to the native side in sku order rather
	            // than in the response map's order.
	            final TreeMap<String, Item> sorted_items = new TreeMap<String, Item>();
	            final Map<String, Item> items = itemDataResponse.getItemData();
	            
	            for (final String key : items.keySet()) {
	            	final Item item = items.get(key);
	            	sorted_items.put(item.getSku(), item);
	            	Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
	            }

	            // Four slots per item plus four for the fixed entry appended last: three items
	            // give 16 slots, 0-11 for the items and 12-15 for the extra entry.
	            Object[] productList = new Object[(items.size()+1)*4];
	            int idx = 0;
	            for (Item mitem : sorted_items.values()) {
					String sku = mitem.getSku();
					// Only skus starting with appkey are sent, with the prefix removed; each
					// skipped item leaves four null slots at the end of the array.
					if(sku.substring(0, appkey.length()).equals(appkey)){
						sku = sku.substring(appkey.length());
						
						productList[idx++] = sku;
						productList[idx++] = mitem.getTitle();
						productList[idx++] = mitem.getPrice();
						productList[idx++] = mitem.getDescription();
					}else{
						Log.i("sku","bad sku"+sku);
					}
				}
	            
	            // A fixed product entry is always appended after the store items, in the same sku,
	            // title, price, description order.
	            productList[idx++] = "THEEND_PRO_VERSION";
	            productList[idx++] = "TITLE";
	            productList[idx++] = "0.99";
	            productList[idx++] = "DESC";
	            
                GL2JNIActivity.ProductListReceived(productList);

	            break;
	        case FAILED:
	          Log.v(TAG, "ItemDataAsyncTask failed");
	          // A failed item request shows a store connection alert instead of sending a product
	          // list.
	          GL2JNIActivity.CustomAlert("Connection Error", "Unable to connect to the store!", "Ok");
	            break;
	        }
	    	
	    	return null;
	    }
	}
	
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean>
	{
		protected Boolean doInBackground(PurchaseResponse... params)
		{
			Boolean result = false;
			PurchaseResponse purchaseResponse = params[0];
			// The result is true for SUCCESSFUL and ALREADY_ENTITLED; FAILED and INVALID_SKU only
			// log the sku recorded for the request.
			switch (purchaseResponse.getPurchaseRequestStatus()) {
		        case SUCCESSFUL:
		        	purchaseResponse.getReceipt();
		            result = true;
		            break;
		        case ALREADY_ENTITLED:
		        	purchaseResponse.getRequestId();
		            result = true;
		            break;
		        case FAILED:
		            Log.v(TAG, "Failed purchase for request" + requestIds.get(purchaseResponse.getRequestId()));
		            break;
		        case INVALID_SKU:
		            Log.v(TAG, "Invalid Sku for request " + requestIds.get(purchaseResponse.getRequestId()));
		            break;
		        }
			
			return result;
		}
		
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
		}
		
	}
	
	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean>
	{
		protected Boolean doInBackground(GetUserIdResponse... params)
		{
			Boolean result = false;
			GetUserIdResponse getUserIdResponse = (GetUserIdResponse) params[0];
			// True only when the user id request succeeded; otherwise it logs and returns false.
			if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
				getUserIdResponse.getUserId();
				result = true;
			}
			else
			{
				result = false;
				Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
			}
			
			return result;
		}
		
		
	}
}
