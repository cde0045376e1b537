/*
 * Runnable that holds a text, a type and a value and dispatches on the type when run. Type 1
 * reports an achievement, 100 starts a purchase of the sku in the text, and 101 starts a restore.
 * Any other type, or a missing service, does nothing.
 */
package com.welronia.nativemodule.gl2;

public class StringRunnable implements Runnable {
	String mText;
	int mType;
	float mValue;

	public StringRunnable(String text, int number, int type, float value) {
		mText = text;
		mType = type;
		mValue = value;
	}

	public void run() {
		JNIActivity act = JNIActivity.mJNIActivity;
		switch (mType) {
		case 1:
			if (act.gameCircle != null)
				act.gameCircle.achievementCompleted(mText, mValue);
			break;
		case 100:
			if (act.mPurchaseInterface != null)
				act.mPurchaseInterface.StartPurchase(mText);
			break;
		case 101:
			if (act.mPurchaseInterface != null)
				act.mPurchaseInterface.StartRestore(mText);
			break;
		}
	}
}
