/*
 * Checks that product lists, purchases and restores reach the engine as the call lines
 * ShadowJNILib records. They go through IabHelper by default and through PurchasingManager when
 * KINDLEVERSION is set, and static hooks on both decide which SKUs count as paid or owned.
 */
package com.welronia.nativemodule.gl2;

import android.app.Activity;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static gl2jni.ShadowJNILib.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTest {
	@Test
	public void productsReachEngine() {
		start();
		JNIActivity.GetProducts();
		frames(1);
		String s = "";
		// Each product gives four fields: SKU, title, an empty price and description. substring(2)
		// drops the leading ", " so the string matches the Arrays.toString form of the array the
		// engine got.
		for (int i = 1; i <= 4; i++)
			s += ", RUBEL" + i + ", Rubel pack " + i + ", , Rubel pack " + i;
		for (int i = 1; i <= 5; i++)
			s += ", DOLLAR" + i + ", Dollar pack " + i + ", , Dollar pack " + i;
		assertTrue(calls.toString(), calls.contains("getProductsFinished [" + s.substring(2) + "]"));
	}

	@Test
	public void paidPurchaseIsConsumedAndResultGoesToBilling() {
		start();
		// The billing side uses lower-case SKUs, so paying "rubel1" makes the engine's RUBEL1
		// finish with status 0, while the unpaid RUBEL2 does not.
		IabHelper.paid.add("rubel1");
		JNIActivity.PurchaseItem("RUBEL1");
		JNIActivity.PurchaseItem("RUBEL2");
		frames(1);
		assertTrue(calls.toString(), calls.contains("purchaseFinished RUBEL1 0"));
		assertFalse(calls.contains("purchaseFinished RUBEL2 0"));
		((MainActivity) activity).onActivityResult(10001, Activity.RESULT_OK, null);
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("IabHelper");
		assertEquals("Activity result 10001: ours.", log.get(log.size() - 1).msg);
	}

	@Test
	public void ownedNonConsumableIsRestored() {
		// The owned purchase is set before start; restoring PRO is then expected to report status
		// 4.
		IabHelper.owned.addPurchase(new Purchase("pro", 0, ""));
		start(c -> c.products.AddProduct("PRO", "", "Pro", "Pro version", false));
		JNIActivity.RestoreItem("PRO");
		frames(1);
		assertTrue(calls.toString(), calls.contains("restoreFinished PRO 4"));
	}

	@Test
	public void kindleBuysThroughAmazon() {
		// Makes AsyncTasks run at once on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Store items are keyed by AmazonInApp.appkey plus the engine SKU, and the engine gets the
		// SKU without the prefix.
		for (String s : new String[] {"RUBEL1", "RUBEL2"})
			PurchasingManager.items.put(AmazonInApp.appkey + s, new Item(AmazonInApp.appkey + s, "0.99", Item.ItemType.CONSUMABLE, "t", "d"));
		// Only RUBEL1 is paid, so PurchasingManager answers SUCCESSFUL for it and FAILED for
		// RUBEL2; the engine sees these as status 0 and 1.
		PurchasingManager.paid.add(AmazonInApp.appkey + "RUBEL1");
		start(c -> c.KINDLEVERSION = true);
		JNIActivity.GetProducts();
		JNIActivity.PurchaseItem("RUBEL1");
		JNIActivity.PurchaseItem("RUBEL2");
		// PurchasingManager posts its answers to the main looper, so they arrive only when the
		// looper runs.
		idle();
		frames(1);
		assertTrue(calls.toString(), calls.contains("getProductsFinished [RUBEL1, t, 0.99, d, RUBEL2, t, 0.99, d]"));
		assertTrue(calls.contains("purchaseFinished RUBEL1 0"));
		assertTrue(calls.contains("purchaseFinished RUBEL2 1"));
		// With the store unreachable, the item request fails and a Connection Error dialog is
		// expected.
		PurchasingManager.reachable = false;
		JNIActivity.GetProducts();
		idle();
		assertEquals("Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
