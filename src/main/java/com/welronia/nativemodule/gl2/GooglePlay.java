/*
 * Connects the app's purchase and restore requests to Google Play in-app billing through an
 * IabHelper, and reports the outcomes to native code via JNIActivity. OnStart, OnResume and
 * GetProductList all go through DownloadInventoryIfNeeded, which builds the helper, runs setup and
 * queries the owned-purchase inventory asynchronously. The inventory listener then stores the
 * result in downloadedInventory. StartPurchase and StartRestore need that inventory: they answer
 * at once for items already owned, and otherwise launch the purchase flow, whose result arrives
 * through onActivityResult and mPurchaseFinishedListener. Consumable items then pass through
 * mConsumeFinishedListener, and the boolean flags shared by these callbacks keep a second
 * transaction from starting while one is open.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

public class GooglePlay implements IPurchaseInterface {
    /**
     * Compared with Purchase.getPurchaseState() to tell an owned purchase from the other states.
     */
    private static final int PURCHASE_CANCELLED = 1;
    private static final int PURCHASE_PURCHASED = 0;
    private static final int PURCHASE_REFUNDED = 2;

    /**
     * Set just before billing setup starts and cleared on every exit of the setup and inventory
     * listeners; DownloadInventoryIfNeeded waits on it and OnResume checks it.
     */
    boolean inventoryDownloadInProcess;
    /**
     * True from launching a purchase until its listener finishes; while set, StartPurchase and
     * StartRestore do nothing.
     */
    boolean isPurchaseOngoing;
    /**
     * Chooses whether a non-consumable success is reported as RestoreFinished or PurchaseFinished;
     * StartRestore sets it and StartPurchase clears it.
     */
    boolean isRestoreHappening;
    boolean isTransactionOngoing;

    String TAG;
    /**
     * Null until an inventory query succeeds; purchase and restore requests are ignored while it
     * is null.
     */
    Inventory downloadedInventory;
    /**
     * Store SKU of the flow in progress, set by _StartPurchase and used to find an already-owned
     * purchase when the flow fails.
     */
    String encodedSku;
    /**
     * Internal SKU the native side asked for; every result sent back to JNIActivity uses this
     * value rather than the store SKU.
     */
    String originalSku;
    String base64EncodedPublicKey;
    IabHelper mHelper;
    Activity activity;

    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    AppConfig.ProductConfig productConfig;
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                inventoryDownloadInProcess = false;
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                // Clearing the flag leaves downloadedInventory null, so the next OnResume or
                // GetProductList starts a fresh setup.
                inventoryDownloadInProcess = false;
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // Once stored, later DownloadInventoryIfNeeded calls return true and purchase and
            // restore requests are accepted.
            downloadedInventory = inventory;
            inventoryDownloadInProcess = false;
            setWaitScreen(false);

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Called when a purchase flow has finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                isPurchaseOngoing = false;
                return;
            }

            if (result.isFailure()) {
                // An already-owned error is recovered from the cached inventory: a non-consumable
                // is reported as a success, and a consumable is consumed so that the consume
                // listener reports the result; any other failure just ends the flow with
                // isPurchaseOngoing cleared.
                if (result.getResponse() == 7 && downloadedInventory != null) {// item
                                                                               // already
                                                                               // owned
                    if (downloadedInventory.hasPurchase(encodedSku)
                            && downloadedInventory.getPurchase(encodedSku)
                                    .getPurchaseState() == PURCHASE_PURCHASED)
                    {
                        Purchase p = downloadedInventory.getPurchase(encodedSku);
                        if (!productConfig.isConsumable(p.getSku())) {
                            isPurchaseOngoing = false;
                            Log.d(TAG, "A non-consumable product is already bought...");
                            if (isRestoreHappening)
                                JNIActivity.RestoreFinished(originalSku, JNILib.RESTORE_SUCCESSFUL);
                            else
                                JNIActivity.PurchaseFinished(originalSku, JNILib.PURCHASE_SUCCESSFUL);
                            setWaitScreen(false);
                        } else {
                            Log.d(TAG, "already purchased item, lets consume it");
                            // isPurchaseOngoing stays true here; mConsumeFinishedListener clears
                            // it when the consume completes.
                            mHelper.consumeAsync(p, mConsumeFinishedListener);
                        }
                    } else {
                        isPurchaseOngoing = false;
                        complain("Error purchasing: " + result);
                        setWaitScreen(false);
                    }
                } else {
                    isPurchaseOngoing = false;
                    complain("Error purchasing: " + result);
                    setWaitScreen(false);
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                isPurchaseOngoing = false;
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Consumables are consumed right away so they can be bought again, and the flow stays
            // open until the consume listener runs.
            if (productConfig.isConsumable(purchase.getSku())) {
                Log.d(TAG, "consumable moka");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else { // For anything other than consumable items, set a flag and
                     // finish the transaction
                isPurchaseOngoing = false;
                Log.d(TAG, "A non-consumable product is already bought...");
                if (isRestoreHappening)
                    JNIActivity.RestoreFinished(originalSku, JNILib.RESTORE_SUCCESSFUL);
                else
                    JNIActivity.PurchaseFinished(originalSku, JNILib.PURCHASE_SUCCESSFUL);
                setWaitScreen(false);

            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Always reports PurchaseFinished, even for a consume started by StartRestore, because
            // this listener does not check isRestoreHappening.
            if (result.isSuccess()) {
                // Success, item consumed
                JNIActivity.PurchaseFinished(originalSku, JNILib.PURCHASE_SUCCESSFUL);

            } else {
                JNIActivity.PurchaseFinished(originalSku, JNILib.PURCHASE_FAILURE);
                complain("Error while consuming: " + result);
            }
            setWaitScreen(false);
            isPurchaseOngoing = false;
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Only stores its arguments; no billing connection is made until OnStart or another caller
     * reaches DownloadInventoryIfNeeded.
     */
    public GooglePlay(Activity theActivity, String base64EncodedPublicKey,
            AppConfig.ProductConfig _pc) {
        productConfig = _pc;
        TAG = "GPLAY";
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        activity = theActivity;
    }

    // Called when the UI should be able to be interacted with, or not.
    void setWaitScreen(boolean set) {
        Log.d(TAG, "setWaitScreen " + set);
    }

    void complain(String message) {
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * The return value is ignored because the listeners store the inventory once it arrives.
     */
    public void OnStart() {
        Log.d(TAG, "Creating IAB helper.");
        inventoryDownloadInProcess = false;
        Log.d(TAG, "Starting setup.");
        DownloadInventoryIfNeeded();
    }

    /**
     * Returns true only when an inventory is already cached; otherwise it makes sure a
     * setup-and-query is running and returns false, so callers must retry later. It first sleeps
     * in 10 ms steps while another download is in flight. With no helper, it creates one and
     * starts setup. If it waited but the inventory is still null, it returns false without
     * restarting. If the inventory arrived while waiting, it returns true. Otherwise, for example
     * after a failed setup, it replaces the helper and starts again.
     */
    boolean DownloadInventoryIfNeeded() {
        if (downloadedInventory == null) {
            boolean isDownloadInProgress = false;
            while (inventoryDownloadInProcess) {
                isDownloadInProgress = true;
                try {
                    Thread.sleep(10, 0);
                } catch (Exception e) {
                }

            }
            if (mHelper == null) {
                isPurchaseOngoing = false;
                mHelper = new IabHelper(activity, base64EncodedPublicKey);
                mHelper.enableDebugLogging(true);
            } else if (downloadedInventory == null && isDownloadInProgress)
                return false;
            else if (downloadedInventory != null)
                return true;
            else {
                isPurchaseOngoing = false;
                mHelper = new IabHelper(activity, base64EncodedPublicKey);
                mHelper.enableDebugLogging(true);
            }

            // Set before startSetup so that concurrent calls and OnResume see the download as in
            // flight.
            inventoryDownloadInProcess = true;
            downloadedInventory = null;
            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        inventoryDownloadInProcess = false;
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        inventoryDownloadInProcess = false;
                        return;
                    }

                    // IAB is fully set up. Now, let's get an inventory of stuff
                    // we own.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
            // The inventory arrives later through mGotInventoryListener, so this call cannot
            // report it yet.
            return false;
        }
        return true;

    }

    /**
     * Verifies the developer payload of a purchase. The payload is not
     * checked; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Returns the helper's answer on whether it took the result, which completes a launched
     * purchase flow; before any helper exists nothing is handled.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper != null)
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        else {
            // not handled
            return false;
        }
    }

    @Override
    public void OnResume() {
        // Retries only when no download is in flight and none has succeeded, for example after a
        // failed setup.
        if (!inventoryDownloadInProcess && downloadedInventory == null)
            DownloadInventoryIfNeeded();
    }

    @Override
    public void GetProductList() {
        // Nothing is sent while the inventory is not yet cached, so the caller has to ask again.
        if (DownloadInventoryIfNeeded()) {
            Object[] mProductList;

            if (productConfig.products == null)
                mProductList = new Object[0];
            else {
                // Four slots per product: internal SKU, title, an empty string and the
                // description. With 2 products the array has 8 entries and the second product
                // fills indexes 4 to 7; without a product list an empty array is sent.
                mProductList = new Object[productConfig.products.size() * 4];
                for (int i = 0; i < productConfig.products.size(); i++) {
                    AppConfig.ProductConfig.OneProduct p = productConfig.products.elementAt(i);
                    mProductList[i * 4] = p.internalSku;
                    mProductList[i * 4 + 1] = p.title;
                    mProductList[i * 4 + 2] = "";
                    mProductList[i * 4 + 3] = p.description;
                }
            }
            JNIActivity.ProductListReceived(mProductList);
        }
    }

    /**
     * Needs a helper created by DownloadInventoryIfNeeded; the result comes back through
     * onActivityResult to mPurchaseFinishedListener.
     */
    void _StartPurchase(String sku) {
        isPurchaseOngoing = true;

        setWaitScreen(true);
        Log.d(TAG, "Launching purchase flow .");
        // An empty developer payload is sent with the purchase.
        String payload = "";
        encodedSku = sku;
        mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    @Override
    public void StartPurchase(String sku) {

        // Requests are dropped, with no callback, until the inventory is cached and while any
        // transaction or purchase is open.
        if (downloadedInventory != null && !isTransactionOngoing && !isPurchaseOngoing) {
            isRestoreHappening = false;
            Log.d(TAG, "StartPurchase " + sku);
            originalSku = sku;
            // Inventory lookups and the purchase flow use the store SKU, while results are
            // reported with originalSku.
            String mSku = productConfig.getStoreSKU(originalSku);

            if (downloadedInventory != null) {
                Log.d(TAG, "Checking previously fetched purchases");
                if (downloadedInventory.hasPurchase(mSku)
                        && (downloadedInventory.getPurchase(mSku).getPurchaseState() == PURCHASE_PURCHASED)) {
                    // An owned non-consumable is reported as successful without contacting the
                    // store; an owned consumable is consumed first and reported by
                    // mConsumeFinishedListener.
                    if (!productConfig.isConsumable(mSku)) {
                        Log.d(TAG, "Purchase already fetched, and available, so restoring");
                        JNIActivity.PurchaseFinished(originalSku, JNILib.PURCHASE_SUCCESSFUL);
                    } else {
                        Purchase p = downloadedInventory.getPurchase(mSku);
                        if (p != null) {
                            mHelper.consumeAsync(p, mConsumeFinishedListener);
                            Log.d(TAG,
                                    "A consumable product that is already bought, starting to consume...");
                        } else
                            _StartPurchase(mSku);
                    }
                } else {
                    Log.d(TAG, "No purchase available for the given sku / account");
                    _StartPurchase(mSku);
                }
            } else
                _StartPurchase(mSku);
        }
    }

    @Override
    public void StartRestore(String _originalSku) {

        if (downloadedInventory != null && !isTransactionOngoing && !isPurchaseOngoing) {
            Log.d(TAG, "StartRestore " + _originalSku);
            originalSku = _originalSku;
            String mSku = productConfig.getStoreSKU(originalSku);
            // Set before any flow starts so that mPurchaseFinishedListener reports a
            // non-consumable outcome as RestoreFinished.
            isRestoreHappening = true;
            if (downloadedInventory != null) {
                Log.d(TAG, "Checking previously fetched purchases");
                if (downloadedInventory.hasPurchase(mSku)
                        && (downloadedInventory.getPurchase(mSku).getPurchaseState() == PURCHASE_PURCHASED)) {
                    Log.d(TAG, "Purchase already fetched, and available, so restoring");
                    JNIActivity.RestoreFinished(originalSku, JNILib.RESTORE_SUCCESSFUL);
                } else {
                    Log.d(TAG, "No purchase available for the given sku / account");
                    // With no owned purchase in the inventory, the restore falls back to a real
                    // purchase flow for the store SKU.
                    _StartPurchase(mSku);
                }
            } else
                _StartPurchase(mSku);
        }
    }

}
