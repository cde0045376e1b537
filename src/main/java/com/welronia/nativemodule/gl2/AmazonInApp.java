/*
 * Connects the Amazon in-app purchasing SDK to the native side by registering itself as the SDK's
 * observer, sending user-id, item-data and purchase requests, and receiving the answers through
 * the on...Response callbacks. Callers pass short skus, which get the shared prefix before they go
 * to the store. The prefix is stripped again from the skus in the product list. Each purchase
 * request id is stored with its short sku, so the result can be reported under that sku through
 * JNIActivity.PurchaseFinished. Item-data responses are handed to a background AsyncTask, which
 * sorts them and passes a flat array to JNIActivity.ProductListReceived, or raises an alert when
 * the request failed.
 */
package com.welronia.nativemodule.gl2;

import android.content.Context;
import android.content.Intent;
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

public class AmazonInApp extends PurchasingObserver implements IPurchaseInterface {

	private static final String TAG = "Amazon-IAP";
	/**
	 * Prefix added to every sku sent to the store and removed from skus that come back, so callers
	 * work only with short names such as "DOLLAR1".
	 */
	static final String appkey = "net.sollenix.maya.";
	
	/**
	 * Request id returned by the SDK, mapped to the short sku given to StartPurchase;
	 * onPurchaseResponse and PurchaseAsyncTask read it to name the product.
	 */
	public Map<String, String> requestIds;
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false so the caller treats the activity result as not handled here.
		return false;
	}
	
	private void printReceipt(Receipt receipt) {
		Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s", receipt
                .getItemType(), receipt.getSku(), receipt.getSubscriptionPeriod()));
	}
	
	private void storeRequestId(String requestId, String data) {
		requestIds.put(requestId, data);
	}
	public AmazonInApp(Context context) {
		super(context);
		requestIds = new HashMap<String, String>();
        // Registering routes every SDK callback below to this object.
        PurchasingManager.registerObserver(this);
	}

	public void OnStart() {
		
	}

	public void OnResume() {
		// Asks for the user id on each resume; the answer arrives in onGetUserIdResponse.
		PurchasingManager.initiateGetUserIdRequest();
	}

	public void StartRestore(String ssku) {		
	}

	public void StartPurchase(String sku) {
		// For example "DOLLAR1" is sent with the prefix, while the id is stored with plain
		// "DOLLAR1", so the purchase result is reported under the short name.
		String requestId = PurchasingManager.initiatePurchaseRequest(appkey + sku);
		storeRequestId(requestId, sku);
	}

	/**
	 * Requests store data for nine fixed skus, four RUBEL and five DOLLAR; the answer arrives in
	 * onItemDataResponse.
	 */
	public void GetProductList() {
        Set<String> skus = new HashSet<String>();
        
        skus.add(appkey + "RUBEL1");
        skus.add(appkey + "RUBEL2");
        skus.add(appkey + "RUBEL3");
        skus.add(appkey + "RUBEL4");
        
        skus.add(appkey + "DOLLAR1");
        skus.add(appkey + "DOLLAR2");
        skus.add(appkey + "DOLLAR3");
        skus.add(appkey + "DOLLAR4");
        skus.add(appkey + "DOLLAR5");

        PurchasingManager.initiateItemDataRequest(skus);
	}
	
	private class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PurchaseUpdatesResponse... params) {
            final PurchaseUpdatesResponse purchaseUpdatesResponse = params[0];

            // Only logs revoked skus and returns false; nothing else is updated.
            for (final String sku : purchaseUpdatesResponse.getRevokedSkus())
            {
            	Log.v(TAG, "Revoked Sku:" + sku);
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
        }
	}
	
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {

		@Override
		protected Void doInBackground(ItemDataResponse... params) {
			final ItemDataResponse itemDataResponse = params[0];
            switch (itemDataResponse.getItemDataRequestStatus()) {
            // No break here: after logging the unavailable skus, control falls into SUCCESSFUL, so
            // the available items are still listed.
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
                // Skus that can not be purchased are listed here.
                for (final String s : itemDataResponse.getUnavailableSkus()) {
                    Log.v(TAG, "Unavailable SKU:" + s);
                }

            case SUCCESSFUL:
                final Map<String, Item> items = itemDataResponse.getItemData();
                // The TreeMap orders items by full sku, so the DOLLAR1 to DOLLAR5 entries come
                // before RUBEL1 to RUBEL4.
                final TreeMap<String, Item> sortedItems = new TreeMap<String, Item>();
                for (final String key : items.keySet()) {
    				Item i = items.get(key);
    				sortedItems.put(i.getSku(), i);
                    Log.v(TAG, String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", i
                            .getTitle(), i.getItemType(), i.getSku(),i.getPrice(),i.getDescription() ));
                    
                }
                // Four slots per item, in order: short sku, title, price and description.
                Object productList[] = new Object[items.size()*4];
                int idx=0;
                for (final Item mitem : sortedItems.values()) {
                   String sku =mitem.getSku();
                   // Only skus that start with the prefix get their four entries; any other sku is
                   // logged and adds nothing.
                   if(sku.substring(0, appkey.length()).equals(appkey))
                   {
	                   sku= sku.substring(appkey.length());
	                   productList[idx++] = sku;
	                   productList[idx++] =mitem.getTitle();
	                   productList[idx++] =mitem.getPrice();
	                   productList[idx++] =mitem.getDescription();
                    }
                   else
                   {
                	   Log.i("sku","bad sku"+sku);
                   }
					
				}
                // Called from the AsyncTask's background thread, not the UI thread.
                JNIActivity.ProductListReceived(productList);
                
                break;
            case FAILED:
            	Log.v( TAG, "ItemDataAsyncTask failed" + itemDataResponse.toString());
            	// A failed item-data request shows the user a connection alert instead of a list.
            	JNIActivity.CustomAlert("Connection Error", 
            			"Unable to connect to the store!", "Ok");
                break;
			default:
				break;
            }
			return null;
		}

	}
	
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {

		protected Boolean doInBackground(PurchaseResponse... params) {
			boolean result = false;
            final PurchaseResponse purchaseResponse = params[0];
            final String requestId = purchaseResponse.getRequestId();

            // SUCCESSFUL and ALREADY_ENTITLED both count as success; FAILED and INVALID_SKU log
            // the short sku found in requestIds for this request id.
            switch (purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
            	
                Receipt receipt = purchaseResponse.getReceipt();
                result = true;
                break;
            case ALREADY_ENTITLED:
            	purchaseResponse.getRequestId();
				result = true;
                break;
            case FAILED:
                Log.v(TAG, "Failed purchase for request" + requestIds.get(requestId));
                break;
            case INVALID_SKU:
                Log.v(TAG, "Invalid Sku for request " + requestIds.get(requestId));
                break;
            default:
                break;
            }
            return result;
		}

        @Override
        protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
        }
		
	}
	
	private class GetUserIdAsyncTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(GetUserIdResponse... params) {
			final GetUserIdResponse getUserIdResponse = params[0];
            boolean result = false;
            // Only a SUCCESSFUL status gives true; any other status just logs.
            if(getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
                 final String currentUserId = getUserIdResponse.getUserId();
                 
                 result = true;
             } else {
                Log.v( TAG, "onGetUserIdResponse: Unable to get user ID." );
             }
			return result;
		}

	}
	
	@Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        Log.v(TAG, "onSdkAvailable recieved: Response -" +  isSandboxMode );
        // Once the SDK reports it is ready, the user id is requested, as OnResume also does.
        PurchasingManager.initiateGetUserIdRequest();
    }
	
    @Override
    public void onGetUserIdResponse( final GetUserIdResponse getUserIdResponse ) {
        Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
        Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
        Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
        new GetUserIdAsyncTask().execute( getUserIdResponse );
    };
    
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {		
		Log.v(TAG, "onPurchaseResponse recieved");
        Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        // A request id not in the map gives a null sku.
        String sku=requestIds.get(purchaseResponse.getRequestId());
        // Only SUCCESSFUL is reported as a success; ALREADY_ENTITLED, FAILED and INVALID_SKU are
        // all reported to the native side as PURCHASE_FAILURE.
        if(purchaseResponse.getPurchaseRequestStatus()==PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
        	JNIActivity.PurchaseFinished(sku,JNILib.PURCHASE_SUCCESSFUL);
        else
        	JNIActivity.PurchaseFinished(sku,JNILib.PURCHASE_FAILURE);
        // Runs after the native side has been told the result; the task itself only sorts out the
        // status for logging.
        new PurchaseAsyncTask().execute(purchaseResponse);	
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        Log.v(TAG, "onItemDataResponse recieved");
        Log.v(TAG, "ItemDataRequestStatus" + itemDataResponse.getItemDataRequestStatus());
        Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
        new ItemDataAsyncTask().execute(itemDataResponse);	
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        // Purchase updates are only logged here; PurchaseUpdatesAsyncTask is not started.
        Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + purchaseUpdatesResponse );
        Log.v(TAG, "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
        Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());

	}

}
