/*
 * Purchase backend that the activity drives: lifecycle hooks, starting a purchase or restore by
 * sku, listing products, and claiming activity results by returning true.
 */
package com.welronia.nativemodule.gl2;

import android.content.Intent;

public interface IPurchaseInterface {
	public void OnStart();

	public void OnResume();

	public void StartRestore(String sku);

	public void StartPurchase(String sku);

	public void GetProductList();

	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
